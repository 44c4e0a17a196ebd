/*
 * Shows a short failure toast through the outer DeleteWaveRunnable's view context, and is posted
 * to the UI thread by that runnable.
 */
package com.lorrilor.bletoy.view;

import android.widget.Toast;

import com.lorrilor.bletoy.R;

class DeleteFailRunnable implements Runnable {
	final DeleteWaveRunnable outer;

	DeleteFailRunnable(DeleteWaveRunnable outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		Toast.makeText(outer.view.context, R.string.wave_delete_fail,
				Toast.LENGTH_SHORT).show();
	}
}
