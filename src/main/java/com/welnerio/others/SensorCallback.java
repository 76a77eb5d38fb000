/*
 * Saves each sensor sample that SensorSampleTask hands over to MotionStore; the tracker argument
 * is not kept.
 */
package com.welnerio.others;

import com.welnerio.Entry.SensorEntry;
import com.welnerio.callback.DataCallback;
import com.welnerio.storage.MotionStore;

final class SensorCallback
    implements DataCallback
{
  SensorCallback(TripTracker tracker) {}
  
  @Override
  public final void onResult(Object data)
  {
    MotionStore.saveEntry((SensorEntry)data, null);
  }
}
