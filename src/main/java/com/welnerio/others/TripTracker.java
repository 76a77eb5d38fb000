/*
 * Owns the detection state shared by LocationCallback and the three timers, plus the recorder,
 * location listener and sensor collector they act on. The constructor clears the data directory,
 * takes a partial wake lock that only shutdown releases, and starts a StartupThread. switchToIdle
 * and switchToBusy set paused, stop location updates and start a switch thread. startTrip and
 * stopTrip move between a trip and idle through them.
 */
package com.welnerio.others;

import android.content.Context;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.PowerManager;

import com.welnerio.Entry.TripEntry;
import com.welnerio.location.GpsLocationListener;
import com.welnerio.storage.TripStore;

import java.util.List;

public final class TripTracker {
	private PowerManager.WakeLock wakeLock;
	final TripRecorder tripRecorder;
	GpsLocationListener locationProvider;
	final SensorCollector sensorCollector;
	
	/**
	 * These are static, so a new TripTracker begins with the previous instance's last fix and
	 * distance, until startTrip resets the distance.
	 */
	static Location lastLocation;
	static double distance = 0.0;
	CountDownTimer stopTimer;
	CountDownTimer idleTimer;
	CountDownTimer busyTimer;
	boolean tripActive = false;
	/**
	 * Idle with no trip is the idle phase and non-idle with no trip is busy; startTrip always
	 * clears idle through switchToBusy.
	 */
	boolean idle = true;
	static boolean emptyRunning = false;
	long pendingStartTime;
	/**
	 * LocationCallback ignores every fix while this is true.
	 */
	boolean paused = false;// 切换闲时/忙时期间为true
	
	
	public TripTracker(Context context){
		FileLogger.deleteFilesIn(Constants.DATA_DIR);
		stopTimer = new TripStopTimer(this, 60000 * 5, 1000);
		idleTimer = new IdleTimer(this, 60000 * 5, 1000);
		busyTimer = new BusyTimer(this, 100000, 1000);
		String driverId = DriverHelper.getSignedToken();
		DriverHelper.writeLog("DriverManager创建，driverId：" + driverId);
		// 创建低功耗锁
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Tagged with the driver id.
		this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, driverId);
		this.wakeLock.acquire();
		this.tripRecorder = new TripRecorder(context, driverId);
		this.locationProvider = new GpsLocationListener(context,
				new LocationCallback(this));
		this.sensorCollector = new SensorCollector(context, driverId,
				new SensorCallback(this));
		new StartupThread(this).start();
	}

	final void startTrip(long startTime) {
		// Distance resets but lastLocation does not, so the first trip fix measures from the fix
		// that started the trip.
		distance = 0.0;
		stopTimer.cancel();
		// Started at once, so a trip with no later fast fix still stops after five minutes.
		stopTimer.start();
		tripActive = true;
		tripRecorder.beginTrip(startTime);
		sensorCollector.start();// 开启四大监听
		switchToBusy();// 关闭定位监听，开启忙时线程
	}

	final void switchToIdle() {
		paused = true;
		idle = true;
		locationProvider.stop();
		new IdleSwitchThread(this).start();
	}

	final void switchToBusy() {
		paused = true;
		idle = false;
		locationProvider.stop();
		new BusySwitchThread(this).start();
	}

	final void stopTrip() {
		// Switches to idle first, so paused is set before tripActive clears and the trip is saved
		// as ended.
		switchToIdle();
		tripActive = false;
		sensorCollector.stop();
		tripRecorder.endTrip();
	}

	public final void shutdown() {
		if (this.wakeLock != null)
			this.wakeLock.release();
		if (this.locationProvider != null)
			this.locationProvider.stop();
		this.sensorCollector.stop();
		this.stopTimer.cancel();
		this.idleTimer.cancel();
		this.busyTimer.cancel();
		// Reset so a later tracker's first null fix can arm the idle timer.
		emptyRunning = false;
		// The trip ends without switching to idle, so nothing listens after shutdown.
		if (this.tripActive) {
			this.tripActive = false;
			this.tripRecorder.endTrip();
		}
	}

	// 存在行程记录时，将最后一条标记为已停止并触发上传
	final boolean closeUnfinishedTrip() {
		List trips = TripStore.loadRunningEntries();
		if (trips.size() > 0) {
			DriverHelper.getPrefs().edit().putBoolean("triping", false).commit();
			// Only the last running entry is marked stopped; any earlier ones are left as they
			// are.
			TripEntry lastTrip = (TripEntry) trips.get(trips.size() - 1);
			lastTrip.setStoped(1);
			TripStore.saveEntry(lastTrip);
			DriverHelper.startUploadIfConnected();
			return true;
		}
		// Upload is requested either way; the return value tells whether a trip was closed.
		DriverHelper.startUploadIfConnected();
		return false;
	}
}
