/*
 * Shows a long toast with the given text; as a Runnable it can be posted to the UI thread for
 * display.
 */
package com.lorrilor.bletoy;

import android.widget.Toast;

class ToastTextRunnable implements Runnable {
         
         final BtToyActivity activity;
	private final String message;

	ToastTextRunnable(BtToyActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
