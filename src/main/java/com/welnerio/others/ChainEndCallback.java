/*
 * Last step of an upload chain: it ignores the data and closes the database through DriverHelper.
 */
package com.welnerio.others;

import com.welnerio.callback.DataCallback;

final class ChainEndCallback implements DataCallback {
    ChainEndCallback(BasicDriverUploadStep previous) {
    }

    @Override
    public final void onResult(Object data) {
        DriverHelper.closeDatabase();
    }
}
