/*
 * Runs on the main thread and carries out ApkDownloader's posted steps. Message 1 refreshes the
 * progress views. Message 2 verifies the APK and, if it passes, installs it and reports the new
 * version name and code to the server. The dialog is dismissed whether or not verification passes.
 */
package com.jalvotra.util;

import android.os.Handler;
import android.os.Message;

import com.jalvotra.api.ApiClient;

class DownloadHandler extends Handler {
	
	final ApkDownloader downloader;
	DownloadHandler(ApkDownloader downloader) {
		super();
		this.downloader = downloader;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The text comes from the message, while the bar uses the downloader's current
			// progress field.
			String progressVal = msg.obj.toString();
			downloader.progressText.setText("正在下载（"+progressVal+"）");
			downloader.progressBar.setProgress(downloader.progress);
			break;
		case 2:
			if(downloader.verifyApk()) {
				downloader.installApk();
				ApiClient.reportUpdateLog(downloader.context, downloader.getVersionName(downloader.context), downloader.versionName, new VersionNameReportCallback(this));
				// The trailing 1 is passed to fetchUpdateList as shown; its meaning is defined by
				// ApiClient.
				ApiClient.fetchUpdateList(downloader.context, downloader.getVersionCode(downloader.context), downloader.versionCode, 1, new VersionCodeReportCallback(this));
			}
			downloader.progressDialog.dismiss();
			break;
		// Other message codes are ignored.
		default:
			break;
		}
	}
}
