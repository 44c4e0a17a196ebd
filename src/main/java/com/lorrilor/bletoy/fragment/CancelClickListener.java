package com.lorrilor.bletoy.fragment;

import android.content.DialogInterface;

/**
 * Cancel needs no action; the dialog's dismiss listener still runs as it closes.
 */
class CancelClickListener implements DialogInterface.OnClickListener{
	final CustomWaveFragment fragment;
	CancelClickListener(CustomWaveFragment f){
		fragment = f;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog just closes.
	}
	
}
