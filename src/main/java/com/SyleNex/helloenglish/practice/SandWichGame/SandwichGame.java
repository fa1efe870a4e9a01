/*
 * Runs a sentence-building game: each question's option words are shuffled onto four or five
 * tiles, and the child taps or drags them, in listed order, onto a sandwich stack. onCreate reads
 * the question JSON from the intent and, one second later, either posts a runnable when the
 * question zip exists or shows the download screen and starts a download thread. nextQuestion
 * advances questionIndex, lays out layers and tiles and calls populateOptions, which records in
 * placementOrder which container child holds each option. Tile listeners compare
 * placementOrder.get(slotIndex) with their own index; when slotIndex reaches optionCount the next
 * question is scheduled, until the questions run out.
 */
package com.SyleNex.helloenglish.practice.SandWichGame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoopMusicRunnable;
import unnamed.SwipeHintTimerTask;
import unnamed.GlowAnimationListener;
import unnamed.LayerSlideInListener;
import unnamed.SandwichGameRunnable;
import unnamed.SandwichDownloadTask;
import unnamed.SandwichProgressUpdater;
import unnamed.CommonHelpers;

/**
 * Keeps all game state in public fields, so the static helpers such as nextQuestion,
 * playPraiseAndGetDelay and advanceSlot, and the helper classes that are handed this instance, all
 * work on the same object. The per-question fields (slotIndex, optionCount, lastAnswerCorrect,
 * placementOrder, placedCount and the tile rest positions) are reset inside nextQuestion before
 * the tiles take input again.
 */
