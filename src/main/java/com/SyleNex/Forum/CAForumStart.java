/*
 * Activity that lists forum questions with a sort spinner and a search box. Picking a sort option
 * or submitting a search makes a blocking server call on a new thread, parses the JSON array into
 * string maps, and posts the new list to the UI thread, where QuestionListAdapter rereads
 * questions. loadGeneration is shared by both paths: each request takes a number when it starts,
 * and only the result holding the latest number is applied. Tapping a row opens CAQuestionInfo
 * with the post id. onCreate also starts a ForumAnswersLoader for this activity on its own thread.
 */
package com.SyleNex.Forum;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

import unnamed.ForumAnswersLoader;
import unnamed.CommonHelpers;

public class CAForumStart extends CAActivity {
    /**
     * Replaced as a whole on the UI thread after each load or search; the adapter reads it on
     * every call.
     */
    public ArrayList<HashMap<String, String>> questions;
    /**
     * Each load or search increments this counter when it starts, e.g. a sort load gets 1 and a
     * search started later gets 2; if the sort load finishes last, 1 != 2 and its result is
     * dropped.
     */
    private final AtomicInteger loadGeneration = new AtomicInteger();
    public EditText searchText;
    public ListView questionList;
    public Spinner sortSpinner;
    /**
     * Sent to the server as "orderby"; written by the spinner listener on the UI thread and read
     * by loadMainQuestions on a worker thread.
     */
    public String sortOrder = "Recent";
    public View spinnerContainer;
    public LinearLayout indicator;
    public String[] sortOptions;
    public Typeface condensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    /**
     * Bold condensed face used for all four text fields of each row.
     */
    public Typeface boldCondensedTypeface;

    public CAForumStart() {
        Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
        boldCondensedTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features have to be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_forum_start);
        searchText = (EditText) findViewById(R.id.eTextSearch);
        questionList = (ListView) findViewById(R.id.lViewQuestions);
        sortSpinner = (Spinner) findViewById(R.id.spinner);
        indicator = (LinearLayout) findViewById(R.id.indicatorView);

