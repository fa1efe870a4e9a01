/*
 * Runs one lesson as an activity. onCreate reads the lesson number, organisation and flags from
 * the launching intent, loads the Lesson and its best earlier earning, wires the buttons and gives
 * the pager to CASlidesManager. The slides then drive buttonState (NONE, CHECK or CONTINUE)
 * through the listener callbacks. enableCheckButton stores the slide's answer Bundle, the bottom
 * button runs checkAnswer or moveToNextSlide, and onSlideSelectionUpdated resets the per-slide
 * state on every page change. highestVisitedSlide and the manager's swipe limit decide how far
 * forward the learner may go, and leaving the last slide ends in onLessonCompleted.
 */
package com.SyleNex.lessons.lesson;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.CoinsAnimationLesson;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.lessons.common.CAQuitPopup;
import com.SyleNex.lessons.common.CAReportErrorPopup;
import com.SyleNex.lessons.common.CATipPopup;
import com.SyleNex.lessons.slides.base.ProInfoSlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.lessons.slides.slide.CASlideViewer;
import com.SyleNex.lessons.slides.slide.CASlidesManager;
import com.SyleNex.lessons.slides.slide.CASlidesManagerListener;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskLauncher;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LessonButtonPulseTask;

/**
 * The lesson screen. It pages through the lesson's slides (built by {@link CASlidesManager} from
 * the lesson's downloaded lesson.json) and owns the buttons the slides talk to through
 * {@link CASlideMessageListener}: the bottom button checks an answer ("Check") or moves on
 * ("Continue"), the tip button shows the tip of the last answer, the menu opens
 * {@link CAQuitPopup}. A lesson is opened by {@link TaskLauncher} with the lesson number in
 * TASK_NUMBER and the organisation in "organization".
 */
