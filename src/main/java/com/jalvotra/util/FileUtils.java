/*
 * Static helpers: a recursive delete, the source folder under AppContext.storageDir, and gallery
 * and camera intents whose result resolveSourcePath turns back into a file path.
 */
package com.jalvotra.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvotra.AppContext;

import java.io.File;

/**
 * Deleting files, and the intents and paths for choosing an image to upload from the gallery or
 * the camera.
 */
public class FileUtils {

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// A folder is deleted only after its children, since a non-empty one cannot be; the result
		// of delete is ignored, so failures pass silently.
		file.delete();
	}

	public static String getSourceDirPath() {
		return AppContext.storageDir + "/source";
	}

	public static Intent createPickImageIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static final String SOURCE_PATH = "sourcePath";

	/**
	 * The camera writes into a new file in the source folder, whose path the intent keeps: the
	 * system may turn the output extra into a content Uri once the intent is started.
	 */
	public static Intent createCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Named by the current time in milliseconds; the source folder is not created here.
		File file = new File(getSourceDirPath(), System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra(SOURCE_PATH, file.getPath());
		return intent;
	}

	public static String resolveSourcePath(Context context, Intent chooserIntent, Intent data) {
		// For the camera, data is not read: the path saved in the chooser intent is returned.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(chooserIntent.getAction())) {
			return chooserIntent.getStringExtra(SOURCE_PATH);
		}
		// Missing data or a missing Uri gives null.
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// A content Uri is mapped through the DATA column of its first row; with no cursor or no
		// row the result stays null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
