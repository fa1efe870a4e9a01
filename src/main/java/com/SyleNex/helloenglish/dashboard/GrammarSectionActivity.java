/*
 * Shows a child's grammar progress: a row of concept tiles, each with a percentage, and three flow
 * layouts that sort grammar words into short-term, long-term and forgotten groups. After a 500 ms
 * delay, onStart builds the concept tiles and then calls the three load methods. Each load method
 * reads the current kid's grammar records and scores every answered word with a base-2 recall
 * value, computed from its grammar right and wrong counts and the time since it was last seen. It
 * keeps the words that fall in its band, sorts them by rising recall and inflates one tile per
 * entry. The three word lists are public fields that each load replaces. Every click listener and
 * delayed runnable reads the field when it fires, not a copy taken earlier. Load-more tiles reload
 * their own section through the static refresh methods with the expanded flag flipped, and word
 * tiles open a detail screen with the section's whole word list.
 */
package com.SyleNex.helloenglish.dashboard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.SyleNex.helloenglish.database.entity.QuizGameEndResponseDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.WordProgressDetailActivity;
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

import unnamed.GrammarSectionClickListener;
import unnamed.CommonHelpers;

/**
 * Hosts the grammar progress screen. The three list fields below are the only data that the flow
 * layouts and the two nested adapters read. Each load method assigns a new list to its field
 * rather than clearing the old one, so code that keeps a reference to a list across a reload keeps
 * reading the older contents.
 */
public class GrammarSectionActivity extends CAActivity {

    /**
     * Short-term entries: answered grammar words whose half-life is at most 30 and whose recall is
     * at least 0.1. A map is one of three kinds. A word record has word, seenCount, lastSeen,
     * halfLife, rightCount, wrongCount, type, status and probability. A load-more marker has
     * loadmore and title and is always last. A no_data marker is the only entry when nothing
     * qualifies.
     */
    public ArrayList<HashMap<String, String>> shortTermWords = new ArrayList<>();
    /**
     * Long-term entries, with the same map kinds as shortTermWords. They hold answered words whose
     * half-life is above 30 and whose recall is at least 0.1.
     */
    public ArrayList<HashMap<String, String>> longTermWords = new ArrayList<>();
    /**
     * Entries whose recall has fallen below 0.1, whatever their half-life. They are drawn into
     * thisWeekFlowLayout, not a flow layout named after them.
     */
    public ArrayList<HashMap<String, String>> forgottenWords = new ArrayList<>();
    /**
     * Created in onCreate from this activity and the shared Defaults instance. Its completed tasks
     * are read once there and not again on resume.
     */
    public DailyTask dailyTask;
    private JSONArray completedTasks = new JSONArray();
    /**
     * Screen density taken from the resources in onCreate. It stays 0 until onCreate runs.
     */
    public float density = 0;



    /**
     * Receives the forgotten-word tiles from loadForgottenWords. loadForgottenWords clears it and
     * fills it again on every call.
     */
    public CAFlowLayout thisWeekFlowLayout;
    /**
     * Receives the long-term tiles. loadLongTermWords clears it and fills it again on every call.
     */
    public CAFlowLayout longTermFlowLayout;
    /**
     * Receives the short-term tiles. populateConceptSections also uses it as the parent when
     * inflating concept tiles, so it has to be looked up in onCreate before onStart's delayed
     * build runs.
     */
    public CAFlowLayout shortTermFlowLayout;

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics each time the window attaches, before the default
        // handling runs.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes the screen first. The slide-out pair is then set so that
        // it replaces the default exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_grammar_section);

        // Locks the screen to portrait, so the section layouts are only ever built for one
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        density = getResources().getDisplayMetrics().density;
        int height = metrics.heightPixels;
        int width  = metrics.widthPixels;
        // DailyTask reads its state through the Defaults singleton. completedTasks is filled once
        // here.
        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        completedTasks = dailyTask.getCompletedTasks();
        NonScrollListView lettersListView = (NonScrollListView) findViewById(R.id.lettersListView);
        NonScrollListView wordsListView = (NonScrollListView) findViewById(R.id.wordsListView);
        NonScrollListView thisWeekListView = (NonScrollListView) findViewById(R.id.thisWeekListView);

        // These three layouts are stored in fields because the load methods, which run later from
        // onStart's delayed runnable, draw their tiles into them.
        shortTermFlowLayout = (CAFlowLayout) findViewById(R.id.shortTermFlowLayout);
        longTermFlowLayout = (CAFlowLayout) findViewById(R.id.longTermFlowLayout);
        thisWeekFlowLayout = (CAFlowLayout) findViewById(R.id.thisWeekFlowLayout);

