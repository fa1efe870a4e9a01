/*
 * Loads one page of forum questions. It first makes sure a cached list exists in preferences and
 * draws that cache; then, when online, it fetches from the server and hands the reply to a
 * UI-thread handler. Every UI change goes through runOnUiThread, so run() can do the blocking
 * fetch off the UI thread. Each handler reads offset, filter and sort order back through this
 * loader.
 */
package com.SyleNex.Forum;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListFragmentLoader implements Runnable {
    public final ForumQuestionListFragment fragment;
    public final String sortBy;
    public final String filter;
    public final String offset;

    public QuestionListFragmentLoader(ForumQuestionListFragment forumQuestionListFragment, String offset, String filter, String sortBy) {
        this.fragment = forumQuestionListFragment;
        this.offset = offset;
        this.filter = filter;
        this.sortBy = sortBy;
    }

    @Override
    public void run() {
        try {
            String cachedList;
            String category = "";
            // Seeds the cache with empty myQuestions, success and answeredByMe arrays when nothing
            // valid is stored; that seed has three keys, so the later length check finds 3 and the
            // lighter refresh path is taken.
            if (!CAUtility.isValidString(Preferences.get(this.fragment.activity, "FORUM_QUESTIONS_LIST", ""))) {
                JSONObject emptyLists = new JSONObject();
                emptyLists.put("myQuestions", new JSONArray());
                emptyLists.put("success", new JSONArray());
                emptyLists.put("answeredByMe", new JSONArray());
                Preferences.put(this.fragment.activity, "FORUM_QUESTIONS_LIST", emptyLists.toString());
            }
            cachedList = Preferences.get(this.fragment.activity, "FORUM_QUESTIONS_LIST", "");
            // The cache is drawn before the connection check, so an offline user still sees the
            // last stored list.
            this.fragment.activity.runOnUiThread(new QuestionListFragmentShowLocalQuestions(this, cachedList));
            if (CAUtility.isConnectedToInternet(this.fragment.activity)) {
                // stays 1 unless a non-empty cached list exists
                int showFullLoading = 1;
                // A cached "{}" or unparseable text leaves showFullLoading at 1 and shows the full loading view.
                // A parse error here is logged, not fatal.
                if (CAUtility.isValidString(cachedList)) {
                    try {
                        if (new JSONObject(cachedList).length() > 0) {
                            showFullLoading = 0;
                        }
                    } catch (JSONException e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
                if (showFullLoading != 0) {
                    this.fragment.activity.runOnUiThread(new QuestionListFragmentShowLoading(this));
                } else {
                    this.fragment.activity.runOnUiThread(new QuestionListFragmentHideLoading(this));
                }
                // Maps filter to category: all gives the empty category unless the fragment is
                // content-only, then all; myanswer, ignoring case, becomes answeredByMe; anything
                // else passes through. A null filter throws here and lands in the last catch.
                if (this.filter.equalsIgnoreCase("all")) {
                    if (this.fragment.isContentOnly) {
                        category = this.filter;
                    }
                } else if (this.filter.equalsIgnoreCase("myanswer")) {
                    category = "answeredByMe";
                } else {
                    category = this.filter;
                }
                System.out.println("devonn 7");
                String fetchQuestionPage = this.fragment.fetchQuestions(this.sortBy, this.offset, category);
                System.out.println("devonn 8");
                // Both branches return, so the network-error handler below is reached only when
                // offline.
                if (!CAUtility.isValidString(fetchQuestionPage)) {
                    this.fragment.activity.runOnUiThread(new QuestionListFragmentServerErrorHandler(this));
                    return;
                } else {
                    this.fragment.activity.runOnUiThread(new QuestionListFragmentServerResultHandler(this, fetchQuestionPage));
                    return;
                }
            }
            this.fragment.activity.runOnUiThread(new QuestionListFragmentNetworkErrorHandler(this));
        } catch (JSONException e2) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e2);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
