/*
 * Runs a tap-driven word game in a landscape activity. Each accepted tap moves a shared word index
 * forward; after a short delay the animal for that word rises out of a hat among stars and
 * particles, its sound and then its voice play, it jumps, and it drops off the screen. The word
 * list and a per-level asset folder come from the JSON in the launching intent, and when that JSON
 * asks for downloads and the folder is empty while online, the assets are first fetched as a zip.
 * onCreate wires the views and the tap handler, then after one second calls layoutScreen, which
 * sizes every view from the screen metrics and fires the first tap itself. The flags
 * canshownextquestion, isnextavailable and ispause gate taps, the end of the list and sound
 * playback; after the last word a white flash and a rotating glow lead into the end screen, which
 * opens the end-of-game quiz.
 */
package com.SyleNex.helloenglish.practice.HatGame;

import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.RevealDelayRunnable;
import unnamed.StarsFadeInListener;
import unnamed.StarsFadeOutListener;

/**
 * This class controls the Hat game. Each tap on the screen swings the halos and raises the animal of the next word
 * out of the hat with stars around it, plays its sound and then drops it away again.
 * Once all the words are shown the end screen is displayed.
 */
public class HatGame extends CAActivity {

    /**
     * Passed unchanged to the game started and game completed analytics events.
     */
    public FirebaseAnalytics analytics;
    /**
     * Half-halo images that startHaloAnimation swings in opposite directions on each tap;
     * revealAnimal clears both once the animal has jumped.
     */
    public ImageView halo2;
    public ImageView halo1;

    /**
     * How far in pixels the animal rises out of the hat. layoutScreen sets it to the hat side
     * minus a quarter of it, so a 533 px hat gives 533 - 133 = 400 px. revealAnimal translates the
     * animal up by this amount and then moves its bottom margin by the same amount.
     */
    public int imagestartvalue;
    public ImageView hatuppercut;
    public ImageView hatlowercut;
    public ImageView hatlower;
    public ImageView leftCurtain;
    public ImageView rightCurtain;
    /**
     * Sound player for the six praise clips loaded in onCreate. soundIds maps each clip key, such
     * as "woohoo", to the id returned by load, and showEndScreen hands both to the end screen.
     */
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;

    /**
     * Folder segment shared by the local save path and the download URL. onCreate replaces it with
     * "/" + download_path + "/" when the game JSON gives a non-empty download_path.
     */
    public String GAME_SAVE_PATH = "/HatGame/";
    /**
     * Replaced by the intent's task_id. It names the level subfolder and the zip, and it feeds the
     * task id, the completed-task key and both analytics events.
     */
    public int mLevelNumber = 1; // Starts from 1
    /**
     * These players are static, so they belong to the class rather than to one activity instance.
     * onStop, onDestroy and playnudges stop, release and null them, and startBackgroundSound
     * creates a new music player whenever the field is null.
     */
    public static MediaPlayer mBackgroundMusicPlayer;
    public static MediaPlayer nudgePlayer;
    public static MediaPlayer nudgePlayerforcolour;
    public static MediaPlayer nudgePlayerforballoon;
    /**
     * Set to false when a tap cancels a running tap-hand timer, and set to true in revealAnimal
     * once the animal starts its jump.
     */
    public Boolean isRevealDone;
    /**
     * True from onStop until onResume. It is checked before the word sound, the delayed voice and
     * the end quiz, so none of them starts while the activity is not visible.
     */
    public Boolean ispause = false;
    /**
     * gameJson is the "game_json" object inside completeData. words is its "assets" array, and
     * each item's "word" string gives the sound and voice file names. words starts empty, so
     * without intent data its length is 0.
     */
    public JSONObject gameJson;
    public JSONObject completeData;
    public JSONArray words = new JSONArray();
    /**
     * Position of the current word in words. It starts at -1 so the first advanceQuestion shows
     * word 0, and it only ever increases.
     */
    public int index = -1;
    public RelativeLayout wandcontainer;
    /**
     * Cleared after the last word has dropped or once index runs past the list. It is never set
     * back, so every later advanceQuestion goes straight to showGameEnd.
     */
    public boolean isnextavailable = true;
    public RelativeLayout magicwand;
    public FrameLayout animallayout;
    public ImageView animal;
    public ImageView wand;
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    /**
     * Tap gate. advanceQuestion sets it to false, and it stays false until the animal's drop
     * animation ends, so taps made during a reveal are ignored.
     */
    public Boolean canshownextquestion = true;
    /**
     * Once true, onStop no longer calls stopAllSound, so the end screen's sounds are not cut off
     * by that call.
     */
    public Boolean isEndScreenShown = false;
    /**
     * Opens the quiz ten seconds into the end screen. The next-game button cancels it before
     * opening the quiz itself.
     */
    public Timer endScreenTimer;
    /**
     * A quiz launch that came due while the activity was stopped. onResume clears the field and
     * then runs the launch once.
     */
    private Runnable pendingEndQuiz;
    public ImageView star_bg;
    /**
     * Delays the word's voice by one second. playWordSound cancels any earlier timer first, so
     * only the latest word's voice is queued.
     */
    public Timer voiceTimer;

    final Handler handler = new Handler();

    /**
     * Reports this screen's name to analytics each time the window is attached, before the
     * superclass handles the attach.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same left-in, right-out transition as the home icon and the close button.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Reads the screen size, finds the views and wires the tap handler, then parses the level JSON
     * and loads the praise sounds. Finally it chooses between downloading the level's assets and
     * laying out the screen directly. Every path that succeeds calls layoutScreen one second
     * later; a failed download leaves the loading layer up and shows a network toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hat_game);
        // Screen size is kept in dp. For example, 1600 x 960 px at density 2 gives 800 x 480 dp,
        // and most of the layout math below multiplies back by density to get pixels.
        DisplayMetrics screenDimensions = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;   //Density of screen
        screenHeightDp = (screenDimensions.heightPixels / density);
        screenWidthDp = (screenDimensions.widthPixels / density);

        /*
        providing reference to UI elements.
         */
        wandcontainer = findViewById(R.id.wandcontainer);
        hatuppercut = findViewById(R.id.hat_upper_cut);
        hatlowercut = findViewById(R.id.hat_lower_cut);
        hatlower = findViewById(R.id.hat_lower);
        halo1 = findViewById(R.id.halo1);
        halo2 = findViewById(R.id.halo2);
        animal = findViewById(R.id.animal);
        animallayout = findViewById(R.id.animallayout);
        FrameLayout framehalo1 = findViewById(R.id.haloframe1);
        FrameLayout framehalo2 = findViewById(R.id.haloframe2);
        wand = findViewById(R.id.wand);
        leftCurtain = findViewById(R.id.left_curtain);
        rightCurtain = findViewById(R.id.right_curtain);

