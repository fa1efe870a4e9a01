/*
 * Shows one forum question with its answers, a reply panel for a chosen answer, and popups to
 * report, delete, bookmark, copy a link or share. onCreateView seeds answerItems row 0 from the
 * "listJSONObject" argument. refreshQuestionDetail (or FetchQuestionRunnable when no settings came
 * in) then fetches on a worker thread, builds the report maps and passes the answers to
 * populateAnswers for ArticleListAdapter. openReplyPanel seeds nestedCommentList with an answer,
 * and populateAnswers2 appends its replies. isQuestionOnly, isCommentVisible, answerId and
 * answerId2 pick what report, delete and share act on. Server results return through
 * activity.runOnUiThread, and onStart and onStop bracket an app-indexing view.
 */
package com.SyleNex.Forum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.bookmark.BookmarkActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.TextViewClickMovement;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.CommonHelpers;
import unnamed.FetchQuestionRunnable;
import unnamed.FetchReportMapTask;
import unnamed.ForumAnswerButtonListener;
import unnamed.ForumBookmarkTask;
import unnamed.ForumDetailsClickListener;
import unnamed.ForumFragmentErrorRunnable;
import unnamed.ForumQuestionDetailsClickListener;
import unnamed.ForumQuestionMenuListener;
import unnamed.ForumQuestionNetworkErrorToast;
import unnamed.ForumQuestionReporter;
import unnamed.ForumQuestionShareClickListener;
import unnamed.ForumShareClickListener;
import unnamed.NetworkErrorToastTask;
import unnamed.OfflineAnswersNotice;
import unnamed.PopupMenuItemClickListener;
import unnamed.FragmentReportAnswerTask;
import unnamed.ReportReplyTask;
import unnamed.RetryClickListener;
import unnamed.ShareHideListener;
import unnamed.ShareToMessengerClickListener;
import unnamed.SmsShareClickListener;
import unnamed.TwitterShareClickListener;


/**
 * Almost all state is held in public fields, and the helper listeners and tasks are constructed
 * with this fragment as their argument. Several fields are second names for the same view or map,
 * assigned together in onCreateView, so a change made through one name is seen through the other.
 */
public class ForumQuestionDetailsFragment extends Fragment {
    /**
     * Log tag for the indexing messages; onStop logs under the same literal.
     */
    public static final String TAG = "ForumQuestionDetails";
    public static final String SAVE_PATH = "/Forum/";
    public Activity activity;
    /**
     * Starts as the raw question body and is then rewritten into a URL slug. Line breaks, tabs and
     * angle brackets become spaces, apostrophes are dropped, other punctuation becomes spaces,
     * runs of spaces collapse and the remaining spaces become hyphens, before invalid XML
     * characters are stripped. For example "What's up, friend?" becomes "Whats-up-friend". The
     * slug is appended to the share and index URIs.
     */
    public String TITLE = "";
    /**
     * Server id of the question, taken from the "QuestionId" argument. It is used in requests, in
     * the question's report key ("Q" + id) and in the share and index URIs.
     */
    public String questionId;
    /**
     * Unslugged question text, kept for share messages because TITLE is turned into a slug.
     */
    public String questionBody;
    public String questionDate;
    /**
     * The answer the user is acting on. It is seeded from the optional "answerId" argument to pick
     * the row to scroll to, then overwritten by share, comment and option taps. After a reply is
     * posted or deleted, the row in answerItems with this id has its replyCount adjusted.
     */
    public String answerId;
    /**
     * Picks the analytics event name in logShare and decides whether an answer id is attached to
     * it.
     */
    public boolean isQuestionShare = false;
    public LinearLayout userLayout;
    public LinearLayout optionsLayout;

    public RelativeLayout mainLayout;
    public RelativeLayout contentLayout;
    public ImageView headerImage;
    public RelativeLayout headerLayout;
    public LinearLayout answerLayout;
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
    public ArrayList<HashMap<String, String>> answerDataList = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> relatedList = new ArrayList<HashMap<String, String>>();
    public LinearLayout commentLayout;
    public ImageView commentImage;
    public EditText commentInput;
    public ListView commentListView;
    public TextView commentCountText;
    public RelativeLayout progressLayout;
    /**
     * Server "success" array for the question: element 0 holds a "Question" object and element 1,
     * when present, holds an "Answer" array. It survives recreation through onSaveInstanceState,
     * and a non-null value makes refreshQuestionDetail reuse it instead of fetching again.
     */
    public JSONArray mAnswerArray;
    /**
     * Same array as mAnswerArray, read by the UI-thread step of refreshQuestionDetail when it
     * calls populateAnswers.
     */
    public JSONArray mAnswerArrayTemp;

    public JSONObject questionJson = new JSONObject();
    /**
     * True from the first full pass of indexArticle until onStop ends the view action. Because of
     * this, the calls from onStart and after each fetch index at most once per start.
     */
    public boolean isIndexed = false;
    /**
     * Question URI built lazily from the base URI plus questionId and "/" + TITLE. Indexing, copy
     * link, sharing and onStop each build it when it is still empty, then reuse it.
     */
    public String APP_URI;
    /**
     * Base for every question URI; set in onCreateView, before onStart can call indexArticle.
     */
    public Uri BASE_URL;

    public ForumQuestionDetailsFragment() {
        new DatabaseInterface(getActivity());
    }

