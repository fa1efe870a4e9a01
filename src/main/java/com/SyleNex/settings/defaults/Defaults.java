package com.SyleNex.settings.defaults;

import android.content.Context;
import android.graphics.Typeface;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.course.CAAvailableCourses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The app's current course settings: the native (from) and learning (to) language with their ids,
 * the course id and the organisation of a B2B install. They are read from the stored preferences
 * by initInstance, which also chooses the course from the kid's app language or an ad's locale,
 * and writes the choice back so that the rest of the app reads the same values.
 */
public class Defaults {
    /** Base of every downloadable resource: paths under it start with "English-App/" or "Kids-App/". */
    public static final String RESOURCES_BASE_PATH = "https://storage.example/";
    /** Scale applied to every lesson text size. */
    public static float lessonFontSizeScaleFactor = 1.0f;

    private static Defaults instance;
    private static Typeface specialTypeface;
    private static String specialTypefaceLanguage;

    public String fromLanguage;
    public String toLanguage;
    public Integer fromLanguageId;
    public Integer toLanguageId;
    public Integer courseId;
    /** 0 for the public app; the id of the organisation for a B2B install. */
    public int organizationId;
    public String organizationName;
    public String companyName;
    /** Dictionary of the course loaded in memory: meaning (lower case) to its words. */
    public Hashtable<String, JSONArray> dictionary;
    public Hashtable<String, String> reverseKeys;
    /** Ad unit ids by screen name used until the server sends LOCAL_ADVERTISEMENT_UNITS. */
    public JSONObject localAdUnitsObj = new JSONObject();
    private String localeCode;

    /**
     * Returns the settings read last, reading them first when nothing has read them yet.
     */
    public static Defaults getInstance(Context context) {
        if (instance == null) {
            return initInstance(context);
        }
        return instance;
    }

    /**
     * Reads the course settings again. The course is the one whose locale is the kid's app language
     * (KIDS_APP_LANGUAGE, "locale-Language"), else the ad's course (AD_LOCALE, a locale or a
     * language name), else the stored one, else the one of the device language, else English.
     */
    public static synchronized Defaults initInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Defaults defaults = new Defaults();
        String kidsLanguage = Preferences.get(appContext, "KIDS_APP_LANGUAGE", "");
        Object[] course = findCourse(kidsLanguage.split("-")[0]);
        if (course == null) {
            course = findCourse(Preferences.get(appContext, "AD_LOCALE", ""));
        }
        int storedCourseId = Preferences.get(appContext, "COURSE_ID", -1);
        String storedFromLanguage = Preferences.get(appContext, "FROM_LANGUAGE", "");
        if (course == null && storedCourseId != -1 && !storedFromLanguage.isEmpty()) {
            defaults.fromLanguage = storedFromLanguage;
            defaults.fromLanguageId = Preferences.get(appContext, "FROM_LANGUAGE_ID", -1);
            defaults.toLanguage = Preferences.get(appContext, "TO_LANGUAGE", CAAvailableCourses.LANGUAGE_ENGLISH);
            defaults.toLanguageId = Preferences.get(appContext, "TO_LANGUAGE_ID", -1);
            defaults.courseId = storedCourseId;
            Object[] stored = findCourse(storedFromLanguage);
            defaults.localeCode = stored != null ? (String) stored[7] : "en";
        } else {
            if (course == null) {
                course = findCourse(Locale.getDefault().getLanguage());
            }
            if (course == null) {
                course = CAAvailableCourses.COURSE_ENGLISH;
            }
            defaults.fromLanguage = (String) course[0];
            defaults.toLanguage = (String) course[1];
            defaults.fromLanguageId = (Integer) course[2];
            defaults.toLanguageId = (Integer) course[3];
            defaults.courseId = (Integer) course[4];
            defaults.localeCode = (String) course[7];
            if (defaults.courseId != storedCourseId || !defaults.fromLanguage.equals(storedFromLanguage)) {
                // A new course: registration is sent again (RegistrationService reads COURSE_CHANGE).
                if (storedCourseId != -1) {
                    Preferences.put(appContext, "COURSE_CHANGE", true);
                }
                Preferences.put(appContext, "FROM_LANGUAGE", defaults.fromLanguage);
                Preferences.put(appContext, "FROM_LANGUAGE_ID", defaults.fromLanguageId);
                Preferences.put(appContext, "TO_LANGUAGE", defaults.toLanguage);
                Preferences.put(appContext, "TO_LANGUAGE_ID", defaults.toLanguageId);
                Preferences.put(appContext, "COURSE_ID", defaults.courseId);
            }
        }
        defaults.organizationId = Preferences.get(appContext, "USER_ORGANIZATION", 0);
        defaults.organizationName = Preferences.get(appContext, "USER_ORGANIZATION_SHORT_NAME", "");
        defaults.companyName = defaults.organizationName;
        if (instance != null && instance.courseId.equals(defaults.courseId) && instance.fromLanguage.equals(defaults.fromLanguage)) {
            // The same course keeps the dictionary already loaded.
            defaults.dictionary = instance.dictionary;
            defaults.reverseKeys = instance.reverseKeys;
        }
        instance = defaults;
        if (defaults.organizationId == 0) {
            defaults.resetAppLocale(defaults.courseId);
        }
        return defaults;
    }

    /** The course row (see CAAvailableCourses) whose locale or from-language is the given value. */
    private static Object[] findCourse(String localeOrLanguage) {
        if (localeOrLanguage == null || localeOrLanguage.trim().isEmpty()) {
            return null;
        }
        String value = localeOrLanguage.trim();
        Object[][][] tables = {CAAvailableCourses.COURSES, CAAvailableCourses.COUNTRIES_TRANSLATION};
        for (Object[][] table : tables) {
            for (Object[] course : table) {
                if (course != null && (value.equalsIgnoreCase((String) course[7]) || value.equalsIgnoreCase((String) course[0]))) {
                    return course;
                }
            }
        }
        return null;
    }

    /**
     * Applies the locale of the given course to the app. The current course's own locale is used
     * when the id is the current one, since several courses share an id.
     */
    public void resetAppLocale(int courseId) {
        String code = null;
        if (this.courseId != null && courseId == this.courseId) {
            code = localeCode;
        } else {
            for (Object[] course : CAAvailableCourses.COURSES) {
                if ((Integer) course[4] == courseId) {
                    code = (String) course[7];
                    break;
                }
            }
        }
        CAApplication application = CAApplication.getApplication();
        if (code != null && application != null) {
            application.changeLocale(new Locale(code));
        }
    }

    /**
     * The typeface of the course's native language, taken from the font downloaded into
     * files/Fonts/ (FontDownload sets OVERRIDE_FONT once it is there); null when the system font
     * is to be used.
     */
    public static Typeface getSpecialLanguageTypeface(Context context) {
        if (context == null || !Preferences.get(context, "OVERRIDE_FONT", false)) {
            return null;
        }
        String language = getInstance(context).fromLanguage.toLowerCase(Locale.US);
        if (language.equals(specialTypefaceLanguage)) {
            return specialTypeface;
        }
        Typeface typeface = null;
        File[] files = new File(context.getFilesDir(), "Fonts").listFiles();
        if (files != null) {
            File chosen = null;
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.US);
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    if (chosen == null || name.startsWith(language)) {
                        chosen = file;
                    }
                }
            }
            if (chosen != null) {
                try {
                    typeface = Typeface.createFromFile(chosen);
                } catch (RuntimeException e) {
                    typeface = null;
                }
            }
        }
        if (typeface != null) {
            specialTypeface = typeface;
            specialTypefaceLanguage = language;
        }
        return typeface;
    }
}
