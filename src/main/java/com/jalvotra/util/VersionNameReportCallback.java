/*
 * Keeps a reference to the DownloadHandler and overrides nothing, so responses get
 * ResponseCallback's default handling.
 */
package com.jalvotra.util;

import com.jalvotra.callback.ResponseCallback;

class VersionNameReportCallback extends ResponseCallback {
	final DownloadHandler handler;
	VersionNameReportCallback(DownloadHandler handler) {
		this.handler = handler;
	}
}
