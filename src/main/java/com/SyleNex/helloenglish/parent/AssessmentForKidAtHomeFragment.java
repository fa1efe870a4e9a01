/*
 * Builds a parent-facing assessment screen for a set of kids: a list of pending assessments for
 * each kid, then score summaries and a per-topic past-progress table. onCreateView reads the kid
 * list from the fragment arguments and the level and cohort JSON from the hosting
 * AssessmentForKidsAtHomeFragmentActivity, then calls loadKidList. loadKidList groups each kid's
 * classes by cohort, sorts them by expiry and adds rows for unfinished levels. It then hands its
 * per-kid task map to showProgress, which joins it with answer counts from GameAnswerResponseDB
 * and feedback kept in Preferences, and calls showPastProgress once per kid. Every view is built
 * in code and sized from the screen width captured in onCreateView, so that method must run before
 * the others.
 */
package com.SyleNex.helloenglish.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KidAssessmentProgressRunnable;
import unnamed.CommonHelpers;

/**
 * Fragment that must be hosted by AssessmentForKidsAtHomeFragmentActivity, since onCreateView and
 * the click handlers cast the activity to that type; all state below is filled in onCreateView and
 * read by the layout-building methods.
 */
public class AssessmentForKidAtHomeFragment extends CAFragment {
    public View rootView;
    public Activity activity;
    public DailyTask dailyTask;
    public ListView mListview;
    public LinearLayout kidsFlowLayout, progressLayout, pastProgressLayout;
    /**
     * Pixels per dp; multiplied back onto screenWidth to get the pixel widths of the table columns
     * and to scale padding.
     */
    public float density = 0.0f;
    /**
     * Screen width in dp (pixels divided by density), so screenWidth * density below gives back
     * the width in pixels.
     */
    public float screenWidth = 0.0f;
    /**
     * Page index and level label taken from the arguments; here they are only logged when the page
     * becomes visible.
     */
    public int index = 0;
    public String level;

