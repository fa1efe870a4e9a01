/*
 * Plays one video for a task and then runs its end screen. onCreate reads the task from the intent
 * extras and picks one of three sources: YouTube, a cached or freshly downloaded zip, or a direct
 * URI. It then calls playYouTubeVideo or playVideo, and each player's end callback leads to
 * showEndScreen. showEndScreen runs once, guarded by endScreenShown, and starts endTimer together
 * with the Next and Close handlers. endTimer, youTubePlayer and videoView are the state that
 * onPause, onStop and onDestroy stop or release, and endTimer and youTubePlayer stay null until
 * their paths run.
 */
package com.SyleNex.helloenglish.practice.Video;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAYouTubeBaseActivity;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.CAVideoView;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.DownloadProgressRunnable;
import unnamed.VideoGameNextListener;
import unnamed.VideoGameTimeoutTask;

/**
 * Plays a "video" task. A task with a "youtube_id" plays in the YouTube player; otherwise the
 * video plays in a CAVideoView: with "download" set, video.mp4 from the task's zip, which is
 * downloaded and unzipped into GAME_SAVE_PATH/level/taskId/ when missing; else the task's "video",
 * a full URL or a file name under the resources' Kids-App/Video/ folder. When the video ends the
 * task is marked done and the end screen shows: Next goes to the end quiz on the task's words (or
 * the next task), Close leaves, and after 10 s the screen moves on by itself.
 */
