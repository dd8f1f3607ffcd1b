/*
 * Each test drives the appcm bridge (JavaScriptInterface) or the WebViewClient of a tab's
 * MainActivity inside the app AppHost started. It then runs the main looper so that posted work
 * finishes before the asserts. Which activity is reported on top decides whether a call acts on
 * the tabs or on a standalone page.
 */
package com.jalvotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.jalvotra.AppHost;
import com.jalvotra.plugins.JavaScriptInterface;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The page bridge appcm and the routing of a page's links, from a tab of the running app.
 */
public class BridgeTest extends AppHost {

	private static final String ASSETS = "file:///android_asset/yyago/";

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Bridge calls that post to the main thread take effect only after this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void selectTab(int tab) {
		TabsActivity.tabRadioGroup.getChildAt(tab).performClick();
		idle();
	}

	@Test
	public void infoGivesVersionAndProperties() {
		// The version name, the two numbers from getTagFrom and getProFrom, and the app flag that
		// the bridge must report.
		JavaScriptInterface appcm = currentPage().jsInterface;
		assertEquals("1.0", appcm.getVersionName());
		assertEquals(310, appcm.getTagFrom());
		assertEquals(110, appcm.getProFrom());
		assertTrue(appcm.isYyagoApp());
	}

	@Test
	public void loadUrlAndOpenResolvePathsAndSendTheIndexToTheFirstTab() {
		MainActivity page = currentPage();
		// A relative path is resolved against ASSETS: yyagopage/goods.html becomes ASSETS +
		// "yyagopage/goods.html".
		page.jsInterface.loadUrl("yyagopage/goods.html");
		idle();
		assertEquals(ASSETS + "yyagopage/goods.html", page.webView.getUrl());
		// An absolute /android_asset/yyago/ path resolves to the same file: form.
		page.jsInterface.loadUrl("/android_asset/yyago/yyagopage/cart.html");
		idle();
		assertEquals(ASSETS + "yyagopage/cart.html", page.webView.getUrl());

		// open starts a new MainActivity instead and passes the resolved address in the url extra.
		page.jsInterface.open("yyagopage/detail.html");
		Intent opened = app().getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(ASSETS + "yyagopage/detail.html", opened.getStringExtra("url"));

		selectTab(2);
		// "/" from any tab selects tab 0 instead of loading a page.
		currentPage().jsInterface.loadUrl("/");
		idle();
		assertEquals(0, TabsActivity.tabHost.getCurrentTab());
	}

	@Test
	public void toIndexBringsTheTabsForwardAndSelectsTheTabOrTheFirstOutOfRange() {
		MainActivity page = currentPage();
		// With a standalone page on top, toIndex brings TabsActivity back with
		// FLAG_ACTIVITY_CLEAR_TOP alone and selects the given tab.
		setTopActivity(MainActivity.class);
		page.jsInterface.toIndex(ASSETS + "index.html", 3);
		idle();
		Intent tabsIntent = app().getNextStartedActivity();
		assertEquals(TabsActivity.class.getName(), tabsIntent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tabsIntent.getFlags());
		assertEquals(3, TabsActivity.tabHost.getCurrentTab());

		// With the tabs on top, an out-of-range index such as 5 or -1 selects tab 0. The calling
		// page, tab 3 here, goes from elsewhere.html back to tabUrls[3].
		setTopActivity(TabsActivity.class);
		currentPage().webView.loadUrl(ASSETS + "yyagopage/elsewhere.html");
		currentPage().jsInterface.toIndex(ASSETS + "index.html", 5);
		idle();
		assertEquals(0, TabsActivity.tabHost.getCurrentTab());
		assertEquals(TabsActivity.tabUrls[3], currentPageOfTab(3).webView.getUrl());
		selectTab(1);
		currentPage().jsInterface.toIndex(ASSETS + "index.html", -1);
		idle();
		assertEquals(0, TabsActivity.tabHost.getCurrentTab());
	}

	private MainActivity currentPageOfTab(int tab) {
		selectTab(tab);
		return currentPage();
	}

	@Test
	public void finishClosesAPageButSendsBackOnTheTabsScreen() throws Exception {
		selectTab(2);
		currentPage().jsInterface.finish();
		// On the tabs screen, finish acts as Back and lands on tab 0; waitFor keeps idling until
		// the switch shows.
		waitFor(() -> TabsActivity.tabHost.getCurrentTab() == 0);
		MainActivity page = currentPage();
		// With a standalone page on top, finish closes that page.
		setTopActivity(MainActivity.class);
		page.jsInterface.finish();
		assertTrue(page.isFinishing());
	}

