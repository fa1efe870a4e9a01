package com.SyleNex.Forum;

public class ForumQuestionListFragment$SearchTask$SearchResultParser$SearchEmptyStateUpdater implements Runnable {
    public final ForumQuestionListFragment$SearchTask$SearchResultParser parser;

    public ForumQuestionListFragment$SearchTask$SearchResultParser$SearchEmptyStateUpdater(ForumQuestionListFragment$SearchTask$SearchResultParser searchResultParser) {
        this.parser = searchResultParser;
    }

    /**
     * Empty page with nothing accumulated. If the main list has filtered questions, it stays and
     * search paging is marked finished. Otherwise the list gives way to the no-results text.
     */
    @Override
    public void run() {
        this.parser.searchTask.fragment.hideLoadingDiv();
        if (this.parser.searchTask.fragment.filteredQuestions.size() > 0) {
            this.parser.searchTask.fragment.noMoreSearchResults = true;
            return;
        }
        this.parser.searchTask.fragment.articleListView.setVisibility(8);
        this.parser.searchTask.fragment.noSearchResultText.setVisibility(0);
    }
}
