/*
 * Callback pair for ConfirmDialog, one per button, called before the dialog dismisses.
 */
package com.jalvotra.dialog;

public interface ConfirmListener {

    public void onConfirm();

    public void onCancel();

}
