/*
 * Runs after a batch of GPS rows has been uploaded. It removes those rows from the local GPS table
 * by id and then either requests the next batch from DataUploader or hands control back to the
 * caller's callback.
 */
package com.welnerio.others;

import com.welnerio.Entry.GPSEntry;
import com.welnerio.callback.DataCallback;

import java.util.List;

final class GpsUploadCallback implements DataCallback {
    private final List entries;
    private final DataCallback callback;
    private DataUploader owner;

    GpsUploadCallback(DataUploader uploader, List uploaded, DataCallback dataCallback) {
    	this.owner = uploader;
        this.entries = uploaded;
        this.callback = dataCallback;
    }

    @Override
    public final void onResult(Object data) {
        int i = 0;
        
        String[] ids;
        for(ids = new String[this.entries.size()]; i < this.entries.size(); ++i) {
            ids[i] = ((GPSEntry) this.entries.get(i)).getId() + "";
        }

        // The table is selected first so the following deleteByIds acts on GPS rows.
        DriverHelper.forTable("GPS");
        DriverHelper.deleteByIds(ids);
        // 还有更多，继续上传
        if (4000 == this.entries.size()) {
            DataUploader.uploadGps(this.owner, this.callback);
        } else {
            this.callback.onResult(null);
        }

    }
}
