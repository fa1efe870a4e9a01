/*
 * Checks that the parent reminder receivers build their notification text from the stored kid
 * profile and enqueue it for CAChatNotificationService. Running that work posts the notification,
 * and the matching JobScheduler job is rescheduled. Each test calls the receivers' onReceive
 * directly. It then reads the JSON message that EnqueuedWork captured, and drains the queue with
 * EnqueuedWork.run so that the next nudge is read from an empty queue.
 */
package com.SyleNex.settings.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.SyleNex.chat.support.CAChatNotificationService;
import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.common.server.CAJobService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The parents' nudges build their text from the kid's data and post it when their job runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class NudgeTest {
    private Context app;

    @Before
    public void setUp() {
        EnqueuedWork.reset();
        // Both static caches are cleared so the preferences and database of an earlier test are
        // not reused.
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", "parent.three@mail.example");
        Preferences.put(app, "USER_FIRSTNAME", "Priya");
        // A single kid profile: the nudges take the kid's name from here.
        Preferences.put(app, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid1\",\"name\":\"Asha\",\"gender\":\"girl\",\"level\":\"nursery\"}]");
    }

    @Test
    public void ninePmHomeworkNudgeIsPostedOnceADay() throws Exception {
        new HomeWorkNudgeService().onReceive(app, new Intent());
        List<Intent> work = EnqueuedWork.of(CAChatNotificationService.class);
        assertEquals(1, work.size());
        // The nudge payload is a JSON string under "message" in the EXTRA_REPLY_KEY bundle.
        JSONObject message = new JSONObject(work.get(0).getBundleExtra("EXTRA_REPLY_KEY").getString("message"));
        // The title holds the kid's name in upper case.
        assertTrue(message.getString("nt"), message.getString("nt").contains("ASHA"));
        assertTrue(message.getString("msg").contains("http://learnapp.example/revise"));

        assertEquals(1, EnqueuedWork.run(CAChatNotificationService.class));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        JobInfo next = app.getSystemService(JobScheduler.class).getPendingJob(CAJobService.NINE_PM_JOB);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
        assertEquals("the next homework nudge runs in a day", 24 * 60 * 60 * 1000L, next.getIntervalMillis());

        new HomeWorkNudgeService().onReceive(app, new Intent());
        // The run above emptied the queue, so zero here means the second call on the same day
        // enqueued nothing.
        assertEquals("not twice on the same day", 0, EnqueuedWork.of(CAChatNotificationService.class).size());
    }

    @Test
    public void weeklyAndUnlockedNudgesTellTheKidsProgress() throws Exception {
        new WeeklyProgressNudgeService().onReceive(app, new Intent());
        JSONObject weekly = new JSONObject(EnqueuedWork.of(CAChatNotificationService.class).get(0)
                .getBundleExtra("EXTRA_REPLY_KEY").getString("message"));
        assertEquals("Asha's Week 2 Learning Progress", weekly.getString("nt"));
        // With no progress data stored, the message takes the text for a week without learning.
        assertTrue("no words learnt this week", weekly.getString("msg").contains("was not able to spend time"));
        // Draining the queue here makes get(0) below return the unlocked nudge, not this one.
        EnqueuedWork.run(CAChatNotificationService.class);

        Preferences.put(app, "DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY", 3600);
        new ActivitiesUnlockedNudgeService().onReceive(app, new Intent());
        JSONObject unlocked = new JSONObject(EnqueuedWork.of(CAChatNotificationService.class).get(0)
                .getBundleExtra("EXTRA_REPLY_KEY").getString("message"));
        assertEquals("http://learnapp.example/ActivityUnlocked", unlocked.getString("deepLink"));
        // The completion time is cleared to an empty string rather than removed; the "-1" default
        // would show if the key were gone.
        assertEquals("", Preferences.get(app, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", "-1"));
        JobInfo next = app.getSystemService(JobScheduler.class).getPendingJob(CAJobService.ACTIVITIES_UNLOCKED);
        // With the delay set to 3600, the job interval comes out as 2 * 3600 * 1000 = 7,200,000
        // ms.
        assertEquals(2 * 3600 * 1000L, next.getIntervalMillis());
    }
}
