package jalvotra.app.android.yyago.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jalvotra.AppHost;
import com.jalvotra.plugins.JavaScriptInterface;
import com.jalvotra.ui.MainActivity;
import com.jalvotra.util.SharedStringHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A page logs in with WeChat; WeChat answers by starting WXEntryActivity.
 */
public class WeChatLoginTest extends AppHost {

	private static WXEntryActivity answer(MainActivity page, int errCode) {
		Intent intent = new Intent(page, WXEntryActivity.class).putExtra("errCode", errCode)
				.putExtra("code", "auth-code-1").putExtra("openId", "open-id-1");
		// setup takes the activity through create, start and resume, so it has handled its intent
		// before the idle runs any work it posted.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return entry;
	}

	@Test
	public void successLoadsTheCallbackPageWithCodeAndOpenId() {
		MainActivity page = currentPage();
		assertFalse(page.jsInterface.WXIsExists());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(page.getPackageManager()).installPackage(wechat);
		assertTrue(page.jsInterface.WXIsExists());

		page.jsInterface.login("6");
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		// scope travels as an intent extra to WeChat's package.
		assertEquals("snsapi_userinfo", request.getStringExtra("scope"));

		WXEntryActivity entry = answer(page, 0);
		assertEquals("auth-code-1", SharedStringHolder.getSharedValue());
		// errCode 0 loads the callback page, with the code and openId as query parameters.
		assertEquals("file:///android_asset/yyago/yyagopage/userinfo/wx-login-callback.html?code=auth-code-1&openId=open-id-1",
				page.webView.getUrl());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void failureSendsTheLoginPageBack() {
		MainActivity page = currentPage();
		// Lets the WebView report that it can go back, so the failure path has a page to return
		// to.
		shadowOf(page.webView).setCanGoBack(true);
		page.jsInterface.login("6");
		// No WeChat package is installed here, so nothing is started, yet the page still receives
		// the failure answer below.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		WXEntryActivity entry = answer(page, -2);
		// errCode -2 makes the page go back exactly once.
		assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
		assertTrue(entry.isFinishing());
		// A cancelled login that no page asked for only closes the callback.
		JavaScriptInterface.loginContext = null;
		assertTrue(answer(page, -2).isFinishing());
	}
}
