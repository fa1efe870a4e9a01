/*
 * Runs a multiple-choice carnival quiz for one task. onCreate reads the game JSON from the intent
 * and converts version-2 and older question formats into one list of question objects. It sizes
 * the layout and, when the task's assets are not already on disk, downloads and unzips them on a
 * background thread. startIntro plays the balloon animation and then calls showQuestion, which
 * lays out the question as an image or underlined text and places the correct answer in one of two
 * or three option slots, recording that slot in correctOption. handleAnswer scores a tapped slot
 * against correctOption, records it through updateResponseDb, plays feedback, advances
 * questionIndex and schedules FeedbackEndRunnable; the celebration methods fly image views around
 * a circle, and showEndScreen closes out the task.
 */
package com.SyleNex.helloenglish.practice.CarnivalGame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.io.IOException;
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

import unnamed.BackIconClickListener;
import unnamed.SecondOptionFadeOutListener;
import unnamed.CarnivalAnimationEndListener2;
import unnamed.CarnivalAnimationEndListener3;
import unnamed.CarnivalPlaneHideListener;
import unnamed.CarnivalClickListener;
import unnamed.CarnivalGameClickListener;
import unnamed.CarnivalSlideAnimationListener;
import unnamed.CommonHelpers;
import unnamed.ConfettiFlyListener;
import unnamed.ConfettiRunnable;
import unnamed.CorrectAnswerRunnable;
import unnamed.DownloadProgressRunnable;
import unnamed.FeedbackEndRunnable;
import unnamed.FirstOptionFadeOutListener;
import unnamed.FirstOptionFadeOutListener2;
import unnamed.GameAnimationListener;
import unnamed.OptionHolderFadeInListener;
import unnamed.OptionSlideUpListener;
import unnamed.OptionThreeClickListener;

/**
 * Game state lives in public fields, and the listener and runnable classes used below are all
 * constructed with this activity.
 */
