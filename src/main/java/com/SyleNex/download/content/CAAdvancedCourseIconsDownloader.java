/*
 * Downloads and installs the lesson icon archive for one advanced course as background job work.
 * onHandleWork copies the course ids and version from the intent into the fields. downloadIcons
 * then builds the URL and local paths from those fields, streams the zip to a temporary file,
 * renames it, unzips it, stores the icon version on the PremiumCourse row and leaves a marker
 * file. Only a new install triggers a local ACTION_REFRESH_LIST broadcast.
 */
package com.SyleNex.download.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskBulkDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CAAdvancedCourseIconsDownloader extends CAJobIntentService {
    public static final String EXTRA_COURSE = "COURSE_ID";
    public static final String EXTRA_ADV_COURSE = "ADV_COURSE_ID";
    public static final String EXTRA_VERSION = "VERSION";
    public static final String TAG = "AdvancedIconDownloader";

    public int courseId;
    public int advancedCourseId;
    public float version;

    public CAAdvancedCourseIconsDownloader() {
    }

    /**
     * Exceptions thrown while enqueueing are swallowed, and a stack trace is printed only in debug
     * mode.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            JobIntentService.enqueueWork(context, CAAdvancedCourseIconsDownloader.class, 1037, work);
        }
        catch(Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only after a fresh archive is downloaded, unzipped and recorded. It returns
     * false when the marker exists or the rename fails, and other exceptions propagate. The three
     * fields must be set first.
     */
    public final boolean downloadIcons() throws Exception {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            Log.i(TAG, "downloadIcons: " + courseId + "; " + advancedCourseId + "; " + version);
            Defaults defaults = Defaults.getInstance(getApplicationContext());
            // With English to Hindi, advancedCourseId 42 and version 1.0, the URL ends in
            // 42/english_to_hindi_lesson_images.zip. The local zip ends in
            // 42/english_to_hindi_lesson_images_1.0.zip, because float concatenation prints 1.0.
            String fileNamePattern = defaults.fromLanguage.toLowerCase() + "_to_" + defaults.toLanguage.toLowerCase() + "_lesson_images";
            String fileUrl = TaskBulkDownloader.BASE_PATH + advancedCourseId + "/" + fileNamePattern + ".zip";
            String fileName = getFilesDir()+"/Downloadable Lessons/"+advancedCourseId+"/"+fileNamePattern+"_"+version+".zip";
            String folderToUnzip = getFilesDir()+"/Downloadable Lessons/"+advancedCourseId+"/"+fileNamePattern+"_"+version;

            File destFile = new File(folderToUnzip);
            // The marker created after a successful install sits at this path, so a repeated
            // request for the same course and version stops here before any network access.
            if (destFile.exists()) {
                // icons already downloaded
                Log.i(TAG, "Already downloaded");
                return false;
            }
            String tempFileName = getFilesDir()+"/Downloadable Lessons/"+advancedCourseId+"/"+fileNamePattern+"_"+version+"_temp.zip";
            // If the Defaults-based archive is not reachable, the name is rebuilt from the
            // course's own languages. The local zip and marker names computed above keep the
            // Defaults-based pattern.
            if (!CAUtility.isUrlAvaialable(fileUrl)) {
                fileNamePattern = CAAdvancedCourses.getFromLanguage(advancedCourseId) + "_to_" + CAAdvancedCourses.getToLanguage(advancedCourseId) + "_lesson_images";
                fileUrl = TaskBulkDownloader.BASE_PATH + advancedCourseId + "/" + fileNamePattern + ".zip";
            }

            URL url = new URL(fileUrl);
            URLConnection connection = url.openConnection();
            input = connection.getInputStream();

            File tempFile = new File(tempFileName);
            tempFile.getParentFile().mkdirs();
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }

            output = new FileOutputStream(tempFile);

            byte[] buffer = new byte[4096];
            int readBytes = 0;
            while ((readBytes = input.read(buffer)) > 0) {
                output.write(buffer, 0, readBytes);
            }
            output.flush();
            output.close();
            input.close();
            Log.i(TAG, "zip file downloaded");

            File tempFile2 = new File(tempFileName);
            File destFile2 = new File(fileName);
            // If the rename fails, the method returns false and the temporary zip stays on disk.
            boolean isRenamed = tempFile2.renameTo(destFile2);
            if (isRenamed) {
                // Extracting the file
                FileUnzipper unzipper = new FileUnzipper(fileName, getFilesDir()+"/Downloadable Lessons/"+advancedCourseId+"/",false);
                unzipper.unzip();
                Log.i(TAG, "zip file unzipped");

                File tempFile3 = new File(fileName);
                tempFile3.delete();
                Log.i(TAG, "zip file deleted");

                PremiumCourse course = PremiumCourse.get(advancedCourseId);
                // The cast truncates, so version 2.5 is stored as 2.
                course.setIconVersion((int) version);
                // An empty file, not a folder, is created at the unzip path, and the exists check
                // above looks for it.
                new File(folderToUnzip).createNewFile();
                PremiumCourse.updateCourse(course); // To update new version
                return true;
            } else {
                Log.i(TAG, "Unable to rename");
            }
        } finally {
            // On success both streams were already closed above. These closes matter when an open,
            // read or write throws part way, and their own IOExceptions are ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignore) {
                }
            }
        }
        return false;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (intent == null) {
            return;
        }

        courseId = intent.getIntExtra(EXTRA_COURSE, -1);
        advancedCourseId = intent.getIntExtra(EXTRA_ADV_COURSE, -1);
        version = intent.getFloatExtra(EXTRA_VERSION, -1f);
        // -1 is the default for a missing extra, so work lacking any of the three values is
        // dropped silently.
        if (courseId == -1 || advancedCourseId == -1 || version == -1f) {
            return;
        }

        try {
            // Any Throwable from the download ends in the catch below and is printed only in debug
            // mode.
            if (downloadIcons()) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                Intent broadcastIntent = new Intent("ACTION_REFRESH_LIST");
                broadcastIntent.putExtra("EXTRA_ORG", advancedCourseId);
                localBroadcastManager.sendBroadcast(broadcastIntent);
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(TAG, t);
            }
        }
    }
}
