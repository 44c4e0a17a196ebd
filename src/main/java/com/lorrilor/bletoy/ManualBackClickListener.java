/*
 * Forwards a click to ManualActivity.onBackPressed, so the back button behaves like the system
 * Back key.
 */
package com.lorrilor.bletoy;

import android.view.View;

class ManualBackClickListener implements View.OnClickListener {
    final ManualActivity activity;

    ManualBackClickListener(ManualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
