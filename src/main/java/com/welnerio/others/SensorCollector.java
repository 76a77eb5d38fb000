/*
 * Collects accelerometer, magnetic field, gravity and gyroscope readings into one shared
 * SensorEntry, which SensorSampleTask snapshots on a timer and passes to the callback.
 * onSensorChanged overwrites each sensor's fields as events arrive, so a sample holds only the
 * latest value of each sensor. The sampling task swaps in a fresh entry after each hand-off. start
 * must run before samples flow, and stop unregisters every sensor and cancels the timer.
 */
package com.welnerio.others;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.welnerio.Entry.SensorEntry;
import com.welnerio.callback.DataCallback;

import java.util.Timer;

public final class SensorCollector implements SensorEventListener {
	
	final String driverId;
	final DataCallback callback;
	private Timer timer;
	private final SensorManager sensorManager;
	
	/**
	 * Written by onSensorChanged and replaced by SensorSampleTask, both under this object's lock;
	 * a field with no event since the last swap keeps the new entry's default.
	 */
	SensorEntry currentEntry = new SensorEntry();
	/**
	 * Latest gravity and magnetic vectors, kept for the rotation matrix; each stays null until its
	 * first event.
	 */
	float[] gravity;
	float[] magnetic;


	
	public SensorCollector(Context context, String driverId,
			DataCallback callback) {
		this.driverId = driverId;
		this.callback = callback;
		this.sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
	}

	/**
	 * Calling start again (a trip that starts from the busy phase) registers the listeners again
	 * and replaces the timer, after cancelling the one that runs.
	 */
	public final void start() {
		DriverHelper.cancelTimer(this.timer);
		this.sensorManager.registerListener(this,
				this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		this.sensorManager.registerListener(this,
				this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_NORMAL);
		this.sensorManager.registerListener(this,
				this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		this.sensorManager.registerListener(this,
				this.sensorManager
						.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				SensorManager.SENSOR_DELAY_NORMAL);
		this.timer = new Timer();
		// First sample 500 ms after start, then one every 200 ms, about five per second.
		this.timer.scheduleAtFixedRate(new SensorSampleTask(this), 500L,
				200L);
	}

	public final void stop() {
		this.sensorManager.unregisterListener(this);
		DriverHelper.cancelTimer(this.timer);
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Synchronized so an event never writes part of its axes into an entry that the sampling task
	 * is handing off.
	 */
	public final synchronized void onSensorChanged(SensorEvent event) {
		if (Sensor.TYPE_GYROSCOPE == event.sensor.getType()) {
			this.currentEntry.setGyroscopeX(event.values[0]);
			this.currentEntry.setGyroscopeY(event.values[1]);
			this.currentEntry.setGyroscopeZ(event.values[2]);
		} else if (Sensor.TYPE_ACCELEROMETER == event.sensor
				.getType()) {
			this.currentEntry.setAccelerationX(event.values[0]);
			this.currentEntry.setAccelerationY(event.values[1]);
			this.currentEntry.setAccelerationZ(event.values[2]);
		} else if (Sensor.TYPE_MAGNETIC_FIELD == event.sensor
				.getType()) {
			// A private copy is kept because the sampling task reads it outside the lock.
			this.magnetic = event.values.clone();
			this.currentEntry.setMagneticX(event.values[0]);
			this.currentEntry.setMagneticY(event.values[1]);
			this.currentEntry.setMagneticZ(event.values[2]);
		} else if (Sensor.TYPE_GRAVITY == event.sensor.getType()) {
			this.gravity = event.values.clone();
			this.currentEntry.setGravtiyX(event.values[0]);
			this.currentEntry.setGravtiyY(event.values[1]);
			this.currentEntry.setGravtiyZ(event.values[2]);
		}
	}
	
	
}
