/*
 * Stand-in for the WeChat SDK, a sign-in service that no registry serves under this package; it
 * does no sign-in of its own (see openapi/WXAPIFactory.java).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's IWXAPI has further calls, such as sendResp, openWXApp and unregisterApp, which this
 * one lacks.
 */
public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
