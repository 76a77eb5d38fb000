package com.welnerio.others;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.welnerio.callback.DataCallback;
import com.welnerio.storage.GPSStore;
import com.welnerio.storage.IdleGpsStore;
import com.welnerio.storage.MotionStore;
import com.welnerio.storage.TripStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Uploads stored entries in stages, starting with trips. Each stage hands a callback to the next.
 */
public final class DataUploader
{
  final Context context;
  Gson serializer = new Gson();
    
  public DataUploader(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public final void upload()
  {
    // The data directory must exist before compressAndUpload writes .dat files into it.
    File localFile =new File(Constants.DATA_DIR);
    if(!localFile.exists()){
      localFile.mkdirs();
    }
    // The WiFi state only picks which stage callback follows the trip upload.
    if (DriverHelper.isWifiConnected())
      uploadTrips(this, new GpsUploadStep(this));
    else
      uploadTrips(this, new BasicGpsUploadStep(this));
  }
  
  // 压缩数据为.dat文件，获取上传令牌后上传
  final void compressAndUpload(String paramString1, String paramString2, DataCallback paramDataCallback)
  {
    // The archive is named <object>.dat and holds a single entry named <object>.txt.
    File localFile = new File(Constants.DATA_DIR + File.separator + paramString1 + ".dat");
    try
    {
      ZipFile localZipFile = new ZipFile(localFile);
      ZipParameters localZipParameters = new ZipParameters();
      localZipParameters.setFileNameInZip(paramString1 + ".txt");
      localZipParameters.setSourceExternalStream(true);
      localZipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
      localZipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
      // getBytes() uses the platform default charset.
      localZipFile.addStream(new ByteArrayInputStream(paramString2.getBytes()), localZipParameters);
      DriverHelper.writeLog(paramString1 + ".dat压缩完毕");
     // The upload token is fetched asynchronously, and TokenCallback receives the finished file.
     DriverHelper.requestAsync("http://api.example/v3/upload-token-driver?app_key=" + DriverHelper.getAppKey(), new TokenCallback(this, localFile, paramDataCallback));
    }
    catch (ZipException localZipException)
    {
     // On compression failure the callback gets null, so the chain continues.
     paramDataCallback.onResult(null);
     DriverHelper.writeLog(paramString1 + ".dat压缩失败" + localZipException.getMessage());
    }
  }
  
  /**
   * Trips are serialized one per line. An empty store calls back with null at once, so the next
   * stage still runs.
   */
  static void uploadTrips(DataUploader uploader, DataCallback paramDataCallback)
  {
    List localList = TripStore.loadEntries();
    if (localList.size() > 0){
      DriverHelper.writeLog("检索出符合条件Trip数据有" + localList.size() + "条");
      StringBuilder localStringBuilder = new StringBuilder();
      for (int i = 0; i < localList.size(); i++)
      {
        localStringBuilder.append(uploader.serializer.toJson(localList.get(i)));
        localStringBuilder.append("\n");
      }
      // The loaded list goes to the callback together with the next stage.
      uploader.compressAndUpload(buildObjectName("Trip"), localStringBuilder.toString(), new TripUploadCallback(uploader, localList, paramDataCallback));
      return;
    }
    paramDataCallback.onResult(null);
  }
  
  /**
   * Builds <userId>_<type>_yyyyMMddHHmmssSSS in the default time zone. The millisecond part keeps
   * names from consecutive uploads distinct.
   */
  private static String buildObjectName(String paramString)
  {
    String space = DriverHelper.getUserId() + "_" + paramString;
    return space + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
  }

  /**
   * Same pattern as uploadTrips, for motion samples.
   */
  static void uploadSensors(DataUploader uploader, DataCallback paramDataCallback)
  {
    List localList = MotionStore.loadEntries();
    if (localList.size() > 0){
      DriverHelper.writeLog("检索出符合条件Motion数据有" + localList.size() + "条");
      StringBuilder localStringBuilder = new StringBuilder();
      for (int i = 0; i < localList.size(); i++)
      {
        localStringBuilder.append(uploader.serializer.toJson(localList.get(i)));
        localStringBuilder.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("Motion"), localStringBuilder.toString(), new SensorUploadCallback(uploader, localList, paramDataCallback));
      return;
    }
    paramDataCallback.onResult(null);
  }

  /**
   * Same pattern as uploadTrips, for GPS points recorded while idle or busy.
   */
  static void uploadIdleGps(DataUploader uploader, DataCallback paramDataCallback)
  {
    List localList = IdleGpsStore.loadEntries();
    if (localList.size() > 0){
      DriverHelper.writeLog("检索出符合条件闲时GPS数据有" + localList.size() + "条");
      StringBuilder localStringBuilder = new StringBuilder();
      for (int i = 0; i < localList.size(); i++)
      {
        localStringBuilder.append(uploader.serializer.toJson(localList.get(i)));
        localStringBuilder.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("IdleGpsPoint"), localStringBuilder.toString(), new IdleGpsUploadCallback(uploader, localList, paramDataCallback));
      return;
    }
    paramDataCallback.onResult(null);
  }

  /**
   * Same pattern as uploadTrips, for driver-user records.
   */
  static void uploadDriverUsers(DataUploader uploader, DataCallback paramDataCallback)
  {
    List localList = DriverHelper.loadDriverUsers();
    if (localList.size() > 0){
      DriverHelper.writeLog("检索出符合条件Driver数据有" + localList.size() + "条");
      StringBuilder localStringBuilder = new StringBuilder();
      for (int i = 0; i < localList.size(); i++)
      {
        localStringBuilder.append(uploader.serializer.toJson(localList.get(i)));
        localStringBuilder.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("Driver"), localStringBuilder.toString(), new DriverUserUploadCallback(uploader, localList, paramDataCallback));
      return;
    }
    paramDataCallback.onResult(null);
  }

  /**
   * Same pattern as uploadTrips, for in-trip GPS points.
   */
  static void uploadGps(DataUploader uploader, DataCallback paramDataCallback)
  {
    List localList = GPSStore.loadEntries();
    if (localList.size() > 0){
      DriverHelper.writeLog("检索出符合条件GPS数据有" + localList.size() + "条");
      StringBuilder localStringBuilder = new StringBuilder();
      for (int i = 0; i < localList.size(); i++)
      {
        localStringBuilder.append(uploader.serializer.toJson(localList.get(i)));
        localStringBuilder.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("GpsPoint"), localStringBuilder.toString(), new GpsUploadCallback(uploader, localList, paramDataCallback));
      return;
    }
    paramDataCallback.onResult(null);
  }

  // 以文件名作为对象名及自定义参数上传压缩文件
  static void uploadFile(DataUploader uploader, File localFile, String token, DataCallback paramDataCallback)
  {
    String name = localFile.getName();
    com.welnerio.e.m options = new com.welnerio.e.m();
    options.a = new HashMap<>();
    options.a.put("x:a", name);
    com.welnerio.e.d.a(uploader.context, token, name, Uri.fromFile(localFile), options, new FileUploadCallback(uploader, localFile, paramDataCallback));
  }
}
