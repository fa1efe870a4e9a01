/*
 * Applies freshly fetched vote totals on the UI thread. It writes them into the vote row's views
 * and stops the refresh spin, copies voteStatus to the parent fragment, and shows or hides the
 * parent's update-app banner from min_app_version.
 */
package com.SyleNex.Forum;

import android.view.View;

import com.SyleNex.common.CAUtility;

import org.json.JSONException;

public class VotesUpdateRunnable implements Runnable {
    public final VotesFetchRunnable fetcher;

    public VotesUpdateRunnable(VotesFetchRunnable fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        if (!fetcher.question.isAdded()) {
            return;
        }
        try {
            // All four vote-row views are bound together in getView, so one null check covers
            // them; before row 0 is drawn, only the parent copy changes.
            if(fetcher.question.upVoteCount != null) {
                fetcher.question.upVoteCount.setText(fetcher.question.voteStatus.getString("upVotes"));
                fetcher.question.downVoteCount.setText(fetcher.question.voteStatus.getString("downvotes"));
                fetcher.question.netVoteCount.setText(fetcher.question.voteStatus.getString("netVotes"));
                fetcher.question.refreshVotesButton.clearAnimation();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetcher.question.questionListFragment.voteStatusObject = fetcher.question.voteStatus;
        try {
            if(fetcher.question.voteStatus.has("min_app_version")){
                String min_app_version = fetcher.question.voteStatus.get("min_app_version").toString();
                // Both values must parse as integers: min 120 with version name "118" shows the
                // banner, while a name like "1.2.0" throws and leaves the banner as it was.
                int minVersion = Integer.parseInt(min_app_version);
                int currentVerson = Integer.parseInt(CAUtility.getAppVersionName(fetcher.question.getActivity()));
                if(currentVerson < minVersion && fetcher.question.isAdded()) {
                    fetcher.question.questionListFragment.updateAppLayout.setVisibility(View.VISIBLE);
                } else {
                    fetcher.question.questionListFragment.updateAppLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

}
