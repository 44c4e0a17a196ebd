/*
 * Checks the reconnection back-off, the order in which ServiceSelectPolicy starts its BLE and SPP
 * services, and how BluetoothService recognises SPP toys by name. ServiceType.BLE and SSP are
 * shared objects whose started and bound flags outlive a single test, so setUp calls
 * ToyTest.freshProcess before each one.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothRulesTest {
    BtToyActivity activity;

    @Before
    public void setUp() {
        ToyTest.freshProcess();
        // The activity is only constructed and its lifecycle is not run; the tests use it as a
        // context and for reconnectDelay.
        activity = Robolectric.buildActivity(BtToyActivity.class).get();
    }

    @Test
    public void reconnectionWaitsLongerAsAttemptsPileUp() {
        // The pairs test both ends of each band: attempts 1 to 7 wait 10 s, 8 to 13 wait 60 s, 14
        // to 20 wait 300 s, and from 21 on the wait is 600 s.
        int[][] attemptsAndSeconds = {{1, 10}, {7, 10}, {8, 60}, {13, 60}, {14, 300}, {20, 300}, {21, 600}, {50, 600}};
        for (int[] step : attemptsAndSeconds) {
            // reconnectAttempts is set by reflection, so this test depends on the field keeping
            // that name.
            ReflectionHelpers.setField(activity, "reconnectAttempts", step[0]);
            assertEquals("after " + step[0] + " attempts", step[1], activity.reconnectDelay());
        }
    }

    @Test
    public void policyTriesBleThenSppAndStopsEachInTurn() {
        // With the BLE feature reported, BLE is tried first. The steps below stop it, move on to
        // SPP, and after a full stop BLE starts again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ServiceSelectPolicy policy = new ServiceSelectPolicy(activity);
        policy.startBluetoothService();
        assertSame(ServiceType.BLE, policy.getCurrentService());
        assertTrue(policy.isBindBLEService);
        assertFalse(policy.allServicesStarted());

        // Stopping the current service unbinds it but leaves it marked as started, and that is
        // what moves the next start on to SPP.
        policy.stopCurrentService();
        assertFalse(policy.isBindBLEService);
        assertFalse(ServiceType.BLE.bound);
        assertTrue(ServiceType.BLE.started);
        policy.startBluetoothService();
        assertSame(ServiceType.SSP, policy.getCurrentService());
        assertTrue(policy.isBindSSPService);
        assertTrue(policy.allServicesStarted());
        // every type has run: nothing more is started
        policy.startBluetoothService();
        assertSame(ServiceType.SSP, policy.getCurrentService());

        // stopBluetoothService clears every started and bound flag, so the cycle begins again with
        // BLE.
        policy.stopBluetoothService();
        assertFalse(policy.isBindSSPService);
        assertFalse(ServiceType.BLE.started || ServiceType.SSP.started || ServiceType.SSP.bound);
        policy.startBluetoothService();
        assertSame(ServiceType.BLE, policy.getCurrentService());
    }

    @Test
    public void withoutBleOnlySppIsTried() {
        // The BLE feature is not set in this test, so SPP is the only type tried and one start
        // already counts as all started.
        ServiceSelectPolicy policy = new ServiceSelectPolicy(activity);
        policy.startBluetoothService();
        assertSame(ServiceType.SSP, policy.getCurrentService());
        assertFalse(policy.isBindBLEService);
        assertTrue(policy.allServicesStarted());
    }

    @Test
    public void sppToysAreKnownByPartOfTheirName() {
        BluetoothService service = new BluetoothService();
        // Matching ignores case and accepts the known name anywhere inside a longer one, as in "my
        // hmsoft 2", and the other two toy names pass in any case; an empty name fails.
        assertTrue(service.isTargetDevice("HMSoft"));
        assertTrue(service.isTargetDevice("my hmsoft 2"));
        assertTrue(service.isTargetDevice("Lorrilor_Spp"));
        assertTrue(service.isTargetDevice("LORRILOR_VIBE-01"));
        assertFalse(service.isTargetDevice("Headset"));
        assertFalse(service.isTargetDevice(""));
    }
}
