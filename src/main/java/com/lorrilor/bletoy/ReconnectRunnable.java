/*
 * Retries the last device after a delay. If a service is bound and not connected, it toasts the
 * delay and sleeps for delaySeconds. It then reconnects to the remembered device, if there is one
 * and there is still no connection.
 */
package com.lorrilor.bletoy;

import android.util.Log;

public class ReconnectRunnable implements Runnable {
         
         final BtToyActivity activity;
         int delaySeconds = 0 ;

	ReconnectRunnable(BtToyActivity activity,int delaySeconds) {
		this.activity = activity;
	       this.delaySeconds = delaySeconds ;
	}

	@Override
	public void run() {
		try {
			// try to reconnect
			if (activity.bluetoothConnection != null && !activity.bluetoothConnection.isConnected()) {
				activity.showToast(String.format(activity.getResources().getString(
						R.string.bluetooth_conn_retry), delaySeconds));
				Log.w("BtToyActivity", "Trying to reconnect in " + activity.reconnectDelay() + " seconds");
				// Blocks the running thread; 1000L keeps the product a long, so 5 seconds gives
				// 5000 ms.
				Thread.sleep(delaySeconds * 1000L);
				// Checked again because the state may have changed during the sleep.
				if (activity.bluetoothConnection.getDevice() != null && !activity.bluetoothConnection.isConnected()) {
					activity.bluetoothConnection.connect(activity.bluetoothConnection.getDevice());
				} else {
					Log.e("BtToyActivity", "Reconn fail, no target device or have connected:" + activity.bluetoothConnection.isConnected());
				}

			} else {
				Log.e("BtToyActivity", "Reconnection fail mBluetoothLeService != null:"
						+ (activity.bluetoothConnection != null) + " mConnected:"
						+ (activity.bluetoothConnection != null && activity.bluetoothConnection.isConnected()));
			}
		} catch (InterruptedException e) {
			activity.showToast(R.string.bluetooth_conn_fail);
		} finally {
			// Cleared on every path, including interruption and an unbound service.
			activity.reconnecting = false;
		}
	}
}
