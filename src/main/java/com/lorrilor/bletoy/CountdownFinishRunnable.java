/*
 * Runs when AlarmActivity's countdown ends. It shows a zero duration in the countdown label if
 * that label exists, passes message -2 for the application's handler to
 * Utils.sendEmptyMessageOnce, and broadcasts the countdown_finish action.
 */
package com.lorrilor.bletoy;

import android.content.Intent;
import android.util.Log;

import com.lorrilor.bletoy.view.util.Utils;

class CountdownFinishRunnable implements Runnable {
    final AlarmActivity activity;

    CountdownFinishRunnable(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.w("AlarmActivity", "CountDownTimer finish");
        if (activity.countdownTips != null) {
            activity.countdownTips.setText(Utils.formatDuration(0L));
        }
        Utils.sendEmptyMessageOnce(((BttoyApp) activity.getApplication()).getHandler(), -2);
        activity.sendBroadcast(new Intent("countdown_finish"));
    }
}
