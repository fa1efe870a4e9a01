/*
 * Runs a two-minute word-revision game in which each question takes one word row for the current
 * kid from WordsLearnt through loadSlideAt, and generateSlideData writes the options for the
 * chosen exercise into the shared currentSlide JSON. A setup method for that layout then reads the
 * JSON and attaches the touch or click handlers. A word met for the first time in a session gets
 * an intro slide, and later questions draw one of six exercise layouts at random. Handlers report
 * only the first attempt per question through recordWordResult, guarded by answerRecorded, and a
 * correct answer calls showNextQuestion with the finished layout. A timer started with the first
 * question ends the game through playCompletionAnimation and showEndScreen.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.SlideRevealTask;
import unnamed.CommonHelpers;

/**
 * Activity that owns every view, timer and counter of the game. The pixel sizes, density and
 * isPortrait set in onCreate are read by all layout code, and currentSlide is the channel between
 * slide generation and slide setup, so onCreate must finish its view lookups before any setup
 * method runs.
 */
public class AdaptiveRevision extends CAActivity {
    /**
     * Created in onCreate with a stream count of 10; the ids it returns from load are kept by name
     * in soundIds, and the drag listeners play from it on touch down.
     */
    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names to the ids returned by soundPlayer.load; a name that was never put here
     * reads back as 0 through Bundle.getInt.
     */
    public Bundle soundIds;
    /**
     * Marker view whose on-screen location, read one second after onCreate, replaces screenWidthPx
     * and screenHeightPx with twice its x and y.
     */
    public View centerPoint;
    public ImageView introContentImage;
    public ImageView brainImage;
    public ImageView incorrectSwipe;
    public ImageView correctSwipe;
    public ImageView leftSwipeOption;
    public ImageView rightSwipeOption;
    public TextView contentSlideQuestionText;
    public FrameLayout chooseFourTextLayout;
    public TextView optionOneText;
    public TextView optionTwoText;
    public TextView optionThreeText;
    public TextView optionFourText;
    public ImageView chooseFourQuestionImage;
    public FrameLayout chooseTwoTextLayout;
    public TextView optionLeftText;
    public TextView optionRightText;
    public ImageView chooseTwoQuestionImage;
    public FrameLayout chooseFourImageLayout;
    public ImageView optionOneImage;
    public ImageView optionTwoImage;
    public ImageView optionThreeImage;
    public ImageView optionFourImage;
    public TextView chooseFourQuestionText;
    public ProgressBar questionTimerBar;
    public ImageView correctContentImage;
    public ImageView correctTickImage;
    public TextView correctContentText;
    /**
     * Set true by startQuestionTimer and set false by the questionTimer callback after
     * totalTimeMs; within this class only that callback reads it.
     */
    public boolean timerRunning = false;
    /**
     * Set when the end screen appears and again when it is closed; a Boolean object, so it is
     * compared and assigned through autoboxing.
     */
    public Boolean gameEnded = false;
    public Context activityContext;
    public FirebaseAnalytics analytics;
    /**
     * JSON of the question on screen. loadSlideAt replaces it with a new object built from a
     * database row, generateSlideData adds slide_type and option keys, and every setup method and
     * recordWordResult read from it.
     */
    public JSONObject currentSlide;
    /**
     * Reference to the previous question's JSON. It keeps that question's keys because loadSlideAt
     * assigns a new JSONObject to currentSlide instead of changing the old one, and
     * showNextQuestion reads it to build the feedback image and text.
     */
    public JSONObject lastSlide;
    /**
     * Defaults to 1 and is replaced by the "task_id" intent extra when present; it is sent with
     * analytics events and used in the task-list key "AdaptiveRevision-" plus this number.
     */
    public int taskId = 1;
    /**
     * Starts at -1 and is raised once per showNextQuestion, so the first question shown has index
     * 0.
     */
    public int questionIndex = -1;
    public Activity activity;
    public float screenWidthDp;
    public float screenHeightDp;
    /**
     * Set by showEndScreen to finish the activity ten seconds after the end screen appears; the
     * next-game button cancels it.
     */
    public Timer gameEndTimer;
    /**
     * True after onStop or onDestroy and false after onResume; the timer animator checks it so
     * that its last frame does not start the completion screen while the activity is not in front.
     */
    public Boolean activityPaused = false;
    public Boolean introSlideDone = false;
    /**
     * Number of scrabble pieces placed in the right order so far; it indexes the order list built
     * in setupScrabbleSlide, and the slide is finished when it equals scrabbleSlotCount.
     */
    public int scrabbleAnsweredCount = 0;
    /**
     * Row of underlined letter slots for the scrabble slide, with one TextView child per letter of
     * the word, filled in as pieces are placed.
     */
    public LinearLayout checkingView;
    public TextView scrabbleTextOne;
    public TextView scrabbleTextTwo;
    public TextView scrabbleTextThree;
    public ImageView scrabbleImage;
    /**
     * Number of pieces the scrabble word is split into: 3 for words of six or more characters,
     * otherwise 2.
     */
    public int scrabbleSlotCount;
    /**
     * Letters already revealed in checkingView, which is also the child index where the next
     * placed piece starts writing.
     */
    public int scrabbleTypedCount = 0;
    public Timer questionTimer;
    public Timer progressTimer;
    /**
     * Tells the question-text drag listener whether it has already saved the text's resting
     * position for the current choose-four-image slide; reset at the start of each such setup.
     */
    public Boolean positionSaved = false;
    public float density;
    /**
     * Raised once per onCreate call.
     */
    public int createCount = 0;

    /**
     * Length of the whole game: 120 * 1000 = 120000 ms, used as the timer animator's duration and
     * as the questionTimer delay.
     */
    public int totalTimeMs = 120 * 1000;
    /**
     * Starts at 114000 ms; startQuestionTimer sets it to 117000.
     */
    public int remainingTimeMs = totalTimeMs - 6000;
    /**
     * Raised by 50 every 50 ms from the progressTimer thread, counting time since
     * startQuestionTimer.
     */
    public int elapsedTimeMs = 0;

    /**
     * Eight colour resource ids, filled in onCreate.
     */
    public int[] colorIds = new int[8];
    /**
     * Pixel height, set first from display metrics in onCreate and replaced after one second by
     * twice the centre marker's y; every layout calculation reads the value current at that
     * moment.
     */
    public int screenHeightPx;
    public int screenWidthPx;
    /**
     * Words already introduced in this session; a word missing from the list is added and gets the
     * intro slide before any exercise.
     */
    public List<String> seenWords = new ArrayList<String>();
    /**
     * View that swallows every touch (its listener in onCreate returns true). Handlers show it
     * before a success animation so no second answer can start, and showNextQuestion(null) hides
     * it at the start.
     */
    public View blockingOverlay;
    /**
     * Chooses between portrait and landscape sizes in every layout method; onCreate finally sets
     * it to false.
     */
    public Boolean isPortrait = false;
    /**
     * Counts wrong-option draws in generateSlideData; at three, one fallback draw is tried and the
     * count goes back to 0. showNextQuestion resets it for each question.
     */
    public int assetRetryCount = 0;
    /**
     * Reset to false when the two-image slide is set up.
     */
    public Boolean answered = false;
    /**
     * Ensures recordWordResult runs at most once per question, so a wrong first try followed by a
     * right answer is stored as wrong; showNextQuestion resets it.
     */
    public Boolean answerRecorded = false;
    /**
     * Animator that drives the game-wide progress bar and triggers the completion screen when it
     * reaches its end value.
     */
    public ValueAnimator timerAnimator1;

    /**
     * Static entry points that forward to the instance methods with the activity passed in
     * explicitly.
     */
    public static void triggerNextQuestion(AdaptiveRevision revision, View view) {
        revision.showNextQuestion(view);
    }

    public static void triggerEndScreen(AdaptiveRevision revision) {
        revision.showEndScreen();
    }

    public static void triggerCorrectFeedback(AdaptiveRevision revision, String imageName, String imageText) {
        revision.showCorrectFeedback(imageName, imageText);
    }

