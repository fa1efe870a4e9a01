/*
 * Finishes a kid selection on the UI thread after the server accepted it. It logs the choice,
 * announces it, marks the initial screens as seen and synced, and slides from the chooser to the
 * level panel. It reaches the activity and the kid map through the KidSelectRunnable that posted
 * it.
 */
package com.SyleNex.helloenglish.kids;

import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

public class KidSelectedUiRunnable implements Runnable {
    public final KidSelectRunnable outer;

    public KidSelectedUiRunnable(KidSelectRunnable kidSelectRunnable) {
        this.outer = kidSelectRunnable;
    }

    @Override
    public void run() {

        // The activity may have been destroyed while the server call was running.
        if(CAUtility.isActivityDestroyed(outer.activity)) {
            return;
        }

        // Analytics failures are ignored so that the selection still completes.
        try {

            Bundle eventParams = new Bundle();
            eventParams.putString("KidSelected", "true");
            eventParams.putString("name", (String) outer.map.get("name"));
            eventParams.putString("kidId", (String) outer.map.get("kidId"));
            FirebaseAnalytics.getInstance(outer.activity).logEvent("InitialScreens", eventParams);
            CAAnalyticsUtility.sendEvent("InitialScreens", "KidSelected", "name="+(String) outer.map.get("name")+"&kidId="+(String) outer.map.get("kidId"));
        } catch (Exception e) { }

        InitialScreenActivity.announceSelectedKid(outer.activity, outer.map);
        Preferences.put(outer.activity.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
        Preferences.put(outer.activity, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);
        outer.activity.transitionForward(outer.activity.chooseKidsScreen, outer.activity.childLevelScreen);

    }
}
