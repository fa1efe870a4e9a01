package com.SyleNex.Forum;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.ForumQuestionNetworkErrorToast;
import unnamed.ReportAnswerTask3;

/**
 * Screen for one forum question, its answers and optional related questions. The list rows live in
 * answerItems: row 0 is the question, then one row per answer (or a single "noAnswer" row), then
 * an optional "relatedQuestion" row.
 */
public class ForumQuestionDetailsFragment extends Fragment {
    public RelativeLayout loadingLayout;
    public HashMap<String, HashMap<String, Integer>> questionReportMap;
    public Activity activity;
    public ScrollView scrollView;
    public RelativeLayout backIconLayout;
    public String questionBody;
    public LinearLayout bottomLayout2;
    public ImageView answerOptionButton;
    public JSONObject activityJson;
    public RelativeLayout contentLayout;
    public JSONArray relatedArray;
    public LinearLayout answerLayout;
    public LinearLayout commentLayout;
    public JSONArray mAnswerArray;
    public JSONArray mAnswerArrayTemp;
    public ListView articleList;
    public String answerId;
    public RelativeLayout indicatorView;
    public String TITLE = "";
    public ArrayList<HashMap<String, String>> answerItems = new ArrayList<HashMap<String, String>>();
    public String userHelloCode;
    public int selectedPosition;
    public boolean isExploreEnabled;
    public boolean isDisliked;

    /**
     * Blocking server call that returns the raw response string. The same user id is sent as both
     * helloCode and email. Exceptions propagate to the caller.
     */
    public final String fetchQuestionDetail(String questionId) throws Exception {
        ArrayList<CAServerParameter> requestParams = new ArrayList<CAServerParameter>();
        requestParams.add(new CAServerParameter("quesId", questionId));
        requestParams.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        requestParams.add(new CAServerParameter("kidsapp", "true"));
        requestParams.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        requestParams.add(new CAServerParameter("language", Defaults.getInstance(activity).fromLanguage));

        // searchVisit is sent only when the question was reached through explore or after a
        // dislike.
        if(isExploreEnabled || isDisliked){
            CommonHelpers.addServerParameter("searchVisit", "true", requestParams);
        }

        return CAServerInterface.callHelloEnglishActionSync(activity, "getQuestionDetail", requestParams);
    }

    /**
     * Fetches and shows the question. Network work runs on a new thread, and every view change is
     * posted back with runOnUiThread.
     */
    public final void refreshQuestionDetail(final String questionId){
        if(CAUtility.isConnectedToInternet(activity)){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // A non-null mAnswerArray means a response is already cached. The fetch is
                        // skipped and the cached data is rebuilt into the list.
                        if(mAnswerArray != null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    indicatorView.setVisibility(View.INVISIBLE);
                                    hideLoadingDiv();
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Posted callbacks can run after the fragment is detached,
                                    // when view and resource access would fail, so each one bails
                                    // out first.
                                    if (!ForumQuestionDetailsFragment.this.isAdded())
                                        return;

                                    loadingLayout.setVisibility(View.GONE);
                                    indicatorView.setVisibility(View.VISIBLE);
                                    showLoadingDiv();
                                }
                            });


                            String response = fetchQuestionDetail(questionId);
                            if(CAUtility.isValidString(response)){
                                final JSONObject object = new JSONObject(response);

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!ForumQuestionDetailsFragment.this.isAdded())
                                            return;

