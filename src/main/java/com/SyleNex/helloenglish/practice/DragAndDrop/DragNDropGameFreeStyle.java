/*
 * Runs one drag-and-drop level as a full-screen landscape activity. It reads the level number and
 * the game JSON from the intent, and plays straight away if the level folder under the app's files
 * directory already holds files but no level zip. Otherwise a worker thread downloads and unzips
 * the level first. resetQuestion and loadQuestion build the views of one gameJson element at a
 * time, and intro audio completion in playAudio moves through its objects and on to the next
 * element until finishGame shows the end animation. questionIndex, objectIndex, lastObjectIndex,
 * questions and objectViews are shared with the touch and click listener classes, which reach them
 * through the static accessors.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloseGameClickListener;
import unnamed.CommonHelpers;
import unnamed.DragNDropFreeStyleExitClickListener;
import unnamed.DragNDropFreeStyleExitListener;
import unnamed.DragNDropExitTask;
import unnamed.DragNDropFreeStyleTouchListener;
import unnamed.GameEndGlowListener;
import unnamed.NextGameClickListener;
import unnamed.ProgressUpdater;
import unnamed.StyleClickListener;

public class DragNDropGameFreeStyle extends CoinsAnimationActivity {

    /**
     * Starts and ends with a slash, so kidFilesPath joins it straight after getFilesDir(); the
     * download URL reuses it as well.
     */
    public static final String DRAGANDDROP_GAME_SAVE_PATH = "/DragAndDropFreeStyle/";
    public float screenWidthDp;
    public float screenHeightDp;
    public float density;
    public View touchView;
    public ImageView dragImage;
    public ImageView imageInsideDrag;
    public RelativeLayout dragContainer;
    /**
     * Level read from the task_id extra, default 1; it names the level folder, the zip file, the
     * task list key and the analytics events.
     */
    public int levelNumber = 1;
    public FrameLayout gameScreen;
    public float dragScale;

    /**
     * Whole completeData extra, kept so restartActivity can hand it to the new instance.
     */
    public JSONObject completeData = new JSONObject();
    public TextView downloadProgressText;
    public ProgressBar downloadProgress;
    public RelativeLayout downloadLayout;

    public RelativeLayout sunGradientLayout;
    /**
     * Draggable entries of the current gameJson element; loadQuestion fills it from the element's
     * Question array and then drops every entry whose image name contains background_.
     */
    public JSONArray questions = new JSONArray();
    /**
     * Index into gameJson of the element being played; once it reaches gameJson.length() the
     * completion handlers call finishGame.
     */
    public int questionIndex = 0;
    /**
     * Set by the Glide listener in loadQuestion once the background image loads, so it is null
     * until then.
     */
    public Bitmap backgroundBitmap;
    /**
     * Array of question elements from the completeData extra; it stays null if the extra is
     * missing or fails to parse.
     */
    public JSONArray gameJson;
    public CASoundPlayer soundPlayer;
    public boolean bgSoundOn = true;
    /**
     * Maps short names such as woohoo to the ids soundPlayer.load returned in onCreate.
     */
    public Bundle soundIds;
    /**
     * Object whose intro audio was last started; the completion handler compares it with
     * objectIndex so each object's intro is triggered once.
     */
    public int lastObjectIndex;


    public Button exitButton;
    /**
     * Runs the end-screen exit task; cancelled in onDestroy.
     */
    public Timer timer;
    public Button startAgainButton;
    /**
     * Index into questions and objectViews of the object being worked on; resetQuestion sets it to
     * 0.
     */
    public int objectIndex = 0;
    public boolean dragInProgress = false;
    /**
     * Views of the draggable objects only, in the same order as the filtered questions.
     */
    public ArrayList<ImageView> objectViews = new ArrayList<ImageView>();
    public RelativeLayout celebrationScreen;
    /**
     * Twenty-two small glow images centered in celebrationScreen, built once in onCreate.
     */
    public ArrayList<ImageView> glowViews;
    public FirebaseAnalytics firebaseAnalytics;
    public FrameLayout celebrationLayout;

    public float pageScale;
    /**
     * When true, onStop skips NewMainActivity.stopAllSound().
     */
    public boolean keepSoundOnStop = false;
    /**
     * Player for the current intro audio; playAudio releases and replaces it on each call.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Read from each element's image_prefix in loadQuestion.
     */
    public String imagePrefix = "";

    /**
     * The static accessors take the activity as an argument and read or change its fields
     * directly, for the touch and click listeners.
     */
    public static float getScreenWidthDp(DragNDropGameFreeStyle game) {
        return game.screenWidthDp;
    }

    public static float getScreenHeightDp(DragNDropGameFreeStyle game) {
        return game.screenHeightDp;
    }

    public static float getDensity(DragNDropGameFreeStyle game) {
        return game.density;
    }

    public static ImageView getDragImage(DragNDropGameFreeStyle game) {
        return game.dragImage;
    }

    public static ImageView getImageInsideDrag(DragNDropGameFreeStyle game) {
        return game.imageInsideDrag;
    }

    public static RelativeLayout getDragContainer(DragNDropGameFreeStyle game) {
        return game.dragContainer;
    }

    public static FrameLayout getGameScreen(DragNDropGameFreeStyle game) {
        return game.gameScreen;
    }

    public static FrameLayout getCelebrationLayout(DragNDropGameFreeStyle game) {
        return game.celebrationLayout;
    }

    public static int getLevelNumber(DragNDropGameFreeStyle game) {
        return game.levelNumber;
    }

    public static JSONArray getGameJson(DragNDropGameFreeStyle game) {
        return game.gameJson;
    }

    public static JSONArray getQuestions(DragNDropGameFreeStyle game) {
        return game.questions;
    }

    public static int getQuestionIndex(DragNDropGameFreeStyle game) {
        return game.questionIndex;
    }

    /**
     * Post-increment: returns the old index, e.g. it returns 2 and leaves questionIndex at 3.
     */
    public static int incrementQuestionIndex(DragNDropGameFreeStyle game) {
        return game.questionIndex++;
    }

    public static int getObjectIndex(DragNDropGameFreeStyle game) {
        return game.objectIndex;
    }

    /**
     * Post-increment like incrementQuestionIndex; an objectIndex that differs from lastObjectIndex
     * is what makes the next object intro play when the current audio completes.
     */
    public static int incrementObjectIndex(DragNDropGameFreeStyle game) {
        return game.objectIndex++;
    }

    public static ArrayList<ImageView> getObjectViews(DragNDropGameFreeStyle game) {
        return game.objectViews;
    }

    public static Bitmap getBackgroundImage(DragNDropGameFreeStyle game) {
        return game.backgroundBitmap;
    }

    public static boolean isDragInProgress(DragNDropGameFreeStyle game) {
        return game.dragInProgress;
    }

    public static void setDragInProgress(DragNDropGameFreeStyle game, boolean dragInProgress) {
        game.dragInProgress = dragInProgress;
    }

    public static void setLastObjectIndex(DragNDropGameFreeStyle game, int lastObjectIndex) {
        game.lastObjectIndex = lastObjectIndex;
    }

    public static FirebaseAnalytics getFirebaseAnalytics(DragNDropGameFreeStyle game) {
        return game.firebaseAnalytics;
    }

    public static MediaPlayer getMediaPlayer(DragNDropGameFreeStyle game) {
        return game.mediaPlayer;
    }

    /**
     * Lets listeners start intro audio; a type of background or object selects the matching
     * completion branch, and any other type only shows the hint hand.
     */
    public static void playAudioOf(DragNDropGameFreeStyle game, File file, String type) {
        game.playAudio(file, type);
    }

    public static void requestRestart(DragNDropGameFreeStyle game) {
        game.restartActivity();
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_n_drop_game_free_style);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Background-sound preference, default on; it gates playWooHooSound.
        bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        //Getting screen density and width
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager()
                .getDefaultDisplay());
        final Resources r = getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // Pixel sizes from the default display are turned into dp with the resources density, e.g.
        // 1080 px at density 2.0 gives 540 dp; the layout code below multiplies back by density to
        // get pixels.
        density = displayMetrics.density;
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;

        dragContainer = (RelativeLayout)findViewById(R.id.dragContainer);
        // The drag container is a square a quarter of the screen height in pixels, e.g. 540 dp *
        // 2.0 * 0.25 = 270 px.
        dragContainer.getLayoutParams().width = (int)((screenHeightDp*density)*0.25f);
        dragContainer.getLayoutParams().height = (int)((screenHeightDp*density)*0.25f);

        gameScreen = (FrameLayout)findViewById(R.id.gameScreen);
        dragImage = (ImageView)findViewById(R.id.dragImage);
        imageInsideDrag = (ImageView)findViewById(R.id.imageInsideDrag);
        touchView = findViewById(R.id.touchView);
        RelativeLayout exitPopupLayout = (RelativeLayout)findViewById(R.id.exitPopupLayout);
        RelativeLayout endPopUpLayout = (RelativeLayout)findViewById(R.id.endPopUpLayout);
        startAgainButton = (Button)findViewById(R.id.startAgainInQuitPopup);
        exitButton = (Button)findViewById(R.id.exitInQuitPopup);

        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        findViewById(R.id.screemer);

        //Download progress
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);

        // An empty click listener makes the download overlay consume taps, so the game views under
        // it do not react while it is visible.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The sun layout becomes a square as wide as the screen, raised by half the screen height
        // so only its lower part is on screen.
        if (sunGradientLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            layoutParams.topMargin = -(int) ((screenHeightDp * density)/2);
            layoutParams.width = (int) (screenWidthDp * density);
            layoutParams.height = (int) (screenWidthDp * density);
            sunGradientLayout.setLayoutParams(layoutParams);
        }

        GradientDrawable.Orientation gradientDrawableOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        // Radial gradient from semi-opaque white at the centre to transparent, with a radius of
        // half the screen width so it spans the square layout.
        GradientDrawable sunGradient = new GradientDrawable(gradientDrawableOrientation, new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
        sunGradient.setGradientRadius(screenWidthDp * density / 2);
        sunGradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sunGradientLayout.setBackground(sunGradient);
        } else {
            sunGradientLayout.setBackgroundDrawable(sunGradient);
        }

        new CoinsAnimation(this, this);

        /*Get game data*/
        Bundle b = getIntent().getExtras();
        // task_id sets levelNumber, and completeData is a JSON string whose game_json array
        // becomes gameJson; a parse error is only printed.
        if (b != null) {
            if (b.containsKey("task_id")) {
                levelNumber = b.getInt("task_id");
            }
            if (b.containsKey("completeData")) {
                try {
                    String jsonString = b.getString("completeData");
                    completeData = new JSONObject(jsonString);
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONArray("game_json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        task_id = String.valueOf(levelNumber);
        task_type = DragNDropGameFreeStyle.class.getSimpleName();

        System.out.println("abhinavv mLevelNumber:"+levelNumber);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, levelNumber, firebaseAnalytics,"DragNDropWithOption");

        // Level folder is <files dir>/DragAndDropFreeStyle/<kid level in lower case>/<level>/,
        // e.g. level 3 ends in .../3/; the download also unzips into this folder.
        StringBuilder filePathBuilder = new StringBuilder();
        filePathBuilder.append(getFilesDir()).append(DRAGANDDROP_GAME_SAVE_PATH).append(CAUtility.getCurrentKidLevel(this).toLowerCase());
        filePathBuilder.append("/");
        filePathBuilder.append(String.valueOf(levelNumber)).append("/");


        final String kidFilesPath = filePathBuilder.toString();

        File file = new File(kidFilesPath);
        // listFiles returns null when the folder does not exist or is not a directory, which the
        // check below treats as not yet downloaded.
        final File[] files = file.listFiles();

        // A level folder that holds any file but the level zip counts as already downloaded.
        // Otherwise the loading GIF shows while a background thread fetches and unzips the zip.
        if (file.exists() && files != null && files.length > 0 && !new File(file, levelNumber + ".zip").exists()) {
            System.out.println("abhinavv start playing");
            downloadLayout.setVisibility(View.GONE);
            loadQuestion();
            resetQuestion();
        } else {
            System.out.println("abhinavv start downloading");
            CAUtility.startGifAnimation(DragNDropGameFreeStyle.this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            Runnable downloadTask = new Runnable() {
                @Override
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    // The URL mirrors the local folder layout: resource base path, Kids-App and
                    // the save path, then the kid level and <level>.zip.
                    CommonHelpers.appendThreeStrings(builder, Defaults.RESOURCES_BASE_PATH, "Kids-App", DRAGANDDROP_GAME_SAVE_PATH);
                    String finalURL = builder.append(CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase()).append("/").append(levelNumber).append(".zip").toString();
                    String kidDir = kidFilesPath;

                    // Runs on this worker thread, so the blocking network read and the unzip stay
                    // off the UI thread; all view work is posted back with runOnUiThread.
                    boolean isSuccess = downloadFileFromServer(finalURL, kidDir);
                    // If the activity was destroyed during the download, nothing is posted to its
                    // views.
                    if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                        return;

                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDownloadAndStart();
                            }
                        });
                    } else {
                        // On failure only a toast is shown; the download overlay stays visible and
                        // the level does not start.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });
                    }
                }
            };
            Thread thread = new Thread(downloadTask);
            thread.start();
        }
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        // Each sound is loaded once and its id stored under a short key; soundIds is also handed
        // to EndScreenAnimation in setupEndLayout.
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        glowViews = new ArrayList<ImageView>();
        // Each glow image is 30 dp and centered; startEndCelebration's two loops use list indexes
        // up to 21, matching these 22 views.
        for (int i = 0; i < 22; i++) {
            ImageView glowImage = new ImageView(this);
            glowImage.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (30 * density), (int) (30 * density));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            glowImage.setLayoutParams(params);
            glowViews.add(glowImage);
            celebrationScreen.addView(glowImage);
        }

        // Touch and click handling live in separate listener classes that receive this activity
        // and work through the static accessors above.
        touchView.setOnTouchListener(new DragNDropFreeStyleTouchListener(this));
        findViewById(R.id.backIcon).setOnClickListener(new DragNDropFreeStyleExitClickListener(this));
        startAgainButton.setOnClickListener(new StyleClickListener(this));
        exitButton.setOnClickListener(new DragNDropFreeStyleExitListener(this));
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parentLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tapHandTimer is a static field on CAUtility, so it is cancelled here and in onPause to
        // stop the hint hand once this screen goes away.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        // Each release sits in its own try, so a failure in one does not skip the others.
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {

        }
        CommonHelpers.runGarbageCollection();
    }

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
        // Below KitKat only the status bar is hidden; from KitKat the navigation bar is hidden in
        // sticky immersive mode, so a swipe shows it only briefly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
        // Unless keepSoundOnStop is set, all shared sounds stop when the screen leaves view, and a
        // playing intro is stopped too.
        if (!keepSoundOnStop) {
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

    @Override
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public int getEarnedCoins() {
        return 0;
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return 0;
    }

    @Override
    public int getFailedToEarnedCoins() {
        return 0;
    }

    @Override
    public boolean isHomeWork() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled in this game
    }


    /**
     * Downloads url into <destination><level>.zip, unzips it into destination and deletes the zip,
     * returning true only when all of that succeeds. destination must end with a slash, as
     * kidFilesPath does, e.g. .../3/ gives .../3/3.zip. Any exception returns false and removes a
     * partial zip. It is called on a worker thread, and progress reaches the UI thread through
     * ProgressUpdater.
     */
    public boolean downloadFileFromServer(String url, String destination) {
        OutputStream output = null;
        InputStream input = null;
        StringBuilder builder = new StringBuilder();
        String tempPathString = builder.append(destination).append(String.valueOf(levelNumber)).append(".zip").toString();
        File filePath = new File(tempPathString);
        HttpURLConnection connection2 = null;

        try {
            // Drops any zip left by an earlier attempt before the new one is written.
            filePath.delete();
            System.out.println("abhinavv downloadFileFromServer:" + url + "/" + destination);
            URL url2 = new URL(url);
            connection2 = (HttpURLConnection) url2.openConnection();

            connection2.connect();
            input = new BufferedInputStream(connection2.getInputStream());
            File parent = filePath.getParentFile();
            // The level folder may not exist on a first download, so it is created before the file
            // is opened.
            parent.mkdirs();

            output = new FileOutputStream(filePath);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            int fileLength = connection2.getContentLength();
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // Percent of bytes received, e.g. 2048 of 8192 bytes gives 25. The long total
                // keeps total * 100 from overflowing int. One update is posted per 4096-byte
                // chunk when the length is known.
                if (fileLength > 0) {
                    int percent = (int) ((total * 100) / fileLength);
                    runOnUiThread(new ProgressUpdater(this, percent));
                }
            }

            // Streams are closed before unzipping so the whole zip is on disk; the finally block
            // also passes them to closeDownload.
            output.flush();
            output.close();
            input.close();

            FileUnzipper unzipper = new FileUnzipper(tempPathString, destination, false);
            // A failed unzip keeps the zip, so the next start downloads the level again.
            if (!unzipper.unzip()) {
                return false;
            }

            // With the zip gone, onCreate's check sees only extracted files and plays without
            // downloading on the next start.
            filePath.delete();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            if (filePath.exists()) {
                filePath.delete();
            }
        } finally {
            CommonHelpers.closeDownload(output, input, connection2);
        }

        return false;
    }

    public final void loadQuestion() {
        // The screen stays invisible while the views are built and fades in over 300 ms
        // afterwards.
        gameScreen.setVisibility(View.INVISIBLE);

        try {
            // A JSON error here is only printed and leaves questions and imagePrefix from the
            // previous element.
            questions = gameJson.getJSONObject(questionIndex).getJSONArray("Question");
            imagePrefix = gameJson.getJSONObject(questionIndex).getString("image_prefix");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray questionsCopy = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                questionsCopy.put(questions.get(i));
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                questions = new JSONArray(questionsCopy);
            } else {
                questions = questionsCopy;
            }
        } catch (Exception e) {

        }

        CommonHelpers.printJsonArray(questions, new StringBuilder("abhinavv imageArray:"), System.out);

        int questionLength = questions.length();

        objectViews.clear();
        objectViews = new ArrayList<ImageView>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < questions.length(); i++) {
            // Each entry gets an inflated image view; images whose name contains background_ go
            // into gameScreen, and all others go into the dragContainer1 row as draggable objects.
            ImageView objectImage = (ImageView) inflater.inflate(R.layout.item_picture_dragndrop_with_option, gameScreen, false);
            objectImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try {
                if (questions.getJSONObject(i).getString("image").contains("background_")) {
                    gameScreen.addView(objectImage);
                    // Files are read from <files dir>/<save path>/<kid level>/<level>/<image>.png,
                    // and Glide loads them off the UI thread.
                    Glide.with(getApplicationContext()).asBitmap().load(getFilesDir() + "/" + DRAGANDDROP_GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + questions.getJSONObject(i).getString("image").trim() + ".png").apply(RequestOptions.fitCenterTransform())
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    backgroundBitmap = (Bitmap) resource;
                                    return false;
                                }
                            }).into(objectImage);
                    objectImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {

                    System.out.println("abhinavv image:" + questions.getJSONObject(i).getString("image"));
                    LinearLayout dragNdropContainer = (LinearLayout)findViewById(R.id.dragContainer1);
                    dragNdropContainer.addView(objectImage);
                    Glide.with(getApplicationContext()).load(getFilesDir() + "/" + DRAGANDDROP_GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/" + questions.getJSONObject(i).getString("image").trim() + ".png").into(objectImage);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) objectImage.getLayoutParams();
                    try {
                        // Objects are squares 16% of the screen height, e.g. 1080 px gives 172 px,
                        // with a 20 dp gap on the right.
                        int srcWidth = (int) (0.16 * (screenHeightDp * density));
                        layoutParams.height = srcWidth;
                        layoutParams.width = layoutParams.height;
                        layoutParams.rightMargin = (int) (20 * density);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    objectImage.setLayoutParams(layoutParams);
                    // Only objects are added here, so when every entry parses, objectViews lines
                    // up index by index with the filtered questions below.
                    objectViews.add(objectImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Removes background entries, leaving only the draggable objects; an element that has
            // just a background ends up empty.
            JSONArray str = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                if (!questions.getJSONObject(i).getString("image").contains("background_")) {
                    str.put(questions.get(i));
                }
            }
            questions = str;
        } catch (Exception e) {

        }
        questionLength = questions.length();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        gameScreen.startAnimation(alphaAnimation);
        gameScreen.setVisibility(View.VISIBLE);

        CommonHelpers.printJsonArray(questions, new StringBuilder("abhinavv imageArray1:"), System.out);
        // Set when an intro audio has been started, so the question is not skipped right away
        boolean introHandled = false;
        try {
            String filePath;
            // A non-empty intro on the element plays as background audio and takes priority over
            // object intros; introHandled is set only if the audio file exists.
            if (gameJson.getJSONObject(questionIndex).has("intro") && !gameJson.getJSONObject(questionIndex).getString("intro").equalsIgnoreCase("")) {
                filePath = getFilesDir() + "/DragAndDropFreeStyle/" + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/audio/" + gameJson.getJSONObject(questionIndex).getString("intro");
                File backgroundIntro = new File(filePath);

                System.out.println("abhinavv filePath:" + filePath + "/" + backgroundIntro.exists());
                if (backgroundIntro.exists()) {
                    try {
                        playAudio(backgroundIntro, "background");
                    } catch (Exception e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                    introHandled = true;
                }
            } else {
                // Otherwise the current object's intro plays, or, without one, the hint hand
                // appears over that object after 100 ms. With no objects, getJSONObject throws,
                // the catch prints it and introHandled stays false.
                if (questions.getJSONObject(objectIndex).has("intro") && !questions.getJSONObject(objectIndex).getString("intro").equalsIgnoreCase("")) {
                    playObjectIntro();
                    introHandled = true;
                } else {
                    gameScreen.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                                    return;
                                CAUtility.showTapHandForSwipe(DragNDropGameFreeStyle.this, (int) (0.85 * (screenHeightDp * density)),
                                        objectViews.get(objectIndex).getLeft(), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, (int) (0.40 * (-1 * screenHeightDp * density)), 0, false);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }, 100);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An element with no objects and no intro is skipped: questionIndex moves on and
        // resetQuestion loads the next element, or, past the last one, the drag views hide and
        // finishGame runs 2 s later. E.g. with 3 elements, an empty element at index 2 gives
        // questionIndex 3 and ends the game.
        if(questions.length() == 0 && !introHandled) {
            questionIndex++;
            if(questionIndex >= gameJson.length()) {
                imageInsideDrag.setVisibility(View.GONE);
                dragImage.setVisibility(View.GONE);
                CommonHelpers.setLayoutVisibility(dragContainer, View.GONE).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                            return;
                        finishGame();
                    }
                }, 2000);
            } else {
                resetQuestion();
            }
        }
    }

    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(2, 1);
    }

    public void finishGame() {
        // The task list key is the helper's builder, seeded with DDG-, plus the level number, e.g.
        // DDG-4; touchView, which carries the drag touch listener, is passed with View.GONE.
        CAUtility.updateTaskList(DragNDropGameFreeStyle.this, CommonHelpers.setVisibilityAndStartBuilder(touchView, View.GONE,
                "DDG-").append(levelNumber).toString());
        final RelativeLayout endLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View vv2 = findViewById(R.id.gameEndAnimationWhite);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        // The end glow is a square as wide as the screen in pixels.
        int gloabalSizeDoubled = (int) (screenWidthDp * density);
        layoutParams.height = gloabalSizeDoubled;
        layoutParams.width = gloabalSizeDoubled;
        // The white view fades in over 600 ms while the glow turns a full circle; fillAfter keeps
        // both end states, and GameEndGlowListener receives the glow container for the next step.
        AlphaAnimation createdAnimation = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, layoutParams, 0, 1);
        createdAnimation.setDuration(600);
        createdAnimation.setFillAfter(true);
        createdAnimation.setAnimationListener(new GameEndGlowListener(DragNDropGameFreeStyle.this, radialGlowContainer));
        vv2.startAnimation(createdAnimation);
        Animation endAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        endAnim.setDuration(600);
        endAnim.setFillAfter(true);
        radialGlow.startAnimation(endAnim);
        endLayout.setVisibility(View.VISIBLE);
    }

    public void startEndCelebration(ArrayList<ImageView> list, RelativeLayout layout) {
        // Glow views fly out to points whose x steps by 30 dp from -150 dp to 150 dp, up to 11
        // points per loop, with y taken from the helper and maxValue. The second loop repeats with
        // y negated. counter runs on across both loops, so the list needs at least 22 views.
        float maxValue = density * 150;
        float xVal = density * -150;
        int counter = 0;
        while (xVal <= 150 * density) {
            float xAxis = (float) CommonHelpers.sqrtOfDifferencePower(xVal, 2, Math.pow(maxValue, 2));
            int offsetY = 0;
            int y = 0;
            // Entries with counter % 3 of 0 or 2 are tinted yellow and pushed 30 dp further out,
            // e.g. counters 0, 2, 3 and 5 are tinted and 1 and 4 are not; their y of 30 also goes
            // to animateViewTo as a delay offset.
            if (counter % 3 == 0 || counter % 3 == 2) {
                list.get(counter).setColorFilter(getResources().getColor(R.color.ca_yellow));
                offsetY = (int) (30 * density);
                y = 30;
            }
            animateViewTo(xVal, offsetY + xAxis, y, counter, list, layout);
            xVal = xVal + (30 * density);
            counter++;
        }

        xVal = density * -150;
        while (xVal <= density * 150) {
            float xAxis = -(float) CommonHelpers.sqrtOfDifferencePower(xVal, 2, Math.pow(maxValue, 2));
            int offsetY = 0;
            int y = 0;
            if (counter % 3 == 0 || counter % 3 == 2) {
                list.get(counter).setColorFilter(getResources().getColor(R.color.ca_yellow));
                offsetY = (int) (30 * density);
                y = 30;
            }
            // Here y is negative, so subtracting offsetY pushes tinted views further from the
            // centre, mirroring the first loop.
            animateViewTo(xVal, xAxis - offsetY, y, counter, list, layout);
            xVal = xVal + (30 * density);
            counter++;
        }

        // The glow animations start only when the helper returns null after making the layout
        // visible.
        if (CommonHelpers.setVisibilityAndGetAnimation(layout, View.VISIBLE,
                R.id.radialGlow) == null) {

            // The glow container fades with repeat mode REVERSE while turning 90 degrees over 1 s.
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation animation1 = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 500, 1);
            animation1.setRepeatMode(Animation.REVERSE);
            animation1.setFillAfter(true);
            animSet.addAnimation(animation1);

            RotateAnimation anim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
            anim.setDuration(1000);
            anim.setFillAfter(true);
            animSet.addAnimation(anim);
            layout.findViewById(R.id.radialGlowContainer).startAnimation(animSet);

            AnimationSet animationSet = new AnimationSet(true);

            // The glow scales up from nothing around its centre; when this set ends, the
            // celebration layout is hidden and then removed from its parent.
            ScaleAnimation animation2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
            CommonHelpers.configureScaleAnimation(animation2, 500, 1, Animation.REVERSE);
            animationSet.addAnimation(animation2);
            layout.findViewById(R.id.radialGlow).startAnimation(animationSet);
            animationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    Handler hiddenView = CommonHelpers.setLayoutVisibility(layout, View.GONE);
                    // Removal is posted so it runs after the animation callback returns, and it is
                    // skipped if the activity is gone.
                    hiddenView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                                return;
                            ((ViewManager) layout.getParent()).removeView(layout);
                        }
                    });
                }
            });
        }
    }

    public final void animateViewTo(float cvalue, float yValAnimateTo, int offsetY, int counter, ArrayList<ImageView> list, RelativeLayout layout) {
        // Moves a glow view from its place to (cvalue, yValAnimateTo); the start delay from the
        // helper depends on counter and offsetY, so the views leave one after another. fillAfter
        // holds the view at the target until TranslateFadeListener starts the return.
        TranslateAnim tran = new TranslateAnim(0, cvalue, 0, yValAnimateTo);
        long millis = CommonHelpers.setDurationAndComputeIndex(tran, 500, counter, 3, 5, offsetY);
        tran.setStartOffset(millis);
        tran.setFillAfter(true);
        tran.setAnimationListener(new TranslateFadeListener(DragNDropGameFreeStyle.this, cvalue, yValAnimateTo, layout, list, counter));
        list.get(counter).startAnimation(tran);
    }

    public void startBackgroundSound() {
        try {
            // Failures here are logged only in debug mode, so the game goes on without music.
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public void playWooHooSound() {
        // Plays only when the background-sound preference read in onCreate is on.
        if (bgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    public void setupEndLayout() {
        // Shows the blue end screen built by EndScreenAnimation with close and next buttons,
        // reports completion, and starts a 10 s timer that runs DragNDropExitTask unless onDestroy
        // cancels it first.
        final RelativeLayout endLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        endLayout.setVisibility(View.VISIBLE);
        endLayout.setBackgroundColor(getResources().getColor(R.color.ca_blue));
        EndScreenAnimation screenAnimation = new EndScreenAnimation(DragNDropGameFreeStyle.this, endLayout);
        RelativeLayout animationLayout = screenAnimation.setupLayout(endLayout, soundPlayer, soundIds);
        animationLayout.findViewById(R.id.closeGame).setOnClickListener(new CloseGameClickListener(DragNDropGameFreeStyle.this));
        CAUtility.sendKidsGameCompletedEvent(this, levelNumber, firebaseAnalytics,"DragNDrop");

        timer = new Timer();
        timer.schedule(new DragNDropExitTask(this),
                10000);

        animationLayout.findViewById(R.id.nextGame).setOnClickListener(new NextGameClickListener(DragNDropGameFreeStyle.this));
        screenAnimation.startNextButtonAnimation(animationLayout.findViewById(R.id.nextGame));
        // The hint hand position is computed 72 dp in from the screen height and width.
        CAUtility.showTapHand(DragNDropGameFreeStyle.this, (int) ((screenHeightDp - 72) * density),
                (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
    }

    public void hideDownloadAndStart() {
        // Called on the UI thread once the download thread reports success.
        downloadLayout.setVisibility(View.GONE);
        loadQuestion();
        resetQuestion();
    }

    public final void resetQuestion() {
        // Clears both the background and the object row before loadQuestion refills them.
        // objectIndex and lastObjectIndex are reset to 0 first because loadQuestion reads
        // objectIndex for the first intro and the hint hand.
        gameScreen.removeAllViews();
        objectIndex = 0;
        lastObjectIndex = 0;
        LinearLayout dragNdropContainer = (LinearLayout)findViewById(R.id.dragContainer1);
        dragNdropContainer.removeAllViews();
        try {
            // The background name loses .png and .jpg, e.g. park.jpg gives park, before
            // setBackgroundResFile; any error leaves the old background.
            String tempBgName = gameJson.getJSONObject(questionIndex).getString("background").replace(".png", "").replace(".jpg", "");
            CAUtility.setBackgroundResFile(tempBgName, findViewById(R.id.gameBg));
         }catch (Exception e) {

        }
        loadQuestion();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public final void restartActivity() {
        // Starts a fresh instance with the same level and completeData, which onCreate reads from
        // task_id and completeData, then finishes this one so only one game stays open.
        Intent restartGame = new Intent(this, DragNDropGameFreeStyle.class);
        restartGame.putExtra("levelNumber", levelNumber);
        restartGame.putExtra("task_id", levelNumber);
        restartGame.putExtra("completeData", completeData.toString());
        startActivity(restartGame);
        finish();
    }

    public final void playObjectIntro() {
        File objectIntro;
        String filePath;
        try {
            // Without an intro for the current object, the hint hand appears over it after 100 ms
            // instead.
            if(!questions.getJSONObject(objectIndex).has("intro") || questions.getJSONObject(objectIndex).getString("intro").equalsIgnoreCase("")) {
                gameScreen.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                                return;
                            CAUtility.showTapHandForSwipe(DragNDropGameFreeStyle.this, (int) (0.85 * (screenHeightDp * density)),
                                    objectViews.get(objectIndex).getLeft(), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, (int) (0.40 * (-1 * screenHeightDp * density)), 0, false);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }, 100);
                return;
            }
            // Intro files live in the level's audio folder; if the file is missing, nothing is
            // played.
            filePath = getFilesDir() + DRAGANDDROP_GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/audio/" + questions.getJSONObject(objectIndex).getString("intro");
            objectIntro = new File(filePath);
            if (objectIntro.exists()) {
                try {
                    playAudio(objectIntro, "object");
                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
    * This is for playing background and object intro
    * */
    public final void playAudio(final File filePath, final String type) {
        System.out.println("abhinavv type:" + type + "/" + filePath.getAbsolutePath());

        try {
            // The previous player is stopped and released before a new one is made, so only one
            // intro plays at a time.
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(filePath.getAbsolutePath());
                // prepare is synchronous, so the file is read on the calling thread before start.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Releases the player on error; returning false makes MediaPlayer call the
                        // completion listener as well.
                        mediaPlayer.release();
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion picks the next step. Past the last element, the drag views
                        // hide and finishGame runs after 1 s.
                        if(questionIndex >= gameJson.length()) {
                            imageInsideDrag.setVisibility(View.GONE);
                            dragImage.setVisibility(View.GONE);
                            CommonHelpers.setLayoutVisibility(dragContainer, View.GONE).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                                        return;
                                    finishGame();
                                }
                            }, 1000);
                            return;
                        }
                        // When every object of a non-empty element is done, the screen fades out
                        // over 300 ms after a 500 ms wait, and resetQuestion rebuilds it for
                        // questionIndex.
                        if(objectIndex >= questions.length() && questions.length() > 0) {
                            imageInsideDrag.setVisibility(View.GONE);
                            dragImage.setVisibility(View.GONE);
                            CommonHelpers.setLayoutVisibility(dragContainer, View.GONE).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                                        return;

                                    final AlphaAnimation alphaAnim = CommonHelpers.createFadeAnimation(1f, 0f, 300);
                                    alphaAnim.setAnimationListener(new CAAnimationListener(){
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            gameScreen.clearAnimation();
                                            gameScreen.setVisibility(View.INVISIBLE);
                                            resetQuestion();
                                        }
                                    });
                                    gameScreen.startAnimation(alphaAnim);
                                    gameScreen.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                            return;
                        }

                        gameScreen.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(CAUtility.isActivityDestroyed(DragNDropGameFreeStyle.this))
                                    return;
                                // After 1 s, a background intro with no objects moves to the next
                                // element. An object intro reloads when all objects are done, or
                                // plays the next intro when objectIndex differs from
                                // lastObjectIndex, e.g. 1 against 0 sets lastObjectIndex to 1 and
                                // plays object 1's intro. Any other case shows the hint hand over
                                // the current object.
                                if(type.equalsIgnoreCase("background") && questions.length() == 0) {
                                    questionIndex++;
                                    resetQuestion();
                                } else if(type.equalsIgnoreCase("object")) {
                                    if(objectIndex >= questions.length()) {
                                        resetQuestion();
                                    } else if(lastObjectIndex != objectIndex) {
                                        lastObjectIndex = objectIndex;
                                        playObjectIntro();
                                    }
                                } else {
                                    try {
                                        CAUtility.showTapHandForSwipe(DragNDropGameFreeStyle.this, (int) (0.85 * (screenHeightDp * density)),
                                                objectViews.get(objectIndex).getLeft(), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, (int) (0.40 * (-1 * screenHeightDp * density)), 0, false);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 1000);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }
        } catch (Exception e) {
            // An outer failure is logged, and the player is released if possible.
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mediaPlayer.release();
            } catch (Exception e1) {
                e1.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }
        }
    }
}
