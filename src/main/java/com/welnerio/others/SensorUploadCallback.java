/*
 * Runs after a batch of Sensor rows has been uploaded. It deletes the uploaded rows by id from the
 * local Sensor table, then either continues with the next batch through DataUploader or passes
 * control to the caller's callback.
 */
package com.welnerio.others;

import com.welnerio.Entry.SensorEntry;
import com.welnerio.callback.DataCallback;

import java.util.List;

final class SensorUploadCallback implements DataCallback {
    private final List entries;
    private final DataCallback callback;
    private DataUploader owner;

    SensorUploadCallback(DataUploader uploader, List uploaded, DataCallback dataCallback) {
    	this.owner = uploader;
        this.entries = uploaded;
        this.callback = dataCallback;
    }

    @Override
    public final void onResult(Object data) {
        int i = 0;
        
        String[] ids;
        for(ids = new String[this.entries.size()]; i < this.entries.size(); ++i) {
            ids[i] = ((SensorEntry) this.entries.get(i)).getId() + "";
        }

        // The table name is set first so the following deleteByIds removes Sensor rows.
        DriverHelper.forTable("Sensor");
        DriverHelper.deleteByIds(ids);
        // 还有更多，继续上传
        if (2000 == this.entries.size()) {
            DataUploader.uploadSensors(this.owner, this.callback);
        } else {
            this.callback.onResult(null);
        }

    }
}
