/*
 * A shake restarts the device search by stopping and then starting the search service, but only
 * when no service is bound or the service is neither connected nor connecting.
 */
package com.lorrilor.bletoy;

import android.util.Log;
import com.lorrilor.bletoy.view.util.ShakeListener;

class ShakeListenerImpl implements ShakeListener {

	final BtToyActivity activity;

	ShakeListenerImpl(BtToyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		if(activity.bluetoothConnection != null && (activity.bluetoothConnection.isConnected() || activity.bluetoothConnection.isConnecting())) {
			Log.e("BtToyActivity", "onShake fail");
		}else {
			Log.e("BtToyActivity", "<<< onShake start device >>> success");
			activity.deviceSearcher.stopBluetoothService();
			activity.deviceSearcher.startBluetoothService();
		}
	}
	
};
