package com.welnerio.others;

import com.welnerio.callback.DataCallback;

/**
 * Last full-chain step; it only closes the database, as ChainEndCallback does.
 */
final class UploadDoneStep implements DataCallback {

	UploadDoneStep(SensorUploadStep previous) {
	}

	@Override
	public final void onResult(Object result) {
		DriverHelper.closeDatabase();
	}
}
