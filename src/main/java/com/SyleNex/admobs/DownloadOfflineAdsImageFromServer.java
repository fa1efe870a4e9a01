/*
 * Downloads the top banner image of each locally stored offline ad and records the date once all
 * of them are present. onHandleWork stores the start time, reads comma-separated ids from the
 * OFFLINE_AD_IDS preference and loads each ad's JSON from the file adFile plus its id. A first
 * pass counts ads whose TopImage has a Path. A second pass hands each ad to downloadTopImage,
 * which starts one thread per image. Each thread keeps the file inside the offline images folder,
 * downloads it if absent and reports to recordImageDownloaded, which compares the reports with the
 * count.
 */
package com.SyleNex.admobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class DownloadOfflineAdsImageFromServer extends JobIntentService {

    /**
     * Counted up directly by onHandleWork; nothing in this class resets it or the list below, so
     * both keep values from earlier work handled by the same instance.
     */
    public int expectedImageCount = 0;
    public ArrayList<String> completedImages = new ArrayList<>();

    public static void markImageDownloaded(DownloadOfflineAdsImageFromServer server, String imagePath) {
        server.recordImageDownloaded(imagePath);
    }

    public static void enqueueWork(Context context, Intent work) {
        // Job id 1012, distinct from the 1010 used by the native ad image service.
        enqueueWork(context, DownloadOfflineAdsImageFromServer.class, 1012, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        Log.d("OfflineAdsServer","inside insertAdsInLessonSlides - offlineAds ");
        // Stored at the start, so it records the attempt rather than completion.
        Preferences.put(getApplicationContext(),"OFFLINE_AD_LAST_IMAGES_FETCHED_TIME", System.currentTimeMillis());
        String adIds = Preferences.get(getApplicationContext(),"OFFLINE_AD_IDS",
                "");
        Log.d("OfflineAdsServer","inside insertAdsInLessonSlides - offlineAdIds "+adIds);
        // An empty preference yields one empty id; reading or parsing that file fails and is
        // caught, like any other bad id.
        String[] offlineAdIds = adIds.split("[,]");
        int offlineAdIdsLength = offlineAdIds.length;
        Log.d("OfflineAdsServer", CommonHelpers.createStringBuilder("getTotalImageCount isnide ").append(offlineAdIds).toString());
        for(int i=0; i<offlineAdIdsLength; i++) {
            String adsId = offlineAdIds[i];


            try {
                String adDataSTR = CAUtility.readFileForName(getApplicationContext(),
                        "adFile" + adsId);
                JSONObject adDataOBJ = new JSONObject(adDataSTR);
                Log.d("OfflineAdsServer", "adDataOBJNEW is " + adDataOBJ);

                JSONObject adObj = null;
                // Only ads whose TopImage holds a Path add to the count; downloadTopImage throws
                // and catches JSONException for the rest.
                if(adDataOBJ.has("TopImage")) {
                    adObj = adDataOBJ.getJSONObject("TopImage");
                    Log.d("OfflineAdsServer", "imageObj : " + adObj);

                    if(adObj.has("Path")) {
                        String imageName = adObj.getString("Path");
                        Log.d("OfflineAdsServer", "imageName: " + imageName);
                        expectedImageCount++;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("totalImageCount is "), expectedImageCount, "OfflineAdsServer");

        this.expectedImageCount = expectedImageCount;

        for(int i=0; i<offlineAdIdsLength; i++) {
            String adsId = offlineAdIds[i];
            try {
                String adDataSTR = CAUtility.readFileForName(getApplicationContext(),
                        "adFile" + adsId);

                JSONObject adDataOBJ = new JSONObject(adDataSTR);
                // Each file is read and parsed again; an ad counted above that fails now is never
                // reported, so the date is not written.
                downloadTopImage(adDataOBJ);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void downloadTopImage(final JSONObject adObj) {
        try {
            Log.d("OfflineAdsServer", "obj: " + adObj);

            // A missing TopImage or Path throws JSONException, caught below, so no thread starts
            // for that ad.
            final JSONObject imageObj = adObj.getJSONObject("TopImage");
            Log.d("OfflineAdsServer", "saveImage imageObj : " + imageObj);

            final String path = imageObj.getString("Path");
            Log.d("OfflineAdsServer", "saveImage imageName: " + path);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    String basePath = Defaults.RESOURCES_BASE_PATH + "English-App/OfflineAds/";
                    Log.d("OfflineAdsServer", "Inside downlaod thread saveImage in srvice ");

                    String localPath = getFilesDir() + basePath+"images/"+path;
                    // Rejects any path that resolves outside the images folder, including an empty
                    // Path, which resolves to the folder itself; a rejected image is never
                    // reported.
                    if(!isWithinDirectory(new File(getFilesDir() + basePath + "images/"), localPath)) {
                        return;
                    }
                    if(!CommonHelpers.fileExists(localPath)){
                        Log.d("OfflineAdsServer", " service Not Exists Image ");
                        // The source location is the base path plus Path; a null bitmap means
                        // failure, and the image stays unreported.
                        Bitmap imageBanner = CAUtility.getBitmap(basePath+path, localPath);
                        Log.d("OfflineAdsServer", "imageBanner  is " + imageBanner);
                        if(imageBanner == null){
                            Log.d("OfflineAdsServer", "imageBannner is null ");
                        }

                        else{
                            recordImageDownloaded(localPath);
                        }

                    }
                    else{
                        // An image already on disk counts without downloading.
                        recordImageDownloaded(localPath);
                        Log.d("OfflineAdsServer", " Exists Image ");
                    }
                }
            })).start();
        }
        catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }
    }

    /**
     * Canonical comparison resolves .. segments and links; unlike the native ad version, the base
     * folder itself does not count as inside. An IOException counts as outside.
     */
    private static boolean isWithinDirectory(File baseDir, String filePath) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Synchronized since every download thread calls it. The date, formatted dd-MM-yyyy, is
     * written only when the report count equals the expected count exactly; with 3 images, only
     * the third report writes it.
     */
    public final synchronized void recordImageDownloaded(String imagePath) {
        completedImages.add(imagePath);
        Log.d("OfflineAdsServer","Values : "+expectedImageCount+" ; "+completedImages.size());

        if(expectedImageCount == completedImages.size()) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String date = sdf.format(calendar.getTime());
            Preferences.put(getApplicationContext(), "OFFLINE_AD_LAST_IMAGES_FETCHED_DATE", date);
        }
    }

}
