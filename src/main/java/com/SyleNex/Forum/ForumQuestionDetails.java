/*
 * Builds a forum question screen in code, then starts background runnables that load the answers
 * and net votes (only when online) and the bookmark state. Those runnables get the activity itself
 * and work through its public fields: the question id, title, view references and cached replies.
 * The view fields are assigned in buildLayout, which onCreate calls before any thread starts. The
 * static helpers take the activity as a parameter, so a runnable can fetch the question detail and
 * record the view action without any other state.
 */
package com.SyleNex.Forum;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BookmarkStatusUpdater;
import unnamed.ForumAnswerLoader;
import unnamed.ForumNetworkErrorToast;
import unnamed.ForumReportTask;
import unnamed.NetVotesFetcher;
import unnamed.NetworkErrorToastRunnable;
import unnamed.QuestionDetailsReportAnswerTask;

/**
 * One forum question with its answers, as a screen of its own (the question id comes in the
 * "questionId" extra). The question and answers are fetched from the forum server
 * ({@link ForumAnswerLoader}), the bookmark state read from the database
 * ({@link BookmarkStatusUpdater}), and the question can be reported ({@link ForumReportTask}).
 */
public class ForumQuestionDetails extends CAFragmentActivity {

    /**
     * getAppUri appends the question id and the title to this base as two path segments.
     */
    public static final Uri BASE_URL = Uri.parse("https://forum.example/questions/");

    /**
     * Null when the intent has no "questionId" extra. getAppUri then writes the segment "null".
     */
    public String questionId;
    /**
     * Set by reportAnswer just before the report thread starts, so the task reads the answer it
     * was asked about. Each later call overwrites it.
     */
    public String answerId;
    /**
     * Used as the first list row, the index entry name and the view action title, each read at the
     * time of its call.
     */
    public String TITLE = "";
    public String userHelloCode;
    public String folder;
    public String notes;

    /**
     * The view fields below are null until buildLayout runs.
     */
    public LinearLayout bookmarkLayout;
    public View loadingLayout;
    public View noNetworkLayout;
    public View deleteLayout;
    public View reportButton;
    public View reportButtonLayout;
    public ListView answerListView;

