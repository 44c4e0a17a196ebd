package com.lorrilor.bletoy;

import android.content.DialogInterface;
import android.widget.EditText;

class NameConfirmClickListener implements DialogInterface.OnClickListener {
	
	final BtToyActivity activity;
	private final String points;
	private final EditText input;

	NameConfirmClickListener(BtToyActivity activity, String points, EditText input) {
		this.activity = activity;
		this.points = points;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Saves the points given when the dialog was built under the typed name; an empty name
		// saves nothing.
		activity.savePointsToFile(points, input.getText().toString());
	}
}
