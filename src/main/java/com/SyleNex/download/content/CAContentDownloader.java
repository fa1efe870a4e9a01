/*
 * Runs a service that keeps the current course's downloadable lesson packages up to date. When
 * created with a network connection, it fetches a lesson-details JSON on a background thread,
 * inserts or updates LessonPackage rows for newer package versions, updates lesson data, and then
 * posts LessonDetailsFetchedRunnable to the main thread. Packages waiting for download sit in
 * downloadQueue and are started one per checkForNextPackageDownload call; each start moves the
 * package into activeDownloads and runs a PackageDownloadTask that streams the zip, unzips it,
 * updates lessons and the package version, and reports progress to the download listener. When a
 * task ends it removes its entry and triggers the next check, and once nothing is queued or active
 * the service stops itself, first finishing up if every package below lesson 400 is downloaded. In
 * conditional mode, packages that start at lesson 400 or later are neither queued nor started.
 */
package com.SyleNex.download.content;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CALogUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LessonPackage;
import com.SyleNex.download.CADownload;
import com.SyleNex.download.CADownloadService;
import com.SyleNex.download.DictionaryDownloadService;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskBulkDownloader;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DownloadIncompleteRunnable;
import unnamed.DownloadErrorRunnable;
import unnamed.DownloadStartedNotifier;
import unnamed.DownloadTooSmallRunnable;
import unnamed.LessonDetailsFetchedRunnable;

/**
 * Both downloadQueue and activeDownloads are changed from several places, and the two synchronized
 * methods share this instance's lock, so starting a download and picking the next one cannot
 * interleave.
 */
public class CAContentDownloader extends ContentDownloader {
    /**
     * Compared as a string: equalsIgnoreCase in the service lifecycle methods, and exact equals in
     * queueing and starting. Only "true" turns on the lesson-400 limit.
     */
    public String conditionalDownload = "false";

    /**
     * Set in onCreate only when a connection exists, and cleared in onDestroy, so cancelDownloads
     * reaches the service only while one is alive and was online at creation.
     */
    public static CAContentDownloader runningInstance;
    public final IBinder binder = new ServiceBinder();
    /**
     * Created in onCreate before the fetch thread starts. fetchLessonDetails always posts to it
     * from its finally block, so it must be set first.
     */
    public Handler mainHandler;
    /**
     * Version of the lesson-details JSON last fetched. It is written to the LESSON_DETAILS_VERSION
     * preference only after all packages below lesson 400 are downloaded.
     */
    public float remoteVersion;
    /**
     * Looked up by package alone, because DownloadEntry equality ignores the download object.
     */
    public List<DownloadEntry> activeDownloads = new ArrayList<>();
    /**
     * Read from the start intent and stored under "lesson_details" in the VERSION_JSON_DATA
     * preference once all packages are done.
     */
    public int lessonDetailsVersion;


    /**
     * Packages waiting to start, in order. The head is taken by checkForNextPackageDownload and
     * removed by startDownloadingPackage.
     */
    public List<LessonPackage> downloadQueue = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Runs before onStartCommand, so the extras of the start intent have not been read yet at this
     * point.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CALogUtility.i("ContentTesting", "oncreate called");
        // On Oreo and later, a started service must call startForeground soon, so this happens
        // before any network check or stop.
        if (CAUtility.isOreo())
            startForeground(1, CAUtility.getForegroundNotification(getApplicationContext()));

        // Without a connection the service stops at once, and runningInstance and mainHandler stay
        // unset.
        if (CAUtility.isConnectedToInternet(this)) {
            runningInstance = this;
            mainHandler = new Handler(getMainLooper());
            // The fetch runs off the main thread because it opens a URL connection and writes a
            // file.
            new Thread(fetchLessonDetailsTask).start();
            CALogUtility.i("ContentTesting", "Thread started");
            if (CAUtility.isOreo() && "true".equalsIgnoreCase(conditionalDownload)) {
                CALogUtility.i("ContentTesting", "Service stop 1");
                stopSelf();
            }
        } else {
            CALogUtility.i("ContentTesting", "Service stop 2");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        runningInstance = null;
    }


