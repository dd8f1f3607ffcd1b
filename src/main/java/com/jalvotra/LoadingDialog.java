/*
 * Keeps one loading dialog at a time in a static field; static calls show it with a message and
 * dismiss it.
 */
package com.jalvotra;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jalvotra.app.android.yyago.R;

public class LoadingDialog {
	
	public static Dialog dialog = null;
	
	/**
	 * 加载进度
	 */
	public static void showLoading(Context context, String msg){
		if (context != null) {
			// Does nothing while the current dialog is still showing, so a second call keeps the
			// first message rather than updating it.
			if (dialog == null || !dialog.isShowing()) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.load_doag_view, null);
				TextView hintView = v.findViewById(R.id.login_doag_name);
				hintView.setText(msg);
				dialog = new Dialog(context, R.style.load_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(v);
				dialog.show();
			}
		}
	}
	
	/**
	 * dismiss loading
	 */
	public static void dismissLoading(){
		// The reference is cleared only after a showing dialog has been dismissed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

}
