/*
 * Stops the trip five minutes after the last fix faster than 2.235 m/s; startTrip starts it and
 * LocationCallback restarts it on each such fix.
 */
package com.welnerio.others;

import android.os.CountDownTimer;

final class TripStopTimer extends CountDownTimer {
	private TripTracker tracker;

	TripStopTimer(TripTracker tracker, long millisInFuture,
			long countDownInterval) {
		super(300000, 1000);
		this.tracker = tracker;
	}

	@Override
	public final void onFinish() {
		tracker.stopTrip();
		DriverHelper.writeLog("行程停止条件满足，行程停止");
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
