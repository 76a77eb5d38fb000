/*
 * Ends the busy phase after 100 seconds if no trip starts first: LocationCallback cancels it when
 * a trip begins, otherwise sensors stop and the tracker goes idle.
 */
package com.welnerio.others;

import android.os.CountDownTimer;

final class BusyTimer extends CountDownTimer {
	private TripTracker tracker;

	BusyTimer(TripTracker tracker, long millisInFuture,
			long countDownInterval) {
		super(100000, 1000);
		this.tracker = tracker;
	}

	@Override
	public final void onFinish() {
		tracker.sensorCollector.stop();
		DriverHelper.writeLog("忙时100个低于2.2235，切换为闲时");
		tracker.switchToIdle();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
