/*
 * Shows a teacher the assessment dates stored in preferences, draws the kids of the chosen date as
 * coloured cards grouped by level with an "attempted/total" question count, and guards the start
 * of a kid's assessment behind a four-digit code panel. On create, and again whenever a local
 * ACTION_SYNC_DATA broadcast arrives, the JSON in "ASSESMENT_KID_DATA" and "ASSESMENT_LEVEL_DATA"
 * is parsed into dateArr and dataLevelArr. appendData then rebuilds the date list rows and calls
 * appendKids for the selected date. unlockScreen slides the code panel in, and digitPress collects
 * the four digits. On a match, digitPress builds mTaskArray with setupTaskList, works out where
 * the kid should resume from the database counts, and hands off to NewMainActivity. The fields
 * selectedDate, dateArr, dataLevelArr, data, kidArray and the screen sizes are shared by the list
 * code, the adapter and the lock panel, so they must be set before the drawing methods run.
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
import com.SyleNex.helloenglish.SyncService.GameAnswerResponseSyncServiceForAssessment;
import com.SyleNex.helloenglish.common.PinLockClass;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.kids.NewMainActivity;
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

import unnamed.AssessmentDigitClickListener;
import unnamed.AssessmentKidsItemClickListener;
import unnamed.CancelLockScreenClickListener;
import unnamed.CommonHelpers;
import unnamed.TeacherCodeDigit1Listener;
import unnamed.TeacherCodeDigit3Listener;
import unnamed.TeacherCodeDigit4Listener;
import unnamed.TeacherCodeDigit2Listener;
import unnamed.TeacherLockScreenAnimationListener;

public class AssesmentForKidsListActivity extends CAActivity {
    /**
     * Screen height and width in dp, computed as pixels divided by density. Width times currentDPI
     * gives back the pixel width used for level header rows, kid cards (a quarter of it) and the
     * lock panel slide distance. unlockScreen recomputes all three and swaps the two sizes so that
     * width is always the larger one.
     */
    public float screenHeightInDp = 0;
    public float screenWidthInDp = 0;
    public float currentDPI = 0;
    /**
     * Action string the receiver below is registered for in onCreate; only broadcasts carrying
     * exactly this action trigger a reload.
     */
    public static final String ACTION_SYNC_DATA = "SYNC_DATA";
    /**
     * Rows for the date list adapter, one map per entry of dateArr, with keys "date", "kids" (the
     * kids array as a JSON string) and "selected" ("true" or "false"). appendData replaces the
     * whole list each time, and the adapter reads this field on every call, so it always sees the
     * new list.
     */
    public ArrayList<HashMap<String, String>> data = new ArrayList<>();
    public CAFlowLayout layout;
    public TextView levelName;
    /**
     * Parsed from "ASSESMENT_KID_DATA": an array of objects, each with a "date" string and a
     * "kids" array whose entries carry "level" (int), "name" and "kidId".
     */
    public JSONArray dateArr = new JSONArray();
    /**
     * Date whose kids are drawn, compared case-insensitively against each entry's "date". The
     * adapter, the receiver and onCreate all overwrite it.
     */
    public String selectedDate;
    public ListView dateListView;
    public DailyTask dailyTask;
    /**
     * Parsed from "ASSESMENT_LEVEL_DATA": keyed by the level number as a string, each value an
     * array of task objects with "game", "game_json", "id", "image", "title", "type" and optional
     * extras.
     */
    public JSONObject dataLevelArr = new JSONObject();
    /**
     * Task rows for a single kid, rebuilt by setupTaskList just before digitPress hands them to
     * NewMainActivity.
     */
    public ArrayList<HashMap<String, String>> mTaskArray = new ArrayList<>();
    /**
     * Kids of the selected date, assigned in appendData right before appendKids reads it; onResume
     * redraws from whatever value it last held.
     */
    public JSONArray kidArray = new JSONArray();
    public static int COMPARE_LEVEL = 525;

    /**
     * Reloads both preference blobs after a sync and redraws. If the selected date vanished from
     * the new data, selection falls back to the first date. The redraw runs through runOnUiThread
     * because it touches views.
     */
    public BroadcastReceiver mEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("devlog mEventListener onReceive");
            if (intent.getAction().equals(ACTION_SYNC_DATA)) {
                try {
                    // An empty preference leaves the previously parsed array in place rather than
                    // clearing it, so the screen keeps showing the last data.
                    if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_KID_DATA", "").equalsIgnoreCase("")) {
                        dateArr = new JSONArray(Preferences.get(CAApplication.getApplication(), "ASSESMENT_KID_DATA", ""));
                    }
                    if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA", "").equalsIgnoreCase("")) {
                        dataLevelArr = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA", ""));
                    }
                    // Example: dates are [D1, D2] and selectedDate is D3, which is no longer
                    // present, so selectedDate becomes D1. With no dates at all, selectedDate is
                    // left untouched.
                    if (dateArr.length() > 0) {
                        boolean isAvailableDate = false;
                        for (int i = 0; i < dateArr.length(); i++) {
                            if (dateArr.getJSONObject(i).getString("date").equalsIgnoreCase(selectedDate)) {
                                isAvailableDate = true;
                            }
                        }

                        if (!isAvailableDate) {
                            selectedDate = dateArr.getJSONObject(0).getString("date");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity can be destroyed between the broadcast and this run;
                            // returning early avoids touching views of a dead activity.
                            if (CAUtility.isActivityDestroyed(AssesmentForKidsListActivity.this)) {
                                return;
                            }
                            // Drawing errors are swallowed so the sync time label and the loading
                            // overlay below still update.
                            try {
                                appendData();
                            } catch (Exception e) {

                            }
                            ((TextView) findViewById(R.id.lastSyncTimeTv)).setText("Last sync time : " + Preferences.get(getApplicationContext(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", "NA"));
                            // Hides the overlay that the refresh button shows, ending the loading
                            // state.
                            findViewById(R.id.loadingDiv).setVisibility(View.GONE);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Four-digit string built by unlockScreen from a random number; it holds "-1" until the panel
     * is first shown.
     */
    public String randomNumberGenerated = "-1";
    /**
     * Request code compared in onActivityResult.
     */
    public static int LOCK_ID = 530;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assesment_for_kids_list);
        // Written on every creation of this screen, before any data is loaded.
        Preferences.put(getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true);
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        currentDPI = getResources().getDisplayMetrics().density;
        // Dividing pixels by density gives dp; for example 1600 px at density 2.0 is 800 dp.
        screenHeightInDp = displaymetrics.heightPixels / currentDPI;
        screenWidthInDp = displaymetrics.widthPixels / currentDPI;
        // Provisional selection taken from the current kid level. It is overwritten in the try
        // block below as soon as at least one date exists.
        selectedDate = CAUtility.getCurrentKidLevel(this);
        String string = CAUtility.getCurrentKidLevel(AssesmentForKidsListActivity.this);
        // The result is set up front, so leaving by back or by finishActivity reports RESULT_OK to
        // the caller.
        setResult(Activity.RESULT_OK);

        // Registered before any data is loaded so a sync finishing during start-up is not missed.
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mEventListener, new IntentFilter(ACTION_SYNC_DATA));
        ((TextView) findViewById(R.id.lastSyncTimeTv)).setText("Last sync time : " + Preferences.get(AssesmentForKidsListActivity.this, "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME", "NA"));
        System.out.println("devlog KEY_ASSESMENT_COMPLETED_DATA:" + Preferences.get(AssesmentForKidsListActivity.this, "ASSESMENT_COMPLETED_DATA", "{}"));
        try {
            System.out.println("devlog KEY_ASSESMENT_KID_DATA" + Preferences.get(CAApplication.getApplication(), "ASSESMENT_KID_DATA", ""));
            System.out.println("devlog KEY_ASSESMENT_LEVEL_DATA" + Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA", ""));
            // With an empty "ASSESMENT_KID_DATA", dateArr stays empty and getJSONObject(0) below
            // throws. The exception is caught here, so selectedDate keeps the kid level from
            // above.
            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_KID_DATA", "").equalsIgnoreCase("")) {
                dateArr = new JSONArray(Preferences.get(CAApplication.getApplication(), "ASSESMENT_KID_DATA", ""));
            }
            if (!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA", "").equalsIgnoreCase("")) {
                dataLevelArr = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA", ""));
            }
            // The first date in the stored array becomes the initial selection.
            selectedDate = dateArr.getJSONObject(0).getString("date");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        dailyTask.getCompletedTasks();
        // layout, levelName and dateListView must be assigned before appendData runs, because
        // appendData and appendKids write into all three.
        layout = findViewById(R.id.kidsFlowLayout);
        levelName = findViewById(R.id.levelName);
        levelName.setText(selectedDate);
        dateListView = findViewById(R.id.dateListView);
        appendData();
        // A click listener makes the loading overlay consume taps, so views underneath can't be
        // pressed while it is visible.
        findViewById(R.id.loadingDiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Opens the date picker overlay; tapping the overlay's own background, handled just below,
        // closes it again.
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
        // Shows the loading overlay and queues a sync; the overlay is hidden again in the
        // receiver's UI runnable. Offline, only a toast is shown.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    findViewById(R.id.loadingDiv).setVisibility(View.VISIBLE);
                    GameAnswerResponseSyncServiceForAssessment.enqueueWork(getApplicationContext(), new Intent());
                } else {
                    CAUtility.showToast(getString(R.string.network_error_1));
                }
            }
        });
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Deep link extras: "level" is read as an int and "token" is parsed as a JSON array; a
        // malformed token makes the constructor throw, which is logged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("deeplink")) {
                try {
                    int level = bundle.getInt("level");
                    JSONArray token = new JSONArray(bundle.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Static entry point that redraws the date list and kid cards of the given activity.
     */
    public static void refreshData(AssesmentForKidsListActivity activity) {
        activity.appendData();
    }

    /**
     * Walks dateArr in order, building one row map per date. The row equal to selectedDate is
     * marked, and its kids go into kidArray and are drawn by appendKids. Finally the adapter is
     * either notified or created once.
     */
    public final void appendData() {
        data = new ArrayList<>();
        try {
            for (int i = 0; i < dateArr.length(); i++) {
                HashMap<String, String> temp = new HashMap<>();
                String date = dateArr.getJSONObject(i).getString("date");
                // The header first shows the first date, so it has text even when no date matches
                // selectedDate; a later match overwrites it.
                if (i == 0) {
                    levelName.setText(date);
                }
                temp.put("date", date);
                temp.put("kids", dateArr.getJSONObject(i).getJSONArray("kids").toString());
                // If two entries share the selected date, appendKids runs for each. Because it
                // clears the layout first, only the last entry's kids stay on screen.
                if (date.equalsIgnoreCase(selectedDate)) {
                    levelName.setText(date);
                    temp.put("selected", "true");
                    kidArray = dateArr.getJSONObject(i).getJSONArray("kids");
                    appendKids();
                } else {
                    temp.put("selected", "false");
                }
                data.add(temp);
            }
            // The adapter is created and attached once, also as item click listener; later calls
            // only notify it, since it reads the replaced data field directly.
            if (dateListView.getAdapter() != null) {
                KidLevelListAdapter kidLevelListAdapter = (KidLevelListAdapter) dateListView.getAdapter();
                kidLevelListAdapter.notifyDataSetChanged();
            } else {
                KidLevelListAdapter kidLevelListAdapter = new KidLevelListAdapter();
                dateListView.setAdapter(kidLevelListAdapter);
                dateListView.setOnItemClickListener(kidLevelListAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("devlog selectedDate:" + selectedDate);
    }

    /**
     * Groups kidArray by level, then for each level adds a header row followed by one card per kid
     * showing name, level and progress. Two passes are needed: the first creates an empty array
     * per level key so the second can append each kid to it. Example: kids with levels [2, 1, 2]
     * become {"2": [kid0, kid2], "1": [kid1]}.
     */
    public final void appendKids() {
        // Clears earlier cards so a redraw doesn't stack a second copy below the first.
        layout.removeAllViews();
        JSONObject levelObject;
        try {
            levelObject = new JSONObject();
            for (int i = 0; i < kidArray.length(); i++) {
                levelObject.put("" + kidArray.getJSONObject(i).getInt("level"), new JSONArray());
            }
            for (int i = 0; i < kidArray.length(); i++) {
                levelObject.getJSONArray("" + kidArray.getJSONObject(i).getInt("level")).put(kidArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            // One kid without an integer "level" aborts the whole drawing, leaving the layout
            // empty.
            e.printStackTrace();
            return;
        }

        Iterator<String> levelIterator = levelObject.keys();
        while (levelIterator.hasNext()) {
            String key = levelIterator.next();
            System.out.println("devlog key:" + key);
            try {
                JSONArray levelTeamArr = levelObject.getJSONArray(key);
                LinearLayout layoutObject = new LinearLayout(this);
                TextView levelTextView = new TextView(this);
                levelTextView.setText("Level : " + key.toUpperCase());
                levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                levelTextView.setPadding((int) (16 * currentDPI), (int) (10 * currentDPI), 0, (int) (10 * currentDPI));
                levelTextView.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));
                layoutObject.addView(levelTextView);
                layout.addView(layoutObject);
                // The header row is set to the full screen width in pixels (screenWidthInDp times
                // density), the same width the kid cards are measured against.
                layoutObject.getLayoutParams().width = (int) (screenWidthInDp * currentDPI);
                for (int i = 0; i < levelTeamArr.length(); i++) {
                    // Inflating with the flow layout as parent, without attaching, gives the view
                    // layout params, which the width and height assignments below depend on.
                    final RelativeLayout view = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_kid_for_teacher, layout, false);
                    String name = levelTeamArr.getJSONObject(i).getString("name");
                    ((TextView) view.findViewById(R.id.kidNameTv)).setText(name);
                    // Card colours cycle by index within the level: 0 yellow, 1 orange, 2 light
                    // blue, 3 pink. For example, the fifth kid (i = 4) is yellow again.
                    if (i % 4 == 0) {
                        view.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
                    } else if (i % 4 == 2) {
                        view.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_light_blue));
                    } else if (i % 4 == 3) {
                        view.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_pink));
                    } else {
                        view.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_orange_kids));
                    }
                    final String kidId = levelTeamArr.getJSONObject(i).getString("kidId");
                    final int level = levelTeamArr.getJSONObject(i).getInt("level");
                    ((TextView) view.findViewById(R.id.kidLevelTv)).setText("Level " + level);
                    // A card is a quarter of the screen width and 150 dp tall. For example, 800 dp
                    // at density 2.0 gives 400 px by 300 px.
                    view.getLayoutParams().width = (int) (screenWidthInDp * currentDPI / 4);
                    view.getLayoutParams().height = (int) (150 * currentDPI);
                    int totalQuestionsInAssessment = 0;
                    // If dataLevelArr has no entry for this level, the exception jumps to the
                    // outer catch. The remaining kids of this level are then skipped, although the
                    // header was already added.
                    JSONArray levelArray = dataLevelArr.getJSONArray(String.valueOf(level));
                    try {
                        // Sums the per-task counts from getNumber; an exception stops the sum at
                        // that task and keeps the partial total.
                        for (int j = 0; j < levelArray.length(); j++) {
                            totalQuestionsInAssessment += getNumber(levelArray.getJSONObject(j));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Completion is judged against the database count for this level and kid. A
                    // level whose tasks count to 0 questions shows the done icon, since 0 >= 0.
                    int totalQuestionsAttmempted = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);
                    if (totalQuestionsAttmempted >= totalQuestionsInAssessment) {
                        view.findViewById(R.id.doneIcon).setVisibility(View.VISIBLE);
                    }
                    ((TextView) view.findViewById(R.id.completedStatus)).setText(Math.min(totalQuestionsAttmempted, totalQuestionsInAssessment) + "/" + totalQuestionsInAssessment);
                    // Each card gets its own listener carrying this kid's id, level and name.
                    view.setOnClickListener(new AssessmentKidsItemClickListener(this, kidId, level, name));
                    layout.addView(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the questions of one task from its game_json. Six game names count "questions",
     * "jewel_game" counts "assets", and "endlessGameWithSentence" counts "data"; names are matched
     * case-insensitively. Any other game, or a missing key (caught below), counts as 0.
     */
    public final int getNumber(JSONObject taskObject) {
        int totalQuestions = 0;
        try {
            String game = taskObject.getString("game");
            if (game.equalsIgnoreCase("SandwichGame") || game.equalsIgnoreCase("aeroplaneGame")
                    || game.equalsIgnoreCase("basketballGame") || game.equalsIgnoreCase("carnivalGame")
                    || game.equalsIgnoreCase("pounceGame") || game.equalsIgnoreCase("TapOnWord")) {
                totalQuestions += taskObject.getJSONObject("game_json").getJSONArray("questions").length();
            } else if (game.equalsIgnoreCase("jewel_game")) {
                totalQuestions += taskObject.getJSONObject("game_json").getJSONArray("assets").length();
            } else if (game.equalsIgnoreCase("endlessGameWithSentence")) {
                totalQuestions += taskObject.getJSONObject("game_json").getJSONArray("data").length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalQuestions;
    }

    /**
     * Shows the given pin lock view with the "enter code to quit" prompt and hands it to a new
     * PinLockClass, which displays the lock.
     */
    public static void showHomeButtonPressWarning(Activity activity, View pinLockScreenView) {
        pinLockScreenView.setVisibility(View.VISIBLE);
        TextView to_access_settings = pinLockScreenView.findViewById(R.id.upgrade_to_unlock);
        PinLockClass pinLockClass;
        to_access_settings.setText(activity.getString(R.string.enter_code_to_quit));
        pinLockClass = new PinLockClass(activity, pinLockScreenView);
        pinLockClass.showPinLock();

    }

    /**
     * Stores a kid's position in one game of the current assessment level in the
     * "KID_LEFT_FROM_ASSESMENT_DATA" JSON map, keyed "kidId-level-gameId". Example: kid k7, level
     * 3, game 12 and counter 4 are stored as "k7-3-12": {"q_counter":4,"isCompleted":false}. An
     * existing entry is updated in place, so any other fields in it are kept.
     */
    public static void updateKidLeftFromData(Activity activity, int gameId, int questionCounter, boolean isCompleted) {
        System.out.println("devlog updateKidLeftFromData:gameId=" + gameId + "/questioncounter=" + questionCounter + "/isCompleted=" + isCompleted);
        try {
            String key = CAUtility.getCurrentKidId(activity) + "-" + CAUtility.getCurrentKidLevel(activity) + "-" + gameId;
            // A missing preference parses as an empty object, so the first call creates the map.
            JSONObject leftFromData = new JSONObject(Preferences.get(activity, "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
            if (leftFromData.has(key)) {
                JSONObject gameData = leftFromData.optJSONObject(key);
                gameData.put("q_counter", questionCounter);
                gameData.put("isCompleted", isCompleted);
                leftFromData.put(key, gameData);
            } else {
                JSONObject gameData = new JSONObject();
                gameData.put("q_counter", questionCounter);
                gameData.put("isCompleted", isCompleted);
                leftFromData.put(key, gameData);
            }
            System.out.println("devlog data:" + leftFromData);
            Preferences.put(activity, "KID_LEFT_FROM_ASSESMENT_DATA", leftFromData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the date rows in data and handles row taps. Tapping a row, tapping its text or
     * changing its radio button all set selectedDate to that row's date and call appendData2,
     * which closes the picker and redraws.
     */
    public class KidLevelListAdapter extends BaseAdapter implements ListView.OnItemClickListener {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row map's hash, so two rows with equal contents share an id.
            return data.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A recycled row view is reused when given; only a missing one is inflated.
            if (view == null) {
                // Get a new instance of the row layout view
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.listview_kid_level_row, parent, false);
            }


            AppCompatRadioButton mRadioButton = view.findViewById(R.id.radioButton);
            final TextView word = view.findViewById(R.id.word);

            final String date = getItem(position).get("date");
            // Dashes are turned into slashes so the date parses as year/month/day. On success the
            // weekday name is appended; on failure the text keeps the raw date set just before.
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date d;
            word.setText(date);
            try {
                d = outFormat.parse(date.replaceAll("-", "/"));
                word.setText(date + " " + new SimpleDateFormat("EEEE").format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The old listener is removed before setChecked because a recycled row still holds a
            // listener bound to its previous position, which would otherwise fire and change the
            // selection while binding.
            mRadioButton.setOnCheckedChangeListener(null);
            if (getItem(position).get("selected").equalsIgnoreCase("true")) {
                mRadioButton.setChecked(true);
            } else {
                mRadioButton.setChecked(false);
            }
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDate = getItem(position).get("date");
                    appendData2(AssesmentForKidsListActivity.this);
                }
            });

            // This fires on any change of checked state, so both checking and unchecking the
            // button select this row's date.
            mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedDate = getItem(position).get("date");
                    appendData2(AssesmentForKidsListActivity.this);
                }
            });
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedDate = getItem(position).get("date");
            appendData2(AssesmentForKidsListActivity.this);
        }
    }

    /**
     * Turns the task array of dataLevelArr[fromLevel] into mTaskArray rows. Each row carries the
     * fixed name "Learning", assessment markers, the kid id, copied task fields, a lock state, its
     * position, and the full task JSON as "completeData". If the level is missing, the list stays
     * empty; if a required field such as "image" is missing, the rows built before that task are
     * kept.
     */
    public void setupTaskList(String fromLevel, String kidId) {
        try {
            mTaskArray = new ArrayList<>();

            JSONArray jsonArray;
            jsonArray = dataLevelArr.getJSONArray(fromLevel);
            int indexCounter = 0;
            int mainIndexCounter = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currentTaskJSONObject = jsonArray.getJSONObject(i);
                HashMap<String, String> listItemData = new HashMap<>();
                listItemData.put("name", "Learning");
                listItemData.put("isAssessment", "true");
                listItemData.put("assessmentLevel", fromLevel);
                listItemData.put("kidId", kidId);
                listItemData.put("id", currentTaskJSONObject.getString("id"));
                listItemData.put("image", currentTaskJSONObject.getString("image"));
                listItemData.put("title", currentTaskJSONObject.getString("title"));
                listItemData.put("type", currentTaskJSONObject.getString("type"));
                // Optional task fields fall back to defaults: skills "all", common_core_mapping an
                // empty array string, and task_id "-1".
                listItemData.put("skills", currentTaskJSONObject.optString("skills", "all"));
                if (currentTaskJSONObject.has("common_core_mapping")) {
                    listItemData.put("common_core_mapping", currentTaskJSONObject.optJSONArray("common_core_mapping").toString());
                } else {
                    listItemData.put("common_core_mapping", new JSONArray().toString());
                }
                listItemData.put("task_id", currentTaskJSONObject.optString("task_id", "-1"));
                // "revision" is only added for game tasks whose game is "RevisionGame"; other rows
                // have no such key at all.
                if (currentTaskJSONObject.getString("type").equalsIgnoreCase("game") && currentTaskJSONObject.getString("game").equalsIgnoreCase("RevisionGame")) {
                    listItemData.put("revision", "true");
                }
                // The first CAUtility.ACTIVITIES_UNLOCKED tasks are unlocked. All tasks are
                // unlocked in the pro version or when activity locking is disabled.
                if (indexCounter < CAUtility.ACTIVITIES_UNLOCKED || CAUtility.isProVersion() || !CAUtility.isLockActivityEnable()) {
                    listItemData.put("islocked", "false");
                } else {
                    listItemData.put("islocked", "true");
                }

                // Both counters advance once per task, so "taskCounter" is the position plus one
                // and "mainActivityPosition" is the position.
                indexCounter++;
                listItemData.put("taskCounter", "" + indexCounter);
                listItemData.put("mainActivityPosition", String.valueOf(mainIndexCounter));
                JSONObject complete = currentTaskJSONObject;
                listItemData.put("completeData", complete.toString());
                mainIndexCounter++;
                mTaskArray.add(listItemData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs on every return to the screen. It redraws the cards so counts changed by a finished
     * game show, resets the selected kid level preference and the NewMainActivity static flags,
     * stops sounds, and queues a sync marked with "isTeacher".
     */
    @Override
    public void onResume() {
        super.onResume();
        // Uses the kidArray from the last appendData; on the first resume after onCreate this
        // draws the same cards again.
        appendKids();
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "Nursery");
        NewMainActivity.stopAllSound();

        NewMainActivity.isGameOneTime = false;
        NewMainActivity.isFromReferral = false;
        NewMainActivity.isFromReferralTaskArray = null;
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            GameAnswerResponseSyncServiceForAssessment.enqueueWork(getApplicationContext(), new Intent().putExtra("isTeacher", true));
        } else {
            CAUtility.showToast(getString(R.string.network_error_1));
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the activity is torn down, matching the registration in
        // onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventListener);
        super.onDestroy();
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "Nursery");
    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is sent before the superclass attaches the window.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The lock request code is compared here, and no action is taken for any code.
        if (requestCode == LOCK_ID) {

        }
    }

    /**
     * Shows the code panel for one kid. It forces reverse landscape and immersive mode, recomputes
     * screen sizes, wires the ten digit buttons, the cancel and delete buttons, clears the four
     * entry fields, builds a four-digit number in words into a hidden label, and slides the panel
     * in from the right. The kid id, level and name are captured by every digit handler so
     * digitPress can launch that kid.
     */
    public static void unlockScreen(final AssesmentForKidsListActivity activity, final String kidId, final int level, final String kidName) {
        final View pinLockScreen = activity.findViewById(R.id.pinlockContentView);
        pinLockScreen.setVisibility(View.VISIBLE);
        TextView to_access_settings = pinLockScreen.findViewById(R.id.upgrade_to_unlock);
        to_access_settings.setText(activity.getString(R.string.enter_code_to_start));
        // Forces reverse landscape while the panel is open.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            // This work only for android 4.4+
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        activity.currentDPI = activity.getResources().getDisplayMetrics().density;
        activity.screenHeightInDp = displaymetrics.heightPixels / activity.currentDPI;
        activity.screenWidthInDp = displaymetrics.widthPixels / activity.currentDPI;
        // The orientation request above may not have been applied yet, so the larger measured side
        // is always taken as the width.
        if (activity.screenHeightInDp > activity.screenWidthInDp) {
            // User has activity in port
            float temp = activity.screenWidthInDp;
            activity.screenWidthInDp = activity.screenHeightInDp;
            activity.screenHeightInDp = temp;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CAUtility.isTablet(activity)) {

            } else {
            }
        } else {
            if (CAUtility.isTablet(activity)) {

            } else {
            }
        }
        final RelativeLayout right_pane = pinLockScreen.findViewById(R.id.rightPane);
        final RelativeLayout paneShadow = pinLockScreen.findViewById(R.id.paneBackgroundShade);
        LinearLayout mRightPaneView = pinLockScreen.findViewById(R.id.lockScreen);
        try {
            // An "activityName" extra on the launching intent swaps the prompt text for the "enter
            // number" text.
            if (activity.getIntent().hasExtra("activityName")) {
                pinLockScreen.findViewById(R.id.upgrade_to_unlock).setVisibility(View.GONE);
                pinLockScreen.findViewById(R.id.to_access_enter_number).setVisibility(View.VISIBLE);
            } else {
                pinLockScreen.findViewById(R.id.upgrade_to_unlock).setVisibility(View.VISIBLE);
                pinLockScreen.findViewById(R.id.to_access_enter_number).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CAUtility.setPatricFontToAllTextView(activity, pinLockScreen);
        // Digits 1 to 4 and 9 get listener objects built with the same activity, panel and kid
        // data. Digits 5 to 8 and 0 call digitPress directly; digitPress takes the digit from the
        // button's tag.
        pinLockScreen.findViewById(R.id.digit1).setOnClickListener(new TeacherCodeDigit1Listener(activity, pinLockScreen, kidId, level, kidName));
        pinLockScreen.findViewById(R.id.digit2).setOnClickListener(new TeacherCodeDigit2Listener(activity, pinLockScreen, kidId, level, kidName));
        pinLockScreen.findViewById(R.id.digit3).setOnClickListener(new TeacherCodeDigit3Listener(activity, pinLockScreen, kidId, level, kidName));
        pinLockScreen.findViewById(R.id.digit4).setOnClickListener(new TeacherCodeDigit4Listener(activity, pinLockScreen, kidId, level, kidName));
        pinLockScreen.findViewById(R.id.digit5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.digitPress(v, pinLockScreen, kidId, level, kidName);
            }
        });
        pinLockScreen.findViewById(R.id.digit6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.digitPress(v, pinLockScreen, kidId, level, kidName);
            }
        });
        pinLockScreen.findViewById(R.id.digit7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.digitPress(v, pinLockScreen, kidId, level, kidName);
            }
        });
        pinLockScreen.findViewById(R.id.digit8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.digitPress(v, pinLockScreen, kidId, level, kidName);
            }
        });
        pinLockScreen.findViewById(R.id.digit9).setOnClickListener(new AssessmentDigitClickListener(activity, pinLockScreen, kidId, level, kidName));
        pinLockScreen.findViewById(R.id.digit0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.digitPress(v, pinLockScreen, kidId, level, kidName);
            }
        });
        ((TextView) pinLockScreen.findViewById(R.id.passcode1)).setText("");
        ((TextView) pinLockScreen.findViewById(R.id.passcode2)).setText("");
        ((TextView) pinLockScreen.findViewById(R.id.passcode3)).setText("");
        ((TextView) pinLockScreen.findViewById(R.id.passcode4)).setText("");
        // Every opening starts with four empty fields and the shadow hidden, since digitPress
        // always fills the first empty field.
        pinLockScreen.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);

        // nextInt(8999) yields 0 to 8998, so adding 1000 gives 1000 to 9999. That is always four
        // digits, which makes charAt(0) to charAt(3) below valid. Example: a draw of 2345 gives
        // 3345.
        int lockNumber = new Random().nextInt(8999) + 1000;
        String[] numbers = {activity.getResources().getString(R.string.number_0), activity.getResources().getString(R.string.number_1), activity.getResources().getString(R.string.number_2), activity.getResources().getString(R.string.number_3), activity.getResources().getString(R.string.number_4),
                activity.getResources().getString(R.string.number_5), activity.getResources().getString(R.string.number_6), activity.getResources().getString(R.string.number_7), activity.getResources().getString(R.string.number_8), activity.getResources().getString(R.string.number_9)};

        String[] numbers1 = {"Zero", "One", "Two", "Three", "Four",
                "Five", "Six", "Seven", "Eight", "Nine"};
        StringBuilder number = new StringBuilder();
        activity.randomNumberGenerated = String.valueOf(lockNumber);
        StringBuilder numberSB = new StringBuilder();
        // Each digit indexes the localized number words. Example: 3345 becomes the words for
        // three, three, four and five, joined by ", ".
        number.append(numbers[Character.getNumericValue(activity.randomNumberGenerated.charAt(0))]).append(", ");
        number.append(numbers[Character.getNumericValue(activity.randomNumberGenerated.charAt(1))]).append(", ");
        number.append(numbers[Character.getNumericValue(activity.randomNumberGenerated.charAt(2))]).append(", ");
        number.append(numbers[Character.getNumericValue(activity.randomNumberGenerated.charAt(3))]);
        // For a supported non-English locale, a second line with the English words follows.
        // Example: 3345 adds "Three, Three, Four, Five".
        if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            number.append("\n");
            numberSB.append(numbers1[Character.getNumericValue(activity.randomNumberGenerated.charAt(0))]).append(", ");
            numberSB.append(numbers1[Character.getNumericValue(activity.randomNumberGenerated.charAt(1))]).append(", ");
            numberSB.append(numbers1[Character.getNumericValue(activity.randomNumberGenerated.charAt(2))]).append(", ");
            numberSB.append(numbers1[Character.getNumericValue(activity.randomNumberGenerated.charAt(3))]);
            number.append(numberSB);
        }
        ((TextView) pinLockScreen.findViewById(R.id.lockNumbers)).setText(number.toString());
        ((TextView) pinLockScreen.findViewById(R.id.lockNumbers)).setVisibility(View.INVISIBLE);

        // Slides the panel from one screen width to the right of its place to its resting position
        // over 300 ms; the listener receives the panel.
        TranslateAnimation translateAnimation = new TranslateAnim((int) (activity.screenWidthInDp * activity.currentDPI), 0, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new TeacherLockScreenAnimationListener(activity, pinLockScreen));
        pinLockScreen.findViewById(R.id.lockScreen).startAnimation(translateAnimation);

        // Fades the background shade in over the same 300 ms as the slide.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(300);
        pinLockScreen.findViewById(R.id.paneBackgroundShade).startAnimation(alphaAnimation);
        pinLockScreen.findViewById(R.id.rightPane).setVisibility(View.VISIBLE);


        // Tapping outside the panel or on cancel closes it through the shared cancel listener. The
        // panel's own no-op listener keeps taps on it from reaching the outer pane.
        pinLockScreen.findViewById(R.id.rightPane).setOnClickListener(new CancelLockScreenClickListener(activity, pinLockScreen));
        pinLockScreen.findViewById(R.id.lockScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        pinLockScreen.findViewById(R.id.cancelLockScreen).setOnClickListener(new CancelLockScreenClickListener(activity, pinLockScreen));
        pinLockScreen.findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
        // Clears the last filled field, checking from field 4 back to field 1; if all are empty,
        // nothing happens.
        pinLockScreen.findViewById(R.id.deletePassCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode4)), "")) {
                    ((TextView) pinLockScreen.findViewById(R.id.passcode4)).setText("");
                } else if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode3)), "")) {
                    ((TextView) pinLockScreen.findViewById(R.id.passcode3)).setText("");
                } else if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode2)), "")) {
                    ((TextView) pinLockScreen.findViewById(R.id.passcode2)).setText("");
                } else if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode1)), "")) {
                    ((TextView) pinLockScreen.findViewById(R.id.passcode1)).setText("");
                }
            }
        });
    }

    /**
     * Records one digit press on the code panel. The button dims for 100 ms. The digit goes into
     * the first empty field, with fields 1 to 3 filled through CommonHelpers and field 4 directly
     * from the tag. Only when the fourth field is filled does the entered code get checked against
     * "ASSESMENT_TEACHER_CODE". Presses with all four fields already full do nothing.
     */
    public void digitPress(final View v, View pinLockScreen, String kidId, int level, String kidName) {
        v.setAlpha(0.75f);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setAlpha(1.0f);
            }
        }, 100);
        if (CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode1)), "")) {
            CommonHelpers.copyTagToText(v, (TextView) pinLockScreen.findViewById(R.id.passcode1));
        } else if (CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode2)), "")) {
            CommonHelpers.copyTagToText(v, (TextView) pinLockScreen.findViewById(R.id.passcode2));
        } else if (CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode3)), "")) {
            CommonHelpers.copyTagToText(v, (TextView) pinLockScreen.findViewById(R.id.passcode3));
        } else if (CommonHelpers.isTextEqualIgnoreCase(((TextView) pinLockScreen.findViewById(R.id.passcode4)), "")) {
            ((TextView) pinLockScreen.findViewById(R.id.passcode4)).setText(v.getTag().toString());
            String passCodeActual = ((TextView) pinLockScreen.findViewById(R.id.passcode1)).getText().toString() +
                    ((TextView) pinLockScreen.findViewById(R.id.passcode2)).getText().toString() +
                    ((TextView) pinLockScreen.findViewById(R.id.passcode3)).getText().toString() +
                    ((TextView) pinLockScreen.findViewById(R.id.passcode4)).getText().toString();
            String savedPasscode = Preferences.get(CAApplication.getApplication(), "ASSESMENT_TEACHER_CODE", "0000");
            // The labelled block lets an empty task list or a finished assessment break straight
            // to the field clearing and slideDown at the end, which run for every outcome.
            passcodeCheck:
            if (passCodeActual.equalsIgnoreCase(savedPasscode)) {
                // On a matching code, the kid's id, level and name are saved before the task list
                // is built, so the launched games read the chosen kid.
                setResult(Activity.RESULT_OK);
                CAUtility.updateCurrentKidId(getApplicationContext(), kidId);
                Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", String.valueOf(level));
                Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_NAME", kidName);
                System.out.println("devlog KEY_KID_LEFT_FROM_ASSESMENT_DATA" + Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
                setupTaskList("" + level, kidId);
                System.out.println("devlog level:" + level);
                System.out.println("devlog mTaskArray.size():" + mTaskArray.size());
                // A level with no task rows shows a toast and never launches.
                if (mTaskArray.size() == 0) {
                    CAUtility.showToast("Blank array");
                    break passcodeCheck;
                }

                // The flag is set before launching and reset if NewMainActivity.startActivity
                // reports failure.
                NewMainActivity.isFromReferral = true;

                int currentTaskCounter = 0;
                try {
                    JSONObject obj = new JSONObject(Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
                    System.out.println("devlog data onclick:" + obj);
                    int i, j;
                    int tQuestions = 0;
                    int tQuestionsInEachGame = 0;
                    // The same total as in appendKids. When the database count already reaches it,
                    // the kid is told the assessment is done and nothing launches. A total of 0
                    // therefore always ends here.
                    JSONArray levelArray = dataLevelArr.getJSONArray(String.valueOf(level));
                    try {
                        for (j = 0; j < levelArray.length(); j++) {
                            tQuestions += getNumber(levelArray.getJSONObject(j));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int totalQuestionsAttmempted = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);
                    if (totalQuestionsAttmempted >= tQuestions) {
                        CAUtility.showToast("Assessment already Completed");
                        break passcodeCheck;
                    }

                    // Gives each task its own question count, the level total, and the number of
                    // questions in all earlier tasks. Example: tasks of 5, 3 and 4 questions get
                    // offsets 0, 5 and 8, with total 12.
                    int q_counterOffset = 0;
                    for (i = 0; i < mTaskArray.size(); i++) {
                        tQuestionsInEachGame = getNumber(new JSONObject(mTaskArray.get(i).get("completeData")));
                        mTaskArray.get(i).put("totalQuestionsInAssessment", String.valueOf(tQuestions));
                        mTaskArray.get(i).put("totalQuestions", String.valueOf(tQuestionsInEachGame));
                        mTaskArray.get(i).put("questionsCounterOffset", String.valueOf(q_counterOffset));
                        q_counterOffset += tQuestionsInEachGame;
                    }
                    // Finds the task to resume. qCounter is the highest answered index for the
                    // task, or -1 if none. If qCounter + 1 is below the task's count, the kid
                    // resumes inside that task at q_counter and the search stops. Otherwise the
                    // finished task is counted and the search moves on. A task with -1 neither
                    // stops the search nor is counted. Example: counts 5, 3, 4 and indexes 4, 1,
                    // -1 give currentTaskCounter 1 and q_counter "1" on the second task.
                    for (i = 0; i < mTaskArray.size(); i++) {
                        tQuestionsInEachGame = Integer.parseInt(mTaskArray.get(i).get("totalQuestions"));
                        int qCounter = GameAnswerResponseDB.getMaxQuestionIndexByGameId(mTaskArray.get(i).get("assessmentLevel"), mTaskArray.get(i).get("task_id"), kidId);
                        if (qCounter != -1) {
                            if (qCounter + 1 < tQuestionsInEachGame) {
                                mTaskArray.get(i).put("q_counter", String.valueOf(qCounter));
                                System.out.println("devlog q_counter:" + qCounter + "/totalQuestions=" + mTaskArray.get(i).get("totalQuestions"));
                                break;
                            }
                            currentTaskCounter++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Launches with the resume index and the task rows.
                if (!NewMainActivity.startActivity(this, currentTaskCounter, mTaskArray)) {
                    NewMainActivity.isFromReferral = false;
                }
            } else if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password) + "\n" + CAUtility.getAppString(R.string.incorrect_password_english_str));
            } else {
                CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
            }
            ((TextView) pinLockScreen.findViewById(R.id.passcode1)).setText("");
            ((TextView) pinLockScreen.findViewById(R.id.passcode2)).setText("");
            ((TextView) pinLockScreen.findViewById(R.id.passcode3)).setText("");
            ((TextView) pinLockScreen.findViewById(R.id.passcode4)).setText("");
            // The panel slides away after both a launch and a wrong code, so the next kid starts
            // from a closed panel.
            slideDown(pinLockScreen);
        }
    }

    /**
     * Static entry point that closes the code panel of the given activity.
     */
    public static void hidePinLockScreen(AssesmentForKidsListActivity activity, View pinLockScreen) {
        activity.slideDown(pinLockScreen);
    }

    /**
     * Reverses the slide-in after a 100 ms delay, moving the panel one screen width to the right
     * while the shade fades out. The outer pane stays visible during the animation, and the end
     * listener hides it and clears the panel's animation.
     */
    public final void slideDown(final View pinLockScreen) {
        TranslateAnimation translateAnimation = new TranslateAnim(0, (int) (screenWidthInDp * currentDPI), 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setStartOffset(100);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                pinLockScreen.findViewById(R.id.lockScreen).clearAnimation();
                pinLockScreen.findViewById(R.id.rightPane).setVisibility(View.GONE);
            }
        });
        pinLockScreen.findViewById(R.id.lockScreen).startAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = CommonHelpers.createFadeAnimation(1.0f, 0f, 300L);
        alphaAnimation.setStartOffset(100);
        pinLockScreen.findViewById(R.id.paneBackgroundShade).startAnimation(alphaAnimation);
        pinLockScreen.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);
        pinLockScreen.findViewById(R.id.rightPane).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Closes the screen with the left_in/right_out transition.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Applied after a date is picked: shows the date in the header, hides the picker overlay and
     * redraws the rows and cards for the new selectedDate.
     */
    public static void appendData2(AssesmentForKidsListActivity activity) {
        activity.levelName.setText(activity.selectedDate);
        activity.findViewById(R.id.dateListLayout).setVisibility(View.GONE);
        activity.appendData();

    }
}
