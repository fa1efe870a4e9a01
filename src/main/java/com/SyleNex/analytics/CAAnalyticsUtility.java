/*
 * Sends app analytics to Google Analytics trackers, Flurry and the app's own server, and stores
 * funnel events and offline impressions locally for later sync. Trackers are created lazily by
 * getTracker and kept in the shared static map mTrackers. In the code here, trackers enter that
 * map only through getTracker, so the sendEvent overloads and trackSignInSuccess reach Google
 * Analytics only after getTracker has run once, for example through sendScreenName. Creating the
 * first tracker also registers a local broadcast receiver that turns sign-in broadcasts into a
 * sign-in event. Server uploads run on new background threads, and any upload that cannot complete
 * is handed to retryUnsyncedUrls for a later attempt.
 */
package com.SyleNex.analytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.server.SyncService;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.CAFunnelEvents;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.login.LoginSignupUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to provide Analytics related Utility methods
 */
public class CAAnalyticsUtility {
    /**
     * Set name for Category Name for Google Analytics
     */
    public static final String CATEGORY_SIGNIN_SIGNUP = "Signup Or Signin";
    public static final String CATEGORY_BOOKMARK = "Bookmark";
    public static final String CATEGORY_LESSON = "Lesson";
    public static final String CATEGORY_PRACTICE = "Practice";
    public static final String CATEGORY_SUBSECTION = "SubSectionScreens";
    public static final String CATEGORY_REFERRAL = "Referral";
    public static final String CATEGORY_RATING = "Rating";
    public static final String CATEGORY_NOTIFICTAION = "Notification";
    public static final String CATEGORY_STORE_PAYMENT = "StorePayment";
    public static final String CATEGORY_STORE_PAYMENT_ON_SERVER = "StorePaymentOnServer";
    public static final String CATEGORY_USER_PROFILE = "UserProfile";
    public static final String CATEGORY_USER_DATA = "UserData";
    public static final String CATEGORY_MAIN_ACTIVITY = "MainActivityScreens";
    public static final String CATEGORY_INITIAL_SCREEN = "InitialScreens";
    public static final String CATEGORY_INITIAL_SCREEN_INTERNATIONAL = "InitialScreensInternational";
    public static final String CATEGORY_CONVERSATION = "Conversation";
    public static final String CATEGORY_SPEAK_N_LEARN = "Speak n Learn";
    public static final String CATEGORY_SHARED = "Share";
    public static final String CATEGORY_BEFORE_LOGIN = "BeforeLoginSuccess";
    public static final String CATEGORY_LOGIN_SUCCESS = "LoginSuccess";
    public static final String CATEGORY_UPDATE_NEW_KID_SERVICE = "UpdateNewKidService";
    public static final String CATEGORY_CASOUND_PLAYER_ERROR = "CASoundPlayerError";
    public static final String CATEGORY_MEDIA_PLAYER_ERROR = "MediaPlayerError";
    public static final String CATEGORY_TEST_SCREENS = "Test screens";
    public static final String CATEGORY_HOMEWORK = "Homework";
    public static final String CATEGORY_ERROR = "Error";
    public static final String CATEGORY_INITIAL_TESTOUT = "InitialTestout";
    public static final String CATEGORY_HELPLINE = "HelpLine";
    public static final String CATEGORY_CHAT_WITH_SUPPORT = "Team Support";
    public static final String CATEGORY_WRITING_GAME = "WritingGame";
    public static final String CATEGORY_TRANSLATION_SLIDE = "Translation Slide";
    public static final String CATEGORY_TTS = "TTS";
    public static final String CATEGORY_COINS_XCHANGE = "Coins Exchange";
    public static final String CATEGORY_CUSTOM_AVATAR = "CustomAvatar";
    public static final String CATEGORY_GAMES = "Games";
    public static final String CATEGORY_GAME_END_QUIZ = "GameEndQuiz";
    public static final String CATEGORY_STUDENT = "Student";
    public static final String CATEGORY_COURSE_SELECTION = "Course Selection";
    public static final String CATEGORY_TEACHER = "Teacher";
    public static final String CATEGORY_ADS = "Ads";
    public static final String CATEGORY_SETTINGS = "Settings";
    public static final String CATEGORY_PREMIUM = "Premium";
    public static final String CATEGORY_HOME_SCREEN = "HomeScreen";
    public static final String CATEGORY_PAYMENT = "Payment";

