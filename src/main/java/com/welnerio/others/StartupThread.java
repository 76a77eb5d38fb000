package com.welnerio.others;

/**
 * Closes a trip that an earlier run left open, then starts listening at the idle rate.
 */
final class StartupThread extends Thread {
	private TripTracker tracker;

	StartupThread(TripTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.closeUnfinishedTrip();
		tracker.switchToIdle();
	}
}
