package com.SyleNex.course.advanced;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.course.advanced.list.PremiumDataFetcher;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.AllCourses;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.download.CACourseDownloadService;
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

/** J32: the premium course list comes from the server; a course's screen opens and starts its download. */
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

        PremiumCourse course = new PremiumCourse();
        course.setCourseName(courses.get(0).courseName);
        course.setCourseTitle(courses.get(0).courseTitle);
        course.setCourseId(courses.get(0).courseId);
        course.setOrganisationId(courses.get(0).organisationId);
        CAPremiumCourseActivity screen = Robolectric.buildActivity(CAPremiumCourseActivity.class,
                new Intent(app, CAPremiumCourseActivity.class).putExtra("courseObject", course)).setup().get();
        assertEquals("Phonics with a teacher", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        Intent download = shadowOf(screen).getNextStartedService();
        while (download != null && download.getComponent() == null) download = shadowOf(screen).getNextStartedService();
        assertEquals(CACourseDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("kids_phonics_course", download.getStringExtra("courseName"));
    }
}
