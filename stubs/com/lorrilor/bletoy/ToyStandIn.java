// Stand-in, not the toy: the Bluetooth toy and the phone around the app, on Robolectric's shadows (see README).
package com.lorrilor.bletoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth toy, and for what a phone gives the app, on Robolectric's Bluetooth
 * shadows. The phone part: Bluetooth on, the BLE feature, an accelerometer, and binding of the
 * app's two services. The toy part: over BLE it is "LORRILOR_VIBE", answering the LE scan,
 * accepting the GATT connection and offering service 0000ffe0 with characteristic 0000ffe1; over
 * classic SPP it is "HMSoft", found by discovery and read from the RFCOMM socket. It records every
 * frame the app writes, and can drop the connection. It is not the toy's firmware.
 */
public class ToyStandIn {
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final BluetoothDevice bleToy = adapter.getRemoteDevice("00:11:22:33:44:55");
    public final BluetoothDevice sppToy = adapter.getRemoteDevice("66:77:88:99:AA:BB");
    /** Which of the two toys answer. */
    public boolean bleInRange = true;
    public boolean sppInRange = true;
    /** Every frame the app wrote to the toy, in order. */
    public final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<BluetoothGatt> accepted = new ArrayList<BluetoothGatt>();
    private boolean foundInThisDiscovery = false;
    private InputStream sppInput;
    private final Application app;

    public ToyStandIn(Application app) {
        this.app = app;
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(bleToy).setName("LORRILOR_VIBE");
        shadowOf(sppToy).setName("HMSoft");
        // Robolectric creates no service on bindService: the phone builds them and hands their binders.
        bindable(app, BluetoothBLEService.class);
        bindable(app, BluetoothService.class);
    }

    private static void bindable(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.onBind(null));
    }

    /** Does what the toy in range does now, then lets the phone run what is due. */
    public void respond() {
        if (bleInRange) {
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                callback.onLeScan(bleToy, -50, new byte[0]);
            }
            for (BluetoothGatt gatt : shadowOf(bleToy).getBluetoothGatts()) {
                if (!accepted.contains(gatt) && !shadowOf(gatt).isClosed()) {
                    accept(gatt);
                }
            }
        }
        if (!adapter.isDiscovering()) {
            foundInThisDiscovery = false;
        } else if (sppInRange && !foundInThisDiscovery) {
            foundInThisDiscovery = true;
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, sppToy);
            found.putExtra(BluetoothDevice.EXTRA_NAME, sppToy.getName());
            app.sendBroadcast(found);
        }
        readSpp();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void accept(BluetoothGatt gatt) {
        accepted.add(gatt);
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                frames.add(c.getValue().clone());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        BluetoothGattService service = new BluetoothGattService(BluetoothBLEService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                BluetoothBLEService.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(gatt).notifyConnection(bleToy.getAddress());
    }

    // the RFCOMM socket is one for every device under Robolectric
    private void readSpp() {
        try {
            if (sppInput == null) {
                BluetoothSocket socket = sppToy.createRfcommSocketToServiceRecord(
                        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                sppInput = shadowOf(socket).getOutputStreamSink();
            }
            while (sppInput.available() >= 4) {
                byte[] frame = new byte[4];
                sppInput.read(frame);
                frames.add(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The toy goes away: the BLE link drops. */
    public void dropConnection() {
        for (BluetoothGatt gatt : accepted) {
            if (!shadowOf(gatt).isClosed()) {
                shadowOf(gatt).notifyDisconnection(bleToy.getAddress());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The levels (byte 2) of the frames recorded so far. */
    public List<Integer> levels() {
        List<Integer> levels = new ArrayList<Integer>();
        synchronized (frames) {
            for (byte[] frame : frames) {
                levels.add((int) frame[2]);
            }
        }
        return levels;
    }
}
