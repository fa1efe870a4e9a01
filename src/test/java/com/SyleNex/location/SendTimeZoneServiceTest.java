package com.SyleNex.location;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.SyleNex.common.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

import standin.StandInServer;

/** The device time zone is sent once per distinct zone. */
@RunWith(RobolectricTestRunner.class)
public class SendTimeZoneServiceTest {
    @Test
    public void zoneIsSentOnceAndRemembered() throws Exception {
        StandInServer server = StandInServer.start();
        // The count is taken before the service runs, so the check below measures only the calls
        // made here, whatever the server already holds.
        int before = server.calls("saveUserTimezoneData").size();
        SendTimeZoneService service = Robolectric.buildService(SendTimeZoneService.class).create().get();
        service.onHandleWork(new Intent());
        // A second run with the same zone must send nothing, which is why the expected count is
        // before + 1 and not before + 2.
        service.onHandleWork(new Intent());
        assertEquals(before + 1, server.calls("saveUserTimezoneData").size());
        assertEquals(TimeZone.getDefault().getID(), server.lastCall("saveUserTimezoneData").get("timezoneId"));
        // The stored marker is the display name in Locale.US, while the server received the zone
        // id, so each form is checked separately.
        assertEquals(TimeZone.getDefault().getDisplayName(Locale.US), Preferences.get(service, "TIMEZONE_UPDATED", "NA"));
    }
}
