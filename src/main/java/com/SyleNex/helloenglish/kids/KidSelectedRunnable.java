/*
 * Runs on the UI thread after the server confirms the kid change. Unless the activity is already
 * destroyed, it records the selection, opens NewMainActivity with a fade and finishes the choosing
 * screen.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Intent;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class KidSelectedRunnable implements Runnable {
    public final SetCurrentKidTask task;

    public KidSelectedRunnable(final SetCurrentKidTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(task.activity)) {
            return;
        }

        ChooseKidActivity.onKidSelected(task.activity, task.kidMap);

        Intent nextScreen = new Intent(task.activity, NewMainActivity.class);
        task.activity.startActivity(nextScreen);
        task.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        task.activity.finish();
    }
}
