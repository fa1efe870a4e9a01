/*
 * Click listener that TaskIconUpdater installs on gameContainer2. It opens TaskLauncher for the
 * level's third task, passing that task's own type, the lesson number and the fragment's
 * organization id, with the same slide transition as the other launches.
 */
package com.SyleNex.landingpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.SyleNex.tasks.TaskLauncher;
import com.helloenglish.kids.R;

public class SecondTaskClickListener implements View.OnClickListener {
    public final TaskIconUpdater updater;

    public SecondTaskClickListener(TaskIconUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(updater.dataLoader.fragment.activity, TaskLauncher.class);
        Bundle bundle = new Bundle();
        // This reads tasks[2], so the level must have at least three tasks when the container is
        // clicked.
        bundle.putInt("TASK_TYPE", updater.level.getTasks()[2].getTaskType());
        bundle.putInt("TASK_NUMBER", updater.dataLoader.lessonNumber);
        bundle.putInt("organization", updater.dataLoader.fragment.organizationId);
        intent.putExtras(bundle);
        updater.dataLoader.fragment.startActivity(intent);
        updater.dataLoader.fragment.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
