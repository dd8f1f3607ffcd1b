/*
 * HttpClient calls one of these per post, on the main thread.
 */
package com.jalvotra.http;

/**
 * What HttpClient hands a reply to, on the main thread.
 */
public interface ResponseCallback {

	public void onResponse(String response);

	public void onFailure(Throwable error);

}
