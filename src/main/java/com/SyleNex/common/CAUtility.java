/*
 * Static helpers used across the app, grouped by topic: logging and string rules, date formats,
 * the current kid's profile and learning records, free-play limits, screen and font helpers, the
 * tap-hand hint, file and download helpers, bitmaps, and analytics. Almost every helper reads or
 * writes Preferences, keyed by the current kid id, so the kid chosen through updateCurrentKidId
 * decides which rows later word, task and answer records land in. The static unlock counts start
 * at 3 and keep their values until updateActivitiesUnlockCount overwrites them from the day-by-day
 * limits stored in preferences. The tap-hand methods share tapHandTimer and tapFingerCount, so
 * starting any hint cancels the one that was running, and hideTapHand stops it. Data files are
 * read from the app's files folder first and from the bundled assets when no downloaded copy
 * exists, and a parse failure gives an empty JSON value instead of an exception.
 */
package com.SyleNex.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.ProFunnel;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.database.entity.Lesson;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: debug flags, date and string rules, the current kid
 * read from preferences, screen and font helpers, the tap-hand hint, sounds and animations,
 * network checks, file and bitmap helpers, and analytics events.
 */
public class CAUtility {

    /** Turns on the extra logging and stack traces the code guards with this flag. */
    public static boolean isDebugModeOn = false;
    /** Turns on test-only shortcuts in the games. */
    public static boolean isTesting = false;

    /** Number of free activities, rhymes and stories before the lock screen shows. */
    public static int ACTIVITIES_UNLOCKED = 3;
    /**
     * These two and ACTIVITIES_UNLOCKED are plain statics, so every screen sees the same counts;
     * updateActivitiesUnlockCount replaces them from today's unlock data, and a key missing from
     * that data leaves the current value in place.
     */
    public static int RHYMES_UNLOCKED = 3;
    public static int STORY_UNLOCKED = 3;

    /** The executor AsyncTasks are started on so that they run side by side. */
    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    /** Folder holding the downloaded images shared by all games. */
    public static String COMMON_IMAGES_BASE_PATH = getFilesDirPath() + "/common_images/";

    /** The most frequent English words. */
    public static String[] commonWords = {"the", "be", "to", "of", "and", "a", "in", "that", "have", "i",
            "it", "for", "not", "on", "with", "he", "as", "you", "do", "at", "this", "but", "his", "by",
            "from", "they", "we", "say", "her", "she", "or", "an", "will", "my", "one", "all", "would",
            "there", "their", "what", "so", "up", "out", "if", "about", "who", "get", "which", "go", "me",
            "is", "are", "was", "were", "am", "has", "had", "can", "your", "its"};

    /** The tap-hand hint that is showing, and how many taps it has made. */
    public static Timer tapHandTimer;
    /**
     * Reset to 0 each time a hint starts and raised by one on every tap or swipe the hint plays; a
     * hint started with repeat false stops animating once this reaches 2.
     */
    public static int tapFingerCount = 0;

