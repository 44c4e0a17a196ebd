/*
 * Finds and talks to a classic Bluetooth serial device. startDevice registers discoveryReceiver
 * for found devices and starts discovery, and isTargetDevice decides by name which devices
 * qualify. Connecting and writing happen on one HandlerThread made in onCreate. connectGatt and
 * onDataReceived only post messages (0 to connect, 1 to write), which handleMessage runs in order
 * while sharing socket, outputStream and connected. After stopDevice ends that thread, the posting
 * methods log and either report a failure or drop the data.
 */
package com.lorrilor.bletoy;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothService extends BaseBluetoothService implements Handler.Callback
{
    
    /**
     * Name fragments of the devices to connect to.
     */
    private static final String[] DEVICE_NAMES =
        new String[] { "LORRILOR_SPP", "LORRILOR_VIBE", "HMSoft" };
    
    private static final UUID SPP_UUID =
        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
    private BluetoothSocket socket = null;
    
    private OutputStream outputStream;
    
    Looper looper;
    
    Handler workHandler;
    
    /**
     * Tracks registration so the receiver is registered and unregistered once each, since
     * unregistering a receiver that is not registered throws.
     */
    private boolean receiverRegistered = false;
    
    private BroadcastReceiver discoveryReceiver = new DeviceFoundReceiver(this);
    
    private ProgressDialog progressDialog;
    
    boolean isTargetDevice(String deviceName)
    {
        boolean isTargetDevice = false;
        for (int i = 0; i < DEVICE_NAMES.length; i++)
        {
            // Case-insensitive substring match: "my-hmsoft-01" contains "hmsoft" and qualifies.
            // deviceName must not be null.
            if (deviceName.toLowerCase().contains(DEVICE_NAMES[i].toLowerCase()))
            {
                isTargetDevice = true;
                break;
            }
        }
        return isTargetDevice;
    }
    
    private void handleConnectFailure()
    {
        // Clears the connected flag and notifies the activity; used for a failed connect, write or
        // close.
        connected = false;
        activity.onDeviceDisconnected();
    }
    
    @Override
    protected void showProgress()
    {
        if (progressDialog == null || !(progressDialog.isShowing()))
        {
            progressDialog = ProgressDialog.show(activity, null, getText(R.string.searching_ssp_device));
        }
    }
    
    @Override
    public void connectGatt(BluetoothDevice device)
    {
        // workHandler is null before onCreate and after stopDevice; in that case failure is
        // reported at once instead of connecting.
        if (workHandler == null)
        {
            Log.e(logTag, "invokeConnDevice fail, workHandler is null");
            handleConnectFailure();
        }
        else
        {
            // Posting the connect makes the blocking socket.connect run on the worker thread, not
            // on the caller's thread.
            Message.obtain(workHandler, 0, device).sendToTarget();
        }
    }
    
    @Override
    public void onDataReceived(byte[] data)
    {
        super.onDataReceived(data);
        if (workHandler == null)
        {
            Log.e(logTag, "WriteValue fail, workHandler is null");
        }
        else
        {
            // Queued behind any pending connect, because the worker handles messages one at a time
            // in order.
            Message.obtain(workHandler, 1, data).sendToTarget();
        }
    }
    
    @Override
    protected void hideProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @Override
    public String getDeviceName()
    {
        return device.getName();
    }
    
    @Override
    public BluetoothAdapter obtainAdapter()
    {
        return BluetoothAdapter.getDefaultAdapter();
    }
    
    @Override
    public void resetDevice()
    {
        // connected is cleared first so writes already queued are skipped by the check in
        // handleMessage. The activity hears of the disconnect both on success and, through
        // handleConnectFailure, when closing throws.
        connected = false;
        try
        {
            if (outputStream != null)
                outputStream.close();
            if (socket != null)
                socket.close();
            activity.onDeviceDisconnected();
        }
        catch (IOException e)
        {
            Log.e(logTag, "disconnect error", e);
            handleConnectFailure();
        }
    }
    
    @Override
    public void stopDevice()
    {
        // Quitting the looper ends the worker thread and discards messages still queued.
        looper.quit();
        workHandler = null;
    }
    
    @Override
    protected void startDevice()
    {
        if (!receiverRegistered)
        {
            Log.i(logTag, "regist receiver");
            registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            receiverRegistered = true;
        }
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }
    
    @Override
    protected void disconnectDevice()
    {
        if (receiverRegistered)
        {
            Log.i(logTag, "unregist receiver");
            unregisterReceiver(discoveryReceiver);
            receiverRegistered = false;
        }
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        try
        {
            try
            {
                switch (msg.what)
                {
                    case 0:
                        
                        // A socket from an earlier connect is closed before a new one is created.
                        if (socket != null)
                        {
                            socket.close();
                        }
                        // 创建socket
                        socket = ((BluetoothDevice) msg.obj).createRfcommSocketToServiceRecord(SPP_UUID);
                        // 连接socket
                        Log.i(logTag, "++++connect++++");
                        socket.connect();
                        outputStream = socket.getOutputStream();
                        // connected turns true only after connect and getOutputStream both
                        // succeed, so a failed connect leaves it false.
                        connected = true;
                        onConnectedDevice((BluetoothDevice) msg.obj);
                        Log.i(logTag, "----connect----");
                        break;
                    case 1:
                        // Writes are dropped with a warning until a connect succeeds; after a
                        // successful write the activity gets the same bytes.
                        if (outputStream != null && connected)
                        {
                            outputStream.write((byte[]) msg.obj);
                            outputStream.flush();
                            activity.onDataWritten((byte[]) msg.obj);
                            Log.v(logTag, "write data success!");
                        }
                        else
                        {
                            Log.w(logTag, "write data fail!");
                        }
                        break;
                    default:
                        return true;
                }
            }
            catch (IOException e)
            {
                Log.e(logTag, "invokeConnDevice error", e);
                handleConnectFailure();
            }
        }
        catch (Throwable e)
        {
            // any other failure on the worker thread is reported like an IOException
            Log.e(logTag, "invokeConnDevice error", e);
            handleConnectFailure();
        }
        // Always returns true, so the handler treats every message, including unknown codes, as
        // handled.
        return true;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The thread must be started before getLooper, which waits for the thread's looper. The
        // handler then routes messages to handleMessage here.
        HandlerThread thread = new HandlerThread("BluetoothService");
        thread.start();
        looper = thread.getLooper();
        workHandler = new Handler(looper, this);
    }
    
}
