package com.welnerio.others;

import com.welnerio.callback.Callback;

/**
 * Basic chain step: uploads driver users, then passes control to BasicChainNextStep.
 */
final class BasicDriverUploadStep implements Callback {

	private BasicGpsUploadStep previous;

	BasicDriverUploadStep(BasicGpsUploadStep previous) {
		this.previous = previous;
	}

	@Override
	public final void onComplete(Object result) {
		TripUploader.uploadDriverUsers(previous.uploader, new BasicChainNextStep(this));
	}
}
