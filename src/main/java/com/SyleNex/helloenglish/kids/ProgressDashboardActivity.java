/*
 * Shows a child's learning progress as percentage bars per skill and as three groups of word
 * chips, built mostly from the WordsLearnt rows of the current kid id; the writing bar counts
 * TaskCompletedDB rows instead. onCreate first rebuilds the WordsLearnt table by merging rows that
 * share a trimmed, lower-cased word and kid id, then wires the skill tiles and sets button
 * visibility by level. Each onStart waits 500 ms, then runs updateProgressBars and the three
 * loaders, which rebuild the shortTermWords, longTermWords and forgottenWords fields and redraw
 * their flow layouts. Recall for a skill decays as 2 to the power of minus elapsed days over a
 * half-life that doubles with each net right answer, and that value fills the bars and sorts words
 * into groups. Tapping a chip or list row opens WordProgressDetailActivity with the visible word
 * list as JSON.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.helloenglish.dashboard.SkillDetailActivity;
import com.SyleNex.helloenglish.database.entity.QuizGameEndResponseDB;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.ObjectIdentificationClickListener;
import unnamed.GrammarClickListener;
import unnamed.ListeningClickListener;
import unnamed.DashboardReadingListener;
import unnamed.DashboardWritingListener;
import unnamed.SpeakingClickListener;
import unnamed.StartQuizClickListener;
import unnamed.StartRevisionClickListener;

/**
 * Activity that owns the three word lists as public fields. The loaders replace these fields, and
 * the inner adapters and click listeners read them directly, so a listener or adapter always sees
 * the latest list rather than the one that existed when it was created.
 */
public class ProgressDashboardActivity extends CAActivity {
    /**
     * Set in onCreate from the resources' display metrics density; it starts at 0 until then.
     */
    public float displayDensity = 0;
    /**
     * Rebuilt by loadShortTermWords on each call. Each entry is a string map holding word,
     * seenCount, lastSeen, halfLife, rightCount, wrongCount, type, status and probability, or a
     * sentinel map with a "loadmore" key (plus "title"), or one with a "no_data" key.
     */
    public ArrayList<HashMap<String, String>> shortTermWords = new ArrayList<>();
    /**
     * Same entry layout as shortTermWords, filled by loadLongTermWords and read by WordListAdapter
     * and the long-term chip click listeners.
     */
    public ArrayList<HashMap<String, String>> longTermWords = new ArrayList<>();
    /**
     * Same entry layout as shortTermWords, filled by loadForgottenWords; its chips are drawn into
     * thisWeekFlowLayout.
     */
    public ArrayList<HashMap<String, String>> forgottenWords = new ArrayList<>();
    /**
     * Found in onCreate and cleared and refilled by the loaders, so onCreate must assign them
     * before the delayed onStart task calls the loaders.
     */
    public CAFlowLayout shortTermFlowLayout, longTermFlowLayout, thisWeekFlowLayout;
    /**
     * Built in onCreate with this activity and the Defaults instance; getCompletedTasks is called
     * on it once right after construction.
     */
    public DailyTask dailyTask;

    public ProgressDashboardActivity() {
        new JSONArray();
    }

