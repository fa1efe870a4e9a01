package com.SyleNex.course.advanced;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.course.advanced.list.PremiumDataFetcher;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.AllCourses;
import com.SyleNex.download.CACourseDownloadService;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Method;
import java.util.ArrayList;

import standin.StandInServer;

/** J32: the premium course list comes from the server; a course's link opens its screen, which downloads its lessons. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PremiumCourseTest {
    @Test
    public void courseListIsStoredAndACourseOpensAndDownloads() throws Exception {
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        StandInServer server = StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "DEFAULT_EMAIL", "parent.six@mail.example");
        Method handle = PremiumDataFetcher.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(PremiumDataFetcher.class).create().get(), new Intent());
        assertEquals("teacher_course", server.lastCall("getInteractiveCoursesList").get("category"));
        ArrayList<AllCourses> courses = AllCourses.getAll();
        assertEquals(1, courses.size());
        assertEquals("Phonics with a teacher", courses.get(0).courseTitle);
        assertEquals("nothing was bought, so the course stays unpaid", 0, courses.get(0).courseStatus);

        // The course's share link opens its screen through the link router; a name not stored goes home.
        assertEquals(NewMainActivity.class.getName(), route(app, "no_such_course").getComponent().getClassName());
        CAPremiumCourseActivity screen = Robolectric.buildActivity(CAPremiumCourseActivity.class, route(app, "kids_phonics_course")).setup().get();
        assertEquals("Phonics with a teacher", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        Intent download = shadowOf(screen).getNextStartedService();
        while (download != null && download.getComponent() == null) download = shadowOf(screen).getNextStartedService();
        assertEquals(CACourseDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("kids_phonics_course", download.getStringExtra("courseName"));
        // The download (unpaid: the lesson list only) fills the course's lessons; a lesson stays closed.
        Robolectric.buildService(CACourseDownloadService.class, download).create().startCommand(0, 1);
        while (CACourseDownloadService.courseList.contains("kids_phonics_course")) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Letter sounds: a, b, c", screen.lessons.lessonList.get(0).getLessonTitle());
        screen.lessons.selectedLesson = screen.lessons.lessonList.get(0);
        screen.lessons.openSelectedLesson();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    private static Intent route(Context app, String name) {
        NewDeeplinkUtility router = Robolectric.buildActivity(NewDeeplinkUtility.class, new Intent(app, NewDeeplinkUtility.class)
                .setData(Uri.parse("https://courses.example/premium/courses/" + name))).create().get();
        return shadowOf(router).getNextStartedActivity();
    }
}
