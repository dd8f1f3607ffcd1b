/*
 * Runs the app's update check against an UpdateServer started before each test and stopped after
 * it. Each test publishes releases, then triggers a check either by the tabs screen's timed check
 * or by the page's checkNewVersion. It follows the ConfirmDialog, the DownloadDialog, the toasts
 * and the install intent. The running app counts as version code 1, as the from_version assert
 * shows. Whether the check updates depends on the published version code, whether the file still
 * matches its md5 and whether the release is a bugfix.
 */
package com.jalvotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.jalvotra.AppHost;
import com.jalvotra.dialog.ConfirmDialog;
import com.jalvotra.dialog.DownloadDialog;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Random;

import jalvotra.app.android.yyago.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

/**
 * The update check against the replacement update server, from the running app.
 */
public class UpdateTest extends AppHost {

	private UpdateServer server;
	/**
	 * Written with fresh bytes before each test, then published; its md5 is taken when release is
	 * called.
	 */
	private final File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "release.apk");
	/**
	 * Where the app saves the 2.0 download. It must exist after a good update and be gone after an
	 * md5 mismatch.
	 */
	private final File download = new File(Environment.getExternalStorageDirectory(), "download/yyago_2.0.apk");

	@Before
	public void startServer() throws Exception {
		server = new UpdateServer();
		byte[] content = new byte[300000];
		// A fixed seed gives the same 300000 bytes, and so the same md5, on every run.
		new Random(1).nextBytes(content);
		Files.write(apk.toPath(), content);
	}

	@After
	public void stopServer() {
		// The server binds the fixed port 443, so it has to be stopped before the next test's
		// server can bind again.
		server.stop();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Waits for the new-version dialog and confirms it; gives the download dialog. */
	private static DownloadDialog confirmUpdate() throws Exception {
		// The dialog appears after a network round trip, so it is polled for rather than read at
		// once.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本(2.0)", text(confirm, R.id.title));
		confirm.findViewById(R.id.btnConfirm).performClick();
		// Clicking confirm makes the DownloadDialog the latest dialog at once, with no idle.
		return (DownloadDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void periodicCheckDownloadsVerifiesAndInstallsANewerRelease() throws Exception {
		// Version code 2 is above the app's 1, with an empty explain and is_bugfix 0.
		server.release("yyago", apk, 2, "2.0", "", 0);
		// The tabs screen's first check comes 5 s after it starts.
		DownloadDialog progress = confirmUpdate();
		// The first dialog shown in the test is the confirm dialog. With an empty explain its
		// message is the fixed question asserted here.
		assertEquals("是否立即更新版本？", text(ShadowDialog.getShownDialogs().get(0), R.id.message));
		assertEquals("下载更新", text(progress, R.id.title));
		Intent[] install = { null };
		// getNextStartedActivity removes the intent it returns, so the one found is kept in
		// install[0] for the asserts.
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(download.getPath(), install[0].getData().getPath());
		assertTrue(download.exists());
		assertEquals("正在下载（100%）", progress.getMessageView().getText().toString());
		assertFalse(progress.isShowing());

		// After installing, the app reports the upgrade: one log line (key 980002) and one list
		// request (key 980003) from version 1 to 2.
		waitFor(() -> server.logLines.size() == 1 && server.listRequests.size() == 1);
		assertTrue(URLDecoder.decode(server.logLines.get(0), "UTF-8").contains("从【1.0】版本更新到最新版本【2.0】"));
		assertEquals("1", server.listRequests.get(0).get("from_version"));
		assertEquals("2", server.listRequests.get(0).get("target_version"));
	}

	/** A manual check from the page, whose loading dialog shows until the reply or the failure. */
	private void checkManually() throws Exception {
		currentPage().jsInterface.checkNewVersion();
		// Idling lets the loading dialog show before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("正在加载...", text(loading, R.id.login_doag_name));
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void manualCheckShowsLoadingUntilTheReplyOrFailure() throws Exception {
		server.release("yyago", apk, 1, "1.0", "", 0);
		checkManually();
		// Version code 1 equals the app's own, so the check ends with the already-latest toast and
		// no dialog.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		server.stop();
		// With the server stopped the request fails, and the loading dialog still closes, or the
		// wait would never end.
		checkManually();
	}

	@Test
	public void md5MismatchDeletesTheDownload() throws Exception {
		server.release("yyago", apk, 2, "2.0", "修复问题", 0);
		// The server keeps the md5 it took at release, so the three bytes now downloaded can't
		// match it.
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
		checkManually();
		confirmUpdate();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("更新版本校验MD5错误，请退出程序重新更新或到应用商店更新本应用", ShadowToast.getTextOfLatestToast());
		assertFalse(download.exists());
		// No install is started after the mismatch.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void refusingABugfixReleaseEndsTheApp() throws Exception {
		// is_bugfix 1 turns the confirm dialog's cancel button into quitting the app.
		server.release("yyago", apk, 2, "2.0", "", 1);
		checkManually();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		Button refuse = ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel);
		assertEquals("退出应用", refuse.getText().toString());
		// The app ends its process with status 0 on refusal. Under the test this comes back as a
		// SecurityException whose message carries the status.
		assertEquals("process ended with 0", assertThrows(SecurityException.class, refuse::performClick).getMessage());
	}
}
