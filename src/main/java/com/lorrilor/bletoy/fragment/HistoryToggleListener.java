/*
 * Handles taps on the history toggle of a settings row: it flips the view's selected state, stores
 * the new value as "store_history" in the shared preferences named after the package, and on
 * switching off starts ClearHistoryTask on a new thread.
 */
package com.lorrilor.bletoy.fragment;

import android.content.Context;
import android.view.View;

class HistoryToggleListener implements View.OnClickListener {
    final SettingAdapter adapter;

    HistoryToggleListener(SettingAdapter settingAdapter) {
        this.adapter = settingAdapter;
    }

    @Override
    public void onClick(View view) {
        // The selected state is the current setting, so a tap on a selected view turns storing
        // off.
        boolean historyStored = !view.isSelected();
        this.adapter.fragment.getActivity().getSharedPreferences(this.adapter.fragment.getActivity().getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("store_history", historyStored).apply();
        view.setSelected(historyStored);
        if (!historyStored) {
            // The delete runs off the UI thread; the preference and the view are already updated
            // before it starts.
            new Thread(new ClearHistoryTask(this)).start();
        }
    }
}