    /**
     * Category used by the four banner ad methods below when they call sendEvent.
     */
    public static final String CATEGORY_ADVERTISEMENT = "advertisements";

    public final static String FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";

    /**
     * Holds at most one tracker per GoogleTrackerName. getTracker adds each entry under the class
     * lock the first time its id is requested. The send methods loop over whatever entries exist
     * at that moment, so an event sent before any tracker exists goes only to Flurry.
     */
    public static HashMap<GoogleTrackerName, Tracker> mTrackers = new HashMap<GoogleTrackerName, Tracker>();
    /**
     * Stays null until the first tracker is created. getTracker checks it so the sign-in receiver
     * is registered once, no matter how many trackers are made.
     */
    public static BroadcastReceiver signInReceiver;

    /**
     * Logs one Flurry event per call and is called by both sendScreenName overloads. Any Throwable
     * is swallowed, and its stack trace is printed only when debug mode is on.
     */
    public static void FlurryPageViewCount() {
        try {
            // The served Flurry SDK has no onPageView; the page view is logged as an event.
            FlurryAgent.logEvent("PageView");
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Turns a sign-in broadcast into a Google Analytics event on every existing tracker. It reads
     * the login method, sign-in/sign-up kind, user id, name and language from the intent extras.
     * It does not send to Flurry.
     */
    public static void trackSignInSuccess(Intent intent) {
        LoginSignupUtility.LoginMethod loginMethod = (LoginSignupUtility.LoginMethod) intent.getSerializableExtra("EXTRA_LOGIN_METHOD");
        LoginSignupUtility.LoginOrSignup loginOrSignup = (LoginSignupUtility.LoginOrSignup) intent.getSerializableExtra("EXTRA_LOGIN_OR_SIGNUP");
        String userId = intent.getStringExtra("EXTRA_USERID");
        String name = intent.getStringExtra("EXTRA_USER_NAME");
        String userLanguage = intent.getStringExtra("EXTRA_USER_LANGUAGE");

        // FACEBOOK wins whatever the sign-in kind is. Otherwise SIGNIN gives "Email signin
        // success" and SIGNUP gives "Email signup success". If both extras are missing or match
        // none of these, the action stays "Signin success".
        String action = "Signin success";
        if (loginMethod == LoginSignupUtility.LoginMethod.FACEBOOK) {
            action = "Facebook signin success";
        } else if (loginOrSignup == LoginSignupUtility.LoginOrSignup.SIGNIN) {
            action = "Email signin success";
        } else if (loginOrSignup == LoginSignupUtility.LoginOrSignup.SIGNUP) {
            action = "Email signup success";
        }

        // Example: name "Ana" and language "es" give "name=Ana&user-lang=es". A missing extra is
        // appended as the text "null".
        String label = new StringBuilder("name=").append(name).append("&user-lang=").append(userLanguage).toString();

        // The kid id is added only when it is not "kid1", compared ignoring case. For example,
        // "kid2" turns the label into "name=Ana&user-lang=es&kidId=kid2".
        String kidId = CAUtility.getCurrentKidId(CAApplication.getApplication());
        if (!kidId.equalsIgnoreCase("kid1")) {
            label += "&kidId=" + CAUtility.getCurrentKidId(CAApplication.getApplication());
        }
        // Only trackers already in mTrackers get the event. With an empty map, nothing is sent.
        for (GoogleTrackerName key : mTrackers.keySet()) {
            Tracker t = mTrackers.get(key);
            // The hashed user id is set on the tracker itself, not on this single hit, so later
            // hits from the same tracker also carry it.
            t.set("&uid", CAUtility.md5(userId));
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(CATEGORY_SIGNIN_SIGNUP)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    /**
     * Returns as soon as the worker thread starts, so an exception from the insert never reaches
     * the caller. Events are stored with status "UNSYNCED". The context argument is not used by
     * the insert.
     */
    public static void addFunnelEvents(final Context context, final String category, final String action, final String label) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This locks the class object, the same monitor that the synchronized getTracker
                // uses. Concurrent funnel inserts therefore run one at a time, and they also wait
                // for any tracker creation in progress.
                synchronized (CAAnalyticsUtility.class) {
                    CAFunnelEvents.add(null, category, action, label, "UNSYNCED");
                }
            }
        }).start();
    }

