/*
 * Lets the user save the point set drawn in a CustomWaveView as a file in app-private storage. The
 * title bar's save button leads from onClick to savePoints, which opens a name dialog. Its OK
 * listener calls back into savePointsToFile, which either warns and reopens the dialog when the
 * file already exists or hands the write to a FileSaveTask on a new thread. The move button
 * scrolls the view instead.
 */
package com.lorrilor.bletoy.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.view.BaseToyView;
import com.lorrilor.bletoy.view.CustomWaveView;
import com.lorrilor.bletoy.view.util.Utils;

import java.io.File;

public class CustomWaveFragment extends ToyFragment implements View.OnClickListener {

	CustomWaveView waveView;

	View rootView;

	private void savePoints() {
		String points = waveView.getPoints();
		// A null or empty point string ends here with only a log line, so no dialog appears when
		// nothing has been drawn.
		if (points != null && !points.isEmpty()) {
			showSaveDialog(points);
		} else {
			Log.i("CustomWaveFragment", "no point need to save RESULT_CANCELED");
		}

	}

	private void showSaveDialog(final String points) {

		View layout = LayoutInflater.from(activity).inflate(
				R.layout.alert_dialog_text_entry, null);
		final EditText fileNameInput = (EditText) layout.findViewById(R.id.file_name);
		// The listeners get this fragment and the input field, so the typed name is read only when
		// OK is pressed.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.prompt)
				.setMessage(R.string.save_file_name).setView(layout)
				.setPositiveButton(android.R.string.ok, new SaveClickListener(this,points,fileNameInput))
				.setNegativeButton(android.R.string.cancel,new CancelClickListener(this)).create();
		dialog.setOnDismissListener(new DialogDismissListener(this,fileNameInput));

		if (!dialog.isShowing()) {
			// 显示对话框
			dialog.show();

		}
	}

	void savePointsToFile(String points, String fileName) {
		if (points != null && !points.isEmpty()) {

			// The name is checked here rather than in the dialog; an empty name is only logged and
			// the dialog does not reopen.
			if (fileName != null && !fileName.isEmpty()) {
				Log.i("CustomWaveFragment", "savePointsToFile fileName "
						+ fileName + " : " + points);
				File folder = activity.getFilesDir();

				Log.i("CustomWaveFragment", "savePointsToFile externalFile:"
						+ folder.getAbsolutePath());
				String name = Utils.toWaveName(fileName);
				// The stored name comes from Utils.toWaveName, so the existence check uses that
				// converted name, not the raw input.
				String filePath = folder.getAbsolutePath() + "/" + name;
				if (new File(filePath).exists()) {
					Toast.makeText(activity,
							R.string.save_file_exist_warning, Toast.LENGTH_LONG)
							.show();
					// An existing file is never overwritten: after the toast the same points go
					// into a fresh dialog so the user can pick another name.
					showSaveDialog(points);
				} else {
					saveInBackground(name, points);
				}
			} else {
				Log.i("CustomWaveFragment", "file name is null!");
			}
		} else {
			Log.i("CustomWaveFragment", "no point need to save");
		}
	}

	private void saveInBackground(String name, String points) {

		// The write runs off the UI thread, so this method returns before the file exists.
		new Thread(new FileSaveTask(this,name,points)).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so waveView is null only before the
		// first one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.custom_wave, null);
			waveView = (CustomWaveView) rootView
					.findViewById(R.id.custom_wave);
		}
		return rootView;
	}

	@Override
	public void open() {
		Log.i("CustomWaveFragment", "onFragmentSelected");
		activity.showTitleBarButtons(true);
		View moveButton = activity.getTitleBarButtons().findViewById(
				R.id.move);
		View saveButton = activity.getTitleBarButtons().findViewById(
				R.id.save);
		// Listeners are set again on every open, so the activity's title-bar buttons reach this
		// fragment while it is selected.
		moveButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		super.open();
		activity.setDeviceState(false);

	}

	@Override
	public void close() {
		Log.i("CustomWaveFragment", "onFragmentUnSelected");
		activity.showTitleBarButtons(false);
		super.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			savePoints();
			break;
		case R.id.move:
			waveView.scroll();
			break;
		default:
			break;
		}
	}

	@Override
	public BaseToyView getToyView() {
		return waveView;
	}

}
