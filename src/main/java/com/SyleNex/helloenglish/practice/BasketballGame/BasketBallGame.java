/*
 * Runs a timed fill-in-the-blank quiz in which the child taps one of two or three labelled balls,
 * and the correct ball is thrown into the basket. onCreate reads the game JSON from the intent and
 * converts both data formats into the questions array. When the task's files are absent and the
 * device is online, it downloads and unzips them, then posts StartGameRunnable to begin.
 * loadQuestion fills the sentence and options and calls startQuestionTimer; a tap or the timer's
 * end reaches onOptionChosen, which records the answer, animates the balls and, when the answer
 * closes the question, advances questionIndex until showEndScreen takes over. The balls, option
 * views, timers and the questionIndex/correctOption pair are shared fields that these methods read
 * and reset in turn, on the UI thread apart from the download thread and the Timer tasks.
 */
package com.SyleNex.helloenglish.practice.BasketballGame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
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
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasketBallBackClickListener;
import unnamed.BasketBallClickListener;
import unnamed.OptionTwoTouchListener;
import unnamed.OptionThreeTouchListener;
import unnamed.CelebrationBallEndListener;
import unnamed.CommonHelpers;
import unnamed.DownloadProgressRunnable;
import unnamed.OptionOneTouchListener;
import unnamed.OptionThreeClickListener;
import unnamed.OptionTwoClickListener;
import unnamed.StartGameRunnable;

public class BasketBallGame extends CAActivity {
    /**
     * Relative folder used both under getFilesDir() and on the server; onCreate appends the data
     * version for version 2 data (giving "/BasketBallGame/2/") and replaces the whole value with
     * "/<download_path>/" when download_path is non-empty, so it must be settled before levelPath
     * and the download URL are built.
     */
    public String GAME_SAVE_PATH = "/BasketBallGame/";

    /**
     * completeData is the whole intent payload, whose skills array feeds the word-list updates,
     * and gameJson is its game_json part; both start as empty objects so the has() checks still
     * work when the intent carries nothing.
     */
    public JSONObject completeData = new JSONObject(), gameJson = new JSONObject();
    /**
     * Question list in one shape: each entry carries question, correct, an incorrect array of one
     * or two strings, and optional pre_text, post_text, audio and db fields.
     */
    public JSONArray questions = new JSONArray();

    /**
     * Screen size in dp, multiplied back by density wherever pixel sizes or margins are set.
     */
    public float screenHeightDp = 0, screenWidthDp = 0, density;
    public boolean bgSoundOn = true;

    /**
     * questionTime is the current question's limit in milliseconds and is recomputed by
     * loadQuestion; elapsedTime counts up in 50 ms steps while a question runs.
     */
    public int taskId = 1, questionTime = (10 * 1000), timeLeft = questionTime - 6000, elapsedTime = 0;
    public boolean questionActive = false;
    /**
     * questionIndex is the zero-based position in questions; correctOption is the 1-based slot (1
     * to 3) holding the right answer for the shown question, read by dropBall, the timeout and
     * onOptionChosen.
     */
    public int questionIndex = 0, correctOption = 0;
    /**
     * stopped is set in onStop; it makes onStart recreate the activity and stops the timer
     * animator from firing its timeout. finishing marks that the game is leaving for the next
     * screen, so onStop does not stop sound a second time.
     */
    public boolean stopped = false, finishing = false;
    public ImageView ball1, ball2, ball3;
    public TextView option1, option2, option3;
    /**
     * Created anew for each question by startQuestionTimer and cancelled by onOptionChosen and
     * onStop.
     */
    public Timer questionTimer, idleTimer, tickTimer;
    public TextView questionText;
    public TextView preQuestionText;
    public TextView postQuestionText;
    public ProgressBar timerCircle;
    public ValueAnimator timerAnimator;

    public ValueAnimator pendingAnimator;
    /**
     * Ten-second auto-advance timer started by showEndScreen; cancelled by the next button and in
     * onDestroy.
     */
    public Timer nextGameTimer;

    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;

    public FirebaseAnalytics analytics;
    /* Sound pool stuff */
    public CASoundPlayer soundPlayer;
    /**
     * Maps short sound names to the ids returned by soundPlayer.load; playWooHooSound and the end
     * screen look them up by name.
     */
    public Bundle soundIds;

    /**
     * Static entry point that forwards to loadQuestion, for code that holds only the game
     * instance.
     */
    public static void showQuestion(BasketBallGame game) {
        game.loadQuestion();
    }

    /**
     * Static entry point that forwards to onOptionChosen; forceSelect true closes the question
     * even when option is wrong.
     */
    public static void selectOption(BasketBallGame game, int option, boolean forceSelect) {
        game.onOptionChosen(option, forceSelect);
    }

    @Override
    public void onAttachedToWindow() {

        // Reports this screen to analytics each time the window is attached.
        CAAnalyticsUtility.sendScreenName(this);

        super.onAttachedToWindow();

    }

    /**
     * Builds the screen, converts the question data, decides whether to download the task's files
     * and wires the option listeners; the first question starts only when StartGameRunnable runs,
     * at least one second after this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Let the parent class handle it.
        super.onCreate(savedInstanceState);

        // Set content view.
        setContentView(R.layout.activity_basketball_game);

        // Locks the game to reverse landscape; the layout sizes below take screenHeightDp as the
        // landscape height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        /* Store the screen size in dp */
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Density converts between dp and px: a 1280x720 px screen at density 2.0 gives 640x360
        // dp.
        density = getResources().getDisplayMetrics().density;

        screenHeightDp = outMetrics.heightPixels / density;
        screenWidthDp = outMetrics.widthPixels / density;


        final FrameLayout aeroplaneContainer = (FrameLayout) findViewById(R.id.aeroplaneContainer);
        final ImageView aeroplane = (ImageView) findViewById(R.id.aeroplane);
        questionText = (TextView) findViewById(R.id.questionTv);
        preQuestionText = (TextView) findViewById(R.id.pre_questionTv);
        postQuestionText = (TextView) findViewById(R.id.post_questionTv);

        ball1 = (ImageView) findViewById(R.id.ball1);
        ball2 = (ImageView) findViewById(R.id.ball2);
        ball3 = (ImageView) findViewById(R.id.ball3);

