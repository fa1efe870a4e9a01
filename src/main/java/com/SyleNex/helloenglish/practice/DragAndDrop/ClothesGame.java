/*
 * Runs one level of a drag-and-drop dressing game. It reads the level's JSON from the launching
 * intent and uses the level's unzipped assets if they are on disk; otherwise it downloads and
 * unzips them on a worker thread first. downloadComplete builds one option tile per asset and
 * plays the game intro audio, then stageIntro enables only the option whose tag matches
 * mCurrentIndex and shows a swipe hint. The listener and callback classes reach the activity's
 * state (mCurrentIndex, mFinishedStackNumber, isMoving, the asset arrays) through the static
 * accessors. They drive the chain playQuestionFeedback → playQuestionIntro and, at the end,
 * playGameFeedback → endGame → showEndScreen.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimation;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.CAVideoView;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClothesEndTimerTask;
import unnamed.ClothesFinishListener;
import unnamed.ClothesGameBackListener;
import unnamed.ClothesGameExitListener;
import unnamed.ClothesGameStartAgainListener;
import unnamed.ClothesGameTouchListener;
import unnamed.ClothesNextGameListener;
import unnamed.ClothesOptionImageTarget;
import unnamed.CommonHelpers;
import unnamed.DownloadProgressRunnable;

/**
 * Drag-and-drop dressing game for one level. Assets are unzipped under files/ClothesGame/<kid
 * level>/<level>/, and a non-empty folder there without a leftover zip skips the download. mCurrentIndex picks the asset
 * whose intro, feedback and option are active.
 */
public class ClothesGame extends CoinsAnimationActivity {

    /**
     * Maps short names such as "woohoo" or "quiz_right" to the ids returned by soundPlayer.load;
     * playWooHooSound and the end screen look sounds up by these names.
     */
    public Bundle mSoundIdManager;
    public FirebaseAnalytics mFirebaseAnalytics;
    public MediaPlayer mediaPlayer2;
    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public RelativeLayout videoContainer;
    public int selectedTagId;
    public RelativeLayout gameScreenLayout, mainImageContainer;
    public CAFlowLayout imageContainer;
    public ImageView dragImage;
    public View touchView;
    public Button exitInQuitPopup, startAgainInQuitPopup;
    public RelativeLayout celebrationGameScreen;
    public FrameLayout celebrationLayout;
    public ArrayList<ImageView> mMatchAndMissGlowEffectImage;
    public RelativeLayout sunGradientLayout;
    /**
     * The "game_json" object from the intent extras; it stays null when the extras carry no such
     * key.
     */
    public JSONObject levelWiseGameJson;
    public Timer endAnimationTimerWelcomeBack;
    public CASoundPlayer soundPlayer;
    /**
     * Starts and ends with a slash, so it can be placed directly between the files directory and
     * the kid level, both in local paths and in the download URL.
     */
    public String GAME_SAVE_PATH = "/ClothesGame/";
    /**
     * Overwritten by the "task_id" extra when present; it names the zip, the asset folder and the
     * task string recorded in endGame.
     */
    public int levelNumber = 1;
    public JSONArray mAssetsArray = new JSONArray();
    /**
     * Assigned the same JSONArray object as mAssetsArray in onCreate, so changes made through
     * either field show through the other.
     */
    public JSONArray mOrignalAssetsArray = new JSONArray();
    /**
     * Outer option layouts in asset order, appended by downloadComplete and read through
     * getPileLayouts.
     */
    public ArrayList<RelativeLayout> pILA = new ArrayList<>();
    /**
     * Shorter screen side in dp; relativeWidth holds the longer side, and multiplying either by
     * mDensity converts it back to pixels.
     */
    public float relativeHeight = 0;
    public float mDensity = 0;
    public float relativeWidth = 0;
    /**
     * Counter that other classes read and bump through the static accessors; nothing in this class
     * resets it except a full restart.
     */
    public int mFinishedStackNumber = 0;
    /**
     * Read once from preferences in onCreate; when false, playWooHooSound stays silent.
     */
    public boolean isBackgroundSoundOn = true;
    public boolean isMoving = false;
    /**
     * The complete launch payload, kept so that restartGame can pass it unchanged to the new
     * instance.
     */
    public JSONObject completeJson = new JSONObject();
    /**
     * Index into mAssetsArray of the current question; it picks the intro and feedback audio and
     * the option that stageIntro enables.
     */
    public int mCurrentIndex = 0;
    public float xCoord = 0;
    public float yCoord = 0;
    /**
     * When true, onStop leaves the app-wide sounds playing instead of stopping them.
     */
    public boolean keepSoundOnStop = false;

    // Static accessors used by the game's listener and callback classes.

    public static JSONArray getAssetsArray(ClothesGame game) {
        return game.mAssetsArray;
    }

    public static int getLevelNumber(ClothesGame game) {
        return game.levelNumber;
    }

