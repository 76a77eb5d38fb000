/*
 * Stand-in for the cloud-storage upload client's listener: the reply of one file upload.
 */
package com.welnerio.net;

import org.json.JSONObject;

public abstract class UploadListener {

    public abstract void onSuccess(JSONObject result);

    public abstract void onFailure(Exception exception);

    public abstract void onProgress(long written, long total);
}
