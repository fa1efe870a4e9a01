/*
 * Shows the user's own forum activity as a child of a ForumQuestionListFragment. The main list
 * holds a vote-summary first row, then section titles, posts, empty-state notices and load-more
 * rows; a second list shows recent forum log entries read from the local database. The rows are
 * HashMaps in listItems, and loadList recounts the visible posts of each type before redrawing. A
 * load-more tap goes through LoadMoreClickListener and LoadMoreRunnable to requestQuestions and
 * addMyQuestions or addMyAnswers, and then back to loadList on the UI thread. Vote totals arrive
 * in voteStatus through VotesFetchRunnable, and a LIST_REFRESH local broadcast reruns the
 * log-loading task.
 */
package com.SyleNex.Forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.helloenglish.kids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class MyQuestion extends CAFragment {

    /**
     * Taken from getParentFragment() in onCreateView. Used for the loading overlay, opening
     * questions, the sort menu, reloading the question list and handing fetched arrays upward.
     */
    public ForumQuestionListFragment questionListFragment;
    public NonScrollListView  my_questions_list, logs_list;
    public Typeface typeface;
    /**
     * Bound each time the adapter draws row 0, so they stay null until that row has been shown;
     * VotesUpdateRunnable checks upVoteCount before writing.
     */
    public TextView upVoteCount, downVoteCount, netVoteCount;
    public ImageView refreshVotesButton;
    /**
     * Rows behind MyArticleListAdapter. getView picks the row kind from the map's keys: "arrow"
     * means load-more, "postTypeTitle" a section header, "noquestion" or "noanswer" an empty
     * state, and "creationDate" a post. Position 0 is drawn as the vote row whatever its map
     * holds.
     */
    public ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
    /**
     * Replaced by VotesFetchRunnable with the "success" object of the server reply. Read for
     * upVotes, downvotes, netVotes and min_app_version; until the first fetch it is empty.
     */
    public JSONObject voteStatus = new JSONObject();
    /**
     * Number of post rows of each type, recomputed by loadList and sent as the offset of the next
     * load-more request.
     */
    public int visibleQuestionCount = 0;
    public int visibleAnswerCount = 0;
    /**
     * Index of the last post row of each type, or -1 when there is none; new rows from a load-more
     * batch are inserted right after it.
     */
    public int lastQuestionIndex = -1;
    public int lastAnswerIndex = -1;
    public ViewGroup rootView;
    /**
     * Kept so that startLoadingList can cancel the previous log load before starting a new one.
     */
    public LoadLogsTask logsTask;
    /**
     * Filled by LoadLogsTask on a worker thread and read in its onPostExecute on the main thread.
     */
    public ArrayList<ForumLogDB> logs;
    /**
     * Receives the tapped log entry; when it is null, log taps do nothing.
     */
    public ForumLog.OnListFragmentInteractionListener logInteractionListener;
    public ListRefreshReceiver refreshReceiver;
    /**
     * Action that ListRefreshReceiver is registered for through LocalBroadcastManager in
     * onCreateView.
     */
    public static final String LIST_REFRESH = "forum.log.list.refresh";
    /**
     * Limits the screen-name report in setVisibility to once per fragment instance.
     */
    public boolean analyticsSent;
    /**
     * Log rows at positions below this value get the light-blue background; at 0 no row is
     * highlighted.
     */
    public int highlightedLogCount = 0;

    /**
     * Static entry point used by LoadMoreRunnable. It runs the synchronous server request in
     * requestQuestions, so it is called from a background thread.
     */
    public static String fetchQuestionsFor(MyQuestion question, String sortBy, String offSet, String type) {
        return question.requestQuestions(sortBy, offSet, type);
    }

    /**
     * Loads the forum log entries from the local database on the thread-pool executor and binds
     * them to logs_list. onCreateView calls it with "main", and a refresh broadcast with "update";
     * my_questions_list is not touched.
     */
    public final void startLoadingList(String type) {
        System.out.println("morgann loadList");
        // A cancelled AsyncTask skips onPostExecute, so an older, slower load cannot bind its
        // results after a newer one.
        if(logsTask != null)
            logsTask.cancel(true);
        logsTask = new LoadLogsTask();
        logsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
    }

    /**
     * Takes the given list as listItems, without copying it. It then rescans every row to rebuild
     * the per-type counts and last indexes that load-more depends on, and refreshes or creates the
     * adapter. Example: [votes, title, Q, Q, arrow, title, A, arrow] gives visibleQuestionCount 2
     * with lastQuestionIndex 3, and visibleAnswerCount 1 with lastAnswerIndex 6.
     */
    public void loadList(ArrayList<HashMap<String, String>> mMyQuestionArray) {
        visibleQuestionCount = 0;
        visibleAnswerCount = 0;
        lastQuestionIndex = -1;
        lastAnswerIndex = -1;
        listItems = mMyQuestionArray;
        Log.i("MyQuestionList", "mMyQuestionArray size = " + listItems.size());

        for(int i = 0;i<listItems.size();i++) {
            HashMap<String, String> newArticle = listItems.get(i);
            for (Map.Entry<String, String> entry : newArticle.entrySet()) {
                Log.i("MyQuestionList", "mMyQuestionArray[" + i + "] =" + entry.getKey() + "=" + entry.getValue());
            }

            // Title and load-more rows also carry a "type", so their keys exclude them here; only
            // post rows are counted.
            if(!newArticle.containsKey("postTypeTitle") && !newArticle.containsKey("arrow") && "myquestion".equalsIgnoreCase(newArticle.get("type"))) {
                visibleQuestionCount++;
                lastQuestionIndex = i;
            }
            if(!newArticle.containsKey("postTypeTitle") && !newArticle.containsKey("arrow") && "myanswer".equalsIgnoreCase(newArticle.get("type"))) {
                visibleAnswerCount++;
                lastAnswerIndex = i;
            }
            Log.i("MyQuestionList", "visibleQuestionCount = " + visibleQuestionCount + " lastQuestionIndex = " + lastQuestionIndex);
            Log.i("MyQuestionList", "visibleAnswerCount = " + visibleAnswerCount + " lastAnswerIndex = " + lastAnswerIndex);
        }

        // The adapter reads listItems through the outer instance, so once an adapter exists, a
        // data-set notification is enough after the field changes.
        if (my_questions_list.getAdapter() != null) {
            ((MyArticleListAdapter) my_questions_list.getAdapter()).notifyDataSetChanged();
        } else {
            MyArticleListAdapter adapter = new MyArticleListAdapter();
            my_questions_list.setAdapter(adapter);
            my_questions_list.setOnItemClickListener(adapter);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_forum, viewGroup, false);
        // This fragment must be hosted inside a ForumQuestionListFragment, or this cast throws.
        questionListFragment = (ForumQuestionListFragment) getParentFragment();

        my_questions_list = (NonScrollListView) rootView.findViewById(R.id.my_questions_list);
        logs_list = (NonScrollListView)rootView.findViewById(R.id.logs_list);
        my_questions_list.setVisibility(View.VISIBLE);
        TextView mMyQuestionError = (TextView) rootView.findViewById(R.id.no_search);

        // Votes are fetched on a plain thread; VotesFetchRunnable posts its own UI update.
        new Thread(new VotesFetchRunnable(this)).start();
        startLoadingList("main");

        // Starts the log-fetch service work with an empty intent. getActivity() is read on the new
        // thread after onCreateView has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                ForumLogFetchService.enqueueWork(getActivity(), intent);
            }
        }).start();
        IntentFilter filter = new IntentFilter(LIST_REFRESH);
        refreshReceiver = new ListRefreshReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, not its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Unregistering needs getActivity(), so it is attempted only while the fragment is
            // still attached to its activity.
            if (getActivity() == null) {
                return;
            }
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setVisibility(boolean visibility) {
        if(visibility){
            if(!analyticsSent){
                analyticsSent = true;
                CAAnalyticsUtility.sendScreenName(getActivity(), "ForumMyPost");
                // Send analytics event.
                CAUtility.event(getActivity(), "ForumMyPost", null);
            }
        }
    }

    /**
     * Static bridge used by ListRefreshReceiver; it reruns only the log load, not the question
     * list.
     */
    public static void reloadList(MyQuestion question, String type) {
        question.startLoadingList(type);
    }

    /**
     * Draws listItems with two layouts: a vote summary at position 0 and one shared post layout
     * for every other position, whose sections are switched on or off by the keys in each row map.
     * The same object handles item clicks, opening a question when the row has a QuestionId.
     */
    public class MyArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and nothing in this class relies on item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View listItemConvertView, ViewGroup arg2) {
            // Each view is tagged "0" or "1" after its layout, and a recycled view is reused only
            // when its tag matches the layout this position needs. For example, a view tagged "1"
            // offered for position 0 is dropped and the vote layout is inflated instead.
            View currentView = listItemConvertView;
            boolean useOldView = false;
            if (currentView != null) {
                if(position == 0 && currentView.getTag().toString().equalsIgnoreCase("0")) {
                    useOldView = true;
                }
                else if (position != 0 && currentView.getTag().toString().equalsIgnoreCase("1")) {
                    useOldView = true;
                }
            }
            if (!useOldView) {
                if(position == 0) {
                    currentView = getActivity().getLayoutInflater().inflate(R.layout.listitem_forum_myvotes, arg2, false);
                    currentView.setTag("0");
                }
                else {
                    currentView = getActivity().getLayoutInflater().inflate(R.layout.listitem_forum_questions, arg2, false);
                    currentView.setTag("1");
                }
            }

            // The vote views are bound to the fragment fields on every draw of row 0, so
            // VotesUpdateRunnable and the refresh button act on the most recently drawn vote row.
            if(position == 0) {
                upVoteCount = (TextView) currentView.findViewById(R.id.myUpVoteCount);
                downVoteCount = (TextView) currentView.findViewById(R.id.myDownVoteCount);
                netVoteCount = (TextView) currentView.findViewById(R.id.myNetVoteCount);
                refreshVotesButton = (ImageView) currentView.findViewById(R.id.refreshMyVotes);
                upVoteCount.setTypeface(typeface);
                downVoteCount.setTypeface(typeface);
                netVoteCount.setTypeface(typeface);
                if (CAUtility.isTablet(getActivity())) {
                    CAUtility.setFontSizeToAllTextView(getActivity(), currentView);
                }
            }
            else {
                if (CAUtility.isTablet(getActivity())) {
                    CAUtility.setFontSizeToAllTextView(getActivity(), currentView);
                }
            }

            if(position == 0) {
                // Until the first vote fetch, voteStatus is empty: these lookups throw and the
                // counts keep their previous text.
                try {
                    upVoteCount.setText(voteStatus.getString("upVotes"));
                    downVoteCount.setText(voteStatus.getString("downvotes"));
                    netVoteCount.setText(voteStatus.getString("netVotes"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A tap spins the refresh icon, fetches the votes again and asks the parent to
                // reload its question list with "0", "all" and "MostLiked". VotesUpdateRunnable
                // clears the spin when the new counts are shown.
                refreshVotesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isAdded()) {
                            return;
                        }
                        if(CAUtility.isConnectedToInternet(getActivity())) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                            refreshVotesButton.startAnimation(anim);
                            reloadVotes();
                            questionListFragment.loadQuestionList("0", "all", "MostLiked");
                        }
                        else {
                            if (!isAdded()) {
                                return;
                            }
                            CAUtility.showToast(getString(R.string.network_error_1));
                        }
                    }
                });
            } else if (position > 0) {
                LinearLayout question1 = (LinearLayout) currentView.findViewById(R.id.question1);
                RelativeLayout imageLayout = (RelativeLayout) currentView.findViewById(R.id.imageLayout);
                TextView sTime = (TextView) currentView.findViewById(R.id.date);
                TextView question = (TextView) currentView.findViewById(R.id.question);
                TextView answerCount = (TextView) currentView.findViewById(R.id.answerCount);
                TextView answer = (TextView) currentView.findViewById(R.id.bestAnswer);
                ImageView answerUserImage = (ImageView) currentView.findViewById(R.id.userImage);
                ImageView optionButton = (ImageView) currentView.findViewById(R.id.optionButton);
                TextView createdAt = (TextView) currentView.findViewById(R.id.createdAt);
                LinearLayout arrowContainer = (LinearLayout) currentView.findViewById(R.id.arrowContianer);
                TextView loadMoreText = (TextView) currentView.findViewById(R.id.loadMoreText);
                ImageView arrow = (ImageView) currentView.findViewById(R.id.arrow);
                RelativeLayout titleContianer = (RelativeLayout) currentView.findViewById(R.id.titleContianer);
                LinearLayout addQuestionLayout = (LinearLayout) currentView.findViewById(R.id.addQuestionLayout);
                TextView postTypeTitle = (TextView) currentView.findViewById(R.id.postTypeTitle);
                // Every optional section is hidden first, and the post body shown, because a
                // recycled view may still show sections from a different row kind.
                arrowContainer.setVisibility(View.GONE);
                question1.setVisibility(View.VISIBLE);
                titleContianer.setVisibility(View.GONE);
                addQuestionLayout.setVisibility(View.GONE);
                currentView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                View noMyQuestion = currentView.findViewById(R.id.noMyQuestion);
                View noMyAnswer = currentView.findViewById(R.id.noMyAnswer);
                View settingLayout = currentView.findViewById(R.id.settingLayout);
                noMyQuestion.setVisibility(View.GONE);
                noMyAnswer.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);

                // Tapping the add-question area moves focus to the activity's search box.
                addQuestionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().findViewById(R.id.searchBox1).requestFocus();
                    }
                });

                currentView.findViewById(R.id.settingLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Opens the forum settings screen with a slide-in transition.
                currentView.findViewById(R.id.settingButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent switchIn = new Intent(getActivity(), ForumSetting.class);
                        startActivity(switchIn);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });

                // Load-more row: the post body and divider are hidden, and the text shows only
                // while "show" is "true". Every arrow row must carry "show", because it is read
                // without a null check.
                if (getItem(position).containsKey("arrow")) {
                    question1.setVisibility(View.GONE);
                    String sortBy = getItem(position).get("sortBy");
                    String type = getItem(position).get("type");
                    arrow.setVisibility(View.GONE);
                    if(getItem(position).get("show").equalsIgnoreCase("true")) {
                        loadMoreText.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreText.setVisibility(View.GONE);
                    }
                    arrowContainer.setVisibility(View.VISIBLE);
                    // On the final row, the settings strip is shown below the load-more text.
                    if(position ==  getCount() - 1) {
                        currentView.findViewById(R.id.settingLayout).setVisibility(View.VISIBLE);
                    }
                    currentView.findViewById(R.id.divider).setVisibility(View.GONE);

                    // A new listener is attached on each draw. It captures this row's type, sort
                    // order and position, so LoadMoreRunnable can clear the flag on this same row.
                    loadMoreText.setOnClickListener(new LoadMoreClickListener(this, type, sortBy, position));
                }
                else if (getItem(position).containsKey("postTypeTitle")) {
                    question1.setVisibility(View.GONE);
                    titleContianer.setVisibility(View.VISIBLE);
                    if(getItem(position).containsKey("type") && getItem(position).get("type").equalsIgnoreCase("myquestion")) {
                        addQuestionLayout.setVisibility(View.VISIBLE);
                    }
                    postTypeTitle.setText(getItem(position).get("postTypeTitle"));
                    currentView.findViewById(R.id.divider).setVisibility(View.GONE);

                    optionButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            questionListFragment.showSortOptions(getItem(position).get("type"), location);
                        }
                    });
                }
                else if (getItem(position).containsKey("noquestion")) {
                    question1.setVisibility(View.GONE);
                    currentView.findViewById(R.id.divider).setVisibility(View.GONE);
                    String noQuestion = getItem(position).get("noquestion");

                    if("unanswered".equalsIgnoreCase(noQuestion)) {
                        ((TextView)currentView.findViewById(R.id.noMyQuestion)).setText("No unanswered question");
                    }
                    else {
                        ((TextView)currentView.findViewById(R.id.noMyQuestion)).setText("You haven't posted any questions yet.");
                    }
                    currentView.findViewById(R.id.noMyQuestion).setVisibility(View.VISIBLE);
                    currentView.findViewById(R.id.noMyQuestion).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }else if (getItem(position).containsKey("noanswer")) {
                    question1.setVisibility(View.GONE);
                    currentView.findViewById(R.id.divider).setVisibility(View.GONE);
                    TextView mNoQuestion = (TextView)currentView.findViewById(R.id.noMyAnswer);
                    mNoQuestion.setVisibility(View.VISIBLE);
                    mNoQuestion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    String noAnswer = getItem(position).get("noanswer");

                    if("unanswered".equalsIgnoreCase(noAnswer)) {
                        mNoQuestion.setText("You don't have any unanswered questions.");
                    }
                    else {
                        mNoQuestion.setText("You haven't answered any questions, yet.");
                    }

                    currentView.findViewById(R.id.settingLayout).setVisibility(View.VISIBLE);
                }
                else if (getItem(position).containsKey("creationDate")) {

                    question.setText(getItem(position).get("QuestionBody"));
                    answerCount.setText(getItem(position).get("NumberOfAnswer"));
                    if (getItem(position).containsKey("AnswerBody")) {
                        answer.setText(getItem(position).get("AnswerBody"));
                        if (getItem(position).get("AnswerBody").equalsIgnoreCase("")) {
                            currentView.findViewById(R.id.answerLayout).setVisibility(View.GONE);
                        }
                        else {
                            currentView.findViewById(R.id.answerLayout).setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                Glide.with(MyQuestion.this)
                                        .load(getItem(position).get("answerImage"))
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(answerUserImage);
                            }
                        }
                    }
                    else {
                        currentView.findViewById(R.id.answerLayout).setVisibility(View.GONE);
                    }
                    createdAt.setText(getItem(position).get("creationDate"));

                    // The divider's top margin is 80 dp on the last row and 10 dp elsewhere; at
                    // density 2.0 that is 160 px versus 20 px.
                    if(position ==  getCount() - 1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentView.findViewById(R.id.divider).getLayoutParams();
                        params.topMargin = (int) (CAUtility.getDensity(getActivity()) * 80);
                        currentView.findViewById(R.id.divider).setLayoutParams(params);
                    }
                    else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentView.findViewById(R.id.divider).getLayoutParams();
                        params.topMargin = (int) (CAUtility.getDensity(getActivity()) * 10);
                        currentView.findViewById(R.id.divider).setLayoutParams(params);
                    }
                    if(position ==  getCount() - 1) {
                        currentView.findViewById(R.id.settingLayout).setVisibility(View.VISIBLE);
                    }
                }

                // The circle colour cycles with position: 1 yellow, 2 red, 3 purple, 4 light blue,
                // 5 green, 6 yellow again.
                int circleBackgroundType = position % 5;
                if (circleBackgroundType == 0) {
                    imageLayout.setBackgroundResource(R.drawable.circle_green);
                } else if (circleBackgroundType == 1) {
                    imageLayout.setBackgroundResource(R.drawable.circle_yellow);
                } else if (circleBackgroundType == 2) {
                    imageLayout.setBackgroundResource(R.drawable.circle_red);
                } else if (circleBackgroundType == 3) {
                    imageLayout.setBackgroundResource(R.drawable.circle_purple);
                } else if (circleBackgroundType == 4) {
                    imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
                }

                TextView questionMark1 = (TextView)currentView.findViewById(R.id.questionMark1);
                questionMark1.setTypeface(typeface);
            }

            // This local variable shadows the field. When the language defines a special typeface,
            // it replaces the font of every text in the row, including the thin face set above.
            Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());

            if(typeface != null){
                CAUtility.setFontToAllTextView(getActivity(), currentView, typeface);
            }

            return currentView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only rows with a QuestionId open a question; vote, header, empty-state and load-more
            // rows ignore taps. postType is an empty string when the row has no "type".
            if (getItem(position).containsKey("QuestionId")) {
                String postType = "";
                if(getItem(position).containsKey("type")) {
                    postType = getItem(position).get("type").toString();
                }
                questionListFragment.openQuestion(getItem(position).get("QuestionId"), getItem(position).get("QuestionBody"), getItem(position).get("creationDate"),getItem(position).get("userName"), postType);
            }
        }

        /**
         * Gives the helper classes that hold only this adapter a way to reach the fragment that
         * owns it.
         */
        final MyQuestion outerQuestion() {
            return MyQuestion.this;
        }

    }

    /**
     * Fetches the vote totals again on a new thread; the counts change once VotesUpdateRunnable
     * runs.
     */
    public final void reloadVotes() {
        new Thread(new VotesFetchRunnable(this)).start();
    }



    /**
     * Turns each JSON question into a post row and inserts it right after the current last
     * question row, in server order. With lastQuestionIndex 5 and three items, the rows land at 6,
     * 7 and 8 and push later rows down. lastQuestionIndex is not advanced here, so loadList must
     * run before another batch is added. A non-empty array is first handed to the parent through
     * setQuestionArray.
     */
    public final void addMyQuestions(JSONArray myQuestionObject, String sortBy) {
        try {
            if(myQuestionObject != null && myQuestionObject.length() > 0){
                questionListFragment.setQuestionArray(myQuestionObject);
            }

            // A missing required field throws at that item and ends the loop, keeping the rows
            // already inserted. A null array also ends in the catch, with nothing added.
            for (int i = 0; i < myQuestionObject.length(); i++) {
                HashMap<String, String> newQuestion = new HashMap<String, String>();
                newQuestion.put("NumberOfAnswer", myQuestionObject.getJSONObject(i).getString("NumberOfAnswer"));
                newQuestion.put("QuestionBody", myQuestionObject.getJSONObject(i).getString("QuestionBody"));
                newQuestion.put("QuestionId", myQuestionObject.getJSONObject(i).getString("QuestionId"));
                newQuestion.put("type", "myquestion");
                newQuestion.put("sortBy", sortBy);
                // answerUserName is optional, but answerImage is required whenever AnswerBody is
                // non-empty; without it, the batch stops at this item.
                if (myQuestionObject.getJSONObject(i).has("AnswerBody") && !myQuestionObject.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                    try {
                        newQuestion.put("userName", myQuestionObject.getJSONObject(i).getString("answerUserName"));
                    }
                    catch (Exception e) {

                    }
                    newQuestion.put("AnswerBody", myQuestionObject.getJSONObject(i).getString("AnswerBody"));
                    newQuestion.put("answerImage", myQuestionObject.getJSONObject(i).getString("answerImage"));
                }
                newQuestion.put("creationDate", myQuestionObject.getJSONObject(i).getString("creationDate"));
                listItems.add(lastQuestionIndex + i + 1, newQuestion);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like addMyQuestions for the answered section: rows are typed "myanswer", inserted
     * after lastAnswerIndex, and the array goes to the parent through setAnswerArray.
     */
    public final void addMyAnswers(JSONArray myQuestionObject, String sortBy) {
        try {
            if(myQuestionObject != null && myQuestionObject.length() > 0){
                questionListFragment.setAnswerArray(myQuestionObject);
            }
            for (int i = 0; i < myQuestionObject.length(); i++) {
                HashMap<String, String> newQuestion = new HashMap<String, String>();
                newQuestion.put("NumberOfAnswer", myQuestionObject.getJSONObject(i).getString("NumberOfAnswer"));
                newQuestion.put("QuestionBody", myQuestionObject.getJSONObject(i).getString("QuestionBody"));
                newQuestion.put("QuestionId", myQuestionObject.getJSONObject(i).getString("QuestionId"));
                newQuestion.put("type", "myanswer");
                newQuestion.put("sortBy", sortBy);
                if (myQuestionObject.getJSONObject(i).has("AnswerBody") && !myQuestionObject.getJSONObject(i).get("AnswerBody").toString().equalsIgnoreCase("")) {
                    try {
                        newQuestion.put("userName", myQuestionObject.getJSONObject(i).getString("answerUserName"));
                    }
                    catch (Exception e) {
                    }
                    newQuestion.put("AnswerBody", myQuestionObject.getJSONObject(i).getString("AnswerBody"));
                    newQuestion.put("answerImage", myQuestionObject.getJSONObject(i).getString("answerImage"));
                }
                newQuestion.put("creationDate", myQuestionObject.getJSONObject(i).getString("creationDate"));
                listItems.add(lastAnswerIndex + i + 1, newQuestion);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a getQuestions request with a page size of 10 and the given sort, type and offset.
     * The user id is sent under two parameter names. Returns the raw response text, or null if
     * anything throws.
     */
    public final String requestQuestions(String sortBy, String offSet, String type) {
        try {
            Preferences.get(getActivity(), "USER_HELLO_CODE", "");
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("sortBy", sortBy));
            params.add(new CAServerParameter("language", Defaults.getInstance(getActivity()).fromLanguage));
            params.add(new CAServerParameter("limit", "10"));
            params.add(new CAServerParameter("type", type));
            params.add(new CAServerParameter("offset", offSet));
            params.add(new CAServerParameter("helloCode", UserEarning.getUserId(CAApplication.getApplication())));
            params.add(new CAServerParameter("kidsapp", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(CAApplication.getApplication())));
            String res = CAServerInterface.callHelloEnglishActionSync(getActivity(), "getQuestions", params);
            return res;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Colours the first occurrence of questionText and, for "answered" or "comment" entries, bolds
     * the first occurrence of userName. For example, "Ann answered Why?" colours 13 to 17 and
     * bolds 0 to 3. Both substrings must occur in text, because indexOf returns -1 otherwise and
     * setSpan rejects that range.
     */
    public final SpannableString styleQuestionText(String text, String userName, String questionText, String type) {
        SpannableString spanString = new SpannableString(text);
        int startIndex = text.indexOf(questionText);
        int endIndex = startIndex + questionText.length();
        ForegroundColorSpan fcsBlue = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_green));
        // set the color
        spanString.setSpan(fcsBlue, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = text.indexOf(userName);
        endIndex = startIndex + userName.length();
        if("answered".equalsIgnoreCase(type) || "comment".equalsIgnoreCase(type)) {
            spanString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return  spanString;
    }

    /**
     * Reads every forum log row from the database in the background. On the main thread, it copies
     * them into the existing log adapter or creates one, then shows the recent-logs container. The
     * result is true only when at least one row exists, so an empty table leaves the list and
     * container as they were.
     */
    public class LoadLogsTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            String type = strings[0];
            boolean isLoaded = false;
            // Cancellation is checked before and after the database read, so a task cancelled by
            // startLoadingList returns false.
            if (!isCancelled()) {
                logs = ForumLogDB.getAll();
                System.out.println("morgann logsList 1:"+logs.size());
                if (!isCancelled()) {
                    isLoaded = logs.size() > 0;
                }
            }
            return isLoaded;
        }

        @Override
        public void onPostExecute(Boolean isLoaded) {
            if (isLoaded) {
                try {
                    System.out.println("morgann logsList 2:"+logs.size());
                    Log.i("ForumTesting", "2. logsList size = " + logs.size());
                    LogsListAdapter l = (LogsListAdapter)logs_list.getAdapter();
                    if (l != null) {
                        if (logs != null) {
                            // The adapter gets its own copy, so a later task reassigning logs does
                            // not change the rows shown until that task binds its own results.
                            l.logs = new ArrayList<>(logs);
                            l.notifyDataSetChanged();
                        }
                    } else {
                        // The adapter is created only from a non-empty list, because this branch
                        // runs only when isLoaded is true.
                        l = new LogsListAdapter(logs);
                        logs_list.setAdapter(l);
                        logs_list.setOnItemClickListener(l);
                    }
                    // The container is only ever made visible here; nothing in this class hides it
                    // again.
                    if (logs.size() > 0 && rootView != null) {
                        rootView.findViewById(R.id.recentLogsContainer).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
                Log.i("ForumTesting", "3. logsList size = " + logs.size());
            } else {
                Log.i("ForumTesting", "4. logsList size = " + logs.size());
            }
        }
    }

    /**
     * Reloads the logs on a LIST_REFRESH broadcast unless the intent sets isListRefresh or isEmpty
     * to true; a null intent also triggers a reload. For example, isEmpty true with no
     * isListRefresh does nothing.
     */
    public class ListRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("morgann ListRefrreshListener onReceive");
            if (intent == null || !intent.getBooleanExtra("isListRefresh", false)) {
                if(intent == null || !intent.getBooleanExtra("isEmpty", false)) {
                    reloadList(MyQuestion.this, "update");
                }
            }

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 500);
        }
    }

    /**
     * Shows its own copy of the log entries. Each row has a styled description, a relative time
     * and an icon chosen by entry type: the poster's photo or initial for answers and comments, a
     * thumb for votes (turned 180 degrees for downvotes), and a warning icon for reports.
     */
    public class LogsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public ArrayList<ForumLogDB> logs;

        public LogsListAdapter(ArrayList<ForumLogDB> list) {
            if (list != null) {
                this.logs = new ArrayList<>(list);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (logInteractionListener != null) {
                logInteractionListener.onListFragmentInteraction(logs.get(position));
            }
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each entry's hashCode.
            return logs.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LogViewHolder holderRef;
            // Child views are looked up once per inflated row and cached in a LogViewHolder stored
            // in the view's tag.
            if (convertView == null) {
                convertView = CommonHelpers.inflateLayout(parent, R.layout.forum_log_item, parent, false);
                LogViewHolder holder = new LogViewHolder();
                holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.rootView);
                holder.imageView = (ImageView) convertView.findViewById(com.razorpay.R.id.image);
                holder.titleView = (TextView) convertView.findViewById(com.razorpay.R.id.title);
                holder.textView = (TextView) convertView.findViewById(com.razorpay.R.id.text);
                holder.timeView = (TextView) convertView.findViewById(com.razorpay.R.id.time);
                convertView.setTag(holder);
                holderRef = holder;
            } else {
                holderRef = (LogViewHolder) convertView.getTag();
            }

            ForumLogDB item = logs.get(position);
            Log.i("ForumTesting", "item[" + position + "] = " + item);

            if (position < highlightedLogCount) {
                holderRef.rootLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue_light));
            } else {
                holderRef.rootLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }

            // The first divisor that matches wins: 0, 5 and 10 are green; 4 and 8 are red; 3, 6
            // and 9 are yellow; 2 is purple; 1, 7 and 11 are light blue.
            if(position % 5 == 0) {
                holderRef.textView.setBackgroundResource(R.drawable.circle_green);
            }
            else if(position % 4 == 0) {
                holderRef.textView.setBackgroundResource(R.drawable.circle_red);
            }
            else if(position % 3 == 0) {
                holderRef.textView.setBackgroundResource(R.drawable.circle_yellow);
            }
            else if(position % 2 == 0) {
                holderRef.textView.setBackgroundResource(R.drawable.circle_purple);
            }
            else if(position % 1 == 0) {
                holderRef.textView.setBackgroundResource(R.drawable.circle_light_blue);
            }
            holderRef.titleView.setText(styleQuestionText(item.description, item.userName, item.questionText, item.type));
            // Shows the entry date as relative text through toRelativeTime.
            holderRef.timeView.setText(toRelativeTime(item.date));
            holderRef.textView.setVisibility(View.VISIBLE);

            // The initial stays visible until Glide delivers the image. If userName is null or
            // empty, the exception is swallowed and the text keeps its recycled value.
            if ("answered".equalsIgnoreCase(item.type) ||
                    "comment".equalsIgnoreCase(item.type)) {
                try {
                    holderRef.textView.setText("" + item.userName.toUpperCase().charAt(0));
                } catch (Exception ignored) {

                }
            }
            // Rotation is reset on every bind, because a recycled view may come from a downvote
            // row turned 180 degrees.
            holderRef.imageView.setRotation(0);
            if ("answered".equalsIgnoreCase(item.type) ||
                    "comment".equalsIgnoreCase(item.type)) {
                holderRef.textView.setVisibility(View.VISIBLE);
                String url = item.imagePath;
                // When the URL is not usable, the default avatar is loaded instead, without disk
                // caching.
                if (CAUtility.isValidString(url)) {
                    // Glide needs an attached fragment, so a detached fragment returns the row
                    // without starting a load.
                    if (!isAdded()) {
                        return convertView;
                    }
                    Glide.with(questionListFragment)
                            .load(url)
                            .apply(RequestOptions.circleCropTransform())
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    Drawable drawable = (Drawable) resource;
                                    holderRef.textView.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(holderRef.imageView);
                    // Photos clear the colour filter, while vote and report icons set it to grey,
                    // because the same ImageView is recycled across entry types.
                    holderRef.imageView.setColorFilter(null);
                } else {
                    if (!isAdded()) {
                        return convertView;
                    }
                    Glide.with(questionListFragment)
                            .load(R.drawable.avataar_profile)
                            .apply(RequestOptions.circleCropTransform())
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    Drawable drawable = (Drawable) resource;
                                    holderRef.textView.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(holderRef.imageView);
                    holderRef.imageView.setColorFilter(null);
                }
            } else if ("downvoted".equalsIgnoreCase(item.type) ||
                    "upvoted".equalsIgnoreCase(item.type) ||
                    "comment_downvoted".equalsIgnoreCase(item.type) ||
                    "comment_upvoted".equalsIgnoreCase(item.type)) {
                // Downvote entries reuse the thumbs-up icon turned 180 degrees.
                if ("downvoted".equalsIgnoreCase(item.type) ||
                        "comment_downvoted".equalsIgnoreCase(item.type)) {
                    holderRef.imageView.setRotation(180);
                }
                if (!isAdded()) {
                    return convertView;
                }
                Glide.with(questionListFragment)
                        .load(R.drawable.ic_thumb_up_green_24dp)
                        .apply(RequestOptions.noTransformation())
                        .apply(RequestOptions.noAnimation())
                        .listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Drawable drawable = (Drawable) resource;
                                holderRef.textView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(holderRef.imageView);
                holderRef.imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_9));
            } else if ("reported".equalsIgnoreCase(item.type)) {
                if (!isAdded()) {
                    return convertView;
                }
                Glide.with(questionListFragment)
                        .load(R.drawable.ic_report_problem_black_24dp)
                        .apply(RequestOptions.noTransformation())
                        .apply(RequestOptions.noAnimation())
                        .listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Drawable drawable = (Drawable) resource;
                                holderRef.textView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(holderRef.imageView);
                holderRef.imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_9));
            }

            return convertView;
        }

        public class LogViewHolder {
            public LinearLayout rootLayout;
            public ImageView imageView;
            public TextView textView;
            public TextView titleView;
            public TextView timeView;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as GMT and renders it relative to now at minute resolution, so
     * a time three hours ago becomes "3 hours ago". Text that fails to parse is returned as given,
     * and input rejected by isValidString passes through unchanged.
     */
    public final String toRelativeTime(String creationDate) {
        Log.i("ForumTesting", "createdAt = " + creationDate);
        if (CAUtility.isValidString(creationDate)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            Log.i("ForumTesting", "TimeZone.getDefault() = " + TimeZone.getDefault());
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = dateFormat.parse(creationDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
                return creationDate;
            }
            Log.i("ForumTesting", "date = "+date.toString());
            // The default locale is switched to US only around the DateUtils call and restored
            // afterwards, so the phrase comes out in English; the process-wide default changes
            // during that span.
            Locale l = Locale.getDefault();
            Locale.setDefault(Locale.US);
            CharSequence sector = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS);
            Locale.setDefault(l);
            creationDate = sector.toString();
            CommonHelpers.logDebugTwoStrings("2. createdAt = ", creationDate, "ForumTesting");
        }
        return creationDate;
    }
}
