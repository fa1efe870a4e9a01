/*
 * Applies the empty search state after a page with no results. If the fragment's filtered question
 * list still has items, it only records that search results are exhausted; otherwise it hides the
 * article list and shows the no-results text.
 */
package com.SyleNex.Forum;

import android.view.View;

public class QuestionListFragmentSearchEmptyStateUpdater implements Runnable {
    public final QuestionListFragmentSearchResultParser parser;

    public QuestionListFragmentSearchEmptyStateUpdater(QuestionListFragmentSearchResultParser searchResultParser) {
        this.parser = searchResultParser;
    }

    @Override
    public void run() {
        this.parser.searchTask.fragment.hideLoadingDiv();
        if (this.parser.searchTask.fragment.filteredQuestions.size() > 0) {
            this.parser.searchTask.fragment.noMoreSearchResults = true;
            return;
        }
        this.parser.searchTask.fragment.articleListView.setVisibility(View.GONE);
        this.parser.searchTask.fragment.noSearchResultText.setVisibility(View.VISIBLE);
    }
}
