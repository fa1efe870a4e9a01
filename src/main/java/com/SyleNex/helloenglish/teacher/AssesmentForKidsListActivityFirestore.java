/*
 * Shows teachers the assessment cohorts stored for each date and, for the chosen date, a card for
 * every kid under each level that has not expired, with a done/total question count. A four-digit
 * teacher code must be entered before a kid's assessment starts in NewMainActivity. Cohort and
 * level JSON are read from Preferences in onCreate and read again in onDataSynced when a SYNC_DATA
 * local broadcast arrives. loadDateList rebuilds the date rows from mCompleteDate and calls
 * loadKidList for the row whose key equals selectedDate. showStartPinLock wires the keypad to
 * digitPress, which checks the code, fills taskList through setupTaskList and finds the resume
 * point from GameAnswerResponseDB. FirestoreTeacherSyncClass pushes unsynced answers in onStart,
 * and its listener registrations are removed in onDestroy.
 */
package com.SyleNex.helloenglish.teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.PinLockClass;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.japanese.english.InAppUpdate;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.FirestoreTeacherCodeDigitListener;
import unnamed.FirestoreAssessmentClickListener;
import unnamed.FirestoreClickListener;
import unnamed.KidsFirestoreClickListener;
import unnamed.PasscodeClearClickListener;
import unnamed.LockScreenAnimationListener;
import unnamed.AssessmentClickListener;

public class AssesmentForKidsListActivityFirestore extends CAActivity{
    /**
     * Screen size in dp plus the display density, set in onCreate and set again in
     * showStartPinLock; pixel widths are rebuilt as dp times density, so 800 dp at density 2 gives
     * 1600 px.
     */
    public float screenHeightDp = 0, density = 0, screenWidthDp = 0;
    /**
     * One map per cohort date, with keys "date", "kids" (the kid array as a JSON string) and
     * "selected" ("true" or "false"); KidLevelListAdapter reads this field directly.
     */
    public ArrayList<HashMap<String, String>> dateRows = new ArrayList();
    public CAFlowLayout kidsFlowLayout;
    public TextView levelName;
    public static int COMPARE_LEVEL = 525;
    /**
     * Maps a level number, as a string key, to an object whose "json" array lists that level's
     * games and which may carry "min_supported_version"; loadKidList, setupTaskList and digitPress
     * all look levels up here.
     */
    public JSONObject mLevelData = new JSONObject();
    /**
     * Local broadcast action registered in onCreate; receiving it runs onDataSynced.
     */
    public static final String ACTION_SYNC_DATA = "SYNC_DATA";
    /**
     * Task maps for the level being launched, rebuilt by setupTaskList and then given question
     * totals and offsets in digitPress before they are handed to NewMainActivity.
     */
    public ArrayList<HashMap<String, String>> taskList = new ArrayList();