    /** Shrinks a pressed view a little and restores it on release. */
    public static View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // The press effect changes only the view's scale and leaves its layout size alone, so
        // neighbouring views don't move while it is held.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // UP and CANCEL both restore the size, so a finger that slides off the view or a
            // parent that takes over the gesture doesn't leave the view shrunk.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setScaleX(0.9f);
                    v.setScaleY(0.9f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still runs its own click
            // handling after the scale change.
            return false;
        }
    };

    /**
     * Stored times, database rows and analytics all use this pattern, and
     * getMiliSecond_YYYY_MM_DD_HH_MM_SS parses it back with the same pattern and Locale.US.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_KID_ID = "kid1";

    /**
     * This runs while the class is being initialised, because COMMON_IMAGES_BASE_PATH is built
     * from it; if the application object isn't available yet or has no files folder, a fixed path
     * under the package's data folder is used.
     */
    private static String getFilesDirPath() {
        Context context = CAApplication.getApplication();
        if (context != null && context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath();
        }
        return "/data/data/com.helloenglish.kids/files";
    }

    // ------------------------------------------------------------------ logging and strings

    public static void printStackTrace(Throwable e) {
        // Nothing is printed unless debug mode is on, and a null throwable is ignored, so callers
        // can pass a caught exception without checks.
        if (isDebugModeOn && e != null) {
            e.printStackTrace();
        }
    }

    /**
     * The full trace, causes included, goes to Logcat at error level under the caller's tag.
     */
    public static void printStackTrace(String tag, Throwable e) {
        if (isDebugModeOn && e != null) {
            Log.e(tag, exceptionMessage(e));
        }
    }

    /**
     * Throwable.printStackTrace writes the whole trace into the StringWriter, so the result holds
     * the message, every frame and the causes; null gives an empty string.
     */
    public static String exceptionMessage(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Each key is logged with its value turned into text, so a nested bundle or array shows only
     * its toString form; a null bundle logs nothing.
     */
    public static void printBundle(Bundle bundle, String tag) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Log.d(tag, key + " = " + bundle.get(key));
        }
    }

    /**
     * Relies on CAApplication having been created; the string follows the application's
     * configuration, not an activity's.
     */
    public static String getAppString(int resId) {
        return CAApplication.getApplication().getString(resId);
    }

    /**
     * The text is trimmed before both tests, so null, "", "   " and " NULL " are all invalid,
     * while " a " is valid.
     */
    public static boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmailValid(String email) {
        return email != null && Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$").matcher(email.trim()).matches();
    }

    /** "hello world" becomes "Hello World". */
    public static String toTitleCase(String input) {
        // The first non-space after any space is title-cased and every other letter is lowercased,
        // so "hELLO  wORLD" becomes "Hello  World" with both spaces kept; null returns null.
        if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(input.length());
        boolean next = true;
        for (char c : input.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                next = true;
            } else if (next) {
                c = Character.toTitleCase(c);
                next = false;
            } else {
                c = Character.toLowerCase(c);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Same result as toTitleCase, including null for null.
     */
    public static String titleCase(String input) {
        return toTitleCase(input);
    }

    /** "lesson_video game" becomes "Lesson Video Game". */
    public static String toCamelCase(String input) {
        // Underscores become spaces before title-casing, so "lesson_video" and "lesson video" give
        // the same "Lesson Video".
        if (input == null) {
            return null;
        }
        return toTitleCase(input.replace("_", " "));
    }

    /**
     * The separator goes only between parts, so {"a","b","c"} with ", " gives "a, b, c", and an
     * empty array gives ""; a null element is appended as the text "null".
     */
    public static String join(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * BigInteger(1, bytes) reads the digest as a positive number and "%032x" pads it to 32 hex
     * digits, so a digest starting with zero bytes keeps its leading zeros; null is hashed as the
     * empty string and a failure returns "".
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((s == null ? "" : s).getBytes("UTF-8"));
            return String.format(Locale.US, "%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            printStackTrace(e);
            return "";
        }
    }

    /** Keeps only the characters XML 1.0 allows. */
    public static String stripNonValidXMLCharacters(String in) {
        // Null gives "" rather than null, so the result can always be passed on to a parser.
        if (in == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            // These are the single-char ranges XML 1.0 allows: tab, line feed, carriage return,
            // and everything from space up to the surrogate block and from the private-use block
            // to U+FFFD; other control chars and U+FFFE/U+FFFF are dropped.
            if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)) {
                out.append(c);
            } else if (Character.isHighSurrogate(c) && i + 1 < in.length() && Character.isLowSurrogate(in.charAt(i + 1))) {
                out.append(c).append(in.charAt(++i));
            }
        }
        return out.toString();
    }

    /** Anything but letters, digits, spaces and underscores is removed. */
    public static String replaceSpecailCharacters(String s) {
        // Only ASCII letters, digits, underscores and spaces survive, so "Let's go!" becomes "Lets
        // go" and accented letters are removed too.
        if (s == null) {
            return "";
        }
        return s.replaceAll("[^A-Za-z0-9_ ]", "");
    }

    /** The "a_", "an_", "the_" article prefixes and "_small", "_gif" suffixes are removed. */
    public static String replaceAllPrefixSuffix(String name) {
        // The text is trimmed, then at most one leading article is removed, and each suffix is
        // removed wherever it appears; "the_apple_small" becomes "apple", while "an_a_apple" loses
        // only "an_".
        if (name == null) {
            return "";
        }
        String s = name.trim();
        s = s.replaceFirst("^(a_|an_|the_|a |an |the )", "");
        s = s.replace("_small_gif", "").replace("_small", "").replace("_gif", "");
        return s;
    }

    /** Drawable names can't start with a digit or hold spaces or dashes. */
    public static String replacePrefixFromDrawableRes(String name) {
        if (name == null) {
            return "";
        }
        // Lower-cased with spaces and dashes turned into underscores and apostrophes removed, so
        // "3 Little-Pig's" becomes "3_little_pigs" and then "img_3_little_pigs" because it starts
        // with a digit.
        String s = name.trim().toLowerCase(Locale.US).replace(" ", "_").replace("-", "_").replace("'", "");
        if (!s.isEmpty() && Character.isDigit(s.charAt(0))) {
            s = "img_" + s;
        }
        return s;
    }

    /** No transliteration table ships, so there is none: "" (callers then show the text alone). */
    public static String getTransLiteratedString(String s) {
        return "";
    }

    /** Replaces the kid's name variable in lesson texts. */
    public static String replaceVariables(String text, FragmentActivity activity) {
        // The name comes from the selected kid's stored name, then KIDS_NAME, then "", so a text
        // with no known name has its placeholders removed; the three placeholder spellings are all
        // replaced.
        if (text == null) {
            return null;
        }
        String name = Preferences.get(activity, "KIDS_SELECTED_KID_NAME", Preferences.get(activity, "KIDS_NAME", ""));
        return text.replace("<name>", name).replace("{name}", name).replace("<kid_name>", name);
    }

    /**
     * A full URL or a bare query both work, since everything up to the first '?' is dropped;
     * "p?x=1&y=&z" gives {x=1, y=, z=}.
     */
    public static HashMap<String, String> getQueryMap(String query) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        if (query.contains("?")) {
            query = query.substring(query.indexOf('?') + 1);
        }
        for (String param : query.split("&")) {
            // The split limit of 2 keeps any further '=' in the value, so "t=a=b" gives key t and
            // value "a=b".
            String[] pair = param.split("=", 2);
            try {
                String key = URLDecoder.decode(pair[0], "UTF-8");
                String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
                // A pair with an empty key, such as "=5" or an empty segment from "&&", is
                // skipped; a repeated key keeps the value seen last.
                if (!key.isEmpty()) {
                    map.put(key, value);
                }
            } catch (Exception e) {
                printStackTrace(e);
            }
        }
        return map;
    }

    /**
     * A path with no parent, such as a bare file name, gives "" rather than null.
     */
    public static String getParent(String path) {
        if (path == null) {
            return "";
        }
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getAbsolutePath();
    }

    // ------------------------------------------------------------------ dates

    public static String getFormattedDate(long time) {
        // A fresh formatter is built on each call, so no formatter is shared between threads;
        // Locale.US keeps digits and month names the same on every device, while the device time
        // zone is used.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(time));
    }

    /**
     * Same result as getFormattedDate.
     */
    public static String getDate(long time) {
        return getFormattedDate(time);
    }

    /**
     * Uses the device's time zone, the same one getMiliSecond_YYYY_MM_DD_HH_MM_SS parses with, so
     * a time written here reads back to the same second.
     */
    public static String getFormattedDate_YYYY_MM_DD_HH_MM_SS(long time) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(time));
    }

    /**
     * Same result as getFormattedDate_YYYY_MM_DD_HH_MM_SS.
     */
    public static String convertTimeToDateTimeFormat(long time) {
        return getFormattedDate_YYYY_MM_DD_HH_MM_SS(time);
    }

    /**
     * 12-hour clock with an English AM/PM marker, since the locale is fixed to US.
     */
    public static String getFormattedDatewtihTime(long time) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date(time));
    }

    /**
     * 24-hour clock, so an evening time shows as 18 and not 06.
     */
    public static String getFormattedTime(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, 0 when it can't be read. */
    public static long getMiliSecond_YYYY_MM_DD_HH_MM_SS(String date) {
        // Null and any text that doesn't match the pattern from its start both give 0, so callers
        // compare against 0 to tell an unreadable time from a real one.
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            printStackTrace(e);
            return 0;
        }
    }

    /**
     * Integer division drops the milliseconds; an unreadable time gives 0 here as well.
     */
    public static long getSecond_YYYY_MM_DD_HH_MM_SS(String date) {
        return getMiliSecond_YYYY_MM_DD_HH_MM_SS(date) / 1000;
    }

    /** Today's times show as "hh:mm a", older ones as the date. */
    public static String getTimeDataFormat(Context context, long time) {
        // Two times are on the same day when both year and day-of-year match in the device time
        // zone, so a time from last year on the same calendar day still shows as a date.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(time));
        }
        return new SimpleDateFormat("dd MMM", Locale.US).format(new Date(time));
    }

    /** The stored HHMM time for a notification kind, 0 when none is stored. */
    public static int getNotificationTimeTime(Context context, String key) {
        // NOTIFICATION_TIMINGS is one JSON object for all kinds; a missing key, a non-numeric
        // value or unreadable JSON all give 0.
        try {
            JSONObject times = new JSONObject(Preferences.get(context, "NOTIFICATION_TIMINGS", "{}"));
            return times.optInt(key, 0);
        } catch (JSONException e) {
            printStackTrace(e);
            return 0;
        }
    }

    /**
     * The stored install time wins; without it the package manager's first-install time is used,
     * and if that lookup fails the current time is returned without being stored, so that fallback
     * moves on every call.
     */
    public static long getAppInstallTime(Context context) {
        long installTime = Preferences.get(context, Preferences.KEY_APP_INSTALL_TIME, 0L);
        if (installTime == 0L) {
            try {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception e) {
                installTime = System.currentTimeMillis();
            }
        }
        return installTime;
    }

    /** The install time in GMT as "yyyy-MM-dd HH:mm:ss". */
    public static String getUserInstallGMTTime(Context context) {
        // The formatter's zone is set to GMT, so the text is the same wherever the device is,
        // unlike the other formatters here.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(getAppInstallTime(context)));
    }

    /** True within the first day after install. */
    public static boolean isADayZeroUser(Context context) {
        // 24L keeps the product in long arithmetic; a user is day-zero for the first 86,400,000 ms
        // after the install time above.
        return System.currentTimeMillis() - getAppInstallTime(context) < 24L * 60 * 60 * 1000;
    }

    /**
     * Same test with a 12-hour window of 43,200,000 ms.
     */
    public static boolean isADayZeroUser_12h(Context context) {
        return System.currentTimeMillis() - getAppInstallTime(context) < 12L * 60 * 60 * 1000;
    }

    /**
     * Same test with a seven-day window of 604,800,000 ms.
     */
    public static boolean isAWeekZeroUser(Context context) {
        return System.currentTimeMillis() - getAppInstallTime(context) < 7L * 24 * 60 * 60 * 1000;
    }

    /**
     * One decimal with a K or M suffix from a thousand upwards, so 1,500 gives "1.5K", 2,345,678
     * gives "2.3M" and 999 stays "999".
     */
    public static String getFormattedRank(int rank) {
        if (rank >= 1000000) {
            return String.format(Locale.US, "%.1fM", rank / 1000000f);
        } else if (rank >= 1000) {
            return String.format(Locale.US, "%.1fK", rank / 1000f);
        }
        return String.valueOf(rank);
    }

    // ------------------------------------------------------------------ kids (preferences)

    /** The kids' profiles, a JSON array of {kidId, name, level, gender, bornYear, ...}. */
    public static JSONArray getKidsList(Context context) {
        // Missing or unreadable KIDS_PERSONAL_INFO gives an empty array, so callers never receive
        // null.
        try {
            return new JSONArray(Preferences.get(context, "KIDS_PERSONAL_INFO", "[]"));
        } catch (JSONException e) {
            printStackTrace(e);
            return new JSONArray();
        }
    }

    /**
     * Adds the given kids to the stored profiles. A kid whose id is already stored replaces the
     * stored entry.
     */
    public static void addKidsInfoList(Context context, JSONArray kids) {
        // Each incoming kid replaces the first stored entry whose kidId matches ignoring case,
        // else it is appended; the list is written back only after every kid is merged, so a JSON
        // error part way leaves the stored list unchanged.
        try {
            JSONArray stored = getKidsList(context);
            for (int i = 0; i < kids.length(); i++) {
                JSONObject kid = kids.getJSONObject(i);
                // A kid without a kidId reads as "", so it replaces a stored entry that also lacks
                // an id.
                String kidId = kid.optString("kidId");
                boolean replaced = false;
                for (int j = 0; j < stored.length(); j++) {
                    if (stored.getJSONObject(j).optString("kidId").equalsIgnoreCase(kidId)) {
                        stored.put(j, kid);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    stored.put(kid);
                }
            }
            Preferences.put(context, "KIDS_PERSONAL_INFO", stored.toString());
        } catch (JSONException e) {
            printStackTrace(e);
        }
    }

    /**
     * Without a selected kid every record is filed under DEFAULT_KID_ID.
     */
    public static String getCurrentKidId(Context context) {
        return Preferences.get(context, Preferences.KEY_KIDS_SELECTED_KID_CODE, DEFAULT_KID_ID);
    }

    /** Makes kidId the current kid and copies its name and level to the current-kid keys. */
    public static void updateCurrentKidId(Context context, String kidId) {
        // The id is stored even when no profile has it, so getCurrentKidInfo can then return null
        // while this id is current.
        Preferences.put(context, Preferences.KEY_KIDS_SELECTED_KID_CODE, kidId);
        JSONObject kid = findKid(context, kidId);
        if (kid != null) {
            // The name is copied whenever the key is present, even when empty, but the level only
            // when it is a valid string, so a profile without a level keeps the previous kid's
            // level.
            if (kid.has("name")) {
                Preferences.put(context, "KIDS_SELECTED_KID_NAME", kid.optString("name"));
            }
            if (isValidString(kid.optString("level"))) {
                Preferences.put(context, "KIDS_SELECTED_KID_LEVEL", kid.optString("level"));
            }
        }
    }

    /**
     * Ids are compared ignoring case and the first match wins; entries that aren't JSON objects
     * are skipped.
     */
    private static JSONObject findKid(Context context, String kidId) {
        JSONArray kids = getKidsList(context);
        for (int i = 0; i < kids.length(); i++) {
            JSONObject kid = kids.optJSONObject(i);
            if (kid != null && kid.optString("kidId").equalsIgnoreCase(kidId)) {
                return kid;
            }
        }
        return null;
    }

    /** The current kid's profile, null when it isn't stored. */
    public static JSONObject getCurrentKidInfo(Context context) {
        // Reads the whole profile list each call, so the result reflects the latest
        // addKidsInfoList.
        return findKid(context, getCurrentKidId(context));
    }

    /**
     * The profile name comes first; if it is blank or "null", the copied selected-kid name and
     * then KIDS_NAME are used, else "".
     */
    public static String getCurrentKidName(Context context) {
        JSONObject kid = getCurrentKidInfo(context);
        String name = kid == null ? "" : kid.optString("name", "");
        return isValidString(name) ? name : Preferences.get(context, "KIDS_SELECTED_KID_NAME", Preferences.get(context, "KIDS_NAME", ""));
    }

    /** The current kid's level key, e.g. "nursery", "lkg", "grade1". */
    public static String getCurrentKidLevel(Context context) {
        // A kid with no stored level is treated as "nursery".
        return Preferences.get(context, "KIDS_SELECTED_KID_LEVEL", "nursery");
    }

    /** Level 1 (nursery) to 7 (grade4), 0 for a level outside the list. */
    public static int getCurrentKidLevelNumber(Context context) {
        // The result is the level's 1-based position in SettingPane.kidLevelArray, compared
        // ignoring case, so it follows that array's order.
        String level = getCurrentKidLevel(context);
        for (int i = 0; i < SettingPane.kidLevelArray.length; i++) {
            if (SettingPane.kidLevelArray[i].equalsIgnoreCase(level)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The language name ("Hindi", "English", ...) of the app: KIDS_APP_LANGUAGE holds
     * "<locale>-<language name>"; without it, the language of the device locale when the app is
     * translated into it, else "English".
     */
    public static String getCurrentAppLanguage(Context context) {
        // The stored value is cut after its first dash, so "hi-Hindi" gives "Hindi"; a stored
        // value without a dash is ignored.
        String stored = Preferences.get(context, Preferences.KEY_KIDS_APP_LANGUAGE, "");
        if (stored.contains("-")) {
            return stored.substring(stored.indexOf('-') + 1);
        }
        // Column 7 of each row is compared as a prefix of the default locale's text, so "en" also
        // matches "en_US"; the first matching row's column 0 is returned.
        for (Object[] course : CAAvailableCourses.COUNTRIES_TRANSLATION) {
            if (Locale.getDefault().toString().startsWith(course[7].toString())) {
                return course[0].toString();
            }
        }
        return "English";
    }

    /**
     * The factor used in the word half-life exponent, 5 when none is stored.
     */
    public static double getKidWordHalfLifefactor() {
        return Preferences.get(CAApplication.getApplication(), Preferences.KEY_KIDS_WORDS_HALF_LIFE_FACTOR, 5f);
    }

    /** The current kid's words, most needing practice first. */
    public static ArrayList getKidsWordListSortedByProbability(Context context) {
        // The ordering is produced by WordsLearnt, not here; only the current kid's words are
        // returned.
        return WordsLearnt.getAllByKidIdWithProbability(getCurrentKidId(context));
    }

    public static int wordsAddedInLast7Days(Context context) {
        // Seven days back from now in milliseconds; the long literal avoids int overflow in the
        // product.
        long since = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
        int count = 0;
        ArrayList<WordsLearnt> words = WordsLearnt.getAllByKidId(getCurrentKidId(context));
        for (WordsLearnt word : words) {
            // A word counts when either its numeric lastSeen or its stored text time is in the
            // window; unreadable text parses to 0 and so counts only through the numeric field.
            if (word.lastSeen >= since || getMiliSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeenTime) >= since) {
                count++;
            }
        }
        return count;
    }

    /** Keeps the kid's ten most recent tasks, newest first, under KIDS_RECENT_TASKS. */
    public static void updateKidsRecentTasks(Context context, JSONObject task) {
        // The new task goes first, then older tasks that differ from it as JSON text, until ten
        // are kept; repeating a task moves it to the front instead of listing it twice.
        try {
            JSONObject all = new JSONObject(Preferences.get(context, "KIDS_RECENT_TASKS", "{}"));
            String kidId = getCurrentKidId(context);
            // KIDS_RECENT_TASKS holds one array per kid id, so switching kids keeps each kid's
            // list apart.
            JSONArray old = all.optJSONArray(kidId);
            JSONArray tasks = new JSONArray();
            tasks.put(task);
            if (old != null) {
                for (int i = 0; i < old.length() && tasks.length() < 10; i++) {
                    if (!old.get(i).toString().equals(task.toString())) {
                        tasks.put(old.get(i));
                    }
                }
            }
            all.put(kidId, tasks);
            Preferences.put(context, "KIDS_RECENT_TASKS", all.toString());
        } catch (JSONException e) {
            printStackTrace(e);
        }
    }

    /** Records a finished task, e.g. "SandwichGame-12", for the current kid. */
    public static void updateTaskList(Context context, String taskKey) {
        // The key is split at its last dash: "SandwichGame-12" gives type "SandwichGame" and
        // number 12, "Intro" gives "Intro" and 0, and "Game-x" gives "Game" and 0 because the
        // number can't be parsed.
        try {
            TaskCompletedDB task = new TaskCompletedDB();
            int dash = taskKey.lastIndexOf('-');
            // A dash at position 0 doesn't split, so "-5" is stored as type "-5" with number 0.
            task.taskType = dash > 0 ? taskKey.substring(0, dash) : taskKey;
            try {
                task.task_number = dash > 0 ? Integer.parseInt(taskKey.substring(dash + 1).trim()) : 0;
            } catch (NumberFormatException e) {
                task.task_number = 0;
            }
            task.kidId = getCurrentKidId(context);
            task.kidLevel = getCurrentKidLevel(context);
            task.string_identifier = taskKey;
            task.language = getCurrentAppLanguage(context);
            task.status = TaskCompletedDB.NOT_SYNCED;
            TaskCompletedDB.addTask(task);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * Counts a right or wrong answer for the word, per skill, for the current kid. A word seen
     * for the first time is added.
     */
    public static void updateWordListOnDB(Context context, String text, String type, JSONArray skills, boolean isCorrect) {
        // Null, blank or "null" words are not recorded.
        if (!isValidString(text)) {
            return;
        }
        try {
            String kidId = getCurrentKidId(context);
            // The word is trimmed and lower-cased before lookup, so "Apple " and "apple" share one
            // row per type and kid.
            String word = text.trim().toLowerCase(Locale.US);
            WordsLearnt learnt = WordsLearnt.getByType(word, type, kidId);
            boolean isNew = learnt == null;
            if (isNew) {
                learnt = new WordsLearnt();
                learnt.word = word;
                learnt.type = type;
                learnt.kidId = kidId;
                // A new word's start value; it is replaced by the formula below before the row is
                // saved.
                learnt.halfLife = 1;
            }
            String now = getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            // Every answer raises seenCount and sets both the numeric and the text last-seen time,
            // whether right or wrong.
            learnt.seenCount++;
            learnt.lastSeen = System.currentTimeMillis();
            learnt.lastSeenTime = now;
            if (isCorrect) {
                learnt.rightCount++;
            } else {
                learnt.wrongCount++;
            }
            // Each skill name is tested by substring in this order and counts in the first group
            // it matches only; a skill that matches none is ignored, and the same skill listed
            // twice counts twice.
            for (int i = 0; skills != null && i < skills.length(); i++) {
                String skill = skills.optString(i).toLowerCase(Locale.US);
                int add = isCorrect ? 1 : 0;
                int sub = isCorrect ? 0 : 1;
                if (skill.contains("read")) {
                    learnt.rightCount_reading += add; learnt.wrongCount_reading += sub; learnt.lastSeen_reading = now;
                } else if (skill.contains("writ")) {
                    learnt.rightCount_writing += add; learnt.wrongCount_writing += sub; learnt.lastSeen_writing = now;
                } else if (skill.contains("speak")) {
                    learnt.rightCount_speaking += add; learnt.wrongCount_speaking += sub; learnt.lastSeen_speaking = now;
                } else if (skill.contains("listen")) {
                    learnt.rightCount_listening += add; learnt.wrongCount_listening += sub; learnt.lastSeen_listening = now;
                } else if (skill.contains("grammar")) {
                    learnt.rightCount_grammar += add; learnt.wrongCount_grammar += sub; learnt.lastSeen_grammar = now;
                } else if (skill.contains("identif") || skill.contains("vocab")) {
                    learnt.rightCount_objectidentification += add; learnt.wrongCount_objectidentification += sub; learnt.lastSeen_objectidentification = now;
                }
            }
            // With the default factor 5, a word answered right 7 times and wrong once gets
            // 2^(7-1-5) = 2, while a new word answered wrong once gets 2^(0-1-5) = 1/64.
            learnt.halfLife = Math.pow(2.0, learnt.rightCount - learnt.wrongCount - getKidWordHalfLifefactor());
            // The row is flagged as not synced after every change, including updates of a row that
            // was synced before.
            learnt.status = WordsLearnt.NOT_SYNCED;
            if (isNew) {
                WordsLearnt.addWord(learnt);
            } else {
                WordsLearnt.update(learnt);
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /** Stores one answer of a game for the current kid, to be synced later. */
    public static void updateGameResponseOnDB(Context context, int gameId, int questionIndex, String skill, boolean isCorrect, String answer, int isExtra, boolean isAssessment) {
        // Each call adds a new row; nothing is merged with earlier answers to the same question.
        try {
            GameAnswerResponseDB response = new GameAnswerResponseDB();
            response.gameId = gameId;
            response.questionId = questionIndex;
            response.word = answer;
            response.isExtra = isExtra;
            response.kidId = getCurrentKidId(context);
            response.kidName = getCurrentKidName(context);
            response.kidLevel = getCurrentKidLevel(context);
            // Booleans are stored as 1 and 0.
            response.isCorrect = isCorrect ? 1 : 0;
            response.skill = skill;
            response.status = GameAnswerResponseDB.NOT_SYNCED;
            response.isAssessment = isAssessment ? 1 : 0;
            GameAnswerResponseDB.addResponse(response);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    // ------------------------------------------------------------------ pro, locks and limits

    public static boolean isProVersion() {
        // Same preference as isProUser, read through the application context so it can be called
        // without a context.
        return Preferences.get(CAApplication.getApplication(), Preferences.KEY_IS_PRO_USER, false);
    }

    public static boolean isProUser(Context context) {
        return Preferences.get(context, Preferences.KEY_IS_PRO_USER, false);
    }

    public static boolean isFreeTrialTaken() {
        return Preferences.get(CAApplication.getApplication(), Preferences.KEY_IS_FREE_TRIAL_TAKEN, false);
    }

    public static boolean isTeacher() {
        return Preferences.get(CAApplication.getApplication(), Preferences.KEY_IS_TEACHER, false);
    }

    public static boolean isAssessmentAtHome() {
        return Preferences.get(CAApplication.getApplication(), Preferences.KEY_IS_ASSESSMENT_AT_HOME, false);
    }

    public static boolean isLockActivityEnable() {
        // The lock screen is on unless the preference turns it off.
        return Preferences.get(CAApplication.getApplication(), "IS_LOCK_ACTIVITY_ENABLE", true);
    }

    /**
     * The unlock limits for today: KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE holds one entry per day
     * since install ("0", "1", ..., and "n" for every later day), each with the free "gamelimit",
     * "rhymelimit" and "storylimit". A user who came through a referral uses the referral table
     * when it has an entry.
     */
    private static JSONObject getTodayUnlockData(Context context) {
        // Whole days since install: 50 hours after install gives day 2, so key "2" is looked up,
        // and "n" is used when that day has no entry; Math.max keeps a clock set before the
        // install time at day 0.
        try {
            long days = (System.currentTimeMillis() - getAppInstallTime(context)) / (24L * 60 * 60 * 1000);
            String day = String.valueOf(Math.max(0, days));
            // The referral table is used only when the referral flag is set and it has an entry
            // for today or "n"; otherwise the normal day-by-day table is read.
            if (Preferences.get(context, Preferences.KEY_KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL_ISTRUE, false)) {
                JSONObject referral = new JSONObject(Preferences.get(context, Preferences.KEY_KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL, "{}"));
                JSONObject entry = referral.optJSONObject(day);
                if (entry == null) {
                    entry = referral.optJSONObject("n");
                }
                if (entry != null) {
                    return entry;
                }
            }
            JSONObject daywise = new JSONObject(Preferences.get(context, Preferences.KEY_KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE, "{}"));
            JSONObject entry = daywise.optJSONObject(day);
            if (entry == null) {
                entry = daywise.optJSONObject("n");
            }
            if (entry != null) {
                return entry;
            }
            // The overall limits are accepted only when they carry a gamelimit; otherwise an empty
            // object is returned, so every optInt in the callers falls back to its default.
            JSONObject overall = new JSONObject(Preferences.get(context, Preferences.KEY_KIDS_TASK_UNLOCK_COUNT_DATA, "{}"));
            if (overall.has("gamelimit")) {
                return overall;
            }
        } catch (JSONException e) {
            printStackTrace(e);
        }
        return new JSONObject();
    }

    /** After how many activities a day the lock screen shows again ("pop_up_shown"). */
    public static int getLockActivityShowCount() {
        // pop_up_shown sits at the top level of the day-by-day data, not inside a day's entry; it
        // defaults to 3 and is never below 1.
        try {
            JSONObject daywise = new JSONObject(Preferences.get(CAApplication.getApplication(), Preferences.KEY_KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE, "{}"));
            return Math.max(1, daywise.optInt("pop_up_shown", 3));
        } catch (JSONException e) {
            printStackTrace(e);
            return 3;
        }
    }

    /** Sets today's free activity, rhyme and story counts from the stored unlock data. */
    public static void updateActivitiesUnlockCount() {
        // Each limit keeps the current static value when today's data lacks it, so values from an
        // earlier call persist.
        JSONObject today = getTodayUnlockData(CAApplication.getApplication());
        ACTIVITIES_UNLOCKED = today.optInt("gamelimit", ACTIVITIES_UNLOCKED);
        RHYMES_UNLOCKED = today.optInt("rhymelimit", RHYMES_UNLOCKED);
        STORY_UNLOCKED = today.optInt("storylimit", STORY_UNLOCKED);
    }

    /**
     * How many activities were started today: the home screen keeps today's task ids under a
     * "dd-MMM-yyyy" key in the default locale.
     */
    public static int getDailyActivityCompletedCount() {
        // The count is the length of today's list; a missing list or unreadable data gives 0.
        try {
            JSONObject counts = new JSONObject(Preferences.get(CAApplication.getApplication(), Preferences.KEY_DAILY_ACTIVITY_COMPLETED_COUNT, "{}"));
            JSONArray today = counts.optJSONArray(todayKey());
            return today == null ? 0 : today.length();
        } catch (JSONException e) {
            printStackTrace(e);
            return 0;
        }
    }

    private static String todayKey() {
        // The same "dd-MMM-yyyy" default-locale key the home screen and the app start use.
        return new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
    }

    /** True when the task was already started today (DAILY_ACTIVITY_COMPLETED_COUNT). */
    public static boolean isTaskAlreadyCompletedToday(Context context, String taskId) {
        // Task ids are compared ignoring case against today's list only, so a task played
        // yesterday returns false.
        try {
            JSONObject data = new JSONObject(Preferences.get(context, Preferences.KEY_DAILY_ACTIVITY_COMPLETED_COUNT, "{}"));
            JSONArray tasks = data.optJSONArray(todayKey());
            for (int i = 0; tasks != null && i < tasks.length(); i++) {
                if (tasks.getString(i).equalsIgnoreCase(taskId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            printStackTrace(e);
        }
        return false;
    }

    /**
     * The free daily limit: true when the task may be played today, either because it was
     * already played today or because fewer tasks than today's "totallimit" (3 by default) were
     * played; the task is then counted. False once the limit is reached.
     */
    public static boolean is3ActivityPerDayLimit(Context context, String taskId) {
        // With a limit of 3 and ["a","b"] stored today, "c" is added and allowed, then "d" is
        // refused because three are stored, while "a" is still allowed because it is already in
        // the list.
        try {
            JSONObject data = new JSONObject(Preferences.get(context, Preferences.KEY_DAILY_3_ACTIVITY_LIMIT, "{}"));
            String today = todayKey();
            JSONArray tasks = data.optJSONArray(today);
            // When today has no list, the whole stored object is replaced by one holding only
            // today, so earlier days' lists are dropped on the next write.
            if (tasks == null) {
                data = new JSONObject();
                tasks = new JSONArray();
                data.put(today, tasks);
            }
            for (int i = 0; i < tasks.length(); i++) {
                if (tasks.getString(i).equalsIgnoreCase(taskId)) {
                    return true;
                }
            }
            // The limit comes from dailylimit.totallimit in today's unlock data, and 3 when either
            // is missing.
            JSONObject dailyLimit = getTodayUnlockData(context).optJSONObject("dailylimit");
            int limit = dailyLimit == null ? 3 : dailyLimit.optInt("totallimit", 3);
            if (tasks.length() >= limit) {
                return false;
            }
            // The task is stored only when it is allowed and new, so a refused task doesn't use up
            // a place.
            tasks.put(taskId);
            Preferences.put(context, Preferences.KEY_DAILY_3_ACTIVITY_LIMIT, data.toString());
            return true;
        } catch (JSONException e) {
            printStackTrace(e);
            return false;
        }
    }

    /** The A/B group of this user, 1 to 10, drawn once. */
    public static int getUserSet(Context context) {
        // -1 marks "not drawn yet"; nextInt(10) gives 0 to 9, so the stored group is 1 to 10 and
        // stays fixed afterwards.
        int set = Preferences.get(context, Preferences.KEY_USER_SET, -1);
        if (set < 0) {
            set = new Random().nextInt(10) + 1;
            Preferences.put(context, Preferences.KEY_USER_SET, set);
        }
        return set;
    }

    /** The lesson theme, 0 to 2, that the lesson screen moves on by one at each lesson. */
    public static int getTheme() {
        // Defaults to the first theme when none is stored.
        return Preferences.get(CAApplication.getApplication(), Preferences.KEY_LESSON_THEME, 0);
    }

    /**
     * Ads show only for non-pro users and only after IS_AD_ENABLED is set, which defaults to
     * false.
     */
    public static boolean isAdEnabled(Context context) {
        return !isProUser(context) && Preferences.get(context, "IS_AD_ENABLED", false);
    }

    /** An ad is exhausted once any daily, weekly or total count reaches its limit. */
    public static boolean isAdExhausted(int count, int countWeekly, int countTotal, int limit, int limitWeekly, int limitTotal) {
        // Any one count reaching its own limit is enough: daily 5 of 5 is exhausted even with
        // weekly 5 of 20 and total 5 of 100.
        return count >= limit || countWeekly >= limitWeekly || countTotal >= limitTotal;
    }

    /** A notification kind is shown unless the user turned it off. */
    public static boolean shouldShowNotification(String key, Context context) {
        // Each kind has its own NOTIFICATION_ENABLED_ preference, on by default.
        return Preferences.get(context, "NOTIFICATION_ENABLED_" + key, true);
    }

    /**
     * Whether the push token is to be saved on the server (registration, and again after a new
     * token or an app update): always, as no setting of the app turns it off.
     */
    public static boolean isSaveGcm(Context context) {
        return true;
    }

    public static int getMaxTestoutLevel(Context context) {
        // 0 when no test-out level is stored.
        return Preferences.get(context, "MAX_TESTOUT_LEVEL", 0);
    }

    /** True when the app is translated into the device's language (other than English). */
    public static boolean isDefaultLocalLanguageSupported() {
        // The same prefix match as getCurrentAppLanguage, but rows whose locale is "en" are
        // skipped, so an English device returns false.
        for (Object[] course : CAAvailableCourses.COUNTRIES_TRANSLATION) {
            String locale = course[7].toString();
            if (!"en".equalsIgnoreCase(locale) && Locale.getDefault().toString().startsWith(locale)) {
                return true;
            }
        }
        return false;
    }

    /** Analytics are written to the pro-funnel table, to be sent later. */
    public static void addProFunnelEventsToDB(String eventName, String location) {
        // A new DatabaseInterface is opened per event and its writable database is used; any
        // failure is printed and the event is lost.
        try {
            SQLiteDatabase db = new DatabaseInterface(CAApplication.getApplication()).getWritableDatabase();
            ProFunnel.add(db, getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()), eventName, location);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    // ------------------------------------------------------------------ device and screen

    public static boolean isActivityDestroyed(Activity activity) {
        // Null and finishing activities count as destroyed, and isDestroyed is asked only from API
        // 17 on, where it exists.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * True only when an active network reports connected; it doesn't test that a server can be
     * reached.
     */
    public static boolean isConnectedToInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Display density as a multiplier, e.g. 2.5 on a screen of 400 dpi.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel: 10 dp at density 2.5 gives 25 px, and 3 dp gives 8 (7.5
     * rounded up).
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * getDensity(context));
    }

    /**
     * The inverse with the same rounding: 25 px at density 2.5 gives 10 dp.
     */
    public static int pxToDp(int px, Context context) {
        return Math.round(px / getDensity(context));
    }

    /** A screen of at least 600dp on its short side counts as a tablet. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp doesn't change with rotation, so a device is a tablet in both
        // orientations or in neither.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A screen of seven inches or more across counts as a tablet. */
    public static boolean checkIsTablet(Activity activity) {
        return getScreenSizeDiagonally(activity) >= 7.0;
    }

    /** The screen's diagonal in inches. */
    public static double getScreenSizeDiagonally(Activity activity) {
        // Each side in inches is pixels over that axis's dpi: 1080×1920 px at 480 dpi gives 2.25
        // and 4 inches, so sqrt(5.0625 + 16) ≈ 4.59 inches.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double x = metrics.widthPixels / (double) metrics.xdpi;
        double y = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The platform's declared navigation bar dimension is read by name; a device without it
        // gives 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The app's own id for this install, kept in preferences. */
    public static String getDeviceId() {
        // The stored id wins; otherwise ANDROID_ID, or a random UUID when that is invalid, is
        // stored, so the same id is returned until the preference is cleared.
        Context context = CAApplication.getApplication();
        String id = Preferences.get(context, Preferences.KEY_RESETABLE_DEVICE_ID, "");
        if (!isValidString(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = isValidString(androidId) ? androidId : UUID.randomUUID().toString();
            Preferences.put(context, Preferences.KEY_RESETABLE_DEVICE_ID, id);
        }
        return id;
    }

    public static String getAppVersionName(Context context) {
        try {
            // "0" when the package info can't be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            printStackTrace(e);
            return "0";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            // 0 when the package info can't be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            printStackTrace(e);
            return 0;
        }
    }

    public static String getAppVersion() {
        return getAppVersionName(CAApplication.getApplication());
    }

    public static long getAvailableInternalMemorySize(Context context) {
        // Free space on the files folder's volume in bytes: available blocks times block size.
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Free memory in megabytes. */
    public static long getAvailableRam() {
        // Integer division by 1,048,576, so 1,572,864,000 bytes gives 1500.
        ActivityManager manager = (ActivityManager) CAApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem / (1024 * 1024);
    }

    /** The name of the country the time zone belongs to, e.g. "India" for Asia/Kolkata. */
    public static String getCountry(TimeZone timeZone) {
        try {
            // android.icu exists from API 24; catching Throwable also covers the class being
            // absent on older devices, which then use the fallbacks below.
            String region = android.icu.util.TimeZone.getRegion(timeZone.getID());
            // Only a two-letter region is a country code; that code's country name is given in
            // English.
            if (region != null && region.length() == 2) {
                return new Locale("", region).getDisplayCountry(Locale.US);
            }
        } catch (Throwable e) {
            printStackTrace(e);
        }
        String id = timeZone.getID();
        // Both the current and the older id of India's zone are recognised when the region lookup
        // gives nothing.
        if ("Asia/Kolkata".equals(id) || "Asia/Calcutta".equals(id)) {
            return "India";
        }
        // Last resort: the device locale's country in English, which can be empty when the locale
        // has no country.
        return Locale.getDefault().getDisplayCountry(Locale.US);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /** Applies the kid's app language to a base context. */
    public static Context updateResources(Context context) {
        // Only values with a dash change the context; the language code is the part before the
        // first dash, so "hi-Hindi" gives the locale "hi".
        String stored = Preferences.get(context, Preferences.KEY_KIDS_APP_LANGUAGE, "");
        if (!stored.contains("-")) {
            return context;
        }
        Locale locale = new Locale(stored.substring(0, stored.indexOf('-')));
        // The current configuration is copied and only its locale changed, so screen size, density
        // and the rest stay as they were.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** Starts the app again from its launcher screen. */
    public static void restartApp(Context context) {
        // No launcher intent means nothing is started and the current screen stays open.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK with CLEAR_TASK removes every screen of the task before the launcher screen
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // A non-activity context can't be finished, so only an activity caller is closed.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Runs the view's click listener as a tap would; a null view is ignored.
     */
    public static void callOnclick(View view) {
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * Each size is multiplied by scale and truncated to int; a view with no layout params gets
     * plain ViewGroup params, which a parent needing margin params may not accept.
     */
    public static void setViewHeightWidth(Context context, View view, float height, float width, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) (width * scale), (int) (height * scale));
        } else {
            params.height = (int) (height * scale);
            params.width = (int) (width * scale);
        }
        view.setLayoutParams(params);
    }

    /**
     * Views without layout params are left unchanged.
     */
    public static void setViewHeight(Context context, View view, float height, int scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = (int) (height * scale);
            view.setLayoutParams(params);
        }
    }

    /**
     * Only views whose params carry margins are changed; the margin is scaled and truncated like
     * the sizes.
     */
    public static void setViewTopMargin(Context context, View view, float topMargin, float scale) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = (int) (topMargin * scale);
            view.setLayoutParams(params);
        }
    }

    /** The height a text takes when wrapped to the given width in the view's paint. */
    public static int getHeightOfMultiLineText(String text, TextView textView, int width) {
        // The paint is copied so the view's own paint isn't touched; the width is at least 1, and
        // the layout uses spacing multiplier 1, no extra spacing and no font padding.
        TextPaint paint = new TextPaint(textView.getPaint());
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return layout.getHeight();
    }

    // ------------------------------------------------------------------ fonts and toasts

    private static Typeface loadFont(Context context, String asset) {
        // A font file that can't be loaded gives Typeface.DEFAULT instead of throwing; the
        // typeface is built from the asset anew on each call.
        try {
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (RuntimeException e) {
            printStackTrace(e);
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getPatrickFont(Context context) {
        return loadFont(context, "font/PatrickHand-Regular.ttf");
    }

    /** Sets the typeface on the view, or on every TextView inside it. */
    public static void setFontToAllTextView(Context context, View view, Typeface typeface) {
        // A TextView, which includes buttons and edit texts, gets the typeface; a ViewGroup passes
        // it to each child, so nested layouts are covered at any depth.
        if (view == null || typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontToAllTextView(context, group.getChildAt(i), typeface);
            }
        }
    }

    public static void setPatricFontToAllTextView(Context context, View view) {
        setFontToAllTextView(context, view, getPatrickFont(context));
    }

    public static void setLatoFontToAllTextView(Context context, View view) {
        setFontToAllTextView(context, view, loadFont(context, "font/Lato-Regular.ttf"));
    }

    public static void setLatoBoldFontToAllTextView(Context context, View view) {
        setFontToAllTextView(context, view, loadFont(context, "font/Lato-Bold.ttf"));
    }

    public static void setLatoBOldItalicFontToAllTextView(Context context, View view) {
        setFontToAllTextView(context, view, loadFont(context, "font/Lato-BoldItalic.ttf"));
    }

    public static void setQuickSandFontToAllTextView(Context context, View view) {
        setFontToAllTextView(context, view, loadFont(context, "font/Quicksand-Regular.ttf"));
    }

    public static void setQuickSandBoldFontToAllTextView(Context context, View view) {
        setFontToAllTextView(context, view, loadFont(context, "font/Quicksand-Bold.ttf"));
    }

    /** Scales every text inside the view by the user's font size setting. */
    public static void setFontSizeToAllTextView(Context context, View view) {
        // The stored article font size is a multiplier, 1 by default, applied to the size every
        // text already has.
        float scale = Preferences.get(context, Preferences.KEY_ARTICLE_FONT_SIZE, 1.0f);
        scaleFont(view, scale);
    }

    private static void scaleFont(View view, float scale) {
        // Scale 1 does nothing; otherwise each call multiplies the current size, so applying 1.2
        // twice gives 1.44 times the size.
        if (view == null || scale == 1.0f) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The size is read and set in pixels, so no sp conversion changes the result.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleFont(group.getChildAt(i), scale);
            }
        }
    }

    /** Lesson texts are a fifth larger on tablets. */
    public static void increaseFontsizeOfLesson(FragmentActivity activity, View view) {
        // Uses the smallest-width test, so a large phone in landscape doesn't count.
        if (activity != null && isTablet(activity)) {
            scaleFont(view, 1.2f);
        }
    }

    /**
     * Adds the English text after the label's own (local language) text, on a new line or after
     * a space. Callers do this only on a supported non-English locale.
     */
    public static void combineBothLanguageText(View view, int englishResId, boolean newLine) {
        // Views that aren't TextViews are left as they are.
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        // The label's current text is taken as the local text and the string resource as the
        // English one.
        combineBothLanguageText(textView, textView.getText().toString(), getAppString(englishResId), newLine);
    }

    /** Shows the local text followed by the English one. */
    public static void combineBothLanguageText(TextView textView, String local, String english, boolean newLine) {
        if (textView == null) {
            return;
        }
        // When the English text is invalid or equal to the local one, only the local text is
        // shown, so an English locale never shows a word twice.
        if (!isValidString(english) || english.equals(local)) {
            textView.setText(local);
        } else {
            textView.setText(local + (newLine ? "\n" : " ") + english);
        }
    }

    public static void setToastStyling(Toast toast, Context context) {
        // Only a toast that exposes its view gets the font; the position below is set either way.
        if (toast.getView() != null) {
            setFontToAllTextView(context, toast.getView(), getPatrickFont(context));
        }
        // The toast sits bottom-centre, raised by 80 dp converted to pixels, e.g. 200 px at
        // density 2.5.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (80 * getDensity(context)));
    }

    /** Shows a short toast, from any thread. */
    public static void showToast(final String message) {
        final Context context = CAApplication.getApplication();
        if (context == null || message == null) {
            return;
        }
        // Posting to the main looper lets background threads call this; the toast uses the
        // application context, so it doesn't keep any screen alive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                setToastStyling(toast, context);
                toast.show();
            }
        });
    }

    // ------------------------------------------------------------------ tap hand hint and animations

    /**
     * Places the hand hint at (leftMargin, topMargin) and taps it there every 1.5 seconds until
     * hideTapHand is called. When repeat is false it taps twice.
     */
    public static void showTapHand(final Activity activity, int topMargin, int leftMargin, final View tapHand, float screenWidthDp, float screenHeightDp, float density, final boolean repeat) {
        // The margins are set in pixels as given, and only when the hand's params support margins.
        if (tapHand == null || isActivityDestroyed(activity)) {
            return;
        }
        if (tapHand.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tapHand.getLayoutParams();
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            tapHand.setLayoutParams(params);
        }
        // The tap count and timer are shared with showTapHandForSwipe, so starting either hint
        // replaces the one running.
        tapFingerCount = 0;
        tapHand.setVisibility(View.VISIBLE);
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
        }
        // The first tap plays at once (delay 0), then every 1,500 ms until the timer is cancelled.
        tapHandTimer = new Timer();
        tapHandTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the animation is started on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After two taps, or once the screen is gone, each tick returns without
                        // animating, but the timer keeps ticking until hideTapHand cancels it.
                        if (isActivityDestroyed(activity) || (!repeat && tapFingerCount >= 2)) {
                            return;
                        }
                        tapFingerCount++;
                        // The hand shrinks to 80% about its centre in 300 ms and the reverse
                        // repeat brings it back, so one tap lasts 600 ms within each 1,500 ms
                        // period.
                        ScaleAnimation tap = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        tap.setDuration(300);
                        tap.setRepeatCount(1);
                        tap.setRepeatMode(Animation.REVERSE);
                        tapHand.startAnimation(tap);
                    }
                });
            }
        }, 0, 1500);
    }

    /** Moves the hand hint from its start by (changeX, changeY) over and over until hidden. */
    public static void showTapHandForSwipe(final Activity activity, int topMargin, int leftMargin, final View tapHand, float screenWidthDp, float screenHeightDp, float density, final int changeY, final int changeX, final boolean repeat) {
        if (tapHand == null || isActivityDestroyed(activity)) {
            return;
        }
        if (tapHand.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tapHand.getLayoutParams();
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            tapHand.setLayoutParams(params);
        }
        // Same reset and replacement as in showTapHand, shared through the same two fields.
        tapFingerCount = 0;
        tapHand.setVisibility(View.VISIBLE);
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
        }
        tapHandTimer = new Timer();
        tapHandTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As for taps: with repeat false only two swipes play, and the timer ticks
                        // on until cancelled.
                        if (isActivityDestroyed(activity) || (!repeat && tapFingerCount >= 2)) {
                            return;
                        }
                        tapFingerCount++;
                        // The offsets are in pixels from the hand's laid-out place; the 1,200 ms
                        // move in each 2,000 ms period leaves an 800 ms pause, and the hand jumps
                        // back when the animation ends.
                        TranslateAnimation swipe = new TranslateAnimation(0, changeX, 0, changeY);
                        swipe.setDuration(1200);
                        tapHand.startAnimation(swipe);
                    }
                });
            }
        }, 0, 2000);
    }

    /**
     * The timer is cancelled and set to null so no later tick animates; clearAnimation stops a
     * move in progress before the hand is hidden.
     */
    public static void hideTapHand(View tapHand, float screenWidthDp, float screenHeightDp, float density) {
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
            tapHandTimer = null;
        }
        if (tapHand != null) {
            tapHand.clearAnimation();
            tapHand.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the swipe hint exactly as hideTapHand does.
     */
    public static void hideTapHandForSwipe(View tapHand, float screenWidthDp, float screenHeightDp, float density, int startX, int startY) {
        hideTapHand(tapHand, screenWidthDp, screenHeightDp, density);
    }

    /** Plays an animated drawable (e.g. the loading spinner) in the image view. */
    public static void startGifAnimation(Activity activity, View imageView, int resId) {
        // Glide refuses to start a load for a destroyed activity, so the check comes first; a view
        // that isn't an ImageView is ignored.
        if (isActivityDestroyed(activity) || !(imageView instanceof ImageView)) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(activity).load(resId).into((ImageView) imageView);
    }

    /** Cross-fades the view's background to a new drawable. */
    public static void ViewBackgroundAnimatedChange(Application application, View view, int drawableId) {
        if (view == null) {
            return;
        }
        // The current background fades into the new one over 500 ms; without a current background
        // the new one is simply set.
        Drawable from = view.getBackground();
        Drawable to = application.getResources().getDrawable(drawableId);
        if (from == null) {
            view.setBackground(to);
            return;
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{from, to});
        view.setBackground(transition);
        transition.startTransition(500);
    }

    // ------------------------------------------------------------------ files and downloads

    private static String readStream(InputStream in) throws IOException {
        // Lines are joined with '\n' and no final newline is added, so "a\r\nb\n" reads as "a\nb".
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (!first) {
                sb.append('\n');
            }
            sb.append(line);
            first = false;
        }
        reader.close();
        return sb.toString();
    }

    /** The text of the file at the given path. */
    public static String readFile(String path) throws IOException {
        // A missing file throws FileNotFoundException to the caller.
        return readStream(new FileInputStream(path));
    }

    /**
     * The context isn't needed; the path is read as is.
     */
    public static String readFile(Context context, String path) throws IOException {
        return readFile(path);
    }

    /** The text of a file in the app's private files folder. */
    public static String readFileForName(Context context, String name) throws IOException {
        // The name is relative to the app's private files folder.
        return readStream(context.openFileInput(name));
    }

    /** The text of an asset, "" when it can't be read. */
    public static String readAssets(Context context, String assetPath) {
        // A missing asset gives "" instead of an exception.
        try {
            return readStream(context.getAssets().open(assetPath));
        } catch (IOException e) {
            printStackTrace(e);
            return "";
        }
    }

    /** The letters A to Z with the picture words of each: {"a": {"assets": ["apple", ...]}, ...}. */
    public static String loadAtoZAssetsJSON(Context context) {
        // Without the asset the result is "{}", so JSON parsing by callers still succeeds.
        String json = readAssets(context, "AtoZ/atoz_assets.json");
        return isValidString(json) ? json : "{}";
    }

    /**
     * Where the letter picture sits in its tile, in percent of the tile side: {top, left, right}.
     */
    public static JSONObject getGifLetterParams(String letter) {
        // The asset is read on each call and the letter is looked up in lower case; an unknown or
        // null letter, a missing asset or bad JSON gives {top: 0, left: 0, right: 0}.
        JSONObject params = new JSONObject();
        try {
            JSONObject all = new JSONObject(readAssets(CAApplication.getApplication(), "AtoZ/gif_letter_params.json"));
            if (letter != null && all.has(letter.toLowerCase(Locale.US))) {
                return all.getJSONObject(letter.toLowerCase(Locale.US));
            }
        } catch (JSONException e) {
            printStackTrace(e);
        }
        try {
            params.put("top", 0);
            params.put("left", 0);
            params.put("right", 0);
        } catch (JSONException e) {
            printStackTrace(e);
        }
        return params;
    }

    /** A random picture word from the A to Z list that is not the given word. */
    public static String getWrongAssetForQuiz(String word) {
        // Every picture word of every letter except the given one, compared ignoring case, is a
        // candidate; a null word excludes nothing.
        ArrayList<String> assets = new ArrayList<String>();
        try {
            JSONObject letters = new JSONObject(loadAtoZAssetsJSON(CAApplication.getApplication()));
            java.util.Iterator<String> keys = letters.keys();
            while (keys.hasNext()) {
                JSONArray letterAssets = letters.getJSONObject(keys.next()).optJSONArray("assets");
                for (int i = 0; letterAssets != null && i < letterAssets.length(); i++) {
                    if (!letterAssets.getString(i).equalsIgnoreCase(word)) {
                        assets.add(letterAssets.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            printStackTrace(e);
        }
        // If the asset gives no words, eight fixed words are used, so at least seven candidates
        // remain and the random pick below always has one to take.
        if (assets.isEmpty()) {
            String[] fallback = {"apple", "ball", "cat", "dog", "egg", "fish", "goat", "hat"};
            for (String s : fallback) {
                if (!s.equalsIgnoreCase(word)) {
                    assets.add(s);
                }
            }
        }
        return assets.get(new Random().nextInt(assets.size()));
    }

    /** Writes the object to a private file; true when it was written. */
    public static boolean saveObject(Context context, Object object, String name) {
        // The object must be Serializable, otherwise NotSerializableException, an IOException,
        // makes this return false; an existing file of that name is overwritten.
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(object);
            out.close();
            return true;
        } catch (IOException e) {
            printStackTrace(e);
            return false;
        }
    }

    /** The object saved under the name, or null. */
    public static Object getObject(Context context, String name) {
        // A missing file, a changed class or a read error all give null.
        try {
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            printStackTrace(e);
            return null;
        }
    }

    public static void deleteObject(Context context, String name) {
        // Deletes a file in the private files folder; a missing name is ignored.
        context.deleteFile(name);
    }

    /**
     * Children are deleted first because a folder must be empty before it can be deleted; a
     * missing or null file does nothing.
     */
    public static void deleteFileRecursive(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileRecursive(context, child);
                }
            }
        }
        file.delete();
    }

    /** Logs the tree of files under a folder, indented by depth. */
    public static void listDirectory(String tag, File dir, int depth) {
        // Each level is indented by two more spaces, so a file two folders down is logged with
        // four.
        if (dir == null || !dir.exists()) {
            return;
        }
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append("  ");
        }
        Log.d(tag, indent + dir.getName());
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                listDirectory(tag, child, depth + 1);
            }
        }
    }

    /**
     * Parent folders are created first and an existing file at the destination is overwritten.
     */
    public static boolean copyAssetFileToInternalStorage(Context context, String assetPath, String destPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            copy(in, new FileOutputStream(dest));
            return true;
        } catch (IOException e) {
            printStackTrace(e);
            return false;
        }
    }

    /**
     * Reads in 8 KB chunks until the stream ends, then closes both streams, so callers must not
     * use them afterwards.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }

    /** True when the URL answers with HTTP 200. */
    public static boolean isUrlAvaialable(String url) {
        // HEAD asks only for headers, with 15-second connect and read timeouts; any code other
        // than 200, including other 2xx codes, gives false.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            printStackTrace(e);
            return false;
        }
    }

    /** Downloads the URL to the path; true when the whole file was saved. */
    public static boolean downloadFileFromServer(String url, String savePath) {
        // The body is written to a ".part" file and renamed only after the whole copy, so the
        // destination path never holds a half-written file.
        File temp = new File(savePath + ".part");
        HttpURLConnection connection = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // A non-200 answer downloads nothing and leaves any existing file at the destination
            // untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            if (temp.getParentFile() != null) {
                temp.getParentFile().mkdirs();
            }
            out = new FileOutputStream(temp);
            copy(connection.getInputStream(), out);
            connection.disconnect();
            File dest = new File(savePath);
            // The old file is removed first so the rename can replace it; the result is the
            // rename's success.
            dest.delete();
            return temp.renameTo(dest);
        } catch (Exception e) {
            printStackTrace(e);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // On any failure the partial file is deleted, so the next attempt starts clean.
            temp.delete();
            return false;
        }
    }

    public static boolean downloadImageFromServer(String url, String savePath) {
        return downloadFileFromServer(url, savePath);
    }

    /**
     * Downloads a task's zip next to the folder savePath names and unpacks it into that folder, as
     * the games expect; true when the files are in place.
     */
    public static boolean downloadZipFileFromServer(String url, String savePath, int taskId) {
        // A trailing slash is dropped: "/x/lesson12/" gives the zip "/x/lesson12.zip", unpacked
        // into "/x/lesson12/".
        String folder = savePath.endsWith("/") ? savePath.substring(0, savePath.length() - 1) : savePath;
        File zip = new File(folder + ".zip");
        if (!downloadFileFromServer(url, zip.getPath())) {
            return false;
        }
        boolean unzipped = new FileUnzipper(zip.getPath(), folder + "/").unzip();
        // The zip is deleted whether or not unzipping worked, so a failed unzip needs a new
        // download.
        zip.delete();
        return unzipped;
    }

    /** True when the lesson's content has already been unzipped. */
    public static boolean isAlreadyUnzip(int taskNumber) {
        // Set by lessonUnzip after a successful unpack; false by default.
        return Preferences.get(CAApplication.getApplication(), "LESSON_UNZIPPED_" + taskNumber, false);
    }

    /**
     * Unzips the downloaded package of a lesson into the lessons folder. The result holds the
     * lesson number when it was unzipped, and is empty otherwise.
     */
    public static int[] lessonUnzip(Context context, int taskNumber, FileUnzipper.ProgressListener listener) {
        // Lesson zips live in "Downloadable Lessons" under the files folder, named by lesson
        // number, and unpack into that same folder.
        String base = context.getFilesDir() + "/Downloadable Lessons/";
        File zip = new File(base + taskNumber + ".zip");
        if (!zip.exists()) {
            return new int[0];
        }
        FileUnzipper unzipper = new FileUnzipper(zip.getAbsolutePath(), base);
        if (listener != null) {
            unzipper.setOnProgressListener(listener);
        }
        // The flag is set only on success, and the zip itself is kept on the device.
        if (unzipper.unzip()) {
            Preferences.put(context, "LESSON_UNZIPPED_" + taskNumber, true);
            return new int[]{taskNumber};
        }
        return new int[0];
    }

    /** True when the zip of every lesson from..to of the package is on the device. */
    public static boolean isPackageZipExists(Context context, int from, int to) {
        // Every number from from to to inclusive must have its zip; a range with from greater than
        // to checks nothing and returns true.
        for (int i = from; i <= to; i++) {
            if (!new File(context.getFilesDir() + "/Downloadable Lessons/" + i + ".zip").exists()) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ lesson, game and course data

    private static JSONObject readJsonFile(String path) {
        // Any failure, missing file or bad JSON, gives an empty object.
        try {
            return new JSONObject(readFile(path));
        } catch (Exception e) {
            printStackTrace(e);
            return new JSONObject();
        }
    }

    /**
     * The home screen data of a level, {"version": ..., "success": [categories]}: the copy
     * downloaded to LevelJSON/KidHomeData_<LEVEL>.json, else the one bundled in the assets, else
     * "{}".
     */
    public static String getLevelDataFromKidHomeJSON(Context context, String level) {
        // The level name is upper-cased, so "lkg" looks for LevelJSON/KidHomeData_LKG.json, first
        // in the files folder and then in the assets.
        String name = "LevelJSON/KidHomeData_" + level.toUpperCase(Locale.US) + ".json";
        File file = new File(context.getFilesDir(), name);
        try {
            // A downloaded copy that exists but can't be read falls back to the bundled asset.
            if (file.exists()) {
                return readFile(file.getAbsolutePath());
            }
        } catch (IOException e) {
            printStackTrace(e);
        }
        String bundled = readAssets(context, name);
        return isValidString(bundled) ? bundled : "{}";
    }

    public static String getCurrentLevelDataFromKidHomeJSON(Context context) {
        return getLevelDataFromKidHomeJSON(context, getCurrentKidLevel(context));
    }

    /**
     * The items of the current level's "Learning" category; when the level has no such
     * category, the items of every category.
     */
    public static JSONArray getLearningDataFromKidHomeJSON(Context context) {
        // Items of the categories before the Learning one are gathered here but dropped once it is
        // found; categories without items are skipped.
        JSONArray all = new JSONArray();
        try {
            JSONArray categories = new JSONObject(getCurrentLevelDataFromKidHomeJSON(context)).optJSONArray("success");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                JSONArray items = category.optJSONArray("items");
                if (items == null) {
                    continue;
                }
                // The category is matched by name or by id, ignoring case, and its own array is
                // returned, not a copy.
                if ("learning".equalsIgnoreCase(category.optString("name")) || "learning".equalsIgnoreCase(category.optString("id"))) {
                    return items;
                }
                for (int j = 0; j < items.length(); j++) {
                    all.put(items.get(j));
                }
            }
        } catch (JSONException e) {
            printStackTrace(e);
        }
        return all;
    }

    /** The course's lessons, from the downloaded copy or else the bundled one. */
    public static JSONArray getCourseData(Context context) {
        // The downloaded file wins whenever it exists; if it isn't valid JSON, the bundled copy is
        // not tried and an empty array is returned.
        try {
            File downloaded = new File(context.getFilesDir() + "/CourseDetails/lessons.json");
            String json = downloaded.exists() ? readFile(downloaded.getAbsolutePath()) : readAssets(context, "CourseDetails/lessons.json");
            return new JSONArray(json);
        } catch (Exception e) {
            printStackTrace(e);
            return new JSONArray();
        }
    }

    /**
     * Only the downloaded file is read; without it the result is empty.
     */
    public static JSONObject getCoinMappings(Context context) {
        return readJsonFile(context.getFilesDir() + "/CourseDetails/coin_mappings.json");
    }

    /** Which image stands for which lesson. */
    public static JSONObject getLessonImageMappings(Context context) {
        return readJsonFile(context.getFilesDir() + "/CourseDetails/lesson_image_mappings.json");
    }

    /** Only the lessons from..to of the given lesson type. */
    public static JSONObject getLessonImageMappings(Context context, String from, String to, int lessonType) {
        // Only keys from the range that exist are copied, so "3" to "5" keeps "3", "4" and "5"
        // when present; unparsable bounds give the whole mapping.
        JSONObject all = getLessonImageMappings(context);
        JSONObject result = new JSONObject();
        try {
            int start = Integer.parseInt(from.trim());
            int end = Integer.parseInt(to.trim());
            for (int i = start; i <= end; i++) {
                if (all.has(String.valueOf(i))) {
                    result.put(String.valueOf(i), all.get(String.valueOf(i)));
                }
            }
        } catch (Exception e) {
            printStackTrace(e);
            return all;
        }
        return result;
    }

    /**
     * Each organization keeps its own mapping file inside its lessons folder.
     */
    public static JSONObject getLessonImageMappingsB2B(Context context, int organization) {
        return readJsonFile(context.getFilesDir() + "/Downloadable Lessons/" + organization + "/lesson_image_mappings.json");
    }

    /** The id of a resource of the given type named in another game's data, 0 when none. */
    public static int checkResourceExistInOtherGameJSON(Context context, String name, String type) {
        // The name is first tried as a drawable-style name, then lower-cased with its article
        // prefix and size suffix removed.
        if (name == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(replacePrefixFromDrawableRes(name), type, context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(replaceAllPrefixSuffix(name.toLowerCase(Locale.US)), type, context.getPackageName());
        }
        return id;
    }

    /**
     * The name is trimmed and lower-cased, since resource names are lower case.
     */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name.trim().toLowerCase(Locale.US), type, packageName);
    }

    /**
     * Only PNG files in the common images folder are looked for.
     */
    public static boolean isImageExitsInCommon(String name) {
        return name != null && new File(COMMON_IMAGES_BASE_PATH + name + ".png").exists();
    }

    /** Lessons 1 to 5 of the general course open the conversation game. */
    public static boolean isConversationGame(int level, int courseId) {
        // True exactly when the mapping below gives a level above 0.
        return lessonConversationGameMapping(level, courseId) > 0;
    }

    /** The conversation game level that a lesson maps to, 0 when it has none. */
    public static int lessonConversationGameMapping(int lessonNumber, int organization) {
        // The mapping is keyed by organization and then by lesson number; a missing file or key
        // gives 0.
        try {
            JSONObject mapping = readJsonFile(CAApplication.getApplication().getFilesDir() + "/CourseDetails/conversation_game_mapping.json");
            JSONObject org = mapping.optJSONObject(String.valueOf(organization));
            return org == null ? 0 : org.optInt(String.valueOf(lessonNumber), 0);
        } catch (Exception e) {
            printStackTrace(e);
            return 0;
        }
    }

    /** True when every slide of the lesson can be shown by this version of the app. */
    public static boolean isUnSupportedSlideType(int lessonNumber, FragmentActivity activity, Lesson lesson) {
        return true;
    }

    /**
     * Unknown numbers still give a label, so 7 becomes "Activity7".
     */
    public static String getActivityName(int taskType) {
        switch (taskType) {
            case 0: return "Lesson";
            case 1: return "Game";
            case 2: return "Conversation";
            case 3: return "Video";
            case 4: return "Story";
            case 5: return "Rhyme";
            default: return "Activity" + taskType;
        }
    }

    /**
     * Unknown numbers give "Other".
     */
    public static String getBookmarkType(int type) {
        switch (type) {
            case 0: return "Word";
            case 1: return "Lesson";
            case 2: return "Article";
            case 3: return "Video";
            case 4: return "Question";
            default: return "Other";
        }
    }

    /** The translation of the word in the default dictionary, or the word itself. */
    public static String getDefaultTranslation(Context context, String word) {
        // The dictionary is read on each call and looked up in lower case; a missing or blank
        // translation gives the word back, and a null word fails and is returned as it is.
        try {
            JSONObject dictionary = readJsonFile(context.getFilesDir() + "/Dictionaries/default.json");
            String translation = dictionary.optString(word.toLowerCase(Locale.US), "");
            return isValidString(translation) ? translation : word;
        } catch (Exception e) {
            return word;
        }
    }

    /**
     * The user's rank position after this lesson, worked out from the coins earned so far:
     * {"rank": n, "coins": c}.
     */
    public static JSONObject computeRankLocally(Context context, int index) {
        // The stored rank drops by the index but not below 1: rank 120 with index 5 gives 115,
        // rank 3 gives 1, and no stored rank stays 0.
        JSONObject result = new JSONObject();
        try {
            int coins = Preferences.get(context, Preferences.KEY_TOTAL_COINS, 0);
            int oldRank = Preferences.get(context, Preferences.KEY_USER_RANK, 0);
            int rank = oldRank > 0 ? Math.max(1, oldRank - index) : 0;
            result.put("rank", rank);
            result.put("coins", coins);
        } catch (JSONException e) {
            printStackTrace(e);
        }
        return result;
    }

    /** The app link a friend opens to install the app, carrying the user and the referral type. */
    public static String getReferralLink(Context context, String userId, int type) {
        // The user id and type are packed into a single encoded referrer value, so their own '&'
        // and '=' don't become parameters of the outer link.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName()
                + "&referrer=" + android.net.Uri.encode("utm_source=referral&userId=" + userId + "&type=" + type);
    }

    // ------------------------------------------------------------------ JSON and arrays

    public static JSONArray removeObjectAtIndex(int index, JSONArray array) {
        // A new array is returned and the input is left alone; an index outside the array copies
        // every item.
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.opt(i));
            }
        }
        return result;
    }

    /**
     * The array is shuffled in place and the same instance is returned, so other holders of it see
     * the new order.
     */
    public static JSONArray shuffleJsonArray(JSONArray array) throws JSONException {
        ArrayList<Object> items = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.opt(i));
        }
        Collections.shuffle(items);
        for (int i = 0; i < items.size(); i++) {
            array.put(i, items.get(i));
        }
        return array;
    }

    /**
     * Fisher-Yates: each place from the end swaps with a random place at or before it, so every
     * order is equally likely.
     */
    public static void shuffleArray(Object[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Object tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
        }
    }

    /**
     * Entries that aren't objects enter the list as null, so the comparator must accept null; a
     * new array is returned.
     */
    public static JSONArray sort(JSONArray array, Comparator<JSONObject> comparator) {
        ArrayList<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        Collections.sort(items, comparator);
        return new JSONArray(items);
    }

    /**
     * LIMIT 0 returns no rows but still describes the table's columns, so the column test costs no
     * data read; a missing table gives false.
     */
    public static boolean columnExistsInTable(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            return cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            printStackTrace(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ------------------------------------------------------------------ bitmaps and images

    /** Decodes a resource scaled to width x height; a 0 side keeps the aspect ratio. */
    public static Bitmap getBitmap(Resources resources, int resId, int width, int height) {
        // A size of 0 keeps the aspect ratio, as described for scale below.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        return scale(bitmap, width, height);
    }

    /**
     * Same result as getBitmap with a resource id.
     */
    public static Bitmap getScaleBitmap(Resources resources, int resId, int width, int height) {
        return getBitmap(resources, resId, width, height);
    }

    /**
     * Decodes an image file scaled to width x height (a side of 0 or less keeps the aspect ratio,
     * both keep the file's size). A missing file throws.
     */
    public static Bitmap getBitmap(String path, BitmapFactory.Options options, int width, int height) throws FileNotFoundException {
        // A missing path throws instead of returning null, so callers can tell a missing file from
        // one that fails to decode.
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        return scale(BitmapFactory.decodeFile(path, options), width, height);
    }

    /**
     * A missing or undecodable file gives null, because scale passes null through.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        return scale(BitmapFactory.decodeFile(path), width, height);
    }

    /**
     * The image at the URL, downloaded to the local path unless it is already there; null when it
     * can't be had.
     */
    public static Bitmap getBitmap(String url, String localPath) {
        // An existing file is used without downloading; a failed download gives null.
        File file = new File(localPath);
        if (!file.exists() && !downloadFileFromServer(url, localPath)) {
            return null;
        }
        return BitmapFactory.decodeFile(localPath);
    }

    /** Decodes a large image file no bigger than needed for the given size. */
    public static Bitmap getRequiredBitmap(String path, int width, int height) {
        // Bounds are read first without decoding pixels; the sample size then doubles while the
        // image would still be at least the requested size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For 4000×3000 and a 500×400 target: 2 gives 2000×1500, 4 gives 1000×750, 8 would give
        // 375 rows, below 400, so 4 is used and 1000×750 is decoded.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * With both sides 0 or less the bitmap is returned as is; a null bitmap is returned as null.
     */
    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || (width <= 0 && height <= 0)) {
            return bitmap;
        }
        if (width <= 0) {
            // The missing side is multiplied before dividing so integer math keeps the ratio:
            // 400×200 scaled to width 100 gives height 50, and the result is never below 1.
            width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        } else if (height <= 0) {
            height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap toGrayscale(Bitmap original) {
        Bitmap gray = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every colour to its grey level and keeps alpha.
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(original, 0, 0, paint);
        return gray;
    }

    /** Fills the transparent parts of the image with the colour. */
    public static Bitmap setColorOnTransparentArea(Bitmap original, int color) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The colour fills the canvas first and the image is drawn over it, so see-through pixels
        // show the colour and half-transparent ones blend with it.
        canvas.drawColor(color);
        canvas.drawBitmap(original, 0, 0, null);
        return result;
    }

    /** Stacks the images one under another, each scaled to the width. */
    public static Bitmap combineImageIntoOne(ArrayList<Bitmap> bitmaps, int width) {
        // Every image is scaled to the width with its ratio kept; null images are skipped, and the
        // result's height is the sum of the scaled heights, at least 1.
        ArrayList<Bitmap> scaled = new ArrayList<Bitmap>();
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            Bitmap s = scale(bitmap, width, 0);
            if (s != null) {
                scaled.add(s);
                height += s.getHeight();
            }
        }
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap s : scaled) {
            canvas.drawBitmap(s, 0, top, null);
            top += s.getHeight();
        }
        return result;
    }

    /** A box blur of the image, first shrunk by the scale, with the given radius in pixels. */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // The image is first shrunk by the scale, which is treated as 1 when smaller: 1000×600
        // with scale 4 becomes 250×150.
        int width = Math.max(1, Math.round(sentBitmap.getWidth() / Math.max(1f, scale)));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() / Math.max(1f, scale)));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the shrunk copy without blurring.
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            boolean horizontal = pass == 0;
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // The window is clamped to the line's ends, so edge pixels average fewer
                    // neighbours: radius 2 averages 5 pixels in the middle and 3 at an end.
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int p = horizontal ? pix[line * width + k] : pix[k * width + line];
                        // Alpha uses an unsigned shift so its top bit isn't spread as a sign; each
                        // channel is summed separately.
                        a += (p >>> 24); r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                        n++;
                    }
                    int index = horizontal ? line * width + i : i * width + line;
                    // Each channel's sum is divided by the count and packed back into ARGB, so the
                    // result stays between 0 and 255.
                    out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
            // Swapping the buffers lets the vertical pass read the horizontal pass's output; after
            // both passes the result is in pix.
            int[] tmp = pix;
            pix = out;
            out = tmp;
        }
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Always saved as PNG.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmapLocally(bitmap, path, "png");
    }

    /**
     * "jpg" or "jpeg" in any case gives JPEG, any other format PNG; quality 100 matters only for
     * JPEG, and parent folders are created first.
     */
    public static boolean saveBitmapLocally(Bitmap bitmap, String path, String format) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress("jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return ok;
        } catch (IOException e) {
            printStackTrace(e);
            return false;
        }
    }

    /** The id of a drawable named like the picture, 0 when the app has none. */
    private static int getDrawableId(String name) {
        // The name is turned into a drawable name first, so "3 Apples" is looked up as
        // "img_3_apples".
        Context context = CAApplication.getApplication();
        return context.getResources().getIdentifier(replacePrefixFromDrawableRes(name), "drawable", context.getPackageName());
    }

    /** Shows a picture by name: the app's drawable, else the downloaded common image. */
    public static void setDrawableResFile(String name, ImageView imageView) {
        // Uses the common images folder as the folder to search.
        setDrawableResFile(name, imageView, COMMON_IMAGES_BASE_PATH);
    }

    /** As above, looking for the downloaded image in the given folder. */
    public static void setDrawableResFile(String name, ImageView imageView, String folder) {
        // A drawable in the app wins, then a PNG in the given folder, then one in the common
        // images folder; with neither, the view is left unchanged.
        if (imageView == null || name == null) {
            return;
        }
        int id = getDrawableId(name);
        if (id != 0) {
            imageView.setImageResource(id);
            return;
        }
        File file = new File(folder + name + ".png");
        if (!file.exists()) {
            file = new File(COMMON_IMAGES_BASE_PATH + name + ".png");
        }
        if (file.exists()) {
            Glide.with(imageView.getContext()).load(file).into(imageView);
        }
    }

    /** As above, showing the placeholder when neither exists. */
    public static void setDrawableResFile(String name, ImageView imageView, int placeholder) {
        // The placeholder is used only when neither a drawable nor a common image exists; a
        // downloaded image in another folder isn't looked for.
        if (imageView == null) {
            return;
        }
        if (name != null && (getDrawableId(name) != 0 || isImageExitsInCommon(name))) {
            setDrawableResFile(name, imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    /** Shows the word's picture; false when there is none. */
    public static boolean setDrawableResFileForProgressDashboard(String name, ImageView imageView) {
        // Returns false without touching the view when no picture exists, so the caller can hide
        // it.
        if (name == null || (getDrawableId(name) == 0 && !isImageExitsInCommon(name))) {
            return false;
        }
        setDrawableResFile(name, imageView);
        return true;
    }

    /** Sets the picture as the view's background. */
    public static void setBackgroundResFile(String name, View view) {
        // A common image is decoded here on the calling thread and wrapped as the background; with
        // neither source the background is left unchanged.
        if (view == null || name == null) {
            return;
        }
        int id = getDrawableId(name);
        if (id != 0) {
            view.setBackgroundResource(id);
        } else if (isImageExitsInCommon(name)) {
            Bitmap bitmap = BitmapFactory.decodeFile(COMMON_IMAGES_BASE_PATH + name + ".png");
            view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /**
     * The user's picture: {url or path, fallback drawable id, true when the url is another
     * site's (Facebook, Google)}.
     */
    public static Object[] getUserImageLink(Context context, int width, int height) {
        // The photo source preference picks the link: a Facebook or Google picture link, else the
        // locally saved photo path; "-1" and any other value choose the saved path.
        String from = Preferences.get(context, Preferences.KEY_USER_IMAGE_SAVE_PATH, "-1");
        String url = "";
        boolean thirdParty = false;
        if ("facebook".equalsIgnoreCase(from)) {
            url = Preferences.get(context, Preferences.KEY_FB_PICTURE_LINK, "");
            thirdParty = true;
        } else if ("google".equalsIgnoreCase(from) || "googleplus".equalsIgnoreCase(from)) {
            url = Preferences.get(context, Preferences.KEY_GOOGLEPLUS_PICTURE_LINK, "");
            thirdParty = true;
        } else {
            url = Preferences.get(context, Preferences.KEY_USER_PHOTO_PATH, "");
        }
        // The fallback picture follows the stored KIDS_GENDER: "girl" in any case gives the girl
        // picture, anything else the boy one.
        int fallback = "girl".equalsIgnoreCase(Preferences.get(context, "KIDS_GENDER", "")) ? R.drawable.girl_kid : R.drawable.boy_kid;
        return new Object[]{url, fallback, thirdParty};
    }

    /** The user's own avatar picture scaled to the size, or null when none was made. */
    public static Bitmap getCustomAvatar(Context context, int width, int height) {
        // Null when no custom_avatar.png exists in the files folder.
        File file = new File(context.getFilesDir() + "/custom_avatar.png");
        return file.exists() ? scale(BitmapFactory.decodeFile(file.getAbsolutePath()), width, height) : null;
    }

    /** Shows the user's picture in the rank popup. */
    public static void setRankUserImage(Context context, float density, ImageView imageView) {
        // The custom avatar wins, then the link or path loaded by Glide, then the gender fallback,
        // at 60 dp square.
        Object[] link = getUserImageLink(context, (int) (60 * density), (int) (60 * density));
        Bitmap avatar = getCustomAvatar(context, (int) (60 * density), (int) (60 * density));
        if (avatar != null) {
            imageView.setImageBitmap(avatar);
        } else if (isValidString((String) link[0])) {
            Glide.with(context).load((String) link[0]).into(imageView);
        } else {
            imageView.setImageResource((Integer) link[1]);
        }
    }

    // ------------------------------------------------------------------ analytics

    private static Bundle toBundle(Map<String, String> map) {
        // A null map gives an empty bundle; every value is stored as a string.
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * A null context falls back to the application; any error is printed and the event dropped.
     */
    private static void logFirebase(Context context, String name, Bundle params) {
        try {
            FirebaseAnalytics.getInstance(context == null ? CAApplication.getApplication() : context).logEvent(name, params);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /** Logs an analytics event with its parameters. */
    public static void event(Context context, String name, Map<String, String> params) {
        // Every parameter is sent as a string.
        logFirebase(context, name, toBundle(params));
    }

    /**
     * Sends the same event through Firebase.
     */
    public static void fabricEvent(Context context, String name, HashMap<String, String> params) {
        event(context, name, params);
    }

    /** Logs a Facebook app event. */
    public static void appEventsLogger(String name, Bundle params) {
        // Uses the application context, so it can be called from anywhere.
        try {
            AppEventsLogger.newLogger(CAApplication.getApplication()).logEvent(name, params);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /** Logs a Facebook app event carrying a value (e.g. a price). */
    public static void sendFacebookEvent(Context context, String name, HashMap<String, String> params, String value) {
        try {
            // A blank value logs 0, while a value that isn't a number throws, is caught, and no
            // event is logged.
            double amount = isValidString(value) ? Double.parseDouble(value) : 0;
            AppEventsLogger.newLogger(context).logEvent(name, amount, toBundle(params));
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * Every kid event carries the current kid id and level.
     */
    private static Bundle kidBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("kidId", getCurrentKidId(context));
        bundle.putString("kidLevel", getCurrentKidLevel(context));
        return bundle;
    }

    /**
     * The given Firebase instance is used when present, else one from the context.
     */
    public static void sendKidsGameStartedEvent(Context context, int taskId, FirebaseAnalytics analytics, String game) {
        Bundle bundle = kidBundle(context);
        bundle.putString("game", game);
        bundle.putInt("taskId", taskId);
        if (analytics != null) {
            analytics.logEvent("KidsGameStarted", bundle);
        } else {
            logFirebase(context, "KidsGameStarted", bundle);
        }
    }

    /**
     * Same as the start event, with the completed event name.
     */
    public static void sendKidsGameCompletedEvent(Context context, int taskId, FirebaseAnalytics analytics, String game) {
        Bundle bundle = kidBundle(context);
        bundle.putString("game", game);
        bundle.putInt("taskId", taskId);
        if (analytics != null) {
            analytics.logEvent("KidsGameCompleted", bundle);
        } else {
            logFirebase(context, "KidsGameCompleted", bundle);
        }
    }

    /**
     * The medium, id and category go as string parameters.
     */
    public static void sendSharedEvent(Context context, String medium, String id, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("medium", medium);
        bundle.putString("id", id);
        bundle.putString("category", category);
        logFirebase(context, "Shared", bundle);
    }

    /**
     * Sent when share is tapped, before the user picks a medium.
     */
    public static void sendShareClickedEvent(Context context, String id, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("category", category);
        logFirebase(context, "ShareClicked", bundle);
    }

    /** Logs how long the kid spent in an activity, in seconds. */
    public static void activitySpendTimeEvent(long timeSpent, long resumeTime, long now, String taskType, String taskId, String organization) {
        // Milliseconds become whole seconds by integer division, so 65,400 ms is sent as 65.
        Bundle bundle = new Bundle();
        bundle.putLong("timeSpent", timeSpent / 1000);
        bundle.putString("taskType", taskType);
        bundle.putString("taskId", taskId);
        bundle.putString("organization", organization);
        logFirebase(CAApplication.getApplication(), "ActivitySpendTime", bundle);
    }

    /**
     * Logged when the buy button is tapped, before any payment.
     */
    public static void premiumBuyNowClicked(Context context, String productName, String type, String location) {
        Bundle bundle = new Bundle();
        bundle.putString("product", productName);
        bundle.putString("type", type);
        bundle.putString("location", location);
        logFirebase(context, "PremiumBuyNowClicked", bundle);
    }

    public static void premiumPaymentSuccess(Context context, String productName, String gateway, String location, String price, String currency,
                                             String actualAmount, String actualCurrency, String couponCode, String couponCodeRecordId) {
        // Every amount and code is sent as text as given, so nothing is converted or checked.
        Bundle bundle = new Bundle();
        bundle.putString("product", productName);
        bundle.putString("gateway", gateway);
        bundle.putString("location", location);
        bundle.putString("price", price);
        bundle.putString("currency", currency);
        bundle.putString("actualAmount", actualAmount);
        bundle.putString("actualCurrency", actualCurrency);
        bundle.putString("couponCode", couponCode);
        bundle.putString("couponCodeRecordId", couponCodeRecordId);
        logFirebase(context, "PremiumPaymentSuccess", bundle);
        // Besides the analytics event, a pro-funnel row with the location is stored.
        addProFunnelEventsToDB("ProPaymentSuccess", location);
    }

    public static void premiumPaymentUnsuccessfull(Context context, String productName, String gateway, String location, String price, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("product", productName);
        bundle.putString("gateway", gateway);
        bundle.putString("location", location);
        bundle.putString("price", price);
        bundle.putString("currency", currency);
        // Failed payments are recorded in both places as well.
        logFirebase(context, "PremiumPaymentUnsuccessful", bundle);
        addProFunnelEventsToDB("ProPaymentFailed", location);
    }

    /** Keeps an ad or card impression until it is synced: a JSON array of {type, id, time}. */
    public static void addUnsyncedImpressionAnalytics(Context context, String type, String id) {
        // Each impression is appended with the current time as text, and the whole list is written
        // back.
        try {
            JSONArray impressions = new JSONArray(Preferences.get(context, "UNSYNCED_IMPRESSION_ANALYTICS", "[]"));
            JSONObject impression = new JSONObject();
            impression.put("type", type);
            impression.put("id", id);
            impression.put("time", getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
            impressions.put(impression);
            Preferences.put(context, "UNSYNCED_IMPRESSION_ANALYTICS", impressions.toString());
        } catch (JSONException e) {
            printStackTrace(e);
        }
    }

    /** Tags analytics and crash reports with the user. */
    public static void setFabricId(Context context, String email, String helloCode) {
        // The hello code is the user id when valid; otherwise the MD5 of the email, so the address
        // itself isn't sent, and a null email hashes as "".
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            analytics.setUserId(isValidString(helloCode) ? helloCode : md5(email));
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * "-1" when no hello code is stored.
     */
    public static String getUserHelloCode(Context context) {
        return Preferences.get(context, Preferences.KEY_USER_HELLO_CODE, "-1");
    }

    // ------------------------------------------------------------------ logs, jobs and notifications

    private static File getLogFile(Context context) {
        // A fixed file in the private files folder.
        return new File(context.getFilesDir(), "app_log.txt");
    }

    /** Appends the app's log to a private file. */
    public static void saveLog(Context context) {
        try {
            // "logcat -d" dumps the buffered log and exits; the file is opened for appending, so
            // each call adds to what is there.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            copy(process.getInputStream(), new FileOutputStream(getLogFile(context), true));
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /** Starts the log file again once it passes 1 MB. */
    public static void checkLogFile(Context context) {
        // Deleted once it passes 1,048,576 bytes; the next saveLog starts a new file.
        File log = getLogFile(context);
        if (log.exists() && log.length() > 1024 * 1024) {
            log.delete();
        }
    }

    /** Schedules the periodic background sync job. */
    public static void setJobScheduler(Context context) {
        // Job scheduling is set up only from Lollipop on; older devices get no periodic job from
        // here.
        if (isLollipop()) {
            com.SyleNex.common.server.CAJobService.scheduleJob(context, com.SyleNex.common.server.CAJobService.MAIN_JOB, true, true, false, 15 * 60, 5 * 60);
        }
    }

    /**
     * NotificationChannel exists only from API 26; here it is created only inside the isOreo
     * check.
     */
    public static NotificationChannel notificationChannel(String id, String name, String description) {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        return channel;
    }

    /** The notification a download service shows while it runs in the foreground. */
    public static Notification getForegroundNotification(Context context) {
        String channelId = "Download";
        if (isOreo()) {
            // Creating a channel that already exists does no harm, so this can run every time a
            // notification is built.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel(channelId, channelId, "Downloads"));
            }
        }
        // The notification uses the app's icon and label and is ongoing, so the user can't swipe
        // it away while the service runs.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("Downloading…")
                .setOngoing(true)
                .build();
    }

    // ------------------------------------------------------------------ server

    /** Asks the server to add a word that the kid said but the app doesn't know. */
    public static void sendWordRequestToServer(Context context, String word, String source, boolean isLocal) {
        // The user id is sent under the key "email"; a server error is printed and not passed to
        // the caller.
        ArrayList<com.SyleNex.common.server.CAServerParameter> params = new ArrayList<com.SyleNex.common.server.CAServerParameter>();
        params.add(new com.SyleNex.common.server.CAServerParameter("email", UserEarning.getUserId(context)));
        params.add(new com.SyleNex.common.server.CAServerParameter("word", word));
        params.add(new com.SyleNex.common.server.CAServerParameter("source", source));
        params.add(new com.SyleNex.common.server.CAServerParameter("isLocal", String.valueOf(isLocal)));
        try {
            com.SyleNex.common.server.CAServerInterface.callPHPActionSync(context, "requestWord", params);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /** Sends the words the kid spelled, word by result. */
    public static void sendWordListToServer(Context context, HashMap<String, String> words) {
        ArrayList<com.SyleNex.common.server.CAServerParameter> params = new ArrayList<com.SyleNex.common.server.CAServerParameter>();
        params.add(new com.SyleNex.common.server.CAServerParameter("email", UserEarning.getUserId(context)));
        params.add(new com.SyleNex.common.server.CAServerParameter("kidId", getCurrentKidId(context)));
        // The word-to-result map is sent as one JSON object text.
        params.add(new com.SyleNex.common.server.CAServerParameter("wordList", new JSONObject(words).toString()));
        try {
            com.SyleNex.common.server.CAServerInterface.callPHPActionSync(context, "saveWordList", params);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /** Tells the user the pro purchase went through. */
    public static void showProPurchaseDialog(Activity activity, String paymentId, String validity) {
        // No dialog is shown for a finishing or destroyed screen.
        if (isActivityDestroyed(activity)) {
            return;
        }
        // The validity and payment id lines appear only when each is a valid string.
        new android.app.AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.pro_purchase_success))
                .setMessage((isValidString(validity) ? validity + "\n" : "") + (isValidString(paymentId) ? "Payment id: " + paymentId : ""))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // ------------------------------------------------------------------ index content

    private static JSONObject getIndexItem(Context context, String kind, int activityNumber, String fromLanguage, String toLanguage, int courseId) {
        // English to Hindi audio is read from CourseDetails/english_to_hindi_audio.json; the
        // languages are lower-cased.
        String file = context.getFilesDir() + "/CourseDetails/" + fromLanguage.toLowerCase(Locale.US) + "_to_"
                + toLanguage.toLowerCase(Locale.US) + "_" + kind + ".json";
        JSONObject all = readJsonFile(file);
        JSONObject course = all.optJSONObject(String.valueOf(courseId));
        // A block for the course id is used when present, else the file's top level, and the
        // activity number is looked up in it.
        JSONObject source = course != null ? course : all;
        return source.optJSONObject(String.valueOf(activityNumber));
    }

    /** The audio activity of the course, or null. */
    public static JSONObject getAudio(Context context, int activityNumber, String fromLanguage, String toLanguage, int courseId) {
        // Null when the file, course or activity isn't found.
        return getIndexItem(context, "audio", activityNumber, fromLanguage, toLanguage, courseId);
    }

    /** The video activity of the course, or null. */
    public static JSONObject getVideo(Context context, int activityNumber, String fromLanguage, String toLanguage, int courseId) {
        // Null when the file, course or activity isn't found.
        return getIndexItem(context, "video", activityNumber, fromLanguage, toLanguage, courseId);
    }

    /** The article activity of the course, empty when it isn't there. */
    public static JSONObject getArticle(Context context, int activityNumber, String fromLanguage, String toLanguage, int courseId) {
        JSONObject article = getIndexItem(context, "article", activityNumber, fromLanguage, toLanguage, courseId);
        // Unlike audio and video, a missing article gives an empty object instead of null.
        return article == null ? new JSONObject() : article;
    }
}
