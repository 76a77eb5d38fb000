/*
 * Sets the owner's current trip id from the callback result; a non-Integer result fails the cast.
 */
package com.welnerio.others;

import com.welnerio.callback.DataCallback;

final class TripIdCallback implements DataCallback {

	private TripRecorder owner;

	TripIdCallback(TripRecorder owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(Object result) {
		owner.currentTrip.setId((Integer) result);
	}
}
