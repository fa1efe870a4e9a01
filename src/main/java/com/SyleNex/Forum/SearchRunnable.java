/*
 * Fetches one page of search results for the given text and posts either the result parser or the
 * error runnable to the UI thread.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;

import java.util.HashMap;

import org.json.JSONObject;

class SearchRunnable implements Runnable {
    SearchRunnable(ForumQuestionList context, String page, String searchText) {
        list = context;

        this.page = page;
        this.searchText = searchText;
        currentRow = null;
    }

    @Override
    public void run() {
        try {
            String searchResultJson = ForumQuestionList.fetchSearchResults(list, page, searchText);
            // An invalid response string posts the error runnable; the parser only ever receives
            // an already parsed object.
            if (!CAUtility.isValidString(searchResultJson)) {
                list.runOnUiThread(new SearchErrorRunnable(this));
            } else {
                System.out.println(
                        "devtest search res:" + searchResultJson);
                // Malformed JSON is caught below, and the error runnable is posted then.
                JSONObject searchResponse = new JSONObject(searchResultJson);
                list.runOnUiThread(new SearchResultsParser(this, searchResponse));
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
            list.runOnUiThread(new SearchErrorRunnable(this));
        }
    }

    final ForumQuestionList list;

    final String page;
    final String searchText;
    /**
     * Scratch row shared with the parser, which replaces it for each result and for the loadmore
     * row; it starts as null.
     */
    HashMap<String, String> currentRow;
}
