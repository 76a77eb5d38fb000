package com.welnerio.others;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;

import com.welnerio.Entry.DriverUserEntry;
import com.welnerio.Entry.GPSEntry;
import com.welnerio.Entry.IdleGPSEntry;
import com.welnerio.Entry.SensorEntry;
import com.welnerio.Entry.TripEntry;
import com.welnerio.callback.Callback;
import com.welnerio.store.GpsStore;
import com.welnerio.store.IdleGpsStore;

import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records one trip at a time, stores GPS points, and queues one driver record per instance at
 * construction.
 */
public class TripRecorder {

	private final Context context;

	TripEntry trip;

	private final String driverId;

	public TripRecorder(Context context, String driverId) {
		this.context = context;
		this.driverId = driverId;
		this.registerDevice();
	}

	/**
	 * Precondition: startTrip has run, since trip is read directly.
	 */
	public final void stopTrip() {
		SdkCore.getPreferences().edit().putBoolean("triping", false).commit();
		// A zero end time means finishTrip has not closed this trip yet, so drive time is filled
		// in here and distance set to zero; e.g. start 1000 ms, end 61000 ms gives 60 s.
		if (trip.getTimestampEnd() == 0) {
			trip.setTimestampEnd(System.currentTimeMillis());
			trip.setDriveTime((trip.getTimestampEnd() - trip.getTimestamp()) / 1000);
			trip.setDistance(0.0D);
			trip.setAverageSpeed(0.0D / trip.getDriveTime());
		}
		// stopTrip writes 1 here, while startTrip and finishTrip write 0; loadStoppedTrips selects
		// rows with 0.
		trip.setStoped(1);
		TripUploader.updateTrip(trip);
		SdkCore.onTripStopped();
	}
	
	/**
	 * Does nothing before the first startTrip. Drive time is whole seconds by integer division,
	 * e.g. 90500 ms gives 90.
	 */
	public final void finishTrip(final double distance) {
		if(trip != null) {
			trip.setTimestampEnd(System.currentTimeMillis());
			trip.setDriveTime((trip.getTimestampEnd() - trip.getTimestamp()) / 1000);
			trip.setDistance(distance);
			trip.setAverageSpeed(distance / trip.getDriveTime());
			trip.setStoped(0);
			TripUploader.updateTrip(trip);
		}
	}
	
	/**
	 * The "triping" flag is committed before the trip row exists.
	 */
	public final void startTrip(final long timestamp) {
		SdkCore.getPreferences().edit().putBoolean("triping", true).commit();
		
		this.trip = new TripEntry();
		this.trip.setDriverId(this.driverId);
		this.trip.setTimestamp(timestamp);
		this.trip.setTrackingId("");
		this.trip.setDeviceMode("Android");
		this.trip.setSessionId("");
		this.trip.setAutoStart(SdkCore.isAutoStart() ? 1 : 0);
		this.trip.setDeviceVersion(Build.VERSION.RELEASE);
		this.trip.setDeviceType(Build.MODEL);
		this.trip.setBuildNumber("1.0.0108");
		this.trip.setTimezone(TimeZone.getDefault().getID());
		this.trip.setAccelerometerFrequency(5);
		this.trip.setMaxIdleTimeSeconds(0);
		this.trip.setMinDriveSpeedMPS(0);
		this.trip.setTripType("drive");
		this.trip.setStoped(0);

		// The row id arrives later through TripIdCallback; updateTrip calls before then match on
		// whatever id the entry already held.
		TripUploader.sendTrip(this.trip, new TripIdCallback(this));
	}

	public final void saveGpsPoint(final Location location) {
		final GPSEntry entity = new GPSEntry();
		entity.setProvider(location.getProvider());
		entity.setAccuracy(location.getAccuracy());
		entity.setAltitude(location.getAltitude());
		entity.setCourse(location.getBearing());
		entity.setLatitude(location.getLatitude());
		entity.setLongitude(location.getLongitude());
		entity.setRawSpeed(location.getSpeed());
		// Uses the device clock at save time, not location.getTime().
		entity.setTimestamp(System.currentTimeMillis());
		entity.setDriverId(this.driverId);

		GpsStore.save(entity, null);
	}
	
	/**
	 * Same fields as saveGpsPoint, but kept in the idle store apart from trip points.
	 */
	public final void saveIdleGpsPoint(final Location location) {
		final IdleGPSEntry gps = new IdleGPSEntry();
		gps.setProvider(location.getProvider());
		gps.setAccuracy(location.getAccuracy());
		gps.setAltitude(location.getAltitude());
		gps.setCourse(location.getBearing());
		gps.setLatitude(location.getLatitude());
		gps.setLongitude(location.getLongitude());
		gps.setRawSpeed(location.getSpeed());
		gps.setTimestamp(System.currentTimeMillis());
		gps.setDriverId(this.driverId);

		IdleGpsStore.save(gps, null);
	}

	private void registerDevice() {
		final DriverUserEntry user = new DriverUserEntry();
		user.setUserId("orangins" + SdkCore.getDeviceId());
		user.setGroupId("");
		user.setAttributes("");
		user.setTimestamp(System.currentTimeMillis());
		user.setDriverId(this.driverId);
		user.setInstallationId(InstallationId.create(user.getUserId()));
		user.setApplicationId(SdkCore.getApplicationId());
		
		// "sensor" is the value of Context.SENSOR_SERVICE.
		SensorManager mSensorManager = (SensorManager) this.context.getSystemService("sensor");
		List<Sensor> allSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
		
		final JSONObject j = new JSONObject();
		// Sensor names are JSON keys, so sensors sharing a name collapse into one entry.
		for (final Sensor s : allSensors) {
			try {
				j.put(s.getName(), new JSONObject().put("available", true));
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			JSONObject deviceInfo = new JSONObject().put("sensors", j);
			user.setDeviceInfo(deviceInfo.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SdkCore.saveDriverUser(user, null);
	}
	

	/**
	 * update is not used; the insert always gets a null callback.
	 */
	public static synchronized void saveSensorEntry(final SensorEntry entity, final Callback update) {
		new SdkCore("Sensor").insert(entity, null);
	}

	/**
	 * Reads at most 2000 rows per call and returns an empty list on any error.
	 */
	public static synchronized LinkedList loadSensorEntries() {
		final LinkedList datas = new LinkedList();
		try {
			final LinkedList eDatas = new SdkCore("Sensor").load(SensorEntry.class, 2000);
			if (eDatas != null && eDatas.size() > 0) {
				for (final Object eData : eDatas) {
					datas.add(eData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

}
