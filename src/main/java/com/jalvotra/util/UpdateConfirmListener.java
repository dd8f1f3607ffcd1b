/*
 * Handles the new-version prompt. Confirming opens the download dialog and starts downloading.
 * Declining exits the process for bugfix updates. Otherwise it just closes, and because
 * promptIfNewer has already cancelled the timer, no further periodic prompts follow.
 */
package com.jalvotra.util;

import com.jalvotra.dialog.ConfirmListener;
import com.umeng.analytics.MobclickAgent;

class UpdateConfirmListener implements ConfirmListener {
	
	final ApkDownloader downloader;
	UpdateConfirmListener(ApkDownloader downloader){
		this.downloader = downloader;
	}
	/** 开始更新 */
    @Override
    public void onConfirm(){
        //显示下载对话框
        downloader.showDownloadDialog();
       
    }
    /** 稍后更新 */
    @Override
    public void onCancel(){
        if(downloader.bugfix) {
        	MobclickAgent.onKillProcess(downloader.context);
			System.exit(0);
		}
    }
}
