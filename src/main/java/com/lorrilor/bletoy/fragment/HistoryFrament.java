/*
 * Shows device connection history as a list. A CursorLoader reads name and connection time rows
 * from DeviceContract.deviceUri, and each row's title and detail text are bound to them. The
 * ToyControl methods only log or do nothing, and isOpen always reports false.
 */
package com.lorrilor.bletoy.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.widget.SimpleCursorAdapter;

import com.lorrilor.bletoy.DeviceContract;
import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.ToyControl;

public class HistoryFrament extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, ToyControl {

	SimpleCursorAdapter adapter;

	/**
	 * "_id" is required by the cursor adapter; the other two columns are the ones bound to the row
	 * views.
	 */
	static final String[] PROJECTION = new String[] {
			"_id",
			"device_name",
			"device_conn_time", };
	Activity activity;

	@Override
	public void setMode(int mode) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(getActivity(),
				DeviceContract.deviceUri, PROJECTION, null, null, null);
		// Content changes reload the list at most once every 2000 ms.
		loader.setUpdateThrottle(2000L);
		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	
		adapter.swapCursor(cursor);
		// The empty text is set after the cursor is swapped in, and only when there are no rows.
		if (cursor == null || cursor.getCount() == 0){
			setEmptyText(activity.getResources().getString(
					R.string.no_history));
		}
		// Animates the list in when the fragment is resumed, otherwise shows it at once.
		if(isResumed()){
			setListShown(true);
		}else{
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void open() {
		Log.i("HistoryFrament", "onFragmentSelected");

	}

	@Override
	public void close() {
		Log.i("HistoryFrament", "onFragmentUnSelected");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public boolean isOpen() {
		return false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (adapter == null) {
			// Created once with no cursor and flags 0. Rows arrive later through onLoadFinished,
			// and the loader, not the adapter, watches for changes.
			adapter = new SimpleCursorAdapter(getActivity(),
					R.layout.history_item, null,
					new String[] { "device_name", "device_conn_time" },
					new int[] { R.id.title, R.id.detail_info },
					0);
		}

		getListView().setDivider(
				getResources().getDrawable(
						R.color.light_grey));
		getListView().setDividerHeight(3);

		setListAdapter(adapter);
		// Loader id 0 is reused if it already exists, so a recreated view gets the loader's
		// current data.
		getLoaderManager().initLoader(0, null, this);
	}
}
