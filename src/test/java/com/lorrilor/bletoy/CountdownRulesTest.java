/*
 * Checks the duration formatting and minute conversion in Utils, and the tick and finish callbacks
 * of CountdownTimer, driven by advancing Robolectric's main looper. Recorder keeps every tick
 * value and counts finishes.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrilor.bletoy.view.util.CountdownListener;
import com.lorrilor.bletoy.view.util.CountdownTimer;
import com.lorrilor.bletoy.view.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CountdownRulesTest {

    static class Recorder implements CountdownListener {
        List<Long> ticks = new ArrayList<>();
        int finishes;

        @Override
        public void onTick(long millisUntilFinished) {
            ticks.add(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    }

    @Test
    public void durationsShowAsMinutesAndSecondsWithHoursWhenThereAreAny() {
        // Minutes and seconds always have two digits, and hours appear only when non-zero, e.g.
        // 3665000 ms is 1 h 1 min 5 s and shows as 01:01:05.
        assertEquals("00:00", Utils.formatDuration(0));
        assertEquals("05:00", Utils.formatDuration(300000));
        assertEquals("29:59", Utils.formatDuration(1799000));
        assertEquals("01:01:05", Utils.formatDuration(3665000));
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone with a half-hour offset must not change the result; the finally block
            // restores the old default zone for later tests.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("05:00", Utils.formatDuration(300000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 119999 ms is just under two minutes and gives 1, so the conversion truncates.
        assertEquals(1, Utils.toMinutes(119999));
    }

    @Test
    public void timerTicksEachIntervalThenFinishesOnce() {
        Recorder recorder = new Recorder();
        CountdownTimer timer = new CountdownTimer(1000);
        timer.setListener(recorder);
        timer.setMillisInFuture(2500);
        timer.start();
        assertTrue(timer.isRunning());
        // Five seconds of looper time is well past the 2500 ms run, so the finish has happened by
        // the time of the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // ticks at 2500 and 1500 left; under one interval left it only waits
        assertEquals(2, recorder.ticks.size());
        assertEquals(1, recorder.finishes);
        assertFalse(timer.isRunning());
    }

    @Test
    public void timerWithNothingLeftFinishesAtOnceAndCancelEndsTheTicks() {
        Recorder recorder = new Recorder();
        CountdownTimer timer = new CountdownTimer(1000);
        timer.setListener(recorder);
        // No time was set, so nothing is left: start finishes at once without a tick.
        timer.start();
        assertEquals(1, recorder.finishes);

        timer.setMillisInFuture(10000);
        timer.start();
        // 1500 ms into a 10 s run gives ticks at 10000 and 9000 ms left. After cancel, twenty more
        // seconds bring no tick and no second finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, recorder.ticks.size());
        assertEquals(1, recorder.finishes);
    }
}