    /**
     * Copies the extras into fields and returns START_STICKY so the system may recreate the
     * service after it is killed. A missing bundle leaves both fields at their current values.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                conditionalDownload = bundle.getString("conditionalDownload", "false");
                lessonDetailsVersion = bundle.getInt("lesson_details_version");
            }

            CALogUtility.i("ContentTesting", "conditionalDownload = " + conditionalDownload + ", lessonDetailsVersion = " + lessonDetailsVersion);
            // A non-null mainHandler means onCreate found a connection and started the fetch, so
            // this stop applies only to a service that actually began work.
            if (CAUtility.isOreo() && ("true".equalsIgnoreCase(conditionalDownload)) && mainHandler != null) {
                stopSelf();
                CALogUtility.i("ContentTesting", "Service stop 3");
            }

            CALogUtility.d("ContentTesting", "onSTrtComm: " + conditionalDownload);
        } catch (Exception ex) {

        }

        return START_STICKY;
    }

    /**
     * Probes the list with an entry whose download is null. That works because equals compares
     * only lessonPackage. Returns null when the package is not active.
     */
    @Override
    public CADownload getDownload(LessonPackage lessonPackage) {
        if (activeDownloads.indexOf(new DownloadEntry(lessonPackage, null)) >= 0) {
            return activeDownloads.get(activeDownloads.indexOf(new DownloadEntry(lessonPackage, null))).download;
        } else {
            return null;
        }
    }

    public boolean isDownloadingPackage(LessonPackage lessonPackage) {
        return activeDownloads.contains(new DownloadEntry(lessonPackage, null));
    }