        // Spinner position 0 maps to "Recent" and 1 to "Votes"; any other position gets the
        // unanswered sort string.
        sortOptions = getResources().getStringArray(R.array.forum_option);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_forum, sortOptions);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        sortSpinner.setAdapter(spinnerArrayAdapter);
        sortSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sortOrder = "Recent";
                } else if (position == 1) {
                    sortOrder = "Votes";
                } else {
                    sortOrder = "Unanswered(My AnswerDescription)";
                }
                // The network call runs off the UI thread; the indicator is shown first and hidden
                // on both success and failure.
                new Thread(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                indicator.setVisibility(View.VISIBLE);
                            }
                        });
                        try {
                            loadMainQuestions();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    indicator.setVisibility(View.INVISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            // On failure the current list stays as it is; the stack trace is
                            // printed only in debug mode.
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    indicator.setVisibility(View.INVISIBLE);
                                }
                            });

                        }
                    }


                }

                ).start();
            }

        });
        // Set before the adapter is attached, since getCount reads this list right away.
        questions = new ArrayList<HashMap<String, String>>();

        // Runs on a thread of its own and is given this activity.
        new Thread(new ForumAnswersLoader(this)).start();

        QuestionListAdapter adapter = new QuestionListAdapter();
        questionList.setAdapter(adapter);
        questionList.setOnItemClickListener(adapter);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Triggers on the Done action or on an Enter key press, the key event being null
                // for some editor actions.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        ((event != null)
                                && (event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Blank or whitespace-only text starts no search.
                    if (searchText.getText().toString().trim().length() > 0) {
                        Log.d("djshdsahdh", "dksdsj");
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    searchQuestions();
                                } catch (Exception e) {
                                    if (CAUtility.isDebugModeOn) {
                                        CAUtility.printStackTrace(e);
                                    }
                                }


                            }
                        }

                        ).start();
                        // This refresh runs before the search returns, so it only redraws the
                        // current list; the search result triggers its own refresh later.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((QuestionListAdapter) questionList.getAdapter()).notifyDataSetChanged();


                            }
                        });

                    }
                    // Returning false leaves the action unconsumed in both cases, so the editor's
                    // default handling still runs.
                    return false;
                }
                return false;
            }
        });

        spinnerContainer = (RelativeLayout) sortSpinner.getParent();
        CAUtility.setFontToAllTextView(this, spinnerContainer, condensedTypeface);
    }

    /**
     * Blocking; must run on a worker thread. A network or JSON error is thrown before questions is
     * touched, so the list shown stays the same.
     */
    public final void loadMainQuestions() throws Exception {
        final int generation = loadGeneration.incrementAndGet();
        final ArrayList<HashMap<String, String>> tempQuestions = new ArrayList<HashMap<String, String>>();
        String mainQuestionsString = fetchQuestions(sortOrder);
        // The response must be a JSON array whose objects have all five keys; one missing key
        // makes getString throw and aborts the whole load.
        JSONArray mainQuestionsJSON = new JSONArray(mainQuestionsString);

        for (int i = 0; i < mainQuestionsJSON.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Answer_count", mainQuestionsJSON.getJSONObject(i).getString("AnswerCount"));
            map.put("Score", mainQuestionsJSON.getJSONObject(i).getString("Score"));
            map.put("AnswerDescription", mainQuestionsJSON.getJSONObject(i).getString("AnswerDescription"));
            map.put("Body", mainQuestionsJSON.getJSONObject(i).getString("Body"));
            map.put("PostId", mainQuestionsJSON.getJSONObject(i).getString("PostId"));
            // The full JSON object is kept as text next to the extracted fields.
            map.put("json", mainQuestionsJSON.getJSONObject(i).toString());
            tempQuestions.add(map);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A newer load or search has started since this one began, so this result is
                // dropped.
                if (generation != loadGeneration.get()) {
                    return;
                }
                questions = tempQuestions;

                ((QuestionListAdapter) questionList.getAdapter()).notifyDataSetChanged();


            }
        });


    }

    /**
     * Reads the search box from a worker thread and uses the same parsing and generation check as
     * loadMainQuestions.
     */
    public final void searchQuestions() throws Exception {
        final int generation = loadGeneration.incrementAndGet();
        final ArrayList<HashMap<String, String>> tempQuestions = new ArrayList<HashMap<String, String>>();
        String text = searchText.getText().toString();
        ArrayList<CAServerParameter> parameters = new ArrayList<CAServerParameter>();
        parameters.add(new CAServerParameter("Type", "searchq"));
        parameters.add(new CAServerParameter("qtext", text));


        CommonHelpers.addTwoParameters("click", "true", parameters,
                "start", "0");

        // Synchronous call to the "click" action with the "searchq" type, the query text and the
        // two pairs passed to the helper.
        String response = CAServerInterface.callPHPActionSync(this, "click", parameters);


        JSONArray mainQuestionsJSON = new JSONArray(response);

        for (int i = 0; i < mainQuestionsJSON.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Answer_count", mainQuestionsJSON.getJSONObject(i).getString("AnswerCount"));
            map.put("Score", mainQuestionsJSON.getJSONObject(i).getString("Score"));
            map.put("AnswerDescription", mainQuestionsJSON.getJSONObject(i).getString("AnswerDescription"));
            map.put("Body", mainQuestionsJSON.getJSONObject(i).getString("Body"));
            map.put("PostId", mainQuestionsJSON.getJSONObject(i).getString("PostId"));
            map.put("json", mainQuestionsJSON.getJSONObject(i).toString());
            tempQuestions.add(map);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration.get()) {
                    return;
                }
                questions = tempQuestions;
                ((QuestionListAdapter) questionList.getAdapter()).notifyDataSetChanged();
                // After applying the result, the condensed font is also reapplied to the spinner
                // area.
                CAUtility.setFontToAllTextView(CAForumStart.this, spinnerContainer, condensedTypeface);

            }
        });


    }

    /**
     * Builds "main"="true" and "orderby"=sort, plus the two pairs given to the helper, then makes
     * a synchronous "displaymain" call and returns the raw response text.
     */
    public final String fetchQuestions(String sort) throws Exception {
        ArrayList<CAServerParameter> forumQuestionPostParameters = new ArrayList<CAServerParameter>();
        forumQuestionPostParameters.add(new CAServerParameter("main", "true"));
        forumQuestionPostParameters.add(new CAServerParameter("orderby", sort));
        CommonHelpers.addTwoParameters("start", "0", forumQuestionPostParameters, "type", "q");

        String mainQuestionsString = CAServerInterface.callPHPActionSync(this, "displaymain", forumQuestionPostParameters);

        return mainQuestionsString;
    }

    public class QuestionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // Logs the list size on each call, and the list is asked for it often.
            Log.d("Size", String.valueOf(questions.size()));
            return questions.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {

            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The id is the map's hash code, so rows with equal contents get equal ids.
            return questions.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The tablet font sizing runs only when a new view is inflated, not on recycled ones.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_question_selector_row, parent, false);
                if(CAUtility.isTablet(getApplicationContext())) {
                    CAUtility.setFontSizeToAllTextView(getApplicationContext(), convertView);
                }
            }
            TextView textview = (TextView) convertView.findViewById(R.id.text5);
            textview.setText(getItem(position).get("Answer_count"));

            textview.setTypeface(boldCondensedTypeface);


            TextView textview2 = (TextView) convertView.findViewById(com.razorpay.R.id.text);
            textview2.setText(getItem(position).get("Score"));
            textview2.setTypeface(boldCondensedTypeface);

            TextView textview3 = (TextView) convertView.findViewById(R.id.text6);

            // A JSON null comes back from getString as the text "null", so a question with no
            // answer shows the forum_not_answered string.
            if (getItem(position).get("AnswerDescription").equalsIgnoreCase("null")) {

                textview3.setText(getResources().getString(R.string.forum_not_answered));
                textview3.setTypeface(boldCondensedTypeface);
            } else {

                textview3.setText(getItem(position).get("AnswerDescription"));
                textview3.setTypeface(boldCondensedTypeface);

            }

            TextView textview4 = (TextView) convertView.findViewById(R.id.text4);
            textview4.setText(getItem(position).get("Body"));
            textview4.setTypeface(boldCondensedTypeface);

            // When a special-language typeface exists it overrides the bold condensed face set
            // above.
            Typeface tf = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if(tf != null) {
                CAUtility.setFontToAllTextView(CAForumStart.this, convertView, tf);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View selectView, int position, long id) {
            selectView.setSelected(true);
            Bundle bundle = new Bundle();
            // The post id is passed to CAQuestionInfo under the "ID" key.
            bundle.putString("ID", questions.get(position).get("PostId"));
            Intent intent = new Intent(CAForumStart.this,
                    CAQuestionInfo.class);
            // CLEAR_TOP means that if CAQuestionInfo is already in the task, the activities above
            // it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);

            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
