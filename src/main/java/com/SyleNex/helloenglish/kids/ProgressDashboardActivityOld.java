/*
 * Shows a per-child progress dashboard. On creation it rebuilds all stored WordsLearnt rows,
 * folding each row into an earlier one that a lookup by trimmed, lowercased word and kid id finds.
 * It then wires the back button, the revision button and five skill panels to listeners that
 * receive this activity. Each onStart recomputes five skill percentages from WordsLearnt decay
 * sums, asset counts in the A-Z JSON and distinct completed tasks, and rebuilds three lists. Every
 * list follows one pattern: a load method fills a field of string maps, sorts it by probability,
 * cuts it to three rows unless showAll is set, appends a toggle or placeholder row, then creates
 * or refreshes an inner adapter that reads that same field.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.helloenglish.dashboard.SkillDetailActivity;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProgressDashboardClickListener;
import unnamed.OldDashboardObjectIdentificationListener;
import unnamed.ProgressListeningListener;
import unnamed.ProgressSpeakingListener;
import unnamed.ProgressWritingListener;
import unnamed.OldDashboardReadingListener;
import unnamed.CommonHelpers;

/**
 * The adapters are inner classes, so they read whatever list object the outer field points to at
 * call time rather than holding their own copy.
 */
public class ProgressDashboardActivityOld extends CAActivity {

    private JSONArray wordNote = new JSONArray();

    /**
     * Built in onCreate with this activity and the Defaults instance; getCompletedTasks is called
     * on it once there and its result is not kept.
     */
    public DailyTask dailyTask;
    /**
     * Display density from the resources, filled in onCreate; it stays 0 until then.
     */
    public float density = 0;

    /**
     * Row data for the three lists. A row with key loadmore is the toggle, a row with key no_data
     * is the empty placeholder, and every other row carries word, type and probability as strings.
     * The load methods replace these fields with new lists rather than editing them in place.
     */
    public ArrayList<HashMap<String, String>> wordItems = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> letterItems = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> thisWeekItems = new ArrayList<HashMap<String, String>>();

    /**
     * Each adapter is created lazily on the first load of its list, on the UI thread; later loads
     * only call notifyDataSetChanged.
     */
    public WordListAdapter wordAdapter;
    public LetterListAdapter letterAdapter;
    public ThisWeekListAdapter thisWeekAdapter;

    /**
     * Looked up in onCreate, so the load methods need onCreate to have run first; onStart, their
     * first caller, comes after it.
     */
    public NonScrollListView wordListView, letterListView, thisWeekListView;

    /**
     * Static forwarders let code holding only an activity reference, such as the toggle click
     * handlers inside the adapters, reach the instance methods.
     */
    public static void openSkillDetailOf(ProgressDashboardActivityOld activity, String skillType) {
        activity.openSkillDetail(skillType);
    }

    public static void loadWordsOf(ProgressDashboardActivityOld activity, boolean showAll) {
        activity.loadWords(showAll);
    }

