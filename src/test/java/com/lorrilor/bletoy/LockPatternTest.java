/*
 * Drives the pattern lock screen by touch events on its nine-dot grid, then checks what it shows,
 * what it stores in prefs_lock and where it leads. openFromSecurityRow reaches the lock screen
 * from the settings security row with lock mode -101. MainActivity starts it with mode -100 once a
 * pattern and the open flag are stored. draw turns a string of dot numbers into one down event,
 * moves and one up event. securityToggle reads the security row's toggle. Each test writes the
 * preferences before it builds the screens that read them.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilor.bletoy.view.LockPattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {
    /**
     * Position of the security row in the settings list, also used to find the row's child view.
     */
    static final int SECURITY = 5;
    /**
     * Assigned by openFromSecurityRow and read by settingsList, so a screen must be opened first.
     */
    SettingActivity settings;

    /**
     * The file where the lock screen keeps key_pwd and key_is_lock_open; tests write it before
     * opening screens and read it after drawing.
     */
    SharedPreferences lock() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_lock", Context.MODE_PRIVATE);
    }

    ListView settingsList() {
        return ((ListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_setting)).getListView();
    }

    /**
     * The security row may lie below the visible rows. If so, the list scrolls by one height and
     * the looper idles so the new rows get laid out. The child index is the position minus the
     * first visible position, because a ListView holds children only for visible rows.
     */
    boolean securityToggle() {
        ListView list = settingsList();
        if (list.getLastVisiblePosition() < SECURITY) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(SECURITY - list.getFirstVisiblePosition()).findViewById(R.id.history_ctrl).isSelected();
    }

    LockPatternActivity openFromSecurityRow() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The security row must start the lock screen for a result, with request code 16 and lock
        // mode -101.
        settingsList().performItemClick(null, SECURITY, SECURITY);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(16, request.requestCode);
        assertEquals(-101, request.intent.getIntExtra("extra_lock_mode", 0));
        // The lock screen is built from the very intent settings sent, so it reads the same mode
        // extra.
        return Robolectric.buildActivity(LockPatternActivity.class, request.intent).setup().get();
    }

    // the finger goes down on the first dot and through the others, numbered 1 to 9 row by row
    static void draw(Activity activity, String dots) {
        LockPattern grid = (LockPattern) activity.findViewById(R.id.lockPattern9);
        // The grid is taken as a square of three-by-three cells centred in the view: a cell is a
        // third of the shorter side and the margins split the rest. For example, a 900×1200 view
        // gives 300-pixel cells, left 0 and top 150.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - cell * 3) / 2, top = (grid.getHeight() - cell * 3) / 2;
        float x = 0, y = 0;
        for (int i = 0; i < dots.length(); i++) {
            // Dot 1 is index 0. The column is the index mod 3 and the row is the index divided by
            // 3, and each touch lands on the cell centre. With 300-pixel cells, dot 5 (index 4) is
            // at left+450, top+450.
            int dot = dots.charAt(i) - '1';
            x = left + cell * (dot % 3 + 0.5f);
            y = top + cell * (dot / 3 + 0.5f);
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event is sent where the last dot was, since x and y keep its centre.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_lockpattern)).getText().toString();
    }

    @Test
    public void newPatternEnteredTwiceIsStoredAndTheListShowsTheLock() {
        LockPatternActivity lockScreen = openFromSecurityRow();
        assertEquals(lockScreen.getString(R.string.header_newstr), title(lockScreen));
        // With no pattern stored, the security toggle starts off.
        assertFalse(securityToggle());
        // The first drawing only moves the header to the repeat prompt; a different second drawing
        // is refused with the mismatch toast.
        draw(lockScreen, "1235");
        assertEquals(lockScreen.getString(R.string.header_str_repeat), title(lockScreen));
        draw(lockScreen, "1236");
        assertEquals(lockScreen.getString(R.string.waring_pwd_dismatch), ShadowToast.getTextOfLatestToast());
        // A drawing that matches the first is accepted and saved as its dot numbers, here 1235.
        draw(lockScreen, "1235");
        assertEquals(lockScreen.getString(R.string.pwd_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1235", lock().getString("key_pwd", null));
        assertTrue(lockScreen.isFinishing());

        // The finished lock screen's result is handed to settings by hand. The looper then idles
        // so the list redraws, after which the toggle reads on.
        shadowOf(settings).receiveResult(new Intent(settings, LockPatternActivity.class), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(securityToggle());
    }

    @Test
    public void patternShorterThanTheMinimumIsRefusedAndCleared() throws Exception {
        LockPatternActivity lockScreen = openFromSecurityRow();
        // Three dots are below the minimum. The result is the short-pattern toast, the header
        // stays on new pattern, and the view still holds the three linked dots.
        draw(lockScreen, "147");
        assertEquals(lockScreen.getString(R.string.waring_pwd_short), ShadowToast.getTextOfLatestToast());
        assertEquals(lockScreen.getString(R.string.header_newstr), title(lockScreen));
        List<?> linked = ReflectionHelpers.getField(lockScreen.findViewById(R.id.lockPattern9), "linked");
        assertEquals(3, linked.size());
        // The dots clear later, so the view's linked list is polled in 10 ms sleeps of real time,
        // for up to about three seconds.
        for (int i = 0; i < 300 && !linked.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(linked.isEmpty());
    }

    @Test
    public void storedPatternIsRemovedByEnteringIt() {
        // A stored pattern with the open flag makes the security toggle read on, and the screen
        // asks for the existing pattern.
        lock().edit().putString("key_pwd", "1235").putBoolean("key_is_lock_open", true).commit();
        LockPatternActivity lockScreen = openFromSecurityRow();
        assertTrue(securityToggle());
        assertEquals(lockScreen.getString(R.string.header_str), title(lockScreen));
        // A wrong pattern gives the error toast and leaves the screen open.
        draw(lockScreen, "9875");
        assertEquals(lockScreen.getString(R.string.waring_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(lockScreen.isFinishing());
        // Entering the stored pattern turns the lock off: the result is RESULT_OK, the flag
        // becomes false and key_pwd is removed altogether.
        draw(lockScreen, "1235");
        assertTrue(lockScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lockScreen).getResultCode());
        assertFalse(lock().getBoolean("key_is_lock_open", true));
        assertFalse(lock().contains("key_pwd"));
    }

    @Test
    public void appStartsThroughTheLockScreenWhenAPatternIsSet() {
        // With a pattern stored, the start screen goes to the lock screen with mode -100. The two
        // seconds of idling let its scheduled start run.
        lock().edit().putString("key_pwd", "1235").putBoolean("key_is_lock_open", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockPatternActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(-100, intent.getIntExtra("extra_lock_mode", 0));
        LockPatternActivity lockScreen = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();

        // A wrong pattern gives the error toast, and the grid is already empty right after it,
        // unlike the short pattern, which stays linked for a while.
        draw(lockScreen, "1478");
        assertEquals(lockScreen.getString(R.string.waring_pwd_error), ShadowToast.getTextOfLatestToast());
        assertTrue(((List<?>) ReflectionHelpers.getField(lockScreen.findViewById(R.id.lockPattern9), "linked")).isEmpty());
        draw(lockScreen, "1235");
        // The right pattern moves on to the toy screen and finishes the lock screen.
        assertEquals(BtToyActivity.class.getName(), shadowOf(lockScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lockScreen.isFinishing());
    }
}
