/*
 * Runs on the UI thread after a connection. It first ends the search state, then, when the app's
 * setting allows, inserts the device name and the current time into the device history through the
 * content resolver.
 */
package com.lorrilor.bletoy;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.util.Log;

class StoreHistoryRunnable implements Runnable {
	
	final BaseBluetoothService service;
	private final BluetoothDevice device;

	StoreHistoryRunnable(BaseBluetoothService service, BluetoothDevice device) {
		this.service = service;
		this.device = device;
	}

	@Override
	public void run() {
		service.updateConnectState(false);

		// The cast assumes the application object is BttoyApp.
		if (((BttoyApp) (service.activity.getApplicationContext()))
				.isHistoryStored()) {
			Log.i(BaseBluetoothService.logTag, "insert to db" + device.toString());

			ContentValues contentValues = new ContentValues();
			// A device with no name stores a null name.
			contentValues.put("device_name",
					device.getName());
			
			contentValues.put("device_conn_time",
			com.lorrilor.bletoy.view.util.Utils.getCurrentTime());
			service.activity.getContentResolver().insert(DeviceContract.deviceUri,
					contentValues);
		} else {
			Log.w(BaseBluetoothService.logTag, "don't need to store history:");
		}
	}
}
