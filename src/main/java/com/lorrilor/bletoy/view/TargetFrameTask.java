package com.lorrilor.bletoy.view;

import java.util.TimerTask;

class TargetFrameTask extends TimerTask {
	final TargetView view;

	TargetFrameTask(TargetView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Cycles through ringColors, wrapping to 0 after the last one; postInvalidate is used
		// because this runs on a Timer thread.
		view.ringIndex++;
		if (view.ringIndex >= view.ringColors.length) {
			view.ringIndex = 0;
		}
		
		view.postInvalidate();
	}

}
