/*
 * Starts TabsActivity, then finishes the splash activity, so Back from the tabs does not return to
 * it.
 */
package com.jalvotra.ui;

import android.content.Intent;

class SplashRunnable implements Runnable {

	final WelcomActivity activity;

	SplashRunnable(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, TabsActivity.class));
		activity.finish();
	}
}