    public static void loadLettersOf(ProgressDashboardActivityOld activity, boolean showAll) {
        activity.loadLetters(showAll);
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics before the base class handles the attach.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed so this slide-out animation replaces the default finish
        // transition; the back icon calls this method, so both back paths animate alike.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress_dashboard);
        // Locks the dashboard to reverse landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Density comes from the resources, while the metrics from CommonHelpers supply the screen
        // size.
        density = getResources().getDisplayMetrics().density;

        int screenHeight = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // getCompletedTasks is called right after construction and its return value is discarded.
        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        dailyTask.getCompletedTasks();

        letterListView = (NonScrollListView) findViewById(R.id.lettersListView);
        wordListView = (NonScrollListView) findViewById(R.id.wordsListView);
        thisWeekListView = (NonScrollListView) findViewById(R.id.thisWeekListView);

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });


        // Loads the rows returned by getAll, which takes no kid id, into memory before deleteAll
        // clears the table. The loop below rebuilds the table only from this list, so getAll has
        // to stay before deleteAll.
        ArrayList<WordsLearnt> words = WordsLearnt.getAll();

        // Merge duplicate entries that differ only in case or surrounding spaces
        WordsLearnt.deleteAll();
        // For each old row, the lookup uses the trimmed, lowercased word and the kidId. When
        // nothing is found the row is re-added exactly as it was read. When get finds a row, the
        // old row's counts fold into it.
        for (int i = 0; i < words.size(); i++) {

            WordsLearnt wrd = WordsLearnt.get(words.get(i).word.trim().toLowerCase(), words.get(i).kidId);
            if (wrd == null) {
                WordsLearnt.addWord(words.get(i));
                continue;
            }

            // Right, wrong and seen counts are summed, while every lastSeen field is overwritten
            // by the current row. The value from the row that comes later in the getAll order
            // wins, whichever timestamp is actually newer.
            wrd.seenCount += words.get(i).seenCount;
            wrd.lastSeen = words.get(i).lastSeen;
            wrd.rightCount += words.get(i).rightCount;
            wrd.wrongCount += words.get(i).wrongCount;
            // Marked NOT_SYNCED because the merged row now differs from what was stored before.
            wrd.status = WordsLearnt.NOT_SYNCED;
            // halfLife is recomputed from the summed totals as 2 to the power of right minus
            // wrong. For example, 5 right and 2 wrong give 2^3 = 8, and 1 right with 3 wrong gives
            // 0.25.
            wrd.halfLife = Math.pow(2, (wrd.rightCount - wrd.wrongCount));
            wrd.lastSeenTime = words.get(i).lastSeenTime;
            wrd.rightCount_reading += words.get(i).rightCount_reading;
            wrd.wrongCount_reading += words.get(i).wrongCount_reading;
            wrd.lastSeen_reading = words.get(i).lastSeen_reading;
            wrd.rightCount_writing += words.get(i).rightCount_writing;
            wrd.wrongCount_writing += words.get(i).wrongCount_writing;
            wrd.lastSeen_writing = words.get(i).lastSeen_writing;
            wrd.rightCount_listening += words.get(i).rightCount_listening;
            wrd.wrongCount_listening += words.get(i).wrongCount_listening;
            wrd.lastSeen_listening = words.get(i).lastSeen_listening;
            wrd.rightCount_speaking += words.get(i).rightCount_speaking;
            wrd.wrongCount_speaking += words.get(i).wrongCount_speaking;
            wrd.lastSeen_speaking = words.get(i).lastSeen_speaking;
            wrd.rightCount_objectidentification += words.get(i).rightCount_objectidentification;
            wrd.wrongCount_objectidentification += words.get(i).wrongCount_objectidentification;
            wrd.lastSeen_objectidentification = words.get(i).lastSeen_objectidentification;
            // Writes the merged counts back into the row that get returned.
            WordsLearnt.update(wrd);
        }
        // Each panel gets its own listener object built with this activity; the revision button
        // and the five skill layouts are bound once here.
        findViewById(R.id.startRevision).setOnClickListener(new ProgressDashboardClickListener(this));
        findViewById(R.id.objectIdentificationLayout).setOnClickListener(new OldDashboardObjectIdentificationListener(this)) ;
        findViewById(R.id.listeningLayout).setOnClickListener(new ProgressListeningListener(this)) ;
        findViewById(R.id.speakingLayout).setOnClickListener(new ProgressSpeakingListener(this)) ;
        findViewById(R.id.writingLayout).setOnClickListener(new ProgressWritingListener(this)) ;
        findViewById(R.id.readingLayout).setOnClickListener(new OldDashboardReadingListener(this)) ;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
		/*skill 1*/
        //letter loading
        int totalLetter = 0;
        // totalLetter sums the lengths of every assets array across all keys of the A-Z JSON; keys
        // with 3 and 4 assets give 7. On a JSONException the sum stops wherever parsing failed,
        // and the error is only printed.
        try {
            JSONObject letters = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            Iterator<?> keys = letters.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject letter = letters.getJSONObject(key);
                JSONArray letterAssets = letter.getJSONArray("assets");
                totalLetter = totalLetter + letterAssets.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // objectCount starts at 0 and only receives the fixed 25 below, so the identification
        // divisor is the asset count plus 85.
        int objectCount = 0;
        // Rows come from WordsLearnt.getAll called with word and the current kid id, a different
        // query from the getAllByKidId used by listening and speaking.
        ArrayList<WordsLearnt> objectAssets = WordsLearnt.getAll("word", CAUtility.getCurrentKidId(ProgressDashboardActivityOld.this));
        CommonHelpers.printListSize(objectAssets, CommonHelpers.buildText("tester totalObject:", totalLetter, "/"), System.out);
        double identificationProgress = 0;
        for (int i = 0; i < objectAssets.size(); i++) {
            WordsLearnt wordsLearnt = objectAssets.get(i);
            // Each row adds 2^(-elapsed / (halfLifeDays * 86400)). elapsed is now in seconds minus
            // the seconds value for lastSeen_objectidentification, and halfLifeDays is 2^(right -
            // wrong - halfLifeFactor). With that exponent equal to 1 the half-life is 2 days, so
            // an item last seen 172800 s ago adds 0.5, and one seen just now adds about 1.
            identificationProgress += Math.pow(2, -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification)) / (Math.pow(2, (wordsLearnt.rightCount_objectidentification - wordsLearnt.wrongCount_objectidentification - CAUtility.getKidWordHalfLifefactor())) * 86400.0));
        }
        objectCount += 25;
        // Truncates toward zero: with 100 assets and a decay sum of 92.5 the result is 9250 / 185
        // = 50. Nothing caps the sum at the divisor; ProgressBar clamps out-of-range values, but
        // the text shows the raw number.
        int identificationPercentage = (int) (identificationProgress * 100 / (totalLetter + objectCount + 60));
        ((ProgressBar) findViewById(R.id.identificationProgress)).setProgress(identificationPercentage);
        TextView text = (TextView) findViewById(R.id.identificationProgressText);
        CommonHelpers.setTextConcatenated(identificationPercentage, "%", text);
/*skill 2*/
        //listening progress
        int totalListeningQuestion = 0;
        // Re-parses the same asset JSON to count listening questions, exactly as for skill 1.
        try {
            JSONObject letters = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            Iterator<?> keys = letters.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject letter = letters.getJSONObject(key);
                JSONArray letterAssets = letter.getJSONArray("assets");
                totalListeningQuestion = totalListeningQuestion + letterAssets.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        double listeningProgress = 0;
        // Rows come from getAllByKidId for the current child, not from the word-only query used
        // for identification.
        ArrayList<WordsLearnt> wordsLearntListener = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
        for (int i = 0; i < wordsLearntListener.size(); i++) {
            WordsLearnt wordsLearntUs = wordsLearntListener.get(i);
            // Same decay term as skill 1, using the listening counts and lastSeen_listening.
            listeningProgress += Math.pow(2, -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearntUs.lastSeen_listening)) / (Math.pow(2, (wordsLearntUs.rightCount_listening - wordsLearntUs.wrongCount_listening - CAUtility.getKidWordHalfLifefactor())) * 86400.0));
        }
        // totalObejcts holds 25 here and is reused further down as the writing task count.
        int totalObejcts = 25;
        totalListeningQuestion += totalObejcts;
        totalListeningQuestion += 60;
        totalListeningQuestion += 26;
        // The divisor is the asset total plus 25 + 60 + 26, that is plus 111. For 100 assets, a
        // decay sum of 55.5 gives (int)(5550 / 211) = 26.
        int listeningProgressPercentage = (int) (listeningProgress * 100 / (totalListeningQuestion));
        ((ProgressBar) findViewById(R.id.listeningProgress)).setProgress(listeningProgressPercentage);
        text = (TextView) findViewById(R.id.listeningProgressText);
        CommonHelpers.setTextConcatenated(listeningProgressPercentage, "%", text);

