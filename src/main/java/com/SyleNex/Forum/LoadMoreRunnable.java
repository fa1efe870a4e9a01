package com.SyleNex.Forum;

import android.app.Activity;

import com.SyleNex.common.CAUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Fetches the next page of the user's questions or answers on a worker thread and inserts the
 * rows.
 */
public class LoadMoreRunnable implements Runnable {
    public final LoadMoreClickListener l;

    public LoadMoreRunnable(LoadMoreClickListener l) {
        this.l = l;
    }

    @Override
    public void run() {
        // The offset is the number of post rows of that type already shown. Answers are requested
        // with the server type "answeredbyme".
        String res = MyQuestion.fetchQuestionsFor(l.adapter.outerQuestion(), l.sortBy, "myquestion".equalsIgnoreCase(l.type) ?
                String.valueOf(l.adapter.outerQuestion().visibleQuestionCount) : String.valueOf(l.adapter.outerQuestion().visibleAnswerCount),
                "myquestion".equalsIgnoreCase(l.type) ? l.type : "answeredbyme");
        CommonHelpers.logDebugTwoStrings("res = ", res, "LoadmoreRes");
        if (res != null) {
            try {
                JSONObject jsonResponse = new JSONObject(res);
                if("myquestion".equalsIgnoreCase(l.type) && jsonResponse.has("myQuestions")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("myQuestions");
                    // Fewer than 10 results, the page size sent by requestQuestions, means no
                    // further pages, so the load-more text is hidden.
                    if(jsonArray.length() < 10) {
                        l.adapter.getItem(l.position).put("show", "false");
                    }
                    l.adapter.outerQuestion().addMyQuestions(jsonArray , l.sortBy);
                }

                if("myanswer".equalsIgnoreCase(l.type) && jsonResponse.has("answeredByMe")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("answeredByMe");
                    if(jsonArray.length() < 10) {
                        l.adapter.getItem(l.position).put("show", "false");
                    }
                    l.adapter.outerQuestion().addMyAnswers(jsonArray, l.sortBy);
                }

            }
            catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }

        // Posted even when the request fails, so the loading overlay is hidden again; not once
        // the fragment has left its activity.
        Activity activity = l.adapter.outerQuestion().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ReloadListRunnable(this));
        }
    }
}