public class VideoGame extends CAYouTubeBaseActivity {
    /**
     * Placeholder like the app's other keys; the YouTube stand-in needs none.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Used twice: as the folder under getFilesDir() where a downloaded video is kept, and as part
     * of the zip's server path.
     */
    public String GAME_SAVE_PATH = "/VideoGame/";
    /**
     * Starts empty, so the opt* lookups in onCreate fall back to their defaults when no valid
     * completeData arrives.
     */
    public JSONObject gameJson = new JSONObject();
    /**
     * Stays 1 when the intent has no "task_id" extra. It names the save folder, the zip, the
     * analytics events and the "Video-" task key.
     */
    public int taskId = 1;
    /**
     * Null until showEndScreen, which is why onDestroy checks it before cancelling.
     */
    public Timer endTimer;
    public CAVideoView videoView;
    /**
     * Set only after the YouTube player initialises successfully. It is released in onDestroy.
     */
    public YouTubePlayer youTubePlayer;
    public RelativeLayout downloadLayout;
    public CASoundPlayer soundPlayer;
    /**
     * Maps each end-screen sound name to the id returned by soundPlayer.load, and is passed to
     * EndScreenAnimation.setupLayout.
     */
    public Bundle soundIds;
    public FirebaseAnalytics analytics;
    /**
     * Screen size in dp, later turned back into pixels for the tap hand.
     */
    public float screenHeightDp, screenWidthDp, density;
    /**
     * Guards showEndScreen so that completion events arriving more than once run the end screen
     * only once.
     */
    public boolean endScreenShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_game);
        // The screen is fixed to reverse landscape for the whole activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode exists only from KitKat on, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp. For example, 1080 px at density 3 is 360 dp.
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;

        videoView = (CAVideoView) findViewById(R.id.videoView);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);

        // With no extras the activity closes at once. The return skips all setup, so onDestroy
        // finds endTimer and youTubePlayer still null.
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        if (extras.containsKey("task_id")) {
            taskId = extras.getInt("task_id");
        }
        if (extras.containsKey("completeData")) {
            try {
                // If the string does not parse, gameJson keeps its empty default. A task payload
                // may wrap the game under "game_json", and that inner object replaces the outer
                // one.
                gameJson = new JSONObject(extras.getString("completeData"));
                if (gameJson.has("game_json")) {
                    gameJson = gameJson.getJSONObject("game_json");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // task_id and task_type are not declared here, so they come from CAYouTubeBaseActivity.
        // They are filled in before the start event is sent.
        task_id = String.valueOf(taskId);
        task_type = VideoGame.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "Video");

        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // Taps on the download overlay must not reach the views beneath.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();
        // Each load returns an id that is kept under a short name for the end screen.
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        // An intent extra "youtube_id" takes precedence over the one in gameJson. A missing id
        // becomes the empty string.
        String youtubeId = extras.getString("youtube_id", gameJson.optString("youtube_id", ""));
        if (CAUtility.isValidString(youtubeId)) {
            playYouTubeVideo(youtubeId);
        } else if (gameJson.optBoolean("download", false)) {
            // Example: level "Level1" and task 5 give getFilesDir()/VideoGame/level1/5/, with the
            // video expected at video.mp4 inside it.
            final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
            // An existing video.mp4 counts as a complete earlier download, so the network is
            // skipped.
            if (new File(savePath + "video.mp4").exists()) {
                playVideo(Uri.fromFile(new File(savePath + "video.mp4")));
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                // The download blocks, so it runs on a new thread and returns to the UI thread
                // only to play the video or report the failure.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For task 5 at level "level1", this is RESOURCES_BASE_PATH +
                        // "Kids-App/VideoGame/level1/5.zip".
                        String url = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";
                        final boolean success = downloadFileFromServer(url, savePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The download can outlast the activity, so nothing touches its
                                // views after it is destroyed.
                                if (CAUtility.isActivityDestroyed(VideoGame.this)) {
                                    return;
                                }
                                if (success) {
                                    playVideo(Uri.fromFile(new File(savePath + "video.mp4")));
                                } else {
                                    // The overlay stays; home leaves the screen.
                                    CAUtility.showToast(getString(R.string.network_error_1));
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            String video = gameJson.optString("video", "");
            // Any value starting with "http", https included, is used as is. Anything else, even
            // an empty value, is treated as a file name under Kids-App/Video/.
            if (!video.startsWith("http")) {
                video = Defaults.RESOURCES_BASE_PATH + "Kids-App/Video/" + video;
            }
            playVideo(Uri.parse(video));
        }
    }

    /**
     * Plays a local or served video in the video view; its end shows the end screen.
     */
    public final void playVideo(Uri uri) {
        // Hides the overlay and the YouTube view so that only the video view shows.
        downloadLayout.setVisibility(View.GONE);
        findViewById(R.id.youtubePlayerView).setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts only once the media is prepared, which lets streamed sources
                // buffer first.
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Natural end of playback is the only route from this player to the end screen.
                showEndScreen();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and the end screen does not appear.
                CAUtility.showToast(getString(R.string.network_error_1));
                return true;
            }
        });
        videoView.requestFocus();
    }

    /**
     * Plays a YouTube video; its end shows the end screen.
     */
    public final void playYouTubeVideo(final String youtubeId) {
        downloadLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtubePlayerView);
        playerView.setVisibility(View.VISIBLE);
        // Initialisation is asynchronous, so the player is available only inside these callbacks.
        playerView.initialize(YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // The callback may arrive after the activity is gone, so it bails out before
                // keeping or setting up the player.
                if (CAUtility.isActivityDestroyed(VideoGame.this)) {
                    return;
                }
                youTubePlayer = player;
                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onLoaded(String videoId) {
                    }

                    @Override
                    public void onAdStarted() {
                    }

                    @Override
                    public void onVideoStarted() {
                    }

                    @Override
                    public void onVideoEnded() {
                        showEndScreen();
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason reason) {
                        CAUtility.showToast(getString(R.string.network_error_1));
                    }
                });
                // A restored player resumes its own video, so loadVideo runs only on a fresh
                // start.
                if (!wasRestored) {
                    player.loadVideo(youtubeId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // On failure no player is kept, and the screen stays until home or back.
                CAUtility.showToast(getString(R.string.network_error_1));
            }
        });
    }

    /**
     * Marks the task done and shows the end screen, once.
     */
    public final void showEndScreen() {
        // The video-view completion and the YouTube end event both land here, and only the first
        // call passes.
        if (endScreenShown || CAUtility.isActivityDestroyed(this)) {
            return;
        }
        endScreenShown = true;
        // tapHandTimer is shared across screens, so any earlier tap-hand schedule is stopped
        // before a new hand is shown.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        // Marks the task done under the key "Video-" plus taskId, for example "Video-5".
        CAUtility.updateTaskList(this, "Video-" + taskId);
        findViewById(R.id.homeIcon).setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        layout.setVisibility(View.VISIBLE);
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, layout);
        RelativeLayout childLayout = endScreenAnimation.setupLayout(layout, soundPlayer, soundIds);
        childLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // endTimer is assigned below before any click can run, so it is non-null here.
                // Cancelling it stops the 10 s timeout from acting after Close.
                endTimer.cancel();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        endTimer = new Timer();
        // Moves on after 10 s unless Next or Close cancels the timer first.
        endTimer.schedule(new VideoGameTimeoutTask(this), 10000);
        childLayout.findViewById(R.id.nextGame).setOnClickListener(new VideoGameNextListener(this));
        endScreenAnimation.startNextButtonAnimation(childLayout.findViewById(R.id.nextGame));
        // Pixel figures 72 dp short of the screen height and width. For example, 360 dp by 640 dp
        // at density 2 gives 576 and 1136.
        CAUtility.showTapHand(this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density),
                findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
        CAUtility.sendKidsGameCompletedEvent(this, taskId, analytics, "Video");
    }

    /**
     * Saves fileUrl's zip into directory, unzips it there and deletes the zip, showing the percent
     * done. Blocks, so it runs off the main thread. On failure the partial zip is removed.
     */
    public boolean downloadFileFromServer(String fileUrl, String directory) {
        // The zip is written into the target folder itself and named after the task, for example
        // 5.zip.
        File zip = new File(directory + taskId + ".zip");
        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            input = new BufferedInputStream(connection.getInputStream());
            // Creates level/taskId/ on the first download so that the output stream can open the
            // file.
            zip.getParentFile().mkdirs();
            output = new FileOutputStream(zip);
            byte[] data = new byte[4096];
            // getContentLength is -1 when the server sends no length. Progress is then skipped,
            // but the download still runs.
            int fileLength = connection.getContentLength();
            int total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                if (fileLength > 0) {
                    // The long multiply keeps total*100 from overflowing int for files over about
                    // 21 MB. For example, 30,000,000 bytes of 60,000,000 gives 50.
                    runOnUiThread(new DownloadProgressRunnable(this, (int) (total * 100L / fileLength)));
                }
            }
            output.flush();
            // The streams are closed before unzipping so that the zip is fully on disk when
            // FileUnzipper reads it.
            output.close();
            input.close();
            new FileUnzipper(zip.getAbsolutePath(), directory, false).unzip();
            zip.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial zip on any failure, including one during the unzip, lets the
            // next try start clean. Only video.mp4's presence decides a later cache hit.
            if (zip.exists()) {
                zip.delete();
            }
            return false;
        } finally {
            // Runs on success and on failure alike, after the return value is decided.
            CommonHelpers.closeDownload(output, input, connection);
        }
    }

    @Override
    public void onBackPressed() {
        // Also the timeout's way out when the screen was not opened from the task list.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only the video view, and only when it is playing. A YouTube player is left as it
        // is.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the sounds played through NewMainActivity's players when the screen is no longer
        // visible.
        NewMainActivity.stopAllSound();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each of these may be null or unused depending on which source played and whether the end
        // screen appeared.
        if (endTimer != null) {
            endTimer.cancel();
        }
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name when the window attaches.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
}
