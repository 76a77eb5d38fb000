/*
 * Starts the full upload chain: any result triggers a GPS upload with DriverUploadStep as its
 * callback.
 */
package com.welnerio.others;

import com.welnerio.callback.DataCallback;

final class GpsUploadStep implements DataCallback {

	final DataUploader uploader;

	GpsUploadStep(DataUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onResult(Object result) {
		DataUploader.uploadGps(uploader, new DriverUploadStep(this));
	}
}
