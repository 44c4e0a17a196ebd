/*
 * Asks the content resolver to delete at DeviceContract.deviceUri with no selection or arguments;
 * HistoryToggleListener starts it on a new thread when history storing is switched off.
 */
package com.lorrilor.bletoy.fragment;

import com.lorrilor.bletoy.DeviceContract;

class ClearHistoryTask implements Runnable {
    final HistoryToggleListener listener;

    ClearHistoryTask(HistoryToggleListener historyToggleListener) {
        this.listener = historyToggleListener;
    }

    @Override
    public void run() {
        // Reaches the activity through listener, adapter and fragment, so the fragment must still
        // be attached when the thread runs.
        this.listener.adapter.fragment.getActivity().getContentResolver().
                delete(DeviceContract.deviceUri, null, null);
    }
}
