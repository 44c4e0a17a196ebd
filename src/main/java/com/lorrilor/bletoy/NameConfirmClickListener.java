package com.lorrilor.bletoy;

import android.content.DialogInterface;
import android.widget.EditText;

class NameConfirmClickListener implements DialogInterface.OnClickListener {
	
	final BtToyActivity activity;
	private final String name;
	private final EditText input;

	NameConfirmClickListener(BtToyActivity activity, String name, EditText input) {
		this.activity = activity;
		this.name = name;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Saves the typed text under the name given when the dialog was built; empty input is
		// saved as is.
		activity.savePointsToFile(name, input.getText().toString());
	}
}
