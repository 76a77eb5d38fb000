package com.welnerio.others;

import com.welnerio.callback.DataCallback;

/**
 * Runs after trips whatever the result, uploads GPS points, then DriverUploadStep.
 */
final class StartStageCallback implements DataCallback {

	final DataUploader uploader;

	StartStageCallback(DataUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onResult(Object result) {
		DataUploader.uploadGps(uploader, new DriverUploadStep(this));
	}
}
