/*
 * Handles uncaught exceptions by writing a crash report and then ending the process.
 * uncaughtException calls handleException, which starts a CrashHandlerThread with this handler.
 * saveCrashLog then builds the report text and writes it under /sdcard/crash when external storage
 * is mounted. Afterwards the crashing thread sleeps three seconds and kills the process.
 */
package com.jalvotra;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler extends Exception implements Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Map<String, String> extraInfo = new HashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	/**
	 * Set by the caller after create(); AppContext assigns the application.
	 */
	Context context;
	
	private CrashHandler(){};
	
	public static CrashHandler create(){
		return new CrashHandler();
	}
	
	/**
	 * Returns false only for a null throwable, which is the one case where a delegate handler may
	 * receive the exception.
	 */
	private boolean handleException(Throwable e) {
		if (e == null) {
			return false;
		}
		new CrashHandlerThread(this).start();
		saveCrashLog(e);
		return true;
	}

	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Prints one extra trace per cause after the top-level trace, so A caused by B caused by C
		// makes three printStackTrace calls.
		for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
			cause.printStackTrace(printWriter);
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The name has the form crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log, so two crashes
			// in the same second still get different names unless they share the millisecond.
			fileName = "crash-" + time + "-" + timestamp + ".log";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File("/sdcard/crash/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream("/sdcard/crash/" + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
			// Returns null when writing fails. When storage is not mounted, nothing is written but
			// the name is still returned.
			return null;
		}
		return fileName;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			
			Process.killProcess(Process.myPid());
	        System.exit(1);
		}
	}

}