    /**
     * Moves to the next question. It loads the word at the head of the kid's list, chooses the
     * intro slide for an unseen word or a random exercise otherwise, and fills currentSlide for
     * that layout. With a finished layout passed in, it plays praise and hands feedback and the
     * next layout to SlideRevealTask. With null, which happens only on the first call from
     * onCreate, it shows the intro slide directly and starts the game timer.
     */
    public final void showNextQuestion(View view)
    {
        // The log tag uses the resource entry name of the finished layout, so the view must have
        // an id from resources; getResourceEntryName throws for a view without one.
        if(view!=null)
        {
            Log.i("shownextquestioncalled",getResources().getResourceEntryName(view.getId()));
        }
        // Per-question state is cleared before loading, so the new question can record one result
        // and draw fresh fallback options.
        assetRetryCount = 0;
        answerRecorded = false;
        // The old JSON is kept before loadSlideAt assigns a new object, because the feedback for
        // the finished question is built from it further down.
        lastSlide = currentSlide;
        // Always index 0; loadSlideAt itself moves on to later entries when a word has no
        // drawable.
        loadSlideAt(0);
        // If reading "word" throws, wordseen stays false and the intro slide is used.
        Boolean wordseen = false;
        try {
            if (seenWords != null) {
                if(seenWords.contains(currentSlide.getString("word"))){
                    wordseen = true;
                }
                else {
                    wordseen = false;
                    seenWords.add(currentSlide.getString("word"));
                }
            } else {
                wordseen = false;
                seenWords.add(currentSlide.getString("word"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout root chosen here decides, through its resource entry name, which branch
        // generateSlideData fills in.
        View nextSlideView;
        if (!wordseen)
        { // a new word always starts with the word intro slide
            nextSlideView = findViewById(R.id.word_intro_slide);
        }
        else {
            // The finished layout is passed so the random draw never repeats the exercise just
            // played.
            nextSlideView = pickNextSlideView(view);
        }
        // Must run before the setup for the new layout, which reads the keys written here from
        // currentSlide.
        generateSlideData(nextSlideView);
        questionIndex++;

        try {
            // A finished layout means an answer was just completed, so feedback is taken from
            // lastSlide according to its slide_type.
            if (view!=null) {
                JSONObject OLDsLIDE = lastSlide;
                String feedbackImage;
                String feedbackText;

                // For text-option slides the correct number is read as a string to build the key;
                // for example correct 2 gives "option2", and toUpperCase leaves the digit
                // unchanged.
                if(OLDsLIDE.getString("slide_type").equalsIgnoreCase("choose_four_text_option")) {
                    feedbackText = OLDsLIDE.getString("option"+OLDsLIDE.getString("correct").toUpperCase());
                    feedbackImage = OLDsLIDE.getString("image").toLowerCase();
                }
                else if(OLDsLIDE.getString("slide_type").equalsIgnoreCase("swipe_slide")) {
                    feedbackText = OLDsLIDE.getString("image").toUpperCase();
                    feedbackImage = OLDsLIDE.getString("image").toLowerCase();
                }
                else if(OLDsLIDE.getString("slide_type").equalsIgnoreCase("choose_four_image_option")){
                    feedbackImage = OLDsLIDE.getString("option"+OLDsLIDE.getString("correct"));
                    feedbackText = OLDsLIDE.getString("text").toUpperCase();
                }
                else if(OLDsLIDE.getString("slide_type").equalsIgnoreCase("word_intro_slide")){
                    feedbackText = OLDsLIDE.getString("text").toUpperCase();
                    feedbackImage = OLDsLIDE.getString("image").toLowerCase();
                }
                else if(OLDsLIDE.getString("slide_type").equalsIgnoreCase("choose_two_option_image")){
                    feedbackImage = OLDsLIDE.getString("option" + OLDsLIDE.getString("correct").toLowerCase());
                    feedbackText = OLDsLIDE.getString("text").toUpperCase();
                }
                else if(OLDsLIDE.getString("slide_type").equalsIgnoreCase("choose_two_text_option")){
                    feedbackText = OLDsLIDE.getString("option" + OLDsLIDE.getString("correct").toUpperCase());
                    feedbackImage = OLDsLIDE.getString("image").toLowerCase();
                }
                else if(OLDsLIDE.getString("slide_type").equalsIgnoreCase("scrabble_slide")){
                    feedbackText = OLDsLIDE.getString("text").toUpperCase();
                    feedbackImage = OLDsLIDE.getString("image").toLowerCase();
                }
                else {
                    feedbackImage = "";
                    feedbackText = "";
                }

                // nextInt(5) returns 0 to 4, so each of the five praise clips has a one-in-five
                // chance.
                int random_praise = new Random().nextInt(5);
                if (random_praise == 0) {
                    NewMainActivity.startMediaPlayer1(R.raw.bravo);

                } else if (random_praise == 1) {
                    NewMainActivity.startMediaPlayer1(R.raw.excellent);

                } else if (random_praise == 2) {
                    NewMainActivity.startMediaPlayer1(R.raw.well_done);

                } else if (random_praise == 3) {
                    NewMainActivity.startMediaPlayer1(R.raw.you_did_it);

                } else if (random_praise == 4) {
                    NewMainActivity.startMediaPlayer1(R.raw.very_good);

                }

                // On this path the method neither calls a setup method nor hides blockingOverlay;
                // the finished layout, feedback image name, feedback text and next layout go to
                // SlideRevealTask, posted 200 ms later on this thread's Handler.
                new Handler().postDelayed(new SlideRevealTask(this, view,feedbackImage,feedbackText,nextSlideView),200);

            } else {
                // First question: the overlay is hidden here, and showWordIntroSlide is called
                // directly because a word cannot be in seenWords on the first call.
                blockingOverlay.setVisibility(View.GONE);
                showWordIntroSlide();
                // Called only on this first path, so a single timer covers the whole game rather
                // than each question.
                startQuestionTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out four draggable option images in the screen corners and a draggable question word in
     * the centre. The player either drags the correct image towards the middle or drags the word
     * into the correct corner. A correct drop shrinks the piece, records success once and calls
     * showNextQuestion; any other drop records failure once, plays a wrong-answer clip and slides
     * the piece back.
     */
    public final void setupChooseFourImageSlide() {
        positionSaved = false;
        // Used only if reading currentSlide throws before "correct" is read.
        int correct = 2;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = currentSlide;
            correct = jsonObject.getInt("correct");
            CAUtility.setDrawableResFile(jsonObject.getString("option1"),optionOneImage);
            CAUtility.setDrawableResFile(jsonObject.getString("option2"),optionTwoImage);
            CAUtility.setDrawableResFile(jsonObject.getString("option3"),optionThreeImage);
            CAUtility.setDrawableResFile(jsonObject.getString("option4"),optionFourImage);

            chooseFourQuestionText.setText(jsonObject.getString("text"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing animations removes the fill-after scale or translation left from the previous
        // slide, which would otherwise still offset the drawn views.
        optionOneImage.clearAnimation();
        optionTwoImage.clearAnimation();
        optionThreeImage.clearAnimation();
        optionFourImage.clearAnimation();
        chooseFourQuestionText.clearAnimation();

        int optionWidth;
        int optionHeight;
        float padding;
        int[] optionOnePos;
        int[] optionTwoPos;
        int[] optionThreePos;
        int[] optionFourPos;
        int[] questionTextPos;

        // Options are square: a third of the width in portrait, a sixth in landscape, with a 56 dp
        // padding. For example, in landscape at 1920x1080 px and density 3 they are 320 px with
        // 168 px padding.
        if(isPortrait){
            optionWidth = screenWidthPx/3;
            optionHeight = screenWidthPx/3;
            padding = 56*density;
        }
        else{
            optionWidth = screenWidthPx/6;
            optionHeight = screenWidthPx/6;
            padding = 56*density;
        }

        // Corner positions for that example: one at (168,168), two at (1920-488=1432,168), three
        // at (168,1080-488=592) and four at (1432,592). The drag listeners slide pieces back to
        // these points.
        optionOnePos = new int[]{(int) padding,(int) padding};
        optionTwoPos = new int[]{(int) (screenWidthPx - (padding + optionWidth)),(int) (padding)};
        optionThreePos = new int[]{(int) (padding),(int) (screenHeightPx - (padding + optionHeight))};
        optionFourPos = new int[]{(int) (screenWidthPx - (padding + optionWidth)),(int) (screenHeightPx - (padding + optionHeight))};

        // The same params variable is reused for each option; each setLayoutParams call applies
        // the margins before the next view's params are fetched.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) optionOneImage.getLayoutParams();

        params.leftMargin = (optionOnePos[0]);
        params.topMargin = (optionOnePos[1]);
        params.width = optionWidth;
        params.height = optionHeight;

        optionOneImage.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) optionTwoImage.getLayoutParams();

        params.leftMargin = (optionTwoPos[0]);
        params.topMargin = (optionTwoPos[1]);
        params.width = optionWidth;
        params.height = optionHeight;

        optionTwoImage.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) optionThreeImage.getLayoutParams();
        params.leftMargin = (optionThreePos[0]);
        params.topMargin = (optionThreePos[1]);
        params.width = optionWidth;
        params.height = optionHeight;

        optionThreeImage.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) optionFourImage.getLayoutParams();
        params.leftMargin = (optionFourPos[0]);
        params.topMargin = (optionFourPos[1]);
        params.width = optionWidth;
        params.height = optionHeight;

        optionFourImage.setLayoutParams(params);

        // The layout root is stretched to the full measured screen so the corner positions above
        // fall inside it.
        RelativeLayout.LayoutParams textparams = (RelativeLayout.LayoutParams) chooseFourImageLayout.getLayoutParams();
        textparams.width = screenWidthPx;
        textparams.height = screenHeightPx ;
        textparams.topMargin = 0;
        textparams.leftMargin = 0;

        chooseFourImageLayout.setLayoutParams(textparams);

        // Starting guess for the question text's home position, the centre less 18 dp and 24 dp
        // (906,468 at 1920x1080, density 3); the first touch on the text replaces it with the real
        // left and top.
        questionTextPos = new int[]{(int) (screenWidthPx/2-18*density),(int) (screenHeightPx/2-24*density)};

        FrameLayout.LayoutParams questionTextParams = (FrameLayout.LayoutParams) chooseFourQuestionText.getLayoutParams();
        // Centre gravity places the text in the middle until a drag starts, when the listener
        // switches to NO_GRAVITY and explicit margins.
        questionTextParams.gravity = Gravity.CENTER;
        chooseFourQuestionText.setLayoutParams(questionTextParams);

        optionOneImage.setVisibility(View.VISIBLE);
        optionTwoImage.setVisibility(View.VISIBLE);
        optionThreeImage.setVisibility(View.VISIBLE);
        optionFourImage.setVisibility(View.VISIBLE);
        chooseFourQuestionText.setVisibility(View.VISIBLE);

        // Final copies so the anonymous listeners can read them; finalQuestionTextPos is an array
        // so the listener can overwrite its contents later.
        final int[] finalQuestionTextPos = questionTextPos;
        final int correct_option = correct;

        final int[] PostLayoutOneXY = optionOnePos;

        // Drag listener for option one. On down it stores the finger's offset from the view's
        // top-left, so later margins equal the raw touch minus that offset and the piece moves
        // exactly with the finger. On release it checks the drop against a central window.
        findViewById(R.id.option_one_image).setOnTouchListener(new View.OnTouchListener() {

        float downRawX, downRawY;
        float offsetX;
        float offsetY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    // The question text pulses while an option is held, pointing at the drop
                    // target.
                    chooseFourQuestionText.clearAnimation();
                    chooseFourQuestionText.startAnimation(pulseAnimation);

                    downRawX = motionEvent.getRawX();
                    downRawY = motionEvent.getRawY();

                    offsetX = downRawX - view.getLeft();
                    offsetY = downRawY - view.getTop();

                    layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                    layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                    // Shrinks the held piece to 70% around its centre and keeps it shrunk until an
                    // animation is cleared on release.
                    playPressAnimation(view,0.50f,.50f);

                    view.setLayoutParams(layoutParams);

                    // Only option one and the scrabble pieces play the tap sound on touch down.
                    soundPlayer.play(soundIds.getInt("tap"));

                    break;

                case MotionEvent.ACTION_MOVE:
                    layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                    layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                    view.setLayoutParams(layoutParams);
                    break;

                // On release the view is first moved to the release point, then a translate
                // animation from there back to its corner is built for a wrong drop.
                case MotionEvent.ACTION_UP:
                    chooseFourQuestionText.clearAnimation();

                    int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                    int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);

                    view.clearAnimation();

                    layoutParams.topMargin = finalTopMargin;
                    layoutParams.leftMargin = finalLeftMargin;

                    view.setLayoutParams(layoutParams);

                    // The offsets run from the release point to the saved corner, so with
                    // fill-after the view is drawn at the corner when the animation ends.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0,PostLayoutOneXY[0]- finalLeftMargin,0,PostLayoutOneXY[1]-finalTopMargin);
                    translateAnimation.setDuration(200);
                    translateAnimation.setFillAfter(true);

                    // At the end the margins are set to the corner for real and the animation is
                    // cleared; both are needed, or the fill-after offset would be added to the new
                    // margins.
                    translateAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);

                            layoutParams.topMargin = (PostLayoutOneXY[1]);
                            layoutParams.leftMargin = (PostLayoutOneXY[0]);

                            view.setLayoutParams(layoutParams);
                            view.clearAnimation();

                        }
                    });

                    // Top-left of a centred cell one third of the screen in size: at 1920x1080 it
                    // is (640,360). The checks below accept a left margin between 0 and 1280 and a
                    // top margin between 0 and 720, comparing the piece's top-left corner.
                    int[] choose_four_correct_xy = {screenWidthPx/2 - screenWidthPx/6,screenHeightPx/2 - screenHeightPx/6};

                    // Accepted only when this is the correct option and the drop lands inside that
                    // window.
                    if(correct_option == 1 && finalTopMargin > choose_four_correct_xy[1]-screenHeightPx/3 && finalTopMargin < choose_four_correct_xy[1]+screenHeightPx/3 && finalLeftMargin > (choose_four_correct_xy[0]-screenWidthPx/3) && finalLeftMargin < (choose_four_correct_xy[0]+screenWidthPx/3)) {

                        // Shrinks the piece to nothing in 250 ms around its centre; the overlay
                        // shown just before blocks further touches until the next question takes
                        // over.
                        ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                        correctScaleAnimation.setDuration(250);

                        blockingOverlay.setVisibility(View.VISIBLE);
                        correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);

                                // The piece is hidden before moving on, so it stays gone until the
                                // next choose-four-image setup makes it visible again.
                                view.setVisibility(View.GONE);
                                view.clearAnimation();

                                if (!answerRecorded)
                                    recordWordResult(true);

                                answerRecorded = true;

                                showNextQuestion(chooseFourImageLayout);
                            }
                        });
                        view.startAnimation(correctScaleAnimation);

                    }
                    else{
                        // A wrong option or a drop outside the window records failure only if
                        // nothing was recorded yet for this question, so later tries do not add
                        // more failures.
                        if (!answerRecorded)
                            recordWordResult(false);

                        answerRecorded = true;

                        // One of two wrong-answer clips is played, chosen by
                        // CommonHelpers.randomIntWithOffset.
                        if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                        }

