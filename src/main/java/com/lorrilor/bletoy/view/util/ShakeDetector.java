/*
 * Accelerometer listener that reports shakes. start looks up the sensor manager and default
 * accelerometer and registers at game rate, and stop unregisters. A reading that arrives at least
 * 50 ms after the last one handled is compared with that reading. The change in x, y and z per
 * millisecond, times 10000, fires the listener when it reaches 4500.
 */
package com.lorrilor.bletoy.view.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	private Context context;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	
	// shake detection parameters
	private static final int SHAKE_THRESHOLD = 4500;
	private long lastTime;
	private float lastX, lastY, lastZ;

	private ShakeListener listener;

	public ShakeDetector(Context context) {
		this.context = context;
	}
	
	public void start() {
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer , SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}
	
	public void stop() {
		// start must have run first, because sensorManager is unset until then.
		sensorManager.unregisterListener(this);
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
		// Readings less than 50 ms apart are dropped and leave the stored last values untouched.
		if ((curTime - lastTime) >= 50) {
			// On the first reading lastTime is 0, so diffTime is the whole clock value and speed
			// is tiny; this seeds the last values without firing.
			long diffTime = (curTime - lastTime);
			lastTime = curTime;
			
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			
			lastX = x;
			lastY = y;
			lastZ = z;
			
			// With 50 ms elapsed, a combined change of 22.5 gives 22.5 / 50 * 10000 = 4500, just
			// enough to fire.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
					/ diffTime * 10000;
			if (speed >= SHAKE_THRESHOLD) {
                // setListener must be called before the first reading that passes the threshold.
                listener.onShake();
			}
		}		
	}
}
