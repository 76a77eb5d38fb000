/*
 * Passes each sensor sample from the manual-trip collector straight to MotionStore with a null
 * second argument. The manager given to the constructor is not kept.
 */
package com.welnerio.hand;

import com.welnerio.Entry.SensorEntry;
import com.welnerio.callback.DataCallback;
import com.welnerio.storage.MotionStore;

final class SensorCallback implements DataCallback {

    SensorCallback(HandDriveManager driveManager) {
    }

    @Override
    public final void onResult(Object data) {
        MotionStore.saveEntry((SensorEntry) data, null);
    }
}