	@Test
	public void clearCacheAndCookiesDeletesCachesAndLoadsTheIndex() throws Exception {
		MainActivity page = currentPage();
		File webviewCache = new File(page.getCacheDir(), "webviewCache/a");
		File appCache = new File(page.getFilesDir(), "webcache/b/c");
		// Files in both cache folders, a WebView database and a cookie are created so that their
		// removal can be checked.
		assertTrue(webviewCache.getParentFile().mkdirs() && webviewCache.createNewFile());
		assertTrue(appCache.getParentFile().mkdirs() && appCache.createNewFile());
		page.openOrCreateDatabase("webview.db", 0, null).close();
		CookieManager.getInstance().setCookie("http://m.app.example", "session=1");
		page.webView.loadUrl(ASSETS + "yyagopage/goods.html");

		page.jsInterface.clearCacheAndCookies();
		idle();
		// The whole webviewCache and webcache folders must go, not only the files in them.
		assertFalse(webviewCache.getParentFile().exists());
		assertFalse(new File(page.getFilesDir(), "webcache").exists());
		assertFalse(page.getDatabasePath("webview.db").exists());
		assertNull(CookieManager.getInstance().getCookie("http://m.app.example"));
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ASSETS + "index.html", page.webView.getUrl());
	}

	@Test
	public void linksAreRoutedByScheme() {
		selectTab(1);
		MainActivity page = currentPage();
		WebViewClient client = shadowOf(page.webView).getWebViewClient();

		// An ASSETS index link is consumed, returning true, and sends the tabs to tab 0.
		assertTrue(client.shouldOverrideUrlLoading(page.webView, ASSETS + "index.html"));
		idle();
		assertEquals(0, TabsActivity.tabHost.getCurrentTab());

		// An intent: link is started with data rebuilt from its scheme; one that names a package,
		// or a component as below, starts nothing.
		client.shouldOverrideUrlLoading(page.webView, "intent://open?url=a.html#Intent;scheme=yyago;end");
		assertEquals("yyago://open?url=a.html", app().getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(page.webView, "intent://scan#Intent;scheme=zxing;package=com.example.scan;end");
		assertNull(app().getNextStartedActivity());
		// A page can't name a component, here one of the app's own that takes no links.
		client.shouldOverrideUrlLoading(page.webView, "intent://x#Intent;component=" + page.getPackageName() + "/com.jalvotra.ui.WelcomActivity;end");
		assertNull(app().getNextStartedActivity());

		// tel: opens the dialer with ACTION_DIAL and does not place the call.
		client.shouldOverrideUrlLoading(page.webView, "tel:10086");
		Intent call = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		// A yyago link whose url is a tab's page, here tabUrls[4] with the encoded query ?id=1,
		// selects that tab and starts no activity.
		client.shouldOverrideUrlLoading(page.webView, "yyago://open?url=" + TabsActivity.tabUrls[4] + "%3Fid%3D1");
		idle();
		assertEquals(4, TabsActivity.tabHost.getCurrentTab());
		assertNull(app().getNextStartedActivity());

		// Any other asset page goes out as an ACTION_VIEW intent that resolves to an activity
		// alias whose target is MainActivity.
		String deepLink = "yyago://open?url=" + ASSETS + "yyagopage/goods.html";
		client.shouldOverrideUrlLoading(page.webView, deepLink);
		Intent view = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(MainActivity.class.getName(),
				page.getPackageManager().resolveActivity(view, 0).activityInfo.targetActivity);
		// The VIEW intent opens MainActivity, which loads the page it names, but only from the assets.
		MainActivity linked = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		assertEquals(ASSETS + "yyagopage/goods.html", linked.webView.getUrl());
		Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("yyago://open?url=http://m.app.example/x.html"));
		assertEquals(ASSETS + "index.html", Robolectric.buildActivity(MainActivity.class, outside).setup().get().webView.getUrl());
		// Another app can't hand it an address through the url extra either.
		Intent extra = new Intent().setClassName(page, "com.jalvotra.ui.LinkActivity").putExtra("url", "http://m.app.example/x.html");
		assertEquals(ASSETS + "index.html", Robolectric.buildActivity(MainActivity.class, extra).setup().get().webView.getUrl());

		// A scheme the app does not handle itself is started with its data unchanged.
		client.shouldOverrideUrlLoading(page.webView, "weixin://dl/business");
		assertEquals("weixin://dl/business", app().getNextStartedActivity().getDataString());

		// An APK is downloaded by the stock browser, where the device has it.
		app().checkActivities(true);
		// With checkActivities on, a start that cannot be resolved fails, so nothing is started;
		// either way the WebView keeps the load, returning false.
		assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://m.app.example/app.apk"));
		assertNull(app().getNextStartedActivity());
		app().checkActivities(false);
		// With checking off, the intent targets the stock browser's package.
		assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://m.app.example/app.apk"));
		assertEquals("com.android.browser", app().getNextStartedActivity().getComponent().getPackageName());

		final boolean[] cancelled = { false };
		// The SSL error must be answered with cancel.
		client.onReceivedSslError(page.webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
		// A page load error finishes the page.
		client.onReceivedError(page.webView, -2, "offline", "http://m.app.example/");
		assertTrue(page.isFinishing());
	}
}
