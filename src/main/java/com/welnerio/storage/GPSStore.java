/*
 * Provides synchronized static access to the GPS table through DriverHelper: saveEntry inserts one
 * fix, and loadEntries reads at most 4000 back into a new list. Both lock the class, so a save and
 * a load never overlap.
 */
package com.welnerio.storage;

import com.welnerio.Entry.GPSEntry;
import com.welnerio.callback.DataCallback;
import com.welnerio.others.DriverHelper;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class GPSStore {

	public GPSStore(Field gpsField) {
		DriverHelper.requireNonNull(gpsField);
	}

	public synchronized static void saveEntry(GPSEntry gpsEntry,
			DataCallback callBack) {
		DriverHelper.forTable("GPS").insert(gpsEntry, null);
	}

	public static synchronized LinkedList loadEntries() {
		LinkedList entries = new LinkedList<>();

		// If the query fails, the exception is printed and swallowed, and the caller receives an
		// empty list, never null.
		try {
			LinkedList<GPSEntry> list = DriverHelper.forTable("GPS").selectLimit(
					GPSEntry.class, 4000);
			if (list == null || list.size() <= 0) {
				return entries;
			}

			for (GPSEntry e : list) {

				entries.add(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}

}
