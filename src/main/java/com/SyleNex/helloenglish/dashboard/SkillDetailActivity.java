/*
 * Shows a child's progress in one skill, chosen by the "skillType" intent extra. onStart turns the
 * stored learning records into a percentage bar and a weekly-change badge, then fills three flow
 * layouts with words grouped as short-term memory, long-term memory or likely forgotten. Most
 * percentages sum 2 raised to minus the elapsed time over a half-life of 2^(right − wrong −
 * factor) days, then divide by a per-skill target; the writing skill counts distinct completed
 * tasks instead. The three render methods share one pipeline: classify records, sort by ascending
 * recall, cap at eight unless expanded, add a load-more or no-data marker row, and inflate one
 * view per row into the shortTermWords, longTermWords and thisWeekWords fields. A load-more tap
 * re-runs the matching render with the opposite flag, and a word tap opens
 * WordProgressDetailActivity with the whole section's word list.
 */
package com.SyleNex.helloenglish.dashboard;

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

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.helloenglish.database.entity.QuizGameEndResponseDB;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.WordProgressDetailActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.io.PrintStream;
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

/**
 * Screen state lives in public fields that the render methods replace on each call and that the
 * inner adapters and click listeners read at the moment they run.
 */
public class SkillDetailActivity extends CAActivity {
    /**
     * Assigned in onCreate, which runs before onStart, the first caller of the render methods;
     * each render clears and refills one of these containers.
     */
    public CAFlowLayout shortTermFlow, longTermFlow, thisWeekFlow;
    /**
     * Created in onCreate with this activity and the shared Defaults instance.
     */
    public DailyTask dailyTask;
    /**
     * Screen density read in onCreate; the adapters multiply dp sizes by it, e.g. 24 dp at density
     * 2.0 gives a 48-pixel icon width. It stays 0 until onCreate runs.
     */
    public float density = 0;

    /**
     * Starts the three row lists empty, so the adapters' getCount returns 0 instead of failing if
     * asked before the first render.
     */
    public SkillDetailActivity() {
        shortTermWords = new ArrayList<>();
        longTermWords = new ArrayList<>();
        thisWeekWords = new ArrayList<>();
        new JSONArray();
    }

    // Re-renders the short-term list, expanded or collapsed
    public static void toggleShortTermWords(SkillDetailActivity activity, boolean isLoadMored) {
        // Static entry point used by the flow-row load-more listener and by LetterListAdapter; the
        // flag is the state to switch to, not the current one.
        activity.renderShortTermWords(isLoadMored);
    }

    // Re-renders the long-term list, expanded or collapsed
    public static void toggleLongTermWords(SkillDetailActivity activity, boolean isLoadMored) {
        // Called from the long-term flow rows and WordListAdapter with the state to switch to.
        activity.renderLongTermWords(isLoadMored);
    }

    // Re-renders the likely-forgotten list, expanded or collapsed
    public static void toggleThisWeekWords(SkillDetailActivity activity, boolean isLoadMored) {
        // Called from the likely-forgotten flow rows and ThisWeekListAdapter with the state to
        // switch to.
        activity.renderThisWeekWords(isLoadMored);
    }

    /**
     * Reports the screen to analytics before the base class handles the window attachment.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // The transition override comes after super.onBackPressed, so the left-in/right-out slide
        // replaces the default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Row models for the three sections. Each map is either a word record flattened to strings or
     * a marker row keyed "loadmore" or "no_data". Every render call assigns a new list, so
     * listeners that read these fields later see whichever list is current.
     */
    public ArrayList<HashMap<String, String>> shortTermWords,longTermWords,thisWeekWords;

    /**
     * Stays empty when the intent has no "skillType" extra; onStart then falls through to its
     * last, category-based branch and uses the empty text as the title.
     */
    public String skillType = "";

