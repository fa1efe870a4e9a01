/*
 * Before each test, clears the cached Preferences and database handler, starts StandInServer and
 * unzips the lesson package. The first test drives the LessonDetails lock screen by the coin
 * balance preference and clicks, checking the dialog, toast text, purchased-lesson rows and the
 * TaskLauncher intent. The second follows a premium course from the fetch service, through the
 * deep link router and two CAPremiumCourseActivity screens with their downloads, to LessonDetails,
 * TaskLauncher and CALesson. Each activity there is built from the intent the one before it
 * started.
 */
package com.SyleNex.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.course.advanced.CAPremiumCourseActivity;
import com.SyleNex.course.advanced.list.PremiumDataFetcher;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.download.CACourseDownloadService;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.lesson.CALessonUnzipper;
import com.SyleNex.tasks.TaskLauncher;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.StandInServer;

/** The lesson landing: coins unlock a lesson, whose tile opens it; a bought course's lesson opens from Lessons through it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LessonDetailsTest {
    /**
     * The application context every test and helper uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void lessonsUnzipped() throws Exception {
        // Both statics are cleared before each test, so nothing an earlier test cached in them is
        // reused.
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        StandInServer.start();
        // The lessons are unpacked before any landing or lesson activity is built.
        CALessonUnzipper.startUnzipping(false, true);
    }

    @Test
    public void coinsUnlockTheLessonWhoseTileOpensIt() {
        // The balance must exceed the price (1 coin for lesson 1): 1 coin is too few.
        Preferences.put(app, "USER_TOTAL_COINS_LEFT", 1);
        // Lesson position 1, description Greetings and organization 0, the same extras the landing
        // helper always sets.
        LessonDetails landing = landing(1, "Greetings", 0);
        assertEquals(View.VISIBLE, landing.lockScreen.getVisibility());
        assertEquals(View.GONE, landing.dialogBox.getVisibility());
        landing.unlockCoinsText.performClick();
        assertEquals(View.VISIBLE, landing.dialogBox.getVisibility());
        landing.submitDialog.performClick();
        assertEquals(View.VISIBLE, landing.lockScreen.getVisibility());
        // getPuchasedLesson returns a JSON array of bought lesson numbers; length 0 means the
        // refused unlock bought nothing.
        assertEquals(0, new DatabaseInterface(app).getPuchasedLesson(UserEarning.getUserId(app), 0).length());

        Preferences.put(app, "USER_TOTAL_COINS_LEFT", 5);
        // A new landing is built after the balance is raised to 5, so the unlock reads the new
        // balance.
        landing = landing(1, "Greetings", 0);
        landing.unlockCoinsText.performClick();
        assertEquals("Spend 1 coins to unlock Lesson 1?", landing.confirmMessage.getText().toString());
        landing.submitDialog.performClick();
        // Paying 1 coin out of 5 leaves 4, the number in the toast.
        assertEquals("Lesson 1 unlocked! You have 4 coins left.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, landing.lockScreen.getVisibility());
        assertEquals("[1]", new DatabaseInterface(app).getPuchasedLesson(UserEarning.getUserId(app), 0).toString());
        // Once unlocked, tapping the tile starts TaskLauncher with task type 0 and task number 1,
        // the lesson's position.
        landing.lessonView.performClick();
        Intent task = shadowOf(landing).getNextStartedActivity();
        assertEquals(TaskLauncher.class.getName(), task.getComponent().getClassName());
        assertEquals(0, task.getIntExtra(TaskLauncher.EXTRA_TASK_TYPE, -1));
        assertEquals(1, task.getIntExtra(TaskLauncher.EXTRA_TASK_NUMBER, -1));
    }

    @Test
    public void boughtCoursesLessonOpensFromLessonsThroughTheLanding() throws Exception {
        Preferences.put(app, "DEFAULT_EMAIL", "parent.six@mail.example");
        // onHandleWork is reached by reflection and invoked on this thread, so the premium data is
        // fetched before the router runs, with no work queue in between.
        Method fetch = PremiumDataFetcher.class.getDeclaredMethod("onHandleWork", Intent.class);
        fetch.setAccessible(true);
        fetch.invoke(Robolectric.buildService(PremiumDataFetcher.class).create().get(), new Intent());
        // The course link is routed by NewDeeplinkUtility; the intent it starts carries the
        // courseObject used by the first course screen.
        NewDeeplinkUtility router = Robolectric.buildActivity(NewDeeplinkUtility.class, new Intent(app, NewDeeplinkUtility.class)
                .setData(Uri.parse("https://courses.example/premium/courses/kids_phonics_course"))).create().get();
        Intent open = shadowOf(router).getNextStartedActivity();
        download(Robolectric.buildActivity(CAPremiumCourseActivity.class, open).setup().get());
        // Bought (only a test may say so): the course's screen opened again downloads its lessons.
        PremiumCourse course = open.getParcelableExtra("courseObject");
        // The status is written with PremiumCourse.update before the second screen is built from
        // the same object.
        course.setCourseStatus(PremiumCourse.PURCHASED);
        PremiumCourse.update(course);
        CAPremiumCourseActivity screen = Robolectric.buildActivity(CAPremiumCourseActivity.class,
                new Intent(app, CAPremiumCourseActivity.class).putExtra("courseObject", course)).setup().get();
        download(screen);
        // The first lesson is set as selectedLesson directly, so actionButton acts on it.
        screen.lessons.selectedLesson = screen.lessons.lessonList.get(0);
        screen.lessons.actionButton.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(LessonDetails.class.getName(), details.getComponent().getClassName());
        LessonDetails landing = Robolectric.buildActivity(LessonDetails.class, details).setup().get();
        assertEquals("Letter sounds: a, b, c", ((TextView) landing.findViewById(R.id.lessonName)).getText().toString());
        landing.lessonView.performClick();
        // Each activity is built from the intent the previous one started: the landing starts
        // TaskLauncher, which starts CALesson.
        Activity launcher = Robolectric.buildActivity(TaskLauncher.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        CALesson lesson = Robolectric.buildActivity(CALesson.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Idling runs the main-thread work CALesson posted before the download state and title are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the lesson's slides were downloaded", lesson.lesson.isDownloaded());
        assertEquals("Letter sounds: a, b, c", ((TextView) lesson.findViewById(R.id.lesson_title)).getText().toString());
    }

    /**
     * Builds a set-up landing from the position, description and organization extras.
     */
    private LessonDetails landing(int lesson, String title, int organization) {
        return Robolectric.buildActivity(LessonDetails.class, new Intent(app, LessonDetails.class)
                .putExtra("position", lesson).putExtra("description", title).putExtra("organization", organization)).setup().get();
    }

    /** Runs the course download the screen asked for, to its end. */
    private static void download(Activity screen) throws Exception {
        Intent download = shadowOf(screen).getNextStartedService();
        // Started services are skipped until one targets CACourseDownloadService, since the screen
        // may start others first.
        while (download.getComponent() == null || !download.getComponent().getClassName().equals(CACourseDownloadService.class.getName())) {
            download = shadowOf(screen).getNextStartedService();
        }
        // The download service is created and sent one start command with flags 0 and startId 1.
        Robolectric.buildService(CACourseDownloadService.class, download).create().startCommand(0, 1);
        while (CACourseDownloadService.courseList.contains("kids_phonics_course")) Thread.sleep(50);
        // Idling afterwards delivers what the download posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
