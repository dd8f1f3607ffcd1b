/*
 * Clears the WebView caches. It deletes two WebView databases, then the webcache directory under
 * the files dir and the webviewCache directory under the cache dir.
 */
package com.jalvotra.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class WebCacheCleaner {

	public static void clearWebCache(Context context) {
		// A failure deleting the databases is printed and does not stop the directory cleanup
		// below.
		try {
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String webRoot = context.getFilesDir().getAbsolutePath();
		String appCachePath = new File(webRoot + "/webcache").getAbsolutePath();
		File appCacheDir = new File(appCachePath);
		Log.e("BaseActivity", "appCacheDir path="+appCacheDir.getAbsolutePath());

		String webviewCachePath = context.getCacheDir().getAbsolutePath()+"/webviewCache";        
		File webviewCacheDir = new File(webviewCachePath);        
		Log.e("BaseActivity", "webviewCacheDir path="+webviewCacheDir.getAbsolutePath());

		// Each directory is deleted only if it exists, so missing caches are skipped.
		if(webviewCacheDir.exists()){
		        FileUtils.deleteFile(webviewCacheDir);
		}    
		if(appCacheDir.exists()){
		        FileUtils.deleteFile(appCacheDir);
		}    
	}

}
