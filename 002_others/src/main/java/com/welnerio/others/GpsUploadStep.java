package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Runs after trips whatever the result, uploads GPS points, then DriverUploadStep.
 */
final class GpsUploadStep implements Callback {

	final TripUploader uploader;

	GpsUploadStep(TripUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onComplete(Object result) {
		TripUploader.uploadGpsPoints(uploader, new DriverUploadStep(this));
	}
}
