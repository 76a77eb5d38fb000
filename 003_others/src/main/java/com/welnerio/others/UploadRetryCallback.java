package com.welnerio.others;

import com.welnerio.callback.UploadCallback;

/**
 * Reaches the DataUploader through four previous links of the callback chain.
 */
final class UploadRetryCallback
  implements UploadCallback
{

    private UploadScheduler owner;

    UploadRetryCallback(UploadScheduler uploadscheduler)
    {
        owner = uploadscheduler;
    }

    // Restarts the whole upload up to three times while uploading is still flagged
    @Override
    public final void onResult(Object obj)
    {
        // retryCount is checked before it is incremented, so values 0, 1 and 2 pass. A retry
        // always restarts through uploadTrips, which uses the online callback chain.
        if(owner.previous.previous.previous.previous.uploader.uploading
        && owner.previous.previous.previous.previous.uploader.retryCount < 3)
        {
            DataUploader uploader = owner.previous.previous.previous.previous.uploader;
			uploader.retryCount = uploader.retryCount + 1;
            AppHelper.log((new StringBuilder("第")).append(owner.previous.previous.previous.previous.uploader.retryCount).append("次进行上传").toString());
            owner.previous.previous.previous.previous.uploader.uploadTrips();
        } else
        {
            // Reset on finish so the next upload cycle gets its own retries.
            owner.previous.previous.previous.previous.uploader.retryCount = 0;
            AppHelper.log("表上传结束");
            AppHelper.onUploadFinished();
        }
    }
}
