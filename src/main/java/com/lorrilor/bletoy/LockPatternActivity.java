/*
 * Shows a LockPattern view and interprets each finished pattern according to the int extra
 * extra_lock_mode. The pattern is stored, as the string the view reports, in the private
 * prefs_lock preferences under key_pwd, and key_is_lock_open records whether a lock is active.
 * onCreate prepares the views, fields and preferences, then attaches LockPatternCompleteListener.
 * That listener reads this activity's package-private fields and calls confirmNewPassword while a
 * new pattern is being set.
 */
package com.lorrilor.bletoy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilor.bletoy.view.LockPattern;

public class LockPatternActivity extends BaseActivity {
    LockPattern lockPattern;
    SharedPreferences prefs;
    /**
     * -100 unlocks and forwards to a pending intent, -101 sets or removes the pattern, and -1
     * means the extra was absent.
     */
    int lockMode;
    private TextView titleView;
    /**
     * First entry of a new pattern; it stays null until the user has drawn the pattern once.
     */
    private String firstPassword;
    /**
     * The listener sets this on a match while removing the lock and clears it on a failed unlock.
     */
    boolean passwordMatched;
    /**
     * True in mode -101 when no lock is active, so completed patterns go to confirmNewPassword
     * instead of being checked against key_pwd.
     */
    boolean isSettingNew;

    // First input is remembered, the second one has to repeat it before it is saved.
    final void confirmNewPassword(String password) {
        // On the first call the input is only stored and the title asks for a repeat; nothing is
        // written yet.
        if (this.firstPassword == null) {
            this.firstPassword = password;
            titleView.setText(R.string.header_str_repeat);
        } else if (this.firstPassword.equals(password)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("key_pwd", password);
            editor.putBoolean("key_is_lock_open", true);
            editor.apply();
            Toast.makeText(this, R.string.pwd_set_success, Toast.LENGTH_SHORT).show();
            // RESULT_OK tells the calling activity that the stored lock changed.
            setResult(RESULT_OK);
            finish();
        } else {
            // Only the drawing is reset below; the first entry survives.
            Toast.makeText(this, R.string.waring_pwd_dismatch, Toast.LENGTH_SHORT).show();
            lockPattern.reset();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        lockMode = getIntent().getIntExtra("extra_lock_mode", -1);
        // Without the mode extra the screen closes before any view is set up, so no listener is
        // ever attached.
        if (lockMode == -1) {
            Log.e("LockPatternActivity", "lock mode error!!!");
            finish();
        } else {
            // Android requires requestWindowFeature to be called before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_lockpattern);
            titleView = (TextView) findViewById(R.id.title_lockpattern);
            prefs = getSharedPreferences("prefs_lock", MODE_PRIVATE);
            lockPattern = (LockPattern) findViewById(R.id.lockPattern9);
            // -101: set a new pattern, or remove the existing one
            if (lockMode == -101) {
                if (prefs.getBoolean("key_is_lock_open", false)) {
                    isSettingNew = false;
                    titleView.setText(R.string.header_str);
                } else {
                    isSettingNew = true;
                    titleView.setText(R.string.header_newstr);
                }
            }
            // Both are reset on every creation, so a recreated screen begins a fresh entry.
            firstPassword = null;
            passwordMatched = false;
            lockPattern.setOnCompleteListener(new LockPatternCompleteListener(this));
        }
    }
}
