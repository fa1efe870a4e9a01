/*
 * Runs on the UI thread, posted by LessonDataLoader, to match the task containers to the level. It
 * shows game containers according to the task count, gives each task a done icon when completed or
 * its own icon otherwise, names the third task and attaches SecondTaskClickListener. On densities
 * above 1.5 icons are set as scaled bitmaps; otherwise the resource is set directly.
 */
package com.SyleNex.landingpage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.entity.Level;
import com.SyleNex.tasks.entity.Task;
import com.helloenglish.kids.R;

public class TaskIconUpdater implements Runnable {
    public final LessonDataLoader dataLoader;
    public final Task[] tasks;
    public final Level level;

    public TaskIconUpdater(LessonDataLoader lessonDataLoader, Task[] taskList, Level level) {
        this.dataLoader = lessonDataLoader;
        this.tasks = taskList;
        this.level = level;
    }

    @Override
    public void run() {
        // Two tasks show the first game container, and three or more also show the second; with
        // fewer, containers keep the visibility the fragment gave them.
        if (tasks.length >= 2) {
            dataLoader.lessonView.findViewById(R.id.gameContainer1).setVisibility(View.VISIBLE);
            if (tasks.length > 2) {
                dataLoader.lessonView.findViewById(R.id.gameContainer2).setVisibility(View.VISIBLE);
            }
        }

        int lessonResId = R.drawable.lessons_24px;
        // Assumes the level has at least one task.
        if (level.getTasks()[0].isCompleted()) {
            lessonResId = R.drawable.ic_done_black_48dp;
        }

        Bitmap bitmap;
        if (dataLoader.fragment.density > 1.5) {
            // Icon size in pixels is 24 times (density plus one half): density 2.0 gives 60, and
            // density 3.0 gives 84.
            int size = (int) (24 * (dataLoader.fragment.density + 0.5));
            bitmap = CAUtility.getScaleBitmap(dataLoader.fragment.getResources(), lessonResId, size, size);
            ((ImageView) dataLoader.lessonView.findViewById(R.id.lessonImageInTask)).setImageBitmap(bitmap);
        } else {
            ((ImageView) dataLoader.lessonView.findViewById(R.id.lessonImageInTask)).setImageResource(lessonResId);
        }

        if (tasks.length >= 2) {
            int gameImage1ResId = R.drawable.cutting_chai_24px;
            if (level.getTasks()[1].isCompleted()) {
                gameImage1ResId = R.drawable.ic_done_black_48dp;
            }
            if (dataLoader.fragment.density > 1.5) {
                int size = (int) (24 * (dataLoader.fragment.density + 0.5));
                bitmap = CAUtility.getScaleBitmap(dataLoader.fragment.getResources(), gameImage1ResId, size, size);
                ((ImageView) dataLoader.lessonView.findViewById(R.id.gameImageInTask1)).setImageBitmap(bitmap);
            } else {
                ((ImageView) dataLoader.lessonView.findViewById(R.id.gameImageInTask1)).setImageResource(gameImage1ResId);
            }

            if (tasks.length > 2) {
                // A completed task shows the done icon. Otherwise conversation types 3 and 12 get
                // the audio icon and other types the jumble icon.
                int gameImage2ResId = R.drawable.ic_done_black_48dp;
                if (!level.getTasks()[2].isCompleted()) {
                    gameImage2ResId = (level.getTasks()[2].getTaskType() == 3
                            || level.getTasks()[2].getTaskType() == 12) ? R.drawable.check_appaudio : R.drawable.jumble_24px;
                }
                if (dataLoader.fragment.density > 1.5) {
                    int size = (int) (24 * (dataLoader.fragment.density + 0.5));
                    bitmap = CAUtility.getScaleBitmap(dataLoader.fragment.getResources(), gameImage2ResId, size, size);
                    ((ImageView) dataLoader.lessonView.findViewById(R.id.gameImageInTask2)).setImageBitmap(bitmap);
                } else {
                    ((ImageView) dataLoader.lessonView.findViewById(R.id.gameImageInTask2)).setImageResource(gameImage2ResId);
                }

                if (level.getTasks()[2].getTaskType() == 3 || level.getTasks()[2].getTaskType() == 12) {
                    ((TextView) dataLoader.lessonView.findViewById(R.id.gameContainer2).findViewById(R.id.name2)).setText(tasks[2].getTaskName());
                } else {
                    ((TextView) dataLoader.lessonView.findViewById(R.id.gameContainer2).findViewById(R.id.name2)).setText(tasks[2].getTaskName());
                }
            }
        }

        // Set whatever the task count, replacing the listener that the fragment installed on
        // gameContainer2.
        dataLoader.lessonView.findViewById(R.id.gameContainer2).setOnClickListener(new SecondTaskClickListener(this));
    }
}
