/*
 * Plays one rhyme audio track in a full-screen landscape screen with a seek bar, play/pause, a
 * repeat toggle, and buttons for home and the next game. onCreate reads the intent extras and
 * checks whether the audio file is already stored under the app's files directory. If it is,
 * playback starts at once. Otherwise a background thread fetches it with downloadFileFromServer
 * and, on success, returns to the UI thread to call startPlayback. startPlayback builds the
 * MediaPlayer and a 100 ms timer that mirrors the play position; when the track completes it
 * either loops or calls showEndScreen, which records the task and shows the end animation with a
 * 10-second auto-advance.
 */
package com.SyleNex.helloenglish.practice.Rhyme;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AutoAdvanceTask;
import unnamed.RhymeCloseClickListener;
import unnamed.CommonHelpers;
import unnamed.DownloadProgressUpdater;
import unnamed.RhymeNextGameClickListener;

public class RhymeActivity extends CAActivity {
    /**
     * Subfolder under getFilesDir(); onCreate's existence check and startPlayback both build the
     * same path from it plus the audio_file extra, so they must agree.
     */
    public static final String RHYME_SAVE_PATH = "/Rhyme/";

    /**
     * Screen size in dp, filled in onCreate and used by showEndScreen to place the tap hand; for
     * example, 1920 px at density 3.0 gives 640 dp.
     */
    public float screenHeightDp = 0f;
    public float screenWidthDp = 0f;
    public float density = 0f;

    /**
     * Null until startPlayback runs, and again after onDestroy or a failed prepare; the
     * play/pause, pause and resume code all check for null.
     */
    public MediaPlayer player;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public View playLayout;
    public ImageView playButton;
    /**
     * Created by startPlayback to refresh the seek bar and time text every 100 ms; cancelled in
     * onDestroy.
     */
    public Timer progressTimer;
    public ImageView repeatIcon;

    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;

