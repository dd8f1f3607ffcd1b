/*
 * Hosts one WebView page, either on its own or as the content of a tab inside TabsActivity.
 * onCreate prepares the source directory and the pull-to-refresh view. initWebView then picks the
 * start URL, enables JavaScript, exposes JavaScriptInterface as "appcm" and installs the chrome,
 * URL and long-click handlers. Image upload flows through FileChooserCallback, showImageChooser,
 * ImageSourceListener and onActivityResult, which answers filePathCallback and clears it.
 * messageHandler lets other code load URLs on the UI thread.
 */
package com.jalvotra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jalvotra.app.android.yyago.R;

import com.jalvotra.plugins.JavaScriptInterface;
import com.jalvotra.ui.file.ReWebChomeClient;
import com.jalvotra.url.AssetUrls;
import com.jalvotra.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled") 
public class MainActivity extends Activity implements PullToRefreshBase.OnRefreshListener<WebView>{
	
	public WebView webView = null;
	public JavaScriptInterface jsInterface;
	public PullToRefreshWebView refreshView;
	public Context context;
	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new UrlMessageHandler(this);
	ValueCallback<Uri> filePathCallback;
	Intent chooserIntent;
		
	/**
	 * 创建文件夹
	 */
	private void createSourceDir() {
		String dirPath = FileUtils.getSourceDirPath();
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	private void initWebView(){
		Intent intent = getIntent();
		// Only the app itself starts MainActivity by name; other apps come through its alias.
		String url = MainActivity.class.getName().equals(getComponentName().getClassName()) ? intent.getStringExtra("url") : null;
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
              url = uri.getQueryParameter("url");
              if (!isAssetUrl(url)) {
                url = null;
              }
            }
      }
		// A missing or empty URL falls back to the file index page.
		if (url == null || url.equals("")) {
			url = AssetUrls.getFileIndexUrl();
		}
		webView.loadUrl(url);
	
		// WebSettings
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		jsInterface = new JavaScriptInterface(context);
		// Pages reach the bridge under this name, for example window.appcm.getVersionName().
		webView.addJavascriptInterface(jsInterface, "appcm");
		setting.setAllowFileAccess(true);
		setting.setAllowFileAccessFromFileURLs(true);
		setting.setDomStorageEnabled(true);	
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// chrome
		webView.setWebChromeClient(new ReWebChomeClient(new FileChooserCallback(this)));
		// url拦截
		webView.setWebViewClient(new WebViewUrlClient(this));	
		// 长按事件触发
		webView.setOnLongClickListener(new LongClickListener(this));
	}

	private static boolean isAssetUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri parsed = Uri.parse(url);
		String path = parsed.getPath();
		return "file".equalsIgnoreCase(parsed.getScheme())
				&& TextUtils.isEmpty(parsed.getAuthority())
				&& path != null
				&& path.startsWith("/android_asset/")
				&& !path.contains("..");
	}

	public void showImageChooser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setOnCancelListener(new FileChooserCancelListener(this));
		builder.setTitle("请选择图片");
		// Item positions 0 and 1 match the which values that ImageSourceListener checks.
		String[] items = new String[] { "选择图片", "拍照" };
		builder.setItems(items, new ImageSourceListener(this));
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, cancel included, answers null and clears the callback, so the
		// page's request does not stay pending.
		if (resultCode != RESULT_OK) {
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
			}
			filePathCallback = null;
			return;
		}
		Uri uri;
		// Request codes 0 (gallery) and 1 (camera) are resolved the same way; other codes are
		// ignored and leave the callback set.
		switch (requestCode) {
		case 0:
		case 1:
			try {
				if (filePathCallback != null) {
					String sourcePath = FileUtils.resolveSourcePath(this, chooserIntent, data);
					// The resolved path must name an existing file, otherwise the page gets null.
					if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
						uri = Uri.fromFile(new File(sourcePath));
						filePathCallback.onReceiveValue(uri);
					} else {
						Log.w("MainActivity", "sourcePath empty or not exists.");
						filePathCallback.onReceiveValue(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				filePathCallback.onReceiveValue(null);
			}
			filePathCallback = null;
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);	
		createSourceDir();
		context = this;
		refreshView = findViewById(R.id.cp_webview);
		webView = refreshView.getRefreshableView();
		// context must be assigned first, because initWebView builds JavaScriptInterface from it.
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.clearHistory();
		// Passing true also removes the WebView's disk cache files.
		webView.clearCache(true);
		refreshView = null;
		webView = null;
		context = null;
		jsInterface = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onResume(this);
	}
	
}
