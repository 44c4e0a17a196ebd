/*
 * Goes through each entry of the settings list and the screen it opens: products, the countdown
 * alarm, connection history, the homepage, the manual, the toggles and about. Before each test the
 * service types are reset through ToyTest.freshProcess. A test opens SettingActivity, taps a row
 * by position and builds the screen the recorded intent names, after checking its class. waitUntil
 * and tapCountdownBox poll with real sleeps and main-looper idling, for results that a single idle
 * does not bring. texts collects the text of every shown TextView under a view, so a message can
 * be found without its id.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilor.bletoy.fragment.ToyFragment;
import com.lorrilor.bletoy.view.ComboSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Row positions in the eight-row settings list; position 6 is the language row, which is not
     * used here.
     */
    static final int PRODUCTS = 0, ALARM = 1, HISTORY = 2, HOMEPAGE = 3, MANUAL = 4, SECURITY = 5, ABOUT = 7;
    /**
     * Assigned by openSettings and read by row and tapRow, so a settings screen must be opened
     * before those are used.
     */
    SettingActivity settings;

    @Before
    public void setUp() {
        // Clears every ServiceType's started and bound flags before each test, so no test sees
        // flags left by an earlier one.
        ToyTest.freshProcess();
    }

    void openSettings() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Works for any of the app's screens whose list sits in a ListFragment under the given id,
     * through the cast to BaseActivity.
     */
    ListView list(Activity activity, int fragmentId) {
        return ((ListFragment) ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(fragmentId))
                .getListView();
    }

    /**
     * Maps a list position to its child view, which exists only while the row is visible; a
     * position outside the visible range gives null.
     */
    View row(int position) {
        ListView list = list(settings, R.id.fragment_setting);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Clicks with the row's view, so a handler that reads the view gets one. Returns the intent
     * that settings started, or null if the click started nothing.
     */
    Intent tapRow(int position) {
        ListView list = list(settings, R.id.fragment_setting);
        list.performItemClick(row(position), position, position);
        return shadowOf(settings).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // buildActivity would build type whatever the intent names, so the intent's target is
        // checked first, and a row opening the wrong screen fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and idling the main looper each round, about three
     * seconds in all. It then checks the condition once more, so a timeout fails the test.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    // taps the countdown's box and waits until it shows the countdown running or not
    static View tapCountdownBox(AlarmActivity alarm, boolean running) throws Exception {
        View box = alarm.findViewById(R.id.countdown_check_box);
        box.performClick();
        // The box is polled instead of checked at once, because the countdown's start or stop may
        // show in it only after later work.
        waitUntil(() -> box.isSelected() == running);
        return box;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensTheListOfSettings() {
        // The menu on the toy screen opens settings, whose list has eight rows; the countdown row
        // is found by its English label.
        BtToyActivity toy = Robolectric.buildActivity(BtToyActivity.class).setup().get();
        toy.findViewById(R.id.menu).performClick();
        settings = open(SettingActivity.class, shadowOf(toy).getNextStartedActivity());
        assertEquals(settings.getString(R.string.more), text(settings, R.id.title));
        ListView list = list(settings, R.id.fragment_setting);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Countdown", ((TextView) row(ALARM).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void alarmCountsDownThenStopsTheToyScreensModes() throws Exception {
        ToyStandIn toyStandIn = new ToyStandIn(RuntimeEnvironment.getApplication());
        BtToyActivity toy = Robolectric.buildActivity(BtToyActivity.class).setup().get();
        ToyFragment waves = (ToyFragment) toy.getSupportFragmentManager().findFragmentById(R.id.fragment_wave);
        // Waits up to about three seconds, calling respond each round, until the screen's
        // connection reports connected and the wave fragment has its view, so the alarm has a
        // running mode to stop.
        for (int i = 0; i < 300 && !(toy.bluetoothConnection != null && toy.bluetoothConnection.isConnected()
                && waves.getToyView() != null); i++) {
            toyStandIn.respond();
            Thread.sleep(10);
        }
        waves.getToyView().performClick();
        openSettings();
        AlarmActivity alarm = open(AlarmActivity.class, tapRow(ALARM));
        assertEquals("01:00", text(alarm, R.id.countdown_tips));

        // the fifth of the thirty dots is five minutes
        ComboSeekBar bar = (ComboSeekBar) alarm.findViewById(R.id.sleep_time_seekbar);
        // The bar's 30 dots span the width inside the padding with 29 gaps, so the fifth dot sits
        // 4/29 of the way along; 3 pixels are added. With 20 pixels of padding on each side and a
        // width of 620, x = 20 + 580·4/29 + 3 = 103.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 4 / 29f + 3;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2, 0));
        assertEquals("05:00", text(alarm, R.id.countdown_tips));

        // Starting the countdown posts a notification whose id is alarm_service_started and shows
        // that string as a toast.
        View box = tapCountdownBox(alarm, true);
        NotificationManager notifications = (NotificationManager) alarm.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(R.string.alarm_service_started));
        assertTrue(ShadowToast.showedToast(alarm.getString(R.string.alarm_service_started)));
        // Three seconds of looper time take 05:00 to 04:57, so the countdown ticks on main-looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("04:57", text(alarm, R.id.countdown_tips));

        // Frames are cleared here, so the levels read at the end come only from what happens when
        // the countdown ends.
        toyStandIn.frames.clear();
        // Five more minutes bring it to 00:00. The box then clears, the notification goes and the
        // wave view stops moving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("00:00", text(alarm, R.id.countdown_tips));
        waitUntil(() -> !box.isSelected());
        assertNull(shadowOf(notifications).getNotification(R.string.alarm_service_started));
        assertFalse((Boolean) ReflectionHelpers.getField(waves.getToyView(), "moving"));
        // 200 ms more, after which the last level sent to the toy must be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, (int) toyStandIn.levels().get(toyStandIn.levels().size() - 1));
    }

    @Test
    public void alarmBoxStopsARunningCountdownAndReopeningShowsTheTimeLeft() throws Exception {
        openSettings();
        Intent intent = tapRow(ALARM);
        AlarmActivity alarm = open(AlarmActivity.class, intent);
        ((ComboSeekBar) alarm.findViewById(R.id.sleep_time_seekbar)).setSelection(1);
        // Selection 1, set just above, is the two-minute step, as the 01:50 left after 10 s shows;
        // the first screen is then finished while the countdown runs.
        tapCountdownBox(alarm, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        alarm.finish();

        // A fresh screen built from the same intent reads the time left and the running state back
        // from the application's countdown.
        AlarmActivity again = open(AlarmActivity.class, intent);
        assertEquals("01:50", text(again, R.id.countdown_tips));
        assertTrue(again.findViewById(R.id.countdown_check_box).isSelected());
        assertTrue(((BttoyApp) again.getApplication()).getCountDown().isRunning());
        // The new screen's box controls that same countdown, so unticking it stops the countdown.
        tapCountdownBox(again, false);
        assertFalse(((BttoyApp) again.getApplication()).getCountDown().isRunning());
    }

    @Test
    public void reopeningDuringACountdownOfUnderAMinuteShowsTheTimeLeft() throws Exception {
        openSettings();
        Intent intent = tapRow(ALARM);
        AlarmActivity alarm = open(AlarmActivity.class, intent);
        // The default one-minute countdown runs for 25 s, leaving 35 s.
        tapCountdownBox(alarm, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        alarm.finish();

        // stopped and started again, the countdown runs from the 35 s left
        AlarmActivity again = open(AlarmActivity.class, intent);
        tapCountdownBox(again, false);
        tapCountdownBox(again, true);
        // No looper time passes between the restart and the reopening, so exactly 35 s still show.
        again.finish();
        assertEquals("00:35", text(open(AlarmActivity.class, intent), R.id.countdown_tips));
    }

    @Test
    public void historyListsStoredConnectionsNewestFirst() throws Exception {
        openSettings();
        Intent intent = tapRow(HISTORY);
        // With nothing stored, the history screen shows the no_history text somewhere in its
        // window. It is found by scanning every shown TextView, and the load is polled.
        HistoryActivity empty = open(HistoryActivity.class, intent);
        assertEquals(empty.getString(R.string.title_history), text(empty, R.id.title));
        waitUntil(() -> texts(empty.getWindow().getDecorView()).contains(empty.getString(R.string.no_history)));

        // Two rows are stored through the content resolver, the earlier time first.
        for (String time : new String[]{"2026-12-01 10:00:00", "2026-12-02 10:00:00"}) {
            ContentValues values = new ContentValues();
            values.put("device_name", "LORRILOR_VIBE");
            values.put("device_conn_time", time);
            settings.getContentResolver().insert(DeviceContract.deviceUri, values);
        }
        // A new history screen reads both rows. The test waits until the adapter and the laid-out
        // children both hold two, and the later time must come first.
        HistoryActivity history = open(HistoryActivity.class, intent);
        ListView list = list(history, R.id.fragment_history);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("2026-12-02 10:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.detail_info)).getText());
        assertEquals("LORRILOR_VIBE", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
    }

    /**
     * Walks the tree depth first, adding each shown TextView's text before its children's texts.
     * Children of a hidden view are still visited, but isShown is false for them as well.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void historyToggleTurnsStoringOffClearingTheRowsAndOnAgain() throws Exception {
        // One stored row gives the toggle something to clear.
        ContentValues values = new ContentValues();
        values.put("device_name", "HMSoft");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DeviceContract.deviceUri, values);
        openSettings();
        // With nothing set in the preferences, the history row's toggle is visible and selected.
        View toggle = row(HISTORY).findViewById(R.id.history_ctrl);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertTrue(toggle.isSelected());
        BttoyApp app = (BttoyApp) settings.getApplication();

        // Turning it off changes the app's setting at once, while the deletion of rows is polled
        // for.
        toggle.performClick();
        assertFalse(toggle.isSelected());
        assertFalse(app.isHistoryStored());
        waitUntil(() -> app.getContentResolver().query(DeviceContract.deviceUri, null, null, null, null).getCount() == 0);

        // Turning it on again sets storing back on.
        toggle.performClick();
        assertTrue(toggle.isSelected());
        assertTrue(app.isHistoryStored());
    }

    @Test
    public void reusedRowsShowTheToggleOnlyOnHistoryAndSecurity() {
        // In landscape the list shows fewer than its eight rows, so scrolling makes the ListView
        // reuse row views.
        RuntimeEnvironment.setQualifiers("+land");
        openSettings();
        ListView list = list(settings, R.id.fragment_setting);
        assertTrue(list.getLastVisiblePosition() < ABOUT);
        // six steps to the end of the list and six back, so that rows are made from reused ones
        for (int step = -6; step < 6; step++) {
            // Steps -6 to -1 scroll down 150 pixels each, and steps 0 to 5 scroll back up by the
            // same amount.
            list.scrollListBy(step < 0 ? 150 : -150);
            for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
                View toggle = row(i).findViewById(R.id.history_ctrl);
                // On each visible row the toggle may be visible only at the history or security
                // position, which catches a reused view that keeps another row's toggle.
                assertEquals(i == HISTORY || i == SECURITY, toggle.getVisibility() == View.VISIBLE);
                // Every other toggle, hidden or not, is clicked. The history toggle is skipped, so
                // the final check shows that no other click turned storing off.
                if (i != HISTORY) {
                    toggle.performClick();
                }
            }
        }
        assertTrue(((BttoyApp) settings.getApplication()).isHistoryStored());
    }

    @Test
    public void manualPagesThroughSevenPages() {
        openSettings();
        ManualActivity manual = open(ManualActivity.class, tapRow(MANUAL));
        // The pager starts on page 1 of 7. The page on screen is the child whose left edge equals
        // the pager's scroll offset, and its title must be the bottom_sliding string.
        assertEquals("1/7", text(manual, R.id.otherinfo));
        ViewPager pager = (ViewPager) manual.findViewById(R.id.manualpage);
        String shownTitle = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shownTitle = ((TextView) pager.getChildAt(i).findViewById(R.id.maunal_title)).getText().toString();
            }
        }
        assertEquals(manual.getString(R.string.bottom_sliding), shownTitle);
        assertEquals(7, pager.getAdapter().getCount());
        // Item 4 shows 5/7, as the counter is the zero-based item plus one.
        pager.setCurrentItem(4);
        assertEquals("5/7", text(manual, R.id.otherinfo));
        pager.setCurrentItem(6);
        assertEquals("7/7", text(manual, R.id.otherinfo));
    }

    @Test
    public void productsFollowBleSupportAndOpenTheirShop() {
        // With the BLE feature reported, three products are listed, and clicking the second opens
        // its page with an ACTION_VIEW intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        openSettings();
        Intent intent = tapRow(PRODUCTS);
        RecommendActivity products = open(RecommendActivity.class, intent);
        ListView list = (ListView) products.findViewById(R.id.catergory_listview);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent shop = shadowOf(products).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://shop.example/prodetail.aspx?PID=661", shop.getDataString());

        // Without the BLE feature, the same intent gives a list of one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        products = open(RecommendActivity.class, intent);
        assertEquals(1, ((ListView) products.findViewById(R.id.catergory_listview)).getAdapter().getCount());
    }

    @Test
    public void productsWithoutBluetoothShowTheNotice() {
        // With no adapter, the products screen, built directly and not from settings, hides the
        // list and shows the no_bluetooth notice.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertNull(BluetoothAdapter.getDefaultAdapter());
        RecommendActivity products = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertEquals(View.GONE, products.findViewById(R.id.catergory_listview).getVisibility());
        assertEquals(View.VISIBLE, products.findViewById(R.id.no_bluetooth).getVisibility());
    }

    @Test
    public void homepageOpensTheVendorSiteOrSaysWhyNot() {
        openSettings();
        Intent site = tapRow(HOMEPAGE);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.vendor.example", site.getDataString());

        // checkActivities(true) makes starting an intent that no activity handles fail. The
        // homepage row then shows a toast whose text starts with the number checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(HOMEPAGE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2131296269"));
    }

    @Test
    public void aboutShowsNameAndVersionAndBackCloses() {
        openSettings();
        AboutActivity about = open(AboutActivity.class, tapRow(ABOUT));
        assertEquals(about.getString(R.string.title_about), text(about, R.id.title));
        // About shows the app name with its version, and its back view finishes the screen.
        assertEquals("BLE Toy 1.0", text(about, R.id.about_version));
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
