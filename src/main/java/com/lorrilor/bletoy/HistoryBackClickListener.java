/*
 * Forwards a click to HistoryActivity.onBackPressed, so the back button behaves like the system
 * Back key.
 */
package com.lorrilor.bletoy;

import android.view.View;

class HistoryBackClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    HistoryBackClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
