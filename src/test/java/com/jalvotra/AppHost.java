/*
 * Base for app-level tests. Before each test it resets static state, fakes Wi-Fi, launches
 * WelcomActivity, lets it hand over, and keeps the TabsActivity it opened in tabs. The static
 * SecurityManager turns the app's System.exit into an exception, and the helpers set the reported
 * top activity, reach the current tab's page and wait for work that other threads post.
 */
package com.jalvotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.jalvotra.ui.MainActivity;
import com.jalvotra.ui.TabsActivity;
import com.jalvotra.ui.WelcomActivity;
import com.jalvotra.util.UpdateChecker;

import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app from its launcher, as a device would, with the real TabActivity and TabHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class,
		AppHost.NoSdkSandbox.class, AppHost.KeysToTheTabs.class })
public abstract class AppHost {

	// With no @Implementation methods, these shadows add no fake behaviour of their own to the tab
	// classes.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Answers false for every intent, so no activity start is treated as an SDK sandbox one.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** A key that the app injects reaches the focused window, the tabs screen, on the main thread. */
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
	public static class KeysToTheTabs extends ShadowInputManagerGlobal {
		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			// Posting instead of dispatching at once delivers the key on the main thread, to
			// whatever focused holds when it runs; returning true reports the injection as done.
			new Handler(Looper.getMainLooper()).post(() -> focused.dispatchKeyEvent((KeyEvent) event));
			return true;
		}
	}

	// Set to tabs by startApp before each test.
	static Activity focused;

	static {
		// The app ends its process with System.exit; here that throws instead of ending the tests.
		System.setSecurityManager(new SecurityManager() {
			// Left empty so every other permission check passes.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Exit is refused only while a com.jalvotra class is on the call stack. The
				// manager's own class is skipped because, as an anonymous class of AppHost, its
				// name also starts with com.jalvotra. and would block every exit.
				for (Class<?> c : getClassContext()) {
					if (c != getClass() && c.getName().startsWith("com.jalvotra.")) {
						throw new SecurityException("process ended with " + status);
					}
				}
			}
		});
	}

	protected TabsActivity tabs;

	@Before
	public void startApp() {
		// UpdateChecker keeps static state that outlives a test in this JVM, so its timer is
		// cancelled and its fields reset; a cancelled java.util.Timer cannot schedule again, hence
		// the new one.
		UpdateChecker.cancelTimer();
		ReflectionHelpers.setStaticField(UpdateChecker.class, "instance", null);
		ReflectionHelpers.setStaticField(UpdateChecker.class, "timer", new Timer());
		ReflectionHelpers.setStaticField(UpdateChecker.class, "manualCheck", false);
		// Forgets any dialog a previous test left behind.
		LoadingDialog.dialog = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// On Wi-Fi the tabs screen's network check, 3 s after the start, shows nothing.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());

		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// Advancing the main looper's clock by 1.5 s must be enough for the splash to start the
		// tabs and finish, as asserted next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(welcome.isFinishing());
		// Built from the intent the splash started, so TabsActivity sees the same component and
		// extras.
		tabs = Robolectric.buildActivity(TabsActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		setTopActivity(TabsActivity.class);
		focused = tabs;
	}

	/** What the running tasks report on top, as a device would. */
	protected static void setTopActivity(Class<?> activity) {
		Context app = RuntimeEnvironment.getApplication();
		// A single task whose top is the given class; code that asks ActivityManager for its
		// running tasks sees that class as the foreground screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), activity.getName());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The MainActivity of the current tab. */
	protected MainActivity currentPage() {
		// This private field of TabActivity holds each tab's activity, keyed by the tab's tag.
		LocalActivityManager manager = ReflectionHelpers.getField(tabs, "mLocalActivityManager");
		return (MainActivity) manager.getActivity(TabsActivity.tabHost.getCurrentTabTag());
	}

	/** Runs the main looper until the condition holds, as other threads post to it. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Wall-clock deadline of 15 s, after which the assert fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeping lets other threads make progress; idle then runs what they posted to the
			// main looper before the condition is checked again.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
