/*
 * Lets a parent pick the child's reading level from seven swipeable level cards, or have a level
 * suggested by a short evaluation. onCreate fills a horizontal RecyclerView through TaskAdapter
 * with one card per level, showing its age band, image and list of skills, and then scrolls to the
 * current level. The card matching childLevelNumber gets a delayed "recommended" badge through
 * RecommendedRevealTask. The evaluate button resets a paged overlay of ten test fragments and
 * shows it, starting at page 0 or page 4 depending on the stored age. recreateReadingStage turns
 * the answers in storeEntry into a score and a level, then rebinds the cards. A card's continue
 * button saves its level to preferences and closes the screen with RESULT_OK.
 */
package com.SyleNex.helloenglish.parent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.GestureRestrictedViewPager;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_FirstSoundTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_LowerLetterTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_Lower_UpperLetterTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_ReadConsonantsTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_ReadingStageFragmentTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_RhymingTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_SimplePhrasesTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_SoundTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_SpeakSentenceTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_SpellConsonantsTest;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_UpperLetterTest;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class ReadingStageActivity extends CAFragmentActivity {

    /**
     * Skill rows for each level card, resolved from string resources once, when the class is
     * initialised. CAApplication must therefore already exist at that point, and a later language
     * change does not re-resolve them. onBindViewHolder picks the array by card position 0 to 6;
     * this one has seven rows and belongs to position 0.
     */
    public static String[] nurseryContent = new String[]{
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_7)};
    /**
     * Seven rows, shown on the card at position 1 (level 2).
     */
    public static String[] lkgContent = new String[]{
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_7)};
    /**
     * Rows for the card at position 2; the trailing comma adds no element, so there are eight.
     */
    public static String[] ukgContent = new String[]{
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_8),};

    /**
     * Ten rows for the card at position 3 (level 4).
     */
    public static String[] grade1Content = new String[]{
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_8),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_9),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_10),
    };
    /**
     * Ten rows for the card at position 4 (level 5).
     */
    public static String[] grade2Content = new String[]{
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_8),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_9),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade2_10),
    };

    /**
     * Twelve rows for the card at position 5 (level 6).
     */
    public static String[] grade3Content = new String[]{
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_8),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_9),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_10),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_11),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade3_12),
    };

    /**
     * Ten rows for the card at position 6, the last card.
     */
    public static String[] grade4Content = new String[]{
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_8),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_9),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade4_10),

    };
    /**
     * Set to this in onCreate, and used by the inner classes as the Context for inflation, Glide,
     * fonts and analytics.
     */
    public Activity activity;
    /**
     * Only read by updateFragments, which does nothing while this is null.
     */
    public AppSectionsPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public RelativeLayout evaluationScreen;
    /**
     * Created lazily, together with evaluationPager, the first time updateFragmentEvaluation runs.
     */
    public AppSectionsPagerAdapterEvaluation evaluationAdapter;
    public GestureRestrictedViewPager evaluationPager;
    public RecyclerView topRecyclerView;
    public TaskAdapter taskAdapter;
    /**
     * Filled in onCreate from the display metrics; ViewHolder multiplies the two values back
     * together to size cards in pixels.
     */
    public float density = 0;
    /**
     * Screen width in dp, meaning pixels divided by density.
     */
    public float screenWidth = 0;
    /**
     * Sets both the number of cards and the size of the AppSectionsPagerAdapter fragment array,
     * and must match the seven position branches in onBindViewHolder.
     */
    public int pageCount = 7;
    /**
     * Page whose fragment receives scroll-state callbacks in AppSectionsPagerAdapter; it is
     * updated after each page selection.
     */
    public int selectedPosition = 0;
    /**
     * Sizes the evaluation fragment array, whose constructor fills indices 0 to 9. A smaller value
     * would throw there, and the value also sets the last page showNextScreenEvaluation can reach.
     */
    public int evaluationPageCount = 10;
    /**
     * Current evaluation page. It is reset by updateFragmentEvaluation, advanced by
     * showNextScreenEvaluation and synced on swipe by onPageSelected.
     */
    public int currentFragmentPositionEvaluation = 0;
    /**
     * Read from KIDS_AGE with a default of 2. Below 4 the evaluation starts at page 0; otherwise
     * it starts at page 4.
     */
    public int childAge = 2;
    public int childLevelNumberSelectedByUser = 1; // Temp number for storing which level the kid selected.
    /**
     * One-based: the card for a level sits at position childLevelNumber - 1. It is loaded in
     * onCreate, then replaced by the scored level or by the user's pick.
     */
    public int childLevelNumber = 1; // Nursery, LKG, UKG, Grade 1 to Grade 4
    public int childLevelNumberByScore = 1; // Level derived from the evaluation score, kept apart from the level the user picks.
    public String childName = "Child";
    /**
     * Answers read by recreateReadingStage, keyed by test name with "yes" or "maybe" values; while
     * empty it scores 0.
     */
    public JSONObject storeEntry = new JSONObject();

    /**
     * Slides the inner panel out with bottom_out and fades the dim layer from opaque to clear over
     * 500 ms. The overlay becomes GONE only when the slide ends, so it stays on screen while both
     * animations play.
     */
    public void hideEvaluationScreen() {
        Animation popdown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out);
        popdown.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Animations are removed from both views before hiding, so the next
                // showEvaluationScreen starts on views with nothing attached.
                findViewById(R.id.evaluationInnerScreen).clearAnimation();
                findViewById(R.id.evaluationScreenScreemer).clearAnimation();
                evaluationScreen.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.evaluationInnerScreen).startAnimation(popdown);
        AlphaAnimation fadein = CommonHelpers.createFadeAnimation(1, 0, 500);
        findViewById(R.id.evaluationScreenScreemer).startAnimation(fadein);
    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is reported before the superclass handles the attach.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the left_in/right_out pair is the transition used when leaving.
        // updateKidLevel also leaves the screen through this method.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_stage);
        activity = this;
        // widthPixels comes from this helper's metrics, while density comes from the resources;
        // they are combined below.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // For example, 1080 px at density 3 gives 360 dp; ViewHolder turns that back into pixels
        // when it sizes the cards.
        screenWidth = (metrics.widthPixels / density);
        topRecyclerView = findViewById(R.id.top_recycler_view);
        evaluationScreen = findViewById(R.id.evaluationScreen);
        // Starting level before any scoring or user pick; it decides which card is scrolled to and
        // badged.
        childLevelNumber = CAUtility.getCurrentKidLevelNumber(this);
        // Posted before taskAdapter is created further down. By the time it runs one second later
        // the adapter is set, so the list scrolls to the current level's card: level 3 scrolls to
        // position 2. Any exception from the scroll is only printed.
        evaluationScreen.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (taskAdapter != null) {
                        topRecyclerView.smoothScrollToPosition(childLevelNumber - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        TextView title = findViewById(R.id.title);
        // The title uses the KIDS_NAME preference, falling back to "Child", and is formatted with
        // Locale.US.
        title.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_title_new), Preferences.get(activity, "KIDS_NAME", childName)));
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Positions the evaluation pager on its start page before the overlay becomes visible,
        // then reports the screen and an "Evaluate=Yes" event.
        findViewById(R.id.evaluateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFragmentEvaluation();
                showEvaluationScreen();
                CAAnalyticsUtility.sendScreenName(activity, "EvaluationScreen");
                Bundle bundle = new Bundle();
                bundle.putString("Evaluate", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLearningStageEvaluate", bundle, "InitialScreensInternational", "InitialLearningStageEvaluate", "Evaluate=Yes");
            }
        });
        // Lato is applied to every text view first, and the title and button are overridden
        // afterwards; reversing the order would undo those overrides.
        CAUtility.setLatoFontToAllTextView(activity, findViewById(R.id.parent));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, findViewById(R.id.evaluateButton));
        // On a newly created activity taskAdapter is still null, so the else branch builds the
        // list.
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        } else {
            // A horizontal list with a PagerSnapHelper, so each swipe settles on exactly one card.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            topRecyclerView.setLayoutManager(layoutManager);

            // Attach SnapHelper to the RecyclerView
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(topRecyclerView);
            taskAdapter = new TaskAdapter(activity);
            topRecyclerView.setAdapter(taskAdapter);
        }
    }

    /**
     * Scores the answers in storeEntry: each key present adds 1 for "yes", 0.62 for "maybe"
     * (case-insensitive) and 0 for any other value, and missing keys add nothing. It then maps the
     * score to a level, stores it, refreshes the cards and logs the result.
     */
    public void recreateReadingStage() {
        JSONObject entry = storeEntry;
        float score = 0;
        int ageReference = Preferences.get(getApplicationContext(), "KIDS_AGE", 2);
        // Children aged 4 or more are scored on six skills (maximum 6). A JSONException stops the
        // remaining keys of this branch, but the score gathered so far is kept.
        if (ageReference >= 4) {
            try {
                if (entry.has("LowerUpper")) {
                    if (entry.getString("LowerUpper").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }

                if (entry.has("sound")) {
                    if (entry.getString("sound").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("sound").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }


                if (entry.has("rhyming")) {
                    if (entry.getString("rhyming").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("rhyming").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }
                if (entry.has("firstSound")) {
                    if (entry.getString("firstSound").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("firstSound").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }
                if (entry.has("spellConsonants")) {
                    if (entry.getString("spellConsonants").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("spellConsonants").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }
                if (entry.has("readConsonants")) {
                    if (entry.getString("readConsonants").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("readConsonants").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Younger children are scored on five skills (maximum 5), two of which, LowerUpper and
            // sound, are shared with the older branch.
            try {
                if (entry.has("letterInName")) {
                    if (entry.getString("letterInName").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("letterInName").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }
                if (entry.has("upperLetter")) {
                    if (entry.getString("upperLetter").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("upperLetter").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }

                if (entry.has("lowerLetter")) {
                    if (entry.getString("lowerLetter").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("lowerLetter").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }

                if (entry.has("LowerUpper")) {
                    if (entry.getString("LowerUpper").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }

                if (entry.has("sound")) {
                    if (entry.getString("sound").equalsIgnoreCase("yes")) {
                        score += 1f;
                    } else if (entry.getString("sound").equalsIgnoreCase("maybe")) {
                        score += 0.62f;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The raw score is printed to standard output.
        System.out.println("devlogx score:" + score);
        // Reads the same KIDS_AGE key as above, so it picks the same age band. Under 4, a score up
        // to 1.24 gives level 1, up to 2.62 gives level 2, and anything more gives level 3. Two
        // "maybe" answers add up to exactly 1.24 and give level 1, while one "yes" and one "maybe"
        // (1.62) give level 2.
        if (Preferences.get(getApplicationContext(), "KIDS_AGE", 2) < 4) {
            if (score <= 1.24f) {
                childLevelNumber = 1;
            } else if (score <= 2.62f) {
                childLevelNumber = 2;
            } else {
                childLevelNumber = 3;
            }
        } else {
            // From age 4 up the result is never below level 2. A single "maybe" (0.62) gives level
            // 2, two "yes" answers (2.0) give level 3, and three "yes" answers give level 4.
            if (score <= 0.62f) {
                childLevelNumber = 2;
            } else if (score <= 2.62f) {
                childLevelNumber = 3;
            } else {
                childLevelNumber = 4;
            }
        }
        // The scored level is kept separately, because childLevelNumber is overwritten if the user
        // later picks a card.
        childLevelNumberByScore = childLevelNumber;
        // The rebind that follows runs updateLevelViews again, moving the recommended badge to the
        // new level's card.
        updateFragments();
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }

        // The chosen level is sent as a string both to Firebase and to CAAnalyticsUtility.
        Bundle bundle = new Bundle();
        bundle.putString("Level", childLevelNumber + "");
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialEvaluationCompleted", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialEvaluationCompleted", "Level=" + childLevelNumber);
    }

    /**
     * Uses the childName field rather than the KIDS_NAME preference that the title reads. A null
     * view is ignored.
     */
    public void setChildNameInString(TextView view, int stringID) {
        if (view != null)
            view.setText(String.format(Locale.US, getResources().getString(stringID), childName));
    }

    /**
     * Slides the inner panel in with bottom_in and fades the dim layer from clear to opaque over
     * 500 ms. Visibility is set right after both animations start, so the first drawn frame is
     * already animated.
     */
    public void showEvaluationScreen() {
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
        findViewById(R.id.evaluationInnerScreen).startAnimation(fadeIn);
        AlphaAnimation fadein = new AlphaAnimation(0, 1);
        fadein.setDuration(500);
        findViewById(R.id.evaluationScreenScreemer).startAnimation(fadein);
        evaluationScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Moves one page forward but stops at the last index. With ten pages, page 8 goes to 9 and
     * page 9 stays put. The pre-increment stores the new index before the pager moves.
     */
    public void showNextScreenEvaluation() {
        System.out.println("devlogx currentFragmentPositionEvaluation:" + currentFragmentPositionEvaluation + "/" + evaluationPageCount);
        if (currentFragmentPositionEvaluation < evaluationPageCount - 1) {
            evaluationPager.setCurrentItem(++currentFragmentPositionEvaluation);
            // Hides every other evaluation fragment and shows the new one, since a programmatic
            // move may not reach onPageSelected.
            evaluationAdapter.setVisibleSlide(currentFragmentPositionEvaluation);
        }
    }

    /**
     * Must run before showEvaluationScreen so the overlay opens on the right test. It resets the
     * position, rereads the age, builds the pager on first use and jumps to the start page without
     * smooth scrolling.
     */
    public void updateFragmentEvaluation() {
        currentFragmentPositionEvaluation = 0;
        childAge = Preferences.get(getApplicationContext(), "KIDS_AGE", 2);
        if (evaluationAdapter == null) {
            evaluationAdapter = new AppSectionsPagerAdapterEvaluation(getSupportFragmentManager());
            evaluationPager = findViewById(R.id.pagerEvaluation);
            evaluationPager.setClipToPadding(false);
            // 40 dp side padding with clipToPadding off lets neighbouring pages show at the edges.
            // Pages are 20 dp apart, and two pages on each side stay alive.
            evaluationPager.setPadding((int) (density * 40), 0, (int) (density * 40), 0);
            evaluationPager.setPageMargin((int) (density * 20));
            evaluationPager.setOffscreenPageLimit(2);
            evaluationPager.setAdapter(evaluationAdapter);
            evaluationPager.invalidate();
        }
        // Under 4 the evaluation starts at SimplePhrasesTest (page 0). Otherwise it starts at
        // Lower_UpperLetterTest (page 4), skipping the first four tests. The field is set here as
        // well as by the pager.
        if (childAge < 4) {
            evaluationPager.setCurrentItem(0, false);
            currentFragmentPositionEvaluation = 0;
        } else {
            evaluationPager.setCurrentItem(4, false);
            currentFragmentPositionEvaluation = 4;
        }

    }

    /**
     * When the reading-stage pager exists, refreshes it, scrolls to the page for childLevelNumber
     * (level 3 goes to page 2) and asks every page to update its recommendation.
     */
    public void updateFragments() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            viewPager.invalidate();
            viewPager.setCurrentItem(childLevelNumber - 1, true);
            try {
                // Any exception, such as a slot cleared by destroyItem, ends the loop silently, so
                // the fragments after it are skipped.
                for (int i = 0; i < pagerAdapter.fragments.length; i++) {
                    ((InitialScreenFragment_ReadingStageFragmentTest) pagerAdapter.fragments[i]).updateRecommendation();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Maps childLevelNumber to a level key in KIDS_SELECTED_KID_LEVEL, copies that key into
     * KIDS_LEVEL, then closes the screen with RESULT_OK.
     */
    public void updateKidLevel() {
        if (childLevelNumber == 1) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "nursery");
        } else if (childLevelNumber == 2) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "lkg");
        } else if (childLevelNumber == 3) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "ukg");
        } else if (childLevelNumber == 4) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "grade1");
        } else if (childLevelNumber == 5) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "grade2");
        } else if (childLevelNumber == 6) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "grade3");
        } else if (childLevelNumber >= 7) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "grade4");
        }
        // If no selection was ever stored, KIDS_LEVEL becomes "nursery".
        Preferences.put(getApplicationContext(), "KIDS_LEVEL", Preferences.get(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "nursery"));
        // The result is set before the screen is closed so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }

    /**
     * Produces pageCount cards, one per level. Every part of a card is chosen from its position
     * alone, plus childLevelNumber for the badge.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Each card inflates the same layout; onBindViewHolder fills it per level.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate an item view.
            View mItemView = inflater.inflate(
                    R.layout.fragment_initialscreen_readingstage_fragment, parent, false);
            ViewHolder viewHolder = new ViewHolder(mItemView);
            System.out.println("devlogx onCreateViewHolder");
            return viewHolder;
        }

        /**
         * Fills a card for level position + 1: title, age band, common-core label, image and skill
         * rows. It then wires the continue button, applies fonts and sets the badge state.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) { //here set values to view
            try {

                System.out.println("devlogx position: Level" + position);
                // A recycled holder still carries the rows of the level it showed before
                holder.contentLayout.removeAllViews();
                // The level number is one-based: position 0 shows level 1.
                holder.titleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_level_number), (position + 1) + ""));
                // Positions 0 to 6 map to ages 2+ through 8+ and to the nursery, lkg, ukg and
                // grade 1 to 4 row arrays. A position outside that range only gets its title.
                if (position == 0) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "2+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level1));
                    Glide.with(activity).load(R.drawable.initial_screen_international_1_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < nurseryContent.length; i++) {
                        // Each row is inflated with contentLayout for its layout params but not
                        // attached, then added once its text is set.
                        View tempView = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) tempView.findViewById(R.id.tView)).setText(nurseryContent[i]);
                        holder.contentLayout.addView(tempView);
                    }
                } else if (position == 1) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "3+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level2));
                    Glide.with(activity).load(R.drawable.initial_screen_international_2_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < lkgContent.length; i++) {
                        View tempView = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) tempView.findViewById(R.id.tView)).setText(lkgContent[i]);
                        holder.contentLayout.addView(tempView);
                    }
                }
                if (position == 2) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "4+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level3));
                    // Position 2 uses a different tile image from position 3, while positions 3 to
                    // 6 all share the same one.
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_2).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < ukgContent.length; i++) {
                        View tempView = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) tempView.findViewById(R.id.tView)).setText(ukgContent[i]);
                        holder.contentLayout.addView(tempView);
                    }
                }
                if (position == 3) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "5+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level4));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));

                    for (int i = 0; i < grade1Content.length; i++) {
                        View tempView = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) tempView.findViewById(R.id.tView)).setText(grade1Content[i]);
                        holder.contentLayout.addView(tempView);
                    }
                }
                if (position == 4) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "6+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level5));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));


                    for (int i = 0; i < grade2Content.length; i++) {
                        View tempView = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) tempView.findViewById(R.id.tView)).setText(grade2Content[i]);
                        holder.contentLayout.addView(tempView);
                    }
                }
                if (position == 5) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "7+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level6));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));

                    for (int i = 0; i < grade3Content.length; i++) {
                        View tempView = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) tempView.findViewById(R.id.tView)).setText(grade3Content[i]);
                        holder.contentLayout.addView(tempView);
                    }
                }
                if (position == 6) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "8+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level7));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));

                    for (int i = 0; i < grade4Content.length; i++) {
                        View tempView = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) tempView.findViewById(R.id.tView)).setText(grade4Content[i]);
                        holder.contentLayout.addView(tempView);
                    }
                }


                // A new listener is set on every bind, so the click always uses this binding's
                // position.
                holder.cardView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked card's level becomes the current level, overriding any
                        // scored one.
                        ReadingStageActivity.this.childLevelNumberSelectedByUser = position + 1; //Number starts from 1 not 0
                        ReadingStageActivity.this.childLevelNumber = childLevelNumberSelectedByUser;
                        // Saves the level and leaves the screen through onBackPressed. The
                        // statements after it still run in the same click, so the sync flag is
                        // cleared and the pick is logged.
                        updateKidLevel();
                        // Cleared only after the new level has been written to preferences.
                        Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);

                        Bundle bundle = new Bundle();
                        bundle.putString("Level", childLevelNumberSelectedByUser + "");
                        FirebaseAnalytics.getInstance(activity).logEvent("InitialLearningStageSelected", bundle);
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLearningStageSelected", "Level=" + childLevelNumberSelectedByUser);
                    }
                });

                // Lato is set on the whole card first; the badge, title and button are then
                // overridden, so this order matters.
                CAUtility.setLatoFontToAllTextView(activity, holder.cardView);
                CAUtility.setLatoBoldFontToAllTextView(activity, holder.cardView.findViewById(R.id.recommendedTv));
                CAUtility.setLatoBOldItalicFontToAllTextView(activity, holder.cardView.findViewById(R.id.title));
                CAUtility.setLatoBoldFontToAllTextView(activity, holder.cardView.findViewById(R.id.continueButton));
                // The badge is handled last, after the card's content is in place.
                updateLevelViews(holder, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Shows the badge only on the card at childLevelNumber - 1 and removes it from every other
         * card, so a recycled holder never carries a badge from another level.
         */
        public final void updateLevelViews(ViewHolder holder, int position) {
            if (position == childLevelNumber - 1) {
                ((TextView) holder.cardView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_start_here));

                // INVISIBLE keeps the badge's space in the layout while it waits to be revealed. A
                // badge that is already visible is left as it is.
                if (holder.cardView.findViewById(R.id.recommendedTv).getVisibility() != View.VISIBLE) {
                    holder.cardView.findViewById(R.id.recommendedTv).setVisibility(View.INVISIBLE);
                }
                // Reveals the badge 1.5 s later. Each bind posts a new task, but the task does
                // nothing when the badge is already visible, so repeated binds do not replay the
                // pop.
                holder.cardView.postDelayed(new RecommendedRevealTask(this, holder), 1500);
            } else {
                ((TextView) holder.cardView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_start_here));

                // Stops any pop-in still running, then removes the badge from the layout.
                holder.cardView.findViewById(R.id.recommendedTv).clearAnimation();
                holder.cardView.findViewById(R.id.recommendedTv).setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // One card per level; pageCount must match the branches in onBindViewHolder.
            return pageCount;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            public CardView cardView;
            public LinearLayout contentLayout;
            public TextView titleText;
            public TextView subtitleText;

            public ViewHolder(View itemView) {
                super(itemView);
                // The card, content area, title and subtitle are looked up once here so that
                // binding can reuse them.
                cardView = itemView.findViewById(R.id.card);
                contentLayout = itemView.findViewById(R.id.contentLayout);
                titleText = itemView.findViewById(R.id.title);
                subtitleText = itemView.findViewById(R.id.subtitle);
                // Clears any rows that came with the layout, so only the level rows added while
                // binding remain.
                contentLayout.removeAllViews();
                // Attach a click listener to the entire row view
                CAUtility.setPatricFontToAllTextView(activity, contentLayout);
                itemView.setOnClickListener(this);
                ViewGroup.LayoutParams params = itemView.findViewById(R.id.parent).getLayoutParams();
                // The width is changed in place before the first layout and comes to 85% of the
                // screen's pixel width: 360 dp at density 3 gives 918 px.
                params.width = (int) (screenWidth * density * 0.85f);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

    /**
     * Holds seven InitialScreenFragment_ReadingStageFragmentTest pages and keeps the live instance
     * of each in fragments, so updateFragments and setVisibleSlide can reach them.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Sized from pageCount when the adapter is constructed; changing pageCount later does not
         * resize it.
         */
        public CAFragment[] fragments = new CAFragment[pageCount];

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            int position = 0;
            for (int i = 0; i < pageCount; i++) {

                // Every slot gets its own new fragment; the page index reaches it only through
                // getItem's arguments.
                fragments[position] = new InitialScreenFragment_ReadingStageFragmentTest();
                position++;
            }
        }


        @Override
        public Fragment getItem(int position) {
            // Passes the position to the fragment as the "index" argument.
            Fragment fragment = fragments[position];
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The slot is cleared so later loops skip pages that no longer exist.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            try {
                // Stores the instance the base adapter returns, which can be one the
                // FragmentManager already held, so later calls reach the live fragment.
                fragments[position] = (CAFragment) object;
            } catch (ClassCastException ex) {
                CAUtility.printStackTrace(ex);
            }
            return object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwards the scroll state to the fragment of the page selected last.
            fragments[selectedPosition].pageScrollStateChanged();
        }

        @Override
        public void onPageSelected(int position) {
            // Visibility is switched before selectedPosition changes, so later scroll callbacks go
            // to the new page.
            setVisibleSlide(position);
            selectedPosition = position;
        }

        /**
         * Hides every live page; any error is ignored.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable t) {
            }
        }

        /**
         * Hides every live page except the given one, then shows that one. A null slot at that
         * position throws, and the error is caught and printed.
         */
        public void setVisibleSlide(int position) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != position) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[position].setVisibility(true);
            } catch (Throwable t) {

                t.printStackTrace();
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(t);
            }
        }
    }

    /**
     * Holds the ten evaluation test pages in a fixed order and keeps
     * currentFragmentPositionEvaluation in step with the pager.
     */
    public class AppSectionsPagerAdapterEvaluation extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public CAFragment[] fragments = new CAFragment[evaluationPageCount];

        public AppSectionsPagerAdapterEvaluation(FragmentManager fm) {
            super(fm);
            System.out.println("devlogx populateLevel:" + evaluationPageCount);
            // Younger children start at index 0 and older ones at index 4, so the order here
            // decides which tests each age band sees first.
            fragments[0] = new InitialScreenFragment_SimplePhrasesTest();
            fragments[1] = new InitialScreenFragment_UpperLetterTest();
            fragments[2] = new InitialScreenFragment_LowerLetterTest();
            fragments[3] = new InitialScreenFragment_SoundTest();
            fragments[4] = new InitialScreenFragment_Lower_UpperLetterTest();
            fragments[5] = new InitialScreenFragment_RhymingTest();
            fragments[6] = new InitialScreenFragment_FirstSoundTest();
            fragments[7] = new InitialScreenFragment_ReadConsonantsTest();
            fragments[8] = new InitialScreenFragment_SpellConsonantsTest();
            fragments[9] = new InitialScreenFragment_SpeakSentenceTest();
            System.out.println("devlogx mLevels:" + fragments.length + "/" + evaluationPageCount + "/" + childAge);
        }


        @Override
        public Fragment getItem(int position) {
            // The requested page index is printed to standard output.
            System.out.println("devlogx Fragment getItem:" + position);
            Fragment fragment = fragments[position];
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            // Passes the page index to the fragment as the "index" argument.
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return evaluationPageCount;
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed, so each
            // notifyDataSetChanged rebuilds them all.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The slot is cleared so the visibility loops skip pages that no longer exist.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            try {
                // Records the live instance, which may be one the FragmentManager already held
                // rather than the constructor's.
                fragments[position] = (CAFragment) object;
            } catch (ClassCastException ex) {
                CAUtility.printStackTrace(ex);
            }
            return object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwards the scroll state to the current evaluation page.
            fragments[currentFragmentPositionEvaluation].pageScrollStateChanged();
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentFragmentPositionEvaluation in step with swipes, which
            // showNextScreenEvaluation then advances from.
            setVisibleSlide(position);
            currentFragmentPositionEvaluation = position;
        }

        /**
         * Hides every live evaluation page; any error is ignored.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable t) {
            }
        }

        /**
         * Hides every live evaluation page except the given one, then shows that one. A failure,
         * such as a null slot, is caught and printed.
         */
        public void setVisibleSlide(int position) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != position) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[position].setVisibility(true);
            } catch (Throwable t) {

                t.printStackTrace();
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(t);
            }
        }
    }
}
