/*
 * Keeps the Trip table. One saveEntry inserts through DriverHelper.forTable; the other rewrites an
 * existing row by id inside a transaction. loadEntries reads up to 2000 rows, and
 * loadRunningEntries reads the rows whose stoped column is 0. Every method is static synchronized
 * on TripStore, so calls into this class run one at a time, but that lock does not order them
 * against the other stores sharing the database.
 */
package com.welnerio.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnerio.Entry.TripEntry;
import com.welnerio.callback.DataCallback;
import com.welnerio.others.DriverHelper;

import java.util.LinkedList;

public class TripStore {

	public static synchronized void saveEntry(final TripEntry entity, final DataCallback callback) {
		DriverHelper.forTable("Trip").insert(entity, callback);
	}

	/**
	 * Only updates the row whose id equals entity.getId(), so an entity with no matching row
	 * changes nothing. Any exception is swallowed, and endTransaction in finally then rolls back,
	 * because setTransactionSuccessful was not reached.
	 */
	public static synchronized void saveEntry(final TripEntry entity) {
		try {
			DriverHelper.getDatabase().beginTransaction();
			final ContentValues values = new ContentValues();
			values.put("accelerometerFrequency", entity.getAccelerometerFrequency());
			values.put("autoStart", entity.getAutoStart());
			values.put("timezone", entity.getTimezone());
			values.put("distance", entity.getDistance());
			values.put("averageSpeed", entity.getAverageSpeed());
			// driveTime is widened to double before it is put.
			values.put("driveTime", (double) entity.getDriveTime());
			values.put("sessionId", entity.getSessionId());
			values.put("deviceMode", entity.getDeviceMode());
			values.put("buildNumber", entity.getBuildNumber());
			values.put("minDriveSpeedMPS", entity.getMinDriveSpeedMPS());
			values.put("tripType", entity.getTripType());
			values.put("deviceType", entity.getDeviceType());
			values.put("maxIdleTimeSeconds", entity.getMaxIdleTimeSeconds());
			values.put("driverId", entity.getDriverId());
			values.put("stoped", entity.getStoped());
			values.put("deviceVersion", entity.getDeviceVersion());
			values.put("timestampEnd", entity.getTimestampEnd());
			values.put("trackingId", entity.getTrackingId());
			values.put("timestamp", entity.getTimestamp());
			final String whereClause = "id=?";
			// whereArgs takes only strings, so the id is concatenated with an empty string to get
			// its text form.
			final String[] whereArgs = { entity.getId() + "" };
			DriverHelper.getDatabase().update("Trip", values, whereClause, whereArgs);
			DriverHelper.getDatabase().setTransactionSuccessful();
		} catch (final Exception e) {
		} finally {
			DriverHelper.getDatabase().endTransaction();
		}
	}

	public static synchronized LinkedList loadEntries() {
		final LinkedList entries = new LinkedList();
		try {
			// At most 2000 rows per call. A null result or an exception gives an empty list rather
			// than null.
			final LinkedList rows = DriverHelper.forTable("Trip").selectLimit(TripEntry.class, 2000);
			if (rows != null && rows.size() > 0) {
				for (final Object row : rows) {
					entries.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}

	public static synchronized LinkedList loadRunningEntries() {
		final LinkedList entries = new LinkedList();
		// Selects stoped = 0, the value beginTrip and updateTrip write.
		Cursor cursor = DriverHelper.getDatabase().rawQuery("select * from Trip where stoped=?", new String[] { "0" });
		try {
			// rawQuery runs before the try, so an exception from it reaches the caller. Once the
			// cursor exists, finally closes it even when parsing throws. A null list from
			// parseCursor would throw inside the try and give an empty list.
			final LinkedList rows = DriverHelper.forTable("Trip").parseCursor(TripEntry.class, cursor);
			if (rows.size() > 0) {
				for (final Object row : rows) {
					entries.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return entries;
	}
}
