/*
 * Timer task that refreshes a LockPattern and then uses postInvalidate, because it runs on the
 * timer thread.
 */
package com.lorrilor.bletoy.view;

import java.util.TimerTask;

class PatternRefreshTask extends TimerTask {
	final LockPattern pattern;
	
	PatternRefreshTask(LockPattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public void run() {
		pattern.refresh();
		pattern.postInvalidate();
	}

}
