/*
 * Runs on the UI thread once the server accepts a kid selection on the test screen, unless the
 * activity is destroyed. It logs the selection to Firebase and to the app's analytics, then
 * updates the current kid through InitialScreenForInternationalTest.updateCurrentKidFor. It marks
 * the kid screens as seen and synced and moves from the choose-kid slide to the congrats slide.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

public class KidSelectedTestEventRunnable implements Runnable {
    public final UpdateCurrentKidTestTask task;

    public KidSelectedTestEventRunnable(UpdateCurrentKidTestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(task.screen)) {
            return;
        }

        // Any exception while building or sending analytics, such as a non-String value for name
        // or kidId, is dropped so the steps after it still run.
        try {
            Bundle properties = new Bundle();
            properties.putString("KidSelected", "true");
            properties.putString("name", (String) task.kid.get("name"));
            properties.putString("kidId", (String) task.kid.get("kidId"));
            FirebaseAnalytics.getInstance(task.screen).logEvent("InitialScreensInternational", properties);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational",
                    "KidSelected", "name=" + ((String) task.kid.get("name")) + "&kidId="
                            + ((String) task.kid.get("kidId")));
        } catch (Exception e) {
            // Analytics errors are ignored
        }
        InitialScreenForInternationalTest.updateCurrentKidFor(task.screen, task.kid);

        Preferences.put(task.screen.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
        Preferences.put(task.screen, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);
        task.screen.showNextSlide(task.screen.chooseKidsScreen, task.screen.congratsScreen);
    }
}
