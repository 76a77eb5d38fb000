/*
 * Takes one sample per timer run. It builds a rotation matrix from the collector's latest gravity
 * and magnetic vectors, stamps the shared entry with it, the time and the driver id, hands the
 * entry to the callback, then starts a new entry.
 */
package com.welnerio.others;

import android.hardware.SensorManager;

import com.welnerio.Entry.SensorEntry;

import java.util.Arrays;
import java.util.TimerTask;

final class SensorSampleTask extends TimerTask
{
  private SensorCollector collector;

  SensorSampleTask(SensorCollector collector)
  {
    this.collector = collector;
  }
  
  @Override
  public final void run()
  {
    float[] rotation = new float[9];
    float[] inclination = new float[9];
    try
    {
      // Until both vectors exist the exception is swallowed, and the all-zero 3x3 matrix is
      // recorded.
      SensorManager.getRotationMatrix(rotation, inclination, this.collector.gravity, this.collector.magnetic);
    }
    catch (Exception e) {}
    // Held with onSensorChanged, so no reading falls between the save and the fresh entry.
    synchronized (this.collector)
    {
      this.collector.currentEntry.setR(Arrays.toString(rotation));
      this.collector.currentEntry.setTimestamp(System.currentTimeMillis());
      this.collector.currentEntry.setDriverId(this.collector.driverId);
      this.collector.callback.onResult(this.collector.currentEntry);
      this.collector.currentEntry = new SensorEntry();
    }
  }
}
