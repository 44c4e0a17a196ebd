/*
 * Runs the toy screen against a ToyStandIn that the tests drive through respond. It checks how the
 * connection is made and lost, which levels reach the toy, and how tabs, calls, shakes and
 * lifecycle steps change them. start builds BtToyActivity; connect also waits for the connection
 * and clears the recorded frames, so asserts see only what the test causes. waitUntil and runFor
 * pass real time in 10 ms steps and call respond each step. drawScreen, accelerometer and ringCall
 * feed the screen its frame, sensor and phone events. tearDown closes any activity still open and
 * clears the audio source.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrilor.bletoy.fragment.ToyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ToyTest {
    /**
     * The frame with level 0 in its third byte, by analogy with {197,85,7,170} for level 7; it
     * must be the last frame sent whenever the toy is paused.
     */
    static final byte[] PAUSE = {(byte) 197, 85, 0, (byte) 170};
    ToyStandIn toy;
    /**
     * Assigned by start and null in tests that never start, so tearDown skips it; a test that
     * destroys the activity itself sets it back to null.
     */
    ActivityController<BtToyActivity> controller;
    BtToyActivity activity;

    // a new app process starts with no service type tried
    static void freshProcess() {
        // Resets both static flags on every ServiceType value.
        for (ServiceType type : ServiceType.values()) {
            type.started = false;
            type.bound = false;
        }
    }

    @Before
    public void setUp() {
        freshProcess();
        // Each test gets a new ToyStandIn made from the application context.
        toy = new ToyStandIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the microphone source, so the constant samples set by the voice test reach no
        // later test.
        ShadowAudioRecord.clearSource();
        if (controller != null) {
            // Pause, stop and destroy in that order, as a real screen would go, so the activity's
            // cleanup runs before the next test.
            controller.pause().stop().destroy();
        }
    }

    void start() {
        controller = Robolectric.buildActivity(BtToyActivity.class).setup();
        activity = controller.get();
    }

    void connect() throws Exception {
        start();
        waitUntil(this::connected);
        // Frames sent while connecting are cleared, so asserts count only what the test sends.
        toy.frames.clear();
    }

    void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of 10 ms, about 15 s, calling respond each round; it then checks once
        // more so a timeout fails.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            toy.respond();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    // lets the app's own threads and timers run for a while, as real time passes
    void runFor(int millis) throws Exception {
        // Runs millis/10 rounds, so 300 gives 30, each with respond; it asserts nothing.
        for (int i = 0; i < millis / 10; i++) {
            toy.respond();
            Thread.sleep(10);
        }
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.titleinfo)).getText().toString();
    }

    boolean connected() {
        return activity.bluetoothConnection != null && activity.bluetoothConnection.isConnected();
    }

    ToyFragment fragment(int id) {
        return (ToyFragment) activity.getSupportFragmentManager().findFragmentById(id);
    }

    void tapTab(int index) {
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        // Half a second on the main looper lets the tab change take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // what the phone does when it shows a frame
    boolean drawScreen() {
        View screen = activity.getWindow().getDecorView();
        // Draws the whole window into a bitmap of its size. The sensor tab sends as a frame is
        // drawn, and returning true lets this be chained before a condition inside waitUntil.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    void accelerometer(float x, float y, float z) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The event is stamped with the current elapsed time and sent to every listener registered
        // on the accelerometer.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    void ringCall() {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the call state to ringing and runs 300 ms of the main looper, so the screen's
        // listener reacts.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    ToyFragment playFirstWave() throws Exception {
        ToyFragment waves = fragment(R.id.fragment_wave);
        // Waits for the wave view, starts it, then waits until level 50 appears among the levels
        // sent.
        waitUntil(() -> waves.getToyView() != null);
        waves.getToyView().performClick();
        waitUntil(() -> toy.levels().contains(50));
        return waves;
    }

    @Test
    public void connectsOverBleAndStoresHistory() throws Exception {
        // A BLE connection shows the success title, vibrates and stores the toy's name as a
        // history row.
        start();
        waitUntil(this::connected);
        assertTrue(activity.bluetoothConnection instanceof BluetoothBLEService);
        assertEquals(activity.getString(R.string.bluetooth_conn_success), title());
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        Cursor rows = activity.getContentResolver().query(DeviceContract.deviceUri, null, null, null, null);
        assertTrue(rows.moveToFirst());
        assertEquals("LORRILOR_VIBE", rows.getString(rows.getColumnIndex("device_name")));
    }

    @Test
    public void aToyTheScanReportsOverAndOverIsConnectedThroughOneGattClient() throws Exception {
        // With the BLE toy out of range, the scan keeps going, so every registered scan callback
        // can get the same toy twice. Once it is in range, only one GATT client to it may remain
        // open.
        toy.bleInRange = false;
        start();
        waitUntil(() -> !shadowOf(toy.adapter).getLeScanCallbacks().isEmpty());
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(toy.adapter).getLeScanCallbacks()) {
            scan.onLeScan(toy.bleToy, -50, new byte[0]);
            scan.onLeScan(toy.bleToy, -50, new byte[0]);
        }
        toy.bleInRange = true;
        waitUntil(this::connected);
        assertEquals(1, shadowOf(toy.bleToy).getBluetoothGatts().stream().filter(g -> !shadowOf(g).isClosed()).count());
    }

    @Test
    public void storesNoHistoryWhileStoringIsOff() throws Exception {
        // With store_history false in the app's preferences, a connection adds no history row.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lorrilor.bletoy", Context.MODE_PRIVATE)
                .edit().putBoolean("store_history", false).commit();
        start();
        waitUntil(this::connected);
        assertEquals(0, activity.getContentResolver().query(DeviceContract.deviceUri, null, null, null, null).getCount());
    }

    @Test
    public void fallsBackToSppWhenNoBleToyAnswersWithinTheScan() throws Exception {
        // No BLE toy answers, so after 15 s of looper time the scan ends with the no-BLE toast and
        // the app connects with BluetoothService. Level 20 then checks that this connection sends.
        toy.bleInRange = false;
        start();
        toy.respond();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(activity.getString(R.string.searching_no_ble_device), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> title().equals(activity.getString(R.string.bluetooth_conn_success)));
        assertTrue(activity.bluetoothConnection instanceof BluetoothService);
        activity.setCustomProgress(20);
        waitUntil(() -> toy.levels().contains(20));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenSearchesOrCloses() throws Exception {
        // With Bluetooth off, start asks to enable it and approving connects. On a second start,
        // cancelling shows the warning and finishes the screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        start();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(this::connected);

        controller.pause().stop().destroy();
        start();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.bluetooth_enable_fail_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repeatedLevelIsSentOnceButZeroAlways() throws Exception {
        connect();
        // Two sevens are sent once and two zeros twice, so repeats are dropped except for zero;
        // the first frame carries 7 in its third byte.
        activity.setCustomProgress(7);
        activity.setCustomProgress(7);
        activity.setCustomProgress(0);
        activity.setCustomProgress(0);
        assertEquals(Arrays.asList(7, 0, 0), toy.levels());
        assertArrayEquals(new byte[]{(byte) 197, 85, 7, (byte) 170}, toy.frames.get(0));
    }

    @Test
    public void waveTabPlaysTheShownWaveTimesTheStrength() throws Exception {
        connect();
        ToyFragment waves = fragment(R.id.fragment_wave);
        waitUntil(() -> waves.getToyView() != null);
        ((SeekBar) activity.findViewById(R.id.verticalseekbar)).setProgress(5);
        // "Pulse": five samples of 300, then five of 30; at strength 5 that is 25 and 2
        waves.getToyView().performClick();
        // After both levels appear, the next line checks that only 25 and 2 were ever sent while
        // the wave played.
        waitUntil(() -> toy.levels().containsAll(Arrays.asList(25, 2)));
        assertTrue(new HashSet<>(Arrays.asList(25, 2)).containsAll(toy.levels()));

        // A second click stops the wave: after respond the frame count is noted, and 300 ms of
        // real time add none.
        waves.getToyView().performClick();
        toy.respond();
        int sent = toy.frames.size();
        runFor(300);
        assertEquals(sent, toy.frames.size());
    }

    @Test
    public void targetTabSendsFiftyAtTheCentreDownToZeroAtTheEdge() throws Exception {
        connect();
        tapTab(1);
        toy.frames.clear();
        View target = fragment(R.id.fragment_target).getToyView();
        // The level falls from 50 at the centre to 0 at the shorter half-side. A move half that
        // reach to the right gives 25, and one 10 pixels past it below gives 0. For a 400×600 view
        // the centre is (200,300), the reach 200, and the moves go to (300,300) and (200,510).
        float cx = target.getWidth() / 2, cy = target.getHeight() / 2;
        float edge = Math.min(cx, cy);
        touch(target, MotionEvent.ACTION_DOWN, cx, cy);
        touch(target, MotionEvent.ACTION_MOVE, cx + edge / 2, cy);
        touch(target, MotionEvent.ACTION_MOVE, cx, cy + edge + 10);
        assertEquals(Arrays.asList(50, 25, 0), toy.levels());
    }

    @Test
    public void voiceTabSendsTheMicrophoneLevelUntilLeft() throws Exception {
        // Every read fills the buffer with 1000, so the mean square is 1000000 whatever the buffer
        // size.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                return sizeInShorts;
            }
        });
        connect();
        tapTab(2);
        // a mean square of 1000000 is level 25
        waitUntil(() -> toy.levels().contains(25));
        // After leaving the tab, 100 ms pass first; the frames are then cleared, and 300 more ms
        // must bring no 25.
        tapTab(0);
        runFor(100);
        toy.frames.clear();
        runFor(300);
        assertFalse(toy.levels().contains(25));
    }

    @Test
    public void sensorTabSendsTheRotationRate() throws Exception {
        connect();
        tapTab(3);
        // x 4 and y -1 give max(4, 1)·5 = 20.
        accelerometer(4, -1, 0);
        // the larger of |x| and |y|, times 5, sent as each frame is drawn
        waitUntil(() -> drawScreen() && toy.levels().contains(20));
        tapTab(0);
        toy.frames.clear();
        // Off the tab, 8 would give 40, and 40 must not be sent even when a frame is drawn.
        accelerometer(8, 0, 0);
        drawScreen();
        runFor(100);
        assertFalse(toy.levels().contains(40));
    }

    @Test
    public void titleTapPausesAndDisconnectsThenSearchesAgain() throws Exception {
        connect();
        // A title tap pauses the toy, drops the connection and shows the no-connection title; a
        // second tap searches again and connects over BLE.
        activity.findViewById(R.id.titleinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PAUSE, toy.frames.get(toy.frames.size() - 1));
        assertNull(activity.bluetoothConnection);
        assertEquals(activity.getString(R.string.bluetooth_no_conn), title());

        activity.findViewById(R.id.titleinfo).performClick();
        waitUntil(this::connected);
        assertTrue(activity.bluetoothConnection instanceof BluetoothBLEService);
    }

    @Test
    public void incomingCallPausesTheToyAndStopsTheWave() throws Exception {
        connect();
        ToyFragment waves = playFirstWave();
        ringCall();
        // The call clears the wave view's moving field, read by reflection, and leaves the pause
        // frame last; 300 ms add no frames.
        assertFalse((Boolean) ReflectionHelpers.getField(waves.getToyView(), "moving"));
        assertArrayEquals(PAUSE, toy.frames.get(toy.frames.size() - 1));
        int sent = toy.frames.size();
        runFor(300);
        assertEquals(sent, toy.frames.size());
    }

    @Test
    public void incomingCallStopsTheToyOnTheShakeTab() throws Exception {
        connect();
        tapTab(3);
        // y 6 gives 30 at five per unit. After the ringing call, the next drawn frame must leave
        // the last level at 0.
        accelerometer(0, 6, 9.8f);
        waitUntil(() -> drawScreen() && toy.levels().contains(30));
        ringCall();
        drawScreen();
        runFor(100);
        assertEquals(0, (int) toy.levels().get(toy.levels().size() - 1));
    }

    @Test
    public void shakeSearchesAgainOnlyWhileNotConnected() throws Exception {
        connect();
        BaseBluetoothService connection = activity.bluetoothConnection;
        // A shake while connected keeps the same connection object. After the title tap drops it,
        // a shake starts a new search.
        shake();
        assertSame(connection, activity.bluetoothConnection);
        assertTrue(connected());

        activity.findViewById(R.id.titleinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.bluetoothConnection);
        shake();
        waitUntil(this::connected);
    }

    void shake() throws InterruptedException {
        // A still reading, 100 ms on both the looper and the real clock, then a large reading on
        // every axis, so the readings change a lot within a known interval.
        accelerometer(0, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
        accelerometer(100, 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lostConnectionReconnectsToTheSameToyAfterTenSeconds() throws Exception {
        connect();
        BaseBluetoothService connection = activity.bluetoothConnection;
        // After the drop the title shows no connection. The reconnect must take at least 10 s of
        // real time, reuse the same connection object and device, and show the retry toast for 10
        // seconds.
        toy.dropConnection();
        assertFalse(connected());
        assertEquals(activity.getString(R.string.bluetooth_no_conn), title());
        long lost = System.currentTimeMillis();
        waitUntil(this::connected);
        assertTrue(System.currentTimeMillis() - lost >= 10000);
        assertSame(connection, activity.bluetoothConnection);
        assertSame(toy.bleToy, activity.bluetoothConnection.getDevice());
        assertTrue(ShadowToast.showedToast(String.format(activity.getString(R.string.bluetooth_conn_retry), 10)));
    }

    @Test
    public void leavingTheScreenPutsTheModeInBackgroundAndFinishingPauses() throws Exception {
        connect();
        ToyFragment waves = playFirstWave();
        // Pause and stop put the playing wave in background mode, and restart and resume take it
        // out again.
        controller.pause().stop();
        assertTrue(waves.isBackgroundMode());
        controller.restart().resume();
        assertFalse(waves.isBackgroundMode());

        // With the activity finishing, pause and stop end with the pause frame.
        activity.finish();
        toy.frames.clear();
        controller.pause().stop();
        assertArrayEquals(PAUSE, toy.frames.get(toy.frames.size() - 1));
        View target = fragment(R.id.fragment_target).getToyView();
        // The target view's index still changes after stop, so its animation runs until destroy;
        // this value is the baseline for the checks below.
        int shown = ReflectionHelpers.getField(target, "index");
        waitUntil(() -> (int) ReflectionHelpers.getField(target, "index") != shown);
        // The microphone is taken from the voice view before destroy, so its state can be read
        // afterwards.
        AudioRecord microphone = ReflectionHelpers.getField(fragment(R.id.fragment_voice).getToyView(), "audioRecord");
        controller.destroy();
        controller = null;
        // the closed screen leaves no call listener, microphone or animation behind
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // After destroy, no phone-state registration is left in the shadow's map, the microphone
        // is uninitialised, and the target's index stays the same across 24 sleeps of 50 ms, about
        // 1.2 s.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(shadowOf(phone), "phoneStateRegistrations")).isEmpty());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());
        int palette = ReflectionHelpers.getField(target, "index");
        for (int i = 0; i < 24; i++) {
            Thread.sleep(50);
            assertEquals(palette, (int) ReflectionHelpers.getField(target, "index"));
        }
    }
}
