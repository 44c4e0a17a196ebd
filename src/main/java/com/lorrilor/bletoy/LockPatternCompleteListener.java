/*
 * Receives results from the LockPattern view and acts on them according to the owning activity's
 * lockMode. In mode -100, a pattern equal to key_pwd starts the Intent carried as
 * extra_pending_intent and closes the lock screen. In mode -101 the pattern either goes to
 * confirmNewPassword or, on a match, deletes the stored pattern and reports RESULT_OK. A wrong
 * pattern shows a toast and clears the drawing.
 */
package com.lorrilor.bletoy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorrilor.bletoy.view.OnCompleteListener;

class LockPatternCompleteListener implements OnCompleteListener {
    final LockPatternActivity activity;

    LockPatternCompleteListener(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTooShort(int length) {
        // The minimum length is enforced by the view; the length passed in is not used.
        Toast.makeText(activity, R.string.waring_pwd_short, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(String password) {
        // -100: unlock the app, then continue to the pending activity
        if (activity.lockMode == -100) {
            // The drawing is cleared on failure so the user can retry without closing the screen.
            if (activity.prefs.getString("key_pwd", "").equals(password)) {
                Intent pendingIntent = activity.getIntent().getParcelableExtra("extra_pending_intent");
                activity.startActivity(pendingIntent);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.waring_pwd_error, Toast.LENGTH_SHORT).show();
                activity.lockPattern.reset();
                activity.passwordMatched = false;
            }
        } else if (activity.lockMode == -101) {
            if (activity.isSettingNew) {
                activity.confirmNewPassword(password);
            } else if (activity.prefs.getString("key_pwd", "").equals(password)) {
                // correct pattern entered: the lock is removed
                activity.passwordMatched = true;
                SharedPreferences.Editor editor = activity.prefs.edit();
                // Removing key_pwd and clearing key_is_lock_open together means the welcome screen
                // no longer routes through the lock screen.
                editor.remove("key_pwd");
                editor.putBoolean("key_is_lock_open", false);
                editor.apply();
                activity.setResult(LockPatternActivity.RESULT_OK);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.waring_pwd_error, Toast.LENGTH_SHORT).show();
                activity.lockPattern.reset();
            }
        }
    }
}
