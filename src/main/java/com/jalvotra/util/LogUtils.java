/*
 * Thin wrappers over android.util.Log: log writes at info level, logError at error level.
 */
package com.jalvotra.util;

import android.util.Log;

public class LogUtils {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
