package com.welnerio.storage;

import com.welnerio.Entry.IdleGPSEntry;
import com.welnerio.callback.DataCallback;
import com.welnerio.others.DriverHelper;

import java.util.LinkedList;

/**
 * GPSStore for the IdleGPS table: points recorded while idle or busy.
 */
public class IdleGpsStore {

	public synchronized static void saveEntry(IdleGPSEntry idleGpsEntry, DataCallback callBack) {
		DriverHelper.forTable("IdleGPS").insert(idleGpsEntry, null);
	}

	// At most 4000 rows per call, as IdleGpsUploadCallback expects; an error gives an empty list.
	public static synchronized LinkedList loadEntries() {
		LinkedList entries = DriverHelper.forTable("IdleGPS").selectLimit(IdleGPSEntry.class, 4000);
		return entries == null ? new LinkedList() : entries;
	}
}
