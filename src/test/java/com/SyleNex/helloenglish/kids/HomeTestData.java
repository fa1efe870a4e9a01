package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Context;

import com.SyleNex.common.preferences.Preferences;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The preferences onboarding leaves behind for the account the stand-in server holds. */
final class HomeTestData {
    static final String EMAIL = "parent@mail.example";
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    private HomeTestData() {
    }

    /** What the device does at process start: Firebase's init provider starts the default app. */
    static void startFirebase(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context);
    }

    static void signIn(Context context) {
        Preferences.put(context, "KIDS_INITIAL_SCREEN_SEEN", true);
        Preferences.put(context, "DEFAULT_EMAIL", EMAIL);
        Preferences.put(context, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);
        Preferences.put(context, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid1\",\"name\":\"Asha\",\"bornYear\":\"2019\",\"gender\":\"Girl\",\"level\":\"Nursery\"},"
                + "{\"kidId\":\"kid2\",\"name\":\"Ravi\",\"bornYear\":\"2017\",\"gender\":\"Boy\",\"level\":\"UKG\"}]");
        Preferences.put(context, Preferences.KEY_KIDS_SELECTED_KID_CODE, "kid1");
        Preferences.put(context, "KIDS_SELECTED_KID_LEVEL", "Nursery");
    }

    /** Creates, starts and resumes the activity, kept to be closed after the test. */
    static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Destroys the activities the test opened, so their timers, players and animations stop. */
    static void closeAll() {
        for (ActivityController<? extends Activity> controller : OPEN) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        OPEN.clear();
    }
}