    /**
     * Does the same "UNSYNCED" insert as addFunnelEvents, but on the caller's thread and without
     * taking the class lock. Exceptions from the insert reach the caller.
     */
    public static void addUserPropertyToDatabase(final Context context, String category, String action, String label) throws Exception {
        CAFunnelEvents.add(null, category, action, label, "UNSYNCED");
    }

    /**
     * Adds up the "duration" column of SESSION rows created in the first 24 hours after install
     * and returns that total. A database handle may be passed in; if it is null, a writable one is
     * opened here.
     */
    public static long getDayZeroTimeSpent(Context context, SQLiteDatabase db) {
        long timeSpentOnDayZero = 0L;
        // When no install time is stored, the default -1 is used. The window then becomes [-1,
        // 86399999), which covers only timestamps from the first day of the epoch.
        long installTime = Preferences.get(context, "APP_INSTALL_TIME", -1L);
        if (db == null) {
            db = new DatabaseInterface(context).getWritableDatabase();
        }
        // The window is half-open. Example: installTime 1,000,000 selects rows with 1,000,000 <=
        // createdAt < 87,400,000, since one day is 86,400,000 ms.
        Cursor sessionsCursor = db.query("SESSION", null,
                "createdAt>=? and createdAt<?",
                new String[]{String.valueOf(installTime), String.valueOf(installTime + TimeUnit.DAYS.toMillis(1))}, null, null, null);
        try {
            // The durations of all matching rows are added. With no matching row the
            // result stays 0.
            while (sessionsCursor.moveToNext()) {
                timeSpentOnDayZero += sessionsCursor.getLong(sessionsCursor.getColumnIndex("duration"));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            sessionsCursor.close();
        }

        Log.d("DayZero", "Time is " + timeSpentOnDayZero);
        return timeSpentOnDayZero;
    }

    /**
     * These are the keys of mTrackers. getTracker builds APP_TRACKER from a tracking-id string and
     * the other two from XML tracker resources.
     */
    public enum GoogleTrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Returns the tracker for the given id, creating it on first use. Because the method is static
     * and synchronized, two threads asking for the same new id cannot both create it.
     */
    synchronized public static Tracker getTracker(GoogleTrackerName trackerId, Context context) {
        // A tracker that already exists is reused as it is. Its "&uid" is not recomputed here, so
        // the stored user id changes only through trackSignInSuccess.
        if (!mTrackers.containsKey(trackerId)) {
            Context appContext = context.getApplicationContext();
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
            analytics.getLogger().setLogLevel(0);
            Tracker t;
            // Any id other than APP_TRACKER and GLOBAL_TRACKER falls through to the ecommerce
            // configuration.
            if (trackerId == GoogleTrackerName.APP_TRACKER) {
                t = analytics.newTracker("YOUR_GA_TRACKING_ID");
            } else if (trackerId == GoogleTrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(com.helloenglish.kids.R.xml.global_tracker);
            } else {
                t = analytics.newTracker(com.helloenglish.kids.R.xml.ecommerce_tracker);
            }
            t.enableAdvertisingIdCollection(true);
            // The user id is stored on the tracker as an MD5 hash, never as plain text. This
            // matches what trackSignInSuccess sets later.
            t.set("&uid", CAUtility.md5(UserEarning.getUserId(context.getApplicationContext())));
            mTrackers.put(trackerId, t);

            // The receiver is created only together with the first new tracker. After that,
            // signInReceiver is non-null, so later trackers skip this block.
            if (signInReceiver == null) {
                signInReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        trackSignInSuccess(intent);
                    }
                };
                IntentFilter filter = new IntentFilter("ACTION_USER_SINGED_IN");
                // Registering through LocalBroadcastManager on the application context means only
                // in-process broadcasts with the action "ACTION_USER_SINGED_IN" reach it. Its
                // lifetime is also not tied to the caller's Activity.
                LocalBroadcastManager.getInstance(appContext).registerReceiver(signInReceiver, filter);
            }
        }
        // Advertising-id collection is switched on again on every call, not only at creation. If
        // that call throws, the same map entry is still returned.
        try {
            Tracker tracker = mTrackers.get((trackerId));
            tracker.enableAdvertisingIdCollection(true);
            return tracker;
        } catch (Throwable e) {
            return mTrackers.get((trackerId));
        }
    }

    /**
     * Records an impression for a URL given as id. An empty or null id does nothing. The type is
     * used only on the offline path.
     */
    public static void loadImpressionAnalytics(final Context context, String type, String id) {
        Log.d("FFTOFIA", "inside  launcher loadImpressionAnalytics " +id+" ; "+ type);
        if(TextUtils.isEmpty(id)) return ;
        if (CAUtility.isConnectedToInternet(context)) {
            // Online, the URL is fetched as a bitmap with the disk cache off and the memory cache
            // skipped, so each call makes a new network request. The loaded bitmap is only logged
            // and then dropped.
            Glide.with(context)
                    .asBitmap()
                    .load(id)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource == null) {
                                Log.d("NewTractkingImpression", "iff resouse");
                            } else {
                                Log.d("NewTractkingImpression", "Else resouse");
                            }
                        }
                    });
        } else {
            // Offline, the impression is passed to CAUtility to be stored as unsynced instead of
            // fetched.
            CAUtility.addUnsyncedImpressionAnalytics(context, type, id);
        }
    }

    /**
     * Uploads a link click for an activity, with its type, id and location, on a new thread. The
     * user id from UserEarning is sent as "email".
     */
    public static void saveActivityLinkClickAnalytics(final Context context, final String activityType, final String activityId, final String location) {
        Log.d("NewsAnalytics", "Inside sendActivityOpenAnalytics " + activityType + " ; " + activityId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload pattern shared by the server methods below: send synchronously on
                // this background thread when online. If the reply has no "success" key, or the
                // device is offline, or the call throws IOException, hand the same parameters to
                // retryUnsyncedUrls. So does a reply that is not JSON, such as the "error" that
                // doSync returns when the call fails.
                ArrayList<CAServerParameter> param = new ArrayList<CAServerParameter>();
                param.add(new CAServerParameter("email", UserEarning.getUserId(context)));
                param.add(new CAServerParameter("activityType", activityType));
                param.add(new CAServerParameter("activityId", activityId));
                param.add(new CAServerParameter("location", location));
                param.add(new CAServerParameter("ca_analytics", "true"));
                try {
                    if (CAUtility.isConnectedToInternet(context)) {
                        String result = CAServerInterface.callPHPActionSync(context, "saveActivityLinkClick", param);
                        JSONObject resultJSON = new JSONObject(result);
                        if (!resultJSON.has("success")) {
                            retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityLinkClick", param);
                        }
                    } else {
                        retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityLinkClick", param);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityLinkClick", param);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityLinkClick", param);
                }
            }
        }).start();
    }

    /**
     * Uploads one app analytics event on a new thread. Every String argument must be non-null,
     * because each one is checked with equals("") and a null would throw inside the thread. Pass
     * "" to leave a field out.
     */
    public static void saveAppAnalytics(final Context context, final String screenName, final String eventName, final String screenNumber, final String details, final long timeStamp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CAServerParameter> param = new ArrayList<CAServerParameter>();
                // Example: screenName "Home", eventName "", screenNumber "3", details "" and
                // timeStamp -1 send only screen_name=Home, screen_number=3 and ca_analytics=true.
                if (!screenName.equals("")) {
                    param.add(new CAServerParameter("screen_name", screenName));
                }
                if (!eventName.equals("")) {
                    param.add(new CAServerParameter("event_name", eventName));
                }
                if (!screenNumber.equals("")) {
                    param.add(new CAServerParameter("screen_number", screenNumber));
                }
                if (!details.equals("")) {
                    param.add(new CAServerParameter("details", details));
                }
                // -1 means no timestamp was given
                if (timeStamp != -1L) {
                    // The millisecond timestamp is sent as formatted date-time text, not as a raw
                    // number.
                    param.add(new CAServerParameter("createdAt", CAUtility.convertTimeToDateTimeFormat(timeStamp)));
                }
                param.add(new CAServerParameter("ca_analytics", "true"));
                try {
                    if (CAUtility.isConnectedToInternet(context)) {
                        String result = CAServerInterface.callPHPActionSync(context, "saveAppAnalyticsEvents", param);
                        JSONObject resultJSON = new JSONObject(result);
                        if (!resultJSON.has("success")) {
                            retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveAppAnalyticsEvents", param);
                        }
                    } else {
                        retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveAppAnalyticsEvents", param);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveAppAnalyticsEvents", param);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveAppAnalyticsEvents", param);
                }
            }
        }).start();
    }

    /**
     * Uploads that an activity was opened, with the same retry handling as the link-click upload.
     * The user id from UserEarning is sent as "email".
     */
    public static void sendActivityOpenAnalytics(final Context context, final String activityType, final String activityId) {
        Log.d("NewsAnalytics", "Inside sendActivityOpenAnalytics " + activityType + " ; " + activityId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CAServerParameter> param = new ArrayList<CAServerParameter>();
                param.add(new CAServerParameter("email", UserEarning.getUserId(context)));
                param.add(new CAServerParameter("activityType", activityType));
                param.add(new CAServerParameter("activityId", activityId));
                param.add(new CAServerParameter("ca_analytics", "true"));
                try {
                    if (CAUtility.isConnectedToInternet(context)) {
                        String result = CAServerInterface.callPHPActionSync(context, "saveActivityOpenEvent", param);
                        JSONObject resultJSON = new JSONObject(result);
                        if (!resultJSON.has("success")) {
                            retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityOpenEvent", param);
                        }
                    } else {
                        retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityOpenEvent", param);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityOpenEvent", param);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveActivityOpenEvent", param);
                }
            }
        }).start();
    }

    /**
     * Uploads one answer to an activity question on a new thread. The screen, activity, question
     * and chosen option are sent as given.
     */
    public static void sendActivityQuestionAnalytics(final Context context, final String screenName,
                                                     final String activityId, final String questionId, final int correct, final String option) {
        Log.d("TriviaAnalytics", "Inside sendSponsoredAnalytics " + screenName + " ; " + activityId + " ; " + questionId + " ; " + correct + " ; " + option);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CAServerParameter> param = new ArrayList<CAServerParameter>();
                param.add(new CAServerParameter("email", UserEarning.getUserId(context)));
                param.add(new CAServerParameter("screenName", screenName));
                param.add(new CAServerParameter("activityId", activityId));
                param.add(new CAServerParameter("questionId", questionId));
                // The int is sent as its decimal text, for example 1 becomes "1" and 0 becomes
                // "0". Any value the caller passes goes through unchanged.
                param.add(new CAServerParameter("isCorrect", String.valueOf(correct)));
                param.add(new CAServerParameter("option", option));
                param.add(new CAServerParameter("ca_analytics", "true"));
                try {
                    if (CAUtility.isConnectedToInternet(context)) {
                        String result = CAServerInterface.callPHPActionSync(context, "insertActivityQuestionEvent", param);
                        JSONObject resultJSON = new JSONObject(result);
                        if (!resultJSON.has("success")) {
                            retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "insertActivityQuestionEvent", param);
                        }
                    } else {
                        retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "insertActivityQuestionEvent", param);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "insertActivityQuestionEvent", param);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "insertActivityQuestionEvent", param);
                }
            }
        }).start();
    }

    /**
     * Uploads the data of an opened deeplink as one opaque string, together with the user id, on a
     * new thread.
     */
    public static void sendDeeplinkOpenAnalytics(final Context context, final String data) {
        Log.d("DeeplinkAnalytics", "Inside sendDeeplinkOpenAnalytics " + data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CAServerParameter> param = new ArrayList<CAServerParameter>();
                param.add(new CAServerParameter("email", UserEarning.getUserId(context)));
                param.add(new CAServerParameter("data", data));
                param.add(new CAServerParameter("ca_analytics", "true"));
                try {
                    if (CAUtility.isConnectedToInternet(context)) {
                        String result = CAServerInterface.callPHPActionSync(context, "saveDeeplinkOpenEvent", param);
                        JSONObject resultJSON = new JSONObject(result);
                        if (!resultJSON.has("success")) {
                            retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveDeeplinkOpenEvent", param);
                        }
                    } else {
                        retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveDeeplinkOpenEvent", param);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveDeeplinkOpenEvent", param);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    retryUnsyncedUrls(context, "https://mail.server.example/english-app/home.php", "saveDeeplinkOpenEvent", param);
                }
            }
        }).start();
    }

    /**
     * Sends one event to Flurry first and then to every existing Google Analytics tracker. Flurry
     * failures are swallowed. An exception from a tracker is not caught here, unlike in the
     * overload that takes utmSource.
     */
    public static void sendEvent(String category, String action, String label) {
        try {
            sendFlurryEvent(category, action, label);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // This loop reads mTrackers without the class lock that getTracker holds while adding to
        // it.
        for (GoogleTrackerName key : mTrackers.keySet()) {
            Tracker t = mTrackers.get(key);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());

        }
        Log.d("LoggingGA", "values in sendEvent is " + category + " ; " + action + " ; " + label);
    }

    /**
     * Logs a Flurry event with category, action and label attached as parameters. Errors are
     * swallowed, and their stack traces are printed only in debug mode.
     */
    public static void sendFlurryEvent(String category, String action, String label) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category", category);
        articleParams.put("action", action);
        articleParams.put("label", label);
        try {
            // The event name joins category and action with an underscore. For example, "Lesson"
            // and "Started" give "Lesson_Started".
            FlurryAgent.logEvent(category + "_" + action, articleParams);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Reports a branded impression through CAUtility.event under a fixed event name. The int id is
     * sent as text, and termsID is sent under the key "campaign".
     */
    public static void sendParleEvents(Context context, int bid, String location, String termsID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(bid));
        params.put("location", location);
        params.put("campaign", termsID);
        CAUtility.event(context, "BrandedSangriaImpression", params);
    }

    /**
     * Records a screen view on Flurry and on APP_TRACKER, using the activity's simple class name.
     * This creates the app tracker, and the sign-in receiver, if they do not exist yet.
     */
    public static void sendScreenName(Activity activity) {
        FlurryPageViewCount();
        try {
            // Class.toString() starts with "class ". Splitting on dots keeps the last part, so
            // "class com.x.ui.MainActivity" gives "MainActivity". A nested class gives text like
            // "Outer$Inner".
            String className = activity.getClass().toString();
            String[] classNameParts = className.split("\\.");
            String activityName = classNameParts[classNameParts.length - 1];
            Tracker mTracker;
            // The screen name is set on the tracker itself, so later hits from APP_TRACKER also
            // carry it until it is set again.
            mTracker = getTracker(GoogleTrackerName.APP_TRACKER, activity);
            mTracker.setScreenName(activityName);
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public static void startServiceForAnalyticsEvents(Context context) {
        Log.d("CrashesResolve", "1");
    }

    /**
     * Enqueues SendUserPropertiesService with an empty Intent, so the service gets no extras from
     * this call.
     */
    public static void startServiceForSyncingUserProperties(Context context) {
        Intent intent = new Intent();

        SendUserPropertiesService.enqueueWork(context, intent);
    }

    /**
     * Same as the three-argument sendFlurryEvent, plus a "value" parameter sent as decimal text.
     * For example, 250 becomes "250".
     */
    public static void sendFlurryEvent(String category, String action, String label, long value) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category", category);
        articleParams.put("action", action);
        articleParams.put("label", label);
        articleParams.put("value", String.valueOf(value));
        try {
            FlurryAgent.logEvent(category + "_" + action, articleParams);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Like the Activity overload, but the caller supplies the screen name directly. It also
     * creates APP_TRACKER on first use.
     */
    public static void sendScreenName(Context context, String screenName) {
        FlurryPageViewCount();
        try {
            Tracker mTracker;
            mTracker = getTracker(GoogleTrackerName.APP_TRACKER, context);
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Reports a failed banner ad both through sendEvent and through CAUtility.event. Any Exception
     * from either is swallowed.
     */
    public static void sendAdFailedEvent(Context context, String screen, String adUnit, int errorcode) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("Screen", screen);
            params.put("adUnit", adUnit);
            params.put("errorCode", "" + errorcode);
            // The label is "screen:adUnit", for example "Home:banner1". The error code goes only
            // into the CAUtility parameters, not into the Google Analytics event.
            sendEvent(CATEGORY_ADVERTISEMENT, "BannerAdFailed", screen + ":" + adUnit);
            CAUtility.event(context, "BannerAdFailed", params);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a loaded banner ad through both channels, with the label "screen:adUnit".
     */
    public static void sendAdLoadedEvent(Context context, String screen, String adUnit) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("Screen", screen);
            params.put("adUnit", adUnit);
            sendEvent(CATEGORY_ADVERTISEMENT, "BannerAdLoaded", screen + ":" + adUnit);
            CAUtility.event(context, "BannerAdLoaded", params);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a banner ad request through both channels, with the label "screen:adUnit".
     */
    public static void sendAdRequestplaced(Context context, String screen, String adUnit) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("Screen", screen);
            params.put("adUnit", adUnit);
            sendEvent(CATEGORY_ADVERTISEMENT, "BannerAdRequest", screen + ":" + adUnit);
            CAUtility.event(context, "BannerAdRequest", params);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a banner ad click through both channels, with the label "screen:adUnit".
     */
    public static void sendBannerAdClickedEvent(Context context, String screen, String adUnit) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("Screen", screen);
            params.put("adUnit", adUnit);
            sendEvent(CATEGORY_ADVERTISEMENT, "BannerAdClicked", screen + ":" + adUnit);
            CAUtility.event(context, "BannerAdClicked", params);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the event like the three-argument overload, and also passes utmSource to each Google
     * Analytics hit so campaign parameters are parsed from it.
     */
    public static void sendEvent(String category, String action, String label, String utmSource) {
        Log.i("UTMSource", category + " : " + utmSource);
        try {
            sendFlurryEvent(category, action, label);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // Here the tracker loop is wrapped, so an exception from any tracker is swallowed instead
        // of reaching the caller. The stack trace is printed only in debug mode.
        try {
            for (GoogleTrackerName key : mTrackers.keySet()) {
                Tracker t = mTrackers.get(key);
                // setCampaignParamsFromUrl reads utm_ query parameters from the given string and
                // attaches them to this hit only.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setCampaignParamsFromUrl(utmSource)
                        .build());
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands a failed or offline upload to SyncService to be stored as unsynced, together with the
     * URL, action name and parameters. A JSONException while storing it is swallowed, so the event
     * is then not queued.
     */
    public static void retryUnsyncedUrls(Context context, String url, String phpAction, ArrayList<CAServerParameter> params) {
        try {
            SyncService.updateUnsyncedUrls(context, url, phpAction, params, false);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Sends the event with a numeric value to Flurry, where the value is sent as text, and to
     * every existing tracker through setValue. As in the three-argument overload, tracker
     * exceptions are not caught here.
     */
    public static void sendEvent(String category, String action, String label, long value) {
        try {
            sendFlurryEvent(category, action, label, value);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        for (GoogleTrackerName key : mTrackers.keySet()) {
            Tracker t = mTrackers.get(key);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }

}
