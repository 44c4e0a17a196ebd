/*
 * When a CustomWaveFragment dialog is dismissed, empties the given text field if one was passed,
 * and then cancels the dialog.
 */
package com.lorrilor.bletoy.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CustomWaveFragment fragment;
    private final EditText text;

    DialogDismissListener(CustomWaveFragment fragment, EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // A null field is allowed; only the cancel step runs then.
        if (this.text != null)
            this.text.setText("");
        dialog.cancel();
    }
}
