/*
 * Updates the title after a connection change. When the service is bound and connected, it shows
 * success, vibrates for 500 ms and toasts the time and device name; otherwise it shows the
 * no-connection text and starts a reconnect.
 */
package com.lorrilor.bletoy;

import android.app.Service;
import android.os.Vibrator;
import android.widget.Toast;
import com.lorrilor.bletoy.view.util.Utils;

class ConnectStatusRunnable implements Runnable {
         
         final BtToyActivity activity;

	ConnectStatusRunnable(BtToyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bluetoothConnection != null && activity.bluetoothConnection.isConnected()) {
			activity.titleInfo.setText(activity.getResources().getString(
					R.string.bluetooth_conn_success));
			Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
			Toast.makeText(activity,
					Utils.getCurrentTime() + "     " + activity.bluetoothConnection.getDeviceName() + " " 
							+ activity.getResources().getString(R.string.bluetooth_conn_success),
							Toast.LENGTH_SHORT).show();
		} else {
			activity.titleInfo.setText(R.string.bluetooth_no_conn);
			
			// No reconnect once the activity is finishing, so closing it starts no new attempt.
			if (!activity.isFinishing()) {
				activity.reconnect();
			}
		}
	}
}
