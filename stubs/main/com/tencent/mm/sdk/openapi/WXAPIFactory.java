/*
 * Stand-in for the WeChat SDK, a sign-in service that no registry serves under this package. It
 * does no sign-in of its own: WeChat counts as installed when its package is on the device;
 * sendReq hands an auth request's scope and state to WeChat's launcher activity, and without
 * WeChat sends nothing and says so in the log; handleIntent turns the answer that the starter of
 * the entry activity put into the intent's extras (errCode, code, openId) into a SendAuth.Resp
 * for onResp, and returns false for an intent without one.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * checkSignature is ignored; in the SDK it makes the API verify WeChat's signing certificate
	 * before using it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	private static class StandInApi implements IWXAPI {

		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			// The SDK compares the API level WeChat supports with its own; here being installed is
			// enough.
			return isWXAppInstalled();
		}

		@Override
		public boolean registerApp(String appId) {
			// Only stores the id; the SDK's registerApp also sends a registration to WeChat.
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				Log.w("WXAPI", "WeChat is not installed: the request is not sent");
				return false;
			}
			// Nothing checks the request's arguments first, as the SDK's checkArgs does. A request
			// that isn't a SendAuth.Req goes out with only appId.
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(WECHAT_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appId", appId);
			if (req instanceof SendAuth.Req) {
				intent.putExtra("scope", ((SendAuth.Req) req).scope).putExtra("state", ((SendAuth.Req) req).state);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Any intent with an errCode extra is taken as an auth answer, unlike the SDK, which
			// reads its own command fields from the intent and dispatches by type.
			if (intent == null || !intent.hasExtra("errCode")) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra("errCode", -1);
			resp.code = intent.getStringExtra("code");
			resp.openId = intent.getStringExtra("openId");
			handler.onResp(resp);
			return true;
		}
	}
}
