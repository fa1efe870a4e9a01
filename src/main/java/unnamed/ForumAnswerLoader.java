/*
 * Loads one forum question with its answers and updates the details screen. It first posts a
 * loading state to the UI thread, then fetches the detail string inside run itself and parses it.
 * The success array is stored on the details object as both cachedAnswers and cachedVotes, and a
 * map of report flags is built with keys of Q or A plus the id. A final UI-thread step sets report
 * and delete visibility, puts the question into the first list entry and calls loadAnswers. An
 * invalid response string ends the run with a toast; parse failures end it with a debug-only stack
 * trace.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.SyleNex.Forum.ForumQuestionDetails;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumAnswerLoader implements Runnable {
    public final ForumQuestionDetails details;
    public final String questionId;

    public ForumAnswerLoader(ForumQuestionDetails details, String questionId) {
        this.details = details;
        this.questionId = questionId;
    }

    @Override
    public void run() {
        // Loading views are changed through runOnUiThread because run itself performs the fetch
        // and may not be on the UI thread.
        this.details.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ForumAnswerLoader.this.details.noNetworkLayout.setVisibility(View.GONE);
                ForumAnswerLoader.this.details.loadingLayout.setVisibility(View.VISIBLE);
                ForumAnswerLoader.this.details.showLoadingDiv();
            }
        });
        try {
            System.out.println("jdoe answer questionId:" + this.questionId);
            // The returned string is checked with CAUtility.isValidString; if that check fails,
            // the run stops after the toast and the loading views are reset.
            final String res = ForumQuestionDetails.fetchQuestionDetail(this.details, this.questionId);
            if (!CAUtility.isValidString(res)) {
                ForumAnswerLoader.this.details.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CAUtility.showToast("Unable to connect to Acme-Lingo server.");
                        ForumAnswerLoader.this.details.loadingLayout.setVisibility(View.INVISIBLE);
                        ForumAnswerLoader.this.details.hideLoadingDiv();
                    }
                });
                return;
            }
            System.out.println("jdoe answer res:" + res);
            // A malformed body throws JSONException here, which skips everything below and lands
            // in the outer catch.
            final JSONObject response = new JSONObject(res);
            ForumAnswerLoader.this.details.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // response comes from the constructor above, so reaching this point means
                    // parsing succeeded and the loading view is hidden.
                    if (response != null) {
                        ForumAnswerLoader.this.details.loadingLayout.setVisibility(View.INVISIBLE);
                        ForumAnswerLoader.this.details.hideLoadingDiv();
                    }
                }
            });
            // The array is read as the question object at index 0 and an object holding an Answer
            // array at index 1; both fields refer to the same array instance.
            this.details.cachedAnswers = response.getJSONArray("success");
            this.details.cachedVotes = this.details.cachedAnswers;
            try {
                // reportCounts is replaced on every run, so flags from an earlier load do not
                // carry over.
                this.details.reportCounts = new HashMap<>();
                JSONObject questionInfo = this.details.cachedAnswers.getJSONObject(0).getJSONObject("Question");
                HashMap<String, Integer> reportMap = new HashMap<>();
                // optInt gives 0 when a flag field is missing, so an absent flag reads as 0.
                reportMap.put("abusive", Integer.valueOf(questionInfo.optInt("isReportAbuse")));
                reportMap.put("promotional", Integer.valueOf(questionInfo.optInt("isReportPromotional")));
                reportMap.put("spam", Integer.valueOf(questionInfo.optInt("isReportSpam")));
                // The Q and A prefixes keep question and answer ids apart in one map; for example
                // quesId 12 is stored under Q12 and ansId 12 under A12.
                this.details.reportCounts.put("Q" + questionInfo.optString("quesId"), reportMap);
                // Index 0 was just read, so the array is non-empty here; if index 1 is absent,
                // getJSONObject throws and the catch below keeps only the question's entry.
                if (this.details.cachedAnswers.length() > 0) {
                    JSONArray answerInfo = this.details.cachedAnswers.getJSONObject(1).getJSONArray("Answer");
                    for (int i = 0; i < answerInfo.length(); i++) {
                        JSONObject answerObj = answerInfo.getJSONObject(i);
                        HashMap<String, Integer> reportMap2 = new HashMap<>();
                        reportMap2.put("abusive", Integer.valueOf(answerObj.optInt("isReportAbuse")));
                        reportMap2.put("promotional", Integer.valueOf(answerObj.optInt("isReportPromotional")));
                        reportMap2.put("spam", Integer.valueOf(answerObj.optInt("isReportSpam")));
                        this.details.reportCounts.put("A" + answerObj.optString("ansId"), reportMap2);
                    }
                }
            } catch (Exception e) {
                // Failures while building report flags are swallowed so the UI update below still
                // runs.
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            Log.i("ReportMap", "reportmap = " + this.details.reportCounts);
            try {
                ForumAnswerLoader.this.details.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The question is read again on the UI thread; a missing Question
                            // object or email throws JSONException, which skips the visibility and
                            // entry updates but still reaches loadAnswers.
                            JSONObject questionInfoObj = ForumAnswerLoader.this.details.cachedAnswers.getJSONObject(0).getJSONObject("Question");
                            System.out.println("jdoe questionInfoObj:" + questionInfoObj.toString());
                            // The question's email is compared, ignoring case, with userHelloCode:
                            // for any other user's question the report controls show and delete
                            // hides, while for the user's own question the report layout hides and
                            // delete shows.
                            if (!questionInfoObj.getString("email").equalsIgnoreCase(ForumAnswerLoader.this.details.userHelloCode)) {
                                ForumAnswerLoader.this.details.reportButton.setVisibility(View.VISIBLE);
                                ForumAnswerLoader.this.details.reportButtonLayout.setVisibility(View.VISIBLE);
                                ForumAnswerLoader.this.details.deleteLayout.setVisibility(View.GONE);
                            } else {
                                System.out.println("jdoe else:" + ForumAnswerLoader.this.details.cachedAnswers.length());
                                // For the user's own question the report button hides when the
                                // array has more than one element, for example length 2, and shows
                                // when it has only the question.
                                if (ForumAnswerLoader.this.details.cachedAnswers.length() > 1) {
                                    ForumAnswerLoader.this.details.reportButton.setVisibility(View.GONE);
                                } else {
                                    ForumAnswerLoader.this.details.reportButton.setVisibility(View.VISIBLE);
                                }
                                ForumAnswerLoader.this.details.reportButtonLayout.setVisibility(View.GONE);
                                ForumAnswerLoader.this.details.deleteLayout.setVisibility(View.VISIBLE);
                            }
                            // entries is created on demand so the question item below always has a
                            // list to go into.
                            if (ForumAnswerLoader.this.details.entries == null) {
                                ForumAnswerLoader.this.details.entries = new ArrayList<>();
                            }
                            try {
                                HashMap<String, String> item = new HashMap<>();
                                ForumAnswerLoader.this.details.TITLE = questionInfoObj.optString("quesBody");
                                item.put("questionId", questionInfoObj.optString("quesId"));
                                item.put("quesBody", ForumAnswerLoader.this.details.TITLE);
                                item.put("questionCreationDate", questionInfoObj.optString("questionCreationDate"));
                                item.put("userName", questionInfoObj.optString("userName"));
                                // This replaces the first entry, or adds it when entries is empty.
                                if (ForumAnswerLoader.this.details.entries.isEmpty()) {
                                    ForumAnswerLoader.this.details.entries.add(item);
                                } else {
                                    ForumAnswerLoader.this.details.entries.set(0, item);
                                }
                                // The item keeps the full question body, while TITLE is stripped
                                // to letters, digits and spaces before updateAppIndex, for example
                                // "What's up?" becomes "Whats up".
                                if (CAUtility.isValidString(ForumAnswerLoader.this.details.TITLE)) {
                                    ForumAnswerLoader.this.details.TITLE = ForumAnswerLoader.this.details.TITLE.replaceAll("[^a-zA-Z0-9 ]", "");
                                }
                                ForumAnswerLoader.this.details.updateAppIndex();
                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        // loadAnswers gets cachedVotes, the same array as cachedAnswers, and runs
                        // even when the question block above failed with JSONException.
                        ForumAnswerLoader.this.details.loadAnswers(ForumAnswerLoader.this.details.cachedVotes);
                    }
                });
            } catch (Exception e2) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e2);
                }
            }
        } catch (JSONException e3) {
            // Both outer handlers only print in debug mode; no toast is shown and the loading view
            // set at the start is left as it is.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e3);
            }
        } catch (Exception e4) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e4);
            }
        }
    }
}
