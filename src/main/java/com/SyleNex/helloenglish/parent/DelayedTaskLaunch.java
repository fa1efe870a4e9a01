/*
 * Runnable that starts the task chosen in the parent task list, posted with a delay by
 * TaskClickListener. It reads the row through the listener's adapter and fragment, so it sees the
 * fragment's taskList as it is when it runs, not as it was at tap time. Revision rows put the row
 * position, plus the task id when present, into the host activity's intent and start the revision
 * game. Other rows start through NewMainActivity.startActivity with their stored
 * mainActivityPosition. NewMainActivity.isGameOneTime ends true after any launch, or false if that
 * start call reports failure.
 */
package com.SyleNex.helloenglish.parent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class DelayedTaskLaunch implements Runnable{
	public final TaskClickListener clickListener;

	public DelayedTaskLaunch(TaskClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		// The list may have been rebuilt and shortened during the delay, for example by a new
		// search, so a stale position exits without launching.
		if(clickListener.position >= clickListener.adapter.fragment.taskList.size()){
			return;
		}
		if(clickListener.adapter.fragment.taskList.get(clickListener.position).containsKey("revision")){
			Activity localActivity = clickListener.adapter.fragment.activity;
			Bundle bundle = new Bundle();
			bundle.putInt("mainActivityPosition",clickListener. position);
			if(clickListener.adapter.fragment.taskList.get(clickListener.position).containsKey("task_id")) {
				bundle.putInt("revision_task_id",Integer.parseInt(clickListener.adapter.fragment.taskList.get(clickListener.position).get("task_id")));
			}
			localActivity.getIntent().putExtras(bundle);
			NewMainActivity.startGameRevision(localActivity,3,1);
		}else {
			System.out.println("jdoe position:" + clickListener.adapter.fragment.taskList.get(clickListener.position).get("mainActivityPosition"));
			int position;
			// An empty stored position falls back to 1 instead of making Integer.parseInt throw.
			if(!clickListener.adapter.fragment.taskList.get(clickListener.position).get("mainActivityPosition").equalsIgnoreCase("")) {
				position = Integer.parseInt(clickListener.adapter.fragment.taskList.get(clickListener.position).get("mainActivityPosition"));
			}else {
				position = 1;
			}
			// A fresh intent carrying only the row image is installed only when the current intent
			// has no extras, so existing extras are kept.
			if(clickListener.adapter.fragment.activity.getIntent().getExtras() == null){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("task_image",clickListener.adapter. fragment.taskList.get(clickListener.position).get("image"));
				intent.putExtras(bundle);
				clickListener.adapter.fragment.activity.setIntent(intent);
			}
			// On failure, undo the reverse-landscape orientation that TaskClickListener set before
			// posting this runnable.
			if(!NewMainActivity.startActivity(clickListener.adapter.fragment.activity,position,clickListener.adapter.fragment.taskList)){
				NewMainActivity.isGameOneTime = false;
				clickListener.adapter.fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return;
			}
		}
		NewMainActivity.isGameOneTime = true;
	}
}