    /**
     * Sets up the fixed parts of the screen: layout, portrait lock, title suffix, flow containers,
     * back button, a delayed scroll reset and bilingual section headers. The data-driven parts are
     * left to onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_skill_detail);

        // Locks the screen to portrait, so rotation does not recreate the activity and redo the
        // onStart work.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // Extras may be missing; then skillType keeps its empty default and the skillText view is
        // left as inflated.
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("skillType")) {
            skillType = args.getString("skillType");
            // Matching ignores case. The five known skills get a localized name from the app
            // strings, joined with the " : " separator through CommonHelpers.createStringBuilder;
            // any other value, such as a grammar category, is shown exactly as passed.
            if(skillType.equalsIgnoreCase("object identification"))
            {
                ((TextView) findViewById(R.id.skillText)).setText(CommonHelpers.createStringBuilder(" : ").append(CAUtility.getAppString(R.string.object_identification)).toString());
            }  else if(skillType.equalsIgnoreCase("writing"))
            {
                ((TextView) findViewById(R.id.skillText)).setText(CommonHelpers.createStringBuilder(" : ").append(CAUtility.getAppString(R.string.writing)).toString());
            } else if(skillType.equalsIgnoreCase("speaking"))
            {
                ((TextView) findViewById(R.id.skillText)).setText(CommonHelpers.createStringBuilder(" : ").append(CAUtility.getAppString(R.string.speaking)).toString());
            } else if(skillType.equalsIgnoreCase("reading"))
            {
                ((TextView) findViewById(R.id.skillText)).setText(CommonHelpers.createStringBuilder(" : ").append(CAUtility.getAppString(R.string.reading)).toString());
            } else if(skillType.equalsIgnoreCase("listening"))
            {
                ((TextView) findViewById(R.id.skillText)).setText(CommonHelpers.createStringBuilder(" : ").append(CAUtility.getAppString(R.string.listening)).toString());
            } else {
                ((TextView) findViewById(R.id.skillText)).setText(CommonHelpers.createStringBuilder(" : ").append(skillType).toString());
            }
        }

        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        dailyTask.getCompletedTasks();

        NonScrollListView thisWeekListView = (NonScrollListView) findViewById(R.id.thisWeekListView);
        NonScrollListView lettersListView = (NonScrollListView) findViewById(R.id.lettersListView);
        NonScrollListView wordsListView = (NonScrollListView) findViewById(R.id.wordsListView);

        // Kept in fields because the render methods, first called from onStart, clear and refill
        // these containers.
        shortTermFlow = findViewById(R.id.shortTermFlowLayout);
        longTermFlow = findViewById(R.id.longTermFlowLayout);
        thisWeekFlow = findViewById(R.id.thisWeekFlowLayout);

        // The back icon goes through onBackPressed, so it uses the same exit animation as the
        // hardware back key.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The Handler is created on the main thread and uses its looper. Half a second later it
        // puts the scroll view back at the top, after the sections filled in onStart have changed
        // the content height.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A failure here, such as a missing view or one of another type, is ignored, and
                // the scroll position stays as it was.
                try {
                    ((ScrollView) findViewById(R.id.scrollView)).setScrollY(0);
                } catch (Exception e) {

                }
            }
        }, 500);

        // Bilingual headers. Only when the device locale is not English and the local language is
        // supported does each of the three section headers get its English string added with a
        // newline through CommonHelpers.appendTextAndAppString.
        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            TextView likelyForgotten = (TextView) findViewById(R.id.likely_forgotten);
            CommonHelpers.appendTextAndAppString((TextView) findViewById(R.id.likely_forgotten), new StringBuilder(), "\n", R.string.likely_forgotten_english_str, likelyForgotten);
            TextView inShortTermMemory = (TextView) findViewById(R.id.in_short_term_memory);
            CommonHelpers.appendTextAndAppString((TextView) findViewById(R.id.in_short_term_memory), new StringBuilder(), "\n", R.string.in_short_term_memory_english_str, inShortTermMemory);
            TextView inLongTermMemory = (TextView) findViewById(R.id.in_long_term_memory);
            CommonHelpers.appendTextAndAppString((TextView) findViewById(R.id.in_long_term_memory), new StringBuilder(), "\n", R.string.in_long_term_memory_english_str, inLongTermMemory);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on every start, including the return from WordProgressDetailActivity, so progress and
     * lists are recomputed from the database each time the screen becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Branch by skill. Object identification, listening and speaking divide by a target
        // derived from the A–Z asset count; reading divides by 26; writing counts tasks out of 31;
        // anything else is treated as a grammar category with its own target.
        if(skillType.equalsIgnoreCase("object Identification"))
        {
            // Counts every asset under every letter key of the A–Z JSON. A parse failure leaves
            // whatever was summed so far, which is 0 if the JSON itself fails to parse.
            int totalObject = 0;
            try {
                JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                Iterator<String> iterator = learningData.keys();
                while (iterator.hasNext()) {
                    JSONObject letterObj = learningData.getJSONObject(iterator.next());
                    JSONArray wordsArray = letterObj.getJSONArray("assets");
                    totalObject += wordsArray.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Object identification reads only records fetched with getAll("word").
            ArrayList<WordsLearnt> wordsLearntList = WordsLearnt.getAll("word", CAUtility.getCurrentKidId(this));
            // For the "lkg" level the asset count is replaced by a fixed 493, so from here the
            // divisor no longer depends on the JSON.
            if (CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("lkg")) {
                totalObject = 493;
            }
            PrintStream out = System.out;
            CommonHelpers.printListSize(wordsLearntList, CommonHelpers.buildStringIntStringBuilder("devlog totalObject:", totalObject, "/"), out);

            double totalStrength = 0;
            double oldTotalStrength = 0;
            // Each attempted record adds its current recall to totalStrength. Records last seen
            // more than a week ago also add the same value to oldTotalStrength.
            for (int index = 0; index< wordsLearntList.size(); index++) {
                WordsLearnt wordsLearnt = wordsLearntList.get(index);
                int NR = wordsLearnt.rightCount_objectidentification;
                int NW = wordsLearnt.wrongCount_objectidentification;
                // Records never tried in this skill add nothing to the sum, but they are still
                // part of the divisor, so unplayed assets lower the percentage.
                if (NR+NW != 0)
                {
                    double kidWordHalfLifefactor = CAUtility.getKidWordHalfLifefactor();

                    // Recall halves once per half-life, measured in days
                    double halfLifeObjectidentification = Math.pow(2.0D, (double)(NR - NW) - kidWordHalfLifefactor);
                    // Negative whole seconds since the record was last seen in this skill. The
                    // clock is divided down to seconds to match the units of
                    // getSecond_YYYY_MM_DD_HH_MM_SS.
                    double numerator = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification));
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    // Worked example: NR 3, NW 1 and a factor of 1 give a half-life of 2^1 = 2
                    // days. A word last seen 172800 s ago gives −172800 / (2 × 86400) = −1 and
                    // adds 2^−1 = 0.5.
                    double denominator = numerator / (halfLifeObjectidentification * 86400.0D);
                    // For timestamps not in the future each term lies in (0, 1], so the sum never
                    // exceeds the number of attempted records.
                    totalStrength +=  Math.pow(2.0D, denominator);

                    // Despite its name, this holds the milliseconds since the record was last
                    // seen; it is compared with one week, 604,800,000 ms, a product that still
                    // fits in an int.
                    double oldHalfLifeObjectidentification = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification);
                    // Words last seen more than a week ago add their current recall to the
                    // baseline too. Words seen within the week add only to the total, so the badge
                    // below shows the share that comes from recent practice.
                    if(oldHalfLifeObjectidentification > 7 * 24 * 3600 *1000)
                    {
                        oldTotalStrength += Math.pow(2.0D, denominator);
                    }
                }
            }
            // Divisor for object identification: the asset count plus 85, e.g. 493 + 85 = 578.
            int target = totalObject + 25 + 60;


            // Converts the sum to a percent of the target, e.g. a sum of 289 over 578 gives 50.
            // The int casts truncate, and ProgressBar clamps any value above its maximum while the
            // text does not.
            totalStrength = totalStrength * 100 / (target);
            ((ProgressBar) findViewById(R.id.skillProgress)).setProgress((int) totalStrength);
            ((TextView) findViewById(R.id.skillProgressText)).setText((int) totalStrength + "%");


            // Outside English locales with local-language support, the title shows the localized
            // name with the English one on a second line.
            if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.object_identification) + "\n" + CAUtility.getAppString(R.string.object_identification_english_str));
            }
            else
            {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.object_identification));
            }
            // The baseline uses the same divisor, so the two percentages can be subtracted
            // directly.
            oldTotalStrength = oldTotalStrength * 100 /(target);
            // Both values are truncated before the subtraction: 50.9 and 40.2 give 50 − 40 = 10.
            int xrawMeanVal = (int) totalStrength - (int) oldTotalStrength;
            // A non-negative change is shown in green with a "(+" prefix. A negative one goes to
            // the red branch with a plain "(", the number keeping its own minus sign.
            if(xrawMeanVal >= 0)
            {
                CommonHelpers.setTextConcatWithInt("(+", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            }
            else
            {
                CommonHelpers.setTextConcatWithInt("(", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_red));
            }
        }
        else if(skillType.equalsIgnoreCase("listening"))
        {
            // Listening counts the A–Z assets the same way, for use in its divisor.
            int totalNoOfWords = 0;
            try {
                JSONObject atozWordsObject = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                Iterator<String> iterator = atozWordsObject.keys();
                while (iterator.hasNext()) {
                    JSONObject letterObj = atozWordsObject.getJSONObject(iterator.next());
                    JSONArray wordsArray = letterObj.getJSONArray("assets");
                    totalNoOfWords += wordsArray.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Listening takes every record of the kid through getAllByKidId, letters and words
            // alike, where object identification used getAll("word").
            final ArrayList<WordsLearnt> wordsWordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
            double totalStrength = 0;
            double oldTotalStrength = 0;
            for (int index = 0; index< wordsWordsLearnt.size(); index++) {
                WordsLearnt wordsLearnt = wordsWordsLearnt.get(index);
                int NR = wordsLearnt.rightCount_listening;
                int NW = wordsLearnt.wrongCount_listening;
                // Records with no listening attempts are left out of both sums.
                if (NR+NW != 0) {

                    double kidWordHalfLifefactor = CAUtility.getKidWordHalfLifefactor();
                    // The half-life doubles with each net correct answer: NR 5, NW 2 and a factor
                    // of 1 give 2^2 = 4 days.
                    double halfLifeListening = Math.pow(2.0D, (double)(NR - NW) - kidWordHalfLifefactor);
                    double numerator = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    // Worked example: NR 1, NW 1 and a factor of 0 give a 1-day half-life. A word
                    // seen 3 days ago gives an exponent of −3 and adds 0.125.
                    double denominator = numerator / (halfLifeListening * 86400.0D);
                    totalStrength +=  Math.pow(2.0D, denominator);

                    double oldHalfLifeListening = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening);
                    // The week test uses listening's own last-seen time, so each skill keeps its
                    // own baseline.
                    if(oldHalfLifeListening > 7 * 24 * 3600 *1000)
                    {
                        oldTotalStrength +=  Math.pow(2.0D, denominator);
                    }
                }
            }

            // The override comes after the loop, which does not read the count, so its position
            // makes no difference to the sums.
            if (CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("lkg")) {
                totalNoOfWords = 493;
            }

            // The divisor here is the asset count plus 111, which is 26 more than object
            // identification uses for the same assets.
            totalStrength = totalStrength * 100 / (totalNoOfWords + 25 + 60 + 26);
            // The baseline below divides by the same N + 111: 604 for 493 assets.
            int target = totalNoOfWords + 25 + 60 + 26;
            ((ProgressBar) findViewById(R.id.skillProgress)).setProgress((int) totalStrength);
            ((TextView) findViewById(R.id.skillProgressText)).setText((int) totalStrength + "%");

            if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.listening) + "\n" + CAUtility.getAppString(R.string.listening_english_str));
            }
            else
            {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.listening));
            }

            // The baseline is divided by the same target before the truncating subtraction.
            oldTotalStrength = oldTotalStrength * 100 /(target);
            int xrawMeanVal = (int) totalStrength - (int) oldTotalStrength;
            // Sign handling matches the object identification badge: green "(+n%)" for zero or
            // more, red otherwise.
            if(xrawMeanVal >= 0)
            {
                CommonHelpers.setTextConcatWithInt("(+", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            }
            else
            {
                CommonHelpers.setTextConcatWithInt("(", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_red));
            }
        }
        else if(skillType.equalsIgnoreCase("speaking"))
        {
            // Speaking sizes its divisor from the same A–Z asset count.
            int totalNoOfWords = 0;
            try {
                JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                Iterator<String> iterator = learningData.keys();
                while (iterator.hasNext()) {
                    JSONObject letterObj = learningData.getJSONObject(iterator.next());
                    JSONArray wordsArray = letterObj.getJSONArray("assets");
                    totalNoOfWords += wordsArray.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Speaking also takes all of the kid's records, not only words.
            final ArrayList<WordsLearnt> wordsWordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));

            // Same "lkg" override to 493 as the other asset-based skills, applied here before the
            // loop.
            if (CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("lkg")) {
                totalNoOfWords = 493;
            }

            double totalStrength = 0;
            double oldTotalStrength = 0;
            for (int index = 0; index< wordsWordsLearnt.size(); index++) {
                WordsLearnt wordsLearnt = wordsWordsLearnt.get(index);
                int NR = wordsLearnt.rightCount_speaking;
                int NW = wordsLearnt.wrongCount_speaking;
                // Only records with at least one speaking answer contribute.
                if (NR+NW != 0) {
                    double kidWordHalfLifefactor = CAUtility.getKidWordHalfLifefactor();
                    // The speaking half-life in days, from the speaking counters alone.
                    double halfLifeSpeaking = Math.pow(2.0D, (double)(NR - NW) - kidWordHalfLifefactor);
                    double numerator = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    // Worked example: NR 2, NW 0 and a factor of 1 give 2 days. Seen 1 day ago,
                    // −86400 / 172800 = −0.5, which adds about 0.707.
                    double denominator = numerator / (halfLifeSpeaking * 86400.0D);
                    totalStrength += Math.pow(2.0D, denominator);

                    double oldHalfLifespeaking = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking);
                    // Records whose last speaking practice is over a week old also feed the
                    // baseline.
                    if(oldHalfLifespeaking > 7 * 24 * 3600 *1000)
                    {
                        oldTotalStrength += Math.pow(2.0D, denominator);
                    }
                }
            }

            // Same N + 111 divisor as listening. A sum of 302 with 493 assets shows 50%.
            totalStrength = totalStrength * 100 / (totalNoOfWords + 25 + 60 + 26);
            // Baseline divisor is the same N + 111, for example 604 with 493 assets.
            int target = totalNoOfWords + 25 + 60 + 26;
            ((ProgressBar) findViewById(R.id.skillProgress)).setProgress((int) totalStrength);
            ((TextView) findViewById(R.id.skillProgressText)).setText((int) totalStrength + "%");

            if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.speaking) + "\n" + CAUtility.getAppString(R.string.speaking_english_str));
            }
            else
            {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.speaking));
            }

            // The baseline shares the target, so the change is the truncated difference of the two
            // percentages.
            oldTotalStrength = oldTotalStrength * 100 /(target);
            int xrawMeanVal = (int) totalStrength - (int) oldTotalStrength;
            // Green "(+n%)" for growth or no change, red for a drop.
            if(xrawMeanVal >= 0)
            {
                CommonHelpers.setTextConcatWithInt("(+", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            }
            else
            {
                CommonHelpers.setTextConcatWithInt("(", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_red));
            }
        } else if(skillType.equalsIgnoreCase("writing"))
        {
            // Writing uses no memory model: progress is the number of distinct completed tasks out
            // of a fixed total.
            int completed = 0;
            int oldCompleted = 0;
            try {
                // Every completion of the kid. Any exception in this block leaves completed and
                // oldCompleted at whatever they had reached, and the display still uses them.
                ArrayList<TaskCompletedDB> allTasks = TaskCompletedDB.getAllByKidId(CAUtility.getCurrentKidId(this));

                ArrayList<TaskCompletedDB> uniqueTasks = new ArrayList<>();
                for(int index = 0;index<allTasks.size();index++)
                {
                    // Only "LTG" and "STG" records count. A record is a duplicate when one already
                    // kept has the same type, ignoring case, and the same task number, so the
                    // first occurrence in query order is kept.
                    if(allTasks.get(index).taskType.equalsIgnoreCase("LTG") || allTasks.get(index).taskType.equalsIgnoreCase("STG"))
                    {
                        boolean isFound = false;
                        for(int innerIndex = 0;innerIndex<uniqueTasks.size();innerIndex++)
                        {
                            if(allTasks.get(index).taskType.equalsIgnoreCase(uniqueTasks.get(innerIndex).taskType) && allTasks.get(index).task_number == uniqueTasks.get(innerIndex).task_number)
                            {
                                isFound = true;
                                break;
                            }
                        }
                        if(!isFound)
                        {
                            uniqueTasks.add(allTasks.get(index));
                        }
                    }

                }
                // Number of distinct tasks done at least once.
                completed = uniqueTasks.size();

                // Count tasks already completed more than a week ago
                for(int index = 0;index<uniqueTasks.size();index++)
                {
                    // A distinct task counts as old when any of its completions is more than a
                    // week old; the break makes each task count at most once.
                    for(int innerIndex = 0;innerIndex<allTasks.size();innerIndex++)
                    {
                        if(allTasks.get(innerIndex).taskType.equalsIgnoreCase(uniqueTasks.get(index).taskType) && allTasks.get(innerIndex).task_number == uniqueTasks.get(index).task_number)
                        {
                            if(System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(allTasks.get(innerIndex).timestamp) > 7 * 24 * 3600 *1000)
                            {
                                oldCompleted++;
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            System.out.println("devlog completedCount:"+completed);

            // A fixed total of 31. Nothing caps completed, so more than 31 distinct tasks pushes
            // the text above 100% while the bar stays clamped.
            int totalMiniChallenges = 31;

            // Integer division truncates: 10 tasks give 1000 / 31 = 32%.
            int percentage = completed*100 / totalMiniChallenges;

            ((ProgressBar) findViewById(R.id.skillProgress)).setProgress(percentage);
            ((TextView) findViewById(R.id.skillProgressText)).setText(percentage + "%");

            if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.writing) + "\n" + CAUtility.getAppString(R.string.writing_english_str));
            }
            else
            {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.writing));
            }

            // Current percentage minus the percentage from old tasks alone. For example, 10
            // distinct tasks with 4 old ones give 32 − 400 / 31 = 32 − 12 = 20.
            int change = percentage - (oldCompleted*100/ totalMiniChallenges);
            // A change of zero or more is shown as "(+n%)" in green.
            if(change >= 0)
            {
                CommonHelpers.setTextConcatWithInt("(+", change, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            }
            else
            {
                CommonHelpers.setTextConcatWithInt("(-", change, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_red));
            }
        }
        else if(skillType.equalsIgnoreCase("reading"))
        {
            // Reading uses only the records fetched with getAll("letter").
            final ArrayList<WordsLearnt> wordsWordsLearnt = WordsLearnt.getAll("letter", CAUtility.getCurrentKidId(this));

            double totalStrength = 0;
            double oldTotalStraength = 0;
            for (int index = 0; index< wordsWordsLearnt.size(); index++) {
                WordsLearnt wordsLearnt = wordsWordsLearnt.get(index);
                int NR = wordsLearnt.rightCount_reading;
                int NW = wordsLearnt.wrongCount_reading;

                // Records never attempted in reading contribute nothing.
                if (NR+NW != 0) {

                    double kidWordHalfLifefactor = CAUtility.getKidWordHalfLifefactor();
                    // Reading half-life in days from the reading counters.
                    double halfLifeReading = Math.pow(2.0D, (double)(NR - NW) - kidWordHalfLifefactor);
                    double numerator = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading));
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    Double.isNaN(numerator);
                    // Worked example: NR 4, NW 0 and a factor of 2 give 2^2 = 4 days. Seen 8 days
                    // ago, −691200 / 345600 = −2, which adds 0.25.
                    double denominator = numerator / (halfLifeReading * 86400.0D);
                    totalStrength +=  Math.pow(2.0D, denominator);

                    double oldHalfLifeReading = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading);
                    // Letters last read more than a week ago feed the baseline as well.
                    if(oldHalfLifeReading > 7 * 24 * 3600 *1000)
                    {
                        oldTotalStraength +=  Math.pow(2.0D, denominator);
                    }
                }

            }

            // A fixed divisor of 26 instead of an asset count; a sum of 13 shows 50%.
            totalStrength = totalStrength * 100 / 26;

            ((ProgressBar) findViewById(R.id.skillProgress)).setProgress((int) totalStrength);
            ((TextView) findViewById(R.id.skillProgressText)).setText((int) totalStrength + "%");

            if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.reading) + "\n" + CAUtility.getAppString(R.string.reading_english_str));
            }
            else
            {
                ((TextView) findViewById(R.id.skillTitle)).setText(CAUtility.getAppString(R.string.reading));
            }

            // The same divisor of 26 for the baseline.
            oldTotalStraength = oldTotalStraength * 100 / 26;
            // The change is truncated current minus truncated baseline, as in the other skills.
            int xrawMeanVal = (int) totalStrength - (int) oldTotalStraength;
            if(xrawMeanVal >= 0)
            {
                CommonHelpers.setTextConcatWithInt("(+", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            }
            else
            {
                CommonHelpers.setTextConcatWithInt("(", xrawMeanVal, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_red));
            }
        }
        else {
            // In this branch the asset count is only a fallback target for categories without a
            // fixed one.
            int totalObjects = 0;
            try {
                JSONObject atozWordsObject = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                Iterator<String> iterator = atozWordsObject.keys();
                while (iterator.hasNext()) {
                    JSONObject letterObj = atozWordsObject.getJSONObject(iterator.next());
                    JSONArray wordsArray = letterObj.getJSONArray("assets");
                    totalObjects += wordsArray.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The "lkg" override also changes that fallback target to 493.
            if (CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("lkg")) {
                totalObjects = 493;
            }

            double skillStrength = 0;
            double oldSkillStrength = 0;
            int target = 0;
            ArrayList<WordsLearnt> skillWordsLists = new ArrayList<>();
            // Nouns and verbs have their own queries and fixed targets. Every other category is
            // looked up by its lower-cased name.
            if (skillType.equalsIgnoreCase("nouns")) {
                skillWordsLists = WordsLearnt.getAllNouns(CAUtility.getCurrentKidId(this));
                target = 50;
            } else if (skillType.equalsIgnoreCase("verbs")) {
                skillWordsLists = WordsLearnt.getAllVerbs(CAUtility.getCurrentKidId(this));
                target = 36;
            } else {
                // The type passed to getAll is skillType in lower case, e.g. "Homophones" becomes
                // "homophones".
                skillWordsLists = WordsLearnt.getAll(skillType.toLowerCase(), CAUtility.getCurrentKidId(this));

                // Targets per category; any name not listed falls back to the asset count, so an
                // unknown category is measured against the whole A–Z set.
                if (skillType.equalsIgnoreCase("nouns")) {
                    target = 50;
                } else if (skillType.equalsIgnoreCase("pronouns")) {
                    target = 10;
                } else if (skillType.equalsIgnoreCase("verbs")) {
                    target = 36;
                } else if (skillType.equalsIgnoreCase("singular_plural")) {
                    target = 39;
                } else if (skillType.equalsIgnoreCase("punctuation")) {
                    target = 1;
                } else if (skillType.equalsIgnoreCase("conjunction")) {
                    target = 1;
                } else if (skillType.equalsIgnoreCase("sentence_structure")) {
                    target = 1;
                } else if (skillType.equalsIgnoreCase("silent_letters")) {
                    target = 1;
                } else if (skillType.equalsIgnoreCase("homophones")) {
                    target = 16;
                } else if (skillType.equalsIgnoreCase("opposites")) {
                    target = 34;
                } else if (skillType.equalsIgnoreCase("synonyms")) {
                    target = 18;
                } else if (skillType.equalsIgnoreCase("sight_words")) {
                    target = 75;
                } else {
                    target = totalObjects;
                }

                // A skillType found in WordsLearnt.nouns switches to the "nouns" records with
                // target 50, overriding the lookup above.
                for (int index = 0; index < WordsLearnt.nouns.length; index++) {
                    if (skillType.equalsIgnoreCase(WordsLearnt.nouns[index])) {
                        skillWordsLists = WordsLearnt.getAll("nouns", CAUtility.getCurrentKidId(this));
                        target = 50;
                        break;
                    }
                }

                // A name in WordsLearnt.verbs switches to the verbs query with target 36. This
                // check runs last, so it wins if a name appears in both arrays.
                for (int index = 0; index < WordsLearnt.verbs.length; index++) {
                    if (skillType.equalsIgnoreCase(WordsLearnt.verbs[index])) {
                        skillWordsLists = WordsLearnt.getAllVerbs(CAUtility.getCurrentKidId(this));
                        target = 36;
                        break;
                    }
                }
            }
            PrintStream out = System.out;
            CommonHelpers.printListSize(skillWordsLists, CommonHelpers.buildStringIntStringBuilder("devlog totalObject:", target, "/"), out);
            // Unlike the other branches there is no attempt check: every record in the list adds a
            // term. A record with no grammar answers uses a half-life of 2^−factor days.
            for (int index = 0; index < skillWordsLists.size(); index++) {
                WordsLearnt wordsLearnt = skillWordsLists.get(index);
                // Grammar half-life in days from the grammar counters.
                double skill = Math.pow(2.0D, (double) (wordsLearnt.rightCount_grammar - wordsLearnt.wrongCount_grammar) - CAUtility.getKidWordHalfLifefactor());
                double numerator = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar));
                Double.isNaN(numerator);
                Double.isNaN(numerator);
                Double.isNaN(numerator);
                // Worked example: right 3, wrong 1 and a factor of 0 give 4 days. Seen 2 days ago,
                // the exponent is −0.5 and the record adds about 0.707.
                double denominator = numerator / (skill * 86400.0D);
                skillStrength += Math.pow(2.0D, denominator);

                // The week test uses the grammar last-seen time.
                double oldSkill = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar);
                if(oldSkill > 7 * 24 * 3600 *1000)
                {
                    oldSkillStrength += Math.pow(2.0D, denominator);
                }
            }

            // Targets can be as small as 1 (punctuation and others). There a single record just
            // practised already shows about 100%, and more records push the text past it.
            skillStrength = skillStrength * 100 / target;

            ((ProgressBar) findViewById(R.id.skillProgress)).setProgress((int) skillStrength);
            ((TextView) findViewById(R.id.skillProgressText)).setText((int)skillStrength + "%");
            ((TextView) findViewById(R.id.skillTitle)).setText(skillType);

            // The title here is skillType as passed, with no localization, and the baseline uses
            // the same target.
            oldSkillStrength = oldSkillStrength * 100 / target;
            // Truncated difference: 120.4 and 99.9 give 120 − 99 = 21.
            int change = (int) skillStrength - (int) oldSkillStrength;
            if(change >= 0)
            {
                CommonHelpers.setTextConcatWithInt("(+", change, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            }
            else
            {
                CommonHelpers.setTextConcatWithInt("(", change, "%)", (TextView) findViewById(R.id.skillProgressChangeText));
                ((TextView) findViewById(R.id.skillProgressChangeText)).setTextColor(ContextCompat.getColor(this, R.color.ca_red));
            }

        }

        // All three sections are rebuilt collapsed after the header. Each render method catches
        // its own exceptions, so a failure in one still lets the others run.
        renderShortTermWords(false);
        renderLongTermWords(false);
        renderThisWeekWords(false);
    }

    /**
     * Opens the detail screen for one word with its index and the section's word list, serialized
     * as JSON text because a Bundle holds strings, not JSONArray objects. The detail screen enters
     * with a fade-in and this one has no exit animation.
     */
    public final void openWordDetail(String word, int index, JSONArray wordsData) {
        Intent myIntent = new Intent(SkillDetailActivity.this,WordProgressDetailActivity.class);
        Bundle args = new Bundle();
        args.putString("word",word);
        args.putInt("index",index);
        args.putString("wordsData", wordsData.toString());
        myIntent.putExtras(args);
        SkillDetailActivity.this.startActivity(myIntent);
        overridePendingTransition(R.anim.fade_in,0);
    }