public class CALesson extends CoinsAnimationActivity implements CASlideMessageListener,
        CASlidesManagerListener, CASlideViewer.OnSwipeOutListener, ProInfoSlide.InteractWithLesson,
        CATipPopup.CATipPopupMessageListener, MediaPlayer.OnCompletionListener {

    public static final String SOUND_PREFERENCE = "IS_TTS_SOUND_ON";
    public static final String AUTOPLAY_PREFERENCE = "IS_LESSON_AUTOPLAY_ENABLED";
    public static final String BOOKMARKED_LESSONS = "BOOKMARKED_LESSONS";
    /**
     * The bottom button's click is dispatched on these, and in BUTTON_NONE a click does nothing.
     */
    public static final int BUTTON_NONE = 0, BUTTON_CHECK = 1, BUTTON_CONTINUE = 2;
    /**
     * How long a checked slide shows its result before onBannerHideAnimationEnded is called for
     * it.
     */
    public static final long RESULT_SHOWN_MILLIS = 1000;

    // Views
    public View topStrip;
    public ProgressBar progressBar;
    public CASlideViewer slideViewer;
    public RelativeLayout bottomLayout;
    public Button continueButton;
    public TextView tipButton;
    public RelativeLayout bookmarkLayout;
    public RelativeLayout claimCoinsLayout;
    public RelativeLayout backgroundLayout3;
    public TextView contentText;
    public TextView descriptionText;
    public ImageView logoImage;
    public TextView endText;

    // Lesson
    public Lesson lesson;
    public CASlidesManager slidesManager;
    public CoinsAnimationLesson coinsAnimation;
    public int lessonNumber;
    public int organization;
    public int taskType;
    /**
     * downloadAudioFiles sets the second entry back to "0".
     */
    public String[] audioValues = {"", "0"};
    public float bitmapScale = 1f;

    // Progress through the slides
    public int buttonState = BUTTON_NONE;
    /**
     * The Bundle from the latest enableCheckButton call, read by checkAnswer. It is cleared on
     * each page change, and null is read as an empty Bundle.
     */
    public Bundle checkData;
    /**
     * Collects every Bundle given to enableContinueButtonWithoutAnimation, and a later key
     * overwrites an earlier one.
     */
    public Bundle lessonResults = new Bundle();
    /**
     * Position of the slide checked last, -1 before any check; finishPendingSlide compares it with
     * the current slide.
     */
    public int mResultCheckingSlide = -1;
    public boolean lastResult = true;
    /**
     * Slides below this position count as passed and open with Continue already enabled.
     */
    public int highestVisitedSlide = 0;
    public int correctAnswers;
    public int wrongAnswers;
    /**
     * Tips the tip button shows; null means there is no tip to show.
     */
    public String[] pendingTips;
    /**
     * Runs LessonButtonPulseTask every 5 s once enableContinueButton is called. It is cancelled on
     * page change, by skipLesson and in onDestroy.
     */
    public Timer autoAdvanceTimer;
    public MediaPlayer mediaPlayer;
    /**
     * File names still to fetch; a name that was never added counts as downloaded.
     */
    public Set<String> pendingDownloads = new HashSet<>();

    // State read by the slides, the coin animation and the end screen
    public boolean isCompleted;
    public boolean isInitialLesson;
    public boolean allowTaskLaunch;
    public boolean forceLaunch;
    public boolean isRevisionReplenish;
    public boolean isBackGroundImageLoaded;
    public boolean isDoublerAdLoaded;
    public boolean isAudioButtonVisible;
    public boolean hasHomeworkTask;
    public boolean hasRevisionHomework;
    public boolean hasSpeedGameHomework;
    public int endPopupHeight;
    public int earnedCoins;
    /**
     * -1 when no earning is stored for this lesson.
     */
    public int lastHighestEarnedCoins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);

        Intent intent = getIntent();
        // Lesson 1 is opened when the intent names none.
        lessonNumber = intent.getIntExtra(TaskLauncher.EXTRA_TASK_NUMBER, 1);
        organization = intent.getIntExtra("organization", 0);
        taskType = intent.getIntExtra(TaskLauncher.EXTRA_TASK_TYPE, 0);
        isInitialLesson = intent.getBooleanExtra("isInitialLesson", false);
        forceLaunch = intent.getBooleanExtra("forceLaunch", false);
        // A premium (advanced) course keeps its lessons under its own course id, as DailyTask and LessonDetails read them.
        lesson = Lesson.get(lessonNumber, CAAdvancedCourses.isAdvanceCourse(organization) ? CAAdvancedCourses.getCourseId(organization) : Defaults.getInstance(getApplicationContext()).courseId, organization);
        // The lesson's best result so far (the earning stored when it last ended), -1 if never ended.
        UserEarning best = new DatabaseInterface(this).getUserEarning(UserEarning.getUserId(this), UserEarning.EarnedVia.LEARN_LESSON, lessonNumber);
        lastHighestEarnedCoins = best == null ? -1 : best.getCoinCount();

        topStrip = findViewById(R.id.lesson_top_strip);
        progressBar = (ProgressBar) findViewById(R.id.lesson_progress);
        slideViewer = (CASlideViewer) findViewById(R.id.lesson_slide_viewer);
        bottomLayout = (RelativeLayout) findViewById(R.id.lesson_bottom_layout);
        continueButton = (Button) findViewById(R.id.lesson_continue_button);
        tipButton = (TextView) findViewById(R.id.lesson_tip_button);
        bookmarkLayout = (RelativeLayout) findViewById(R.id.lesson_end_layout);
        claimCoinsLayout = (RelativeLayout) findViewById(R.id.lesson_claim_coins_layout);
        backgroundLayout3 = (RelativeLayout) findViewById(R.id.lesson_banner_layout);
        contentText = (TextView) findViewById(R.id.lesson_banner_content);
        descriptionText = (TextView) findViewById(R.id.lesson_banner_description);
        logoImage = (ImageView) findViewById(R.id.lesson_banner_logo);
        endText = (TextView) findViewById(R.id.lesson_end_text);

        findViewById(R.id.lesson_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonPressed();
            }
        });
        findViewById(R.id.lesson_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitMenu();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomButtonClicked();
            }
        });
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip();
            }
        });

        // The activity finishes here before slidesManager is created, so nothing below runs for a
        // missing lesson.
        if (lesson == null) {
            Toast.makeText(this, R.string.lesson_not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        slidesManager = new CASlidesManager(getSupportFragmentManager(), progressBar, this, lesson, organization);
        slidesManager.setListener(this);
        // The pager starts with one slide, and forward swiping stays off until a slide enables
        // Continue.
        slidesManager.updateNumberOfVisibleSlidesCount(1);
        slideViewer.setAdapter(slidesManager);
        slideViewer.addOnPageChangeListener(slidesManager);
        slideViewer.setOnSwipeOutListener(this);
        slideViewer.setEnabled(true);
        slideViewer.setForwardEnabled(false);
        progressBar.setProgress(1);
        progressBar.setSecondaryProgress(1);
        // buttonState is still NONE here, so this sets the Check text and leaves the button
        // disabled.
        disableCheckButton();
        disableTipButton();
        // Selecting the first slide is posted to run after onCreate returns. The check skips it if
        // the activity was destroyed in between.
        slideViewer.post(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(CALesson.this)) {
                    slidesManager.setVisibleSlide(0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops sound, the pulse timer's thread and speech so none of them outlive the screen.
        releasePlayer();
        if (autoAdvanceTimer != null) {
            autoAdvanceTimer.cancel();
        }
        CATTSUtility.stopSpeakingLearningLanguageWords();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the lesson directly; it opens the quit menu.
        backButtonPressed();
    }

    //--------------------------- Bottom button -----------------------------------------------------

    /**
     * Check: compares the selected answer with the correct one and tells the slide the result.
     * Continue: goes to the next slide, or ends the lesson on the last one.
     */
    public final void onBottomButtonClicked() {
        if (buttonState == BUTTON_CHECK) {
            checkAnswer();
        } else if (buttonState == BUTTON_CONTINUE) {
            moveToNextSlide();
        }
    }

    /**
     * Counts the answer, plays the matching sound, passes the result to the slide, then offers the
     * tip of that result. Setting buttonState to NONE means a second tap before the slide acts
     * again does nothing.
     */
    public final void checkAnswer() {
        int position = slideViewer.getCurrentItem();
        mResultCheckingSlide = position;
        Bundle data = checkData == null ? new Bundle() : checkData;
        // A slide can give its own verdict in "result"; otherwise the answer is compared through
        // isAnswerCorrect.
        boolean result = data.containsKey("result") ? data.getBoolean("result") : isAnswerCorrect(data);
        lastResult = result;
        if (result) {
            correctAnswers++;
            playSound("quiz_right");
        } else {
            wrongAnswers++;
            playSound("quiz_wrong");
        }
        buttonState = BUTTON_NONE;
        continueButton.setEnabled(false);
        slidesManager.quizResultAvailable(result, position);
        // The slide clears the tip button as it takes the result; the tip of this answer shows after.
        String tip = result ? data.getString("tipCorrect") : data.getString("tipIncorrect");
        if (tip != null && !tip.isEmpty()) {
            pendingTips = new String[]{tip};
            enableTipButton(getString(R.string.lesson_tip_button));
        }
        // The result shows for a moment; then the slide lets the learner try again after a wrong
        // answer (or may move on after a right one).
        final int checked = position;
        slideViewer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slide may have been removed from mSlides, or the activity destroyed, during
                // the delay.
                if (!CAUtility.isActivityDestroyed(CALesson.this) && slidesManager.mSlides[checked] != null) {
                    slidesManager.onBannerHideAnimationEnded(checked);
                }
            }
        }, RESULT_SHOWN_MILLIS);
    }

    /**
     * The slide's answer ("selectedOption") against its correct one ("correctOption": one text, or
     * several accepted ones for the typing slides), ignoring case, spacing and end punctuation.
     * A slide that names no answer has nothing to check.
     */
    public static boolean isAnswerCorrect(Bundle data) {
        String selected = data.getString("selectedOption");
        Object correct = data.get("correctOption");
        if (correct == null) {
            return true;
        }
        // A single value of any type is compared by its text, so an Integer 3 matches "3".
        String[] accepted = correct instanceof String[] ? (String[]) correct : new String[]{String.valueOf(correct)};
        for (String option : accepted) {
            // Example: "  Hello   world! " becomes "Hello world" and matches "hello world". A null
            // selection never matches.
            if (selected != null && option != null && normalize(selected).equalsIgnoreCase(normalize(option))) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String answer) {
        // Collapses each run of whitespace to one space and strips only trailing . ! ? and commas.
        // For example, "Yes, please?!" becomes "Yes, please", and the inner comma stays.
        return answer.trim().replaceAll("\\s+", " ").replaceAll("[.!?,]+$", "");
    }

    public final void moveToNextSlide() {
        int position = slideViewer.getCurrentItem();
        // On the last slide Continue ends the lesson. With slideCount 10 and position 9, 10 >= 10.
        if (position + 1 >= slidesManager.slideCount) {
            onLessonCompleted();
            return;
        }
        // The limit is a count of slides, so position+2 makes index position+1 reachable. For
        // position 3 it becomes 5, covering indices 0 to 4, and it is never lowered here.
        if (slidesManager.getMaxNumberOfSlidesAllowedForSwipe() < position + 2) {
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(position + 2);
        }
        slideViewer.setCurrentItem(position + 1, true);
    }

    /**
     * Shows the end screen with the coins earned: a coin per right answer less one per wrong one.
     * The best result is kept as the lesson's earning (LEARN_LESSON, by lesson number), which the
     * lesson landing and the last score slide read.
     */
    public final void onLessonCompleted() {
        isCompleted = true;
        // Example: 7 right and 3 wrong give 4; 2 right and 5 wrong give 0, never a negative
        // number.
        earnedCoins = Math.max(0, correctAnswers - wrongAnswers);
        // The stored value only grows. A previous best of 6 stays 6 after earning 4, and -1 (never
        // ended) yields the new count.
        new DatabaseInterface(this).updateUserCoins(UserEarning.getUserId(this), UserEarning.EarnedVia.LEARN_LESSON,
                lessonNumber, Math.max(earnedCoins, lastHighestEarnedCoins));
        slideViewer.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.GONE);
        endText.setText(getString(R.string.lesson_end_text, lessonNumber, correctAnswers, earnedCoins));
        bookmarkLayout.setVisibility(View.VISIBLE);
        bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinsAnimationEnd();
            }
        });
        // Shows what this run earned, not the stored best.
        showWinningCoins(earnedCoins);
    }

    public void showWinningCoins(int coins) {
        claimCoinsLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.lesson_claim_coins_text)).setText(getString(R.string.lesson_coins_won, coins));
    }

    /** The end screen is done: the lesson closes and the learner returns where it was opened. */
    public void coinsAnimationEnd() {
        // The caller gets the lesson number and this run's coins as the result.
        setResult(RESULT_OK, new Intent().putExtra("lessonNumber", lessonNumber).putExtra("coins", earnedCoins));
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Sets the Continue state with the Next text, without changing the swipe limit or forward
     * swiping.
     */
    public void setNextButton() {
        continueButton.setText(R.string.next_button_text);
        continueButton.setEnabled(true);
        buttonState = BUTTON_CONTINUE;
    }

    /**
     * Fills the progress bar to its maximum.
     */
    public void updateMemoryMapAnimation() {
        progressBar.setProgress(progressBar.getMax());
    }

    //--------------------------- CASlideMessageListener --------------------------------------------

    @Override
    public void allowContinue() {
        // Unlocks Continue without storing results or starting the pulse timer.
        enableContinueButtonWithoutAnimation(null);
    }

    @Override
    public void enableCheckButton(Bundle data, boolean animate) {
        enableCheckButton(data, animate, false);
    }

    @Override
    public void enableCheckButton(Bundle data, boolean animate, boolean showTip) {
        // Kept until checkAnswer reads it or the page changes, and a later call replaces it.
        checkData = data;
        buttonState = BUTTON_CHECK;
        continueButton.setText(R.string.lesson_check_button);
        continueButton.setEnabled(true);
        continueButton.setVisibility(View.VISIBLE);
        // An existing tip stays visible only when showTip is true.
        if (!showTip) {
            disableTipButton();
        }
    }

    @Override
    public void disableCheckButton() {
        // Continue is left alone, so a slide that disables Check after Continue was unlocked
        // cannot lock the learner in.
        if (buttonState != BUTTON_CONTINUE) {
            buttonState = BUTTON_NONE;
            continueButton.setText(R.string.lesson_check_button);
            continueButton.setEnabled(false);
        }
    }

    @Override
    public void enableContinueButton(Bundle data) {
        enableContinueButtonWithoutAnimation(data);
        // The old timer is cancelled so only one pulse task runs. The first pulse comes after 5 s,
        // then one every 5 s.
        if (autoAdvanceTimer != null) {
            autoAdvanceTimer.cancel();
        }
        autoAdvanceTimer = new Timer();
        autoAdvanceTimer.schedule(new LessonButtonPulseTask(this), 5000L, 5000L);
    }

    @Override
    public void enableContinueButtonWithoutAnimation(Bundle data) {
        if (data != null) {
            lessonResults.putAll(data);
        }
        int position = slideViewer.getCurrentItem();
        buttonState = BUTTON_CONTINUE;
        continueButton.setText(R.string.continue_button_text);
        continueButton.setEnabled(true);
        continueButton.setVisibility(View.VISIBLE);
        // Only the current position is recorded here. The slide counts as passed once the learner
        // leaves it in the Continue state (see onSlideSelectionUpdated).
        highestVisitedSlide = Math.max(highestVisitedSlide, position);
        // The same count rule as in moveToNextSlide: the next index becomes reachable.
        if (slidesManager.getMaxNumberOfSlidesAllowedForSwipe() < position + 2) {
            slidesManager.setMaxNumberOfSlidesAllowedForSwipe(position + 2);
        }
        slideViewer.setForwardEnabled(true);
    }

    @Override
    public void disableContinueButton() {
        // Forward swiping is turned off as well, though the swipe limit is not lowered.
        buttonState = BUTTON_NONE;
        continueButton.setEnabled(false);
        slideViewer.setForwardEnabled(false);
    }

    @Override
    public void disableTipButton() {
        // INVISIBLE keeps the button's space in the layout.
        tipButton.setEnabled(false);
        tipButton.setVisibility(View.INVISIBLE);
    }

    public void enableTipButton(String text) {
        tipButton.setText(text);
        tipButton.setEnabled(true);
        tipButton.setVisibility(View.VISIBLE);
    }

    public void setTipVisiblilty(boolean visible) {
        // Changes only visibility, leaving the text and the enabled state as they are.
        tipButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void showTip() {
        // Does nothing when no tip is pending.
        if (pendingTips != null) {
            new CATipPopup(this, findViewById(R.id.lesson_root), pendingTips, this).show();
        }
    }

    @Override
    public void onTipPopupClosed() {
    }

    @Override
    public void callOnClick(String action) {
        // The check action is posted and clicks only if the button is still in Check state on that
        // later turn. Other actions click at once, and the click is ignored in NONE.
        if ("CALL_ON_CLICK_CHECK_BUTTON".equals(action)) {
            continueButton.post(new Runnable() {
                @Override
                public void run() {
                    if (buttonState == BUTTON_CHECK) {
                        continueButton.performClick();
                    }
                }
            });
        } else {
            continueButton.performClick();
        }
    }

    /** True when the learner has already passed the slide shown now and came back to it. */
    @Override
    public boolean isCurrentSlideVisited() {
        return slideViewer != null && slideViewer.getCurrentItem() < highestVisitedSlide;
    }

    @Override
    public void playSound(String soundName) {
        // Nothing plays when sound is off or no name is given.
        if (!isSoundEnabled() || soundName == null) {
            return;
        }
        // The name is looked up among raw resources, and 0 means there is no such sound.
        int id = getResources().getIdentifier(soundName, "raw", getPackageName());
        if (id == 0) {
            return;
        }
        // One player at a time, so a new sound stops the one playing.
        releasePlayer();
        mediaPlayer = MediaPlayer.create(this, id);
        // create can return null, and then nothing plays and the field stays null.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
        }
    }

    public final void playFile(String path) {
        // A missing file is skipped silently.
        if (!isSoundEnabled() || !new File(path).exists()) {
            return;
        }
        releasePlayer();
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(path)));
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
        }
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The field is cleared only when the finished player is the current one.
        if (mp == mediaPlayer) {
            releasePlayer();
        } else if (mp != null) {
            mp.release();
        }
    }

    @Override
    public void showTipFeedback(String answer, Object correctAnswer, String correctTip, String incorrectTip) {
        boolean right = false;
        // Any object array counts as a set of accepted answers, and any other value is wrapped as
        // a single one.
        Object[] accepted = correctAnswer instanceof Object[] ? (Object[]) correctAnswer : new Object[]{correctAnswer};
        for (Object option : accepted) {
            // Unlike isAnswerCorrect, this only trims and ignores case. Example: " Cat" matches
            // {"dog", "cat"}, and |= keeps right true once any option matches.
            right |= answer != null && option != null && answer.trim().equalsIgnoreCase(String.valueOf(option).trim());
        }
        String tip = right ? correctTip : incorrectTip;
        // A null or empty tip leaves the tip button as it was.
        if (tip != null && !tip.isEmpty()) {
            pendingTips = new String[]{tip};
            enableTipButton(getString(R.string.lesson_tip_button));
        }
    }

    @Override
    public void speakLearningLanguageWord(String text) {
        if (isSoundEnabled()) {
            CATTSUtility.speakLearningLanguageWord(text);
        }
    }

    @Override
    public void speakLearningLanguageWord(String text, boolean forLearningLanguage) {
        if (!isSoundEnabled()) {
            return;
        }
        // When false, the native-language voice is used instead.
        if (forLearningLanguage) {
            CATTSUtility.speakLearningLanguageWord(text);
        } else {
            CATTSUtility.speakNativeLanguageWord(text);
        }
    }

    @Override
    public void speakLearningLanguageWord(String text, UtteranceProgressListener listener) {
        speakLearningLanguageWord(text, listener, true);
    }

    @Override
    public void speakLearningLanguageWord(String text, UtteranceProgressListener listener, boolean forLearningLanguage) {
        // The listener is registered with CATTSUtility before the sound check.
        CATTSUtility.setOnUtteranceProgressListener(listener);
        speakLearningLanguageWord(text, forLearningLanguage);
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return lastHighestEarnedCoins;
    }

    /**
     * Ends the lesson through the same path as passing the last slide.
     */
    @Override
    public void levelCompleted() {
        onLessonCompleted();
    }

    //--------------------------- CoinsAnimationActivity --------------------------------------------

    @Override
    public int getEarnedCoins() {
        return earnedCoins;
    }

    @Override
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public boolean isHomeWork() {
        return hasHomeworkTask;
    }

    /**
     * Reports the wrong answers, the same count that onLessonCompleted subtracts.
     */
    @Override
    public int getFailedToEarnedCoins() {
        return wrongAnswers;
    }

    //--------------------------- Pager ---------------------------------------------------------------

    @Override
    public void onSlideSelectionUpdated(int previousPosition, int currentPosition) {
        // The old slide's answer, tips and pulse are dropped on every page change, so they cannot
        // apply to the new slide.
        checkData = null;
        pendingTips = null;
        disableTipButton();
        if (autoAdvanceTimer != null) {
            autoAdvanceTimer.cancel();
            autoAdvanceTimer = null;
        }
        // Leaving a slide in the Continue state counts it as passed. On slide 2 with Continue,
        // moving to 3 sets the value to 3, and going back to 2 then finds 2 < 3, so Continue is
        // enabled.
        highestVisitedSlide = Math.max(highestVisitedSlide, buttonState == BUTTON_CONTINUE ? previousPosition + 1 : previousPosition);
        // Skippable slides also open with Continue enabled.
        if (currentPosition < highestVisitedSlide || slidesManager.isSkipableSlide(currentPosition)) {
            enableContinueButtonWithoutAnimation(null);
        } else {
            // Any other slide opens locked: Check text, button disabled and no forward swipe.
            buttonState = BUTTON_NONE;
            continueButton.setText(R.string.lesson_check_button);
            continueButton.setEnabled(false);
            slideViewer.setForwardEnabled(false);
        }
    }

    @Override
    public void onSwipeOutAtStart() {
    }

    @Override
    public void onSwipeOutAtEnd() {
        // Swiping past the pager's end acts as Continue only while Continue is active, and on the
        // last slide this ends the lesson.
        if (buttonState == BUTTON_CONTINUE) {
            moveToNextSlide();
        }
    }

    public void finishPendingSlide() {
        // Continue unlocks only after a right answer on the slide that was checked last and is
        // still shown.
        if (mResultCheckingSlide >= 0 && mResultCheckingSlide == slideViewer.getCurrentItem() && lastResult) {
            enableContinueButtonWithoutAnimation(null);
        }
    }

    public boolean lastCheckResult() {
        return lastResult;
    }

    public static void skipLesson(CALesson lesson) {
        // Stops only the pulse timer of the given lesson.
        if (lesson.autoAdvanceTimer != null) {
            lesson.autoAdvanceTimer.cancel();
            lesson.autoAdvanceTimer = null;
        }
    }

    public void shuffleOptionNTip() {
        // Drops the pending tips and hides the tip button.
        pendingTips = null;
        disableTipButton();
    }

    //--------------------------- Top strip and menu ------------------------------------------------

    public void backButtonPressed() {
        // The system back key and the top back button both open the quit menu.
        showQuitMenu();
    }

    public void showQuitMenu() {
        new CAQuitPopup(this, findViewById(R.id.lesson_root), organization, taskType).show(android.view.Gravity.CENTER);
    }

    public void hideTopStrip() {
        topStrip.setVisibility(View.GONE);
    }

    @Override
    public void showTopStripForBannerAd() {
        topStrip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTopStripForBannerAd() {
        hideTopStrip();
    }

    @Override
    public void clickContinueButton() {
        continueButton.performClick();
    }

    @Override
    public void clickBackButton() {
        backButtonPressed();
    }

    public void onManualExit() {
        // The position is saved under a key that names the lesson; lesson 12 uses
        // "LESSON_LAST_SLIDE_12".
        Preferences.put(this, "LESSON_LAST_SLIDE_" + lessonNumber, slideViewer.getCurrentItem());
    }

    public void onReportAnErrorButtonClicked() {
        // The popup takes the slide's number from 1.
        new CAReportErrorPopup(this, findViewById(R.id.lesson_root), lessonNumber, slideViewer.getCurrentItem() + 1)
                .show(slidesManager, slideViewer.getCurrentItem() + 1);
    }

    public void showThemeOptions() {
        // Cycles 0, 1, 2 and back to 0, so a stored 2 becomes 0. The toast shows the number from
        // 1.
        int theme = (Preferences.get(this, "LESSON_THEME", 0) + 1) % 3;
        Preferences.put(this, "LESSON_THEME", theme);
        Toast.makeText(this, getString(R.string.lesson_theme_changed, theme + 1), Toast.LENGTH_SHORT).show();
    }

    public boolean getBookmarkStatus() {
        // Lessons are stored as comma-wrapped numbers such as ",3,12,", so searching ",1," never
        // matches lesson 12.
        return Preferences.get(this, BOOKMARKED_LESSONS, "").contains("," + lessonNumber + ",");
    }

    /** Marks or unmarks the lesson as bookmarked. */
    public void bookmarkLesson() {
        String bookmarks = Preferences.get(this, BOOKMARKED_LESSONS, "");
        String entry = "," + lessonNumber + ",";
        if (bookmarks.contains(entry)) {
            // Replacing the entry with a single comma keeps the neighbours apart: ",3,12,7,"
            // becomes ",3,7,".
            bookmarks = bookmarks.replace(entry, ",");
        } else {
            // The trailing comma is dropped before appending so commas don't double: "" becomes
            // ",5,", and ",3," becomes ",3,5,".
            bookmarks = (bookmarks.endsWith(",") ? bookmarks.substring(0, bookmarks.length() - 1) : bookmarks) + entry;
        }
        Preferences.put(this, BOOKMARKED_LESSONS, bookmarks);
    }

    public final String getShareText() {
        // A missing lesson gives an empty title.
        return getString(R.string.lesson_share_text, lessonNumber, lesson == null ? "" : lesson.getLessonTitle());
    }

    public void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("lesson", getShareText()));
        Toast.makeText(this, R.string.lesson_link_copied, Toast.LENGTH_SHORT).show();
    }

    public void showShareLayout() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getShareText());
        try {
            startActivity(Intent.createChooser(share, getString(R.string.lesson_share_title)));
        } catch (ActivityNotFoundException e) {
            // With no app to share to, the text is copied to the clipboard instead.
            copyLink();
        }
    }

    public boolean isSoundOptionEnabled() {
        return true;
    }

    public boolean isSoundEnabled() {
        // Sound is on until the learner turns it off.
        return Preferences.get(this, SOUND_PREFERENCE, true);
    }

    public void soundEnabled(boolean enabled) {
        Preferences.put(this, SOUND_PREFERENCE, enabled);
        // Turning sound off also stops the current player and speech at once.
        if (!enabled) {
            releasePlayer();
            CATTSUtility.stopSpeakingLearningLanguageWords();
        }
    }

    public boolean isAutoPlayEnabled() {
        // Autoplay is on when never set.
        return Preferences.get(this, AUTOPLAY_PREFERENCE, true);
    }

    public void autoPlayEnabled(boolean enabled) {
        Preferences.put(this, AUTOPLAY_PREFERENCE, enabled);
    }

    //--------------------------- Lesson data -------------------------------------------------------

    public int getLessonNumber() {
        return lessonNumber;
    }

    public Lesson getLessonObject() {
        return lesson;
    }

    public int getOrganisationId() {
        return organization;
    }

    public int getTaskType() {
        return taskType;
    }

    public JSONObject getRankInfo() {
        // A new empty object on every call.
        return new JSONObject();
    }

    /** Folder holding this lesson's downloaded files. */
    public final String getLessonFolder() {
        String base = getFilesDir() + "/Downloadable Lessons/";
        // Organisation 0 keeps lessons directly under "Downloadable Lessons/", and organisation 5
        // uses "Downloadable Lessons/5/" before the lesson id.
        if (organization != 0) {
            base += organization + "/";
        }
        // A missing lesson gives an empty id segment.
        return base + (lesson == null ? "" : lesson.getLessonId()) + "/";
    }

    public boolean isDownloadCompleted(String fileName) {
        return !pendingDownloads.contains(fileName);
    }

    /** Audio of the lesson is part of its package, so there is nothing more to fetch. */
    public void downloadAudioFiles() {
        // After this the pending set is empty, so isDownloadCompleted returns true for every name.
        audioValues[1] = "0";
        pendingDownloads.clear();
    }

    public void enableLessonBackground() {
        // The flag is set even when the lesson has no background file.
        isBackGroundImageLoaded = true;
        File background = new File(getLessonFolder() + "background.jpg");
        if (background.exists()) {
            findViewById(R.id.lesson_root).setBackground(android.graphics.drawable.Drawable.createFromPath(background.getPath()));
        }
    }

    /** Plays the recorded audio of row index of the jelly slide shown now, if the lesson has it. */
    public void playJellyFile(int index) {
        // File names number slides from 1. At position 4 with index 2 this plays audio/5_2.mp3.
        playFile(getLessonFolder() + "audio/" + (slideViewer.getCurrentItem() + 1) + "_" + index + ".mp3");
    }

    public void playJellyTip(int index) {
        // At position 4 with index 2 this plays audio/5_tip_2.mp3.
        playFile(getLessonFolder() + "audio/" + (slideViewer.getCurrentItem() + 1) + "_tip_" + index + ".mp3");
    }

    public void playJellyFiles() {
        // At position 4 this plays audio/5.mp3.
        playFile(getLessonFolder() + "audio/" + (slideViewer.getCurrentItem() + 1) + ".mp3");
    }

    public void updateWordList(boolean learnt, String word) {
        // Words are recorded with the source "lesson" and an empty JSON array.
        CAUtility.updateWordListOnDB(getApplicationContext(), word, "lesson", new JSONArray(), learnt);
    }

    public void setVisibilityVideo(boolean visible, String video, String startTime, String endTime) {
        // Only the top strip changes: hidden while the video shows and shown again after.
        topStrip.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void startRevisionMode() {
        Intent intent = new Intent(this, TaskLauncher.class);
        // All extras of the launching intent are copied first, so the lesson number and the
        // revision flag set next override them.
        intent.putExtras(getIntent());
        intent.putExtra(TaskLauncher.EXTRA_TASK_NUMBER, lessonNumber);
        intent.putExtra("isRevision", true);
        startActivity(intent);
        // This lesson closes, so back from the revision does not return to it.
        finish();
    }

    /**
     * Opens the action of a lesson banner: a web link ("url" or "link") in the browser, any other
     * action as a deep link into the app.
     */
    public static void handleBannerClick(CALesson lesson, String actionType, String actionValue) {
        // A null or empty action does nothing.
        if (actionValue == null || actionValue.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionValue));
        if (!"url".equalsIgnoreCase(actionType) && !"link".equalsIgnoreCase(actionType)) {
            // Deep links are limited to this app's own package, while web links may open in any
            // browser.
            intent.setPackage(lesson.getPackageName());
        }
        try {
            lesson.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the action, the click is ignored.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }
}
