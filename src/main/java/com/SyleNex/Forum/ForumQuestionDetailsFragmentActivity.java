/*
 * Shows forum questions one page each in a ViewPager, where each page is a
 * ForumQuestionDetailsFragment built from one JSON object in questionList. onCreate reads the
 * starting list, the chosen question id, the vote status and the filter settings from intent
 * extras. It then installs TaskPagerAdapter and jumps to the page whose QuestionId matches. When
 * the user reaches the second-to-last page, the adapter's page listener calls
 * loadMoreQuestionList, which fetches the next batch on a worker thread and appends it to
 * questionList on the UI thread. onStart and onStop pair a Firebase App Indexing view action for
 * the opened question, guarded by appIndexStarted.
 */
package com.SyleNex.Forum;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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

import unnamed.CommonHelpers;
import unnamed.ForumBackClickListener;
import unnamed.IndexUpdateFailureListener;
import unnamed.IndexUpdateSuccessListener;
import unnamed.QuestionFetchTask;
import unnamed.AppIndexingFailureListener;
import unnamed.UserActionStartSuccessListener;

/**
 * Shows forum questions one per page in a swipeable pager.
 */

public class ForumQuestionDetailsFragmentActivity extends CAFragmentActivity {
    /**
     * Log tag for the App Indexing messages written in onStart and onStop.
     */
    public static final String TAG = "ForumQuestionDetails";

    /**
     * One page per entry of questionList; onCreate always gives it a TaskPagerAdapter, which is
     * also registered as its page-change listener.
     */
    public ViewPager mPager;

    {
        // Created for its side effects only; the instance is not kept.
        new DatabaseInterface(this);
    }

    /**
     * Bound in onCreate, where addAnswerView starts hidden; indicatorView is the loading overlay
     * that hideLoadingDiv and showLoadingDiv toggle by the same id.
     */
    public RelativeLayout backIcon, indicatorView, addAnswerView;
    /**
     * Used as the indexed name and as input to the indexed URL; onStart and onStop only touch App
     * Indexing when CAUtility.isValidString accepts it.
     */
    public String TITLE = "Forum Questions";
    /**
     * Replaced from the "voteStatusObject" extra; while it stays empty, onCreate starts a
     * QuestionFetchTask.
     */
    public JSONObject voteStatus = new JSONObject();
    public static final String SAVE_PATH = "/Forum/";

    /**
     * When true, a back press on a link-launched screen takes the normal path instead of closing
     * the task; onBackPressed sets it back to false after every press.
     */
    public boolean backHandled = false;
    /**
     * Keeps onStart from starting a second view action and onStop from ending one that was never
     * started.
     */
    public boolean appIndexStarted = false;
    /**
     * Taken from the "QuestionId" extra; it chooses the first page and forms a path segment of the
     * indexed URL, and a null value turns indexing off.
     */
    public String questionId;
    /**
     * Backing data for the pager, one question object per page; it starts from the
     * "listJSONObject" extra and only grows at its end as batches load.
     */
    public JSONArray questionList = new JSONArray();
    /**
     * Index of the question matched in onCreate, or 0 when no entry matched.
     */
    public int currentPosition = 0;
    /**
     * When true, loadMoreQuestionList also sends activityType and activityId; all three are set
     * together from extras in onCreate.
     */
    public boolean isContentOnly = false;
    public String activityId = "0-1";
    public String activityType= "lesson";
    public String helloCode= "";
    /**
     * sortBy and questionType are both read only when the "sortType" extra is present;
     * questionType also decides which key of the response holds the list.
     */
    public String  sortBy= "";
    public  String  questionType= "all";
    /**
     * Copied unchanged into the arguments of every page fragment.
     */
    public boolean isExploreEnabled = false;
    // True while a loadMoreQuestionList() request started from the pager is in progress.
    private boolean loadingMore = false;

    public void hideLoadingDiv(){
        View v = findViewById(R.id.indicatorView);
        v.setVisibility(View.GONE);
    }

