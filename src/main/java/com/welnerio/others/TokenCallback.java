/*
 * Handles the server reply to a token request for one file. A result_code of "10000" passes the
 * file, the token from result.token and the same continuation callback on to
 * DataUploader.uploadFile. Any other code, unparsable JSON or a failed request calls the callback
 * with null and logs, so the chain moves on without uploading that file.
 */
package com.welnerio.others;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.welnerio.callback.DataCallback;
import com.welnerio.callback.ResponseCallback;

final class TokenCallback implements ResponseCallback {

    private final File file;
    private final DataCallback callback;
    private DataUploader owner;

    TokenCallback(DataUploader uploader, File uploadFile, DataCallback dataCallback) {
        this.file = uploadFile;
        this.callback = dataCallback;
        this.owner = uploader;
    }

    @Override
    public final void onSuccess(Object result) {
        try {
            // The reply is turned into text with toString() and parsed. A missing result_code,
            // result or token makes getString or getJSONObject throw JSONException, which lands in
            // the catch below.
            JSONObject json = new JSONObject(result.toString());

            if ("10000".equals(json.getString("result_code"))) {
                DataUploader.uploadFile(this.owner, this.file, json.getJSONObject("result").getString("token"), callback);
            } else {
                this.callback.onResult(null);
                // optString is used for reason so that a missing field still logs instead of
                // throwing.
                DriverHelper.writeLog(this.file.getName() + "token获取失败" + json.optString("reason"));
            }
        } catch (JSONException e) {
            this.callback.onResult(null);
            DriverHelper.writeLog(this.file.getName() + "token获取失败，服务器返回结果json异常");
            e.printStackTrace();
        }

    }

    @Override
    public final void onFailure(String message) {
    	this.callback.onResult(null);
        DriverHelper.writeLog(message);
    }
}
