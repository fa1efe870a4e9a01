package com.SyleNex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.DailyTask;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.Map;

import standin.StandInServer;

/** Registration: the service sends the user and the device's push token to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class RegistrationTest {
    @Test
    public void registrationSendsUserAndToken() throws Exception {
        StandInServer server = StandInServer.start();
        // Dropping the cached preferences makes the values below the only ones read, not values
        // left by an earlier test.
        Preferences.currentPrefs = null;
        // The queue is reset before anything is enqueued, so the run below counts only this test's
        // work.
        EnqueuedWork.reset();
        Context app = RuntimeEnvironment.getApplication();
        // Firebase is set up only when no app exists yet, because initializing the default app a
        // second time throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        Preferences.put(app, "DEFAULT_EMAIL", "parent@mail.example");
        Preferences.put(app, "GCM_REG_ID", "token-123");
        // A device registered before, now with a new token.
        Preferences.put(app, "OLD_GCM_REG_ID", "token-122");
        // The token counts as already saved for this exact app version; with GCM_REG_ID differing
        // from OLD_GCM_REG_ID, the call is expected to carry both tokens.
        Preferences.put(app, "GCM_REG_SAVED_ON_CA", true);
        Preferences.put(app, "GCM_REG_SAVED_ON_CA_FOR_VERSION", CAUtility.getAppVersionCode(app));
        RegistrationService.enqueueWork(app, new Intent(app, RegistrationService.class).putExtra("CallFrom", "test"));
        // At least one queued RegistrationService job must actually run, or there would be no
        // server call to inspect.
        assertTrue(EnqueuedWork.run(RegistrationService.class) > 0);
        // lastCall gives the named parameters of the most recent call of that action as strings.
        Map<String, String> saved = server.lastCall("saveGCMRegistration");
        assertEquals("token-123", saved.get("gcmId"));
        assertEquals("parent@mail.example", saved.get("emailId"));
        assertEquals("token-122", saved.get("oldGcmId"));
    }

    @Test
    public void loginProgressKeepsTheTasksAlreadyDone() throws Exception {
        Preferences.currentPrefs = null;
        Context app = RuntimeEnvironment.getApplication();
        DailyTask dailyTask = new DailyTask(app);
        // L-1 is stored locally before the server's progress arrives, so the merge has something
        // to keep.
        dailyTask.saveCompletedTasks(new org.json.JSONArray().put("L-1"));
        // The course key is the kid id, a dot, the lower-cased from-language, "_to_", then the
        // lower-cased to-language; for kid 5 learning Hindi to English it would read
        // 5.hindi_to_english.
        String course = CAUtility.getCurrentKidId(app) + "." + dailyTask.defaults.fromLanguage.toLowerCase(Locale.US)
                + "_to_" + dailyTask.defaults.toLanguage.toLowerCase(Locale.US);
        // The server's progress at login, as RegistrationService hands it over.
        dailyTask.repopulateCompletedTasks(app, new org.json.JSONObject().put("completed_task",
                new org.json.JSONObject().put(course, new org.json.JSONArray().put("L-2")).toString()).toString());
        // The merged list must hold both the local L-1 and the server's L-2; the assertion message
        // prints the whole list on failure.
        String tasks = dailyTask.getCompletedTasks().toString();
        assertTrue(tasks, tasks.contains("\"L-1\"") && tasks.contains("\"L-2\""));
    }
}
