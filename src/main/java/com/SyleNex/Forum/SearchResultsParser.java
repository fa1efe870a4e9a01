/*
 * Turns one page of search results into list rows on the UI thread and hands them to the search
 * adapter. Rows are built in the search runnable's shared currentRow and collected in a local
 * list. Later pages are also appended to the activity's stored search list, while a first page
 * replaces that list at the end. Results whose search text no longer matches the search box are
 * not shown, and the loading div is hidden on every path.
 */
package com.SyleNex.Forum;

import android.util.Log;
import android.view.View;

import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultsParser implements Runnable {
    SearchResultsParser(SearchRunnable outer, JSONObject searchResponse) {
        this.outer = outer;

        this.searchResponse = searchResponse;
    }

    @Override
    public void run() {
        // Success
        JSONArray forumDataarray;
        ArrayList<HashMap<String, String>> forumArray2 = new ArrayList<HashMap<String, String>>();
        // Example: page "0" for "cat" while the box still reads "Cat" counts as a new search,
        // since both checks ignore case; page "1", or a box that now reads "cats", does not.
        boolean newSearch = ("0").equalsIgnoreCase(outer.page) && outer.searchText.equalsIgnoreCase(outer.list.searchBox.getText().toString());
        try {
            // A missing "success" key throws here and skips to the visibility step with no new
            // rows.
            forumDataarray = searchResponse.getJSONArray("success");

            // Counts as no results when this page is empty and either starts the current search
            // or the stored list is non-null and empty. runOnUiThread runs the runnable at once
            // because this is already the UI thread.
            if (forumDataarray.length() <= 0 && (newSearch || (outer.list.mSearchQuestionArray != null && outer.list.mSearchQuestionArray.size() == 0))) {
                outer.list.runOnUiThread(new SearchEmptyRunnable(this));
            } else if (("0").equalsIgnoreCase(outer.page) || outer.searchText.equalsIgnoreCase(outer.list.searchBox.getText().toString())) {

                // Drops the last stored row before a later page is added; a full previous page
                // ends with the "loadmore" row.
                if (!("0").equalsIgnoreCase(outer.page) && outer.list.mSearchQuestionArray != null && outer.list.mSearchQuestionArray.size() > 0) {
                    if (("0").equalsIgnoreCase(outer.page)) {
                        outer.list.mSearchQuestionArray.remove(outer.list.mSearchQuestionArray.size() - 1);
                    } else {
                        outer.list.mSearchQuestionArray.remove(outer.list.mSearchQuestionArray.size() - 1);
                    }
                }

                for (int i = 0; i < forumDataarray.length(); i++) {
                    outer.currentRow = new HashMap<String, String>();
                    outer.currentRow = new HashMap<String, String>();
                    // Both answer-count spellings are stored under "NumberOfAnswer", and both id
                    // spellings under "QuestionId", so every row uses one key for each.
                    if (forumDataarray.getJSONObject(i).has("NumberOfAnswers")) {
                        outer.currentRow.put("NumberOfAnswer", forumDataarray.getJSONObject(i).getString("NumberOfAnswers"));
                    } else if (forumDataarray.getJSONObject(i).has("NumberOfAnswer")) {
                        outer.currentRow.put("NumberOfAnswer", forumDataarray.getJSONObject(i).getString("NumberOfAnswer"));
                    }

                    // getString throws when QuestionBody or creationDate is missing, which ends
                    // the loop and keeps the rows built so far.
                    outer.currentRow.put("QuestionBody", forumDataarray.getJSONObject(i).getString("QuestionBody"));
                    if (forumDataarray.getJSONObject(i).has("QuestionId")) {
                        outer.currentRow.put("QuestionId", forumDataarray.getJSONObject(i).getString("QuestionId"));
                    } else if (forumDataarray.getJSONObject(i).has("QuesionId")) {
                        outer.currentRow.put("QuestionId", forumDataarray.getJSONObject(i).getString("QuesionId"));
                    }

                    // Answer fields are added only when AnswerBody is present and non-empty;
                    // answerUserName and answerImage are then required, while a missing isPro
                    // reads as "false".
                    if (forumDataarray.getJSONObject(i).has("AnswerBody") &&
                            !forumDataarray.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                        outer.currentRow.put("userName", forumDataarray.getJSONObject(i).getString("answerUserName"));
                        outer.currentRow.put("AnswerBody", forumDataarray.getJSONObject(i).getString("AnswerBody"));
                        outer.currentRow.put("answerImage", forumDataarray.getJSONObject(i).getString("answerImage"));
                        outer.currentRow.put("proUser", forumDataarray.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                    }

                    outer.currentRow.put("creationDate", forumDataarray.getJSONObject(i).getString("creationDate"));
                    // Later pages go straight into the stored list; first-page rows reach it only
                    // through the swap below.
                    if (!("0").equalsIgnoreCase(outer.page)) {
                        outer.list.mSearchQuestionArray.add(outer.currentRow);
                    }
                    forumArray2.add(outer.currentRow);
                }

                Log.i("ForumSearch", "1. forumDataarray size = " + forumDataarray.length() + " search size = " + outer.list.mSearchQuestionArray.size());
                // Exactly 10 rows are taken as a full page, so a "loadmore" row is appended after
                // them; a later page also adds that row to the stored list.
                if (forumDataarray.length() == 10) {
                    outer.currentRow = new HashMap<String, String>();
                    if ("0".equalsIgnoreCase(outer.page)) {
                        outer.currentRow.put("loadmore", "true");
                        if (!("0").equalsIgnoreCase(outer.page)) {
                            outer.list.mSearchQuestionArray.add(outer.currentRow);
                        }
                    } else {
                        outer.currentRow.put("loadmore", "true");
                        if (!("0").equalsIgnoreCase(outer.page)) {
                            outer.list.mSearchQuestionArray.add(outer.currentRow);
                        }
                    }
                    forumArray2.add(outer.currentRow);
                }
                Log.i("ForumSearch", "2. forumDataarray size = " + forumDataarray.length() + " search size = " + outer.list.mSearchQuestionArray.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hides the list when this page is empty and either starts the current search or the
        // stored list is empty too.
        if ((newSearch || outer.list.mSearchQuestionArray.size() <= 0) && forumArray2.size() <= 0) {
            outer.list.searchListView.setVisibility(View.GONE);
        } else {
            outer.list.searchListView.setVisibility(View.VISIBLE);
        }

        // The submit-question button and its shadow are shown after every response, whether it had
        // rows or not.
        outer.list.findViewById(R.id.submitQuestionButtonContainer).setVisibility(View.VISIBLE);
        outer.list.findViewById(R.id.submitQuestionButtonContainerShadow).setVisibility(View.VISIBLE);


        Log.i("ForumSearch", "searchText = " + outer.searchText + " typed text = " + outer.list.searchBox.getText().toString());
        // For a first page the local rows replace the stored list; a later page was already
        // appended row by row.
        if (outer.searchText.equalsIgnoreCase(outer.list.searchBox.getText().toString())) {
            if (("0").equalsIgnoreCase(outer.page)) {
                outer.list.mSearchQuestionArray = forumArray2;
            }
            Log.i("ForumSearch", "3. forumDataarray size = " + forumArray2.size() + " search size = " + outer.list.mSearchQuestionArray.size());
            // An existing adapter is refreshed in place; otherwise a new one is created and also
            // serves as the list's item click listener.
            if (outer.list.searchListView.getAdapter() != null) {
                ((ForumQuestionList.SearchArticleListAdapter) outer.list.searchListView.getAdapter()).refreshList(outer.list.mSearchQuestionArray);
            } else {
                ForumQuestionList.SearchArticleListAdapter adapter = outer.list.new SearchArticleListAdapter(outer.list.mSearchQuestionArray);
                outer.list.searchListView.setAdapter(adapter);
                outer.list.searchListView.setOnItemClickListener(adapter);
            }
        }

        outer.list.hideLoadingDiv();
    }

    final SearchRunnable outer;
    final JSONObject searchResponse;
}
