package com.welnerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.welnerio.hand.HandDriverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The SDK as an app uses it, with Robolectric as the device: a manual trip, then its upload to the
 * storage stand-in. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The host's part: the vendor's hosts, a signed app with location permission, a network.
        StubServer server = Host.server();
        Application app = Host.app();
        Host.network(app, ConnectivityManager.TYPE_MOBILE);

        // The app's part.
        WelneRioSDK sdk = WelneRioSDK.getInstance(app);
        WelneRioSDKTest.Answers answers = new WelneRioSDKTest.Answers();
        sdk.setup(WelneRioSDKTest.config("demo-key", "demo-user", false), answers);
        System.out.println("setup -> " + answers.next());
        System.out.println("startDriving -> " + sdk.startDriving());

        // Android creates the trip service; the device's GPS sends fixes 40 m apart.
        ServiceController<HandDriverService> trip =
                Robolectric.buildService(HandDriverService.class, shadowOf(app).getNextStartedService()).create();
        Host.await(() -> Host.gpsListening(app));
        for (int north = 0; north <= 120; north += 40) {
            Thread.sleep(500);
            Host.deliver(app, Host.fix(LocationManager.GPS_PROVIDER, north, 12));
        }
        sdk.endDriving();
        System.out.println("endDriving -> isDriving " + sdk.isDriving());
        trip.destroy();

        // The trip's end asked for the upload service: Android runs it.
        Host.runUploadService(app);
        for (Map.Entry<String, byte[]> file : server.files.entrySet()) {
            System.out.println("\nstored " + file.getKey());
            for (Map.Entry<String, List<String>> entry : Host.unzip(file.getValue()).entrySet()) {
                System.out.println("  " + entry.getKey());
                entry.getValue().forEach(line -> System.out.println("    " + line));
            }
        }
    }
}
