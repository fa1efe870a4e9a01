package com.SyleNex.japanese.english;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the app's in-app update helper, which asks the Google Play Store (Play Core's
 * in-app update service) whether a newer version can be installed from inside the app. No store
 * can be had here, so no in-app update session ever starts: checkForAppUpdate finds no update and
 * calls none of the listener's methods, and resumeUpdate has no session to resume. A required
 * update (checkForUpdate) sends the user to the app's store page, as the app does elsewhere.
 */
public class InAppUpdate {

    /**
     * Told about an in-app update the check has started.
     */
    public interface AppListener {
        void updateStarted();

        void updateFailed();

        void updateCompleted();
    }

    /**
     * Opens the app's store page so that a required update can be installed. Without the Play
     * Store app the web page for the same package is opened.
     */
    public static void checkForUpdate(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * No store answers here, so no update is available and the listener is not called.
     */
    public static void checkForAppUpdate(Activity activity, AppListener listener) {
    }

    /**
     * No in-app update session is ever started here, so there is nothing to resume.
     */
    public static void resumeUpdate(Activity activity) {
    }
}
