package com.welnerio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnerio.others.DriverHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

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

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
