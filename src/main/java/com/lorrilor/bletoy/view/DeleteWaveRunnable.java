package com.lorrilor.bletoy.view;

import android.app.Activity;

import com.lorrilor.bletoy.wave.WaveData;

class DeleteWaveRunnable implements Runnable {
	final WaveView view;
	private final WaveData wave;

	DeleteWaveRunnable(WaveView view, WaveData wave) {
		this.view = view;
		this.wave = wave;
	}

	@Override
	public void run() {
		// Deletes the app-private file named after the wave. Results are shown through
		// runOnUiThread, so context must be an Activity.
		if (view.context.deleteFile(wave.getName())) {
			((Activity) view.context).runOnUiThread(new DeleteSuccessRunnable(
					this));
		} else {
			((Activity) view.context).runOnUiThread(new DeleteFailRunnable(
					this));
		}
	}
}
