/*
 * Bridges scripts in the page to native actions. Exposed methods return config and app values, and
 * navigate by posting URLs to the hosting MainActivity's messageHandler or by starting activities.
 * They also send a WeChat login request. Navigation reads static state that TabsActivity sets up
 * (tabHost, tabUrls, tabSwitchHandler), so most methods assume TabsActivity has already been
 * created. loadUrl, toIndex and finish cast mContext, so it must be a MainActivity.
 */
package com.jalvotra.plugins;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import jalvotra.app.android.yyago.R;

import com.jalvotra.url.AssetUrls;
import com.jalvotra.ui.MainActivity;
import com.jalvotra.ui.TabsActivity;
import com.jalvotra.util.ActivityUtils;
import com.jalvotra.util.LogUtils;
import com.jalvotra.util.PackageInfoUtils;
import com.jalvotra.util.UpdateChecker;
import com.jalvotra.util.WebCacheCleaner;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.Properties;

/**
 * web与hybrid类通信稿
 *
 */
public class JavaScriptInterface {
	
	/**
	 * Holds the context of the most recent WeChat login request; being static, it is shared by all
	 * instances and overwritten by each login call.
	 */
	public static Context loginContext;
	private Context mContext;
	private int tagFrom;
	private int proFrom;
	
	
	public JavaScriptInterface(Context context) {
		this.mContext = context;
		// Reads both values from the raw property resource. Any failure falls back to 300 and 100
		// for both fields, including when tagFrom parsed before proFrom failed: a missing
		// resource, a missing key (Integer.valueOf(null) throws), or non-numeric text.
		try {
			Properties p = new Properties();
			InputStream in = mContext.getResources().openRawResource(R.raw.property);
			p.load(in);
			in.close();
			tagFrom = Integer.valueOf(p.getProperty("tagFrom"));
			proFrom = Integer.valueOf(p.getProperty("proFrom"));
		} catch (Exception e) {
			tagFrom = 300;
			proFrom = 100;
		}
	}

	/**
	 * 检查微信客户端是否安装
	 */
	@JavascriptInterface
	public boolean WXIsExists(){
		final IWXAPI api=WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        // Both checks must pass: a client that is installed but does not support the API is
        // reported as absent.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            return true;
        }else{
        	return false;
        }
	}
	
	@JavascriptInterface
	public void checkNewVersion() {
        UpdateChecker checker = UpdateChecker.getInstance(mContext);
        checker.checkManually(mContext);
    }
	
	@JavascriptInterface
	public void clearCacheAndCookies(){
		WebCacheCleaner.clearWebCache(mContext);
		// Cookies are removed after the web cache is cleared; the index is then loaded through
		// loadUrl so the usual tab routing applies.
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
		Toast.makeText(mContext, "缓存清除成功", Toast.LENGTH_SHORT).show();
		loadUrl(AssetUrls.getIndexUrl());
	}
	
	@JavascriptInterface
	public int getProFrom() {
		return proFrom;
	}
	
	@JavascriptInterface
	public int getTagFrom() {
		return tagFrom;
	}

	@JavascriptInterface
	public String getVersionName() {
		return PackageInfoUtils.getVersionName(mContext);
	}

	@JavascriptInterface
	public boolean isYyagoApp() {
		return true;
	}

	@JavascriptInterface
	public void loadUrl(String url) {
		url = AssetUrls.resolveUrl(url);
		// App URLs are routed through toIndex only while a tab other than the first is showing; on
		// tab 0 they load in place like any other URL.
		if (AssetUrls.isAppUrl(url) && TabsActivity.tabHost.getCurrentTab() != 0) {
			toIndex(url);		
		} else {
			// The load is posted to the activity's handler because bridge methods run off the UI
			// thread, and the WebView must be touched on its own thread.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("url", url);
			msg.setData(data);
			((MainActivity)mContext).messageHandler.sendMessage(msg);
		}
	}

	@JavascriptInterface
	public void login(String loginType) {
		// Only "6" does anything; other values are ignored, and a null loginType throws.
		if (loginType.equals("6")) { // 微信登录
			loginContext = mContext;
			final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID",
					true);
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "test";
			api.sendReq(req);
		}
	}

	@JavascriptInterface
	public void open(String url) {
		url = AssetUrls.resolveUrl(url);
		// Unlike loadUrl, every app URL goes to toIndex whatever tab is showing; any other URL
		// opens a new MainActivity whose initWebView reads the "url" extra.
		if (AssetUrls.isAppUrl(url)) {
			toIndex(url);
		} else {
			// 同一app内打开新page
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("url", url);				
			mContext.startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void toIndex(String url) {
		toIndex(url, 0);
	}
		

	@JavascriptInterface
	public void toIndex(String url, int tabIndex) {
		// Inside the tabs, the current tab's root page is reloaded only when url does not contain
		// it. For example, ".../yyago/index.html?x=1" on tab 0 contains tabUrls[0], so no reload
		// is posted.
		if (ActivityUtils.isTopActivity("com.jalvotra.ui.TabsActivity", mContext)) {
			MainActivity mainActivity = (MainActivity) mContext;
			int index = url.indexOf(TabsActivity.tabUrls[TabsActivity.tabHost.getCurrentTab()]);
			if (index < 0) { 
				// url不属于当前tab，则加载当前tab页面
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("url", TabsActivity.tabUrls[TabsActivity.tabHost.getCurrentTab()]);
				msg.setData(data);
				mainActivity.messageHandler.sendMessage(msg);
			}
		} else {
			// 跳转到TabsActivity
			Intent intent = new Intent(mContext, TabsActivity.class);
			// With CLEAR_TOP an existing TabsActivity is brought forward and the activities above
			// it are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 当有再次被调用的Activity时不去创建而直接运行
			mContext.startActivity(intent);
		}
		// An out-of-range index is clamped to the first tab; for example, 7 with five tabs becomes
		// 0.
		if (tabIndex < 0 || tabIndex >= TabsActivity.tabUrls.length) {
			tabIndex = 0;
		}
		TabsActivity.tabSwitchHandler.sendEmptyMessage(tabIndex);
	}

	@JavascriptInterface
	public void finish() {
		// Inside the tabs, a back key is injected so that TabsActivity.dispatchKeyEvent applies
		// its back logic. The injection runs on a new thread because sendKeyDownUpSync may not be
		// called from the main thread. Elsewhere the activity simply finishes.
		if (ActivityUtils.isTopActivity("com.jalvotra.ui.TabsActivity", mContext)) {
			// 模拟回退按钮
			new Thread() {
				public void run() {
					try {
						Instrumentation instrumentation = new Instrumentation();
						instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
					} catch (Exception e) {
						LogUtils.logError("Exception when onBack", e.toString());
					}
				}
			}.start();
		} else {
			((Activity) mContext).finish();
		}
	}

}
