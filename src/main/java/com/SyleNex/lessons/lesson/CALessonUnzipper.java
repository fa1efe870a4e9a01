/*
 * Copies the bundled course content from the app's assets into internal storage, records it in the
 * database and then tells the app it is ready. startUnzipping runs unzipLessons on a new worker
 * thread or on the caller's thread. unzipLessons copies the language-pair details JSON, extracts
 * the image, audio and dictionary zips (each step swallows its own failure), then extracts
 * lessons.zip and calls updateLessonPackages to store package ranges and lesson rows. The static
 * flags unzipping and updateExisting are shared by all runs, and runner records which thread owns
 * them, so only the latest run resets them.
 */
package com.SyleNex.lessons.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.ContentUnzipper;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LessonPackage;
import com.SyleNex.download.content.CAContentDownloader;
import com.SyleNex.download.content.CAContentVersionChecker;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.defaults.Defaults;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;

public final class CALessonUnzipper implements Runnable
{
    public static final String DICTIONARY_SAVE_PATH = "/Dictionaries/";
    public static final float VERSION_LESSONS = 1;
    public static final String ACTION_LESSONS_UNZIPPED = "LESSONS_UNZIPPED";

    public static CALessonUnzipper instance;
    /**
     * updateExisting is read during the run by updateLessonPackages and is reset to false when
     * the latest run ends.
     */
    public static boolean unzipping = false;
    public static boolean updateExisting = false;
    public Thread worker;
    private static Thread runner;

    public static void unzipLessons()
    {
        // Set here as well so a synchronous call from startUnzipping also reports true through
        // isUnzipping while it works.
        unzipping = true;
        InputStream input = null;

        try {
            Context context = CAApplication.getApplication();
            // The trailing slash lets each asset file name be appended directly to this directory.
            String filesDirPath = context.getFilesDir() + "/Downloadable Lessons/";
            Log.d("MissingTestout", "inside doUnzipping : " + filesDirPath);
            Defaults defaultTable = Defaults.getInstance(context);

            try {

                // Locale.US keeps lowercasing the same on every device locale; for example
                // fromLanguage "English" and toLanguage "Hindi" give
                // "english_to_hindi_lesson_details.json".
                String detailFile = defaultTable.fromLanguage.toLowerCase(Locale.US) + "_to_"
                        + defaultTable.toLanguage.toLowerCase(Locale.US) + "_lesson_details.json";

                Log.d("MissingTestout", "inside doUnzipping  - detailFile: " + detailFile);


                File file = new File("CourseDetails/" + detailFile);
                if (file.exists()) {
                    Log.d("MissingTestoutNew", "Exitsstst");
                } else {
                    Log.d("MissingTestoutNew", "Not Exissttess ");
                }

                // Any failure in this copy is only logged, and the run goes on to the zip steps.
                CAUtility.copyAssetFileToInternalStorage(context, "CourseDetails/" + detailFile, filesDirPath + detailFile);
            } catch (Throwable e) {
                Log.d("MissingTestout", "CATCHHH ");
                CAUtility.printStackTrace(e);
            }


            try {
                // Each zip step reuses the shared input variable; its own finally closes it, and
                // the outer finally closes whatever stream input last held.
                input = context.getAssets().open("CourseDetails/lesson_images.zip");
                FileUnzipper unzipper = new FileUnzipper(input, filesDirPath, false);
                unzipper.unzip();
            } catch (Throwable e) {
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable e) {
                    }
                }
            }


