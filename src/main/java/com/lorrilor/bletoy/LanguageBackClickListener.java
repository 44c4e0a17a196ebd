/*
 * Forwards a click to LanguageActivity.onBackPressed, so the back button behaves like the system
 * Back key.
 */
package com.lorrilor.bletoy;

import android.view.View;

class LanguageBackClickListener implements View.OnClickListener {
    final LanguageActivity activity;

    LanguageBackClickListener(LanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
