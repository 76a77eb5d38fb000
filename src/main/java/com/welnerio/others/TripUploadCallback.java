/*
 * Runs after a batch of Trip rows has been uploaded. It deletes the uploaded rows by id from the
 * local Trip table, then either asks DataUploader for another batch or completes this step by
 * calling the caller's callback.
 */
package com.welnerio.others;

import com.welnerio.Entry.TripEntry;
import com.welnerio.callback.DataCallback;

import java.util.List;

final class TripUploadCallback implements DataCallback {
    private final List entries;
    private final DataCallback callback;
    private DataUploader owner;

    TripUploadCallback(DataUploader uploader, List uploaded, DataCallback dataCallback) {
    	this.owner = uploader;
        this.entries = uploaded;
        this.callback = dataCallback;
    }

    @Override
    public final void onResult(Object data) {
        int i = 0;
        
        String[] ids;
        for(ids = new String[this.entries.size()]; i < this.entries.size(); ++i) {
            ids[i] = ((TripEntry) this.entries.get(i)).getId() + "";
        }
        
        // forTable names the Trip table so the following deleteByIds removes the right rows.
        DriverHelper.forTable("Trip");
        DriverHelper.deleteByIds(ids);
        // 还有更多，继续上传
        if (4000 == this.entries.size()) {
            DataUploader.uploadTrips(this.owner, this.callback);
        } else {
            this.callback.onResult(null);
        }

    }
}