public class SandwichGame extends CAActivity {
    /**
     * Array of question objects taken from gameJson; entries are read here for "options",
     * "question_audio", "feedback_audio" and "db". It stays null if parsing in onCreate fails.
     */
    public JSONArray questions; // Questions
    /**
     * The inner "game_json" object when the intent's completeData has one, otherwise completeData
     * itself; the presence of an "is_assessment" key in it switches the home button, end screen,
     * counter label and hints to assessment behaviour.
     */
    public JSONObject gameJson;
    /**
     * Starts at -1 so that the increment at the top of nextQuestion gives 0 on its first call; a
     * q_counter extra replaces the -1, and the first question shown is then q_counter + 1.
     * Reaching questions.length() triggers the end animation.
     */
    public int questionIndex = -1;
    public TextView textOne, textTwo, textThree, textFour, textFive;
    public FrameLayout layerContainer;
    public ImageView layerOne, layerTwo, layerThree, layerFour, layerFive;
    public LinearLayout sentenceContainer;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * Defaults to 1 when the intent has no task_id; it names the zip file and the unzip folder and
     * tags analytics, task-list and database records.
     */
    public int taskId = 1;
    public FirebaseAnalytics analytics;
    public Context context;
    public Activity activity;
    /**
     * Set to true on the end-of-game paths right after they stop all sound, so onStop leaves sound
     * alone while the next activity is opening.
     */
    public Boolean exiting = false;
    /**
     * Ten-second auto-advance timer created by showGameEndScreen; the next button cancels it
     * before starting the next activity itself.
     */
    public Timer endTimer;
    /**
     * The dp sizes are fixed in onCreate; the pixel width and height are later replaced by twice
     * the on-screen position of center_point, and all layer, tile and drop-zone layout uses those
     * pixel values.
     */
    public float screenHeightDp;
    public float screenWidthDp;
    public float density;
    public int screenHeightPx;
    public int screenWidthPx;
    /**
     * Set false in onResume and true in onPause, onStop and onDestroy.
     */
    public Boolean paused = false;
    public View centerPoint;
    /**
     * Repeating hint timer. A java.util.Timer cannot be scheduled again after cancel, so
     * showSwipeHint cancels the old one and creates a fresh instance each time.
     */
    public Timer swipeTimer;
    /**
     * One flag per tile, set on a drag's ACTION_UP so that a click the view may still deliver
     * after that drag is ignored; the click handler that skips its work is also the one that
     * clears the flag.
     */
    public Boolean textOneMoved = false, textTwoMoved = false, textThreeMoved = false, textFourMoved = false, textFiveMoved = false;
    /**
     * The outer completeData object, kept even when gameJson is narrowed to game_json, because
     * recordWordListResult reads its "skills" array.
     */
    public JSONObject completeJson;
    /**
     * Counts options already assigned to tiles while populateOptions runs; nextQuestion sets it to
     * 0 before each call.
     */
    public int placedCount = 0;
    /**
     * Index of the option that must be placed next, from 0 up to optionCount; advanceSlot raises
     * it after each correct placement and nextQuestion resets it to 0.
     */
    public int slotIndex = 0;
    /**
     * placementOrder.get(k) is the layerContainer child index that shows option k, so the tile
     * expected next is the child at placementOrder.get(slotIndex).
     */
    public List<Integer> placementOrder = new ArrayList<>();
    /**
     * Each array holds a tile's resting left margin at [0] and top margin at [1], set by
     * nextQuestion; a failed drag animates the tile back to these values.
     */
    public int[] textOneRest = new int[2], textTwoRest = new int[2], textThreeRest = new int[2], textFourRest = new int[2], textFiveRest = new int[2];
    /**
     * dropZone[1] is the y that a dragged tile's top edge must pass for a drop to count; both
     * entries are set in nextQuestion from the current screen size.
     */
    public int[] dropZone = new int[2];
    /**
     * Becomes false on any wrong tap or drop during a question and is passed to
     * recordWordListResult once the sentence is complete; nextQuestion sets it back to true.
     */
    public boolean lastAnswerCorrect = true;
    /**
     * Number of options in the current question; nextQuestion lays out tiles and calls
     * populateOptions only when it is 4 or 5.
     */
    public int optionCount;
    /**
     * Width in pixels of each sandwich layer, 22.3% of screenWidthPx, also used as the horizontal
     * tolerance for a drop: the finger must be within half of it from the screen centre.
     */
    public int wordWidth;
    public RelativeLayout downloadLayout, retryLayout;
    public TextView downloadProgressText;
    /**
     * Folder segment with a leading and trailing slash, used both under getFilesDir() and in the
     * download URL; replaced by "/" + download_path + "/" when the JSON has a non-empty
     * download_path.
     */
    public String SANDWICHGAME_SAVE_PATH = "/SandwichGame/";
    public ProgressBar downloadProgress;
    /**
     * Folder the question zip is unpacked into; playQuestionAudio and playPraiseAndGetDelay
     * rebuild the same path to look for audio files.
     */
    public String unzipPath;
    public ImageView rhymeBackground;

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name to analytics before the superclass handles attachment.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Reads the intent, loads sounds, finds views and wires the home button, then defers the
     * download check by one second so that center_point has been laid out when its position is
     * measured.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sandwich_game);
        centerPoint = findViewById(R.id.center_point);
        context = this;
        activity = this;
        // Firebase analytics is kept in a field because the start, completion and end-screen
        // events all reuse it.
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());


        // Determine screen size
        density = getResources().getDisplayMetrics().density;
        // The pixel sizes are derived by dividing by density and multiplying back, so they can
        // differ from the display metrics only by truncation; the deferred runnable replaces them
        // with the center_point measurement.
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        screenHeightDp = dm.heightPixels / density;
        screenWidthDp = dm.widthPixels / density;
        screenHeightPx = (int) (screenHeightDp * density);
        screenWidthPx = (int) (screenWidthDp * density);


        // Read question information
        Bundle bundle = getIntent().getExtras();
        try {
            if (bundle != null) {
                if (bundle.containsKey("task_id")) {
                    taskId = bundle.getInt("task_id");
                }
                // completeData is parsed twice so that gameJson can be narrowed to its game_json
                // object while completeJson keeps the whole payload.
                if (bundle.containsKey("completeData")) {
                    gameJson = new JSONObject(bundle.getString("completeData"));
                    completeJson = new JSONObject(bundle.getString("completeData"));
                    if (gameJson.has("game_json")) {
                        gameJson = gameJson.getJSONObject("game_json");
                    }
                }
                // q_counter lets the caller start partway through the questions; nextQuestion adds
                // one before the first question is shown.
                if(bundle.containsKey("q_counter")){
                    questionIndex = bundle.getInt("q_counter");
                    System.out.println("abhinavv question_counter:"+questionIndex);
                }
            }
            // Any failure in this block, including a missing completeData extra that leaves
            // gameJson null, falls to the outer catch and leaves questions null.
            System.out.println("abhinavv mainobject:"+gameJson.toString());
            questions = gameJson.getJSONArray("questions");
            // A bad download_path value has its own catch, so it cannot prevent questions from
            // being read, and the default save path stays in place.
            try {
                if (gameJson.has("download_path") && !gameJson.getString("download_path").equalsIgnoreCase("")) {
                    SANDWICHGAME_SAVE_PATH = "/" + gameJson.getString("download_path") + "/";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.println("abhinavv SANDWICHGAME_SAVE_PATH:"+ SANDWICHGAME_SAVE_PATH);
        // task_id and task_type are not declared in this class; they come from the base activity
        // and are filled as strings.
        task_id = String.valueOf(taskId);
        task_type = SandwichGame.class.getSimpleName();
        // The start event is sent once per activity creation, tagged with the task id and the game
        // name.
        CAUtility.sendKidsGameStartedEvent(context,taskId,analytics,"SandwichGame");

        // The same system UI flags are applied again in onResume so that coming back to the
        // activity restores the hidden navigation bar.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion < android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Home Icon
        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In an assessment, and unless the SHOW_PIN_LOCK_IN_ASSESSMENT preference is false
                // (it defaults to true), the home button only shows a warning and the activity
                // stays open.
                if(gameJson.has("is_assessment") && Preferences.get(getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true)) {
                    AssesmentForKidsListActivity.showHomeButtonPressWarning(activity, findViewById(R.id.homeBackWarningLayout));
                    return;
                }
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // Load sound pool
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        // Apply Patrick font and start background music
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
        // The background loop is started through NewMainActivity, and onStop and the end paths
        // stop it with stopAllSound.
        NewMainActivity.startBackgroundSound(R.raw.robot_background);

        // Find all layouts and views
        textOne = (TextView) findViewById(R.id.text_one);
        textTwo = (TextView) findViewById(R.id.text_two);
        textThree = (TextView) findViewById(R.id.text_three);
        textFour = (TextView) findViewById(R.id.text_four);
        textFive = (TextView) findViewById(R.id.text_five);

        // layerContainer holds the option tiles; populateOptions and showSwipeHint address tiles
        // by their child index in it.
        layerContainer = (FrameLayout) findViewById(R.id.layer_container);
        layerOne = (ImageView) findViewById(R.id.layer_one);
        layerTwo = (ImageView) findViewById(R.id.layer_two);
        layerThree = (ImageView) findViewById(R.id.layer_three);
        layerFour = (ImageView) findViewById(R.id.layer_four);
        layerFive = (ImageView) findViewById(R.id.layer_five);

        sentenceContainer = (LinearLayout) findViewById(R.id.sentence_container);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        final TextView retryButton = (TextView) findViewById(R.id.retryButton);
        retryLayout = (RelativeLayout) findViewById(R.id.retryLayout);
        rhymeBackground = (ImageView) findViewById(R.id.rhymeBG);
        // Built after SANDWICHGAME_SAVE_PATH may have been replaced by download_path, so it
        // matches the zip path used below; with the default path, level "L1" and task 7 it is
        // getFilesDir() + "/SandwichGame/l1/7/".
        unzipPath = getFilesDir()+SANDWICHGAME_SAVE_PATH+CAUtility.getCurrentKidLevel(context).toLowerCase()+"/"+taskId+"/";

        // The one-second delay gives the layout time to place center_point before its screen
        // position is read; the runnable returns early if the activity has been destroyed in the
        // meantime.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Try and stop command quick if the activity have been destroyed
                if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                    return;
                }

                // Determine center position
                int[] location = new int[2];
                centerPoint.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                Log.i("widthcal", "old : " + screenWidthPx + " new : " + x * 2);
                // center_point's position is taken as the screen midpoint, so doubling it gives
                // the usable size: a marker at (960, 540) makes the width 1920 and the height 1080
                // px. Every later layout step uses these values.
                screenWidthPx = x * 2;
                screenHeightPx = y * 2;

                // The zip sits beside the unzip folder with the same task id plus ".zip", and the
                // download URL mirrors that relative path under the resources base with a
                // "Kids-App" segment in front.
                String newUnZipPath = getFilesDir() + SANDWICHGAME_SAVE_PATH + CAUtility.getCurrentKidLevel(SandwichGame.this).toLowerCase() + "/" +
                        taskId + ".zip";
                Log.i("DownloadStoryGame", "Insied downlaodFiles");
                String downloadUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App" + SANDWICHGAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";
                File file = new File(newUnZipPath);
                Log.i("DownloadStoryGame", "Insied downlaodFiles downloadPath " + downloadUrl + " ; " + file.exists());
                // When the zip file is already on disk the game runnable is posted after 200 ms;
                // otherwise the background image and download layout are shown and a new thread
                // runs the download task with the zip path. The retry layout is hidden in both
                // cases.
                if(file.exists()){
                    retryLayout.setVisibility(View.GONE);
                    Log.d("ExtraLayut","VISI 1 ");
                    handler.postDelayed(new SandwichGameRunnable(SandwichGame.this), 200);
                } else {
                    retryLayout.setVisibility(View.GONE);
                    Log.d("ExtraLayut","VISI 2 ");
                    rhymeBackground.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    Thread thread = new Thread(new SandwichDownloadTask(SandwichGame.this,newUnZipPath));
                    thread.start();
                }
            }
        }, 1000);
    }

    /**
     * Blocks on network and file I/O, so it has to run off the main thread; progress reaches the
     * UI through runOnUiThread. Returns true only when the zip was written and FileUnzipper
     * unpacked it into unzipPath without throwing; on any exception the partial zip is deleted and
     * false is returned.
     */
    public boolean downloadFileFromServer(String serverPath, String location) {
        Log.d("DownloadStoryGame", "Inside downlaodFromSeerver " + serverPath + " ; " + location);
        boolean downloaded = false;

        File localLocation = new File(location);
        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            // Any earlier copy is removed first, so the zip on disk is either absent or the file
            // being written by this call.
            localLocation.delete();

            URL url = new URL(serverPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // download the file
            input = new BufferedInputStream(connection.getInputStream());

            // The level and task folders may not exist before the first download, so the parents
            // are created before the output stream opens.
            localLocation.getParentFile().mkdirs();
            output = new FileOutputStream(localLocation);

            byte data[] = new byte[4096];
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();
            int totalBytes = 0;
            int count = 0;
            while ((count = input.read(data)) != -1) {
                totalBytes += count;
                output.write(data, 0, count);
                // publishing the progress....
                if (fileLength > 0) {
                    // Multiplying by 100L keeps the product in long range, since 30,000,000 bytes
                    // times 100 would exceed the int maximum; 3,000,000 of 12,000,000 bytes gives
                    // 25.
                    int progress = (int) ((totalBytes * 100L) / fileLength);
                    runOnUiThread(new SandwichProgressUpdater(this, progress));
                }
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            // The third argument false is passed as given to FileUnzipper; a throw from unzip
            // lands in the catch, which deletes the zip and reports failure.
            new FileUnzipper(location, unzipPath,false).unzip();
            downloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // Deleting the partial file matters because onCreate treats an existing zip file as
            // ready on the next launch.
            if (localLocation.exists()) {
                localLocation.delete();
            }
            downloaded = false;
        } finally {
            CommonHelpers.closeDownload(output, input, connection);
        }

        return downloaded;
    }

    @Override
    public void onDestroy() {
        // Cancels the hint timer and any tap-hand animation so nothing keeps firing against
        // destroyed views; tapFingerCount is set to 2 before hideTapHand, as the other tap-hand
        // shutdowns in this file also do.
        super.onDestroy();

        paused = true;
        if(swipeTimer !=null) {
            swipeTimer.cancel();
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

    @Override
    public void onPause() {
        // Same shutdown as onDestroy without the garbage collection call, so hints stop while the
        // game is hidden.
        super.onPause();

        paused = true;
        if(swipeTimer !=null) {
            swipeTimer.cancel();
        }
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
            }
        }
    }

    @Override
    public void onResume() {
        // Clears paused and cancels any hint timer still set; a new hint only starts when
        // showSwipeHint runs again after a placement or a tap.
        super.onResume();

        paused = false;
        if(swipeTimer !=null) {
            swipeTimer.cancel();
        }
        // Set immersive mode again
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion < android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    // Important - Stop music when application exits
    @Override
    public void onStop() {
        super.onStop();

        paused = true;
        CommonHelpers.runGarbageCollection();
        // When exiting is true an end path has already stopped all sound, so sound is only stopped
        // here when the user leaves the game in some other way.
        if (!exiting) {
            NewMainActivity.stopAllSound();
        }
        if(swipeTimer !=null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Static entry point for code that holds only a game reference; it replays the current
     * question's audio.
     */
    public static void replayQuestionAudio(SandwichGame game) {
        game.playQuestionAudio();
    }

    /**
     * Static entry point that shows the end screen for the given game.
     */
    public static void finishGame(SandwichGame game) {
        game.showGameEndScreen();
    }

    /**
     * In an assessment the next activity opens at once; otherwise the end screen waits up to ten
     * seconds for a choice and then advances on its own. Every path to the next activity passes
     * mainActivityPosition + 1 from the intent extras.
     */
    public final void showGameEndScreen() {
        NewMainActivity.stopAllSound();
        exiting = true;
        if (gameJson.has("is_assessment")) {
            int position = getIntent().getExtras().getInt("mainActivityPosition");
            NewMainActivity.startActivity(this, position + 1, null);
            finish();
            return;
        }
        RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        gameEndAnimationScreen.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));

        // EndScreenAnimation builds the end layout inside the given screen and uses the sound
        // player and named ids loaded in onCreate.
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, gameEndAnimationScreen);
        RelativeLayout nextGameEndScreen = endScreenAnimation.setupLayout(gameEndAnimationScreen, soundPlayer, soundIds);

        nextGameEndScreen.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainActivity.stopAllSound();
                exiting = true;
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // 10 secs timer
        endTimer = new Timer();
        // TimerTask runs on the timer's own thread, so the work is posted to the UI thread; the
        // check guards against a destroyed activity or missing extras when the ten seconds end.
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getIntent().getExtras() == null || CAUtility.isActivityDestroyed(SandwichGame.this)) {
                            return;
                        }

                        NewMainActivity.stopAllSound();
                        exiting = true;
                        int position = getIntent().getExtras().getInt("mainActivityPosition");
                        NewMainActivity.startActivity(SandwichGame.this, position + 1, null);
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                });
            }
        }, 10000);
        nextGameEndScreen.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the auto-advance timer first so the next activity is not started a
                // second time when the ten seconds end.
                endTimer.cancel();
                int position = getIntent().getExtras().getInt("mainActivityPosition");
                NewMainActivity.startActivity(SandwichGame.this, position + 1, null);
                finish();
            }
        });
        endScreenAnimation.startNextButtonAnimation(nextGameEndScreen.findViewById(R.id.nextGame));
        if(!gameJson.has("is_assessment")) {
            // Passes the screen height and width less 72 dp, in pixels, as the hand position; on a
            // 411 × 731 dp screen at density 2.625 that is 889 and 1729.
            CAUtility.showTapHand(SandwichGame.this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
        }
    }

    /**
     * Restarts the hint cycle for the tile expected next. When every option is placed,
     * placementOrder.get(slotIndex) is out of range and the catch leaves no timer running, which
     * ends the hints for that question; in an assessment the hand is not drawn but the timer is
     * still scheduled.
     */
    public final void showSwipeHint() {
        if(CAUtility.isActivityDestroyed(this)) {
            return;
        }

        if(swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }

        try {
            TextView slotTextView = (TextView) layerContainer.getChildAt(placementOrder.get(slotIndex));

            // Set hint start position
            int startX = slotTextView.getTop() + slotTextView.getHeight()/2;
            int startY = slotTextView.getLeft() + slotTextView.getWidth()/2;
            if(!gameJson.has("is_assessment")) {
                // The last two arguments are the distance from the tile centre to the screen
                // centre: on a 1080 px high screen the tile above gives 540 - 216 = 324 px.
                CAUtility.showTapHandForSwipe(this, startX, startY, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, screenHeightPx / 2 - startX, screenWidthPx / 2 - startY, true);
            }

            // Setup timer
            swipeTimer = new Timer();
            // First run after 5 s, then every 18 s, until the timer is cancelled by a new hint, by
            // praise, by a new question or by a lifecycle callback.
            swipeTimer.schedule(new SwipeHintTimerTask(this), 5000, 18000);
        }catch(Exception e){
            Log.i("FrogGameCrashLogs","crashed at 1281");
            e.printStackTrace();
        }
    }

    /**
     * Hides the hand from the same start point showSwipeHint computes for the current slot;
     * failures such as an out-of-range slot are only logged.
     */
    public final void hideSwipeHint() {
        try {
            TextView slotTextView = (TextView) layerContainer.getChildAt(placementOrder.get(slotIndex));
            // Set hint start position
            int startX = slotTextView.getTop() + slotTextView.getHeight() / 2;
            int startY = slotTextView.getLeft() + slotTextView.getWidth() / 2;
            CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, startX, startY);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the first listed file decides where audio comes from: if it exists in the unzip folder
     * every name is played from there, otherwise all names go to the player that looks them up by
     * name. Both calls pass true for looping.
     */
    public final void playQuestionAudio() {
        try {

            String questionAudio[] = new String[questions.getJSONObject(questionIndex).getJSONArray("question_audio").length()];
            for(int i = 0;i<questions.getJSONObject(questionIndex).getJSONArray("question_audio").length();i++){
                questionAudio[i] = String.valueOf(questions.getJSONObject(questionIndex).getJSONArray("question_audio").getString(i)).toLowerCase();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Play question audio
            if(questions.getJSONObject(questionIndex).has("question_audio") && questions.getJSONObject(questionIndex).get("question_audio") instanceof JSONArray) {
                String questionAudio[] = new String[questions.getJSONObject(questionIndex).getJSONArray("question_audio").length()];
                for(int i = 0;i<questions.getJSONObject(questionIndex).getJSONArray("question_audio").length();i++){
                    questionAudio[i] = questions.getJSONObject(questionIndex).getJSONArray("question_audio").getString(i);
                }
                if (questionAudio.length > 0) {
                    String zipDownloadPathsForUrl = getFilesDir() + SANDWICHGAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                    File fileToCheckForUrlOrLocal = new File(zipDownloadPathsForUrl + questionAudio[0]);
                    if (fileToCheckForUrlOrLocal.exists()) {
                        NewMainActivity.startMediaPlayer2InLoopByNameWithBasePath(SandwichGame.this, questionAudio, zipDownloadPathsForUrl, true, "");
                    } else {
                        NewMainActivity.startMediaPlayer2InLoopByName(questionAudio, true);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns option k to a random free child of layerContainer, drawn from 0–4 when layoutType is
     * 5 and from 0–3 otherwise, and appends that child index to placementOrder. The loop ends only
     * once every option has its own child, so optionCount must not exceed the range drawn from;
     * nextQuestion keeps the two equal. Four options with draws 2, 0, 0, 3, 1 give placementOrder
     * [2, 0, 3, 1], the repeated 0 being skipped.
     */
    public final void populateOptions(int layoutType){
        Random random = new Random();
        int randomNum = 0;
        if(layoutType == 5){
            while (placedCount<optionCount){
                randomNum = random.nextInt(5);
                if(!placementOrder.contains(randomNum)){
                    placementOrder.add(randomNum);
                    TextView tv = (TextView)layerContainer.getChildAt(randomNum);
                    try {
                        // A lone full stop gets 65 sp so it stays visible on the tile; other words
                        // use 30 sp.
                        if(questions.getJSONObject(questionIndex).getJSONArray("options").getString(placedCount).equalsIgnoreCase(".")){
                            tv.setTextSize(65f);
                        } else {
                            tv.setTextSize(30f);
                        }
                        tv.setText(questions.getJSONObject(questionIndex).getJSONArray("options").getString(placedCount));
                        // Backgrounds follow option order, not tile position: option k's tile
                        // shows the vertical form of the ingredient that layer k shows
                        // horizontally, ending with bread on the last option.
                        if (placedCount == 0) {
                            CAUtility.setBackgroundResFile("bread_vertical", tv);
                        } else if (placedCount == 1) {
                            CAUtility.setBackgroundResFile("cheese_vertical", tv);
                        } else if (placedCount == 2) {
                            CAUtility.setBackgroundResFile("tomato_vertical", tv);
                        } else if (placedCount == 3) {
                            CAUtility.setBackgroundResFile("ham_vertical", tv);
                        } else if (placedCount == 4) {
                            CAUtility.setBackgroundResFile("bread_vertical", tv);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // placedCount only advances when a free child was found, so repeated draws
                    // cost extra loop turns but never skip an option.
                    placedCount++;
                }
            }
        } else {
            while (placedCount<optionCount){
                randomNum = random.nextInt(4);
                if(!placementOrder.contains(randomNum)){
                    placementOrder.add(randomNum);
                    TextView tv = (TextView)layerContainer.getChildAt(randomNum);
                    try {
                        if(questions.getJSONObject(questionIndex).getJSONArray("options").getString(placedCount).equalsIgnoreCase(".")){
                            tv.setTextSize(65f);
                        } else {
                            tv.setTextSize(30f);
                        }
                        tv.setText(questions.getJSONObject(questionIndex).getJSONArray("options").getString(placedCount));
                        // The four-option set drops ham so that the last option again gets bread,
                        // matching the four layers set in nextQuestion.
                        if (placedCount == 0) {
                            CAUtility.setBackgroundResFile("bread_vertical", tv);
                        } else if (placedCount == 1) {
                            CAUtility.setBackgroundResFile("cheese_vertical", tv);
                        } else if (placedCount == 2) {
                            CAUtility.setBackgroundResFile("tomato_vertical", tv);
                        } else if (placedCount == 3) {
                            CAUtility.setBackgroundResFile("bread_vertical", tv);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    placedCount++;
                }
            }
        }
        // Clears any fill-after animation left from the previous question so the new margins take
        // effect without an old offset.
        textOne.clearAnimation();
        textThree.clearAnimation();
        textFour.clearAnimation();
        textFive.clearAnimation();
        textTwo.clearAnimation();
        // Tap path for the tile at child index 0: a tap on the expected tile counts as a
        // placement, a tap while another tile is expected counts as a wrong answer. The hint is
        // restarted before the check.
        textOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwipeHintFor(SandwichGame.this, false);
                if(!textOneMoved) {
                    Log.i("posiionLogs", "in if of onclick");
                    // Correct tile: hide it, reveal the word and layer for the current slot, then
                    // advance; showPlacedWord has to run before advanceSlot because it reads the
                    // slot that is being filled.
                    if (placementOrder.get(slotIndex) == 0) {
                        textOne.setVisibility(View.GONE);
                        showPlacedWord(textOne);
                        advanceSlot(SandwichGame.this);
                        recordResponse(true, textOne.getText().toString(), 0);
                        // Only this handler waits for the delay returned by playPraiseAndGetDelay;
                        // the other tap and drop handlers use a fixed 4000 ms.
                        if (slotIndex == optionCount) {
                            recordWordListResult(lastAnswerCorrect);
                            int wait = playPraiseAndGetDelay(SandwichGame.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                        return;
                                    }
                                    nextQuestion(SandwichGame.this);
                                }
                            }, wait);
                        }
                    } else {
                        // A wrong tap marks the question as not fully correct, records the tapped
                        // word as a wrong response and plays one of two error sounds chosen at
                        // random.
                        lastAnswerCorrect = false;
                        recordResponse(false, textOne.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                    }
                }else {
                    // A click arriving right after a drag is consumed here and only clears the
                    // flag, so the drag's own result is not counted twice.
                    Log.i("posiionLogs", "in else of onclick");
                    textOneMoved = false;
                }
            }
        });
        // Drag path for the same tile. Returning false from the listener lets the view's own click
        // handling still see the events, which is why ACTION_UP records a real drag in
        // textOneMoved.
        findViewById(R.id.text_one).setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state that lives across the DOWN, MOVE and UP events of one gesture;
            // downX and downY hold the same values as initialTouchX and initialTouchY.
            float offsetX, offsetY,initialTouchX,initialTouchY, downX, downY;

            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                // Gravity is cleared so that the margins set below position the tile inside the
                // FrameLayout.
                layoutParams.gravity = 0;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any touch on a tile calls stopMediaPlayer2, cancels the tap-hand timer
                        // and, when the hand is visible, sets tapFingerCount to 2 and hides the
                        // hint through dismissSwipeHint.
                        NewMainActivity.stopMediaPlayer2();
                        if (CAUtility.tapHandTimer != null) {
                            CAUtility.tapHandTimer.cancel();
                        }
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            dismissSwipeHint(SandwichGame.this);
                        }
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        initialTouchX = motionEvent.getRawX();
                        // The offsets keep the grab point under the finger: touching raw x 700 on
                        // a tile whose left is 600 gives offsetX 100, and moving to raw x 900 sets
                        // leftMargin 800.
                        offsetX = downX - v.getLeft();
                        offsetY = downY - v.getTop();
                        initialTouchY = motionEvent.getRawY();
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("posiionLogs", "initialTouchX : " + initialTouchX);
                        Log.i("posiionLogs", "motionEvent.getRawX() : " + motionEvent.getRawX());
                        Log.i("posiionLogs", "initialTouchY : " + initialTouchY);
                        Log.i("posiionLogs", "motionEvent.getRawY() : " + motionEvent.getRawY());
                        // Exact equality of the down and up positions means no movement at all;
                        // the break then returns false and the click handler decides.
                        if (initialTouchX == motionEvent.getRawX() && initialTouchY == motionEvent.getRawY()) {
                            //click event has occurred
                            break;
                        } else {
                            //movement has occurred
                            textOneMoved = true;
                        }
                        // The tile is pinned at the release point before the slide-back animation
                        // is built from there.
                        int rawY = (int) (motionEvent.getRawY() - offsetY);
                        int rawX = (int) (motionEvent.getRawX() - offsetX);
                        v.clearAnimation();
                        layoutParams.topMargin = rawY;
                        layoutParams.leftMargin = rawX;
                        v.setLayoutParams(layoutParams);
                        // Animates from the release point back to the rest position: released at
                        // leftMargin 800 with rest x 102, the slide moves -698 px. When it ends
                        // the margins are set to the rest values and the animation cleared, so the
                        // view stays there without a lingering transform.
                        final TranslateAnimation slide = new TranslateAnimation(0, textOneRest[0] - rawX, 0, textOneRest[1] - rawY);
                        slide.setDuration(200);
                        slide.setFillAfter(true);
                        slide.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                layoutParams.topMargin = textOneRest[1];
                                layoutParams.leftMargin = textOneRest[0];
                                v.setLayoutParams(layoutParams);
                                v.clearAnimation();
                            }
                        });
                        // Only the expected tile can be dropped; any other tile goes straight to
                        // the wrong-answer path below.
                        if (placementOrder.get(slotIndex) == 0) {
                            // A drop counts only when the tile's top edge is below the drop line
                            // and the finger is within half a layer width of the screen centre.
                            // On a 1080 px screen, dropZone[1] = 490. With
                            // wordWidth 428 the finger must be less than 214 px from x = 960.
                            if (rawY > dropZone[1] && Math.abs((screenWidthPx / 2) - motionEvent.getRawX()) < wordWidth / 2) {
                                v.setVisibility(View.GONE);
                                showPlacedWord(v);
                                advanceSlot(SandwichGame.this);
                                recordResponse(true, textOne.getText().toString(), 0);
                                if (slotIndex == optionCount) {
                                    recordWordListResult(lastAnswerCorrect);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                                return;
                                            }
                                            nextQuestion(SandwichGame.this);
                                        }
                                    }, 4000);
                                    playPraiseAndGetDelay(SandwichGame.this);
                                }
                                // Returning true consumes ACTION_UP, so no click follows a
                                // successful drop and the slide-back animation is never started.
                                return true;
                            }
                        }
                        // Reached for a wrong tile or for the right tile released outside the drop
                        // zone; both count as a wrong answer before the tile slides back.
                        lastAnswerCorrect = false;
                        recordResponse(false, textOne.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                        v.startAnimation(slide);
                        break;
                }
                return false;
            }
        });

        // Same tap rule as the first tile, for child index 1.
        textTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwipeHintFor(SandwichGame.this, false);
                if(!textTwoMoved) {
                    if (placementOrder.get(slotIndex) == 1) {
                        view.setVisibility(View.GONE);
                        showPlacedWord(view);
                        advanceSlot(SandwichGame.this);
                        recordResponse(true, textTwo.getText().toString(), 0);
                        if (slotIndex == optionCount) {
                            recordWordListResult(lastAnswerCorrect);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                        return;
                                    }
                                    nextQuestion(SandwichGame.this);
                                }
                            }, 4000);
                            playPraiseAndGetDelay(SandwichGame.this);
                        }
                    } else {
                        lastAnswerCorrect = false;
                        recordResponse(false, textTwo.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                    }
                }else {
                    textTwoMoved = false;
                }
            }
        });

        // Drag handling as for the first tile, matched against child index 1 and textTwoRest; a
        // drag flag is only set when the finger moved.
        findViewById(R.id.text_two).setOnTouchListener(new View.OnTouchListener() {
            float offsetX, offsetY,initialTouchX,initialTouchY, downX, downY;

            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.gravity = 0;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        NewMainActivity.stopMediaPlayer2();
                        if (CAUtility.tapHandTimer != null) {
                            CAUtility.tapHandTimer.cancel();
                        }
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            dismissSwipeHint(SandwichGame.this);
                        }
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        initialTouchX = motionEvent.getRawX();
                        offsetX = downX - v.getLeft();
                        offsetY = downY - v.getTop();
                        initialTouchY = motionEvent.getRawY();
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        int rawY = (int) (motionEvent.getRawY() - offsetY);
                        int rawX = (int) (motionEvent.getRawX() - offsetX);
                        v.clearAnimation();
                        layoutParams.topMargin = rawY;
                        layoutParams.leftMargin = rawX;
                        if (initialTouchX == motionEvent.getRawX() && initialTouchY == motionEvent.getRawY()) {
                            //click event has occurred
                            break;
                        } else {
                            //movement has occurred
                            textTwoMoved = true;
                        }
                        v.setLayoutParams(layoutParams);
                        final TranslateAnimation slide = new TranslateAnimation(0, textTwoRest[0] - rawX, 0, textTwoRest[1] - rawY);
                        slide.setDuration(200);
                        slide.setFillAfter(true);
                        slide.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                layoutParams.topMargin = textTwoRest[1];
                                layoutParams.leftMargin = textTwoRest[0];
                                v.setLayoutParams(layoutParams);
                                v.clearAnimation();
                            }
                        });
                        if (placementOrder.get(slotIndex) == 1) {
                            if (rawY > dropZone[1] && Math.abs((screenWidthPx / 2) - motionEvent.getRawX()) < wordWidth / 2) {
                                v.setVisibility(View.GONE);
                                showPlacedWord(v);
                                advanceSlot(SandwichGame.this);
                                recordResponse(true, textTwo.getText().toString(), 0);
                                if (slotIndex == optionCount) {
                                    recordWordListResult(lastAnswerCorrect);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                                return;
                                            }
                                            nextQuestion(SandwichGame.this);
                                        }
                                    }, 4000);
                                    playPraiseAndGetDelay(SandwichGame.this);
                                }
                                return true;
                            }
                        }
                        lastAnswerCorrect = false;
                        recordResponse(false, textTwo.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                        v.startAnimation(slide);
                        break;
                }
                return false;
            }
        });

        // Drag handling as for the first tile, matched against child index 2 and textThreeRest.
        findViewById(R.id.text_three).setOnTouchListener(new View.OnTouchListener() {
            float offsetX, offsetY,initialTouchX,initialTouchY, downX, downY;

            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.gravity = 0;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        NewMainActivity.stopMediaPlayer2();
                        if (CAUtility.tapHandTimer != null) {
                            CAUtility.tapHandTimer.cancel();
                        }
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            dismissSwipeHint(SandwichGame.this);
                        }
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        initialTouchX = motionEvent.getRawX();
                        offsetX = downX - v.getLeft();
                        offsetY = downY - v.getTop();
                        initialTouchY = motionEvent.getRawY();
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        int rawY = (int) (motionEvent.getRawY() - offsetY);
                        int rawX = (int) (motionEvent.getRawX() - offsetX);
                        v.clearAnimation();
                        if (initialTouchX == motionEvent.getRawX() && initialTouchY == motionEvent.getRawY()) {
                            //click event has occurred
                            break;
                        } else {
                            //movement has occurred
                            textThreeMoved = true;
                        }
                        layoutParams.topMargin = rawY;
                        layoutParams.leftMargin = rawX;
                        v.setLayoutParams(layoutParams);
                        final TranslateAnimation slide = new TranslateAnimation(0, textThreeRest[0] - rawX, 0, textThreeRest[1] - rawY);
                        slide.setDuration(200);
                        slide.setFillAfter(true);
                        slide.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                layoutParams.topMargin = textThreeRest[1];
                                layoutParams.leftMargin = textThreeRest[0];
                                v.setLayoutParams(layoutParams);
                                v.clearAnimation();
                            }
                        });
                        if (placementOrder.get(slotIndex) == 2) {
                            if (rawY > dropZone[1] && Math.abs((screenWidthPx / 2) - motionEvent.getRawX()) < wordWidth / 2) {
                                v.setVisibility(View.GONE);
                                showPlacedWord(v);
                                advanceSlot(SandwichGame.this);
                                recordResponse(true, textThree.getText().toString(), 0);
                                if (slotIndex == optionCount) {
                                    recordWordListResult(lastAnswerCorrect);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                                return;
                                            }
                                            nextQuestion(SandwichGame.this);
                                        }
                                    }, 4000);
                                    playPraiseAndGetDelay(SandwichGame.this);
                                }
                                return true;
                            }
                        }
                        lastAnswerCorrect = false;
                        recordResponse(false, textThree.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                        v.startAnimation(slide);
                        break;
                }
                return false;
            }
        });

        // Same tap rule as the first tile, for child index 2.
        textThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwipeHintFor(SandwichGame.this, false);
                if (!textThreeMoved) {
                    if (placementOrder.get(slotIndex) == 2) {
                        view.setVisibility(View.GONE);
                        showPlacedWord(view);
                        advanceSlot(SandwichGame.this);
                        recordResponse(true, textThree.getText().toString(), 0);
                        if (slotIndex == optionCount) {
                            recordWordListResult(lastAnswerCorrect);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                        return;
                                    }
                                    nextQuestion(SandwichGame.this);
                                }
                            }, 4000);
                            playPraiseAndGetDelay(SandwichGame.this);
                        }
                    } else {
                        lastAnswerCorrect = false;
                        recordResponse(false, textThree.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                    }
                } else {
                    textThreeMoved = false;
                }
            }
        });

        // Tap rule for child index 3; unlike the first three tiles, this handler restarts the hint
        // only when the click is not the leftover of a drag.
        textFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!textFourMoved) {
                    showSwipeHint();
                    if (placementOrder.get(slotIndex) == 3) {
                        view.setVisibility(View.GONE);
                        showPlacedWord(view);
                        advanceSlot(SandwichGame.this);
                        recordResponse(true, textFour.getText().toString(), 0);
                        if (slotIndex == optionCount) {
                            recordWordListResult(lastAnswerCorrect);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                        return;
                                    }
                                    nextQuestion(SandwichGame.this);
                                }
                            }, 4000);
                            playPraiseAndGetDelay(SandwichGame.this);
                        }
                    } else {
                        lastAnswerCorrect = false;
                        recordResponse(false, textFour.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                    }
                } else {
                    textFourMoved = false;
                }
            }
        });

        // Drag handling as for the first tile, matched against child index 3 and textFourRest.
        findViewById(R.id.text_four).setOnTouchListener(new View.OnTouchListener() {
            float offsetX, offsetY,initialTouchX,initialTouchY, downX, downY;

            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.gravity = 0;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        NewMainActivity.stopMediaPlayer2();
                        if (CAUtility.tapHandTimer != null) {
                            CAUtility.tapHandTimer.cancel();
                        }
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            dismissSwipeHint(SandwichGame.this);
                        }
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        initialTouchX = motionEvent.getRawX();
                        offsetX = downX - v.getLeft();
                        offsetY = downY - v.getTop();
                        initialTouchY = motionEvent.getRawY();
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        int rawY = (int) (motionEvent.getRawY() - offsetY);
                        int rawX = (int) (motionEvent.getRawX() - offsetX);
                        v.clearAnimation();
                        layoutParams.topMargin = rawY;
                        layoutParams.leftMargin = rawX;
                        if (initialTouchX == motionEvent.getRawX() && initialTouchY == motionEvent.getRawY()) {
                            //click event has occurred
                            break;
                        } else {
                            //movement has occurred
                            textFourMoved = true;
                        }
                        v.setLayoutParams(layoutParams);
                        final TranslateAnimation slide = new TranslateAnimation(0, textFourRest[0] - rawX, 0, textFourRest[1] - rawY);
                        slide.setDuration(200);
                        slide.setFillAfter(true);
                        slide.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                layoutParams.topMargin = textFourRest[1];
                                layoutParams.leftMargin = textFourRest[0];
                                v.setLayoutParams(layoutParams);
                                v.clearAnimation();
                            }
                        });
                        if (placementOrder.get(slotIndex) == 3) {
                            if (rawY > dropZone[1] && Math.abs((screenWidthPx / 2) - motionEvent.getRawX()) < wordWidth / 2) {
                                v.setVisibility(View.GONE);
                                showPlacedWord(v);
                                advanceSlot(SandwichGame.this);
                                recordResponse(true, textFour.getText().toString(), 0);
                                if (slotIndex == optionCount) {
                                    recordWordListResult(lastAnswerCorrect);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                                return;
                                            }
                                            nextQuestion(SandwichGame.this);
                                        }
                                    }, 4000);
                                    playPraiseAndGetDelay(SandwichGame.this);
                                }
                                return true;
                            }
                        }
                        lastAnswerCorrect = false;
                        recordResponse(false, textFour.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                        v.startAnimation(slide);

                        break;
                }
                return false;
            }
        });

        // Tap rule for child index 4, which only exists in five-option questions; nextQuestion
        // hides this tile when a question has four options.
        textFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!textFiveMoved) {
                    showSwipeHint();
                    if (placementOrder.get(slotIndex) == 4) {
                        view.setVisibility(View.GONE);
                        showPlacedWord(view);
                        advanceSlot(SandwichGame.this);
                        recordResponse(true, textFive.getText().toString(), 0);
                        if (slotIndex == optionCount) {
                            recordWordListResult(lastAnswerCorrect);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                        return;
                                    }
                                    nextQuestion(SandwichGame.this);
                                }
                            }, 4000);
                            playPraiseAndGetDelay(SandwichGame.this);
                        }
                    } else {
                        lastAnswerCorrect = false;
                        recordResponse(false, textFive.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                    }
                } else {
                    textFiveMoved = false;
                }
            }
        });

        // Drag handling as for the first tile, matched against child index 4 and textFiveRest.
        findViewById(R.id.text_five).setOnTouchListener(new View.OnTouchListener() {
            float offsetX, offsetY,initialTouchX,initialTouchY, downX, downY;

            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.gravity = 0;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        NewMainActivity.stopMediaPlayer2();
                        if (CAUtility.tapHandTimer != null) {
                            CAUtility.tapHandTimer.cancel();
                        }
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            dismissSwipeHint(SandwichGame.this);
                        }
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        initialTouchX = motionEvent.getRawX();
                        offsetX = downX - v.getLeft();
                        offsetY = downY - v.getTop();
                        initialTouchY = motionEvent.getRawY();
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        soundPlayer.play(soundIds.getInt("tap"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        v.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        int rawY = (int) (motionEvent.getRawY() - offsetY);
                        int rawX = (int) (motionEvent.getRawX() - offsetX);
                        v.clearAnimation();
                        layoutParams.topMargin = rawY;
                        layoutParams.leftMargin = rawX;

                        if (initialTouchX == motionEvent.getRawX() && initialTouchY == motionEvent.getRawY()) {
                            //click event has occurred
                            break;
                        } else {
                            //movement has occurred
                            textFiveMoved = true;
                        }

                        v.setLayoutParams(layoutParams);
                        final TranslateAnimation slide = new TranslateAnimation(0, textFiveRest[0] - rawX, 0, textFiveRest[1] - rawY);
                        slide.setDuration(200);
                        slide.setFillAfter(true);

                        slide.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                layoutParams.topMargin = textFiveRest[1];
                                layoutParams.leftMargin = textFiveRest[0];
                                v.setLayoutParams(layoutParams);
                                v.clearAnimation();
                            }
                        });

                        if (placementOrder.get(slotIndex) == 4) {
                            if (rawY > dropZone[1] && Math.abs((screenWidthPx / 2) - motionEvent.getRawX()) < wordWidth / 2) {
                                v.setVisibility(View.GONE);
                                showPlacedWord(v);
                                advanceSlot(SandwichGame.this);
                                recordResponse(true, textFive.getText().toString(), 0);

                                if (slotIndex == optionCount) {
                                    recordWordListResult(lastAnswerCorrect);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                                                return;
                                            }
                                            nextQuestion(SandwichGame.this);
                                        }
                                    }, 4000);
                                    playPraiseAndGetDelay(SandwichGame.this);
                                }
                                return true;
                            }
                        }
                        lastAnswerCorrect = false;
                        recordResponse(false, textFive.getText().toString(), 0);
                        Random rand = new Random();
                        int randomNum = rand.nextInt(2) + 1;
                        if (randomNum == 1) {
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        } else {
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        }
                        v.startAnimation(slide);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Moves to the next question or ends the game. The index is advanced before anything is read,
     * and on the final call the out-of-range read of options is caught so optionCount keeps its
     * default 5.
     */
    public static void nextQuestion(SandwichGame game) {
        // Reset
        game.lastAnswerCorrect = true;
        // The download background and progress layout are hidden here, so they stay up until the
        // first question is shown.
        game.rhymeBackground.setVisibility(View.GONE);
        game.downloadLayout.setVisibility(View.GONE);

        // Get new question, or end game if questions get over
        game.questionIndex++;
        if (game.gameJson.has("is_assessment")) {
            try {
                game.findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                // With questionIndex 2, questionsCounterOffset 10 and totalQuestionsInAssessment
                // 20 the label reads "<name> : 13/20", the name defaulting to "Kid".
                int questionNumber = game.questionIndex + 1 + game.getIntent().getExtras().getInt("questionsCounterOffset");
                ((TextView) game.findViewById(R.id.counterTV)).setText(Preferences.get(game.getApplicationContext(), "KIDS_SELECTED_KID_NAME", "Kid") + " : "
                        + questionNumber + "/" + game.getIntent().getExtras().get("totalQuestionsInAssessment"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The last argument false reports a question that is still in progress; the end branch
            // passes true.
            AssesmentForKidsListActivity.updateKidLeftFromData(game, game.taskId, game.questionIndex, false);
        }
        // Any hint timer from the previous question is stopped before the new tiles appear.
        if (game.swipeTimer != null) {
            game.swipeTimer.cancel();
        }
        game.slotIndex = 0;
        game.optionCount = 5;
        try {
            game.optionCount = game.questions.getJSONObject(game.questionIndex).getJSONArray("options").length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the last call questionIndex equals the number of questions.
        if (game.questionIndex == game.questions.length()) {
            if (game.gameJson.has("is_assessment")) {
                game.findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                try {
                    // The end counter drops the +1, so with 5 questions and an offset of 10 it
                    // shows 15, the number of the last question answered.
                    int questionNumber = game.questionIndex + game.getIntent().getExtras().getInt("questionsCounterOffset");
                    ((TextView) game.findViewById(R.id.counterTV)).setText(Preferences.get(game.getApplicationContext(), "KIDS_SELECTED_KID_NAME", "Kid") + " : "
                            + questionNumber + "/" + game.getIntent().getExtras().get("totalQuestionsInAssessment"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AssesmentForKidsListActivity.updateKidLeftFromData(game, game.taskId, game.questionIndex, true);
            }
            // The task list entry is tagged "SandwichGame-" plus the task id.
            CAUtility.updateTaskList(game, "SandwichGame-" + game.taskId);
            RelativeLayout gameEndAnimationScreen = (RelativeLayout) game.findViewById(R.id.gameEndAnimationScreen);
            RelativeLayout glowContainer = (RelativeLayout) game.findViewById(R.id.gameEndAnimationRadialGlowContainer);
            ImageView radialGlow = (ImageView) game.findViewById(R.id.gameEndAnimationRadialGlow);
            View whiteView = game.findViewById(R.id.gameEndAnimationWhite);
            RelativeLayout.LayoutParams glowParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
            // The glow is square and as wide as the screen width derived from the display metrics
            // in onCreate, not the later centre-based width.
            glowParams.height = glowParams.width = (int) (game.screenWidthDp * game.density);
            radialGlow.setLayoutParams(glowParams);
            // The white overlay fades in while the glow turns once, both over 600 ms; the fade's
            // listener is built with the glow container, and the completion event is sent before
            // the animations start.
            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(600);
            fadeIn.setFillAfter(true);
            fadeIn.setAnimationListener(new GlowAnimationListener(game, glowContainer));
            CAUtility.sendKidsGameCompletedEvent(game, game.taskId, game.analytics, "SandwichGame");
            whiteView.startAnimation(fadeIn);
            RotateAnimation rotate = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotate.setDuration(600);
            rotate.setFillAfter(true);
            radialGlow.startAnimation(rotate);
            gameEndAnimationScreen.setVisibility(View.VISIBLE);
        } else {
            // Start question audio
            game.playQuestionAudio();
            game.layerContainer.setVisibility(View.VISIBLE);
            // Tiles hidden by the previous question's placements are made visible again before the
            // slide-in.
            for (int i = 0; i < game.layerContainer.getChildCount(); i++) {
                game.layerContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }
            // The whole tile container slides in from one screen width to the left over 500 ms and
            // keeps its final position.
            TranslateAnimation slideIn = new TranslateAnimation(-game.screenWidthPx, 0.0F, 0.0F, 0.0F);
            slideIn.setDuration(500);
            slideIn.setFillAfter(true);
            slideIn.setAnimationListener(new LayerSlideInListener(game));
            game.layerContainer.startAnimation(slideIn);
            // Per-question reset: sentence words are rebuilt, and the placed-word label and all
            // five layers stay hidden until showPlacedWord reveals them slot by slot.
            game.sentenceContainer.removeAllViews();
            game.findViewById(R.id.final_text).setVisibility(View.GONE);
            game.layerOne.setVisibility(View.GONE);
            game.layerTwo.setVisibility(View.GONE);
            game.layerThree.setVisibility(View.GONE);
            game.layerFour.setVisibility(View.GONE);
            game.layerFive.setVisibility(View.GONE);

            // Sentence words, shown one by one as layers get placed
            for (int i = 0; i < game.optionCount; i++) {
                try {
                    TextView word = new TextView(game.context);
                    word.setTextSize(36.0F);
                    word.setTextColor(ContextCompat.getColor(game.getApplicationContext(), R.color.white));
                    word.setText(game.questions.getJSONObject(game.questionIndex).getJSONArray("options").getString(i) + " ");
                    word.setGravity(Gravity.CENTER_HORIZONTAL);
                    word.setVisibility(View.INVISIBLE);
                    game.sentenceContainer.addView(word);
                    // The font helper runs over the whole container on each pass, so words added
                    // earlier are styled again.
                    CAUtility.setPatricFontToAllTextView(game, game.sentenceContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sandwich stack size and drop area
            int widthPx = game.screenWidthPx;
            // On a 1920 px wide screen the layer width is (int)(1920 × 0.223) = 428 and
            // dropZone[0] = 960 - 428 × 3 / 2 = 318; the bottom offset is 15% of the height.
            game.wordWidth = (int) (widthPx * 0.223);
            int heightPx = game.screenHeightPx;
            int bottomOffset = (int) (heightPx * 0.15);
            game.dropZone[0] = widthPx / 2 - game.wordWidth * 3 / 2;
            game.dropZone[1] = heightPx - bottomOffset - game.wordWidth;

            // Every layer is wordWidth wide and centred (leftMargin 960 - 214 = 746 at 1920 px);
            // bottom margins climb by 10 dp per layer, with the fifth only 2 dp above the fourth,
            // so the stack grows upward from bottomOffset.
            RelativeLayout.LayoutParams layerOneParams = (RelativeLayout.LayoutParams) game.layerOne.getLayoutParams();
            layerOneParams.width = game.wordWidth;
            layerOneParams.bottomMargin = bottomOffset;
            layerOneParams.leftMargin = game.screenWidthPx / 2 - layerOneParams.width / 2;
            game.layerOne.setLayoutParams(layerOneParams);
            RelativeLayout.LayoutParams layerTwoParams = (RelativeLayout.LayoutParams) game.layerTwo.getLayoutParams();
            layerTwoParams.width = game.wordWidth;
            layerTwoParams.bottomMargin = (int) (game.density * 10.0F + bottomOffset);
            layerTwoParams.leftMargin = game.screenWidthPx / 2 - layerTwoParams.width / 2;
            game.layerTwo.setLayoutParams(layerTwoParams);
            RelativeLayout.LayoutParams layerThreeParams = (RelativeLayout.LayoutParams) game.layerThree.getLayoutParams();
            layerThreeParams.width = game.wordWidth;
            layerThreeParams.bottomMargin = (int) (game.density * 20.0F + bottomOffset);
            layerThreeParams.leftMargin = game.screenWidthPx / 2 - layerThreeParams.width / 2;
            game.layerThree.setLayoutParams(layerThreeParams);
            RelativeLayout.LayoutParams layerFourParams = (RelativeLayout.LayoutParams) game.layerFour.getLayoutParams();
            layerFourParams.width = game.wordWidth;
            layerFourParams.bottomMargin = (int) (game.density * 30.0F + bottomOffset);
            layerFourParams.leftMargin = game.screenWidthPx / 2 - layerFourParams.width / 2;
            game.layerFour.setLayoutParams(layerFourParams);
            RelativeLayout.LayoutParams layerFiveParams = (RelativeLayout.LayoutParams) game.layerFive.getLayoutParams();
            layerFiveParams.width = game.wordWidth;
            layerFiveParams.bottomMargin = (int) (game.density * 32.0F + bottomOffset);
            layerFiveParams.leftMargin = game.screenWidthPx / 2 - layerFiveParams.width / 2;
            game.layerFive.setLayoutParams(layerFiveParams);

            if (game.optionCount == 5) {
                game.textFive.setVisibility(View.VISIBLE);
                // Rest positions: three options on the top row, two below
                int tileSize = (int) (game.screenHeightPx * 0.75) * 2 / 5;
                int centerX = game.screenWidthPx / 2;
                float gap = 24.0F * game.density;
                game.textOneRest[0] = (int) ((centerX - tileSize * 5 / 2) - gap);
                int topRow = tileSize / 6;
                game.textOneRest[1] = topRow;
                game.textTwoRest[0] = centerX - tileSize / 2;
                game.textTwoRest[1] = topRow;
                game.textThreeRest[0] = (int) (gap + (centerX + tileSize * 3 / 2));
                game.textThreeRest[1] = topRow;
                float smallGap = game.density * 12.0F;
                game.textFourRest[0] = (int) (centerX - tileSize * 3 / 2 - smallGap);
                int bottomRow = game.textFourRest[1] = tileSize * 4 / 3;
                game.textFiveRest[0] = (int) (smallGap + (centerX + tileSize / 2));
                game.textFiveRest[1] = bottomRow;

                FrameLayout.LayoutParams textOneParams = (FrameLayout.LayoutParams) game.textOne.getLayoutParams();
                textOneParams.width = tileSize;
                textOneParams.height = tileSize;
                textOneParams.topMargin = game.textOneRest[1];
                textOneParams.leftMargin = game.textOneRest[0];
                game.textOne.setLayoutParams(textOneParams);
                FrameLayout.LayoutParams textTwoParams = (FrameLayout.LayoutParams) game.textTwo.getLayoutParams();
                textTwoParams.width = tileSize;
                textTwoParams.height = tileSize;
                textTwoParams.topMargin = game.textTwoRest[1];
                textTwoParams.leftMargin = game.textTwoRest[0];
                game.textTwo.setLayoutParams(textTwoParams);
                FrameLayout.LayoutParams textThreeParams = (FrameLayout.LayoutParams) game.textThree.getLayoutParams();
                textThreeParams.width = tileSize;
                textThreeParams.height = tileSize;
                textThreeParams.topMargin = game.textThreeRest[1];
                textThreeParams.leftMargin = game.textThreeRest[0];
                game.textThree.setLayoutParams(textThreeParams);
                FrameLayout.LayoutParams textFourParams = (FrameLayout.LayoutParams) game.textFour.getLayoutParams();
                textFourParams.width = tileSize;
                textFourParams.height = tileSize;
                textFourParams.topMargin = game.textFourRest[1];
                textFourParams.leftMargin = game.textFourRest[0];
                game.textFour.setLayoutParams(textFourParams);
                FrameLayout.LayoutParams textFiveParams = (FrameLayout.LayoutParams) game.textFive.getLayoutParams();
                textFiveParams.width = tileSize;
                textFiveParams.height = tileSize;
                textFiveParams.topMargin = game.textFiveRest[1];
                textFiveParams.leftMargin = game.textFiveRest[0];
                game.textFive.setLayoutParams(textFiveParams);
                // placementOrder must be emptied and placedCount zeroed before populateOptions;
                // otherwise indices from the previous question stay taken and the draw loop could
                // not find free children.
                game.placementOrder.removeAll(game.placementOrder);
                game.placedCount = 0;
                game.populateOptions(5);
                // Layer k shows the horizontal form of what option k's tile shows vertically:
                // bread, cheese, tomato, ham, bread.
                CAUtility.setDrawableResFile("bread_horizontal", game.layerOne);
                CAUtility.setDrawableResFile("cheese_horizontal", game.layerTwo);
                CAUtility.setDrawableResFile("tomato_horizontal", game.layerThree);
                CAUtility.setDrawableResFile("ham_horizontal", game.layerFour);
                CAUtility.setDrawableResFile("bread_horizontal", game.layerFive);
            } else if (game.optionCount == 4) {
                // Rest positions: two options on the top row, two below
                int tileSize = (int) (game.screenHeightPx * 0.75) * 2 / 5;
                int centerX = game.screenWidthPx / 2;
                int halfSpan = tileSize * 3 / 2;
                game.textOneRest[0] = centerX - halfSpan;
                int topRow = game.textOneRest[1] = tileSize / 6;
                game.textTwoRest[0] = tileSize / 2 + centerX;
                game.textTwoRest[1] = topRow;
                float gap = game.density * 24.0F;
                game.textThreeRest[0] = (int) ((centerX - tileSize * 5 / 2) - gap);
                int bottomRow = game.textThreeRest[1] = tileSize * 4 / 3;
                game.textFourRest[0] = (int) (gap + (centerX + halfSpan));
                game.textFourRest[1] = bottomRow;
                // The fifth tile is parked at the origin and hidden below, since
                // populateOptions(4) never assigns an option to child index 4.
                game.textFiveRest[0] = 0;
                game.textFiveRest[1] = 0;

                FrameLayout.LayoutParams textOneParams = (FrameLayout.LayoutParams) game.textOne.getLayoutParams();
                textOneParams.width = tileSize;
                textOneParams.height = tileSize;
                textOneParams.topMargin = game.textOneRest[1];
                textOneParams.leftMargin = game.textOneRest[0];
                game.textOne.setLayoutParams(textOneParams);
                FrameLayout.LayoutParams textTwoParams = (FrameLayout.LayoutParams) game.textTwo.getLayoutParams();
                textTwoParams.width = tileSize;
                textTwoParams.height = tileSize;
                textTwoParams.topMargin = game.textTwoRest[1];
                textTwoParams.leftMargin = game.textTwoRest[0];
                game.textTwo.setLayoutParams(textTwoParams);
                FrameLayout.LayoutParams textThreeParams = (FrameLayout.LayoutParams) game.textThree.getLayoutParams();
                textThreeParams.width = tileSize;
                textThreeParams.height = tileSize;
                textThreeParams.topMargin = game.textThreeRest[1];
                textThreeParams.leftMargin = game.textThreeRest[0];
                game.textThree.setLayoutParams(textThreeParams);
                FrameLayout.LayoutParams textFourParams = (FrameLayout.LayoutParams) game.textFour.getLayoutParams();
                textFourParams.width = tileSize;
                textFourParams.height = tileSize;
                textFourParams.topMargin = game.textFourRest[1];
                textFourParams.leftMargin = game.textFourRest[0];
                game.textFour.setLayoutParams(textFourParams);
                FrameLayout.LayoutParams textFiveParams = (FrameLayout.LayoutParams) game.textFive.getLayoutParams();
                textFiveParams.width = tileSize;
                textFiveParams.height = tileSize;
                textFiveParams.topMargin = game.textFiveRest[1];
                textFiveParams.leftMargin = game.textFiveRest[0];
                game.textFive.setLayoutParams(textFiveParams);
                game.textFive.setVisibility(View.GONE);
                game.placementOrder.removeAll(game.placementOrder);
                game.placedCount = 0;
                game.populateOptions(4);
                // Four layers in option order; layerFive stays hidden because showPlacedWord only
                // reveals it when slot 4 is filled.
                CAUtility.setDrawableResFile("bread_horizontal", game.layerOne);
                CAUtility.setDrawableResFile("cheese_horizontal", game.layerTwo);
                CAUtility.setDrawableResFile("tomato_horizontal", game.layerThree);
                CAUtility.setDrawableResFile("bread_horizontal", game.layerFour);
            }
        }
    }

    public static void showSwipeHintFor(SandwichGame game, Boolean isHole) {
        // Static wrapper that restarts the swipe hint for the current slot.
        game.showSwipeHint();
    }

    /**
     * Plays the slap sound, shows the tile's text on the stack and reveals sentence word and layer
     * number slotIndex, so callers must call it before advanceSlot. One second later it restarts
     * the hint, which then points at the tile for the next slot.
     */
    public final void showPlacedWord(View v) {
        NewMainActivity.startMediaPlayer1(R.raw.sandwich_game_slap);
        //show placed word in sandwich layer
        final TextView view = (TextView) findViewById(R.id.final_text);
        view.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Places the label half of 48% of a layer above the stack's base: at 1920 × 1080, 162 +
        // 428 × 0.48 / 2 = 264.72, truncated to 264.
        layoutParams.bottomMargin = (int) (((int) (screenHeightPx * 0.15)) + (wordWidth * .48) / 2);
        view.setLayoutParams(layoutParams);
        // The same full-stop rule as on the tiles, with 65 sp for "." and 18 sp for words.
        if(((String) ((TextView) v).getText()).equalsIgnoreCase(".")){
            view.setTextSize(65);
        } else {
            view.setTextSize(18);
        }
        view.setText(((TextView) v).getText());
        if (slotIndex == 0) {
            sentenceContainer.getChildAt(0).setVisibility(View.VISIBLE);
            layerOne.setVisibility(View.VISIBLE);
        } else if (slotIndex == 1) {
            sentenceContainer.getChildAt(1).setVisibility(View.VISIBLE);
            layerTwo.setVisibility(View.VISIBLE);
        } else if (slotIndex == 2) {
            sentenceContainer.getChildAt(2).setVisibility(View.VISIBLE);
            layerThree.setVisibility(View.VISIBLE);
        } else if (slotIndex == 3) {
            sentenceContainer.getChildAt(3).setVisibility(View.VISIBLE);
            layerFour.setVisibility(View.VISIBLE);
        } else if (slotIndex == 4) {
            sentenceContainer.getChildAt(4).setVisibility(View.VISIBLE);
            layerFive.setVisibility(View.VISIBLE);
        }
        final Handler handler = new Handler();
        // The delayed hint skips a destroyed activity; after the final slot it finds no next tile
        // and its catch stops the hint cycle.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(SandwichGame.this)) {
                    return;
                }
                showSwipeHintFor(SandwichGame.this, true);
            }
        }, 1000);

    }

    /**
     * Writes one response per db entry whose text and type are both non-empty, keyed by type, with
     * the tile text as the answer; a question with two valid entries records the same answer
     * twice, and a question without db records nothing.
     */
    public final void recordResponse(boolean isCorrect, String answer, int attempt) {
        try {
            if (questions.getJSONObject(questionIndex).has("db") && questions.getJSONObject(questionIndex).get("db") != null) {
                JSONArray dbArray = questions.getJSONObject(questionIndex).getJSONArray("db");
                for (int i = 0; i < dbArray.length(); i++) {
                    String text = dbArray.getJSONObject(i).getString("text").toLowerCase();
                    String type = dbArray.getJSONObject(i).getString("type").toLowerCase();
                    if (!text.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                        // The last argument tells the database call whether this run is an
                        // assessment.
                        CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, type, isCorrect, answer, attempt, gameJson.has("is_assessment"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once when a sentence is finished, with lastAnswerCorrect. Each valid db entry updates
     * the word list with its own text and type and the outer payload's skills; a missing skills
     * array only skips that entry.
     */
    public final void recordWordListResult(boolean isCorrect) {
        try {
            if (questions.getJSONObject(questionIndex).has("db") && questions.getJSONObject(questionIndex).get("db") != null) {
                JSONArray dbArray = questions.getJSONObject(questionIndex).getJSONArray("db");
                for (int i = 0; i < dbArray.length(); i++) {
                    String text = dbArray.getJSONObject(i).getString("text").toLowerCase();
                    String type = dbArray.getJSONObject(i).getString("type").toLowerCase();
                    if (!text.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                        try {
                            CAUtility.updateWordListOnDB(getApplicationContext(), text, type, completeJson.getJSONArray("skills"), isCorrect);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops hints, plays one of five praise clips at random, then prepares the question's feedback
     * audio from the unzip folder. The returned delay is the value the looping player reports when
     * the first feedback file exists, and 1000 ms otherwise, including when feedback_audio is
     * absent.
     */
    public static int playPraiseAndGetDelay(SandwichGame game) {
        int delay;
        if (game.swipeTimer != null) {
            game.swipeTimer.cancel();
        }
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(game.findViewById(R.id.tapHandContainer), game.screenWidthDp, game.screenHeightDp, game.density);
            }
        }
        Random rand = new Random();
        // nextInt(5) returns 0 to 4, so exactly one of the five branches runs.
        int randomNum = rand.nextInt(5);
        if (randomNum == 0) {
            NewMainActivity.startMediaPlayer1(R.raw.bravo);
        } else if (randomNum == 1) {
            NewMainActivity.startMediaPlayer1(R.raw.excellent);
        } else if (randomNum == 2) {
            NewMainActivity.startMediaPlayer1(R.raw.well_done);
        } else if (randomNum == 3) {
            NewMainActivity.startMediaPlayer1(R.raw.you_did_it);
        } else if (randomNum == 4) {
            NewMainActivity.startMediaPlayer1(R.raw.very_good);
        }
        try {
            final String[] monolougeAudio = new String[game.questions.getJSONObject(game.questionIndex).getJSONArray("feedback_audio").length()];
            for(int i = 0;i<game.questions.getJSONObject(game.questionIndex).getJSONArray("feedback_audio").length();i++){
                final String zipDownloadPathsForUrl = game.getFilesDir() + game.SANDWICHGAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + game.taskId + "/";
                // Names are lower-cased and prefixed with the unzip folder, so "Good.mp3" becomes
                // the task folder path followed by "good.mp3".
                monolougeAudio[i] = zipDownloadPathsForUrl + String.valueOf(game.questions.getJSONObject(game.questionIndex).getJSONArray("feedback_audio").getString(i)).toLowerCase();
            }
            // Only the first file is checked before the whole list is handed to the looping
            // player.
            if(monolougeAudio.length > 0 && new File(monolougeAudio[0]).exists()) {
                delay = NewMainActivity.startMediaPlayer2InLoopByPath(monolougeAudio);
            } else {
                delay = 1000;
            }
            // LoopMusicRunnable is posted after 1 s whether or not the files exist; it is only
            // skipped when reading feedback_audio throws.
            new Handler().postDelayed(new LoopMusicRunnable(game, monolougeAudio), 1000);
        } catch(Exception e) {
            e.printStackTrace();
            delay = 1000;
        }
        return delay;
    }

    public static int advanceSlot(SandwichGame game) {
        // Post-increment: returns the slot just filled (0 on the first placement) and leaves
        // slotIndex pointing at the next one.
        return game.slotIndex++;
    }

    public static void dismissSwipeHint(SandwichGame game){
        // Static wrapper for hideSwipeHint, called from the drag listeners when a tile is touched
        // while the hand is showing.
        game.hideSwipeHint();
    }

}
