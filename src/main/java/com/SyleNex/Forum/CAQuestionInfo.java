/*
 * Shows one forum question with its answers and lets the user vote on both. onCreate binds the
 * header views, reads the question id from the "ID" intent extra and starts a QuestionLoader
 * thread. showQuestion fills the header from questionData entry 0, moves answerData's first entry
 * into questionData, and attaches a QuestionListAdapter over the remaining answers. A vote click
 * flips the "Upvoted"/"Downvoted" string flags and count strings in the shared JSON row on the UI
 * thread, undoing the opposite vote when it is set. It then updates the row or header views
 * directly and starts a background thread that reports the change to the server.
 */
package com.SyleNex.Forum;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnswerDownvoteTask;
import unnamed.BackButtonClickListener;
import unnamed.CommonHelpers;
import unnamed.DownvoteCountUpdater;
import unnamed.DownvoteUpdateTask;
import unnamed.QuestionInfoClickListener;
import unnamed.QuestionUpvoteButtonClickListener;
import unnamed.QuestionLoader;
import unnamed.QuestionUndoDownvoteTask;
import unnamed.QuestionVoteRunnable;
import unnamed.VoteCountUpdater;

public class CAQuestionInfo extends CAActivity {

    public ListView answerList;
    public RelativeLayout headerLayout;
    public TextView questionTime, questionBody;
    public ImageView upvoteButton, downvoteButton;
    public TextView upvoteCountView, downvoteCountView;
    /**
     * Entry 0 fills the header. Both showQuestion and toggleQuestionDownvote read it from index 0.
     */
    public JSONArray questionData;
    public JSONArray answerData;

    /**
     * The condensed sans-serif family at style 0 (Typeface.NORMAL). getView applies it to every
     * text view of each answer row.
     */
    public Typeface typeface;
    public String questionId;

    /**
     * Only the style-0 typeface is stored in a field.
     */
    public CAQuestionInfo() {
        this.typeface = Typeface.create("sans-serif-condensed", 0);
        Typeface.create("sans-serif-condensed", 3);
        Typeface.create("sans-serif-condensed", 1);
    }

    /**
     * Builds a "click" request with Type "touchup", the user id from UserEarning as "mail" and the
     * post id as "Id". CommonHelpers.addParameters then adds the count c and the success value s.
     * upvoteAnswer passes "yes" when adding an upvote and "no" when removing one, always from a
     * new thread.
     */
    public static String sendTouchup(CAQuestionInfo x, String p, String c, String s) throws Exception{
        String userId = UserEarning.getUserId(x.getApplicationContext());
        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        params.add(new CAServerParameter("Type", "touchup"));
        params.add(new CAServerParameter("click", "true"));
        params.add(new CAServerParameter("mail", userId));
        params.add(new CAServerParameter("Id", p));
        CommonHelpers.addParameters("count", c, params, "success", s);
        return CAServerInterface.callPHPActionSync(x, "click", params);
    }

    /**
     * Same request as sendTouchup but with Type "touchdown". upvoteAnswer calls it with "no" when
     * an upvote replaces an existing downvote.
     */
    public static String sendTouchdown(CAQuestionInfo x, String p, String c, String s) throws Exception{
        String userId = UserEarning.getUserId(x.getApplicationContext());
        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        params.add(new CAServerParameter("Type", "touchdown"));
        params.add(new CAServerParameter("click", "true"));
        params.add(new CAServerParameter("mail", userId));
        params.add(new CAServerParameter("Id", p));
        CommonHelpers.addParameters("count", c, params, "success", s);
        return CAServerInterface.callPHPActionSync(x, "click", params);
    }

    /**
     * Reports a click on the question itself. It sends Type "q", questionId under both the
     * "PostId" and "PostID" keys, and the user id as "mail". questionId is null when the launching
     * intent had no "ID" extra.
     */
    public static String sendQuestionClick(CAQuestionInfo x) throws Exception{
        String userId = UserEarning.getUserId(x.getApplicationContext());
        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        params.add(new CAServerParameter("Type", "q"));
        params.add(new CAServerParameter("click", "true"));
        params.add(new CAServerParameter("PostId", x.questionId));
        params.add(new CAServerParameter("PostID", x.questionId));
        params.add(new CAServerParameter("mail", userId));
        return CAServerInterface.callPHPActionSync(x, "click", params);
    }

