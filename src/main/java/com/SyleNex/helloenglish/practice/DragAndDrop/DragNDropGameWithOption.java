/*
 * Runs one level of a picture drag-and-drop game. It reads the level's screen list from the
 * "completeData" intent extra and, when the level's images and audio are not yet in app storage,
 * downloads and unzips them first. It then builds one screen at a time from the OlArray entry that
 * the field j points to. setupQuestions places background pictures inside score by percentage
 * coordinates and turns every other entry into a tile in dragContainer1, keeping QuestionArray and
 * checkedImageViewList in the same tile order. A single MediaPlayer plays the intro audio, and its
 * completion listener in playFile decides whether to play the next tile's audio, reload the
 * screen, move to the next screen or finish. The static methods take the activity as an argument
 * and read or change its fields for the listener and task classes that receive this activity.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DragNDropWithOptionBackClickListener;
import unnamed.CloseGameClickListener;
import unnamed.CommonHelpers;
import unnamed.DragAnimationListener;
import unnamed.DragNDropEndTask;
import unnamed.DragNDropWithOptionTouchListener;
import unnamed.ExitClickListener;
import unnamed.NextGameClickListener;
import unnamed.DragNDropWithOptionProgressUpdater;
import unnamed.StartAgainClickListener;

public class DragNDropGameWithOption extends CoinsAnimationActivity {
    /**
     * Used twice: as the folder under getFilesDir() that holds unzipped levels, laid out as <kid
     * level in lower case>/<levelNumber>/, and as the matching folder under the server resource
     * base path, where each level is stored as <levelNumber>.zip.
     */
    public static final String DRAGANDDROP_GAME_SAVE_PATH = "/DragAndDrop/";
    /**
     * Square container that onCreate sizes to a quarter of the screen height on each side. It is
     * hidden before the end animation starts.
     */
    public RelativeLayout dragRl;
    /**
     * Holds the current screen's background pictures. setupQuestions hides it while building and
     * fades it back in, and resetAndLoadScreen empties it before each screen.
     */
    public RelativeLayout score;
    public ImageView imageView;
    public ImageView imageInsideDrag;
    public View touchView;
    public Button startAgaiQuitPage;
    public Button orExitQuitPage;
    public RelativeLayout celebrationScreen;
    public FrameLayout celebrationLayout;
    /**
     * Starts at 1 and is replaced by the "task_id" extra. It names the level folder and zip file,
     * and it is also used in the analytics events and the task list key.
     */
    public int levelNumber = 1;
    public ArrayList<ImageView> starImageList;
    public RelativeLayout sunGradientLayout;
    /**
     * The "game_json" array from the completeData extra, with one object per screen holding
     * "Question", "image_prefix", "background" and an optional "intro". It stays null when the
     * extra or the key is missing, or when the JSON fails to parse.
     */
    public JSONArray OlArray;
    /**
     * Created by showEndScreen and cancelled in onDestroy, so its scheduled task does not run
     * after the activity is gone.
     */
    public Timer taskEndTimer;
    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names to the ids that soundPlayer.load returned in onCreate. showEndScreen also
     * hands this Bundle to the end screen.
     */
    public Bundle soundBuilder;
    /**
     * When true, onStop leaves the app-wide sounds playing.
     */
    public boolean showLayout = false;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * The current screen's entries. When setupQuestions finishes, it holds only the non-background
     * entries, in the same order as the tiles in checkedImageViewList, so one index addresses
     * both.
     */
    public JSONArray QuestionArray = new JSONArray();
    public ArrayList<ImageView> checkedImageViewList = new ArrayList<ImageView>();
    public String image_prefixWithoutBg = "";
    public JSONObject completeData = new JSONObject();
    /**
     * Index of the current screen in OlArray. It moves forward as screens finish, and a value of
     * OlArray.length() or more sends the game to finishGame.
     */
    public int j = 0;
    public MediaPlayer mediaPlayer;

    /**
     * Index into QuestionArray of the tile whose turn it is. resetAndLoadScreen sets it back to 0
     * for each screen.
     */
    public int currentQuestionPosition = 0;
    public boolean mIsMusicON = true;
    /**
     * Screen size in dp. Code multiplies these values by density to get pixels, so 360 dp at
     * density 2 is 720 px.
     */
    public float density;
    public float displayHeight;
    public float displayWidth;
    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;

    /**
     * Bitmap of the background picture that Glide most recently delivered in setupQuestions.
     */
    public Bitmap currentImage;
    /**
     * Tile index whose audio the object branch of playFile's completion listener last started.
     * Comparing it with currentQuestionPosition keeps the same tile's audio from starting twice.
     */
    public int backPos = 0;
    /**
     * Busy flag that the helper classes read and write through isGameBusy and setGameBusy.
     */
    public boolean isDraw = false;

    public static int getLevelNumber(DragNDropGameWithOption option) {
        return option.levelNumber;
    }

    /**
     * Runs on the UI thread after a successful download: it hides the download overlay and builds
     * the first screen. resetAndLoadScreen empties the views and calls setupQuestions again, so
     * the screen left on display is the one built by that second call.
     */
    public static void startGameAfterDownload(DragNDropGameWithOption option) {
        option.downloadLayout.setVisibility(View.GONE);
        option.setupQuestions();
        option.resetAndLoadScreen();
    }

    public static int getQuestionIndex(DragNDropGameWithOption option) {
        return option.j;
    }

    /**
     * Post-increment: returns j before moving it on, so with j at 2 it returns 2 and leaves j at
     * 3.
     */
    public static int nextQuestionIndex(DragNDropGameWithOption option) {
        return option.j++;
    }

    /**
     * Returns OlArray itself, so helpers read the same screen list this activity uses.
     */
    public static JSONArray getGameJson(DragNDropGameWithOption option) {
        return option.OlArray;
    }

    public static ImageView getImageInsideDrag(DragNDropGameWithOption option) {
        return option.imageInsideDrag;
    }

    public static ImageView getDragImage(DragNDropGameWithOption option) {
        return option.imageView;
    }

    public static RelativeLayout getPlayArea(DragNDropGameWithOption option) {
        return option.dragRl;
    }

    public static RelativeLayout getDragContainer(DragNDropGameWithOption option) {
        return option.score;
    }

    public static ArrayList<ImageView> getPieces(DragNDropGameWithOption option) {
        return option.checkedImageViewList;
    }

    public static Bitmap getCurrentBitmap(DragNDropGameWithOption option) {
        return option.currentImage;
    }

    public static boolean isGameBusy(DragNDropGameWithOption option) {
        return option.isDraw;
    }

    public static FirebaseAnalytics getFirebaseAnalytics(DragNDropGameWithOption option) {
        return option.firebaseAnalytics;
    }

    public static FrameLayout getCelebrationLayout(DragNDropGameWithOption option) {
        return option.celebrationLayout;
    }

    public static void restartGame(DragNDropGameWithOption option) {
        option.startOver();
    }

    public static int getPieceIndex(DragNDropGameWithOption option) {
        return option.currentQuestionPosition;
    }

    /**
     * Same post-increment rule as nextQuestionIndex, applied to currentQuestionPosition: the first
     * call of a screen returns 0 and leaves 1 behind.
     */
    public static int nextPieceIndex(DragNDropGameWithOption option) {
        return option.currentQuestionPosition++;
    }

    public static JSONArray getQuestions(DragNDropGameWithOption option) {
        return option.QuestionArray;
    }

    public static float getScreenHeightDp(DragNDropGameWithOption option) {
        return option.displayHeight;
    }

    public static float getDensity(DragNDropGameWithOption option) {
        return option.density;
    }

    public static float getScreenWidthDp(DragNDropGameWithOption option) {
        return option.displayWidth;
    }

    public static MediaPlayer getMediaPlayer(DragNDropGameWithOption option) {
        return option.mediaPlayer;
    }

    /**
     * Returns its argument, so a caller can store and use the value in one expression.
     */
    public static int setLastPieceIndex(DragNDropGameWithOption option, int position) {
        option.backPos = position;
        return position;
    }

    public static boolean setGameBusy(DragNDropGameWithOption option, boolean isDraw) {
        option.isDraw = isDraw;
        return isDraw;
    }

    public static void playAudioFor(DragNDropGameWithOption option, File file, String type) {
        option.playFile(file, type);
    }

    /**
     * These four overrides report zero for every coin count to the coin animation base class.
     */
    @Override
    public int getEarnedCoins() { return 0; }

    @Override
    public int getLastHighestEarnedCoins() { return 0; }

    @Override
    public int getBonusCoins() { return 0; }

    @Override
    public int getFailedToEarnedCoins() { return 0; }

    @Override
    public boolean isHomeWork(){
        return false;
    }

    /**
     * Left empty, so the system back button does nothing. Leaving the game goes through the
     * listener on backIcon instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAttachedToWindow() {
        // send screen name
        CAAnalyticsUtility.sendScreenName(this);
        // The screen name is sent before the base class handles the attach.
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_n_drop_game_with_option);
        // This ensures that the layout goes into landscape mode
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        //this is for background music
        mIsMusicON = Preferences.get(this, "IS_BG_SOUND_ON", true);
        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp. For example, a 1920 px wide screen at density 3 is
        // 640 dp wide.
        displayHeight = metrics.heightPixels / density;
        displayWidth = metrics.widthPixels / density;
        dragRl = ((RelativeLayout) findViewById(R.id.dragContainer));
        // Both width and height come from the screen height, so the container is square. A 360 dp
        // high screen at density 2 gives 720 px times 0.25, or 180 px per side.
        dragRl.getLayoutParams().width = (int) (displayHeight * density * 0.25f);
        dragRl.getLayoutParams().height = (int) (displayHeight * density * 0.25f);

        score = ((RelativeLayout) findViewById(R.id.gameScreen));
        imageView = ((ImageView) findViewById(R.id.dragImage));
        imageInsideDrag = ((ImageView) findViewById(R.id.imageInsideDrag));
        touchView = findViewById(R.id.touchView);
        RelativeLayout exitPopup = (RelativeLayout) findViewById(R.id.exitPopupLayout);
        RelativeLayout endPopup = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgaiQuitPage = ((Button) findViewById(R.id.startAgainInQuitPopup));
        orExitQuitPage = ((Button) findViewById(R.id.exitInQuitPopup));
        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        View screemer = findViewById(R.id.screemer);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);

        // An empty listener still makes the overlay consume taps, so the game views underneath
        // cannot be touched while the download runs.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if(sunGradientLayout != null){
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            // The layout becomes a square as wide as the screen and is pulled up by half the
            // screen height.
            layoutParam.topMargin = -(int) ((displayHeight*density)/2);
            layoutParam.height = layoutParam.width = (int) (displayWidth * density);
            sunGradientLayout.setLayoutParams(layoutParam);
        }
        // Radial gradient with a radius of half the screen width. The first colour sits at the
        // centre and fades to the second at the edge.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
        gd.setGradientRadius((displayWidth * density) / 2);
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // setBackground exists from API 16 on. Older versions take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sunGradientLayout.setBackground(gd);
        } else {
            sunGradientLayout.setBackgroundDrawable(gd);
        }

        CoinsAnimation coinsAnimation = new CoinsAnimation(this, this);

        // Without extras, the level stays 1 and OlArray stays null. A JSON parse failure is only
        // logged.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("task_id")) {
                levelNumber = b.getInt("task_id");
            }
            if(b.containsKey("completeData")){
                try {
                    String data = b.getString("completeData");
                    completeData = new JSONObject(data);
                    if(completeData.has("game_json")){
                        OlArray = completeData.getJSONArray("game_json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        
        // task_id and task_type are fields of the base activity. Here they are filled with the
        // level number and this class's simple name.
        task_id = String.valueOf(levelNumber);
        task_type = DragNDropGameWithOption.class.getSimpleName();
        System.out.println("zenthor mLevelNumber:"+levelNumber);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, levelNumber, firebaseAnalytics, "DragNDropWithOption");
        // Local level folder, for example <files>/DragAndDrop/<kid level>/<levelNumber>/. The
        // download below unzips into this same folder, so the check that follows finds its files
        // on the next start.
        final String filePath = getFilesDir() + DRAGANDDROP_GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + levelNumber + "/";
        File folder = new File(filePath);
        File[] files = folder.listFiles();
        // A folder holding any file but the level zip counts as downloaded content and skips the
        // download.
        if(folder.exists() && files != null && files.length>0 && !new File(folder, levelNumber + ".zip").exists()){
            System.out.println("zenthor start playing");
            downloadLayout.setVisibility(View.GONE);
            setupQuestions();
            resetAndLoadScreen();
        }else{
            System.out.println("zenthor start downloading");
            CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            // Network I/O runs on a separate thread, and results return to the UI thread through
            // runOnUiThread. If the activity was destroyed while the download ran, nothing is
            // posted.
            Runnable downloadTask = new Runnable() {
                @Override
                public void run() {
                    String serverResPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + DRAGANDDROP_GAME_SAVE_PATH;
                    String url = serverResPath + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + ".zip";
                    boolean success = downloadFileFromServer(url, filePath);
                    if (CAUtility.isActivityDestroyed(DragNDropGameWithOption.this))
                        return;
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startGameAfterDownload(DragNDropGameWithOption.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, a toast appears and the download overlay stays on
                                // screen. Nothing here starts a second attempt.
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });
                    }

                }
            };

            Thread downloadThread = new Thread(downloadTask);
            downloadThread.start();
        }
        soundPlayer = new CASoundPlayer(this, 10);
        soundBuilder = new Bundle();
        // Each load returns an id that soundPlayer.play needs later. The Bundle keeps these ids by
        // name, for example "woohoo" for playWooHooSound.
        soundBuilder.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundBuilder.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundBuilder.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundBuilder.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundBuilder.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundBuilder.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundBuilder.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundBuilder.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundBuilder.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        starImageList = new ArrayList<ImageView>();
        // Builds 22 glow views, each 30 dp square and centred in celebrationScreen.
        for (int i = 0; i < 22; i++) {
            ImageView starImage = new ImageView(this);
            starImage.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (30 * density), (int) (30 * density));
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            starImage.setLayoutParams(param);

            starImageList.add(starImage);
            celebrationScreen.addView(starImage);
        }

        // Each listener receives this activity and reaches its state through the static methods
        // above.
        touchView.setOnTouchListener(new DragNDropWithOptionTouchListener(this));
        findViewById(R.id.backIcon).setOnClickListener(new DragNDropWithOptionBackClickListener(this));
        startAgaiQuitPage.setOnClickListener(new StartAgainClickListener(this));
        orExitQuitPage.setOnClickListener(new ExitClickListener(this));
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parentLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tapHandTimer is a static field of CAUtility, so it is cancelled here as well as in
        // onPause. Each release step below sits in its own try block, so a failure in one still
        // lets the later ones run.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (taskEndTimer != null)
                taskEndTimer.cancel();
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Background music is stopped through NewMainActivity's static method whenever the game is
        // paused.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode hides the navigation bar and shows it only briefly after a
            // swipe. onResume reapplies it every time the activity comes back.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Text-to-speech is set up each time the activity becomes visible.
        CATTSUtility.initTTS(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();

        if(!showLayout) {
            NewMainActivity.stopAllSound();
        }

        try {
            // Playback is stopped here but the player is not released, so the next playFile or
            // onDestroy still releases it.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            mediaPlayer.release();
        }
    }

    /**
     * This function generates random number
     */
    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(2, 1);
    }

    /*
     * This function starts the background music
     */
    public void startBackgroundSound() {
        // Starts R.raw.bg_picture_identification through NewMainActivity. Failures are printed
        // only when debug mode is on.
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    //This function plays the woo hoo sound if the background sound is on
    public void playWooHooSound() {
        // mIsMusicON comes from the "IS_BG_SOUND_ON" preference read in onCreate, which is true
        // when unset. The cheer is muted when the user has turned background sound off.
        if (mIsMusicON) {
            soundPlayer.play(soundBuilder.getInt("woohoo"));
        }
    }

    /**
     * Builds the screen at index j of OlArray, which must be set and hold an entry at j. A
     * JSONException while reading that entry is only logged and leaves the earlier QuestionArray
     * and image_prefixWithoutBg in place.
     */
    public final void setupQuestions() {
        // The screen is hidden while views are added, then faded in over 300 ms further down.
        score.setVisibility(View.INVISIBLE);
        try {
            QuestionArray = OlArray.getJSONObject(j).getJSONArray("Question");
            image_prefixWithoutBg = OlArray.getJSONObject(j).getString("image_prefix");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //create a new array which contains background also
        try {
            JSONArray questionArray = new JSONArray();
            for (int i = 0; i < QuestionArray.length(); i++) {
                questionArray.put(QuestionArray.get(i));
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                QuestionArray = new JSONArray(questionArray);
            } else {
                QuestionArray = questionArray;
            }
        } catch (Exception e) {
        }

        CommonHelpers.printJsonArray(QuestionArray, CommonHelpers.newBuilder("zenthor imageArray:"), System.out);

        for (int imgcount = 0; imgcount < QuestionArray.length(); imgcount++) {
        }
        checkedImageViewList.clear();
        checkedImageViewList = new ArrayList<ImageView>();

        // Each entry becomes one inflated ImageView. The inflate call uses score only to pick the
        // layout parameter type and does not attach the view.
        for (int i = 0; i < QuestionArray.length(); i++) {
            ImageView im = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_picture_dragndrop_with_option, score, false);
            im.setScaleType(ImageView.ScaleType.FIT_CENTER);

            try {
                // An image name containing "background_" marks a picture placed inside score. Any
                // other name becomes a tile in dragContainer1.
                if (QuestionArray.getJSONObject(i).getString("image").contains("background_")) {
                    score.addView(im);

                    // Loaded as a Bitmap so onResourceReady can store it in currentImage.
                    // Returning false there lets Glide still put the picture into the view. Loads
                    // finish asynchronously, so with several backgrounds currentImage ends up as
                    // whichever arrived last.
                    Glide.with(getApplicationContext()).asBitmap().load(getFilesDir() + "/" + DRAGANDDROP_GAME_SAVE_PATH
                            + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/"
                            + levelNumber + "/" + QuestionArray.getJSONObject(i).getString("image").trim() + ".png").apply(RequestOptions.fitCenterTransform()).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            Bitmap bitmap = resource;
                            currentImage = bitmap;
                            return false;
                        }
                    }).into(im);

                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) im.getLayoutParams();
                    // the background spans 80% of the screen width
                    int bgWidth = (int) (displayWidth * density * 0.8);
                    try {
                        // Width and left are percentages of bgWidth; height and top are
                        // percentages of the screen height. On a 640 x 360 dp screen at density 2,
                        // bgWidth is 1024 px, so width "50" is 512 px and top "10" is 72 px. A
                        // value that is not a number throws NumberFormatException, which this
                        // catch does not handle; the outer catch logs it.
                        lp2.width = (int) (Float.parseFloat(QuestionArray.getJSONObject(i).getString("width")) * bgWidth / 100);
                        lp2.height = (int) (Float.parseFloat(QuestionArray.getJSONObject(i).getString("height")) * displayHeight * density / 100);
                        lp2.topMargin = (int) (Float.parseFloat(QuestionArray.getJSONObject(i).getString("top")) * displayHeight * density / 100);
                        lp2.leftMargin = (int) (Float.parseFloat(QuestionArray.getJSONObject(i).getString("left")) * bgWidth / 100);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    im.setLayoutParams(lp2);
                } else {
                    System.out.println("zenthor image:" + QuestionArray.getJSONObject(i).getString("image"));
                    LinearLayout drag = (LinearLayout) findViewById(R.id.dragContainer1);
                    // addView replaces the RelativeLayout parameters from inflation with
                    // LinearLayout ones, so the cast below works only after this call.
                    drag.addView(im);
                    Glide.with(getApplicationContext()).load(getFilesDir() + "/" + DRAGANDDROP_GAME_SAVE_PATH
                            + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/"
                            + levelNumber + "/" + QuestionArray.getJSONObject(i).getString("image").trim() + ".png").into(im);

                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) im.getLayoutParams();
                    try {
                        // Tiles are square at 16 percent of the screen width, with 20 dp below
                        // each. For example, 640 dp at density 2 gives 204 px.
                        lp2.width = (int) (displayWidth * density * .16);
                        lp2.height = lp2.width;
                        lp2.bottomMargin = (int)(density * 20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    im.setLayoutParams(lp2);

                    // Only tiles go into this list, in the order of their entries.
                    checkedImageViewList.add(im);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Again removing background object
         */
        try {
            // Drops the background entries so QuestionArray indexes match checkedImageViewList.
            // For example, entries for background_sky, cat and dog become cat and dog, and index 0
            // then means the cat tile.
            JSONArray questionArray1 = new JSONArray();
            for (int i = 0; i < QuestionArray.length(); i++) {
                if (!QuestionArray.getJSONObject(i).getString("image").contains("background_")) {
                    questionArray1.put(QuestionArray.get(i));
                }
            }
            QuestionArray = questionArray1;
        } catch (Exception e) {
        }

        //fade in the game screen
        AlphaAnimation alphafadein = new AlphaAnimation(0.0f, 1.0f);
        alphafadein.setDuration(300);
        score.startAnimation(alphafadein);
        score.setVisibility(View.VISIBLE);

        CommonHelpers.printJsonArray(QuestionArray, CommonHelpers.newBuilder("zenthor imageArray1:"), System.out);

        //play the audio if present
        //check if audio is present for the layout
        boolean isAnyAudioPresent = false;
        // A screen-level intro takes priority: when the entry at j has a non-empty "intro", that
        // file from the level's audio folder plays as "background". Otherwise the first tile's
        // intro is started. On a screen with no tiles and no screen intro, getJSONObject(0) throws
        // JSONException, which is caught here and leaves isAnyAudioPresent false.
        try {
            File audioFile = null;
            //check if json contains the key
            if(OlArray.getJSONObject(j).has("intro") && !OlArray.getJSONObject(j).getString("intro").equalsIgnoreCase("")) {
                String filePath = getFilesDir() + DRAGANDDROP_GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/audio/" + OlArray.getJSONObject(j).getString("intro");
                audioFile = new File(filePath);
                System.out.println("zenthor filePath:"+filePath+"/"+audioFile.exists());
                if (audioFile.exists()) {
                    isAnyAudioPresent = true;
                    //play the audio file based on the type
                    try {
                        playFile(audioFile, "background");
                    } catch (Exception e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }else{
                if(QuestionArray.getJSONObject(currentQuestionPosition).has("intro") && !QuestionArray.getJSONObject(currentQuestionPosition).getString("intro").equalsIgnoreCase("")){
                    isAnyAudioPresent = true;
                    startAudioForObject();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //check and also start timer if there is no audio and last image is there
        if(QuestionArray.length()==0 && !isAnyAudioPresent) {
            // A screen with no tiles and no audio moves on at once: j advances, and either
            // resetAndLoadScreen loads the next screen, which calls back into this method, or,
            // past the last screen, the game finishes 2000 ms later. A tile-less screen that does
            // have audio advances in playFile's completion listener instead.
            j++;
            if (j >= OlArray.length()) {
                imageInsideDrag.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                //display end animation
                CommonHelpers.setLayoutVisibility(dragRl, View.GONE).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CAUtility.isActivityDestroyed(DragNDropGameWithOption.this))
                            return;
                        finishGame(DragNDropGameWithOption.this);
                    }
                }, 2000); //start celebration
            } else {
                resetAndLoadScreen();
            }
        }

        if (QuestionArray.length() > 0) {
            score.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(DragNDropGameWithOption.this))
                        return;
                    try {
                        int y = (int) (Float.parseFloat(QuestionArray.getJSONObject(currentQuestionPosition).getString("top")) * displayHeight * density / 100);
                        int h1n = y + (int) (Float.parseFloat(QuestionArray.getJSONObject(currentQuestionPosition).getString("height")) * displayHeight * density / 100);
                        int x = (int) (Float.parseFloat(QuestionArray.getJSONObject(currentQuestionPosition).getString("left")) * displayWidth * density / 100);
                        int w1n = x + (int) (Float.parseFloat(QuestionArray.getJSONObject(currentQuestionPosition).getString("width")) * displayWidth * density / 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }

    /**
     * Prepares screen j from scratch. It empties score and the tile container, resets both tile
     * indexes, sets the background named in the entry and rebuilds through setupQuestions.
     */
    public final void resetAndLoadScreen() {
        score.removeAllViews();
        currentQuestionPosition = 0;
        backPos = 0;
        ((LinearLayout)findViewById(R.id.dragContainer1)).removeAllViews();

        try {
            // The extension is stripped before the name is passed on, so "garden.png" becomes
            // "garden". Any failure here leaves the previous background in place.
            String image = OlArray.getJSONObject(j).getString("background").replace(".png", "").replace(".jpg", "");

            CAUtility.setBackgroundResFile(image, findViewById(R.id.gameBg));
        } catch (Exception e) {
        }
        setupQuestions();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /*
    * playing downloaded audio files
    * */
    public final void playFile(File path, String type) {

        // Plays one audio file. Any earlier player is stopped and released first, so only one
        // plays at a time, and prepare() runs synchronously on the calling thread before start().
        // The type decides what the completion listener does next: "background" is a screen intro
        // and "object" a tile intro.
        System.out.println("zenthor type:"+type+"/"+path.getAbsolutePath());

        //playing on top so stop the previous mediaplayer
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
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
                mediaPlayer.setDataSource(path.getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Releases the failed player. The field is cleared only when it still points to
                // this player, so a newer player started in the meantime is kept.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.release();
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaplayer) {
                        // First check, for any type: once past the last screen, hide the drag
                        // views and finish after 1000 ms.
                        if(j >= OlArray.length()){
                            imageInsideDrag.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            //display end animation
                            CommonHelpers.setLayoutVisibility(dragRl, View.GONE).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CAUtility.isActivityDestroyed(DragNDropGameWithOption.this))
                                        return;
                                    finishGame(DragNDropGameWithOption.this);
                                }
                            }, 1000); //start celebration
                            return;
                        }

                        // Second check: every tile of this screen is done, so after 500 ms the
                        // screen fades out over 300 ms and resetAndLoadScreen builds the screen j
                        // now points to. The length test keeps a tile-less screen, where 0 >= 0
                        // would hold, out of this branch.
                        if(currentQuestionPosition >= QuestionArray.length() && QuestionArray.length() > 0){
                            imageInsideDrag.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            CommonHelpers.setLayoutVisibility(dragRl, View.GONE).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CAUtility.isActivityDestroyed(DragNDropGameWithOption.this))
                                        return;
                                    AlphaAnimation alphafadein = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 300);
                                    alphafadein.setAnimationListener(new CAAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            score.clearAnimation();
                                            score.setVisibility(View.INVISIBLE);
                                            resetAndLoadScreen();
                                        }
                                    });
                                    score.startAnimation(alphafadein);
                                    score.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        } else {
                            // After a 1000 ms pause, a "background" intro on a tile-less screen
                            // moves to the next screen. An "object" intro either reloads once all
                            // tiles are done or, if currentQuestionPosition has moved since the
                            // last tile audio, records it in backPos and plays that tile's intro.
                            // If the position has not moved, nothing plays.
                            score.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(DragNDropGameWithOption.this))
                                        return;

                                    if (type.equalsIgnoreCase("background")) {
                                        if(QuestionArray.length()==0) {
                                            j++;
                                            resetAndLoadScreen();
                                        }
                                    } else if (type.equalsIgnoreCase("object")) {
                                        if(currentQuestionPosition >= QuestionArray.length()){
                                            resetAndLoadScreen();
                                        } else {
                                            if (currentQuestionPosition != backPos) {
                                                backPos = currentQuestionPosition;
                                                startAudioForObject();
                                            }
                                        }
                                    }
                                }
                            }, 1000); //put correct image to the right position
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }

        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mediaPlayer.release();
            } catch (Exception e1) {
                e1.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }
        }
    }

    /**
     * Plays the intro of the tile at currentQuestionPosition from the level's audio folder as
     * "object". When the key is missing or empty, or the file does not exist, nothing plays and no
     * completion callback follows. An index past the end throws JSONException, which is logged.
     */
    public final void startAudioForObject(){
        try {
            //checking for no audio cases and also returning there
            if(QuestionArray.getJSONObject(currentQuestionPosition).has("intro") && !QuestionArray.getJSONObject(currentQuestionPosition).getString("intro").equalsIgnoreCase("")) {
                String filePath = getFilesDir() + DRAGANDDROP_GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/audio/" + QuestionArray.getJSONObject(currentQuestionPosition).getString("intro");
                File audioFile = new File(filePath);
                if (audioFile.exists()) {
                    //play the audio file based on the type
                    try {
                        playFile(audioFile, "object");
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates one celebration particle
     */
    public final void animatePiece(final float x, final float y, final int smallFlag, final int j, ArrayList<ImageView> particleImages, RelativeLayout sparkLayout) {
        // Moves particle number j (this parameter hides the field j) out by x and y from its
        // place. fillAfter keeps it there until SlideListener, attached below, starts the return
        // move. The start offset comes from CommonHelpers, using the particle index and smallFlag.
        TranslateAnimation t = new TranslateAnim(0, x, 0, y);
        int index = smallFlag;
        t.setStartOffset(CommonHelpers.setDurationAndComputeIndex(t, 500, j, 3, 5, index));
        t.setFillAfter(true);
        t.setAnimationListener(new SlideListener(this, x, y, sparkLayout, particleImages, j));
        particleImages.get(j).startAnimation(t);
    }

    /**
     * Start the animation like firecracker to celebrate the end game screen
     */
    public void startEndCelebration(ArrayList<ImageView> particleImages, RelativeLayout sparkLayout) {
        // Places particles on two arcs of radius 150 dp. In each loop, n runs from -150 to 150 dp
        // in 30 dp steps, which is 11 positions per loop when the steps add up exactly, 22 in all,
        // so particleImages needs at least that many entries. The second loop negates the value
        // from sqrtOfDifferencePower and mirrors the first arc.
        float r = 150 * density;
        float n = -150 * density;
        int k = 0;
        while (n <= (150 * density)) {
            float step = (float) CommonHelpers.sqrtOfDifferencePower(n, 2.0, Math.pow(r, 2.0));
            // k counts across both loops. Indexes with k % 3 of 0 or 2 are tinted yellow, pushed
            // 30 dp further out and given smallFlag 30; k % 3 of 1 stays untinted with no shift.
            // So k from 0 to 5 gives yellow, plain, yellow, yellow, plain, yellow.
            int g = k % 3;
            int offset;
            if (g == 0 || g == 2) {
                particleImages.get(k).setColorFilter(getResources().getColor(R.color.ca_yellow));
                offset = (int) (30 * density);
            } else {
                offset = 0;
            }
            animatePiece(n, offset + step, (g == 0 || g == 2) ? 30 : 0, k, particleImages, sparkLayout);
            k++;
            n += 30 * density;
        }
        for (n = -150 * density; n <= (150 * density); n += 30 * density) {
            float step = -(float) CommonHelpers.sqrtOfDifferencePower(n, 2.0, Math.pow(r, 2.0));
            int g = k % 3;
            int offset;
            if (g == 0 || g == 2) {
                particleImages.get(k).setColorFilter(getResources().getColor(R.color.ca_yellow));
                offset = (int) (30 * density);
            } else {
                offset = 0;
            }
            // Here the shift is subtracted because step is negative, so tinted particles still
            // move 30 dp further from the centre line, on the other side.
            animatePiece(n, step - offset, (g == 0 || g == 2) ? 30 : 0, k, particleImages, sparkLayout);
            k++;
        }
        // When the helper returns null, the glow container fades in and out once while turning 90
        // degrees over 1000 ms, and the glow scales up from its centre. When that scale set ends,
        // sparkLayout is hidden and then removed from its parent in a posted task, which is
        // skipped if the activity is gone.
        if (CommonHelpers.setVisibilityAndGetAnimation(sparkLayout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 500, 1);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            RotateAnimation r1 = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            r1.setDuration(1000);
            r1.setFillAfter(true);
            animationSet.addAnimation(r1);
            View v = sparkLayout.findViewById(R.id.radialGlowContainer);
            v.startAnimation(animationSet);
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation sc1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(sc1, 500, 1, Animation.REVERSE);
            set.addAnimation(sc1);
            View glow = sparkLayout.findViewById(R.id.radialGlow);
            glow.startAnimation(set);
            set.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(sparkLayout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(DragNDropGameWithOption.this))
                                return;
                            ((ViewManager) sparkLayout.getParent()).removeView(sparkLayout);
                        }
                    });
                }
            });
        }
    }

    /*
    * This method restarts the game with the same level
    * */
    public final void startOver() {
        // Restarts the level by launching a fresh instance with the same "task_id" and
        // "completeData" extras and closing this one. The new instance runs the usual startup,
        // including the check for already downloaded files.
        Intent startOver = new Intent(this, DragNDropGameWithOption.class);
        startOver.putExtra("task_id", levelNumber);
        startOver.putExtra("completeData", completeData.toString());
        startActivity(startOver);
        finish();
    }

    /*
    * This method will be called to start the end game screen
    * */
    public static void showEndScreen(DragNDropGameWithOption option) {
        // Shows the end screen on a blue background and wires closeGame and nextGame on the
        // container that EndScreenAnimation.setupLayout returns, passing it soundPlayer and the
        // sound ids. After 10000 ms the Timer runs DragNDropEndTask on the Timer's own thread;
        // onDestroy cancels it if the activity closes first.
        RelativeLayout gameEndAnimationScreen = (RelativeLayout) option.findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        gameEndAnimationScreen.setBackgroundColor(option.getResources().getColor(R.color.ca_blue));
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(option, gameEndAnimationScreen);
        RelativeLayout gameEndAnimationRadialGlowContainer = endScreenAnimation.setupLayout(gameEndAnimationScreen, option.soundPlayer, option.soundBuilder);
        gameEndAnimationRadialGlowContainer.findViewById(R.id.closeGame).setOnClickListener(new CloseGameClickListener(option));
        //Send screen completed analytics
        CAUtility.sendKidsGameCompletedEvent(option, option.levelNumber, option.firebaseAnalytics, "DragNDrop");
        option.taskEndTimer = new Timer();
        option.taskEndTimer.schedule(new DragNDropEndTask(option), 10000);
        gameEndAnimationRadialGlowContainer.findViewById(R.id.nextGame).setOnClickListener(new NextGameClickListener(option));
        endScreenAnimation.startNextButtonAnimation(gameEndAnimationRadialGlowContainer.findViewById(R.id.nextGame));
        float x = (option.displayHeight - 72) * option.density;
        float y = (option.displayWidth - 72) * option.density;
        CAUtility.showTapHand(option, (int) x, (int) y, option.findViewById(R.id.tapHandContainer), option.displayWidth, option.displayHeight, option.density, true);
    }

    /*
    * This method marks the task as done and plays the glow animation of the end screen
    * */
    public static void finishGame(DragNDropGameWithOption option) {
        // The helper receives touchView with View.GONE and the "DDG-" prefix. levelNumber is
        // appended to that prefix to form the key passed to CAUtility.updateTaskList.
        CAUtility.updateTaskList(option, CommonHelpers.setVisibilityAndCreateBuilder(option.touchView, View.GONE, "DDG-").append(option.levelNumber).toString());
        RelativeLayout gameEndAnimationScreen = (RelativeLayout) option.findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) option.findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView radialGlow = (ImageView) option.findViewById(R.id.gameEndAnimationRadialGlow);
        View whiteLayer = option.findViewById(R.id.gameEndAnimationWhite);
        RelativeLayout.LayoutParams glowParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        // The glow becomes a square as wide as the screen, so 640 dp at density 2 gives 1280 px.
        // The white layer fades in over 600 ms while the glow turns once in the same 600 ms, and
        // DragAnimationListener receives the radial glow container for the fade's callbacks.
        glowParams.height = glowParams.width = (int) (option.displayWidth * option.density);
        AlphaAnimation fadeIn = CommonHelpers.applyLayoutParamsAndCreateFade(radialGlow, glowParams, 0.0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new DragAnimationListener(option, radialGlowContainer));
        whiteLayer.startAnimation(fadeIn);
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setFillAfter(true);
        radialGlow.startAnimation(rotate);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Download file from the server and unzip it to correct location
     */
    public boolean downloadFileFromServer(String serverPath, String outPutPath) {

        // Runs on the download thread. It streams the zip at serverPath into a file whose path is
        // built from outPutPath, levelNumber and ".zip", unzips it into outPutPath and deletes it.
        // It returns true only when the download and the unzip both succeed; on an exception it
        // deletes the partial zip and returns false.
        StringBuilder pathBuilder = CommonHelpers.printConcatAndNewBuilder("zenthor downloadFileFromServer:", serverPath, "/", outPutPath, System.out);
        String aimFilePath = CommonHelpers.appendIntAndBuild(pathBuilder.append(outPutPath), levelNumber, ".zip");
        File file = new File(aimFilePath);
        HttpURLConnection c = null;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            // Any zip left from an earlier attempt is removed before writing again.
            file.delete();
            URL serverUrl = new URL(serverPath);
            c = (HttpURLConnection) serverUrl.openConnection();
            c.connect();

            // download the file
            input = new BufferedInputStream(c.getInputStream());
            int readLength = 0;

            // Creates the level folder on a first download, because FileOutputStream does not
            // create missing folders.
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            byte data[] = new byte[4096];
            int total = 0;
            int count;
            int fileLength = c.getContentLength(); // Get size of file on network
            readLength += fileLength;
            // Reads 4096-byte chunks until read returns -1 at the end of the stream, counting the
            // bytes written so far in total.
            while ((count = input.read(data)) != -1) {
                total += count;

                // Write data to file
                output.write(data, 0, count);
                // the size is unknown (-1) when the server does not send it
                if (readLength > 0) {
                    // Progress in percent. For example, 2,048,000 of 4,096,000 bytes gives 50.
                    int progress = (int) ((long) total * 100 / readLength);
                    // Progress goes to the UI thread through DragNDropWithOptionProgressUpdater,
                    // with one post per chunk read.
                    runOnUiThread(new DragNDropWithOptionProgressUpdater(this, progress));
                }
            }

            output.flush();
            output.close();
            input.close();
            FileUnzipper fileUnzipper = new FileUnzipper(aimFilePath, outPutPath, false);
            // A failed unzip keeps the zip, so the next start downloads the level again.
            if (!fileUnzipper.unzip()) {
                return false;
            }

            // Deleting the zip after a good unzip lets onCreate treat the folder as ready, since
            // it then holds files and no <levelNumber>.zip.
            file.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            // On every path, including the returns, the output stream, input stream and connection
            // are handed to CommonHelpers.closeDownload.
            CommonHelpers.closeDownload(output, input, c);
        }
    }
}
