/*
 * Runs a letter-writing game: it fetches and unzips a sound bundle if it is absent, reads a word
 * list from the launching intent, shows each word with one letter left blank as a finger-paint
 * canvas, and checks each finished stroke with a handwriting classifier. Control moves through
 * sound chains: playCompleteArray plays a JSON array of clips and, by its key, hands off to
 * animateWordAway, startIdleTimer, onCorrectSoundDone or onShiftSoundDone. So the intro leads to
 * the inactive prompt, then writing, then the correct-answer sounds, the shift sounds and the next
 * word. While sounds play, overlayLayout is shown and the canvas turns grey; startIdleTimer and
 * animateWordAway hide the overlay and whiten the canvas. Download and prepare tasks run in
 * parallel, and whichever finishes second calls startGame; after the last word, showWord plays the
 * end animation and end screen.
 */
package com.SyleNex.helloenglish.WritingGame;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.nex3z.fingerpaintview.FingerPaintView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityRedirectTask;
import unnamed.CloseGameListener;
import unnamed.CommonHelpers;
import unnamed.DownloadFailedRunnable;
import unnamed.IncorrectAnswerTask;
import unnamed.NextGameListener;
import unnamed.ResetFlagRunnable;
import unnamed.ResultViewRunnable;
import unnamed.ShowResultViewsRunnable;
import unnamed.WordAnimationListener;
import unnamed.WritingAnimationListener;

/**
 * Writing game: the child writes the letters of a word, which a classifier checks.
 */
public class WritinhMainActivity extends CAFragmentActivity {


    /**
     * Static, so shared by every instance; each lifecycle exit and each press or move on the
     * canvas cancels and nulls them, so a scheduled task cannot outlive the screen or fire during
     * a stroke. After a failed check, Timerforincorrect repeats IncorrectAnswerTask every 3
     * seconds; startIdleTimer recreates Timerwritinggame and checkLetter cancels it.
     */
    public static Timer Timerwritinggame,Timerforincorrect;
    public static final String logTag = WritinhMainActivity.class.getSimpleName();
    // Paint to draw the finger
    public Paint paint;
    public RelativeLayout mainLayout;
    public RelativeLayout pageLayout;
    /**
     * Pixel sizes are divided by density to get dp here and multiplied back when layout sizes are
     * set; all stay 0 until onCreate fills them.
     */
    public float density = 0, screenWidthDp = 0, screenHeightDp = 0;
    public LinearLayout linesLayout, line3Layout, line2Layout, line4Layout, alphabetsLayout;
    public Classifier classifier;
    public JSONObject gameJson;
    public JSONArray extraAlphabets;
    /**
     * These defaults are used only if parsing the intent JSON in startGame fails; otherwise the
     * first entry of the word array replaces them.
     */
    public String currentWord = "Bug";
    public Boolean isLongWord = false;
    public String resourcePath;
    /**
     * Set in checkLetter from currentWord at letterIndex, keeping the word's own case, and
     * compared case-sensitively with classifier output.
     */
    public String correctLetter = "a";
    /**
     * Zero-based position of the blank letter; the JSON index array is one-based, so a value of 2
     * for "Bug" gives 1 and the child writes "u".
     */
    public int letterIndex = 1;
    public FingerPaintView fingerPaintView;
    public ImageView dottedThumbnail, thumbnailImage, wordImage, rhymeBackground;
    /**
     * drawing turns true on a touch, on a correct answer and when the screen leaves, and false
     * when the finger lifts; waitingForInput turns false at those same points except the lift, and
     * true again in advanceLetter and startIdleTimer.
     */
    public boolean drawing = false;
    public TextView wordText;
    public RelativeLayout overlayLayout;
    public boolean waitingForInput = true;
    public MediaPlayer mediaPlayer;
    /**
     * Key, array and index of the clip now playing; onResume replays from here, and
     * currentSoundKey is cleared only when the last clip of an array ends, so a chain cut off by
     * leaving the screen restarts at the clip that was interrupted.
     */
    private String currentSoundKey;
    private JSONArray currentSoundArray;
    private int currentSoundIndex;
    public Handler handler;
    public Context context;
    public Bundle soundIds;
    public CASoundPlayer soundPlayer;
    public FirebaseAnalytics analytics;
    public Alphabet_Writing_Animation writingAnimation;
    public Timer hintTimer;
    public ImageView clearButton;
    public RelativeLayout downloadLayout;
    public DownloadTask downloadTask;
    public PrepareTask prepareTask;
    /**
     * Both flags must be true before startGame runs; each task's onPostExecute sets its own flag
     * and checks both, so the task that finishes second starts the game.
     */
    public Boolean downloadDone = false;
    public Boolean prepareDone = false;
    public TextView retryButton;
    public RelativeLayout retryLayout;

    public Boolean paused = false;
    /**
     * Starts at -1 so the first advanceLetter call moves it to 0; reaching the length of the word
     * array makes showWord choose the end screen.
     */
    public int wordIndex = -1;
    public String gameFolderName = "WritingGame1";
    /**
     * Counts failures on the current word; advanceLetter resets it, and once it passes three,
     * animateWordAway moves on to the next word.
     */
    public int wrongAttempts = 0;

    /**
     * Folder under getFilesDir() that holds each unzipped game bundle; PrepareTask and
     * playCompleteArray spell the same folder as a literal.
     */
    public static final String WRITING_GAME_SAVE_PATH = "/Writing Game/";
    /**
     * Remote folder; the zip URL is this path plus gameFolderName plus ".zip".
     */
    public static final String BASE_PATH =
            Defaults.RESOURCES_BASE_PATH
                    + "Kids-App/WritingGame/";

    // A handler is created during construction; the instance is not kept
    {
        new Handler();
    }

    public int mLevelNumber = 1;
    /**
     * Fraction of the screen width given to the writing board; the spirals, the black divider and
     * the word image are placed at or beyond this edge.
     */
    public float boardWidthRatio = 0.8f;


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //we set the main layout and then to it we attach all the child layouts
        setContentView(R.layout.activity_main_writing);
        pageLayout = (RelativeLayout) findViewById(R.id.WritingPage);

        linesLayout = (LinearLayout) findViewById(R.id.linesLayout);
        line3Layout = (LinearLayout) findViewById(R.id.line3);
        line2Layout = (LinearLayout) findViewById(R.id.line2);
        line4Layout = (LinearLayout) findViewById(R.id.line4);

        RelativeLayout progressBarHolder = (RelativeLayout) findViewById(R.id.progressLayout);

        ProgressBar pg = (ProgressBar) findViewById(R.id.progress_bar);
        TextView messageTextView = (TextView)findViewById(R.id.progress_text);

