/*
 * When the image source dialog is dismissed without a choice, the pending WebView callback gets
 * null and is cleared. This keeps the page's file request from being left open.
 */
package com.jalvotra.ui;

import android.content.DialogInterface;

class FileChooserCancelListener implements DialogInterface.OnCancelListener {

	final MainActivity activity;
	
	FileChooserCancelListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.filePathCallback != null) {
			activity.filePathCallback.onReceiveValue(null);
			activity.filePathCallback = null;
		}
	}
}
