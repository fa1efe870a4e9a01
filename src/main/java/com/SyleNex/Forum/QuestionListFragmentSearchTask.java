/*
 * Fetches one page of search results for a query and offset, then posts the parsed reply to
 * QuestionListFragmentSearchResultParser on the UI thread. An empty or invalid reply, malformed
 * JSON or any other exception posts QuestionListFragmentSearchErrorHandler instead, with a stack
 * trace only in debug mode. The query text is kept so the parser can tell whether the reply is
 * still current, and currentItem starts null for the parser to fill.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;

import java.util.HashMap;

import org.json.JSONObject;

public class QuestionListFragmentSearchTask implements Runnable {
    public HashMap<String, String> currentItem;
    public final ForumQuestionListFragment fragment;
    public final String offset;
    public final String searchText;

    public QuestionListFragmentSearchTask(ForumQuestionListFragment forumQuestionListFragment, String offset, String searchText) {
        this.fragment = forumQuestionListFragment;
        this.offset = offset;
        this.searchText = searchText;
        this.currentItem = null;
    }

    @Override
    public void run() {
        try {
            String responseText = ForumQuestionListFragment.fetchSearchResultsFor(fragment, offset, searchText);
            if (!CAUtility.isValidString(responseText)) {
                fragment.activity.runOnUiThread(new QuestionListFragmentSearchErrorHandler(this));
                return;
            }
            System.out.println("devonn search res:" + responseText);
            JSONObject response = new JSONObject(responseText);
            fragment.activity.runOnUiThread(new QuestionListFragmentSearchResultParser(this, response));
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
            fragment.activity.runOnUiThread(new QuestionListFragmentSearchErrorHandler(this));
        }
    }
}
