/*
 * Tests the house-ad path under Robolectric. FetchOfflineAdsFromServer is queued and run through
 * the EnqueuedWork shadow to fetch ads from StandInServer and store their images.
 * CAAdUtility.showAdOrOfflineFallback then picks an ad and starts OffLineAds. setUp clears cached
 * preferences and queued work before each test. fetchAds forces a fresh fetch by removing the last
 * fetch date and waits for the image file, and fallback runs the fallback and returns the activity
 * it started, or null. Other tests write ad records by hand to check choice by priority,
 * preference rules, blank priorities, missing files and images, and lesson ad sets.
 */
package com.SyleNex.admobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/** House ads come from the server, show when no AdMob ad is loaded (leaving the helpline), and are capped per day. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = EnqueuedWork.class)
public class HouseAdsTest {
    private Context app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Preferences.currentPrefs = null;
        server = StandInServer.start();
        EnqueuedWork.reset();
        app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", "parent.five@mail.example");
    }

    @Test
    public void leavingTheHelplineShowsTheHouseAdWithItsCallToAction() throws Exception {
        fetchAds();
        ActivityController<ChooseHelplineType> helpline = Robolectric.buildActivity(ChooseHelplineType.class).setup();
        // Advances 1.6 s of main-looper time while the helpline screen is open, before it is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Leaving the helpline triggers the fallback; after 600 ms the house-ad screen is expected
        // to have been started.
        helpline.get().finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The ad is started from the application context, so the application's shadow holds its
        // intent.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The helpline is taken through the rest of its lifecycle so it is not left running.
        helpline.pause().stop().destroy();
        assertEquals(OffLineAds.class.getName(), shown.getComponent().getClassName());
        OffLineAds ad = Robolectric.buildActivity(OffLineAds.class, shown).setup().get();
        assertEquals("Practise speaking with a real teacher", ((TextView) ad.findViewById(R.id.text1TV)).getText().toString());
        // The primary button opens the ad's link through NewDeeplinkUtility, passing it in the url
        // extra.
        ad.findViewById(R.id.primaryButton).performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(NewDeeplinkUtility.class.getName(), link.getComponent().getClassName());
        assertEquals("https://learningapp.example/progress", link.getStringExtra("url"));
    }

    @Test
    public void adsAreFetchedDailyCappedPerDayResetAtMidnightAndKilledForPro() throws Exception {
        // A non-pro user, so house ads are allowed.
        Preferences.put(app, "IS_PRO_USER", false);
        fetchAds();
        // Call count after the first fetch; a second run on the same day must not call the server
        // again.
        int fetched = server.calls("getOfflineAds").size();
        FetchOfflineAdsFromServer.enqueueWork(app, new Intent());
        EnqueuedWork.run(FetchOfflineAdsFromServer.class);
        assertEquals("once a day", fetched, server.calls("getOfflineAds").size());
        // Each of the two fallbacks starts and shows an OffLineAds screen, which uses up the daily
        // cap of two.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(OffLineAds.class, fallback()).setup();
        }
        // A third try on the same day starts nothing.
        assertEquals("two a day at most", null, fallback());
        // The reset receiver clears the daily count and schedules the next alarm, so a house ad
        // can show again.
        new ResetAdFrequencyPreferencess.ResetAdsBroadcastReceiver().onReceive(app, new Intent());
        assertTrue("the next reset is armed", shadowOf(app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm() != null);
        assertEquals(OffLineAds.class.getName(), fallback().getComponent().getClassName());

        // Once the user is pro, even a fresh fetch leads to no house ad.
        Preferences.put(app, "IS_PRO_USER", true);
        fetchAds();
        assertEquals("no house ads for pro users", null, fallback());
    }

    @Test
    public void anAdWhoseFileIsMissingClosesInsteadOfShowingAnEmptyDialog() throws Exception {
        // An ad id with no matching ad file on disk.
        Preferences.put(app, "CURRENT_OFFLINE_ADS_ID", "999");
        OffLineAds ad = Robolectric.buildActivity(OffLineAds.class).setup().get();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void anAdWhoseImageIsNotDownloadedIsNotShown() throws Exception {
        fetchAds();
        // Deleting the stored image of ad 101 leaves an ad that the fallback must not show.
        new File(app.getFilesDir() + FetchOfflineAdsFromServer.IMAGE_BASE_PATH + "images/house_ad_101.png").delete();
        assertEquals(null, fallback());
    }

    @Test
    public void anAdWhosePreferenceFailsLeavesTheBestAdChosen() throws Exception {
        // The kid level is Nursery while ad 2 asks for GRADE1, so ad 2's preference check fails.
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
        String gradeOne = "{\"KIDS_SELECTED_KID_LEVEL\": {\"value\": \"GRADE1\", \"defaultValue\": \"\"}}";
        // Ads 1, 2 and 3 get priorities 5, 3 and 1.
        String[] ads = {ad(5, "{}"), ad(3, gradeOne), ad(1, "{}")};
        for (int i = 0; i < ads.length; i++) {
            // Each ad is written as the adFile the house-ad path reads and also saved as the
            // brandAdFile read by getCurrentBrandAdId.
            try (java.io.OutputStream out = app.openFileOutput("adFile" + (i + 1), Context.MODE_PRIVATE)) {
                out.write(ads[i].getBytes("UTF-8"));
            }
            com.SyleNex.common.CAUtility.saveObject(app, ads[i], "brandAdFile_" + (i + 1));
        }
        Preferences.put(app, "OFFLINE_AD_IDS", "1,2,3");
        fallback();
        // Both paths settle on ad 1, with priority 5, despite the failed check on ad 2.
        assertEquals("1", Preferences.get(app, "CURRENT_OFFLINE_ADS_ID", ""));
        assertEquals("1", CAAdUtility.getCurrentBrandAdId(app, new org.json.JSONArray("[\"1\", \"2\", \"3\"]")));
    }

    @Test
    public void anAdWithABlankPriorityIsSkippedForTheNextAd() throws Exception {
        // The first ad's priority becomes blank, so the fallback has to pass over it and show ad
        // 2.
        String[] ads = {ad(5, "{}").replace("\"5\"", "\"\""), ad(1, "{}")};
        for (int i = 0; i < ads.length; i++) {
            try (java.io.OutputStream out = app.openFileOutput("adFile" + (i + 1), Context.MODE_PRIVATE)) {
                out.write(ads[i].getBytes("UTF-8"));
            }
        }
        Preferences.put(app, "OFFLINE_AD_IDS", "1,2");
        assertEquals(OffLineAds.class.getName(), fallback().getComponent().getClassName());
        assertEquals("2", Preferences.get(app, "CURRENT_OFFLINE_ADS_ID", ""));
    }

    @Test
    public void aLessonAdSetWhoseLaterPreferenceFailsIsNotChosen() throws Exception {
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
        Preferences.put(app, "KIDS_SELECTED_KID_CODE", "kid1");
        // The set passes the level rule, but its second rule asks for kid2 while kid1 is set.
        String set = "{\"priority\": \"2\", \"adDetails\": [], \"maxCountDaily\": 2, \"maxCountWeekly\": 5, \"maxCountOverall\": 10,"
                + " \"preferenceNeeded\": {\"KIDS_SELECTED_KID_LEVEL\": {\"showIfValue\": \"Nursery\", \"defaultValue\": \"\"},"
                + " \"KIDS_SELECTED_KID_CODE\": {\"showIfValue\": \"kid2\", \"defaultValue\": \"\"}}}";
        try (java.io.OutputStream out = app.openFileOutput("adSetsFile1", Context.MODE_PRIVATE)) {
            out.write(set.getBytes("UTF-8"));
        }
        // Expects -999 when set 1 fails its later preference rule, for lesson 5.
        assertEquals("-999", CANativeAdUtility.getAdSetIdForTheLesson(app, new String[]{"1"}, 5));
    }

    @Test
    public void aLessonAdSetWhoseImageIsNotDownloadedIsNotChosen() throws Exception {
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
        // The preferences pass, but the set names an image, ad_1.png, that was never stored.
        String set = "{\"priority\": \"2\", \"adDetails\": [{\"image\": {\"path\": \"ad_1.png\", \"type\": \"FIT_XY\"}}],"
                + " \"maxCountDaily\": 2, \"maxCountWeekly\": 5, \"maxCountOverall\": 10,"
                + " \"preferenceNeeded\": {\"KIDS_SELECTED_KID_LEVEL\": {\"showIfValue\": \"Nursery\", \"defaultValue\": \"\"}}}";
        try (java.io.OutputStream out = app.openFileOutput("adSetsFile1", Context.MODE_PRIVATE)) {
            out.write(set.getBytes("UTF-8"));
        }
        assertEquals("-999", CANativeAdUtility.getAdSetIdForTheLesson(app, new String[]{"1"}, 5));
    }

    /**
     * Builds an ad record with the given priority and preference rules, a daily cap of 2 and zero
     * local counts, so only priority and preferences decide.
     */
    private static String ad(int priority, String preferences) {
        return "{\"Priority\": \"" + priority + "\", \"PreferencesNeeded\": " + preferences + ", \"disableAd\": false,"
                + " \"max_count_daily\": 2, \"max_count_weekly\": 5, \"max_count_overall\": 10, \"local_daily_max_count\": 0,"
                + " \"local_weekly_max_count\": 0, \"local_overall_max_count\": 0}";
    }

    /** The fetch runs once a day: a new day is simulated by forgetting the last fetch date. */
    private void fetchAds() throws Exception {
        Preferences.remove(app, "OFFLINE_AD_LAST_FETCHED_DATE");
        FetchOfflineAdsFromServer.enqueueWork(app, new Intent());
        EnqueuedWork.run(FetchOfflineAdsFromServer.class);
        assertEquals("101", Preferences.get(app, "OFFLINE_AD_IDS", ""));
        File image = new File(app.getFilesDir() + FetchOfflineAdsFromServer.IMAGE_BASE_PATH + "images/house_ad_101.png");
        // Waits up to about two seconds for the image to be written, since it is stored after the
        // ad ids.
        for (int i = 0; i < 100 && !image.exists(); i++) Thread.sleep(20);
    }

    /** AdMob loads nothing here, so the code's fallback picks a house ad; returns the screen started. */
    private Intent fallback() {
        // Runs the fallback for the lesson_end placement; 600 ms of looper time lets the started
        // screen be recorded.
        new CAAdUtility(app, "lesson_end", "", "").showAdOrOfflineFallback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
