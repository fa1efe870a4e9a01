/*
 * Chooses and shows interstitial ads for a screen, and falls back to offline ads stored on the
 * device. An instance wraps one PublisherInterstitialAd whose unit id comes from the
 * LOCAL_ADVERTISEMENT_UNITS preference. loadNewInterstitial places a network request only when no
 * offline ad with a positive priority qualifies, and showAd later shows the loaded ad on the main
 * thread or else launches the best offline ad. Offline ads and brand ads are ranked by the same
 * rules: each candidate's JSON must pass count limits, a date window, an on-disk top image,
 * enabling and disabling activity checks and stored preference matches. Among those that pass, the
 * highest Priority wins, and a tie goes to the lower local daily count. Premium and ad-free users
 * get neither path, and analytics events use the last path segment of the ad unit id whenever
 * SEND_AD_ANALYTICS is set.
 */
package com.SyleNex.admobs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdStateListener;
import unnamed.OffLineAdsLauncher;
import unnamed.CommonHelpers;

/**
 * Holds per-screen ad state. context, analytics and currentAdId are shared by the show, load and
 * offline-selection methods, so the constructor must run before any instance method is used.
 */
public class CAAdUtility{
    /**
     * Created and given its unit id in the constructor. loadNewInterstitial loads it, and
     * showAdOrOfflineFallback shows it only once isLoaded() reports true.
     */
    public PublisherInterstitialAd interstitialAd;
    /**
     * Full ad unit id as stored in LOCAL_ADVERTISEMENT_UNITS, or empty when the screen has no
     * entry. Analytics events send only the text after its last "/", so "a/b/c" is logged as "c".
     */
    public String currentAdId;
    /**
     * Sent as the "Activity" custom targeting value. When activityExtra is non-empty,
     * loadNewInterstitial sends "targeting:extra" instead, so "Lesson" with "5" becomes
     * "Lesson:5".
     */
    public String activityTargeting,activityExtra="";
    /**
     * Stays null when FirebaseAnalytics.getInstance throws in the constructor, which is why every
     * logging site checks it before use.
     */
    public FirebaseAnalytics analytics;
    /**
     * Used for preferences, private files and database reads. The offline fallback also takes the
     * application context from it when scheduling its launcher.
     */
    public Context context;