public class CarnivalGame extends CAActivity {
    /**
     * Directory segment shared by the local asset path and the download URL. onCreate first
     * appends the version number for version-2 games, giving /CarnivalGame/2/, and then replaces
     * the whole value with download_path when that path resolves inside the files dir.
     */
    public String GAME_SAVE_PATH = "/CarnivalGame/";
    public JSONObject completeJson = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    /**
     * Normalised question list, indexed by questionIndex. Each entry has question, question_type
     * (image or text), correct and an incorrect array; version-2 entries may also carry intro,
     * feedback and db arrays.
     */
    public JSONArray questions = new JSONArray();
    public FrameLayout planeContainer = null;
    public ImageView planeImage = null;
    public ProgressBar timerCircle = null;
    public ProgressBar secondTimerCircle = null;
    public ImageView questionImage = null;
    public TextView questionText = null;
    public TextView optionOne = null;
    public TextView optionTwo = null;
    public TextView optionThree = null;
    /**
     * Screen size in dp; multiplying back by density gives pixels, so screenHeightDp * density is
     * the display height in px.
     */
    public float screenHeightDp = 0, screenWidthDp = 0, density = 0;
    public boolean isBgSoundOn = true;
    public RelativeLayout downloadLayout = null;
    public ProgressBar downloadBar = null;
    public TextView downloadProgressText = null;
    public int taskId = 1;
    public FirebaseAnalytics analytics = null;
    public int questionTime = 10000;
    /**
     * Zero-based index into questions of the question on screen. handleAnswer increments it only
     * after recording the answer, so updateResponseDb and the feedback lookup still see the
     * question that was answered.
     */
    public int questionIndex = 0;
    public Timer endTimer = null;
    public ValueAnimator runningAnimator = null;
    /**
     * Slot (1, 2 or 3) holding the correct answer for the current question. showQuestion sets it
     * and handleAnswer compares the tapped slot against it.
     */
    public int correctOption = 0;
    public CASoundPlayer soundPlayer = null;
    /**
     * Maps sound names to the ids returned by soundPlayer.load, so play calls look sounds up by
     * name.
     */
    public Bundle soundIds = null;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carnival_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        isBgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
        // Pixel sizes come from the display-metrics helper and density from the resources;
        // dividing gives dp, e.g. 2400 px wide at density 3 is 800 dp.
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        planeContainer = findViewById(R.id.aeroplaneContainer);
        planeImage = findViewById(R.id.aeroplane);
        timerCircle = findViewById(R.id.questionTimerCircle);
        secondTimerCircle = findViewById(R.id.questionTimerCircle1);
        questionImage = findViewById(R.id.questionImage);
        optionOne = findViewById(R.id.option1);
        optionTwo = findViewById(R.id.option2);
        optionThree = findViewById(R.id.option3);
        questionText = findViewById(R.id.questionTv);
        // On tablets each option is a quarter of the screen height tall, e.g. 400 px options on a
        // 1600 px high screen. Layout errors are only printed.
        if(CAUtility.checkIsTablet(this)){
            try {
                optionOne.getLayoutParams().height = (int) (screenHeightDp * density * 0.25);
                optionTwo.getLayoutParams().height = (int) (screenHeightDp * density * 0.25);
                optionThree.getLayoutParams().height = (int) (screenHeightDp * density * 0.25);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadBar = findViewById(R.id.downloadProgress);
        downloadProgressText = findViewById(R.id.downloadProgressText);
        // An empty listener makes the download overlay consume taps, so the game beneath it cannot
        // be touched while it is visible.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Reads the game JSON, the task id and the resume position from the launching intent.
        // Without extras every field keeps its default and questions stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("completeData")) {
                try {
                    completeJson = new JSONObject(bundle.getString("completeData"));

                    // A parse error leaves gameJson empty; the assets lookup further down then
                    // throws into its own catch.
                    if (completeJson.has("game_json")) {
                        gameJson = completeJson.getJSONObject("game_json");
                        questions = gameJson.getJSONArray("assets");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (bundle.containsKey("task_id")) {
                taskId = bundle.getInt("task_id");
            }
            // Play resumes one past q_counter, so a value of 4 gives questionIndex 5.
            if (bundle.containsKey("q_counter")) {
                questionIndex = bundle.getInt("q_counter");
                questionIndex++;
            }
        }
        // question_time replaces the 10000 ms default; a value that is not an integer keeps the
        // default.
        if (gameJson.has("question_time")) {
            try {
                questionTime = gameJson.getInt("question_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // task_id and task_type are inherited fields, filled from this game's id and class name.
        task_id = String.valueOf(taskId);
        task_type = CarnivalGame.class.getSimpleName();
        try {
            System.out.println("nemo version:" + gameJson.optInt("version", -1));
            // Version-2 games list questions under questions with numbered options. They are
            // converted here into the shape older games use under assets, so showQuestion and
            // handleAnswer handle only one format.
            if (gameJson.has("version") && gameJson.optInt("version", 1) == 2) {
                GAME_SAVE_PATH = GAME_SAVE_PATH + gameJson.optInt("version", 1) + "/";
                questions = new JSONArray();
                JSONArray questionsTemp = gameJson.getJSONArray("questions");
                for (int i = 0; i < questionsTemp.length(); i++) {
                    JSONObject question = new JSONObject();
                    // An empty image string makes a text question; any other value makes an image
                    // question.
                    if (!questionsTemp.getJSONObject(i).getJSONObject("question").getString("image").equalsIgnoreCase("")) {
                        question.put("question_type", "image");
                    } else {
                        question.put("question_type", "text");
                    }
                    // For image questions this text is also the image file name and the drawable
                    // name that showQuestion loads.
                    question.put("question", questionsTemp.getJSONObject(i).getJSONObject("question").getString("text"));
                    question.put("pre_text", questionsTemp.getJSONObject(i).getJSONObject("question").optString("pre_text", ""));
                    question.put("post_text", questionsTemp.getJSONObject(i).getJSONObject("question").optString("post_text", ""));
                    // correct_option is 1-based, so its first entry minus one indexes options:
                    // correct_option [2] with options [A, B, C] picks B.
                    question.put("correct", questionsTemp.getJSONObject(i).getJSONArray("options").getString(questionsTemp.getJSONObject(i).getJSONArray("correct_option").getInt(0) - 1));
                    JSONArray incorrectOpt = new JSONArray();
                    // Collects the options other than the correct one and stops once it has two,
                    // e.g. options [A, B, C, D] with correct 2 yields [A, C].
                    for (int j = 0; j < questionsTemp.getJSONObject(i).getJSONArray("options").length(); j++) {
                        if (j != (questionsTemp.getJSONObject(i).getJSONArray("correct_option").getInt(0) - 1)) {
                            incorrectOpt.put(questionsTemp.getJSONObject(i).getJSONArray("options").getString(j));
                        }
                        if (incorrectOpt.length() >= 2) {
                            break;
                        }
                    }
                    question.put("incorrect", incorrectOpt);
                    // optJSONArray returns null for an absent key, and JSONObject.put with a null
                    // value removes the key. A question without question_audio, feedback_audio or
                    // db therefore lacks that key entirely, and showQuestion, handleAnswer and
                    // updateResponseDb take their exception paths for it.
                    question.put("intro", questionsTemp.getJSONObject(i).optJSONArray("question_audio"));
                    question.put("feedback", questionsTemp.getJSONObject(i).optJSONArray("feedback_audio"));
                    question.put("db", questionsTemp.getJSONObject(i).optJSONArray("db"));
                    System.out.println("nemo obj:" + question.toString());
                    questions.put(question);
                }
                // Copies the activity-level audio into intro, which showQuestion plays by name. If
                // activity_audio is missing, get throws, and the catch below also skips the
                // download_path check.
                gameJson.put("intro", gameJson.get("activity_audio"));
            } else {
                // Older games store a single incorrect string. Wrapping it in a one-element array
                // makes showQuestion use the two-option layout, and every such question is shown
                // as an image.
                questions = gameJson.getJSONArray("assets");
                for (int i = 0; i < questions.length(); i++) {
                    JSONArray incorrect1 = new JSONArray();
                    incorrect1.put(questions.getJSONObject(i).getString("incorrect"));
                    questions.getJSONObject(i).put("incorrect", incorrect1);
                    questions.getJSONObject(i).put("question_type", "image");
                }
            }
            // download_path replaces the save directory only when isInsideFilesDir accepts it; a
            // value that resolves outside the files dir keeps the current GAME_SAVE_PATH.
            if (gameJson.has("download_path") && !gameJson.getString("download_path").equalsIgnoreCase("")) {
                String downloadPath = "/" + gameJson.getString("download_path") + "/";
                if (isInsideFilesDir(downloadPath)) {
                    GAME_SAVE_PATH = downloadPath;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "CarnivalGame");

        // Sizes the intro balloon image to the full screen width, with its height in the 660:1340
        // proportion, e.g. 1340 px wide gives 660 px high.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.initialAnimationImage1).getLayoutParams();
        params.width = (int) (screenWidthDp * density);
        params.height = params.width * 660 / 1340;
        findViewById(R.id.initialAnimationImage1).setLayoutParams(params);
        Glide.with(CarnivalGame.this).load(R.drawable.balloons_for_animation).into(((ImageView) findViewById(R.id.initialAnimationImage1)));
        // Task asset directory, built from the files dir, GAME_SAVE_PATH, the lowercased kid level
        // and taskId. showQuestion and handleAnswer assemble the same pieces to find images and
        // audio.
        final String savePath = CommonHelpers.appendIntAndReturn(new StringBuilder().append(getFilesDir()).append(GAME_SAVE_PATH).append(CAUtility.getCurrentKidLevel(this).toLowerCase()).append("/"), taskId, "/");
        final File dirPath = new File(savePath);
        File[] files = dirPath.listFiles();
        // A download runs when the directory is missing or empty, or when the task's zip is still
        // in it. listFiles returns null for a directory that does not exist, which is why files is
        // checked for null.
        if (!dirPath.exists() || files == null || files.length <= 0 || new File(dirPath, taskId + ".zip").exists()) {
            // Offline, the intro still starts after one second. showQuestion then falls back to
            // bundled drawables when a question image file is missing.
            if (!CAUtility.isConnectedToInternet(this)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed start checks that the activity still exists, because the
                        // handler can fire after it has been closed.
                        if (!CAUtility.isActivityDestroyed(CarnivalGame.this)) {
                            startIntro();
                        }
                    }
                }, 1000);
            } else {
                CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                downloadLayout.setVisibility(View.VISIBLE);
                // Network and unzip work runs off the UI thread. Results return through
                // runOnUiThread, and nothing is posted once the activity is destroyed.
                Thread downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote path mirrors the local one: base path, Kids-App,
                        // GAME_SAVE_PATH, lowercased level, then taskId.zip.
                        String url = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";
                        boolean isDownloadedFromServer = downloadFileFromServer(url, savePath);
                        if (!CAUtility.isActivityDestroyed(CarnivalGame.this)) {
                            if (isDownloadedFromServer) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startIntro();
                                    }
                                });
                            } else {
                                // On failure only a toast is shown; the download overlay stays up
                                // and the intro does not start.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });
                            }
                        }
                    }
                });