        /*
          Closing the game from the home icon.
         */
        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        // Leaves the game at once with the back-style transition; no end screen or task update
        // happens on this path.
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        /*
         Setting screen orientation to reverse landscape.
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Below KitKat the fullscreen and hide-navigation flags are used. From KitKat on,
        // immersive sticky mode keeps the navigation bar hidden and lets it come back only briefly
        // after a swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        magicwand = findViewById(R.id.wandandglow);

        // Each decoration is loaded through Glide into its ImageView. Both halos use the same
        // half-halo drawable, and both curtains share one curtain image.
        Glide.with(this).load(R.drawable.halo_half).into(halo1);
        Glide.with(this).load(R.drawable.halo_half).into(halo2);
        Glide.with(this).load(R.drawable.hat_upper_cut).into((ImageView) findViewById(R.id.hat_upper_cut));
        Glide.with(this).load(R.drawable.hat_lower).into((ImageView) findViewById(R.id.hat_lower));
        Glide.with(this).load(R.drawable.hat_lower_cut).into((ImageView) findViewById(R.id.hat_lower_cut));
        Glide.with(this).load(R.drawable.circle_for_wand).into((ImageView) findViewById(R.id.circle_for_wand));
        Glide.with(this).load(R.drawable.yellow_glow).into((ImageView) findViewById(R.id.yellow_glow));
        Glide.with(this).load(R.drawable.magicwand).into((ImageView) findViewById(R.id.wand));
        Glide.with(this).load(R.drawable.curtain_hat_game).into((ImageView) findViewById(R.id.left_curtain));
        Glide.with(this).load(R.drawable.curtain_hat_game).into((ImageView) findViewById(R.id.right_curtain));


        /*
         Action to reveal the next animal when tapped on the screen.
         */
        findViewById(R.id.touchScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only while canshownextquestion is true. advanceQuestion clears the
                // flag and only the end of dropAnimal sets it again, so one word is handled at a
                // time.
                if (canshownextquestion) {
                    // Stops anything still playing before the next word begins.
                    NewMainActivity.stopAllSound();

                    // The halos start swinging first. advanceQuestion then either posts the reveal
                    // 500 ms later or shows the game end.
                    startHaloAnimation();
                    advanceQuestion(HatGame.this);

                    // A running tap-hand timer means the hint is active. Cancelling it removes the
                    // hint after the child has tapped; if the hand is visible, it is also hidden
                    // with tapFingerCount set to 2.
                    Timer timer = CAUtility.tapHandTimer;
                    if (timer != null) {
                        timer.cancel();
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                        }
                        isRevealDone = false;
                    }
                }
            }
        });

        // Without extras the level stays 1 and words stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The level number arrives as an int under "task_id".
            if (bundle.containsKey("task_id"))
                mLevelNumber = bundle.getInt("task_id");

            if (bundle.containsKey("completeData")) {
                try {
                    // completeData arrives as a JSON string. A JSONException while parsing it is
                    // printed and leaves the defaults in place.
                    completeData = new JSONObject(bundle.getString("completeData"));

                    if (completeData.has("game_json"))
                        gameJson = completeData.getJSONObject("game_json");

                    // The "assets" array becomes the word list, with one entry per animal shown.
                    words = gameJson.getJSONArray("assets");
                    String imagePrefix = "";
                    if (gameJson.has("image_prefix"))
                        imagePrefix = gameJson.getString("image_prefix");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // task_id and task_type are inherited fields, set before the start event is sent. For
        // example, level 3 gives task_id "3" and task_type "HatGame".
        this.task_id = String.valueOf(mLevelNumber);
        this.task_type = HatGame.class.getSimpleName();
        CAUtility.sendKidsGameStartedEvent(this, mLevelNumber, analytics, "HatGame");

        // The six praise clips are loaded up front, so the end screen can play them without
        // waiting.
        soundPlayer = new CASoundPlayer(this, 6);
        soundIds = new Bundle();
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));


        try {
            // Only games with "download" set to true check the asset folder. Otherwise, and also
            // when reading the JSON throws, the download layer is hidden and the screen is laid
            // out after one second.
            if (gameJson.has("download") && gameJson.getBoolean("download")) {
                // A non-empty download_path replaces the default folder in both the save path and
                // the download URL.
                if (completeData.getJSONObject("game_json").has("download_path") && !completeData.getJSONObject("game_json").getString("download_path").equalsIgnoreCase("")) {
                    GAME_SAVE_PATH = "/" + completeData.getJSONObject("game_json").getString("download_path") + "/";
                }
                // With the default folder, a level name "L1" and level 3, the path becomes <files
                // dir>/HatGame/l1/3/.
                String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + mLevelNumber + "/";
                File file1 = new File(savePath);
                File[] files = file1.listFiles();
                // && binds tighter than ||, so this reads: the folder exists and holds files, or
                // the device is offline. Offline with an empty folder still lays out the screen;
                // only an online device with no files downloads.
                if (file1.exists() && files != null && files.length > 0 || !CAUtility.isConnectedToInternet(this)) {
                    // file path exists and loading gif is not to be shown
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The one-second delay can outlive the activity, so the layout is
                            // skipped once it is destroyed. The same guard comes before every
                            // delayed step in this class.
                            if (CAUtility.isActivityDestroyed(HatGame.this))
                                return;

                            layoutScreen(HatGame.this);
                        }
                    }, 1000);
                } else {
                    // Shows the animated loading gif and the download layer while a worker thread
                    // fetches the zip.
                    CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                    findViewById(R.id.downloadLayout).setVisibility(View.VISIBLE);
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            // The URL starts from the resources base path, "Kids-App", the game
                            // folder and the lowercased level name. CommonHelpers then joins that
                            // with the level number and ".zip".
                            String downloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/";
                            downloadPath = CommonHelpers.buildStringIntStringBuilder(new StringBuilder(downloadPath), mLevelNumber, ".zip");
                            System.out.println("testuser savePath:" + savePath);
                            System.out.println("testuser downloadPath:" + downloadPath);
                            // The download blocks this worker thread; its result decides which
                            // runnable is posted to the UI thread.
                            final boolean isSuccessfull = CAUtility.downloadZipFileFromServer(downloadPath, savePath, mLevelNumber);

                            // The activity may have closed during the download, in which case
                            // nothing is posted.
                            if (CAUtility.isActivityDestroyed(HatGame.this))
                                return;

                            if (isSuccessfull) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // On success the loading layer is hidden and the screen is
                                        // laid out after one more second.
                                        findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (CAUtility.isActivityDestroyed(HatGame.this))
                                                    return;

                                                layoutScreen(HatGame.this);
                                            }
                                        }, 1000);
                                    }
                                });
                            } else {
                                // Failed to download. Please try again Later.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // On failure only this toast appears. The download layer
                                        // stays visible and layoutScreen is not called, so the
                                        // game does not start on this path.
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });
                            }
                        }
                    });

                    thread.start();
                }
            } else {
                findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (CAUtility.isActivityDestroyed(HatGame.this))
                            return;

                        layoutScreen(HatGame.this);
                    }
                }, 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error while checking the download settings falls back to laying out with
            // whatever words were parsed.
            findViewById(R.id.downloadLayout).setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (CAUtility.isActivityDestroyed(HatGame.this))
                        return;

                    layoutScreen(HatGame.this);
                }
            }, 1000);
        }
    }

    /**
     * Stops and releases each static player that is still set, then nulls it. If any stop or
     * release throws, the catch passes all four players to CommonHelpers.releasePlayer and stores
     * what it returns.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (mBackgroundMusicPlayer != null) {
                mBackgroundMusicPlayer.stop();
                mBackgroundMusicPlayer.release();
                mBackgroundMusicPlayer = null;
            }
            if (nudgePlayer != null) {
                nudgePlayer.stop();
                nudgePlayer.release();
                nudgePlayer = null;
            }
            if (nudgePlayerforcolour != null) {
                nudgePlayerforcolour.stop();
                nudgePlayerforcolour.release();
                nudgePlayerforcolour = null;
            }
            if (nudgePlayerforballoon != null) {
                nudgePlayerforballoon.stop();
                nudgePlayerforballoon.release();
                nudgePlayerforballoon = null;
            }
        } catch (Exception e) {
            mBackgroundMusicPlayer = CommonHelpers.releasePlayer(mBackgroundMusicPlayer);
            nudgePlayerforballoon = CommonHelpers.releasePlayer(nudgePlayerforballoon);
            nudgePlayer = CommonHelpers.releasePlayer(nudgePlayer);
            nudgePlayerforcolour = CommonHelpers.releasePlayer(nudgePlayerforcolour);
        }

        // Clears the running animations on the wand, the animal layout and the animal, then
        // requests a garbage collection.
        magicwand.clearAnimation();
        animallayout.clearAnimation();
        animal.clearAnimation();
        Runtime.getRuntime().gc();
        System.gc();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the activity as visible again and restarts the background music. It also runs a quiz
     * launch that was deferred while stopped; the field is cleared before the run, so a second
     * resume cannot repeat it.
     */
    @Override
    public void onResume() {
        super.onResume();

        ispause = false;

        startBackgroundSound();

        if (pendingEndQuiz != null) {
            Runnable quiz = pendingEndQuiz;
            pendingEndQuiz = null;
            quiz.run();
        }
    }

    /**
     * Stops all sounds unless the end screen is showing, sets ispause, releases the static players
     * and clears the three running animations.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!isEndScreenShown)
            NewMainActivity.stopAllSound();

        // ispause is set before the players are released, so the delayed voice and quiz callbacks
        // that check it stay silent.
        ispause = true;

        // Uses the same release sequence as onDestroy. Because the music player is nulled here,
        // the next onResume builds a new one through startBackgroundSound.
        try {
            if (mBackgroundMusicPlayer != null) {
                mBackgroundMusicPlayer.stop();
                mBackgroundMusicPlayer.release();
                mBackgroundMusicPlayer = null;
            }
            if (nudgePlayer != null) {
                nudgePlayer.stop();
                nudgePlayer.release();
                nudgePlayer = null;
            }
            if (nudgePlayerforcolour != null) {
                nudgePlayerforcolour.stop();
                nudgePlayerforcolour.release();
                nudgePlayerforcolour = null;
            }
            if (nudgePlayerforballoon != null) {
                nudgePlayerforballoon.stop();
                nudgePlayerforballoon.release();
                nudgePlayerforballoon = null;
            }
        } catch (Exception e) {
            mBackgroundMusicPlayer = CommonHelpers.releasePlayer(mBackgroundMusicPlayer);
            nudgePlayerforballoon = CommonHelpers.releasePlayer(nudgePlayerforballoon);
            nudgePlayer = CommonHelpers.releasePlayer(nudgePlayer);
            nudgePlayerforcolour = CommonHelpers.releasePlayer(nudgePlayerforcolour);
        }
        magicwand.clearAnimation();
        animallayout.clearAnimation();
        animal.clearAnimation();
    }


    /**
     * To play the voice of the word at the given index.
     *
     * @param index Index of the word to be played.
     */
    public void playAnimalVoice(int index) {
        System.out.println("testuser index:" + index);
        try {
            // Plays "<word>_voice" from the level's downloaded folder; for example, word "Cat"
            // gives "cat_voice". A JSONException, including one from an index outside words, is
            // printed and nothing plays.
            String path = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
            NewMainActivity.startMediaPlayer2ByName(words.getJSONObject(index).getString("word").toLowerCase() + "_voice", path);

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * To start the Game Background music(on loop).
     */
    public void startBackgroundSound() {
        try {

            // A player left null by onStop or onDestroy is recreated here.
            if (mBackgroundMusicPlayer == null) {

                mBackgroundMusicPlayer = new MediaPlayer();
            }

            // Only a player that is not playing gets loaded and started, so a second call while
            // music plays does nothing.
            if (!mBackgroundMusicPlayer.isPlaying()) {

                // Raw resources are stored inside the package, so the player reads them through a
                // descriptor with an offset and a length. The descriptor is closed after the
                // player has prepared and started.
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.background_hat);
                mBackgroundMusicPlayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(),
                        afdescripter.getLength());

                mBackgroundMusicPlayer.prepare();

                mBackgroundMusicPlayer.start();

                /*
                 *  Set the volume based on relative volume control(log-lin mapping)
                 */
                double min = 0;
                double max = 100;
                double fraction = 50;
                //clip the fraction to avoid arithmetic underflow
                fraction = (fraction > min ? fraction : min);
                // Worked through with these values: 50 passes the clip unchanged, then becomes
                // (100 - 50) / 100 = 0.5. The volume is 1 - ln(50) / ln(100), roughly 1 - 0.85 =
                // 0.15, applied to both channels.
                fraction = (max - fraction) / (max - min);
                //using  max-volume = 1 here, change if different.
                final float setVolume = (float) (1 - (Math.log(max - fraction * (max - min)) / Math.log(max)));

                mBackgroundMusicPlayer.setVolume(setVolume, setVolume);
                mBackgroundMusicPlayer.setLooping(true);

                afdescripter.close();

            }
        } catch (Exception e) {
            // A failure only prints a trace in debug mode, and the game continues without music.
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Fading out the wand and raising the animal out of the hat with stars around it.
     */
    public final void revealAnimal() {

        // The wand fades over 500 ms. Its end listener then makes it GONE and clears the
        // animation, so the filled-after state does not keep acting on the view.
        AlphaAnimation wandcontainerAlphaAnimation = CommonHelpers.createFadeAnimation(1f, 0f, 500);
        magicwand.setAnimation(wandcontainerAlphaAnimation);
        wandcontainerAlphaAnimation.setFillAfter(true);
        wandcontainerAlphaAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                magicwand.setVisibility(View.GONE);
                magicwand.clearAnimation();
            }

        });
        magicwand.startAnimation(wandcontainerAlphaAnimation);

        // The animal becomes visible at its resting bottom margin of -100 dp, set in layoutScreen,
        // and slides up by imagestartvalue over one second.
        animal.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnim(0, 0, 0, -imagestartvalue);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                // After the slide, the bottom margin moves by the same amount and the animation is
                // cleared, so the view stays where the translation left it. At density 2, -200 px
                // plus 400 px gives a margin of 200 px.
                FrameLayout.LayoutParams rLp = ((FrameLayout.LayoutParams) animal.getLayoutParams());
                rLp.bottomMargin = Math.round(imagestartvalue - (100 * density));
                animal.setLayoutParams(rLp);
                animal.clearAnimation();
                // Half a second later the jump starts on the UI thread, after any running sound is
                // stopped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NewMainActivity.stopAllSound();
                                if (CAUtility.isActivityDestroyed(HatGame.this))
                                    return;

                                // The skew-and-jump animation plays. When it ends, 100 ms later
                                // the animal drops, the stars fade out over 700 ms, and the halos
                                // stop swinging.
                                Animation outAnimation = AnimationUtils.loadAnimation(HatGame.this, R.anim.charectersskewandjump);
                                outAnimation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        super.onAnimationEnd(animation);

                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (CAUtility.isActivityDestroyed(HatGame.this))
                                                    return;

                                                triggerDropAnimal(HatGame.this);
                                                RelativeLayout starContiner = findViewById(R.id.starscontainer);
                                                AlphaAnimation outanim = new AlphaAnimation(1.0f, 0.0f);
                                                outanim.setDuration(700);
                                                outanim.setFillAfter(true);
                                                outanim.setAnimationListener(new StarsFadeOutListener(HatGame.this, starContiner));
                                                starContiner.startAnimation(outanim);

                                                halo1.clearAnimation();
                                                halo2.clearAnimation();
                                            }
                                        }, 100);

                                    }
                                });
                                animal.clearAnimation();
                                animal.startAnimation(outAnimation);
                                // Marks the animal as out of the hat. The word's sound plays only
                                // while the activity is visible.
                                isRevealDone = true;
                                if (!ispause)
                                    playWordSound(index);
                            }
                        });
                    }
                }, 500);
            }

            @Override
            public void onAnimationStart(Animation animation) {

                Random random = new Random();
                int randomNumber = random.nextInt(4);

                // Posts five sparkle bursts, i from 1 to 5, each at a random delay under one
                // second, so they overlap unevenly while the animal rises.
                for (int i = 1; i < 6; i++) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (CAUtility.isActivityDestroyed(HatGame.this))
                                return;

                            // The white glow bitmap is cropped by one pixel on the right and
                            // bottom and scaled to a 20 dp square, for example 40 px at density 2.
                            // It is then tinted in place through a SRC_IN filter, so only its
                            // opaque pixels take the yellow color.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.white_glow);
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);
                            bmp = Bitmap.createScaledBitmap(bmp, (int) (20 * density), (int) (20 * density), false);

                            Paint paint = new Paint();

                            CommonHelpers.createFilteredCanvas(paint, new PorterDuffColorFilter(Color.parseColor("#CCF8CE46"), PorterDuff.Mode.SRC_IN), bmp).drawBitmap(bmp, 0, 0, paint);
                            // Each burst is a Leonids one-shot of 50 particles from the animal
                            // layout, each living 2000 ms. They spread slowly with random spin,
                            // fade over the last 700 ms, and shrink to nothing between 1500 and
                            // 2000 ms.
                            ParticleSystem ps = new ParticleSystem(HatGame.this, 50, bmp, 2000L);
                            ps.setSpeedRange(0.1f, 0.2f);
                            ps.setRotationSpeedRange(0f, 360f);
                            ps.setScaleRange(0.7f, 1f);
                            ps.setFadeOut(700, new AccelerateInterpolator());
                            ps.addModifier(new ScaleModifier(1.0f, 0.0f, 1500, 2000));
                            ps.oneShot(animallayout, 50);
                        }
                    }, (long) (Math.random() * 1000));
                }
                // The opening sound starts together with the rise.
                NewMainActivity.startMediaPlayer2(R.raw.egg_open);

            }
        });
        // setAnimation attaches the slide without an explicit start; it runs when the view is next
        // drawn.
        animal.setAnimation(anim);


        /*
          starscontainer animation on reveal Animal.
         */
        RelativeLayout starsContainer = findViewById(R.id.starscontainer);
        // The star container fades in over 700 ms with StarsFadeInListener, once every star below
        // has been placed.
        starsContainer.setVisibility(View.VISIBLE);
        AlphaAnimation animScaleup = new AlphaAnimation(0f, 1f);
        animScaleup.setDuration(700);
        animScaleup.setFillAfter(true);
        animScaleup.setAnimationListener(new StarsFadeInListener(this, starsContainer));

        // position is half the screen height and spawnpoint half the width, both in pixels; on a
        // 1600 x 960 px screen they are 480 and 800. They bound where each star may be placed.
        int position = (int) (screenHeightDp * density / 2);
        int spawnpoint = (int) (screenWidthDp * density / 2);
        starsContainer.setPivotX(position / 2);
        starsContainer.setPivotY(spawnpoint);

        RelativeLayout starsAnimContainer = findViewById(R.id.starscontainer);

        // Earlier star animations are cleared first, because each star gets a new endless
        // animation below.
        for (int i = 0; i < starsAnimContainer.getChildCount(); i++) {
            starsAnimContainer.getChildAt(i).clearAnimation();
        }


        Log.i("DevLogs", " : " + spawnpoint * 2 + " : " + position * 2);
        // Each child gets a random size of 10 to 24 dp and a top margin below position. Its left
        // margin is spawnpoint plus a gap in [-spawnpoint/2, spawnpoint/2), which is 400 to 1199
        // px for spawnpoint 800. Each also gets a start delay under 500 ms.
        for (int i = 0; i < starsContainer.getChildCount(); i++) {

            View target = starsContainer.getChildAt(i);

            Random widthGenerator = new Random();
            int starwidth = widthGenerator.nextInt(15) + 10;
            Random heightGenerator = new Random();
            int starheight = heightGenerator.nextInt(position);
            Random gapGenerator = new Random();
            int gap = gapGenerator.nextInt(spawnpoint);
            gap = gap - spawnpoint / 2;
            Random delayGenerator = new Random();
            int delay = delayGenerator.nextInt(500);
            // Even children show star1 and odd children show star2; apart from the image, both
            // branches place and animate the star the same way.
            if (i % 2 == 0) {
                // Drawing the star images at appropriate position

                Log.i("DevLogs", " width: " + (spawnpoint + gap) + " height: " + starheight);
                target.setBackgroundResource(R.drawable.star1);
                RelativeLayout.LayoutParams pLpstar = ((RelativeLayout.LayoutParams) target.getLayoutParams());
                pLpstar.leftMargin = spawnpoint + gap;
                pLpstar.topMargin = starheight;
                pLpstar.height = (int) (starwidth * density);
                pLpstar.width = (int) (starwidth * density);
                target.setLayoutParams(pLpstar);
                target.setVisibility(View.VISIBLE);


                // Each star pulses between scale 1.1 and 0.8 around its centre while its alpha
                // runs between 1 and 0. Both repeat forever in reverse with 500 ms passes, so the
                // twinkle lasts until the animations are cleared at the next reveal.
                AnimationSet set = new AnimationSet(true);
                float explodeSize = 1.1f;
                ScaleAnimation growAnim = new ScaleAnimation(explodeSize, 0.8f, explodeSize, 0.8f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
                growAnim.setDuration(500);
                growAnim.setStartOffset(delay);
                growAnim.setRepeatCount(Animation.INFINITE);
                growAnim.setRepeatMode(Animation.REVERSE);
                set.addAnimation(growAnim);
                AlphaAnimation fadeoutAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeoutAnimation.setDuration(500);
                fadeoutAnimation.setStartOffset(delay);
                fadeoutAnimation.setRepeatMode(Animation.REVERSE);
                fadeoutAnimation.setRepeatCount(Animation.INFINITE);
                set.addAnimation(fadeoutAnimation);
                target.startAnimation(set);

            } else {
                Log.i("DevLogs", " width: " + (spawnpoint + gap) + " height: " + starheight);
                target.setBackgroundResource(R.drawable.star2);
                RelativeLayout.LayoutParams pLpstar = ((RelativeLayout.LayoutParams) target.getLayoutParams());
                pLpstar.leftMargin = spawnpoint + gap;
                pLpstar.height = (int) (starwidth * density);
                pLpstar.width = (int) (starwidth * density);
                pLpstar.topMargin = starheight;
                target.setLayoutParams(pLpstar);

                target.setVisibility(View.VISIBLE);


                AnimationSet set = new AnimationSet(true);
                float explodeSize = 1.1f;
                ScaleAnimation growAnim = new ScaleAnimation(explodeSize, 0.8f, explodeSize, 0.8f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
                growAnim.setDuration(500);
                growAnim.setStartOffset(delay);
                growAnim.setRepeatCount(Animation.INFINITE);
                growAnim.setRepeatMode(Animation.REVERSE);
                set.addAnimation(growAnim);
                AlphaAnimation fadeoutAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeoutAnimation.setDuration(500);
                fadeoutAnimation.setStartOffset(delay);
                fadeoutAnimation.setRepeatMode(Animation.REVERSE);
                fadeoutAnimation.setRepeatCount(Animation.INFINITE);
                set.addAnimation(fadeoutAnimation);
                target.startAnimation(set);


            }
        }
        // The container fade starts only after all stars have their sizes, positions and
        // animations.
        starsContainer.startAnimation(animScaleup);

    }

    /*creating hat shaking animation */
    public final void animateHat() {
        // The lower hat squashes vertically to 0.9 around its bottom edge while both cut pieces
        // move 20 dp down, one shared TranslateAnim instance moving them together. Three reverse
        // repeats give four 500 ms passes, 2000 ms in all, ending back at rest.
        ScaleAnimation shake = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        shake.setDuration(500);
        shake.setRepeatCount(3);
        shake.setRepeatMode(Animation.REVERSE);
        TranslateAnimation uppercutshake = new TranslateAnim(0, 0, 0, 20 * density);
        uppercutshake.setDuration(500);
        uppercutshake.setRepeatCount(3);
        uppercutshake.setRepeatMode(Animation.REVERSE);
        hatuppercut.startAnimation(uppercutshake);
        hatlowercut.startAnimation(uppercutshake);
        hatlower.startAnimation(shake);
    }

    /* Marking the task as done and playing the white flash with the rotating glow,
    after which the end screen is shown */
    public final void showGameEnd() {
        // Records the level as done under "HatGame-" plus the level number, for example
        // "HatGame-3".
        CAUtility.updateTaskList(this, "HatGame-" + mLevelNumber);
        final RelativeLayout gameEndAnimationContainer = findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout gameEndAnimationRadialGlowContainer = findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView gameEndAnimationRadialGlow = findViewById(R.id.gameEndAnimationRadialGlow);
        View gameEndAnimationWhite = findViewById(R.id.gameEndAnimationWhite);

        // The radial glow becomes a square as wide as the screen, for example 1600 x 1600 px, so
        // it still covers the shorter landscape height while it turns.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameEndAnimationRadialGlow.getLayoutParams();
        layoutParams.width = (int) (screenWidthDp * density);
        layoutParams.height = (int) (screenWidthDp * density);
        AlphaAnimation gameEndWhiteFadeInAnimation = CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow, layoutParams, 0f, 1f);
        gameEndWhiteFadeInAnimation.setDuration(600);
        gameEndWhiteFadeInAnimation.setFillAfter(true);
        // When the 600 ms white fade ends, the glow container is hidden and the end screen is
        // built.
        gameEndWhiteFadeInAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                gameEndAnimationRadialGlowContainer.setVisibility(View.GONE);
                triggerEndScreen(HatGame.this);
            }
        });
        CAUtility.sendKidsGameCompletedEvent(HatGame.this, mLevelNumber, analytics, "HatGame");

        gameEndAnimationWhite.startAnimation(gameEndWhiteFadeInAnimation);
        // The glow makes one full turn in the same 600 ms as the fade.
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(600);
        rotation.setFillAfter(true);
        gameEndAnimationRadialGlow.startAnimation(rotation);

        // The container becomes visible only after both animations have started.
        gameEndAnimationContainer.setVisibility(View.VISIBLE);
    }

    /*
        Show reward for the Game
    */
    public final void showEndScreen() {
        // Stops all sounds before the end screen's own. isEndScreenShown then keeps onStop from
        // calling stopAllSound.
        NewMainActivity.stopAllSound();
        isEndScreenShown = true;
        RelativeLayout gameEndAnimationContainer = findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationContainer.setVisibility(View.VISIBLE);
        gameEndAnimationContainer.setBackgroundColor(getResources().getColor(R.color.ca_blue));
        /*
          setting up the end screen layout with its sounds
         */
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, gameEndAnimationContainer);
        // EndScreenAnimation builds the reward layout inside the container from the praise sounds
        // loaded in onCreate, and returns the view that holds its buttons.
        RelativeLayout viewHolding = endScreenAnimation.setupLayout(gameEndAnimationContainer, soundPlayer, soundIds);
        viewHolding.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        //After 10s at the end screen the end game quiz is started

        endScreenTimer = new Timer();
        // The task runs on the timer's own thread, so the quiz launch is posted to the UI thread.
        endScreenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HatGame.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Without intent extras no quiz is opened.
                        if (getIntent().getExtras() != null) {
                            if (CAUtility.isActivityDestroyed(HatGame.this))
                                return;

                            // While the screen is stopped the quiz waits and is opened on resume.
                            if (ispause) {
                                // The runnable stores itself, so onResume repeats these same
                                // checks when it runs it later.
                                pendingEndQuiz = this;
                                return;
                            }

                            Bundle bundle = new Bundle();
                            try {
                                // Downloaded games pass their asset folder as savePath, and the
                                // words go along as their JSON text.
                                if (gameJson.has("download") && gameJson.getBoolean("download")) {
                                    String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
                                    bundle.putString("savePath", savePath);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            NewMainActivity.startGameEndQuiz(HatGame.this, words.toString(), false, -1, -1, false, bundle);
                        }
                    }
                });
            }
        }, 10000);

        //On click of the next game button the end game quiz is opened with the same words
        viewHolding.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled first, so the ten-second task cannot open a second quiz.
                endScreenTimer.cancel();
                if (getIntent().getExtras() != null) {
                    Bundle bundle = new Bundle();
                    try {
                        if (gameJson.has("download") && gameJson.getBoolean("download")) {
                            String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
                            bundle.putString("savePath", savePath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NewMainActivity.startGameEndQuiz(HatGame.this, words.toString(), false, -1, -1, false, bundle);
                }
            }
        });
        // Starts the animation on the next-game button once its click handler is in place.
        endScreenAnimation.startNextButtonAnimation(viewHolding.findViewById(R.id.nextGame));
        /*
            displaying tap hand animation at the end screen
         */
        CAUtility.showTapHand(this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
    }

    /*
        Swinging the two halo images back and forth
        */
    public final void startHaloAnimation() {
        // halo1 swings from 0 to 30 degrees around a pivot at its right edge and 90% of its
        // height; halo2 swings from 0 to -30 degrees around its left edge, so the two mirror each
        // other. Both repeat forever in 1000 ms linear passes and stop only when revealAnimal
        // clears them after the jump.
        RotateAnimation rotation = new RotateAnimation(0f, 30f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.9f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatMode(Animation.REVERSE);
        rotation.setRepeatCount(Animation.INFINITE);
        RotateAnimation rotation2 = new RotateAnimation(0f, -30f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.9f);
        rotation2.setDuration(1000);
        rotation2.setRepeatCount(Animation.INFINITE);
        rotation2.setRepeatMode(Animation.REVERSE);
        rotation2.setInterpolator(new LinearInterpolator());
        rotation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                halo1.clearAnimation();
            }
        });
        rotation2.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                halo2.clearAnimation();
            }
        });
        halo1.startAnimation(rotation);
        halo2.startAnimation(rotation2);
    }

    /*
    Dropping the animal off the screen, then ending the game after the last word or showing the tap hand for the next one
    */

    public final void dropAnimal() {
        // Taps stay blocked until the drop ends, while the animal slides down by the full screen
        // height in pixels over one second.
        canshownextquestion = false;
        NewMainActivity.stopAllSound();
        animal.clearAnimation();
        TranslateAnimation anim = new TranslateAnim(0, 0, 0, screenHeightDp * density);
        anim.setDuration(1000);

        anim.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The bottom margin goes back to -100 dp, the resting value from layoutScreen, and
                // the animal is hidden ready for the next reveal.
                FrameLayout.LayoutParams rLp = ((FrameLayout.LayoutParams) animal.getLayoutParams());
                rLp.bottomMargin = Math.round(-100 * density);
                animal.setVisibility(View.GONE);
                animal.setLayoutParams(rLp);

                animal.clearAnimation();
                // From here taps are accepted again.
                canshownextquestion = true;
                // When the dropped word was the last one, for example index 2 of three words,
                // isnextavailable is cleared and the game end starts.
                if (index == words.length() - 1) {

                    isnextavailable = false;
                    showGameEnd();

                }
                //show finger here.
                float curtainheight = (screenHeightDp * density);
                int bottomMargin = (int) ((curtainheight / 2) + (50 * density));
                int middle = (int) (screenWidthDp * density / 2);
                CAUtility.showTapHand(HatGame.this, bottomMargin, middle, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, false);
            }
        });
        animal.setAnimation(anim);

    }

    /*
    Moving to the next word, or showing the game end when no word is left
    */
    public static void advanceQuestion(HatGame game) {
        // Static, so callers outside an instance method can pass the game in. With three words,
        // accepted taps take index to 0, 1 and 2; one more gives 3, which is not below the length,
        // so the game end is shown. An empty word list ends at the first tap.
        game.index++;
        if (game.index >= game.words.length()) {
            game.isnextavailable = false;
        }

        if (game.isnextavailable) {
            game.canshownextquestion = false;
            // The reveal runs 500 ms later through RevealDelayRunnable, which is given this game.
            // canshownextquestion is already false, so taps in between are ignored.
            Handler handler = new Handler();
            handler.postDelayed(new RevealDelayRunnable(game), 500);
        } else {
            // Also reached when dropAnimal has already cleared isnextavailable after the last
            // word.
            game.showGameEnd();
        }
    }

    /*
    playing the Animal name or sound when it jumps out of the hat.
    */
    public final void playWordSound(int index) {
        try {
            // For a word such as "Cat" the lookup order is: raw resource "cat", then raw
            // "cat_sound", then file "cat" in the level folder. getIdentifier returns 0 for a name
            // it cannot find, and that 0 moves the lookup to the next option.
            int res = this.getResources().getIdentifier(words.getJSONObject(index).getString("word").toLowerCase(), "raw", this.getPackageName());
            System.out.println("testuser res:" + res);
            if (res == 0)
                res = this.getResources().getIdentifier(words.getJSONObject(index).getString("word").toLowerCase() + "_sound", "raw", this.getPackageName());

            // Any running sound stops just before this word's sound starts.
            NewMainActivity.stopAllSound();
            String path = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
            if (res == 0)
                NewMainActivity.startMediaPlayer2ByName(words.getJSONObject(index).getString("word").toLowerCase(), path);
            else
                NewMainActivity.startMediaPlayer1(res);
            final int wordIndex = index;
            /*
                playing the voice of the word 1 sec later.
            */
            if (voiceTimer != null) {
                // A voice still pending from an earlier word is cancelled so it cannot play over
                // this one.
                voiceTimer.cancel();
                voiceTimer = null;
            }
            voiceTimer = new Timer();
            voiceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HatGame.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread after the delay, and is skipped if the
                            // activity is gone or stopped.
                            if (CAUtility.isActivityDestroyed(HatGame.this))
                                return;

                            if (!ispause) {
                                playAnimalVoice(wordIndex);
                            }
                        }
                    });
                }
            }, 1000);


        } catch (Exception e) {
            // Any failure, such as a bad index or a missing "word", is printed and nothing more
            // plays.
            e.printStackTrace();
        }
    }


    /**
     * Static setup that runs once the assets are ready. It starts the music, fires the tap handler
     * for the first word, then sizes the hat, animal, wand, curtains, glows and halos from the
     * screen size. The tap only posts the reveal 500 ms ahead, so the sizes set below, including
     * imagestartvalue, are in place by the time revealAnimal reads them.
     */
    public static void layoutScreen(HatGame game) {
        game.startBackgroundSound();
        game.findViewById(R.id.touchScreen).callOnClick();

        game.wandcontainer.setVisibility(View.GONE);
        game.magicwand.setVisibility(View.GONE);
        // The three hat pieces are squares one third of the screen width, for example 800 / 3 x 2
        // = 533 px. The same local variable is reused below for other sizes.
        float egcurtainhalfwidth = (game.screenWidthDp / 3) * game.density;
        RelativeLayout.LayoutParams pLpeg = (RelativeLayout.LayoutParams) game.hatlower.getLayoutParams();
        pLpeg.height = (int) egcurtainhalfwidth;
        pLpeg.width = (int) egcurtainhalfwidth;
        game.hatlower.setLayoutParams(pLpeg);
        RelativeLayout.LayoutParams pLpuppercut = (RelativeLayout.LayoutParams) game.hatlowercut.getLayoutParams();
        pLpuppercut.height = (int) egcurtainhalfwidth;
        pLpuppercut.width = (int) egcurtainhalfwidth;
        pLpuppercut.bottomMargin = 0;
        game.hatlowercut.setLayoutParams(pLpuppercut);
        RelativeLayout.LayoutParams pLplowercut = (RelativeLayout.LayoutParams) game.hatuppercut.getLayoutParams();
        pLplowercut.height = (int) egcurtainhalfwidth;
        pLplowercut.width = (int) egcurtainhalfwidth;
        game.hatuppercut.setLayoutParams(pLplowercut);
        // imagestartvalue is the side minus a quarter of it with integer division, for example 533
        // - 133 = 400 px of rise.
        game.imagestartvalue = (int) egcurtainhalfwidth;
        game.imagestartvalue = game.imagestartvalue - (game.imagestartvalue / 4);
        // The animal layout spans the screen width and the screen height minus 100 dp, for example
        // 1600 x (960 - 200) = 1600 x 760 px.
        RelativeLayout.LayoutParams pLpanimal = (RelativeLayout.LayoutParams) game.animallayout.getLayoutParams();
        pLpanimal.width = (int) (game.screenWidthDp * game.density);
        pLpanimal.height = (int) (game.screenHeightDp * game.density - (100 * game.density));
        game.animallayout.setLayoutParams(pLpanimal);
        FrameLayout.LayoutParams pLpanimal1 = (FrameLayout.LayoutParams) game.animal.getLayoutParams();
        // The animal's left margin is the screen centre minus a quarter of the hat side plus 22
        // dp, for example 800 - 133 + 44 = 711 px. Its bottom margin of -100 dp places it below
        // the frame's bottom edge until it rises.
        pLpanimal1.leftMargin = (int) (((game.screenWidthDp * game.density / 2) - ((int) egcurtainhalfwidth / 4)) + (game.density * 22));
        pLpanimal1.bottomMargin = (int) (-100 * game.density);
        game.animal.setLayoutParams(pLpanimal1);
        RelativeLayout.LayoutParams pLpwand = (RelativeLayout.LayoutParams) game.wand.getLayoutParams();
        // The wand is a square a quarter of the screen width, for example 400 px, and its
        // container's bottom margin is set to the same value.
        egcurtainhalfwidth = (game.screenWidthDp / 4) * game.density;
        pLpwand.height = (int) egcurtainhalfwidth;
        pLpwand.width = (int) egcurtainhalfwidth;
        pLpwand.bottomMargin = 0;
        game.wand.setLayoutParams(pLpwand);
        RelativeLayout.LayoutParams pLpwand1 = (RelativeLayout.LayoutParams) game.magicwand.getLayoutParams();
        egcurtainhalfwidth = (game.screenWidthDp / 4) * game.density;
        pLpwand1.bottomMargin = (int) egcurtainhalfwidth;
        game.magicwand.setLayoutParams(pLpwand1);
        RelativeLayout.LayoutParams pLpcurtain1 = (RelativeLayout.LayoutParams) game.leftCurtain.getLayoutParams();
        // Each curtain is as tall as the screen and 0.323 of that height wide, for example 960 and
        // 310 px.
        egcurtainhalfwidth = (game.screenHeightDp) * game.density;
        pLpcurtain1.height = (int) egcurtainhalfwidth;
        pLpcurtain1.width = (int) (egcurtainhalfwidth * (0.323));
        game.leftCurtain.setLayoutParams(pLpcurtain1);
        RelativeLayout.LayoutParams pLpcurtain2 = (RelativeLayout.LayoutParams) game.rightCurtain.getLayoutParams();
        egcurtainhalfwidth = (game.screenHeightDp) * game.density;
        pLpcurtain2.height = (int) egcurtainhalfwidth;
        pLpcurtain2.width = (int) (egcurtainhalfwidth * (0.323));
        game.rightCurtain.setLayoutParams(pLpcurtain2);
        ImageView mainyellowGlow = game.findViewById(R.id.yellow_glow);
        ImageView yellowDot = game.findViewById(R.id.circle_for_wand);
        System.out.println("testuser catch");
        // Both glow images get a top-left pivot and a fixed 129 by 129 pixels, not scaled by
        // density.
        mainyellowGlow.setPivotX(0);
        mainyellowGlow.setPivotY(0);
        mainyellowGlow.getLayoutParams().height = 129;
        mainyellowGlow.getLayoutParams().width = 129;
        yellowDot.setPivotX(0);
        yellowDot.setPivotY(0);
        yellowDot.getLayoutParams().height = 129;
        yellowDot.getLayoutParams().width = 129;
        float ratio = 1;    //halo image height/ halo image width

        // Each halo is a square three quarters of the screen width, for example 4800 / 4 = 1200
        // px. halo1's top margin is -(1200 - 960) = -240, which lines its bottom up with the
        // screen's bottom, and its left margin is minus an eighth of the width, -200 px.
        FrameLayout.LayoutParams halo1LayoutParams = (FrameLayout.LayoutParams) game.halo1.getLayoutParams();
        halo1LayoutParams.width = Math.round(3 * game.screenWidthDp * game.density) / 4;
        halo1LayoutParams.height = Math.round(Math.round(3 * game.screenWidthDp * game.density) * ratio / 4);
        halo1LayoutParams.topMargin = Math.round(Math.round(3 * game.screenWidthDp * game.density) * ratio / 4 - game.screenHeightDp * game.density) * -1;
        halo1LayoutParams.leftMargin = Math.round(-game.screenWidthDp * game.density / 8);
        game.halo1.setLayoutParams(halo1LayoutParams);

        FrameLayout.LayoutParams halo2LayoutParams = (FrameLayout.LayoutParams) game.halo2.getLayoutParams();
        halo2LayoutParams.width = Math.round(3 * game.screenWidthDp * game.density) / 4;
        halo2LayoutParams.height = Math.round((3 * game.screenWidthDp * game.density) * ratio / 4);
        halo2LayoutParams.topMargin = halo1LayoutParams.topMargin;
        // halo2 shares halo1's top margin and starts at 45% of the screen width, for example 720
        // px.
        halo2LayoutParams.leftMargin = Math.round((4.5f * game.screenWidthDp * game.density) / 10);
        game.halo2.setLayoutParams(halo2LayoutParams);
        /* pulsing the glow container from the start of the game */
        RelativeLayout glowcontianer = game.findViewById(R.id.glowcontainer);
        // The glow scales from 1.5 to 0.8 around its centre. configureScaleAnimation is given 500
        // ms, endless repeats and reverse mode, and setAnimation attaches it without an explicit
        // start.
        ScaleAnimation animScaleup = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        CommonHelpers.configureScaleAnimation(animScaleup, 500, Animation.INFINITE, Animation.REVERSE);
        glowcontianer.setAnimation(animScaleup);

        // The main container is shown last, once every size above is set.
        View mainContianer = game.findViewById(R.id.mainContianer);
        mainContianer.setVisibility(View.VISIBLE);
    }

    /**
     * Static entry point that forwards to revealAnimal for the given game.
     */
    public static void triggerReveal(HatGame game) {
        game.revealAnimal();
    }

    /**
     * Forwarder revealAnimal calls 100 ms after the jump ends, to drop the animal.
     */
    public static void triggerDropAnimal(HatGame game) {
        game.dropAnimal();
    }

    /**
     * Forwarder the white flash in showGameEnd calls when it finishes, to build the end screen.
     */
    public static void triggerEndScreen(HatGame game) {
        game.showEndScreen();
    }

    /**
     * Plays the spoken nudge. Any existing nudge players are stopped, released and nulled; new
     * ones then load tap_on_the, the raw resource named "hat" and balloon, all three are prepared,
     * and the first is started. When the first finishes it releases itself and starts the "hat"
     * clip, which releases itself in turn. The method is static and reads the application's
     * resources, so it needs no activity instance.
     */
    public static void playnudges() {
        try {
            if (nudgePlayer != null) {
                nudgePlayer.stop();
                nudgePlayer.release();
                nudgePlayer = null;
            }
            if (nudgePlayerforcolour != null) {
                nudgePlayerforcolour.stop();
                nudgePlayerforcolour.release();
                nudgePlayerforcolour = null;
            }
            if (nudgePlayerforballoon != null) {
                nudgePlayerforballoon.stop();
                nudgePlayerforballoon.release();
                nudgePlayerforballoon = null;
            }
        } catch (Exception e) {
            // If stopping or releasing throws, the helper releases all three players and its
            // results are stored back.
            nudgePlayerforballoon = CommonHelpers.releasePlayer(nudgePlayerforballoon);
            nudgePlayer = CommonHelpers.releasePlayer(nudgePlayer);
            nudgePlayerforcolour = CommonHelpers.releasePlayer(nudgePlayerforcolour);
        }
        AssetFileDescriptor afdescripter = null;
        AssetFileDescriptor afdescripterforcolour = null;
        AssetFileDescriptor afdescripterforballoon = null;
        try {

            Log.i("NudgeTsting", "In nudge function");
            if (nudgePlayer == null) {

                nudgePlayer = new MediaPlayer();

            }
            // A player that was just created is idle, so the clips load here.
            if (!nudgePlayer.isPlaying()) {
                afdescripter = CAApplication.getApplication().getResources().openRawResourceFd(R.raw.tap_on_the);
                nudgePlayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(),
                        afdescripter.getLength());

                // The raw resource named "hat" is found at run time. If there is none, the id is 0
                // and opening it throws into the catch below.
                int nudgeIdForcolour = CAApplication.getApplication().getResources().getIdentifier("hat", "raw", CAApplication.getApplication().getPackageName());
                if (nudgePlayerforcolour == null) {
                    nudgePlayerforcolour = new MediaPlayer();
                }
                afdescripterforcolour = CAApplication.getApplication().getResources().openRawResourceFd(nudgeIdForcolour);
                nudgePlayerforcolour.setDataSource(afdescripterforcolour.getFileDescriptor(), afdescripterforcolour.getStartOffset(),
                        afdescripterforcolour.getLength());
                if (nudgePlayerforballoon == null) {
                    nudgePlayerforballoon = new MediaPlayer();
                }
                afdescripterforballoon = CAApplication.getApplication().getResources().openRawResourceFd(R.raw.balloon);
                nudgePlayerforballoon.setDataSource(afdescripterforballoon.getFileDescriptor(), afdescripterforballoon.getStartOffset(),
                        afdescripterforballoon.getLength());
                // Only the first clip starts now. The others are prepared ahead so they can start
                // without a delay.
                nudgePlayer.prepare();
                nudgePlayer.start();
                nudgePlayerforcolour.prepare();
                nudgePlayerforballoon.prepare();
                nudgePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The finished player releases itself and nulls the shared field before
                        // the "hat" clip starts.
                        nudgePlayer.stop();
                        nudgePlayer.release();
                        nudgePlayer = null;
                        Log.i("NudgeTsting", "basic nudge completed");
                        try {
                            if (!nudgePlayerforcolour.isPlaying()) {
                                Log.i("NudgeTsting", "colour nudge");
                                nudgePlayerforcolour.start();

                                nudgePlayerforcolour.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        Log.i("NudgeTsting", "colour nudge completed");
                                        nudgePlayerforcolour.stop();
                                        nudgePlayerforcolour.release();
                                        nudgePlayerforcolour = null;
                                    }

                                });

                                /*
                                 *  Set the volume based on relative volume control(log-lin mapping)
                                 */
                                double min = 0;
                                double max = 100;
                                double fraction = 50;
                                //clip the fraction to avoid arithmetic underflow
                                fraction = (fraction > min ? fraction : min);
                                fraction = (max - fraction) / (max - min);
                                //using  max-volume = 1 here, change if different.
                                final float setVolume = (float) (1 - (Math.log(max - fraction * (max - min)) / Math.log(max)));
                            }
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn)
                                CAUtility.printStackTrace(e);
                        }
                    }
                });
                /*
                 *  Set the volume based on relative volume control(log-lin mapping)
                 */
                double min = 0;
                double max = 100;
                double fraction = 50;
                //clip the fraction to avoid arithmetic underflow
                fraction = (fraction > min ? fraction : min);
                fraction = (max - fraction) / (max - min);
                //using  max-volume = 1 here, change if different.
                final float setVolume = (float) (1 - (Math.log(max - fraction * (max - min)) / Math.log(max)));


                // The descriptors are closed once every player has its data source and has been
                // prepared.
                afdescripter.close();
                afdescripterforcolour.close();
                afdescripterforballoon.close();

            }
        } catch (Exception e) {
            // On any failure the trace is printed in debug mode and each descriptor opened so far
            // is closed; closeDescriptor skips the ones still null.
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            closeDescriptor(afdescripter);
            closeDescriptor(afdescripterforcolour);
            closeDescriptor(afdescripterforballoon);
        }
    }

    /**
     * Closes the given descriptor, if any, ignoring errors.
     */
    private static void closeDescriptor(AssetFileDescriptor afd) {
        if (afd == null)
            return;
        try {
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point for the halo swing, forwarding to startHaloAnimation like the other
     * trigger methods.
     */
    public static void startHalos(HatGame game) {
        game.startHaloAnimation();
    }


}
