package com.SyleNex.Forum;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.SyleNex.bookmark.BookmarkActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.CommonHelpers;
import unnamed.FetchQuestionRunnable;
import unnamed.ForumAnswerButtonListener;
import unnamed.ForumDetailsClickListener;
import unnamed.ForumQuestionDetailsClickListener;
import unnamed.ForumQuestionShareClickListener;
import unnamed.ForumShareClickListener;
import unnamed.RetryClickListener;
import unnamed.ShareToMessengerClickListener;
import unnamed.SmsShareClickListener;
import unnamed.TwitterShareClickListener;

/**
 * Fragment that shows one forum question with its answers, the report, delete and bookmark menus,
 * and a share sheet. Details come from the "listJSONObject" argument, and forumSettings decides
 * whether reporting and nested answers are allowed.
 */
public class ForumQuestionDetailsFragment extends Fragment {

    public RelativeLayout addAnswerLayout;
    public String APP_URI;
    public Uri BASE_URL;
    public TextView emptyView;
    public RelativeLayout loadingLayout;
    public Button submitButton;
    public HashMap<String, HashMap<String, Integer>> questionReportMap;
    public HashMap<String, HashMap<String, Integer>> answerReportMap;
    public View rootView;
    public Activity activity;
    public ScrollView shareScroll;
    public String shareText;
    public LinearLayout whatsappButton;
    public LinearLayout downVoteLayout;
    public LinearLayout actionLayout;
    public LinearLayout relatedLayout;
    public LinearLayout commentsLayout;
    public LinearLayout deleteLayout;
    public RelativeLayout backIconLayout;
    public String questionBody;
    public LinearLayout bottomLayout2;
    public ImageView answerOptionButton;
    public RelativeLayout contentLayout;
    public RelativeLayout bottomLayout3;
    public RelativeLayout answerInputLayout;
    public LinearLayout answerFormLayout;
    public RelativeLayout commentPanel;
    public LinearLayout bodyLayout;
    public ImageView avatarImage;
    public LinearLayout answerLayout;
    public EditText commentBox;
    public LinearLayout commentLayout;
    public ListView answerList;
    public LinearLayout copyLinkButton;
    public TextView commentLayoutTitle;
    public LinearLayout optionsLayout;
    public LinearLayout actionsLayout;
    public JSONArray mAnswerArray;
    public TextView dateText;
    public TextView abusiveOption;
    public TextView promotionalOption;
    public String bookmarkFolder;
    public String bookmarkNotes;
    public RelativeLayout shareLayout;
    public ListView articleList;
    public String questionId;
    public String answerId;
    public String answerId2;
    public RelativeLayout indicatorView;
    public String TITLE = "";
    public boolean isQuestionOnly = false;
    public ArrayList<HashMap<String, String>> answerItems = new ArrayList<>();
    public JSONObject forumSettings;
    public float screenHeight;
    public float density;
    public String userHelloCode;
    public View.OnTouchListener alphaTouchListener;
    public boolean isExploreEnabled;
    public boolean isDisliked;
    public boolean isCommentVisible;
    public HashMap<Integer, Boolean> answerSelection;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_forum_question_details, container, false);

        // Without an attached activity, getActivity() below would be null, so the bare inflated
        // view is returned with nothing wired up.
        if (!isAdded()) {
            return rootView;
        }

        activity = getActivity();
        userHelloCode = Preferences.get(activity, "USER_HELLO_CODE", "");

        BASE_URL = Uri.parse("https://forum.example/questions/");
        Typeface.create("sans-serif-thin", Typeface.NORMAL);

        //Extracting Screen dimensons for scaling
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // screenHeight is in dp. For example, a 1920px tall display at density 3 gives 640.
        screenHeight = metrics.heightPixels / density;
        int screenWidth = metrics.widthPixels;

        //Mapping Layout Elements to variables
        backIconLayout = (RelativeLayout) rootView.findViewById(R.id.backIcon);
        backIconLayout.setVisibility(View.GONE);
        emptyView = (TextView) rootView.findViewById(com.razorpay.R.id.title);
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
        answerLayout = (LinearLayout) rootView.findViewById(R.id.bookmarkButton);
        dateText = (TextView) rootView.findViewById(R.id.Spamming);
        abusiveOption = (TextView) rootView.findViewById(R.id.Abusive);
        promotionalOption = (TextView) rootView.findViewById(R.id.Promotional);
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
        rootView.findViewById(R.id.pager).setVisibility(View.GONE);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.shareLayout);
        shareScroll = (ScrollView) rootView.findViewById(R.id.shareInnerLayout);
        commentPanel = (RelativeLayout) rootView.findViewById(R.id.commentsLayout);
        avatarImage = (ImageView) rootView.findViewById(R.id.submitCommentIcon);
        commentBox = (EditText) rootView.findViewById(R.id.commentBox);
        answerList = (ListView) rootView.findViewById(R.id.more_comment_list);
        commentLayoutTitle = (TextView) rootView.findViewById(R.id.commentLayoutTitle);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // A nested answer is sent unless forumSettings has "answer_comment" set to
                    // "false", in which case only the server message is shown. A missing key or
                    // message is logged and submission goes ahead.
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
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideShareLayout(ForumQuestionDetailsFragment.this);
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When forum settings have "report" set to "false", only the server message is
                    // shown and nothing is sent. If "report" or "reportMessage" is missing, the
                    // JSONException is logged and the report goes ahead.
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
                // The target is chosen in this order. If isQuestionOnly is set, it is the
                // question, keyed "Q" in questionReportMap. Otherwise, if the comment panel is
                // open, it is the nested answer answerId2, keyed "A" in answerReportMap. Otherwise
                // it is answerId, keyed "A" in questionReportMap.
                HashMap<String, Integer> reportMap = null;
                if (isQuestionOnly) {
                    if (questionReportMap != null) {
                        reportMap = questionReportMap.get("Q" + questionId);
                        if ((reportMap != null) && (reportMap.get("spam") == 1)) {
                            CAUtility.showToast("Already reported");
                            contentLayout.setVisibility(View.GONE);
                            return;
                        }
                    }
                    fetchAnswers(ForumQuestionDetailsFragment.this, "reportSpam");
                    // Report state is written back only when an entry for this key already
                    // existed. With no prior entry the report is still sent, but nothing is
                    // recorded in the map.
                    if (reportMap != null) {
                        // Exactly one category flag is set to 1. A later report in a different
                        // category replaces this one, and only a repeat of the same category gets
                        // "Already reported".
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
                        fetchComments(ForumQuestionDetailsFragment.this, "reportSpam");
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
                        startQuestionLoad(ForumQuestionDetailsFragment.this, "reportSpam");
                        if (reportMap != null) {
                            reportMap.put("spam", 1);
                            reportMap.put("abusive", 0);
                            reportMap.put("promotional", 0);
                            questionReportMap.put("A" + answerId, reportMap);
                        }
                    }
                }
                CAUtility.showToast("Reported as spam");
                contentLayout.setVisibility(View.GONE);
            }
        });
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
                    fetchAnswers(ForumQuestionDetailsFragment.this, "reportAbuse");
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
                        fetchComments(ForumQuestionDetailsFragment.this, "reportAbuse");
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
                        startQuestionLoad(ForumQuestionDetailsFragment.this, "reportAbuse");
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
                    fetchAnswers(ForumQuestionDetailsFragment.this, "reportPromotion");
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
                        fetchComments(ForumQuestionDetailsFragment.this, "reportPromotion");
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
                        startQuestionLoad(ForumQuestionDetailsFragment.this, "reportPromotion");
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
        answerOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From here on, report and delete act on the question rather than an answer. Entry
                // 4 of answerSelection is false here, unlike the all-true defaults set at the end
                // of onCreateView.
                isQuestionOnly = true;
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
        // Tapping the overlay outside the menu closes it.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
            }
        });
        // Swaps the settings menu for the report category options inside the same overlay.
        bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerFormLayout.setVisibility(View.GONE);
                answerInputLayout.setVisibility(View.VISIBLE);
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is closed before the connection check, so it goes away even when
                // deletion is refused for lack of network.
                contentLayout.setVisibility(View.GONE);
                if (CAUtility.isConnectedToInternet(activity)) {
                    CAUtility.showToast("Deleting...");
                    // Deletion uses the same precedence as the report options: the question, then
                    // the nested answer in the open comment panel, then the answer.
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
        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerFormLayout.setVisibility(View.GONE);
                if (!CAUtility.isValidString(APP_URI)) {
                    // The link is built from BASE_URL, the question id and the TITLE slug only
                    // when APP_URI is not yet a valid string. Later clicks copy the cached value
                    // unchanged.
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
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerFormLayout.setVisibility(View.GONE);
                shareText = "";
                shareScroll.setVisibility(View.VISIBLE);
                // Slides the share sheet up from its own height into place over 200 ms.
                // setFillAfter keeps it at the end position once the animation finishes.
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
                // Folder and notes are passed only when non-empty, so BookmarkActivity sees them
                // as absent otherwise.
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

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mAnswerArray")) {

                try {
                    // A saved answer list means the data is already at hand, so the progress
                    // indicator and loading view are hidden. If the saved string does not parse,
                    // both stay as they were.
                    mAnswerArray = new JSONArray(savedInstanceState.getString("mAnswerArray"));
                    indicatorView.setVisibility(View.INVISIBLE);
                    hideLoadingDiv();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            isExploreEnabled = bundle.getBoolean("isExploreEnabled", false);
            try {
                // Everything about the question comes from the "listJSONObject" argument. If it is
                // malformed, the outer catch skips this whole block and questionId stays unset.
                JSONObject allDetials = new JSONObject(bundle.getString("listJSONObject"));
                if(allDetials.has("voteStatusObject")){
                    try {
                        // The settings are read as text and parsed again into forumSettings. If
                        // parsing fails, forumSettings stays null and the settings are fetched
                        // later instead.
                        forumSettings = new JSONObject(allDetials.getString("voteStatusObject"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isDisliked = allDetials.optBoolean("isOpenFromSearch",false);
                // The list restarts with a single map describing the question itself, so the
                // question is always the first entry of answerItems.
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
                    qa.put("proUser", allDetials.optBoolean("isPro") ? "true" : "false");
                    answerItems.add(qa);

                    //to remove special characters
                    if (CAUtility.isValidString(TITLE)) {
                        // Turns the question text into a URL slug for the share link. For example,
                        // "What's a noun?" loses the apostrophe, the "?" becomes a space that is
                        // trimmed away, and the remaining spaces become hyphens, giving
                        // "Whats-a-noun".
                        TITLE = TITLE.replaceAll("[\n\r\n\t<>]", " ");
                        TITLE = TITLE.replaceAll("'", "");
                        TITLE = TITLE.replaceAll("\\p{P}", " ").trim();
                        TITLE = TITLE.replaceAll("( )+", " ");
                        TITLE = TITLE.replaceAll(" ", "-");
                        TITLE = CAUtility.stripNonValidXMLCharacters(TITLE);
                    }

                    // answerId is read last and with optString, so it is "" when absent. An
                    // exception earlier in this block leaves answerId unset and skips
                    // loadRelatedQuestions.
                    answerId = allDetials.optString("answerId");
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
        final ArticleListAdapter adapter = new ArticleListAdapter();
        articleList.setAdapter(adapter);
        articleList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (i == 0 && i1 > 0) {
                    if (articleList.getChildCount() > 0) {
                        View childView = articleList.getChildAt(0);
                        float alpha;
                        float topHeight;
                        float pos = -childView.getTop() + articleList.getFirstVisiblePosition()
                                * childView.getHeight();
                        if (pos < CAUtility.getDensity(activity) * 170) {
                            // The guard above makes the first visible position 0, so pos is how
                            // far the first row has scrolled up. Alpha rises from 0.25 toward 0.75
                            // across the first 170dp. At density 2 the limit is 340px, and pos
                            // 170px gives 0.25 + 170/680 = 0.5.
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
        // If settings arrived with the arguments, the details refresh directly. Otherwise they are
        // fetched on a background thread, and with no connection the error layout with its retry
        // button is shown instead.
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
            refreshQuestionDetail(questionId);
        }

        //to change the colors of the buttons
        ImageView shareQuestionImage = (ImageView) answerLayout.getChildAt(0);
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

        submitButton.setOnClickListener(new RetryClickListener(ForumQuestionDetailsFragment.this));
        addAnswerLayout.setOnClickListener(new ForumAnswerButtonListener(ForumQuestionDetailsFragment.this));
        backIconLayout.setOnClickListener(new ForumDetailsClickListener(ForumQuestionDetailsFragment.this));
        // These are the defaults for the options menu entries, all enabled. The question menu
        // button switches entry 4 off.
        answerSelection.put(0, true);
        answerSelection.put(1, true);
        answerSelection.put(2, true);
        answerSelection.put(3, true);
        answerSelection.put(4, true);
        answerSelection.put(5, true);
        return rootView;

    }

}