/*skill 3*/
        //speaking progress
        int totalSpeakingQuestion = 0;
        // Speaking repeats the listening computation with the speaking counts and
        // lastSeen_speaking, over a fresh getAllByKidId result and the same asset-plus-111
        // divisor.
        try {
            JSONObject letters = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            Iterator<?> keys = letters.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject letter = letters.getJSONObject(key);
                JSONArray letterAssets = letter.getJSONArray("assets");
                totalSpeakingQuestion = totalSpeakingQuestion + letterAssets.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        double speakingProgress = 0;
        // Fetches the current child's rows again instead of reusing the listening list.
        ArrayList<WordsLearnt> wordsLearntSpeaking = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
        for (int i = 0; i < wordsLearntSpeaking.size(); i++) {
            WordsLearnt wordsLearntUs = wordsLearntSpeaking.get(i);
            speakingProgress += Math.pow(2, -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearntUs.lastSeen_speaking)) / (Math.pow(2, (wordsLearntUs.rightCount_speaking - wordsLearntUs.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor())) * 86400.0));
        }
        int totalObejcts1 = 25;
        totalSpeakingQuestion += totalObejcts1;
        totalSpeakingQuestion += 60;
        totalSpeakingQuestion += 26;
        int speakingProgressPercentage = (int) (speakingProgress * 100 / (totalSpeakingQuestion));
        ((ProgressBar) findViewById(R.id.speakingProgress)).setProgress(speakingProgressPercentage);
        text = (TextView) findViewById(R.id.speakingProgressText);
        CommonHelpers.setTextConcatenated(speakingProgressPercentage, "%", text);

