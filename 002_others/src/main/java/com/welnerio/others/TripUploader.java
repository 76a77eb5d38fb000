package com.welnerio.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.welnerio.Entry.TripEntry;
import com.welnerio.callback.Callback;
import com.welnerio.store.GpsStore;
import com.welnerio.store.IdleGpsStore;
import com.welnerio.upload.FileUploader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Uploads stored records as zipped JSON-lines files, one record type per step, each step starting
 * only from the previous step's callback.
 */
public class TripUploader {

	Gson gson = new Gson();
	final Context context;

	public TripUploader(Context context) {
		this.context = context;
	}

	/**
	 * Both chains start with trips and then GPS points; the choice is made once per call.
	 */
	final public void uploadAll() {
		final File folder = new File(SdkPaths.uploadDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		// Trips go first; the remaining record types follow one after another.
		if (SdkCore.shouldUploadAll()) {
			// Full chain: trips, GPS, drivers, idle GPS, sensors, then onUploadFinished.
			uploadTrips(new GpsUploadStep(this));
		} else {
			// Basic chain hands on to BasicChainNextStep after drivers.
			uploadTrips(new BasicGpsUploadStep(this));
		}
	}

	/**
	 * complete runs from UploadTokenCallback, or here with null when zipping fails, so the chain
	 * advances either way.
	 */
	final void zipAndUpload(final String baseFileName, String content, final Callback complete) {
		final File file = new File(SdkPaths.uploadDir + File.separator + baseFileName + ".dat");
		try {
			
            // buildFileName stamps the name to the millisecond, keeping each archive name
            // distinct.
            ZipFile zipFile = new ZipFile(file);
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setFileNameInZip(baseFileName + ".txt");
            zipParameters.setSourceExternalStream(true);
            zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            zipFile.addStream(new ByteArrayInputStream(content.getBytes()), zipParameters);
            SdkCore.log(baseFileName +".dat压缩完毕");
            
            SdkCore.httpGet("https://service.example/ok-drive-v3/upload-token-driver?app_key=" + SdkCore.getAppKey(), new UploadTokenCallback(this, file, complete));
        } catch (ZipException e) {
        	complete.onComplete(null);
        	SdkCore.log(baseFileName +".dat压缩失败" + e.getMessage());
        }
	}

	/**
	 * An empty store skips zipping and calls complete at once so later steps still run.
	 */
	private void uploadTrips(final Callback complete) {
		final List<TripEntry> tripDatas = loadUnfinishedTrips();
		if (tripDatas.size() > 0) {
			SdkCore.log("检索出符合条件Trip数据有" + tripDatas.size() + "条");
			StringBuilder sb = new StringBuilder();
			// One JSON object per line, each line newline-terminated.
			for (int i = 0; i < tripDatas.size(); i++) {
				sb.append(gson.toJson(tripDatas.get(i)));
				sb.append("\n");
			}
			// The exact uploaded list is passed on so the callback acts only on those rows.
			zipAndUpload(buildFileName("Trip"), sb.toString(), new TripUploadedCallback(this, tripDatas, complete));
		} else {
			complete.onComplete(null);
		}
	}

	/**
	 * SimpleDateFormat is created per call because it is not thread-safe; e.g. device "abc" and
	 * "Trip" give "abc_Trip_" plus a 17-digit timestamp.
	 */
	private static String buildFileName(final String name) {
		return (SdkCore.getDeviceId() + "_" + name) + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/**
	 * These upload helpers follow uploadTrips for one record type each.
	 */
	static void uploadSensorEntries(final TripUploader uploader, final Callback complete) {
		final List dataSensors = TripRecorder.loadSensorEntries();
		if (dataSensors.size() > 0) {
			SdkCore.log("检索出符合条件Motion数据有" + dataSensors.size() + "条");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < dataSensors.size(); i++) {
				sb.append(uploader.gson.toJson(dataSensors.get(i)));
				sb.append("\n");
			}
			uploader.zipAndUpload(buildFileName("Motion"), sb.toString(), new SensorUploadedCallback(uploader, dataSensors, complete));
		} else {
			complete.onComplete(null);
		}
	}

	static void uploadIdleGpsPoints(final TripUploader uploader, final Callback complete) {
		final List dataIdleGps = IdleGpsStore.loadAll();
		if (dataIdleGps.size() > 0) {
			SdkCore.log("检索出符合条件闲时GPS数据有" + dataIdleGps.size() + "条");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < dataIdleGps.size(); i++) {
				sb.append(uploader.gson.toJson(dataIdleGps.get(i)));
				sb.append("\n");
			}
			uploader.zipAndUpload(buildFileName("IdleGpsPoint"), sb.toString(), new IdleGpsUploadedCallback(uploader, dataIdleGps, complete));
		} else {
			complete.onComplete(null);
		}
	}

