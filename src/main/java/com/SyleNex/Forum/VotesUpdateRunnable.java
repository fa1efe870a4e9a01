package com.SyleNex.Forum;

import android.view.View;

import com.SyleNex.common.CAUtility;

import org.json.JSONException;

/**
 * Applies a fetched vote status on the UI thread. It updates the summary row, shares the status
 * with the parent and shows or hides the update banner.
 */
public class VotesUpdateRunnable implements Runnable {
    public final VotesFetchRunnable f;

    public VotesUpdateRunnable(VotesFetchRunnable f) {
        this.f = f;
    }

    @Override
    public void run() {
        if (!f.question.isAdded()) {
            return;
        }
        try {
            // The count views stay null until row 0 has been bound once. In that case only the
            // parent's copy and the banner are updated.
            if(f.question.upVoteCount != null) {
                f.question.upVoteCount.setText(f.question.voteStatus.getString("upVotes"));
                f.question.downVoteCount.setText(f.question.voteStatus.getString("downvotes"));
                f.question.netVoteCount.setText(f.question.voteStatus.getString("netVotes"));
                f.question.refreshVotesButton.clearAnimation();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        f.question.questionListFragment.voteStatusObject = f.question.voteStatus;
        try {
            if(f.question.voteStatus.has("min_app_version")){
                String min_app_version = f.question.voteStatus.get("min_app_version").toString();
                // Both the version name and min_app_version must parse as integers. Otherwise the
                // exception is swallowed and the banner keeps its current state.
                int minVersion = Integer.parseInt(min_app_version);
                int currentVerson = Integer.parseInt(CAUtility.getAppVersionName(f.question.getActivity()));
                if(currentVerson < minVersion && f.question.isAdded()) {
                    f.question.questionListFragment.updateAppLayout.setVisibility(View.VISIBLE);
                } else {
                    f.question.questionListFragment.updateAppLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

}
