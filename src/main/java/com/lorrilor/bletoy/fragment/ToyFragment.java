/*
 * Base fragment for the toy screens, implementing ToyControl on top of the hosting BtToyActivity.
 * It keeps a running flag switched by open() and close(), a background mode applied to the
 * subclass's toy view, and a receiver for "countdown_finish" that is registered in onCreate(),
 * unregistered in onDestroy() and forwards to onCountdownFinish(). setMode() sends its value to
 * the activity's progress on the UI thread, posting a SendValueTask when called from another
 * thread. The activity field is set only in onCreate(), so calls that use it need the fragment to
 * have been created.
 */
package com.lorrilor.bletoy.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lorrilor.bletoy.BtToyActivity;
import com.lorrilor.bletoy.ToyControl;
import com.lorrilor.bletoy.view.BaseToyView;

public abstract class ToyFragment extends Fragment implements ToyControl {
    /**
     * Null until onCreate(); setMode() does nothing then, and close() needs it set.
     */
    BtToyActivity activity;
    /**
     * Read by subclasses' listeners, such as SensorListener, which apply sensor input only while
     * this is true.
     */
    protected boolean running;
    BroadcastReceiver countdownReceiver;
    private boolean backgroundMode;

    /**
     * Called by CountdownReceiver on the "countdown_finish" broadcast; the default does nothing.
     */
    protected void onCountdownFinish() {
    }

    public boolean isBackgroundMode() {
        return this.backgroundMode;
    }

    public ToyFragment() {
        // Created in the constructor so the same receiver instance is registered in onCreate() and
        // unregistered in onDestroy().
        this.countdownReceiver = new CountdownReceiver(this);
        this.running = false;
        this.backgroundMode = false;
    }

    @Override
    public boolean isOpen() {
        // Always false here, whatever the running flag holds.
        return false;
    }

    @Override
    public void setMode(int mode) {
        // Either way the value ends up in setCustomProgress() on the UI thread; with no activity
        // the call is dropped.
        if (this.activity != null && this.activity.isUiThread()) {
            this.activity.setCustomProgress(mode);
        } else if (this.activity != null) {
            this.activity.runOnUiThread(new SendValueTask(this, mode));
        }
    }

    @Override
    public void open() {
        this.running = true;
    }

    @Override
    public void close() {
        // Besides clearing the flag, reports the device as off to the activity.
        this.running = false;
        this.activity.setDeviceState(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("ToyFragment", "onCreate");
        this.activity = (BtToyActivity) getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("countdown_finish");
        // Registered here and unregistered in onDestroy(); keep the two paired, since unregistering a
        // receiver that is not registered throws.
        getActivity().registerReceiver(this.countdownReceiver, filter);
    }

    /**
     * Stores the mode only when a toy view exists; with a null view the flag stays unchanged and
     * false is returned, so callers can tell the change did not happen.
     */
    public boolean setBackgroundMode(boolean backgroundMode) {
        BaseToyView toyView = getToyView();
        if (toyView != null) {
            this.backgroundMode = backgroundMode;
            if (this.backgroundMode) {
                toyView.enterBackgroundMode();
            } else {
                toyView.exitBackgroundMode();
            }
            return true;
        }
        Log.e("ToyFragment", "setBackgroundMode error, toyView is null:" + backgroundMode);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ToyFragment", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("ToyFragment", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ToyFragment", "onDestroy");
        getActivity().unregisterReceiver(this.countdownReceiver);
    }

    /**
     * Subclasses supply the view; setBackgroundMode() handles a null result.
     */
    public abstract BaseToyView getToyView();
}
