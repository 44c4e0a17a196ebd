/*
 * Forwards a click to AboutActivity.onBackPressed, so the on-screen back button acts like the
 * system Back key.
 */
package com.lorrilor.bletoy;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
