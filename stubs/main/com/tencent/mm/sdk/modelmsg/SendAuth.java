/*
 * Stand-in for the WeChat SDK, a sign-in service that no registry serves under this package; it
 * does no sign-in of its own (see openapi/WXAPIFactory.java).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/**
	 * The SDK's SendAuth.Resp also carries state, url, lang and country, which this one lacks.
	 */
	public static class Resp extends BaseResp {
		public String code;
		public String openId;
	}
}
