/*
 * Runs the forum question screen: a pager of up to three tabs (all questions, the user's own
 * questions and answers, and a log tab) plus a search overlay, sort and filter popups and a flow
 * for posting a new question. Network work runs on plain background threads that build
 * CAServerParameter lists, call the synchronous server interface and hand the JSON reply back to
 * the UI thread through runOnUiThread. There the reply is turned into the shared row lists
 * allQuestions and myQuestions, which are pushed into the fragments held in fragments[] through
 * loadList. Those lists mix real question rows with marker rows keyed by "postTypeTitle", "arrow",
 * "loadmore", "noquestion", "noanswer" or "votes". The parallel JSONArrays keep the raw server
 * objects so openQuestion can hand a whole list to the details screen. onCreate must bind the
 * views and build the pager adapter, which fills fragments[], before any load result arrives,
 * because parse results go straight into those fragments.
 */
package com.SyleNex.Forum;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.SlidingTabLayout;
import com.SyleNex.common.views.SlidingTabStrip;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.ForumListClickDelegate;
import unnamed.ForumSortButtonClickListener;
import unnamed.ForumDialogBoxNoOpClickListener;
import unnamed.ForumListErrorToast;
import unnamed.ForumDialogCancelClickListener;
import unnamed.ForumListScrollListener;
import unnamed.ForumListTouchListener;
import unnamed.ForumSettingLayoutNoOpClickListener;
import unnamed.ForumSortByClickListener;
import unnamed.ForumPostTypeClickListener;
import unnamed.ForumQuestionListHideClickListener;
import unnamed.ForumQuestionListTouchListener;
import unnamed.ForumSearchClickListener;
import unnamed.ForumSearchEditorListener;
import unnamed.ForumSearchWatcher;
import unnamed.BackButtonListener;
import unnamed.CloseSearchClickListener;
import unnamed.FilterByClickListener;
import unnamed.GlobalLayoutListener;
import unnamed.HelloCodeFetchedRunnable;
import unnamed.RetryLoadClickListener;
import unnamed.SearchIconClickListener;
import unnamed.SettingIconClickListener;
import unnamed.ShowLoadingRunnable;
import unnamed.SubmitDialogClickListener;
import unnamed.SubmitQuestionClickListener;
import unnamed.VoteStatusClickListener;

