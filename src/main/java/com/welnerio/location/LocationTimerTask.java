/*
 * Runs on the Timer thread each period, choosing a provider and handing it to the owner's handler,
 * or reporting null at once when none is enabled.
 */
package com.welnerio.location;

import android.os.Message;
import android.text.TextUtils;

import java.util.TimerTask;

/**
 * LocationTimerTask
 * 
 */
final class LocationTimerTask extends TimerTask {
	private GpsLocationListener owner;

	LocationTimerTask(GpsLocationListener owner) {
		this.owner = owner;
	}

	public final void run() {

		String provider = owner.getBestProvider(owner.locationManager);

		if (!TextUtils.isEmpty(provider)) {
			owner.handler.sendMessage(Message.obtain(owner.handler, 8, provider));
		} else {
			// Called directly on the timer thread, not through the handler.
			owner.callback.onResult(null);
		}
	}

}
