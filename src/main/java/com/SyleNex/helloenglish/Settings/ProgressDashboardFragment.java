/*
 * Builds the parent-facing progress screen for the current kid. When the view is created it merges
 * duplicate learnt-word rows, wires the pro banner and skill tiles, and one second later fills six
 * skill bars and three flow layouts of words. In updateProgressBars, each word's recall is 2
 * raised to minus the elapsed days over a half-life of 2^(right − wrong − factor) days, so recent,
 * well-answered words score near 1. The three load methods sort words into short-term, long-term
 * and this-week groups using a similar per-skill recall value and the average half-life before
 * decay. The item lists are fields shared by click handlers, delayed runnables and the two list
 * adapters, and each load method replaces its list before redrawing its flow.
 */
package com.SyleNex.helloenglish.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.helloenglish.dashboard.SkillDetailActivity;
import com.SyleNex.helloenglish.database.entity.QuizGameEndResponseDB;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.WordProgressDetailActivity;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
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
import unnamed.WritingProgressClickListener;
import unnamed.ReadingProgressClickListener;
import unnamed.GrammarProgressClickListener;
import unnamed.ProgressRevisionClickListener;
import unnamed.UnlimitedQuizClickListener;
import unnamed.DashboardFragmentObjectIdentificationListener;
import unnamed.ListeningProgressClickListener;
import unnamed.SpeakingProgressClickListener;

public class ProgressDashboardFragment extends CAFragment {
    /**
     * Host activity, set in onCreateView; the click handlers, delayed runnables and adapters all
     * use it after that point.
     */
    public Activity activity;
    public View rootView;
    /**
     * Display density from the fragment's resources, used to convert between pixels and
     * density-independent units.
     */
    public float density = 0;
    /**
     * Screen width in dp (pixels divided by density); for example, 1080 px at density 3 gives 360.
     */
    public float screenWidth = 0;
    /**
     * Created in onCreateView, which asks it for completed tasks once; nothing else here reads it.
     */
    public DailyTask dailyTask;
    /**
     * Container for the short-term word chips, redrawn from scratch by loadShortTermWords.
     */
    public CAFlowLayout shortTermFlow;
    public CAFlowLayout longTermFlow;
    public CAFlowLayout thisWeekFlow;

    /**
     * Model behind the short-term flow and LetterListAdapter: one map per word, plus an optional
     * trailing "loadmore" entry or a lone "no_data" entry.
     */
    public ArrayList<HashMap<String, String>> shortTermItems = new ArrayList<>();
    /**
     * Model behind the long-term flow and WordListAdapter, using the same map layout as
     * shortTermItems.
     */
    public ArrayList<HashMap<String, String>> longTermItems = new ArrayList<>();
    /**
     * Model behind the this-week flow, using the same map layout as the other two lists.
     */
    public ArrayList<HashMap<String, String>> thisWeekItems = new ArrayList<>();


