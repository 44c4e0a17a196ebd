/*
 * Fills the about layout once in onCreate and reads the version name from the package manager for
 * the app's own package; nothing on the screen changes after that.
 */
package com.lorrilor.bletoy;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * A titled screen showing the app's name and version; its back button is handled by
 * AboutBackClickListener.
 */
public class AboutActivity extends BaseActivity {
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_about);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new AboutBackClickListener(this));
        // If the package lookup throws, version stays empty, so the label shows only the app name
        // and a trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + version);
    }
}
