package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Basic chain after trips: uploads GPS points, then BasicDriverUploadStep.
 */
final class BasicGpsUploadStep implements Callback {

	final TripUploader uploader;

	BasicGpsUploadStep(TripUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onComplete(Object result) {
		TripUploader.uploadGpsPoints(uploader, new BasicDriverUploadStep(this));
	}
}
