/*
 * Runs a DataUploader pass on every start command; binding returns null, so the service can only
 * be started, never bound.
 */
package com.welnerio.others;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Uploads the stored rows each time it is started.
 */
public class UploadDriverDataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new DataUploader(this).upload();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
