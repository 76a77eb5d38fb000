/*
 * Reads and writes rows of the Sensor table through DriverHelper.forTable; both methods are static
 * synchronized, so a save and a load never run at the same time.
 */
package com.welnerio.storage;

import com.welnerio.Entry.SensorEntry;
import com.welnerio.callback.DataCallback;
import com.welnerio.others.DriverHelper;

import java.util.LinkedList;

public class MotionStore {

	/**
	 * callback is not used; the insert always gets a null callback.
	 */
	public static synchronized void saveEntry(final SensorEntry entity, final DataCallback callback) {
		DriverHelper.forTable("Sensor").insert(entity, null);
	}

	public static synchronized LinkedList loadEntries() {
		final LinkedList entries = new LinkedList();
		try {
			// At most 2000 rows per call. A null result or any exception gives an empty list, so
			// callers never get null.
			final LinkedList rows = DriverHelper.forTable("Sensor").selectLimit(SensorEntry.class, 2000);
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
}
