/*
 * Drives the toy from the phone's accelerometer. Readings go to a SensorListener built with this
 * fragment, and the SensorView, created once, reports to the fragment as its notify listener.
 * Sensor registration is paired with view creation and destruction, and selecting the fragment
 * switches the device on.
 */
package com.lorrilor.bletoy.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.view.BaseToyView;
import com.lorrilor.bletoy.view.SensorView;

public class SensorFragment extends ToyFragment {

	private SensorManager sensorManager;
	private Sensor accelerometer ;
	private SensorListener listener;
	SensorView sensorView;

	/**
	 * Registers the accelerometer at the fastest rate on every onCreateView. A failed registration
	 * is only logged. The listener is removed in onDestroyView().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (sensorView == null) {
			sensorView = (SensorView) inflater.inflate(R.layout.sensor, null);
			sensorView.setNotifyListener(this);
		}

		boolean success = sensorManager.registerListener(listener, accelerometer,
				SensorManager.SENSOR_DELAY_FASTEST);
		if (!success) {
			Log.e("SensorFragment", "register fail");
		}
		return sensorView;
	}

	@Override
	public void open() {
		Log.i("SensorFragment", "onFragmentSelected");
		super.open();
		// The device is switched on as soon as this screen is selected, after the base open runs.
		activity.setDeviceState(true);
	}

	@Override
	public void close() {
		Log.i("SensorFragment", "onFragmentUnSelected");
		super.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager, sensor and listener are set up here because onCreateView, which runs after
		// onCreate, registers them.
		sensorManager = (SensorManager) getActivity()
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new SensorListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration made in onCreateView, so readings stop once the view is gone.
		sensorManager.unregisterListener(listener, accelerometer);
	}

	@Override
	public BaseToyView getToyView() {
		return sensorView;
	}

}
