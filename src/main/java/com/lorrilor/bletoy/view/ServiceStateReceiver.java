/*
 * Mirrors service state onto a CountDownImageView: the listed start action, compared ignoring
 * case, selects it, and any other action received deselects it.
 */
package com.lorrilor.bletoy.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceStateReceiver extends BroadcastReceiver {

	final CountDownImageView view;

	ServiceStateReceiver(CountDownImageView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.unm.trs.bttoy.action.servicestart".equalsIgnoreCase(intent.getAction())) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		}

	}

}
