/*
 * Finds and talks to a Bluetooth Low Energy device. startDevice starts an LE scan whose results go
 * to scanCallback, and connectGatt opens a GATT client with gattCallback. onServicesDiscovered
 * then picks characteristic ffe1 of service ffe0, turns on its notifications and reports the
 * connection, after which onDataReceived writes each outgoing byte array to that characteristic.
 * bluetoothGatt and characteristic are the shared state, while bluetoothAdapter, device and
 * activity come from the base class. initialize must set bluetoothManager before obtainAdapter is
 * called, because obtainAdapter dereferences it.
 */
package com.lorrilor.bletoy;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class BluetoothBLEService extends BaseBluetoothService
{
    
    static final String TAG = BluetoothBLEService.class.getSimpleName();
    
    public static final UUID CHARACTERISTIC_UUID =
        UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    
    public static final UUID SERVICE_UUID =
        UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    
    public BluetoothGattCharacteristic characteristic;
    
    /**
     * Kept so hideProgress can dismiss the same dialog that showProgress opened.
     */
    private ProgressDialog progressDialog;
    
    private final BluetoothGattCallback gattCallback = new BluetoothBleGattCallback(this);
    
    /**
     * One instance is kept because stopLeScan must receive the same callback object that was
     * passed to startLeScan.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BleScanCallback(this);
    
    private BluetoothManager bluetoothManager;
    
    BluetoothGatt bluetoothGatt;
    
    @Override
    protected void showProgress()
    {
        // A dialog is opened only when none is showing, so repeated calls do not stack dialogs.
        if (progressDialog == null || !(progressDialog.isShowing()))
        {
            progressDialog = ProgressDialog.show(activity, null, getText(R.string.searching_ble_device));
        }
    }
    
    @Override
    public void connectGatt(BluetoothDevice device)
    {
        if (bluetoothAdapter == null || device == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        
        // The device is looked up again by its address on this adapter before connecting.
        final BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
        if (remoteDevice == null)
        {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return;
        }
        // Connect directly (autoConnect = false). A client from an earlier scan result is closed
        // first, so only one is kept.
        if (bluetoothGatt != null)
        {
            bluetoothGatt.close();
        }
        bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback);
        Log.d(TAG, "Trying to create a new connection.");
    }
    
    /**
     * Enables or disables notification on a given characteristic.
     * 
     * @param characteristic
     *            the characteristic to enable notification on
     * @param enabled
     *            whether notification is enabled
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
    {
        // Returns silently when there is no GATT client yet; otherwise only the local notification
        // setting on the client changes.
        if (bluetoothAdapter == null || bluetoothGatt == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }
    
    public void onServicesDiscovered(List<BluetoothGattService> gattServices)
    {
        Log.i(TAG, "Count is:" + gattServices.size());
        // The label lets the inner break leave both loops at the first matching characteristic,
        // with UUIDs compared as strings ignoring case. If nothing matches, characteristic keeps
        // its earlier value and onConnectedDevice is not called.
        SERVICE_LOOP:
        for (BluetoothGattService gattService : gattServices)
        {
            Log.i(TAG, gattService.getUuid().toString());
            Log.i(TAG, SERVICE_UUID.toString());
            if (gattService.getUuid().toString().equalsIgnoreCase(SERVICE_UUID.toString()))
            {
                
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                Log.i(TAG, "Count is:" + gattCharacteristics.size());
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
                {
                    if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(CHARACTERISTIC_UUID.toString()))
                    {
                        Log.i(TAG, gattCharacteristic.getUuid().toString());
                        Log.i(TAG, CHARACTERISTIC_UUID.toString());
                        this.characteristic = gattCharacteristic;
                        setNotification(gattCharacteristic, true);
                        Log.e(TAG, "service have find, connect finish");
                        onConnectedDevice(device);
                        break SERVICE_LOOP;
                    }
                }
            }
        }
    }
    
    @Override
    public void onDataReceived(byte[] data)
    {
        super.onDataReceived(data);
        // Needs characteristic and bluetoothGatt from a finished connection and discovery; the
        // base class handling runs first.
        characteristic.setValue(data);
        bluetoothGatt.writeCharacteristic(characteristic);
    }
    
    @Override
    public boolean initialize(BtToyActivity activity)
    {
        if (bluetoothManager == null)
        {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null)
            {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // The manager is looked up once and kept; a failed lookup returns false before the base
        // class runs.
        return super.initialize(activity);
    }
    
    @Override
    protected void hideProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a new dialog.
            progressDialog = null;
        }
        
    }
    
    @Override
    public String getDeviceName()
    {
        // Needs a live GATT client, so it is valid only after connectGatt has run.
        return bluetoothGatt.getDevice().getName();
    }
    
    @Override
    public BluetoothAdapter obtainAdapter()
    {
        return bluetoothManager.getAdapter();
    }
    
    @Override
    public void resetDevice()
    {
        if (bluetoothAdapter == null || bluetoothGatt == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Disconnecting keeps the client object. stopDevice instead closes it, clears the field
        // and tells the activity, and does nothing when there is no client.
        bluetoothGatt.disconnect();
    }
    
    @Override
    public void stopDevice()
    {
        if (bluetoothGatt != null)
        {
            bluetoothGatt.close();
            bluetoothGatt = null;
            activity.onDeviceDisconnected();
        }
    }
    
    @Override
    protected void startDevice()
    {
        // Scan results arrive in scanCallback; disconnectDevice stops the scan with that same
        // callback.
        bluetoothAdapter.startLeScan(scanCallback);
    }
    
    @Override
    protected void disconnectDevice()
    {
        bluetoothAdapter.stopLeScan(scanCallback);
    }
}
