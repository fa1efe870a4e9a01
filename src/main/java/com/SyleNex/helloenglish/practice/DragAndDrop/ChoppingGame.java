/*
 * Runs one level of a kids' drag game in full-screen reverse landscape. onCreate reads the level
 * number and the level JSON from the intent. It then builds the scene at once if the level's files
 * are already on disk, or first downloads and unzips them on a background thread. buildGameScene
 * lays out four image copies per asset, and after any intro audio, showTapHint enables only the
 * current asset's copies and shows a swipe hint toward the drop point. playGameVideo plays that
 * asset's two clips in turn and advances the shared assetIndex, returning to showTapHint until the
 * assets run out, when showFeedback plays the closing clip and end animation.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChoppingAutoExitTask;
import unnamed.ChoppingBackClickListener;
import unnamed.ChoppingExitClickListener;
import unnamed.ChoppingEndListener;
import unnamed.ChoppingGameClickListener;
import unnamed.ChoppingGameExitListener;
import unnamed.ChoppingGameTouchListener;
import unnamed.ChoppingNextGameClickListener;
import unnamed.ChoppingProgressUpdater;
import unnamed.CommonHelpers;
import unnamed.TaggedImageTarget;

public class ChoppingGame extends CoinsAnimationActivity{
    public RelativeLayout downloadLayout, gameScreen, dragContainer, videoViewContainer, celebrationScreen, sunGradientLayout;
    public TextView downloadProgressText;
    public ProgressBar downloadProgress;
    public FrameLayout imageContainer;
    public View touchView;
    public Button startAgainButton, exitButton;
    public CAVideoView videoView;
    /**
     * The 22 glow images built in onCreate; startEndCelebration and animatePiece reach them by
     * index, so their count must match the points the celebration computes.
     */
    public ArrayList<ImageView> glowViews;

    /**
     * Folder name used both under filesDir for unpacked files and in the download URL; it starts
     * and ends with a slash, so paths can join it without adding separators.
     */
    public String GAME_SAVE_PATH = "/ChoppingGame/";
    public MediaPlayer mediaPlayer;
    /**
     * Stays 1 when the intent carries no task_id; it names the level folder, the zip file, the
     * task key and the analytics events.
     */
    public int levelNumber = 1;
    public JSONObject gameJson;
    /**
     * Empty until the intent supplies game_json, and buildGameScene makes no images while it stays
     * empty.
     */
    public JSONArray assets = new JSONArray();
    public JSONArray pendingAssets = new JSONArray();
    public ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Screen size in dp, that is pixels divided by density; layout code multiplies by density
     * again to get pixels.
     */
    public float screenHeight = 0, density = 0, screenWidth = 0;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    public boolean bgSoundOn = true;
    public boolean soundsLoaded = false;
    public JSONObject completeData = new JSONObject();
    public FirebaseAnalytics analytics;
    public Timer autoExitTimer;
    /**
     * Index of the asset in play; showTapHint and playGameVideo both key on it, and playGameVideo
     * advances it after each asset's second clip.
     */
    public int assetIndex = 0;
    /**
     * When true, onStop does not stop all sounds.
     */
    public boolean keepBackgroundSound = false;

    /**
     * Sets up the screen, loads the level data and either starts the download or builds the scene;
     * the sound pool, glow views and button listeners are set up after that choice, so on the
     * no-download path buildGameScene runs before they exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chopping_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Background-sound setting from preferences, on by default; it gates playWooHooSound.
        bgSoundOn = Preferences.get(ChoppingGame.this, "IS_BG_SOUND_ON", true);

        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Stored in dp; for example 800 px tall at density 2 gives 400.
        screenHeight = dm.heightPixels / density;
        screenWidth = dm.widthPixels / density;

        dragContainer = (RelativeLayout) findViewById(R.id.dragContainer);
        // Square side is a quarter of the screen height in pixels: 400 dp at density 2 gives 800
        // px, so the container is 200 px square.
        dragContainer.getLayoutParams().width = (int) (screenHeight * density * 0.25f);
        dragContainer.getLayoutParams().height = (int) (screenHeight * density * 0.25f);

        gameScreen = (RelativeLayout) findViewById(R.id.gameScreen);
        imageContainer = (FrameLayout) findViewById(R.id.imageContainer);
        ImageView dragImage = (ImageView) findViewById(R.id.dragImage);
        ImageView imageInsideDrag = (ImageView) findViewById(R.id.imageInsideDrag);
        touchView = findViewById(R.id.touchView);
        videoView = (CAVideoView) findViewById(R.id.videoView);
        videoViewContainer = (RelativeLayout) findViewById(R.id.videoViewContainer);
        RelativeLayout exitPopupLayout = (RelativeLayout) findViewById(R.id.exitPopupLayout);
        RelativeLayout endPopUpLayout = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgainButton = (Button) findViewById(R.id.startAgainInQuitPopup);
        exitButton = (Button) findViewById(R.id.exitInQuitPopup);
        FrameLayout celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        final View screemer = findViewById(R.id.screemer);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);


        // Cover the tap action behind relative layout
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        if (sunGradientLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            // Pulls the gradient up by half the screen height and makes it a square as wide as the
            // screen: 800 by 400 dp at density 2 gives a 1600 px square whose top sits 400 px
            // above the screen.
            params.topMargin = -(int)(screenHeight * density / 2);
            params.width = (int) (screenWidth * density);
            params.height = (int) (screenWidth * density);
            sunGradientLayout.setLayoutParams(params);
        }

        new CoinsAnimation(ChoppingGame.this, ChoppingGame.this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("task_id")) {
                // Only task_id sets the level; without it the default of 1 stays.
                levelNumber = bundle.getInt("task_id");
            }

            if (bundle.containsKey("completeData")) {
                try {
                    // A malformed string is logged and leaves gameJson null; game_json without an
                    // assets array leaves assets empty.
                    completeData = new JSONObject(bundle.getString("completeData"));
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                        assets = gameJson.getJSONArray("assets");
                        // the touch listener hides the hint from the pending asset's place
                        pendingAssets = assets;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        task_id = String.valueOf(levelNumber);
        task_type = ChoppingGame.class.getSimpleName();

        System.out.println("devlog mLevelNumber:" + levelNumber);

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(ChoppingGame.this,levelNumber,analytics,"DragNDropWithOption");
        // Check if the game is downloaded
        String imageSavePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(ChoppingGame.this).toLowerCase() + "/" + levelNumber + "/";
        // Files live in filesDir/ChoppingGame/<kid level, lower case>/<levelNumber>/. A missing or
        // empty folder, or one still holding the level zip, triggers a download. Otherwise the
        // level counts as already downloaded.
        final File saveDir = new File(imageSavePath);
        File[] files = saveDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, which also counts as
        // not downloaded.
        if (!saveDir.exists() || files == null || files.length <= 0 || new File(saveDir, levelNumber + ".zip").exists()) {
            System.out.println("devlog start downloading");
            ImageView loadingGif = (ImageView) findViewById(R.id.loadingGif);
            CAUtility.startGifAnimation(ChoppingGame.this, loadingGif, R.drawable.loading_gif);

            downloadLayout.setVisibility(View.VISIBLE);

            // Runs off the UI thread because downloadFileFromServer blocks on the network; results
            // come back through runOnUiThread.
            Runnable runnable = new Runnable() {
                public void run() {
                    String fileName;

                    fileName = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + ".zip";
                    boolean downloadSuccessful = downloadFileFromServer(fileName, imageSavePath);

                    // The activity may have been closed during the download, so stop before
                    // touching its views.
                    if (CAUtility.isActivityDestroyed(ChoppingGame.this)) {
                        return;
                    }
                    if (downloadSuccessful) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildGameScene();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a toast is shown; the download layout stays visible, since
                                // only buildGameScene hides it.
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });

                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        } else {
            System.out.println("devlog start playing");
            buildGameScene();
        }

        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        // Each sound id is stored under a short name so later calls can look it up, as
        // playWooHooSound does with woohoo.
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        glowViews = new ArrayList<>();
        // 22 glow pieces, each 30 dp square and centred, matching the 22 points
        // startEndCelebration computes.
        for (int i = 0; i < 22; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            int size = (int) (density * 30);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);

            glowViews.add(imageView);
            celebrationScreen.addView(imageView);
        }

        findViewById(R.id.backIcon).setOnClickListener(new ChoppingBackClickListener(ChoppingGame.this));

        startAgainButton.setOnClickListener(new ChoppingGameClickListener(ChoppingGame.this));

        exitButton.setOnClickListener(new ChoppingExitClickListener(ChoppingGame.this));

        CAUtility.setPatricFontToAllTextView(ChoppingGame.this, findViewById(R.id.parentLayout));
    }

    /**
     * Hides the download overlay, loads the background and the asset images from the level folder,
     * then schedules the first tap hint. It needs gameJson set; each asset's width, height, top
     * and left come from the JSON and are scaled to the screen.
     */
    public final void buildGameScene() {
        downloadLayout.setVisibility(View.GONE);
        try {
            Glide.with(ChoppingGame.this).load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + gameJson.getString("game_background_image").trim()).into((ImageView) findViewById(R.id.gameBg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("devlog assetsArray:" + assets.length());
        // Four copies per asset, added in asset order, so the container's child order follows the
        // assets.
        for (int q = 0; q < assets.length(); q++) {
            for (int z = 0; z < 4; z++) {
                try {
                    ImageView imageView = new ImageView(ChoppingGame.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Alpha drops 0.001 per asset index, so asset 0 is fully opaque and asset 3 is
                    // 0.997, a difference too small to see.
                    imageView.setAlpha(1f - (((float) q) * 0.001f));
                    imageContainer.addView(imageView);
                    // Only asset 0 starts enabled; showTapHint later moves the enabled state to
                    // the current asset.
                    if (q > 0) {
                        imageView.setEnabled(false);
                    }

                    ImageView finalImageView = imageView;
                    Glide.with(ChoppingGame.this).load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + assets.getJSONObject(q).getString("image").trim() + ".png").into(new TaggedImageTarget(ChoppingGame.this, imageView, q));

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    lp.width = (int) (CommonHelpers.multiplyTwo(screenWidth, screenWidth, assets.getJSONObject(q).getDouble("width"), screenWidth) * density / 100);
                    lp.height = (int) (CommonHelpers.multiplyTwo(screenHeight, screenHeight, assets.getJSONObject(q).getDouble("height"), screenHeight) * density / 100);
                    lp.topMargin = (int) (CommonHelpers.multiplyTwo(screenHeight, screenHeight, assets.getJSONObject(q).getDouble("top"), screenHeight) * density / 100);
                    lp.leftMargin = (int) (CommonHelpers.multiplyTwo(screenWidth, screenWidth, assets.getJSONObject(q).getDouble("left"), screenWidth) * density / 100);
                    // Each copy sits half a width to the right of the one before: a 100 px wide
                    // asset at left 40 gives copies at 40, 90, 140 and 190, overlapping.
                    lp.leftMargin += (0.5f * lp.width * z);
                    imageView.setLayoutParams(lp);

                    imageView.setOnTouchListener(new ChoppingGameTouchListener(ChoppingGame.this, finalImageView));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A bad field ends this asset's copies only; the outer loop goes on with the
                    // next asset.
                    break;
                }
            }
        }

        try {
            // An intro audio name that is empty counts as no intro.
            if (gameJson.has("game_intro_audio") && !gameJson.getString("game_intro_audio").equalsIgnoreCase("")) {
                MediaPlayer mp = NewMainActivity.startMediaPlayer2ByPath(getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + gameJson.getString("game_intro_audio"));
                System.out.println("devlog mp.getDuration():" + mp.getDuration());
                // The hint waits one second past the intro audio: a 4000 ms clip gives a 5000 ms
                // delay.
                gameScreen.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTapHint();
                    }
                }, 1000 + mp.getDuration());
            } else {
                showTapHint();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the current asset's intro sound, enables only that asset's image copies and animates a
     * hand from the first enabled copy to the drop point; it runs again after each asset's clips
     * and when a clip fails.
     */
    public final void showTapHint() {
        videoViewContainer.setVisibility(View.GONE);
        int tapHandXStart = 0;
        int tapHandYStart = 0;


        try {
            // The .mp3 is stripped and added back, so both cat and cat.mp3 give cat.mp3.
            NewMainActivity.startMediaPlayer2ByPath(getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + assets.getJSONObject(assetIndex).getString("intro").replace(".mp3", "") + ".mp3");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        for (int q = 0; q < imageContainer.getChildCount(); q++) {
            // Each child's tag is compared as text with assetIndex, so every child needs a tag
            // before this runs.
            if (imageContainer.getChildAt(q).getTag().toString().equalsIgnoreCase("" + assetIndex)) {
                imageContainer.getChildAt(q).setEnabled(true);
            } else {
                imageContainer.getChildAt(q).setEnabled(false);
            }
        }

        int tapHandXEnd = 0;
        int tapHandYEnd = 0;
        try {
            // Drop point as percentages of the screen: object_drop_top 50 on a 400 dp screen at
            // density 2 gives 400 px. If either key is missing, the method returns here and no
            // hand is shown.
            tapHandYEnd = (int) (gameJson.getDouble("object_drop_top") * screenHeight * density / 100);
            tapHandXEnd = (int) (gameJson.getDouble("object_drop_left") * screenWidth * density / 100);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {
            // In add order, the first enabled child is the current asset's first copy; if none is
            // enabled, the hand starts at 0, 0.
            for (int q = 0; q < imageContainer.getChildCount(); q++) {
                if (imageContainer.getChildAt(q).isEnabled()) {
                    tapHandYStart = (int) imageContainer.getChildAt(q).getY();
                    tapHandXStart = (int) imageContainer.getChildAt(q).getX();
                    break;
                }
            }
            // The hand helper takes the start point and the distance to travel, not the end point.
            int changeYBy = tapHandYEnd - tapHandYStart;
            int changeXBy = tapHandXEnd - tapHandXStart;

            CAUtility.showTapHandForSwipe(ChoppingGame.this, tapHandYStart, tapHandXStart, findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, changeYBy, changeXBy, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the current asset's gif1 clip when isPositiveBehaviour is false, else gif2; a false
     * run chains into a true run on completion, and the end of the true run moves on to the next
     * asset.
     */
    public final void playGameVideo(final boolean isPositiveBehaviour) {
        try {
            videoViewContainer.setVisibility(View.VISIBLE);
            // The .mp4 is stripped and then added, so names with or without it both work.
            String videoUri = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + assets.getJSONObject(assetIndex).getString("gif1").replace(".mp4", "") + ".mp4";

            if (isPositiveBehaviour) {
                videoUri = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + assets.getJSONObject(assetIndex).getString("gif2").replace(".mp4", "") + ".mp4";
            }

            videoView.setVideoURI(Uri.parse(videoUri));
            videoView.requestFocus();

            // Consumes every touch so taps on the playing clip reach nothing beneath it.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    gameScreen.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.videoViewPlaceholder).setVisibility(View.GONE);
                        }
                    }, 250);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A clip that fails falls back to the tap hint for the same asset, without
                    // advancing assetIndex.
                    showTapHint();
                    return false;
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.seekTo(videoView.getDuration());
                    if (!isPositiveBehaviour) {
                        playGameVideo(true);
                    } else {
                        // With 3 assets, finishing asset 2's second clip makes assetIndex 3, which
                        // reaches the length and ends the game.
                        assetIndex = assetIndex + 1;
                        if (assetIndex >= assets.length()) {
                            showFeedback();
                        } else {
                            showTapHint();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts two things together: the closing clip named by game_feedback_gif plays now, while the
     * end animation is posted to run after the feedback audio. A JSON error in the first block
     * does not stop the clip.
     */
    public final void showFeedback() {
        try {
            int endDelay = 1000;
            if (gameJson.has("game_feedback_audio") && !gameJson.getString("game_feedback_audio").equalsIgnoreCase("")) {
                MediaPlayer mp = NewMainActivity.startMediaPlayer2ByPath(getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + gameJson.getString("game_feedback_audio"));
                System.out.println("devlog mp.getDuration():" + mp.getDuration());
                // For example, 3000 ms of feedback audio makes endDelay 4000.
                endDelay += mp.getDuration();
            }
            // The end animation starts one second after the feedback audio ends, or after one
            // second when there is no feedback audio.
            gameScreen.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        touchView.setVisibility(View.GONE);

                        // Marks this level done under the key choppingGame-<level>, for example
                        // choppingGame-3.
                        CAUtility.updateTaskList(ChoppingGame.this, "choppingGame-" + levelNumber);

                        RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
                        RelativeLayout gameEndAnimationRadialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
                        ImageView gameEndAnimationRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
                        final View gameEndAnimationWhite = findViewById(R.id.gameEndAnimationWhite);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameEndAnimationRadialGlow.getLayoutParams();
                        // The glow becomes a square as wide as the screen in pixels before it
                        // fades in and turns.
                        params.width = params.height = (int) (screenWidth * density);
                        AlphaAnimation alphaAnimation = CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow, params, 0, 1);
                        alphaAnimation.setDuration(600);
                        alphaAnimation.setFillAfter(true);
                        // ChoppingEndListener gets the glow container and runs when the 600 ms
                        // fade ends.
                        alphaAnimation.setAnimationListener(new ChoppingEndListener(ChoppingGame.this, gameEndAnimationRadialGlowContainer));
                        gameEndAnimationWhite.startAnimation(alphaAnimation);

                        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setDuration(600);
                        rotate.setFillAfter(true);
                        gameEndAnimationRadialGlow.startAnimation(rotate);

                        gameEndAnimationScreen.setVisibility(View.VISIBLE);
                    }
            }, endDelay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            videoViewContainer.setVisibility(View.VISIBLE);
            // The name is used as is, so the JSON value must include its extension, unlike the
            // asset clips.
            String videoUri = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + gameJson.getString("game_feedback_gif");

            videoView.setVideoURI(Uri.parse(videoUri));
            videoView.requestFocus();

            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    gameScreen.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.videoViewPlaceholder).setVisibility(View.GONE);
                        }
                    }, 250);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showTapHint();
                    return false;
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.seekTo(videoView.getDuration());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads urlPath to <level>.zip inside outputPath, then unzips it there, and returns true
     * only when both steps succeed. It blocks, so it must run off the UI thread, and outputPath
     * must end in a slash because the zip name is appended directly.
     */
    public boolean downloadFileFromServer(String urlPath, String outputPath) {
        System.out.println("devlog downloadFileFromServer:" + urlPath + "/" + outputPath);

        BufferedInputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection c = null;

        String zippedFilePath = outputPath + levelNumber + ".zip";
        File zippedFile = new File(zippedFilePath);
        try {
            zippedFile.delete();

            URL url = new URL(urlPath);
            c = (HttpURLConnection) url.openConnection();
            c.connect();

            input = new BufferedInputStream(c.getInputStream());
            // Creates the level folder on the first download.
            zippedFile.getParentFile().mkdirs();
            output = new FileOutputStream(zippedFile);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // This is -1 when the server sends no length, and then no progress is reported.
            int lenghtOfFile = c.getContentLength();
            while ((count = input.read(data)) != -1) {
                total += count;

                // writing data to file
                output.write(data, 0, count);

                if (lenghtOfFile > 0) {
                    // Percent so far: 250,000 of 1,000,000 bytes gives 25. The long arithmetic
                    // keeps total * 100 from overflowing an int on large files.
                    int progress = (int) (total * 100 / lenghtOfFile);
                    runOnUiThread(new ChoppingProgressUpdater(ChoppingGame.this, progress));
                }
            }

            output.flush();

            output.close();
            input.close();

            FileUnzipper fu = new FileUnzipper(zippedFilePath, outputPath, false);
            // A failed unzip keeps the zip, so the next start downloads the level again.
            if (!fu.unzip()) {
                return false;
            }
            // Removing the zip is what lets onCreate treat the level as downloaded next time.
            zippedFile.delete();

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }

            if (zippedFile.exists()) {
                zippedFile.delete();
            }
            return false;
        } finally {
            // Closes output, input and the connection on every path, including after the explicit
            // closes above.
            CommonHelpers.closeDownload(output, input, c);
        }
    }

    /**
     * Reports this screen's name for analytics as the window attaches.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored in this game
    }

    /**
     * The coin overrides all return zero and isHomeWork returns false, so this game reports no
     * earned, failed, bonus or past coins.
     */
    @Override
    public int getEarnedCoins() {
        return 0;
    }

    @Override
    public int getFailedToEarnedCoins() {
        return 0;
    }

    @Override
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public boolean isHomeWork() {
        return false;
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return 0;
    }

    /**
     * Cancels the shared tap-hand timer and the auto-exit timer so neither fires after the
     * activity is gone, and releases the sound pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }

        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (autoExitTimer != null) {
                autoExitTimer.cancel();
            }

        } catch (Exception e) {
        }
        CommonHelpers.runGarbageCollection();

    }

    /**
     * Stops background sound and the tap-hand timer whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();

        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before KitKat only the navigation bar can be hidden; from KitKat on, IMMERSIVE_STICKY
        // hides it again after the user swipes it back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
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

        if (!keepBackgroundSound) {
            NewMainActivity.stopAllSound();
        }

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            mediaPlayer.release();
        }
    }

    /**
     * Plays only when the background-sound setting is on.
     */
    public void playWooHooSound() {
        if (bgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(2, 1);
    }

    public void startBackgroundSound() {
        try {
            // Start background music
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {
        }
    }

    /**
     * Sends each of the 22 glow views out from the centre to a point on a circle of radius 150 dp.
     * If the helper returns null, it then runs the radial glow's fade, turn and scale, and finally
     * hides celebrationScreen and removes it.
     */
    public void startEndCelebration(final ArrayList<ImageView> glowViews, final RelativeLayout celebrationScreen) {
        final float radius = 150 * density;
        float x = -1 * radius;
        int count = 0;

        // x steps from -150 dp to +150 dp in 30 dp steps, nominally 11 points, each placed below
        // centre at y = sqrt(r² - x²), since positive y points down: x = -90 dp gives y = 120 dp.
        while (x <= radius) {
            float y = (float) Math.sqrt(Math.pow(radius, 2) - Math.pow(x, 2));

            int marker = 0;
            int marker2 = 0;
            // Where count % 3 is 0 or 2, the piece is tinted yellow and pushed 30 dp further out:
            // count 0 goes to (-150 dp, 30 dp), while count 1 stays on the circle.
            if (count % 3 == 0 || count % 3 == 2) {
                marker = (int) (30 * density);
                marker2 = 30;

                glowViews.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }

            animatePiece(x, marker + y, marker2, count, glowViews, celebrationScreen);

            x += (30 * density);
            count++;
        }

        float tempRadius = -1 * 150 * density;
        // The second half mirrors the first above centre, with count going on from 11, so indices
        // 11 to 21 are used.
        while (tempRadius <= (150 * density)) {
            float y = -(float) Math.sqrt(Math.pow(radius, 2) - Math.pow(tempRadius, 2));

            int marker = 0;
            int marker2 = 0;
            if (count % 3 == 0 || count % 3 == 2) {
                marker = (int) (30 * density);
                marker2 = 30;
                glowViews.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }

            // Here the extra 30 dp is subtracted, which pushes the piece further up.
            animatePiece(tempRadius, y - marker, marker2, count, glowViews, celebrationScreen);

            tempRadius += (30 * density);
            count++;
        }

        // The glow animations below start only when this helper returns null.
        if (CommonHelpers.setVisibilityAndGetAnimation(celebrationScreen, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 500, 1);
            alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);

            // The container turns a quarter turn over one second while it fades in and back out.
            RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setFillAfter(true);
            animationSet.addAnimation(rotate);
            celebrationScreen.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

            animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 500, 1, AlphaAnimation.REVERSE);
            animationSet.addAnimation(scaleAnimation);
            celebrationScreen.findViewById(R.id.radialGlow).startAnimation(animationSet);

            // The listener sits on the scale set, so celebrationScreen is hidden and then detached
            // from its parent once the glow's scale animation ends.
            animationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(celebrationScreen, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted removal can run after the activity is destroyed, so it is
                            // skipped then.
                            if (CAUtility.isActivityDestroyed(ChoppingGame.this)) {
                                return;
                            }

                            ((ViewManager) celebrationScreen.getParent()).removeView(celebrationScreen);
                        }
                    });
                }
            });
        }
    }

    /**
     * Moves one glow view from its centred spot to (x, y) after a staggered start;
     * PieceFadeListener then brings it back and fades it.
     */
    public final void animatePiece(float x, float y, int marker2, int count, ArrayList<ImageView> glowViews, RelativeLayout celebrationScreen) {
        TranslateAnim translateAnim = new TranslateAnim(0, x, 0, y);

        translateAnim.setStartOffset(CommonHelpers.startOffsetFor(translateAnim, 500L, count, 3, 5, marker2));

        translateAnim.setFillAfter(true);
        translateAnim.setAnimationListener(new PieceFadeListener(ChoppingGame.this, x, y, celebrationScreen, glowViews, count));
        glowViews.get(count).startAnimation(translateAnim);
    }

    /**
     * Shows the blue end screen with its close and next buttons, reports completion and starts a
     * 10 second auto-exit timer that onDestroy cancels; a tap hand points 72 dp in from the
     * bottom-right corner.
     */
    public static void showEndScreen(ChoppingGame mTf) {
        final RelativeLayout gameEndAnimationScreen = (RelativeLayout) mTf.findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        gameEndAnimationScreen.setBackgroundColor(mTf.getResources().getColor(R.color.ca_blue));
        // EndScreenAnimation builds the end layout and receives the sound pool and its ids, so
        // both must still exist here.
        EndScreenAnimation runnable = new EndScreenAnimation(mTf, gameEndAnimationScreen);

        RelativeLayout endAnimationLayout = runnable.setupLayout(gameEndAnimationScreen, mTf.soundPlayer, mTf.soundIds);
        endAnimationLayout.findViewById(R.id.closeGame).setOnClickListener(new ChoppingGameExitListener(mTf));
        CAUtility.sendKidsGameCompletedEvent(mTf, mTf.levelNumber, mTf.analytics, "DragNDrop");
        mTf.autoExitTimer = new Timer();
        mTf.autoExitTimer.schedule(new ChoppingAutoExitTask(mTf), 10000);

        endAnimationLayout.findViewById(R.id.nextGame).setOnClickListener(new ChoppingNextGameClickListener(mTf));

        final View nextButton = endAnimationLayout.findViewById(R.id.nextGame);
        runnable.startNextButtonAnimation(nextButton);
        CAUtility.showTapHand(mTf, (int) ((mTf.screenHeight - 72) * mTf.density), (int) ((mTf.screenWidth - 72) * mTf.density), mTf.findViewById(R.id.tapHandContainer), mTf.screenWidth, mTf.screenHeight, mTf.density, true);
    }

    /**
     * Static entry points that forward to buildGameScene, restartGame and showTapHint for code
     * that holds only a ChoppingGame reference.
     */
    public static void startGameScene(ChoppingGame ta) {
        ta.buildGameScene();
    }

    public static void restartGameFor(ChoppingGame ta) {
        ta.restartGame();
    }

    public static void triggerTapHint(ChoppingGame ta) {
        ta.showTapHint();
    }

    /**
     * Relaunches this activity with the same extras and finishes the current one; onCreate reads
     * the level from the copied task_id extra, not from the added levelNumber key.
     */
    public final void restartGame() {
        Intent intent = new Intent(ChoppingGame.this, ChoppingGame.class);
        intent.putExtras(getIntent());
        intent.putExtra("levelNumber", levelNumber);
        startActivity(intent);
        ChoppingGame.this.finish();
    }
}
