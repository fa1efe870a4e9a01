/*
 * Runs as an Android service that brings a named course's downloadable content up to date on a
 * background thread. It compares a freshly downloaded versions JSON with the versions saved under
 * the preference "PREMIUM_COURESE_VERSION". onStartCommand registers the course name in the shared
 * static courseList, so each course is started only once, and then starts a CourseDownloadThread.
 * That thread works out which detail JSONs, zips and single asset files are newer and counts them.
 * It then downloads each one, merges its new version into the saved preference JSON, and sends
 * "start", "progress", "finish", "failed" or "stopDownload" on the "com.download.event" local
 * broadcast. finishCourse removes the course from courseList and stops the service once no course
 * is left.
 */
package com.SyleNex.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.database.entity.SangriaContent;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskBulkDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A started-only service: onBind returns null, and all work is driven by onStartCommand intents
 * carrying a "courseName" extra.
 */
public class CACourseDownloadService extends Service {

    public static final String CATEGORY = "CACourseDownloadService";
    /**
     * Names of the courses whose download threads are running, shared by onStartCommand (which
     * adds) and every thread's finishCourse (which removes); the service stops only when this list
     * becomes empty.
     */
    public static ArrayList<String> courseList =new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // When CAUtility.isOreo() holds, the service is put in the foreground with notification id
        // 1 as soon as it is created; finishCourse later removes that notification through
        // stopForeground(true).
        if (CAUtility.isOreo()) {
            startForeground(1, CAUtility.getForegroundNotification(getApplicationContext()));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("CourseDownloadTesting","onStartCommand called");
        // Without an intent there is no course name to read, so nothing is started;
        // START_NOT_STICKY also keeps the system from recreating the service just to deliver a
        // null intent.
        if(intent == null)
            return Service.START_NOT_STICKY;

        String courseName = intent.getStringExtra("courseName");
        Log.i("CourseDownloadTesting","onStartCommand called courseName = "+courseName);
        Log.i("CourseDownloadTesting","onStartCommand called courseList = "+courseList);

        // With no connection or a blank course name, no thread is started, and the foreground
        // notification and the service are stopped at once.
        if(!CAUtility.isConnectedToInternet(getApplicationContext()) || !CAUtility.isValidString(courseName)){
            stopForeground(true);
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // A request for a course that is already in courseList is ignored. For example, two start
        // intents for the same course in quick succession give one thread, and the name is only
        // released again by that thread's finishCourse.
        if(!courseList.contains(courseName)) {
            courseList.add(courseName);

            Log.i("CourseDownloadTesting", "2. onStartCommand called courseList = " + courseList);
            CourseDownloadThread courseDownloadThread = new CourseDownloadThread(courseName);
            courseDownloadThread.start();
        }
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Inner (non-static) thread so it can use the service's context, files directory,
     * stopForeground and stopSelf. Each instance owns its own flags, file lists and counters for
     * one course.
     */
    public class CourseDownloadThread extends Thread {

        public String courseName;
        public String baseDownloadPath;
        public String baseSavePath;
        /**
         * Each flag means the matching item's version in the new versions JSON is higher than the
         * saved one, or that no saved versions exist. The flag both adds one to
         * totalDownloadContent and selects the download in run.
         */
        public boolean isLessonDetailsUpdated = false;
        public boolean isConversationDetailsUpdated = false;
        public boolean isAudioDetailsUpdated = false;
        public boolean isVideoDetailsUpdated = false;
        public boolean isArticleDetailsUpdated = false;
        public boolean isFlipDetailsUpdated = false;
        public boolean isSuccinctDetailsUpdated = false;
        public boolean isSangriaDetailsUpdated = false;
        public boolean isPronunciationDetailsUpdated = false;
        public boolean isHomeWorkDetailsUpdated = false;
        public boolean isLessonsZipUpdated = false;
        public boolean isConversationZipUpdated = false;
        public boolean isPronunciationZipUpdated = false;
        /**
         * Keys taken from the versions JSON sections (file names such as an .mp3 under
         * conversation_files) whose versions are newer; each key is one download and counts as one
         * item.
         */
        public ArrayList<String> conversationFiles;
        public ArrayList<String> audioFiles;
        public ArrayList<String> audioSrtFiles;
        public ArrayList<String> videoFiles;
        public ArrayList<String> videoSrtFiles;
        /**
         * totalDownloadContent is fixed before any download starts. contentDownloadedCount is
         * raised only after an item is downloaded and its version is saved. Equal counts at the
         * end mean "finish"; anything less means "failed".
         */
        public int totalDownloadContent = 0;
        public int contentDownloadedCount = 0;
        /**
         * Source of fromLanguage and toLanguage, which are lowercased and joined with "_to_" to
         * form every language-specific file name.
         */
        public Defaults defaults;

        public CourseDownloadThread(String courseName) {
            this.courseName = courseName;
        }

        @Override
        public void run() {
            // baseDownloadPath is the server base plus the course name and a slash. baseSavePath
            // is the app files directory plus "Downloadable Lessons/" plus the course id. For
            // course id 12 that gives <files>/Downloadable Lessons/12/.
            PremiumCourse course = PremiumCourse.get(courseName);
            defaults = Defaults.getInstance(getApplicationContext());
            baseDownloadPath = TaskBulkDownloader.BASE_PATH + courseName + "/";
            baseSavePath = getFilesDir() + "/Downloadable Lessons/" + course.getCourseId() + "/";
            Log.i("CourseDownloadTesting", "courseName = " + courseName);
            Log.i("CourseDownloadTesting", "baseDownloadPath = " + baseDownloadPath);
            Log.i("CourseDownloadTesting", "baseSavePath = " + baseSavePath);

            JSONObject oldVersionJson = null;
            // For fromLanguage "English" and toLanguage "Hindi" this gives
            // "english_to_hindi_versions.json", used for both the local file and the first server
            // URL.
            String versions = defaults.fromLanguage.toLowerCase() + "_to_" + defaults.toLanguage.toLowerCase() + "_versions.json";
            String savePath = baseSavePath + versions;
            String downloadPath = baseDownloadPath + versions;
            Log.i("CourseDownloadTesting", "version savePath = " + savePath);
            Log.i("CourseDownloadTesting", "1. version downloadPath = " + downloadPath);
            // If the user-language URL is not available, the course's own from and to languages
            // from PremiumCourse are used instead (not lowercased here). The save path keeps the
            // user-language name, so the file is always read from the same local path.
            if(!CAUtility.isUrlAvaialable(downloadPath)) {
                downloadPath = baseDownloadPath + PremiumCourse.getFromLanguage(course.getCourseId()) + "_to_" + PremiumCourse.getToLanguage(course.getCourseId()) + "_versions.json";
            }
            Log.i("CourseDownloadTesting", "2. version downloadPath = " + downloadPath);

            // Without the versions file nothing can be compared, so the thread releases the course
            // and ends.
            if(!CAUtility.downloadFileFromServer(downloadPath, savePath)){
                finishCourse();
                return;
            }

            JSONObject versionJson;
            try {
                JSONObject prevVersionJson ;
                // The preference holds one JSON object keyed by course name; each value holds the
                // versions last recorded for that course. oldVersionJson stays null on a first
                // download or when this course has no entry.
                String versionString = Preferences.get(getApplicationContext(), "PREMIUM_COURESE_VERSION", "");
                if(CAUtility.isValidString(versionString)){
                    prevVersionJson = new JSONObject(versionString);
                    oldVersionJson = prevVersionJson.optJSONObject(courseName);
                }

                // A read or parse error in either JSON ends the thread through finishCourse
                // without any broadcast.
                versionJson = new JSONObject(CAUtility.readFile(savePath));
                Log.i("CourseDownloadTesting","oldVersionJson = "+oldVersionJson);
                Log.i("CourseDownloadTesting","versionJson = "+versionJson);
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
                finishCourse();
                return;
            }

            Log.i("CourseDownloadTesting","course.getCourseStatus() = "+ course.getCourseStatus());
            // For a course with status 0, only the lesson details are refreshed. No "start"
            // broadcast is sent, and downloadFile skips its progress broadcast for such a course.
            // The thread then sends "stopDownload" and ends.
            if(course.getCourseStatus() == 0){
                if (oldVersionJson != null) {
                    // optInt yields 0 for a missing key, so a key absent from both objects
                    // compares 0 > 0 and counts as not updated. A new value of 3 against a saved 2
                    // counts as updated.
                    isLessonDetailsUpdated = versionJson.optInt("lesson_details_version") > oldVersionJson.optInt("lesson_details_version");
                }else{
                    isLessonDetailsUpdated = true;
                }

                if(isLessonDetailsUpdated)
                    downloadFile(course, "_lesson_details.json", "lesson_details_version", versionJson);

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "stopDownload").putExtra("courseName", courseName));

                finishCourse();
                return;
            }

            // Allocated only on the full-course path, so the status-0 path above never reads these
            // lists.
            conversationFiles = new ArrayList<>();
            audioFiles = new ArrayList<>();
            audioSrtFiles = new ArrayList<>();
            videoFiles = new ArrayList<>();
            videoSrtFiles = new ArrayList<>();

            try {
                if (oldVersionJson != null) {
                    Log.d("CourseDownloadTesting","Iff condition "+oldVersionJson);
                    // Every detail section is compared on its own key. The key names, including
                    // "sucinct_details_version", "art_details_version" and "hw_details_version",
                    // must match both the server file and the keys that downloadFile later writes.
                    isLessonDetailsUpdated = versionJson.optInt("lesson_details_version") > oldVersionJson.optInt("lesson_details_version");
                    isConversationDetailsUpdated = versionJson.optInt("conversation_details_version") > oldVersionJson.optInt("conversation_details_version");
                    isAudioDetailsUpdated = versionJson.optInt("audio_details_version") > oldVersionJson.optInt("audio_details_version");
                    isVideoDetailsUpdated = versionJson.optInt("video_details_version") > oldVersionJson.optInt("video_details_version");
                    isArticleDetailsUpdated = versionJson.optInt("art_details_version") > oldVersionJson.optInt("art_details_version");
                    isFlipDetailsUpdated = versionJson.optInt("flip_details_version") > oldVersionJson.optInt("flip_details_version");
                    isSuccinctDetailsUpdated = versionJson.optInt("sucinct_details_version") > oldVersionJson.optInt("sucinct_details_version");
                    isSangriaDetailsUpdated = versionJson.optInt("sangria_details_version") > oldVersionJson.optInt("sangria_details_version");
                    isPronunciationDetailsUpdated = versionJson.optInt("pronunciation_details_version") > oldVersionJson.optInt("pronunciation_details_version");
                    isHomeWorkDetailsUpdated = versionJson.optInt("hw_details_version") > oldVersionJson.optInt("hw_details_version");
                    isLessonsZipUpdated = versionJson.optInt("lessons_zip") > oldVersionJson.optInt("lessons_zip");

                    // The conversation zip is looked up under two names: the user's lowercased
                    // from-language and the course's from-language. When both keys are present,
                    // the second comparison decides the flag.
                    JSONObject convVersions = versionJson.optJSONObject("conversation_files");
                    JSONObject oldConvVersions = oldVersionJson.optJSONObject("conversation_files");

                    if (oldConvVersions != null) {
                        if(convVersions.has("conversation_"+defaults.fromLanguage.toLowerCase()+".zip"))
                            isConversationZipUpdated = convVersions.optInt("conversation_"+defaults.fromLanguage.toLowerCase()+".zip", -1) > oldConvVersions.optInt("conversation_"+defaults.fromLanguage.toLowerCase()+".zip", -1);
                        if(convVersions.has("conversation_"+PremiumCourse.getFromLanguage(course.getCourseId())+".zip"))
                            isConversationZipUpdated = convVersions.optInt("conversation_"+PremiumCourse.getFromLanguage(course.getCourseId())+".zip", -1) > oldConvVersions.optInt("conversation_"+PremiumCourse.getFromLanguage(course.getCourseId())+".zip", -1);
                        // Every key ending in ".mp3" whose version beats the saved one (or the -1
                        // default) is queued for a separate download; zip keys are never queued
                        // here.
                        Iterator<String> iterator = convVersions.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if(key.endsWith(".mp3") && convVersions.optInt(key, -1) > oldConvVersions.optInt(key, -1))
                                conversationFiles.add(key);
                        }
                    } else if (convVersions != null) {
                        // With no saved conversation section, the presence of either zip name is
                        // enough to mark the zip as updated, and every .mp3 key is queued.
                        if(convVersions.has("conversation_"+defaults.fromLanguage.toLowerCase()+".zip"))
                            isConversationZipUpdated = true;
                        if(convVersions.has("conversation_"+PremiumCourse.getFromLanguage(course.getCourseId())+".zip"))
                            isConversationZipUpdated = true;
                        Iterator<String> iterator = convVersions.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if(key.endsWith(".mp3"))
                                conversationFiles.add(key);
                        }
                    }

                    JSONObject pronunVersions = versionJson.optJSONObject("pronunciation_files");
                    JSONObject oldPronunVersions = oldVersionJson.optJSONObject("pronunciation_files");
                    // Pronunciation zips follow the same two-name rule as conversation zips. The
                    // zip is compared when both sections exist, and is marked updated when only
                    // the new section has a matching key.
                    if (pronunVersions != null && oldPronunVersions != null) {
                        if(pronunVersions.has(defaults.fromLanguage.toLowerCase()+"_pronun.zip"))
                            isPronunciationZipUpdated = pronunVersions.optInt(defaults.fromLanguage.toLowerCase()+"_pronun.zip", -1) > oldPronunVersions.optInt(defaults.fromLanguage.toLowerCase()+"_pronun.zip", -1);
                        if(pronunVersions.has(PremiumCourse.getFromLanguage(course.getCourseId())+"_pronun.zip"))
                            isPronunciationZipUpdated = pronunVersions.optInt(PremiumCourse.getFromLanguage(course.getCourseId())+"_pronun.zip", -1) > oldPronunVersions.optInt(PremiumCourse.getFromLanguage(course.getCourseId())+"_pronun.zip", -1);
                    } else if (pronunVersions != null) {
                        if(pronunVersions.has(defaults.fromLanguage.toLowerCase()+"_pronun.zip"))
                            isPronunciationZipUpdated = true;
                        if(pronunVersions.has(PremiumCourse.getFromLanguage(course.getCourseId())+"_pronun.zip"))
                            isPronunciationZipUpdated = true;
                    }

                    // Unlike conversation files, these comparisons default to 0. A new key with
                    // version 0 that has no saved entry is therefore not queued, while a new
                    // version of 1 is. If the whole saved section is absent, every key is queued.
                    JSONObject audios = versionJson.optJSONObject("audio_files");
                    if (audios != null && audios.length() > 0) {
                        JSONObject oldAudios = oldVersionJson.optJSONObject("audio_files");
                        Iterator<String> iterator = audios.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (oldAudios != null) {
                                if (audios.optInt(key) > oldAudios.optInt(key)) {
                                    audioFiles.add(key);
                                }
                            } else {
                                audioFiles.add(key);
                            }
                        }
                    }
                    // Subtitle keys for audio are tracked separately from the audio files but
                    // follow the same comparison rule.
                    JSONObject audioSrt = versionJson.optJSONObject("audio_srt_files");
                    if (audioSrt != null && audioSrt.length() > 0) {
                        JSONObject oldAudiosSrt = oldVersionJson.optJSONObject("audio_srt_files");
                        Iterator<String> iterator = audioSrt.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (oldAudiosSrt != null) {
                                if (audioSrt.optInt(key) > oldAudiosSrt.optInt(key)) {
                                    audioSrtFiles.add(key);
                                }
                            } else {
                                audioSrtFiles.add(key);
                            }
                        }
                    }
                    // Video files and video subtitles repeat the same per-key rule against their
                    // own saved sections.
                    JSONObject videos = versionJson.optJSONObject("video_files");
                    if (videos != null && videos.length() > 0) {
                        JSONObject oldVideos = oldVersionJson.optJSONObject("video_files");
                        Iterator<String> iterator = videos.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (oldVideos != null) {
                                if (videos.optInt(key) > oldVideos.optInt(key)) {
                                    videoFiles.add(key);
                                }
                            } else {
                                videoFiles.add(key);
                            }
                        }
                    }
                    JSONObject videoSrt = versionJson.optJSONObject("video_srt_files");
                    if (videoSrt != null && videoSrt.length() > 0) {
                        JSONObject oldVideosSrt = oldVersionJson.optJSONObject("video_srt_files");
                        Iterator<String> iterator = videoSrt.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (oldVideosSrt != null) {
                                if (videoSrt.optInt(key) > oldVideosSrt.optInt(key)) {
                                    videoSrtFiles.add(key);
                                }
                            } else {
                                videoSrtFiles.add(key);
                            }
                        }
                    }
                } else {

                    Log.i("CourseDownloadTesting","ELse no old json exits");

                    // With no saved versions, all ten detail flags and the lessons zip are forced
                    // on, giving 11 items. The conversation and pronunciation zip flags are not
                    // set on this path, so they stay false.
                    isLessonDetailsUpdated = true;
                    isConversationDetailsUpdated = true;
                    isAudioDetailsUpdated = true;
                    isVideoDetailsUpdated = true;
                    isArticleDetailsUpdated = true;
                    isFlipDetailsUpdated = true;
                    isSuccinctDetailsUpdated = true;
                    isSangriaDetailsUpdated = true;
                    isPronunciationDetailsUpdated = true;
                    isHomeWorkDetailsUpdated = true;
                    isLessonsZipUpdated = true;

                    // Only ".mp3" keys are queued; other keys in the section are logged but not
                    // downloaded on this path.
                    JSONObject convFiles = versionJson.optJSONObject("conversation_files");
                    Iterator<String> iterator = convFiles.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.endsWith(".mp3")) {
                            conversationFiles.add(key);
                        }
                        Log.i("CourseDownloadTesting", "conversationAudio key = " + key);
                    }

                    // Every key of each asset section is queued regardless of its version number,
                    // because there is nothing saved to compare against.
                    JSONObject audios = versionJson.optJSONObject("audio_files");
                    if (audios != null && audios.length() > 0) {
                        Iterator<String> iterator1 = audios.keys();
                        while (iterator1.hasNext()) {
                            String key = iterator1.next();
                            audioFiles.add(key);
                            Log.i("CourseDownloadTesting", "audioFiles key = " + key);
                        }
                    }
                    JSONObject audioSrt = versionJson.optJSONObject("audio_srt_files");
                    if (audioSrt != null && audioSrt.length() > 0) {
                        Iterator<String> iterator1 = audioSrt.keys();
                        while (iterator1.hasNext()) {
                            String key = iterator1.next();
                            audioSrtFiles.add(key);
                            Log.i("CourseDownloadTesting", "audioSrt key = " + key);
                        }
                    }
                    JSONObject videos = versionJson.optJSONObject("video_files");
                    if (videos != null && videos.length() > 0) {
                        Iterator<String> iterator1 = videos.keys();
                        while (iterator1.hasNext()) {
                            String key = iterator1.next();
                            videoFiles.add(key);
                            Log.i("CourseDownloadTesting", "videoFiles key = " + key);
                        }
                    }
                    JSONObject videoSrt = versionJson.optJSONObject("video_srt_files");
                    if (videoSrt != null && videoSrt.length() > 0) {
                        Iterator<String> iterator1 = videoSrt.keys();
                        while (iterator1.hasNext()) {
                            String key = iterator1.next();
                            videoSrtFiles.add(key);
                            Log.i("CourseDownloadTesting", "videoSrt key = " + key);
                        }
                    }
                }

                Log.i("CourseDownloadTesting", "isLessonDetailsUpdated = " + isLessonDetailsUpdated);
                Log.i("CourseDownloadTesting", "isConversationDetailsUpdated = " + isConversationDetailsUpdated);
                Log.i("CourseDownloadTesting", "isAudioDetailsUpdated = " + isAudioDetailsUpdated);
                Log.i("CourseDownloadTesting", "isVideoDetailsUpdated = " + isVideoDetailsUpdated);
                Log.i("CourseDownloadTesting", "isArticleDetailsUpdated = " + isArticleDetailsUpdated);
                Log.i("CourseDownloadTesting", "isHomeWorkDetailsUpdated = " + isHomeWorkDetailsUpdated);
                Log.i("CourseDownloadTesting", "isFlipDetailsUpdated = " + isFlipDetailsUpdated);
                Log.i("CourseDownloadTesting", "isSuccinctDetailsUpdated = " + isSuccinctDetailsUpdated);
                Log.i("CourseDownloadTesting", "isPronunciationDetailsUpdated = " + isPronunciationDetailsUpdated);
                Log.i("CourseDownloadTesting", "isSangriaDetailsUpdated = " + isSangriaDetailsUpdated);
                Log.i("CourseDownloadTesting", "isConversationZipUpdated = " + isConversationZipUpdated);
                Log.i("CourseDownloadTesting", "isPronunciationZipUpdated = " + isPronunciationZipUpdated);

                // Each true flag adds one item. For example, a first download with 11 flags on, 5
                // conversation .mp3 keys and 3 audio keys gives 11 + 5 + 3 = 19.
                if(isLessonDetailsUpdated)
                    totalDownloadContent++;
                if(isConversationDetailsUpdated)
                    totalDownloadContent++;
                if(isAudioDetailsUpdated)
                    totalDownloadContent++;
                if(isVideoDetailsUpdated)
                    totalDownloadContent++;
                if(isArticleDetailsUpdated)
                    totalDownloadContent++;
                if(isHomeWorkDetailsUpdated)
                    totalDownloadContent++;
                if(isFlipDetailsUpdated)
                    totalDownloadContent++;
                if(isSuccinctDetailsUpdated)
                    totalDownloadContent++;
                if(isPronunciationDetailsUpdated)
                    totalDownloadContent++;
                if(isSangriaDetailsUpdated)
                    totalDownloadContent++;
                if(isConversationZipUpdated)
                    totalDownloadContent++;
                if(isPronunciationZipUpdated)
                    totalDownloadContent++;
                if(isLessonsZipUpdated)
                    totalDownloadContent++;

                // The lists were allocated above, so the size check decides whether anything is
                // added.
                if(conversationFiles != null && conversationFiles.size() > 0)
                    totalDownloadContent+=conversationFiles.size();
                if(audioFiles != null && audioFiles.size() > 0)
                    totalDownloadContent+=audioFiles.size();
                if(audioSrtFiles != null && audioSrtFiles.size() > 0)
                    totalDownloadContent+=audioSrtFiles.size();
                if(videoFiles != null && videoFiles.size() > 0)
                    totalDownloadContent+=videoFiles.size();
                if(videoSrtFiles != null && videoSrtFiles.size() > 0)
                    totalDownloadContent+=videoSrtFiles.size();

                Log.i("CourseDownloadTesting", "downloading started totalDownloadContent = " + totalDownloadContent);
                // A zero total means everything is current, so nothing is downloaded and
                // "stopDownload" is sent instead of "start".
                if(totalDownloadContent != 0) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "start").putExtra("max", totalDownloadContent).putExtra("courseName", courseName));

                    // Downloads run in a fixed order: detail JSONs, Sangria content, the lessons
                    // zip, conversation and pronunciation zips, then single files. A failed item
                    // only leaves contentDownloadedCount short and does not stop the items after
                    // it.
                    if(isLessonDetailsUpdated)
                        downloadFile(course, "_lesson_details.json", "lesson_details_version", versionJson);
                    if(isConversationDetailsUpdated)
                        downloadFile(course, "_conversation.json", "conversation_details_version", versionJson);
                    if(isAudioDetailsUpdated)
                        downloadFile(course, "_audio.json", "audio_details_version", versionJson);
                    if(isVideoDetailsUpdated)
                        downloadFile(course, "_videos.json", "video_details_version", versionJson);
                    if(isArticleDetailsUpdated)
                        downloadFile(course, "_articles.json", "art_details_version", versionJson);
                    if(isHomeWorkDetailsUpdated)
                        downloadFile(course, "_homework.json", "hw_details_version", versionJson);
                    if(isFlipDetailsUpdated)
                        downloadFile(course, "_flip_game.json", "flip_details_version", versionJson);
                    if(isSuccinctDetailsUpdated)
                        downloadFile(course, "_succinct_game.json", "sucinct_details_version", versionJson);
                    if(isPronunciationDetailsUpdated)
                        downloadFile(course, "_pronunciation.json", "pronunciation_details_version", versionJson);
                    // The Sangria file is parsed only when downloadFile reports full success. It
                    // is read from the user-language file name that downloadFile saved to, and
                    // each "data" entry is passed to SangriaContent.update with the organisation
                    // id. A JSON error here goes to the outer catch, which skips every later
                    // download and the final broadcast.
                    if(isSangriaDetailsUpdated) {
                        if (downloadFile(course, "_Sangria.json", "sangria_details_version", versionJson)) {
                            String fileName = defaults.fromLanguage.toLowerCase() + "_to_" + defaults.toLanguage.toLowerCase() + "_Sangria.json";
                            JSONObject sangriaJson = new JSONObject(CAUtility.readFile(getApplicationContext(), baseSavePath + fileName));
                            JSONArray jsonArray = sangriaJson.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SangriaContent.update(json, course.getOrganisationId());
                            }
                        }
                    }
                    if(isLessonsZipUpdated)
                        downloadLessons(course, versionJson);
                    // Passes the folder, the user-language zip name and the course-language zip
                    // name; downloadZipFile tries them in that order and records the version under
                    // the name it actually fetched.
                    if(isConversationZipUpdated )
                        downloadZipFile("Conversation", "Conversation_" + defaults.fromLanguage.toLowerCase() + ".zip", "Conversation_" + PremiumCourse.getFromLanguage(course.getCourseId()) + ".zip", "conversation_files", versionJson);
                    if(isPronunciationZipUpdated)
                        downloadZipFile("Pronunciation", defaults.fromLanguage.toLowerCase() + "_pronun.zip", PremiumCourse.getFromLanguage(course.getCourseId()) + "_pronun.zip", "pronunciation_files", versionJson);

                    // Subtitle files share the folder of their media: audio and audio subtitles go
                    // under "Audio", and videos and video subtitles go under "Videos".
                    if(conversationFiles != null && conversationFiles.size() > 0)
                        downloadMp3Files("conversation_files", "Conversation", conversationFiles, versionJson);
                    if(audioFiles != null && audioFiles.size() > 0)
                        downloadMp3Files("audio_files", "Audio", audioFiles, versionJson);
                    if(audioSrtFiles != null && audioSrtFiles.size() > 0)
                        downloadMp3Files("audio_srt_files", "Audio", audioSrtFiles, versionJson);
                    if(videoFiles != null && videoFiles.size() > 0)
                        downloadMp3Files("video_files", "Videos", videoFiles, versionJson);
                    if(videoSrtFiles != null && videoSrtFiles.size() > 0)
                        downloadMp3Files("video_srt_files", "Videos", videoSrtFiles, versionJson);


                    Log.i("CourseDownloadTesting", "download finished totalDownloadContent = " + totalDownloadContent + " contentDownloadedCount = " + contentDownloadedCount);
                    // "finish" is sent only when every counted item succeeded; any shortfall,
                    // including a skipped file name, gives "failed".
                    if (totalDownloadContent == contentDownloadedCount)
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "finish").putExtra("courseName", courseName));
                    else
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "failed").putExtra("courseName", courseName));
                }else{
                    // Listeners get "stopDownload" both here and on the status-0 path, so they can
                    // end a download UI that never received "start".
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "stopDownload").putExtra("courseName", courseName));

                    finishCourse();

                }
            } catch (Exception e) {
                // An exception while planning or downloading ends the run without a "finish" or
                // "failed" broadcast, but the versions already saved for finished items are kept.
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            } finally {
                // Runs on every exit from the try block, so the course name always leaves
                // courseList and a later request for it can start again.
                finishCourse();
            }
        }

        /**
         * Removing a name that is not in the list leaves it unchanged. The service is stopped only
         * when no course remains, so other running course threads keep it alive.
         */
        public final void finishCourse(){
            if(courseList != null)
                courseList.remove(courseName);

            if(courseList == null || courseList.size() == 0){
                stopForeground(true);
                stopSelf();
            }
        }

        /**
         * Downloads the lessons zip, unzips it into baseSavePath, refreshes lessons with
         * Lesson.updateLessons, and only then records lessons_zip. An unzip or update failure
         * therefore leaves the old version saved, and the zip is planned again on the next run.
         */
        public final void downloadLessons(PremiumCourse course, JSONObject versionJson) {
            String lessonFileName = defaults.fromLanguage.toLowerCase() + "_to_" + defaults.toLanguage.toLowerCase() + "_lessons.zip";
            String lessonSavePath = baseSavePath + lessonFileName;
            String lessonDownloadPath = baseDownloadPath + lessonFileName;
            Log.i("CourseDownloadTesting", "lessonDownload fileName = " + lessonFileName);
            Log.i("CourseDownloadTesting", "lessonDownload savePath = " + lessonSavePath);
            Log.i("CourseDownloadTesting", "lessonDownload 1. downloadPath = " + lessonDownloadPath);
            if(!CAUtility.isUrlAvaialable(lessonDownloadPath))
                lessonDownloadPath = baseDownloadPath + course.getCourseFromLanguage() + "_to_" + course.getCourseToLanguage() + "_lessons.zip";
            Log.i("CourseDownloadTesting", "lessonDownload 2. downloadPath = " + lessonDownloadPath);
            if(CAUtility.downloadFileFromServer(lessonDownloadPath, lessonSavePath)){
                Log.i("CourseDownloadTesting", "lessonDownload downloaded " + lessonDownloadPath);
                try {
                    FileUnzipper unzipper = new FileUnzipper(lessonSavePath, baseSavePath, false);
                    unzipper.unzip();

                    Lesson.updateLessons(course.getCourseId(), course.getOrganisationId());
                    Log.i("CourseDownloadTesting", "lessonDownload unzip completed");

                    JSONObject courseJson = null;
                    JSONObject prevJson = null;
                    // The preference is re-read here rather than taken from oldVersionJson because
                    // earlier steps in this run have already written to it. For example, saved
                    // {"A":{"lesson_details_version":3}} with lessons_zip 5 becomes
                    // {"A":{"lesson_details_version":3,"lessons_zip":5}}, and other courses'
                    // entries are kept.
                    String versionString = Preferences.get(getApplicationContext(), "PREMIUM_COURESE_VERSION", "");
                    if(CAUtility.isValidString(versionString)){
                        courseJson = new JSONObject(versionString);
                        prevJson = courseJson.optJSONObject(courseName);
                    }

                    if(prevJson == null) {
                        prevJson = new JSONObject();
                    }
                    prevJson.put("lessons_zip", versionJson.optInt("lessons_zip"));

                    if(courseJson == null)
                        courseJson = new JSONObject();
                    courseJson.put(courseName, prevJson);
                    Preferences.put(getApplicationContext(), "PREMIUM_COURESE_VERSION", courseJson.toString());

                    contentDownloadedCount++;

                    // The progress broadcast here does not depend on the course status, unlike
                    // downloadFile.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "progress").putExtra("value", contentDownloadedCount).putExtra("max", totalDownloadContent).putExtra("courseName", courseName));

                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }else{
                Log.i("CourseDownloadTesting", "lessonDownload failed " + lessonDownloadPath);
            }
        }

        /**
         * Returns true only when the download, any lesson processing and the version write all
         * complete. run relies on that result before parsing the Sangria file.
         */
        public final boolean downloadFile(PremiumCourse course, String fileSuffix, String key, JSONObject versionJson) {
            String fileName = defaults.fromLanguage.toLowerCase() + "_to_" + defaults.toLanguage.toLowerCase() + fileSuffix;
            String savePath = baseSavePath + fileName;
            // Articles are stored locally under a different file name
            if(fileSuffix.equals("_articles.json")){
                String articleFileName = defaults.fromLanguage.toLowerCase() + "_to_" + defaults.toLanguage.toLowerCase() + "_article_details.json";
                savePath = baseSavePath + articleFileName;
            }
            // The server name keeps the fileSuffix even for articles, so only the local copy gets
            // the "_article_details.json" name.
            String downloadPath = baseDownloadPath + fileName;
            Log.i("CourseDownloadTesting", "downloadFile fileName = " + fileName);
            Log.i("CourseDownloadTesting", "downloadFile savePath = " + savePath);
            Log.i("CourseDownloadTesting", "downloadFile 1. downloadPath = " + downloadPath);
            // Falls back to the course's own languages when the user-language URL is not
            // available; the local save path is unchanged.
            if(!CAUtility.isUrlAvaialable(downloadPath))
                downloadPath = baseDownloadPath + PremiumCourse.getFromLanguage(course.getCourseId()) + "_to_" + PremiumCourse.getToLanguage(course.getCourseId()) + fileSuffix;
            Log.i("CourseDownloadTesting", "downloadFile 2. downloadPath = " + downloadPath);
            if(CAUtility.downloadFileFromServer(downloadPath, savePath)){
                Log.i("CourseDownloadTesting", "downloadFile downloaded " + downloadPath);
                try {
                    // Lesson details are rebuilt from the "data" array, with the optional
                    // "testData" object appended as its last element. A parse error inside this
                    // inner try is only printed, so the version is still saved and counted as
                    // done.
                    if("lesson_details_version".equalsIgnoreCase(key)){
                        try {
                            JSONObject json = new JSONObject(CAUtility.readFile(getApplicationContext(), savePath));
                            JSONArray jsonArray = json.getJSONArray("data");
                            JSONObject testJson = json.optJSONObject("testData");
                            if(testJson != null) {
                                jsonArray.put(testJson);
                            }
                            Lesson.updateLessons(course.getCourseId(), course.getOrganisationId(), jsonArray, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    JSONObject courseJson = null;
                    JSONObject prevJson = null;
                    // The same read-merge-write as downloadLessons, storing key and the new
                    // version at the top level of this course's entry (0 if the key is missing
                    // from versionJson).
                    String versionString = Preferences.get(getApplicationContext(), "PREMIUM_COURESE_VERSION", "");
                    if(CAUtility.isValidString(versionString)){
                        courseJson = new JSONObject(versionString);
                        prevJson = courseJson.optJSONObject(courseName);
                    }
                    if(prevJson == null) {
                        prevJson = new JSONObject();
                    }
                    prevJson.put(key, versionJson.optInt(key));

                    if(courseJson == null)
                        courseJson = new JSONObject();
                    courseJson.put(courseName, prevJson);
                    Preferences.put(getApplicationContext(), "PREMIUM_COURESE_VERSION", courseJson.toString());

                    contentDownloadedCount++;

                    // Progress is broadcast only for courses with status 1; the status-0 path
                    // calls this method without ever sending "start".
                    if(course.getCourseStatus() == 1) {
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "progress").putExtra("value", contentDownloadedCount).putExtra("max", totalDownloadContent).putExtra("courseName", courseName));
                    }

                    return true;

                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }else{
                Log.i("CourseDownloadTesting", "downloadFile failed " + downloadPath);
            }

            // Reached when the download fails or a JSON or preference step throws; the count stays
            // unchanged.
            return false;
        }

        /**
         * Zip versions are stored one level deeper than detail versions, as
         * saved[courseName][key][zip name]. savedJson is the whole preference, courseJson is this
         * course's entry, and prevJson is the section named by key.
         */
        public final void downloadZipFile(String folderName, String zipFileName, String courseZipFileName, String key, JSONObject versionJson) {
            JSONObject jsonObject = versionJson.optJSONObject(key);

            JSONObject prevJson = null;
            JSONObject courseJson = null;
            JSONObject savedJson = null;
            String versionString = Preferences.get(getApplicationContext(), "PREMIUM_COURESE_VERSION", "");
            if(CAUtility.isValidString(versionString)){
                try {
                    savedJson = new JSONObject(versionString);
                    courseJson = savedJson.optJSONObject(courseName);
                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn) e.printStackTrace();
                    courseJson = null;
                }
            }
            if(courseJson != null) {
                prevJson = courseJson.optJSONObject(key);
            }

            // The local file always uses zipFileName, even when the fallback name is fetched. For
            // example, a conversation zip lands at baseSavePath +
            // "Conversation/Conversation_<from>.zip".
            String savePath = baseSavePath + folderName + "/" + zipFileName;
            String downloadPath = baseDownloadPath + folderName + "/" + zipFileName;
            Log.i("CourseDownloadTesting", "downloadZipFile fileName = " + zipFileName);
            Log.i("CourseDownloadTesting", "downloadZipFile savePath = " + savePath);
            Log.i("CourseDownloadTesting", "downloadZipFile 1. downloadPath = " + downloadPath);

            // 1: language-specific zip found, 2: falling back to the course's own zip
            int mode = 1;
            // mode switches to 2 when the user-language zip is not on the server, so the version
            // is later stored under the course-language name that was really fetched.
            if(!CAUtility.isUrlAvaialable(downloadPath)) {
                downloadPath = baseDownloadPath + folderName + "/" + courseZipFileName;
                mode = 2;
            }
            Log.i("CourseDownloadTesting", "downloadZipFile 2. downloadPath = " + downloadPath);

            if(CAUtility.downloadFileFromServer(downloadPath, savePath)) {

                Log.i("CourseDownloadTesting", "downloadZipFile downloaded " + downloadPath);
                Log.i("CourseDownloadTesting", "downloadZipFile unzip path " + baseSavePath + folderName);

                try {
                    // Unzips into the same folder that holds the zip, using unzipLessons rather
                    // than unzip.
                    FileUnzipper unzipper = new FileUnzipper(savePath, baseSavePath + folderName + "/", false);
                    unzipper.unzipLessons();
                    if(courseJson == null)
                        courseJson = new JSONObject();
                    else if(prevJson == null)
                        prevJson = new JSONObject();

                    // The version comes from the matching entry of versionJson's section; optInt
                    // gives 0 when that exact name is absent there.
                    if(mode == 1)
                        prevJson.put(zipFileName, jsonObject.optInt(zipFileName));
                    else
                        prevJson.put(courseZipFileName, jsonObject.optInt(courseZipFileName));
                    // The section is written back into the course entry and the course entry into
                    // the root, which keeps all other sections and courses before the whole root
                    // is saved.
                    courseJson.put(key, prevJson);

                    if(savedJson == null)
                        savedJson = new JSONObject();
                    savedJson.put(courseName, courseJson);
                    Preferences.put(getApplicationContext(), "PREMIUM_COURESE_VERSION", savedJson.toString());

                    contentDownloadedCount++;

                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "progress").putExtra("value", contentDownloadedCount).putExtra("max", totalDownloadContent).putExtra("courseName", courseName));

                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.i("CourseDownloadTesting", "downloadZipFile failed " + downloadPath);
            }
        }

        /**
         * Handles every single-file asset (audio, subtitles, videos and conversation .mp3s), not
         * only mp3s. Each file is independent: a failure only logs and moves on. Each success
         * saves its version immediately, so files finished before an interruption are not queued
         * again on the next run.
         */
        public final void downloadMp3Files(String key, String folderName, ArrayList<String> files, JSONObject versionJson) {
            if(files == null || files.size() == 0)
                return;

            for (String fileName: files) {
                String savePath = baseSavePath + folderName + "/" + fileName;
                String downloadPath = baseDownloadPath + folderName + "/" + fileName;
                // File names come from the server JSON. Any name that resolves outside the target
                // folder, such as "../x.mp3", is skipped without counting, which makes the run end
                // with "failed".
                if (!isInsideFolder(baseSavePath + folderName, savePath)) {
                    Log.i("CourseDownloadTesting", "downloadMp3Files skipped " + fileName);
                    continue;
                }
                Log.i("CourseDownloadTesting", "downloadMp3Files files = " + files);
                Log.i("CourseDownloadTesting", "downloadMp3Files savePath = " + savePath);
                Log.i("CourseDownloadTesting", "downloadMp3Files 1. downloadPath = " + downloadPath);
                if (CAUtility.downloadFileFromServer(downloadPath, savePath)) {
                    Log.i("CourseDownloadTesting", "downloadMp3Files downloaded " + downloadPath);

                    try {
                        JSONObject prevJson = null;
                        JSONObject courseJson = null;

                        // Merges one entry into saved[courseName][key] and keeps every other file,
                        // section and course already stored.
                        String versionString = Preferences.get(getApplicationContext(), "PREMIUM_COURESE_VERSION", "");
                        if (CAUtility.isValidString(versionString)) {
                            courseJson = new JSONObject(versionString);
                            prevJson = courseJson.optJSONObject(courseName);
                        }
                        if (prevJson == null) {
                            prevJson = new JSONObject();
                        }
                        JSONObject assetJson = prevJson.optJSONObject(key);
                        if (assetJson == null)
                            assetJson = new JSONObject();
                        // The section exists in versionJson because fileName was taken from it
                        // when the lists were built in run.
                        assetJson.put(fileName, versionJson.optJSONObject(key).optInt(fileName));
                        prevJson.put(key, assetJson);

                        if (courseJson == null)
                            courseJson = new JSONObject();
                        courseJson.put(courseName, prevJson);
                        Preferences.put(getApplicationContext(), "PREMIUM_COURESE_VERSION", courseJson.toString());

                        contentDownloadedCount++;

                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.download.event").putExtra("event", "progress").putExtra("value", contentDownloadedCount).putExtra("max", totalDownloadContent).putExtra("courseName", courseName));
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.i("CourseDownloadTesting", "downloadMp3Files failed " + downloadPath);
                }
            }
        }

        /**
         * Canonical paths resolve ".." and symbolic links before comparison. Requiring the base
         * plus a separator rejects the folder itself and sibling names: base ".../12/Audio" does
         * not contain ".../12/AudioX/a.mp3". An IOException counts as outside.
         */
        private boolean isInsideFolder(String folder, String path) {
            try {
                String base = new File(folder).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

    }
}
