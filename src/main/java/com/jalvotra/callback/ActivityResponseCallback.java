/*
 * Pairs a loading dialog with one request: the constructor shows it when asked, and either outcome
 * dismisses it before the parent's logging runs.
 */
package com.jalvotra.callback;

import android.app.Activity;

import com.jalvotra.LoadingDialog;

/**
 * A callback for a request made from an activity; with showLoading it shows LoadingDialog there
 * until the reply or the failure comes.
 */
public class ActivityResponseCallback extends ResponseCallback {

	/**
	 * The dialog opens here, so create this callback just before the request it stands for.
	 */
	public ActivityResponseCallback(Activity activity, boolean showLoading) {
		if (showLoading) {
			LoadingDialog.showLoading(activity, "正在加载...");
		}
	}

	@Override
	public void onResponse(String response) {
		LoadingDialog.dismissLoading();
		super.onResponse(response);
	}

	@Override
	public void onFailure(Throwable error) {
		LoadingDialog.dismissLoading();
		super.onFailure(error);
	}
}
