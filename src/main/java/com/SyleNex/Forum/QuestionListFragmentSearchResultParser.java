/*
 * Turns one page of search results into row maps on the UI thread and pushes them into the
 * fragment's search list. Offset "0" starts a new list; any other offset appends to
 * mSearchQuestionArray, but only while the task's query still matches the search box. Each row
 * copies the question fields and adds answer fields when an answer body exists. A page of 10 ends
 * with a loadmore marker row. The adapter is refreshed or created last, and the loading div is
 * hidden at the end.
 */
package com.SyleNex.Forum;

import android.view.View;
import android.util.Log;

import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class QuestionListFragmentSearchResultParser implements Runnable {
    public final QuestionListFragmentSearchTask searchTask;
    public final JSONObject response;

    public QuestionListFragmentSearchResultParser(QuestionListFragmentSearchTask searchTask, JSONObject response) {
        this.searchTask = searchTask;
        this.response = response;
    }

    @Override
    public void run() {
        ArrayList<HashMap<String, String>> pageItems = new ArrayList<>();
        // Example: offset "10", task query "verb" and box text "Verb" give true; offset "0" or a
        // changed box gives false.
        boolean appendToList = !"0".equalsIgnoreCase(this.searchTask.offset) && this.searchTask.searchText.equalsIgnoreCase(this.searchTask.fragment.searchBox.getText().toString());
        try {
            JSONArray results = this.response.getJSONArray("success");
            // The empty state is used only when this page is empty and nothing is listed yet;
            // because run() is already on the UI thread, runOnUiThread executes the updater at
            // once, before the rest of this method.
            if (results.length() <= 0 && this.searchTask.fragment.mSearchQuestionArray != null && this.searchTask.fragment.mSearchQuestionArray.size() == 0) {
                this.searchTask.fragment.activity.runOnUiThread(new QuestionListFragmentSearchEmptyStateUpdater(this));
            } else {
                // A full previous page ends with the loadmore marker, so the last entry is dropped
                // before the next page is appended.
                if (appendToList && this.searchTask.fragment.mSearchQuestionArray != null && this.searchTask.fragment.mSearchQuestionArray.size() > 0) {
                    this.searchTask.fragment.mSearchQuestionArray.remove(this.searchTask.fragment.mSearchQuestionArray.size() - 1);
                }
                for (int i = 0; i < results.length(); i++) {
                    // currentItem on the task is the scratch slot; each row gets a new map, so
                    // list entries never share one.
                    this.searchTask.currentItem = new HashMap<>();
                    this.searchTask.currentItem = new HashMap<>();
                    // NumberOfAnswers is preferred over NumberOfAnswer; both are stored as
                    // NumberOfAnswer, and a row with neither has no count.
                    if (results.getJSONObject(i).has("NumberOfAnswers")) {
                        this.searchTask.currentItem.put("NumberOfAnswer", results.getJSONObject(i).getString("NumberOfAnswers"));
                    } else if (results.getJSONObject(i).has("NumberOfAnswer")) {
                        this.searchTask.currentItem.put("NumberOfAnswer", results.getJSONObject(i).getString("NumberOfAnswer"));
                    }
                    // getString throws when QuestionBody or creationDate is missing, ending the
                    // loop; rows already appended stay in the shared list, and the views below
                    // still update with what was collected.
                    this.searchTask.currentItem.put("QuestionBody", results.getJSONObject(i).getString("QuestionBody"));
                    // QuestionId is preferred, with QuesionId as the fallback key, both stored as
                    // QuestionId.
                    if (results.getJSONObject(i).has("QuestionId")) {
                        this.searchTask.currentItem.put("QuestionId", results.getJSONObject(i).getString("QuestionId"));
                    } else if (results.getJSONObject(i).has("QuesionId")) {
                        this.searchTask.currentItem.put("QuestionId", results.getJSONObject(i).getString("QuesionId"));
                    }
                    // Answer fields are added only for a non-empty AnswerBody; answerUserName and
                    // answerImage are then required, and proUser is the string true or false,
                    // false when isPro is absent.
                    if (results.getJSONObject(i).has("AnswerBody") && !results.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                        this.searchTask.currentItem.put("userName", results.getJSONObject(i).getString("answerUserName"));
                        this.searchTask.currentItem.put("AnswerBody", results.getJSONObject(i).getString("AnswerBody"));
                        this.searchTask.currentItem.put("answerImage", results.getJSONObject(i).getString("answerImage"));
                        this.searchTask.currentItem.put("proUser", results.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                    }
                    this.searchTask.currentItem.put("creationDate", results.getJSONObject(i).getString("creationDate"));
                    // Later pages for the current query append straight into the shared list.
                    // Page one collects only into pageItems.
                    if (appendToList) {
                        this.searchTask.fragment.mSearchQuestionArray.add(this.searchTask.currentItem);
                    }
                    pageItems.add(this.searchTask.currentItem);
                }
                Log.i("ForumSearch", "1. forumDataarray size = " + results.length() + " search size = " + this.searchTask.fragment.mSearchQuestionArray.size());
                // Exactly 10 results add a row holding only loadmore=true; with 9 results no
                // marker row is added.
                if (results.length() == 10) {
                    this.searchTask.currentItem = new HashMap<>();
                    this.searchTask.currentItem.put("loadmore", "true");
                    if (appendToList) {
                        this.searchTask.fragment.mSearchQuestionArray.add(this.searchTask.currentItem);
                    }
                    pageItems.add(this.searchTask.currentItem);
                }
                Log.i("ForumSearch", "2. forumDataarray size = " + results.length() + " search size = " + this.searchTask.fragment.mSearchQuestionArray.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list stays visible if either the shared list or this page has rows.
        if (this.searchTask.fragment.mSearchQuestionArray.size() > 0 || pageItems.size() > 0) {
            this.searchTask.fragment.searchListView.setVisibility(View.VISIBLE);
        } else {
            this.searchTask.fragment.searchListView.setVisibility(View.GONE);
        }
        // The submit-question button and its shadow are shown whatever the result.
        this.searchTask.fragment.fragmentView.findViewById(R.id.submitQuestionButtonContainer).setVisibility(View.VISIBLE);
        this.searchTask.fragment.fragmentView.findViewById(R.id.submitQuestionButtonContainerShadow).setVisibility(View.VISIBLE);
        Log.i("ForumSearch", "searchText = " + this.searchTask.searchText + " typed text = " + this.searchTask.fragment.searchBox.getText().toString());
        // A reply for a query that no longer matches the box (ignoring case) is not applied, so a
        // stale reply cannot overwrite a newer one. For later pages, the append above happened
        // only for a current query.
        if (this.searchTask.searchText.equalsIgnoreCase(this.searchTask.fragment.searchBox.getText().toString())) {
            // For a first page, pageItems replaces the shared list, so a new query never mixes
            // with rows from an older one.
            if ("0".equalsIgnoreCase(this.searchTask.offset)) {
                this.searchTask.fragment.mSearchQuestionArray = pageItems;
            }
            Log.i("ForumSearch", CommonHelpers.newStringBuilder("3. forumDataarray size = ").append(pageItems.size()).append(" search size = ").append(this.searchTask.fragment.mSearchQuestionArray.size()).toString());
            // An existing adapter is refreshed in place; otherwise a new adapter is created and
            // also serves as the item click listener.
            if (this.searchTask.fragment.searchListView.getAdapter() != null) {
                ((ForumQuestionListFragment.SearchArticleListAdapter) this.searchTask.fragment.searchListView.getAdapter()).refreshList(this.searchTask.fragment.mSearchQuestionArray);
            } else {
                ForumQuestionListFragment fragment = this.searchTask.fragment;
                ForumQuestionListFragment.SearchArticleListAdapter searchArticleListAdapter = fragment.new SearchArticleListAdapter(fragment.mSearchQuestionArray);
                this.searchTask.fragment.searchListView.setAdapter(searchArticleListAdapter);
                this.searchTask.fragment.searchListView.setOnItemClickListener(searchArticleListAdapter);
            }
        }
        this.searchTask.fragment.hideLoadingDiv();
    }
}
