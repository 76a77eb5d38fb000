/*
 * Runs on the Looper thread that built it and turns each provider name posted by LocationTimerTask
 * into a location-update registration for the owning listener.
 */
package com.welnerio.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

/**
 * Requests location updates from the provider named in each message.
 */
final class LocationHandler extends Handler {
	private GpsLocationListener owner;
	private final Context context;

	LocationHandler(GpsLocationListener owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public final void handleMessage(Message msg) {

		if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;

		// Zero minimum time and distance ask for every update, which go to the owner's
		// onLocationChanged; each later request for the same listener replaces this one.
		owner.locationManager.requestLocationUpdates((String) msg.obj, 0, 0, owner);
	}
}
