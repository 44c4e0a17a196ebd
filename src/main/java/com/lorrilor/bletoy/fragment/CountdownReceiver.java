/*
 * Forwards a broadcast whose action is "countdown_finish", compared ignoring case, to the owning
 * ToyFragment's onCountdownFinish(); ToyFragment registers it in onCreate() and unregisters it in
 * onDestroy().
 */
package com.lorrilor.bletoy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CountdownReceiver extends BroadcastReceiver {
    final ToyFragment fragment;

    CountdownReceiver(ToyFragment toyFragment) {
        this.fragment = toyFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("countdown_finish".equalsIgnoreCase(intent.getAction())) {
            fragment.onCountdownFinish();
        }
    }
}
