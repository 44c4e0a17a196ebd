/*
 * Forwards a click to RecommendActivity.onBackPressed, so the back button behaves like the system
 * Back key.
 */
package com.lorrilor.bletoy;

import android.view.View;

class RecommendBackClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    RecommendBackClickListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