/*skill 4*/
        try {
            // Writing progress counts distinct completed tasks of the current child. Repeated
            // completions of the same task count once, and the duplicate check is a linear scan
            // per row, so the work grows with the square of the list size.
            ArrayList<TaskCompletedDB> list = TaskCompletedDB.getAllByKidId(CAUtility.getCurrentKidId(this));
            ArrayList<TaskCompletedDB> taskCompletedDBArrayList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Only LTG and STG task types, matched ignoring case, are considered.
                if (list.get(i).taskType.equalsIgnoreCase("LTG") || list.get(i).taskType.equalsIgnoreCase("STG")) {
                    boolean isContained = false;
                    for (int j = 0; j < taskCompletedDBArrayList.size(); j++) {
                        // Two rows are the same task when their types match ignoring case and
                        // their task_number values are equal.
                        if (list.get(i).taskType.equalsIgnoreCase(taskCompletedDBArrayList.get(j).taskType) && list.get(i).task_number == taskCompletedDBArrayList.get(j).task_number) {
                            isContained = true;
                            break;
                        }
                    }
                    if (!isContained) {
                        taskCompletedDBArrayList.add(list.get(i));
                    }

                }
            }
            // Now the distinct task count; its earlier 25 has already been added to the listening
            // total.
            totalObejcts = taskCompletedDBArrayList.size();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null taskType, falls back to zero completed tasks.
            totalObejcts = 0;
        }

        int totalQuestions = 26 * 1;
        totalQuestions += 5;
        // Integer arithmetic over a fixed 31 tasks (26 + 5): 10 distinct tasks give 1000 / 31 = 32
        // percent. Thirty-one or more tasks reach 100 or beyond, which the bar clamps and the text
        // shows raw.
        int writingProgressPercentage = (totalObejcts * 100 / totalQuestions);
        ((ProgressBar) findViewById(R.id.writingProgress)).setProgress(writingProgressPercentage);
        text = (TextView) findViewById(R.id.writingProgressText);
        text.setText(writingProgressPercentage + "%");

        double readingProgress = 0;
        // Reading uses rows from getAll with letter and the current kid id, with the reading
        // counts in the same decay term as the other skills.
        ArrayList<WordsLearnt> wordsLearntTemp = WordsLearnt.getAll("letter", CAUtility.getCurrentKidId(ProgressDashboardActivityOld.this));
        for (int i = 0; i < wordsLearntTemp.size(); i++) {
            WordsLearnt wordsLearntUs = wordsLearntTemp.get(i);
            readingProgress += Math.pow(2, -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearntUs.lastSeen_reading)) / (Math.pow(2, (wordsLearntUs.rightCount_reading - wordsLearntUs.wrongCount_reading - CAUtility.getKidWordHalfLifefactor())) * 86400.0));
        }

        // Divides by a fixed 26, so a decay sum of 13 reads as 50 percent.
        int readingProgressPercentage = (int) (readingProgress * 100 / 26);
        ((ProgressBar) findViewById(R.id.readingProgress)).setProgress(readingProgressPercentage);
        text = (TextView) findViewById(R.id.readingProgressText);
        text.setText(readingProgressPercentage + "%");


        // All three lists are rebuilt on every start and begin collapsed to at most three rows
        // each.
        loadLetters(false);
        loadWords(false);
        loadThisWeek(false);
        // The no-argument Handler binds to the looper of the thread running onStart, the main
        // thread, and 500 ms later scrolls the dashboard back to the top.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Swallows any exception, such as a missing scroll view or one of another type.
                try {
                    ((ScrollView) findViewById(R.id.scrollView)).setScrollY(0);
                } catch (Exception e) {
                }
            }
        }, 500);


    }

    /**
     * Static forwarder that the this-week toggle row uses.
     */
    public static void loadThisWeekOf(ProgressDashboardActivityOld activity, boolean showAll) {
        activity.loadThisWeek(showAll);
    }

    /**
     * Builds the list backed by wordItems from rows whose meanPhase1 is above 30 and whose
     * probability is at least 0.1. Membership depends on these scores, not on type, so letters can
     * appear here too. The work runs on the calling thread; only the adapter step goes through
     * runOnUiThread. Any exception is printed and skips the adapter refresh.
     */
    public final void loadWords(boolean showAll) {
        try {
            // Number of rows shown while collapsed, and also the row count at which the toggle row
            // appears.
            int size = 3;
            // The current child's rows are read fresh on each load, so each toggle click reflects
            // the latest stored counts.
            ArrayList<WordsLearnt> wordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));

            wordItems = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < wordItems.size(); i++) {
                if (wordItems.get(i).containsKey("loadmore")) {
                    wordItems.remove(i);
                    break;
                }
            }
            // Every row of the current child gets a map. The adapters in this file read only word,
            // type and probability from it, plus the marker keys.
            for (int i = 0; i < wordsLearnt.size(); i++) {
                WordsLearnt wrd = wordsLearnt.get(i);
                HashMap<String, String> _item = new HashMap<String, String>();
                _item.put("word", wrd.word);
                _item.put("seenCount", "" + wrd.seenCount);
                _item.put("lastSeen", "" + wrd.lastSeen);
                _item.put("halfLife", "" + wrd.halfLife);
                _item.put("rightCount", "" + wrd.rightCount);
                _item.put("wrongCount", "" + wrd.wrongCount);
                _item.put("type", wrd.type);
                _item.put("status", "" + wrd.status);


                double meanPhase1 = 0;
                double prob = 0;
                // Letters are scored on reading, speaking and listening; any other type uses
                // object identification in place of reading.
                if (wrd.type.equalsIgnoreCase("letter")) {
                    // Each strength is 2^(right - wrong - halfLifeFactor) for one skill; 7 right,
                    // 2 wrong and a factor of 0 give 2^5 = 32.
                    double wordReading = Math.pow(2, (wrd.rightCount_reading - wrd.wrongCount_reading - CAUtility.getKidWordHalfLifefactor()));
                    double wordSpeaking = Math.pow(2, (wrd.rightCount_speaking - wrd.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    double wordListning = Math.pow(2, (wrd.rightCount_listening - wrd.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));
                    // meanPhase1 is whatever meanOfThree returns for the three strengths and 3.0;
                    // the 30 threshold below is compared against it.
                    meanPhase1 = CommonHelpers.meanOfThree(wordReading, wordSpeaking, wordListning, 3.0);
                    // Seconds since the last reading attempt, negated, so a letter seen an hour
                    // ago gives -3600.
                    double readingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_reading));
                    double readprob = CommonHelpers.divideByProduct(wordReading, 86400.0, readingTime, readingTime);

                    double speakingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_speaking));
                    double speakprob = CommonHelpers.divideByProduct(wordSpeaking, 86400.0, speakingTime, speakingTime);

                    double listeningTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_listening));
                    double listenprob = CommonHelpers.divideByProduct(wordListning, 86400.0, listeningTime, listeningTime);
                    // prob passes 2 raised to each skill's divideByProduct result, together with
                    // 3.0, to meanOfThree. It is stored as a string and later drives both the sort
                    // order and the row's percentage.
                    prob = CommonHelpers.meanOfThree(Math.pow(2, readprob), Math.pow(2, speakprob), Math.pow(2, listenprob), 3.0);
                } else {
                    // Identification strength for non-letter rows; the speaking and listening
                    // terms below follow the letter branch.
                    double objectIdentification = Math.pow(2, (wrd.rightCount_objectidentification - wrd.wrongCount_objectidentification - CAUtility.getKidWordHalfLifefactor()));
                    double wordSpeaking = Math.pow(2, (wrd.rightCount_speaking - wrd.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    double wordListning = Math.pow(2, (wrd.rightCount_listening - wrd.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));
                    meanPhase1 = CommonHelpers.meanOfThree(objectIdentification, wordSpeaking, wordListning, 3.0);
                    double identificationTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_objectidentification));
                    double audioprob = CommonHelpers.divideByProduct(objectIdentification, 86400.0, identificationTime, identificationTime);

                    double speakingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_speaking));
                    double speakprob = CommonHelpers.divideByProduct(wordSpeaking, 86400.0, speakingTime, speakingTime);

                    double listeningTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_listening));
                    double listenprob = CommonHelpers.divideByProduct(wordListning, 86400.0, listeningTime, listeningTime);
                    prob = CommonHelpers.meanOfThree(Math.pow(2, audioprob), Math.pow(2, speakprob), Math.pow(2, listenprob), 3.0);
                }
                _item.put("probability", String.valueOf(prob));
                // loadLetters keeps meanPhase1 at or below 30 under the same 0.1 probability
                // floor, and loadThisWeek takes rows under 0.1.
                if (meanPhase1 > 30.0 && prob >= 0.1) {
                    wordItems.add(_item);
                }
            }

            // Sorts ascending by probability, so the lowest-scoring rows come first and survive
            // the cut to three. A value that fails to parse makes that pair compare as equal.
            Collections.sort(wordItems, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    HashMap<String, String> item1 = (HashMap<String, String>) o1;
                    HashMap<String, String> item2 = (HashMap<String, String>) o2;

                    double probability1 = 0;
                    double probability2 = 0;
                    int diff = 0;
                    try {
                        probability1 = Double.valueOf(item1.get("probability"));
                        probability2 = Double.valueOf(item2.get("probability"));

                        if (probability1 > probability2) {
                            diff = 1;
                        } else if (probability1 < probability2) {
                            diff = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return diff;
                }
            });

            // Copies the sorted rows, stopping after index size - 1 when collapsed; with showAll
            // every row is kept.
            ArrayList<HashMap<String, String>> wordItemsTemp = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < wordItems.size(); i++) {
                wordItemsTemp.add(new HashMap<String, String>(wordItems.get(i)));
                // The check runs after each add, so collapsing copies exactly three rows, or fewer
                // when the list is shorter.
                if (!showAll && i == size - 1) {
                    break;
                }
            }
            wordItems = new ArrayList<HashMap<String, String>>(wordItemsTemp);
            // The toggle row is appended whenever three or more rows remain, whether or not any
            // were cut. Two rows or fewer get no toggle.
            if (wordItems.size() >= size) {
                HashMap<String, String> loadMore = new HashMap<String, String>();
                loadMore.put("loadmore", "true");
                // Its title tells the click handler which state to ask for next: expanded lists
                // offer to collapse, collapsed ones offer to expand.
                if (showAll) {
                    loadMore.put("title", "Load less");
                } else {
                    loadMore.put("title", "Load more");

                }
                wordItems.add(loadMore);
            }

            // An empty result becomes a single no_data row, so the adapter always has at least one
            // row to draw.
            if (wordItems.size() == 0) {
                HashMap<String, String> _item = new HashMap<String, String>();
                _item.put("no_data", "true");
                wordItems.add(_item);
            }

            // Called from the main thread, runOnUiThread runs the block at once. The first call
            // creates the adapter and registers it as the item click handler. Later calls only
            // notify it, and because it reads the wordItems field on every call, the reassignments
            // above are picked up.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (wordAdapter != null) {
                        wordAdapter.notifyDataSetChanged();
                    } else {
                        wordAdapter = new WordListAdapter();
                        wordListView.setAdapter(wordAdapter);
                        wordListView.setOnItemClickListener(wordAdapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pipeline as loadWords with the opposite meanPhase1 test: rows at or below 30 with
     * probability at least 0.1 fill letterItems for LetterListAdapter.
     */
    public final void loadLetters(boolean showAll) {
        try {
            int size = 3;
            ArrayList<WordsLearnt> wordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));

            letterItems = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < letterItems.size(); i++) {
                if (letterItems.get(i).containsKey("loadmore")) {
                    letterItems.remove(i);
                    break;
                }
            }
            for (int i = 0; i < wordsLearnt.size(); i++) {
                WordsLearnt wrd = wordsLearnt.get(i);
                HashMap<String, String> _item = new HashMap<String, String>();
                _item.put("word", wrd.word);
                _item.put("seenCount", "" + wrd.seenCount);
                _item.put("lastSeen", "" + wrd.lastSeen);
                _item.put("halfLife", "" + wrd.halfLife);
                _item.put("rightCount", "" + wrd.rightCount);
                _item.put("wrongCount", "" + wrd.wrongCount);
                _item.put("type", wrd.type);
                _item.put("status", "" + wrd.status);


                double meanPhase1 = 0;
                double prob = 0;
                if (wrd.type.equalsIgnoreCase("letter")) {
                    double wordReading = Math.pow(2, (wrd.rightCount_reading - wrd.wrongCount_reading - CAUtility.getKidWordHalfLifefactor()));
                    double wordSpeaking = Math.pow(2, (wrd.rightCount_speaking - wrd.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    double wordListning = Math.pow(2, (wrd.rightCount_listening - wrd.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));
                    meanPhase1 = CommonHelpers.meanOfThree(wordReading, wordSpeaking, wordListning, 3.0);
                    double readingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_reading));
                    double readprob = CommonHelpers.divideByProduct(wordReading, 86400.0, readingTime, readingTime);

                    double speakingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_speaking));
                    double speakprob = CommonHelpers.divideByProduct(wordSpeaking, 86400.0, speakingTime, speakingTime);

                    double listeningTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_listening));
                    double listenprob = CommonHelpers.divideByProduct(wordListning, 86400.0, listeningTime, listeningTime);
                    prob = CommonHelpers.meanOfThree(Math.pow(2, readprob), Math.pow(2, speakprob), Math.pow(2, listenprob), 3.0);
                } else {
                    double objectIdentification = Math.pow(2, (wrd.rightCount_objectidentification - wrd.wrongCount_objectidentification - CAUtility.getKidWordHalfLifefactor()));
                    double wordSpeaking = Math.pow(2, (wrd.rightCount_speaking - wrd.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    double wordListning = Math.pow(2, (wrd.rightCount_listening - wrd.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));
                    meanPhase1 = CommonHelpers.meanOfThree(objectIdentification, wordSpeaking, wordListning, 3.0);
                    double identificationTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_objectidentification));
                    double audioprob = CommonHelpers.divideByProduct(objectIdentification, 86400.0, identificationTime, identificationTime);

                    double speakingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_speaking));
                    double speakprob = CommonHelpers.divideByProduct(wordSpeaking, 86400.0, speakingTime, speakingTime);

                    double listeningTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_listening));
                    double listenprob = CommonHelpers.divideByProduct(wordListning, 86400.0, listeningTime, listeningTime);
                    prob = CommonHelpers.meanOfThree(Math.pow(2, audioprob), Math.pow(2, speakprob), Math.pow(2, listenprob), 3.0);
                }
                _item.put("probability", String.valueOf(prob));
                // Complement of the meanPhase1 test in loadWords, under the same probability
                // floor.
                if (meanPhase1 <= 30.0 && prob >= 0.1) {
                    letterItems.add(_item);
                }
            }

            // Ascending by probability, as in loadWords.
            Collections.sort(letterItems, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    HashMap<String, String> item1 = (HashMap<String, String>) o1;
                    HashMap<String, String> item2 = (HashMap<String, String>) o2;

                    double probability1 = 0;
                    double probability2 = 0;
                    int diff = 0;
                    try {
                        probability1 = Double.valueOf(item1.get("probability"));
                        probability2 = Double.valueOf(item2.get("probability"));

                        if (probability1 > probability2) {
                            diff = 1;
                        } else if (probability1 < probability2) {
                            diff = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return diff;
                }
            });

            // The temporary list shares its name with loadWords but holds letterItems rows;
            // collapsing works the same way.
            ArrayList<HashMap<String, String>> wordItemsTemp = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < letterItems.size(); i++) {
                wordItemsTemp.add(new HashMap<String, String>(letterItems.get(i)));
                if (!showAll && i == size - 1) {
                    break;
                }
            }
            letterItems = new ArrayList<HashMap<String, String>>(wordItemsTemp);
            // Toggle row at three or more rows, titled by showAll.
            if (letterItems.size() >= size) {
                HashMap<String, String> loadMore = new HashMap<String, String>();
                loadMore.put("loadmore", "true");
                if (showAll) {
                    loadMore.put("title", "Load less");
                } else {
                    loadMore.put("title", "Load more");

                }
                letterItems.add(loadMore);
            }

            // An empty letter list becomes a single no_data row.
            if (letterItems.size() == 0) {
                HashMap<String, String> _item = new HashMap<String, String>();
                _item.put("no_data", "true");
                letterItems.add(_item);
            }

            // Creates LetterListAdapter on the first load and only refreshes it afterwards.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (letterAdapter != null) {
                        letterAdapter.notifyDataSetChanged();
                    } else {
                        letterAdapter = new LetterListAdapter();
                        letterListView.setAdapter(letterAdapter);
                        letterListView.setOnItemClickListener(letterAdapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders wordItems through one row layout used three ways: placeholder text, toggle text, or
     * the word with its icon and percentage.
     */
    public class WordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            // Reads the current wordItems field, which loadWords replaces on each call.
            return wordItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return wordItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the row map's hashCode, which depends on its contents, so identical
            // rows share an id.
            return wordItems.get(position).hashCode();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Views are recycled, so every branch below sets the visibility of each part it uses
            // instead of relying on the inflated defaults.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, viewGroup, false);
            }
            RelativeLayout taskLayout = (RelativeLayout) view.findViewById(R.id.task_layout);
            ImageView icon = (ImageView) view.findViewById(R.id.asset);
            TextView wordText = (TextView) view.findViewById(R.id.word);
            final TextView loadMore = (TextView) view.findViewById(R.id.tvLoadMore);
            TextView tvNoMoreSearch = (TextView) view.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) view.findViewById(R.id.progressPercentage);
            // The placeholder hides the word layout and shows the empty message instead.
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                tvNoMoreSearch.setText("No letter or word");
                taskLayout.setVisibility(View.GONE);
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);
                taskLayout.setVisibility(View.VISIBLE);
                // Toggle row: hides the word layout and shows the title built in loadWords.
                if (getItem(position).containsKey("loadmore")) {
                    loadMore.setText(getItem(position).get("title"));
                    loadMore.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.GONE);
                    // A new listener is attached on each bind, replacing the one left from the
                    // view's previous row.
                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current title decides the next state: Load more expands to all
                            // rows, and any other title collapses back to three.
                            if (CommonHelpers.isTextEqualIgnoreCase(loadMore, "load more")) {
                                loadWordsOf(ProgressDashboardActivityOld.this, true);
                            } else {
                                loadWordsOf(ProgressDashboardActivityOld.this, false);
                            }
                        }
                    });
                } else {
                    loadMore.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.VISIBLE);
                    wordText.setText(getItem(position).get("word"));
                    // Converts probability to a percentage capped at 100, so 0.734 becomes 73; the
                    // text then shows the bar's own value.
                    progressBar.setProgress(Math.min(100, (int) (Double.parseDouble(getItem(position).get("probability")) * 100)));
                    progressPercentage.setText(progressBar.getProgress() + "%");
                    try {
                        int resID = 0;

                        // Word rows use a drawable named after the lowercased word. Letter rows
                        // look the letter up in the A-Z JSON and use its first asset name.
                        // getIdentifier returns 0 when no drawable of that name exists.
                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            resID = getResources().getIdentifier(getItem(position).get("word").toLowerCase(), "drawable", getPackageName());
                        } else {
                            // Parses the whole asset JSON for each letter row that is bound. A
                            // missing key or an empty assets array throws JSONException, which is
                            // printed, and the icon is then not loaded.
                            JSONObject letterMap = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterAssets = letterMap.getJSONObject(getItem(position).get("word").toLowerCase());
                            JSONArray jsonArray = letterAssets.getJSONArray("assets");
                            resID = getResources().getIdentifier(jsonArray.getString(0).toLowerCase(), "drawable", getPackageName());
                        }
                        // Glide loads the resolved id into the row's icon view.
                        Glide.with(ProgressDashboardActivityOld.this).load(resID).into(icon);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                }
            }


            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // no_data and toggle rows open nothing. The toggle row handles its own clicks through the button.
            if (getItem(position).containsKey("no_data") || getItem(position).containsKey("loadmore")) {
                return;
            }
            // Opens the detail screen with the tapped word, its position and the words of all
            // shown rows. The toggle row is always last and is skipped when building wordsData, so
            // position also indexes the tapped word in that array.
            Intent intent = new Intent(ProgressDashboardActivityOld.this, WordProgressDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", getItem(position).get("word"));
            // position counts rows in the shown list, so while collapsed it is 0 to 2.
            bundle.putInt("index", position);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < wordItems.size(); i++) {
                if (!wordItems.get(i).containsKey("loadmore")) {
                    jsonArray.put(wordItems.get(i).get("word"));
                }
            }
            bundle.putString("wordsData", jsonArray.toString());
            intent.putExtras(bundle);
            startActivity(intent);
            // Slides the detail screen in from the right, the reverse of the back animation.
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

    }

    /**
     * Same rendering and click handling as WordListAdapter, but reading letterItems.
     */
    public class LetterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            return letterItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return letterItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return letterItems.get(position).hashCode();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, viewGroup, false);
            }
            RelativeLayout taskLayout = (RelativeLayout) view.findViewById(R.id.task_layout);
            ImageView icon = (ImageView) view.findViewById(R.id.asset);
            TextView wordText = (TextView) view.findViewById(R.id.word);
            final TextView loadMore = (TextView) view.findViewById(R.id.tvLoadMore);
            TextView tvNoMoreSearch = (TextView) view.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) view.findViewById(R.id.progressPercentage);
            // The empty message here differs from the other two lists.
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                tvNoMoreSearch.setText("No letter or word learned");
                taskLayout.setVisibility(View.GONE);
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);
                taskLayout.setVisibility(View.VISIBLE);
                if (getItem(position).containsKey("loadmore")) {
                    loadMore.setText(getItem(position).get("title"));
                    loadMore.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.GONE);
                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Switches letterItems between three rows and all rows, driven by the
                            // title text as in the word list.
                            if (CommonHelpers.isTextEqualIgnoreCase(loadMore, "load more")) {
                                loadLettersOf(ProgressDashboardActivityOld.this, true);
                            } else {
                                loadLettersOf(ProgressDashboardActivityOld.this, false);
                            }
                        }
                    });
                } else {
                    loadMore.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.VISIBLE);
                    wordText.setText(getItem(position).get("word"));
                    progressBar.setProgress(Math.min(100, (int) (Double.parseDouble(getItem(position).get("probability")) * 100)));
                    progressPercentage.setText(progressBar.getProgress() + "%");
                    try {
                        int resID = 0;

                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            resID = getResources().getIdentifier(getItem(position).get("word").toLowerCase(), "drawable", getPackageName());
                        } else {
                            JSONObject letterMap = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterAssets = letterMap.getJSONObject(getItem(position).get("word").toLowerCase());
                            JSONArray jsonArray = letterAssets.getJSONArray("assets");
                            resID = getResources().getIdentifier(jsonArray.getString(0).toLowerCase(), "drawable", getPackageName());
                        }
                        Glide.with(ProgressDashboardActivityOld.this).load(resID).into(icon);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                }
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Placeholder and toggle rows open nothing; the toggle reacts through its own click
            // listener.
            if (getItem(position).containsKey("no_data") || getItem(position).containsKey("loadmore")) {
                return;
            }
            Intent intent = new Intent(ProgressDashboardActivityOld.this, WordProgressDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", getItem(position).get("word"));
            bundle.putInt("index", position);
            JSONArray jsonArray = new JSONArray();
            // wordsData holds the letter list's shown words in on-screen order, so index matches
            // the tapped row.
            for (int i = 0; i < letterItems.size(); i++) {
                if (!letterItems.get(i).containsKey("loadmore")) {
                    jsonArray.put(letterItems.get(i).get("word"));
                }
            }
            bundle.putString("wordsData", jsonArray.toString());
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

    }

    /**
     * Starts SkillDetailActivity with skillType as its only extra, builds the intent from the
     * application context, and applies the same slide-in as the detail rows.
     */
    public final void openSkillDetail(String skillType) {
        Intent intent = new Intent(getApplicationContext(), SkillDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("skillType", skillType);
        intent.putExtras(bundle);

        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Third list, same pipeline with another filter: only rows whose probability is below 0.1.
     * meanPhase1 plays no part, so this method never computes it.
     */
    public final void loadThisWeek(boolean showAll) {
        try {
            int size = 3;
            ArrayList<WordsLearnt> wordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));

            thisWeekItems = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < thisWeekItems.size(); i++) {
                if (thisWeekItems.get(i).containsKey("loadmore")) {
                    thisWeekItems.remove(i);
                    break;
                }
            }
            for (int i = 0; i < wordsLearnt.size(); i++) {
                WordsLearnt wrd = wordsLearnt.get(i);
                HashMap<String, String> _item = new HashMap<String, String>();
                _item.put("word", wrd.word);
                _item.put("seenCount", "" + wrd.seenCount);
                _item.put("lastSeen", "" + wrd.lastSeen);
                _item.put("halfLife", "" + wrd.halfLife);
                _item.put("rightCount", "" + wrd.rightCount);
                _item.put("wrongCount", "" + wrd.wrongCount);
                _item.put("type", wrd.type);
                _item.put("status", "" + wrd.status);


                // prob uses the same per-skill terms as loadWords; the strengths serve here only
                // as inputs to divideByProduct.
                double prob = 0;
                if (wrd.type.equalsIgnoreCase("letter")) {
                    double wordReading = Math.pow(2, (wrd.rightCount_reading - wrd.wrongCount_reading - CAUtility.getKidWordHalfLifefactor()));
                    double wordSpeaking = Math.pow(2, (wrd.rightCount_speaking - wrd.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    double wordListning = Math.pow(2, (wrd.rightCount_listening - wrd.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));
                    double readingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_reading));
                    double readprob = CommonHelpers.divideByProduct(wordReading, 86400.0, readingTime, readingTime);

                    double speakingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_speaking));
                    double speakprob = CommonHelpers.divideByProduct(wordSpeaking, 86400.0, speakingTime, speakingTime);

                    double listeningTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_listening));
                    double listenprob = CommonHelpers.divideByProduct(wordListning, 86400.0, listeningTime, listeningTime);
                    prob = CommonHelpers.meanOfThree(Math.pow(2, readprob), Math.pow(2, speakprob), Math.pow(2, listenprob), 3.0);
                } else {
                    double objectIdentification = Math.pow(2, (wrd.rightCount_objectidentification - wrd.wrongCount_objectidentification - CAUtility.getKidWordHalfLifefactor()));
                    double wordSpeaking = Math.pow(2, (wrd.rightCount_speaking - wrd.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    double wordListning = Math.pow(2, (wrd.rightCount_listening - wrd.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));
                    double identificationTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_objectidentification));
                    double audioprob = CommonHelpers.divideByProduct(objectIdentification, 86400.0, identificationTime, identificationTime);

                    double speakingTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_speaking));
                    double speakprob = CommonHelpers.divideByProduct(wordSpeaking, 86400.0, speakingTime, speakingTime);

                    double listeningTime = -(System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wrd.lastSeen_listening));
                    double listenprob = CommonHelpers.divideByProduct(wordListning, 86400.0, listeningTime, listeningTime);
                    prob = CommonHelpers.meanOfThree(Math.pow(2, audioprob), Math.pow(2, speakprob), Math.pow(2, listenprob), 3.0);
                }
                _item.put("probability", String.valueOf(prob));
                // Rows under 0.1 land here, the range both other lists exclude.
                if (prob < 0.1) {
                    thisWeekItems.add(_item);
                }
            }

            // Ascending again, so the lowest probabilities lead the list.
            Collections.sort(thisWeekItems, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    HashMap<String, String> item1 = (HashMap<String, String>) o1;
                    HashMap<String, String> item2 = (HashMap<String, String>) o2;

                    double probability1 = 0;
                    double probability2 = 0;
                    int diff = 0;
                    try {
                        probability1 = Double.valueOf(item1.get("probability"));
                        probability2 = Double.valueOf(item2.get("probability"));

                        if (probability1 > probability2) {
                            diff = 1;
                        } else if (probability1 < probability2) {
                            diff = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return diff;
                }
            });

            // Collapse to three unless showAll is set, then add the toggle and placeholder rows as
            // in the other lists.
            ArrayList<HashMap<String, String>> wordItemsTemp = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < thisWeekItems.size(); i++) {
                wordItemsTemp.add(new HashMap<String, String>(thisWeekItems.get(i)));
                if (!showAll && i == size - 1) {
                    break;
                }
            }
            thisWeekItems = new ArrayList<HashMap<String, String>>(wordItemsTemp);
            if (thisWeekItems.size() >= size) {
                HashMap<String, String> loadMore = new HashMap<String, String>();
                loadMore.put("loadmore", "true");
                if (showAll) {
                    loadMore.put("title", "Load less");
                } else {
                    loadMore.put("title", "Load more");

                }
                thisWeekItems.add(loadMore);
            }

            if (thisWeekItems.size() == 0) {
                HashMap<String, String> _item = new HashMap<String, String>();
                _item.put("no_data", "true");
                thisWeekItems.add(_item);
            }

            // Creates ThisWeekListAdapter once, then only refreshes it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (thisWeekAdapter != null) {
                        thisWeekAdapter.notifyDataSetChanged();
                    } else {
                        thisWeekAdapter = new ThisWeekListAdapter();
                        thisWeekListView.setAdapter(thisWeekAdapter);
                        thisWeekListView.setOnItemClickListener(thisWeekAdapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders thisWeekItems like the other adapters, except that words are shown in uppercase and
     * letter asset names are trimmed before lookup.
     */
    public class ThisWeekListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            return thisWeekItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return thisWeekItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return thisWeekItems.get(position).hashCode();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, viewGroup, false);
            }
            RelativeLayout taskLayout = (RelativeLayout) view.findViewById(R.id.task_layout);
            ImageView icon = (ImageView) view.findViewById(R.id.asset);
            TextView wordText = (TextView) view.findViewById(R.id.word);
            final TextView loadMore = (TextView) view.findViewById(R.id.tvLoadMore);
            TextView tvNoMoreSearch = (TextView) view.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) view.findViewById(R.id.progressPercentage);
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                tvNoMoreSearch.setText("No letter or word");
                taskLayout.setVisibility(View.GONE);
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);
                taskLayout.setVisibility(View.VISIBLE);
                if (getItem(position).containsKey("loadmore")) {
                    loadMore.setText(getItem(position).get("title"));
                    loadMore.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.GONE);
                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CommonHelpers.isTextEqualIgnoreCase(loadMore, "load more")) {
                                loadThisWeekOf(ProgressDashboardActivityOld.this, true);
                            } else {
                                loadThisWeekOf(ProgressDashboardActivityOld.this, false);
                            }
                        }
                    });
                } else {
                    loadMore.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.VISIBLE);
                    // Uppercased for display only; the click handler sends the stored word in its
                    // original case.
                    wordText.setText(getItem(position).get("word").toUpperCase());
                    progressBar.setProgress(Math.min(100, (int) (Double.parseDouble(getItem(position).get("probability")) * 100)));
                    progressPercentage.setText(progressBar.getProgress() + "%");
                    try {
                        int resID = 0;

                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            resID = getResources().getIdentifier(getItem(position).get("word").toLowerCase(), "drawable", getPackageName());
                        } else {
                            JSONObject letterMap = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterAssets = letterMap.getJSONObject(getItem(position).get("word").toLowerCase());
                            JSONArray jsonArray = letterAssets.getJSONArray("assets");
                            // Trimmed here, unlike the other adapters, so asset names with
                            // surrounding spaces still resolve.
                            resID = getResources().getIdentifier(jsonArray.getString(0).toLowerCase().trim(), "drawable", getPackageName());
                        }
                        Glide.with(ProgressDashboardActivityOld.this).load(resID).into(icon);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                }
            }


            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Placeholder and toggle rows are ignored here as well.
            if (getItem(position).containsKey("no_data") || getItem(position).containsKey("loadmore")) {
                return;
            }
            Intent intent = new Intent(ProgressDashboardActivityOld.this, WordProgressDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", getItem(position).get("word"));
            bundle.putInt("index", position);
            JSONArray jsonArray = new JSONArray();
            // Collects the shown words of this list in order, skipping the toggle row, so index
            // matches the tapped row.
            for (int i = 0; i < thisWeekItems.size(); i++) {
                if (!thisWeekItems.get(i).containsKey("loadmore")) {
                    jsonArray.put(thisWeekItems.get(i).get("word"));
                }
            }
            bundle.putString("wordsData", jsonArray.toString());
            intent.putExtras(bundle);
            startActivity(intent);
            // Same slide animation as the other lists' detail screens.
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

    }
}
