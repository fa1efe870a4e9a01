/*
 * Runs a spelling game screen where each round shows two question texts, a row of hexagon slots
 * for the answer's characters, and up to ten flowers holding its letters in shuffled order, and
 * the child taps the flowers in spelling order. onCreate loads the answer list from the intent's
 * game JSON, builds the bees, flying texts and flowers, then playIntroAnimation calls startLevel,
 * which sets up one word and starts its countdown timers. A correct tap in onLetterSelected sends
 * the matching bee toward its slot and moves currentLetterIndex on, while a wrong tap wobbles the
 * flower and forfeits the word's coins. checkWordComplete and revealAnswerAndAdvance both stop the
 * timers, and later the next word is started, until startLevel finds ten words played or the list
 * used up and shows the end screen. Game state lives in public fields that the helper listeners,
 * runnables and timer tasks reach through the activity reference they are given.
 */
package com.SyleNex.helloenglish.practice.SpellingBee;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FinalLetterRunnable;
import unnamed.BeeFlightListener;
import unnamed.HexagonRevealListener;
import unnamed.FlowerAppearListener;
import unnamed.SpellingBeeHideListener;
import unnamed.SpellingBeeExitTask;
import unnamed.NextGameClickListener;
import unnamed.SpellingBeeFinishClickListener;
import unnamed.PlayButtonClickListener;
import unnamed.BeeIntroListener;
import unnamed.TimerAnimationListener;
import unnamed.SpellingBeeTimerTask;
import unnamed.ScoreTimerTask;
import unnamed.CommonHelpers;
import unnamed.WarningTickTask;
import unnamed.NextWordRunnable;
import unnamed.DelayedCheckRunnable;