    /**
     * Completed tasks from DailyTask, reloaded in setVisibility; the layout-building methods here
     * do not read it.
     */
    public JSONArray mCompletedTaskArray = new JSONArray();
    /**
     * Maps a level number, as a string, to an object whose "json" array lists that level's games;
     * used to total the questions of a level.
     */
    public JSONObject levelJsonData = new JSONObject();
    /**
     * Kids to show, each an object with "kidId", an optional "name" and a "cohorts" array of
     * cohort names; parsed from the "kidData" argument.
     */
    public JSONArray kidsListData = new JSONArray();
    /**
     * Maps a cohort name to an array of class entries carrying "classId", "level", "Topic",
     * "Start_Date" and "Expiry_Date".
     */
    public JSONObject levelListData = new JSONObject();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_assesment_for_kids_at_home, container, false);
        activity = getActivity();
        // DailyTask is kept in a field so setVisibility can reload the completed-task list later.
        dailyTask = new DailyTask(activity, Defaults.getInstance(activity));
        mCompletedTaskArray = dailyTask.getCompletedTasks();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(display);
        // density comes from the resources, widthPixels from the default display; e.g. 1080 px at
        // density 2.625 gives a screenWidth of about 411 dp.
        density = this.getResources().getDisplayMetrics().density;
        int screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels / density;

        // Each argument is optional; a missing or unparsable "kidData" leaves kidsListData empty,
        // so neither pass in loadKidList adds anything for a kid.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("index")) {
                index = bundle.getInt("index");
            }
            if (bundle.containsKey("level")) {
                level = bundle.getString("level");
            }
            if (bundle.containsKey("kidData")) {
                try {
                    kidsListData = new JSONArray(bundle.getString("kidData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cast throws ClassCastException under any other host, and both objects must already
        // be loaded by the activity when this view is created.
        levelJsonData = ((AssessmentForKidsAtHomeFragmentActivity) activity).levelData;
        levelListData = ((AssessmentForKidsAtHomeFragmentActivity) activity).levelsJson;
        kidsFlowLayout = rootView.findViewById(R.id.kidsFlowLayout);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        pastProgressLayout = rootView.findViewById(R.id.pastprogressLayout);
        mListview = rootView.findViewById(R.id.mListview);
        // Must run after the views and data above are set, because it reads all of them.
        loadKidList();
        return rootView;
    }

    /**
     * Rebuilds the pending-assessment list in kidsFlowLayout, then passes the per-kid task map to
     * showProgress. Pass one flattens each kid's cohorts into task objects keyed by kidId. Pass
     * two walks that map and adds a heading, a column header and one row for each level whose
     * questions are not all answered.
     */
    public void loadKidList() {
        // Clearing first lets the method run again without duplicating rows.
        kidsFlowLayout.removeAllViews();
        // Maps a kidId to that kid's task objects, sorted by Expiry_Date_Long; a kidId that
        // appears twice keeps only the later kid's tasks.
        JSONObject tasks = new JSONObject();
        try {
            System.out.println("devtrace loadKidList kidsListData:" + kidsListData.toString());
            System.out.println("devtrace loadKidList levelListData:" + levelListData.toString());
            // Collect each kid's tasks from its cohorts, sorted by expiry date
            for (int i = 0; i < kidsListData.length(); i++) {
                JSONArray cohorts = kidsListData.getJSONObject(i).getJSONArray("cohorts");
                System.out.println("devtrace loadKidList kidsListData cohorts:" + cohorts.toString());

                JSONArray temp = new JSONArray();
                for (int j = 0; j < cohorts.length(); j++) {
                    // Cohort names with no entry in levelListData are skipped, so a kid with no
                    // known cohort ends up with an empty task array.
                    if (levelListData.has(cohorts.getString(j))) {
                        JSONArray arr = levelListData.getJSONArray(cohorts.getString(j));
                        for (int k = 0; k < arr.length(); k++) {
                            System.out.println("devtrace loadKidList level:" + arr.getJSONObject(k));
                            JSONObject obj = new JSONObject();
                            // Each task copies the kid's id and name so later passes can work from
                            // the task alone; a missing name becomes "NA".
                            obj.put("kidId", kidsListData.getJSONObject(i).getString("kidId"));
                            obj.put("name", kidsListData.getJSONObject(i).optString("name", "NA"));
                            obj.put("cohort", cohorts.getString(j));
                            obj.put("classId", arr.getJSONObject(k).getString("classId"));
                            // A level of "na" marks a class entry without an assessment. It gets
                            // level 0, which skips its pending row and makes showProgress treat it
                            // as a non-assessment, and the current time as its sort key.
                            if (arr.getJSONObject(k).getString("level").equalsIgnoreCase("na")) {
                                obj.put("level", 0);
                                obj.put("isVisible", false);
                                Date date = new Date();
                                obj.put("Expiry_Date_Long", date.getTime());
                            } else {
                                // A non-numeric level other than "na" makes Integer.parseInt throw
                                // NumberFormatException, which the JSONException handler of this
                                // method does not catch.
                                obj.put("level", Integer.parseInt(arr.getJSONObject(k).getString("level")));
                                obj.put("Start_Date", arr.getJSONObject(k).getString("Start_Date"));
                                obj.put("Expiry_Date", arr.getJSONObject(k).getString("Expiry_Date"));

                                // Expiry dates are read as GMT after dashes are turned into
                                // slashes, so dates written either with dashes or with slashes are
                                // accepted.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
                                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Calendar c = Calendar.getInstance();
                                // df1 formats the current time and parses it back, dropping the
                                // milliseconds before the comparison with the expiry.
                                SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                                df1.setTimeZone(TimeZone.getTimeZone("GMT"));
                                try {
                                    Date date = df.parse(arr.getJSONObject(k).getString("Expiry_Date").replaceAll("-", "/"));
                                    obj.put("Expiry_Date_Long", date.getTime());
                                    System.out.println("devtrace date:" + date.getTime() + "/" + new Date().getTime() + "/" + df1.parse(df1.format(c.getTime())).getTime());
                                    // A task whose expiry is strictly earlier than now gets
                                    // isVisible false; an unparsable date leaves both
                                    // Expiry_Date_Long and isVisible unset.
                                    if (df1.parse(df1.format(c.getTime())).after(date)) {
                                        System.out.println("devtrace expired task:" + date);
                                        obj.put("isVisible", false);
                                    } else {
                                        obj.put("isVisible", true);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Topic is required; getString throws when it is missing, which ends
                            // both passes at the catch below.
                            obj.put("Topic", arr.getJSONObject(k).getString("Topic"));
                            temp.put(obj);
                        }
                    }
                }
                // Orders tasks ascending by Expiry_Date_Long, so the task due first comes first;
                // an entry missing the key makes getLong throw, which is caught and counted as a
                // tie.
                Comparator<JSONObject> comparator = new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject jsonObject, JSONObject jsonObject1) {
                        int val = 0;
                        try {
                            double val1 = Double.valueOf(jsonObject.getLong("Expiry_Date_Long"));
                            double val2 = Double.valueOf(jsonObject1.getLong("Expiry_Date_Long"));

                            if (val1 > val2)
                                val = 1;
                            else if (val1 < val2)
                                val = -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return val;
                    }
                };
                JSONArray sortedJsonArray = CAUtility.sort(temp, comparator);
                // The sorted array is stored under the kid's id, which pass two and showProgress
                // both use as the key.
                tasks.put(kidsListData.getJSONObject(i).getString("kidId"), sortedJsonArray);
            }
            System.out.println("devtrace tasks:" + tasks.toString());
            // Pass two: builds the views for each kid in the task map, in the map's key order.
            Iterator<String> itr = tasks.keys();

            while (itr.hasNext()) {
                String taskKidId = itr.next();
                JSONArray arr = tasks.getJSONArray(taskKidId);

                HorizontalScrollView scrollView = new HorizontalScrollView(activity);

                LinearLayout mainLayout = new LinearLayout(activity);

                LinearLayout subView = new LinearLayout(activity);

                // Counts the rows added for this kid; zero adds the "No assessment available"
                // line.
                int pendingCount = 0;
                for (int j = 0; j < arr.length(); j++) {
                    String name = arr.getJSONObject(j).getString("name");
                    // The heading and the TOPIC / DUE BY header are added only before the first
                    // task, so a kid with no tasks gets just the empty-state line.
                    if (j == 0) {
                        TextView textView = new TextView(activity);
                        textView.setText("Pending assessment(s) for " + name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                        kidsFlowLayout.addView(textView);

                        LinearLayout innerLayout = new LinearLayout(activity);
                        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
                        innerLayout.setWeightSum(1.0f);

                        textView = new TextView(activity);
                        textView.setText("TOPIC");
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                        innerLayout.addView(textView);
                        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                        // Columns take 40%, 30% and 30% of the screen width in pixels; e.g. a 1080
                        // px wide screen gives 432, 324 and 324.
                        layoutParams.width = (int) (screenWidth * density * 0.4);

                        textView = new TextView(activity);
                        textView.setText("DUE BY");
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                        innerLayout.addView(textView);
                        layoutParams = textView.getLayoutParams();
                        layoutParams.width = (int) (screenWidth * density * 0.3);

                        // The blank header cell keeps the third column lined up with the action
                        // links below.
                        textView = new TextView(activity);
                        textView.setText("");
                        textView.setWidth(0);
                        innerLayout.addView(textView);
                        layoutParams = textView.getLayoutParams();
                        layoutParams.width = (int) (screenWidth * density * 0.3);

                        kidsFlowLayout.addView(innerLayout);
                        // The header row spans the full screen width in pixels, with 16 dp of
                        // padding above and below.
                        innerLayout.getLayoutParams().width = (int) (screenWidth * density);
                        innerLayout.setPadding(0, (int) (density * 16), 0, (int) (density * 16));
                    }
                    String kidId = arr.getJSONObject(j).getString("kidId");
                    final int level = arr.getJSONObject(j).getInt("level");
                    System.out.println("devtrace kidId:i=" + j + "/" + kidId + "/level=" + level);
                    // Level 0 tasks, the "na" entries, never get a pending row.
                    if (level != 0) {
                        // getJSONObject throws when levelJsonData lacks this level, which ends
                        // pass two for all remaining kids; the task map is already complete by
                        // then.
                        JSONArray arrJson = levelJsonData.getJSONObject(String.valueOf(level)).getJSONArray("json");
                        int totalQuestions = 0;
                        int completedQuestions = 0;
                        // The total is the sum over the level's games; an exception partway
                        // through keeps the partial sum.
                        try {
                            for (int i = 0; i < arrJson.length(); i++) {

                                JSONObject jsobObject = arrJson.getJSONObject(i);
                                int count = ((AssessmentForKidsAtHomeFragmentActivity) activity).getQuestionCountByGame(jsobObject);
                                totalQuestions = totalQuestions + count;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Number of questions this kid has answered at this level, read from the
                        // local answer table.
                        completedQuestions = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);
                        System.out.println("devtrace completedQuestions: i=" + j + "/" + "/Kidname=" + name + "/" + completedQuestions + "/" + totalQuestions);

                        // Only unfinished levels are listed: 4 of 10 answered shows "START
                        // ASSESSMENT (4/10)", 0 of 10 shows "START ASSESSMENT", and 10 of 10, or a
                        // level whose total is 0, adds no row.
                        if (completedQuestions < totalQuestions) {
                            LinearLayout innerLayout = new LinearLayout(activity);
                            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
                            innerLayout.setWeightSum(1.0f);

                            TextView textView = new TextView(activity);
                            textView.setText(arr.getJSONObject(j).getString("Topic"));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                            innerLayout.addView(textView);
                            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                            layoutParams.width = (int) (screenWidth * density * 0.4);

                            textView = new TextView(activity);
                            // Shows the part of Expiry_Date before the first space, the date
                            // without the time; optString gives an empty string when the key is
                            // absent.
                            textView.setText(arr.getJSONObject(j).optString("Expiry_Date").split(" ")[0]);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                            innerLayout.addView(textView);
                            layoutParams = textView.getLayoutParams();
                            layoutParams.width = (int) (screenWidth * density * 0.3);

                            textView = new TextView(activity);
                            if(completedQuestions == 0) {
                                textView.setText("START ASSESSMENT");
                            } else {
                                textView.setText("START ASSESSMENT (" + completedQuestions + "/" + totalQuestions + ")");
                            }
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_green));
                            textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                            textView.setWidth(0);
                            innerLayout.addView(textView);
                            layoutParams = textView.getLayoutParams();
                            layoutParams.width = (int) (screenWidth * density * 0.3);
                            // kidId, level and name are captured per row, so each link starts the
                            // assessment for its own kid and level through the host activity.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((AssessmentForKidsAtHomeFragmentActivity) activity).startKidAssessment(kidId, level, name);
                                }
                            });
                            boolean isVisible = arr.getJSONObject(j).optBoolean("isVisible");
                            pendingCount++;
                            kidsFlowLayout.addView(innerLayout);
                            innerLayout.getLayoutParams().width = (int) (screenWidth * density);
                            // Task rows have no top padding and 16 dp of padding below.
                            innerLayout.setPadding(0, (int) (density * 0), 0, (int) (density * 16));
                        }
                    }
                }
                // Also reached by a kid whose tasks are all finished or all at level 0.
                if (pendingCount == 0) {
                    TextView textView = new TextView(activity);
                    textView.setText("No assessment available");
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                    textView.setAlpha(0.54f);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setPadding((int) (16 * density), (int) (0 * density), 0, (int) (10 * density));
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                    kidsFlowLayout.addView(textView);
                }
            }
        } catch (JSONException e) {
            // A JSON error in either pass lands here; showProgress below still runs with whatever
            // tasks holds at that point.
            e.printStackTrace();
        }

        showProgress(tasks);
    }


    /**
     * Computes score summaries per kid and draws them. It first sums correct answers per kid for
     * every level listed in the stored cohort data. Then, for each kid in totalTasks, it turns
     * every task into a progress object holding the kid's count, the best count, the class total
     * and the number of kids at that level. Last, it adds one summary view per kid to
     * progressLayout and calls showPastProgress with that kid's objects.
     */
    public final void showProgress(JSONObject totalTasks) {
        JSONObject kidsFeedbackData = new JSONObject();
        try {
            // Stored feedback maps kidId to classId to text; an invalid stored value is caught and
            // leaves every object without feedback.
            kidsFeedbackData = new JSONObject(Preferences.get(activity, "ASSESMENT_KIDS_FEEDBACK_FIRESTORE_PARENT", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("devtrace kidsFeedbackData:" + kidsFeedbackData.toString());
        JSONObject levelWiseProgress = new JSONObject();
        try {
            // With nothing stored, the empty string fails to parse, the JSONException is caught
            // below and levelWiseProgress stays empty, so no summary or past progress is drawn.
            String cohortData = Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "");
            JSONObject cohortJsonObject = new JSONObject(cohortData);
            JSONObject levelObject = cohortJsonObject.getJSONObject("levels");
            Iterator<String> cohortName = levelObject.keys();
            // level -> (kidId -> number of correct answers)
            JSONObject levels = new JSONObject();
            List allLevels = new ArrayList();
            while (cohortName.hasNext()) {
                String name = cohortName.next();
                JSONArray cohort = levelObject.getJSONArray(name);
                for (int i = 0; i < cohort.length(); i++) {
                    String levelNumber = cohort.getJSONObject(i).getString("level");
                    allLevels.add(levelNumber);
                    // isCorrect is summed per kidId, giving each level a map of kidId to correct
                    // answers; e.g. rows for kid A worth 1, 1 and 0 give A: 2.
                    List<GameAnswerResponseDB> data = GameAnswerResponseDB.getAllByLevel(levelNumber);
                    JSONObject obj = new JSONObject();
                    System.out.println("devtrace list:" + data.size());
                    for (GameAnswerResponseDB dbObject : data) {
                        System.out.println("devtrace dbObject:" + dbObject.kidLevel + "/" + dbObject.isCorrect + "/" + dbObject.kidId);
                        if (obj.has(dbObject.kidId)) {
                            obj.put(dbObject.kidId, obj.getInt(dbObject.kidId) + dbObject.isCorrect);
                        } else {
                            obj.put(dbObject.kidId, dbObject.isCorrect);
                        }
                    }
                    // The per-kid map is stored even when empty, so levels.has is true later for
                    // every level named in the cohort data; a level named in several cohorts keeps
                    // the last map built.
                    levels.put(cohort.getJSONObject(i).getString("level"), obj);
                }
            }
            System.out.println("devtrace levels:" + levels.toString());
            // totalTasks is keyed by kidId, so levelNumber here holds a kid's id, used as the key
            // into each level's per-kid counts and into the feedback map.
            Iterator<String> levelIterator = totalTasks.keys();
            while (levelIterator.hasNext()) {
                String levelNumber = levelIterator.next();
                JSONArray arr = totalTasks.getJSONArray(levelNumber);
                JSONArray valArr = new JSONArray();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = new JSONObject();
                    String level = arr.getJSONObject(i).get("level").toString();
                    // Level 0 entries become non-assessment objects in the else branch; the others
                    // are kept only when levels has an entry for that level.
                    if (!level.equalsIgnoreCase("0")) {
                        int levelnu = arr.getJSONObject(i).getInt("level");
                        // Tasks of levels without any recorded answers are skipped
                        if (levels.has("" + levelnu)) {
                            int maxObtainedValue = 0;
                            boolean isLevelTaken = false;
                            int obtainedValue = 0;
                            // isLevelTaken is true when this kid has any recorded answer row for
                            // the level, even if none of the answers was correct.
                            if (levels.getJSONObject("" + levelnu).has(levelNumber)) {
                                isLevelTaken = true;
                                obtainedValue = levels.getJSONObject("" + levelnu).getInt(levelNumber);
                            }
                            // Example: counts A 4, B 6 and C 2 give kid A myCount 4, maxValue 6,
                            // totalCount 12 and kidsCount 3. A level with no answer rows has an
                            // empty map, so all four are 0.
                            int kidsCount = 0;
                            Iterator<String> kidsIterator = levels.getJSONObject("" + levelnu).keys();
                            int individualLevelObtainedValue = 0;
                            while (kidsIterator.hasNext()) {
                                String kidId = kidsIterator.next();
                                kidsCount++;
                                individualLevelObtainedValue += levels.getJSONObject("" + levelnu).getInt(kidId);
                                if (maxObtainedValue < levels.getJSONObject("" + levelnu).getInt(kidId)) {
                                    maxObtainedValue = levels.getJSONObject("" + levelnu).getInt(kidId);
                                }
                            }

                            obj.put("level", levelnu);
                            obj.put("isLevelTaken", isLevelTaken);
                            obj.put("myCount", obtainedValue);
                            obj.put("maxValue", maxObtainedValue);
                            obj.put("totalCount", individualLevelObtainedValue);
                            obj.put("kidsCount", kidsCount);
                            obj.put("Topic", arr.getJSONObject(i).getString("Topic"));
                            obj.put("classId", arr.getJSONObject(i).getString("classId"));
                            obj.put("Start_Date", arr.getJSONObject(i).getString("Start_Date"));
                            obj.put("Expiry_Date", arr.getJSONObject(i).getString("Expiry_Date"));
                            // isAssessment separates scored levels from the "na" class entries in
                            // the averages below and in showPastProgress.
                            obj.put("isAssessment", true);
                            obj.put("name", arr.getJSONObject(i).getString("name"));
                            // Feedback is looked up by kidId and then by classId, so each class
                            // entry can carry its own remark.
                            if (kidsFeedbackData.has(levelNumber) && kidsFeedbackData.getJSONObject(levelNumber).has(arr.getJSONObject(i).getString("classId"))) {
                                obj.put("feedback", kidsFeedbackData.getJSONObject(levelNumber).getString(arr.getJSONObject(i).getString("classId")));
                            }
                            valArr.put(obj);
                        }
                    } else {
                        // Non-assessment objects store the classId under "level" and carry no
                        // Start_Date or score fields.
                        obj.put("level", arr.getJSONObject(i).getString("classId"));
                        obj.put("Topic", arr.getJSONObject(i).getString("Topic"));
                        obj.put("classId", arr.getJSONObject(i).getString("classId"));
                        obj.put("name", arr.getJSONObject(i).getString("name"));
                        obj.put("isAssessment", false);
                        if (kidsFeedbackData.has(levelNumber) && kidsFeedbackData.getJSONObject(levelNumber).has(arr.getJSONObject(i).getString("classId"))) {
                            obj.put("feedback", kidsFeedbackData.getJSONObject(levelNumber).getString(arr.getJSONObject(i).getString("classId")));
                        }
                        valArr.put(obj);
                    }
                }
                // Each kid's objects keep the expiry order of its tasks, minus levels missing from
                // the cohort data.
                levelWiseProgress.put(levelNumber, valArr);
            }
            System.out.println("devtrace levelWiseProgress:" + levelWiseProgress.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Only progressLayout is cleared here; showPastProgress adds to pastProgressLayout on
            // top of its current rows.
            progressLayout.removeAllViews();
            Iterator<String> kidIds = levelWiseProgress.keys();
            Iterator<String> kidIds1 = levelWiseProgress.keys();
            while (kidIds1.hasNext()) {
                String levelNumber = kidIds1.next();
            }
            while (kidIds.hasNext()) {
                String kidId = kidIds.next();
                System.out.println("devtrace levelWiseProgress kidId1:" + kidId + "/" + levelWiseProgress.getJSONArray(kidId).toString());

                final JSONArray arr = levelWiseProgress.getJSONArray(kidId);
                System.out.println("devtrace levelWiseProgress kidId1:" + kidId + "/" + arr.length());
                // newLength first counts the non-assessment objects and is then turned into the
                // number of assessment objects.
                int newLength = 0;
                for (int i = 0; i < arr.length(); i++) {
                    if (!arr.getJSONObject(i).getBoolean("isAssessment")) {
                        newLength++;
                    }
                }
                newLength = arr.length() - newLength;

                if (arr.length() > 0) {
                    try {
                        // The first object's name stands for the kid, since every object in arr
                        // comes from that kid's tasks.
                        String kidName = arr.getJSONObject(0).getString("name");
                        float myAverage = 0;
                        float classAverage = 0;
                        String feedback = "";
                        for (int i = 0; i < arr.length(); i++) {
                            // Each scored level adds myCount/maxValue to myAverage and
                            // totalCount/(maxValue*kidsCount) to classAverage; levels without
                            // answers add nothing. feedback ends up as the text of the last object
                            // that has one.
                            if (arr.getJSONObject(i).has("myCount") && arr.getJSONObject(i).getInt("kidsCount") > 0 && arr.getJSONObject(i).getInt("maxValue") > 0) {
                                myAverage = myAverage + (arr.getJSONObject(i).getInt("myCount") * 1.0f / arr.getJSONObject(i).getInt("maxValue"));
                                classAverage = classAverage + (arr.getJSONObject(i).getInt("totalCount") * 1.0f / (arr.getJSONObject(i).getInt("maxValue") * arr.getJSONObject(i).getInt("kidsCount")));
                            } else {
                                myAverage = myAverage + 0;
                                classAverage = classAverage + 0;
                            }
                            if (arr.getJSONObject(i).has("feedback")) {
                                feedback = arr.getJSONObject(i).getString("feedback");
                            }
                        }
                        // Both divisors start at the assessment count; a level where this kid has
                        // 0 correct answers leaves the kid's divisor, and a level with no kids
                        // leaves the class divisor.
                        int classCount = newLength;
                        for (int i = 0; i < arr.length(); i++) {
                            if (arr.getJSONObject(i).has("myCount") && arr.getJSONObject(i).getInt("myCount") == 0) {
                                newLength = newLength - 1;
                            }
                            if (arr.getJSONObject(i).has("kidsCount") && arr.getJSONObject(i).getInt("kidsCount") == 0) {
                                classCount = classCount - 1;
                            }
                        }
                        // Example: kid ratios 4/6 and 5/5 sum to 1.667 over 2 levels, giving 83%;
                        // class ratios 12/18 and 15/20 sum to 1.417 over 2, giving 70%. A divisor
                        // of 0 comes with a sum of 0, so the float division gives NaN and the int
                        // cast yields 0%.
                        newLength = (int) (myAverage * 100 / newLength);
                        int classScore = (int) (classAverage * 100 / classCount);

                        System.out.println("devtrace myaverage:" + myAverage + "/classaverage=" + classAverage + "/arr.length()=" + arr.length());

                        LinearLayout progressContainer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_parent_assessment_progress_report, progressLayout, false);

                        ((TextView) progressContainer.findViewById(R.id.kidName)).setText(kidName);
                        ((TextView) progressContainer.findViewById(R.id.kidName)).setVisibility(View.GONE);
                        ((TextView) progressContainer.findViewById(R.id.yourscore)).setText(kidName + "'s score");

                        ((TextView) progressContainer.findViewById(R.id.yourProgressText)).setText(newLength + "%");
                        ((TextView) progressContainer.findViewById(R.id.classProgressText)).setText(classScore + "%");
                        System.out.println("devtrace classScore:kidName=" + kidName + "/classScore=" + classScore);
                        final int finalNewLength = newLength;
                        final int finalClassScore = classScore;
                        final LinearLayout finalProgressContainer = progressContainer;
                        // The percentage texts are set at once, while the progress bars are filled
                        // 500 ms after posting.
                        progressContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((ProgressBar) finalProgressContainer.findViewById(R.id.yourProgress)).setProgress(finalNewLength);
                                ((ProgressBar) finalProgressContainer.findViewById(R.id.classProgress1)).setProgress(finalClassScore);
                            }
                        }, 500);
                        // The arrow is set to GONE, so its listener, which opens
                        // AssesmentReportForKidsActivity with this kid's objects, id and name,
                        // cannot be tapped while it stays hidden.
                        progressContainer.findViewById(R.id.arrow).setVisibility(View.GONE);
                        progressContainer.findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, AssesmentReportForKidsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("data", arr.toString());
                                bundle.putString("kidId", kidId);
                                bundle.putString("kidName", kidName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        });
                        progressLayout.addView(progressContainer);
                        // The feedback text is filled in, but its view is then made INVISIBLE and
                        // keeps its space in the layout.
                        if (!feedback.equalsIgnoreCase("")) {
                            ((TextView) progressContainer.findViewById(R.id.feedback)).setText("Feedback : " + feedback);
                        } else {
                            ((TextView) progressContainer.findViewById(R.id.feedback)).setText("No feedback");
                        }
                        ((TextView) progressContainer.findViewById(R.id.feedback)).setVisibility(View.INVISIBLE);

                        // Called once per kid, so the past-progress table gets every kid's rows in
                        // turn, and its title ends up naming the last kid.
                        showPastProgress(arr, kidName);
                    } catch (Exception e) {
                        // Catching per kid keeps a failure in one summary from removing the
                        // summaries of the other kids.
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to pastProgressLayout a TOPIC / SCORE / REMARKS header and then one row per progress
     * object, reusing the summary item layout. Non-assessment rows show only the topic and the
     * remark area; scored rows show the kid's and the class percentages for that single level.
     */
    public final void showPastProgress(JSONArray arr, String kidName) {
        try {
            System.out.println("devtrace arr:" + arr.toString());
            ((TextView) rootView.findViewById(R.id.pastprogressTv)).setText(kidName + "'s Past progress");
            // An empty array changes only the title text.
            if (arr.length() > 0) {
                LinearLayout innerLayout;
                if (arr.length() > 0) {
                    innerLayout = new LinearLayout(activity);
                    innerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    innerLayout.setWeightSum(1.0f);

                    TextView textView = new TextView(activity);
                    textView.setText("TOPIC");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                    innerLayout.addView(textView);
                    ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                    layoutParams.width = (int) (screenWidth * density * 0.4);

                    textView = new TextView(activity);
                    textView.setText("SCORE");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                    innerLayout.addView(textView);
                    layoutParams = textView.getLayoutParams();
                    layoutParams.width = (int) (screenWidth * density * 0.3);

                    textView = new TextView(activity);
                    textView.setText("REMARKS");
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                    innerLayout.addView(textView);
                    layoutParams = textView.getLayoutParams();
                    layoutParams.width = (int) (screenWidth * density * 0.3);

                    pastProgressLayout.addView(innerLayout);
                    innerLayout.getLayoutParams().width = (int) (screenWidth * density);
                    innerLayout.setPadding(0, (int) (density * 16), 0, (int) (density * 0));
                }
                for (int i = 0; i < arr.length(); i++) {
                    final LinearLayout progressContainer;
                    // Inflated against progressLayout only for its layout parameters and attached
                    // to pastProgressLayout below; the topic cell shows Topic and the start date
                    // in parentheses, empty for non-assessments, which have no Start_Date.
                    progressContainer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_parent_assessment_progress_report, progressLayout, false);
                    ((TextView) progressContainer.findViewById(R.id.topic)).setText(arr.getJSONObject(i).getString("Topic") + "\n" + "(" + arr.getJSONObject(i).optString("Start_Date").split(" ")[0] + ")");
                    ((TextView) progressContainer.findViewById(R.id.topic)).setVisibility(View.VISIBLE);
                    ((TextView) progressContainer.findViewById(R.id.kidName)).setVisibility(View.GONE);
                    // Non-assessment rows hide both score containers and show noFeedback1 instead.
                    if (arr.getJSONObject(i).has("isAssessment") && !arr.getJSONObject(i).getBoolean("isAssessment")) {
                        progressContainer.findViewById(R.id.progressContainer).setVisibility(View.GONE);
                        progressContainer.findViewById(R.id.noFeedback1).setVisibility(View.VISIBLE);
                        progressContainer.findViewById(R.id.progressOuterContainer).setVisibility(View.GONE);
                    } else {
                        int levelNumber = arr.getJSONObject(i).getInt("level");
                        float newLength = 0;
                        float classScore = 0;
                        if (arr.getJSONObject(i).has("myCount")) {
                            // Example: myCount 4, maxValue 6, totalCount 12 and kidsCount 3 give
                            // 66% for the kid and 66% for the class. A level without answer rows
                            // has all four values 0, so both divisions give NaN, which the int
                            // cast turns into 0.
                            newLength = arr.getJSONObject(i).getInt("myCount") * 1.0f / arr.getJSONObject(i).getInt("maxValue");
                            classScore = arr.getJSONObject(i).getInt("totalCount") * 1.0f / (arr.getJSONObject(i).getInt("maxValue") * arr.getJSONObject(i).getInt("kidsCount"));
                        }
                        int myPercent = (int) (newLength * 100);
                        int classPercent = (int) (100 * classScore);
                        System.out.println("devtrace myaverage:" + newLength + "/classaverage=" + classScore + "/arr.length()=" + arr.length() + "/level=" + levelNumber);
                        ((TextView) progressContainer.findViewById(R.id.kidName)).setText(arr.getJSONObject(i).getString("Topic"));

                        // When isLevelTaken is false, the kid's score label reads "ASSESSMENT NOT
                        // TAKEN" and the percentage is hidden.
                        if (arr.getJSONObject(i).has("isLevelTaken") && arr.getJSONObject(i).getBoolean("isLevelTaken")) {
                            ((TextView) progressContainer.findViewById(R.id.yourProgressText)).setText(myPercent + "%");
                        } else {
                            ((TextView) progressContainer.findViewById(R.id.yourscore)).setText("ASSESSMENT NOT TAKEN");
                            ((TextView) progressContainer.findViewById(R.id.yourProgressText)).setVisibility(View.GONE);
                        }
                        // A class percentage of 0 is shown as not available rather than as 0%.
                        if (classPercent == 0) {
                            ((TextView) progressContainer.findViewById(R.id.overallscore)).setText("CLASS AVG NOT AVAILABLE");
                            ((TextView) progressContainer.findViewById(R.id.classProgressText)).setVisibility(View.GONE);
                        } else {
                            ((TextView) progressContainer.findViewById(R.id.classProgressText)).setText(classPercent + "%");
                        }

                        // The two percentages are handed, with this fragment and the row, to
                        // KidAssessmentProgressRunnable, which runs 500 ms after posting.
                        progressContainer.postDelayed(new KidAssessmentProgressRunnable(this, progressContainer, myPercent, classPercent), 500);
                    }
                    progressContainer.findViewById(R.id.arrow).setVisibility(View.GONE);

                    // Even-indexed rows get a light grey background, so striping starts at the
                    // first row.
                    if (i % 2 == 0) {
                        progressContainer.setBackgroundColor(Color.parseColor("#eeeeee"));
                    }
                    progressContainer.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
                    pastProgressLayout.addView(progressContainer);
                    // Scored and non-assessment rows both show their feedback, or "No feedback"
                    // when the object has none.
                    if (arr.getJSONObject(i).has("feedback")) {
                        ((TextView) progressContainer.findViewById(R.id.feedback)).setText("Feedback : " + arr.getJSONObject(i).getString("feedback"));
                    } else {
                        ((TextView) progressContainer.findViewById(R.id.feedback)).setText("No feedback");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs index and level when the page becomes visible; no layout is rebuilt here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("devtrace index:" + index + "/" + level);
        }
    }

    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Reloads the completed-task list from DailyTask whenever the fragment is reported visible;
     * hiding it changes nothing.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        if (isVisible) {
            mCompletedTaskArray = dailyTask.getCompletedTasks();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("devtrace onresume AssessmentForKidsAtHomeFragmentActivityFragment");
    }
}
