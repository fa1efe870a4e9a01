/*
 * Runs as an Android service that, when created with a nonzero organization id and a network
 * connection, starts a worker thread to bring a company's learning content on the device up to
 * date. The worker fetches a versions JSON, compares each listed version with the value stored in
 * Preferences, and downloads, unzips and imports whatever is newer or missing into a folder per
 * organization. Every content file goes through downloadWithProgress, which reports into the
 * static percentageCount via updateProgress and a local broadcast, and which stops once the static
 * instance no longer points at this service. checkCompletePackage records, before and after the
 * stages, whether all stored versions match.
 */
package com.SyleNex.download.content;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.Connectivity;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LessonPackage;
import com.SyleNex.database.entity.SangriaContent;
import com.SyleNex.download.CADownload;
import com.SyleNex.download.CADownloadService;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskBulkDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its download state in two kinds of fields: static ones, readable from outside and across
 * service instances, and instance fields tied to one service run. The LessonPackage-based
 * overrides of ContentDownloader do no work here. All content comes from the worker started in
 * onCreate.
 */
public class CAB2BContentDownloader extends ContentDownloader{

    /**
     * Overall progress, normally 0 to 100, holding the rounded value of the latest updateProgress
     * call, and -1 until the first report. It is static and onCreate does not reset it, so it
     * carries over from one service run to the next within the process. Most broadcasts sent here
     * carry no extras, so the value reaches listeners only through this field.
     */
    public static float percentageCount = -1;
    /**
     * Unrounded form of the last progress value, for example 3.93 where percentageCount holds 4.
     */
    public static float actualVal = -1;
    /**
     * Sent as the maxVal extra on the intent built in the worker. Inside downloadZipFiles a local
     * variable named max hides this field.
     */
    public static final int max = 100;
    /**
     * Set from the wall clock when the worker starts. Each updateProgress call stores the current
     * time minus this value in timeElapsed, in milliseconds.
     */
    public static long StartTime;
    public static long timeElapsed;
    /**
     * Set to true just before the versions file is requested. Nothing in this class sets it back
     * to false.
     */
    public static boolean isDownloadStarted = false;
    /**
     * Last path segment of the URL currently passed to downloadWithProgress, for example b.zip for
     * a URL ending in /a/b.zip. If taking the last element of the split throws, the whole URL is
     * kept instead.
     */
    public static String actualFileName = "";

    /**
     * Comes from the isConditionalDownload extra of the start intent. When it is true and
     * isWifiConnected is false, the small-file stages use a progress step of 50, and both zip
     * loops return at once after marking downloadState 1.
     */
    public boolean isConditionalDownload = false;
    /**
     * Snapshot taken once in onCreate, so a change of network during the run is not picked up.
     */
    public boolean isWifiConnected = false;
    /**
     * Number of progress slots shared by the versioned files and the subtitle files, set by
     * countDownloadItems from the versions JSON. It is the totalfiles divisor for those stages, so
     * it must be positive before they run.
     */
    public int fileCount = -1;
    /**
     * Starts at 2. It drops to 1 whenever a listed file is still missing after its attempt, a key
     * would resolve outside its folder, or a zip loop is skipped for lack of Wi-Fi in a
     * conditional run. Nothing here raises it back to 2.
     */
    public int downloadState = 2;

    /**
     * Handed out by onBind so bound clients can reach this service object through getService.
     */
    public final IBinder binder = new CAB2BContentDownloader.ServiceBinder();
    /**
     * Entries are matched by packageName alone, through DownloadEntry.equals. onDestroy sets the
     * list to null.
     */
    public List<DownloadEntry> downloadEntries = new ArrayList<DownloadEntry>();
    public Defaults defaults;

    /**
     * Points at the live service while its worker runs: onCreate sets it before starting the
     * thread and onDestroy clears it. Being volatile, the change made on the main thread becomes
     * visible to the worker. downloadWithProgress checks it before connecting and after every
     * buffer, so a file is abandoned once the service is gone or replaced.
     */
    public static volatile CAB2BContentDownloader instance;


    /**
     * The whole download runs on this worker thread: the versions file, then each versioned file,
     * subtitles, model files, and the four zip stages. Each stage moves percentageCount forward
     * and broadcasts com.SyleNex.B2BContent.
     */
    public Runnable downloadRunnable = new Runnable() {
        // The stages depend on running in this order. countDownloadItems must set fileCount before
        // any versioned file reports progress, because those reports divide by it. The model files
        // must be on disk before unzipModelFiles unpacks them.
        @Override
        public void run() {

            // Reference point for timeElapsed in every later updateProgress call.
            StartTime = System.currentTimeMillis();

            Log.d("DelayORG", "Inside downlod thread");

            // Builds the two name prefixes used for every versioned file: the language pair and
            // the company fallback. With fromLanguage English, toLanguage Hindi and companyName
            // Demo, they are english_to_hindi and demo_to_hindi. Locale.US keeps the lowercasing
            // independent of the device language.
            String lanFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US);
            String defaultFileName = defaults.companyName.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US);

            // Server names of the versions file for the two prefixes, for example
            // english_to_hindi_versions.json. Whichever of them is fetched, only the first name is
            // used locally.
            String versionFileName1 = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json";
            String versionFileName2 = defaults.companyName.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json";