    /**
     * Sends the screen name to analytics before the base class handles the attach.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * The pending transition is set after super.onBackPressed so that the left_in/right_out pair
     * replaces the default animation for the closing activity; the back icon in onCreate also
     * routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Inflates the dashboard, locks orientation, rewrites the WordsLearnt table by merging
     * duplicate rows, then sets skill listeners and visibility by level. It does not compute
     * progress; that happens in the delayed task posted from onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_progress_dashboard);
        // Forces reverse landscape for this screen regardless of how the device is held.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        DisplayMetrics spec = CommonHelpers.getDisplayMetrics(this.getWindowManager().getDefaultDisplay());
        // The density is taken from the resources' display metrics, not from the DisplayMetrics
        // returned by CommonHelpers.getDisplayMetrics above.
        this.displayDensity = this.getResources().getDisplayMetrics().density;
        float width = spec.heightPixels;
        width = spec.widthPixels;
        // The DailyTask is created and asked for completed tasks before any view work.
        this.dailyTask = new DailyTask(this, Defaults.getInstance(this));
        this.dailyTask.getCompletedTasks();

        NonScrollListView letterList = (NonScrollListView) findViewById(R.id.lettersListView);
        NonScrollListView wordList = (NonScrollListView) findViewById(R.id.wordsListView);
        NonScrollListView thisWeekList = (NonScrollListView) findViewById(R.id.thisWeekListView);
        // Cached in fields because loadShortTermWords, loadLongTermWords and loadForgottenWords
        // each call removeAllViews and addView on these layouts; a null here would make those
        // loaders fail inside their catch-all blocks.
        shortTermFlowLayout = findViewById(R.id.shortTermFlowLayout);
        longTermFlowLayout = findViewById(R.id.longTermFlowLayout);
        thisWeekFlowLayout = findViewById(R.id.thisWeekFlowLayout);
        // The back icon shares onBackPressed, so it gets the same slide-out animation as the
        // system back key.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // All rows are read into memory before deleteAll, so the loop below rebuilds the table
        // from this snapshot; the order matters, because reading after deleting would leave
        // nothing to re-add.
        ArrayList<WordsLearnt> words = WordsLearnt.getAll();
        // After this call the lookup in the loop can only find rows that an earlier pass of the
        // same loop has added or updated, so the first row for each key is stored as is and later
        // rows with the same key are folded into it.
        WordsLearnt.deleteAll();
        for(int i=0; i<words.size(); i++) {
            // The key is the trimmed, lower-cased word together with the kid id, so rows for the
            // same word that differ only in case or surrounding spaces for one kid collapse into
            // one entry, as far as WordsLearnt.get matches on that key.
            WordsLearnt word = WordsLearnt.get(words.get(i).word.trim().toLowerCase(), words.get(i).kidId);
            if(word == null) {
                // No row for this key yet, so the snapshot row is written back unchanged, keeping
                // its own word text and counts.
                WordsLearnt.addWord(words.get(i));
            } else {
                // Merge step: every count field is summed, and every lastSeen field is taken from
                // the later snapshot row, so the result reflects the order returned by getAll
                // rather than the newest time. For example, counts right 3 / wrong 1 and right 2 /
                // wrong 0 merge to right 5 / wrong 1.
                word.seenCount += words.get(i).seenCount;
                word.lastSeen = words.get(i).lastSeen;
                word.rightCount += words.get(i).rightCount;
                word.wrongCount += words.get(i).wrongCount;
                // A merged row is marked NOT_SYNCED so it counts as changed; rows written back
                // through addWord keep whatever status they had.
                word.status = WordsLearnt.NOT_SYNCED;
                // The overall half-life is recomputed from the summed counts with no level factor.
                // Continuing the example above, right 5 and wrong 1 give 2^(5-1) = 16; a row with
                // more wrong than right answers gets a half-life below 1, such as 2^-2 = 0.25.
                word.halfLife = Math.pow(2, word.rightCount - word.wrongCount);
                word.lastSeenTime = words.get(i).lastSeenTime;
                word.rightCount_reading += words.get(i).rightCount_reading;
                word.wrongCount_reading += words.get(i).wrongCount_reading;
                word.lastSeen_reading = words.get(i).lastSeen_reading;
                word.rightCount_writing += words.get(i).rightCount_writing;
                word.wrongCount_writing += words.get(i).wrongCount_writing;
                word.lastSeen_writing = words.get(i).lastSeen_writing;
                word.rightCount_listening += words.get(i).rightCount_listening;
                word.wrongCount_listening += words.get(i).wrongCount_listening;
                word.lastSeen_listening = words.get(i).lastSeen_listening;
                word.rightCount_speaking += words.get(i).rightCount_speaking;
                word.wrongCount_speaking += words.get(i).wrongCount_speaking;
                word.lastSeen_speaking = words.get(i).lastSeen_speaking;
                word.rightCount_objectidentification += words.get(i).rightCount_objectidentification;
                word.wrongCount_objectidentification += words.get(i).wrongCount_objectidentification;
                word.lastSeen_objectidentification = words.get(i).lastSeen_objectidentification;
                word.rightCount_grammar += words.get(i).rightCount_grammar;
                word.wrongCount_grammar += words.get(i).wrongCount_grammar;
                word.lastSeen_grammar = words.get(i).lastSeen_grammar;
                WordsLearnt.update(word);
            }
        }

        // For grade1 and ukg, per isProgressKidLevel, the quiz and revision buttons are hidden;
        // for other levels they keep their layout visibility.
        if(CommonHelpers.isProgressKidLevel(this, "grade1") || CommonHelpers.isProgressKidLevel(this, "ukg")){
            findViewById(R.id.startQuizButton).setVisibility(View.GONE);
            findViewById(R.id.startRevisionButton).setVisibility(View.GONE);
        }

        // Listeners are attached even when the buttons were just hidden, so the buttons keep
        // working if something makes them visible again.
        findViewById(R.id.startRevisionButton).setOnClickListener(new StartRevisionClickListener(this));
        findViewById(R.id.startQuizButton).setOnClickListener(new StartQuizClickListener(this));

        // Each skill tile gets its own listener object built with this activity; which screen it
        // opens is decided inside those listener classes.
        findViewById(R.id.objectIdentificationLayout).setOnClickListener(new ObjectIdentificationClickListener(this));
        findViewById(R.id.listeningLayout).setOnClickListener(new ListeningClickListener(this));
        findViewById(R.id.speakingLayout).setOnClickListener(new SpeakingClickListener(this));
        findViewById(R.id.writingLayout).setOnClickListener(new DashboardWritingListener(this));
        findViewById(R.id.readingLayout).setOnClickListener(new DashboardReadingListener(this));

        // Grammar shows only for grade1 or ukg, compared case-insensitively against
        // getCurrentKidLevel; this uses a different helper than the isProgressKidLevel check
        // above, so the two tests can disagree if the helpers read different settings.
        if(CAUtility.getCurrentKidLevel(this).equalsIgnoreCase("grade1") ||
                CAUtility.getCurrentKidLevel(this).equalsIgnoreCase("ukg"))
        {
            findViewById(R.id.grammarLayout).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.grammarLayout).setVisibility(View.GONE);
        }
        findViewById(R.id.grammarLayout).setOnClickListener(new GrammarClickListener(this));

        // After 500 ms the scroll view is moved back to the top; any exception, including a
        // missing view, is swallowed so the screen still opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final ScrollView sv = findViewById(R.id.scrollView);
                    sv.setScrollY(0);
                }catch (Exception e){

                }
            }
        }, 500);
        {
            // Show labels in both languages for non-English locales.
            if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.combineBothLanguageText((TextView) findViewById(R.id.object_identification), R.string.Vocabulary, true);
                CAUtility.combineBothLanguageText((TextView) findViewById(R.id.listening), R.string.listening_english_str, true);
                CAUtility.combineBothLanguageText((TextView) findViewById(R.id.writing), R.string.writing_english_str, true);
                CAUtility.combineBothLanguageText((TextView) findViewById(R.id.reading), R.string.reading_english_str, true);
                CAUtility.combineBothLanguageText((TextView) findViewById(R.id.speaking), R.string.speaking_english_str, true);
                CAUtility.combineBothLanguageText((TextView) findViewById(R.id.grammar), R.string.grammar, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume()    ;
    }

    /**
     * Progress is recomputed on every onStart, so returning from a detail screen or a skill
     * refreshes the bars and chips with the latest counts.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The task runs 500 ms later on the Handler of the thread calling onStart, the main thread
        // here. Because all four calls share one try block, an exception in updateProgressBars or
        // an earlier loader silently skips the calls after it, and each loader starts in the
        // collapsed state with showAll false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    updateProgressBars();
                    loadShortTermWords(false);
                    loadLongTermWords(false);
                    loadForgottenWords(false);
                }catch (Exception e){

                }
            }
        }, 500);
    }

    /**
     * Fills the six skill bars and their percentage labels in a fixed order: vocabulary,
     * listening, speaking, writing, reading, grammar. Except for writing, each bar sums per-word
     * recall probabilities for one skill, then passes the total item count and that sum times 100
     * to CommonHelpers.newProgressPercentage and casts the result to int.
     */
    public final void updateProgressBars() {
        int totalObject = 0;
        int totalListening = 0;
        int totalSpeaking = 0;
        int totalWriting = 0;
        int totalReading = 0;
        int totalGrammar = 0;

        // The vocabulary total starts as the sum of the "assets" array lengths under every
        // top-level key of the A-to-Z assets JSON; a parse failure is printed and leaves the
        // running sum where it stopped, which is 0 if the JSON itself cannot be read.
        try {
            JSONObject assets = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            Iterator<String> keys = assets.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject asset = assets.getJSONObject(key);
                totalObject += asset.getJSONArray("assets").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only rows of type "word" for the current kid feed the vocabulary bar.
        ArrayList<WordsLearnt> allWords = WordsLearnt.getAll("word", CAUtility.getCurrentKidId(this));
        // The JSON sum plus 85 is kept only when the level is none of lkg, grade1 or ukg; for
        // those three levels a fixed total replaces it entirely, so the JSON loop above has no
        // effect on them.
        totalObject = totalObject+85;
        if(CommonHelpers.isProgressKidLevel(this, "lkg"))
            totalObject = 578;
        else if(CommonHelpers.isProgressKidLevel(this, "grade1"))
            totalObject = 169;
        else if(CommonHelpers.isProgressKidLevel(this, "ukg"))
            totalObject = 139;
        System.out.println("devtrace totalObject:"+totalObject+"/"+allWords.size());
        double probabilityLearnt = 0;
        // Each word adds its estimated recall probability, between 0 and 1 for a past last-seen
        // time, so probabilityLearnt is the expected number of words still remembered.
        for(int i=0; i<allWords.size(); i++) {

            WordsLearnt word = allWords.get(i);
            int rightCount = word.rightCount_objectidentification;
            int wrongCount = word.wrongCount_objectidentification;
            int seenCount = rightCount + wrongCount;
            // Words never attempted in object identification are skipped and add nothing, so an
            // unseen word does not count as remembered.
            if(seenCount == 0)
                continue;
            // Half-life in days is 2^(right - wrong - factor). For example, with right 4, wrong 1
            // and a factor of 1, the half-life is 2^2 = 4 days; each extra right answer doubles it
            // and each wrong answer halves it.
            final double halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
            long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
            long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_objectidentification));
            // Both values are in seconds: the current time divided down from milliseconds, and the
            // lastSeen string converted by getSecond_YYYY_MM_DD_HH_MM_SS.
            long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
            // Recall probability is 2^(-elapsed / half-life), with the half-life turned into
            // seconds by 86400. Continuing the example, 8 days (691200 s) after the last attempt
            // with a 4-day half-life gives 2^-2 = 0.25; at the moment of the attempt it is 1.
            double probability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));
            probabilityLearnt += probability;
        }
        System.out.println("devtrace probability vocab:"+probabilityLearnt);
        // The total is passed three times and the probability sum is scaled by 100 first; for
        // example, 12.5 expected words becomes 1250. The returned double is truncated to int
        // before it goes to the bar and the label.
        int progress = (int) (CommonHelpers.newProgressPercentage(totalObject, totalObject, probabilityLearnt * 100D, totalObject));
        ((ProgressBar) findViewById(R.id.identificationProgress)).setProgress(progress);
        ((TextView) findViewById(R.id.identificationProgressText)).setText(progress+"%");

        // The assets JSON is loaded and parsed again here; each bar that needs the asset count
        // repeats the same summing loop on its own local total.
        try {
            JSONObject assets = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            Iterator<String> keys = assets.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject asset = assets.getJSONObject(key);
                totalListening += asset.getJSONArray("assets").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listening uses every WordsLearnt row of the kid, letters and words alike, not just type
        // "word".
        ArrayList<WordsLearnt> listeningWords = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
        probabilityLearnt = 0;
        for(int i=0; i<listeningWords.size(); i++) {
            WordsLearnt word = listeningWords.get(i);
            int rightCount = word.rightCount_listening;
            int wrongCount = word.wrongCount_listening;
            int seenCount = rightCount + wrongCount;
            if(seenCount == 0)
                continue;
            final double halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
            long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
            long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening));
            long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
            double probability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));
            probabilityLearnt += probability;
        }
        // JSON sum plus 111 is the default; lkg, grade1 and ukg get fixed totals instead. The
        // total is set after the probability loop, which is harmless because the loop does not
        // read it.
        totalListening = totalListening + 111;

        if(CommonHelpers.isProgressKidLevel(this, "lkg"))
            totalListening = 604;
        else if(CommonHelpers.isProgressKidLevel(this, "grade1"))
            totalListening = 372;
        else if(CommonHelpers.isProgressKidLevel(this, "ukg"))
            totalListening = 32;
        System.out.println("devtrace probability listening:"+probabilityLearnt);
        // Same conversion as the vocabulary bar, with the listening total and sum.
        progress = (int) (CommonHelpers.newProgressPercentage(totalListening, totalListening, probabilityLearnt * 100D, totalListening));
        ((ProgressBar) findViewById(R.id.listeningProgress)).setProgress(progress);
        ((TextView) findViewById(R.id.listeningProgressText)).setText(progress+"%");

        // Speaking starts from the same JSON asset count.
        try {
            JSONObject assets = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            Iterator<String> keys = assets.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject asset = assets.getJSONObject(key);
                totalSpeaking += asset.getJSONArray("assets").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like listening, speaking reads all of the kid's rows regardless of type and skips rows
        // with no speaking attempts.
        ArrayList<WordsLearnt> speakingWords = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
        probabilityLearnt = 0;
        for(int i=0; i<speakingWords.size(); i++) {
            WordsLearnt word = speakingWords.get(i);
            int rightCount = word.rightCount_speaking;
            int wrongCount = word.wrongCount_speaking;
            int seenCount = rightCount + wrongCount;
            if(seenCount == 0)
                continue;
            final double halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
            long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
            long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking));
            long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
            double probability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));
            probabilityLearnt += probability;
        }
        // Only lkg gets a fixed base for speaking; every other level, including grade1 and ukg,
        // keeps the JSON sum.
        if(CommonHelpers.isProgressKidLevel(this, "lkg"))
            totalSpeaking = 493;

        System.out.println("devtrace probability speaking:"+probabilityLearnt);
        // Two further fixed amounts are added for every level: 25, then 60 + 26 = 86 into
        // totalLKGSpeaking. For lkg that gives 493 + 25 + 86 = 604; for other levels it is the
        // JSON sum plus 111.
        totalSpeaking = totalSpeaking+25;
        int totalLKGSpeaking = totalSpeaking+60+26;
        // The bar uses totalLKGSpeaking for all levels, not only lkg.
        progress = (int) (CommonHelpers.newProgressPercentage(totalLKGSpeaking, totalLKGSpeaking, probabilityLearnt * 100D, totalLKGSpeaking));
        ((ProgressBar) findViewById(R.id.speakingProgress)).setProgress(progress);
        ((TextView) findViewById(R.id.speakingProgressText)).setText(progress+"%");

        // Writing progress counts completed tasks instead of word probabilities. total holds the
        // number of distinct qualifying TaskCompletedDB rows for the current kid and is set to 0
        // if anything in the block throws.
        int total;
        try {
            ArrayList<TaskCompletedDB> reflex = TaskCompletedDB.getAllByKidId(CAUtility.getCurrentKidId(this));
            ArrayList<TaskCompletedDB> completedList = new ArrayList<TaskCompletedDB>();
            // Only nursery, lkg and ukg, matched ignoring case, collect any tasks; for every other
            // level completedList stays empty and writing shows 0%.
            if(CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("nursery") ||
                    CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("lkg") ||
                    CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("ukg")){
                for (int i=0; i<reflex.size(); i++){
                    // Three taskType values qualify, compared ignoring case: LTG, STG and
                    // WritinhMainActivity, the last spelled as it appears in the stored data.
                    if (reflex.get(i).taskType.equalsIgnoreCase("LTG") || reflex.get(i).taskType.equalsIgnoreCase("STG") || reflex.get(i).taskType.equalsIgnoreCase("WritinhMainActivity")){
                        boolean isDuplicate = false;
                        // Linear duplicate scan: a row is skipped when a row with the same
                        // taskType, ignoring case, and the same task_number is already kept, so
                        // repeating one task counts once. The work is quadratic in the number of
                        // qualifying rows.
                        for (int j = 0; j < completedList.size(); j++) {
                            if (reflex.get(i).taskType.equalsIgnoreCase(completedList.get(j).taskType) && reflex.get(i).task_number == completedList.get(j).task_number) {
                                isDuplicate = true;
                                break;
                            }
                        }
                        if (!isDuplicate) completedList.add(reflex.get(i));
                    }
                }
            }
            total = completedList.size();
        } catch (Exception e) {
            e.printStackTrace();
            total = 0;
        }
        // Writing totals are fixed: 42 for lkg by isProgressKidLevel, otherwise 31; the ukg branch
        // also sets 31, so it changes nothing.
        totalWriting = 31;
        if(CommonHelpers.isProgressKidLevel(this, "lkg"))
            totalWriting = 42;
        else if(CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("ukg"))
            totalWriting = 31;
        System.out.println("devtrace probability writing completedCount:"+total);
        // Integer arithmetic truncates: 10 distinct tasks at lkg give 1000 / 42 = 23, and 10 at
        // other levels give 1000 / 31 = 32. The divisor is never zero because it is always 31 or
        // 42.
        progress = (total*100)/totalWriting;
        ((ProgressBar) findViewById(R.id.writingProgress)).setProgress(progress);
        ((TextView) findViewById(R.id.writingProgressText)).setText(progress+"%");

        // Reading counts only rows of type "letter", using the reading counts and reading
        // last-seen time, and skips letters with no reading attempts.
        ArrayList<WordsLearnt> letterWords = WordsLearnt.getAll("letter", CAUtility.getCurrentKidId(this));
        probabilityLearnt = 0;
        for(int i=0; i<letterWords.size(); i++) {
            WordsLearnt word = letterWords.get(i);
            int rightCount = word.rightCount_reading;
            int wrongCount = word.wrongCount_reading;
            int seenCount = rightCount + wrongCount;
            if(seenCount == 0)
                continue;
            final double halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
            long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
            long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_reading));
            long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
            double probability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));
            probabilityLearnt += probability;
        }
        // The default reading total is 20 + 6 = 26 because the field starts at 0 and no JSON pass
        // runs for reading; grade1 is set to 426, and ukg is set to 26, the same as the default.
        totalReading = totalReading + 20;
        totalReading = totalReading + 6;
        if(CommonHelpers.isProgressKidLevel(this, "grade1"))
            totalReading = 426;
        else if(CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("ukg"))
            totalReading = 26;
        System.out.println("devtrace probability reading:"+probabilityLearnt);
        // Same conversion as the other probability-based bars, with the reading total and the
        // letter probability sum.
        progress = (int) (CommonHelpers.newProgressPercentage(totalReading, totalReading, probabilityLearnt * 100D, totalReading));
        ((ProgressBar) findViewById(R.id.readingProgress)).setProgress(progress);
        ((TextView) findViewById(R.id.readingProgressText)).setText(progress+"%");

        // Grammar starts from the same JSON asset count, which survives only for levels other than
        // grade1 and ukg.
        try {
            JSONObject assets = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            Iterator<String> keys = assets.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject asset = assets.getJSONObject(key);
                totalGrammar += asset.getJSONArray("assets").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Grammar probabilities come from the rows returned by getAllGrammarConcepts for the
        // current kid, not from the word or letter lists.
        ArrayList<WordsLearnt> grammarConcepts = WordsLearnt.getAllGrammarConcepts(CAUtility.getCurrentKidId(this));
        if(CommonHelpers.isProgressKidLevel(this, "grade1"))
            totalGrammar = 187;
        else if(CommonHelpers.isProgressKidLevel(this, "ukg"))
            totalGrammar = 33;
        System.out.println("devtrace totalObject:"+totalGrammar+"/"+grammarConcepts.size());
        probabilityLearnt = 0;
        // Unlike the other probability loops there is no zero-attempt check, so every returned
        // concept contributes. With no grammar attempts its half-life is 2^(-factor) days, and its
        // probability depends only on the time since lastSeen_grammar.
        for(int i=0; i<grammarConcepts.size(); i++) {
            WordsLearnt word = grammarConcepts.get(i);
            int rightCount = word.rightCount_grammar;
            int wrongCount = word.wrongCount_grammar;
            final double halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
            long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
            long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_grammar));
            long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
            double probability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));
            probabilityLearnt += probability;
        }
        System.out.println("devtrace probability grammar:"+probabilityLearnt);
        // The grammar bar is computed for every level, even when onCreate hid the grammar tile.
        progress = (int) (CommonHelpers.newProgressPercentage(totalGrammar, totalGrammar, probabilityLearnt * 100D, totalGrammar));
        ((ProgressBar) findViewById(R.id.grammarProgress)).setProgress(progress);
        ((TextView) findViewById(R.id.grammarProgressText)).setText(progress+"%");
    }

    /**
     * Starts SkillDetailActivity with the given skill name in a "skillType" extra and the
     * right_in/left_out slide transition.
     */
    public final void openSkillDetail(String skillType) {
        Intent intent = new Intent(this.getApplicationContext(), SkillDetailActivity.class);
        Bundle arguments = new Bundle();
        arguments.putString("skillType", skillType);
        intent.putExtras(arguments);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Rebuilds shortTermWords from all of the kid's rows and redraws shortTermFlowLayout. showAll
     * false keeps the 8 lowest-probability words plus a load-more chip; true keeps every match
     * plus a load-less chip; tapping that chip calls this method again with the flag flipped. Any
     * exception is printed and leaves the layout in whatever state it reached.
     */
    public final void loadShortTermWords(boolean showAll) {
        try {
            ArrayList<WordsLearnt> allWords = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
            shortTermWords = new ArrayList<>();
            for(int i=0; i<shortTermWords.size(); i++) {
                if(shortTermWords.get(i).containsKey("loadmore")) {
                    shortTermWords.remove(i);
                    break;
                }
            }

            // Every row is scored; rows whose word contains both "{" and "}" are skipped before
            // any map is built.
            for(int i=0; i<allWords.size(); i++) {
                WordsLearnt word = allWords.get(i);
                HashMap<String, String> wordData = new HashMap<>();
                if(word.word.contains("{") && word.word.contains("}")) {
                    continue;
                }
                System.out.println("devtrace shortterm:"+word.word);

                wordData.put("word", word.word);
                wordData.put("seenCount", "" + word.seenCount);
                wordData.put("lastSeen", "" + word.lastSeen);
                wordData.put("halfLife", "" + word.halfLife);
                wordData.put("rightCount", "" + word.rightCount);
                wordData.put("wrongCount", "" + word.wrongCount);
                wordData.put("type", word.type);
                wordData.put("status", "" + word.status);
                double averageHalfLife;
                double probability;
                // Letters are scored on reading, speaking and listening; every other type on
                // object identification, speaking and listening. Each skill uses the same
                // half-life and decay formula as updateProgressBars, but without skipping skills
                // with zero attempts, so an untried skill still yields a probability from its
                // last-seen time.
                if(word.type.equalsIgnoreCase("letter")) {
                    int rightCount = word.rightCount_reading;
                    int wrongCount = word.wrongCount_reading;
                    double readingHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_reading));
                    long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double readingProbability = Math.pow(2D, -1D * timeDifference / (readingHalfLife * 86400D));

                    rightCount = word.rightCount_speaking;
                    wrongCount = word.wrongCount_speaking;
                    double speakingHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double speakingProbability = Math.pow(2D, -1D * timeDifference / (speakingHalfLife * 86400D));

                    rightCount = word.rightCount_listening;
                    wrongCount = word.wrongCount_listening;
                    double listeningHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double listeningProbability = Math.pow(2D, -1D * timeDifference / (listeningHalfLife * 86400D));

                    // The value CommonHelpers.meanOfThree returns for the three half-lives, with 3
                    // as the last argument, becomes the half-life used for the short-term and
                    // long-term split.
                    averageHalfLife = CommonHelpers.meanOfThree(readingHalfLife, speakingHalfLife, listeningHalfLife, 3);
                    probability = CommonHelpers.meanOfThree(readingProbability, speakingProbability, listeningProbability, 3);
                } else {
                    // Non-letter rows use the object identification counts and time in place of
                    // reading; speaking and listening are computed the same way as in the letter
                    // branch.
                    int rightCount = word.rightCount_objectidentification;
                    int wrongCount = word.wrongCount_objectidentification;
                    double objectIdentificationHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_objectidentification));
                    long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double objectIdentificationProbability = Math.pow(2D, -1D * timeDifference / (objectIdentificationHalfLife * 86400D));

                    rightCount = word.rightCount_speaking;
                    wrongCount = word.wrongCount_speaking;
                    double speakingHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double speakingProbability = Math.pow(2D, -1D * timeDifference / (speakingHalfLife * 86400D));

                    rightCount = word.rightCount_listening;
                    wrongCount = word.wrongCount_listening;
                    double listeningHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double listeningProbability = Math.pow(2D, -1D * timeDifference / (listeningHalfLife * 86400D));

                    averageHalfLife = CommonHelpers.meanOfThree(objectIdentificationHalfLife, speakingHalfLife, listeningHalfLife, 3);
                    probability = CommonHelpers.meanOfThree(objectIdentificationProbability, speakingProbability, listeningProbability, 3);
                }
                // The probability is stored as a string so the sort and the list adapters can
                // parse it back. A word is kept only when its combined probability is at least
                // 0.1, which is about 3.3 half-lives after the last attempt, since 2^-3.32 is
                // roughly 0.1.
                wordData.put("probability", String.valueOf(probability));

                // Words with an average half-life of up to 30 days are still in short-term memory.
                if(averageHalfLife <= 30 && probability >= 0.1) {
                    shortTermWords.add(wordData);
                }
            }
            // Sorts ascending by probability: the comparator returns 1 when the first value is
            // larger, so the least-recalled words come first. A parse failure leaves ret at 0, so
            // the two entries compare as equal.
            Collections.sort(shortTermWords, new Comparator(){
                @Override
                public int compare(Object nameObj1, Object nameObj2) {
                    HashMap<String, String> n1 = (HashMap<String, String>) nameObj1;
                    HashMap<String, String> n2 = (HashMap<String, String>) nameObj2;
                    int ret = 0;
                    try {
                        double a1 = Double.valueOf(n1.get("probability"));
                        double a2 = Double.valueOf(n2.get("probability"));
                        if (a1 > a2) {
                            ret = 1;
                        } else if (a1 < a2) {
                            ret = -1;
                        } else {
                            ret =  0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });

            // Copies entries in sorted order; with showAll false the loop stops after index 7,
            // keeping at most 8 words. Each map is copied into a new HashMap.
            ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();
            for(int i=0; i<shortTermWords.size(); i++) {
                arraylist.add(new HashMap(shortTermWords.get(i)));
                if(!showAll && i == 7)
                    break;
            }
            shortTermWords = new ArrayList<>(arraylist);
            // A load-more or load-less sentinel is appended whenever at least 8 words remain. In
            // the collapsed state this includes the case of exactly 8 qualifying words, where
            // expanding shows the same 8.
            if(shortTermWords.size() >= 8) {
                HashMap<String, String> loadMore = new HashMap<>();
                loadMore.put("loadmore", "true");

                if(showAll)
                    loadMore.put("title", getResources().getString(R.string.load_less));
                else
                    loadMore.put("title", getResources().getString(R.string.load_more));
                shortTermWords.add(loadMore);
            }
            // An empty result gets a single "no_data" sentinel, so the layout shows a message
            // rather than nothing.
            if(shortTermWords.size() == 0) {
                HashMap<String, String> loadMore = new HashMap<>();
                loadMore.put("no_data", "true");
                shortTermWords.add(loadMore);
            }

            // Old chips are removed first, so each call, including the load-more toggle, redraws
            // the whole group.
            shortTermFlowLayout.removeAllViews();
            // Quiz responses are loaded once per call and scanned for every chip to decide the
            // "New" badge.
            final ArrayList<QuizGameEndResponseDB> allResponses = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(this));
            for (int i = 0; i < shortTermWords.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.progress_text_word, shortTermFlowLayout, false);
                // The sentinel chip hides the word body and shows the toggle text. The click
                // captures the current showAll, so each tap reloads in the opposite mode.
                if(shortTermWords.get(i).containsKey("loadmore")) {
                    // Show load more data.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if(showAll)
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    else
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    final boolean finalShowAll = showAll;
                    view.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadShortTermWords(!finalShowAll);
                        }
                    });
                } else if(shortTermWords.get(i).containsKey("no_data")) {
                    // Show the no-data message.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    // No-data chip: for a non-English default locale with local-language support,
                    // the English text is appended to the layout's own message on a new line.
                    view.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView) view.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) view.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                } else if(shortTermWords.get(i).containsKey("word")) {

                    // The index is captured as position; the click handler later looks the word up
                    // in shortTermWords at tap time, so it reads whichever list the field holds
                    // then.
                    final View finalView = view;
                    final int position = i;
                    TextView textView = finalView.findViewById(R.id.word);
                    final AppCompatImageView imageView = finalView.findViewById(R.id.asset);
                    textView.setText(CAUtility.toTitleCase(shortTermWords.get(position).get("word").replace("_", " ")));

                    // A word is shown as new when at least one quiz response has a correct_option
                    // equal to it, ignoring case, and none of those matching responses is older
                    // than a week. One older match turns shouldLimitNew false and cancels the
                    // badge.
                    boolean shouldLimitNew = true;
                    boolean isNew = false;
                    for(int iter=0; iter<allResponses.size(); iter++) {
                        if(allResponses.get(iter).correct_option.equalsIgnoreCase(shortTermWords.get(position).get("word"))) {
                            isNew = true;
                            long timestamp = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(allResponses.get(iter).timestamp);
                            long currentTimestamp = System.currentTimeMillis();
                            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int
                            // before widening to long.
                            long week = 7 * 24 * 60 * 60 * 1000;
                            if(currentTimestamp - timestamp > week)  {
                                shouldLimitNew = false;
                            }
                        }
                    }
                    // New words first show the text "New" on a sky-blue chip in white; 2000 ms
                    // later the runnable restores the title-cased word, blue text, the yellow
                    // background, a fade-in, and the newTag view. shortTermWords is read when the
                    // runnable runs, and any exception there is swallowed.
                    if(shouldLimitNew && isNew) {
                        finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        textView.setText("New");
                        final int finalPosition = position;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TextView textView = finalView.findViewById(R.id.word);
                                    textView.setText(CAUtility.toTitleCase(shortTermWords.get(finalPosition).get("word").replace("_", " ")));
                                    textView.setTextColor(ContextCompat.getColor(ProgressDashboardActivity.this, R.color.ca_blue));
                                    finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_yellow);
                                    Animation fadeIn = AnimationUtils.loadAnimation(ProgressDashboardActivity.this, R.anim.fade_in);
                                    finalView.findViewById(R.id.layout1).startAnimation(fadeIn);
                                    finalView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                }
                            }
                        }, 2000);
                        // White text applies only during the "New" phase; the delayed runnable
                        // switches it back to ca_blue.
                        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        // Words that are not new go straight to the yellow chip with blue text,
                        // with no animation.
                        textView.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));
                        finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_yellow);
                    }

                    // Phonic entries hide the image; "word" entries load a drawable named after
                    // the lower-cased word. For any other type, the word must be a key in the
                    // assets JSON; otherwise getJSONObject throws, the catch prints it, and the
                    // image call for "<word>_small_gif" is skipped.
                    try {
                        if(shortTermWords.get(position).get("type").equalsIgnoreCase("phonic")) {
                            imageView.setVisibility(View.GONE);
                        } else if(shortTermWords.get(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(shortTermWords.get(position).get("word").toLowerCase(), imageView);
                        } else {
                            JSONArray assetsArray = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext())).getJSONObject(shortTermWords.get(position).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(shortTermWords.get(position).get("word").toLowerCase() + "_small_gif", imageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Tapping a word chip sends every word in the current list except the
                    // load-more sentinel as a JSON array, along with this chip's index. The
                    // sentinel is always last, so the indexes of word chips match their places in
                    // that array.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONArray arr = new JSONArray();
                            for(int iter=0; iter<shortTermWords.size(); iter++) {
                                if(shortTermWords.get(iter).containsKey("loadmore"))
                                    continue;

                                arr.put(shortTermWords.get(iter).get("word"));
                            }
                            openWordProgressDetail(shortTermWords.get(position).get("word"), position, arr);
                        }
                    });
                }

                // If adding a chip throws, the error is printed and the remaining chips are not
                // drawn.
                try {
                    shortTermFlowLayout.addView(view);
                }catch (Exception e){
                    e.printStackTrace();
                    break;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Opens WordProgressDetailActivity with the tapped word, its index, and the whole word list as
     * a JSON string under "wordsData", using a fade-in with no exit animation.
     */
    public final void openWordProgressDetail(String word, int position, JSONArray array) {
        Intent intent = new Intent(this, WordProgressDetailActivity.class);
        Bundle arguments = new Bundle();
        arguments.putString("word", word);
        arguments.putInt("index", position);
        arguments.putString("wordsData", array.toString());
        intent.putExtras(arguments);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * List adapter over shortTermWords for a ListView row layout. It renders the same three entry
     * kinds as the chip layout: word, load-more sentinel and no-data sentinel. It reads the field
     * on every call, so after a reload it needs notifyDataSetChanged to stay consistent.
     */
    public class LetterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        @Override
        public int getCount() {
            // The count includes the sentinel entries, so a list with only a no-data entry reports
            // 1.
            return shortTermWords.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return shortTermWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the map's hash code, so two maps with equal contents get the same id.
            return getItem(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is given; every branch below sets
            // visibility explicitly, because a recycled row may still carry the state of another
            // entry kind.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }

            final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            final ImageView assetImageView = (ImageView) convertView.findViewById(R.id.asset);
            TextView textView = (TextView) convertView.findViewById(R.id.word);
            final TextView loadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
            TextView noMoreSearch = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progressBar = ((ProgressBar) convertView.findViewById(R.id.progress));
            TextView progressPercentage = ((TextView) convertView.findViewById(R.id.progressPercentage));

            // For a non-English default locale with local-language support, the English "no word
            // added" string is appended to the message on every getView call, before the entry
            // kind is checked.
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                noMoreSearch.setText(noMoreSearch.getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
            }
            // The no-data row replaces the message with a fixed English sentence, so the appended
            // bilingual text above does not show for this entry.
            if(getItem(position).containsKey("no_data")) {
                noMoreSearch.setVisibility(View.VISIBLE);
                noMoreSearch.setText("No letter or word learned");
                layout.setVisibility(View.GONE);
            } else {
                noMoreSearch.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);

                // Load-more rows show the sentinel's "title". The click compares the visible text
                // to the load_more string: equal means expand with showAll true, anything else
                // collapses with false.
                if (getItem(position).containsKey("loadmore")) {
                    loadMore.setText(getItem(position).get("title"));
                    loadMore.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(loadMore.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more)))
                                loadShortTermWords(true);
                            else
                                loadShortTermWords(false);
                        }
                    });
                } else {
                    loadMore.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);

                    textView.setText(getItem(position).get("word").replace("_", " "));
                    // The probability string is parsed and scaled to a percentage, then capped at
                    // 100. For example, "0.256" gives 25 after the int cast; a value above 1 would
                    // be capped at 100.
                    progressBar.setProgress(Math.min(100, (int) (Double.parseDouble(getItem(position).get("probability")) * 100D)));
                    progressPercentage.setText(progressBar.getProgress() + "%");

                    try {
                        // "word" entries load a drawable named after the lower-cased word. Every
                        // other type, phonic included, looks up the word in the assets JSON and
                        // uses the first asset name; a missing key or an empty array throws
                        // JSONException, which is printed and leaves the image as it was.
                        if(getItem(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), assetImageView);
                        } else {
                            JSONArray assetsArray = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext())).getJSONObject(getItem(position).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(assetsArray.getString(0).toLowerCase(), assetImageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on the no-data row do nothing; any other row, including a load-more row, opens
            // the detail screen.
            if(getItem(position).containsKey("no_data"))
                return;

            Intent intent = new Intent(ProgressDashboardActivity.this, WordProgressDetailActivity.class);
            Bundle arguments = new Bundle();
            arguments.putString("word", getItem(position).get("word"));
            arguments.putInt("index", position);
            // Builds the same JSON word array as the chip click listeners, skipping the load-more
            // sentinel, then opens the detail screen with a slide transition instead of the fade
            // used by openWordProgressDetail.
            JSONArray arr = new JSONArray();
            for(int i=0; i<shortTermWords.size(); i++) {
                if(shortTermWords.get(i).containsKey("loadmore"))
                    continue;

                arr.put(shortTermWords.get(i).get("word"));
            }
            arguments.putString("wordsData", arr.toString());
            intent.putExtras(arguments);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Long-term counterpart of loadShortTermWords: identical scoring, sorting, truncation to 8 and
     * sentinels, but it keeps words whose half-life value is above 30 and draws them into
     * longTermFlowLayout with green chips.
     */
    public final void loadLongTermWords(boolean showAll) {
        try {
            ArrayList<WordsLearnt> allWords = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
            longTermWords = new ArrayList<>();
            for(int i=0; i<longTermWords.size(); i++) {
                if(longTermWords.get(i).containsKey("loadmore")) {
                    longTermWords.remove(i);
                    break;
                }
            }
            for(int i=0; i<allWords.size(); i++) {
                WordsLearnt word = allWords.get(i);
                HashMap<String, String> wordData = new HashMap<>();
                if(word.word.contains("{") && word.word.contains("}")) {
                    continue;
                }
                System.out.println("devtrace longterm:"+word.word);

                wordData.put("word", word.word);
                wordData.put("seenCount", "" + word.seenCount);
                wordData.put("lastSeen", "" + word.lastSeen);
                wordData.put("halfLife", "" + word.halfLife);
                wordData.put("rightCount", "" + word.rightCount);
                wordData.put("wrongCount", "" + word.wrongCount);
                wordData.put("type", word.type);
                wordData.put("status", "" + word.status);
                double averageHalfLife;
                double probability;
                // The letter branch scores reading, speaking and listening; the other branch
                // scores object identification, speaking and listening, with the same per-skill
                // formula as the short-term loader.
                if(word.type.equalsIgnoreCase("letter")) {
                    int rightCount = word.rightCount_reading;
                    int wrongCount = word.wrongCount_reading;
                    double readingHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_reading));
                    long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double readingProbability = Math.pow(2D, -1D * timeDifference / (readingHalfLife * 86400D));

                    rightCount = word.rightCount_speaking;
                    wrongCount = word.wrongCount_speaking;
                    double speakingHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double speakingProbability = Math.pow(2D, -1D * timeDifference / (speakingHalfLife * 86400D));

                    rightCount = word.rightCount_listening;
                    wrongCount = word.wrongCount_listening;
                    double listeningHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double listeningProbability = Math.pow(2D, -1D * timeDifference / (listeningHalfLife * 86400D));

                    averageHalfLife = CommonHelpers.meanOfThree(readingHalfLife, speakingHalfLife, listeningHalfLife, 3);
                    probability = CommonHelpers.meanOfThree(readingProbability, speakingProbability, listeningProbability, 3);
                } else {
                    // Object Identification
                    int rightCount = word.rightCount_objectidentification;
                    int wrongCount = word.wrongCount_objectidentification;
                    double objectIdentificationHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_objectidentification));
                    long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double objectIdentificationProbability = Math.pow(2D, -1D * timeDifference / (objectIdentificationHalfLife * 86400D));

                    rightCount = word.rightCount_speaking;
                    wrongCount = word.wrongCount_speaking;
                    double speakingHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double speakingProbability = Math.pow(2D, -1D * timeDifference / (speakingHalfLife * 86400D));

                    rightCount = word.rightCount_listening;
                    wrongCount = word.wrongCount_listening;
                    double listeningHalfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double listeningProbability = Math.pow(2D, -1D * timeDifference / (listeningHalfLife * 86400D));

                    averageHalfLife = CommonHelpers.meanOfThree(objectIdentificationHalfLife, speakingHalfLife, listeningHalfLife, 3);
                    probability = CommonHelpers.meanOfThree(objectIdentificationProbability, speakingProbability, listeningProbability, 3);
                }
                // Uses the same 0.1 floor as the short-term group, so a word goes to one of the
                // two groups by its half-life value alone once it passes that floor. Any word
                // below 0.1 goes to the forgotten group instead.
                wordData.put("probability", String.valueOf(probability));

                // Words with an average half-life above 30 days are in long-term memory.
                if(averageHalfLife > 30 && probability >= 0.1) {
                    longTermWords.add(wordData);
                } else {
                    continue;
                }
            }

            // Ascending by probability, as in the short-term list; unparsable values compare as
            // equal.
            Collections.sort(longTermWords, new Comparator(){
                @Override
                public int compare(Object nameObj1, Object nameObj2) {
                    HashMap<String, String> n1 = (HashMap<String, String>) nameObj1;
                    HashMap<String, String> n2 = (HashMap<String, String>) nameObj2;
                    int ret = 0;
                    try {
                        double a1 = Double.valueOf(n1.get("probability"));
                        double a2 = Double.valueOf(n2.get("probability"));
                        if (a1 > a2) {
                            ret = 1;
                        } else if (a1 < a2) {
                            ret = -1;
                        } else {
                            ret =  0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });

            // With showAll false, at most 8 words survive, and 8 or more triggers the load-more
            // sentinel appended below.
            ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();
            for(int i=0; i<longTermWords.size(); i++) {
                arraylist.add(new HashMap(longTermWords.get(i)));
                if(!showAll && i == 7)
                    break;
            }
            longTermWords = new ArrayList<>(arraylist);
            if(longTermWords.size() >= 8) {
                HashMap<String, String> loadMore = new HashMap<>();
                loadMore.put("loadmore", "true");

                if(showAll)
                    loadMore.put("title", getResources().getString(R.string.load_less));
                else
                    loadMore.put("title", getResources().getString(R.string.load_more));
                longTermWords.add(loadMore);
            }
            if(longTermWords.size() == 0) {
                HashMap<String, String> loadMore = new HashMap<>();
                loadMore.put("no_data", "true");
                longTermWords.add(loadMore);
            }

            // Each call clears and redraws every long-term chip, using one quiz-response list for
            // all chips.
            longTermFlowLayout.removeAllViews();
            final ArrayList<QuizGameEndResponseDB> allResponses = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(this));
            for (int i = 0; i < longTermWords.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.progress_text_word, longTermFlowLayout, false);
                // The toggle chip reloads this group in the opposite mode from the one it was
                // drawn in.
                if(longTermWords.get(i).containsKey("loadmore")) {
                    // Show load more data.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if(showAll)
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    else
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    final boolean finalShowAll = showAll;
                    view.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadLongTermWords(!finalShowAll);
                        }
                    });
                } else if(longTermWords.get(i).containsKey("no_data")) {
                    // Show the no-data message.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    // Adds the English "no word added" line for a non-English default locale with
                    // local-language support.
                    view.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);

                    if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView) view.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) view.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                } else if(longTermWords.get(i).containsKey("word")) {

                    final View finalView = view;
                    final int position = i;
                    final TextView textView = finalView.findViewById(R.id.word);
                    final ImageView imageView = finalView.findViewById(R.id.asset);

                    textView.setText(CAUtility.toTitleCase(longTermWords.get(position).get("word").replace("_", " ")));

                    // Same "New" test as the short-term chips: at least one matching
                    // correct_option, ignoring case, and none of the matches older than
                    // 604,800,000 ms.
                    boolean shouldLimitNew = true;
                    boolean isNew = false;
                    for(int iter=0; iter<allResponses.size(); iter++) {
                        if(allResponses.get(iter).correct_option.equalsIgnoreCase(longTermWords.get(position).get("word"))) {
                            isNew = true;
                            long timestamp = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(allResponses.get(iter).timestamp);
                            long currentTimestamp = System.currentTimeMillis();
                            long week = 7 * 24 * 60 * 60 * 1000;
                            if(currentTimestamp - timestamp > week)  {
                                shouldLimitNew = false;
                            }
                        }
                    }
                    // New long-term chips start sky-blue with the text "New"; after 2000 ms they
                    // switch to the word on a green background with a fade-in and the newTag.
                    // Unlike the short-term chips, the text colour is left unchanged.
                    if(shouldLimitNew && isNew) {
                        finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        textView.setText("New");
                        final int finalPosition = position;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    textView.setText(CAUtility.toTitleCase(longTermWords.get(finalPosition).get("word").replace("_", " ")));
                                    finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_green);
                                    Animation fadeIn = AnimationUtils.loadAnimation(ProgressDashboardActivity.this, R.anim.fade_in);
                                    finalView.findViewById(R.id.layout1).startAnimation(fadeIn);
                                    finalView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                }
                            }
                        }, 2000);
                    } else {
                        finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_green);
                    }

                    // Image choice follows the short-term rules: hidden for phonic, named after
                    // the word for "word", and "<word>_small_gif" for any other type, but only
                    // when the word is a key in the assets JSON.
                    try {
                        System.out.println("devtrace asset:"+longTermWords.get(position).get("type")+"/"+longTermWords.get(position).get("word"));
                        if(longTermWords.get(position).get("type").equalsIgnoreCase("phonic")) {
                            imageView.setVisibility(View.GONE);
                        } else if(longTermWords.get(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(longTermWords.get(position).get("word").toLowerCase(), imageView);
                        } else {
                            JSONArray assetsArray = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext())).getJSONObject(longTermWords.get(position).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(longTermWords.get(position).get("word").toLowerCase() + "_small_gif", imageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The click sends every long-term word except the load-more sentinel, together
                    // with this chip's index, to openWordProgressDetail.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONArray arr = new JSONArray();
                            for(int iter=0; iter<longTermWords.size(); iter++) {
                                if(longTermWords.get(iter).containsKey("loadmore"))
                                    continue;

                                arr.put(longTermWords.get(iter).get("word"));
                            }
                            openWordProgressDetail(longTermWords.get(position).get("word"), position, arr);
                        }
                    });
                }

                // A failed addView stops drawing the rest of the group after printing the error.
                try {
                    longTermFlowLayout.addView(view);
                }catch (Exception e){
                    e.printStackTrace();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Fills forgottenWords with words whose combined probability is below 0.1, whatever their
     * half-life, and draws them as red chips into thisWeekFlowLayout. Sorting, the 8-item limit,
     * sentinels and the load toggle work the same as in loadShortTermWords.
     */
    public final void loadForgottenWords(boolean showAll) {
        try {
            ArrayList<WordsLearnt> allWords = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
            forgottenWords = new ArrayList<>();
            for(int i=0; i<forgottenWords.size(); i++) {
                if(forgottenWords.get(i).containsKey("loadmore")) {
                    forgottenWords.remove(i);
                    break;
                }
            }

            for(int i=0; i<allWords.size(); i++) {
                WordsLearnt word = allWords.get(i);
                HashMap<String, String> wordData = new HashMap<>();
                if(word.word.contains("{") && word.word.contains("}")) {
                    continue;
                }
                System.out.println("devtrace forgotten:"+word.word);

                wordData.put("word", word.word);
                wordData.put("seenCount", "" + word.seenCount);
                wordData.put("lastSeen", "" + word.lastSeen);
                wordData.put("halfLife", "" + word.halfLife);
                wordData.put("rightCount", "" + word.rightCount);
                wordData.put("wrongCount", "" + word.wrongCount);
                wordData.put("type", word.type);
                wordData.put("status", "" + word.status);
                // Only the probability is kept here. One halfLife variable is reused for each
                // skill, since no averaged half-life is needed to choose this group.
                double probability;
                if(word.type.equalsIgnoreCase("letter")) {
                    int rightCount = word.rightCount_reading;
                    int wrongCount = word.wrongCount_reading;
                    double halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_reading));
                    long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double readingProbability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));

                    rightCount = word.rightCount_speaking;
                    wrongCount = word.wrongCount_speaking;
                    halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double speakingProbability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));

                    rightCount = word.rightCount_listening;
                    wrongCount = word.wrongCount_listening;
                    halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double listeningProbability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));

                    // For letters, the meanOfThree value of reading, speaking and listening
                    // probability decides the group. For example, if that value came to 0.05, the
                    // letter would be listed here.
                    probability = CommonHelpers.meanOfThree(readingProbability, speakingProbability, listeningProbability, 3);
                } else {
                    int rightCount = word.rightCount_objectidentification;
                    int wrongCount = word.wrongCount_objectidentification;
                    double halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    long currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    long prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_objectidentification));
                    long timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double objectIdentificationProbability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));

                    rightCount = word.rightCount_speaking;
                    wrongCount = word.wrongCount_speaking;
                    halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double speakingProbability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));

                    rightCount = word.rightCount_listening;
                    wrongCount = word.wrongCount_listening;
                    halfLife = Math.pow(2, rightCount - wrongCount - CAUtility.getKidWordHalfLifefactor());
                    currentTimeInSeconds = (System.currentTimeMillis() / 1000);
                    prevSeenTimeInSeconds = (CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening));
                    timeDifference = currentTimeInSeconds - prevSeenTimeInSeconds;
                    double listeningProbability = Math.pow(2D, -1D * timeDifference / (halfLife * 86400D));

                    // For every other type, object identification replaces reading in the
                    // three-skill combination.
                    probability = CommonHelpers.meanOfThree(objectIdentificationProbability, speakingProbability, listeningProbability, 3);
                }
                wordData.put("probability", String.valueOf(probability));

                // Below 0.1 means the word has gone past about 3.3 half-lives in the combined
                // measure; words at or above 0.1 are left to the short-term and long-term loaders.
                if(probability < 0.1) {
                    forgottenWords.add(wordData);
                } else {
                    continue;
                }
            }

            // Ascending by probability, so the most-forgotten words come first and survive the
            // 8-item cut.
            Collections.sort(forgottenWords, new Comparator(){
                @Override
                public int compare(Object nameObj1, Object nameObj2) {
                    HashMap<String, String> n1 = (HashMap<String, String>) nameObj1;
                    HashMap<String, String> n2 = (HashMap<String, String>) nameObj2;
                    int ret = 0;
                    try {
                        double a1 = Double.valueOf(n1.get("probability"));
                        double a2 = Double.valueOf(n2.get("probability"));
                        if (a1 > a2) {
                            ret = 1;
                        } else if (a1 < a2) {
                            ret = -1;
                        } else {
                            ret =  0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });

            ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();
            for(int i=0; i<forgottenWords.size(); i++) {
                arraylist.add(new HashMap(forgottenWords.get(i)));
                if(!showAll && i == 7)
                    break;
            }
            forgottenWords = new ArrayList<>(arraylist);
            // The load-more or load-less sentinel is added at 8 or more words, as in the other
            // groups.
            if(forgottenWords.size() >= 8) {
                HashMap<String, String> loadMore = new HashMap<>();
                loadMore.put("loadmore", "true");

                if(showAll)
                    loadMore.put("title", getResources().getString(R.string.load_less));
                else
                    loadMore.put("title", getResources().getString(R.string.load_more));
                forgottenWords.add(loadMore);
            }

            // An empty forgotten list still shows a single no-data chip.
            if(forgottenWords.size() == 0) {
                HashMap<String, String> loadMore = new HashMap<>();
                loadMore.put("no_data", "true");
                forgottenWords.add(loadMore);
            }

            // Loaded before clearing the layout, unlike the other two loaders; the order has no
            // effect because nothing between the two calls reads the layout.
            final ArrayList<QuizGameEndResponseDB> allResponses = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(this));

            thisWeekFlowLayout.removeAllViews();
            for (int i = 0; i < forgottenWords.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.progress_text_word, thisWeekFlowLayout, false);
                // The toggle chip calls loadForgottenWords with the opposite of the mode it was
                // drawn in.
                if(forgottenWords.get(i).containsKey("loadmore")) {
                    // Show load more data.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if(showAll)
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    else
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    final boolean finalShowAll = showAll;
                    view.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadForgottenWords(!finalShowAll);
                        }
                    });
                } else if(forgottenWords.get(i).containsKey("no_data")) {
                    // Show the no-data message.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView) view.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) view.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                } else if(forgottenWords.get(i).containsKey("word")) {

                    final View finalView = view;
                    final int position = i;
                    final TextView textView = finalView.findViewById(R.id.word);
                    final ImageView imageView = finalView.findViewById(R.id.asset);
                    textView.setText(CAUtility.toTitleCase(forgottenWords.get(position).get("word").replace("_", " ")));

                    // The "New" badge rule matches the other groups: at least one quiz response
                    // names this word as its correct option, and none of them is older than one
                    // week.
                    boolean shouldLimitNew = true;
                    boolean isNew = false;
                    for(int iter=0; iter<allResponses.size(); iter++) {
                        if(allResponses.get(iter).correct_option.equalsIgnoreCase(forgottenWords.get(position).get("word"))) {
                            isNew = true;
                            long timestamp = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(allResponses.get(iter).timestamp);
                            long currentTimestamp = System.currentTimeMillis();
                            long week = 7 * 24 * 60 * 60 * 1000;
                            if(currentTimestamp - timestamp > week)  {
                                shouldLimitNew = false;
                            }
                        }
                    }
                    // New forgotten chips start sky-blue showing "New", then after 2000 ms switch
                    // to the word on a red background with the fade-in and the newTag; the text
                    // colour is not changed.
                    if(shouldLimitNew && isNew) {
                        finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        textView.setText("New");
                        final int finalPosition = position;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    textView.setText(CAUtility.toTitleCase(forgottenWords.get(finalPosition).get("word").replace("_", " ")));
                                    finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red);
                                    Animation fadeIn = AnimationUtils.loadAnimation(ProgressDashboardActivity.this, R.anim.fade_in);
                                    finalView.findViewById(R.id.layout1).startAnimation(fadeIn);
                                    finalView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                }
                            }
                        }, 2000);
                    } else {
                        finalView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red);
                    }


                    // Image rules are the same as for the other chip groups; a word absent from
                    // the assets JSON prints the JSONException and keeps the default image.
                    try {
                        System.out.println("devtrace asset:"+forgottenWords.get(position).get("type")+"/"+forgottenWords.get(position).get("word"));
                        if(forgottenWords.get(position).get("type").equalsIgnoreCase("phonic")) {
                            imageView.setVisibility(View.GONE);
                        } else if(forgottenWords.get(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(forgottenWords.get(position).get("word").toLowerCase(), imageView);
                        } else {
                            JSONArray assetsArray = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext())).getJSONObject(forgottenWords.get(position).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(forgottenWords.get(position).get("word").toLowerCase() + "_small_gif", imageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The click sends the forgotten words, minus the load-more sentinel, and the
                    // chip's index to the detail screen.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONArray arr = new JSONArray();
                            for(int iter=0; iter<forgottenWords.size(); iter++) {
                                if(forgottenWords.get(iter).containsKey("loadmore"))
                                    continue;

                                arr.put(forgottenWords.get(iter).get("word"));
                            }
                            openWordProgressDetail(forgottenWords.get(position).get("word"), position, arr);
                        }
                    });
                }

                // If adding a chip fails, the error is printed and the loop ends, so later chips
                // in the group are not shown.
                try {
                    thisWeekFlowLayout.addView(view);
                }catch (Exception e){
                    e.printStackTrace();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * List adapter over longTermWords with the same row layout and entry handling as
     * LetterListAdapter. Its no-data row uses the no_word_added string resource, and its load-more
     * row reloads the long-term list.
     */
    public class WordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        @Override
        public int getCount() {
            // The count includes the sentinel rows, as in LetterListAdapter.
            return longTermWords.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return longTermWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the map's hash code, so maps with equal contents share an id.
            return getItem(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when there is no recycled view; visibility is reset in
            // every branch because recycled rows may hold another entry kind's state.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }

            final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            final ImageView assetImageView = (ImageView) convertView.findViewById(R.id.asset);
            final TextView textView = (TextView) convertView.findViewById(R.id.word);
            final TextView loadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
            TextView noMoreSearch = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progressBar = ((ProgressBar) convertView.findViewById(R.id.progress));
            TextView progressPercentage = ((TextView) convertView.findViewById(R.id.progressPercentage));

            // The English line is appended before the entry kind is known; the no-data branch
            // below then replaces the whole text with the localized no_word_added string.
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                noMoreSearch.setText(noMoreSearch.getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
            }
            if(getItem(position).containsKey("no_data")) {
                noMoreSearch.setVisibility(View.VISIBLE);
                noMoreSearch.setText(CAUtility.getAppString(R.string.no_word_added));
                layout.setVisibility(View.GONE);
            } else {
                noMoreSearch.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);

                // Load-more rows show the stored title. A tap expands with showAll true when the
                // visible text equals load_more and collapses otherwise, reloading the long-term
                // list.
                if (getItem(position).containsKey("loadmore")) {
                    loadMore.setText(getItem(position).get("title"));
                    loadMore.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(loadMore.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more)))
                                loadLongTermWords(true);
                            else
                                loadLongTermWords(false);
                        }
                    });
                } else {
                    loadMore.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);

                    textView.setText(getItem(position).get("word").replace("_", " "));
                    // Same scaling and 100 cap as LetterListAdapter: "0.734" shows 73%.
                    progressBar.setProgress(Math.min(100, (int) (Double.parseDouble(getItem(position).get("probability")) * 100D)));
                    progressPercentage.setText(progressBar.getProgress() + "%");

                    try {
                        // "word" entries load the image named after the lower-cased word. Other
                        // types use the first asset listed for the word in the assets JSON; a
                        // missing key prints the JSONException and leaves the image untouched.
                        if(getItem(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), assetImageView);
                        } else {
                            JSONArray assetsArray = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext())).getJSONObject(getItem(position).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(assetsArray.getString(0).toLowerCase(), assetImageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the no-data row ignores taps; any other row starts the detail screen.
            if(getItem(position).containsKey("no_data"))
                return;

            Intent intent = new Intent(ProgressDashboardActivity.this, WordProgressDetailActivity.class);
            Bundle arguments = new Bundle();
            arguments.putString("word", getItem(position).get("word"));
            arguments.putInt("index", position);
            // The word array excludes the load-more sentinel, so the extras match those sent by
            // the long-term chip listener; the transition here is the slide pair, not the fade.
            JSONArray arr = new JSONArray();
            for(int i=0; i<longTermWords.size(); i++) {
                if(longTermWords.get(i).containsKey("loadmore"))
                    continue;

                arr.put(longTermWords.get(i).get("word"));
            }
            arguments.putString("wordsData", arr.toString());
            intent.putExtras(arguments);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }


}
