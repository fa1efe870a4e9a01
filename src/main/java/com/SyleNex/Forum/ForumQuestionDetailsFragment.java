package com.SyleNex.Forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ReportAnswerTask;
import unnamed.NetworkErrorToastTask;
import unnamed.CommonHelpers;
import unnamed.ForumQuestionReporter;
import unnamed.OfflineAnswersNotice;

public class ForumQuestionDetailsFragment extends Fragment {
    public static final String TAG = "ForumQuestionDetails";
    public static final String SAVE_PATH = "/Forum/";
    public Activity activity;
    public String TITLE = "";
    public String questionId;
    public String questionBody;
    public String questionDate;
    public String answerId;
    public boolean isQuestionShare = false;
    public LinearLayout userLayout;
    public LinearLayout optionsLayout;

    public RelativeLayout mainLayout;
    public LinearLayout contentLayout;
    public ImageView headerImage;
    public RelativeLayout headerLayout;
    public RelativeLayout answerLayout;
    public RelativeLayout footerLayout;
    public LinearLayout questionContainer;
    public LinearLayout answerContainer;
    public LinearLayout votesLayout;
    public LinearLayout upvoteLayout;
    public LinearLayout downvoteLayout;
    public LinearLayout shareButtonLayout;
    public LinearLayout reportLayout;
    public TextView questionText;
    public TextView dateText;
    public TextView answerCountText;
    public ListView answerListView;
    public View rootView;
    public String answerBody;
    public JSONArray relatedArray;
    public ArrayList<HashMap<String, String>> answerList = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> relatedList = new ArrayList<HashMap<String, String>>();
    public RelativeLayout commentLayout;
    public ImageView commentImage;
    public EditText commentInput;
    public ListView commentListView;
    public TextView commentCountText;
    public RelativeLayout progressLayout;
    public JSONArray mAnswerArray;
    public JSONArray mAnswerArrayTemp;

    public JSONObject questionJson = new JSONObject();
    public boolean isIndexed = false;
    public String APP_URI;
    public Uri BASE_URL;

    public ForumQuestionDetailsFragment() {
        new DatabaseInterface(getActivity());
    }

