/*
 * Dialog button listener that does nothing, so pressing that button only closes the dialog.
 */
package com.lorrilor.bletoy;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final BtToyActivity activity;

	NoOpClickListener(BtToyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Do nothing.
	}
}
