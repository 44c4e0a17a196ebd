/*
 * Shows a long toast from a string resource id; as a Runnable it can be posted to the UI thread,
 * where toasts are made.
 */
package com.lorrilor.bletoy;

import android.widget.Toast;

class ToastResIdRunnable implements Runnable {
         
         final BtToyActivity activity;
	private final int messageId;

	ToastResIdRunnable(BtToyActivity activity, int messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
	}
}
