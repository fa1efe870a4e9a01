/*
 * Shows the forum's question lists in a pager with an all-posts page and, unless the screen is
 * opened content-only, a my-posts page; each page fragment is handed a list of string maps built
 * here from server JSON. onCreateView wires views and listeners, reads intent extras for lesson or
 * content-only mode and, outside lesson mode, starts loadInitialQuestions, which may fetch a user
 * code before calling loadQuestionList. Server calls block on worker threads; their results are
 * applied on the main thread, where processQuestionListResponse, loadMoreQuestionList and
 * showAllMyQuestion rebuild allQuestionList and myQuestionList with marker rows (titles,
 * load-more, arrows, no-question) mixed in among question rows. The raw JSON arrays are kept
 * beside those lists so openQuestion can pass a whole list to the details screen, and
 * onActivityResult patches both lists after a question is posted or removed there. Search runs
 * separately through buildNewList, fetchSearchResults and SearchArticleListAdapter.
 */
package com.SyleNex.Forum;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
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
import unnamed.ShowLoadingRunnable;
import unnamed.SearchIconTouchListener;
import unnamed.RetryClickListener;
import unnamed.LoadMostLikedTask;
import unnamed.NetworkErrorRunnable;
import unnamed.KeyboardLayoutListener;
import unnamed.SubmitQuestionListener;
import unnamed.ForumQuestionVoteClickListener;
import unnamed.SettingsClickListener;
import unnamed.ForumListHideClickListener;
import unnamed.ForumTouchScreenListener;
import unnamed.ForumListFragmentClickListener;
import unnamed.ForumListShowListener;
import unnamed.ForumListRadioClickListener;
import unnamed.ForumFilterButtonListener;
import unnamed.ForumQuestionListFragmentClickListener;
import unnamed.ForumFilterByClickListener;
import unnamed.ResetRadioClickListener;
import unnamed.ForumQuestionListScrollListener;
import unnamed.DialogBoxClickListener;
import unnamed.CancelDialogClickListener;
import unnamed.SubmitDialogClickListener;
import unnamed.ForumSearchRevealListener;
import unnamed.ForumSearchCloseClickListener;
import unnamed.SearchIconClickListener;
import unnamed.ForumSearchTextWatcher;
import unnamed.SearchEditorActionListener;

/**
 * Acts as the host for the pager pages and the listener objects created in onCreateView; those
 * helpers receive this fragment, and most state is held in public fields.
 */
public class ForumQuestionListFragment extends CAFragment implements ForumLog.OnListFragmentInteractionListener, ForumLog.TabTitleChangeListener, AllQuestion.QuestionListHost{

    public ListView articleListView,searchListView,myQuestionsListView;
    public RelativeLayout updateAppLayout,settingLayout,dialogBox,addQuestionButton,dialogInnerContainer;
    public TextView sortByButton,filterByButton,submitDialogButton,cancelDialogButton,noSearchResultText;
    public LinearLayout sortByList,filterByList,postTypeList,sortButton,filterButton,touchScreen,bottomLayout;
    public RelativeLayout rootLayout,backIcon,loadingIndicator;
    public Activity activity;
    public ImageView postTypeButton,searchIcon,settingIcon,closeSearchIcon;
    public RelativeLayout sortByOptionsOuter;
    public RelativeLayout sortByOptionsInner;
    /**
     * Static, so one value is shared by every instance of this fragment; hideKeyboard and the
     * lesson-mode touch handler read it to decide whether the soft keyboard must be dismissed
     * first.
     */
    public static boolean keyboardVisible;
    public RelativeLayout networkErrorLayout;
    public Button retryButton;
    public Button submitQuestionButton;
    /**
     * Labels for the radio rows inflated into sortByList in onCreateView; the number of entries
     * decides how many rows are built.
     */
    public String[] sortByOptions = {"SortBy 1","SortBy 2"};
    public LinearLayout sortByRecentView,sortByMostLikedView,sortByUnansweredView,sortByTrendingView;
    public ArrayList<LinearLayout> sortByOptionViews,filterByOptionViews,postTypeOptionViews;

    /**
     * Rows for the all-posts page: a title map first, then one map per question, then an optional
     * "loadmore" map; ArticleListAdapter adds one footer row beyond these.
     */
    public ArrayList<HashMap<String, String>> allQuestionList = new ArrayList<>();
    /**
     * Rows for the my-posts page: a "votes" map, the "My Questions" title, question rows, an arrow
     * or "noquestion" row, then the answer section (title, answers, arrow or "noanswer").
     */
    public ArrayList<HashMap<String, String>> myQuestionList = new ArrayList<>();
    /**
     * After an all, myquestion or trending load this is the same list object as myQuestionList, so
     * rows added to one show in the other until myQuestionList is replaced by a new list.
     */
    public ArrayList<HashMap<String, String>> myQuestionsSection = new ArrayList<>();
    /**
     * Answer-section rows kept aside so that a reload of only the question section (type
     * "myquestion") or showAllMyQuestion can append them again without a new answer fetch.
     */
    public ArrayList<HashMap<String, String>> myAnswerItems =new ArrayList<>();
    /**
     * Search result rows; submitQuestion scans their QuestionBody values to open an existing
     * question instead of posting a duplicate.
     */
    public ArrayList<HashMap<String,String >> mSearchQuestionArray = new ArrayList<>();
    public ArrayList<HashMap<String,String>> filteredQuestions = new ArrayList<>();

    public EditText searchBox;
    public Typeface thinTypeface;
    /**
     * Chooses what a list's footer tap does: false pages the normal question list, true asks
     * buildNewList for more search results.
     */
    public boolean isSearching = false;
    /**
     * When true, the footer row of both question adapters shows the no-more-results text and a tap
     * on it does nothing.
     */
    public boolean noMoreSearchResults = false;
    public int lastFirstVisibleItem = 0;

    /**
     * True only while hideBottomLayout's slide-out animation runs; the animation end resets it to
     * false.
     */
    public boolean isBottomLayoutHidden = false;
    /**
     * Index of the post-type radio row last tapped, from postTypeOptions; starts at 1.
     */
    public int postTypeIndex = 1;
    /**
     * Row count of myQuestionList right after its question section (including the arrow or
     * no-question row) is built.
     */
    public int myQuestionCount = 0;
    public String[] filterByOptions = {"FilterBy 1","FilterBy 2"};
    public String[] postTypeOptions = {"All Posts", "My Posts"};
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public AppSectionsPagerAdapter pagerAdapter;
    /**
     * Page fragments by tab index; sized from tabTitles in the adapter constructor, nulled in
     * destroyItem and refreshed in instantiateItem, so slots may be null while a page is not
     * attached.
     */
    public CAFragment[] pageFragments;
    /**
     * Its length is the page count; in content-only mode it is replaced with a one-entry array
     * before the pager adapter is built.
     */
    public String[] tabTitles = new String[]{ "ALL POSTS", "MY POSTS"};
    /**
     * Index of the page selected last, set in onPageSelected and used to forward scroll-state
     * changes to that page.
     */
    public int currentPage = 0;
    /**
     * Starts empty; openQuestion sends its string form to the details screen.
     */
    public JSONObject voteStatusObject = new JSONObject();
    /**
     * Sort key of the last all-questions load; processQuestionListResponse sets it,
     * loadMoreQuestionList requests with it and openQuestion passes it on with the all list.
     */
    public String sortOrder = "MostLiked";
    public int currentOffset = 0;
    public View fragmentView;
    public RelativeLayout webLoadingLayout;
    public WebView webView;
    /**
     * Read from preferences; an empty value makes loadInitialQuestions fetch a code from the
     * server before any question load.
     */
    public String helloCode = "";
    public RelativeLayout topHeader;

    /**
     * Set when the launch extras carry isLesson "true"; such a launch opens straight into search
     * and skips the initial question load.
     */
    public boolean isLessonMode = false;

    /**
     * Defaults used when no extras override them; both go to the server with every request made in
     * lesson or content-only mode (fetchQuestions and loadMoreQuestionList only send them in
     * content-only mode).
     */
    public String activityId = "0-1";
    public String activityType = "lesson";

    // question data as received from the server, passed on to the question details screen
    public JSONArray allQuestionsJson = new JSONArray(), myQuestionsJson = new JSONArray(), answeredByMeJson = new JSONArray();
    /**
     * Sort keys last used for the my-questions and my-answers sections, passed with that section's
     * list in openQuestion.
     */
    public String myQuestionSortType, myAnswerSortType;
    /**
     * Screen size in dp = pixels / density; for example 1080 px wide at density 3.0 gives
     * screenWidthDp 360.
     */
    public float density = 0, screenHeightDp = 0, screenWidthDp = 0;
    /**
     * Makes the search-screen analytics fire at most once per fragment instance, however often
     * search is opened.
     */
    public boolean searchScreenTracked = false;
    public boolean isLoadingMore = false;
    /**
     * variable to track whether this fragment is opened from lesson or not
     */
    public boolean isContentOnly = false;
    /**
     * Lesson number from the content-only extras, -1 when absent; shown in the header and title
     * row when activityType is "lesson".
     */
    public int lessonNumber = -1;
    /**
     * Last parsed getQuestions response; showAllMyQuestion reads it, so it needs an earlier load
     * to have set it.
     */
    public JSONObject responseJson;
    public Bundle intentExtras;
    public SwipeRefreshLayout pullToRefreshLayout;

    /**
     * Set by the search adapter's load-more row to the current search row count just before
     * buildNewList runs.
     */
    public int offsetValue;

    public static final String SAVE_PATH="/Forum/";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = CommonHelpers.inflateLayout(container, R.layout.activity_forum_question_list, container, false);

