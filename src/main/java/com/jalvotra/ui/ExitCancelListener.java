/*
 * Dialog button handler that only dismisses the dialog; the held TabsActivity is left untouched.
 */
package com.jalvotra.ui;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {

	final TabsActivity activity;

	ExitCancelListener(TabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
