package com.lorrilor.bletoy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class BleScanCallback implements BluetoothAdapter.LeScanCallback{
	
	final BluetoothBLEService service;

	BleScanCallback(BluetoothBLEService service) {
		this.service = service;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Matches any name containing the target text, ignoring case; unnamed devices are skipped.
        // Every matching scan result calls connect again.
        if ("LORRILOR_VIBE".length() > 0 && device.getName() != null
        		&& device.getName().toLowerCase().indexOf("LORRILOR_VIBE".toLowerCase()) > -1) {
            Log.i(BluetoothBLEService.TAG, device.getName() + "  try connect ... ");
            service.connect(device);
        }
	}
	
}