    public ProgressDashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Reports the screen name to analytics each time the page becomes visible to the user;
     * becoming hidden reports nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "Progress_Fragment");

        }
    }

    /**
     * CAFragment hook that does nothing on this screen.
     */
    @Override
    public void setVisibility(boolean b) {
    }

    /**
     * CAFragment hook that does nothing on this screen.
     */
    @Override
    public void pageScrollStateChanged() {
    }

    /**
     * Inflates the layout, prepares the banner and tiles, and merges duplicate WordsLearnt rows
     * synchronously. It then posts two delayed tasks: one scrolls to the top after 500 ms, and one
     * fills the progress bars and word flows after 1000 ms. Because of that delay the word flows
     * stay empty for the first second after the view appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_progress_dashboard, container, false);

        // Host activity
        activity = getActivity();

        // Get information about the screen size
        final DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());

        // Density comes from the fragment resources, while the width comes from the default
        // display's metrics; the two combine into a width in dp.
        density = getResources().getDisplayMetrics().density;
        // Example: 1440 px wide at density 3.5 gives about 411.4 dp.
        screenWidth = metrics.widthPixels / density;

            // The result of getCompletedTasks is not kept, so it is called only for what it does
            // inside DailyTask.
            dailyTask = new DailyTask(activity, Defaults.getInstance(activity));
            dailyTask.getCompletedTasks();

        final NonScrollListView lettersListView = (NonScrollListView) rootView.findViewById(R.id.lettersListView);
        final NonScrollListView wordsListView = (NonScrollListView) rootView.findViewById(R.id.wordsListView);
        final NonScrollListView thisWeekListView = (NonScrollListView) rootView.findViewById(R.id.thisWeekListView);

        shortTermFlow = (CAFlowLayout) rootView.findViewById(R.id.shortTermFlowLayout);
        longTermFlow = (CAFlowLayout) rootView.findViewById(R.id.longTermFlowLayout);
        thisWeekFlow = (CAFlowLayout) rootView.findViewById(R.id.thisWeekFlowLayout);


        // Pro users never see the banner. Free users get a local image first, then a remote card
        // that keeps the local image as its placeholder.
        if (CAUtility.isProVersion()) {
            (rootView.findViewById(R.id.buyPro)).setVisibility(View.GONE);
        } else {
            (rootView.findViewById(R.id.buyPro)).setVisibility(View.VISIBLE);
            // Glide load of the bundled banner, so something shows at once.
            Glide.with(activity).load(R.drawable.pro_banner_small).into((ImageView) rootView.findViewById(R.id.buyPro));
            // A second load into the same ImageView replaces the first request; the placeholder
            // keeps the local banner visible until the remote image arrives or fails.
            Glide.with(activity).load(Defaults.RESOURCES_BASE_PATH + "Kids-App/proscreen/images/procarddashboard.png").placeholder(R.drawable.pro_banner_small).into((ImageView) rootView.findViewById(R.id.buyPro));
            (rootView.findViewById(R.id.buyPro)).getLayoutParams().height = (int) (screenWidth * 1010.0F * density / 1920.0F);
        }

        (rootView.findViewById(R.id.buyPro)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The banner always opens the pro features list, whether it is visible or not. The
                // slide-in-from-right animation matches the transitions used elsewhere on this
                // screen.
                Intent intent = new Intent(activity, CAProFeaturesList.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        ((rootView.findViewById(R.id.backIcon))).setOnClickListener(new View.OnClickListener() {
            // The back icon assumes the host is a ParentSectionActivity; any other host would
            // throw ClassCastException on tap.
            @Override
            public void onClick(View view) {
                ((ParentSectionActivity)activity).openSetting();
            }
        });

        // Merge duplicate entries of the same word for the same kid
        ArrayList<WordsLearnt> wordsLearnts;

        // Reads every stored row for every kid before the table is cleared, so the merge below
        // works from this in-memory snapshot.
        wordsLearnts = WordsLearnt.getAll();

        // The table is emptied so each snapshot row can be re-inserted or folded into a row
        // already re-inserted in this loop.
        WordsLearnt.deleteAll();

        // The first occurrence of a word and kid is inserted as is. Later rows for the same key
        // add their counts onto it, and their last-seen values overwrite. So the lastSeen values
        // kept come from whichever duplicate getAll returned last, not necessarily the most
        // recent.
        for (int i = 0; i < wordsLearnts.size(); i++) {

            // The lookup key is the trimmed, lower-cased word together with the kid id, so rows
            // differing only in case or surrounding spaces can match the same entry.
            WordsLearnt wordsLearnt = WordsLearnt.get(wordsLearnts.get(i).word.trim().toLowerCase(), wordsLearnts.get(i).kidId);

            // Not yet re-inserted in this pass, so the row goes back unchanged.
            if (wordsLearnt == null) {

                // Stores the snapshot row itself, including its original spelling of the word.
                WordsLearnt.addWord(wordsLearnts.get(i));


            } else {

                // Totals are summed across duplicates; for example, seen counts of 3 and 2 merge
                // into 5.
                wordsLearnt.seenCount = wordsLearnt.seenCount + wordsLearnts.get(i).seenCount;

                // The last-seen fields below take the later duplicate's value rather than the
                // larger of the two.
                wordsLearnt.lastSeen = wordsLearnts.get(i).lastSeen;

                wordsLearnt.rightCount = wordsLearnt.rightCount + wordsLearnts.get(i).rightCount;

                wordsLearnt.wrongCount = wordsLearnt.wrongCount + wordsLearnts.get(i).wrongCount;

                // Merged rows are flagged as not synced so the combined counts are treated as
                // changed data.
                wordsLearnt.status = WordsLearnt.NOT_SYNCED;

                // Recomputes the overall half-life from the merged totals. For example, right 5
                // and wrong 2 give 2^3 = 8; right 1 and wrong 4 give 2^-3 = 0.125.
                wordsLearnt.halfLife = Math.pow(2, (wordsLearnt.rightCount - wordsLearnt.wrongCount));

                wordsLearnt.lastSeenTime = wordsLearnts.get(i).lastSeenTime;


                wordsLearnt.rightCount_reading = wordsLearnt.rightCount_reading + wordsLearnts.get(i).rightCount_reading;

                wordsLearnt.wrongCount_reading = wordsLearnt.wrongCount_reading + wordsLearnts.get(i).wrongCount_reading;

                wordsLearnt.lastSeen_reading = wordsLearnts.get(i).lastSeen_reading;


                wordsLearnt.rightCount_writing = wordsLearnt.rightCount_writing + wordsLearnts.get(i).rightCount_writing;

                wordsLearnt.wrongCount_writing = wordsLearnt.wrongCount_writing + wordsLearnts.get(i).wrongCount_writing;

                wordsLearnt.lastSeen_writing = wordsLearnts.get(i).lastSeen_writing;


                wordsLearnt.rightCount_listening = wordsLearnt.rightCount_listening + wordsLearnts.get(i).rightCount_listening;

                wordsLearnt.wrongCount_listening = wordsLearnt.wrongCount_listening + wordsLearnts.get(i).wrongCount_listening;

                wordsLearnt.lastSeen_listening = wordsLearnts.get(i).lastSeen_listening;


                wordsLearnt.rightCount_speaking = wordsLearnt.rightCount_speaking + wordsLearnts.get(i).rightCount_speaking;

                wordsLearnt.wrongCount_speaking = wordsLearnt.wrongCount_speaking + wordsLearnts.get(i).wrongCount_speaking;

                wordsLearnt.lastSeen_speaking = wordsLearnts.get(i).lastSeen_speaking;


                wordsLearnt.rightCount_objectidentification = wordsLearnt.rightCount_objectidentification + wordsLearnts.get(i).rightCount_objectidentification;

                wordsLearnt.wrongCount_objectidentification = wordsLearnt.wrongCount_objectidentification + wordsLearnts.get(i).wrongCount_objectidentification;

                wordsLearnt.lastSeen_objectidentification = wordsLearnts.get(i).lastSeen_objectidentification;
                wordsLearnt.rightCount_grammar = wordsLearnt.rightCount_grammar + wordsLearnts.get(i).rightCount_grammar;

                wordsLearnt.wrongCount_grammar = wordsLearnt.wrongCount_grammar + wordsLearnts.get(i).wrongCount_grammar;

                wordsLearnt.lastSeen_grammar = wordsLearnts.get(i).lastSeen_grammar;

                WordsLearnt.update(wordsLearnt);

            }

        }



        // The kid level string decides which buttons, tiles and per-level totals apply on this
        // screen.
        String currentLevel = CAUtility.getCurrentKidLevel(activity);
        System.out.println("marlonn currentLevel:" + currentLevel);
        // The unlimited quiz and revision buttons are hidden for ukg and grade 1 to 4 and shown
        // for any other level.
        if(currentLevel.equalsIgnoreCase("grade1")||currentLevel.equalsIgnoreCase("ukg")||currentLevel.equalsIgnoreCase("grade2")||currentLevel.equalsIgnoreCase("grade3")||currentLevel.equalsIgnoreCase("grade4")){
            rootView.findViewById(R.id.startQuizButton).setVisibility(View.GONE);
            rootView.findViewById(R.id.startRevisionButton).setVisibility(View.GONE);
        }



        // Each listener is given this fragment, so the handlers can reach its methods and fields
        // when a tile is tapped.
        rootView.findViewById(R.id.startRevisionButton).setOnClickListener(new ProgressRevisionClickListener(this));
        rootView.findViewById(R.id.startQuizButton).setOnClickListener(new UnlimitedQuizClickListener(this));
        rootView.findViewById(R.id.objectIdentificationLayout).setOnClickListener(new DashboardFragmentObjectIdentificationListener(this));
        rootView.findViewById(R.id.listeningLayout).setOnClickListener(new ListeningProgressClickListener(this));
        rootView.findViewById(R.id.speakingLayout).setOnClickListener(new SpeakingProgressClickListener(this));
        rootView.findViewById(R.id.writingLayout).setOnClickListener(new WritingProgressClickListener(this));
        rootView.findViewById(R.id.readingLayout).setOnClickListener(new ReadingProgressClickListener(this));

        // The grammar tile is shown only for grade1 and ukg, but its click listener is attached at
        // every level.
        if(CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("grade1") || CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")){
            rootView.findViewById(R.id.grammarLayout).setVisibility(View.VISIBLE);}
        else {rootView.findViewById(R.id.grammarLayout).setVisibility(View.GONE);}
        rootView.findViewById(R.id.grammarLayout).setOnClickListener(new GrammarProgressClickListener(this));

        ((ParentSectionActivity)activity).hideLoadingText();

        // hideLoadingText above uses the same ParentSectionActivity cast as the back icon. After
        // half a second the scroll view is reset to the top; any failure, such as the view already
        // being gone, is silently ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ScrollView scrollView = rootView.findViewById(R.id.scrollView);
                    scrollView.setScrollY(0);
                }catch (Exception e){
                }
            }
        }, 500);
        // On a non-English device locale that the app supports, each skill title gets its English
        // text combined with it; English locales keep the single-language titles.
        if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.object_identification) , R.string.Vocabulary, true);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.listening) , R.string.listening_english_str, true);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.writing) , R.string.writing_english_str, true);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.reading) , R.string.reading_english_str, true);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.speaking) , R.string.speaking_english_str, true);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.grammar) , R.string.grammar, true);

        }

        // All four calls share one try block, so an exception in updateProgressBars stops all
        // three word flows from loading, and an exception in one load method skips the ones after
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    updateProgressBars();
                    loadShortTermWords(false);
                    loadLongTermWords(false);
                    loadThisWeekWords(false);

                }catch (Exception e){
                }
            }
        }, 1000);
        // The view is returned before the delayed tasks run; they reach it through the rootView
        // field.
        return rootView;
    }

    /**
     * Opens the skill detail screen with the chosen skill passed as the "skillType" extra.
     */
    public final void openSkillDetail(String skillType) {

        Intent intent = new Intent(activity, SkillDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("skillType", skillType);
        intent.putExtras(bundle);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Opens the per-word detail screen. It passes the tapped word, its index in the list, and the
     * whole list serialized as a JSON array string, so the detail screen can move between words.
     * For the index to point at the right entry, wordsData must be in the same order as the list
     * the index came from.
     */
    public final void openWordDetail(String word, int wordIndex, JSONArray wordsData) {

        Intent intent = new Intent(activity, WordProgressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        bundle.putInt("index", wordIndex);
        bundle.putString("wordsData", wordsData.toString());
        intent.putExtras(bundle);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Fills six skill bars and labels, in this order: object identification, listening, speaking,
     * writing, reading and grammar. Every section except writing sums per-word recall 2^(−elapsed
     * seconds / (86400 × 2^(right − wrong − factor))) and scales the sum against a total word
     * count. Writing instead counts distinct completed tasks.
     */
    public final void updateProgressBars() {

        // Total used as the denominator; each section resets it before setting its own value.
        int tatalWords = 0;

        try {

            int tatalWordsTemp = 0;

            // Counts every entry in each top-level key's "assets" array of the A-to-Z JSON. If
            // parsing fails the stack trace is printed and the count stays 0.
            JSONObject responseJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity));

            Iterator<String> iter = responseJSON.keys();

            while (iter.hasNext()) {
                String key = iter.next();

                JSONObject value = responseJSON.getJSONObject(key);

                JSONArray assets = value.getJSONArray("assets");

                // Adds one per array element, which amounts to adding assets.length().
                for (int i = 0; i < assets.length(); i++) {
                    tatalWordsTemp++;
                }

            }

            tatalWords = tatalWordsTemp;

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Only rows of type "word" for the current kid count toward object identification.
        ArrayList<WordsLearnt> allWords = WordsLearnt.getAll("word", CAUtility.getCurrentKidId(activity));

        Double probability = 0.0;

        Double tatalProbability = 0.0;

        // The asset count plus 85 is the default total. For lkg, grade1 and ukg it is replaced
        // outright by fixed values.
        tatalWords = tatalWords + 85;

        // The asset count is ignored for these three levels; every other level keeps asset count +
        // 85.
        if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("lkg")) {
            tatalWords = 578;
        } else if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("grade1")) {
            tatalWords = 169;
        } else if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")) {
            tatalWords = 139;
        }


        // Only words with at least one object-identification answer add to the sum; unseen words
        // add nothing.
        for (int i = 0; i < allWords.size(); i++) {

            WordsLearnt w = allWords.get(i);

            int rightObject = w.rightCount_objectidentification;

            int wrongObject = w.wrongCount_objectidentification;

            // Skipping rows with no attempts also keeps their unset last-seen value out of the
            // time arithmetic.
            if ((rightObject + wrongObject) != 0) {

                // Half-life in days, 2^(right − wrong − factor). Example with factor 0: 3 right
                // and 1 wrong give 4 days.
                probability = (Math.pow(2, rightObject - wrongObject - CAUtility.getKidWordHalfLifefactor()));

                long second = System.currentTimeMillis() / 1000;

                // Negative elapsed seconds since the last object-identification answer, so the
                // exponent below is at most 0 whenever lastSeen is in the past.
                double difference = -(second - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(w.lastSeen_objectidentification));

                // Elapsed time in half-lives. For example, 2 days elapsed with a 4-day half-life
                // gives −0.5.
                double difference_day = difference / (86400.0 * probability);

                // Recall estimate in (0, 1] for past timestamps; −0.5 gives 2^−0.5 ≈ 0.707, and
                // each further half-life halves it.
                probability = Math.pow(2, difference_day);

                tatalProbability = tatalProbability + probability;

            }

        }

        // The summed recall becomes a percentage-scaled sum. For example, 12 fully recalled words
        // give 1200.
        probability = tatalProbability * 100.0;

        // The scaled sum and the level total go to CommonHelpers.divideTwo; its result, truncated
        // by intValue, drives both the bar and the percentage label.
        probability = CommonHelpers.divideTwo(tatalWords, tatalWords, probability, tatalWords);

        ((ProgressBar) rootView.findViewById(R.id.identificationProgress)).setProgress(probability.intValue());

        CommonHelpers.setTextConcatenated(probability.intValue(), "%", (TextView) rootView.findViewById(R.id.identificationProgressText));

        tatalWords = 0;

        try {

            int tatalWordsTemp = 0;

            JSONObject responseJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity));

            Iterator<String> iter = responseJSON.keys();

            while (iter.hasNext()) {
                String key = iter.next();

                JSONObject value = responseJSON.getJSONObject(key);

                JSONArray assets = value.getJSONArray("assets");

                for (int i = 0; i < assets.length(); i++) {
                    tatalWordsTemp++;
                }

            }

            tatalWords = tatalWordsTemp;

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Listening draws on every row of the current kid regardless of type, unlike the
        // object-identification section, which uses words only.
        ArrayList<WordsLearnt> listenings = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(activity));

        probability = 0.0;

        tatalProbability = 0.0;

        for (int i = 0; i < listenings.size(); i++) {

            WordsLearnt w = listenings.get(i);

            int right = w.rightCount_listening;

            int wrong = w.wrongCount_listening;

            if ((right + wrong) != 0) {

                probability = (Math.pow(2, right - wrong - CAUtility.getKidWordHalfLifefactor()));

                long second = System.currentTimeMillis() / 1000;

                double difference = -(second - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(w.lastSeen_listening));

                double difference_day = difference / (86400.0 * probability);

                probability = Math.pow(2, difference_day);

                tatalProbability = tatalProbability + probability;

            }

        }

        // The default listening total is asset count + 111. lkg, grade1 and ukg then replace it
        // with fixed numbers.
        tatalWords = tatalWords + 111;

        if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("lkg")) {
            tatalWords = 604;
        } else if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("grade1")) {
            tatalWords = 372;
        } else if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")) {
            tatalWords = 32;
        }

        // Scaled the same way as object identification before going to divideTwo.
        probability = tatalProbability * 100.0;

        probability = CommonHelpers.divideTwo(tatalWords, tatalWords, probability, tatalWords);

        ((ProgressBar) rootView.findViewById(R.id.listeningProgress)).setProgress(probability.intValue());

        CommonHelpers.setTextConcatenated(probability.intValue(), "%", (TextView) rootView.findViewById(R.id.listeningProgressText));

        tatalWords = 0;

        try {

            int tatalWordsTemp = 0;

            JSONObject responseJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity));

            Iterator<String> iter = responseJSON.keys();

            while (iter.hasNext()) {
                String key = iter.next();

                JSONObject value = responseJSON.getJSONObject(key);

                JSONArray assets = value.getJSONArray("assets");

                for (int i = 0; i < assets.length(); i++) {
                    tatalWordsTemp++;
                }

            }

            tatalWords = tatalWordsTemp;

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Speaking also reads every row of the current kid regardless of type.
        ArrayList<WordsLearnt> speakings = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(activity));

        probability = 0.0;

        tatalProbability = 0.0;

        for (int i = 0; i < speakings.size(); i++) {

            WordsLearnt w = speakings.get(i);

            int right = w.rightCount_speaking;

            int wrong = w.wrongCount_speaking;

            if ((right + wrong) != 0) {

                probability = (Math.pow(2, right - wrong - CAUtility.getKidWordHalfLifefactor()));

                long second = System.currentTimeMillis() / 1000;

                double difference = -(second - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(w.lastSeen_speaking));

                double difference_day = difference / (86400.0 * probability);

                probability = Math.pow(2, difference_day);

                tatalProbability = tatalProbability + probability;

            }

        }

        // For lkg the asset count is replaced by 493 before the addition below, giving 604 in
        // total.
        if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("lkg")) {
            tatalWords = 493;
        }

        // Adds 111 (25 + 60 + 26) for every level. For example, lkg ends at 493 + 111 = 604, and
        // another level with 500 assets ends at 611.
        tatalWords = tatalWords + 25 + 60 + 26;

        probability = tatalProbability * 100.0;

        probability = CommonHelpers.divideTwo(tatalWords, tatalWords, probability, tatalWords);

        ((ProgressBar) rootView.findViewById(R.id.speakingProgress)).setProgress(probability.intValue());

        CommonHelpers.setTextConcatenated(probability.intValue(), "%", (TextView) rootView.findViewById(R.id.speakingProgressText));

        tatalWords = 0;

        // Number of distinct writing tasks. It stays 0 for levels outside nursery, lkg and ukg,
        // and also when the query throws.
        int total = 0;
        try {
            ArrayList<TaskCompletedDB> tasks;
                tasks = TaskCompletedDB.getAllByKidId(CAUtility.getCurrentKidId(activity));
            ArrayList<TaskCompletedDB> filteredtasks = new ArrayList<>();

            // Only the three youngest levels collect tasks here; at any other level the filtered
            // list stays empty and writing shows 0%.
            if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("nursery") || CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("lkg") || CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")) {

                for (int i = 0; i < tasks.size(); i++) {

                    // Keeps only tasks whose type matches one of these three strings, ignoring
                    // case.
                    if (tasks.get(i).taskType.equalsIgnoreCase("LTG") || tasks.get(i).taskType.equalsIgnoreCase("STG") || tasks.get(i).taskType.equalsIgnoreCase("WritinhMainActivity")) {

                        // Count each task type and number only once
                        boolean isExist = false;

                        // Linear scan so each (task type, task number) pair is counted once;
                        // repeating the same task does not raise the score.
                        for (int j = 0; j < filteredtasks.size(); j++) {

                            if (tasks.get(i).taskType.equalsIgnoreCase(filteredtasks.get(j).taskType) && tasks.get(i).task_number == filteredtasks.get(j).task_number) {

                                isExist = true;

                                break;

                            }

                        }

                        if (!isExist) {

                            filteredtasks.add(tasks.get(i));

                        }

                    }

                }

            }

            // Two completions of STG task 4 and one of LTG task 4 count as 2 distinct tasks.
            total = filteredtasks.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The writing denominator is 42 for lkg and 31 for every other level.
        if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("lkg")) {
            tatalWords = 42;
        } else if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")) {
            tatalWords = 31;
        }else {
            tatalWords = 31;
        }

        // Integer arithmetic happens before the cast, so the result is truncated; for example, 10
        // × 100 / 42 = 23. It is not capped at 100 here.
        probability = (double) (total * 100 / tatalWords);

        ((ProgressBar) rootView.findViewById(R.id.writingProgress)).setProgress(probability.intValue());

        CommonHelpers.setTextConcatenated(probability.intValue(), "%", (TextView) rootView.findViewById(R.id.writingProgressText));
        // Reading uses only rows of type "letter" and their reading counts.
        ArrayList<WordsLearnt> letters = WordsLearnt.getAll("letter", CAUtility.getCurrentKidId(activity));
        probability = 0.0;
        tatalProbability = 0.0;

        for (int i = 0; i < letters.size(); i++) {

            WordsLearnt w = letters.get(i);
            int right = w.rightCount_reading;

            int wrong = w.wrongCount_reading;

            if ((right + wrong) != 0) {

                probability = (Math.pow(2, right - wrong - CAUtility.getKidWordHalfLifefactor()));

                long second = System.currentTimeMillis() / 1000;

                double difference = -(second - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(w.lastSeen_reading));

                double difference_day = difference / (86400.0 * probability);

                probability = Math.pow(2, difference_day);

                tatalProbability = tatalProbability + probability;

            }

        }

        // The reading denominator is 426 for grade1 and 26 for every other level, ukg included.
        if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("grade1")) {
            tatalWords = 426;
        } else if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")) {
            tatalWords = 26;
        }else {
            tatalWords = 26;
        }

        probability = tatalProbability * 100.0;

        probability = CommonHelpers.divideTwo(tatalWords, tatalWords, probability, tatalWords);

        ((ProgressBar) rootView.findViewById(R.id.readingProgress)).setProgress(probability.intValue());

        CommonHelpers.setTextConcatenated(probability.intValue(), "%", (TextView) rootView.findViewById(R.id.readingProgressText));
        // Grammar starts from the A-to-Z asset count, without the extra offsets the earlier
        // sections add; grade1 and ukg replace it below.
        int totalgrammarWords = 0;

            try {

                int tatalWordsTemp = 0;

                JSONObject responseJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity));

                Iterator<String> iter = responseJSON.keys();

                while (iter.hasNext()) {
                    String key = iter.next();

                    JSONObject value = responseJSON.getJSONObject(key);

                    JSONArray assets = value.getJSONArray("assets");

                    for (int i = 0; i < assets.length(); i++) {
                        tatalWordsTemp++;
                    }

                }

                totalgrammarWords = tatalWordsTemp;

            } catch (JSONException e) {

                e.printStackTrace();
            }

            ArrayList<WordsLearnt> grammarConcepts;

            probability = 0.0;
            Double probability1 = 0.0;
            tatalProbability = 0.0;


            // Unlike the other sections, every grammar concept adds to the sum here, including
            // ones with no grammar answers at all.
            grammarConcepts = WordsLearnt.getAllGrammarConcepts(CAUtility.getCurrentKidId(activity));
            // A concept with 0 right and 0 wrong still gets a half-life of 2^(−factor), and its
            // recall decays from its last grammar timestamp.
            for (int i = 0; i < grammarConcepts.size(); i++) {

                WordsLearnt w = grammarConcepts.get(i);
                int right = w.rightCount_grammar;
                int wrong = w.wrongCount_grammar;
                // Uses a separate variable, so the outer probability keeps its reset value of 0.0
                // until the percentage step.
                probability1 = (Math.pow(2, right - wrong - CAUtility.getKidWordHalfLifefactor()));
                long second = System.currentTimeMillis() / 1000;
                double difference = -(second - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(w.lastSeen_grammar));
                double difference_day = difference / (86400.0 * probability1);
                probability1 = Math.pow(2, difference_day);
                tatalProbability = tatalProbability + probability1;

            }
        // The grammar total is 187 for grade1 and 33 for ukg; other levels keep the asset count.
        if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("grade1")) {
            totalgrammarWords = 187;
        } else if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("ukg")) {
            totalgrammarWords = 33;
        }

        // Scaled and passed to divideTwo like the other recall-based sections.
        probability = tatalProbability * 100.0;
        probability = CommonHelpers.divideTwo(totalgrammarWords, totalgrammarWords, probability, totalgrammarWords);
        ((ProgressBar) rootView.findViewById(R.id.grammarProgress)).setProgress(probability.intValue());
        CommonHelpers.setTextConcatenated(probability.intValue(), "%", (TextView) rootView.findViewById(R.id.grammarProgressText));
    }


    /**
     * Rebuilds shortTermItems and redraws shortTermFlow. It keeps words whose average half-life
     * before decay is at most 30 days and whose current recall is at least 0.10, weakest first.
     * With viewAll false at most 8 entries are drawn; the load-more chip calls this method again
     * with the flag flipped. Any exception stops the rebuild and is printed.
     */
    public final void loadShortTermWords(final boolean viewAll) {

        try {

            ArrayList<WordsLearnt> wordsLearnts;

            // Every learnt row for the current kid, letters and words alike.
            wordsLearnts = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(activity));

            // A fresh list each call, so the loop after this finds nothing to remove.
            shortTermItems = new ArrayList<>();

            for (int k = 0; k < shortTermItems.size(); k++) {
                if (shortTermItems.get(k).containsKey("loadmore")) {

                    shortTermItems.remove(k);
                    break;
                }
            }

            // Each surviving row becomes a map of strings, so the adapters and click handlers can
            // read it without the database entity.
            for (int i = 0; i < wordsLearnts.size(); i++) {

                WordsLearnt wordsLearnt = wordsLearnts.get(i);

                HashMap<String, String> word = new HashMap<>();

                // Entries containing both braces are skipped and never appear in any of the three
                // lists.
                if (wordsLearnt.word.contains("{") && wordsLearnt.word.contains("}")) {

                    continue;

                }

                word.put("word", wordsLearnt.word);

                word.put("seenCount", "" + wordsLearnt.seenCount);

                word.put("lastSeen", "" + wordsLearnt.lastSeen);

                word.put("halfLife", "" + wordsLearnt.halfLife);

                word.put("rightCount", "" + wordsLearnt.rightCount);

                word.put("wrongCount", "" + wordsLearnt.wrongCount);

                word.put("type", wordsLearnt.type);

                word.put("status", "" + wordsLearnt.status);

                // halfLifeAverage is taken before decay and decides short versus long term;
                // probability is the mean after decay and sets the order and the 0.10 cut.
                double probability, halfLifeAverage, probabilityOI = 0.0, probabilitySpeaking = 0.0, probabilityListening = 0.0, probabilityReading = 0.0;

                // Letters are scored on reading, speaking and listening. Every other type is
                // scored on object identification, speaking and listening.
                if (wordsLearnt.type.equalsIgnoreCase("letter")) {

                    probabilityReading = Math.pow(2, (wordsLearnt.rightCount_reading - wordsLearnt.wrongCount_reading - CAUtility.getKidWordHalfLifefactor()));
                    probabilitySpeaking = Math.pow(2, (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    probabilityListening = Math.pow(2, (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));

                    // Average half-life before decay
                    halfLifeAverage = CommonHelpers.meanOfThree(probabilityReading, probabilitySpeaking, probabilityListening, 3.0);

                    // For each skill the negative elapsed seconds and that skill's half-life go to
                    // CommonHelpers.divideByProduct, and 2 raised to its result replaces the skill
                    // value.
                    long seconds = System.currentTimeMillis() / 1000;

                    double difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading));
                    double divide = CommonHelpers.divideByProduct(probabilityReading, 86400, difference, difference);
                    probabilityReading = Math.pow(2, divide);

                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                    divide = CommonHelpers.divideByProduct(probabilitySpeaking, 86400, difference, difference);
                    probabilitySpeaking = Math.pow(2, divide);


                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                    divide = CommonHelpers.divideByProduct(probabilityListening, 86400, difference, difference);
                    probabilityListening = Math.pow(2, divide);


                    probability = CommonHelpers.meanOfThree(probabilityReading, probabilitySpeaking, probabilityListening, 3.0);

                } else {
                    // Same three-skill scheme as letters, with object identification in place of
                    // reading.
                    probabilityOI = Math.pow(2, (wordsLearnt.rightCount_objectidentification - wordsLearnt.wrongCount_objectidentification - CAUtility.getKidWordHalfLifefactor()));
                    probabilitySpeaking = Math.pow(2, (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    probabilityListening = Math.pow(2, (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));

                    // Average half-life before decay
                    halfLifeAverage = CommonHelpers.meanOfThree(probabilityOI, probabilitySpeaking, probabilityListening, 3.0);

                    long seconds = System.currentTimeMillis() / 1000;

                    double difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification));
                    double divide = CommonHelpers.divideByProduct(probabilityOI, 86400, difference, difference);
                    probabilityOI = Math.pow(2, divide);


                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                    divide = CommonHelpers.divideByProduct(probabilitySpeaking, 86400, difference, difference);
                    probabilitySpeaking = Math.pow(2, divide);


                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                    divide = CommonHelpers.divideByProduct(probabilityListening, 86400, difference, difference);
                    probabilityListening = Math.pow(2, divide);

                    probability = CommonHelpers.meanOfThree(probabilityOI, probabilitySpeaking, probabilityListening, 3.0);
                }

                word.put("probability", String.valueOf(probability));

                // Example: half-lives of 8, 16 and 32 days average to about 18.7 before decay, so
                // a word with recall 0.4 lands here. A word with recall 0.05 never does, whatever
                // its half-life.
                if (halfLifeAverage <= 30 && probability >= 0.10) {
                    shortTermItems.add(word);
                }
            }

            // Sorts ascending by recall, so the words most at risk come first. Values that cannot
            // be parsed compare as equal.
            Collections.sort(shortTermItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    HashMap<String, String> l1 = (HashMap<String, String>) o1;
                    HashMap<String, String> l2 = (HashMap<String, String>) o2;
                    int res = 0;
                    try {
                        double d1 = Double.valueOf(l1.get("probability"));
                        double d2 = Double.valueOf(l2.get("probability"));

                        if (d1 > d2) {
                            res = 1;
                        } else if (d1 < d2) {
                            res = -1;
                        } else {
                            res = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return res;
                }
            });

            // Trims by copying. When viewAll is false the loop adds an entry and then breaks once
            // limit reaches 7, so entries 0 to 7 (8 in all) are kept.
            int limit = 0;

            ArrayList<HashMap<String, String>> shortTermItemsNew = new ArrayList<>();

            for (int i = 0; i < shortTermItems.size(); i++) {

                HashMap<String, String> letter = new HashMap<>(shortTermItems.get(i));
                shortTermItemsNew.add(letter);

                // Trace: at i = 7 the eighth map is added, limit equals 7, and the loop stops;
                // with viewAll every item is copied.
                if (!viewAll) {
                    if (limit == 7) {
                        break;
                    }
                }
                limit++;
            }

            shortTermItems = new ArrayList<>(shortTermItemsNew);

            // Any list of 8 or more gets a trailing load-more entry. With exactly 8 eligible words
            // the button still shows, and toggling it redraws the same 8 with the "load less"
            // title.
            if (shortTermItems.size() >= 8) {

                HashMap<String, String> loadmore = new HashMap<>();

                loadmore.put("loadmore", "true");

                if (viewAll) {
                    loadmore.put("title", getResources().getString(R.string.load_less));
                } else {
                    loadmore.put("title", getResources().getString(R.string.load_more));
                }

                shortTermItems.add(loadmore);
            }

            // An empty list gets a single "no_data" marker so the flow shows a message instead of
            // nothing.
            if (shortTermItems.size() == 0) {
                HashMap<String, String> nodata = new HashMap<>();
                nodata.put("no_data", "true");
                shortTermItems.add(nodata);
            }


            // Old chips are removed first so repeated calls, including load-more toggles, do not
            // stack duplicates.
            shortTermFlow.removeAllViews();

            // Quiz results for the current kid decide which chips get the temporary "New"
            // treatment.
            ArrayList<QuizGameEndResponseDB> quizGameEndResponseDBs = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(activity));

            for (int i = 0; i < shortTermItems.size(); i++) {
                // Each entry inflates one chip; the marker entries hide its word layout and show a
                // text view instead.
                View wordView = getLayoutInflater().inflate(R.layout.progress_text_word,shortTermFlow, false);

                // The load-more chip redraws this flow with the opposite viewAll value, so the
                // same button switches between 8 items and all items.
                if(shortTermItems.get(i).containsKey("loadmore")){
                    wordView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    wordView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if(viewAll){
                        ((TextView)wordView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    }else{
                        ((TextView)wordView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }
                    wordView.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Calls back into this method, which rebuilds shortTermItems from the
                            // database rather than reusing the current list.
                            loadShortTermWords(!viewAll);
                        }
                    });
                    shortTermFlow.addView(wordView);
                    continue;
                }
                // The empty-state chip shows the layout's message; on a supported non-English
                // locale the English sentence is appended on a new line.
                if (shortTermItems.get(i).containsKey("no_data")) {
                    wordView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    wordView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if(!(Locale.getDefault().toString().startsWith("en")) && CAUtility.isDefaultLocalLanguageSupported()){
                        ((TextView)wordView.findViewById(R.id.tvNoMoreSearch)).setText(((TextView)wordView.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                    shortTermFlow.addView(wordView);
                    continue;
                }
                // A map without a "word" key gets a plain chip with no binding; the two markers
                // above have already been handled.
                if (!shortTermItems.get(i).containsKey("word")) {
                    shortTermFlow.addView(wordView);
                    continue;
                }
                // Underscores in stored words become spaces, then the text is title-cased for
                // display.
                final TextView wordTextView = (TextView)wordView.findViewById(R.id.word);
                final ImageView asset = (AppCompatImageView)wordView.findViewById(R.id.asset);

                wordTextView.setText(CAUtility.toTitleCase(shortTermItems.get(i).get("word").replace("_", " ")));

                // A chip is marked new only when at least one quiz result has this word as its
                // correct option and every matching result is within the last 7 days. The first
                // older match sets it false and stops the scan.
                boolean isNew = false;
                boolean isT = false;
                for (int j = 0; j < quizGameEndResponseDBs.size(); j++) {

                    if (quizGameEndResponseDBs.get(j).correct_option.equalsIgnoreCase(shortTermItems.get(i).get("word"))) {

                        isT = true;

                        String timeStamp = quizGameEndResponseDBs.get(j).timestamp;

                        long timeTem = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(timeStamp);

                        // The window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits
                        // in an int.
                        if (timeTem > 7 * 24 * 60 * 60 * 1000) {

                            isNew = false;

                            break;

                        }

                        isNew = true;

                    }

                }

                // New chips start sky blue with the text "New" and white lettering. After 2
                // seconds they switch to the normal orange chip with the word, fade in, and show
                // the new tag.
                if (isNew && isT) {
                    final int position = i;
                    wordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                    wordTextView.setText("New");

                    final View finalWordView_ = wordView;

                    // The runnable reads shortTermItems at run time; if the list was rebuilt in
                    // the meantime, the position may refer to a different word or be out of range,
                    // and the exception is swallowed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                wordTextView.setText(CAUtility.toTitleCase(shortTermItems.get(position).get("word").replace("_", " ")));
                                wordTextView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                                finalWordView_.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_orange_rounded);

                                Animation animFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);

                                finalWordView_.findViewById(R.id.layout1).startAnimation(animFadeIn);

                                finalWordView_.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                            }catch (Exception e){
                            }
                        }
                    }, 2000);

                    // White text on the sky-blue background during the 2-second "New" phase; the
                    // runnable sets it back to blue.
                    wordTextView.setTextColor(ContextCompat.getColor(activity, R.color.white));

                } else {
                    wordTextView.setTextColor(ContextCompat.getColor(activity, R.color.ca_blue));
                    wordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_orange_rounded);
                }

                try {


                    // Phonics get no picture; words and other types get a drawable chosen from the
                    // lower-cased word.
                    if (shortTermItems.get(i).get("type").equalsIgnoreCase("phonic")) {
                        asset.setVisibility(View.GONE);
                    } else if (shortTermItems.get(i).get("type").equalsIgnoreCase("word")) {

                        CAUtility.setDrawableResFileForProgressDashboard(shortTermItems.get(i).get("word").toLowerCase(), asset);
                    } else {
                        // For other types the picture is set before the JSON lookup, so a word
                        // missing from the A-to-Z file keeps its picture, and the JSONException is
                        // only printed.
                        CAUtility.setDrawableResFileForProgressDashboard(shortTermItems.get(i).get("word").toLowerCase(), asset);

                        JSONObject object = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity)).getJSONObject(shortTermItems.get(i).get("word").toLowerCase());

                        JSONArray assets = object.getJSONArray("assets");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final int position_ = i;
                // Tapping any word chip opens the detail screen for that word. The chip's position
                // in the list is passed as its index.
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The load-more entry is always last, so leaving it out keeps each word's
                        // index equal to its position in wordsData.
                        JSONArray wordsData = new JSONArray();
                        for (int i1 = 0; i1 < shortTermItems.size(); i1++) {
                            if (!shortTermItems.get(i1).containsKey("loadmore")) {
                                wordsData.put(shortTermItems.get(i1).get("word"));
                            }
                        }
                        openWordDetail(shortTermItems.get(position_).get("word"), position_, wordsData);
                    }
                });

                shortTermFlow.addView(wordView);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds thisWeekItems and redraws thisWeekFlow from words whose mean decayed recall is
     * below 0.1, regardless of half-life, weakest first. It uses the same trimming, load-more,
     * empty-state and "New" rules as loadShortTermWords, with red chips.
     */
    public final void loadThisWeekWords(final boolean viewAll) {
        try {

            ArrayList<WordsLearnt> wordsLearnts;

            // Same source rows as the other two lists, so a word that falls below 0.1 moves here
            // from the short- or long-term list.
            wordsLearnts = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(activity));

            thisWeekItems = new ArrayList<>();

            for (int k = 0; k < thisWeekItems.size(); k++) {
                if (thisWeekItems.get(k).containsKey("loadmore")) {

                    thisWeekItems.remove(k);
                    break;
                }
            }

            for (int i = 0; i < wordsLearnts.size(); i++) {

                WordsLearnt wordsLearnt = wordsLearnts.get(i);

                HashMap<String, String> word = new HashMap<>();

                if (wordsLearnt.word.contains("{") && wordsLearnt.word.contains("}")) {

                    continue;

                }

                word.put("word", wordsLearnt.word);

                word.put("seenCount", "" + wordsLearnt.seenCount);

                word.put("lastSeen", "" + wordsLearnt.lastSeen);

                word.put("halfLife", "" + wordsLearnt.halfLife);

                word.put("rightCount", "" + wordsLearnt.rightCount);

                word.put("wrongCount", "" + wordsLearnt.wrongCount);

                word.put("type", wordsLearnt.type);

                word.put("status", "" + wordsLearnt.status);


                // No half-life average is kept here, because membership depends only on decayed
                // recall.
                double probability = 0.0, probabilityOI = 0.0, probabilitySpeaking = 0.0, probabilityListening = 0.0, probabilityReading = 0.0;

                if (wordsLearnt.type.equalsIgnoreCase("letter")) {

                    probabilityReading = Math.pow(2, (wordsLearnt.rightCount_reading - wordsLearnt.wrongCount_reading - CAUtility.getKidWordHalfLifefactor()));

                    long seconds = System.currentTimeMillis() / 1000;

                    double difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading));
                    double divide = CommonHelpers.divideByProduct(probabilityReading, 86400, difference, difference);
                    probabilityReading = Math.pow(2, divide);
                    probabilitySpeaking = Math.pow(2, (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));

                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                    divide = CommonHelpers.divideByProduct(probabilitySpeaking, 86400, difference, difference);
                    probabilitySpeaking = Math.pow(2, divide);


                    probabilityListening = Math.pow(2, (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));

                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                    divide = CommonHelpers.divideByProduct(probabilityListening, 86400, difference, difference);
                    probabilityListening = Math.pow(2, divide);


                    probability = CommonHelpers.meanOfThree(probabilityReading, probabilitySpeaking, probabilityListening, 3.0);

                } else {
                    probabilityOI = Math.pow(2, (wordsLearnt.rightCount_objectidentification - wordsLearnt.wrongCount_objectidentification - CAUtility.getKidWordHalfLifefactor()));

                    long seconds = System.currentTimeMillis() / 1000;

                    double difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification));
                    double divide = CommonHelpers.divideByProduct(probabilityOI, 86400, difference, difference);
                    probabilityOI = Math.pow(2, divide);


                    probabilitySpeaking = Math.pow(2, (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));

                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                    divide = CommonHelpers.divideByProduct(probabilitySpeaking, 86400, difference, difference);
                    probabilitySpeaking = Math.pow(2, divide);


                    probabilityListening = Math.pow(2, (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));

                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                    divide = CommonHelpers.divideByProduct(probabilityListening, 86400, difference, difference);
                    probabilityListening = Math.pow(2, divide);

                    probability = CommonHelpers.meanOfThree(probabilityOI, probabilitySpeaking, probabilityListening, 3.0);

                }

                word.put("probability", String.valueOf(probability));

                // Example: recall values of 0.05, 0.1 and 0.12 average to 0.09, so the word is
                // included; an average of exactly 0.10 goes to one of the other two lists.
                if (probability < 0.1) {
                    thisWeekItems.add(word);
                }
            }

            // Ascending by recall, so the most forgotten words appear first.
            Collections.sort(thisWeekItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    HashMap<String, String> l1 = (HashMap<String, String>) o1;
                    HashMap<String, String> l2 = (HashMap<String, String>) o2;
                    int res = 0;
                    try {
                        double d1 = Double.valueOf(l1.get("probability"));
                        double d2 = Double.valueOf(l2.get("probability"));

                        if (d1 > d2) {
                            res = 1;
                        } else if (d1 < d2) {
                            res = -1;
                        } else {
                            res = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return res;
                }
            });


            // Keeps at most 8 entries unless viewAll is set, with the same break-after-add trace
            // as the short-term list.
            int limit = 0;

            ArrayList<HashMap<String, String>> thisWeekItemsNew = new ArrayList<>();

            for (int i = 0; i < thisWeekItems.size(); i++) {

                HashMap<String, String> letter = new HashMap<>(thisWeekItems.get(i));
                thisWeekItemsNew.add(letter);

                if (!viewAll) {
                    if (limit == 7) {
                        break;
                    }
                }
                limit++;
            }

            thisWeekItems = new ArrayList<>(thisWeekItemsNew);

            // A trailing load-more entry whenever 8 or more words remain.
            if (thisWeekItems.size() >= 8) {
                HashMap<String, String> loadmore = new HashMap<>();

                loadmore.put("loadmore", "true");

                if (viewAll) {
                    loadmore.put("title", getResources().getString(R.string.load_less));
                } else {
                    loadmore.put("title", getResources().getString(R.string.load_more));
                }


                thisWeekItems.add(loadmore);
            }

            // Empty-state marker when no word qualifies.
            if (thisWeekItems.size() == 0) {
                HashMap<String, String> nodata = new HashMap<>();
                nodata.put("no_data", "true");
                thisWeekItems.add(nodata);
            }


            // Quiz results are loaded once per redraw and scanned for each chip.
            ArrayList<QuizGameEndResponseDB> quizGameEndResponseDBs = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(activity));

            thisWeekFlow.removeAllViews();

            for (int i = 0; i < thisWeekItems.size(); i++) {
                // One chip per entry; markers reuse the same layout with the word part hidden.
                final View wordView = getLayoutInflater().inflate(R.layout.progress_text_word,thisWeekFlow, false);

                if(thisWeekItems.get(i).containsKey("loadmore")){
                    wordView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    wordView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if(viewAll){
                        ((TextView)wordView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    }else{
                        ((TextView)wordView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }
                    wordView.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadThisWeekWords(!viewAll);
                        }
                    });
                    thisWeekFlow.addView(wordView);
                    continue;
                }
                if (thisWeekItems.get(i).containsKey("no_data")) {
                    wordView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    wordView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if(!(Locale.getDefault().toString().startsWith("en")) && CAUtility.isDefaultLocalLanguageSupported()){
                        ((TextView)wordView.findViewById(R.id.tvNoMoreSearch)).setText(((TextView)wordView.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                    thisWeekFlow.addView(wordView);
                    continue;
                }
                if (!thisWeekItems.get(i).containsKey("word")) {
                    thisWeekFlow.addView(wordView);
                    continue;
                }
                final TextView wordTextView = (TextView)wordView.findViewById(R.id.word);
                final ImageView asset = (ImageView)wordView.findViewById(R.id.asset);

                wordTextView.setText(CAUtility.toTitleCase(thisWeekItems.get(i).get("word").replace("_", " ")));

                boolean isNew = false;
                boolean isT = false;
                for (int j = 0; j < quizGameEndResponseDBs.size(); j++) {

                    if (quizGameEndResponseDBs.get(j).correct_option.equalsIgnoreCase(thisWeekItems.get(i).get("word"))) {

                        isT = true;

                        String timeStamp = quizGameEndResponseDBs.get(j).timestamp;

                        long timeTem = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(timeStamp);

                        if (timeTem > 7 * 24 * 60 * 60 * 1000) {

                            isNew = false;

                            break;

                        }

                        isNew = true;

                    }

                }

                // New chips start sky blue with "New" and turn into the red chip after 2 seconds;
                // this list does not change the text colour.
                if (isNew && isT) {
                    final int position = i;
                    wordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                    wordTextView.setText("New");

                    final View finalWordView = wordView;

                    // Reads thisWeekItems when it runs; errors from a rebuilt list or a detached
                    // view are swallowed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                wordTextView.setText(CAUtility.toTitleCase(thisWeekItems.get(position).get("word").replace("_", " ")));
                                finalWordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red_rounded);

                                Animation animFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);

                                finalWordView.findViewById(R.id.layout1).startAnimation(animFadeIn);

                                finalWordView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                            }catch (Exception e){
                            }
                        }
                    }, 2000);


                } else {
                    // Default red chip for words without a recent quiz match.
                    wordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red_rounded);
                }

                try {

                    System.out.println("marlonn word:" + thisWeekItems.get(i).get("word") + "/" + thisWeekItems.get(i).get("type"));
                    // Same picture rules as the short-term chips: none for phonics, otherwise a
                    // drawable from the lower-cased word.
                    if (thisWeekItems.get(i).get("type").equalsIgnoreCase("phonic")) {
                        asset.setVisibility(View.GONE);
                    } else if (thisWeekItems.get(i).get("type").equalsIgnoreCase("word")) {

                        CAUtility.setDrawableResFileForProgressDashboard(thisWeekItems.get(i).get("word").toLowerCase(), asset);
                    } else {
                        CAUtility.setDrawableResFileForProgressDashboard(thisWeekItems.get(i).get("word").toLowerCase(), asset);

                        // A missing key in the A-to-Z JSON throws JSONException, which is printed
                        // after the picture has already been set.
                        JSONObject object = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity)).getJSONObject(thisWeekItems.get(i).get("word").toLowerCase());

                        JSONArray assets = object.getJSONArray("assets");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final int position_ = i;
                // Opens the detail screen with this week's words, leaving out the load-more entry,
                // so indices line up.
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONArray wordsData = new JSONArray();
                        for (int i1 = 0; i1 < thisWeekItems.size(); i1++) {
                            if (!thisWeekItems.get(i1).containsKey("loadmore")) {
                                wordsData.put(thisWeekItems.get(i1).get("word"));
                            }
                        }
                        openWordDetail(thisWeekItems.get(position_).get("word"), position_, wordsData);
                    }
                });

                thisWeekFlow.addView(wordView);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds longTermItems and redraws longTermFlow from words whose average half-life before
     * decay is over 30 days and whose recall is still at least 0.10. It uses the same sorting,
     * trimming and "New" rules as the other lists, with blue chips.
     */
    public final void loadLongTermWords(final boolean viewAll) {
        try {

            ArrayList<WordsLearnt> wordsLearnts;

            wordsLearnts = WordsLearnt.getAllByKidId(CAUtility.getCurrentKidId(activity));

            longTermItems = new ArrayList<>();

            for (int k = 0; k < longTermItems.size(); k++) {
                if (longTermItems.get(k).containsKey("loadmore")) {

                    longTermItems.remove(k);
                    break;
                }
            }

            for (int i = 0; i < wordsLearnts.size(); i++) {

                WordsLearnt wordsLearnt = wordsLearnts.get(i);

                HashMap<String, String> word = new HashMap<>();

                if (wordsLearnt.word.contains("{") && wordsLearnt.word.contains("}")) {

                    continue;

                }

                word.put("word", wordsLearnt.word);

                word.put("seenCount", "" + wordsLearnt.seenCount);

                word.put("lastSeen", "" + wordsLearnt.lastSeen);

                word.put("halfLife", "" + wordsLearnt.halfLife);

                word.put("rightCount", "" + wordsLearnt.rightCount);

                word.put("wrongCount", "" + wordsLearnt.wrongCount);

                word.put("type", wordsLearnt.type);

                word.put("status", "" + wordsLearnt.status);


                // The half-life average is taken before decay and separates long term from short
                // term; probability is the mean after decay.
                double probability, halfLifeAverage, probabilityOI = 0.0, probabilitySpeaking = 0.0, probabilityListening = 0.0, probabilityReading = 0.0;

                if (wordsLearnt.type.equalsIgnoreCase("letter")) {

                    probabilityReading = Math.pow(2, (wordsLearnt.rightCount_reading - wordsLearnt.wrongCount_reading - CAUtility.getKidWordHalfLifefactor()));
                    probabilitySpeaking = Math.pow(2, (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    probabilityListening = Math.pow(2, (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));

                    // Average half-life before decay
                    halfLifeAverage = CommonHelpers.meanOfThree(probabilityReading, probabilitySpeaking, probabilityListening, 3.0);

                    long seconds = System.currentTimeMillis() / 1000;

                    double difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_reading));
                    double divide = CommonHelpers.divideByProduct(probabilityReading, 86400, difference, difference);
                    probabilityReading = Math.pow(2, divide);

                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                    divide = CommonHelpers.divideByProduct(probabilitySpeaking, 86400, difference, difference);
                    probabilitySpeaking = Math.pow(2, divide);


                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                    divide = CommonHelpers.divideByProduct(probabilityListening, 86400, difference, difference);
                    probabilityListening = Math.pow(2, divide);


                    probability = CommonHelpers.meanOfThree(probabilityReading, probabilitySpeaking, probabilityListening, 3.0);

                } else {
                    probabilityOI = Math.pow(2, (wordsLearnt.rightCount_objectidentification - wordsLearnt.wrongCount_objectidentification - CAUtility.getKidWordHalfLifefactor()));
                    probabilitySpeaking = Math.pow(2, (wordsLearnt.rightCount_speaking - wordsLearnt.wrongCount_speaking - CAUtility.getKidWordHalfLifefactor()));
                    probabilityListening = Math.pow(2, (wordsLearnt.rightCount_listening - wordsLearnt.wrongCount_listening - CAUtility.getKidWordHalfLifefactor()));

                    // Average half-life before decay
                    halfLifeAverage = CommonHelpers.meanOfThree(probabilityOI, probabilitySpeaking, probabilityListening, 3.0);

                    long seconds = System.currentTimeMillis() / 1000;

                    double difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_objectidentification));
                    double divide = CommonHelpers.divideByProduct(probabilityOI, 86400, difference, difference);
                    probabilityOI = Math.pow(2, divide);


                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_speaking));
                    divide = CommonHelpers.divideByProduct(probabilitySpeaking, 86400, difference, difference);
                    probabilitySpeaking = Math.pow(2, divide);


                    seconds = System.currentTimeMillis() / 1000;
                    difference = -(seconds - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_listening));
                    divide = CommonHelpers.divideByProduct(probabilityListening, 86400, difference, difference);
                    probabilityListening = Math.pow(2, divide);

                    probability = CommonHelpers.meanOfThree(probabilityOI, probabilitySpeaking, probabilityListening, 3.0);

                }

                word.put("probability", String.valueOf(probability));

                // The reverse of the short-term test on half-life, with the same recall floor. For
                // example, half-lives of 64, 32 and 16 average 37.3, so a word with recall 0.5
                // lands here.
                if (halfLifeAverage > 30 && probability >= 0.10) {
                    longTermItems.add(word);
                }
            }

            // Ascending by recall, so long-term words that are starting to fade come first.
            Collections.sort(longTermItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    HashMap<String, String> l1 = (HashMap<String, String>) o1;
                    HashMap<String, String> l2 = (HashMap<String, String>) o2;
                    int res = 0;
                    try {
                        double d1 = Double.valueOf(l1.get("probability"));
                        double d2 = Double.valueOf(l2.get("probability"));

                        if (d1 > d2) {
                            res = 1;
                        } else if (d1 < d2) {
                            res = -1;
                        } else {
                            res = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return res;
                }
            });


            // Keeps 8 entries when not viewing all, by the same add-then-check loop.
            int limit = 0;

            ArrayList<HashMap<String, String>> longTermItemsNew = new ArrayList<>();

            for (int i = 0; i < longTermItems.size(); i++) {

                HashMap<String, String> letter = new HashMap<>(longTermItems.get(i));
                longTermItemsNew.add(letter);

                if (!viewAll) {
                    if (limit == 7) {
                        break;
                    }
                }
                limit++;
            }

            longTermItems = new ArrayList<>(longTermItemsNew);

            // Adds the load-more entry whenever at least 8 words remain.
            if (longTermItems.size() >= 8) {

                HashMap<String, String> loadmore = new HashMap<>();

                loadmore.put("loadmore", "true");

                if (viewAll) {
                    loadmore.put("title", getResources().getString(R.string.load_less));
                } else {
                    loadmore.put("title", getResources().getString(R.string.load_more));
                }

                longTermItems.add(loadmore);
            }


            // A single "no_data" entry stands in for an empty list.
            if (longTermItems.size() == 0) {

                HashMap<String, String> nodata = new HashMap<>();

                nodata.put("no_data", "true");

                longTermItems.add(nodata);
            }

            // Clears the previous chips so toggling load more does not duplicate them.
            longTermFlow.removeAllViews();

            // Recent quiz results decide which long-term chips are briefly shown as new.
            ArrayList<QuizGameEndResponseDB> quizGameEndResponseDBs = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(activity));

            for (int i = 0; i < longTermItems.size(); i++) {
                final View wordView = getLayoutInflater().inflate(R.layout.progress_text_word,longTermFlow, false);

                if(longTermItems.get(i).containsKey("loadmore")){
                    wordView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    wordView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if(viewAll){
                        ((TextView)wordView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    }else{
                        ((TextView)wordView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }
                    wordView.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadLongTermWords(!viewAll);
                        }
                    });
                    longTermFlow.addView(wordView);
                    continue;
                }
                if (longTermItems.get(i).containsKey("no_data")) {
                    wordView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    wordView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if(!(Locale.getDefault().toString().startsWith("en")) && CAUtility.isDefaultLocalLanguageSupported()){
                        ((TextView)wordView.findViewById(R.id.tvNoMoreSearch)).setText(((TextView)wordView.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                    longTermFlow.addView(wordView);
                    continue;
                }
                if (!longTermItems.get(i).containsKey("word")) {
                    longTermFlow.addView(wordView);
                    continue;
                }
                final TextView wordTextView = (TextView)wordView.findViewById(R.id.word);
                final ImageView asset = (ImageView)wordView.findViewById(R.id.asset);

                wordTextView.setText(CAUtility.toTitleCase(longTermItems.get(i).get("word").replace("_", " ")));


                boolean isNew = false;
                boolean isT = false;
                for (int j = 0; j < quizGameEndResponseDBs.size(); j++) {

                    if (quizGameEndResponseDBs.get(j).correct_option.equalsIgnoreCase(longTermItems.get(i).get("word"))) {

                        isT = true;

                        String timeStamp = quizGameEndResponseDBs.get(j).timestamp;

                        long timeTem = System.currentTimeMillis() - CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(timeStamp);

                        if (timeTem > 7 * 24 * 60 * 60 * 1000) {

                            isNew = false;

                            break;

                        }

                        isNew = true;

                    }

                }

                // New chips start sky blue with "New" and switch to the blue chip, fade in, and
                // show the new tag after 2 seconds.
                if (isNew && isT) {
                    final int position = i;
                    wordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                    wordTextView.setText("New");

                    final View finalWordView = wordView;
                    // Looks up longTermItems when the runnable fires; a rebuilt or shorter list
                    // only raises an exception that is ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                wordTextView.setText(CAUtility.toTitleCase(longTermItems.get(position).get("word").replace("_", " ")));
                                finalWordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_blue_rounded);

                                Animation animFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);

                                finalWordView.findViewById(R.id.layout1).startAnimation(animFadeIn);

                                finalWordView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                            }catch (Exception e){
                            }
                        }
                    }, 2000);


                } else {
                    // Default blue chip for words without a recent quiz match.
                    wordView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_blue_rounded);
                }

                try {


                    // Phonics hide the picture; every other type gets a drawable named from the
                    // lower-cased word.
                    if (longTermItems.get(i).get("type").equalsIgnoreCase("phonic")) {
                        asset.setVisibility(View.GONE);
                    } else if (longTermItems.get(i).get("type").equalsIgnoreCase("word")) {

                        CAUtility.setDrawableResFileForProgressDashboard(longTermItems.get(i).get("word").toLowerCase(), asset);
                    } else {
                        CAUtility.setDrawableResFileForProgressDashboard(longTermItems.get(i).get("word").toLowerCase(), asset);

                        JSONObject object = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity)).getJSONObject(longTermItems.get(i).get("word").toLowerCase());

                        JSONArray assets = object.getJSONArray("assets");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final int position_ = i;
                // Tapping a word chip opens the detail screen with the long-term words in list
                // order and this chip's index.
                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONArray wordsData = new JSONArray();
                        for (int i1 = 0; i1 < longTermItems.size(); i1++) {
                            if (!longTermItems.get(i1).containsKey("loadmore")) {
                                wordsData.put(longTermItems.get(i1).get("word"));
                            }
                        }
                        openWordDetail(longTermItems.get(position_).get("word"), position_, wordsData);
                    }
                });

                longTermFlow.addView(wordView);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * List adapter over shortTermItems. It draws a row with a percentage bar for each word, a
     * load-more row, or an empty-state row, and opens the word detail screen on tap. It reads the
     * field at call time, so after loadShortTermWords it sees the new list only once notified of
     * the change.
     */
    public class LetterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Counts the marker entries too, since they are drawn as rows.
         */
        @Override
        public int getCount() {
            return shortTermItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return shortTermItems.get(position);
        }

        /**
         * The id comes from the map's hashCode, so two rows holding equal maps get the same id.
         */
        @Override
        public long getItemId(int position) {
            return shortTermItems.get(position).hashCode();
        }

        /**
         * Reuses convertView when one is given. Each branch sets the visibility of the task
         * layout, the load-more text and the empty-state text, so a recycled row does not keep the
         * previous row's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when the list view has none to recycle.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }


            final RelativeLayout task_layout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            final ImageView asset = (ImageView) convertView.findViewById(R.id.asset);
            final TextView word = (TextView) convertView.findViewById(R.id.word);
            final TextView loadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
            final TextView tvNoMoreSearch = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            final TextView progress = (TextView) convertView.findViewById(R.id.progressPercentage);

            // On a supported non-English locale the English empty-state text is appended to
            // whatever text the row already has.
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
                tvNoMoreSearch.setText(tvNoMoreSearch.getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
            }

            // Empty-state rows show a fixed English message and return early without binding the
            // word fields.
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                tvNoMoreSearch.setText("No letter or word learned");
                task_layout.setVisibility(View.GONE);
                return convertView;
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);

                task_layout.setVisibility(View.VISIBLE);

                // The load-more row hides the task layout and returns early. Its click compares
                // its own text with the load_more string to decide between showing all and
                // trimming back.
                if (getItem(position).containsKey("loadmore")) {

                    loadMore.setText(getItem(position).get("title"));
                    loadMore.setVisibility(View.VISIBLE);

                    task_layout.setVisibility(View.GONE);

                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // If the title is the load_more string, the full list is loaded; any
                            // other title, such as load less, trims back to 8.
                            if (loadMore.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more))) {

                                loadShortTermWords(true);

                            } else {

                                loadShortTermWords(false);

                            }

                        }
                    });

                    return convertView;
                } else {
                    loadMore.setVisibility(View.GONE);
                    task_layout.setVisibility(View.VISIBLE);
                }
            }

            // Underscores are shown as spaces; unlike the flow chips, the adapter does not
            // title-case the word.
            word.setText(getItem(position).get("word").replace("_", " "));

            // Recall is turned into a whole percentage and capped at 100. For example, 0.734 shows
            // 73, and 1.2 shows 100.
            progressBar.setProgress(Math.min(100, (int) (100.0 * Double.parseDouble(getItem(position).get("probability")))));

            progress.setText(progressBar.getProgress() + "%");

            // Words are pictured by their own name; other types use the first entry of their
            // A-to-Z "assets" array, and a missing key or empty array is printed and leaves the
            // previous image.
            try {

                if (getItem(position).get("type").equalsIgnoreCase("word")) {

                    CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), asset);
                } else {

                    // Parses the whole A-to-Z JSON again for each row bound.
                    JSONObject object = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity)).getJSONObject(getItem(position).get("word").toLowerCase());

                    JSONArray assets = object.getJSONArray("assets");

                    // The first asset name, lower-cased, chooses the drawable.
                    CAUtility.setDrawableResFileForProgressDashboard(assets.getString(0).toLowerCase(), asset);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }

        /**
         * Opens the word detail screen for any row except the empty state, passing the word, its
         * row index and all short-term words except the load-more entry.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A tap on the empty-state row does nothing; the load-more row handles taps through
            // its own text listener.
            if (getItem(position).containsKey("no_data")) {
                return;
            }
            Intent intent = new Intent(activity, WordProgressDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", getItem(position).get("word"));
            bundle.putInt("index", position);
            // The load-more entry is always last, so the row index still matches the word's
            // position in wordsData.
            JSONArray wordsData = new JSONArray();
            for (int i = 0; i < shortTermItems.size(); i++) {
                if (!shortTermItems.get(i).containsKey("loadmore")) {
                    wordsData.put(shortTermItems.get(i).get("word"));
                }
            }
            bundle.putString("wordsData", wordsData.toString());
            intent.putExtras(bundle);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * List adapter over longTermItems, identical to LetterListAdapter except that its empty state
     * uses the no_word_added string and load-more calls loadLongTermWords.
     */
    public class WordListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return longTermItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return longTermItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return longTermItems.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }


            final RelativeLayout task_layout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            final ImageView asset = (ImageView) convertView.findViewById(R.id.asset);
            final TextView word = (TextView) convertView.findViewById(R.id.word);
            final TextView loadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
            final TextView tvNoMoreSearch = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            final TextView progress = (TextView) convertView.findViewById(R.id.progressPercentage);

            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
                tvNoMoreSearch.setText(tvNoMoreSearch.getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
            }

            // The empty-state row shows the app's no_word_added string, which replaces the text
            // appended above.
            if (getItem(position).containsKey("no_data")) {
                tvNoMoreSearch.setVisibility(View.VISIBLE);
                // getAppString is used here, while the letter adapter uses a hard-coded English
                // message.
                tvNoMoreSearch.setText(CAUtility.getAppString(R.string.no_word_added));
                task_layout.setVisibility(View.GONE);

                return convertView;
            } else {
                tvNoMoreSearch.setVisibility(View.GONE);

                task_layout.setVisibility(View.VISIBLE);

                // The load-more row returns early; its title chooses between loading all long-term
                // words and trimming back to 8.
                if (getItem(position).containsKey("loadmore")) {

                    loadMore.setText(getItem(position).get("title"));
                    loadMore.setVisibility(View.VISIBLE);

                    task_layout.setVisibility(View.GONE);

                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Matching the load_more string, ignoring case, loads every long-term
                            // word; anything else trims the list.
                            if (loadMore.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more))) {

                                loadLongTermWords(true);

                            } else {

                                loadLongTermWords(false);

                            }

                        }
                    });

                    return convertView;
                } else {
                    loadMore.setVisibility(View.GONE);
                    task_layout.setVisibility(View.VISIBLE);
                }
            }

            word.setText(getItem(position).get("word").replace("_", " "));

            // Same capped whole-percentage conversion as the letter adapter; for example, 0.999
            // shows 99.
            progressBar.setProgress(Math.min(100, (int) (100.0 * Double.parseDouble(getItem(position).get("probability")))));

            progress.setText(progressBar.getProgress() + "%");

            try {

                // Words use their own name for the picture; other types use the first asset listed
                // for them in the A-to-Z JSON.
                if (getItem(position).get("type").equalsIgnoreCase("word")) {

                    CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), asset);
                } else {

                    JSONObject object = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity)).getJSONObject(getItem(position).get("word").toLowerCase());

                    JSONArray assets = object.getJSONArray("assets");

                    CAUtility.setDrawableResFileForProgressDashboard(assets.getString(0).toLowerCase(), asset);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }

        /**
         * Ignores the empty-state row; otherwise opens the detail screen with the long-term word
         * list and this row's index.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (getItem(position).containsKey("no_data")) {
                return;
            }
            Intent intent = new Intent(activity, WordProgressDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", getItem(position).get("word"));
            bundle.putInt("index", position);
            // Builds the same word array as the long-term chip click, leaving out only the
            // load-more entry.
            JSONArray wordsData = new JSONArray();
            for (int i = 0; i < longTermItems.size(); i++) {
                if (!longTermItems.get(i).containsKey("loadmore")) {
                    wordsData.put(longTermItems.get(i).get("word"));
                }
            }
            bundle.putString("wordsData", wordsData.toString());
            intent.putExtras(bundle);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Sets the slide-back transition and then finishes the host activity, closing the whole screen
     * rather than popping only this fragment.
     */
    public void onBackPressed() {

        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        activity.finish();

    }
}