            try {
                input = context.getAssets().open("CourseDetails/lesson_audios.zip");
                FileUnzipper unzipper = new FileUnzipper(input, filesDirPath, false);
                Log.d("AudiosUnzip","Unzipped");
                unzipper.unzip();
            } catch (Throwable e) {
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable e) {
                    }
                }
            }


            try {
                Log.d("DictionaryDefault","step 1 ");
                input = context.getAssets().open("CourseDetails/lesson_dictionary.zip");
                // The dictionary is extracted to its own directory under the files dir, apart from
                // the lesson media.
                String filePath = context.getFilesDir() + DICTIONARY_SAVE_PATH;
                Log.d("DictionaryDefault","filePathi is "+filePath);
                FileUnzipper unzipper = new FileUnzipper(input, filePath, false);
                unzipper.unzip();
                DatabaseInterface dbInt = new DatabaseInterface(context);
                // The dictionary is saved to the database only when its extraction did not throw,
                // because a throw skips straight to the catch.
                dbInt.SaveCompleteDictionaryDefault(Defaults.getInstance(context).fromLanguage);
                Log.i("DicationaryDownload", "Download completed pre 5 ");
                Log.i("DicationaryDownload", "Download completed");
            } catch (Throwable e) {
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable e) {
                    }
                }
            }


            // Unlike the steps above, this one has no try of its own: a failure here or in
            // updateLessonPackages goes to the outer catch, which skips the preference write and
            // the broadcast below.
            ContentUnzipper unzipper = new ContentUnzipper(context, "CourseDetails/lessons.zip", filesDirPath, 0);
            Log.d("MissingTestout", "unzipper ke baad CourseDetails/lessons.zip" + " path is " + filesDirPath);
            unzipper.unzip();
            updateLessonPackages(context, defaultTable);

            // Written only after the lessons are stored, so hasUnzipped returning true means a run
            // got this far.
            Preferences.put(context, "LESSONS_UNZIPPED_INITIALLY", true);


            // This method may run on a worker thread, so starting services and sending the
            // broadcast are posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                        Context context = CAApplication.getApplication();
                        String screenType = Preferences.get(context, "INITIAL_SCREEN_TYPE", "1");
                        // The download service and version check start only when
                        // INITIAL_SCREEN_TYPE is "1", which is also the value used when the
                        // preference is unset.
                        if ("1".equalsIgnoreCase(screenType)) {
                            // start download here
                            Intent i = new Intent(context, CAContentDownloader.class);
                            Log.d("ContentDownlaod", "Called from 2");
                            i.putExtra("conditionalDownload", "true");
                            // Android 8 and later restrict starting services from the background,
                            // so that case uses startForegroundService.
                            if (CAUtility.isOreo()) {
                                context.startForegroundService(i);
                            } else {
                                context.startService(i);
                            }
                            CAContentVersionChecker.enqueueWork(context, new Intent());
                        }

                        // The broadcast is sent whatever the screen type, once the posted task
                        // runs.
                        Intent i = new Intent(ACTION_LESSONS_UNZIPPED);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                }
            });
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable e) {
                }
            }

            // Reset even when a step throws, so isUnzipping does not stay true after a run. A run
            // that a newer run has replaced leaves the flags to the newer run.
            if (runner == null || runner == Thread.currentThread()) {
                runner = null;
                unzipping = false;
                updateExisting = false;
            }
        }
    }

    /**
     * In async mode the flags and runner are set before the thread starts, so isUnzipping is true
     * at once and any older run that is still going sees that runner has changed and leaves the
     * flags alone.
     */
    public static void startUnzipping(boolean async, boolean update)
    {
        if (async) {
            instance = new CALessonUnzipper();
            instance.worker = new Thread(instance);
            runner = instance.worker;
            updateExisting = update;
            unzipping = true;
            instance.worker.start();
        } else {
            // The caller's thread becomes the owner, so this run resets the flags when it
            // finishes.
            runner = Thread.currentThread();
            updateExisting = update;
            unzipLessons();
        }
    }

    /**
     * Clearing instance makes the cancelled worker's run() skip its own cleanup; runner is left
     * unchanged.
     */
    public static void cancelUnzipping()
    {
        // interrupt only flags the worker. unzipLessons does not poll it, and the flags are still
        // reset when that run ends, unless a newer run has started.
        if (instance != null) {
            if (instance.worker != null) {
                instance.worker.interrupt();
                instance.worker = null;
            }
            instance = null;
        }
    }

    @Override
    public void run()
    {
        unzipLessons();

        // Clears instance only if no newer startUnzipping has replaced it, so a later run's worker
        // is not dropped.
        if (instance == this) {
            try {
                instance.worker = null;
                instance = null;
            } catch (Throwable t) {

            }
        }
    }

    /**
     * True from startUnzipping until the run that owns the flags ends, whether it succeeds or
     * throws.
     */
    public static boolean isUnzipping()
    {
        return unzipping;
    }

    public static boolean hasUnzipped(Context context)
    {
        return Preferences.get(context, "LESSONS_UNZIPPED_INITIALLY", false);
    }

    /**
     * After this, hasUnzipped returns false until a later run again reaches the preference write.
     */
    public static void resetContent(Context context)
    {
        Preferences.put(context, "LESSONS_UNZIPPED_INITIALLY", false);
    }

    /**
     * Finds the current course's package table, where each row is [packageNo, startLesson,
     * endLesson]. It stores the first row as it is and stores later rows only when the course has
     * more lessons than their start, with the end clamped. For example, with 25 lessons a row {3,
     * 21, 30} is stored as 21..25 and a row {4, 31, 40} is skipped. It then writes the lessons,
     * using updateExisting. Failures are rethrown as RuntimeException, which reaches unzipLessons'
     * outer catch.
     */
    public static void updateLessonPackages(Context context, Defaults defaultTable)
    {
        int[][] lessonPackages = null;

        // Column 4 holds the course id and column 10 its package table; the first match wins, and
        // lessonPackages stays null when none matches.
        for (int i = 0; i < CAAvailableCourses.COURSES.length; i++) {
            if (defaultTable.courseId == CAAvailableCourses.COURSES[i][4]) {
                lessonPackages = (int[][]) CAAvailableCourses.COURSES[i][10];
                break;
            }
        }

        JSONArray lessons = null;
        try {
            lessons = CAUtility.getCourseData(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        int totalLessons = lessons.length();

        if (lessonPackages != null) { // Some courses don't have lesson packages.
            for (int i = 0; i < lessonPackages.length; i++) {
                int packageNo = lessonPackages[i][0];
                // The first package is always written with its full range, whatever the lesson
                // count.
                if (i == 0) {
                    LessonPackage.update(packageNo, defaultTable.courseId, lessonPackages[i][1],
                            lessonPackages[i][2], 0, 1, false, true, 0);
                } else if (totalLessons > lessonPackages[i][1]) {
                    int endLesson = lessonPackages[i][2] > totalLessons ? totalLessons : lessonPackages[i][2];

                    LessonPackage.update(packageNo, defaultTable.courseId, lessonPackages[i][1],
                            endLesson, 0, 1, false, true, 0);
                }
            }
        }

        try {
            // The course data is fetched again here, not reused from lessons.
            Lesson.updateLessons(defaultTable.courseId, 0, CAUtility.getCourseData(context), updateExisting);
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
            throw new RuntimeException(t);
        }
    }
}
