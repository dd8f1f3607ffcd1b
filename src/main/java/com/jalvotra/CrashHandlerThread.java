/*
 * Shows the crash toast from a thread of its own: a Toast needs a Looper on its thread, so run
 * prepares one first and then loops.
 */
package com.jalvotra;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, on a Looper of its own, that the app met an error and will close.
 */
class CrashHandlerThread extends Thread {

	final CrashHandler handler;

	CrashHandlerThread(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出。", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
