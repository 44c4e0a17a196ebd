/*
 * Clears the dialog's text field on dismiss so the next showing starts empty, then cancels the
 * dialog; a null field is allowed.
 */
package com.lorrilor.bletoy;

import android.content.DialogInterface;
import android.widget.EditText;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	final BtToyActivity activity;
	private final EditText input;

	DialogDismissListener(BtToyActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (input != null) {
			input.setText("");
		}
		dialog.cancel();
	}
}
