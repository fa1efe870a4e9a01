/*
 * Chooses which locally stored native ad set to show for a lesson level, and records when those
 * ads are shown or clicked. getAdSetIdForTheLesson reads each candidate set's JSON file and drops
 * sets that fail any of these checks: level rules (isShownAtLevel), expiry (isExpiredDate), show
 * caps, a disable flag, image readiness (areAdImagesReady) and stored preference matches. It then
 * picks among the rest by priority and daily count. A click goes through onTextViewClicked, which
 * reports it, may flag the ad as disabled and writes its JSON back with saveJsonToFile before
 * opening the link. Show and click events go to Firebase Analytics, a separate analytics helper
 * and, on a background thread, the server, which queues failed or offline sends for later sync.
 */
package com.SyleNex.admobs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.server.SyncService;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Stateless helpers: every method is static and shares nothing but the app's files and
 * preferences.
 */
public class CANativeAdUtility {

    /**
     * Returns true only if every image an ad set refers to is already on disk and uses a
     * recognised scale type. Entries without an "image" object, or whose image has no "path", are
     * skipped rather than failing the check, so an empty "adDetails" array yields true.
     */
    public static boolean areAdImagesReady(Context context2, JSONObject jsonObj) {
        String saveOath;
        JSONArray adDEtailsArr = new JSONArray();
        try {
            // "adDetails" is stored as a JSON string, not a nested array, so it is parsed a second
            // time here; a missing key or bad JSON lands in the JSONException catch and returns
            // false.
            adDEtailsArr = new JSONArray(jsonObj.getString("adDetails"));
            Log.d("DEbugADs", "adDEtailsArr is " + adDEtailsArr);
            for (int i = 0; i < adDEtailsArr.length(); i++) {
                JSONObject adDtl = adDEtailsArr.getJSONObject(i);
                if (adDtl.has("image")) {
                    JSONObject imgJsonObj = adDtl.getJSONObject("image");
                    if (imgJsonObj.has("path")) {
                        String displayType = imgJsonObj.optString("type");
                        // The accepted values match the names of Android's ImageView scale types;
                        // any other value, including an empty or missing "type", rejects the whole
                        // set.
                        if (displayType.equals("FIT_XY") || displayType.equals("FIT_CENTER") || displayType.equals("CENTER") || displayType.equals("CENTER_CROP") || displayType.equals("CENTER_INSIDE") || displayType.equals("FIT_END") || displayType.equals("FIT_START")) {
                            Log.d("DEbugADs", "ewd");
                            // Image paths are relative to the app's private files directory under
                            // NativeAds/images, so the ad JSON must carry only the file name or
                            // subpath.
                            saveOath = context2.getFilesDir() + "/NativeAds/images/" + imgJsonObj.getString("path");
                            Log.d("DEbugADs", "saveOath is " + saveOath);
                            // A bitmap that cannot be decoded counts the same as a missing file.
                            // The -1 sizes are passed through to the helper unchanged.
                            if (CAUtility.getBitmap(saveOath, null, -1, -1) == null) {
                                Log.d("DEbugADs", "Not ex");
                                return false;
                            }
                            Log.d("DEbugADs", "Exists");
                        } else {
                            Log.d("DEbugADs", "euuwy");
                            // An image with a path but an unknown type rejects the set, even when
                            // the file exists.
                            return false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Returns the id of the ad set to show at lesson level lNum, or the string "-999" when the
     * user is ad-free or no set qualifies. Callers must treat "-999" as no ad. Each id in
     * adSetIdArr names a file "adSetsFile" + id that is read through CAUtility.readFileForName.
     */
    public static String getAdSetIdForTheLesson(
            Context context, String adSetIdArr[], int lNum) {

        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("length is "), adSetIdArr.length, "AdFreeHandled");
        // An empty id list is reported to analytics but not returned early. The premium check
        // below still runs, and the loop then does nothing, so "-999" is returned.
        if (adSetIdArr.length == 0) {
            FirebaseAnalytics mFirebaseAnalytics =
                    FirebaseAnalytics.getInstance(context);
            if (mFirebaseAnalytics != null) {
                String userId = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle bundle = new Bundle();
                bundle.putString("helloCode", userId);
                mFirebaseAnalytics.logEvent("customAds_NoAdFile", bundle);
            }
        }

        // Premium or ad-free users get "-999" before any ad file is read, so neither analytics
        // event about missing ads is logged for them.
        if (Preferences.get(context, "IS_PREMIUM", false) || Preferences.get(context, "AD_FREE_USER", false)) {
            Log.d("AdFreeHandled", "1");
            return "-999";
        }
        Log.d("AdFreeHandled", "2");
        String adSetIdForLesson = "-999";
        // prevVal and prevLocalCount hold the priority and daily count of the current best set.
        // Starting prevVal at -999 means the first qualifying set with any other priority wins
        // straight away. A set whose priority is itself -999 only wins by having a daily count
        // below 0.
        int prevVal = -999, prevLocalCount = 0;
        int i = 0;
        while (i < adSetIdArr.length) {
            try {
                String adSetIdSt = adSetIdArr[i];
                // Any failure while reading or parsing one set throws to the catch below. That
                // skips only this set and leaves the choice made so far untouched.
                JSONObject adDataObjNew = new JSONObject(CAUtility.readFileForName(context, "adSetsFile" + adSetIdSt));
                Log.d("ShuffleNAtiveAds", " CANAtiv adDataOBJNEW is " + adDataObjNew);
                // "preferenceNeeded" is required. If it is missing, the set is skipped. If it is
                // an empty object, the key loop never runs, so the set can never be chosen.
                JSONObject preferenceNeeded = adDataObjNew.getJSONObject("preferenceNeeded");
                JSONArray showArr = new JSONArray();
                if (adDataObjNew.has("showOnLevel")) {
                    showArr = adDataObjNew.getJSONArray("showOnLevel");
                }
                JSONArray ignoreArr = new JSONArray();
                if (adDataObjNew.has("excludeLevel")) {
                    ignoreArr = adDataObjNew.getJSONArray("excludeLevel");
                }
                // With both arrays absent or empty, isShownAtLevel returns true, so the set is
                // allowed at every level.
                boolean showOnLevelAbsent = isShownAtLevel(lNum, showArr, ignoreArr);
                Log.d("ShuffleNAtiveAds", "shouldShowAtLevel is " + showOnLevelAbsent);
                String prior = adDataObjNew.getString("priority");
                boolean disabledVal = adDataObjNew.optBoolean("disableAd", false);
                Log.d("ShuffleNAtiveAds", "disabledVal is " + disabledVal);
                boolean adImagesReady = areAdImagesReady(context, adDataObjNew);
                // An absent "expiryDate" defaults to 0, which isExpiredDate reads as never
                // expiring.
                boolean isAdExpired = isExpiredDate(adDataObjNew.optInt("expiryDate", 0));
                Log.d("ShuffleNAtiveAds", "isAdExpired is " + isAdExpired + " ; " + adImagesReady);

                // The three caps use getInt, so a set missing any of them throws and is skipped.
                // The matching local counts default to 0 when absent.
                int val = adDataObjNew.getInt("maxCountDaily");
                int valWeekly = adDataObjNew.getInt("maxCountWeekly");
                int total = adDataObjNew.getInt("maxCountOverall");
                int localCount = adDataObjNew.optInt("localCountDaily", 0);
                int localCountWeekly = adDataObjNew.optInt("localCountWeekly", 0);
                int localCountTotal = adDataObjNew.optInt("localCountOverall", 0);
                Log.d("ShuffleNAtiveAds", "1001: " + localCount + " ; " + localCountWeekly + " ; " + localCountTotal);
                // Each local count is paired with its cap in the order daily, weekly, overall. The
                // exhaustion decision itself is made inside CAUtility.isAdExhausted.
                boolean isExhasusted = CAUtility.isAdExhausted(localCount, localCountWeekly, localCountTotal, val, valWeekly, total);
                Log.d("ShuffleNAtiveAds", "isExhasusted: " + isExhasusted);
                // Priority is stored as a string; a non-numeric value throws
                // NumberFormatException, which the generic catch below absorbs, skipping the set.
                int priorInt = Integer.valueOf(prior);
                // These snapshots let a failing preference undo any selection made by an earlier,
                // passing key of this same set.
                String adSetIdBefore = adSetIdForLesson;
                int prevValBefore = prevVal, prevLocalCountBefore = prevLocalCount;
                Log.d("ShuffleNAtiveAds", "priorInt is " + priorInt);
                // Every key's check repeats the eligibility and priority tests, so the eligibility
                // flags alone decide the outcome on the first key. Example: sets A (priority 2,
                // daily 5), B (priority 2, daily 3) and C (priority 1) in that order pick A, then
                // B because 3 < 5; C is rejected because 1 < 2.
                Iterator<String> iterator = preferenceNeeded.keys();
                // A set wins over the current choice with a higher priority, or with equal priority and a lower daily count.
                // The first failing preference puts back the choice made before this set and stops
                // checking the rest of it.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject obj = preferenceNeeded.getJSONObject(key);
                    // The type of "showIfValue" decides which typed preference read is used. The
                    // same key must have been stored with that type, and "defaultValue" must be of
                    // the matching JSON type.
                    if (obj.get("showIfValue") instanceof String) {
                        String defFromServer = obj.getString("showIfValue");
                        String devInitialDef = obj.getString("defaultValue");
                        // String matches ignore case, because both the server value and the stored
                        // preference are lower-cased before comparing.
                        defFromServer = defFromServer.toLowerCase();
                        String prefReal = Preferences.get(context, key, devInitialDef);
                        prefReal = prefReal.toLowerCase();
                        // After the first passing key, prevVal equals priorInt, so later passing
                        // keys of the same set change nothing; only a later failing key undoes the
                        // choice.
                        if (!prefReal.equals(defFromServer) || priorInt < prevVal || isExhasusted || !adImagesReady || !showOnLevelAbsent || isAdExpired || disabledVal) {
                            Log.d("ShuffleNAtiveAds", "1002");
                            adSetIdForLesson = adSetIdBefore;
                            prevVal = prevValBefore;
                            prevLocalCount = prevLocalCountBefore;
                            break;
                        } else {
                            Log.d("ShuffleNAtiveAds", "1 val : " + priorInt + " ; " + prevVal);
                            if (priorInt == prevVal) {
                                Log.d("ShuffleNAtiveAds", "1 count: " + localCount + " ; " + prevLocalCount);
                            }
                            // A different priority here can only be higher, because a lower one
                            // already failed above. An equal priority wins only with a strictly
                            // lower daily count, so on a tie the earlier set in the array is kept.
                            if (priorInt != prevVal || localCount < prevLocalCount) {
                                prevVal = priorInt;
                                prevLocalCount = localCount;
                                adSetIdForLesson = adSetIdSt;
                            }
                            Log.d("ShuffleNAtiveAds", "After 100: " + prevVal);
                        }
                    } else if (obj.get("showIfValue") instanceof Integer) {
                        int readyVal = obj.getInt("showIfValue");
                        int defaultVal = obj.getInt("defaultValue");
                        int prefReal = Preferences.get(context, key, defaultVal);
                        if (prefReal != readyVal || priorInt < prevVal || isExhasusted || !adImagesReady || !showOnLevelAbsent || isAdExpired || disabledVal) {
                            Log.d("ShuffleNAtiveAds", "1004");
                            adSetIdForLesson = adSetIdBefore;
                            prevVal = prevValBefore;
                            prevLocalCount = prevLocalCountBefore;
                            break;
                        } else {
                            Log.d("ShuffleNAtiveAds", "2 val: " + priorInt + " ; " + prevVal);
                            if (priorInt == prevVal) {
                                Log.d("ShuffleNAtiveAds", "2 count: " + localCount + " ; " + prevLocalCount);
                            }
                            if (priorInt != prevVal || localCount < prevLocalCount) {
                                prevVal = priorInt;
                                adSetIdForLesson = adSetIdSt;
                                prevLocalCount = localCount;
                            }
                            Log.d("ShuffleNAtiveAds", "New 1003: " + prevVal);
                        }
                    } else if (obj.get("showIfValue") instanceof Long) {
                        // JSON numbers too large for an int are read as Long. They are compared
                        // with a long preference, so the stored value must be a long too.
                        long readyVal = obj.getLong("showIfValue");
                        long defaultVal = obj.getLong("defaultValue");
                        long realVal = Preferences.get(context, key, defaultVal);
                        if (realVal != readyVal || priorInt < prevVal || isExhasusted || !adImagesReady || !showOnLevelAbsent || isAdExpired || disabledVal) {
                            Log.d("ShuffleNAtiveAds", "1006");
                            adSetIdForLesson = adSetIdBefore;
                            prevVal = prevValBefore;
                            prevLocalCount = prevLocalCountBefore;
                            break;
                        } else {
                            Log.d("ShuffleNAtiveAds", "3 val: " + priorInt + " ; " + prevVal);
                            if (priorInt == prevVal) {
                                Log.d("ShuffleNAtiveAds", "3 count: " + localCount + " ; " + prevLocalCount);
                            }
                            if (priorInt != prevVal || localCount < prevLocalCount) {
                                prevVal = priorInt;
                                adSetIdForLesson = adSetIdSt;
                                prevLocalCount = localCount;
                            }
                            Log.d("ShuffleNAtiveAds", "New 1005: " + prevVal);
                        }
                    } else if (obj.get("showIfValue") instanceof Boolean) {
                        boolean val1 = obj.getBoolean("showIfValue");
                        boolean defaultVal = obj.getBoolean("defaultValue");
                        boolean defaultValRead = Preferences.get(context, key, defaultVal);
                        if (defaultValRead != val1 || priorInt < prevVal || isExhasusted || !adImagesReady || !showOnLevelAbsent || isAdExpired || disabledVal) {
                            Log.d("ShuffleNAtiveAds", "1008");
                            adSetIdForLesson = adSetIdBefore;
                            prevVal = prevValBefore;
                            prevLocalCount = prevLocalCountBefore;
                            break;
                        } else {
                            Log.d("ShuffleNAtiveAds", "5 val: " + priorInt + " ; " + prevVal);
                            if (priorInt == prevVal) {
                                Log.d("ShuffleNAtiveAds", "5 count: " + localCount + " ; " + prevLocalCount);
                            }
                            if (priorInt != prevVal || localCount < prevLocalCount) {
                                prevVal = priorInt;
                                prevLocalCount = localCount;
                                adSetIdForLesson = adSetIdSt;
                            }
                            Log.d("ShuffleNAtiveAds", "new 1007: " + prevVal);
                        }
                    } else {
                        // A "showIfValue" of any other JSON type, such as a decimal or nested
                        // object, is neither a pass nor a fail. The loop moves on without changing
                        // the choice.
                        Log.d("ShuffleNAtiveAds", "1009");
                    }
                }
            } catch (Exception e) {
                // The exception is logged and swallowed so one broken set file cannot stop the
                // others from being considered.
                Log.d("NativeAdsDeBug", "CATCH");
                CAUtility.printStackTrace(e);
            }
            i++;
        }

        // Reached only when there were candidate ids but none qualified; this is counted
        // separately from the empty-list case above.
        if (adSetIdForLesson.equals("-999") && adSetIdArr.length > 0) {
            FirebaseAnalytics mFirebaseAnalytics =
                    FirebaseAnalytics.getInstance(context);
            if (mFirebaseAnalytics != null) {
                String userId = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle bundle = new Bundle();
                bundle.putString("helloCode", userId);
                mFirebaseAnalytics.logEvent("customAds_NoValidAd", bundle);
            }
        }

        CommonHelpers.logDebugTwoStrings("adSetIdForLesson is ", adSetIdForLesson, "ShuffleNAtiveAds");
        return adSetIdForLesson;
    }


    /**
     * Handles a tap on an ad's link. It reports the click, applies the ad's "killUpon" rule,
     * writes the ad JSON to filename, then opens openLink. The analytics call and the file write
     * both happen before the intent, so they are recorded even if no app can open the link.
     */
    public static void onTextViewClicked(Context context, String openLink, JSONObject jsonObject,
                                         String filename, String adSetFileName, String adId, String from, String sectionName, String connectivity) {

        CommonHelpers.logDebugTwoStrings("val is ", connectivity, "GAAdsChanges");
        // adSetFileName is passed on as the JSON text from which the click event reads
        // "lessonAdId", not as a file name.
        sendNativeAdClickedEvent(context, adSetFileName, adId, from, sectionName, connectivity);
        try {
            // "killUpon" is itself a JSON string. If it is missing or malformed, the exception is
            // printed and the ad is still saved below without being disabled.
            String temp = jsonObject.getString("killUpon");
            JSONObject jsonObjectTempOne = new JSONObject(temp);
            Log.d("NativeAdsDeBug", "killUponSt 1: " + jsonObjectTempOne);
            if (jsonObjectTempOne.has("URLClick") && jsonObjectTempOne.getBoolean("URLClick")) {
                Log.d("NativeAdsDeBug", "disable 1");
                // Sets the same "disableAd" flag that getAdSetIdForTheLesson reads with optBoolean
                // to reject a set. The change is held only in memory until saveJsonToFile writes
                // it.
                jsonObject.put("disableAd", true);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object is written even when nothing in it changed. A write failure is only printed
        // and does not stop the link from opening.
        try {
            saveJsonToFile(context, jsonObject, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Links with the tel: scheme open the dialer with the number filled in rather than placing
        // a call. Every other scheme goes to a generic view intent.
        if (openLink.startsWith("tel:")) {

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(openLink));
            // With a null context the method returns here without opening anything, after the
            // click was reported and the save was attempted.
            if (context == null) return;
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn)
                    e.printStackTrace();
            }
        } else {
            // If no activity can handle the link, the exception is swallowed and printed only in
            // debug mode.
            Intent viewOrFBIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openLink));
            if (context == null) return;
            try {

                context.startActivity(viewOrFBIntent);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn)
                    e.printStackTrace();
            }
        }

    }

    /**
     * Reports one ad click to Firebase twice under different event names, once to the separate
     * analytics helper and once to the server. adSetId is JSON text carrying "lessonAdId"; if it
     * cannot be parsed, the set id is sent as an empty string. connectivity must be numeric text,
     * with "-1" meaning no numeric value is attached.
     */
    public static void sendNativeAdClickedEvent(Context context, String adSetId, String adId, String from, String location, String connectivity) {
        String lessonId = "";
        try {
            JSONObject jsonObject = new JSONObject(adSetId);
            lessonId = jsonObject.getString("lessonAdId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The "ads_adClick" and "customAds_adClick" events carry the same fields, except that
            // the second also records online or offline mode, checked at click time.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (mFirebaseAnalytics != null) {
                String userId = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle bundle = new Bundle();
                bundle.putString("helloCode", userId);
                bundle.putString("setId", lessonId);
                bundle.putString("adId", adId);
                bundle.putString("location", from);
                bundle.putString("position", location);
                mFirebaseAnalytics.logEvent("ads_adClick", bundle);
            }

            if (mFirebaseAnalytics != null) {
                String userId = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle bundle = new Bundle();
                bundle.putString("helloCode", userId);
                bundle.putString("setId", lessonId);
                bundle.putString("adId", adId);
                if (CAUtility.isConnectedToInternet(context)) {
                    bundle.putString("mode", "online");
                } else {
                    bundle.putString("mode", "offline");
                }
                bundle.putString("location", from);
                bundle.putString("position", location);
                mFirebaseAnalytics.logEvent("customAds_adClick", bundle);
            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        // The label joins the Loc, Lang, AID and ASID parts with the user's source language from
        // Defaults, in the same form that sendNativeAdShownEvent builds.
        StringBuilder labelBuilder = CommonHelpers.buildFiveStrings("Loc=", from, "&Lang=",
                Defaults.getInstance(context).fromLanguage, "&AID=");
        CommonHelpers.appendThreeStrings(labelBuilder, adId, "&ASID=", lessonId);
        String labelVal = labelBuilder.toString();
        Log.d("GAAdsChanges", CommonHelpers.createStringBuilderThreeStrings("labelVal 1 is ", labelVal, " ; Long.valueOf(val): ").append(Long.valueOf(connectivity)).toString());
        // When connectivity is "-1", the event is sent without a value. Otherwise it is parsed as
        // a long and sent as the event value.
        boolean isConnected = connectivity.equals("-1");
        try {
            if (!isConnected) {
                // Any failure here, including a parse error, is swallowed so the server report
                // below still runs.
                CAAnalyticsUtility.sendEvent("Ads_Native", "ads_adClick", labelVal, Long.valueOf(connectivity).longValue());

            } else {
                CAAnalyticsUtility.sendEvent("Ads_Native", "ads_adClick", labelVal);

            }
        } catch (Exception e) {

        }
        // The count is passed empty so it is left out of the request. from becomes the server's
        // location and location becomes its position.
        sendNativeAdsAnalyticsToServer(context, System.currentTimeMillis(), lessonId,
                adId, from, location, "", "ad_click");

    }

    /**
     * Reports that an ad was shown, with the same three destinations and set-id parsing as
     * sendNativeAdClickedEvent but with no connectivity value. An unparsable adSetId gives an
     * empty set id.
     */
    public static void sendNativeAdShownEvent(Context context, String adSetId, String adId, String from, String location) {
        String lessonId = "";
        try {
            JSONObject jsonObject = new JSONObject(adSetId);
            lessonId = jsonObject.getString("lessonAdId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (mFirebaseAnalytics != null) {
                String userId = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle bundle = new Bundle();
                bundle.putString("helloCode", userId);
                bundle.putString("setId", lessonId);
                bundle.putString("adId", adId);
                bundle.putString("location", from);
                bundle.putString("position", location);
                mFirebaseAnalytics.logEvent("ads_adShown", bundle);
            }

            if (mFirebaseAnalytics != null) {
                String userId = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle bundle = new Bundle();
                bundle.putString("helloCode", userId);
                bundle.putString("setId", lessonId);
                bundle.putString("adId", adId);
                bundle.putString("location", from);
                bundle.putString("position", location);
                mFirebaseAnalytics.logEvent("customAds_adShown", bundle);
            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        StringBuilder labelBuilder = CommonHelpers.buildFiveStrings("Loc=", from, "&Lang=",
                Defaults.getInstance(context).fromLanguage, "&AID=");
        CommonHelpers.appendThreeStrings(labelBuilder, adId, "&ASID=", lessonId);
        String labelVal = labelBuilder.toString();
        CommonHelpers.logDebugTwoStrings("labelVal 2 is ", labelVal, "GAAdsChanges");

        // The shown event never carries a numeric value, unlike the click event.
        try {
            CAAnalyticsUtility.sendEvent("Ads_Native", "ads_adShown", labelVal);
        } catch (Exception e) {

        }
        // The current time is always passed, so the server request always carries an appTime.
        sendNativeAdsAnalyticsToServer(context, System.currentTimeMillis(), lessonId,
                adId, from, location, "", "ad_shown");
    }

    /**
     * Builds the request on a new thread started per call. The thread either sends it now or
     * queues it through SyncService for a later retry. Empty string arguments are left out of the
     * request; time -1 leaves out appTime. The method returns at once and reports nothing back to
     * the caller.
     */
    public static void sendNativeAdsAnalyticsToServer(final Context context, final long time, final String setId, final String adId, final String location,
                                                      final String position, final String count, final String type) {
        Log.d("AnalyticsNativeAds", "Inside sendNativeAdsAnalyticsToServer: " + type);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CAServerParameter> postParameters = new ArrayList<>();
                // The user id is always sent as "email", whatever the other arguments are.
                postParameters.add(new CAServerParameter("email", UserEarning.getUserId(context)));
                if (!location.equals("")) {
                    postParameters.add(new CAServerParameter("locationName", location));
                }
                if (!setId.equals("")) {
                    postParameters.add(new CAServerParameter("setId", setId));
                }
                if (!adId.equals("")) {
                    postParameters.add(new CAServerParameter("adId", adId));
                }
                if (!position.equals("")) {
                    postParameters.add(new CAServerParameter("position", position));
                }
                if (!count.equals("")) {
                    postParameters.add(new CAServerParameter("count", count));
                }
                if (!type.equals("")) {
                    postParameters.add(new CAServerParameter("type", type));
                }
                if (time != -1) {
                    CommonHelpers.addServerParameter("appTime", CAUtility.convertTimeToDateTimeFormat(time), postParameters);
                }
                // Every request is flagged "offline_ads", whether or not the device is currently
                // online.
                CommonHelpers.addServerParameter("offline_ads", "true", postParameters);

                try {
                    // When offline, the request is queued without trying the network.
                    if (CAUtility.isConnectedToInternet(context)) {
                        String result = CAServerInterface.callPHPActionSync(context, "saveAdAnalyticsData", postParameters);
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply that parses as JSON but has no "success" key is queued for
                        // retry; a reply that does not parse at all falls to the JSONException
                        // handler below and is also queued.
                        if (!jsonObject.has("success")) {  // server failure
                            try {
                                SyncService.updateUnsyncedUrls(context, "https://mail.langapp.example/english-app/home.php", "saveAdAnalyticsData", postParameters, false);
                            } catch (JSONException e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    } else {
                        try {
                            SyncService.updateUnsyncedUrls(context, "https://mail.langapp.example/english-app/home.php", "saveAdAnalyticsData", postParameters, false);
                        } catch (JSONException e) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    // A network error is also queued, so under all three failure paths, including
                    // being offline, the event is kept for later sync.
                    try {
                        SyncService.updateUnsyncedUrls(context, "https://mail.langapp.example/english-app/home.php", "saveAdAnalyticsData", postParameters, false);
                    } catch (JSONException e1) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e1);
                        }
                    }
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                    try {
                        SyncService.updateUnsyncedUrls(context, "https://mail.langapp.example/english-app/home.php", "saveAdAnalyticsData", postParameters, false);
                    } catch (JSONException e1) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e1);
                        }
                    }
                }

            }
        });
        thread.start();
    }


