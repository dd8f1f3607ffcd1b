/*
 * Both methods read this app's own PackageInfo with flags 0 and fall back to a default when the
 * lookup throws.
 */
package com.jalvotra.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of this app, from the package manager.
 */
public class PackageInfoUtils {

	public static String getVersionName(Context context) {
		// Returned when the lookup fails, after the stack trace is printed: an empty name here,
		// versionCode 0 below.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