                        // The wrong piece slides back to its corner and can be dragged again.
                        view.startAnimation(translateAnimation);
                    }
                    break;
            }
            return true;
        }
        });

        final int[] PostLayoutTwoXY = optionTwoPos;

        // Same drag logic as option one but accepted only when the correct option is 2; there is
        // no tap sound on press and the slide-back takes 300 ms.
        findViewById(R.id.option_two_image).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        chooseFourQuestionText.clearAnimation();
                        chooseFourQuestionText.startAnimation(pulseAnimation);

                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        playPressAnimation(view,0.50f,.50f);

                        view.setLayoutParams(layoutParams);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        break;

                    case MotionEvent.ACTION_UP:
                        chooseFourQuestionText.clearAnimation();

                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);

                        layoutParams.topMargin = finalTopMargin;
                        layoutParams.leftMargin = finalLeftMargin;

                        view.clearAnimation();

                        view.setLayoutParams(layoutParams);

                        TranslateAnimation translateAnimation = new TranslateAnimation(0,PostLayoutTwoXY[0]- finalLeftMargin,0,PostLayoutTwoXY[1]-finalTopMargin);
                        translateAnimation.setDuration(300);
                        translateAnimation.setFillAfter(true);

                        translateAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);

                                layoutParams.topMargin = (PostLayoutTwoXY[1]);
                                layoutParams.leftMargin = (PostLayoutTwoXY[0]);

                                view.setLayoutParams(layoutParams);

                                view.clearAnimation();

                            }
                        });

                        int[] choose_four_correct_xy = {screenWidthPx/2 - screenWidthPx/6,screenHeightPx/2 - screenHeightPx/6};

                        if(correct_option == 2 && finalTopMargin > choose_four_correct_xy[1]-screenHeightPx/3 && finalTopMargin < choose_four_correct_xy[1]+screenHeightPx/3 && finalLeftMargin > (choose_four_correct_xy[0]-screenWidthPx/3) && finalLeftMargin < (choose_four_correct_xy[0]+screenWidthPx/3)) {

                            ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                            correctScaleAnimation.setDuration(250);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.GONE);
                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(chooseFourImageLayout);
                                }
                            });
                            view.startAnimation(correctScaleAnimation);

                        }
                        else{
                            if (!answerRecorded)
                                recordWordResult(false);

                            answerRecorded = true;

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }

                            view.startAnimation(translateAnimation);
                        }
                        break;
                }
                return true;
            }
        });

        final int[] PostLayoutThreeXY = optionThreePos;

        // Same drag logic, accepted only when the correct option is 3.
        findViewById(R.id.option_three_image).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        chooseFourQuestionText.clearAnimation();
                        chooseFourQuestionText.startAnimation(pulseAnimation);

                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        playPressAnimation(view,0.50f,.50f);

                        view.setLayoutParams(layoutParams);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        break;

                    case MotionEvent.ACTION_UP:
                        chooseFourQuestionText.clearAnimation();

                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);

                        layoutParams.topMargin = finalTopMargin;
                        layoutParams.leftMargin = finalLeftMargin;

                        view.clearAnimation();

                        view.setLayoutParams(layoutParams);

                        TranslateAnimation translateAnimation = new TranslateAnimation(0,PostLayoutThreeXY[0]- finalLeftMargin,0,PostLayoutThreeXY[1]-finalTopMargin);
                        translateAnimation.setDuration(300);
                        translateAnimation.setFillAfter(true);

                        translateAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);

                                layoutParams.topMargin = (PostLayoutThreeXY[1]);
                                layoutParams.leftMargin = (PostLayoutThreeXY[0]);

                                view.setLayoutParams(layoutParams);

                                view.clearAnimation();

                            }
                        });

                        int[] choose_four_correct_xy = {screenWidthPx/2 - screenWidthPx/6,screenHeightPx/2 - screenHeightPx/6};

                        if(correct_option == 3 && finalTopMargin > choose_four_correct_xy[1]-screenHeightPx/3 && finalTopMargin < choose_four_correct_xy[1]+screenHeightPx/3 && finalLeftMargin > (choose_four_correct_xy[0]-screenWidthPx/3) && finalLeftMargin < (choose_four_correct_xy[0]+screenWidthPx/3)) {

                            ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                            correctScaleAnimation.setDuration(250);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.GONE);
                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(chooseFourImageLayout);
                                }
                            });
                            view.startAnimation(correctScaleAnimation);

                        }
                        else{
                            if (!answerRecorded)
                                recordWordResult(false);

                            answerRecorded = true;

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }

                            view.startAnimation(translateAnimation);
                        }
                        break;
                }
                return true;
            }
        });

        final int[] PostLayoutFourXY = optionFourPos;

        // Same drag logic, accepted only when the correct option is 4.
        findViewById(R.id.option_four_image).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        chooseFourQuestionText.clearAnimation();
                        chooseFourQuestionText.startAnimation(pulseAnimation);

                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        playPressAnimation(view,0.50f,.50f);

                        view.setLayoutParams(layoutParams);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        break;

                    case MotionEvent.ACTION_UP:
                        chooseFourQuestionText.clearAnimation();

                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);

                        layoutParams.topMargin = finalTopMargin;
                        layoutParams.leftMargin = finalLeftMargin;

                        view.clearAnimation();

                        view.setLayoutParams(layoutParams);

                        TranslateAnimation translateAnimation = new TranslateAnimation(0,PostLayoutFourXY[0]- finalLeftMargin,0,PostLayoutFourXY[1]-finalTopMargin);
                        translateAnimation.setDuration(300);
                        translateAnimation.setFillAfter(true);

                        translateAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);

                                layoutParams.topMargin = (PostLayoutFourXY[1]);
                                layoutParams.leftMargin = (PostLayoutFourXY[0]);

                                view.setLayoutParams(layoutParams);

                                view.clearAnimation();

                            }
                        });

                        int[] choose_four_correct_xy = {screenWidthPx/2 - screenWidthPx/6,screenHeightPx/2 - screenHeightPx/6};

                        if(correct_option == 4 && finalTopMargin > choose_four_correct_xy[1]-screenHeightPx/3 && finalTopMargin < choose_four_correct_xy[1]+screenHeightPx/3 && finalLeftMargin > (choose_four_correct_xy[0]-screenWidthPx/3) && finalLeftMargin < (choose_four_correct_xy[0]+screenWidthPx/3)) {

                            ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                            correctScaleAnimation.setDuration(250);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.GONE);
                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(chooseFourImageLayout);
                                }
                            });
                            view.startAnimation(correctScaleAnimation);

                        }
                        else{
                            if (!answerRecorded)
                                recordWordResult(false);

                            answerRecorded = true;

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }

                            view.startAnimation(translateAnimation);
                        }
                        break;
                }
                return true;
            }
        });

        // Made visible again because a correct drop of the text on the previous slide leaves it
        // INVISIBLE.
        findViewById(R.id.choose_four_question_text).setVisibility(View.VISIBLE);

        // Drag listener for the question word. It must be dropped into the corner that holds the
        // correct image, judged by its top-left margin against fractions of the screen size.
        findViewById(R.id.choose_four_question_text).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // remember the text's resting position the first time it is picked up
                        if (!positionSaved) {
                            // The array shared with the release handler receives the real resting
                            // position, so every later slide-back in this slide returns to where
                            // the text was laid out.
                            finalQuestionTextPos[0] = view.getLeft();
                            finalQuestionTextPos[1] = view.getTop();

                            positionSaved = true;
                        }

                        // All four options pulse while the word is held, showing the possible
                        // targets.
                        optionOneImage.clearAnimation();
                        optionTwoImage.clearAnimation();
                        optionThreeImage.clearAnimation();
                        optionFourImage.clearAnimation();

                        optionOneImage.startAnimation(pulseAnimation);
                        optionTwoImage.startAnimation(pulseAnimation);
                        optionThreeImage.startAnimation(pulseAnimation);
                        optionFourImage.startAnimation(pulseAnimation);

                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        playPressAnimation(view,0.50f,.50f);

                        view.setLayoutParams(layoutParams);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        break;

                    case MotionEvent.ACTION_UP:
                        optionOneImage.clearAnimation();
                        optionTwoImage.clearAnimation();
                        optionThreeImage.clearAnimation();
                        optionFourImage.clearAnimation();

                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);

                        layoutParams.topMargin = finalTopMargin;
                        layoutParams.leftMargin = finalLeftMargin;

                        view.clearAnimation();

                        view.setLayoutParams(layoutParams);

                        TranslateAnimation translateAnimation = new TranslateAnimation(0,finalQuestionTextPos[0]- finalLeftMargin,0,finalQuestionTextPos[1]-finalTopMargin);
                        translateAnimation.setDuration(300);
                        translateAnimation.setFillAfter(true);

                        translateAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);

                                layoutParams.topMargin = (finalQuestionTextPos[1]);
                                layoutParams.leftMargin = (finalQuestionTextPos[0]);

                                view.setLayoutParams(layoutParams);

                                view.clearAnimation();

                            }
                        });

                        Log.i("whatthehell","xpos : "+finalLeftMargin);
                        Log.i("whatthehell","ypos : "+finalTopMargin);
                        Log.i("whatthehell","corect_option : "+correct_option);
                        Log.i("whatthehell","fullheight*2/3 : "+screenHeightPx*2/3);
                        Log.i("whatthehell","fullwidth/3 : "+screenWidthPx/3);

                        // each option sits in one corner; the text must be dropped into the correct one
                        if(correct_option == 1 && finalTopMargin < screenHeightPx*2/5 && finalLeftMargin < screenWidthPx/3) {

                            ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                            // Fill-after keeps the text at zero scale between the end of the
                            // animation and the visibility change.
                            correctScaleAnimation.setFillAfter(true);
                            correctScaleAnimation.setDuration(250);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    // The text is hidden and its margins reset to zero with centre
                                    // gravity, so the next choose-four-image slide starts it in
                                    // the middle.
                                    view.setVisibility(View.INVISIBLE);

                                    layoutParams.leftMargin = 0;
                                    layoutParams.topMargin = 0;
                                    layoutParams.gravity = Gravity.CENTER;

                                    view.setLayoutParams(layoutParams);

                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(chooseFourImageLayout);
                                }
                            });
                            view.startAnimation(correctScaleAnimation);

                        }
                        else if(correct_option == 2 && finalTopMargin < screenHeightPx*2/5 && finalLeftMargin > screenWidthPx*2/3) {

                            ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                            correctScaleAnimation.setFillAfter(true);
                            correctScaleAnimation.setDuration(250);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.INVISIBLE);

                                    layoutParams.leftMargin = 0;
                                    layoutParams.topMargin = 0;
                                    layoutParams.gravity = Gravity.CENTER;

                                    view.setLayoutParams(layoutParams);

                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(chooseFourImageLayout);
                                }
                            });
                            view.startAnimation(correctScaleAnimation);

                        }
                        else if(correct_option == 3 && finalTopMargin > screenHeightPx*3/5 && finalLeftMargin < screenWidthPx/3) {

                            ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                            correctScaleAnimation.setFillAfter(true);
                            correctScaleAnimation.setDuration(250);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.INVISIBLE);

                                    layoutParams.leftMargin = 0;
                                    layoutParams.topMargin = 0;
                                    layoutParams.gravity = Gravity.CENTER;

                                    view.setLayoutParams(layoutParams);

                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(chooseFourImageLayout);
                                }
                            });
                            view.startAnimation(correctScaleAnimation);

                        }
                        else if(correct_option == 4 && finalTopMargin > screenHeightPx*3/5 && finalLeftMargin > screenWidthPx*2/3) {

                            ScaleAnimation correctScaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
                            correctScaleAnimation.setFillAfter(true);
                            correctScaleAnimation.setDuration(250);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            correctScaleAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.INVISIBLE);

                                    layoutParams.leftMargin = 0;
                                    layoutParams.topMargin = 0;
                                    layoutParams.gravity = Gravity.CENTER;

                                    view.setLayoutParams(layoutParams);

                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(chooseFourImageLayout);
                                }
                            });
                            view.startAnimation(correctScaleAnimation);

                        }
                        else{
                            if (!answerRecorded)
                                recordWordResult(false);

                            answerRecorded = true;

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }
                            view.startAnimation(translateAnimation);
                        }

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Fills the four text options and the question image from currentSlide, and makes them visible
     * with earlier animations cleared. It then hands the activity and the correct option number to
     * LayoutPostTask, posted after 1500 ms; this method itself attaches no listeners.
     */
    public final void setupChooseFourTextSlide() {
        JSONObject jsonObject = new JSONObject();
        optionOneText.setVisibility(View.VISIBLE);
        optionTwoText.setVisibility(View.VISIBLE);
        optionThreeText.setVisibility(View.VISIBLE);
        optionFourText.setVisibility(View.VISIBLE);

        optionOneText.clearAnimation();
        optionTwoText.clearAnimation();
        optionThreeText.clearAnimation();
        optionFourText.clearAnimation();
        chooseFourQuestionImage.clearAnimation();
        // Used only if reading currentSlide throws before "correct" is read.
        int correct = 3;
        try {
            jsonObject = currentSlide;
            correct = jsonObject.getInt("correct");
            optionOneText.setText(jsonObject.getString("option1"));
            optionTwoText.setText(jsonObject.getString("option2"));
            optionThreeText.setText(jsonObject.getString("option3"));
            optionFourText.setText(jsonObject.getString("option4"));
            CAUtility.setDrawableResFile(jsonObject.getString("image"),chooseFourQuestionImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Handler().postDelayed(new LayoutPostTask(this,correct),1500);

    }

    /**
     * Fills the two text options and the question image, stretches the layout root to the measured
     * screen size, and posts LayoutRunnable after 1500 ms with the activity and the correct option
     * number; this method attaches no listeners itself.
     */
    public final void setupChooseTwoTextSlide() {
        JSONObject jsonObject = new JSONObject();
        int correct = 1;
        try {
            jsonObject = currentSlide;
            correct = jsonObject.getInt("correct");
            optionLeftText.setText(jsonObject.getString("option1"));
            optionRightText.setText(jsonObject.getString("option2"));
            CAUtility.setDrawableResFile(jsonObject.getString("image"),chooseTwoQuestionImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View twoTextLayout = findViewById(R.id.choose_two_text_option);
        RelativeLayout.LayoutParams paramo = (RelativeLayout.LayoutParams) twoTextLayout.getLayoutParams();
        paramo.height  = screenHeightPx;
        paramo.topMargin = 0;
        paramo.leftMargin = 0;
        paramo.width = screenWidthPx;

        twoTextLayout.setLayoutParams(paramo);
        new Handler().postDelayed(new LayoutRunnable(this, correct),1500);

    }

    /**
     * Fills the two image options and the prompt text, stretches the layout root to the screen,
     * and posts PostLayoutRunnable after 1500 ms with the activity and the correct option number.
     * The answered flag is cleared first.
     */
    public final void setupChooseTwoImageSlide() {
        int correct = 0;
        answered = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = currentSlide;
            correct = jsonObject.getInt("correct");
            CAUtility.setDrawableResFile(jsonObject.getString("option1"),leftSwipeOption);
            CAUtility.setDrawableResFile(jsonObject.getString("option2"),rightSwipeOption);
            contentSlideQuestionText.setText(jsonObject.getString("text"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        leftSwipeOption.clearAnimation();
        rightSwipeOption.clearAnimation();
        contentSlideQuestionText.clearAnimation();

        View rootLayouto = findViewById(R.id.choose_two_option_image);
        RelativeLayout.LayoutParams paramo = (RelativeLayout.LayoutParams) rootLayouto.getLayoutParams();
        paramo.width = screenWidthPx;
        paramo.height = screenHeightPx;

        rootLayouto.setLayoutParams(paramo);

        new Handler().postDelayed(new PostLayoutRunnable(this,correct),1500);
    }

    /**
     * Scales between 105% and 95% over 500 ms, reversing forever. It is created in onCreate, so
     * setup methods that start it must run after onCreate.
     */
    public ScaleAnimation pulseAnimation;

    /**
     * Shows a card with the word's image and a word that may or may not match it. The player
     * answers with the tick or cross buttons, or by dragging the card right for a match and left
     * for a mismatch. Right answers shrink the card away and move on; wrong ones record failure
     * once and leave the card to be tried again.
     */
    public final void setupSwipeSlide() {
        // If reading "iscorrect" fails, the card is treated as a match.
        Boolean correct = true;
        JSONObject jsonObject = new JSONObject();

        View rootLayout = findViewById(R.id.content_slide);

        rootLayout.clearAnimation();
        rootLayout.setVisibility(View.VISIBLE);

        TextView prompt_text = findViewById(R.id.intro_content_slide_text);

        try {
            jsonObject = currentSlide;
            correct = jsonObject.getBoolean("iscorrect");
            CAUtility.setDrawableResFile(jsonObject.getString("image"), (ImageView) findViewById(R.id.intro_content_slide_image));
            chooseFourQuestionText.setText(jsonObject.getString("text"));
            prompt_text.setText(jsonObject.getString("text"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both answer buttons are square: a fifth of the width in portrait, a sixth in landscape.
        Glide.with(this).load(R.drawable.incorrect_adaptive).into(incorrectSwipe);
        LinearLayout.LayoutParams paramo = (LinearLayout.LayoutParams) incorrectSwipe.getLayoutParams();
        if(isPortrait) {
            paramo.width = screenWidthPx / 5;
            paramo.height = screenWidthPx / 5;
        }
        else{
            paramo.width = screenWidthPx / 6;
            paramo.height = screenWidthPx / 6;
        }

        incorrectSwipe.setLayoutParams(paramo);
        Glide.with(this).load(R.drawable.correct_adaptive).into(correctSwipe);

        paramo = (LinearLayout.LayoutParams) correctSwipe.getLayoutParams();
        if(isPortrait) {
            paramo.width = screenWidthPx / 5;
            paramo.height = screenWidthPx / 5;
        }
        else{
            paramo.width = screenWidthPx / 6;
            paramo.height = screenWidthPx / 6;
        }

        correctSwipe.setLayoutParams(paramo);

        FrameLayout.LayoutParams rootLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.content_slide).getLayoutParams();

        // In landscape the card is a third of the width and three quarters of the height, placed a
        // third in and an eighth down; at 1920x1080 that is 640x810 px at (640,135). The drag
        // snap-back returns to this same spot.
        if(isPortrait) {
            rootLayoutParam.width = screenWidthPx*3/4;
            rootLayoutParam.height = screenHeightPx/2;

            rootLayoutParam.leftMargin = screenWidthPx/8;
            rootLayoutParam.topMargin = screenHeightPx/8;
        }
        else{
            rootLayoutParam.width = screenWidthPx/3;
            rootLayoutParam.height = screenHeightPx*3/4;

            rootLayoutParam.leftMargin = screenWidthPx/3;
            rootLayoutParam.topMargin = screenHeightPx/8;
        }

        findViewById(R.id.content_slide).setLayoutParams(rootLayoutParam);

        // In portrait the button row is moved to the bottom, with its top at the height less one
        // button and 56 dp.
        if(isPortrait){
            FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.swipe_linear_layout).getLayoutParams();
            linearLayoutParams.height = (ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin = (int) (screenHeightPx-(screenWidthPx/5 + 56*density));

            findViewById(R.id.swipe_linear_layout).setLayoutParams(linearLayoutParams);
        }

        RelativeLayout.LayoutParams slideImageParams = (RelativeLayout.LayoutParams) findViewById(R.id.intro_content_slide_image).getLayoutParams();
        if(isPortrait) {
            slideImageParams.width = screenWidthPx / 4;
            slideImageParams.height = screenWidthPx / 4;
        }
        else{
            slideImageParams.width = screenWidthPx / 6;
            slideImageParams.height = screenWidthPx / 6;
        }
        findViewById(R.id.intro_content_slide_image).setLayoutParams(slideImageParams);

        // Final copy so the click and touch listeners can read the answer.
        final Boolean isCorrect = correct;

        // The cross button is the right answer only when the shown word does not match the image.
        incorrectSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View incorrectSwipeView) {
                if (!isCorrect) {

                    ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                    animation.setDuration(250);
                    blockingOverlay.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);

                            findViewById(R.id.content_slide).setVisibility(View.GONE);
                            findViewById(R.id.content_slide).clearAnimation();

                            if (!answerRecorded)
                                recordWordResult(true);

                            answerRecorded = true;

                            showNextQuestion(findViewById(R.id.swipe_slide));
                        }
                    });

                    findViewById(R.id.content_slide).startAnimation(animation);

                } else {
                    // A wrong tap leaves the card in place; the failure is stored only if nothing
                    // was recorded yet for this question.
                    if (!answerRecorded)
                        recordWordResult(false);

                    if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                    } else {
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                    }
                    answerRecorded = true;

                }
            }
        });

        // The tick button is the right answer only when the shown word matches the image.
        correctSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View incorrectSwipeView) {
                if (isCorrect) {

                    ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                    animation.setDuration(250);
                    blockingOverlay.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);

                            findViewById(R.id.content_slide).setVisibility(View.GONE);
                            findViewById(R.id.content_slide).clearAnimation();

                            if (!answerRecorded)
                                recordWordResult(true);

                            answerRecorded = true;

                            showNextQuestion(findViewById(R.id.swipe_slide));
                        }
                    });

                    findViewById(R.id.content_slide).startAnimation(animation);

                } else {
                    if (!answerRecorded)
                        recordWordResult(false);

                    if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                    } else {
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                    }
                    answerRecorded = true;

                }
            }
        });

        final Boolean correctVar = isCorrect;

        // Horizontal drag with tilt: only the left margin follows the finger, and the release
        // position decides the answer.
        findViewById(R.id.content_slide).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Rotation is reset on every event and reapplied during moves, so down and up
                // events leave the card upright.
                view.setRotation(0);
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);

                        Log.i("rotationcheck", "(motionEvent.getRawX()) : " + motionEvent.getRawX());
                        // Pivot at the top edge, so the card swings from its top while tilting.
                        view.setPivotY(0);
                        // tilt the card by up to 25 degrees depending on its distance from the screen centre
                        double dragX = motionEvent.getRawX();
                        // Example at 1920 px width: a finger at x 1440 gives (1440-960)/960*25 =
                        // 12.5, negated to -12.5 and cut to -12 degrees; the edges give +25 and
                        // -25.
                        view.setRotation((int) -((dragX - screenWidthPx * 1.0 / 2.0) / (screenWidthPx * 1.0 / 2.0) * 25.0));
                        Log.i("MovementValues", String.valueOf(finalLeftMargin));
                        Log.i("MovementValues", "Raw X :  " + String.valueOf(motionEvent.getRawX()));

                        break;
                    }

                    case MotionEvent.ACTION_UP: {

                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);

                        layoutParams.leftMargin = finalLeftMargin;

                        view.setLayoutParams(layoutParams);

                        // correct words are swiped to the right, wrong ones to the left
                        if (correctVar && (motionEvent.getRawX() - screenWidthPx / 2) + 25 * density > 0) {

                            ScaleAnimation targetAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f,
                                    Animation.RELATIVE_TO_SELF, .5f);
                            targetAnimation.setDuration(250);
                            targetAnimation.setFillAfter(true);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            targetAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.GONE);
                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(findViewById(R.id.swipe_slide));
                                }
                            });
                            view.startAnimation(targetAnimation);
                            // Returning here keeps the mismatch check below from also running for
                            // the same release.
                            return true;
                        }
                        if (!correctVar && (motionEvent.getRawX() - screenWidthPx / 2) < 0) {

                            ScaleAnimation targetAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f,
                                    Animation.RELATIVE_TO_SELF, .5f);
                            targetAnimation.setDuration(250);
                            targetAnimation.setFillAfter(true);

                            blockingOverlay.setVisibility(View.VISIBLE);
                            targetAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    view.setVisibility(View.GONE);
                                    view.clearAnimation();

                                    if (!answerRecorded)
                                        recordWordResult(true);

                                    answerRecorded = true;

                                    showNextQuestion(findViewById(R.id.swipe_slide));
                                }
                            });
                            view.startAnimation(targetAnimation);
                        } else {

                            // Anything else snaps the card back to its layout spot through a
                            // zero-duration translation. The end listener then restores size,
                            // margins and rotation, and records the failure once.
                            AnimationSet animationSet = new AnimationSet(true);

                            TranslateAnimation translateAnimation;
                            if(isPortrait) {
                                translateAnimation = new TranslateAnimation(0, (screenWidthPx / 8) - finalLeftMargin, 0, (screenHeightPx/8) - finalTopMargin);
                            }
                            else{
                                translateAnimation = new TranslateAnimation(0, (screenWidthPx / 3) - finalLeftMargin, 0,(screenHeightPx/8) -  finalTopMargin);
                            }
                            RotateAnimation rotateAnimation = new RotateAnimation(-0.0f,0,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,0);

                            rotateAnimation.setDuration(0);
                            translateAnimation.setDuration(0);

                            animationSet.addAnimation(translateAnimation);
                            animationSet.addAnimation(rotateAnimation);

                            animationSet.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);

                                    if(isPortrait) {
                                        layoutParams.width = screenWidthPx * 3 / 4;
                                        layoutParams.height = screenHeightPx / 2;

                                        layoutParams.leftMargin = screenWidthPx / 8;
                                        layoutParams.topMargin = screenHeightPx / 8;
                                    }
                                    else{
                                        layoutParams.width = screenWidthPx / 3;
                                        layoutParams.height = screenHeightPx * 3/4;

                                        layoutParams.leftMargin = screenWidthPx / 3;
                                        layoutParams.topMargin = screenHeightPx / 8;
                                    }
                                    view.setRotation(0);

                                    view.setLayoutParams(layoutParams);

                                    view.clearAnimation();

                                }
                            });

                            view.startAnimation(animationSet);

                            if (!answerRecorded)
                                recordWordResult(false);

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }
                            answerRecorded = true;

                        }

                        break;
                    }
                }
                return true;
            }
        });

        // Applied after the texts are set, so the custom font covers the new words.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
    }

    /**
     * Stops all sound, marks the game ended and fills the end-screen layout through
     * EndScreenAnimation. The close button finishes at once; a ten-second timer finishes the
     * activity unless the next button cancels it first.
     */
    public final void showEndScreen() {
        NewMainActivity.stopAllSound();

        gameEnded = true;

        RelativeLayout animationLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        animationLayout.setVisibility(View.VISIBLE);
        animationLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.ca_blue));
        EndScreenAnimation newAnimation = new EndScreenAnimation(this,animationLayout);
        animationLayout = newAnimation.setupLayout(animationLayout,soundPlayer,soundIds);
        animationLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainActivity.stopAllSound();

                gameEnded = true;
                AdaptiveRevision.this.finish();
                AdaptiveRevision.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        gameEndTimer = new Timer();
        gameEndTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is done when the activity was started without extras or is
                        // already destroyed, so such a launch is not closed automatically.
                        if (getIntent().getExtras() == null || CAUtility.isActivityDestroyed(AdaptiveRevision.this)) {
                            return;
                        }
                        NewMainActivity.stopAllSound();

                        gameEnded = true;
                        AdaptiveRevision.this.finish();
                        AdaptiveRevision.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                });
            }
        }, 10000);
        animationLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling prevents the ten-second timer from calling finish a second time after
                // this tap.
                gameEndTimer.cancel();
                finish();
            }
        });
        newAnimation.startNextButtonAnimation(animationLayout.findViewById(R.id.nextGame));
        // Places the tap hand 72 dp in from the bottom-right corner; at 640x360 dp and density 3
        // that is top 864 and left 1704 px.
        int top = (int) ((screenHeightDp - 72) * density);
        int left = (int) ((screenWidthDp - 72) * density);
        CAUtility.showTapHand(AdaptiveRevision.this, top, left, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);

    }

    /**
     * Starts the single game-wide countdown. A ValueAnimator runs from 0 to 500 over totalTimeMs
     * and feeds the progress bar, and its last frame starts the completion screen. Two
     * java.util.Timer tasks track elapsed time on background threads.
     */
    public final void startQuestionTimer() {
        // Example: 120000 - 3000 = 117000 ms.
        remainingTimeMs = totalTimeMs-3000;

        timerAnimator1 = null;
        timerAnimator1 = ValueAnimator.ofInt(0, 500);
        timerAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatedValue = (Integer) animator.getAnimatedValue();
                // Dividing by 5 maps 0..500 onto the bar's 0..100; for example 499 shows 99 and
                // only the final 500 shows 100.
                questionTimerBar.setProgress(animatedValue/5);
                // The animator's last frame delivers exactly the end value 500, so this fires
                // once, when the two minutes are up. If the activity is not in front at that
                // moment nothing starts the completion screen, because this class calls
                // playCompletionAnimation only here.
                if (animatedValue == 500 && !activityPaused) {
                    playCompletionAnimation();
                }
            }
        });
        timerAnimator1.setDuration(totalTimeMs);
        timerAnimator1.start();

        questionTimerBar.setVisibility(View.VISIBLE);

        elapsedTimeMs = 0;
        timerRunning = true;
        questionTimer = new Timer();
        // Fires once after 120000 - 0 ms and clears timerRunning on the UI thread.
        questionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timerRunning) {
                            timerRunning = false;
                        }
                    }
                });
            }
        }, totalTimeMs - elapsedTimeMs);
        progressTimer = new Timer();
        // Runs at once and then every 50 ms on the timer's own thread, adding 50 each time; it is
        // cancelled in onDestroy.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedTimeMs += 50;
            }
        }, 0, 50);
        int timeRemaining = remainingTimeMs - elapsedTimeMs;
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics each time the window is attached, before the superclass
        // handling.
        CAAnalyticsUtility.sendScreenName(this);

        super.onAttachedToWindow();
    }

    /**
     * Builds the game: it measures the screen, reads intent extras, hides the system bars, locks
     * the orientation, loads sounds, looks up every view, prepares the shared pulse animation and
     * the touch-blocking overlay, and finally calls showNextQuestion(null) to show the first word.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_adaptive_revision);
        centerPoint = findViewById(R.id.center_point);
        activityContext = this;
        activity = this;
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        density = getResources().getDisplayMetrics().density;
        // The pixel sizes are taken through dp and back, so every later calculation starts from
        // the display metrics until the correction below runs.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;
        screenHeightPx = (int) (screenHeightDp * density);
        screenWidthPx = (int) (screenWidthDp * density);
        // Runs one second later, once layout has placed the centre marker; the first intro slide,
        // laid out before then, uses the display-metric sizes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(AdaptiveRevision.this)) {
                    return;
                }
                // the usable area is twice the position of the centre marker
                int[] position = new int[2];
                centerPoint.getLocationOnScreen(position);
                int xPos = position[0];
                int yPos = position[1];
                Log.i("widthcal", "old : " + screenWidthPx + " new : " + xPos * 2);
                screenWidthPx = xPos * 2;
                screenHeightPx = yPos * 2;
            }
        }, 1000);

        Bundle extras = getIntent().getExtras();
        // Parsing errors in the extras are logged and leave taskId and currentSlide at what they
        // were before the failing step.
        try {
            if (extras != null) {
                if (extras.containsKey("task_id")) {
                    taskId = extras.getInt("task_id");
                }

                if (extras.containsKey("completeData")) {
                    currentSlide = new JSONObject(extras.getString("completeData"));
                    JSONObject jsonObject = new JSONObject(extras.getString("completeData"));
                    // A nested "game_json" object, when present, replaces the parsed extras as the
                    // slide data.
                    if (currentSlide.has("game_json")) {
                        jsonObject = currentSlide.getJSONObject("game_json");
                        currentSlide = jsonObject;
                    }
                }
            }
            // Whatever was parsed above is replaced by this fixed six-slide object, and
            // loadSlideAt replaces currentSlide again when showNextQuestion runs at the end of
            // onCreate. If parsing the extras threw, this line is skipped as well.
            currentSlide = new JSONObject("{ \"number_of_slide\": 6, \"1\": { \"slide_type\": \"word_intro_slide\", \"image\": \"dog\", \"text\": \"DOG\" }, \"2\": { \"slide_type\": \"swipe_slide\", \"image\": \"dog\", \"text\": \"CAT\", \"iscorrect\": false }, \"3\": { \"slide_type\": \"choose_four_text_option\", \"image\": \"dog\", \"option1\": \"CAT\", \"option2\": \"DOG\", \"option3\": \"RAT\", \"option4\": \"DONKEY\", \"correct\": 2 }, \"4\": { \"slide_type\": \"choose_four_image_option\", \"text\": \"DOG\", \"option1\": \"cat\", \"option2\": \"dog\", \"option3\": \"rat\", \"option4\": \"horse\", \"correct\": 2 }, \"5\": { \"slide_type\": \"choose_two_option_image\", \"text\": \"DOG\", \"option1\": \"dog\", \"option2\": \"cat\", \"correct\": 1 }, \"6\": { \"slide_type\": \"choose_two_text_option\", \"image\": \"dog\", \"option1\": \"dog\", \"option2\": \"cat\", \"correct\": 1 } }");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Fields inherited from CAActivity, filled before the game-started analytics event is
        // sent.
        task_id = String.valueOf(taskId);
        task_type = AdaptiveRevision.class.getSimpleName();
        CAUtility.sendKidsGameStartedEvent(activityContext, taskId, analytics, "AdaptiveRevision");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode hides the navigation bar; onResume sets it again because the
            // flags can be lost while the activity is in the background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // The home icon closes the game; loadSlideAt also triggers it through callOnClick when no
        // word can be loaded.
        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdaptiveRevision.this.finish();
                AdaptiveRevision.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // The branch records the current orientation, but the lines after it set landscape
        // unconditionally, so every layout method takes its landscape path.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isPortrait = true;
        } else {
            isPortrait = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        // the game is always played in landscape
        isPortrait = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        // Each clip is loaded with priority 1 and its returned id is stored under a name in
        // soundIds.
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));

        introContentImage = findViewById(R.id.intro_content_image);

        brainImage =  findViewById(R.id.brain_image);

        incorrectSwipe = findViewById(R.id.incorrect_swipe);
        correctSwipe =  findViewById(R.id.correct_swipe);

        leftSwipeOption = findViewById(R.id.left_swipe_option);
        rightSwipeOption =  findViewById(R.id.right_swipe_option);

        contentSlideQuestionText = findViewById(R.id.content_slide_text_question);

        chooseFourTextLayout =  findViewById(R.id.choose_four_text_option);

        optionOneText =  findViewById(R.id.option_one_text);
        optionTwoText =  findViewById(R.id.option_two_text);
        optionThreeText =  findViewById(R.id.option_three_text);
        optionFourText =  findViewById(R.id.option_four_text);
        chooseFourQuestionImage =  findViewById(R.id.choose_four_question_image);

        chooseTwoTextLayout =  findViewById(R.id.choose_two_text_option);
        optionLeftText =  findViewById(R.id.option_left_text);
        optionRightText =  findViewById(R.id.option_right_text);
        chooseTwoQuestionImage =  findViewById(R.id.choose_two_question_image);

        chooseFourImageLayout =  findViewById(R.id.choose_four_image_option);
        optionOneImage =  findViewById(R.id.option_one_image);
        optionTwoImage =  findViewById(R.id.option_two_image);
        optionThreeImage =  findViewById(R.id.option_three_image);
        optionFourImage =  findViewById(R.id.option_four_image);
        chooseFourQuestionText =  findViewById(R.id.choose_four_question_text);

        scrabbleTextOne = findViewById(R.id.text_one);
        scrabbleTextTwo = findViewById(R.id.text_two);
        scrabbleTextThree = findViewById(R.id.text_three);
        scrabbleImage = findViewById(R.id.scrabble_image);
        checkingView = findViewById(R.id.checking_view);
        RelativeLayout questionTimerLayout = findViewById(R.id.questionTimerLayout);
        questionTimerBar = findViewById(R.id.questionTimerCircle);

        correctContentImage =  findViewById(R.id.correct_content_image);
        correctTickImage =  findViewById(R.id.correct_tick_image);
        correctContentText =  findViewById(R.id.correct_content_text);

        // Eight colour ids indexed 0 to 7; within this class nothing reads them after this.
        colorIds[0] = R.color.adaptive_yellow;
        colorIds[1] = R.color.adaptive_green;
        colorIds[2] = R.color.adaptive_purple;
        colorIds[3] = R.color.adaptive_purple;
        colorIds[4] = R.color.adaptive_red;
        colorIds[5] = R.color.adaptive_green;
        colorIds[6] = R.color.adaptive_purple;
        colorIds[7] = R.color.adaptive_orange;

        pulseAnimation = new ScaleAnimation(1.05f, .95f, 1.05f, .95f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        pulseAnimation.setDuration(500);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        // The overlay's touch listener below returns true for every event, so while it is visible
        // no view underneath receives touches.
        blockingOverlay = findViewById(R.id.uselessLayout);
        findViewById(R.id.background_color_view).setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.adaptive_purple));

        createCount++;
        // swallow touches while a transition is running
        blockingOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Must come last, because the first question's intro slide and the timer use the views,
        // sizes and animations set up above.
        showNextQuestion(null);
    }

    @Override
    public void onDestroy() {
        // Both timers run on their own threads and would keep going after the activity is gone, so
        // they are cancelled here.
        super.onDestroy();
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Marking the activity as not in front stops the timer animator's last frame from opening
        // the completion screen.
        activityPaused = true;
        NewMainActivity.stopAllSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks CommonHelpers to run garbage collection each time the activity is paused.
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that the game timer may open the completion screen again.
        activityPaused = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Sound is stopped and collection requested whenever the activity leaves the screen;
        // activityPaused stays true until onResume.
        activityPaused = true;
        NewMainActivity.stopAllSound();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Plays the finished word's audio and shows a tick, then a card with the word's image and
     * text. Timeline: the tick zooms in over 250 ms, grows fivefold from 750 to 1000 ms and is
     * hidden at 1000 ms. The card then zooms in, drops off the bottom between 750 and 1000 ms and
     * is hidden 2000 ms after the start.
     */
    public final void showCorrectFeedback(String imageName, String imageText) {

        // Audio waits one second, and is skipped if the activity has been destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(AdaptiveRevision.this)) {
                    return;
                }
                NewMainActivity.startMediaPlayer1ByName(imageName);

            }
        },1000);

        CAUtility.setDrawableResFile(imageName, correctContentImage);

        Glide.with(this).load(R.drawable.correct_adaptive).into(correctTickImage);

        RelativeLayout.LayoutParams paramo = (RelativeLayout.LayoutParams) correctContentImage.getLayoutParams();
        // In landscape the content image is a quarter of the width; the tick is always a third of
        // the width.
        if (isPortrait) {
            paramo.width = screenWidthPx / 3;
            paramo.height = screenWidthPx / 3;
        } else {
            paramo.width = screenWidthPx / 4;
            paramo.height = screenWidthPx / 4;
        }

        correctContentImage.setLayoutParams(paramo);

        paramo = (RelativeLayout.LayoutParams) correctTickImage.getLayoutParams();
        paramo.width = screenWidthPx / 3;
        paramo.height = screenWidthPx / 3;

        correctTickImage.setLayoutParams(paramo);

        correctContentText.setText(imageText);

        AnimationSet juicyAnimation = new AnimationSet(true);
        AnimationSet feedbackAnimation = new AnimationSet(true);

        // Grows from 10% to full size around the centre. The same instance is added to both sets,
        // so the tick and the card share its zoom-in.
        ScaleAnimation zoomIn = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        zoomIn.setDuration(250);
        zoomIn.setFillAfter(true);

        juicyAnimation.addAnimation(zoomIn);
        feedbackAnimation.addAnimation(zoomIn);

        // Starts 750 ms in and scales the tick to five times its size, so it flies out over the
        // screen.
        ScaleAnimation zoomInpause = new ScaleAnimation(1, 5, 1, 5, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        zoomInpause.setDuration(250);
        zoomInpause.setStartOffset(750);
        zoomInpause.setFillAfter(true);

        juicyAnimation.addAnimation(zoomInpause);
        correctTickImage.setVisibility(View.VISIBLE);
        correctTickImage.startAnimation(juicyAnimation);

        // Moves the card down by the full screen height starting 750 ms into its set, taking it
        // off screen.
        TranslateAnimation exitPause = new TranslateAnimation(0, 0, 0, screenHeightPx);
        exitPause.setDuration(250);
        exitPause.setStartOffset(750);
        exitPause.setFillAfter(true);

        feedbackAnimation.addAnimation(exitPause);
        // After one second the tick is removed and the card animation begins; each delayed step
        // first checks that the activity still exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (CAUtility.isActivityDestroyed(AdaptiveRevision.this)) {
                    return;
                }

                correctTickImage.clearAnimation();
                correctTickImage.setVisibility(View.GONE);
                findViewById(R.id.correct_content_container).setVisibility(View.VISIBLE);
                findViewById(R.id.correct_content_container).startAnimation(feedbackAnimation);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (CAUtility.isActivityDestroyed(AdaptiveRevision.this)) {
                            return;
                        }

                        findViewById(R.id.correct_content_container).clearAnimation();
                        findViewById(R.id.correct_content_container).setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * Shrinks a pressed piece to 70% over 250 ms around the given pivot fractions. Fill-after
     * keeps it small until the release handler clears the animation.
     */
    public final void playPressAnimation(View view, float pivotXValue, float pivotYValue) {
        ScaleAnimation pressAnimation = new ScaleAnimation(1, .70f, 1, .70f, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);

        pressAnimation.setDuration(250);
        pressAnimation.setFillAfter(true);

        view.startAnimation(pressAnimation);
    }

    /**
     * Draws one of six exercise layouts with equal chance. When the draw is the layout just
     * answered, it draws again.
     */
    public final View pickNextSlideView(View currentView) {
        // Each of the six cases has probability 1/6; because the finished layout is redrawn, the
        // expected number of draws is 6/5 whenever currentView is one of them.
        int randCount = new Random().nextInt(6);
        View nextSlide = null;

        switch (randCount){
            case 0:
                nextSlide = chooseFourTextLayout;
                break;
            case 1:
                nextSlide = findViewById(R.id.swipe_slide);
                break;
            case 2:
                nextSlide = chooseFourImageLayout;
                break;
            case 3:
                nextSlide = findViewById(R.id.choose_two_option_image);
                break;
            case 4:
                nextSlide = chooseTwoTextLayout;
                break;
            case 5:
                nextSlide = findViewById(R.id.scrabble_slide);
                break;
        }
        // Compared by reference with the finished layout root passed by the handlers, such as
        // swipe_slide for both swipe modes. The intro layout is not among the cases, so after an
        // intro every exercise is possible.
        if (nextSlide == currentView) {
            return pickNextSlideView(currentView);
        }
        return nextSlide;
    }

    public static int incrementScrabbleAnswered(AdaptiveRevision revision){
        // Post-increment: the field goes up by one and the old value is returned; callers here
        // ignore the result.
        return revision.scrabbleAnsweredCount++;
    }

    /**
     * Adds slide data derived from the word to currentSlide for the chosen layout, selecting the
     * branch by the layout's resource entry name. Option slides draw distinct wrong answers that
     * have a drawable, then overwrite one random slot with the word itself; for example with
     * "dog", option slot 3 may become "DOG" and correct 3.
     */
    public final void generateSlideData(View forView) {
        try {
            if(getResources().getResourceEntryName(forView.getId()).equalsIgnoreCase("scrabble_slide")) {
                // Scrabble uses the lower-case word as the text to split and the upper-case word
                // as the image name.
                currentSlide.put("slide_type", "scrabble_slide");
                currentSlide.put("image", currentSlide.getString("word").toUpperCase());
                currentSlide.put("text", currentSlide.getString("word").toLowerCase());
            }
            else if(getResources().getResourceEntryName(forView.getId()).equalsIgnoreCase("choose_four_text_option")){
                List<String> choices = new ArrayList<String>();
                for(int i =0;i<4;i++){
                    Boolean validImage = true;
                    Boolean altValidImage = false;
                    String altWrongOption = "";
                    String wrongOption;
                    // keep drawing wrong answers until an unused one with a drawable is found
                    do {
                        // Each pass draws a candidate and marks it unusable when no drawable has
                        // that lower-cased name.
                        wrongOption = CAUtility.getWrongAssetForQuiz(currentSlide.getString("word"));
                        if (activityContext.getResources().getIdentifier(wrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                            validImage = false;
                        }

                        assetRetryCount++;

                        // Every third draw also tries a fallback candidate drawn with "fish" as
                        // the reference word. The counter then goes back to 0, and it carries over
                        // between slots of the same question.
                        if(assetRetryCount>=3){
                            altValidImage = true;
                            altWrongOption = CAUtility.getWrongAssetForQuiz("fish");
                            if (activityContext.getResources().getIdentifier(altWrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                                altValidImage = false;
                            }
                            assetRetryCount = 0;
                        }
                    } while((choices.contains(wrongOption)||!validImage) && (choices.contains(altWrongOption) || !altValidImage));

                    // Keeps the main candidate when it is usable and otherwise the fallback; for
                    // example, if "cat" is already in the list, a second "cat" falls to the
                    // fallback.
                    if(validImage && !choices.contains(wrongOption)) {
                        choices.add(wrongOption);
                    }
                    else{
                        choices.add(altWrongOption);
                    }
                }

                currentSlide.put("slide_type", "choose_four_text_option");
                currentSlide.put("option1", choices.get(0).toUpperCase());
                currentSlide.put("option2", choices.get(1).toUpperCase());
                currentSlide.put("option3", choices.get(2).toUpperCase());
                currentSlide.put("option4", choices.get(3).toUpperCase());
                // The correct slot is 1 to 4 and overwrites the wrong answer drawn for it, so the
                // slide shows three of the four drawn wrong answers plus the word.
                int correctindex = (new Random()).nextInt(4) + 1;
                currentSlide.put("option" + correctindex, currentSlide.getString("word").toUpperCase());
                currentSlide.put("correct", correctindex);
                currentSlide.put("image", currentSlide.getString("word").toUpperCase());
            }
            else if(getResources().getResourceEntryName(forView.getId()).equalsIgnoreCase("swipe_slide")) {
                // A coin flip: 0 shows a wrong word with iscorrect false, 1 shows the word itself
                // with iscorrect true; the image is always the word's.
                int randCount = new Random().nextInt(2);
                if(randCount==0) {
                    currentSlide.put("iscorrect", false);
                    currentSlide.put("text", CAUtility.getWrongAssetForQuiz(currentSlide.getString("word")).toUpperCase());
                }
                else{
                    currentSlide.put("iscorrect", true);
                    currentSlide.put("text", currentSlide.getString("word").toUpperCase());
                }
                currentSlide.put("slide_type", "swipe_slide");

                currentSlide.put("image", currentSlide.getString("word").toLowerCase());
            }
            else if(getResources().getResourceEntryName(forView.getId()).equalsIgnoreCase("choose_four_image_option")) {
                // Same drawing as the text version, but options keep the case returned by the
                // asset helper because they are used as drawable names.
                List<String> choices = new ArrayList<String>();
                for(int i =0;i<4;i++){
                    Boolean validImage = true;
                    Boolean altValidImage = false;
                    String altWrongOption = "";
                    String wrongOption;
                    do {
                        wrongOption = CAUtility.getWrongAssetForQuiz(currentSlide.getString("word"));
                        if (activityContext.getResources().getIdentifier(wrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                            validImage = false;
                        }

                        assetRetryCount++;

                        if(assetRetryCount>=3){
                            altValidImage = true;
                            altWrongOption = CAUtility.getWrongAssetForQuiz("fish");
                            if (activityContext.getResources().getIdentifier(altWrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                                altValidImage = false;
                            }
                            assetRetryCount = 0;
                        }
                    } while((choices.contains(wrongOption)||!validImage) && (choices.contains(altWrongOption) || !altValidImage));

                    if(validImage && !choices.contains(wrongOption)) {
                        choices.add(wrongOption);
                    }
                    else{
                        choices.add(altWrongOption);
                    }
                }

                currentSlide.put("slide_type", "choose_four_image_option");

                currentSlide.put("option1", choices.get(0));
                currentSlide.put("option2", choices.get(1));
                currentSlide.put("option3", choices.get(2));
                currentSlide.put("option4", choices.get(3));
                int correctindex = (new Random()).nextInt(4) + 1;
                currentSlide.put("option" + correctindex, currentSlide.get("word"));
                currentSlide.put("correct", correctindex);
                currentSlide.put("text", currentSlide.getString("word").toUpperCase());
            }
            else if(getResources().getResourceEntryName(forView.getId()).equalsIgnoreCase("choose_two_option_image")) {
                // Two slots instead of four; the correct slot is 1 or 2.
                List<String> choices = new ArrayList<String>();
                for(int i =0;i<2;i++){
                    Boolean validImage = true;
                    Boolean altValidImage = false;
                    String altWrongOption = "";
                    String wrongOption;
                    do {
                        wrongOption = CAUtility.getWrongAssetForQuiz(currentSlide.getString("word"));
                        if (activityContext.getResources().getIdentifier(wrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                            validImage = false;
                        }

                        assetRetryCount++;

                        if(assetRetryCount>=3){
                            altValidImage = true;
                            altWrongOption = CAUtility.getWrongAssetForQuiz("fish");
                            if (activityContext.getResources().getIdentifier(altWrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                                altValidImage = false;
                            }
                            assetRetryCount = 0;
                        }
                    } while((choices.contains(wrongOption)||!validImage) && (choices.contains(altWrongOption) || !altValidImage));

                    if(validImage && !choices.contains(wrongOption)) {
                        choices.add(wrongOption);
                    }
                    else{
                        choices.add(altWrongOption);
                    }
                }

                currentSlide.put("slide_type", "choose_two_option_image");

                currentSlide.put("option1", choices.get(0));
                currentSlide.put("option2", choices.get(1));
                int correctindex = (new Random()).nextInt(2) + 1;
                currentSlide.put("option" + correctindex, currentSlide.get("word"));
                currentSlide.put("correct", correctindex);
                currentSlide.put("text", currentSlide.getString("word").toUpperCase());
            }
            else if(getResources().getResourceEntryName(forView.getId()).equalsIgnoreCase("choose_two_text_option")) {
                // Two text options in upper case, with the word's image shown.
                List<String> choices = new ArrayList<String>();
                for(int i =0;i<2;i++){
                    Boolean validImage = true;
                    Boolean altValidImage = false;
                    String altWrongOption = "";
                    String wrongOption;
                    do {
                        wrongOption = CAUtility.getWrongAssetForQuiz(currentSlide.getString("word"));
                        if (activityContext.getResources().getIdentifier(wrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                            validImage = false;
                        }

                        assetRetryCount++;

                        if(assetRetryCount>=3){
                            altValidImage = true;
                            altWrongOption = CAUtility.getWrongAssetForQuiz("fish");
                            if (activityContext.getResources().getIdentifier(altWrongOption.toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                                altValidImage = false;
                            }
                            assetRetryCount = 0;
                        }
                    } while((choices.contains(wrongOption)||!validImage) && (choices.contains(altWrongOption) || !altValidImage));

                    if(validImage && !choices.contains(wrongOption)) {
                        choices.add(wrongOption);
                    }
                    else{
                        choices.add(altWrongOption);
                    }
                }

                currentSlide.put("slide_type", "choose_two_text_option");

                currentSlide.put("option1", choices.get(0).toUpperCase());
                currentSlide.put("option2", choices.get(1).toUpperCase());
                int correctindex = (new Random()).nextInt(2) + 1;
                currentSlide.put("option" + correctindex, currentSlide.getString("word").toUpperCase());
                currentSlide.put("correct", correctindex);
                currentSlide.put("image", currentSlide.getString("word").toLowerCase());
            }

            else {
                // Any other layout, which in practice is the word intro slide, gets the word as
                // both image and text.
                currentSlide.put("slide_type", "word_intro_slide");
                currentSlide.put("image", currentSlide.getString("word").toLowerCase());
                currentSlide.put("text", currentSlide.getString("word").toUpperCase());
            }

        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * Shows the new word's image and text in a container the player drags onto a bulb. It sizes
     * the parts from the screen, starts a bouncing arrow hint, and attaches BulbDragTouchListener
     * to the container.
     */
    public final void showWordIntroSlide() {
        introSlideDone = false;
        JSONObject jsonObject = new JSONObject();
        TextView brainPrompt = findViewById(R.id.intro_content_text);
        try {
            jsonObject = currentSlide;
            Log.i("Finalmainobject", "slide_data" + jsonObject);
            CAUtility.setDrawableResFile(jsonObject.getString("image"),introContentImage);

            brainPrompt.setText(jsonObject.getString("text"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("FullWidth : ", String.valueOf(screenWidthPx));
        Log.i("FullHeight : ", String.valueOf(screenHeightPx));

        LinearLayout.LayoutParams paramo = (LinearLayout.LayoutParams) introContentImage.getLayoutParams();
        // In landscape the word image is a third of the screen height; at 1080 px that is 360 px
        // square.
        if(isPortrait) {
            paramo.width = screenWidthPx / 3;
            paramo.height = screenWidthPx / 3;
        }
        else{
            paramo.width = screenHeightPx / 3;
            paramo.height = screenHeightPx / 3;
        }

        introContentImage.setLayoutParams(paramo);

        View rooto = findViewById(R.id.word_intro_slide);
        RelativeLayout.LayoutParams paramoSlide = (RelativeLayout.LayoutParams) rooto.getLayoutParams();
        paramoSlide.width = screenWidthPx ;
        paramoSlide.height = screenHeightPx ;
        rooto.setLayoutParams(paramoSlide);

        // The bulb starts in its off state; in landscape it is a fifth of the width.
        Glide.with(this).load(R.drawable.bulb_off).into(brainImage);
        RelativeLayout.LayoutParams brainParams = (RelativeLayout.LayoutParams) brainImage.getLayoutParams();
        if(isPortrait) {
            brainParams.width = screenWidthPx/3;
            brainParams.height = screenWidthPx/3;
        }
        else{
            brainParams.width = screenWidthPx/5;
            brainParams.height = screenWidthPx/5;
        }
        brainImage.setLayoutParams(brainParams);

        findViewById(R.id.content_container).setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams bulbContainerParams = (FrameLayout.LayoutParams) findViewById(R.id.content_container).getLayoutParams();
        // In landscape the word container sits a sixth of the width from the left and 20% of the
        // height from the top.
        if(isPortrait){
            bulbContainerParams.topMargin = (int) (16*density);
            bulbContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        else{
            bulbContainerParams.leftMargin = screenWidthPx/6;
            bulbContainerParams.topMargin = (int) (screenHeightPx*.2f);
        }

        findViewById(R.id.content_container).setLayoutParams(bulbContainerParams);

        FrameLayout.LayoutParams arrowIntroParams = (FrameLayout.LayoutParams) findViewById(R.id.arrow_intro).getLayoutParams();
        arrowIntroParams.width = screenWidthPx/5;

        findViewById(R.id.arrow_intro).setLayoutParams(arrowIntroParams);

        findViewById(R.id.arrow_intro).setVisibility(View.VISIBLE);
        findViewById(R.id.arrow_intro).clearAnimation();
        TranslateAnimation dragAnimation;

        // The arrow bounces 10 dp each way every 400 ms, forever, sideways in landscape and
        // vertically in portrait.
        if(isPortrait){
            findViewById(R.id.arrow_intro).setRotation(90);

            dragAnimation = new TranslateAnimation(0,0,-10*density,10*density);
        }
        else{
            dragAnimation = new TranslateAnimation(-10*density,(10*density),0,0);
        }

        dragAnimation.setDuration(400);
        dragAnimation.setRepeatCount(Animation.INFINITE);
        dragAnimation.setRepeatMode(Animation.REVERSE);

        findViewById(R.id.arrow_intro).startAnimation(dragAnimation);

        FrameLayout.LayoutParams parami = (FrameLayout.LayoutParams) findViewById(R.id.brain_container).getLayoutParams();
        if(isPortrait){
            parami.topMargin = (int) (screenHeightPx - screenWidthPx/3 - 36*density);
            parami.gravity = Gravity.CENTER_HORIZONTAL;
        }
        else{
            // Bulb on the right in landscape; at 1920x1080 and density 3 the top is 540-240=300
            // and the left 1920-480-75=1365.
            parami.topMargin = (screenHeightPx/2)-(screenWidthPx/8);
            parami.leftMargin = (int) (screenWidthPx - screenWidthPx/4 - 25*density);
        }

        findViewById(R.id.brain_container).setLayoutParams(parami);

        findViewById(R.id.content_container).setVisibility(View.VISIBLE);

        // The container is the draggable part, and the handler receives the activity.
        findViewById(R.id.content_container).setOnTouchListener(new BulbDragTouchListener(AdaptiveRevision.this));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
    }

    /**
     * Splits the word into two or three pieces, places them on tiles, and lays out one underlined
     * slot per letter. The player must drag or tap the pieces in word order; each right piece
     * fills its letters and disappears, and when every piece is placed success is recorded and the
     * next question starts. A wrong piece records failure once and slides back.
     */
    public final void setupScrabbleSlide(){
        // Counters are reset per slide, since the click and touch handlers compare against them.
        scrabbleSlotCount = 0;
        scrabbleAnsweredCount = 0;
        scrabbleTypedCount = 0;
        JSONObject jsonObject = new JSONObject();
        // Used only if reading the slide throws before "text" is read.
        String scrabbleText = "ApplePie";
        try {
            jsonObject = currentSlide;
            Log.i("Finalmainobject", "slide_data" + jsonObject);
            CAUtility.setDrawableResFile(jsonObject.getString("image"),scrabbleImage);
            scrabbleText = jsonObject.getString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }

        int index = 0;
        // order in which the word pieces (0 = text one, 1 = text two, 2 = text three) must be placed
        final List<Integer> scrabbleLetterXY = new ArrayList<Integer>();
        scrabbleTextOne.setVisibility(View.VISIBLE);
        scrabbleTextTwo.setVisibility(View.VISIBLE);
        scrabbleTextThree.setVisibility(View.VISIBLE);
        // Three pieces: the first is length/3 long, the second takes half of what remains, the
        // third takes the rest. For "elephant" (8) that is "el", "eph", "ant"; for a 7-letter word
        // it is 2, 2 and 3 letters.
        if(scrabbleText.length()>=6){
            scrabbleSlotCount = 3;
            int textSize = (scrabbleText.length()/scrabbleSlotCount);
            // The random index chooses which tile gets the first piece, and the order list records
            // which tile must be placed first, second and third; for index 1 the tiles take the
            // order two, three, one, stored as [1, 2, 0].
            index = new Random().nextInt(3);
            scrabbleLetterXY.add(index);
            if(index==0){
                scrabbleLetterXY.add(1);
                scrabbleLetterXY.add(2);
                scrabbleTextOne.setText(scrabbleText.substring(0,textSize));
                scrabbleTextTwo.setText(scrabbleText.substring(textSize,textSize+((scrabbleText.length()-textSize)/2)));
                scrabbleTextThree.setText(scrabbleText.substring(textSize+((scrabbleText.length()-textSize)/2)));
            }
            else if(index==1) {
                scrabbleLetterXY.add(2);
                scrabbleLetterXY.add(0);
                scrabbleTextTwo.setText(scrabbleText.substring(0,textSize));
                scrabbleTextThree.setText(scrabbleText.substring(textSize,textSize+((scrabbleText.length()-textSize)/2)));
                scrabbleTextOne.setText(scrabbleText.substring(textSize+((scrabbleText.length()-textSize)/2)));
            }
            else {
                scrabbleLetterXY.add(1);
                scrabbleLetterXY.add(0);
                scrabbleTextThree.setText(scrabbleText.substring(0,textSize));
                scrabbleTextTwo.setText(scrabbleText.substring(textSize,textSize+((scrabbleText.length()-textSize)/2)));
                scrabbleTextOne.setText(scrabbleText.substring(textSize+((scrabbleText.length()-textSize)/2)));
            }

        } else{
            // Two pieces split at length/2: "dog" gives "d" and "og". A one-letter word would give
            // an empty first piece, which reveals no letters when placed.
            scrabbleSlotCount = 2;
            int textSize = (scrabbleText.length()/2);
            scrabbleTextThree.setVisibility(View.GONE);
            index = new Random().nextInt(2);
            scrabbleLetterXY.add(index);
            if(index==0){
                scrabbleLetterXY.add(1);
                scrabbleTextOne.setText(scrabbleText.substring(0,textSize));
                scrabbleTextTwo.setText(scrabbleText.substring(textSize));
            }
            else{
                scrabbleLetterXY.add(0);
                scrabbleTextTwo.setText(scrabbleText.substring(0,textSize));
                scrabbleTextOne.setText(scrabbleText.substring(textSize));
            }

        }

        if(CAUtility.isActivityDestroyed(this)){
            return;
        }

        Log.i("CheckWidths", "text_one : " + findViewById(R.id.text_one).getWidth());
        final String widthLookup = scrabbleText;
        int tileWidth = screenWidthPx/10;

        FrameLayout.LayoutParams paramo = (FrameLayout.LayoutParams) scrabbleTextOne.getLayoutParams();
        int tileSize;
        // In landscape each tile is a tenth of the width, so 192 px at 1920.
        if(isPortrait) {
            tileSize = screenWidthPx / 6;
        }
        else {
            tileSize = screenWidthPx / 10;
        }
        // Tile one sits two tiles left of centre and 48 dp above the middle; at 1920x1080 and
        // density 3 that is (768,396). These home positions are where wrong drops slide back to.
        final int[] textOnePos = {screenWidthPx/2-2*tileSize,(int) (screenHeightPx/2-48*density)};

        paramo.height = tileSize;
        paramo.width = tileSize;

        paramo.topMargin = textOnePos[1];
        paramo.leftMargin = textOnePos[0];

        scrabbleTextOne.setLayoutParams(paramo);
        // Tile three is centred horizontally and 24 dp above the middle, (864,468) in the same
        // example.
        final int[] textThreePos = {screenWidthPx/2-tileSize/2,(int) (screenHeightPx/2-24*density)};

        paramo = (FrameLayout.LayoutParams) scrabbleTextThree.getLayoutParams();

        paramo.height = (tileSize);
        paramo.width = (tileSize);

        paramo.topMargin = (textThreePos[1]);
        paramo.leftMargin = (textThreePos[0]);

        scrabbleTextThree.setLayoutParams(paramo);
        // Tile two sits one tile right of centre, (1152,396) in the same example.
        final int[] textTwoPos = {screenWidthPx/2+tileSize,(int) (screenHeightPx/2-48*density)};

        paramo = (FrameLayout.LayoutParams) scrabbleTextTwo.getLayoutParams();

        paramo.height = (tileSize);
        paramo.width = (tileSize);

        paramo.topMargin = (textTwoPos[1]);
        paramo.leftMargin = (textTwoPos[0]);

        scrabbleTextTwo.setLayoutParams(paramo);

        // The slot row is half the width and a sixth of the height, held an eighth of the height
        // above the bottom.
        FrameLayout.LayoutParams paramo1 = (FrameLayout.LayoutParams) checkingView.getLayoutParams();

        paramo1.height = (screenHeightPx/6);
        paramo1.width = (screenWidthPx/2);

        paramo1.bottomMargin = (screenHeightPx/8);

        // top and left of the drop area for the word pieces
        final int []checkYX = {screenHeightPx-screenHeightPx/6-screenHeightPx/8,screenWidthPx/4};

        checkingView.setLayoutParams(paramo1);

        final List<Integer> orderList = scrabbleLetterXY;
        // Old slots are removed first, so the row always has exactly one child per letter, and
        // children 0 to length-1 match the word's letters.
        checkingView.removeAllViews();

        for(int i =0;i<scrabbleText.length();i++){
            Log.i("LoopLogs","i : "+i);
            TextView underlines = new TextView(activityContext);
            underlines.setTextSize(36);
            underlines.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            // Each slot shows two underlined spaces, and gets a letter once its piece is placed.
            SpannableString spanString = new SpannableString("  ");
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            underlines.setText(spanString);
            underlines.setGravity(Gravity.CENTER_HORIZONTAL);

            checkingView.addView(underlines);
            if(i!=0){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) underlines.getLayoutParams();
                params.leftMargin = ((int) (2*density));
                underlines.setLayoutParams(params);
            }

        }

        FrameLayout.LayoutParams paramo_scrabble_image = (FrameLayout.LayoutParams) scrabbleImage.getLayoutParams();
        if(isPortrait) {
            paramo_scrabble_image.width = screenWidthPx / 3;
            paramo_scrabble_image.topMargin = (int) (56*density);

        }
        else {
            paramo_scrabble_image.width = screenWidthPx / 6;
        }

        scrabbleImage.setLayoutParams(paramo_scrabble_image);

        // A tap places tile one only if it is the next piece in order; the size check keeps extra
        // taps after completion from reading past the list.
        scrabbleTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(scrabbleAnsweredCount < orderList.size() && orderList.get(scrabbleAnsweredCount)==0) {
                    int scrabbleLength = ((TextView)view).getText().toString().length();
                    // Letters come from the full word, starting at scrabbleTypedCount, for as many
                    // characters as the piece has; with "d"+"og", placing "d" fills slot 0 and
                    // "og" later fills slots 1 and 2.
                    for(int go = scrabbleTypedCount;go<(scrabbleTypedCount+scrabbleLength);go++){
                        TextView letterView = (TextView) checkingView.getChildAt(go);
                        letterView.setText(widthLookup.charAt(go)+"");
                    }
                    scrabbleTypedCount+=scrabbleLength;
                    Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                    animation.setDuration(250);

                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            view.clearAnimation();
                            view.setVisibility(View.GONE);
                        }
                    });

                    view.startAnimation(animation);
                    // The count is raised before the check, so the last correct piece makes it
                    // equal to the slot count and ends the slide.
                    incrementScrabbleAnswered(AdaptiveRevision.this);
                    if(scrabbleAnsweredCount==scrabbleSlotCount) {
                        blockingOverlay.setVisibility(View.VISIBLE);

                        if (!answerRecorded)
                            recordWordResult(true);

                        answerRecorded = true;

                        showNextQuestion(findViewById(R.id.scrabble_slide));
                    }
                }
            }
        });
        // Drag handler for tile one. Down and move follow the finger as the other drag handlers
        // do; release checks the drop area and the order, placing the piece or sliding it home.
        findViewById(R.id.text_one).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        view.clearAnimation();

                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));

                        playPressAnimation(view,0.5f,.5f);

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Clears any animations left on the intro slide's views before judging the
                        // drop.
                        findViewById(R.id.brain_container).clearAnimation();
                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);
                        view.clearAnimation();
                        introContentImage.clearAnimation();
                        findViewById(R.id.intro_content_text).clearAnimation();
                        layoutParams.topMargin = finalTopMargin;
                        layoutParams.leftMargin = finalLeftMargin;
                        view.setLayoutParams(layoutParams);
                        // The piece's top-left must land in a window around the slot row. At
                        // 1920x1080, checkYX is {765, 480}, so the left must be between 480 and
                        // 1440 and the top between 657 and 1125.
                        if (orderList.get(scrabbleAnsweredCount)==0 && finalLeftMargin > checkYX[1] && finalLeftMargin < (checkYX[1] + screenWidthPx / 2) && finalTopMargin > checkYX[0] - screenHeightPx / 10 && finalTopMargin < (checkYX[0] + screenHeightPx / 3)) {
                            int scrabbleLength = ((TextView)view).getText().toString().length();
                            for(int go = scrabbleTypedCount;go<(scrabbleTypedCount+scrabbleLength);go++){
                                TextView letterView = (TextView) checkingView.getChildAt(go);
                                letterView.setText(widthLookup.charAt(go)+"");
                            }
                            scrabbleTypedCount+=scrabbleLength;

                            Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                            animation.setDuration(250);

                            animation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    view.clearAnimation();
                                    view.setVisibility(View.GONE);
                                }
                            });

                            view.startAnimation(animation);

                            incrementScrabbleAnswered(AdaptiveRevision.this);
                            if(scrabbleAnsweredCount==scrabbleSlotCount) {
                                blockingOverlay.setVisibility(View.VISIBLE);

                                if (!answerRecorded)
                                    recordWordResult(true);

                                answerRecorded = true;

                                showNextQuestion(findViewById(R.id.scrabble_slide));
                            }
                            // Returning true consumes this release, so the view's own click
                            // handling does not place the same piece a second time. The slide-back
                            // path returns false only for a plain tap and leaves it to the view,
                            // which is how plain taps reach the click listeners below.
                            return true;
                        }
                        // Any release that does not place the piece slides it home over 200 ms,
                        // then sets its margins there and clears the animation.
                        Animation animation = new TranslateAnimation(0, textOnePos[0] - finalLeftMargin, 0, textOnePos[1] - finalTopMargin);
                        animation.setDuration(200);
                        animation.setFillAfter(true);

                        animation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animationView) {
                                super.onAnimationEnd(animationView);

                                layoutParams.topMargin = (textOnePos[1]);
                                layoutParams.leftMargin = (textOnePos[0]);

                                view.setLayoutParams(layoutParams);
                                view.clearAnimation();
                            }
                        });
                        // Failure is recorded only when this tile is not the next piece; the right
                        // piece dropped outside the area just slides home without penalty.
                        if(orderList.get(scrabbleAnsweredCount)!=0) {
                            if (!answerRecorded)
                                recordWordResult(false);

                            answerRecorded = true;

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }
                        }
                        view.startAnimation(animation);
                        // The scaled touch slop is the platform's distance for telling a drag from
                        // a tap. A release within it is not consumed, so the click listener also
                        // runs, after any failure above has been recorded for a wrong tile.
                        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        return Math.abs(motionEvent.getRawX() - downRawX) > touchSlop || Math.abs(motionEvent.getRawY() - downRawY) > touchSlop;
                    }
                }
                // Down and move return false so the view's own touch handling still sees the
                // gesture, which it needs to recognise a click on release.
                return false;
            }
        });
        // Drag handler for tile two, accepting it only when order entry 1 is next.
        findViewById(R.id.text_two).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        view.clearAnimation();

                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));

                        playPressAnimation(view,0.5f,.5f);

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        findViewById(R.id.brain_container).clearAnimation();
                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);
                        view.clearAnimation();
                        introContentImage.clearAnimation();
                        findViewById(R.id.intro_content_text).clearAnimation();
                        layoutParams.topMargin = finalTopMargin;
                        layoutParams.leftMargin = finalLeftMargin;
                        view.setLayoutParams(layoutParams);
                        // Once every piece is placed, later releases are consumed without checking
                        // the order list.
                        if(scrabbleAnsweredCount>=orderList.size())
                            return true;
                        if (orderList.get(scrabbleAnsweredCount)==1 && finalLeftMargin > checkYX[1] && finalLeftMargin < (checkYX[1] + screenWidthPx / 2) && finalTopMargin > checkYX[0] - screenHeightPx / 10 && finalTopMargin < (checkYX[0] + screenHeightPx / 3)) {
                            int scrabbleLength = ((TextView)view).getText().toString().length();
                            for(int go = scrabbleTypedCount;go<(scrabbleTypedCount+scrabbleLength);go++){
                                TextView letterView = (TextView) checkingView.getChildAt(go);
                                letterView.setText(widthLookup.charAt(go)+"");
                            }
                            scrabbleTypedCount+=scrabbleLength;

                            Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                            animation.setDuration(250);

                            animation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    view.clearAnimation();
                                    view.setVisibility(View.GONE);
                                }
                            });

                            view.startAnimation(animation);

                            incrementScrabbleAnswered(AdaptiveRevision.this);
                            if(scrabbleAnsweredCount==scrabbleSlotCount) {
                                blockingOverlay.setVisibility(View.VISIBLE);

                                if (!answerRecorded)
                                    recordWordResult(true);

                                answerRecorded = true;

                                showNextQuestion(findViewById(R.id.scrabble_slide));
                            }
                            return true;
                        }
                        Animation animation = new TranslateAnimation(0, textTwoPos[0] - finalLeftMargin, 0, textTwoPos[1] - finalTopMargin);
                        animation.setDuration(200);
                        animation.setFillAfter(true);

                        animation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animationView) {
                                super.onAnimationEnd(animationView);

                                layoutParams.topMargin = (textTwoPos[1]);
                                layoutParams.leftMargin = (textTwoPos[0]);

                                view.setLayoutParams(layoutParams);
                                view.clearAnimation();
                            }
                        });
                        if(orderList.get(scrabbleAnsweredCount)!=1) {
                            if (!answerRecorded)
                                recordWordResult(false);

                            answerRecorded = true;

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }
                        }
                        view.startAnimation(animation);
                        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        return Math.abs(motionEvent.getRawX() - downRawX) > touchSlop || Math.abs(motionEvent.getRawY() - downRawY) > touchSlop;
                    }
                }
                return false;
            }
        });
        // A tap places tile two when it is next in order.
        scrabbleTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(orderList.get(scrabbleAnsweredCount)==1) {
                    int scrabbleLength = ((TextView)view).getText().toString().length();
                    for(int go = scrabbleTypedCount;go<(scrabbleTypedCount+scrabbleLength);go++){
                        TextView letterView = (TextView) checkingView.getChildAt(go);
                        letterView.setText(widthLookup.charAt(go)+"");
                    }
                    scrabbleTypedCount+=scrabbleLength;
                    Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                    animation.setDuration(250);

                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            view.clearAnimation();
                            view.setVisibility(View.GONE);
                        }
                    });

                    view.startAnimation(animation);
                    incrementScrabbleAnswered(AdaptiveRevision.this);
                    if(scrabbleAnsweredCount==scrabbleSlotCount) {
                        blockingOverlay.setVisibility(View.VISIBLE);
                        if (!answerRecorded)
                            recordWordResult(true);

                        answerRecorded = true;

                        showNextQuestion(findViewById(R.id.scrabble_slide));
                    }
                }
            }
        });
        // A tap places tile three when it is next in order.
        scrabbleTextThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(orderList.get(scrabbleAnsweredCount)==2) {
                    int scrabbleLength = ((TextView)view).getText().toString().length();
                    for(int go = scrabbleTypedCount;go<(scrabbleTypedCount+scrabbleLength);go++){
                        TextView letterView = (TextView) checkingView.getChildAt(go);
                        letterView.setText(widthLookup.charAt(go)+"");
                    }
                    scrabbleTypedCount+=scrabbleLength;
                    Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                    animation.setDuration(250);

                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            view.clearAnimation();
                            view.setVisibility(View.GONE);
                        }
                    });

                    view.startAnimation(animation);
                    incrementScrabbleAnswered(AdaptiveRevision.this);
                    if(scrabbleAnsweredCount==scrabbleSlotCount) {
                        blockingOverlay.setVisibility(View.VISIBLE);

                        if (!answerRecorded)
                            recordWordResult(true);

                        answerRecorded = true;

                        showNextQuestion(findViewById(R.id.scrabble_slide));
                    }
                }
            }
        });
        // Drag handler for tile three, accepting it only when order entry 2 is next.
        findViewById(R.id.text_three).setOnTouchListener(new View.OnTouchListener() {

            float downRawX, downRawY;
            float offsetX;
            float offsetY;

            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        view.clearAnimation();

                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();

                        offsetX = downRawX - view.getLeft();
                        offsetY = downRawY - view.getTop();

                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));

                        playPressAnimation(view,0.5f,.5f);

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        layoutParams.topMargin = (int) (motionEvent.getRawY()-offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);

                        view.setLayoutParams(layoutParams);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        findViewById(R.id.brain_container).clearAnimation();
                        int finalTopMargin = (int) (motionEvent.getRawY() - offsetY);
                        int finalLeftMargin = (int) (motionEvent.getRawX() - offsetX);
                        view.clearAnimation();
                        introContentImage.clearAnimation();
                        findViewById(R.id.intro_content_text).clearAnimation();
                        layoutParams.topMargin = finalTopMargin;
                        layoutParams.leftMargin = finalLeftMargin;
                        view.setLayoutParams(layoutParams);
                        if (orderList.get(scrabbleAnsweredCount)==2 && finalLeftMargin > checkYX[1] && finalLeftMargin < (checkYX[1] + screenWidthPx / 2) && finalTopMargin > checkYX[0] - screenHeightPx / 10 && finalTopMargin < (checkYX[0] + screenHeightPx / 3)) {
                            int scrabbleLength = ((TextView)view).getText().toString().length();
                            for(int go = scrabbleTypedCount;go<(scrabbleTypedCount+scrabbleLength);go++){
                                TextView letterView = (TextView) checkingView.getChildAt(go);
                                letterView.setText(widthLookup.charAt(go)+"");
                            }
                            scrabbleTypedCount+=scrabbleLength;

                            Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                            animation.setDuration(250);

                            animation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    view.clearAnimation();
                                    view.setVisibility(View.GONE);
                                }
                            });

                            view.startAnimation(animation);
                            incrementScrabbleAnswered(AdaptiveRevision.this);
                            if(scrabbleAnsweredCount==scrabbleSlotCount) {
                                blockingOverlay.setVisibility(View.VISIBLE);

                                if (!answerRecorded)
                                    recordWordResult(true);

                                answerRecorded = true;

                                showNextQuestion(findViewById(R.id.scrabble_slide));
                            }
                            return true;
                        }
                        Animation animation = new TranslateAnimation(0, textThreePos[0] - finalLeftMargin, 0, textThreePos[1] - finalTopMargin);
                        animation.setDuration(200);
                        animation.setFillAfter(true);

                        animation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animationView) {
                                super.onAnimationEnd(animationView);

                                layoutParams.topMargin = (textThreePos[1]);
                                layoutParams.leftMargin = (textThreePos[0]);

                                view.setLayoutParams(layoutParams);
                                view.clearAnimation();
                            }
                        });

                        if(orderList.get(scrabbleAnsweredCount)!=2) {
                            if (!answerRecorded)
                                recordWordResult(false);

                            answerRecorded = true;

                            if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);

                            } else {
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);

                            }
                        }
                        view.startAnimation(animation);
                        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        return Math.abs(motionEvent.getRawX() - downRawX) > touchSlop || Math.abs(motionEvent.getRawY() - downRawY) > touchSlop;
                    }
                }
                return false;
            }
        });
        // Applied after the tile texts are set, so the custom font covers them.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
    }

    /**
     * Saves one answer for the current word. It fetches the row for word, type and current kid, or
     * creates one, raises the right or wrong totals, and sets the half-life. It then updates the
     * counters of the skill group matching the type, marks the row not synced with fresh
     * timestamps, and inserts or updates it.
     */
    public final void recordWordResult(Boolean success) {
        try {
            // The type is trimmed and lower-cased, so it matches the lists below regardless of how
            // it was stored.
            String type = currentSlide.getString("type").trim().toLowerCase();
            System.out.println("devuser type:" + currentSlide.getString("word").trim().toLowerCase() + "/" + type);
            WordsLearnt wordsLearnt = WordsLearnt.getByType(currentSlide.getString("word").trim().toLowerCase(), type, CAUtility.getCurrentKidId(this));

            // The logging sits in its own try because the lookup may return null; the exception it
            // causes is caught here, and the null case is handled just below.
            try {
                Log.i("wordslearnt", "wordsLearnt.word : " + wordsLearnt.word);
                Log.i("wordslearnt", "wordsLearnt.type : " + wordsLearnt.type);
                Log.i("wordslearnt", "wordsLearnt.rightCount : " + wordsLearnt.rightCount);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            boolean newWord = false;
            if (wordsLearnt == null) {
                wordsLearnt = new WordsLearnt();
                newWord = true;
            }
            if (success) {
                wordsLearnt.rightCount = ++wordsLearnt.rightCount;
            } else {
                wordsLearnt.wrongCount = ++wordsLearnt.wrongCount;
            }
            // Two to the power of right minus wrong minus 5, using the totals after this answer;
            // for example 3 right and 1 wrong gives 2^-3 = 0.125.
            wordsLearnt.halfLife = Math.pow(2, wordsLearnt.rightCount - wordsLearnt.wrongCount - 5);
            System.out.println("devuser isWordNew:" + wordsLearnt.word + "/" + newWord + "/" + wordsLearnt.halfLife);

            // Grammar, noun and verb types update only the grammar counters and their last-seen
            // time.
            if (Arrays.asList(WordsLearnt.grammarConcepts_grade1).contains(type) || Arrays.asList(WordsLearnt.grammarConcepts_ukg).contains(type) || Arrays.asList(WordsLearnt.nouns).contains(type) || Arrays.asList(WordsLearnt.verbs).contains(type)) {
                wordsLearnt.type = type;
                try{
                    wordsLearnt.word = currentSlide.getString("word");
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("catchLogs","`7");
                }

                if (success) {
                    wordsLearnt.rightCount_grammar = ++wordsLearnt.rightCount_grammar;
                } else {
                    wordsLearnt.wrongCount_grammar = ++wordsLearnt.wrongCount_grammar;
                }
                wordsLearnt.lastSeen_grammar = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            } else if (type.indexOf("phonic") >= 0) {
                wordsLearnt.type = type;
                try{
                    wordsLearnt.word = currentSlide.getString("word");
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("catchLogs","461");
                }

                if (success) {
                    wordsLearnt.rightCount_reading = ++wordsLearnt.rightCount_reading;
                    wordsLearnt.rightCount_listening = ++wordsLearnt.rightCount_listening;
                    wordsLearnt.rightCount_speaking = ++wordsLearnt.rightCount_speaking;
                } else {
                    wordsLearnt.wrongCount_reading = ++wordsLearnt.wrongCount_reading;
                    wordsLearnt.wrongCount_listening = ++wordsLearnt.wrongCount_listening;
                    wordsLearnt.wrongCount_speaking = ++wordsLearnt.wrongCount_speaking;
                }
                wordsLearnt.lastSeen_reading = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                wordsLearnt.lastSeen_listening = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                wordsLearnt.lastSeen_speaking = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            } else if (type.equalsIgnoreCase("letter")) {
                wordsLearnt.type = type;
                try{
                    wordsLearnt.word = currentSlide.getString("word");
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("catchLogs","461");
                }

                if (success) {
                    wordsLearnt.rightCount_reading = ++wordsLearnt.rightCount_reading;
                    wordsLearnt.rightCount_listening = ++wordsLearnt.rightCount_listening;
                    wordsLearnt.rightCount_speaking = ++wordsLearnt.rightCount_speaking;
                } else {
                    wordsLearnt.wrongCount_reading = ++wordsLearnt.wrongCount_reading;
                    wordsLearnt.wrongCount_listening = ++wordsLearnt.wrongCount_listening;
                    wordsLearnt.wrongCount_speaking = ++wordsLearnt.wrongCount_speaking;
                }
                wordsLearnt.lastSeen_reading = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                wordsLearnt.lastSeen_listening = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                wordsLearnt.lastSeen_speaking = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            } else {
                wordsLearnt.type = type;

                try{
                    wordsLearnt.word = currentSlide.getString("word");
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("catchLogs","461");
                }

                if (success) {
                    wordsLearnt.rightCount_objectidentification = ++wordsLearnt.rightCount_objectidentification;
                    wordsLearnt.rightCount_listening = ++wordsLearnt.rightCount_listening;
                    wordsLearnt.rightCount_speaking = ++wordsLearnt.rightCount_speaking;
                } else {
                    wordsLearnt.wrongCount_objectidentification = ++wordsLearnt.wrongCount_objectidentification;
                    wordsLearnt.wrongCount_listening = ++wordsLearnt.wrongCount_listening;
                    wordsLearnt.wrongCount_speaking = ++wordsLearnt.wrongCount_speaking;
                }
                wordsLearnt.lastSeen_objectidentification = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                wordsLearnt.lastSeen_listening = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                wordsLearnt.lastSeen_speaking = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            }
            wordsLearnt.seenCount = ++wordsLearnt.seenCount;
            // Marked as not synced, so the row counts as changed.
            wordsLearnt.status = WordsLearnt.NOT_SYNCED;
            wordsLearnt.lastSeen = (System.currentTimeMillis());
            wordsLearnt.kidId = CAUtility.getCurrentKidId(this);
            wordsLearnt.lastSeenTime = (CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
            // A new row is inserted and an existing one updated; with an exception earlier, such
            // as a missing "type" key, nothing is saved.
            if (newWord) {
                WordsLearnt.addWord(wordsLearnt);
            } else {
                WordsLearnt.update(wordsLearnt);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Takes the row at the given index from the kid's word list and makes it currentSlide, moving
     * on to the next index while the word has no drawable. When the index runs past the list, the
     * home icon's click handler closes the game.
     */
    public final void loadSlideAt(int index) {
        ArrayList<HashMap<String, String>> filteredWords = WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(activity));
        try {
            currentSlide = new JSONObject(filteredWords.get(index));
            System.out.println("devuser mainobject:" + currentSlide.toString());
        } catch (Exception exception) {
            // The exception also covers an empty list; clicking home finishes the activity, and
            // the return leaves currentSlide as it was.
            this.findViewById(R.id.homeIcon).callOnClick();
            exception.printStackTrace();
            return;
        }

        // skip words that have no drawable
        try{
            // Words without a drawable of the same lower-cased name are skipped by recursing to
            // the next index; every row checked this way is fetched from the database again.
            if (activityContext.getResources().getIdentifier(currentSlide.getString("word").toLowerCase(), "drawable", activityContext.getPackageName()) == 0) {
                loadSlideAt(index+1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i("mLetterArray", "jsonObject : " + currentSlide);
    }

    /**
     * Marks the task done, sends the game-completed event, and plays a 600 ms fade on the white
     * layer while the glow makes one full turn. The fade's end listener hides the glow container
     * and calls showEndScreen.
     */
    public final void playCompletionAnimation() {
        CAUtility.updateTaskList(this, "AdaptiveRevision-" + taskId);
        final RelativeLayout questionEndScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        final RelativeLayout questionEndRadialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        final ImageView questionEndRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        final View questionEndWhite = findViewById(R.id.gameEndAnimationWhite);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionEndRadialGlow.getLayoutParams();
        // The glow is a square as wide as the screen in pixels.
        params.width = (int) (screenWidthDp * density);
        params.height = (int) (screenWidthDp * density);
        // The helper applies the size to the glow and returns the AlphaAnimation that is run on
        // the white layer below.
        AlphaAnimation alphaAnimation = CommonHelpers.setLayoutParamsAndCreateFade(questionEndRadialGlow, params, 0, 1);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                questionEndRadialGlowContainer.setVisibility(View.GONE);
                showEndScreen();
            }
        });
        CAUtility.sendKidsGameCompletedEvent(this, taskId, analytics, "AdaptiveRevision");
        questionEndWhite.startAnimation(alphaAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .50F, Animation.RELATIVE_TO_SELF, .50F);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        questionEndRadialGlow.startAnimation(rotateAnimation);
        // The end-screen root is shown right after the animations start, so both run on top of the
        // last question.
        questionEndScreen.setVisibility(View.VISIBLE);
    }

}
