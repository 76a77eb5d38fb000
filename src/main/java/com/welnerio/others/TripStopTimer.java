package com.welnerio.others;

import android.os.CountDownTimer;

/**
 * Fires 300000 ms (5 minutes) after the last fix above 2.235 m/s, and ends the trip.
 */
final class TripStopTimer extends CountDownTimer {
	private TripTracker tracker;

	TripStopTimer(TripTracker paramTrackerManager, long paramLong1,
			long paramLong2) {
		super(300000, 1000);
		tracker = paramTrackerManager;
	}

	@Override
	public final void onFinish() {
		tracker.stopTrip();
		DriverHelper.writeLog("行程停止条件满足，行程停止");
	}

	@Override
	public final void onTick(long paramLong) {
	}
}
