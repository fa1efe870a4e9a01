/*
 * Runs a timed fill-in-the-blank quiz in which an aeroplane crosses the screen while the child
 * picks one of two or three word options. onCreate turns the intent's game JSON into a single
 * questions array, fetches and unzips the task's assets when the local folder lacks them, and then
 * showIntro plays a fly-in animation whose end calls showQuestion. showQuestion shuffles the
 * options, sets questionTimeMs and starts the flight. handleAnswer takes the chosen option number,
 * and the flight's end calls it with timeOut set. Feedback then leads to nextQuestion, which after
 * feedbackDelayMs shows the next question or the end screen; questionIndex, correctOption,
 * feedbackDelayMs and flightAnimator carry state between these steps.
 */
package com.SyleNex.helloenglish.practice.AeroplaneGame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AeroplaneClickListener;
import unnamed.AeroplaneGameClickListener;
import unnamed.BackIconClickListener;
import unnamed.ClearImageAnimationListener;
import unnamed.CommonHelpers;
import unnamed.DownloadProgressUpdater;
import unnamed.OptionThreeClickListener;

/**
 * The fields hold the parsed game data and the per-question state that showQuestion, startFlight,
 * handleAnswer and nextQuestion hand to one another. Of the methods here, downloadFileFromServer
 * runs on a worker thread; it reaches the views only through runOnUiThread.
 */
public class AeroplaneGame extends CAActivity {
    /**
     * Relative folder used both under the app's files directory and under the remote resources
     * path. onCreate appends "2/" for version 2 data and replaces the whole value with
     * "/download_path/" when the JSON gives one. Every local or remote path built later depends on
     * onCreate having done this first.
     */
    public String GAME_SAVE_PATH = "/AeroplaneGame/";
    /**
     * Normalised question list. Each entry holds question, correct, and incorrect as a JSONArray
     * of one or two strings, plus optional pre_text, post_text, intro, question_audio, feedback
     * and db fields.
     */
    public JSONArray questions = new JSONArray();
    /**
     * Both objects default to empty, so when the extra is missing or malformed, has() checks on
     * them simply fail instead of throwing.
     */
    public JSONObject completeData = new JSONObject(), gameJson = new JSONObject();
    /**
     * Screen size in dp, set once in onCreate. Layout code multiplies these values back by density
     * to get pixels.
     */
    public float screenHeightDp = 0, screenWidthDp = 0,
            density = 0;
    /**
     * Read from the IS_BG_SOUND_ON preference. It decides whether onResume starts the background
     * track and whether playWooHooSound plays.
     */
    public boolean backgroundSoundOn = true;
    /**
     * taskId defaults to 1 when the intent has none. questionTimeMs is recomputed for every
     * question, and correctOption is the 1-based position (1 to 3) of the option showing the
     * correct text. feedbackDelayMs is the wait before nextQuestion acts; handleAnswer resets it
     * to 3200 on each accepted answer.
     */
    public int taskId = 1, questionTimeMs = 10000, questionIndex = 0, correctOption = 0, feedbackDelayMs = 3200;
    public FirebaseAnalytics analytics;
    public FrameLayout aeroplaneContainer;
    public ImageView aeroplaneImage;
    public FrameLayout flagContainer;
    public TextView questionText, optionOne, optionTwo, optionThree,
            preQuestionText, postQuestionText;
    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    public ValueAnimator flightAnimator;
    /**
     * wasStopped is set in onStop. It makes onStart recreate the activity and stops a flight that
     * ends in the background from being scored as a timeout. gameFinished tells onStop that the
     * end flow has already stopped sound and moved on.
     */
    public boolean wasStopped = false, gameFinished = false;
    /**
     * Auto-advance timer for the end screen. The next button and onDestroy cancel it.
     */
    public Timer endTimer;

