package com.welnerio.others;

import android.hardware.SensorManager;

import com.welnerio.Entry.SensorEntry;

import java.util.Arrays;
import java.util.TimerTask;

/**
 * Each run saves the current sensorEntry with a rotation matrix, timestamp and driver id, then
 * starts a fresh entry for the next period.
 */
final class RotationTimerTask extends TimerTask{

	private SensorCollector collector;

	RotationTimerTask(SensorCollector x){
		this.collector = x;
	}
	
	@Override
	public final void run() {
		float R[] = new float[9];
		float I[] = new float[9];
		// If the call throws, R keeps its zero values and is still saved.
		try{
			SensorManager.getRotationMatrix(R, I, collector.gravity, collector.geomagnetic);
		}catch(Exception e){
		}
		collector.sensorEntry.setR(Arrays.toString(R));
		collector.sensorEntry.setTimestamp(System.currentTimeMillis());
		collector.sensorEntry.setDriverId(collector.driverId);
		collector.sensorSink.save(collector.sensorEntry);
		collector.sensorEntry = new SensorEntry();
	}
}