    /**
     * Requests up to 10 questions starting at offset. When online, it does the work on a new
     * thread; otherwise it clears loadingMore and shows a styled network-error toast. Parsing runs
     * on the worker, while appending to questionList and updating the adapter run on the UI
     * thread, where the adapter reads them. For example, with 20 questions loaded the call is made
     * with offset "20".
     */
    public void loadMoreQuestionList(final String offset){
        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            Thread thread = new Thread(new Runnable() {
                // Held as fields of the Runnable rather than locals because run() reassigns
                // answerArray and the inner UI Runnable must still read it.
                HashMap<String, String> hashList = null;
                JSONArray answerArray = new JSONArray();

                @Override
                public void run() {
                    ArrayList<CAServerParameter> params;

                    try{
                        System.out.println("zorvik offset:"+offset);
                        System.out.println("zorvik type:"+questionType);
                        params = new ArrayList<CAServerParameter>();
                        params.add(new CAServerParameter("sortBy", sortBy));
                        // The request language comes from the app defaults, not from any extra.
                        params.add(new CAServerParameter("language", Defaults.getInstance(getBaseContext()).fromLanguage));
                        params.add(new CAServerParameter("limit", "10"));
                        params.add(new CAServerParameter("offset", offset));
                        params.add(new CAServerParameter("type", questionType));
                        // The activity filters are sent only in content-only mode, so other lists
                        // are not narrowed to one activity.
                        if(isContentOnly) {
                            params.add(new CAServerParameter("activityType", activityType));
                            params.add(new CAServerParameter("activityId", activityId));
                        }
                        // Both helloCode and email carry the value from UserEarning.getUserId; the
                        // helloCode field read in onCreate is not used here.
                        params.add(new CAServerParameter("helloCode", UserEarning.getUserId(getApplicationContext())));
                        params.add(new CAServerParameter("kidsapp", "true"));
                        params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                        // A blocking network call, allowed because this runs off the UI thread. If
                        // the response is not valid JSON, the constructor below throws, and the
                        // batch is dropped through the JSONException branch.
                        String response = CAServerInterface.callHelloEnglishActionSync(getApplicationContext(),"getQuestions",params);
                        System.out.println("zorvik loadmore res:"+response);
                        JSONObject rootJsonOb = new JSONObject(response);
                        // The overlay is hidden as soon as the response parses, before the list
                        // key is looked up, so a response without the expected key still clears
                        // the loader.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                indicatorView.setVisibility(View.GONE);
                                hideLoadingDiv();
                            }
                        });
                        // The key depends on questionType, compared ignoring case: "answeredByMe"
                        // reads "answeredByMe", "myquestion" reads "myQuestions", and any other
                        // value reads "success". A missing key throws JSONException.
                        if(questionType.equalsIgnoreCase("answeredByMe")) {
                            answerArray = rootJsonOb.getJSONArray("answeredByMe");
                        }else if(questionType.equalsIgnoreCase("myquestion")){
                            answerArray = rootJsonOb.getJSONArray("myQuestions");
                        }else {
                            answerArray = rootJsonOb.getJSONArray("success");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray listJson = new JSONArray();
                                    // getString requires NumberOfAnswer, QuestionBody, QuestionId
                                    // and creationDate on every item, plus answerUserName and
                                    // answerImage when AnswerBody is non-empty. A missing key
                                    // throws, and because the catch wraps the whole loop, nothing
                                    // from that batch is appended.
                                    for (int i = 0; i < answerArray.length(); i++) {
                                        hashList = new HashMap<String, String>();
                                        hashList.put("NumberOfAnswer", answerArray.getJSONObject(i).getString("NumberOfAnswer"));
                                        hashList.put("QuestionBody", answerArray.getJSONObject(i).getString("QuestionBody"));
                                        hashList.put("QuestionId", answerArray.getJSONObject(i).getString("QuestionId"));

                                        if (answerArray.getJSONObject(i).has("AnswerBody")&& !answerArray.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")){

                                            hashList.put("userName", answerArray.getJSONObject(i).getString("answerUserName"));
                                            hashList.put("AnswerBody", answerArray.getJSONObject(i).getString("AnswerBody"));
                                            hashList.put("answerImage", answerArray.getJSONObject(i).getString("answerImage"));
                                        }
                                        hashList.put("creationDate", answerArray.getJSONObject(i).getString("creationDate"));
                                        listJson.put(answerArray.getJSONObject(i));

                                    }

                                    // Items are appended only after the whole batch has been read,
                                    // so questionList grows by the full batch or not at all.
                                    for (int j = 0; j < listJson.length(); j++) {
                                        questionList.put(listJson.get(j));
                                    }
                                    System.out.println("zorvik listJSONObject length:" + questionList.length());

                                    // Builds and registers the adapter if the pager has none.
                                    // Otherwise notifyDataSetChanged makes the pager read the new
                                    // count and, because getItemPosition returns POSITION_NONE,
                                    // rebuild its existing pages.
                                    if (mPager.getAdapter() == null) {
                                        TaskPagerAdapter pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager());
                                        mPager.setAdapter(pagerAdapter);
                                        mPager.addOnPageChangeListener(pagerAdapter);
                                    } else {
                                        mPager.getAdapter().notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                        return;
                    }catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }finally {
                        // The finally block runs on every exit, including the early returns, so
                        // loadingMore is cleared even after a failure and a later page selection
                        // can retry. It is posted to the UI thread because onPageSelected reads it
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = false;
                            }
                        });
                    }
                }
            });
            thread.start();
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingMore = false;
                    String text = getString(R.string.network_error_1);
                    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, getApplicationContext());
                    // When Defaults supplies a special language typeface, it is applied to every
                    // TextView inside the toast.
                    Typeface specialTypeface = Defaults.getSpecialLanguageTypeface( getApplicationContext());
                    if(specialTypeface != null) {
                        CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), specialTypeface);
                    }
                    toast.show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // For a link launch with backHandled false, this closes the whole task with
        // RESULT_CANCELED and falls back to finish() if that throws. Otherwise the current page's
        // fragment may consume the press by closing its comment layout, in which case the return
        // also skips the transition and the reset below.
        if(getIntent().getBooleanExtra("isFromLink",false) && !backHandled){
            try{
                setResult(RESULT_CANCELED);
                ActivityCompat.finishAffinity(this);
            }catch (Exception e){
                finish();
                if(CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }else {
            try {
                // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already
                // created for that position, so this reaches the visible page rather than a new
                // one.
                Fragment fragment = (Fragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
                if (fragment instanceof ForumQuestionDetailsFragment) {
                    if (((ForumQuestionDetailsFragment) fragment).closeCommentLayout()) {
                        return;
                    }
                }
            } catch (Exception e) {
                // Fall back to the default back handling.
            }
            super.onBackPressed();
        }
        // The slide-out animation applies to both the finish path and the default path.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        backHandled = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The order matters here. Extras are parsed before the adapter is created so getCount sees
        // the passed list, and the adapter is set before setCurrentItem so the pager can move to
        // the matched page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_question_details);
        // Only extracted here; neither this typeface nor the display metrics are applied to any
        // view later in onCreate.
        Typeface thinTypeface = Typeface.create("sans-serif-thin",Typeface.NORMAL);

        helloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        backIcon = (RelativeLayout)findViewById(R.id.backIcon);
        TextView title = (TextView)findViewById(com.razorpay.R.id.title);
        LinearLayout headerGradient = (LinearLayout)findViewById(R.id.headerGradient);
        mPager = (ViewPager) findViewById(R.id.pager);
        indicatorView =(RelativeLayout)findViewById(R.id.indicatorView);
        TextView questionText = (TextView)findViewById(R.id.questionText);
        addAnswerView = (RelativeLayout)findViewById(R.id.addAnswer);
        addAnswerView.setVisibility(View.GONE);
        RelativeLayout networkErrorLayout = (RelativeLayout)findViewById(R.id.networkerror_layout);
        Button tryAgainButton = (Button)findViewById(R.id.try_again);
        View reportQuestionOption = findViewById(R.id.reportQuestion);
        reportQuestionOption.setVisibility(View.GONE);
        indicatorView.setVisibility(View.GONE);
        indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a dummy click listener to consume click event on the Indicator Layout.
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("listJSONObject")) {
                try {
                    // A malformed extra leaves questionList empty, which gives the pager zero
                    // pages.
                    questionList = new JSONArray(bundle.getString("listJSONObject"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bundle != null && bundle.containsKey("QuestionId")) {

            // Uses toString on the stored value, so the id is read whether the extra was put as a
            // String or as another type.
            questionId = bundle.get("QuestionId").toString();

            // The screen name and the analytics event are sent only when a question id arrived.
            CAAnalyticsUtility.sendScreenName(this, "QuestionDetailScreen");
            Bundle eventBundle = new Bundle();
            eventBundle.putString("questionId", questionId);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            mFirebaseAnalytics.logEvent("QuestionDetailScreen", eventBundle);

            if (bundle.containsKey("voteStatusObject")) {
                try {
                    voteStatus = new JSONObject(bundle.getString("voteStatusObject"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        if(bundle != null && bundle.containsKey("fromUserProfile")) {
        }

        // questionType is read from the "type" extra under the same check, so the two filters are
        // always set as a pair.
        if(bundle != null && bundle.containsKey("sortType")){
            sortBy= bundle.getString("sortType");
            questionType= bundle.getString("type");
        }

        if(bundle != null && bundle.containsKey("isContentOnly")) {
            isContentOnly = bundle.getBoolean("isContentOnly");
            activityId = bundle.getString("activityId");
            activityType = bundle.getString("activityType");
        }

        if(bundle != null && bundle.containsKey("isExploreEnabled")){
            isExploreEnabled = bundle.getBoolean("isExploreEnabled",false);
        }

        if (mPager.getAdapter() == null) {
            TaskPagerAdapter pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(pagerAdapter);
            mPager.addOnPageChangeListener(pagerAdapter);
        }

        // Finds the first entry whose QuestionId equals questionId, ignoring case, and jumps there
        // without animation. If the third entry matches, currentPosition is 2 and the pager opens
        // on page 2. An entry without QuestionId is logged and skipped, and no match keeps page 0.
        for (int i = 0; i < (questionList.length()); i++) {
            try {
                System.out.println("zorvik questionId:"+questionId);
                if (questionList.getJSONObject(i).getString("QuestionId").equalsIgnoreCase(questionId)) {
                    currentPosition = i;
                    mPager.setCurrentItem(currentPosition, false);
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A QuestionFetchTask runs only when no vote status was passed in. Offline, the same
        // styled toast is shown and the overlay is hidden instead.
        if(voteStatus == null || voteStatus.length() == 0) {
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                Thread thread = new Thread(new QuestionFetchTask(this));
                thread.start();
            } else {
                String text = getString(R.string.network_error_1);
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                CAUtility.setToastStyling(toast, getApplicationContext());
                Typeface specialTypeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                if (specialTypeface != null) {
                    CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), specialTypeface);
                }
                toast.show();
                indicatorView.setVisibility(View.GONE);
                hideLoadingDiv();
            }
        }

        // Back clicks on the header icon are handled by ForumBackClickListener, which is given
        // this activity.
        backIcon.setOnClickListener(new ForumBackClickListener(this));
    }

    @Override
    public void onStart() {
        // Indexes the question at most once per start and stop cycle. The URL is a fixed base plus
        // questionId, completed with TITLE by CommonHelpers.buildUriWithPath. The index update and
        // the view-action start each report through listeners that receive this activity.
        super.onStart();
        if (questionId != null && CAUtility.isValidString(TITLE)) {
            if (!appIndexStarted) {
                appIndexStarted = true;
                Uri.Builder uriBuilder = Uri.parse("https://forum.example/questions/").buildUpon();
                uriBuilder=uriBuilder.appendPath(questionId);
                String url = CommonHelpers.buildUriWithPath(uriBuilder, TITLE);

                Log.d(TAG, CommonHelpers.createStringBuilder("App Indexing API: articleId ").append(questionId).toString());

                // Build the Indexable object
                Indexable articleToIndex = new Indexable.Builder()
                        .setName(TITLE)
                        .setUrl(url)
                        .build();

                Log.d(TAG, "App Indexing API: articleToIndex " + articleToIndex);

                // Add the indexable to the on-device App Indexing
                Task<Void> task = FirebaseAppIndex.getInstance().update(articleToIndex);
                // Passing the activity makes each listener activity-scoped, so Play services
                // removes it when the activity stops.
                task.addOnSuccessListener(ForumQuestionDetailsFragmentActivity.this, new IndexUpdateSuccessListener(ForumQuestionDetailsFragmentActivity.this));
                task.addOnFailureListener(ForumQuestionDetailsFragmentActivity.this, new IndexUpdateFailureListener(ForumQuestionDetailsFragmentActivity.this));

                // Start the view action for this URL
                Task<Void> startTask = FirebaseUserActions.getInstance().start(Actions.newView(TITLE, url));
                startTask.addOnSuccessListener(ForumQuestionDetailsFragmentActivity.this, new UserActionStartSuccessListener(ForumQuestionDetailsFragmentActivity.this));
                startTask.addOnFailureListener(ForumQuestionDetailsFragmentActivity.this, new AppIndexingFailureListener(ForumQuestionDetailsFragmentActivity.this));

            }
        }
    }

    @Override
    public void onStop() {
        // Ends the view action that onStart began. The URL is rebuilt in exactly the same way, so
        // the end matches the started action.
        super.onStop();
        if (questionId != null&& CAUtility.isValidString(TITLE)) {
            if (appIndexStarted) {
                appIndexStarted = false;

                Uri.Builder uriBuilder = Uri.parse("https://forum.example/questions/").buildUpon();
                uriBuilder=uriBuilder.appendPath(questionId);
                String url = CommonHelpers.buildUriWithPath(uriBuilder, TITLE);
                Task<Void> end = FirebaseUserActions.getInstance().end(Actions.newView(TITLE, url));
                end.addOnSuccessListener(ForumQuestionDetailsFragmentActivity.this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        CommonHelpers.appendAndLog(CommonHelpers.createStringBuilder("App Indexing API: Successfully ended view action on "), TITLE, TAG);
                    }
                });
                end.addOnFailureListener(ForumQuestionDetailsFragmentActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, CommonHelpers.createStringBuilder("App Indexing API: Failed to end view action on ").append(TITLE).append(". ").append(e.getMessage()).toString());
                    }
                });
            }
        }
    }

    /**
     * Serves pages from questionList and also acts as the pager's page-change listener, which is
     * how loading more questions is triggered.
     */
    public class TaskPagerAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {
        public TaskPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {
            // Reports zero pages when questionList is null, so the pager never indexes into a
            // missing list.
            if(questionList == null) {
                return 0;
            } else {
                return questionList.length();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and recreate every page on notifyDataSetChanged, so appended
            // questions and the new count appear. The cost is rebuilding fragments that are
            // already visible.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {

            // Each fragment receives its question serialized as a string under "listJSONObject",
            // plus isExploreEnabled. If reading the entry throws, the fragment gets an empty
            // bundle.
            Fragment fragment = new ForumQuestionDetailsFragment();

            Bundle bundle = new Bundle();
            try {
                System.out.println("zorvik list:"+questionList.get(position).toString());
                bundle.putString("listJSONObject", questionList.get(position).toString());
                bundle.putBoolean("isExploreEnabled",isExploreEnabled);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onPageSelected(int position) {
            if (currentPosition != 0) {
                currentPosition = position;
            }

            try {
                questionList.getJSONObject(position).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Asks for the next batch on reaching the second-to-last page, with the current count
            // as the offset, unless a batch is still loading. With 20 questions loaded, selecting
            // page 18 requests offset "20".
            if(position == getCount()-2 && !loadingMore){
                loadingMore = true;
                loadMoreQuestionList(String.valueOf(getCount()));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Sizes a ListView so that all of its rows show without scrolling. Each row is measured
     * unconstrained, the heights are summed, and one divider is added between each pair of rows.
     * For example, three rows of 100 px with a 2 px divider give 304 px. A list with no adapter is
     * left unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Shows the loading overlay and starts its pull-to-refresh spinner. setRefreshing is posted to
     * the layout's queue so it runs after the view has been attached and laid out.
     */
    public void showLoadingDiv(){
        View v = findViewById(R.id.indicatorView);
        v.setVisibility(View.VISIBLE);
        final SwipeRefreshLayout layout = findViewById(R.id.pullToRefreshInLoading);
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(true);
            }
        });
    }
}