        // The on-screen back icon calls onBackPressed so it gets the same exit animation as the
        // system back action.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //refocus screen
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            // Runs 500 ms after creation and resets the scroll view to the top. If
                            // the view is missing or is not a ScrollView, the exception is dropped
                            // and the scroll position is left alone.
                            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                            scrollView.setScrollY(0);
                        } catch (Exception e) {
                            //eat this exception
                        }
                    }
                },
                500);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // On every start, including a return from a detail screen, the concept tiles and all three
        // lists are rebuilt on the main thread after 500 ms. The lists are always rebuilt in
        // collapsed form, so an expanded section closes again after a round trip.
        super.onStart();

        //populate section headers and callbacks
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                              // populateConceptSections has no catch of its own, so a failure
                              // there skips all three loads. Each load catches its own exceptions,
                              // so a failure in one does not stop the next.
                              populateConceptSections(GrammarSectionActivity.this);
                            //load short term data
                            loadShortTermWords(false);

                            //load long term data
                            loadLongTermWords(false);

                            //load forgotten words
                              refreshForgottenWords(GrammarSectionActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                500);
    }

    /**
     * Rebuilds longTermWords from the kid's grammar records and redraws longTermFlowLayout.
     * Collapsed, it shows the eight lowest-recall words followed by a load-more tile. Expanded, it
     * shows every qualifying word followed by a load-less tile. Any exception ends the build at
     * that point, and tiles added before it stay on screen.
     */
    public final void loadLongTermWords(final boolean isLoadMoreClicked) {
        try {
            // All three loaders run this same query, so the sections split one record set by
            // threshold rather than reading different data.
            ArrayList<WordsLearnt> wordsLearntArrayList = WordsLearnt.getAllGrammarConcepts(CAUtility.getCurrentKidId(GrammarSectionActivity.this));

            // A fresh list replaces the old one, so listeners created by an earlier load that read
            // the field now see this list.
            longTermWords = new ArrayList<>();
            for (int k = 0; k<longTermWords.size(); k++) {
                if (longTermWords.get(k).containsKey("loadmore")) {
                    longTermWords.remove(k);
                    break;
                }
            }

            for (int index = 0; index < wordsLearntArrayList.size(); index++) {
                WordsLearnt wordsLearnt = wordsLearntArrayList.get(index);
                HashMap<String, String> dataHashMap = new HashMap<>();

                System.out.println("devx wordsLearnt.word:" + wordsLearnt.word + "/" + wordsLearnt.rightCount_grammar + "/" + wordsLearnt.wrongCount_grammar);
                // Skips any record whose word contains both braces. Also skips records never
                // answered in a grammar question, since 0 right plus 0 wrong leaves no grammar
                // history to score.
                if ((wordsLearnt.word.contains("{") && wordsLearnt.word.contains("}")) || (wordsLearnt.rightCount_grammar + wordsLearnt.wrongCount_grammar) == 0) {
                    continue;
                }
                // Copies the record's general counters into the map for display and for the detail
                // screen. Only the grammar-specific counters used below decide which section the
                // word joins.
                dataHashMap.put("word", wordsLearnt.word);
                dataHashMap.put("seenCount", "" + wordsLearnt.seenCount);
                dataHashMap.put("lastSeen", "" + wordsLearnt.lastSeen);
                dataHashMap.put("halfLife", "" + wordsLearnt.halfLife);
                dataHashMap.put("rightCount", "" + wordsLearnt.rightCount);
                dataHashMap.put("wrongCount", "" + wordsLearnt.wrongCount);
                dataHashMap.put("type", wordsLearnt.type);
                dataHashMap.put("status", "" + wordsLearnt.status);

                // The half-life doubles with each net correct grammar answer above the kid's
                // factor. With a factor of 0, 7 right and 2 wrong give 2^5 = 32, which is above
                // 30, so the word can be long-term. 6 right and 2 wrong give 16, which keeps it
                // out of this section.
                double halfLife_int = Math.pow(2, ((wordsLearnt.rightCount_grammar) - wordsLearnt.wrongCount_grammar - CAUtility.getKidWordHalfLifefactor()));
                // Both values are in seconds: now comes from the millisecond clock divided by
                // 1000, and lastSeen is parsed from the stored grammar timestamp.
                long now = System.currentTimeMillis() / 1000;
                long lastSeen = CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar);

                // The elapsed seconds are negated, then passed to the helper together with the
                // half-life and the 86400 seconds in a day. Two raised to the helper's result is
                // the recall probability.
                double n = -(now - lastSeen);
                n = CommonHelpers.divideByProduct(halfLife_int, 86400.0, n, n);
                n = Math.pow(2, n);
                // Stored as text because the maps hold only strings. The comparator and both
                // adapters parse it back into a double.
                dataHashMap.put("probability", String.valueOf(n));
                System.out.println("devx h long:" + halfLife_int + "/" + n);

                // Long-term band: half-life above 30 and recall at least 0.1. The short-term
                // loader uses the complementary half-life test, and the forgotten loader takes
                // recall below 0.1.
                if (halfLife_int > 30 && n >= 0.1) {
                    longTermWords.add(dataHashMap);
                }
            }

            // Sorts by rising recall, so the words closest to being forgotten come first and are
            // the ones kept when the list is cut to eight. If either probability fails to parse,
            // the comparator treats the two entries as equal.
            Collections.sort(longTermWords, new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    HashMap<String, String> one = (HashMap<String, String>) first;
                    HashMap<String, String> two = (HashMap<String, String>) second;

                    int result = 0;
                    try {
                        double firstDouble = Double.valueOf(one.get("probability"));
                        double secondDouble = Double.valueOf(two.get("probability"));
                        if (firstDouble > secondDouble) {
                            result = 1;
                        } else if (firstDouble < secondDouble) {
                            result = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });

            // Copies the entries into a new list. When collapsed, it stops after index 7, leaving
            // at most eight words; when expanded, it copies every entry.
            ArrayList<HashMap<String,String>> limitedArray = new ArrayList<>();
            for (int k = 0;k<longTermWords.size(); k++) {
                limitedArray.add(new HashMap(longTermWords.get(k)));
                if (!isLoadMoreClicked && k == 7) {
                    break;
                }
            }
            longTermWords = new ArrayList<>(limitedArray);

            //check if need to add button to show more words learnt
            if (longTermWords.size()>=8) {
                // A load-more tile is appended whenever eight or more words remain, including
                // exactly eight in collapsed mode. Its title reads load less when expanded. For
                // example, 12 qualifying words give 8 words plus the tile when collapsed and all
                // 12 plus the tile when expanded.
                HashMap<String, String> loadMoreHashMap = new HashMap<>();
                loadMoreHashMap.put("loadmore", "true");
                if (isLoadMoreClicked) {
                    loadMoreHashMap.put("title", getResources().getString(R.string.load_less));
                } else {
                    loadMoreHashMap.put("title", getResources().getString(R.string.load_more));
                }
                longTermWords.add(loadMoreHashMap);
            }

            //check if need to show no data
            if (longTermWords.size() == 0) {
                // The list is empty only if no word qualified. A single no_data marker then
                // becomes the whole list, so exactly one tile saying there is nothing to show is
                // drawn.
                HashMap<String, String> noDataHashMap = new HashMap<>();
                noDataHashMap.put("no_data", "true");
                longTermWords.add(noDataHashMap);
            }
            // Old tiles are removed just before the rebuild, so repeated loads never stack tiles
            // on top of each other.
            longTermFlowLayout.removeAllViews();
            // Quiz results for the current kid are read once per load. The tile loop scans them
            // again for every word to decide the New highlight.
            final ArrayList<QuizGameEndResponseDB> quizGameEndResponseDBS = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(GrammarSectionActivity.this));
            //attach item views now
            for (int i = 0;i<longTermWords.size(); i++) {
                // Inflated with the flow layout as parent only to get layout parameters, without
                // attaching it. The addView at the end of the loop attaches it.
                final View itemView = getLayoutInflater().inflate(R.layout.progress_text_word, longTermFlowLayout, false);
                // Each map holds exactly one marker kind, so each tile shows exactly one of the
                // load-more text, the no-data text or a word.
                if (longTermWords.get(i).containsKey("loadmore")) {
                    itemView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if (isLoadMoreClicked) {
                        ((TextView) itemView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    } else {
                        ((TextView) itemView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }
                    // Reloads only this section with the flag flipped, switching between the
                    // collapsed and expanded views.
                    itemView.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshLongTermWords(GrammarSectionActivity.this, !isLoadMoreClicked);
                        }
                    });
                } else if (longTermWords.get(i).containsKey("no_data")) {
                    itemView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    // In a non-English default locale whose language the app supports, an English
                    // line is appended under the localized no-data text.
                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView) itemView.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) itemView.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                } else if (longTermWords.get(i).containsKey("word")) {
                    final TextView wordText = (TextView) itemView.findViewById(R.id.word);
                    final ImageView assetImage = (ImageView) itemView.findViewById(R.id.asset);
                    // Underscores become spaces and the text is title-cased for display. The map
                    // keeps the raw word for matching and lookups.
                    wordText.setText(CAUtility.toTitleCase(longTermWords.get(i).get("word").replace("_", " ")));
                    boolean isWordGoodEnough = false;
                    boolean isWordSeenInLastWeek = true;
                    // A word counts as New only if at least one quiz result names it as the
                    // correct option, and no matching result older than seven days is found. The
                    // first stale match stops the scan. Seven days is 604,800,000 ms, which still
                    // fits in an int.
                    for (int index = 0; index < quizGameEndResponseDBS.size(); index++) {
                        if (quizGameEndResponseDBS.get(index).correct_option.equalsIgnoreCase(longTermWords.get(i).get("word"))) {
                            isWordGoodEnough = true;
                            String toCompare = quizGameEndResponseDBS.get(index).timestamp;
                            long currentTime = System.currentTimeMillis();
                            long toCompareMili = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(toCompare);
                            if (currentTime - toCompareMili > 7 * 24 * 60 * 60 * 1000) {
                                isWordSeenInLastWeek = false;
                                break;
                            }
                        }
                    }
                    //apply words learnt logic
                    if (isWordGoodEnough && isWordSeenInLastWeek) {
                        // A New word first shows a sky-blue tile reading New. Two seconds later
                        // the runnable puts the word back, sets the green long-term background,
                        // fades it in and shows the new tag.
                        itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        wordText.setText("New");
                        final int positionToSend = i;
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        try {
                                            // Reads longTermWords by index when it runs, not when
                                            // it was posted. Any exception is dropped and leaves
                                            // the tile as it was.
                                            wordText.setText(CAUtility.toTitleCase(longTermWords.get(positionToSend).get("word").replace("_", " ")));
                                            itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_green);
                                            Animation fadeInAnimation1 = AnimationUtils.loadAnimation(GrammarSectionActivity.this, R.anim.fade_in);
                                            itemView.findViewById(R.id.layout1).startAnimation(fadeInAnimation1);
                                            itemView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            //ate this exception
                                        }
                                    }
                                },
                                2000);
                    } else {
                        // Words that are not New get the green long-term background straight away.
                        itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_green);
                    }
                    try {
                        System.out.println("devx asset:" + longTermWords.get(i).get("type") + "/" + longTermWords.get(i).get("word"));
                        // Phonic entries hide the image. Word entries load a drawable named after
                        // the lowercased word. Any other type needs an entry with an assets array
                        // in the A to Z assets file, and only then is the drawable named word plus
                        // _small_gif loaded.
                        if (longTermWords.get(i).get("type").equalsIgnoreCase("phonic")) {
                            assetImage.setVisibility(View.GONE);
                        } else if (longTermWords.get(i).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(longTermWords.get(i).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject assetsJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            // The array is not used afterwards, but the lookup still matters. A
                            // missing key or assets array throws JSONException, which skips the
                            // drawable call on the next line.
                            JSONArray assetsArrayJSON = assetsJSON.getJSONObject(longTermWords.get(i).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(longTermWords.get(i).get("word").toLowerCase() + "_small_gif", assetImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //set on click listener to open up the word's detail
                    final int index = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //start activity for detail
                            JSONArray wordArray = new JSONArray();
                            // Built at click time from the current list, skipping the load-more
                            // marker. The detail screen therefore receives every word now shown in
                            // this section.
                            for (int m = 0; m < longTermWords.size(); m++) {
                                if (!longTermWords.get(m).containsKey("loadmore")) {
                                    wordArray.put(longTermWords.get(m).get("word"));
                                }
                            }

                            openWordDetail(longTermWords.get(index).get("word"), index, wordArray);
                        }
                    });
                }

                // Every entry gets a tile, whether it is a marker or a word.
                longTermFlowLayout.addView(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point used by onStart and the load-more listeners. It forwards to the instance
     * loader of the given activity.
     */
    public static void refreshShortTermWords(GrammarSectionActivity activity, final boolean isLoadMoreClicked) {
        activity.loadShortTermWords(isLoadMoreClicked);
    }

    /**
     * Static forwarder to loadLongTermWords, called by the long-term load-more listeners.
     */
    public static void refreshLongTermWords(GrammarSectionActivity activity, final boolean isLoadMoreClicked) {
        activity.loadLongTermWords(isLoadMoreClicked);
    }
    /**
     * Static forwarder to loadForgottenWords, called from onStart and the forgotten section's
     * load-more tile.
     */
    public static void refreshForgottenWords(GrammarSectionActivity activity, final boolean isLoadMoreClicked) {
        activity.loadForgottenWords(isLoadMoreClicked);
    }

    /**
     * Follows the same steps as loadLongTermWords, but keeps words whose recall is below 0.1
     * whatever their half-life. It draws into thisWeekFlowLayout and gives settled tiles a red
     * background.
     */
    public final void loadForgottenWords(final boolean isLoadMoreClicked) {
        try {

            // Reads the same grammar-record query as the other loaders, so a word lands here from
            // either other section once its recall drops under 0.1.
            ArrayList<WordsLearnt> wordsLearntArrayList = WordsLearnt.getAllGrammarConcepts(CAUtility.getCurrentKidId(GrammarSectionActivity.this));

            forgottenWords = new ArrayList<>();
            for (int k = 0; k<forgottenWords.size(); k++) {
                if (forgottenWords.get(k).containsKey("loadmore")) {
                    forgottenWords.remove(k);
                    break;
                }
            }
            for (int index = 0; index < wordsLearntArrayList.size(); index++) {
                WordsLearnt wordsLearnt = wordsLearntArrayList.get(index);
                System.out.println("devx wordsLearnt.word:" + wordsLearnt.word + "/" + wordsLearnt.rightCount_grammar + "/" + wordsLearnt.wrongCount_grammar);
                HashMap<String, String> dataHashMap = new HashMap<>();

                // Same skip rule as the other loaders: records whose word contains both braces,
                // and records with no grammar answers.
                if ((wordsLearnt.word.contains("{") && wordsLearnt.word.contains("}")) || (wordsLearnt.rightCount_grammar + wordsLearnt.wrongCount_grammar) == 0) {
                    continue;
                }
                dataHashMap.put("word", wordsLearnt.word);
                dataHashMap.put("seenCount", "" + wordsLearnt.seenCount);
                dataHashMap.put("lastSeen", "" + wordsLearnt.lastSeen);
                dataHashMap.put("halfLife", "" + wordsLearnt.halfLife);
                dataHashMap.put("rightCount", "" + wordsLearnt.rightCount);
                dataHashMap.put("wrongCount", "" + wordsLearnt.wrongCount);
                dataHashMap.put("type", wordsLearnt.type);
                dataHashMap.put("status", "" + wordsLearnt.status);

                // Uses the same half-life formula as the other loaders. Here it only feeds the
                // recall value; it plays no part in the filter.
                double halfLife_int = Math.pow(2, (wordsLearnt.rightCount_grammar - wordsLearnt.wrongCount_grammar - CAUtility.getKidWordHalfLifefactor()));
                long now = System.currentTimeMillis() / 1000;
                long lastSeen = CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar);

                // Computed exactly as in the other two loaders, so the 0.1 cut-off means the same
                // thing in all three sections.
                double n = -(now - lastSeen);
                n = CommonHelpers.divideByProduct(halfLife_int, 86400.0, n, n);
                n = Math.pow(2, n);
                dataHashMap.put("probability", String.valueOf(n));
                System.out.println("devx h forgotten:" + halfLife_int + "/" + n);

                // Forgotten band: recall strictly below 0.1. This is the complement of the n >=
                // 0.1 test shared by the short-term and long-term loaders.
                if (n < 0.1) {
                    forgottenWords.add(dataHashMap);
                }
            }
            // Rising recall puts the most forgotten words first, so they are the ones kept when
            // the list is cut to eight.
            Collections.sort(forgottenWords, new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    HashMap<String, String> one = (HashMap<String, String>) first;
                    HashMap<String, String> two = (HashMap<String, String>) second;

                    int result = 0;
                    try {
                        double firstDouble = Double.valueOf(one.get("probability"));
                        double secondDouble = Double.valueOf(two.get("probability"));
                        if (firstDouble > secondDouble) {
                            result = 1;
                        } else if (firstDouble < secondDouble) {
                            result = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });

            // Cuts the list to eight unless expanded, just as the long-term loader does.
            ArrayList<HashMap<String,String>> limitedArray = new ArrayList<>();
            for (int k = 0;k<forgottenWords.size(); k++) {
                limitedArray.add(new HashMap(forgottenWords.get(k)));
                if (!isLoadMoreClicked && k == 7) {
                    break;
                }
            }
            forgottenWords = new ArrayList<>(limitedArray);

            //check if need to add button to show more words learnt
            if (forgottenWords.size()>=8) {
                // The load-more tile appears from eight words on, and its listener below toggles
                // only this section's flag.
                HashMap<String, String> loadMoreHashMap = new HashMap<>();
                loadMoreHashMap.put("loadmore", "true");
                if (isLoadMoreClicked) {
                    loadMoreHashMap.put("title", getResources().getString(R.string.load_less));
                } else {
                    loadMoreHashMap.put("title", getResources().getString(R.string.load_more));
                }
                forgottenWords.add(loadMoreHashMap);
            }

            //check if need to show no data
            if (forgottenWords.size() == 0) {
                // A lone no_data marker stands in for the list when no word is below the recall
                // cut-off.
                HashMap<String, String> noDataHashMap = new HashMap<>();
                noDataHashMap.put("no_data", "true");
                forgottenWords.add(noDataHashMap);
            }
            // Quiz results are read once per load and scanned per word for the New rule.
            final ArrayList<QuizGameEndResponseDB> quizGameEndResponseDBS = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(GrammarSectionActivity.this));
            // Removes the forgotten section's old tiles before new ones are added.
            thisWeekFlowLayout.removeAllViews();
            //attach item views now
            for (int i = 0;i<forgottenWords.size(); i++) {
                final View itemView = getLayoutInflater().inflate(R.layout.progress_text_word, thisWeekFlowLayout, false);
                if (forgottenWords.get(i).containsKey("loadmore")) {
                    itemView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if (isLoadMoreClicked) {
                        ((TextView) itemView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    } else {
                        ((TextView) itemView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }
                    itemView.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reloads only the forgotten section with the flag flipped.
                            refreshForgottenWords(GrammarSectionActivity.this, !isLoadMoreClicked);
                        }
                    });
                } else if (forgottenWords.get(i).containsKey("no_data")) {
                    itemView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView) itemView.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) itemView.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                } else if (forgottenWords.get(i).containsKey("word")) {
                    final TextView wordText = (TextView) itemView.findViewById(R.id.word);
                    final ImageView assetImage = (ImageView) itemView.findViewById(R.id.asset);
                    wordText.setText(CAUtility.toTitleCase(forgottenWords.get(i).get("word").replace("_", " ")));
                    boolean isWordGoodEnough = false;
                    boolean isWordSeenInLastWeek = true;
                    // Same New rule as the other sections: a matching correct quiz result, with no
                    // stale match found before the scan stops.
                    for (int index = 0; index < quizGameEndResponseDBS.size(); index++) {
                        if (quizGameEndResponseDBS.get(index).correct_option.equalsIgnoreCase(forgottenWords.get(i).get("word"))) {
                            isWordGoodEnough = true;
                            String toCompare = quizGameEndResponseDBS.get(index).timestamp;
                            long currentTime = System.currentTimeMillis();
                            long toCompareMili = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(toCompare);
                            if (currentTime - toCompareMili > 7 * 24 * 60 * 60 * 1000) {
                                isWordSeenInLastWeek = false;
                                break;
                            }
                        }
                    }
                    //apply words learnt logic
                    if (isWordGoodEnough && isWordSeenInLastWeek) {
                        // A New tile starts sky blue with the text New and turns red after two
                        // seconds.
                        itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        wordText.setText("New");
                        final int positionToSend = i;
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        try {
                                            // Reads forgottenWords by index when it runs, so a
                                            // reload within the two seconds can point the index at
                                            // another entry or throw. Any exception is dropped.
                                            wordText.setText(CAUtility.toTitleCase(forgottenWords.get(positionToSend).get("word").replace("_", " ")));
                                            itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red);
                                            Animation fadeInAnimation1 = AnimationUtils.loadAnimation(GrammarSectionActivity.this, R.anim.fade_in);
                                            itemView.findViewById(R.id.layout1).startAnimation(fadeInAnimation1);
                                            itemView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            //ate this exception
                                        }
                                    }
                                },
                                2000);
                    } else {
                        // Forgotten words that are not New are red at once.
                        itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_red);
                    }

                    try {
                        System.out.println("devx asset:" + forgottenWords.get(i).get("type") + "/" + forgottenWords.get(i).get("word"));
                        // Same image rule as the long-term section: phonic entries hide the image,
                        // word entries use the word's drawable, and other types need an A to Z
                        // entry.
                        if (forgottenWords.get(i).get("type").equalsIgnoreCase("phonic")) {
                            assetImage.setVisibility(View.GONE);
                        } else if (forgottenWords.get(i).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(forgottenWords.get(i).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject assetsJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            // The array itself goes unused, but a missing entry throws here and
                            // skips the drawable call.
                            JSONArray assetsArrayJSON = assetsJSON.getJSONObject(forgottenWords.get(i).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(forgottenWords.get(i).get("word").toLowerCase() + "_small_gif", assetImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //set on click listener to open up the word's detail
                    final int index = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //start activity for detail
                            JSONArray wordArray = new JSONArray();
                            // Collects the current section's words, skipping the load-more marker,
                            // at the moment of the click.
                            for (int m = 0; m < forgottenWords.size(); m++) {
                                if (!forgottenWords.get(m).containsKey("loadmore")) {
                                    wordArray.put(forgottenWords.get(m).get("word"));
                                }
                            }
                            openWordDetail(forgottenWords.get(index).get("word"), index, wordArray);
                        }
                    });
                }

                // Attaches the tile to the forgotten section's layout.
                thisWeekFlowLayout.addView(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Follows the same steps for short-term words: half-life at most 30 and recall at least 0.1.
     * Tiles go into shortTermFlowLayout with blue text on yellow.
     */
    public final void loadShortTermWords(final boolean isLoadMoreClicked) {
        try {
            ArrayList<WordsLearnt> wordsLearntArrayList = WordsLearnt.getAllGrammarConcepts(CAUtility.getCurrentKidId(GrammarSectionActivity.this));

            shortTermWords = new ArrayList<>();
            for (int k = 0; k < shortTermWords.size(); k++) {
                if (shortTermWords.get(k).containsKey("loadmore")) {
                    shortTermWords.remove(k);
                    break;
                }
            }

            for (int index = 0; index < wordsLearntArrayList.size(); index++) {
                WordsLearnt wordsLearnt = wordsLearntArrayList.get(index);
                System.out.println("devx wordsLearnt.word:" + wordsLearnt.word + "/" + wordsLearnt.rightCount_grammar + "/" + wordsLearnt.wrongCount_grammar);
                HashMap<String, String> dataHashMap = new HashMap<>();

                // Same skip rule as the other loaders, so unanswered grammar records never appear
                // in any section.
                if ((wordsLearnt.word.contains("{") && wordsLearnt.word.contains("}")) || (wordsLearnt.rightCount_grammar + wordsLearnt.wrongCount_grammar) == 0) {
                    continue;
                }
                dataHashMap.put("word", wordsLearnt.word);
                dataHashMap.put("seenCount", "" + wordsLearnt.seenCount);
                dataHashMap.put("lastSeen", "" + wordsLearnt.lastSeen);
                dataHashMap.put("halfLife", "" + wordsLearnt.halfLife);
                dataHashMap.put("rightCount", "" + wordsLearnt.rightCount);
                dataHashMap.put("wrongCount", "" + wordsLearnt.wrongCount);
                dataHashMap.put("type", wordsLearnt.type);
                dataHashMap.put("status", "" + wordsLearnt.status);

                // With a factor of 1, 4 right and 0 wrong give 2^3 = 8, well inside the short-term
                // limit of 30. Each further net right answer doubles it, so three more reach 64
                // and move the word to long-term.
                double halfLife_int = Math.pow(2, (wordsLearnt.rightCount_grammar - wordsLearnt.wrongCount_grammar - CAUtility.getKidWordHalfLifefactor()));
                long now = System.currentTimeMillis() / 1000;
                long lastSeen = CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar);

                double n = -(now - lastSeen);
                // Same helper call as the other loaders, so a word's recall value is identical in
                // every section that evaluates it.
                n = CommonHelpers.divideByProduct(halfLife_int, 86400.0, n, n);
                n = Math.pow(2, n);
                dataHashMap.put("probability", String.valueOf(n));
                System.out.println("devx h:" + halfLife_int + "/" + n);

                // Short-term band: half-life at most 30 and recall at least 0.1. A half-life of
                // exactly 30 stays in this section.
                if (halfLife_int <= 30 && n >= 0.1) {
                    shortTermWords.add(dataHashMap);
                }
            }

            // Lowest recall first, so a collapsed list keeps the eight weakest short-term words.
            Collections.sort(shortTermWords, new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    HashMap<String, String> one = (HashMap<String, String>) first;
                    HashMap<String, String> two = (HashMap<String, String>) second;

                    int result = 0;
                    try {
                        double firstDouble = Double.valueOf(one.get("probability"));
                        double secondDouble = Double.valueOf(two.get("probability"));
                        if (firstDouble > secondDouble) {
                            result = 1;
                        } else if (firstDouble < secondDouble) {
                            result = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });

            // Cuts the list after index 7 unless expanded.
            ArrayList<HashMap<String,String>> limitedArray = new ArrayList<>();
            for (int k = 0;k<shortTermWords.size(); k++) {
                limitedArray.add(new HashMap(shortTermWords.get(k)));
                if (!isLoadMoreClicked && k == 7) {
                    break;
                }
            }
            shortTermWords = new ArrayList<>(limitedArray);

            //check if need to add button to show more words learnt
            if (shortTermWords.size() >= 8) {
                // The load-more marker is appended from eight words on, with a title that depends
                // on the current flag.
                HashMap<String, String> loadMoreHashMap = new HashMap<>();
                loadMoreHashMap.put("loadmore", "true");
                if (isLoadMoreClicked) {
                    loadMoreHashMap.put("title", getResources().getString(R.string.load_less));
                } else {
                    loadMoreHashMap.put("title", getResources().getString(R.string.load_more));
                }
                shortTermWords.add(loadMoreHashMap);
            }

            //check if need to show no data
            if (shortTermWords.size() == 0) {
                // A single no_data marker when nothing is in the short-term band.
                HashMap<String, String> noDataHashMap = new HashMap<>();
                noDataHashMap.put("no_data", "true");
                shortTermWords.add(noDataHashMap);
            }



            //attach item views now
            shortTermFlowLayout.removeAllViews();
            // Quiz results for the current kid, read once and scanned for each word tile.
            final ArrayList<QuizGameEndResponseDB> quizGameEndResponseDBS = QuizGameEndResponseDB.getAllByKidId(CAUtility.getCurrentKidId(GrammarSectionActivity.this));
            for (int i = 0;i<shortTermWords.size(); i++) {
                final View itemView = getLayoutInflater().inflate(R.layout.progress_text_word, shortTermFlowLayout, false);
                if (shortTermWords.get(i).containsKey("loadmore")) {
                    itemView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tvLoadMore).setVisibility(View.VISIBLE);
                    if (isLoadMoreClicked) {
                        ((TextView) itemView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_less));
                    } else {
                        ((TextView) itemView.findViewById(R.id.tvLoadMore)).setText(getResources().getString(R.string.load_more));
                    }
                    // Reloads only the short-term section with the flag flipped.
                    itemView.findViewById(R.id.tvLoadMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshShortTermWords(GrammarSectionActivity.this, !isLoadMoreClicked);
                        }
                    });
                } else if (shortTermWords.get(i).containsKey("no_data")) {
                    itemView.findViewById(R.id.layout1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tvNoMoreSearch).setVisibility(View.VISIBLE);
                    // Appends the English no-data line in supported non-English locales.
                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        ((TextView) itemView.findViewById(R.id.tvNoMoreSearch)).setText(((TextView) itemView.findViewById(R.id.tvNoMoreSearch)).getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
                    }
                } else if (shortTermWords.get(i).containsKey("word")) {
                    final TextView wordText = (TextView) itemView.findViewById(R.id.word);
                    // Same asset view as the other sections, read here as an AppCompatImageView.
                    final AppCompatImageView assetImage = (AppCompatImageView) itemView.findViewById(R.id.asset);
                    wordText.setText(CAUtility.toTitleCase(shortTermWords.get(i).get("word").replace("_", " ")));

                    boolean isWordGoodEnough = false;
                    boolean isWordSeenInLastWeek = true;
                    // Same New rule as the other loaders: at least one matching correct quiz
                    // result, with the scan stopping at the first match older than seven days.
                    for(int index = 0;index < quizGameEndResponseDBS.size(); index++) {
                        if (quizGameEndResponseDBS.get(index).correct_option.equalsIgnoreCase(shortTermWords.get(i).get("word"))) {
                            isWordGoodEnough = true;
                            //check for the time duration of this right count, should lie within 7 days
                            String toCompare = quizGameEndResponseDBS.get(index).timestamp;
                            long currentTime = System.currentTimeMillis();
                            long toCompareMili = CAUtility.getMiliSecond_YYYY_MM_DD_HH_MM_SS(toCompare);
                            if (currentTime - toCompareMili > 7 * 24 * 60 * 60 * 1000) {
                                isWordSeenInLastWeek = false;
                                break;
                            }
                        }
                    }
                    if (isWordGoodEnough && isWordSeenInLastWeek) {
                        // A New tile starts sky blue. After two seconds the runnable switches to
                        // the word, blue text, the yellow background, a fade-in and the new tag.
                        itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_skyblue);
                        wordText.setText("New");
                        final int positionToSend = i;
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        try {
                                            // Reads shortTermWords by index when it runs; a
                                            // failure is dropped and the tile keeps showing New.
                                            wordText.setText(CAUtility.toTitleCase(shortTermWords.get(positionToSend).get("word").replace("_", " ")));
                                            wordText.setTextColor(ContextCompat.getColor(GrammarSectionActivity.this, R.color.ca_blue));
                                            itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_yellow);
                                            Animation fadeInAnimation1 = AnimationUtils.loadAnimation(GrammarSectionActivity.this, R.anim.fade_in);
                                            itemView.findViewById(R.id.layout1).startAnimation(fadeInAnimation1);
                                            itemView.findViewById(R.id.newTag).setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            //eat this exception
                                        }
                                    }
                                },
                                2000);
                        // Runs before the runnable fires, so the New label is shown in white for
                        // its first two seconds.
                        wordText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        // Short-term words that are not New get blue text on yellow immediately.
                        wordText.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));
                        itemView.findViewById(R.id.layout1).setBackgroundResource(R.drawable.progressword_button_yellow);
                    }
                    try {
                        // Phonic entries hide the image, word entries use the word's drawable, and
                        // other types need an A to Z entry before the _small_gif drawable is set.
                        if (shortTermWords.get(i).get("type").equalsIgnoreCase("phonic")) {
                            assetImage.setVisibility(View.GONE);
                        } else if (shortTermWords.get(i).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(shortTermWords.get(i).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject assetsJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONArray assetsArrayJSON = assetsJSON.getJSONObject(shortTermWords.get(i).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(shortTermWords.get(i).get("word").toLowerCase() + "_small_gif", assetImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //set on click listener to open up the word's detail
                    final int index = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //start activity for detail
                            JSONArray wordArray = new JSONArray();
                            for (int m = 0; m < shortTermWords.size(); m++) {
                                if (!shortTermWords.get(m).containsKey("loadmore")) {
                                    wordArray.put(shortTermWords.get(m).get("word"));
                                }
                            }
                            // Passes the tapped word, its index and the current word list to the
                            // detail screen.
                            openWordDetail(shortTermWords.get(index).get("word"), index, wordArray);
                        }
                    });
                }

                shortTermFlowLayout.addView(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static wrapper that opens the skill detail screen of a given type on the given activity.
     */
    public static void launchSkillDetail(GrammarSectionActivity activity, String type) {
        activity.openSkillDetail(type);
    }

    /**
     * Starts SkillDetailActivity with the type under the skillType key and slides the new screen
     * in from the right.
     */
    public final void openSkillDetail(String type) {
        Intent i = new Intent(GrammarSectionActivity.this.getApplicationContext(), SkillDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("skillType", type);
        i.putExtras(bundle);
        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }






    /**
     * Opens the word progress detail with the word, its index and the word list as a JSON array
     * string under wordsData. The index refers to positions in wordsData, which is why callers
     * leave the load-more marker out of it.
     */
    public final void openWordDetail(String word, int index, JSONArray wordArray) {
        Intent i = new Intent(this, WordProgressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        bundle.putInt("index", index);
        bundle.putString("wordsData", wordArray.toString());
        i.putExtras(bundle);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * List adapter over shortTermWords that draws each entry as a row with a progress bar and
     * opens the detail screen on tap. It reads the field on every call, so it always reflects the
     * latest load.
     */
    public class LetterListAdapter
        extends BaseAdapter
        implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            // The count includes the load-more or no_data marker rows as well as the words.
            return shortTermWords.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return shortTermWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the map's hash code, so two entries with equal contents get the same id.
            return shortTermWords.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled row is supplied. Every view below is then set for
                // the current position.
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }

            RelativeLayout taskLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            final ImageView assetImage = (ImageView) convertView.findViewById(R.id.asset);
            TextView wordText = (TextView) convertView.findViewById(R.id.word);
            final TextView loadMoreView = (TextView) convertView.findViewById(R.id.tvLoadMore);
            TextView noDataText = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) convertView.findViewById(R.id.progressPercentage);
            // Appends the English no-data line in supported non-English locales, before the branch
            // below decides whether the no-data text is shown.
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                noDataText.setText(noDataText.getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
            }
            if (getItem(position).containsKey("no_data")) {
                noDataText.setVisibility(View.VISIBLE);
                // The no-data row overwrites that text with a fixed English message.
                noDataText.setText("No letter or word learned");
                taskLayout.setVisibility(View.GONE);
            }
            else {
                noDataText.setVisibility(View.GONE);
                taskLayout.setVisibility(View.VISIBLE);
                if (getItem(position).containsKey("loadmore")) {
                    // The marker's stored title, load more or load less, becomes the row text.
                    loadMoreView.setText(getItem(position).get("title"));
                    loadMoreView.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.GONE);
                    loadMoreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks the direction from the text on screen: load more expands the
                            // short-term list, and any other text collapses it.
                            if (loadMoreView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more))) {
                                refreshShortTermWords(GrammarSectionActivity.this, true);
                            } else {
                                refreshShortTermWords(GrammarSectionActivity.this, false);
                            }
                        }
                    });
                } else {
                    loadMoreView.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.VISIBLE);
                    wordText.setText(getItem(position).get("word").replace("_", " "));
                    // Turns the probability into a whole percentage, capped at 100. For example,
                    // 0.734 becomes 73 and 1.2 becomes 100.
                    progressBar.setProgress(Math.min(100, (int) (Double.parseDouble(getItem(position).get("probability")) * 100)));
                    progressPercentage.setText(progressBar.getProgress() + "%");
                    try {
                        // Word entries load a drawable named after the word. Other types use the
                        // first asset name listed under that word in the A to Z assets file,
                        // lowercased.
                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject assetsJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONArray assetsArrayJSON = assetsJSON.getJSONObject(getItem(position).get("word").toLowerCase()).getJSONArray("assets");
                            CAUtility.setDrawableResFileForProgressDashboard(assetsArrayJSON.getString(0).toLowerCase(), assetImage);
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
            //start the wordprogress detail activity with right words and index selected
            Intent i = new Intent(GrammarSectionActivity.this, WordProgressDetailActivity.class);
            // Builds the same extras as openWordDetail, but slides the screen in from the right
            // instead of fading it in.
            Bundle bundle = new Bundle();
            bundle.putString("word", getItem(position).get("word"));
            bundle.putInt("index", position);
            JSONArray wordArray = new JSONArray();
            // Leaves out the load-more marker, so word row positions match their indexes in
            // wordsData.
            for (int k = 0; k < shortTermWords.size(); k++) {
                if (!shortTermWords.get(k).containsKey("loadmore")) {
                    wordArray.put(shortTermWords.get(k).get("word"));
                }
            }
            bundle.putString("wordsData", wordArray.toString());
            i.putExtras(bundle);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Same adapter as LetterListAdapter, but over longTermWords. Its empty row uses the app's
     * no_word_added text, and its load-more row toggles the long-term section.
     */
    public class WordListAdapter
            extends BaseAdapter
            implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            // The count includes any marker rows.
            return longTermWords.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return longTermWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Equal map contents give equal ids.
            return longTermWords.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a new row only when none is recycled.
                convertView = getLayoutInflater().inflate(R.layout.listview_words_learnt_row, parent, false);
            }

            RelativeLayout taskLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            final ImageView assetImage = (ImageView) convertView.findViewById(R.id.asset);
            TextView wordText = (TextView) convertView.findViewById(R.id.word);
            final TextView loadMoreView = (TextView) convertView.findViewById(R.id.tvLoadMore);
            TextView noDataText = (TextView) convertView.findViewById(R.id.tvNoMoreSearch);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            TextView progressPercentage = (TextView) convertView.findViewById(R.id.progressPercentage);
            // Same English no-data line as in the short-term adapter, added before the branch.
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                noDataText.setText(noDataText.getText() + "\n" + CAUtility.getAppString(R.string.no_word_added_english_str));
            }
            if (getItem(position).containsKey("no_data")) {
                noDataText.setVisibility(View.VISIBLE);
                // Uses the app string for the empty row, rather than the fixed English text of the
                // short-term adapter.
                noDataText.setText(CAUtility.getAppString(R.string.no_word_added));
                taskLayout.setVisibility(View.GONE);
            }
            else {
                noDataText.setVisibility(View.GONE);
                taskLayout.setVisibility(View.VISIBLE);
                if (getItem(position).containsKey("loadmore")) {
                    // The marker's title is shown as the row text.
                    loadMoreView.setText(getItem(position).get("title"));
                    loadMoreView.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.GONE);
                    loadMoreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Load more expands the long-term list; any other text collapses it.
                            if (loadMoreView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.load_more))) {
                                refreshLongTermWords(GrammarSectionActivity.this, true);
                            } else {
                                refreshLongTermWords(GrammarSectionActivity.this, false);
                            }
                        }
                    });
                } else {
                    loadMoreView.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.VISIBLE);
                    wordText.setText(getItem(position).get("word").replace("_", " "));
                    // Probability as a percentage capped at 100.
                    progressBar.setProgress(Math.min(100, (int) (Double.parseDouble(getItem(position).get("probability")) * 100)));
                    progressPercentage.setText(progressBar.getProgress() + "%");
                    try {
                        if (getItem(position).get("type").equalsIgnoreCase("word")) {
                            CAUtility.setDrawableResFileForProgressDashboard(getItem(position).get("word").toLowerCase(), assetImage);
                        } else {
                            JSONObject assetsJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                            JSONArray assetsArrayJSON = assetsJSON.getJSONObject(getItem(position).get("word").toLowerCase()).getJSONArray("assets");
                            // Non-word types use the first asset listed for the word in the A to Z
                            // file.
                            CAUtility.setDrawableResFileForProgressDashboard(assetsArrayJSON.getString(0).toLowerCase(), assetImage);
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
            // No-data rows ignore taps.
            if (getItem(position).containsKey("no_data")) {
                return;
            }
            //start the wordprogress detail activity with right words and index selected
            Intent i = new Intent(GrammarSectionActivity.this, WordProgressDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", getItem(position).get("word"));
            bundle.putInt("index", position);
            JSONArray wordArray = new JSONArray();
            // Builds wordsData from the current long-term list, without the load-more marker.
            for (int k = 0; k < longTermWords.size(); k++) {
                if (!longTermWords.get(k).containsKey("loadmore")) {
                    wordArray.put(longTermWords.get(k).get("word"));
                }
            }
            bundle.putString("wordsData", wordArray.toString());
            i.putExtras(bundle);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }


    /**
     * Rebuilds the concept tiles in flowLayout. For each grammar concept at the kid's level, it
     * adds a clickable tile and sets the tile's progress. The progress is the summed recall of the
     * concept's answered records, as a percentage of a per-concept total.
     */
    public static void populateConceptSections(GrammarSectionActivity context) {
        CAFlowLayout sectionFlowLayout = (CAFlowLayout) context.findViewById(R.id.flowLayout);
        sectionFlowLayout.removeAllViews();
        // grade1 concepts are the default. Only a ukg level switches to the ukg list; any other
        // level, lkg included, keeps grade1.
        String[] concepts = WordsLearnt.grammarConcepts_grade1;

        if (CommonHelpers.isGrammarKidLevel(context, "grade1")) {
            concepts = WordsLearnt.grammarConcepts_grade1;
        } else if (CommonHelpers.isGrammarKidLevel(context, "ukg")) {
            concepts = WordsLearnt.grammarConcepts_ukg;
        }




        for (int i = 0; i < concepts.length; i++) {
            // Inflated against shortTermFlowLayout only for layout parameters, so that field must
            // already be set. The tile is then added to flowLayout.
            LinearLayout sectionLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.item_progress_dashboard_section, context.shortTermFlowLayout, false);
            ((TextView) sectionLayout.findViewById(R.id.label)).setText(concepts[i].toUpperCase().replaceAll("_", " "));
            final String conceptType = concepts[i];
            // A tap on the tile is handled by GrammarSectionClickListener, which receives this
            // concept's name.
            sectionLayout.setOnClickListener(new GrammarSectionClickListener(context, conceptType));
            ((CAFlowLayout) context.findViewById(R.id.flowLayout)).addView(sectionLayout);


            // The denominator for the percentage. It starts as a count of all assets in the A to Z
            // file and is overridden for most concepts below.
            int totalObject = 0;

            //count the assets of every word in the A to Z assets file
            try {
                // Adds up the length of every entry's assets array. A JSON failure stops the count
                // at whatever had been summed so far.
                JSONObject assetsJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(context.getApplicationContext()));
                Iterator keys = assetsJSON.keys();
                while (keys.hasNext()) {
                    //This is key
                    String key = (String) keys.next();
                    JSONArray assetsArrayJSON = assetsJSON.getJSONObject(key).getJSONArray("assets");
                    totalObject += assetsArrayJSON.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // lkg uses a fixed 578, and other levels add 85 to the asset count. Every later path
            // also assigns a positive number, so the division below never divides by zero.
            if (CommonHelpers.isGrammarKidLevel(context, "lkg")) {
                totalObject = 578;
            } else {
                totalObject += 85;
            }

            //now based on the section, count till what level this user has read about this concept
            ArrayList<WordsLearnt> wordsLearntArrayList = new ArrayList<>();

            // nouns and verbs use dedicated queries with fixed totals: 50 for nouns, and 10 at ukg
            // or 36 otherwise for verbs.
            if (conceptType.equalsIgnoreCase("nouns")) {
                wordsLearntArrayList = WordsLearnt.getAllNouns(CAUtility.getCurrentKidId(context));
                CommonHelpers.checkKidLevel(context, "ukg");
                totalObject = 50;
            } else if (conceptType.equalsIgnoreCase("verbs")) {
                wordsLearntArrayList = WordsLearnt.getAllVerbs(CAUtility.getCurrentKidId(context));
                if (CommonHelpers.isGrammarKidLevel(context, "ukg")) {
                    totalObject = 10;
                } else {
                    totalObject = 36;
                }
            } else {
                // Other concepts read the records stored under the lowercased concept name. The
                // chain below sets a fixed total for each concept it names; a concept it does not
                // name keeps the asset-based total.
                wordsLearntArrayList = WordsLearnt.getAll(conceptType.toLowerCase(), CAUtility.getCurrentKidId(context));
                if (conceptType.equalsIgnoreCase("nouns")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 50;
                } else if (conceptType.equalsIgnoreCase("pronouns")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 10;
                } else if (conceptType.equalsIgnoreCase("verbs")) {
                    if (CommonHelpers.isGrammarKidLevel(context, "ukg")) {
                        totalObject = 10;
                    } else {
                        totalObject = 36;
                    }
                } else if (conceptType.equalsIgnoreCase("singular_plural")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 39;
                } else if (conceptType.equalsIgnoreCase("punctuation")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 1;
                } else if (conceptType.equalsIgnoreCase("conjunction")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 1;
                } else if (conceptType.equalsIgnoreCase("sentence_structure")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 1;
                } else if (conceptType.equalsIgnoreCase("silent_letters")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 1;
                } else if (conceptType.equalsIgnoreCase("homophones")) {
                    if (CommonHelpers.isGrammarKidLevel(context, "ukg")) {
                        totalObject = 14;
                    } else {
                        totalObject = 16;
                    }
                } else if (conceptType.equalsIgnoreCase("opposites")) {
                    if (CommonHelpers.isGrammarKidLevel(context, "ukg")) {
                        totalObject = 11;
                    } else {
                        totalObject = 34;
                    }
                } else if (conceptType.equalsIgnoreCase("synonyms")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 18;
                } else if (conceptType.equalsIgnoreCase("sight_words")) {
                    if (CommonHelpers.isGrammarKidLevel(context, "ukg")) {
                        totalObject = 1;
                    } else {
                        totalObject = 75;
                    }
                } else if (conceptType.equalsIgnoreCase("articles")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 12;
                } else if (conceptType.equalsIgnoreCase("one-many")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 22;
                } else if (conceptType.equalsIgnoreCase("rhyming words")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 1;
                } else if (conceptType.equalsIgnoreCase("positions")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 13;
                } else if (conceptType.equalsIgnoreCase("demonstatives")) {
                    CommonHelpers.checkKidLevel(context, "ukg");
                    totalObject = 1;
                }

                // A concept matching an entry of WordsLearnt.nouns is measured against all noun
                // records, with a total of 50.
                for (int k = 0; k < WordsLearnt.nouns.length; k++) {
                    if (conceptType.equalsIgnoreCase(WordsLearnt.nouns[k])) {
                        CAUtility.getCurrentKidLevel(context.getApplicationContext()).equalsIgnoreCase("ukg");
                        wordsLearntArrayList = WordsLearnt.getAll("nouns", CAUtility.getCurrentKidId(context));
                        totalObject = 50;
                        break;
                    }
                }

                // A concept matching an entry of WordsLearnt.verbs uses the verb records and a
                // total of 10 or 36. This check runs after the noun check, so it wins if a concept
                // appears in both lists.
                for (int k = 0; k < WordsLearnt.verbs.length; k++) {
                    if (conceptType.equalsIgnoreCase(WordsLearnt.verbs[k])) {
                        if (CommonHelpers.isGrammarKidLevel(context, "ukg")) {
                            totalObject = 10;
                        } else {
                            totalObject = 36;
                        }
                        wordsLearntArrayList = WordsLearnt.getAllVerbs(CAUtility.getCurrentKidId(context));
                        break;
                    }
                }
            }

                System.out.println("devx totalObject:" + totalObject + "/" + wordsLearntArrayList.size());
                //sum the recall probability of each seen word
                double totalProbability = 0;
                // Adds one recall value per answered record. Unanswered records add nothing,
                // though the denominator still counts them.
                for (int k = 0; k < wordsLearntArrayList.size(); k++) {
                    WordsLearnt wordsLearnt = wordsLearntArrayList.get(k);
                    int right = wordsLearnt.rightCount_grammar;
                    int wrong = wordsLearnt.wrongCount_grammar;

                    //exclude unseen
                    if ((right + wrong) == 0)
                        continue;

                    // Half-life in days is 2^(right - wrong - factor), the same exponent the word
                    // loaders use.
                    double halfLife = (double) (right - wrong) - CAUtility.getKidWordHalfLifefactor();
                    halfLife = Math.pow(2, halfLife);

                    long now = System.currentTimeMillis() / 1000;
                    long lastSeen = CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(wordsLearnt.lastSeen_grammar);
                    // Converts the half-life to seconds, so the exponent is elapsed seconds
                    // divided by half-life seconds. With a 32-day half-life, a word seen 16 days
                    // ago gives -0.5 and a recall of about 0.707, and one seen 64 days ago gives
                    // -2 and 0.25.
                    double h_migratedNow = halfLife * 24 * 3600;
                    double n = -(now - lastSeen);
                    n = n / h_migratedNow;
                    n = Math.pow(2, n);
                    totalProbability += n;
                }

                // Scales the sum to a percentage of the total. Recalls adding up to 5.0 against a
                // total of 50 give 10, and the int cast truncates 10.9 to 10.
                totalProbability *= 100;
                totalProbability /= totalObject;
                int conceptProgress = (int) totalProbability;

                ((ProgressBar) sectionLayout.findViewById(R.id.progress)).setProgress(conceptProgress);
                ((TextView) sectionLayout.findViewById(R.id.progressText)).setText(conceptProgress + "%");
            }
        }


}
