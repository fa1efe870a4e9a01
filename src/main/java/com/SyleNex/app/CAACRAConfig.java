package com.SyleNex.app;

import android.app.Activity;

import org.acra.ACRA;

/**
 * Tells the crash reports (ACRA custom data) which screen the user was on.
 */
public final class CAACRAConfig {

    private CAACRAConfig() {
    }

    /** Records the activity as the current screen of the next crash report. */
    public static void setActivity(Activity activity) {
        try {
            ACRA.getErrorReporter().putCustomData("Activity", activity.getClass().getName());
        } catch (IllegalStateException e) {
            // ACRA is not initialised yet (CAApplication.onCreate does it): nothing to tag.
        }
    }
}
