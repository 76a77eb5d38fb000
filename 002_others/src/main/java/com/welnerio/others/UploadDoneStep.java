package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Last full-chain step; it only reports completion through SdkCore.onUploadFinished.
 */
final class UploadDoneStep implements Callback {

	UploadDoneStep(SensorUploadStep previous) {
	}

	@Override
	public final void onComplete(Object result) {
		SdkCore.onUploadFinished();
	}
}
