/*
 * Runs after a batch of DriverUser rows has been uploaded. It deletes those rows by id from the
 * local table, then either asks DataUploader for the next batch or calls the caller's callback to
 * end this step.
 */
package com.welnerio.others;

import com.welnerio.Entry.DriverUserEntry;
import com.welnerio.callback.DataCallback;

import java.util.List;

final class DriverUserUploadCallback implements DataCallback {
    private final List entries;
    private final DataCallback callback;
    private DataUploader owner;

    DriverUserUploadCallback(DataUploader uploader, List uploaded, DataCallback dataCallback) {
        this.owner = uploader;
        this.entries = uploaded;
        this.callback = dataCallback;
    }

    @Override
    public final void onResult(Object data) {
        int i = 0;

        String[] ids;
        for(ids = new String[this.entries.size()]; i < this.entries.size(); ++i) {
            ids[i] = ((DriverUserEntry) this.entries.get(i)).getId() + "";
        }

        // forTable names the table before deleteByIds, so these two calls stay in this order.
        DriverHelper.forTable("DriverUser");
        DriverHelper.deleteByIds(ids);
        // 还有更多，继续上传
        if (2000 == this.entries.size()) {
            DataUploader.uploadDriverUsers(this.owner, this.callback);
        } else {
            this.callback.onResult(null);
        }

    }
}
