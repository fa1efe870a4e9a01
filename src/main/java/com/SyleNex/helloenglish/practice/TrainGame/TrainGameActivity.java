/*
 * Runs a train game built from the letters of a word. onCreate reads the word list from the
 * "completeData" extra. It then uses assets already unpacked under the files directory, or
 * downloads and unzips TrainGame.zip on a worker thread. setupScene and buildTrain draw a train
 * with one coach per letter, place the letter images for the entry at wordIndex, and slide the
 * train in from the right. Listener classes call back into the public fields and static methods
 * here for the end screen, the celebrations and auto-advance. Lifecycle callbacks handle music,
 * timers and the sound pool, and recreate the activity when it starts again after a stop.
 */
package com.SyleNex.helloenglish.practice.TrainGame;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.TrainGameDownloadProgressRunnable;
import unnamed.TrainGameBackClickListener;
import unnamed.ScatterAnimationEndListener;
import unnamed.SceneSetupRunnable;
import unnamed.TrainGameFadeInListener;
import unnamed.TrainGameTryAgainClickListener;
import unnamed.LetterTouchListener;

public class TrainGameActivity extends CAActivity
{
    /**
     * Plays the short effects loaded in onCreate. Their ids are kept in sounds, and the pool is
     * released in onDestroy.
     */
    public CASoundPlayer soundPlayer;
    public Bundle sounds;

    /**
     * Subfolder of the files directory that holds the unzipped assets. It is also part of the
     * download URL, so changing it changes both the local path and the server path.
     */
    public String GAME_SAVE_PATH = "/TrainGame/";
    /**
     * Reset to 0 by buildTrain for every word.
     */
    public int completedCount;
    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public FirebaseAnalytics analytics;
    public JSONObject completeData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    /**
     * Word entries, each an object whose "image" string gives the word's letters. buildTrain reads
     * the entry at wordIndex.
     */
    public JSONArray assets = new JSONArray();

    /**
     * Screen size in dp, that is pixels divided by density. The layout code multiplies back by
     * density to get pixels, so a 1920 px width at density 3 is 640 dp, and 640 * 3 = 1920 px.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;

    public FrameLayout imageContainer;

    /**
     * Loaded from the "IS_BG_SOUND_ON" preference. It gates both the background music in onResume
     * and the woohoo effect.
     */
    public boolean bgSoundOn = true;
    public int taskId = 1;
    public int wordIndex = 0;
    public String correctWord = "";
    /**
     * Auto-advance timer of the end screen. The next button and onDestroy cancel it, so it cannot
     * fire after the activity has been left.
     */
    public Timer timer;
    /**
     * Set by setupScene. Every image path is this prefix plus a file name.
     */
    public String assetDir = "";

    /**
     * Maps each letter of correctWord to its coach container and is rebuilt by buildTrain. For a
     * repeated letter, only the last coach put under that key is kept.
     */
    public HashMap<String, RelativeLayout> letterLayouts = new HashMap<String, RelativeLayout>();
    public LinearLayout coachContainer;
    /**
     * Set in onStop and checked in onStart to decide whether to call recreate().
     */
    public boolean wasStopped;

    public boolean gameFinished = false;
    /**
     * Set just before moving to the next game. Those paths call stopAllSound themselves, so onStop
     * then skips it.
     */
    public boolean leavingForNext = false;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        bgSoundOn = Preferences.get(TrainGameActivity.this, "IS_BG_SOUND_ON", true);
        Display display = getWindowManager().getDefaultDisplay();
        // Pixel sizes come from the metrics CommonHelpers returns for the display, while density
        // comes from resources. Dividing one by the other gives dp.
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(display);
        Resources resources = this.getResources();
        density = resources.getDisplayMetrics().density;
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        // Get views
        final ImageView trainEngine = findViewById(R.id.trainEngine);

        coachContainer = findViewById(R.id.trainCoachContainer);
        imageContainer = findViewById(R.id.imageContainer);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadProgress = findViewById(R.id.downloadProgress);
        downloadProgressText = findViewById(R.id.downloadProgressText);

