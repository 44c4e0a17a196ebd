/*
 * Handles message 0 scheduled by pauseDevice. While the service is connected, it builds a
 * four-byte buffer and passes it to the service's onDataReceived, which resets the pause counter.
 */
package com.lorrilor.bletoy;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PauseHandler extends Handler {
	
	final BaseBluetoothService service;

	PauseHandler(BaseBluetoothService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			Log.w(BaseBluetoothService.logTag, "<<< pause device >>> closeLoopTime:" + service.closeLoopCount);
			byte[] bytes = new byte[4];
			bytes[0] = (byte) 0xc5;
			bytes[1] = (byte) 0x55;
			bytes[3] = (byte) 0xaa;

			if (service.connected) {
				Log.e(BaseBluetoothService.logTag, "<<< pause device >>> success");
				// If data arrived since the last pauseDevice call, queued pause messages are
				// dropped.
				if (service.dataReceived) {
					service.handler.removeMessages(0);
				}
				service.onDataReceived(bytes);
				
				if (!service.dataReceived)
					service.pauseDevice();
			}
			break;
		}
		}
	}
};
