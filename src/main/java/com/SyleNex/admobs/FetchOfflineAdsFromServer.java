/*
 * A background job that fetches ads from the server at most once per calendar day, and only when
 * online, then stores each one locally. onHandleWork posts a gender guess, an availability flag
 * and the user id to the "getOfflineAds" action. It passes the "success" array to
 * processOfflineAds, which sends "launcherBranding" entries to saveBrandAd and "offlineAd" entries
 * to saveOfflineAd and downloadTopImage. Both save paths carry locally kept fields such as the
 * counters and disableAd over from the stored copy, so a refetch does not reset them. Ad ids are
 * recorded in preferences: a comma-joined string under OFFLINE_AD_IDS and a JSON array under
 * LAUNCHER_BRANDING_IDS.
 */
package com.SyleNex.admobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class FetchOfflineAdsFromServer extends JobIntentService {

    /**
     * Used twice: as the remote prefix passed to CAUtility.getBitmap, and as a subfolder under
     * getFilesDir() for the local copy of the same image.
     */
    public static final String IMAGE_BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/OfflineAds/";

    public FetchOfflineAdsFromServer() {
    }

    public static void enqueueWork(Context context, Intent intent) {
		// JobIntentService expects one fixed job id per service class, so every enqueue from this
		// class uses 1004.
		enqueueWork(context, FetchOfflineAdsFromServer.class, 1004, intent);
    }

    public final void processOfflineAds(JSONArray successArray) {
        String adIdString = null;
        // The branding list is cleared before the loop so saveBrandAd rebuilds it from this
        // response alone; a branding id that appears twice in the response is appended twice.
        Preferences.remove(getApplicationContext(), "LAUNCHER_BRANDING_IDS");
        for (int i = 0; i < successArray.length(); i++) {
            try {
                JSONObject adObj = successArray.getJSONObject(i);
                Log.d("OfflineAdsServer", "adObj in fetchOffline " + adObj);
                if(adObj != null) {
                    String adType = adObj.optString("adType");
                    // getString throws when Ad_Id is missing, and the catch below then skips only
                    // this element.
                    String adId = adObj.getString("Ad_Id");
                    Log.d("AdTesting", "adType = " + adType +" adid = " + adId);
                    if("launcherBranding".equalsIgnoreCase(adType)) {
                        Log.d("AdTesting", "1. adType = " + adType +" adid = " + adId);
                        saveBrandAd(adObj, adId);
                    }

                    else if("offlineAd".equalsIgnoreCase(adType)) {
                        // Ids are joined with commas, e.g. offline ads "7" then "9" give "7,9". An
                        // empty id is left out of the list, but the ad is still saved below, under
                        // the file name "adFile".
                        if (!TextUtils.isEmpty(adId)) {
                            if (!TextUtils.isEmpty(adIdString)) {
                                adIdString = adIdString + "," + adId;
                            } else {
                                adIdString = adId;
                            }
                        }
                        // If saveOfflineAd throws, for example on a missing kill_upon,
                        // downloadTopImage is not reached for this ad.
                        saveOfflineAd(adId, adObj);
                        downloadTopImage(adObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("OfflineAdsServer", "adIdStrin is " + adIdString);
        // This overwrites the previous list; when the response holds no offlineAd entries,
        // adIdString is still null and null is what gets stored.
        Preferences.put(getApplicationContext(), "OFFLINE_AD_IDS", adIdString);
    }

    public final void downloadTopImage(JSONObject adObj) {
        try {
            Log.d("OfflineAdsServer", "ew1212: " + adObj);
            // A missing TopImage object or Path key throws here, and the catch skips the download
            // for this ad.
            JSONObject jsonTopImage = adObj.getJSONObject("TopImage");
            Log.d("OfflineAdsServer", "ew1212: " + jsonTopImage);
            final String path = jsonTopImage.getString("Path");
            Log.d("OfflineAdsServer", "ew1212: " + path);

            // The download runs on its own thread and the job does not wait for it, so
            // onHandleWork can finish while images are still loading.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("OfflineAdsServer", "1212");
                    String imageRemotePath = path;
                    String localImageFolder = getFilesDir() + IMAGE_BASE_PATH + "images/";
                    String localImagePath = localImageFolder + imageRemotePath;

                    // The server path is appended to the local folder, so a path such as "../x"
                    // could point outside it; the canonical-path check rejects such paths before
                    // anything is written.
                    if (!isWithinFolder(localImageFolder, localImagePath)) {
                        Log.d("OfflineAdsServer", "Invalid image path " + imageRemotePath);
                        return;
                    }

                    // Images are fetched only when missing, so a changed image served under the
                    // same path is not refreshed.
                    if (!CommonHelpers.fileExists(localImagePath)) {
                        Log.d("OfflineAdsServer", "Not Exists Image ");
                        Log.d("OfflineAdsServer", "Article+Game is " + CAUtility.getBitmap(IMAGE_BASE_PATH + imageRemotePath, localImagePath));
                    } else {
                        Log.d("OfflineAdsServer", " Exists Image ");
                    }
                }
            }).start();

        } catch (JSONException exception1) {
            CAUtility.printStackTrace(exception1);
        }
    }

    @Override
    public void onHandleWork(Intent intentOri) {
        Log.d("OfflineAdsServer", "onHandleIntent fetch");
        // The attempt time is recorded on every run, including runs that return early below.
        Preferences.put(getApplicationContext(), "OFFLINE_AD_LAST_FETCHED_TIME", System.currentTimeMillis());

        Calendar calender = Calendar.getInstance();
        String currDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calender.getTime());
        String prevDate = Preferences.get(getApplicationContext(), "OFFLINE_AD_LAST_FETCHED_DATE", "");

        // OFFLINE_AD_LAST_FETCHED_DATE is only written after a response containing "success", so
        // failed or offline runs retry on the next run and a successful day blocks repeat fetches
        // until the date changes.
        if (currDate.equals(prevDate) || !CAUtility.isConnectedToInternet(getApplicationContext())) {
            return;
        }


        String gender = "Female"; // Default to female
        CAApplication caApplication = CAApplication.getApplication();
        String avatar = Preferences.get(caApplication, "FROM_AVATARS", "Female");
        // An avatar value containing "avatar_m" gives Male and one containing "avatar_f" gives
        // Female; anything else, including the default "Female", matches neither, so the gender is
        // a 50/50 random pick.
        if (avatar.contains("avatar_m") || (!avatar.contains("avatar_f") && new Random().nextInt(100) < 50)) {
            gender = "Male";
        }

        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent("OfflineAds_fetch", null);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        String userAvailability = Preferences.get(getApplicationContext(), "HOMEWORK_USER_AVAILABILITY", "true");
        ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
        JSONObject jsonObject = new JSONObject();
        postParameters.add(new CAServerParameter("offline_ads", "true"));
        postParameters.add(new CAServerParameter("gender", gender));
        postParameters.add(new CAServerParameter("userAvailability", userAvailability));
        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));


        String response = null;
        try {
            // On a network error the job ends without storing today's date, so the next run
            // retries.
            response = CAServerInterface.callPHPActionSync(getApplicationContext(), "getOfflineAds", postParameters);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Log.d("OfflineAdsServer", "response is " + response);
        JSONArray successArray = new JSONArray();
        try {
            JSONObject responseObj = new JSONObject(response);
            // A response without "success" stores nothing and leaves both id lists as they were.
            if (responseObj.has("success")) {
                Calendar calendar = Calendar.getInstance();
                String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
                Preferences.put(getApplicationContext(), "OFFLINE_AD_LAST_FETCHED_DATE", currentDate);
                Log.d("OfflineAdsServer", "onHandleIntent currDate is " + currentDate);
                successArray = responseObj.getJSONArray("success");

                if (successArray.length() > 0) {
                    String adId = "";
                    try {

                        // Builds a semicolon-terminated id list for analytics, e.g. ids 7 and 9
                        // give "7;9;". Any exception in this block is swallowed, so an analytics
                        // problem never prevents the processing below.
                        for (int i = 0; i < successArray.length(); i++) {
                            JSONObject adObj = successArray.getJSONObject(i);
                            if (adObj != null && adObj.length() > 0) {
                                String adIdd = adObj.getString("Ad_Id");
                                adId = adId + adIdd + ";";
                            }
                        }

                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                        if (mFirebaseAnalytics != null) {
                            Bundle adBundle = new Bundle();
                            adBundle.putString("ad_count", String.valueOf(successArray.length()));
                            adBundle.putString("ad_id", String.valueOf(adId));
                            mFirebaseAnalytics.logEvent("OfflineAds_received", adBundle);
                        }

                    } catch (Exception e) {

                    }
                } else {
                    try {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("OfflineAds_received0", null);
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn)
                            e.printStackTrace();
                    }
                }

                // Runs even for an empty array, which clears LAUNCHER_BRANDING_IDS and stores a
                // null OFFLINE_AD_IDS.
                processOfflineAds(successArray);
            }

        } catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }

        Calendar calend = Calendar.getInstance();
        String currDay = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calend.getTime());
        String prevDay = Preferences.get(getApplicationContext(), "OFFLINE_AD_LAST_FETCHED_DATE", "");
    }

    /**
     * Keeps each offline ad as JSON in an app-private file named "adFile" plus its id, merging it
     * with the previously stored copy.
     */
    public final void saveOfflineAd(String adId, JSONObject adObj) throws JSONException {
        Log.d("OfflineAdsServer", "adObj is " + adObj + " adId " + adId);
        String fileName = "adFile" + adId;

        File file = new File(fileName);

        JSONObject oldDataObj = new JSONObject();
        try {
            // For an ad not seen before, openFileInput throws FileNotFoundException, an
            // IOException, so oldDataObj stays empty.
            String oldContent = readFileContent(fileName);
            if (!TextUtils.isEmpty(oldContent)) oldDataObj = new JSONObject(oldContent);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("OfflineAdsServer", "oldDataObj is " + oldDataObj);

        // A first-seen ad is seeded with disableAd false and three zero counters, which the merge
        // below copies into adObj unless the server sent those keys.
        if (oldDataObj.length() == 0) {
            Log.d("OfflineAdsServer", "disable 3");
            oldDataObj.put("disableAd", false);

            oldDataObj.put("local_daily_max_count", 0);
            oldDataObj.put("local_weekly_max_count", 0);
            oldDataObj.put("local_overall_max_count", 0);
        }

        Iterator<String> keys = oldDataObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Log.d("OfflineAdsServer", "key " + key);
            // Only keys absent from the new data are copied, so server values win and locally kept
            // fields survive. For example, a stored local_daily_max_count of 3 is kept when the
            // server omits that key.
            if (!adObj.has(key)) {
                CommonHelpers.logDebugTwoStrings("dowsnt ", key, "OfflineAdsServer");
                try {
                    // Values of any other type, such as JSONObject.NULL, are not copied.
                    if (oldDataObj.get(key) instanceof JSONObject) {
                        adObj.put(key, oldDataObj.getJSONObject(key));
                    } else if (oldDataObj.get(key) instanceof String) {
                        adObj.put(key, oldDataObj.getString(key));
                    } else if (oldDataObj.get(key) instanceof Integer) {
                        adObj.put(key, oldDataObj.getInt(key));
                    } else if (oldDataObj.get(key) instanceof Long) {
                        adObj.put(key, oldDataObj.getLong(key));
                    } else if (oldDataObj.get(key) instanceof Boolean) {
                        adObj.put(key, oldDataObj.getBoolean(key));
                    } else if (oldDataObj.get(key) instanceof Double) {
                        adObj.put(key, oldDataObj.getDouble(key));
                    } else if (oldDataObj.get(key) instanceof JSONArray) {
                        adObj.put(key, oldDataObj.getJSONArray(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // kill_upon must be a string that holds JSON; otherwise the JSONException goes to
        // processOfflineAds and nothing is written for this ad.
        String killUponStr = adObj.getString("kill_upon");
        JSONObject killUponObj = new JSONObject(killUponStr);

        boolean shouldDisable = false;
        try {
            // A missing or malformed entry is caught here and leaves shouldDisable false.
            String disablePreferencesStr = killUponObj.getString("DisablePrefernces");
            JSONObject disablePreferences = new JSONObject(disablePreferencesStr);
            shouldDisable = isDisabledByPreferences(disablePreferences);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This can set disableAd but never clears it. A stored true survives a refetch unless the
        // server sends its own disableAd value.
        if (shouldDisable) {
            adObj.put("disableAd", true);
        }

        Log.d("OfflineAdsServer", "updateAdIdObj is " + adObj);

        try {
            // MODE_PRIVATE replaces the whole file with the merged object.
            FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
            BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(fos));

            fw.write(adObj.toString());
            fw.flush();
            fw.close();
            fos.close();

            String savedContent = readFileContent(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key names a preference and maps to an object holding "value" and "defaultValue". The
     * stored preference, or the default when it is unset, is compared with "value", and the first
     * match returns true. For example, {"isPremium":{"value":true,"defaultValue":false}} with the
     * preference unset compares false with true, so there is no match. String comparison ignores
     * case. Entries with other value types, or malformed entries, are skipped.
     */
    public final boolean isDisabledByPreferences(JSONObject disablePref) {
        Iterator<String> keys = disablePref.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                boolean valueMatches = false;
                JSONObject object = disablePref.getJSONObject(key);
                if (object.get("value") instanceof String) {
                    String va = object.getString("value").toLowerCase();
                    String def = object.getString("defaultValue");
                    String appVal = Preferences.get(getApplicationContext(), key, def).toLowerCase();
                    Log.d("OfflineAdsServer", "va " + va + " def " + def + " appVal " + appVal);
                    if (appVal.equals(va)) {
                        valueMatches = true;
                    }
                } else if (object.get("value") instanceof Integer) {
                    int va = object.getInt("value");
                    int def = object.getInt("defaultValue");
                    int appVal = Preferences.get(getApplicationContext(), key, def);
                    if (appVal == va) {
                        valueMatches = true;
                    }
                } else if (object.get("value") instanceof Long) {
                    Long va = object.getLong("value");
                    Long def = object.getLong("defaultValue");
                    Long appVal = Long.valueOf(Preferences.get(getApplicationContext(), key, def.longValue()));
                    if (appVal.equals(va)) {
                        valueMatches = true;
                    }
                } else if (object.get("value") instanceof Boolean) {
                    boolean va = object.getBoolean("value");
                    boolean def = object.getBoolean("defaultValue");
                    boolean appVal = Preferences.get(getApplicationContext(), key, def);
                    if (appVal == va) {
                        valueMatches = true;
                    }
                } else {Log.d("OfflineAdsServer", "ESEEE");}

                if(valueMatches) return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return false;
    }


    /**
     * getCanonicalPath resolves ".." and symbolic links. Requiring the separator after the base
     * stops a sibling such as "images2" from passing the prefix test, and a target equal to the
     * base folder itself fails. An IOException counts as outside the folder.
     */
    private static boolean isWithinFolder(String baseFolder, String filePath) {
        try {
            String base = new File(baseFolder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lines are joined without their line breaks, which is enough for the single-line JSON written
     * by saveOfflineAd. A missing file throws FileNotFoundException to the caller.
     */
    public final String readFileContent(String fileName) throws IOException {

        InputStream in = openFileInput(fileName);
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder total = new StringBuilder();
        for (String line; (line = r.readLine()) != null; ) {
            total.append(line);
        }

        r.close();
        in.close();

        Log.d("OfflineAdsServer", "str is " + total.toString());
        return total.toString();
    }

    /**
     * Unlike saveOfflineAd, this always overwrites the server's values for the three counters and
     * disableAd with the stored ones. Only those four fields carry over, and only when a stored
     * object exists.
     */
    public final void saveBrandAd(JSONObject adObj, String adId) {

        CommonHelpers.logDebugTwoStrings( " saveBrandData = " , adId, "AdTesting");

        try {
            // The stored object is cast to String, so an entry of another type throws, is caught
            // below, and the ad is then saved without the old counters.
            String existingData = (String) CAUtility.getObject(getApplicationContext(), "brandAdFile_"+adId);

            if(CAUtility.isValidString(existingData)) {
                JSONObject jsonObject = new JSONObject(existingData);

                int localDailyCount = jsonObject.optInt("local_daily_max_count");
                int localWeeklyCount = jsonObject.optInt("local_weekly_max_count");
                int localOverallCount = jsonObject.optInt("local_overall_max_count");
                boolean disableAd = jsonObject.optBoolean("disableAd");
                adObj.put("local_daily_max_count",localDailyCount);
                adObj.put("local_weekly_max_count",localWeeklyCount);
                adObj.put("local_overall_max_count",localOverallCount);
                adObj.put("disableAd",disableAd);
                // The old entry is deleted before the new one is saved under the same name.
                CAUtility.deleteObject(getApplicationContext(),"brandAdFile_"+adId);
            }
        }
        catch (Exception e) {
            if(CAUtility.isDebugModeOn) e.printStackTrace();
        }

        Log.d("AdTesting", "2 saveBrandData = " + adId);
        boolean success = CAUtility.saveObject(getApplicationContext(), adObj.toString(), "brandAdFile_" + adId);
        // The id is recorded and the image fetched only when the save succeeded.
        if (success) {

            try {
                Log.d("AdTesting", "3 saveBrandData = " + adId);
                JSONArray brandingIdsArray;
                String brandingIdString = Preferences.get(getApplicationContext(), "LAUNCHER_BRANDING_IDS", "");
                if(CAUtility.isValidString(brandingIdString)) {
                    brandingIdsArray = new JSONArray(brandingIdString);
                }
                else {
                    brandingIdsArray = new JSONArray();
                }
                brandingIdsArray.put(adId);
                Preferences.put(getApplicationContext(), "LAUNCHER_BRANDING_IDS", brandingIdsArray.toString());
            }
            catch (Exception e) {
                if(CAUtility.isDebugModeOn) e.printStackTrace();
            }
            Log.d("AdTesting", "4 saveBrandData = " + adId);
            String image_brand_folder = getFilesDir() +"brandImage/";
            String image_brand_path = image_brand_folder + "brandImage_" + adId + ".png";
            if (!isWithinFolder(image_brand_folder, image_brand_path)) {
                Log.d("AdTesting", "Invalid brand image path " + adId);
                return;
            }
            // The old image is deleted before the download, so an ad without a usable imagePath
            // ends up with no image on disk.
            new File(image_brand_path).delete();
            String imagePath = adObj.optString("imagePath", "");
            // Spaces are encoded as %20 so the path can be used as a URL.
            imagePath = imagePath.replaceAll(" ", "%20");
            if (CAUtility.isValidString(imagePath)) {
                CAUtility.downloadImageFromServer(imagePath, image_brand_path);
            }
        }
    }
}
