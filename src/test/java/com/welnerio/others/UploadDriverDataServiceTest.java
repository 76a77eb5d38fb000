/*
 * Robolectric tests of the upload stage. Each test records one trip into five tables through
 * TripRecorder and the stores, reads the rows back as JSON lines, runs UploadDriverDataService,
 * and compares what reached the stub server with those rows. Each uploaded file is matched by name
 * (user id, table type, 17 digits) and must be a zip holding one .txt of JSON lines. The tests
 * check three cases: on Wi-Fi every table is sent and emptied; on a mobile network idle fixes and
 * motion samples stay; a failed stage still empties the tables but leaves its .dat files on disk.
 */
package com.welnerio.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.welnerio.Entry.SensorEntry;
import com.welnerio.Host;
import com.welnerio.storage.GPSStore;
import com.welnerio.storage.IdleGpsStore;
import com.welnerio.storage.MotionStore;
import com.welnerio.storage.TripStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadDriverDataServiceTest {

    private Application app;
    private StubServer server;
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        server = Host.server();
        // stored() takes the same lock on server.files. Host.server() keeps one server for the
        // whole run, so files from earlier tests are cleared here.
        synchronized (server.files) {
            server.files.clear();
        }
        DriverHelper.setAppKey("key-1");
        DriverHelper.setUserId("user-1");
        // Empties the .dat folder so the file-count checks start from zero.
        FileLogger.deleteFilesIn(Constants.DATA_DIR);
    }

    @After
    public void tearDown() {
        // DEFAULT_PROXIES is read when the class loads, before any test runs, so this undoes the
        // ProxySelector that one failure case installs.
        ProxySelector.setDefault(DEFAULT_PROXIES);
    }

    private static final ProxySelector DEFAULT_PROXIES = ProxySelector.getDefault();

    /** One trip as a recorder leaves it: a driver, a trip, two trip fixes, an idle fix, a sample. */
    private Map<String, List<String>> record() {
        TripRecorder recorder = new TripRecorder(app, "driver-1");
        recorder.beginTrip(System.currentTimeMillis() - 60000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        recorder.recordGps(location);
        recorder.recordGps(location);
        recorder.recordIdleGps(location);
        MotionStore.saveEntry(new SensorEntry(), null);
        recorder.endTrip();
        // The keys are the type names that must appear in the uploaded file names, so the upload
        // tests can compare this map with stored() for equality.
        Map<String, List<String>> rows = new TreeMap<>();
        rows.put("Trip", json(TripStore.loadEntries()));
        rows.put("GpsPoint", json(GPSStore.loadEntries()));
        rows.put("Driver", json(DriverHelper.loadDriverUsers()));
        rows.put("IdleGpsPoint", json(IdleGpsStore.loadEntries()));
        rows.put("Motion", json(MotionStore.loadEntries()));
        return rows;
    }

    private List<String> json(List rows) {
        List<String> lines = new ArrayList<>();
        for (Object row : rows) {
            lines.add(gson.toJson(row));
        }
        return lines;
    }

    /** The stored files by type: the lines of the one .txt entry of each .dat zip. */
    private Map<String, List<String>> stored() throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        synchronized (server.files) {
            for (Map.Entry<String, byte[]> file : server.files.entrySet()) {
                String name = file.getKey();
                // split("_")[1] picks the type between the user id and the digits. This works
                // because user-1 and a letter-only type contain no underscore; for example,
                // user-1_Trip_ plus 17 digits plus .dat lands under key Trip.
                assertTrue(name, name.matches("user-1_[A-Za-z]+_\\d{17}\\.dat"));
                Map<String, List<String>> entries = Host.unzip(file.getValue());
                // Each zip must hold exactly one entry, named like the file with .txt in place of
                // .dat.
                assertEquals(Collections.singleton(name.replace(".dat", ".txt")), entries.keySet());
                byType.put(name.split("_")[1], entries.get(name.replace(".dat", ".txt")));
            }
        }
        return byType;
    }

    /**
     * Sum over all five tables. Each load reads at most its per-call limit (4000 for IdleGPS, 2000
     * for Sensor and Trip), far above what one recording makes.
     */
    private static int rowsLeft() {
        return TripStore.loadEntries().size() + GPSStore.loadEntries().size() + DriverHelper.loadDriverUsers().size()
                + IdleGpsStore.loadEntries().size() + MotionStore.loadEntries().size();
    }

    @Test
    public void onWifiEveryTableIsUploadedAsZippedJsonLinesAndDeleted() throws Exception {
        Host.network(app, ConnectivityManager.TYPE_WIFI);
        Map<String, List<String>> rows = record();
        Host.runUploadService(app);
        assertEquals(rows, stored());
        assertEquals(0, rowsLeft());
        // After a full upload the .dat files are deleted too, not only the rows.
        assertEquals(0, new File(Constants.DATA_DIR).list().length);
    }

    @Test
    public void offWifiIdleFixesAndSamplesStay() throws Exception {
        Host.network(app, ConnectivityManager.TYPE_MOBILE);
        Map<String, List<String>> rows = record();
        Host.runUploadService(app);
        // Off Wi-Fi these two tables are not sent, so the 2 rows left are the one idle fix and the
        // one sensor sample.
        rows.remove("IdleGpsPoint");
        rows.remove("Motion");
        assertEquals(rows, stored());
        assertEquals(1, IdleGpsStore.loadEntries().size());
        assertEquals(1, MotionStore.loadEntries().size());
        assertEquals(2, rowsLeft());
    }

    @Test
    public void aFailedStageStillDeletesItsRowsKeepsItsFileAndGoesOn() throws Exception {
        Host.network(app, ConnectivityManager.TYPE_WIFI);
        // Three ways for a stage to fail: an empty app key, a proxy pointing at a port where
        // nothing listens, or a selector that sends only the storage host to another local port
        // while other hosts still reach the stub server.
        Runnable[] failures = {
            () -> DriverHelper.setAppKey(""), // the token is refused
            () -> { try { Host.serverDown(); } catch (Exception e) { throw new AssertionError(e); } },
            () -> ProxySelector.setDefault(new ProxySelector() { // the storage is out of reach
                @Override
                public List<Proxy> select(URI uri) {
                    int port = "upload.example".equals(uri.getHost()) ? 9 : server.port();
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            }),
        };
        // Each round starts from an empty data folder and a fresh recording. Afterwards nothing is
        // on the server, every row is gone and five .dat files remain, as many as the tables
        // recorded. Host.server() and the app key are then restored for the next round.
        for (Runnable failure : failures) {
            FileLogger.deleteFilesIn(Constants.DATA_DIR);
            record();
            failure.run();
            Host.runUploadService(app);
            assertEquals(0, server.files.size());
            assertEquals(0, rowsLeft());
            assertEquals(5, new File(Constants.DATA_DIR).list().length);
            Host.server();
            DriverHelper.setAppKey("key-1");
        }
    }
}
