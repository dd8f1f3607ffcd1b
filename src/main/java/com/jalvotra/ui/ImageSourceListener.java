/*
 * Starts the source picked in the image dialog. Item 0 opens the gallery pick with request code 0;
 * any other item opens the camera with request code 1. The intent is kept in
 * activity.chooserIntent because onActivityResult passes it to FileUtils.resolveSourcePath.
 */
package com.jalvotra.ui;

import android.content.DialogInterface;

import com.jalvotra.util.FileUtils;

class ImageSourceListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ImageSourceListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			this.activity.chooserIntent = FileUtils.createPickImageIntent();
			this.activity.startActivityForResult(this.activity.chooserIntent, 0);
		} else {
			this.activity.chooserIntent = FileUtils.createCameraIntent();
			this.activity.startActivityForResult(this.activity.chooserIntent, 1);
		}
	}
}
