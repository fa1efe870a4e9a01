/*
 * Runs a two-picture tap quiz. Each entry of assets names two images, optional intro and feedback
 * audio and a correct_index, and a tap on either picture is judged by checkAnswer. onCreate loads
 * the task folder already on disk, or, when online and the folder is empty or still holds a
 * leftover zip, downloads and unzips it on a background thread before loadGameAndStart reads
 * game.json into assets. A correct tap sets correctIndex to -1 and advances currentIndex, and a
 * posted SlideOutRunnable slides both pictures out; SlideOutEndListener then calls showQuestion,
 * which slides the next pair in and restores correctIndex. Once SlideOutRunnable finds
 * currentIndex past the end, it calls showEndScreen, which marks the task done and leaves after a
 * tap on next or a 10-second timer.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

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

import unnamed.BackClickListener;
import unnamed.CommonHelpers;
import unnamed.DelayedStartRunnable;
import unnamed.DownloadProgressRunnable;
import unnamed.ScatterAnimationListener;
import unnamed.TwoImageOptionClickListener;
import unnamed.TwoImageSecondOptionClickListener;
import unnamed.TwoImageTryAgainClickListener;

/**
 * All game state lives in public fields, so the listeners and runnables in this package, such as
 * SlideOutRunnable and SlideOutEndListener, read the images, indexes and sizes directly.
 */
public class TwoImageOptionGame extends CAActivity {
    /**
     * Used for the local save folder, the download URL and the game.json path, so changing it
     * moves all three together.
     */
    public String GAME_SAVE_PATH = "/TwoImageOption/";


    /**
     * gameData holds the whole completeData extra; its skills array is passed along whenever
     * answered words are recorded.
     */
    public JSONObject gameData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    /**
     * One JSON object per question. It starts empty, so length() is 0 until data arrives, and
     * loadGameAndStart replaces it with game.json from disk when that parses.
     */
    public JSONArray assets = new JSONArray();


    public LinearLayout imageContainer;
    public ImageView firstOptionImage;
    public ImageView secondOptionImage;
    public RelativeLayout downloadLayout;

    public ProgressBar downloadProgress;
    public TextView downloadProgressText;

    /**
     * Screen size in dp and the pixel density, set in onCreate. Pixel distances are built as dp
     * times density, so they are 0 before onCreate runs.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    public boolean bgSoundOn = true;

    /**
     * Defaults to 1 when the intent has no task_id. It names both the task folder and the
     * downloaded zip.
     */
    public int taskId = 1;
    /**
     * Index into assets of the question on screen. It advances only after a correct answer, and
     * reaching assets.length() sends SlideOutRunnable to the end screen.
     */
    public int currentIndex = 0;

    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    public String nudgeSoundName = "";
    /**
     * The option number that counts as right for the current question, or -1 while a correct
     * answer is being handled so that checkAnswer ignores further taps.
     */
    public int correctIndex = 0;

    /**
     * onStop sets this every time. The next onStart then calls recreate(), so coming back to the
     * game restarts the task from its first question.
     */
    public boolean recreateOnStart = false;
    public boolean leavingGame = false;

    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Null until showEndScreen creates it, which is why onDestroy checks it before cancelling.
     */
    public Timer gameEndTimer;

    public static void checkAnswerOf(TwoImageOptionGame game, int optionValue) {
        game.checkAnswer(optionValue);
    }

