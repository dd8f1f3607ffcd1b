/*
 * Adapts WebView callbacks to one interface: both file-chooser forms reach
 * openFileChooserCallBack, and progress reaching 100 reaches onProgressComplete.
 */
package com.jalvotra.ui.file;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the WebView's file-chooser requests and the end of a page load to its callback.
 */
public class ReWebChomeClient extends WebChromeClient {

	public interface OpenFileChooserCallBack {

		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

		void onProgressComplete();
	}

	/**
	 * Called without a null check, so the constructor must be given a non-null callback.
	 */
	private OpenFileChooserCallBack callBack;

	public ReWebChomeClient(OpenFileChooserCallBack callBack) {
		this.callBack = callBack;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		callBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	/**
	 * The capture hint is dropped; only the Uri callback and the accept type are passed on.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Intermediate progress values are ignored.
		if (newProgress == 100) {
			callBack.onProgressComplete();
		}
	}
}
