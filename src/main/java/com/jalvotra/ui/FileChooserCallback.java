/*
 * Links ReWebChomeClient to MainActivity. A file-chooser request stores the WebView's callback in
 * activity.filePathCallback and opens the image source dialog. When loading progress completes,
 * the pull-to-refresh indicator is stopped.
 */
package com.jalvotra.ui;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.jalvotra.ui.file.ReWebChomeClient;

class FileChooserCallback implements ReWebChomeClient.OpenFileChooserCallBack {

	final MainActivity activity;

	FileChooserCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void openFileChooserCallBack(
			ValueCallback<Uri> uploadMsg, String acceptType) {
		// Stored before the dialog opens so the cancel listener or onActivityResult can answer it
		// later.
		activity.filePathCallback = uploadMsg;
		activity.showImageChooser();
	}

	@Override
	public void onProgressComplete() {
		if (activity.refreshView != null) {
			activity.refreshView.onRefreshComplete();
		}
	}
}
