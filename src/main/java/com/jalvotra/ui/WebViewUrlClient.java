package com.jalvotra.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvotra.url.AssetUrls;
import com.jalvotra.util.ActivityUtils;

import java.net.URISyntaxException;

class WebViewUrlClient extends WebViewClient {

	final MainActivity activity;

	WebViewUrlClient(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.finish();
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {	
		// true means the WebView does not load the URL itself; only the URI-parse fallback and the
		// http/file branch return super's value.
		boolean res = true;
		if (AssetUrls.isAppUrl(url)) {
			// Every app URL opens the first tab's index page, and the URL's own path is dropped.
			activity.jsInterface.toIndex(AssetUrls.getFileIndexUrl());
		} else if (url.startsWith("intent://")) {  // url跳转到应用
			try {
				Intent intent = Intent.parseUri(url, 0);
				// A page may only open what a browser may: no named component or selector.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				// The intent starts only if some activity resolves it; otherwise nothing happens,
				// but the load is still consumed.
				if (ActivityUtils.canResolveIntent(intent, activity.context)) {
					activity.startActivity(intent);					
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
				res = super.shouldOverrideUrlLoading(view, url);
			}
		} else if (url.startsWith("tel:")) {  // 打开拨号界面
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			Uri data = Uri.parse(url);
            intent.setData(data);  
            activity.startActivity(intent);
		} else if (url.startsWith("yyago")) {  // 另一个tab里的页面
			try {
				Uri data = Uri.parse(url);
				String clickUrl = data.getQueryParameter("url");
				boolean isAppUrl = false;
				if (clickUrl != null) {
					if (AssetUrls.isAppUrl(clickUrl)) {
						activity.jsInterface.toIndex(AssetUrls.getFileIndexUrl());
						isAppUrl = true;
					} else {
						// clickUrl must start with a tab URL; for example,
						// ".../issue/winning-index.html?p=2" matches index 1 and calls
						// toIndex(clickUrl, 1).
						for (int i = 0; i < TabsActivity.tabUrls.length; i++) {
							int index = clickUrl.indexOf(TabsActivity.tabUrls[i]);
							if (index == 0) {
								activity.jsInterface.toIndex(clickUrl, i);
								isAppUrl = true;
								break;
							}
						}
					}
				}
				// With no matching or missing "url" parameter, the whole yyago URL goes to
				// ACTION_VIEW; any failure, such as no handler, is logged and ignored.
				if (!isAppUrl) {
					Intent intent = new Intent(Intent.ACTION_VIEW, data);
					activity.context.startActivity(intent);	
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!url.startsWith("http") && !url.startsWith("file")) {
			try {
				Uri data = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, data);
				activity.context.startActivity(intent);				
			}  catch (Exception e) {
				e.printStackTrace();
			}
		} else { 
			if(url.endsWith(".apk")) {  // 下载apk
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url );
                intent.setData(content_url);
                // The stock browser is named explicitly; if it is absent, the failure is logged
                // and the WebView still gets super's result.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                	activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                	e.printStackTrace();
                }
			}
			// The default returns false, so the WebView loads http and file URLs itself.
			res = super.shouldOverrideUrlLoading(view, url);
		}
		return res;
	}
	
}
