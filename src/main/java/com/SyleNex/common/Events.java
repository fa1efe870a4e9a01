package com.SyleNex.common;

import com.crashlytics.android.answers.Answers;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class to provide the instance of different analytics services.
 */
public class Events {
    public static FirebaseAnalytics firebaseAnalyticsInstance;
    public static AppEventsLogger appEventsLoggerInstance;
    public static Answers answersInstance;

    /**
     * Get the singleton instance of Answers Class of Fabs.
     *
     * @return Answers
     */
    public static Answers getAnswersInstance() {
        // Created on first use and kept for the process.
        if (answersInstance == null) {
            answersInstance = Answers.getInstance();
        }
        return answersInstance;
    }

    /**
     * Get the singleton instance of AppEventsLogger Class of Fb Sdk.
     *
     * @return AppEventsLogger
     */
    public static AppEventsLogger getAppEventsLogger() {
        // Built from the application context, so no Activity is held. Not synchronized; concurrent
        // first calls may build two loggers.
        if (appEventsLoggerInstance == null) {
            appEventsLoggerInstance = AppEventsLogger.newLogger(CAApplication.getApplication());
        }
        return appEventsLoggerInstance;
    }

    /**
     * Get the singleton instance of FirebaseAnalytics Class of Firebase Sdk.
     *
     * @return FirebaseAnalytics
     */
    public static FirebaseAnalytics getFirebaseAnalyticsInstance() {
        // Same lazy, unsynchronized creation as above, tied to the application context.
        if (firebaseAnalyticsInstance == null) {
            firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(CAApplication.getApplication());
        }
        return firebaseAnalyticsInstance;
    }
}
