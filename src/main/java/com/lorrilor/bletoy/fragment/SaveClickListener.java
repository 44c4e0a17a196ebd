/*
 * Handles the save dialog's OK button by passing the captured points and the typed file name to
 * CustomWaveFragment.savePointsToFile, which does all the checking.
 */
package com.lorrilor.bletoy.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveClickListener implements DialogInterface.OnClickListener{
	final CustomWaveFragment fragment;
	private final String points;
	private final EditText fileNameInput;
	SaveClickListener(CustomWaveFragment f,String p,EditText e){
		fragment = f;
		points = p;
		fileNameInput = e;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is read at click time, so it is what the user typed into the dialog.
		fragment.savePointsToFile(points,fileNameInput.getText().toString());
	}
	
}
