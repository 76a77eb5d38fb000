/*
 * Packs stored records into compressed files and uploads them one kind at a time. upload always
 * begins with trips and passes GpsUploadStep on WiFi, or BasicGpsUploadStep otherwise, as the
 * callback that runs once trips are done. Each upload method loads its store's entries and writes
 * them as one JSON object per line. It then zips that text into a .dat file under the data
 * directory, requests an upload token, and sends the file through a kind-specific callback that
 * receives the entries. When a store is empty or zipping fails, the next callback gets null at
 * once.
 */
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

public final class DataUploader
{
  /**
   * Kept only for the file upload call in uploadFile.
   */
  final Context context;
  /**
   * One Gson shared by every upload method to serialize entries into lines.
   */
  Gson serializer = new Gson();
    
  public DataUploader(Context context)
  {
    this.context = context;
  }
  
  public final void upload()
  {
    // Created here because compressAndUpload writes its .dat files into this directory.
    File dataDir =new File(Constants.DATA_DIR);
    if(!dataDir.exists()){
      dataDir.mkdirs();
    }
    // WiFi decides only which step follows the trip upload; both paths start with trips.
    if (DriverHelper.isWifiConnected())
      uploadTrips(this, new GpsUploadStep(this));
    else
      uploadTrips(this, new BasicGpsUploadStep(this));
  }
  
  // 压缩数据为.dat文件，获取上传令牌后上传
  final void compressAndUpload(String objectName, String content, DataCallback callback)
  {
    // objectName carries a millisecond time stamp, so each call normally gets its own file.
    File file = new File(Constants.DATA_DIR + File.separator + objectName + ".dat");
    try
    {
      ZipFile zipFile = new ZipFile(file);
      ZipParameters parameters = new ZipParameters();
      // The archive holds a single entry named objectName.txt, read from memory because
      // setSourceExternalStream is set.
      parameters.setFileNameInZip(objectName + ".txt");
      parameters.setSourceExternalStream(true);
      parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
      parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
      // getBytes uses the platform default charset.
      zipFile.addStream(new ByteArrayInputStream(content.getBytes()), parameters);
      DriverHelper.writeLog(objectName + ".dat压缩完毕");
     // The token request is asynchronous, so this method returns before the upload. TokenCallback
     // holds the file and the caller's callback to continue from there.
     DriverHelper.requestAsync("http://api.example/v3/upload-token-driver?app_key=" + DriverHelper.getAppKey(), new TokenCallback(this, file, callback));
    }
    catch (ZipException e)
    {
     // On a zip failure the caller's callback gets null right away and no token is requested.
     callback.onResult(null);
     DriverHelper.writeLog(objectName + ".dat压缩失败" + e.getMessage());
    }
  }
  
  /**
   * For example, two stored trips become two JSON lines, each ending in a newline, in one Trip
   * file.
   */
  static void uploadTrips(DataUploader uploader, DataCallback callback)
  {
    List entries = TripStore.loadEntries();
    if (entries.size() > 0){
      DriverHelper.writeLog("检索出符合条件Trip数据有" + entries.size() + "条");
      StringBuilder lines = new StringBuilder();
      for (int i = 0; i < entries.size(); i++)
      {
        lines.append(uploader.serializer.toJson(entries.get(i)));
        lines.append("\n");
      }
      // The entries travel with TripUploadCallback together with the next step in the chain.
      uploader.compressAndUpload(buildObjectName("Trip"), lines.toString(), new TripUploadCallback(uploader, entries, callback));
      return;
    }
    callback.onResult(null);
  }
  
  private static String buildObjectName(String type)
  {
    // Gives the user id, the type, and seventeen digits of local time down to the millisecond,
    // joined by underscores.
    return DriverHelper.getUserId() + "_" + type + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
  }

  /**
   * Same flow as uploadTrips, for motion samples from MotionStore.
   */
  static void uploadSensors(DataUploader uploader, DataCallback callback)
  {
    List entries = MotionStore.loadEntries();
    if (entries.size() > 0){
      DriverHelper.writeLog("检索出符合条件Motion数据有" + entries.size() + "条");
      StringBuilder lines = new StringBuilder();
      for (int i = 0; i < entries.size(); i++)
      {
        lines.append(uploader.serializer.toJson(entries.get(i)));
        lines.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("Motion"), lines.toString(), new SensorUploadCallback(uploader, entries, callback));
      return;
    }
    callback.onResult(null);
  }

  /**
   * Same flow as uploadTrips, for points saved outside trips in IdleGpsStore.
   */
  static void uploadIdleGps(DataUploader uploader, DataCallback callback)
  {
    List entries = IdleGpsStore.loadEntries();
    if (entries.size() > 0){
      DriverHelper.writeLog("检索出符合条件闲时GPS数据有" + entries.size() + "条");
      StringBuilder lines = new StringBuilder();
      for (int i = 0; i < entries.size(); i++)
      {
        lines.append(uploader.serializer.toJson(entries.get(i)));
        lines.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("IdleGpsPoint"), lines.toString(), new IdleGpsUploadCallback(uploader, entries, callback));
      return;
    }
    callback.onResult(null);
  }

  /**
   * Same flow as uploadTrips, for the driver records loaded through DriverHelper.
   */
  static void uploadDriverUsers(DataUploader uploader, DataCallback callback)
  {
    List entries = DriverHelper.loadDriverUsers();
    if (entries.size() > 0){
      DriverHelper.writeLog("检索出符合条件Driver数据有" + entries.size() + "条");
      StringBuilder lines = new StringBuilder();
      for (int i = 0; i < entries.size(); i++)
      {
        lines.append(uploader.serializer.toJson(entries.get(i)));
        lines.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("Driver"), lines.toString(), new DriverUserUploadCallback(uploader, entries, callback));
      return;
    }
    callback.onResult(null);
  }

  /**
   * Same flow as uploadTrips, for trip GPS points from GPSStore.
   */
  static void uploadGps(DataUploader uploader, DataCallback callback)
  {
    List entries = GPSStore.loadEntries();
    if (entries.size() > 0){
      DriverHelper.writeLog("检索出符合条件GPS数据有" + entries.size() + "条");
      StringBuilder lines = new StringBuilder();
      for (int i = 0; i < entries.size(); i++)
      {
        lines.append(uploader.serializer.toJson(entries.get(i)));
        lines.append("\n");
      }
      uploader.compressAndUpload(buildObjectName("GpsPoint"), lines.toString(), new GpsUploadCallback(uploader, entries, callback));
      return;
    }
    callback.onResult(null);
  }

  // 以文件名作为对象名及自定义参数上传压缩文件
  static void uploadFile(DataUploader uploader, File file, String token, DataCallback callback)
  {
    String name = file.getName();
    com.welnerio.e.m options = new com.welnerio.e.m();
    options.a = new HashMap<>();
    // The map holds one pair, keyed "x:a", whose value is the file name.
    options.a.put("x:a", name);
    // FileUploadCallback is built with the file and the next callback in the chain.
    com.welnerio.e.d.a(uploader.context, token, name, Uri.fromFile(file), options, new FileUploadCallback(uploader, file, callback));
  }
}
