package com.welnerio.others;

import com.welnerio.callback.DataCallback;

/**
 * Basic chain after trips: uploads GPS points, then ReloadCallback.
 */
final class RestartStageCallback implements DataCallback {

	final DataUploader uploader;

	RestartStageCallback(DataUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onResult(Object result) {
		DataUploader.uploadGps(uploader, new ReloadCallback(this));
	}
}
