/*
 * Timer task that runs on the timer's thread and only sends message 1000 to the activity's
 * networkHandler.
 */
package com.jalvotra.ui;

import java.util.TimerTask;

class NetworkCheckTask extends TimerTask {

	final TabsActivity activity;

	NetworkCheckTask(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.networkHandler.sendEmptyMessage(1000);
	}
}