    /**
     * Builds the interstitial for the screen named adName. It looks up the unit id, stores the two
     * targeting strings, obtains analytics and installs an AdStateListener that is handed this
     * instance.
     */
    public CAAdUtility(Context context, String adName, String logExtraObject, String logExtras){
        interstitialAd = new PublisherInterstitialAd(context);
        // Gives an empty string when LOCAL_ADVERTISEMENT_UNITS has no entry for adName, and that
        // empty string is then set as the unit id.
        String currentId=  getAdId(context,adName);
        activityTargeting = logExtraObject;
        activityExtra = logExtras;
        interstitialAd.setAdUnitId(currentId);
        currentAdId = currentId;
        // to log ads,
        CommonHelpers.logDebugTwoStrings("currentAds: ",currentAdId,"AdsRevamped");

        this.context = context;
        // A failure here is swallowed and only printed in debug mode, so construction still
        // succeeds with analytics left null.
        try {
            analytics = FirebaseAnalytics.getInstance(context);
        }catch (Exception e){
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        // This listener stays in place until loadNewInterstitial actually places a network
        // request, which installs its own analytics listener in its place.
        interstitialAd.setAdListener(new AdStateListener(this));
    }

    /**
     * Returns true when any first-three argument has reached its partner among the last three,
     * pairing them in order. Callers pass the local counts first and the ad's max_count fields
     * last. For example, a local daily count of 3 against max_count_daily 3 is exhausted, while 2
     * against 3 is not. Missing local counts arrive as -5, so they only exhaust an ad whose
     * matching max is -5 or lower.
     */
    public static boolean isAdExhausted(int case_daily_max_count, int case_weekly__max_count, int case_lifetime_max_count, int case_external_daily_max, int case_external_weekly_max, int case_external_total_max) {
        Log.d("Frequency", case_daily_max_count+" ; "+case_weekly__max_count+" ; "+case_lifetime_max_count+" ; "+case_external_daily_max+" ; "+case_external_weekly_max+" ; "+case_external_total_max);

        //Checking whether ad is exhausted or not
        if (case_daily_max_count >= case_external_daily_max ||
                case_weekly__max_count >= case_external_weekly_max ||
                case_lifetime_max_count >= case_external_total_max) {
            return true;
        }
        return false;
    }
    /**
     * Exact, case-sensitive match against the constant names of UserEarning.EarnedVia. Callers use
     * it to filter names before EarnedVia.valueOf, which would throw on an unknown name.
     */
    public static boolean contains(String name) {
        for (UserEarning.EarnedVia c : UserEarning.EarnedVia.values()) {
            if (c.name().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps only the entries of a JSON array of "name:weight" strings whose name is an EarnedVia
     * constant. The name is the text before the first colon, trimmed. For ["A:2", "B:1"] where
     * only A is a constant, the result is ["A:2"]. Null, empty or unparsable input returns "[]",
     * which isTaskEnabled compares against literally.
     */
    public static String preprocessEarnedViasForInvalid(String activityInfoStrOld) {

        JSONArray jsonArr = new JSONArray();
        Log.d("INEV", "old ");
        JSONArray newArr = new JSONArray();
        if (!TextUtils.isEmpty(activityInfoStrOld)) {
            try {
                jsonArr = new JSONArray(activityInfoStrOld);
                for (int i = 0; i < jsonArr.length(); i++) {
                    String json = jsonArr.getString(i);
                    // An entry with no colon uses the whole trimmed string as its name.
                    String actVia = json.split(":")[0].trim();
                    if (contains(actVia)) {
                        newArr.put(json);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("INEV", "newArr is "+newArr);

        String newStr = newArr.toString();
        return newStr;
    }

    /**
     * Decides whether an ad's enablingActivity list allows it. It returns true as soon as a
     * surviving entry's getUserEarningCoins result differs from -1; for each entry the name is
     * mapped to EarnedVia and the weight is parsed as an int. An entry with no colon, or with a
     * non-integer weight, throws inside the try. That ends the scan with false, even if later
     * entries would have passed.
     */
    public static boolean isTaskEnabled( final Context context, String activityInfoStrold) {
        // A fresh DatabaseInterface is built on each call, and both selectors call this once per
        // candidate ad.
        DatabaseInterface mDb = new DatabaseInterface(context);
        JSONArray jsonArr = null;
        Log.d("INEV", "activityInfoStrold is " + activityInfoStrold);
        new JSONArray();
        String activityInfoStr = preprocessEarnedViasForInvalid(activityInfoStrold);
        Log.d("INEV", "activityInfoStr is " + activityInfoStr);
        // Compares against the exact text JSONArray.toString produces for an empty array.
        if (!activityInfoStr.equals("[]")) {
            try {
                jsonArr = new JSONArray(activityInfoStr);
                for (int i = 0; i < jsonArr.length(); i++) {
                    String json = jsonArr.getString(i);
                    String actVia = json.split(":")[0].trim();
                    // Only the text between the first and second colon is used as the weight, so
                    // "A:3" gives 3.
                    String actViaWeight = json.split(":")[1].trim();
                    Log.d("OfflineAdsServer", "Inside isTaskEnabled : " + actVia + " ; " + actViaWeight);
                    UserEarning.EarnedVia vi = UserEarning.EarnedVia.valueOf(actVia);
                    int coins = mDb.getUserEarningCoins(UserEarning.getUserId(context), vi, Integer.valueOf(actViaWeight).intValue());
                    Log.d("OfflineAdsServer", "earned isTaskEnabled is  " + coins);

                    // The first entry whose lookup is not -1 decides the result, and later entries
                    // are not checked.
                    if (coins != -1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            // No valid activities left: enabled only when none were listed at all
            return activityInfoStrold.equals("[]");
        }
    }

    /**
     * Decides whether a kill_upon disablingActivity list disables an ad. It uses the same
     * filtering and lookup as isTaskEnabled, returning true once any entry's getUserEarningCoins
     * result differs from -1. Unlike isTaskEnabled, a list that is empty, or that empties out
     * after filtering, yields false, so the ad stays enabled.
     */
    public static boolean isTaskCompleted( final Context context, String activityInfoStr) {
        DatabaseInterface mDb = new DatabaseInterface(context);
        JSONArray jsonArr = null;
        Log.d("INEV", "1: " + activityInfoStr);
        new JSONArray();
        // Rebinds the parameter to the filtered array text. From here on it is never empty and is
        // at least "[]", so the loop below simply runs zero times for an empty list.
        activityInfoStr = preprocessEarnedViasForInvalid(activityInfoStr);
        Log.d("INEV", "2: " + activityInfoStr);
        if (!TextUtils.isEmpty(activityInfoStr) && !TextUtils.isEmpty("[]")) {
            try {
                jsonArr = new JSONArray(activityInfoStr);
                for (int i = 0; i < jsonArr.length(); i++) {
                    String json = jsonArr.getString(i);
                    String actVia = json.split(":")[0].trim();
                    String actViaWeight = json.split(":")[1].trim();
                    Log.d("OfflineAdsServer", "Inside isTaskCompleted : " + actVia + " ; " + actViaWeight);

                    UserEarning.EarnedVia vi = UserEarning.EarnedVia.valueOf(actVia);
                    int coins = mDb.getUserEarningCoins(UserEarning.getUserId(context), vi, Integer.valueOf(actViaWeight).intValue());
                    Log.d("OfflineAdsServer", "earned Coins is  " + coins);

                    // Entries are checked in array order, and the first result other than -1 ends
                    // the scan.
                    if (coins != -1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A malformed entry, such as one with no colon or a non-integer weight, lands
                // here, and the method falls through to false.
                e.printStackTrace();
            }
        }
       return false;

    }

    /**
     * Dates are yyyyMMdd integers compared with today's date in GMT, so the window is inclusive at
     * both ends: a day equal to the start or end value is not expired. If either bound is 0, as
     * when startDate or endDate is missing, the check is skipped and the method returns false.
     */
    public static boolean checkIfAdExpired(int case_event_start_date, int case_event_end_date) {
        if (case_event_end_date != 0 && case_event_start_date != 0) {
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Using GMT makes the day boundary the same on every device, whatever its local time
            // zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String currTimeString = sdf.format(new Timestamp(currentTime));
            // An eight-digit yyyyMMdd value fits in an int, and for this format numeric order
            // matches calendar order.
            int currTimeInt = Integer.valueOf(currTimeString);

            Log.d("ExpiryDateNativeAds", "currTimeInt is "+currTimeInt+" ; "+case_event_end_date+" ; "+case_event_start_date);
            if (currTimeInt > case_event_end_date || currTimeInt < case_event_start_date) {
                return true;
            }
        }

        return false;

    }

    /**
     * Picks a brand ad key from keys and returns the winning key, or "" when none qualifies. Each
     * ad is stored as the object "brandAdFile_" + key and is scored with the same rules as
     * findBestOfflineAd. Fields are read with the lenient opt getters: a missing max_count field
     * becomes 0, a missing disableAd becomes false and a missing PreferencesNeeded becomes an
     * empty object.
     */
    public static String getCurrentBrandAdId(Context context, JSONArray keys) {
        Log.d("AdTesting", " getCurrentBrandAdId wordArry = " + keys);
        // count holds the current winner's local daily count and priority holds its Priority.
        // Starting priority at -999 lets the first ad that passes win, unless its Priority is
        // below that.
        int count = 0;
        int priority = -999;
        String id = "";
        if (keys.length() > 0) {
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.optString(i);
                if (key.length() > 0) {
                    try {
                        String brandFileName = "brandAdFile_";
                        // The cast expects the stored object to be a String. A value of another
                        // type throws ClassCastException, which the general handler below catches,
                        // and the key is skipped.
                        String brandAd = (String) CAUtility.getObject(context, (brandFileName + key));
                        JSONObject brandAdObj = new JSONObject(brandAd);

                        JSONObject preferences = new JSONObject();
                        if (brandAdObj.has("PreferencesNeeded"))
                            preferences = brandAdObj.optJSONObject("PreferencesNeeded");

                        String priorityAd = brandAdObj.optString("Priority");
                        // An absent kill_upon becomes "{}", so no disabling check runs.
                        String kill_upon = brandAdObj.optString("kill_upon", "{}");
                        JSONObject kill_uponObj;
                        boolean isDisabledByActivity = false;
                        boolean disableAd = false;
                        boolean isEnablingActivity = false;
                        String enablingActivity = brandAdObj.optString("enablingActivity", "[]");
                        // A missing enablingActivity defaults to "[]", which isTaskEnabled treats
                        // as enabled.
                        isEnablingActivity = isTaskEnabled(context, enablingActivity);
                        Log.d("OfflineAdsServer", "isEnablingActivity is  " + isEnablingActivity);


                        kill_uponObj = new JSONObject(kill_upon);
                        if (kill_uponObj.has("disablingActivity")) {
                            String disablingActivity = kill_uponObj.optString("disablingActivity");
                            isDisabledByActivity = isTaskCompleted(context, disablingActivity);
                        }
                        Log.d("OfflineAdsServer", "isDisabledByActivity is  " + isDisabledByActivity);

                        disableAd = brandAdObj.optBoolean("disableAd");

                        Log.d("OfflineAdsServer", "disableAd is " + disableAd + " ; " + isDisabledByActivity);


                        int case_daily_max_count = brandAdObj.optInt("max_count_daily");
                        int case_weekly__max_count = brandAdObj.optInt("max_count_weekly");
                        int case_lifetime_max_count = brandAdObj.optInt("max_count_overall");

                        // Absent local counts default to -5, which never reaches a max_count of 0
                        // or more, so these counts alone never mark such an ad exhausted.
                        int case_external_daily_max = brandAdObj.optInt("local_daily_max_count", -5);
                        int case_external_weekly_max = brandAdObj.optInt("local_weekly_max_count", -5);
                        int case_external_total_max = brandAdObj.optInt("local_overall_max_count", -5);

                        // The local counts are the values checked and the max_count fields are the
                        // limits, matching the comparison order inside isAdExhausted.
                        boolean isAdExhausted = isAdExhausted(case_external_daily_max, case_external_weekly_max, case_external_total_max, case_daily_max_count,
                                case_weekly__max_count, case_lifetime_max_count);

                        boolean isTopImage = isTopImageAvailable(context, brandAdObj);

                        // Missing startDate or endDate becomes 0, which turns the date check off
                        // entirely.
                        int case_event_end_date = brandAdObj.optInt("endDate", 0);
                        boolean isAdExpired = checkIfAdExpired(brandAdObj.optInt("startDate", 0), case_event_end_date);

                        Log.d("OfflineAdsServer", "isAdExpired is " + isAdExpired + " ; " + isTopImage + " ; " + isAdExhausted);

                        // A missing or non-numeric Priority (optString gives "") throws
                        // NumberFormatException. The general handler catches it, so the ad is
                        // never ranked.
                        int prior = Integer.valueOf(priorityAd);
                        // Snapshot of the best candidate from before this ad, used to undo this
                        // ad's updates when one of its preferences fails.
                        String prevId = id;
                        int prevPriority = priority, prevCount = count;
                        // Each preference maps a preference key to an object with value and
                        // defaultValue. The stored preference, read with defaultValue as its
                        // fallback, must equal value, and the JSON type of value picks the branch.
                        Iterator it = preferences.keys();
                        while (it.hasNext()) {
                            String preferenceKey = (String) it.next();
                            JSONObject subPref = preferences.optJSONObject(preferenceKey);

                            // The String comparison lowercases both sides, so a stored "Yes"
                            // matches a required "yes".
                            if (subPref.get("value") instanceof String) {
                                String prefValueStr = subPref.optString("value").toLowerCase();
                                String prefStr = Preferences.get(context, preferenceKey, subPref.optString("defaultValue"));
                                // Accepting needs prior >= priority: a higher Priority always
                                // takes over, while an equal one wins only with a smaller local
                                // daily count. Example: the winner has Priority 5 and count 3. An
                                // ad with Priority 5 and count 1 replaces it, one with Priority 5
                                // and count 3 does not, and one with Priority 7 replaces it
                                // whatever its count.
                                if (prefStr.toLowerCase().equals(prefValueStr) && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    // Later matching preferences of the same ad reach this branch
                                    // with identical numbers, so the selection they made stays
                                    // unchanged.
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);
                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }

                                } else {
                                    // A failing preference or gate puts back the best ad found
                                    // before this one and stops checking this ad's remaining
                                    // preferences.
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else if (subPref.opt("value") instanceof Integer) {
                                int prefValueStr = subPref.optInt("value");
                                // The stored int preference is read with defaultValue as its
                                // fallback and compared exactly.
                                int prefStr = Preferences.get(context, preferenceKey, subPref.optInt("defaultValue"));
                                if (prefStr == prefValueStr && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);

                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }
                                    Log.d("Offnew", " 3 ");
                                    Log.d("Offnew", "Val : " + prefValueStr + " ; ");
                                } else {
                                    Log.d("Offnew", " 4 ");
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else if (subPref.opt("value") instanceof Long) {
                                long prefValueLong = subPref.optLong("value");

                                if (Preferences.get(context, preferenceKey, subPref.optLong("defaultValue")) == prefValueLong && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);

                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }
                                    Log.d("Offnew", " 5 ");
                                    Log.d("Offnew", "Val : " + prefValueLong + " ; ");
                                } else {
                                    Log.d("Offnew", " 6 ");
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else if (subPref.opt("value") instanceof Boolean) {
                                boolean prefValueStr = subPref.optBoolean("value");
                                // The stored boolean preference must equal value exactly, with
                                // defaultValue used when the preference is unset.
                                boolean prefStr = Preferences.get(context, preferenceKey, subPref.optBoolean("defaultValue"));

                                if (prefStr == prefValueStr && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);
                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }
                                    Log.d("Offnew", " 7 ");
                                    Log.d("Offnew", "Val : " + prefValueStr + " ; ");
                                } else {
                                    Log.d("Offnew", " 8 ");
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else {
                                Log.d("Offnew", "ESEEE");
                            }

                        }
                        // With no preferences at all, the same gates and ranking apply directly.
                        if (preferences.length() <= 0) {
                            Log.d("ShuffleNAtiveAds", "length<=0 : " + prior + " ; " + priority + " ; " + isAdExhausted + " ; " + disableAd + " ; " + isAdExpired + " ; " + isTopImage + " ; " + isDisabledByActivity + " ; " + isEnablingActivity);
                            if (prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                if (prior == priority) {
                                    Log.d("ShuffleNAtiveAds", "ekjdjeks count: " + case_external_daily_max + " ; " + count);

                                    if (case_external_daily_max < count) {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }
                                } else {
                                    count = case_external_daily_max;
                                    priority = prior;
                                    id = key;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Any parsing failure while scoring one key skips the rest of that key and
                        // moves on to the next.
                        CAUtility.printStackTrace(e);
                    } catch (Exception e) {
                        CAUtility.printStackTrace(e);
                    }

                }

            }
        }
        CommonHelpers.logDebugTwoStrings("id is ", id, "launcherBranding");
        return id;
    }




    /**
     * Returns the ad unit id stored for adName in the LOCAL_ADVERTISEMENT_UNITS preference, which
     * holds a JSON object keyed by screen name. A missing key is printed and gives "".
     */
    public static String getAdId (Context context, String adName){
        JSONObject adUnitsObject = null;
        String currentAdKey = "";
        try {
            // The preference defaults to "{}", so an unset value parses to an empty object instead
            // of failing.
            adUnitsObject = new JSONObject(Preferences.get(context, "LOCAL_ADVERTISEMENT_UNITS", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            currentAdKey = adUnitsObject.getString(adName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("AdsRevamped", "screenName is "+adName +" adString is "+currentAdKey);

        return currentAdKey;
    }

    /**
     * Reads a file from the app's private files directory as UTF-8 and joins its lines with no
     * separator, so text spread over several lines becomes one string. A missing file throws
     * FileNotFoundException, which findBestOfflineAd catches as an IOException and uses to skip
     * the ad.
     */
    public static String readFile(Context context, String adId) throws IOException {
        String buf;
        InputStream inputStream = context.openFileInput(adId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder builder = new StringBuilder();
        while ((buf = reader.readLine()) != null) {
            builder.append(buf);
        }
        // Closing the reader also closes the wrapped stream, so closing the stream again
        // afterwards has no further effect.
        reader.close();
        inputStream.close();
        return builder.toString();
    }

    /**
     * Returns false only when a TopImage path is read and the file under filesDir +
     * RESOURCES_BASE_PATH + "English-App/OfflineAds/images/" is missing or cannot be decoded. An
     * ad counts as having its image when it has no TopImage or when the lookup throws
     * JSONException.
     */
    public static boolean isTopImageAvailable(Context con, JSONObject jsonObject) {
        try {
            String path;
            String basePath = Defaults.RESOURCES_BASE_PATH + "English-App/OfflineAds/";
            if (jsonObject.has("TopImage")) {
                JSONObject img = jsonObject.getJSONObject("TopImage");
                if (img.has("Path")) {
                    path = img.getString("Path");
                    // The files directory and basePath are joined with no separator added, so any
                    // slash between them must come from RESOURCES_BASE_PATH.
                    String saveOath = con.getFilesDir() + basePath + "images/" + path;
                    Log.d("OfflineAdsServer", "saveOath is " + saveOath);

                    if (CAUtility.getBitmap(saveOath, null, -1, -1) == null) {
                        Log.d("OfflineAdsServer", "Not ex");
                        return false;
                    }
                    Log.d("OfflineAdsServer", " OK Exists");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Log.d("OfflineAdsServer", jsonObject + " ; " + true);

        return true;
    }


    /**
     * Meant to run on the main thread through showAd. For a user who is neither IS_PREMIUM nor
     * AD_FREE_USER, it shows the loaded interstitial if there is one. Otherwise it picks the best
     * offline ad listed in OFFLINE_AD_IDS and schedules its launcher. Premium or ad-free users see
     * nothing on either path.
     */
    public final void showAdOrOfflineFallback ()  {
        if (interstitialAd != null && interstitialAd.isLoaded() && !Preferences.get(context, "IS_PREMIUM", false) && !Preferences.get(context, "AD_FREE_USER", false)) {
            try {
                // The analytics step has its own catch, so a logging failure cannot stop the
                // show() call below.
                if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                    Log.d("ITOF", "adShowed");

                    Bundle params = new Bundle();
                    // Splitting on "/" and taking the last piece gives the short unit name, and an
                    // id with no slash is used whole.
                    String[] splitKey = currentAdId.split("[/]");

                    String currentAdKey = splitKey[splitKey.length - 1];

                    params.putString("ad_id", currentAdKey);
                    if (analytics != null) {
                        analytics.setUserProperty("ad_id", currentAdKey);
                        analytics.logEvent("AdShowed", params);
                    }
                }
            } catch (Exception e) {

            }

            // Reached only after isLoaded() returned true, so show() is never called before a load
            // completes.
            interstitialAd.show();
        } else if (!Preferences.get(context, "IS_PREMIUM", false) && !Preferences.get(context, "AD_FREE_USER", false)) {
            // This path runs whenever no network ad is loaded, including when loadNewInterstitial
            // skipped the request because an offline ad had a positive priority.
            Log.d("ITOF", "priority>0");
            String adAr = Preferences.get(context.getApplicationContext(), "OFFLINE_AD_IDS", "");
            // OFFLINE_AD_IDS is a comma-separated key list. An empty preference splits to one
            // empty key, which findBestOfflineAd skips, so the result is an empty id.
            String[] keys = adAr.split("[,]");
            JSONObject obObj=    findBestOfflineAd(keys);
            Log.d("ITOF", " 3414 currIdObj is "+obObj);
            String id = obObj.optString("id");
            Context appContext = context.getApplicationContext();
            // The id is stored even when empty, replacing any earlier one, before the launcher is
            // scheduled.
            Preferences.put(context, "CURRENT_OFFLINE_ADS_ID", id);

            if (!TextUtils.isEmpty(id)) {
                // Runs only when an offline ad qualified. OffLineAdsLauncher is posted on the main
                // looper 500 ms later, with this instance and the application context.
                new Handler(Looper.getMainLooper()).postDelayed(new OffLineAdsLauncher(this,appContext), 500);
            }
        }
    }


    public boolean isLoaded(){
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Builds a targeted ad request and loads the interstitial, unless an offline ad with a
     * positive Priority qualifies, in which case no request is placed. When it does load, it also
     * installs a listener that logs each request outcome to analytics.
     */
    public void loadNewInterstitial(){

        String userLang = Defaults.getInstance(CAApplication.getApplication()).fromLanguage;
        String resetDeviceid = Preferences.get(CAApplication.getApplication(), "RESETABLE_DEVICE_ID", "");
        Log.d("DFPnew", "Inside loadNewInterstitial: " + userLang + " ; " + resetDeviceid);


        String gender = "Male";
        String cachedAvatars = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "");
        // The male avatar marker wins when both markers appear. With neither, gender is chosen at
        // random: nextInt(100) values 0 to 49 give Male and 50 to 99 give Female, an even split.
        if (cachedAvatars.contains("avatar_m")) {
            gender = "Male";
        } else if (cachedAvatars.contains("avatar_f")) {
            gender = "Female";
        } else {
            Random random = new Random();
            int randomNumber = random.nextInt(100);
            if (randomNumber >= 50) {
                gender = "Female";
            } else {
                gender = "Male";
            }
        }
        String whyLearn = Preferences.get(CAApplication.getApplication(), "WHY_LEARN_ENGLISH_COMPLETE_REASON", "");
        CommonHelpers.logDebugTwoStrings("whyLearn: ",whyLearn,"ExtraParams");
        if (!TextUtils.isEmpty(activityExtra) ) {

            activityTargeting = activityTargeting+":"+activityExtra;

        }

        // The two builders differ only in the setGender constant. The male request is built first
        // and replaced below when gender is Female. Both send the same custom targeting keys,
        // including the raw avatar string and the resettable device id.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .setGender(PublisherAdRequest.GENDER_MALE)
                .addTestDevice("573E29F543D5FBE8C38F6CBA3F76EDEF")
                .addTestDevice("225D4DF22CA4879234CD98DA2A634753")
                .addTestDevice("DBDD6E57697F0EF2A042C476E26CFBD0")
                .addTestDevice("EF3CAECFC28607F8017307B6E7D87575")
                .addCustomTargeting("User_Lang", userLang)
                .addCustomTargeting("idtype", "adid")
                .addCustomTargeting("User_Gender", gender)
                .addCustomTargeting("rdid", resetDeviceid)
                .addCustomTargeting("Activity", activityTargeting)
                .addCustomTargeting("Why_Learn_English", whyLearn)
                .addCustomTargeting("Avatar", cachedAvatars)
                .build();
        if (gender.equals("Female")) {
            adRequest = new PublisherAdRequest.Builder()
                    .setGender(PublisherAdRequest.GENDER_FEMALE)
                    .addTestDevice("573E29F543D5FBE8C38F6CBA3F76EDEF")
                    .addTestDevice("225D4DF22CA4879234CD98DA2A634753")
                    .addTestDevice("DBDD6E57697F0EF2A042C476E26CFBD0")
                    .addTestDevice("EF3CAECFC28607F8017307B6E7D87575")
                    .addCustomTargeting("User_Lang", userLang)
                    .addCustomTargeting("User_Gender", gender)
                    .addCustomTargeting("idtype", "adid")
                    .addCustomTargeting("rdid", resetDeviceid)
                    .addCustomTargeting("Activity", activityTargeting)
                    .addCustomTargeting("Why_Learn_English", whyLearn)
                    .addCustomTargeting("Avatar", cachedAvatars)
                    .build();
        }

        try {
            if (!Preferences.get(context, "IS_PREMIUM", false) && !Preferences.get(context, "AD_FREE_USER", false)) {


                String adAr = Preferences.get(context.getApplicationContext(), "OFFLINE_AD_IDS", "");
                String[] keys = adAr.split("[,]");


                // Starts empty, so if findBestOfflineAd throws there is no id and no Priority,
                // which reads as priority 0 below and still loads the network ad.
                JSONObject currIdObj = new JSONObject();
                try {
                     currIdObj = findBestOfflineAd(keys);
                }
                catch (Exception e)
                {

                }
                Log.d("ITOF", " 1 currIdObj is "+currIdObj);

                String id = currIdObj.optString("id");
                int priority = 0;
                // findBestOfflineAd writes Priority as an int; getString returns its text, which
                // is parsed back here. When no offline ad qualifies, the value is -999.
                if (currIdObj.has("Priority")) priority = Integer.valueOf(currIdObj.getString("Priority"));

                // Only a positive offline priority holds back the network ad. -999 (none found) or
                // 0 still places the request, while 3 skips it.
                if (priority <= 0) {
                    Log.d("ITOF", "priority<=0");
                    interstitialAd.loadAd(adRequest);
                    Log.d("ITOF", "load k baad currentAdKey is " + currentAdId);

                    try {
                        // The analytics event is sent only after loadAd has been called, so
                        // AdRequestPlaced marks a request actually placed.
                        if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {

                            Bundle params = new Bundle();
                            String[] splitKey = 	currentAdId.split("[/]");

                            String currentAdKey = splitKey[splitKey.length-1];
                            Log.d("ITOF", "2 currentAdKey is "+currentAdKey);

                            params.putString("ad_id", currentAdKey);
                            if(analytics != null){
                                analytics.setUserProperty("ad_id", currentAdKey);
                                analytics.logEvent("AdRequestPlaced", params);
                            }
                        }
                    } catch (Exception e) {

                    }

                    // setAdListener keeps a single listener, so this replaces the AdStateListener
                    // from the constructor for every later callback on this interstitial.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.d("BufferAds", "onAdFailedToLoad");
                            try {
                                // Only the no-fill, internal, invalid-request and network error
                                // codes produce an event, each under its own name. Any other code
                                // is only written to Logcat.
                                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                                    if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                                        Bundle params = new Bundle();
                                        String[] splitKey = currentAdId.split("[/]");

                                        String currentAdKey = splitKey[splitKey.length - 1];

                                        params.putString("ad_id", currentAdKey);
                                        if (analytics != null) {
                                            analytics.setUserProperty("ad_id", currentAdKey);
                                            analytics.logEvent("AdRequestNotFilled", params);
                                        }
                                    }
                                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                                    if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                                        Bundle params = new Bundle();
                                        String[] splitKey = currentAdId.split("[/]");

                                        String currentAdKey = splitKey[splitKey.length - 1];

                                        params.putString("ad_id", currentAdKey);
                                        if (analytics != null) {
                                            analytics.setUserProperty("ad_id", currentAdKey);
                                            analytics.logEvent("AdRequestNotMet_InternalError", params);
                                        }
                                    }
                                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                    if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                                        Bundle params = new Bundle();
                                        String[] splitKey = currentAdId.split("[/]");

                                        String currentAdKey = splitKey[splitKey.length - 1];

                                        params.putString("ad_id", currentAdKey);
                                        if (analytics != null) {
                                            analytics.setUserProperty("ad_id", currentAdKey);
                                            analytics.logEvent("AdRequestNotMet_InvalidRequst", params);
                                        }
                                    }
                                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                                    if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                                        Bundle params = new Bundle();
                                        String[] splitKey = currentAdId.split("[/]");

                                        String currentAdKey = splitKey[splitKey.length - 1];

                                        params.putString("ad_id", currentAdKey);
                                        if (analytics != null) {
                                            analytics.setUserProperty("ad_id", currentAdKey);
                                            analytics.logEvent("AdRequestNotMet_NetworkError", params);
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onAdLoaded() {
                            // AdRequestMet is logged when the load succeeds, which is also when
                            // isLoaded() starts returning true for showAdOrOfflineFallback.
                            super.onAdLoaded();
                            try {
                                if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                                    Bundle params = new Bundle();
                                    String[] splitKey = currentAdId.split("[/]");

                                    String currentAdKey = splitKey[splitKey.length - 1];

                                    params.putString("ad_id", currentAdKey);
                                    if (analytics != null) {
                                        analytics.setUserProperty("ad_id", currentAdKey);
                                        analytics.logEvent("AdRequestMet", params);
                                    }
                                }
                            } catch (Exception e) {

                            }

                            Log.d("BufferAds", "onAdLoaded");

                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            try {
                                if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                                    Bundle params = new Bundle();
                                    String[] splitKey = currentAdId.split("[/]");

                                    String currentAdKey = splitKey[splitKey.length - 1];

                                    params.putString("ad_id", currentAdKey);
                                    if (analytics != null) {
                                        analytics.setUserProperty("ad_id", currentAdKey);
                                        analytics.logEvent("AdOpened", params);
                                    }
                                }
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            try {
                                if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {

                                    Bundle params = new Bundle();
                                    String[] splitKey = currentAdId.split("[/]");

                                    String currentAdKey = splitKey[splitKey.length - 1];

                                    params.putString("ad_id", currentAdKey);

                                    // Unlike the other events, AdLeftApplication also carries a
                                    // fixed "value" parameter of "4".
                                    params.putString("value","4");
                                    if (analytics != null) {
                                        analytics.setUserProperty("ad_id", currentAdKey);
                                        analytics.logEvent("AdLeftApplication", params);
                                    }
                                }
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            try {
                                if (Preferences.get(context, "SEND_AD_ANALYTICS", false)) {
                                    Bundle params = new Bundle();
                                    String[] splitKey = currentAdId.split("[/]");

                                    String currentAdKey = splitKey[splitKey.length - 1];

                                    params.putString("ad_id", currentAdKey);
                                    if (analytics != null) {
                                        analytics.setUserProperty("ad_id", currentAdKey);
                                        analytics.logEvent("AdClosed", params);
                                    }
                                }
                            } catch (Exception e) {

                            }

                        }
                    });

                }
            }
        }catch (Throwable t){
            // Any failure in building the request, selecting the offline ad, parsing Priority or
            // loading is swallowed here and printed only in debug mode.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }

    }

    /**
     * Posts showAdOrOfflineFallback to the main looper so callers on any thread can use it. If
     * posting itself throws, the method runs directly on the calling thread.
     */
    public void showAd (){

        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showAdOrOfflineFallback();
                }
            });
        }catch (Throwable t){
            showAdOrOfflineFallback();
        }


    }

    /**
     * Scores each key against its ad JSON, read from the private file "adFile" + key. It returns
     * {"id": winning key, "Priority": its priority}, or {"id": "", "Priority": -999} when none
     * qualifies. The ranking matches getCurrentBrandAdId, but fields are read with strict getters,
     * so an ad missing Priority, disableAd or any max_count field throws JSONException and is
     * skipped.
     */
    public final JSONObject findBestOfflineAd(String[] keys) {
        // count is the winner's local daily count and is used only to break ties between equal
        // priorities.
        int count = 0;
        int priority = -999;
        String id = "";
        if (keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (keys[i].length() > 0) {
                    try {
                        // A key with no file raises FileNotFoundException, which the IOException
                        // handler below catches.
                        String currAdObj = readFile(context,"adFile" + keys[i]);
                        JSONObject adsObj = new JSONObject(currAdObj);

                        JSONObject preferences = new JSONObject();
                        if (adsObj.has("PreferencesNeeded"))
                            preferences = adsObj.getJSONObject("PreferencesNeeded");

                        // Priority must be present, and getString also accepts a number, returning
                        // it as text for the parse further down.
                        String priorityAd = adsObj.getString("Priority");


                        String kill_upon = adsObj.optString("kill_upon", "{}");
                        JSONObject kill_uponObj;
                        boolean isDisabledByActivity = false;
                        boolean disableAd = false;
                        boolean isEnablingActivity = false;
                        // A missing enablingActivity defaults to "[]", which counts as enabled.
                        String enablingActivity = adsObj.optString("enablingActivity", "[]");
                        isEnablingActivity = isTaskEnabled(context, enablingActivity);
                        Log.d("OfflineAdsServer", "isEnablingActivity is  " + isEnablingActivity);
                        kill_uponObj = new JSONObject(kill_upon);
                        if (kill_uponObj.has("disablingActivity")) {
                            String disablingActivity = kill_uponObj.getString("disablingActivity");
                            isDisabledByActivity = isTaskCompleted(context, disablingActivity);
                        }
                        Log.d("OfflineAdsServer", "isDisabledByActivity is  " + isDisabledByActivity);

                        disableAd = adsObj.getBoolean("disableAd");

                        Log.d("OfflineAdsServer", "disableAd is " + disableAd + " ; " + isDisabledByActivity);


                        // Unlike the brand path, a missing max_count field throws here instead of
                        // defaulting to 0.
                        int case_daily_max_count = adsObj.getInt("max_count_daily");
                        int case_weekly__max_count = adsObj.getInt("max_count_weekly");
                        int case_lifetime_max_count = adsObj.getInt("max_count_overall");
                        // Absent local counts default to -5, as in getCurrentBrandAdId, so they
                        // never reach a non-negative limit.
                        int case_external_daily_max = adsObj.optInt("local_daily_max_count", -5);

                        int case_external_weekly_max = adsObj.optInt("local_weekly_max_count", -5);
                        int case_external_total_max = adsObj.optInt("local_overall_max_count", -5);

                        boolean isAdExhausted = isAdExhausted(case_external_daily_max, case_external_weekly_max, case_external_total_max, case_daily_max_count,
                                case_weekly__max_count, case_lifetime_max_count);


                        boolean isTopImage = isTopImageAvailable(context, adsObj);

                        // A missing date bound becomes 0, and checkIfAdExpired then skips the
                        // window check.
                        int case_event_end_date = adsObj.optInt("endDate", 0);
                        boolean isAdExpired = checkIfAdExpired(adsObj.optInt("startDate", 0), case_event_end_date);

                        Log.d("OfflineAdsServer", "isAdExpired is " + isAdExpired + " ; " + isTopImage + " ; " + isAdExhausted);

                        // A non-numeric Priority throws NumberFormatException here, and the
                        // catch below skips this ad.
                        int prior = Integer.valueOf(priorityAd);
                        String prevId = id;
                        // Taken before the preferences are checked, so that a failing preference
                        // can undo any update this ad made to the winner.
                        int prevPriority = priority, prevCount = count;
                        Iterator it = preferences.keys();
                        while (it.hasNext()) {
                            String preferenceKey = (String) it.next();
                            // A preference entry that is not an object throws JSONException here,
                            // ending the scoring of this ad.
                            JSONObject subPref = preferences.getJSONObject(preferenceKey);

                            // Both value and defaultValue must be present, because the strict
                            // getters throw JSONException when either is missing.
                            if (subPref.get("value") instanceof String) {
                                String prefValueStr = subPref.getString("value").toLowerCase();
                                String prefStr = Preferences.get(context, preferenceKey, subPref.getString("defaultValue"));
                                // The same acceptance rule applies: a higher Priority replaces the
                                // winner, and an equal one does so only with a smaller local daily
                                // count.
                                if (prefStr.toLowerCase().equals(prefValueStr) && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);

                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }

                                } else {
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else if (subPref.get("value") instanceof Integer) {
                                int prefValueStr = subPref.getInt("value");
                                int prefStr = Preferences.get(context, preferenceKey, subPref.getInt("defaultValue"));
                                if (prefStr == prefValueStr && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);

                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }
                                    Log.d("Offnew", " 3 ");
                                    Log.d("Offnew", "Val : " + prefValueStr + " ; ");
                                } else {
                                    Log.d("Offnew", " 4 ");
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else if (subPref.get("value") instanceof Long) {
                                long prefValueLong = subPref.getLong("value");
                                // defaultValue is read as a long even if it was parsed as a
                                // smaller number, so it matches the long overload used for the
                                // stored preference.
                                Long prefValueLong1 = subPref.getLong("defaultValue");

                                if (Preferences.get(context, preferenceKey, prefValueLong1.longValue()) == prefValueLong && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);

                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }

                                    Log.d("Offnew", " 5 ");
                                    Log.d("Offnew", "Val : " + prefValueLong + " ; ");
                                } else {
                                    Log.d("Offnew", " 6 ");
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else if (subPref.get("value") instanceof Boolean) {
                                boolean prefValueStr = subPref.getBoolean("value");
                                // A missing or non-boolean defaultValue throws JSONException here,
                                // ending this ad's scoring.
                                boolean prefValue1 = subPref.getBoolean("defaultValue");
                                boolean prefStr = Preferences.get(context, preferenceKey, prefValue1);

                                if (prefStr == prefValueStr && prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                    if (prior == priority) {
                                        Log.d("ShuffleNAtiveAds", "1 count: " + case_external_daily_max + " ; " + count);

                                        if (case_external_daily_max < count) {
                                            count = case_external_daily_max;
                                            priority = prior;
                                            id = key;
                                        }
                                    } else {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }

                                    Log.d("Offnew", " 7 ");
                                    Log.d("Offnew", "Val : " + prefValueStr + " ; ");
                                } else {
                                    Log.d("Offnew", " 8 ");
                                    id = prevId;
                                    priority = prevPriority;
                                    count = prevCount;
                                    break;
                                }
                            } else {
                                Log.d("Offnew", "ESEEE");
                            }
                        }
                        // Ads without preferences are ranked here by the gates and priority alone.
                        if (preferences.length() <= 0) {
                            Log.d("ShuffleNAtiveAds", "length<=0 : " + prior + " ; " + priority + " ; " + isAdExhausted + " ; " + disableAd + " ; " + isAdExpired + " ; " + isTopImage + " ; " + isDisabledByActivity + " ; " + isEnablingActivity);
                            if (prior >= priority && !isAdExhausted && !disableAd && !isAdExpired && isTopImage && !isDisabledByActivity && isEnablingActivity) {
                                if (prior == priority) {
                                    Log.d("ShuffleNAtiveAds", "ekjdjeks count: " + case_external_daily_max + " ; " + count);

                                    if (case_external_daily_max < count) {
                                        count = case_external_daily_max;
                                        priority = prior;
                                        id = key;
                                    }
                                } else {
                                    count = case_external_daily_max;
                                    priority = prior;
                                    id = key;
                                }
                            }
                        }
                    } catch (IOException e) {
                        // A missing or unreadable file skips this key and keeps the current
                        // winner.
                        CAUtility.printStackTrace(e);
                    } catch (JSONException | NumberFormatException e) {
                        // Malformed JSON, missing required fields and a non-numeric Priority all
                        // skip this key. Other runtime exceptions are not caught here and
                        // propagate to the caller.
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        }
        Log.d("Offnew", "id is " + id + " prio: " + priority);
        // Priority is stored as an int; loadNewInterstitial reads it back through getString and
        // Integer.valueOf.
        JSONObject onObj = new JSONObject();
        try {
            onObj.put("id", id);
            onObj.put("Priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return onObj;
    }

}
