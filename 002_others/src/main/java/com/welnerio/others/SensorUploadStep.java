package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Fifth step: uploads sensor entries, then ends the chain with UploadDoneStep.
 */
final class SensorUploadStep implements Callback {

	private IdleGpsUploadStep previous;

	SensorUploadStep(IdleGpsUploadStep previous) {
		this.previous = previous;
	}

	@Override
	public final void onComplete(Object result) {
		TripUploader.uploadSensorEntries(previous.previous.previous.uploader, new UploadDoneStep(this));
	}
}
