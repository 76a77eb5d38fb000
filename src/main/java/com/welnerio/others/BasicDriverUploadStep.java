package com.welnerio.others;

import com.welnerio.callback.DataCallback;

/**
 * When the previous previous ends, uploads driver users with that previous's uploader and finishes in
 * ChainEndCallback.
 */
final class BasicDriverUploadStep implements DataCallback {
    final BasicGpsUploadStep previous;

    BasicDriverUploadStep(BasicGpsUploadStep previous) {
        this.previous = previous;
    }

    @Override
    public final void onResult(Object data) {
        DataUploader.uploadDriverUsers(this.previous.uploader, new ChainEndCallback(this));
    }
}
