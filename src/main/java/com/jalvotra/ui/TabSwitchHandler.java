/*
 * Bound to the main looper, so view changes run on the UI thread whichever thread sends the
 * message.
 */
package com.jalvotra.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Selects the tab whose index is the message's what, by checking its button.
 */
class TabSwitchHandler extends Handler {

	TabSwitchHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what must be a child index of tabRadioGroup; otherwise getChildAt returns null.
		TabsActivity.tabRadioGroup.check(TabsActivity.tabRadioGroup.getChildAt(msg.what).getId());
	}
}
