/*
 * Callback for the DownloadDialog cancel button, called before the dialog dismisses.
 */
package com.jalvotra.dialog;

public interface DownloadListener {

	public void onCancel();

}
