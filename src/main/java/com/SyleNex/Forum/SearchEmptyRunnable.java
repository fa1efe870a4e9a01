/*
 * Handles a search page with no rows: if earlier results are listed it marks the search exhausted,
 * otherwise it hides the question list and shows the no-results text.
 */
package com.SyleNex.Forum;

import android.view.View;

class SearchEmptyRunnable implements Runnable {
    @Override
    public void run() {
        outer.outer.list.hideLoadingDiv();

        if (outer.outer.list.searchList.size() > 0) {
            outer.outer.list.searchExhausted = true;
        } else {
            outer.outer.list.articleListView.setVisibility(View.GONE);
            outer.outer.list.noSearchText.setVisibility(View.VISIBLE);
        }
    }

    SearchEmptyRunnable(SearchResultsParser outer) {
        this.outer = outer;
    }

    final SearchResultsParser outer;
}