    /**
     * SlideOutEndListener calls this to show the next question after the old pair has slid out.
     */
    public static void showQuestionOf(TwoImageOptionGame game) {
        game.showQuestion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_image_option);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Pixels become dp here. For example, a 1280-pixel-wide display at density 2.0 gives
        // screenWidthDp 640, which later code multiplies by density again for slide distances.
        screenHeightDp = (metrics.heightPixels / density);
        screenWidthDp = (metrics.widthPixels / density);

        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
        firstOptionImage = (ImageView) findViewById(R.id.option1);
        secondOptionImage = (ImageView) findViewById(R.id.option2);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow taps while the download screen is shown
            }
        });

        Intent i = getIntent();
        Bundle gameJsonBundle = i.getExtras();
        // Without extras, gameData, gameJson and assets stay empty and taskId stays 1. A malformed
        // completeData string only prints its stack trace, and any field assigned before the
        // failure keeps its new value.
        if (gameJsonBundle != null) {
            if (gameJsonBundle.containsKey("completeData")) {
                try {
                    gameData = new JSONObject(gameJsonBundle.getString("completeData"));
                    gameJson = gameData.getJSONObject("game_json");
                    assets = gameJson.getJSONArray("assets");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (gameJsonBundle.containsKey("task_id"))
                taskId = gameJsonBundle.getInt("task_id");
        }
        // task_id and task_type come from CAActivity and are filled from the values just read.
        task_id = String.valueOf(taskId);
        task_type = TwoImageOptionGame.class.getSimpleName();

        /* Send Analytics for game started */
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(TwoImageOptionGame.this, taskId, firebaseAnalytics, "TwoImageOption");


        // Local folder for this task under the app's files directory, keyed by the current kid
        // level in lower case and then the task id. The same pieces also build the download URL
        // and the game.json path.
        final String saveDirPath = CommonHelpers.appendIntAndReturn(new StringBuilder(getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/"), taskId, "/");
        File saveDir = new File(saveDirPath);
        // listFiles() runs before the existence check but returns null for a missing folder, and
        // the files != null test covers that case.
        File[] files = saveDir.listFiles();
        // && binds tighter than ||, so being offline alone takes the local branch even when
        // nothing is saved. When online, a folder that has files and no leftover <taskId>.zip also
        // loads from disk; every other case downloads.
        if (saveDir.exists() && files != null && files.length > 0 && !new File(saveDir, taskId + ".zip").exists()
           || !CAUtility.isConnectedToInternet(this)) {

            // Loading runs one second later on the main thread, and only if the activity has not
            // been destroyed in the meantime.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!CAUtility.isActivityDestroyed(TwoImageOptionGame.this)) {
                        loadGameAndStart(TwoImageOptionGame.this);
                    }
                }
            }, 1000);

        } else {
            // The overlay stays up until loadGameAndStart hides it. If the download fails, it
            // stays visible behind the error toast.
            downloadLayout.setVisibility(View.VISIBLE);

            // The network read runs off the main thread. Both outcomes come back through
            // runOnUiThread, because loadGameAndStart and the toast touch views.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String downloadUrl = CommonHelpers.appendIntAndReturn(new StringBuilder(Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/"), taskId, ".zip");
                    boolean wasSuccessful = downloadFileFromServer(downloadUrl, saveDirPath);


                    // If the activity was destroyed during the download, neither the load nor the
                    // toast runs, but the unzipped files stay on disk for the next launch.
                    if (!CAUtility.isActivityDestroyed(TwoImageOptionGame.this)){
                        if (wasSuccessful){
                    TwoImageOptionGame.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadGameAndStart(TwoImageOptionGame.this);
                        }
                    });

                }else{
                    TwoImageOptionGame.this.runOnUiThread(new Runnable() {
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

        CAUtility.setPatricFontToAllTextView(this, this.findViewById(R.id.outerbox));
        // Each sound is loaded into soundPlayer and its id stored by name in soundIds.
        // playWooHooSound reads these back, and the end screen is handed both objects.
        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        firstOptionImage.setOnClickListener(new TwoImageOptionClickListener(this));

        secondOptionImage.setOnClickListener(new TwoImageSecondOptionClickListener(this));

        findViewById(R.id.backIcon).setOnClickListener(new BackClickListener(this));

        findViewById(R.id.tryAgain).setOnClickListener(new TwoImageTryAgainClickListener(this));

    }

    /**
     * Hides the download overlay, reads <task folder>/game.json into assets, then posts
     * DelayedStartRunnable on imageContainer after one second. If the file is missing or does not
     * parse, the exception is printed and assets keeps whatever the intent supplied.
     */
    public static void loadGameAndStart(TwoImageOptionGame game) {
        game.downloadLayout.setVisibility(View.GONE);
        final String gameJsonPath = CommonHelpers.appendIntAndReturn(new StringBuilder(game.getFilesDir() + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/"), game.taskId, "/game.json");
        try {
            // Here game.json must hold a bare JSON array, unlike completeData, where assets sits
            // inside game_json.
            game.assets = new JSONArray(CAUtility.readFile(game, gameJsonPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        game.imageContainer.postDelayed(new DelayedStartRunnable(game), 1000);
    }

    /**
     * A blocking download of the task zip from url, unzipped into saveDirPath. It returns true
     * only when both the download and the unzip finish without an exception. It has to run off the
     * main thread because it opens a network connection, and it posts its own progress updates to
     * the UI.
     */
    public boolean downloadFileFromServer(String url, final String saveDirPath) {
        String absolutePath = CommonHelpers.appendIntAndReturn(CommonHelpers.printAndCreateBuilder("devuser downloadFileFromServer:", url, "/", saveDirPath, System.out).append(saveDirPath), taskId, ".zip");
        File file = new File(absolutePath);
        try {
            // Any zip left by an earlier attempt is removed before the connection opens.
            file.delete();
            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.connect();

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();
            int total = 0;
            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            File parentFile = file.getParentFile();
            // mkdirs creates the level and task folders when they are missing and does nothing
            // when they already exist.
            parentFile.mkdirs();
            OutputStream output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                // total is an int byte count. The 100L in the percentage keeps total * 100 in long
                // arithmetic; in int it would overflow past about 21 MB, since 30,000,000 * 100 =
                // 3,000,000,000 > 2,147,483,647. When the server sends no length, fileLength is -1
                // and the percentage stays 0.
                total += count;

                output.write(data, 0, count);
                // For example, 2,048,000 of 4,096,000 bytes gives 50.
                int percentageInt = fileLength > 0 ? (int) (total * 100L / fileLength) : 0;
                // One progress runnable is posted for each chunk read, carrying the percentage
                // reached after that chunk.
                runOnUiThread(new DownloadProgressRunnable(this, percentageInt));
            }
            output.flush();
            output.close();
            input.close();

            // The zip is extracted into the task folder that onCreate checks for files, and then
            // deleted. A zip still present at the next launch makes onCreate download again.
            new FileUnzipper(absolutePath, saveDirPath, false).unzip();
            file.delete();

            return true;
        } catch (FileNotFoundException notFoundException){
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // Removes a partly written zip so it is not left among the extracted files.
            if (file.exists()) {
                file.delete();
            }

            return false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        // The stopAllSound, gameEndTimer and soundPlayer steps each sit in their own try block, so
        // one failing does not skip the others.
        super.onDestroy();

        try {
            NewMainActivity.stopAllSound();
        } catch (Exception e) {
        }
        // tapHandTimer is a static field on CAUtility. It is cancelled on pause, on destroy and on
        // any tap handled by checkAnswer.
        if (CAUtility.tapHandTimer != null)
            CAUtility.tapHandTimer.cancel();
        try {
            // Cancelling keeps the 10-second end-screen task from navigating after the activity is
            // gone.
            if (gameEndTimer != null)
                gameEndTimer.cancel();
        } catch (Exception e) {

        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();

        if (CAUtility.tapHandTimer != null)
            CAUtility.tapHandTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the navigation bar. With IMMERSIVE_STICKY, a swipe shows the bar only briefly
        // before it hides again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }


        // Background music restarts on every onResume, the first one included, but only when the
        // preference read in onCreate allows it.
        if (bgSoundOn) {
            startBackgroundSound();
        }
    }

    /**
     * Left empty, so the system back button does nothing; the game is left through the views that
     * have their own click listeners.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // On the very first onStart the flag is still false. After any onStop it is true, so the
        // activity is recreated, onCreate runs again and currentIndex starts at 0.
        if (recreateOnStart) {
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sound is stopped on every stop except after the end screen has set leavingGame.
        if (!leavingGame) {
            NewMainActivity.stopAllSound();
        }
        recreateOnStart = true;
    }

    /**
     * Plays the woohoo id loaded in onCreate, gated on the same background-sound preference.
     */
    public void playWooHooSound() {
        if (bgSoundOn)
            soundPlayer.play(soundIds.getInt("woohoo"));
    }
    public void playnudges() {

        // Loops two clips by name, tap_on then nudgeSoundName. nudgeSoundName starts as an empty
        // string, and nothing in this class changes it.
        String[] nudgeSounds = new String[]{"tap_on",nudgeSoundName};
        NewMainActivity.startMediaPlayer2InLoopByName(nudgeSounds, true);

    }

    public void startBackgroundSound(){
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        }catch (Exception e){
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }
    /**
     * Moves star image views out from their laid-out positions onto a 150 dp circle, as the loops
     * below describe. Each star then returns and fades through CelebrationFadeListener. imageViews
     * needs one entry for every step of both loops, 22 when each loop takes 11 steps, or
     * get(index) throws.
     */
    public void startEndCelebration(ArrayList<ImageView> imageViews, final RelativeLayout layout) {
        float radius = 150.0f * density;

        //place the stars on a circle: first loop one half, second loop the other half
        int index = 0;
        // i walks x from -150 dp to +150 dp in 30 dp steps. With density 2 that is -300, -240,
        // ..., 300, eleven points, and y is the matching circle height from sqrtOfDifferencePower.
        for (float i = -150.0f * density; i <= 150.0f * density; i += 30.0f * density) {
            float y = (float) CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(radius, 2));
            float x = i;

            int xOffset = 0;
            int startOffset = 30;
            // An index % 3 of 0 or 2 picks two stars in three (0, 2, 3, 5, 6, ...). Those stars
            // are tinted yellow, moved 30 dp further along y and start with no offset, while 1, 4,
            // 7 and so on keep startOffset 30. The variable named xOffset is added to y.
            if (index % 3 == 0 || index % 3 == 2) {
                imageViews.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                xOffset = (int) (30.0f * density);
            }

            if (index % 3 == 0 || index % 3 == 2)
                startOffset = 0;

            animateConfettiItem(x, y + xOffset, startOffset, index, imageViews, layout);
            index++;
        }

        // The second loop repeats the sweep with y negated. index carries on from the first loop,
        // so the tint pattern continues; with 11 points per loop it resumes at 11, whose remainder
        // is 2.
        for (float i = -150.0f * density; i <= 150.0f * density; i += 30.0f * density) {
            float y = (float) -CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(radius, 2));
            float x = i;

            int xOffset = 0;
            int startOffset = 30;

            if (index % 3 == 0 || index % 3 == 2) {
                imageViews.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                xOffset = (int) (30.0f * density);
            }

            if (index % 3 == 0 || index % 3 == 2)
                startOffset = 0;

            // Subtracting here moves the tinted stars further along negative y, the same outward
            // push the first loop gives with addition.
            animateConfettiItem(x, y - xOffset, startOffset, index, imageViews, layout);

            index++;

        }

        // The glow animations below run only when this helper returns null.
        if (CommonHelpers.setVisibilityAndFindView(layout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet animationSet = new AnimationSet(true);
            // The glow container fades in and, with REVERSE repeat mode, plays the fade backwards
            // on its repeat, while turning 90 degrees over 500 ms.
            AlphaAnimation fade = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            fade.setRepeatMode(Animation.REVERSE);
            fade.setFillAfter(true);
            animationSet.addAnimation(fade);

            // RELATIVE_TO_SELF is the Animation constant that TranslateAnimation inherits. With
            // 0.5f for both pivots, the rotation and the later scale turn about the view's center.
            RotateAnimation rotate = new RotateAnimation(0, 90, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            animationSet.addAnimation(rotate);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

            AnimationSet animationSet2 = new AnimationSet(true);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, Animation.REVERSE);

            animationSet2.addAnimation(scaleAnimation);
            layout.findViewById(R.id.radialGlow).startAnimation(animationSet2);

            // Attaching the listener after startAnimation still catches the end, because the end
            // arrives on a later frame.
            animationSet2.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    // Posting runs the removal after this animation callback returns, so the
                    // layout is not detached from its parent in the middle of the animation pass.
                    // The destroyed check skips it once the activity is gone.
                    CommonHelpers.setLayoutVisibility(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CAUtility.isActivityDestroyed(TwoImageOptionGame.this)) {
                                ((ViewManager) layout.getParent()).removeView(layout);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the same circle layout as startEndCelebration, but the picked stars are tinted white,
     * there are no per-index start offsets, and stars scatter through animateScatterItem and
     * ScatterAnimationListener instead of returning and fading.
     */
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> imageViews, final RelativeLayout layout) {
        float radius = 150.0f * density;

        //place the stars on a circle: first loop one half, second loop the other half
        int index = 0;
        for (float i = -150.0f * density; i <= 150.0f * density; i += 30.0f * density) {
            float y = (float) CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(radius, 2));
            float x = i;

            int xOffset = 0;
            if (index % 3 == 0 || index % 3 == 2) {
                imageViews.get(index).setColorFilter(getResources().getColor(R.color.white));
                xOffset = (int) (30.0f * density);
            }

            animateScatterItem(x, y + xOffset, index, imageViews);
            index++;
        }

        for (float i = -150.0f * density; i <= 150.0f * density; i += 30.0f * density) {
            float y = (float) -CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(radius, 2));
            float x = i;

            int xOffset = 0;

            if (index % 3 == 0 || index % 3 == 2) {
                imageViews.get(index).setColorFilter(getResources().getColor(R.color.white));
                xOffset = (int) (30.0f * density);
            }

            animateScatterItem(x, y - xOffset, index, imageViews);

            index++;

        }

        // This is the same glow sequence as in startEndCelebration, ending with the layout removed
        // from its parent.
        if (CommonHelpers.setVisibilityAndFindView(layout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation fade = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            fade.setRepeatMode(Animation.REVERSE);
            fade.setFillAfter(true);
            animationSet.addAnimation(fade);

            RotateAnimation rotate = new RotateAnimation(0, 90, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            animationSet.addAnimation(rotate);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

            AnimationSet animationSet2 = new AnimationSet(true);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, Animation.REVERSE);

            animationSet2.addAnimation(scaleAnimation);
            layout.findViewById(R.id.radialGlow).startAnimation(animationSet2);

            animationSet2.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    CommonHelpers.setLayoutVisibility(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CAUtility.isActivityDestroyed(TwoImageOptionGame.this)) {
                                ((ViewManager) layout.getParent()).removeView(layout);
                            }
                        }
                    });
                }
            });
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //showQuestion show the curent index questionand answers
    ///////////////////////////////////////////////////////////////////////
    public final void showQuestion() {
        // A missing key or index throws JSONException, which is only printed. In that case no new
        // pair appears and correctIndex keeps its old value, which is -1 after a correct answer.
        try {
            JSONArray images = assets.getJSONObject(currentIndex).getJSONArray("images");
            String introAudio = assets.getJSONObject(currentIndex).getString("intro_audio");
            // This is the task folder that the download and unzip filled, built from the same
            // parts as in onCreate.
            String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
            if (!introAudio.equalsIgnoreCase("")) {
                // Stripping and then re-adding the extension accepts names with or without it:
                // both "dog" and "dog.mp3" become "dog.mp3". The image names below are handled the
                // same way with ".png".
                NewMainActivity.startMediaPlayer2ByPath(savePath + introAudio.replace(".mp3", "") + ".mp3");
            }

            // Setting correctIndex from the data turns taps back on, since checkAnswer ignores
            // them while it is -1.
            correctIndex = assets.getJSONObject(currentIndex).getInt("correct_index");

            ArrayList<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add(firstOptionImage);
            imageViewList.add(secondOptionImage);

            // Glide loads asynchronously, so a picture can appear after its slide-in has already
            // begun.
            Glide.with(this).load(savePath + images.getString(0).replace(".png", "") + ".png").into(imageViewList.get(0));
            Glide.with(this).load(savePath + images.getString(1).replace(".png", "") + ".png").into(imageViewList.get(1));

            // Both images are made visible again here because SlideOutEndListener hid them with
            // GONE.
            firstOptionImage.setVisibility(View.VISIBLE);
            secondOptionImage.setVisibility(View.VISIBLE);

            // The first picture enters from the left at a negative offset and the second from the
            // right. Each ends at its laid-out place after 500 ms, mirroring the directions of
            // SlideOutRunnable's exit.
            float xFrom = -CommonHelpers.multiplyDivide(screenWidthDp, density, 1.2f, 2.0f);
            float xTo = 0;
            float yFrom = 0;
            float yTo = 0;
            TranslateAnimation translateAnimation = new TranslateAnim(xFrom, xTo, yFrom, yTo);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new LinearInterpolator());

            imageViewList.get(0).startAnimation(translateAnimation);


            xFrom = CommonHelpers.multiplyDivide(screenWidthDp, density, 1.2f, 2.0f);
            xTo = 0;
            yFrom = 0;
            yTo = 0;
            TranslateAnimation translateAnimation2 = new TranslateAnim(xFrom, xTo, yFrom, yTo);
            translateAnimation2.setDuration(500);
            translateAnimation2.setInterpolator(new LinearInterpolator());

            imageViewList.get(1).startAnimation(translateAnimation2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //checkAnswer check the answer for imageoption1 and imageoption2
    ///////////////////////////////////////////////////////////////////////////
    public final void checkAnswer(int optionValue) {
        // An answered question (correctIndex -1 until the next one shows) takes no more taps.
        if (correctIndex < 0) {
            return;
        }

        // Any prompt or feedback that is playing is cut off on every tap, right or wrong, before
        // the result sound starts.
        NewMainActivity.stopAllSound();
        // A tap ends the hint: the shared tap-hand timer is cancelled, tapFingerCount is set to 2,
        // and the hand is hidden if it is on screen.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            CAUtility.tapFingerCount = 2;
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE)
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
        }
        // optionValue must use the same numbering as correct_index in the data; for example,
        // correct_index 1 matches only a tap that passes 1.
        if (optionValue == correctIndex) {
            correctIndex = -1;
              NewMainActivity.startMediaPlayer2(R.raw.option_right);
            // The words recorded below are this question's: without feedback audio currentIndex moves on first.
            int answeredIndex = currentIndex;

            try {
                String feedbackAudio = assets.getJSONObject(currentIndex).getString("feedback_audio");
                String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
                if (!feedbackAudio.equalsIgnoreCase("")) {
                    // Advancing waits for the feedback clip. Its completion listener moves
                    // currentIndex on and schedules the slide-out, so the pictures stay on screen
                    // until the clip ends, plus one second.
                    NewMainActivity.startMediaPlayer2ByPath(savePath + feedbackAudio.replace(".mp3", "") + ".mp3").setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            currentIndex++;
                            scheduleNextQuestion();
                        }
                    });
                } else {
                    // With no feedback clip, the index moves on at once and the slide-out follows
                    // after one second, the same delay scheduleNextQuestion uses.
                    currentIndex++;
                    imageContainer.postDelayed(new SlideOutRunnable(TwoImageOptionGame.this), 1000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both word slots of the answered question are recorded along with the task's skills
            // array. A slot is skipped when its word or its type is empty. All four keys are read
            // first, so a missing one stops either slot from being recorded, and a missing skills
            // array stops the slots after the throw.
            try {
                String db1 = assets.getJSONObject(answeredIndex).getString("db_1").toLowerCase();
                String db1Type = assets.getJSONObject(answeredIndex).getString("db_type_1").toLowerCase();
                String db2 = assets.getJSONObject(answeredIndex).getString("db_2").toLowerCase();
                String db2Type = assets.getJSONObject(answeredIndex).getString("db_type_2").toLowerCase();
                System.out.println("devuser db word:" + db1 + "=" + db1Type + "/" + db2 + "=" + db2Type);
                if (!db1.equalsIgnoreCase("") && !db1Type.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), db1, db1Type, gameData.getJSONArray("skills"), true);
                }
                if (!db2.equalsIgnoreCase("") && !db2Type.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), db2, db2Type, gameData.getJSONArray("skills"), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A wrong tap only plays the not-correct sound. correctIndex is left unchanged, so the
            // child can tap again.
            NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    ///Show End Screen ,when images are finished
    //////////////////////////////////////////////////////////////////////////
    public final void showEndScreen() {
        // Marks the task finished under "TwoImageOption-" plus taskId, for example
        // TwoImageOption-7, before any end animation runs.
        CAUtility.updateTaskList(TwoImageOptionGame.this, CommonHelpers.builderOf("TwoImageOption-").append(taskId).toString());

        RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);

        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, gameEndAnimationScreen);
        final RelativeLayout layout = endScreenAnimation.setupLayout(gameEndAnimationScreen, soundPlayer, soundIds);
      
        layout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes with the left-in/right-out transition. It leaves gameEndTimer
                // scheduled, and onDestroy cancels it.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        gameEndTimer = new Timer();
        // A TimerTask runs on the timer's own thread, so navigation is posted back through
        // runOnUiThread. After 10,000 ms it does what the next button does, provided the intent
        // has extras and the activity is not destroyed.
        gameEndTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().getExtras() != null) {
                            if (!CAUtility.isActivityDestroyed(TwoImageOptionGame.this)) {
                                leavingGame = true;


                                NewMainActivity.stopAllSound();

                                // With mainActivityPosition, NewMainActivity is started with that
                                // position plus one; for example, 4 becomes 5.
                                if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                    NewMainActivity.startActivity(TwoImageOptionGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);

                                    finish();
                                } else {
                                    finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }
                            }
                        }
                    }
                });
            }
        }, 10000);

        layout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer first keeps the automatic advance from running again after
                // this tap.
                gameEndTimer.cancel();
                leavingGame = true;
                NewMainActivity.stopAllSound();

                // Without extras nothing navigates: the timer is cancelled, sound stops and the
                // end screen stays up.
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                        NewMainActivity.startActivity(TwoImageOptionGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);

                        finish();
                    } else {
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }

                }
            }
        });

        View nextButton = layout.findViewById(R.id.nextGame);
        endScreenAnimation.startNextButtonAnimation(nextButton);

        // The tap hand gets positions 72 dp in from the screen's height and width, converted to
        // pixels: with a height of 360 dp at density 2, the first value is (360 - 72) * 2 = 576.
        CAUtility.showTapHand(TwoImageOptionGame.this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
    }

    public final void scheduleNextQuestion(){
        // Posting through imageContainer puts the runnable on the main thread, whichever thread
        // calls this.
        imageContainer.postDelayed(new SlideOutRunnable(this), 1000);
    }

    /**
     * The star moves from its laid-out position (offset 0) to the point (xFrom, yFrom) and stays
     * there with fillAfter. CelebrationFadeListener receives the same point, so the return starts
     * exactly where this move ends.
     */
    public final void animateConfettiItem(float xFrom, float yFrom, int startOffset, int index, final ArrayList<ImageView> items, final RelativeLayout layout) {

        TranslateAnim transAnimationCenterStar = new TranslateAnim(0, xFrom, 0, yFrom);
        long delay = CommonHelpers.setDurationAndComputeIndex(transAnimationCenterStar, 250, index, 3, 5, startOffset);
        transAnimationCenterStar.setStartOffset(delay);
        transAnimationCenterStar.setFillAfter(true);
        transAnimationCenterStar.setAnimationListener(new CelebrationFadeListener(this, xFrom, yFrom, layout, items, index));
        items.get(index).startAnimation(transAnimationCenterStar);

    }

    /**
     * Each star starts at a random fraction of its circle point and travels to a target from
     * randomScaledOffset over 500 ms, after a random delay of 0 to 99 ms. For example, 0.4 of x =
     * 300 gives a start of 120. The int casts cut starts and targets to whole pixels.
     */
    public final void animateScatterItem(float xFrom, float yFrom, int index, final ArrayList items) {
        double xRandom = Math.random();
        double xFromValue = xFrom;
        float xTo = (int) CommonHelpers.randomScaledOffset(xFromValue, xFromValue, 2.0, xFromValue, xFromValue);
        double yRandom = Math.random();
        double yFromValue = yFrom;
        float yTo = (int) CommonHelpers.randomScaledOffset(yFromValue, yFromValue, 2.0, yFromValue, yFromValue);

        TranslateAnimation transAnimationCenterStar = new TranslateAnim((int) (xRandom * xFromValue), xTo, (int) (yRandom * yFromValue), yTo);
        transAnimationCenterStar.setDuration(500);
        int delay = (int) (100 * Math.random());
        transAnimationCenterStar.setStartOffset(delay);
        transAnimationCenterStar.setFillAfter(true);
        transAnimationCenterStar.setAnimationListener(new ScatterAnimationListener(this, items,
                index));
        ((ImageView) items.get(index)).startAnimation(transAnimationCenterStar);
    }


}