    /**
     * Index this article for app indexing.
     */
    public final void indexArticle() {
        // Called from onStart and again after the question is fetched, so either call may be the
        // first to find an id and a usable slug. Until both exist it returns without doing
        // anything.
        if (questionId == null || !CAUtility.isValidString(TITLE)) {
            return;
        }

        // Check for this article is already added to the app index or not.
        if (isIndexed) {
            return;
        }

        // A detached fragment has no activity to initialise the indexing library with, so indexing
        // is skipped. An initialisation failure is printed only in debug mode, and indexing still
        // goes ahead.
        try {
            if (!isAdded()) {
                return;
            }

            FirebaseApp.initializeApp(getActivity());
        } catch (Exception e) {

            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // Set before either task reports back, so a failed update is not attempted again until
        // onStop clears the flag.
        isIndexed = true;

        APP_URI = CommonHelpers.buildUriWithPath(
                BASE_URL.buildUpon(), questionId);
        APP_URI = APP_URI + "/" + TITLE;
        // The index entry's name turns the slug's hyphens back into spaces, so "Whats-up-friend"
        // is indexed as "Whats up friend", while its URL keeps the slug.
        Log.d(TAG, "App Indexing API: articleId " + questionId);

        // Create a article
        Indexable articleToIndex = new Indexable.Builder()
                .setName(TITLE.replaceAll("-", " "))
                .setUrl(APP_URI)
                .build();
        Log.d(TAG, "App Indexing API: articleToIndex " + articleToIndex);

        // Add the article to the index.
        Task<Void> indexTask = FirebaseAppIndex.getInstance().update(articleToIndex);
        // Both listeners are registered with the activity, so the task library drops them when
        // that activity stops; they only log.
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
        // Starts a view action for TITLE and APP_URI. onStop ends it with Actions.newView built
        // from those two fields as they stand at that time.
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
     * Gives press feedback: the view dims to 0.7 alpha on down and move events and returns to full
     * alpha on up, cancel or any other action. Returning false leaves the event unconsumed, so the
     * view's click listener still fires.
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

    /**
     * Cleared when the reply panel's exit animation ends.
     */
    public boolean isCommentOpen = false;

    public HashMap<Integer, Boolean> expandedMap = new HashMap<Integer, Boolean>();



    /**
     * Closes the comment layout if it is open; returns whether it was open.
     */
    public boolean closeCommentLayout() {
        // Runs only when the reply panel is showing and no exit animation is already running;
        // isClosingComment stops a double tap from starting a second animation.
        if (commentPanel.getVisibility() == View.VISIBLE && !isClosingComment) {
            isClosingComment = true;
            Animation exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.challenge_popup_out);
            exitAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is hidden and isCommentVisible cleared only when the exit
                    // animation finishes. From then on, report and delete actions go back to the
                    // question and its answers.
                    commentPanel.clearAnimation();
                    commentPanel.setVisibility(View.GONE);
                    isClosingComment = false;
                    isCommentOpen = false;
                    isCommentVisible = false;
                }
            });
            commentPanel.startAnimation(exitAnimation);
            // The panel stays visible for the length of the exit animation; the listener above
            // hides it at the end.
            commentPanel.setVisibility(View.VISIBLE);
            // openReplyPanel hid the question's option button, and it comes back as soon as
            // closing starts.
            answerOptionButton.setVisibility(View.VISIBLE);
            // true tells the caller that the tap closed the panel; false means there was nothing
            // to close.
            return true;
        }
        return false;
    }

    /**
     * Sends the same share event to both analytics services. With isQuestionShare false,
     * questionId "42", answerId "7" and medium "WhatsApp", the event is "ForumAnswerShared" with
     * the label "question=42&answer=7&medium=WhatsApp" and a bundle carrying the same three
     * values.
     */
    public final void logShare(String medium) {
        String event = isQuestionShare ? "ForumQuestionShared" : "ForumAnswerShared";
        CAAnalyticsUtility.sendEvent("Forum", event, "question=" + questionId + (isQuestionShare ? "" : ("&answer=" + answerId)) + "&medium=" + medium);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(CAApplication.getApplication());
        Bundle params = new Bundle();
        params.putString("question", questionId);
        if (!isQuestionShare) {
            params.putString("answer", answerId);
        }
        params.putString("medium", medium);
        firebaseAnalytics.logEvent(event, params);
    }

    /**
     * Looks the loading overlay up by id each time (the same view as indicatorView) and hides it.
     * It does not stop the pull-to-refresh spinner that showLoadingDiv starts.
     */
    public void hideLoadingDiv() {
        View loadingView = rootView.findViewById(R.id.indicatorView);
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Loads related questions on a worker thread when online; offline it shows the styled
     * network-error toast instead. populateAnswers adds a related-questions row only if
     * relatedArray is already set when it runs.
     */
    public void loadRelatedQuestions() {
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

    /**
     * Static access to formatCount for the adapters' net-vote labels; see formatCount for worked
     * examples.
     */
    public static String getAnswerAt(ForumQuestionDetailsFragment fragment, int count) {
        return fragment.formatCount(count);
    }

    /**
     * Reports the question on a worker thread with a reason such as "reportSpam", "reportAbuse" or
     * "reportPromotion". Offline it posts OfflineAnswersNotice to the UI thread instead.
     */
    public static void reportQuestion(ForumQuestionDetailsFragment fragment, String reason) {
        if (CAUtility.isConnectedToInternet(fragment.activity)) {
            new Thread(new ForumQuestionReporter(fragment, reason)).start();
        } else {
            fragment.activity.runOnUiThread(new OfflineAnswersNotice(fragment));
        }
    }

    /**
     * The report options use this while the reply panel is open, so it reports the reply held in
     * answerId2. Top-level answers go through sendAnswerReport instead. Offline it posts
     * NetworkErrorToastTask.
     */
    public static void reportAnswer(ForumQuestionDetailsFragment fragment, String reason) {
        if (CAUtility.isConnectedToInternet(fragment.activity)) {
            new Thread(new ReportReplyTask(fragment, reason)).start();
        } else {
            fragment.activity.runOnUiThread(new NetworkErrorToastTask(fragment));
        }
    }

    /**
     * Capitalizes the first letter of every space-separated word.
     */
    public static String toTitleCase(String input) {
        // null gives an empty string rather than throwing, so callers can pass map values that may
        // be missing.
        if (input == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean nextTitleCase = true;
        // Only the letter after a space character changes, and no letter is lowercased: "john
        // SMITH" becomes "John SMITH". Character.isSpaceChar does not count tabs or newlines, so
        // "a\tb" becomes "A\tb".
        for (char c : input.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * True while the reply panel's exit animation runs; reset when it ends.
     */
    public boolean isClosingComment = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 with RESULT_OK carries a new answer in the "result" extra.
        // answerItems must already hold its first entry (the question row), or get(0) throws
        // IndexOutOfBoundsException, which this catch does not handle.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            try {
                // The list is rebuilt rather than edited, so the new answer lands at index 1,
                // straight under the question row and above older answers.
                ArrayList<HashMap<String, String>> tempAnswers = new ArrayList<HashMap<String, String>>();
                tempAnswers.add(answerItems.get(0));
                // The "result" extra is a JSON string whose "Answer" array holds the new answer as
                // its first element. A missing field throws JSONException and leaves the list
                // unchanged.
                String answer = data.getExtras().getString("result");
                JSONObject jsonobject = new JSONObject(answer);
                JSONArray array = jsonobject.getJSONArray("Answer");
                HashMap<String, String> hMap = new HashMap<String, String>();
                hMap.put("ansId", array.getJSONObject(0).getString("ansId"));
                hMap.put("ansDownVotesCount", array.getJSONObject(0).getString("ansDownVotesCount"));
                hMap.put("ansUpVotesCount", array.getJSONObject(0).getString("ansUpVotesCount"));
                hMap.put("answerCreationDate", array.getJSONObject(0).getString("answerCreationDate"));
                hMap.put("userName", array.getJSONObject(0).getString("userName"));
                // The new answer has no occupation data, so an empty occupation object is stored.
                // The adapter then finds neither company nor designation and leaves the
                // description hidden.
                String occupation = "{\"occupation\":{}}";
                hMap.put("occupation", occupation);
                hMap.put("isDownvote", "0");
                hMap.put("isUpvote", "0");
                hMap.put("netVotes", "0");
                // The new answer belongs to the current user, so its helloCode is the user's own.
                // Its vote buttons then refuse, and its option button shows the delete option and
                // menu item 4.
                hMap.put("helloCode", userHelloCode);
                hMap.put("image", array.getJSONObject(0).getString("image"));
                hMap.put("ansBody", array.getJSONObject(0).getString("ansBody"));
                tempAnswers.add(hMap);
                // Starts at 1 because the question row was copied first. The no-answer placeholder
                // is dropped now that an answer exists, while older answers and a
                // related-questions row keep their order.
                for (int i = 1; i < answerItems.size(); i++) {
                    if (answerItems.get(i).containsKey("noAnswer")) {
                        // skip the no-answer placeholder entry
                    } else
                        tempAnswers.add(answerItems.get(i));
                }
                // The adapter reads the answerItems field on every call, so swapping the reference
                // and notifying is enough.
                answerItems = tempAnswers;
                ((ArticleListAdapter) articleList.getAdapter()).notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public RelativeLayout addAnswerLayout;
    public TextView emptyView;
    public RelativeLayout loadingLayout;
    public Button submitButton;
    /**
     * Report state fetched with the question. The key "Q" + question id holds the question and "A"
     * + answer id holds each answer. Each value maps "spam", "abusive" and "promotional" to 0 or
     * 1. The report options read it to refuse a repeat of the same reason and update it after
     * sending.
     */
    public HashMap<String, HashMap<String, Integer>> questionReportMap;
    /**
     * Same shape as questionReportMap but keyed "A" + reply id; consulted only while the reply
     * panel is open.
     */
    public HashMap<String, HashMap<String, Integer>> answerReportMap;
    public ScrollView shareScroll;
    public LinearLayout whatsappButton;
    public LinearLayout downVoteLayout;
    public LinearLayout actionLayout;
    public LinearLayout commentsLayout;
    public LinearLayout deleteLayout;
    public RelativeLayout backIconLayout;
    public LinearLayout bottomLayout2;
    /**
     * The question's overflow button (view id reportQuestion); hidden while the reply panel is
     * open.
     */
    public ImageView answerOptionButton;
    public RelativeLayout bottomLayout3;
    public RelativeLayout answerInputLayout;
    public LinearLayout answerFormLayout;
    /**
     * Reply panel, shown by openReplyPanel and hidden by closeCommentLayout.
     */
    public RelativeLayout commentPanel;
    public LinearLayout bodyLayout;
    public ImageView avatarImage;
    public EditText commentBox;
    /**
     * List inside the reply panel; openReplyPanel gives it a new NestedCommentsListAdapter each
     * time it runs.
     */
    public ListView answerList;
    public LinearLayout copyLinkButton;
    public TextView commentLayoutTitle;
    public LinearLayout actionsLayout;
    public TextView abusiveOption;
    public TextView promotionalOption;
    public String bookmarkFolder;
    public String bookmarkNotes;
    public ListView articleList;
    /**
     * The id the report and delete options use while the reply panel is open. openReplyPanel sets
     * it to the parent answer's id, and a reply's option button replaces it with that reply's id.
     */
    public String answerId2;
    public RelativeLayout indicatorView;
    /**
     * Set true by the question's option button and false by the share and option buttons of
     * reply-panel rows. While it is true, report, delete and share target the question.
     */
    public boolean isQuestionOnly = false;
    /**
     * Rows of the main list, read by ArticleListAdapter. Row 0 is the question (key "quesBody"),
     * followed by answer rows (key "ansBody") or a single "noAnswer" placeholder, and optionally a
     * "relatedQuestion" row at the end.
     */
    public ArrayList<HashMap<String, String>> answerItems = new ArrayList<>();
    /**
     * Posting permissions from the "voteStatusObject" argument. Keys such as "answer",
     * "answer_comment", "report", "upvote" and "downvote" hold "false" to block the action, and a
     * matching message key supplies the text shown instead. They are read with getString, so a
     * missing key throws JSONException, which each caller catches before letting the action go
     * ahead.
     */
    public JSONObject forumSettings;
    /**
     * Screen height in dp: for example 1920 px at density 3.0 gives 640. It is multiplied by
     * density again when placing the option popup.
     */
    public float screenHeight;
    public float density;
    /**
     * Current user's code from preferences ("" if unset). It is compared, ignoring case, with each
     * row's helloCode to decide ownership for voting and deleting.
     */
    public String userHelloCode;
    public View.OnTouchListener alphaTouchListener;
    /**
     * From the "isExploreEnabled" argument. It adds a trailing explore row to the main list and
     * the searchVisit flag to the detail request.
     */
    public boolean isExploreEnabled;
    /**
     * Filled from the argument's "isOpenFromSearch" flag; like isExploreEnabled, it adds
     * searchVisit to the detail request.
     */
    public boolean isDisliked;
    /**
     * True from openReplyPanel until the reply panel finishes closing. While it is true and
     * isQuestionOnly is false, report and delete act on replies.
     */
    public boolean isCommentVisible;
    /**
     * Visibility of the six option-menu items, by index 0 to 5, read by showOptionsMenu.
     * onCreateView fills all six keys, and the option buttons rewrite them, with index 4 following
     * whether the row belongs to the user.
     */
    public HashMap<Integer, Boolean> answerSelection = new HashMap<Integer, Boolean>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated first so that a view can be returned even if the fragment is no longer
        // attached.
        rootView = inflater.inflate(R.layout.activity_forum_question_details, container, false);

        // A detached fragment gets the bare layout with nothing wired, since the code below needs
        // the activity.
        if (!isAdded()) {
            return rootView;
        }

        // activity is cached for the worker threads, which use it for context and for
        // runOnUiThread.
        activity = getActivity();
        userHelloCode = Preferences.get(activity, "USER_HELLO_CODE", "");

        // Fixed base for the question URIs built by indexing, copy link and sharing.
        BASE_URL = Uri.parse("https://forum.example/questions/");
        Typeface.create("sans-serif-thin", Typeface.NORMAL);

        //Extracting Screen dimensons for scaling
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeight = metrics.heightPixels / density;
        int screenWidth = metrics.widthPixels;

        //Mapping Layout Elements to variables
        backIconLayout = (RelativeLayout) rootView.findViewById(R.id.backIcon);
        // The back icon is hidden, though it still gets a click listener near the end of this
        // method.
        backIconLayout.setVisibility(View.GONE);
        // This view's id comes from a library's resource class rather than the app's own. The view
        // is the title shown once the list has scrolled past the header, and its text is passed to
        // bookmarking.
        emptyView = (TextView) rootView.findViewById(com.razorpay.R.id.title);
        // Field names below often differ from the view ids they hold. For example,
        // answerOptionButton is reportQuestion, dateText is the Spamming option and commentLayout
        // is the delete button, so go by the ids when changing the layout.
        bottomLayout2 = (LinearLayout) rootView.findViewById(R.id.headerGradient);
        answerOptionButton = (ImageView) rootView.findViewById(R.id.reportQuestion);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.questionReportOuter);
        bottomLayout3 = (RelativeLayout) rootView.findViewById(R.id.questionReportInner);
        answerInputLayout = (RelativeLayout) rootView.findViewById(R.id.questionReportOptions);
        answerFormLayout = (LinearLayout) rootView.findViewById(R.id.settingOptions);
        bodyLayout = (LinearLayout) rootView.findViewById(R.id.reportQuestionButton);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.deleteQuestionButton);
        copyLinkButton = (LinearLayout) rootView.findViewById(R.id.copyLinkButton);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.shareQuestionLinkButton);
        actionsLayout = (LinearLayout) rootView.findViewById(R.id.shareWithFriendButton);
        // bookmarkLayout and answerLayout are the same bookmark button.
        bookmarkLayout = answerLayout = (LinearLayout) rootView.findViewById(R.id.bookmarkButton);
        dateText = (TextView) rootView.findViewById(R.id.Spamming);
        abusiveOption = (TextView) rootView.findViewById(R.id.Abusive);
        promotionalOption = (TextView) rootView.findViewById(R.id.Promotional);
        // Main list of the question, its answers and extra rows; its adapter is set further down.
        articleList = (ListView) rootView.findViewById(R.id.choose_article_list);
        articleList.setVisibility(View.VISIBLE);
        indicatorView = (RelativeLayout) rootView.findViewById(R.id.indicatorView);
        TextView questionBodyText = (TextView) rootView.findViewById(R.id.questionText);
        addAnswerLayout = (RelativeLayout) rootView.findViewById(R.id.addAnswer);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.networkerror_layout);
        submitButton = (Button) rootView.findViewById(R.id.try_again);
        whatsappButton = (LinearLayout) rootView.findViewById(R.id.whatsapp);
        downVoteLayout = (LinearLayout) rootView.findViewById(R.id.messenger);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.sms);
        relatedLayout = (LinearLayout) rootView.findViewById(R.id.email);
        commentsLayout = (LinearLayout) rootView.findViewById(R.id.twitter);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.facebook);
        // The layout's pager is hidden on this screen.
        rootView.findViewById(R.id.pager).setVisibility(View.GONE);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.shareLayout);
        shareScroll = (ScrollView) rootView.findViewById(R.id.shareInnerLayout);
        // Parts of the reply panel: the panel itself, the submit icon, the reply box, the reply
        // list and the panel title.
        commentPanel = (RelativeLayout) rootView.findViewById(R.id.commentsLayout);
        avatarImage = (ImageView) rootView.findViewById(R.id.submitCommentIcon);
        commentBox = (EditText) rootView.findViewById(R.id.commentBox);
        answerList = (ListView) rootView.findViewById(R.id.more_comment_list);
        commentLayoutTitle = (TextView) rootView.findViewById(R.id.commentLayoutTitle);
        // From here on, second names are bound to views and values already found, so
        // ArticleListAdapter code written against the alias names touches the same objects.
        // optionVisibility is the same HashMap as answerSelection, so menu visibility set through
        // either name reaches showOptionsMenu.
        alphaTouchListener = touchListener;
        shareScrollView = shareScroll;
        answerBeingSharedLayout = answerFormLayout;
        deleteOption = commentLayout;
        optionVisibility = answerSelection;
        overflowMenuPopUp = bottomLayout3;
        // screenHeightDp is a copy taken now; it does not track later changes to screenHeight.
        screenHeightDp = screenHeight;
        commentOption = answerLayout;
        shareOption = copyLinkButton;
        deleteOptionForRadio = optionsLayout;
        deleteMenuPopUp = actionsLayout;
        overFlowOverlayLayout = answerInputLayout;
        // Submit icon of the reply panel. If "answer_comment" is "false", the settings message is
        // shown and nothing is sent. A missing key or message falls through to submitNestedAnswer.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    if (forumSettings.getString("answer_comment").equalsIgnoreCase("false")) {
                        try {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("answerCommentMessage"));
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitNestedAnswer();
            }
        });
        rootView.findViewById(R.id.commentsLayoutBackIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCommentLayout();
            }
        });
        // Tapping the dimmed area around the share sheet dismisses it.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideShare(ForumQuestionDetailsFragment.this);
            }
        });
        // Spam report, with a fixed target order. The question is reported when isQuestionOnly is
        // set, otherwise the reply in answerId2 while the reply panel is open, otherwise the
        // answer in answerId. A repeat of the same reason is refused with "Already reported",
        // while a different reason is sent again and replaces the cached flags.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (forumSettings.getString("report").equalsIgnoreCase("false")) {
                        try {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("reportMessage"));
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cache entry for the target. It stays null when the report maps are not loaded or
                // hold no entry for the target; the report is then still sent, but nothing is
                // recorded locally.
                HashMap<String, Integer> reportMap = null;
                if (isQuestionOnly) {
                    if (questionReportMap != null) {
                        reportMap = questionReportMap.get("Q" + questionId);
                        // Only the spam flag is checked here, so an item already reported as
                        // abusive can still be reported as spam.
                        if ((reportMap != null) && (reportMap.get("spam") == 1)) {
                            CAUtility.showToast("Already reported");
                            contentLayout.setVisibility(View.GONE);
                            return;
                        }
                    }
                    reportQuestion(ForumQuestionDetailsFragment.this, "reportSpam");
                    // After sending, exactly one reason is marked: spam becomes 1 and the other
                    // two become 0, matching what was just sent.
                    if (reportMap != null) {
                        reportMap.put("spam", 1);
                        reportMap.put("abusive", 0);
                        reportMap.put("promotional", 0);
                        questionReportMap.put("Q" + questionId, reportMap);
                    }
                } else {
                    if(isCommentVisible){
                        if (answerReportMap != null) {
                            reportMap = answerReportMap.get("A" + answerId2);
                            if ((reportMap != null) && (reportMap.get("spam") == 1)) {
                                CAUtility.showToast("Already reported");
                                contentLayout.setVisibility(View.GONE);
                                return;
                            }
                        }
                        reportAnswer(ForumQuestionDetailsFragment.this, "reportSpam");
                        if (reportMap != null) {
                            reportMap.put("spam", 1);
                            reportMap.put("abusive", 0);
                            reportMap.put("promotional", 0);
                            answerReportMap.put("A" + answerId2, reportMap);
                        }
                    } else {
                        if (questionReportMap != null) {
                            reportMap = questionReportMap.get("A" + answerId);
                            if ((reportMap != null) && (reportMap.get("spam") == 1)) {
                                CAUtility.showToast("Already reported");
                                contentLayout.setVisibility(View.GONE);
                                return;
                            }
                        }
                        // Top-level answers are reported with sendAnswerReport and cached under
                        // "A" + answerId in questionReportMap, next to the question's own entry.
                        sendAnswerReport(ForumQuestionDetailsFragment.this, "reportSpam");
                        if (reportMap != null) {
                            reportMap.put("spam", 1);
                            reportMap.put("abusive", 0);
                            reportMap.put("promotional", 0);
                            questionReportMap.put("A" + answerId, reportMap);
                        }
                    }
                }
                // The popup closes whichever branch ran. The toast is shown right after the send
                // is started, not after the server answers.
                CAUtility.showToast("Reported as spam");
                contentLayout.setVisibility(View.GONE);
            }
        });
        // Abuse report, with the same target order, repeat check and cache update as the spam
        // option, using "abusive" and "reportAbuse".
        abusiveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (forumSettings.getString("report").equalsIgnoreCase("false")) {
                        try {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("reportMessage"));
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, Integer> reportMap = null;
                if (isQuestionOnly) {
                    if (questionReportMap != null) {
                        reportMap = questionReportMap.get("Q" + questionId);
                        if ((reportMap != null) && (reportMap.get("abusive") == 1)) {
                            CAUtility.showToast("Already reported");
                            contentLayout.setVisibility(View.GONE);
                            return;
                        }
                    }
                    reportQuestion(ForumQuestionDetailsFragment.this, "reportAbuse");
                    if (reportMap != null) {
                        reportMap.put("spam", 0);
                        reportMap.put("abusive", 1);
                        reportMap.put("promotional", 0);
                        questionReportMap.put("Q" + questionId, reportMap);
                    }
                } else {
                    if(isCommentVisible){
                        if (answerReportMap != null) {
                            reportMap = answerReportMap.get("A" + answerId2);
                            if ((reportMap != null) && (reportMap.get("abusive") == 1)) {
                                CAUtility.showToast("Already reported");
                                contentLayout.setVisibility(View.GONE);
                                return;
                            }
                        }
                        reportAnswer(ForumQuestionDetailsFragment.this, "reportAbuse");
                        if (reportMap != null) {
                            reportMap.put("spam", 0);
                            reportMap.put("abusive", 1);
                            reportMap.put("promotional", 0);
                            answerReportMap.put("A" + answerId2, reportMap);
                        }
                    }else {
                        if (questionReportMap != null) {
                            reportMap = questionReportMap.get("A" + answerId);
                            if ((reportMap != null) && (reportMap.get("abusive") == 1)) {
                                CAUtility.showToast("Already reported");
                                contentLayout.setVisibility(View.GONE);

                                return;
                            }
                        }
                        sendAnswerReport(ForumQuestionDetailsFragment.this, "reportAbuse");
                        if (reportMap != null) {
                            reportMap.put("spam", 0);
                            reportMap.put("abusive", 1);
                            reportMap.put("promotional", 0);
                            questionReportMap.put("A" + answerId, reportMap);
                        }
                    }
                }
                CAUtility.showToast("Reported as abusive");
                contentLayout.setVisibility(View.GONE);
            }
        });
        // Promotional report, following the spam option with "promotional" and "reportPromotion".
        promotionalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (forumSettings.getString("report").equalsIgnoreCase("false")) {
                        try {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("reportMessage"));
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, Integer> reportMap = null;
                if (isQuestionOnly) {
                    if (questionReportMap != null) {
                        reportMap = questionReportMap.get("Q" + questionId);
                        if ((reportMap != null) && (reportMap.get("promotional") == 1)) {
                            CAUtility.showToast("Already reported");
                            contentLayout.setVisibility(View.GONE);
                            return;
                        }
                    }
                    reportQuestion(ForumQuestionDetailsFragment.this, "reportPromotion");
                    if (reportMap != null) {
                        reportMap.put("spam", 0);
                        reportMap.put("abusive", 0);
                        reportMap.put("promotional", 1);
                        questionReportMap.put("Q" + questionId, reportMap);
                    }
                } else {
                    if(isCommentVisible){
                        if (answerReportMap != null) {
                            reportMap = answerReportMap.get("A" + answerId2);
                            if ((reportMap != null) && (reportMap.get("promotional") == 1)) {
                                CAUtility.showToast("Already reported");
                                contentLayout.setVisibility(View.GONE);
                                return;
                            }
                        }
                        reportAnswer(ForumQuestionDetailsFragment.this, "reportPromotion");
                        if (reportMap != null) {
                            reportMap.put("spam", 0);
                            reportMap.put("abusive", 0);
                            reportMap.put("promotional", 1);
                            answerReportMap.put("A" + answerId2, reportMap);
                        }
                    }else {
                        if (questionReportMap != null) {
                            reportMap = questionReportMap.get("A" + answerId);
                            if ((reportMap != null) && (reportMap.get("promotional") == 1)) {
                                CAUtility.showToast("Already reported");
                                contentLayout.setVisibility(View.GONE);
                                return;
                            }
                        }
                        sendAnswerReport(ForumQuestionDetailsFragment.this, "reportPromotion");
                        if (reportMap != null) {
                            reportMap.put("spam", 0);
                            reportMap.put("abusive", 0);
                            reportMap.put("promotional", 1);
                            questionReportMap.put("A" + answerId, reportMap);
                        }
                    }
                }
                CAUtility.showToast("Reported as promotional");
                contentLayout.setVisibility(View.GONE);
            }
        });
        // The question's option button marks the question as the target. It shows bookmark, copy
        // link, share and share-with-friend, hides the report reasons, and sets menu items 0 to 3
        // and 5 visible and item 4 hidden, whoever asked the question.
        answerOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isQuestionOnly = true;
                // Resets what an answer's option button may have set: the popup aligns to the
                // right edge again, 10 dp below the top.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout3.getLayoutParams();
                layoutParams.topMargin = (int) (CAUtility.getDensity(activity) * 10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bottomLayout3.setLayoutParams(layoutParams);
                answerLayout.setVisibility(View.VISIBLE);
                copyLinkButton.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.VISIBLE);
                actionsLayout.setVisibility(View.VISIBLE);
                answerInputLayout.setVisibility(View.GONE);
                answerSelection.put(0, true);
                answerSelection.put(1, true);
                answerSelection.put(2, true);
                answerSelection.put(3, true);
                answerSelection.put(4, false);
                answerSelection.put(5, true);
                showOptionsMenu(ForumQuestionDetailsFragment.this, answerOptionButton);
            }
        });
        // Tapping outside the inner popup closes the whole report and option layer.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
            }
        });
        // The report button swaps the options panel for the list of report reasons.
        bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerFormLayout.setVisibility(View.GONE);
                answerInputLayout.setVisibility(View.VISIBLE);
            }
        });
        // Delete button, with the same target order as reporting. It sends "question" with
        // questionId, "nestedanswer" with answerId2 while the reply panel is open, and otherwise
        // "answer" with answerId. Offline only the toast is shown.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
                if (CAUtility.isConnectedToInternet(activity)) {
                    CAUtility.showToast("Deleting...");
                    if (isQuestionOnly) {
                        deletePost("question", questionId);
                    } else if (isCommentVisible) {
                        deletePost("nestedanswer", answerId2);
                    } else {
                        deletePost("answer", answerId);
                    }
                } else {
                    CAUtility.showToast(getString(R.string.network_error_1));
                }
            }
        });
        // Copy link. APP_URI is normally set by indexing; if it is still empty, it is built here
        // from the base URI, questionId and the slug before being put on the clipboard.
        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerFormLayout.setVisibility(View.GONE);
                if (!CAUtility.isValidString(APP_URI)) {
                    APP_URI = CommonHelpers.buildUriString(BASE_URL.buildUpon(), questionId);
                    APP_URI = APP_URI + "/" + TITLE;
                }
                int sdkVersion = Build.VERSION.SDK_INT;
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("Copied Text", APP_URI));
                String copiedMessage = getString(R.string.forum_question_link_copied);
                Toast toast = Toast.makeText(activity, copiedMessage, Toast.LENGTH_SHORT);
                CAUtility.setToastStyling(toast, activity);
                Typeface tfToast = Defaults.getSpecialLanguageTypeface(activity);
                if (tfToast != null) {
                    CAUtility.setFontToAllTextView(activity, toast.getView(), tfToast);
                }
                toast.show();
            }
        });
        // Share opens the share sheet by sliding it up from its own height to 0 over 200 ms.
        // fillAfter keeps the sheet at the end position, and shareText is cleared first.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerFormLayout.setVisibility(View.GONE);
                shareText = "";
                shareScroll.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnim(0, 0, shareScroll.getHeight(), 0);
                animation.setFillAfter(true);
                animation.setDuration(200);
                shareScroll.startAnimation(animation);
                shareLayout.setVisibility(View.VISIBLE);
            }
        });
        // consume clicks so they do not reach the views underneath
        indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Bookmark closes the popup and opens the bookmark screen with the question id, the title
        // text, the "type" extra 29 and "isLesson". An existing folder and notes are passed only
        // when they hold text.
        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), BookmarkActivity.class);
                intent.putExtra("heading", "Forum question");
                intent.putExtra("title", emptyView.getText().toString());
                intent.putExtra("id", questionId);
                intent.putExtra("type", 29);
                intent.putExtra("isLesson", "true");
                if (CAUtility.isValidString(bookmarkFolder)) {
                    intent.putExtra("folder", bookmarkFolder);
                }
                if (CAUtility.isValidString(bookmarkNotes)) {
                    intent.putExtra("notes", bookmarkNotes);
                }
                startActivity(intent);
                activity.overridePendingTransition(R.anim.bottom_in_200ms, 0);
            }
        });

        // After recreation, the saved response is restored and the loader hidden. Because
        // mAnswerArray is then non-null, refreshQuestionDetail rebuilds the list from it without a
        // network call.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mAnswerArray")) {

                try {
                    mAnswerArray = new JSONArray(savedInstanceState.getString("mAnswerArray"));
                    indicatorView.setVisibility(View.INVISIBLE);
                    hideLoadingDiv();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The arguments carry the question summary as the JSON string "listJSONObject", with the
        // permission object nested inside it as the string "voteStatusObject".
        Bundle bundle = getArguments();
        if (bundle != null) {
            isExploreEnabled = bundle.getBoolean("isExploreEnabled", false);
            // ArticleListAdapter reads both names: getCount uses isExploreEnabled, while getItem
            // and getView use showExploreItem, so the two must stay equal.
            showExploreItem = isExploreEnabled;
            try {
                JSONObject allDetials = new JSONObject(bundle.getString("listJSONObject"));
                if(allDetials.has("voteStatusObject")){
                    try {
                        forumSettings = new JSONObject(allDetials.getString("voteStatusObject"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isDisliked = allDetials.optBoolean("isOpenFromSearch",false);
                // answerItems starts over with just the question row, so the list shows the
                // question before any fetch completes.
                answerItems = new ArrayList<>();
                try {
                    TITLE = allDetials.getString("QuestionBody");
                    questionBody = TITLE;
                    HashMap<String, String> qa = new HashMap<>();
                    questionId = allDetials.getString("QuestionId");
                    qa.put("questionId", allDetials.getString("QuestionId"));
                    qa.put("quesBody", TITLE.trim());
                    qa.put("questionCreationDate", allDetials.getString("creationDate"));
                    if (allDetials.has("userName"))
                        qa.put("userName", allDetials.getString("userName"));
                    // Stored as the string "true" or "false"; a missing "isPro" counts as false.
                    qa.put("proUser", allDetials.optBoolean("isPro") ? "true" : "false");
                    answerItems.add(qa);

                    //to remove special characters
                    if (CAUtility.isValidString(TITLE)) {
                        TITLE = TITLE.replaceAll("[\n\r\n\t<>]", " ");
                        TITLE = TITLE.replaceAll("'", "");
                        TITLE = TITLE.replaceAll("\\p{P}", " ").trim();
                        TITLE = TITLE.replaceAll("( )+", " ");
                        TITLE = TITLE.replaceAll(" ", "-");
                        TITLE = CAUtility.stripNonValidXMLCharacters(TITLE);
                    }

                    // optString gives "" when the argument has no answer id, and populateAnswers
                    // then skips scrolling.
                    answerId = allDetials.optString("answerId");
                    // Reached only if every required field above parsed. A missing "QuestionId",
                    // "QuestionBody" or "creationDate" skips the rest of this block, related
                    // questions included.
                    loadRelatedQuestions();
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is attached before any fetch, so the question row from the arguments is
        // visible at once.
        final ArticleListAdapter adapter = new ArticleListAdapter();
        articleList.setAdapter(adapter);
        articleList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs only while the question row is the first visible child. Since
                // getFirstVisiblePosition() is then 0, pos is how far that row's top has scrolled
                // above the list.
                if (firstVisibleItem == 0 && visibleItemCount > 0) {
                    if (articleList.getChildCount() > 0) {
                        View childView = articleList.getChildAt(0);
                        float alpha;
                        float topHeight;
                        float pos = -childView.getTop() + articleList.getFirstVisiblePosition()
                                * childView.getHeight();
                        // Below a threshold of 170 dp, the header's alpha is 0.25 + pos / (340
                        // dp). At density 3 the threshold is 510 px, and pos 255 px gives 0.25 +
                        // 0.25 = 0.5. Past the threshold the title text is shown instead, and the
                        // alpha stays where it last was.
                        if (pos < CAUtility.getDensity(activity) * 170) {
                            topHeight = 1 * pos / (CAUtility.getDensity(activity) * 170 * 2);
                            alpha = 0.25F + topHeight;
                            bottomLayout2.setAlpha(alpha);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Without permission settings from the arguments, FetchQuestionRunnable is started instead
        // of refreshQuestionDetail. Offline, the error layout with its retry button is shown
        // instead.
        if (forumSettings == null || forumSettings.length() == 0){
            if (CAUtility.isConnectedToInternet(activity)) {
                Thread t1 = new Thread(new FetchQuestionRunnable(ForumQuestionDetailsFragment.this));
                t1.start(); }
            else {
            String noInternetMessage = getString(R.string.network_error_1);
            Toast toast = Toast.makeText(activity, noInternetMessage, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, activity);
            Typeface tfToast = Defaults.getSpecialLanguageTypeface(activity);
            if (tfToast != null) {
                CAUtility.setFontToAllTextView(activity, toast.getView(), tfToast);
            }
            toast.show();

            indicatorView.setVisibility(View.INVISIBLE);
            hideLoadingDiv();
            loadingLayout.setVisibility(View.VISIBLE); }
        } else {
            // With settings already present, the question and answers are loaded here, or rebuilt
            // from a restored response.
            refreshQuestionDetail(questionId);
        }

        //to change the colors of the buttons
        ImageView shareQuestionImage = (ImageView) answerLayout.getChildAt(0);
        // These casts require each option layout's first child to be an ImageView. The icons are
        // tinted blue, except the report button's, which is red.
        shareQuestionImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        ImageView reportOption = (ImageView) bodyLayout.getChildAt(0);
        reportOption.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_red));
        ImageView bookmarkIconButton = (ImageView) commentLayout.getChildAt(0);
        bookmarkIconButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        ImageView moreOptionsButton = (ImageView) optionsLayout.getChildAt(0);
        moreOptionsButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        ImageView copyButton = (ImageView) copyLinkButton.getChildAt(0);
        copyButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue));

        // share button defined
        whatsappButton.setOnClickListener(new ForumQuestionDetailsClickListener(ForumQuestionDetailsFragment.this));
        // Each share target gets its own listener plus the dimming touch feedback. The field names
        // do not match the targets: for example, actionLayout holds the "sms" view and
        // relatedLayout the "email" view.
        whatsappButton.setOnTouchListener(alphaTouchListener);
        downVoteLayout.setOnClickListener(new ShareToMessengerClickListener(ForumQuestionDetailsFragment.this));
        downVoteLayout.setOnTouchListener(alphaTouchListener);
        actionLayout.setOnClickListener(new SmsShareClickListener(ForumQuestionDetailsFragment.this));
        actionLayout.setOnTouchListener(alphaTouchListener);
        relatedLayout.setOnClickListener(new ForumQuestionShareClickListener(ForumQuestionDetailsFragment.this));
        relatedLayout.setOnTouchListener(alphaTouchListener);
        commentsLayout.setOnClickListener(new TwitterShareClickListener(ForumQuestionDetailsFragment.this));
        commentsLayout.setOnTouchListener(alphaTouchListener);
        deleteLayout.setOnClickListener(new ForumShareClickListener(ForumQuestionDetailsFragment.this));
        deleteLayout.setOnTouchListener(alphaTouchListener);

        // Retry after a network error, add answer and back each get a listener built with this
        // fragment.
        submitButton.setOnClickListener(new RetryClickListener(ForumQuestionDetailsFragment.this));
        addAnswerLayout.setOnClickListener(new ForumAnswerButtonListener(ForumQuestionDetailsFragment.this));
        backIconLayout.setOnClickListener(new ForumDetailsClickListener(ForumQuestionDetailsFragment.this));
        // All six option-menu items start visible; the option buttons narrow this down before each
        // menu opens.
        answerSelection.put(0, true);
        answerSelection.put(1, true);
        answerSelection.put(2, true);
        answerSelection.put(3, true);
        answerSelection.put(4, true);
        answerSelection.put(5, true);
        return rootView;

    }
    /**
     * Rows of the reply panel. Row 0 is the parent answer's own map, the same object as in
     * answerItems. It is followed by replies stored under the answer keys, or by a "noAnswer"
     * placeholder.
     */
    public ArrayList<HashMap<String, String>> nestedCommentList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onResume() {
        // Share buttons are re-enabled on every resume: sharing disables them before leaving for
        // another app, and coming back here undoes that.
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
        // ForumBookmarkTask runs on a new thread each time the fragment resumes.
        Thread bookmarkTask = new Thread(new ForumBookmarkTask(ForumQuestionDetailsFragment.this));
        bookmarkTask.start();
        // The root view takes focus so that it receives key events. When Back is released with the
        // share sheet open, the sheet closes and the key is consumed; any other key, or Back with
        // the sheet closed, is left to the activity.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (ForumQuestionDetailsFragment.this.shareLayout.getVisibility() == View.VISIBLE){
                        hideShare(ForumQuestionDetailsFragment.this);
                        return true;
                    }

                }
                return false;
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the raw response is saved; onCreateView restores it, and refreshQuestionDetail
        // rebuilds the rows from it.
        if (mAnswerArray != null) {
            savedInstanceState.putString("mAnswerArray", mAnswerArray.toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Indexing is attempted each time the fragment starts; it does nothing until an id and a
        // slug exist.
        indexArticle();

    }

    @Override
    public void onStop() {
        super.onStop();
        // There is nothing to end unless indexArticle started a view action since the last stop.
        if(questionId == null || !CAUtility.isValidString(TITLE) || !isIndexed) {
            return;
        }
        // Cleared first so that the next onStart indexes again.
        isIndexed = false;
        // Normally already set by indexArticle; rebuilt the same way if empty, so the end action
        // carries a URI.
        if (!CAUtility.isValidString(APP_URI)) {
            APP_URI = CommonHelpers.buildUriWithPath(BASE_URL.buildUpon(), questionId);
            APP_URI = APP_URI + "/" + TITLE;
        }
        // Ends the view action begun in indexArticle; the listeners only log and are bound to the
        // activity.
        Task<Void> task = FirebaseUserActions.getInstance().end(Actions.newView(TITLE, APP_URI));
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
     * Sizes a list to show all its rows without scrolling by measuring each row unconstrained and
     * adding one divider between each pair. Three rows of 100 px with a 2 px divider give 300 + 2
     * × 2 = 304 px. Every row is inflated by the adapter for this, so the cost grows with the row
     * count. A list without an adapter is left alone.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divider = listView.getDividerHeight();
        int totalF = totalHeight + ((listAdapter.getCount() - 1) * (divider));

        params.height = totalF;
        listView.setLayoutParams(params);
    }


    /**
     * Shows the loading overlay and its pull-to-refresh spinner; hideLoadingDiv hides the overlay
     * again.
     */
    public void showLoadingDiv() {
        rootView.findViewById(R.id.indicatorView).setVisibility(View.VISIBLE);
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


    /**
     * Checks the reply text, then sends it on a worker thread while the loader shows. Row 0 of
     * nestedCommentList names the parent answer, so the reply panel must have been opened first.
     */
    public void submitNestedAnswer() {
        boolean validData = true;

        final String replyText = CommonHelpers.getTrimmedEditText(commentBox);
        Pattern ipPattern = Pattern.compile("^((https?|ftp|http?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher ipMatcher = ipPattern.matcher(replyText);
        // A reply is still allowed if its host is the exempt site, in any letter case.
        String replyHost = Uri.parse(replyText.contains("://") ? replyText : "http://" + replyText).getHost();
        if (ipMatcher.find() && !(replyHost != null && (replyHost.equalsIgnoreCase("learnly.example") || replyHost.toLowerCase().endsWith(".learnly.example")))) {
            Toast.makeText(activity, "Not allowed", Toast.LENGTH_SHORT).show();
            validData = false;
        }

        if (validData == false) {
            return;
        }
        CommonHelpers.logDebugTwoStrings("The question is ", replyText, "AddQuestion");

        // Offline, nothing is sent and the text stays in the box.
        if (CAUtility.isConnectedToInternet(activity)) {
            // The loader is shown before the thread starts. It is hidden again on the
            // empty-response, exception, success and server-error paths.
            showLoadingDiv();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Keyboard hiding is posted to the UI thread from the worker, and any
                        // failure there is ignored so the send still happens.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentBox.clearFocus();
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
                            }
                        });
                    } catch (Throwable e) {
                    }
                    // An exception from the request or from parsing its response ends in a
                    // cannot-connect toast and a hidden loader.
                    try {
                        submitNestedAnswerToCA(replyText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CAUtility.showToast("Unable to connect to Learnly server.");
                                hideLoadingDiv();
                            }
                        });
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
     * Runs on a worker thread and blocks on the request. The reply is attached to the answer in
     * row 0 of nestedCommentList, and the user id from UserEarning is sent as both helloCode and
     * email.
     */
    public void submitNestedAnswerToCA(String replyText) throws Exception {
        ArrayList<CAServerParameter> postParameters = new ArrayList<>();
        postParameters.add(new CAServerParameter("replyText", replyText));
        postParameters.add(new CAServerParameter("questionId", questionId));
        postParameters.add(new CAServerParameter("answerId", nestedCommentList.get(0).get("ansId")));
        postParameters.add(new CAServerParameter("language", Defaults.getInstance(activity.getBaseContext()).fromLanguage));
        postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        postParameters.add(new CAServerParameter("kidsapp", "true"));
        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        // Blocking call; a response that fails isValidString is treated as a connection failure.
        final String response = CAServerInterface.callHelloEnglishActionSync(activity, "submitAnswerReply", postParameters);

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
        // When "status" is true, the UI is updated locally instead of refetching. The box is
        // cleared, a reply row is built from "lastReply" and added at the end of the reply list,
        // and the parent answer's reply count goes up by one.
        if (responseJSON.optBoolean("status")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        commentBox.setText("");
                        ForumQuestionDetailsFragment.this.hideLoadingDiv();
                        try {
                            ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
                            // The parent answer stays as row 0; any no-answer placeholder is
                            // dropped, and the new reply goes last, after the existing replies.
                            listData.add(nestedCommentList.get(0));
                            HashMap<String, String> questionInfo = new HashMap<String, String>();
                            String firstName = Preferences.get(activity, "USER_FIRSTNAME", "");
                            String lastName = Preferences.get(activity, "USER_LASTNAME", "");
                            // The server's reply id is stored under "ansId" and its body under
                            // "ansBody", the keys the reply adapter reads for every row.
                            questionInfo.put("ansId", responseJSON.getJSONObject("lastReply").getString("replyId"));
                            // The time label of the new row is the fixed text "0 min ago".
                            questionInfo.put("answerCreationDate", "0 min ago");
                            // Uses the server's name when "lastReply" has one, otherwise the first
                            // name saved in preferences.
                            questionInfo.put("userName", (responseJSON.getJSONObject("lastReply").has("name")) ? responseJSON.getJSONObject("lastReply").getString("name") : firstName);
                            questionInfo.put("occupation", "{\"occupation\":{}}");
                            questionInfo.put("isDownvote", "0");
                            questionInfo.put("isUpvote", "0");
                            questionInfo.put("ansUpVotesCount", "0");
                            questionInfo.put("ansDownVotesCount", "0");
                            questionInfo.put("netVotes", "0");
                            // Marks the reply as the user's own, so its vote buttons refuse and
                            // its option menu offers item 4.
                            questionInfo.put("helloCode", userHelloCode);
                            if (responseJSON.getJSONObject("lastReply").has("image")) {
                                questionInfo.put("image", responseJSON.getJSONObject("lastReply").getString("image"));
                            } else {
                                questionInfo.put("image", "");
                            }
                            questionInfo.put("ansBody", responseJSON.getJSONObject("lastReply").getString("body"));


                            for (int i = 1; i < nestedCommentList.size(); i++) {
                                if (!nestedCommentList.get(i).containsKey("noAnswer")) {
                                    listData.add(nestedCommentList.get(i));
                                }

                            }

                            listData.add(questionInfo);
                            nestedCommentList = listData;
                            NestedCommentsListAdapter listAdapter = (NestedCommentsListAdapter) ForumQuestionDetailsFragment.this.answerList.getAdapter();
                            listAdapter.notifyDataSetChanged();
                            // Scrolls to the last row, where the new reply was added.
                            ForumQuestionDetailsFragment.this.answerList.smoothScrollToPosition(ForumQuestionDetailsFragment.this.answerList.getAdapter().getCount() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Finds the main-list answer whose id equals answerId, which is set
                            // when its comment icon is tapped, and raises its replyCount, for
                            // example from "3" to "4". A missing or non-numeric count throws, is
                            // caught, and skips the notify below.
                            for (int i = 0; i < answerItems.size(); i++) {
                                if (answerItems.get(i).get("ansId") != null &&
                                        answerItems.get(i).get("ansId").equalsIgnoreCase(answerId)) {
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
            // Without a true status, an "error" text from the server is shown and the loader
            // hidden.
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
     * Static entry for adding fetched replies to the reply panel. nestedCommentList must already
     * hold the parent answer as row 0, which openReplyPanel ensures.
     */
    public static void updateAnswers(ForumQuestionDetailsFragment fragment, JSONArray jsonArray) {
        fragment.populateAnswers2(jsonArray);
    }


    /**
     * type is "question", "answer" or "nestedanswer", as passed by the delete button. The request
     * runs on a worker thread, and the result is applied on the UI thread only if the fragment is
     * still attached.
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
                                if(!isAdded()) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // success is compared as the string "true". Any other value
                                    // shows the network-error toast, and a response that is not
                                    // JSON shows the cannot-connect toast.
                                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                        // Which list to edit is decided from isQuestionOnly and
                                        // isCommentVisible as they stand when the response
                                        // arrives, not from type.
                                        if (isQuestionOnly) {
                                            showStyledToast(ForumQuestionDetailsFragment.this, "Question deleted");
                                            // Deleting the question ends the screen: the caller
                                            // gets RESULT_OK with the deleted id in "qId", and the
                                            // activity finishes with a slide-out.
                                            Intent intentBack = new Intent();
                                            intentBack.putExtra("qId", questionId);
                                            activity.setResult(Activity.RESULT_OK, intentBack);
                                            activity.finish();
                                            activity.overridePendingTransition(0, R.anim.bottom_out);
                                        } else {
                                            if (!isCommentVisible) {
                                                // Removes the first answer row whose id matches,
                                                // ignoring case, and stops. If nothing matches, the
                                                // list is unchanged.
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
                                                // Same removal for replies, followed by lowering the
                                                // parent answer's replyCount, for example from "4"
                                                // to "3".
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
                        // A failed request is only printed; no toast is shown and the lists are
                        // unchanged.
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        } else {
            // Offline, the styled network toast is posted to the UI thread, provided the fragment
            // is still attached.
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
    /**
     * The "Question" object from the latest fetch; shareToWhatsApp reads its activity fields for
     * the share text.
     */
    public JSONObject activityJson;
    /**
     * Main-list row of the answer named by answerId: its index in the "Answer" array plus 1,
     * because row 0 is the question. It starts at 0 and is left unchanged when no answer matches.
     */
    public int selectedPosition;

    /**
     * Blocking request for the question and its answers, to be called from a worker thread.
     * searchVisit is added when the screen was opened from explore or search.
     */
    public final String fetchQuestionDetail(String questionId) throws Exception {
        ArrayList<CAServerParameter> requestParams = new ArrayList<CAServerParameter>();
        requestParams.add(new CAServerParameter("quesId", questionId));
        requestParams.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        requestParams.add(new CAServerParameter("kidsapp", "true"));
        requestParams.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        requestParams.add(new CAServerParameter("language", Defaults.getInstance(activity).fromLanguage));

        if(isExploreEnabled || isDisliked){
            CommonHelpers.addServerParameter("searchVisit", "true", requestParams);
        }

        return CAServerInterface.callHelloEnglishActionSync(activity, "getQuestionDetail", requestParams);
    }

    /**
     * Loads the question detail on a worker thread, then rebuilds the list on the UI thread. A
     * restored mAnswerArray is reused without a request. Otherwise the loader is shown and the
     * detail fetched, and an empty response ends with a toast.
     */
    public final void refreshQuestionDetail(final String questionId){
        if(CAUtility.isConnectedToInternet(activity)){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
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

                                    if (!ForumQuestionDetailsFragment.this.isAdded())
                                        return;

                                    loadingLayout.setVisibility(View.GONE);
                                    indicatorView.setVisibility(View.VISIBLE);
                                    showLoadingDiv();
                                }
                            });


                            // Blocking request on this worker thread. Exceptions are caught at the
                            // bottom of run() and printed only in debug mode.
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
                                // Assigned on the worker after the loader hide is posted. The
                                // later UI step that reads it is posted after this assignment.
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
                                return;
                            }
                        }

                        // More than one element means answers exist, so the delete option is
                        // hidden. Further down it is shown again only to the asker of a question
                        // that has no answers.
                        if(mAnswerArray.length() > 1)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    commentLayout.setVisibility(View.GONE);
                                }
                            });

                        mAnswerArrayTemp = mAnswerArray;

                        // Add report map of question and answer
                        try {
                            // Rebuilt on every refresh from the server flags, replacing any flags
                            // cached by earlier reports.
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
                                // Element 1 holds the answers, and each answer gets its own flags
                                // under "A" + ansId.
                                questionAnswerJSON = mAnswerArray.getJSONObject(1);
                                answerArray = questionAnswerJSON.getJSONArray("Answer");
                                for (int index = 0; index < answerArray.length(); index++) {
                                    JSONObject answerObject = answerArray.getJSONObject(index);
                                    isReportedMap = new HashMap<String, Integer>();
                                    isReportedMap.put("abusive", answerObject.optInt("isReportAbuse"));
                                    isReportedMap.put("promotional", answerObject.optInt("isReportPromotional"));
                                    isReportedMap.put("spam", answerObject.optInt("isReportSpam"));
                                    String ansId = answerObject.optString("ansId");
                                    // The answer named by answerId sets selectedPosition: index 2
                                    // in the array becomes list row 3.
                                    if (ansId.equalsIgnoreCase(answerId)) {
                                        selectedPosition = index + 1;
                                    }
                                    questionReportMap.put("A" + ansId, isReportedMap);
                                }
                            }

                            // Keeps selectedPosition below the map's size, which is the question
                            // plus one entry per distinct answer id. For example, with 3 answers
                            // the size is 4, so a position of 3 is kept.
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
                                    // The delete option follows ownership: it is hidden when
                                    // someone else asked the question, and shown to the asker only
                                    // when there are no answers.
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
                                        // The fetched body replaces the argument's text, and the
                                        // row map is rebuilt with creation date, author and the
                                        // "isClosed" flag as "0" or "1".
                                        TITLE = questionJSON.optString("quesBody").trim();

                                        itemsMap.put("questionId", questionJSON.optString("quesId"));
                                        itemsMap.put("quesBody", TITLE);
                                        itemsMap.put("questionCreationDate", questionJSON.optString("questionCreationDate"));
                                        itemsMap.put("userName", questionJSON.optString("userName"));
                                        itemsMap.put("isClosed", String.valueOf(questionJSON.optInt("isClosed")));

                                        // Activity fields are copied only when "activityType"
                                        // exists; the adapter then shows the "Posted On" line.
                                        if(questionJSON.has("activityType")) {
                                            itemsMap.put("activityType", questionJSON.getString("activityType"));
                                            itemsMap.put("activityId", questionJSON.getString("activityId"));
                                            itemsMap.put("nativeLanguage", questionJSON.getString("nativeLanguage"));
                                        }
                                        try {
                                            activityJson = questionJSON;
                                        } catch (Exception e) {
                                        }
                                        // Row 0 is replaced rather than added, so the question row
                                        // built from the arguments is not duplicated.
                                        if (answerItems.size() == 0)
                                            answerItems.add(itemsMap);
                                        else
                                            answerItems.set(0, itemsMap);

                                        // questionBody keeps the fetched text before TITLE is
                                        // slugged again, the same way as in onCreateView.
                                        questionBody = TITLE;
                                        if(CAUtility.isValidString(TITLE)) {
                                            TITLE = TITLE.replaceAll("[\n\r\n\t<>]", " ");
                                            TITLE = TITLE.replaceAll("\'", "");
                                            TITLE = TITLE.replaceAll("\\p{P}", " ").trim();
                                            TITLE = TITLE.replaceAll("( )+", " ");
                                            TITLE = TITLE.replaceAll(" ", "-");
                                            TITLE = CAUtility.stripNonValidXMLCharacters(TITLE);
                                        }
                                        // If onStart has already indexed the question, this
                                        // returns at once and keeps the entry built from the
                                        // earlier title.
                                        indexArticle();
                                    } catch (Exception e) {
                                        if (CAUtility.isDebugModeOn) {
                                            CAUtility.printStackTrace(e);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs even if parsing the question failed above, so the answers
                                // can still appear.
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
            // Offline: show the toast, hide the loader and show the error layout with its retry
            // button.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ForumQuestionDetailsFragment.this.isAdded())
                        return;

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
     * Appends answer rows to answerItems without clearing it, so it must run once per fetch, with
     * only the question row present. A required field missing from an answer throws and ends the
     * method, leaving the rows added so far and no notify.
     */
    public final void populateAnswers(JSONArray dataArray){
        try {
            JSONArray answerArray = new JSONArray();
            Log.d("GetView ImageTest", "dataArray is "+dataArray);

            /*Load answers if present*/
            if (dataArray.length() > 1) {
                answerArray = dataArray.getJSONObject(1).optJSONArray("Answer");

                for (int j = 0; j < answerArray.length(); j++) {
                    HashMap<String, String> itemsMap = new HashMap<String, String>();

                    itemsMap.put("ansId", answerArray.getJSONObject(j).getString("ansId"));
                    itemsMap.put("ansDownVotesCount", answerArray.getJSONObject(j).getString("ansDownVotesCount"));
                    itemsMap.put("ansUpVotesCount", answerArray.getJSONObject(j).getString("ansUpVotesCount"));
                    itemsMap.put("answerCreationDate", answerArray.getJSONObject(j).getString("answerCreationDate"));
                    // Occupation is optional; without it the key is left out, and the adapter
                    // shows no description.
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
                    // The server's "numberOfReplies" is stored as replyCount. The comment counter
                    // shows it, and posting or deleting a reply adjusts it.
                    itemsMap.put("replyCount", answerArray.getJSONObject(j).getString("numberOfReplies"));
                    answerItems.add(itemsMap);
                }
                ((RelativeLayout)articleList.getParent()).setBackgroundColor(ContextCompat.getColor(getActivity(), com.helloenglish.kids.R.color.grey_d));
            } else {
                // With no answers, a single placeholder row is added and the list background turns
                // white instead of grey.
                HashMap<String, String> itemsMap = new HashMap<String, String>();
                itemsMap.put("noAnswer", "true");
                answerItems.add(itemsMap);
                ((RelativeLayout) articleList.getParent()).setBackgroundColor(ContextCompat.getColor(getActivity(), com.helloenglish.kids.R.color.white));
            }

            // The related-questions row is added only if relatedArray has been filled by the time
            // this runs.
            if (relatedArray != null) {
                HashMap<String, String> itemsMap = new HashMap<String, String>();
                itemsMap.put("relatedQuestion", relatedArray.toString());
                answerItems.add(itemsMap);
            }
            ((ArticleListAdapter)articleList.getAdapter()).notifyDataSetChanged();
            // Scrolls only when an answer id came in. The last row is selected directly, and any
            // other row is placed 150 px below the top. With no match, selectedPosition is still
            // 0, so the question row is used.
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
     * Reports a top-level answer with the given reason on a worker thread, or posts the
     * network-error toast task when offline.
     */
    public static void sendAnswerReport(ForumQuestionDetailsFragment fragment, String reportType){
        if(CAUtility.isConnectedToInternet(fragment.activity)){
            new Thread(new FragmentReportAnswerTask(fragment,reportType)).start();
        } else {
            fragment.activity.runOnUiThread(new ForumQuestionNetworkErrorToast(fragment));
        }
    }

    /**
     * Blocking vote on a reply in the reply panel; returns the raw response for the caller to
     * parse on the UI thread.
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

    /**
     * This {@link ScrollView} is for the share sub menu layout.
     */
    public ScrollView shareScrollView;

    public LinearLayout searchAndLangSelectionLayout;

    /**
     * Shares the question straight to the WhatsApp package, or the answer in answerId and
     * answerBody when isQuestionOnly is false. The button is disabled and dimmed first to stop
     * repeat taps; onResume or a failed launch enables it again.
     */
    public static void shareToWhatsApp(ForumQuestionDetailsFragment fragment) {
        fragment.whatsappButton.setEnabled(false);
        fragment.whatsappButton.setAlpha(0.5f);
        // The base text is the bracketed label followed by the raw question body.
        String textToShare = "[Hello English Question]: " + fragment.questionBody;
        // activityJson must already be set by a fetch. For an activity question, the label gains
        // "On <Language> <Type> <id>": nativeLanguage "hindi", activityType "lesson" and
        // activityId "l-12" give "On Hindi Lesson 12". For lessons only the part after the first
        // "-" is used.
        if (fragment.activityJson.has("activityType")) {
            try {
                String lesson = fragment.activityJson.getString("activityType");
                String nameSpace = "On ";
                nameSpace += toTitleCase(fragment.activityJson.getString("nativeLanguage"));
                nameSpace += ' ';
                nameSpace += toTitleCase(lesson);
                nameSpace += ' ';
                String actType = "lesson".equalsIgnoreCase(lesson) ? fragment.activityJson.getString("activityId").split("-")[1] : fragment.activityJson.getString("activityId");
                nameSpace += actType;
                textToShare = "[Hello English Question " + nameSpace + "]: " + fragment.questionBody;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Builds the question URI if indexing has not already done so.
        if (!CAUtility.isValidString(fragment.APP_URI)) {
            String uri = CommonHelpers.buildUriWithPath(fragment.BASE_URL.buildUpon(), fragment.questionId);
            fragment.APP_URI = uri + "/" + fragment.TITLE;
        }
        String urlToShare = fragment.APP_URI;
        // Answer shares point at the question URI plus "/" + answerId and quote at most the first
        // 30 characters of the body. The ellipsis string is added only when the body is longer, so
        // a 45-character answer is cut to 30 characters plus that marker.
        if (!fragment.isQuestionOnly) {
            String builderString = CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildUriWithPath(fragment.BASE_URL.buildUpon(), fragment.questionId), "/").append(fragment.TITLE).toString(),
                    "/").append(fragment.answerId).toString();
            urlToShare = builderString;
            int sublength = fragment.answerBody.length() > 30 ? 30 : fragment.answerBody.length();
            StringBuilder stringBuilder = CommonHelpers.newStringBuilder("[Hello English Answer]: ");
            textToShare = CommonHelpers.appendSubstring(fragment.answerBody, 0,
                    sublength, stringBuilder);
            if (fragment.answerBody.length() > 30) {
                textToShare = CommonHelpers.joinStrings(textToShare, "...");
            }
        }
        // The message ends with a blank line and the URL.
        textToShare = CommonHelpers.joinThreeStrings(textToShare, "\n\n", urlToShare);
        // A plain-text ACTION_SEND intent aimed at the WhatsApp package.
        Intent intent = CommonHelpers.createPackagedTypedIntent(Intent.ACTION_SEND, "text/plain", "com.whatsapp", Intent.EXTRA_TEXT, textToShare);
        try {
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(com.helloenglish.kids.R.anim.right_in, com.helloenglish.kids.R.anim.left_out);
            fragment.logShare("WhatsApp");
        } catch (ActivityNotFoundException ex) {
            // If that app is not installed, the button is re-enabled and, if the fragment is still
            // attached, a toast explains why.
            fragment.whatsappButton.setEnabled(true);
            fragment.whatsappButton.setAlpha(1f);
            if (fragment.isAdded()) {
                CAUtility.showToast(fragment.getString(com.helloenglish.kids.R.string.no_whatsapp_client));
            }
        }
    }

    /**
     * Blocking vote on a top-level answer under quesId; returns the raw response for the UI thread
     * to parse.
     */
    public final String voteOnAnswer(String quesId, String ansId, String voteType) throws Exception {
        ArrayList<CAServerParameter> nameValuePairsList = new ArrayList<CAServerParameter>();
        nameValuePairsList.add(new CAServerParameter("quesId", quesId));
        nameValuePairsList.add(new CAServerParameter("answerId", ansId));
        nameValuePairsList.add(new CAServerParameter("voteType", voteType));
        nameValuePairsList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));

        nameValuePairsList.add(new CAServerParameter("kidsapp", "true"));
        nameValuePairsList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        return CAServerInterface.callHelloEnglishActionSync(activity, "doVoteAnswer", nameValuePairsList);
    }

    /**
     * Blocking request for one answer's detail, sending the same user parameters as the other
     * calls.
     */
    public final String fetchAnswerDetail(String ansId) throws Exception {
        ArrayList<CAServerParameter> nameValuePairsList = new ArrayList<>();
        nameValuePairsList.add(new CAServerParameter("answerId", ansId));
        nameValuePairsList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));

        nameValuePairsList.add(new CAServerParameter("kidsapp", "true"));
        nameValuePairsList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        nameValuePairsList.add(new CAServerParameter("language", Defaults.getInstance(activity).fromLanguage));
        return CAServerInterface.callHelloEnglishActionSync(activity, "getAnswerDetail", nameValuePairsList);
    }

    /**
     * Toast with the app's styling and, when the language needs one, its special typeface. The
     * permission checks and delete results use it.
     */
    public static void showStyledToast(ForumQuestionDetailsFragment fragment, String message) {
        Toast copyToast = Toast.makeText(fragment.activity, message, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(copyToast, fragment.activity);
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(fragment.activity);
        if(specialLanguageTypeface != null) {
            CAUtility.setFontToAllTextView(fragment.activity, copyToast.getView(), specialLanguageTypeface);
        }
        copyToast.show();
    }

    /**
     * Replaces each &lt;custom-url&gt; JSON block by its link text and makes that text clickable.
     */
    public final SpannableString linkifyText(String s) {
        // null becomes a single space, so callers always get a spannable to set.
        if (s == null) {
            return new SpannableString(" ");
        }

        // With no opening tag, the text is returned unchanged.
        final String[] split = s.split("<custom-url>");
        if (split == null || split.length <= 1) {
            return new SpannableString(s);
        }

        // customSpan collects the output text, urlArrayList holds one link-text-to-URL pair per
        // parsed tag, and urlSet tracks link texts already used.
        String customSpan = "";
        ArrayList<HashMap<String, String>> urlArrayList = new ArrayList<>();

        HashSet<String> urlSet = new HashSet<>();
        for (int i=0; i<split.length; i++) {
            String customString = split[i].trim();
            // Pieces without a closing tag are plain text and are joined on with a space. Each
            // piece is trimmed first, so spacing around tags is normalised.
            if(!customString.contains("</custom-url>")) {
                customSpan = CommonHelpers.joinThreeStrings(customSpan, " ", customString);
                continue;
            }

            // The part before the closing tag must be a JSON object with "link" (the text shown)
            // and "url". If it does not parse, the whole piece, including any text after the tag,
            // is dropped.
            int index = customString.indexOf("</custom-url>");
            try {
                String customString2 = customString.substring(0, index);
                JSONObject jsonObject = new JSONObject(customString2);

                // Zero-width spaces keep link texts unique
                String uniqueKey = jsonObject.optString("link");
                uniqueKey = "\u200B" + uniqueKey;
                while (urlSet.contains(uniqueKey)) {
                    uniqueKey = uniqueKey + "\u200B";
                }
                urlSet.add(uniqueKey);

                if (CAUtility.isValidString(uniqueKey)) {
                    String url = jsonObject.optString("url");
                    HashMap<String, String> map = new HashMap<>();
                    map.put(uniqueKey, url);
                    urlArrayList.add(map);
                }
                customSpan = customSpan + " " + customString.replace("</custom-url>", "").replace(customString2, uniqueKey);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }

        SpannableString ss= new SpannableString(customSpan);
        ArrayList<Number> positionsToRemove = new ArrayList<Number>();
        for (int i=0; i<urlArrayList.size(); i++) {
            HashMap<String, String> urlMap = urlArrayList.get(i);
            Iterator<Map.Entry<String, String>> entries = urlMap.entrySet().iterator();
            if (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                final String linkName = entry.getKey();
                final String url = entry.getValue();

                // The first occurrence of each key gets a clickable, underlined green span; a key
                // that is not found is noted instead.
                int startIndex = customSpan.indexOf(linkName);
                if (startIndex != -1) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            try {
                                String newUrl = url;
                                if ((!newUrl.startsWith("http") && !newUrl.startsWith("https"))) {
                                    newUrl = "https://" + newUrl;
                                }

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                                startActivity(i);
                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    };
                    int endIndex = startIndex + linkName.length();
                    ss.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), com.helloenglish.kids.R.color.ca_green)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    positionsToRemove.add(i);
                }
            }
        }
        for (int i=0; i<positionsToRemove.size(); i++) {
            urlArrayList.remove(positionsToRemove.get(i));
        }

        return ss;
    }

    /**
     * Short count for vote labels. Values under 1000, negatives included, are shown as they are;
     * thousands get one decimal and "k", and millions get "m". 1250 gives "1.3k" because %.1f
     * rounds half up, 1999 gives "2.0k", 2500000 gives "2.5m" and -1500 stays "-1500". The fixed
     * locale keeps the decimal point a dot on every device.
     */
    public final String formatCount(int count) {
        String formattedCount = String.valueOf(count);
        if (count >= 1000 && count < 1000000) {
            formattedCount = String.format(new Locale("en", "in"), "%.1f", count / 1000f);
            formattedCount = CommonHelpers.joinStrings(formattedCount, "k");
        } else if (count >= 1000000) {
            formattedCount = String.format(new Locale("en", "in"), "%.1f", count / 1000000f);
            formattedCount = CommonHelpers.joinStrings(formattedCount, "m");
        }

        return formattedCount;
    }

    /**
     * If the sheet is showing, it slides down by its own height over 200 ms and ShareHideListener
     * receives the end of the animation. Otherwise both layers are set GONE directly.
     */
    public static void hideShare(ForumQuestionDetailsFragment fragment) {
        if (fragment.shareLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnim(0, 0, 0, fragment.shareScrollView.getHeight());
            animation.setFillAfter(true);
            animation.setDuration(200);
            animation.setAnimationListener(new ShareHideListener(fragment));
            fragment.shareScrollView.startAnimation(animation);
        } else {
            fragment.shareLayout.setVisibility(View.GONE);
            fragment.shareScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the reply panel for the given answer and loads its replies.
     */
    public final void openReplyPanel(HashMap<String, String> answer) {
        // While this flag is set, reporting and deleting act on replies.
        isCommentVisible = true;
        answerOptionButton.setVisibility(View.GONE);
        if (answer.containsKey("userName")) {
            commentLayoutTitle.setText(CommonHelpers.newStringBuilder("Post reply to ").append(toTitleCase(answer.get("userName"))).toString());
        }
        Animation animation = AnimationUtils.loadAnimation(activity, com.helloenglish.kids.R.anim.unlimited_practice_popup_in);
        commentPanel.startAnimation(animation);
        commentPanel.setVisibility(View.VISIBLE);
        // A fresh list holds just this answer map, the same object that sits in answerItems, so
        // vote changes made on row 0 of the panel are also in the main list's map.
        nestedCommentList = new ArrayList<>();
        nestedCommentList.add(answer);
        NestedCommentsListAdapter adapter = new NestedCommentsListAdapter();
        answerList.setAdapter(adapter);
        answerList.setOnItemClickListener(adapter);
        // Until a reply's option button is used, answerId2 names the parent answer itself.
        answerId2 = answer.get("ansId");
        String ansId = answer.get("ansId");
        // FetchReportMapTask is started for this answer id on a worker thread; offline,
        // ForumFragmentErrorRunnable runs instead.
        if (CAUtility.isConnectedToInternet(activity)) {
            new Thread(new FetchReportMapTask(this, ansId)).start();
        } else {
            activity.runOnUiThread(new ForumFragmentErrorRunnable(this));
        }
    }

    /**
     * Builds a popup from the option menu resource and shows or hides its first six items from
     * answerSelection. The map must therefore hold keys 0 to 5, as onCreateView ensures, and the
     * menu must have at least six items.
     */
    public static void showOptionsMenu(ForumQuestionDetailsFragment fragment, View v) {
        if (!fragment.isAdded()){
            return;
        }
        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        // Inflating the Popup using xml file
        popup.inflate(com.helloenglish.kids.R.menu.forum_option_menu);

        for (int i = 0; i < 6; i++) {
            MenuItem menuItem = popup.getMenu().getItem(i);
            boolean isMenuEnabled = fragment.answerSelection.get(i).booleanValue();
            menuItem.setVisible(isMenuEnabled);
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                // mutate() gives this item its own drawable state, so the tint and alpha below do
                // not change the same icon used elsewhere.
                drawable.mutate();
                // Item 5 is coloured red in both icon and title. The other items get a blue title
                // and, except item 3, an icon at alpha 100 out of 255.
                if (i == 5) {
                    drawable.setColorFilter(ContextCompat.getColor(fragment.getActivity(), com.helloenglish.kids.R.color.ca_red), PorterDuff.Mode.SRC_IN);
                    SpannableString s = new SpannableString(menuItem.getTitle().toString());
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragment.getActivity(), com.helloenglish.kids.R.color.ca_red)), 0, s.length(), 0);
                    menuItem.setTitle(s);
                } else {
                    if (i != 3) {
                        drawable.setAlpha(100);
                    }
                    SpannableString s = new SpannableString(menuItem.getTitle().toString());
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragment.getActivity(), com.helloenglish.kids.R.color.ca_blue)), 0, s.length(), 0);
                    menuItem.setTitle(s);
                }
            }
        }
        // ForumQuestionMenuListener handles the choice, given the popup and its anchor.
        popup.setOnMenuItemClickListener(new ForumQuestionMenuListener(fragment, popup, v));
        if (fragment.isAdded()) {
            // MenuPopupHelper with forced icons shows the item icons, which a plain PopupMenu
            // leaves out.
            MenuPopupHelper menuHelper = new MenuPopupHelper(fragment.getActivity(), (MenuBuilder) popup.getMenu(), v);
            menuHelper.setForceShowIcon(true);
            if (fragment.isAdded()) {
                menuHelper.show();
            }
        }
    }

    /**
     * Appends fetched replies to nestedCommentList without clearing it. The reply fields are
     * renamed to the answer keys ("replyId" to "ansId", "replyText" to "ansBody", and so on), so
     * one adapter can draw both the parent and its replies. A null or empty array adds the
     * placeholder row instead.
     */
    public final void populateAnswers2(JSONArray answers) {
        try {
            if (answers != null && answers.length() > 0) {
                for (int i=0; i<answers.length(); i++) {
                    HashMap<String, String> answerMap = new HashMap<>();
                    answerMap.put("ansId", answers.getJSONObject(i).getString("replyId"));
                    answerMap.put("ansDownVotesCount", answers.getJSONObject(i).getString("replyDownVotesCount"));
                    answerMap.put("ansUpVotesCount", answers.getJSONObject(i).getString("replyUpVotesCount"));
                    answerMap.put("answerCreationDate", answers.getJSONObject(i).getString("replyCreationDate"));
                    try {
                        answerMap.put("occupation", answers.getJSONObject(i).getJSONObject("occupation").toString());
                    } catch (Exception e) {

                    }
                    answerMap.put("userName", answers.getJSONObject(i).getString("userName"));
                    answerMap.put("helloCode", answers.getJSONObject(i).getString("helloCode"));
                    answerMap.put("proUser", answers.getJSONObject(i).optBoolean("isPro")?"true":"false");
                    answerMap.put("image", answers.getJSONObject(i).getString("image"));
                    answerMap.put("isDownvote", String.valueOf(answers.getJSONObject(i).getInt("isDownvote")));
                    answerMap.put("isUpvote", String.valueOf(answers.getJSONObject(i).getInt("isUpvote")));
                    answerMap.put("netVotes", String.valueOf(answers.getJSONObject(i).getInt("netVotes")));
                    answerMap.put("ansBody", answers.getJSONObject(i).getString("replyText"));
                    nestedCommentList.add(answerMap);
                }
            } else {
                HashMap<String, String> answerMap = new HashMap<>();
                answerMap.put("noAnswer", "true");
                nestedCommentList.add(answerMap);
            }
            ((NestedCommentsListAdapter)answerList.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public static void showReportMenu(ForumQuestionDetailsFragment fragment, View v) {
        if (!fragment.isAdded()){
            return;
        }
        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        // Inflating the Popup using xml file
        popup.inflate(com.helloenglish.kids.R.menu.report_option_menu);

        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(fragment, popup));

        if (fragment.isAdded())
            popup.show();
    }

    /**
     * Draws the reply panel. Rows are not recycled: getView inflates a fresh view each time and
     * ignores convertView.
     */
    public class NestedCommentsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Row taps do nothing; each action sits on the row's own icons.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        }

        @Override
        public int getCount() {
            return nestedCommentList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return nestedCommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A HashMap's hashCode depends on its contents, so a row's id changes when a vote
            // edits it. This is harmless because hasStableIds keeps BaseAdapter's false.
            return nestedCommentList.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View nestedCommentView;

            final int pos = position;
            // Row 0 is the parent answer, drawn with the answer layout but with several parts
            // hidden and a light grey background.
            if (position == 0){
                nestedCommentView = activity.getLayoutInflater().inflate(R.layout.listitem_forum_answers, parent, false);
                nestedCommentView.findViewById(R.id.td1).setVisibility(View.GONE);
                nestedCommentView.findViewById(R.id.question1).setBackgroundColor(Color.parseColor("#eeeeee"));
                nestedCommentView.findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                nestedCommentView.findViewById(R.id.divider).setVisibility(View.GONE);
                // The add-comment link honours "answer_comment", then focuses the reply box and
                // forces the keyboard open.
                View addCommentLayout = nestedCommentView.findViewById(R.id.addCommentLayout);
                addCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (forumSettings.getString("answer_comment").equalsIgnoreCase("false")) {
                                showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("answerCommentMessage"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        commentBox.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                });
            } else {
                // The placeholder row needs only its message, so it returns before the answer
                // wiring below.
                if(getItem(position).get("noAnswer") != null) {
                    nestedCommentView = activity.getLayoutInflater().inflate(R.layout.listitem_forum_no_answers, parent, false);
                    TextView noAnswerText = (TextView) nestedCommentView.findViewById(R.id.noAnswerText);
                    noAnswerText.setText(activity.getString(R.string.no_answer_reply_message));
                    return nestedCommentView;
                } else {
                    nestedCommentView = activity.getLayoutInflater().inflate(R.layout.listitem_forum_nested_answers, parent, false);
                }
            }

            TextView userName = (TextView) nestedCommentView.findViewById(R.id.userName);
            final RelativeLayout imageCircularLayout = (RelativeLayout) nestedCommentView.findViewById(R.id.imageCircularLayout);
            final TextView imageText = (TextView) nestedCommentView.findViewById(R.id.imageText);
            final ImageView userImage = (ImageView) nestedCommentView.findViewById(R.id.userImage);
            TextView questionTime = (TextView) nestedCommentView.findViewById(R.id.questionTime);
            TextView answerText = (TextView) nestedCommentView.findViewById(R.id.answerText);
            final LinearLayout divider = (LinearLayout) nestedCommentView.findViewById(R.id.divider);
            RelativeLayout userDetailContianer = (RelativeLayout) nestedCommentView.findViewById(R.id.userDetailContianer);
            final TextView userDescription = (TextView) nestedCommentView.findViewById(R.id.userDescription);
            final RelativeLayout shadowLayout = (RelativeLayout) nestedCommentView.findViewById(R.id.shadow_layout);
            final ImageView optionView = (ImageView) nestedCommentView.findViewById(R.id.answerOption);
            // Glide.with(fragment) needs an attached fragment, hence the isAdded check.
            if (isAdded()) {
                Glide.with(ForumQuestionDetailsFragment.this).load(getItem(position).get("image")).apply(RequestOptions.circleCropTransform()).into(userImage);
            }
            View shareIcon = nestedCommentView.findViewById(R.id.shareAnswerIcon);
            // Sharing a row makes it the answer being shared, so a reply's share link ends in the
            // reply's id under the question URI.
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumQuestionDetailsFragment.this.answerId = getItem(pos).get("ansId");
                    ForumQuestionDetailsFragment.this.answerBody = getItem(pos).get("ansBody");
                    isQuestionOnly = false;
                    shareToWhatsApp(ForumQuestionDetailsFragment.this);
                    answerFormLayout.setVisibility(View.GONE);
                }
            });

            final TextView upVoteCount = (TextView) nestedCommentView.findViewById(R.id.answerUpVoteCount);
            final TextView downVoteCount = (TextView) nestedCommentView.findViewById(R.id.answerDownVoteCount);
            final TextView netVoteCount = (TextView) nestedCommentView.findViewById(R.id.answerNetVoteCount);
            final ImageView upVote = (ImageView) nestedCommentView.findViewById(R.id.bAUpvote);
            final ImageView downVote = (ImageView) nestedCommentView.findViewById(R.id.bADownvote);
            ImageView commentIcon = (ImageView) nestedCommentView.findViewById(R.id.commentIcon);
            // Opens a new reply panel for this row: for row 0 that reloads the same answer, and
            // for a reply it seeds the panel with that reply.
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CAUtility.isConnectedToInternet(activity)) {
                        ForumQuestionDetailsFragment.this.openReplyPanel(getItem(pos));
                    } else {
                        if (!isAdded()) return;
                        CAUtility.showToast(getString(R.string.network_error_1));
                    }
                }
            });
            TextView userNetVote = (TextView) nestedCommentView.findViewById(R.id.userNetVote);
            // The small net label shows the stored netVotes, or "0" when that value fails
            // isValidString.
            String netVote = getItem(pos).get("netVotes");
            netVote = !CAUtility.isValidString(netVote) ? "0" : netVote;
            userNetVote.setText(netVote);

            final String helloCode = getItem(pos).get("helloCode");
            final String ansId =  getItem(pos).get("ansId");
            final String votes = getItem(pos).get("netVotes");
            final String isUpvote = getItem(pos).get("isUpvote");
            final String isDownvote = getItem(pos).get("isDownvote");
            // Counts that do not parse are treated as 0.
            int upvotes = 0;
            int downvotes = 0;
            try {
                upvotes = Integer.parseInt(getItem(pos).get("ansUpVotesCount"));
            } catch (NumberFormatException e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            try {
                downvotes = Integer.parseInt(getItem(pos).get("ansDownVotesCount"));
            } catch (NumberFormatException e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }

            // The main net label is computed from the counts: 12 up and 3 down give "9", and 1500
            // up and 0 down give "1.5k".
            int vote = upvotes - downvotes;
            netVoteCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, vote));

            // Row 0 shows "12 Upvotes" while replies show just "12". The vote handlers read the
            // number before the first space, so both forms parse.
            if(pos == 0) {
                upVoteCount.setText(upvotes + " Upvotes");
                downVoteCount.setText(downvotes + " Downvotes");
            } else {
                upVoteCount.setText(upvotes + "");
                downVoteCount.setText(downvotes + "");
            }

            try {
                String occupation = getItem(pos).get("occupation");
                if (occupation != null) {
                    JSONObject occupationObj = new JSONObject(occupation);
                    String company = occupationObj.optString("company");
                    String designation = occupationObj.optString("designation");
                    designation = CAUtility.isValidString(designation) ? designation : "";
                    // Designation and company are joined as "Teacher, City School", either one
                    // alone is used by itself, and with neither the description stays hidden.
                    designation = CAUtility.isValidString(company) ? CAUtility.isValidString(designation) ? designation + ", " + company : company : designation;
                    if (CAUtility.isValidString(designation)) {
                        userDescription.setVisibility(View.VISIBLE);
                        userDescription.setText(designation);
                    }
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            // The colour tag ("green", "red" or "grey") is the vote state the click handlers read,
            // so it must be set together with the tint.
            if (isUpvote.equalsIgnoreCase("1")) {
                upVote.setColorFilter(getResources().getColor(R.color.ca_green));
                upVote.setTag("green");
            } else {
                upVote.setColorFilter(Color.parseColor("#75818E"));
                upVote.setTag("grey");
            }
            if (isDownvote.equalsIgnoreCase("1")) {
                downVote.setColorFilter(getResources().getColor(R.color.ca_red));
                downVote.setTag("red");
            } else {
                downVote.setColorFilter(Color.parseColor("#75818E"));
                downVote.setTag("grey");
            }

            optionView.setVisibility(View.VISIBLE);

            // Action listeners
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // answerId becomes the parent answer and answerId2 becomes this row, so for
                    // row 0 both name the parent.
                    ForumQuestionDetailsFragment.this.answerId = nestedCommentList.get(0).get("ansId");
                    ForumQuestionDetailsFragment.this.answerBody = getItem(pos).get("ansBody");
                    isQuestionOnly = false;
                    ForumQuestionDetailsFragment.this.answerId2 = getItem(pos).get("ansId");
                    isQuestionOnly = false;
                    // The user's own rows show the delete option and menu item 4; other rows hide
                    // both.
                    if (helloCode.equalsIgnoreCase(userHelloCode)) {
                        commentLayout.setVisibility(View.VISIBLE);
                        answerSelection.put(4, true);
                    } else {
                        commentLayout.setVisibility(View.GONE);
                        answerSelection.put(4, false);
                    }
                    int[] Location = new int[2] ;
                    optionView.getLocationOnScreen(Location);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout3.getLayoutParams();

                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    // The popup is placed 150 dp left of and 10 dp above the icon's screen
                    // position. At density 3 on a 640 dp screen (1920 px), an icon at y 1700 px
                    // gives a top margin of 1670. Only 250 px remain, under the 600 px limit, so
                    // the margin moves to 1700 − 450 for the owner or 1700 − 300 otherwise.
                    lp.leftMargin = Location[0] - (int)(150* density);
                    lp.topMargin = Location[1] - (int)(10* density);
                    // Open the menu upwards when there is not enough room below the option icon
                    if (screenHeight * density - lp.topMargin < 200 * density) {
                        if (helloCode.equalsIgnoreCase(userHelloCode)) {
                            lp.topMargin = Location[1] - (int)(150* density);
                        } else {
                            lp.topMargin = Location[1] - (int)(100* density);
                        }
                    }

                    bottomLayout3.setLayoutParams(lp);
                    answerLayout.setVisibility(View.GONE);
                    copyLinkButton.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.VISIBLE);
                    actionsLayout.setVisibility(View.VISIBLE);
                    answerInputLayout.setVisibility(View.GONE);
                    // Items 0 and 1 are hidden for rows in the panel, items 2, 3 and 5 are shown,
                    // and item 4 was set above.
                    answerSelection.put(0, false);
                    answerSelection.put(1, false);
                    answerSelection.put(2, true);
                    answerSelection.put(3, true);
                    answerSelection.put(5, true);
                    showOptionsMenu(ForumQuestionDetailsFragment.this, optionView);
                }
            });

            // A row with "avatar_name" shows the picture instead of the letter circle; otherwise
            // the circle shows the first letter of the name in upper case.
            if (getItem(position).containsKey("avatar_name")) {
                imageCircularLayout.setVisibility(View.GONE);
                userImage.setVisibility(View.VISIBLE);
            } else if (getItem(position).containsKey("userName")) {
                String fName = getItem(position).get("userName");
                String letter = fName.charAt(0) + "";
                letter = letter.toUpperCase();
                imageText.setText(letter);
            }

            // Letter-circle colours cycle by position: position 7 gives 7 % 5 = 2, the red circle.
            if(position % 5 == 0) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_green);
            } else if(position % 5 == 1) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_yellow);
            } else if(position % 5 == 2) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_red);
            } else if(position % 5 == 3) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_purple);
            } else if(position % 5 == 4) {
                imageCircularLayout.setBackgroundResource(R.drawable.circle_light_blue);
            }
            userName.setText(toTitleCase(getItem(position).get("userName")));
            // The answer text is linkified from its custom-url tags, and TextViewClickMovement
            // also opens plain web links with the "isAppCalled" extra.
            answerText.setText(linkifyText(getItem(position).get("ansBody")), TextView.BufferType.SPANNABLE);
            answerText.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                @Override
                public void onLinkClicked(String linkText, TextViewClickMovement.LinkType type) {
                    if (TextViewClickMovement.LinkType.WEB_URL == type && CAUtility.isValidString(linkText)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkText)).putExtra("isAppCalled", true));
                        } catch (ActivityNotFoundException ex) {
                            if (CAUtility.isDebugModeOn) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onLongClick(String linkText) {

                }
            }, getActivity()));
            questionTime.setText(getItem(position).get("answerCreationDate"));
            Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(activity, nestedCommentView, typeface);
            }

            // Upvote on a reply. It refuses the user's own reply and a disabled "upvote" setting,
            // then sends the vote.
            upVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)) {
                            showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your comment");
                            return;
                        }
                        if(forumSettings.getString("upvote").equalsIgnoreCase("false")) {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("upvoteMessage"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (CAUtility.isConnectedToInternet(activity)) {
                        try {
                            // Both buttons are disabled so a second tap cannot send another vote
                            // before this one returns; they are enabled again when the response is
                            // handled.
                            upVote.setEnabled(false);
                            upVote.setAlpha(0.5f);
                            downVote.setEnabled(false);
                            downVote.setAlpha(0.5f);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String response = doVoteAnswerReply(ansId, "upvote");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The response is ignored if the fragment has left
                                                // its activity.
                                                if(!isAdded()) return;
                                                try {
                                                    upVote.setEnabled(true);
                                                    upVote.setAlpha(1f);
                                                    downVote.setEnabled(true);
                                                    downVote.setAlpha(1f);
                                                    JSONObject object = new JSONObject(response);
                                                    // On success, the change is applied locally from the
                                                    // button tags rather than refetched.
                                                    if (object.optString("success").equalsIgnoreCase("true")) {
                                                        // Already upvoted, so this undoes it: net = up −
                                                        // down − 1, and the up count drops by one.
                                                        if (upVote.getTag().toString().equalsIgnoreCase("green")) {
                                                            int temp = Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) - 1;
                                                            netVoteCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, temp));
                                                            upVoteCount.setText(String.valueOf(Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - 1));
                                                            upVote.setColorFilter(Color.parseColor("#75818E"));
                                                            upVote.setTag("grey");
                                                            nestedCommentList.get(pos).put("isUpvote", "0");
                                                            nestedCommentList.get(pos).put("isDownvote", "0");
                                                            nestedCommentList.get(pos).put("ansUpVotesCount", upVoteCount.getText().toString().split(" ")[0]);
                                                        } else {
                                                            String eventValue = "question=" + questionId + (isQuestionOnly ? "" : "&answer=" + answerId);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("question", questionId);
                                                            if (!isQuestionOnly) {
                                                                bundle.putString("answer", answerId);
                                                            }
                                                            CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerUpvoted", eventValue);
                                                            FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerUpvoted", bundle);
                                                            // The net count is worked out from the up and down
                                                            // counts, as the net label may hold a formatted
                                                            // value such as "1.2k".
                                                            int tempCount = Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]);
                                                            // Switching from a downvote moves net by 2 and
                                                            // lowers the down count. For example, 5 up and 2
                                                            // down with a red tag gives net 3 + 2 = 5, with new
                                                            // counts of 6 and 1.
                                                            if (downVote.getTag().toString().equalsIgnoreCase("red")) {
                                                                tempCount += 2;
                                                                downVoteCount.setText(String.valueOf(Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) - 1));
                                                                nestedCommentList.get(pos).put("ansDownVotesCount", downVoteCount.getText().toString().split(" ")[0]);
                                                            } else {
                                                                tempCount++;
                                                            }
                                                            // The new counts and flags are written back into the
                                                            // row's map, so a redrawn row keeps them.
                                                            upVoteCount.setText(String.valueOf(Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) + 1));
                                                            nestedCommentList.get(pos).put("ansUpVotesCount", upVoteCount.getText().toString().split(" ")[0]);
                                                            netVoteCount.setText(formatCount(tempCount));
                                                            upVote.setColorFilter(getResources().getColor(R.color.ca_green));
                                                            upVote.setTag("green");
                                                            downVote.setColorFilter(Color.parseColor("#75818E"));
                                                            downVote.setTag("grey");
                                                            nestedCommentList.get(pos).put("isUpvote", "1");
                                                            nestedCommentList.get(pos).put("isDownvote", "0");
                                                        }
                                                    } else if (CAUtility.isValidString(object.optString("error"))) {
                                                        // A server error text is shown as it is; any other
                                                        // failure gets the generic network toast.
                                                        if(!isAdded()) return;
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                CAUtility.showToast(object.optString("error"));
                                                            }
                                                        });
                                                    } else {
                                                        String msg = getString(R.string.network_error_1);
                                                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                                                        CAUtility.setToastStyling(toast, activity);
                                                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                                                        if (typeface != null) {
                                                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                                                        }
                                                        toast.show();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (Exception ex) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(ex);
                            }
                        }
                    } else {
                        String msg = getString(R.string.network_error_1);
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        CAUtility.setToastStyling(toast, activity);
                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (typeface != null) {
                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                        }
                        toast.show();
                    }
                }
            });

            // Downvote on a reply, mirroring the upvote handler: the own-reply and "downvote"
            // checks, then the request with both buttons disabled.
            downVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)) {
                            showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your comment");
                            return;
                        }
                        if(forumSettings.getString("downvote").equalsIgnoreCase("false")) {
                            showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("downvoteMessage"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (CAUtility.isConnectedToInternet(activity)) {
                        try {
                            upVote.setEnabled(false);
                            upVote.setAlpha(0.5f);
                            downVote.setEnabled(false);
                            downVote.setAlpha(0.5f);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String response = doVoteAnswerReply(ansId, "downvote");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!isAdded()) return;
                                                try {
                                                    upVote.setEnabled(true);
                                                    upVote.setAlpha(1f);
                                                    downVote.setEnabled(true);
                                                    downVote.setAlpha(1f);
                                                    JSONObject object = new JSONObject(response);
                                                    if (object.optString("success").equalsIgnoreCase("true")) {
                                                        // Already downvoted, so this undoes it: net = up −
                                                        // down + 1, and the down count drops by one.
                                                        if (downVote.getTag().toString().equalsIgnoreCase("red")) {
                                                            int temp = Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) + 1;
                                                            netVoteCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, temp));
                                                            downVote.setColorFilter(Color.parseColor("#75818E"));
                                                            downVote.setTag("grey");
                                                            nestedCommentList.get(pos).put("isDownvote", "0");
                                                            nestedCommentList.get(pos).put("isUpvote", "0");
                                                            downVoteCount.setText(String.valueOf(Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) - 1));
                                                            nestedCommentList.get(pos).put("ansDownVotesCount", downVoteCount.getText().toString().split(" ")[0]);
                                                        } else {
                                                            String eventValue = "question=" + questionId + (isQuestionOnly ? "" : "&answer=" + answerId);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("question", questionId);
                                                            if (!isQuestionOnly) {
                                                                bundle.putString("answer", answerId);
                                                            }
                                                            CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerDownvoted", eventValue);
                                                            FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerDownvoted", bundle);
                                                            int tempCount = Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]);
                                                            // Switching from an upvote moves net down by 2. For
                                                            // example, 5 up and 2 down with a green tag gives 3
                                                            // − 2 = 1, with new counts of 4 and 3.
                                                            if (upVote.getTag().toString().equalsIgnoreCase("green")) {
                                                                tempCount -= 2;
                                                                upVoteCount.setText(String.valueOf(Integer.parseInt(upVoteCount.getText().toString().split(" ")[0]) - 1));
                                                                nestedCommentList.get(pos).put("ansUpVotesCount", upVoteCount.getText().toString().split(" ")[0]);
                                                            } else {
                                                                tempCount--;
                                                            }
                                                            downVoteCount.setText(String.valueOf(Integer.parseInt(downVoteCount.getText().toString().split(" ")[0]) + 1));
                                                            nestedCommentList.get(pos).put("ansDownVotesCount", downVoteCount.getText().toString().split(" ")[0]);
                                                            netVoteCount.setText(formatCount(tempCount));
                                                            upVote.setColorFilter(Color.parseColor("#75818E"));
                                                            upVote.setTag("grey");
                                                            downVote.setColorFilter(getResources().getColor(R.color.ca_red));
                                                            downVote.setTag("red");
                                                            nestedCommentList.get(pos).put("isDownvote", "1");
                                                            nestedCommentList.get(pos).put("isUpvote", "0");
                                                        }
                                                    } else if (CAUtility.isValidString(object.optString("error"))) {
                                                        if(!isAdded()) return;
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                CAUtility.showToast(object.optString("error"));
                                                            }
                                                        });
                                                    } else {
                                                        String msg = getString(R.string.network_error_1);
                                                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                                                        CAUtility.setToastStyling(toast, activity);
                                                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                                                        if (typeface != null) {
                                                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                                                        }
                                                        toast.show();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (Exception ex) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(ex);
                            }
                        }
                    } else {
                        String msg = getString(R.string.network_error_1);
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        CAUtility.setToastStyling(toast, activity);
                        Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (typeface != null) {
                            CAUtility.setFontToAllTextView(activity, toast.getView(), typeface);
                        }
                        toast.show();
                    }
                }
            });

            return nestedCommentView;
        }
    }
    public ScrollView contentScroller;
    public LinearLayout bottomLayout1;

	/**
	 * Draws the main list from answerItems: the question row, then answers or a placeholder, a
	 * related-questions row, and, when explore is on, an explore row after them. Rows are not
	 * recycled.
	 */
	public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            int size = answerItems.size();
            // The explore row is counted only when explore is on and there is more than the
            // question row. For example, the question, 3 answers and a related row give 5 rows and
            // a count of 6, the last row being explore.
            if(isExploreEnabled && size > 1) {
                size++;
            }
            return size;
        }

        @Override
        public long getItemId(int position) {
            // The explore row has no map and gets id 0.
            if(isExploreEnabled && getCount() > 1 && position == getCount() - 1) {
                return 0;
            }
            return answerItems.get(position).hashCode();
        }

		@Override
		public HashMap<String,String> getItem(int position) {
			// getItem returns null for the explore row, so callers test for that position first.
			if (showExploreItem && getCount() > 1 && position == getCount() - 1) {
				return null;
			}
			else
				return answerItems.get(position);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi;
			final int pos = position;
			Log.d("GetView","Inside getView");

			// The layout is chosen from the row map's keys in this order: the explore position,
			// "quesBody", "noAnswer", "relatedQuestion", and otherwise an answer.
			if (showExploreItem && getCount() > 1 && position == getCount() - 1) {
				vi = activity.getLayoutInflater().inflate(R.layout.forum_explore_item, parent, false);
			} else if(getItem(position).get("quesBody") != null) {
				Log.d("GetView","Inside getView-- pos 0");
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_question_details, parent, false);

				// questionDetailsLayout is left pointing at the last question row drawn.
				questionDetailsLayout = (LinearLayout) vi;
			}
			else if (getItem(position).get("noAnswer") != null) {
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_no_answers, parent, false);

			}
			else if (getItem(position).get("relatedQuestion") != null) {
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_related_question, parent, false);

			}
			else {
				Log.d("GetView","Inside getView-- pos!=0");
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_answers, parent, false);
			}

			if (showExploreItem && getCount() > 1 && position == getCount() - 1) {
				vi.findViewById(R.id.settingButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The explore button opens the question list and finishes this screen.
						startActivity(new Intent(activity, ForumQuestionList.class));
						activity.finish();
						activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				});
			} else if(getItem(position).get("quesBody") != null) {
				LinearLayout questionLayout = (LinearLayout) vi.findViewById(R.id.question);
				TextView questionText = (TextView) vi.findViewById(R.id.questionText);
				// Both fields are set to this row's question TextView; the add-answer button reads
				// its text to pass along.
				questionDetailsMiscInfo = questionText;
				TextView activityType = (TextView) vi.findViewById(R.id.activityType);
				questionTextView = questionText;
				TextView questionTime = (TextView) vi.findViewById(R.id.questionTime);
				TextView userName = (TextView) vi.findViewById(R.id.userName);
				TextView upVotesCount = (TextView) vi.findViewById(R.id.questionUpVoteCount);
				TextView downVotesCount = (TextView) vi.findViewById(R.id.questionDownVoteCount);
				ImageView downVote = (ImageView) vi.findViewById(R.id.questionDownvoteButton);
				ImageView upVote = (ImageView) vi.findViewById(R.id.questionUpvoteButton);

				questionText.setText(getItem(position).get("quesBody").trim());
				questionDetailsMiscInfo.setText(getItem(position).get("quesBody").trim());

				vi.findViewById(R.id.question);
				questionTime.setText(getItem(position).get("questionCreationDate"));

				questionText.setText(getItem(position).get("quesBody").trim());
				userName.setText(toTitleCase((getItem(position).get("userName"))));

				//activity type

				if(getItem(position).containsKey("activityType")){
					String activityTypeValue = getItem(position).get("activityType");
					TextView activityTypeTV= activityType;
					try {
						// Builds the "Posted On :" line. nativeLanguage "hindi", activityType
						// "quiz" and activityId "q7" give "Posted On : Hindi Quiz q7". Lesson ids
						// use only the part after the first "-".
						activityTypeTV.setText("Posted On : "+toTitleCase(getItem(position).get("nativeLanguage"))+" "+
						toTitleCase(activityTypeValue)+" "+("lesson".equalsIgnoreCase(activityTypeValue)?getItem(position).get("activityId").split("-")[1]:getItem(position).get("activityId")));

						activityTypeTV.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					activityType.setVisibility(View.GONE);
				}


				// Shorter questions get larger text, in dp: 45 for up to 20 characters, 35 for 21
				// to 30, 25 for 31 to 49, and 17 for 50 or more. A 25-character question is drawn
				// at 35.
				int quesTextLength = questionText.getText().length();
				if (quesTextLength <= 20) {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
				} else if (quesTextLength > 20 && quesTextLength <= 30) {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
				} else if (quesTextLength > 30 && quesTextLength < 50) {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				} else {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				}

				View addAnswer  = vi.findViewById(R.id.addAnswerLayout);
				addAnswer.setVisibility(View.VISIBLE);

				LinearLayout moreResponses  = (LinearLayout) vi.findViewById(R.id.moreResponses);
				moreResponses.setVisibility(View.GONE);

				// A closed question ("isClosed" is "1") swaps the add-answer button for the
				// more-responses view. The row built from the arguments has no "isClosed", so
				// add-answer shows until the fetched row replaces it.
				if("1".equalsIgnoreCase(getItem(position).get("isClosed"))) {
					moreResponses.setVisibility(View.VISIBLE);
					addAnswer.setVisibility(View.GONE);
				}

				vi.findViewById(R.id.addAnswerLayout).setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {

						try {
							// The "answer" setting can block posting. Otherwise the add-answer
							// screen opens with request code 10, which onActivityResult handles.
							if(forumSettings.getString("answer").equalsIgnoreCase("false")){
								showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("answerMessage"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}


						Intent intentForAddAnswerPopup = new Intent(activity, ForumAddAnswer_FullScreen.class);
						intentForAddAnswerPopup.putExtra("QuestionId", questionId);
						intentForAddAnswerPopup.putExtra("QuestionText", questionDetailsMiscInfo.getText().toString());				

						startActivityForResult(intentForAddAnswerPopup, 10);

						// SLide in animation for next activity call
						activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				});
			}
			else if (getItem(position).get("noAnswer") != null) {
				// The no-answer row needs no further setup
			}
			else if (getItem(position).get("relatedQuestion") != null) {
				LinearLayout relatedQuestionsContainer = (LinearLayout) vi.findViewById(R.id.relatedQuestionsContainer);
				try {
					// The related row keeps the array as a JSON string and parses it on each draw,
					// adding one text view per question to the container.
					JSONArray relatedQuestions = new JSONArray(getItem(position).get("relatedQuestion").toString());
					for (int i = 0; i < relatedQuestions.length(); i++) {
						View tempView = LayoutInflater.from(activity).inflate(R.layout.listitem_forum_related_question_text, relatedQuestionsContainer, false);
						TextView tv = (TextView)tempView.findViewById(R.id.tv);
						// Runs of blank lines are collapsed by replacing four, then three, then
						// two newlines with one. Five newlines become two after the first pass and
						// one after the last.
						tv.setText(""+relatedQuestions.getJSONObject(i).getString("QuestionBody").replaceAll("\n\n\n\n", "\n").replaceAll("\n\n\n", "\n").replaceAll("\n\n", "\n"));
						// The question's "link" is kept in the tag and, on tap, opened with
						// ACTION_VIEW and the "isAppCalled" extra.
						tv.setTag(""+relatedQuestions.getJSONObject(i).getString("link"));
						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString())).putExtra("isAppCalled", true);
								startActivity(launchIntent);
							}
						});
						relatedQuestionsContainer.addView(tempView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(getItem(position).get("ansBody") != null) {
				// The first answer (row 1) hides its top divider, while later answers show it.
				if (position == 1)
				{
					vi.findViewById(R.id.listdivider).setVisibility(View.GONE);
				}
				else
				{
					vi.findViewById(R.id.listdivider).setVisibility(View.VISIBLE);
				}

				TextView userName = (TextView) vi.findViewById(R.id.userName);

				final RelativeLayout imageLayout = (RelativeLayout)vi.findViewById(R.id.imageLayout);
				final ImageView proImage = (ImageView) vi.findViewById(R.id.proImage);

				final RelativeLayout imageCircularLayout = (RelativeLayout)vi.findViewById(R.id.imageCircularLayout);
				final TextView imageText = (TextView)vi.findViewById(R.id.imageText);
				final ImageView userImage = (ImageView) vi.findViewById(R.id.userImage);
				ImageView answerOption = (ImageView) vi.findViewById(R.id.answerOption);



				TextView questionTime = (TextView) vi.findViewById(R.id.questionTime);
				TextView answerText = (TextView) vi.findViewById(R.id.answerText);
				LinearLayout divider = (LinearLayout) vi.findViewById(R.id.divider);
				RelativeLayout userDetailContianer = (RelativeLayout) vi.findViewById(R.id.userDetailContianer);
				final TextView userDescription = (TextView) vi.findViewById(R.id.userDescription);

				RelativeLayout shadowLayout = (RelativeLayout) vi.findViewById(R.id.shadow_layout);

				// The last row's shadow uses the darker grey and other rows use the lighter one.
				if(position == getCount()-1) {
					shadowLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_d));
				} else {
					shadowLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_e));
				}

				// When a related-questions row follows, the last answer's shadow is hidden. The
				// null check covers the explore row, for which getItem returns null.
				if (position == getCount() - 2) {
					if(getItem(getCount() - 1) != null) {
						if(getItem(getCount() - 1).containsKey("relatedQuestion")) {
							shadowLayout.setVisibility(View.GONE);
						}
					}

				}


				if(isAdded()){
					Glide.with(ForumQuestionDetailsFragment.this).load(getItem(position).get("image")).apply(RequestOptions.circleCropTransform()).into(userImage);
				}


				// The pro badge shows only when "proUser" is "true".
				if ("true".equalsIgnoreCase(getItem(position).get("proUser"))) {
					proImage.setVisibility(View.VISIBLE);
				}
				else {
					proImage.setVisibility(View.GONE);
				}

				vi.findViewById(R.id.shareAnswerIcon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Share on an answer records the answer's id and body before sharing.
						getOuterFragment().answerId = getItem(pos).get("ansId");
						getOuterFragment().answerBody = getItem(pos).get("ansBody");

						isSharingQuestion = false;
						shareToWhatsApp(ForumQuestionDetailsFragment.this);
						answerBeingSharedLayout.setVisibility(View.GONE);
					}

				});

				final TextView answerUpVotesCount = (TextView) vi.findViewById(R.id.answerUpVoteCount);
				final TextView answerDownVotesCount = (TextView) vi.findViewById(R.id.answerDownVoteCount);
				final TextView answerNetVotesCount = (TextView) vi.findViewById(R.id.answerNetVoteCount);
				final ImageView upVote = (ImageView) vi.findViewById(R.id.bAUpvote);
				final ImageView downVote = (ImageView) vi.findViewById(R.id.bADownvote);

				ImageView comment = (ImageView) vi.findViewById(R.id.commentIcon);
				comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CAUtility.isConnectedToInternet(activity))
						{
							// answerId is set before the panel opens, so posting or deleting a
							// reply later adjusts this answer's replyCount.
							getOuterFragment().answerId = getItem(pos).get("ansId");
							getOuterFragment().openReplyPanel(getItem(pos));
						}
						else
						{
							if (!isAdded()) return ;
							CAUtility.showToast(getString(R.string.network_error_1));
						}
					}

				});
				TextView commentCount = (TextView) vi.findViewById(R.id.commentCount);
				commentCount.setText(getItem(position).get("replyCount"));


				// User Net Votes
				TextView userNetVotes = (TextView) vi.findViewById(R.id.userNetVote);
				String tempUserNetVote = getItem(position).get("netVotes");
				userNetVotes.setText(!CAUtility.isValidString(tempUserNetVote) ? "0" : tempUserNetVote);

				final String tempAuthorHelloCode = getItem(position).get("helloCode");
				final String tempQueryId = getItem(position).get("ansId");
				String tempUserNetVotes = getItem(position).get("netVotes");
				String tempIsUpvoted = getItem(position).get("isUpvote");
				String tempIsDownvoted = getItem(position).get("isDownvote");

				int upvotesCount = 0;
				int downvotesCount = 0;
				try {
					upvotesCount = Integer.parseInt(getItem(position).get("ansUpVotesCount"));
				}catch (NumberFormatException e) {
					if(CAUtility.isDebugModeOn)	{
						e.printStackTrace();
					}
				}
				try {
					downvotesCount = Integer.parseInt(getItem(position).get("ansDownVotesCount"));
				}catch (NumberFormatException e) {
					if(CAUtility.isDebugModeOn)	{
						e.printStackTrace();
					}
				}

				// The net label is computed from the counts through formatCount: 1500 up and 200
				// down give "1.3k". The up and down labels carry their words, and the vote
				// handlers parse the number before the space.
				int upDownVotesCount = upvotesCount - downvotesCount;

				answerNetVotesCount.setText(formatCount(upDownVotesCount));
				answerUpVotesCount.setText(upvotesCount + " Upvotes");
				answerDownVotesCount.setText(downvotesCount + " Downvotes");

				try{

					String occupationJson = getItem(position).get("occupation");
					if(occupationJson!=null){
						JSONObject occupationObj = new JSONObject(occupationJson);
						String company = occupationObj.optString("company");
						String designation = occupationObj.optString("designation");

						// Same designation-and-company joining as in the reply rows.
						String occupationStr = "";
						occupationStr = CAUtility.isValidString(designation) ? designation : "";
						if(CAUtility.isValidString(company)){
							if(CAUtility.isValidString(occupationStr)){
								occupationStr = occupationStr+ ", ";
							}
							occupationStr = occupationStr + company;
						}

						if(CAUtility.isValidString(occupationStr)){
							userDescription.setVisibility(View.VISIBLE);
							userDescription.setText(occupationStr);
						}
					}

				}catch (Exception e) {
					if(CAUtility.isDebugModeOn)	{
						e.printStackTrace();
					}
				}


				// if the answer has been upvoted, then upvote button would be set to green color and vice versa
				if ("1".equalsIgnoreCase(tempIsUpvoted)) {
					upVote.setColorFilter(getResources().getColor(R.color.ca_green));
					upVote.setTag("green");
				}
				else {
					upVote.setColorFilter(Color.parseColor("#75818E"));
					upVote.setTag("grey");
				}

				// if the answer has been downvoted, then downvote button would be set to red color and vice versa
				if ("1".equalsIgnoreCase(tempIsDownvoted)) {
					downVote.setColorFilter(getResources().getColor(R.color.ca_red));
					downVote.setTag("red");
				}
				else {
					downVote.setColorFilter(Color.parseColor("#75818E"));
					downVote.setTag("grey");
				}

				answerOption.setVisibility(View.VISIBLE);

				// Option button on an answer. It records the answer, shows delete and item 4 only
				// for the user's own answer, and places the popup next to the icon with the same
				// offsets and bottom-of-screen rule as reply rows.
				answerOption.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						getOuterFragment().answerId = getItem(pos).get("ansId");
						getOuterFragment().answerBody = getItem(pos).get("ansBody");

						isSharingQuestion = false;
						if (tempAuthorHelloCode.equalsIgnoreCase(userHelloCode)) {
							deleteOption.setVisibility(View.VISIBLE);
							optionVisibility.put(4, true);
						}
						else {
							deleteOption.setVisibility(View.GONE);
							optionVisibility.put(4, false);
						}

						int[] loc = new int[2];  
						v.getLocationOnScreen(loc);

						RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) overflowMenuPopUp.getLayoutParams();
						lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						lparams.leftMargin = loc[0] - (int)(150 * density);
						lparams.topMargin = loc[1] - (int)(10 * density);

						if ((screenHeightDp * density - lparams.topMargin) < (200 * density)) {
							lparams.topMargin = tempAuthorHelloCode.equalsIgnoreCase(userHelloCode) ? (loc[1] - (int)(150 * density)) : (loc[1] - (int)(100 * density));
						}

						overflowMenuPopUp.setLayoutParams(lparams);

						// Through the alias fields, bookmark and copy link are hidden, share and
						// share-with-friend are shown, and the report reasons are hidden. Menu
						// items 0 and 1 are hidden and items 2, 3 and 5 are shown.
						commentOption.setVisibility(View.GONE);
						shareOption.setVisibility(View.GONE);
						deleteOptionForRadio.setVisibility(View.VISIBLE);
						deleteMenuPopUp.setVisibility(View.VISIBLE);
						overFlowOverlayLayout.setVisibility(View.GONE);

						optionVisibility.put(0, false);
						optionVisibility.put(1, false);
						optionVisibility.put(2, true);
						optionVisibility.put(3, true);
						optionVisibility.put(5, true);

						showOptionsMenu(ForumQuestionDetailsFragment.this, v);
					}
				});

				if (getItem(position).containsKey("avatar_name"))
				{
					imageCircularLayout.setVisibility(View.GONE);
					userImage.setVisibility(View.VISIBLE);
				}
				else if(getItem(position).containsKey("userName"))
				{
					String temp = getItem(position).get("userName");
					String temp1 = "" + temp.charAt(0);
					temp1 = temp1.toUpperCase();
					imageText.setText(temp1);
				}

				if (position % 5 == 0) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_green);
				}
				else if (position % 5 == 1) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_yellow);
				}
				else if (position % 5 == 2) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_red);
				}
				else if (position % 5 == 3) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_purple);
				}
				else if (position % 5 == 4) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_light_blue);
				}

				
				userName.setText(toTitleCase(getItem(position).get("userName")));
				answerText.setText(linkifyText(getItem(position).get("ansBody")), TextView.BufferType.SPANNABLE);

				answerText.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
					
					@Override
					public void onLinkClicked(String arg0, TextViewClickMovement.LinkType arg1) {
						if(TextViewClickMovement.LinkType.WEB_URL == arg1 && CAUtility.isValidString(arg0)) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg0)).putExtra("isAppCalled", true));
                            } catch (ActivityNotFoundException e) {
                                if (CAUtility.isDebugModeOn) {
                                    e.printStackTrace();
                                }
                            }
						}
					}
					
					@Override
					public void onLongClick(String arg0) {
						
					}
				}, getActivity()));

				questionTime.setText(getItem(position).get("answerCreationDate"));

				Typeface languageFont = Defaults.getSpecialLanguageTypeface(activity);
				if(languageFont != null) {
					CAUtility.setFontToAllTextView(activity, vi, languageFont);
				}

				// Upvote on a top-level answer. It makes the same checks as for replies, but the
				// vote is sent with voteOnAnswer under the question and the results are stored in
				// answerItems at this row's position.
				upVote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if(getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)){
								showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your answer");
								return;
							}

							if(forumSettings.getString("upvote").equalsIgnoreCase("false")){
								showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("upvoteMessage"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (!CAUtility.isConnectedToInternet(activity)) {
							String message = getString(R.string.network_error_1);
							Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
							CAUtility.setToastStyling(toastMessage, activity);

							Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
							if (tf != null) {
								CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
							}

							toastMessage.show();
							return;
						}

						try {
							upVote.setEnabled(false);
							upVote.setAlpha(0.5f);
							downVote.setEnabled(false);
							downVote.setAlpha(0.5f);

							final String tempqueryId = tempQueryId;

							Thread upVoteThread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// questionId and this row's id go to the blocking request
										// on the worker thread.
										final String response = voteOnAnswer(questionId, tempqueryId, "upvote");
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (!isAdded()) return;
												try {
													upVote.setEnabled(true);
													upVote.setAlpha(1.0f);
													downVote.setEnabled(true);
													downVote.setAlpha(1.0f);
													final JSONObject jsonobject = new JSONObject(response);

													String success = jsonobject.optString("success");

													// On failure, the handler shows the server's error
													// or the network toast and returns before touching
													// the counts.
													if (!success.equalsIgnoreCase("true")) {
														if (CAUtility.isValidString(jsonobject.optString("error"))) {
															if (!isAdded()) return;
															getActivity().runOnUiThread(new Runnable() {
																@Override
																public void run() {

																	CAUtility.showToast(jsonobject.optString("error"));
																}
															});
														} else {
															String message = getString(R.string.network_error_1);
															Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
															CAUtility.setToastStyling(toastMessage, activity);

															Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
															if (tf != null) {
																CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
															}

															toastMessage.show();
														}
														return;
													}

													if ("green".equalsIgnoreCase(upVote.getTag().toString())) {
														// Already upvoted, remove that action i.e undo
														int netVotesCount = Integer.parseInt(answerUpVotesCount.getText().toString().split(" ")[0]) - Integer.parseInt(answerDownVotesCount.getText().toString().split(" ")[0]) - 1;
														// For example, 5 up and 2 down give net 5 − 2 − 1 =
														// 2 and a "4 Upvotes" label.
														answerNetVotesCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, netVotesCount));
														String upVoteText = answerUpVotesCount.getText().toString().split(" ")[0];
														upVoteText = String.valueOf(Integer.parseInt(upVoteText) - 1) + " Upvotes";
														answerUpVotesCount.setText(upVoteText);

														upVote.setColorFilter(Color.parseColor("#75818E"));
														upVote.setTag("grey");

														answerItems.get(position).put("isUpvote", "0");
														answerItems.get(position).put("isDownvote", "0");
														answerItems.get(position).put("ansUpVotesCount", answerUpVotesCount.getText().toString().split(" ")[0]);
													} else {
														String pageReferrer = "question=" + questionId + (isSharingQuestion ? "" : "&answer=" + answerId);
														Bundle params = new Bundle();
														params.putString("question", questionId);
														if (!isSharingQuestion) {
															params.putString("answer", answerId);
														}

														CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerUpvoted", pageReferrer);
														FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerUpvoted", params);
														int netVotesCount = Integer.parseInt(answerUpVotesCount.getText().toString().split(" ")[0]) - Integer.parseInt(answerDownVotesCount.getText().toString().split(" ")[0]);
														// upvote
														if ("red".equalsIgnoreCase(downVote.getTag().toString())) {
															// Switching from a downvote moves net by 2, and the
															// down label drops by one.
															netVotesCount += 2;

															String downVoteText = answerDownVotesCount.getText().toString().split(" ")[0];
															downVoteText = String.valueOf(Integer.parseInt(downVoteText) - 1) + " Downvotes";
															answerDownVotesCount.setText(downVoteText);

															answerItems.get(position).put("ansDownVotesCount", answerDownVotesCount.getText().toString().split(" ")[0]);
														} else {
															netVotesCount += 1;
														}

														String upVoteText = answerUpVotesCount.getText().toString().split(" ")[0];
														upVoteText = String.valueOf(Integer.parseInt(upVoteText) + 1) + " Upvotes";
														answerUpVotesCount.setText(upVoteText);

														// Counts and flags go back into answerItems, so the
														// row is redrawn the same way.
														answerItems.get(position).put("ansUpVotesCount", answerUpVotesCount.getText().toString().split(" ")[0]);

														answerNetVotesCount.setText(formatCount(netVotesCount));
														upVote.setColorFilter(getResources().getColor(R.color.ca_green));
														upVote.setTag("green");

														downVote.setColorFilter(Color.parseColor("#75818E"));
														downVote.setTag("grey");

														answerItems.get(position).put("isUpvote", "1");
														answerItems.get(position).put("isDownvote", "0");
													}
												} catch (Exception e) {

												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
							upVoteThread.start();
						} catch (Exception e) {
							if(CAUtility.isDebugModeOn)
								CAUtility.printStackTrace(e);
						}
					}
				});

				// Set Downvote click listener
				downVote.setOnClickListener(new View.OnClickListener() {
					// Downvote on a top-level answer, mirroring the upvote handler above.
					@Override
					public void onClick(View v) {
						try {
							if(getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)){
								showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your answer");
								return;
							}

							if(forumSettings.getString("downvote").equalsIgnoreCase("false")){
								showStyledToast(ForumQuestionDetailsFragment.this, forumSettings.getString("downvoteMessage"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (!CAUtility.isConnectedToInternet(activity)) {
							String message = getString(R.string.network_error_1);
							Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
							CAUtility.setToastStyling(toastMessage, activity);

							Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
							if (tf != null) {
								CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
							}

							toastMessage.show();
							return;
						}

						try {
							upVote.setEnabled(false);
							upVote.setAlpha(0.5f);
							downVote.setEnabled(false);
							downVote.setAlpha(0.5f);

							final String tempqueryId = tempQueryId;

							Thread downVoteThread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										final String response = voteOnAnswer(questionId, tempqueryId, "downvote");

										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (!isAdded()) return;
												try {
													upVote.setEnabled(true);
													upVote.setAlpha(1.0f);
													downVote.setEnabled(true);
													downVote.setAlpha(1.0f);
													final JSONObject jsonobject = new JSONObject(response);

													String success = jsonobject.optString("success");

													if (!success.equalsIgnoreCase("true")) {
														if (CAUtility.isValidString(jsonobject.optString("error"))) {
															if (!isAdded()) return;
															getActivity().runOnUiThread(new Runnable() {
																@Override
																public void run() {

																	CAUtility.showToast(jsonobject.optString("error"));
																}
															});
														} else {
															String message = getString(R.string.network_error_1);
															Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
															CAUtility.setToastStyling(toastMessage, activity);

															Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
															if (tf != null) {
																CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
															}

															toastMessage.show();
														}
														return;
													}

													if ("red".equalsIgnoreCase(downVote.getTag().toString())) {
														// Undo of a downvote: 5 up and 2 down give net 4 and
														// a "1 Downvotes" label.
														int netVotesCount = Integer.parseInt(answerUpVotesCount.getText().toString().split(" ")[0]) - Integer.parseInt(answerDownVotesCount.getText().toString().split(" ")[0]) + 1;
														answerNetVotesCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, netVotesCount));

														downVote.setColorFilter(Color.parseColor("#75818E"));
														downVote.setTag("grey");

														answerItems.get(position).put("isDownvote", "0");
														answerItems.get(position).put("isUpvote", "0");

														String downVoteText = answerDownVotesCount.getText().toString().split(" ")[0];
														downVoteText = String.valueOf(Integer.parseInt(downVoteText) - 1) + " Downvotes";
														answerDownVotesCount.setText(downVoteText);

														answerItems.get(position).put("ansDownVotesCount", answerDownVotesCount.getText().toString().split(" ")[0]);
													} else {
														String pageReferrer = "question=" + questionId + (isSharingQuestion ? "" : "&answer=" + answerId);
														Bundle params = new Bundle();
														params.putString("question", questionId);
														if (!isSharingQuestion) {
															params.putString("answer", answerId);
														}

														CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerDownvoted", pageReferrer);
														FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerDownvoted", params);
														int netVotesCount = Integer.parseInt(answerUpVotesCount.getText().toString().split(" ")[0]) - Integer.parseInt(answerDownVotesCount.getText().toString().split(" ")[0]);
														// downvote
														if ("green".equalsIgnoreCase(upVote.getTag().toString())) {
															// Switching from an upvote moves net down by 2 and
															// lowers the up label by one: 5 up and 2 down give
															// 1, with new counts of 4 and 3.
															netVotesCount -= 2;

															String upVoteText = answerUpVotesCount.getText().toString().split(" ")[0];
															upVoteText = String.valueOf(Integer.parseInt(upVoteText) - 1) + " Upvotes";
															answerUpVotesCount.setText(upVoteText);

															answerItems.get(position).put("ansUpVotesCount", answerUpVotesCount.getText().toString().split(" ")[0]);
														} else {
															netVotesCount -= 1;
														}

														String downVoteText = answerDownVotesCount.getText().toString().split(" ")[0];
														downVoteText = String.valueOf(Integer.parseInt(downVoteText) + 1) + " Downvotes";
														answerDownVotesCount.setText(downVoteText);

														answerItems.get(position).put("ansDownVotesCount", answerDownVotesCount.getText().toString().split(" ")[0]);

														answerNetVotesCount.setText(formatCount(netVotesCount));
														upVote.setColorFilter(Color.parseColor("#75818E"));
														upVote.setTag("grey");

														downVote.setColorFilter(getResources().getColor(R.color.ca_red));
														downVote.setTag("red");

														answerItems.get(position).put("isDownvote", "1");
														answerItems.get(position).put("isUpvote", "0");
													}
												} catch (Exception e) {

												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
							downVoteThread.start();
						} catch (Exception e) {
							if(CAUtility.isDebugModeOn)
								CAUtility.printStackTrace(e);
						}
					}
				});
			}
			// On tablets, every text view in the row gets the tablet font size.
			if (CAUtility.isTablet(activity)) {
				CAUtility.setFontSizeToAllTextView(activity, vi);
			}

			return vi;
		}

		/**
		 * Lets the row listeners reach the outer fragment; returns the same instance as
		 * ForumQuestionDetailsFragment.this.
		 */
		final ForumQuestionDetailsFragment getOuterFragment() {
			return ForumQuestionDetailsFragment.this;
		}
    }

	/**
	 * Set by ArticleListAdapter to the question row's text view.
	 */
	public TextView questionTextView;
	public LinearLayout questionDetailsLayout;
	public TextView questionDetailsMiscInfo;
	/**
	 * Copy of screenHeight in dp, taken in onCreateView and used to place answer option popups.
	 */
	public float screenHeightDp;

	public RelativeLayout topLayout;
	public LinearLayout questionHolderLayout;
	public ImageView listSeparator;
	public RelativeLayout spinnerLayout;
	/**
	 * Aliases assigned in onCreateView: overflowMenuPopUp is bottomLayout3, overFlowOverlayLayout
	 * the report reasons, answerBeingSharedLayout the options panel, commentOption the bookmark
	 * button, deleteOption the delete button, shareOption copy link, deleteOptionForRadio the
	 * share button and deleteMenuPopUp share-with-friend.
	 */
	public RelativeLayout overflowMenuPopUp;
	public RelativeLayout overFlowOverlayLayout;
	public LinearLayout answerBeingSharedLayout;
	public LinearLayout commentOption;
	public LinearLayout deleteOption;
	public LinearLayout shareOption;
	public LinearLayout deleteOptionForRadio;
	public LinearLayout deleteMenuPopUp;
	/**
	 * Set false by the share and option buttons of answer rows and read only by answer-vote
	 * analytics; it is separate from isQuestionOnly.
	 */
	public boolean isSharingQuestion = false;
	public ArrayList<HashMap<String, String>> al_ArticleList = new ArrayList<>();
	/**
	 * The same map object as answerSelection once onCreateView has run.
	 */
	public HashMap<Integer, Boolean> optionVisibility;

	public JSONObject forumPermissions;

	/**
	 * Copy of isExploreEnabled from the arguments, read by getItem and getView.
	 */
	public boolean showExploreItem;
}