    /**
     * Index this article for app indexing.
     */
    public final void indexArticle() {
        // Indexing needs both an id and a usable title, because both go into the indexed URL.
        if (questionId == null || !CAUtility.isValidString(TITLE)) {
            return;
        }

        // Check for this article is already added to the app index or not.
        if (isIndexed) {
            return;
        }

        try {
            // Skip initialization when the fragment is detached, since getActivity() would have no
            // context to give.
            if (!isAdded()) {
                return;
            }

            FirebaseApp.initializeApp(getActivity());
        } catch (Exception e) {

            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // The flag is set even if initializeApp threw, so each fragment instance makes at most one
        // indexing attempt.
        isIndexed = true;

        // BASE_URL must be set before this runs. APP_URI is the built question URI followed by "/"
        // and TITLE, so a TITLE of "how-to-say-hi" gives ".../how-to-say-hi".
        APP_URI = CommonHelpers.buildUriWithPath(
                BASE_URL.buildUpon(), questionId);
        APP_URI = APP_URI + "/" + TITLE;
        Log.d(TAG, "App Indexing API: articleId " + questionId);

        // Create a article
        Indexable articleToIndex = new Indexable.Builder()
                .setName(TITLE.replaceAll("-", " "))
                .setUrl(APP_URI)
                .build();
        Log.d(TAG, "App Indexing API: articleToIndex " + articleToIndex);

        // Add the article to the index.
        Task<Void> indexTask = FirebaseAppIndex.getInstance().update(articleToIndex);
        // Listeners tied to the activity are dropped when it stops, so these log calls never run
        // against a stopped activity.
        indexTask.addOnSuccessListener(activity, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "App Indexing API: Successfully added " + TITLE
                        + " to index");
            }
        });
        indexTask.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "App Indexing API: Failed to add " + TITLE
                        + " to index. " + e.getMessage());
            }
        });
        Task<Void> viewActionTask =
                FirebaseUserActions.getInstance().start(Actions.newView(TITLE, APP_URI));
        viewActionTask.addOnSuccessListener(activity, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "App Indexing API: Successfully started view action on " + TITLE);
            }
        });
        viewActionTask.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "App Indexing API: Failed to start view action on " + TITLE
                        + ". " + e.getMessage());
            }
        });
    }

    public LinearLayout answerButtonLayout;

    public LinearLayout followLayout;

    public LinearLayout bookmarkLayout;

    public LinearLayout commentsContainer;
    public RelativeLayout emptyLayout;
    public LinearLayout relatedLayout;
    public TextView titleText;
    public TextView subtitleText;
    public RelativeLayout bottomLayout;
    public Button actionButton;
    public boolean isLoading;
    public HashMap<String, HashMap<String, Integer>> voteCounts;

    public HashMap<String, HashMap<String, Integer>> commentVoteCounts;

    public String shareText;

    public float touchX = 0;

    public float touchY = 0;

    public RelativeLayout shareLayout;
    public String helloCode = "";
    public int currentPage = 0;
    public ScrollView scrollView;
    public String emailId;
    public String displayName;
    public JSONObject responseObject;

    /**
     * Views are dimmed to 0.7 while pressed or dragged and restored on up or cancel. Returning
     * false leaves the event unconsumed, so click handling still runs.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setAlpha((float) 0.7);
            } else {
                v.setAlpha((float) 1);
            }

            return false;
        }
    };

    public boolean isFetching = false;

    public boolean hasMore = false;

    public boolean isCommentOpen = false;

    public HashMap<Integer, Boolean> expandedMap = new HashMap<Integer, Boolean>();



    /**
     * Closes the comment layout if it is open; returns whether it was open.
     */
    public boolean closeCommentLayout() {
        // isClosingComment keeps repeated calls during the exit animation from starting it again;
        // those calls return false because the flag is already set.
        if (commentLayout.getVisibility() == View.VISIBLE && !isClosingComment) {
            isClosingComment = true;
            Animation exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.challenge_popup_out);
            exitAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    commentLayout.clearAnimation();
                    commentLayout.setVisibility(View.GONE);
                    isClosingComment = false;
                    isCommentOpen = false;
                }
            });
            commentLayout.startAnimation(exitAnimation);
            // The layout stays visible while the exit animation runs and is hidden only in
            // onAnimationEnd, so the animation has something to play on.
            commentLayout.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.VISIBLE);
            // Returning true tells the caller the close was handled, even though the layout
            // disappears only when the animation ends.
            return true;
        }
        return false;
    }

    public final void logShare(String medium) {
        // The label only names the answer for answer shares, e.g.
        // "question=5&answer=9&medium=sms", or "question=5&medium=sms" for a question share.
        String event = isQuestionShare ? "ForumQuestionShared" : "ForumAnswerShared";
        CAAnalyticsUtility.sendEvent("Forum", event, "question=" + questionId + (isQuestionShare ? "" : ("&answer=" + answerId)) + "&medium=" + medium);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(CAApplication.getApplication());
        Bundle params = new Bundle();
        params.putString("question", questionId);
        // The Firebase event mirrors the analytics label, with no "answer" parameter for question
        // shares.
        if (!isQuestionShare) {
            params.putString("answer", answerId);
        }
        params.putString("medium", medium);
        firebaseAnalytics.logEvent(event, params);
    }

    public void hideLoadingDiv() {
        // rootView must already be inflated with an indicatorView, or this lookup returns null.
        View loadingView = rootView.findViewById(R.id.indicatorView);
        loadingView.setVisibility(View.GONE);
    }


    public void loadRelatedQuestions() {
        // The network load runs on its own thread. The offline toast is posted to the UI thread,
        // because toasts must be shown there.
        if (CAUtility.isConnectedToInternet(getActivity())) {
            new Thread(new RelatedQuestionsLoader(this)).start();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String toastMessage = getString(R.string.network_error_1);
                    Toast toast = Toast.makeText(getActivity(), toastMessage,
                            Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, getActivity());
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
                    if (typeface != null)
                        CAUtility.setFontToAllTextView(getActivity(), toast.getView(), typeface);
                    toast.show();
                }
            });
        }
    }

    public static String getAnswerAt(ForumQuestionDetailsFragment fragment, int count) {
        return fragment.formatCount(count);
    }

    public static void reportQuestion(ForumQuestionDetailsFragment fragment, String reason) {
        // Reports are sent off the UI thread when online. When offline, only a notice is posted to
        // the UI thread and nothing is sent.
        if (CAUtility.isConnectedToInternet(fragment.activity)) {
            new Thread(new ForumQuestionReporter(fragment, reason)).start();
        } else {
            fragment.activity.runOnUiThread(new OfflineAnswersNotice(fragment));
        }
    }

    public static void reportAnswer(ForumQuestionDetailsFragment fragment, String reason) {
        if (CAUtility.isConnectedToInternet(fragment.activity)) {
            new Thread(new ReportAnswerTask(fragment, reason)).start();
        } else {
            fragment.activity.runOnUiThread(new NetworkErrorToastTask(fragment));
        }
    }

    /**
     * Capitalizes the first letter of every space-separated word.
     */
    public static String toTitleCase(String input) {
        // Null input gives an empty string rather than an exception.
        if (input == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean nextTitleCase = true;
        for (char c : input.toCharArray()) {
            // isSpaceChar matches Unicode space separators but not tabs or newlines, so a word
            // after a tab keeps its case.
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                // Only the first letter of each word changes, so "hello wORLD" becomes "Hello
                // WORLD".
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public boolean isClosingComment = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 with RESULT_OK carries a new answer in the "result" extra.
        // answerList must already hold its first entry, or get(0) throws
        // IndexOutOfBoundsException, which this catch does not handle.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            try {
                // The rebuilt list keeps the existing first entry, puts the new answer right after
                // it, then appends the rest.
                ArrayList<HashMap<String, String>> tempAnswers = new ArrayList<HashMap<String, String>>();
                tempAnswers.add(answerList.get(0));
                String answer = data.getExtras().getString("result");
                JSONObject jsonobject = new JSONObject(answer);
                JSONArray array = jsonobject.getJSONArray("Answer");
                HashMap<String, String> hMap = new HashMap<String, String>();
                hMap.put("ansId", array.getJSONObject(0).getString("ansId"));
                hMap.put("ansDownVotesCount", array.getJSONObject(0).getString("ansDownVotesCount"));
                hMap.put("ansUpVotesCount", array.getJSONObject(0).getString("ansUpVotesCount"));
                hMap.put("answerCreationDate", array.getJSONObject(0).getString("answerCreationDate"));
                hMap.put("userName", array.getJSONObject(0).getString("userName"));
                // A new answer starts with an empty occupation object and no up or down vote from
                // this user.
                String occupation = "{\"occupation\":{}}";
                hMap.put("occupation", occupation);
                hMap.put("isDownvote", "0");
                hMap.put("isUpvote", "0");
                hMap.put("netVotes", questionJson.getString("netVotes"));
                hMap.put("helloCode", helloCode);
                hMap.put("image", array.getJSONObject(0).getString("image"));
                hMap.put("ansBody", array.getJSONObject(0).getString("ansBody"));
                tempAnswers.add(hMap);
                // The "noAnswer" placeholder is dropped, so it never shows beside a real answer.
                for (int i = 1; i < answerList.size(); i++) {
                    if (answerList.get(i).containsKey("noAnswer")) {
                        // skip the no-answer placeholder entry
                    } else
                        tempAnswers.add(answerList.get(i));
                }
                answerList = tempAnswers;
                ((ArticleListAdapter) answerListView.getAdapter()).notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
