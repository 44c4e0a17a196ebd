/*
 * Receives GATT events for BluetoothBLEService and routes them. Characteristic values go to the
 * activity. Connection changes either start service discovery or close the service's shared
 * bluetoothGatt and notify the activity. Discovered services go back to the service, and
 * descriptor, RSSI and reliable-write events are only logged.
 */
package com.lorrilor.bletoy;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

// callbacks for the GATT connection
class BluetoothBleGattCallback extends BluetoothGattCallback {
	
	final BluetoothBLEService service;
	
    BluetoothBleGattCallback(BluetoothBLEService service) {
    	this.service = service;
	}

	@Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
        Log.i(BluetoothBLEService.TAG,"onCharacteristicChanged");
        // Notifications are forwarded without a status check; the read and write callbacks below
        // forward only on GATT_SUCCESS.
        service.activity.onDataReceived(characteristic.getValue());
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
        Log.i(BluetoothBLEService.TAG, "onCharacteristicRead");
        if (status == BluetoothGatt.GATT_SUCCESS){
        	service.activity.onDataReceived(characteristic.getValue());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
        Log.i(BluetoothBLEService.TAG,"OnCharacteristicWrite");
        if (status == BluetoothGatt.GATT_SUCCESS){
        	service.activity.onDataWritten(characteristic.getValue());
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState){
         Log.i(BluetoothBLEService.TAG,"oldStatus=" + status + " NewStates="+ newState);
         // A success status with a connected state starts discovery, whose boolean result is only
         // logged; results arrive in onServicesDiscovered.
         if(status == BluetoothGatt.GATT_SUCCESS){
             Log.e(BluetoothBLEService.TAG,"gatt connected,wait for find service");
             if(newState==BluetoothGatt.STATE_CONNECTED){
                 Log.i(BluetoothBLEService.TAG, "Connected to GATT server.");
                 Log.i(BluetoothBLEService.TAG, "Attempting to start service discovery:" + service.bluetoothGatt.discoverServices());
             }
             else if(newState==BluetoothGatt.STATE_DISCONNECTED){
                 // Closing releases the GATT client; the field is nulled so later code sees no
                 // connection.
                 service.bluetoothGatt.close();
                 service.bluetoothGatt = null;
                 Log.i(BluetoothBLEService.TAG, "Disconnected from GATT server.");
                 service.activity.onDeviceDisconnected();
             }
        }
        else{
            // Any non-success status is treated as a disconnect whatever newState says; the null
            // check covers a gatt already closed by an earlier disconnect.
            if (service.bluetoothGatt != null) {
                service.bluetoothGatt.close();
                service.bluetoothGatt = null;
            }
            Log.e(BluetoothBLEService.TAG, "Disconnected from error");
            service.activity.onDeviceDisconnected();
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status){
        Log.i(BluetoothBLEService.TAG,"onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status){
        Log.i(BluetoothBLEService.TAG,"onDescriptorWrite");
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status){
        Log.i(BluetoothBLEService.TAG,"onReadRemoteRssi");
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status){
        Log.i(BluetoothBLEService.TAG,"onReliableWriteCompleted");
    }

    // New services discovered
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The full service list goes to the service; a failed discovery is only logged, and only
        // when the device reports no UUIDs.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.w(BluetoothBLEService.TAG,"onServicesDiscovered received: " + status);

            service.onServicesDiscovered(gatt.getServices());
        } else {
            if(service.bluetoothGatt.getDevice().getUuids()==null){ 
                Log.w(BluetoothBLEService.TAG, "onServicesDiscovered received: " + status);
            }

        }
    }
}
