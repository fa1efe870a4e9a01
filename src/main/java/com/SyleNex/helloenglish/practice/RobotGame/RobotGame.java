/*
 * Runs a letter-dropping word game in which the player places a word's letters into slots in a
 * robot's mouth. onCreate reads the task's JSON from the intent extras, sizes the robot layers
 * from the screen height, starts a blink timer and posts RobotInitRunnable. loadNextQuestion steps
 * questionIndex through the "data" array, and startQuestionTimer replays that question's audio
 * through playCompleteArray, which chains clips via completion listeners. checkDropPosition
 * classifies a drop; returnLetterToStart and playWrongAnimation answer a wrong one, while
 * playCorrectWordAnimation and playCorrectAnimation answer a right one. showGameEndScreen leads
 * into playFinalAnimation, which opens the next activity after 10 s or on a tap. questionIndex,
 * activeSlot, currentWord, the static NewMainActivity.mMediaPlayer1 and CAUtility's hand-hint
 * state are shared across these steps, and onStop and onResume pause and restore the prompt cycle.
 */
package com.SyleNex.helloenglish.practice.RobotGame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BlinkTask;
import unnamed.CommonHelpers;
import unnamed.CorrectGlowListener;
import unnamed.LetterRevealListener;
import unnamed.NextQuestionRunnable;
import unnamed.RobotGameHeightAnimTask;
import unnamed.RobotGameStartTask;
import unnamed.RobotGlowTimerTask;
import unnamed.RobotInitRunnable;
import unnamed.ShakeEndListener;

/**
 * Fields are public, so the helper tasks and listeners constructed with this instance can reach
 * them.
 */
public class RobotGame extends CAActivity {
    /**
     * Narrowed in onCreate to the nested "game_json" object when present. Its "data" array
     * supplies one entry per question, with word, question_audio and db_* fields.
     */
    public JSONObject gameJson;
    /**
     * Keeps the whole parsed "completeData" payload, so updateWordList can read the top-level
     * "skills" array even after gameJson has been narrowed.
     */
    public JSONObject completeJson;

    /**
     * Both are set to this instance in onCreate; the timer tasks use activity to get onto the UI
     * thread.
     */
    public Activity activity;
    public Context context;

    public RelativeLayout robotParent;

    public ImageView backgroundImage;
    public ImageView blueImage;
    public ImageView glowImage;
    public ImageView leftEyeBlue;
    public ImageView rightEyeBlue;
    public ImageView leftEyeWhite;
    public ImageView rightEyeWhite;
    public ImageView leftEyeBlink;
    public ImageView rightEyeBlink;

    public LinearLayout mouthOuter;
    public LinearLayout mouthUpper;
    public LinearLayout mouthLower;
    public LinearLayout mouthUpper2;

    public FrameLayout lettersOuter;

    public TextView letter1;
    public TextView letter2;
    public TextView letter3;

    public RelativeLayout letter1Outer;
    public RelativeLayout letter2Outer;
    public RelativeLayout letter3Outer;

    /**
     * Screen size in dp is the display metrics divided by density, and the Px fields are derived
     * back from it. For example, 1080 px at density 2.625 gives about 411.4 dp and, after float
     * rounding and truncation to int, 1080 or 1079 px.
     */
    public float screenHeightDp;
    public float screenWidthDp;
    public int screenHeightPx;
    public int screenWidthPx;
    public float density;
    /**
     * Firebase instance used for the game-started and game-completed events.
     */
    public FirebaseAnalytics analytics;
    /**
     * Set by playFinalAnimation; once it is true, onStop skips stopping all sound.
     */
    public Boolean gameEnded = false;
    /**
     * Replays the current question's audio. It is replaced on each startQuestionTimer call and
     * cancelled in onStop.
     */
    public Timer questionTimer;
    /**
     * Auto-advance timer of the end screen; the next-game button cancels it so the next screen is
     * not started twice.
     */
    public Timer endTimer;
    /**
     * Repeating blink timer created in onCreate and cancelled in onDestroy.
     */
    public Timer blinkTimer;
    /**
     * Task id taken from the "task_id" extra, or 1 when that extra is absent. It is used for the
     * analytics events and for the "robotGame-" task-list key.
     */
    public int taskNumber = 1;

    /**
     * Index into gameJson "data". It starts at -1, so the first loadNextQuestion call moves it to
     * 0. Reading question data while it is still -1 throws a JSONException, which the callers
     * catch and log.
     */
    public int questionIndex = -1;
    /**
     * Full-screen layer made visible to swallow taps during transitions. Its click listener does
     * nothing, and shakeScreen hides it again.
     */
    public View blockerLayout;
    /**
     * True from onStop until the next onResume. While it is set, playCompleteArray creates clips
     * without starting them, and onResume uses it to tell a return from background apart from a
     * first start.
     */
    public Boolean stoppedInBackground = false;

    /**
     * Word of the current question. playCorrectWordAnimation reads its first three characters, so
     * it must be at least three characters long or that method throws.
     */
    public String currentWord = "dog";

    public int activeSlot = 0; // index of the letter to drag: 0, 1 or 2
    /**
     * Per-slot drop bounds in the layout given above checkDropPosition: left, top, size, then the
     * centre point the tap hint moves to.
     */
    public int[] slot1Bounds = new int[5];
    public int[] slot2Bounds = new int[5];
    public int[] slot3Bounds = new int[5];
    public int[] extraSlotBounds = new int[3];

    /**
     * Left margin each letter tile returns to after a wrong drop, indexed by slot number 0 to 2.
     */
    public int targetLeftMargins[]=new int[3];
    /**
     * Built in onCreate together with soundIds, which maps each clip key to its loaded id; both
     * are handed to EndScreenAnimation.setupLayout.
     */
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;

    /**
     * Static forwarding entry points, one per instance method, for code that holds a RobotGame
     * reference rather than running inside it.
     */
    public static void runUpdateWordList(RobotGame game) {
        game.updateWordList();
    }

    public static void runShakeScreen(RobotGame game) {
        game.shakeScreen();
    }

    public static void runHideTapHint(RobotGame game) {
        game.hideTapHint();
    }

    public static void runGameEndScreen(RobotGame game) {
        game.showGameEndScreen();
    }

    public static void runFinalAnimation(RobotGame game) {
        game.playFinalAnimation();
    }

    public static void runShowTapHint(RobotGame game) {
        game.showTapHint();
    }

    public static void runQuestionTimer(RobotGame game, int delay) {
        game.startQuestionTimer(delay);
    }

