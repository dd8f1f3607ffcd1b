/*
 * Runs each post on a new thread. send writes the form body, requires HTTP 200 and reads the reply
 * as UTF-8. The reply, or any exception, is posted to mainHandler, so the callback always runs on
 * the main thread.
 */
package com.jalvotra.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends form POSTs off the main thread and hands the reply, or the failure, to the callback on
 * the main thread.
 */
public class HttpClient {

	/**
	 * Milliseconds, used as both the connect and the read timeout; a change affects only sends
	 * that start afterwards.
	 */
	private int timeout = 10000;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final RequestParams params, final ResponseCallback callback) {
		new Thread() {
			public void run() {
				try {
					// Null params send an empty body.
					final String response = send(url, params == null ? "" : params.toString());
					mainHandler.post(new Runnable() {
						public void run() {
							callback.onResponse(response);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							callback.onFailure(e);
						}
					});
				}
			}
		}.start();
	}

	private String send(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			// Any status but 200, even another 2xx, goes to onFailure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on every throw, so the connection is always released.
			conn.disconnect();
		}
	}
}
