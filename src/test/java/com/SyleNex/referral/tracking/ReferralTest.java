package com.SyleNex.referral.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.SyleNex.app.CAInstallReferrerReceiver;
import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.preferences.Preferences;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** An install referrer reaches the tracking service, which records it, and is acknowledged. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class ReferralTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The static cached preferences are dropped before any put, so values from an earlier test
        // can't leak into this one.
        Preferences.currentPrefs = null;
        EnqueuedWork.reset();
        app = RuntimeEnvironment.getApplication();
        // Initialized only when no FirebaseApp exists yet for this application.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        Preferences.put(app, "DEFAULT_EMAIL", "friend@mail.example");
    }

    @Test
    public void installReferrerIsRecordedAndAcknowledged() throws Exception {
        app.sendBroadcast(new Intent(CAInstallReferrerReceiver.INSTALL_ACTION).setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=app&utm_medium=referral&utm_campaign=App%20Referral&utm_content=parent%40mail.example"));
        // Idling the main looper lets the receiver handle the broadcast before its enqueued work
        // is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, EnqueuedWork.run(ReferralTrackingService.class));
        assertEquals("parent@mail.example", Preferences.get(app, "INSTALLED_FROM_REFERRAL_ID", ""));
        ReferralAcknowledgementService.enqueueWork(app, new Intent());
        EnqueuedWork.run(ReferralAcknowledgementService.class);
        assertEquals("parent@mail.example", server.lastCall("acceptReferralRequest").get("referrerIdentifier"));
        assertTrue(Preferences.get(app, "FRIEND_REFERRAL_CODE", false));
        // The acknowledgement both marks FRIEND_REFERRAL_CODE and clears the stored referrer, so a
        // later run would not send it again.
        assertEquals("", Preferences.get(app, "INSTALLED_FROM_REFERRAL_ID", ""));
    }

    @Test
    public void onlyAReferralCampaignIsKept() throws Exception {
        app.sendBroadcast(new Intent(CAInstallReferrerReceiver.INSTALL_ACTION).setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=ads&utm_medium=cpc&utm_campaign=Spring&utm_content=parent%40mail.example"));
        shadowOf(Looper.getMainLooper()).idle();
        EnqueuedWork.run(ReferralTrackingService.class);
        // The whole query is kept with its escapes decoded, but no referrer id is stored for this
        // campaign.
        assertEquals("utm_source=ads&utm_medium=cpc&utm_campaign=Spring&utm_content=parent@mail.example", Preferences.get(app, "INITIAL_UTM_SOURCE", ""));
        assertFalse(Preferences.get(app, "INSTALLED_FROM_REFERRAL_ID", "").length() > 0);
    }
}
