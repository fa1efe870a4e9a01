/*
 * Handles a tap on a load-more row. It keeps the adapter, post type, sort order and row position
 * it was built with. When the fragment is attached and online, it shows the parent's loading
 * overlay and runs a LoadMoreRunnable on a new thread; offline, it shows a network-error toast
 * instead.
 */
package com.SyleNex.Forum;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class LoadMoreClickListener implements View.OnClickListener {
    public final MyQuestion.MyArticleListAdapter adapter;
    public final String type;
    public final String sortBy;
    public final int position;

    public LoadMoreClickListener(MyQuestion.MyArticleListAdapter adapter, String type, String sortBy, int position) {
        this.adapter = adapter;
        this.type = type;
        this.sortBy = sortBy;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MyQuestion f = adapter.outerQuestion();
        // Returns early once the fragment is detached, because the steps below need its activity
        // and parent fragment.
        if (!f.isAdded()) {
            return;
        }
        if (CAUtility.isConnectedToInternet(f.getActivity())) {
            f.questionListFragment.showLoadingDiv();
            new Thread(new LoadMoreRunnable(this)).start();
        }
        else {
            if (!f.isAdded()) {
                return;
            }
            CAUtility.showToast(f.getString(R.string.network_error_1));
        }
    }
}
