/*
 * Stops the device when the phone rings: a ringing state sets inCall and passes false to the
 * activity's setDeviceState, idle clears inCall, and other states change nothing here.
 */
package com.lorrilor.bletoy;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	
	final BtToyActivity activity;
	boolean inCall = false;

	CallStateListener(BtToyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			if (inCall) {
				inCall = false;
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			inCall = true;
			activity.setDeviceState(false);
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
};
