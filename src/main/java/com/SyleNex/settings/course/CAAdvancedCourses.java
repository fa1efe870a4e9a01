/*
 * Answers questions about advanced courses from one JSON object stored in preferences under
 * PREMIUM_COURSE_DETAILS. Its keys are ids written as strings, and its values are objects with
 * fields such as courseId, courseName, fromLanguage, toLanguage, their ids and isPurchased. Every
 * JSON lookup reads and parses the stored string again, then looks up the id key and the requested
 * field. Each one catches any Exception, so an empty preference, malformed JSON, a missing key or
 * field, or a value getInt cannot read yields a fallback of -1, null or false. The Default methods
 * instead read fields of the Defaults instance.
 */
package com.SyleNex.settings.course;

import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;

import org.json.JSONObject;

public final class CAAdvancedCourses {
    public static final int COURSE_ID_INTERVIEW_ENGLISH_2 = 45;
    public static final int ADV_COURSE_ID_INTERVIEW_ENGLISH_2 = 100001;


    /**
     * Reads the id stored under an organisation key. With {"7":{"courseId":12}} stored,
     * getCourseId(7) returns 12, while getCourseId(8), or a "7" entry without courseId, returns
     * -1.
     */
    public static int getCourseId(int organisationId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            // Logs the whole stored JSON string on every call.
            Log.i("DatabaseFilter", "getCourseId organisationId = " + organisationId + " preDetails = " + preDetails);
            // An empty string means nothing was saved, so parsing is skipped and the method falls
            // through to the -1 return.
            if (!"".equals(preDetails)) {
                JSONObject jsonObject = new JSONObject(preDetails);
                if (jsonObject.has(String.valueOf(organisationId))) {
                    // optJSONObject returns null when the value under the key is not an object, so
                    // a plain number stored there counts as absent instead of throwing.
                    JSONObject advJson = jsonObject.optJSONObject(String.valueOf(organisationId));
                    if (advJson != null && advJson.has("courseId")) {
                        Log.i("DatabaseFilter", "getCourseId return");
                        return advJson.getInt("courseId");
                    }
                }
            }
        } catch (Exception e) {
            // A JSONException from malformed text or an unreadable courseId lands here, so
            // failures reach callers as -1.
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Uses the same lookup keyed by course id, and returns null when the name is absent.
     */
    public static String getCourseName(int courseId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            Log.i("DatabaseFilter", "getFromLanguage courseId = " + courseId + " preDetails = " + preDetails);
            if (!"".equals(preDetails)) {
                JSONObject jsonObject = new JSONObject(preDetails);
                // Looks in the same top-level object as getCourseId, but uses the course id as the
                // key instead of an organisation id.
                if (jsonObject.has(String.valueOf(courseId))) {
                    JSONObject advJson = jsonObject.optJSONObject(String.valueOf(courseId));
                    if (advJson != null && advJson.has("courseName")) {
                        Log.i("DatabaseFilter", "getFromLanguage return");
                        return advJson.getString("courseName");
                    }
                }
            }
        } catch (Exception e) {
            // Any Exception, including parse errors, ends in the null return.
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the source language stored for the course, or null when it is not stored.
     * getFromLanguageDefault gives the Defaults value instead.
     */
    public static String getFromLanguage(int courseId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            Log.i("DatabaseFilter", "getFromLanguage courseId = " + courseId + " preDetails = " + preDetails);
            if (!"".equals(preDetails)) {
                JSONObject jsonObject = new JSONObject(preDetails);
                if (jsonObject.has(String.valueOf(courseId))) {
                    JSONObject advJson = jsonObject.optJSONObject(String.valueOf(courseId));
                    if (advJson != null && advJson.has("fromLanguage")) {
                        Log.i("DatabaseFilter", "getFromLanguage return");
                        return advJson.getString("fromLanguage");
                    }
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Ignores courseId and returns the fromLanguage of Defaults in lower case, so the result is
     * the same for every course.
     */
    public static String getFromLanguageDefault(int courseId) {
        return Defaults.getInstance(CAApplication.getApplication()).fromLanguage.toLowerCase();
    }

    /**
     * Likewise ignores courseId and returns the fromLanguageId of Defaults unchanged.
     */
    public static int getFromLanguageDefaultId(int courseId) {
        return Defaults.getInstance(CAApplication.getApplication()).fromLanguageId;
    }

    /**
     * Returns -1 when the entry or field is absent or not numeric.
     */
    public static int getFromLanguageId(int courseId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            Log.i("DatabaseFilter", "getFromLanguageId courseId = " + courseId + " preDetails = " + preDetails);
            if (!"".equals(preDetails)) {
                JSONObject jsonObject = new JSONObject(preDetails);
                if (jsonObject.has(String.valueOf(courseId))) {
                    JSONObject advJson = jsonObject.optJSONObject(String.valueOf(courseId));
                    if (advJson != null && advJson.has("fromLanguageId")) {
                        Log.i("DatabaseFilter", "getFromLanguageId return");
                        return advJson.getInt("fromLanguageId");
                    }
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Mirrors getFromLanguage for the target language, and returns null when it is absent.
     */
    public static String getToLanguage(int courseId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            Log.i("DatabaseFilter", "getToLanguage courseId = " + courseId + " preDetails = " + preDetails);
            if (!"".equals(preDetails)) {
                JSONObject jsonObject = new JSONObject(preDetails);
                if (jsonObject.has(String.valueOf(courseId))) {
                    JSONObject advJson = jsonObject.optJSONObject(String.valueOf(courseId));
                    if (advJson != null && advJson.has("toLanguage")) {
                        Log.i("DatabaseFilter", "getToLanguage return");
                        return advJson.getString("toLanguage");
                    }
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Ignores courseId and lower-cases the toLanguage of Defaults.
     */
    public static String getToLanguageDefault(int courseId) {
        return Defaults.getInstance(CAApplication.getApplication()).toLanguage.toLowerCase();
    }

    public static int getToLanguageDefaultId(int courseId) {
        return Defaults.getInstance(CAApplication.getApplication()).toLanguageId;
    }

    /**
     * Mirrors getFromLanguageId for the target language id, and returns -1 when it is absent.
     */
    public static int getToLanguageId(int courseId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            Log.i("DatabaseFilter", "getToLanguageId courseId = " + courseId + " preDetails = " + preDetails);
            if (!"".equals(preDetails)) {
                JSONObject jsonObject = new JSONObject(preDetails);
                if (jsonObject.has(String.valueOf(courseId))) {
                    JSONObject advJson = jsonObject.optJSONObject(String.valueOf(courseId));
                    if (advJson != null && advJson.has("toLanguageId")) {
                        Log.i("DatabaseFilter", "getToLanguageId return");
                        return advJson.getInt("toLanguageId");
                    }
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns true as soon as the organisation id is a key, whatever its value holds, even an
     * empty object. It does not check isPurchased. An empty or unparsable preference gives false.
     */
    public static boolean isAdvanceCourse(int organisationId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            Log.i("DatabaseFilter", "isAdvanceCourse org = " + organisationId + " preDetails = " + preDetails);
            if (!"".equals(preDetails)) {
                // Parsing happens only for a non-empty string. Malformed text throws here, and the
                // catch returns false.
                JSONObject jsonObject = new JSONObject(preDetails);
                if (jsonObject.has(String.valueOf(organisationId))) {
                    Log.i("DatabaseFilter", "isAdvanceCourse true");
                    return true;
                } else {
                    Log.i("DatabaseFilter", "isAdvanceCourse false");
                    return false;
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Requires an entry whose isPurchased equals 1. {"7":{"isPurchased":1}} gives true for 7,
     * while 0, 2, a missing field or a missing entry give false.
     */
    public static boolean isAdvancedCoursePurchased(int organisationId) {
        try {
            String preDetails = Preferences.get(CAApplication.getApplication(), "PREMIUM_COURSE_DETAILS", "");
            Log.i("DatabaseFilter", "isAdvancedCoursePurchased org = " + organisationId + " preDetails = " + preDetails);
            if (!"".equals(preDetails)) {
                JSONObject jsonObject = new JSONObject(preDetails);
                if (jsonObject.has(String.valueOf(organisationId))) {
                    JSONObject advJson = jsonObject.optJSONObject(String.valueOf(organisationId));
                    if (advJson != null && advJson.has("isPurchased")) {
                        // A non-numeric isPurchased makes getInt throw, and the catch turns this
                        // into false.
                        int status = advJson.getInt("isPurchased");
                        Log.i("DatabaseFilter", "isAdvancedCoursePurchased status = " + status);
                        if (status == 1) {
                            Log.i("DatabaseFilter", "isAdvancedCoursePurchased status = " + status + " true");
                            return true;
                        } else {
                            Log.i("DatabaseFilter", "isAdvancedCoursePurchased status = " + status + " false");
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
