/*
 * Handler on TabsActivity that runs checkNetworkState when it receives message code 1000 and
 * ignores all other codes. It is created when TabsActivity's fields are initialised, so it uses
 * the looper of the thread that constructs the activity.
 */
package com.jalvotra.ui;

import android.os.Handler;
import android.os.Message;

class TabsMessageHandler extends Handler {

	final TabsActivity activity;
	
	TabsMessageHandler(TabsActivity tabsActivity) {
		this.activity = tabsActivity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1000:
			activity.checkNetworkState();
			break;
		default:
			break;
		}
	}
}
