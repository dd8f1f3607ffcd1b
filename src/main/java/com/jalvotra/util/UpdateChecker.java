/*
 * Checks a server for a newer app version, either on a timer or on demand. The timer runs
 * UpdateCheckTask, which posts message 100. UpdateCheckHandler then calls startCheck, which
 * requests app info. The response flows through UpdateResponseListener into handleResponse and
 * then handleUpdateInfo. A newer version hands off to ApkDownloader, which cancels the shared
 * timer. A manual check sets a static flag that adds a loading display and an "already latest"
 * toast.
 */
package com.jalvotra.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.jalvotra.api.ApiClient;
import com.jalvotra.bean.UpdataInfo;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

	/**
	 * Must be an Activity when startCheck runs, because it is cast there.
	 */
	static Context currentContext;
	private static Context appContext;
	private static final String logTag = null;
	/**
	 * Reset after each handled response, so only the check that set it shows the toast.
	 */
	private static boolean manualCheck = false;
	private static UpdateChecker instance = null;
	private static Timer timer = new Timer();

	private UpdateChecker(Context context) {
		currentContext = context;
		// Only the context from the first getInstance call is stored; later calls ignore their
		// context.
		appContext = context;
	}

	public static void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	private void handleUpdateInfo(UpdataInfo updateInfo) {
		// Example: installed 7 and server 7 means up to date. Only a manual check reports it, then
		// switches back to the first context.
		final int previousVersionCode = PackageInfoUtils.getVersionCode(currentContext);
		if (previousVersionCode >= updateInfo.getApp_version_code())// 当前已是最新版本
		{
			if (manualCheck) {
				Toast.makeText(currentContext, "已经是最新版本", Toast.LENGTH_SHORT)
						.show();
				currentContext = appContext;
				manualCheck = false;
			}
		} else {
			ApkDownloader downloader = new ApkDownloader(currentContext, updateInfo);
			// promptIfNewer repeats the same comparison, so here it always shows the dialog.
			downloader.promptIfNewer(updateInfo.getApp_version_code());
			manualCheck = false;
		}
	}

	/**
	 * Expects {"flag":"1","data":{...}}. Any other flag is only logged, and a missing key raises a
	 * JSONException that is printed.
	 */
	void handleResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			if (flag.equals("1")) {
				JSONObject updateObj = jsonObject.getJSONObject("data");
				UpdataInfo updateInfo = JsonUtils.fromJson(
						updateObj.toString(), UpdataInfo.class);
				Log.i(logTag, updateInfo.toString());

				handleUpdateInfo(updateInfo);
			} else {
				Log.i(logTag, "数据解析失败!");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static UpdateChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (UpdateChecker.class) {
				if (instance == null) {
					instance = new UpdateChecker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Built with the instance, so getInstance must first be called on a thread with a Looper.
	 */
	Handler handler = new UpdateCheckHandler(this);

	private void scheduleTimer(int delay) {

		// The first check runs 5000 ms after scheduling, then one runs every delay ms. This throws
		// if cancelTimer has already run.
		timer.schedule(new UpdateCheckTask(this), 5000, delay);
	}

	final void startCheck() {
		UpdateResponseListener updateCallback = new UpdateResponseListener(
				this, (Activity) currentContext, manualCheck);

		ApiClient.fetchAppInfo(currentContext, updateCallback);
	}

	public void startPeriodicCheck(int delay) {
		scheduleTimer(delay);
	}

	/**
	 * Replaces currentContext with the caller's context and posts message 100 instead of calling
	 * startCheck directly.
	 */
	public void checkManually(Context context) {

		manualCheck = true;
		currentContext = context;
		handler.sendEmptyMessage(100);
	}

}
