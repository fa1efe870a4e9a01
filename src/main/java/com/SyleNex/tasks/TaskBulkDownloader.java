/*
 * Runs as a short-lived screen. onCreate builds a centred spinner and status line in code, reads
 * the task extras, and hands the work to a background thread that calls downloadPackage. The
 * result comes back on the UI thread, which relaunches TaskLauncher with the same extras on
 * success or shows a failure toast, and the screen finishes either way. downloadPackage reads the
 * current course from Defaults and the lesson range from LessonPackage, so the package name
 * depends on both.
 */
package com.SyleNex.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.entity.LessonPackage;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.Locale;

/**
 * Fetches the lesson package holding a lesson the launcher found missing on the device (task type
 * and number in the TaskLauncher extras), unzips it into "Downloadable Lessons" and opens the
 * task again through {@link TaskLauncher}. BASE_PATH is where the lesson content lives on the
 * content server.
 */
public class TaskBulkDownloader extends CAFragmentActivity {

    public static final String BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/Lessons/";

    public int taskType;
    public int taskNumber;
    public int organization;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent carries none; an empty Bundle lets the getInt
        // calls below read 0 instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        taskType = extras.getInt(TaskLauncher.EXTRA_TASK_TYPE);
        taskNumber = extras.getInt(TaskLauncher.EXTRA_TASK_NUMBER);
        // With no organization extra this is 0, the public app, matching Defaults.organizationId;
        // it goes to LessonPackage.getPackage with the course id and task number.
        organization = extras.getInt("organization", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(this));
        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText(R.string.bulk_download_in_progress);
        root.addView(statusText);
        setContentView(root);

        // Offline, the screen closes at once with a toast and no thread is started, so
        // TaskLauncher is not opened again.
        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            CAUtility.showToast(getString(R.string.network_error_1));
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = downloadPackage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The download can outlast the screen; if it was destroyed meanwhile,
                        // nothing is started, shown or finished.
                        if (CAUtility.isActivityDestroyed(TaskBulkDownloader.this)) {
                            return;
                        }
                        if (done) {
                            Intent intent = new Intent(TaskBulkDownloader.this, TaskLauncher.class);
                            // Copying this screen's intent extras passes the same task type and
                            // number back, so the launcher is asked for the same task again.
                            intent.putExtras(getIntent());
                            startActivity(intent);
                        } else {
                            CAUtility.showToast(getString(R.string.downloadable_lesson_download_failed_network));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads and unzips the package of the lesson, named like the content downloader names it,
     * e.g. english_to_hindi_L1_to_L24.zip. Returns false when there is no such package or a step
     * fails.
     */
    public final boolean downloadPackage() {
        Defaults defaults = Defaults.getInstance(getApplicationContext());
        LessonPackage lessonPackage = LessonPackage.getPackage(defaults.courseId, organization, taskNumber);
        if (lessonPackage == null) {
            return false;
        }
        // Both language names are lower-cased with Locale.US so device locale rules cannot change
        // letters; e.g. Hindi, English, lessons 1 to 24 give hindi_to_english_L1_to_L24.zip.
        String packageFileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US)
                + "_L" + lessonPackage.getStartLesson() + "_to_L" + lessonPackage.getEndLesson() + ".zip";
        String lessonsDir = getFilesDir() + "/Downloadable Lessons/";
        // Creates the folder and any missing parents so the zip has somewhere to be written.
        new File(lessonsDir).mkdirs();
        String zipPath = lessonsDir + packageFileName;
        if (!CAUtility.downloadFileFromServer(BASE_PATH + packageFileName, zipPath)) {
            return false;
        }
        boolean unzipped = new FileUnzipper(zipPath, lessonsDir).unzip();
        // The zip is deleted whether or not unzipping worked, so only unpacked files remain and
        // the result reflects the unzip alone.
        new File(zipPath).delete();
        return unzipped;
    }
}
