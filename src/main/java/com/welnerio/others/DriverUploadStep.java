/*
 * Second full-chain link: uploads driver users with the GPS step's uploader, then moves on to idle
 * GPS.
 */
package com.welnerio.others;

import com.welnerio.callback.DataCallback;

final class DriverUploadStep implements DataCallback {

	final GpsUploadStep previous;

	DriverUploadStep(GpsUploadStep previous) {
		this.previous = previous;
	}

	@Override
	public final void onResult(Object result) {
		DataUploader.uploadDriverUsers(previous.uploader, new IdleGpsUploadStep(this));
	}
}
