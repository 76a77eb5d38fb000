package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Third full-chain step: uploads driver users, then hands on to IdleGpsUploadStep.
 */
final class DriverUploadStep implements Callback {

	final GpsUploadStep previous;

	DriverUploadStep(GpsUploadStep previous) {
		this.previous = previous;
	}

	@Override
	public final void onComplete(Object result) {
		TripUploader.uploadDriverUsers(previous.uploader, new IdleGpsUploadStep(this));
	}
}
