package com.welnerio.others;

/**
 * Restarts location at the busy rate, one fix a second (BusyTimer waits 100 s for 100 fixes), then
 * lets fixes through again.
 */
final class BusySwitchThread extends Thread {
	private TripTracker tracker;

	BusySwitchThread(TripTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.locationProvider.start(1000L);
		tracker.paused = false;
	}
}
