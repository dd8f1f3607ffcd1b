/*
 * Drives the tabs screen with Robolectric through the tabs activity, currentPage and waitFor
 * inherited from AppHost. Clicks on the radio group's children switch tabs, and back key events
 * walk back through a tab's pages, then the tabs, then the exit dialog. The network check's toasts
 * follow the shadowed connectivity state. Each helper idles the main looper after acting, so work
 * the screen posts has run before the test asserts.
 */
package com.jalvotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.jalvotra.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends AppHost {

	/**
	 * Child index and tab index must match: the click goes to child tab and the assert expects the
	 * TabHost on that same index.
	 */
	private void tap(int tab) {
		click(TabsActivity.tabRadioGroup.getChildAt(tab));
		assertEquals(tab, TabsActivity.tabHost.getCurrentTab());
	}

	private static void click(View view) {
		view.performClick();
		// performClick can leave work on the main looper, and idling runs it before the caller
		// reads any state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		// Only a down event is sent, so the asserts after back() rely on the screen acting on
		// ACTION_DOWN without a matching up.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabButtonsShowTheirTabsAndReloadRechargeAndUserCenter() {
		// Tabs 1 to 4 in turn. Tabs 3 and 4 reload their WebView once when first shown, and 1 and
		// 2 never do: i = 3 expects 1 reload, i = 2 expects 0.
		for (int i = 1; i < 5; i++) {
			tap(i);
			int reloads = shadowOf(currentPage().webView).getReloadInvocations();
			assertEquals(i == 3 || i == 4 ? 1 : 0, reloads);
		}
		// A tab left on a page outside the app's assets loads its own page again when shown.
		currentPage().webView.loadUrl("http://m.app.example/goods/1");
		tap(0);
		tap(4);
		// The URL is tabUrls[4], not the goods URL, so tab 4 loaded its own page instead of
		// reloading the one it was left on.
		assertEquals(TabsActivity.tabUrls[4], currentPage().webView.getUrl());
	}

	@Test
	public void backAsksToExitOnFirstTabReturnsToItFromOthersAndLeavesOtherPages() {
		tap(2);
		// A second page inside the app's assets, on top of tab 2's own page.
		currentPage().webView.loadUrl("file:///android_asset/yyago/yyagopage/share/detail.html");
		back();
		// The first back stays on tab 2 and only takes it back to its own URL.
		assertEquals(2, TabsActivity.tabHost.getCurrentTab());
		assertEquals(TabsActivity.tabUrls[2], currentPage().webView.getUrl());
		// Back on a tab's own page, when that tab isn't the first, switches to tab 0.
		back();
		assertEquals(0, TabsActivity.tabHost.getCurrentTab());

		// On tab 0 back doesn't finish but shows the exit dialog, whose negative button keeps the
		// activity and whose positive one finishes it.
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
		assertFalse(tabs.isFinishing());
		back();
		click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void networkCheckToastsWithoutNetworkOrWifi() throws Exception {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A null active network counts as no network at all.
		connectivity.setActiveNetworkInfo(null);
		// The tabs screen checks 3 s after it starts.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前网络不可用，请先开启网络！", ShadowToast.getTextOfLatestToast());

		// A connected mobile network still gets a toast, the one that suggests wifi.
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Running the task directly skips the 3 s wait, and the idle runs whatever it left on the
		// main looper before the toast is read.
		new NetworkCheckTask(tabs).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("建议开启wifiw网络,更省流量哦！加载更流畅！", ShadowToast.getTextOfLatestToast());

		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		new NetworkCheckTask(tabs).run();
		shadowOf(Looper.getMainLooper()).idle();
		// On wifi no toast is shown, so the count stays at the two from the earlier checks.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