        // Swallow clicks while the download overlay is shown.
        downloadLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No-op.
            }
        });

        // Get data from JSON object.
        Bundle bundle = getIntent().getExtras();
        // Without extras taskId stays 1 and the three JSON fields keep their empty defaults. A
        // parse failure keeps whatever was assigned before the exception. With empty assets,
        // buildTrain's getJSONObject throws, the exception is caught, and no train is built.
        if(bundle != null){
            if(bundle.containsKey("completeData")){
                try {
                    completeData = new JSONObject(bundle.getString("completeData"));
                    gameJson = completeData.getJSONObject("game_json");
                    assets = gameJson.getJSONArray("assets");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(bundle.containsKey("task_id")){
                taskId = bundle.getInt("task_id");
            }
        }
        // Stored as strings in task_id and task_type, fields inherited from CAActivity.
        task_id = String.valueOf(taskId);
        task_type = TrainGameActivity.class.getSimpleName();

        // Analytics
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "TrainGame");

        // Scene setup.
        final String gameDir = getFilesDir() + GAME_SAVE_PATH;
        File dir = new File(gameDir);
        File[] files=dir.listFiles();
        // Assets already on disk: go straight to the scene with what is on disk. Otherwise the
        // download overlay is shown, with the try-again button when there is no network.
        if(dir.exists() && files != null && files.length > 0 && !new File(dir, "TrainGame.zip").exists()){
            // Posting on a view runs setupScene on the UI thread after 1 s. The destroyed check
            // keeps it from touching views once the activity is gone.
            downloadLayout.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(CAUtility.isActivityDestroyed(TrainGameActivity.this))
                        return;
                    setupScene(TrainGameActivity.this);
                }
            }, 1000);
        }
        else{
            CAUtility.startGifAnimation(TrainGameActivity.this, (ImageView)findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            if(!CAUtility.isConnectedToInternet(TrainGameActivity.this)){
                findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
            }
            else {
                // Android does not allow network access on the main thread, so the download runs
                // on its own thread. Results come back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is Defaults.RESOURCES_BASE_PATH followed by
                        // "Kids-App/TrainGame/TrainGame.zip".
                        final String bundleUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + "TrainGame.zip";
                        final boolean result = downloadFileFromServer(bundleUrl, gameDir);
                        // Checked after the blocking download, so no UI work is queued for an
                        // activity that has been destroyed meanwhile.
                        if(CAUtility.isActivityDestroyed(TrainGameActivity.this))
                            return;
                        if(result){
                              runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    setupScene(TrainGameActivity.this);
                                }
                            });
                        }
                        else{
                            // On failure the try-again button is shown, the same state as starting
                            // offline.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
                                    CAUtility.showToast(getString(R.string.network_error_1));
                                }
                            });
                        }
                    }
                }).start();
            }
        }

        // Patric font handling.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));

        // Init sounds
        soundPlayer = new CASoundPlayer(this, 8);
        // Maps names to the ids returned by load. Bundle.getInt returns 0 for a name never put
        // here.
        sounds = new Bundle();

        // Every effect is loaded with priority 1. The names are the keys later passed to play, as
        // in playWooHooSound.
        sounds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        sounds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        sounds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));

        sounds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        sounds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        sounds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        sounds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        sounds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        sounds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        // Button events.
        findViewById(R.id.backIcon).setOnClickListener(new TrainGameBackClickListener(this));
        findViewById(R.id.tryAgain).setOnClickListener(new TrainGameTryAgainClickListener(this));
    }

    /**
     * Start background sound.
     */
    public void startBackgroundSound()
    {
        // Any exception from the shared player is swallowed so that resuming never crashes on
        // music. It is printed only in debug mode.
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);

        }
        catch (Exception e)
        {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Play the woohoo sound effect if sound is on.
     */
    public void playWooHooSound()
    {
        // Effects follow the same bgSoundOn flag as the background music.
        if(bgSoundOn)
            soundPlayer.play(sounds.getInt("woohoo"));
    }

    /**
     * Load game assets into the "scene".
     */
    public static void setupScene(TrainGameActivity activity){
        // Static and taking the activity, so runnables and listeners can call it. assetDir must be
        // set here before buildTrain builds image paths from it.
        activity.assetDir = activity.getFilesDir() + activity.GAME_SAVE_PATH;

        // Custom background.
        Glide.with(activity).load(activity.assetDir+"train_game_background.png").into((ImageView)activity.findViewById(R.id.bgView));
        Glide.with(activity).load(activity.assetDir+"train_game_track.png").into((ImageView)activity.findViewById(R.id.trainTrack));
        Glide.with(activity).load(activity.assetDir+"train_game_bench.png").into((ImageView)activity.findViewById(R.id.bench));
        RelativeLayout.LayoutParams trainBenchingParams = (RelativeLayout.LayoutParams)
                activity.findViewById(R.id.bench).getLayoutParams();
        // Sizes are in pixels. On a 1280 x 720 px screen the bench is 1152 px wide with a 288 px
        // top margin, and buildTrain places the letters against the same 40% height line.
        trainBenchingParams.width = (int)(activity.screenWidthDp*activity.density*0.90f);
        trainBenchingParams.topMargin = (int)(activity.screenHeightDp*activity.density*0.4f);
        activity.findViewById(R.id.bench).setLayoutParams(trainBenchingParams);
        // Hides the overlay that was shown during download. On the path that found assets on disk
        // it was never shown.
        activity.downloadLayout.setVisibility(View.GONE);

        // Build the train after a short delay.
        activity.downloadLayout.postDelayed(new SceneSetupRunnable(activity), 1000);
    }

    /**
     * Build the train and the letter views for the current word and animate the train in.
     */
    public static void buildTrain(TrainGameActivity activity){
        // Clearing both containers and the count lets this run again for a new word without
        // leftover views.
        activity.coachContainer.removeAllViews();
        activity.imageContainer.removeAllViews();
        activity.completedCount = 0;

        try {
            // The letters come from the current entry's "image" string. An index past the end of
            // assets throws JSONException, which the catch at the bottom prints, leaving the
            // containers empty.
            String imageUrl = (activity.assets.getJSONObject(activity.wordIndex)).getString("image");

            //Sort the image name.
            char tempArray[] = imageUrl.toCharArray();
            // Sorting orders the letters by char code. For example "cat" gives "act", and
            // uppercase letters come before lowercase ones.
            Arrays.sort(tempArray);
            activity.correctWord = new String(tempArray);
            System.out.println("devuser correctWord:"+activity.correctWord);

            // Engine.
            ImageView trainEngine = new ImageView(activity);
            Glide.with(activity).load(activity.assetDir+"train_game_engine.png").into(trainEngine);
            // getLayoutParams is read only after addView, because addView gives the child default
            // params of the parent's type. That is why each cast to LinearLayout, RelativeLayout
            // or FrameLayout params follows its addView.
            activity.coachContainer.addView(trainEngine);
            LinearLayout.LayoutParams engineParams = (LinearLayout.LayoutParams)
                    trainEngine.getLayoutParams();
            // The engine and every coach get widthPixels / (letters + 1), so together they span
            // the width. For 1280 px and "cat" each is 320 px.
            engineParams.width = (int)(activity.screenWidthDp*activity.density/(imageUrl.length()+1));
            trainEngine.setLayoutParams(engineParams);

            // Coaches
            activity.letterLayouts = new HashMap<String, RelativeLayout>();
            for(int i=0; i < imageUrl.length(); i++)
            {
                ImageView trainCoach = new ImageView(activity);
                RelativeLayout trainCoachContainer = new RelativeLayout(activity);
                // Every coach starts tagged "incomplete".
                trainCoachContainer.setTag("incomplete");
                Glide.with(activity).load(activity.assetDir+"train_game_cart.png").into(trainCoach);
                trainCoachContainer.addView(trainCoach);
                activity.coachContainer.addView(trainCoachContainer);
                RelativeLayout.LayoutParams coachParams = (RelativeLayout.LayoutParams)
                        trainCoach.getLayoutParams();
                coachParams.width = (int)(activity.screenWidthDp*activity.density/(imageUrl.length()+1));
                trainCoach.setLayoutParams(coachParams);
                // Coach i is keyed by the i-th sorted letter. For "cat" the coaches, in the order
                // they are added, belong to 'a', 'c' and 't'.
                activity.letterLayouts.put(String.valueOf(activity.correctWord.charAt(i)), trainCoachContainer);
            }

            // Set layouts.
            for(int i=0; i < imageUrl.length(); i++){
                final ImageView letter = new ImageView(activity);
                // Letters are laid out in the unsorted order of the image string. Each image is
                // loaded from its lowercase file name, such as "c.png".
                final String letterText = String.valueOf(imageUrl.charAt(i));
                Glide.with(activity).load(activity.assetDir+String.valueOf(imageUrl.charAt(i)).toLowerCase()+".png").into(letter);
                activity.imageContainer.addView(letter);
                // Letters start invisible, and nothing in this method makes them visible.
                letter.setVisibility(View.INVISIBLE);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams)letter.getLayoutParams();
                // On a 1280 x 720 px screen at density 2 with "cat", width = 0.7 * 1280 / 4 = 224
                // and height = 212. The top margin is 288 - 212 + 60 = 136, so each letter's
                // bottom sits 60 px below the bench's top line.
                params.width = (int)((activity.screenWidthDp*activity.density*0.7)/(imageUrl.length()+1));
                params.height = (int)(params.width*0.95);
                params.topMargin = (int)(activity.screenHeightDp*activity.density*0.4f-params.height + 30*activity.density);
                // leftMargin is the engine width times (i + 1), giving 320, 640 and 960 px for the
                // three letters: the left edge of the slot after the engine plus i coach widths.
                params.leftMargin = engineParams.width*1 + engineParams.width*(i);
                letter.setLayoutParams(params);
                letter.setOnTouchListener(new LetterTouchListener(activity, letter, letterText));
            }

            int[] animTimes = { R.raw.train_pass, R.raw.train_pass };

            NewMainActivity.startMediaPlayer2(R.raw.train_pass1);

            // Animate!
            TranslateAnimation translateAnimation =
                    new TranslateAnim((int)(activity.screenWidthDp*activity.density), 0,0,0);
            translateAnimation.setDuration(2000);
            translateAnimation.setAnimationListener(new TrainGameFadeInListener(activity));
            activity.coachContainer.startAnimation(translateAnimation);

            // Make the coach container and the game container visible.
            activity.coachContainer.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.container).setVisibility(View.VISIBLE);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Animate the celebration images along a circle and show the radial glow.
     * @param views
     * @param endAnimationScreen
     */
    public void  startEndCelebration(final ArrayList<ImageView> views, final RelativeLayout endAnimationScreen)
    {
        // The radius is 150 dp in pixels and the step is 30 dp. At density 2, x goes -300, -240,
        // ..., 300, which is eleven positions per loop, so views must hold at least 22 images.
        float radius = 150*density;

        int index = 0;

        for (float x=-radius; x<=radius; x+=(30*density))
        {

            double yDecimal = CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));

            float y = (float)yDecimal;

            // Indices whose index % 3 is 0 or 2 (0, 2, 3, 5, 6, 8 and so on) are tinted yellow and
            // get an extra 30 dp vertical offset plus extraX. Indices 1, 4 and 7 are left as they
            // are.
            int flagValue = index % 3;

            int extraY = 0;
            int extraX = 0;
            if(flagValue == 0 || flagValue == 2)
            {
                extraX = 30;
              
                views.get(index).setColorFilter(this.getResources().getColor(R.color.ca_yellow));
                extraY = (int) (density * 30);
            }
            // index keeps counting into the second loop, so the two sweeps use different images
            // from the same list.
            animateCelebrationLetter(x, y + extraY, extraX, index, views,endAnimationScreen);
            index++;
        }
        for (float y=-radius; y<=radius; y+=(30*density))
        {


            double yDecimal = CommonHelpers.sqrtOfDifferencePower(y, 2, Math.pow(radius, 2));

            float x = (float)yDecimal;

            int flagValue = index % 3;

            int extraY = 0;
            int mulriplyFactorForY = 0;
            if(flagValue == 0 || flagValue == 2)
            {
                mulriplyFactorForY = 30;
             
                views.get(index).setColorFilter(this.getResources().getColor(R.color.ca_yellow));
                extraY = (int) (density * 30);
            }
            // The second sweep swaps roles. The loop value becomes the horizontal offset, and the
            // helper's value is negated for the vertical one, with extraY subtracted instead of
            // added.
            animateCelebrationLetter(y, -x-extraY, mulriplyFactorForY, index,views,endAnimationScreen);
            index++;

        }

        // The glow and the screen removal are set up only when this helper returns null.
        if(CommonHelpers.setVisibilityAndGetAnimation(endAnimationScreen, View.VISIBLE, R.id.radialGlow) == null)
        {
            AnimationSet animationSet = new AnimationSet(true);
            // The fade goes from 0 to 1 over 250 ms, reverses on its repeat, and keeps its final
            // alpha.
            AlphaAnimation fadeInAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            fadeInAnimation.setRepeatMode(Animation.REVERSE);
            fadeInAnimation.setFillAfter(true);
            animationSet.addAnimation(fadeInAnimation);

            // Rotates the glow container a quarter turn about its own center over 500 ms and holds
            // the end angle.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            animationSet.addAnimation(rotateAnimation);
            endAnimationScreen.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

            AnimationSet scaleAnimationSet = new AnimationSet(true);
            // Grows the glow from nothing about its center. The 250 ms duration, repeat count and
            // REVERSE mode are handed to configureScaleAnimation.
            ScaleAnimation scaleAnimation =
                    new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, Animation.REVERSE);
            scaleAnimationSet.addAnimation(scaleAnimation);
            endAnimationScreen.findViewById(R.id.radialGlow).startAnimation(scaleAnimationSet);
            scaleAnimationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                     // The layout is hidden first. Its removal from the parent is posted, so it
                     // runs after this animation callback returns, and the destroyed check skips
                     // it once the activity is gone.
                     CommonHelpers.setLayoutVisibility(endAnimationScreen, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(TrainGameActivity.this))
                                return;
                            ((ViewManager)endAnimationScreen.getParent()).removeView(endAnimationScreen);
                        }
                    });
                }
            });
        }
    }

    /**
     * Moves image index from its place to (x, y) and holds it there. LetterSlideOutListener then
     * returns and fades it. The start offset comes from setDurationAndComputeIndex, which also
     * receives the 250 ms duration.
     */
    public final void animateCelebrationLetter(float x, float y, int extraX, int index, final ArrayList<ImageView> views, final RelativeLayout endAnimationScreen) {
        TranslateAnimation translateAnimation =
                new TranslateAnim(0, x, 0, y);
        translateAnimation.setStartOffset(CommonHelpers.setDurationAndComputeIndex(translateAnimation, 250, index, 3, 5, extraX));
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new LetterSlideOutListener(this, x, y, endAnimationScreen, views, index));
        views.get(index).startAnimation(translateAnimation);
    }

    /**
     * Starts each image at a random fraction of (x, y), since Math.random is in [0, 1). With x =
     * 100 and 0.4 the move begins at 40, after the int cast truncates. The target comes from
     * randomScaledOffset, the 500 ms move begins after 0 to 99 ms, and ScatterAnimationEndListener
     * handles its end.
     */
    public final void scatterCelebrationImage(float x, float y, int index, ArrayList views) {
        double randomX = Math.random();
        float toX = (int)CommonHelpers.randomScaledOffset(x, x, 2, x, x);
        double randomY = Math.random();
        float toY = (int)CommonHelpers.randomScaledOffset(y, y, 2, y, y);
        TranslateAnimation yDistanceAnimation = new
                TranslateAnim((int)(randomX*x), toX,
                (int)(randomY*y), toY);
        yDistanceAnimation.setDuration(500);
        yDistanceAnimation.setStartOffset((int)(Math.random()* 100));
        yDistanceAnimation.setFillAfter(true);
        yDistanceAnimation.setAnimationListener(new ScatterAnimationEndListener(this, views, index));
        ((ImageView)views.get(index)).startAnimation(yDistanceAnimation);
    }

    /**
     * Uses the same two sweeps, index rule and glow as startEndCelebration. Here the picked images
     * are tinted white and each one is scattered rather than sent out and back.
     */
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> starImages, final RelativeLayout endAnimationScreen) {
        float radius = 150*density;

       int index = 0;

        for (float x=-radius; x<=radius; x+=(30*density))
        {

            double yDecimal = CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));

            float y = (float)yDecimal;

            int flagValue = index % 3;

            float yExtra = 0;
            if(flagValue == 0 || flagValue == 2)
            {
                starImages.get(index).setColorFilter(getResources().getColor(R.color.white));
                yExtra = (int)(density*30);
            }
            scatterCelebrationImage(x, y+yExtra, index,starImages);
            index++;
        }
        for (float y=-radius; y<=radius; y+=(30*density))
        {


            double yDecimal = CommonHelpers.sqrtOfDifferencePower(y, 2, Math.pow(radius, 2));

            float x = (float)yDecimal;

            int flagValue = index % 3;

            float yExtra = 0;
            if(flagValue == 0 || flagValue == 2)
            {
                starImages.get(index).setColorFilter(getResources().getColor(R.color.white));
                yExtra = (int)(density*30);
            }
            scatterCelebrationImage(y, -x-yExtra,  index,starImages);
            index++;

        }
        if(CommonHelpers.setVisibilityAndGetAnimation(endAnimationScreen, View.VISIBLE, R.id.radialGlow) == null )
        {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation fadeInAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            fadeInAnimation.setRepeatMode(Animation.REVERSE);
            fadeInAnimation.setFillAfter(true);
            animationSet.addAnimation(fadeInAnimation);

            RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            animationSet.addAnimation(rotateAnimation);
            endAnimationScreen.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

            AnimationSet scaleAnimationSet = new AnimationSet(true);
             ScaleAnimation scaleAnimation =
                    new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, Animation.REVERSE);
            scaleAnimationSet.addAnimation(scaleAnimation);
            endAnimationScreen.findViewById(R.id.radialGlow).startAnimation(scaleAnimationSet);
            scaleAnimationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                   CommonHelpers.setLayoutVisibility(endAnimationScreen, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(TrainGameActivity.this))
                                return;
                            ((ViewManager)endAnimationScreen.getParent()).removeView(endAnimationScreen);
                        }
                    });
                }
            });
        }
    }

    /**
     * Blocks, so it must run off the main thread. It writes savePath + "TrainGame.zip", unzips
     * into savePath, deletes the zip and returns true; every failure returns false.
     */
    public boolean downloadFileFromServer(String fileUrl, String savePath){
        System.out.println("devuser downloadFileFromServer:" + fileUrl + "/" + savePath);
        String filePath = savePath + "TrainGame.zip";
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection urlConnection = null;
        try
        {
            final File bgImageFile = new File(filePath);
            // Deletes any old zip first, so bytes left from an earlier attempt never mix with the
            // new ones.
            bgImageFile.delete();
            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.connect();

            // download the file
            input = new BufferedInputStream(urlConnection.getInputStream());

            // Creates the game folder on the first download, before FileOutputStream needs it.
            bgImageFile.getParentFile().mkdirs();
            output = new FileOutputStream(bgImageFile);

            byte data[] = new byte[4096];
            int total = 0;
            int count;
            final int lengthOfFile = urlConnection.getContentLength();
            while ((count = input.read(data)) != -1)
            {
                total += count;
                // writing data to file
                output.write(data, 0, count);
                //publishing the progress....
                if (lengthOfFile > 0) {
                    // The multiply is done in long so that large files cannot overflow int;
                    // 30,000,000 bytes times 100 exceeds 2^31. With a length of 2,000,000 and
                    // 500,000 bytes read, it posts 25. When the server sends no length,
                    // getContentLength returns -1 and no progress is posted.
                    final int finalDownloadPercentage = (int)(total * 100L / lengthOfFile);
                    runOnUiThread(new TrainGameDownloadProgressRunnable(this, finalDownloadPercentage));
                }
            }
            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();

            // Unzip it.
            FileUnzipper fileUnzipper = new FileUnzipper(filePath, savePath, false);
            fileUnzipper.unzip();
            // Delete the zipfile.
            bgImageFile.delete();

            return true;
        }
        catch(FileNotFoundException e){
            // HttpURLConnection's getInputStream throws FileNotFoundException on an HTTP 404. This
            // path returns false without the cleanup done in the general catch.
            return false;
        }
        catch(Exception e)
        {
             e.printStackTrace();
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            // Delete the partial zip file after a failed download or unzip.
            File bgImageFile = new File(filePath);
            if(bgImageFile.exists())
                bgImageFile.delete();
        }
        finally
        {
            // Runs on every path, including after the explicit closes on success.
            CommonHelpers.closeDownload(output, input, urlConnection);
        }
        // Reached only after the general catch.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tapHandTimer is a static timer on CAUtility. It is cancelled here as well as in onPause.
        if(CAUtility.tapHandTimer != null)
        {
            CAUtility.tapHandTimer.cancel();
        }
        // Each cleanup step has its own try, so one failure does not skip the rest. Cancelling
        // timer stops a pending auto-advance to the next game.
        try{
            if(timer != null)
              timer.cancel();
        }catch (Exception e){
        }
        try {
            // Release the sound pool!
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onResume() {
        super.onResume();

        // hide the system bars
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(8);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides the navigation bar again on every resume.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Music restarts on every resume, since onPause stops it.
        if(bgSoundOn)
            startBackgroundSound();
    }

    @Override
    public void onStart() {
        super.onStart();
        // wasStopped is false on the first start. After any onStop, returning calls recreate(),
        // which runs onCreate again and rebuilds the scene from the current state of the files on
        // disk.
        if(wasStopped)
          recreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();    //Stop other activity background music
        if(CAUtility.tapHandTimer != null)
        {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On the next-game paths, stopAllSound has already run just after leavingForNext was set.
        if(!leavingForNext)
            NewMainActivity.stopAllSound();
        wasStopped = true;
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored during the game.
    }

    public void playnudges(){
        // Passes "tap_on" and correctWord, the sorted letters set by buildTrain, as the names to
        // play, with true as the final argument.
        NewMainActivity.startMediaPlayer2InLoopByName(new String[]{"tap_on", correctWord},true);
    }

    /**
     * Show the end screen with close and next buttons.
     */
    public final void showEndScreen(){
        // Records "TrainGame-" plus taskId, for example "TrainGame-1" with the default id.
        CAUtility.updateTaskList(this, "TrainGame-"+taskId);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        rl.setVisibility(View.VISIBLE);

        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, rl);
        RelativeLayout endSceenRl = endScreenAnimation.setupLayout(rl, soundPlayer, sounds);
        endSceenRl.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        //Auto launch the next game
        timer = new Timer();
        // The TimerTask runs on the timer's own thread, so finish and activity starts are posted
        // to the UI thread. After 10 s it leaves for the next game, unless the activity is gone or
        // has no extras.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().getExtras() == null || CAUtility.isActivityDestroyed(TrainGameActivity.this))
                            return;
                        leavingForNext = true;
                        NewMainActivity.stopAllSound();
                        // With "mainActivityPosition", the entry at position + 1 is started.
                        // Without it, the activity only finishes with the slide-out transition.
                        if(getIntent().getExtras().containsKey("mainActivityPosition")){
                            NewMainActivity.startActivity(TrainGameActivity.this, getIntent().getExtras().getInt("mainActivityPosition") + 1,  null);
                            finish();
                        } else {
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }
                });
            }
        }, 10000);
        endSceenRl.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The timer is cancelled first so that auto-advance cannot start a second
                // activity. Without extras, the button only stops sound.
                timer.cancel();
                leavingForNext = true;
                NewMainActivity.stopAllSound();
                Bundle extras = getIntent().getExtras();
                if(extras != null){
                    if(getIntent().getExtras().containsKey("mainActivityPosition")){
                        NewMainActivity.startActivity(TrainGameActivity.this, getIntent().getExtras().getInt("mainActivityPosition") + 1,  null);
                        finish();
                    } else {
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }

            }
        });

        endScreenAnimation.startNextButtonAnimation(endSceenRl.findViewById(R.id.nextGame));
        // Passes the height and width less 72 dp, converted to pixels. For a 360 x 640 dp screen
        // at density 2 that is (360 - 72) * 2 = 576 px and (640 - 72) * 2 = 1136 px.
        CAUtility.showTapHand(
                this, (int)((screenHeightDp-72)*density),
                (int)((screenWidthDp-72)*density),
                findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp,
                density, true);
    }
}