        activity = getActivity();
        new DatabaseInterface(activity);
        thinTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        // Empty string when no code has been stored yet.
        helloCode = Preferences.get(activity, "USER_HELLO_CODE","");
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());

        // Density comes from the resources while the pixel sizes come from the display metrics, so
        // the dp values reflect the full display.
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = (float) dm.heightPixels / density;
        screenWidthDp = (float) dm.widthPixels / density;

        pullToRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.pullToRefresh);
        rootLayout = (RelativeLayout) fragmentView.findViewById(R.id.rootView);
        backIcon = (RelativeLayout) fragmentView.findViewById(R.id.backIcon);
        RelativeLayout TitleBackIcon = (RelativeLayout) fragmentView.findViewById(R.id.titleBackIcon);
        articleListView = (ListView) fragmentView.findViewById(R.id.choose_article_list);
        myQuestionsListView = (ListView) fragmentView.findViewById(R.id.my_questions_list);
        searchListView = (ListView) fragmentView.findViewById(R.id.searchListView);
        submitQuestionButton = (Button) fragmentView.findViewById(R.id.submitQuestionButton);
        settingLayout = (RelativeLayout) fragmentView.findViewById(R.id.settingLayout);
        settingIcon = (ImageView) fragmentView.findViewById(R.id.settingIcon);
        dialogBox = (RelativeLayout) fragmentView.findViewById(R.id.dialogBox);
        sortByButton = (TextView) fragmentView.findViewById(R.id.sortByButton);
        filterByButton = (TextView) fragmentView.findViewById(R.id.filterByButton);
        sortByList = (LinearLayout) fragmentView.findViewById(R.id.sortByList);
        filterByList = (LinearLayout) fragmentView.findViewById(R.id.filterByList);
        searchBox = (EditText) fragmentView.findViewById(R.id.searchBox);
        closeSearchIcon= (ImageView) fragmentView.findViewById(R.id.closeSearchBar);
        LinearLayout searchBar = (LinearLayout) fragmentView.findViewById(R.id.searchBar);
        Button searchBarCircle = (Button) fragmentView.findViewById(R.id.searchBarCircle);
        searchIcon = (ImageView) fragmentView.findViewById(R.id.searchIcon);
        addQuestionButton = (RelativeLayout) fragmentView.findViewById(R.id.addQuestion);
        sortButton = (LinearLayout) fragmentView.findViewById(R.id.sortButton);
        filterButton = (LinearLayout) fragmentView.findViewById(R.id.filterButton);
        bottomLayout = (LinearLayout) fragmentView.findViewById(R.id.bottomLayout);
        postTypeList = (LinearLayout) fragmentView.findViewById(R.id.postTypeList);
        postTypeButton = (ImageView) fragmentView.findViewById(R.id.postTypeButton);
        dialogInnerContainer = (RelativeLayout) fragmentView.findViewById(R.id.diaologInnerContainer);
        sortByOptionsOuter = (RelativeLayout) fragmentView.findViewById(R.id.sortByOptionsOuter);
        sortByOptionsInner = (RelativeLayout) fragmentView.findViewById(R.id.sortByOptionsInner);
        sortByRecentView = (LinearLayout) fragmentView.findViewById(R.id.sortByMostRecent);
        sortByMostLikedView = (LinearLayout) fragmentView.findViewById(R.id.sortByMostLiked);
        sortByUnansweredView = (LinearLayout) fragmentView.findViewById(R.id.sortByUnanswered);
        sortByTrendingView = (LinearLayout) fragmentView.findViewById(R.id.sortByTrending);
        updateAppLayout = (RelativeLayout) fragmentView.findViewById(R.id.updateAppLayout);
        networkErrorLayout=(RelativeLayout) fragmentView.findViewById(R.id.networkerror_layout);
        retryButton=(Button) fragmentView.findViewById(R.id.try_again);

        View updateAppButton = fragmentView.findViewById(R.id.updateAppButton);
        // Opens the app's store page with the market scheme and, when no app handles that scheme
        // (ActivityNotFoundException), the same page over http; the activity is then finished
        // either way.
        updateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = activity.getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                activity.finish();
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        // Gaining focus on searchBox1 opens the search layout; b is true only on gaining focus, so
        // losing focus does nothing here.
        fragmentView.findViewById(R.id.searchBox1).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){

                    // The fade and keyboard only run when the search layout was not already
                    // visible, so refocusing while searching does not replay them.
                    if(fragmentView.findViewById(R.id.searchLayout).getVisibility() != View.VISIBLE){
                        // Analytics fire on the first opening only; searchScreenTracked is never
                        // reset in this class.
                        if(!searchScreenTracked){
                            searchScreenTracked = true;
                            CAAnalyticsUtility.sendScreenName(activity, "ForumSearchScreen");
                            CAUtility.event(activity, "ForumSearchScreen", null);
                        }

                        fragmentView.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
                        // Fades the search results in over 200 ms; focus and keyboard wait for the
                        // fade to end.
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(200);
                        animation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Clearing the finished animation, then moving focus to searchBox,
                                // so typing lands in the real box; SHOW_FORCED keeps the keyboard
                                // up after the focus change.
                                fragmentView.findViewById(R.id.searchListContainer).clearAnimation();
                                searchBox.requestFocus();
                                ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        });
                        fragmentView.findViewById(R.id.searchListContainer).startAnimation(animation);
                    }
                    // The header search icon is hidden and the hint colour lightened whenever
                    // searchBox1 gains focus, open layout or not.
                    searchIcon.setVisibility(View.GONE);
                    searchBox.setHintTextColor(Color.parseColor("#eeeeee"));
                }
            }
        });

        // Each sort row hides the popup and reloads from offset "0" with the section stored in the
        // popup's tag and a fixed sort key: "Recent", "MostLiked", "unanswered" or "trending".
        sortByRecentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByOptionsOuter.setVisibility(View.GONE);
                // The tag is read with toString(), so showSortOptions must have set it with a
                // known type before any sort row can be tapped.
                loadQuestionList("0",sortByOptionsOuter.getTag().toString(),"Recent");
            }
        });

        sortByMostLikedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByOptionsOuter.setVisibility(View.GONE);
                loadQuestionList("0",sortByOptionsOuter.getTag().toString(),"MostLiked");
            }
        });

        sortByUnansweredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByOptionsOuter.setVisibility(View.GONE);
                loadQuestionList("0",sortByOptionsOuter.getTag().toString(),"unanswered");
            }
        });

        sortByTrendingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByOptionsOuter.setVisibility(View.GONE);
                loadQuestionList("0",sortByOptionsOuter.getTag().toString(),"trending");
            }
        });

        // Tapping the dimmed area around the options closes the popup without reloading.
        sortByOptionsOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByOptionsOuter.setVisibility(View.GONE);
            }
        });

        // An empty listener makes the inner panel clickable, so taps inside it are consumed
        // instead of reaching the outer backdrop and closing the popup.
        sortByOptionsInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Initialize webView and its loading layout
        webView = (WebView) fragmentView.findViewById(R.id.myWebView);
        webLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.loadingLayout);
        Defaults defaults = Defaults.getInstance(activity);
        cancelDialogButton = (TextView) fragmentView.findViewById(R.id.cancelDialog);
        submitDialogButton = (TextView) fragmentView.findViewById(R.id.submitDialog);
        sortByOptionViews = new ArrayList<LinearLayout>();
        filterByOptionViews = new ArrayList<LinearLayout>();
        postTypeOptionViews = new ArrayList<LinearLayout>();
        touchScreen = (LinearLayout) fragmentView.findViewById(R.id.touchScreen);
        loadingIndicator = (RelativeLayout) fragmentView.findViewById(R.id.indicatorView);
        noSearchResultText = fragmentView.findViewById(R.id.no_search);
        topHeader = fragmentView.findViewById(R.id.topHeader);
        // Extras come from the hosting activity's intent, so they may be null when the activity
        // was started without any.
        intentExtras = activity.getIntent().getExtras();
        // isLesson is compared as a string, so only the text "true" (any case) turns lesson mode
        // on.
        if (intentExtras != null && intentExtras.getString("isLesson") != null) {
            if (intentExtras.getString("isLesson").equalsIgnoreCase("true")) {
                isLessonMode = true;
                if (intentExtras.containsKey("activityId")) {
                    activityId = intentExtras.getString("activityId");
                    activityType = intentExtras.getString("activityType");
                }
                // Lesson mode shows the screen over the previous one on a transparent background
                // and opens search at once.
                rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
                // A touch anywhere on the root closes the activity with a slide-down exit.
                rootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Removing the listener first means a second touch during the delay below
                        // cannot finish the activity twice.
                        rootLayout.setOnTouchListener(null);
                        // With the keyboard up, focus is cleared and the keyboard hidden, and the
                        // finish waits 1000 ms; the try block swallows any failure if the activity
                        // is already gone by then.
                        if (keyboardVisible) {
                            fragmentView.findViewById(R.id.searchBox1).clearFocus();
                            fragmentView.findViewById(R.id.searchBox).clearFocus();
                            hideKeyboard(ForumQuestionListFragment.this);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        activity.finish();
                                        activity.overridePendingTransition(0, R.anim.bottom_out_200ms);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 1000);
                        } else {
                            activity.finish();
                            activity.overridePendingTransition(0, R.anim.bottom_out_200ms);
                        }
                        return true;
                    }
                });

                // Same reveal as the focus listener, but without the fade or the forced keyboard.
                if (fragmentView.findViewById(R.id.searchLayout).getVisibility() != View.VISIBLE) {
                    fragmentView.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);

                    if (!searchScreenTracked) {
                        searchScreenTracked = true;
                        CAAnalyticsUtility.sendScreenName(activity, "ForumSearchScreen");
                        CAUtility.event(activity, "ForumSearchScreen", null);
                    }
                }
                searchIcon.setVisibility(View.GONE);
                searchBox.setHintTextColor(Color.parseColor("#eeeeee"));
            }
        }
        // Content-only launches read all four values unconditionally, so missing string extras
        // become null and a missing lessonNumber falls back to -1.
        if (intentExtras != null && intentExtras.containsKey("isContentOnly")) {
            isContentOnly = intentExtras.getBoolean("isContentOnly");
            activityId = intentExtras.getString("activityId");
            activityType = intentExtras.getString("activityType");
            lessonNumber = intentExtras.getInt("lessonNumber", -1);
        }
        //intializing tabLayout
        tabLayout = (SlidingTabLayout) fragmentView.findViewById(R.id.sliding_tab_layout);
        tabLayout.setCustomTabView(R.layout.tab_layout, R.id.tabtext, R.id.tabimage);
        // Only tab index 2 asks for an icon; every other index returns 0.
        tabLayout.setOnIconResourse(new SlidingTabLayout.TabIconResourse() {
            @Override
            public int getTabIcon(int i) {
                if (i == 2)
                    return R.drawable.ic_notifications_white_24dp;
                return 0;
            }
        });


        RelativeLayout titleHeader = (RelativeLayout) fragmentView.findViewById(R.id.titleHeader);
        // Content-only mode keeps a single tab title so the adapter builds just the all-questions
        // page, and swaps the tab strip for a title header.
        if (isContentOnly) {
            tabTitles = new String[]{"ALL POSTS"};
            tabLayout.setVisibility(View.GONE);

            String headerString;
            // A lesson gets the forum_lesson_link format filled with lessonNumber (e.g. 3 for
            // lesson 3); any other type gets "Doubts on " plus the type in camel case.
            if ("lesson".equalsIgnoreCase(activityType)) {
                String format = getString(R.string.forum_lesson_link);
                headerString = String.format(Locale.US, format, lessonNumber);
            } else {
                headerString = CommonHelpers.createStringBuilder("Doubts on ").append(CAUtility.toCamelCase(activityType)).toString();
            }
            TextView headerTitle = (TextView) fragmentView.findViewById(R.id.headerTitle);
            headerTitle.setText(headerString);
            backIcon.setVisibility(View.GONE);
            // backIcon is hidden here but keeps the listener attached later in this method;
            // callOnClick runs whatever listener is set at tap time.
            TitleBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backIcon.callOnClick();
                }
            });

            closeSearchIcon.setVisibility(View.GONE);

        } else {
            titleHeader.setVisibility(View.GONE);
        }


        //intializing pager adapter and viewPager
        pagerAdapter = new AppSectionsPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) fragmentView.findViewById(R.id.pager);
        // A limit of 2 keeps both pages alive while the other is shown, so their lists survive tab
        // switches.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(activity, R.color.ca_green_hover));
        tabLayout.setViewPager(viewPager);
        tabLayout.setDistributeEvenly(true);
        // The adapter also serves as the page-change listener, keeping currentPage and page
        // visibility in step with the pager.
        tabLayout.setOnPageChangeListener(pagerAdapter);

        // JavaScript and DOM storage are turned on for the page loaded into webView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Exposes WebBrowserJSInterface to page scripts under the name "Android", so a script
        // calling Android.goBack() closes the activity.
        webView.addJavascriptInterface(new WebBrowserJSInterface(), "Android");

        // setWebContentsDebuggingEnabled exists only from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled(true);
        }

        // The loading overlay stays up until the first page load finishes.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webLoadingLayout.setVisibility(View.GONE);
            }
        });

        // Builds one radio row per sort label; each row's listener captures its own index through
        // the final copy optionIndex.
        for(int i = 0; i<sortByOptions.length;i++){
            final int optionIndex = i;
            LinearLayout choiceOption = (LinearLayout)getLayoutInflater().inflate(R.layout.listitem_choose_option_in_dialog,null);
            TextView optionText = (TextView)choiceOption.findViewById(R.id.optionText);
            optionText.setText(sortByOptions[optionIndex]);
            sortByList.addView(choiceOption, optionIndex);
            sortByOptionViews.add(choiceOption);
            sortByOptionViews.get(optionIndex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentIndex = optionIndex;
                    // All rows are reset to unchecked before the tapped one is checked, so exactly
                    // one row shows as selected.
                    for(int i = 0; i<sortByOptionViews.size();i++){
                        LinearLayout option = sortByOptionViews.get(i);
                        ImageView radioButton = (ImageView)option.findViewById(R.id.radioImage);
                        radioButton.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                    }
                    ImageView radioButton = (ImageView)sortByOptionViews.get(currentIndex).findViewById(R.id.radioImage);
                    radioButton.setImageResource(R.drawable.ic_radio_button_checked_green_24dp);
                }
            });
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, choiceOption, specialLanguageTypeface);
            }
        }

        // Same radio pattern as the sort rows, over filterByOptions.
        for(int i = 0; i<filterByOptions.length;i++){
            final int optionIndex = i;
            LinearLayout choiceOption = (LinearLayout)getLayoutInflater().inflate(R.layout.listitem_choose_option_in_dialog,null);
            TextView optionText = (TextView)choiceOption.findViewById(R.id.optionText);
            optionText.setText(filterByOptions[optionIndex]);
            filterByList.addView(choiceOption, optionIndex);
            filterByOptionViews.add(choiceOption);
            filterByOptionViews.get(optionIndex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentIndex = optionIndex;
                    for(int i = 0; i<filterByOptionViews.size();i++){
                        LinearLayout option = filterByOptionViews.get(i);
                        ImageView radioButton = (ImageView)option.findViewById(R.id.radioImage);
                        radioButton.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                    }
                    ImageView radioButton = (ImageView)filterByOptionViews.get(currentIndex).findViewById(R.id.radioImage);
                    radioButton.setImageResource(R.drawable.ic_radio_button_checked_green_24dp);
                }
            });
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, choiceOption, specialLanguageTypeface);
            }
        }

        // Same radio pattern, but the selection is also stored in postTypeIndex.
        for(int i = 0; i<postTypeOptions.length;i++){
            final int optionIndex = i;
            LinearLayout choiceOption = (LinearLayout)getLayoutInflater().inflate(R.layout.listitem_choose_option_in_dialog,null);
            TextView optionText = (TextView)choiceOption.findViewById(R.id.optionText);
            optionText.setText(postTypeOptions[optionIndex]);
            postTypeList.addView(choiceOption, optionIndex);
            postTypeOptionViews.add(choiceOption);
            postTypeOptionViews.get(optionIndex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentIndex = optionIndex;
                    for(int i = 0; i<postTypeOptionViews.size();i++){
                        LinearLayout option = postTypeOptionViews.get(i);
                        ImageView radioButton = (ImageView)option.findViewById(R.id.radioImage);
                        radioButton.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                    }
                    ImageView radioButton = (ImageView)postTypeOptionViews.get(currentIndex).findViewById(R.id.radioImage);
                    radioButton.setImageResource(R.drawable.ic_radio_button_checked_green_24dp);
                    postTypeIndex = currentIndex;
                }
            });
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, choiceOption, specialLanguageTypeface);
            }
        }



        // Being clickable, the loader absorbs taps so the list beneath cannot be used while it is
        // shown.
        loadingIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing. Should not perform any action on clicking
            }
        });

        fragmentView.findViewById(R.id.cancelSubmitQuestionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentView.findViewById(R.id.submitQuestionWarningBox).setVisibility(View.GONE);
            }
        });

        // Focus is cleared and the keyboard hidden before submitQuestion reads and closes the
        // search box.
        fragmentView.findViewById(R.id.submitQuestionButton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBox.clearFocus();
                hideKeyboard(ForumQuestionListFragment.this);
                submitQuestion();
            }
        });

        // After 100 ms the dialog is made invisible (still laid out) with its three lists visible;
        // 100 ms later dialog, container and lists are all set to GONE, and any exception in that
        // second step is swallowed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dialogBox.setVisibility(View.INVISIBLE);

                int height = dialogInnerContainer.getHeight();
                postTypeList.setVisibility(View.VISIBLE);
                filterByList.setVisibility(View.VISIBLE);
                sortByList.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            dialogBox.setVisibility(View.GONE);
                            dialogInnerContainer.setVisibility(View.GONE);
                            postTypeList.setVisibility(View.GONE);
                            filterByList.setVisibility(View.GONE);
                            sortByList.setVisibility(View.GONE);
                        } catch(Exception e){

                        }
                    }

                }, 100);

            }

        }, 100);

        // Only non-lesson launches load questions now; a lesson launch just hides the loader and
        // waits for a search.
        if(intentExtras == null || intentExtras.getString("isLesson") == null) {
            loadInitialQuestions();
        } else if(intentExtras != null && intentExtras.getString("isLesson") != null && intentExtras.getString("isLesson").equalsIgnoreCase("true")) {
            loadingIndicator.setVisibility(View.GONE);
        }

        final View rootView = fragmentView.findViewById(R.id.rootView);
        final View searchListContainer = fragmentView.findViewById(R.id.searchListContainer);
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();

        // Watches every layout pass of the root, handing the listener the root view and the search
        // list container.
        vto.addOnGlobalLayoutListener(new KeyboardLayoutListener(this,rootView, searchListContainer));

        // Each helper listener gets this fragment and works through its public fields and methods.
        submitQuestionButton.setOnClickListener(new SubmitQuestionListener(this));
        addQuestionButton.setOnClickListener(new ForumQuestionVoteClickListener(this));
        backIcon.setOnClickListener(new SettingsClickListener(this));
        rootLayout.setOnClickListener(new ForumListHideClickListener(this));
        fragmentView.findViewById(R.id.touchScreen).setOnTouchListener(new ForumTouchScreenListener(this));
        settingLayout.setOnClickListener(new ForumListFragmentClickListener(this));
        settingIcon.setOnClickListener(new ForumListShowListener(this));
        sortButton.setOnClickListener(new ForumListRadioClickListener(this));
        filterButton.setOnClickListener(new ForumFilterButtonListener(this));
        sortByButton.setOnClickListener(new ForumQuestionListFragmentClickListener(this));
        filterByButton.setOnClickListener(new ForumFilterByClickListener(this));
        postTypeButton.setOnClickListener(new ResetRadioClickListener(this));
        articleListView.setOnScrollListener(new ForumQuestionListScrollListener(this));
        dialogBox.setOnClickListener(new DialogBoxClickListener(this));
        cancelDialogButton.setOnClickListener(new CancelDialogClickListener(this));
        submitDialogButton.setOnClickListener(new SubmitDialogClickListener(this));
        searchIcon.setOnClickListener(new ForumSearchRevealListener(this));
        closeSearchIcon.setOnClickListener(new ForumSearchCloseClickListener(this));
        fragmentView.findViewById(R.id.searchIcon2).setOnClickListener(new SearchIconClickListener(this));
        searchBox.addTextChangedListener( new ForumSearchTextWatcher(this));

        searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchIcon.setOnTouchListener(new SearchIconTouchListener(this));
        retryButton.setOnClickListener(new RetryClickListener(this));

        return fragmentView;
    }

    @Override
    public void pageScrollStateChanged() {
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }

    /**
     * Returns true when the back press was handled here and false to let the caller handle it; the
     * checks run in order and only the first match acts.
     */
    public boolean onBackPressed() {
        // If the views are not ready or the activity is destroyed, the press is reported as
        // handled without doing anything.
        if(noSearchResultText == null || fragmentView == null || CAUtility.isActivityDestroyed(activity)){
            return true;
        } else if(noSearchResultText.getVisibility()==View.VISIBLE) {
            Log.d("BackIcon", "1");
            noSearchResultText.setVisibility(View.GONE);
            allQuestionList = new ArrayList<HashMap<String, String>>();
            filteredQuestions = new ArrayList<HashMap<String, String>>();
            isSearching = false;
            noMoreSearchResults = false;
            loadQuestionList("0", "all", "MostLiked");
            articleListView.setVisibility(View.VISIBLE);
            return true;
        } else if(fragmentView.findViewById(R.id.searchLayout).getVisibility() == View.VISIBLE) {
            closeSearchIcon.callOnClick();
            return true;
        } else if(settingLayout.getVisibility() == View.VISIBLE || dialogBox.getVisibility() == View.VISIBLE) {
            Log.d("BackIcon", "3");
            settingLayout.setVisibility(View.GONE);
            dialogBox.setVisibility(View.GONE);
            return true;
        } else if(bottomLayout.getVisibility() == View.VISIBLE) {
            hideBottomLayout();
            return true;
        } else {
            // Nothing left to close, so the press falls through to the caller.
            return false;
        }
    }

    /**
     * Slides the bottom layout down by its own height over 200 ms; it becomes GONE only when the
     * animation ends, and a call while it is not visible does nothing.
     */
    public final void hideBottomLayout() {
        if(bottomLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnim(0.0f, 0.0f, 0.0f, bottomLayout.getHeight());
            // fillAfter keeps the layout at the slid-out position until onAnimationEnd hides it,
            // so it does not jump back for a frame.
            animation.setFillAfter(true);
            animation.setDuration(200L);
            animation.setAnimationListener(new CAAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomLayout.clearAnimation();
                    bottomLayout.setVisibility(View.GONE);
                    isBottomLayoutHidden = false;
                }
            });
            bottomLayout.startAnimation(animation);
            isBottomLayoutHidden = true;
        }
    }

    /**
     * Slides the dialog content up from the bottom and shows the dialog box
     */
    public final void showDialogBox() {
        // The container starts one full height below its place and slides to 0 over 200 ms; the
        // dialog is made visible right after the animation is started.
        TranslateAnimation animation = new TranslateAnim(0.0f, 0.0f, dialogInnerContainer.getHeight(), 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(200L);
        dialogInnerContainer.startAnimation(animation);
        dialogBox.setVisibility(View.VISIBLE);
    }

    /**
     * Loads search results for the text in the search box, starting at the given offset
     * @param offset offset value to load question
     */
    public void buildNewList(String offset) throws Exception {
        System.out.println("forumdebug buildNewList");
        // Offline, nothing happens at all, with no message.
        if(CAUtility.isConnectedToInternet(activity)) {
            // Offset "0" starts a new search without the loader; later pages show it.
            if (!"0".equalsIgnoreCase(offset))
                showLoadingDiv();
            // step 1 :- get search text
            String searchText = searchBox.getText().toString();
            // The text is read on the main thread before the task starts, so the worker never
            // touches the EditText.
            new Thread(new QuestionListFragmentSearchTask(this, offset, searchText)).start();



        }
    }


    /**
     * Appends the next page of all questions; the request runs on a new thread and all list and
     * view changes are posted to the main thread.
     */
    public void loadMoreQuestionList(final String offset) {
        if(CAUtility.isConnectedToInternet(activity)) {
            new Thread(new Runnable() {
                // Fields of the runnable so the worker and the main-thread runnable it posts share
                // the parsed array and the current row map.
                public JSONArray successArray = new JSONArray();
                public HashMap<String, String> questionMap = null;

                public void run() {
                    // The loader is shown through the main thread because this code runs on the
                    // worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingIndicator.setVisibility(View.VISIBLE);
                            showLoadingDiv();
                        }
                    });
                    try {
                        System.out.println("forumdebug offset:" + offset);
                        ArrayList<CAServerParameter> parameterList = new ArrayList<CAServerParameter>();
                        parameterList.add(new CAServerParameter("sortBy", sortOrder));
                        parameterList.add(new CAServerParameter("language", Defaults.getInstance(activity.getBaseContext()).fromLanguage));
                        parameterList.add(new CAServerParameter("limit", "10"));
                        parameterList.add(new CAServerParameter("offset", offset));
                        parameterList.add(new CAServerParameter("type", "all"));
                        if(isContentOnly) {
                            parameterList.add(new CAServerParameter("activityType", activityType));
                            parameterList.add(new CAServerParameter("activityId", activityId));
                        }
                        parameterList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
                        parameterList.add(new CAServerParameter("kidsapp", "true"));
                        parameterList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
                        // Blocks this worker thread until the server answers.
                        String response = CAServerInterface.callHelloEnglishActionSync(activity, "getQuestions", parameterList);
                        responseJson = new JSONObject(response);
                        // The loader is hidden before the array is read, so it also goes away when
                        // "success" is missing and the JSON catch below runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingIndicator.setVisibility(View.GONE);
                                hideLoadingDiv();
                            }
                        });
                        successArray = responseJson.getJSONArray("success");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The last row is the previous page's load-more row; it is
                                    // dropped before new rows are added (a list of one row, the
                                    // title alone, is kept).
                                    if (allQuestionList.size() > 1) {
                                        allQuestionList.remove(allQuestionList.size() - 1);
                                    }
                                    for (int i = 0; i < successArray.length(); i++) {
                                        questionMap = new HashMap<String, String>();
                                        questionMap.put("NumberOfAnswer", successArray.getJSONObject(i).getString("NumberOfAnswer"));
                                        questionMap.put("QuestionBody", successArray.getJSONObject(i).getString("QuestionBody"));
                                        questionMap.put("QuestionId", successArray.getJSONObject(i).getString("QuestionId"));

                                        if (successArray.getJSONObject(i).has("AnswerBody") && !successArray.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                                            questionMap.put("userName", successArray.getJSONObject(i).getString("answerUserName"));
                                            questionMap.put("AnswerBody", successArray.getJSONObject(i).getString("AnswerBody"));
                                            questionMap.put("answerImage", successArray.getJSONObject(i).getString("answerImage"));
                                            questionMap.put("proUser", successArray.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                                        }
                                        questionMap.put("creationDate", successArray.getJSONObject(i).getString("creationDate"));
                                        allQuestionList.add(questionMap);
                                        // The raw objects are appended in the same order as the
                                        // rows, so openQuestion can pass the full list to the
                                        // details screen.
                                        allQuestionsJson.put(successArray.getJSONObject(i));
                                    }
                                    // A full page of 10 adds a "load more" row; fewer adds "all
                                    // question shown". For example 7 results give 7 question rows
                                    // plus "all question shown".
                                    if (successArray.length() == 10) {
                                        questionMap = new HashMap<String, String>();
                                        questionMap.put("loadmore", "load more");
                                    } else {
                                        questionMap = new HashMap<String, String>();
                                        questionMap.put("loadmore", "all question shown");
                                    }
                                    allQuestionList.add(questionMap);
                                    System.out.println("forumdebug mQuestionArray1:" + allQuestionList.size());

                                    ((AllQuestion) pageFragments[0]).loadList(allQuestionList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A malformed response or a failed call hides the loader and shows the
                        // network toast; errors inside the posted main-thread runnable are only
                        // printed.
                        if (CAUtility.isDebugModeOn)
                            CAUtility.printStackTrace(e);
                        hideLoadMoreLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoadMoreLoading();
                    }
                }
            }).start();

        } else {
            // tell user about internet
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = getString(R.string.network_error_1);
                    Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, activity);
                    Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
                    if (specialLanguageTypeface != null) {
                        CAUtility.setFontToAllTextView(activity, toast.getView(), specialLanguageTypeface);
                    }
                    toast.show();
                }
            });
        }
    }

    /**
     * Called from worker threads, so all view work is posted to the main thread.
     */
    private void hideLoadMoreLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingIndicator.setVisibility(View.GONE);
                hideLoadingDiv();
                showToast(ForumQuestionListFragment.this, activity.getString(R.string.network_error_1));
            }
        });
    }

    /**
     * The offset, type and sort key go to a QuestionListFragmentLoader run on a new thread.
     */
    public void loadQuestionList(String offset, String type, String sortBy) {
        new Thread(new QuestionListFragmentLoader(this, offset, type, sortBy)).start();
    }

    /** The view pager adapter that creates the fragments for each tab */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Constructor of {@link #AppSectionsPagerAdapter}
         * @param fm - FragmentManager
         */
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            float screenWidth = screenWidthDp;
            float density = ForumQuestionListFragment.this.density;
            // Two titles give two slots; in content-only mode one slot, and only AllQuestion is
            // created.
            pageFragments = new CAFragment[tabTitles.length];

            pageFragments[0] = new AllQuestion();
            if(!isContentOnly)
                pageFragments[1] = new MyQuestion();
        }

        @Override
        public Fragment getItem(int i) {

            // Returns the fragment created in the constructor; content-only pages also get an
            // isContentOnly argument.
            Fragment fragment = pageFragments[i];
            if (isContentOnly) {
                Bundle arg = new Bundle();
                arg.putBoolean("isContentOnly", isContentOnly);
                fragment.setArguments(arg);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows tabTitles, so content-only mode shows a single page.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 2 is reserved for the icon tab and gets no text.
            if(position == 2) {
                return "";
            } else {
                return tabTitles[position];
            }
        }

        /**
         * To get the icon drawable for a tab
         * @param position - index position
         * @return - resource Id
         */
        public int getDrawableId(int position){
            // Only position 2 maps to an icon; any other position gives 0.
            int res = 0;
                switch (position){
                    case 2:
                        res = R.drawable.ic_notifications_white_24dp;
                }
            return res;
        }

        /**
         * Overriding destroyItem in order to nullify the fragment present at the position
         * @param container - The containing View in which the page will be shown.
         * @param position - The page position to be instantiated.
         * @param object - Object to be destroyed = fragment
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The slot is nulled so loops over pageFragments skip pages that are no longer
            // attached.
            pageFragments[position] = null;
            super.destroyItem(container, position, object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may return an existing fragment for this position, so the slot
            // is refreshed with whatever instance is really attached.
            Object obj = super.instantiateItem(container, position);
            try {
                pageFragments[position] = (CAFragment) obj;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }

            return obj;

        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Forwards to the page last selected; that slot must be non-null when the scroll state
            // changes.
            pageFragments[currentPage].pageScrollStateChanged();
        }

        @Override
        public void onPageSelected(int i) {
            // Search focus is dropped on every page change; currentPage is updated only after
            // setVisibleSlide, which works from i.
            searchBox.clearFocus();
            setVisibleSlide(i);
            currentPage = i;
        }

        /**
         * Marks every live page as not visible; any error is swallowed.
         */
        public void onPause() {
            try {
                for (int i = 0; i < pageFragments.length; i++) {
                    if (pageFragments[i] != null)
                        pageFragments[i].setVisibility(false);
                }
            } catch (Throwable e) {

            }
        }

        /**
         * Every other live page is told it is hidden before the chosen one is told it is visible;
         * a null slot at position throws and is caught here.
         */
        public void setVisibleSlide(int position) {
            try {
                for (int i = 0; i < pageFragments.length; i++) {
                    if (pageFragments[i] != null && i != position)
                        pageFragments[i].setVisibility(false);
                }
                pageFragments[position].setVisibility(true);
            } catch (Throwable e) {
                e.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

    }

    public class WebBrowserJSInterface {
        @JavascriptInterface
        public void goBack()
        {
            activity.finish();
            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);

        }

    }

    @Override
    public void setTabTitle(int count) {

        // Three titles are prepared, the third empty unless count is above zero, in which case
        // concatStringIntString builds it from count.
        String[] tempTabTitle = new String[]{"ALL POSTS", "MY POSTS",""};
        if(count>0) {
            tempTabTitle[2] = CommonHelpers.concatStringIntString("(", count, ")");
        }
        int firstTabIndex = 0;
        // The tab layout's first child is the strip that holds one view per tab.
        SlidingTabStrip tabStrip = (SlidingTabStrip) tabLayout.getChildAt(firstTabIndex);
        LinearLayout tabView ;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {

            tabView = (LinearLayout) tabStrip.getChildAt(i);
            // Each tab view holds its image at child 0 and its text at child 1, matching the
            // custom tab layout set in onCreateView.
            TextView tabTextView = (TextView) tabView.getChildAt(1);
            tabTextView.setText(tempTabTitle[i]);
            if(i==2){
                ((ImageView) tabView.getChildAt(0)).setVisibility(View.VISIBLE);
                // The third tab always shows its icon; its text is hidden while the title is
                // empty, i.e. when count was zero.
                if("".equalsIgnoreCase(tempTabTitle[i])){
                    tabTextView.setVisibility(View.GONE);
                }
                else{
                    tabTextView.setVisibility(View.VISIBLE);
                }
            }


        }
        // Notifying the adapter and invalidating the pager makes the new titles show.
        pagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();
    }

    @Override
    public void onListFragmentInteraction(ForumLogDB item) {
        // Opens the details screen for a log item with only its question and answer ids; text,
        // date and user name are sent empty.
        Intent intent = new Intent(activity, ForumQuestionDetailsFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("QuestionId",item.questionId);
        bundle.putString("answerId",item.answerId);
        bundle.putString("QuestionText","");
        bundle.putString("creationDate","");
        bundle.putString("userName","");
        try {
            JSONObject questionObj = new JSONObject();
            questionObj.put("QuestionBody","");
            questionObj.put("QuestionId",item.questionId);
            questionObj.put("answerId",item.answerId);
            questionObj.put("creationDate","");
            questionObj.put("userName","");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(questionObj);
            // The details screen gets a one-element list built from the ids, so it has no
            // neighbours to page through.
            bundle.putString("listJSONObject",jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtras(bundle);
        startActivity(intent);
        Log.i("ActivityLog","item clicked");
    }

    /**
     * Focus changes re-send visibility to the current page, so only that page counts as shown.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        if (pagerAdapter != null) {
            pagerAdapter.setVisibleSlide(viewPager.getCurrentItem());
        }
    }

    /**
     * Builds the extras for the details screen and picks which list goes with the question: from
     * "all", "search", "myquestion", "myanswer" or "" (any case); any other value sends no list.
     */
    public void openQuestion(String QuestionId,String QuestionBody,String creationDate,String userName,String from){
        Bundle bundle = CommonHelpers.createDoubleStringBundle("QuestionId", QuestionId, "QuestionText", QuestionBody);
        bundle.putString("creationDate","");
        bundle.putString("userName","");
        // The vote state is sent as its JSON string.
        bundle.putString("voteStatusObject", voteStatusObject.toString());
        try {
            // From the all page the whole allQuestionsJson goes along with the current sortOrder.
            if(from.equalsIgnoreCase("all")){
                bundle.putString("listJSONObject", allQuestionsJson.toString());
                bundle.putString("sortType", sortOrder);
                bundle.putString("type","all");
            } else if(from.equalsIgnoreCase("search")){
                try {
                    JSONObject questionObj = new JSONObject();
                    questionObj.put("QuestionBody",QuestionBody);
                    questionObj.put("QuestionId",QuestionId);
                    questionObj.put("creationDate","");
                    questionObj.put("userName","");
                    questionObj.put("isOpenFromSearch",true);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(questionObj);
                    bundle.putString("listJSONObject",jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(from.equalsIgnoreCase("")|| from.equalsIgnoreCase("myquestion") || from.equalsIgnoreCase("myanswer")){
                boolean myQuestions = false;
                String type = from;
                // For example an id found at index 3 of myQuestionsJson sets myQuestions true and
                // type "myquestion", so the answered list is not scanned.
                if(from.equalsIgnoreCase("") || from.equalsIgnoreCase("myquestion")) {
                    for (int i = 0; i < myQuestionsJson.length(); i++) {
                        if (myQuestionsJson.getJSONObject(i).optString("QuestionId") != null) {
                            if (myQuestionsJson.getJSONObject(i).getString("QuestionId").equalsIgnoreCase(QuestionId)) {
                                myQuestions = true;
                                type = "myquestion";
                                break;
                            }
                        }
                    }
                }
                // The answered list is scanned when the type is still "" or "myanswer"; the branch
                // below sets listJSONObject again in either case.
                if(type.equalsIgnoreCase("") ||type.equalsIgnoreCase("myanswer")){
                    for (int i = 0; i < answeredByMeJson.length(); i++) {
                        if (answeredByMeJson.getJSONObject(i).optString("QuestionId") != null) {
                            if (answeredByMeJson.getJSONObject(i).getString("QuestionId").equalsIgnoreCase(QuestionId)) {
                                bundle.putString("listJSONObject", answeredByMeJson.toString());
                                break;
                            }
                        }
                    }
                }
                // Only objects that have a QuestionId are copied, so the list sent holds questions
                // only.
                if(myQuestions){
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < myQuestionsJson.length(); i++) {
                        if(myQuestionsJson.getJSONObject(i).has("QuestionId")) {
                            jsonArray.put(myQuestionsJson.get(i));
                        }
                    }
                    bundle.putString("listJSONObject", jsonArray.toString());
                    bundle.putString("sortType", myQuestionSortType);
                    bundle.putString("type","myquestion");
                } else{
                    // Used for "myanswer" and for any id not found among my questions; the list is
                    // sent with type "answeredByMe".
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < answeredByMeJson.length(); i++) {
                        if(answeredByMeJson.getJSONObject(i).has("QuestionId")) {
                            jsonArray.put(answeredByMeJson.get(i));
                        }
                    }
                    bundle.putString("listJSONObject", jsonArray.toString());
                    bundle.putString("sortType", myAnswerSortType);
                    bundle.putString("type","answeredByMe");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, ForumQuestionDetailsFragmentActivity.class);

        // CLEAR_TOP reuses a details activity already in the task and removes any above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putBoolean("isContentOnly", isContentOnly);
        intent.putExtras(bundle);
        // Request code 20 makes onActivityResult remove the returned question id from the lists.
        startActivityForResult(intent,20);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    /**
     * Opens searchBox
     */
    public void openSearchBox() {
        // Focusing searchBox1 runs its focus listener from onCreateView, which opens the search
        // layout.
        rootLayout.findViewById(R.id.searchBox1).requestFocus();
    }


    /**
     * Adapter over allQuestionList with one extra footer row at the end that either offers loading
     * more or says there are no more results.
     */
    public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


        @Override
        public int getCount() {
            // One more than the rows; for 12 rows positions 0 to 11 are data and 12 is the footer,
            // for which getItem is never called.
            return allQuestionList.size() + 1;
        }

        @Override
        public HashMap<String, String> getItem(int index) {
            return allQuestionList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            // A new view is inflated only when there is none to reuse; tablet font sizes are
            // applied once, at inflation.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_forum_questions, arg2, false);

                if (CAUtility.isTablet(activity)) {
                    CAUtility.setFontSizeToAllTextView(activity, convertView);
                }


            }

            // The footer's text depends on noMoreSearchResults; both footer cases return before
            // any data is read.
            if(position==getCount()-1 && noMoreSearchResults ){
                convertView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
                convertView.findViewById(R.id.question1).setVisibility(View.GONE);

                return convertView;
            }
            if(position==getCount()-1 && !noMoreSearchResults){
                convertView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.question1).setVisibility(View.GONE);

                return convertView;
            }
            // A reused view may have been a footer, so both footer texts are hidden and the
            // question body is shown again.
            convertView.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
            convertView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.GONE);

            convertView.findViewById(R.id.question1).setVisibility(View.VISIBLE);

            RelativeLayout question1 = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
            TextView questionDate = (TextView) convertView.findViewById(R.id.date);
            TextView questionText = (TextView) convertView.findViewById(R.id.question);
            TextView noAns = (TextView) convertView.findViewById(R.id.answerCount);
            TextView ans = (TextView) convertView.findViewById(R.id.bestAnswer);
            ImageView userImage = (ImageView) convertView.findViewById(R.id.userImage);
            TextView createdAt = (TextView) convertView.findViewById(R.id.createdAt);

            questionText.setText(getItem(position).get("QuestionBody"));
            noAns.setText(getItem(position).get("NumberOfAnswer"));
            // Answer text and picture are set only for rows carrying an answer; Glide will not
            // load into a destroyed activity, hence the check.
            if (getItem(position).containsKey("AnswerBody")) {
                ans.setText(getItem(position).get("AnswerBody"));
                if(!CAUtility.isActivityDestroyed(activity)) {
                    Glide.with(activity).load(getItem(position).get("answerImage")).apply(RequestOptions.circleCropTransform()).into(userImage);
                }
            }
            createdAt.setText(getItem(position).get("creationDate"));
            // Circle colours cycle every five rows by position; for example position 7 gives 7 % 5
            // = 2, red.
            int modPos = (position % 5);

            if (modPos == 0) {
                question1.setBackgroundResource(R.drawable.circle_green);
            } else if (modPos == 1) {
                question1.setBackgroundResource(R.drawable.circle_yellow);
            } else if (modPos == 2) {
                question1.setBackgroundResource(R.drawable.circle_red);
            } else if (modPos == 3) {
                question1.setBackgroundResource(R.drawable.circle_purple);
            } else if (modPos == 4) {
                question1.setBackgroundResource(R.drawable.circle_light_blue);
            }

            TextView questionMarkText1 = (TextView) convertView.findViewById(R.id.questionMark1);
            questionMarkText1.setTypeface(thinTypeface);
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, convertView, specialLanguageTypeface);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("no_search_result", "The value inside oItemclick is " + noMoreSearchResults);
            // Only the footer responds, and only while more results may exist; the offset is
            // allQuestionList.size(), which counts marker rows as well as questions.
            if (position == getCount() - 1 && !noMoreSearchResults ) {
                if (!isSearching) {
                    Log.d("LoadMore", "Not search");
                    // Outside search, more questions come through loadMoreQuestionList; during
                    // search, buildNewList takes the same offset.
                    int offset = allQuestionList.size();
                    loadMoreQuestionList(String.valueOf(offset));
                } else {
                    int offset = allQuestionList.size();
                    try {
                        buildNewList(String.valueOf(offset));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("LoadMore", "IS search");
                }
            }
            if (position == getCount() - 1 && noMoreSearchResults ) {
            }

        }
    }


    /**
     * Rebuilds the my-posts list from the last response; "up" shows at most two of my questions,
     * anything else shows all of them, and the arrow row offers the opposite direction.
     */
    public void showAllMyQuestion(String arrow) {
        HashMap<String, String> questionMap = new HashMap<>();
        try {
            // Reads the arrays from responseJson, which must already be set by an earlier load.
            if(responseJson.has("myQuestions")) {
                myQuestionsJson = responseJson.getJSONArray("myQuestions");
            }
            if(responseJson.has("answeredByMe")) {
                answeredByMeJson = responseJson.getJSONArray("answeredByMe");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonHelpers.printTwoStrings("forumdebug arrow:",arrow,System.out);

        try {

            // Starts from scratch with the votes row and the "My Questions" title row.
            myQuestionList = new ArrayList<HashMap<String, String>>();
            questionMap = new HashMap<String, String>();
            questionMap.put("votes", "myvotes");
            myQuestionList.add(questionMap);
            questionMap = new HashMap<String, String>();
            questionMap.put("postTypeTitle", "My Questions");
            questionMap.put("type","myquestion");

            myQuestionList.add(questionMap);
            int len = myQuestionsJson.length();

            // For example with 7 questions, "up" shows 2 and adds an arrow row "down"; tapping
            // that row calls "down", which shows all 7 and an arrow row "up".
            if (arrow.equalsIgnoreCase("up")) {
                len = Math.min(len, 2);
            }
            System.out.println("forumdebug length:"+len);
            for (int i = 0; i < len; i++) {
                questionMap = new HashMap<String, String>();
                questionMap.put("NumberOfAnswer", myQuestionsJson.getJSONObject(i).getString("NumberOfAnswer"));
                questionMap.put("QuestionBody", myQuestionsJson.getJSONObject(i).getString("QuestionBody"));
                questionMap.put("QuestionId", myQuestionsJson.getJSONObject(i).getString("QuestionId"));

                if (myQuestionsJson.getJSONObject(i).has("AnswerBody") && !myQuestionsJson.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                    questionMap.put("userName", myQuestionsJson.getJSONObject(i).getString("answerUserName"));
                    questionMap.put("AnswerBody", myQuestionsJson.getJSONObject(i).getString("AnswerBody"));
                    questionMap.put("answerImage", myQuestionsJson.getJSONObject(i).getString("answerImage"));
                    questionMap.put("proUser", myQuestionsJson.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                }
                questionMap.put("creationDate", myQuestionsJson.getJSONObject(i).getString("creationDate"));
                myQuestionList.add(questionMap);
            }

            // The arrow row is always added here with show "true", whatever the count.
            questionMap = new HashMap<String, String>();
            if (arrow.equalsIgnoreCase("down")) {
                questionMap.put("arrow", "up");
            } else {
                questionMap.put("arrow", "down");
            }
            questionMap.put("show","true");
            myQuestionList.add(questionMap);

            // Counted after the arrow row, before any answer rows.
            myQuestionCount = myQuestionList.size();
            // Without an answeredByMe key in the response, the cached answer rows are appended
            // instead of rebuilt.
            if (!responseJson.has("answeredByMe")) {
                for (int i = 0; i < myAnswerItems.size(); i++) {
                    myQuestionList.add(myAnswerItems.get(i));
                }
            } else {
                // Rows rebuilt from JSON here are not added to myAnswerItems; only the "noanswer"
                // row is.
                questionMap = new HashMap<String, String>();
                questionMap.put("postTypeTitle", "My Answer Posts");
                myQuestionList.add(questionMap);

                for (int i = 0; i < answeredByMeJson.length(); i++) {
                    questionMap = new HashMap<String, String>();
                    questionMap.put("NumberOfAnswer", answeredByMeJson.getJSONObject(i).getString("NumberOfAnswer"));
                    questionMap.put("QuestionBody", answeredByMeJson.getJSONObject(i).getString("QuestionBody"));
                    questionMap.put("QuestionId", answeredByMeJson.getJSONObject(i).getString("QuestionId"));

                    if (answeredByMeJson.getJSONObject(i).has("AnswerBody") && !answeredByMeJson.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                        questionMap.put("userName", answeredByMeJson.getJSONObject(i).getString("answerUserName"));
                        questionMap.put("AnswerBody", answeredByMeJson.getJSONObject(i).getString("AnswerBody"));
                        questionMap.put("answerImage", answeredByMeJson.getJSONObject(i).getString("answerImage"));
                        questionMap.put("proUser",answeredByMeJson.getJSONObject(i).optBoolean("isPro")? "true" : "false");
                    }
                    questionMap.put("creationDate", answeredByMeJson.getJSONObject(i).getString("creationDate"));
                    myQuestionList.add(questionMap);
                }
                if(answeredByMeJson.length() == 0){
                    questionMap = new HashMap<String, String>();
                    questionMap.put("noanswer","");
                    myQuestionList.add(questionMap);
                    myAnswerItems.add(questionMap);
                }
            }
            // Page 1 exists only outside content-only mode.
            if(pageFragments.length>1)
                ((MyQuestion) pageFragments[1]).loadList(myQuestionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Appends to myQuestionsJson rather than replacing it; the first element that is not an object
     * stops the copy and the earlier ones stay.
     */
    public void setQuestionArray(JSONArray questionsArray) {
        try {
            for(int i = 0; i < questionsArray.length(); i++) {
                myQuestionsJson.put(questionsArray.getJSONObject(i));
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Appends to answeredByMeJson in the same way, stopping at the first element that is not an
     * object.
     */
    public void setAnswerArray(JSONArray answerArray) {
        try {
            for(int i = 0; i < answerArray.length(); i++) {
                answeredByMeJson.put(answerArray.getJSONObject(i));
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Adapter over myQuestionList with a footer row at the end; rows are drawn as arrow toggles,
     * section titles or questions depending on their keys.
     */
    public class MyArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{


        @Override
        public int getCount() {
            // One more than the rows, for the footer.
            return myQuestionList.size()+1;
        }

        @Override
        public HashMap<String, String> getItem(int index) {
            return myQuestionList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup arg2){

            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_forum_questions, arg2, false);
                if(CAUtility.isTablet(activity)) {
                    CAUtility.setFontSizeToAllTextView(activity, convertView);
                }

            }

            if(position==getCount()-1 && noMoreSearchResults ){
                convertView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
                convertView.findViewById(R.id.question1).setVisibility(View.GONE);

                return convertView;
            }
            if(position==getCount()-1 && !noMoreSearchResults){
                convertView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.question1).setVisibility(View.GONE);

                return convertView;
            }
            convertView.findViewById(R.id.tvLoadMore).setVisibility(View.GONE);
            convertView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.GONE);
            convertView.findViewById(R.id.question1).setVisibility(View.VISIBLE);

            LinearLayout question1 = (LinearLayout) convertView.findViewById(R.id.question1);
            RelativeLayout question2 = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
            TextView questionDate = (TextView)convertView.findViewById(R.id.date);
            TextView questionText = (TextView)convertView.findViewById(R.id.question);
            TextView noAns = (TextView)convertView.findViewById(R.id.answerCount);
            TextView ans = (TextView)convertView.findViewById(R.id.bestAnswer);
            ImageView userImage = (ImageView) convertView.findViewById(R.id.userImage);
            TextView createdAt =(TextView) convertView.findViewById(R.id.createdAt);
            ImageView arrowImage = (ImageView)convertView.findViewById(R.id.arrow);
            TextView postTypeTitle = (TextView) convertView.findViewById(R.id.postTypeTitle);

            // An arrow row hides the question body and toggles the question section through
            // showAllMyQuestion with the direction it stores.
            if(getItem(position).containsKey("arrow")){
                question1.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                final String arrowDirection = getItem(position).get("arrow");
                // The direction is captured when the view is bound, so a reused view gets a fresh
                // listener each time.
                arrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(arrowDirection.equalsIgnoreCase("down")){
                            showAllMyQuestion("down");
                        } else {
                            showAllMyQuestion("up");
                        }
                    }
                });
            } else if(getItem(position).containsKey("postTypeTitle")){
                // A title row shows only its section heading.
                question1.setVisibility(View.GONE);
                postTypeTitle.setVisibility(View.VISIBLE);
                postTypeTitle.setText(getItem(position).get("postTypeTitle"));
            } else {
                // Any other row, including the votes and no-question rows, is filled as a question
                // from whatever keys it has.
                questionText.setText(getItem(position).get("QuestionBody"));
                noAns.setText(getItem(position).get("NumberOfAnswer"));
                if (getItem(position).containsKey("AnswerBody")) {
                    ans.setText(getItem(position).get("AnswerBody"));
                    if(!CAUtility.isActivityDestroyed(activity)) {
                        Glide.with(activity).load(getItem(position).get("answerImage")).apply(RequestOptions.circleCropTransform()).into(userImage);
                    }
                }
                createdAt.setText(getItem(position).get("creationDate"));
            }

            // Same five-colour cycle by position as the all-questions adapter.
            int modPos = (position%5);

            if(modPos == 0){
                question2.setBackgroundResource(R.drawable.circle_green);
            } else if(modPos == 1){
                question2.setBackgroundResource(R.drawable.circle_yellow);
            } else if(modPos == 2){
                question2.setBackgroundResource(R.drawable.circle_red);
            } else if(modPos == 3){
                question2.setBackgroundResource(R.drawable.circle_purple);
            } else if(modPos == 4){
                question2.setBackgroundResource(R.drawable.circle_light_blue);
            }

            TextView questionMarkText1 = (TextView)convertView.findViewById(R.id.questionMark1);
            questionMarkText1.setTypeface(thinTypeface);
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, convertView, specialLanguageTypeface);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("no_search_result","The value inside oItemclick is "+noMoreSearchResults);
            // The footer reloads through loadQuestionList with type "all" and "MostLiked", or
            // pages the search, using myQuestionList.size() as the offset.
            if(position==getCount()-1 && !noMoreSearchResults){
                if(!isSearching){
                    Log.d("LoadMore","Not search");
                    int offset=myQuestionList.size();
                    loadQuestionList(String.valueOf(offset), "all", "MostLiked");
                }
                else {
                    int offset=myQuestionList.size();
                    try {
                        buildNewList(String.valueOf(offset));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.d("LoadMore","IS search");
                }
            }
            if(position==getCount()-1 && noMoreSearchResults ){
            }

        }
    }

    /**
     * Adapter over its own copy of the search rows; a row with a "loadmore" key becomes a button
     * that asks buildNewList for the next page.
     */
    public class SearchArticleListAdapter extends BaseAdapter implements  AdapterView.OnItemClickListener{

        public ArrayList<HashMap<String, String>> mSearchArray;
        /**
         * Copies the list so later changes to the caller's list do not show until refreshList is
         * called; a null argument leaves mSearchArray unset.
         */
        public SearchArticleListAdapter(ArrayList<HashMap<String, String>> search_array) {
            if(search_array != null) {
                mSearchArray = new ArrayList<>(search_array);
            }
        }

        @Override
        public int getCount() {
            // No footer row here; the load-more row, when present, is one of the search rows
            // itself.
            return mSearchArray.size();
        }

        @Override
        public HashMap<String, String> getItem(int index) {
            return mSearchArray.get(index);
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup arg2){

            // A new view is inflated for every row instead of reusing convertView.
            convertView = getLayoutInflater().inflate(R.layout.listitem_forum_search_questions, arg2, false);
            if(CAUtility.isTablet(activity)) {
                CAUtility.setFontSizeToAllTextView(activity, convertView);
            }

            LinearLayout question1 = (LinearLayout) convertView.findViewById(R.id.question1);
            RelativeLayout question2 = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
            TextView questionDate = (TextView)convertView.findViewById(R.id.date);
            TextView questionText = (TextView)convertView.findViewById(R.id.question);
            TextView noAns = (TextView)convertView.findViewById(R.id.answerCount);
            TextView ans = (TextView)convertView.findViewById(R.id.bestAnswer);
            ImageView userImage = (ImageView) convertView.findViewById(R.id.userImage);
            TextView createdAt =(TextView) convertView.findViewById(R.id.createdAt);
            ImageView arrowImage = (ImageView)convertView.findViewById(R.id.arrow);
            RelativeLayout titleContainer = (RelativeLayout)convertView.findViewById(R.id.titleContianer);
            TextView postTypeTitle = (TextView) convertView.findViewById(R.id.postTypeTitle);
            ImageView optionButton = (ImageView) convertView.findViewById(R.id.optionButton);
            TextView tvLoadMore= (TextView) convertView.findViewById(R.id.tvLoadMore);

            titleContainer.setVisibility(View.GONE);
            tvLoadMore.setVisibility(View.GONE);
            questionText.setText(getItem(position).get("QuestionBody"));
            noAns.setText(getItem(position).get("NumberOfAnswer"));

            Log.i("ForumSearch","getItem(position) = " + getItem(position));

            // The load-more row hides the question body and requests the next page at an offset
            // equal to the current row count, e.g. 11 rows give "11".
            if(getItem(position).containsKey("loadmore")){
                question1.setVisibility(View.GONE);
                tvLoadMore.setVisibility(View.VISIBLE);
                tvLoadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            offsetValue=mSearchArray.size();
                            buildNewList(String.valueOf(offsetValue));
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            else {
                // Answer text and picture are set only for rows with an answer, and the picture
                // only while the activity is alive.
                if (getItem(position).containsKey("AnswerBody")) {
                    ans.setText(getItem(position).get("AnswerBody"));
                    if (!CAUtility.isActivityDestroyed(activity)) {
                        Glide.with(activity).load(getItem(position).get("answerImage")).apply(RequestOptions.circleCropTransform()).into(userImage);
                    }
                }
            }

            TextView questionMarkText1 = (TextView)convertView.findViewById(R.id.questionMark1);
            questionMarkText1.setTypeface(thinTypeface);
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, convertView, specialLanguageTypeface);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            System.out.println("forumdebug1:"+getItem(arg2).get("QuestionId"));
            // Opens the tapped row through openQuestion with "search", which sends it as a
            // one-element list.
            openQuestion(getItem(arg2).get("QuestionId"),getItem(arg2).get("QuestionBody"),getItem(arg2).get("creationDate"),getItem(arg2).get("userName"),"search");
        }

        /**
         * A null list keeps the current rows but still notifies the list view.
         */
        public void refreshList(ArrayList<HashMap<String, String>> searchArray) {
            if(searchArray != null) {
                mSearchArray = new ArrayList<>(searchArray);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Hides the loading indicator
     */
    public void hideLoadingDiv() {
        // Hides the same indicator view that loadingIndicator refers to.
        fragmentView.findViewById(R.id.indicatorView).setVisibility(View.GONE);
    }

    /**
     * Shows the indicator and starts the refresh spinner inside it.
     */
    public void showLoadingDiv() {
        fragmentView.findViewById(R.id.indicatorView).setVisibility(View.VISIBLE);
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.pullToRefreshInLoading);
        // setRefreshing is posted so it runs after the indicator has been laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Opens the sort popup for one section at the tapped vertical position; type picks the tag the
     * sort rows read and which options appear.
     */
    public void showSortOptions(String type,int[] location) {

        // Defaults: unanswered shown, trending hidden. "all" adds trending, "myanswer" hides
        // unanswered, "myquestion" keeps the defaults; an unknown type leaves the tag unchanged.
        sortByUnansweredView.setVisibility(View.VISIBLE);
        sortByTrendingView.setVisibility(View.GONE);

        if("myquestion".equalsIgnoreCase(type)) {
            sortByOptionsOuter.setTag("myquestion");
        } else if("myanswer".equalsIgnoreCase(type)) {
            sortByOptionsOuter.setTag("myanswer");
            sortByUnansweredView.setVisibility(View.GONE);
        } else if("all".equalsIgnoreCase(type)) {
            sortByTrendingView.setVisibility(View.VISIBLE);
            sortByOptionsOuter.setTag("all");
        }
        // location[1] is used as the y offset, e.g. {40, 620} puts the panel's top margin at 620
        // px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sortByOptionsInner.getLayoutParams();
        layoutParams.topMargin = location[1];
        sortByOptionsInner.setLayoutParams(layoutParams);
        sortByOptionsOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the text in the search box as a new question unless it matches a search result, in
     * which case that result is opened instead.
     */
    public void submitQuestion() {
        fragmentView.findViewById(R.id.submitQuestionWarningBox).setVisibility(View.GONE);
        // The text is read before the close handler runs below.
        String questionText = CommonHelpers.getTrimmedEditText(searchBox);

        // Runs the close icon's listener, so submitting also leaves search.
        closeSearchIcon.callOnClick();

        // if the question is already among the search results, open it instead of submitting it again
        try {
            int position = 0;
            for (HashMap<String, String> questionMap : mSearchQuestionArray) {
                // Both sides are trimmed, stripped of every character except letters, digits and
                // spaces, and compared ignoring case; "How are you?" matches "how are you".
                if (questionMap.get("QuestionBody").trim().replaceAll("[^a-zA-Z0-9 ]", "")
                        .equalsIgnoreCase(questionText.trim().replaceAll("[^a-zA-Z0-9 ]", ""))) {
                    // Clicking the matching search row opens it through the search adapter's
                    // onItemClick; the method returns without posting.
                    searchListView.performItemClick(searchListView.getAdapter().getView(
                            position, null, null), position, searchListView.getAdapter().getItemId(position));
                    return;
                }
                position++;
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        // Online, the loader is shown and the post runs on a worker thread; offline, only a toast
        // is shown.
        if(CAUtility.isConnectedToInternet(activity)) {
            showLoadingDiv();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure on the worker is only printed; the loader is hidden only on
                        // the success path of submitQuestionToCA.
                        submitQuestionToCA(questionText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // tell user no internet
            Toast toast = Toast.makeText(activity, R.string.network_error_1, Toast.LENGTH_LONG);
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, toast.getView(), specialLanguageTypeface);
            }
            toast.show();
        }
    }

    /**
     * Blocks on the submit call, so it must run off the main thread; all list and view updates are
     * posted back to the main thread.
     */
    public void submitQuestionToCA(final String questionText) throws Exception {
        ArrayList<CAServerParameter> parameterList = new ArrayList<CAServerParameter>();
        parameterList.add(new CAServerParameter("quesBody", questionText));
        parameterList.add(new CAServerParameter("language", Defaults.getInstance(activity.getBaseContext()).fromLanguage));
        parameterList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        parameterList.add(new CAServerParameter("kidsapp", "true"));
        parameterList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        // Lesson or content-only posts are tied to the current activity through its type and id.
        if(isLessonMode || isContentOnly) {
            parameterList.add(new CAServerParameter("activityType", activityType));
            parameterList.add(new CAServerParameter("activityId", activityId));
        }

        // A failed call or unparsable reply throws to the caller, so the runnable below never
        // runs.
        String answer = CAServerInterface.callHelloEnglishActionSync(activity,"submitQuestion",parameterList);
        System.out.println("forumdebug submit ans:"+answer);

        final JSONObject responseObject = new JSONObject(answer);
        // The loader is hidden on the main thread before the reply is inspected.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDiv();
                try {
                    String.valueOf(currentPage);
                    // An "error30" key means the post was refused; its message is shown and
                    // neither list changes.
                    if(responseObject.has("error30")) {
                        showToast(ForumQuestionListFragment.this, responseObject.getString("message"));
                    } else {
                        // The screen label is "Forum" for a plain forum post and the activity type
                        // for lesson or content-only posts.
                        CAAnalyticsUtility.sendEvent("Forum",  "ForumPostedQuestion", "Screen=" + (!isLessonMode && !isContentOnly?"Forum":activityType));

                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("Screen", isLessonMode||isContentOnly ? activityType : "Forum");
                        mFirebaseAnalytics.logEvent("ForumPostedQuestion", bundle);

                        String message = "Question posted";
                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (specialLanguageTypeface != null) {
                            CAUtility.setFontToAllTextView(activity, toast.getView(), specialLanguageTypeface);
                        }
                        toast.show();

                        JSONObject questionObj = responseObject.getJSONObject("question");
                        HashMap<String, String> insertQuestionMap = new HashMap<String, String>();
                        insertQuestionMap.put("NumberOfAnswer", String.valueOf(questionObj.getInt("NumberOfAnswer")));
                        insertQuestionMap.put("QuestionBody", questionObj.getString("QuestionBody"));
                        insertQuestionMap.put("QuestionId", String.valueOf(questionObj.getInt("QuestionId")));
                        insertQuestionMap.put("creationDate", questionObj.getString("creationDate"));
                        if (questionObj.has("AnswerBody") && !questionObj.getString("AnswerBody").equalsIgnoreCase("")) {
                            insertQuestionMap.put("userName", questionObj.getString("answerUserName"));
                            insertQuestionMap.put("AnswerBody", questionObj.getString("AnswerBody"));
                            insertQuestionMap.put("answerImage", questionObj.getString("answerImage"));
                            insertQuestionMap.put("proUser",questionObj.optBoolean("isPro") ? "true" : "false");
                        }
                        // The new row is inserted after index 1 (after the votes row and the "My
                        // Questions" title) and "noquestion" rows are dropped; [votes, title,
                        // noquestion, answer title, noanswer] becomes [votes, title, new, answer
                        // title, noanswer].
                        ArrayList<HashMap<String, String>> mQuestionArray1 = new ArrayList<HashMap<String, String>>();
                        for (int pos = 0; pos < myQuestionList.size(); pos++) {
                            if (!myQuestionList.get(pos).containsKey("noquestion")) {
                                mQuestionArray1.add(myQuestionList.get(pos));
                                // pos counts positions in the old list, so the insertion follows
                                // the old row 1 only when row 1 itself was kept.
                                if (pos == 1) {
                                    mQuestionArray1.add(insertQuestionMap);
                                }
                            }
                        }

                        // put the new question at the top of my questions
                        JSONObject questionJson = new JSONObject();
                        // The new question's JSON goes first in myQuestionsJson with "0" answers,
                        // so openQuestion can find its id among my questions.
                        questionJson.put("NumberOfAnswer", "0");
                        questionJson.put("QuestionBody", questionObj.getString("QuestionBody"));
                        questionJson.put("QuestionId", String.valueOf(questionObj.getInt("QuestionId")));
                        questionJson.put("creationDate", questionObj.getString("creationDate"));
                        JSONArray tempArray = new JSONArray();
                        tempArray.put(questionJson);
                        for (int pos = 0; pos < myQuestionsJson.length(); pos++) {
                            tempArray.put(myQuestionsJson.get(pos));
                        }
                        myQuestionsJson = tempArray;

                        // Replacing the list object means myQuestionsSection no longer refers to
                        // myQuestionList after a post.
                        myQuestionList = mQuestionArray1;
                        if(pageFragments.length>1)
                            ((MyQuestion) pageFragments[1]).loadList(myQuestionList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Allows posting only for text longer than 2 characters with more than 2 words; "how are you"
     * (3 words) opens the confirm box, "hello there" (2 words) shows the toast.
     */
    public void checkSubmitQuestion() {
        String questionText = CommonHelpers.getTrimmedEditText(searchBox);
        String[] wordsArray = questionText.split("\\s+");
        // Words are split on runs of whitespace after trimming, so repeated spaces do not add
        // words.
        if(questionText.length()>2 && wordsArray != null && wordsArray.length > 2) {
            fragmentView.findViewById(R.id.submitQuestionWarningBox).setVisibility(View.VISIBLE);
        } else {
            String message = "Please elaborate more on your question, small questions are ambiguous";
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, toast.getView(), specialLanguageTypeface);
            }
            toast.show();
        }

    }

    /**
     * Static entry point that forwards the response, type and sort key to
     * processQuestionListResponse.
     */
    public static void handleQuestionListResponse(ForumQuestionListFragment context, String response, String offset, String type, String sortBy) {
        context.processQuestionListResponse(response, type, sortBy);
    }

    /**
     * Fetches a page of forum questions from the server
     * @param sortBy sort order of the questions
     * @param offset offset of the first question
     * @param type question list type
     * @return response message
     */
    public final String fetchQuestions(String sortBy, String offset, String type) throws Exception {
        // Requests 10 questions per page and blocks until the server answers, so it belongs on a
        // worker thread.
        ArrayList<CAServerParameter> parameterList = new ArrayList<CAServerParameter>();
        parameterList.add(new CAServerParameter("sortBy", sortBy));
        parameterList.add(new CAServerParameter("language", Defaults.getInstance(activity.getBaseContext()).fromLanguage));
        parameterList.add(new CAServerParameter("limit", "10"));
        parameterList.add(new CAServerParameter("type", type));
        // Activity type and id are sent only in content-only mode, not in lesson mode.
        if(isContentOnly) {
            parameterList.add(new CAServerParameter("activityType", activityType));
            parameterList.add(new CAServerParameter("activityId", activityId));
        }
        parameterList.add(new CAServerParameter("offset", offset));
        parameterList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        parameterList.add(new CAServerParameter("kidsapp", "true"));
        parameterList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        return CAServerInterface.callHelloEnglishActionSync(activity, "getQuestions", parameterList);
    }

    /**
     * Builds the all questions, my questions and my answers lists from the server response
     * @param response the response got from server
     * @param type question list type that was requested
     * @param sortBy sort order that was requested
     */
    public final void processQuestionListResponse(String response, String type, String sortBy) {
        // Touches views and page fragments, so it must run on the main thread; it parses the
        // response, rebuilds the lists for the requested type and loads them into the pages.
        try {
            System.out.println("forumdebug type:" + type + "/" + sortBy);
            System.out.println("forumdebug res:" + response);
            responseJson = new JSONObject(response);
            // min_app_version above the installed version shows the update layout; the version
            // name must parse as an integer, otherwise the outer catch skips everything below.
            if (responseJson.has("min_app_version")) {
                int minAppVersion = Integer.parseInt(responseJson.get("min_app_version").toString());
                if (Integer.parseInt(CAUtility.getAppVersionName(activity)) < minAppVersion) {
                    updateAppLayout.setVisibility(View.VISIBLE);
                } else {
                    updateAppLayout.setVisibility(View.GONE);
                }
            }
            System.out.println("forumdebug hideLoadingDiv");
            System.out.println("forumdebug 12");
            JSONArray successArray = new JSONArray();
            try {
                // Types "all", "allquestion" and "trending" rebuild the all-questions page; other
                // types leave allQuestionList untouched.
                if (type.equalsIgnoreCase("all") || type.equalsIgnoreCase("allquestion") || type.equalsIgnoreCase("trending")) {
                    System.out.println("forumdebug 13");
                    System.out.println("forumdebug allq:" + responseJson.getJSONArray("success").toString());
                    successArray = responseJson.getJSONArray("success");
                    allQuestionsJson = responseJson.getJSONArray("success");
                    sortOrder = sortBy;
                    allQuestionList = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> titleMap = new HashMap<String, String>();
                    // A content-only screen with no questions gets a single placeholder row
                    // holding lessonNumber, activityType and sortBy.
                    if (isContentOnly && successArray.length() == 0) {
                        titleMap.put("lessonNumber", String.valueOf(lessonNumber));
                        titleMap.put("activityType", activityType);
                        titleMap.put("sortBy", sortBy);
                        allQuestionList.add(titleMap);
                        ((AllQuestion) pageFragments[0]).loadList(allQuestionList);
                        // Returning here skips the my-posts rebuild below, which content-only mode
                        // has no page for.
                        return;
                    }
                    // The title row reads "Doubts: Lesson 3" for lesson 3, "Doubts: " plus the
                    // type otherwise, or "All Questions" outside content-only mode.
                    if (isContentOnly) {
                        if ("lesson".equalsIgnoreCase(activityType)) {
                            titleMap.put("postTypeTitle", "Doubts: Lesson " + lessonNumber);
                        } else {
                            titleMap.put("postTypeTitle", "Doubts: " + activityType);
                        }
                    } else {
                        titleMap.put("postTypeTitle", "All Questions");
                    }
                    titleMap.put("type", "all");
                    allQuestionList.add(titleMap);

                    for (int i = 0; i < successArray.length(); i++) {
                        HashMap<String, String> questionMap = new HashMap<String, String>();
                        questionMap.put("NumberOfAnswer", successArray.getJSONObject(i).getString("NumberOfAnswer"));
                        questionMap.put("QuestionBody", successArray.getJSONObject(i).getString("QuestionBody"));
                        questionMap.put("QuestionId", successArray.getJSONObject(i).getString("QuestionId"));
                        if (successArray.getJSONObject(i).has("AnswerBody") && !successArray.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                            // a missing answer user name is tolerated
                            try {
                                questionMap.put("userName", successArray.getJSONObject(i).getString("answerUserName"));
                            } catch (Exception e) {
                            }
                            questionMap.put("AnswerBody", successArray.getJSONObject(i).getString("AnswerBody"));
                            questionMap.put("answerImage", successArray.getJSONObject(i).getString("answerImage"));
                            questionMap.put("proUser", successArray.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                        }
                        questionMap.put("creationDate", successArray.getJSONObject(i).getString("creationDate"));
                        if (type.equalsIgnoreCase("all") || type.equalsIgnoreCase("allquestion") || type.equalsIgnoreCase("trending")) {
                            allQuestionList.add(questionMap);
                        }
                    }
                    // Exactly 10 results, a full page, add the load-more row; fewer add no footer
                    // row.
                    if (successArray.length() == 10) {
                        HashMap<String, String> loadMoreMap = new HashMap<String, String>();
                        loadMoreMap.put("loadmore", "load more");
                        allQuestionList.add(loadMoreMap);
                    }
                    ((AllQuestion) pageFragments[0]).loadList(allQuestionList);
                    System.out.println("forumdebug 14");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The my arrays are replaced only when the response carries them, so earlier arrays
            // survive a response without them.
            try {
                if (responseJson.has("myQuestions")) {
                    myQuestionsJson = responseJson.getJSONArray("myQuestions");
                }
                if (responseJson.has("answeredByMe")) {
                    answeredByMeJson = responseJson.getJSONArray("answeredByMe");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // "all", "myquestion" and "trending" rebuild the question section of the my-posts
                // list from scratch.
                if (type.equalsIgnoreCase("all") || type.equalsIgnoreCase("myquestion") || type.equalsIgnoreCase("trending")) {
                    System.out.println("forumdebug 15");
                    myQuestionList = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> votesMap = new HashMap<String, String>();
                    votesMap.put("votes", "myvotes");
                    myQuestionList.add(votesMap);
                    HashMap<String, String> titleMap = new HashMap<String, String>();
                    titleMap.put("postTypeTitle", "My Questions");
                    titleMap.put("type", "myquestion");
                    titleMap.put("sortBy", sortBy);
                    myQuestionSortType = sortBy;
                    myQuestionList.add(titleMap);
                    for (int i = 0; i < myQuestionsJson.length(); i++) {
                        HashMap<String, String> questionMap = new HashMap<String, String>();
                        questionMap.put("NumberOfAnswer", myQuestionsJson.getJSONObject(i).getString("NumberOfAnswer"));
                        questionMap.put("QuestionBody", myQuestionsJson.getJSONObject(i).getString("QuestionBody"));
                        questionMap.put("QuestionId", myQuestionsJson.getJSONObject(i).getString("QuestionId"));
                        questionMap.put("type", "myquestion");
                        questionMap.put("sortBy", sortBy);
                        if (myQuestionsJson.getJSONObject(i).has("AnswerBody") && !myQuestionsJson.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                            try {
                                questionMap.put("userName", myQuestionsJson.getJSONObject(i).getString("answerUserName"));
                            } catch (Exception e) {
                            }
                            questionMap.put("AnswerBody", myQuestionsJson.getJSONObject(i).getString("AnswerBody"));
                            questionMap.put("answerImage", myQuestionsJson.getJSONObject(i).getString("answerImage"));
                            questionMap.put("proUser", myQuestionsJson.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                        }
                        questionMap.put("creationDate", myQuestionsJson.getJSONObject(i).getString("creationDate"));
                        myQuestionList.add(questionMap);
                    }
                    // Any questions end the section with an arrow row whose show flag is "true"
                    // only for a full page of 10; none give a "noquestion" row holding the sort
                    // key.
                    if (myQuestionsJson.length() > 0) {
                        HashMap<String, String> arrowMap = new HashMap<String, String>();
                        arrowMap.put("arrow", "down");
                        arrowMap.put("sortBy", sortBy);
                        arrowMap.put("type", "myquestion");
                        if (myQuestionsJson.length() == 10) {
                            arrowMap.put("show", "true");
                        } else {
                            arrowMap.put("show", "false");
                        }
                        myQuestionList.add(arrowMap);
                    } else if (myQuestionsJson.length() == 0) {
                        HashMap<String, String> noQuestionMap = new HashMap<String, String>();
                        noQuestionMap.put("noquestion", sortBy);
                        myQuestionList.add(noQuestionMap);
                    }
                    // Counted after the arrow or no-question row, before any answer rows.
                    myQuestionCount = myQuestionList.size();
                    System.out.println("forumdebug myQuestionCount:" + myQuestionCount);
                    // Shares the list object rather than copying it, so the answer rows added
                    // below for "all" and "trending" also appear in myQuestionsSection.
                    myQuestionsSection = myQuestionList;
                    // A "myquestion" reload re-appends the cached answer rows, so the answer
                    // section survives unchanged.
                    if (type.equalsIgnoreCase("myquestion")) {
                        for (int i = 0; i < myAnswerItems.size(); i++) {
                            myQuestionList.add(myAnswerItems.get(i));
                        }
                    }
                    System.out.println("forumdebug 16");
                }
                // "all", "myanswer" and "trending" rebuild the answer section and reset the
                // myAnswerItems cache.
                if (type.equalsIgnoreCase("all") || type.equalsIgnoreCase("myanswer") || type.equalsIgnoreCase("trending")) {
                    System.out.println("forumdebug 17");
                    if (type.equalsIgnoreCase("myanswer")) {
                        myQuestionList = new ArrayList<HashMap<String, String>>();
                        // For "myanswer" the rows before the first title whose type is "myanswer"
                        // are copied over; [votes, questions title, q1, arrow, answers title, a1,
                        // arrow] keeps its first 4 rows.
                        for (int i = 0; i < myQuestionsSection.size() && (!myQuestionsSection.get(i).containsKey("postTypeTitle")
                                || !myQuestionsSection.get(i).get("type").equalsIgnoreCase("myanswer")); i++) {
                            myQuestionList.add(myQuestionsSection.get(i));
                        }
                    }
                    System.out.println("forumdebug mMyQuestionArray:" + myQuestionList.size());
                    System.out.println("forumdebug myAnswerDataArray:" + answeredByMeJson.length());
                    // The cache is rebuilt in step with the answer rows added to myQuestionList.
                    myAnswerItems = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> titleMap = new HashMap<String, String>();
                    titleMap.put("postTypeTitle", "My Answer Posts");
                    titleMap.put("type", "myanswer");
                    titleMap.put("sortBy", sortBy);
                    myAnswerSortType = sortBy;
                    myQuestionList.add(titleMap);
                    myAnswerItems.add(titleMap);
                    for (int i = 0; i < answeredByMeJson.length(); i++) {
                        HashMap<String, String> questionMap = new HashMap<String, String>();
                        questionMap.put("NumberOfAnswer", answeredByMeJson.getJSONObject(i).getString("NumberOfAnswer"));
                        questionMap.put("QuestionBody", answeredByMeJson.getJSONObject(i).getString("QuestionBody"));
                        questionMap.put("QuestionId", answeredByMeJson.getJSONObject(i).getString("QuestionId"));
                        questionMap.put("type", "myanswer");
                        questionMap.put("sortBy", sortBy);
                        if (answeredByMeJson.getJSONObject(i).has("AnswerBody") && !answeredByMeJson.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                            try {
                                questionMap.put("userName", answeredByMeJson.getJSONObject(i).getString("answerUserName"));
                            } catch (Exception e) {
                            }
                            questionMap.put("AnswerBody", answeredByMeJson.getJSONObject(i).getString("AnswerBody"));
                            questionMap.put("answerImage", answeredByMeJson.getJSONObject(i).getString("answerImage"));
                            questionMap.put("proUser", answeredByMeJson.getJSONObject(i).optBoolean("isPro") ? "true" : "false");
                        }
                        questionMap.put("creationDate", answeredByMeJson.getJSONObject(i).getString("creationDate"));
                        myQuestionList.add(questionMap);
                        myAnswerItems.add(questionMap);
                    }
                    // Same end-of-section rule as the questions: arrow row with show "true" for
                    // exactly 10 answers, or a "noanswer" row when there are none.
                    if (answeredByMeJson.length() > 0) {
                        HashMap<String, String> arrowMap = new HashMap<String, String>();
                        arrowMap.put("arrow", "down");
                        arrowMap.put("type", "myanswer");
                        arrowMap.put("sortBy", sortBy);
                        if (answeredByMeJson.length() == 10) {
                            arrowMap.put("show", "true");
                        } else {
                            arrowMap.put("show", "false");
                        }
                        myQuestionList.add(arrowMap);
                        myAnswerItems.add(arrowMap);
                    } else if (answeredByMeJson.length() == 0) {
                        HashMap<String, String> noAnswerMap = new HashMap<String, String>();
                        noAnswerMap.put("noanswer", sortBy);
                        myQuestionList.add(noAnswerMap);
                        myAnswerItems.add(noAnswerMap);
                    }
                    System.out.println("forumdebug 18");
                }
                System.out.println("forumdebug 19");
                // Page 1 is loaded only outside content-only mode.
                if (pageFragments.length > 1) {
                    System.out.println("forumdebug 20");
                    ((MyQuestion) pageFragments[1]).loadList(myQuestionList);
                }
                System.out.println("forumdebug 21");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Static entry point that forwards to fetchSearchResults.
     */
    public static String fetchSearchResultsFor(ForumQuestionListFragment context, String offset, String searchText) throws Exception {
        return context.fetchSearchResults(offset, searchText);
    }

    /**
     *
     * @param offset offset of the first search result
     * @param searchWord the keyword to search
     * @return response message
     */
    public final String fetchSearchResults(String offset, String searchWord) throws Exception {
        // Requests search results 10 at a time from the given offset and blocks until the server
        // answers.
        ArrayList<CAServerParameter> parameterList = new ArrayList<CAServerParameter>();
        parameterList.add(new CAServerParameter("searchWord", searchWord));
        parameterList.add(new CAServerParameter("language", Defaults.getInstance(activity.getBaseContext()).fromLanguage));
        parameterList.add(new CAServerParameter("helloCode", UserEarning.getUserId(activity)));
        parameterList.add(new CAServerParameter("kidsapp", "true"));
        parameterList.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
        parameterList.add(new CAServerParameter("offset", offset));
        parameterList.add(new CAServerParameter("limit", "10"));
        // Unlike fetchQuestions, lesson mode as well as content-only mode narrows the search to
        // the current activity.
        if(isLessonMode || isContentOnly) {
            parameterList.add(new CAServerParameter("activityType", activityType));
            parameterList.add(new CAServerParameter("activityId", activityId));
        }

        return CAServerInterface.callHelloEnglishActionSync(activity,"getSearchWordInForum",parameterList);

    }

    /**
     * Clears search focus and, only when keyboardVisible is set, toggles the soft keyboard;
     * toggling while it is hidden would show it, hence the check.
     */
    public static void hideKeyboard(final ForumQuestionListFragment context) {
        context.searchBox.clearFocus();
        InputMethodManager imm;
        if (keyboardVisible) {
            imm = (InputMethodManager) context.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }


    /**
     * Starts the first load: with a stored code it loads the all list sorted by trending at once;
     * without one it first fetches and stores a code from the server.
     */
    public final void loadInitialQuestions(){
        if(helloCode.equalsIgnoreCase("")) {
            if(CAUtility.isConnectedToInternet(activity)) {

                // The loader goes up at once on the main thread, before the worker starts.
                loadingIndicator.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String code =UserEarning.getUserId(activity);
                            // When the user id equals the fixed constant here, no request is made.
                            if(!("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB").equals(code)) {
                                ArrayList<CAServerParameter> parameterList = new ArrayList<CAServerParameter>();
                                parameterList.add(new CAServerParameter("user_code", "true"));
                                parameterList.add(new CAServerParameter("email", code));


                                // Connectivity is checked again on the worker; losing it in
                                // between shows the network error through NetworkErrorRunnable.
                                if(CAUtility.isConnectedToInternet(activity)) {

                                    activity.runOnUiThread(new ShowLoadingRunnable(ForumQuestionListFragment.this));

                                    // Blocks the worker until the code request returns.
                                    String response = CAServerInterface.callPHPActionSync(activity, "getUserCode", parameterList);
                                    JSONObject responseJson = new JSONObject(response);
                                    // A "success" value is the code; it is stored in preferences
                                    // so later launches skip this request, and the load continues
                                    // through LoadMostLikedTask on the main thread.
                                    if (responseJson.has("success")) {
                                        helloCode = responseJson.getString("success");
                                        Preferences.put(activity, "USER_HELLO_CODE", helloCode);
                                        activity.runOnUiThread(new LoadMostLikedTask(ForumQuestionListFragment.this));
                                    } else {
                                        showHelloCodeError();
                                    }
                                } else {
                                    activity.runOnUiThread(new NetworkErrorRunnable(ForumQuestionListFragment.this));
                                }
                            }
                        } catch (IOException e) {
                            // A failed request or unparsable reply shows the network error layout
                            // with its retry button.
                            if(CAUtility.isDebugModeOn)
                                CAUtility.printStackTrace(e);
                            showHelloCodeError();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showHelloCodeError();
                        }
                    }
                }).start();

            }else {
                // Offline at start, the loader is replaced by the network error layout, whose
                // retry button has its own listener.
                networkErrorLayout.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            }
        }else{
            // Stored code present: first page of all questions, sorted by trending.
            loadQuestionList("0","all", "trending");
        }
    }

    /** A failed code fetch hides the loader and shows the retry layout, as offline does. */
    private void showHelloCodeError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                networkErrorLayout.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Static helper that shows a short toast styled like the rest of the screen, in the
     * special-language font when one is set.
     */
    public static void showToast(ForumQuestionListFragment context, String message) {
        Toast toast = Toast.makeText(context.activity, message, Toast.LENGTH_SHORT);
        CAUtility.setToastStyling(toast, context.activity);
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(context.activity);
        if (specialLanguageTypeface != null) {
            CAUtility.setFontToAllTextView(context.activity, toast.getView(), specialLanguageTypeface);
        }
        toast.show();
    }

    /**
     * Code 10 carries the result of posting a question; code 20 carries the id of a question to
     * remove after the details screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For code 10 the "result" extra is a JSON string and "section" says which list gets the
        // new row.
        if(requestCode == 10) {
            if(resultCode == Activity.RESULT_OK) {
                try {
                    String section = data.getExtras().getString("section");
                    // A "message" key in the result means no question came back; the message is
                    // only shown.
                    if(new JSONObject(data.getExtras().getString("result")).has("message")) {
                        String message = new JSONObject(data.getExtras().getString("result")).getString("message");

                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (specialLanguageTypeface != null) {
                            CAUtility.setFontToAllTextView(activity, toast.getView(), specialLanguageTypeface);
                        }
                        toast.show();

                    } else {

                        String message = "Question posted";
                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity);
                        if (specialLanguageTypeface != null) {
                            CAUtility.setFontToAllTextView(activity, toast.getView(), specialLanguageTypeface);
                        }
                        toast.show();

                        // The question object is turned into a row map the same way as list rows,
                        // with answer fields only when "AnswerBody" is present.
                        JSONObject questionObj = new JSONObject(data.getExtras().getString("result")).getJSONObject("question");
                        HashMap<String, String> insertQuestionMap = new HashMap<String, String>();
                        insertQuestionMap.put("NumberOfAnswer", String.valueOf(questionObj.getInt("NumberOfAnswer")));
                        insertQuestionMap.put("QuestionBody", questionObj.getString("QuestionBody"));
                        insertQuestionMap.put("QuestionId", String.valueOf(questionObj.getInt("QuestionId")));
                        insertQuestionMap.put("creationDate", questionObj.getString("creationDate"));
                        if (questionObj.has("AnswerBody")) {
                            insertQuestionMap.put("userName", questionObj.getString("answerUserName"));
                            insertQuestionMap.put("AnswerBody", questionObj.getString("AnswerBody"));
                            insertQuestionMap.put("answerImage", questionObj.getString("answerImage"));
                            insertQuestionMap.put("proUser", questionObj.optBoolean("isPro") ? "true" : "false");
                        }
                        ArrayList<HashMap<String, String>> mQuestionArray1 = new ArrayList<HashMap<String, String>>();
                        mQuestionArray1 = new ArrayList<HashMap<String, String>>();
                        // Section "0" adds the row to my posts (outside content-only mode), "1" to
                        // all posts; any other section only shows the toast.
                        if(section.equalsIgnoreCase("0") && !isContentOnly) {
                            for (int pos = 0; pos < myQuestionList.size(); pos++) {
                                mQuestionArray1.add(myQuestionList.get(pos));
                                // Inserted after index 1, i.e. after the votes row and the "My
                                // Questions" title.
                                if (pos == 1) {
                                    mQuestionArray1.add(insertQuestionMap);
                                }
                            }
                            myQuestionList = mQuestionArray1;
                            if(pageFragments.length>1)
                                ((MyQuestion) pageFragments[1]).loadList(myQuestionList);
                        } else if(section.equalsIgnoreCase("1")) {
                            // Section "1" inserts after index 0, right below the all-questions
                            // title row.
                            for (int pos = 0; pos < allQuestionList.size(); pos++) {
                                mQuestionArray1.add(allQuestionList.get(pos));
                                if (pos == 0) {
                                    mQuestionArray1.add(insertQuestionMap);
                                }
                            }
                            allQuestionList = mQuestionArray1;
                            ((AllQuestion) pageFragments[0]).loadList(allQuestionList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if(requestCode == 20) {
            // Only outside content-only mode; the returned qId is removed from each list where it
            // appears.
            if(resultCode == Activity.RESULT_OK && !isContentOnly) {
                String qId = data.getExtras().getString("qId");
                CommonHelpers.printTwoStrings("forumdebug qId:",qId,System.out);
                // Removes the first row whose QuestionId equals qId ignoring case; rows without an
                // id are skipped.
                for(int i = 0; i<myQuestionList.size(); i++) {
                    if(myQuestionList.get(i).containsKey("QuestionId")) {
                        if(myQuestionList.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                            myQuestionList.remove(i);
                            break;
                        }
                    }
                }
                // Exactly four rows left drops the first arrow row too; for example [votes, title,
                // q1, q2, arrow] minus q1 leaves four rows and becomes [votes, title, q2].
                if(myQuestionList.size() == 4) {

                    for(int i = 0; i<myQuestionList.size(); i++) {
                        if(myQuestionList.get(i).containsKey("arrow")) {
                            myQuestionList.remove(i);
                            break;
                        }
                    }
                }
                // If myQuestionsSection is still the same object as myQuestionList, the row is
                // already gone and this loop finds nothing.
                for(int i = 0; i<myQuestionsSection.size(); i++) {
                    if(myQuestionsSection.get(i).containsKey("QuestionId")) {
                        if(myQuestionsSection.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                            myQuestionsSection.remove(i);
                            break;
                        }
                    }
                }
                // The same four-row rule is applied to myQuestionsSection.
                if(myQuestionsSection.size() == 4) {

                    for(int i = 0; i<myQuestionsSection.size(); i++) {
                        if(myQuestionsSection.get(i).containsKey("arrow")) {
                            myQuestionsSection.remove(i);
                            break;
                        }
                    }
                }

                if(pageFragments.length>1)
                    ((MyQuestion) pageFragments[1]).loadList(myQuestionList);
                // Page 0 is reloaded only when the question was found in the all list.
                for(int i = 0; i<allQuestionList.size(); i++) {
                    if(allQuestionList.get(i).containsKey("QuestionId")) {
                        if(allQuestionList.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                            allQuestionList.remove(i);
                            ((AllQuestion) pageFragments[0]).loadList(allQuestionList);
                            break;
                        }
                    }
                }

                // A further match in myQuestionsSection is removed and page 1 is reloaded from
                // myQuestionsSection instead of myQuestionList.
                for(int i = 0; i<myQuestionsSection.size(); i++) {
                    if(myQuestionsSection.get(i).containsKey("QuestionId")) {
                        if(myQuestionsSection.get(i).get("QuestionId").equalsIgnoreCase(qId)) {
                            myQuestionsSection.remove(i);
                            if(pageFragments.length>1)
                                ((MyQuestion) pageFragments[1]).loadList(myQuestionsSection);
                            break;
                        }
                    }
                }
            }
        }
    }


}
