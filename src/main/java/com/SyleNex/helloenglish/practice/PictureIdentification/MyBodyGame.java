/*
 * Runs a picture game screen. onCreate reads the level number and game JSON from the launching
 * intent, and closes the screen when no game_json is present. It may download the level's zip into
 * app storage, and after a one second delay it calls loadGameContent. That method fills the flow
 * layout with one tappable image per asset, loading each picture from a drawable, the saved level
 * folder or a remote base path. callEndGame leads to playEndAnimation, which calls showEndScreen
 * when its animation ends. startEndCelebration and animateGlowItem fly glow images out on a circle
 * and, through FlyAndFadeListener, back. The lifecycle methods start and stop sound and cancel the
 * shared tap hand timer and the end timer.
 */
package com.SyleNex.helloenglish.practice.PictureIdentification;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloseGameClickListener;
import unnamed.CommonHelpers;
import unnamed.EndScreenTimerTask;
import unnamed.ExitClickListener;
import unnamed.GrayscaleImageTarget;
import unnamed.MyBodyImageClickListener;
import unnamed.MyBodyBackListener;
import unnamed.MyBodyGameClickListener;
import unnamed.MyBodyTapHandShower;
import unnamed.StartAgainClickListener;

public class MyBodyGame extends CoinsAnimationActivity {
    public CAFlowLayout gameScreen;

    /**
     * Buttons of the quit popup, wired to their listeners at the end of onCreate.
     */
    public Button startAgainButton;
    public Button exitButton;

    public FrameLayout celebrationLayout;
    public RelativeLayout celebrationScreen;
    public RelativeLayout sunGradientLayout;
    /**
     * Folder segment under app files for level content. onCreate replaces it with "/" +
     * download_path + "/" when the game JSON gives a non-empty one. The download URL reuses the
     * same segment.
     */
    public String GAME_SAVE_PATH = "/MyBodyGame/";

    /**
     * Overwritten in loadGameContent with the number of assets, which picks the grid size.
     */
    public int objectsCount = 10;
    /**
     * Filled with box numbers 1 through row times column and then shuffled in loadGameContent.
     */
    public ArrayList<Integer> shuffledNumbers = new ArrayList<Integer>();
    /**
     * Stays 1 when the intent has no task_id. It names the level folder, the download file, the
     * task list key and the analytics events.
     */
    public int levelNumber = 1;
    /**
     * Screen size in dp and the display density, set in onCreate; sizes elsewhere multiply dp by
     * density to get pixels.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    public int assetsCount = 0;
    public int retryCount = 0;
    public boolean backgroundSoundOn = true;
    /**
     * Defaults to an empty array, so when game_json has no assets array loadGameContent sees zero
     * items.
     */
    public JSONArray assets = new JSONArray();
    public String imagePrefix = "";
    public JSONObject completeData = new JSONObject();
    public Timer endTimer;
    /**
     * Null until read from completeData; onCreate finishes the activity if it stays null.
     */
    public JSONObject gameJson;
    /**
     * When true, onStop leaves the sounds running.
     */
    public boolean keepSoundOnStop = false;
    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names such as woohoo and quiz_right to the ids returned by soundPlayer.load.
     */
    public Bundle soundIds;

    /**
     * Loads the game content of the given activity.
     * @param context
     */
    public static void callLoadGameContent(final MyBodyGame context) {
        context.loadGameContent();
    }
    public FirebaseAnalytics analytics;

    /**
     * Plays the end animation of the given activity.
     * @param context
     */
    public static void callEndGame(final MyBodyGame context) {
        context.playEndAnimation();
    }

    /**
     * Restarts the game of the given activity.
     * @param context
     */
    public static void callRestartGame(final MyBodyGame context) {
        context.restartGame();
    }

