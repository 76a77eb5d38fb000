/*
 * Robolectric tests of WelneRioSDK.setup: the order of its config checks, what reaches the
 * callback when the licence server refuses or cannot be reached, and which values end up in the
 * WelneRio shared preferences. Answers turns the callback into a queue that each test drains with
 * next(). config() builds the WelneRioConfig that these tests and Example share.
 */
package com.welnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.welnerio.callback.CallBack;
import com.welnerio.others.OKSetUpResult;
import com.welnerio.others.WelneRioConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelneRioSDKTest {

    /** What setup's callback got: the failure message or the result. */
    public static class Answers implements CallBack {
        /**
         * Unbounded, so a callback fired on any thread never blocks; successes and failures share
         * the queue in arrival order.
         */
        public final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(OKSetUpResult result) {
            got.add(result);
        }

        @Override
        public void onFail(String msg) {
            got.add(msg);
        }

        /**
         * Waits up to 20 seconds and returns null on timeout, so a missing answer fails the
         * following assertion instead of hanging.
         */
        public Object next() throws InterruptedException {
            return got.poll(20, TimeUnit.SECONDS);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Host.app closes the database and sets the context again for each test.
        app = Host.app();
    }

    public static WelneRioConfig config(String appKey, String userId, boolean autoDrive) {
        WelneRioConfig config = new WelneRioConfig();
        config.setApp_key(appKey);
        config.setUser_id(userId);
        config.setAuto_drive(autoDrive);
        return config;
    }

    @Test
    public void setupAsksTheLicenceServerAndPassesOnItsRefusal() throws Exception {
        // Points the HTTP proxy at the stub server, whose refusal is the message asserted below.
        Host.server();
        Answers answers = new Answers();
        WelneRioSDK.getInstance(app).setup(config("key-1", "user-1", true), answers);
        assertEquals("app_key is not licensed for this application", answers.next());
        // The flag reads true against a default of false, so auto_drive was stored even though
        // setup failed.
        assertTrue(app.getSharedPreferences("WelneRio", Context.MODE_PRIVATE).getBoolean("auto_drive", false));
    }

    @Test
    public void setupWithTheServerDownFailsWithTheConnectionError() throws Exception {
        // The proxy points at a port that was opened and closed again, so the request's connection
        // is refused and that error text reaches onFail.
        Host.serverDown();
        Answers answers = new Answers();
        WelneRioSDK.getInstance(app).setup(config("key-1", "user-1", false), answers);
        String message = (String) answers.next();
        assertTrue(message, message.contains("Connection refused"));
    }

    @Test
    public void setupChecksTheConfigFirst() throws Exception {
        Answers answers = new Answers();
        WelneRioSDK sdk = WelneRioSDK.getInstance(app);
        // Three invalid configs, one answer each, in call order: a null config, an empty app_key,
        // then an empty user_id.
        sdk.setup(null, answers);
        sdk.setup(config("", "user-1", true), answers);
        sdk.setup(config("key-2", "", true), answers);
        assertEquals("请配置OKDriveConfig", answers.next());
        assertEquals("请配置app_key", answers.next());
        assertEquals("请配置user_id", answers.next());
        // The app_key of the third call was stored although its user_id was empty, so the key is
        // saved before the user_id check.
        assertEquals("key-2", app.getSharedPreferences("WelneRio", Context.MODE_PRIVATE).getString("app_key", null));
    }
}
