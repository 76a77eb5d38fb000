/*
 * Runs one manually started trip from construction to release(). The constructor clears the data
 * directory and holds a partial wake lock. It then opens a trip record, starts sensor collection
 * and starts the location listener with 2000L. Location fixes go to LocationCallback, which reads
 * and updates the static lastLocation and mileage fields here. Sensor samples go to
 * SensorCallback. Because both fields are static, every instance shares them, so the constructor
 * resets them before the trip begins.
 */
package com.welnerio.hand;

import android.content.Context;
import android.location.Location;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.welnerio.location.GpsLocationListener;
import com.welnerio.others.Constants;
import com.welnerio.others.DriverHelper;
import com.welnerio.others.FileLogger;
import com.welnerio.others.SensorCollector;
import com.welnerio.others.TripRecorder;

public final class HandDriveManager {

	final TripRecorder tripRecorder;
	private final SensorCollector sensorCollector;
	private GpsLocationListener locationListener;
	private WakeLock wakeLock;
	// 上次位置数据
    static Location lastLocation;
    // 累计里程
    static double mileage = 0;
	
    /**
     * 初始化
     */
    public HandDriveManager(Context context) {
    	FileLogger.deleteFilesIn(Constants.DATA_DIR);
    	
        String signedToken = DriverHelper.getSignedToken(); // driverId
        DriverHelper.writeLog("HandDriveManager创建，driverId：" + signedToken);
        
        // The partial wake lock is tagged with the signed token and acquired before any collector
        // starts. It stays held until release().
        this.wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, signedToken);
        this.wakeLock.acquire();
        
        this.tripRecorder = new TripRecorder(context, signedToken);
        this.locationListener = new GpsLocationListener(context, new LocationCallback(this));
        this.sensorCollector = new SensorCollector(context, signedToken, new SensorCallback(this));

        // These are reset before beginTrip so the first fix of this trip becomes the starting
        // point. Without the reset, that fix would be measured against a fix left over from an
        // earlier trip.
        lastLocation = null; // 上次位置置空
        mileage = 0; // 里程置空
        // 开始行程
        this.tripRecorder.beginTrip(System.currentTimeMillis());
        // 启动传感器采集器
        this.sensorCollector.start();
        // 启动定位器
        this.locationListener.start(2000L);
        
        DriverHelper.writeLog("手动开启行程");
    }

	/**
	 * Stops what the constructor started. endTrip() runs last, after location and sensor input
	 * have stopped.
	 */
	protected final void release() {
    	if (wakeLock != null) {
    		this.wakeLock.release();
        }
        if (locationListener != null) {
        	this.locationListener.stop();
        }
        this.sensorCollector.stop();
        this.tripRecorder.endTrip();
	}
	
}
