/*
 * Begins the short upload chain: any result triggers a GPS upload, followed by the driver-user
 * step.
 */
package com.welnerio.others;

import com.welnerio.callback.DataCallback;

final class BasicGpsUploadStep implements DataCallback {

	final DataUploader uploader;

	BasicGpsUploadStep(DataUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onResult(Object result) {
		DataUploader.uploadGps(uploader, new BasicDriverUploadStep(this));
	}
}