    /**
     * True only while the user drags the seek bar thumb, so progress changes set by the timer do
     * not move the player.
     */
    public boolean seeking = false;
    /**
     * Stays 1 when the task_id extra is absent; used in analytics events and in the task key
     * "RHYME-<id>".
     */
    public int taskId = 1;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * Set by showEndScreen for the auto-advance; cancelled by the next-game click handler and by
     * onDestroy.
     */
    public Timer nextGameTimer;
    public FirebaseAnalytics analytics;
    /**
     * Remains an empty object if the extra is missing or cannot be parsed, in which case next-game
     * opens the main screen instead of the quiz.
     */
    public JSONObject completeData = new JSONObject();
    /**
     * Read by the completion listener: when true, the track restarts from 0 instead of showing the
     * end screen.
     */
    public boolean repeatMode = false;
    /**
     * While false, onStop stops all sound through NewMainActivity.
     */
    public boolean keepSoundPlaying = false;
    /**
     * Set only when onPause actually paused a playing track, so onResume does not start a track
     * the user had paused.
     */
    private boolean pausedOnLeave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rhyme);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Below KitKat only the navigation bar is hidden; from KitKat on, IMMERSIVE_STICKY also
        // keeps it hidden, letting bars show briefly after a swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        // Density comes from the resources, while the pixel sizes come from the default display's
        // metrics.
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        playLayout = findViewById(R.id.play_layout);
        playButton = (ImageView) findViewById(R.id.play);
        repeatIcon = (ImageView) findViewById(R.id.repeatIcon);
        downloadLayout = (RelativeLayout)findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView)findViewById(R.id.downloadProgressText);

        // The empty click listener consumes taps on the download overlay, so the controls beneath
        // it cannot be pressed while it is shown.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do nothing
            }
        });

        final Bundle extras = getIntent().getExtras();

        // Without extras no listeners or sounds are set up and the activity finishes at once.
        if (extras != null) {
            if (extras.containsKey("audio_image")) {
                ImageView rhymeBG = (ImageView) findViewById(R.id.rhymeBG);
                Glide.with(this).load(extras.getString("audio_image"))
                        .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green))
                        .into(rhymeBG);
            }

            if (extras.containsKey("task_id")) {
                taskId = extras.getInt("task_id");
            }

            if (extras.containsKey("completeData")) {
                try {
                    // On a parse failure completeData keeps its empty default.
                    completeData = new JSONObject(extras.getString("completeData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Superclass fields, set here to the task id as text and this class's simple name.
            task_id = String.valueOf(taskId);
            this.task_type = RhymeActivity.class.getSimpleName();

            analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "Rhyme");

            // Built the same way as the file path in startPlayback.
            final String audioPath = getFilesDir() + RHYME_SAVE_PATH + extras.getString("audio_file");

            if(CommonHelpers.fileExists(audioPath)) {
                System.out.println("jorvik start playing");
                startPlayback();
            } else {
                System.out.println("jorvik start downloading");

                downloadLayout.setVisibility(View.VISIBLE);
                // The download runs off the main thread, since Android does not allow network
                // access there; results go back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String dwnldUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App/Audio/" + extras.getString("audio_file");
                        final boolean downloadSuccessful = downloadFileFromServer(dwnldUrl, audioPath);
                        // If the activity was destroyed during the download, neither playback nor
                        // the toast is attempted.
                        if(CAUtility.isActivityDestroyed(RhymeActivity.this)) {
                            return;
                        }
                        if(downloadSuccessful) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playAfterDownload(RhymeActivity.this);
                                }
                            });
                        } else {
                            // On failure the download overlay stays visible and only a toast is
                            // shown.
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

            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing while the player is still null, for example during a download.
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            playButton.setImageResource(R.drawable.round_play_arrow_black_48);
                        } else {
                            player.start();
                            playButton.setImageResource(R.drawable.round_pause_black_48);
                        }
                    }
                }
            });

            repeatIcon.setOnTouchListener(CAUtility.mTouchListener);
            repeatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles looping; the icon tint shows the state, and the change takes effect
                    // at the next completion.
                    if (repeatMode) {
                        repeatMode = false;
                        CAUtility.showToast("Repeat mode cancelled");
                        repeatIcon.setColorFilter(Color.parseColor("#999999"));
                    } else {
                        repeatMode = true;
                        CAUtility.showToast("Repeat mode activated");
                        repeatIcon.setColorFilter(Color.parseColor("#49C9AF"));
                    }
                }
            });

            findViewById(R.id.nextGame).setOnTouchListener(CAUtility.mTouchListener);
            findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancels the pending auto-advance so it does not also fire after this manual
                    // choice.
                    if (nextGameTimer != null) {
                        nextGameTimer.cancel();
                    }
                    if (getIntent().getExtras() != null) {

                        // Builds the quiz word list by dropping entries that contain "background"
                        // and trimming the rest, stopping once GameEndQuiz.OBJECT_GAME_LIMIT words
                        // are collected. For example, ["cat", "background_sky", " dog "] gives
                        // ["cat","dog"] when the limit is 2 or more.
                        if(completeData.has("game_word_list")) {
                            try {
                                JSONArray wordList = completeData.getJSONArray("game_word_list");
                                if(wordList.length() != 0) {
                                    JSONArray cleanedWordList = new JSONArray();
                                    for (int i = 0; i < wordList.length(); i++) {
                                        if (!wordList.getString(i).contains("background")) {
                                            cleanedWordList.put(wordList.getString(i).trim());
                                        }

                                        // The check runs right after a put, so the loop stops the
                                        // moment the count reaches the limit.
                                        if(cleanedWordList.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                                            break;
                                        }
                                    }

                                    // Unlike the other branches, this one does not call finish(),
                                    // so this activity is not closed here.
                                    NewMainActivity.startGameEndQuiz(RhymeActivity.this, cleanedWordList.toString(), false, -1, -1, true, null);
                                } else {
                                    // Bundle.getInt returns 0 for a missing key, so without
                                    // mainActivityPosition this opens position 1.
                                    NewMainActivity.startActivity(RhymeActivity.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                NewMainActivity.startActivity(RhymeActivity.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                finish();
                            }
                        } else {
                            NewMainActivity.startActivity(RhymeActivity.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            finish();
                        }

                    }
                }
            });

            findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);

            findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes with the left_in/right_out transition; the same pair is used when
                    // startPlayback runs out of memory.
                    RhymeActivity.this.finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            });

            soundPlayer = new CASoundPlayer(this, 10);
            // Maps sound names to the ids returned by load; both the player and this bundle are
            // handed to EndScreenAnimation in showEndScreen.
            soundIds = new Bundle();
            soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
            soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
            soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
            soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
            soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
            soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
            soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));
        } else {
            finish();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both timers are cancelled before the player is released, so no later tick queries it; a
        // tick already posted to the UI thread returns early through its destroyed check.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (nextGameTimer != null) {
            nextGameTimer.cancel();
        }

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            try {
                player.release();
                // Nulling the player makes the play/pause and lifecycle handlers skip it from now
                // on.
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Suggest that GC runs now, when this activity is destroyed
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                pausedOnLeave = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A player paused by onPause is started again here.
        if (player != null) {
            // Restarts only if onPause paused it and it is not already playing.
            if (pausedOnLeave && !player.isPlaying()) {
                player.start();
            }
        }
        // Always cleared, so a later resume without a matching pause does not start playback.
        pausedOnLeave = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        if(!keepSoundPlaying) {
            NewMainActivity.stopAllSound();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button is ignored; the screen is left through the home icon or the end
        // screen.
        return;
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Expects the audio file to exist; it is called on the UI thread either from onCreate or,
     * after a download, through playAfterDownload.
     */
    public final void startPlayback() {
        downloadLayout.setVisibility(View.GONE);
        final Bundle extras = getIntent().getExtras();
        try {
            player = new MediaPlayer();
            final File f = new File(getFilesDir() + RHYME_SAVE_PATH + extras.getString("audio_file"));
            player.setDataSource(f.getAbsolutePath());
            try {
                // prepare() loads the file synchronously; running out of memory here closes the
                // screen instead of playing.
                player.prepare();
                player.start();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                RhymeActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return;
            }
            playButton.setImageResource(R.drawable.round_pause_black_48);
            // Worked example: 185000 ms gives 185 s, 3 min and 5 s, no hours, so "03:05". 3725000
            // ms gives 62 min, which becomes 1 h 2 min and 5 s, so "01:02:05".
            int seconds = player.getDuration() / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;
            int hours = minutes / 60;
            minutes = minutes % 60;

            String totalDurationText = (hours > 0 ? String.format(Locale.US, "%02d", hours) + ":" : "") + String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds);

            totalTimeView.setText(totalDurationText);
            // The seek bar range is in milliseconds, so its progress can be passed straight to
            // seekTo.
            seekBar.setMax(player.getDuration());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Seeks only while the user holds the thumb.
                    if (seeking) {
                        player.seekTo(seekBar.getProgress());
                    }
                }
            });


            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // In repeat mode the track restarts from the beginning; otherwise the end
                    // screen appears.
                    if (repeatMode && mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    } else {
                        showEndScreen();
                    }
                }
            });
            progressTimer = new Timer();
            // The first tick comes after 100 ms and then every 100 ms. TimerTask runs on a
            // background thread, so the view updates are posted to the UI thread.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(RhymeActivity.this)) {
                                return;
                            }
                            int nowPosition = player.getCurrentPosition();
                            seekBar.setProgress(nowPosition);

                            // Same hours/minutes/seconds split as the total duration, applied to
                            // the current position.
                            int seconds = nowPosition / 1000;
                            int minutes = seconds / 60;
                            seconds = seconds % 60;
                            int hours = minutes / 60;
                            minutes = minutes % 60;

                            String currentTimeText = (hours > 0 ? String.format(Locale.US, "%02d", hours) + ":" : "") + String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds);
                            currentTimeView.setText(currentTimeText);
                        }
                    });
                }
            }, 100, 100);
        } catch (IOException e) {
            // IOException can only come from setDataSource or prepare, before any timer is
            // created; the player is released and nulled so the controls ignore it.
            e.printStackTrace();
            player.release();
            player = null;
        }
    }


    /**
     * Static entry point used by the download thread's UI runnable to start playback.
     */
    public static void playAfterDownload(RhymeActivity rhymeActivity) {
        rhymeActivity.startPlayback();
    }

    /**
     * Runs on the download thread and returns true only when the whole stream has been copied to
     * localPath; on any exception the partial file is deleted and false is returned.
     */
    public boolean downloadFileFromServer(String fileUrl, String localPath) {
        boolean downloadResult = false;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        System.out.println("jorvik downloadFileFromServer:" + fileUrl + "/" + localPath);
        File file= new File(localPath);
        try {
            // Removes any earlier copy before fetching.
            file.delete();
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // download the file
            input = new BufferedInputStream(connection.getInputStream());
            // Output stream
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            int total = 0;
            int count;
            // HttpURLConnection reports -1 when the length is unknown; the progress computed then
            // is negative and is not posted.
            int fileSize = connection.getContentLength();
            // Read the data and write it to the file
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                //Calculate the percentage
                int progress = total * 100 / fileSize;
                if (fileSize > 0) {
                    // Posted to the UI thread because this loop runs on the download thread.
                    runOnUiThread(new DownloadProgressUpdater(this, progress));
                }
            }
            output.flush();
            output.close();
            input.close();

            //Set the flag to true
            downloadResult = true;
        }catch(Exception e){
            e.printStackTrace();
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            if(file.exists()) {
                file.delete();
            }
            //Set the flag to false
            downloadResult = false;
        } finally {
            // Runs on both the success and the failure path.
            CommonHelpers.closeDownload(output, input, connection);
        }
        //Return the download result
        return downloadResult;
    }

    /**
     * Called when the track completes without repeat mode.
     */
    public final void showEndScreen() {
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        // Records the finished task under a key like "RHYME-7" for task id 7.
        CAUtility.updateTaskList(this, CommonHelpers.createStringBuilder("RHYME-").append(taskId).toString());
        // The home icon is hidden while the end screen is shown.
        findViewById(R.id.homeIcon).setVisibility(View.GONE);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        layout.setVisibility(View.VISIBLE);
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, layout);
        RelativeLayout childLayout = endScreenAnimation.setupLayout(layout, soundPlayer, soundIds);

        childLayout.findViewById(R.id.closeGame).setOnClickListener(new RhymeCloseClickListener(RhymeActivity.this));

        nextGameTimer = new Timer();
        // AutoAdvanceTask runs once after 10000 ms (10 s) unless nextGameTimer is cancelled first.
        nextGameTimer.schedule(new AutoAdvanceTask(RhymeActivity.this), 10000);

        childLayout.findViewById(R.id.nextGame).setOnClickListener(new RhymeNextGameClickListener(RhymeActivity.this));
        endScreenAnimation.startNextButtonAnimation(childLayout.findViewById(R.id.nextGame));

        // The offsets are screen size minus 72 dp, converted to pixels; for example, 360 dp at
        // density 3.0 gives (360 - 72) * 3 = 864 px.
        CAUtility.showTapHand(
                this,
                (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density),
                findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true
        );

        // Sent with the same task id and "Rhyme" label as the started event in onCreate.
        CAUtility.sendKidsGameCompletedEvent(this, taskId, analytics, "Rhyme");
    }
}
