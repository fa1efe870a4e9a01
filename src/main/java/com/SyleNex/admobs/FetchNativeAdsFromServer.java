/*
 * Runs as background work that, at most once per calendar day and only when the device is online,
 * downloads ad-set definitions from the ads endpoint and stores them on the device. onHandleWork
 * first makes sure a user code is stored in preferences, asking the server for one if it is
 * missing. It then builds a query from user and app state and calls fetchContent. When the
 * response has a "success" array, handleAdSets passes each set to saveAdSetData, which merges it
 * into a private file, and to downloadAdImages, which caches its images. Analytics events are
 * logged for the fetch, the count received and each failure.
 */
package com.SyleNex.admobs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance state is the two URL fields; everything else moves through preferences,
 * private files and method arguments, so each run of onHandleWork starts fresh apart from what
 * earlier runs wrote there.
 */
public class FetchNativeAdsFromServer extends JobIntentService {


    public String baseUrl = "http://ads.learningapp.example";
    /**
     * Computed once when the object is built, from the value baseUrl has at that moment; assigning
     * baseUrl later leaves adsUrl unchanged, so the two must be changed together.
     */
    public String adsUrl = baseUrl + "/api/ads";

    /**
     * JobIntentService requires the same job id every time work is queued for a given service
     * class, so 1009 must not change or be reused by another service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, FetchNativeAdsFromServer.class, 1009, intent);
    }

    /**
     * For each set, saves its data and starts image downloads, and collects the ids of sets whose
     * type contains "lesson" into one comma-separated preference; a set that throws JSONException
     * is skipped and the loop goes on.
     */
    public final void handleAdSets(JSONArray adSetsArray) {
        String adSetIdString = null;

        // Example: sets ("a1", "lessonStart"), ("b2", "quiz"), ("c3", "lesson") produce "a1,c3";
        // with no lesson sets the string stays null.
        for (int i = 0; i < adSetsArray.length(); i++) {
            try {
                JSONObject adSetObj = adSetsArray.getJSONObject(i);
                if (adSetObj != null) {
                    // getString throws when "adSet" or "setType" is missing, so such a set is
                    // neither saved nor downloaded.
                    String adSetId = adSetObj.getString("adSet");
                    String type = adSetObj.getString("setType");
                    if(!TextUtils.isEmpty(adSetId)){
                        // contains, not equals, so any type with "lesson" inside it, such as
                        // "lessonEnd", is counted.
                        if(type.contains("lesson")) {
                            if (!TextUtils.isEmpty(adSetIdString)) {
                                adSetIdString = adSetIdString + "," + adSetId;
                            } else {
                                adSetIdString = adSetId;
                            }
                        }
                    }
                    // Runs whether or not the id is empty. If saveAdSetData throws, for example
                    // when "killUpon" is missing, the catch below is reached and this set's images
                    // are not downloaded.
                    saveAdSetData(adSetId, adSetObj);
                    downloadAdImages(adSetId, adSetObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("NativeAdsDeBug", "adSetIdStrings is "+adSetIdString);
        // Overwrites the previous list on every successful fetch, so sets missing from this
        // response drop out of it; the value is null when no lesson set was seen.
        Preferences.put(getApplicationContext(), "LESSONS_NATIVE_ADS_ADSET_IDS", adSetIdString);
    }

    /**
     * Starts one thread per ad that has an "image" object and returns without waiting for them, so
     * files may still be arriving after the work finishes. Each image URL is basePath followed by
     * the image path; a missing basePath gives an empty prefix.
     */
    public final void downloadAdImages(final String adSetId, JSONObject adSetObj) {
        try {
            final String basePath = adSetObj.optString("basePath");
            // A missing "adDetails" array throws here, is logged, and ends the method with no
            // downloads for this set.
            final JSONArray ads = adSetObj.getJSONArray("adDetails");
            for (int j = 0; j < ads.length(); j ++) {
                final JSONObject a = ads.getJSONObject(j);
                Log.d("ImageDownlaodId", "1: "+a);
                if(a.has("image")) {
                    // The thread captures the ad object and basePath as finals; any exception
                    // inside it, including a missing "adId" or "path", is swallowed and ends only
                    // that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                String adId = a.getString("adId");
                                JSONObject imageObj = a.getJSONObject("image");
                                String imageName = imageObj.getString("path");

                                Log.d("NewAdsAna", "imageName is : "+imageName);

                                // The image path from the server is used as a relative name under
                                // the private files directory, so it may contain subfolders.
                                String path = getFilesDir() + "/NativeAds/images/" + imageName;
                                // A name that resolves outside NativeAds/images once ".." parts
                                // are followed is skipped rather than written; for example
                                // "../x.png" resolves to NativeAds/x.png and is rejected.
                                if (!isInsideFolder(new File(getFilesDir(), "NativeAds/images"), new File(path))) {
                                    Log.d("NewAdsAna", "imageName outside images folder: " + imageName);
                                    return;
                                }

                                // An existing file is treated as already downloaded, so a changed
                                // image under the same name is never fetched again.
                                if (!new File(path).exists()) {
                                    Bitmap imageBanner = CAUtility.getBitmap(basePath + imageName, path);
                                    Log.d("NewAdsAna", "imageBanner is "+imageBanner);
                                    // A null bitmap is taken to mean the download failed; it is
                                    // reported as customAds_downloadError with the set and ad ids,
                                    // and nothing is retried.
                                    if(imageBanner == null) {
                                        Log.d("NewAdsAna", "imageBannner is null ");
                                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                        if(firebaseAnalytics != null) {
                                            String hellocode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
                                            Bundle payload = new Bundle();
                                            payload.putString("helloCode", hellocode);
                                            payload.putString("adSetId", adSetId);
                                            payload.putString("adId", adId);
                                            payload.putString("error", "cannotDownloadImage");
                                            firebaseAnalytics.logEvent("customAds_downloadError", payload);
                                        }
                                    }
                                } else {
                                    Log.d("NativeAdsImage", " Exists Image ");
                                }

                            } catch (Exception e) {

                            }
                        }
                    }).start();
                }
            }
        } catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator added to the
     * base stops a sibling such as "images2" from passing as inside "images". Throws IOException
     * when a path cannot be resolved.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * String.valueOf turns a null value into the text "null", so a missing field is sent as that
     * word rather than omitted.
     */
    private static String encodeParam(String value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    public void onHandleWork(Intent intent) {
        Log.d("BTWIAB", "onHandleIntent fetch");
        // The attempt time is stored on every run, even when the daily check below ends the work
        // at once.
        Preferences.put(getApplicationContext(), "NATIVE_AD_LAST_FETCHED_TIME", System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        // The day key is the local date as dd-MM-yyyy, so the once-a-day limit follows the
        // device's time zone and clock.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String currDate = sdf.format(cal.getTime());
        String lastDateFetched = Preferences.get(getApplicationContext(), "NATIVE_AD_LAST_FETCHED_DATE", "");
        // The date is written only after a response with "success" arrives, so a failed fetch is
        // retried the next time this work runs on the same day.
        if (!currDate.equals(lastDateFetched) && CAUtility.isConnectedToInternet(getApplicationContext())) {
            String username = null;
            boolean success = false;

            username = UserEarning.getUserId(getApplicationContext());

            // This one fixed user id never gets a user code or an ads request; success stays
            // false.
            if("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB".equals(username)){
                success = false;
            }else {
                String hellocode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
                // An empty stored code means none has been obtained yet; once stored, later runs
                // skip the server call.
                if (hellocode.equals("")) {
                    String response=null;
                    try {
                        ArrayList<CAServerParameter> paramList = new ArrayList<>();
                        paramList.add(new CAServerParameter("user_code", "true"));
                        paramList.add(new CAServerParameter("email", username));
                        // Connectivity is checked again right before the call; when offline,
                        // response stays null and success stays false.
                        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                            response = CAServerInterface.callPHPActionSync(getApplicationContext(), "getUserCode", paramList);
                            JSONObject json = new JSONObject(response);
                            // Only a "success" field counts: its value is stored as the user code
                            // and is then sent in every analytics payload in this class.
                            if (json.has("success")) {
                                String userCode = json.getString("success");
                                Preferences.put(getApplicationContext(), "USER_HELLO_CODE", userCode);
                                success = true;

                            } else {
                                success = false;
                            }

                        }
                    } catch (IOException e) {
                        if (CAUtility.isDebugModeOn)
                            CAUtility.printStackTrace(e);
                    } catch (JSONException e) {
                        success = false;
                        e.printStackTrace();
                    }
                }else {
                    // A code is already stored, so the ads request may go ahead.
                    success = true;
                }
            }
            Log.d("BTWIAB", "onHandleIntent fetch hasHelloCode "+success);
            // Without a user code nothing is requested; the run ends without writing the fetch
            // date, so it is tried again later.
            if (success) {
                String adsJsonString = "";
                try {
                    String email = UserEarning.getUserId(CAApplication.getApplication());
                    String ql = Defaults.getInstance(CAApplication.getApplication()).fromLanguage;
                    // currDay is sent as User_Level.
                    int currDay = new DailyTask(CAApplication.getApplication()).getCurrentDay();
                    String version_code = "1";

                    PackageInfo pinfo=null;
                    PackageManager packageManager = CAApplication.getApplication().getPackageManager();
                    try {
                        pinfo = packageManager.getPackageInfo(CAApplication.getApplication().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }

                    // Sent as "False" unless the user belongs to an organization, in which case
                    // the company name is sent.
                    String b2b = "False";
                    if (Defaults.getInstance(CAApplication.getApplication()).organizationId != 0) {
                        b2b = Defaults.getInstance(CAApplication.getApplication()).companyName;
                    }
                    String timeZone = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET", "");
                    String ltr = "avataar_profile";
                    String country_code;
                    try {
                        // If reading this preference throws ClassCastException, the default
                        // "avataar_profile" is kept.
                        ltr = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "avataar_profile");
                    } catch (ClassCastException e) {
                    }
                    if (pinfo != null) {
                        version_code = pinfo.versionName;
                    }

                    String userCity = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");

                    // versionName must parse as a whole number; a name such as "1.2" throws, the
                    // catch below leaves adsJsonString empty, and parsing it then raises
                    // customAds_receivedError. Without package info the fallback "1" is used.
                    Integer versionNumber = Integer.valueOf(version_code);
                    country_code = CAUtility.getCountry(TimeZone.getDefault());
                    // Text values go through encodeParam; currDay and versionNumber are numbers
                    // and are added as they are.
                    String param = "User_Level=" + String.valueOf(currDay) + "&User_Lang=" + encodeParam(ql) + "&User_B2B=" + encodeParam(b2b)
                            + "&User_App_Version=" + String.valueOf(versionNumber) + "&User_Country=" + encodeParam(country_code) + "&User_Avatar=" +
                            encodeParam(ltr) + "&email=" + encodeParam(email) + "&timezone=" + encodeParam(timeZone) + "&User_City=" + encodeParam(userCity);
                    // Any exception from building the query or from the request leaves
                    // adsJsonString as "", which makes the JSONObject parse below fail.
                    adsJsonString = fetchContent(adsUrl+"?"+param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty array is replaced only when the response has "success".
                JSONArray adSetsArray = new JSONArray();
                try {
                    JSONObject adsJsonObject = new JSONObject(adsJsonString);
                    // A response without "success" is reported as customAds_receivedError and does
                    // not mark today as fetched.
                    if(adsJsonObject.has("success")) {
                        Calendar cal1 = Calendar.getInstance();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        String currDate1 = sdf1.format(cal1.getTime());
                        // The date is taken again here rather than reusing currDate, so a fetch
                        // that runs past midnight records the day it finished.
                        Preferences.put(getApplicationContext(), "NATIVE_AD_LAST_FETCHED_DATE", currDate1);
                        Log.d("BTWIAB", "onHandleIntent currDate is "+currDate1);
                        // getJSONArray throws if "success" is not an array; the catch below then
                        // reports the error and the date stays written.
                        adSetsArray = adsJsonObject.getJSONArray("success");
                        int countReceived = adSetsArray.length();
                        sendReceivedAnalytics(getApplicationContext(), countReceived);
                        handleAdSets(adSetsArray);
                    } else {
                        // The ads response had no "success" field.
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                        if(firebaseAnalytics != null) {
                            String hellocode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
                            Bundle payload = new Bundle();
                            payload.putString("helloCode", hellocode);
                            firebaseAnalytics.logEvent("customAds_receivedError", payload);
                        }
                    }
                } catch (JSONException e) {
                    CAUtility.printStackTrace(e);
                    // Reached when the body is not valid JSON, including the empty string left by
                    // a failed request.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    if(firebaseAnalytics != null) {
                        String hellocode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
                        Bundle payload = new Bundle();
                        payload.putString("helloCode", hellocode);
                        firebaseAnalytics.logEvent("customAds_receivedError", payload);
                    }
                }
            }
            Calendar endTime = Calendar.getInstance();
            SimpleDateFormat endTimeFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String currDateAct = endTimeFormat.format(endTime.getTime());
            String lastDateFetchedAct = Preferences.get(getApplicationContext(), "NATIVE_AD_LAST_FETCHED_DATE", "");

        } else {
            // Reached when ads were already fetched today or there is no network; the work ends here.
            return;
        }


    }

    /**
     * Opens a private file by name and returns its lines joined without line breaks. A missing
     * file raises FileNotFoundException, which is an IOException, for the caller to handle.
     */
    public final String readFile(String adId) throws IOException {
        FileInputStream fis = openFileInput(adId);
        String content = "";
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        // readLine drops line endings; the JSON written by saveAdSetData is a single line, so
        // nothing is lost for those files.
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        bufferedReader.close();
        fis.close();
        content = stringBuilder.toString();
        Log.d("NativeAdsDeBug", "str is "+stringBuilder.toString());
        return content;
    }

    /**
     * Merges the new set from the server with the copy stored in the file "adSetsFile" plus the
     * set id, applies the kill rules and writes the result back. Server values replace stored ones
     * key by key; stored keys the server did not send, such as local counters, are carried over.
     * Throws JSONException when "killUpon" is missing or is not valid JSON, and then nothing is
     * written.
     */
    public final void saveAdSetData(String adSetId, JSONObject adObj) throws JSONException {
        Log.d("NativeAdsDeBug", "adObj is "+adObj+" adId "+adSetId);
        String adSetFileName = "adSetsFile"+adSetId;
        JSONObject oldDataObj = new JSONObject();
        try {
            // A first save has no file yet; the IOException is logged and the stored object stays
            // empty.
            String oldData = readFile(adSetFileName);
            if (!TextUtils.isEmpty(oldData)) {
                oldDataObj = new JSONObject(oldData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("DEBFR", "oldDataObj is "+oldDataObj);
        // An empty stored object means no earlier save, so the flag and the three counters start
        // at false and 0 and are then copied into the new object.
        if(oldDataObj.length() == 0) {
            Log.d("DEBFR", "put 1");

            oldDataObj.put("disableAd", false);
            oldDataObj.put("localCountDaily", 0);
            oldDataObj.put("localCountWeekly", 0);
            oldDataObj.put("localCountOverall", 0);
        }

        Iterator<String> iter = oldDataObj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Log.d("DEbugADs", "key "+key);
            // Only keys absent from the server object are copied, so a server-sent "disableAd"
            // overrides a stored true while a stored true persists when the server omits it.
            if(!adObj.has(key)) {
                Log.d("DEbugADs", "dowsnt "+key);
                try {
                    // Each value is re-read with the getter for its runtime type; a null or any
                    // other type is not copied.
                    if (oldDataObj.get(key) instanceof JSONObject) {
                        adObj.put(key, oldDataObj.getJSONObject(key));
                    } else if(oldDataObj.get(key) instanceof String) {
                        adObj.put(key, oldDataObj.getString(key));
                    } else if(oldDataObj.get(key) instanceof Integer) {
                        adObj.put(key, oldDataObj.getInt(key));
                    } else if(oldDataObj.get(key) instanceof Long) {
                        adObj.put(key, oldDataObj.getLong(key));
                    } else if(oldDataObj.get(key) instanceof Boolean) {
                        adObj.put(key, oldDataObj.getBoolean(key));
                    } else if(oldDataObj.get(key) instanceof Double) {
                        adObj.put(key, oldDataObj.getDouble(key));
                    } else if(oldDataObj.get(key) instanceof JSONArray) {
                        adObj.put(key, oldDataObj.getJSONArray(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Code for Turning off Ads Start
        boolean disableAd = false;
        // Read as text and parsed again, so this field may arrive either as a nested object or as
        // a JSON string.
        String killUpon = adObj.getString("killUpon");
        JSONObject killUponObject = new JSONObject(killUpon);
        try {
            // A missing or malformed "preference" entry is logged and leaves the ad enabled.
            String preference = killUponObject.getString("preference");
            JSONObject preferenceObj = new JSONObject(preference);
            if(matchesIgnoreRule(preferenceObj)) {
                disableAd = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rules can only switch an ad off here; turning it back on needs the server to send
        // "disableAd" false.
        if(disableAd) {
            adObj.put("disableAd", true);
        }
        // Code for Turning off Ads End

        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces the whole file, so the merged object is the only stored copy.
            outputStream = openFileOutput(adSetFileName, Context.MODE_PRIVATE);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    outputStream));
            bufferedWriter.write(adObj.toString());
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            String adsData = readFile(adSetFileName);
        } catch (IOException e) {
            Log.d("NewAdsAna", "1");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            if(firebaseAnalytics != null) {
                String hellocode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
                Bundle payload = new Bundle();
                payload.putString("helloCode", hellocode);
                payload.putString("adSetId", adSetId);
                payload.putString("error", "cannotWriteToFile");
                firebaseAnalytics.logEvent("customAds_downloadError", payload);
            }
            CAUtility.printStackTrace(e);
        }
    }

    // Returns true when any preference named in the rules currently holds its "ignoreIfValue".
    public final boolean matchesIgnoreRule(JSONObject rules) {

        // Rules are checked in key order and the first match returns at once; a rule that fails to
        // parse is logged and the next key is tried.
        Iterator<String> keys = rules.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                JSONObject ignoreObj = rules.getJSONObject(key);
                // The type of "ignoreIfValue" chooses the comparison, and "defaultValue" must have
                // the same type or its getter throws and the rule is skipped. org.json reads whole
                // numbers that fit in an int as Integer and larger ones as Long; decimals fall to
                // the final else and never match.
                if(ignoreObj.get("ignoreIfValue") instanceof String) {
                    String va = ignoreObj.getString("ignoreIfValue").toLowerCase();
                    String def = ignoreObj.getString("defaultValue");
                    // Text is compared without regard to case. Example: a rule {"ignoreIfValue":
                    // "Yes", "defaultValue": "no"} matches a stored value of "YES".
                    String appVal = Preferences.get(getApplicationContext(), key, def).toLowerCase();
                    Log.d("Offnew", "va "+va+" def "+def+" appVal "+appVal);
                    if (appVal.equals(va)) {
                        return true;
                    }
                } else if(ignoreObj.get("ignoreIfValue") instanceof Integer) {
                    int va = ignoreObj.getInt("ignoreIfValue");
                    int def = ignoreObj.getInt("defaultValue");
                    // Example: a rule {"ignoreIfValue": 3, "defaultValue": 0} matches when the
                    // preference named by the key holds 3; an unset preference is looked up with 0
                    // and does not match.
                    if (Preferences.get(getApplicationContext(), key, def) == va) {
                        return true;
                    }

                }else if(ignoreObj.get("ignoreIfValue") instanceof Long) {
                    Long va = ignoreObj.getLong("ignoreIfValue");
                    Long def = ignoreObj.getLong("defaultValue");
                    if (Preferences.get(getApplicationContext(), key, def.longValue()) == va.longValue()) {
                        return true;
                    }
                }else if(ignoreObj.get("ignoreIfValue") instanceof Boolean) {
                    boolean va = ignoreObj.getBoolean("ignoreIfValue");
                    boolean def = ignoreObj.getBoolean("defaultValue");
                    if (Preferences.get(getApplicationContext(), key, def) == va) {
                        return true;
                    }
                }
                else {
                    Log.d("Offnew", "ESEEE");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Logs the fetch to Firebase, the analytics utility and the native-ads server, then performs a
     * GET and returns the body with lines joined and no line breaks. The reporting happens before
     * the request, so a fetch is counted even if the request then fails. Connection and read
     * errors, including an error status whose getInputStream throws, reach the caller as
     * IOException.
     */
    public final String fetchContent(String adsUrl) throws IOException {
        Context context=getApplicationContext();
        try{
            // Reporting errors are caught here so that analytics problems never stop the request
            // itself.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if(firebaseAnalytics != null) {
                String hellocode = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle payload = new Bundle();
                payload.putString("helloCode", hellocode);
                firebaseAnalytics.logEvent("ads_fetch", payload);
            }
            if(firebaseAnalytics != null) {
                String hellocode = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle payload = new Bundle();
                payload.putString("helloCode", hellocode);
                firebaseAnalytics.logEvent("customAds_fetch", payload);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        String ql = Defaults.getInstance(context).fromLanguage;
        String labelVal3 =  "Lang=" + ql;
        Log.d("GAAdsChanges", "labelVal 3 is "+labelVal3);
        try {
            CAAnalyticsUtility.sendEvent("Ads_Native", "ads_fetch", labelVal3);
        }catch (Exception e){}

        // Empty strings fill the fields that have no meaning for a fetch event; only the time and
        // the "ad_fetch" type are set.
        CANativeAdUtility.sendNativeAdsAnalyticsToServer(context, System.currentTimeMillis(), "", "", "", "", "", "ad_fetch");

        java.net.URL url = new URL(adsUrl);
        Log.d("NativeAdsDeBug", "URL is "+adsUrl);
        HttpURLConnection connection;
        connection = (HttpURLConnection) url.openConnection();
        final StringBuilder builder = new StringBuilder();
        try {
            // Each limit is 30 seconds; a stalled connection or read throws
            // SocketTimeoutException, which is an IOException.
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            // The reader uses the platform default charset, since no encoding is passed.
            final InputStream in = connection.getInputStream();
            final BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
            try {
                String response;
                // The finally blocks close the streams and disconnect even when reading throws.
                while ((response = buffer.readLine()) != null) {
                    builder.append(response);
                }
            } finally {
                buffer.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        Log.d("DEbugADs", "buffer is "+builder.toString());
        String adSetJson = builder.toString();

        return adSetJson;
    }

    /**
     * Reports the number of ad sets received: ads_received always, plus customAds_received0 or
     * customAds_receivedMoreThan0 depending on whether the count is zero, then the analytics
     * utility and server events.
     */
    public final void sendReceivedAnalytics(Context context,int countReceived) {
        try{
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if(firebaseAnalytics != null) {
                String hellocode = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle payload = new Bundle();
                payload.putString("helloCode", hellocode);
                payload.putString("count", String.valueOf(countReceived));
                firebaseAnalytics.logEvent("ads_received", payload);
            }
            // Example: an empty "success" array gives count 0 and logs ads_received followed by
            // customAds_received0.
            if(countReceived == 0) {
                if(firebaseAnalytics != null) {
                    String hellocode = Preferences.get(context, "USER_HELLO_CODE", "");
                    Bundle payload = new Bundle();
                    payload.putString("helloCode", hellocode);
                    payload.putString("count", String.valueOf(countReceived));
                    firebaseAnalytics.logEvent("customAds_received0", payload);
                }
            } else {
                if(firebaseAnalytics != null) {
                    String hellocode = Preferences.get(context, "USER_HELLO_CODE", "");
                    Bundle payload = new Bundle();
                    payload.putString("helloCode", hellocode);
                    payload.putString("count", String.valueOf(countReceived));
                    firebaseAnalytics.logEvent("customAds_receivedMoreThan0", payload);
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        String ql1 = Defaults.getInstance(context).fromLanguage;
        String labelVal4 = "Lang=" + ql1 + "&Count=" + countReceived;
        Log.d("GAAdsChanges", "labelVal 4 is "+labelVal4);
        try {
            CAAnalyticsUtility.sendEvent("Ads_Native", "ads_received", labelVal4);
        }catch (Exception e){}
        // The count goes in the sixth argument, the one left empty by the fetch event in
        // fetchContent.
        CANativeAdUtility.sendNativeAdsAnalyticsToServer(context, System.currentTimeMillis(), "", "", "", "", String.valueOf(countReceived), "ad_received");

    }
}
