/*
 * Third full-chain link: uploads idle GPS via the uploader held by GpsUploadStep, reached through
 * DriverUploadStep, then sensors.
 */
package com.welnerio.others;

import com.welnerio.callback.DataCallback;

final class IdleGpsUploadStep implements DataCallback {

	final DriverUploadStep previous;

	IdleGpsUploadStep(DriverUploadStep previous) {
		this.previous = previous;
	}

	@Override
	public final void onResult(Object result) {
		DataUploader.uploadIdleGps(previous.previous.uploader, new SensorUploadStep(this));
	}
}
