/*
 * Runs on the Timer's thread each period. It posts message 100 only while the network is
 * available, so ticks while offline are skipped.
 */
package com.jalvotra.util;

import java.util.TimerTask;

class UpdateCheckTask extends TimerTask {
	final UpdateChecker checker;

	UpdateCheckTask(UpdateChecker checker){
		this.checker = checker;
	}

	@Override
	public void run() {
		if (NetworkChecker.isNetworkAvailable(UpdateChecker.currentContext)) {
			this.checker.handler.sendEmptyMessage(100);
		}
	}

}
