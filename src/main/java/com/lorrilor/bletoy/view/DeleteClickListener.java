/*
 * Dialog click handler for a WaveView: whatever button was pressed, a non-null enabled wave is
 * handed to the view's startWaveThread, and a disabled one only gets a short warning toast.
 */
package com.lorrilor.bletoy.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lorrilor.bletoy.R;

class DeleteClickListener implements DialogInterface.OnClickListener {
	final WaveView view;

	DeleteClickListener(WaveView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (view.wave != null) {
			if (view.wave.isEnabled()) {
				view.startWaveThread(view.wave);
			} else {
				Toast.makeText(view.context, R.string.wave_delete_warning,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