    public static void runDownloadComplete(ClothesGame game) {
        game.downloadComplete();
    }

    public static void runPlayGameFeedback(ClothesGame game) {
        game.playGameFeedback();
    }

    public static JSONArray getOriginalAssetsArray(ClothesGame game) {
        return game.mOrignalAssetsArray;
    }

    public static ArrayList<RelativeLayout> getPileLayouts(ClothesGame game) {
        return game.pILA;
    }

    public static float getDensity(ClothesGame game) {
        return game.mDensity;
    }

    public static boolean getIsMoving(ClothesGame game) {
        return game.isMoving;
    }

    public static ImageView getDragImage(ClothesGame game) {
        return game.dragImage;
    }

    public static float getRelativeHeight(ClothesGame game) {
        return game.relativeHeight;
    }

    public static float getRelativeWidth(ClothesGame game) {
        return game.relativeWidth;
    }

    public static FirebaseAnalytics getFirebaseAnalytics(ClothesGame game) {
        return game.mFirebaseAnalytics;
    }

    public static MediaPlayer getMediaPlayer(ClothesGame game) {
        return game.mediaPlayer2;
    }

    public static void runStageIntro(ClothesGame game) {
        game.stageIntro();
    }

    public static RelativeLayout getMainImageContainer(ClothesGame game) {
        return game.mainImageContainer;
    }

    public static FrameLayout getCelebrationLayout(ClothesGame game) {
        return game.celebrationLayout;
    }

    public static int getFinishedStackNumber(ClothesGame game) {
        return game.mFinishedStackNumber;
    }

    public static int incrementFinishedStackNumber(ClothesGame game) {
        // Post-increment: the caller gets the value from before the bump, so the first call on a
        // fresh game returns 0 and leaves the counter at 1.
        return game.mFinishedStackNumber++;
    }

    public static JSONObject getGameJson(ClothesGame game) {
        return game.levelWiseGameJson;
    }

    public static void runPlayQuestionFeedback(ClothesGame game) {
        game.playQuestionFeedback();
    }

    public static CAFlowLayout getImageContainer(ClothesGame game) {
        return game.imageContainer;
    }

    public static void runRestartGame(ClothesGame game) {
        game.restartGame();
    }

    public static void showEndScreen(ClothesGame game) {
        // Shows the end screen over the game with a blue background; EndScreenAnimation builds the
        // layout whose close and next buttons are wired below.
        RelativeLayout endScreenLayout = (RelativeLayout) game.findViewById(R.id.gameEndAnimationScreen);
        endScreenLayout.setVisibility(View.VISIBLE);
        endScreenLayout.setBackgroundColor(game.getResources().getColor(R.color.ca_blue));

        EndScreenAnimation endScreen = new EndScreenAnimation(game, endScreenLayout);
        RelativeLayout finalEndScreenLayout = endScreen.setupLayout(endScreenLayout, game.soundPlayer, game.mSoundIdManager);

        finalEndScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new ClothesFinishListener(game));
        // Reports completion under the "DragNDrop" label, while onCreate reports the start as
        // "DragNDropWithOption".
        CAUtility.sendKidsGameCompletedEvent(game, game.levelNumber, game.mFirebaseAnalytics, "DragNDrop");

        // ClothesEndTimerTask fires once, 10 seconds later, on a Timer thread; onDestroy cancels
        // this timer so the task cannot run after the activity is gone.
        game.endAnimationTimerWelcomeBack = new Timer();
        game.endAnimationTimerWelcomeBack.schedule(new ClothesEndTimerTask(game), 10000);

        finalEndScreenLayout.findViewById(R.id.nextGame).setOnClickListener(new ClothesNextGameListener(game));
        endScreen.startNextButtonAnimation(finalEndScreenLayout.findViewById(R.id.nextGame));

