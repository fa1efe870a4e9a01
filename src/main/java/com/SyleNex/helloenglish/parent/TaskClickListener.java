/*
 * Click handler for one task row, holding the adapter and the row position it was built for. A
 * position beyond the current list recreates the activity. A locked row opens PinLockActivity with
 * a fade-in. Any other row posts a DelayedTaskLaunch on the fragment's root view, to run 200 ms
 * later.
 */
package com.SyleNex.helloenglish.parent;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.SyleNex.helloenglish.kids.PinLockActivity;
import com.helloenglish.kids.R;

public class TaskClickListener implements View.OnClickListener {
	public final TaskListForParentFragment.TaskListAdapter adapter;
	public final int position;

	public TaskClickListener(TaskListForParentFragment.TaskListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if(position >= adapter.fragment.taskList.size()){
			adapter.fragment.activity.recreate();
			return;
		}
		// Orientation changes before either branch, so DelayedTaskLaunch restores portrait itself
		// when a launch fails.
		adapter.fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		if(adapter.fragment.taskList.get(position).containsKey("islocked") && adapter.fragment.taskList.get(position).get("islocked").equalsIgnoreCase("true")){
			Intent unLockIntent = new Intent(adapter.fragment.activity, PinLockActivity.class);
			adapter.fragment.startActivity(unLockIntent);
			adapter.fragment.activity.overridePendingTransition(R.anim.fade_in, 0);
		}else {
			adapter.fragment.rootView.postDelayed(new DelayedTaskLaunch(this), 200);
		}
	}
}