    /**
     * Shows the end screen of the given activity.
     * @param activity
     */
    public static void showEndScreen(final MyBodyGame activity) {
        RelativeLayout endScreen = (RelativeLayout) activity.findViewById(R.id.gameEndAnimationScreen);
        endScreen.setVisibility(View.VISIBLE);
        endScreen.setBackgroundColor(activity.getResources().getColor(R.color.ca_blue));
        EndScreenAnimation endAnimation = new EndScreenAnimation(activity, endScreen);
        // setupLayout returns the layout to use from here on, so the later lookups search what it
        // returns.
        endScreen = endAnimation.setupLayout(endScreen, activity.soundPlayer, activity.soundIds);

        endScreen.findViewById(R.id.closeGame).setOnClickListener(new CloseGameClickListener(activity));

        // Stored on the activity so onDestroy can cancel it if the screen closes before the 10
        // second task runs.
        activity.endTimer = new Timer();
        activity.endTimer.schedule(new EndScreenTimerTask(activity), 10000);

        endScreen.findViewById(R.id.nextGame).setOnClickListener(new MyBodyGameClickListener(activity));
        endAnimation.startNextButtonAnimation(endScreen.findViewById(R.id.nextGame));

        // The two pixel values are the screen height and width, each less 72 dp. For example, 400
        // dp high at density 2 gives (400 - 72) * 2 = 656.
        CAUtility.showTapHand(activity,(int)((activity.screenHeightDp - 72) * activity.density), (int)((activity.screenWidthDp - 72) * activity.density), activity.findViewById(R.id.tapHandContainer),
                activity.screenWidthDp, activity.screenHeightDp, activity.density, true);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_body_identification_game);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Read once here; it gates the background music in onResume and the woohoo sound.
        backgroundSoundOn = Preferences.get(MyBodyGame.this, "IS_BG_SOUND_ON", true);

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Pixels to dp: 1600 by 800 pixels at density 2 gives 800 dp wide and 400 dp high.
        screenHeightDp = (metrics.heightPixels) / (density);
        screenWidthDp = (metrics.widthPixels) / (density);


        gameScreen = (CAFlowLayout) findViewById(R.id.gameScreen);

        RelativeLayout quitPopUp = (RelativeLayout) findViewById(R.id.exitPopupLayout);

