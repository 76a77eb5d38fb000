/*
 * Persists trip data for the tracker: one TripEntry per trip, GPS points inside and outside trips,
 * and a driver record built once at construction. beginTrip creates the trip and sets the
 * "triping" preference to true. updateTrip rewrites the trip on each trip fix with its time,
 * distance and average speed. endTrip marks the trip stopped, clears the preference and asks for
 * an upload, reading the currentTrip that beginTrip set.
 */
package com.welnerio.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;

import com.welnerio.Entry.DriverUserEntry;
import com.welnerio.Entry.GPSEntry;
import com.welnerio.Entry.IdleGPSEntry;
import com.welnerio.Entry.TripEntry;
import com.welnerio.storage.GPSStore;
import com.welnerio.storage.IdleGpsStore;
import com.welnerio.storage.TripStore;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class TripRecorder
{
  private final Context context;
  private final String driverId;
  /**
   * Null until the first beginTrip; updateTrip skips its work while it is null.
   */
  TripEntry currentTrip;
  
  public TripRecorder(Context context, String driverId)
  {
    this.context = context;
    this.driverId = driverId;
    recordDriverUser();
  }
  
  public final void endTrip(){
    SharedPreferences.Editor editor = DriverHelper.getPrefs().edit();
    editor.putBoolean("triping", false);
    editor.commit();
    // A zero end time means updateTrip never ran for this trip, so the end and drive times are
    // filled here and distance and speed are set to zero. For example, a start at 1,000,000 ms and
    // an end at 1,065,500 ms gives 65 s.
    if (currentTrip.getTimestampEnd() == 0L){
      currentTrip.setTimestampEnd(System.currentTimeMillis());
      currentTrip.setDriveTime((currentTrip.getTimestampEnd() - currentTrip.getTimestamp()) / 1000L);
      currentTrip.setDistance(0.0D);
      currentTrip.setAverageSpeed(0.0D);
    }
      currentTrip.setStoped(1);
      TripStore.saveEntry(this.currentTrip);
      // The stopped trip is saved before the upload request.
      DriverHelper.startUploadIfConnected();
  }
  
  public final void updateTrip(double distance){
    if(currentTrip != null){
      this.currentTrip.setTimestampEnd(System.currentTimeMillis());
      // Integer division truncates the drive time to whole seconds.
      this.currentTrip.setDriveTime((currentTrip.getTimestampEnd() - currentTrip.getTimestamp()) / 1000L);
      this.currentTrip.setDistance(distance);
      // For example, 1200 m over 150 s gives 8.0 m/s; a drive time under one second gives 0
      // instead of dividing by zero.
      this.currentTrip.setAverageSpeed(currentTrip.getDriveTime() > 0 ? distance / currentTrip.getDriveTime() : 0.0D);
      this.currentTrip.setStoped(0);//行程未停止，结束行程再设置
      TripStore.saveEntry(currentTrip);
    }
  }
  
  /**
   * startTime can be earlier than this call: from the busy phase it is the moment busy began.
   */
  public final void beginTrip(long startTime){
    SharedPreferences.Editor editor = DriverHelper.getPrefs().edit();
    editor.putBoolean("triping", true);
    editor.commit();
    this.currentTrip = new TripEntry();
    this.currentTrip.setDriverId(this.driverId);
    this.currentTrip.setTimestamp(startTime);
    this.currentTrip.setTrackingId("");
    this.currentTrip.setDeviceMode("Android");
    this.currentTrip.setSessionId("");
    // Stored as 1 when DriverHelper.isAutoDrive is true, else 0.
    this.currentTrip.setAutoStart(DriverHelper.isAutoDrive() ? 1 : 0);
    this.currentTrip.setDeviceVersion(Build.VERSION.RELEASE);
    this.currentTrip.setDeviceType(Build.MODEL);
    this.currentTrip.setBuildNumber("1.0.0108");
    this.currentTrip.setTimezone(TimeZone.getDefault().getID());
    this.currentTrip.setAccelerometerFrequency(5);
    this.currentTrip.setMaxIdleTimeSeconds(0);
    this.currentTrip.setMinDriveSpeedMPS(0);
    this.currentTrip.setTripType("drive");
    this.currentTrip.setStoped(0);
    TripStore.saveEntry(this.currentTrip, new TripIdCallback(this));
  }
  
  /**
   * Same fields as recordIdleGps but saved to GPSStore. The timestamp is device time at saving,
   * not the fix time.
   */
  public final void recordGps(Location location)
  {
    GPSEntry entry = new GPSEntry();
    entry.setProvider(location.getProvider());
    entry.setAccuracy(location.getAccuracy());
    entry.setAltitude(location.getAltitude());
    entry.setCourse(location.getBearing());
    entry.setLatitude(location.getLatitude());
    entry.setLongitude(location.getLongitude());
    entry.setRawSpeed(location.getSpeed());
    entry.setTimestamp(System.currentTimeMillis());
    entry.setDriverId(this.driverId);
    GPSStore.saveEntry(entry, null);
  }
  
  /**
   * Used in both idle and busy phases, so it covers every fix outside a trip.
   */
  public final void recordIdleGps(Location location)
  {
    IdleGPSEntry entry = new IdleGPSEntry();
    entry.setProvider(location.getProvider());
    entry.setAccuracy(location.getAccuracy());
    entry.setAltitude(location.getAltitude());
    entry.setCourse(location.getBearing());
    entry.setLatitude(location.getLatitude());
    entry.setLongitude(location.getLongitude());
    entry.setRawSpeed(location.getSpeed());
    entry.setTimestamp(System.currentTimeMillis());
    entry.setDriverId(this.driverId);
    IdleGpsStore.saveEntry(entry, null);
  }
  
  /**
   * Runs from the constructor, so each TripRecorder saves one driver record.
   */
  private void recordDriverUser()
  {
    DriverUserEntry driverUser = new DriverUserEntry();
    driverUser.setUserId("orangins" + DriverHelper.getUserId());
    driverUser.setGroupId("");
    driverUser.setAttributes("");
    driverUser.setTimestamp(System.currentTimeMillis());
    driverUser.setDriverId(this.driverId);
    // The installation id comes from HashUtil.hash of the prefixed user id, so it follows that
    // user id.
    driverUser.setInstallationId(HashUtil.hash(driverUser.getUserId()));
    driverUser.setApplicationId(DriverHelper.getKeyPrefix());
    SensorManager sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
    List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
    JSONObject sensors = new JSONObject();
    // Each sensor name maps to {"available": true}; sensors that share a name collapse into one
    // key.
    for (Sensor sensor : sensorList) {
      try
      {
        JSONObject available = new JSONObject().put("available", true);
        sensors.put(sensor.getName(), available);
      }
      catch (JSONException e)
      {
        // A failed put skips only that sensor.
        e.printStackTrace();
      }
    }
    try
    {
      JSONObject deviceInfo = new JSONObject().put("sensors", sensors);
      driverUser.setDeviceInfo(deviceInfo.toString());
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    DriverHelper.saveDriverUser(driverUser, null);
  }
}
