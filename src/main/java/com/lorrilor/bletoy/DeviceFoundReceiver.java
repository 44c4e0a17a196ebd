/*
 * Handles Bluetooth broadcasts carrying a device extra, connecting to any named device that the
 * service's isTargetDevice accepts.
 */
package com.lorrilor.bletoy;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

class DeviceFoundReceiver extends BroadcastReceiver {
	
	final BluetoothService service;

	DeviceFoundReceiver(BluetoothService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        // The name extra is used only in logs; matching uses the device object's own name.
        String deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        
        // Broadcasts with no device, or whose device has a null or empty name, are ignored.
        if(bluetoothDevice != null && !TextUtils.isEmpty(bluetoothDevice.getName())) {
                Log.w(BaseBluetoothService.logTag, "@@@@ device:" + deviceName);
                if (service.isTargetDevice(bluetoothDevice.getName())) {
                	Log.w(BaseBluetoothService.logTag, deviceName + "  try connect ... ");
                	service.connect(bluetoothDevice);
                }
        }
	}
};
