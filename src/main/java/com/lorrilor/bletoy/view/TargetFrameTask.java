package com.lorrilor.bletoy.view;

import java.util.TimerTask;

class TargetFrameTask extends TimerTask {
	final TargetView view;

	TargetFrameTask(TargetView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Cycles through colors, wrapping to 0 after the last one; postInvalidate is used
		// because this runs on a Timer thread.
		view.index++;
		if (view.index >= view.colors.length) {
			view.index = 0;
		}
		
		view.postInvalidate();
	}

}
