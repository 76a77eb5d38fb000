package com.welnerio.others;

import android.content.Context;
import android.net.Uri;

import com.welnerio.store.GpsPointStore;
import com.welnerio.store.IdleGpsStore;
import com.welnerio.store.MotionExtractStore;
import com.welnerio.store.MotionStore;
import com.welnerio.data.core.EntryJsonSerializer;
import com.welnerio.data.core.db.dao.TripDao;
import com.welnerio.driver.DriverStore;
import com.welnerio.callback.UploadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Bundles pending records of one type into a text file, one serialized record per line. It
 * compresses that file to .dat and uploads it. UploadRetryCallback reads and resets uploading and
 * retryCount.
 */
public final class DataUploader
{
	
	final Context context;
	
	EntryJsonSerializer serializer = new EntryJsonSerializer();
	boolean uploading = false;
	int retryCount = 0;
    
    public DataUploader( Context context)
    {
    	this.context = context;
    }
    
    public final void uploadPendingData()
    {
        // The .dat directory must exist before compression writes into it.
        File file = new File(StoragePaths.datDir);
        if(!file.exists()){
        	file.mkdirs();
        }
        // Both branches start with trip data and differ only in the callback that decides what
        // follows.
        if(AppHelper.isOnline())
        {
        	uploadTrips();
        }
        else
        {
        	uploadOfflineData();
        }
        
    }
    
    final void uploadTrips()
    {
    	uploadTripData(new TripUploadCallback(this));
    }
    
    final void uploadOfflineData()
    {
    	uploadTripData(new OfflineUploadCallback(this));
    }
    
    /**
     * Writes content to a .txt file, compresses it into a .dat file of the same base name, then
     * requests an upload token for the .dat file.
     */
    final void uploadFile(String fileName, String content, final UploadCallback callback)
    {
        IdleGpsStore bufferedwriter = new IdleGpsStore((new StringBuilder())
                .append(fileName)
                .append(".txt").toString(), true);
        bufferedwriter.write(content);
        bufferedwriter.close();
        String txtFilePath = (new StringBuilder())
                .append(StoragePaths.txtDir)
                .append(File.separator)
                .append(fileName)
                .append(".txt").toString();
        String datFilePath = (new StringBuilder())
                .append(StoragePaths.datDir)
                .append(File.separator)
                .append(fileName)
                .append(".dat").toString();
        int s = CompressUtil.compress(txtFilePath, datFilePath);
        // compress returns 0 on success. Any other value is logged as an error code and the
        // callback receives FALSE.
        if(s == 0)
        {
            AppHelper.log((new StringBuilder())
                    .append(fileName)
                    .append(".dat压缩完毕").toString());
            File f = new File(datFilePath);
            AppHelper.requestUploadToken((new StringBuilder())
                    .append("http://api.example/v3/upload-token-driver?app_key=").append(AppSession.getAppKey())
                    .toString(),new FileUploadCallback(this,f , callback));
        } else {
            AppHelper.log((new StringBuilder())
                    .append(fileName)
                    .append(".dat压缩失败,错误码：").append(s).toString());
            // Callers therefore see three outcomes: FALSE on a compression failure, null when
            // nothing was pending, and otherwise whatever the upload callbacks pass on.
            callback.onResult(Boolean.FALSE);
        }
        (new File(txtFilePath)).delete();
    }
    
    /**
     * The same entries list goes to the result callback, so it handles exactly the records written
     * into this file.
     */
    private void uploadTripData( UploadCallback callback )
    {
            List entries = TripDao.findPending();
            if(entries.size() > 0)
            {
            	AppHelper.log((new StringBuilder())
                        .append("检索出符合条件Trip数据有")
                        .append(entries.size())
                        .append("条").toString());
                StringBuilder contentBuilder = new StringBuilder();
                for (int index = 0; index < entries.size(); index ++) {
					contentBuilder.append(serializer.serialize(entries.get(index))).append("\n");
				}
                uploadFile(buildFileName("Trip")
                        , contentBuilder.toString()
                        , new TripUploadResultCallback(this,entries,callback));
            } else {
                    // Nothing pending means no file is written and the chain continues with null.
                    callback.onResult(null);
            }
    }

    /**
     * The name has the form <deviceId>_<entryType>_v2_<yyyyMMddHHmmssSSS>. Two calls for the same
     * type within one millisecond produce the same name.
     */
    private static String buildFileName(String entryType)
    {
        String fileName = (new StringBuilder())
                .append(AppSession.getDeviceId())
                .append("_")
                .append(entryType)
                .append("_v2").toString();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timestamp = simpledateformat.format(new Date());
        fileName = (new StringBuilder())
                .append(fileName)
                .append("_").append(timestamp)
                .toString();
        return fileName;
    }

