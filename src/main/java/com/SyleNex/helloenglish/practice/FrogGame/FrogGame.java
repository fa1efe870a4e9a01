/*
 * Runs a word game in which a frog's tongue catches the correct option card. onCreate reads the
 * game JSON from the "completeData" extra and rewrites version-2 data into the shape the rest of
 * the activity reads: question "text", options as one-key objects, and 1-based "correct" indices.
 * It then may download and unzip a per-task asset archive before calling startIntroSequence and
 * showNextQuestion. showNextQuestion builds the question and, through setupOptions, the clickable
 * cards; a click goes to handleOptionChosen, whose feedback audio in playCompleteArray ends in
 * advanceQuestion, which slides in the next question or runs playEndAnimation and endGame. Shared
 * fields such as questionIndex, correctCount, totalCorrectCount, answerEnabled, isPaused and
 * hintTimer carry state between these steps, and all clip playback goes through the static
 * mMediaPlayer1 on NewMainActivity.
 */
package com.SyleNex.helloenglish.practice.FrogGame;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClearAnimationListener;
import unnamed.CommonHelpers;
import unnamed.DownloadProgressRunnable;
import unnamed.FrogIdleRunnable;
import unnamed.FrogLayoutHideListener;
import unnamed.FrogShowRightRunnable;
import unnamed.HintTimeoutTask;
import unnamed.OptionsExitListener;
import unnamed.TongueAnimatorListener;
import unnamed.TongueUpdateListener;

public class FrogGame extends CAActivity {
    public ImageView frogIdle;
    public ImageView frogCorrect;
    public ImageView frogWrong;
    public ImageView frogStarting;
    public ImageView tongueImage;
    public FrameLayout tongueFrame;
    public CAFlowLayout optionsContainer;
    public LinearLayout questionTextLayout;
    public ImageView questionImage;
    public ImageView frogLeaf;
    public float density;
    public float screenWidthDp;
    public float screenHeightDp;
    /**
     * Relative folder segment shared by the local save path and the download URL, so both stay in
     * step. For version 2 it becomes "/FrogGame/2/", and a non-empty "download_path" replaces it
     * entirely with "/<download_path>/".
     */
    public String GAME_SAVE_PATH = "/FrogGame/";
    public Activity activity;
    /**
     * gameJson is narrowed to the inner "game_json" object (and rewritten for version 2), while
     * completeJson keeps the whole extra so "skills" can be read when a correct word is recorded.
     */
    public JSONObject gameJson, completeJson;
    /**
     * questionIndex is a zero-based index into "questions" and questionCount is that array's
     * length. frogWidth and frogHeight are pixels set in startIntroSequence. optionWidth and
     * optionHeight are pixels set by setupOptions and read by setupImageQuestion.
     */
    public int questionIndex, questionCount = 0, frogWidth = 0, frogHeight = 0, optionWidth, optionHeight;
    /**
     * answerEnabled gates every option click: showNextQuestion sets it true and a correct answer
     * sets it false. Wrong answers leave it true, so the child can try again. isPaused is set by
     * the lifecycle callbacks and checked before any clip or intro audio starts.
     */
    public Boolean answerEnabled = false, gameEnded = false, isPaused = false;
    public Bundle soundIds;
    public CASoundPlayer soundPlayer;
    /**
     * endTimer drives the automatic move on from the end screen. hintTimer is recreated by each
     * showTapHandHint call and cancelled on every pause, stop, resume, click and question change.
     */
    public Timer endTimer, hintTimer;
    public String gameType = "";
    /**
     * -1 means the current text question has no blank. Otherwise it holds the position of the last
     * blank token within its own line; handleOptionChosen only compares it with -1.
     */
    public int blankIndex = -1;
    /**
     * totalCorrectCount is the length of the current question's "correct" array, set in
     * setupOptions. correctCount counts correct taps and is reset by showNextQuestion.
     * advanceQuestion moves on only when the two are equal.
     */
    public int totalCorrectCount, correctCount;
    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    /**
     * Defaults to 1 when the intent has no "task_id". It names the task folder, the zip file and
     * the analytics events.
     */
    public int taskId = 1;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * True only for the first question. startIntroSequence already plays that question's audio, so
     * showNextQuestion must not start it a second time; showNextQuestion clears the flag after its
     * first run.
     */
    public Boolean skipIntroAudio = true;

