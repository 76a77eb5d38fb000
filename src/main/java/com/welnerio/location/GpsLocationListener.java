/*
 * Feeds a callback with periodic location fixes. start schedules a LocationTimerTask that picks a
 * provider through getBestProvider every duration ms and posts the name to LocationHandler, which
 * registers this object for updates. onLocationChanged then forwards each fix to the callback.
 * onGpsStatusChanged keeps gpsFixed current so the pick can fall back from GPS, and stop cancels
 * the timer and queued picks and removes the listeners.
 */
package com.welnerio.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.welnerio.callback.DataCallback;
import com.welnerio.others.DriverHelper;

import java.util.List;
import java.util.Timer;

/**
 * Periodically requests location updates from the best available provider and passes the
 * results to a callback.
 */
public final class GpsLocationListener implements GpsStatus.Listener, LocationListener {
	private final Context context;
	final DataCallback callback;
	Handler handler;
	LocationManager locationManager;
	/**
	 * Starts true so picks made before any satellite report still prefer GPS; only
	 * onGpsStatusChanged updates it.
	 */
	boolean gpsFixed = true;
	private Timer timer;

	public GpsLocationListener(Context context, DataCallback callback) {
		this.context = context;
		this.callback = callback;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// LocationHandler's implicit Handler() binds to the calling thread's Looper, so this
		// constructor must run on a thread that has one; update requests then run there rather
		// than on the timer thread.
		handler = new LocationHandler(this, context);
	}

	public final void stop() {
		if (null == locationManager)
			return;

		DriverHelper.writeLog("定位结束");

		// Cancelling the timer first stops further periodic provider picks; a pick it has already
		// posted is dropped too.
		DriverHelper.cancelTimer(timer);
		// 8 is the message code LocationTimerTask posts, so this drops picks that are queued but
		// not yet handled.
		handler.removeMessages(8);

		locationManager.removeGpsStatusListener(this);
		if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		// Reached only when at least one of the two location permissions is granted.
		locationManager.removeUpdates(this);
	}

	public final void start(long duration) {
		if (null == locationManager)
			return;
		DriverHelper.writeLog("定位开始");

		timer = new Timer();
		// Zero delay makes the first pick run at once, then one runs every duration ms.
		timer.scheduleAtFixedRate(new LocationTimerTask(this), 0, duration);
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		// Without fine location permission the status listener is not added, so gpsFixed keeps its
		// last value.
		locationManager.addGpsStatusListener(this);
	}

	public final void onLocationChanged(Location location) {
		if (null == locationManager)
			return;
		if (null != location) {
			callback.onResult(location);
		} else {
			callback.onResult(null);
			DriverHelper.writeLog("定位为空");
		}

	}

	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public final void onProviderEnabled(String provider) {
	}

	public final void onProviderDisabled(String provider) {
	}

	public final void onGpsStatusChanged(int event) {
		if (GpsStatus.GPS_EVENT_SATELLITE_STATUS == event) {
			int count = 0;
			// Counts only satellites used in the current fix, not every visible one.
			for (GpsSatellite satellite : locationManager.getGpsStatus(null).getSatellites()) {
				if (satellite.usedInFix()) {
					count++;
				}
			}

			// Needs three or more; for example, two satellites in the fix set gpsFixed false, so
			// the next pick moves to network if it is enabled.
			if (count > 2) {
				gpsFixed = true;
			} else {
				gpsFixed = false;
			}
		}
	}

	/**
	 * Picks GPS while enough satellites are used in the fix, else network, else passive;
	 * returns an empty string if none of them is enabled.
	 */
	String getBestProvider(LocationManager manager) {
		// Passing true limits the list to enabled providers.
		List<String> providers = manager.getProviders(true);
		if (null != providers && providers.size() > 0) {
			if (gpsFixed && providers.contains(LocationManager.GPS_PROVIDER)) {
				return LocationManager.GPS_PROVIDER;
			}
			if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				return LocationManager.NETWORK_PROVIDER;
			}
			if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
				return LocationManager.PASSIVE_PROVIDER;
			}
		}
		// LocationTimerTask reads this empty result as "no provider" and reports null.
		return "";
	}
}