        alphabetsLayout = (LinearLayout) findViewById(R.id.alphabetsLayout);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        handler = new Handler();
        context = this;
        RelativeLayout tile = (RelativeLayout) findViewById(R.id.mtile);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        ProgressBar downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgress);
        TextView downloadText = (TextView) findViewById(R.id.downloadProgressText);
        retryButton = (TextView) findViewById(R.id.retryButton);
        retryLayout = (RelativeLayout) findViewById(R.id.retryLayout);
        rhymeBackground = (ImageView) findViewById(R.id.rhymeBG);

        // Display size in pixels, turned into dp below so later layout math can multiply back; for
        // example, 1920 pixels at density 3 gives 640 dp.
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        density = getResources().getDisplayMetrics().density;


        screenHeightDp = dm.heightPixels / density;

        screenWidthDp = dm.widthPixels / density;


        //find the image and text of the current word
        wordImage = (ImageView) findViewById(R.id.imageofword);
        wordText = (TextView) findViewById(R.id.textofword);


        mainLayout = (RelativeLayout) findViewById(R.id.mainrelativelayout);
        overlayLayout = (RelativeLayout) findViewById(R.id.uselesslayout);

        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Before KitKat, sticky immersive mode is not available, so only the hide-navigation and
        // fullscreen flags are set; later versions use sticky immersive mode, where swiped-in
        // system bars hide again by themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fingerPaintView is assigned only when buildLetterViews builds the writing slot
                // during startGame, so a tap before then throws and is ignored here.
                try {
                    fingerPaintView.clear();
                } catch (Exception e) {

                }

            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns both loading tasks, the route back after a failed download.
                startLoadingTasksFromActivity(WritinhMainActivity.this);
            }
        });

        // Loading starts right away; startGame runs later from the tasks' onPostExecute, so its
        // layout work happens after all views above are found.
        startLoadingTasks();
        // An empty click listener still makes the overlay clickable, so it absorbs taps that land
        // on it while visible; the touch listener returns false so that click handling still runs.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;

            }
        });


    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Leaving the screen locks input, stops sound and cancels both static timers, so no
        // delayed prompt or incorrect-answer task runs afterwards.
        waitingForInput = false;
        drawing = true;
        try {
            releaseMediaPlayer();
        } catch (Exception e) {

        }
        if(Timerwritinggame!=null){
            Timerwritinggame.cancel();
            Timerwritinggame = null;

        }
        if(Timerforincorrect!=null){
            Timerforincorrect.cancel();
            Timerforincorrect = null;

        }
        super.onDestroy();
    }




    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Same shutdown as onDestroy, except that stack traces from releasing the player are
        // printed instead of ignored.
        waitingForInput = false;
        try {
            releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawing = true;
        if(Timerwritinggame!=null){
            Timerwritinggame.cancel();
            Timerwritinggame = null;

        }
        if(Timerforincorrect!=null){
            Timerforincorrect.cancel();
            Timerforincorrect = null;

        }
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // On first start nothing is replayed, because currentSoundKey is still null; after a pause
        // the chain resumes with the clip that was playing, from its beginning.
        if (currentSoundKey != null) {
            playCompleteArray(currentSoundKey, currentSoundArray, currentSoundIndex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        // Besides the shared shutdown, this also stops sounds started through NewMainActivity and
        // marks the screen as paused.
        NewMainActivity.stopAllSound();
        waitingForInput = false;
        drawing = true;
        paused = true;
        try {
            releaseMediaPlayer();
        } catch (Exception e) {

        }
        if(Timerwritinggame!=null){
            Timerwritinggame.cancel();
            Timerwritinggame = null;

        }
        if(Timerforincorrect!=null){
            Timerforincorrect.cancel();
            Timerforincorrect = null;

        }

        super.onStop();
    }

    /**
     * Makes sure the sound bundle exists under getFilesDir(): if the game folder is missing, it
     * downloads the zip into that folder and unzips it there; on failure it deletes the folder, so
     * the next attempt downloads again.
     */
    public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        public final WritinhMainActivity activity = WritinhMainActivity.this;

        @Override
        public Boolean doInBackground(Void... arg0) {
            // View work is posted with runOnUiThread because doInBackground runs off the main
            // thread.
            runOnUiThread(new ShowResultViewsRunnable(this));
            //Download if required.
            // Check if files are already downloaded and available
            resourcePath = getFilesDir() + WRITING_GAME_SAVE_PATH + gameFolderName + "/";

            File file = new File(resourcePath);
            if(!file.exists()) {
                //Have to download the files.
                resourcePath += gameFolderName + ".zip"; // FullPath Of Zip
                String urlPath = BASE_PATH + gameFolderName + ".zip"; // URl of the zip to download
                String unzipLink = getFilesDir() + WRITING_GAME_SAVE_PATH + gameFolderName + "/";
                if(!downloadFile(resourcePath, urlPath, unzipLink, true, 100)) {
                    // File not downloaded properly
                    deleteFolder(new File(unzipLink));
                    runOnUiThread(new DownloadFailedRunnable(this));
                    return false;
                }
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so this flag check and the one in PrepareTask
            // run one after the other and cannot interleave.
            downloadDone = result;
            if(downloadDone && prepareDone) {
                startGameFromActivity(WritinhMainActivity.this);
            }
        }

    }

    /**
     * Does no work besides posting ResultViewRunnable and always reports success, so the game
     * start waits only on the download result.
     */
    public class PrepareTask extends AsyncTask<Void, Void, Boolean> {
        public final WritinhMainActivity activity = WritinhMainActivity.this;

        @Override
        public Boolean doInBackground(Void... arg0) {
            runOnUiThread(new ResultViewRunnable(this));


            String path = getFilesDir() + "/Writing Game/";
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            prepareDone = true;
            if(downloadDone && prepareDone) {
                startGameFromActivity(WritinhMainActivity.this);
            }
        }

    }

    /**
     * Starts the download and prepare tasks and shows the download view.
     * The game starts once both tasks are done.
     */
    public final void startLoadingTasks() {
        // A retry cancels any earlier task before starting a new one; executeOnExecutor with the
        // thread pool lets the two tasks run in parallel instead of one after the other on
        // AsyncTask's default serial executor.
        if(downloadTask != null) {
            downloadTask.cancel(true);
        }
        downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if(prepareTask != null) {
            prepareTask.cancel(true);
        }
        prepareTask = new PrepareTask();
        prepareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Display the downloading view
        retryLayout.setVisibility(View.GONE);
        rhymeBackground.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name to analytics each time the window attaches.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    // this function starts the game with the json passed in the intent, prepares the screen and lets the child begin
    public final void startGame() {
        // startGame is reached from onPostExecute on the main thread, where runOnUiThread runs
        // this hiding at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Hide the downloading view
                retryLayout.setVisibility(View.GONE);
                rhymeBackground.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
            }
        });

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, mLevelNumber, analytics, "WritingGame");

        // soundIds maps each name to the id returned by load and is passed, with soundPlayer, to
        // the end screen in showEndScreen.
        soundPlayer = new CASoundPlayer(WritinhMainActivity.this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        // read the level data passed in the intent
        try {
            // The game data sits under game_json, with one entry per word in the word, index,
            // intro, inactive, correct and shift arrays, each read later with wordIndex;
            // extra_alphabets is optional. Any parse error is printed and leaves the defaults in
            // place.
            mLevelNumber = getIntent().getExtras().getInt("task_id");
            gameJson = new JSONObject(getIntent().getExtras().getString("completejson"));
            gameJson = gameJson.getJSONObject("game_json");
            if(gameJson.has("extra_alphabets")) {
                extraAlphabets = gameJson.getJSONArray("extra_alphabets");
            }
            currentWord = gameJson.getJSONArray("word").getString(0);
            // Words of four or more letters count as long; this switches the line-height formula
            // below and the canvas shape in buildLetterViews.
            if (currentWord.length() > 3) {
                isLongWord = true;
            } else {
                isLongWord = false;
            }
            letterIndex = (gameJson.getJSONArray("index").getInt(0) - 1);
            CAUtility.setDrawableResFile(currentWord.toLowerCase(), wordImage);
            String displayWord = currentWord.substring(0,1).toUpperCase() + currentWord.substring(1);
            wordText.setText(displayWord);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Height of the ruled area in pixels. Short word: screen height minus 10 dp, e.g. 1080 px
        // at density 3 gives 1050. Long word: 72% of the height minus 25 dp, e.g. 777 - 75 = 702.
        // margin splits what remains after 15 px into three line gaps: (1050 - 15) / 3 = 345.
        int lineWidth;
        if (!isLongWord) {
            lineWidth = (int) ((screenHeightDp * density) -  (density*10));
        }
        else {
            lineWidth = (int) (((screenHeightDp * density) * (boardWidthRatio - 0.08)) - ((density*25)));
        }
        int margin = ((lineWidth - 15)/3);
        // the following lines dynamically set the size of the canvas on which the child draws their alphabet
        int containerWidth = (int) (lineWidth * 1 + (15 * density));
        findViewById(R.id.topbreak).getLayoutParams().width = (int)(screenWidthDp * density);

        // The same LayoutParams object carries margin as the top margin of both line2 and line3;
        // line4 gets its own object with 5 px less.
        LinearLayout.LayoutParams myParams = (LinearLayout.LayoutParams) line2Layout.getLayoutParams();
        myParams.topMargin = margin;
        line2Layout.setLayoutParams(myParams);

        RelativeLayout.LayoutParams myParams2 = (RelativeLayout.LayoutParams) alphabetsLayout.getLayoutParams();
        myParams2.height = containerWidth;
        alphabetsLayout.setLayoutParams(myParams2);

        line3Layout.setLayoutParams(myParams);
        LinearLayout.LayoutParams myParams4 = (LinearLayout.LayoutParams) line4Layout.getLayoutParams();
        myParams4.topMargin = margin - 5;
        line2Layout.setLayoutParams(myParams);
        line4Layout.setLayoutParams(myParams4);


        RelativeLayout.LayoutParams myParams5 = (RelativeLayout.LayoutParams) linesLayout.getLayoutParams();
        // Board width is boardWidthRatio of the screen width, e.g. 0.8 × 1920 = 1536 px;
        // linesLayout and pageLayout both take this width and the line height.
        int containerWidth2 = (int)( boardWidthRatio * screenWidthDp * density);
        myParams5.height = lineWidth;
        myParams5.width = containerWidth2;
        linesLayout.setLayoutParams(myParams5);


        LinearLayout.LayoutParams myParams7 = (LinearLayout.LayoutParams) pageLayout.getLayoutParams();
        myParams7.height = lineWidth;
        myParams7.width = containerWidth2;
        pageLayout.setLayoutParams(myParams7);

        // creates the classifier object
        try {
            // If this fails, classifier stays null and checkLetter returns at once, so strokes are
            // never judged.
            classifier = new Classifier(this);
        } catch (IOException e) {
            Toast.makeText(this, R.string.failed_to_create_classifier, Toast.LENGTH_LONG).show();
            Log.e(logTag, "init(): Failed to create tflite model", e);
        }

        // Must run before advanceLetter, which uses the fingerPaintView created here.
        buildLetterViews(lineWidth, margin);

        // Spirals sit one sixth of the screen height apart, e.g. 1080 / 6 = 180 px, giving bottom
        // margins of 180, 360, 540 and 720. Each is centred on the board's right edge by
        // subtracting half the spiral1 bitmap width, which is used for all four.
        int spiral_interval = (int) (screenHeightDp * density) / 6;

        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) findViewById(R.id.spiral1).getLayoutParams();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) findViewById(R.id.spiral1)).getDrawable()).getBitmap();
        parms.leftMargin = (int)((boardWidthRatio * density * screenWidthDp) - (bitmap.getWidth() / 2));
        parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parms.bottomMargin = spiral_interval * 1;
        findViewById(R.id.spiral1).setLayoutParams(parms);

        RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) findViewById(R.id.spiral2).getLayoutParams();
        parms2.leftMargin = (int)((boardWidthRatio * density * screenWidthDp) - (bitmap.getWidth() / 2));
        parms2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parms2.bottomMargin = spiral_interval * 2;
        findViewById(R.id.spiral2).setLayoutParams(parms2);

        RelativeLayout.LayoutParams parms3 = (RelativeLayout.LayoutParams) findViewById(R.id.spiral3).getLayoutParams();
        parms3.leftMargin = (int)((boardWidthRatio * density * screenWidthDp) - (bitmap.getWidth() / 2));
        parms3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parms3.bottomMargin = spiral_interval * 3;
        findViewById(R.id.spiral3).setLayoutParams(parms3);

        RelativeLayout.LayoutParams parms4 = (RelativeLayout.LayoutParams) findViewById(R.id.spiral4).getLayoutParams();
        parms4.leftMargin = (int)((boardWidthRatio * density * screenWidthDp) - (bitmap.getWidth() / 2));
        parms4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parms4.bottomMargin = spiral_interval * 4;
        findViewById(R.id.spiral4).setLayoutParams(parms4);

        RelativeLayout.LayoutParams parms5 = (RelativeLayout.LayoutParams) findViewById(R.id.blackview).getLayoutParams();
        // The black view starts exactly at the board's right edge, with no half-width offset.
        parms5.leftMargin = (int)(boardWidthRatio * density * screenWidthDp);
        parms5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        findViewById(R.id.blackview).setLayoutParams(parms5);
        // Move on to the first word
        advanceLetter();

    }

    /**
     * A helper function which advances the current pointer / index to the next word
     */
    public final void advanceLetter() {
        // Each new word starts with a clean failure count.
        wrongAttempts = 0;
        // The overlay is shown and the canvas turns grey after 200 ms, marking input as locked
        // until a later prompt reaches startIdleTimer or animateWordAway.
        overlayLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fingerPaintView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_e));
            }
        },200);
        waitingForInput = true;
        wordIndex++;
        // Later words play the shift sound first; the first word and the end of the game go straight to showWord
        try {
            // With three words, calls with wordIndex 1 and 2 clear the canvas and play the shift
            // clips, whose completion calls showWord; wordIndex 0 and 3 go straight to showWord,
            // which starts the word or the end screen. Exceptions, such as a missing shift array,
            // are swallowed and stop the chain.
            if(wordIndex > 0 && (wordIndex != gameJson.getJSONArray("word").length()) ) {
                fingerPaintView.clear();
                playCompleteArray("shift", gameJson.getJSONArray("shift").getJSONArray(0), 0);
            } else {
                showWord();
            }
        } catch (Exception e) {

        }
    }


    public final void showWord() {
        try {
            // Past the last word, the fragment container is detached from its parent and the end
            // animation starts.
            if (wordIndex == gameJson.getJSONArray("word").length()) {
                clearButton.setVisibility(View.GONE);
                RelativeLayout fragmentContainer = (RelativeLayout) findViewById(R.id.containerforfragment);
                ((ViewGroup)fragmentContainer.getParent()).removeView(fragmentContainer);
                playEndAnimation();
                findViewById(R.id.backgroundview).clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wordImage.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // addRule with 0 removes the right-alignment rule so the horizontal centring
                // applies; the picture width is the space right of the board minus 40 dp, e.g.
                // 1920 × 0.2 - 120 = 264 px at density 3.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.width = (int) (screenWidthDp * density * (1 - boardWidthRatio) - (density * 40));
                params.height = (int) (density * 1000);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.rightMargin = (int) (density * 0);
                wordImage.clearAnimation();
                wordImage.setLayoutParams(params);
            } else {
                clearButton.setVisibility(View.GONE);
                findViewById(R.id.backgroundview).clearAnimation();
                wordImage.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wordImage.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.width = (int) (screenWidthDp * density * (1 - boardWidthRatio) - (density * 40));
                params.height = (int) (density * 1000);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.rightMargin = (int) (density * 0);
                wordImage.clearAnimation();
                wordImage.setLayoutParams(params);

                // Reads this word's data and recomputes the line sizes with the same formulas as
                // startGame, then rebuilds the letter row so fingerPaintView points at the new
                // canvas.
                currentWord = gameJson.getJSONArray("word").getString(wordIndex);


                if (currentWord.length() > 3) {
                    isLongWord = true;
                } else {
                    isLongWord = false;
                }
                letterIndex = (gameJson.getJSONArray("index").getInt(wordIndex) - 1);

                int lineWidth;
                if (!isLongWord) {
                    lineWidth = (int) ((screenHeightDp * density) -  (density*10));
                }
                else {
                    lineWidth = (int) (((screenHeightDp * density) * (boardWidthRatio - 0.08)) - ((density*25)));
                }
                int margin = ((lineWidth - 15)/3);
                buildLetterViews(lineWidth, margin);
                CAUtility.setDrawableResFile(currentWord.toLowerCase(), wordImage);

                String displayWord = currentWord.substring(0,1).toUpperCase() + currentWord.substring(1);
                wordText.setText(displayWord);
                mainLayout.setBackgroundResource(0);
                overlayLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fingerPaintView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_e));
                    }
                },200);

                findViewById(R.id.backgroundview).setVisibility(View.VISIBLE);
                wordText.setVisibility(View.VISIBLE);
                // With an empty intro array, playCompleteArray would fail on index 0 and never
                // reach its completion step, so this case waits one second and calls
                // animateWordAway directly.
                if(gameJson.getJSONArray("intro").getJSONArray(wordIndex).length() > 0) {
                    playCompleteArray("intro", gameJson.getJSONArray("intro").getJSONArray(wordIndex), 0);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateWordAway(WritinhMainActivity.this, true);
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies the font to every text view under outercontainer, including the letter views
        // just rebuilt.
        CAUtility.setPatricFontToAllTextView(context, findViewById(R.id.outercontainer));

    }




    /**
     * A helper function to download a specific file from server at the given link.
     * Also; has the ability to unzip if the unzip flag is set to true
     *
     * @param filePath  the file path, with file name and extension, where the downloaded file is saved on disk
     * @param urlPath   the URL from where the file is to be downloaded
     * @param unzipLink the folder the file is unzipped into
     * @param unzip     whether the downloaded file is to be unzipped
     * @return {true} if the file was downloaded successfully.
     */
    public final boolean downloadFile(String filePath, String urlPath, String unzipLink, boolean unzip, int percentage) {
        // Spaces in the URL are replaced with %20 before it is opened.
        String fileurl = urlPath.replaceAll(" ", "%20");
        try {
            // The old file is deleted first, so the download runs whenever that deletion succeeds
            // or there was no file.
            File file = new File(filePath);
            file.delete();

            if (!file.exists()) {
                URL url = new URL(fileurl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream is = null;
                FileOutputStream fos = null;
                try {
                    urlConnection.connect();
                    is = new BufferedInputStream(urlConnection.getInputStream());
                    file.getParentFile().mkdirs();

                    fos = new FileOutputStream(file);
                    final int length = urlConnection.getContentLength();
                    long total = 0;
                    int count;
                    byte[] data = new byte[4096];
                    // Copies the body in 4096-byte chunks until read reports the end of the
                    // stream.
                    while ((count = is.read(data)) > 0) {
                        total += count;
                        fos.write(data, 0, count);
                        long progress = percentage * total / length;
                    }
                    fos.flush();
                } finally {
                    // The nested finally blocks close the file stream, then the input stream, and
                    // disconnect even when an earlier close throws.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        urlConnection.disconnect();
                    }
                }
                // Unzipping runs only after the streams are closed, so the zip is complete on disk
                // by then.
                if (unzip) {
                    FileUnzipper unzipper = new FileUnzipper(filePath, unzipLink, false);
                    unzipper.unzip();
                }
            }
        } catch (Exception e) {
            // Any failure in connecting, writing or unzipping removes the zip file and returns
            // false; DownloadTask then deletes the whole folder.
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            File file = new File(filePath);
            file.delete();
            return false;
        }
        return true;
    }

    /**
     * Deletes depth-first because File.delete fails on a directory that still has entries;
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteFolder(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        folder.delete();
    }

    //function to check whether the alphabet is correct or not
    public void checkLetter(FingerPaintView paintCanvas) {
        // A stroke is now being judged, so the writing timer is dropped.
        if(Timerwritinggame!=null){
            Timerwritinggame.cancel();
            Timerwritinggame = null;
        }

        if (classifier == null)
            return;

        // The canvas is shrunk to the classifier's 28 by 28 size; bitmap holds the inverted
        // whole-canvas version used for the first classification.
        Bitmap image = paintCanvas.exportToBitmap(28, 28);
        Bitmap bitmap = ImageUtil.invert(image);
        int width = image.getWidth();
        int height = image.getHeight();

        // find the bounding box of the stroke and tint the transparent pixels
        int min_x = 0, max_x = 0, min_y = 0, max_y = 0;
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                int pixel = image.getPixel(w, h);
                int alphaValue = Color.alpha(image.getPixel(w, h));

                // stroke pixels: alpha of at least 0x80 and not opaque white
                if (pixel < 0xffffffff) {
                    if (w > min_x && min_x == 0) {
                        min_x = w;
                    }
                    if (w < min_x && min_x != 0) {
                        min_x = w;
                    } else if (max_x < w) {
                        max_x = w;
                    }
                    if (h > min_y && min_y == 0) {
                        min_y = h;
                    }
                    if (h < min_y && min_y != 0) {
                        min_y = h;
                    } else if (max_y < h) {
                        max_y = h;
                    }
                }

                // Pixels with alpha below 200 are overwritten in image, which is the source
                // cropped below, so the second classification sees those pixels in this fixed
                // colour.
                if (alphaValue < 200) {
                    int replaceColor = Color.parseColor("#ffA788AE");
                    image.setPixel(w, h, replaceColor);
                }

            }
        }


        // The box is widened by one pixel at the top-left, and by two at the bottom-right when
        // that stays inside 28. Example: strokes spanning x 5 to 20 give min_x 4 and max_x 22, a
        // width of 18.
        min_x = (min_x >= 1) ? min_x - 1 : min_x;
        min_y = (min_y >= 1) ? min_y - 1 : min_y;
        max_x = ((max_x + 2) < 28)?max_x + 2: max_x;
        max_y = ((max_y + 2) < 28)?max_y + 2: max_y;
        int boxWidth = (max_x - min_x);
        int boxHeight = (max_y - min_y);
        int max = Math.max(boxWidth, boxHeight);
        if((min_x + max) >= 28 || (min_y + max) >= 28) {
            Math.min(boxWidth, boxHeight);
        }

        int canvas_size = 28;

        // Crops the box and scales it back to 28 by 28 with separate x and y factors, e.g. a box
        // 14 wide and 21 high is scaled by 2.0 and about 1.33, then inverted for the classifier.
        Bitmap croppedBitmap = Bitmap.createBitmap(image, min_x, min_y, boxWidth, boxHeight);
        int b_width = croppedBitmap.getWidth();
        int b_height = croppedBitmap.getHeight();
        float bscalewidth = ((float) canvas_size) / b_width;
        float bscaleheight = ((float) canvas_size) / b_height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix1 = new Matrix();
        // RESIZE THE BIT MAP

        matrix1.postScale(bscalewidth, bscaleheight);
        Bitmap scaledBitmap = ImageUtil.invert(Bitmap.createBitmap(croppedBitmap, 0, 0, b_width, b_height, matrix1, true));


        // charAt keeps the word's case, so for "Bug" with letterIndex 0 the target is "B", and a
        // lowercase "b" result does not match it.
        correctLetter = currentWord.charAt(letterIndex) + "";
        // Classify the alphabet!
        float result[] = classifier.classify(bitmap);
        float result1[] = classifier.classify(scaledBitmap);
        List<HashMap<String, String>> resultList = (buildResults(result, bitmap));
        List<HashMap<String, String>> resultList1 = (buildResults(result1, scaledBitmap));


        Log.d("NowDoWhat", "resultList1 is " + resultList.toString());

        // The top three characters of the whole-canvas result, with their scores, go to analytics
        // as a JSON array alongside the target letter.
        JSONArray jsonArray = new JSONArray();
        String finalResult = "";
        for(int i = 0; i < resultList.size(); i++) {
            HashMap<String, String> mapObject = resultList.get(i);
            JSONObject jsonItem = new JSONObject();
            try {
                finalResult += mapObject.get("character") + ",";
                jsonItem.put("character", mapObject.get("character"));
                jsonItem.put("accuracy", mapObject.get("accuracy"));
                jsonArray.put(jsonItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CAAnalyticsUtility.sendEvent("WritingGame", "LetterResult", "correctLetter=" + correctLetter + "&result=" + jsonArray.toString());

        // Acceptance order: the target in the whole-canvas top three, then any extra alphabet of
        // this word in those same three, then the target in the cropped top three; the first hit
        // calls onCorrectAnswer once and stops the search.
        boolean validAnswer = false;
        String[] candidateIndexes = new String[3];
        int x = 0;
        // look for the correct letter among the candidates of the full drawing
        while (x < resultList.size()) {
            String character = resultList.get(x).get("character");
            // The array holds three entries because buildResults always returns exactly three.
            candidateIndexes[x] = character;
            if (!character.equals(correctLetter)) {
                x++;
            } else {
                onCorrectAnswer();
                validAnswer = true;
                break;
            }

        }
        // letters listed as extra alphabets for this word are accepted too
        try {
            // extraAlphabets holds one array per word, read with wordIndex; when the game JSON has
            // no extra_alphabets the field is null, and the exception thrown here skips this step.
            if (!validAnswer && extraAlphabets.length() > 0) {
                for(int i = 0; i < extraAlphabets.getJSONArray(wordIndex).length(); i++) {
                    String alphabet = extraAlphabets.getJSONArray(wordIndex).getString(i);
                    Log.i("NowDoWhat", "alphabet : " + alphabet);
                    for (int index = 0; index < candidateIndexes.length; index++) {
                        if (alphabet.equals(candidateIndexes[index])) {
                            validAnswer = true;
                            onCorrectAnswer();
                            break;
                        }
                    }

                    if(validAnswer) {
                        break;
                    }
                }
            }
        } catch (Exception e){

        }


        if (!validAnswer) {
            x = 0;
            // look for the correct letter among the candidates of the cropped drawing
            while (x < resultList1.size()) {
                String character = resultList1.get(x).get("character");
                if (!character.equals(correctLetter)) {
                    x++;
                } else {
                    onCorrectAnswer();
                    validAnswer = true;
                    break;
                }

            }
            // No match: IncorrectAnswerTask runs after 3 seconds and every 3 seconds after that,
            // until a touch on the canvas or leaving the screen cancels the static timer.
            if (!validAnswer) {
                Timerforincorrect = new Timer();
                Timerforincorrect.schedule(new IncorrectAnswerTask(this), 3000, 3000);         // timer handler
            }

        }
    }

    /**
     * Shows the end layout with its close and next buttons and a tap hand, using the praise sounds
     * loaded in startGame.
     */
    public static void showEndScreen(WritinhMainActivity activity) {
        RelativeLayout endScreenLayout = (RelativeLayout)activity.findViewById(R.id.gameEndAnimationScreen);
        endScreenLayout.setVisibility(View.VISIBLE);
        endScreenLayout.setBackgroundColor(activity.getResources().getColor(R.color.ca_blue));
        EndScreenAnimation endAnim = new EndScreenAnimation(activity, endScreenLayout);
        RelativeLayout containerLayout = endAnim.setupLayout(endScreenLayout, activity.soundPlayer, activity.soundIds);


        containerLayout.findViewById(R.id.closeGame).setOnClickListener(new CloseGameListener(activity));

        // hintTimer runs ActivityRedirectTask once, 10 seconds after the end screen appears.
        activity.hintTimer = new Timer();
        activity.hintTimer.schedule(new ActivityRedirectTask(activity), 10000);
        containerLayout.findViewById(R.id.nextGame).setOnClickListener(new NextGameListener(activity));
        endAnim.startNextButtonAnimation(containerLayout.findViewById(R.id.nextGame));

        CAUtility.showTapHand(activity, (int)((activity.screenHeightDp - 72) * activity.density), (int)((activity.screenWidthDp - 72) * activity.density) , activity.findViewById(R.id.tapHandContainer), activity.screenWidthDp, activity.screenHeightDp, activity.density, true);
    }


    /**
     * A helper function to turn the classifier 'result' into a list of the three most likely characters
     * with their accuracy. The bitmap is saved to disk and uploaded.
     *
     * @param result the classifier output
     * @param bitmap the classified image
     * @return the three most likely characters
     */
    public final List<HashMap<String, String>> buildResults(float[] result, Bitmap bitmap) {
        List<HashMap<String, String>> finalResult = new ArrayList<HashMap<String, String>>();

        String alph;
        Result res2 = new Result(result, 0L);
        int size = result.length;
        // One pass keeps the three largest scores and their indexes. Example: [0.1, 0.7, 0.2, 0.5]
        // ends with indexes 1, 3, 2 and scores 0.7, 0.5, 0.2. Strict comparisons keep the earlier
        // index on ties, and starting at Integer.MIN_VALUE lets any score in; with fewer than
        // three scores, the unfilled indexes stay 0.
        int max1 = 0, max2 = 0, max3 = 0;
        float num1 = Integer.MIN_VALUE, num2 = Integer.MIN_VALUE, num3 = Integer.MIN_VALUE;
        for (int j = 0; j < size; j++) {
            if (result[j] > num1) {
                // the previous second largest becomes the third largest
                num3 = num2;
                max3 = max2;
                // the previous largest becomes the second largest
                num2 = num1;
                max2 = max1;
                // assign the new largest
                num1 = result[j];
                max1 = j;
            } else if (result[j] > num2) {
                // store the previous second largest as third largest
                float temp3 = num2;
                // assign the new largest value to the second largest
                num2 = result[j];
                // old second largest is third largest
                num3 = temp3;
                // update indexes
                max3 = max2;
                max2 = j;
            } else if (result[j] > num3) {
                // assign the new values to the third largest element
                num3 = result[j];
                max3 = j;
            }
        }
        // Print the largest elements
        alph = indexToChar(max1 + "");
        String alph1 = indexToChar(max2 + "");
        String alph2 = indexToChar(max3 + "");
        System.out.println("Three largest elements are " + num1 + " " + num2 + " " + num3);

        // The list always holds three maps in rank order, each with the character and its score as
        // a string under "accuracy".
        List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> mapObject1 = new HashMap<>();
        HashMap<String, String> mapObject2 = new HashMap<>();
        HashMap<String, String> mapObject3 = new HashMap<>();
        mapObject1.put("character", alph);
        mapObject1.put("accuracy", num1 + "");
        resultList.add(mapObject1);
        mapObject2.put("character", alph1);
        mapObject2.put("accuracy", num2 + "");
        resultList.add(mapObject2);
        mapObject3.put("character", alph2);
        mapObject3.put("accuracy", num3 + "");
        resultList.add(mapObject3);

        Log.d("DebugVal", "final result in prev function  ; " + resultList.toString());

        Log.d("DebugVal", "final result value is  ; " + resultList.toString());

        // The image file is named after the character for res2.getNumber() and after
        // res2.getProbability(), so two drawings with the same name and score replace each other
        // under files/images.
        String letter = indexToChar("" + res2.getNumber()); // get the alphabet written.
        Log.d("DebugImage", "Alph is " + letter);
        final String savePath = getFilesDir() + "/images/" + letter + "_" + res2.getProbability() + ".png";
        Log.d("DebugImage", "savePath is " + savePath);
        boolean st = true;
        try {
            File file = new File(savePath);
            file.delete();
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }

            // Writes the classified bitmap as PNG; the quality value 70 has no effect for this
            // lossless format.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Throwable e) {
            e.printStackTrace();
            st = false;
        }
        boolean status = st;
        Log.d("DebugImage", "st is " + status);
        if (status) {

            // Only a successful save is uploaded, on a separate thread so the network call stays
            // off the main thread that runs checkLetter.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String username = "sampleuser";
                    boolean status = ImageUtil.uploadMediaFile(savePath, username);
                    Log.d("DebugImage", "status is " + status);
                }
            }).start();
        }
        return resultList;
    }

    /**
     * A helper function to convert a classifier index into its character.
     * Indexes 0-9 represent the digits 0-9, indexes 10-35 the letters A to Z,
     * and indexes 36-61 the small letters 'a' to 'z'.
     *
     * @param characterAsString the index to be converted, in String format
     * @return the character, or an empty string for an unknown index
     */
    public final String indexToChar(String characterAsString) {
        // Looks the index up as a key in the JSON table and casts the stored number to a char; a
        // key missing from the table throws JSONException and gives an empty string. The table is
        // parsed anew on every call.
        String ascii = "";
        try {
            JSONObject json = new JSONObject("{\"0\":48,\"1\":49,\"2\":50,\"3\":51,\"4\":52,\"5\":53,\"6\":54,\"7\":55,\"8\":56,\"9\":57,\"10\":65,\"11\":66,\"12\":67,\"13\":68,\"14\":69,\"15\":70,\"16\":71,\"17\":72,\"18\":73,\"19\":74,\"20\":75,\"21\":76,\"22\":77,\"23\":78,\"24\":79,\"25\":80,\"26\":81,\"27\":82,\"28\":83,\"29\":84,\"30\":85,\"31\":86,\"32\":87,\"33\":88,\"34\":89,\"35\":90,\"36\":97,\"37\":98,\"38\":99,\"39\":100,\"40\":101,\"41\":102,\"42\":103,\"43\":104,\"44\":105,\"45\":106,\"46\":107,\"47\":108,\"48\":109,\"49\":110,\"50\":111,\"51\":112,\"52\":113,\"53\":114,\"54\":115,\"55\":116,\"56\":117,\"57\":118,\"58\":119,\"59\":120,\"60\":121,\"61\":122}");
            ascii = Character.toString((char) json.getInt(characterAsString));
        } catch (JSONException e) {
            e.printStackTrace();
            ascii = "";
        }
        return ascii;
    }

    /**
     * A helper function to create / re-create the layout which holds the letters of the word, along with the space where the missing letter is to be drawn
     *
     * @param height the height of each letter
     * @param margin the space between the writing lines
     */
    public final void buildLetterViews(int height, int margin) {
        // Clears the row first, so calling this again for each word replaces the old letters and
        // the old canvas.
        alphabetsLayout.removeAllViews();

        try {
            for (int i = 0; i < currentWord.length(); i++) {
                char letter = currentWord.charAt(i);

                // Only the letter at letterIndex becomes a writing slot; if letterIndex lies
                // outside the word, no slot is built and fingerPaintView keeps its earlier value.
                if (i == letterIndex) {

                    // Inflate the writing space
                    RelativeLayout alphabetLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_writing_space, alphabetsLayout, false);

                    FingerPaintView fingerPaint = (FingerPaintView) alphabetLayout.findViewById(R.id.fpv_paint);
                    fingerPaintView = fingerPaint;


                    thumbnailImage = (ImageView) alphabetLayout.findViewById(R.id.thumbnailIV);
                    dottedThumbnail = (ImageView) alphabetLayout.findViewById(R.id.dottedthumbnail);
                    LinearLayout midLineLayout = (LinearLayout) alphabetLayout.findViewById(R.id.lineMid);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) midLineLayout.getLayoutParams();
                    // Mid lines sit one line gap plus 5 px down, less 3 dp. Short words get 9/5 of
                    // that spacing as width and long words three times it; e.g. margin 345 gives
                    // lineSpacing 350 and a width of 630 for a short word.
                    int lineSpacing = margin + 5;
                    if (!isLongWord) {
                        params.width = (lineSpacing * 3 * 3) / 5;
                    }
                    else
                        params.width = (lineSpacing * 3);
                    params.topMargin = (int) (lineSpacing - (3 * density));
                    midLineLayout.setLayoutParams(params);

                    LinearLayout midLineLayout2 = (LinearLayout) alphabetLayout.findViewById(R.id.lineMid2);
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) midLineLayout2.getLayoutParams();
                    if (!isLongWord) {
                        params2.width = (lineSpacing * 3 * 3) / 5;
                    }
                    else
                        params2.width = (lineSpacing * 3);
                    params2.topMargin = (int) (lineSpacing - (3 * density));
                    midLineLayout2.setLayoutParams(params2);

                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) fingerPaint.getLayoutParams();
                    // Canvas height is three gaps plus 15 px, which equals lineWidth whenever
                    // lineWidth - 15 divides by 3, e.g. 3 × 345 + 15 = 1050; short words get a 3:5
                    // canvas, here 630 wide, and long words a square one.
                    params4.height = (margin * 3) + 15;
                    if (!isLongWord) {
                        params4.width = (params4.height * 3) / 5;
                    }
                    else
                        params4.width = (params4.height);

                    fingerPaint.setLayoutParams(params4);
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) dottedThumbnail.getLayoutParams();
                    if (!isLongWord) {
                        params3.height = (margin * 3) + 15;
                    }
                    else
                        params3.height = (margin * 3) + 15;

                    dottedThumbnail.setLayoutParams(params3);
                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) thumbnailImage.getLayoutParams();
                    // The thumbnail takes the canvas size; it is the image that setupPaint hides
                    // on the first touch.
                    params5.height = params4.height;
                    if (!isLongWord) {
                        params5.width = (params4.height * 3) / 5;
                    }
                    else
                        params5.width = params4.height;

                    thumbnailImage.setLayoutParams(params5);
                    setupPaint(fingerPaint, thumbnailImage);

                    // Add the resized view to main container in the correct order
                    alphabetsLayout.addView(alphabetLayout);

                } else {
                    // Inflate the custom alphabet layout
                    if (Character.isUpperCase(letter)) {
                        LinearLayout alphabetLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_capital_letter, alphabetsLayout, false);
                        TextView alphabetLetter = (TextView) alphabetLayout.findViewById(R.id.alphabetTV);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alphabetLetter.getLayoutParams();
                        params.height = height;
                        // Capital letters are pulled up by a third of the row, e.g. -346 + 5 =
                        // -341 px for a 1050 row, and their text size is 0.91 of the row in dp
                        // plus 10, e.g. 318 + 10 = 328 dp at density 3.
                        params.topMargin = -(int) (0.33 * height) + 5;
                        alphabetLetter.setLayoutParams(params);
                        alphabetLetter.setText(letter + "");
                        alphabetLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) ((0.91 * height) / density) + 10);
                        // Add the resized view to main container in the correct order
                        alphabetsLayout.addView(alphabetLayout);
                        setPatricFontToAllTextView(getApplicationContext(), alphabetLetter);
                    } else {
                        LinearLayout alphabetLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_small_aphhabet, alphabetsLayout, false);
                        TextView alphabetLetter = (TextView) alphabetLayout.findViewById(R.id.alphabetTV);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alphabetLetter.getLayoutParams();
                        params.height = height;
                        // Small letters are pulled up by a tenth of the row, with 10 px given
                        // back, e.g. -105 + 10 = -95, and sized at 0.72 of the row in dp, e.g. 252
                        // dp.
                        params.topMargin = -(int) (0.1 * height) + 10;
                        alphabetLetter.setLayoutParams(params);
                        alphabetLetter.setText(letter + "");
                        alphabetLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (((boardWidthRatio - 0.08) * height) / density));
                        // Add the resized view to main container in the correct order
                        alphabetsLayout.addView(alphabetLayout);
                        setPatricFontToAllTextView(getApplicationContext(), alphabetLetter);
                    }

                }
            }
        } catch (Exception e) {
            // Any inflation or layout error is logged through the static printStackTrace with the
            // CRASHING tag, which can leave the row only partly built.
            printStackTrace(e);
        }
    }

    /**
     * A helper function which sets up the finger-paint section nicely
     *
     * @param fingerPaint the view where the child draws/writes the alphabet
     * @param dotted      the image hidden as soon as the child touches the canvas
     */
    public final void setupPaint(FingerPaintView fingerPaint, final ImageView dotted) {


        // Set up the paint with the needed attributes
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(48);
        fingerPaint.setPen(paint);
        // The listener hides the image passed as dotted (thumbnailImage from buildLetterViews) on
        // any touch, and returns false so FingerPaintView still receives the event and draws the
        // stroke.
        fingerPaint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dotted.setVisibility(View.GONE);
                // A press or move marks input as taken and cancels both static timers, so no
                // prompt or incorrect-answer task fires in the middle of a stroke.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    waitingForInput = false;
                    drawing = true;
                    if(Timerwritinggame!=null){
                        Timerwritinggame.cancel();
                        Timerwritinggame = null;
                    }
                    if(Timerforincorrect!=null){
                        Timerforincorrect.cancel();
                        Timerforincorrect = null;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    waitingForInput = false;
                    drawing = true;
                    if(Timerwritinggame!=null){
                        Timerwritinggame.cancel();
                        Timerwritinggame = null;
                    }
                    if(Timerforincorrect!=null){
                        Timerforincorrect.cancel();
                        Timerforincorrect = null;
                    }
                }
                // Each lifted finger judges the canvas as drawn so far, so a letter of several
                // strokes is checked after every stroke and can be accepted before the child
                // finishes it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawing = false;
                    checkLetter(fingerPaint);
                }
                return false;
            }
        });

    }


    /**
     * Lets the child write again and restarts the writing timer; the idle reminder is posted after 5 seconds
     */
    public static void startIdleTimer(final WritinhMainActivity activity) {
        // Reached when an inactive prompt finishes; it hides the overlay and whitens the canvas,
        // which is the unlocked state.
        activity.waitingForInput = true;
        activity.overlayLayout.setVisibility(View.GONE);
        activity.fingerPaintView.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
        // Cancelling before creating keeps at most one static writing timer; no task is scheduled
        // on the new timer here.
        if(Timerwritinggame!=null){
            Timerwritinggame.cancel();
            Timerwritinggame = null;

        }
        Timerwritinggame = new Timer();

        // ResetFlagRunnable goes on the activity handler, so removeCallbacksAndMessages in
        // onCorrectAnswer drops it if the child succeeds first.
        activity.handler.postDelayed(new ResetFlagRunnable(activity), 5000);
    }

    /**
     * With success false, counts a failure and either moves to the next word or replays this
     * word's inactive prompt. With success true, hides the word text, slides the word picture,
     * fades the background and plays the inactive prompt, whose end calls startIdleTimer.
     */
    public static void animateWordAway(final WritinhMainActivity activity, Boolean success) {
        activity.overlayLayout.setVisibility(View.GONE);
        activity.fingerPaintView.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
        try {
            activity.fingerPaintView.clear();
            if(!success) {
                activity.wrongAttempts++;
                // If has crossed 3 attempts
                if(activity.wrongAttempts > 3) {
                    activity.advanceLetter();
                } else {
                    activity.playCompleteArray("inactiveintro", activity.gameJson.getJSONArray("inactive").getJSONArray(activity.wordIndex), 0);
                }
            } else {
                activity.wordText.setVisibility(View.GONE);
                AnimationSet animSet = new AnimationSet(true);
                animSet.setFillAfter(true);

                // Scaling from 1.0 to 1.0 leaves the size unchanged; the visible motion comes from
                // the translation, which starts after 500 ms and lasts 500 ms.
                ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1, ScaleAnimation.RELATIVE_TO_SELF, 1);
                scale.setDuration(500);
                scale.setFillAfter(true);
                animSet.addAnimation(scale);

                int _top = activity.wordImage.getTop();
                int _left = activity.wordImage.getLeft();
                int _width = activity.wordImage.getWidth();
                int _height = activity.wordImage.getHeight();
                // translateX is half the screen width minus a tenth of the picture width times
                // density. Example: 1920 px wide, density 3, picture 300 px wide gives 960 - 90 =
                // 870 px to the right.
                int _centreX = (int) (_width * 0.10 * activity.density);
                int centreY = 0;
                int translateX = (int) ((activity.density * activity.screenWidthDp) / 2f - _centreX);
                TranslateAnimation trans = new TranslateAnim(0f, translateX, 0f, centreY);
                trans.setDuration(500);
                LinearInterpolator interpolator2 = new LinearInterpolator();
                trans.setInterpolator(interpolator2);
                trans.setStartOffset(500);
                animSet.addAnimation(trans);

                activity.wordImage.startAnimation(animSet);

                // The background fades to 10% opacity over 500 ms and keeps that state because of
                // fill-after.
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
                alpha.setDuration(500);
                alpha.setStartOffset(0);
                alpha.setFillAfter(true);
                animSet.setAnimationListener(new WordAnimationListener(activity));
                final View backgroundView = activity.findViewById(R.id.backgroundview);
                alpha.setAnimationListener(new WritingAnimationListener(activity, backgroundView));
                backgroundView.setAnimation(alpha);
                activity.playCompleteArray("inactiveintro", activity.gameJson.getJSONArray("inactive").getJSONArray(activity.wordIndex), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //When the child is correct, the letter is confirmed; a sound is played and the next word follows
    public final void onCorrectAnswer() {
        // Removing every pending handler message drops delayed grey-colour posts, a pending
        // ResetFlagRunnable and a delayed animateWordAway from showWord, so none of them runs
        // after a correct answer.
        handler.removeCallbacksAndMessages(null);
        overlayLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fingerPaintView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_e));
            }
        },200);
        waitingForInput = false;
        drawing = true;
        try {
            // The correct clips for this word end in onCorrectSoundDone, which calls
            // advanceLetter.
            playCompleteArray("correctanswer", gameJson.getJSONArray("correct").getJSONArray(wordIndex), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printStackTrace(Throwable t) {
        printStackTrace("CRASHING", t);
    }

    /**
     * Falls back to the CRASHING tag for a null or blank tag, logs the class, both messages and
     * one line per frame, then recurses into the cause, so wrapped exceptions are logged from
     * outermost to innermost.
     */
    public static void printStackTrace(String tag, Throwable t) {
        String stackTrace = "";

        if (tag == null || tag.trim().equals("")) {
            tag = "CRASHING";
        }

        for (StackTraceElement stk : t.getStackTrace()) {
            stackTrace = CommonHelpers.createStringBuilder(stackTrace).append(stk.getClassName()).append(": ").append(stk.getMethodName()).append(": ").append(stk.getLineNumber()).append("\n").toString();
        }
        Log.e(tag, CommonHelpers.createStringBuilder("Exception: ").append(t.getClass()).toString());
        Log.e(tag, "Localized Message: " + t.getLocalizedMessage());
        Log.e(tag, "Message: " + t.getMessage());
        Log.e(tag, "StackTrace: " + stackTrace);

        if (t.getCause() != null) {
            printStackTrace(tag, t.getCause());
        }
    }

    /**
     * Plays the sounds of the array one after the other, starting at the given index.
     * When the last one is done, the step that belongs to the sound key follows.
     */
    public void playCompleteArray(final String soundKey, final JSONArray soundArray, final int index) {
        try {
            // An index past the end, including index 0 of an empty array, throws here and is
            // caught below, so nothing plays and no follow-up step runs.
            String fileAddress = soundArray.getString(index);
            currentSoundKey = soundKey;
            currentSoundArray = soundArray;
            currentSoundIndex = index;
            // The placeholders "word" and "letter" name a clip by this word's entry in the word or
            // letter array, lowercased; e.g. "Bug" becomes bug.mp3.
            if (fileAddress.equalsIgnoreCase("word")) {
                fileAddress = gameJson.getJSONArray("word").getString(wordIndex).toLowerCase() + ".mp3";
            }
            if (fileAddress.equalsIgnoreCase("letter")) {
                fileAddress = gameJson.getJSONArray("letter").getString(wordIndex).toLowerCase() + ".mp3";
            }
            // Downloaded clips take priority; a name missing from the game folder falls back to an
            // app raw resource.
            String localPath = getFilesDir() + "/Writing Game/" + gameFolderName + "/" + fileAddress;
            File f = new File(localPath);
            System.out.println("tester filePath: " + localPath + "/" + f.exists());
            if (f.exists()) {
                try {
                    // For the first clip mediaPlayer is still null, so release throws; catching
                    // the exception here lets a fresh player be created anyway.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setDataSource(f.getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Only the last clip of an array triggers the step for its key, compared
                        // without case: intro, inactiveintro, correctanswer or shift; any other
                        // key just ends. Earlier clips chain to the next index.
                        if (index == (soundArray.length() - 1)) {
                            System.out.println("tester mPlayerCompletionListener ondone");
                            currentSoundKey = null;
                            if(soundKey.equalsIgnoreCase("intro")) {
                                animateWordAway(WritinhMainActivity.this, true);
                            }
                            if(soundKey.equalsIgnoreCase("inactiveintro")) {
                                startIdleTimer(WritinhMainActivity.this);
                            }
                            if(soundKey.equalsIgnoreCase("correctanswer")) {
                                onCorrectSoundDone(WritinhMainActivity.this);
                            }
                            if(soundKey.equalsIgnoreCase("shift")) {
                                onShiftSoundDone(WritinhMainActivity.this);
                            }
                        } else {
                            playCompleteArray(soundKey, soundArray, index + 1);
                        }
                    }
                });
                f.getAbsolutePath();
                mediaPlayer.start();
            } else {
                int id_raw = 0;
                // Drops the last four characters, an extension such as .mp3, to get the raw
                // resource name; getIdentifier returns 0 when nothing matches, and opening that id
                // throws, ending the chain in the outer catch.
                fileAddress = fileAddress.substring(0, fileAddress.length() - 4);
                String name = fileAddress;

                id_raw = CAApplication.getApplication().getResources().getIdentifier(name, "raw", CAApplication.getApplication().getPackageName());
                AssetFileDescriptor afd = null;

                afd = CAApplication.getApplication().getResources().openRawResourceFd(id_raw);
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (index == (soundArray.length() - 1)) {
                            System.out.println("tester mPlayerCompletionListener ondone");
                            currentSoundKey = null;
                            if (soundKey.equalsIgnoreCase("intro")) {
                                animateWordAway(WritinhMainActivity.this, true);
                            }
                            if (soundKey.equalsIgnoreCase("inactiveintro")) {
                                startIdleTimer(WritinhMainActivity.this);
                            }
                            if (soundKey.equalsIgnoreCase("correctanswer")) {
                                onCorrectSoundDone(WritinhMainActivity.this);
                            }
                            if (soundKey.equalsIgnoreCase("shift")) {
                                onShiftSoundDone(WritinhMainActivity.this);
                            }
                        } else {
                            playCompleteArray(soundKey, soundArray, index + 1);
                        }
                    }
                });
                f.getAbsolutePath();
                mediaPlayer.start();
                // The descriptor is closed only after the player has been given its data source
                // and started.
                afd.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onCorrectSoundDone(final WritinhMainActivity activity) {
        activity.advanceLetter();
    }

    public static void onShiftSoundDone(final WritinhMainActivity activity) {
        activity.showWord();
    }

    public static void startGameFromActivity(final WritinhMainActivity activity) {
        activity.startGame();
    }

    public static void startLoadingTasksFromActivity(final WritinhMainActivity activity) {
        activity.startLoadingTasks();
    }


    /**
     * Stops and releases the player but leaves the field set; playCompleteArray creates a new
     * player for each clip, so a replay after onResume does not reuse this one.
     */
    public final void releaseMediaPlayer() throws Exception {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
    }


    /**
     * Walks the view tree depth-first and sets the typeface on every TextView, including
     * subclasses such as Button; an error on one child is swallowed so the rest still get the
     * font.
     */
    public static void setFontToAllTextView(Context ctx, View v, Typeface font) {
        if (ctx == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                try {
                    View child = vg.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        setFontToAllTextView(ctx, child, font);
                    } else if (child instanceof TextView) {
                        TextView tv2 = (TextView) child;
                        tv2.setTypeface(font);
                    }
                } catch (Throwable t) {
                }
            }
        } else if (v instanceof TextView) {
            try {
                TextView tv1 = (TextView) v;
                tv1.setTypeface(font);
            } catch (Throwable t) {
            }
        }
    }


    /**
     * This function sets the Patrick Hand font to all text views in the given view
     *
     * @param context the context used to load the font
     * @param v       the view or view group to update
     */
    public static void setPatricFontToAllTextView(Context context, View v) {
        // Loads the typeface from assets on every call, and buildLetterViews calls this once per
        // letter.
        setFontToAllTextView(context, v, Typeface.createFromAsset(context.getAssets(), "font/PatrickHand-Regular.ttf"));
    }

    public final void playEndAnimation() {
        // Marks this level as done in the task list before the animation begins.
        CAUtility.updateTaskList(this, "WritinhMainActivity-"+mLevelNumber);
        RelativeLayout gameEndAnimationScreen = (RelativeLayout)findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout gameEndAnimationRadialGlowContainer = (RelativeLayout)findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView gameEndAnimationRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View gameEndAnimationWhite = findViewById(R.id.gameEndAnimationWhite);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameEndAnimationRadialGlow.getLayoutParams();
        // The glow is a square as wide as the screen, so in landscape it also spans the full
        // height.
        params.width = (int) (screenWidthDp * density);
        params.height = (int) (screenWidthDp * density);

        AlphaAnimation animFadeIn = CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow, params, 0f, 1f);
        animFadeIn.setDuration(600);
        animFadeIn.setFillAfter(true);
        // When the 600 ms fade of the white view ends, the glow container is hidden and the end
        // screen with its buttons is shown.
        animFadeIn.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                gameEndAnimationRadialGlowContainer.setVisibility(View.GONE);
                showEndScreen(WritinhMainActivity.this);
            }
        });

        CAUtility.sendKidsGameCompletedEvent(this,mLevelNumber, analytics, "WritinhMainActivity");
        gameEndAnimationWhite.startAnimation(animFadeIn);

        // The glow turns once about its centre over the same 600 ms as the fade.
        RotateAnimation anim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(600);
        anim.setFillAfter(true);

        // Start animating the image
        gameEndAnimationRadialGlow.startAnimation(anim);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
    }



}