        option1 = (TextView) findViewById(R.id.option1);
        option2 = (TextView) findViewById(R.id.option2);
        option3 = (TextView) findViewById(R.id.option3);

        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);

        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        // An empty click listener makes the download overlay clickable, so it consumes taps that
        // would otherwise reach the game views beneath it while files load.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        final RelativeLayout questionTimerLayout = (RelativeLayout) findViewById(R.id.questionTimerLayout);
        timerCircle = (ProgressBar) findViewById(R.id.questionTimerCircle);

        /* Get data from intent */
        Bundle inputBundle = getIntent().getExtras();
        if (inputBundle != null) {
            if (inputBundle.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(inputBundle.getString("completeData"));
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (inputBundle.containsKey("task_id")) {
                taskId = inputBundle.getInt("task_id");
            }

            if (inputBundle.containsKey("q_counter")) {
                // q_counter is the index of the question answered last, so play resumes at the
                // next one; without q_counter play starts at 0.
                questionIndex = inputBundle.getInt("q_counter") + 1;
            }
        }
        // Fill the task_id and task_type fields inherited from CAActivity.
        task_id = String.valueOf(taskId);
        task_type = BasketBallGame.class.getSimpleName();

        /* Build the question list from the game data */
        try {
            System.out.println("devlog version:" + gameJson.optInt("version", -1));
            // Version 2 data is rewritten into the legacy question shape so that loadQuestion,
            // onOptionChosen and recordResponse read one format; its files are kept under a
            // version subfolder such as "/BasketBallGame/2/".
            if (gameJson.has("version") && gameJson.optInt("version", 1) == 2) {
                GAME_SAVE_PATH = GAME_SAVE_PATH + gameJson.optInt("version", 1) + "/";
                questions = new JSONArray();
                JSONArray originalQuestions = gameJson.getJSONArray("questions");
                for (int i = 0; i < originalQuestions.length(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("question", originalQuestions.getJSONObject(i).getJSONObject("question").getString("text"));
                    object.put("pre_text", originalQuestions.getJSONObject(i).getJSONObject("question").optString("pre_text", ""));
                    object.put("post_text", originalQuestions.getJSONObject(i).getJSONObject("question").optString("post_text", ""));
                    // correct_option is 1-based in the data. Example: options [a, b, c, d] with
                    // correct_option [3] give correctOption 2, correct "c" and incorrect [a, b],
                    // since the loop stops once two wrong options are collected.
                    int correctOption = originalQuestions.getJSONObject(i).getJSONArray("correct_option").getInt(0) - 1;
                    object.put("correct", originalQuestions.getJSONObject(i).getJSONArray("options").getString(correctOption));
                    JSONArray incorrect = new JSONArray();
                    for (int j = 0; j < originalQuestions.getJSONObject(i).getJSONArray("options").length(); j++) {
                        if (j != correctOption) {
                            incorrect.put(originalQuestions.getJSONObject(i).getJSONArray("options").getString(j));
                        }
                        if (incorrect.length() >= 2) {
                            break;
                        }
                    }
                    object.put("incorrect", incorrect);
                    // intro and question_audio both take question_audio. When a source array is
                    // missing, optJSONArray returns null and put with a null value leaves the key
                    // out, so later has() checks find no key.
                    object.put("intro", originalQuestions.getJSONObject(i).optJSONArray("question_audio"));
                    object.put("question_audio", originalQuestions.getJSONObject(i).optJSONArray("question_audio"));
                    object.put("feedback", originalQuestions.getJSONObject(i).optJSONArray("feedback_audio"));
                    object.put("db", originalQuestions.getJSONObject(i).optJSONArray("db"));
                    System.out.println("devlog obj:" + object.toString());
                    questions.put(object);
                }
                // The activity-level audio is copied to gameJson's intro key.
                gameJson.put("intro", gameJson.get("activity_audio"));
            } else {
                // Legacy data keeps one wrong answer as a plain string; wrapping it in a
                // one-element array gives every question the same shape, and such questions show
                // two options.
                questions = gameJson.getJSONArray("assets");
                for (int i = 0; i < questions.length(); i++) {
                    JSONArray incorrect = new JSONArray();
                    incorrect.put(questions.getJSONObject(i).getString("incorrect"));
                    questions.getJSONObject(i).put("incorrect", incorrect);
                }
            }

            // A non-empty download_path replaces the folder chosen above, version suffix included,
            // for both the local path and the server URL.
            if (gameJson.has("download_path") && !gameJson.getString("download_path").equalsIgnoreCase("")) {
                GAME_SAVE_PATH = "/" + gameJson.getString("download_path") + "/";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "BasketBallGame");

        // A task's files live in <filesDir><GAME_SAVE_PATH><kid level in lower case>/<taskId>/;
        // the same layout is used when playing audio and when unpacking the download.
        final String levelPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
        File fFile = new File(levelPath);
        int fileCoount = 0;
        if (fFile != null) {
            File[] list = fFile.listFiles();
            if (list != null) {
                fileCoount = list.length;
            }
        }
        // The download is skipped when the folder already holds at least one entry, or when there
        // is no connection; in that case the game still starts and question audio falls back to
        // the name-based player.
        if ((fFile.exists() && fileCoount > 0) || (!CAUtility.isConnectedToInternet(this))) {
            /* Resources already exist or there is no connection. No download. */
            /* Change the layout to game panel */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops a delayed start on a destroyed activity; the game itself starts one
                    // further second after the overlay is hidden.
                    if (CAUtility.isActivityDestroyed(BasketBallGame.this)) {
                        return;
                    }
                    downloadLayout.setVisibility(View.GONE);
                    new Handler().postDelayed(new StartGameRunnable(BasketBallGame.this), 50 * 20);
                }
            }, 50 * 20);
        } else {
            // The loading animation plays while the overlay covers the game.
            CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            /* Resources do not exist. We will need to download the content. */
            downloadLayout.setVisibility(View.VISIBLE);
            // The download runs on a worker thread and posts back to the UI thread; on failure
            // only a toast is shown and the overlay stays visible.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The URL mirrors the local layout: base + "Kids-App" + GAME_SAVE_PATH +
                    // "<level>/<taskId>.zip", for example
                    // ".../Kids-App/BasketBallGame/2/<level>/<taskId>.zip" for version 2 data.
                    String urlAddress = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";
                    boolean status = downloadFileFromServer(urlAddress, levelPath);
                    if (!CAUtility.isActivityDestroyed(BasketBallGame.this)) {
                        if (status) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    /* Launch the game from here */
                                    downloadLayout.setVisibility(View.GONE);
                                    new Handler().postDelayed(new StartGameRunnable(BasketBallGame.this), 50 * 20);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CAUtility.showToast(getString(R.string.network_error_1));
                                }
                            });
                        }
                    }
                }
            }).start();
        }

        // Applies the app font to every TextView under outerbox.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));


        // Get sound up and running
        soundPlayer = new CASoundPlayer(this, 8);
        // Each load returns an id that soundIds stores under a short name for later play calls.
        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        // stand_params and the later stand_top_params are the same LayoutParams object, so the
        // stand's height of 60% of the screen height takes effect through the later
        // setLayoutParams, together with its top margin.
        RelativeLayout.LayoutParams stand_params = (RelativeLayout.LayoutParams) findViewById(R.id.stand).getLayoutParams();
        stand_params.height = (int) (density * screenHeightDp * 0.6);

        RelativeLayout.LayoutParams board_params = (RelativeLayout.LayoutParams) findViewById(R.id.board).getLayoutParams();
        // The board keeps a 2:1 shape at 45% of the screen height; at 360 dp and density 2 that is
        // 648x324 px.
        board_params.width = (int) (density * screenHeightDp * 0.45 * 2.0);
        board_params.height = (int) (density * screenHeightDp * 0.45);
        findViewById(R.id.board).setLayoutParams(board_params);

        RelativeLayout.LayoutParams back_basket_params = (RelativeLayout.LayoutParams) findViewById(R.id.backBasket).getLayoutParams();
        back_basket_params.width = (int) (density * 100);
        back_basket_params.height = (int) (density * 90);
        // Both basket halves are 100x90 dp and sit at 30% of the screen height, level with the
        // stand's top.
        back_basket_params.topMargin = (int) (density * screenHeightDp * 0.3);
        findViewById(R.id.backBasket).setLayoutParams(back_basket_params);

        RelativeLayout.LayoutParams front_basket_params = (RelativeLayout.LayoutParams) findViewById(R.id.frontBasket).getLayoutParams();
        front_basket_params.width = (int) (density * 100);
        front_basket_params.height = (int) (density * 90);
        front_basket_params.topMargin = (int) (density * screenHeightDp * 0.3);
        findViewById(R.id.frontBasket).setLayoutParams(front_basket_params);

        RelativeLayout.LayoutParams stand_top_params = (RelativeLayout.LayoutParams) findViewById(R.id.stand).getLayoutParams();
        stand_top_params.topMargin = (int) (density * screenHeightDp * 0.3);
        findViewById(R.id.stand).setLayoutParams(stand_top_params);


        /* Set the back and option listeners */
        findViewById(R.id.backIcon).setOnClickListener(new BasketBallBackClickListener(this));

        // Each option has its own click and touch listener, and each listener holds a reference to
        // this activity.
        option1.setOnClickListener(new BasketBallClickListener(this));
        option2.setOnClickListener(new OptionTwoClickListener(this));
        option3.setOnClickListener(new OptionThreeClickListener(this));
        option1.setOnTouchListener(new OptionOneTouchListener(this));
        option2.setOnTouchListener(new OptionTwoTouchListener(this));
        option3.setOnTouchListener(new OptionThreeTouchListener(this));

    }


    /**
     * Cancels what could fire after the screen is gone: the shared tap-hand timer, the
     * auto-advance timer and the sound pool. Exceptions from an unset timer or player are caught
     * so that teardown continues.
     */
    @Override
    public void onDestroy() {

        // Let the parent class handle it.
        super.onDestroy();

        // Cancel tap hand if it is still pending
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            if (nextGameTimer != null) {
                nextGameTimer.cancel();
            }
        } catch (Exception e) {
        }

        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonHelpers.runGarbageCollection();
    }

    /**
     * Back presses do nothing; the back icon is the way out of the game.
     */
    @Override
    public void onBackPressed() {
        // Back press is disabled.
    }

    @Override
    public void onPause() {
        // Background music is handled by static NewMainActivity methods; it is stopped on pause,
        // and onResume restarts it when enabled.
        super.onPause();

        NewMainActivity.stopOtherActivityBackgroundSound();

        // Cancel tap hand if it is still pending
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the system bars. Before KitKat this uses the fullscreen and hide-navigation flags;
        // from KitKat it uses sticky immersive mode, which hides navigation again after the user
        // swipes it in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        if (bgSoundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop cancels the question timers and animators, so a return after a stop rebuilds the
        // activity from scratch instead of resuming a frozen question.
        if(stopped){
            recreate();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // While finishing, the next screen is already starting and sound was stopped explicitly
        // before the move.
        if (!finishing) NewMainActivity.stopAllSound();
        stopped = true;

        try {
            // Listeners are removed before cancel, so the cancel does not run end callbacks that
            // would go on to the next step.
            if (pendingAnimator != null) {
                pendingAnimator.removeAllListeners();
                pendingAnimator.addListener(null);
                pendingAnimator.cancel();
            }
        } catch (Exception e) {
        }

        // A cancelled java.util.Timer cannot be rescheduled, which is why startQuestionTimer
        // creates new ones for each question.
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        if (timerAnimator != null) {
            timerAnimator.cancel();
        }
    }


    /**
     * Plays the woohoo effect from the sound pool, only when background sound is on.
     */
    public void playWooHooSound() {
        if (bgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }


    /**
     * A failure to start the background track is swallowed and printed only in debug mode.
     */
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
     * Sends celebration balls out to points on a circle of radius 150 dp and back, then plays a
     * glow burst and removes the layout. x runs from -150 dp to 150 dp in 30 dp steps, first for
     * the upper half and then for the lower half, and index continues across both loops, so balls
     * must hold an ImageView for every step of both.
     */
    public void startEndCelebration(ArrayList<ImageView> balls, final RelativeLayout layout) {
        float radius = density * 150;
        int index = 0;
        /* Upper half of the circle */
        for (float x = density * -150; x <= 150 * density; x += density * 30) {
            float y = (float) CommonHelpers.circleY(x, 2.0, Math.pow(radius, 2.0));
            // Balls whose index mod 3 is 0 or 2 are tinted yellow, pushed 30 dp further out and
            // given an offset factor of 30, while index mod 3 of 1 stays on the circle with factor
            // 0. Example: indexes 0, 1 and 2 give tinted, plain, tinted.
            int position = index % 3;
            int extraY;
            if (position != 0 && position != 2) {
                extraY = 0;
            } else {
                balls.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                extraY = (int) (density * 30);
            }
            scatterCelebrationBall(x, extraY + y, position != 0 && position != 2 ? 0 : 30, index, balls, layout);
            index++;
        }
        /* Lower half of the circle */
        for (float x = density * -150; x <= density * 150; x += density * 30) {
            // The lower half uses the negated y, and the extra 30 dp is subtracted so that tinted
            // balls still move away from the centre.
            float y = -(float) CommonHelpers.circleY(x, 2.0, Math.pow(radius, 2.0));
            int position = index % 3;
            int extraY;
            if (position != 0 && position != 2) {
                extraY = 0;
            } else {
                balls.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                extraY = (int) (density * 30);
            }
            scatterCelebrationBall(x, y - extraY, position != 0 && position != 2 ? 0 : 30, index, balls, layout);
            index++;
        }
        // The glow runs only when CommonHelpers.showAndGetAnimation returns null for the
        // radialGlow view: the container fades in and turns 90 degrees over 500 ms while the glow
        // scales up from nothing.
        if (CommonHelpers.showAndGetAnimation(layout, 0, R.id.radialGlow) == null) {
            AnimationSet glowSet = new AnimationSet(true);
            AlphaAnimation fadeIn = CommonHelpers.createAlphaAnimation(0f, 1f, 250L, 1);
            fadeIn.setRepeatMode(Animation.REVERSE);
            fadeIn.setFillAfter(true);
            glowSet.addAnimation(fadeIn);
            RotateAnimation rotate = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            glowSet.addAnimation(rotate);
            layout.findViewById(R.id.radialGlowContainer).startAnimation(glowSet);
            AnimationSet scaleSet = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.setDurationAndRepeat(scale, 250L, 1, 2);
            scaleSet.addAnimation(scale);
            layout.findViewById(R.id.radialGlow).startAnimation(scaleSet);
            // When the scale set ends, the layout is hidden and its removal from the parent is
            // posted, so it runs after the end callback returns; the posted step does nothing once
            // the activity is destroyed.
            scaleSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setVisibilityAndReturn(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(BasketBallGame.this)) {
                                return;
                            }
                            ((ViewManager) layout.getParent()).removeView(layout);
                        }
                    });
                }
            });
        }
    }


    /**
     * Same circle of points as startEndCelebration, but the outer balls are tinted white and each
     * ball bursts through burstCelebrationBall with a random start and delay instead of the
     * scatter-and-return.
     */
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> balls, final RelativeLayout layout) {
        float radius = density * 150;
        int index = 0;
        /* Upper half of the circle */
        for (float x = density * -150; x <= 150 * density; x += density * 30) {
            float y = (float) CommonHelpers.circleY(x, 2.0, Math.pow(radius, 2.0));
            int position = index % 3;
            int extraY;
            if (position != 0 && position != 2) {
                extraY = 0;
            } else {
                balls.get(index).setColorFilter(getResources().getColor(R.color.white));
                extraY = (int) (density * 30);
            }
            burstCelebrationBall(x, y + extraY, index, balls);
            index++;
        }
        /* Lower half of the circle */
        for (float x = density * -150; x <= density * 150; x += density * 30) {
            float y = -(float) CommonHelpers.circleY(x, 2.0, Math.pow(radius, 2.0));
            int position = index % 3;
            int extraY;
            if (position != 0 && position != 2) {
                extraY = 0;
            } else {
                balls.get(index).setColorFilter(getResources().getColor(R.color.white));
                extraY = (int) (density * 30);
            }
            burstCelebrationBall(x, y - extraY, index, balls);
            index++;
        }
        // The glow and the removal of the layout work as in startEndCelebration.
        if (CommonHelpers.showAndGetAnimation(layout, 0, R.id.radialGlow) == null) {
            AnimationSet glowSet = new AnimationSet(true);
            AlphaAnimation fadeIn = CommonHelpers.createAlphaAnimation(0f, 1f, 250L, 1);
            fadeIn.setRepeatMode(Animation.REVERSE);
            fadeIn.setFillAfter(true);
            glowSet.addAnimation(fadeIn);
            RotateAnimation rotate = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            glowSet.addAnimation(rotate);
            layout.findViewById(R.id.radialGlowContainer).startAnimation(glowSet);
            AnimationSet scaleSet = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.setDurationAndRepeat(scale, 250L, 1, 2);
            scaleSet.addAnimation(scale);
            layout.findViewById(R.id.radialGlow).startAnimation(scaleSet);
            scaleSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setVisibilityAndReturn(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(BasketBallGame.this)) {
                                return;
                            }
                            ((ViewManager) layout.getParent()).removeView(layout);
                        }
                    });
                }
            });
        }
    }


    /**
     * Starts the countdown for the current question: an animator drives the progress ring from 0
     * to 100 over questionTime, and Timer tasks clear questionActive and count elapsedTime. Must
     * run after loadQuestion has set questionTime and correctOption, because the timeout reads
     * both.
     */
    public final void startQuestionTimer() {

        /* Start the timer animation */
        timeLeft = questionTime - 3000;

        timerAnimator = null;
        // The animator counts to 500 and the ring shows val / 5, so progress reaches 100 exactly
        // at the end; onOptionChosen treats progress 100 as a timeout.
        timerAnimator = ValueAnimator.ofInt(0, 500);
        timerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                timerCircle.setProgress(val / 5);
                // At the end the question is forced closed with a wrong slot: 2 when the answer is
                // slot 1, otherwise 1. Example: correctOption 3 forces option 1, which
                // onOptionChosen records as wrong and answers with the times-up voice. After
                // onStop, stopped blocks this.
                if (val == 500 && !stopped) {
                    if (correctOption == 1) {
                        onOptionChosen(2, true);
                    } else if (correctOption == 2) {
                        onOptionChosen(1, true);
                    } else {
                        onOptionChosen(1, true);
                    }
                }
            }
        });


        timerAnimator.setDuration(questionTime);
        timerAnimator.start();

        timerCircle.setVisibility(View.VISIBLE);


        /* Start timers tracking the question time */
        elapsedTime = 0;
        questionActive = true;

        questionTimer = new Timer();
        // questionActive is cleared on the UI thread once the limit has passed.
        questionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (questionActive) {
                            questionActive = false;
                        }
                    }
                });
            }
        }, questionTime - elapsedTime);

        tickTimer = new Timer();
        // Runs on the Timer's own thread, adding 50 to elapsedTime every 50 ms from now until
        // cancelled.
        tickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedTime += 50;
            }
        }, 0, 50);

        idleTimer = new Timer();
        int idleDelay = timeLeft - elapsedTime;


    }

    /**
     * Shows questions[questionIndex]: sets the sentence with its blank underlined, places the
     * answers in random option slots, sets questionTime, starts the timer and voice-over, then
     * animates the sentence and options in. questionIndex must lie inside questions;
     * onOptionChosen checks this before calling here again.
     */
    public final void loadQuestion() {
        if (CAUtility.isActivityDestroyed(this)) {
            return;
        }

        /* Load the question with transition */
        if (gameJson.has("is_assessment")) {
            try {
                findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                // The assessment header reads "<kid name> : n/total", where n adds the intent's
                // offset. Example: questionIndex 2 with questionsCounterOffset 5 shows 8.
                // Exceptions here are caught, so the question still loads.
                int cQues = questionIndex + 1 + getIntent().getExtras().getInt("questionsCounterOffset");
                ((TextView) findViewById(R.id.counterTV)).setText(Preferences.get(getApplicationContext(), "KIDS_SELECTED_KID_NAME", "Kid") + " : " + cQues + "/" + getIntent().getExtras().get("totalQuestionsInAssessment"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AssesmentForKidsListActivity.updateKidLeftFromData(this, taskId, questionIndex, false);
        }
        // Resets the slot-3 views and the crosses left by the previous question; slot 3 comes back
        // only when the question has two wrong answers.
        option3.clearAnimation();
        option3.setVisibility(View.GONE);
        ball3.setVisibility(View.GONE);
        findViewById(R.id.option1Cross).clearAnimation();
        findViewById(R.id.option2Cross).clearAnimation();
        findViewById(R.id.option3Cross).clearAnimation();
        findViewById(R.id.option1Cross).setVisibility(View.INVISIBLE);
        findViewById(R.id.option2Cross).setVisibility(View.INVISIBLE);
        findViewById(R.id.option3Cross).setVisibility(View.GONE);
        try {
            // Each three-underscore blank is widened to six, so the blank spans six spaces once
            // underscores become spaces; start and end mark the first and last underscore.
            // Example: "I ___ happy" becomes "I ______ happy" with start 2 and end 7.
            String qText = questions.getJSONObject(questionIndex).getString("question").replaceAll("___", "______");
            int start = qText.indexOf("_");
            int end = qText.lastIndexOf("_");
            int startu = qText.indexOf("<u>");
            // The <u>...</u> indexes are taken before the tags are removed, and subtracting 3
            // allows for the removed "<u>". Example: "a <u>cat</u>" gives startu 2 and endu 5,
            // which underlines "cat" in "a cat".
            int endu = qText.lastIndexOf("</u>") - 3;
            boolean partialUnderline = false;

            qText = qText.replaceAll("_", " ");

            if (qText.indexOf("<u>") > -1) {
                partialUnderline = true;
            }

            qText = qText.replaceAll("<u>", "");
            qText = qText.replaceAll("</u>", "");
            System.out.println("devlog qText:" + qText + "/start=" + start + "/end=" + end);
            SpannableString content = new SpannableString(qText);
            UnderlineSpan underlineSpan = new UnderlineSpan();

            try {
                // With no blank, start and end are -1, setSpan throws, and the catch leaves the
                // sentence without that underline.
                content.setSpan(underlineSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (partialUnderline) {
                    content.setSpan(new UnderlineSpan(), startu, endu, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            questionText.setText(content);

            // Empty or missing pre and post text are set to "", so text from the previous question
            // is cleared.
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

            ((LinearLayout.LayoutParams) ball2.getLayoutParams()).leftMargin = (int) (density * 75);
            ((LinearLayout.LayoutParams) ball3.getLayoutParams()).leftMargin = (int) (density * 75);
            ((LinearLayout.LayoutParams) option2.getLayoutParams()).leftMargin = (int) (density * 75);
            ((LinearLayout.LayoutParams) option3.getLayoutParams()).leftMargin = (int) (density * 75);
            // Options sit 75 dp apart by default. With two wrong answers, (int)(random * 3 + 1)
            // gives 1, 2 or 3 with equal chance, and that slot gets the right answer.
            if (questions.getJSONObject(questionIndex).getJSONArray("incorrect").length() > 1) {
                int num = (int) (Math.random() * 3 + 1);
                if (num == 1) {
                    option1.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    option2.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    option3.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(1));
                    correctOption = 1;
                } else if (num == 2) {
                    option1.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    option2.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    option3.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(1));
                    correctOption = 2;
                } else {
                    option1.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    option2.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(1));
                    option3.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    correctOption = 3;
                }
                option3.setVisibility(View.VISIBLE);
                ball3.setVisibility(View.VISIBLE);
                System.out.println("devlog dpWidth_global:" + screenWidthDp + "/density_global=" + density);
                // Three options on a screen narrower than 800 dp use 16 dp gaps instead of 75 dp,
                // so that all three fit.
                if (screenWidthDp < 800) {
                    ((LinearLayout.LayoutParams) ball2.getLayoutParams()).leftMargin = (int) (density * 16);
                    ((LinearLayout.LayoutParams) ball3.getLayoutParams()).leftMargin = (int) (density * 16);
                    ((LinearLayout.LayoutParams) option2.getLayoutParams()).leftMargin = (int) (density * 16);
                    ((LinearLayout.LayoutParams) option3.getLayoutParams()).leftMargin = (int) (density * 16);
                }
            } else {
                // With one wrong answer, slot 1 or 2 is chosen at random and slot 3 stays hidden.
                int num = (int) (Math.random() * 2 + 1);
                if (num == 1) {
                    option1.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    option2.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    correctOption = 1;
                } else {
                    option1.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    option2.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    correctOption = 2;
                }
            }


            // Words are counted by splitting on single spaces in the sentence and in the texts of
            // option1 to option3; the total feeds the time limit below.
            int countWords = 0;
            String tQtext = qText;
            countWords = tQtext.split(" ").length;
            tQtext = option1.getText().toString();
            countWords += tQtext.split(" ").length;
            tQtext = option2.getText().toString();
            countWords += tQtext.split(" ").length;
            tQtext = option3.getText().toString();
            countWords += tQtext.split(" ").length;
            // A question_time in the game data fixes the limit for every question. Otherwise, 10
            // words or fewer sets the limit to 10 s, and each word beyond 10 adds one second to
            // the 10 s base: 13 words gives 13 s.
            if (gameJson.has("question_time")) {
                questionTime = gameJson.getInt("question_time");
            } else {
                if (countWords > 10) {
                    questionTime = 10 * 1000 + (countWords - 10) * 1000;
                } else {
                    questionTime = 10 * 1000;
                }
            }

            // The timer starts here, with the new questionTime, before the voice-over begins.
            startQuestionTimer();


            /* Start voice over audios for the question */
            try {
                // question_audio holds file names. When the first one exists in the task folder,
                // the names are played from that folder; otherwise they are played by name alone.
                if (questions.getJSONObject(questionIndex).has("question_audio") && questions.getJSONObject(questionIndex).get("question_audio") instanceof JSONArray) {
                    String[] audios1 = new String[questions.getJSONObject(questionIndex).getJSONArray("question_audio").length()];
                    for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("question_audio").length(); i++) {
                        audios1[i] = questions.getJSONObject(questionIndex).getJSONArray("question_audio").getString(i);
                    }
                    if (audios1.length > 0) {
                        String audioPath = "";
                        audioPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                        File checkFile = new File(audioPath + audios1[0]);
                        if (checkFile.exists()) {
                            NewMainActivity.startMediaPlayer2InLoopByNameWithBasePath(this, audios1, audioPath, true, "");
                        } else {
                            NewMainActivity.startMediaPlayer2InLoopByName(audios1, true);
                        }
                    }
                } else {
                    // Without question_audio the intro array is played; if that is missing too,
                    // getJSONArray throws and the catch skips audio for this question.
                    String[] audios1 = new String[questions.getJSONObject(questionIndex).getJSONArray("intro").length()];
                    for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("intro").length(); i++) {
                        audios1[i] = questions.getJSONObject(questionIndex).getJSONArray("intro").getString(i);
                    }
                    NewMainActivity.startMediaPlayer2InLoopByName(audios1, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The sentence flips in around its x axis over 600 ms, and the options fade in after it
        // for another 600 ms; this runs even if reading the question failed above.
        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(questionText, "rotationX", -90, 0);
        flipAnimator.setDuration(600);
        flipAnimator.start();

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setStartOffset(600);
        fadeIn.setDuration(600);
        findViewById(R.id.optionContainer).startAnimation(fadeIn);
        findViewById(R.id.optionContainer).setVisibility(View.VISIBLE);

        // Font size follows the total characters of pre text, sentence and post text: over 40
        // gives 24 dp, 31 to 40 gives 28 dp and 21 to 30 gives 20 dp, while 20 or fewer keeps
        // whatever size the views already have.
        int totalTextCount = questionText.getText().toString().length();
        totalTextCount = totalTextCount + preQuestionText.getText().toString().length();
        totalTextCount = totalTextCount + postQuestionText.getText().toString().length();

        if (totalTextCount > 40) { // make multilevel condition to resize
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            preQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            postQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else if (totalTextCount > 30) {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            preQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            postQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else if (totalTextCount > 20) {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            preQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            postQuestionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        // Re-enables the options disabled by the last answer and shows balls 1 and 2, which an
        // earlier drop or shrink may have hidden.
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);

        ball1.setVisibility(View.VISIBLE);
        ball2.setVisibility(View.VISIBLE);

        option1.setVisibility(View.VISIBLE);
        option2.setVisibility(View.VISIBLE);

    }

    /**
     * Handles a tap or a timeout. A forced choice, a correct choice or any choice in assessment
     * closes the question: input stops, the answer is recorded with feedback, and after the
     * feedback delay the next question or the end screen follows. A wrong tap in practice only
     * records the answer and wobbles the ball, and leaves the timer running so the child can try
     * again.
     */
    public final void onOptionChosen(final int option, boolean forceSelect) {

        if (forceSelect || option == correctOption || gameJson.has("is_assessment")) {
            NewMainActivity.stopMediaPlayer2();

            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);

            // Cancelling the countdown keeps the timeout from firing a second choice for this
            // question; each cancel is wrapped in case a timer was never created.
            try {
                questionTimer.cancel();
            } catch (Exception e) {
            }
            try {
                idleTimer.cancel();
            } catch (Exception e) {
            }
            try {
                timerAnimator.cancel();
            } catch (Exception e) {
            }
            try {
                tickTimer.cancel();
            } catch (Exception e) {
            }

            if (pendingAnimator != null) {
                pendingAnimator.cancel();
            }

            /* Change the color of string with correct option to green */
            try {
                String qText = questions.getJSONObject(questionIndex).getString("question");
                int start = qText.indexOf("_");
                int end = start + questions.getJSONObject(questionIndex).getString("correct").length();
                qText = qText.replaceAll("___", questions.getJSONObject(questionIndex).getString("correct"));
                int startu = qText.indexOf("<u>");
                int endu = qText.lastIndexOf("</u>") - 3;

                boolean partialUnderline = false;
                if (qText.indexOf("<u>") > -1) {
                    partialUnderline = true;
                }

                qText = qText.replaceAll("<u>", "");
                qText = qText.replaceAll("</u>", "");
                SpannableString content = new SpannableString(qText);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                try {
                    content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.ca_green)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (partialUnderline) {
                        content.setSpan(new UnderlineSpan(), startu, endu, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                questionText.setText(content);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((ImageView) findViewById(R.id.option1Cross)).setImageResource(R.drawable.cross);
        ((ImageView) findViewById(R.id.option1Cross)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
        ((ImageView) findViewById(R.id.option2Cross)).setImageResource(R.drawable.cross);
        ((ImageView) findViewById(R.id.option2Cross)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
        ((ImageView) findViewById(R.id.option3Cross)).setImageResource(R.drawable.cross);
        ((ImageView) findViewById(R.id.option3Cross)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
        // Every cross is reset to a hidden red cross, and slot 3's cross is removed from the
        // layout when slot 3 is not shown.
        findViewById(R.id.option1Cross).setVisibility(View.INVISIBLE);
        findViewById(R.id.option2Cross).setVisibility(View.INVISIBLE);
        findViewById(R.id.option3Cross).setVisibility(View.INVISIBLE);

        if (option3.getVisibility() != View.VISIBLE) {
            findViewById(R.id.option3Cross).setVisibility(View.GONE);
        }

        // Crosses are placed from each ball's screen position, 50 dp below its top, and these
        // screen coordinates are used as margins in the crosses' RelativeLayout.
        final int[] coordinatesOption1 = new int[2];
        final int[] coordinatesOption2 = new int[2];
        final int[] coordinatesOption3 = new int[2];
        ball1.getLocationOnScreen(coordinatesOption1);
        ball2.getLocationOnScreen(coordinatesOption2);
        ball3.getLocationOnScreen(coordinatesOption3);

        ((RelativeLayout.LayoutParams) findViewById(R.id.option1Cross).getLayoutParams()).leftMargin = coordinatesOption1[0];
        ((RelativeLayout.LayoutParams) findViewById(R.id.option1Cross).getLayoutParams()).topMargin = coordinatesOption1[1] + (int) (density * 50);
        ((RelativeLayout.LayoutParams) findViewById(R.id.option2Cross).getLayoutParams()).leftMargin = coordinatesOption2[0];
        ((RelativeLayout.LayoutParams) findViewById(R.id.option2Cross).getLayoutParams()).topMargin = coordinatesOption2[1] + (int) (density * 50);
        ((RelativeLayout.LayoutParams) findViewById(R.id.option3Cross).getLayoutParams()).leftMargin = coordinatesOption3[0];
        ((RelativeLayout.LayoutParams) findViewById(R.id.option3Cross).getLayoutParams()).topMargin = coordinatesOption3[1] + (int) (density * 50);


        /* Show a tick on the correct option or react to the wrong one */
        if (option == correctOption) {
            // A correct choice is recorded and praised with one of two voice clips picked at
            // random. The ball pulses to 1.2x and back in two 250 ms halves, is dropped into the
            // basket, and gets a green tick.
            recordResponse(option, true);

            int num = (int) (Math.random() * 2 + 1);
            if (num == 1) {
                NewMainActivity.startMediaPlayer2(R.raw.well_done);
            } else {
                NewMainActivity.startMediaPlayer2(R.raw.good_job);
            }

            ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            animation.setDuration(250);
            animation.setRepeatCount(1);
            animation.setInterpolator(new AnticipateOvershootInterpolator());
            animation.setRepeatMode(Animation.REVERSE);


            if (option == 1) {
                ball1.startAnimation(animation);
                dropBall(ball1);
                ((ImageView) findViewById(R.id.option1Cross)).setImageResource(R.drawable.tick_icon_kids);
                ((ImageView) findViewById(R.id.option1Cross)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                findViewById(R.id.option1Cross).setVisibility(View.VISIBLE);
            } else if (option == 2) {
                ball2.startAnimation(animation);
                dropBall(ball2);
                ((ImageView) findViewById(R.id.option2Cross)).setImageResource(R.drawable.tick_icon_kids);
                ((ImageView) findViewById(R.id.option2Cross)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                findViewById(R.id.option2Cross).setVisibility(View.VISIBLE);
            } else {
                ball3.startAnimation(animation);
                dropBall(ball3);
                ((ImageView) findViewById(R.id.option3Cross)).setImageResource(R.drawable.tick_icon_kids);
                ((ImageView) findViewById(R.id.option3Cross)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                findViewById(R.id.option3Cross).setVisibility(View.VISIBLE);
            }
        } else {
            // A wrong choice is recorded first, in every mode.
            recordResponse(option, false);

            // In practice a wrong tap plays the error sound and wobbles the tapped ball, and the
            // question stays open.
            if (!gameJson.has("is_assessment") && !forceSelect && !gameJson.has("is_assessment")) {
                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                if (option == 1) {
                    ball1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wobble_2percent));
                } else if (option == 2) {
                    ball2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wobble_2percent));
                } else {
                    ball3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wobble_2percent));
                }

            } else {
                // A timeout or an assessment answer gets the times-up voice when the ring is full
                // and the not-correct voice otherwise. The balls other than correctOption then
                // shrink away, which leaves the right ball showing.
                if (timerCircle.getProgress() == 100) {
                    NewMainActivity.startMediaPlayer2(R.raw.timesup);
                } else {
                    NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
                }
                findViewById(R.id.option1Cross).setVisibility(View.INVISIBLE);
                findViewById(R.id.option2Cross).setVisibility(View.INVISIBLE);
                if (option3.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.option3Cross).setVisibility(View.INVISIBLE);
                }
                if (correctOption == 1) {
                    // Each shrink squashes the ball to 0.8 wide and 0.1 high about a point low in
                    // the ball, over 300 ms after a 300 ms wait. The ball's cross shows meanwhile,
                    // and at the end the ball and every cross are hidden.
                    ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.8f);
                    animation.setDuration(300);
                    animation.setStartOffset(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ball2.clearAnimation();
                            ball2.setVisibility(View.INVISIBLE);
                            findViewById(R.id.option1Cross).setVisibility(View.GONE);
                            findViewById(R.id.option2Cross).setVisibility(View.GONE);
                            findViewById(R.id.option3Cross).setVisibility(View.GONE);
                        }
                    });
                    ball2.startAnimation(animation);
                    findViewById(R.id.option2Cross).setVisibility(View.VISIBLE);
                    ScaleAnimation animation2 = new ScaleAnimation(1f, 0.8f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.8f);
                    animation2.setDuration(300);
                    animation2.setStartOffset(300);
                    animation2.setInterpolator(new DecelerateInterpolator());
                    animation2.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ball3.clearAnimation();
                            ball3.setVisibility(View.INVISIBLE);
                            findViewById(R.id.option1Cross).setVisibility(View.GONE);
                            findViewById(R.id.option2Cross).setVisibility(View.GONE);
                            findViewById(R.id.option3Cross).setVisibility(View.GONE);
                        }
                    });
                    // Slot 3 shrinks only when its ball is shown, since two-option questions hide
                    // it.
                    if (ball3.getVisibility() == View.VISIBLE) {
                        ball3.startAnimation(animation2);
                        findViewById(R.id.option3Cross).setVisibility(View.VISIBLE);
                    }
                } else if (correctOption == 2) {
                    ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.8f);
                    animation.setDuration(300);
                    animation.setStartOffset(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ball1.clearAnimation();
                            ball1.setVisibility(View.INVISIBLE);
                            findViewById(R.id.option1Cross).setVisibility(View.GONE);
                            findViewById(R.id.option2Cross).setVisibility(View.GONE);
                            findViewById(R.id.option3Cross).setVisibility(View.GONE);
                        }
                    });
                    ball1.startAnimation(animation);
                    findViewById(R.id.option1Cross).setVisibility(View.VISIBLE);
                    ScaleAnimation animation2 = new ScaleAnimation(1f, 0.8f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.8f);
                    animation2.setDuration(300);
                    animation2.setStartOffset(300);
                    animation2.setInterpolator(new DecelerateInterpolator());
                    animation2.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ball3.clearAnimation();
                            ball3.setVisibility(View.INVISIBLE);
                            findViewById(R.id.option1Cross).setVisibility(View.GONE);
                            findViewById(R.id.option2Cross).setVisibility(View.GONE);
                            findViewById(R.id.option3Cross).setVisibility(View.GONE);
                        }
                    });
                    if (ball3.getVisibility() == View.VISIBLE) {
                        ball3.startAnimation(animation2);
                        findViewById(R.id.option3Cross).setVisibility(View.VISIBLE);
                    }
                } else {
                    ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.8f);
                    animation.setDuration(300);
                    animation.setStartOffset(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ball1.clearAnimation();
                            ball1.setVisibility(View.INVISIBLE);
                            findViewById(R.id.option1Cross).setVisibility(View.GONE);
                            findViewById(R.id.option2Cross).setVisibility(View.GONE);
                            findViewById(R.id.option3Cross).setVisibility(View.GONE);
                        }
                    });
                    ball1.startAnimation(animation);
                    findViewById(R.id.option1Cross).setVisibility(View.VISIBLE);
                    ScaleAnimation animation2 = new ScaleAnimation(1f, 0.8f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.8f);
                    animation2.setDuration(300);
                    animation2.setStartOffset(300);
                    animation2.setInterpolator(new DecelerateInterpolator());
                    animation2.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ball2.clearAnimation();
                            ball2.setVisibility(View.INVISIBLE);
                            findViewById(R.id.option1Cross).setVisibility(View.GONE);
                            findViewById(R.id.option2Cross).setVisibility(View.GONE);
                            findViewById(R.id.option3Cross).setVisibility(View.GONE);
                        }
                    });
                    ball2.startAnimation(animation2);
                    findViewById(R.id.option2Cross).setVisibility(View.VISIBLE);
                }
            }
        }


        // Play the feedback audio, then move on to the next question
        if (forceSelect || option == correctOption || gameJson.has("is_assessment")) {
            // The next step waits 600 ms, or 1000 ms when the question has a feedback array. When
            // the first feedback file exists in the task folder, the wait becomes the value that
            // startMediaPlayer2InLoopByPath returns for those paths, and the feedback then plays.
            int delay = 600;
            try {
                if (questions.getJSONObject(questionIndex).get("feedback") instanceof JSONArray) {
                    delay = 1000;
                    String[] audios1 = new String[questions.getJSONObject(questionIndex).getJSONArray("feedback").length()];
                    for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("feedback").length(); i++) {
                        String audioPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                        // Feedback entries are lowercased file names joined to the task folder
                        // path.
                        audios1[i] = audioPath + String.valueOf(questions.getJSONObject(questionIndex).getJSONArray("feedback").getString(i)).toLowerCase();
                    }
                    String filePath = getFilesDir() + GAME_SAVE_PATH + (CAUtility.getCurrentKidLevel(getApplicationContext())).toLowerCase() + "/" + taskId + "/" + questions.getJSONObject(questionIndex).getString("feedback").replace(".mp3", "") + ".mp3";
                    System.out.println("devlog filePath:" + filePath);
                    if (audios1.length > 0) {
                        File checkFile = new File(audios1[0]);
                        if (checkFile.exists()) {
                            delay = NewMainActivity.startMediaPlayer2InLoopByPath(audios1);
                            NewMainActivity.startMediaPlayer2InLoopByPath(audios1, true);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After the wait the options fade out, and 1500 ms after that the index moves on: past
            // the last question showEndScreen runs, otherwise loadQuestion.
            option1.postDelayed(new Runnable() {
                @Override
                public void run() {

                    AlphaAnimation fadeOut = CommonHelpers.createOffsetFadeAnimation(1f, 0f, 300);
                    fadeOut.setDuration(600);
                    fadeOut.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(R.id.optionContainer).clearAnimation();
                            findViewById(R.id.optionContainer).setVisibility(View.GONE);
                        }
                    });
                    findViewById(R.id.optionContainer).startAnimation(fadeOut);

                    questionText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed step can land after the activity is destroyed, so it
                            // stops there.
                            if (CAUtility.isActivityDestroyed(BasketBallGame.this)) {
                                return;
                            }

                            questionIndex++;
                            if (questionIndex >= questions.length()) {
                                /* End of game reached */
                                showEndScreen();
                            } else {
                                loadQuestion();
                            }
                        }
                    }, 50 * 30);
                }
            }, delay);
        }
    }


    /**
     * Writes the result for questions[questionIndex] to the local stores through CAUtility; it
     * must run before questionIndex is advanced.
     */
    public final void recordResponse(final int option, boolean isCorrect) {

        try {
            // Version 2 questions list db entries of text and type. Each pair with both parts
            // non-empty updates the word list with the result, and updates the game response with
            // the chosen option's text and a flag of 0 for right or 1 for wrong.
            if (questions.getJSONObject(questionIndex).has("db") && questions.getJSONObject(questionIndex).get("db") != null) {
                /* Record the db updation */
                final JSONArray words = questions.getJSONObject(questionIndex).getJSONArray("db");
                for (int i = 0; i < words.length(); i++) {
                    final String text = words.getJSONObject(i).getString("text").toLowerCase();
                    final String type = words.getJSONObject(i).getString("type").toLowerCase();

                    if (!text.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                        /* We have some valid dB entries */
                        try {
                            // A failed word-list update is caught per entry, so the game response
                            // is still written.
                            CAUtility.updateWordListOnDB(getApplicationContext(), text, type, completeData.getJSONArray("skills"), isCorrect);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        /* Update database */
                        if (isCorrect) {
                            String answerText = "";
                            if (option == 1) {
                                answerText = option1.getText().toString();
                            } else if (option == 2) {
                                answerText = option2.getText().toString();
                            } else if (option == 3) {
                                answerText = option3.getText().toString();
                            }
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, type, isCorrect, answerText, 0, gameJson.has("is_assessment"));
                        } else {
                            String answerText = "";
                            if (option == 1) {
                                answerText = option1.getText().toString();
                            } else if (option == 2) {
                                answerText = option2.getText().toString();
                            } else if (option == 3) {
                                answerText = option3.getText().toString();
                            }
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, type, isCorrect, answerText, 1, gameJson.has("is_assessment"));
                        }

                    }
                }
            } else {
                // Without a db array, the legacy db_1/db_type_1 and db_2/db_type_2 fields are
                // used; if a field is missing, getString throws and the catch ends the method with
                // no further updates.
                String word1 = questions.getJSONObject(questionIndex).getString("db_1").toLowerCase();
                String category1 = questions.getJSONObject(questionIndex).getString("db_type_1").toLowerCase();

                String word2 = questions.getJSONObject(questionIndex).getString("db_2").toLowerCase();
                String category2 = questions.getJSONObject(questionIndex).getString("db_type_2").toLowerCase();

                if (!word1.equalsIgnoreCase("") && !category1.equalsIgnoreCase("")) {
                    /* Update db */
                    CAUtility.updateWordListOnDB(getApplicationContext(), word1, category1, completeData.getJSONArray("skills"), true);

                }
                if (!word2.equalsIgnoreCase("") && !category2.equalsIgnoreCase("")) {
                    /* Update db */
                    CAUtility.updateWordListOnDB(getApplicationContext(), word2, category2, completeData.getJSONArray("skills"), true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Throws the given ball into the basket in two stages. First, a translation and a shrink to
     * 0.6 over 600 ms lift it to finalx, finaly; then DropBallListener drops it by one screen
     * height with a bounce. The x target depends on correctOption, because the caller passes the
     * ball at that slot.
     */
    public final void dropBall(View ball) {
        // Example for slot 1 of two at density 2: backBasket x 600 and ball x 200 give xoffset
        // 400, plus 70 and then minus 70, so finalx is 400 px.
        float xoffset = findViewById(R.id.backBasket).getX() - ball.getX();
        int finalx = (int) (xoffset + (density * 35));
        if (option3.getVisibility() == View.VISIBLE) {
            finalx = (int) (finalx + density * 100);
        }
        if (correctOption == 1) {
            finalx = (int) (finalx - density * 35);
            if (option3.getVisibility() == View.VISIBLE) {
                if (screenWidthDp < 800) {
                    finalx = (int) (finalx - density * 35);
                }
            }

        }
        // Slot 2 starts from the same offset less 35 dp and 150 dp, plus 100 dp with three
        // options; slot 3 subtracts 35 dp and 250 dp, plus 35 dp with three options on a narrow
        // screen.
        if (correctOption == 2) {
            xoffset = findViewById(R.id.backBasket).getX() - ball.getX();
            finalx = (int) (xoffset - (density * 35) - (density * 150));
            if (option3.getVisibility() == View.VISIBLE) {
                finalx = (int) (finalx + density * 100);
            }
        }
        if (correctOption == 3) {
            xoffset = findViewById(R.id.backBasket).getX() - ball.getX();
            finalx = (int) (xoffset - (density * 35) - (density * 250));
            if (option3.getVisibility() == View.VISIBLE && screenWidthDp < 800) {
                finalx = (int) (finalx + density * 35);
            }
        }
        // finaly lifts the ball 150 dp above the top of its parent: ball y 300 at density 2 gives
        // -600 px. yBreak is the screen height in px, so the second stage ends that far below
        // finaly.
        xoffset = 0 - ball.getY();
        int finaly = (int) (xoffset - (density * 150));
        float yBreak = (density * screenHeightDp);

        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation animation1 = new TranslateAnim(0, finalx, 0, finaly);
        animation1.setDuration(600);
        animation1.setFillAfter(true);

        animation1.setAnimationListener(new DropBallListener(this, finalx, finaly, (int) (finaly + yBreak), ball));
        animationSet.addAnimation(animation1);
        ScaleAnimation animation2 = new ScaleAnimation(1f, .6f, 1f, .6f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation2.setDuration(600);
        animationSet.addAnimation(animation2);
        ball.startAnimation(animationSet);
    }


    /**
     * Marks the task done, then either moves straight on in assessment mode or shows the reward
     * screen, which is left by the close button, the next button or automatically after 10 s.
     */
    public final void showEndScreen() {

        // The task is recorded before the destroyed check, so it is marked done even when the
        // screen is already gone.
        CAUtility.updateTaskList(this, "BasketballGame-" + taskId);

        if (CAUtility.isActivityDestroyed(this)) {
            return;
        }

        // Assessments go straight to the next main-screen position, with no reward screen.
        if (gameJson.has("is_assessment")) {
            NewMainActivity.startActivity(this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
            BasketBallGame.this.finish();
            return;
        }

        /* Show the reward animation */
        RelativeLayout fillContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        fillContainer.setVisibility(View.VISIBLE);

        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, fillContainer);
        // setupLayout receives the sound pool and ids and returns the container used from here on.
        fillContainer = endScreenAnimation.setupLayout(fillContainer, soundPlayer, soundIds);

        fillContainer.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasketBallGame.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        /* Start timer to move to the next game */
        nextGameTimer = new Timer();
        // After 10 s the game leaves on its own: with mainActivityPosition it opens the next
        // position, otherwise it finishes with a slide. finishing is set first, so onStop leaves
        // sound to the explicit stop.
        nextGameTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without intent extras the timer does nothing and the reward screen stays
                        // open.
                        if (BasketBallGame.this.getIntent().getExtras() != null) {

                            if (!CAUtility.isActivityDestroyed(BasketBallGame.this)) {
                                BasketBallGame.this.finishing = true;
                                NewMainActivity.stopAllSound();

                                if (BasketBallGame.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
                                    NewMainActivity.startActivity(BasketBallGame.this, BasketBallGame.this.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                    BasketBallGame.this.finish();
                                } else {
                                    BasketBallGame.this.finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }
                            }
                        }
                    }
                });
            }
        }, 10 * 1000);

        fillContainer.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The next button cancels the automatic move, so the transition runs only once.
                nextGameTimer.cancel();
                BasketBallGame.this.finishing = true;
                NewMainActivity.stopAllSound();

                if (BasketBallGame.this.getIntent().getExtras() != null) {

                    if (BasketBallGame.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
                        NewMainActivity.startActivity(BasketBallGame.this, BasketBallGame.this.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        BasketBallGame.this.finish();
                    } else {
                        BasketBallGame.this.finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }
            }
        });

        endScreenAnimation.startNextButtonAnimation(fillContainer.findViewById(R.id.nextGame));


        if (!gameJson.has("is_assessment")) {
            // The tap hand is given positions 72 dp less than the screen height and width, near
            // the bottom-right corner.
            CAUtility.showTapHand(this,
                    (int) ((screenHeightDp - 72) * density),
                    (int) ((screenWidthDp - 72) * density),
                    findViewById(R.id.tapHandContainer),
                    screenWidthDp,
                    screenHeightDp,
                    density,
                    true);
        }

    }

    /**
     * Moves balls[index] out by offX, offY and holds it there. Its start delay is the value
     * CommonHelpers.setDurationAndComputeIndex returns for index and offsetFactor, and
     * ScatterBallListener brings the ball back when this move ends.
     */
    public final void scatterCelebrationBall(float offX, float offY, int offsetFactor, int index, ArrayList<ImageView> balls, RelativeLayout layout) {
        TranslateAnim animation = new TranslateAnim(0, offX, 0, offY);
        animation.setStartOffset(CommonHelpers.setDurationAndComputeIndex(animation, 250L, index, 3, 5, offsetFactor));
        animation.setFillAfter(true);
        animation.setAnimationListener(new ScatterBallListener(this, offX, offY, layout, balls, index));
        balls.get(index).startAnimation(animation);
    }

    /**
     * Sends balls[index] over 500 ms from a random fraction of its offset to a point from
     * CommonHelpers.randomSpread, starting after a random 0 to 99 ms. Example: offX 100 with a
     * random value of 0.25 starts from x 25. CelebrationBallEndListener receives the end.
     */
    public final void burstCelebrationBall(float offX, float offY, int index, ArrayList balls) {
        double randomX = Math.random();
        double dx = offX;
        float toX = (int) CommonHelpers.randomSpread(dx, dx, 2.0, dx, dx);
        double randomY = Math.random();
        double dy = offY;
        float toY = (int) CommonHelpers.randomSpread(dy, dy, 2.0, dy, dy);
        TranslateAnimation animation = new TranslateAnim((int) (randomX * dx), toX, (int) (randomY * dy), toY);
        animation.setDuration(500);
        animation.setStartOffset((int) (Math.random() * 100));
        animation.setFillAfter(true);
        animation.setAnimationListener(new CelebrationBallEndListener(this, balls, index));
        ((ImageView) balls.get(index)).startAnimation(animation);
    }

    /**
     * Downloads sourceUrl into destDirectory/<taskId>.zip, unpacks it into destDirectory and
     * deletes the zip, returning true when that completes. It does network work on the calling
     * thread, so it is run off the UI thread, while progress is posted to the UI thread.
     */
    public boolean downloadFileFromServer(String sourceUrl, String destDirectory) {
        File file;
        String destPath = destDirectory + taskId + ".zip";

        System.out.println("devlog " + "downloadFileFromServer:" + sourceUrl + "/" + destDirectory);

        boolean success = false;
        /* Store the file with the unique file name */
        file = new File(destPath);
        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        FileOutputStream output = null;

        // Any zip left from an earlier attempt is removed first.
        try {
            /* Delete any old data */
            file.delete();

            /* Open the url connection */
            URL url = new URL(sourceUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            input = new BufferedInputStream(connection.getInputStream());

            /* Create the directory tree */
            file.getParentFile().mkdirs();

            /* Start download */
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            int count;
            int total = 0;
            // getContentLength is -1 when the server sends no length, and then no progress is
            // posted.
            int fileLength = connection.getContentLength();

            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                if (fileLength > 0) {
                    // The long multiply keeps total * 100 from overflowing int on files larger
                    // than about 21 MB; for example, 2048 of 8192 bytes gives 25.
                    final int progressInt = (int) (total * 100L / fileLength);
                    runOnUiThread(new DownloadProgressRunnable(this, progressInt));
                }
            }

            output.flush();
            output.close();
            input.close();

            /* Unzip the folder */
            new FileUnzipper(destPath, destDirectory, false).unzip();

            /* Delete the temp zip file */
            file.delete();

            success = true;
        } catch (FileNotFoundException e) {
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            /* Delete the last file */
            if (file.exists()) {
                file.delete();
            }
            success = false;
        } finally {
            // CommonHelpers.closeDownload receives the streams and the connection in every
            // outcome.
            CommonHelpers.closeDownload(output, input, connection);
        }

        /* Return the status */
        return success;
    }


}
