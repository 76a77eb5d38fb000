package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Fourth step: uploads idle GPS points, reaching the uploader through two previous links.
 */
final class IdleGpsUploadStep implements Callback {

	final DriverUploadStep previous;

	IdleGpsUploadStep(DriverUploadStep previous) {
		this.previous = previous;
	}

	@Override
	public final void onComplete(Object result) {
		TripUploader.uploadIdleGpsPoints(previous.previous.uploader, new SensorUploadStep(this));
	}
}
