/*
 * Robolectric tests of manual driving. startDriving asks Android for HandDriverService, the test
 * builds that service, feeds GPS fixes through Host, and checks the Trip, GPS, Sensor and driver
 * rows, the wake lock, the listeners and the upload that follows endDriving. setUp runs setup with
 * auto-drive off and adds an accelerometer before each test; startTrip and endTrip pair the SDK
 * calls with the lifecycle that Android would drive.
 */
package com.welnerio.hand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.welnerio.Entry.TripEntry;
import com.welnerio.Host;
import com.welnerio.WelneRioSDK;
import com.welnerio.WelneRioSDKTest;
import com.welnerio.others.Constants;
import com.welnerio.others.DriverHelper;
import com.welnerio.others.FileLogger;
import com.welnerio.storage.GPSStore;
import com.welnerio.storage.MotionStore;
import com.welnerio.storage.TripStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HandDriverServiceTest {

    private Application app;
    private WelneRioSDK sdk;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        Host.server();
        sdk = WelneRioSDK.getInstance(app);
        WelneRioSDKTest.Answers answers = new WelneRioSDKTest.Answers();
        // Auto-drive off, which startDriving needs; the last test shows the refusal when it is on.
        sdk.setup(WelneRioSDKTest.config("key-1", "user-1", false), answers);
        answers.next(); // the licence stand-in refuses; the config is stored before the check
        // Added before any service is created, so the driver row can report the accelerometer as
        // available.
        Host.accelerometer(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void deliver(double north) {
        // Speed 0 on every fix: the manual trip below still stores all four of them.
        Host.deliver(app, Host.fix(LocationManager.GPS_PROVIDER, north, 0));
    }

    /** startDriving as the app calls it, then the service that Android creates for it. */
    private ServiceController<HandDriverService> startTrip() {
        assertTrue(sdk.startDriving());
        // startDriving only asks for the service; the test creates it, as Android would.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.welnerio.hand.HandDriverService", intent.getAction());
        return Robolectric.buildService(HandDriverService.class, intent).create();
    }

    private void endTrip(ServiceController<HandDriverService> service) {
        sdk.endDriving();
        assertFalse(sdk.isDriving());
        // endDriving asks Android to stop the service; destroy() then runs the teardown that
        // Android would run after that request.
        assertEquals("com.welnerio.hand.HandDriverService", shadowOf(app).getNextStoppedService().getAction());
        service.destroy();
    }

    @Test
    public void aManualTripIsRecordedUntilEndDriving() throws Exception {
        Host.network(app, ConnectivityManager.TYPE_WIFI);
        DriverHelper.setKeyPrefix(null); // no key was verified
        ServiceController<HandDriverService> service = startTrip();
        assertTrue(sdk.isDriving());

        String driver = new Gson().toJson(DriverHelper.loadDriverUsers());
        // The sensor column holds JSON text, so serialising the row again escapes its quotes.
        assertTrue(driver, driver.contains("{\\\"sensors\\\":{\\\"accelerometer\\\":{\\\"available\\\":true}}}"));
        assertFalse(driver, driver.contains("applicationId")); // a NULL column reads back as null
        TripEntry trip = (TripEntry) TripStore.loadEntries().get(0);
        assertEquals(0, trip.getStoped());
        // Sensor rows and GPS listening appear some time after create, so both are polled rather
        // than read at once.
        Host.await(() -> MotionStore.loadEntries().size() > 0);
        Host.await(() -> Host.gpsListening(app));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        deliver(0);
        deliver(30);
        deliver(180);
        // Keeps timestampEnd at least one second past the start. driveTime is whole seconds, e.g.
        // 1100 ms gives 1, so averageSpeed never divides by zero.
        Thread.sleep(1100);
        deliver(220);
        assertEquals(4, GPSStore.loadEntries().size());
        trip = (TripEntry) TripStore.loadEntries().get(0);
        // Only the 0 to 30 and 180 to 220 steps count: 30 + 40 = 70 m. The 150 m jump from 30 to
        // 180 adds nothing, yet its fix is still among the four GPS rows.
        double distance = Host.fix("gps", 0, 0).distanceTo(Host.fix("gps", 30, 0))
                + Host.fix("gps", 180, 0).distanceTo(Host.fix("gps", 220, 0));
        assertEquals(70, distance, 0.5);
        assertEquals(distance, trip.getDistance(), 0.01);
        assertEquals((trip.getTimestampEnd() - trip.getTimestamp()) / 1000, trip.getDriveTime());
        assertTrue(trip.getDriveTime() >= 1);
        // With 70 m over a driveTime of 1 s, averageSpeed is 70 m/s.
        assertEquals(trip.getDistance() / trip.getDriveTime(), trip.getAverageSpeed(), 1e-9);

        endTrip(service);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        trip = (TripEntry) TripStore.loadEntries().get(0);
        assertEquals(1, trip.getStoped());
        assertTrue(trip.getTimestampEnd() >= trip.getTimestamp());
        // Wi-Fi is connected, so the trip's end asks for the upload service; the offline test
        // expects no request.
        assertEquals("com.welnerio.others.UploadDriverDataService", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aTripWithoutFixesEndsWithNoDistanceAndNoUploadOffline() throws Exception {
        // -1 leaves no active network.
        Host.network(app, -1);
        ServiceController<HandDriverService> service = startTrip();
        endTrip(service);
        TripEntry trip = (TripEntry) TripStore.loadEntries().get(0);
        assertEquals(1, trip.getStoped());
        assertTrue(trip.getTimestampEnd() > 0);
        assertEquals(0, trip.getDistance(), 0);
        // Without a network the end of the trip requests no upload.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aTripIsRecordedWhenTheLogCannotBeOpened() throws Exception {
        // A plain file put where the log folder belongs keeps the logger from opening its folder;
        // the trip must still be recorded and closed.
        File log = new File(Constants.LOG_DIR);
        FileLogger.deleteFilesIn(Constants.LOG_DIR);
        log.delete();
        log.getParentFile().mkdirs();
        assertTrue(log.createNewFile()); // a file where the log folder should be
        try {
            ServiceController<HandDriverService> service = startTrip();
            endTrip(service);
            assertEquals(1, ((TripEntry) TripStore.loadEntries().get(0)).getStoped());
        } finally {
            // Removed afterwards so later tests can create the log folder.
            log.delete();
        }
    }

    @Test
    public void startDrivingStartsNothingInAutoDriveOrWhileDriving() {
        assertTrue(sdk.startDriving());
        // Clears the first request so the final null check sees only what the calls below asked
        // for.
        shadowOf(app).clearStartedServices();
        // A second startDriving while a trip is running returns false.
        assertFalse(sdk.startDriving());
        sdk.endDriving();
        // With auto-drive on, startDriving is refused, no trip begins and no service is requested.
        DriverHelper.setAutoDrive(true);
        assertFalse(sdk.startDriving());
        assertFalse(sdk.isDriving());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
