/*
 * Hosts a VoiceView that records only while this fragment is selected. Open switches the device on
 * and starts recording, close stops it, and onDestroy releases the view's thread. The layout is
 * inflated once and reused.
 */
package com.lorrilor.bletoy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.view.BaseToyView;
import com.lorrilor.bletoy.view.VoiceView;

public class VoiceFragment extends ToyFragment {

	VoiceView voiceView;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.voice, null);
			voiceView = (VoiceView) rootView.findViewById(R.id.voiceview);
			voiceView.setNotifyListener(this);
		}
		return rootView;
	}

	@Override
	public void open() {
		Log.i("VoiceFragment", "onFragmentSelected");
		super.open();
		activity.setDeviceState(true);
		// Relies on onCreateView having run, since voiceView is set only there.
		voiceView.startRecording();
	}

	@Override
	public void close() {
		Log.i("VoiceFragment", "onFragmentUnSelected");
		super.close();
		voiceView.stopRecording();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs once when the fragment is destroyed, not on each close, so the thread stays in
		// place while the screen is merely unselected.
		voiceView.releaseThread();
	}

	@Override
	public BaseToyView getToyView() {
		return voiceView;
	}

}