    public JSONArray cachedAnswers;
    public JSONArray cachedVotes;
    public JSONObject voteStatus;
    public HashMap<String, HashMap<String, Integer>> reportCounts = new HashMap<>();
    public ArrayList<HashMap<String, String>> entries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionId = getIntent().getStringExtra("questionId");
        userHelloCode = UserEarning.getUserId(getApplicationContext());
        // entries holds one empty map before anything is loaded.
        entries.add(new HashMap<String, String>());
        // The layout is set before any thread starts, so the runnables find every view field
        // assigned.
        setContentView(buildLayout());
        // Answers and votes load on two separate threads, with no order between them. Offline,
        // only the toast is posted, and because onCreate is on the UI thread runOnUiThread runs it
        // at once.
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            new Thread(new ForumAnswerLoader(this, questionId)).start();
            new Thread(new NetVotesFetcher(this)).start();
        } else {
            runOnUiThread(new NetworkErrorToastRunnable(this));
        }
        // Starts whether or not the device is online.
        new Thread(new BookmarkStatusUpdater(this)).start();
    }

    /** The screen: bookmark, report and delete actions, a loading and an offline notice, the answers. */
    public final View buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout actions = new LinearLayout(this);
        bookmarkLayout = new LinearLayout(this);
        ImageView bookmarkIcon = new ImageView(this);
        bookmarkIcon.setImageResource(android.R.drawable.btn_star);
        bookmarkLayout.addView(bookmarkIcon);
        TextView bookmarkText = new TextView(this);
        bookmarkText.setText(R.string.forum_details_bookmark);
        bookmarkLayout.addView(bookmarkText);
        // Width 0 with weight 1 splits the row into equal columns. The delete view is GONE, so at
        // first the bookmark and report columns share the row.
        actions.addView(bookmarkLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout reportLayout = new LinearLayout(this);
        TextView report = new TextView(this);
        report.setText(R.string.forum_details_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report goes out on a new thread with type "abusive". The toast is shown at
                // once, without waiting for the server.
                new Thread(new ForumReportTask(ForumQuestionDetails.this, "abusive")).start();
                CAUtility.showToast(getString(R.string.forum_details_reported));
            }
        });
        reportLayout.addView(report);
        reportButton = report;
        reportButtonLayout = reportLayout;
        actions.addView(reportLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView delete = new TextView(this);
        delete.setText(R.string.forum_details_delete);
        delete.setVisibility(View.GONE);
        deleteLayout = delete;
        actions.addView(delete, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(actions);
        loadingLayout = new ProgressBar(this);
        // Hiding with INVISIBLE instead of GONE keeps the bar's space, so the list below does not
        // move when loading starts or stops.
        loadingLayout.setVisibility(View.INVISIBLE);
        root.addView(loadingLayout);
        TextView offline = new TextView(this);
        offline.setText(R.string.network_error_1);
        offline.setVisibility(View.GONE);
        offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads only the answers, not the votes.
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    new Thread(new ForumAnswerLoader(ForumQuestionDetails.this, questionId)).start();
                } else {
                    runOnUiThread(new ForumNetworkErrorToast(ForumQuestionDetails.this));
                }
            }
        });
        noNetworkLayout = offline;
        root.addView(offline);
        answerListView = new ListView(this);
        // Height 0 with weight 1 gives the list all the height left below the other views.
        root.addView(answerListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Changes a view, so call this and hideLoadingDiv on the UI thread.
     */
    public void showLoadingDiv() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingDiv() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /** Reports an answer (answerId) as the given type. */
    public final void reportAnswer(String answerId, String reportType) {
        this.answerId = answerId;
        new Thread(new QuestionDetailsReportAnswerTask(this, reportType)).start();
    }

    /** Asks the forum server for the question and its answers; returns the reply as text. */
    public static String fetchQuestionDetail(ForumQuestionDetails details, String questionId) throws Exception {
        // helloCode and email both carry the user id from UserEarning.
        ArrayList<CAServerParameter> requestParams = new ArrayList<CAServerParameter>();
        requestParams.add(new CAServerParameter("quesId", questionId));
        requestParams.add(new CAServerParameter("helloCode", UserEarning.getUserId(details)));
        requestParams.add(new CAServerParameter("kidsapp", "true"));
        requestParams.add(new CAServerParameter("email", UserEarning.getUserId(details)));
        requestParams.add(new CAServerParameter("language", Defaults.getInstance(details).fromLanguage));
        // A synchronous network call that blocks until the reply arrives, so it must run off the
        // UI thread.
        return CAServerInterface.callHelloEnglishActionSync(details, "getQuestionDetail", requestParams);
    }

    /** Records that the learner is viewing the question (App Indexing view action). */
    public static void sendQuestionAction(ForumQuestionDetails details, String questionId) {
        // Uses the same title and URI as updateAppIndex, so the view action and the index entry
        // describe the same item.
        FirebaseUserActions.getInstance().start(Actions.newView(details.TITLE, getAppUri(questionId, details.TITLE)));
    }

    public static String getAppUri(String questionId, String title) {
        // String.valueOf turns null into "null", and appendPath percent-encodes each segment. For
        // example, id "42" and title "How to" give BASE_URL followed by 42/How%20to.
        return BASE_URL.buildUpon().appendPath(String.valueOf(questionId)).appendPath(String.valueOf(title)).build().toString();
    }

    /** Adds the question to the on-device index under its title. */
    public void updateAppIndex() {
        Indexable question = new Indexable.Builder()
                .setName(TITLE)
                .setUrl(getAppUri(questionId, TITLE))
                .build();
        FirebaseAppIndex.getInstance().update(question);
    }

    /** Shows the answers of the reply (entry 1 of the array holds "Answer"). */
    public void loadAnswers(JSONArray answers) {
        // The title is always row 0, so even an empty or failed reply shows one row.
        ArrayList<String> rows = new ArrayList<>();
        rows.add(TITLE);
        try {
            // The answers are read from index 1. A null array, or one with fewer than two entries,
            // leaves only the title.
            if (answers != null && answers.length() > 1) {
                JSONArray answerInfo = answers.getJSONObject(1).getJSONArray("Answer");
                for (int i = 0; i < answerInfo.length(); i++) {
                    JSONObject answer = answerInfo.getJSONObject(i);
                    // optString gives "" for a missing field. For example, userName "Ann" and
                    // ansBody "Yes" give "Ann: Yes".
                    rows.add(answer.optString("userName") + ": " + answer.optString("ansBody"));
                }
            }
        } catch (Exception e) {
            // A parse error keeps the rows built so far, and the list is still set below.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // Each call installs a new adapter and touches the view, so it must run on the UI thread.
        answerListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