    /**
     * Adds each package of the course that still requires download and is neither queued nor
     * active. In conditional mode only packages starting below lesson 400 are added. For example,
     * start 376 is queued but start 400 is not.
     */
    public static void queueMissingPackages(CAContentDownloader caContentDownloader) {
        Defaults defaults = Defaults.getInstance(caContentDownloader.getApplicationContext());
        ArrayList<LessonPackage> packs = LessonPackage.get(defaults.courseId, 0);
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).requiresDownload(caContentDownloader)) {
                if (caContentDownloader.downloadQueue != null && !caContentDownloader.downloadQueue.contains(packs.get(i))) {
                    if (caContentDownloader.activeDownloads != null && !caContentDownloader.activeDownloads.contains(caContentDownloader.new DownloadEntry(packs.get(i), null))) {
                        if (caContentDownloader.conditionalDownload.equals("true")) {
                            int startLesson = packs.get(i).getStartLesson();
                            CALogUtility.d("ContentTesting", "Inside generateQueue startLesson " + startLesson);

                            if ((startLesson < 400)) {
                                caContentDownloader.downloadQueue.add(packs.get(i));
                            }
                        } else {
                            caContentDownloader.downloadQueue.add(packs.get(i));
                        }
                    }
                }
            }
        }


    }

    /**
     * Static entry point so inner task code can ask for the next download. It runs under the
     * service's lock.
     */
    public static void triggerNextDownload(CAContentDownloader caContentDownloader)
    {
        caContentDownloader.checkForNextPackageDownload();
    }

    /**
     * Does nothing when no service with a connection is alive.
     */
    public static final void cancelDownloads() {
        if (CAContentDownloader.runningInstance != null) {
            CAContentDownloader.runningInstance.stopSelf();
        }
    }

    /**
     * Returns true only when it builds a CADownload, moves the package from the queue into
     * activeDownloads and starts its task. It returns false if the package is already active or,
     * in conditional mode, starts at lesson 400 or later.
     */
    @Override
    public synchronized boolean startDownloadingPackage(LessonPackage lessonPackage, Defaults previewDefaults, CADownloadService.DownloadStateListener downloadStateListener) {
        CALogUtility.d("ContentTesting", "Inside startDownloadingPackage " + conditionalDownload + " ; " + lessonPackage.getStartLesson());

        if (activeDownloads != null && !activeDownloads.contains(new DownloadEntry(lessonPackage, null))) {

            if (conditionalDownload.equals("true")) {
                int startLesson = lessonPackage.getStartLesson();
                CALogUtility.d("ContentTesting", "Inside startDownloadingPackage startLesson " + startLesson);

                if ((startLesson >= 400)) {
                    return false;
                }
            }
            // For example, fromLanguage "English", toLanguage "Hindi" and lessons 1 to 24 give
            // "english_to_hindi_L1_to_L24.zip". The same name is rebuilt in processPackage to find
            // the archive.
            String packageFileName = previewDefaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + previewDefaults.toLanguage.toLowerCase(Locale.US) + "_L" + lessonPackage.getStartLesson() + "_to_L" + lessonPackage.getEndLesson() + ".zip";
            String BASE_PATH = TaskBulkDownloader.BASE_PATH;
            String packageUrl = BASE_PATH + packageFileName;
            // processPackage later opens the archive at getFilesDir() plus this same relative
            // directory, so the two paths must stay in step.
            String packageDirectory = "/Downloadable Lessons/";
            String packagePath = packageDirectory + packageFileName;
            CADownload download = new CADownload(this, packageUrl, packagePath);
            download.setDownloadListener(downloadStateListener);
            // The package is dequeued before it becomes active, so checkForNextPackageDownload
            // does not pick it again as the queue head.
            downloadQueue.remove(lessonPackage);
            activeDownloads.add(new DownloadEntry(lessonPackage, download));
            // The thread pool executor lets package downloads run alongside other AsyncTasks
            // instead of on the serial default executor.
            download.setDownloader(new PackageDownloadTask(lessonPackage));
            download.getDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CADownload[]{download});
            return true;
        }

        return false;
    }

    /**
     * Returns the live list, not a copy, so callers that remove entries change the service's
     * state.
     */
    public static List getActiveDownloads(CAContentDownloader downloader) {
        return downloader.activeDownloads;
    }

    /**
     * Returns the notification id, or -1 when no notification was shown.
     */
    public static int notifyDownload(CAContentDownloader downloader, CADownload download, LessonPackage lessonPackage) {
        return downloader.showDownloadNotification(download, lessonPackage);
    }

    /**
     * Wraps the static fetch so it can be handed to a plain Thread from onCreate.
     */
    public Runnable fetchLessonDetailsTask = new Runnable() {
        @Override
        public void run() {
            fetchLessonDetails(CAContentDownloader.this);
        }
    };

    /**
     * Downloads the details file, then parses it. If the remote version is not newer than the
     * stored one, which defaults to 1.0, it stops the service and returns early. The finally block
     * still posts LessonDetailsFetchedRunnable in every case: early return, exception or success.
     */
    public static void fetchLessonDetails(CAContentDownloader downloader) {
        Defaults previewDefaults = Defaults.getInstance(downloader.getApplicationContext());
        String fileName = previewDefaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + previewDefaults.toLanguage.toLowerCase(Locale.US) + "_lesson_details.json";
        String BASE_PATH = TaskBulkDownloader.BASE_PATH;
        String path = BASE_PATH + fileName;
        String localSaveDir = "/Downloadable Lessons/" + fileName;
        // The JSON is saved under the app's files dir, in the same "Downloadable Lessons" folder
        // that holds the package archives.
        localSaveDir = downloader.getFilesDir() + localSaveDir;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            inputStream = connection.getInputStream();
            File lessonDetailsFile = new File(localSaveDir);
            // Creates the folder on first run, so FileOutputStream does not fail on a missing
            // parent.
            lessonDetailsFile.getParentFile().mkdirs();
            if (!lessonDetailsFile.exists()) {
                lessonDetailsFile.createNewFile();
            }
            outputStream = new FileOutputStream(lessonDetailsFile);
            int read = -1;
            byte[] buffer = new byte[1024 * 4];
            // Copies in 4 KB chunks until read returns 0 or -1. An existing file is truncated by
            // the new FileOutputStream, not appended to.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // The JSON is parsed from the saved copy, not from the network stream, after both
            // streams are closed.
            String json = CAUtility.readFile(downloader, localSaveDir);
            JSONObject lessonDetails = new JSONObject(json);
            downloader.remoteVersion = (float) lessonDetails.getDouble("version");
            float olderVersion = Preferences.get(downloader, "LESSON_DETAILS_VERSION", 1.0f);
            CALogUtility.i("ContentTesting", "version = " + downloader.remoteVersion + ", olderV = " + olderVersion);

            // For example, a remote 2.0 against a stored 2.0 stops here, so equal versions skip
            // every package and lesson update.
            if (downloader.remoteVersion <= olderVersion) {
                downloader.stopSelf();
                CALogUtility.i("ContentTesting", "Service stop 4");
                return;
            }
            JSONArray packages = lessonDetails.getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                try {
                    JSONObject packageObject = packages.getJSONObject(i);
                    // When a package has no "id", its 1-based position in the array is used. The
                    // first entry becomes package 1.
                    int packageId = i + 1;
                    if (packageObject.has("id")) {
                        packageId = packageObject.getInt("id");
                    }
                    LessonPackage lessonPackage = LessonPackage.get(packageId, previewDefaults.courseId, 0);
                    // The version is read as a double, so a fractional value like 1.5 is kept.
                    float packageVersion = (float) packageObject.getDouble("version");
                    int startLesson = packageObject.getInt("start");
                    int endLessson = packageObject.getInt("end");
                    boolean showNotification = packageObject.getBoolean("show_notification");
                    boolean forceUpdate = packageObject.getBoolean("force_update");

                    // A new package is stored with current version 0.0 and the JSON version as
                    // available. An existing one is overwritten only when the JSON version is
                    // strictly higher, so rerunning with the same file changes nothing.
                    if (lessonPackage == null) {
                        LessonPackage.add(packageId, previewDefaults.courseId, startLesson, endLessson, 0.0f, packageVersion, showNotification, forceUpdate, 0);
                    } else if (packageVersion > lessonPackage.getAvailableVersion()) {
                        lessonPackage.setAvailableVersion(packageVersion);
                        lessonPackage.setStartLesson(startLesson);
                        lessonPackage.setEndLesson(endLessson);
                        lessonPackage.setShowNotificationOnDownload(showNotification);
                        lessonPackage.setRequiresForceUpdate(forceUpdate);
                        LessonPackage.update(lessonPackage);
                    }
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }

            // A missing "data" array throws, which skips the lesson update but still reaches the
            // finally post.
            JSONArray dataArray = lessonDetails.getJSONArray("data");

            Lesson.updateLessons(previewDefaults.courseId, 0, dataArray, false);


        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            // Runs on the main thread and relies on mainHandler, which onCreate sets before
            // starting this thread.
            downloader.mainHandler.post(new LessonDetailsFetchedRunnable(downloader));
        }

    }

    /**
     * Does one of three things. It starts the queue head if there is one. If the queue is empty
     * and nothing is active, it checks for completion and stops the service. If the queue is empty
     * but downloads are active, it does nothing and waits for them to finish.
     */
    public final synchronized void checkForNextPackageDownload() {
        CALogUtility.i("ContentTesting", "checkForNextPackageDownload called queue size = " + (downloadQueue != null ? downloadQueue.size() : "null"));
        Defaults defaults = Defaults.getInstance(getApplicationContext());
        // Passes a null listener, so downloads started this way report progress and completion to
        // no listener.
        if (downloadQueue != null && downloadQueue.size() >= 1) {
            CALogUtility.d("ContentTesting", "ifffffff: " + (downloadQueue.get(0).toString()));
            startDownloadingPackage(downloadQueue.get(0), defaults, null);
        } else if (activeDownloads != null && activeDownloads.size() == 0) {
            ArrayList<LessonPackage> packs = LessonPackage.get(defaults.courseId, 0);
            CALogUtility.d("ContentTesting", "packs size is " + packs.size());
            boolean isDownloadedAllPackages = true;
            if (packs.size() > 0) {

                for (int i = 0; i < packs.size(); i++) {
                    CALogUtility.d("ContentTesting", "packs  is " + (packs.get(i).toString()));

                    // Only packages starting below lesson 400 count toward completion. A pending
                    // package at lesson 400 does not block the finish steps.
                    if ((packs.get(i).getStartLesson() < 400)) {
                        if (packs.get(i).requiresDownload(this))
                            isDownloadedAllPackages = false;
                    }
                }
                CALogUtility.d("ContentTesting", "isDownloadedAllPackages is " + isDownloadedAllPackages);

                // An empty package list skips this block, so nothing is recorded and the service
                // just stops.
                if (isDownloadedAllPackages) {
                    Preferences.put(getApplicationContext(), "ALL_LESSONS_UNZIPPED_START_DOWNLOADING_DICTIONARY", true);
                    Intent intent = new Intent();
                    intent.putExtra("calledFROM", "newMain 2 ");
                    DictionaryDownloadService.enqueueWork(getApplicationContext(), intent);

                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    Intent refreshIntent = new Intent("ACTION_REFRESH_LIST");
                    refreshIntent.putExtra("EXTRA_ORG", 0);
                    mLocalBroadcastManager.sendBroadcast(refreshIntent);

                    // Storing the version here, and not after the fetch, means an interrupted run
                    // refetches and reprocesses the same details next time.
                    Preferences.put(this, "LESSON_DETAILS_VERSION", remoteVersion);

                    try {
                        JSONObject jsonObject;
                        String jsonString = Preferences.get(getApplicationContext(), "VERSION_JSON_DATA", "");
                        if (CAUtility.isValidString(jsonString)) {
                            jsonObject = new JSONObject(jsonString);
                        } else {
                            jsonObject = new JSONObject();
                        }

                        // Keeps any other keys already stored in VERSION_JSON_DATA and adds or
                        // replaces only "lesson_details".
                        jsonObject.put("lesson_details", lessonDetailsVersion);
                        Preferences.put(getApplicationContext(), "VERSION_JSON_DATA", jsonObject.toString());
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Stops whether or not every package finished. Packages still required are picked up
            // on a later run.
            stopSelf();
        }
    }

    /**
     * Shows nothing and returns -1 when the download has no content intent.
     */
    public final int showDownloadNotification(CADownload download, LessonPackage lessonPackage) {
        if (download != null && download.getNotificationContentIntent() != null) {
            // The id is derived from the lesson range, so lessons 1 to 24 give 25. Repeated calls
            // for the same package replace one notification instead of adding more.
            int notificationId = lessonPackage.getStartLesson() + lessonPackage.getEndLesson();
            PendingIntent contentIntent = download.getNotificationContentIntent();
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            String notificationTitle = download.getTitle();
            // An empty title falls back to the app name, and an empty description falls back to
            // the download path.
            if ("".equals(notificationTitle)) {
                notificationTitle = getString(R.string.app_name_final);
            }
            String notificationContentText = download.getDescription();
            if ("".equals(notificationContentText)) {
                notificationContentText = download.getDownloadPath();
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Other")
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContentText)
                    .setColor(ContextCompat.getColor(this, R.color.ca_red_darker_10))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentIntent(contentIntent)
                    .setLights(Color.GREEN, 1000, 1000);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A range summing to 0 or less gives no notification and returns -1, the same value as
            // the missing-intent case.
            if(notificationId>0)
            {
                // On Android O and later, a notification needs an existing channel, so the "Other"
                // channel is created before notify. Creating it again with the same id is allowed.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = CAUtility.notificationChannel("Other", "Other", "Hello english helpline");
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(notificationId, builder.build());
                return notificationId;
            }
            else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Pairs a package with its download. The download is null in lookup probes.
     */
    public class DownloadEntry {
        public LessonPackage lessonPackage;
        public CADownload download;

        public DownloadEntry(LessonPackage lessonPackage, CADownload download) {
            this.lessonPackage = lessonPackage;
            this.download = download;
        }

        /**
         * Equality depends only on lessonPackage. This is what contains, indexOf and remove on
         * activeDownloads rely on when given a probe entry.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DownloadEntry) {
                // Assumes the other entry's lessonPackage is non-null.
                return ((DownloadEntry) obj).lessonPackage.equals(this.lessonPackage);
            }
            return super.equals(obj);
        }
    }

    /**
     * Hands bound clients this service instance directly.
     */
    public class ServiceBinder extends ContentDownloader.ServiceBinder {
        @Override
        public CAContentDownloader getService() {
            return CAContentDownloader.this;
        }
    }

    /**
     * Downloads one package archive, then unzips and applies it, all in doInBackground. Progress
     * values run from 0 to 100.
     */
    public class PackageDownloadTask extends AsyncTask<CADownload, Float, Boolean> {
        public Handler mainHandler;
        public CADownload download;
        public LessonPackage lessonPackage;
        /**
         * Last published download progress. It only ever holds whole values from 0 to 75.
         */
        public float progress;

        public PackageDownloadTask(LessonPackage lessonPackage) {
            this.lessonPackage = lessonPackage;
        }


        /**
         * Runs on the main thread before doInBackground, so the handler exists before the
         * background code posts to it.
         */
        @Override
        public void onPreExecute() {
            mainHandler = new Handler(Looper.getMainLooper());
            super.onPreExecute();
        }

        /**
         * Runs on the background thread after a full download. It maps the steps after the
         * download onto progress 76.8 to 100.
         */
        public final void processPackage(LessonPackage lessonPackage) {
            Defaults previewDefaults = Defaults.getInstance(CAContentDownloader.this.getApplicationContext());
            String packageFileName = previewDefaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + previewDefaults.toLanguage.toLowerCase(Locale.US) + "_L" + lessonPackage.getStartLesson() + "_to_L" + lessonPackage.getEndLesson() + ".zip";
            String packageFile = CAContentDownloader.this.getFilesDir() + "/Downloadable Lessons/" + packageFileName;
            // Unpacks into the same folder that holds the archive.
            FileUnzipper unzipper = new FileUnzipper(packageFile, CAContentDownloader.this.getFilesDir() + "/Downloadable Lessons/", false);
            Random random = new Random();
            // The first step lands between 76.8 and 77.28: 76.7 plus 0.1 to 0.5 plus 0 to 0.08.
            onProgressUpdate(76.7f + ((random.nextInt(5) + 1) * 0.1f) + (random.nextInt(9) * 0.01f));
            if (CAUtility.isDebugModeOn) {
                CALogUtility.i("SyleNex", "unzipping: " + download.getDownloadPath());
            }
            // Keeps the progress moving up to 95% while the archive is unzipped
            final Thread simulator = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The first tick reports 77.63. Each later tick adds 0.1 to 0.58, every 750
                    // ms.
                    float offset = 0.13f;
                    try {
                        while (true) {
                            Thread.sleep(750);
                            float currentProgress = 77.5f + offset;
                            // The thread ends by itself once the value passes 95, or sooner when
                            // interrupt breaks the sleep and the Throwable catch returns.
                            if (currentProgress > 95.0f) {
                                return;
                            }
                            onProgressUpdate(currentProgress);
                            Random random = new Random();
                            float step = (random.nextInt(5) + 1) * 0.1f;
                            offset += random.nextInt(9) * 0.01f + step;
                        }
                    } catch (Throwable t) {
                        // Ignore
                    }
                }
            });
            simulator.start();
            try {
                unzipper.unzip();
                if (CAUtility.isDebugModeOn) {
                    CALogUtility.i("SyleNex", "unzipped: " + download.getDownloadPath());
                }
            } finally {
                // Interrupting in finally stops the progress thread even if unzip throws. The
                // exception still propagates to doInBackground's catch.
                simulator.interrupt();
            }
            random = new Random();
            // Reports a value between 95.1 and 95.58 once unzipping ends.
            onProgressUpdate(95.0f + ((random.nextInt(5) + 1) * 0.1f) + (random.nextInt(9) * 0.01f));
            if (CAUtility.isDebugModeOn) {
                CALogUtility.i("SyleNex", "updating-lessons: " + download.getDownloadPath());
            }
            // Packages starting at lesson 25 or later update only their own lesson range. Earlier
            // packages update the whole course.
            if (lessonPackage.getStartLesson() >= 25) {
                Lesson.updateLessons(previewDefaults.courseId, 0, lessonPackage.getStartLesson(), lessonPackage.getEndLesson());
            } else {
                Lesson.updateLessons(previewDefaults.courseId, 0);
            }
            if (CAUtility.isDebugModeOn) {
                CALogUtility.i("SyleNex", "updated-lessons: " + download.getDownloadPath());
            }

            random = new Random();
            onProgressUpdate(97.6f + ((random.nextInt(5) + 1) * 0.1f) + (random.nextInt(9) * 0.01f));
            if (CAUtility.isDebugModeOn) {
                CALogUtility.i("SyleNex", "updating-package: " + download.getDownloadPath());
            }
            // Marking the current version equal to the available one is what keeps
            // requiresDownload from selecting this package again. Clearing
            // showNotificationOnDownload here also stops onPostExecute from notifying a second
            // time.
            lessonPackage.setCurrentVersion(lessonPackage.getAvailableVersion());
            lessonPackage.setShowNotificationOnDownload(false);
            lessonPackage.setRequiresForceUpdate(false);
            LessonPackage.update(lessonPackage);
            if (CAUtility.isDebugModeOn) {
                CALogUtility.i("SyleNex", "updated-package: " + download.getDownloadPath());
            }
            onProgressUpdate(100.0f);
        }

        /**
         * Returns true only when the stream was fully read and processPackage finished without
         * throwing. Every failure path posts its own runnable to the main thread instead.
         */
        @Override
        public Boolean doInBackground(CADownload... downloads) {
            Boolean downloaded = false;
            download = downloads[0];
            InputStream in = null;
            OutputStream out = null;
            try {
                if (CAUtility.isDebugModeOn) {
                    CALogUtility.i("SyleNex", "download-started: " + download.getDownloadPath());
                }
                // The id, or -1, is saved on the download for later use.
                int notificationId = CAContentDownloader.notifyDownload(CAContentDownloader.this, download, lessonPackage);
                download.setNotificationId(notificationId);
                // mainHandler was set in onPreExecute on the main thread, so these posts run back
                // on it.
                mainHandler.post(new DownloadStartedNotifier(this));
                in = download.getInputStream();
                out = download.getOutputStream();
                int read = -1;
                long totalRead = 0;
                byte[] buffer = new byte[1024 * 4];
                if (CAUtility.isDebugModeOn) {
                    CALogUtility.i("SyleNex", "downloading: " + download.getDownloadPath());
                }
                // A reported size of 10,240 bytes or less skips reading entirely and returns
                // false.
                if (download.getDownloadSize() <= 1024 * 10) {
                    mainHandler.post(new DownloadTooSmallRunnable(this));
                } else {
                    while ((read = in.read(buffer)) > 0) {
                        if (!isCancelled()) {
                            out.write(buffer, 0, read);
                            totalRead = totalRead + read;
                            download.setDownloadedSize(totalRead);
                            // Download takes the first 75% of the progress, in whole steps
                            float newProgress = (float) (75L * totalRead / download.getDownloadSize());
                            // Publishes only when progress rises by at least one whole step. For
                            // example, with 2,000,000 bytes total and 1,000,000 read, the long
                            // division gives 37, which is published if the last value was 36 or
                            // lower.
                            if ((newProgress - progress) >= 1) {
                                progress = newProgress;
                                publishProgress(progress);
                            }
                        } else {
                            break;
                        }
                    }
                    out.flush();
                    // A stream that is cancelled, or ends with 10,240 bytes or less read or short
                    // of the reported size, counts as a failed download.
                    if (totalRead <= 1024 * 10 || totalRead < download.getDownloadSize() || isCancelled()) {
                        // This path returns false without unzipping or touching the package
                        // record.
                        mainHandler.post(new DownloadIncompleteRunnable(this));
                    } else {
                        if (CAUtility.isDebugModeOn) {
                            CALogUtility.i("SyleNex", "processing: " + download.getDownloadPath());
                        }
                        processPackage(lessonPackage);
                        if (CAUtility.isDebugModeOn) {
                            CALogUtility.i("SyleNex", "processed: " + download.getDownloadPath());
                        }
                        downloaded = true;
                    }
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
                if (CAUtility.isDebugModeOn) {
                    CALogUtility.i("SyleNex", "download-failed: " + download.getDownloadPath());
                }
                // Any Throwable, including one from unzipping or updating lessons, is reported
                // here and the task returns false.
                mainHandler.post(new DownloadErrorRunnable(this, e));
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ioe) {
                    // Ignore
                }

            }
            // Both streams have been closed by now. A close failure is ignored and does not change
            // the result.
            return downloaded;
        }

        /**
         * May be called from the background thread, the simulator thread or the main thread.
         * Posting keeps every listener callback on the main thread.
         */
        @Override
        public void onProgressUpdate(final Float... values) {
            // values[0] is captured at post time, so each posted update reports its own value.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (download != null) {
                        CADownloadService.DownloadStateListener downloadStateListener = download.getDownloadListener();
                        if (downloadStateListener != null) {
                            downloadStateListener.onDownloadProgressUpdate(values[0]);
                        }
                    }
                }
            });
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread after doInBackground returns. It frees the slot, notifies as
         * needed and then starts the next queued package.
         */
        @Override
        public void onPostExecute(Boolean result) {
            if (CAUtility.isDebugModeOn) {
                CALogUtility.i("SyleNex", "downloaded: " + download.getDownloadPath());
            }
            // Removal uses the package-only equality, so the entry added in
            // startDownloadingPackage is found without its download object.
            if (CAContentDownloader.getActiveDownloads(CAContentDownloader.this) != null) {
                CAContentDownloader.getActiveDownloads(CAContentDownloader.this).remove(new DownloadEntry(lessonPackage, null));
            }
            // After a successful run this flag is already false, because processPackage cleared
            // it.
            if (lessonPackage.showNotificationOnDownload()) {
                CAContentDownloader.notifyDownload(CAContentDownloader.this, download, lessonPackage);
            }

            if (download != null) {
                CADownloadService.DownloadStateListener downloadStateListener = download.getDownloadListener();
                // The listener hears onDownloadFinished only on success. Failures were already
                // reported through the runnables posted in doInBackground.
                if (downloadStateListener != null && result) {
                    downloadStateListener.onDownloadFinished(download);
                }
            }
            // The broadcast is sent whether the download succeeded or failed.
            if (download != null && download.getDownloadedBroadcastIntent() != null) {
                CAContentDownloader.this.sendBroadcast(download.getDownloadedBroadcastIntent());
            }
            // Fields are cleared before the next check, because triggerNextDownload may start a
            // new task right away.
            download = null;
            mainHandler = null;
            progress = 0f;
            lessonPackage = null;
            // Calls back into the synchronized checkForNextPackageDownload. That either starts the
            // next queued package or, when nothing is queued or active, runs the completion steps
            // and stops the service.
            CAContentDownloader.triggerNextDownload(CAContentDownloader.this);
            super.onPostExecute(result);
        }
    }
}
