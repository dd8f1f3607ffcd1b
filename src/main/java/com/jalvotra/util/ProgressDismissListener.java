/*
 * Reacts to cancelling the download dialog. It flags the download loop to stop after the current
 * chunk. For bugfix updates it also notifies analytics and exits the process.
 */
package com.jalvotra.util;

import com.jalvotra.dialog.DownloadListener;
import com.umeng.analytics.MobclickAgent;

class ProgressDismissListener implements DownloadListener {
	final ApkDownloader downloader;
	ProgressDismissListener(ApkDownloader downloader){
		this.downloader = downloader;
	}
	/** 退出对话框 */
    @Override
    public void onCancel(){
    	downloader.cancelled = true;
    	if (downloader.bugfix) {
    		MobclickAgent.onKillProcess(downloader.context);
    		System.exit(0);
    	}
    }
}
