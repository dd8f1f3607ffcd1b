/*
 * Bridges the app-info request back to UpdateChecker. It passes the activity and the manual flag
 * to the base callback, then forwards the raw response to handleResponse.
 */
package com.jalvotra.util;

import android.app.Activity;

import com.jalvotra.callback.ActivityResponseCallback;

class UpdateResponseListener extends ActivityResponseCallback {
	
	final UpdateChecker checker;
	
	UpdateResponseListener(UpdateChecker checker, Activity activity, boolean showLoading) {
		super(activity, showLoading);
		this.checker = checker;
	}
	
	@Override
	public void onResponse(String response) {
			
		super.onResponse(response);
		checker.handleResponse(response);
		
	}
}