    /**
     * Lists the answers in answerData. Vote clicks mutate answerData's JSON objects in place and
     * repaint only the clicked row, so the adapter's data and the visible rows stay in step
     * without a refresh.
     */
    public class QuestionListAdapter extends BaseAdapter {

        /** The screen this adapter lists the answers of. */
        public final CAQuestionInfo outer = CAQuestionInfo.this;

        /**
         * The adapter is created only in showQuestion, after the question entry has been removed,
         * so the count covers answers only.
         */
        public int getCount() {
            return CAQuestionInfo.this.answerData.length();
        }

        /**
         * On a bad index or a non-object entry this returns an empty JSONObject. The getString
         * calls in the callers then throw JSONException, which they catch.
         */
        public JSONObject getItem(int position) {
            try {
                return CAQuestionInfo.this.answerData.getJSONObject(position);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows are recycled, so text, tag colour, vote icons and click listeners are set again on
         * every call. The listeners capture this call's position and row view.
         */
        public View getView(final int position, View currentRow, ViewGroup parent) {
            final View rowView;
            try {
                // Inflates only when no recycled row is given. Tablet font sizes are set at
                // inflate time because they stay on the recycled view.
                if (currentRow == null) {
                    currentRow = CAQuestionInfo.this.getLayoutInflater().inflate(R.layout.listview_answer_selecter_row3, parent, false);
                    if (CAUtility.isTablet(getApplicationContext())) {
                        CAUtility.setFontSizeToAllTextView(getApplicationContext(), currentRow);
                    }
                }
                rowView = currentRow;
                JSONObject row = getItem(position);
                ImageView up_button = (ImageView) rowView.findViewById(R.id.bAUpvote);
                ImageView down_button = (ImageView) rowView.findViewById(R.id.bADownvote);
                TextView answerString = (TextView) rowView.findViewById(R.id.tvABody);
                TextView UpvoteCount = (TextView) rowView.findViewById(R.id.tvAUpvotes);
                TextView DownVoteCount = (TextView) rowView.findViewById(R.id.tvADownvotes);
                TextView username = (TextView) rowView.findViewById(R.id.tvUser);
                TextView answerTag = (TextView) rowView.findViewById(R.id.tag);
                TextView computationTime = (TextView) rowView.findViewById(R.id.atime);
                // Position 0 is the first answer left after showQuestion dropped the question
                // entry. It gets the green "best answer" tag, and every other row gets the purple
                // answer tag.
                if (position == 0) {
                    answerTag.setText(CAQuestionInfo.this.getResources().getString(R.string.forum_question_info_best_answer_text));

                    answerTag.setBackgroundColor(ContextCompat.getColor(CAQuestionInfo.this, R.color.ca_green));
                } else {
                    answerTag.setText(CAQuestionInfo.this.getResources().getString(R.string.forum_question_info_answer_text));
                    answerTag.setBackgroundColor(ContextCompat.getColor(CAQuestionInfo.this, R.color.ca_purple));
                }
                answerString.setText(row.getString("Description"));
                UpvoteCount.setText(row.getString("UpvoteCount"));
                DownVoteCount.setText(row.getString("DownvoteCount"));
                username.setText(row.getString("OwnerName"));
                // The flags are compared with the exact string "True". Any other value, including
                // "true", shows the unselected icon.
                if (row.getString("Upvoted").equals("True")) {
                    up_button.setImageResource(R.drawable.upvc);
                    Log.d("Rovan", "Answer UPVOTED3");
                } else {
                    up_button.setImageResource(R.drawable.upv);
                }
                if (row.getString("Downvoted").equals("True")) {
                    down_button.setImageResource(R.drawable.downvc);
                } else {
                    down_button.setImageResource(R.drawable.downv);
                }
                // A row without "LastEditDate" clears the text, so a recycled view does not keep
                // the previous answer's date.
                if (row.has("LastEditDate")) {
                    computationTime.setText(row.getString("LastEditDate"));
                } else {
                    computationTime.setText("");
                }

                // Handlers receive this row's position in answerData (whose question entry
                // showQuestion removed) and update this row's views in place, so no
                // notifyDataSetChanged is issued.
                up_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            QuestionListAdapter.handleUpvoteClick(QuestionListAdapter.this, position, rowView);
                        } catch (JSONException e) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                    }
                });
                down_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            QuestionListAdapter.handleDownvoteClick(QuestionListAdapter.this, position, rowView);
                        } catch (JSONException e) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                    }
                });
            } catch (JSONException e1) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e1);
                }
            }

            // This runs even when reading the JSON threw partway. A partially filled row is still
            // returned with the typeface applied.
            CAUtility.setFontToAllTextView(CAQuestionInfo.this, currentRow, CAQuestionInfo.this.typeface);

            return currentRow;
        }

        /**
         * Toggles the upvote on the answer at position. The row is read through getItem
         * (answerData), new values are written to answerData at the same index, and the count
         * views are refreshed from it. UpvoteCount, DownvoteCount and PostId must be integer
         * strings, or parseInt throws NumberFormatException.
         */
        public final void upvoteAnswer(int position, final View rowView) throws JSONException {
            Log.d("Rovan", "Answer Upvote Clicked");
            // getItem returns the very object stored in answerData. The later puts through
            // answerData.getJSONObject(position) therefore change row too, and the background
            // threads read the new counts from it.
            final JSONObject row = getItem(position);
            int up = Integer.parseInt(row.getString("UpvoteCount"));
            int down = Integer.parseInt(row.getString("DownvoteCount"));
            final int x = Integer.parseInt(row.getString("PostId"));
            ImageView up_button = (ImageView) rowView.findViewById(R.id.bAUpvote);
            ImageView down_button = (ImageView) rowView.findViewById(R.id.bADownvote);
            TextView UpvoteCount = (TextView) rowView.findViewById(R.id.tvAUpvotes);
            TextView DownVoteCount = (TextView) rowView.findViewById(R.id.tvADownvotes);
            StringBuilder builder = CommonHelpers.createStringBuilder("Yooo").append(row.getString("Upvoted")).append("YYYYY");
            Log.d("Rovan", builder.append(String.valueOf(up)).toString());
            // Only the exact string "False" takes the add-vote path. Any other value is treated as
            // an existing upvote and removed.
            if (row.getString("Upvoted").equals("False")) {
                Log.d("Rovan", "False");
                // Switching from a downvote moves one vote across. With UpvoteCount "3" and
                // DownvoteCount "5", the row becomes "4"/"4", the icons swap, and the thread sends
                // touchup with count "4", "yes" and touchdown with count "4", "no".
                if (row.getString("Downvoted").equals("True")) {
                    CAQuestionInfo.this.answerData.getJSONObject(position).put("UpvoteCount", String.valueOf(up + 1));
                    CAQuestionInfo.this.answerData.getJSONObject(position).put("Upvoted", "True");
                    UpvoteCount.setText(String.valueOf(CAQuestionInfo.this.answerData.getJSONObject(position).get("UpvoteCount")));
                    Log.d("Rovan", "YYYYYYYooo" + row.getString("Upvoted") + "YYYYY" + row.getString("UpvoteCount"));
                    up_button.setImageResource(R.drawable.upvc);
                    CAQuestionInfo.this.answerData.getJSONObject(position).put("DownvoteCount", String.valueOf(down - 1));
                    CAQuestionInfo.this.answerData.getJSONObject(position).put("Downvoted", "False");
                    DownVoteCount.setText(String.valueOf(CAQuestionInfo.this.answerData.getJSONObject(position).get("DownvoteCount")));
                    down_button.setImageResource(R.drawable.downv);
                    // Runs on a new thread because the UI thread may not do network work.
                    // Exceptions are only printed, and the local change is kept either way.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                CAQuestionInfo.sendTouchup(CAQuestionInfo.this, String.valueOf(x), String.valueOf(row.getString("UpvoteCount")), "yes");
                                CAQuestionInfo.sendTouchdown(CAQuestionInfo.this, String.valueOf(x), String.valueOf(row.getString("DownvoteCount")), "no");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // A plain upvote: UpvoteCount "3" becomes "4". The downvote view is rewritten
                    // with its unchanged value.
                    CAQuestionInfo.this.answerData.getJSONObject(position).put("UpvoteCount", String.valueOf(up + 1));
                    CAQuestionInfo.this.answerData.getJSONObject(position).put("Upvoted", "True");
                    UpvoteCount.setText(String.valueOf(CAQuestionInfo.this.answerData.getJSONObject(position).get("UpvoteCount")));
                    Log.d("Rovan", "YYYYYYYooo" + row.getString("Upvoted") + "YYYYY" + row.getString("UpvoteCount"));
                    up_button.setImageResource(R.drawable.upvc);
                    DownVoteCount.setText(String.valueOf(CAQuestionInfo.this.answerData.getJSONObject(position).get("DownvoteCount")));
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                CAQuestionInfo.sendTouchup(CAQuestionInfo.this, String.valueOf(x), String.valueOf(row.getString("UpvoteCount")), "yes");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else {
                // Removes the user's upvote. UpvoteCount "4" becomes "3", and there is no lower
                // bound, so "0" becomes "-1". Touchup is then sent with "no".
                Log.d("Rovan", "True");
                up = Integer.parseInt(row.getString("UpvoteCount"));
                CAQuestionInfo.this.answerData.getJSONObject(position).put("UpvoteCount", String.valueOf(up - 1));
                CAQuestionInfo.this.answerData.getJSONObject(position).put("Upvoted", "False");
                UpvoteCount.setText(String.valueOf(CAQuestionInfo.this.answerData.getJSONObject(position).get("UpvoteCount")));
                DownVoteCount.setText(String.valueOf(CAQuestionInfo.this.answerData.getJSONObject(position).get("DownvoteCount")));
                Log.d("Rovan", "YYYYYYYooo" + row.getString("Upvoted") + "YYYYY" + row.getString("UpvoteCount"));
                up_button.setImageResource(R.drawable.upv);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            CAQuestionInfo.sendTouchup(CAQuestionInfo.this, String.valueOf(x), String.valueOf(row.getString("UpvoteCount")), "no");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        /**
         * This is the entry point for the up-arrow listener in getView. It only delegates to the
         * instance method upvoteAnswer.
         */
        public static void handleUpvoteClick(QuestionListAdapter adapter, int position, final View rowview) throws JSONException {
            adapter.upvoteAnswer(position, rowview);
        }

        /**
         * Mirror of upvoteAnswer for the down arrow, with the same in-place writes to answerData.
         * Each case hands the post id and the updated row to a different runnable. UpvoteCount,
         * DownvoteCount and PostId must parse as integers.
         */
        public static void handleDownvoteClick(QuestionListAdapter adapter, int position, final View rowView) throws JSONException {
            final JSONObject row = adapter.getItem(position);
            int up = Integer.parseInt(row.getString("UpvoteCount"));
            int down = Integer.parseInt(row.getString("DownvoteCount"));
            final int x = Integer.parseInt(row.getString("PostId"));
            TextView DownVoteCount = (TextView) rowView.findViewById(R.id.tvADownvotes);
            ImageView down_button = (ImageView) rowView.findViewById(R.id.bADownvote);
            TextView UpvoteCount = (TextView) rowView.findViewById(R.id.tvAUpvotes);
            ImageView up_button = (ImageView) rowView.findViewById(R.id.bAUpvote);
            if (row.getString("Downvoted").equals("False")) {
                if (row.getString("Upvoted").equals("True")) {
                    // Switching from an upvote. With UpvoteCount "2" and DownvoteCount "0", both
                    // become "1"; the down icon turns selected and the up icon unselected.
                    adapter.outerActivity().answerData.getJSONObject(position).put("DownvoteCount", String.valueOf(down + 1));
                    adapter.outerActivity().answerData.getJSONObject(position).put("Downvoted", "True");
                    DownVoteCount.setText(String.valueOf(adapter.outerActivity().answerData.getJSONObject(position).get("DownvoteCount")));
                    down_button.setImageResource(R.drawable.downvc);
                    adapter.outerActivity().answerData.getJSONObject(position).put("UpvoteCount", String.valueOf(up - 1));
                    adapter.outerActivity().answerData.getJSONObject(position).put("Upvoted", "False");
                    UpvoteCount.setText(String.valueOf(adapter.outerActivity().answerData.getJSONObject(position).get("UpvoteCount")));
                    up_button.setImageResource(R.drawable.upv);
                    // row is the same object just written, so the runnable sees the new counts and
                    // flags.
                    new Thread(new QuestionVoteRunnable(adapter, x, row)).start();
                } else {
                    // A plain downvote: DownvoteCount "0" becomes "1". The upvote view is
                    // rewritten with its unchanged value.
                    adapter.outerActivity().answerData.getJSONObject(position).put("DownvoteCount", String.valueOf(down + 1));
                    adapter.outerActivity().answerData.getJSONObject(position).put("Downvoted", "True");
                    DownVoteCount.setText(String.valueOf(adapter.outerActivity().answerData.getJSONObject(position).get("DownvoteCount")));
                    down_button.setImageResource(R.drawable.downvc);
                    UpvoteCount.setText(String.valueOf(adapter.outerActivity().answerData.getJSONObject(position).get("UpvoteCount")));
                    new Thread(new AnswerDownvoteTask(adapter, x, row)).start();
                }
            } else {
                // Removes the user's downvote with no lower bound: "0" becomes "-1".
                adapter.outerActivity().answerData.getJSONObject(position).put("DownvoteCount", String.valueOf(down - 1));
                adapter.outerActivity().answerData.getJSONObject(position).put("Downvoted", "False");
                DownVoteCount.setText(String.valueOf(adapter.outerActivity().answerData.getJSONObject(position).get("DownvoteCount")));
                UpvoteCount.setText(String.valueOf(adapter.outerActivity().answerData.getJSONObject(position).get("UpvoteCount")));
                down_button.setImageResource(R.drawable.downv);
                new Thread(new DownvoteCountUpdater(adapter, x, row)).start();
            }
        }

        // Gives the static click handlers access to the enclosing activity.
        private CAQuestionInfo outerActivity() {
            return CAQuestionInfo.this;
        }
    }

    /**
     * A static entry point for callers that hold the activity.
     */
    public static void refreshQuestion(CAQuestionInfo info) {
        info.showQuestion();
    }

    /**
     * Touches views, so it must run on the UI thread. Each call removes another entry from
     * answerData and replaces the adapter.
     */
    public final void showQuestion() {
        try {
            // The header reads Body, counts and flags from entry 0. optJSONObject(1) is only
            // printed and does not throw when that entry is missing.
            JSONObject json = this.questionData.getJSONObject(0);
            System.out.println("jorell json: " + this.questionData.optJSONObject(1));
            this.questionBody.setText(json.getString("Body"));
            this.downvoteCountView.setText(json.getString("DownvoteCount"));
            this.upvoteCountView.setText(json.getString("UpvoteCount"));
            // Only "True" switches the arrow to vote_grey. Otherwise the icon from the layout is
            // left as it is.
            if (json.getString("Upvoted").equals("True")) {
                this.upvoteButton.setImageResource(R.drawable.vote_grey);
            }

            if (json.getString("Downvoted").equals("True")) {
                this.downvoteButton.setImageResource(R.drawable.vote_grey);
            }

            if (json.has("LastEditDate")) {
                this.questionTime.setText(json.getString("LastEditDate"));
            } else {
                questionTime.setText("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dropping the first entry means adapter position 0 shows the entry that was at index 1.
        // This step runs even when filling the header threw. JSONArray.remove needs API 19.
        // answerData is questionData (QuestionLoader), so the removed question is kept as
        // questionData's only entry, where toggleQuestionDownvote reads it.
        this.questionData = new JSONArray().put(this.answerData.remove(0));
        // A fresh adapter is attached, so the list starts at the first answer after each call.
        QuestionListAdapter qla = new QuestionListAdapter();
        this.answerList.setAdapter(qla);
    }

    /**
     * Toggles the downvote on the question, which is held in questionData entry 0 after
     * showQuestion. The row is changed in place and the header views are repainted. With
     * UpvoteCount "2", DownvoteCount "0" and Upvoted "True", both counts become "1" and
     * VoteCountUpdater gets the post id and the updated row.
     */
    public static void toggleQuestionDownvote(CAQuestionInfo info) throws JSONException {
        JSONObject row = info.questionData.getJSONObject(0);
        int up = Integer.parseInt(row.getString("UpvoteCount"));
        int down = Integer.parseInt(row.getString("DownvoteCount"));
        final int x = Integer.parseInt(row.getString("PostId"));
        // Only the exact string "False" adds a downvote. Any other value is treated as an existing
        // downvote and undone.
        if (row.getString("Downvoted").equals("False")) {
            if (row.getString("Upvoted").equals("True")) {
                row.put("DownvoteCount", String.valueOf(down + 1));
                row.put("Downvoted", "True");
                info.downvoteCountView.setText(String.valueOf(row.get("DownvoteCount")));
                info.downvoteButton.setImageResource(R.drawable.downvc);
                row.put("UpvoteCount", String.valueOf(up - 1));
                row.put("Upvoted", "False");
                info.upvoteCountView.setText(String.valueOf(row.get("UpvoteCount")));
                info.upvoteButton.setImageResource(R.drawable.upv);
                new Thread(new VoteCountUpdater(info, x, row)).start();
            } else {
                // A plain downvote: DownvoteCount goes up by one and the upvote view is rewritten
                // unchanged.
                row.put("DownvoteCount", String.valueOf(down + 1));
                row.put("Downvoted", "True");
                info.downvoteCountView.setText(String.valueOf(row.get("DownvoteCount")));
                info.downvoteButton.setImageResource(R.drawable.downvc);
                info.upvoteCountView.setText(String.valueOf(row.get("UpvoteCount")));
                new Thread(new DownvoteUpdateTask(info, x, row)).start();
            }
        } else {
            // Undoing the downvote has no lower bound: "0" becomes "-1".
            row.put("DownvoteCount", String.valueOf(down - 1));
            row.put("Downvoted", "False");
            info.downvoteCountView.setText(String.valueOf(row.get("DownvoteCount")));
            info.upvoteCountView.setText(String.valueOf(row.get("UpvoteCount")));
            info.downvoteButton.setImageResource(R.drawable.downv);
            new Thread(new QuestionUndoDownvoteTask(info, x, row)).start();
        }
    }

    /**
     * Reports this screen to analytics once the window is attached.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    /**
     * The slide-out animation is set right after super finishes the activity, as
     * overridePendingTransition requires.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * All view fields are assigned before QuestionLoader starts, and the loader receives this
     * activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_info);
        this.answerList = (ListView) findViewById(R.id.LVQuestions);
        this.headerLayout = (RelativeLayout) findViewById(R.id.header);
        this.questionTime = (TextView) findViewById(R.id.qtime);
        this.questionBody = (TextView) findViewById(R.id.tvQuestion);
        this.upvoteButton = (ImageView) findViewById(R.id.bQUpvote);
        this.downvoteButton = (ImageView) findViewById(R.id.bQDownvote);
        this.downvoteCountView = (TextView) findViewById(R.id.tvQDownvotes);
        this.upvoteCountView = (TextView) findViewById(R.id.tvQUpvotes);
        Bundle extras = getIntent().getExtras();
        // Without an "ID" extra, questionId stays null and the loader still starts.
        if (extras != null && extras.containsKey("ID")) {
            this.questionId = extras.getString("ID");
            CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("QID"), this.questionId, "Kesto");
        }
        new Thread(new QuestionLoader(this)).start();
        this.headerLayout.setOnClickListener(new BackButtonClickListener(this));
        // The question's vote arrows get their listeners here, each built with this activity. The
        // answer arrows are wired separately in getView.
        this.downvoteButton.setOnClickListener(new QuestionInfoClickListener(this));
        this.upvoteButton.setOnClickListener(new QuestionUpvoteButtonClickListener(this));
    }

}
