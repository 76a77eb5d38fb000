package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Sets the inserted row id on whichever trip the owner holds when the insert completes; result
 * must be an Integer.
 */
final class TripIdCallback implements Callback {

	private TripRecorder owner;

	TripIdCallback(TripRecorder owner) {
		this.owner = owner;
	}

	@Override
	public final void onComplete(Object result) {
		owner.trip.setId((Integer) result);
	}
}