        // Pixel coordinates for the tap hand are (size in dp − 72) × density. For example, 392.7
        // dp by 850.9 dp at density 2.75 gives about 882 px and 2142 px.
        float yDirection = (game.relativeHeight - 72.0f);
        float xDirection = (game.relativeWidth - 72.0f);
        CAUtility.showTapHand(game, (int) (yDirection * game.mDensity), (int) (xDirection * game.mDensity), game.findViewById(R.id.tapHandContainer), game.relativeWidth, game.relativeHeight, game.mDensity, true);
    }

    public static void runPlayQuestionIntro(ClothesGame game) {
        game.playQuestionIntro();
    }

    public static void runEndGame(ClothesGame game) {
        game.endGame();
    }

    public static int getCurrentIndex(ClothesGame game) {
        return game.mCurrentIndex;
    }

    public static int incrementCurrentIndex(ClothesGame game) {
        // Post-increment, like incrementFinishedStackNumber: it returns the index of the question
        // just finished and moves mCurrentIndex to the next one.
        return game.mCurrentIndex++;
    }

    /**
     * Returns the value passed in, not the previous flag.
     */
    public static boolean setIsMoving(ClothesGame game, boolean isMoving) {
        game.isMoving = isMoving;
        return isMoving;
    }

    public static int setSelectedTagId(ClothesGame game, int selectedTagId) {
        game.selectedTagId = selectedTagId;
        return selectedTagId;
    }

    /**
     * Blocking download for a worker thread. It saves to <filePath><level>.zip, posts percent
     * progress to the UI thread, unzips into filePath and deletes the zip. It returns true only if
     * every step finished; any exception removes the partial zip and unzipped files and returns false.
     */
    public boolean downloadFileFromServer(String url, String filePath) {
        boolean result = false;
        System.out.println("jdoe downloadFileFromServer:" + url + "/" + filePath);

        // The zip sits inside the target folder itself; for example, level 3 saved to
        // ".../ClothesGame/<kid level>/3/" uses ".../3/3.zip".
        String zipFilePath = filePath + levelNumber + ".zip";
        File file = new File(zipFilePath);
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            // Removes any stale zip left by an interrupted run, so the new download never appends
            // to old bytes.
            file.delete();
            // step 1: download the file
            URL u = new URL(url);

            connection = (HttpURLConnection) u.openConnection();
            connection.connect();

            // download the file
            input = new BufferedInputStream(
                    connection.getInputStream());
            // Creates the level folder, which is also the unzip target, before the output stream
            // opens the file inside it.
            file.getParentFile().mkdirs();

            output = new FileOutputStream(file);
            byte data[] = new byte[4096];

            int total = 0;
            int count;
            // Content length is -1 when the server does not send it, and progress then stays at 0.
            // Otherwise, 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25; the long cast keeps
            // total * 100 from overflowing int for archives over about 21 MB.
            int totalSize = connection.getContentLength();
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // publishing the progress....
                int value = totalSize > 0 ? (int) ((long) total * 100 / totalSize) : 0;
                // Each 4 KB chunk posts its own runnable to the UI thread, since this method runs
                // off the main thread.
                runOnUiThread(new DownloadProgressRunnable(this, value));
            }

            // The zip must be fully flushed and closed before FileUnzipper reads it; otherwise the
            // archive could be truncated.
            output.flush();
            output.close();
            input.close();

            // step 2: unzip; a failed unzip goes to the clean-up below like a failed download
            if (!new FileUnzipper(zipFilePath, filePath, false).unzip())
                throw new IOException("unzip failed");
            // Deleting the zip only after a successful unzip is what onCreate relies on: a folder
            // that still holds the zip counts as incomplete and is downloaded again.
            file.delete();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);

            // Clean-up removes both the zip and the whole level folder, so a partial extraction
            // can never pass onCreate's "non-empty folder, no zip" test later.
            if (file.exists())
                file.delete();
            deleteRecursive(new File(filePath));
        } finally {
            CommonHelpers.closeDownload(output, input, connection);
        }

        return result;
    }

    /**
     * Depth-first delete: children go before their parent, because File.delete only removes empty
     * folders. listFiles returns null for plain files and missing paths, which ends the recursion.
     */
    private static void deleteRecursive(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        f.delete();
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(ClothesGame.this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clothes_game);
        // Locks the screen to reverse landscape; all layout sizes below assume landscape, with
        // width as the longer side.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        isBackgroundSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        // Size of the display as measured by the helper; the density itself comes from the
        // resources on the next step.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        mDensity = getResources().getDisplayMetrics().density;

        float height = metrics.heightPixels;
        relativeHeight = height / mDensity;

        float width = metrics.widthPixels;
        relativeWidth = width / mDensity;

        // These two lines replace the values computed just above with min and max, so the result
        // does not depend on how the display reports its sides. For example, 2340×1080 px at
        // density 2.75 gives relativeHeight ≈ 392.7 and relativeWidth ≈ 850.9 either way round.
        relativeHeight = Math.min(metrics.heightPixels / mDensity, metrics.widthPixels / mDensity);
        relativeWidth = Math.max(metrics.heightPixels / mDensity, metrics.widthPixels / mDensity);

        gameScreenLayout = (RelativeLayout) findViewById(R.id.gameScreen);
        mainImageContainer = (RelativeLayout) findViewById(R.id.mainImageContainer);
        imageContainer = (CAFlowLayout) findViewById(R.id.imageContainer);
        dragImage = (ImageView) findViewById(R.id.dragImage);
        touchView = findViewById(R.id.touchView);
        final CAVideoView gameIntroVideoView = (CAVideoView) findViewById(R.id.videoView);
        videoContainer = (RelativeLayout) findViewById(R.id.videoViewContainer);
        RelativeLayout exitPopupLayout = (RelativeLayout) findViewById(R.id.exitPopupLayout);
        RelativeLayout endPopUpLayout = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgainInQuitPopup = (Button) findViewById(R.id.startAgainInQuitPopup);
        exitInQuitPopup = (Button) findViewById(R.id.exitInQuitPopup);
        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        celebrationGameScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView mRadialGlowImage = (ImageView) findViewById(R.id.radialGlow);

        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);

        findViewById(R.id.screemer);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        // An empty click listener makes the download overlay clickable, so it takes touches
        // instead of letting them reach the game views beneath it.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        FrameLayout.LayoutParams lp;
        if (sunGradientLayout != null) {
            lp = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            // Makes the sun gradient a square as wide as the screen, shifted up by half the screen
            // height. At 1080 px high and 2340 px wide, that is a 2340 px square with topMargin
            // −540.
            lp.topMargin = -(int) ((relativeHeight * mDensity) / 2);
            lp.width = (int) (relativeWidth * mDensity);
            lp.height = (int) (relativeWidth * mDensity);
            sunGradientLayout.setLayoutParams(lp);
        }

        new CoinsAnimation(this, this);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("task_id")) {
                levelNumber = bundle.getInt("task_id");
            }

            if(bundle.containsKey("completeData")){
                try {
                    // Malformed "completeData" is only logged, so levelWiseGameJson and the arrays
                    // keep their earlier values (null and empty).
                    this.completeJson = new JSONObject(bundle.getString("completeData"));
                    if(completeJson.has("game_json")){
                        levelWiseGameJson = completeJson.getJSONObject("game_json");
                        mAssetsArray = levelWiseGameJson.getJSONArray("assets");
                        mOrignalAssetsArray = mAssetsArray;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // These identify this level and activity class as strings: the level number and
        // "ClothesGame".
        task_id = String.valueOf(levelNumber);
        task_type = ClothesGame.class.getSimpleName();

        System.out.println("jdoe mLevelNumber:" + levelNumber);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, levelNumber, mFirebaseAnalytics, "DragNDropWithOption");
        // Local asset folder for this kid level and game level, e.g. <files>/ClothesGame/<kid
        // level in lower case>/<level>/; the same path is rebuilt in the audio and image methods
        // below.
        final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + levelNumber + "/";
        final File saveFolder = new File(savePath);
        File[] files = saveFolder.listFiles();

        // Plays straight away only if the folder exists, is a readable non-empty directory and
        // holds no leftover zip; any other state starts a fresh download.
        if (saveFolder.exists() && files != null && files.length > 0 && !new File(savePath + levelNumber + ".zip").exists()) {
            System.out.println("jdoe start playing");
            downloadComplete();
        } else {
            System.out.println("jdoe start downloading");
            CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            // Network and unzip work run on a plain thread; only the results are sent back to the
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The remote URL mirrors the local layout: base path +
                    // "Kids-App/ClothesGame/<kid level>/<level>.zip".
                    String downloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/";
                    downloadPath = downloadPath + levelNumber + ".zip";
                    boolean result = downloadFileFromServer(downloadPath, savePath);

                    // Checked after the blocking download so that nothing is posted to an activity
                    // that has been destroyed in the meantime.
                    if (CAUtility.isActivityDestroyed(ClothesGame.this)) {
                        return;
                    }
                    if (result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadComplete();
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
            }).start();
        }
        // The sound pool and its id map are set up at the end of onCreate. When the assets are
        // already present, downloadComplete has therefore already run before these sounds exist.
        soundPlayer = new CASoundPlayer(this, 10);
        mSoundIdManager = new Bundle();
        mSoundIdManager.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        mSoundIdManager.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        mSoundIdManager.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        mSoundIdManager.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        mSoundIdManager.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        mSoundIdManager.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        mSoundIdManager.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        mSoundIdManager.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        mSoundIdManager.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));


        mMatchAndMissGlowEffectImage = new ArrayList<>();
        // Builds 22 glow views, 30 dp square and centred, that startEndCelebration later flies out
        // in a circle; the count must cover every index that its two loops reach.
        for (int index = 0; index < 22; index++) {
            ImageView glowImage = new ImageView(this);
            Drawable image = getResources().getDrawable(R.drawable.white_glow);
            glowImage.setImageDrawable(image);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams((int) (30 * mDensity), (int) (30 * mDensity));
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            glowImage.setLayoutParams(imageLayoutParams);
            mMatchAndMissGlowEffectImage.add(glowImage);
            celebrationGameScreen.addView(glowImage);
        }

        // All dragging goes through this single overlay view, which endGame later hides.
        touchView.setOnTouchListener(new ClothesGameTouchListener(this));

        findViewById(R.id.backIcon).setOnClickListener(new ClothesGameBackListener(this));

        // The quit popup's buttons: one restarts the level, the other leaves.
        startAgainInQuitPopup.setOnClickListener(new ClothesGameStartAgainListener(this));
        exitInQuitPopup.setOnClickListener(new ClothesGameExitListener(this));


        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parentLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // tapHandTimer is static on CAUtility, so this cancels whichever tap-hand hint is
        // currently scheduled, not only this activity's hint.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }

        try {
            soundPlayer.release();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Stops the pending 10-second end-screen task if the activity is destroyed before it
        // fires.
        try {
            if (endAnimationTimerWelcomeBack != null)
                endAnimationTimerWelcomeBack.cancel();
        } catch (Exception e) {

        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing silences the app's background sound and stops any scheduled tap-hand hint.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hide the navigation bar in sticky immersive mode.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CATTSUtility.initTTS(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Skipped when keepSoundOnStop is set, so the sound keeps running while another screen of
        // the app is shown.
        if (!keepSoundOnStop) {

            NewMainActivity.stopAllSound();
        }
        try {
            // Stops mediaPlayer2 only if it exists and is playing; if stopping throws, the player
            // is released instead.
            if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
                mediaPlayer2.stop();
            }
        } catch (Exception e) {
            mediaPlayer2.release();
        }
    }

    public void playWooHooSound() {
        if (isBackgroundSoundOn) {
            soundPlayer.play(mSoundIdManager.getInt("woohoo"));
        }
    }

    public int randomGenerate() {
        return CommonHelpers.randomInt(2, 1);
    }

    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {

        }
    }

    /**
     * Flies the glow images out to points on a circle of radius 150 dp and back, then fades in a
     * rotating radial glow. When the glow's scale animation ends, celebrationScreen is hidden and
     * removed from its parent.
     */
    public void startEndCelebration(ArrayList<ImageView> glowImages, final RelativeLayout celebrationScreen) {
        float radius = mDensity * 150.0f;
        int index = 0;

        // Upper half of the circle of glow images.
        float x;
        // Steps x by 30 dp from −150 dp to 150 dp. Float accumulation makes this at most 11 points
        // per half, so the two loops use at most indices 0–21 of the 22 glow views.
        for (x = mDensity * -150.0f; x <= 150.0f * mDensity; x += mDensity * 30.0f) {
            float y = (float) CommonHelpers.sqrtOfDifference(x, 2.0, Math.pow(radius, 2.0));
            // Every index with remainder 0 or 2 when divided by 3 (0, 2, 3, 5, 6, …) gets a yellow
            // tint, a 30 dp extra offset and a delay factor of 30. Indices 1, 4, 7, … keep white,
            // with no offset and delay factor 0.
            int position = index % 3;
            int extraOffset;
            if (position != 0 && position != 2) {
                extraOffset = 0;
            } else {
                glowImages.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                extraOffset = (int) (mDensity * 30.0f);
            }
            // The extra offset is added to y here and subtracted in the second loop, mirroring the
            // first half's pattern in the second.
            animateGlowImage(x, extraOffset + y, position != 0 && position != 2 ? 0 : 30, index, glowImages, celebrationScreen);
            index++;
        }

        // Lower half of the circle of glow images.
        for (float lowerX = mDensity * -150.0f; lowerX <= mDensity * 150.0f; lowerX += mDensity * 30.0f) {
            // index carries on from the first loop, so the lower half uses the next glow views
            // rather than reusing the first ones.
            float y = -(float) CommonHelpers.sqrtOfDifference(lowerX, 2.0, Math.pow(radius, 2.0));
            int position = index % 3;
            int extraOffset;
            if (position != 0 && position != 2) {
                extraOffset = 0;
            } else {
                glowImages.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                extraOffset = (int) (mDensity * 30.0f);
            }
            animateGlowImage(lowerX, y - extraOffset, position != 0 && position != 2 ? 0 : 30, index, glowImages, celebrationScreen);
            index++;
        }

        // The radial-glow animations start only when this helper call returns null.
        if (CommonHelpers.setVisibilityAndGetViewAnimation(celebrationScreen, 0, R.id.radialGlow) == null) {
            AnimationSet glowContainerSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = CommonHelpers.newAlphaAnimation(0.0f, 1.0f, 500L, 1);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setFillAfter(true);
            glowContainerSet.addAnimation(alphaAnimation);

            // The container fades in over 500 ms and then reverses, while rotating a quarter turn
            // about its centre over 1 s.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 90.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setFillAfter(true);
            glowContainerSet.addAnimation(rotateAnimation);
            celebrationScreen.findViewById(R.id.radialGlowContainer).startAnimation(glowContainerSet);

            AnimationSet glowSet = new AnimationSet(true);
            // The glow grows from nothing to full size about its centre, with timing and repeats
            // set by the helper.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.setDurationAndRepeat(scaleAnimation, 500L, 1, 2);
            glowSet.addAnimation(scaleAnimation);
            celebrationScreen.findViewById(R.id.radialGlow).startAnimation(glowSet);
            glowSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted rather than done inside the animation callback, and
                    // skipped if the activity has been destroyed by then.
                    CommonHelpers.setVisibilityAndGet(celebrationScreen, 8).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(ClothesGame.this)) {
                                return;
                            }
                            ((ViewManager) celebrationScreen.getParent()).removeView(celebrationScreen);
                        }
                    });
                }
            });
        }
    }

    public final void restartGame() {
        // Restarting launches a fresh instance with the same level and payload and then finishes
        // this one, so every field starts over from its default.
        Intent intent = new Intent(this, ClothesGame.class);
        intent.putExtra("task_id", levelNumber);
        intent.putExtra("completeData", completeJson.toString());
        startActivity(intent);
        finish();
    }

    public final void playGameFeedback() {
        try {
            // A missing or empty "game_feedback_audio" list, or any JSON error, goes straight to
            // endGame.
            if (levelWiseGameJson.has("game_feedback_audio") && levelWiseGameJson.getJSONArray("game_feedback_audio").length() > 0) {
                try {
                    String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
                    JSONArray feedbackArray = levelWiseGameJson.getJSONArray("game_feedback_audio");
                    String[] keys = new String[feedbackArray.length()];
                    for (int feedbackIndex = 0; feedbackIndex < feedbackArray.length(); feedbackIndex++) {
                        // Stripping ".mp3" and then appending it lets names be given with or
                        // without the extension: "bravo" and "bravo.mp3" both become
                        // <folder>/bravo.mp3.
                        keys[feedbackIndex] = savePath + feedbackArray.getString(feedbackIndex).replace(".mp3", "") + ".mp3";
                    }

                    // The one-argument call's return value is used as a wait in milliseconds;
                    // endGame runs that long plus one more second after the feedback starts.
                    int prevValue = NewMainActivity.startMediaPlayer2InLoopByPath(keys);
                    NewMainActivity.startMediaPlayer2InLoopByPath(keys, true);

                    // The delayed endGame checks whether the activity was destroyed during the
                    // wait, since the posted runnable outlives a finished activity.
                    gameScreenLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(ClothesGame.this)) {
                                return;
                            }

                            endGame();
                        }
                    }, prevValue + 1000);

                } catch (JSONException e) {
                    e.printStackTrace();
                    endGame();
                }
            } else {
                endGame();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            endGame();
        }
    }

    public final void playQuestionFeedback() {
        System.out.println("jdoe playQuestionFeedback():");
        // Stays 0 if the feedback JSON fails, in which case the next intro is posted with no wait.
        int delay = 0;
        try {

            String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
            // Reads the "feedback" list of the asset at mCurrentIndex at the moment of the call.
            JSONArray feedbackList = mAssetsArray.getJSONObject(mCurrentIndex).getJSONArray("feedback");

            String[] keys = new String[feedbackList.length()];
            for (int index = 0; index < feedbackList.length(); index++) {
                keys[index] = savePath + feedbackList.getString(index).replace(".mp3", "") + ".mp3";
                System.out.println("jdoe playQuestionFeedback():" + keys[index]);
            }
            // The one-argument call's return value becomes the wait before the next question's
            // intro.
            delay = NewMainActivity.startMediaPlayer2InLoopByPath(keys);
            // If the activity died during that call, the method returns before the looped playback
            // and before posting the next intro.
            if (CAUtility.isActivityDestroyed(ClothesGame.this)) {
                return;
            }
            NewMainActivity.startMediaPlayer2InLoopByPath(keys, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // playQuestionIntro reads mCurrentIndex only when this runnable runs, so the intro belongs
        // to whatever question is current after the delay.
        gameScreenLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                playQuestionIntro();
            }
        }, delay);
    }

    public final void playQuestionIntro() {
        System.out.println("jdoe playQuestionIntro()");
        try {
            String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
            // Unlike the feedback path, the intro posts nothing and chains to nothing once
            // playback starts.
            JSONArray feedbackList = mAssetsArray.getJSONObject(mCurrentIndex).getJSONArray("intro");
            String[] keys = new String[feedbackList.length()];
            for (int index = 0; index < feedbackList.length(); index++) {
                keys[index] = savePath + feedbackList.getString(index).replace(".mp3", "") + ".mp3";
                System.out.println("jdoe playQuestionIntro():" + keys[index]);
            }
            // Checked before playback so that audio never starts for an activity that has been
            // destroyed.
            if (CAUtility.isActivityDestroyed(ClothesGame.this)) {
                return;
            }
            NewMainActivity.startMediaPlayer2InLoopByPath(keys, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void stageIntro() {
        // Hides the intro video container before the first question starts.
        videoContainer.setVisibility(View.GONE);
        playQuestionIntro();

        // Only the option of the current question stays enabled.
        for (int index = 0; index < imageContainer.getChildCount(); index++) {
            // Tags are compared as text with mCurrentIndex. Children without a tag, and children
            // for other questions, are disabled, so only the current option can be dragged.
            if (imageContainer.getChildAt(index).getTag() != null && imageContainer.getChildAt(index).getTag().toString().equalsIgnoreCase("" + mCurrentIndex)) {
                imageContainer.getChildAt(index).setEnabled(true);
            } else {
                imageContainer.getChildAt(index).setEnabled(false);
            }
        }

        try {
            // The swipe hint ends at half the screen height and a quarter of its width, in pixels.
            // At 392.7 by 850.9 dp and density 2.75, that is y = 540 and x = 584.
            int targetY = (int) (relativeHeight * mDensity / 2);
            int targetX = (int) (relativeWidth * mDensity / 4);
            int[] location = new int[2];
            // The hint starts at the centre of the child at mCurrentIndex. If there is no such
            // child, getChildAt returns null, and the exception is caught below so the hint is
            // skipped.
            imageContainer.getChildAt(mCurrentIndex).getLocationOnScreen(location);
            int startY = location[1] + imageContainer.getChildAt(mCurrentIndex).getHeight() / 2;
            int startX = location[0] + imageContainer.getChildAt(mCurrentIndex).getWidth() / 2;
            // The helper receives the start point and the offsets to the target, not the target
            // itself.
            CAUtility.showTapHandForSwipe(this, startY, startX, findViewById(R.id.tapHandContainer), relativeWidth, relativeHeight, mDensity, targetY - startY, targetX - startX, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void downloadComplete() {
        // Entry point once the assets exist, whether they were already on disk or just downloaded;
        // it must run on the UI thread.
        downloadLayout.setVisibility(View.GONE);
        // The base image is a square 80% of the shorter screen side, e.g. 1080 px × 0.8 = 864 px.
        findViewById(R.id.baseImage).getLayoutParams().height = (int)(relativeHeight*mDensity * 0.8f);
        findViewById(R.id.baseImage).getLayoutParams().width = (int)(relativeHeight*mDensity * 0.8f);
        try {
            // Background and base images are read from the level folder, with ".png" removed and
            // then added once, so either form of name works.
            Glide.with(this).load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + levelWiseGameJson.getString("game_background_image").trim().replace(".png", "") + ".png").into((ImageView) findViewById(R.id.gameBg));
            Glide.with(this).load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + levelWiseGameJson.getString("base_image").trim().replace(".png", "") + ".png").into((ImageView) findViewById(R.id.baseImage));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("jdoe assetsArray:" + mAssetsArray.length());
        // Each asset gets a tile (outer layout → background layout → image) in the flow container,
        // in the same order as mAssetsArray.
        for (int index = 0; index < mAssetsArray.length(); index++) {

            try {
                final RelativeLayout relativeLayout = new RelativeLayout(this);
                final RelativeLayout imageBgLayout = new RelativeLayout(this);
                final ImageView cocoonIconImageView = new ImageView(this);
                cocoonIconImageView.setScaleType(ImageView.ScaleType.FIT_END);
                // Each tile is given a slightly different alpha: index 0 gets 1.0, index 5 gets
                // 0.995.
                cocoonIconImageView.setAlpha(1 - (index * 0.001f));
                relativeLayout.addView(imageBgLayout);
                imageBgLayout.addView(cocoonIconImageView);
                // The tile and its children are attached to their parents before their layout
                // params are read and cast below; those params come from the attachment.
                imageContainer.addView(relativeLayout);
                // Only the first asset's image starts enabled; stageIntro later sets enabled flags
                // on the outer tiles by tag.
                if (index > 0) {
                    cocoonIconImageView.setEnabled(false);
                }
                int imageResourceId = getResources().getIdentifier(mAssetsArray.getJSONObject(index).getString("image").trim().toLowerCase(), "drawable", getPackageName());
                // Loads "<image>_display.png" from the level folder into a
                // ClothesOptionImageTarget that is told the asset's index.
                Glide.with(this).load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + mAssetsArray.getJSONObject(index).getString("image").trim() + "_display.png").into(new ClothesOptionImageTarget(this, cocoonIconImageView, index));

                CAFlowLayout.LayoutParams rLayoutParams = (CAFlowLayout.LayoutParams) relativeLayout.getLayoutParams();
                // Tiles are 45% of the screen width divided by 3 wide and 95% of the height
                // divided by 3 tall. At 2340×1080 px that gives 351 × 342 px.
                rLayoutParams.width = (int) (((relativeWidth * mDensity) * 0.45) / 3);
                rLayoutParams.height = (int) (((relativeHeight * mDensity) * 0.95) / 3);
                relativeLayout.setLayoutParams(rLayoutParams);

                // The background layout is a square as wide as its tile, with 8 dp on the right
                // and 4 dp at the bottom.
                RelativeLayout.LayoutParams imageBgParam = (RelativeLayout.LayoutParams) imageBgLayout.getLayoutParams();
                imageBgParam.rightMargin = (int) (8 * mDensity);
                imageBgParam.bottomMargin = (int) (4 * mDensity);
                imageBgParam.width = imageBgParam.height = rLayoutParams.width;
                imageBgLayout.setLayoutParams(imageBgParam);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cocoonIconImageView.getLayoutParams();
                // Icon side is (width in dp − 150) × density / 7, e.g. (850.9 − 150) × 2.75 / 7 ≈
                // 275 px, centred with 16 dp on either side.
                layoutParams.width = (int) (((relativeWidth) - 150) * mDensity / 7);
                layoutParams.height = layoutParams.width;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                layoutParams.leftMargin = (int) (16 * mDensity);
                layoutParams.rightMargin = (int) (16 * mDensity);
                cocoonIconImageView.setLayoutParams(layoutParams);
                // A JSON error for an asset skips this line even though its tile was already added
                // to imageContainer. pILA can then hold fewer entries than imageContainer has
                // children.
                pILA.add(relativeLayout);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {
            // With a non-empty "game_intro_audio" list, stageIntro waits for the intro plus one
            // second. Without one, it starts at once. An error in this outer check only logs, and
            // no stage starts.
            if (levelWiseGameJson.has("game_intro_audio") && levelWiseGameJson.getJSONArray("game_intro_audio").length() > 0) {
                try {
                    String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
                    JSONArray introArray = levelWiseGameJson.getJSONArray("game_intro_audio");
                    String[] keys = new String[introArray.length()];
                    for (int introIndex = 0; introIndex < introArray.length(); introIndex++) {
                        keys[introIndex] = savePath + introArray.getString(introIndex).replace(".mp3", "") + ".mp3";
                    }

                    // As in playGameFeedback, the one-argument call's return value is used as the
                    // wait in milliseconds.
                    int prevValue = NewMainActivity.startMediaPlayer2InLoopByPath(keys);
                    NewMainActivity.startMediaPlayer2InLoopByPath(keys, true);


                    gameScreenLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(ClothesGame.this)) {
                                return;
                            }

                            stageIntro();
                        }
                    }, prevValue + 1000);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An error while building the paths still starts the stage, just without the
                    // intro audio.
                    stageIntro();
                }


            } else {
                stageIntro();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void animateGlowImage(float x, float y, int delayFactor, int index, ArrayList<ImageView> glowImages, RelativeLayout celebrationScreen) {
        // The first leg moves a glow image from its own place to (x, y); fillAfter holds it there
        // until FlyAwayAnimationListener starts the return leg.
        TranslateAnim translateAnim = new TranslateAnim(0.0f, x, 0.0f, y);
        // Duration and start offset come from the helper, which receives the image index and the
        // delay factor (0 or 30) chosen in startEndCelebration.
        translateAnim.setStartOffset(CommonHelpers.setDurationAndGetStartOffset(translateAnim, 500L, index, 3, 5, delayFactor));
        translateAnim.setFillAfter(true);
        translateAnim.setAnimationListener(new FlyAwayAnimationListener(this, x, y, celebrationScreen, glowImages, index));
        glowImages.get(index).startAnimation(translateAnim);
    }

    public final void endGame() {
        // Records "ClothesGame-<level>" as a completed task; the same helper call also sets
        // touchView's visibility.
        CAUtility.updateTaskList(this, CommonHelpers.setVisibilityAndNewBuilder(touchView, 8, "ClothesGame-").append(levelNumber).toString());
        RelativeLayout gameEnd = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);

        final RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        final ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        final View whiteBg = findViewById(R.id.gameEndAnimationWhite);

        // Makes the radial glow a square as wide as the screen in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        params.width = (int) (relativeWidth * mDensity);
        params.height = (int) (relativeWidth * mDensity);

        // The alpha animation is built on the glow's params but started on the white background
        // below; its end is what moves the game on to the end screen.
        AlphaAnimation a = CommonHelpers.applyParamsAndCreateAlpha(radialGlow, params, 0, 1);
        a.setDuration(600);
        a.setFillAfter(true);

        // When the 600 ms fade ends, the glow container is hidden and showEndScreen wires the
        // close and next buttons.
        a.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                radialGlowContainer.setVisibility(View.GONE);
                showEndScreen(ClothesGame.this);
            }
        });

        whiteBg.startAnimation(a);

        // A full turn about the glow's centre over the same 600 ms, running alongside the fade.
        RotateAnimation rAnim = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rAnim.setDuration(600);
        rAnim.setFillAfter(true);

        radialGlow.startAnimation(rAnim);

        // The end container is made visible only after both animations have been started.
        gameEnd.setVisibility(View.VISIBLE);
    }

    /**
     * This game reports no coins to the coin screens: each coin getter returns 0.
     */
    @Override
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public int getEarnedCoins() {
        return 0;
    }

    @Override
    public int getFailedToEarnedCoins() {
        return 0;
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return 0;
    }

    /**
     * Never reported as homework.
     */
    @Override
    public boolean isHomeWork() {
        return false;
    }

    /**
     * The system back button is ignored; leaving the level goes through backIcon and the quit
     * popup listeners.
     */
    @Override
    public void onBackPressed() {
    }
}
