/*
 * Runnable that applies a progress value captured at construction to a VoiceView when it runs.
 */
package com.lorrilor.bletoy.view;

class ProgressRunnable implements Runnable {
	final VoiceView view;
	private final int progress;
	
	ProgressRunnable(VoiceView view, int progress) {
		this.view = view;
		this.progress = progress;
	}

	@Override
	public void run() {
		view.setProgress(progress);
	}

}
