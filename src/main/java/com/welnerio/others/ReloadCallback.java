package com.welnerio.others;

import com.welnerio.callback.DataCallback;

/**
 * When the previous stage ends, uploads driver users with that stage's uploader and finishes in
 * ChainEndCallback.
 */
final class ReloadCallback implements DataCallback {
    final RestartStageCallback stage;

    ReloadCallback(RestartStageCallback restartStageCallback) {
        this.stage = restartStageCallback;
    }

    @Override
    public final void onResult(Object data) {
        DataUploader.uploadDriverUsers(this.stage.uploader, new ChainEndCallback(this));
    }
}
