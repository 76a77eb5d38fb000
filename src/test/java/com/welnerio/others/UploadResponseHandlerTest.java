/*
 * Tests UploadResponseHandler by handing replies straight to its onSuccess, with the handler
 * wrapped around SetupCallBackWrapper built by reflection. An accepted reply must store the
 * application id as the key prefix and give the caller a driver id hashed from that id and the
 * user id. In auto-drive mode DriverService must already be started and the SDK marked running
 * when the caller is told; in manual mode neither happens. A reply that is not JSON must fail and
 * start nothing.
 */
package com.welnerio.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welnerio.Host;
import com.welnerio.WelneRioSDK;
import com.welnerio.WelneRioSDKTest.Answers;
import com.welnerio.callback.CallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

/**
 * What happens behind the licence check: replies handed to the handler by the test itself.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadResponseHandlerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        DriverHelper.setUserId("user-1");
    }

    /** The handler as WelneRioSDK.setup builds it, around SetupCallBackWrapper. */
    private UploadResponseHandler handler(CallBack caller, boolean autoDrive) throws Exception {
        WelneRioConfig config = new WelneRioConfig();
        config.setAuto_drive(autoDrive);
        Constructor<?> wrapper = Class.forName("com.welnerio.SetupCallBackWrapper")
                .getDeclaredConstructor(WelneRioSDK.class, CallBack.class, WelneRioConfig.class);
        wrapper.setAccessible(true);
        // setAccessible lets the test reach the wrapper's declared constructor, which setup
        // normally calls.
        return new UploadResponseHandler((CallBack) wrapper.newInstance(WelneRioSDK.getInstance(app), caller, config));
    }

    /**
     * result_code 10000 with an applicationId is the reply these tests expect the handler to
     * accept, and A becomes the key prefix.
     */
    private static final String ACCEPTED = "{\"result_code\":\"10000\",\"result\":{\"applicationId\":\"A\"}}";

    @Test
    public void anAcceptedKeyStartsTheServiceBeforeTheCallerHearsInAutoDrive() throws Exception {
        // Resets state left by earlier tests, so runningBefore can only be true if this reply set
        // it.
        DriverHelper.setSdkRunning(false);
        Intent[] startedBefore = new Intent[1];
        boolean[] runningBefore = new boolean[1];
        Answers answers = new Answers() {
            @Override
            public void onSuccess(OKSetUpResult result) {
                // peekNextStartedService looks without removing, recording what was started at the
                // moment the caller hears success.
                startedBefore[0] = shadowOf(app).peekNextStartedService();
                runningBefore[0] = DriverHelper.isSdkRunning();
                super.onSuccess(result);
            }
        };
        handler(answers, true).onSuccess(ACCEPTED);
        assertEquals("A", DriverHelper.getKeyPrefix());
        // Worked example: application id A and user user-1 give HashUtil.hash("Auser-1") as the
        // driver id.
        assertEquals(HashUtil.hash("A" + "user-1"), ((OKSetUpResult) answers.next()).getDriver_id());
        assertEquals("com.welnerio.others.DriverService", startedBefore[0].getAction());
        assertTrue(runningBefore[0]);
    }

    @Test
    public void anAcceptedKeyStartsNothingInManualMode() throws Exception {
        DriverHelper.setSdkRunning(false);
        Answers answers = new Answers();
        handler(answers, false).onSuccess(ACCEPTED);
        assertTrue(answers.next() instanceof OKSetUpResult);
        // Null because manual mode starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(DriverHelper.isSdkRunning());
    }

    @Test
    public void aReplyThatIsNotJsonFails() throws Exception {
        Answers answers = new Answers();
        handler(answers, true).onSuccess("<html>busy</html>");
        // The failure message is the fixed text the handler sends for a reply it cannot parse as
        // JSON.
        assertEquals("json异常", answers.next());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
