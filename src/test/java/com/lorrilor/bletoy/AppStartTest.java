/*
 * Starts the launcher activity, advances the main looper and checks that it starts BtToyActivity.
 * It then builds that activity from the captured intent, waits until its pager has loaded the
 * built-in waves, and checks the count and the shown wave's name.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void welcomeHandsOverToToyScreenShowingBuiltInWaves() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // idleFor runs every task posted within two seconds of looper time, and the hand-over is
        // expected to happen inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BtToyActivity.class.getName(), next.getComponent().getClassName());

        BtToyActivity toy = Robolectric.buildActivity(BtToyActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) toy.findViewById(R.id.viewpager);
        // The adapter is filled from other threads, so the loop polls for up to about two seconds
        // (100 rounds of 20 ms) and idles the looper each round so that posted results are
        // applied.
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // three waves in assets/wave and one in assets/kegal
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Pulse", ((TextView) toy.findViewById(R.id.wave_info)).getText().toString());
    }
}
