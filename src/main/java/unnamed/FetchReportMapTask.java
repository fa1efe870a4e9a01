/*
 * Loads one answer's details from the server, builds a per-answer map of report flags and hands
 * the replies to the fragment for display. The fetch and parsing run on the thread that executes
 * this task, while each view change is posted to the UI thread and returns early if the fragment
 * is no longer added. The loading indicator is shown first and hidden once a response or failure
 * is known; then answerReportMap is rebuilt before updateAnswers is posted. JSON and other errors
 * are caught and printed only in debug mode.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.SyleNex.common.CAUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchReportMapTask implements Runnable {
    public final ForumQuestionDetailsFragment fragment;
    public final String answerId;

    public FetchReportMapTask(ForumQuestionDetailsFragment fragment, String answerId) {
        this.fragment = fragment;
        this.answerId = answerId;
    }

    @Override
    public void run() {
        JSONArray replies = null;
        try {

            // Swaps the full-screen loading layout for the inline indicator before the fetch
            // starts.
            fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!fragment.isAdded()) {
                        return;
                    }
                    fragment.loadingLayout.setVisibility(View.GONE);
                    fragment.indicatorView.setVisibility(View.VISIBLE);
                    fragment.showLoadingDiv();
                }
            });

            String reportString = fragment.fetchAnswerDetail(answerId);
            // A string that CAUtility rejects is treated as a failed connection: a toast is shown,
            // the indicator is hidden and the task stops without touching the map.
            if (!CAUtility.isValidString(reportString)) {
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!fragment.isAdded()) {
                            return;
                        }
                        CAUtility.showToast("Unable to connect to Hello-English server.");
                        fragment.indicatorView.setVisibility(View.INVISIBLE);
                        fragment.hideLoadingDiv();
                    }
                });
                return;
            }

            final JSONObject response = new JSONObject(reportString);
            fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!fragment.isAdded()) {
                        return;
                    }
                    if (response != null) {
                        fragment.indicatorView.setVisibility(View.INVISIBLE);
                        fragment.hideLoadingDiv();
                    }
                }
            });
            // A response with no "success" object throws JSONException here, so the outer catch
            // ends the task and nothing is posted to updateAnswers.
            if (response.getJSONObject("success").has("Replies")) {
                replies = response.getJSONObject("success").getJSONArray("Replies");
            }
            // If "Replies" was absent, replies is still null; the inner catch then leaves
            // answerReportMap empty, and updateAnswers is posted with null.
            try {
                // The map is replaced rather than merged, so report flags from an earlier fetch
                // are discarded.
                fragment.answerReportMap = new HashMap<String, HashMap<String, Integer>>();
                HashMap<String, Integer> optionMap = new HashMap<String, Integer>();
                if (replies.length() > 0) {
                    for (int i = 0; i < replies.length(); i++) {
                        JSONObject optionJSON = replies.getJSONObject(i);
                        optionMap = new HashMap<String, Integer>();
                        // optInt gives 0 for a missing flag; for example
                        // {"ansId":"42","isReportSpam":1} becomes "A42" mapped to abusive 0,
                        // promotional 0, spam 1.
                        optionMap.put("abusive", optionJSON.optInt("isReportAbuse"));
                        optionMap.put("promotional", optionJSON.optInt("isReportPromotional"));
                        optionMap.put("spam", optionJSON.optInt("isReportSpam"));
                        // This local shadows the answerId field, which was only used to choose
                        // what to fetch.
                        String answerId = optionJSON.optString("ansId");
                        fragment.answerReportMap.put("A" + answerId, optionMap);
                    }
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            Log.i("ReportMap", "reportAnswerMap = " + fragment.answerReportMap);
            // Copied into a final local so the posted runnable can capture it.
            final JSONArray finalReplies = replies;
            fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!fragment.isAdded()) {
                        return;
                    }
                    ForumQuestionDetailsFragment.updateAnswers(fragment, finalReplies);
                }
            });
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }
}
