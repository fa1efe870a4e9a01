/*
 * Drives the premium course flow against StandInServer under Robolectric. PremiumDataFetcher's
 * onHandleWork, reached by reflection, asks the server for the teacher course list and stores it
 * as AllCourses rows. The link router NewDeeplinkUtility turns a course URL into an Intent for
 * CAPremiumCourseActivity, whose screen starts CACourseDownloadService, and that download fills
 * the screen's lesson list. Other tests feed DOWNLOAD_EVENT broadcasts straight into a screen, or
 * call parseCourses on a fetcher prepared by fetcher(). The static prefs and database handler are
 * cleared first so that state from earlier tests is not read.
 */
package com.SyleNex.course.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.course.advanced.list.PremiumDataFetcher;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.database.entity.AllCourses;
import com.SyleNex.download.CACourseDownloadService;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Method;
import java.util.ArrayList;

import standin.StandInServer;

/** The premium course list comes from the server; a course's link opens its screen, which downloads its lessons. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PremiumCourseTest {
    @Test
    public void courseListIsStoredAndACourseOpensAndDownloads() throws Exception {
        // Clearing the cached prefs and database handler makes the next access build them afresh
        // for this application; without it, courses or an email stored by a previous test could be
        // read.
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        StandInServer server = StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // An email is stored under DEFAULT_EMAIL before the fetch, as a signed-in account would
        // have.
        Preferences.put(app, "DEFAULT_EMAIL", "parent.six@mail.example");
        // getDeclaredMethod finds onHandleWork only because PremiumDataFetcher itself declares it,
        // and setAccessible lifts the access check so the test can call it with an empty Intent.
        Method handle = PremiumDataFetcher.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(PremiumDataFetcher.class).create().get(), new Intent());
        // lastCall returns the parameters of the most recent getInteractiveCoursesList request;
        // its category must be teacher_course.
        assertEquals("teacher_course", server.lastCall("getInteractiveCoursesList").get("category"));
        ArrayList<AllCourses> courses = AllCourses.getAll();
        assertEquals(1, courses.size());
        assertEquals("Phonics with a teacher", courses.get(0).courseTitle);
        assertEquals("nothing was bought, so the course stays unpaid", 0, courses.get(0).courseStatus);

        // The course's share link opens its screen through the link router; a name not stored goes home.
        assertEquals(NewMainActivity.class.getName(), route(app, "no_such_course").getComponent().getClassName());
        // route() returns the Intent the router started for this name, and building the activity
        // from it opens the course screen as the link itself would.
        CAPremiumCourseActivity screen = Robolectric.buildActivity(CAPremiumCourseActivity.class, route(app, "kids_phonics_course")).setup().get();
        assertEquals("Phonics with a teacher", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The screen may start several services; intents with no component are skipped until the
        // one that names a class is found.
        Intent download = shadowOf(screen).getNextStartedService();
        while (download != null && download.getComponent() == null) download = shadowOf(screen).getNextStartedService();
        assertEquals(CACourseDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("kids_phonics_course", download.getStringExtra("courseName"));
        // The download (unpaid: the lesson list only) fills the course's lessons; a lesson stays closed.
        Robolectric.buildService(CACourseDownloadService.class, download).create().startCommand(0, 1);
        while (CACourseDownloadService.courseList.contains("kids_phonics_course")) Thread.sleep(50);
        // The download works on its own thread. The loop above polls every 50 ms until courseList
        // no longer holds the course name, and idling the main looper then delivers whatever the
        // service posted, so lessonList is filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Letter sounds: a, b, c", screen.lessons.lessonList.get(0).getLessonTitle());
        // The first lesson is selected and opened; because the course is unpaid, no activity may
        // start.
        screen.lessons.selectedLesson = screen.lessons.lessonList.get(0);
        screen.lessons.openSelectedLesson();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDownloadEventForAScreenWithoutACourseIsIgnored() {
        ActivityController<CAPremiumCourseActivity> controller = Robolectric.buildActivity(CAPremiumCourseActivity.class, new Intent()).setup();
        try {
            // sendBroadcastSync delivers to the registered receiver before it returns, so
            // progressDialog can be checked right after. The screen was built from an empty
            // Intent, so it has no course, and the event leaves progressDialog null.
            LocalBroadcastManager.getInstance(controller.get()).sendBroadcastSync(new Intent(CAPremiumCourseActivity.DOWNLOAD_EVENT)
                    .putExtra("courseName", "kids_phonics_course").putExtra("event", "start"));
            assertEquals(null, controller.get().progressDialog);
        } finally {
            // Destroying in finally runs the activity's teardown even when the assertion fails.
            controller.destroy();
        }
    }

    @Test
    public void aRetriedDownloadShowsItsProgressAgain() {
        ActivityController<CAPremiumCourseActivity> controller = Robolectric.buildActivity(CAPremiumCourseActivity.class, new Intent()).setup();
        try {
            CAPremiumCourseActivity screen = controller.get();
            // The course is set directly on the field so that the screen's course name matches the
            // events sent below.
            screen.course = new PremiumCourse();
            screen.course.setCourseName("kids_phonics_course");
            // The events go start, failed, start: the second start follows a failure and must show
            // the dialog again, so progressDialog is showing at the end.
            for (String event : new String[]{"start", "failed", "start"}) {
                LocalBroadcastManager.getInstance(screen).sendBroadcastSync(new Intent(CAPremiumCourseActivity.DOWNLOAD_EVENT)
                        .putExtra("courseName", "kids_phonics_course").putExtra("event", event));
            }
            assertTrue(screen.progressDialog.isShowing());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void aCourseWithADottedMinimumVersionLeavesTheOthersListed() throws Exception {
        PremiumDataFetcher fetcher = fetcher();
        // Record 11 carries a dotted Min_App_Version of "2.1". The expected result is a single
        // course named kids_phonics_course, so the dotted entry is dropped without stopping the
        // parse of the record after it.
        fetcher.parseCourses(new JSONArray()
                .put(new JSONObject().put("record_id", "11").put("id", "new_course").put("Min_App_Version", "2.1"))
                .put(new JSONObject().put("record_id", "12").put("id", "kids_phonics_course")),
                new JSONObject().put("teacher_course", new JSONObject()), "teacher_course");
        assertEquals(1, fetcher.courses.size());
        assertEquals("kids_phonics_course", fetcher.courses.get(0).courseName);
    }

    @Test
    public void coursesWithoutAPlanIdKeepTheirOwnDetails() throws Exception {
        PremiumDataFetcher fetcher = fetcher();
        // Neither record has a plan id. courseDetails is keyed by record_id ("11" and "12"), and
        // each key must keep its own courseName rather than one record overwriting the other.
        fetcher.parseCourses(new JSONArray()
                .put(new JSONObject().put("record_id", "11").put("id", "first_course"))
                .put(new JSONObject().put("record_id", "12").put("id", "kids_phonics_course")),
                new JSONObject().put("teacher_course", new JSONObject()), "teacher_course");
        assertEquals("first_course", fetcher.courseDetails.getJSONObject("11").getString("courseName"));
        assertEquals("kids_phonics_course", fetcher.courseDetails.getJSONObject("12").getString("courseName"));
    }

    /**
     * Resets the same statics as the end-to-end test. parseCourses is called here without
     * onHandleWork, so the courses, productIds and courseDetails it works on are set to fresh
     * empty values by hand.
     */
    private static PremiumDataFetcher fetcher() {
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        PremiumDataFetcher fetcher = Robolectric.buildService(PremiumDataFetcher.class).create().get();
        fetcher.courses = new ArrayList<>();
        fetcher.productIds = new ArrayList<>();
        fetcher.courseDetails = new JSONObject();
        return fetcher;
    }

    /**
     * Creates the link router with an https URL ending in the course name and returns the first
     * activity it started: the course screen, or NewMainActivity for a name that is not stored.
     */
    private static Intent route(Context app, String name) {
        NewDeeplinkUtility router = Robolectric.buildActivity(NewDeeplinkUtility.class, new Intent(app, NewDeeplinkUtility.class)
                .setData(Uri.parse("https://courses.example/premium/courses/" + name))).create().get();
        return shadowOf(router).getNextStartedActivity();
    }
}
