/*
 * Plays one picture-book story page by page, with audio or video for each page. loadStory runs
 * StoryLoadTask off the main thread to get the story JSON from the local Story table or from the
 * server. onPostExecute then calls showStoryFiles, which either builds the pages from an already
 * unzipped archive or starts a download thread. Pages are stacked in pageParentLayout with the
 * first page on top, and currentPage counts down from pageCount - 1 to 0, so the JSON index of the
 * shown page is pageCount - currentPage - 1. For audio stories, playerTimeChecker polls the
 * MediaPlayer every 500 ms, pauses at the page's endTime and bounces the next button; a next tap
 * on the last page opens the end screen.
 */
package com.SyleNex.helloenglish.practice.StoryGame;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.entity.Story;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import unnamed.StoryGameCloseClickListener;
import unnamed.AutoCloseTimerTask;
import unnamed.CommonHelpers;
import unnamed.GameProgressUpdater;
import unnamed.PageFlipBackListener;
import unnamed.PageFlipForwardListener;
import unnamed.StoryGameDownloadTask;
import unnamed.StoryGameBackClickListener;

public class StoryGame extends CAActivity {

    /**
     * Cache folder under getFilesDir(). Story 7 is downloaded to .../Story/story7.zip.part, unzipped
     * into .../Story/story7/ and then renamed .../Story/story7.zip.
     */
    public static final String STORY_SAVE_PATH = "/Story/";

    /**
     * Story record loaded by StoryLoadTask. Its "data" array holds one object per page with
     * startTime and endTime, while storyType and mediaFileName sit at the top level.
     */
    public JSONObject storyJson;
    /**
     * Folder the archive is unzipped into, for example <filesDir>/Story/story7/ for storyId 7.
     * File names from the JSON are appended to it.
     */
    public String unzipPath;
    /**
     * Index of the top page view in pageParentLayout, counting down: pageCount - 1 is the first
     * page and 0 is the last.
     */
    public int currentPage = 0;
    public int pageCount = 0;
    public VideoView storyVideoView;
    public ImageView nextPageButton;
    public ImageView backPageButton;
    /**
     * Shared by both flip directions; each flip stores a new 0-to-100 animator here.
     */
    public ValueAnimator flipRightAnimator;
    public RelativeLayout pageflip;
    public RelativeLayout downloadLayout;
    public TextView retryButton;
    public RelativeLayout retryLayout;
    public String language;

    public ProgressBar downloadProgress;
    public TextView downloadProgressText;

    /**
     * Single audio player for audio stories. stopAllSound releases it and sets it to null, and
     * initMediaPlayer builds a new one when it is null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Last playback position in ms, read by playerTimeChecker.
     */
    public int currentPosition = 0;
    public RelativeLayout pageParentLayout;
    /**
     * Main-thread handler created when page 0's audio is set up. It drives playerTimeChecker and
     * is set to null in onDestroy.
     */
    public Handler handler;
    /**
     * End of the current page's clip in ms, kept as the string from the JSON; playerTimeChecker
     * parses it on every tick.
     */
    public String endTime;
    public ImageView rhymeBackground;
    /**
     * Screen size in dp, from pixels divided by density; for example, 1080 px at density 2.625
     * gives about 411.4 dp.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    /**
     * Screen width converted back to pixels, plus 10.
     */
    public float widthasd;
    /**
     * Set from the story JSON. "video" selects the video path; any other value, including this
     * empty default, selects the Lottie/image path.
     */
    public String storyType = "";
    /**
     * Story to show, taken from the task_id extra; it stays 1 when that extra is absent.
     */
    public int storyId = 1;
    public ImageView star;
    public CASoundPlayer soundPlayer;
    /**
     * Maps praise-sound names to the ids loaded into soundPlayer, and is handed to the end screen.
     */
    public Bundle soundIds;
    public StoryLoadTask loadTask;
    /**
     * Controls the next-button bounce loop, because StopAnimatingRunnable restarts the bounce only
     * while this is false. Page changes and onDestroy set it true; playerTimeChecker and video
     * completion set it false before bouncing.
     */
    public boolean animationStopped = false;
    public FirebaseAnalytics analytics;
    public ImageView autoPlayButton;
    /**
     * Image URL from the audio_image extra, shown as the background while the story loads.
     */
    public String imageUrl = "";
    /**
     * Set by the auto-play button, and nothing in this class clears it. When true, reaching a
     * page's end taps next automatically.
     */
    public boolean autoPlay = false;

