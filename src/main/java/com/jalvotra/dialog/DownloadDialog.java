/*
 * Non-cancelable dialog showing a title, a message and a progress bar. Its single cancel button
 * notifies an optional DownloadListener and then dismisses the dialog. Callers update the progress
 * and the text through the returned view getters.
 */
package com.jalvotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jalvotra.app.android.yyago.R;

public class DownloadDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private Button cancelButton;
    private DownloadListener listener;

    public DownloadDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press cannot close the dialog, so the cancel button is the only way the user can
        // close it.
        setCancelable(false);
        setContentView(R.layout.dialog_download);

        titleView = findViewById(R.id.title);

        messageView = findViewById(R.id.message);

        progressBar = findViewById(R.id.progress);

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
    }

    public TextView getMessageView() {
        return this.messageView;
    }

    public void setListener(DownloadListener value) {
        listener = value;
    }

    /**
     * An overload of Dialog.setTitle; only String arguments set the layout's title view.
     */
    public void setTitle(String value) {
        titleView.setText(value);
    }

    public void setCancelText(String value) {
        cancelButton.setText(value);
    }

    /**
     * Returned directly so the caller sets the progress itself.
     */
    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

}
