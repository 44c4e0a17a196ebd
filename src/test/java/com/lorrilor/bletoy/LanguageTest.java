/*
 * Checks that a language picked in settings changes the text of the app's screens, is still used
 * when the app later starts in the phone's own language, and can be switched back. pick drives the
 * settings list into the language list and takes the restart intent the pick sends. throughWelcome
 * carries that intent through MainActivity to the toy screen. firstTab reads the first bottom-bar
 * label as the sign of the active language. The test calls throughWelcome on its own once, to show
 * that the stored choice decides the language.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Row positions: ENGLISH and GERMAN are rows of the nine-row language list, and LANGUAGE is
     * the row of the settings list that opens that list.
     */
    static final int ENGLISH = 1, GERMAN = 4, LANGUAGE = 6;

    // picks a language in the list opened from the settings, and follows the restart to the toy screen
    BtToyActivity pick(int language) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView rows = ((ListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_setting)).getListView();
        // Only the position matters here, so the settings row is clicked with no view, giving
        // LANGUAGE as both position and id.
        rows.performItemClick(null, LANGUAGE, LANGUAGE);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        ListView list = ((ListFragment) languages.getSupportFragmentManager().findFragmentById(R.id.fragment_language)).getListView();
        // The German row is checked by its label before the click, so a reordered list fails here
        // instead of silently picking the wrong language.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("German (Deutsch)", ((TextView) list.getChildAt(GERMAN)).getText().toString());
        // The child index can serve as the list position because the freshly built list starts at
        // position 0.
        list.performItemClick(list.getChildAt(language), language, language);
        assertTrue(languages.isFinishing());
        Intent welcome = shadowOf(languages).getNextStartedActivity();
        // the old screens go with the restart
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
        return throughWelcome(welcome);
    }

    /**
     * Builds MainActivity from the intent and runs two seconds of its posted main-looper work. The
     * next start is read from the application's shadow, not from an activity, and BtToyActivity is
     * built from that intent.
     */
    static BtToyActivity throughWelcome(Intent welcome) {
        assertEquals(MainActivity.class.getName(), welcome.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, welcome).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BtToyActivity.class, toy).setup().get();
    }

    static String firstTab(Activity toy) {
        return ((TextView) ((ViewGroup) toy.findViewById(R.id.bottom_bar)).getChildAt(0)).getText().toString();
    }

    @Test
    public void chosenLanguageShowsOnEveryScreenAndIsKept() {
        BtToyActivity toy = pick(GERMAN);
        assertEquals("Wellen", firstTab(toy));
        // A settings screen built afresh after the pick also shows German, both in its title and
        // in its first row, so the choice is not tied to the screen that made it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Einstellungen", ((TextView) settings.findViewById(R.id.title)).getText().toString());
        ListView rows = ((ListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_setting)).getListView();
        assertEquals("Produkte", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // the app started again later, in the phone's own language
        RuntimeEnvironment.setQualifiers("en");
        // With the qualifiers set back to en, the resources give the English word. The next line
        // still finds the toy screen in German, so the picked language comes from stored state and
        // not from the configuration.
        assertEquals("Waves", RuntimeEnvironment.getApplication().getString(R.string.bottom_sliding));
        assertEquals("Wellen", firstTab(throughWelcome(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))));

        // Picking English again brings the English label back.
        assertEquals("Waves", firstTab(pick(ENGLISH)));
    }
}
