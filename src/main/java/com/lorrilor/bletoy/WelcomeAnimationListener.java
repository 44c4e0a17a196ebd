/*
 * When the welcome fade ends, either opens BtToyActivity directly or, if key_is_lock_open is true
 * in prefs_lock, opens LockPatternActivity in mode -100 first. In both cases MainActivity then
 * finishes.
 */
package com.lorrilor.bletoy;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;

class WelcomeAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    WelcomeAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.getSharedPreferences("prefs_lock", Context.MODE_PRIVATE).getBoolean("key_is_lock_open", false)) {
            // the pattern has to be entered before the main screen opens
            Intent intent = new Intent(activity, BtToyActivity.class);
            Intent lockIntent = new Intent(activity, LockPatternActivity.class);
            lockIntent.putExtra("extra_lock_mode", -100);
            // An Intent is Parcelable, so it travels as an extra and the lock screen starts it
            // only after a correct pattern.
            lockIntent.putExtra("extra_pending_intent", intent);
            activity.startActivity(lockIntent);
        } else {
            Intent intent = new Intent(activity, BtToyActivity.class);
            activity.startActivity(intent);
        }
        // Finishing drops the welcome screen from the back stack, so Back from the next screen
        // does not return to it.
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
