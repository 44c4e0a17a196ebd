/*
 * Ends a search still connecting 15 seconds after ConnectRunnable started it, by running the stop
 * branch.
 */
package com.lorrilor.bletoy;

class ConnectTimeoutRunnable implements Runnable {
	
	final ConnectRunnable runnable;

	ConnectTimeoutRunnable(ConnectRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		if (runnable.service.connecting) {
			runnable.service.updateConnectState(false);
		}
	}
}
