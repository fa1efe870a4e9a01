/*
 * Runs a drag-and-drop level that shows an animal image and a row of shuffled option images taken
 * from the level JSON, only one of which is marked correct. onCreate reads the level number and
 * game JSON from the intent extras. If the level files are not yet on disk, it downloads and
 * unzips the level's zip on a background thread; otherwise it starts at once. startGame plays the
 * intro audio and then calls showNextQuestion, which loads the animal image, builds and shuffles
 * the options and points a tap-hand hint at the correct one. Play input comes through listeners
 * that receive this activity and use its public fields and static accessors to advance
 * questionIndex, play feedback, restart or show the end screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackIconClickListener;
import unnamed.CommonHelpers;
import unnamed.FeedAnimalClickListener;
import unnamed.FeedAnimalGameExitClickListener;
import unnamed.FeedAnimalProgressRunnable;
import unnamed.FeedAnimalTouchListener;
import unnamed.FeedAnimalQuitClickListener;
import unnamed.FeedAnimalExitListener;
import unnamed.TapHandTimeoutTask;

public class FeedAnimalGame extends CoinsAnimationActivity {
/*
files required: animalName_normal.png
* */

    public boolean bgSoundOn = true;
    /**
     * Created in onCreate and passed to the game start and completion events.
     */
    public FirebaseAnalytics analytics;
    /**
     * Comes from the "task_id" extra, default 1; it names both the level folder and the level zip.
     */
    public int levelNumber = 1;
    /**
     * Has a slash on both sides, because it is placed between the files dir (or the server base
     * path) and the kid level.
     */
    public String GAME_SAVE_PATH = "/FeedAnimalGame/";

    /**
     * Per-question entries read by the keys "animal", "correct", "incorrect", "intro" and
     * "feedback", indexed by questionIndex.
     */
    public JSONArray assets = new JSONArray();

    /**
     * After onCreate this is the same JSONArray object as assets, not a copy.
     */
    public JSONArray allAssets = new JSONArray();
    /**
     * Options of the current question, rebuilt by showNextQuestion; each has "image" and
     * "isCorrect", where isCorrect is the string "true" or "false", not a boolean.
     */
    public JSONArray options = new JSONArray();
    public JSONObject gameJson;
    public int selectedIndex;

    /**
     * Outer layout of each option in the order of options, so index j here matches options index
     * j.
     */
    public ArrayList<RelativeLayout> optionLayouts = new ArrayList<>();
    public float screenHeightDp = 0;
    public float density = 0;
    public float screenWidthDp = 0;
    public RelativeLayout gameScreen;
    public RelativeLayout mainImageContainer;
    public CAFlowLayout imageContainer;
    public ImageView dragImage;
    public View touchView;
    /**
     * Index into assets of the question on screen; in this class only the static nextQuestionIndex
     * advances it.
     */
    public int questionIndex = 0;

    /**
     * Read and set by the listeners through isQuestionBusy and setQuestionBusy; no method of this
     * class changes it.
     */
    public boolean questionBusy = false;

    /**
     * Created by showEndScreen and canceled in onDestroy.
     */
    public Timer timer;
    /**
     * The whole "completeData" extra, kept so startAgain can pass it unchanged to the new
     * instance.
     */
    public JSONObject completeData = new JSONObject();
    public FrameLayout celebrationLayout;
    public RelativeLayout celebrationScreen;
    /**
     * Glow views made in onCreate; startEndCelebration indexes them with a running count.
     */
    public ArrayList<ImageView> glowImages;

    public float dragStartX = 0;
    public float dragStartY = 0;
    public RelativeLayout sunGradientLayout;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * When true, onStop leaves the sounds of NewMainActivity playing.
     */
    public boolean suppressStopSound = false;

    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public Button exitButton;
    public Button startAgainButton;
    public RelativeLayout videoViewContainer;
    /**
     * Set by the listeners through setCorrectOption; showNextQuestion compares child tag text with
     * it.
     */
    public int correctOption;
    public MediaPlayer mediaPlayer;

    /**
     * The static accessors take the activity as an argument and read or change its fields
     * directly, for the touch and click listeners.
     */
    public static float getScreenWidthDp(FeedAnimalGame game) {
        return game.screenWidthDp;
    }

    public static float getScreenHeightDp(FeedAnimalGame game) {
        return game.screenHeightDp;
    }

    public static float getDensity(FeedAnimalGame game) {
        return game.density;
    }

    public static int getLevelNumber(FeedAnimalGame game) {
        return game.levelNumber;
    }

    public static FirebaseAnalytics getAnalytics(FeedAnimalGame game) {
        return game.analytics;
    }

    public static JSONArray getAllAssets(FeedAnimalGame game) {
        return game.allAssets;
    }

    public static JSONArray getOptions(FeedAnimalGame game) {
        return game.options;
    }

    public static JSONObject getGameJson(FeedAnimalGame game) {
        return game.gameJson;
    }

    public static ArrayList<RelativeLayout> getOptionLayouts(FeedAnimalGame game) {
        return game.optionLayouts;
    }

    public static RelativeLayout getGameScreen(FeedAnimalGame game) {
        return game.gameScreen;
    }

    public static RelativeLayout getMainImageContainer(FeedAnimalGame game) {
        return game.mainImageContainer;
    }

    public static CAFlowLayout getImageContainer(FeedAnimalGame game) {
        return game.imageContainer;
    }

    public static ImageView getDragImage(FeedAnimalGame game) {
        return game.dragImage;
    }

    public static FrameLayout getCelebrationLayout(FeedAnimalGame game) {
        return game.celebrationLayout;
    }

    public static MediaPlayer getMediaPlayer(FeedAnimalGame game) {
        return game.mediaPlayer;
    }

    public static int getQuestionIndex(FeedAnimalGame game) {
        return game.questionIndex;
    }

    public static int getCorrectOption(FeedAnimalGame game) {
        return game.correctOption;
    }

    public static boolean isQuestionBusy(FeedAnimalGame game) {
        return game.questionBusy;
    }

    public static void setCorrectOption(FeedAnimalGame game, int correctOption) {
        game.correctOption = correctOption;
    }

    public static void setSelectedIndex(FeedAnimalGame game, int selectedIndex) {
        game.selectedIndex = selectedIndex;
    }

    public static JSONArray getAssets(FeedAnimalGame game) {
        return game.assets;
    }

    public static void setQuestionBusy(FeedAnimalGame game, boolean questionBusy) {
        game.questionBusy = questionBusy;
    }

    /**
     * Post-increment: returns the index of the question just played and then moves on, e.g. with
     * questionIndex 2 it returns 2 and leaves 3.
     */
    public static int nextQuestionIndex(FeedAnimalGame game) {
        return game.questionIndex++;
    }

    /**
     * Plays the current question's feedback audio and then replays its intro.
     */
    public static void runFeedback(FeedAnimalGame game) {
        game.playQuestionFeedback();
    }

    public static void restartGame(FeedAnimalGame game) {
        game.startAgain();
    }

    @Override
    public void onAttachedToWindow() {
        // Sends the screen name each time the window attaches.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    /**
     * This empty override does not call super, so the system back button neither finishes nor
     * leaves this activity; leaving goes through the back icon and the popups.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_animal_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Background sound preference, default true; only playWooHooSound reads it.
        bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", bgSoundOn);

        // Converts to dp by dividing pixels by density, e.g. 1600 px wide at density 2 gives 800
        // dp; later code multiplies by density again to get pixels.
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(FeedAnimalGame.this.getWindowManager().getDefaultDisplay());
        density = FeedAnimalGame.this.getResources().getDisplayMetrics().density;
        screenHeightDp = dm.heightPixels / density;
        screenWidthDp = dm.widthPixels / density;

        gameScreen = (RelativeLayout) findViewById(R.id.gameScreen);
        mainImageContainer = (RelativeLayout) findViewById(R.id.mainImageContainer);
        imageContainer = (CAFlowLayout) findViewById(R.id.imageContainer);
        dragImage = (ImageView) findViewById(R.id.dragImage);
        touchView = findViewById(R.id.touchView);
        CAVideoView videoView = (CAVideoView) findViewById(R.id.videoView);
        videoViewContainer = findViewById(R.id.videoViewContainer);

        RelativeLayout exitPopupLayout = (RelativeLayout) findViewById(R.id.exitPopupLayout);
        RelativeLayout endPopUpLayout = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgainButton = (Button) findViewById(R.id.startAgainInQuitPopup);
        exitButton = (Button) findViewById(R.id.exitInQuitPopup);
        celebrationLayout = findViewById(R.id.celebrationLayout);
        celebrationScreen = findViewById(R.id.celebrationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
        sunGradientLayout = findViewById(R.id.sunGradientLayout);
        View screemer = findViewById(R.id.screemer);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadProgress = findViewById(R.id.downloadProgress);
        downloadProgressText = findViewById(R.id.downloadProgressText);
        // This empty listener makes the download overlay clickable, so touches stop there and do
        // not reach the game views below while the level loads.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Makes the sun gradient a square as wide as the screen and pulls it up by half the screen
        // height, e.g. 800x400 dp at density 2 gives 1600x1600 px with a top margin of -400 px.
        if (sunGradientLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            layoutParams.topMargin = -(int) (screenHeightDp * density / 2f);
            layoutParams.width = (int) (screenWidthDp * density);
            layoutParams.height = (int) (screenWidthDp * density);
            sunGradientLayout.setLayoutParams(layoutParams);
        }

        CoinsAnimation coinsAnimation = new CoinsAnimation(this, this);

        // Without extras, or without "game_json", gameJson stays null and assets stays the empty
        // array from its initializer.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("task_id")) {
                levelNumber = extras.getInt("task_id");
            }

            if (extras.containsKey("completeData")) {
                try {
                    // A parse error is printed and the defaults above are kept.
                    completeData = new JSONObject(extras.getString("completeData"));
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                        assets = gameJson.getJSONArray("assets");
                        allAssets = assets;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // These inherited fields identify the task as the level number text and this class's
        // simple name.
        task_id = String.valueOf(levelNumber);
        task_type = FeedAnimalGame.class.getSimpleName();

        System.out.println("kellan mLevelNumber:" + levelNumber);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, levelNumber, analytics, "DragNDropWithOption");

        // Level folder: files dir, then /FeedAnimalGame/, the current kid level in lower case,
        // then the level number; the trailing slash lets file names be appended directly.
        final String gameDirPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + levelNumber + "/";

        File gameFolder = new File(gameDirPath);
        // listFiles returns null when the path is not a directory or cannot be read. A null or
        // empty result, or a level zip left by an unfinished download, is treated the same as a
        // missing folder.
        File files[] = gameFolder.listFiles();

        // Downloads when the folder is absent, unreadable or empty, or when "<level>.zip" is still
        // inside it; otherwise the unzipped files are used as they are.
        if ( !gameFolder.exists() || files == null || files.length <= 0 || new File(gameFolder, levelNumber + ".zip").exists() ) {
            System.out.println("kellan start downloading");
            ImageView loadingGif = (ImageView) findViewById(R.id.loadingGif);
            CAUtility.startGifAnimation(this, loadingGif, R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);

            // Network and unzip work runs off the main thread; startGame and the toast are posted
            // back to the UI thread because they touch views.
            Thread downloadFileThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The server path mirrors the local layout: base path, "Kids-App", the game
                    // segment, the kid level, then "<level>.zip".
                    String downloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + ".zip";
                    boolean downloadAndUnzip = downloadFileFromServer(downloadPath, gameDirPath);
                    // The download can outlast the activity; once it is destroyed, nothing is
                    // posted to its views.
                    if ( CAUtility.isActivityDestroyed(FeedAnimalGame.this) ) {
                        return;
                    }
                    if ( downloadAndUnzip ) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startGame();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only a toast shows; the loading overlay stays visible
                                // and no question starts.
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });
                    }
                }
            });
            downloadFileThread.start();
        } else {
            System.out.println("kellan start playing");
            startGame();
        }

        soundPlayer = new CASoundPlayer(FeedAnimalGame.this, 10);
        soundIds = new Bundle();
        // Sound ids are kept in a Bundle by name. playWooHooSound reads "woohoo", and
        // showEndScreen passes the whole Bundle on.
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        glowImages = new ArrayList<>();

        // Twenty-two glows match startEndCelebration, whose two loops each visit eleven x
        // positions (at densities such as 2), so count runs from 0 to 21.
        for ( int i = 0; i < 22; i++ ) {
            ImageView glow = new ImageView(this);
            glow.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            // Each glow is 30 dp square and centered in celebrationScreen, so its translate
            // animations start from that center.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (30*density), (int) (30*density));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            glow.setLayoutParams(lp);
            glowImages.add(glow);
            celebrationScreen.addView(glow);
        }
        // Touches on touchView, the back icon and both popup buttons all go to listeners that hold
        // this activity.
        touchView.setOnTouchListener(new FeedAnimalTouchListener(this));
        findViewById(R.id.backIcon).setOnClickListener(new BackIconClickListener(this));
        startAgainButton.setOnClickListener(new FeedAnimalClickListener(this));
        exitButton.setOnClickListener(new FeedAnimalQuitClickListener(this));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parentLayout));
    }

    /**
     * All four coin getters report zero and isHomeWork reports false.
     */
    @Override
    public int getEarnedCoins() {
        return 0;
    }

    @Override
    public int getBonusCoins() {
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

    @Override
    public boolean isHomeWork() {
        return false;
    }

    /**
     * Runs either directly from onCreate or through runOnUiThread after a successful download, so
     * the download overlay is hidden first.
     */
    public final void startGame() {
        downloadLayout.setVisibility(View.GONE);
        // The base image is a square 80 percent of the screen height, e.g. 400 dp at density 2
        // gives 640 px per side.
        findViewById(R.id.baseImage).getLayoutParams().height = (int) ( screenHeightDp * density * 0.8f ) ;
        findViewById(R.id.baseImage).getLayoutParams().width = (int) ( screenHeightDp * density * 0.8f ) ;
        try {
            // Removing ".png" and appending it again accepts names with or without the extension:
            // "bg.png" and "bg" both load "bg.png".
            Glide
                    .with(this)
                    .load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + gameJson.getString("game_background_image").trim().replace(".png", "")+".png")
                    .into(((ImageView) findViewById(R.id.gameBg)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // play audio seq : game_intro_audio
        try {
            // A missing or empty "game_intro_audio" goes straight to the first question.
            if ( gameJson.has("game_intro_audio") && gameJson.getJSONArray("game_intro_audio").length() > 0 ) {
                String audioDir = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
                JSONArray audios = gameJson.getJSONArray("game_intro_audio");
                String [] filePath = new String[audios.length()];

                try {
                    for ( int i = 0; i < audios.length(); i++ ) { filePath[i] = audioDir + audios.getString(i).replace(".mp3", "")+".mp3";
                    }
                    // The int result of the call without the flag is used as the intro length; the
                    // first question appears 1000 ms after it, e.g. 3500 gives 4500 ms.
                    int introDuration = NewMainActivity.startMediaPlayer2InLoopByPath(filePath);
                    NewMainActivity.startMediaPlayer2InLoopByPath(filePath, true);
                    gameScreen.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNextQuestion();
                        }
                    }, introDuration + 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNextQuestion();
                }
            } else {
                showNextQuestion();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNextQuestion();
        }
    }

    /**
     * Precondition: questionIndex < assets.length(); otherwise each lookup throws a JSONException
     * that is caught and printed, leaving an empty option row and no hint.
     */
    public final void showNextQuestion() {
        System.out.println("kellan showNextQuestion");
        videoViewContainer.setVisibility(View.GONE);
        // The question intro audio starts before any image is loaded.
        playQuestionIntro();

        try {
            System.out.println("kellan animal:" + (assets.getJSONObject(questionIndex).getString("animal")));
            // The animal image path is "<animal>_normal.png" in the level folder, with any ".png"
            // in the name removed first.
            Glide
                    .with(this)
                    .load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + assets.getJSONObject(questionIndex).getString("animal").trim().replace(".png", "") + "_normal.png")
                    .into(((ImageView) findViewById(R.id.baseImage)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // New objects are made rather than clearing the old ones, so references handed out earlier
        // by the static getters keep the previous question's contents.
        optionLayouts = new ArrayList<>();
        options = new JSONArray();
        imageContainer.removeAllViews();

        try {
            JSONObject correctOptionObj = new JSONObject();
            // The correct option goes first and each incorrect one after it; the shuffle below
            // decides the on-screen order.
            correctOptionObj.put("image", (assets.getJSONObject(questionIndex).getString("correct")));
            correctOptionObj.put("isCorrect", "true");
            options.put(correctOptionObj);

            JSONArray icJO = assets.getJSONObject(questionIndex).getJSONArray("incorrect");
            for ( int i = 0; i < icJO.length(); i++ ) {
                JSONObject incorrectOption = new JSONObject();
                incorrectOption.put("image", icJO.getString(i));
                incorrectOption.put("isCorrect", "false");
                options.put(incorrectOption);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The shuffled array replaces options; on a JSON error the unshuffled order stays.
            options = CAUtility.shuffleJsonArray(options);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int j = 0; j < imageContainer.getChildCount(); j++) {
            if ( imageContainer.getChildAt(j).getTag() != null && imageContainer.getChildAt(j).getTag().toString().equalsIgnoreCase(""+correctOption)) {
                imageContainer.getChildAt(j).setEnabled(true);
            } else {
                imageContainer.getChildAt(j).setEnabled(false);
            }
        }

        System.out.println("kellan assetsArray:" + assets.length());
        CommonHelpers.printJsonArray(options, CommonHelpers.createStringBuilder("kellan optionsArray:"), System.out);

        // Each option is three nested views: rl sized by the flow layout, rl2 with right and
        // bottom margins, and the image centered inside rl2.
        for ( int i = 0; i < options.length(); i++ ) {
            try {
                RelativeLayout rl = new RelativeLayout(this);
                RelativeLayout rl2 = new RelativeLayout(this);
                ImageView fonImgV = new ImageView(this);
                fonImgV.setScaleType(ImageView.ScaleType.FIT_END);
                // Alpha falls by 0.001 per position, e.g. the option at i = 2 gets 0.998.
                fonImgV.setAlpha(1-(i*0.001f));
                rl.addView(rl2);
                rl2.addView(fonImgV);
                imageContainer.addView(rl);

                // Only the option at position 0 starts enabled.
                if ( i > 0 ) {
                    fonImgV.setEnabled(false);
                }

                // Final copy of i for the Glide callback, which may run after the loop has moved
                // on.
                final int index = i;
                Glide
                        .with(this)
                        .load(getFilesDir() + "/" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + (options.getJSONObject(i).getString("image"))+".png")
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                fonImgV.setImageDrawable(resource);
                                try {
                                    // The tag is the isCorrect string and is set only once the
                                    // image has loaded, so until then the view's tag is null.
                                    fonImgV.setTag(options.getJSONObject(index).getString("isCorrect"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                CAFlowLayout.LayoutParams lp = (CAFlowLayout.LayoutParams) rl.getLayoutParams();
                // The option cell side is one sixth of the screen width in pixels, e.g. 800 dp at
                // density 2 gives 1600 * 0.5 / 3 = 266 px.
                int f = (int) (screenWidthDp * density * 0.5/3);
                lp.width = f;
                lp.height = lp.width;
                rl.setLayoutParams(lp);

                RelativeLayout.LayoutParams rlp2 = ((RelativeLayout.LayoutParams) rl2.getLayoutParams());
                rlp2.rightMargin = (int) (8*density);
                rlp2.bottomMargin = (int) (4*density);
                rlp2.width = lp.width;
                rlp2.height = lp.width;
                rl2.setLayoutParams(rlp2);

                RelativeLayout.LayoutParams rlp3 = ((RelativeLayout.LayoutParams) fonImgV.getLayoutParams());
                // The image side is (width dp - 150) * density / 7, e.g. (800 - 150) * 2 / 7 = 185
                // px.
                rlp3.width = (int) (((screenWidthDp-150)*density)/7);
                rlp3.height = rlp3.width;
                rlp3.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                rlp3.leftMargin = (int) (16*density);
                rlp3.rightMargin = (int) (16*density);
                fonImgV.setLayoutParams(rlp3);

                optionLayouts.add(rl);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Waits 1000 ms so the flow layout has placed and measured the options before their screen
        // positions are read.
        imageContainer.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // The hand starts at half the screen height and a quarter of its width, in
                    // pixels.
                    int startY = (int) (screenHeightDp * density/2);
                    int startX = (int) ( (screenWidthDp * density) / 4 );

                    int correctIndex = 0;

                    // Finds the shuffled position whose isCorrect is "true"; if none matches,
                    // position 0 is used.
                    for ( int j = 0; j < options.length(); j++ ) {
                        if ( options.getJSONObject(j).getString("isCorrect").equalsIgnoreCase("true") ) {
                            correctIndex = j;
                        }
                    }

                    int coords[] = new int [2];
                    // The target is the center of the correct option's outer layout; the last
                    // offsets are start minus end, e.g. start (x 400, y 400) and end (900, 600)
                    // give -200 for y and -500 for x.
                    imageContainer.getChildAt(correctIndex).getLocationOnScreen(coords);
                    int endY = coords[1] + (imageContainer.getChildAt(correctIndex).getHeight()/2);
                    int endX = coords[0] + (imageContainer.getChildAt(correctIndex).getWidth()/2);
                    CAUtility.showTapHandForSwipe(FeedAnimalGame.this, endY, endX, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, startY-endY, startX-endX, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },1000);

    }

    /**
     * Plays the current question's "intro" list; a missing key or an out-of-range index is printed
     * and nothing plays.
     */
    public final void playQuestionIntro() {
        System.out.println("kellan playQuestionIntro()");
        try {
            String audioDir = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
            JSONArray audios = assets.getJSONObject(questionIndex).getJSONArray("intro");
            String [] filePath = new String[audios.length()];
            try {
                // ".mp3" is removed and appended again, so "cow.mp3" and "cow" both give "cow.mp3"
                // in the level folder.
                for ( int i = 0; i < audios.length(); i++ ) { filePath[i] = audioDir + audios.getString(i).replace(".mp3", "")+".mp3";
                    System.out.println("kellan playQuestionIntro():" + filePath[i]);
                }
                NewMainActivity.startMediaPlayer2InLoopByPath(filePath, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the feedback's reported length, playQuestionIntro runs and reads questionIndex at that
     * moment, so if the index has moved on by then, the new question's intro plays.
     */
    public final void playQuestionFeedback() {
        System.out.println("kellan playQuestionFeedback():");
        // Stays 0 if the JSON lookups fail, so the intro then replays at once.
        int delay = 0;
        try {
            String audioDir = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
            JSONArray audios = assets.getJSONObject(questionIndex).getJSONArray("feedback");
            String [] filePath = new String[audios.length()];
            try {
                for ( int i = 0; i < audios.length(); i++ ) {
                    filePath[i] = audioDir + audios.getString(i).replace(".mp3", "")+".mp3";
                    System.out.println("kellan playQuestionFeedback():" + filePath[i] );
                }
                delay = NewMainActivity.startMediaPlayer2InLoopByPath(filePath);
                NewMainActivity.startMediaPlayer2InLoopByPath(filePath, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        gameScreen.postDelayed(new Runnable() {
            @Override
            public void run() {
                playQuestionIntro();
            }
        }, (delay));
    }

    /**
     * Plays only when the background sound preference is on.
     */
    public void playWooHooSound() {
        if (bgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(2, 1);
    }

    /**
     * Any exception from starting the background sound is ignored.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {
        }
    }

    /**
     * Releasing the sound player and canceling the timer each sit in a try block, so a failure
     * there is not thrown out of onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // tapHandTimer is a static field of CAUtility, so it is canceled here and in onPause to
        // stop a pending tap hand once this screen goes away.
        if ( CAUtility.tapHandTimer != null ) {
            CAUtility.tapHandTimer.cancel();
        }

        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if ( timer != null ) {
                timer.cancel();
            }
        } catch (Exception e){

        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();

        if ( CAUtility.tapHandTimer != null ) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the navigation bar is hidden in sticky immersive mode, and this is
            // reapplied on every resume.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // TTS is initialised on every start with the application context.
        CATTSUtility.initTTS(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        if ( !suppressStopSound ) {
            NewMainActivity.stopAllSound();
        }
        try {
            // The player is stopped only while it is playing.
            if ( mediaPlayer != null && mediaPlayer.isPlaying() ) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            mediaPlayer.release();
        }
    }

    /**
     * Returns true only when the zip has been fully read, written and unzipped; the zip path is
     * downloadPathDirectory + "<level>.zip", so the directory argument must end with a slash.
     */
    public boolean downloadFileFromServer(String urlToBeDownloaded, String downloadPathDirectory) {
        System.out.println("kellan downloadFileFromServer:" + urlToBeDownloaded+"/"+downloadPathDirectory);
        String downloadFilePath = downloadPathDirectory + levelNumber + ".zip";
        File fileToBeDownloaded = new File(downloadFilePath);
        HttpURLConnection conection = null;
        BufferedInputStream input = null;
        OutputStream output = null;
        try {
            fileToBeDownloaded.delete();
            URL url;

            int count;
            int contentLength = 0;
            url = new URL(urlToBeDownloaded);
            conection = (HttpURLConnection) url.openConnection();
            conection.connect();
            input = new BufferedInputStream(conection.getInputStream());
            // Creates the level folder before the output file is opened, because opening needs its
            // parent to exist.
            fileToBeDownloaded.getParentFile().mkdirs();
            output = new FileOutputStream(fileToBeDownloaded);
            byte data[] = new byte[4096];
            long total = 0;
            // getContentLength is -1 when the server sends no length; then progress stays 0 and no
            // progress updates are posted.
            contentLength = conection.getContentLength();
            while ((count = input.read(data)) != -1) {
                total = total + count;
                // total is a long, so total * 100 does not overflow for large files; e.g. 250,000
                // of 1,000,000 bytes gives 25.
                int progress = contentLength > 0 ? (int) (total * 100 / contentLength) : 0;
                output.write(data, 0, count);
                if (contentLength > 0) {
                    // One runnable per 4 KB chunk updates the overlay on the UI thread.
                    runOnUiThread(new FeedAnimalProgressRunnable(this, progress));
                }
            }

            output.flush();
            output.close();
            input.close();

            FileUnzipper unzipper = new FileUnzipper(downloadFilePath, downloadPathDirectory, false);
            // A failed unzip keeps the zip, so the next start downloads the level again.
            if (!unzipper.unzip()) {
                return false;
            }
            // Removing the zip after a successful unzip is what lets the next onCreate skip the
            // download.
            fileToBeDownloaded.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // On any exception the partial zip is deleted, and false is returned after the finally
            // block closes the streams and the connection.
            if (fileToBeDownloaded.exists()) {
                fileToBeDownloaded.delete();
            }
        } finally {
            CommonHelpers.closeDownload(output, input, conection);
        }
        return false;
    }

    public void startEndCelebration(final ArrayList<ImageView> glows, final RelativeLayout layout) {
        // Glows travel to points on the upper and then the lower half of a circle
        float x = -1 * 150 * density;
        float y;
        int count = 0;

        // x runs from -150 to 150 times density in steps of 30 times density; at density 2 that is
        // -300, -240, ..., 300, eleven positions.
        while ( x <= 150 * density ) {
            y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(150 * density, 2));
            int delay2animate = 0;
            // Counts with remainder 0 or 2 (0, 2, 3, 5, 6, ...) get a yellow tint, move 30 dp
            // further out and pass 30 as the delay; counts with remainder 1 stay white, with no
            // extra offset and a delay of 0.
            if ( count % 3 == 0 || count % 3 == 2 ) {
                glows.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
                delay2animate = (int) (30 * density);
            }
            // This loop passes positive y offsets, which move glows down in view coordinates.
            animateOptionIn(x, y + delay2animate, count % 3 == 0 || count % 3 == 2 ? 30 : 0, count, glows, layout);
            count++;
            x += 30 * density;
        }

        x = -1 * 150 * density;
        while ( x <= 150 * density ) {
            y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(150 * density, 2));
            int delay2animate = 0;
            if ( count % 3 == 0 || count % 3 == 2 ) {
                glows.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
                delay2animate = (int) (30 * density);
            }
            // The mirror of the first loop, with negative y; count continues from where the first
            // loop stopped, so these glows use the indices after it.
            animateOptionIn(x, -1 * y - delay2animate, count % 3 == 0 || count % 3 == 2 ? 30 : 0, count, glows, layout);
            count++;
            x += 30 * density;
        }

        // The glow animations start only when this helper returns null.
        if ( CommonHelpers.setVisibilityAndGetAnimation(layout, View.VISIBLE, R.id.radialGlow) == null ) {
            AnimationSet spinGlowSet = new AnimationSet(true);
            AlphaAnimation spinGlowAlpha = CommonHelpers.createRepeatingFadeAnimation(0f, 1f, 500, 1);
            spinGlowAlpha.setRepeatMode(Animation.REVERSE);
            spinGlowAlpha.setFillAfter(true);
            spinGlowSet.addAnimation(spinGlowAlpha);

            // The radial container fades in and out (reverse repeat) while rotating 90 degrees
            // around its center over 1000 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setFillAfter(true);
            spinGlowSet.addAnimation(rotateAnimation);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(spinGlowSet);

            AnimationSet glowSet = new AnimationSet(true);

            // radialGlow grows from zero to full size around its center; when this set ends, the
            // whole layout is hidden and then removed.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 500, 1, 2);
            glowSet.addAnimation(scaleAnimation);

            layout.findViewById(R.id.radialGlow).startAnimation(glowSet);
            glowSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted after hiding and skipped once the activity is destroyed;
                    // the layout's parent must be a ViewManager.
                    CommonHelpers.setLayoutVisibility(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if ( CAUtility.isActivityDestroyed(FeedAnimalGame.this) ) {
                                return;
                            }
                            ((ViewManager)(layout.getParent())).removeView(layout);
                        }
                    });
                }
            });
        }
    }

    /**
     * Moves glow i from its place to (x, y) after a start offset that CommonHelpers computes from
     * i and delay; fillAfter holds it there until SwipeAnimationEndListener runs the return.
     */
    public final void animateOptionIn(float x, float y, int delay, int i, ArrayList<ImageView> optionImage, RelativeLayout option) {
        TranslateAnim translateAnim = new TranslateAnim(0, x, 0, y);
        long duration = 500;
        long startTime = CommonHelpers.setDurationAndComputeIndex(
                translateAnim, duration, i, 3,
                5, delay);
        translateAnim.setStartOffset(startTime);
        translateAnim.setFillAfter(true);
        // The listener gets (x, y) as the point the return animation starts from, plus the layout
        // to hide.
        translateAnim.setAnimationListener(new SwipeAnimationEndListener(this, x, y, option, optionImage, i));
        optionImage.get(i).startAnimation(translateAnim);
    }

    /**
     * Relaunches this activity with the same task_id and completeData and finishes this one, so
     * the new instance checks the level folder again and starts from question 0.
     */
    public final void startAgain() {
        Intent feedAnimalGame = new Intent(FeedAnimalGame.this, FeedAnimalGame.class);
        feedAnimalGame.putExtra("levelNumber", levelNumber);
        feedAnimalGame.putExtra("task_id", levelNumber);
        feedAnimalGame.putExtra("completeData", completeData.toString());
        startActivity(feedAnimalGame);
        finish();
    }

    /**
     * Builds the end screen with EndScreenAnimation, passing the shared sound player and sound
     * ids, sends the completion event and wires the close and next buttons.
     */
    public static void showEndScreen(FeedAnimalGame game) {
        RelativeLayout endScreen = (RelativeLayout) game.findViewById(R.id.gameEndAnimationScreen);
        endScreen.setVisibility(View.VISIBLE);
        endScreen.setBackgroundColor(game.getResources().getColor(R.color.ca_blue));
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(game, endScreen);
        RelativeLayout endLayout = endScreenAnimation.setupLayout(endScreen, game.soundPlayer, game.soundIds);
        endLayout.findViewById(R.id.closeGame).setOnClickListener(new FeedAnimalGameExitClickListener(game));
        CAUtility.sendKidsGameCompletedEvent(game, game.levelNumber, game.analytics, "DragNDrop");
        // Replaces the timer field; the task runs once after 10000 ms unless onDestroy cancels it
        // first.
        game.timer = new Timer();
        game.timer.schedule(new TapHandTimeoutTask(game), 10000);
        endLayout.findViewById(R.id.nextGame).setOnClickListener(new FeedAnimalExitListener(game));
        endScreenAnimation.startNextButtonAnimation(endLayout.findViewById(R.id.nextGame));
        // The tap hand gets (height - 72 dp) and (width - 72 dp) in pixels, e.g. 400x800 dp at
        // density 2 gives 656 and 1456.
        CAUtility.showTapHand(game, (int) ((game.screenHeightDp - 72) * game.density), (int) ((game.screenWidthDp - 72) * game.density),
                game.findViewById(R.id.tapHandContainer), game.screenWidthDp, game.screenHeightDp, game.density, true);
    }
}
