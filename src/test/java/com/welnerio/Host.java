package com.welnerio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.welnerio.others.DriverHelper;
import com.welnerio.others.UploadDriverDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

/**
 * The host's part, as a device would do it: a signed app with location permission, a network,
 * and the vendor's hosts (the stub server, reached as the HTTP proxy).
 */
public final class Host {

    private static StubServer server;

    public static Application app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream cert = Host.class.getResourceAsStream("/host-cert.der")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(cert.readAllBytes())};
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DriverHelper.closeDatabase();
        DriverHelper.setContext(app);
        return app;
    }

    /** The device's one sensor, an accelerometer named "accelerometer". */
    public static void accelerometer(Context context) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ReflectionHelpers.setField(sensor, "mName", "accelerometer");
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
    }

    /** A connected network of the given ConnectivityManager type, or none for -1. */
    public static void network(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The stub server, started once, with the JVM's HTTP proxy pointed at it. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        proxy(server.port());
        return server;
    }

    /** Points the HTTP proxy at a port where nothing listens. */
    public static void serverDown() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            proxy(socket.getLocalPort());
        }
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A fix the given metres north of a start point. */
    public static Location fix(String provider, double north, float speed) {
        Location location = new Location(provider);
        location.setLatitude(31.2 + north / 111000.0);
        location.setLongitude(121.5);
        location.setAccuracy(5);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Hands a fix to the listeners of the GPS provider, as the device's location service does. */
    public static void deliver(Context context, Location location) {
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where the SDK's location timer asks for GPS fixes; true once it has. */
    public static boolean gpsListening(Context context) {
        shadowOf(Looper.getMainLooper()).idle();
        return !shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
    }

    /** Creates the upload service that the SDK asked for and waits until its chain closes the database. */
    public static void runUploadService(Application app) throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        if (!"com.welnerio.others.UploadDriverDataService".equals(intent.getAction())) {
            throw new AssertionError(intent);
        }
        Robolectric.buildService(UploadDriverDataService.class, intent).create().startCommand(0, 1);
        await(() -> ReflectionHelpers.getStaticField(DriverHelper.class, "database") == null);
    }

    /** The lines of each entry of a zip, by entry name. */
    public static Map<String, List<String>> unzip(byte[] zip) throws IOException {
        Map<String, List<String>> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")));
            }
        }
        return entries;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