    /**
     * When true, onStop leaves audio playing.
     */
    public boolean skipStopSound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_game);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;

        // Pixels divided by density gives dp. These values feed page sizing in setupLottiePages
        // and tap-hand placement on the end screen.
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        nextPageButton = findViewById(R.id.nextpagebutton);
        backPageButton = findViewById(R.id.backpagebutton);
        retryButton = findViewById(R.id.retryButton);
        retryLayout = findViewById(R.id.retryLayout);
        storyVideoView = findViewById(R.id.videoView);
        rhymeBackground = findViewById(R.id.rhymeBG);
        autoPlayButton = findViewById(R.id.autoPlay);
        autoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only turns auto-play on; it takes effect at the next page end reached by
                // playerTimeChecker or by video completion.
                autoPlay = true;

            }
        });
        // When extras are missing, storyId stays 1 and imageUrl stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("task_id")) {
                storyId = bundle.getInt("task_id");
            }
            if (bundle.containsKey("audio_image")) {
                imageUrl = bundle.getString("audio_image");
            }
        }
        task_id = String.valueOf(storyId);
        task_type = StoryGame.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(StoryGame.this, storyId, analytics, "Story");
        // Must be set before loadStory, since page setup reads from this folder and the download
        // unzips into it.
        unzipPath = getFilesDir() + STORY_SAVE_PATH + "story" + storyId + "/";
        widthasd = (screenWidthDp * density) + 10;
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadProgress = findViewById(R.id.downloadProgress);
        downloadProgressText = findViewById(R.id.downloadProgressText);
        pageParentLayout = findViewById(R.id.pageParentLayout);
        star = findViewById(R.id.star);
        pageflip = findViewById(R.id.page_flip);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry reruns the whole load, starting again with the JSON.
                retryLoad(StoryGame.this);
            }
        });

        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        autoPlayButton.setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // The load is asynchronous and its onPostExecute runs on the main thread after onCreate
        // returns, so the page buttons and sound player set up below are ready before pages are
        // built.
        loadStory();

        backPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View variousObjects) {
                turnonclickprevious();
            }
        });

        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View variousObjects) {
                turnonclicknext();
            }
        });

        //setup sound player
        soundPlayer = new CASoundPlayer(this, 6);
        // The six praise sounds are loaded once here and released in onDestroy.
        soundIds = new Bundle();
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
    }

    public Timer endTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cleanup step has its own try, so one failure does not skip the rest.
        try {
            if(endTimer != null) {
                // Stops the end screen's 10 s AutoCloseTimerTask if it has not fired yet.
                endTimer.cancel();
            }
        } catch (Exception e) {
        }
        try {
            if(handler != null) {
                // Removes pending polls; otherwise playerTimeChecker keeps reposting itself every
                // 500 ms.
                handler.removeCallbacks(playerTimeChecker);
                handler = null;
            }
        } catch (Exception e) {
        }
        try {
            soundPlayer.release();
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("AnimationNExt", "TRy in case 2 ");
            nextPageButton.clearAnimation();
            nextPageButton.setAnimation(null);
            // Ends the bounce loop; StopAnimatingRunnable also checks isActivityDestroyed on its
            // own.
            animationStopped = true;
        } catch (Exception e) {
            Log.d("AnimationNExt", "CAtch in case 2 ");
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume. On KitKat and later it hides the navigation bar in sticky
        // immersive mode.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Hide the nav bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * Runs on the main thread from StoryLoadTask.onPostExecute, once storyJson and storyType are
     * set. Whether storyN.zip exists decides the path: downloadFileFromServer gives the file that
     * name only after unzipping, so if it exists the pages are built at once; otherwise a download
     * thread starts. Both paths show the placeholder background and the download layout, which
     * page setup hides 1 s later.
     */
    public static void showStoryFiles(StoryGame storyGame) {
        String targetFileSystemPath = storyGame.getFilesDir() + STORY_SAVE_PATH + "story" + storyGame.storyId + ".zip";
        Log.i("DownloadStoryGame", "Insied downlaodFiles");
        // The server archive name matches the local one, for example
        // .../Kids-App/StoryGame/story7.zip.
        String serverUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App/StoryGame/" + "story" + storyGame.storyId + ".zip";
        File fileFromServer = new File(targetFileSystemPath);
        Log.i("DownloadStoryGame", "Insied downlaodFiles downloadPath " + serverUrl + " ; " + fileFromServer.exists());
        if (fileFromServer.exists()) {
            storyGame.retryLayout.setVisibility(View.GONE);
            Log.d("ExtraLayut", "VISI 1 ");
             storyGame.rhymeBackground.setVisibility(View.VISIBLE);
            Glide.with(storyGame).load(storyGame.imageUrl).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(storyGame.rhymeBackground);
            storyGame.downloadLayout.setVisibility(View.VISIBLE);
            if (storyGame.storyType.equals("video")) {
                storyGame.setupVideoPages();
            } else {
                storyGame.setupLottiePages();
            }

        } else {
            storyGame.retryLayout.setVisibility(View.GONE);
            Log.d("ExtraLayut", "VISI 2 ");
              storyGame.rhymeBackground.setVisibility(View.VISIBLE);
                Glide.with(storyGame).load(storyGame.imageUrl).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(storyGame.rhymeBackground);
            storyGame.downloadLayout.setVisibility(View.VISIBLE);
            // StoryGameDownloadTask receives the final zip path and runs on its own thread, away
            // from the main thread.
            new Thread(new StoryGameDownloadTask(storyGame, targetFileSystemPath)).start();
        }
    }

    /**
     * Runs on a worker thread. Writes the zip to savePath + ".part", reports percent done to the UI,
     * unzips into unzipPath and only then renames it to savePath, the name showStoryFiles treats as
     * cached, so an app killed mid-way leaves no cached zip. On any exception it deletes the partial
     * file and returns false.
     */
    public boolean downloadFileFromServer(String urlString, String savePath) {
        Log.d("DownloadStoryGame", "Inside downlaodFromSeerver " + urlString + " ; " + savePath);
        // Bytes are written under the .part name, so the cached name never refers to a partial
        // file.
        File destinationFile = new File(savePath + ".part");
        BufferedInputStream is = null;
        try {
            // Removes leftovers of an earlier failed attempt, so writing starts from zero.
            destinationFile.delete();
            URL url = new URL(urlString);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();

            is = new BufferedInputStream(c.getInputStream());
            // Creates the Story folder on first use.
            destinationFile.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(destinationFile);
            byte[] data = new byte[1024 * 4];
            int length = -1;
            // getContentLength returns -1 when the server sends no length; progress then stays at
            // 0.
            int totalLength = c.getContentLength();
            int currentCompletedLength = 0;
            while ((length = is.read(data)) != -1) {
                currentCompletedLength += length;
                os.write(data, 0, length);
                // The long multiply avoids int overflow past about 21 MB downloaded. For example,
                // 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25 percent.
                int progress = totalLength > 0 ? (int) (currentCompletedLength * 100L / totalLength) : 0;
                // Views may only be changed on the main thread, so each 4 KB chunk posts a
                // GameProgressUpdater there.
                runOnUiThread(new GameProgressUpdater(this, progress));
            }
            os.flush();
            os.close();
            is.close();
            // Unzipping before the rename means that if the unzip throws, the catch deletes the
            // .part file and no cached zip appears.
            FileUnzipper fileUnZipper = new FileUnzipper(destinationFile.getPath(), unzipPath, false);
            fileUnZipper.unzip();
            destinationFile.renameTo(new File(savePath));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            if (destinationFile.exists()) {
                destinationFile.delete();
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
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide-out transition as the home icon.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops this story's player and also calls NewMainActivity.stopAllSound.
        if (!skipStopSound) {
            stopAllSound();
            NewMainActivity.stopAllSound();
        }
    }

    /**
     * Stops and releases the player, then sets the field to null so the next initMediaPlayer
     * builds a new one. If stop throws, release is still called, but the field keeps the released
     * player.
     */
    public void stopAllSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            mediaPlayer.release();
        }
    }

    /**
     * Handles a next tap. currentPage 0 means the last page is on top, so the tap ends the story.
     * Otherwise the top page flips away over 2000 ms, currentPage drops by one and the next clip
     * plays. For example, with pageCount 5, going from currentPage 4 to 3 plays snippet 5 - 3 - 1
     * = 1, the second page.
     */
    public void turnonclicknext() {
        CommonHelpers.logDebugWithInt(CommonHelpers.builderOf("Inside turnOnClickNexxt ").append(currentPage).append(" ; "), pageCount, "NextCLick");
        // Also catches values below 0: with an empty data array, setup leaves currentPage at -1,
        // so next goes straight to the end screen.
        if (currentPage <= 0) {
            backPageButton.setVisibility(View.GONE);
            nextPageButton.setVisibility(View.GONE);
            if (CAUtility.tapHandTimer != null) {
                CAUtility.tapHandTimer.cancel();
            }
            stopAllSound();
            // Marks this story as done in the task list under "Story-<id>".
            CAUtility.updateTaskList(this, "Story-" + storyId);
            findViewById(R.id.homeIcon).setVisibility(View.GONE);
            RelativeLayout gameEndAnimationScreen = findViewById(R.id.gameEndAnimationScreen);
            gameEndAnimationScreen.setVisibility(View.VISIBLE);
            EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, gameEndAnimationScreen);
            final RelativeLayout endScreen = endScreenAnimation.setupLayout(gameEndAnimationScreen, soundPlayer, soundIds);
            endScreen.findViewById(R.id.closeGame).setOnClickListener(new StoryGameCloseClickListener(this));
            endTimer = new Timer();
            // Schedules AutoCloseTimerTask for 10 s later; onDestroy cancels it if the activity
            // closes first.
            endTimer.schedule(new AutoCloseTimerTask(this), 10000);
            endScreen.findViewById(R.id.nextGame).setOnClickListener(new StoryGameBackClickListener(this));
            endScreenAnimation.startNextButtonAnimation(endScreen.findViewById(R.id.nextGame));
            // Passes the screen height and width minus 72 dp, converted to pixels. For example,
            // 411 dp high at density 2.625 gives (411 - 72) × 2.625 ≈ 889 px.
            CAUtility.showTapHand(this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
            CAUtility.sendKidsGameCompletedEvent(StoryGame.this, storyId, analytics, "Story");
        } else {
            CommonHelpers.logDebugWithInt(CommonHelpers.builderOf("Inside turnOnClickNexxt turning "), currentPage, "NextCLick");
            pageflip.setVisibility(View.VISIBLE);
            // The view at currentPage is the top one, so it is the page flipped away.
            FrameLayout bottomVisibleLayer = (FrameLayout) pageParentLayout.getChildAt(currentPage);
            flipRightAnimator = ValueAnimator.ofInt(0, 100);
            flipRightAnimator.setDuration(2000);
            flipRightAnimator.addUpdateListener(new PageFlipForwardListener(this, bottomVisibleLayer));
            flipRightAnimator.start();
            // The decrement comes after the flip starts, because the listener already holds the
            // old top view; the formula below then gives the new page's JSON index.
            currentPage--;
            if (storyType.equals("video")) {
                playVideoSnippet(pageCount - currentPage - 1);
            } else {
                playAudioSnippet(pageCount - currentPage - 1);
            }
        }
    }

    /**
     * Mirror of turnonclicknext. At currentPage pageCount - 1 the first page is already on top, so
     * the tap does nothing. Otherwise the view at currentPage + 1, the page flipped away last, is
     * brought back over 1000 ms and the previous clip plays. For example, with pageCount 5, going
     * from currentPage 3 to 4 plays snippet 0.
     */
    public void turnonclickprevious() {
        CommonHelpers.logDebugWithInt(CommonHelpers.builderOf("Inside turnonclickprevious ").append(currentPage).append(" ; "), pageCount, "StoryGameRevamp");
        if (currentPage >= (pageCount - 1)) {
        } else {
            Log.d("StoryGameRevamp", "Inside turnonclickprevious turning " + currentPage + 1);
            pageflip.setVisibility(View.VISIBLE);
            FrameLayout bottomInvisibleLayer = (FrameLayout) pageParentLayout.getChildAt(currentPage + 1);
            flipRightAnimator = ValueAnimator.ofInt(0, 100);
            flipRightAnimator.setDuration(1000);
            flipRightAnimator.addUpdateListener(new PageFlipBackListener(this, bottomInvisibleLayer));
            flipRightAnimator.start();
            currentPage++;

            if (storyType.equals("video")) {
                playVideoSnippet(pageCount - currentPage - 1);

            } else {
                playAudioSnippet(pageCount - currentPage - 1);
            }
        }
    }
    /**
     * Builds the page stack for video stories. Dummy views fill pageParentLayout so that page
     * indices and flips work as on the Lottie path, while the video itself plays in
     * storyVideoView. It starts page 0's clip and hides the loading placeholder 1 s later, even
     * when the JSON has no data array.
     */
    public final void setupVideoPages() {
        try {
            JSONArray jsonArray = storyJson.getJSONArray("data");
            pageCount = jsonArray.length();
            // The top of the stack is the first page; for example, 5 pages start at currentPage 4.
            currentPage = pageCount - 1;
            nextPageButton.setVisibility(View.VISIBLE);
            backPageButton.setVisibility(View.VISIBLE);
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                FrameLayout dummyView = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_dummy_view, pageParentLayout, false);
                pageParentLayout.addView(dummyView);
            }
            playVideoSnippet(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rhymeBackground.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
            }
        }, 1000);
    }


    /**
     * Cancelling an earlier task keeps a retry from racing a load still in flight. A task
     * cancelled this way goes to onCancelled instead of onPostExecute.
     */
    public final void loadStory() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new StoryLoadTask();
        // The thread-pool executor starts this task at once, instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Audio page timer that reposts itself every 500 ms on handler. When the player passes the
     * page's endTime in ms, it pauses. Then, unless the last page is on top, it bounces the next
     * button and, with autoPlay, taps it. For example, endTime "12000" pauses once
     * getCurrentPosition reaches 12,000 ms.
     */
    public Runnable playerTimeChecker = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("RevampStoryGame", "Inside runnable playerTime BEFORE");
                // With no player (released in onStop or at the story's end) the poll waits for
                // the next page's player, so it keeps running until onDestroy ends it.
                if (StoryGame.this.mediaPlayer == null) {
                    StoryGame.this.handler.postDelayed(StoryGame.this.playerTimeChecker, 500L);
                    return;
                }

                int playerTime = mediaPlayer.getCurrentPosition();
                Log.d("AnimationNExt", "Inside runnable playerTime is " + playerTime + " ; " + endTime + " ; " + currentPage);
                StoryGame.this.currentPosition = playerTime;
                // After the pause, the position stays at or past endTime, so this branch runs on
                // every later tick until the page changes. The getAnimation check below keeps it
                // from restarting a bounce that is already attached.
                if (StoryGame.this.currentPosition >= Integer.valueOf(endTime)) {
                    mediaPlayer.pause();
                    // currentPage 0 is the last page: playback pauses there with no bounce.
                    if (currentPage > 0) {
                        Log.d("AnimationNExt", "StartAnimation");
                        if (StoryGame.this.nextPageButton.getAnimation() == null) {
                            Log.d("AnimationNExt", "StartAnimation if ");
                            animationStopped = false;
                            bounceView(StoryGame.this.nextPageButton);
                            if (autoPlay) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // callOnClick runs turnonclicknext exactly as a tap would.
                                    nextPageButton.callOnClick();
                                }
                            }
                        } else {
                            Log.d("AnimationNExt", "StartAnimation - else");
                        }
                    }
                }
                // Reached only when nothing throws; any throw lands in the catch and ends the
                // poll.
                StoryGame.this.handler.postDelayed(StoryGame.this.playerTimeChecker, 500L);
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Prepares and starts the audio for one page. It first stops the bounce loop through
     * animationStopped, builds a player if the field is null and starts the 500 ms poll when
     * pageNumber is 0. If the player is idle, it loads filePath and, once prepared, seeks to
     * startp in ms. playAudioSnippet releases the old player just before calling this, so normally
     * a fresh player is built.
     */
    public final void initMediaPlayer(int pageNumber, String filePath, final String startp, String endP) {
        CommonHelpers.logDebugWithInt(CommonHelpers.builderOfParts("Insdie initMediaPlayer ", startp, " ; ", endP, " ; "), pageNumber, "RevampStoryGame");
        try {
            try {
                Log.d("AnimationNExt", "try in case 1 ");
                nextPageButton.clearAnimation();
                nextPageButton.setAnimation(null);
                animationStopped = true;
            } catch (Exception e) {
                Log.d("AnimationNExt", "CAtch in case 1 ");
                CAUtility.printStackTrace(e);
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            Log.d("RevampStoryGame", "Insdie initMediaPlayer isPlaying " + mediaPlayer.isPlaying());
            if(pageNumber == 0) {
                // Page 0 is where playback begins, and both setup and backward flips can reach it.
                // The poll handler is created there, and later pages reuse it.
                handler = new Handler();
                handler.post(StoryGame.this.playerTimeChecker);
            }
            if(!mediaPlayer.isPlaying()) {
                mediaPlayer.setDataSource(filePath);
                final int startPosition = Integer.valueOf(startp);
                // A blocking prepare, running on the main thread because playAudioSnippet posts
                // its work there.
                mediaPlayer.prepare(); // might take long! (for buffering, etc)
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d("RevampStoryGame", "Insdie initMediaPlayer  - prepared");
                        mp.start();
                        // Seeks to the page's start; the poll later pauses playback at endTime.
                        mp.seekTo(startPosition);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d("RevampStoryGame", "Insdie initMediaPlayer  error " + what);
                        mp.release();
                        // Returning false also makes the player call its completion listener; none
                        // is set here.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
        }
    }}

    /**
     * Looks up page index in "data", stores its endTime, stops the current video and plays that
     * page's own file (unzipPath + videoFileName). Unlike audio pages, each video page has its own
     * file.
     */
    public final void playVideoSnippet(final int index) {
        CommonHelpers.logDebugWithCustomTag("Inside playVideoSnippet indx is ", index, "VideoStoryGame");
        try {
            JSONArray jsonArray = storyJson.getJSONArray("data");
            JSONObject posObj = jsonArray.getJSONObject(index);
            Log.d("VideoStoryGame", index + " playVideoSnippet posObj is " + posObj);
            String startTime = posObj.getString("startTime");
            String endTime = posObj.getString("endTime");
            String fileName = posObj.optString("videoFileName");
            String videoPath = unzipPath + fileName;
            this.endTime = endTime;
            if (this.storyVideoView != null) {
                this.storyVideoView.pause();
                this.storyVideoView.stopPlayback();
            }
            playVideo(index, videoPath, startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after 1 s, unless the story has been closed by then. All audio pages
     * share one file ("mediaFileName"), played between each page's startTime and endTime.
     */
    public final void playAudioSnippet(final int index) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run can outlive the activity; this check keeps a new player from
                // being built after the story has closed.
                if(CAUtility.isActivityDestroyed(StoryGame.this)) {
                    return;
                }
                CommonHelpers.logDebugWithInt(CommonHelpers.builderOf("Inside playAudioSnippet indx is "), index, "RevampStoryGame");
                try {
                    JSONArray jsonArray = storyJson.getJSONArray("data");
                    String fileName = storyJson.optString("mediaFileName");
                    String audioPath = unzipPath + fileName;
                    JSONObject posObj = jsonArray.getJSONObject(index);
                    Log.d("RevampStoryGame", index + " playAudioSnippet posObj is " + posObj);
                    String startTime = posObj.getString("startTime");
                    String endTime = posObj.getString("endTime");
                    StoryGame.this.endTime = endTime;
                    // Releases the previous page's player so that initMediaPlayer starts with a
                    // fresh one.
                    StoryGame.this.stopAllSound();
                    try {
                        initMediaPlayer(index, audioPath, startTime, endTime);
                    } catch (java.lang.OutOfMemoryError e) {
                        // On OutOfMemoryError the app is restarted instead of playing the page.
                        CAUtility.restartApp(getApplicationContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Plays one page's video file in storyVideoView. When the video completes, the next button
     * bounces and auto-play taps it, as playerTimeChecker does for audio, but here the last page
     * is not excluded.
     */
    public final void playVideo(final int pageNo, final String filepath, final String startTime) {
        CommonHelpers.logDebugWithString(new StringBuilder().append("Inside playVideo ").append(pageNo).append(" ; ").append(filepath).append(" ; "), startTime, "VideoStoryGame");
        try {
            Log.d("AnimationNExt", "try in case 1 ");
            nextPageButton.clearAnimation();
            nextPageButton.setAnimation(null);
            animationStopped = true;
        } catch (Exception e) {
            Log.d("AnimationNExt", "CAtch in case 1 ");
            CAUtility.printStackTrace(e);
        }
        storyVideoView.setVisibility(View.VISIBLE);
        storyVideoView.setVideoURI(Uri.parse(filepath));
        storyVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                CommonHelpers.logDebugWithCustomTag("OnPrepared ", Integer.valueOf(startTime), "VideoStoryGameNew");
                StoryGame.this.storyVideoView.start();
            }
        });
        storyVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                if (StoryGame.this.nextPageButton.getAnimation() == null) {
                    Log.d("AnimationNExtVideo", "StartAnimation if ");
                    animationStopped = false;
                    bounceView(StoryGame.this.nextPageButton);
                    if (autoPlay) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            nextPageButton.callOnClick();
                        }
                    }
                } else {
                    Log.d("AnimationNExtVideo", "StartAnimation - else");
                }

            }
        });
    }



    /**
     * Builds one full-screen view per page, in reverse order, so the first page is added last and
     * drawn on top. A page with imageName shows that image from unzipPath through Glide; otherwise
     * the Lottie JSON named by animjsonName is read from the same folder. Afterwards, page 0's
     * audio starts and the placeholder hides 1 s later.
     */
    public final void setupLottiePages() {

        try {
            JSONArray jsonArray = storyJson.getJSONArray("data");
            pageCount = jsonArray.length();
            currentPage = pageCount - 1;
            nextPageButton.setVisibility(View.VISIBLE);
            backPageButton.setVisibility(View.VISIBLE);
            // For example, with 3 pages, child 0 holds page 2 and child 2 holds page 0, which
            // matches currentPage 2 being the first page.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                FrameLayout lottieLayout = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lottie_playerviewe, pageParentLayout, false);
                LottieAnimationView animationView = lottieLayout.findViewById(R.id.animation_view);
                JSONObject posObj = jsonArray.getJSONObject(i);
                String imageName = posObj.optString("imageName");
                String animJsonName = posObj.optString("animjsonName");
                if (!TextUtils.isEmpty(imageName)) {
                    String imagePath = unzipPath + imageName;
                    // Returning here skips the remaining pages, the first audio and the
                    // placeholder hide; Glide refuses loads into a destroyed activity.
                    if(CAUtility.isActivityDestroyed(StoryGame.this)) {
                        return;
                    }
                    FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) animationView.getLayoutParams());
                    // Sized to the full screen in pixels: dp times density gives back the pixel
                    // size.
                    params.width = (int) (screenWidthDp * density);
                    params.height = (int) (screenHeightDp * density);
                    animationView.setLayoutParams(params);
                    Glide.with(this).asDrawable().load(imagePath).into(animationView);
                } else {
                    String animPath = unzipPath + animJsonName;
                    Log.d("AnimStory", "animjson is " + animPath);

                    try {
                        String animJSOnStr = CAUtility.readFile(this, animPath);
                        Log.d("AnimStory", "animJSOnStr is " + animJSOnStr);
                        animationView.setAnimationFromJson(animJSOnStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.d("ExtraLayut", "Added  view " + i);
                pageParentLayout.addView(lottieLayout);

            }
            playAudioSnippet(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ExtraLayut", "GONE 1 ");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rhymeBackground.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public static void retryLoad(StoryGame storyGame) {
        storyGame.loadStory();
    }

    public static RelativeLayout getRetryLayout(StoryGame storyGame) {
        return storyGame.retryLayout;
    }

    public static String getLanguage(StoryGame storyGame) {
        return storyGame.language;
    }

    /**
     * Returns the object it stores, so a caller can use the result directly.
     */
    public static JSONObject setStoryJson(StoryGame storyGame, JSONObject json) {
        storyGame.storyJson = json;
        return json;
    }

    /**
     * Starts the next-button bounce loop with a 50 ms grow to 1.2 scale around the centre.
     * PulseAnimationListener, ShrinkAnimationListener and BounceAnimationListener chain the later
     * stages. StopAnimatingRunnable calls this method again after each cycle, about 50 + 50 + 1000
     * + 1500 = 2600 ms, while animationStopped stays false.
     */
    public final void bounceView(final View view) {
        final ScaleAnimation pulseAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5, ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5);
        pulseAnimation.setDuration(50);

        pulseAnimation.setAnimationListener(new PulseAnimationListener(this, view));
        view.startAnimation(pulseAnimation);
    }

    /**
     * Fetches one story with a blocking server call, so it is called only from
     * StoryLoadTask.doInBackground. A response with a "success" object is saved as a Story row
     * under the current language and returns true; any other response, or any exception, returns
     * false.
     */
    public final boolean downloadStoryJson(final int id) {
        Log.d("StoryDownlaodLinkage", "Inside downlaodJSOn " + id);
        ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
        postParameters.add(new CAServerParameter("id", String.valueOf(id)));
        try {
            postParameters.add(new CAServerParameter("kidsapp", "true"));
            String responseStr = CAServerInterface.callPHPActionSync(StoryGame.this, "getStoryById", postParameters);
            Log.d("StoryDownlaodLinkage", "response is " + responseStr);
            JSONObject json = new JSONObject(responseStr);
            if (json.has("success")) {
                // Only the inner success object is stored, and that is what StoryLoadTask reads
                // back.
                responseStr = json.getJSONObject("success").toString();
                Story story = new Story();
                story.StoryId = id;
                story.StoryData = responseStr;
                story.language = this.language;
                story.org = 0;
                Story.saveStory(story);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the story JSON off the main thread and reports whether it can be used; onPostExecute
     * then builds the pages or shows the retry layout.
     */
    public class StoryLoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... voids) {
            // The language must be set first, because it keys both the local lookup and the row
            // that downloadStoryJson saves.
            language = Defaults.getInstance(getApplicationContext()).fromLanguage.toLowerCase();
            Log.d("StoryDownlaodLinkage", "Inside doInBanckGround");
            setStoryJson(StoryGame.this, Story.getStoryById(storyId, getLanguage(StoryGame.this)));
            // An empty JSON object counts as missing, just like null.
            boolean isStoryAvailable = (storyJson != null && storyJson.length() != 0);

            if (isStoryAvailable) {
                Log.d("StoryDownlaodLinkage", "NOT tory of id is null ");
            } else {
                Log.d("StoryDownlaodLinkage", "tory of id is null ");
                // Offline with nothing stored, the task fails at once so the retry layout appears.
                if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
                    return false;
                }
                boolean isDownloadSuccess = downloadStoryJson(storyId);
                if (!isDownloadSuccess) {
                    return false;
                }
                // Reads back the row just saved instead of parsing the response again, so both
                // paths use the same stored form.
                setStoryJson(StoryGame.this, Story.getStoryById(storyId, getLanguage(StoryGame.this)));
            }
            try {
                // A missing storyType leaves the empty default, which later selects the Lottie
                // path.
                storyType = storyJson.getString("storyType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean isSuccess) {
            Log.d("StoryDownlaodLinkage", "onPostExec " + isSuccess);
            // The task can finish after the user has left, and views are not touched in that case.
            if(CAUtility.isActivityDestroyed(StoryGame.this)) {
                return;
            }
            if (isSuccess) {
                showStoryFiles(StoryGame.this);
            } else {
                getRetryLayout(StoryGame.this).setVisibility(View.VISIBLE);
            }
        }
    }

}
