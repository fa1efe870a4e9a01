/*
 * Asks the server for the current kid level's data version and related settings, stores the values
 * it gets back in Preferences, and downloads the level's home JSON again when the server's version
 * is newer. onHandleWork runs updateKidsData first and then enqueues PremiumDataFetcher with the
 * same intent, so the premium course fetch follows each run whatever the update did.
 * updateKidsData builds the request, compares versions and calls downloadKidHomeData, which writes
 * into a temporary file and renames it over the level file. Both methods read the current kid
 * level from CAUtility, so the request key and the file path name the same level.
 */
package com.SyleNex.course.advanced.list;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.purchase.CAGoogleWalletPayment;
import com.SyleNex.settings.defaults.Defaults;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Checks if kids course/jsons has been updated and download the same.
 */
public class CheckKidsJSONUpdateService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 10021;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Every enqueue uses the fixed JOB_ID, so all work for this service is scheduled under one
        // job id.
        enqueueWork(context, CheckKidsJSONUpdateService.class, JOB_ID, work);
    }

    /**
     * The two steps sit in separate try blocks so that an exception escaping updateKidsData, such
     * as a number format error, still lets the premium fetch be queued.
     */
    @Override
    public void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        try {
            System.out.println("devlog CheckKidsJSONUpdateService");
            updateKidsData(intent, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            System.out.println("devlog getPremiumCoursesList");
            PremiumDataFetcher.enqueueWork(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one getCourseVersionList request and applies each recognised key of the reply's
     * success object on its own. Keys absent from the reply leave their stored Preferences as they
     * were. An IOException is printed only in debug mode. A JSONException stops the method at the
     * key where it happened, so the keys after it are not applied.
     */
    public final void updateKidsData(Intent intent, Context context) {
        try {
            ArrayList<CAServerParameter> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new CAServerParameter("app_version", "true"));
            nameValuePairs.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
            nameValuePairs.add(new CAServerParameter("level", CAUtility.getCurrentKidLevel(getApplicationContext())));
            nameValuePairs.add(new CAServerParameter("locale", Locale.getDefault().toString()));
            nameValuePairs.add(new CAServerParameter("User_Group","" + CAUtility.getUserSet(this.getApplicationContext())));
            nameValuePairs.add(new CAServerParameter("User_Install_Time", CAUtility.getUserInstallGMTTime(this.getApplicationContext())));

            String referrer = Preferences.get(this, "INSTALL_REFERRER", "");
            // The referrer is sent only when one was stored earlier, since the stored value
            // defaults to empty.
            if (referrer != null && !referrer.equals("")) {
                nameValuePairs.add(new CAServerParameter("UTM_Source", referrer));
            }

            // Built from the current kid level, upper-cased. For level "l1" this starts
            // "kidsL1Version,KIDS_NATIVE_STORE,...". The server answers each key on its own, so the
            // version is read back under versionKey.
            String versionKey = "kids"+CAUtility.getCurrentKidLevel(context).toUpperCase() + "Version";
            String paramKey = versionKey + ",KIDS_NATIVE_STORE,KIDS_REFERRAL_AWARD_JSON,KIDS_IS_TO_SHOW_NEW_PRO_SCREEN,KIDS_TASK_UNLOCK_COUNT_DATA,KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE,KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL";
            // A caller may pass its own comma-separated prefKey in the intent. In that case the
            // reply may not contain versionKey, and the version check below is then skipped.
            if (intent.hasExtra("prefKey")) {
                nameValuePairs.add(new CAServerParameter("prefKey", intent.getStringExtra("prefKey")));
            } else {
                nameValuePairs.add(new CAServerParameter("prefKey", paramKey));
            }

            // The offline check runs after the parameters are built, so with no connection nothing
            // is sent and no preference changes.
            if (!CAUtility.isConnectedToInternet(context)) {
                return;
            }

            String result = CAServerInterface.callPHPActionSync(context,"getCourseVersionList", nameValuePairs);
            System.out.println("devlog response CheckKidsJSONUpdateService:" + result);
            // A reply that is not valid JSON throws JSONException here, and none of the keys are
            // applied.
            JSONObject responseJSON = new JSONObject(result);
            if (responseJSON.has("success")) {
                JSONObject success = responseJSON.getJSONObject("success");

                if (success.has(versionKey)) {
                    // A download is considered only when an earlier run stored version data. On
                    // the first run that gets a version back, the reply is stored but nothing is
                    // downloaded.
                    if (!Preferences.get(context, "KIDS_JSON_VERSION_DATA", "").equalsIgnoreCase("")) {
                        JSONObject currentDataJSON = new JSONObject(CAUtility.getCurrentLevelDataFromKidHomeJSON(context));
                        // Versions are compared as floats. For example, stored "1.2" against
                        // server "1.3" triggers a download, while "1.10" parses as 1.1 and counts
                        // as older than 1.2. A value that is not numeric throws
                        // NumberFormatException, which is not caught in this method, so the
                        // remaining keys are skipped.
                        float currentKidsDataVersion = Float.parseFloat(currentDataJSON.getString("version"));
                        float newKidsDataVersion = Float.parseFloat(success.getString(versionKey));
                        System.out.println("devlog prefKey:" + paramKey+"/"+currentKidsDataVersion+"/" + newKidsDataVersion);
                        if (newKidsDataVersion > currentKidsDataVersion) {
                            downloadKidHomeData(context);
                        }
                    }
                    // The whole success object is stored, not only the version. This happens
                    // whether or not a download ran or succeeded.
                    Preferences.put(context, "KIDS_JSON_VERSION_DATA", success.toString());
                }

                if (success.has("KIDS_PRO_PLAN")) {
                    JSONObject proDetails = success.getJSONObject("KIDS_PRO_PLAN");
                    System.out.println("devlog CheckKidsJSONUpdateService KIDS_PRO_PLAN:" + proDetails.toString());
                    Preferences.put(context,"PRO_PLAN", proDetails.toString());
                    // The CAGoogleWalletPayment instance is created only when online and is not
                    // kept.
                    if (CAUtility.isConnectedToInternet(this))
                        new CAGoogleWalletPayment(context, null);
                }

                if (success.has("KIDS_PRO_PLAN_118")) {
                    JSONObject proDetails = success.getJSONObject("KIDS_PRO_PLAN_118");
                    System.out.println("devlog CheckKidsJSONUpdateService KIDS_PRO_PLAN_118:" + proDetails.toString());
                    Preferences.put(context,"PRO_PLAN_118", proDetails.toString());
                    if (CAUtility.isConnectedToInternet(this))
                        new CAGoogleWalletPayment(context, null);
                }

                if (success.has("KIDS_PRO_SCREEN_ORDER")) {
                    JSONArray KidsProScreenOrder = success.getJSONArray("KIDS_PRO_SCREEN_ORDER");
                    System.out.println("devlog CheckKidsJSONUpdateService KIDS_PRO_SCREEN_ORDER:" + KidsProScreenOrder.toString());
                    Preferences.put(context, "KIDS_PRO_SCREEN_ORDER", KidsProScreenOrder.toString());
                }

                // isEnable is read as a string and link must be an object. If either is missing, a
                // JSONException is thrown and the keys below are not applied.
                if (success.has("KIDS_NATIVE_STORE")) {
                    JSONObject proDetails = success.getJSONObject("KIDS_NATIVE_STORE");
                    Preferences.put(context,"SHOW_NATIVE_STORE", proDetails.getString("isEnable"));
                    Preferences.put(context,"SHOW_NATIVE_STORE_LINK", proDetails.getJSONObject("link").toString());
                }


                if (success.has("KIDS_NATIVE_STORE")) {
                    JSONObject proDetails = success.getJSONObject("KIDS_NATIVE_STORE");
                    Preferences.put(context,"SHOW_NATIVE_STORE", proDetails.getString("isEnable"));
                    Preferences.put(context,"SHOW_NATIVE_STORE_LINK", proDetails.getJSONObject("link").toString());
                }

                if (success.has("KIDS_REFERRAL_AWARD_JSON")) {
                    Preferences.put(context, "REFERRAL_DATA", success.getJSONObject("KIDS_REFERRAL_AWARD_JSON").toString());
                }

                // Stored as a boolean, while the other keys in this block are stored as JSON text.
                if(success.has("KIDS_IS_TO_SHOW_NEW_PRO_SCREEN")){
                    Preferences.put(context, "KIDS_IS_TO_SHOW_NEW_PRO_SCREEN", success.getBoolean("KIDS_IS_TO_SHOW_NEW_PRO_SCREEN"));
                }

                // updateActivitiesUnlockCount runs after each of the three unlock-count keys that
                // is present, each time after its Preferences write. It can therefore run up to
                // three times in one update.
                if(success.has("KIDS_TASK_UNLOCK_COUNT_DATA")){
                    Preferences.put(context, "KIDS_TASK_UNLOCK_COUNT_DATA", success.getJSONObject("KIDS_TASK_UNLOCK_COUNT_DATA").toString());
                    CAUtility.updateActivitiesUnlockCount();
                }

                if(success.has("KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE")){
                    Preferences.put(context, "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE",success.getJSONObject("KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE").toString());
                    CAUtility.updateActivitiesUnlockCount();
                }

                if (success.has("KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL")) {
                    Preferences.put(context, "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL", success.getJSONObject("KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE_REFERRAL").toString());
                    CAUtility.updateActivitiesUnlockCount();
                }

                // This has its own try so that a bad IN_APP_UPDATE_DATA_KIDS value cannot undo the
                // work above. optJSONObject gives null when the key is missing or not an object.
                // The data is read from the kids key but stored under IN_APP_UPDATE_DATA.
                try {
                    JSONObject inAppUpdateJSON = success.optJSONObject("IN_APP_UPDATE_DATA_KIDS");
                    if (inAppUpdateJSON != null) {
                        String previousDataJSON = Preferences.get(this, "IN_APP_UPDATE_DATA", "");
                        // A changed payload clears IN_APP_UPDATE_SHOW_COUNT. The comparison
                        // ignores case, so payloads that differ only in letter case count as
                        // unchanged.
                        if (!inAppUpdateJSON.toString().equalsIgnoreCase(previousDataJSON)) {
                            Preferences.remove(this, "IN_APP_UPDATE_SHOW_COUNT");
                        }
                        // Save the data in Preferences.
                        Preferences.put(this, "IN_APP_UPDATE_DATA", inAppUpdateJSON.toString());
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
            }
        } catch (IOException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the remote URL and the local path from the same upper-cased level. For example, level
     * "l1" maps to "Kids-App/LevelJSON/KidHomeData_L1.json" under RESOURCES_BASE_PATH and to
     * "LevelJSON/KidHomeData_L1.json" under the app's files directory.
     */
    public final void downloadKidHomeData(Context context) {
        String levelUnitURL = Defaults.RESOURCES_BASE_PATH + "Kids-App/LevelJSON/KidHomeData_" + CAUtility.getCurrentKidLevel(context).toUpperCase() + ".json";
        String filePath = getFilesDir() + "/LevelJSON/KidHomeData_" + CAUtility.getCurrentKidLevel(context).toUpperCase() + ".json";
        File file = new File(filePath);
        File tmpFile = new File(filePath + ".tmp");
        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            // The old file is kept until the new copy has been fully written, so a failed
            // download leaves the existing file for this level in place.
            URL url = new URL(levelUnitURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            connection.getContentLength();

            // download the file
            input = new BufferedInputStream(connection.getInputStream());

            // Creates the LevelJSON directory on the first download. mkdirs does nothing if the
            // directory already exists.
            File gz = file.getParentFile();
            gz.mkdirs();
            output = new FileOutputStream(tmpFile);

            // Copies the body in 4096-byte chunks, writing only the count read each time. read
            // returns -1 only at end of stream.
            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                //writing data to file
                output.write(data, 0, count);
            }
            output.flush();
            //closing streams
            output.close();
            input.close();
            // The temporary file replaces the level file only after the whole body has been
            // written and both streams are closed.
            tmpFile.renameTo(file);
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            // HttpURLConnection throws FileNotFoundException for error statuses such as 404, and
            // the branch above ignores it silently. Any other failure is printed and removes the
            // partial .tmp file, so the next run writes a fresh copy.
            e.printStackTrace();
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        } finally {
            // Closing an already closed stream has no effect. The connection is released on every
            // path, including early failures where some of these are still null.
            try { if (output != null) output.close(); } catch (IOException ignored) { }
            try { if (input != null) input.close(); } catch (IOException ignored) { }
            if (connection != null) connection.disconnect();
        }
    }
}
