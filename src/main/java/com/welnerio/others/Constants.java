package com.welnerio.others;

import android.os.Environment;

import java.io.File;

/**
 * Folders under external storage: DATA_DIR holds the .dat files waiting for upload, LOG_DIR the
 * SDK's log.
 */
public final class Constants {

    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "welnerio";

    public static final String DATA_DIR = ROOT_DIR + File.separator + "data";

    public static final String LOG_DIR = ROOT_DIR + File.separator + "log";
}
