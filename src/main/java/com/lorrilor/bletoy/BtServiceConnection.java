/*
 * Binds the activity to its Bluetooth service: on connect it stores the service in
 * activity.bluetoothConnection and initializes it, finishing the activity if that fails. On
 * disconnect it clears the field, which other classes null-check.
 */
package com.lorrilor.bletoy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class BtServiceConnection implements ServiceConnection {
	
	final BtToyActivity activity;

	BtServiceConnection(BtToyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds for the ServiceBinder returned by the service's onBind.
		activity.bluetoothConnection = ((ServiceBinder) service).getService();
        if (!activity.bluetoothConnection.initialize(activity)) {
            Log.e("BtToyActivity", "Unable to initialize service");
            activity.finish();
        }
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.bluetoothConnection = null;
	}
	
}
