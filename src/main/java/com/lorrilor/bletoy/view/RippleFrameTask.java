/*
 * Timer task that increments the WaterRipplesView frame counter and asks for a redraw with
 * postInvalidate from the timer thread.
 */
package com.lorrilor.bletoy.view;

import java.util.TimerTask;

// advances the ripple animation frame
class RippleFrameTask extends TimerTask {
	final WaterRipplesView view;

	RippleFrameTask(WaterRipplesView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.frame++;
		view.postInvalidate();
	}

}