    /**
     * Decides whether lesson level lNum may show an ad set. A non-empty showArr acts as an
     * allow-list and ignoreArr is then not consulted. Otherwise a non-empty ignoreArr acts as a
     * block-list, and with both empty every level is allowed. Example: showArr [3,5] allows only 3
     * and 5; showArr [] with ignoreArr [2] allows all levels but 2.
     */
    public static boolean isShownAtLevel(int lNum, JSONArray showArr, JSONArray ignoreArr) {
        Log.d("CheckForLessons", "lNum is " + lNum + " ; showArr is  " + showArr);

        // Entries that are not integers throw inside the loop. They are skipped, so a list made
        // only of bad entries allows no level.
        if (showArr.length() > 0) {
            boolean isLevelExist = false;
            for (int i = 0; i < showArr.length(); i++) {
                try {
                    int curVal = showArr.getInt(i);
                    if (lNum == curVal) {
                        isLevelExist = true;
                        Log.d("CheckForLessons", "return tru 1");
                        break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (isLevelExist) {
                return true;
            } else {
                Log.d("CheckForLessons", "return false");
                return false;
            }
        } else {
            // Like the allow-list, bad entries here are skipped, so they block nothing.
            if (ignoreArr.length() > 0) {
                boolean isLevelExist = false;
                for (int i = 0; i < ignoreArr.length(); i++) {
                    try {
                        int curVal = ignoreArr.getInt(i);
                        if (lNum == curVal) {
                            isLevelExist = true;
                            Log.d("CheckForLessons", "return tru 1");
                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (isLevelExist) {
                    return false;
                } else {
                    Log.d("CheckForLessons", "return false");
                    return true;
                }

            } else {
                Log.d("CheckForLessons", "return tru 2");
                return true;
            }

        }
    }

    /**
     * Overwrites the app-private file filename with the JSON text of jsonObj. A null context makes
     * it return without writing or throwing; open or write failures are thrown to the caller.
     */
    public static void saveJsonToFile(Context context, JSONObject jsonObj, String filename)
            throws IOException {
        if (context == null) return;
        Log.d("NativeAdsDeBug", "jsonObj is " + jsonObj + " fileName is " + filename);
        // MODE_PRIVATE replaces any existing content rather than appending, so the file always
        // holds exactly one JSON object.
        FileOutputStream fs = context.openFileOutput(filename, Context.MODE_PRIVATE);
        BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(fs));
        try {
            outputWriter.write(jsonObj.toString());
            outputWriter.flush();
        } finally {
            // The stream is closed again after the writer has closed it. Both happen in finally,
            // so the file handle is released even if the write throws.
            outputWriter.close();
            fs.close();
        }
    }

    /**
     * Returns true once the current GMT date is past expiryDateInt, read as a yyyyMMdd integer. 0
     * means the ad never expires.
     */
    public static boolean isExpiredDate(int expiryDateInt) {
        if (expiryDateInt == 0) return false;
        long val = System.currentTimeMillis();
        // Digits in yyyyMMdd order grow with time, so comparing the formatted dates as integers
        // orders them by day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // GMT fixes the day boundary, so the result does not depend on the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        int currTimeInt = Integer.valueOf(sdf.format(new Timestamp(val)));
        Log.d("ExpiryDateNativeAds", "currTimeInt is " + currTimeInt + " ; " + expiryDateInt);
        // The comparison is strict, so an ad is still live on its expiry day and expires from the
        // next GMT day.
        return currTimeInt > expiryDateInt;
    }
}
