package com.welnerio.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for TIME_TICK while DriverService runs: starts the service again when it has been
 * killed and the SDK is still running.
 */
public class NoKillReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DriverService.running && DriverHelper.isSdkRunning()) {
            DriverHelper.startDriverService();
        }
    }
}
