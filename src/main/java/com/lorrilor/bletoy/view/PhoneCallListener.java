/*
 * Forwards call-state changes to its owner view. Ringing marks the owner as in a call, and idle
 * clears that mark only if it was set; each change calls onCallActiveChanged, and other states
 * such as off-hook leave it unchanged.
 */
package com.lorrilor.bletoy.view;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener extends PhoneStateListener {

	final BaseToyView owner;

	PhoneCallListener(BaseToyView view) {
		super();
		this.owner = view;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			owner.inCall = true;
			owner.onCallActiveChanged(owner.inCall);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (owner.inCall) {
				owner.inCall = false;
				owner.onCallActiveChanged(owner.inCall);
			}
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}

}
