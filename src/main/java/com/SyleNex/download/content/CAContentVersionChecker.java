package com.SyleNex.download.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.landingpage.FetchSpeciaAvatarsFromServer;
import com.SyleNex.lessons.lesson.CALessonUnzipper;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskBulkDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Runs as a JobIntentService job, so onHandleWork executes on a background worker thread and the
 * blocking downloads below do not run on the main thread.
 */
public class CAContentVersionChecker extends CAJobIntentService {
    /**
     * Folder under getFilesDir() that holds lesson audio, avatar zips, images and nudge packs; the
     * lowercased source language is appended as a subfolder, for example /Downloadable
     * Lessons/Lesson_audio/hindi/.
     */
    public static final String SAVE_BASE_PATH = "/Downloadable Lessons/Lesson_audio/";
    /**
     * Server prefix for lesson audio and nudge zips, built from TaskBulkDownloader.BASE_PATH and
     * the Lesson_audio/ segment; downloadAudioFiles and downloadNudges append a file name to it.
     */
    public static final String DOWNLOAD_BASE_PATH = CommonHelpers.appendTwoAndReturn(new StringBuilder(), TaskBulkDownloader.BASE_PATH, "Lesson_audio/");

    /**
     * Job id 1022 identifies this job type to JobIntentService, so every enqueue for this class
     * must pass the same id. Any exception from enqueueing is swallowed and is printed only in
     * debug mode.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            JobIntentService.enqueueWork(context, CAContentVersionChecker.class, 1022, work);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        try {
            Log.d("ATTENEPOP", "CAContentVersionChecker - start ");
            // Without a connection the run ends before any file or preference is touched, so all
            // saved versions stay as they were.
            if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
                return;
            }

            // Download the latest versions JSON from server
            Defaults defaults = Defaults.getInstance(getApplicationContext());
            // Lowercasing with Locale.US keeps the name stable on devices whose default locale
            // changes casing rules; for example languages Hindi and English give
            // hindi_to_english_versions.json.
            String filePath = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json";
            String jsonPathOnServer = TaskBulkDownloader.BASE_PATH + filePath;
            String pathOnDevice = getFilesDir() + "/Downloadable Lessons/" + filePath;
            boolean checkStatus = CAUtility.downloadFileFromServer(jsonPathOnServer, pathOnDevice);
            // If the versions file cannot be fetched, nothing can be compared, so the service
            // stops without changing any saved version.
            if (!checkStatus) {
                stopSelf();
                return;
            }

            // Call JSON file and check versions
            JSONObject serverJSON = new JSONObject(CAUtility.readFile(this, pathOnDevice));

            // Read local Json file
            boolean isLessonDetailsUpdated;
            boolean isAudioLessonDetailsUpdated;
            boolean isAudioBaseDetailsUpdated;
            boolean isWordMemeDetailsUnpdated;
            boolean isSpecialAvatarsUpdated;
            boolean isCoinsMappingUpdated;
            boolean isOfflineDownloadsAvailable;
            JSONObject localVersionJson = null;
            // Holds the versions applied on earlier runs; it is empty on the first run, which
            // sends control to the else branch.
            String localVersionString = Preferences.get(getApplicationContext(), "VERSION_JSON_DATA", "");
            if (CAUtility.isValidString(localVersionString)) {
                localVersionJson = new JSONObject(localVersionString);
                // optInt returns 0 for a missing key, so a component the server does not list
                // never counts as updated, and one missing only locally counts as updated when its
                // server version is above 0; for example server 3 against local 2 gives true.
                isLessonDetailsUpdated = serverJSON.optInt("lesson_details") > localVersionJson.optInt("lesson_details");
                isAudioLessonDetailsUpdated = serverJSON.optInt("audio_lesson_details") > localVersionJson.optInt("audio_lesson_details");
                isAudioBaseDetailsUpdated = serverJSON.optInt("audio_base_details") > localVersionJson.optInt("audio_base_details");
                isWordMemeDetailsUnpdated = serverJSON.optInt("word_meme_details") > localVersionJson.optInt("word_meme_details");
                // lesson_images is the overall version of the image packages; each numbered
                // package also carries its own version, which is checked separately further down.
                isOfflineDownloadsAvailable = serverJSON.optInt("lesson_images") > localVersionJson.optInt("lesson_images");
                isCoinsMappingUpdated = serverJSON.optInt("coins_mapping") > localVersionJson.optInt("coins_mapping");
                isSpecialAvatarsUpdated = serverJSON.optInt("special_avatar_version") > localVersionJson.optInt("special_avatar_version");
                Log.d("ATTENEPOP", "isSpecialAvatarsUpdated iff " + isSpecialAvatarsUpdated);

            } else {
                // On the first run every component the server lists is treated as new, and lesson
                // details are always treated as new.
                isAudioLessonDetailsUpdated = serverJSON.has("audio_lesson_details");
                isAudioBaseDetailsUpdated = serverJSON.has("audio_base_details");
                isWordMemeDetailsUnpdated = serverJSON.has("word_meme_details");
                isCoinsMappingUpdated = serverJSON.has("coins_mapping");
                isSpecialAvatarsUpdated = serverJSON.has("special_avatar_version");
                isOfflineDownloadsAvailable = serverJSON.has("lesson_images");
                Log.d("SmilingVatars", "isSpecialAvatarsUpdated Else " + isSpecialAvatarsUpdated);

                isLessonDetailsUpdated = true;
            }

            // When no component is newer, the service stops here and nothing is downloaded or
            // saved.
            if (isAudioBaseDetailsUpdated == false && isAudioLessonDetailsUpdated == false && isLessonDetailsUpdated == false && isWordMemeDetailsUnpdated == false && isCoinsMappingUpdated == false && isSpecialAvatarsUpdated == false && isOfflineDownloadsAvailable == false) {
                //No updates, already updated
                stopSelf();
                return;
            }

            // Each updater writes only its own key into localVersionJson and saves the whole
            // object straight away, so a later failure or exception in this run cannot lose a
            // version that has already been applied.
            if (isAudioBaseDetailsUpdated) {
                if (updateBaseAudioLessons(defaults)) {
                    if (null == localVersionJson)
                        localVersionJson = new JSONObject();
                    localVersionJson.put("audio_base_details", serverJSON.optInt("audio_base_details"));
                    Preferences.put(getApplicationContext(), "VERSION_JSON_DATA", localVersionJson.toString());
                }
            }

            // updateLessonAudioFiles only refreshes the manifest and deletes outdated files; the
            // audio of lesson 1 is then fetched again here, and local receivers of
            // com.lesson.audio.refresh are told that the lesson audio changed.
            if (isAudioLessonDetailsUpdated) {
                if (updateLessonAudioFiles(defaults)) {
                    //downloadAudio - Default audio file of Lesson 1
                    int lessonId = 1;
                    downloadAudioFiles(getApplicationContext(), lessonId);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.lesson.audio.refresh"));
                    if (null == localVersionJson)
                        localVersionJson = new JSONObject();
                    localVersionJson.put("audio_lesson_details", serverJSON.optInt("audio_lesson_details"));
                    Preferences.put(getApplicationContext(), "VERSION_JSON_DATA", localVersionJson.toString());
                }
            }

            // Lesson downloads only once the base lessons have been unzipped
            if (isLessonDetailsUpdated && CALessonUnzipper.hasUnzipped(this)) {
                Intent downloadIntent = new Intent(getApplicationContext(), CAContentDownloader.class);
                downloadIntent.putExtra("lesson_details_version", serverJSON.optInt("lesson_details"));
                downloadIntent.putExtra("conditionalDownload", "true");
                // From Android 8.0 a background app has to start the service with
                // startForegroundService, and that service must then call startForeground
                // promptly.
                if (CAUtility.isOreo()) {
                    startForegroundService(downloadIntent);
                } else {
                    startService(downloadIntent);
                }
            }

            //Getting special avatars
            if (isSpecialAvatarsUpdated) {
                Intent fetchSpecialAvatarsIntent = new Intent();
                fetchSpecialAvatarsIntent.putExtra("version", serverJSON.optInt("special_avatar_version"));
                FetchSpeciaAvatarsFromServer.enqueueWork(getApplicationContext(), fetchSpecialAvatarsIntent);
            }

            //Getting lesson images
            if (isOfflineDownloadsAvailable) {
                try {
                    JSONObject serverPackagesJSON = serverJSON.optJSONObject("packages");
                    JSONObject localPackagesJSON = null;
                    if(null != localVersionJson){
                        localPackagesJSON = localVersionJson.optJSONObject("packages");
                    }

                    if (null == localVersionJson)
                        localVersionJson = new JSONObject();

                    if(null != serverPackagesJSON) {
                        // Packages are numbered from 1 to 25
                        int totalPackages = 25;
                        for(int i=0;i<totalPackages;i++){
                            // Package keys are strings, so i = 0 looks up "1" and i = 24 looks up
                            // "25"; a missing key is skipped.
                            JSONObject serverPackage = serverPackagesJSON.optJSONObject((i+1)+"");
                            if(null != serverPackage){
                                int versionServer = serverPackage.optInt("version");
                                boolean downloadPackage = false;
                                // A package is downloaded when there is no local packages record,
                                // no local entry for this number, or a server version above the
                                // local one; for example server 4 against local 3 downloads, and 3
                                // against 3 does not.
                                if(null !=localPackagesJSON){
                                    JSONObject localOfflineJSON = localPackagesJSON.optJSONObject((i+1)+"");
                                    if(null == localOfflineJSON || versionServer > localOfflineJSON.optInt("version")){
                                        downloadPackage = true;
                                    }
                                }else{
                                    downloadPackage = true;
                                }

                                if(downloadPackage){
                                    //Download zip file
                                    String filePathLessonImageOnServer = serverPackage.optString("path");
                                    String offlinePathOnServer = TaskBulkDownloader.BASE_PATH + "lesson_images/" + filePathLessonImageOnServer;
                                    String offlinePathOnDevice = getFilesDir() + "/Downloadable Lessons/lesson_images/" + filePathLessonImageOnServer;
                                    // The path check runs first and && short-circuits, so a server
                                    // path that resolves outside lesson_images, for example one
                                    // containing "..", is never downloaded.
                                    boolean offlineDownloadStatus = isInsideFolder(getFilesDir() + "/Downloadable Lessons/lesson_images/", offlinePathOnDevice)
                                            && CAUtility.downloadFileFromServer(offlinePathOnServer, offlinePathOnDevice);

                                    if(offlineDownloadStatus){
                                        String extractLocation = getFilesDir() + "/Downloadable Lessons/lesson_images/";
                                        // The zip is deleted and the package version recorded only
                                        // after a successful unzip; a failed download or unzip
                                        // leaves the old version, so the package is retried on the
                                        // next run.
                                        boolean unzipped = new FileUnzipper(offlinePathOnDevice, extractLocation, false).unzip();
                                        if (unzipped) {
                                            new File(offlinePathOnDevice).delete();
                                            if(null == localPackagesJSON)
                                                localPackagesJSON = new JSONObject();

                                            JSONObject localOfflineJSON = localPackagesJSON.optJSONObject((i+1)+"");
                                            if(null == localOfflineJSON){
                                                localOfflineJSON = new JSONObject();
                                            }
                                            localOfflineJSON.put("version",versionServer);
                                            localPackagesJSON.put((i+1)+"",localOfflineJSON);

                                            // Saving after every package keeps the progress made
                                            // so far even if a later package fails in the same
                                            // run.
                                            localVersionJson.put("packages",localPackagesJSON);
                                            Preferences.put(getApplicationContext(), "VERSION_JSON_DATA", localVersionJson.toString());
                                        }
                                    }

                                }
                            }
                        }
                    }
                }catch (Exception e){
                    if (CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
            }

            if(isWordMemeDetailsUnpdated){
                boolean wordMemesDownloaded = downloadWordMemeWords();
                if(wordMemesDownloaded){
                    if (null == localVersionJson)
                        localVersionJson = new JSONObject();
                    localVersionJson.put("word_meme_details", serverJSON.optInt("word_meme_details"));
                    Preferences.put(getApplicationContext(), "VERSION_JSON_DATA", localVersionJson.toString());
                }else{
                    // A failed word meme download leaves word_meme_details unchanged, so it is
                    // tried again on the next run.
                    stopSelf();
                    return;
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        Log.d("SequencingJobs", "CAContentVersionChecker - end ");
    }

    /**
     * Updates the nudge packs listed in the <from>_to_<to>_lesson_base_audio.json manifest, which
     * maps each nudge base name to a version. When the manifest URL is not available, only the
     * default pack is downloaded and the local manifest is left as it is. Otherwise the manifest
     * is downloaded to a .tmp file, each base whose version rose is downloaded again (every base
     * if there is no local manifest), and the temp file replaces the local manifest only when all
     * those downloads succeeded. Returns false when the manifest download fails, any pack fails,
     * or an exception occurs.
     */
    public final boolean updateBaseAudioLessons(Defaults defaults) {
        String filePath = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_lesson_base_audio.json";
        String jsonPathOnServer = TaskBulkDownloader.BASE_PATH + filePath;
        String pathOnDevice = getFilesDir() + "/Downloadable Lessons/" + filePath;

        try {
            JSONObject localJSON = null;
            // Check for local JSON existence
            File localJsonFile = new File(pathOnDevice);
            if (localJsonFile.exists()) {
                localJSON = new JSONObject(CAUtility.readFile(this, pathOnDevice));
            }

            boolean downloadStatus = false;
            boolean nudgesDownloaded = true;
            // Download Server JSON on dev
            boolean isPathAvailable = CAUtility.isUrlAvaialable(jsonPathOnServer);
            if (!isPathAvailable) {
                nudgesDownloaded = downloadNudges(defaults, "default");
            } else {
                // Downloading to a separate .tmp file keeps the old local manifest as the
                // comparison baseline until every changed pack has been fetched.
                String tempPathOnDevice = pathOnDevice + ".tmp";
                downloadStatus = CAUtility.downloadFileFromServer(jsonPathOnServer, tempPathOnDevice);
                if (!downloadStatus) {
                    return false;
                }

                // Parse & check versions
                JSONObject serverJSON = new JSONObject(CAUtility.readFile(this, tempPathOnDevice));

                if (null != serverJSON && serverJSON.length() > 0) {
                    // With no local manifest or an empty one, every base name on the server is
                    // downloaded.
                    if (null == localJSON || localJSON.length() <= 0) {
                        Iterator<String> newSetIterator = serverJSON.keys();
                        while (newSetIterator.hasNext()) {
                            String key = newSetIterator.next();
                            // &= evaluates downloadNudges on every pass, so one failed pack makes
                            // the result false while the remaining packs are still downloaded.
                            nudgesDownloaded &= downloadNudges(defaults, key);
                        }
                    } else {
                        Iterator<String> iterator = serverJSON.keys();
                        while (iterator.hasNext()) {
                            String nudgeVersion = iterator.next();
                            // optInt returns 0 for a base missing locally, so a new base with a
                            // positive version is downloaded.
                            if (serverJSON.optInt(nudgeVersion) > localJSON.optInt(nudgeVersion)) {
                                nudgesDownloaded &= downloadNudges(defaults, nudgeVersion);
                            }
                        }
                    }
                }
                // If any pack failed, the temp file is not renamed, so on the next run the old
                // local versions are compared again and the failed packs are retried.
                if (nudgesDownloaded) {
                    new File(tempPathOnDevice).renameTo(localJsonFile);
                }
            }
            return nudgesDownloaded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Refreshes the lesson audio manifest <from>_to_<to>_lesson_audio.json, whose entries are
     * keyed by lesson id and carry a zip name, a version and optionally a videoAvatarJson block.
     * Nothing is downloaded here; when a server version is higher, the matching local zip and its
     * unzipped folder are deleted so that downloadAudioFiles fetches them again later. The temp
     * file then becomes the local manifest and true is returned; false means the download failed
     * or an exception occurred.
     */
    public final boolean updateLessonAudioFiles(Defaults defaults) {
        String filePath = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_lesson_audio.json";
        String jsonPathOnServer = TaskBulkDownloader.BASE_PATH + filePath;
        String pathOnDevice = getFilesDir() + "/Downloadable Lessons/" + filePath;

        try {
            JSONObject localJSON = null;
            // Check for local JSON existence
            File localJsonFile = new File(pathOnDevice);
            if (localJsonFile.exists()) {
                localJSON = new JSONObject(CAUtility.readFile(this, pathOnDevice));
            }

            String tempPathOnDevice = pathOnDevice + ".tmp";
            boolean downloadStatus = CAUtility.downloadFileFromServer(jsonPathOnServer, tempPathOnDevice);
            if (!downloadStatus) {
                return false;
            }

            // Parse
            JSONObject serverJSON = new JSONObject(CAUtility.readFile(this, tempPathOnDevice));

            // On the first run, or when either manifest is empty, nothing is deleted and the
            // server manifest is simply installed.
            if (null != localJSON && localJSON.length() > 0 && serverJSON.length() > 0) {
                // Check for changes
                Iterator<String> serverJSONKeysIterator = serverJSON.keys();
                while (serverJSONKeysIterator.hasNext()) {
                    String id = serverJSONKeysIterator.next();
                    JSONObject serverChildJSON = serverJSON.optJSONObject(id);
                    // Entries are matched by zip name, ignoring case, not by lesson id, so a
                    // lesson that moved to another id still finds its local files. A server value
                    // that is not an object makes this line throw, and the method then returns
                    // false without installing the manifest.
                    String childVideoName = serverChildJSON.optString("name");
                    int versionServer = serverChildJSON.optInt("version");
                    Iterator<String> localJSONKeysIterator = localJSON.keys();
                    while (localJSONKeysIterator.hasNext()) {
                        String localID = localJSONKeysIterator.next();
                        JSONObject childLocalJSON = localJSON.optJSONObject(localID);
                        if (childLocalJSON != null) {
                            String childLocalVideoName = childLocalJSON.optString("name");
                            if (childVideoName.equalsIgnoreCase(childLocalVideoName)) {
                                int versionLocal = childLocalJSON.optInt("version");
                                if (versionServer > versionLocal) {
                                    // Delete zip file
                                    String zipFilePath = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + childLocalVideoName;
                                    File zipFile = new File(zipFilePath);
                                    if (zipFile.exists()) {
                                        // Delete directory first
                                        String directoryPath = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + childLocalVideoName.replace(".zip", "");
                                        File directory = new File(directoryPath);
                                        String folderPath = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/";
                                        // Both the zip and the folder must resolve inside the
                                        // language folder, so a manifest name containing "../"
                                        // cannot cause a delete elsewhere.
                                        if (isInsideFolder(folderPath, zipFilePath) && isInsideFolder(folderPath, directoryPath)) {
                                            CAUtility.deleteFileRecursive(this, directory);

                                            CAUtility.deleteFileRecursive(this, zipFile);
                                        }
                                    }
                                }
                                // The search stops at the first local entry with the same name,
                                // whether or not its version was older.
                                break;
                            }
                        }
                    }
                }

                // Check for changes
                Iterator<String> serverAvatarKeysIterator = serverJSON.keys();
                while (serverAvatarKeysIterator.hasNext()) {
                    String key = serverAvatarKeysIterator.next();
                    JSONObject serverJSONData = serverJSON.optJSONObject(key);
                    // Avatar blocks are matched by the same key in both manifests, unlike lesson
                    // zips, which are matched by name.
                    JSONObject localJSONData = localJSON.optJSONObject(key);

                    if (localJSONData != null && localJSONData.has("videoAvatarJson")) {

                        if (serverJSONData != null && serverJSONData.has("videoAvatarJson")) {
                            JSONObject newServerAvatarData = serverJSONData.optJSONObject("videoAvatarJson");

                            JSONObject localAvatarData = localJSONData.optJSONObject("videoAvatarJson");

                            // Entries whose minAppVersion is above the fixed value 168 are
                            // skipped, so their local files are left alone; a missing or
                            // non-numeric minAppVersion makes Integer.valueOf throw, and the
                            // method then returns false.
                            String minAppVersion = newServerAvatarData.optString("minAppVersion");
                            int currentAppVersion = Integer.valueOf("168");
                            if (currentAppVersion < Integer.valueOf(minAppVersion)) {
                                continue;
                            }

                            //JSON Version
                            int newAvatarVersion = newServerAvatarData.getInt("version");

                            JSONObject oldAvatarLocalData = localAvatarData;

                            int versionLocal = oldAvatarLocalData.getInt("version");
                            if (versionLocal < newAvatarVersion) {
                                // The local block's name is used because that is the file actually
                                // on disk; the server name may differ.
                                String zipFilePath = oldAvatarLocalData.getString("name");
                                String filePathLesson = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + zipFilePath;
                                File zipFile = new File(filePathLesson);
                                if (zipFile.exists()) {
                                    // Delete directory first
                                    String directoryPath = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + zipFilePath.replace(".zip", "");
                                    File directory = new File(directoryPath);
                                    String folderPath = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/";
                                    if (isInsideFolder(folderPath, filePathLesson) && isInsideFolder(folderPath, directoryPath)) {
                                        CAUtility.deleteFileRecursive(this, directory);

                                        CAUtility.deleteFileRecursive(this, zipFile);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The manifest is replaced even when no deletions were needed, so the next comparison
            // starts from the server's current versions.
            new File(tempPathOnDevice).renameTo(localJsonFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads only the local lesson audio manifest and reports which files of one lesson are
     * present, as a seven-element array: status "exists" or "notExists", lesson zip name, avatar
     * name, list of missing expression image names, videoAvatarJson as a string, background image
     * name, and nudge base name. Lessons without avatar data, and those needing an app above the
     * fixed version 168, leave the middle four elements null. Returns null when the lesson is not
     * listed, its version is -1, or anything throws, for example when the manifest file does not
     * exist yet.
     */
    public static Object[] checkAudioFiles(Context context, int lessonNumber) {
        try {
            Defaults defaults = Defaults.getInstance(context);
            boolean isLessonFileUpdated = false;
            boolean isAvatarFileUpdated = false;
            boolean isImagesFileUpdated = false;
            boolean isBackgroundFileUpdated = false;

            String jsonFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_lesson_audio.json";
            String jsonPathOnDevice = context.getFilesDir() + "/Downloadable Lessons/" + jsonFileName;
            JSONObject localSetJSON = new JSONObject(CAUtility.readFile(context, jsonPathOnDevice));
            if (localSetJSON.length() > 0) {
                String lessonID = lessonNumber + "";
                if (localSetJSON.has(lessonID)) {
                    JSONObject lessonJSONObject = localSetJSON.optJSONObject(lessonID);
                    int version = lessonJSONObject.optInt("version");
                    // A version of -1 marks the lesson as unavailable, and callers get null just
                    // as for an unknown lesson.
                    if (-1 == version)
                        return null;

                    String nudgeName = "default";

                    String lessonFileName = lessonJSONObject.optString("name");
                    String filePathLesson = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + lessonFileName;

                    //Common for both old & new lessons
                    JSONObject nudgesMappingExpression = localSetJSON.optJSONObject("NudgesExpressionMapping");
                    JSONObject nudgesMappingPhone = localSetJSON.optJSONObject("NudgesPhoneMapping");

                    JSONObject videoAvatarJSON = lessonJSONObject.optJSONObject("videoAvatarJson");

                    String avatarFileName = null;
                    String avatarFilePath = null;
                    ArrayList<String> imageFiles = null;
                    String backgroundImageFile = null;

                    if (videoAvatarJSON != null) { // Only new lessons carry avatar data
                        String minAppVersion = videoAvatarJSON.optString("minAppVersion");
                        // For an avatar lesson that needs a newer app, only the plain lesson zip
                        // is checked and the default nudge base is reported.
                        if (Integer.valueOf(minAppVersion) > Integer.valueOf("168")) {
                            if (new File(filePathLesson).exists()) {
                                return new Object[]{"exists", lessonFileName, null, null,
                                        null,null,"default"};
                            } else {
                                return new Object[]{"notExists", lessonFileName, null, null,
                                        null, null,"default"};
                            }
                        }

                        // Avatar lessons use their own zip name and nudge base; "default" is used
                        // when no base is given.
                        nudgeName = videoAvatarJSON.optString("base", "default");

                        lessonFileName = videoAvatarJSON.optString("name");
                        filePathLesson = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + lessonFileName;

                        JSONObject friendExpressionJSONObject = videoAvatarJSON.optJSONObject("FriendExpressionMappings");
                        // Each expression id of the nudge base is copied into the lesson's
                        // FriendExpressionMappings, replacing any array already there under the
                        // same id. The change exists only in memory and shows up only in the
                        // returned JSON string; the manifest file is not rewritten.
                        if (null != friendExpressionJSONObject && null != nudgesMappingExpression) {
                            JSONObject oldNudgesExpressionJSON = nudgesMappingExpression.optJSONObject(nudgeName);
                            if (null != oldNudgesExpressionJSON && oldNudgesExpressionJSON.length() > 0) {
                                Iterator<String> expressionIds = oldNudgesExpressionJSON.keys();
                                while (expressionIds.hasNext()) {
                                    String expressionID = expressionIds.next();
                                    JSONArray missingExpressionArray = oldNudgesExpressionJSON.optJSONArray(expressionID);
                                    friendExpressionJSONObject.put(expressionID, missingExpressionArray);
                                }
                                videoAvatarJSON.put("FriendExpressionMappings", friendExpressionJSONObject);
                            }
                        }

                        JSONObject friendPhoneJSONObject = videoAvatarJSON.optJSONObject("FriendPhoneMappings");
                        if (null != friendPhoneJSONObject && null != nudgesMappingPhone) {
                            JSONObject oldNudgesPhoneJSON = nudgesMappingPhone.optJSONObject(nudgeName);
                            if (null != oldNudgesPhoneJSON && oldNudgesPhoneJSON.length() > 0) {
                                Iterator<String> expressionIds = oldNudgesPhoneJSON.keys();
                                while (expressionIds.hasNext()) {
                                    String expressionID = expressionIds.next();
                                    JSONArray missingExpressionArray = oldNudgesPhoneJSON.optJSONArray(expressionID);
                                    friendPhoneJSONObject.put(expressionID, missingExpressionArray);
                                }
                                videoAvatarJSON.put("FriendPhoneMappings", friendPhoneJSONObject);
                            }
                        }

                        // A fixed default avatar name is used when the entry has none; the avatar
                        // is stored as <name>.zip in the language folder.
                        avatarFileName = videoAvatarJSON.optString("avatar", "avatar_nishant");
                        avatarFilePath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + avatarFileName + ".zip";

                        //Get all images here
                        imageFiles = new ArrayList<>();
                        try {
                            JSONObject allExpressionsMapping = videoAvatarJSON.optJSONObject("FriendExpressionMappings");
                            Iterator<String> allNudgesKeys = allExpressionsMapping.keys();
                            while (allNudgesKeys.hasNext()) {
                                String nudgeID = allNudgesKeys.next();
                                JSONArray nudgeJSONArray = allExpressionsMapping.optJSONArray(nudgeID);
                                for (int i = 0; i < nudgeJSONArray.length(); i++) {
                                    JSONObject nudgesJSON = nudgeJSONArray.optJSONObject(i);
                                    if (nudgesJSON.has("replace")) {
                                        JSONArray replaceArray = nudgesJSON.getJSONArray("replace");
                                        for (int j = 0; j < replaceArray.length(); j++) {
                                            try {
                                                JSONObject replaceData = replaceArray.getJSONObject(j);
                                                String imageName = replaceData.getString("image2") + ".png";
                                                String nudgeFilePath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/images/" + imageName;
                                                File imageFile = new File(nudgeFilePath);
                                                if (!imageFile.exists() && !imageFiles.contains(imageName)) {
                                                    imageFiles.add(imageName);
                                                }
                                            } catch (Exception e) {
                                                if (CAUtility.isDebugModeOn)
                                                    e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }

                        // Background Image
                        backgroundImageFile = videoAvatarJSON.optString("background") + ".png";
                        String backgroundFilePath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/images/" + backgroundImageFile;
                        File backgroundImageFileObject = new File(backgroundFilePath);
                        isBackgroundFileUpdated = backgroundImageFileObject.exists();
                    }

                    if (null == videoAvatarJSON) {
                        if (new File(filePathLesson).exists()) {
                            return new Object[]{"exists", lessonFileName, null, null,
                                    null, null,nudgeName};
                        } else {
                            return new Object[]{"notExists", lessonFileName, null, null,
                                    null, null,nudgeName};
                        }
                    } else {
                        isLessonFileUpdated = new File(filePathLesson).exists();
                        isAvatarFileUpdated = new File(avatarFilePath).exists();
                        // The images count as present when none are missing.
                        isImagesFileUpdated = (null == imageFiles) || imageFiles.size() == 0;
                        // The lesson counts as complete only when the lesson zip, the avatar zip,
                        // all expression images and the background are all on disk.
                        if (isLessonFileUpdated && isAvatarFileUpdated && isImagesFileUpdated && isBackgroundFileUpdated) {
                            return new Object[]{"exists", lessonFileName, avatarFileName, imageFiles,
                                    videoAvatarJSON.toString(), backgroundImageFile,nudgeName};
                        } else {
                            return new Object[]{"notExists", lessonFileName, avatarFileName, imageFiles,
                                    videoAvatarJSON == null ? null : videoAvatarJSON.toString(), backgroundImageFile,nudgeName};
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the same zip name as downloadNudges, <from>.zip for the default base and otherwise
     * <from>_<base>.zip, for example hindi_office.zip for base office, and checks that path in the
     * language folder. downloadNudges leaves the zip in place after unzipping, so this reflects
     * whether the pack has been downloaded.
     */
    public static boolean checkForNudges(Context context, String nudgeBaseName) {
        Defaults defaults = Defaults.getInstance(context);
        String nudgesFileName = defaults.fromLanguage.toLowerCase(Locale.US) + ".zip";
        if(!"default".equalsIgnoreCase(nudgeBaseName)){
            nudgesFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_" + nudgeBaseName + ".zip";
        }

        String filePathLesson = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + nudgesFileName;

        return CommonHelpers.fileExists(filePathLesson);
    }


    /**
     * Fetches whatever checkAudioFiles reports as missing for a lesson: first the lesson zip,
     * then, for avatar lessons only, the avatar zip, the missing expression images and the
     * background. Each file is downloaded only when it is absent and its path stays inside the
     * language folder. Download results are not checked, so a failed file simply stays missing and
     * is reported again on the next call. Nothing is unzipped here.
     */
    public static void downloadAudioFiles(Context context, int lessonID) {
        Object[] obj = checkAudioFiles(context, lessonID);
        // Returns when the lesson is unknown or unavailable, or when every file is already
        // present.
        if (null == obj || "exists".equalsIgnoreCase((String) obj[0])) {
            return;
        }
        String lessonFileName = (String) obj[1];

        Defaults defaults = Defaults.getInstance(context);

        String folderPath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/";
        String lessonFilePath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + lessonFileName;

        File lessonFile = new File(lessonFilePath);
        String lessonFileUrl = CommonHelpers.appendTwoAndReturn(new StringBuilder(), DOWNLOAD_BASE_PATH, lessonFileName);
        if (!lessonFile.exists() && isInsideFolder(folderPath, lessonFilePath)) {
            CAUtility.downloadFileFromServer(lessonFileUrl, lessonFilePath);
        }
        // Element 4 is null for lessons without avatar data, which need only the lesson zip.
        if (obj[4] == null) {
            return;
        }

        String avatarFileName = (String) obj[2];
        ArrayList<String> nudgesImages = (ArrayList<String>) obj[3];
        String bgImageName = (String) obj[5];

        String avatarFilePath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + avatarFileName + ".zip";
        // Avatar zips come from a separate server prefix,
        // ConversationGameAvatarNew.BASE_PATH_AVATAR, not from DOWNLOAD_BASE_PATH.
        String defaultAvatarUrlPath = CommonHelpers.appendThreeAndReturn(new StringBuilder(), ConversationGameAvatarNew.BASE_PATH_AVATAR, avatarFileName , ".zip");
        boolean isAvatarFileExists = CommonHelpers.fileExists(avatarFilePath);
        if (!isAvatarFileExists && isInsideFolder(folderPath, avatarFilePath)) {
            CAUtility.downloadFileFromServer(defaultAvatarUrlPath, avatarFilePath);
        }

        if (nudgesImages != null && nudgesImages.size() > 0) {
            for (int i = 0; i < nudgesImages.size(); i++) {
                String imageName = nudgesImages.get(i);
                String defaultNudgesUrlPath =  ConversationGameAvatarNew.BASE_PATH_EXPRESSION  + imageName;

                String filePath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/images/" + imageName;
                boolean isFileExists = CommonHelpers.fileExists(filePath);
                // The list already excludes files that existed when it was built; existence is
                // checked again before each download.
                if (!isFileExists && isInsideFolder(folderPath, filePath)) {
                    CAUtility.downloadFileFromServer(defaultNudgesUrlPath, filePath);
                }
            }
        }

        // Background
        String backgroundFilePath = context.getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/images/" + bgImageName;
        boolean isFileExists = CommonHelpers.fileExists(backgroundFilePath);
        if (!isFileExists && isInsideFolder(folderPath, backgroundFilePath)) {
            String defaultBgUrlPath =  ConversationGameAvatarNew.BASE_PATH_BACKGROUND + bgImageName;
            CAUtility.downloadFileFromServer(defaultBgUrlPath, backgroundFilePath);
        }
    }

    /**
     * Downloads one nudge pack and unzips it: the default base uses <from>.zip and extracts into
     * nudges/, and any other base uses <from>_<base>.zip and extracts into nudges_<base>/. Returns
     * false when the download fails, otherwise the result of the unzip.
     */
    public final boolean downloadNudges(Defaults defaults, String nudgeBaseName) {
        String nudgesFileName = defaults.fromLanguage.toLowerCase(Locale.US) + ".zip";
        String extractLocation = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/nudges/";
        if(!"default".equalsIgnoreCase(nudgeBaseName)){
            nudgesFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_" + nudgeBaseName + ".zip";
            extractLocation = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/nudges_" + nudgeBaseName + "/";
        }

        String nudgesPathOnServer = CommonHelpers.appendTwoAndReturn(new StringBuilder(), DOWNLOAD_BASE_PATH, nudgesFileName);
        String nudgesPathOnDevice = getFilesDir() + SAVE_BASE_PATH + defaults.fromLanguage.toLowerCase(Locale.US) + "/" + nudgesFileName;

        boolean downloadStatus = CAUtility.downloadFileFromServer(nudgesPathOnServer, nudgesPathOnDevice);
        if (!downloadStatus) {
            return false;
        } else {
            FileUnzipper fileUnzipper = new FileUnzipper(nudgesPathOnDevice, extractLocation, false);
            return fileUnzipper.unzip();
        }
    }

    /**
     * Downloads <from>_words.json into WordMemoryGame and flattens it into a list of word and
     * meaning maps saved under wordMeaningArray. Keys are read as "1" to n, where n is the number
     * of keys, so they must be consecutive from 1; a missing key gives a null array and an
     * exception, and the method returns false. For example, {"1":[a,b],"2":[c]} gives three maps
     * in the order a, b, c.
     */
    public final boolean downloadWordMemeWords() {
        try {
            String lessonFileName = Defaults.getInstance(getApplicationContext()).fromLanguage.toLowerCase(Locale.US) + "_words.json";
            String jsonPathOnServer = Defaults.RESOURCES_BASE_PATH + "English-App/MemesWords/" + lessonFileName;
            String jsonPathOnDevice = getFilesDir() + "/WordMemoryGame/" + lessonFileName;

            boolean downloadStatus = CAUtility.downloadFileFromServer(jsonPathOnServer, jsonPathOnDevice);
            if (!downloadStatus) {
                return false;
            } else {
                ArrayList<HashMap<String, String>> arrayList = new ArrayList();
                String jsonDetailsData = CAUtility.readFile(jsonPathOnDevice);
                // When the downloaded file reads back as an invalid string, an empty list is saved
                // and true is still returned.
                if (CAUtility.isValidString(jsonDetailsData)) {
                    JSONObject jsonObject = new JSONObject(jsonDetailsData);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONArray jsonArray = jsonObject.optJSONArray((i + 1) + "");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject childJSON = jsonArray.optJSONObject(j);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("word", childJSON.optString("word"));
                            hashMap.put("meaning", childJSON.optString("meaning"));
                            arrayList.add(hashMap);
                        }
                    }
                }
                CAUtility.saveObject(getApplicationContext(), arrayList, "wordMeaningArray");
                return true;
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return false;
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links, so a name such as ../x
     * cannot point outside the folder. Adding the separator rejects the folder itself and a
     * sibling with the same prefix, for example images2 against images. If resolving either path
     * throws IOException, the path is treated as outside the folder.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            String base = new File(folderPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
