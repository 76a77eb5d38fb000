/*
 * Runs after a batch of IdleGPS rows has been uploaded. It deletes those rows by id from the local
 * IdleGPS table, then either fetches the next batch through DataUploader or reports completion
 * through the caller's callback.
 */
package com.welnerio.others;

import com.welnerio.Entry.IdleGPSEntry;
import com.welnerio.callback.DataCallback;

import java.util.List;

final class IdleGpsUploadCallback implements DataCallback {
    private final List entries;
    private final DataCallback callback;
    private DataUploader owner;

    IdleGpsUploadCallback(DataUploader uploader, List uploaded, DataCallback dataCallback) {
    	this.owner = uploader;
        this.entries = uploaded;
        this.callback = dataCallback;
    }

    @Override
    public final void onResult(Object data) {
        int i = 0;

        String[] ids;
        for(ids = new String[this.entries.size()]; i < this.entries.size(); ++i) {
            ids[i] = ((IdleGPSEntry) this.entries.get(i)).getId() + "";
        }

        // forTable picks the table for the deleteByIds call that follows, so the two stay paired
        // in this order.
        DriverHelper.forTable("IdleGPS");
        DriverHelper.deleteByIds(ids);
        // 还有更多，继续上传
        if (4000 == this.entries.size()) {
            DataUploader.uploadIdleGps(this.owner, this.callback);
        } else {
            this.callback.onResult(null);
        }

    }
}