    /**
     * The static upload methods take the uploader explicitly, so callbacks in this package can
     * chain one record type after another.
     */
    static void uploadMotionData( DataUploader uploader, UploadCallback callback )
    {
            List entries = MotionStore.findPending();
            if(entries.size() > 0)
            {
            	AppHelper.log((new StringBuilder())
                        .append("检索出符合条件Motion数据有")
                        .append(entries.size())
                        .append("条").toString());
                StringBuilder contentBuilder = new StringBuilder();
                for (int index = 0; index < entries.size(); index ++) {
					contentBuilder.append(uploader.serializer.serialize(entries.get(index))).append("\n");
				}
                uploader.uploadFile(buildFileName("Motion")
                        , contentBuilder.toString()
                        , new MotionUploadResultCallback(uploader,entries,callback));
            } else {
                    callback.onResult(null);
            }
    }

    static void uploadMotionExtractData( DataUploader uploader, UploadCallback callback )
    {
            List entries = MotionExtractStore.findPending();
            if(entries.size() > 0)
            {
            	AppHelper.log((new StringBuilder())
                        .append("检索出符合条件MotionExtract数据有")
                        .append(entries.size())
                        .append("条").toString());
                StringBuilder contentBuilder = new StringBuilder();
                for (int index = 0; index < entries.size(); index ++) {
					contentBuilder.append(uploader.serializer.serialize(entries.get(index))).append("\n");
				}
                uploader.uploadFile(buildFileName("MotionExtract")
                        , contentBuilder.toString()
                        , new MotionExtractUploadResultCallback(uploader,entries,callback));
            } else {
                    callback.onResult(null);
            }
    }

    static void uploadIdleGpsData( DataUploader uploader, UploadCallback callback )
    {
            List entries = IdleGpsStore.findPending();
            if(entries.size() > 0)
            {
            	AppHelper.log((new StringBuilder())
                        .append("检索出符合条件闲时GPS数据有")
                        .append(entries.size())
                        .append("条").toString());
                StringBuilder contentBuilder = new StringBuilder();
                for (int index = 0; index < entries.size(); index ++) {
					contentBuilder.append(uploader.serializer.serialize(entries.get(index))).append("\n");
				}
                uploader.uploadFile(buildFileName("IdleGpsPoint")
                        , contentBuilder.toString()
                        , new IdleGpsUploadResultCallback(uploader,entries,callback));
            } else {
                    callback.onResult(null);
            }
    }

    static void uploadDriverData( DataUploader uploader, UploadCallback callback )
    {
            List entries = DriverStore.findPending();
            if(entries.size() > 0)
            {
            	AppHelper.log((new StringBuilder())
                        .append("检索出符合条件Driver数据有")
                        .append(entries.size())
                        .append("条").toString());
                StringBuilder contentBuilder = new StringBuilder();
                for (int index = 0; index < entries.size(); index ++) {
					contentBuilder.append(uploader.serializer.serialize(entries.get(index))).append("\n");
				}
                uploader.uploadFile(buildFileName("Driver")
                        , contentBuilder.toString()
                        , new DriverUploadResultCallback(uploader,entries,callback));
            } else {
                    callback.onResult(null);
            }
    }

    static void uploadGpsData( DataUploader uploader, UploadCallback callback )
    {
            List entries = GpsPointStore.findPending();
            if(entries.size() > 0)
            {
            	AppHelper.log((new StringBuilder())
                        .append("检索出符合条件GPS数据有")
                        .append(entries.size())
                        .append("条").toString());
                StringBuilder contentBuilder = new StringBuilder();
                for (int index = 0; index < entries.size(); index ++) {
					contentBuilder.append(uploader.serializer.serialize(entries.get(index))).append("\n");
				}
                uploader.uploadFile(buildFileName("GpsPoint")
                        , contentBuilder.toString()
                        , new GpsUploadResultCallback(uploader,entries,callback));
            } else {
                    callback.onResult(null);
            }
    }

    /**
     * Uses the .dat file name both as the stored name and as the "x:a" parameter.
     */
    static void uploadDatFile( DataUploader uploader, File file, String token, UploadCallback callback )
    {
        String name = file.getName();
        // The file name travels along as the custom "x:a" upload parameter
        MotionStore extra = new MotionStore();
        extra.params = new HashMap<>();
        extra.params.put("x:a", name);
        DriverStore.putFile(uploader.context, token, name, Uri.fromFile(file), extra
                , new FileUploadResultCallback(uploader, file, callback));
    }

    /**
     * Lets callbacks in this package start the private trip upload directly.
     */
    static void runTripUpload( DataUploader uploader, UploadCallback callback )
    {
        uploader.uploadTripData(callback);
    }
    
}