public class ForumQuestionList extends CAFragmentActivity
        implements ForumLog.OnListFragmentInteractionListener, ForumLog.TabTitleChangeListener, AllQuestion.QuestionListHost {
    /**
     * Read by hideKeyboard and by the lesson-mode root touch handler to decide whether the soft
     * keyboard has to be toggled closed. Being static, the value is shared by every instance of
     * this screen and survives from one instance to the next.
     */
    public static boolean keyboardVisible;
    public static final String SAVE_PATH = "/Forum/";
    /**
     * One inflated option row per entry of filterOptionLabels, filled in onCreate; each row's
     * click handler walks this list to uncheck every radio image before checking its own.
     */
    public ArrayList<LinearLayout> filterOptionViews;
    public ArrayList<LinearLayout> postTypeOptionViews;
    public RelativeLayout sortOptionsOuter;
    /**
     * Sort key of the last load that rebuilt the "My Questions" section; openQuestion forwards it
     * as "sortType" when a question is opened from that section.
     */
    public String myQuestionSortBy;
    public RelativeLayout sortOptionsInner;
    /**
     * Sort key of the last load that rebuilt the "My Answer Posts" section; openQuestion forwards
     * it as "sortType" when the opened question comes from the answered-by-me list.
     */
    public String answerSortBy;
    public LinearLayout sortMostRecentButton;
    public SwipeRefreshLayout pullToRefreshLayout;
    public LinearLayout sortMostLikedButton;
    public LinearLayout sortUnansweredButton;
    public LinearLayout sortTrendingButton;
    public EditText searchBox;
    public ImageView closeSearchButton;
    public ImageView searchIconView;
    public RelativeLayout addQuestionButton;
    public RelativeLayout topHeaderLayout;
    public LinearLayout touchScreenLayout;
    /**
     * Last server reply parsed into a JSONObject. It is written both by the background thread in
     * loadMoreQuestionList and by parseQuestionResponse, and showAllMyQuestion reads its
     * "myQuestions" and "answeredByMe" arrays, so that method needs a reply to have been stored
     * first.
     */
    public JSONObject response;
    public RelativeLayout loadingIndicator;
    public TextView noSearchText;
    public Typeface questionMarkTypeface;
    public LinearLayout bottomLayout;
    public RelativeLayout backIconLayout;
    public AppSectionsPagerAdapter pagerAdapter;
    public RelativeLayout rootLayout;
    public SlidingTabLayout slidingTabLayout;
    public ListView articleListView;
    /**
     * Pages of the pager, sized to tabTitles.length by the adapter constructor: slot 0 holds
     * AllQuestion, and slots 1 and 2 (MyQuestion and ForumLog) exist only outside content-only
     * mode. Code that touches slot 1 checks fragments.length first. The adapter's instantiateItem
     * and destroyItem keep each slot pointing at the live fragment or null.
     */
    public CAFragment[] fragments;
    public ListView myQuestionsListView;
    public ViewPager viewPager;
    public ListView searchListView;
    public Button submitButton;
    public RelativeLayout settingLayout;
    public WebView webView;
    public ImageView settingIcon;
    public RelativeLayout loadingLayout;
    public RelativeLayout dialogBox;
    public RelativeLayout networkErrorLayout;
    public TextView sortByButton;
    public Button tryAgainButton;
    /**
     * Offset of the next search page, set by the search adapter's load-more row to the number of
     * rows it currently holds before calling buildNewList.
     */
    public int offsetValue;
    public TextView filterByButton;
    public TextView cancelDialogButton;
    public TextView submitDialogButton;
    public LinearLayout sortButton;
    public LinearLayout filterButton;
    public ImageView postTypeButton;
    public RelativeLayout updateAppLayout;
    public RelativeLayout dialogInnerContainer;
    public LinearLayout sortOptionsList;
    public LinearLayout filterOptionsList;
    public LinearLayout postTypeOptionsList;
    /**
     * Guards the search-screen analytics so it is sent once per activity instance, whether search
     * opens by focus on the placeholder box or straight away in lesson mode.
     */
    public boolean searchScreenTracked;
    public ArrayList<LinearLayout> sortOptionViews;
    public boolean loadInProgress;
    /**
     * Screen height in dp, computed in onCreate as pixel height divided by density.
     */
    public float screenHeightDp = 0;
    public float screenDensity = 0;
    public float screenWidthDp = 0;
    /**
     * The length of each of these label arrays sets how many option rows onCreate inflates into
     * the matching popup list.
     */
    public String[] sortOptionLabels = {"SortBy 1", "SortBy 2"};
    public String[] filterOptionLabels = {"FilterBy 1", "FilterBy 2"};
    public String[] postTypeLabels = {"All Posts", "My Posts"};
    /**
     * Rows for the all-questions tab: a title row first, then one map per question, then
     * optionally a "loadmore" marker row. Both parseQuestionResponse (first page) and
     * loadMoreQuestionList (later pages) write it, and the list is replaced rather than cleared on
     * a fresh load.
     */
    public ArrayList<HashMap<String, String>> allQuestions = new ArrayList<>();
    /**
     * Rows for the "my posts" tab, in order: a "votes" row, the "My Questions" title, the user's
     * questions, an "arrow" row or a "noquestion" marker, then the answers section (title, answer
     * rows, arrow or "noanswer" marker).
     */
    public ArrayList<HashMap<String, String>> myQuestions = new ArrayList<>();
    /**
     * Snapshot of myQuestions taken after the question section is built; a "myanswer" reload
     * copies rows from it up to the answers title to keep the question section without refetching
     * it.
     */
    public ArrayList<HashMap<String, String>> myQuestionsBackup = new ArrayList<>();
    /**
     * Answers section of the "my posts" tab on its own (title, answer rows, arrow or "noanswer"
     * row), kept so it can be appended again when only the question section is rebuilt.
     */
    public ArrayList<HashMap<String, String>> myAnswerList = new ArrayList<>();
    /**
     * Search rows that submitQuestion compares against the typed text, so a question that is
     * already listed is opened instead of being posted again.
     */
    public ArrayList<HashMap<String, String>> mSearchQuestionArray = new ArrayList<>();
    public ArrayList<HashMap<String, String>> searchList = new ArrayList<>();
    /**
     * Switches the footer of both list adapters between a "no more results" text and a load-more
     * row, and decides whether a footer tap pages search results or the normal list.
     */
    public boolean isSearchMode = false;
    /**
     * When true, a tap on either adapter's footer row does nothing.
     */
    public boolean searchExhausted = false;
    public int loadedCount = 0;
    public boolean bottomLayoutAnimating = false;
    /**
     * Index of the chosen post-type option; starts at 1 and is set by the post-type rows' click
     * handler to the tapped row's index.
     */
    public int selectedPostType = 1;
    /**
     * Number of rows in myQuestions up to and including the question section's arrow or marker
     * row, i.e. the index where the answers section starts.
     */
    public int myQuestionCount = 0;
    /**
     * Tab labels; their length sets the size of fragments[] and the pager's page count. onCreate
     * swaps in a one-element array in content-only mode, which must happen before the adapter is
     * built.
     */
    public String[] tabTitles = new String[]{"ALL POSTS", "MY POSTS", "LOGS"};
    /**
     * Index of the selected pager page, updated by onPageSelected and used to route scroll-state
     * changes to that page's fragment.
     */
    public int currentPage = 0;
    /**
     * Serialized into every details bundle by openQuestion under "voteStatusObject".
     */
    public JSONObject voteStatusObject = new JSONObject();
    /**
     * Updated by parseQuestionResponse when the all-questions list is rebuilt, then sent by
     * loadMoreQuestionList so later pages keep the order of the first page.
     */
    public String sortType = "MostLiked"; // "Recent", "MostLiked", "unanswered", "trending"
    /**
     * Cleared at the end of every onBackPressed call; while true, a back press in a screen opened
     * from a link falls through to the default back behaviour instead of finishing the whole task.
     */
    public boolean finishingFromLink = false;
    public int retryCount = 0;
    /**
     * User code loaded from Preferences in onCreate; when it is empty loadInitialQuestions fetches
     * it over the network before any question list is requested.
     */
    public String helloCode = "";
    /**
     * Set when the screen is opened as the in-lesson doubts view; it adds the activity filters to
     * search and submit requests and changes the back and touch handling.
     */
    public boolean isLessonMode = false;
    /**
     * Default activity filter, replaced from the launching intent's extras in lesson or
     * content-only mode.
     */
    public String activityId = "0-1";
    public String activityType = "lesson";
    /**
     * Raw question objects of the all-questions tab, kept alongside allQuestions so openQuestion
     * can give the details screen the whole list with all its fields.
     */
    public JSONArray allQuestionsJson = new JSONArray();
    /**
     * Raw objects for the user's own questions; openQuestion searches it by QuestionId, and
     * submitQuestionToCA prepends newly posted questions to it.
     */
    public JSONArray myQuestionsJson = new JSONArray();
    public JSONArray answeredByMeJson = new JSONArray();
    /**
     * Single-tab mode limited to one lesson or activity: only the all-questions tab exists and
     * requests carry activityType and activityId.
     */
    public boolean contentOnlyMode = false;
    /**
     * Lesson number shown in content-only titles and empty rows; -1 when the intent does not
     * supply one.
     */
    public int lessonNumber = -1;

    public ForumQuestionList() {
        // A DatabaseInterface is built with this activity as its argument; no reference to it is
        // kept.
        new DatabaseInterface(this);
    }

    /**
     * Static entry point that hands a raw reply to parseQuestionResponse together with the list
     * origin and sort key it was requested for.
     */
    public static void handleQuestionResponse(ForumQuestionList forumQuestionList, String responseString, String offset, String from, String sortBy) {
        forumQuestionList.parseQuestionResponse(responseString, from, sortBy);
    }

    /**
     * Tries the market: scheme first; if no installed app can handle it, ActivityNotFoundException
     * triggers the web URL fallback for the same package id. Either way this screen then finishes
     * with a slide transition.
     */
    public static void openPlayStore(ForumQuestionList forumQuestionList) {
        String packageName = forumQuestionList.getPackageName();
        try {
            forumQuestionList.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException exception) {
            forumQuestionList.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

        forumQuestionList.finish();
        forumQuestionList.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Clears search focus first; the soft keyboard is toggled only when keyboardVisible says it is
     * showing, because toggleSoftInput flips the current state and would open a closed keyboard.
     */
    public static void hideKeyboard(ForumQuestionList forumQuestionList) {
        forumQuestionList.searchBox.clearFocus();
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) forumQuestionList.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Entry point for the first load. Without a user code the code is fetched on a new thread,
     * since fetchHelloCode calls the server synchronously; offline, the network error layout
     * replaces the spinner. With a code the first page of all questions is loaded sorted by
     * "trending".
     */
    public final void loadInitialQuestions() {
        if (helloCode.equalsIgnoreCase("")) {
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                loadingIndicator.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchHelloCode(ForumQuestionList.this);
                    }
                }).start();
            } else {
                networkErrorLayout.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            }
        } else {
            loadQuestionList("0", "all", "trending");
        }
    }

    /**
     * Loads a page of search results. The first page (offset "0") shows no extra loading view,
     * later pages do; the search text is read here before the thread starts, so the background
     * SearchRunnable works on a fixed string. Offline, nothing happens.
     */
    public void buildNewList(String offsets) throws Exception {
        System.out.println("jdoe buildNewList");
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            if (!"0".equalsIgnoreCase(offsets))
                showLoadingDiv();
            String searchWord = searchBox.getText().toString();

            new Thread(new SearchRunnable(this, offsets, searchWord)).start();
        }
    }

    public final void showSortDialog() {
        // Slides the dialog body up from one full container height below its place to its resting
        // position over 200 ms; fillAfter keeps the final position after the animation ends.
        TranslateAnimation animPopUp = new TranslateAnim(0, 0, dialogInnerContainer.getHeight(), 0);
        animPopUp.setFillAfter(true);
        animPopUp.setDuration(200);
        dialogInnerContainer.startAnimation(animPopUp);
        dialogBox.setVisibility(View.VISIBLE);
    }

    /**
     * Posting needs more than two characters and at least three whitespace-separated words: "what
     * is this" gives three words and passes, while "what is" gives two and shows the toast.
     * Passing input only opens the confirmation box; the actual post happens when its confirm
     * button calls submitQuestion.
     */
    public void checkSubmitQuestion() {
        String searchWord = CommonHelpers.getTrimmedEditText(searchBox);
        String[] words = searchWord.split("\\s+");
        if (searchWord.length() <= 2 || words == null || words.length <= 2) {
            Toast toast = Toast.makeText(ForumQuestionList.this, "Please elaborate more on your question, small questions are ambiguous", Toast.LENGTH_LONG);
            Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
            }
            toast.show();

            return;
        }

        findViewById(R.id.submitQuestionWarningBox).setVisibility(View.VISIBLE);
    }

    public void hideLoadingDiv() {
        // indicatorView is the same view held in loadingIndicator, so this and
        // loadingIndicator.setVisibility change one spinner.
        findViewById(R.id.indicatorView).setVisibility(View.GONE);
    }

    /**
     * Safe to call from background threads: it posts to the UI thread, hides the spinner and shows
     * the network error toast.
     */
    private void showRequestFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingIndicator.setVisibility(View.GONE);
                hideLoadingDiv();
                showToast(ForumQuestionList.this, getString(R.string.network_error_1));
            }
        });
    }

    /**
     * Appends the next page of the all-questions tab. The offset string is sent unchanged, the
     * page size is fixed at 10 and the current sortType is reused; in content-only mode the
     * activity filters are added. The anonymous runnable's questionArray and questionMap fields
     * are shared between the background thread and the UI runnables it posts.
     */
    public void loadMoreQuestionList(final String offsets) {
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            new Thread(new Runnable() {

                public JSONArray questionArray = new JSONArray();
                public HashMap<String, String> questionMap = null;

                public void run() {
                    // The spinner and loading view are turned on from the UI thread before the
                    // blocking server call starts.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadingIndicator.setVisibility(View.VISIBLE);
                            showLoadingDiv();
                        }
                    });
                    try {
                        System.out.println("jdoe offset:" + offsets);

                        ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();

                        postParameters.add(new CAServerParameter("sortBy", sortType));
                        postParameters.add(new CAServerParameter("language", Defaults.getInstance(getBaseContext()).fromLanguage));
                        postParameters.add(new CAServerParameter("limit", "10"));
                        postParameters.add(new CAServerParameter("offset", offsets));
                        postParameters.add(new CAServerParameter("type", "all"));
                        if (contentOnlyMode) {
                            postParameters.add(new CAServerParameter("activityType", activityType));
                            postParameters.add(new CAServerParameter("activityId", activityId));
                        }
                        postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(getApplicationContext())));
                        postParameters.add(new CAServerParameter("kidsapp", "true"));
                        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                        String responseString = CAServerInterface.callHelloEnglishActionSync(getApplicationContext(), "getQuestions", postParameters);
                        // Stored in the shared response field, so showAllMyQuestion and later
                        // parses see this page's reply.
                        response = new JSONObject(responseString);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                loadingIndicator.setVisibility(View.GONE);
                                hideLoadingDiv();
                            }
                        });
                        // A reply without a "success" array throws JSONException here, which skips
                        // the UI update and ends in showRequestFailed.
                        questionArray = response.getJSONArray("success");


                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Drop the trailing entry before appending the new page.
                                    if (allQuestions.size() > 1)
                                        allQuestions.remove(allQuestions.size() - 1);

                                    for (int i = 0; i < questionArray.length(); i++) {
                                        questionMap = new HashMap<String, String>();
                                        questionMap.put("NumberOfAnswer", questionArray.getJSONObject(i).getString("NumberOfAnswer"));
                                        questionMap.put("QuestionBody", questionArray.getJSONObject(i).getString("QuestionBody"));
                                        questionMap.put("QuestionId", questionArray.getJSONObject(i).getString("QuestionId"));
                                        // Answer fields are copied only when AnswerBody is present
                                        // and non-empty; rows without them render with no best
                                        // answer.
                                        if (questionArray.getJSONObject(i).has("AnswerBody") && !questionArray.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                                            questionMap.put("userName", questionArray.getJSONObject(i).getString("answerUserName"));
                                            questionMap.put("AnswerBody", questionArray.getJSONObject(i).getString("AnswerBody"));
                                            questionMap.put("answerImage", questionArray.getJSONObject(i).getString("answerImage"));
                                            questionMap.put("proUser", questionArray.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                                        }
                                        questionMap.put("creationDate", questionArray.getJSONObject(i).getString("creationDate"));
                                        allQuestions.add(questionMap);
                                        // The raw object is appended too, so allQuestionsJson
                                        // stays in step with allQuestions for openQuestion.
                                        allQuestionsJson.put(questionArray.getJSONObject(i));
                                    }
                                    // Load More Layout.
                                    if (questionArray.length() == 10) {
                                        questionMap = new HashMap<String, String>();
                                        questionMap.put("loadmore", "load more");
                                    } else {
                                        questionMap = new HashMap<String, String>();
                                        questionMap.put("loadmore", "all question shown");
                                    }
                                    allQuestions.add(questionMap);
                                    System.out.println("jdoe mQuestionArray1:" + allQuestions.size());
                                    ((AllQuestion) fragments[0]).loadList(allQuestions);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException je) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(je);
                        }
                        showRequestFailed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showRequestFailed();
                    }
                }

            }).start();
        } else {
            // Offline branch: no thread is started, only a styled network error toast is shown.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String string = getString(R.string.network_error_1);
                    Toast toast = Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, ForumQuestionList.this.getApplicationContext());

                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
                    }
                    toast.show();
                }
            });
        }
    }

    /**
     * Sets the tab titles; the third tab shows the log count when it is positive.
     */
    @Override
    public void setTabTitle(int logCount) {
        // A local array that hides the tabTitles field, so this method never changes the pager's
        // own titles; the third label is empty unless there are logs.
        String[] tabTitles = {"ALL POSTS", "MY POSTS", ""};

        if (logCount > 0) {
            // For a positive count the third label is built from "(", the count and ")"; zero or a
            // negative count leaves it empty.
            tabTitles[2] = CommonHelpers.concatStringIntString("(", logCount, ")");
        }

        // The first child of the sliding tab layout is its tab strip; each tab inside is a layout
        // with the icon at child 0 and the text at child 1, as set up by setCustomTabView in
        // onCreate.
        LinearLayout tabLayout = (SlidingTabStrip) slidingTabLayout.getChildAt(0);

        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            LinearLayout childLayout = (LinearLayout) tabLayout.getChildAt(i);
            TextView textView = (TextView) childLayout.getChildAt(1);
            textView.setText(tabTitles[i]);

            // The third tab always shows its icon; its text is hidden when empty so only the icon
            // appears while there are no logs.
            if (i == 2) {
                ImageView logo = (ImageView) childLayout.getChildAt(0);
                logo.setVisibility(View.VISIBLE);
                if ("".equalsIgnoreCase(tabTitles[i])) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The adapter notification plus invalidate make the pager and strip redraw with the new
        // labels.
        pagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();
    }

    public void loadQuestionList(final String offset, final String from, final String sortBy) {
        // Offset, origin and sort key go unchanged to a QuestionListLoader on a fresh thread;
        // overlapping calls each run their own thread and nothing cancels an earlier one.
        new Thread(new QuestionListLoader(this, offset, from, sortBy)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request 10 with RESULT_OK delivers "section" and a "result" JSON string. A result
            // carrying "message" only shows that message and returns; otherwise "Question posted"
            // is shown and the returned question is inserted into a list.
            if (requestCode == 10 && resultCode == RESULT_OK) {
                String section = data.getExtras().getString("section");

                if (new JSONObject(data.getExtras().getString("result")).has("message")) {
                    Toast toast = Toast.makeText(getApplicationContext(), new JSONObject(data.getExtras().getString("result")).getString("message"), Toast.LENGTH_SHORT);


                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
                    }
                    toast.show();

                    return;
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Question posted", Toast.LENGTH_SHORT);


                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
                    }
                    toast.show();
                }
                // Builds a row from the returned question; numbers come back as ints and are
                // stored as strings like the server-built rows.
                JSONObject qJson = new JSONObject(data.getExtras().getString("result")).getJSONObject("question");
                HashMap<String, String> questionMap = new HashMap<String, String>();
                questionMap.put("NumberOfAnswer", String.valueOf(qJson.getInt("NumberOfAnswer")));
                questionMap.put("QuestionBody", qJson.getString("QuestionBody"));
                questionMap.put("QuestionId", String.valueOf(qJson.getInt("QuestionId")));
                questionMap.put("creationDate", qJson.getString("creationDate"));
                if (qJson.has("AnswerBody")) {
                    questionMap.put("userName", qJson.getString("answerUserName"));
                    questionMap.put("AnswerBody", qJson.getString("AnswerBody"));
                    questionMap.put("answerImage", qJson.getString("answerImage"));
                    questionMap.put("proUser", qJson.optBoolean("isPro") ? "true" : "false");
                }
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, String>> tempArray = new ArrayList<HashMap<String, String>>();
                // Section "0" inserts the new row after index 1, past the votes and title rows:
                // [votes, title, q1, arrow] becomes [votes, title, new, q1, arrow]. This branch is
                // skipped in content-only mode, and a list with fewer than two rows gets no new
                // row.
                if (section.equalsIgnoreCase("0") && !contentOnlyMode) {
                    for (int i = 0; i < myQuestions.size(); i++) {
                        list.add(myQuestions.get(i));
                        if (i == 1) {
                            list.add(questionMap);
                        }
                    }

                    // The rebuilt list replaces myQuestions and is pushed to the MyQuestion page
                    // only when that page exists.
                    myQuestions = list;
                    if (fragments.length > 1)
                        ((MyQuestion) fragments[1]).loadList(myQuestions);
                } else if (section.equalsIgnoreCase("1")) {
                    // Section "1" inserts the new row right after the title row at index 0, so it
                    // becomes the first question of the all-questions tab; an empty list gets no
                    // new row.
                    for (int i = 0; i < allQuestions.size(); i++) {
                        list.add(allQuestions.get(i));
                        if (i == 0) {
                            list.add(questionMap);
                        }
                    }

                    allQuestions = list;


                    ((AllQuestion) fragments[0]).loadList(allQuestions);
                }
            } else if (requestCode == 20 && resultCode == RESULT_OK && !contentOnlyMode) {
                String qId = data.getExtras().getString("qId");

                System.out.println("jdoe qId:" + qId);

                // Only the first row whose QuestionId matches, case-insensitively, is removed.
                for (int i = 0; i < myQuestions.size(); i++) {
                    if (myQuestions.get(i).containsKey("QuestionId") && myQuestions.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                        myQuestions.remove(i);
                        break;
                    }
                }
                // When exactly four rows remain, the arrow row is dropped: [votes, title, q1, q2,
                // arrow] minus q1 leaves [votes, title, q2, arrow], which becomes [votes, title,
                // q2].
                if (myQuestions.size() == 4) {
                    for (int i = 0; i < myQuestions.size(); i++) {
                        if (myQuestions.get(i).containsKey("arrow")) {
                            myQuestions.remove(i);
                            break;
                        }
                    }
                }

                for (int i = 0; i < myQuestionsBackup.size(); i++) {
                    if (myQuestionsBackup.get(i).containsKey("QuestionId") && myQuestionsBackup.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                        myQuestionsBackup.remove(i);
                        break;
                    }
                }
                if (myQuestionsBackup.size() == 4) {
                    for (int i = 0; i < myQuestionsBackup.size(); i++) {
                        if (myQuestionsBackup.get(i).containsKey("arrow")) {
                            myQuestionsBackup.remove(i);
                            break;
                        }
                    }
                }
                if (fragments.length > 1)
                    ((MyQuestion) fragments[1]).loadList(myQuestions);

                // The all-questions page is reloaded only when the question was found there.
                for (int i = 0; i < allQuestions.size(); i++) {
                    if (allQuestions.get(i).containsKey("QuestionId") && allQuestions.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                        allQuestions.remove(i);
                        ((AllQuestion) fragments[0]).loadList(allQuestions);
                        break;
                    }
                }

                for (int i = 0; i < myQuestionsBackup.size(); i++) {
                    if (myQuestionsBackup.get(i).containsKey("QuestionId") && myQuestionsBackup.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                        myQuestionsBackup.remove(i);
                        if (fragments.length > 1)
                            ((MyQuestion) fragments[1]).loadList(myQuestionsBackup);
                        break;
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in layers, innermost first. A visible "no search results" message means
        // a finished search: search state is reset and the first page of all questions reloads
        // sorted by "MostLiked".
        if (noSearchText.getVisibility() == View.VISIBLE) {
            Log.d("BackIcon", "1");
            noSearchText.setVisibility(View.GONE);
            allQuestions = new ArrayList<HashMap<String, String>>();
            searchList = new ArrayList<>();
            isSearchMode = false;
            searchExhausted = false;
            loadQuestionList("0", "all", "MostLiked");
            articleListView.setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.searchLayout).getVisibility() == View.VISIBLE) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.getString("isLesson") != null && extras.getString("isLesson").equalsIgnoreCase("true")) {
                super.onBackPressed();
                overridePendingTransition(0, R.anim.bottom_out_200ms);
                return;
            }
            closeSearchButton.callOnClick();
        } else if (settingLayout.getVisibility() != View.VISIBLE && dialogBox.getVisibility() != View.VISIBLE) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideBottomLayout();
            } else {
                Bundle extras = getIntent().getExtras();
                // A lesson screen finishes with a slide-down. A screen opened from a link finishes
                // its whole task through finishAffinity, falling back to finish if that throws;
                // any other screen uses the default back behaviour.
                if (extras != null && extras.getString("isLesson") != null) {
                    if (extras.getString("isLesson").equalsIgnoreCase("true")) {
                        super.onBackPressed();
                        overridePendingTransition(0, R.anim.bottom_out_200ms);
                        return;
                    }
                } else if (getIntent().getBooleanExtra("isFromLink", false) && !finishingFromLink) {
                    try {
                        setResult(RESULT_CANCELED);
                        ActivityCompat.finishAffinity(this);
                    } catch (Exception e) {
                        finish();
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                } else
                    super.onBackPressed();
                // The left-in/right-out transition follows every exit path of this branch except
                // the lesson one, which has already returned.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        } else {
            // Settings panel or dialog open: back only closes both overlays.
            Log.d("BackIcon", "3");
            settingLayout.setVisibility(View.GONE);
            dialogBox.setVisibility(View.GONE);
        }
        finishingFromLink = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forum_question_list);

        // Thin sans-serif face applied by the list adapters to each row's question-mark glyph.
        questionMarkTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        helloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
        // Pixel size divided by density gives dp: a 1080 px wide screen at density 3.0 is 360 dp
        // wide.
        DisplayMetrics dMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        screenDensity = getResources().getDisplayMetrics().density;
        screenHeightDp = dMetrics.heightPixels / screenDensity;
        screenWidthDp = dMetrics.widthPixels / screenDensity;

        pullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        backIconLayout = (RelativeLayout) findViewById(R.id.backIcon);
        RelativeLayout titleBackLayout = (RelativeLayout) findViewById(R.id.titleBackIcon);
        articleListView = (ListView) findViewById(R.id.choose_article_list);
        myQuestionsListView = (ListView) findViewById(R.id.my_questions_list);
        searchListView = (ListView) findViewById(R.id.searchListView);
        submitButton = (Button) findViewById(R.id.submitQuestionButton);
        settingLayout = (RelativeLayout) findViewById(R.id.settingLayout);
        settingIcon = (ImageView) findViewById(R.id.settingIcon);
        dialogBox = (RelativeLayout) findViewById(R.id.dialogBox);
        sortByButton = (TextView) findViewById(R.id.sortByButton);
        filterByButton = (TextView) findViewById(R.id.filterByButton);
        sortOptionsList = (LinearLayout) findViewById(R.id.sortByList);
        filterOptionsList = (LinearLayout) findViewById(R.id.filterByList);
        searchBox = (EditText) findViewById(R.id.searchBox);
        closeSearchButton = (ImageView) findViewById(R.id.closeSearchBar);
        LinearLayout searchBar = (LinearLayout) findViewById(R.id.searchBar);
        Button circleBackground = (Button) findViewById(R.id.searchBarCircle);
        searchIconView = (ImageView) findViewById(R.id.searchIcon);
        addQuestionButton = (RelativeLayout) findViewById(R.id.addQuestion);
        sortButton = (LinearLayout) findViewById(R.id.sortButton);
        filterButton = (LinearLayout) findViewById(R.id.filterButton);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        postTypeOptionsList = (LinearLayout) findViewById(R.id.postTypeList);
        postTypeButton = (ImageView) findViewById(R.id.postTypeButton);
        dialogInnerContainer = (RelativeLayout) findViewById(R.id.diaologInnerContainer);
        sortOptionsOuter = (RelativeLayout) findViewById(R.id.sortByOptionsOuter);
        sortOptionsInner = (RelativeLayout) findViewById(R.id.sortByOptionsInner);
        sortMostRecentButton = (LinearLayout) findViewById(R.id.sortByMostRecent);
        sortMostLikedButton = (LinearLayout) findViewById(R.id.sortByMostLiked);
        sortUnansweredButton = (LinearLayout) findViewById(R.id.sortByUnanswered);
        sortTrendingButton = (LinearLayout) findViewById(R.id.sortByTrending);
        updateAppLayout = (RelativeLayout) findViewById(R.id.updateAppLayout);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.networkerror_layout);
        tryAgainButton = (Button) findViewById(R.id.try_again);

        // The update button, shown by parseQuestionResponse when the app version is below the
        // server's minimum, opens the store listing.
        findViewById(R.id.updateAppButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(ForumQuestionList.this);
            }
        });

        // searchBox1 is a placeholder field: its first focus opens the search layout, fades the
        // result container in over 200 ms, and when the fade ends moves focus to the real
        // searchBox and opens the keyboard.
        findViewById(R.id.searchBox1).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (findViewById(R.id.searchLayout).getVisibility() != View.VISIBLE) {
                        if (!searchScreenTracked) {
                            searchScreenTracked = true;
                            CAAnalyticsUtility.sendScreenName(ForumQuestionList.this, "ForumSearchScreen");
                            CAUtility.event(ForumQuestionList.this, "ForumSearchScreen", null);
                        }
                        findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);

                        AlphaAnimation animation1 = new AlphaAnimation(0, 1);
                        animation1.setDuration(200);
                        animation1.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                findViewById(R.id.searchListContainer).clearAnimation();
                                searchBox.requestFocus();
                                showKeyboard(ForumQuestionList.this);
                            }
                        });
                        findViewById(R.id.searchListContainer).startAnimation(animation1);
                    }
                    // Runs on every focus gain, even when the search layout is already open,
                    // hiding the search icon and lightening the hint.
                    searchIconView.setVisibility(View.GONE);
                    searchBox.setHintTextColor(Color.parseColor("#eeeeee"));
                }
            }
        });
        // Each sort row hides the popup and reloads page 0 with its own sort key. The popup's tag,
        // set by showSortOptions, names the list to reload, so these handlers rely on that method
        // having run first.
        sortMostRecentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOptionsOuter.setVisibility(View.GONE);
                loadQuestionList("0", sortOptionsOuter.getTag().toString(), "Recent");
            }
        });
        sortMostLikedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOptionsOuter.setVisibility(View.GONE);
                loadQuestionList("0", sortOptionsOuter.getTag().toString(), "MostLiked");
            }
        });
        sortUnansweredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOptionsOuter.setVisibility(View.GONE);
                loadQuestionList("0", sortOptionsOuter.getTag().toString(), "unanswered");
            }
        });
        sortTrendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOptionsOuter.setVisibility(View.GONE);
                loadQuestionList("0", sortOptionsOuter.getTag().toString(), "trending");
            }
        });
        // Tapping the dim area outside the popup dismisses it.
        sortOptionsOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOptionsOuter.setVisibility(View.GONE);
            }
        });
        // An empty handler on the inner panel takes taps inside the popup so they do not reach the
        // outer dismiss handler.
        sortOptionsInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
        webView = (WebView) findViewById(R.id.myWebView);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        Defaults.getInstance(ForumQuestionList.this);
        cancelDialogButton = (TextView) findViewById(R.id.cancelDialog);
        submitDialogButton = (TextView) findViewById(R.id.submitDialog);
        sortOptionViews = new ArrayList<>();
        filterOptionViews = new ArrayList<>();
        postTypeOptionViews = new ArrayList<>();

        touchScreenLayout = (LinearLayout) findViewById(R.id.touchScreen);
        loadingIndicator = (RelativeLayout) findViewById(R.id.indicatorView);
        noSearchText = (TextView) findViewById(R.id.no_search);
        topHeaderLayout = (RelativeLayout) findViewById(R.id.topHeader);

        Bundle extras = getIntent().getExtras();

        // "Doubts" in Lesson.
        if (extras != null && extras.getString("isLesson") != null && extras.getString("isLesson").equalsIgnoreCase("true")) {
            // Lesson mode: the activity filter is read from extras only when "activityId" is
            // present, otherwise the defaults stay.
            isLessonMode = true;
            if (extras.containsKey("activityId")) {
                activityId = extras.getString("activityId");
                activityType = extras.getString("activityType");
            }
            // The root becomes transparent, and the first touch on it closes the screen. The
            // listener removes itself first so repeated touches do not finish twice; with the
            // keyboard open, focus is cleared, the keyboard closed, and finishing waits 1000 ms.
            // Returning true consumes the touch.
            rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    rootLayout.setOnTouchListener(null);
                    if (keyboardVisible) {
                        findViewById(R.id.searchBox1).clearFocus();
                        findViewById(R.id.searchBox).clearFocus();
                        ForumQuestionList.hideKeyboard(ForumQuestionList.this);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ForumQuestionList.this.finish();
                                    ForumQuestionList.this.overridePendingTransition(0, R.anim.bottom_out_200ms);
                                } catch (Exception e) {

                                }
                            }
                        }, 1000);

                    } else {
                        ForumQuestionList.this.finish();
                        ForumQuestionList.this.overridePendingTransition(0, R.anim.bottom_out_200ms);
                    }
                    return true;
                }
            });
            // Lesson mode opens the search layout at once instead of waiting for focus on the
            // placeholder box, sending the search-screen analytics only once.
            if (findViewById(R.id.searchLayout).getVisibility() != View.VISIBLE) {
                findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
                if (!searchScreenTracked) {
                    searchScreenTracked = true;
                    CAAnalyticsUtility.sendScreenName(ForumQuestionList.this, "ForumSearchScreen");
                    CAUtility.event(ForumQuestionList.this, "ForumSearchScreen", null);
                }
            }
            searchIconView.setVisibility(View.GONE);
            searchBox.setHintTextColor(Color.parseColor("#eeeeee"));
            // Focus and keyboard are requested 300 ms later; any exception, such as the screen
            // already being gone, is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchBox.requestFocus();
                        showKeyboard(ForumQuestionList.this);
                    } catch (Exception e) {

                    }
                }
            }, 300);
        }

        // Single tab
        if (extras != null && extras.containsKey("isContentOnly")) {
            // Content-only settings override the activity id and type read in the lesson block
            // above whenever both sets of extras are present.
            contentOnlyMode = extras.getBoolean("isContentOnly");
            activityId = extras.getString("activityId");
            activityType = extras.getString("activityType");
            lessonNumber = extras.getInt("lessonNumber", -1);
        }
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        slidingTabLayout.setCustomTabView(R.layout.tab_layout, R.id.tabtext, R.id.tabimage);
        // Only the third tab gets an icon; 0 means no icon for the others.
        slidingTabLayout.setOnIconResourse(new SlidingTabLayout.TabIconResourse() {
            @Override
            public int getTabIcon(int position) {
                if (position == 2) {
                    return R.drawable.ic_notifications_white_24dp;
                }

                return 0;
            }
        });
        RelativeLayout titleHeaderLayout = (RelativeLayout) findViewById(R.id.titleHeader);
        // tabTitles shrinks to one entry before the pager adapter is built, so fragments[] gets a
        // single slot and the pager a single page, with the tab strip hidden.
        if (contentOnlyMode) {
            tabTitles = new String[]{"ALL POSTS"};
            slidingTabLayout.setVisibility(View.GONE);

            // Lesson activities use the lesson title resource formatted with lessonNumber; any
            // other type gets "Doubts on " plus the type in camel case.
            String postTitle = "lesson".equalsIgnoreCase(activityType) ? String.format(Locale.US, getString(R.string.forum_lesson_link), lessonNumber) : "Doubts on " + CAUtility.toCamelCase(activityType);
            ((TextView) findViewById(R.id.headerTitle)).setText(postTitle);

            backIconLayout.setVisibility(View.GONE);
            // The header's own back area forwards to backIconLayout's click handler, which is set
            // near the end of onCreate; both SDK branches do the same thing.
            titleBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        backIconLayout.callOnClick();
                        return;
                    }
                    backIconLayout.callOnClick();
                }
            });

            closeSearchButton.setVisibility(View.GONE);
        } else {
            titleHeaderLayout.setVisibility(View.GONE);
        }
        // Building the adapter fills fragments[], and every later loadList call depends on that.
        // An off-screen limit of 2 keeps all three pages alive while swiping.
        pagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // Bind the tabs to the ViewPager
        slidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.ca_green_hover));
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setDistributeEvenly(true);
        // The adapter also listens for page changes, so tab switches clear search focus, hide the
        // keyboard and update which fragment counts as visible.
        slidingTabLayout.setOnPageChangeListener(pagerAdapter);


        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on, and an "Android" object exposes WebBrowserJSInterface
        // so page scripts can call goBack.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.addJavascriptInterface(new WebBrowserJSInterface(), "Android");
        // This makes the Webview debuggable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The loading overlay is hidden as soon as any page finishes loading in the web view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
            }
        });
        // One row per sort label is inserted at index i; a click unchecks every row's radio image
        // and checks the tapped one, so exactly one appears selected.
        for (int i = 0; i < sortOptionLabels.length; i++) {
            final LinearLayout sortOptionLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_choose_option_in_dialog, null);
            final TextView optionTextView = (TextView) sortOptionLayout.findViewById(R.id.optionText);
            optionTextView.setText(sortOptionLabels[i]);
            sortOptionsList.addView(sortOptionLayout, i);
            sortOptionViews.add(sortOptionLayout);
            final int optionIndex = i;
            sortOptionViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < sortOptionViews.size(); j++) {
                        ImageView button = (ImageView) sortOptionViews.get(j).findViewById(R.id.radioImage);
                        button.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                    }
                    ImageView button = (ImageView) sortOptionViews.get(optionIndex).findViewById(R.id.radioImage);
                    button.setImageResource(R.drawable.ic_radio_button_checked_green_24dp);
                }
            });
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(this, sortOptionLayout, specialLanguageTypeface);
            }
        }

        for (int i = 0; i < filterOptionLabels.length; i++) {
            final LinearLayout filterOptionLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_choose_option_in_dialog, null);
            final TextView optionTextView = (TextView) filterOptionLayout.findViewById(R.id.optionText);
            optionTextView.setText(filterOptionLabels[i]);
            filterOptionsList.addView(filterOptionLayout, i);
            filterOptionViews.add(filterOptionLayout);
            final int optionIndex = i;
            filterOptionViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < filterOptionViews.size(); j++) {
                        ImageView button = (ImageView) filterOptionViews.get(j).findViewById(R.id.radioImage);
                        button.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                    }
                    ImageView button = (ImageView) filterOptionViews.get(optionIndex).findViewById(R.id.radioImage);
                    button.setImageResource(R.drawable.ic_radio_button_checked_green_24dp);
                }
            });
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(this, filterOptionLayout, specialLanguageTypeface);
            }
        }

        // Same radio behaviour as the sort rows, plus the tapped index is stored in
        // selectedPostType.
        for (int i = 0; i < postTypeLabels.length; i++) {
            final LinearLayout postTypeOptionLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_choose_option_in_dialog, null);
            final TextView optionTextView = (TextView) postTypeOptionLayout.findViewById(R.id.optionText);
            optionTextView.setText(postTypeLabels[i]);
            postTypeOptionsList.addView(postTypeOptionLayout, i);
            postTypeOptionViews.add(postTypeOptionLayout);
            final int optionIndex = i;
            postTypeOptionViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < postTypeOptionViews.size(); j++) {
                        ImageView button = (ImageView) postTypeOptionViews.get(j).findViewById(R.id.radioImage);
                        button.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                    }
                    ImageView button = (ImageView) postTypeOptionViews.get(optionIndex).findViewById(R.id.radioImage);
                    button.setImageResource(R.drawable.ic_radio_button_checked_green_24dp);
                    selectedPostType = optionIndex;
                }
            });
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(this, postTypeOptionLayout, specialLanguageTypeface);
            }
        }
        // An empty click handler makes the spinner take taps so they do not reach views
        // underneath.
        loadingIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        findViewById(R.id.cancelSubmitQuestionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.submitQuestionWarningBox).setVisibility(View.GONE);
            }
        });
        // Confirming the warning box drops focus, closes the keyboard and starts the real post
        // through submitQuestion.
        findViewById(R.id.submitQuestionButton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.clearFocus();
                hideKeyboard(ForumQuestionList.this);
                ForumQuestionList.this.submitQuestion();
            }
        });
        /*
         * Briefly lays out the dialog and its option lists, then hides them all again.
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms the dialog is made INVISIBLE, so it takes part in layout without
                // being drawn, and the option lists are made visible; 100 ms later all of them are
                // set to GONE.
                dialogBox.setVisibility(View.INVISIBLE);
                final float itemSize = dialogInnerContainer.getHeight();
                postTypeOptionsList.setVisibility(View.VISIBLE);
                filterOptionsList.setVisibility(View.VISIBLE);
                sortOptionsList.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialogBox.setVisibility(View.GONE);
                            dialogInnerContainer.setVisibility(View.GONE);
                            postTypeOptionsList.setVisibility(View.GONE);
                            filterOptionsList.setVisibility(View.GONE);
                            sortOptionsList.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                }, 100);
            }
        }, 100);

        // Lesson mode skips the initial load and hides the spinner. If the "isLesson" extra exists
        // with any other value, neither branch runs and no load starts.
        if (extras != null && extras.getString("isLesson") != null) {
            if (extras.getString("isLesson").equalsIgnoreCase("true")) {
                loadingIndicator.setVisibility(View.GONE);
            }
        } else {
            loadInitialQuestions();
        }

        final View rootView = findViewById(R.id.rootView);
        final View searchListView = findViewById(R.id.searchListContainer);

        // The remaining handlers are separate listener classes, each constructed with this
        // activity; the layout listener also gets the root and the search list container.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, rootView, searchListView));
        submitButton.setOnClickListener(new SubmitQuestionClickListener(this));
        addQuestionButton.setOnClickListener(new VoteStatusClickListener(this));
        backIconLayout.setOnClickListener(new BackButtonListener(this));
        rootLayout.setOnClickListener(new ForumQuestionListHideClickListener(this));
        touchScreenLayout.setOnTouchListener(new ForumQuestionListTouchListener(this));
        settingLayout.setOnClickListener(new ForumSettingLayoutNoOpClickListener(this));
        settingIcon.setOnClickListener(new SettingIconClickListener(this));
        sortButton.setOnClickListener(new ForumSortButtonClickListener(this));
        filterButton.setOnClickListener(new ForumListClickDelegate(this));
        sortByButton.setOnClickListener(new ForumSortByClickListener(this));
        filterByButton.setOnClickListener(new FilterByClickListener(this));
        postTypeButton.setOnClickListener(new ForumPostTypeClickListener(this));
        articleListView.setOnScrollListener(new ForumListScrollListener(this));
        dialogBox.setOnClickListener(new ForumDialogBoxNoOpClickListener(this));
        cancelDialogButton.setOnClickListener(new ForumDialogCancelClickListener(this));
        submitDialogButton.setOnClickListener(new SubmitDialogClickListener(this));
        searchIconView.setOnClickListener(new SearchIconClickListener(this));
        closeSearchButton.setOnClickListener(new CloseSearchClickListener(this));
        findViewById(R.id.searchIcon2).setOnClickListener(new ForumSearchClickListener(this));
        searchBox.addTextChangedListener(new ForumSearchWatcher(this));
        searchBox.setOnEditorActionListener(new ForumSearchEditorListener(this));
        searchIconView.setOnTouchListener(new ForumListTouchListener(this));
        tryAgainButton.setOnClickListener(new RetryLoadClickListener(this));

        runInBackground(new Runnable() {
            @Override
            public void run() {
                CAUtility.getAvailableRam();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A log entry opens the details screen with only its question and answer ids; body, date and
     * user name are blank and a one-element list is passed. It uses startActivity rather than
     * request 20, so onActivityResult does no cleanup for it.
     */
    @Override
    public void onListFragmentInteraction(ForumLogDB item) {
        Intent activity = new Intent(ForumQuestionList.this, ForumQuestionDetailsFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("QuestionId", item.questionId);

        bundle.putString("answerId", item.answerId);

        bundle.putString("QuestionText", "");

        bundle.putString("creationDate", "");

        bundle.putString("userName", "");

        JSONArray questionListArray = new JSONArray();
        JSONObject questionObject;
        try {
            questionObject = new JSONObject();
            questionObject.put("QuestionBody", "");
            questionObject.put("QuestionId", item.questionId);
            questionObject.put("answerId", item.answerId);
            questionObject.put("creationDate", "");
            questionObject.put("userName", "");
            questionListArray.put(questionObject);
            bundle.putString("listJSONObject", questionListArray.toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }

        activity.putExtras(bundle);
        startActivity(activity);
        Log.i("ActivityLog", "item clicked");
    }

    /**
     * Every window focus change marks the current page's fragment visible and all others hidden;
     * the null check covers calls that arrive before onCreate has built the adapter.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pagerAdapter != null)
            pagerAdapter.setVisibleSlide(viewPager.getCurrentItem());
    }

    /**
     * Builds the details bundle. "all" passes the whole allQuestionsJson with the current
     * sortType, and "search" passes a single object flagged isOpenFromSearch. "", "myquestion" and
     * "myanswer" decide between the user's questions and answers. Any other origin sends no list.
     */
    public void openQuestion(String questionId, String questionBody, final String creationDate, String userName, String from) {
        Bundle bundle = CommonHelpers.createDoubleStringBundle("QuestionId", questionId, "QuestionText", questionBody);
        bundle.putString("creationDate", "");
        bundle.putString("userName", "");
        bundle.putString("voteStatusObject", voteStatusObject.toString());
        JSONArray jsonArray;

        try {
            if (from.equalsIgnoreCase("all")) {
                bundle.putString("listJSONObject", allQuestionsJson.toString());
                bundle.putString("sortType", sortType);
                bundle.putString("type", "all");
            } else if (from.equalsIgnoreCase("search")) {
                try {
                    JSONObject questionObject = new JSONObject();
                    questionObject.put("QuestionBody", questionBody);
                    questionObject.put("QuestionId", questionId);
                    questionObject.put("creationDate", "");
                    questionObject.put("userName", "");
                    questionObject.put("isOpenFromSearch", true);
                    jsonArray = new JSONArray();
                    jsonArray.put(questionObject);

                    bundle.putString("listJSONObject", jsonArray.toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            } else if (from.equalsIgnoreCase("") || from.equalsIgnoreCase("myquestion") || from.equalsIgnoreCase("myanswer")) {
                // Questions
                boolean flag = false;
                // An empty origin or "myquestion" searches the user's own questions first; a match
                // sets flag and changes from to "myquestion", so the answer search below is
                // skipped.
                if (from.equalsIgnoreCase("") || from.equalsIgnoreCase("myquestion")) {
                    // Check Question first
                    for (int i = 0; i < myQuestionsJson.length(); i++) {
                        if (myQuestionsJson.getJSONObject(i).optString("QuestionId") != null && myQuestionsJson.getJSONObject(i).getString("QuestionId").equalsIgnoreCase(questionId)) {
                            flag = true;
                            from = "myquestion";
                            break;
                        }
                    }
                }

                // Answers
                if (from.equalsIgnoreCase("") || from.equalsIgnoreCase("myanswer")) {
                    // Check Answer now
                    for (int i = 0; i < answeredByMeJson.length(); i++) {
                        // A list stored here is replaced by the filtered array below, which is
                        // always written for these origins.
                        if (answeredByMeJson.getJSONObject(i).optString("QuestionId") != null && answeredByMeJson.getJSONObject(i).getString("QuestionId").equalsIgnoreCase(questionId)) {
                            bundle.putString("listJSONObject", answeredByMeJson.toString());
                            break;
                        }
                    }
                }

                // Example: question "42" found in myQuestionsJson passes every object that has a
                // QuestionId with myQuestionSortBy and type "myquestion"; otherwise the filtered
                // answered-by-me list goes with answerSortBy and type "answeredByMe".
                if (flag) {
                    jsonArray = new JSONArray();
                    for (int i = 0; i < myQuestionsJson.length(); i++) {
                        if (myQuestionsJson.getJSONObject(i).has("QuestionId"))
                            jsonArray.put(myQuestionsJson.get(i));
                    }

                    bundle.putString("listJSONObject", jsonArray.toString());
                    bundle.putString("sortType", myQuestionSortBy);
                    bundle.putString("type", "myquestion");
                } else {
                    jsonArray = new JSONArray();
                    for (int i = 0; i < answeredByMeJson.length(); i++) {
                        if (answeredByMeJson.getJSONObject(i).has("QuestionId"))
                            jsonArray.put(answeredByMeJson.get(i));
                    }
                    bundle.putString("listJSONObject", jsonArray.toString());
                    bundle.putString("sortType", answerSortBy);
                    bundle.putString("type", "answeredByMe");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // CLEAR_TOP plus request code 20 lets onActivityResult remove a question the details
        // screen reports back by id.
        Intent activity = new Intent(ForumQuestionList.this, ForumQuestionDetailsFragmentActivity.class);
        activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putBoolean("isContentOnly", contentOnlyMode);
        activity.putExtras(bundle);
        startActivityForResult(activity, 20);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Appends, never replaces: each object of the given array is added after the existing
     * answered-by-me objects; a non-object entry throws and stops copying at that entry.
     */
    public void setAnswerArray(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                answeredByMeJson.put(jsonArray.getJSONObject(i));
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

    }

    /**
     * Same append behaviour as setAnswerArray, for the user's own question objects.
     */
    public void setQuestionArray(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                myQuestionsJson.put(jsonArray.getJSONObject(i));
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

    }

    /**
     * Toggles the "My Questions" section between collapsed and expanded from the last stored
     * reply: "up" shows at most the first two questions, anything else shows all of them. With
     * seven stored questions, "up" gives two rows and "down" gives seven. It needs response to
     * hold a parsed reply.
     */
    public void showAllMyQuestion(String value) {
        JSONArray myQuestionDataArray = new JSONArray();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {

            if (response.has("myQuestions")) {
                myQuestionsJson = response.getJSONArray("myQuestions");

            }
            if (response.has("answeredByMe")) {
                answeredByMeJson = response.getJSONArray("answeredByMe");

            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
        System.out.println("jdoe arrow:" + value);
        try {
            myQuestions = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> voteMap = new HashMap<>();
            voteMap.put("votes", "myvotes");
            myQuestions.add(voteMap);

            HashMap<String, String> titleHashMap = new HashMap<String, String>();
            titleHashMap.put("postTypeTitle", "My Questions");
            titleHashMap.put("type", "myquestion");
            myQuestions.add(titleHashMap);

            int len = myQuestionsJson.length();
            // Math.min keeps the loop in range when fewer than two questions exist: one question
            // with "up" still gives one row.
            if (value.equalsIgnoreCase("up")) {
                len = Math.min(2, len);
            }
            System.out.println("jdoe length:" + len);
            for (int i = 0; i < len; i++) {
                hashMap = new HashMap<String, String>();
                hashMap.put("NumberOfAnswer", myQuestionsJson.getJSONObject(i).getString("NumberOfAnswer"));
                hashMap.put("QuestionBody", myQuestionsJson.getJSONObject(i).getString("QuestionBody"));
                hashMap.put("QuestionId", myQuestionsJson.getJSONObject(i).getString("QuestionId"));
                if (myQuestionsJson.getJSONObject(i).has("AnswerBody") && !myQuestionsJson.getJSONObject(i).get("AnswerBody").toString()
                        .equalsIgnoreCase("")) {
                    hashMap.put("userName", myQuestionsJson.getJSONObject(i).getString("answerUserName"));
                    hashMap.put("AnswerBody", myQuestionsJson.getJSONObject(i).getString("AnswerBody"));
                    hashMap.put("answerImage", myQuestionsJson.getJSONObject(i).getString("answerImage"));

                    boolean proUser = myQuestionsJson.getJSONObject(i).optBoolean("isPro");
                    hashMap.put("proUser", proUser ? "true" : "false");
                }
                hashMap.put("creationDate", myQuestionsJson.getJSONObject(i).getString("creationDate"));
                myQuestions.add(hashMap);
            }

            HashMap<String, String> arrowHashMap = new HashMap<String, String>();
            // The arrow points the other way from the request, so the next tap undoes this one;
            // "show" is always "true" here.
            if (value.equalsIgnoreCase("down"))
                arrowHashMap.put("arrow", "up");
            else
                arrowHashMap.put("arrow", "down");
            arrowHashMap.put("show", "true");
            myQuestions.add(arrowHashMap);

            // The row count up to the arrow is where the answers section starts.
            myQuestionCount = myQuestions.size();
            // Without fresh answers in the reply the cached answers section is appended again;
            // with them it is rebuilt, and an empty answer list adds a "noanswer" row that is also
            // appended to myAnswerList.
            if (!response.has("answeredByMe")) {
                for (int j = 0; j < myAnswerList.size(); j++) {
                    myQuestions.add(myAnswerList.get(j));
                }
            } else {
                hashMap = new HashMap<String, String>();

                hashMap.put("postTypeTitle", "My Answer Posts");
                myQuestions.add(hashMap);
                for (int j = 0; j < answeredByMeJson.length(); j++) {
                    hashMap = new HashMap<String, String>();

                    hashMap.put("NumberOfAnswer", answeredByMeJson.getJSONObject(j).getString("NumberOfAnswer"));
                    hashMap.put("QuestionBody", answeredByMeJson.getJSONObject(j).getString("QuestionBody"));
                    hashMap.put("QuestionId", answeredByMeJson.getJSONObject(j).getString("QuestionId"));
                    if (answeredByMeJson.getJSONObject(j).has("AnswerBody") && !answeredByMeJson.getJSONObject(j).get("AnswerBody").toString()
                            .equalsIgnoreCase("")) {
                        hashMap.put("userName", answeredByMeJson.getJSONObject(j).getString("answerUserName"));
                        hashMap.put("AnswerBody", answeredByMeJson.getJSONObject(j).getString("AnswerBody"));
                        hashMap.put("answerImage", answeredByMeJson.getJSONObject(j).getString("answerImage"));

                        boolean proUser = answeredByMeJson.getJSONObject(j).optBoolean("isPro");
                        hashMap.put("proUser", proUser ? "true" : "false");
                    }
                    hashMap.put("creationDate", answeredByMeJson.getJSONObject(j).getString("creationDate"));
                    myQuestions.add(hashMap);
                }

                if (answeredByMeJson.length() == 0) {
                    hashMap = new HashMap<String, String>();
                    hashMap.put("noanswer", "");
                    myQuestions.add(hashMap);
                    myAnswerList.add(hashMap);
                }
            }
            if (fragments.length > 1)
                ((MyQuestion) fragments[1]).loadList(myQuestions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDiv() {
        findViewById(R.id.indicatorView).setVisibility(View.VISIBLE);
        // Also starts the pull-to-refresh animation inside the loading view; setRefreshing is
        // posted so it runs on the view's next message-loop turn instead of during the current
        // call.
        final SwipeRefreshLayout mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshInLoading);

        // Setting the refreshing of SwipeRefreshLayout to true
        mySwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Sets up the sort popup for the given list: "trending" appears only for "all", and
     * "unanswered" is hidden for "myanswer". The tag records which list the sort rows reload; an
     * unknown type leaves the previous tag.
     */
    public void showSortOptions(String type, int[] location) {
        sortUnansweredButton.setVisibility(View.VISIBLE);
        sortTrendingButton.setVisibility(View.GONE);
        if ("myquestion".equalsIgnoreCase(type)) {
            sortOptionsOuter.setTag("myquestion");
        } else if ("myanswer".equalsIgnoreCase(type)) {
            sortOptionsOuter.setTag("myanswer");
            sortUnansweredButton.setVisibility(View.GONE);
        } else if ("all".equalsIgnoreCase(type)) {
            sortTrendingButton.setVisibility(View.VISIBLE);
            sortOptionsOuter.setTag("all");
        }
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) sortOptionsInner.getLayoutParams();
        // location is an x,y pair; only y is used: {40, 600} puts the popup's top margin at 600
        // px.
        relativeParams.topMargin = location[1];
        sortOptionsInner.setLayoutParams(relativeParams);
        sortOptionsOuter.setVisibility(View.VISIBLE);
    }

    public void submitQuestion() {
        findViewById(R.id.submitQuestionWarningBox).setVisibility(View.GONE);
        // The text is read before the search is closed, and the close-search handler runs on every
        // SDK level.
        final String searchWord = CommonHelpers.getTrimmedEditText(searchBox);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            closeSearchButton.callOnClick();
        } else {
            closeSearchButton.callOnClick();
        }
        try {
            // Open an already listed question instead of posting a duplicate.
            for (int j = 0; j < mSearchQuestionArray.size(); j++) {
                String question = mSearchQuestionArray.get(j).get("QuestionBody");
                question = question.trim().replaceAll("[^a-zA-Z0-9 ]", "");
                String userQuestion = searchWord.trim().replaceAll("[^a-zA-Z0-9 ]", "");

                if (question.equalsIgnoreCase(userQuestion)) {
                    searchListView.performItemClick(searchListView.getAdapter().getView(j, null, null), j, searchListView.getAdapter().getItemId(j));
                    return;
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            showLoadingDiv();
            // The post runs on a new thread because submitQuestionToCA calls the server
            // synchronously; any exception from it shows the failure toast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        submitQuestionToCA(searchWord);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showRequestFailed();
                    }
                }
            }).start();
        } else {
            Toast toast = Toast.makeText(this, R.string.network_error_1, Toast.LENGTH_LONG);
            Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
            }
            toast.show();
        }
    }

    /**
     * Called off the UI thread. In lesson or content-only mode the request carries the activity
     * filters. Parsing errors on the reply are thrown to the caller, whose catch shows the failure
     * toast.
     */
    public void submitQuestionToCA(final String searchWord) throws Exception {

        ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
        JSONObject result = null;
        postParameters.add(new CAServerParameter("quesBody", searchWord));
        postParameters.add(new CAServerParameter("language", Defaults.getInstance(getBaseContext()).fromLanguage));
        postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(getApplicationContext())));
        postParameters.add(new CAServerParameter("kidsapp", "true"));
        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
        if (isLessonMode || contentOnlyMode) {
            postParameters.add(new CAServerParameter("activityType", activityType));
            postParameters.add(new CAServerParameter("activityId", activityId));
        }
        String answerMessage = CAServerInterface.callHelloEnglishActionSync(this, "submitQuestion", postParameters);
        System.out.println("jdoe submit ans:" + answerMessage);
        result = new JSONObject(answerMessage);
        final JSONObject finalResult = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLoadingDiv();
                try {
                    // A reply with the "error30" key shows its "message" and changes no list.
                    if (finalResult.has("error30")) {
                        showToast(ForumQuestionList.this, finalResult.getString("message"));
                        return;
                    }
                    // Analytics report the activity type as the screen in lesson or content-only
                    // mode, otherwise "Forum".
                    CAAnalyticsUtility.sendEvent("Forum", "ForumPostedQuestion", "Screen=" + (isLessonMode || contentOnlyMode ? activityType : "Forum"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    Bundle analyticBundle = new Bundle();
                    analyticBundle.putString("Screen", isLessonMode || contentOnlyMode ? activityType : "Forum");
                    firebaseAnalytics.logEvent("ForumPostedQuestion", analyticBundle);
                    Toast toast = Toast.makeText(getApplicationContext(), "Question posted", Toast.LENGTH_SHORT);


                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
                    }
                    toast.show();
                    JSONObject qJson = finalResult.getJSONObject("question");
                    HashMap<String, String> questionMap = new HashMap<String, String>();
                    questionMap.put("NumberOfAnswer", String.valueOf(qJson.getInt("NumberOfAnswer")));
                    questionMap.put("QuestionBody", qJson.getString("QuestionBody"));
                    questionMap.put("QuestionId", String.valueOf(qJson.getInt("QuestionId")));
                    questionMap.put("creationDate", qJson.getString("creationDate"));
                    if (qJson.has("AnswerBody") && !qJson.getString("AnswerBody").equalsIgnoreCase("")) {
                        questionMap.put("userName", qJson.getString("answerUserName"));
                        questionMap.put("AnswerBody", qJson.getString("AnswerBody"));
                        questionMap.put("answerImage", qJson.getString("answerImage"));
                        questionMap.put("proUser", qJson.optBoolean("isPro") ? "true" : "false");
                    }
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    ArrayList<HashMap<String, String>> tempArray = new ArrayList<HashMap<String, String>>();
                    // The new row goes after index 1, past the votes and title rows, and any
                    // "noquestion" marker is dropped: [votes, title, noquestion] becomes [votes,
                    // title, new].
                    for (int i = 0; i < myQuestions.size(); i++) {
                        if (!myQuestions.get(i).containsKey("noquestion")) {
                            list.add(myQuestions.get(i));
                            if (i == 1) {
                                list.add(questionMap);
                            }
                        }
                    }

                    // The raw object starts with zero answers and is placed first: [a, b] becomes
                    // [new, a, b], and an empty array becomes [new].
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("NumberOfAnswer", "0");
                    jsonObject.put("QuestionBody", qJson.getString("QuestionBody"));
                    jsonObject.put("QuestionId", String.valueOf(qJson.getInt("QuestionId")));
                    jsonObject.put("creationDate", qJson.getString("creationDate"));

                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < myQuestionsJson.length(); i++) {
                        if (i == 0) {
                            jsonArray.put(jsonObject);
                        }
                        jsonArray.put(myQuestionsJson.get(i));
                    }
                    if (myQuestionsJson.length() == 0)
                        jsonArray.put(jsonObject);

                    myQuestionsJson = jsonArray;

                    myQuestions = list;
                    if (fragments.length > 1)
                        ((MyQuestion) fragments[1]).loadList(myQuestions);

                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        });
    }

    /**
     * Static bridge returning the raw reply of one all-questions page for the given sort key,
     * offset and type.
     */
    public static String fetchQuestionPage(ForumQuestionList forumQuestionList, String sortBy, String offsets, String searchOptions) throws Exception {
        return forumQuestionList.requestQuestionPage(sortBy, offsets, searchOptions);
    }

    /**
     * Static bridge returning the raw reply of one search page.
     */
    public static String fetchSearchResults(ForumQuestionList forumQuestionList, String offsets, String searchedTerm) throws Exception {
        return forumQuestionList.searchQuestionsOnServer(offsets, searchedTerm);
    }

    /**
     * Slides the bottom panel down by its own height over 200 ms; bottomLayoutAnimating stays true
     * until the end callback clears it and sets the panel GONE. A panel that is not visible is
     * left untouched.
     */
    public final void hideBottomLayout() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animPopDown = new TranslateAnim(0, 0, 0, bottomLayout.getHeight());
            animPopDown.setFillAfter(true);
            animPopDown.setDuration(200);
            animPopDown.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomLayout.clearAnimation();
                    bottomLayout.setVisibility(View.GONE);
                    bottomLayoutAnimating = false;
                }
            });
            bottomLayout.startAnimation(animPopDown);
            this.bottomLayoutAnimating = true;
        }
    }

    /**
     * Toggles the soft keyboard; hideKeyboard relies on keyboardVisible to undo this with a second
     * toggle.
     */
    public static void showKeyboard(ForumQuestionList forumQuestionList) {
        InputMethodManager imm = (InputMethodManager) forumQuestionList.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Runs on a background thread. For one fixed id value it returns at once with no UI change. On
     * a "success" key the code is stored in the field and in Preferences, then
     * HelloCodeFetchedRunnable runs on the UI thread; a reply without that key does nothing
     * further.
     */
    public static void fetchHelloCode(final ForumQuestionList forumQuestionList) {
        final String email = UserEarning.getUserId(forumQuestionList.getApplicationContext());
        if ("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB".equals(email)) {
            return;
        }
        try {
            ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
            postParameters.add(new CAServerParameter("user_code", "true"));
            postParameters.add(new CAServerParameter("email", email));

            if (CAUtility.isConnectedToInternet(forumQuestionList.getApplicationContext())) {
                forumQuestionList.runOnUiThread(new ShowLoadingRunnable(forumQuestionList));
                String response = CAServerInterface.callPHPActionSync(forumQuestionList, "getUserCode", postParameters);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("success")) {
                    forumQuestionList.helloCode = jsonObject.getString("success");
                    Preferences.put(forumQuestionList, "USER_HELLO_CODE", forumQuestionList.helloCode);
                    forumQuestionList.runOnUiThread(new HelloCodeFetchedRunnable(forumQuestionList));
                }
            } else {
                forumQuestionList.runOnUiThread(new ForumListErrorToast(forumQuestionList));
            }
        } catch (IOException e) {
            // A network failure hides the spinner and shows the network error layout.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            forumQuestionList.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    forumQuestionList.loadingIndicator.setVisibility(View.GONE);
                    forumQuestionList.networkErrorLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the getQuestions request with a fixed limit of 10; activity filters are added only in
     * content-only mode, not in lesson mode. The raw reply string is returned unparsed.
     */
    public final String requestQuestionPage(final String sortBy, final String offsets, final String searchOptions) throws Exception {

        ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
        postParameters.add(new CAServerParameter("sortBy", sortBy));
        postParameters.add(new CAServerParameter("language", Defaults.getInstance(getBaseContext()).fromLanguage));
        postParameters.add(new CAServerParameter("limit", "10"));
        CommonHelpers.addServerParameter("type", searchOptions, postParameters);
        if (contentOnlyMode) {
            postParameters.add(new CAServerParameter("activityType", activityType));
            postParameters.add(new CAServerParameter("activityId", activityId));
        }
        postParameters.add(new CAServerParameter("offset", offsets));
        postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(getApplicationContext())));
        postParameters.add(new CAServerParameter("kidsapp", "true"));
        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
        String responseString = CAServerInterface.callHelloEnglishActionSync(this, "getQuestions", postParameters);

        return responseString;
    }

    /**
     * Same user and language fields as the question request, plus the search word; here the
     * activity filters are sent in lesson mode too, so in-lesson search stays inside the lesson.
     */
    public final String searchQuestionsOnServer(final String offsets, final String searchedTerm) throws Exception {

        ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
        postParameters.add(new CAServerParameter("searchWord", searchedTerm));
        postParameters.add(new CAServerParameter("language", Defaults.getInstance(getBaseContext()).fromLanguage));
        postParameters.add(new CAServerParameter("helloCode", UserEarning.getUserId(getApplicationContext())));
        postParameters.add(new CAServerParameter("kidsapp", "true"));
        postParameters.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));

        postParameters.add(new CAServerParameter("offset", offsets));
        CommonHelpers.addServerParameter("limit", "10", postParameters);

        if (isLessonMode || contentOnlyMode) {
            postParameters.add(new CAServerParameter("activityType", activityType));
            postParameters.add(new CAServerParameter("activityId", activityId));
        }

        String responseString = CAServerInterface.callHelloEnglishActionSync(this, "getSearchWordInForum", postParameters);
        return responseString;
    }

    /**
     * Turns one getQuestions reply into the all-questions rows and the user's question and answer
     * sections, depending on the origin. It changes views and fragment lists, so it must run on
     * the UI thread. Any uncaught failure, such as bad JSON, abandons the whole update.
     */
    public final void parseQuestionResponse(String responseString, String from, String sortBy) {
        try {
            System.out.println("jdoe type:" + from + "/" + sortBy);
            System.out.println("jdoe res:" + responseString);
            response = new JSONObject(responseString);
            if (response.has("min_app_version")) {
                // Check for min_app_version.
                int minAppVersion = Integer.parseInt(response.get("min_app_version").toString());
                int appVersion = Integer.parseInt(CAUtility.getAppVersionName(getApplicationContext()));
                if (appVersion < minAppVersion) {
                    updateAppLayout.setVisibility(View.VISIBLE);
                } else {
                    updateAppLayout.setVisibility(View.GONE);
                }
            }
            System.out.println("jdoe hideLoadingDiv");

            JSONArray allDataArray = new JSONArray();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            try {
                // "all", "allquestion" and "trending" rebuild the all-questions tab from scratch
                // and make this sortBy the sortType that load-more pages reuse.
                if (from.equalsIgnoreCase("all") || from.equalsIgnoreCase("allquestion") || from.equalsIgnoreCase("trending")) {
                    System.out.println("jdoe allq:" + response.getJSONArray("success").toString());
                    allDataArray = response.getJSONArray("success");
                    allQuestionsJson = response.getJSONArray("success");
                    sortType = sortBy;

                    allQuestions = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> titleHashMap = new HashMap<String, String>();
                    // Content-only with no questions yields one row carrying lessonNumber,
                    // activityType and sortBy, with no title row, and returns without touching the
                    // user's sections.
                    if (contentOnlyMode && allDataArray.length() == 0) {
                        titleHashMap.put("lessonNumber", String.valueOf(lessonNumber));
                        titleHashMap.put("activityType", activityType);
                        titleHashMap.put("sortBy", sortBy);

                        allQuestions.add(titleHashMap);
                        ((AllQuestion) fragments[0]).loadList(allQuestions);
                        return;
                    } else if (contentOnlyMode) {
                        titleHashMap.put("postTypeTitle", "lesson".equalsIgnoreCase(activityType) ? "Doubts: Lesson " + lessonNumber : "Doubts: " + activityType);
                    } else {
                        titleHashMap.put("postTypeTitle", "All Questions");
                    }
                    titleHashMap.put("type", "all");

                    allQuestions.add(titleHashMap);
                    for (int i = 0; i < allDataArray.length(); i++) {
                        hashMap = new HashMap<String, String>();
                        hashMap.put("NumberOfAnswer", allDataArray.getJSONObject(i).getString("NumberOfAnswer"));
                        hashMap.put("QuestionBody", allDataArray.getJSONObject(i).getString("QuestionBody"));
                        hashMap.put("QuestionId", allDataArray.getJSONObject(i).getString("QuestionId"));
                        if (allDataArray.getJSONObject(i).has("AnswerBody") && !allDataArray.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                            // A missing answerUserName is ignored so the row still gets its answer
                            // body and image.
                            try {
                                hashMap.put("userName", allDataArray.getJSONObject(i).getString("answerUserName"));
                            } catch (Exception e) {

                            }
                            hashMap.put("AnswerBody", allDataArray.getJSONObject(i).getString("AnswerBody"));
                            hashMap.put("answerImage", allDataArray.getJSONObject(i).getString("answerImage"));
                            boolean proUser = allDataArray.getJSONObject(i).optBoolean("isPro");
                            hashMap.put("proUser", proUser ? "true" : "false");
                        }
                        JSONObject jsonObject = allDataArray.getJSONObject(i);
                        hashMap.put("creationDate", jsonObject.getString("creationDate"));
                        if (from.equalsIgnoreCase("all") || from.equalsIgnoreCase("allquestion") || from.equalsIgnoreCase("trending")) {
                            allQuestions.add(hashMap);
                        }
                    }
                    // Load More Layout
                    if (allDataArray.length() == 10) {
                        hashMap = new HashMap<String, String>();
                        hashMap.put("loadmore", "load more");
                        allQuestions.add(hashMap);
                    }
                    ((AllQuestion) fragments[0]).loadList(allQuestions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Raw arrays are replaced only when the reply carries them; otherwise the previous
                // ones are reused below.
                if (response.has("myQuestions")) {
                    myQuestionsJson = response.getJSONArray("myQuestions");
                }
                if (response.has("answeredByMe")) {
                    answeredByMeJson = response.getJSONArray("answeredByMe");
                }

            } catch (JSONException je) {
                je.printStackTrace();
            }
            try {
                // "all", "myquestion" and "trending" rebuild the question section: votes row,
                // titled "My Questions" with the sort key, each question tagged with type and
                // sortBy, then an arrow row or a "noquestion" marker.
                if (from.equalsIgnoreCase("all") || from.equalsIgnoreCase("myquestion") || from.equalsIgnoreCase("trending")) {
                    myQuestions = new ArrayList<HashMap<String, String>>();

                    HashMap<String, String> voteMap = new HashMap<>();
                    voteMap.put("votes", "myvotes");
                    myQuestions.add(voteMap);

                    HashMap<String, String> titleHashMap = new HashMap<String, String>();
                    titleHashMap.put("postTypeTitle", "My Questions");
                    titleHashMap.put("type", "myquestion");
                    titleHashMap.put("sortBy", sortBy);
                    myQuestionSortBy = sortBy;
                    myQuestions.add(titleHashMap);
                    for (int i = 0; i < myQuestionsJson.length(); i++) {
                        hashMap = new HashMap<String, String>();
                        hashMap.put("NumberOfAnswer", myQuestionsJson.getJSONObject(i).getString("NumberOfAnswer"));
                        hashMap.put("QuestionBody", myQuestionsJson.getJSONObject(i).getString("QuestionBody"));
                        hashMap.put("QuestionId", myQuestionsJson.getJSONObject(i).getString("QuestionId"));
                        hashMap.put("type", "myquestion");
                        hashMap.put("sortBy", sortBy);
                        if (myQuestionsJson.getJSONObject(i).has("AnswerBody") && !myQuestionsJson.getJSONObject(i).get("AnswerBody").toString()
                                .equalsIgnoreCase("")) {

                            JSONObject jsonObject = myQuestionsJson.getJSONObject(i);
                            try {
                                hashMap.put("userName", jsonObject.getString("answerUserName"));
                            } catch (Exception e) {

                            }
                            hashMap.put("AnswerBody", myQuestionsJson.getJSONObject(i).getString("AnswerBody"));
                            hashMap.put("answerImage", myQuestionsJson.getJSONObject(i).getString("answerImage"));
                            hashMap.put("proUser", myQuestionsJson.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                        }
                        hashMap.put("creationDate", myQuestionsJson.getJSONObject(i).getString("creationDate"));
                        myQuestions.add(hashMap);
                    }

                    HashMap<String, String> arrowHashMap = new HashMap<String, String>();


                    if (myQuestionsJson.length() > 0) {
                        arrowHashMap.put("arrow", "down");
                        arrowHashMap.put("sortBy", sortBy);
                        arrowHashMap.put("type", "myquestion");

                        // "show" is "true" only for a full page of 10 questions, the cue that more
                        // may exist.
                        if (myQuestionsJson.length() == 10) {
                            arrowHashMap.put("show", "true");
                        } else {
                            arrowHashMap.put("show", "false");
                        }
                        myQuestions.add(arrowHashMap);
                    } else if (myQuestionsJson.length() == 0) {
                        hashMap = new HashMap<String, String>();
                        hashMap.put("noquestion", sortBy);
                        myQuestions.add(hashMap);
                    }

                    myQuestionCount = myQuestions.size();
                    System.out.println("jdoe myQuestionCount:" + myQuestionCount);
                    // The backup is the same list object as myQuestions, not a copy, so rows
                    // appended after this point also appear in it.
                    myQuestionsBackup = myQuestions;

                    // A question-only reload has no new answers, so the cached answers section is
                    // appended again.
                    if (from.equalsIgnoreCase("myquestion")) {
                        for (int j = 0; j < myAnswerList.size(); j++) {
                            myQuestions.add(myAnswerList.get(j));
                        }
                    }
                }
                if (from.equalsIgnoreCase("all") || from.equalsIgnoreCase("myanswer") || from.equalsIgnoreCase("trending")) {
                    // For "myanswer" the question section is copied from the backup up to the
                    // answers title row (postTypeTitle with type "myanswer"), and the answers are
                    // then rebuilt after it.
                    if (from.equalsIgnoreCase("myanswer")) {
                        // Keep everything before the answers section.
                        myQuestions = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < myQuestionsBackup.size(); i++) {
                            if (myQuestionsBackup.get(i).containsKey("postTypeTitle") && myQuestionsBackup.get(i).get("type").equalsIgnoreCase("myanswer")) {
                                break;
                            }
                            myQuestions.add(myQuestionsBackup.get(i));
                        }

                    }
                    System.out.println("jdoe mMyQuestionArray:" + myQuestions.size());
                    System.out.println("jdoe myAnswerDataArray:" + answeredByMeJson.length());
                    // myAnswerList is rebuilt in step with the answers appended to myQuestions, so
                    // later question-only reloads can append it again.
                    myAnswerList = new ArrayList<HashMap<String, String>>();

                    HashMap<String, String> titleHashMap = new HashMap<String, String>();
                    titleHashMap.put("postTypeTitle", "My Answer Posts");
                    titleHashMap.put("type", "myanswer");
                    titleHashMap.put("sortBy", sortBy);
                    answerSortBy = sortBy;
                    myQuestions.add(titleHashMap);
                    myAnswerList.add(titleHashMap);

                    for (int j = 0; j < answeredByMeJson.length(); j++) {
                        hashMap = new HashMap<String, String>();

                        hashMap.put("NumberOfAnswer", answeredByMeJson.getJSONObject(j).getString("NumberOfAnswer"));
                        hashMap.put("QuestionBody", answeredByMeJson.getJSONObject(j).getString("QuestionBody"));
                        hashMap.put("QuestionId", answeredByMeJson.getJSONObject(j).getString("QuestionId"));
                        hashMap.put("type", "myanswer");
                        hashMap.put("sortBy", sortBy);
                        if (answeredByMeJson.getJSONObject(j).has("AnswerBody") && !answeredByMeJson.getJSONObject(j).get("AnswerBody").toString()
                                .equalsIgnoreCase("")) {

                            JSONObject jsonObject = answeredByMeJson.getJSONObject(j);
                            try {
                                hashMap.put("userName", jsonObject.getString("answerUserName"));
                            } catch (Exception e) {

                            }
                            hashMap.put("AnswerBody", answeredByMeJson.getJSONObject(j).getString("AnswerBody"));
                            hashMap.put("answerImage", answeredByMeJson.getJSONObject(j).getString("answerImage"));
                            hashMap.put("proUser", answeredByMeJson.getJSONObject(j).optBoolean("isPro") ? "true" : "false");
                        }
                        hashMap.put("creationDate", answeredByMeJson.getJSONObject(j).getString("creationDate"));
                        myQuestions.add(hashMap);
                        myAnswerList.add(hashMap);
                    }
                    HashMap<String, String> arrowHashMap;
                    if (answeredByMeJson.length() > 0) {
                        arrowHashMap = new HashMap<String, String>();
                        arrowHashMap.put("arrow", "down");
                        arrowHashMap.put("type", "myanswer");
                        arrowHashMap.put("sortBy", sortBy);
                        // As with questions, only a full page of 10 answers marks the arrow with
                        // show "true"; no answers give a "noanswer" row carrying the sort key.
                        if (answeredByMeJson.length() == 10) {
                            arrowHashMap.put("show", "true");
                        } else {
                            arrowHashMap.put("show", "false");
                        }
                        myQuestions.add(arrowHashMap);
                        myAnswerList.add(arrowHashMap);
                    } else if (answeredByMeJson.length() == 0) {
                        arrowHashMap = new HashMap<String, String>();
                        arrowHashMap.put("noanswer", sortBy);
                        myQuestions.add(arrowHashMap);
                        myAnswerList.add(arrowHashMap);
                    }
                }
                // Skipped in content-only mode, where no MyQuestion page exists.
                if (fragments.length > 1)
                    ((MyQuestion) fragments[1]).loadList(myQuestions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Styles the toast with the shared styling, then applies the language typeface when one is
     * set.
     */
    public static void showToast(ForumQuestionList forumQuestionList, String message) {
        Toast toast = Toast.makeText(forumQuestionList.getApplicationContext(), message, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, forumQuestionList.getApplicationContext());

        Typeface typeface = Defaults.getSpecialLanguageTypeface(forumQuestionList.getApplicationContext());
        if (typeface != null) {
            CAUtility.setFontToAllTextView(forumQuestionList.getApplicationContext(), toast.getView(), typeface);
        }
        toast.show();
    }

    /**
     * Adapter for search results; it renders question rows or a load-more row, and tapping a row
     * opens it with origin "search".
     */
    public class SearchArticleListAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        public ArrayList<HashMap<String, String>> mSearchArray;

        public SearchArticleListAdapter(ArrayList<HashMap<String, String>> array) {
            // The rows are copied into a new list, so later changes to the caller's list do not
            // reach the adapter until refreshList. A null array leaves mSearchArray null.
            if (array != null) {
                mSearchArray = new ArrayList<HashMap<String, String>>(array);
            }
        }

        @Override
        public int getCount() {
            return mSearchArray.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated for every position; convertView is not reused.
            View choose_article_listitem = getLayoutInflater().inflate(R.layout.listitem_forum_search_questions, parent, false);
            if (CAUtility.isTablet(getApplicationContext())) {
                CAUtility.setFontSizeToAllTextView(getApplicationContext(), choose_article_listitem);
            }
            LinearLayout question1 = (LinearLayout) choose_article_listitem.findViewById(R.id.question1);
            RelativeLayout imageLayout = (RelativeLayout) choose_article_listitem.findViewById(R.id.imageLayout);
            TextView date = (TextView) choose_article_listitem.findViewById(R.id.date);
            TextView question = (TextView) choose_article_listitem.findViewById(R.id.question);
            TextView answerCount = (TextView) choose_article_listitem.findViewById(R.id.answerCount);
            TextView bestAnswer = (TextView) choose_article_listitem.findViewById(R.id.bestAnswer);
            ImageView image = (ImageView) choose_article_listitem.findViewById(R.id.userImage);
            TextView createdAt = (TextView) choose_article_listitem.findViewById(R.id.createdAt);
            ImageView arrow = (ImageView) choose_article_listitem.findViewById(R.id.arrow);
            RelativeLayout titleContainer = (RelativeLayout) choose_article_listitem.findViewById(R.id.titleContianer);
            TextView postType = (TextView) choose_article_listitem.findViewById(R.id.postTypeTitle);
            ImageView optionImage = (ImageView) choose_article_listitem.findViewById(R.id.optionButton);
            TextView loadMoreText = (TextView) choose_article_listitem.findViewById(R.id.tvLoadMore);
            titleContainer.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.GONE);
            question.setText(getItem(position).get("QuestionBody"));
            answerCount.setText(getItem(position).get("NumberOfAnswer"));
            Log.i("ForumSearch", "getItem(position) = " + getItem(position));
            if (getItem(position).containsKey("loadmore")) {
                question1.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
                loadMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The offset is the number of rows currently held, load-more row
                            // included: ten results plus this row give "11".
                            offsetValue = mSearchArray.size();
                            buildNewList(String.valueOf(offsetValue));
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                if (getItem(position).containsKey("AnswerBody")) {
                    bestAnswer.setText(getItem(position).get("AnswerBody"));
                    if (!CAUtility.isActivityDestroyed(ForumQuestionList.this))
                        Glide.with(ForumQuestionList.this)
                                .load(getItem(position).get("answerImage")).apply(RequestOptions.circleCropTransform()).into(image);
                }
            }

            TextView textView = (TextView) choose_article_listitem.findViewById(R.id.questionMark1);
            textView.setTypeface(questionMarkTypeface);

            Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(getApplicationContext(), choose_article_listitem, typeface);
            }
            return choose_article_listitem;
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mSearchArray.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            System.out.println("jdoe1:" + getItem(position).get("QuestionId"));
            openQuestion(getItem(position).get("QuestionId"),
                    getItem(position).get("QuestionBody"), getItem(position).get("creationDate"), getItem(position).get("userName"), "search");
        }

        /**
         * A null array keeps the current rows but still notifies the list to redraw.
         */
        public void refreshList(ArrayList<HashMap<String, String>> array) {
            if (array != null) {
                mSearchArray = new ArrayList<HashMap<String, String>>(array);

            }
            notifyDataSetChanged();
        }

    }

    /**
     * Pager adapter that creates the page fragments and also serves as the page-change listener,
     * tracking which fragment is visible.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            float screenWidth = screenWidthDp;
            float screenDensity = ForumQuestionList.this.screenDensity;

            // Fragments are created eagerly and sized to tabTitles, so content-only mode gets one
            // AllQuestion page.
            fragments = new CAFragment[tabTitles.length];
            fragments[0] = new AllQuestion();
            if (!contentOnlyMode) {
                fragments[1] = new MyQuestion();
                fragments[2] = new ForumLog();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the slot keeps onPause and setVisibleSlide from calling a fragment that has
            // been torn down.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = fragments[i];
            // In content-only mode each call sets the arguments that tell the fragment it is in
            // single-tab mode.
            if (contentOnlyMode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isContentOnly", contentOnlyMode);

                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The third tab shows only its icon, so its pager title is empty.
            return position == 2 ? "" : tabTitles[position];
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, such
            // as one restored after recreation, instead of calling getItem; storing it keeps
            // fragments[] pointing at the live instance.
            Object item = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) item;
            } catch (ClassCastException ex) {
                CAUtility.printStackTrace(ex);
            }

            return item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Changing tabs drops search focus and closes the keyboard before the new page is
            // marked visible.
            searchBox.clearFocus();
            ForumQuestionList.hideKeyboard(ForumQuestionList.this);

            setVisibleSlide(position);
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwards scroll-state changes to the fragment of the last selected page; that slot
            // must not be null.
            fragments[currentPage].pageScrollStateChanged();
        }

        /**
         * Marks every existing fragment hidden; any throwable is ignored.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }

            } catch (Throwable t) {
                // Do nothing.
            }
        }

        /**
         * Marks every other existing fragment hidden and the given page visible; errors, such as a
         * null slot at that position, are printed rather than thrown.
         */
        public void setVisibleSlide(int position) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        if (i != position)
                            fragments[i].setVisibility(false);
                    }
                }
                fragments[position].setVisibility(true);
            } catch (Throwable t) {
                t.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }

        public int getDrawableId(int position) {
            // Same icon rule as the tab icon provider in onCreate: only the third tab has one.
            return position == 2 ? R.drawable.ic_notifications_white_24dp : 0;
        }
    }

    /**
     * Adapter over myQuestions with one extra footer row. It renders arrow rows, title rows and
     * question rows, and the footer either pages more data or shows "no more" text in search mode.
     */
    public class MyArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // One more than the row count: the extra position is the footer.
            return myQuestions.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View choose_article_listitem = convertView;
            if (choose_article_listitem == null) {
                choose_article_listitem = getLayoutInflater().inflate(R.layout.listitem_forum_questions, parent, false);
                if (CAUtility.isTablet(getApplicationContext())) {
                    CAUtility.setFontSizeToAllTextView(getApplicationContext(), choose_article_listitem);
                }
            }

            TextView tvNoMoreSearch = (TextView) choose_article_listitem.findViewById(R.id.tvNoMoreSearch);
            // Views are recycled, so the footer branches set every visibility they rely on before
            // returning early.
            if (position == getCount() - 1 && isSearchMode) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                choose_article_listitem.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
                choose_article_listitem.findViewById(R.id.question1).setVisibility(View.GONE);
                return choose_article_listitem;
            }

            if (position == getCount() - 1 && !isSearchMode) {
                choose_article_listitem.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                choose_article_listitem.findViewById(R.id.question1).setVisibility(View.GONE);
                return choose_article_listitem;
            }

            choose_article_listitem.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
            choose_article_listitem.findViewById(R.id.tvNoMoreSearch).setVisibility(View.GONE);
            choose_article_listitem.findViewById(R.id.question1).setVisibility(View.VISIBLE);
            LinearLayout question1 = (LinearLayout) choose_article_listitem.findViewById(R.id.question1);
            RelativeLayout imageLayout = (RelativeLayout) choose_article_listitem.findViewById(R.id.imageLayout);
            TextView date = (TextView) choose_article_listitem.findViewById(R.id.date);
            TextView question = (TextView) choose_article_listitem.findViewById(R.id.question);
            TextView answerCount = (TextView) choose_article_listitem.findViewById(R.id.answerCount);
            TextView bestAnswer = (TextView) choose_article_listitem.findViewById(R.id.bestAnswer);
            ImageView image = (ImageView) choose_article_listitem.findViewById(R.id.userImage);
            TextView createdAt = (TextView) choose_article_listitem.findViewById(R.id.createdAt);
            ImageView arrow = (ImageView) choose_article_listitem.findViewById(R.id.arrow);
            TextView postType = (TextView) choose_article_listitem.findViewById(R.id.postTypeTitle);
            // Arrow rows toggle the question section through showAllMyQuestion: a "down" arrow
            // expands it, an "up" arrow collapses it to two.
            if (getItem(position).containsKey("arrow")) {
                question1.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
                if (getItem(position).get("arrow").equalsIgnoreCase("down")) {
                    arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAllMyQuestion("down");
                        }
                    });
                } else {
                    arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAllMyQuestion("up");
                        }
                    });
                }
            } else if (getItem(position).containsKey("postTypeTitle")) {
                question1.setVisibility(View.GONE);
                postType.setVisibility(View.VISIBLE);
                postType.setText(getItem(position).get("postTypeTitle"));
            } else {
                question.setText(getItem(position).get("QuestionBody"));
                answerCount.setText(getItem(position).get("NumberOfAnswer"));
                if (getItem(position).containsKey("AnswerBody")) {
                    bestAnswer.setText(getItem(position).get("AnswerBody"));
                    if (!CAUtility.isActivityDestroyed(ForumQuestionList.this))
                        Glide.with(ForumQuestionList.this)
                                .load(getItem(position).get("answerImage"))
                                .apply(RequestOptions.circleCropTransform()).into(image);
                }
                createdAt.setText(getItem(position).get("creationDate"));
            }

            // Circle colours cycle every five positions: position 7 gives 7 % 5 = 2, red.
            int i = position % 5;
            if (i == 0) {
                imageLayout.setBackgroundResource(R.drawable.circle_green);
            } else if (i == 1) {
                imageLayout.setBackgroundResource(R.drawable.circle_yellow);
            } else if (i == 2) {
                imageLayout.setBackgroundResource(R.drawable.circle_red);
            } else if (i == 3) {
                imageLayout.setBackgroundResource(R.drawable.circle_purple);
            } else if (i == 4) {
                imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
            }
            TextView textView = (TextView) choose_article_listitem.findViewById(R.id.questionMark1);
            textView.setTypeface(questionMarkTypeface);

            Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(getApplicationContext(), choose_article_listitem, typeface);
            }

            return choose_article_listitem;
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return myQuestions.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            Log.d("no_search_result", "The value inside oItemclick is " + searchExhausted);
            // Only the footer reacts, and not once searchExhausted is set. Outside search it
            // reloads through loadQuestionList with origin "all" and "MostLiked"; in search it
            // fetches the next result page. Either way the offset is the full row count, marker
            // rows included.
            if (position == getCount() - 1 && !searchExhausted) {
                if (!isSearchMode) {
                    Log.d("LoadMore", "Not search");
                    int offset = myQuestions.size();
                    loadQuestionList(String.valueOf(offset), "all", "MostLiked");
                } else {
                    int offset2 = myQuestions.size();
                    try {
                        buildNewList(String.valueOf(offset2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("LoadMore", "IS search");
                }

            }
        }
    }

    /**
     * Adapter over allQuestions with one extra footer row; every other row is drawn as a question.
     */
    public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // The extra position is the footer row, drawn as load-more or as the no-more-results
            // text.
            return allQuestions.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View choose_article_listitem = convertView;
            if (choose_article_listitem == null) {
                choose_article_listitem = getLayoutInflater().inflate(R.layout.listitem_forum_questions, parent, false);
                if (CAUtility.isTablet(getApplicationContext())) {
                    CAUtility.setFontSizeToAllTextView(getApplicationContext(), choose_article_listitem);
                }
            }
            // Recycled views get the footer's visibilities set explicitly before the early return.
            TextView tvNoMoreSearch = (TextView) choose_article_listitem.findViewById(R.id.tvNoMoreSearch);
            if (position == getCount() - 1 && isSearchMode) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                choose_article_listitem.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
                choose_article_listitem.findViewById(R.id.question1).setVisibility(View.GONE);
                return choose_article_listitem;
            }

            if (position == getCount() - 1 && !isSearchMode) {
                choose_article_listitem.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                choose_article_listitem.findViewById(R.id.question1).setVisibility(View.GONE);
                return choose_article_listitem;
            }

            choose_article_listitem.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
            choose_article_listitem.findViewById(R.id.tvNoMoreSearch).setVisibility(View.GONE);
            choose_article_listitem.findViewById(R.id.question1).setVisibility(View.VISIBLE);
            RelativeLayout imageLayout = (RelativeLayout) choose_article_listitem.findViewById(R.id.imageLayout);
            TextView date = (TextView) choose_article_listitem.findViewById(R.id.date);
            TextView question = (TextView) choose_article_listitem.findViewById(R.id.question);
            TextView answerCount = (TextView) choose_article_listitem.findViewById(R.id.answerCount);
            TextView bestAnswer = (TextView) choose_article_listitem.findViewById(R.id.bestAnswer);
            ImageView image = (ImageView) choose_article_listitem.findViewById(R.id.userImage);
            TextView createdAt = (TextView) choose_article_listitem.findViewById(R.id.createdAt);

            question.setText(getItem(position).get("QuestionBody"));
            answerCount.setText(getItem(position).get("NumberOfAnswer"));
            if (getItem(position).containsKey("AnswerBody")) {
                bestAnswer.setText(getItem(position).get("AnswerBody"));
                if (!CAUtility.isActivityDestroyed(ForumQuestionList.this))
                    Glide.with(ForumQuestionList.this)
                            .load(getItem(position).get("answerImage")).apply(RequestOptions.circleCropTransform()).into(image);
            }
            createdAt.setText(getItem(position).get("creationDate"));

            // Same five-colour cycle as the other list: position 0 is green, 4 light blue, 5 green
            // again.
            int i = position % 5;
            if (i == 0) {
                imageLayout.setBackgroundResource(R.drawable.circle_green);
            } else if (i == 1) {
                imageLayout.setBackgroundResource(R.drawable.circle_yellow);
            } else if (i == 2) {
                imageLayout.setBackgroundResource(R.drawable.circle_red);
            } else if (i == 3) {
                imageLayout.setBackgroundResource(R.drawable.circle_purple);
            } else if (i == 4) {
                imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
            }
            TextView textView = (TextView) choose_article_listitem.findViewById(R.id.questionMark1);
            textView.setTypeface(questionMarkTypeface);

            Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(getApplicationContext(), choose_article_listitem, typeface);
            }

            return choose_article_listitem;
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return allQuestions.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Log.d("no_search_result", "The value inside oItemclick is " + searchExhausted);
            // Outside search the footer appends through loadMoreQuestionList with the current row
            // count as offset: 12 rows send "12". In search it pages results through buildNewList.
            if (position == getCount() - 1 && !searchExhausted) {
                if (!isSearchMode) {
                    Log.d("LoadMore", "Not search");
                    int offset = allQuestions.size();
                    loadMoreQuestionList(String.valueOf(offset));
                } else {
                    int offset2 = allQuestions.size();
                    try {
                        buildNewList(String.valueOf(offset2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("LoadMore", "IS search");
                }

            }
        }
    }

    /**
     * Object exposed to page scripts under the name "Android"; its single method lets a page close
     * this screen.
     */
    public class WebBrowserJSInterface {
        @JavascriptInterface
        public void goBack() {
            // Finishes the activity with the left-in/right-out transition that normal back
            // navigation also uses.
            ForumQuestionList.this.finish();
            ForumQuestionList.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
