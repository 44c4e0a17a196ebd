/*
 * Shared base for the app's Bluetooth services: subclasses supply the adapter, the device search
 * and the GATT connect, while this class drives the connect cycle and its UI. initialize stores
 * the activity and runs ConnectRunnable on the UI thread, which starts the search, shows a
 * progress dialog and arms a 15-second timeout. connect hands a found device to connectGatt, and
 * onConnectedDevice ends the search and records history. The helper classes in this package read
 * and write the activity, the connected and connecting flags and the handler directly, so
 * initialize must succeed before anything touches activity.
 */
package com.lorrilor.bletoy;

import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public abstract class BaseBluetoothService extends Service {
    protected final static String logTag = BaseBluetoothService.class.getSimpleName();
    
    // bt adapter
    protected BluetoothAdapter bluetoothAdapter;
    protected BtToyActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Guarded by this object's lock through setConnected and isConnected; pauseDevice and
     * PauseHandler read the field directly.
     */
    protected boolean connected = false;
    /**
     * Set true when ConnectRunnable starts a search and false when it stops one;
     * ConnectTimeoutRunnable and ShakeListenerImpl read it.
     */
    boolean connecting;
    /**
     * Last device passed to connect; ReconnectRunnable retries with it.
     */
    BluetoothDevice device;

    // synchronized options
    public synchronized void setConnected(boolean state) {
        this.connected = state;
    }
    
    public synchronized boolean isConnected() {
    	return connected;
    }
    
    public boolean isConnecting(){
    	return connecting;
    }
    
    public BluetoothDevice getDevice() {
    	return device;
    }
    
    Handler handler = new PauseHandler(this);
    /**
     * Counts pause messages scheduled since data last arrived; pauseDevice stops scheduling once
     * it reaches 50.
     */
    int closeLoopCount = 0;
    boolean dataReceived = false;
    public void onDataReceived(byte[] bytes) {
		// Incoming data resets the pause loop: the counter returns to 0 and the flag tells
		// PauseHandler that data arrived.
		closeLoopCount = 0;
		dataReceived = true;
    }
    
    void updateConnectState(boolean start) {
    	// Posted to the UI thread because ConnectRunnable shows a dialog; true starts a search and
    	// false ends one.
    	activity.runOnUiThread(new ConnectRunnable(this, start));
    }
    
    protected void showProgress() {
    	// At most one dialog at a time: a new one is made only when none is showing.
    	if (progressDialog == null || !progressDialog.isShowing()) {
    		progressDialog = ProgressDialog.show(activity, null, this
    				.getText(R.string.bluetooth_try_conn));
    	}
    }
    
    protected void hideProgress() {
    	if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    
    // binder
    private final IBinder binder = new ServiceBinder(this);
    
    
    public BaseBluetoothService() {
		super();
	}

	protected void onConnectedDevice(BluetoothDevice device) {
		// runOnUiThread runs at once when already on the UI thread and posts otherwise, so
		// onDeviceConnected may run before history is stored.
		activity.runOnUiThread(new StoreHistoryRunnable(this, device));
		activity.onDeviceConnected();
    }
    
	// try connect
    public synchronized void connect(BluetoothDevice device) {
        // Remembered before connecting so a later reconnect can reuse it; synchronized so scan
        // results arriving together enter one at a time.
        this.device = device;
        connectGatt(device);
    }
    
	public boolean initialize(BtToyActivity activity) {
        bluetoothAdapter = obtainAdapter();
        // A null adapter from the subclass fails initialization and leaves activity unset.
        if (bluetoothAdapter == null) {
            Log.e(logTag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        
        this.activity = activity;
        Log.e(logTag, "service initialize success");
        updateConnectState(true);
        return true;
    }
    
    public void pauseDevice() {
		Log.i(logTag,
				"pauseDevice mConnected:" + connected + " closeLoopTime:"
						+ closeLoopCount + " mHandler == null:"
						+ (handler == null));

		// Each call schedules one message 0 after 100 ms and counts it; with no data in between,
		// the 51st call schedules nothing, so at most 50 pause attempts run before data resets the
		// count.
		if (null != handler && connected && closeLoopCount < 50) {
			handler.sendEmptyMessageDelayed(0, 100);
			closeLoopCount++;
			dataReceived = false;
		}
	}

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The subclass stops the device before the framework unbinds.
        stopDevice();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    // obtain adapter
    public abstract BluetoothAdapter obtainAdapter();
    
    // connect gatt
    public abstract void connectGatt(BluetoothDevice device);
    
    // called when the connect attempt ends
    protected abstract void disconnectDevice();
    
    // start device search
    protected abstract void startDevice();
    
    // stop device
    public abstract void stopDevice();
    
    // retrieve target device name
    public abstract String getDeviceName();
    
    // reset
    public abstract void resetDevice();
}
