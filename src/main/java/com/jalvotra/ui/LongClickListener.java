/*
 * Long-press listener for the WebView; it returns false, so the event is never consumed and
 * default handling goes on.
 */
package com.jalvotra.ui;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
	
	final MainActivity activity;

	LongClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public boolean onLongClick(View view) {
		return false;
	}
}
