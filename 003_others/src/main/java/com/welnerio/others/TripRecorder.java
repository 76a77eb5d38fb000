package com.welnerio.others;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import com.welnerio.Entry.DriverUserEntry;
import com.welnerio.Entry.GPSEntry;
import com.welnerio.Entry.IdleGPSEntry;
import com.welnerio.Entry.TripEntry;
import com.welnerio.store.GpsPointStore;
import com.welnerio.store.IdleGpsStore;
import com.welnerio.data.core.db.dao.TripDao;
import com.welnerio.driver.DriverStore;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records trips for one fixed driver. tripEntry holds the current trip and stays null until
 * startTrip runs.
 */
public final class TripRecorder
{

    private final String driverId;
    TripEntry tripEntry;
    private final Context context;
    
	
	public TripRecorder( Context context , final String driverId)
	{
		this.context = context;
		this.driverId = driverId;
        // Runs on every construction, so each new recorder saves a fresh DriverUserEntry for the
        // driver.
        registerDriver();
	}
	
	/**
	 * Must follow startTrip, because tripEntry is used here without a null check.
	 */
	public final void stopTrip( )
	{
        AppHelper.preferences().edit().putBoolean("triping", false).commit();
        // An end time of 0 means updateTrip never ran for this trip, so the trip is closed with
        // zero distance and zero average speed.
        if(tripEntry.getTimestampEnd() == 0)
        {
            tripEntry.setTimestampEnd(System.currentTimeMillis());
            tripEntry.setDriveTime((tripEntry.getTimestampEnd() - tripEntry.getTimestamp()) / 1000L);
            tripEntry.setDistance(0);
            tripEntry.setAverageSpeed(0 / (double)tripEntry.getDriveTime());
        }
        // 1 marks the trip finished; updateTrip always writes 0 here.
        tripEntry.setStoped(1);
        TripDao.save(tripEntry);
        
        AppHelper.stopTracking();
	}

	/**
	 * Drive time is whole seconds, truncated by integer division: start 1000 ms and end 61500 ms
	 * give 60 s, and a distance of 1200 then gives an average of 20 per second.
	 */
	public final void updateTrip(double totalDistance) {
		if(tripEntry!=null) {
            tripEntry.setTimestampEnd(System.currentTimeMillis());
            tripEntry.setDriveTime((tripEntry.getTimestampEnd() - tripEntry.getTimestamp()) / 1000L);
            tripEntry.setDistance(totalDistance);
            tripEntry.setAverageSpeed(totalDistance / (double)tripEntry.getDriveTime());
            tripEntry.setStoped(0);
            TripDao.save(tripEntry);
		}
	}
	
	/**
	 * The triping flag is set before the entry is built. The entry is saved with a callback that
	 * holds this recorder.
	 */
	public final void startTrip( final long startTime )
	{
		
        AppSession.recordTripStart(startTime);
        AppHelper.preferences().edit()
        					   .putBoolean("triping", true)
        					   .commit();
        
        tripEntry = new TripEntry();
        tripEntry.setDriverId(driverId);
        tripEntry.setTimestamp(startTime);
        tripEntry.setTrackingId("");
        tripEntry.setDeviceMode("Android");
        tripEntry.setSessionId("");
        tripEntry.setAutoStart(AppSession.isAutoStart() ? 1 : 0);
        tripEntry.setDeviceVersion(android.os.Build.VERSION.RELEASE);
        tripEntry.setDeviceType(android.os.Build.MODEL);
        tripEntry.setBuildNumber("1.1.0225");
        tripEntry.setTimezone(TimeZone.getDefault().getID());
        tripEntry.setAccelerometerFrequency(5);
        tripEntry.setMaxIdleTimeSeconds(0);
        tripEntry.setMinDriveSpeedMPS(0);
        tripEntry.setTripType("drive");
        tripEntry.setStoped(0);
        TripDao.save(tripEntry, new TripStartCallback(this));       
        
	}

	public final void recordGpsPoint( final Location location )
	{
        GPSEntry gpsentry = new GPSEntry();
        gpsentry.setProvider(location.getProvider());
        gpsentry.setAccuracy(location.getAccuracy());
        gpsentry.setAltitude(location.getAltitude());
        gpsentry.setCourse(location.getBearing());
        gpsentry.setLatitude(location.getLatitude());
        gpsentry.setLongitude(location.getLongitude());
        gpsentry.setRawSpeed(location.getSpeed());
        // The point is stamped with the wall clock at recording time, not with the time of the
        // fix.
        gpsentry.setTimestamp(System.currentTimeMillis());
        gpsentry.setDriverId(driverId);
        // The trip id is stored as the string form of whatever AppSession reports as current.
        gpsentry.setTripId((new StringBuilder()).append(AppSession.getCurrentTripId()).toString());
        GpsPointStore.save(gpsentry, null);
	}

	public final void recordIdlePoint( final Location location )
	{
        IdleGPSEntry idlegpsentry = new IdleGPSEntry();
        idlegpsentry.setProvider(location.getProvider());
        idlegpsentry.setAccuracy(location.getAccuracy());
        idlegpsentry.setAltitude(location.getAltitude());
        idlegpsentry.setCourse(location.getBearing());
        idlegpsentry.setLatitude(location.getLatitude());
        idlegpsentry.setLongitude(location.getLongitude());
        idlegpsentry.setRawSpeed(location.getSpeed());
        idlegpsentry.setTimestamp(System.currentTimeMillis());
        idlegpsentry.setDriverId(driverId);
        // Idle points are stored without a trip id.
        IdleGpsStore.save(idlegpsentry, null);
	}

	private void registerDriver()
	{
		DriverUserEntry driverUserEntry = new DriverUserEntry();
		// The user id is the app id followed directly by the device id, with no separator. The
		// installation id below is derived from it, so it must be set first.
		driverUserEntry.setUserId((new StringBuilder())
	             .append(AppSession.getAppId())
	             .append(AppSession.getDeviceId())
	             .toString());
		driverUserEntry.setGroupId("");
		driverUserEntry.setAttributes("");
		driverUserEntry.setTimestamp(System.currentTimeMillis());
		driverUserEntry.setDriverId(driverId);
		driverUserEntry.setInstallationId(IdGenerator.generateInstallationId(driverUserEntry.getUserId()));
		driverUserEntry.setApplicationId(AppSession.getAppId());
		
		// Report every sensor the device has as available
		SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		JSONObject jsonObject = new JSONObject();
        for(Sensor sensor : sensors)
        {
                try {
					// JSONObject.put replaces an existing key, so two sensors with the same name
					// produce one entry.
					jsonObject.put(sensor.getName(), new JSONObject().put("available" , true));
				} catch ( JSONException e ) {
					e.printStackTrace( );
				}
        }
        try {
			driverUserEntry.setDeviceInfo((new JSONObject()).put("sensors", jsonObject).toString());
		} catch ( JSONException e1 ) {
			e1.printStackTrace( );
		}
        
		DriverStore.save(driverUserEntry, null);
	}
}