	static void uploadDriverUsers(final TripUploader uploader, final Callback complete) {
		final List dataDrivers = SdkCore.loadDriverUsers();
		if (dataDrivers.size() > 0) {
			SdkCore.log("检索出符合条件Driver数据有" + dataDrivers.size() + "条");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < dataDrivers.size(); i++) {
				sb.append(uploader.gson.toJson(dataDrivers.get(i)));
				sb.append("\n");
			}
			uploader.zipAndUpload(buildFileName("Driver"), sb.toString(), new DriverUploadedCallback(uploader, dataDrivers, complete));
		} else {
			complete.onComplete(null);
		}
	}

	static void uploadGpsPoints(final TripUploader uploader, final Callback complete) {
		final List dataGps = GpsStore.loadAll();
		if (dataGps.size() > 0) {
			SdkCore.log("检索出符合条件GPS数据有" + dataGps.size() + "条");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < dataGps.size(); i++) {
				sb.append(uploader.gson.toJson(dataGps.get(i)));
				sb.append("\n");
			}
			uploader.zipAndUpload(buildFileName("GpsPoint"), sb.toString(), new GpsUploadedCallback(uploader, dataGps, complete));
		} else {
			complete.onComplete(null);
		}
	}

	/**
	 * The file name is both the upload key and the x:a parameter; IdleGpsStore serves as the
	 * options holder.
	 */
	static void uploadFile(final TripUploader uploader, final File file, final String token, final Callback complete) {
		final String name = file.getName();
		final IdleGpsStore options = new IdleGpsStore();
		options.params = new HashMap<>();
		options.params.put("x:a", name);
		FileUploader.upload(uploader.context, token, name, Uri.fromFile(file), options, new FileUploadCallback(uploader, file, complete));
	}

	/**
	 * Lets chain steps reach the private uploadTrips.
	 */
	static void runTripUpload(final TripUploader uploader, final Callback complete) {
		uploader.uploadTrips(complete);
	}

	/**
	 * callback gets the insert result; TripIdCallback casts it to Integer.
	 */
	public static synchronized void sendTrip(final TripEntry entity, final Callback callback) {
		new SdkCore("Trip").insert(entity, callback);
	}

	/**
	 * Rewrites every listed column of the row matching entity.getId(); any exception skips
	 * setTransactionSuccessful, so the transaction rolls back and the error is dropped.
	 */
	public static synchronized void updateTrip(final TripEntry entity) {
		try {
			SdkCore.getDatabase().beginTransaction();
			final ContentValues values = new ContentValues();
			values.put("accelerometerFrequency", entity.getAccelerometerFrequency());
			values.put("autoStart", entity.getAutoStart());
			values.put("timezone", entity.getTimezone());
			values.put("distance", entity.getDistance());
			values.put("averageSpeed", entity.getAverageSpeed());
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
			final String[] whereArgs = { entity.getId() + "" };
			SdkCore.getDatabase().update("Trip", values, whereClause, whereArgs);
			SdkCore.getDatabase().setTransactionSuccessful();
		} catch (final Exception e) {
		} finally {
			SdkCore.getDatabase().endTransaction();
		}
	}

	/**
	 * Loads up to 2000 Trip rows whatever their stoped value; empty list on any error.
	 */
	private static synchronized LinkedList loadUnfinishedTrips() {
		final LinkedList datas = new LinkedList();
		try {
			final LinkedList eDatas = new SdkCore("Trip").load(TripEntry.class, 2000);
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

	public static synchronized LinkedList loadStoppedTrips() {
		final LinkedList datas = new LinkedList();
		// Selects stoped = 0, the value startTrip and finishTrip write.
		Cursor cursor = SdkCore.getDatabase().rawQuery("select * from Trip where stoped=?", new String[] { "0" });
		try {
			final LinkedList eDatas = new SdkCore("Trip").loadFromCursor(TripEntry.class, cursor);
			if (eDatas.size() > 0) {
				for (final Object eData : eDatas) {
					datas.add(eData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed even when mapping rows fails.
			if(cursor != null) {
				cursor.close();
			}
		}
		return datas;
	}
	
}
