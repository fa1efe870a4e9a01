/*
 * Downloads the images named in locally stored native ad sets and records the date once every
 * expected image is present. onHandleWork stores the start time, reads comma-separated set ids
 * from a preference, and reads each set's JSON from the file adSetsFile plus its id. A first pass
 * counts adDetails entries that have an image key; only after that total is stored does a second
 * pass start one thread per such entry. Each thread keeps its target inside the native ads folder,
 * downloads the file if it is absent and reports to recordImageDownloaded. That method shares the
 * count and list with onHandleWork under this object's lock.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class DownloadNativeAdsImagesFromServer extends JobIntentService {

    /**
     * Total images expected in the current run; set under the lock before any download thread
     * starts.
     */
    public int expectedImageCount = 0;
    /**
     * Local paths reported in this run; a path is added each time it is reported, so a repeated
     * path counts twice.
     */
    public ArrayList<String> completedImages = new ArrayList<>();

    public static void markImageDownloaded(DownloadNativeAdsImagesFromServer server, String imagePath) {
        server.recordImageDownloaded(imagePath);
    }

    public static void enqueueWork(Context context, Intent work) {
        // Job id 1010 identifies this service's work; JobIntentService expects the same id on
        // every enqueue for one class.
        enqueueWork(context, DownloadNativeAdsImagesFromServer.class, 1010, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        /* Onhandle work is the entry point*/
        Log.d("DownloadNativeAdsImage","inside insertAdsInLessonSlides - nativeAdIds ");
        // Written before any download, so it marks the attempt rather than its success.
        Preferences.put(getApplicationContext(),"NATIVE_AD_LAST_IMAGES_FETCHED_TIME", System.currentTimeMillis());
        String lessonAdIds = Preferences.get(getApplicationContext(), "LESSONS_NATIVE_ADS_ADSET_IDS", "");

        Log.d("DownloadNativeAdsImage","inside insertAdsInLessonSlides - nativeAdIds "+lessonAdIds);

        // An empty preference splits into one empty id, so the file adSetsFile itself is read; any
        // read or parse failure is caught per id and that set is skipped.
        String[] nativeAdsIds = lessonAdIds.split("[,]");
        int nativeAdsIdsLength = nativeAdsIds.length;
        int expectedImageCount = 0;
        for(int i=0; i<nativeAdsIdsLength; i++) {
            String adsId = nativeAdsIds[i];


            try {
                String adDataSTR = CAUtility.readFileForName(getApplicationContext(),
                        "adSetsFile" + adsId);
                JSONObject adDataOBJ = new JSONObject(adDataSTR);
                JSONArray adArray = adDataOBJ.getJSONArray("adDetails");
                for (int j = 0; j < adArray.length(); j++) {
                    JSONObject adObj = adArray.getJSONObject(j);
                    Log.d("DownloadNativeAdsImage", "1: " + adObj);
                    if (adObj.has("image")) {
                        expectedImageCount++;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Resetting under the lock before any download thread exists means every later report
        // counts against this run's total.
        synchronized (this) {
            completedImages.clear();
            this.expectedImageCount = expectedImageCount;
        }

        for(int i=0; i<nativeAdsIdsLength; i++) {
            String adsId = nativeAdsIds[i];
            try {
                String adDataSTR = CAUtility.readFileForName(getApplicationContext(),
                        "adSetsFile" + adsId);

                JSONObject adDataOBJ = new JSONObject(adDataSTR);
                // Each file is read and parsed again here; a set counted above that fails now
                // never reports its images, so the total is not reached and no date is written.
                downloadImages(adDataOBJ);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void downloadImages(final JSONObject adDataObj) {
        try {
            // A missing basePath gives an empty string, placing files directly under the native
            // folder.
            final String basePath = adDataObj.optString("basePath");

            JSONArray adArray = adDataObj.getJSONArray("adDetails");
            for(int j=0; j<adArray.length(); j++) {
                final JSONObject adObj = adArray.getJSONObject(j);
                Log.d("ImageBAckupDownload","1: "+adObj);
                if(adObj.has("image")) {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {

                            String path = adObj.optString("path");

                            File nativeAdsDir = new File(getFilesDir() + (Defaults.RESOURCES_BASE_PATH) + "English-App/Ads/native/");
                            File dir = new File(getFilesDir(),((Defaults.RESOURCES_BASE_PATH)+"English-App/Ads/native/"+basePath)+"/"+
                                    CAUtility.getParent(path));
                            String localPimagePath = getFilesDir()+((Defaults.RESOURCES_BASE_PATH)+"English-App/Ads/native/"+basePath)+"/"+path;
                            // Canonical checks reject paths that leave the native ads folder, such
                            // as ones climbing out with ..; a rejected entry is never recorded, so
                            // that run writes no date.
                            if(!isWithinDirectory(nativeAdsDir, dir.getPath())
                                    || !isWithinDirectory(nativeAdsDir, localPimagePath)) {
                                return;
                            }
                            dir.mkdirs();
                            // An image already on disk counts as done without downloading.
                            if(!CommonHelpers.fileExists(localPimagePath)) {
                                Bitmap imageB = CAUtility.getBitmap(basePath + "/" + path, localPimagePath);
                                // A null bitmap means the download failed; it is not recorded, so
                                // the total is not reached this run.
                                if(imageB != null) {
                                    recordImageDownloaded(localPimagePath);
                                }
                            }else {
                                recordImageDownloaded(localPimagePath);
                            }

                        }
                    })).start();
                }
            }
        }catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The base itself
     * counts as inside, and the separator suffix stops a sibling such as native2 from matching
     * native. An IOException counts as outside.
     */
    private static boolean isWithinDirectory(File baseDir, String filePath) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Synchronized because every download thread calls it. The equality test writes today's date,
     * as dd-MM-yyyy, only when the list size reaches the total exactly; with 3 and 2 image entries
     * in two sets the total is 5, and only the fifth report writes it.
     */
    public final synchronized void recordImageDownloaded(String imagePath) {
        completedImages.add(imagePath);
        Log.d("DownloadNativeAdsImage","Values : "+expectedImageCount+" ; "+completedImages.size());

        if(expectedImageCount == completedImages.size()) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String date = sdf.format(calendar.getTime());
            Preferences.put(getApplicationContext(), "NATIVE_AD_LAST_IMAGES_FETCHED_DATE", date);
        }
    }

}
