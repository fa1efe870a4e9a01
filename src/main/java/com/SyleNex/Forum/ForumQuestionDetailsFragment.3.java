package com.SyleNex.Forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ForumBookmarkTask;
import unnamed.CommonHelpers;

/**
 * Shows one forum question with its answers and nested replies. Answer rows live in answerItems
 * and nested replies in nestedCommentList. Server calls run on worker threads and post their
 * results back to the UI thread.
 */
public class ForumQuestionDetailsFragment extends Fragment {
    public View rootView;
    public String questionId;
    /**
     * Parent answer id sent to the server when posting a nested reply.
     */
    public String answerId2;
    /**
     * Used to find the parent row in answerItems, matched case-insensitively, when reply counts
     * change.
     */
    public String answerId;
    public JSONArray mAnswerArray;
    public ListView articleList;
    public ListView answerList;
    public EditText commentBox;
    public LinearLayout answerLayout;
    public String TITLE = "";
    public LinearLayout commentsLayout;
    public RelativeLayout shareLayout;
    public LinearLayout whatsappButton, downVoteLayout, actionLayout, relatedLayout;
    public ScrollView scrollView;
    public RelativeLayout backIconLayout, contentLayout;
    public LinearLayout deleteLayout;
    /**
     * Set once a view action has been started, so that onStop ends it only once.
     */
    public boolean isIndexed;
    public boolean isQuestionOnly = false;
    public LinearLayout bottomLayout2;
    public RelativeLayout bottomLayout3;
    public Activity activity;
    public boolean isCommentVisible;
    public Uri BASE_URL;
    public String APP_URI;
    public String userHelloCode;
    public ArrayList<HashMap<String, String>> answerItems = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> nestedCommentList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onResume() {
        super.onResume();
        whatsappButton.setEnabled(true);
        whatsappButton.setAlpha(1.0f);
        downVoteLayout.setEnabled(true);
        downVoteLayout.setAlpha(1.0f);
        commentsLayout.setEnabled(true);
        commentsLayout.setAlpha(1.0f);
        actionLayout.setEnabled(true);
        actionLayout.setAlpha(1.0f);
        relatedLayout.setEnabled(true);
        relatedLayout.setAlpha(1.0f);
        deleteLayout.setEnabled(true);
        deleteLayout.setAlpha(1.0f);
        // Each resume starts a new bookmark thread.
        Thread bookmarkTask = new Thread(new ForumBookmarkTask(ForumQuestionDetailsFragment.this));
        bookmarkTask.start();
        // The view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is checked, so one press is handled once. Back is consumed only
                // to close the share layout. Otherwise false lets the activity handle it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (ForumQuestionDetailsFragment.this.shareLayout.getVisibility() == View.VISIBLE){
                        hideShareLayout(ForumQuestionDetailsFragment.this);
                        return true;
                    }

                }
                return false;
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (mAnswerArray != null) {
            // A Bundle cannot hold a JSONArray, so it is stored as its JSON text. It is skipped
            // when null.
            savedInstanceState.putString("mAnswerArray", mAnswerArray.toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        indexArticle();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the indexing view only if one was started and the id and title are known. The flag
        // is cleared first so a repeated onStop does nothing.
        if(questionId == null || !CAUtility.isValidString(TITLE) || !isIndexed) {
            return;
        }
        isIndexed = false;
        if (!CAUtility.isValidString(APP_URI)) {
            // Built lazily as the base URI with the question id path, then "/" and the title.
            APP_URI = CommonHelpers.buildUriWithPath(BASE_URL.buildUpon(), questionId);
            APP_URI = APP_URI + "/" + TITLE;
        }
        Task<Void> task = FirebaseUserActions.getInstance().end(Actions.newView(TITLE, APP_URI));
        // The activity-scoped overloads drop these listeners when the activity stops.
        task.addOnSuccessListener(activity,
                new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("App Indexing API: Successfully ended view action on "),
                                ForumQuestionDetailsFragment.this.TITLE, "ForumQuestionDetails");
                    }
                });
        task.addOnFailureListener(activity,
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("ForumQuestionDetails",
                                CommonHelpers.createStringBuilder("App Indexing API: Failed to end view action on ")
                                        .append(ForumQuestionDetailsFragment.this.TITLE).append(". ").append(e.getMessage()).toString());

                    }
                });
    }


    /**
     * Gives the ListView the full height of all its rows so it can sit inside a ScrollView. There
     * are count - 1 dividers, so three 100px rows with a 2px divider give 304px. With no rows the
     * result is minus one divider height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural size.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divider = listView.getDividerHeight();
        int totalF = totalHeight + ((listAdapter.getCount() - 1) * (divider));

        params.height = totalF;
        listView.setLayoutParams(params);
    }


    public void showLoadingDiv() {
        rootView.findViewById(R.id.indicatorView).setVisibility(View.VISIBLE);
        // Posted so refreshing starts after the layout pass. Calling it earlier may not show the
        // spinner.
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshInLoading);
        // Posted so the refresh animation starts once the layout is ready
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);

                                    }
                                }
        );
    }


    public void submitNestedAnswer() {
        boolean validData = true;

        final String replyText = CommonHelpers.getTrimmedEditText(commentBox);
        Pattern ipPattern = Pattern.compile("^((https?|ftp|http?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher ipMatcher = ipPattern.matcher(replyText);
        // A reply is still allowed if it contains the exempt site name in any letter case.
        if (ipMatcher.find() && !replyText.toLowerCase().contains("learnly.example")) {
            Toast.makeText(activity, "Not allowed", Toast.LENGTH_SHORT).show();
            validData = false;
        }

        if (validData == false) {
            return;
        }
        CommonHelpers.logDebugTwoStrings("The question is ", replyText, "AddQuestion");

        // When offline no request is made. Only the styled network-error toast is shown.
        if (CAUtility.isConnectedToInternet(activity)) {
            showLoadingDiv();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        commentBox.clearFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
                    } catch (Throwable e) {
                    }
                    try {
                        submitNestedAnswerToCA(replyText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            Toast failureToast = Toast.makeText(activity, R.string.network_error_1, Toast.LENGTH_LONG);
            Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(activity, failureToast.getView(), typeface);
            }
            failureToast.show();
        }
    }


    /**
     * Runs on a background thread because the server call blocks. Every view change is posted with
     * runOnUiThread. The user id is sent as both helloCode and email. Malformed JSON throws to the
     * caller.
     */
    public void submitNestedAnswerToCA(String replyText) throws Exception {
        ArrayList<CAServerParameter> postParameters = new ArrayList<>();
        postParameters.add(new CAServerParameter("replyText", replyText));
        postParameters.add(new CAServerParameter("questionId", questionId));
        postParameters.add(new CAServerParameter("answerId", answerId2));
        postParameters.add(new CAServerParameter("language", Defaults.getInstance(activity.getBaseContext()).fromLanguage));
        postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        postParameters.add(new CAServerParameter("kidsapp", "true"));
        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        final String response = CAServerInterface.callHelloEnglishActionSync(activity, "submitAnswerReply", postParameters);

        // An empty or invalid response hides the loader and reports a connection failure.
        if (!CAUtility.isValidString(response)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CAUtility.showToast("Unable to connect to Learnly server.");
                    ForumQuestionDetailsFragment.this.hideLoadingDiv();
                }
            });
            return;
        }
        final JSONObject responseJSON;
        responseJSON = new JSONObject(response);
        if (responseJSON.optBoolean("status")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        commentBox.setText("");
                        ForumQuestionDetailsFragment.this.hideLoadingDiv();
                        try {
                            ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
                            // The first entry of nestedCommentList is always carried over as the
                            // head of the list. The list must not be empty here, or get(0) throws
                            // and the outer catch skips the success toast.
                            listData.add(nestedCommentList.get(0));
                            HashMap<String, String> questionInfo = new HashMap<String, String>();
                            String firstName = Preferences.get(activity, "USER_FIRSTNAME", "");
                            String lastName = Preferences.get(activity, "USER_LASTNAME", "");
                            questionInfo.put("ansId", responseJSON.getJSONObject("lastReply").getString("replyId"));
                            // A new reply starts with zero votes and a fixed age text. The real
                            // values come from the server on the next load.
                            questionInfo.put("answerCreationDate", "0 min ago");
                            // Uses the server-supplied name when present, otherwise the locally
                            // stored first name.
                            questionInfo.put("userName", (responseJSON.getJSONObject("lastReply").has("name")) ? responseJSON.getJSONObject("lastReply").getString("name") : firstName);
                            questionInfo.put("occupation", "{\"occupation\":{}}");
                            questionInfo.put("isDownvote", "0");
                            questionInfo.put("isUpvote", "0");
                            questionInfo.put("ansUpVotesCount", "0");
                            questionInfo.put("ansDownVotesCount", "0");
                            questionInfo.put("netVotes", "0");
                            questionInfo.put("helloCode", userHelloCode);
                            if (responseJSON.getJSONObject("lastReply").has("image")) {
                                questionInfo.put("image", responseJSON.getJSONObject("lastReply").getString("image"));
                            } else {
                                questionInfo.put("image", "");
                            }
                            questionInfo.put("ansBody", responseJSON.getJSONObject("lastReply").getString("body"));


                            // Rebuild order is head, then existing replies minus any "noAnswer"
                            // placeholder rows, then the new reply. For example, [head, noAnswer]
                            // becomes [head, new reply].
                            for (int i = 1; i < nestedCommentList.size(); i++) {
                                if (!nestedCommentList.get(i).containsKey("noAnswer")) {
                                    listData.add(nestedCommentList.get(i));
                                }

                            }

                            listData.add(questionInfo);
                            nestedCommentList = listData;
                            NestedCommentsListAdapter listAdapter = (NestedCommentsListAdapter) ForumQuestionDetailsFragment.this.answerList.getAdapter();
                            listAdapter.notifyDataSetChanged();
                            // Scrolls to the last row, which is the reply just added.
                            ForumQuestionDetailsFragment.this.answerList.smoothScrollToPosition(ForumQuestionDetailsFragment.this.answerList.getAdapter().getCount() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Only the first matching answer is updated.
                            for (int i = 0; i < answerItems.size(); i++) {
                                if (answerItems.get(i).get("ansId") != null &&
                                        answerItems.get(i).get("ansId").equalsIgnoreCase(answerId)) {
                                    // replyCount must parse as an int. If it doesn't, the catch
                                    // below also skips refreshing the answer list.
                                    int count = Integer.parseInt(answerItems.get(i).get("replyCount")) + 1;
                                    answerItems.get(i).put("replyCount", "" + count);
                                    break;
                                }
                            }
                            ArticleListAdapter articleListAdapterItem = (ArticleListAdapter) articleList.getAdapter();
                            articleListAdapterItem.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CAAnalyticsUtility.sendEvent("Forum", "ForumPostedNestedAnswer", "");
                        FirebaseAnalytics.getInstance(activity).logEvent("ForumNestedPostedAnswer", null);


                        Toast successToast = Toast.makeText(activity, "Reply posted", Toast.LENGTH_LONG);
                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (typeface != null) {
                            CAUtility.setFontToAllTextView(activity, successToast.getView(), typeface);
                        }
                        successToast.show();
                    } catch (Exception e) {
                    }
                }
            });


        } else {
            // On failure, the loader is hidden only when the server sends a non-empty error
            // message.
            if (CAUtility.isValidString(responseJSON.optString("error"))) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDiv();
                        CAUtility.showToast(responseJSON.optString("error"));
                    }
                });
            }
        }
    }


    /**
     * Static entry point that forwards the answer array to populateAnswers2.
     */
    public static void updateAnswers(ForumQuestionDetailsFragment fragment, JSONArray jsonArray) {
        fragment.populateAnswers2(jsonArray);
    }


    /**
     * Called with the item type and id. Success needs a "success" field equal to "true" in any
     * case. A missing field throws JSONException and shows the connection toast.
     */
    public final void deletePost(final String type, final String id) {
        Log.i("DeletePost", "type = " + type + " id = " + id);
        if (CAUtility.isConnectedToInternet(activity)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
                    postParameters.add(new CAServerParameter("id", id));
                    postParameters.add(new CAServerParameter("type", type));
                    postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
                    postParameters.add(new CAServerParameter("kidsapp", "true"));
                    postParameters.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
                    try {
                        final String response = CAServerInterface.callHelloEnglishActionSync(activity, "deleteQuestionAndAnswers", postParameters);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The response may arrive after the fragment is detached.
                                // getString and the list adapters need an attached fragment.
                                if(!isAdded()) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                        // Deleting the question ends the screen and returns its id
                                        // with RESULT_OK.
                                        if (isQuestionOnly) {
                                            showStyledToast(ForumQuestionDetailsFragment.this, "Question deleted");
                                            Intent intentBack = new Intent();
                                            intentBack.putExtra("qId", questionId);
                                            activity.setResult(Activity.RESULT_OK, intentBack);
                                            activity.finish();
                                            activity.overridePendingTransition(0, R.anim.bottom_out);
                                        } else {
                                            // isCommentVisible decides whether the id refers to a
                                            // top-level answer or a nested comment.
                                            if (!isCommentVisible) {
                                                // Removes only the first entry whose id matches.
                                                for (int i = 0; i < answerItems.size(); i++) {
                                                    if (answerItems.get(i).get("ansId") != null &&
                                                            answerItems.get(i).get("ansId").equalsIgnoreCase(id)) {
                                                        answerItems.remove(i);
                                                        break;
                                                    }
                                                }
                                                showStyledToast(ForumQuestionDetailsFragment.this, "Answer deleted");
                                                ArticleListAdapter articleListAdapterItem = (ArticleListAdapter) articleList.getAdapter();
                                                articleListAdapterItem.notifyDataSetChanged();
                                            } else {
                                                for (int i = 0; i < nestedCommentList.size(); i++) {
                                                    if (nestedCommentList.get(i).get("ansId") != null && nestedCommentList.get(i).get("ansId").equalsIgnoreCase(id)) {
                                                        nestedCommentList.remove(i);
                                                        break;
                                                    }
                                                }
                                                showStyledToast(ForumQuestionDetailsFragment.this, "Comment deleted");
                                                NestedCommentsListAdapter nestedCommentsListAdapter = (NestedCommentsListAdapter) answerList.getAdapter();
                                                nestedCommentsListAdapter.notifyDataSetChanged();

                                                /* Updating Nested Comment Count */
                                                try {
                                                    for (int i = 0; i < answerItems.size(); i++) {
                                                        if (answerItems.get(i).get("ansId") != null &&
                                                                answerItems.get(i).get("ansId").equalsIgnoreCase(answerId)) {
                                                            // Mirrors the increment done when a reply is posted.
                                                            int count = Integer.parseInt(answerItems.get(i).get("replyCount")) - 1;
                                                            answerItems.get(i).put("replyCount", "" + count);
                                                            break;
                                                        }
                                                    }
                                                    ArticleListAdapter articleListAdapterItem = (ArticleListAdapter) articleList.getAdapter();
                                                    articleListAdapterItem.notifyDataSetChanged();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    } else {
                                        showStyledToast(ForumQuestionDetailsFragment.this, getString(R.string.network_error_1));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showStyledToast(ForumQuestionDetailsFragment.this, "Unable to connect to Learnly server.");
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        } else {
            // runOnUiThread runs at once when already on the UI thread, so this works from any
            // caller thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()) {
                        return;
                    }
                    String errorMessage = getString(R.string.network_error_1);
                    Toast failureToast = Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(failureToast, activity);
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(activity, failureToast.getView(), typeface);
                    }
                    failureToast.show();
                }
            });

        }

    }

}