                downloadThread.start();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CAUtility.isActivityDestroyed(CarnivalGame.this)) {
                        startIntro();
                    }
                }
            }, 1000);
        }
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));
        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();
        // Each loaded sound is kept under a name in soundIds. handleAnswer and playWooHooSound
        // play sounds by those names, and the end screen receives both the player and the bundle.
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        // Question area sizing, all in px. The container is the screen height less 200 dp tall and
        // 1.461 times that wide; the image is a square of the container height less 100 dp; the
        // shadow adds 30 dp and the timer circle 70 dp. At 400 dp high and density 2 this gives a
        // 400 x 584 container, a 200 px image, a 260 px shadow and a 340 px timer.
        RelativeLayout.LayoutParams questionImageContainerParams = (RelativeLayout.LayoutParams) findViewById(R.id.questionImageContainer).getLayoutParams();
        questionImageContainerParams.height = (int) ((screenHeightDp - 200) * (density));
        questionImageContainerParams.width = (int) ((1.461f)* questionImageContainerParams.height);
        findViewById(R.id.questionImageContainer).setLayoutParams(questionImageContainerParams);


        RelativeLayout.LayoutParams questionImageParams = (RelativeLayout.LayoutParams) questionImage.getLayoutParams();
        questionImageParams.height = (int) (questionImageContainerParams.height - (100 * density));
        questionImageParams.width = questionImageParams.height;
        questionImage.setLayoutParams(questionImageParams);

        RelativeLayout.LayoutParams questionImageShadowParams = (RelativeLayout.LayoutParams) findViewById(R.id.questionImageShadow).getLayoutParams();
        questionImageShadowParams.height = (int) ((questionImageParams.height + (30 * density)));
        questionImageShadowParams.width = questionImageShadowParams.height ;
        findViewById(R.id.questionImageShadow).setLayoutParams(questionImageShadowParams);

        RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) timerCircle.getLayoutParams();
        animationParams.height = (int) (questionImageParams.height + (70 * density));
        animationParams.width = animationParams.height;
        timerCircle.setLayoutParams(animationParams);

        findViewById(R.id.backIcon).setOnClickListener(new BackIconClickListener(this));

        // Default width for the two-option layout, 40% of the screen width; showQuestion sets the
        // widths again for each question.
        optionOne.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);
        optionTwo.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);

        optionOne.setOnClickListener(new CarnivalGameClickListener(this));
        optionTwo.setOnClickListener(new CarnivalClickListener(this));
        optionThree.setOnClickListener(new OptionThreeClickListener(this));
    }

    /**
     * Resolves both paths with getCanonicalPath, which collapses .. segments and symbolic links,
     * then requires the target to start with the base plus a separator. /a/ resolves under the
     * files dir and passes, /../a/ resolves beside it and fails, and a path equal to the files dir
     * itself also fails. An IOException counts as outside.
     */
    private boolean isInsideFilesDir(String relativePath) {
        try {
            String base = getFilesDir().getCanonicalPath();
            String target = new File(getFilesDir(), relativePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Slides the balloon image from one screen height below to one screen height above over two
     * seconds, then hides the intro screen and shows the question at questionIndex. onCreate calls
     * it on the UI thread, either after the one-second delay or after a successful download.
     */
    public final void startIntro() {

        TranslateAnimation translateAnimation = new TranslateAnim(0, 0, screenHeightDp * density, -screenHeightDp * density);
        translateAnimation.setDuration(2000);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.initialAnimationImage1).clearAnimation();
                findViewById(R.id.initialAnimationScreen).setVisibility(View.GONE);
                showQuestion();
            }
        });
        findViewById(R.id.initialAnimationImage1).startAnimation(translateAnimation);
        findViewById(R.id.initialAnimationScreen).setVisibility(View.VISIBLE);
    }

    /**
     * Streams the zip at path into a file built from savePath and taskId, unzips it into the
     * savePath directory and deletes the zip; it runs on the download thread. It returns true on
     * success or on a FileNotFoundException, which HttpURLConnection throws for a 404 response. It
     * returns false on any other exception, after removing the partial zip.
     */
    public boolean downloadFileFromServer(String path, String savePath) {
        // Keeps the directory as the unzip target, because savePath is reused below as the zip
        // file path.
        String savePath_ = savePath;
        savePath = CommonHelpers.appendIntAndReturn(CommonHelpers.logAndCreateBuilder("nemo downloadFileFromServer:", path, "/", savePath, System.out).append(savePath), taskId, ".zip");
        File file = new File(savePath);
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Removes any zip left by an earlier attempt, so the stream writes a fresh file.
            file.delete();
            URL url = new URL(path);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            inputStream = new BufferedInputStream(urlConnection.getInputStream());

            // Creates the directory chain before the output stream is opened, since
            // FileOutputStream cannot create missing parent directories.
            file.getParentFile().mkdirs();
            outputStream = new FileOutputStream(file);
            byte[] bytes = new byte[1024 * 4];
            // getContentLength returns -1 when the server sends no length; the progress formula
            // then reports 0.
            int length = urlConnection.getContentLength();
            int count = 0;
            while (true) {
                int bytesCount = inputStream.read(bytes);
                if (bytesCount != -1) {
                    count += bytesCount;
                    outputStream.write(bytes, 0, bytesCount);
                    // Multiplying by 100L does the arithmetic in long, so large files do not
                    // overflow int: 2,000,000 of 4,000,000 bytes gives 50. An update is posted to
                    // the UI thread for every chunk of up to 4 KB.
                    int progress = length > 0 ? (int) ((count * 100L) / length) : 0;
                    runOnUiThread(new DownloadProgressRunnable(this, progress));
                } else {
                    break;
                }
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // The zip is deleted only after unzipping returns, so a zip still on disk makes
            // onCreate download again.
            FileUnzipper f = new FileUnzipper(savePath, savePath_, false);
            f.unzip();
            file.delete();
            return true;
        } catch (FileNotFoundException ex) {
            // a file missing on the server is not treated as a failure
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            // Closes the streams and the connection on every path, including after the explicit
            // closes on success.
            CommonHelpers.closeDownload(outputStream, inputStream, urlConnection);
        }
    }

    /**
     * Cancels the static tap-hand timer and the end-screen auto-advance so neither fires into a
     * destroyed activity, then releases the sound player. The last two steps are wrapped in try,
     * so a failure in one does not stop the method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            if (endTimer != null)
                endTimer.cancel();
        } catch (Exception e) {

        }

        try {
            soundPlayer.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    /**
     * Stops this activity's background sound and the tap-hand timer whenever the screen leaves the
     * foreground; onResume starts the background sound again.
     */
    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    /**
     * Set in onStop so the next onStart rebuilds the activity through recreate. onCreate then runs
     * again from the intent extras, restarting from the intro at q_counter plus one.
     */
    public boolean recreateOnStart = false;

    @Override
    public void onResume() {
        super.onResume();
        // Chooses a system UI visibility value by API level and applies it again on every resume.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            if (currentapiVersion >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(4098);
            }
        }
        if (isBgSoundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (recreateOnStart) {
            recreate();
        }
    }

    /**
     * Set just before the game navigates away, so onStop skips stopAllSound, which the leaving
     * code has already called.
     */
    public boolean leavingGame = false;

    @Override
    public void onStop() {
        super.onStop();
        if (!leavingGame) {
            NewMainActivity.stopAllSound();
        }
        recreateOnStart = true;
    }

    /**
     * Resets the option slots, fills them for the question at questionIndex and animates the
     * option panel in. A JSONException in the main block, such as questionIndex past the end of
     * questions, is only printed, and the slide-in animations still run.
     */
    public void showQuestion() {
        if (gameJson.has("is_assessment")) {
            try {
                findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                // The displayed number is questionIndex plus one plus the questionsCounterOffset
                // extra: index 2 with offset 5 shows 8/total. If the extras are missing, the
                // exception is caught and the counter is left unfilled.
                int counter = questionIndex + 1 + getIntent().getExtras().getInt("questionsCounterOffset");
                ((TextView) findViewById(R.id.counterTV)).setText(Preferences.get(getApplicationContext(), "KIDS_SELECTED_KID_NAME", "Kid") + " : " + counter + "/" + getIntent().getExtras().get("totalQuestionsInAssessment"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AssesmentForKidsListActivity.updateKidLeftFromData(CarnivalGame.this, taskId, questionIndex, false);
        }
        CommonHelpers.runGarbageCollection();
        // Hides the download overlay, which is still visible after a successful download.
        downloadLayout.setVisibility(View.GONE);
        optionOne.setVisibility(View.VISIBLE);
        optionTwo.setVisibility(View.VISIBLE);
        // Each question starts with two slots at 30 dp. The third slot and smaller text sizes are
        // applied below only when needed, so settings from the previous question do not carry
        // over.
        optionThree.setVisibility(View.GONE);
        optionOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
        optionTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
        optionThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);

        try {
            // Game-level intro audio, which for version-2 games is the copied activity_audio.
            // Errors are ignored so a missing sound never blocks the question.
            if (gameJson.has("intro") && !gameJson.getString("intro").equalsIgnoreCase("")) {
                NewMainActivity.startMediaPlayer2ByName(gameJson.getString("intro"));
            }

        } catch (Exception e) {

        }


        try {
            String questionString = questions.getJSONObject(questionIndex).getString("question");

            // Image questions look for question.png in the task directory first, then fall back to
            // a bundled drawable named by the lowercased question string.
            if (questions.getJSONObject(questionIndex).getString("question_type").equalsIgnoreCase("image")) {
                //set image of question
                String questionPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/" + questionString + ".png";
                File questionImageFile = new File(questionPath);
                if (questionImageFile.exists()) {
                    Glide.with(getApplicationContext()).load(questionPath).into(questionImage);

                } else {
                    CAUtility.setDrawableResFile(questionString.toLowerCase(), questionImage);
                }

                questionText.setVisibility(View.GONE);
                findViewById(R.id.questionImageContainer).setVisibility(View.VISIBLE);
                (findViewById(R.id.girl1)).getLayoutParams().height = (int) (200 * density);
                (findViewById(R.id.girl2)).getLayoutParams().height = (int) (200 * density);
                (findViewById(R.id.questionTimerLayout)).setVisibility(View.GONE);
            } else {
                (findViewById(R.id.questionTimerLayout)).setVisibility(View.VISIBLE);
                // The underline indices are measured on the raw string, and the end is moved back
                // 3 for the removed <u> tag. For "a <u>bc</u> d" the start is 2, </u> is at 7 and
                // the end is 4, which after stripping covers bc in "a bc d". The arithmetic
                // expects a single tag pair; indices that do not fit throw, and the text is shown
                // without an underline.
                int indexOfstart = questionString.indexOf("<u>");
                int indexOfend = questionString.lastIndexOf("</u>") - 3;
                boolean isUnderline = false;
                if (questionString.indexOf("<u>") > -1) {
                    isUnderline = true;
                }
                questionString = questionString.replaceAll("<u>", "");
                questionString = questionString.replaceAll("</u>", "");

                SpannableString str = new SpannableString(questionString);
                if (isUnderline) {
                    try {
                        str.setSpan(new UnderlineSpan(), indexOfstart, indexOfend, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                questionText.setText(str);
                questionText.setVisibility(View.VISIBLE);
                findViewById(R.id.questionImageContainer).setVisibility(View.GONE);

                questionText.getLayoutParams().width = (int) ((screenWidthDp - 200) * density);
                questionText.getLayoutParams().height = (int) (CommonHelpers.multiplyTwo(screenHeightDp * density, screenHeightDp * density, screenHeightDp * density, 0.4));
                (findViewById(R.id.girl1)).getLayoutParams().height = (int) (100 * density);
                (findViewById(R.id.girl2)).getLayoutParams().height = (int) (100 * density);
            }


            // With two or more incorrect answers, a random slot gets the correct one:
            // Math.random()*3 lies in [0,3), so the cast plus one gives 1, 2 or 3, each about
            // equally likely. Only the first two incorrect entries are shown.
            if (questions.getJSONObject(questionIndex).getJSONArray("incorrect").length() > 1) {
                int rand = (int) (Math.random() * 3) + 1;
                if (rand == 1) {
                    optionOne.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    optionThree.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(1));
                    correctOption = 1;
                } else if (rand == 2) {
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
                optionOne.setVisibility(View.VISIBLE);
                optionTwo.setVisibility(View.VISIBLE);
                optionThree.setVisibility(View.VISIBLE);
                // The three slots each take 30% of the screen width less 100 dp, e.g. 800 dp at
                // density 2 gives 420 px per option.
                optionOne.getLayoutParams().width = (int) ((screenWidthDp - 100) * density * 0.3f);
                optionTwo.getLayoutParams().width = (int) ((screenWidthDp - 100) * density * 0.3f);
                optionThree.getLayoutParams().width = (int) ((screenWidthDp - 100) * density * 0.3f);
            } else {
                // Two-slot layout: slot three stays hidden, and incorrect must still hold at least
                // one entry or getString(0) throws.
                int rand = (int) (Math.random() * 2) + 1;
                if (rand == 1) {
                    optionOne.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    correctOption = 1;
                } else {
                    optionOne.setText(questions.getJSONObject(questionIndex).getJSONArray("incorrect").getString(0));
                    optionTwo.setText(questions.getJSONObject(questionIndex).getString("correct"));
                    correctOption = 2;
                }

                optionOne.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);
                optionTwo.getLayoutParams().width = (int) (screenWidthDp * density * 0.4f);
                optionOne.setVisibility(View.VISIBLE);
                optionTwo.setVisibility(View.VISIBLE);
            }

            optionOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
            optionTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
            optionThree.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));

            // Long options shrink by word count: more than 10 words gives 16 dp, 7 to 10 words
            // gives 20 dp, and shorter text keeps the 30 dp set at the top. Words are counted by
            // splitting on single spaces.
            if (optionOne.getText().toString().split(" ").length > 10) {
                optionOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            } else if (optionOne.getText().toString().split(" ").length > 6) {
                optionOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            }

            if (optionTwo.getText().toString().split(" ").length > 10) {
                optionTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            } else if (optionTwo.getText().toString().split(" ").length > 6) {
                optionTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            }

            if (optionThree.getText().toString().split(" ").length > 10) {
                optionThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            } else if (optionThree.getText().toString().split(" ").length > 6) {
                optionThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            }

            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
            CAUtility.setFontSizeToAllTextView(this, questionText);
            CAUtility.setFontSizeToAllTextView(this, optionOne);
            CAUtility.setFontSizeToAllTextView(this, optionTwo);
            CAUtility.setFontSizeToAllTextView(this, optionThree);

            try {
                // Per-question intro audio plays from the task directory. A question without an
                // intro array throws inside this try, and no audio plays.
                String intro[] = new String[questions.getJSONObject(questionIndex).getJSONArray("intro").length()];
                for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("intro").length(); i++) {
                    intro[i] = questions.getJSONObject(questionIndex).getJSONArray("intro").getString(i);
                    System.out.println("nemo intro[i]:" + intro[i]);
                }
                if (intro.length > 0) {
                    NewMainActivity.startMediaPlayer2InLoopByNameWithBasePath(CarnivalGame.this, intro, getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/", true, "");
                }
            } catch (Exception e) {

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        timerCircle.setVisibility(View.GONE);
        secondTimerCircle.setVisibility(View.GONE);

        // The option container drops in from half a screen height above over 600 ms while the
        // option holder fades in.
        TranslateAnimation translateAnimation = new TranslateAnim(0, 0, -screenHeightDp * density * 0.5f, 0);
        translateAnimation.setDuration(600);
        translateAnimation.setAnimationListener(new CarnivalSlideAnimationListener(this));
        findViewById(R.id.optionContainer).startAnimation(translateAnimation);
        findViewById(R.id.optionContainer).setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // For the first question the fade-in waits 3000 ms, and the options start disabled so
        // nothing can be tapped before they appear.
        if (questionIndex == 0) {
            alphaAnimation.setStartOffset(3000);
            optionOne.setEnabled(false);
            optionTwo.setEnabled(false);
            optionThree.setEnabled(false);
        }
        alphaAnimation.setDuration(600);
        alphaAnimation.setAnimationListener(new OptionHolderFadeInListener(this));
        findViewById(R.id.optionHolder).startAnimation(alphaAnimation);
        findViewById(R.id.optionHolder).setVisibility(View.VISIBLE);
    }

    /**
     * Scores the tapped slot against correctOption, plays feedback, animates the result and moves
     * on to the next question. In the correct branch, any slot number other than 1 or 2 is treated
     * as slot three.
     */
    public final void handleAnswer(int answerClicked) {
        // Disabling every slot first stops a second tap from scoring the same question again.
        optionOne.setEnabled(false);
        optionTwo.setEnabled(false);
        optionThree.setEnabled(false);
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        if (answerClicked == correctOption) {
            updateResponseDb(answerClicked, true);
            // Picks one of three praise sounds at random; y is 1, 2 or 3.
            int y = (int) (Math.random() * 3 + 1);
            if (y == 1) {
                soundPlayer.play(soundIds.getInt("welldone"));
            } else if (y == 2) {
                soundPlayer.play(soundIds.getInt("awesome"));
            } else {
                soundPlayer.play(soundIds.getInt("excellent"));
            }
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(250);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            if (answerClicked == 1) {
                optionOne.startAnimation(scaleAnimation);
                optionOne.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
            } else if (answerClicked == 2) {
                optionTwo.startAnimation(scaleAnimation);
                optionTwo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
            } else {
                optionThree.startAnimation(scaleAnimation);
                optionThree.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
            }
            try {
                // Builds a 15 dp confetti bitmap, trimming one pixel from the right and bottom
                // edges before scaling, and bursts up to 50 particles with a 2 s lifetime from the
                // question image. Failures are ignored so a decode or particle error never blocks
                // scoring.
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.confetti3_congo_screen);
                Bitmap originalBitmapTemp = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth() - 1, originalBitmap.getHeight() - 1);
                originalBitmap = Bitmap.createScaledBitmap(originalBitmapTemp, (int) (15 * density), (int) (15 * density), false);
                Paint paint = new Paint();
                Canvas canvas = new Canvas(originalBitmap);
                canvas.drawBitmap(originalBitmap, 0, 0, paint);

                new ParticleSystem(this, 50, originalBitmap, 2000L)
                        .setSpeedRange(0.2f, 0.5f)
                        .setRotationSpeedRange(0, 360)
                        .setScaleRange(0.7f, 1.0f)
                        .setFadeOut(1000, new AccelerateInterpolator())
                        .addModifier(new ScaleModifier(1, 0, 1500, 2000))
                        .oneShot(findViewById(R.id.questionImage), 50);
            } catch (Exception e) {

            }

            // The follow-up steps are posted on optionOne's queue so they run on the UI thread:
            // CorrectAnswerRunnable after 50 ms, ConfettiRunnable after 100 ms.
            optionOne.postDelayed(new CorrectAnswerRunnable(this), 50);

            optionOne.postDelayed(new ConfettiRunnable(this), 100);

        } else {
            updateResponseDb(answerClicked, false);
            // The wrong-answer voice depends on the timer rings: if either ring has reached 100
            // the timesup clip plays, otherwise thatsnotcorrect.
            if (timerCircle.getProgress() != 100) {
                if (secondTimerCircle.getProgress() != 100) {
                    NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
                } else {
                    NewMainActivity.startMediaPlayer2(R.raw.timesup);
                }

            } else {
                NewMainActivity.startMediaPlayer2(R.raw.timesup);
            }

            // Separate animation instances fade out the two slots that do not hold the correct
            // answer. When the correct answer is in slot one or two, slot three is faded only if
            // it is visible.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (correctOption == 1) {
                animation.setAnimationListener(new SecondOptionFadeOutListener(this));
                optionTwo.startAnimation(animation);
                animation1.setAnimationListener(new CarnivalAnimationEndListener2(this));
                if (optionThree.getVisibility() == View.VISIBLE) {
                    optionThree.startAnimation(animation1);
                }

            } else if (correctOption == 2) {
                animation.setAnimationListener(new FirstOptionFadeOutListener(this));
                optionOne.startAnimation(animation);
                animation1.setAnimationListener(new CarnivalAnimationEndListener3(this));
                if (optionThree.getVisibility() == View.VISIBLE) {
                    optionThree.startAnimation(animation1);
                }
            } else {
                animation.setAnimationListener(new FirstOptionFadeOutListener2(this));
                optionOne.startAnimation(animation);
                animation1.setAnimationListener(new GameAnimationListener(this));
                optionTwo.startAnimation(animation1);
            }


            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(250);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
            scaleAnimation.setRepeatMode(Animation.REVERSE);

            // The correct slot is then pulsed and coloured green, so the right answer is marked
            // even after a wrong tap.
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

            //animate aeroplane
            AnimationSet animationSet = new AnimationSet(false);
            // The plane spins a full turn while moving 1.2 screen widths right and one screen
            // height down over 2 s, which takes it off screen; CarnivalPlaneHideListener receives
            // the end of the rotation.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setAnimationListener(new CarnivalPlaneHideListener(this));
            animationSet.addAnimation(rotateAnimation);
            TranslateAnimation translateAnimation = new TranslateAnim(0, screenWidthDp * density * 1.2f, 0, screenHeightDp * density);
            translateAnimation.setDuration(2000);
            animationSet.addAnimation(translateAnimation);
            planeContainer.startAnimation(animationSet);
        }

        // Both branches end here. After a 1000 ms pause the option container slides up half a
        // screen height over 600 ms, and OptionSlideUpListener receives its end.
        TranslateAnimation translateAnimation = new TranslateAnim(0, 0, 0, -screenHeightDp * density * 0.5f);
        translateAnimation.setDuration(600);
        translateAnimation.setStartOffset(1000);
        translateAnimation.setAnimationListener(new OptionSlideUpListener(this));
        findViewById(R.id.optionContainer).startAnimation(translateAnimation);
        // Delay before FeedbackEndRunnable: 3200 ms, unless feedback clips exist, in which case
        // the value returned by the first playback call is used.
        int duration = 3200;
        try {
            String feedback[] = new String[questions.getJSONObject(questionIndex).getJSONArray("feedback").length()];
            for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("feedback").length(); i++) {
                // Feedback entries are lowercased file names inside the task directory.
                String feed = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                feedback[i] = feed + String.valueOf(questions.getJSONObject(questionIndex).getJSONArray("feedback").getString(i)).toLowerCase();
            }
            if (feedback.length > 0) {
                duration = NewMainActivity.startMediaPlayer2InLoopByPath(feedback);
            }
            NewMainActivity.startMediaPlayer2InLoopByPath(feedback, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Incremented only after updateResponseDb and the feedback lookup have used the answered
        // question's index; FeedbackEndRunnable runs with the next index.
        questionIndex++;
        questionImage.postDelayed(new FeedbackEndRunnable(this), duration);
    }

    /**
     * Writes to the word list and the game response records for each db entry of the current
     * question that has both text and type. The answer text is read from the tapped slot, so this
     * must run before the slots change; a slot number outside 1 to 3 records an empty answer.
     */
    public final void updateResponseDb(int answerClicked, boolean isCorrect) {
        try {

            if (questions.getJSONObject(questionIndex).has("db") && questions.getJSONObject(questionIndex).get("db") != null) {
                JSONArray dbArray = questions.getJSONObject(questionIndex).getJSONArray("db");
                for (int i = 0; i < dbArray.length(); i++) {
                    String db = dbArray.getJSONObject(i).getString("text").toLowerCase();
                    String db_type = dbArray.getJSONObject(i).getString("type").toLowerCase();
                    if (!db.equalsIgnoreCase("") && !db_type.equalsIgnoreCase("")) {
                        try {
                            // Word list errors are caught per entry, so the game response below is
                            // still recorded.
                            CAUtility.updateWordListOnDB(getApplicationContext(), db, db_type, completeJson.getJSONArray("skills"), isCorrect);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String answer = "";
                        if (answerClicked == 1) {
                            answer = optionOne.getText().toString();
                        } else if (answerClicked == 2) {
                            answer = optionTwo.getText().toString();
                        } else if (answerClicked == 3) {
                            answer = optionThree.getText().toString();
                        }
                        if (isCorrect) {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type, isCorrect, answer, 0, gameJson.has("is_assessment"));

                        } else {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type, isCorrect, answer, 1, gameJson.has("is_assessment"));

                        }
                    }
                }
            } else {
                // older question format: word list entries are always recorded as correct
                String db = questions.getJSONObject(questionIndex).getString("db_1").toLowerCase();
                String db_type = questions.getJSONObject(questionIndex).getString("db_type_1").toLowerCase();

                String db2 = questions.getJSONObject(questionIndex).getString("db_2").toLowerCase();
                String db_type2 = questions.getJSONObject(questionIndex).getString("db_type_2").toLowerCase();


                // Each of the two legacy slots is written only when both its word and its type are
                // non-empty. A missing key throws before either is written, and the outer catch
                // prints it.
                if (!db.equalsIgnoreCase("") && !db_type.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), db, db_type, completeJson.getJSONArray("skills"), true);
                }

                if (!db2.equalsIgnoreCase("") && !db_type2.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), db2, db_type2, completeJson.getJSONArray("skills"), true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays only when background sound is enabled in preferences; the answer sounds in
     * handleAnswer play regardless.
     */
    public void playWooHooSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    /**
     * Marks the task done in the task list. Assessments return straight to the main screen. Other
     * games show the end screen, which advances on Next, closes on Close, or advances by itself
     * after 10 s.
     */
    public final void showEndScreen() {
        CAUtility.updateTaskList(this, "carnivalGame-" + taskId);

        if (gameJson.has("is_assessment")) {
            // mainActivityPosition plus one opens the next item; a missing key reads as 0 from the
            // Bundle, which opens position 1.
            NewMainActivity.startActivity(this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
            finish();
        } else {

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
            layout.setVisibility(View.VISIBLE);

            EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, layout);
            RelativeLayout endScreenLayout = endScreenAnimation.setupLayout(layout, soundPlayer, soundIds);
            endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            });

            // The auto-advance runs on a Timer thread, so its work is posted to the UI thread and
            // skipped once the activity is destroyed. onDestroy and the Next button both cancel
            // it.
            endTimer = new Timer();
            endTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(CarnivalGame.this)) {
                                leavingGame = true;
                                NewMainActivity.stopAllSound();
                                // Without mainActivityPosition the game just closes with the
                                // slide-back transition instead of opening the next item.
                                if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                    NewMainActivity.startActivity(CarnivalGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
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

            endScreenLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling first stops the timer from finishing the activity a second time.
                    endTimer.cancel();
                    leavingGame = true;
                    NewMainActivity.stopAllSound();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                            NewMainActivity.startActivity(CarnivalGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            finish();
                        } else {
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }

                }
            });

            endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));

            if (!gameJson.has("is_assessment")) {
                CAUtility.showTapHand(CarnivalGame.this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
            }


        }

    }

    /**
     * Exceptions from starting the background track are swallowed, so resuming never fails on
     * audio.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * The hardware back button is ignored; leaving goes through the screen's own controls.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Sends image views out to points around a 150 dp radius and back. The first loop steps x from
     * -150 dp to 150 dp by 30 dp and uses the helper's value as y; the second loop repeats with y
     * negated. index carries on across both loops, so images needs one view per point visited (22
     * when both loops reach 11 points).
     */
    public void startEndCelebration(ArrayList<ImageView> images, final RelativeLayout innerContainer) {
        float radius = 150 * density;
        float xStart = -150 * density;
        int index = 0;
        while (xStart <= 150 * density) {
            float y1 = (float) CommonHelpers.sqrtOfDifferencePower(xStart, 2, Math.pow(radius, 2));
            int i = 0;
            // Two of every three items (index mod 3 is 0 or 2) are tinted yellow, pushed 30 dp
            // further out and passed 30 as baseOffset. Items with index mod 3 equal to 1 stay
            // untinted on the circle with a baseOffset of 0.
            if (index % 3 == 0 || index % 3 == 2) {
                images.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                i = (int) (30 * density);
            }
            flyCelebrationItem(xStart, y1 + (i), (index % 3 == 0 || index % 3 == 2 ? 30 : 0), index, images, innerContainer);
            xStart += 30 * density;
            index++;
        }
        xStart = -150 * density;
        while (xStart <= 150 * density) {
            // Mirrored pass: y is negated, and the extra 30 dp is subtracted to match the negated
            // y.
            float y1 = -1 * (float) CommonHelpers.sqrtOfDifferencePower(xStart, 2, Math.pow(radius, 2));
            int i = 0;
            if (index % 3 == 0 || index % 3 == 2) {
                images.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                i = (int) (30 * density);
            }
            flyCelebrationItem(xStart, y1 - (i), (index % 3 == 0 || index % 3 == 2 ? 30 : 0), index, images, innerContainer);
            xStart += 30 * density;
            index++;
        }

        // The glow pulses and turns 90 degrees only when the helper returns null. When the scale
        // set ends, the container is hidden and, on a later post, removed from its parent unless
        // the activity is gone.
        if (CommonHelpers.setVisibilityAndGetAnimation(innerContainer, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation alpha = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setFillAfter(true);
            set.addAnimation(alpha);
            RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            set.addAnimation(rotate);
            innerContainer.findViewById(R.id.radialGlowContainer).startAnimation(set);
            AnimationSet set1 = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scale, 250, 1, Animation.REVERSE);
            set1.addAnimation(scale);
            innerContainer.findViewById(R.id.radialGlow).startAnimation(set1);

            set1.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is deferred with post, so it runs after the animation callback
                    // returns rather than inside it.
                    CommonHelpers.setLayoutVisibility(innerContainer, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(CarnivalGame.this)) {
                                return;
                            }

                            ViewManager container = ((ViewManager) innerContainer.getParent());
                            container.removeView(innerContainer);
                        }
                    });

                }
            });

        }
    }

    /**
     * Uses the same circle layout as startEndCelebration, but tints items white, flies them with
     * launchConfetti and passes no base offset.
     */
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> images, final RelativeLayout innerContainer) {
        float radius = 150 * density;
        float xStart = -150 * density;
        int index = 0;
        while (xStart <= 150 * density) {
            float y1 = (float) CommonHelpers.sqrtOfDifferencePower(xStart, 2, Math.pow(radius, 2));
            int i = 0;
            if (index % 3 == 0 || index % 3 == 2) {
                images.get(index).setColorFilter(getResources().getColor(R.color.white));
                i = (int) (30 * density);
            }
            launchConfetti(xStart, y1 + (i), index, images);
            xStart += 30 * density;
            index++;
        }
        xStart = -150 * density;
        while (xStart <= 150 * density) {
            float y1 = -1 * (float) CommonHelpers.sqrtOfDifferencePower(xStart, 2, Math.pow(radius, 2));
            int i = 0;
            if (index % 3 == 0 || index % 3 == 2) {
                images.get(index).setColorFilter(getResources().getColor(R.color.white));
                i = (int) (30 * density);
            }
            launchConfetti(xStart, y1 - (i), index, images);
            xStart += 30 * density;
            index++;
        }

        if (CommonHelpers.setVisibilityAndGetAnimation(innerContainer, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation alpha = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setFillAfter(true);
            set.addAnimation(alpha);
            RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            set.addAnimation(rotate);
            innerContainer.findViewById(R.id.radialGlowContainer).startAnimation(set);
            AnimationSet set1 = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scale, 250, 1, Animation.REVERSE);
            set1.addAnimation(scale);
            innerContainer.findViewById(R.id.radialGlow).startAnimation(set1);

            set1.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(innerContainer, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(CarnivalGame.this)) {
                                return;
                            }

                            ViewManager container = ((ViewManager) innerContainer.getParent());
                            container.removeView(innerContainer);
                        }
                    });

                }
            });

        }
    }

    /**
     * Flies one image from its place to (x1, y1), with fill-after so it stays there. The start
     * delay comes from the helper using index and baseOffset, and ParticleFlyListener then brings
     * the image back and fades it.
     */
    public final void flyCelebrationItem(float x1, float y1, int baseOffset, int index, ArrayList<ImageView> images, final RelativeLayout innerContainer) {
        TranslateAnim set = new TranslateAnim(0, x1, 0, y1);
        set.setStartOffset(CommonHelpers.setDurationAndComputeIndex(set, 250, index, 3, 5, baseOffset));
        set.setFillAfter(true);
        set.setAnimationListener(new ParticleFlyListener(this, x1, y1, innerContainer, images, index));
        images.get(index).startAnimation(set);
    }

    /**
     * Starts each confetti at a random fraction of its target coordinates, e.g. randomX 0.5 with
     * xPos 100 starts at x 50. It moves to the helper's offset over 500 ms after a random 0 to 99
     * ms delay, and ConfettiFlyListener handles the end.
     */
    public final void launchConfetti(float xPos, float yPos, int index, ArrayList confettis) {
        double randomX = Math.random();
        float toX = (int) CommonHelpers.randomScaledOffset(xPos, xPos, 2, xPos, xPos);
        double randomY = Math.random();
        float toY = (int) CommonHelpers.randomScaledOffset(yPos, yPos, 2, yPos, yPos);
        TranslateAnimation animation1 = new TranslateAnim((int) (randomX * xPos), toX, (int) (randomY * yPos), toY);
        animation1.setDuration(500);
        animation1.setStartOffset((int) (Math.random() * 100));
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new ConfettiFlyListener(this, confettis, index));
        ((ImageView) confettis.get(index)).startAnimation(animation1);
    }

}
