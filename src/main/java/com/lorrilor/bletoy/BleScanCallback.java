/*
 * Passes each scanned device whose name contains DEVICE_NAME, ignoring case, to the service's
 * connect.
 */
package com.lorrilor.bletoy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class BleScanCallback implements BluetoothAdapter.LeScanCallback{
	
	// the name, or part of it, that the toy advertises
	static final String DEVICE_NAME = "LORRILOR_VIBE";

	final BluetoothBLEService service;

	BleScanCallback(BluetoothBLEService service) {
		this.service = service;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Unnamed devices are skipped; a name with extra text around the constant, in any case,
        // still matches. There is no connection check here, so every matching result reaches
        // connect.
        if (DEVICE_NAME.length() > 0 && device.getName() != null
        		&& device.getName().toLowerCase().indexOf(DEVICE_NAME.toLowerCase()) > -1) {
            Log.i(BluetoothBLEService.TAG, device.getName() + "  try connect ... ");
            service.connect(device);
        }
	}
	
}
