/*
 * Settings screen whose content comes from the SettingFrament fragment in its layout. The header
 * shows the more string, and the back button acts like the Back key.
 */
package com.lorrilor.bletoy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrilor.bletoy.fragment.SettingFrament;

public class SettingActivity extends BaseActivity {
    ImageButton backButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The super call lets FragmentActivity pass results on to its fragments.
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply to request code 16 refreshes the fragment; other results pass
        // through super alone.
        if (resultCode == RESULT_OK && requestCode == 16) {
            ((SettingFrament) getSupportFragmentManager().findFragmentById(R.id.fragment_setting)).updateContent();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title)).setText(R.string.more);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new SettingBackClickListener(this));
    }
}
