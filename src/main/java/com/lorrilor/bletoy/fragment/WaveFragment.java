/*
 * Shows saved waves as ViewPager pages, one WaveView per page, with a vertical seek bar that sets
 * every page's strength. A WaveFileLoader supplies the views. onLoadFinished compares the new list
 * with waves to recognise a single addition or removal, registers this fragment on each view,
 * moves the pager and shows the current wave's name. Each change to waves is followed by
 * notifyDataSetChanged on the pager adapter. Closing the fragment or finishing the countdown stops
 * every page's movement.
 */
package com.lorrilor.bletoy.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.view.BaseToyView;
import com.lorrilor.bletoy.view.OnSwitchListener;
import com.lorrilor.bletoy.view.VerticalSeekBar;
import com.lorrilor.bletoy.view.WaveView;
import com.lorrilor.bletoy.wave.WaveData;

import java.util.ArrayList;

public class WaveFragment extends ToyFragment implements
		LoaderManager.LoaderCallbacks<ArrayList<WaveView>>, SeekBar.OnSeekBarChangeListener, OnSwitchListener {

	private WavePagerAdapter adapter;
	WaveView waveView;
	ViewPager pager;

	TextView infoView;

	VerticalSeekBar seekBar;

	/**
	 * The pages, in pager order.
	 */
	ArrayList<WaveView> waves = new ArrayList<WaveView>();

	private RelativeLayout rootLayout;

	@Override
	protected void onCountdownFinish() {
		super.onCountdownFinish();
		Log.w("WaveFragment", "onCountDownFinish");
		pauseAllWaves();
	}

	public void pauseAllWaves() {
		Log.i("WaveFragment", "pauseWaveMode");
		// Stops every page, not only the visible one.
		for (int i = 0; i < waves.size(); i++) {
			WaveView waveView = waves.get(i);
			waveView.setStartMove(false);
		}
	}

	public void jumpToLastWave() {
		if (waves == null || waves.isEmpty()) {
			Log.e("WaveFragment", "jump error!");
			return;
		}

		int position = waves.size() - 1;
		Log.i("WaveFragment", "jump to position : " + position);
		pager.setCurrentItem(position);
	}

	@Override
	public Loader<ArrayList<WaveView>> onCreateLoader(int id, Bundle args) {
		WaveFileLoader loader = new WaveFileLoader(activity);
		Log.i("WaveFragment", "onCreateLoader");
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootLayout == null) {
			rootLayout = (RelativeLayout) inflater.inflate(R.layout.wave_main,
					null);
			pager = (ViewPager) rootLayout.findViewById(R.id.viewpager);
			seekBar = (VerticalSeekBar) rootLayout
					.findViewById(R.id.verticalseekbar);
			infoView = (TextView) rootLayout.findViewById(R.id.wave_info);
			seekBar.setOnSeekBarChangeListener(this);
			// Strength ranges from 0 to 10 and starts at the top. The listener set just before
			// sees this initial change while waves is still empty, so no page is affected.
			seekBar.setMax(10);
			seekBar.setProgress(10);
			
			adapter = new WavePagerAdapter(this);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new WavePageListener(this));
			// Started only with the first view, since the inflated layout is kept and reused.
			getLoaderManager().initLoader(0, null, this);
		}
		return rootLayout;
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<WaveView>> loader) {
		Log.i("WaveFragment", "onLoaderReset");
		if (loader instanceof WaveFileLoader) {
			waves = ((WaveFileLoader) loader).getWaves();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<WaveView>> loader, ArrayList<WaveView> newWaveViews) {

		int oldSize = waves.size();
		Log.i("WaveFragment",
				"onLoadFinished++++ " + waves.size());
		int newSize = newWaveViews.size();
		// Only a size change of exactly one counts as an add or delete. A first load of a single
		// wave is an add, and any other change replaces the whole list.
		boolean isAdd = newSize - oldSize == 1;
		boolean isDelete = newSize - oldSize == -1;
		int del = -1;
		if (isAdd) {
			for (int i = 0; i < newSize; i++) {
				WaveView view = newWaveViews.get(i);

				// The first loaded view not yet present is appended at the end, whatever its index
				// in the new list, which is why jumpToLastWave then shows it.
				if (!waves.contains(view)) {
					view.setNotifyListener(this);
					view.setWaveViewStateListener(this);
					if (waves.add(view)) {
						Log.i("WaveFragment", "add new waveview"
								+ ":" + view.getWave().getName());
					}
					break;
				}
			}
		} else if (isDelete) {
			for (int i = 0; i < oldSize; i++) {
				WaveView view = waves.get(i);
				// Records the index of the first missing view before removing it, so the pager can
				// be moved relative to it.
				if (!newWaveViews.contains(view)) {
					del = i;
					if (waves.remove(view)) {
						Log.i("WaveFragment", "remove waveview"
								+ ":" + view.getWave().getName());
						pager.removeView(view);
					}
					break;
				}
			}

		} else {
			// Whole-list replacement, used for the first load of several waves and for any change
			// larger than one.
			waves = newWaveViews;
			for (int i = 0, size = newWaveViews.size(); i < size; i++) {
				WaveView view = newWaveViews.get(i);
				view.setNotifyListener(this);
				view.setWaveViewStateListener(this);
			}
		}
		Log.i("WaveFragment",
				"onLoadFinished---- " + newSize);

		adapter.notifyDataSetChanged();
		if (isAdd) {// do add operation
			jumpToLastWave();
		} else if (isDelete) {// do delete operation
			// Example: removing index 2 of 3 pages selects page 1, and removing index 1 of 3
			// selects page 0, the page before it.
			boolean isLast = del == oldSize - 1;
			if (isLast) {
				int position = newSize - 1;
				Log.i("WaveFragment", "delete isLast : "
						+ position);
				pager.setCurrentItem(position);
			} else if (del != -1) {
				Log.i("WaveFragment", "delete not Last : "
						+ del);
				pager.setCurrentItem(del - 1);
			} else {
				Log.e("WaveFragment", "@@@");
			}
		}

		int position = pager.getCurrentItem();
		// The info line follows whichever page is now current, including after the moves above.
		WaveView view = waves.get(position);
		WaveData wave = view.getWave();
		if (wave != null) {
			String name = wave.getName();
			infoView.setText(name);
		} else {
			Log.e("WaveFragment", "wave is null");
		}
	}

	@Override
	public void open() {
		Log.i("WaveFragment", "onFragmentSelected");
		super.open();
		// Resets the progress indicator and leaves the device off until onSwitchChanged reports
		// on.
		activity.setCustomProgress(0);
		activity.setDeviceState(false);
	}

	@Override
	public void onSwitchChanged(boolean on) {
		activity.setDeviceState(on);
	}

	@Override
	public void close() {
		Log.i("WaveFragment", "onFragmentUnSelected");
		super.close();
		pauseAllWaves();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {
		// Every page receives the same strength, whether the change came from the user or from
		// code.
		for (int i = 0; i < waves.size(); i++) {
			WaveView waveView = waves.get(i);
			waveView.setStrength(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {

	}

	@Override
	public BaseToyView getToyView() {
		int position = pager.getCurrentItem();
		// The toy view is the page currently shown, so it changes as the user swipes.
		return waves.get(position);
	}

}
