/*
 * Modal dialog with a title, a scrollable message, and confirm and cancel buttons. Either button
 * reports to the optional ConfirmListener and then dismisses the dialog.
 */
package com.jalvotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jalvotra.app.android.yyago.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private ConfirmListener listener;

	public ConfirmDialog(Context context) {
		super(context, R.style.dialog);
		// Window features must be requested before setContentView, and views can be looked up only
		// after the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setContentView(R.layout.dialog_confirm);

		titleView = findViewById(R.id.title);

		messageView = findViewById(R.id.message);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

		confirmButton = findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);

		cancelButton = findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
	}

	public void setListener(ConfirmListener value) {
		listener = value;
	}

	/**
	 * This overloads Dialog.setTitle rather than overriding it, so only String arguments reach the
	 * layout's title view.
	 */
	public void setTitle(String value) {
		titleView.setText(value);
	}

	public void setMessage(String value) {
		messageView.setText(value);
	}

	public void setConfirmText(String value) {
		confirmButton.setText(value);
	}

	public void setCancelText(String value) {
		cancelButton.setText(value);
	}

	@Override
	public void onClick(View v) {
		// A back-press cancel goes through Dialog and never reaches this method, so the listener
		// is not told about it.
		if (v == confirmButton) {
			if (listener != null) {
				listener.onConfirm();
			}
			dismiss();
		} else if (v == cancelButton) {
			if (listener != null) {
				listener.onCancel();
			}
			dismiss();
		}
	}

}
