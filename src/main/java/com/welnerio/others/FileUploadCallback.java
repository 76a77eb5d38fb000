/*
 * Listens for the result of one file upload. On success it logs, deletes the local file and calls
 * the continuation callback. On failure it calls the callback and then logs the error, keeping the
 * file. Progress reports are ignored.
 */
package com.welnerio.others;

import java.io.File;

import org.json.JSONObject;

import com.welnerio.callback.DataCallback;
import com.welnerio.net.UploadListener;

final class FileUploadCallback extends UploadListener {

    private final File file;
	private final DataCallback callback;

    FileUploadCallback(DataUploader uploader, File uploadFile, DataCallback dataCallback) {
        this.file = uploadFile;
        this.callback = dataCallback;
    }

    @Override
    public final void onFailure(Exception exception) {
        this.callback.onResult(null);
        DriverHelper.writeLog(this.file.getName() + "上传失败" + exception.getMessage());
    }

    @Override
    public final void onSuccess(JSONObject result) {
    	DriverHelper.writeLog(this.file.getName() + "上传成功");
        // The file is deleted only after a successful upload, and the result of delete() is not
        // checked.
        this.file.delete();
        this.callback.onResult(null);
    }

	@Override
	public final void onProgress(long written, long total) {
		
	}

}
