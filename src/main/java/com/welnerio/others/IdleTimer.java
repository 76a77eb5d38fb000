/*
 * Stops the trip after five minutes with no location fix. LocationCallback starts it on the first
 * null fix of a trip and cancels it on any real fix.
 */
package com.welnerio.others;

import android.os.CountDownTimer;

final class IdleTimer extends CountDownTimer {
	private TripTracker tracker;

	IdleTimer(TripTracker tracker,
			long millisInFuture, long countDownInterval) {
		super(300000, 1000);
		this.tracker = tracker;
	}

	@Override
	public final void onFinish() {
		tracker.stopTrip();
		// Cleared so the first null fix of a later trip can start this timer again.
		TripTracker.emptyRunning = false;
		DriverHelper.writeLog("5分钟空，行程停止");
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
