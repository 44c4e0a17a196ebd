/*
 * Forwards a click to SettingActivity.onBackPressed, so the back button behaves like the system
 * Back key.
 */
package com.lorrilor.bletoy;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
