/*
 * Turns accelerometer samples into shake callbacks. The constructor registers for game-rate
 * updates. Each sample that arrives at least INTERVAL ms after the last accepted one is compared
 * with it, and a large enough scaled change fires onShake. The last sample, its time and the last
 * shake time are instance state kept between events until stop() unregisters the listener.
 */
package com.welravio.app.shitai.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction until stop() and reports a shake: a change of
 * speed above the threshold, at most once a second.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * Compared against the scaled value computed in onSensorChanged, not against a physical unit.
	 */
	private static final float SPEED_THRESHOLD = 3000;
	private static final long INTERVAL = 100;

	private OnShakeListener mListener;
	private final SensorManager mSensorManager;
	private float mLastX, mLastY, mLastZ;
	private long mLastTime, mLastShake;

	/**
	 * With no sensor service or no accelerometer, nothing is registered and onShake can never
	 * fire.
	 */
	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		// Samples closer than INTERVAL are dropped without touching the stored state, so dt is at
		// least 100 when it reaches the formula.
		long dt = now - mLastTime;
		if (dt < INTERVAL)
			return;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float dx = x - mLastX, dy = y - mLastY, dz = z - mLastZ;
		// On the first accepted sample mLastTime is 0, so that sample only becomes the baseline.
		boolean first = mLastTime == 0;
		mLastTime = now;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		// Worked example: axis changes of 3, 4 and 0 over 100 ms give sqrt(25) = 5, and 5 / 100 *
		// 10000 = 500, under 3000. A change of magnitude 30 over 100 ms gives exactly 3000.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / dt * 10000;
		if (!first && speed >= SPEED_THRESHOLD && now - mLastShake > 1000 && mListener != null) {
			// mLastShake moves only when a callback fires, so a continued shake gives one call per
			// second, not one per sample.
			mLastShake = now;
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
