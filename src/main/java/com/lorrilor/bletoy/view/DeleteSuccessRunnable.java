/*
 * Shows a short success toast through the outer DeleteWaveRunnable's view context, and is posted
 * to the UI thread by that runnable.
 */
package com.lorrilor.bletoy.view;

import android.widget.Toast;

import com.lorrilor.bletoy.R;

class DeleteSuccessRunnable implements Runnable {
	final DeleteWaveRunnable outer;

	DeleteSuccessRunnable(DeleteWaveRunnable outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		Toast.makeText(outer.view.context, R.string.wave_delete_success,
				Toast.LENGTH_SHORT).show();
	}
}
