/*
 * Tests the page's image upload. ReWebChomeClient.openFileChooser shows a chooser dialog, and each
 * item starts a picker for result with the item index as request code.
 * MainActivity.onActivityResult then hands the picked Uri, or null, to the ValueCallback the
 * chooser got. Cancelling, an unreadable image or a content Uri whose media-store read is refused
 * all hand null. A last test checks that full page progress ends the pull-to-refresh.
 */
package com.jalvotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.jalvotra.AppHost;
import com.jalvotra.ui.file.ReWebChomeClient;
import com.jalvotra.util.FileUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A page's file input asks for an image, as the WebView drives it.
 */
public class UploadTest extends AppHost {

	/**
	 * Starts at Uri.EMPTY, not null, so assertNull proves the callback ran with null rather than
	 * never running. Tests that call the chooser twice reset it.
	 */
	private final Uri[] handed = { Uri.EMPTY };

	/** Opens the chooser from the page and picks source which; returns the picker that started. */
	private IntentForResult choose(MainActivity page, int which) {
		// The chrome client is the one the page set on its own WebView, so its callbacks act on
		// that page.
		ReWebChomeClient chrome = (ReWebChomeClient) shadowOf(page.webView).getWebChromeClient();
		// The three-argument form takes the callback, the accepted type and the capture hint, here
		// empty.
		chrome.openFileChooser((ValueCallback<Uri>) uri -> handed[0] = uri, "image/*", "");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择图片", shadowOf(chooser).getTitle());
		// Item 0 starts a gallery pick (ACTION_PICK) and item 1 the camera (ACTION_IMAGE_CAPTURE),
		// as the tests below assert.
		shadowOf(chooser).clickOnItem(which);
		IntentForResult started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		// The request code equals the item index, which is how onActivityResult later tells a pick
		// from a capture.
		assertEquals(which, started.requestCode);
		return started;
	}

	@Test
	public void pickedImageIsHandedToThePage() throws Exception {
		MainActivity page = currentPage();
		IntentForResult pick = choose(page, 0);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A real file in the cache directory, so the page finds the picked image readable.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		assertTrue(image.createNewFile());
		page.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertEquals(Uri.fromFile(image), handed[0]);
	}

	/**
	 * The device's media store, which gives a file that an intent passes on a content Uri, and
	 * refuses to read an image that this app has no grant for.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query throws, so any read of a content image fails as if the app had no grant.
			throw new SecurityException("no read grant for " + uri);
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing; the tests only call and query this provider.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraCaptureIsHandedToThePage() {
		// Registered under the media store's authority, so the app's media store calls reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MainActivity page = currentPage();
		IntentForResult camera = choose(page, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes into the file that its output names.
		File photo = new File(FileUtils.getSourceDirPath()).listFiles()[0];
		// The camera returns no data intent: the page hands on the file it named beforehand, not
		// anything from the result.
		page.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), handed[0]);
	}

	@Test
	public void cancellingHandsNothing() {
		MainActivity page = currentPage();
		choose(page, 0);
		page.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertNull(handed[0]);
		// A second cancelled result, after the callback was already used, must not throw.
		page.onActivityResult(0, Activity.RESULT_CANCELED, null);

		handed[0] = Uri.EMPTY;
		ReWebChomeClient chrome = (ReWebChomeClient) shadowOf(page.webView).getWebChromeClient();
		// The two-argument form; cancelling the chooser dialog itself, with no picker started,
		// also hands null.
		chrome.openFileChooser((ValueCallback<Uri>) uri -> handed[0] = uri, "image/*");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(handed[0]);
	}

	@Test
	public void imageThatCannotBeReadHandsNothing() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MainActivity page = currentPage();
		choose(page, 0);
		// A file Uri whose file doesn't exist hands null.
		page.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/gone.jpg"))));
		assertNull(handed[0]);
		handed[0] = Uri.EMPTY;
		choose(page, 0);
		// A content Uri whose query throws SecurityException hands null instead of failing the
		// result.
		page.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertNull(handed[0]);
	}

	@Test
	public void loadedPageEndsThePullToRefresh() {
		MainActivity page = currentPage();
		// After this call the view still reports refreshing, as the next assert shows, so only the
		// progress callback can end it.
		page.refreshView.setRefreshing(false);
		assertTrue(page.refreshView.isRefreshing());
		// Progress 100 marks the page loaded and ends the refresh.
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
		assertFalse(page.refreshView.isRefreshing());
	}
}
