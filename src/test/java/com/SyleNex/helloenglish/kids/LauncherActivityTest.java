/*
 * Checks LauncherActivity's two start paths and its handling of an empty permission result. Each
 * test begins with cleared preferences, a Firebase default app and a started StandInServer, and
 * ends with HomeTestData.closeAll. The next screen is read from the shadow's queued intent rather
 * than started.
 */
package com.SyleNex.helloenglish.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.SyleNex.lessons.lesson.CALessonUnzipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The splash unzips the bundled lessons, then opens onboarding on a first run, else home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Before
    public void freshPreferences() throws Exception {
        Preferences.currentPrefs = null;
        HomeTestData.startFirebase(RuntimeEnvironment.getApplication());
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        HomeTestData.closeAll();
    }

    @Test
    public void splashUnzipsThenOpensOnboardingOrHome() throws Exception {
        // With no account stored, onboarding is queued at once while the lesson unzip continues,
        // so it is polled for up to 100 × 50 ms = 5 s.
        Activity first = HomeTestData.open(LauncherActivity.class);
        assertEquals(InitialScreenForInternationalTest.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 100 && !CALessonUnzipper.hasUnzipped(first); i++) Thread.sleep(50);
        assertTrue(CALessonUnzipper.hasUnzipped(first));

        // A later run: the video ends and the stored account goes on to the home screen.
        HomeTestData.signIn(RuntimeEnvironment.getApplication());
        // After signIn a second launcher is opened; calling onCompletion(null) directly stands for
        // the video ending, and idling runs what it posts.
        LauncherActivity launcher = HomeTestData.open(LauncherActivity.class);
        launcher.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void anInterruptedAccountsPermissionRequestExplainsInsteadOfCrashing() throws Exception {
        HomeTestData.signIn(RuntimeEnvironment.getApplication());
        LauncherActivity launcher = HomeTestData.open(LauncherActivity.class);
        // The system ends an interrupted request with empty results.
        launcher.onRequestPermissionsResult(19876, new String[0], new int[0]);
        // Only that a dialog was shown is checked, not its text.
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
