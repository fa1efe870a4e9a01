/*
 * Fetches the next page of the user's questions or answers off the main thread and inserts the new
 * rows into the fragment's list. It then posts a ReloadListRunnable to the UI thread, which
 * recounts and redraws the list and hides the loading overlay. A page with fewer than ten items
 * means no more remain, so the load-more row's "show" flag is cleared.
 */
package com.SyleNex.Forum;

import android.app.Activity;

import com.SyleNex.common.CAUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class LoadMoreRunnable implements Runnable {
    public final LoadMoreClickListener listener;

    public LoadMoreRunnable(LoadMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The offset is the number of post rows of that type already shown, so 10 visible
        // questions request offset "10". Any type other than "myquestion" is sent to the server as
        // "answeredbyme".
        String res = MyQuestion.fetchQuestionsFor(listener.adapter.outerQuestion(), listener.sortBy, "myquestion".equalsIgnoreCase(listener.type) ?
                String.valueOf(listener.adapter.outerQuestion().visibleQuestionCount) : String.valueOf(listener.adapter.outerQuestion().visibleAnswerCount),
                "myquestion".equalsIgnoreCase(listener.type) ? listener.type : "answeredbyme");
        CommonHelpers.logDebugTwoStrings("res = ", res, "LoadmoreRes");
        if (res != null) {
            try {
                JSONObject jsonResponse = new JSONObject(res);
                if("myquestion".equalsIgnoreCase(listener.type) && jsonResponse.has("myQuestions")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("myQuestions");
                    // Ten matches the page limit sent by requestQuestions, so 7 results set "show"
                    // to "false" and hide the load-more text on the next bind. The flag is written
                    // before the new rows are inserted, while listener.position still points at
                    // the load-more row.
                    if(jsonArray.length() < 10) {
                        listener.adapter.getItem(listener.position).put("show", "false");
                    }
                    listener.adapter.outerQuestion().addMyQuestions(jsonArray , listener.sortBy);
                }

                if("myanswer".equalsIgnoreCase(listener.type) && jsonResponse.has("answeredByMe")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("answeredByMe");
                    if(jsonArray.length() < 10) {
                        listener.adapter.getItem(listener.position).put("show", "false");
                    }
                    listener.adapter.outerQuestion().addMyAnswers(jsonArray, listener.sortBy);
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
        Activity activity = listener.adapter.outerQuestion().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ReloadListRunnable(this));
        }
    }
}
