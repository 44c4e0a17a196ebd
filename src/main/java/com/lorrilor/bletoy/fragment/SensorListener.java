/*
 * Turns sensor readings into a rotation rate for the SensorFragment's sensor view while the
 * fragment is running; readings that arrive while it is not running are dropped.
 */
package com.lorrilor.bletoy.fragment;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorListener implements SensorEventListener {
    final SensorFragment fragment;

    SensorListener(SensorFragment fragment) {
        this.fragment = fragment;
    }

    void applyRate(float rate) {
        this.fragment.sensorView.setRotateRate(rate);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (fragment.running) {
            // Uses the larger magnitude of the first two axes times 5; for values 2.0 and -3.0 the
            // rate is 3.0 * 5 = 15.0.
            this.applyRate(Math.max(Math.abs(event.values[0]), Math.abs(event.values[1])) * 5.0f);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
