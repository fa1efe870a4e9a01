/*
 * Runs on a worker thread for a task launcher screen and unzips the lesson package for its task
 * number, reporting progress to the launcher's listener. It records the unzipped index range in
 * NewMainActivity's package status. It then switches to the UI thread to open the lesson screen if
 * the given file exists, and always closes the launcher. Each stage first checks whether the
 * activity has been destroyed, because the unzip can outlast it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.tasks.TaskLauncher;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.HashMap;

public class LessonUnzipTask implements Runnable {
    public final TaskLauncher launcher;
    public final File file;

    public LessonUnzipTask(TaskLauncher launcher, File file) {
        this.launcher = launcher;
        this.file = file;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(launcher)) {
            return;
        }

        Context applicationContext = launcher.getApplicationContext();
        // The returned array holds the start index in slot 0 and the end index in slot 1.
        int[] unzipIndexes = CAUtility.lessonUnzip(applicationContext, launcher.taskNumber, launcher.progressListener);
        if (CAUtility.isActivityDestroyed(launcher)) {
            return;
        }

        HashMap<String, Integer> map = new HashMap<>();
        // A value of 1 marks this status entry as coming from a download.
        map.put("isDownload", 1);
        map.put("startIndex", unzipIndexes[0]);
        map.put("endIndex", unzipIndexes[1]);
        NewMainActivity.addPackageStatus(map);

        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    Intent intent = new Intent(launcher, CALesson.class);
                    // The lesson screen receives the same extras the launcher was started with,
                    // plus the task number.
                    intent.putExtras(launcher.getIntent().getExtras());
                    intent.putExtra("TASK_NUMBER", launcher.taskNumber);
                    // The check is repeated because the activity can be destroyed between posting
                    // this runnable and its execution.
                    if (!CAUtility.isActivityDestroyed(launcher)) {
                        launcher.startActivity(intent);
                    }
                }

                // The launcher is finished even when the file is missing.
                launcher.finish();
                launcher.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }
}
