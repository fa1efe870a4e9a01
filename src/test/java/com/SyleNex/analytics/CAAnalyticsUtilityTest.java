package com.SyleNex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

/** Analytics events reach the event back-end with the fields the caller gave. */
@RunWith(RobolectricTestRunner.class)
public class CAAnalyticsUtilityTest {
    @Test
    public void appEventIsUploadedWithoutItsEmptyFields() throws Exception {
        StandInServer server = StandInServer.start();
        CAAnalyticsUtility.saveAppAnalytics(RuntimeEnvironment.getApplication(), "Home", "TileTap", "", "egg", -1L);
        Map<String, String> call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(50);
            call = server.lastCall("saveAppAnalyticsEvents");
        }
        assertEquals("Home", call.get("screen_name"));
        assertEquals("egg", call.get("details"));
        assertFalse(call.containsKey("screen_number"));
        assertFalse(call.containsKey("createdAt"));
    }
}
