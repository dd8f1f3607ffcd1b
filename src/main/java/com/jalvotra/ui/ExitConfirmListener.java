/*
 * Dialog button handler that finishes the held TabsActivity, whatever button index it is passed.
 */
package com.jalvotra.ui;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final TabsActivity activity;

	ExitConfirmListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
