/*
 * Loads the "url" string from a message's data bundle into the activity's WebView on the handler's
 * thread; messages without it pass through unchanged. Because dispatchMessage is overridden, the
 * load happens before any callback or handleMessage runs.
 */
package com.jalvotra.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UrlMessageHandler extends Handler {

	final MainActivity activity;

	UrlMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		Bundle data = msg.getData();

		if (data != null) {
			String url = data.getString("url");
			if (url != null) {
				activity.webView.loadUrl(url);
			}
		}
		super.dispatchMessage(msg);
	}
}
