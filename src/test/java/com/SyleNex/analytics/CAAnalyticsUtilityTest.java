/*
 * Checks two analytics helpers under Robolectric. saveAppAnalytics must send its event to
 * StandInServer's saveAppAnalyticsEvents action without the fields left empty. getDayZeroTimeSpent
 * must add the durations of SESSION rows that fall within the first day after the stored install
 * time.
 */
package com.SyleNex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;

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
        // The empty string and -1 are expected to leave screen_number and createdAt out of the
        // upload.
        CAAnalyticsUtility.saveAppAnalytics(RuntimeEnvironment.getApplication(), "Home", "TileTap", "", "egg", -1L);
        Map<String, String> call = null;
        // The upload happens off the test thread, so the test polls up to 100 times, 50 ms apart.
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(50);
            call = server.lastCall("saveAppAnalyticsEvents");
        }
        assertEquals("Home", call.get("screen_name"));
        assertEquals("egg", call.get("details"));
        assertFalse(call.containsKey("screen_number"));
        assertFalse(call.containsKey("createdAt"));
    }

    @Test
    public void dayZeroTimeSpentAddsEverySessionOfTheFirstDay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The install time is set to 1,000,000 ms, and the session times below are offsets from
        // it.
        Preferences.put(app, "APP_INSTALL_TIME", 1000000L);
        SQLiteDatabase db = new DatabaseInterface(app).getWritableDatabase();
        // Sessions start at install plus one minute, plus one hour and plus two days (172,800,000
        // ms), lasting 30 s, 45 s and 99 s.
        long[][] sessions = {{1000000L + 60000L, 30000L}, {1000000L + 3600000L, 45000L}, {1000000L + 2 * 86400000L, 99000L}};
        for (long[] session : sessions) {
            ContentValues row = new ContentValues();
            row.put("createdAt", session[0]);
            row.put("duration", session[1]);
            db.insert("SESSION", null, row);
        }
        // Two sessions on the first day (30 s and 45 s); the one two days later is not counted.
        assertEquals(75000L, CAAnalyticsUtility.getDayZeroTimeSpent(app, db));
    }
}