    /**
     * Sets up views and metrics, normalises the game JSON and decides whether assets must be
     * downloaded before the game starts. The game starts through exactly one path: the download
     * thread's success callback, the one-second delayed runnable, or the direct start in the
     * no-download and JSON-error branches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frog_game);
        frogIdle = findViewById(R.id.hef);
        frogCorrect = findViewById(R.id.hef_gif_correct);
        frogWrong = findViewById(R.id.hef_gif_incorrect);
        frogStarting = findViewById(R.id.hef_gif_starting);
        frogLeaf = findViewById(R.id.frog_leaf);
        tongueImage = findViewById(R.id.tongue_image);
        tongueFrame = findViewById(R.id.tongue_frame);
        optionsContainer = findViewById(R.id.inflatecontainer);
        questionTextLayout = findViewById(R.id.question_text_view);
        questionImage = findViewById(R.id.question_image);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadProgress = findViewById(R.id.downloadProgress);
        downloadProgressText = findViewById(R.id.downloadProgressText);
        // An empty listener makes the download overlay consume taps, so nothing underneath it can
        // be pressed while assets load.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallow clicks on the download overlay
            }
        });
        activity = this;

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        /**
         * Get screen metrics
         */
        density = this.getResources().getDisplayMetrics().density;
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager()
                .getDefaultDisplay());

        float height = displaymetrics.heightPixels;
        float width = displaymetrics.widthPixels;

        // Screen size is kept in dp and multiplied back by density wherever pixels are needed. For
        // example, 1920 px at density 3 gives 640 dp.
        screenHeightDp = height / density;
        screenWidthDp = width / density;

        /**
         * Get info from intent
         */
        try {


            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("task_id")) {
                    taskId = extras.getInt("task_id");
                }
                if (extras.containsKey("completeData")) {
                    try {
                        // Both objects are parsed from the same string. completeJson keeps the top
                        // level, while gameJson is then reduced to "game_json". A parse failure
                        // here is only logged.
                        gameJson = new JSONObject(extras.getString("completeData"));
                        completeJson = new JSONObject(extras.getString("completeData"));
                        gameJson = gameJson.getJSONObject("game_json");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("FrogGameCrashLogs","crashed at 151");
                    }
                }
            }
            try {
                System.out.println("frogdebug version:" + gameJson.optInt("version", -1));
                // Version-2 data is rebuilt question by question into fixedArray, which then
                // replaces "questions". The rest of the activity only reads the rebuilt keys:
                // text, pre_text, post_text, db_type_1, question_audio, db, feedback_audio,
                // options and correct.
                if (gameJson.has("version") && gameJson.optInt("version", 1) == 2) {
                    GAME_SAVE_PATH += gameJson.optInt("version", 1) + "/";
                    JSONArray mainArray = gameJson.getJSONArray("questions");
                    questionCount = mainArray.length();
                    JSONArray fixedArray = new JSONArray();
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject question = new JSONObject();
                        question.put("text", mainArray.getJSONObject(i).getJSONObject("question").getString("text"));
                        question.put("pre_text", mainArray.getJSONObject(i).getJSONObject("question").optString("pre_text", ""));
                        question.put("post_text", mainArray.getJSONObject(i).getJSONObject("question").optString("post_text", ""));
                        // db_type_1 comes from the first "db" entry only. handleOptionChosen later
                        // lower-cases it and uses it when recording the answered word.
                        question.put("db_type_1", mainArray.getJSONObject(i).getJSONArray("db").getJSONObject(0).getString("type"));
                        question.put("question_audio", mainArray.getJSONObject(i).getJSONArray("question_audio"));
                        question.put("db", mainArray.getJSONObject(i).getJSONArray("db"));
                        question.put("feedback_audio", mainArray.getJSONObject(i).getJSONArray("feedback_audio"));
                        JSONArray optionArr = mainArray.getJSONObject(i).getJSONArray("options");
                        JSONArray option_type = mainArray.getJSONObject(i).getJSONArray("option_type");
                        JSONArray optionTypeArr = new JSONArray();
                        // Each option becomes an object whose single key is its option_type. For
                        // example, option_type ["text","text"] with options ["cat","dog"] gives
                        // [{"text":"cat"},{"text":"dog"}]. gameType ends up as the last option
                        // type of the last question, lower-cased.
                        for (int k = 0; k < optionArr.length(); k++) {
                            JSONObject optionObj = new JSONObject();
                            optionObj.put(option_type.getString(k), optionArr.getString(k));
                            optionTypeArr.put(optionObj);
                            gameType = option_type.getString(k).toLowerCase();
                        }
                        System.out.println("frogdebug optionArr:" + optionTypeArr.toString());
                        question.put("options", optionTypeArr);
                        // correct_option holds 1-based positions into the options array.
                        JSONArray correctRaw = mainArray.getJSONObject(i).getJSONArray("correct_option");
                        JSONArray correctArray = new JSONArray();
                        // With more than five options, the list is cut to five. The correct
                        // options go first, in order, and are renumbered 1..n; the others fill the
                        // remaining places, skipping case-insensitive duplicates by text or image.
                        // Example: seven options with correct_option [4] gives options 4, 1, 2, 3,
                        // 5 and correct [1].
                        if (optionTypeArr.length() > 5) {
                            JSONArray optionsArr = new JSONArray();
                            for (int j = 0; j < correctRaw.length(); j++) {
                                optionsArr.put(optionTypeArr.getJSONObject(correctRaw.getInt(j) - 1));
                                correctArray.put(j + 1);
                            }
                            for (int j = 0; j < optionTypeArr.length(); j++) {
                                if (optionsArr.length() < 5) {
                                    Boolean isAvailable = false;

                                    for (int l = 0; l < optionsArr.length(); l++) {
                                        if ((optionsArr.getJSONObject(l).has("text") && optionsArr.getJSONObject(l).getString("text").equalsIgnoreCase(optionTypeArr.getJSONObject(j).getString("text"))
                                        ) || (optionsArr.getJSONObject(l).has("image") && optionsArr.getJSONObject(l).getString("image").equalsIgnoreCase(optionTypeArr.getJSONObject(j).getString("image")))) {

                                            isAvailable = true;
                                            break;
                                        }
                                    }
                                    if (isAvailable == false) {

                                        optionsArr.put(optionTypeArr.getJSONObject(j));
                                    }
                                } else {
                                    break;
                                }
                            }
                            question.put("options", optionsArr);
                        }
                        // correctArray is filled only when the list was cut. Otherwise the raw
                        // 1-based indices still match the untouched option order.
                        if (correctArray.length() > 0) {
                            question.put("correct", correctArray);
                        } else {
                            question.put("correct", correctRaw);
                        }
                        System.out.println("frogdebug obj:" + question.toString());
                        fixedArray.put(question);
                    }
                    System.out.println("frogdebug mainArray:" + fixedArray.toString());
                    gameJson.put("questions", fixedArray);
                } else {
                    // Non-version-2 data is used as stored. gameType is taken from question 0
                    // here, because questionIndex is still 0; showNextQuestion recomputes it for
                    // every question.
                    questionCount = gameJson.getJSONArray("questions").length();
                    if (gameJson.getJSONArray("questions").getJSONObject(questionIndex).has("text")) {
                        gameType = "text";
                    } else if (gameJson.getJSONArray("questions").getJSONObject(questionIndex).has("image")) {
                        gameType = "image";
                    } else {
                        gameType = "audio";
                    }
                }

                // Applied after any version suffix, so a non-empty download_path replaces the
                // versioned path completely.
                if (gameJson.has("download_path") && !gameJson.getString("download_path").equalsIgnoreCase("")) {
                    GAME_SAVE_PATH = "/" + gameJson.getString("download_path") + "/";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("FrogGameCrashLogs","crashed at 170");
        }

        // task_id and task_type are fields inherited from CAActivity; they are set to the task
        // number and this class's simple name.
        task_id = String.valueOf(taskId);
        task_type = FrogGame.class.getSimpleName();
        CAUtility.sendKidsGameStartedEvent(this, taskId, firebaseAnalytics, "FrogGame");
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
        // The game is locked to reverse landscape. The same request is made again after the home
        // button is wired.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Hides the navigation bar. From KitKat on, the sticky immersive flag is added so the bar
        // hides again after the user swipes it in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);

        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogGame.this.finish();
                FrogGame.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        initSounds();

        System.out.println("frogdebug GAME_SAVE_PATH:" + GAME_SAVE_PATH);
        try {
            if (gameJson.has("download") && gameJson.getBoolean("download")) {
                // Local asset folder, for example filesDir/FrogGame/2/<level>/5/ for task 5. Audio
                // lookups in playCompleteArray use the same layout.
                String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(FrogGame.this).toLowerCase() + "/" + taskId + "/";
                File folder = new File(savePath);
                File[] fileList = folder.listFiles();
                // A download starts only when online and the folder is missing or empty, or still
                // holds <taskId>.zip. The zip is deleted after a successful unzip, so a leftover
                // zip marks an unfinished earlier run. Offline with no assets falls through to the
                // else branch, and the game starts with whatever is present.
                if ((!folder.exists() || fileList == null || fileList.length <= 0 || new File(folder, taskId + ".zip").exists()) && CAUtility.isConnectedToInternet(this)) {
                    CAUtility.startGifAnimation(FrogGame.this, findViewById(R.id.loadingGif), R.drawable.loading_gif);
                    downloadLayout.setVisibility(View.VISIBLE);
                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The server URL mirrors the local layout: base path + "Kids-App" +
                            // GAME_SAVE_PATH + level + "/" + taskId + ".zip".
                            String downloadUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/";
                            String downloadPath = downloadUrl + taskId + ".zip";
                            System.out.println("frogdebug savePath:" + savePath);
                            System.out.println("frogdebug downloadPath:" + downloadPath);
                            // A blocking network call on this worker thread. Progress reaches the
                            // UI through runOnUiThread inside downloadFileFromServer.
                            Boolean downloadState = downloadFileFromServer(downloadPath, savePath);

                            // Check if activity is destroyed so that we should not do any UI or callback changes
                            if (CAUtility.isActivityDestroyed(FrogGame.this))
                                return;

                            // On failure only a toast is shown: the overlay stays visible and the
                            // game does not start.
                            if (downloadState) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadLayout.setVisibility(View.GONE);
                                        startIntroSequence();
                                        showNextQuestion();
                                    }
                                });
                            } else
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });

                        }
                    });
                    downloadThread.start();
                } else {
                    // Assets are already present. The overlay stays up for one second, and the
                    // game starts only if the activity still exists by then.
                    questionTextLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(FrogGame.this))
                                return;

                            downloadLayout.setVisibility(View.GONE);
                            startIntroSequence();
                            showNextQuestion();
                        }
                    }, 1000);
                }
            } else {
                downloadLayout.setVisibility(View.GONE);
                startIntroSequence();
                showNextQuestion();


            }
        } catch (JSONException e) {
            e.printStackTrace();
            downloadLayout.setVisibility(View.GONE);
                startIntroSequence();
                showNextQuestion();
        }
        // Offsets the option cards 200 dp from the left edge, converted to pixels (600 px at
        // density 3).
        RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) optionsContainer.getLayoutParams();
        temp.leftMargin = (int) (200 * density);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Streams the zip to saveDirectoryPath/<taskId>.zip, publishes 0 to 100 progress, unzips into
     * the same folder and deletes the zip. It returns true on success and also on
     * FileNotFoundException, which HttpURLConnection throws for a missing file on the server, so a
     * task without an archive still starts. Any other exception deletes the partial zip and
     * returns false. It must run off the UI thread.
     */
    public boolean downloadFileFromServer(String downloadUrl, String saveDirectoryPath) {

        System.out.println("frogdebug downloadFileFromServer:" + downloadUrl + "/" + saveDirectoryPath);
        String saveFilePath = saveDirectoryPath + taskId + ".zip";
        File saveFile = new File(saveFilePath);
        HttpURLConnection urlConnection = null;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            // Removes a zip left by an earlier run so the new download starts from an empty file.
            saveFile.delete();
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // download the file
            input = new BufferedInputStream(urlConnection.getInputStream());

            // Creates the whole task folder chain before the output stream opens.
            saveFile.getParentFile().mkdirs();
            output = new FileOutputStream(saveFile);

            byte data[] = new byte[4096];
            // this will be useful so that you can show a typical 0-100% progress bar
            final int fileLength = urlConnection.getContentLength();
            int total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // publishing the progress....
                int progress = fileLength > 0 ? (int) (total * 100L / fileLength) : 0;
                FrogGame.this.runOnUiThread(new DownloadProgressRunnable(this, progress));
            }

            output.flush();
            output.close();
            input.close();
            FileUnzipper fileUnzipper = new FileUnzipper(saveFilePath, saveDirectoryPath, false);
            fileUnzipper.unzip();

            // Deleting the zip only after a successful unzip is what lets onCreate treat a
            // remaining zip as an unfinished download.
            saveFile.delete();
            return true;
        } catch (FileNotFoundException e) {
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            if (saveFile.exists()) {
                saveFile.delete();
            }
            return false;
        } finally {
            // Streams and the connection are closed here on every path, including the early
            // returns.
            CommonHelpers.closeDownload(output, input, urlConnection);
        }
    }

    /**
     * Cancels both timers so their tasks cannot act on a destroyed activity, and hides the tap
     * hand if it is showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isPaused = true;
        if (endTimer != null) {
            endTimer.cancel();
        }
        if (hintTimer != null) {
            hintTimer.cancel();
        }

        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
            }
        }
        CommonHelpers.runGarbageCollection();
    }

    /**
     * Setting isPaused stops playCompleteArray and the delayed intro from starting audio while the
     * activity is in the background. The hint and tap hand are cancelled too.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
        if (hintTimer != null) {
            hintTimer.cancel();
        }

        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
            }
        }
    }

    /**
     * Background music restarts only when returning from a pause. On the first resume after
     * onCreate, isPaused is still false, and startIntroSequence starts the music instead. The hint
     * timer is cancelled, and a new hint appears only when showTapHandHint runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            NewMainActivity.startBackgroundSound(R.raw.frog_game_bg);
        }
        this.isPaused = false;

        if (hintTimer != null) {
            hintTimer.cancel();
        }
    }

    /**
     * Stops all sound while the game is running. After endGame has set gameEnded, this step is
     * skipped; endGame has already stopped sound itself.
     */
    @Override
    public void onStop() {
        super.onStop();
        isPaused = true;

        CommonHelpers.runGarbageCollection();

        if (!gameEnded) {
            NewMainActivity.stopAllSound();
        }

        // Remove UI hint
        if (hintTimer != null) {
            hintTimer.cancel();
        }

    }

    /**
     * End the game and move to after game screen
     */
    public final void endGame() {
        // gameEnded must be set first so onStop no longer stops sound once the end screen is up.
        gameEnded = true;
        NewMainActivity.stopAllSound();

        // Start end game animation
        RelativeLayout overlay = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        overlay.setVisibility(View.VISIBLE);
        overlay.setBackgroundColor(getResources().getColor(R.color.ca_blue));

        // The end screen is built over the overlay using the player and clip ids loaded in
        // initSounds.
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, overlay);
        RelativeLayout endScreenLayout = endScreenAnimation.setupLayout(overlay, soundPlayer, soundIds);

        // Close button
        final View.OnClickListener closeGameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        };
        endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(closeGameListener);

        // For the timer schedule
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(FrogGame.this)) {
                            NewMainActivity.startActivity(FrogGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            FrogGame.this.finish();
                        }
                    }
                });
            }
        }, 10000);

        endScreenLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer stops the automatic move from opening the next activity a
                // second time.
                endTimer.cancel();
                NewMainActivity.startActivity(FrogGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                FrogGame.this.finish();
            }
        });

        // Also Start next button animation
        endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));

        // Show tap hand at he replay button
        int tapHandContainerMarginTop = (int) ((screenHeightDp - 72) * density);
        int tapHandContainerMarginRight = (int) ((screenWidthDp - 72) * density);
        View tapHandContainer = findViewById(R.id.tapHandContainer);
        CAUtility.showTapHand(FrogGame.this, tapHandContainerMarginTop, tapHandContainerMarginRight, tapHandContainer, screenWidthDp, screenHeightDp, density, true);
    }

    /**
     * Init the sound data
     */
    public final void initSounds() {
        // Loads the six praise clips and stores their ids under fixed keys in soundIds, which
        // endGame passes to EndScreenAnimation.
        soundPlayer = new CASoundPlayer(FrogGame.this, 6);
        soundIds = new Bundle();
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
    }

    /**
     * Start intro sequence
     */
    public final void startIntroSequence() {
        // Play intro audio and background music
        questionTextLayout.postDelayed(new Runnable() {
            public void run() {
                if (!isPaused) {
                    try {
                        if (gameJson.getJSONArray("activity_audio").length() > 0) {
                            playCompleteArray("first", gameJson.getJSONArray("activity_audio"), 0);
                        } else
                            playCompleteArray("intro", gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("FrogGameCrashLogs","crashed at 202");
                    }
                    NewMainActivity.startBackgroundSound(R.raw.frog_game_bg);
                }
            }
        }, 1000);

        // frogIdle must already hold a BitmapDrawable from the layout. Its proportions set the
        // frog width, for example height 810 with a 400x600 bitmap gives width 810*400/600 = 540.
        Bitmap bitmapFrog = ((BitmapDrawable) frogIdle.getDrawable()).getBitmap();
        frogHeight = (int) CommonHelpers.multiplyDivide(screenHeightDp, density, 3, 4);
        frogWidth = frogHeight * bitmapFrog.getWidth() / bitmapFrog.getHeight();

        /**
         * Set height and width
         */
        RelativeLayout.LayoutParams frogParams = (RelativeLayout.LayoutParams) frogIdle.getLayoutParams();
        frogParams.height = frogHeight;
        frogParams.width = frogWidth;
        frogParams.bottomMargin = (int) (-10 * density);
        frogIdle.setLayoutParams(frogParams);

        RelativeLayout.LayoutParams frogStartingParams = (RelativeLayout.LayoutParams) frogStarting.getLayoutParams();
        frogStartingParams.height = frogHeight;
        frogStartingParams.width = frogWidth;
        frogStartingParams.bottomMargin = (int) (-10 * density);
        frogStarting.setLayoutParams(frogStartingParams);

        RelativeLayout.LayoutParams frogCorrectParams = (RelativeLayout.LayoutParams) frogCorrect.getLayoutParams();
        frogCorrectParams.height = frogHeight;
        frogCorrectParams.width = frogWidth;
        frogCorrectParams.bottomMargin = (int) (-10 * density);
        frogCorrect.setLayoutParams(frogCorrectParams);

        RelativeLayout.LayoutParams frogWrongParams = (RelativeLayout.LayoutParams) frogWrong.getLayoutParams();
        frogWrongParams.height = frogHeight;
        frogWrongParams.width = frogWidth;
        frogWrongParams.bottomMargin = (int) (-10 * density);
        frogWrong.setLayoutParams(frogWrongParams);

        RelativeLayout.LayoutParams frogLeafParams = (RelativeLayout.LayoutParams) frogLeaf.getLayoutParams();
        frogLeafParams.width = frogWidth;
        frogLeaf.setLayoutParams(frogLeafParams);

        // Every frog view is hidden. The jump GIF appears after 1 s, and at 3 s the idle frog
        // replaces it while the right and wrong GIFs are loaded into their still-hidden views.
        frogIdle.setVisibility(View.GONE);
        frogWrong.setVisibility(View.GONE);
        frogCorrect.setVisibility(View.GONE);
        frogStarting.setVisibility(View.GONE);

        /**
         * Start animation
         */
        NewMainActivity.startMediaPlayer1(R.raw.frog_voice);
        questionTextLayout.postDelayed(new Runnable() {
            public void run() {
                loadGif(frogStarting, R.drawable.initial_frog_jump, 1);
                frogStarting.setVisibility(View.VISIBLE);
            }
        }, 1000);

        questionTextLayout.postDelayed(new Runnable() {
            public void run() {
                frogIdle.setVisibility(View.VISIBLE);
                frogStarting.setVisibility(View.GONE);
                loadGif(frogCorrect, R.drawable.frog_right, 1);
                loadGif(frogWrong, R.drawable.frog_wrong, 1);
            }
        }, 3000);

        /**
         * Tongue setup
         */
        FrameLayout.LayoutParams tongueParams = (FrameLayout.LayoutParams) tongueImage.getLayoutParams();
        // Initial tongue strip: 10 dp tall and 2000 dp wide. Its left edge sits at 48.8% of the
        // frog width, and its top is the screen height minus 23.1% of the frog height minus the
        // leaf height plus 10 dp. handleOptionChosen repeats these factors to find the mouth.
        tongueParams.height = (int) (10 * density);
        tongueParams.width = (int) (2000 * density);
        tongueParams.leftMargin = (int) (frogWidth * 0.488);
        tongueParams.topMargin = (int) (screenHeightDp * density - frogHeight * 0.231 - frogLeaf.getHeight() + 10 * density);
        tongueImage.setLayoutParams(tongueParams);
    }

    /**
     * Handles chosen options
     */
    public final void handleOptionChosen(RelativeLayout option, Boolean correct, int optionIndex) {
        System.out.println("frogdebug playCompleteArray:correct_count=" + correctCount + "/totalcorrectcount=" + totalCorrectCount);
        if (correct) {
            answerEnabled = false;
            try {

                // The glow layout is inflated into celebrationLayout and receives 22 stars.
                // startEndCelebration walks x from -150 dp to +150 dp in 30 dp steps, eleven
                // positions per half circle, and uses exactly 22 stars.
                FrameLayout celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
                RelativeLayout glowContainer = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.celebration_screen, celebrationLayout, false);
                Glide.with(getApplicationContext()).load(R.drawable.radial_glow).into((ImageView) glowContainer.findViewById(R.id.radialGlow));
                celebrationLayout.addView(glowContainer);

                ArrayList<ImageView> starList = new ArrayList<>();

                //Create stars
                for (int i = 0; i < 22; i++) {
                    ImageView star = new ImageView(getApplicationContext());
                    star.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((int) (30 * density), (int) (30 * density));
                    rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    star.setLayoutParams(rlParams);
                    starList.add(star);
                    glowContainer.addView(star);
                }

                // The full-screen glow container is shifted so its centre lands on the card.
                // Example: card at x 900, width 300, screen width 1920 gives leftMargin 900 - 960
                // + 150 = 90, and centre 90 + 960 = 1050, the card's middle. Vertically, a third
                // of the card height is used.
                int location[] = new int[2];
                option.getLocationOnScreen(location);
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) glowContainer.getLayoutParams();
                flParams.width = (int) (screenWidthDp * density);
                flParams.height = (int) (screenHeightDp * density);
                flParams.topMargin = location[1] - (int) (screenHeightDp * density / 2) + option.getMeasuredHeight() / 3;
                flParams.leftMargin = location[0] - (int) (screenWidthDp * density / 2) + option.getMeasuredWidth() / 2;
                glowContainer.setLayoutParams(flParams);

                startEndCelebration(starList, glowContainer);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            Log.i("FrogGameDatabase", "Reached here");
            Log.i("FrogGameDatabase", "inside update here");
            try {
                // The recorded word is the card's label for text options, or the image name for
                // image options (image wins if both keys exist). Nothing is written when the word
                // or db_type_1 is empty. A question without db_type_1 throws, and the update is
                // skipped.
                String abv_rel = "";
                if (gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("options").getJSONObject(optionIndex).has("text")) {
                    TextView optionText = (TextView) option.findViewById(R.id.text_option);
                    abv_rel = (String) optionText.getText();
                }
                if (gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("options").getJSONObject(optionIndex).has("image")) {
                    abv_rel = gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("options").getJSONObject(optionIndex).getString("image");
                }
                String db_type1 = gameJson.getJSONArray("questions").getJSONObject(questionIndex).getString("db_type_1").toLowerCase();
                if (!abv_rel.equalsIgnoreCase("") && !db_type1.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), abv_rel, db_type1, completeJson.getJSONArray("skills"), true);
                }
            } catch (JSONException e) {
                Log.i("FrogGameDatabase", "crashed");
                e.printStackTrace();
            }
            // Show frog animation of eating and then move to second half
            questionTextLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setup tongue animation
                    tongueImage.setVisibility(View.VISIBLE);
                    // A local width, separate from the field: (screen px - 1.5 * frogWidth) / 4,
                    // with sy at 80% of it. Example: 1920 px and frog 540 give (1920 - 810) / 4 =
                    // 277 and sy 221.
                    int optionWidth = ((int) (screenWidthDp * density - (3 * frogWidth / 2)) / 4);
                    int sx = optionWidth, sy;
                    sy = (int) (0.8 * sx);

                    int location[] = new int[2];
                    option.getLocationOnScreen(location);

                    // Offsets from the tongue view to the card centre, made positive. The card
                    // later flies by -dest_x horizontally and +dest_y vertically toward the mouth.
                    float dest_x = (location[0] - tongueImage.getLeft()) + optionWidth / 2;
                    float dest_y = (location[1] - tongueImage.getTop()) + sy / 2;
                    float source_x = (int) (0.488 * frogWidth);
                    dest_x = Math.abs(dest_x);
                    dest_y = Math.abs(dest_y);
                    // Mouth position, using the same 48.8% and 23.1% factors and leaf height as
                    // startIntroSequence.
                    float source_y = screenHeightDp * density - (int) (frogHeight * 0.231 + frogLeaf.getHeight() - 10 * density);
                    float tongueLength = option.getTop() - source_y;
                    float tongueLengthSquared = (option.getTop() - source_y) * tongueLength;
                    // Tongue length in pixels, the square root of CommonHelpers.squaredDistance
                    // over the card's x position, the mouth x, their difference and the squared
                    // vertical gap.
                    double value = Math.sqrt(CommonHelpers.squaredDistance(location[0], source_x, location[0] - source_x, tongueLengthSquared));

                    // Angle from the mouth to the card centre, negated because View rotation is
                    // clockwise-positive. Example: deltaY 300 and deltaX 300 give -45 degrees, and
                    // with the +5 below the strip is rotated by -40.
                    double deltaY = (source_y - location[1]);
                    double deltaX = (location[0] + optionWidth / 2 - source_x);
                    float angle = (float) Math.toDegrees(Math.atan(deltaY / deltaX)) * (-1);

                    // Set tung start point and layout
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tongueImage.getLayoutParams();
                    params.height = (int) (10 * density);
                    params.width = (int) value;
                    params.leftMargin = (int) (0.488 * frogWidth);
                    params.topMargin = (int) (screenHeightDp * density - frogHeight * 0.231 - frogLeaf.getHeight() + 10 * density - 10 * density);
                    tongueImage.setLayoutParams(params);
                    // With the pivot at the left end, rotation swings the strip around the mouth.
                    tongueImage.setPivotY(1f);
                    tongueImage.setPivotX(0f);
                    tongueImage.setRotation(angle + 5);

                    // tongueFrame starts at width 0, and the ValueAnimator runs from 0 to the card
                    // centre x over 300 ms. Each value goes to TongueUpdateListener, and the end
                    // goes to TongueAnimatorListener along with the card location and width.
                    RelativeLayout.LayoutParams lpFrogTongue = (RelativeLayout.LayoutParams) tongueFrame.getLayoutParams();
                    lpFrogTongue.width = 0;

                    tongueFrame.setLayoutParams(lpFrogTongue);
                    ValueAnimator anim = ValueAnimator.ofInt(0, location[0] + optionWidth / 2);
                    anim.setDuration(300);
                    anim.addUpdateListener(new TongueUpdateListener(FrogGame.this));
                    anim.addListener(new TongueAnimatorListener(FrogGame.this, location, optionWidth));
                    if (correct) {
                        anim.start();
                        NewMainActivity.startMediaPlayer2(R.raw.slurp);
                    }

                    // Create animation for flying back into the mouth
                    AnimationSet animationSet = new AnimationSet(true);

                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300);
                    scaleAnimation.setStartOffset(300);
                    animationSet.addAnimation(scaleAnimation);
                    TranslateAnimation translateAnimation = new TranslateAnim(0, dest_x * (-1), 0, dest_y);
                    translateAnimation.setDuration(300);
                    translateAnimation.setStartOffset(300);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    animationSet.addAnimation(translateAnimation);
                    if (correct) {

                        // FrogShowRightRunnable runs at 100 ms and FrogIdleRunnable at 2000 ms.
                        // FrogLayoutHideListener is given the card for the end of its flight.
                        questionTextLayout.postDelayed(new FrogShowRightRunnable(FrogGame.this), 100);
                        questionTextLayout.postDelayed(new FrogIdleRunnable(FrogGame.this), 2000);
                        option.startAnimation(animationSet);
                    }
                    animationSet.setAnimationListener(new FrogLayoutHideListener(FrogGame.this, option));
                    // One of five praise clips is chosen with equal chance.
                    Random random = new Random();
                    int num = random.nextInt(5);
                    if (num == 0)
                        NewMainActivity.startMediaPlayer1(R.raw.bravo);
                    else if (num == 1)
                        NewMainActivity.startMediaPlayer1(R.raw.excellent);
                    else if (num == 2)
                        NewMainActivity.startMediaPlayer1(R.raw.well_done);
                    else if (num == 3)
                        NewMainActivity.startMediaPlayer1(R.raw.you_did_it);
                    else if (num == 4)
                        NewMainActivity.startMediaPlayer1(R.raw.very_good);
                    if (CAUtility.tapHandTimer != null) {
                        CAUtility.tapHandTimer.cancel();
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                        }
                    }
                    System.out.println("frogdebug correct_count:" + correctCount + "/game_type=" + gameType + "/textviewchild=" + blankIndex);
                    // One second later the answer is counted. In a text question with a blank, the
                    // first TextView tagged "replace" gets the card's text and fades in. Its tag
                    // is cleared so the next correct answer fills the next blank, and the feedback
                    // audio then starts. If no tagged view is left, feedback runs with an empty
                    // array, which advances at once.
                    questionTextLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            correctCount++;
                            if (gameType.equalsIgnoreCase("text") && blankIndex != -1) {

                                TextView view = null;
                                // The question layout holds CAFlowLayout rows of TextViews, as
                                // built by setupTextQuestion. view is reset to null after each
                                // miss, so a non-null value after the inner loop means a match was
                                // found and the outer loop can stop.
                                for (int i = 0; i < questionTextLayout.getChildCount(); i++) {
                                    for (int j = 0; j < ((CAFlowLayout) questionTextLayout.getChildAt(i)).getChildCount(); j++) {
                                        view = (TextView) ((CAFlowLayout) questionTextLayout.getChildAt(i)).getChildAt(j);
                                        if (view.getTag() != null && view.getTag().toString().equalsIgnoreCase("replace")) {
                                            TextView replaceView = (TextView) ((CAFlowLayout) questionTextLayout.getChildAt(i)).getChildAt(j);
                                            replaceView.setTag("");
                                            break;
                                        }
                                        view = null;
                                    }
                                    if (view != null) {
                                        break;
                                    }
                                }
                                System.out.println("frogdebug view:" + view);
                                if (view == null) {
                                    playCompleteArray("feedback", new JSONArray(), 0);
                                    return;
                                }
                                final TextView view1 = view;
                                view.setVisibility(View.INVISIBLE);
                                // The trailing space keeps spacing equal to the other words, which
                                // are also set with a trailing space.
                                view.setText(((TextView) option.findViewById(R.id.text_option)).getText() + " ");
                                AlphaAnimation alphaAnimation = CommonHelpers.fadeAnimation(0.1f, 1, 500);
                                alphaAnimation.setStartOffset(0);
                                alphaAnimation.setFillAfter(true);
                                view.startAnimation(alphaAnimation);
                                alphaAnimation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        super.onAnimationEnd(animation);
                                        view1.setVisibility(View.VISIBLE);
                                        JSONArray arr = new JSONArray();
                                        // The card's tag, the option text set in setupOptions, is
                                        // used as the feedback audio name. Image cards have no
                                        // tag, so the array is empty and playCompleteArray
                                        // advances straight away.
                                        if (option.getTag() != null) {
                                            arr.put(option.getTag().toString());
                                        }
                                        playCompleteArray("feedback", arr, 0);
                                    }
                                });
                            } else {
                                JSONArray arr = new JSONArray();
                                if (option.getTag() != null) {
                                    arr.put(option.getTag().toString());
                                }

                                playCompleteArray("feedback", arr, 0);
                            }

                        }
                    }, 1000);

                }
            }, 20);


        } else {

            // Shake: the card moves from +10 dp to -10 dp in 100 ms, reversing with 3 repeats,
            // about 400 ms in all.
            TranslateAnimation anim_old = new TranslateAnim(10 * density, -10 * density, 0, 0);
            anim_old.setRepeatMode(Animation.REVERSE);
            anim_old.setDuration(100);
            anim_old.setInterpolator(new LinearInterpolator());
            anim_old.setRepeatCount(3);
            // The wrong-frog view shows at once. After 100 ms its GIF is loaded again with a
            // single loop, and after 2 s the idle frog returns.
            frogIdle.setVisibility(View.GONE);
            frogWrong.setVisibility(View.VISIBLE);
            questionTextLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    frogWrong.setVisibility(View.VISIBLE);
                    Log.i("FrogGamewalkthrough", "");
                    loadGif(frogWrong, R.drawable.frog_wrong, 1);

                }
            }, 100);
            questionTextLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frogIdle.setVisibility(View.VISIBLE);
                    frogWrong.setVisibility(View.GONE);
                }
            }, 2000);
            option.startAnimation(anim_old);
            Random random = new Random();
            // nextInt(2) + 1 yields 1 or 2, so each wrong-answer sound has an equal chance.
            int num = random.nextInt(2) + 1;
            if (num == 1) {
                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
            } else {
                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
            }
            showTapHandHint();
        }
    }

    /**
     * Start end celebration like animation
     */
    public void startEndCelebration(ArrayList<ImageView> stars, final RelativeLayout glowContainer) {
        // Both half-arcs span x from -150 dp to +150 dp in 30 dp steps, which gives eleven stars
        // per loop.
        float maxX = 5 * 30 * density;

        float startXAmount = -5 * 30 * density;

        int num = 0;
        // Animate stars from negative maxX to positive
        while (startXAmount <= (maxX)) {
            // The y offset comes from CommonHelpers.circleOffset for this x, exponent 2.0 and maxX
            // squared.
            float yAmount = (float) CommonHelpers.circleOffset(startXAmount, 2.0, Math.pow(maxX, 2.0));
            int padding = 0;

            // Stars whose index mod 3 is 0 or 2 are tinted yellow, pushed 30 dp further out, and
            // passed an extra 30 to the delay; the rest stay white with no push. For indices 0 to
            // 5 the colours run yellow, white, yellow, yellow, white, yellow.
            if (num % 3 == 0 || num % 3 == 2) {
                stars.get(num).setColorFilter(getResources().getColor(R.color.ca_yellow));
                padding = (int) (30 * density);
            }
            animateCelebrationStar(startXAmount, padding + yAmount, (num % 3 == 0 || num % 3 == 2 ? 30 : 0), num, stars, glowContainer);
            num++;
            startXAmount += (30 * density);
        }

        startXAmount = -5 * 30 * density;

        // Animate the mirrored half of the circle
        while (startXAmount <= (maxX)) {
            float yAmount = -(float) CommonHelpers.circleOffset(startXAmount, 2.0, Math.pow(maxX, 2.0));
            int padding = 0;

            if (num % 3 == 0 || num % 3 == 2) {
                stars.get(num).setColorFilter(getResources().getColor(R.color.ca_yellow));
                padding = (int) (30 * density);
            }
            animateCelebrationStar(startXAmount, yAmount - padding, (num % 3 == 0 || num % 3 == 2 ? 30 : 0), num, stars, glowContainer);
            num++;
            startXAmount += (30 * density);
        }

        // These effects run only when CommonHelpers.showAndFindView(glowContainer, 0,
        // R.id.radialGlow) returns null.
        if (CommonHelpers.showAndFindView(glowContainer, 0, R.id.radialGlow) == null) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation glowAnimation = CommonHelpers.repeatingFadeAnimation(0, 1, 250, 1);
            glowAnimation.setRepeatMode(Animation.REVERSE);
            glowAnimation.setFillAfter(true);
            animationSet.addAnimation(glowAnimation);

            // The glow holder rotates a quarter turn about its centre in 500 ms while it fades.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            animationSet.addAnimation(rotateAnimation);

            View radialGlowLayout = glowContainer.findViewById(R.id.radialGlowContainer);
            radialGlowLayout.startAnimation(animationSet);

            // Now start scaling animation
            animationSet = new AnimationSet(true);
            // The glow grows from nothing to full size about its centre, with timing set through
            // CommonHelpers.setDurationAndRepeat(animation, 250, 1, 2).
            ScaleAnimation animation = new ScaleAnimation(0f, 1, 0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.setDurationAndRepeat(animation, 250, 1, 2);
            animationSet.addAnimation(animation);
            View radialGlow = glowContainer.findViewById(R.id.radialGlow);
            radialGlow.startAnimation(animationSet);

            animationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    glowContainer.setVisibility(View.GONE);
                    // The removal is posted instead of done inside the animation callback, and it
                    // is skipped if the activity has been destroyed in the meantime.
                    questionTextLayout.post(new Runnable() {
                        public void run() {
                            if (CAUtility.isActivityDestroyed(FrogGame.this))
                                return;

                            ((ViewManager) glowContainer.getParent()).removeView(glowContainer);

                        }
                    });

                }
            });
        }

    }

    /**
     * Animates a single star
     */
    public final void animateCelebrationStar(float x, float y, int extraHop, int index, ArrayList<ImageView> stars, RelativeLayout glowContainer) {
        TranslateAnim translateAnimation = new TranslateAnim(0, x, 0, y);
        translateAnimation.setStartOffset(CommonHelpers.celebrationDelay(translateAnimation, 250, index, 3, 5, extraHop));
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new StarFlyListener(this, x, y, glowContainer, stars, index));

        stars.get(index).startAnimation(translateAnimation);
    }


    /**
     * Play the array of sound inside a given jsonarray
     */
    public void playCompleteArray(final String message, final JSONArray array, final int currentIndex) {
        try {
            Log.i("FrogGamewalkthrough", "message : " + message);
            System.out.println("frogdebug audio:" + array.toString());
            if (array.length() != 0) {
                // ".mp3" is stripped and a raw resource of that name is tried first, then the
                // downloaded file. For example, "cat.mp3" becomes raw "cat", else
                // <files>/<GAME_SAVE_PATH><level>/<taskId>/cat.mp3.
                String audioName = array.getString(currentIndex);
                int resId = CAApplication.getApplication().getResources().getIdentifier(audioName.replace(".mp3", ""), "raw", CAApplication.getApplication().getPackageName());

                try {
                    // The shared player is stopped and reset before reuse. Failures here, such as
                    // no player existing yet, are logged and ignored.
                    if (NewMainActivity.mMediaPlayer1 != null && NewMainActivity.mMediaPlayer1.isPlaying()) {
                        NewMainActivity.mMediaPlayer1.stop();
                    }
                    NewMainActivity.mMediaPlayer1.reset();
                } catch (Exception e) {
                    Log.i("FrogGameCrashLogs","crashed at 1132");
                    e.printStackTrace();
                }
                String audioPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + audioName.replace(".mp3", "") + ".mp3";
                if (resId > 0) {
                    if (NewMainActivity.mMediaPlayer1 != null) NewMainActivity.mMediaPlayer1.release();
                    NewMainActivity.mMediaPlayer1 = MediaPlayer.create(getApplicationContext(), resId);
                } else if (new File(audioPath).exists()) {
                    if (NewMainActivity.mMediaPlayer1 != null) NewMainActivity.mMediaPlayer1.release();
                    NewMainActivity.mMediaPlayer1 = new MediaPlayer();
                    NewMainActivity.mMediaPlayer1.setDataSource(new File(audioPath).getAbsolutePath());
                    NewMainActivity.mMediaPlayer1.prepare();
                } else if (message.equalsIgnoreCase("feedback")) {
                    advanceQuestion();
                }
                NewMainActivity.mMediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        // The last index ends the chain and runs the follow-up for message; any
                        // earlier index recurses to the next clip.
                        if (currentIndex == array.length() - 1) {
                            System.out.println("frogdebug mPlayerCompletionListener ondone");
                            if (message.equalsIgnoreCase("feedback")) {
                                advanceQuestion();
                            }
                            if (message.equalsIgnoreCase("first")) {
                                questionTextLayout.postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            playCompleteArray("intro", gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
                                        } catch (Exception e) {
                                            Log.i("FrogGameCrashLogs","crashed at 1155");
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            }
                            if (message.equalsIgnoreCase("intro")) {
                                questionTextLayout.postDelayed(new Runnable() {
                                    public void run() {

                                        if (CAUtility.isActivityDestroyed(FrogGame.this))
                                            return;

                                        try {
                                            showTapHandHint();
                                        } catch (Exception e) {
                                            Log.i("FrogGameCrashLogs","crashed at 1173");
                                            e.printStackTrace();
                                        }

                                    }
                                }, 1000);
                            }

                        } else {
                            playCompleteArray(message, array, currentIndex + 1);
                        }

                    }
                });
                // On a playback error, feedback still advances so the game cannot stall. Returning
                // true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                NewMainActivity.mMediaPlayer1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        System.out.println("frogdebug NewMainActivity.mMediaPlayer1.setOnErrorListener message:" + message);
                        if (message.equalsIgnoreCase("feedback")) {
                            advanceQuestion();
                        }
                        return true;
                    }
                });
                // The start listener is attached only while not paused.
                if (!isPaused) {
                    NewMainActivity.mMediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            System.out.println("frogdebug NewMainActivity.mMediaPlayer1.start()");
                            NewMainActivity.mMediaPlayer1.start();
                        }
                    });
                }
            } else {
                if (message.equalsIgnoreCase("feedback")) {
                    advanceQuestion();
                }
                else if (message.equalsIgnoreCase("intro")) {
                    questionTextLayout.postDelayed(new Runnable() {
                        public void run() {
                            if (CAUtility.isActivityDestroyed(FrogGame.this))
                                return;

                            try {
                                showTapHandHint();
                            } catch (Exception e) {
                                Log.i("FrogGameCrashLogs","crashed at 1218");
                                e.printStackTrace();
                            }

                        }
                    }, 5000);
                }
            }
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs","crashed at 1226");
            e.printStackTrace();
        }
    }

    /**
     * Advance the game to the next question
     */
    public final void advanceQuestion() {
        if (correctCount == totalCorrectCount) {
            questionIndex++;
            if (questionIndex == questionCount) {
                // Cancel timeout timer
                if (hintTimer != null) {
                    hintTimer.cancel();
                }
                questionTextLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playEndAnimation();
                    }
                }, 1000);
            } else {
                /**
                 * Move options to the right
                 */
                TranslateAnimation moveRight = new TranslateAnim(0, screenWidthDp * density, 0, 0);
                moveRight.setDuration(500);
                moveRight.setStartOffset(0);
                moveRight.setFillAfter(true);
                moveRight.setInterpolator(new LinearInterpolator());
                optionsContainer.startAnimation(moveRight);
                moveRight.setAnimationListener(new OptionsExitListener(FrogGame.this));
            }
        } else {
            questionTextLayout.postDelayed(new Runnable() {
                public void run() {
                    showTapHandHint();
                }
            }, 1000);
        }
    }

    /**
     * Marks the task done in the task list and sends the completed event. The white overlay then
     * fades in over 600 ms while the glow turns a full circle; when the fade ends, the glow
     * container is hidden and endGame shows the end screen.
     */
    public final void playEndAnimation() {
        CAUtility.updateTaskList(FrogGame.this, "FrogGame-" + taskId);
        final RelativeLayout endAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        final RelativeLayout glowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        final ImageView glowImage = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        final View whiteOverlay = findViewById(R.id.gameEndAnimationWhite);
        // The glow image is square, a screen width on each side.
        // CommonHelpers.setParamsAndCreateFade receives the image, these params and the 0-to-1
        // range for the fade.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) glowImage.getLayoutParams();
        params.width = (int) (screenWidthDp * density);
        params.height = (int) (screenWidthDp * density);

        AlphaAnimation alphaAnimation = CommonHelpers.setParamsAndCreateFade(glowImage, params, 0, 1);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new CAAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                glowContainer.setVisibility(View.GONE);
                endGame();
            }
        });
        CAUtility.sendKidsGameCompletedEvent(FrogGame.this, taskId, firebaseAnalytics, "FrogGame");
        whiteOverlay.startAnimation(alphaAnimation);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        glowImage.startAnimation(rotateAnimation);

        endAnimationScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early for a destroyed activity, because Glide rejects requests made with one. Any
     * positive loopCount makes the GIF play exactly once; zero or less keeps the GIF's own
     * looping. Returning false from both callbacks lets Glide put the result or error into the
     * view as usual.
     */
    public final void loadGif(final ImageView imageView, final int gifResourceId, final int loopCount) {

        // Check if activity is destroyed
        if (CAUtility.isActivityDestroyed(FrogGame.this))
            return;

        // Activity is not destroyed so load
        Glide.with(this).asGif().load(gifResourceId).listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                GifDrawable gifDrawable = (GifDrawable) resource;

                if (loopCount > 0) {
                    gifDrawable.setLoopCount(1);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }

    /**
     * Rebuilds the option cards for the current question. Each card is a third of (screen width -
     * frogWidth) wide and 60% of that tall; for example, 1920 - 540 = 1380 gives 460 x 276 px. The
     * cards then slide in from the left over 500 ms.
     */
    public final void setupOptions(int optionsCount) {
        // Clear the options container
        optionsContainer.removeAllViews();

        int containerWidth = (int) (screenWidthDp * density - (frogWidth * 2 / 2));
        optionWidth = (int) (containerWidth / 3f);

        optionHeight = (int) (optionWidth * 0.6);

        for (int i = 0; i < optionsCount; i++) {
            // Get option layout
            final RelativeLayout option = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_frog_option, optionsContainer, false);
            Boolean correctTemp = false;

            // params is the card's own LayoutParams object, so the width and height set below take
            // effect with setLayoutParams after the content is filled in.
            optionsContainer.addView(option);

            CAFlowLayout.LayoutParams params = (CAFlowLayout.LayoutParams) option.getLayoutParams();
            params.width = optionWidth;
            params.height = optionHeight;

            final ImageView option_image = (ImageView) option.findViewById(R.id.image_option);
            final TextView option_text = (TextView) option.findViewById(R.id.text_option);

            final Boolean correct;

            try {
                final JSONObject optionJson = gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("options").getJSONObject(i);
                // Recomputed for every card, always from the same array, so it holds the current
                // question's count of correct options.
                totalCorrectCount = gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("correct").length();
                Log.i("FrogGamewalkthrough", "totalcorrectcount : " + totalCorrectCount);
                int j = i + 1;
                // Card i is correct when i + 1 appears among the 1-based "correct" values. For
                // example, correct [2] marks the second card (i = 1).
                for (int k = 0; k < totalCorrectCount; k++) {
                    if ((i + 1) == gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("correct").getInt(k)) {
                        correctTemp = true;
                        j = k;
                    }
                }
                if (optionJson.has("image")) {
                    if (i == j) {
                        String optionLabel = optionJson.getString("image") + " ";
                    }
                    option_image.setVisibility(View.VISIBLE);
                    option_text.setVisibility(View.GONE);
                    // Image cards load a drawable found by name. If Glide fails, the card falls
                    // back to showing the image name as text, using the same size steps as text
                    // cards.
                    int imageId = getResources().getIdentifier(optionJson.getString("image"), "drawable", getPackageName());
                    try {
                        Glide.with(activity).load(imageId).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                try {
                                    option_image.setVisibility(View.GONE);
                                    option_text.setVisibility(View.VISIBLE);
                                    option_text.setText(optionJson.getString("image"));
                                    if (option_text.getText().toString().length() >= 12) {
                                        option_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                    } else if (option_text.getText().toString().length() >= 7) {

                                        option_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    CAUtility.showToast("image not found crashed");

                                }
                                return false;
                            }
                        }).into(option_image);
                    } catch (Exception e) {
                        Log.i("FrogGameCrashLogs", "crashed at 425");
                    }


                }
                if (optionJson.has("text")) {
                    if (i == j) {
                        String optionLabel = optionJson.getString("text") + " ";
                    }
                    option_image.setVisibility(View.GONE);
                    option_text.setVisibility(View.VISIBLE);
                    option_text.setText(optionJson.getString("text"));
                    // The tag holds the option text, which handleOptionChosen uses as the feedback
                    // audio name. Labels of 12 characters or more drop to 14 dp and 7 to 11
                    // characters to 20 dp; shorter ones keep the layout's size.
                    option.setTag(optionJson.getString("text"));
                    if (option_text.getText().toString().length() >= 12) {
                        option_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    } else if (option_text.getText().toString().length() >= 7) {

                        option_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("FrogGameCrashLogs","crashed at 444");
            }
            option.setLayoutParams(params);
            correct = correctTemp;
            final int optionIndex = i;
            // correct and optionIndex are captured per card. Taps count only while answerEnabled;
            // each one cancels the hint timer and the tap hand first.
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerEnabled) {
                        // Cancel timeout timer
                        if (hintTimer != null) {
                            hintTimer.cancel();
                        }

                        // Cancel the tap hand hint
                        if (CAUtility.tapHandTimer != null) {
                            CAUtility.tapHandTimer.cancel();
                            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                                CAUtility.tapFingerCount = 2;
                                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                            }
                        }

                        handleOptionChosen(option, correct, optionIndex);
                    }
                }
            });
        }

        // Show option container with animation
        optionsContainer.setVisibility(View.VISIBLE);
        TranslateAnimation move = new TranslateAnim(-screenWidthDp * density, 0, 0, 0);
        move.setDuration(500);
        move.setStartOffset(0);
        move.setFillAfter(true);
        move.setInterpolator(new LinearInterpolator());
        optionsContainer.startAnimation(move);
        // The slide-in keeps its final position through fillAfter, and ClearAnimationListener is
        // notified at its end.
        move.setAnimationListener(new ClearAnimationListener(FrogGame.this));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
    }

    /**
     * Show next question
     */
    public final void showNextQuestion() {
        // Set answer enabled
        Log.i("FrogGamewalkthrough","ShowNextQuestion Called");
        answerEnabled = true;

        blankIndex = -1;
        correctCount = 0;

        // Cancel hint timer
        if (hintTimer != null) {
            hintTimer.cancel();
        }
        // Garbage collection and question audio run only from the second question on, since the
        // first question's audio comes from startIntroSequence.
        if(!skipIntroAudio) {
            CommonHelpers.runGarbageCollection();
        }
        try {
            if (gameJson.getJSONArray("questions").getJSONObject(questionIndex).has("text")) {
                gameType = "text";
            } else if (gameJson.getJSONArray("questions").getJSONObject(questionIndex).has("image")) {
                gameType = "image";
            } else {
                gameType = "audio";
            }
            Log.i("FrogGamewalkthrough", "game_type : " + gameType);
             if (gameType.equalsIgnoreCase("text")) {
                 if(!skipIntroAudio) {
                     playCompleteArray("intro", gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
                 }
                setupTextQuestion();
            } else if (gameType.equalsIgnoreCase("image")) {
                 if(!skipIntroAudio) {
                     playCompleteArray("intro", gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
                 }
                setupImageQuestion();
            } else {
                 if(!skipIntroAudio) {
                     playCompleteArray("intro", gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
                 }
                Log.i("FrogGamewalkthrough","In setquestionaudio : ");
                questionImage.setVisibility(View.GONE);
                questionTextLayout.removeAllViews();
                questionTextLayout.setVisibility(View.GONE);
                CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
            }
            // Set options
            setupOptions(gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("options").length());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("FrogGameCrashLogs","crashed at 914");
        }
        // Cleared even when building the question throws, so later questions always play their
        // audio.
        skipIntroAudio = false;
    }

    /**
     * Setup options based on json
     */
    public final void setupTextQuestion() {
        questionImage.setVisibility(View.GONE);
        questionTextLayout.removeAllViews();
        questionTextLayout.setVisibility(View.VISIBLE);
        int i, j;
        try {
            String questionRaw = gameJson.getJSONArray("questions").getJSONObject(questionIndex).getString("text");
            String[] tokens = questionRaw.split("\n");

            for (i = 0; i < tokens.length; i++) {
                String[] childTokens = tokens[i].split(" ");
                CAFlowLayout layout = new CAFlowLayout(this);
                if(i==0 &&gameJson.getJSONArray("questions").getJSONObject(questionIndex).has("pre_text") && !gameJson.getJSONArray("questions").getJSONObject(questionIndex).getString("pre_text").equalsIgnoreCase("")){
                    TextView child = new TextView(FrogGame.this);
                    child.setTextSize(30);
                    child.setTextColor(getResources().getColor(R.color.ca_red));
                    child.setText(gameJson.getJSONArray("questions").getJSONObject(questionIndex).getString("pre_text") + " ");
                    layout.addView(child);
                    if(childTokens.length == 0){
                        questionTextLayout.addView(layout);
                    }
                }
                for (j = 0; j < childTokens.length; j++) {
                    final TextView child = new TextView(FrogGame.this);
                    child.setTextSize(30);
                    child.setTextColor(getResources().getColor(R.color.ca_blue));
                    if (childTokens[j].equalsIgnoreCase("<BLANK>") || childTokens[j].equalsIgnoreCase("___")) {
                        // Records the token's position within its own row; a later blank
                        // overwrites an earlier one.
                        blankIndex = j;
                        child.setTextColor(getResources().getColor(R.color.ca_green));
                        SpannableString content = new SpannableString("       ");
                        UnderlineSpan spans = new UnderlineSpan();
                        content.setSpan(spans, 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        child.setText(content);
                        child.setTag("replace");
                    } else if (childTokens[j].indexOf("<u>") > -1) {
                        blankIndex = j;
                        // Example: "c<u>a</u>t" gives start 1 and end 5 - 3 = 2. The text becomes
                        // "ca_t", and the span 1 to 2 underlines "a". If the span is invalid, the
                        // exception is caught and the word shows without an underline.
                        int startindex = childTokens[j].indexOf("<u>");
                        int endindex = childTokens[j].indexOf("</u>") - 3;
                        childTokens[j] = childTokens[j].replace("<u>", "");
                        childTokens[j] = childTokens[j].replace("</u>", "_");
                        SpannableString content = new SpannableString(childTokens[j]);
                        UnderlineSpan spans = new UnderlineSpan();
                        try {
                            content.setSpan(spans, startindex, endindex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        child.setText(content);
                        child.setTag("replace");
                    } else {
                        child.setText(childTokens[j] + " ");
                    }
                    layout.addView(child);
                }
                questionTextLayout.addView(layout);
                if(i==tokens.length-1 &&gameJson.getJSONArray("questions").getJSONObject(questionIndex).has("post_text") && !gameJson.getJSONArray("questions").getJSONObject(questionIndex).getString("post_text").equalsIgnoreCase("")){
                    TextView child = new TextView(FrogGame.this);
                    child.setTextSize(30);
                    child.setTextColor(getResources().getColor(R.color.ca_red));
                    child.setText(gameJson.getJSONArray("questions").getJSONObject(questionIndex).getString("post_text"));
                    layout.addView(child);
                    // post_text goes into the last row's layout, which the loop has already added,
                    // so it is attached again only if it has no parent.
                    if (layout.getParent() == null) {
                        questionTextLayout.addView(layout);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("FrogGameCrashLogs","crashed at 329");
        }
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));

    }

    /**
     * Shows a drawable found by the question's "image" name. Its height is 80% of (screen height -
     * (screen height / 2 - optionHeight / 2)), and its width keeps the bitmap's proportions.
     * Example: 1080 px and optionHeight 276 give (1080 - 402) * 0.8 = 542. optionHeight comes from
     * the most recent setupOptions call and is 0 before the first one.
     */
    public final void setupImageQuestion() {
        questionImage.setVisibility(View.VISIBLE);
        questionTextLayout.setVisibility(View.GONE);
        try {
            JSONObject object = gameJson.getJSONArray("questions").getJSONObject(questionIndex);
            int identifier = getResources().getIdentifier(object.getString("image"), "drawable", getPackageName());
            final int imageSize = (int) ((int) (screenHeightDp * density - (int) (screenHeightDp * density / 2 - optionHeight / 2)) * 0.8);
            try {
                Glide.with(FrogGame.this).asBitmap().load(identifier).into(new SimpleTarget() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Log.i("HatGameLOG", "on load failed");
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        Bitmap bitmap = (Bitmap)resource;
                        questionImage.getLayoutParams().width = imageSize * bitmap.getWidth() / bitmap.getHeight();
                        questionImage.getLayoutParams().height = imageSize;
                        try {
                            questionImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            Log.i("FrogGameCrashLogs", "crashed at 283");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("FrogGameCrashLogs", "crashed at 297");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("FrogGameCrashLogs", "crashed at 297");
        }
    }

    /**
     * Show tap hand hint
     */
    public final void showTapHandHint() {
        // Check if activity is destroyed
        if (CAUtility.isActivityDestroyed(FrogGame.this))
            return;

        // Clear hint timer
        if (hintTimer != null)
            hintTimer.cancel();

        int tapHandSelectedChild = 0;
        // Find the last correct option that is still visible
        try {
            for (int k = 0; k < gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("correct").length(); k++) {
                int temp_tapHandSelectedChild = (gameJson.getJSONArray("questions").getJSONObject(questionIndex).getJSONArray("correct").getInt(k) - 1);
                View temp = optionsContainer.getChildAt(temp_tapHandSelectedChild);
                if (temp.getVisibility() == View.VISIBLE) {
                    tapHandSelectedChild = temp_tapHandSelectedChild;

                }

            }

            RelativeLayout leftOptionToWatch = (RelativeLayout) optionsContainer.getChildAt(tapHandSelectedChild);

            // Get coords of the view
            int location[] = new int[2];
            leftOptionToWatch.getLocationOnScreen(location);

            View tapHandContainer = findViewById(R.id.tapHandContainer);
            CAUtility.showTapHand(FrogGame.this, location[1] + leftOptionToWatch.getHeight() / 2, location[0] + leftOptionToWatch.getWidth() / 2, tapHandContainer, screenWidthDp, screenHeightDp, density, true);
            hintTimer = new Timer();

            // Start the timeout timer
            hintTimer.schedule(new HintTimeoutTask(FrogGame.this, tapHandSelectedChild), 10000);
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs","crashed at 1281");
            e.printStackTrace();
        }
    }

}
