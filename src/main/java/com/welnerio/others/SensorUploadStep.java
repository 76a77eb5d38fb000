/*
 * Fourth full-chain link: uploads sensor data using the uploader three steps back in
 * GpsUploadStep, then ends in UploadDoneStep.
 */
package com.welnerio.others;

import com.welnerio.callback.DataCallback;

final class SensorUploadStep implements DataCallback {

	private IdleGpsUploadStep previous;

	SensorUploadStep(IdleGpsUploadStep previous) {
		this.previous = previous;
	}

	@Override
	public final void onResult(Object result) {
		DataUploader.uploadSensors(previous.previous.previous.uploader, new UploadDoneStep(this));
	}
}
