/*
 * Shows a parent each kid's assessment levels, built from cohort and level JSON cached in
 * preferences, and a progress report that compares the kid's correct answers with those of the
 * class. onCreate and onDataSynced parse the cached JSON into levelData, kidsList and levelsList.
 * loadKidList turns those fields into level cards and then passes its per-kid entries to
 * renderProgressReport. Tapping a card runs openAssessment, which rebuilds taskList from levelData
 * and starts NewMainActivity at the first unfinished game. fetchKidsActivityLogs keeps a Firestore
 * listener that copies new answer logs into GameAnswerResponseDB and redraws the list. onDestroy
 * removes that listener and every registration held by syncClass.
 */
package com.SyleNex.helloenglish.parent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.Firestore;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.common.PinLockClass;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.japanese.english.InAppUpdate;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.helloenglish.kids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LockScreenAnimationListener;
import unnamed.CommonHelpers;

/**
 * Most fields are public so that the static helpers (refreshDateList, refreshActivityLogs,
 * openAssessmentFor) and the inner adapter can read and replace the activity's state directly.
 */
public class AssesmentForKidsAtHomeActivity extends CAActivity {
    /**
     * Set in onCreate from the resources' display metrics and used to turn dp values into pixels
     * (for example density * 16 for padding). It stays 0 until onCreate runs.
     */
    public float density = 0;
    /**
     * Screen width in dp, computed as widthPixels / density. Code multiplies it by density again
     * to get the full screen width in pixels for rows and the slide distance, and divides that by
     * 4 for each level card.
     */
    public float screenWidthDp;
    public static int LOCK_ID = 530;
    public CAFlowLayout kidsFlowLayout;
    public LinearLayout progressLayout;
    public DailyTask dailyTask;
    JSONArray learningTaskData = new JSONArray();
    /**
     * Maps a level number, as a string key, to an object whose "json" array lists that level's
     * tasks and which may carry "min_supported_version". setupTaskList, loadKidList and
     * openAssessment read it and assume the level key exists.
     */
    public JSONObject levelData = new JSONObject();
    /**
     * Replaced, not appended to, by each setupTaskList call. Each map describes one task as
     * strings, and openAssessment later adds question counts and offsets before handing the whole
     * list to NewMainActivity.startActivity.
     */
    public ArrayList<HashMap<String, String>> taskList = new ArrayList<HashMap<String, String>>();
    public static int COMPARE_LEVEL = 525;
    /**
     * Array of objects with "date" and "kids" that refreshDateList turns into rows. onCreate and
     * onDataSynced reset it to empty whenever cohort data is present.
     */
    public JSONArray dateList = new JSONArray();
    /**
     * Kid objects from the cohort data's "kidList". Each needs "kidId" and a "cohorts" array of
     * keys into levelsList, and may have a "name" ("NA" when absent). refreshDateList can replace
     * it with the kids of the selected date.
     */
    public JSONArray kidsList = new JSONArray();
    /**
     * Cohort key mapped to an array of level entries with "level", "classId", "Topic" and, unless
     * level is "na", "Start_Date" and "Expiry_Date".
     */
    public JSONObject levelsList = new JSONObject();
    public static final String ACTION_SYNC_DATA_PARENT = "SYNC_DATA_PARENT";
    /**
     * The date whose row is marked selected in refreshDateList. A matching row also replaces
     * kidsList and reloads the cards.
     */
    public String selectedDate;
    public ListView dateListView;
    /**
     * Backing list for KidLevelListAdapter. refreshDateList swaps in a new list before notifying
     * the adapter, and the adapter reads the field on every call, so it sees the new list.
     */
    public ArrayList<HashMap<String, String>> dateRows = new ArrayList<HashMap<String, String>>();
    /**
     * When true, fetchKidsActivityLogs filters logs by the user's EMAIL field. When false it
     * filters them by the LEVEL values found in the cohort data.
     */
    public boolean useEmailFilter = false;
    public TextView levelNameView;
    public FirestoreParentSyncClass syncClass;
    /**
     * Handle of the current activity-log snapshot listener. It is removed before a new one is
     * added and again in onDestroy, so this activity keeps at most one log listener at a time.
     */
    private ListenerRegistration activityLogsRegistration;
    /**
     * Reacts only to ACTION_SYNC_DATA_PARENT. It first re-subscribes to the activity logs and then
     * re-reads the cached cohort and level data and redraws the screen.
     */
    private BroadcastReceiver mEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("kestrel mEventListener onReceive");
            if (intent.getAction().equals(ACTION_SYNC_DATA_PARENT)) {
                refreshActivityLogs(AssesmentForKidsAtHomeActivity.this);
                onDataSynced();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assesment_for_kids_at_home);
        // Full display metrics give the pixel width that becomes screenWidthDp below. density
        // itself is read separately from the resources.
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Clears the SHOW_PIN_LOCK_IN_ASSESSMENT flag each time this screen is created.
        Preferences.put(getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", false);
        density = getResources().getDisplayMetrics().density;
        float height = displayMetrics.heightPixels;
        float width = displayMetrics.widthPixels;
        screenWidthDp = width / density;
        CAUtility.getCurrentKidLevel(this);
        // Sets RESULT_OK up front, so the caller gets OK even when the user just presses back.
        setResult(Activity.RESULT_OK);
        ((TextView) findViewById(R.id.lastSyncTimeTv)).setText("Last sync time : " + Preferences.get(this, "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", "NA"));
        System.out.println("kestrel KEY_ASSESMENT_COMPLETED_DATA:" + Preferences.get(this, "ASSESMENT_COMPLETED_DATA", "{}"));
        try {
            System.out.println("kestrel KEY_ASSESMENT_COHORT_DATA_FIRESTORE_PARENT" + Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
            System.out.println("kestrel KEY_ASSESMENT_LEVEL_DATA_FIRESTORE" + Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
            // Cohort data is parsed only when the preference is non-empty. Otherwise kidsList and
            // levelsList keep their empty defaults and loadKidList draws no cards. Malformed JSON
            // or a missing "kidList" or "levels" key is caught below, leaving any field not yet
            // reassigned at its old value.
            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "").equalsIgnoreCase("")) {
                dateList = new JSONArray();
                JSONObject allKidsData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
                kidsList = allKidsData.getJSONArray("kidList");
                levelsList = allKidsData.getJSONObject("levels");
            }
            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", "").equalsIgnoreCase("")) {
                levelData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
                System.out.println("kestrel mLevelData:" + levelData.toString());
                // Re-puts each level value as a JSONObject. A value that is not an object throws
                // and is silently skipped, so it stays in levelData as it was.
                Iterator<String> keys = levelData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        levelData.put(key, levelData.getJSONObject(key));
                    } catch (Exception ex) {
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The daily task helper is built with the app defaults and loads the completed tasks
        // before the views are looked up.
        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        dailyTask.getCompletedTasks();
        kidsFlowLayout = (CAFlowLayout) findViewById(R.id.kidsFlowLayout);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        levelNameView = (TextView) findViewById(R.id.levelName);
        dateListView = (ListView) findViewById(R.id.dateListView);
        // Must come after the findViewById calls above, because loadKidList writes into
        // kidsFlowLayout and progressLayout. onResume calls it again, so on first start the list
        // is drawn twice.
        loadKidList(false);
        // An empty click listener makes the loading overlay consume taps, so views underneath
        // cannot be pressed while it is visible.
        findViewById(R.id.loadingDiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Shows the date list overlay. Tapping the overlay itself, below, hides it again, and
        // refreshDateList also hides it after a choice.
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
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs only when a "deeplink" extra is present. A token extra that is not a JSON array is
        // caught and logged.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("deeplink")) {
            try {
                int level = b.getInt("level");
                JSONArray tasks = new JSONArray(b.getString("token"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Created last. onDestroy dereferences syncClass to remove its Firestore registrations, so
        // it relies on this line having run.
        syncClass = new FirestoreParentSyncClass(this, AssesmentForKidsAtHomeActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reports the screen name to analytics before handing the call to the superclass.
     */
    @Override
    public void onAttachedToWindow() {
        // Send Analytics
        CAAnalyticsUtility.sendScreenName(AssesmentForKidsAtHomeActivity.this);

        super.onAttachedToWindow();
    }

    /**
     * Finishes and replaces the default exit transition with left_in / right_out.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Rebuilds taskList from levelData[level].json, with one map per task tagged as a "Learning"
     * assessment task for the given kid. A missing level, or a task without id, image, title or
     * type, throws. The exception is caught below, and taskList then keeps only the tasks added
     * before the failing one.
     */
    public void setupTaskList(String level, String kidId) {
        try {
            this.taskList = new ArrayList<HashMap<String, String>>();
            int taskCounter = 0;
            int mainActivityPosition = 0;
            JSONArray taskArray = levelData.getJSONObject(level).getJSONArray("json");
            for (int i = 0; i < taskArray.length(); i++) {
                JSONObject jsonObject = taskArray.getJSONObject(i);
                HashMap<String, String> taskHashMap = new HashMap<>();
                taskHashMap.put("name", "Learning");
                taskHashMap.put("isAssessment", "true");
                taskHashMap.put("assessmentLevel", level);
                taskHashMap.put("kidId", kidId);
                taskHashMap.put("id", jsonObject.getString("id"));
                taskHashMap.put("image", jsonObject.getString("image"));
                taskHashMap.put("title", jsonObject.getString("title"));
                taskHashMap.put("type", jsonObject.getString("type"));
                // Optional fields get defaults: skills is "all", common_core_mapping is stored as
                // JSON text ("[]" when absent), and task_id is "-1".
                taskHashMap.put("skills", jsonObject.optString("skills", "all"));
                if (jsonObject.has("common_core_mapping")) {
                    taskHashMap.put("common_core_mapping", jsonObject.optJSONArray("common_core_mapping").toString());
                } else {
                    taskHashMap.put("common_core_mapping", new JSONArray().toString());
                }
                taskHashMap.put("task_id", jsonObject.optString("task_id", "-1"));

                //Check for revision
                if (jsonObject.getString("type").equalsIgnoreCase("game")) {
                    if (jsonObject.getString("game").equalsIgnoreCase("RevisionGame")) {
                        taskHashMap.put("revision", "true");
                    }
                }

                //Lock tasks beyond the unlocked count
                if (taskCounter >= CAUtility.ACTIVITIES_UNLOCKED && (!CAUtility.isProVersion()) && CAUtility.isLockActivityEnable()) {
                    taskHashMap.put("islocked", "true");
                } else {
                    taskHashMap.put("islocked", "false");
                }
                taskCounter++;
                // taskCounter is stored 1-based after the increment, while mainActivityPosition is
                // the 0-based index. For the third task they are "3" and "2".
                taskHashMap.put("taskCounter", "" + taskCounter);

                taskHashMap.put("mainActivityPosition", String.valueOf(mainActivityPosition));
                // The full task JSON is kept so openAssessment can count its questions with
                // countQuestions later.
                taskHashMap.put("completeData", jsonObject.toString());
                mainActivityPosition++;
                taskList.add(taskHashMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the pin lock, so the code has to be entered to quit.
     */
    public static void showHomeButtonPressWarning(final Activity context, View LockScreenView) {
        // The overlay is made visible and its message set to the quit text before PinLockClass
        // shows the pin pad inside it.
        LockScreenView.setVisibility(View.VISIBLE);
        ((TextView) LockScreenView.findViewById(R.id.upgrade_to_unlock)).setText(context.getString(R.string.enter_code_to_quit));
        new PinLockClass(context, LockScreenView).showPinLock();
    }


    /**
     * Handles a digit press on the pin lock; a correct code opens the assessment.
     */
    public void digitPress(final View v, final View LockScreenView, String kidId, int level, String kidName) {
        // Do Animation.
        v.setAlpha(0.75f);
        // Press feedback: the key is dimmed to 0.75 and restored after 100 ms. new Handler() binds
        // to the calling thread's looper, so this needs to run on the main thread.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        v.setAlpha(1.0f);
                    }
                },
                100);

        // Handle Digit Press
        if (CommonHelpers.isTextEqualIgnoreCase((TextView) LockScreenView.findViewById(R.id.passcode1), "")) {
            // Fill in the first box
            CommonHelpers.copyTagToText(v, (TextView) LockScreenView.findViewById(R.id.passcode1));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) LockScreenView.findViewById(R.id.passcode2), "")) {
            // Fill in the second box
            CommonHelpers.copyTagToText(v, (TextView) LockScreenView.findViewById(R.id.passcode2));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) LockScreenView.findViewById(R.id.passcode3), "")) {
            // Fill in the third box
            CommonHelpers.copyTagToText(v, (TextView) LockScreenView.findViewById(R.id.passcode3));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) LockScreenView.findViewById(R.id.passcode4), "")) {
            // Fill in the fourth box
            ((TextView) LockScreenView.findViewById(R.id.passcode4)).setText(v.getTag().toString());

            // Got the four digit. Check now
            String pin = (((TextView) LockScreenView.findViewById(R.id.passcode1)).getText().toString()) +
                    (((TextView) LockScreenView.findViewById(R.id.passcode2)).getText().toString()) +
                    (((TextView) LockScreenView.findViewById(R.id.passcode3)).getText().toString()) +
                    (((TextView) LockScreenView.findViewById(R.id.passcode4)).getText().toString());

            // Compares the four-digit entry with the stored ASSESMENT_TEACHER_CODE preference, or
            // the shown default when none is stored, ignoring case.
            if (pin.equalsIgnoreCase(Preferences.get(CAApplication.getApplication(), "ASSESMENT_TEACHER_CODE", "0000"))) {
                // Correct Passcode
                setResult(Activity.RESULT_OK);
                // A correct code starts the chosen kid's assessment. Either way the digits are
                // then cleared and the pin pane slides away, so every fourth digit ends the
                // attempt.
                openAssessment(kidId, level, kidName);
            } else {
                //Display Incorrect toast message
                if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                    // For a non-English device locale with a supported local language, the toast
                    // shows the localized message and then the English one on a second line.
                    CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password) + "\n" + CAUtility.getAppString(R.string.incorrect_password_english_str));
                } else {
                    CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
                }
            }

            // Clear the Digits
            ((TextView) LockScreenView.findViewById(R.id.passcode1)).setText("");
            ((TextView) LockScreenView.findViewById(R.id.passcode2)).setText("");
            ((TextView) LockScreenView.findViewById(R.id.passcode3)).setText("");
            ((TextView) LockScreenView.findViewById(R.id.passcode4)).setText("");

            // Slide the pin lock to right
            TranslateAnimation translateAnimation = new TranslateAnim(0, (int) (screenWidthDp * density), 0, 0);
            // Slides the lock pane right by the full screen width in pixels over 300 ms, after a
            // 100 ms delay. LockScreenAnimationListener receives the animation events.
            translateAnimation.setDuration(300);
            translateAnimation.setStartOffset(100);
            translateAnimation.setAnimationListener(new LockScreenAnimationListener(this, LockScreenView));
            LockScreenView.findViewById(R.id.lockScreen).startAnimation(translateAnimation);

            // The background shade fades out with the same 300 ms duration and 100 ms offset, so
            // it moves in step with the slide.
            AlphaAnimation alphaAnimation = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 300);
            alphaAnimation.setStartOffset(100);
            LockScreenView.findViewById(R.id.paneBackgroundShade).startAnimation(alphaAnimation);
            // The shadow is hidden and rightPane shown at once, not when the animation ends.
            LockScreenView.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);
            LockScreenView.findViewById(R.id.rightPane).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the kid cards in two passes. The first pass joins each kid's cohorts with
     * levelsList into entries sorted by expiry, keyed by kidId in kidListData. The second pass
     * draws a title and a horizontal row of level cards per kid. kidListData then goes to
     * renderProgressReport, even if the second pass stopped on an exception.
     */
    public void loadKidList(boolean isRefreshList) {
        // Clearing first keeps repeated calls (onCreate, onResume, sync, snapshot events) from
        // stacking duplicate rows.
        kidsFlowLayout.removeAllViews();
        JSONObject kidListData = new JSONObject();
        try {
            System.out.println("kestrel loadKidList kidsListData:" + kidsList.toString());
            System.out.println("kestrel loadKidList levelListData:" + levelsList.toString());
            // Each kid gets one entry per level object of each of its cohorts that levelsList
            // contains. A cohort missing from levelsList adds nothing. If two kids share a kidId,
            // the later one's entries replace the earlier one's in kidListData.
            for (int i = 0; i < kidsList.length(); i++) {
                JSONArray cohortArray = kidsList.getJSONObject(i).getJSONArray("cohorts");
                System.out.println("kestrel loadKidList kidsListData cohorts:" + cohortArray.toString());
                JSONArray taskArray = new JSONArray();
                for (int j = 0; j < cohortArray.length(); j++) {
                    //if cohort present in level list data
                    if (levelsList.has(cohortArray.getString(j))) {
                        JSONArray levelArray = levelsList.getJSONArray(cohortArray.getString(j));
                        for (int k = 0; k < levelArray.length(); k++) {
                            System.out.println("kestrel loadKidList level:" + levelArray.getJSONObject(k));
                            JSONObject obj = new JSONObject();
                            obj.put("kidId", kidsList.getJSONObject(i).getString("kidId"));
                            obj.put("name", kidsList.getJSONObject(i).optString("name", "NA"));
                            obj.put("cohort", cohortArray.getString(j));
                            obj.put("classId", levelArray.getJSONObject(k).getString("classId"));
                            //to handle NA
                            if (levelArray.getJSONObject(k).getString("level").equalsIgnoreCase("na")) {
                                obj.put("level", 0);
                                obj.put("isVisible", false);
                                obj.put("Expiry_Date_Long", new Date().getTime());
                            } else {
                                obj.put("level", Integer.parseInt(levelArray.getJSONObject(k).getString("level")));
                                obj.put("Start_Date", levelArray.getJSONObject(k).getString("Start_Date"));
                                obj.put("Expiry_Date", levelArray.getJSONObject(k).getString("Expiry_Date"));
                                // Dashes in Expiry_Date are replaced with slashes, so both forms
                                // parse with the yyyy/MM/dd HH:mm:ss pattern read as GMT.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                                try {
                                    Date date = simpleDateFormat.parse(levelArray.getJSONObject(k).getString("Expiry_Date").replaceAll("-", "/"));
                                    obj.put("Expiry_Date_Long", date.getTime());
                                    // The current time is formatted and re-parsed in GMT at
                                    // one-second precision, then compared with the expiry. An
                                    // entry is visible until the current second is after its
                                    // expiry. If the expiry cannot be parsed, the entry gets
                                    // neither Expiry_Date_Long nor isVisible.
                                    System.out.println("kestrel date:" + date.getTime() + "/" + new Date().getTime() + "/" + df.parse(df.format(calendar.getTime())).getTime());
                                    if (df.parse(df.format(calendar.getTime())).after(date)) {
                                        System.out.println("kestrel expired task:" + date);
                                        obj.put("isVisible", false);
                                    } else {
                                        obj.put("isVisible", true);
                                    }
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            obj.put("Topic", levelArray.getJSONObject(k).getString("Topic"));
                            taskArray.put(obj);
                        }
                    }

                }
                // Orders entries by ascending Expiry_Date_Long, soonest expiry first. An entry
                // missing that key makes getLong throw, which is caught and treated as equal (0).
                Comparator<JSONObject> COMPARATOR = new Comparator<JSONObject>() {
                    public int compare(JSONObject one, JSONObject other) {
                        int ret = 0;
                        try {
                            double userTime = Double.valueOf(one.getLong("Expiry_Date_Long"));
                            double dbTime = Double.valueOf(other.getLong("Expiry_Date_Long"));
                            if (userTime > dbTime) {
                                ret = 1;
                            } else if (userTime < dbTime) {
                                ret = -1;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return ret;
                    }
                };
                // The sorted array is stored under the kid's id and becomes the input to both the
                // drawing loop and renderProgressReport.
                kidListData.put(kidsList.getJSONObject(i).getString("kidId"), CAUtility.sort(taskArray, COMPARATOR));
            }
            System.out.println("kestrel tasks:" + kidListData.toString());
            // Second pass: one title row and one horizontal scroll row for each kidId in
            // kidListData.
            Iterator keys = kidListData.keys();
            while (keys.hasNext()) {
                // loop to get the dynamic key
                String currentDynamicKey = (String) keys.next();
                JSONArray currentDynamicValue = kidListData.getJSONArray(currentDynamicKey);
                HorizontalScrollView scrollViewOut = new HorizontalScrollView(this);
                LinearLayout mainLinearLayout = new LinearLayout(this);
                for (int i = 0; i < currentDynamicValue.length(); i++) {
                    String name = currentDynamicValue.getJSONObject(i).getString("name");
                    // The title and scroll row are attached only while handling the first entry,
                    // so nothing reaches kidsFlowLayout for a kid with no entries.
                    if (i == 0) {
                        LinearLayout titleLayout = new LinearLayout(this);
                        TextView level = new TextView(this);
                        // The title uses the first entry's name followed by the kidId in upper
                        // case in parentheses.
                        level.setText(name + " (" + currentDynamicKey.toUpperCase() + ")");
                        level.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        level.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                        level.setPadding((int) (density * 16), (int) (density * 10), 0, (int) (density * 10));
                        level.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));
                        titleLayout.addView(level);
                        kidsFlowLayout.addView(titleLayout);
                        titleLayout.getLayoutParams().width = (int) (screenWidthDp * density);
                        kidsFlowLayout.addView(scrollViewOut);
                        scrollViewOut.getLayoutParams().width = (int) (screenWidthDp * density);
                        scrollViewOut.addView(mainLinearLayout);
                        mainLinearLayout.getLayoutParams().width = (int) (screenWidthDp * density);
                        // 100 dp of right padding leaves space after the last card in the scroll
                        // row.
                        mainLinearLayout.setPadding(0, 0, (int) (density * 100), 0);
                        mainLinearLayout.canScrollHorizontally(0);
                    }
                    RelativeLayout levelLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_kid_for_teacher, mainLinearLayout, false);
                    ((TextView) levelLayout.findViewById(R.id.kidNameTv)).setText(name);
                    // Card colour follows the entry index mod 4: 0 is yellow, 1 is orange, 2 is
                    // light blue, 3 is pink. The index also counts skipped level-0 and hidden
                    // entries, so colours follow position in the sorted array rather than visible
                    // order.
                    if (i % 4 == 0) {
                        levelLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
                    } else if (i % 4 == 2) {
                        levelLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_light_blue));
                    } else if (i % 4 == 3) {
                        levelLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_pink));
                    } else {
                        levelLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_orange_kids));
                    }
                    String kidId = currentDynamicValue.getJSONObject(i).getString("kidId");
                    int level = currentDynamicValue.getJSONObject(i).getInt("level");
                    System.out.println("kestrel kidId:" + kidId + "/level=" + level);
                    // Level-0 entries stop here, so no card is ever added for them.
                    if (level == 0) continue;
                    ((TextView) levelLayout.findViewById(R.id.kidLevelTv)).setText("Level " + level);
                    // Each card is a quarter of the screen width and 150 dp tall.
                    levelLayout.getLayoutParams().width = (int) (screenWidthDp * density / 4);
                    levelLayout.getLayoutParams().height = (int) (density * 150);

                    // If levelData has no object for this level, a JSONException ends the drawing
                    // of this and every later kid. kidListData is already complete at that point,
                    // so the progress report is still fully built.
                    JSONArray levelTaskArray = levelData.getJSONObject(String.valueOf(level)).getJSONArray("json");
                    //total questions in the level
                    int totalActivitiesNo = 0;
                    try {
                        for (int j = 0; j < levelTaskArray.length(); j++) {
                            int noOfActivities = countQuestions(levelTaskArray.getJSONObject(j));
                            totalActivitiesNo += noOfActivities;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Completed answers come from the local GameAnswerResponseDB. The label caps
                    // the count at the total, so 12 done of 10 shows "10/10" with the done icon. A
                    // level with no countable questions shows "0/0" and the done icon.
                    int completedCountByLevel = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);
                    if (completedCountByLevel >= totalActivitiesNo) {
                        levelLayout.findViewById(R.id.doneIcon).setVisibility(View.VISIBLE);
                    }
                    ((TextView) levelLayout.findViewById(R.id.completedStatus)).setText(Math.min(completedCountByLevel, totalActivitiesNo) + "/" + totalActivitiesNo);
                    // Captures this entry's kidId, level and name, so each card opens its own
                    // level.
                    levelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAssessmentFor(AssesmentForKidsAtHomeActivity.this, kidId, level, name);
                        }
                    });
                    // Cards for expired entries are built but never added. An entry whose expiry
                    // date could not be read has no isVisible and stays shown.
                    if (currentDynamicValue.getJSONObject(i).optBoolean("isVisible", true)) {
                        mainLinearLayout.addView(levelLayout);
                    }
                }
                if (mainLinearLayout.getChildCount() == 0) {
                    TextView noAssessmentView = new TextView(this);
                    noAssessmentView.setText("No assessment available");
                    noAssessmentView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                    noAssessmentView.setAlpha(0.54f);
                    noAssessmentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    noAssessmentView.setPadding((int) (density * 16), (int) (density * 0), 0, (int) (density * 10));
                    noAssessmentView.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));
                    mainLinearLayout.addView(noAssessmentView);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException above, with whatever kidListData holds by then.
        renderProgressReport(kidListData);
    }

    /**
     * Builds one summary card per kid. For every level in the cohort data it sums correct answers
     * per kid from GameAnswerResponseDB. It then pairs each of the kid's entries with those sums
     * and averages the kid's share of the top score against the class's share.
     */
    public final void renderProgressReport(JSONObject tasks) {
        JSONObject kidsFeedbackData = new JSONObject();
        try {
            // Feedback maps kidId to classId to text. It defaults to an empty object, and
            // malformed JSON is logged and also leaves it empty.
            kidsFeedbackData = new JSONObject(Preferences.get(getApplicationContext(), "ASSESMENT_KIDS_FEEDBACK_FIRESTORE_PARENT", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("kestrel kidsFeedbackData:" + kidsFeedbackData.toString());

        JSONObject kidProgressList = new JSONObject();
        try {
            // Re-reads the cohort preference instead of using levelsList. An empty or malformed
            // value throws, leaving kidProgressList empty, so the cards are cleared and none are
            // drawn.
            JSONObject cohortData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
            JSONObject levelsData = cohortData.getJSONObject("levels");
            Iterator<String> levels = levelsData.keys();
            JSONObject finalLevelData = new JSONObject();
            List<String> finalLevelList = new ArrayList<>();
            while (levels.hasNext()) {
                String level = levels.next();
                // Each key of levelsData maps to an array whose entries carry the level value used
                // for the database lookup.
                JSONArray availableLevelsArray = levelsData.getJSONArray(level);
                for (int i = 0; i < availableLevelsArray.length(); i++) {
                    String giveLevelName = availableLevelsArray.getJSONObject(i).getString("level");
                    finalLevelList.add(giveLevelName);
                    JSONObject overallKidCount = new JSONObject();
                    List<GameAnswerResponseDB> list = GameAnswerResponseDB.getAllByLevel(giveLevelName);
                    System.out.println("kestrel list:" + list.size());
                    for (GameAnswerResponseDB gameAnswerResponseDB : list) {
                        System.out.println("kestrel dbObject:" + gameAnswerResponseDB.kidLevel + "/" + gameAnswerResponseDB.isCorrect + "/" + gameAnswerResponseDB.kidId);
                        // Sums isCorrect per kidId for this level. Answers scored 1, 0 and 1 by
                        // one kid give 2. A kid with only wrong answers is still present, with 0.
                        if (overallKidCount.has(gameAnswerResponseDB.kidId)) {
                            overallKidCount.put(gameAnswerResponseDB.kidId, overallKidCount.getInt(gameAnswerResponseDB.kidId) + gameAnswerResponseDB.isCorrect);
                        } else {
                            overallKidCount.put(gameAnswerResponseDB.kidId, gameAnswerResponseDB.isCorrect);
                        }
                    }
                    finalLevelData.put(availableLevelsArray.getJSONObject(i).getString("level"), overallKidCount);
                }
            }
            System.out.println("kestrel levels:" + finalLevelData.toString());
            Iterator<String> kidListKeys = tasks.keys();
            while (kidListKeys.hasNext()) {
                String kidId = kidListKeys.next();
                JSONArray taArray = new JSONArray();
                JSONArray taskArrayForEachKid = tasks.getJSONArray(kidId);
                for (int j = 0; j < taskArrayForEachKid.length(); j++) {
                    // Level is compared as text, so a numeric 0 and the string "0" both count as a
                    // non-assessment entry.
                    if (!taskArrayForEachKid.getJSONObject(j).get("level").toString().equalsIgnoreCase("0")) {
                        int level = taskArrayForEachKid.getJSONObject(j).getInt("level");
                        // A level with no computed counts is left out of the kid's progress rows
                        // entirely.
                        if (!finalLevelData.has(level + "")) {
                            continue;
                        }
                        int myCount = 0;
                        if (finalLevelData.getJSONObject(level + "").has(kidId)) {
                            myCount = finalLevelData.getJSONObject(level + "").getInt(kidId);
                        }
                        int totalCount = 0;
                        int maxValue = 0;
                        int kidsCount = 0;
                        // Covers every kid with any answer at this level. With counts A=4, B=2,
                        // C=0, kidsCount is 3, totalCount is 6 and maxValue is 4, and kid B's
                        // myCount is 2.
                        Iterator<String> jk = finalLevelData.getJSONObject(level + "").keys();
                        while (jk.hasNext()) {
                            String key = jk.next();
                            kidsCount++;
                            totalCount += finalLevelData.getJSONObject(level + "").getInt(key);
                            if (maxValue < finalLevelData.getJSONObject(level + "").getInt(key)) {
                                maxValue = finalLevelData.getJSONObject(level + "").getInt(key);
                            }
                        }
                        JSONObject obj = new JSONObject();
                        obj.put("level", level);
                        obj.put("myCount", myCount);
                        obj.put("maxValue", maxValue);
                        obj.put("totalCount", totalCount);
                        obj.put("kidsCount", kidsCount);
                        obj.put("Topic", taskArrayForEachKid.getJSONObject(j).getString("Topic"));
                        obj.put("classId", taskArrayForEachKid.getJSONObject(j).getString("classId"));
                        obj.put("isAssessment", true);
                        obj.put("name", taskArrayForEachKid.getJSONObject(j).getString("name"));
                        // Feedback is attached when the feedback data has text for this kid and
                        // this entry's classId.
                        if (kidsFeedbackData.has(kidId) && kidsFeedbackData.getJSONObject(kidId).has(taskArrayForEachKid.getJSONObject(j).getString("classId"))) {
                            String feedback = kidsFeedbackData.getJSONObject(kidId).getString(taskArrayForEachKid.getJSONObject(j).getString("classId"));
                            obj.put("feedback", feedback);
                        }

                        taArray.put(obj);
                    } else {
                        // Non-assessment rows store the classId in "level" and carry no counts.
                        // The average loop below adds nothing for them.
                        JSONObject obj = new JSONObject();
                        obj.put("level", taskArrayForEachKid.getJSONObject(j).getString("classId"));

                        obj.put("Topic", taskArrayForEachKid.getJSONObject(j).getString("Topic"));
                        obj.put("classId", taskArrayForEachKid.getJSONObject(j).getString("classId"));
                        obj.put("name", taskArrayForEachKid.getJSONObject(j).getString("name"));
                        obj.put("isAssessment", false);
                        if (kidsFeedbackData.has(kidId) && kidsFeedbackData.getJSONObject(kidId).has(taskArrayForEachKid.getJSONObject(j).getString("classId"))) {
                            String feedback = kidsFeedbackData.getJSONObject(kidId).getString(taskArrayForEachKid.getJSONObject(j).getString("classId"));
                            obj.put("feedback", feedback);
                        }
                        taArray.put(obj);
                    }
                }
                kidProgressList.put(kidId, taArray);
            }
            System.out.println("kestrel levelWiseProgress:" + kidProgressList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            progressLayout.removeAllViews();
            // Two iterators are taken: the first only counts the kids to choose the score label,
            // and the second draws the cards.
            Iterator<String> kidId = kidProgressList.keys();
            int numberOfKids = 0;
            Iterator<String> iterator = kidProgressList.keys();
            while (iterator.hasNext()) {
                String kidId1 = iterator.next();
                numberOfKids++;
            }
            while (kidId.hasNext()) {
                String kidId1 = kidId.next();
                System.out.println("kestrel levelWiseProgress kidId1:" + kidId1 + "/" + kidProgressList.getJSONArray(kidId1).toString());
                JSONArray arr = kidProgressList.getJSONArray(kidId1);
                System.out.println("kestrel levelWiseProgress kidId1:" + kidId1 + "/" + arr.length());
                int normalActivitiesCount = 0;
                int assessmentCount = 0;
                for (int i = 0; i < arr.length(); i++) {
                    if (!arr.getJSONObject(i).getBoolean("isAssessment")) {
                        normalActivitiesCount++;
                    }
                }
                // assessmentCount is the number of rows with isAssessment true and is the divisor
                // for both averages.
                assessmentCount = arr.length() - normalActivitiesCount;
                if (arr.length() > 0) {
                    try {
                        String name = arr.getJSONObject(0).getString("name");
                        float myaverage = 0f;
                        float classaverage = 0f;
                        String feedback = "";
                        for (int i = 0; i < arr.length(); i++) {
                            if (arr.getJSONObject(i).has("myCount") && arr.getJSONObject(i).getInt("maxValue") > 0) {
                                // Kid ratio is myCount / maxValue, and class ratio is totalCount /
                                // (maxValue * kidsCount). For kid B above, these are 2/4 = 0.5 and
                                // 6/(4*3) = 0.5.
                                myaverage += ((arr.getJSONObject(i).getInt("myCount") * 1.0f) / (arr.getJSONObject(i).getInt("maxValue")));
                                classaverage += ((arr.getJSONObject(i).getInt("totalCount") * 1.0f) / (arr.getJSONObject(i).getInt("maxValue") * arr.getJSONObject(i).getInt("kidsCount")));
                            } else {
                                myaverage += 0;
                                classaverage += 0;
                            }
                            if (arr.getJSONObject(i).has("feedback")) {
                                // When several rows carry feedback, the last one in array order is
                                // shown.
                                feedback = arr.getJSONObject(i).getString("feedback");
                            }
                        }
                        System.out.println("kestrel myaverage:" + myaverage + "/classaverage=" + classaverage + "/arr.length()=" + arr.length());
                        LinearLayout levelLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_parent_assessment_progress_report, progressLayout, false);
                        ((TextView) levelLayout.findViewById(R.id.kidName)).setText(name);
                        // With a single kid, the score label becomes "<name>'s score".
                        if (numberOfKids == 1) {
                            ((TextView) levelLayout.findViewById(R.id.yourscore)).setText(name + "'s score");
                        }

                        TextView yourProgressText = levelLayout.findViewById(R.id.yourProgressText);
                        // Progress is the average of per-assessment ratios, in percent. Two
                        // assessments with ratios 1.0 and 0.5 give (1.5 * 100) / 2 = 75. A level
                        // whose maxValue is 0 (every answer wrong) adds 0.
                        int progress = (int) ((myaverage * 100.0f) / assessmentCount);
                        yourProgressText.setText((progress) + "%");
                        ProgressBar yourProgress = levelLayout.findViewById(R.id.yourProgress);
                        yourProgress.setProgress(progress);

                        TextView classProgressText = levelLayout.findViewById(R.id.classProgressText);
                        // With no assessment rows, both sums are 0 and the float division 0/0
                        // gives NaN, which the int cast turns into 0%.
                        int classProgress = (int) ((classaverage * 100.0f) / assessmentCount);
                        classProgressText.setText((classProgress) + "%");
                        ProgressBar classProgress1 = levelLayout.findViewById(R.id.classProgress1);
                        classProgress1.setProgress(classProgress);

                        // The report screen receives this kid's rows as JSON text, with the kid's
                        // id and name.
                        levelLayout.findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent it = new Intent(AssesmentForKidsAtHomeActivity.this, AssesmentReportForKidsActivity.class);
                                Bundle b = new Bundle();
                                b.putString("data", arr.toString());
                                b.putString("kidId", kidId1);
                                b.putString("kidName", name);
                                it.putExtras(b);
                                startActivity(it);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        });
                        progressLayout.addView(levelLayout);
                        if (!feedback.equalsIgnoreCase("")) {
                            ((TextView) levelLayout.findViewById(R.id.feedback)).setText("Feedback : " + feedback);
                        } else {
                            ((TextView) levelLayout.findViewById(R.id.feedback)).setText("No feedback");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the completed counts after returning from a game.
        // The resets below clear the selected level and NewMainActivity's static launch flags left
        // by openAssessment.
        loadKidList(false);
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "Nursery");
        NewMainActivity.stopAllSound();
        NewMainActivity.isGameOneTime = false;
        NewMainActivity.isFromReferral = false;
        NewMainActivity.isFromReferralTaskArray = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records where the current kid stopped in a game, under the key "<kidId>-<level>-<gameId>".
     * For kid k1 at level 3 in game 7 that is "k1-3-7", holding q_counter and isCompleted. A later
     * call for the same key overwrites both values.
     */
    public static void updateKidLeftFromData(Activity activity, int gameId, int questionCounter, boolean isCompleted) {
        System.out.println("kestrel updateKidLeftFromData:gameId=" + gameId + "/questioncounter=" + questionCounter + "/isCompleted=" + isCompleted);
        try {
            JSONObject obj = null;
            String key = CAUtility.getCurrentKidId(activity) + "-" + CAUtility.getCurrentKidLevel(activity) + "-" + gameId;
            JSONObject data = new JSONObject(Preferences.get(activity, "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
            if (data.has(key)) {
                obj = data.optJSONObject(key);
                obj.put("q_counter", questionCounter);
                obj.put("isCompleted", isCompleted);
                data.put(key, obj);
            } else {
                obj = new JSONObject();
                obj.put("q_counter", questionCounter);
                obj.put("isCompleted", isCompleted);
                data.put(key, obj);
            }
            System.out.println("kestrel data:" + data);
            Preferences.put(activity, "KID_LEFT_FROM_ASSESMENT_DATA", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static entry point that the card click listeners use to call openAssessment on the given
     * activity.
     */
    public static void openAssessmentFor(AssesmentForKidsAtHomeActivity activity, String kId, int lev, String kidName) {
        activity.openAssessment(kId, lev, kidName);
    }

    /**
     * Starts an assessment level for a kid. It first checks the version gate, then stores the kid
     * and level in preferences and builds taskList. It finds where to resume from the stored
     * answers and launches NewMainActivity. A missing level, or an app version that is not an
     * integer, throws inside the version check, and the exception is caught so the launch goes
     * ahead.
     */
    public final void openAssessment(String kId, int lev, String kidName) {
        //Checking for forced update.
        try {
            if (levelData.getJSONObject(String.valueOf(lev)).has("min_supported_version")) {
                // An app version below the level's minimum stops the launch. Online, it starts the
                // in-app update flow on Lollipop and later, or shows an update toast otherwise.
                // Offline, it shows a network error.
                if (Integer.parseInt(CAUtility.getAppVersion()) < levelData.getJSONObject(String.valueOf(lev)).getInt("min_supported_version")) {
                    //Display the force update dialog
                    if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                        if (CAUtility.isLollipop()) {
                            InAppUpdate.checkForUpdate(this);
                        } else {
                            CAUtility.showToast(getString(R.string.setting_update_app));
                        }
                    } else {
                        CAUtility.showToast(getString(R.string.network_error_1));
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The selected kid id, level and name are saved before the tasks are built.
        CAUtility.updateCurrentKidId(getApplicationContext(), kId);
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", String.valueOf(lev));

        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_NAME", kidName);
        System.out.println("kestrel KEY_KID_LEFT_FROM_ASSESMENT_DATA" + Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));

        setupTaskList(lev + "", kId);
        System.out.println("kestrel level:" + lev);
        System.out.println("kestrel mTaskArray.size():" + taskList.size());
        // No tasks, for example an unknown level or a failure on the first task, means nothing is
        // launched.
        if (taskList.size() == 0) {
            CAUtility.showToast("Blank array");
            return;
        }
        // Set before the completion check and launch. The "already completed" return below leaves
        // it true until onResume clears it, and a failed start clears it at once.
        NewMainActivity.isFromReferral = true;
        int pos = 0;
        try {
            JSONObject obj = new JSONObject(Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
            System.out.println("kestrel data onclick:" + obj);

            JSONArray taskArray = levelData.getJSONObject(String.valueOf(lev)).getJSONArray("json");
            //total questions in the level
            int totalActivitiesNo = 0;
            try {
                for (int j = 0; j < taskArray.length(); j++) {
                    int noOfActivities = countQuestions(taskArray.getJSONObject(j));
                    totalActivitiesNo += noOfActivities;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            int completedCountByLevel = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(lev), kId);
            // Uses the same totals as the card, so a level whose card shows the done icon does not
            // open again.
            if (completedCountByLevel >= totalActivitiesNo) {
                CAUtility.showToast("Assessment already Completed");
                return;
            }
            // Offsets are running sums of earlier task sizes. Tasks with 5, 3 and 4 questions get
            // offsets 0, 5 and 8, and each gets totalQuestionsInAssessment 12.
            int questionCounterOffset = 0;
            for (int i = 0; i < taskList.size(); i++) {
                int totalQuestions = countQuestions(new JSONObject(taskList.get(i).get("completeData")));
                taskList.get(i).put("totalQuestionsInAssessment", String.valueOf(totalActivitiesNo));
                taskList.get(i).put("totalQuestions", String.valueOf(totalQuestions));
                taskList.get(i).put("questionsCounterOffset", String.valueOf(questionCounterOffset));
                questionCounterOffset += totalQuestions;
            }
            // Start position is the number of finished games before the first unfinished one
            for (int i = 0; i < taskList.size(); i++) {
                int totalQuestions = Integer.parseInt(taskList.get(i).get("totalQuestions"));
                // q_counter is the highest answered question index for this task, or -1 when none.
                // With totals 5, 3, 4 and indices 4, 1, -1, the first task is finished (4+1 is not
                // below 5), so pos becomes 1. The second is partial (1+1 < 3), so it stores
                // q_counter 1 and stops, giving pos 1. A task with no answers neither counts nor
                // stops the loop.
                int q_counter = GameAnswerResponseDB.getMaxQuestionIndexByGameId(taskList.get(i).get("assessmentLevel"), taskList.get(i).get("task_id"), kId);
                if (q_counter != -1) {
                    if (q_counter+1 < totalQuestions) {
                        taskList.get(i).put("q_counter", String.valueOf(q_counter));
                        System.out.println("kestrel q_counter:" + q_counter + "/totalQuestions=" + taskList.get(i).get("totalQuestions"));
                        break;
                    } else {
                        pos++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Starts the game sequence at pos with the prepared tasks.
        if (!NewMainActivity.startActivity(this, pos, taskList)) {
            NewMainActivity.isFromReferral = false;
        }
    }

    /**
     * Counts a task's questions by its "game" name, compared without case. Most games count
     * game_json.questions, jewel_game counts assets and endlessGameWithSentence counts data. Any
     * other name, or a missing key, gives 0.
     */
    public final int countQuestions(JSONObject jsonObject) {
        int gameQuestionCount = 0;
        try {
            if (jsonObject.getString("game").equalsIgnoreCase("SandwichGame")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("questions").length();
            } else if (jsonObject.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("questions").length();
            } else if (jsonObject.getString("game").equalsIgnoreCase("jewel_game")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("assets").length();
            } else if (jsonObject.getString("game").equalsIgnoreCase("basketballGame")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("questions").length();
            } else if (jsonObject.getString("game").equalsIgnoreCase("carnivalGame")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("questions").length();
            } else if (jsonObject.getString("game").equalsIgnoreCase("pounceGame")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("questions").length();
            } else if (jsonObject.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("data").length();
            } else if (jsonObject.getString("game").equalsIgnoreCase("TapOnWord")) {
                gameQuestionCount = jsonObject.getJSONObject("game_json").getJSONArray("questions").length();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return gameQuestionCount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the selected level as onResume does, then releases the activity-log listener and
        // every Firestore registration held by syncClass, skipping null entries. It relies on
        // syncClass having been created in onCreate.
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "Nursery");
        if (activityLogsRegistration != null) {
            activityLogsRegistration.remove();
            activityLogsRegistration = null;
        }
        if (syncClass.fetchGameAnswerResponseData1Registration != null) {
            syncClass.fetchGameAnswerResponseData1Registration.remove();
        }

        if (syncClass.fetchLevelDataregistration != null) {
            syncClass.fetchLevelDataregistration.remove();
        }

        if (syncClass.fetchParentDataregistration != null) {
            syncClass.fetchParentDataregistration.remove();
        }

        if (syncClass.fetchCohortDataregistration != null) {
            syncClass.fetchCohortDataregistration.remove();
        }

        for (int i = 0; i < syncClass.fetchKidsDataregistrationArr.size(); i++) {
            if (syncClass.fetchKidsDataregistrationArr.get(i) != null) {
                syncClass.fetchKidsDataregistrationArr.get(i).remove();
            }
        }

        for (int i = 0; i < syncClass.fetchCohortLevelsregistrationArr.size(); i++) {
            if (syncClass.fetchCohortLevelsregistrationArr.get(i) != null) {
                syncClass.fetchCohortLevelsregistrationArr.get(i).remove();
            }
        }

        for (int i = 0; i < syncClass.fetchKidsFeedbackArr.size(); i++) {
            if (syncClass.fetchKidsFeedbackArr.get(i) != null) {
                syncClass.fetchKidsFeedbackArr.get(i).remove();
            }
        }
    }

    /**
     * Listens to the kids' activity-log collection and copies new answers into the local database.
     * Removing any earlier listener first means repeated sync broadcasts do not stack listeners.
     */
    public final void fetchKidsActivityLogs() {
        System.out.println("kestrel fetchGameAnswerResponseData1");
        if (activityLogsRegistration != null) {
            activityLogsRegistration.remove();
            activityLogsRegistration = null;
        }
        CollectionReference reference = Firestore.getFirebaseFirestore().collection(Firestore.TBL_KIDS_ACTIVITY_LOGS);
        Query getDataQuery;
        if (useEmailFilter) {
            // The email filter matches logs whose EMAIL equals the current user id.
            getDataQuery = reference.whereEqualTo("EMAIL", UserEarning.getUserId(getApplicationContext()));
        } else {
            try {
                JSONObject cohortData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
                JSONObject levelsData = cohortData.getJSONObject("levels");
                Iterator<String> levels = levelsData.keys();
                JSONObject finalLevelData = new JSONObject();
                List<String> finalLevelList = new ArrayList<>();
                while (levels.hasNext()) {
                    String level = levels.next();
                    JSONArray availableLevelsArray = levelsData.getJSONArray(level);
                    for (int i = 0; i < availableLevelsArray.length(); i++) {
                        String giveLevelName = availableLevelsArray.getJSONObject(i).getString("level");
                        finalLevelList.add(giveLevelName);
                    }
                }
                // The level filter uses every level value from the cohort data. Missing cohort
                // data raises a JSONException, and the fallback then listens to the whole
                // collection. Firestore rejects an unusable whereIn list, such as an empty one,
                // with IllegalArgumentException, and no listener is added.
                getDataQuery = reference.whereIn("LEVEL", finalLevelList);
            } catch (JSONException e) {
                getDataQuery = reference;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
        }
        // Firestore reports every matching document as ADDED on the first snapshot and only
        // changes after that. The local rows are read once per event and used to skip documents
        // whose UNIQUE_ID is already stored.
        activityLogsRegistration = getDataQuery.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshots,
                                @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w("Brightfold", "listen:error", e);
                    return;
                }
                ArrayList<GameAnswerResponseDB> list = GameAnswerResponseDB.getAll();
                for (DocumentChange dc : snapshots.getDocumentChanges()) {
                    switch (dc.getType()) {
                        case ADDED:
                            System.out.println("kestrel new data:" + dc.getDocument().getData());
                            try {
                                Map obj = dc.getDocument().getData();
                                // Documents without UNIQUE_ID are ignored. A missing or
                                // non-numeric field in the others throws, which is caught for that
                                // document alone, so the rest of the snapshot is still processed.
                                if (obj.containsKey("UNIQUE_ID")) {
                                    System.out.println("kestrel fetchGameAnswerResponseData1 data:" + obj.toString());
                                    GameAnswerResponseDB db = new GameAnswerResponseDB();
                                    boolean responseExists = false;
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).uniqueId.equalsIgnoreCase(obj.get("UNIQUE_ID").toString())) {
                                            responseExists = true;
                                            break;
                                        }

                                    }
                                    if (!responseExists) {
                                        db.gameId = Integer.parseInt(obj.get("ACTIVITY_ID").toString());
                                        db.kidId = obj.get("KID_ID").toString();
                                        db.kidName = obj.get("KID_NAME").toString();
                                        db.kidLevel = obj.get("LEVEL").toString();
                                        db.questionId = Integer.parseInt(obj.get("QUESTION_ID").toString());
                                        db.word = obj.get("WORD").toString();
                                        db.isExtra = Integer.parseInt(obj.get("IS_EXTRA").toString());
                                        db.isCorrect = Integer.parseInt(obj.get("IS_CORRECT").toString());
                                        db.skill = obj.get("SKILL").toString();
                                        db.timestamp = obj.get("QUESTION_TAKEN_TIME").toString();
                                        db.uniqueId = obj.get("UNIQUE_ID").toString();
                                        db.isAssessment = Integer.parseInt(obj.get("IS_ASSESSMENT").toString());
                                        // Rows copied from the server are marked SYNCED.
                                        db.status = GameAnswerResponseDB.SYNCED;
                                        GameAnswerResponseDB.addResponse(db);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        // Modified and removed documents are only logged, and local rows stay as
                        // they are.
                        case MODIFIED:
                            Log.d("Brightfold", "Modified city: " + dc.getDocument().getData());
                            break;
                        case REMOVED:
                            Log.d("Brightfold", "Removed city: " + dc.getDocument().getData());
                            break;
                    }
                }
                try {
                    // Redraws after every event so the card counts and progress report include the
                    // new answers.
                    loadKidList(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void refreshActivityLogs(AssesmentForKidsAtHomeActivity activity) {
        activity.fetchKidsActivityLogs();
    }

    /**
     * Lists the dates in dateRows with a radio button each. Tapping a row, tapping its text or
     * checking its radio button sets selectedDate and calls refreshDateList.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public long getItemId(int position) {
            // The id is the row map's hashCode, so two rows with equal contents share an id.
            return dateRows.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return dateRows.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return dateRows.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View newView = null;
            if (convertView == null) {
                newView = getLayoutInflater().inflate(R.layout.listview_kid_level_row, parent, false);
            } else {
                newView = convertView;
            }
            AppCompatRadioButton radioButton = newView.findViewById(R.id.radioButton);
            TextView textView = newView.findViewById(R.id.word);
            String date = getItem(position).get("date");
            // Dashes are replaced before parsing with yyyy/MM/dd, and the weekday name in the
            // default locale is appended to the date. If parsing fails, the row shows just the
            // date.
            SimpleDateFormat sdf = new
                    SimpleDateFormat("yyyy/MM/dd");

            textView.setText(date);
            try {
                Date date1 = sdf.parse(date.replaceAll("-", "/"));

                SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
                String day = formatter.format(date1);
                textView.setText(date + " " + day);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The old listener is detached before setChecked, so setting the state of a recycled
            // row does not trigger refreshDateList.
            radioButton.setOnCheckedChangeListener(null);
            if (getItem(position).get("selected").equalsIgnoreCase("true")) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedDate = getItem(position).get("date");
                    refreshDateList(AssesmentForKidsAtHomeActivity.this);
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedDate = getItem(position).get("date");
                    refreshDateList(AssesmentForKidsAtHomeActivity.this);
                }
            });
            return newView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedDate = getItem(position).get("date");
            refreshDateList(AssesmentForKidsAtHomeActivity.this);
        }
    }

    /**
     * Hides the date overlay and rebuilds dateRows from dateList. The header shows the first date
     * unless a row matches selectedDate. That row is marked selected, and its kids become kidsList
     * and reload the cards. The adapter is created once and only notified on later calls.
     */
    public static void refreshDateList(AssesmentForKidsAtHomeActivity activity) {
        activity.findViewById(R.id.dateListLayout).setVisibility(View.GONE);
        activity.dateRows = new ArrayList<HashMap<String, String>>();
        try {
            for (int i = 0; i < activity.dateList.length(); i++) {
                HashMap<String, String> hashMap = new HashMap<>();
                String date = activity.dateList.getJSONObject(i).getString("date");
                if (i == 0) {
                    activity.levelNameView.setText(date);
                }
                hashMap.put("date", date);
                hashMap.put("kids", activity.dateList.getJSONObject(i).getJSONArray("kids").toString());
                if (date.equalsIgnoreCase(activity.selectedDate)) {
                    activity.levelNameView.setText(date);
                    hashMap.put("selected", "true");
                    activity.kidsList = activity.dateList.getJSONObject(i).getJSONArray("kids");
                    activity.loadKidList(false);
                } else {
                    hashMap.put("selected", "false");
                }

                activity.dateRows.add(hashMap);
            }
            if (activity.dateListView.getAdapter() != null) {
                ((KidLevelListAdapter) activity.dateListView.getAdapter()).notifyDataSetChanged();
            } else {
                KidLevelListAdapter dataAdapter = activity.new KidLevelListAdapter();
                activity.dateListView.setAdapter(dataAdapter);
                activity.dateListView.setOnItemClickListener(dataAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stamps the sync time and re-reads the cached cohort and level JSON as onCreate does. It then
     * redraws on the main thread, so it can be called from a background sync callback.
     */
    public void onDataSynced() {
        Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
        try {
            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "").equalsIgnoreCase("")) {
                dateList = new JSONArray();
                JSONObject allKidsData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
                kidsList = allKidsData.getJSONArray("kidList");
                levelsList = allKidsData.getJSONObject("levels");
            }
            System.out.println("kestrel ondatasynced kidsListData:" + kidsList.toString());
            System.out.println("kestrel ondatasynced levelListData:" + levelsList.toString());
            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", "").equalsIgnoreCase("")) {
                levelData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
                System.out.println("kestrel mLevelData::" + levelData.toString());
                Iterator<String> keys = levelData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        levelData.put(key, levelData.getJSONObject(key));
                    } catch (Exception ex) {
                    }

                }
            }
            if (dateList.length() > 0) {
                for (int i = 0; i < dateList.length(); i++) {
                    dateList.getJSONObject(i).getString("date").equalsIgnoreCase(selectedDate);
                }

            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the redraw when the activity has already been destroyed, so no views
                    // of a finished screen are touched.
                    if (CAUtility.isActivityDestroyed(AssesmentForKidsAtHomeActivity.this)) {
                        return;
                    }

                    try {
                        loadKidList(true);
                    } catch (Exception e) {

                    }

                    ((TextView) findViewById(R.id.lastSyncTimeTv)).setText("Last sync time : " + Preferences.get(getApplicationContext(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", "NA"));
                    // Hides the loading overlay once the list and sync time are updated, which
                    // lets taps reach the screen again.
                    findViewById(R.id.loadingDiv).setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
