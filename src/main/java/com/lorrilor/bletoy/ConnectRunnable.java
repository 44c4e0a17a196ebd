/*
 * Runs on the UI thread through updateConnectState. True arms a timeout, starts the search, shows
 * progress and marks connecting; false ends the search, hides progress and clears connecting.
 */
package com.lorrilor.bletoy;

class ConnectRunnable implements Runnable {
	
	final BaseBluetoothService service;
	private final boolean connect;

	ConnectRunnable(BaseBluetoothService service, boolean connect) {
		this.service = service;
		this.connect = connect;
	}

	@Override
	public void run() {
		if (connect) {
			// 15000 ms; the timeout acts only if connecting is still true by then.
			service.handler.postDelayed(new ConnectTimeoutRunnable(this), 15000);
			service.startDevice();
			service.activity.onStartScan();
			service.showProgress();
			service.connecting = true;
		} else {
			service.disconnectDevice();
			service.activity.onStopScan();
			service.hideProgress();
			service.connecting = false;
		}
	}
}