            // Server folder for the company and local folder for the organization. Every URL and
            // save path below is built from these two, which keeps the files of different
            // organizations in separate folders.
            String basePath = TaskBulkDownloader.BASE_PATH + defaults.companyName + "/";
            String savePath = getFilesDir()+"/Downloadable Lessons/" + defaults.organizationId + "/";
            Log.d("B2BSRT", "SAVEPATH is " + savePath);
            boolean isDefault = false;
            // Checked only after both attempts, so it is true if either attempt wrote the file or
            // if an earlier copy survived them. downloadToFile deletes the target on any failure
            // other than FileNotFoundException.
            File f = new File(savePath + versionFileName1);
            // Download the versions.json to find out versions of all different JSON files.
            isDownloadStarted = true;
            boolean downlaodJSONs = false;
            try {
                // The language-pair file is tried first. A FileNotFoundException, which
                // HttpURLConnection raises when the server reports a missing resource such as a
                // 404, is only logged and leaves downlaodJSONs false.
                downlaodJSONs = downloadToFile(basePath + versionFileName1, savePath +versionFileName1);
            } catch (FileNotFoundException e) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace("B2BDownload", e);
                }
            }
            if (!downlaodJSONs) {
                try {
                    // The fallback fetches the company-named file but stores it under the
                    // language-pair local name, so every later read of the versions file uses one
                    // path. isDefault becomes true even if this attempt also fails.
                    downlaodJSONs = downloadToFile(basePath + versionFileName2, savePath + versionFileName1);
                } catch (FileNotFoundException e) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace("B2BDownload", e);
                    }
                }
                isDefault = true;
            }

            // Without a versions file on disk, the worker ends here and runs none of the stages.
            if (f.exists() || downlaodJSONs) {

                // Runs before any content download, so the stored completeness flag compares the
                // freshly fetched versions with what Preferences already records. The call at the
                // end updates the flag again.
                checkCompletePackage();

                {
                    // This intent carries maxVal and is reused for the broadcasts of the
                    // empty-stage branches below. The per-file broadcasts build their own intents
                    // without extras.
                    Intent intent = new Intent("com.SyleNex.B2BContent");

                    // Each comparison rebuilds the same string its variable was built from, so
                    // maxVal = 100 is attached in either branch.
                    if(isDefault){
                        if(versionFileName2.equals(defaults.companyName.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json")){
                            intent.putExtra("maxVal", max);
                        }
                    }else{
                        if(versionFileName1.equals(defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json")){
                            intent.putExtra("maxVal", max);
                        }
                    }

                    JSONObject jsons = null;
                    try {

                        // Reads the local copy rather than the response, so a copy from an earlier
                        // run can still be used when both downloads failed. countDownloadItems has
                        // to run here, before the first versioned file, because their progress
                        // divides by fileCount.
                        jsons = new JSONObject(CAUtility.readFile(getApplicationContext(),savePath + versionFileName1));
                        Log.d("NewMultiple", "Called 1");
                        countDownloadItems(jsons);
                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    } catch (Exception e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    }

                    // An empty versions JSON ends the run and stops the service. jsons also stays
                    // null, with the same result, when readFile or parsing throws.
                    if (jsons == null || jsons.length() == 0) {
                        stopSelf();
                        return;
                    }


                    boolean downloadStatus;
                    // index of the file being downloaded, shared by all versioned files
                    int count = 1;

                    // Each versioned file follows the same pattern: the language-pair name is
                    // tried with the current slot, then the company name. downloadVersionedFile
                    // returns true only for a fresh download that completed. So an up-to-date file
                    // also leads to the fallback call, and the post-processing below runs only
                    // when new content arrived.
                    try {// lesson details
                        // A missing key throws here, and the catch below skips the whole block.
                        // The stored version defaults to 1, so on a first run a server version of
                        // 1.0 counts as current and nothing is fetched, while 1.5 or 2.0 counts as
                        // newer.
                        float updatedVer = (float) jsons.getDouble("lesson_details_version");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_LESSON_DETAILS_VERSION", 1f);

                        try {
                            // count++ hands over the current slot and then advances it, so the
                            // fallback call receives the next number. On this first file, the
                            // language-pair try reports slot 1 and the company try reports slot 2.
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_lesson_details.json", "B2B_LESSON_DETAILS_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_lesson_details.json", "B2B_LESSON_DETAILS_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                            // isDefault records which prefix the file was fetched under, so the
                            // read below opens the matching local name.
                            isDefault = true;
                        } else {
                            isDefault = false;
                        }

                        if (downloadStatus) {
                            String fileName = isDefault ? defaultFileName + "_lesson_details.json" : lanFileName + "_lesson_details.json";
                            try {
                                // The data array holds the lesson records, passed to
                                // Lesson.updateLessons together with the course and organization
                                // ids from Defaults.
                                JSONObject lessonDetails = new JSONObject(CAUtility.readFile(getApplicationContext(),savePath + fileName));
                                JSONArray totalLessonJson = lessonDetails.getJSONArray("data");

                                //adding now lesson into db
                                Lesson.updateLessons(defaults.courseId, defaults.organizationId, totalLessonJson, false);
                            } catch (JSONException e) {
                                CAUtility.printStackTrace(e);
                            } catch (Exception e) {
                                CAUtility.printStackTrace(e);
                            }
                        }


                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    }



                    try {// lessons zip
                        // The archive's version sits under lessons_zip, not under a key ending in
                        // _version; checkCompletePackage reads the same key.
                        float updatedVer = (float) jsons.getDouble("lessons_zip");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_LESSON_ZIP_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_lessons.zip", "B2B_LESSON_ZIP_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_lessons.zip", "B2B_LESSON_ZIP_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                            isDefault = true;
                        } else {
                            isDefault = false;
                        }

                        if (downloadStatus) {
                            String fileName = isDefault ? defaultFileName + "_lessons.zip" : lanFileName + "_lessons.zip";
                            // The archive is unzipped into the organization folder and the lessons
                            // are refreshed. This happens only in a run that downloaded a newer
                            // zip.
                            processLessonZip(fileName);
                        }


                    } catch (JSONException e) {
                        CAUtility.printStackTrace(e);
                    }


                    try {// conversation details
                        // The conversation, audio, video, flip, succinct and pronunciation blocks
                        // only store the file on disk. The result of their fallback call is not
                        // kept.
                        float updatedVer = (float) jsons.getDouble("conversation_details_version");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_CONVERSATION_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_conversation.json", "B2B_CONVERSATION_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                // The result is not needed, because nothing further is done with
                                // this file in the block.
                                downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_conversation.json", "B2B_CONVERSATION_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        CAUtility.printStackTrace(e);
                    }

                    try {// audio details
                        // Same flow as the conversation details, tracked under
                        // B2B_AUDIO_JSON_VERSION.
                        float updatedVer = (float) jsons.getDouble("audio_details_version");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_AUDIO_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_audio.json", "B2B_AUDIO_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_audio.json", "B2B_AUDIO_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        CAUtility.printStackTrace(e);
                    }

                    try {// video details
                        float updatedVer = (float) jsons.getDouble("video_details_version");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_VIDEO_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_videos.json", "B2B_VIDEO_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_videos.json", "B2B_VIDEO_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        CAUtility.printStackTrace(e);
                    }

                    try {// flip game
                        float updatedVer = (float) jsons.getDouble("flip_details_version");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_FLIP_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_flip_game.json", "B2B_FLIP_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_flip_game.json", "B2B_FLIP_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        CAUtility.printStackTrace(e);
                    }


                    try {// succinct game
                        // The key is spelled sucinct_details_version and the preference
                        // B2B_SUCCNCT_JSON_VERSION. checkCompletePackage reads the same spellings,
                        // so the two places must change together.
                        float updatedVer = (float) jsons.getDouble("sucinct_details_version");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_SUCCNCT_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_succinct_game.json", "B2B_SUCCNCT_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_succinct_game.json", "B2B_SUCCNCT_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        CAUtility.printStackTrace(e);
                    }

                    try {// homework details
                        // Homework does not go to the database. The whole JSON is kept as a string
                        // in the B2B_CUSTOM_HOMEWORK preference and replaced on each fresh
                        // download.
                        float updatedVer = (float) jsons.getDouble("hw_details_version");
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_HW_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_homework.json", "B2B_HW_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_homework.json", "B2B_HW_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                            isDefault = true;
                        } else {
                            isDefault = false;
                        }

                        if (downloadStatus) {
                            try {

                                String fileName = isDefault ? defaultFileName + "_homework.json" : lanFileName + "_homework.json";
                                // The file is read twice: once for the log lines and once for
                                // parsing.
                                String strHw = CAUtility.readFile(getApplicationContext(), savePath + fileName);
                                Log.d("McD","SAVEPATH is "+savePath);
                                Log.d("McD","hwFileName is "+fileName);
                                Log.d("McD","strHw is "+strHw);

                                JSONObject json = new JSONObject(CAUtility.readFile(getApplicationContext(), savePath + fileName));
                                Log.d("AZX", "json is : " + json);

                                Preferences.put(getApplicationContext(), "B2B_CUSTOM_HOMEWORK", json.toString());
                            } catch (JSONException e) {
                                CAUtility.printStackTrace(e);
                            } catch (Exception e) {
                                CAUtility.printStackTrace(e);
                            }

                        }
                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    }

                    try {// excluded homework
                        // Optional entry: when the key is absent, the block is skipped without
                        // going through an exception and no progress slot is used.
                        if (jsons.has("hw_exclude_version")) {
                            float updatedVer = (float) jsons.getDouble("hw_exclude_version");
                            float fileVer = Preferences.get(getApplicationContext(), "B2B_EXCLUDE_HW_JSON_VERSION", 1f);

                            try {
                                downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_excludeHW.json", "B2B_EXCLUDE_HW_JSON_VERSION", lanFileName, count++);
                            } catch (FileNotFoundException e) {
                                downloadStatus = false;
                            }
                            if (!downloadStatus) {
                                try {
                                    downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_excludeHW.json", "B2B_EXCLUDE_HW_JSON_VERSION", defaultFileName, count);
                                } catch (FileNotFoundException e) {
                                    if(CAUtility.isDebugModeOn) {
                                        CAUtility.printStackTrace("B2BDownload", e);
                                    }
                                }
                                isDefault = true;
                            } else {
                                isDefault = false;
                            }

                            if (downloadStatus) {
                                try {

                                    String fileName = isDefault ? defaultFileName + "_excludeHW.json" : lanFileName + "_excludeHW.json";
                                    JSONObject json = new JSONObject(CAUtility.readFile(getApplicationContext(), savePath + fileName));
                                    // Stored as a string preference, like the homework JSON.
                                    Preferences.put(getApplicationContext(), "B2B_EXCLUDE_HW_JSON", json.toString());
                                } catch (JSONException e) {
                                    CAUtility.printStackTrace(e);
                                } catch (Exception e) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    }

                    Log.d("NNBS", "1 : ");


                    try {// article details
                        // On a fresh download, the articles file is parsed by saveArticles, which
                        // stores each article's questions through DatabaseInterface.
                        float updatedVer = (float) jsons.getDouble("art_details_version");
                        Log.d("NNBS", "2 : "+updatedVer);
                        float fileVer = Preferences.get(getApplicationContext(), "B2B_ARTCILE_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_articles.json", "B2B_ARTCILE_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            Log.d("NNBS", "31:");
                            CAUtility.printStackTrace(e);
                            downloadStatus = false;
                        }
                        Log.d("NNBS", "3: "+downloadStatus);
                        if (!downloadStatus) {
                            Log.d("NNBS", "4 : ");
                            try {
                                Log.d("NNBS", "5 : ");
                                downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_articles.json", "B2B_ARTCILE_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                Log.d("NNBS", "6 : ");
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                            isDefault = true;
                        } else {
                            isDefault = false;
                        }

                        if (downloadStatus) {
                            try {

                                Log.d("NNBS", "7 : ");
                                String fileName = isDefault ? defaultFileName + "_articles.json" : lanFileName + "_articles.json";

                                Log.d("NNBS", "8 : "+fileName);
                                JSONObject json = new JSONObject(CAUtility.readFile(getApplicationContext(), savePath + fileName));

                                Log.d("NNBS", "9 : "+json);
                                saveArticles(json);
                            } catch (JSONException e) {
                                CAUtility.printStackTrace(e);
                            } catch (Exception e) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    }


                    // Read with optDouble and outside any try. A missing key yields NaN, and NaN >
                    // fileVer is false, so downloadVersionedFile takes its up-to-date branch and
                    // nothing is fetched.
                    float updatedVer = (float) jsons.optDouble("sangria_details_version");
                    float fileVer = Preferences.get(getApplicationContext(), "B2B_SANGRIA_JSON_VERSION", 1f);

                    try {
                        downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_Sangria.json", "B2B_SANGRIA_JSON_VERSION", lanFileName, count++);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        downloadStatus = false;
                    }
                    if (!downloadStatus) {
                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, updatedVer, fileVer, "_Sangria.json", "B2B_SANGRIA_JSON_VERSION", defaultFileName, count);
                        } catch (FileNotFoundException e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                        isDefault = true;
                    } else {
                        isDefault = false;
                    }

                    if (downloadStatus) {
                        String fileName = isDefault ? defaultFileName + "_Sangria.json" : lanFileName + "_Sangria.json";
                        try {
                            JSONObject sangriaJson = new JSONObject(CAUtility.readFile(getApplicationContext(), savePath + fileName));
                            JSONArray totalLessonJson = sangriaJson.getJSONArray("data");

                            // Each record of the data array is passed on its own to
                            // SangriaContent.update with the organization id. A JSONException on
                            // one record ends the loop for the records after it.
                            for (int i = 0; i < totalLessonJson.length(); i++) {
                                SangriaContent.update(totalLessonJson.getJSONObject(i), defaults.organizationId);
                            }
                        } catch (JSONException e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        } catch (Exception e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    }

                    try {// pronunciation details
                        // Uses new variable names because updatedVer and fileVer are already
                        // declared in this scope for the Sangria file, and redeclaring them would
                        // not compile.
                        float pronunciationVer = (float) jsons.getDouble("pronunciation_details_version");
                        float pronunciationFileVer = Preferences.get(getApplicationContext(), "B2B_PRONUNCIATION_JSON_VERSION", 1f);

                        try {
                            downloadStatus = downloadVersionedFile(basePath, savePath, pronunciationVer, pronunciationFileVer, "_pronunciation.json", "B2B_PRONUNCIATION_JSON_VERSION", lanFileName, count++);
                        } catch (FileNotFoundException e) {
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                            downloadStatus = false;
                        }
                        if (!downloadStatus) {
                            try {
                                downloadVersionedFile(basePath, savePath, pronunciationVer, pronunciationFileVer, "_pronunciation.json", "B2B_PRONUNCIATION_JSON_VERSION", defaultFileName, count);
                            } catch (FileNotFoundException e) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                    }

                    {
                        try {
                            // audio_srt_files maps each subtitle file name to its version. The
                            // subtitles continue the slot numbering of the versioned files. count
                            // is advanced by the map size here because downloadSrtFiles only gets
                            // a copy of the index.
                            JSONObject newData = jsons.getJSONObject("audio_srt_files");
                            JSONObject oldData;
                            // Stored versions default to an empty map, so on a first run every
                            // subtitle counts as new.
                            oldData = new JSONObject(Preferences.get(getApplicationContext(), "B2B_AUDIO_SRT_FILES_VERSION", "{}"));

                            String goPath = basePath + "Audio/";
                            String saveTo = savePath + "Audio/";
                            downloadSrtFiles(newData, oldData, goPath, saveTo, "B2B_AUDIO_SRT_FILES_VERSION", count);

                            count += newData.length();
                        } catch (JSONException e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }

                        try {
                            JSONObject newData = jsons.getJSONObject("video_srt_files");
                            JSONObject oldData = new JSONObject(Preferences.get(getApplicationContext(), "B2B_VIDEO_SRT_FILES_VERSION", "{}"));
                            String goPath = basePath + "Videos/";
                            String saveTo = savePath + "Videos/";
                            downloadSrtFiles(newData, oldData, goPath, saveTo, "B2B_VIDEO_SRT_FILES_VERSION", count);

                            count += newData.length();
                        } catch (JSONException e) {
                            CAUtility.printStackTrace(e);
                        }
                        Log.i("B2BDownload", "progress after jsons: " + percentageCount + "down is " + count);

                        // Starts as an empty object, so that without an offline_model key
                        // downloadModelFiles still advances progress past its stage and
                        // unzipModelFiles finds nothing to unpack.
                        JSONObject model_files = new JSONObject();
                        try {

                            if(jsons.has("offline_model")){
                                model_files = jsons.getJSONObject("offline_model");
                                Log.d("ModelConversation","model_files: "+model_files);
                            }

                            JSONObject oldData = new JSONObject(Preferences.get(getApplicationContext(), "B2B_CONVERSATION_MODEL_VERSION", "{}"));

                            Log.d("ModelConversation","model_files_olderV is "+oldData);
                            String goPath = basePath + "Offline_model/";
                            // Model files are saved straight into the folder that unzipModelFiles
                            // later unpacks into, so the archives and their contents sit side by
                            // side.
                            String saveTo = savePath + "PocketSphinx/unzipped/";
                            Log.d("ModelConversation","Model_Path is "+goPath);
                            downloadModelFiles(model_files, oldData, goPath, saveTo, "B2B_CONVERSATION_MODEL_VERSION");
                            Log.d("ModelConversation","downloadingFileNumber is "+(count+model_files.length()));
                        } catch (JSONException e) {
                            CAUtility.printStackTrace(e);

                        }



                        Log.i("B2BDownload", "progress after Model jsons: " + percentageCount);

                        // Runs for every listed key containing .zip, whether or not it was fetched
                        // in this run. It sits outside the try, so it still runs after a
                        // JSONException.
                        unzipModelFiles(model_files);

                        try {// conversation files
                            // A missing conversation_files key throws here and skips the stage
                            // without moving progress. An empty map instead jumps progress to the
                            // end of the stage.
                            JSONObject jsonObject = jsons.getJSONObject("conversation_files");

                            if (jsonObject.length() != 0) {
                                JSONObject oldData = new JSONObject(Preferences.get(getApplicationContext(), "B2B_CONVERSATION_FILES_VERSION", "{}"));
                                String basePathTemp = basePath + "Conversation/";
                                String savePathTemp = savePath + "Conversation/";
                                String versionKey = "B2B_CONVERSATION_FILES_VERSION";
                                String type = "conversation";
                                Log.d("EXPZIP","COnve");
                                // Status 1 means the service has already stopped, for example for
                                // lack of space. Returning skips the later stages, the final check and the
                                // stopSelf below.
                                if(downloadZipFiles(jsonObject, oldData, basePathTemp, savePathTemp, versionKey, type) == 1){
                                    return;
                                }
                            } else {
                                Log.d("clearTest","1");
                                // The jump is skipped in a conditional run without Wi-Fi. With
                                // start 10, span 20, one file and slot 2, updateProgress gives 0 +
                                // 1 × 20 / 1 + 10 = 30, the end of the conversation range.
                                if(!(isConditionalDownload && !isWifiConnected)) {
                                    Log.d("NewMultiple", "1: "+fileCount);
                                    percentageCount = updateProgress(10, 20, 1, 0, 2);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }
                            }
                        } catch (JSONException e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }

                        Log.i("B2BDownload", "progress after conversations: " + percentageCount);

                        try {// pronunciation files
                            JSONObject jsonObject = jsons.getJSONObject("pronunciation_files");
                            if (jsonObject.length() != 0) {
                                JSONObject oldData = new JSONObject(Preferences.get(getApplicationContext(), "B2B_PRONUNCIATION_ZIPFILES_VERSION", "{}"));
                                String basePathTemp = basePath + "Pronunciation/";
                                String savePathTemp = savePath + "Pronunciation/";
                                String versionKey = "B2B_PRONUNCIATION_ZIPFILES_VERSION";
                                String type = "Pronunciation";
                                Log.d("EXPZIP","Pronun");
                                if(downloadPronunciationZips(jsonObject, oldData, basePathTemp, savePathTemp, versionKey, type) == 1){
                                    return;
                                }
                            }else{
                                Log.d("clearTest","2");
                                if(!(isConditionalDownload && !isWifiConnected)) {
                                    Log.d("NewMultiple", "2: "+fileCount);
                                    // updateProgress(30, 10, 1, 0, 2) = 10 + 30 = 40, the end of
                                    // the pronunciation range.
                                    percentageCount = updateProgress(30, 10, 1, 0, 2);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }
                            }

                        } catch (JSONException e) {
                            CAUtility.printStackTrace(e);
                        }

                        try {// audio files
                            JSONObject jsonObject = jsons.getJSONObject("audio_files");
                            if (jsonObject.length() != 0) {
                                JSONObject oldData = new JSONObject(Preferences.get(getApplicationContext(), "B2B_AUDIO_FILES_VERSION", "{}"));
                                String basePathTemp = basePath + "Audio/";
                                String savePathTemp = savePath + "Audio/";
                                String versionKey = "B2B_AUDIO_FILES_VERSION";
                                String type = "audios";
                                Log.d("EXPZIP","Audio");
                                if(downloadZipFiles(jsonObject, oldData, basePathTemp, savePathTemp, versionKey, type) == 1){
                                    return;
                                }
                            } else {
                                Log.d("clearTest","3");
                                if(!(isConditionalDownload && !isWifiConnected)) {
                                    Log.d("NewMultiple", "3: "+fileCount);
                                    // Gives 20 + 40 = 60, the end of the audio range.
                                    percentageCount = updateProgress(40, 20, 1, 0, 2);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }
                            }
                        } catch (JSONException e) {
                            CAUtility.printStackTrace(e);
                        }

                        Log.i("B2BDownload", "progress after audios: " + percentageCount);

                        try {// video files
                            JSONObject jsonObject = jsons.getJSONObject("video_files");
                            if (jsonObject.length() != 0) {
                                JSONObject oldData = new JSONObject(Preferences.get(getApplicationContext(), "B2B_VIDEO_FILES_VERSION", "{}"));
                                String basePathTemp = basePath + "Videos/";
                                String savePathTemp = savePath + "Videos/";
                                String versionKey = "B2B_VIDEO_FILES_VERSION";
                                String type = "videos";
                                Log.d("EXPZIP","Video");
                                if(downloadZipFiles(jsonObject, oldData, basePathTemp, savePathTemp, versionKey, type) == 1){
                                    return;
                                }
                            } else {
                                Log.d("clearTest","4");
                                if(!(isConditionalDownload && !isWifiConnected)) {
                                    Log.d("NewMultiple", "4: "+fileCount);
                                    // Gives 40 + 60 = 100, so a non-conditional run whose bulk
                                    // maps are all empty still reports completion.
                                    percentageCount = updateProgress(60, 40, 1, 0, 2);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }
                            }
                        } catch (JSONException e) {
                            CAUtility.printStackTrace(e);
                        }

                        Log.d("NewORgB2B", "At the end the pref value is set to : " + downloadState);
                        // Recomputes the completeness flag now that Preferences hold the versions
                        // saved during this run.
                        checkCompletePackage();

                        Log.i("B2BDownload", "progress after videos: " + percentageCount);

                    }
                }

                try {
                    // Any Throwable from stopSelf is swallowed, so the worker thread ends quietly.
                    stopSelf();
                } catch (Throwable th) {

                }
            }
        }
    };

    /**
     * Copies the resource at from into the file at to, without progress reporting, and returns
     * true once the whole stream is written. FileNotFoundException is rethrown so the caller can
     * tell a missing resource from other failures. Any other Throwable deletes the target file,
     * including a copy left by an earlier run, and returns false.
     */
    public final boolean downloadToFile(String from, String to) throws FileNotFoundException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(from);
            URLConnection connection = url.openConnection();
            is = connection.getInputStream();

            File jFile = new File(to);
            // Creates the folder tree first, because FileOutputStream cannot create missing parent
            // folders.
            jFile.getParentFile().mkdirs();
            if (!jFile.exists()) {
                jFile.createNewFile();
            }
            fos = new FileOutputStream(jFile);
            byte[] buffer = new byte[4096];
            int len1;
            // read returns -1 at the end of the stream, which ends the loop. The 4 KB buffer
            // bounds memory use for large files.
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.flush();
            // The streams are closed here and again in finally. A second close does no harm, so
            // the finally block only matters on the error paths.
            fos.close();
            is.close();
            return true;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Throwable e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            Log.d("EXPZIP","2 savePath is "+to);
            File file = new File(to);
            file.delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    //Nothing to do.
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //Nothing to do
                }
            }
        }
        return false;
    }

    /**
     * Returns 2 on success, 1 when internal storage is too small or the service has stopped and 0 on failure.
     */
    public final int downloadWithProgress(String from, String to, int valueToBeIncremented, int value, int max, int index) throws FileNotFoundException {
        // The third to sixth arguments pass unchanged to updateProgress as start, span, total and
        // slot. For slot 2 of 4 in a range from 10 to 30, at half the bytes, the report is 20 × 50
        // / 400 + 1 × 20 / 4 + 10 = 17.5, rounded to 18.
        try {
            String[] parts = from.split("[/]");
            actualFileName = parts[parts.length - 1];
        } catch (Exception e) {
            actualFileName = from;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Checked before connecting. If the service has been destroyed, instance is null; if a
            // newer one has started, instance points at it. Either way this call returns 1 without
            // touching the file.
            if (instance != this) {
                return 1;
            }
            URL url = new URL(from);
            URLConnection connection = url.openConnection();
            is = connection.getInputStream();

            // getContentLength returns -1 when the server sends no length. The space check then
            // passes, and the progress for this file stays at 0 until it completes.
            int contentSize = connection.getContentLength();
            Log.d("NewORgB2B", "availableInternal is : " + from + "contenSize : " + contentSize);
            long availableInternal = CAUtility.getAvailableInternalMemorySize(getApplicationContext());
            Log.d("NewORgB2B", "availableInternal is : " + availableInternal);
            // A file as large as the free internal storage, or larger, is refused. The app is told
            // through com.SyleNex.B2BContentShowToast, the service stops, and the zip loops pass
            // the 1 back to the worker, which then returns.
            if (contentSize >= availableInternal) {
                Log.d("ToastNewORg", "ShowToast");
                Intent toastIntent = new Intent("com.SyleNex.B2BContentShowToast");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(toastIntent);
                stopSelf();
                return 1;
            }
            File jFile = new File(to);
            jFile.getParentFile().mkdirs();
            if (!jFile.exists()) {
                jFile.createNewFile();
            }
            fos = new FileOutputStream(jFile);
            byte[] buffer = new byte[4096];
            int len1;
            int progress = 0;
            while ((len1 = is.read(buffer)) > 0) {
                // Rechecked for every buffer, so stopping the service halts a long download within
                // one 4 KB read. The partial file is removed.
                if (instance != this) {
                    fos.close();
                    jFile.delete();
                    return 1;
                }
                fos.write(buffer, 0, len1);
                progress += len1;
                Log.d("clearTest","5");
                Log.d("NewMultiple", "5: "+fileCount);
                // The progress for this file is the bytes written so far as a percentage of the
                // advertised length, or 0 without one. A broadcast goes out after every 4 KB buffer.
                percentageCount = updateProgress(valueToBeIncremented, value, max, contentSize > 0 ? progress * 100.0F / contentSize : 0, index);
                // A fresh intent is sent per buffer. Receivers read percentageCount, since the
                // intent carries no value.
                Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
            }
            fos.flush();
            fos.close();
            is.close();
            return 2;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Throwable e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            Log.d("EXPZIP","1 savePath is "+to);
            File file = new File(to);
            // Any other failure leaves no partial file behind, and 0 is returned below.
            file.delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    //Nothing to do.
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //Nothing to do
                }
            }
        }
        return 0;
    }

    /**
     * Compares every version listed in the local versions JSON with the versions stored in
     * Preferences. It writes IS_B2B_COMPLETE_PACKAGE_DOWNLOADED as 2 when all 19 checks agree and
     * 0 otherwise. It fetches Defaults itself rather than using the field. Any exception, such as
     * an unreadable file or a missing required key, leaves the flag as it was.
     */
    public final void checkCompletePackage() {
        Defaults defaults = Defaults.getInstance(getApplicationContext());
        String savePath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/";
        String lanFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json";
        String defaultFileName = defaults.companyName.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_versions.json";
        String versionFileName = lanFileName;
        // The company-named file is read only when no language-pair copy exists.
        if (!new File(savePath + versionFileName).exists()) {
            versionFileName = defaultFileName;
        }
        try {
            JSONObject jsons = new JSONObject(CAUtility.readFile(getApplicationContext(), savePath + versionFileName));
            JSONObject conversationObj = new JSONObject(Preferences.get(getApplicationContext(), "B2B_CONVERSATION_FILES_VERSION", "{}"));

            Log.d("Comp", "convObj: " + conversationObj);

            // An absent map becomes empty, and hasSameVersions treats two empty maps as equal. So
            // a stage the server does not list does not block completeness, as long as nothing was
            // stored for it.
            JSONObject conversation_files_version = new JSONObject();

            if (jsons.has("conversation_files")) {
                conversation_files_version = jsons.getJSONObject("conversation_files");
            }
            Log.d("Comp", "conversation_files_version: " + conversation_files_version);

            JSONObject audioObj = new JSONObject(Preferences.get(getApplicationContext(), "B2B_AUDIO_FILES_VERSION", "{}"));

            Log.d("Comp", "audioObj: " + audioObj);

            JSONObject audio_files_version = new JSONObject("{}");
            if (jsons.has("audio_files")) {
                audio_files_version = jsons.getJSONObject("audio_files");
            }
            Log.d("Comp", "audio_files_version: " + audio_files_version);

            JSONObject videoObj = new JSONObject(Preferences.get(getApplicationContext(), "B2B_VIDEO_FILES_VERSION", "{}"));

            Log.d("Comp", "videoObj: " + videoObj);

            JSONObject video_files_version = new JSONObject("{}");
            if (jsons.has("video_files")) {
                video_files_version = jsons.getJSONObject("video_files");
            }
            Log.d("Comp", "video_files_version: " + video_files_version);

            JSONObject pronObj = new JSONObject(Preferences.get(getApplicationContext(), "B2B_PRONUNCIATION_ZIPFILES_VERSION", "{}"));

            Log.d("Comp", "pronObj: " + pronObj);

            JSONObject pron_files_version = new JSONObject("{}");
            if (jsons.has("pronunciation_files")) {
                pron_files_version = jsons.getJSONObject("pronunciation_files");
            }
            Log.d("Comp", "pron_files_version: " + pron_files_version);


            // lesson_details_version, lessons_zip, conversation_details_version and
            // sucinct_details_version are read with getDouble and throw when absent. The other
            // single versions default to 1, which equals the stored default.
            float updatedVer1 = (float) jsons.getDouble("lesson_details_version");
            float fileVer1 = Preferences.get(getApplicationContext(), "B2B_LESSON_DETAILS_VERSION", 1f);

            float updatedVer3 = (float) jsons.getDouble("lessons_zip");
            float fileVer3 = Preferences.get(getApplicationContext(), "B2B_LESSON_ZIP_VERSION", 1f);

            float updatedVer4 = (float) jsons.getDouble("conversation_details_version");
            float fileVer4 = Preferences.get(getApplicationContext(), "B2B_CONVERSATION_JSON_VERSION", 1f);

            float updatedVer5 = jsons.has("audio_details_version") ? (float) jsons.getDouble("audio_details_version") : 1f;
            float fileVer5 = Preferences.get(getApplicationContext(), "B2B_AUDIO_JSON_VERSION", 1f);

            float updatedVer6 = jsons.has("video_details_version") ? (float) jsons.getDouble("video_details_version") : 1f;
            float fileVer6 = Preferences.get(getApplicationContext(), "B2B_VIDEO_JSON_VERSION", 1f);


            float updatedVer13 = jsons.has("flip_details_version") ? (float) jsons.getDouble("flip_details_version") : 1f;
            float fileVer13 = Preferences.get(getApplicationContext(), "B2B_FLIP_JSON_VERSION", 1f);

            float updatedVer18 = (float) jsons.getDouble("sucinct_details_version");
            float fileVer18 = Preferences.get(getApplicationContext(), "B2B_SUCCNCT_JSON_VERSION", 1f);

            float updatedVer7 = jsons.has("hw_details_version") ? (float) jsons.getDouble("hw_details_version") : 1f;
            float fileVer7 = Preferences.get(getApplicationContext(), "B2B_HW_JSON_VERSION", 1f);

            float updatedVer8 = jsons.has("hw_exclude_version") ? (float) jsons.getDouble("hw_exclude_version") : 1f;
            float fileVersion8 = Preferences.get(getApplicationContext(), "B2B_EXCLUDE_HW_JSON_VERSION", 1f);

            float updatedVer16 = jsons.has("art_details_version") ? (float) jsons.getDouble("art_details_version") : 1f;
            float fileVer16 = Preferences.get(getApplicationContext(), "B2B_ARTCILE_JSON_VERSION", 1f);


            float updatedVer17 = jsons.has("sangria_details_version") ? (float) jsons.getDouble("sangria_details_version") : 1f;
            float fileVer17 = Preferences.get(getApplicationContext(), "B2B_SANGRIA_JSON_VERSION", 1f);

            float updatedVer15 = jsons.has("pronunciation_details_version") ? (float) jsons.getDouble("pronunciation_details_version") : 1f;
            float fileVer15 = Preferences.get(getApplicationContext(), "B2B_PRONUNCIATION_JSON_VERSION", 1f);

            JSONObject audioSRTOBJ = new JSONObject(Preferences.get(getApplicationContext(), "B2B_AUDIO_SRT_FILES_VERSION", "{}"));

            Log.d("Comp", "AudioSRTObj is " + audioSRTOBJ);

            JSONObject audio_SRT_version = new JSONObject("{}");
            if (jsons.has("audio_srt_files")) {
                audio_SRT_version = jsons.getJSONObject("audio_srt_files");
            }
            Log.d("Comp", "audio_srt_filesV is " + audio_SRT_version);

            JSONObject videoSRTOBJ = new JSONObject(Preferences.get(getApplicationContext(), "B2B_VIDEO_SRT_FILES_VERSION", "{}"));

            Log.d("Comp", "VidoSRTObj is " + videoSRTOBJ);
            JSONObject video_SRT_version = new JSONObject("{}");
            if (jsons.has("video_srt_files")) {
                video_SRT_version = jsons.getJSONObject("video_srt_files");
            }
            Log.d("Comp", "video_filesV is " + video_SRT_version);

            JSONObject modelObj = new JSONObject(Preferences.get(getApplicationContext(), "B2B_CONVERSATION_MODEL_VERSION", "{}"));
            Log.d("Comp", "modelObj: " + modelObj);

            JSONObject model_conversation_version = new JSONObject("{}");
            if (jsons.has("offline_model")) {
                model_conversation_version = jsons.getJSONObject("offline_model");
            }
            Log.d("Comp", "model_files_version: " + model_conversation_version);


            boolean[] arr = new boolean[19];
            arr[0] = hasSameVersions(conversationObj, conversation_files_version);
            arr[1] = hasSameVersions(videoObj, video_files_version);
            arr[2] = hasSameVersions(audioObj, audio_files_version);
            arr[3] = hasSameVersions(pronObj, pron_files_version);
            arr[4] = hasSameVersions(audioSRTOBJ, audio_SRT_version);
            arr[5] = hasSameVersions(videoSRTOBJ, video_SRT_version);
            // isSameVersion is symmetric, so the swapped argument order in some of these calls
            // does not change the result.
            arr[6] = isSameVersion(fileVer1, updatedVer1);
            arr[7] = isSameVersion(updatedVer3, fileVer3);
            arr[8] = isSameVersion(updatedVer4, fileVer4);
            arr[9] = isSameVersion(updatedVer5, fileVer5);
            arr[10] = isSameVersion(updatedVer6, fileVer6);
            arr[11] = isSameVersion(updatedVer18, fileVer18);
            arr[12] = isSameVersion(updatedVer13, fileVer13);
            arr[13] = isSameVersion(updatedVer7, fileVer7);
            arr[14] = isSameVersion(updatedVer8, fileVersion8);
            arr[15] = isSameVersion(updatedVer15, fileVer15);
            arr[16] = isSameVersion(fileVer16, updatedVer16);
            arr[17] = isSameVersion(fileVer17, updatedVer17);
            arr[18] = hasSameVersions(modelObj, model_conversation_version);

            boolean isComplete = true;

            for (int i = 0; i < arr.length; i++) {
                Log.d("B2BKM", i + "val: " + arr[i]);
                isComplete = isComplete && arr[i];
            }

            if (isComplete) {
                Preferences.put(getApplicationContext(), "IS_B2B_COMPLETE_PACKAGE_DOWNLOADED", 2);
            } else {
                Preferences.put(getApplicationContext(), "IS_B2B_COMPLETE_PACKAGE_DOWNLOADED", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when both maps are empty, or when every key in serverVersions has the same
     * integer version in storedVersions; a missing key or a different value ends the walk with
     * false. Keys stored but no longer on the server are ignored. An empty server map with a
     * nonempty stored map returns false, because the loop never sets same. For stored {"a":2.0}
     * and server {"a":2.5}, getInt truncates both to 2, so the result is true.
     */
    public final boolean hasSameVersions(JSONObject storedVersions, JSONObject serverVersions) {
        Iterator<String> iterator = serverVersions.keys();
        if (serverVersions.length() == 0 && storedVersions.length() == 0) {
            return true;
        }
        boolean same = false;
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                int serverVer = serverVersions.getInt(key);
                int storedVer = 1;
                if (storedVersions.has(key)) {
                    storedVer = storedVersions.getInt(key);
                    if (serverVer == storedVer) {
                        same = true;
                        continue;
                    }
                }
                same = false;
                break;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return same;
    }

    /**
     * Downloads into saveTo every model file that is newer than its stored version or missing on
     * disk. Progress is reported in the range step to twice step: 5 to 10, or 50 to 100 in a
     * conditional run without Wi-Fi. Versions are written to Preferences under versionKey after a
     * download returns 2.
     */
    public final void downloadModelFiles(JSONObject jsons, JSONObject prefs, String goPath, String saveTo, String versionKey) {


        Log.d("ModelConversation","Inside downloadModelFiles: " + prefs + " new version is "+jsons);
        int count = jsons.length();
        Iterator<String> iterator = jsons.keys();


        int step = isConditionalDownload && !isWifiConnected ? 50 : 5;

        Log.d("ModelConversation", "Inside downloadModelFiles: " + prefs + " new version is "+jsons);

        // An empty map still moves progress to the end of the stage: updateProgress(5, 5, 1, 100,
        // 1) = 5 × 100 / 100 + 0 + 5 = 10.
        if(count<=0){
            Log.d("ModelConversation","length is "+jsons.length());

            percentageCount = updateProgress(step, step, 1, 100, 1);
            Intent intent = new Intent("com.SyleNex.B2BContent");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        }else{

            Log.d("ModelConversation","Else length is "+jsons.length());
            {

                int myCount = 1;
                int downloadStatus = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Keys that would resolve outside saveTo, such as ../x, are not downloaded and
                    // mark the run incomplete. myCount is not advanced for them.
                    if (!isInsideFolder(saveTo, key)) {
                        downloadState = 1;
                        continue;
                    }

                    String keyVal = null;
                    try {
                        // The key is URL-encoded for the request but used as is for the local
                        // path. URLEncoder turns a space into + and a slash into %2F.
                        keyVal = URLEncoder.encode(key, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        keyVal = key.replaceAll(" ", "%20");
                    }
                    try {
                        float newVer = (float) jsons.getDouble(key);

                        if (prefs.has(key)) {
                            float oldVer = (float) prefs.getDouble(key);
                            // Only a strictly newer server version triggers a download. An equal
                            // or lower one goes to the else branch, which refetches only a file
                            // missing from disk and leaves the stored version untouched.
                            if (newVer > oldVer) {
                                Log.d("ModelConversation", "101");
                                Log.d("NewMultiple", "30: "+count);

                                {
                                    // Progress is set to the slot's start before the call and to
                                    // its end after it, so the bar moves on even when the download
                                    // fails or the server gives no length.
                                    percentageCount = updateProgress(step, step, count, 0, myCount);
                                    Intent intent = new Intent("com.SyleNex.B2BContent");
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }

                                try {
                                    downloadStatus = downloadWithProgress(goPath + keyVal, saveTo + key, step, step, count, myCount);
                                } catch (FileNotFoundException e) {
                                    CAUtility.printStackTrace("B2BDownload", e);
                                }

                                Log.i("B2BDownload", "file: " + key);
                                Log.d("clearTest", "22");
                                Log.d("NewMultiple", "31: "+count);

                                {
                                    percentageCount = updateProgress(step, step, count, 100, myCount++);
                                    Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                                }

                                // prefs is updated in memory for each attempted key. Its whole
                                // content is written to Preferences whenever the current download
                                // returned 2.
                                prefs.put(key, (float) jsons.getDouble(key));
                                if (downloadStatus == 2) {
                                    Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                                }
                            } else {
                                // Same rule as in the other loops: a current version is refetched
                                // only when its file is missing, and no version is saved.
                                boolean isFileExist = (new File(saveTo + key).exists());
                                if (!isFileExist) {
                                    Log.d("clearTest", "23");
                                    Log.d("NewMultiple", "32: "+count);
                                    percentageCount = updateProgress(step, step, count, 0, myCount);
                                    Intent intent = new Intent("com.SyleNex.B2BContent");
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                    try {
                                        downloadWithProgress(goPath + keyVal, saveTo + key, step, step, count, myCount);
                                    } catch (FileNotFoundException e) {
                                        CAUtility.printStackTrace("B2BDownload", e);
                                    }
                                }

                                Log.i("B2BDownload", "file: " + key);
                                Log.d("clearTest", "24");
                                Log.d("NewMultiple", "33: "+count);

                                {
                                    percentageCount = updateProgress(step, step, count, 100, myCount++);
                                    Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                                }
                            }
                        }else{
                            Log.d("ModelConversation", "102");

                            {
                                // A model that was never stored before is always fetched.
                                percentageCount = updateProgress(step, step, count, 0, myCount);
                                Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                            }

                            try {
                                downloadStatus = downloadWithProgress(goPath + keyVal, saveTo + key, step, step, count, myCount);
                            } catch (FileNotFoundException e) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }

                            Log.i("ModelConversation", "file: " + key);
                            Log.d("NewMultiple", "34: "+count);

                            {
                                percentageCount = updateProgress(step, step, count, 100, myCount++);
                                Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                            }

                            prefs.put(key, (float) jsons.getDouble(key));
                            if (downloadStatus == 2) {
                                Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                            }
                        }

                    } catch (JSONException e) {
                        CAUtility.printStackTrace("B2BDownload", e);
                    }

                    // Existence is checked after every key, whichever branch ran, so a file that
                    // failed to arrive marks downloadState 1.
                    File file = new File(saveTo + key);
                    Log.d("ModelConversation","FIle Path is : "+saveTo + key);
                    if (!file.exists()) {
                        Log.d("ModelConversation", "Model downlaoded false: " + saveTo + key);
                        downloadState = 1;
                    } else {
                        Log.d("ModelConversation","Model FIle exists ");
                    }
                }
            }
        }
    }

    /**
     * Unpacks in place every model key that contains .zip and lies inside the organization's
     * PocketSphinx/unzipped folder. It does not look at versions or at whether the archive was
     * fetched in this run, so each listed archive is handed to FileUnzipper again on every run.
     */
    public final void unzipModelFiles(JSONObject modelFiles) {
        Log.d("DEleteCase","modelObj is "+modelFiles);
        Iterator<String> iterator = modelFiles.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Log.d("SIB2B", "key is " + key);
            if (!isInsideFolder(getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/PocketSphinx/unzipped/", key)) {
                continue;
            }
            String keyVal = null;
            try {
                keyVal = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                keyVal = key.replaceAll(" ", "%20");
            }
            Log.d("SIB2B","keyVal is "+keyVal);

            if(key.contains(".zip")) {

                String[] files = key.split("[.]");
                String folderName = files[files.length-2];
                Log.d("SIB2B","folderName is "+folderName);
                Defaults defaults = Defaults.getInstance(getApplicationContext());
                String zipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/PocketSphinx/unzipped/"+key;
                Log.d("SIB2B","zipPath is "+zipPath);
                String unzipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/PocketSphinx/unzipped/";
                Log.d("SIB2B","unzipPath is "+unzipPath);
                new FileUnzipper(zipPath, unzipPath,false).unzip();

            }

        }
        String unzipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/PocketSphinx/unzipped/";
        CAUtility.listDirectory("SIB2BNew",new  File(unzipPath),0);
    }

    /**
     * Downloads the files listed in jsons that are newer than prefs or missing locally, and unzips
     * any present key containing ".zip" into the type folder. Returns the status of the last
     * download attempt: 2 for a complete download, 1 for lack of space or a stopped service, 0 otherwise, with 0 if
     * nothing was fetched. Any type other than audios or videos is treated as conversation.
     */
    public final int downloadZipFiles(JSONObject jsons, JSONObject prefs, String goPath, String saveTo, String versionKey, String type) {
        // count holds the status of the most recent downloadWithProgress call and is what the
        // method returns. fileIndex numbers the progress slots from 1.
        int count = 0, fileIndex = 1;
        Log.d("ObjDia","oldVersion is : "+jsons);
        Iterator<String> iterator = jsons.keys();
        // In a conditional run without Wi-Fi no bulk file is fetched. The return of 0 lets the
        // worker move on to the next stage.
        if(isConditionalDownload && !isWifiConnected){
            downloadState = 1;
            return 0;
        }
        String folderName;
        int step, max;
        // step is the start of this type's range and max its span: conversation 10 to 30, audio 40
        // to 60, videos 60 to 100. That leaves 30 to 40 for downloadPronunciationZips.
        if(type.equals("audios")){
            folderName = "Audio";
            step = 40;
            max = 20;
        }else if(type.equals("videos")){
            folderName = "Videos";
            step = 60;
            max = 40;
        }else{
            folderName = "Conversation";
            step = 10;
            max = 20;
        }
        // fileNumber counts every key, including those rejected by isInsideFolder, so each slot is
        // span / fileNumber wide.
        int fileNumber = jsons.length();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!isInsideFolder(saveTo, key)) {
                downloadState = 1;
                continue;
            }

            String keyVal = null;
            try {
                keyVal = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                keyVal = key.replaceAll(" ", "%20");
            }
            try {
                float newVer = (float) jsons.getDouble(key);

                if (prefs.has(key)) {
                    float oldVer = (float) prefs.getDouble(key);
                    if (newVer > oldVer) {
                        // For 4 files in the audio range, slot 2 starts at 20 × 0 / 400 + 1 × 20 /
                        // 4 + 40 = 45 and, after the call below, ends at 50.
                        percentageCount = updateProgress(step, max, fileNumber, 0, fileIndex);
                        Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                        try {
                            count = downloadWithProgress(goPath + keyVal, saveTo + key, step, max, fileNumber, fileIndex);
                        } catch (FileNotFoundException e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }

                        Log.i("B2BDownload", "file: " + key);
                        percentageCount = updateProgress(step, max, fileNumber, 100, fileIndex++);
                        Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);

                        // In this branch the in-memory map changes only on a complete download, so
                        // a failed update keeps the old version for the next run.
                        if (count == 2) {
                            prefs.put(key, (float) jsons.getDouble(key));
                            Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                        }
                    } else {
                        File file1 = new File(saveTo + key);
                        // A current version whose file is gone is fetched again, without touching
                        // the stored versions.
                        if (!file1.exists()) {
                            percentageCount = updateProgress(step, max, fileNumber, 0, fileIndex);
                            Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                            try {
                            count = downloadWithProgress(goPath + keyVal, saveTo + key, step, max, fileNumber, fileIndex);
                            } catch (FileNotFoundException e) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                        }

                        Log.i("B2BDownload", "file: " + key);
                        percentageCount = updateProgress(step, max, fileNumber, 100, fileIndex++);
                        Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);
                    }
                } else {
                    percentageCount = updateProgress(step, max, fileNumber, 0, fileIndex);
                    Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                    try {
                        count = downloadWithProgress(goPath + keyVal, saveTo + key, step, max, fileNumber, fileIndex);
                    } catch (FileNotFoundException e) {
                        CAUtility.printStackTrace("B2BDownload", e);
                    }

                    Log.i("B2BDownload", "file: " + key);
                    percentageCount = updateProgress(step, max, fileNumber, 100, fileIndex++);
                    Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);

                    // A key never stored before is recorded in the in-memory map even when its
                    // download fails. The map is saved right away when count is 2, and otherwise
                    // with the next save in this loop.
                    prefs.put(key, (float) jsons.getDouble(key));
                    if (count == 2) {
                        Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                    }
                }


            } catch (JSONException e) {
                CAUtility.printStackTrace(e);
            }

            // Every file present after its attempt, newly fetched or not, is unpacked again if its
            // key contains .zip. The zip path is rebuilt from Defaults and folderName, so it names
            // the same file as long as the caller's saveTo is the organization folder plus that
            // folder name, as it is in the worker.
            File file1 = new File(saveTo + key);
            if (!file1.exists()) {
                downloadState = 1;
            } else {
                Log.d("EXPZIP","key is "+key+" folderName is "+folderName);

                if(key.contains(".zip")) {
                    Defaults defaults = Defaults.getInstance(getApplicationContext());
                    String zipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/" + folderName + "/" + key;
                    Log.d("EXPZIP","zipPath is "+zipPath);
                    String unzipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/" + folderName + "/";
                    Log.d("EXPZIP","zipSavePath is "+unzipPath);
                    new FileUnzipper(zipPath, unzipPath,false).unzip();
                    CAUtility.listDirectory("EXPZIP",new  File(unzipPath),0);
                }

            }

            // Status 1 means the service stopped. Returning it at once makes the worker return
            // too.
            if(count == 1){
                return count;
            }
        }

        return count;
    }

    /**
     * Same flow as downloadZipFiles, but for the Pronunciation folder and with the fixed range 30
     * to 40. Every file present after its attempt is unpacked, whatever its name, into a folder
     * named after the key without .zip. Returns the last download status, and a status of 1 ends
     * the loop at once.
     */
    public final int downloadPronunciationZips(JSONObject jsons, JSONObject prefs, String goPath, String saveTo, String versionKey, String type) {
        int count = 0, fileIndex = 1;
        Log.d("ObjDia","oldVersion is : "+jsons);
        Iterator<String> iterator = jsons.keys();
        if(isConditionalDownload && !isWifiConnected){
            downloadState = 1;
            return 0;
        }
        int fileNumber = jsons.length();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!isInsideFolder(saveTo, key)) {
                downloadState = 1;
                continue;
            }

            String keyVal = null;
            try {
                keyVal = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                keyVal = key.replaceAll(" ", "%20");
            }
            try {
                float newVer = (float) jsons.getDouble(key);

                if (prefs.has(key)) {
                    float oldVer = (float) prefs.getDouble(key);
                    if (newVer > oldVer) {
                        Log.d("clearTest","16");
                        Log.d("NewMultiple", "16: "+fileNumber);
                        // The range is fixed at 30 to 40 with no conditional variant, because a
                        // conditional run without Wi-Fi returns before this loop.
                        percentageCount = updateProgress(30, 10, fileNumber, 0, fileIndex);
                        Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                        try {
                            count = downloadWithProgress(goPath + keyVal, saveTo + key, 30, 10, fileNumber, fileIndex);
                        } catch (FileNotFoundException e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }
                        Log.d("clearTest","17");
                        Log.d("NewMultiple", "17: "+fileNumber);
                        percentageCount = updateProgress(30, 10, fileNumber, 100, fileIndex++);
                        Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);

                        if (count == 2) {
                            prefs.put(key, (float) jsons.getDouble(key));
                            Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                        }
                    } else {
                        File file1 = new File(saveTo + key);
                        if (!file1.exists()) {
                            Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                            try {
                            count = downloadWithProgress(goPath + keyVal, saveTo + key, 30, 10, fileNumber, fileIndex);
                            } catch (FileNotFoundException e) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                        }

                        Log.d("clearTest","18");
                        Log.d("NewMultiple", "18: "+fileNumber);
                        percentageCount = updateProgress(30, 10, fileNumber, 100, fileIndex++);
                        Log.i("B2BDownload", "yoooo  file: " + goPath + keyVal + "yuy: " + saveTo + key);
                        Log.i("B2BDownload", "file: " + key);
                        Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);
                    }
                } else {
                    Log.d("clearTest","19");
                    Log.d("NewMultiple", "19: "+fileNumber);
                    percentageCount = updateProgress(30, 10, fileNumber, 0, fileIndex);
                    Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                    try {
                        count = downloadWithProgress(goPath + keyVal, saveTo + key, 30, 10, fileNumber, fileIndex);
                    } catch (FileNotFoundException e) {
                        CAUtility.printStackTrace("B2BDownload", e);
                    }
                    Log.d("clearTest","20");
                    Log.d("NewMultiple", "20: "+fileNumber);
                    percentageCount = updateProgress(30, 10, fileNumber, 100, fileIndex++);
                    Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);


                    prefs.put(key, (float) jsons.getDouble(key));
                    if (count == 2) {
                        Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                    }
                }


            } catch (JSONException e) {
                CAUtility.printStackTrace(e);
            }

            File file1 = new File(saveTo + key);
            if (!file1.exists()) {
                downloadState = 1;
            } else {

                Log.d("EXPZIP","Unzip Pronun");
                Defaults defaults = Defaults.getInstance(getApplicationContext());
                String zipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/Pronunciation/"+key;
                // For set1.zip the contents go to Pronunciation/set1/. replace removes every .zip
                // in the key, not only a trailing one.
                String unzipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/Pronunciation/"+key.replace(".zip","")+"/";
                Log.d("InProm","UnzipPath is "+unzipPath);
                new FileUnzipper(zipPath, unzipPath, false).unzip();
                CAUtility.listDirectory("testPronunciation",new File(unzipPath),0);
            }
            if(count == 1){
                return count;
            }
        }

        return count;
    }


    /**
     * Unpacks a downloaded lessons archive into the organization folder, next to the versioned
     * files. It then calls the two-argument Lesson.updateLessons with the course and organization
     * ids. The worker calls it only after a fresh download of the archive.
     */
    public final void processLessonZip(String fileName) {
        Defaults defaults = Defaults.getInstance(getApplicationContext());
        String zipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/"+fileName;
        String unzipPath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/";
        new FileUnzipper(zipPath, unzipPath, false).unzip();
        CAUtility.listDirectory("newJanLaxmi",new File(unzipPath),0);


        Lesson.updateLessons(defaults.courseId, defaults.organizationId);
    }

    /**
     * Downloads subtitle files that are newer than their stored versions or missing locally,
     * reporting in the progress slots that follow the versioned files. count is the first slot to
     * use and fileCount the total. With fileCount 14 and step 5, slot 12 starts at 11 × 5 / 14 =
     * 3.93, shown as 4, and slot 14 ends at 5.
     */
    public final void downloadSrtFiles(JSONObject jsons, JSONObject prefs, String goPath, String saveTo, String versionKey, int count) {
        Log.d("ModelConversation","downlaodSRT new Version : "+jsons);
        Iterator<String> iterator = jsons.keys();
        // This phase shares the range 0 to step with the versioned files. A conditional run
        // without Wi-Fi gives the phase half the bar, 0 to 50.
        int step = isConditionalDownload && !isWifiConnected ? 50 : 5;
        Log.d("ModelConversation","downlaodSRT : "+step);
        int downloadStatus = 0;
        while (iterator.hasNext()) {
            Log.d("ModelConversation","Inde first  keys : ");
            String key = iterator.next();
            Log.d("ModelConversation","Inde keys : "+key);
            // A rejected key does not advance count here, while the worker still adds the full map
            // size to its own counter.
            if (!isInsideFolder(saveTo, key)) {
                downloadState = 1;
                continue;
            }

            String keyVal = null;
            try {
                keyVal = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                keyVal = key.replaceAll(" ", "%20");
            }
            try {
                float newVer = (float) jsons.getDouble(key);

                if (prefs.has(key)) {
                    float oldVer = (float) prefs.getDouble(key);
                    if (newVer > oldVer) {
                        Log.d("clearTest","21");
                        Log.d("NewMultiple", "21: "+fileCount);
                        percentageCount = updateProgress(0, step, fileCount, 0, count);
                        Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);
                        try {
                            downloadStatus = downloadWithProgress(goPath + keyVal, saveTo + key, 0, step, fileCount, count);
                        } catch (FileNotFoundException e) {
                            CAUtility.printStackTrace("B2BDownload", e);
                        }

                        Log.i("B2BDownload", "file: " + key);
                        Log.d("clearTest","22");
                        Log.d("NewMultiple", "22: "+fileCount);
                        percentageCount = updateProgress(0, step, fileCount, 100, count++);
                        Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);

                        // As in downloadModelFiles, the in-memory map is updated for every attempt
                        // and written out whenever the current download returned 2.
                        prefs.put(key, (float) jsons.getDouble(key));
                        if (downloadStatus == 2) {
                            Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                        }
                    } else {
                        File file1 = new File(saveTo + key);
                        if(!file1.exists()) {
                            Log.d("clearTest","23");
                            Log.d("NewMultiple", "23: "+fileCount);
                            percentageCount = updateProgress(0, step, fileCount, 0, count);
                            Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);

                            try {
                                downloadWithProgress(goPath + keyVal, saveTo + key, 0, step, fileCount, count);
                            } catch (FileNotFoundException e) {
                                CAUtility.printStackTrace("B2BDownload", e);
                            }
                        }

                        Log.i("B2BDownload", "file: " + key);
                        Log.d("clearTest","24");
                        Log.d("NewMultiple", "24: "+fileCount);
                        percentageCount = updateProgress(0, step, fileCount, 100, count++);
                        Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);
                    }

                } else {
                    Log.d("clearTest","25");
                    Log.d("NewMultiple", "26: "+fileCount);
                    percentageCount = updateProgress(0, step, fileCount, 0, count);
                    Intent intentLocal = new Intent("com.SyleNex.B2BContent");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);

                    try {
                        downloadStatus = downloadWithProgress(goPath + keyVal, saveTo + key, 0, step, fileCount, count);
                    } catch (FileNotFoundException e) {
                        CAUtility.printStackTrace("B2BDownload", e);
                    }

                    Log.i("B2BDownload", "file: " + key);
                    Log.d("clearTest","26");
                    Log.d("NewMultiple", "27: "+fileCount);
                    percentageCount = updateProgress(0, step, fileCount, 100, count++);
                    Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);

                    prefs.put(key, (float) jsons.getDouble(key));
                    if (downloadStatus == 2) {
                        Preferences.put(getApplicationContext(), versionKey, prefs.toString());
                    }
                }

            } catch (JSONException e) {
                CAUtility.printStackTrace("B2BDownload", e);
            }

            // A file still missing after its attempt marks the run incomplete.
            File file1 = new File(saveTo + key);
            Log.d("SRTB2B","FIle Path is : "+saveTo + key);
            if (!file1.exists()) {
                Log.d("NewORgB2B", "Srt downlaoded false: " + saveTo + key);
                downloadState = 1;
            } else {
                Log.d("SRTB2B","FIle exists ");
            }

        }
    }


    /**
     * When newVer is greater than oldVer, fetches basePath + type + fileName into the same name
     * under savePath. If the copy completed, it saves newVer under versionKey and returns true.
     * type is the name prefix chosen by the worker. Any other outcome returns false, including an
     * up-to-date file, which also makes the worker's fallback call run. A FileNotFoundException
     * for a missing resource passes to the caller.
     */
    public final boolean downloadVersionedFile(String basePath, String savePath, float newVer, float oldVer, String fileName, String versionKey, String type, int fileIndex) throws FileNotFoundException {
        // Versioned files and subtitles share the range 0 to step.
        int step = isConditionalDownload && !isWifiConnected ? 50 : 5;
        // The local file gets the same encoded name, because one fileName serves both the URL and
        // the path.
        fileName = fileName.replaceAll(" ", "%20");
        int count;
        if (newVer > oldVer) {
            Log.d("clearTest","6");
            Log.d("NewMultiple", "6: "+fileCount);
            percentageCount = updateProgress(0, step, fileCount, 0, fileIndex);
            Intent intentLocal = new Intent("com.SyleNex.B2BContent");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal);


            count = downloadWithProgress(basePath + type + fileName, savePath + type + fileName, 0, step, fileCount, fileIndex);

            // After the download, either prefix counts. The run is marked incomplete only when
            // neither the language-pair copy nor the company copy exists.
            String lanFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + fileName;
            String defaultFileName = defaults.companyName.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + fileName;

            File file1 = new File(savePath + lanFileName);
            File file2 = new File(savePath + defaultFileName);
            if (!file1.exists() && !file2.exists()) {
                downloadState = 1;
                Log.d("NewORgB2B", "jsons and zip downlaoded false: " + savePath + "langFle: " + lanFileName + " defFile: " + defaultFileName);

            }

            // Status 1 means the service already stopped, for example for lack of space, and 0 means the
            // download failed. In both cases the stored version is left alone, so the same file is
            // requested again on the next run.
            if (count == 2) {
                Log.i("B2BDownload", "file: " + fileName);
                Log.d("clearTest","7");
                Log.d("NewMultiple", "7: "+fileCount);
                percentageCount = updateProgress(0, step, fileCount, 100, fileIndex);
                Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);


                Preferences.put(getApplicationContext(), versionKey, newVer);
                return true;
            }
        } else {
            String lanFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + fileName;
            File file = new File(savePath + lanFileName);
            if (file.exists()) {
                if(percentageCount<0) {
                    percentageCount = 0;
                    Log.d("clearTest", "8");
                }
                Log.i("B2BDownload", "file: " + fileName);
                Log.d("clearTest", "9");
                Log.d("NewMultiple", "9: "+fileCount);
                percentageCount = updateProgress(0, step, fileCount, 100, fileIndex);
                Intent intentLocal1 = new Intent("com.SyleNex.B2BContent");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLocal1);
            }
        }
        return false;
    }

    /**
     * Resolves folder and folder/name to canonical paths and accepts name only if the result lies
     * strictly below folder. For folder /x/Audio, a.mp3 and sub/a.mp3 pass. ../a.mp3 fails, and so
     * does a name that resolves to the folder itself, such as a single dot. An IOException also
     * gives false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares only the integer parts, truncated toward zero: 2.0 and 2.9 match, while 2.9 and 3.0
     * do not. The result is the same whichever order the arguments come in.
     */
    public final boolean isSameVersion(float newVersion, float oldVersion) {
        if ((int) newVersion == (int) oldVersion) {
            return true;
        }
        return false;
    }

    /**
     * Maps a file's own percentage onto the overall bar. The range starting at startProgress, of
     * width valueToBeIncremented, is split into totalfiles equal slots, and myCount, counted from
     * 1, selects one. For start 10, width 20, 4 files and slot 3 at 50 percent: 20 × 50 / 400 + 2
     * × 20 / 4 + 10 = 22.5, returned as 23. totalfiles must be positive.
     */
    public final float updateProgress(int startProgress, int valueToBeIncremented, int totalfiles, float myProgress, int myCount) {
        float val = valueToBeIncremented * myProgress / (totalfiles * 100.0F) + ((myCount - 1.0F) * valueToBeIncremented / totalfiles + startProgress);
        Log.i("NewwMultiple", "valueToBeIncremented: " + startProgress + "; " + valueToBeIncremented + "; " + myCount + "; " + totalfiles + "; " + myProgress + "; " + val);

        // Besides the return value, it records the raw value and refreshes timeElapsed, so both
        // static fields follow every progress report.
        actualVal = val;
        long tillNow = System.currentTimeMillis();
        timeElapsed = tillNow - StartTime;
        Log.d("qa12","startTime is " + StartTime + " currTime is " + tillNow + " timeElapsed is " + timeElapsed);

        // Math.round on a float gives an int, which is widened back to float for the caller.
        return Math.round(val);
    }

    /**
     * Walks the Articles array and saves each article's question list through
     * DatabaseInterface.SaveQuestionData with the article id. The id, title, category, content,
     * question, image, createdAt, coin, difficulty and wordCount fields are read with throwing
     * getters. An article missing one of them ends the loop, and the articles after it are not
     * saved; a failure inside SaveQuestionData only skips that article.
     */
    public final void saveArticles(JSONObject b2bArticles) {
        Log.d("NNBS", "10 : "+b2bArticles);
        try {

            JSONArray listArticles = b2bArticles.getJSONArray("Articles");
            Log.d("NNBS", "10 : "+listArticles);
            for (int i = 0; i < listArticles.length(); i++) {
                String article_id = listArticles.getJSONObject(i).getString("id");
                String title = listArticles.getJSONObject(i).getString("title");
                String category = listArticles.getJSONObject(i).getString("category");
                String article = listArticles.getJSONObject(i).getString("content");
                JSONArray questions = listArticles.getJSONObject(i).getJSONArray("question");
                String thumbnail_path = listArticles.getJSONObject(i).getString("image");
                String conv_img_path = listArticles.getJSONObject(i).getString("image");
                String createdAt = listArticles.getJSONObject(i).getString("createdAt");
                String ur_coins = listArticles.getJSONObject(i).getString("coin");
                String difficulty = listArticles.getJSONObject(i).getString("difficulty");
                String articleTracking = listArticles.getJSONObject(i).optString("shouldTrack");

                String articleLink = null;
                if(listArticles.getJSONObject(i).has("articleLink")){
                     articleLink = listArticles.getJSONObject(i).getString("articleLink");
                }
                String articleLinkText = null;
                if(listArticles.getJSONObject(i).has("articleLinkText")){
                     articleLinkText = listArticles.getJSONObject(i).getString("articleLinkText");
                }
                String articlePhoneNumber = null;
                if(listArticles.getJSONObject(i).has("articlePhoneNumber")){
                     articlePhoneNumber = listArticles.getJSONObject(i).getString("articlePhoneNumber");
                }
                String articlePhoneNumberText = null;
                if(listArticles.getJSONObject(i).has("articlePhoneNumberText")){
                 articlePhoneNumberText = listArticles.getJSONObject(i).getString("articlePhoneNumberText");
                }
                String imagelink = listArticles.getJSONObject(i).optString("imageLink");
                String adData = listArticles.getJSONObject(i).optString("adData");
                String wordCount = "" + listArticles.getJSONObject(i).getInt("wordCount");
                // A new DatabaseInterface is created for each article, from the base context.
                DatabaseInterface mDatabaseInterface = new DatabaseInterface(getBaseContext());
                try{
                    Log.d("NewsHW", "SaveArticleReadingData is called with the tittle "+title);
                    mDatabaseInterface.SaveQuestionData(article_id, questions, 0);
                }catch (Exception e){
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace("B2BDownload", e);
                    }
                }
            }
        } catch (JSONException e){
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace("B2BDownload", e);
            }
        }
    }

    /**
     * Pairs a package name with its CADownload. equals compares packageName alone, so a probe
     * built with a null download finds the stored entry through indexOf or contains.
     */
    public class DownloadEntry {
        public String packageName;
        public CADownload download;

        public DownloadEntry(String packageName, CADownload download) {
            this.packageName = packageName;
            this.download = download;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DownloadEntry) {
                return ((DownloadEntry) obj).packageName.equals(this.packageName);
            } else {
                return super.equals(obj);
            }
        }
    }

    /**
     * Reads the volatile instance once into a local, so onDestroy clearing the field between the
     * check and the call cannot cause a null dereference. Does nothing when no service is running.
     */
    public static final void cancelDownloads() {
        Service service = instance;
        if (service != null) {
            service.stopSelf();
        }
    }

    /**
     * Looks the entry up by package name through DownloadEntry.equals and returns null when none
     * matches.
     */
    public CADownload getDownload(String sourceLang){
        if (downloadEntries.indexOf(new DownloadEntry(sourceLang, null)) >= 0) {
            return downloadEntries.get(downloadEntries.indexOf(new DownloadEntry(sourceLang, null))).download;
        }
        return null;
    }

    public boolean isDownloadingPackage(String lang){
        return downloadEntries.contains(new DownloadEntry(lang, null));
    }

    /**
     * Returns null for any package; lookups by name go through the String overload.
     */
    @Override
    public CADownload getDownload(LessonPackage lp) {
        return null;
    }

    /**
     * Starts nothing and returns false; this downloader's work is started from onCreate.
     */
    @Override
    public boolean startDownloadingPackage(LessonPackage lp, Defaults defaults,
            CADownloadService.DownloadStateListener listener) {
        return false;
    }

    public interface B2BDownloaderInterface {
        public void onDownlaodProgressUpdate(int value);
    }

    /**
     * Lets a bound client obtain this service object itself, with its fields and lookup methods.
     */
    public class ServiceBinder extends ContentDownloader.ServiceBinder {
        @Override
        public CAB2BContentDownloader getService() {
            return CAB2BContentDownloader.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The worker starts only when the organization id is nonzero and the device is online;
     * otherwise the service stops itself at once. onStartCommand, which the system calls after
     * onCreate, sets isConditionalDownload, and the worker reads that field at each stage rather
     * than once here.
     */
    @Override
    public void onCreate() {
        Log.d("qa123", "2");
        super.onCreate();
        if (CAUtility.isOreo()) {
            startForeground(1, CAUtility.getForegroundNotification(getApplicationContext()));
        }


        Log.d("DelayORG: b2b", "CAB2BContentDownlaoder started - " + System.currentTimeMillis());
        Log.d("DelayORG: b2b", "CAB2BContentDownlaoder started - percentageCount: " + percentageCount);
        isWifiConnected = Connectivity.isConnectedWifi(getApplicationContext());
        defaults = Defaults.getInstance(getApplicationContext());
        if (defaults.organizationId == 0) {
            stopSelf();
            return;
        }

        if (CAUtility.isConnectedToInternet(this)) {
            // instance is set before the thread starts, so the first check in downloadWithProgress
            // finds this service.
            instance = this;
            new Thread(downloadRunnable).start();
        } else {
            stopSelf();
        }
    }

    /**
     * Clearing instance makes a running worker's next check in downloadWithProgress fail, so the
     * current file is abandoned and removed, and the zip loops return. Nulling downloadRunnable
     * does not stop a thread that is already running it.
     */
    @Override
    public void onDestroy() {
        downloadEntries = null;
        downloadRunnable = null;
        super.onDestroy();
        instance = null;
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed, possibly with a null
     * intent. That is why the intent and its extras are checked before isConditionalDownload is
     * read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("qa123", "1");
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null && bundle.containsKey("isConditionalDownload")){
                isConditionalDownload = bundle.getBoolean("isConditionalDownload");
                Log.d("DelayORG","isConditionalDownload: " + isConditionalDownload);
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Sets fileCount to the number of top-level entries whose value is not a JSON object, which
     * are the single-file versions, plus the entries of audio_srt_files and video_srt_files. For
     * 18 keys of which 6 are maps, with 3 audio and 2 video subtitles, fileCount is 18 − 6 + 3 + 2
     * = 17. A null argument leaves fileCount unchanged.
     */
    public final void countDownloadItems(JSONObject jsonObject){

        Log.d("NewMultiple", " json in func is " + jsonObject);
        if (jsonObject == null) {
            return;
        }
        Log.d("NewMultiple", " getJSONREc called ");
        Log.d("NewMultiple", "jsons is " + jsonObject);
        int length = jsonObject.length();
        Log.d("NewMultiple", "1 leng is " + length);

        Iterator<String> keys = jsonObject.keys();

        while(keys.hasNext()) {
            String key = keys.next();
            if (jsonObject.opt(key) instanceof JSONObject) {
                    length = length - 1;
            }
        }
        Log.d("NewMultiple", "2 leng is " + length);

        JSONObject audioSrt = jsonObject.optJSONObject("audio_srt_files");

        if(audioSrt != null) {
            length = length + audioSrt.length();
        }
        Log.d("NewMultiple", "3 leng is " + length);

        JSONObject videoSrt = jsonObject.optJSONObject("video_srt_files");

        if(videoSrt != null){
            length = length + videoSrt.length();
        }
        Log.d("NewMultiple", "5 leng is " + length);
        Log.d("NewMultiple", "6 leng is " + length);

        fileCount = length;
    }
}
