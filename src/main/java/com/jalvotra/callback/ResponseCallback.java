/*
 * Base callback that only logs, replies at info level and failures at error level; subclasses
 * override a method and call super to keep the log.
 */
package com.jalvotra.callback;

import com.jalvotra.util.LogUtils;

/**
 * The app's callback for a request: it logs the reply or the failure.
 */
public class ResponseCallback implements com.jalvotra.http.ResponseCallback {

	@Override
	public void onResponse(String response) {
		LogUtils.log("ResponseCallback", "响应:" + response);
	}

	@Override
	public void onFailure(Throwable error) {
		LogUtils.logError("ResponseCallback", "请求失败:" + error);
	}
}
