package com.welnerio.others;

/**
 * Restarts location at the idle rate, one fix a minute (134.1 m between idle fixes is 60 s at
 * 2.235 m/s), then lets fixes through again.
 */
final class IdleSwitchThread extends Thread {
	private TripTracker tracker;

	IdleSwitchThread(TripTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.locationProvider.start(60000L);
		tracker.paused = false;
	}
}