    /**
     * Rebuilds the short-term section: rows whose strength is at most 30 while recall is still at
     * least 0.1. isLoadMored chooses the expanded view, and the load-more listener created here
     * requests the opposite state.
     */
    public final void renderShortTermWords(boolean isLoadMored) {
        try {
            // A new list on each call, so rows from the previous render never carry over.
            shortTermWords = new ArrayList<>();

            for (int index = 0; index < shortTermWords.size(); index++) {
                if (shortTermWords.get(index).containsKey("loadmore")) {
                    shortTermWords.remove(index);
                    break;
                }
            }

            // Writing builds its rows from completed tracing tasks instead of word records.
            if(skillType.equalsIgnoreCase("writing"))
            {
                // All of the kid's task completions; the same list is used again below to count
                // repeats of each task.
                ArrayList<TaskCompletedDB> allTasks = TaskCompletedDB.getAllByKidId(CAUtility.getCurrentKidId(this));

                ArrayList<TaskCompletedDB> uniqueTasks = new ArrayList<>();
                // Keeps the first LTG or STG record of each (type, task number) pair, compared
                // ignoring case for the type.
                for(int index = 0;index<allTasks.size();index++)
                {
                    if(allTasks.get(index).taskType.equalsIgnoreCase("LTG") || allTasks.get(index).taskType.equalsIgnoreCase("STG"))
                    {
                        boolean isFound = false;
                        for(int innerIndex = 0;innerIndex<uniqueTasks.size();innerIndex++)
                        {
                            if(allTasks.get(index).taskType.equalsIgnoreCase(uniqueTasks.get(innerIndex).taskType) && allTasks.get(index).task_number == uniqueTasks.get(innerIndex).task_number)
                            {
                                isFound = true;
                                break;
                            }
                        }
                        if(!isFound)
                        {
                            uniqueTasks.add(allTasks.get(index));
                        }
                    }

                }

                // Builds one row per distinct task, whose strength comes from how often it was
                // completed.
                for(int index = 0;index<uniqueTasks.size();index++)
                {
                    HashMap<String, String> objectDataObject = new HashMap<>();
                    double value = 0.0;
                    String xtitle = "Tracing";
                    // The kid's home learning data is fetched again for every task. Its game
                    // entries are scanned for a tracing game whose task_id text equals this task
                    // number, and the last match sets the title.
                    JSONArray learningData = CAUtility.getLearningDataFromKidHomeJSON(this);
                    for(int dataIndex = 0;dataIndex<learningData.length();dataIndex++)
                    {
                        JSONObject learningObject = learningData.getJSONObject(dataIndex);
                        if(learningObject.getString("type").equalsIgnoreCase("game"))
                        {
                            // task_id is compared as a string against the task number converted to
                            // text, e.g. 12 becomes "12".
                            if((learningObject.getString("game").equalsIgnoreCase("letterTracing") || learningObject.getString("game").equalsIgnoreCase("shapeTracing")) &&  learningObject.getString("task_id").equalsIgnoreCase(""+uniqueTasks.get(index).task_number))
                            {
                                // Letter tracing gives "Letter X Tracing"; shape tracing gives the
                                // game_letter value followed by " Tracing". With no match the
                                // title stays "Tracing".
                                if(learningObject.getString("game").equalsIgnoreCase("letterTracing"))
                                {
                                    xtitle = "Letter " + learningObject.getString("game_letter").toUpperCase() + " Tracing";
                                }
                                else {
                                    xtitle = learningObject.getString("game_letter").toUpperCase() + " Tracing";
                                }
                            }
                        }
                    }

                    // Lower-cased and then title-cased, stored under "word" with type "word", and
                    // marked as a tracing game so rendering hides the image and ignores taps.
                    objectDataObject.put("word",CAUtility.titleCase(xtitle.toLowerCase()));
                    objectDataObject.put("type","word");
                    objectDataObject.put("game","tracing");
                    // Counts every completion of this task, repeats included.
                    int count = 0;
                    for(int innerIndex = 0;innerIndex<allTasks.size();innerIndex++)
                    {
                        if(allTasks.get(innerIndex).taskType.equalsIgnoreCase(uniqueTasks.get(index).taskType) && allTasks.get(innerIndex).task_number == uniqueTasks.get(index).task_number)
                        {
                            count++;
                        }
                    }

                    // Strength doubles with each completion. With a factor of 1, three completions
                    // give 2^2 = 4, and the value first passes 30 at six completions (2^5 = 32).
                    value = Math.pow(2.0, (double) count - CAUtility.getKidWordHalfLifefactor());
                    // Elapsed time is measured from the record kept by the dedupe, the first one
                    // in query order.
                    double elapsedSeconds = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(uniqueTasks.get(index).timestamp));
                    // CommonHelpers.decayExponent receives the strength, the seconds per day and
                    // the negative elapsed seconds; 2 raised to its result becomes the row's
                    // probability.
                    double exponent = CommonHelpers.decayExponent(value, 86400.0D, elapsedSeconds, elapsedSeconds);
                    double probability = Math.pow(2.0D, exponent);

                    objectDataObject.put("probability", "" +probability);

                    // Short term keeps strengths up to 30 with probability at least 0.1. Higher
                    // strengths go to long term, and probabilities below 0.1 to the
                    // likely-forgotten section.
                    if(value <= 30 && probability >= 0.1) {
                        shortTermWords.add(objectDataObject);
                    }
                }
            }
            else {
                // Other skills examine every record of the kid and then filter by skill below.
                ArrayList<WordsLearnt> wordsWordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
                for (int index = 0; index < wordsWordsLearnt.size(); index++) {
                    WordsLearnt wordsLearnt = wordsWordsLearnt.get(index);

                    // The record is flattened to strings, the form the row maps and the
                    // probability comparator work with.
                    HashMap<String, String> objectDataObject = new HashMap<>();
                    objectDataObject.put("word", wordsLearnt.word);
                    objectDataObject.put("seenCount", wordsLearnt.seenCount + "");
                    objectDataObject.put("lastSeen", wordsLearnt.lastSeen + "");
                    objectDataObject.put("halfLife", wordsLearnt.halfLife + "");
                    objectDataObject.put("rightCount", wordsLearnt.rightCount + "");
                    objectDataObject.put("wrongCount", wordsLearnt.wrongCount + "");
                    objectDataObject.put("type", wordsLearnt.type);
                    objectDataObject.put("status", wordsLearnt.status + "");


                    double strength = 0;
                    double recall = 0;
                    // Letters combine reading, speaking and listening; every other type combines
                    // object identification, speaking and listening.
                    if (wordsLearnt.type.equalsIgnoreCase("letter")) {
                        double valueReading = Math.pow(2.0D, (double)(wordsLearnt.rightCount_reading - wordsLearnt.wrongCount_reading) - CAUtility.getKidWordHalfLifefactor());
                        double valueSpeaking = Math.pow(2.0D, (double)(wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking) - CAUtility.getKidWordHalfLifefactor());
                        double value = Math.pow(2.0D, (double)(wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening) - CAUtility.getKidWordHalfLifefactor());
                        // CommonHelpers.meanOfThree combines the three channel strengths, with 3.0
                        // as its last argument.
                        strength = CommonHelpers.meanOfThree(valueReading, valueSpeaking, value, 3.0);
                        // Each channel decays from its own last-seen time. The recall values go
                        // through meanOfThree the same way as the strengths.
                        double readingElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading));
                        double probReading = Math.pow(2.0D, CommonHelpers.decayExponent(valueReading, 86400.0D, readingElapsed, readingElapsed));
                        double speakingElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                        double probSpeaking = Math.pow(2.0D, CommonHelpers.decayExponent(valueSpeaking, 86400.0D, speakingElapsed, speakingElapsed));
                        double listeningElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                        double probListening = Math.pow(2.0D, CommonHelpers.decayExponent(value, 86400.0D, listeningElapsed, listeningElapsed));
                        recall = CommonHelpers.meanOfThree(probReading, probSpeaking, probListening, 3.0);

                    } else {
                        double skillObject = Math.pow(2.0D, (double)(wordsLearnt.rightCount_objectidentification - wordsLearnt.wrongCount_objectidentification) - CAUtility.getKidWordHalfLifefactor());
                        double skillSpeaking = Math.pow(2.0D, (double)(wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking) - CAUtility.getKidWordHalfLifefactor());
                        double skillListening = Math.pow(2.0D, (double)(wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening) - CAUtility.getKidWordHalfLifefactor());
                        strength = CommonHelpers.meanOfThree(skillObject, skillSpeaking, skillListening, 3.0);
                        // Same pattern for non-letters, with object identification as the first
                        // channel.
                        double objectElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification));
                        double probSkillObject = Math.pow(2.0D, CommonHelpers.decayExponent(skillObject, 86400.0D, objectElapsed, objectElapsed));
                        double listeningElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                        double probSkillListening = Math.pow(2.0D, CommonHelpers.decayExponent(skillListening, 86400.0D, listeningElapsed, listeningElapsed));
                        double speakingElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                        double probSkillSpeaking = Math.pow(2.0D, CommonHelpers.decayExponent(skillSpeaking, 86400.0D, speakingElapsed, speakingElapsed));
                        recall = CommonHelpers.meanOfThree(probSkillObject, probSkillSpeaking, probSkillListening, 3.0);
                    }

                    // Stored now; replaced below when the record has grammar answers.
                    objectDataObject.put("probability", String.valueOf(recall));


                    // Grammar answers take precedence. A record with any skips the skill filter
                    // and is judged only by its grammar strength and recall, whatever skill is
                    // selected.
                    int NR = wordsLearnt.rightCount_grammar;
                    int NW = wordsLearnt.wrongCount_grammar;

                    if (NR + NW <= 0) {
                        // No grammar attempts: keep only words practised in the selected skill
                        if (skillType.equalsIgnoreCase("object Identification")) {
                            // An object identification view needs at least one object
                            // identification answer.
                            if (wordsLearnt.rightCount_objectidentification + wordsLearnt.wrongCount_objectidentification == 0) {
                                continue;
                            }
                        } else if (skillType.equalsIgnoreCase("listening")) {
                            // The listening view needs a listening answer.
                            if (wordsLearnt.rightCount_listening + wordsLearnt.wrongCount_listening == 0) {
                                continue;
                            }
                        } else if (skillType.equalsIgnoreCase("speaking")) {
                            // The speaking view needs a speaking answer.
                            if (wordsLearnt.rightCount_speaking + wordsLearnt.wrongCount_speaking == 0) {
                                continue;
                            }
                        } else if (skillType.equalsIgnoreCase("writing")) {
                            continue;
                        } else if (skillType.equalsIgnoreCase("reading")) {
                            // The reading view needs a reading answer.
                            if (wordsLearnt.rightCount_reading + wordsLearnt.wrongCount_reading == 0) {
                                continue;
                            }
                        } else if (!skillType.equalsIgnoreCase(wordsLearnt.type)) {
                            // For any other skillType the record's own type must equal it,
                            // ignoring case.
                            continue;
                        }
                    } else {
                        // The grammar strength replaces the three-channel one for this record.
                        strength = Math.pow(2.0D, (double) (NR - NW) - CAUtility.getKidWordHalfLifefactor());

                        double numerator = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar));
                        // Grammar recall decays from the grammar last-seen time and overrides the
                        // stored probability.
                        recall = Math.pow(2.0D, CommonHelpers.decayExponent(strength, 86400.0D, numerator, numerator));

                        objectDataObject.put("probability", String.valueOf(recall));
                    }

                    // For example, strength 16 with recall 0.5 lands here, while strength 32 with
                    // the same recall goes to long term.
                    if (strength <= 30 && recall >= 0.1) {
                        shortTermWords.add(objectDataObject);
                    }
                }
            }

            // Sorts by ascending probability, so the weakest recall comes first. A missing or
            // unparsable value makes the pair compare equal.
            Collections.sort(shortTermWords, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                    int returnVal = 0;

                    try {
                        double first = Double.valueOf(lhs.get("probability"));
                        double second = Double.valueOf(rhs.get("probability"));

                        if (first > second) {
                            returnVal = 1;
                        } else if (first < second) {
                            returnVal = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return returnVal;
                }
            });

            // Copies the first eight rows, since the break comes after the add at index 7, unless
            // the view is expanded.
            ArrayList<HashMap<String, String>> filteredShortTermWords = new ArrayList<>();
            for (int index = 0; index < shortTermWords.size(); index++) {
                filteredShortTermWords.add(new HashMap<>(shortTermWords.get(index)));

                if (!isLoadMored && index == 7) {
                    break;
                }
            }

            shortTermWords = new ArrayList<>(filteredShortTermWords);

            // A trailing load-more marker appears whenever at least eight rows remain, with the
            // title "load less" when expanded. It is always last, so word rows keep the same
            // indices as in the wordsData array built on tap.
            if (shortTermWords.size() >= 8) {
                HashMap<String, String> dataObject = new HashMap<>();
                dataObject.put("loadmore", "true");
                if (isLoadMored) {
                    dataObject.put("title", getResources().getString(R.string.load_less));
                } else {
                    dataObject.put("title", getResources().getString(R.string.load_more));
                }
                shortTermWords.add(dataObject);
            }

            // An empty section gets a single no_data marker, so it is never blank.
            if(shortTermWords.size() == 0)
            {
                HashMap<String, String> dataObject = new HashMap<>();
                dataObject.put("no_data", "true");
                shortTermWords.add(dataObject);
            }

            // Quiz results are read once per render and scanned for each word row to decide on the
            // "New" badge.
            ArrayList<QuizGameEndResponseDB> allQuizData = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(this));
            // Old views are removed first, so repeated toggles do not stack rows.
            shortTermFlow.removeAllViews();
            for (int index = 0; index < shortTermWords.size(); index++) {
                // Inflated without attaching; the view is added to the flow at the end of the
                // iteration.
                View view = getLayoutInflater().inflate(R.layout.progress_text_word, shortTermFlow, false);

                // Load-more row: only the link text is shown, and its label follows this call's
                // flag.
                if (shortTermWords.get(index).containsKey("loadmore")) {
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);

                    if (isLoadMored) {
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    } else {
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }

                    // The listener keeps this call's isLoadMored and asks for the opposite, so
                    // each tap switches between eight rows and the full list.
                    view.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleShortTermWords(SkillDetailActivity.this, !isLoadMored);
                        }
                    });
                } else if (shortTermWords.get(index).containsKey("no_data")) {
                    // No-data row: only the message view is shown. Under a non-English supported
                    // locale the English text is added on a new line.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported())
                        ((TextView) view.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) view.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                }
                else if (shortTermWords.get(index).containsKey("word")) {
                    System.out.println("devlog in if");
                    TextView word = (TextView) view.findViewById(R.id.word);
                    ImageView asset = (ImageView) view.findViewById(R.id.asset);
                    // Default text and colour for a word row; the badge branch below replaces both
                    // for two seconds.
                    word.setText(CAUtility.toTitleCase(shortTermWords.get(index).get("word")));
                    word.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));

                    // Tracing rows have no picture, so the image is hidden.
                    if(shortTermWords.get(index).containsKey("game") && shortTermWords.get(index).get("game").equalsIgnoreCase("tracing"))
                    {
                        asset.setVisibility(View.GONE);
                    }
                    else
                    {
                        asset.setVisibility(View.VISIBLE);
                    }

                    // "New" only when the word was quizzed and none of its quizzes is older than a week
                    boolean newTag = true;
                    // One week in milliseconds, 604,800,000, computed in int range and widened to
                    // long.
                    long oneWeekMili = 3600 * 24 * 7 * 1000;
                    boolean isQuizzed = false;
                    // Quiz answers are matched to the word ignoring case. The first quiz older
                    // than a week clears the badge and ends the scan.
                    for (int innerIndex = 0; innerIndex < allQuizData.size(); innerIndex++) {
                        if (allQuizData.get(innerIndex).correct_option.equalsIgnoreCase(shortTermWords.get(index).get("word"))) {
                            isQuizzed = true;
                            String timestamp = allQuizData.get(innerIndex).timestamp;
                            long diff = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(timestamp);
                            if (diff > oneWeekMili) {
                                newTag = false;
                                break;
                            }
                        }
                    }
                    // Badge case: sky-blue background with "New" in white. After two seconds the
                    // runnable restores the title, switches to yellow and leaves the newTag view
                    // visible.
                    if (newTag && isQuizzed) {
                        view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        word.setText("New");
                        final int position = index;
                        // The runnable reads shortTermWords when it fires, so after a re-render it
                        // reads the new list. Any exception inside it is swallowed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    word.setText(CAUtility.toTitleCase(shortTermWords.get(position).get("word")));
                                    word.setTextColor(ContextCompat.getColor(SkillDetailActivity.this, R.color.ca_blue));
                                    view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_yellow);
                                    view.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                } catch (Exception e) {

                                }
                            }
                        }, 2000);

                        // Set after scheduling, so the white text applies only during the
                        // two-second badge phase.
                        word.setTextColor(ContextCompat.getColor(SkillDetailActivity.this, R.color.white));
                    } else {
                        // Rows without the badge get the yellow background straight away.
                        word.setTextColor(ContextCompat.getColor(SkillDetailActivity.this, R.color.ca_blue));
                        view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_yellow);
                    }

                    // A "word" row loads a drawable named after its lower-cased word. Any other
                    // type is used as a letter key into the A–Z JSON, and the letter's first asset
                    // is shown. A JSONException, such as an unknown key, leaves this row's image
                    // unset and continues.
                    try {
                        System.out.println("devlog asset:" + shortTermWords.get(index).get("type") + "/" + shortTermWords.get(index).get("word"));
                        if (shortTermWords.get(index).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(shortTermWords.get(index).get("word").toLowerCase(), asset);
                        } else {
                            JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterObj = learningData.getJSONObject(shortTermWords.get(index).get("word").toLowerCase());
                            JSONArray wordsArray = letterObj.getJSONArray("assets");
                            System.out.println("devlog assets:" + wordsArray.toString());
                            System.out.println("devlog asset :" + wordsArray.getString(0).toLowerCase().trim());
                            CAUtility.setDrawableResFileForProgressDashboard(wordsArray.getString(0).toLowerCase().trim(), asset);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The row index is captured for the click listener.
                    final int position = index;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on a tracing row returns at once, so tracing entries never
                            // open the detail screen.
                            if(shortTermWords.get(position).containsKey("game") && shortTermWords.get(position).get("game").equalsIgnoreCase("tracing"))
                            {
                                return;
                            }

                            // The list is built at tap time from every row except the load-more
                            // marker, so it matches what is on screen.
                            JSONArray wordsData = new JSONArray();
                            for(int index = 0;index<shortTermWords.size();index++)
                            {
                                if(!shortTermWords.get(index).containsKey("loadmore"))
                                {
                                    wordsData.put(shortTermWords.get(index).get("word"));
                                }
                            }

                            openWordDetail(shortTermWords.get(position).get("word"), position, wordsData);
                        }
                    });
                }
                // Added in list order, so the load-more or no-data marker ends up last.
                shortTermFlow.addView(view);
            }
        } catch (Exception e) {
            // An exception before removeAllViews leaves the previous rows on screen; one inside
            // the view loop stops after the rows already added.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the long-term section: rows whose strength is above 30 while recall is still at
     * least 0.1. The pipeline matches the short-term one, with green backgrounds.
     */
    public final void renderLongTermWords(boolean isLoadMored) {
        try {
            // A new list on each call.
            longTermWords = new ArrayList<>();

            for (int index = 0; index < longTermWords.size(); index++) {
                if (longTermWords.get(index).containsKey("loadmore")) {
                    longTermWords.remove(index);
                    break;
                }
            }

            // Writing rows come from completed tasks here too.
            if(skillType.equalsIgnoreCase("writing"))
            {
                ArrayList<TaskCompletedDB> allTasks = TaskCompletedDB.getAllByKidId(CAUtility.getCurrentKidId(this));

                ArrayList<TaskCompletedDB> uniqueTasks = new ArrayList<>();
                for(int index = 0;index<allTasks.size();index++)
                {
                    // Long term also accepts the task type "WritinhMainActivity", compared
                    // ignoring case; the other two sections accept only LTG and STG.
                    if(allTasks.get(index).taskType.equalsIgnoreCase("LTG") || allTasks.get(index).taskType.equalsIgnoreCase("STG") || allTasks.get(index).taskType.equalsIgnoreCase("WritinhMainActivity"))
                    {
                        boolean isFound = false;
                        for(int innerIndex = 0;innerIndex<uniqueTasks.size();innerIndex++)
                        {
                            if(allTasks.get(index).taskType.equalsIgnoreCase(uniqueTasks.get(innerIndex).taskType) && allTasks.get(index).task_number == uniqueTasks.get(innerIndex).task_number)
                            {
                                isFound = true;
                                break;
                            }
                        }
                        if(!isFound)
                        {
                            uniqueTasks.add(allTasks.get(index));
                        }
                    }

                }

                // One candidate row per distinct task.
                for(int index = 0;index<uniqueTasks.size();index++)
                {
                    HashMap<String, String> objectDataObject = new HashMap<>();
                    double value = 0.0;
                    String xtitle = "Tracing";
                    // Fetched per task; the scan below picks the title from the last matching
                    // tracing game.
                    JSONArray learningData = CAUtility.getLearningDataFromKidHomeJSON(this);
                    for(int dataIndex = 0;dataIndex<learningData.length();dataIndex++)
                    {
                        JSONObject learningObject = learningData.getJSONObject(dataIndex);
                        if(learningObject.getString("type").equalsIgnoreCase("game"))
                        {
                            // The game must be letter or shape tracing and its task_id text must
                            // equal the task number.
                            if((learningObject.getString("game").equalsIgnoreCase("letterTracing") || learningObject.getString("game").equalsIgnoreCase("shapeTracing")) &&  learningObject.getString("task_id").equalsIgnoreCase(""+uniqueTasks.get(index).task_number))
                            {
                                if(learningObject.getString("game").equalsIgnoreCase("letterTracing"))
                                {
                                    // Letter games get the "Letter X Tracing" form, shape games
                                    // just the game_letter value.
                                    xtitle = "Letter " + learningObject.getString("game_letter").toUpperCase() + " Tracing";
                                }
                                else {
                                    xtitle = learningObject.getString("game_letter").toUpperCase() + " Tracing";
                                }
                            }
                        }
                    }

                    // Marked as a tracing game, so the image is hidden and taps are ignored.
                    objectDataObject.put("word",CAUtility.titleCase(xtitle.toLowerCase()));
                    objectDataObject.put("type","word");
                    objectDataObject.put("game","tracing");
                    // Repeats of the same task add up here.
                    int count = 0;
                    for(int innerIndex = 0;innerIndex<allTasks.size();innerIndex++)
                    {
                        if(allTasks.get(innerIndex).taskType.equalsIgnoreCase(uniqueTasks.get(index).taskType) && allTasks.get(innerIndex).task_number == uniqueTasks.get(index).task_number)
                        {
                            count++;
                        }
                    }

                    // With a factor of 0, a task completed five times scores 2^5 = 32, above 30,
                    // so it is eligible only for this section.
                    value = Math.pow(2.0, (double) count - CAUtility.getKidWordHalfLifefactor());
                    // Elapsed time is taken from the first kept completion of the task.
                    double elapsedSeconds = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(uniqueTasks.get(index).timestamp));
                    double exponent = CommonHelpers.decayExponent(value, 86400.0D, elapsedSeconds, elapsedSeconds);
                    double probability = Math.pow(2.0D, exponent);

                    objectDataObject.put("probability", "" +probability);

                    // Strength above 30 and probability at least 0.1; the upper threshold of the
                    // short-term section becomes this section's lower one.
                    if(value > 30 && probability >= 0.1) {
                        longTermWords.add(objectDataObject);
                    }
                }
            }
            else {
                // Non-writing skills go through every record of the kid.
                ArrayList<WordsLearnt> wordsWordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
                for (int index = 0; index < wordsWordsLearnt.size(); index++) {
                    WordsLearnt wordsLearnt = wordsWordsLearnt.get(index);

                    // Flattened to strings for the row map.
                    HashMap<String, String> objectDataObject = new HashMap<>();
                    objectDataObject.put("word", wordsLearnt.word);
                    objectDataObject.put("seenCount", wordsLearnt.seenCount + "");
                    objectDataObject.put("lastSeen", wordsLearnt.lastSeen + "");
                    objectDataObject.put("halfLife", wordsLearnt.halfLife + "");
                    objectDataObject.put("rightCount", wordsLearnt.rightCount + "");
                    objectDataObject.put("wrongCount", wordsLearnt.wrongCount + "");
                    objectDataObject.put("type", wordsLearnt.type);
                    objectDataObject.put("status", wordsLearnt.status + "");

                    double strength = 0;
                    double recall = 0;
                    // The same three-channel strength and recall as in short term, chosen by
                    // record type.
                    if (wordsLearnt.type.equalsIgnoreCase("letter")) {
                        double valueReading = Math.pow(2.0D, (double) (wordsLearnt.rightCount_reading - wordsLearnt.wrongCount_reading) - CAUtility.getKidWordHalfLifefactor());
                        double valueSpeaking = Math.pow(2.0D, (double) (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking) - CAUtility.getKidWordHalfLifefactor());
                        double value = Math.pow(2.0D, (double) (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening) - CAUtility.getKidWordHalfLifefactor());
                        // Channel strengths combined through CommonHelpers.meanOfThree with 3.0.
                        strength = CommonHelpers.meanOfThree(valueReading, valueSpeaking, value, 3.0);
                        double readingElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading));
                        double probReading = Math.pow(2.0D, CommonHelpers.decayExponent(valueReading, 86400.0D, readingElapsed, readingElapsed));
                        double speakingElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                        double probSpeaking = Math.pow(2.0D, CommonHelpers.decayExponent(valueSpeaking, 86400.0D, speakingElapsed, speakingElapsed));
                        double listeningElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                        double probListening = Math.pow(2.0D, CommonHelpers.decayExponent(value, 86400.0D, listeningElapsed, listeningElapsed));
                        // Recall combined the same way from the three decayed channel
                        // probabilities.
                        recall = CommonHelpers.meanOfThree(probReading, probSpeaking, probListening, 3.0);

                    } else {
                        // Non-letter channels: object identification, speaking and listening.
                        double skillObject = Math.pow(2.0D, (double) (wordsLearnt.rightCount_objectidentification - wordsLearnt.wrongCount_objectidentification) - CAUtility.getKidWordHalfLifefactor());
                        double skillSpeaking = Math.pow(2.0D, (double) (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking) - CAUtility.getKidWordHalfLifefactor());
                        double skillListening = Math.pow(2.0D, (double) (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening) - CAUtility.getKidWordHalfLifefactor());
                        strength = CommonHelpers.meanOfThree(skillObject, skillSpeaking, skillListening, 3.0);
                        double objectElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification));
                        double probSkillObject = Math.pow(2.0D, CommonHelpers.decayExponent(skillObject, 86400.0D, objectElapsed, objectElapsed));
                        double listeningElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                        double probSkillListening = Math.pow(2.0D, CommonHelpers.decayExponent(skillListening, 86400.0D, listeningElapsed, listeningElapsed));
                        double speakingElapsed = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                        double probSkillSpeaking = Math.pow(2.0D, CommonHelpers.decayExponent(skillSpeaking, 86400.0D, speakingElapsed, speakingElapsed));
                        recall = CommonHelpers.meanOfThree(probSkillObject, probSkillSpeaking, probSkillListening, 3.0);
                    }

                    // Replaced below when the record has grammar answers.
                    objectDataObject.put("probability", String.valueOf(recall));

                    // Records with grammar answers skip the skill filter and are judged by grammar
                    // alone.
                    int NR = wordsLearnt.rightCount_grammar;
                    int NW = wordsLearnt.wrongCount_grammar;

                    if (NR + NW <= 0) {
                        // No grammar attempts: keep only words practised in the selected skill
                        if (skillType.equalsIgnoreCase("object Identification")) {
                            // Each known skill requires at least one answer in its own channel.
                            if (wordsLearnt.rightCount_objectidentification + wordsLearnt.wrongCount_objectidentification == 0) {
                                continue;
                            }
                        } else if (skillType.equalsIgnoreCase("listening")) {
                            if (wordsLearnt.rightCount_listening + wordsLearnt.wrongCount_listening == 0) {
                                continue;
                            }
                        } else if (skillType.equalsIgnoreCase("speaking")) {
                            if (wordsLearnt.rightCount_speaking + wordsLearnt.wrongCount_speaking == 0) {
                                continue;
                            }
                        } else if (skillType.equalsIgnoreCase("writing")) {
                            continue;
                        } else if (skillType.equalsIgnoreCase("reading")) {
                            if (wordsLearnt.rightCount_reading + wordsLearnt.wrongCount_reading == 0) {
                                continue;
                            }
                        } else if (!skillType.equalsIgnoreCase(wordsLearnt.type)) {
                            // Any other skillType requires the record's type to match, ignoring
                            // case.
                            continue;
                        }
                    } else {
                        // Grammar strength replaces the combined channel strength.
                        strength = Math.pow(2.0D, (double) (NR - NW) - CAUtility.getKidWordHalfLifefactor());

                        double numerator = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar));
                        // Grammar recall replaces the stored probability.
                        recall = Math.pow(2.0D, CommonHelpers.decayExponent(strength, 86400.0D, numerator, numerator));

                        objectDataObject.put("probability", String.valueOf(recall));
                    }

                    // For example, a grammar strength of 64 with recall 0.8 is listed here, while
                    // strength 64 with recall 0.05 goes to likely forgotten instead.
                    if (strength > 30 && recall >= 0.1) {
                        longTermWords.add(objectDataObject);
                    }
                }
            }

            // Ascending probability: strong words whose recall has dropped the most come first.
            Collections.sort(longTermWords, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                    int returnVal = 0;

                    try {
                        double first = Double.valueOf(lhs.get("probability"));
                        double second = Double.valueOf(rhs.get("probability"));

                        if (first > second) {
                            returnVal = 1;
                        } else if (first < second) {
                            returnVal = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return returnVal;
                }
            });

            // Up to eight copied rows unless expanded.
            ArrayList<HashMap<String, String>> filteredLongTermWords = new ArrayList<>();
            for (int index = 0; index < longTermWords.size(); index++) {
                filteredLongTermWords.add(new HashMap<>(longTermWords.get(index)));

                if (!isLoadMored && index == 7) {
                    break;
                }
            }

            longTermWords = new ArrayList<>(filteredLongTermWords);

            // The load-more marker is added when eight or more rows remain and always sits last.
            if (longTermWords.size() >= 8) {
                HashMap<String, String> dataObject = new HashMap<>();
                dataObject.put("loadmore", "true");
                if (isLoadMored) {
                    dataObject.put("title", getResources().getString(R.string.load_less));
                } else {
                    dataObject.put("title", getResources().getString(R.string.load_more));
                }
                longTermWords.add(dataObject);
            }

            // An empty section shows a single no-data row.
            if(longTermWords.size() == 0)
            {
                HashMap<String, String> dataObject = new HashMap<>();
                dataObject.put("no_data", "true");
                longTermWords.add(dataObject);
            }

            // Quiz data for the "New" badge, read once per render.
            ArrayList<QuizGameEndResponseDB> allQuizData = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(this));
            // Cleared before rebuilding, so toggling replaces the rows rather than adding to them.
            longTermFlow.removeAllViews();

            for (int index = 0; index < longTermWords.size(); index++) {
                View view = getLayoutInflater().inflate(R.layout.progress_text_word, longTermFlow, false);

                // Load-more row, labelled from this call's flag.
                if (longTermWords.get(index).containsKey("loadmore")) {
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);

                    if (isLoadMored) {
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    } else {
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }

                    // Requests the opposite of the current state.
                    view.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleLongTermWords(SkillDetailActivity.this, !isLoadMored);
                        }
                    });
                } else if (longTermWords.get(index).containsKey("no_data")) {
                    // No-data message, with the English line added in supported non-English
                    // locales.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported())
                        ((TextView) view.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) view.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                }
                else if (longTermWords.get(index).containsKey("word")) {
                    System.out.println("devlog in if");
                    TextView word = (TextView) view.findViewById(R.id.word);
                    ImageView asset = (ImageView) view.findViewById(R.id.asset);
                    // Long-term rows set no text colour, so the colour comes from the inflated
                    // layout.
                    word.setText(CAUtility.toTitleCase(longTermWords.get(index).get("word")));

                    // Tracing rows have their image hidden.
                    if(longTermWords.get(index).containsKey("game") && longTermWords.get(index).get("game").equalsIgnoreCase("tracing"))
                    {
                        asset.setVisibility(View.GONE);
                    }
                    else
                    {
                        asset.setVisibility(View.VISIBLE);
                    }

                    // "New" only when the word was quizzed and none of its quizzes is older than a week
                    boolean newTag = true;
                    // One week in milliseconds, 604,800,000, within int range.
                    long oneWeekMili = 3600 * 24 * 7 * 1000;
                    boolean isQuizzed = false;
                    // Any quiz for this word older than a week clears the badge.
                    for (int innerIndex = 0; innerIndex < allQuizData.size(); innerIndex++) {
                        if (allQuizData.get(innerIndex).correct_option.equalsIgnoreCase(longTermWords.get(index).get("word"))) {
                            isQuizzed = true;
                            String timestamp = allQuizData.get(innerIndex).timestamp;
                            long diff = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(timestamp);
                            if (diff > oneWeekMili) {
                                newTag = false;
                                break;
                            }
                        }
                    }
                    // Badge case: sky-blue with "New" for two seconds, then the title returns on a
                    // green background with the newTag view shown.
                    if (newTag && isQuizzed) {
                        view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        word.setText("New");
                        final int position = index;
                        // Reads longTermWords when it fires, and swallows any exception.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    word.setText(CAUtility.toTitleCase(longTermWords.get(position).get("word")));
                                    view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_green);
                                    view.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                } catch (Exception e) {

                                }
                            }
                        }, 2000);
                    } else {
                        // Without the badge the row is green straight away.
                        view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_green);
                    }

                    // Same image lookup as in short term: a drawable by name for "word" rows,
                    // otherwise the first A–Z asset of the letter.
                    try {
                        System.out.println("devlog asset:" + longTermWords.get(index).get("type") + "/" + longTermWords.get(index).get("word"));
                        if (longTermWords.get(index).get("type").equalsIgnoreCase("word")) {
                            getResources().getIdentifier(longTermWords.get(index).get("word").toLowerCase(), "drawable", getPackageName());
                            CAUtility.setDrawableResFileForProgressDashboard(longTermWords.get(index).get("word").toLowerCase(), asset);
                        } else {
                            JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterObj = learningData.getJSONObject(longTermWords.get(index).get("word").toLowerCase());
                            JSONArray wordsArray = letterObj.getJSONArray("assets");
                            System.out.println("devlog assets:" + wordsArray.toString());
                            System.out.println("devlog asset :" + wordsArray.getString(0).toLowerCase().trim());
                            CAUtility.setDrawableResFileForProgressDashboard(wordsArray.getString(0).toLowerCase().trim(), asset);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Index captured for the click listener.
                    final int position = index;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tracing rows ignore taps.
                            if(longTermWords.get(position).containsKey("game") && longTermWords.get(position).get("game").equalsIgnoreCase("tracing"))
                            {
                                return;
                            }

                            // Word list of all rows except the load-more marker, built when
                            // tapped.
                            JSONArray wordsData = new JSONArray();
                            for(int index = 0;index<longTermWords.size();index++)
                            {
                                if(!longTermWords.get(index).containsKey("loadmore"))
                                {
                                    wordsData.put(longTermWords.get(index).get("word"));
                                }
                            }

                            openWordDetail(longTermWords.get(position).get("word"), position, wordsData);
                        }
                    });
                }
                // Markers are appended last, so they appear at the end of the flow.
                longTermFlow.addView(view);
            }
        } catch (Exception e) {
            // Previous rows stay if the failure happens before removeAllViews.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the likely-forgotten section: rows whose recall has fallen to 0.1 or less, shown on
     * red backgrounds, with no strength limit.
     */
    public final void renderThisWeekWords(boolean isLoadMored) {
        try {
            // A new list on each call.
            thisWeekWords = new ArrayList<>();

            for (int index = 0; index < thisWeekWords.size(); index++) {
                if (thisWeekWords.get(index).containsKey("loadmore")) {
                    thisWeekWords.remove(index);
                    break;
                }
            }

            // Writing rows come from tracing tasks here as well.
            if(skillType.equalsIgnoreCase("writing"))
            {
                ArrayList<TaskCompletedDB> allTasks = TaskCompletedDB.getAllByKidId(CAUtility.getCurrentKidId(this));

                ArrayList<TaskCompletedDB> uniqueTasks = new ArrayList<>();
                for(int index = 0;index<allTasks.size();index++)
                {
                    // Only LTG and STG tasks, first occurrence kept.
                    if(allTasks.get(index).taskType.equalsIgnoreCase("LTG") || allTasks.get(index).taskType.equalsIgnoreCase("STG"))
                    {
                        boolean isFound = false;
                        for(int innerIndex = 0;innerIndex<uniqueTasks.size();innerIndex++)
                        {
                            if(allTasks.get(index).taskType.equalsIgnoreCase(uniqueTasks.get(innerIndex).taskType) && allTasks.get(index).task_number == uniqueTasks.get(innerIndex).task_number)
                            {
                                isFound = true;
                                break;
                            }
                        }
                        if(!isFound)
                        {
                            uniqueTasks.add(allTasks.get(index));
                        }
                    }

                }

                // One candidate row per distinct task.
                for(int index = 0;index<uniqueTasks.size();index++)
                {
                    HashMap<String, String> objectDataObject = new HashMap<>();
                    double value = 0.0;
                    String xtitle = "Tracing";
                    JSONArray learningData = CAUtility.getLearningDataFromKidHomeJSON(this);
                    System.out.println("devlog taskCompleted.task_number:"+uniqueTasks.get(index).task_number);
                    // The last matching tracing game sets the title.
                    for(int dataIndex = 0;dataIndex<learningData.length();dataIndex++)
                    {
                        JSONObject learningObject = learningData.getJSONObject(dataIndex);
                        if(learningObject.getString("type").equalsIgnoreCase("game"))
                        {
                            // Match on tracing game type and on task_id text equal to the task
                            // number.
                            if((learningObject.getString("game").equalsIgnoreCase("letterTracing") || learningObject.getString("game").equalsIgnoreCase("shapeTracing")) &&  learningObject.getString("task_id").equalsIgnoreCase(""+uniqueTasks.get(index).task_number))
                            {
                                if(learningObject.getString("game").equalsIgnoreCase("letterTracing"))
                                {
                                    xtitle = "Letter " + learningObject.getString("game_letter").toUpperCase() + " Tracing";
                                }
                                else {
                                    xtitle = learningObject.getString("game_letter").toUpperCase() + " Tracing";
                                }
                            }
                        }
                    }

                    // Tasks without a matching tracing game are left out
                    if(!xtitle.equalsIgnoreCase("tracing"))
                    {
                        // Only titled tasks reach this point, so every writing row here names its
                        // tracing game.
                        objectDataObject.put("word",CAUtility.titleCase(xtitle.toLowerCase()));
                        objectDataObject.put("type","word");
                        objectDataObject.put("game","tracing");
                        // Every completion of the task counts.
                        int count = 0;
                        for(int innerIndex = 0;innerIndex<allTasks.size();innerIndex++)
                        {
                            if(allTasks.get(innerIndex).taskType.equalsIgnoreCase(uniqueTasks.get(index).taskType) && allTasks.get(innerIndex).task_number == uniqueTasks.get(index).task_number)
                            {
                                count++;
                            }
                        }

                        // Strength from the completion count; with a factor of 1 and one
                        // completion it is 2^0 = 1.
                        value = Math.pow(2.0, (double) count - CAUtility.getKidWordHalfLifefactor());
                        // Negative seconds since the first kept completion.
                        double elapsedSeconds = -(double)(System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(uniqueTasks.get(index).timestamp));
                        double exponent = CommonHelpers.decayExponent(value, 86400.0D, elapsedSeconds, elapsedSeconds);
                        double probability = Math.pow(2.0D, exponent);

                        objectDataObject.put("probability", "" +probability);

                        // Only tasks whose probability fell below 0.1 are listed. Unlike short
                        // term, exactly 0.1 is not included here.
                        if(probability < 0.1) {
                            thisWeekWords.add(objectDataObject);
                        }
                    }
                }
            }
            else {
                // Non-writing skills check every record of the kid.
                ArrayList<WordsLearnt> wordsWordsLearnt = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(this));
                for (int index = 0; index < wordsWordsLearnt.size(); index++) {
                    WordsLearnt wordsLearnt = wordsWordsLearnt.get(index);

                    // Flattened to strings for the row map.
                    HashMap<String, String> objectDataObject = new HashMap<>();
                    objectDataObject.put("word", wordsLearnt.word);
                    objectDataObject.put("seenCount", wordsLearnt.seenCount + "");
                    objectDataObject.put("lastSeen", wordsLearnt.lastSeen + "");
                    objectDataObject.put("halfLife", wordsLearnt.halfLife + "");
                    objectDataObject.put("rightCount", wordsLearnt.rightCount + "");
                    objectDataObject.put("wrongCount", wordsLearnt.wrongCount + "");
                    objectDataObject.put("type", wordsLearnt.type);
                    objectDataObject.put("status", wordsLearnt.status + "");

                    // Only recall matters in this section; strength is never compared here.
                    double recall = 0;

                    // Letters decay over reading, speaking and listening, other types over object
                    // identification, speaking and listening.
                    if (wordsLearnt.type.equalsIgnoreCase("letter")) {
                        double valueReading = Math.pow(2.0D, (double) (wordsLearnt.rightCount_reading - wordsLearnt.wrongCount_reading) - CAUtility.getKidWordHalfLifefactor());
                        double valueSpeaking = Math.pow(2.0D, (double) (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking) - CAUtility.getKidWordHalfLifefactor());
                        double value = Math.pow(2.0D, (double) (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening) - CAUtility.getKidWordHalfLifefactor());
                        double readingElapsed = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading));
                        double probReading = Math.pow(2.0D, CommonHelpers.decayExponent(valueReading, 86400.0D, readingElapsed, readingElapsed));
                        double speakingElapsed = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                        double probSpeaking = Math.pow(2.0D, CommonHelpers.decayExponent(valueSpeaking, 86400.0D, speakingElapsed, speakingElapsed));
                        double listeningElapsed = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                        double probListening = Math.pow(2.0D, CommonHelpers.decayExponent(value, 86400.0D, listeningElapsed, listeningElapsed));
                        // The three channel recalls are combined through
                        // CommonHelpers.meanOfThree.
                        recall = CommonHelpers.meanOfThree(probReading, probSpeaking, probListening, 3.0);
                    } else {
                        double skillObject = Math.pow(2.0D, (double) (wordsLearnt.rightCount_objectidentification - wordsLearnt.wrongCount_objectidentification) - CAUtility.getKidWordHalfLifefactor());
                        double skillSpeaking = Math.pow(2.0D, (double) (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking) - CAUtility.getKidWordHalfLifefactor());
                        double skillListening = Math.pow(2.0D, (double) (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening) - CAUtility.getKidWordHalfLifefactor());
                        double objectElapsed = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification));
                        double probSkillObject = Math.pow(2.0D, CommonHelpers.decayExponent(skillObject, 86400.0D, objectElapsed, objectElapsed));
                        double speakingElapsed = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                        double probSkillSpeaking = Math.pow(2.0D, CommonHelpers.decayExponent(skillSpeaking, 86400.0D, speakingElapsed, speakingElapsed));
                        double listeningElapsed = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                        double probSkillListening = Math.pow(2.0D, CommonHelpers.decayExponent(skillListening, 86400.0D, listeningElapsed, listeningElapsed));
                        recall = CommonHelpers.meanOfThree(probSkillObject, probSkillSpeaking, probSkillListening, 3.0);
                    }

                    // Replaced below when the record has grammar answers.
                    objectDataObject.put("probability", String.valueOf(recall));

                    // Records with grammar answers are judged only by grammar recall.
                    int NR = wordsLearnt.rightCount_grammar;
                    int NW = wordsLearnt.wrongCount_grammar;

                    if (NR + NW <= 0) {
                        // Likely forgotten: low recall in a skill the word was practised in
                        if (recall > 0.1) {
                            // Recall above 0.1 skips the record, so exactly 0.1 still qualifies,
                            // the same boundary value short and long term accept.
                            continue;
                        }
                        // Each known skill lists the record only if it has an answer in that
                        // skill's channel.
                        if (skillType.equalsIgnoreCase("object Identification")) {
                            if (wordsLearnt.rightCount_objectidentification + wordsLearnt.wrongCount_objectidentification == 0) {
                                continue;
                            }
                            System.currentTimeMillis();
                            CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification);
                            thisWeekWords.add(objectDataObject);
                        } else if (skillType.equalsIgnoreCase("listening")) {
                            if (wordsLearnt.rightCount_listening + wordsLearnt.wrongCount_listening == 0) {
                                continue;
                            }
                            System.currentTimeMillis();
                            CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening);
                            thisWeekWords.add(objectDataObject);
                        } else if (skillType.equalsIgnoreCase("speaking")) {
                            if (wordsLearnt.rightCount_speaking + wordsLearnt.wrongCount_speaking == 0) {
                                continue;
                            }
                            System.currentTimeMillis();
                            CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking);
                            thisWeekWords.add(objectDataObject);
                        } else if (skillType.equalsIgnoreCase("reading") && wordsLearnt.type.equalsIgnoreCase("letter")) {
                            if (wordsLearnt.rightCount_reading + wordsLearnt.wrongCount_reading == 0) {
                                continue;
                            }
                            System.currentTimeMillis();
                            CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading);
                            thisWeekWords.add(objectDataObject);
                        } else if (skillType.equalsIgnoreCase(wordsLearnt.type)) {
                            // Any other skillType lists the record only when its type matches,
                            // ignoring case.
                            thisWeekWords.add(objectDataObject);
                        }
                    } else {
                        // Grammar strength feeds only the recall computation.
                        double strength = Math.pow(2.0D, (double) (NR - NW) - CAUtility.getKidWordHalfLifefactor());

                        double numerator = -(double) (System.currentTimeMillis() / 1000L - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar));
                        // Grammar recall replaces the combined value.
                        recall = Math.pow(2.0D, CommonHelpers.decayExponent(strength, 86400.0D, numerator, numerator));

                        objectDataObject.put("probability", String.valueOf(recall));

                        // Recall of 0.1 or less lists the record whatever skill is selected.
                        if (!(recall > 0.1)) {
                            thisWeekWords.add(objectDataObject);
                        }
                    }
                }
            }

            // Ascending probability: the most forgotten words come first.
            Collections.sort(thisWeekWords, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                    int returnVal = 0;

                    try {
                        double first = Double.valueOf(lhs.get("probability"));
                        double second = Double.valueOf(rhs.get("probability"));

                        if (first > second) {
                            returnVal = 1;
                        } else if (first < second) {
                            returnVal = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return returnVal;
                }
            });

            // Up to eight copied rows unless expanded.
            ArrayList<HashMap<String, String>> filteredThisWeekWords = new ArrayList<>();
            for (int index = 0; index < thisWeekWords.size(); index++) {
                filteredThisWeekWords.add(new HashMap<>(thisWeekWords.get(index)));

                if (!isLoadMored && index == 7) {
                    break;
                }
            }

            thisWeekWords = new ArrayList<>(filteredThisWeekWords);

            // Load-more marker added last once eight or more rows remain.
            if (thisWeekWords.size() >= 8) {
                HashMap<String, String> dataObject = new HashMap<>();
                dataObject.put("loadmore", "true");
                if (isLoadMored) {
                    dataObject.put("title", getResources().getString(R.string.load_less));
                } else {
                    dataObject.put("title", getResources().getString(R.string.load_more));
                }
                thisWeekWords.add(dataObject);
            }

            // A no-data row keeps an empty section visible.
            if(thisWeekWords.size() == 0)
            {
                HashMap<String, String> dataObject = new HashMap<>();
                dataObject.put("no_data", "true");
                thisWeekWords.add(dataObject);
            }

            // Quiz data read once for the badge checks.
            ArrayList<QuizGameEndResponseDB> allQuizData = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(this));
            // Cleared before rebuilding.
            thisWeekFlow.removeAllViews();
            for (int index = 0; index < thisWeekWords.size(); index++) {
                View view = getLayoutInflater().inflate(R.layout.progress_text_word, thisWeekFlow, false);

                // Load-more row labelled from this call's flag.
                if (thisWeekWords.get(index).containsKey("loadmore")) {
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);

                    if (isLoadMored) {
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    } else {
                        ((TextView) view.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }

                    // Asks for the opposite of the current state.
                    view.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleThisWeekWords(SkillDetailActivity.this, !isLoadMored);
                        }
                    });
                } else if (thisWeekWords.get(index).containsKey("no_data")) {
                    // No-data message with the English line added in supported non-English
                    // locales.
                    view.findViewById(R.id.layout1).setVisibility(View.GONE);
                    view.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported())
                        ((TextView) view.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) view.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                }
                else if (thisWeekWords.get(index).containsKey("word")) {
                    TextView word = (TextView) view.findViewById(R.id.word);
                    ImageView asset = (ImageView) view.findViewById(R.id.asset);
                    // The text colour is left to the layout, as in long term.
                    word.setText(CAUtility.toTitleCase(thisWeekWords.get(index).get("word")));

                    // Tracing rows have their image hidden.
                    if(thisWeekWords.get(index).containsKey("game") && thisWeekWords.get(index).get("game").equalsIgnoreCase("tracing"))
                    {
                        asset.setVisibility(View.GONE);
                    }
                    else
                    {
                        asset.setVisibility(View.VISIBLE);
                    }

                    // "New" only when the word was quizzed and none of its quizzes is older than a week
                    boolean newTag = true;
                    // One week in milliseconds, 604,800,000.
                    long oneWeekMili = 3600 * 24 * 7 * 1000;
                    boolean isQuizzed = false;
                    // Any quiz for this word older than a week clears the badge.
                    for (int innerIndex = 0; innerIndex < allQuizData.size(); innerIndex++) {
                        if (allQuizData.get(innerIndex).correct_option.equalsIgnoreCase(thisWeekWords.get(index).get("word"))) {
                            isQuizzed = true;
                            String timestamp = allQuizData.get(innerIndex).timestamp;
                            long diff = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(timestamp);
                            if (diff > oneWeekMili) {
                                newTag = false;
                                break;
                            }
                        }
                    }
                    // Badge case: sky-blue with "New" for two seconds, then the title on a red
                    // background with the newTag view shown.
                    if (newTag && isQuizzed) {
                        view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        word.setText("New");
                        final int position = index;
                        // Reads thisWeekWords when it fires, and swallows any exception.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    word.setText(CAUtility.toTitleCase(thisWeekWords.get(position).get("word")));
                                    view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red);
                                    view.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                } catch (Exception e) {

                                }
                            }
                        }, 2000);
                    } else {
                        // Without the badge the row is red straight away.
                        view.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red);
                    }

                    // Drawable by name for "word" rows, otherwise the first A–Z asset of the
                    // letter key; a JSONException affects only this row.
                    try {
                        System.out.println("devlog asset:" + thisWeekWords.get(index).get("type") + "/" + thisWeekWords.get(index).get("word"));
                        if (thisWeekWords.get(index).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(thisWeekWords.get(index).get("word").toLowerCase(), asset);
                        } else {
                            JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterObj = learningData.getJSONObject(thisWeekWords.get(index).get("word").toLowerCase());
                            JSONArray wordsArray = letterObj.getJSONArray("assets");
                            System.out.println("devlog assets:" + wordsArray.toString());
                            System.out.println("devlog asset :" + wordsArray.getString(0).toLowerCase().trim());
                            CAUtility.setDrawableResFileForProgressDashboard(wordsArray.getString(0).toLowerCase().trim(), asset);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Index captured for the click listener.
                    final int position = index;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tracing rows ignore taps.
                            if(thisWeekWords.get(position).containsKey("game") && thisWeekWords.get(position).get("game").equalsIgnoreCase("tracing"))
                            {
                                return;
                            }

                            // The word list for the detail screen skips only the load-more marker.
                            JSONArray wordsData = new JSONArray();
                            for(int index = 0;index<thisWeekWords.size();index++)
                            {
                                if(!thisWeekWords.get(index).containsKey("loadmore"))
                                {
                                    wordsData.put(thisWeekWords.get(index).get("word"));
                                }
                            }

                            openWordDetail(thisWeekWords.get(position).get("word"), position, wordsData);
                        }
                    });
                }
                // Rows are added in sorted order, with any marker last.
                thisWeekFlow.addView(view);
            }
        } catch (Exception e) {
            // A failure before removeAllViews leaves the previous rows; one later stops the loop.
            e.printStackTrace();
        }
    }

    /**
     * List adapter over thisWeekWords. It reads the field on every call rather than keeping its
     * own copy, so it follows the latest render, and it turns each map into a row with a percent
     * bar.
     */
    public class ThisWeekListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        @Override
        public int getCount() {
            return thisWeekWords.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the map's hashCode, so two rows with equal contents get the same id.
            return getItem(position).hashCode();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return thisWeekWords.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, so every branch below sets its own visibility for
            // the views it uses.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }

            RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            ImageView assetImage = (ImageView) convertView.findViewById(R.id.asset);
            TextView textView = (TextView) convertView.findViewById(R.id.word);
            TextView tvLoadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
            TextView tvNoMoreSearch = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) convertView.findViewById(R.id.progressPercentage);

            // No-data row: shows the no_word_added message and hides the main layout.
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                tvNoMoreSearch.setText(CAUtility.getAppString(R.string.no_word_added));
                parentLayout.setVisibility(View.GONE);
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);

                parentLayout.setVisibility(View.VISIBLE);

                // Load-more row: shows the stored title and hides the main layout.
                if (getItem(position).containsKey("loadmore")) {
                    tvLoadMore.setText(getItem(position).get("title"));
                    tvLoadMore.setVisibility(View.VISIBLE);
                    parentLayout.setVisibility(View.GONE);

                    tvLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The direction comes from the current label: text equal to the
                            // load_more string expands, anything else collapses.
                            if(tvLoadMore.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more)))
                            {
                                toggleThisWeekWords(SkillDetailActivity.this, true);
                            }
                            else
                            {
                                toggleThisWeekWords(SkillDetailActivity.this, false);
                            }
                        }
                    });

                }
                else
                {
                    tvLoadMore.setVisibility(View.GONE);
                    parentLayout.setVisibility(View.VISIBLE);

                    textView.setText(getItem(position).get("word"));
                    // Probability as a whole percent capped at 100: 0.456 gives 45, and 2.3 gives
                    // 100. A missing or non-numeric value throws from getView.
                    int progressBarObject = (int) (Math.min(100, ((Double.parseDouble(getItem(position).get("probability")) * 100))));

                    progress.setProgress(progressBarObject);
                    // The text is taken back from the bar, so it shows the value after the bar's
                    // own clamping.
                    progressPercentage.setText(progress.getProgress() + "%");

                    // Tracing rows shrink the image slot to 1 dp and others get 24 dp; at density
                    // 3.0 that is 3 px against 72 px.
                    if(getItem(position).containsKey("game") && getItem(position).get("game").equalsIgnoreCase("tracing"))
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assetImage.getLayoutParams();
                        layoutParams.width = (int) (1 * density);
                    }
                    else
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assetImage.getLayoutParams();
                        layoutParams.width = (int) (24 * density);
                    }


                    // Same image lookup as the flow rows, without trimming the asset name.
                    try {
                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterObj = learningData.getJSONObject(getItem(position).get("word").toLowerCase());
                            JSONArray wordsArray = letterObj.getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(wordsArray.getString(0).toLowerCase(), assetImage);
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
            // Taps on the no-data row do nothing.
            if (getItem(position).containsKey("no_data")) {
                return;
            }

            Intent myIntent = new Intent(SkillDetailActivity.this,WordProgressDetailActivity.class);
            Bundle args = new Bundle();
            args.putString("word",getItem(position).get("word"));
            args.putInt("index",position);
            // Built from every row except the load-more marker, so it lines up with the positions
            // passed as "index".
            JSONArray wordsData = new JSONArray();
            for(int index = 0;index<thisWeekWords.size();index++)
            {
                if(!thisWeekWords.get(index).containsKey("loadmore"))
                {
                    wordsData.put(thisWeekWords.get(index).get("word"));
                }
            }
            args.putString("wordsData", wordsData.toString());
            myIntent.putExtras(args);
            SkillDetailActivity.this.startActivity(myIntent);
            // This path slides right-in/left-out, where openWordDetail fades in.
            overridePendingTransition(R.anim.right_in,R.anim.left_out);
        }
    }

    /**
     * Same row rendering as ThisWeekListAdapter, backed by shortTermWords and toggling that
     * section.
     */
    public class LetterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        @Override
        public int getCount() {
            return shortTermWords.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids from the map's hashCode, shared by rows with equal contents.
            return getItem(position).hashCode();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return shortTermWords.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; each branch resets the visibility it depends on.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }

            RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            ImageView assetImage = (ImageView) convertView.findViewById(R.id.asset);
            TextView textView = (TextView) convertView.findViewById(R.id.word);
            TextView tvLoadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
            TextView tvNoMoreSearch = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) convertView.findViewById(R.id.progressPercentage);

            // No-data row: message only.
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                tvNoMoreSearch.setText(CAUtility.getAppString(R.string.no_word_added));
                parentLayout.setVisibility(View.GONE);
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);

                parentLayout.setVisibility(View.VISIBLE);

                // Load-more row: stored title, main layout hidden.
                if (getItem(position).containsKey("loadmore")) {
                    tvLoadMore.setText(getItem(position).get("title"));
                    tvLoadMore.setVisibility(View.VISIBLE);
                    parentLayout.setVisibility(View.GONE);

                    tvLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current label decides: "load more" expands, anything else
                            // collapses.
                            if(tvLoadMore.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more)))
                            {
                                toggleShortTermWords(SkillDetailActivity.this, true);
                            }
                            else
                            {
                                toggleShortTermWords(SkillDetailActivity.this, false);
                            }
                        }
                    });

                }
                else
                {
                    tvLoadMore.setVisibility(View.GONE);
                    parentLayout.setVisibility(View.VISIBLE);

                    textView.setText(getItem(position).get("word"));
                    // Capped whole percent, e.g. 0.999 gives 99 because the cast truncates.
                    int progressBarObject = (int) (Math.min(100, ((Double.parseDouble(getItem(position).get("probability")) * 100))));

                    progress.setProgress(progressBarObject);
                    progressPercentage.setText(progress.getProgress() + "%");

                    // 1 dp image slot for tracing rows, 24 dp otherwise.
                    if(getItem(position).containsKey("game") && getItem(position).get("game").equalsIgnoreCase("tracing"))
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assetImage.getLayoutParams();
                        layoutParams.width = (int) (1 * density);
                    }
                    else
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assetImage.getLayoutParams();
                        layoutParams.width = (int) (24 * density);
                    }


                    // A "word" row uses its own drawable; a letter uses its first A–Z asset.
                    try {
                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterObj = learningData.getJSONObject(getItem(position).get("word").toLowerCase());
                            JSONArray wordsArray = letterObj.getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(wordsArray.getString(0).toLowerCase(), assetImage);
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
            // The no-data row is not clickable in effect.
            if (getItem(position).containsKey("no_data")) {
                return;
            }

            Intent myIntent = new Intent(SkillDetailActivity.this,WordProgressDetailActivity.class);
            Bundle args = new Bundle();
            args.putString("word",getItem(position).get("word"));
            args.putInt("index",position);
            // All words except the load-more marker, in display order.
            JSONArray wordsData = new JSONArray();
            for(int index = 0;index<shortTermWords.size();index++)
            {
                if(!shortTermWords.get(index).containsKey("loadmore"))
                {
                    wordsData.put(shortTermWords.get(index).get("word"));
                }
            }
            args.putString("wordsData", wordsData.toString());
            myIntent.putExtras(args);
            SkillDetailActivity.this.startActivity(myIntent);
            // Opened with the right-in/left-out slide.
            overridePendingTransition(R.anim.right_in,R.anim.left_out);
        }
    }

    /**
     * Same row rendering as the other two adapters, backed by longTermWords and toggling the
     * long-term section.
     */
    public class WordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {

        @Override
        public int getCount() {
            return longTermWords.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids from the map's hashCode.
            return getItem(position).hashCode();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return longTermWords.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; each branch resets the visibility it needs.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }

            RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            ImageView assetImage = (ImageView) convertView.findViewById(R.id.asset);
            TextView textView = (TextView) convertView.findViewById(R.id.word);
            TextView tvLoadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
            TextView tvNoMoreSearch = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) convertView.findViewById(R.id.progressPercentage);

            // No-data row: message only, main layout hidden.
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                tvNoMoreSearch.setText(CAUtility.getAppString(R.string.no_word_added));
                parentLayout.setVisibility(View.GONE);
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);

                parentLayout.setVisibility(View.VISIBLE);

                // Load-more row: stored title, main layout hidden.
                if (getItem(position).containsKey("loadmore")) {
                    tvLoadMore.setText(getItem(position).get("title"));
                    tvLoadMore.setVisibility(View.VISIBLE);
                    parentLayout.setVisibility(View.GONE);

                    tvLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label text decides whether the tap expands or collapses.
                            if(tvLoadMore.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more)))
                            {
                                toggleLongTermWords(SkillDetailActivity.this, true);
                            }
                            else
                            {
                                toggleLongTermWords(SkillDetailActivity.this, false);
                            }
                        }
                    });

                }
                else
                {
                    tvLoadMore.setVisibility(View.GONE);
                    parentLayout.setVisibility(View.VISIBLE);

                    textView.setText(getItem(position).get("word"));
                    // Whole percent of probability capped at 100, e.g. 0.25 gives 25.
                    int progressBarObject = (int) (Math.min(100, ((Double.parseDouble(getItem(position).get("probability")) * 100))));

                    progress.setProgress(progressBarObject);
                    progressPercentage.setText(progress.getProgress() + "%");

                    // The tracing image slot is 1 dp wide, others 24 dp.
                    if(getItem(position).containsKey("game") && getItem(position).get("game").equalsIgnoreCase("tracing"))
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assetImage.getLayoutParams();
                        layoutParams.width = (int) (1 * density);
                    }
                    else
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assetImage.getLayoutParams();
                        layoutParams.width = (int) (24 * density);
                    }


                    // Drawable by name for "word" rows, first A–Z asset for letters.
                    try {
                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject learningData = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONObject letterObj = learningData.getJSONObject(getItem(position).get("word").toLowerCase());
                            JSONArray wordsArray = letterObj.getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(wordsArray.getString(0).toLowerCase(), assetImage);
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
            // Taps on the no-data row return early.
            if (getItem(position).containsKey("no_data")) {
                return;
            }

            Intent myIntent = new Intent(SkillDetailActivity.this,WordProgressDetailActivity.class);
            Bundle args = new Bundle();
            args.putString("word",getItem(position).get("word"));
            args.putInt("index",position);
            // Words of every row except the load-more marker.
            JSONArray wordsData = new JSONArray();
            for(int index = 0;index<longTermWords.size();index++)
            {
                if(!longTermWords.get(index).containsKey("loadmore"))
                {
                    wordsData.put(longTermWords.get(index).get("word"));
                }
            }
            args.putString("wordsData",wordsData.toString());
            myIntent.putExtras(args);
            SkillDetailActivity.this.startActivity(myIntent);
            // Opened with the right-in/left-out slide.
            overridePendingTransition(R.anim.right_in,R.anim.left_out);
        }
    }
}
