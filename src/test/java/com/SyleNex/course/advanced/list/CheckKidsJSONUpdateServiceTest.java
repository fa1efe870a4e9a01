/*
 * Runs CheckKidsJSONUpdateService's onHandleWork against StandInServer, then checks what it sent
 * and what it stored. The prefKey parameter is a comma-separated list whose first key is built
 * from the current kid level; for level "ukg" it is "kids" + "UKG" + "Version". The
 * KIDS_TASK_UNLOCK_COUNT_DATA object in the server's course-settings.json must then be stored, as
 * its JSON string, under the same preference key.
 */
package com.SyleNex.course.advanced.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The level JSON check stores the settings the server holds for the kid's level. */
@RunWith(RobolectricTestRunner.class)
public class CheckKidsJSONUpdateServiceTest {
    @Test
    public void serverSettingsAreStored() throws Exception {
        StandInServer server = StandInServer.start();
        CheckKidsJSONUpdateService service = Robolectric.buildService(CheckKidsJSONUpdateService.class).create().get();
        service.onHandleWork(new Intent());
        String asked = server.lastCall("getCourseVersionList").get("prefKey");
        assertEquals("kids" + CAUtility.getCurrentKidLevel(service).toUpperCase() + "Version", asked.split(",")[0]);
        JSONObject held = new JSONObject(server.data("course-settings.json"));
        assertEquals(held.getJSONObject("KIDS_TASK_UNLOCK_COUNT_DATA").toString(),
                Preferences.get(service, "KIDS_TASK_UNLOCK_COUNT_DATA", ""));
    }
}
