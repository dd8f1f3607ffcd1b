/*
 * Splash screen that shows the start layout and posts SplashRunnable to run on the main thread
 * after 1500 ms.
 */
package com.jalvotra.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import jalvotra.app.android.yyago.R;

public class WelcomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		//1.5秒后执行
		new Handler().postDelayed(new SplashRunnable(this), 1500);
	}

	

}