public class SpellingBee extends CAActivity
{
    public TextView questionTextLeft;
    public TextView questionTextRight;
    public RelativeLayout hexagonLayers;
    public LinearLayout hexagonLayer1;
    public LinearLayout hexagonLayer2;
    public RelativeLayout beeLayer;
    public RelativeLayout flyingFlowerLayer;
    public FrameLayout flowersLayout;
    public ImageView leafImage;
    public LinearLayout leafContainer;
    public ImageView yellowArrow;
    public Button playButton;
    public Bitmap leavesBitmap;
    public RelativeLayout startScreenLayout;
    public RelativeLayout gameScreenLayout;
    public LinearLayout questionTimerLayout;
    /**
     * Repeats every 100 ms from the warning point of each word's countdown. startLevel creates it,
     * and it is cancelled when the word ends or the activity is destroyed.
     */
    public Timer tickTimer;
    /**
     * Countdown length for the current word. It starts at 5000 and is reset for each word to two
     * seconds per letter plus two, so a three-letter word gets 8000 ms.
     */
    public int timeLimitMs;
    /**
     * Scheduled only on the end screen, firing once after ten seconds.
     */
    public Timer exitTimer;
    /**
     * Point in the countdown from which tickTimer starts firing. It is kept two seconds before
     * timeLimitMs.
     */
    public int warningTimeMs;
    public TranslateAnim timerAnimation;
    /**
     * One bee view per hexagon slot, indexed by character position. onCreate creates fourteen to
     * match the two rows of seven slots.
     */
    public ArrayList<View> bees;
    /**
     * Fourteen hidden views inflated into flyingFlowerLayer, tagged flyingFlowerText1 to
     * flyingFlowerText14.
     */
    public ArrayList<View> flyingTexts;
    /**
     * Shuffled rounds. Each inner list holds, in this order, the lowercased answer, the left
     * question text, the right question text and the intro sound list as a JSON array string.
     */
    public ArrayList<ArrayList<String>> levelData;
    /**
     * Fires every 50 ms while a word's countdown runs.
     */
    public Timer animTimer;
    /**
     * One-shot timer that fires when the current word's time limit is reached.
     */
    public Timer timeUpTimer;
    public int bonusCounter;
    /**
     * Set to true when a word's countdown starts. checkWordComplete only schedules its delayed
     * re-check while this is false.
     */
    public boolean timerRunning;
    public int beeCount;
    /**
     * Index into levelData of the word being played. Play stops at index 10 even if more words
     * were loaded.
     */
    public int levelIndex;
    /**
     * Position in currentWord, spaces included, of the next letter the child must tap. It also
     * selects the hexagon slot and the bee for that letter.
     */
    public int currentLetterIndex;
    public int wordLength;
    /**
     * Number of flowers in use, since only non-space letters get a flower.
     */
    public int wordLengthNoSpaces;
    public String currentWord;
    public String currentWordNoSpaces;
    /**
     * Gate checked first in onLetterSelected. Taps are ignored while it is false.
     */
    public boolean inputEnabled;
    /**
     * Start offset of the flower appear animation. It is 2000 ms for the first word, then 1300 ms
     * for later words once startLevel lowers it.
     */
    public int flowerDelayMs;
    /**
     * One flag per character of currentWord, spaces included. Each is set true when its letter is
     * correctly placed.
     */
    public ArrayList<Boolean> correctFlags;
    /**
     * Chooses how a completed word pays: 0 adds the lesson's equivalent coins, and any other value
     * adds one coin.
     */
    public int rewardMode;
    public boolean keepSoundOnStop;
    public HashMap<String, String> wordListMap;
    /**
     * Filled on a background thread in onCreate with lowercased, trimmed entries of
     * CAUtility.commonWords.
     */
    public ArrayList<String> commonWordList;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Sets the default game state. View references and sound resources are filled later in
     * onCreate, once setContentView has built the layout.
     */
    public SpellingBee(){
        super();
        timeLimitMs = 5000;
        // With the default limit this gives 3000 ms. startLevel recomputes both values for each
        // word.
        warningTimeMs = this.timeLimitMs - 2000;
        elapsedTimeMs = 0;
        bonusCounter = 0;
        timerRunning = false;
        earnedCoins = 0;
        failedToEarnedCoins = 0;
        screenHeightDp = 0.0f;
        density = 0.0f;
        screenWidthDp = 0.0f;
        // Fourteen slots in two hexagon rows of seven. startLevel and pulseCurrentLetter address
        // them as positions 0 to 6 in the first row and 7 to 13 in the second.
        beeCount = 14;
        levelIndex = 0;
        currentLetterIndex = 0;
        wordLength = 0;
        wordLengthNoSpaces = 0;
        currentWord = "";
        currentWordNoSpaces = "";
        coinsAllowed = false;
        inputEnabled = false;
        flowerDelayMs = 2000;
        levelActive = false;
        bgSoundOn = true;
        ttsOn = true;
        taskId = -1;
        completeDataJson = new JSONObject();
        gameJson = new JSONObject();
        assetsArray = new JSONArray();
        // Attached to every used flower, so the letter view is clickable, while all tap handling
        // happens in flowerTouchListener.
        noOpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        };
        // Scans the first wordLength flower layouts to find which one owns the touched view. Child
        // index 1 of each flower layout is its letter text.
        flowerTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                for (int i = 1; i <= SpellingBee.this.wordLength; ++i) {
                    final RelativeLayout relativeLayout = (RelativeLayout)SpellingBee.this.flowersLayout.getChildAt(i - 1);
                    final TextView textView = (TextView)relativeLayout.getChildAt(1);
                    if (view == textView) {
                        // Pressing a flower selects
                        // it and moves are consumed. Other events on that flower are not consumed.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                SpellingBee.this.onLetterSelected(relativeLayout, textView);
                            }
                            return true;
                        }
                        return false;
                    }
                }
                // Touches on views that are not one of the scanned flower letters fall through
                // unconsumed.
                return false;
            }
        };
        // Cleared here and set in onStop, so onStart only recreates the activity after it has
        // really been stopped.
        wasStopped = false;
        keepSoundOnStop = false;
    }

    /**
     * Loads one scaled leaves bitmap into all three leaf images, then slides the leaf container up
     * into view while fading it in.
     */
    public final void showLeaves() {
        final Resources resources = this.getResources();
        // 250 dp in pixels. The +0.5 before the int cast rounds to the nearest pixel instead of
        // truncating.
        final double leavesHeight = this.density * 250.0f;
        this.leavesBitmap = CAUtility.getScaleBitmap(resources, R.drawable.leaves_new, 0, (int)(leavesHeight + 0.5));
        Glide.with(this).load(this.leavesBitmap).into(this.leafImage);
        Glide.with(this).load(this.leavesBitmap).into((ImageView)this.findViewById(R.id.leave2));
        Glide.with(this).load(this.leavesBitmap).into((ImageView)this.findViewById(R.id.leave3));
        final AnimationSet set = new AnimationSet(true);
        // With the 100 ms post below, the leaves start moving about 1.5 s after this call, and the
        // overshoot interpolator makes them bounce slightly past the end.
        set.setStartOffset(1400L);
        set.setDuration(500L);
        set.setFillAfter(true);
        set.setInterpolator(new OvershootInterpolator());
        float fromY = this.density * 250.0f;
        // Tablets start lower, scaled from the screen width. On a 720 dp wide screen the start
        // offset is 566 dp.
        if (CAUtility.isTablet(this.getApplicationContext())) {
            fromY = this.screenWidthDp * 566.0f * this.density / 720.0f;
        }
        // Ends 25 dp below the container's laid-out position and stays there because fillAfter is
        // set.
        set.addAnimation(new TranslateAnimation(0.0f, 0.0f, fromY, this.density * 25.0f));
        set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        // Visibility is set in the same step the animation starts, so the container first appears
        // at the animation's start position.
        this.leafContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpellingBee.this.leafContainer.startAnimation(set);
                SpellingBee.this.leafContainer.setVisibility(View.VISIBLE);
            }
        }, 100L);
    }

    /**
     * Sets up the word at levelIndex, or shows the end screen when the list or the ten-word limit
     * is used up. Every call resets the letter index and reopens coins, input and the level for
     * the new word.
     */
    public final void startLevel() {
        this.currentLetterIndex = 0;
        // A wrong tap or a reveal clears coinsAllowed, so each word pays or forfeits at most once.
        this.coinsAllowed = true;
        this.inputEnabled = true;
        this.levelActive = true;
        if (this.levelIndex < this.levelData.size()) {
            // At most ten words are played per game
            if (this.levelIndex < 10) {
                this.wordLength = this.levelData.get(this.levelIndex).get(0).length();
                // Spaces count toward hexagon slots but not toward flowers. For "ice cream",
                // wordLength is 9 and wordLengthNoSpaces is 8.
                this.wordLengthNoSpaces = this.levelData.get(this.levelIndex).get(0).replaceAll("[ ]", "").length();
                this.currentWord = this.levelData.get(this.levelIndex).get(0);
                this.currentWordNoSpaces = this.levelData.get(this.levelIndex).get(0).replaceAll("[ ]", "");
                this.questionTextLeft.setText(this.levelData.get(this.levelIndex).get(1));
                this.questionTextRight.setText(this.levelData.get(this.levelIndex).get(2));
                try {
                    // Entry 3 is the intro sound list. Names are played without their .mp3
                    // extension, and a malformed list only skips the intro sound.
                    final JSONArray jsonArray = new JSONArray(this.levelData.get(this.levelIndex).get(3));
                    final String[] array = new String[jsonArray.length()];
                    for (int i = 0; i < array.length; ++i) {
                        array[i] = jsonArray.getString(i).replace(".mp3", "");
                        System.out.println("jdoe str[i]:" + array[i]);
                    }
                    NewMainActivity.startMediaPlayer2InLoopByName(array, true);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Both question texts flip down from -180 degrees about the X axis while fading in
                // over 300 ms.
                final AnimatorSet set = new AnimatorSet();
                final ObjectAnimator rotationLeft = ObjectAnimator.ofFloat(this.questionTextLeft, "rotationX", new float[] { -180.0f, 0.0f });
                rotationLeft.setDuration(300L);
                set.play(rotationLeft);
                final AnimatorSet set2 = new AnimatorSet();
                final ValueAnimator alphaLeft = ObjectAnimator.ofFloat(this.questionTextLeft, "alpha", new float[] { 0.0f, 1.0f });
                alphaLeft.setDuration(300L);
                set2.play(alphaLeft);
                final AnimatorSet set3 = new AnimatorSet();
                set3.playTogether(set, set2);
                set3.start();
                final AnimatorSet set4 = new AnimatorSet();
                final ObjectAnimator rotationRight = ObjectAnimator.ofFloat(this.questionTextRight, "rotationX", new float[] { -180.0f, 0.0f });
                rotationRight.setDuration(300L);
                set4.play(rotationRight);
                final AnimatorSet set5 = new AnimatorSet();
                final ValueAnimator alphaRight = ObjectAnimator.ofFloat(this.questionTextRight, "alpha", new float[] { 0.0f, 1.0f });
                alphaRight.setDuration(300L);
                set5.play(alphaRight);
                final AnimatorSet set6 = new AnimatorSet();
                set6.playTogether(set4, set5);
                set6.start();
                // The second row of slots is only needed for words longer than seven characters.
                if (this.wordLength <= 7) {
                    this.hexagonLayer2.setVisibility(View.GONE);
                }
                else {
                    this.hexagonLayer2.setVisibility(View.VISIBLE);
                }
                // Kept hidden until the flip-in below, while the slots are reset.
                this.hexagonLayers.setVisibility(View.INVISIBLE);
                // Resets all fourteen slots. Positions inside the word show an empty hexagon, a
                // space keeps an invisible slot so the gap stays in the layout, and positions past
                // the end collapse with GONE.
                for (int j = 1; j <= this.beeCount; ++j) {
                    if (j <= 7) {
                        final TextView textView = (TextView)this.hexagonLayer1.getChildAt(j - 1);
                        textView.setText("");
                        textView.clearAnimation();
                        textView.setBackgroundResource(R.drawable.hexagon);
                        if (j <= this.wordLength) {
                            textView.setVisibility(View.VISIBLE);
                            if (String.valueOf(this.currentWord.charAt(j - 1)).equalsIgnoreCase(" ")) {
                                textView.setVisibility(View.INVISIBLE);
                            }
                        }
                        else {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // Slots 8 to 14 map to child indices 0 to 6 of the second row.
                        final TextView textView2 = (TextView)this.hexagonLayer2.getChildAt(j - 1 - 7);
                        textView2.setText("");
                        textView2.clearAnimation();
                        textView2.setBackgroundResource(R.drawable.hexagon);
                        if (j <= this.wordLength) {
                            textView2.setVisibility(View.VISIBLE);
                            if (String.valueOf(this.currentWord.charAt(j - 1)).equalsIgnoreCase(" ")) {
                                textView2.setVisibility(View.INVISIBLE);
                            }
                        }
                        else {
                            textView2.setVisibility(View.GONE);
                        }
                    }
                }
                // The slots flip in from 90 degrees and fade in over one second after a 300 ms
                // delay. HexagonRevealListener is attached to the rotation part.
                final AnimatorSet set7 = new AnimatorSet();
                final ObjectAnimator rotationHexagons = ObjectAnimator.ofFloat(this.hexagonLayers, "rotationX", new float[] { 90.0f, 0.0f });
                rotationHexagons.setDuration(1000L);
                set7.play(rotationHexagons);
                set7.addListener(new HexagonRevealListener(this));
                final AnimatorSet set8 = new AnimatorSet();
                final ValueAnimator alphaHexagons = ObjectAnimator.ofFloat(this.hexagonLayers, "alpha", new float[] { 0.0f, 1.0f });
                alphaHexagons.setDuration(1000L);
                set8.play(alphaHexagons);
                final AnimatorSet set9 = new AnimatorSet();
                set9.setStartDelay(300L);
                set9.playTogether(set7, set8);
                set9.start();
                // Builds positions 1 to n and shuffles them, so flower l shows the letter at the
                // shuffled position. For "cat" with order [3, 1, 2], the flowers read t, c, a.
                final ArrayList<Integer> list = new ArrayList<Integer>();
                for (int k = 1; k <= this.wordLengthNoSpaces; ++k) {
                    list.add(k);
                }
                Collections.shuffle(list);
                System.out.println("jdoe flowersLayout:" + this.flowersLayout.getChildCount() + "/" + this.wordLengthNoSpaces);
                // Only the first wordLengthNoSpaces flower children get a letter, listeners and
                // the appear animation.
                for (int l = 1; l <= this.wordLengthNoSpaces; ++l) {
                    final RelativeLayout relativeLayout2 = (RelativeLayout)this.flowersLayout.getChildAt(l - 1);
                    final TextView textView3 = (TextView)relativeLayout2.getChildAt(1);
                    System.out.println("jdoe letter:" + this.currentWordNoSpaces.charAt(list.get(l - 1) - 1) + "/" + l + textView3);
                    textView3.setText("" + this.currentWordNoSpaces.charAt(list.get(l - 1) - 1));
                    relativeLayout2.setVisibility(View.VISIBLE);
                    relativeLayout2.measure(0, 0);
                    final AnimationSet set12 = new AnimationSet(true);
                    set12.setStartOffset(this.flowerDelayMs);
                    set12.setDuration(1000L);
                    set12.setFillAfter(true);
                    // Each flower rotates in from -180 degrees around a fixed 55 dp pivot while
                    // fading in. The spin-out methods use the same pivot in reverse.
                    set12.addAnimation(new RotateAnimation(-180.0f, 0.0f, 55.0f * this.density, 55.0f * this.density));
                    set12.addAnimation(new AlphaAnimation(0.0f, 1.0f));
                    set12.setAnimationListener(new FlowerAppearListener(this, relativeLayout2, l));
                    relativeLayout2.startAnimation(set12);
                    textView3.setOnClickListener(this.noOpClickListener);
                    textView3.setOnTouchListener(this.flowerTouchListener);
                    // Re-enables flowers that a previous word disabled after correct taps or a
                    // reveal.
                    textView3.setEnabled(true);
                }
                // Indexed like currentLetterIndex, so spaces also get a flag.
                this.correctFlags = new ArrayList<Boolean>();
                for (int n = 1; n <= this.wordLength; ++n) {
                    // Bees for letters stay hidden until their letter is tapped. Bees at space
                    // positions are left as they were.
                    if (!String.valueOf(this.currentWord.charAt(n - 1)).equalsIgnoreCase(" ")) {
                        this.bees.get(n - 1).setVisibility(View.INVISIBLE);
                    }
                    this.correctFlags.add(false);
                }
                // Bee 0 is shown straight away, before the first correct tap.
                this.bees.get(0).setVisibility(View.VISIBLE);
                // Later words bring their flowers in sooner than the first word.
                this.flowerDelayMs = 1300;
                this.pulseCurrentLetter();
                // The countdown starts two seconds after the word appears. It is skipped if the
                // activity was destroyed in the meantime.
                this.questionTimerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CAUtility.isActivityDestroyed(SpellingBee.this)) {
                            return;
                        }
                        final SpellingBee bee = SpellingBee.this;
                        // Two seconds per letter plus two seconds extra
                        bee.timeLimitMs = bee.wordLengthNoSpaces * 2000 + 2000;
                        // For "cat" this puts the warning at 6000 ms of an 8000 ms limit.
                        bee.warningTimeMs = bee.timeLimitMs - 2000;
                        // The timer bar slides down by the full screen height in pixels over the
                        // time limit and stays there.
                        bee.timerAnimation = new TranslateAnim(0.0f, 0.0f, 0.0f, bee.screenHeightDp * bee.density);
                        bee.timerAnimation.setStartOffset(0L);
                        bee.timerAnimation.setDuration(bee.timeLimitMs);
                        bee.timerAnimation.setFillAfter(true);
                        bee.timerAnimation.setAnimationListener(new TimerAnimationListener(bee));
                        bee.questionTimerLayout.setBackgroundResource(R.color.black_22);
                        bee.questionTimerLayout.setVisibility(View.VISIBLE);
                        bee.questionTimerLayout.startAnimation(bee.timerAnimation);
                        // elapsedTimeMs is reset here, so the one-shot timer gets the full limit
                        // and the tick timer's delay is the full warning time. The clamp to zero
                        // keeps a negative delay away from Timer.schedule, which rejects it.
                        bee.elapsedTimeMs = 0;
                        bee.timerRunning = true;
                        if (bee.timeLimitMs - bee.elapsedTimeMs >= 0) {
                            bee.timeUpTimer = new Timer();
                            bee.timeUpTimer.schedule(new SpellingBeeTimerTask(bee), bee.timeLimitMs - bee.elapsedTimeMs);
                        }
                        bee.animTimer = new Timer();
                        bee.animTimer.schedule(new ScoreTimerTask(bee), 0L, 50L);
                        bee.tickTimer = new Timer();
                        final int remaining = bee.warningTimeMs - bee.elapsedTimeMs;
                        final int max = remaining < 0 ? 0 : remaining;
                        bee.tickTimer.schedule(new WarningTickTask(bee), max, 100L);
                    }
                }, 2000L);
                this.updateTargetPosition();
                return;
            }
        }
        // End of the game: the task is marked done and the end screen is shown with close and next
        // buttons. A ten-second exit timer starts, and a tap-hand hint is placed from the screen
        // height and width minus 72 dp.
        if (!CAUtility.isActivityDestroyed(this)) {
            CAUtility.updateTaskList(this, "SpellingBee-" + this.taskId);
            final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.gameEndAnimationScreen);
            relativeLayout.setVisibility(View.VISIBLE);
            final EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, relativeLayout);
            final RelativeLayout layout = endScreenAnimation.setupLayout(relativeLayout, this.soundPlayer, this.soundIds);
            layout.findViewById(R.id.closeGame).setOnClickListener(new SpellingBeeFinishClickListener(this));
            this.exitTimer = new Timer();
            this.exitTimer.schedule(new SpellingBeeExitTask(this), 10000L);
            layout.findViewById(R.id.nextGame).setOnClickListener(new NextGameClickListener(this));
            endScreenAnimation.startNextButtonAnimation(layout.findViewById(R.id.nextGame));
            CAUtility.showTapHand(this, (int)((this.screenHeightDp - 72.0f) * this.density), (int)((this.screenWidthDp - 72.0f) * this.density), this.findViewById(R.id.tapHandContainer), this.screenWidthDp, this.screenHeightDp, this.density, true);
        }
    }

    public static void wobbleFlower(SpellingBee bee, View view, int n) {
        // Forwards to startWobble on the given activity.
        bee.startWobble(view, n);
    }

    /**
     * Swings the view between +10 and -10 degrees about its centre, reversing forever, staggered
     * by n. With n = 3 it starts after 150 ms and takes 1300 ms per swing, so flowers with
     * different n never sway in step.
     */
    public final void startWobble(final View view, final int n) {
        final RotateAnimation rotateAnimation = new RotateAnimation(10.0f, -10.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(n * 50);
        rotateAnimation.setDuration(n * 100 + 1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotateAnimation);
    }

    /**
     * Starts the pulse on the slot at currentLetterIndex, using row one for 0 to 6 and row two
     * from 7 up, then stops the pulse on the slot just before it in the same row.
     */
    public final void pulseCurrentLetter() {
        TextView textView;
        if (this.currentLetterIndex < 7) {
            textView = (TextView)this.hexagonLayer1.getChildAt(this.currentLetterIndex);
        }
        else {
            textView = (TextView)this.hexagonLayer2.getChildAt(this.currentLetterIndex - 7);
        }
        try {
            textView.clearAnimation();
        }
        catch (Exception ex) {}
        final Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        loadAnimation.setDuration(500L);
        textView.startAnimation(loadAnimation);
        // Index 0 has no earlier slot. Above 7, the earlier slot is child index minus 8 in row
        // two.
        if (this.currentLetterIndex > 0 && this.currentLetterIndex < 7) {
            ((TextView)this.hexagonLayer1.getChildAt(this.currentLetterIndex - 1)).clearAnimation();
            return;
        }
        if (this.currentLetterIndex > 7) {
            ((TextView)this.hexagonLayer2.getChildAt(this.currentLetterIndex - 1 - 7)).clearAnimation();
        }
    }

    /**
     * Slides the bee layer in from 150 dp to the right after 1.3 s, shows the leaves, and starts
     * the first word at once, so these animations overlap. A failure in showLeaves is swallowed so
     * the level still starts.
     */
    public final void playIntroAnimation() {
        if (CAUtility.isActivityDestroyed(this)) {
            return;
        }
        final TranslateAnimation translateAnimation = new TranslateAnimation(150.0f * this.density, 0.0f, 0.0f, 0.0f);
        translateAnimation.setStartOffset(1300L);
        CommonHelpers.configureTranslateAnimation(translateAnimation, 100L, true);
        this.beeLayer.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new BeeIntroListener(this));
        try {
            this.showLeaves();
        }
        catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                t.printStackTrace();
            }
        }
        this.startLevel();
    }

    /**
     * Starts the ambience track through NewMainActivity. Errors are only printed in debug mode.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bumble_ambience);
        }
        catch (Exception ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
    }

    /**
     * The effect sounds follow the background sound setting. Ids come from the soundIds bundle
     * filled in onCreate.
     */
    public void playTrumpetSound() {
        if (this.bgSoundOn) {
            this.soundPlayer.play(this.soundIds.getInt("trumpet"));
        }
    }

    public void playCorrectSound() {
        if (this.bgSoundOn) {
            this.soundPlayer.play(this.soundIds.getInt("positive_tap"));
        }
    }

    public void playIncorrectSound() {
        if (this.bgSoundOn) {
            this.soundPlayer.play(this.soundIds.getInt("quiz_wrong"));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Spins the view 180 degrees about the 55 dp pivot while fading it out over one second. A
     * SpellingBeeHideListener built with the view is attached.
     */
    public final void spinAndFadeOut(final View view) {
        view.measure(0, 0);
        final AnimationSet set = new AnimationSet(true);
        set.setStartOffset(0L);
        set.setDuration(1000L);
        set.setFillAfter(true);
        set.addAnimation(new RotateAnimation(0.0f, 180.0f, 55.0f * this.density, 55.0f * this.density));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setAnimationListener(new SpellingBeeHideListener(this, view));
        view.startAnimation(set);
    }

    /**
     * Same spin and fade as spinAndFadeOut, at half the duration.
     */
    public final void spinAndFadeQuick(final View view) {
        view.measure(0, 0);
        final AnimationSet set = new AnimationSet(true);
        set.setStartOffset(0L);
        set.setDuration(500L);
        set.setFillAfter(true);
        set.addAnimation(new RotateAnimation(0.0f, 180.0f, 55.0f * this.density, 55.0f * this.density));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setAnimationListener(new SpellingBeeHideListener(this, view));
        view.startAnimation(set);
    }

    /**
     * Ends the current word without a correct answer. It stops all timers and the timer bar, locks
     * the flowers, writes the full answer into the slots, and moves to the next word two seconds
     * later.
     */
    public final void revealAnswerAndAdvance() {
        // Each timer is stopped in its own try block, so one that was never created or is already
        // null does not keep the rest from being cancelled.
        try {
            this.animTimer.cancel();
        }
        catch (Exception ex) {}
        try {
            this.timeUpTimer.cancel();
            this.timeUpTimer = null;
        }
        catch (Exception ex2) {}
        try {
            this.tickTimer.cancel();
            this.tickTimer = null;
        }
        catch (Exception ex3) {}
        try {
            this.timerAnimation.pause();
            this.timerAnimation.cancel();
        }
        catch (Exception ex4) {}
        this.questionTimerLayout.clearAnimation();
        this.questionTimerLayout.setVisibility(View.GONE);
        this.questionTimerLayout.setBackgroundResource(R.color.black_22);
        // Disabled flowers stop passing touches to flowerTouchListener while the answer is shown.
        for (int i = 1; i <= this.wordLengthNoSpaces; ++i) {
            ((TextView)((RelativeLayout)this.flowersLayout.getChildAt(i - 1)).getChildAt(1)).setEnabled(false);
        }
        int j = 0;
        try {
            // Every character goes into its slot with a green background and red text, spaces
            // included.
            while (j < this.levelData.get(this.levelIndex).get(0).length()) {
                TextView textView;
                if (j < 7) {
                    textView = (TextView)this.hexagonLayer1.getChildAt(j);
                }
                else {
                    textView = (TextView)this.hexagonLayer2.getChildAt(j - 7);
                }
                textView.setBackgroundResource(R.drawable.hexagon_green);
                textView.setText(String.valueOf(this.levelData.get(this.levelIndex).get(0).charAt(j)));
                textView.setTextColor(ContextCompat.getColor(this, R.color.ca_red));
                ++j;
            }
            // A reveal forfeits the word's coins unless a wrong tap already did, so
            // failedToEarnedCoins grows at most once per word.
            if (this.coinsAllowed) {
                this.failedToEarnedCoins += this.getEquivalentCoins();
                this.coinsAllowed = false;
            }
            // The activity is checked again because the two-second delay may outlast it.
            this.questionTimerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(SpellingBee.this)) {
                        return;
                    }
                    final SpellingBee bee = SpellingBee.this;
                    ++bee.levelIndex;
                    bee.startLevel();
                }
            }, 2000L);
        }
        catch (Exception ex5) {
            // If anything above fails, such as there being no word at levelIndex, the game
            // advances at once instead of after two seconds.
            this.levelIndex++;
            this.startLevel();
        }
    }

    /**
     * Handles a tap on a flower. A letter equal to the character at currentLetterIndex is
     * accepted, and anything else is a mistake. The comparison is case-sensitive, which matches
     * because answers and flower letters both come from the same lowercased word.
     */
    public final void onLetterSelected(final View view, final TextView textView) {
        if (!this.inputEnabled) {
            return;
        }
        // An empty flower text, or an index past the end of the word, also counts as wrong.
        if (this.currentWord.length() <= this.currentLetterIndex || textView.getText().length() <= 0 || this.currentWord.charAt(this.currentLetterIndex) != textView.getText().charAt(0)) {
            if (this.coinsAllowed) {
                this.failedToEarnedCoins += this.getEquivalentCoins();
                this.coinsAllowed = false;
            }
            // Wrong taps leave currentLetterIndex unchanged, so the same letter is still expected.
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble));
            this.playIncorrectSound();
        }
        else {
            this.correctFlags.set(this.currentLetterIndex, true);
            // A disabled view no longer passes touches to flowerTouchListener, so this flower
            // cannot be used again, even when the word repeats its letter.
            textView.setEnabled(false);
            // beeNumber is 1-based and beeIndex is 0-based for the same slot.
            final int beeNumber = this.currentLetterIndex + 1;
            final int beeIndex = beeNumber - 1;
            this.bees.get(beeIndex).setVisibility(View.VISIBLE);
            this.flowersLayout.measure(0, 0);
            final CharSequence text = textView.getText();
            TextView targetHexagon;
            if (beeNumber <= 7) {
                targetHexagon = (TextView)this.hexagonLayer1.getChildAt(beeIndex);
            }
            else {
                targetHexagon = (TextView)this.hexagonLayer2.getChildAt(beeIndex - 7);
            }
            final int[] location = { 0, 0 };
            targetHexagon.getLocationOnScreen(location);
            // These are the offsets the bee travels from its own position: first over the tapped
            // flower, 30 dp right and 50 dp above its corner, then over its hexagon, whose screen
            // location is shifted by the hexagon container's y. All four values go to
            // BeeFlightListener.
            final float flowerX = this.flowersLayout.getX() + view.getX() - this.bees.get(beeIndex).getX() + this.density * 30.0f;
            final float flowerY = this.flowersLayout.getY() + view.getY() - this.bees.get(beeIndex).getY() - this.density * 50.0f;
            final float hexagonX = location[0] - this.bees.get(beeIndex).getX();
            final float hexagonY = location[1] - this.bees.get(beeIndex).getY() - this.hexagonLayers.getY();
            // First leg: a 200 ms straight flight to the flower. The listener continues from
            // there.
            final TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, flowerX, 0.0f, flowerY);
            translateAnimation.setStartOffset(0L);
            translateAnimation.setDuration(200L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new LinearInterpolator());
            this.bees.get(beeIndex).startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new BeeFlightListener(this, flowerX, hexagonX, flowerY, hexagonY, beeNumber, view, location, text, textView, targetHexagon));
            // Plays the phonic sound named after the letter, for example phonic_c.
            NewMainActivity.startMediaPlayer2ByName(String.valueOf("phonic_" + this.currentWord.charAt(this.currentLetterIndex)).toLowerCase());
            if (this.currentLetterIndex < this.wordLength - 1) {
                // For "ice cream", accepting the e at index 2 moves to index 3, a space, and the
                // loop below lands on 4. On the last letter the index is left as is, and
                // FinalLetterRunnable is posted after 700 ms.
                this.currentLetterIndex = 1 + this.currentLetterIndex;
                // Skip over spaces in the word
                for (int index = this.currentLetterIndex; index < this.wordLength && String.valueOf(this.currentWord.charAt(index)).equalsIgnoreCase(" "); ++index) {
                    ++this.currentLetterIndex;
                }
            }
            else {
                this.questionTimerLayout.postDelayed(new FinalLetterRunnable(this), 700L);
            }
            // Moves the pulse to the new slot. After the last letter it pulses the same slot
            // again.
            this.pulseCurrentLetter();
        }
        // Runs on every tap while input is enabled, right or wrong. It stores the first-time flag
        // and removes the yellow hint arrow.
        this.setNewUserPreference();
        this.getNewUserPreference();
        this.yellowArrow.clearAnimation();
        this.yellowArrow.setVisibility(View.GONE);
        this.updateTargetPosition();
    }

    // Finishes the word once every letter is placed, otherwise retries later while the timer is not running
    public static void checkWordComplete(SpellingBee bee) {
        // Input is re-enabled on every call, whether or not the word is finished.
        bee.inputEnabled = true;
        // The first success clears levelActive, so a repeated call for the same word cannot pay or
        // schedule the next word twice.
        if (bee.currentLetterIndex == bee.wordLength && bee.levelActive) {
            bee.levelActive = false;
            if (bee.coinsAllowed) {
                // Nothing is paid if a mistake or reveal already cleared coinsAllowed.
                if (bee.rewardMode == 0) {
                    bee.earnedCoins = bee.getEquivalentCoins() + bee.earnedCoins;
                }
                else {
                    bee.earnedCoins++;
                }
            }
            // Every letter followed by the whole word
            final String[] sounds = new String[bee.currentWord.length() + 1];
            // For "cat" the playlist is c, a, t, cat. A space in the word becomes an entry of its
            // own.
            for (int i = 0; i < bee.currentWord.length(); i++) {
                sounds[i] = String.valueOf(bee.currentWord.charAt(i)).toLowerCase();
            }
            sounds[bee.currentWord.length()] = bee.currentWord.toLowerCase();
            NewMainActivity.startMediaPlayer2InLoopByName(sounds, true, bee, "endlessAnswerComplete");
            // Stops the countdown as revealAnswerAndAdvance does. Here timeUpTimer is cancelled
            // but keeps its reference.
            try {
                bee.animTimer.cancel();
            }
            catch (Exception ex) {}
            try {
                bee.timeUpTimer.cancel();
            }
            catch (Exception ex) {}
            try {
                bee.tickTimer.cancel();
                bee.tickTimer = null;
            }
            catch (Exception ex) {}
            try {
                bee.timerAnimation.pause();
            }
            catch (Exception ex) {}
            bee.questionTimerLayout.clearAnimation();
            bee.questionTimerLayout.setVisibility(View.GONE);
            bee.questionTimerLayout.setBackgroundResource(R.color.black_22);
            // Hides this word's flowers. startLevel makes the needed ones visible again.
            for (int i = 0; i < bee.wordLengthNoSpaces; i++) {
                ((RelativeLayout)bee.flowersLayout.getChildAt(i)).setVisibility(View.GONE);
            }
            // Waits one second per character plus 1.5 s, which is 4500 ms for "cat".
            bee.questionTimerLayout.postDelayed(new NextWordRunnable(bee), bee.currentWord.length() * 1000 + 1500);
        }
        else if (!bee.timerRunning && bee.levelActive) {
            bee.questionTimerLayout.postDelayed(new DelayedCheckRunnable(bee), 2500L);
        }
    }

    // Looks up the flower holding the next letter; the positions read here are not used further
    public final void updateTargetPosition() {
        for (int i = 0; i < this.flowersLayout.getChildCount(); ++i) {
            final RelativeLayout relativeLayout = (RelativeLayout)this.flowersLayout.getChildAt(i);
            final TextView textView = (TextView)relativeLayout.getChildAt(1);
            // When the word is non-empty, currentLetterIndex must be below its length, or charAt
            // throws.
            if (this.currentWord.length() > 0 && textView.getText().length() > 0 && textView.getVisibility() == View.VISIBLE
                    && textView.getText().charAt(0) == this.currentWord.charAt(this.currentLetterIndex)) {
                relativeLayout.getY();
                this.flowersLayout.getY();
                relativeLayout.getX();
                this.flowersLayout.getX();
            }
        }
        this.currentWord.length();
    }

    public int getEarnedCoins() {
        return this.earnedCoins;
    }

    public int getFailedToEarnedCoins() {
        return this.failedToEarnedCoins;
    }

    /**
     * Looks up coins under the key pair "Lesson" and taskId. A failed word adds this amount to
     * failedToEarnedCoins, and a completed word adds it to earnedCoins when rewardMode is 0.
     */
    public int getEquivalentCoins() {
        return CoinsUtility.getEquivalentCoins(this, new String[] { "Lesson", String.valueOf(this.taskId) }, true);
    }

    /**
     * Rebuilds levelData from assetsArray and shuffles it, so word order differs each game.
     */
    public void setTacoWords() {
        this.levelData = new ArrayList<ArrayList<String>>();
        try {
            System.out.println("jdoe assetsArray:" + this.assetsArray.length());
            for (int i = 0; i < this.assetsArray.length(); ++i) {
                final ArrayList<String> list = new ArrayList<String>();
                // Only the answer is trimmed before the length checks. All stored texts are
                // lowercased with Locale.US, so letter matching does not depend on the device
                // locale.
                final String trim = this.assetsArray.getJSONObject(i).getString("answer").trim();
                list.add(trim.toLowerCase(Locale.US));
                list.add(this.assetsArray.getJSONObject(i).getString("question_left").trim().toLowerCase(Locale.US));
                list.add(this.assetsArray.getJSONObject(i).getString("question_right").trim().toLowerCase(Locale.US));
                list.add(this.assetsArray.getJSONObject(i).getJSONArray("question_intro").toString());
                // Keeps words that fit the board: at most 14 characters for two rows of seven
                // slots, and at most 10 letters for ten flowers. "ice cream", with 9 characters
                // and 8 letters, passes.
                if (trim.length() <= 14 && trim.replaceAll("[ ]", "").length() <= 10 && trim.length() - trim.replaceAll("[ ]", "").length() <= 10) {
                    this.levelData.add(list);
                }
            }
        }
        catch (JSONException ex) {
            // Parsing stops at the first malformed asset, but rounds added before it are kept.
            ex.printStackTrace();
        }
        Collections.shuffle(this.levelData);
        System.out.println("jdoe levelDataArray:" + this.levelData);
    }

    public int getNewUserPreference() {
        // Returns 0 until setNewUserPreference has stored 1.
        return Preferences.get(this.getApplicationContext(), "JUMBLE_BEE_FIRST_TIME_FLAG", 0);
    }

    public void setNewUserPreference() {
        Preferences.put(this.getApplicationContext(), "JUMBLE_BEE_FIRST_TIME_FLAG", 1);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back only leaves from the start screen. onCreate hides that screen, so while it stays
        // hidden the key does nothing here.
        if (this.startScreenLayout.getVisibility() == View.VISIBLE) {
            this.finish();
            this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // Builds the whole screen and starts play at once: it reads the intent data, sizes and
        // creates the views, loads sounds, then runs playIntroAnimation.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_spelling_bee);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        final DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(this.getWindowManager().getDefaultDisplay());
        this.density = this.getResources().getDisplayMetrics().density;
        // Screen size is kept in dp, as pixels divided by density. Multiplying by density later
        // gives pixels again.
        this.screenHeightDp = displayMetrics.heightPixels / this.density;
        this.screenWidthDp = displayMetrics.widthPixels / this.density;
        new DatabaseInterface(this);
        // Without completeData, assetsArray stays the empty array from the constructor, so
        // levelData ends empty and startLevel goes straight to the end screen.
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("completeData")) {
                try {
                    this.completeDataJson = new JSONObject(extras.getString("completeData"));
                    this.gameJson = this.completeDataJson.getJSONObject("game_json");
                    this.assetsArray = this.gameJson.getJSONArray("assets");
                }
                catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }
            // taskId stays -1 when no task_id is passed.
            if (extras.containsKey("task_id")) {
                this.taskId = extras.getInt("task_id");
            }
        }
        this.task_id = String.valueOf(this.taskId);
        CAUtility.sendKidsGameStartedEvent(this, this.taskId, this.firebaseAnalytics, "SpellingBee");
        this.task_type = SpellingBee.class.getSimpleName();
        this.startScreenLayout = (RelativeLayout) this.findViewById(R.id.startScreenLayout);
        this.startScreenLayout.setVisibility(View.GONE);
        this.playButton = (Button) this.findViewById(R.id.playButtonInStartPopup);
        this.gameScreenLayout = (RelativeLayout)this.findViewById(R.id.gameScreenLayout);
        this.questionTextLeft = (TextView)this.findViewById(R.id.questionTextLeft);
        this.questionTextRight = (TextView)this.findViewById(R.id.questionTextRight);
        this.hexagonLayers = (RelativeLayout)this.findViewById(R.id.hexagonLayers);
        this.hexagonLayer1 = (LinearLayout)this.findViewById(R.id.hexagonLayer1);
        this.hexagonLayer2 = (LinearLayout)this.findViewById(R.id.hexagonLayer2);
        this.beeLayer = (RelativeLayout)this.findViewById(R.id.beeLayer);
        this.flyingFlowerLayer = (RelativeLayout)this.findViewById(R.id.flyingFlowerLayer);
        this.flowersLayout = (FrameLayout)this.findViewById(R.id.flowersLayout);
        final ViewGroup.LayoutParams layoutParams = this.flowersLayout.getLayoutParams();
        final double widthPixels = this.screenWidthDp * this.density;
        // The flower area is made half the screen wide.
        layoutParams.width = (int)(widthPixels * 0.5);
        this.leafImage = (ImageView)this.findViewById(R.id.leave1);
        this.leafContainer = (LinearLayout)this.findViewById(R.id.leaveContainer);
        this.yellowArrow = (ImageView)this.findViewById(R.id.yellowArrow);
        this.questionTimerLayout = (LinearLayout)this.findViewById(R.id.questionTimerLayout);
        Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        Typeface.create("sans-serif-condensed", Typeface.BOLD);
        this.getNewUserPreference();
        this.setTacoWords();
        // A toast reminds the player when background sound, TTS or both are off. The two messages
        // are joined with a newline only when both apply.
        final boolean get = Preferences.get(this, "IS_BG_SOUND_ON", true);
        String string;
        if (!get) {
            string = "" + this.getString(R.string.setting_sound_bg_sound_turned_off_toast_reminder);
        }
        else {
            string = "";
        }
        final boolean get2 = Preferences.get(this, "IS_TTS_SOUND_ON", true);
        String s;
        if (!get2) {
            if (string.equalsIgnoreCase("")) {
                s = string + this.getString(R.string.setting_sound_tts_sound_turned_off_toast_reminder);
            }
            else {
                s = string + "\n" + this.getString(R.string.setting_sound_tts_sound_turned_off_toast_reminder);
            }
        }
        else {
            s = string;
        }
        if (!s.equalsIgnoreCase("")) {
            final Toast text = Toast.makeText(this.getApplicationContext(), s + "\n" + this.getString(R.string.setting_sound_common_turned_off_toast_reminder), Toast.LENGTH_LONG);
            CAUtility.setToastStyling(text, this.getApplicationContext());
            final Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this);
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(this, text.getView(), specialLanguageTypeface);
            }
            text.show();
        }
        // Read once here, these flags gate the effect sounds and playTTS for the rest of the
        // session.
        this.bgSoundOn = get;
        this.ttsOn = get2;
        this.soundPlayer = new CASoundPlayer(this, 3);
        this.soundIds = new Bundle();
        // Sound ids are stored in a bundle by name and looked up by the play methods.
        this.soundIds.putInt("trumpet", this.soundPlayer.load(R.raw.trumpet, 1));
        this.soundIds.putInt("positive_tap", this.soundPlayer.load(R.raw.positive_tap, 1));
        this.soundIds.putInt("quiz_wrong", this.soundPlayer.load(R.raw.quiz_wrong, 1));
        this.hexagonLayers.measure(0, 0);
        this.bees = new ArrayList<View>();
        // Each bee is inflated into beeLayer, tagged bee1 to bee14, given a 150 dp top margin and
        // hidden. startLevel decides which bees show.
        for (int i = 1; i <= this.beeCount; ++i) {
            final View bee = LayoutInflater.from(this).inflate(R.layout.bee, this.beeLayer, false);
            bee.setTag("bee" + i);
            this.beeLayer.addView(bee);
            final RelativeLayout.LayoutParams beeParams = (RelativeLayout.LayoutParams)bee.getLayoutParams();
            beeParams.topMargin = (int)(150.0f * this.density);
            bee.setLayoutParams(beeParams);
            bee.setVisibility(View.INVISIBLE);
            this.bees.add(bee);
        }
        this.flyingTexts = new ArrayList<View>();
        for (int j = 1; j <= 14; ++j) {
            final View flyingText = LayoutInflater.from(this).inflate(R.layout.jumble_flying_text, this.flyingFlowerLayer, false);
            flyingText.setTag("flyingFlowerText" + j);
            flyingText.setVisibility(View.GONE);
            this.flyingFlowerLayer.addView(flyingText);
            this.flyingTexts.add(flyingText);
        }
        this.flyingFlowerLayer.setVisibility(View.VISIBLE);
        // Ten flowers are made, one per possible letter. Each is inserted at child index 0, so
        // children end in reverse order, with child 0 tagged flower10 and child 9 tagged flower1,
        // and startLevel fills children from index 0.
        for (int k = 1; k <= 10; ++k) {
            final View flower = LayoutInflater.from(this).inflate(R.layout.jumble_flower, this.flowersLayout, false);
            flower.setTag("flower" + k);
            flower.setVisibility(View.INVISIBLE);
            this.flowersLayout.addView(flower, 0);
            ((TextView)flower.findViewById(R.id.flower)).setText("" + k);
            final FrameLayout.LayoutParams flowerParams = (FrameLayout.LayoutParams)flower.getLayoutParams();
            final float widthDp = this.screenWidthDp;
            final float scale = this.density;
            final double widthPx = widthDp * scale;
            // Flowers are placed relative to half of the screen width
            final int halfWidth = (int)CommonHelpers.multiplyTwo(widthPx, widthPx, widthPx, 0.5);
            // Each flower gets a fixed top margin in dp and a left margin from halfWidth and its
            // own fraction. Flower 3 instead uses half the screen width in dp minus 110, together
            // with density.
            if (k == 10) {
                flowerParams.topMargin = (int)(scale * 60.0f);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.28);
            }
            else if (k == 9) {
                flowerParams.topMargin = (int)(scale * 90.0f);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.05);
            }
            else if (k == 8) {
                flowerParams.topMargin = (int)(scale * 90.0f);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.5);
            }
            else if (k == 7) {
                flowerParams.topMargin = (int)(scale * 130.0f);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.25);
            }
            else if (k == 6) {
                flowerParams.topMargin = (int)(scale * 10.0f);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.42);
            }
            else if (k == 5) {
                flowerParams.topMargin = (int)(160.0f * scale);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.46);
            }
            else if (k == 4) {
                flowerParams.topMargin = (int)(scale * 10.0f);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.1);
            }
            else if (k == 3) {
                flowerParams.topMargin = (int)(scale * 35.0f);
                final double widthValue = widthDp;
                final double scaleValue = scale;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(scaleValue, scaleValue, widthValue * 0.5 - 110.0, scaleValue);
            }
            else if (k == 2) {
                flowerParams.topMargin = (int)(160.0f * scale);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.0);
            }
            else if (k == 1) {
                flowerParams.topMargin = (int)(scale * 150.0f);
                final double base = halfWidth;
                flowerParams.leftMargin = (int)CommonHelpers.multiplyTwo(base, base, base, 0.71);
            }
            flower.setLayoutParams(flowerParams);
        }
        // On tablets the hint arrow is resized by CAUtility.setViewHeightWidth from 46 dp and 48
        // dp with a 1.5 factor.
        if (CAUtility.isTablet(this.getApplicationContext())) {
            CAUtility.setViewHeightWidth(this.getApplicationContext(), this.yellowArrow, 46.0f * this.density, 48.0f * this.density, 1.5f);
        }
        this.gameScreenLayout.setVisibility(View.VISIBLE);
        this.playIntroAnimation();
        this.findViewById(R.id.backIcon).setOnClickListener(new SpellingBeeFinishClickListener(this));
        this.playButton.setOnClickListener(new PlayButtonClickListener(this));
        final Bundle bundle2 = new Bundle();
        bundle2.putInt("levelNumber", this.taskId);
        CAUtility.appEventsLogger("JumbleBee_started", bundle2);
        try {
            CAAnalyticsUtility.sendScreenName(this, "SpellingBee - " + this.taskId + " - " + Defaults.getInstance(this).fromLanguage);
        }
        catch (Exception ex3) {
            if (CAUtility.isDebugModeOn) {
                ex3.printStackTrace();
            }
        }
        this.wordListMap = new HashMap<String, String>();
        this.commonWordList = new ArrayList<String>();
        // Copies the common words on a separate thread, so commonWordList fills after onCreate has
        // returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String[] commonWords = CAUtility.commonWords;
                    for (int length = commonWords.length, i = 0; i < length; ++i) {
                        SpellingBee.this.commonWordList.add(commonWords[i].toLowerCase().trim());
                    }
                }
                catch (Exception ex) {
                    if (CAUtility.isDebugModeOn) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
        CAUtility.setPatricFontToAllTextView(this, this.findViewById(R.id.outerContainer));
    }

    @Override
    public void onDestroy() {
        // Releases the sound player and stops the repeating timers, then sends wordListMap in the
        // background. Each step is guarded so a missing object does not stop the rest.
        super.onDestroy();
        ACRA.getErrorReporter().removeCustomData("Lesson");
        try {
            this.soundIds.clear();
            this.soundPlayer.release();
        }
        catch (Exception ex) {}
        try {
            this.tickTimer.cancel();
            this.tickTimer = null;
        }
        catch (Exception ex3) {}
        try {
            this.animTimer.cancel();
        }
        catch (Exception ex4) {}
        this.runInBackground(new Runnable() {
            @Override
            public void run() {
                Log.i("WordList", "wordListData = " + SpellingBee.this.wordListMap);
                CAUtility.sendWordListToServer(SpellingBee.this.getApplicationContext(), SpellingBee.this.wordListMap);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.bgSoundOn) {
            this.startBackgroundSound();
        }
    }

    @Override
    public void onStart() {
        // After any stop the activity is recreated on return, so a game sent to the background
        // restarts through a fresh onCreate instead of resuming.
        super.onStart();
        if (this.wasStopped) {
            this.recreate();
        }
    }

    @Override
    public void onStop() {
        // Stops all sound unless keepSoundOnStop is set, and cancels the time-up timer so it
        // cannot fire while the screen is stopped.
        super.onStop();
        if (!this.keepSoundOnStop) {
            NewMainActivity.stopAllSound();
        }
        if (this.timeUpTimer != null) {
            this.timeUpTimer.cancel();
        }
        this.wasStopped = true;
    }

    public boolean wasStopped;

    public CASoundPlayer soundPlayer;
    public Bundle soundIds;

    public int getLastHighestEarnedCoins() {
        return this.lastHighestEarnedCoins;
    }

    public int getLastHighestScore() {
        return this.lastHighestEarnedCoins;
    }

    /**
     * Coins collected from completed words.
     */
    public int earnedCoins;

    public int lastHighestEarnedCoins;
    /**
     * Coins lost to wrong taps or reveals, at most one lesson amount per word.
     */
    public int failedToEarnedCoins;
    /**
     * Time used on the current word, reset to 0 when each countdown starts.
     */
    public int elapsedTimeMs;
    public float screenHeightDp;
    public float density;
    public float screenWidthDp;
    /**
     * True while the current word can still pay. It is cleared by the first mistake or by a
     * reveal.
     */
    public boolean coinsAllowed;
    /**
     * True from startLevel until checkWordComplete finishes the word.
     */
    public boolean levelActive;
    public boolean bgSoundOn;
    public boolean ttsOn;
    public int taskId;
    public JSONObject completeDataJson;
    public JSONObject gameJson;
    public JSONArray assetsArray;
    public View.OnClickListener noOpClickListener;
    public View.OnTouchListener flowerTouchListener;

    /**
     * Speaks the word through CATTSUtility only when the TTS setting was on when the screen
     * opened.
     */
    public void playTTS(String str) {
        if (this.ttsOn) {
            CATTSUtility.speakLearningLanguageWord(str);
        }
    }
}
