/*
 * Base class for the app's screens that applies a Locale to the resources' configuration. On each
 * creation it reads a serialized Locale from the private file key_cache_locale and applies it
 * without a restart. Subclasses should therefore call super.onCreate before inflating layouts.
 * switchLanguage with restart also hands the locale to BttoyApp.setLocale and relaunches
 * MainActivity in a cleared task.
 */
package com.lorrilor.bletoy;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ObjectInputStream;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {
    // Applies the locale; with restart set, the app is reopened from the welcome screen.
    public void switchLanguage(Locale locale, boolean restart) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // A null locale falls back to the JVM default from Locale.getDefault() instead of leaving
        // the configuration unchanged.
        if (locale == null) {
            Log.w("BaseActivity", "switch to default language en");
            configuration.locale = Locale.getDefault();
        } else {
            Log.w("BaseActivity", "switch to language:" + locale.getLanguage());
            configuration.locale = locale;
        }
        // Resource lookups use the new locale only after updateConfiguration; views already
        // inflated keep their text until they are recreated.
        resources.updateConfiguration(configuration, displayMetrics);
        if (restart) {
            ((BttoyApp) getApplicationContext()).setLocale(locale);
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK discards every activity in the current task, so
            // the UI is rebuilt under the new locale starting from the welcome screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.i("BaseActivity", "onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The locale BttoyApp.saveLocale wrote applies before the screen builds its views; without
        // the file the language stays as it is.
        try (ObjectInputStream ois = new ObjectInputStream(openFileInput("key_cache_locale"))) {
            // A missing file, an unreadable stream or a stored object that is not a Locale
            // (ClassCastException) all land in the catch below.
            switchLanguage((Locale) ois.readObject(), false);
        } catch (Exception e) {
            Log.i("BaseActivity", "no saved language");
        }
    }
}