    /**
     * Flattened cohort data: one {date, kidList, levels} object per key of the stored cohort JSON,
     * in the order the JSONObject yields its keys.
     */
    public JSONArray mCompleteDate = new JSONArray();
    /**
     * Kid and level arrays of the currently selected date, assigned in loadDateList and read by
     * loadKidList.
     */
    public JSONArray kidsListData = new JSONArray();
    public JSONArray levelListData = new JSONArray();
    /**
     * Holds the cohort key (a date) chosen in the list, despite first being filled from the
     * current kid level; loadDateList marks the row whose key equals it, ignoring case.
     */
    public String selectedDate;
    public ListView dateListView;
    public DailyTask dailyTask;
    public FirestoreTeacherSyncClass teacherSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assesment_for_kids_list_firestore);

        Preferences.put(getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true);

        DisplayMetrics size = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = size.heightPixels / density;
        screenWidthDp = size.widthPixels / density;

        selectedDate = CAUtility.getCurrentKidLevel(this);
        CAUtility.getCurrentKidLevel(this);
        // -1 is the value of Activity.RESULT_OK, so the caller sees success unless something
        // changes the result later.
        setResult(-1);

        // Paired with the unregisterReceiver call in onDestroy; without it, sync completions would
        // never refresh this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mEventListener, new IntentFilter(ACTION_SYNC_DATA));

        TextView syncTv = findViewById(R.id.lastSyncTimeTv);
        syncTv.setText("Last sync time : " + Preferences.get(this,
                "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", "NA"));

        System.out.println("logtag KEY_ASSESMENT_COMPLETED_DATA:"+Preferences.get(this, "ASSESMENT_COMPLETED_DATA", "{}"));

        try {
            System.out.println("logtag KEY_ASSESMENT_COHORT_DATA_FIRESTORE"+Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
            System.out.println("logtag KEY_ASSESMENT_LEVEL_DATA"+Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));

            // The stored cohort JSON is an object keyed by date, and each value holds "kidList"
            // and "levels" arrays. Each key becomes one entry of mCompleteDate. A missing array or
            // unparsable text throws into the outer catch, which leaves mCompleteDate partly
            // filled.
            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "").
                    equalsIgnoreCase("")) {
                mCompleteDate = new JSONArray();
                JSONObject jsonObject1 = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
                Iterator<String> keys = jsonObject1.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("date", key);
                    jsonObject.put("kidList", jsonObject1.getJSONObject(key).getJSONArray("kidList"));
                    jsonObject.put("levels", jsonObject1.getJSONObject(key).getJSONArray("levels"));
                    mCompleteDate.put(jsonObject);
                }
            }

            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", "").
                    equalsIgnoreCase("")) {
                // A level entry whose value is not a JSON object throws in getJSONObject; the
                // inner catch ignores it so the remaining keys are still visited.
                mLevelData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
                System.out.println("logtag mLevelData:"+ mLevelData.toString());
                Iterator<String> keys1 = mLevelData.keys();
                while (keys1.hasNext()) {
                    String key = keys1.next();
                    try {
                        mLevelData.put(key, mLevelData.getJSONObject(key));
                    } catch (Exception e) {

                    }
                }
            }

            // Defaults the selection to the first cohort. When there are no cohorts this throws,
            // the catch only prints it, and selectedDate keeps the kid-level value read above.
            selectedDate = mCompleteDate.getJSONObject(0).getString("date");

        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.printJsonArray(mCompleteDate, new StringBuilder("logtag completeData:"), System.out);
        System.out.println("logtag mLevelData:"+mLevelData);

        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        // Loads the completed-task state of the DailyTask built just above, before any views are
        // filled.
        dailyTask.getCompletedTasks();

        kidsFlowLayout = findViewById(R.id.kidsFlowLayout);
        levelName = findViewById(R.id.levelName);
        levelName.setText(selectedDate);
        dateListView = findViewById(R.id.dateListView);
        // Builds the date rows and, through the matching row, the kid cards; it has to run after
        // levelName and dateListView are found, because it writes to both.
        loadDateList();

        // An empty listener still makes the overlay consume clicks, so cards underneath cannot be
        // tapped while a sync is running.
        findViewById(R.id.loadingDiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows taps while the loading overlay is shown
            }
        });

        // Opens the date picker panel; tapping the panel's background (next listener) or choosing
        // a date in selectDate hides it again.
        findViewById(R.id.chooseLevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.dateListLayout).setVisibility(View.VISIBLE);

            }
        });

        findViewById(R.id.dateListLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.dateListLayout).setVisibility(View.GONE);

            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("deeplink")) {
            try {
                int level = bundle.getInt("level");
                JSONArray assessmentArray = new JSONArray(bundle.getString("token"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Created after the views are set up; onStart calls on it and onDestroy removes the
        // listener registrations it holds.
        teacherSync = new FirestoreTeacherSyncClass(this, this);

    }

    /**
     * Rebuilds dateRows from mCompleteDate and reloads the kid cards for the row whose date equals
     * selectedDate, ignoring case. The header first shows the first date and is overwritten when a
     * row matches. If no row matches, loadKidList is not called and the cards and kid/level arrays
     * from the previous selection remain. An existing adapter is only notified, because it reads
     * the replaced dateRows field directly; a new one is also set as the item click listener.
     */
    public final void loadDateList() {
        dateRows = new ArrayList<>();
        try {
            for (int i = 0; i < mCompleteDate.length(); i++) {
                HashMap<String, String> hashMap = new HashMap<>();
                String currentDate = mCompleteDate.getJSONObject(i).getString("date");

                if (i == 0) {
                    levelName.setText(currentDate);
                }
                hashMap.put("date", currentDate);
                hashMap.put("kids", mCompleteDate.getJSONObject(i).getJSONArray("kidList").toString());

                if (currentDate.equalsIgnoreCase(selectedDate)) {
                    levelName.setText(currentDate);
                    hashMap.put("selected", "true");
                    kidsListData = mCompleteDate.getJSONObject(i).getJSONArray("kidList");
                    levelListData = mCompleteDate.getJSONObject(i).getJSONArray("levels");
                    loadKidList();
                } else {
                    hashMap.put("selected", "false");
                }
                dateRows.add(hashMap);
            }

            if (dateListView.getAdapter() != null) {
                KidLevelListAdapter adapter = (KidLevelListAdapter) dateListView.getAdapter();
                adapter.notifyDataSetChanged();
            } else {
                KidLevelListAdapter adapter = new KidLevelListAdapter();
                dateListView.setAdapter(adapter);
                dateListView.setOnItemClickListener(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonHelpers.printBuilderWithString(new StringBuilder("logtag selectedDate:"), selectedDate, System.out);

    }

    /**
     * Receives the SYNC_DATA broadcast; other actions reaching this receiver are ignored.
     */
    public BroadcastReceiver mEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("logtag mEventListener onReceive");
            if (intent.getAction().equals(ACTION_SYNC_DATA)) {
                onDataSynced();
            }
        }
    };

    /**
     * Records the sync time, parses both preference JSON strings again just as onCreate does,
     * keeps selectedDate if that date is still among the cohorts or otherwise falls back to the
     * first one, and then refreshes the UI. Any exception during parsing is only printed, and the
     * UI refresh is then skipped.
     */
    public void onDataSynced() {
        Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME",
                CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));

        try {

            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "").
                    equalsIgnoreCase("")) {
                mCompleteDate = new JSONArray();
                JSONObject jsonObject1 = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
                Iterator<String> keys = jsonObject1.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("date", key);
                    jsonObject.put("kidList", jsonObject1.getJSONObject(key).getJSONArray("kidList"));
                    jsonObject.put("levels", jsonObject1.getJSONObject(key).getJSONArray("levels"));
                    mCompleteDate.put(jsonObject);
                }
            }

            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", "").
                    equalsIgnoreCase("")) {
                mLevelData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
                System.out.println("logtag mLevelData::"+ mLevelData.toString());
                Iterator<String> keys1 = mLevelData.keys();
                while (keys1.hasNext()) {
                    String key = keys1.next();
                    try {
                        mLevelData.put(key, mLevelData.getJSONObject(key));
                    } catch (Exception e) {

                    }
                }
            }
            System.out.println("logtag completeData:"+mCompleteDate.toString());

            // Example: with cohorts for dates A and B and selectedDate C, no row matches, so the
            // selection becomes A; with selectedDate B it stays B.
            if (mCompleteDate.length() > 0) {
                boolean isContains = false;
                for (int i = 0; i < mCompleteDate.length(); i++) {
                    if (mCompleteDate.getJSONObject(i).getString("date").equalsIgnoreCase(selectedDate)) {
                        isContains = true;
                    }
                }

                if (!isContains) {
                    selectedDate = mCompleteDate.getJSONObject(0).getString("date");
                }

            }

            // View changes are posted with runOnUiThread; the destroyed check stops a late sync
            // from touching a closed screen.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(AssesmentForKidsListActivityFirestore.this)) {
                        return;
                    }

                    try {
                        // A failure while rebuilding the list is swallowed so that the sync label
                        // still updates and the loading overlay still hides.
                        refreshDateList(AssesmentForKidsListActivityFirestore.this);
                    } catch (Exception e) {
                    }
                    TextView syncTv = findViewById(R.id.lastSyncTimeTv);

                    syncTv.setText("Last sync time : "
                            + Preferences.get(getApplicationContext(),
                            "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", "NA"));

                    // Hides the overlay that blocks taps during a sync (see the empty click
                    // listener in onCreate).
                    findViewById(R.id.loadingDiv).setVisibility(View.GONE);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Clears the flow layout and, for each level of the selected date except "na", adds a
     * full-width header and then one card per kid. Card colours cycle with the kid index mod 4: 0
     * yellow, 1 orange, 2 light blue, 3 pink. An exception anywhere, such as a non-numeric level
     * or a level missing from mLevelData, is caught outside both loops, so the remaining cards are
     * not built.
     */
    public final void loadKidList() {
        kidsFlowLayout.removeAllViews();
        CommonHelpers.printJsonArray(levelListData, new StringBuilder("logtag loadKidList levelListData:"), System.out);
        CommonHelpers.printJsonArray(kidsListData, new StringBuilder("logtag loadKidList kidsListData:"), System.out);

        try {
            for (int j = 0; j < levelListData.length(); j++) {
                if (!levelListData.getJSONObject(j).getString("level").equalsIgnoreCase("na")) {
                    LinearLayout ll = new LinearLayout(this);
                    TextView levelNameTV = new TextView(this);
                    levelNameTV.setText("Level : " + levelListData.getJSONObject(j).getString("level").toUpperCase());
                    levelNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    int padding = (int) (density * 10);
                    levelNameTV.setPadding((int) (16 * density), padding, 0, padding);

                    levelNameTV.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));
                    ll.addView(levelNameTV);
                    kidsFlowLayout.addView(ll);
                    // The header row is made as wide as the screen so that the flow layout starts
                    // the kid cards on a new line beneath it.
                    ll.getLayoutParams().width = (int) (screenWidthDp * density);

                    for (int i = 0; i < kidsListData.length(); i++) {
                        RelativeLayout kidLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_kid_for_teacher, kidsFlowLayout, false);
                        String kidName = kidsListData.getJSONObject(i).getString("kidName");
                        TextView kidNameTv = kidLayout.findViewById(R.id.kidNameTv);
                        kidNameTv.setText(kidName);

                        if (i % 4 == 0) {
                            kidLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
                        } else if (i % 4 == 2) {
                            kidLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_light_blue));
                        } else if (i % 4 == 3) {
                            kidLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_pink));
                        } else {
                            kidLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_orange_kids));
                        }

                        String kidId = kidsListData.getJSONObject(i).getString("kidId");

                        // The level string is parsed for each kid; since it is the same for every
                        // kid, the first kid's failure aborts the whole build through the outer
                        // catch.
                        int level = Integer.parseInt(levelListData.getJSONObject(j).getString("level"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                        try {
                            // Once the expiry time has passed, every kid card of this level is
                            // skipped, but its header was already added above. If the date cannot
                            // be parsed, only the stack trace is printed and the card is still
                            // shown.
                            Date date2 = sdf.parse(levelListData.getJSONObject(j).getString("Expiry_Date"));
                            Date currentDate = new Date();
                            if (currentDate.after(date2)) {
                                continue;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        TextView levelTV = kidLayout.findViewById(R.id.kidLevelTv);
                        levelTV.setText("Level " + level);

                        // Each card is a quarter of the screen width and 150 dp tall, so four fit
                        // on a row; at 800 dp and density 2 that is 400 by 300 px.
                        kidLayout.getLayoutParams().width = (int) (screenWidthDp * density / 4);
                        kidLayout.getLayoutParams().height = (int) (150 * density);

                        // Sums countQuestions over every game of this level; the inner catch keeps
                        // whatever total was reached before a bad entry.
                        JSONArray assessmentJson = mLevelData.getJSONObject(String.valueOf(level)).getJSONArray("json");
                        int totalQuestionsInAssessment = 0;

                        try {
                            for (int k = 0; k < assessmentJson.length(); k++) {
                                JSONObject assessmentObject = assessmentJson.getJSONObject(k);
                                totalQuestionsInAssessment = totalQuestionsInAssessment + countQuestions(assessmentObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int gamesCompleted = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);

                        // The done icon appears when the answers recorded for this kid and level
                        // reach the question total; a total of 0 (only unknown game types)
                        // therefore counts as done.
                        if (gamesCompleted >= totalQuestionsInAssessment) {
                            kidLayout.findViewById(R.id.doneIcon).setVisibility(View.VISIBLE);
                        }

                        TextView levelCompletedTV = kidLayout.findViewById(R.id.completedStatus);
                        // The shown count is capped at the total, so 7 recorded answers against 5
                        // questions display as "5/5".
                        levelCompletedTV.setText(Math.min(gamesCompleted, totalQuestionsInAssessment) + "/" + totalQuestionsInAssessment);
                        kidLayout.setOnClickListener(new AssessmentClickListener(this, kidId, level, kidName));
                        kidsFlowLayout.addView(kidLayout);

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the number of questions in one game entry by counting items in its "game_json":
     * "assets" for jewel_game, "data" for endlessGameWithSentence, and "questions" for the other
     * six named games, matching the name without regard to case. Unknown game names, or a missing
     * field that throws and is caught, give 0. Example: a SandwichGame with 6 questions returns 6.
     */
    public final int countQuestions(JSONObject gameObject) {
        int questionLEngth = 0;
        try {
            if (gameObject.getString("game").equalsIgnoreCase("SandwichGame")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("questions").length();
            } else if (gameObject.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("questions").length();
            } else if (gameObject.getString("game").equalsIgnoreCase("jewel_game")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("assets").length();
            } else if (gameObject.getString("game").equalsIgnoreCase("basketballGame")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("questions").length();
            } else if (gameObject.getString("game").equalsIgnoreCase("carnivalGame")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("questions").length();
            } else if (gameObject.getString("game").equalsIgnoreCase("pounceGame")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("questions").length();
            } else if (gameObject.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("data").length();
            } else if (gameObject.getString("game").equalsIgnoreCase("TapOnWord")) {
                JSONObject gameObje = gameObject.getJSONObject("game_json");
                questionLEngth = questionLEngth + gameObje.getJSONArray("questions").length();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionLEngth;
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen's name to analytics once its window is attached.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(teacherSync!=null) {
            // Each time the screen becomes visible, answers not yet synced are sent through the
            // sync helper created in onCreate.
            teacherSync.syncGameAnswerResponseUnsyncData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the cards so that progress counts include answers recorded while a game was
        // open.
        loadKidList();
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "Nursery");

        NewMainActivity.stopAllSound();

        // Clears the NewMainActivity flags that digitPress sets before it starts an assessment.
        NewMainActivity.isGameOneTime = false;
        NewMainActivity.isFromReferral = false;
        NewMainActivity.isFromReferralTaskArray = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; after that, the Firestore listener
        // registrations held by teacherSync are removed one by one, skipping null entries.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventListener);
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "Nursery");

        if (teacherSync.fetchGameAnswerResponseData1Registration != null) {
            teacherSync.fetchGameAnswerResponseData1Registration.remove();
        }

        if (teacherSync.fetchLevelDataregistration != null) {
            teacherSync.fetchLevelDataregistration.remove();
        }
        if (teacherSync.fetchParentDataregistration != null) {
            teacherSync.fetchParentDataregistration.remove();
        }
        if (teacherSync.fetchCohortDataregistration != null) {
            teacherSync.fetchCohortDataregistration.remove();
        }

        for (int i = 0; i < teacherSync.fetchKidsDataregistrationArr.size(); i++) {
            if (teacherSync.fetchKidsDataregistrationArr.get(i) != null) {
                teacherSync.fetchKidsDataregistrationArr.get(i).remove();
            }
        }

        for (int i = 0; i < teacherSync.fetchCohortLevelsregistrationArr.size(); i++) {
            if (teacherSync.fetchCohortLevelsregistrationArr.get(i) != null) {
                teacherSync.fetchCohortLevelsregistrationArr.get(i).remove();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCK_ID) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Closes the screen with a left-in, right-out transition instead of the default one.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public static int LOCK_ID = 530;

    /**
     * Fills taskList with one map per game in the level's "json" array, copying id, image, title,
     * type, skills (default "all"), task_id (default "-1"), common_core_mapping as a JSON string
     * (default "[]") and the full game JSON as "completeData". An unknown level or a missing
     * required field throws into the catch, which leaves the tasks built so far.
     */
    public void setupTaskList(String levelToOpen, String kidId) {
        try {
            taskList = new ArrayList<>();

            JSONArray assessmentJson = mLevelData.getJSONObject(levelToOpen).getJSONArray("json");

            int mainActivityPosition = 0;
            int taskCounter = 0;

            for (int i = 0; i < assessmentJson.length(); i++) {
                JSONObject assessmentObject = assessmentJson.getJSONObject(i);

                HashMap<String, String> task = new HashMap<>();
                task.put("name", "Learning");
                task.put("isAssessment", "true");
                task.put("assessmentLevel", levelToOpen);
                task.put("kidId", kidId);

                task.put("id", assessmentObject.getString("id"));
                task.put("image", assessmentObject.getString("image"));
                task.put("title", assessmentObject.getString("title"));
                task.put("type", assessmentObject.getString("type"));
                task.put("skills", assessmentObject.optString("skills", "all"));
                if (assessmentObject.has("common_core_mapping")) {
                    task.put("common_core_mapping", assessmentObject.optJSONArray("common_core_mapping").toString());
                } else {
                    task.put("common_core_mapping", new JSONArray().toString());
                }
                task.put("task_id", assessmentObject.optString("task_id", "-1"));

                // Only a game entry whose type is "game" and whose game is "RevisionGame" gets the
                // "revision" flag.
                if (assessmentObject.getString("type").equalsIgnoreCase("game") && assessmentObject.getString("game").equalsIgnoreCase("RevisionGame")) {
                    task.put("revision", "true");
                }

                // Tasks from index ACTIVITIES_UNLOCKED onward are locked, but only on non-pro
                // builds with locking enabled. The counter is checked before it is increased, so
                // the stored "taskCounter" is 1-based while "mainActivityPosition" is 0-based: the
                // third game stores 3 and 2.
                if (taskCounter >= CAUtility.ACTIVITIES_UNLOCKED && !CAUtility.isProVersion() && CAUtility.isLockActivityEnable()) {
                    task.put("islocked", "true");
                } else {
                    task.put("islocked", "false");
                }
                ++taskCounter;
                task.put("taskCounter", taskCounter + "");

                task.put("mainActivityPosition", String.valueOf(mainActivityPosition));
                task.put("completeData", assessmentObject.toString());
                ++mainActivityPosition;
                taskList.add(task);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the date picker: one row per entry of dateRows, with the date, its weekday and a
     * radio button. A tap on the text, a change of the radio button or a click on the row all
     * store that row's date in selectedDate and call selectDate.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            return dateRows.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return dateRows.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids come from the row map's hash, so they depend on the row's contents rather
            // than its position.
            return dateRows.get(i).hashCode();
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_kid_level_row, viewGroup, false);
            }

            final RadioButton checkBox = (AppCompatRadioButton) convertView.findViewById(R.id.radioButton);

            final TextView wordTextview = convertView.findViewById(R.id.word);

            String date = getItem(i).get("date");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd");
            wordTextview.setText(date);

            try {
                // Dashes are turned into slashes so a year-month-day key fits the "yyyy/MM/dd"
                // pattern, and the full weekday name is appended. If parsing fails, the row keeps
                // the raw key.
                Date date1 = inputFormat.parse(date.replaceAll("-", "/"));
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                wordTextview.setText(date + " " + dayFormat.format(date1));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The old listener is removed before setChecked; otherwise, binding a recycled row
            // would fire the previous row's listener and change the selection.
            checkBox.setOnCheckedChangeListener(null);

            if (getItem(i).get("selected").equalsIgnoreCase("true")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            wordTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDate = getItem(i).get("date");
                    selectDate(AssesmentForKidsListActivityFirestore.this);
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedDate = getItem(i).get("date");
                    selectDate(AssesmentForKidsListActivityFirestore.this);
                }
            });

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectedDate = getItem(i).get("date");
            selectDate(AssesmentForKidsListActivityFirestore.this);
        }
    }

    /**
     * Four-digit code made by the last showStartPinLock call; "-1" until then.
     */
    public String lockCode = "-1";

    /**
     * Static entry point that lets helpers holding only the activity rebuild the date list, for
     * example after a sync.
     */
    public static void refreshDateList(AssesmentForKidsListActivityFirestore context) {
        context.loadDateList();
    }

    /**
     * Applies the date already stored in selectedDate: it updates the header, hides the picker
     * panel and rebuilds the rows and kid cards.
     */
    public static void selectDate(AssesmentForKidsListActivityFirestore context) {
        context.levelName.setText(context.selectedDate);
        context.findViewById(R.id.dateListLayout).setVisibility(View.GONE);
        context.loadDateList();
    }

    /**
     * Static wrapper so that listener classes can slide the pin lock out.
     */
    public static void hidePinLockFor(AssesmentForKidsListActivityFirestore context, final View view) {
        context.hidePinLock(view);
    }

    /**
     * Shows the pin-lock overlay that guards the start of one kid's assessment. The screen is
     * forced to reverse landscape with immersive navigation, the size fields are measured again,
     * every digit key is given a listener that carries this kid's id, level and name, the four
     * passcode boxes are emptied, and the lock panel slides in from the right while the shade
     * fades in.
     */
    public static void showStartPinLock(AssesmentForKidsListActivityFirestore context, String kidId, final int levelId, String name) {

        final AssesmentForKidsListActivityFirestore activity = context;

        final View view = activity.findViewById(R.id.pinlockContentView);

        view.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.upgrade_to_unlock);
        textView.setText(context.getString(R.string.enter_code_to_start));

        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Below KitKat, setSystemUiVisibility gets the View.GONE constant; from KitKat on, the
        // navigation bar is hidden in sticky immersive mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // lower api
            context.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        DisplayMetrics size = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        activity.density = activity.getResources().getDisplayMetrics().density;
        activity.screenHeightDp = size.heightPixels / activity.density;
        activity.screenWidthDp = size.widthPixels / activity.density;

        // Swaps the values so that screenWidthDp is always the longer side, matching the landscape
        // orientation requested above even if the measurement was taken in portrait.
        if (activity.screenHeightDp > activity.screenWidthDp) {
            float temp;
            temp = activity.screenWidthDp;
            activity.screenWidthDp = activity.screenHeightDp;
            activity.screenHeightDp = temp;
        }

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CAUtility.isTablet(activity)) {
            } else {
            }
        } else {
            if (CAUtility.isTablet(activity)) {
            } else {
            }
        }

        final RelativeLayout rightPane = view.findViewById(R.id.rightPane);
        RelativeLayout paneShade = view.findViewById(R.id.paneBackgroundShade);
        LinearLayout lockScreen = view.findViewById(R.id.lockScreen);

        try {
            // If the launching intent has an "activityName" extra, the alternative "enter number"
            // prompt replaces the default start prompt.
            if (activity.getIntent().hasExtra("activityName")) {
                view.findViewById(R.id.upgrade_to_unlock).setVisibility(View.GONE);
                view.findViewById(R.id.to_access_enter_number).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.upgrade_to_unlock).setVisibility(View.VISIBLE);
                view.findViewById(R.id.to_access_enter_number).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Apply the app font to the pin lock texts
        CAUtility.setPatricFontToAllTextView(activity, view);

        // Digit pressing

        view.findViewById(R.id.digit1).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view, kidId, levelId, name));

        view.findViewById(R.id.digit2).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view, kidId, levelId, name));

        view.findViewById(R.id.digit3).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view, kidId, levelId, name));

        view.findViewById(R.id.digit4).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view, kidId, levelId, name));

        view.findViewById(R.id.digit5).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view,kidId, levelId, name));

        view.findViewById(R.id.digit6).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view,kidId, levelId, name));

        view.findViewById(R.id.digit7).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view, kidId, levelId,name));

        view.findViewById(R.id.digit8).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view,kidId, levelId, name));

        view.findViewById(R.id.digit9).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view,kidId, levelId, name));

        view.findViewById(R.id.digit0).setOnClickListener(new FirestoreTeacherCodeDigitListener(context, view,kidId, levelId, name));

        ((TextView) view.findViewById(R.id.passcode1)).setText("");
        ((TextView) view.findViewById(R.id.passcode2)).setText("");
        ((TextView) view.findViewById(R.id.passcode3)).setText("");
        ((TextView) view.findViewById(R.id.passcode4)).setText("");
        view.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);

        Random r = new Random();
        // nextInt(8999) gives 0 to 8998, so the code lies between 1000 and 9998 and always has
        // four digits, which keeps charAt(0) to charAt(3) below in range.
        int digit = r.nextInt(8999) + 1000;

        final String numbers[] = {
                activity.getResources().getString(R.string.number_0),
                activity.getResources().getString(R.string.number_1),
                activity.getResources().getString(R.string.number_2),
                activity.getResources().getString(R.string.number_3),
                activity.getResources().getString(R.string.number_4),
                activity.getResources().getString(R.string.number_5),
                activity.getResources().getString(R.string.number_6),
                activity.getResources().getString(R.string.number_7),
                activity.getResources().getString(R.string.number_8),
                activity.getResources().getString(R.string.number_9)};

        final String NUMBERS[] = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine"};

        activity.lockCode = String.valueOf(digit);
        StringBuilder lockNumberBuilder = new StringBuilder();
        // Each digit indexes the localized number words, so code 4071 becomes the words for 4, 0,
        // 7 and 1, separated by commas.
        lockNumberBuilder.append(numbers[Integer.parseInt(activity.lockCode.charAt(0) + "")]).append(", ");
        lockNumberBuilder.append(numbers[Integer.parseInt(activity.lockCode.charAt(1) + "")]).append(", ");
        lockNumberBuilder.append(numbers[Integer.parseInt(activity.lockCode.charAt(2) + "")]).append(", ");
        lockNumberBuilder.append(numbers[Integer.parseInt(activity.lockCode.charAt(3) + "")]);
        String number = lockNumberBuilder.toString();

        // For a supported locale other than English, a second line with the English digit words is
        // appended below the localized ones.
        if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            StringBuilder NUMBERSBuilder = new StringBuilder();
            NUMBERSBuilder.append(number).append("\n");
            NUMBERSBuilder.append(NUMBERS[Integer.parseInt(activity.lockCode.charAt(0) + "")]).append(", ");
            NUMBERSBuilder.append(NUMBERS[Integer.parseInt(activity.lockCode.charAt(1) + "")]).append(", ");
            NUMBERSBuilder.append(NUMBERS[Integer.parseInt(activity.lockCode.charAt(2) + "")]).append(", ");
            NUMBERSBuilder.append(NUMBERS[Integer.parseInt(activity.lockCode.charAt(3) + "")]);
            number = NUMBERSBuilder.toString();
        }

        ((TextView) view.findViewById(R.id.lockNumbers)).setText(number);
        ((TextView) view.findViewById(R.id.lockNumbers)).setVisibility(View.INVISIBLE);

        //Animation for lock screen
        TranslateAnimation trans_prev = new TranslateAnim(
                (int) (activity.screenWidthDp * activity.density), 0, 0, 0);
        // The lock panel slides from a full screen width to the right (in pixels) back to 0 over
        // 300 ms.
        trans_prev.setDuration(300);
        trans_prev.setAnimationListener(new LockScreenAnimationListener(activity, view));
        view.findViewById(R.id.lockScreen).startAnimation(trans_prev);

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(300);
        view.findViewById(R.id.paneBackgroundShade).startAnimation(alphaAnim);
        // The right pane must be visible for the slide-in and the fade-in to be seen.
        view.findViewById(R.id.rightPane).setVisibility(View.VISIBLE);

        rightPane.setOnClickListener(new FirestoreAssessmentClickListener(context, view));

        lockScreen.setOnClickListener(new FirestoreClickListener(context));

        view.findViewById(R.id.cancelLockScreen).setOnClickListener(new KidsFirestoreClickListener(context, view));

        // The delete key gets both the shared touch listener and a click listener that clears the
        // entered digits.
        view.findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
        view.findViewById(R.id.deletePassCode).setOnClickListener(new PasscodeClearClickListener(context, view));

    }

    /**
     * Handles one keypad press. The key is dimmed to 0.75 for 100 ms as feedback, and its tag
     * digit is written into the first empty passcode box. When the fourth box is filled, the four
     * boxes are joined and compared with the stored teacher code. A correct code may start the
     * assessment; a wrong code shows a toast. In both cases the boxes are then cleared and the
     * lock slides out.
     */
    public void digitPress(final View digitView, final View pinlockLayout, String kidId, int levelId, String name) {
        digitView.setAlpha(0.75f);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                digitView.setAlpha(1.0f);
            }
        }, 100);

        if (CommonHelpers.isTextEqualIgnoreCase((TextView) pinlockLayout.findViewById(R.id.passcode1), "")) {
            CommonHelpers.copyTagToText(digitView, (TextView) pinlockLayout.findViewById(R.id.passcode1));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) pinlockLayout.findViewById(R.id.passcode2), "")) {
            CommonHelpers.copyTagToText(digitView, (TextView) pinlockLayout.findViewById(R.id.passcode2));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) pinlockLayout.findViewById(R.id.passcode3), "")) {
            CommonHelpers.copyTagToText(digitView, (TextView) pinlockLayout.findViewById(R.id.passcode3));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) pinlockLayout.findViewById(R.id.passcode4), "")) {
            ((TextView) pinlockLayout.findViewById(R.id.passcode4)).setText(digitView.getTag().toString());
            String code = ((TextView) pinlockLayout.findViewById(R.id.passcode1)).getText().toString();
            code = code + ((TextView) pinlockLayout.findViewById(R.id.passcode2)).getText().toString();
            code = code + ((TextView) pinlockLayout.findViewById(R.id.passcode3)).getText().toString();
            code = code + ((TextView) pinlockLayout.findViewById(R.id.passcode4)).getText().toString();

            // Compares the entered code with the teacher code saved under
            // "ASSESMENT_TEACHER_CODE", ignoring case.
            if (code.equalsIgnoreCase(Preferences.get(CAApplication.getApplication(), "ASSESMENT_TEACHER_CODE", "0000"))) {
                // Correct code
                setResult(Activity.RESULT_OK);

                int level = levelId;
                // Set when the assessment needs a newer app version
                boolean updateRequired = false;
                try {
                    // If the level sets a minimum version above the app's version, the user is
                    // asked to update (in-app update on Lollipop and above, otherwise a toast; a
                    // network toast when offline) and the assessment does not start.
                    if (mLevelData.getJSONObject(String.valueOf(level)).has("min_supported_version") &&
                            Integer.parseInt(CAUtility.getAppVersion()) < mLevelData.getJSONObject(String.valueOf(level)).getInt("min_supported_version")) {
                        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                            if (CAUtility.isLollipop()) {
                                InAppUpdate.checkForUpdate(this);
                            } else {
                                CAUtility.showToast(getString(R.string.setting_update_app));
                            }
                        } else {
                            CAUtility.showToast(getString(R.string.network_error_1));
                        }

                        updateRequired = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!updateRequired) {
                    // Makes this kid and level current for the game screens, then builds the task
                    // list for the level.
                    CAUtility.updateCurrentKidId(getApplicationContext(), kidId);
                    Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", String.valueOf(level));
                    Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_NAME", name);

                    System.out.println("logtag KEY_KID_LEFT_FROM_ASSESMENT_DATA" + Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));

                    setupTaskList(level+"", kidId);

                    CommonHelpers.printStringWithInt("logtag level:", level, System.out);
                    CommonHelpers.printListSize(taskList, new StringBuilder("logtag mTaskArray.size():"), System.out);

                    // An empty task list (unknown level or bad JSON) only shows a toast and
                    // nothing is started.
                    if (taskList.size() == 0) {
                        CAUtility.showToast("Blank array");
                    } else {
                        NewMainActivity.isFromReferral = true;

                        int posToHit = 0;
                        boolean alreadyCompleted = false;
                        try {
                            JSONObject kidLeftDataObject = new JSONObject(Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
                            System.out.println("logtag data onclick:" + kidLeftDataObject);

                            JSONArray assessmentJson = mLevelData.getJSONObject(String.valueOf(level)).getJSONArray("json");
                            int totalQuestionsInAssessment = 0;

                            try {
                                for (int i = 0; i < assessmentJson.length(); i++) {
                                    JSONObject assessmentObject = assessmentJson.getJSONObject(i);
                                    totalQuestionsInAssessment=totalQuestionsInAssessment+countQuestions(assessmentObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // If the answers recorded for this kid and level already reach the
                            // question total, a toast is shown and nothing is started.
                            int gamesCompleted = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);
                            if (gamesCompleted >= totalQuestionsInAssessment) {
                                CAUtility.showToast("Assessment already Completed");
                                alreadyCompleted = true;

                            } else {
                                // Gives each task its question count and the number of questions
                                // before it. Tasks with 3, 4 and 5 questions get offsets 0, 3 and
                                // 7, and each one also stores the level total, 12.
                                int offestCount = 0;
                                for (int i = 0; i < taskList.size(); i++) {
                                    int totalQuestions =countQuestions(new JSONObject(taskList.get(i).get("completeData")));
                                    taskList.get(i).put("totalQuestionsInAssessment",totalQuestionsInAssessment+"");
                                    taskList.get(i).put("totalQuestions",totalQuestions+"");
                                    taskList.get(i).put("questionsCounterOffset",offestCount+"");
                                    offestCount = offestCount + totalQuestions;


                                }

                                // Finds where to resume. A task whose highest recorded question
                                // index plus one reaches its own count is finished and increases
                                // posToHit. The first task with answers but not finished keeps its
                                // index as "q_counter" and stops the scan. Tasks with no answers
                                // (-1) neither increase posToHit nor stop the scan. Example: index
                                // 2 of 3 counts as finished, then index 1 of 4 stops the scan, so
                                // play resumes at position 1, question 1.
                                for (int i = 0; i < taskList.size(); i++) {
                                    int totalQuestions = Integer.parseInt(taskList.get(i).get("totalQuestions"));
                                    int q_counter = GameAnswerResponseDB.getMaxQuestionIndexByGameId(taskList.get(i).get("assessmentLevel"),taskList.get(i).get("task_id"),kidId);

                                    if (q_counter != -1) {
                                        if (q_counter + 1 < totalQuestions) {
                                            taskList.get(i).put("q_counter", q_counter+"");
                                            System.out.println("logtag q_counter:" + q_counter + "/totalQuestions=" + taskList.get(i).get("totalQuestions"));
                                            break;
                                        }
                                        posToHit++;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!alreadyCompleted) {
                            // The referral flag set above is cleared again if NewMainActivity
                            // reports that it did not start.
                            boolean isActivityStarted = NewMainActivity.startActivity(this, posToHit, taskList);

                            if(!isActivityStarted) {
                                NewMainActivity.isFromReferral = false;
                            }
                        }
                    }
                }

            } else {
                //Incorrect password
                String message = "";
                // For a supported locale other than English, the toast shows the localized message
                // and the English one on separate lines.
                if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                    message = CAUtility.getAppString(R.string.incorrect_password) + "\n" + CAUtility.getAppString(R.string.incorrect_password_english_str);
                } else {
                    message = CAUtility.getAppString(R.string.incorrect_password);
                }

                CAUtility.showToast(message);
            }
            ((TextView) pinlockLayout.findViewById(R.id.passcode1)).setText("");
            ((TextView) pinlockLayout.findViewById(R.id.passcode2)).setText("");
            ((TextView) pinlockLayout.findViewById(R.id.passcode3)).setText("");
            ((TextView) pinlockLayout.findViewById(R.id.passcode4)).setText("");
            // Runs after every four-digit entry, right or wrong, so a failed attempt closes the
            // lock and a retry needs the card to be tapped again.
            hidePinLock(pinlockLayout);
        }
    }


    /**
     * Slides the lock panel out to the right over 300 ms after a 100 ms delay, fading the shade at
     * the same time. The right pane is made visible straight away so the exit animation can be
     * seen, and it is hidden only when the slide ends.
     */
    public final void hidePinLock(final View mPinlockLayout) {
        TranslateAnimation trans_prev = new TranslateAnim(0,
                (int) (screenWidthDp * density), 0, 0);
        trans_prev.setDuration(300);
        trans_prev.setStartOffset(100);
        trans_prev.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mPinlockLayout.findViewById(R.id.lockScreen).clearAnimation();
                mPinlockLayout.findViewById(R.id.rightPane).setVisibility(View.GONE);
            }
        });
        mPinlockLayout.findViewById(R.id.lockScreen).startAnimation(trans_prev);

        AlphaAnimation alphaAnim = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 300);
        alphaAnim.setStartOffset(100);
        mPinlockLayout.findViewById(R.id.paneBackgroundShade).startAnimation(alphaAnim);

        mPinlockLayout.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);
        mPinlockLayout.findViewById(R.id.rightPane).setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the same pin-lock layout with the "enter code to quit" prompt, and hands it to
     * PinLockClass to display.
     */
    public static void showHomeButtonPressWarning(Activity context, View pinLockLayout) {
        pinLockLayout.setVisibility(View.VISIBLE);
        ((TextView) pinLockLayout.findViewById(R.id.upgrade_to_unlock)).setText(context.getString(R.string.enter_code_to_quit));
        PinLockClass pinlock = new PinLockClass(context, pinLockLayout);
        pinlock.showPinLock();
    }

    /**
     * Saves where the current kid stopped in a game. The entry is keyed as kidId-level-questionId,
     * using the current kid id and level from CAUtility, inside the JSON stored under
     * "KID_LEFT_FROM_ASSESMENT_DATA". The gameId argument is stored as "q_counter" next to
     * "isCompleted". An existing key is overwritten and a new key is added. Unparsable stored JSON
     * is only printed, and nothing is saved.
     */
    public static void updateKidLeftFromData(Activity context, int questionId, int gameId, boolean isGameCompleted) {

        CommonHelpers.printBuilderWithBoolean(new StringBuilder().append("logtag updateKidLeftFromData:gameId=").append(questionId).append("/questioncounter=").append(gameId).append("/isCompleted="), isGameCompleted, System.out);

        try {
            String key = CAUtility.getCurrentKidId(context) + "-" + CAUtility.getCurrentKidLevel(context) + "-" + questionId;
            JSONObject allDatajSONObject = new JSONObject(Preferences.get(context, "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));

            if (allDatajSONObject.has(key)) {
                JSONObject jsonObject = allDatajSONObject.optJSONObject(key);
                jsonObject.put("q_counter", gameId);
                jsonObject.put("isCompleted", isGameCompleted);

                allDatajSONObject.put(key, jsonObject);

            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("q_counter", gameId);
                jsonObject.put("isCompleted", isGameCompleted);

                allDatajSONObject.put(key, jsonObject);

            }
            System.out.println("logtag data:" + allDatajSONObject);

            Preferences.put(context, "KID_LEFT_FROM_ASSESMENT_DATA", allDatajSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