    /**
     * Bounces the whole outer container vertically after a 2 s pause, with the shake sound cued at
     * 1 s. When the bounce ends, the container is reset and the tap blocker hidden, so this step
     * hands input back to the player.
     */
    public final void shakeScreen() {
        // The delayed sound checks for a destroyed activity, because it can fire after the screen
        // has closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(RobotGame.this)){
                    return;
                }
                NewMainActivity.startMediaPlayer1(R.raw.robot_shake);
            }
        }, 1000);

        // Children of an AnimationSet compose, and each keeps its end state (fillAfter), so the
        // six 100 ms steps add up. Steps of +200, -300, +150, -75, +35 and -15 dp give positions
        // 200, -100, 50, -25, 10 and -5 dp, a bounce that dies down between 2000 and 2600 ms.
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 200 * density);
        translateAnimation.setDuration(100);
        translateAnimation.setFillAfter(true);
        translateAnimation.setStartOffset(2000);
        animationSet.addAnimation(translateAnimation);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, -300 * density);
        translateAnimation2.setStartOffset(2100);
        translateAnimation2.setDuration(100);
        translateAnimation2.setFillAfter(true);
        animationSet.addAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0, 150 * density);
        translateAnimation3.setStartOffset(2200);
        translateAnimation3.setDuration(100);
        translateAnimation3.setFillAfter(true);
        animationSet.addAnimation(translateAnimation3);

        TranslateAnimation translateAnimation4 = new TranslateAnimation(0, 0, 0, -75 * density);
        translateAnimation4.setStartOffset(2300);
        translateAnimation4.setDuration(100);
        translateAnimation4.setFillAfter(true);
        animationSet.addAnimation(translateAnimation4);

        TranslateAnimation translateAnimation5 = new TranslateAnimation(0, 0, 0, 35 * density);
        translateAnimation5.setStartOffset(2400);
        translateAnimation5.setDuration(100);
        translateAnimation5.setFillAfter(true);
        animationSet.addAnimation(translateAnimation5);

        TranslateAnimation translateAnimation6 = new TranslateAnimation(0, 0, 0, -15 * density);
        translateAnimation6.setStartOffset(2500);
        translateAnimation6.setDuration(100);
        translateAnimation6.setFillAfter(true);
        animationSet.addAnimation(translateAnimation6);

        animationSet.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Clearing the animation drops the leftover -5 dp offset, so the container sits
                // exactly in place again.
                findViewById(R.id.outercontainer).clearAnimation();
                blockerLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.outercontainer).startAnimation(animationSet);
    }

    /**
     * Shows the hand hint moving from the centre of the active letter tile to that slot's target
     * point (bounds indexes 3 and 4), passing the move as x and y deltas.
     */
    public final void showTapHint() {
        // Hiding first cancels any hand animation still pending, so a new hint does not start on
        // top of an old one.
        hideTapHint();
        RelativeLayout activeMouthSlot = (RelativeLayout) mouthOuter.getChildAt(activeSlot);
        JSONObject hintState = new JSONObject();
        try {
            int startY = 0;
            int startX = 0;
            int targetX = 0;
            int targetY = 0;
            // Centres are in the tile's parent coordinates: top plus half the height, left plus
            // half the width. For example, a tile at left 400 with width 120 gives startX 460, and
            // with target x 700 the hand moves 240 px right. An activeSlot outside 0 to 2 leaves
            // all four values at 0.
            if (activeSlot == 0) {
                startY = letter1Outer.getTop() + letter1Outer.getHeight() / 2;
                startX = letter1Outer.getLeft() + letter1Outer.getWidth() / 2;
                targetX = slot1Bounds[3];
                targetY = slot1Bounds[4];
            }
            if (activeSlot == 1) {
                startY = letter2Outer.getTop() + letter2Outer.getHeight() / 2;
                startX = letter2Outer.getLeft() + letter2Outer.getWidth() / 2;
                targetX = slot2Bounds[3];
                targetY = slot2Bounds[4];
            }
            if (activeSlot == 2) {
                startY = letter3Outer.getTop() + letter3Outer.getHeight() / 2;
                startX = letter3Outer.getLeft() + letter3Outer.getWidth() / 2;
                targetX = slot3Bounds[3];
                targetY = slot3Bounds[4];
            }
            if (!hintState.has("completed") || !hintState.getBoolean("completed")) {
                CAUtility.showTapHandForSwipe(this, startY, startX, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, targetY - startY, targetX - startX, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the hand hint, computing the active tile's centre the same way showTapHint does and
     * passing it to the hide call.
     */
    public final void hideTapHint() {
        try {
            int startY = 0;
            int startX = 0;
            if (activeSlot == 0) {
                startY = letter1Outer.getTop() + letter1Outer.getHeight() / 2;
                startX = letter1Outer.getLeft() + letter1Outer.getWidth() / 2;
            }
            if (activeSlot == 1) {
                startY = letter2Outer.getTop() + letter2Outer.getHeight() / 2;
                startX = letter2Outer.getLeft() + letter2Outer.getWidth() / 2;
            }
            if (activeSlot == 2) {
                startY = letter3Outer.getTop() + letter3Outer.getHeight() / 2;
                startX = letter3Outer.getLeft() + letter3Outer.getWidth() / 2;
            }
            // tapHandTimer and tapFingerCount are static fields on CAUtility, shared by every user
            // of its hand hint. With no timer set, nothing is hidden.
            if (CAUtility.tapHandTimer != null) {
                CAUtility.tapHandTimer.cancel();
                if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    // The count is reset to 2 before hiding, and the hide call only runs while the
                    // hand container is visible.
                    CAUtility.tapFingerCount = 2;
                    CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, startY, startX);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the screen name to analytics as the window attaches, before the default handling
     * runs.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);

        super.onAttachedToWindow();
    }

    /**
     * Setup runs in a fixed order. It binds views, reads metrics, parses extras, reports the
     * start, hides system bars and loads sounds. It then sizes the robot from the screen height,
     * starts blinking and posts RobotInitRunnable. gameJson must come from the extras for the
     * mouth-row check; if it is missing, that check throws and is caught, leaving the third row as
     * the layout declares it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_game);

        robotParent = (RelativeLayout) findViewById(R.id.robotparent);

        RelativeLayout robotBodyParent = (RelativeLayout) findViewById(R.id.robot_body_parent);

        backgroundImage = (ImageView) findViewById(R.id.robot_background);
        blueImage = (ImageView) findViewById(R.id.robot_blue);
        glowImage = (ImageView) findViewById(R.id.robot_glow_normal);
        leftEyeWhite = (ImageView) findViewById(R.id.robot_left_eye_white);
        rightEyeWhite = (ImageView) findViewById(R.id.robot_right_eye_white);
        rightEyeBlue = (ImageView) findViewById(R.id.robot_right_eye_blue);
        leftEyeBlue = (ImageView) findViewById(R.id.robot_left_eye_blue);
        leftEyeBlink = (ImageView) findViewById(R.id.robot_left_eye_blink);
        rightEyeBlink = (ImageView) findViewById(R.id.robot_right_eye_blink);

        mouthOuter = (LinearLayout) findViewById(R.id.mouth_outer);
        mouthUpper = (LinearLayout) findViewById(R.id.mouth_outer_upper);
        mouthLower = (LinearLayout) findViewById(R.id.mouth_outer_lower);
        mouthUpper2 = (LinearLayout) findViewById(R.id.mouth_outer_upper_2);

        lettersOuter = (FrameLayout) findViewById(R.id.letters_outer);

        letter1 = (TextView) findViewById(R.id.letter_1);
        letter2 = (TextView) findViewById(R.id.letter_2);
        letter3 = (TextView) findViewById(R.id.letter_3);

        letter1Outer = (RelativeLayout) findViewById(R.id.letter_1_outer);
        letter2Outer = (RelativeLayout) findViewById(R.id.letter_2_outer);
        letter3Outer = (RelativeLayout) findViewById(R.id.letter_3_outer);

        // The tap-blocking layer; clicks on it are consumed by the empty listener set further
        // down.
        blockerLayout = findViewById(R.id.uselessLayout);

        context = this;
        activity = this;

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        // density converts dp to px: 1 dp is density px, so at density 3 one dp is 3 px.
        density = getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        // Pixel sizes are rebuilt from the dp values, and the later layout calculations use these
        // rather than the raw metrics.
        screenHeightPx = (int) (screenHeightDp * density);
        screenWidthPx = (int) (screenWidthDp * density);


        // Extras may be absent; taskNumber then stays 1 and gameJson stays null.
        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            try {
                if (extras.containsKey("task_id")) {
                    taskNumber = extras.getInt("task_id");
                }

                // The same string is parsed twice to get two independent objects: gameJson may
                // then be narrowed to its "game_json" child while completeJson keeps the top
                // level.
                if (extras.containsKey("completeData")) {
                    gameJson = new JSONObject(extras.getString("completeData"));
                    completeJson = new JSONObject(extras.getString("completeData"));


                    if (gameJson.has("game_json")) {
                        gameJson = gameJson.getJSONObject("game_json");
                    }
                }

            } catch (Exception e) {
                // A malformed payload is printed and skipped, which can leave gameJson null or
                // still the top-level object.
                e.printStackTrace();
            }
        }


        // task_id and task_type are fields inherited from CAActivity, filled here from this task.
        task_id = String.valueOf(taskNumber);
        task_type = RobotGame.class.getSimpleName();
        CAUtility.sendKidsGameStartedEvent(context, taskNumber, analytics, "RobotGame");


        // Below API 19 the decor view gets View.GONE as its system UI flags. From API 19 the
        // navigation bar is hidden in sticky immersive mode, where a swipe shows it only briefly.
        // onResume applies the same flags again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // The shared touch listener is set alongside the click listener; the click closes the game
        // with a left-in, right-out transition.
        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // Locks the screen to reverse landscape for the whole game.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Each load returns an id, which is stored in the bundle under a string key; every clip is
        // loaded with priority argument 1.
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        // Applies the game's font to each TextView under the outer container, so it must run after
        // setContentView.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));

        //start background music
        NewMainActivity.startBackgroundSound(R.raw.robot_background);

        // Clicks on the blocker are consumed and dropped, so views under it get no clicks while it
        // is visible.
        blockerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //just for blocking clicks
            }
        });

        // A four-question "data" array needs a third mouth row, so mouthUpper2 is shown only then
        // and any other length hides it. playCorrectWordAnimation picks rows with the same length
        // test.
        try {
            if (gameJson.getJSONArray("data").length() == 4) {
                mouthUpper2.setVisibility(View.VISIBLE);
            } else {
                mouthUpper2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blink overlays reuse the white eye images, tinted with MULTIPLY in the same yellow
        // that loadNextQuestion applies to the background.
        CAUtility.setDrawableResFile("robot_background", backgroundImage);
        CAUtility.setDrawableResFile("robot_blue", blueImage);
        CAUtility.setDrawableResFile("robot_glow_normal", glowImage);

        CAUtility.setDrawableResFile("robot_left_eye_white", leftEyeWhite);
        CAUtility.setDrawableResFile("robot_left_eye_blue", leftEyeBlue);

        CAUtility.setDrawableResFile("robot_right_eye_white", rightEyeWhite);
        CAUtility.setDrawableResFile("robot_right_eye_blue", rightEyeBlue);

        CAUtility.setDrawableResFile("robot_left_eye_white", leftEyeBlink);
        CAUtility.setDrawableResFile("robot_right_eye_white", rightEyeBlink);
        leftEyeBlink.setColorFilter(ContextCompat.getColor(context, R.color.yellow_fee646), PorterDuff.Mode.MULTIPLY);
        rightEyeBlink.setColorFilter(ContextCompat.getColor(context, R.color.yellow_fee646), PorterDuff.Mode.MULTIPLY);

        // All robot layers get two thirds of the screen height so they stack in register; at 1080
        // px that is 720 px.
        RelativeLayout.LayoutParams robotParentLayoutParams = (RelativeLayout.LayoutParams) robotParent.getLayoutParams();
        robotParentLayoutParams.height = screenHeightPx * 2 / 3;
        robotParent.setLayoutParams(robotParentLayoutParams);

        RelativeLayout.LayoutParams robotBackgroundLayoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        robotBackgroundLayoutParams.height = screenHeightPx * 2 / 3;
        backgroundImage.setLayoutParams(robotBackgroundLayoutParams);


        // The mouth box takes a quarter of the height and a third of the width, 270 by 640 px on a
        // 1920 by 1080 screen. checkDropPosition tests drops against this box.
        RelativeLayout.LayoutParams mouthOuterLayoutParams = (RelativeLayout.LayoutParams) mouthOuter.getLayoutParams();
        mouthOuterLayoutParams.height = screenHeightPx / 4;
        mouthOuterLayoutParams.width = screenWidthPx / 3;
        mouthOuter.setLayoutParams(mouthOuterLayoutParams);

        // Each mouth row is a twelfth of the height and a ninth of the width, 90 by 213 px at 1920
        // by 1080. Bottom margins stack the rows upward: at 1080 px the upper row sits at 16 + 270
        // + 67 = 353, the lower at 32 + 270 + 90 + 67 = 459, and the extra upper row at 48 + 270 +
        // 180 + 67 = 565. Here 1080 / 16 is truncated to 67.
        RelativeLayout.LayoutParams mouthUpperLayoutParams = (RelativeLayout.LayoutParams) mouthUpper.getLayoutParams();
        mouthUpperLayoutParams.height = screenHeightPx / 12;
        mouthUpperLayoutParams.width = screenWidthPx / 9;
        mouthUpperLayoutParams.bottomMargin = 16 + screenHeightPx / 4 + screenHeightPx / (4 * 4);

        mouthUpper.setLayoutParams(mouthUpperLayoutParams);

        RelativeLayout.LayoutParams mouthLowerLayoutParams = (RelativeLayout.LayoutParams) mouthLower.getLayoutParams();
        mouthLowerLayoutParams.height = screenHeightPx / 12;
        mouthLowerLayoutParams.width = screenWidthPx / 9;
        mouthLowerLayoutParams.bottomMargin = 32 + screenHeightPx / 4 + mouthLowerLayoutParams.height + screenHeightPx / (4 * 4);
        mouthLower.setLayoutParams(mouthLowerLayoutParams);

        RelativeLayout.LayoutParams mouthUpper2LayoutParams = (RelativeLayout.LayoutParams) mouthUpper2.getLayoutParams();
        mouthUpper2LayoutParams.height = screenHeightPx / 12;
        mouthUpper2LayoutParams.width = screenWidthPx / 9;
        mouthUpper2LayoutParams.bottomMargin = 48 + screenHeightPx / 4 + screenHeightPx / 6 + screenHeightPx / (4 * 4);
        mouthUpper2.setLayoutParams(mouthUpper2LayoutParams);


        RelativeLayout.LayoutParams blueImageParams = (RelativeLayout.LayoutParams) blueImage.getLayoutParams();
        blueImageParams.height = screenHeightPx * 2 / 3;
        blueImage.setLayoutParams(blueImageParams);

        RelativeLayout.LayoutParams glowImageParams = (RelativeLayout.LayoutParams) glowImage.getLayoutParams();
        glowImageParams.height = screenHeightPx * 2 / 3;
        glowImage.setLayoutParams(glowImageParams);

        RelativeLayout.LayoutParams leftEyeWhiteParams = (RelativeLayout.LayoutParams) leftEyeWhite.getLayoutParams();
        leftEyeWhiteParams.height = screenHeightPx * 2 / 3;
        leftEyeWhite.setLayoutParams(leftEyeWhiteParams);

        RelativeLayout.LayoutParams leftEyeBlueParams = (RelativeLayout.LayoutParams) leftEyeBlue.getLayoutParams();
        leftEyeBlueParams.height = screenHeightPx * 2 / 3;
        leftEyeBlue.setLayoutParams(leftEyeBlueParams);

        RelativeLayout.LayoutParams rightEyeWhiteParams = (RelativeLayout.LayoutParams) rightEyeWhite.getLayoutParams();
        rightEyeWhiteParams.height = screenHeightPx * 2 / 3;
        rightEyeWhite.setLayoutParams(rightEyeWhiteParams);

        // The blink images are children of a FrameLayout, so their params are
        // FrameLayout.LayoutParams; casting them to RelativeLayout.LayoutParams would throw a
        // ClassCastException.
        FrameLayout.LayoutParams rightEyeBlinkParams = (FrameLayout.LayoutParams) rightEyeBlink.getLayoutParams();
        rightEyeBlinkParams.height = screenHeightPx * 2 / 3;
        rightEyeBlink.setLayoutParams(rightEyeBlinkParams);

        FrameLayout.LayoutParams leftEyeBlinkParams = (FrameLayout.LayoutParams) leftEyeBlink.getLayoutParams();
        leftEyeBlinkParams.height = screenHeightPx * 2 / 3;
        leftEyeBlink.setLayoutParams(leftEyeBlinkParams);

        RelativeLayout.LayoutParams rightEyeBlueParams = (RelativeLayout.LayoutParams) rightEyeBlue.getLayoutParams();
        rightEyeBlueParams.height = screenHeightPx * 2 / 3;
        rightEyeBlue.setLayoutParams(rightEyeBlueParams);

        // The blink layer is first sized to the robot height; on API 20 and above the block below
        // collapses it to 0 again before animating it.
        FrameLayout blinkScreen = (FrameLayout) findViewById(R.id.blinklayout);
        RelativeLayout.LayoutParams blinkScreenLayoutParams = (RelativeLayout.LayoutParams) blinkScreen.getLayoutParams();
        blinkScreenLayoutParams.height = screenHeightPx * 2 / 3;
        blinkScreen.setLayoutParams(blinkScreenLayoutParams);

        //blinking

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            // Below API 20 BlinkTask drives the blinking; from API 20 the blink layer starts at
            // height 0 and is handed to RobotGameHeightAnimTask. Either way the first run comes
            // after a random 0 to 2999 ms and then repeats every 4500 ms.
            Random r = new Random();
            int randomStartTime = r.nextInt(3000);
            blinkTimer = new Timer();
            blinkTimer.schedule(new BlinkTask(this), randomStartTime, 4500);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            FrameLayout blinkScreen1 = (FrameLayout) findViewById(R.id.blinklayout);
            RelativeLayout.LayoutParams blinkScreen1LayoutParams = (RelativeLayout.LayoutParams) blinkScreen1.getLayoutParams();
            blinkScreen1LayoutParams.height = 0;
            blinkScreen1.setLayoutParams(blinkScreen1LayoutParams);
            Random r = new Random();
            int randomStartTime = r.nextInt(3000);
            blinkTimer = new Timer();
            blinkTimer.schedule(new RobotGameHeightAnimTask(this, blinkScreen1), randomStartTime, 4500);
        }

        // The 20 ms delay runs RobotInitRunnable on a later main-thread turn, after onCreate has
        // returned.
        new Handler().postDelayed(new RobotInitRunnable(this), 20);
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // The blink timer repeats until cancelled: its thread would otherwise run on and hold the
        // destroyed screen.
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        // Cancels a hand hint still pending, then asks the runtime to collect garbage; both gc
        // calls are only requests.
        hideTapHint();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reapplies the immersive flags on every resume. Only after a stop does it restart the
     * background music and the tap hint; the question timer cancelled in onStop is not restarted
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        if (stoppedInBackground) {
            NewMainActivity.startBackgroundSound(R.raw.robot_background);
            showTapHint();
        }

        // Cleared after the check, so playCompleteArray starts clips again.
        stoppedInBackground = false;
    }

    /**
     * The flag is set first, so any clip chained after this point is created but not started.
     */
    @Override
    public void onStop() {
        stoppedInBackground = true;
        super.onStop();

        // Once gameEnded is set, onStop leaves sound playing.
        if (!gameEnded) {
            NewMainActivity.stopAllSound();
        }

        hideTapHint();

        // Cancelling the repeating prompt timer stops the question audio from replaying while the
        // screen is hidden.
        try {
            if (questionTimer != null) {
                questionTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonHelpers.runGarbageCollection();
    }

    /**
     * Replaces any existing prompt timer with one that first fires after delay ms and then every
     * 18 s, each time replaying the current question's first audio list. Stopping the shared media
     * player here keeps an old clip from running over the new one. It returns at once for a
     * destroyed activity.
     */
    public final void startQuestionTimer(final int delay) {
        if (CAUtility.isActivityDestroyed(this)){
            return;
        }
        if (questionTimer != null) {
            questionTimer.cancel();
            NewMainActivity.stopMediaPlayer1();
        }
        try {

            questionTimer = new Timer();
            questionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the JSON read and the player
                    // calls are moved to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (CAUtility.isActivityDestroyed(RobotGame.this)){
                                    return;
                                }
                                // Reads data[questionIndex].question_audio[0], an array of clip
                                // file names; with questionIndex still -1 this throws and the
                                // error is logged.
                                JSONArray introductionArray = gameJson.getJSONArray("data").getJSONObject(questionIndex).getJSONArray("question_audio").getJSONArray(0);
                                playCompleteArray("intro", introductionArray, 0);
                            } catch (Exception e) {
                                Log.i("FrogGameCrashLogs", "crashed at 1272");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, delay, 18000);

        } catch (Exception e) {
            Log.i("FrogGameCrashLogs", "crashed at 1281");
            e.printStackTrace();
        }
    }

    /**
     * Plays the file names in jsonArray one after another, starting at index; each clip's
     * completion listener starts the next index. After the last clip the key decides what follows:
     * "intro" waits 10 s and calls startQuestionTimer(1000), and "first" moves on to an intro list
     * after 500 ms. For example, intro clips lasting 5 s that start at time 0 end at 5 s, restart
     * the timer at 15 s and replay at 16 s, before the 18 s period comes round.
     */
    public void playCompleteArray(final String key, final JSONArray jsonArray, final int index) {
        try {

            // An empty list plays nothing, but for "intro" it still schedules the restart 10 s
            // later, so the prompt cycle keeps going.
            if (jsonArray.length() == 0) {
                if (key.equalsIgnoreCase("intro")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(RobotGame.this)){
                                return;
                            }
                            try {
                                startQuestionTimer(1000);
                            } catch (Exception e) {
                                Log.i("FrogGameCrashLogs", "crashed at 1218");
                                e.printStackTrace();
                            }
                        }
                    }, 10000);
                }
            } else {

                // File names carry a four-character suffix that is cut off to get the raw resource
                // name, so "dog.mp3" becomes "dog". A name not found among the raw resources gives
                // id 0; then nothing plays and the chain stops at that clip.
                String audioFileName = jsonArray.getString(index);
                audioFileName = audioFileName.substring(0, audioFileName.length() - 4);
                int id = CAApplication.getApplication().getResources().getIdentifier(audioFileName, "raw", CAApplication.getApplication().getPackageName());
                if (id != 0) {

                    try {
                        // The shared player on NewMainActivity is stopped and released before it
                        // is replaced; an error here is logged, and the new player is still
                        // created.
                        if (NewMainActivity.mMediaPlayer1 != null) {
                            if (NewMainActivity.mMediaPlayer1.isPlaying()) {
                                NewMainActivity.mMediaPlayer1.stop();

                            }
                        }
                        NewMainActivity.mMediaPlayer1.release();
                    } catch (Exception e) {
                        Log.i("FrogGameCrashLogs", "crashed at 1132");
                        e.printStackTrace();
                    }

                    // MediaPlayer.create returns a player that is already prepared, so the start()
                    // call below begins playback at once.
                    NewMainActivity.mMediaPlayer1 = MediaPlayer.create(getApplicationContext(), id);
                    NewMainActivity.mMediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                            if (index == jsonArray.length() - 1) {
                                System.out.println("samm mPlayerCompletionListener ondone");

                                if (key.equalsIgnoreCase("first")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CAUtility.isActivityDestroyed(RobotGame.this)){
                                                return;
                                            }
                                            try {
                                                JSONArray introductionArray = gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("question_audio").getJSONArray(0);
                                                playCompleteArray("intro", introductionArray, 0);
                                            } catch (Exception e) {
                                                Log.i("FrogGameCrashLogs", "crashed at 1155");
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 500);
                                }

                                if (key.equalsIgnoreCase("intro")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CAUtility.isActivityDestroyed(RobotGame.this)){
                                                return;
                                            }
                                            try {
                                                startQuestionTimer(1000);
                                            } catch (Exception e) {
                                                Log.i("FrogGameCrashLogs", "crashed at 1173");
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 10000);
                                }
                            } else {

                                // For any clip but the last, this recurses with the next index,
                                // which replaces the shared player again.
                                playCompleteArray(key, jsonArray, index + 1);
                            }

                        }
                    });
                    // While stoppedInBackground is set, the player is created but not started, so
                    // no completion fires and the chain stops there.
                    if (!stoppedInBackground) {

                        NewMainActivity.mMediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                NewMainActivity.mMediaPlayer1.start();
                            }
                        });
                        NewMainActivity.mMediaPlayer1.start();
                    }
                }
            }
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs", "crashed at 1226");
            e.printStackTrace();
        }

    }


    /**
     * Shows the end screen. It marks the game ended, silences NewMainActivity's sound, builds the
     * EndScreenAnimation layout over a blue background and wires the close and next buttons.
     * Without a tap, the activity at position mainActivityPosition + 1 opens after 10 s.
     */
    public final void playFinalAnimation() {

        gameEnded = true;

        NewMainActivity.stopAllSound();

        final RelativeLayout finalAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        finalAnimationScreen.setVisibility(View.VISIBLE);
        finalAnimationScreen.setBackgroundColor(getResources().getColor(R.color.ca_blue));

        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, finalAnimationScreen);
        // The end layout is built inside finalAnimationScreen and returned; the close and next
        // buttons are looked up in it.
        final RelativeLayout endScreen = endScreenAnimation.setupLayout(finalAnimationScreen, soundPlayer, soundIds);
        endScreen.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // The timer task moves to the UI thread and skips the jump if the intent has no extras or
        // the activity is already destroyed, as after the close button.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().getExtras() != null && CAUtility.isActivityDestroyed(RobotGame.this) == false) {
                            NewMainActivity.startActivity(RobotGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            finish();
                        }
                    }
                });
            }

        }, 10000);

        endScreen.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the 10 s timer from starting the same next activity a
                // second time.
                endTimer.cancel();
                NewMainActivity.startActivity(RobotGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                finish();
            }
        });

        endScreenAnimation.startNextButtonAnimation(endScreen.findViewById(R.id.nextGame));

        // Places the hand 72 dp in from the bottom-right corner, converted to px. On a 731 by 411
        // dp screen at density 2.625 that gives top (411 - 72) × 2.625 = 889 and left (731 - 72) ×
        // 2.625 = 1729.
        float tapHandTopProportion = screenHeightDp - 72;
        float tapHandLeftProportion = screenWidthDp - 72;
        CAUtility.showTapHand(this, (int) (tapHandTopProportion * density), (int) (tapHandLeftProportion * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);

    }

    /**
     * Sends up to two word entries of the current question to the word-list store, each with the
     * top-level "skills" array. All four keys are read before anything is sent, so a missing key
     * throws a JSONException and neither entry is recorded. A pair with an empty word or an empty
     * type is skipped.
     */
    public final void updateWordList() {
        try {
            String eachWordArr1 = gameJson.getJSONArray("data").getJSONObject(questionIndex).getString("db_1").toLowerCase();
            String eachWord_type1 = gameJson.getJSONArray("data").getJSONObject(questionIndex).getString("db_type_1").toLowerCase();
            String eachWordArr2 = gameJson.getJSONArray("data").getJSONObject(questionIndex).getString("db_2").toLowerCase();
            String eachWord_type2 = gameJson.getJSONArray("data").getJSONObject(questionIndex).getString("db_type_2").toLowerCase();

            if (!eachWordArr1.equalsIgnoreCase("") && !eachWord_type1.equalsIgnoreCase("")) {
                CAUtility.updateWordListOnDB(getApplicationContext(), eachWordArr1, eachWord_type1, completeJson.getJSONArray("skills"), true);

            }

            if (!eachWordArr2.equalsIgnoreCase("") && !eachWord_type2.equalsIgnoreCase("")) {
                CAUtility.updateWordListOnDB(getApplicationContext(), eachWordArr2, eachWord_type2, completeJson.getJSONArray("skills"), true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the task as done under "robotGame-" plus taskNumber and reports completion. It then
     * runs a 600 ms white fade while the radial glow turns once. When the fade ends, the glow
     * container is hidden and playFinalAnimation builds the end screen.
     */
    public final void showGameEndScreen() {
        CAUtility.updateTaskList(RobotGame.this, "robotGame-" + taskNumber);

        final RelativeLayout finalAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);

        final RelativeLayout finalAnimationRadialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);

        ImageView finalAnimationRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);

        View finalAnimationFullWhiteScreen = findViewById(R.id.gameEndAnimationWhite);

        RelativeLayout.LayoutParams finalAnimationRadialGlowParams = (RelativeLayout.LayoutParams) finalAnimationRadialGlow.getLayoutParams();
        // Both sides use the screen width, making the glow a square; 731 dp at density 2.625 gives
        // 1918 px.
        finalAnimationRadialGlowParams.width = (int) (screenWidthDp * density);
        finalAnimationRadialGlowParams.height = (int) (screenWidthDp * density);

        // The helper returns the AlphaAnimation that is timed and given a listener here; its end
        // is what moves the game on to playFinalAnimation.
        AlphaAnimation finalAnimationSubFadeAnimation = CommonHelpers.setLayoutParamsAndCreateFade(finalAnimationRadialGlow, finalAnimationRadialGlowParams, 0, 1);
        finalAnimationSubFadeAnimation.setDuration(600);
        finalAnimationSubFadeAnimation.setFillAfter(true);
        finalAnimationSubFadeAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                finalAnimationRadialGlowContainer.setVisibility(View.GONE);
                playFinalAnimation();
            }
        });
        CAUtility.sendKidsGameCompletedEvent(context, taskNumber, analytics, "RobotGame");
        finalAnimationFullWhiteScreen.startAnimation(finalAnimationSubFadeAnimation);

        RotateAnimation finalAnimationSubRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        finalAnimationSubRotateAnimation.setDuration(600);
        finalAnimationSubRotateAnimation.setFillAfter(true);
        finalAnimationRadialGlow.startAnimation(finalAnimationSubRotateAnimation);

        finalAnimationScreen.setVisibility(View.VISIBLE);

    }

    /**
     * Advances to the next question. It blocks taps, schedules RobotGameStartTask after 1 s,
     * resets the background tint and increments questionIndex. While the new index is inside
     * "data", the letter sizes are reset to 60 sp, currentWord is read and NextQuestionRunnable is
     * posted after 20 ms. Past the end nothing more happens here, though RobotGameStartTask is
     * still scheduled.
     */
    public static void loadNextQuestion(final RobotGame robotGame) {

        robotGame.blockerLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new RobotGameStartTask(robotGame), 1000);

        // The yellow tint replaces the green or red that an answer animation leaves on the
        // background.
        robotGame.backgroundImage.setColorFilter(ContextCompat.getColor(robotGame.context, R.color.yellow_fee646), PorterDuff.Mode.MULTIPLY);
        robotGame.questionIndex++;
        try {
            if (robotGame.questionIndex < robotGame.gameJson.getJSONArray("data").length()) {
                robotGame.letter1.setTextSize(60);
                robotGame.letter2.setTextSize(60);
                robotGame.letter3.setTextSize(60);
                try {
                    // A missing "word" keeps the previous currentWord.
                    robotGame.currentWord = robotGame.gameJson.getJSONArray("data").getJSONObject(robotGame.questionIndex).getString("word");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler().postDelayed(new NextQuestionRunnable(robotGame), 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the first child image of each of the first count mouth slots visible. count must not
     * exceed mouthOuter's child count, or getChildAt returns null and the next call throws a
     * NullPointerException.
     */
    public final void showMouthShadows(final int count) {
        for (int j = 0; j < count; j++) {
            ImageView dot1 = (ImageView) ((RelativeLayout) mouthOuter.getChildAt(j)).getChildAt(0);
            dot1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the reverse of showMouthShadows, setting those images to GONE, with the same limit on
     * count.
     */
    public final void hideMouthShadows(final int count) { //for removing shadow
        for (int j = 0; j < count; j++) {
            ImageView dot1 = (ImageView) ((RelativeLayout) mouthOuter.getChildAt(j)).getChildAt(0);
            dot1.setVisibility(View.GONE);
        }
    }

    /**
     * Answers a completed word. It stops the hint, runs RobotGlowTimerTask every 150 ms and shakes
     * the eyes with ShakeEndListener attached, which receives the glow timer. It also tints the
     * background green, slides the old mouth letters up and brings the word's first three letters
     * into a mouth row.
     */
    public static void playCorrectWordAnimation(final RobotGame robotGame) {
        robotGame.hideTapHint(); //for finger
        final Timer timer = new Timer();
        timer.schedule(new RobotGlowTimerTask(robotGame), 10, 150);

        // Offsets compose within the set: x goes -20, -10, 0, 10, 20, 10, 0, -10, -20, 0 dp and y
        // goes 0, -10, -20, -10, 0, -10, -20, -10, 0, 0 dp. The result is a circling shake from
        // 2000 to 3000 ms that ends back at rest.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -20 * robotGame.density, 0, 0);
        translateAnimation.setDuration(100);
        translateAnimation.setFillAfter(true);
        translateAnimation.setStartOffset(2000);
        animationSet.addAnimation(translateAnimation);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 10 * robotGame.density, 0, -10 * robotGame.density);
        translateAnimation2.setStartOffset(2100);
        translateAnimation2.setDuration(100);
        translateAnimation2.setFillAfter(true);
        animationSet.addAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 10 * robotGame.density, 0, -10 * robotGame.density);
        translateAnimation3.setStartOffset(2200);
        translateAnimation3.setDuration(100);
        translateAnimation3.setFillAfter(true);
        animationSet.addAnimation(translateAnimation3);

        TranslateAnimation translateAnimation4 = new TranslateAnimation(0, 10 * robotGame.density, 0, 10 * robotGame.density);
        translateAnimation4.setStartOffset(2300);
        translateAnimation4.setDuration(100);
        translateAnimation4.setFillAfter(true);
        animationSet.addAnimation(translateAnimation4);

        TranslateAnimation translateAnimation5 = new TranslateAnimation(0, 10 * robotGame.density, 0, 10 * robotGame.density);
        translateAnimation5.setStartOffset(2400);
        translateAnimation5.setDuration(100);
        translateAnimation5.setFillAfter(true);
        animationSet.addAnimation(translateAnimation5);

        TranslateAnimation translateAnimation6 = new TranslateAnimation(0, -10 * robotGame.density, 0, -10 * robotGame.density);
        translateAnimation6.setStartOffset(2500);
        translateAnimation6.setDuration(100);
        translateAnimation6.setFillAfter(true);
        animationSet.addAnimation(translateAnimation6);

        TranslateAnimation translateAnimation7 = new TranslateAnimation(0, -10 * robotGame.density, 0, -10 * robotGame.density);
        translateAnimation7.setStartOffset(2600);
        translateAnimation7.setDuration(100);
        translateAnimation7.setFillAfter(true);
        animationSet.addAnimation(translateAnimation7);


        TranslateAnimation translateAnimation8 = new TranslateAnimation(0, -10 * robotGame.density, 0, 10 * robotGame.density);
        translateAnimation8.setStartOffset(2700);
        translateAnimation8.setDuration(100);
        translateAnimation8.setFillAfter(true);
        animationSet.addAnimation(translateAnimation8);

        TranslateAnimation translateAnimation9 = new TranslateAnimation(0, -10 * robotGame.density, 0, 10 * robotGame.density);
        translateAnimation9.setStartOffset(2800);
        translateAnimation9.setDuration(100);
        translateAnimation9.setFillAfter(true);
        animationSet.addAnimation(translateAnimation9);

        TranslateAnimation translateAnimation10 = new TranslateAnimation(0, 20 * robotGame.density, 0, 0);
        translateAnimation10.setStartOffset(2900);
        translateAnimation10.setDuration(100);
        translateAnimation10.setFillAfter(true);
        animationSet.addAnimation(translateAnimation10);


        animationSet.setAnimationListener(new ShakeEndListener(robotGame, timer));

        // One AnimationSet instance drives both eyes, so they move in step.
        robotGame.leftEyeBlue.startAnimation(animationSet);
        robotGame.rightEyeBlue.startAnimation(animationSet);


        robotGame.backgroundImage.setColorFilter(ContextCompat.getColor(robotGame.context, R.color.green_C4FB84), PorterDuff.Mode.MULTIPLY);


        // Slides the three mouth_outer_text views 200 dp up over 2 s and keeps them there.
        TranslateAnimation wrongAnimation = new TranslateAnimation(0, 0, 0, -200 * robotGame.density);
        wrongAnimation.setFillAfter(true);
        wrongAnimation.setDuration(2000);

        // The new letters rise into place from 200 dp below over 1.2 s, starting 350 ms in.
        TranslateAnimation correctAnimation = new TranslateAnimation(0, 0, 200 * robotGame.density, 0);
        correctAnimation.setStartOffset(350);
        correctAnimation.setDuration(1200);


        robotGame.findViewById(R.id.mouth_outer_text_1).startAnimation(wrongAnimation);
        robotGame.findViewById(R.id.mouth_outer_text_2).startAnimation(wrongAnimation);
        robotGame.findViewById(R.id.mouth_outer_text_3).startAnimation(wrongAnimation);

        // Row choice by question: with four questions, index 0 uses mouthUpper2, 1 uses mouthLower
        // and 2 uses mouthUpper; otherwise 0 uses mouthLower and 1 uses mouthUpper, and any other
        // index keeps mouthUpper2. Slot i gets character i of currentWord, so "dog" puts d, o and
        // g into slots 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            RelativeLayout mouthBranch = (RelativeLayout) robotGame.mouthUpper2.getChildAt(i);
            try {
                if (robotGame.gameJson.getJSONArray("data").length() == 4) {
                    if (robotGame.questionIndex == 0) {
                        mouthBranch = (RelativeLayout) robotGame.mouthUpper2.getChildAt(i);
                    } else if (robotGame.questionIndex == 1) {
                        mouthBranch = (RelativeLayout) robotGame.mouthLower.getChildAt(i);
                    } else if (robotGame.questionIndex == 2) {
                        mouthBranch = (RelativeLayout) robotGame.mouthUpper.getChildAt(i);
                    }
                } else {
                    if (robotGame.questionIndex == 0) {
                        mouthBranch = (RelativeLayout) robotGame.mouthLower.getChildAt(i);
                    } else if (robotGame.questionIndex == 1) {
                        mouthBranch = (RelativeLayout) robotGame.mouthUpper.getChildAt(i);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first child of each mouth slot is the TextView that shows the letter.
            TextView mouthBranchTextView = (TextView) mouthBranch.getChildAt(0);
            mouthBranchTextView.setText(robotGame.currentWord.charAt(i) + "");
            mouthBranchTextView.startAnimation(correctAnimation);
            correctAnimation.setAnimationListener(new LetterRevealListener(robotGame, mouthBranchTextView));
        }


    }


    // bounds: left, top, size, target x, target y
    public final String checkDropPosition(RelativeLayout draggedTextView, int[] boundsArray, int slotNumber) {
        // Classifies a drop by the dragged tile's centre. A centre inside the mouth box makes the
        // result "incorrect", and for a slot other than activeSlot that result is final. Otherwise
        // a hit inside the slot's widened bounds gives "correct", even for a centre outside the
        // mouth box whatever the slot; a drop that hits neither stays "neutral".
        String status = "neutral";
        int splitXLeft = draggedTextView.getLeft();
        int splitXRight = draggedTextView.getWidth() / 2;
        int splitXMiddle = splitXLeft + splitXRight;
        int splitYTop = draggedTextView.getTop();
        int splitYBottom = draggedTextView.getHeight() / 2;
        int splitYMiddle = splitYTop + splitYBottom;

        if (splitXMiddle > mouthOuter.getLeft() && splitXMiddle < mouthOuter.getLeft() + mouthOuter.getWidth()
                && splitYMiddle > mouthOuter.getTop() && splitYMiddle < mouthOuter.getTop() + mouthOuter.getHeight()) {

            status = "incorrect";
            if (slotNumber != activeSlot) {
                return status;
            }
        }

        // The loops test whether the centre lies in [left - 50 dp, left + size) horizontally and
        // [top - 50 dp, top + size) vertically. For example, at density 2 with bounds left 300,
        // top 100 and size 80, x runs 200 to 379 and y runs 0 to 179, so a centre at (300, 150) is
        // correct.
        for (int k = (int) (boundsArray[0] - (50 * density)); k < boundsArray[0] + boundsArray[2]; k++) {
            for (int m = (int) (boundsArray[1] - (50 * density)); m < boundsArray[1] + boundsArray[2]; m++) {
                if (splitXMiddle == k && splitYMiddle == m) {
                    status = "correct";
                }
            }
        }

        return status;
    }


    /**
     * Handles a wrong drop. It restarts the prompt timer with a 5 s delay, plays one of two error
     * sounds, slides the tile back to its home position and runs the wrong-answer shake.
     */
    public final void returnLetterToStart(final RelativeLayout draggedTextView, final int slotNumber) {
        NewMainActivity.stopMediaPlayer1();
        startQuestionTimer(5000);
        Random rand = new Random();
        // nextInt(2) + 1 gives 1 or 2, each with equal chance, choosing between the two sounds.
        int incorrect = rand.nextInt(2) + 1;
        if (incorrect == 1) {
            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
        } else {
            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
        }

        // The home point is left margin targetLeftMargins[slotNumber] and top two thirds of the
        // screen height minus 16 dp; at 1080 px and density 3 that top is 720 - 48 = 672. The
        // translation covers the distance from the current position.
        int viewOriginalTop = draggedTextView.getTop();
        int viewOriginalLeft = draggedTextView.getLeft();
        TranslateAnimation animateLetterToOriginalPosition = new TranslateAnimation(0, targetLeftMargins[slotNumber] - viewOriginalLeft, 0, (int) ((screenHeightPx * 2 / 3) - 16 * density - viewOriginalTop));
        animateLetterToOriginalPosition.setStartOffset(0);
        animateLetterToOriginalPosition.setFillAfter(true);
        animateLetterToOriginalPosition.setDuration(700);

        // After the slide, the margins are set to the home point and the animation is cleared.
        // Clearing without moving would snap the tile back to where it was dropped, and moving
        // without clearing would apply the offset twice.
        animateLetterToOriginalPosition.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                FrameLayout.LayoutParams draggedTextViewLayoutParams = (FrameLayout.LayoutParams) draggedTextView.getLayoutParams();
                draggedTextViewLayoutParams.topMargin = (int) ((screenHeightPx * 2 / 3) - 16 * density);
                draggedTextViewLayoutParams.leftMargin = targetLeftMargins[slotNumber];
                draggedTextView.setLayoutParams(draggedTextViewLayoutParams);
                draggedTextView.clearAnimation();
            }
        });
        draggedTextView.startAnimation(animateLetterToOriginalPosition);
        // If building the shake runs out of memory, CAUtility restarts the app.
        try {
            playWrongAnimation();
        }catch (OutOfMemoryError e){
            CAUtility.restartApp(getApplicationContext());
        }

    }

    /**
     * Tints the background red, re-applies the normal glow image on a 150 ms timer and shakes both
     * eyes sideways between 500 and 900 ms. When the shake ends, the timer is cancelled, the eye
     * animations are cleared, the hint is shown again and the yellow tint and normal glow are
     * restored.
     */
    public final void playWrongAnimation() {

        backgroundImage.setColorFilter(ContextCompat.getColor(context, R.color.ca_red_pro), PorterDuff.Mode.MULTIPLY);


        final Timer timerGlow = new Timer();
        // This timer repeats every 150ms and is cancelled when the shake animation ends.
        // Each tick re-applies the normal glow 75ms later, skipping the work once the activity is
        // destroyed.
        timerGlow.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CAUtility.isActivityDestroyed(RobotGame.this)){
                                    return;
                                }
                                CAUtility.setDrawableResFile("robot_glow_normal", glowImage);

                            }
                        }, 75);

                    }
                });
            }
        }, 10, 150);

        // Composed x offsets run -20, -10, 0, 10, 20, 10, 0, -10, -20, 0 dp in 40 ms steps, so the
        // eyes end where they started.
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, -20 * density, 0, 0);
        translateAnimation.setDuration(40);
        translateAnimation.setFillAfter(true);
        translateAnimation.setStartOffset(500);
        animationSet.addAnimation(translateAnimation);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 10 * density, 0, 0);
        translateAnimation2.setStartOffset(540);
        translateAnimation2.setDuration(40);
        translateAnimation2.setFillAfter(true);
        animationSet.addAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 10 * density, 0, 0);
        translateAnimation3.setStartOffset(580);
        translateAnimation3.setDuration(40);
        translateAnimation3.setFillAfter(true);
        animationSet.addAnimation(translateAnimation3);

        TranslateAnimation translateAnimation4 = new TranslateAnimation(0, 10 * density, 0, 0);
        translateAnimation4.setStartOffset(620);
        translateAnimation4.setDuration(40);
        translateAnimation4.setFillAfter(true);
        animationSet.addAnimation(translateAnimation4);

        TranslateAnimation translateAnimation5 = new TranslateAnimation(0, 10 * density, 0, 0);
        translateAnimation5.setStartOffset(660);
        translateAnimation5.setDuration(40);
        translateAnimation5.setFillAfter(true);
        animationSet.addAnimation(translateAnimation5);

        TranslateAnimation translateAnimation6 = new TranslateAnimation(0, -10 * density, 0, 0);
        translateAnimation6.setStartOffset(700);
        translateAnimation6.setDuration(40);
        translateAnimation6.setFillAfter(true);
        animationSet.addAnimation(translateAnimation6);

        TranslateAnimation translateAnimation7 = new TranslateAnimation(0, -10 * density, 0, 0);
        translateAnimation7.setStartOffset(740);
        translateAnimation7.setDuration(40);
        translateAnimation7.setFillAfter(true);
        animationSet.addAnimation(translateAnimation7);


        TranslateAnimation translateAnimation8 = new TranslateAnimation(0, -10 * density, 0, 0);
        translateAnimation8.setStartOffset(780);
        translateAnimation8.setDuration(40);
        translateAnimation8.setFillAfter(true);
        animationSet.addAnimation(translateAnimation8);

        TranslateAnimation translateAnimation9 = new TranslateAnimation(0, -10 * density, 0, 0);
        translateAnimation9.setStartOffset(820);
        translateAnimation9.setDuration(40);
        translateAnimation9.setFillAfter(true);
        animationSet.addAnimation(translateAnimation9);

        TranslateAnimation translateAnimation10 = new TranslateAnimation(0, 20 * density, 0, 0);
        translateAnimation10.setStartOffset(860);
        translateAnimation10.setDuration(40);
        translateAnimation10.setFillAfter(true);
        animationSet.addAnimation(translateAnimation10);

        animationSet.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);


                timerGlow.cancel();
                leftEyeBlue.clearAnimation();
                rightEyeBlue.clearAnimation();


                showTapHint();
                backgroundImage.setColorFilter(ContextCompat.getColor(context, R.color.yellow_fee646), PorterDuff.Mode.MULTIPLY);

                CAUtility.setDrawableResFile("robot_glow_normal", glowImage);


            }
        });

        this.leftEyeBlue.startAnimation(animationSet);
        this.rightEyeBlue.startAnimation(animationSet);

    }

    /**
     * Mirrors playWrongAnimation on the vertical axis. The background turns green and both eyes
     * nod through y offsets -20, -10, 0, 10, 20, 10, 0, -10, -20, 0 dp between 500 and 900 ms,
     * ending at rest. CorrectGlowListener, which receives this instance, is attached to the set.
     */
    public final void playCorrectAnimation() {

        backgroundImage.setColorFilter(ContextCompat.getColor(context, R.color.green_C4FB84), PorterDuff.Mode.MULTIPLY);

        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -20 * density);
        translateAnimation.setDuration(40);
        translateAnimation.setFillAfter(true);
        translateAnimation.setStartOffset(500);
        animationSet.addAnimation(translateAnimation);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, 10 * density);
        translateAnimation2.setStartOffset(540);
        translateAnimation2.setDuration(40);
        translateAnimation2.setFillAfter(true);
        animationSet.addAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0, 10 * density);
        translateAnimation3.setStartOffset(580);
        translateAnimation3.setDuration(40);
        translateAnimation3.setFillAfter(true);
        animationSet.addAnimation(translateAnimation3);

        TranslateAnimation translateAnimation4 = new TranslateAnimation(0, 0, 0, 10 * density);
        translateAnimation4.setStartOffset(620);
        translateAnimation4.setDuration(40);
        translateAnimation4.setFillAfter(true);
        animationSet.addAnimation(translateAnimation4);

        TranslateAnimation translateAnimation5 = new TranslateAnimation(0, 0, 0, 10 * density);
        translateAnimation5.setStartOffset(660);
        translateAnimation5.setDuration(40);
        translateAnimation5.setFillAfter(true);
        animationSet.addAnimation(translateAnimation5);

        TranslateAnimation translateAnimation6 = new TranslateAnimation(0, 0, 0, -10 * density);
        translateAnimation6.setStartOffset(700);
        translateAnimation6.setDuration(40);
        translateAnimation6.setFillAfter(true);
        animationSet.addAnimation(translateAnimation6);

        TranslateAnimation translateAnimation7 = new TranslateAnimation(0, 0, 0, -10 * density);
        translateAnimation7.setStartOffset(740);
        translateAnimation7.setDuration(40);
        translateAnimation7.setFillAfter(true);
        animationSet.addAnimation(translateAnimation7);


        TranslateAnimation translateAnimation8 = new TranslateAnimation(0, 0, 0, -10 * density);
        translateAnimation8.setStartOffset(780);
        translateAnimation8.setDuration(40);
        translateAnimation8.setFillAfter(true);
        animationSet.addAnimation(translateAnimation8);

        TranslateAnimation translateAnimation9 = new TranslateAnimation(0, 0, 0, -10 * density);
        translateAnimation9.setStartOffset(820);
        translateAnimation9.setDuration(40);
        translateAnimation9.setFillAfter(true);
        animationSet.addAnimation(translateAnimation9);

        TranslateAnimation translateAnimation10 = new TranslateAnimation(0, 0, 0, 20 * density);
        translateAnimation10.setStartOffset(860);
        translateAnimation10.setDuration(40);
        translateAnimation10.setFillAfter(true);
        animationSet.addAnimation(translateAnimation10);

        animationSet.setAnimationListener(new CorrectGlowListener(this));

        this.leftEyeBlue.startAnimation(animationSet);
        this.rightEyeBlue.startAnimation(animationSet);

    }
}
