/*
 * Hosts a TargetView, acting as both its notify listener and its touch-state listener. The view's
 * toggles turn the device on or off, and the device is turned off when onCountdownFinish fires,
 * after the base handling. The view is inflated once and reused across onCreateView calls.
 */
package com.lorrilor.bletoy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.view.BaseToyView;
import com.lorrilor.bletoy.view.OnToggleListener;
import com.lorrilor.bletoy.view.TargetView;

public class TargetFragment extends ToyFragment implements OnToggleListener {

	TargetView targetView;

	@Override
	protected void onCountdownFinish() {
		super.onCountdownFinish();
		Log.w("TargetFragment", "onCountDownFinish");
		activity.setDeviceState(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (targetView == null) {
			targetView = (TargetView) inflater.inflate(R.layout.target, null);
			targetView.setNotifyListener(this);
			targetView.setTouchStateListener(this);
		}
		return targetView;
	}

	@Override
	public void open() {
		Log.i("TargetFragment", "onFragmentSelected");
		super.open();
	}

	@Override
	public void onToggle(boolean on) {
		// Passes the view's toggle state straight to the activity.
		activity.setDeviceState(on);
	}


	@Override
	public void close() {
		Log.i("TargetFragment", "onFragmentUnSelected");
		super.close();
	}

	@Override
	public BaseToyView getToyView() {
		return targetView;
	}

}