                                        if(object != null){
                                            indicatorView.setVisibility(View.INVISIBLE);
                                            hideLoadingDiv();
                                        }
                                    }
                                });
                                // Response layout: success[0] holds {"Question": {...}}, and
                                // success[1], when present, holds {"Answer": [...]}. A length
                                // above 1 means there are answers.
                                mAnswerArray = object.getJSONArray("success");
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!ForumQuestionDetailsFragment.this.isAdded())
                                            return;

                                        CAUtility.showToast("Unable to connect to ExampleApp server.");
                                        indicatorView.setVisibility(View.INVISIBLE);
                                        hideLoadingDiv();
                                    }
                                });
                                // mAnswerArray stays null here, so the next refresh fetches again.
                                return;
                            }
                        }

                        // The comment prompt is only for a question with no answers yet.
                        if(mAnswerArray.length() > 1)
                            commentLayout.setVisibility(View.GONE);

                        mAnswerArrayTemp = mAnswerArray;

                        // Add report map of question and answer
                        try {
                            // Rebuilt on every refresh. Keys are prefixed with "Q" or "A" so a
                            // question id and an answer id with the same value cannot overwrite
                            // each other.
                            questionReportMap = new HashMap<String, HashMap<String, Integer>>();
                            JSONObject questionAnswerJSON;
                            JSONObject questionObject;
                            JSONArray answerArray;
                            // Question Report Map
                            questionAnswerJSON = mAnswerArray.getJSONObject(0);
                            questionObject = questionAnswerJSON.getJSONObject("Question");
                            HashMap<String, Integer> isReportedMap = new HashMap<String, Integer>();
                            isReportedMap.put("abusive", questionObject.optInt("isReportAbuse"));
                            isReportedMap.put("promotional", questionObject.optInt("isReportPromotional"));
                            isReportedMap.put("spam", questionObject.optInt("isReportSpam"));
                            questionReportMap.put("Q" + questionObject.optString("quesId"), isReportedMap);

                            // Answer Map
                            if (mAnswerArray.length() > 1) {
                                questionAnswerJSON = mAnswerArray.getJSONObject(1);
                                answerArray = questionAnswerJSON.getJSONArray("Answer");
                                for (int index = 0; index < answerArray.length(); index++) {
                                    JSONObject answerObject = answerArray.getJSONObject(index);
                                    isReportedMap = new HashMap<String, Integer>();
                                    isReportedMap.put("abusive", answerObject.optInt("isReportAbuse"));
                                    isReportedMap.put("promotional", answerObject.optInt("isReportPromotional"));
                                    isReportedMap.put("spam", answerObject.optInt("isReportSpam"));
                                    String ansId = answerObject.optString("ansId");
                                    if (ansId.equalsIgnoreCase(answerId)) {
                                        // Plus one because list row 0 is the question. For
                                        // example, a match at answer index 2 gives list row 3.
                                        selectedPosition = index + 1;
                                    }
                                    questionReportMap.put("A" + ansId, isReportedMap);
                                }
                            }

                            // The map holds 1 question entry plus one entry per distinct answer
                            // id. With 4 answers its size is 5, so selectedPosition 5 would be
                            // pulled back to 4.
                            if(selectedPosition >= questionReportMap.size()) {
                                selectedPosition = selectedPosition -1;
                            }
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("ReportMap", "reportmap = "+questionReportMap);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (!ForumQuestionDetailsFragment.this.isAdded())
                                    return;

                                try {
                                    JSONObject jsonDataArray = mAnswerArray.getJSONObject(0);
                                    JSONObject questionJSON = jsonDataArray.getJSONObject("Question");
                                    // The comment prompt is shown only to the asker, and only
                                    // while there are no answers.
                                    if(!questionJSON.getString("helloCode").equalsIgnoreCase(userHelloCode)) {
                                        commentLayout.setVisibility(View.GONE);
                                    } else {
                                        System.out.println("tester else:"+mAnswerArray.length());
                                        if(mAnswerArray.length() == 1)
                                        commentLayout.setVisibility(View.VISIBLE);
                                    }
                                    if(answerItems == null)
                                        answerItems = new ArrayList<HashMap<String, String>>();
                                    try {
                                        HashMap<String, String> itemsMap = new HashMap<String, String>();
                                        TITLE = questionJSON.optString("quesBody").trim();

                                        itemsMap.put("questionId", questionJSON.optString("quesId"));
                                        itemsMap.put("quesBody", TITLE);
                                        itemsMap.put("questionCreationDate", questionJSON.optString("questionCreationDate"));
                                        itemsMap.put("userName", questionJSON.optString("userName"));
                                        itemsMap.put("isClosed", String.valueOf(questionJSON.optInt("isClosed")));

                                        // When activityType is present, activityId and
                                        // nativeLanguage must also be present. Otherwise getString
                                        // throws, and the rest of this block, including the row 0
                                        // update and indexArticle, is skipped.
                                        if(questionJSON.has("activityType")) {
                                            itemsMap.put("activityType", questionJSON.getString("activityType"));
                                            itemsMap.put("activityId", questionJSON.getString("activityId"));
                                            itemsMap.put("nativeLanguage", questionJSON.getString("nativeLanguage"));
                                        }
                                        try {
                                            activityJson = questionJSON;
                                        } catch (Exception e) {
                                        }
                                        // Row 0 is always the question. It is replaced on refresh
                                        // rather than added again.
                                        if (answerItems.size() == 0)
                                            answerItems.add(itemsMap);
                                        else
                                            answerItems.set(0, itemsMap);

                                        // questionBody keeps the readable text. TITLE is turned
                                        // into a hyphenated slug below.
                                        questionBody = TITLE;
                                        if(CAUtility.isValidString(TITLE)) {
                                            TITLE = TITLE.replaceAll("[\n\r\n\t<>]", " ");
                                            // Apostrophes are removed before other punctuation so
                                            // that "What's" becomes "Whats" and not "What s".
                                            TITLE = TITLE.replaceAll("\'", "");
                                            TITLE = TITLE.replaceAll("\\p{P}", " ").trim();
                                            TITLE = TITLE.replaceAll("( )+", " ");
                                            // Hyphens are added after the punctuation pass,
                                            // because \p{P} would otherwise turn them back into
                                            // spaces. Example: "What's this? A test" becomes
                                            // "Whats-this-A-test".
                                            TITLE = TITLE.replaceAll(" ", "-");
                                            TITLE = CAUtility.stripNonValidXMLCharacters(TITLE);
                                        }
                                        indexArticle();
                                    } catch (Exception e) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(e);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs even if the question block above failed, so answers still
                                // appear.
                                populateAnswers(mAnswerArrayTemp);
                            }
                        });
                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn){
                            CAUtility.printStackTrace(e);
                        }
                    } catch (Exception e) {
                        if(CAUtility.isDebugModeOn){
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            });
            thread.start();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ForumQuestionDetailsFragment.this.isAdded())
                        return;

                    // Offline: the toast uses the special-language typeface when one is set, and
                    // loadingLayout stays visible.
                    String noNetworkWarningMessage = getString(com.helloenglish.kids.R.string.network_error_1);
                    Toast toast = Toast.makeText(activity, noNetworkWarningMessage, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, activity);
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                    }
                    toast.show();

                    indicatorView.setVisibility(View.INVISIBLE);
                    hideLoadingDiv();
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Appends answer rows after row 0, then the related row, then refreshes the adapter.
     */
    public final void populateAnswers(JSONArray dataArray){
        try {
            JSONArray answerArray = new JSONArray();
            Log.d("GetView ImageTest", "dataArray is "+dataArray);

            /*Load answers if present*/
            if (dataArray.length() > 1) {
                // optJSONArray returns null when "Answer" is absent. The length call then throws,
                // and the outer catch ends the method before the adapter is notified.
                answerArray = dataArray.getJSONObject(1).optJSONArray("Answer");

                for (int j = 0; j < answerArray.length(); j++) {
                    HashMap<String, String> itemsMap = new HashMap<String, String>();

                    // Every field except occupation is required. If one is missing, the method
                    // stops at that answer, and rows already added stay in the list.
                    itemsMap.put("ansId", answerArray.getJSONObject(j).getString("ansId"));
                    itemsMap.put("ansDownVotesCount", answerArray.getJSONObject(j).getString("ansDownVotesCount"));
                    itemsMap.put("ansUpVotesCount", answerArray.getJSONObject(j).getString("ansUpVotesCount"));
                    itemsMap.put("answerCreationDate", answerArray.getJSONObject(j).getString("answerCreationDate"));
                    // Occupation is optional, and a missing or non-object value is ignored.
                    try {
                        itemsMap.put("occupation", answerArray.getJSONObject(j).getJSONObject("occupation").toString());
                    } catch (Exception e){}
                    itemsMap.put("userName", answerArray.getJSONObject(j).getString("userName"));
                    itemsMap.put("helloCode", answerArray.getJSONObject(j).getString("helloCode"));
                    itemsMap.put("image", answerArray.getJSONObject(j).getString("image"));
                    itemsMap.put("isDownvote", String.valueOf(answerArray.getJSONObject(j).getInt("isDownvote")));
                    itemsMap.put("isUpvote", String.valueOf(answerArray.getJSONObject(j).getInt("isUpvote")));
                    itemsMap.put("netVotes", String.valueOf(answerArray.getJSONObject(j).getInt("netVotes")));
                    itemsMap.put("ansBody", answerArray.getJSONObject(j).getString("ansBody"));
                    itemsMap.put("replyCount", answerArray.getJSONObject(j).getString("numberOfReplies"));
                    answerItems.add(itemsMap);
                }
                ((RelativeLayout)articleList.getParent()).setBackgroundColor(ContextCompat.getColor(getActivity(), com.helloenglish.kids.R.color.grey_d));
            } else {
                HashMap<String, String> itemsMap = new HashMap<String, String>();
                itemsMap.put("noAnswer", "true");
                answerItems.add(itemsMap);
                ((RelativeLayout) articleList.getParent()).setBackgroundColor(ContextCompat.getColor(getActivity(), com.helloenglish.kids.R.color.white));
            }

            // Related questions are stored as one row holding the serialized array, and that row
            // always comes last.
            if (relatedArray != null) {
                HashMap<String, String> itemsMap = new HashMap<String, String>();
                itemsMap.put("relatedQuestion", relatedArray.toString());
                answerItems.add(itemsMap);
            }
            ((ArticleListAdapter)articleList.getAdapter()).notifyDataSetChanged();
            // Scrolls only when opened for a specific answer. The last row uses setSelection, and
            // other rows are placed 150 px below the top of the list.
            if(CAUtility.isValidString(answerId)) {
                if(selectedPosition == answerItems.size() -1) {
                    articleList.setSelection(selectedPosition);
                } else {
                    articleList.setSelectionFromTop(selectedPosition, 150);
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Static entry point. Connectivity is checked before a worker thread is started, so the
     * offline path never touches the network.
     */
    public static void startQuestionLoad(ForumQuestionDetailsFragment fragment, String questionId){
        if(CAUtility.isConnectedToInternet(fragment.activity)){
            new Thread(new ReportAnswerTask3(fragment,questionId)).start();
        } else {
            fragment.activity.runOnUiThread(new ForumQuestionNetworkErrorToast(fragment));
        }
    }

    /**
     * Blocking vote call for an answer reply. It returns the raw server response, and exceptions
     * propagate to the caller.
     */
    public final String doVoteAnswerReply(String replyId, String voteType) throws Exception{
        ArrayList<CAServerParameter> requestParams = new ArrayList<CAServerParameter>();
        requestParams.add(new CAServerParameter("replyId", replyId));
        requestParams.add(new CAServerParameter("voteType", voteType));
        requestParams.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        requestParams.add(new CAServerParameter("kidsapp", "true"));
        requestParams.add(new CAServerParameter("email", UserEarning.getUserId(activity)));

        String answerResponseString = CAServerInterface.callHelloEnglishActionSync(activity, "doVoteAnswerReplies", requestParams);

        return answerResponseString;
    }

}
