/*
 * Tab container that hosts five MainActivity instances, one per entry of tabUrls, through a
 * LocalActivityManager. The static tabHost, tabUrls and tabSwitchHandler are read by
 * JavaScriptInterface and WebViewUrlClient, so they are meaningful only after onCreate has run.
 * Radio buttons switch tabs, and dispatchKeyEvent handles the back key centrally. onCreate also
 * starts LocationService, schedules a network check after 3 s and starts periodic update checks.
 * onDestroy clears the web cache and ends the process.
 */
package com.jalvotra.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import jalvotra.app.android.yyago.R;

import com.jalvotra.service.LocationService;
import com.jalvotra.util.NetworkChecker;
import com.jalvotra.util.UpdateChecker;
import com.jalvotra.util.WebCacheCleaner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Tab导航
 *
 */
@SuppressLint("HandlerLeak")
public class TabsActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Static so other classes can read the current tab; assigned in onCreate.
	 */
	public static TabHost tabHost;
	static RadioGroup tabRadioGroup;
	/**
	 * Filled once in onCreate; positions must line up with tabUrls and with the indices used in
	 * addAllTabs.
	 */
	private List<Intent> tabIntents = new ArrayList<Intent>();
	AlertDialog exitDialog;
	private LocalActivityManager mLocalActivityManager;
	Handler networkHandler = new TabsMessageHandler(this);
	
	/**
	 * Array order is tab order, and index 0 is the home tab used by toIndex and the back logic.
	 * Loaded URLs are matched against these entries as substrings or prefixes.
	 */
	public static final String[] tabUrls = {
		"file:///android_asset/yyago/index.html",
		"file:///android_asset/yyago/yyagopage/issue/winning-index.html",
		"file:///android_asset/yyago/yyagopage/share/order/share-order-list.html",
		"file:///android_asset/yyago/yyagopage/userinfo/pay/user-recharge.html",
		"file:///android_asset/yyago/yyagopage/userinfo/user_center.html"
	};
		
	
	private TabSpec createTabSpec(String tag, int labelId, int iconId, Intent intent) {
		return tabHost.newTabSpec(tag).setIndicator(getResources().getString(labelId),getResources().getDrawable(iconId)).setContent(intent);
	}
	
	private void buildTabIntents() {
		for (int i = 0; i < tabUrls.length; i++) {
			Intent intent = new Intent(TabsActivity.this, MainActivity.class);
			intent.putExtra("url", tabUrls[i]);		
			tabIntents.add(intent);
		}
	}
	
	private void addAllTabs() {
		// Tags must match those in onCheckedChanged, and each intent index must match the tab's
		// position in tabUrls.
		tabHost.addTab(createTabSpec("tab_index", R.string.index, R.drawable.tab_index_icon, tabIntents.get(0)));
		tabHost.addTab(createTabSpec("tab_kj_info", R.string.kj_info, R.drawable.tab_kjinfo_icon, tabIntents.get(1)));
		tabHost.addTab(createTabSpec("tab_share", R.string.share_order, R.drawable.tab_share_icon, tabIntents.get(2)));
		tabHost.addTab(createTabSpec("tab_recharge", R.string.recharge, R.drawable.tab_recharge_icon, tabIntents.get(3)));
		tabHost.addTab(createTabSpec("tab_usercenter", R.string.user_center, R.drawable.tab_usercenter_icon, tabIntents.get(4)));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MainActivity mainActivity = (MainActivity) mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
			String url = mainActivity.webView.getUrl();
			// When the page is the tab's root, or no URL has loaded yet, back on tab 0 shows the
			// exit dialog, which is built once and reused; on other tabs it switches to tab 0.
			// Otherwise the tab's root page is loaded instead of going back in history. For
			// example, on tab 2 showing share-order-list.html?id=3, back switches to tab 0.
			if (url == null || url.contains(tabUrls[tabHost.getCurrentTab()])) {
				if (tabHost.getCurrentTab() == 0) {
					if (exitDialog == null) {
						exitDialog = new AlertDialog.Builder(this).setTitle("一元爱购").setMessage("你确定退出吗？")
								.setPositiveButton("确定", new ExitConfirmListener(this))
								.setNegativeButton("取消", new ExitCancelListener(this)).create();
					}
					exitDialog.show();						
				} else {
					tabSwitchHandler.sendEmptyMessage(0);  // 如果不是第一个tab，返回时回到第一个tab
				}				
			} else {
				mainActivity.webView.loadUrl(tabUrls[tabHost.getCurrentTab()]);  // 如果此时url不属于当前tab，则加载当前tab页面
			}	
			// A back key-down is never passed to super, so the default back behaviour does not
			// run; all other key events go to super.
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Recharge and user center reload every time they are selected; the other tabs keep their
		// page.
		switch (checkedId) {
		case R.id.btn_index:
			tabHost.setCurrentTabByTag("tab_index");		
			break;
		case R.id.btn_kj_info:
			tabHost.setCurrentTabByTag("tab_kj_info");
			break;
		case R.id.btn_share_order:
			tabHost.setCurrentTabByTag("tab_share");
			break;
		case R.id.btn_recharge:
			tabHost.setCurrentTabByTag("tab_recharge");
			reloadCurrentPage();
			break;
		case R.id.btn_usercenter:
			tabHost.setCurrentTabByTag("tab_usercenter");
			reloadCurrentPage();
			break;
		}
		loadHomeIfNeeded();  // 当前页面不是本地页面时，加载当前tab页面
	}
	
	private void reloadCurrentPage(){
		MainActivity mainActivity = (MainActivity) mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
		mainActivity.webView.reload();
	}
	
	private void loadHomeIfNeeded() {
		MainActivity mainActivity = (MainActivity) mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
		String url = mainActivity.webView.getUrl();
		if (url == null) {
			return;
		}
		// Any URL without "/android_asset/", such as a remote http page, is replaced by the tab's
		// root page through jsInterface.loadUrl, so the same routing as page calls applies.
		int index = url.indexOf("/android_asset/");
		if (index < 0) {
			mainActivity.jsInterface.loadUrl(tabUrls[tabHost.getCurrentTab()]);
		}
	}

	
	/**
	 * Static so JavaScriptInterface and WebViewUrlClient can post a tab index without holding an
	 * instance.
	 */
	public static Handler tabSwitchHandler = new TabSwitchHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);
		
		tabHost = getTabHost();
		mLocalActivityManager = new LocalActivityManager(this, false);
		// Saved state must reach the manager before tabHost.setup, so that tabs can host
		// activities.
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);
		
		// Intents are built before the tabs are added, because addAllTabs reads tabIntents at
		// indices 0 to 4.
		buildTabIntents();
		addAllTabs();
		
		tabRadioGroup = findViewById(R.id.tab_radiogroup);
		tabRadioGroup.setOnCheckedChangeListener(this);
		// The action must match the one LocationService checks; without it the service only logs.
		startService(new Intent(this, LocationService.class).setAction("com.jalvotra.location.moniter"));
		//网络处理
		new Timer().schedule(new NetworkCheckTask(this), 3000);

		//检测更新
		UpdateChecker checker = UpdateChecker.getInstance(this);
        // 10 * 60 * 1000 = 600000 ms, which is ten minutes.
        checker.startPeriodicCheck(10 * 60 * 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/*
	 * 网络状态检测
	 */
	final void checkNetworkState() {
		// No network shows one toast, a connection other than wifi shows advice, and wifi shows
		// nothing.
		if (!NetworkChecker.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用，请先开启网络！", Toast.LENGTH_SHORT).show();
		} else if (!NetworkChecker.isWifiConnected(this)) {
			Toast.makeText(this, "建议开启wifiw网络,更省流量哦！加载更流畅！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WebCacheCleaner.clearWebCache(this);
		// Ends the whole process after the cache is cleared, so static fields such as tabHost do
		// not outlive this activity.
		System.exit(0);
	}

}
