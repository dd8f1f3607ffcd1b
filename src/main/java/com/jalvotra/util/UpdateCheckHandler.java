/*
 * Receives message 100 on the thread that created it and starts an update check. Both the timer
 * task and checkManually post this message.
 */
package com.jalvotra.util;

import android.os.Handler;
import android.os.Message;

class UpdateCheckHandler extends Handler {

	final UpdateChecker checker;

	UpdateCheckHandler(UpdateChecker checker) {
		super();
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			checker.startCheck();
			break;
		}
	}
}