        final RelativeLayout endPopUp = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgainButton = (Button) findViewById(R.id.startAgainInQuitPopup);
        exitButton = (Button) findViewById(R.id.exitInQuitPopup);


        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        RelativeLayout others = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        View white = findViewById(R.id.screemer);


        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
        // Makes the sun gradient a square the width of the screen and pulls it up by half the
        // screen height. For example, 800 px high gives a top margin of -400 px, so its upper part
        // sits above the screen.
        lparams.topMargin = -(int) (((screenHeightDp * density) / 2));
        lparams.width = (int) (screenWidthDp * density);
        lparams.height = (int) (screenWidthDp * density);
        sunGradientLayout.setLayoutParams(lparams);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")
        });
        // Radial gradient from partly transparent white at the centre to fully transparent white
        // at half the screen width.
        drawable.setGradientRadius((screenWidthDp * density) / 2);
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            sunGradientLayout.setBackground(drawable);
        else
            sunGradientLayout.setBackgroundDrawable(drawable);

        new CoinsAnimation(this, this);


        Bundle bundle = getIntent().getExtras();
        // Extract the data…
        if (bundle != null) {
            // task_id supplies the level number; restartGame passes it back under this key.
            if (bundle.containsKey("task_id")) {
                levelNumber = bundle.getInt("task_id");
            }
            if (bundle.containsKey("completeData")) {
                try {
                    // completeData arrives as a JSON string. If it fails to parse, gameJson stays
                    // null and the activity finishes below.
                    completeData = new JSONObject(bundle.getString("completeData"));
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // The level and screen identity go into fields this class does not declare, so they belong
        // to the superclass.
        task_id = levelNumber + "";
        task_type = MyBodyGame.class.getSimpleName();

        // Without game data there is nothing to show. The early return also skips creating the
        // sound player, the glow images and the click listeners.
        if(gameJson == null) {
            finish();
            return;
        }

        System.out.println("devtrace mLevelNumber:" + levelNumber);

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, levelNumber, analytics, "MyBodyGame");

        try {
            // Only a level marked for download looks at the storage folder; otherwise loading goes
            // ahead after the delay.
            if(gameJson.has("download") && gameJson.getBoolean("download")) {
                if(completeData.getJSONObject("game_json").has("download_path") && !completeData.getJSONObject("game_json").getString("download_path").equalsIgnoreCase(""))
                    GAME_SAVE_PATH = "/" + completeData.getJSONObject("game_json").getString("download_path") + "/";

                // Level folder: the files dir, then "/MyBodyGame/", then the current kid level in
                // lower case, then "/3/" for level 3. loadGameContent rebuilds the same path to
                // find the main image and saved pictures.
                final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + levelNumber + "/";
                File checkFolder = new File(savePath);
                File[] files = checkFolder.listFiles();
                // Content loads without a download when the folder already holds files. It also
                // loads when there is no connection, even if the folder is empty or missing.
                if((checkFolder.exists() && files != null && files.length > 0) || !CAUtility.isConnectedToInternet(this)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed runnable can fire after the activity is gone, so each
                            // delayed load here checks for that first.
                            if(CAUtility.isActivityDestroyed(MyBodyGame.this)) {
                                return;
                            }
                            callLoadGameContent(MyBodyGame.this);
                        }
                    }, 1000);
                } else {
                    // Shows the loading animation and download layout while the zip is fetched;
                    // the layout is hidden only on success.
                    CAUtility.startGifAnimation(this, (ImageView)findViewById(R.id.loadingGif), R.drawable.loading_gif);
                    findViewById(R.id.downloadLayout).setVisibility(View.VISIBLE);

                    Runnable runnable = new Runnable() {
                        public void run() {
                            // Remote zip path built from the resource base path, "Kids-App", the
                            // same GAME_SAVE_PATH and kid level folder, the level number and
                            // ".zip".
                            final String downloadPath = CommonHelpers.appendIntAndReturn(new StringBuilder().append(Defaults.RESOURCES_BASE_PATH).append("Kids-App").append(GAME_SAVE_PATH).append(CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase()).append("/"), levelNumber, ".zip");
                            System.out.println(CommonHelpers.createStringBuilder("devtrace savePath:").append(savePath).toString());
                            CommonHelpers.printTwoStrings("devtrace downloadPath:", downloadPath, System.out);

                            // Blocking network call, which is why this runnable has its own
                            // thread; it reports success as a boolean.
                            boolean result = CAUtility.downloadZipFileFromServer(downloadPath, savePath, levelNumber);

                            // The download can outlast the activity, so the result is dropped if
                            // the activity was destroyed meanwhile.
                            if(CAUtility.isActivityDestroyed(MyBodyGame.this)) {
                                return ;
                            }

                            if(result) {
                                // View changes and the Handler belong on the UI thread, so both
                                // outcomes are posted back with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(CAUtility.isActivityDestroyed(MyBodyGame.this)) {
                                                    return;
                                                }
                                                callLoadGameContent(MyBodyGame.this);
                                            }
                                        }, 1000);
                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure only a toast is shown; the download layout
                                        // stays up and content is not loaded.
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });
                            }
                        }
                    };
                    new Thread(runnable).start();
                }
            } else {
                // Levels not marked for download go through the same one second delayed load, with
                // the download layout hidden.
                findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(CAUtility.isActivityDestroyed(MyBodyGame.this)) {
                            return;
                        }
                        callLoadGameContent(MyBodyGame.this);
                    }
                }, 1000);
            }
        } catch (JSONException e) {
            // A JSON error in the download settings falls back to the same delayed load as a level
            // without download.
            e.printStackTrace();
            findViewById(R.id.downloadLayout).setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(MyBodyGame.this)) {
                        return;
                    }
                    callLoadGameContent(MyBodyGame.this);
                }
            }, 1000);
        }

        // Each sound is loaded once here and later played by its name key in soundIds.
        this.soundPlayer = new CASoundPlayer(this, 10);
        this.soundIds = new Bundle();
        this.soundIds.putInt("quiz_right", this.soundPlayer.load(R.raw.quiz_right, 1));
        this.soundIds.putInt("quiz_wrong", this.soundPlayer.load(R.raw.quiz_wrong, 1));
        this.soundIds.putInt("tap_low", this.soundPlayer.load(R.raw.tap_low1, 1));
        this.soundIds.putInt("woohoo", this.soundPlayer.load(R.raw.woohoo, 1));
        this.soundIds.putInt("awesome", this.soundPlayer.load(R.raw.awesome, 1));
        this.soundIds.putInt("bravo", this.soundPlayer.load(R.raw.bravo, 1));
        this.soundIds.putInt("excellent", this.soundPlayer.load(R.raw.excellent, 1));
        this.soundIds.putInt("welldone", this.soundPlayer.load(R.raw.well_done, 1));
        this.soundIds.putInt("you_did_it", this.soundPlayer.load(R.raw.you_did_it, 1));


        // 22 glow images, each 30 dp square, are stacked at the centre of celebrationScreen. 22
        // matches the points startEndCelebration can place on its two half circles.
        glowImages = new ArrayList<ImageView>();
        for (int i = 0; i < 22; i++) {
            ImageView glow = new ImageView(MyBodyGame.this);
            glow.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            RelativeLayout.LayoutParams lparams1 = new RelativeLayout.LayoutParams((int) (30 * density), (int) (30 * density));
            lparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            glow.setLayoutParams(lparams1);
            glowImages.add(glow);
            celebrationScreen.addView(glow);
        }

        // The system back key is ignored (see onBackPressed), so leaving goes through this icon
        // and the quit popup buttons.
        findViewById(R.id.backIcon).setOnClickListener(new MyBodyBackListener(MyBodyGame.this));
        startAgainButton.setOnClickListener(new StartAgainClickListener(MyBodyGame.this));

        exitButton.setOnClickListener(new ExitClickListener(MyBodyGame.this));
    }

    /**
     * Load game content from jsonObject
     */
    public final void loadGameContent() {

        try {

            // If image_prefix is missing, this throws after the title is set and leaves
            // imagePrefix empty.
            if (gameJson.has("title")) {
                ((TextView) findViewById(R.id.title)).setText(gameJson.getString("title"));
            }
            imagePrefix = gameJson.getString("image_prefix");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            String backgroundPath = MyBodyGame.this.getFilesDir() + MyBodyGame.this.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
            // main_object names a file in the level folder, with .png and .jpg stripped from the
            // name. Any failure only leaves the full image unset.
            CAUtility.setDrawableResFile(gameJson.getString("main_object").replace(".png", "").replace(".jpg", ""), (ImageView) findViewById(R.id.fullImage), backgroundPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(gameJson.has("intro_sound")) {
            try {
                int[] soundArray = new int[gameJson.getJSONArray("intro_sound").length()];
                for (int i = 0; i < gameJson.getJSONArray("intro_sound").length(); i++) {
                    // Each sound name is looked up as a raw resource; getIdentifier returns 0 for
                    // a name that does not exist.
                    soundArray[i] = getResources().getIdentifier(gameJson.getJSONArray("intro_sound").getString(i), "raw",
                            getPackageName());
                }
                // The resolved ids play in a loop. Without intro_sound, the default intro plays
                // through startMediaPlayer1 instead.
                NewMainActivity.startMediaPlayer2InLoop(soundArray, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            NewMainActivity.startMediaPlayer1(R.raw.objectidentificationintro);
        }


        try {
            assets = gameJson.getJSONArray("assets");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // objectsCount follows the asset count; for example, 5 assets choose 3 columns by 2 rows
        // below.
        assetsCount = assets.length();
        objectsCount = assetsCount;



        int column, row;
        // Grid by count: 1 or 2 give 2 by 1, 3 or 4 give 2 by 2, 5 or 6 give 3 by 2. Then 7 to 9
        // give 3 by 3, 10 to 12 give 4 by 3, and more give 5 by 3. Zero falls back to 4 by 3.
        if(objectsCount <= 2) {
            if(objectsCount > 0) {
                column = 2;
                row = 1;
            } else {
                column = 4;
                row = 3;
            }
        } else if(objectsCount <= 3) {
            column = 2;
            row = 2;
        }else if(objectsCount <= 4) {
            column = 2;
            row = 2;
        } else if(objectsCount <= 6) {
            column = 3;
            row = 2;
        } else if(objectsCount <= 9) {
            column = 3;
            row = 3;
        } else if(objectsCount <= 12) {
            column = 4;
            row = 3;
        } else {
            column = 5;
            row = 3;
        }

        System.out.println(CommonHelpers.createStringBuilder("devtrace objectsCount:").append(objectsCount).append("/").append(column).append("/").append(row).toString());

        int display_width = (int) (((screenWidthDp * density) / column));
        int display_height = (int) (((screenHeightDp * density) / row));

        int minWidthHeightMin = Math.min(display_width, display_height);


        int boxNumber = 0;
        // Numbers 1 to row times column are added in order and then shuffled, for example 1 to 6
        // for a 3 by 2 grid.
        for (int r = 0; r < row; r++) {

            for (int c = 0; c < column; c++) {
                shuffledNumbers.add(boxNumber + 1);
                boxNumber++;
            }
        }
        Collections.shuffle(shuffledNumbers);


        int totalOptions = assets.length();
        double itemPadding = 16;
        for(int i=0; i<totalOptions; i++) {
            // Inflated against gameScreen for its layout params but attached by the explicit
            // addView below.
            final RelativeLayout frameLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_my_body, gameScreen, false);
            final ImageView image = frameLayout.findViewById(R.id.image);

            gameScreen.addView(frameLayout);

            double screenHeightPx = screenHeightDp * density;
            // Square side in pixels: the smaller of the helper's value for 0.3 of the screen
            // height and 0.6 of the width left after padding. That width is shared by n / 2 + 1
            // slots. With 4 items, 800 dp wide and density 2: slots = 3, and (800 - 3 * 16) * 2 *
            // 0.6 / 3 = 300.8, so 300.
            int imageHeight = Math.min((int) CommonHelpers.computeImageSize(screenHeightPx, screenHeightPx, screenHeightPx, 0.3), (int) ((screenWidthDp - (totalOptions * (0.5) + 1) * itemPadding) * density * 0.6 / (totalOptions * (0.5) + 1)));
            int imageWidth = imageHeight;
            image.getLayoutParams().width = imageWidth;
            image.getLayoutParams().height = imageHeight;

            // Only the first item schedules the tap hand hint, 100 ms later, given the item width.
            if(i == 0) {
                Handler handler = new Handler();
                handler.postDelayed(new MyBodyTapHandShower(this, imageWidth), 100);
            }

            // The listener gets index i, the same index used to pick this item's asset below.
            image.setOnClickListener(new MyBodyImageClickListener(this, i, image, frameLayout, imageWidth));

            // The view and click listener are already in place, so an error here only leaves this
            // item without a picture.
            try {
                System.out.println("devtrace image:" + assets.getJSONObject(i).getString("word"));

                // Pictures are tried in order: a bundled drawable named by word, then word.png in
                // the level folder, then word.png under the common remote image path.
                if(getResources().getIdentifier(assets.getJSONObject(i).getString("word"), "drawable", getPackageName()) > 0) {
                    Glide.with(getApplicationContext()).asBitmap().load(getResources().getIdentifier(assets.getJSONObject(i).getString("word"), "drawable", getPackageName())).into(new GrayscaleImageTarget(this, image));
                } else {
                    final String savePath = MyBodyGame.this.getFilesDir() + MyBodyGame.this.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
                    if(new File(savePath + assets.getJSONObject(i).getString("word") + ".png").exists()) {
                        Glide.with(getApplicationContext()).asBitmap().load(savePath + assets.getJSONObject(i).getString("word") + ".png").into(new GrayscaleImageTarget(this, image));
                    } else {
                        Glide.with(getApplicationContext()).asBitmap().load(CAUtility.COMMON_IMAGES_BASE_PATH + assets.getJSONObject(i).getString("word") + ".png").into(new GrayscaleImageTarget(MyBodyGame.this, image));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Applied after every item is added, so the font also reaches the views added above.
        CAUtility.setPatricFontToAllTextView(MyBodyGame.this, findViewById(R.id.parent));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tap hand timer is a static field in CAUtility, so it is cancelled here and in
        // onPause.
        Timer tapHandTimer = CAUtility.tapHandTimer;
        if(tapHandTimer!=null){
            tapHandTimer.cancel();
        }
        try {
            // endTimer is set only once showEndScreen has run.
            if(endTimer != null) {
                endTimer.cancel();
            }
        } catch(Exception e) {

        }
        try {
            // soundPlayer is null when onCreate returned early for missing game data; the catch
            // covers that case.
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the background music; onResume starts it again when the sound setting is on.
        NewMainActivity.stopOtherActivityBackgroundSound();

        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat, sticky immersive mode hides the navigation bar; older versions get the
            // single flag value above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        if (backgroundSoundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Text to speech is set up on every start, using the application context.
        CATTSUtility.initTTS(getApplicationContext());

    }

    /**
     * Stop all sounds unless they should keep playing
     */
    @Override
    public void onStop() {
        super.onStop();

        // Nothing in this class changes keepSoundOnStop, so code that wants sounds to survive a
        // stop must set it first.
        if (!keepSoundOnStop) {
            NewMainActivity.stopAllSound();
        }
    }

    @Override
    public int getEarnedCoins() {
        // No coins are reported for this game: all four coin getters return 0 and isHomeWork
        // returns false.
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
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public boolean isHomeWork() {
        return false;
    }

    /**
     * Play the woohoo sound
     */
    public void playWooHooSound() {
        // The woohoo effect follows the background sound setting, so turning music off also
        // silences it.
        if (backgroundSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }


    /**
     * Random generate int
     *
     * @return the int
     */
    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(2, 1);
    }

    /**
     * Start background sound
     */
    public void startBackgroundSound() {
        try {
            // Failures are printed only in debug mode and never stop the game.
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Empty body: the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Places glow images on a 150 dp circle, upper half first, then lower half. x steps by 30 dp
     * from -150 dp to 150 dp, so each half has up to 11 points. count runs on across both halves
     * and indexes gcImages, so the list needs one image per point.
     */
    public void startEndCelebration(final ArrayList<ImageView> gcImages, final RelativeLayout others) {
        float radius = 150 * density;
        int count = 0;
        float dropWidthSpacing = 30 * density;
        float from = -radius;
        // Upper half of the circle
        while (from <= (radius)) {
            // y comes from the CommonHelpers helper given x, the exponent 2 and radius squared;
            // the lower half uses the negated value.
            float y = (float) CommonHelpers.sqrtOfDifferencePower(from, 2.0, Math.pow(radius, 2));
            // Two of every three points (count % 3 equal to 0 or 2) are pushed 30 dp further out
            // and tinted yellow, and pass drop 30 to animateGlowItem. For example, counts 0, 2, 3
            // and 5 are pushed; 1 and 4 are not.
            if (count % 3 == 0 || count % 3 == 2) {
                y += (int) (30 * density);
                gcImages.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }
            final float toY = y;
            final float xFrom = from;
            final int drop = (count % 3 == 0 || count % 3 == 2) ? 30 : 0;
            animateGlowItem(xFrom, toY, drop, count, gcImages, others);
            from += (dropWidthSpacing);

            count++;
        }
        // Lower half of the circle
        from = -radius;
        while (from <= (radius)) {
            float y = -(float) CommonHelpers.sqrtOfDifferencePower(from, 2.0, Math.pow(radius, 2));
            if (count % 3 == 0 || count % 3 == 2) {
                // In the lower half the extra 30 dp is subtracted, which again pushes these points
                // outward.
                y -= (int) (30 * density);
                gcImages.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }
            final float toY = y;
            final float xFrom = from;
            final int drop = (count % 3 == 0 || count % 3 == 2) ? 30 : 0;
            animateGlowItem(xFrom, toY, drop, count, gcImages, others);
            from += (dropWidthSpacing);
            count++;

        }

        // The radial glow sequence below starts only when the helper returns null after making
        // others visible.
        if (CommonHelpers.setVisibilityAndGetAnimation(others, View.VISIBLE, R.id.radialGlow) == null) {

            // The container fades from 0 to 1 with reverse repeat mode while turning 90 degrees
            // about its centre over one second.
            AnimationSet set = new AnimationSet(true);
            Animation alpha = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1f, 500, 1);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setFillAfter(true);
            set.addAnimation(alpha);
            Animation rotate = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setFillAfter(true);
            set.addAnimation(rotate);
            others.findViewById(R.id.radialGlowContainer).startAnimation(set);

            AnimationSet set1 = new AnimationSet(true);
            // The glow scales up from nothing about its centre; the helper is given 500, 1 and
            // REVERSE for it.
            ScaleAnimation scale = new ScaleAnimation(0.0f, 1, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scale, 500, 1, Animation.REVERSE);
            set1.addAnimation(scale);
            others.findViewById(R.id.radialGlow).startAnimation(set1);
            set1.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                // When the scale ends, others is hidden and then removed from its parent in a
                // posted runnable. The removal runs after this callback returns, and is skipped if
                // the activity was destroyed meanwhile.
                CommonHelpers.setLayoutVisibility(others, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(MyBodyGame.this)) {
                                return;
                            }
                            ((ViewManager) others.getParent()).removeView(others);
                        }
                    });

                }
            });
        }
    }


    /**
     * Created in onCreate: 22 images centred in celebrationScreen.
     */
    public ArrayList<ImageView> glowImages;

    public final void animateGlowItem(final float xFrom, final float toY, final int drop, int count, final ArrayList<ImageView> gcImages, final RelativeLayout others) {
        // Moves the image from its resting centre to (xFrom, toY). The helper receives 500, count,
        // 3, 5 and drop, and returns the start delay used below.
        TranslateAnim translate = new TranslateAnim(0, xFrom, 0, toY);
        long offset = CommonHelpers.setDurationAndComputeIndex(translate, 500, count, 3, 5, drop);

        // On end, FlyAndFadeListener brings the image back and fades it; fillAfter holds the image
        // at the end point until then.
        translate.setAnimationListener(new FlyAndFadeListener(this, xFrom, toY, others, gcImages, count));
        translate.setStartOffset(offset);
        translate.setFillAfter(true);
        gcImages.get(count).startAnimation(translate);
    }

    public final void restartGame() {
        // Restarts by launching a fresh instance with the same extras, so onCreate runs again and
        // re-reads the data instead of resetting fields here.
        Intent intent = new Intent(MyBodyGame.this, MyBodyGame.class);
        intent.putExtra("levelNumber", levelNumber);
        // The new activity reads its level and game data from these extras
        intent.putExtra("task_id", levelNumber);
        intent.putExtra("completeData", completeData.toString());
        startActivity(intent);
        // Finishing removes the old instance, whose onDestroy cancels timers and releases its
        // sounds.
        finish();
    }

    public final void playEndAnimation() {
        // Marks the level done under "MBG-" plus the level number, for example MBG-3.
        CAUtility.updateTaskList(this, "MBG-" + levelNumber);

        final RelativeLayout endScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);

        final RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        final ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        final View whiteView = findViewById(R.id.gameEndAnimationWhite);


        // The glow becomes a square the width of the screen before it is animated.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        lp.width = (int) (screenWidthDp * density);
        lp.height = (int) (screenWidthDp * density);

        // The helper applies lp to radialGlow and returns the animation that whiteView plays
        // below, set to 600 ms and held at its end.
        Animation rotate1 = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, lp, 0.0f, 1f);


        rotate1.setDuration(600);
        rotate1.setFillAfter(true);
        // Only when that animation ends does the glow container hide and showEndScreen run; the
        // glow spins 360 degrees over the same 600 ms.
        rotate1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                radialGlowContainer.setVisibility(View.GONE);
                showEndScreen(MyBodyGame.this);
            }
        });

        CAUtility.sendKidsGameCompletedEvent(MyBodyGame.this, levelNumber, analytics, "MyBodyGame");


        whiteView.startAnimation(rotate1);
        Animation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setFillAfter(true);
        radialGlow.startAnimation(rotate);


        // The end screen is made visible at once, while the animations run; showEndScreen sets it
        // visible again and fills it.
        endScreen.setVisibility(View.VISIBLE);

    }

}
