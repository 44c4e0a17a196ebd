/*
 * Per-tick update for AlarmActivity's countdown: logs the remaining time and, when the label
 * exists, writes it there as formatted by Utils.formatDuration.
 */
package com.lorrilor.bletoy;

import android.util.Log;

import com.lorrilor.bletoy.view.util.Utils;

class CountdownTickRunnable implements Runnable {
    final AlarmActivity activity;
    /**
     * Captured when the runnable is created, so run shows this fixed value rather than a live one.
     */
    private final long remaining;

    CountdownTickRunnable(AlarmActivity activity, long remaining) {
        this.activity = activity;
        this.remaining = remaining;
    }

    @Override
    public void run() {
        Log.d("AlarmActivity", "CountDownTimer onTick:" + Utils.formatDuration(remaining));
        if (activity.countdownTips != null) {
            activity.countdownTips.setText(Utils.formatDuration(remaining));
        }
    }
}