    @Override
    public void onAttachedToWindow(){
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeroplane_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        backgroundSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        // Sizes are converted to dp by dividing pixels by density. For example, 1920 px wide at
        // density 3 gives screenWidthDp 640.
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;
        aeroplaneContainer = findViewById(R.id.aeroplaneContainer);
        aeroplaneImage = findViewById(R.id.aeroplane);
        ImageView flagImage = findViewById(R.id.aeroplaneFlag);
        flagContainer = findViewById(R.id.aeroplaneFlagContainer);
        questionText = findViewById(R.id.questionTv);
        preQuestionText = findViewById(R.id.pre_questionTv);
        postQuestionText = findViewById(R.id.post_questionTv);
        optionOne = findViewById(R.id.option1);
        optionTwo = findViewById(R.id.option2);
        optionThree = findViewById(R.id.option3);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadProgress = findViewById(R.id.downloadProgress);
        downloadProgressText = findViewById(R.id.downloadProgressText);
        // An empty listener still makes the overlay clickable, so taps stop there and don't reach
        // the views behind it while the download runs.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Without extras the defaults stand: taskId 1, questionIndex 0 and an empty gameJson. The
        // parse below then throws on the missing assets key, and questions stays empty.
        Bundle bundle = getIntent().getExtras();

        // Parsing the bundle and getting elements
        if (bundle != null) {
            if (bundle.containsKey("completeData")) {
                try {
                    // A malformed string leaves completeData and gameJson empty; the error only
                    // surfaces as a toast in testing builds.
                    completeData = new JSONObject(bundle.getString("completeData"));
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (CAUtility.isTesting)
                        CAUtility.showToast("JSON Error");
                }
            }
            if (bundle.containsKey("task_id")) {
                taskId = bundle.getInt("task_id");
            }
            // Play starts one past the given counter. For example, q_counter 2 starts with the
            // question at index 3.
            if(bundle.containsKey("q_counter")) {
                questionIndex = bundle.getInt("q_counter")+1;
            }
        }
        // task_id and task_type are fields inherited from the base activity, filled here from the
        // parsed values.
        task_id = String.valueOf(taskId);
        task_type = AeroplaneGame.class.getSimpleName();


        try {
            System.out.println("brennick version:"+gameJson.optInt("version", -1));
            // Version 2 data has a different shape. Each question is rebuilt into the older shape,
            // so showQuestion, handleAnswer and saveResponse read a single format.
            if(gameJson.has("version")&&gameJson.optInt("version", 1)==2){
                GAME_SAVE_PATH = GAME_SAVE_PATH + gameJson.optInt("version", 1) + "/";
                questions = new JSONArray();
                JSONArray questionsV2 = gameJson.getJSONArray("questions");
                for(int i=0;i<questionsV2.length();i++){
                    JSONObject question = new JSONObject();
                    question.put("question", questionsV2.getJSONObject(i).getJSONObject("question").getString("text"));
                    question.put("pre_text", questionsV2.getJSONObject(i).getJSONObject("question").optString("pre_text", ""));
                    question.put("post_text", questionsV2.getJSONObject(i).getJSONObject("question").optString("post_text", ""));
                    // correct_option is 1-based. For example, correct_option [3] with four options
                    // makes options[2] the correct text. The inner loop then collects the others
                    // in order and stops once it has two, here options[0] and options[1].
                    int correctIndex = questionsV2.getJSONObject(i).getJSONArray("correct_option").getInt(0)-1;
                    question.put("correct", questionsV2.getJSONObject(i).getJSONArray("options").getString(correctIndex));
                    JSONArray incorrectArray = new JSONArray();
                    for(int j=0;j<questionsV2.getJSONObject(i).getJSONArray("options").length();j++){
                        if(j!=correctIndex) {
                            incorrectArray.put(questionsV2.getJSONObject(i).getJSONArray("options").getString(j));
                        }
                        // The check comes after the put, so the loop ends as soon as the second
                        // incorrect option is stored. A question with only two options yields a
                        // one-element array.
                        if(incorrectArray.length()>=2)
                            break;
                    }
                    question.put("incorrect", incorrectArray);
                    // optJSONArray gives null for a missing or non-array value, and putting null
                    // into a JSONObject removes the key. Later has() checks therefore treat such
                    // fields as absent.
                    question.put("intro", questionsV2.getJSONObject(i).optJSONArray("intro"));
                    question.put("question_audio", questionsV2.getJSONObject(i).optJSONArray("question_audio"));
                    question.put("feedback", questionsV2.getJSONObject(i).optJSONArray("feedback_audio"));
                    question.put("db", questionsV2.getJSONObject(i).optJSONArray("db"));
                    System.out.println("brennick obj:"+question.toString());
                    questions.put(question);
                }
                // Version 2 keeps its intro audio under activity_audio. Copying it to intro lets
                // showIntro read one key for both formats.
                gameJson.put("intro", gameJson.get("activity_audio"));
            } else {
                // Getting all the questions
                questions = gameJson.getJSONArray("assets");
                for (int i = 0; i < questions.length(); i++) {
                    JSONArray incorrect = new JSONArray();
                    incorrect.put(questions.getJSONObject(i).getString("incorrect"));
                    questions.getJSONObject(i).put("incorrect", incorrect);
                }
            }
            // A non-empty download_path replaces the whole save path, including any version suffix
            // added above.
            if(gameJson.has("download_path")&&!gameJson.getString("download_path").equalsIgnoreCase("")){
                GAME_SAVE_PATH = "/" + gameJson.getString("download_path") + "/";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "AeroplaneGame");
        // Local asset folder: files dir, save path, lowercased kid level, then task id. For
        // example, a version 2 game for task 5 resolves to <files>/AeroplaneGame/2/<level>/5/.
        final String folderPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
        // Download the assets only when they are missing and a connection is available
        File folder = new File(folderPath);
        File[] listOfFiles = folder.listFiles();
        // Assets are downloaded when the folder is missing or empty, or still holds taskId.zip,
        // and the device is online. A completed download deletes the zip after unzipping, so a
        // leftover zip marks one that did not finish. In every other case, offline ones included,
        // the intro starts after one second.
        if (!(folder.exists() && listOfFiles != null && listOfFiles.length > 0 && !new File(folder, taskId + ".zip").exists()) && CAUtility.isConnectedToInternet(this)) {
            CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            // The download runs off the main thread. Its boolean result is posted back to the UI
            // thread, unless the activity was destroyed while it ran.
            new Thread(new Runnable() {
                public void run() {
                    // The remote zip sits under the same save path and level as the local folder,
                    // named after the task, for example
                    // <base>Kids-App/AeroplaneGame/2/<level>/5.zip.
                    String zipPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";
                    boolean status = downloadFileFromServer(zipPath, folderPath);
                    if (CAUtility.isActivityDestroyed(AeroplaneGame.this))
                        return;
                    if (status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showIntro();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CAUtility.showToast(AeroplaneGame.this.getString(R.string.network_error_1));
                            }
                        });
                    }
                }
            }).start();
        } else {
            // The one-second delay lets the layout appear before the intro starts. The destroyed
            // check covers an activity closed within that second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(AeroplaneGame.this)) {
                        return;
                    }
                    showIntro();
                }
            }, 1000);
        }
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));

        // Each effect is loaded once, and its id is stored in soundIds under a short key.
        // handleAnswer later plays welldone, awesome or excellent by those keys.
        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();

        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        findViewById(R.id.backIcon).setOnClickListener(new BackIconClickListener(this));
        optionOne.setOnClickListener(new AeroplaneGameClickListener(this));
        optionTwo.setOnClickListener(new AeroplaneClickListener(this));
        optionThree.setOnClickListener(new OptionThreeClickListener(this));
    }

    /**
     * The override skips super, so the system back press neither finishes the activity nor
     * navigates.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tap-hand timer lives on CAUtility rather than on this activity, so it is cancelled
        // here as well as in onPause.
        if(CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            // Cancelling the end-screen timer keeps its pending auto-advance from running after
            // the activity is gone.
            if (endTimer != null) {
                endTimer.cancel();
            }
        } catch (Exception e) {
        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.cleanUp();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping all the other music when activity is paused
        NewMainActivity.stopOtherActivityBackgroundSound();
        if(CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // onPause stops the background track, so it is started again on every resume while
        // background sound is enabled.
        if (backgroundSoundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back after onStop rebuilds the whole activity from its intent. The game restarts
        // from onCreate, with the download check, intro and q_counter start, instead of resuming
        // mid-flight.
        if(wasStopped){
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once gameFinished is set, the end flow has already stopped sound and started the next
        // screen, so onStop leaves sound alone.
        if(!gameFinished) {
            NewMainActivity.stopAllSound();
        }
        wasStopped = true;
    }
    public void playWooHooSound() {
        if (backgroundSoundOn)
            soundPlayer.play(soundIds.getInt("woohoo"));
    }

    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Lays out celebration stars in two passes along a circle of radius 150 dp. x steps by 30 dp
     * from −150 dp to +150 dp, which gives up to 11 points per half, so stars needs up to 22
     * entries indexed by j. The first pass uses circleHeight(x) and the second its negation, which
     * mirrors the points vertically. Every star whose j % 3 is 0 or 2 is tinted yellow, pushed 30
     * dp further out and given a start offset of 30.
     */
    public void startEndCelebration(final ArrayList<ImageView> stars, final RelativeLayout layout) {
        int radius = 150;
        float squareRoot;
        float xAxis = -radius * density;
        int j = 0;
        while (xAxis <= radius * density) {
            squareRoot = (float) CommonHelpers.circleHeight(xAxis, 2, Math.pow(radius * density, 2));
            int yOffset = 0;
            int yStartOffset = 0;
            if (j % 3 == 0 || j % 3 == 2) {
                stars.get(j).setColorFilter(getResources().getColor(R.color.ca_yellow));
                yOffset = (int) (density * 30);
                yStartOffset = 30;
            }

            // Stars along the first half of the circle
            flyCelebrationItem(xAxis, yOffset + squareRoot, yStartOffset, j, stars, layout);

            j++;
            xAxis += density * 30;
        }
        xAxis = -radius * density;
        while (xAxis <= radius * density) {
            squareRoot = -(float) CommonHelpers.circleHeight(xAxis, 2, Math.pow(radius * density, 2));
            int yOffset = 0;
            int yStartOffset = 0;
            if (j % 3 == 0 || j % 3 == 2) {
                stars.get(j).setColorFilter(getResources().getColor(R.color.ca_yellow));
                yOffset = (int) (density * 30);
                yStartOffset = 30;
            }

            // Stars along the second half of the circle
            flyCelebrationItem(xAxis, squareRoot - yOffset, yStartOffset, j, stars, layout);

            j++;
            xAxis += density * 30;
        }

        // The glow animations run only when the helper returns null. The container fades in and
        // back out while turning 90° over 500 ms, and the glow scales from 0 to 1 and back.
        if (CommonHelpers.setVisibilityAndFind(layout, View.VISIBLE, R.id.radialGlow) == null) {
            // Glow rotation & fade animation
            final AnimationSet alphaRotateAnimationSet = new AnimationSet(true);
            AlphaAnimation fadeAnimation = CommonHelpers.createAlphaAnimation(0f, 1f, 250, 1);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setFillAfter(true);
            alphaRotateAnimationSet.addAnimation(fadeAnimation);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            alphaRotateAnimationSet.addAnimation(rotateAnimation);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(alphaRotateAnimationSet);


            final AnimationSet scaleAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureRepeat(scaleAnimation, 250L, 1, Animation.REVERSE);
            scaleAnimationSet.addAnimation(scaleAnimation);
            layout.findViewById(R.id.radialGlow).startAnimation(scaleAnimationSet);
            scaleAnimationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted so it runs after this animation callback has returned, not
                    // while the animation framework is still inside it. The destroyed check guards
                    // against a layout that outlives its activity.
                    View radialGlow = CommonHelpers.setVisibilityAndGet(layout, View.GONE);
                    radialGlow.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(AeroplaneGame.this))
                                return;
                            ViewManager viewParent = (ViewManager) layout.getParent();
                            viewParent.removeView(layout);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same circle layout as startEndCelebration. Here the selected stars are tinted white and sent
     * through scatterCelebrationItem, which takes no start offset.
     */
    public void startEndCelebrationAfterEggCrack(final ArrayList<ImageView> stars, final RelativeLayout layout) {
        int radius = 150;
        float squareRoot;
        float xAxis = -radius * density;
        int j = 0;
        while (xAxis <= radius * density) {
            squareRoot = (float) CommonHelpers.circleHeight(xAxis, 2, Math.pow(radius * density, 2));
            int yOffset = 0;
            if (j % 3 == 0 || j % 3 == 2) {
                stars.get(j).setColorFilter(getResources().getColor(R.color.white));
                yOffset = (int) (density * 30);
            }

            // Stars along the first half of the circle
            scatterCelebrationItem(xAxis, squareRoot + yOffset, j, stars);

            j++;
            xAxis += density * 30;
        }
        xAxis = -radius * density;
        while (xAxis <= radius * density) {
            squareRoot = -(float) CommonHelpers.circleHeight(xAxis, 2, Math.pow(radius * density, 2));
            int yOffset = 0;
            if (j % 3 == 0 || j % 3 == 2) {
                stars.get(j).setColorFilter(getResources().getColor(R.color.white));
                yOffset = (int) (density * 30);
            }

            // Stars along the second half of the circle
            scatterCelebrationItem(xAxis, squareRoot - yOffset, j, stars);

            j++;
            xAxis += density * 30;
        }

        // Same glow sequence as in startEndCelebration. The layout is removed from its parent once
        // the scale animation ends.
        if (CommonHelpers.setVisibilityAndFind(layout, View.VISIBLE, R.id.radialGlow) == null) {
            // Glow rotation & fade animation
            final AnimationSet alphaRotateAnimationSet = new AnimationSet(true);
            AlphaAnimation fadeAnimation = CommonHelpers.createAlphaAnimation(0f, 1f, 250, 1);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setFillAfter(true);
            alphaRotateAnimationSet.addAnimation(fadeAnimation);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            alphaRotateAnimationSet.addAnimation(rotateAnimation);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(alphaRotateAnimationSet);


            final AnimationSet scaleAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureRepeat(scaleAnimation, 250L, 1, Animation.REVERSE);
            scaleAnimationSet.addAnimation(scaleAnimation);
            layout.findViewById(R.id.radialGlow).startAnimation(scaleAnimationSet);
            scaleAnimationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    View radialGlow = CommonHelpers.setVisibilityAndGet(layout, View.GONE);
                    radialGlow.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(AeroplaneGame.this))
                                return;
                            ViewManager viewParent = (ViewManager) layout.getParent();
                            viewParent.removeView(layout);
                        }
                    });
                }
            });
        }
    }

    /**
     * Moves the plane by animating its left margin from 0 to (screenWidthDp + 50) × density over
     * questionTimeMs, so it finishes 50 dp past the right edge. For example, 640 dp at density 3
     * ends at a margin of 2070 px. Each frame also keeps the plane visible and the flag hidden,
     * since a previous answer may have shown the flag.
     */
    public final void startFlight() {
        FrameLayout.LayoutParams aeroplaneParams = (FrameLayout.LayoutParams) aeroplaneContainer.getLayoutParams();
        aeroplaneParams.leftMargin = 0;
        aeroplaneContainer.setVisibility(View.VISIBLE);
        flagContainer.setVisibility(View.GONE);
        flightAnimator = ValueAnimator.ofFloat(0, 1);
        flightAnimator.setDuration(questionTimeMs);
        flightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                FrameLayout.LayoutParams aeroplaneParams = (FrameLayout.LayoutParams) aeroplaneContainer.getLayoutParams();
                aeroplaneParams.leftMargin = (int)(((screenWidthDp+50)*density)*val);
                aeroplaneContainer.setLayoutParams(aeroplaneParams);
                flagContainer.setVisibility(View.GONE);
                aeroplaneContainer.setVisibility(View.VISIBLE);
            }
        });
        flightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                aeroplaneContainer.setVisibility(View.VISIBLE);
                flagContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel() also delivers onAnimationEnd, so this check is what keeps
                // a cancelled flight from counting as a timeout. handleAnswer disables the options
                // before it cancels. A timeout is passed on as a wrong option number: 2 when the
                // correct one is 1, 3 when it is 2, and 1 otherwise.
                if(optionOne.isEnabled()&&!wasStopped) {
                    aeroplaneContainer.clearAnimation();
                    aeroplaneImage.clearAnimation();
                    // Hiding the plane before handleAnswer is how handleAnswer tells a timeout
                    // ("times up" audio) from a wrong final answer.
                    aeroplaneContainer.setVisibility(View.GONE);
                    if(correctOption==1) {
                        handleAnswer(2, true);
                    } else if(correctOption==2) {
                        handleAnswer(3, true);
                    } else {
                        handleAnswer(1, true);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flightAnimator.start();
        // While the container moves across, the image bobs 5 dp up and down every 500 ms,
        // reversing without end, until an animation is cleared or replaced.
        TranslateAnimation translateAnimation = new TranslateAnim(0, 0, -5*density, 5*density);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        aeroplaneImage.startAnimation(translateAnimation);
    }

    /**
     * Gives one star a 500 ms translation between positions derived from its circle point, with a
     * random start delay of 0 to 99 ms. The star stays at its end position and is handed to
     * ClearImageAnimationListener along with its index.
     */
    public final void scatterCelebrationItem(float xAxis, float yAxis, int index, ArrayList scatteredImages) {
        final TranslateAnim starAnimation = new TranslateAnim((int) (Math.random() * xAxis), (int) CommonHelpers.scatterDistance(xAxis, xAxis, 2, xAxis, xAxis),
                (int) (Math.random() * yAxis), (int) CommonHelpers.scatterDistance(yAxis, yAxis, 2, yAxis, yAxis));
        starAnimation.setDuration(500);
        starAnimation.setStartOffset((int) (Math.random() * 100));
        starAnimation.setFillAfter(true);
        starAnimation.setAnimationListener(new ClearImageAnimationListener(this, scatteredImages, index));
        ((ImageView) scatteredImages.get(index)).startAnimation(starAnimation);
    }


    /**
     * Flies one star out from its place to the circle point. The helper staggers the start by
     * index and yStartOffset. When the move ends, TravelFadeListener brings the star back while
     * fading it out.
     */
    public final void flyCelebrationItem(float xAxis, float yAxis, int yStartOffset, int index, final ArrayList stars, final RelativeLayout layout) {
        final TranslateAnim starAnimation = new TranslateAnim(0, xAxis, 0, yAxis);
        starAnimation.setStartOffset(CommonHelpers.computeStartOffset(starAnimation, 250l, index, 3, 5, yStartOffset));
        starAnimation.setFillAfter(true);
        starAnimation.setAnimationListener(new TravelFadeListener(this, xAxis, yAxis, layout, stars, index));
        ((ImageView) stars.get(index)).startAnimation(starAnimation);
    }

    /**
     * Runs on the download thread. It streams the zip to <dest>/<taskId>.zip in 4 KB chunks,
     * unzips it into the same folder and deletes the zip, and returns whether that finished. Any
     * earlier zip is deleted first, and a failed download also deletes its partial file, so a zip
     * left on disk only ever means an interrupted run.
     */
    public boolean downloadFileFromServer(String url, String dest_file_path) {
        boolean status = false;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        System.out.println("brennick downloadFileFromServer:" + url + "/" + dest_file_path);
        String zipUnextractedPath = dest_file_path + taskId + ".zip";
        File dest_file = new File(zipUnextractedPath);
        try {
            // Deleting the already downloaded file
            dest_file.delete();
            final URL mUrl = new URL(url);
            connection = (HttpURLConnection) mUrl.openConnection();
            connection.connect();

            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(connection.getInputStream());
            // The task folder may not exist yet on a first download, so it is created before the
            // output file is opened.
            dest_file.getParentFile().mkdirs();
            output = new FileOutputStream(dest_file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {

                total += count;
                output.write(data, 0, count);
                // Progress is a whole percentage of the reported length. For example, 1,048,576 of
                // 4,194,304 bytes gives 25. When the server gives no length, it stays at 0.
                final int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                // publishing the progress....
                runOnUiThread(new DownloadProgressUpdater(this, percent));
            }
            output.flush();
            output.close();
            input.close();
            // Unzipping runs only after the streams are flushed and closed, so the archive on disk
            // is complete when it is read.
            FileUnzipper fileUnzipper = new FileUnzipper(zipUnextractedPath, dest_file_path, false);
            fileUnzipper.unzip();
            dest_file.delete();
            status = true;

        } catch (FileNotFoundException e) {
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            if (dest_file.exists()) {
                dest_file.delete();
            }
        } finally {
            // The helper gets the stream and connection variables on every path, whether the
            // download succeeded, failed or never opened them.
            CommonHelpers.closeDownload(output, input, connection);
        }
        return status;
    }

    /**
     * Plays the fly-in intro before the first question. The download overlay is hidden here
     * because both the download thread and the delayed start lead to this method.
     */
    public final void showIntro() {
        if (CAUtility.isActivityDestroyed(this))
            return;
        downloadLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams imageOneLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.initialAnimationImage1).getLayoutParams();
        // The plane image is 500 dp wide and keeps a 1225:1003 aspect ratio. The fan image is
        // placed at fixed fractions of it. At density 2 the plane is 1000 × 818 px, and the fan is
        // 530 × 496 px at a left margin of 220 and a top margin of 163.
        imageOneLayoutParams.width = (int) (density * 500);
        imageOneLayoutParams.height = 1003 * imageOneLayoutParams.width / 1225;
        findViewById(R.id.initialAnimationImage1).setLayoutParams(imageOneLayoutParams);
        RelativeLayout.LayoutParams imageTwoLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.initialAnimationImage2).getLayoutParams();
        imageTwoLayoutParams.width = (int) (imageOneLayoutParams.width * 0.53);
        imageTwoLayoutParams.height = (int) (imageOneLayoutParams.height * 0.607);
        imageTwoLayoutParams.leftMargin = (int) (imageOneLayoutParams.width * 0.22);
        imageTwoLayoutParams.topMargin = (int) (imageOneLayoutParams.height * 0.2);
        findViewById(R.id.initialAnimationImage2).setLayoutParams(imageTwoLayoutParams);
        System.out.println("brennick params1.width:" + imageOneLayoutParams.width + "/" + imageOneLayoutParams.height + "/" + imageTwoLayoutParams.width + "/" + imageTwoLayoutParams.height + "/" + imageTwoLayoutParams.leftMargin + "/" + imageTwoLayoutParams.topMargin);
        com.bumptech.glide.Glide.with(this).load(R.drawable.airplane_for_animation).into((ImageView) findViewById(R.id.initialAnimationImage1));
        Glide.with(this).load(R.drawable.airplane_fan_for_animation).into((ImageView) findViewById(R.id.initialAnimationImage2));
        findViewById(R.id.initialAnimationScreen).setVisibility(View.VISIBLE);

        // The inner container rocks between −10° and 10° every second. Separately, the fan spins a
        // full turn every 100 ms at constant speed.
        RotateAnimation rotateImageInner = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateImageInner.setDuration(1000);
        rotateImageInner.setRepeatCount(Animation.INFINITE);
        rotateImageInner.setRepeatMode(Animation.REVERSE);

        findViewById(R.id.initialAnimationImageInnerContainer).startAnimation(rotateImageInner);

        // Fan rotation animation
        RotateAnimation rotateImageAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateImageAnimation.setDuration(100);
        rotateImageAnimation.setInterpolator(new LinearInterpolator());
        rotateImageAnimation.setRepeatCount(Animation.INFINITE);
        rotateImageAnimation.setRepeatMode(Animation.RESTART);

        findViewById(R.id.initialAnimationImage2).startAnimation(rotateImageAnimation);

        // The outer container moves for 3 s while growing from scale 0 to 2 and rocking ±2°. With
        // shareInterpolator false, each child keeps its own timing. The translation's end is the
        // one that leads on to the game.
        AnimationSet containerAnimation = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnim(screenWidthDp*density*0.5f, -screenWidthDp*density*0.4f, -imageOneLayoutParams.width, screenHeightDp*density*0.5f);
        translateAnimation.setDuration(3000);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.initialAnimationImage2).clearAnimation();
                findViewById(R.id.initialAnimationImageInnerContainer).clearAnimation();
                findViewById(R.id.initialAnimationImageContainer).clearAnimation();
                findViewById(R.id.initialAnimationScreen).setVisibility(View.GONE);
                try {
                    if (gameJson.has("intro") && gameJson.get("intro") != null) {
                        if (gameJson.get("intro") instanceof String && !gameJson.getString("intro").equalsIgnoreCase("")) {
                            NewMainActivity.startMediaPlayer2ByName(gameJson.getString("intro"));
                        } else if (gameJson.get("intro") instanceof JSONArray) {
                            String[] filePath = new String[gameJson.getJSONArray("intro").length()];
                            for (int i = 0; i < gameJson.getJSONArray("intro").length(); i++) {
                                filePath[i] = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + String.valueOf(gameJson.getJSONArray("intro").getString(i)).toLowerCase();
                            }
                            NewMainActivity.startMediaPlayer2InLoopByName(filePath, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showQuestion();
            }
        });
        containerAnimation.addAnimation(translateAnimation);

        ScaleAnimation fallingScale = new ScaleAnimation(0, 2, 0, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fallingScale.setDuration(3000);
        containerAnimation.addAnimation(fallingScale);

        RotateAnimation rotateImageInner2 = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateImageInner2.setDuration(1500);
        rotateImageInner2.setRepeatCount(Animation.INFINITE);
        rotateImageInner2.setRepeatMode(Animation.REVERSE);
        containerAnimation.addAnimation(rotateImageInner2);

        findViewById(R.id.initialAnimationImageContainer).startAnimation(containerAnimation);
        // The intro music starts together with the animation, and the per-game intro audio follows
        // when the translation ends.
        NewMainActivity.startMediaPlayer2(R.raw.aeroplane_intro_music);
    }

    /**
     * Records the result for the current question. With a db array, each entry with non-empty text
     * and type updates the word list using the game's skills. It also records a game response with
     * the option's text and 0 for right or 1 for wrong, so a question with two entries writes two
     * responses. Older data uses the db_1/db_type_1 and db_2/db_type_2 pairs and updates only the
     * word list. A missing key throws, and the rest of the save is skipped.
     */
    public final void saveResponse(int option, boolean answer) {
        try {
            if (questions.getJSONObject(questionIndex).has("db") && questions.getJSONObject(questionIndex).get("db") != null) {
                JSONArray db = questions.getJSONObject(questionIndex).getJSONArray("db");
                for (int i = 0; i < db.length(); i++) {
                    String word = db.getJSONObject(i).getString("text").toLowerCase();
                    String type = db.getJSONObject(i).getString("type").toLowerCase();
                    if (!word.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                        try {
                            CAUtility.updateWordListOnDB(getApplicationContext(), word, type, completeData.getJSONArray("skills"), answer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The option's text is read from its view, so this must run before
                        // showQuestion replaces the texts. handleAnswer calls it before
                        // nextQuestion schedules anything.
                        String optionString = "";
                        if (option == 1) {
                            optionString = optionOne.getText().toString();
                        } else if (option == 2) {
                            optionString = optionTwo.getText().toString();
                        } else if (option == 3) {
                            optionString = optionThree.getText().toString();
                        }

                        if (answer) {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, type, answer, optionString, 0, gameJson.has("is_assessment"));
                        } else {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, type, answer, optionString, 1, gameJson.has("is_assessment"));
                        }
                    }
                }
            } else {
                String word = questions.getJSONObject(questionIndex).getString("db_1").toLowerCase();
                String type = questions.getJSONObject(questionIndex).getString("db_type_1").toLowerCase();
                String word2 = questions.getJSONObject(questionIndex).getString("db_2").toLowerCase();
                String type2 = questions.getJSONObject(questionIndex).getString("db_type_2").toLowerCase();
                if (!word.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), word, type, completeData.getJSONArray("skills"), answer);
                }
                if (!word2.equalsIgnoreCase("") && !type2.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), word2, type2, completeData.getJSONArray("skills"), answer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void showQuestion() {
        // Setting the all options back to NORMAL
        if (gameJson.has("is_assessment")) {
            try {
                findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                int taskPosition = (questionIndex + 1 + getIntent().getExtras().getInt("questionsCounterOffset"));
                ((TextView) findViewById(R.id.counterTV)).setText(Preferences.get(getApplicationContext(), "KIDS_SELECTED_KID_NAME", "Kid") + " : " + (taskPosition) + "/" + getIntent().getExtras().get("totalQuestionsInAssessment"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AssesmentForKidsListActivity.updateKidLeftFromData(this, taskId, questionIndex, false);
        }
        // Sizes and visibility are reset for every question, because a long previous question may
        // have shrunk the text and a previous answer faded options out.
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        optionOne.setVisibility(View.VISIBLE);
        optionTwo.setVisibility(View.VISIBLE);
        optionThree.setVisibility(View.GONE);

        findViewById(R.id.aeroplaneOuterContainer).setVisibility(View.VISIBLE);

        try {

            // Widen the blank and underline it, along with any <u> marked part of the question
            String questionTextString = questions.getJSONObject(questionIndex).getString("question").replaceAll("___", "______");
            // The three-underscore blank is widened to six. Blank positions are found in the text
            // with its <u> tags removed, because the tags are stripped before any span is applied.
            // Underscores then become spaces of the same length, so only the underline span draws
            // the blank.
            int underscoreStart = questionTextString.replaceAll("<u>", "").replaceAll("</u>", "").indexOf("_");
            int underscoreEnd = questionTextString.replaceAll("<u>", "").replaceAll("</u>", "").lastIndexOf("_");
            int underlineStart = questionTextString.indexOf("<u>");
            // Subtracting 3 moves the end past the removed "<u>" tag. In "a <u>cat</u> sat",
            // "</u>" is at index 8, which becomes 5, the end of "cat" in "a cat sat".
            int underlineEnd = questionTextString.lastIndexOf("</u>") - 3;

            boolean hasUnderline = false;
            questionTextString = questionTextString.replaceAll("_", " ");

            if (questionTextString.indexOf("<u>") > -1) {
                hasUnderline = true;
            }
            questionTextString = questionTextString.replaceAll("<u>", "");
            questionTextString = questionTextString.replaceAll("</u>", "");
            SpannableString underlined = null;
            UnderlineSpan underlineSpan = null;

            underlined = new SpannableString(questionTextString);
            underlineSpan = new UnderlineSpan();
            try {
                // Without a blank, both indices are −1 and setSpan throws. The catch leaves the
                // question shown without that span.
                underlined.setSpan(underlineSpan, underscoreStart, underscoreEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasUnderline) {
                UnderlineSpan otherUnderline = new UnderlineSpan();
                try {
                    underlined.setSpan(otherUnderline, underlineStart, underlineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            questionText.setText(underlined);

            if (questions.getJSONObject(questionIndex).has("pre_text") && !questions.getJSONObject(questionIndex).getString("pre_text").equalsIgnoreCase("")) {
                preQuestionText.setText(questions.getJSONObject(questionIndex).getString("pre_text"));
            } else {
                preQuestionText.setText("");
            }

            if (questions.getJSONObject(questionIndex).has("post_text") && !questions.getJSONObject(questionIndex).getString("post_text").equalsIgnoreCase("")) {
                postQuestionText.setText(questions.getJSONObject(questionIndex).getString("post_text"));
            } else {
                postQuestionText.setText("");
            }

            // Text shrinks to 30 dp past 10 tokens and to 24 dp past 15. Splitting on single
            // spaces also counts the empty strings between the blank's spaces, so a widened blank
            // adds several tokens to the count.
            if (questionTextString.split(" ").length > 15) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                preQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                postQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            } else if (questionTextString.split(" ").length > 10) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                preQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                postQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
            }

            if (questions.getJSONObject(questionIndex).getJSONArray("incorrect").length() > 1) {
                // Three options
                int answerOption = (int) (Math.random() * 3 + 1);
                if (answerOption == 1) {
                    optionOne.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    optionThree.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(1));
                    correctOption = 1;
                } else if (answerOption == 2) {
                    optionOne.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    optionThree.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(1));
                    correctOption = 2;
                } else {
                    optionOne.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(1));
                    optionThree.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    correctOption = 3;
                }
                optionThree.setVisibility(View.VISIBLE);
                // In the three-option layout, each option gets 30% of the width left after 100 dp.
                // At 640 dp and density 2 that is 324 px. On tablets the minimum height is half
                // that width.
                optionOne.getLayoutParams().width = (int)((screenWidthDp-100)*density*0.3f);
                optionTwo.getLayoutParams().width = (int)((screenWidthDp-100)*density*0.3f);
                optionThree.getLayoutParams().width = (int)((screenWidthDp-100)*density*0.3f);

                if(CAUtility.checkIsTablet(this)) {
                    optionOne.setMinHeight((int) (optionOne.getLayoutParams().width * 0.5f));
                    optionTwo.setMinHeight((int) (optionOne.getLayoutParams().width * 0.5f));
                    optionThree.setMinHeight((int) (optionOne.getLayoutParams().width * 0.5f));
                }
            } else {
                // Two options: the correct text goes first or second with equal chance, and each
                // option is 40% of the screen width wide, for example 512 px at 640 dp and density
                // 2.
                int answerOption = (int) (Math.random() * 2 + 1);
                if (answerOption == 1) {
                    optionOne.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    correctOption = 1;
                } else {
                    optionOne.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    correctOption = 2;
                }

                System.out.println("brennick isTab:"+CAUtility.checkIsTablet(this)+"/"+CAUtility.getScreenSizeDiagonally(this));
                if(CAUtility.checkIsTablet(this)) {
                    optionOne.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);
                    optionTwo.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);
                    optionOne.setMinHeight((int) (optionOne.getLayoutParams().width * 0.5f));
                    optionTwo.setMinHeight((int) (optionOne.getLayoutParams().width * 0.5f));
                } else {
                    optionOne.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);
                    optionTwo.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);
                }
            }

            // Options may grow to at most 40% of the screen height. Their text is set back to blue
            // after the previous answer's red and green.
            optionOne.setMaxHeight((int) (screenHeightDp * density * 0.4));
            optionTwo.setMaxHeight((int) (screenHeightDp * density * 0.4));
            optionThree.setMaxHeight((int) (screenHeightDp * density * 0.4));
            optionOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
            optionTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
            optionThree.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));

            // The total word count across the visible option texts and the question sets the time
            // limit. Each word over 15 adds 500 ms, so 21 words gives 10000 + 6 * 500 = 13000 ms.
            // A "question_time" in the game JSON replaces this.
            int size = optionOne.getText().toString().split(" ").length + optionTwo.getText().toString().split(" ").length + (optionThree.getVisibility() == View.VISIBLE ? optionThree.getText().toString().split(" ").length : 0) + questionTextString.split(" ").length;
            // A question_time value is taken as milliseconds and used for every question as it is.
            if (gameJson.has("question_time")) {
                questionTimeMs = gameJson.getInt("question_time");
            } else {
                if (size > 15) {
                    questionTimeMs = 10000 + (size - 15) * 500;
                } else {
                    questionTimeMs = 10000;
                }
            }
            // startFlight reads questionTimeMs for its duration, so the limit must be set before
            // this call.
            startFlight();


            try {
                if (questions.getJSONObject(questionIndex).has("question_audio") && questions.getJSONObject(questionIndex).get("question_audio") != null) {
                    // An array of question audio names is lowercased and looped. The base path is
                    // the task folder when the first file exists there; otherwise the names are
                    // passed on as they are.
                    if (questions.getJSONObject(questionIndex).get("question_audio") instanceof JSONArray) {
                        feedbackDelayMs += 1000;
                        String[] filePath = new String[questions.getJSONObject(questionIndex).getJSONArray("question_audio").length()];
                        for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("question_audio").length(); i++) {
                            if (i == 0) {
                                feedbackDelayMs = 0;
                            }
                            filePath[i] = String.valueOf(questions.getJSONObject(questionIndex).getJSONArray("question_audio").getString(i)).toLowerCase();
                            MediaPlayer mediaPlayer = NewMainActivity.startMediaPlayer2ByPath(filePath[i]);
                            feedbackDelayMs += Math.max(feedbackDelayMs, mediaPlayer.getDuration()+500);
                        }
                        if (filePath.length > 0) {
                            String folderPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                            String filePath2 = folderPath + filePath[0];
                            File audioFile = new File(filePath2);
                            if (audioFile.exists()) {
                                NewMainActivity.startMediaPlayer2InLoopByNameWithBasePath(this, filePath, folderPath, true, "");
                            } else {
                                NewMainActivity.startMediaPlayer2InLoopByName(filePath, true);
                            }
                        }
                    } else {
                        String folderPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                        // A single intro name is resolved to <task folder>/<name>.mp3. Stripping
                        // ".mp3" and adding it back gives one extension either way, so "hello" and
                        // "hello.mp3" both become hello.mp3. A missing file falls back to playing
                        // by name.
                        String filePath = folderPath + questions.getJSONObject(questionIndex).getString("intro").replace(".mp3", "") + ".mp3";
                        File audioFile = new File(filePath);
                        if (audioFile.exists()) {
                            NewMainActivity.startMediaPlayer2ByPath(filePath);
                        } else {
                            NewMainActivity.startMediaPlayer2ByName(questions.getJSONObject(questionIndex).getString("intro"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (CAUtility.isTesting)
                    CAUtility.showToast("JSON Error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (CAUtility.isTesting)
                CAUtility.showToast("JSON Error");
        }


        // The question flips in from −90° on the X axis over 600 ms. The options fade in over the
        // next 600 ms.
        ObjectAnimator animation = ObjectAnimator.ofFloat(questionText, "rotationX", -90f, 0f);
        animation.setDuration(600);
        animation.start();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setStartOffset(600);
        alphaAnimation.setDuration(600);

        findViewById(R.id.optionContainer).startAnimation(alphaAnimation);
        findViewById(R.id.optionContainer).setVisibility(View.VISIBLE);

        // Enabling the options here is what lets taps count and lets the flight's end score a
        // timeout. handleAnswer disables them again once an answer is final.
        optionOne.setEnabled(true);
        optionTwo.setEnabled(true);
        optionThree.setEnabled(true);


    }

    // Handles a tapped option; timeOut is true when the aeroplane has left the screen
    public final void handleAnswer(int option, boolean timeOut) {
        // An answer is final on a timeout, on the correct option, or on any option in an
        // assessment. A final answer stops the question audio, locks the options and cancels the
        // flight; the end callback that cancel() delivers sees disabled options and does nothing.
        if (timeOut || option == correctOption ||gameJson.has("is_assessment")) {
            NewMainActivity.stopMediaPlayer2();
            optionOne.setEnabled(false);
            optionTwo.setEnabled(false);
            optionThree.setEnabled(false);
            try {
                flightAnimator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset for each final answer, so the correct branch and the feedback branch adjust it
            // from a known 3200.
            feedbackDelayMs = 3200;
            try {
                String questionTextString = questions.getJSONObject(questionIndex).getString("question");

                int underscoreStart = questionTextString.indexOf("_");
                int underscoreEnd = underscoreStart + questions.getJSONObject(questionIndex).getString("correct").length();

                questionTextString = questionTextString.replaceAll("___", questions.getJSONObject(questionIndex).getString("correct"));

                int underlineStart = questionTextString.indexOf("<u>");
                int underlineEnd = questionTextString.lastIndexOf("</u>") - 3;

                boolean hasUnderline = false;

                if(questionTextString.indexOf("<u>")>-1) {
                    hasUnderline = true;
                }
                questionTextString = questionTextString.replaceAll("<u>", "");
                questionTextString = questionTextString.replaceAll("</u>", "");
                SpannableString underline = null;
                UnderlineSpan otherUnderline = null;
                underline = new SpannableString(questionTextString);
                otherUnderline = new UnderlineSpan();


                try {
                    ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                    underline.setSpan(greenColorSpan, underscoreStart, underscoreEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(hasUnderline) {
                    try {
                        underline.setSpan(otherUnderline,underlineStart, underlineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                questionText.setText(underline);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A correct pick is saved, one of three praise sounds plays at random, and the chosen
        // option pulses to 1.2× and turns green.
        if (option == correctOption) {
            // If here the option is right
            saveResponse(option, true);
            int choice = (int) (Math.random() * 3 + 1);
            if (choice == 1) {
                soundPlayer.play(soundIds.getInt("welldone"));
            } else if (choice == 2) {
                soundPlayer.play(soundIds.getInt("awesome"));
            } else {
                soundPlayer.play(soundIds.getInt("excellent"));
            }

            final ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(250);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            if (option == 1) {
                optionOne.startAnimation(scaleAnimation);
                optionOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
            } else if (option == 2) {
                optionTwo.startAnimation(scaleAnimation);
                optionTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
            } else {
                optionThree.startAnimation(scaleAnimation);
                optionThree.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
            }

            try {
                // Three confetti bursts fire from the plane at 0, 50 and 100 ms. Each cuts one
                // pixel off the image's right and bottom edges, scales it to 15 dp and emits 50
                // particles that live 2000 ms. Failures to decode or emit are ignored, so the
                // answer flow goes on without confetti.
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.confetti3_congo_screen);
                Bitmap destinationBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(icon, 0, 0, icon.getWidth() - 1, icon.getHeight() - 1), (int) (density * 15), (int) (density * 15), false);
                Paint mPaint = new Paint();
                Canvas canvas = new Canvas(destinationBitmap);
                canvas.drawBitmap(destinationBitmap, 0, 0, mPaint);
                new ParticleSystem(this, 50, destinationBitmap, 2000L).setSpeedRange(0.2f, 0.5f)
                        .setRotationSpeedRange(0, 360)
                        .setScaleRange(0.7f, 1f)
                        .setFadeOut(1000, new AccelerateInterpolator())
                        .addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
                        .oneShot(aeroplaneContainer, 50);
            } catch (Exception e) {
            }
            optionOne.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.confetti1_congo_screen);
                        Bitmap destinationBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(icon, 0, 0, icon.getWidth() - 1, icon.getHeight() - 1), (int) (density * 15), (int) (density * 15), false);
                        Paint mPaint = new Paint();
                        Canvas canvas = new Canvas(destinationBitmap);
                        canvas.drawBitmap(destinationBitmap, 0, 0, mPaint);
                        new ParticleSystem(AeroplaneGame.this, 50, destinationBitmap, 2000L).setSpeedRange(0.2f, 0.5f)
                                .setRotationSpeedRange(0, 360)
                                .setScaleRange(0.7f, 1f)
                                .setFadeOut(1000, new AccelerateInterpolator())
                                .addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
                                .oneShot(aeroplaneContainer, 50);
                    } catch (Exception e) {
                    }
                }
            }, 50);
            optionOne.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.confetti8_congo_screen);
                        Bitmap destinationBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(icon, 0, 0, icon.getWidth() - 1, icon.getHeight() - 1), (int) (density * 15), (int) (density * 15), false);
                        Paint mPaint = new Paint();
                        Canvas canvas = new Canvas(destinationBitmap);
                        canvas.drawBitmap(destinationBitmap, 0, 0, mPaint);
                        new ParticleSystem(AeroplaneGame.this, 50, destinationBitmap, 2000L).setSpeedRange(0.2f, 0.5f)
                                .setRotationSpeedRange(0, 360)
                                .setScaleRange(0.7f, 1f)
                                .setFadeOut(1000, new AccelerateInterpolator())
                                .addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
                                .oneShot(aeroplaneContainer, 50);
                    } catch (Exception e) {
                    }
                }
            }, 100);

            // The flag starts 140 dp behind and 80 dp below the plane's current position.
            FrameLayout.LayoutParams flagParams = (FrameLayout.LayoutParams) flagContainer.getLayoutParams();
            flagParams.leftMargin = (int) (aeroplaneContainer.getX() - density * 140);
            flagParams.topMargin = (int) (aeroplaneContainer.getY() + density * 80);
            flagContainer.setLayoutParams(flagParams);
            // The time the plane still had sets the pause before the next question. If 4000 ms of
            // a 10000 ms flight have passed, 6000 remain and the delay is max(3200, 2000 + 300) =
            // 3200. With 12000 remaining, it is 4300.
            long remainingDuration = questionTimeMs - flightAnimator.getCurrentPlayTime();
            feedbackDelayMs = Math.max(3200, (int) remainingDuration/3 + 300);
            System.out.println("brennick remainingDuration:" + remainingDuration + "/" + flightAnimator.getAnimatedFraction());
            flagContainer.clearAnimation();
            flagContainer.setVisibility(View.VISIBLE);
            // Over 300 ms, the flag's width grows from 0 to 200 dp while its left edge slides from
            // the plane's x to 140 dp behind it.
            ValueAnimator flagAnimator = ValueAnimator.ofFloat(0, 1);
            flagAnimator.setDuration(300);
            flagAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams flagParams = (FrameLayout.LayoutParams) flagContainer.getLayoutParams();
                    flagParams.width = (int) (val * (200 * density));
                    float flightX = (aeroplaneContainer.getX() - density * 140*val);
                    flagParams.leftMargin = (int) (flightX);
                    flagContainer.setLayoutParams(flagParams);
                    flagContainer.setVisibility(View.VISIBLE);
                }
            });
            flagAnimator.start();
            // A new animator finishes the flight from the fraction already reached, after the 300
            // ms flag animation. It takes a third of the remaining time, capped at 2000 ms. It has
            // no end listener, so finishing it never scores a timeout. Each frame keeps the flag
            // trailing 140 dp behind the plane.
            flightAnimator = ValueAnimator.ofFloat(flightAnimator.getAnimatedFraction(), 1);
            System.out.println("brennick max:" + Math.min(2000l, remainingDuration / 3));
            flightAnimator.setDuration(Math.min(2000l, remainingDuration / 3));
            flightAnimator.setStartDelay(300);
            flightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams aeroplaneParams = (FrameLayout.LayoutParams) aeroplaneContainer.getLayoutParams();
                    aeroplaneParams.leftMargin = (int) (((screenWidthDp + 50) * density) * val);
                    aeroplaneContainer.setLayoutParams(aeroplaneParams);
                    FrameLayout.LayoutParams flagParams = (FrameLayout.LayoutParams) flagContainer.getLayoutParams();
                    float flightX = (aeroplaneContainer.getX() - density * 140);
                    flagParams.leftMargin = (int) (flightX);
                    flagContainer.setLayoutParams(flagParams);
                    flagContainer.setVisibility(View.VISIBLE);
                }
            });
            flightAnimator.start();

            // The swoosh is timed to the 300 ms start delay of the finishing flight.
            aeroplaneContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewMainActivity.startMediaPlayer1(R.raw.swoosh);
                }
            }, 300);

        } else {
            // If here the option is wrong
            saveResponse(option, false);
            if (timeOut || option == correctOption || gameJson.has("is_assessment")) {
                // The flight's end hides the plane before calling in, so a gone plane means time
                // ran out rather than a wrong pick.
                if(aeroplaneContainer.getVisibility()==View.GONE) {
                    NewMainActivity.startMediaPlayer2(R.raw.timesup);
                } else {
                    NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
                }
                // Fade out the incorrect options
                if (correctOption == 1) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            optionTwo.clearAnimation();
                            optionTwo.setVisibility(View.INVISIBLE);
                        }
                    });
                    optionTwo.startAnimation(animation);
                    optionTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                    animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            optionThree.clearAnimation();
                            optionThree.setVisibility(View.INVISIBLE);
                        }
                    });
                    if(optionThree.getVisibility() == View.VISIBLE) {
                        optionThree.startAnimation(animation);
                        optionThree.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                    }
                } else if (correctOption == 2) {
                    Animation optionOneAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                    optionOneAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            optionOne.clearAnimation();
                            optionOne.setVisibility(View.INVISIBLE);
                        }
                    });
                    optionOne.startAnimation(optionOneAnimation);
                    optionOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                    Animation optionThreeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                    optionThreeAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            optionThree.clearAnimation();
                            optionThree.setVisibility(View.INVISIBLE);
                        }
                    });
                    if(optionThree.getVisibility() == View.VISIBLE) {
                        optionThree.startAnimation(optionThreeAnimation);
                        optionThree.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                    }
                } else {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            optionTwo.clearAnimation();
                            optionTwo.setVisibility(View.INVISIBLE);
                        }
                    });
                    optionTwo.startAnimation(animation);
                    optionTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                    animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            optionOne.clearAnimation();
                            optionOne.setVisibility(View.INVISIBLE);
                        }
                    });
                    optionOne.startAnimation(animation);
                    optionOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                }
                // The correct option pulses to 1.2× and back and turns green, so the child sees
                // the answer after a miss.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(250);
                scaleAnimation.setRepeatCount(1);
                scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                if (correctOption == 1) {
                    optionOne.startAnimation(scaleAnimation);
                    optionOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                } else if (correctOption == 2) {
                    optionTwo.startAnimation(scaleAnimation);
                    optionTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                } else {
                    optionThree.startAnimation(scaleAnimation);
                    optionThree.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                }

                // The plane spins one full turn while dropping one screen height and moving 1.2
                // screen widths right over 2 s. It is then hidden, since the timeout and
                // final-wrong cases never finish the flight.
                AnimationSet travelSet = new AnimationSet(false);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(2000);
                rotateAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        aeroplaneContainer.clearAnimation();
                        aeroplaneContainer.setVisibility(View.GONE);
                    }
                });
                travelSet.addAnimation(rotateAnimation);
                TranslateAnimation translateAnimation = new TranslateAnim(0, screenWidthDp * density * 1.2f, 0, screenHeightDp * density);
                translateAnimation.setDuration(2000);
                travelSet.addAnimation(translateAnimation);
                aeroplaneContainer.startAnimation(travelSet);
            } else {
                // A wrong tap that isn't final (practice mode, before time runs out) only plays
                // the wrong sound and wobbles the tapped option. The options stay enabled, the
                // flight goes on and nextQuestion is not called.
                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                if(option==1){
                    optionOne.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wobble_2percent));
                } else if(option==2){
                    optionTwo.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wobble_2percent));
                } else {
                    optionThree.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wobble_2percent));
                }
            }
        }
        // Only a final answer moves on. Feedback audio can lengthen feedbackDelayMs before
        // nextQuestion reads it.
        if (timeOut || option == correctOption || gameJson.has("is_assessment")) {
            try {
                if (questions.getJSONObject(questionIndex).has("feedback") && questions.getJSONObject(questionIndex).get("feedback") != null) {
                    if (questions.getJSONObject(questionIndex).get("feedback") instanceof String) {
                        String folderPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                        String filePath = folderPath + questions.getJSONObject(questionIndex).getString("feedback").replace(".mp3", "") + ".mp3";
                        System.out.println("brennick filePath:" + filePath);
                        File audioFile = new File(filePath);
                        // A local feedback file adds 1000 ms and plays after one second. It raises
                        // the delay to at least the clip's length plus 500 ms just before
                        // nextQuestion is scheduled. For example, 3200 becomes 4200, and a 4500 ms
                        // clip lifts it to 5000. Without the file, nextQuestion runs at once with
                        // the current delay.
                        if (audioFile.exists()) {
                            try {
                                feedbackDelayMs += 1000;
                                final String finalFilePath = filePath;
                                optionOne.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MediaPlayer mediaPlayer = NewMainActivity.startMediaPlayer2ByPath(finalFilePath);
                                            feedbackDelayMs = Math.max(feedbackDelayMs, mediaPlayer.getDuration()+500);
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        nextQuestion();
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                nextQuestion();
                            }
                        } else {
                            nextQuestion();
                        }
                    } else if (questions.getJSONObject(questionIndex).get("feedback") instanceof JSONArray) {
                        // A feedback array is resolved to lowercased paths in the task folder.
                        // When the array isn't empty, the delay becomes the value returned by the
                        // path-based player.
                        feedbackDelayMs = 1000;
                        String[] filePath = new String[questions.getJSONObject(questionIndex).getJSONArray("feedback").length()];
                        for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("feedback").length(); i++) {
                            String folderPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                            filePath[i] = folderPath + String.valueOf(questions.getJSONObject(questionIndex).getJSONArray("feedback").getString(i)).toLowerCase();
                        }
                        if (filePath.length > 0) {
                            feedbackDelayMs = NewMainActivity.startMediaPlayer2InLoopByPath(filePath);
                        }
                        NewMainActivity.startMediaPlayer2InLoopByPath(filePath, true);
                        nextQuestion();
                    }
                } else {
                    nextQuestion();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // If the question's JSON can't be read, the game still advances, 1.5 s later.
                optionOne.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextQuestion();
                    }
                }, 1500);
            }
        }
    }

    /**
     * Marks the task done first, so it counts even if the child leaves from the end screen.
     */
    public final void showEndScreen() {
        CAUtility.updateTaskList(this, "AeroplaneGame-" + taskId);
        // Assessments skip the celebration. They move straight to the next main screen position
        // when one is given, or close with a slide transition.
        if (gameJson.has("is_assessment")) {
            gameFinished = true;
            NewMainActivity.stopAllSound();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                    NewMainActivity.startActivity(this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                    finish();

                } else {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }

            }
        } else {
            RelativeLayout endScreen = findViewById(R.id.gameEndAnimationScreen);
            endScreen.setVisibility(View.VISIBLE);

            EndScreenAnimation animation = new EndScreenAnimation(this, endScreen);
            RelativeLayout layout = animation.setupLayout(endScreen, soundPlayer, soundIds);
            layout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            });


            // With no tap, the end screen advances by itself after 10 seconds. Timer tasks run on
            // the timer's own thread, so the work is posted to the UI thread and checks that the
            // activity still exists.
            endTimer = new Timer();
            endTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // If the user stays on the end screen, move on to the next screen
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getIntent().getExtras() != null) {
                                if (CAUtility.isActivityDestroyed(AeroplaneGame.this))
                                    return;
                                gameFinished = true;
                                NewMainActivity.stopAllSound();
                                // Start the main activity at the next position when one is given
                                if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                    NewMainActivity.startActivity(AeroplaneGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                    finish();

                                } else {
                                    finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }

                            }
                        }
                    });
                }
            }, 10000);

            // Next button moves on to the next screen
            layout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The auto-advance is cancelled first, so the timer can't start a second next
                    // screen after this one.
                    endTimer.cancel();
                    gameFinished = true;
                    NewMainActivity.stopAllSound();
                    if (getIntent().getExtras() != null) {
                        // Start the main activity at the next position when one is given
                        if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                            NewMainActivity.startActivity(AeroplaneGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            finish();

                        } else {
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }

                    }
                }
            });

            animation.startNextButtonAnimation(layout.findViewById(R.id.nextGame));

            if (!gameJson.has("is_assessment")) {
                // Shows the tapping-hand hint at positions 72 dp in from the screen's height and
                // width.
                CAUtility.showTapHand(this, (int) (density * (screenHeightDp - 72)), (int) (density * (screenWidthDp - 72)), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
            }
        }
    }

    /**
     * The index moves on at once, but the check waits feedbackDelayMs, whose value is read when
     * the wait is scheduled. When the last question is done, the end screen shows; in an
     * assessment, the progress is first stored with the finished flag set.
     */
    public final void nextQuestion() {
        questionIndex++;
        questionText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (questionIndex >= questions.length()) {
                    if (gameJson.has("is_assessment")) {
                        AssesmentForKidsListActivity.updateKidLeftFromData(AeroplaneGame.this, taskId, questionIndex, true);
                    }
                    showEndScreen();
                } else {
                    showQuestion();
                }
            }
        }, feedbackDelayMs);
    }
}
