/*
 * Each test builds DriverService, pulls its TripTracker out of the private manager field, and
 * steers it with fixes from Host and with the main looper's fake clock, which idleFor moves
 * forward so the five-minute and 100-second timers fire. The tracker's idle, paused, tripActive
 * and pendingStartTime fields and its static lastLocation and emptyRunning are read directly. The
 * results are then checked in the Trip, GPS, IdleGPS and Sensor tables and in the services Android
 * was asked to start or stop.
 */
package com.welnerio.others;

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
import android.os.Looper;

import com.welnerio.Entry.TripEntry;
import com.welnerio.Host;
import com.welnerio.WelneRioSDK;
import com.welnerio.storage.GPSStore;
import com.welnerio.storage.IdleGpsStore;
import com.welnerio.storage.MotionStore;
import com.welnerio.storage.TripStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Auto-drive: DriverService and its TripTracker, driven by fixes and the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverServiceTest {

    private Application app;
    private LocationManager locationManager;
    private ServiceController<DriverService> service;
    private TripTracker tracker;

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        // No setup call runs here, so the user id is set directly.
        DriverHelper.setUserId("user-1");
        // Static state belongs to no service instance, so it is cleared before each test.
        TripTracker.lastLocation = null;
        TripTracker.emptyRunning = false;
        Host.accelerometer(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        if (service != null) {
            // The destory test destroys its own service and clears the field, so it is not
            // destroyed twice.
            service.destroy();
        }
    }

    /** Android creates the service that the SDK asked for, and it settles at the idle rate. */
    private void create() throws Exception {
        service = Robolectric.buildService(DriverService.class, new Intent("com.welnerio.others.DriverService")).create();
        // The tracker is held in the private field manager, read by reflection.
        tracker = ReflectionHelpers.getField(service.get(), "manager");
        // create() returns before location updates are registered, so the test waits for them
        // before asserting idle.
        listening();
        assertTrue(tracker.idle);
    }

    /** Waits until a location switch has finished and the fixes reach the tracker again. */
    private void listening() throws Exception {
        Host.await(() -> Host.gpsListening(app) && !tracker.paused);
    }

    private void deliver(double north, float speed) {
        Host.deliver(app, Host.fix(LocationManager.GPS_PROVIDER, north, speed));
    }

    private TripEntry lastTrip() {
        List trips = TripStore.loadEntries();
        // Takes the last loaded row as the newest trip.
        return (TripEntry) trips.get(trips.size() - 1);
    }

    private boolean sampling() {
        // Any registered sensor listener counts as sampling.
        return !shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty();
    }

    @Test
    public void driverServiceFindsATripRecordsItAndEndsItAfterFiveSlowMinutes() throws Exception {
        Host.network(app, ConnectivityManager.TYPE_WIFI);
        TripStore.saveEntry(new TripEntry(), null); // left open by an earlier run
        create();
        assertTrue(DriverService.running);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof NoKillReceiver));
        // Creating the service closed the trip left open above and, with Wi-Fi connected, asked
        // for an upload.
        assertEquals(1, lastTrip().getStoped());
        assertEquals("com.welnerio.others.UploadDriverDataService", shadowOf(app).getNextStartedService().getAction());

        // A 5 m/s fix while idle starts a trip at once: a second Trip row opens with stoped 0 and
        // the sensors begin sampling.
        deliver(0, 5);
        assertTrue(tracker.tripActive);
        assertEquals(2, TripStore.loadEntries().size());
        assertEquals(0, lastTrip().getStoped());
        assertTrue(sampling());
        listening();
        // Once the location switch has finished, the tracker is no longer idle.
        assertFalse(tracker.idle);

        // Spaces the trip's first fix from the next ones by a second of real time.
        Thread.sleep(1000);
        deliver(30, 5);
        deliver(180, 5);
        deliver(220, 1);
        assertEquals(3, GPSStore.loadEntries().size());
        double distance = Host.fix("gps", 0, 0).distanceTo(Host.fix("gps", 30, 0))
                + Host.fix("gps", 180, 0).distanceTo(Host.fix("gps", 220, 0));
        // Same rule as the manual trip: 30 + 40 = 70 m, the 150 m step from 30 to 180 adds
        // nothing.
        assertEquals(distance, lastTrip().getDistance(), 0.01);

        // Five fake minutes after a 1 m/s fix end the trip, stop sampling and bring back the idle
        // rate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, lastTrip().getStoped());
        assertFalse(tracker.tripActive);
        assertFalse(sampling());
        listening();
        assertTrue(tracker.idle);
    }

    @Test
    public void fiveMinutesOfEmptyFixesEndATrip() throws Exception {
        create();
        deliver(0, 5);
        listening();
        Thread.sleep(1000);
        // With both providers disabled no fix arrives; emptyRunning shows the empty-fix timer has
        // started.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        Host.await(() -> TripTracker.emptyRunning);
        // Moving the clock just past five minutes fires that timer, which clears emptyRunning and
        // closes the trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(2));
        assertFalse(TripTracker.emptyRunning);
        assertFalse(tracker.tripActive);
        assertEquals(1, lastTrip().getStoped());
    }

    @Test
    public void aLongIdleStepStartsABusyPhaseThatEndsInATripOrGoesBackToIdle() throws Exception {
        create();
        // A 100 m step from 0 to 100 leaves the tracker idle; the 150 m step to 250 below starts a
        // busy phase with sampling but no trip.
        deliver(0, 0);
        deliver(100, 0);
        assertTrue(tracker.idle);
        deliver(250, 0);
        assertFalse(tracker.idle);
        assertFalse(tracker.tripActive);
        assertTrue(sampling());
        listening();
        // 100 seconds with no further fix return the busy phase to idle and stop sampling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(tracker.idle);
        assertFalse(sampling());
        listening();

        deliver(400, 0);
        // Start of the second busy phase; the trip that follows takes it as its timestamp.
        long busyStart = tracker.pendingStartTime;
        listening();
        // A 5 m/s fix during the busy phase turns it into a trip.
        deliver(420, 5);
        assertTrue(tracker.tripActive);
        assertEquals(busyStart, lastTrip().getTimestamp());
        // All five fixes so far (0, 100, 250, 400 and 420) went to IdleGPS and none to GPS.
        assertEquals(5, IdleGpsStore.loadEntries().size());
        assertEquals(0, GPSStore.loadEntries().size());

        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(tracker.tripActive);
        // The count stays the same over 600 ms, so sampling stopped when the trip ended.
        int samples = MotionStore.loadEntries().size();
        Thread.sleep(600);
        assertEquals(samples, MotionStore.loadEntries().size());
    }

    @Test
    public void aNonGpsIdleFixOnWifiStopsTheService() throws Exception {
        Host.network(app, ConnectivityManager.TYPE_WIFI);
        create();
        // A network-provider fix while idle on Wi-Fi asks Android to stop DriverService and stores
        // no IdleGPS row.
        Host.deliver(app, Host.fix(LocationManager.NETWORK_PROVIDER, 0, 0));
        assertEquals("com.welnerio.others.DriverService", shadowOf(app).getNextStoppedService().getAction());
        assertEquals(0, IdleGpsStore.loadEntries().size());
    }

    @Test
    public void destoryStopsTheServiceWhichEndsItsTrip() throws Exception {
        create();
        deliver(0, 5);
        Thread.sleep(1000);
        // destory clears the SDK's running flag and asks Android to stop DriverService; destroy()
        // below runs the teardown.
        WelneRioSDK.getInstance(app).destory();
        assertFalse(DriverHelper.isSdkRunning());
        assertEquals("com.welnerio.others.DriverService", shadowOf(app).getNextStoppedService().getAction());
        service.destroy();
        service = null;
        assertFalse(DriverService.running);
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof NoKillReceiver));
        assertEquals(1, lastTrip().getStoped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the trip's stop timer would be due
        // Even with the stop timer due, no GPS listener comes back once the service is gone.
        Thread.sleep(200);
        assertFalse(Host.gpsListening(app));
    }

    @Test
    public void wifiReceiverUploadsWhenConnectedAndRestartsTheServiceOffWifi() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        Host.network(app, ConnectivityManager.TYPE_MOBILE);
        // On mobile data the first change asks for an upload and then for DriverService.
        new WifiReceiver().onReceive(app, change);
        assertEquals("com.welnerio.others.UploadDriverDataService", shadowOf(app).getNextStartedService().getAction());
        assertEquals("com.welnerio.others.DriverService", shadowOf(app).getNextStartedService().getAction());
        // A repeated change on the same mobile network asks for nothing more.
        new WifiReceiver().onReceive(app, change);
        assertNull(shadowOf(app).getNextStartedService());

        // With wifi_state and triping both true, a change to Wi-Fi starts no service.
        DriverHelper.getPrefs().edit().putBoolean("wifi_state", true).putBoolean("triping", true).commit();
        Host.network(app, ConnectivityManager.TYPE_WIFI);
        new WifiReceiver().onReceive(app, change);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void noKillReceiverRestartsAKilledService() {
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        // running is a static flag: while it is true the tick starts nothing, and once it is false
        // the tick restarts DriverService.
        DriverService.running = true;
        new NoKillReceiver().onReceive(app, tick);
        assertNull(shadowOf(app).getNextStartedService());
        DriverService.running = false;
        new NoKillReceiver().onReceive(app, tick);
        assertEquals("com.welnerio.others.DriverService", shadowOf(app).getNextStartedService().getAction());
    }
}
