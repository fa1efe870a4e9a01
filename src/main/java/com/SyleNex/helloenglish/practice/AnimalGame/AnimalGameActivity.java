/*
 * Runs a paged game that shows a list of animal or letter entries one page at a time and plays a
 * sound and then a voice for each. onCreate reads the level number and a JSON payload from the
 * intent extras, may download a zipped asset folder for the level on a background thread, and then
 * calls setupPager, which builds AnimalPagerAdapter from the "assets" array. Each page change
 * plays the entry's sound, schedules its voice through PlayVoiceTask and moves the tap-hand hint.
 * Reaching the last page plays praise, then playCelebration, then showEndScreen. Timers, the sound
 * player and static sound and hint helpers in CAUtility and NewMainActivity are shared state that
 * onPause, onStop and onDestroy shut down.
 */
package com.SyleNex.helloenglish.practice.AnimalGame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimalGameClickListener;
import unnamed.AnimalGameNoOpClickListener;
import unnamed.AnimalGameExitListener;
import unnamed.AnimalGameNextClickListener;
import unnamed.AnimalGamePreviousClickListener;
import unnamed.CommonHelpers;
import unnamed.EndScreenNextGameListener;
import unnamed.GameEndQuizTimerTask;

/**
 * Swipe game that shows animals (or letters) one by one and plays their sounds.
 */
public class AnimalGameActivity extends CAFragmentActivity {

    // We will first check for this path inside the internal app storage.
    public String GAME_SAVE_PATH = "/AnimalGame/";
    // Level number passed in with the task
    public int mLevelNumber = 1;

    /**
     * Screen size in dp and the pixel density, all set in onCreate; later sizes and tap-hand
     * margins convert back to pixels by multiplying by density.
     */
    public float screenHeightDp = 0, density = 0, screenWidthDp = 0;
    public ViewPager animalPager;
    public TextView animalNameText;
    /**
     * Entries from game_json's "assets" array, filled by setupPager; each entry is read for "word"
     * and "type", and the array length sizes the pager and decides which page is last.
     */
    public JSONArray assets = new JSONArray();
    /**
     * completeData is the parsed "completeData" extra; gameJson is its "game_json" object and
     * stays null when that key is absent.
     */
    public JSONObject completeData = new JSONObject(), gameJson ;
    /**
     * Set from a string inside game_json and then overridden by a top-level boolean in
     * completeData when one is present.
     */
    public boolean isAnimalType = true; //tells if it's an animal type game or an alphabet type game

    public Button startAgainButton, exitButton; //inside exit popup
    /**
     * Fires GameEndQuizTimerTask ten seconds after the end screen appears; onDestroy cancels it.
     */
    public Timer endTimer;
    /**
     * Plays the praise clips loaded at the end of onCreate; soundIds maps each clip name to the id
     * returned by load, and both are handed to EndScreenAnimation in showEndScreen.
     */
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * bgSoundOn comes from the IS_BG_SOUND_ON preference and decides whether onResume starts the
     * background loop; keepSoundOnStop, when true, makes onStop leave all sound running.
     */
    public boolean bgSoundOn = true, keepSoundOnStop = false;
    /**
     * Holds the single pending voice clip; playAnimalSound cancels and replaces it on each page so
     * only the latest page's voice plays.
     */
    public Timer voiceTimer;

    public FirebaseAnalytics analytics;

    /**
     * Reports the screen name for analytics before the base class handles the attach.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Order matters here: display metrics are read before any view is sized, and the extras are
     * parsed before the download decision that reads gameJson. setupPager runs at once when no
     * download is needed or a JSON lookup fails, and only after a successful download otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_game);

        // Locks the game to reverse landscape for its whole lifetime.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        // Width and height come from the helper's metrics while density comes from the resources;
        // for example 1920 px wide at density 3.0 gives screenWidthDp 640.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = (float) metrics.heightPixels / density;
        screenWidthDp = (float) metrics.widthPixels / density;

        // Margins for the swipe hint are half of the screen height less 30 dp and half of the
        // width less 50 dp, in pixels: at 360 x 640 dp and density 3.0 that is top 495 px and left
        // 885 px. Any failure here is swallowed so the game still loads without the hint.
        try {
            int topMargin = (int) ((screenHeightDp - 30) * density / 2);
            int leftMargin = (int) ((screenWidthDp - 50) * density / 2);
            CAUtility.showTapHandForSwipe(AnimalGameActivity.this, topMargin, leftMargin, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, 0, (int) (-100 * density), false);
        } catch (Exception e) {
        }

        animalNameText = (TextView) findViewById(R.id.animalNameTv);
        animalPager = (ViewPager) findViewById(R.id.pagerMemeAnimal);
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) animalPager.getLayoutParams();
        // Pager height is half the screen width in pixels, for example 640 dp at density 3.0 gives
        // 960 px.
        pagerParams.height = (int) (screenWidthDp * density * 0.5);
        animalPager.setLayoutParams(pagerParams);
        animalPager.setEnabled(false); // Stops swipe
        final RelativeLayout exitPopUpLayout = (RelativeLayout) findViewById(R.id.exitPopupLayout);
        final RelativeLayout endPopUpLayout = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgainButton = (Button) findViewById(R.id.startAgainInQuitPopup);
        exitButton = (Button) findViewById(R.id.exitInQuitPopup);
        final FrameLayout celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        final RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        final ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
        RelativeLayout gradintLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        final View screemerView = findViewById(R.id.screemer);

        CAUtility.setPatricFontToAllTextView(AnimalGameActivity.this, findViewById(R.id.parentLayout));

        // task_id sets the level number, and completeData carries the JSON with game_json, its
        // assets and the type flag. A JSONException stops parsing at that point but keeps whatever
        // was already assigned.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("task_id")) {
                mLevelNumber = extras.getInt("task_id");
            }
            if (extras.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(extras.getString("completeData"));
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                        if (gameJson.has("isAnimalType")) {
                            // Only the string false, in any letter case, selects the alphabet
                            // type; any other value keeps the animal type.
                            if (gameJson.getString("isAnimalType").equalsIgnoreCase("false")) {
                                isAnimalType = false;
                            } else {
                                isAnimalType = true;
                            }
                        }
                    }
                    // This top-level boolean is read last, so it wins over the value inside
                    // game_json.
                    if (completeData.has("isAnimalType")) {
                        isAnimalType = completeData.getBoolean("isAnimalType");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // task_id and task_type are not declared in this class; they receive the level number as
        // text and the simple class name.
        task_id = String.valueOf(mLevelNumber);
        task_type = AnimalGameActivity.class.getSimpleName();

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Logs the start event for this level; playCelebration sends the matching completion
        // event.
        CAUtility.sendKidsGameStartedEvent(this, mLevelNumber, analytics, "AnimalGame");
        try {
            final File saveDir;
            // A download is considered only when game_json has download set to true; otherwise the
            // download overlay is hidden and the pager is built at once.
            if (gameJson.has("download") && gameJson.getBoolean("download")) {
                // A non-empty download_path replaces the default folder, so a value of animals
                // becomes /animals/ in the local save path, the download URL and the paths built
                // in playAnimalSound and playAnimalVoice.
                if (completeData.getJSONObject("game_json").has("download_path") && !completeData.getJSONObject("game_json").getString("download_path").equalsIgnoreCase("")) 
               
                    GAME_SAVE_PATH = new StringBuilder().append("/").append(completeData.getJSONObject("game_json")
                            .getString("download_path")).append("/").toString() ;

                // Local folder for this level: files dir, save folder, lower-cased current kid
                // level, then the level number, for example <files>/AnimalGame/a/3/ for kid level
                // A and level 3. playAnimalSound and playAnimalVoice build the same path, so all
                // three must change together.
                final String savePath = new StringBuilder().append(getFilesDir())
                        .append(GAME_SAVE_PATH)
                        .append(CAUtility.getCurrentKidLevel(AnimalGameActivity.this)
                                .toLowerCase())
                        .append("/")
                        .append(mLevelNumber)
                        .append("/").toString() ;
                saveDir = new File(savePath);
                File[] savedFiles = saveDir.listFiles();
                // Downloads only when the folder is absent or empty and the device is online; a
                // non-empty folder, or no connection, goes straight to setupPager.
                if (!(saveDir.exists() && savedFiles != null && savedFiles.length > 0) && CAUtility.isConnectedToInternet(AnimalGameActivity.this)) {
                    CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                    findViewById(R.id.downloadLayout).setVisibility(View.VISIBLE);
                    // The download blocks, so it runs on a new thread, and all view work after it
                    // goes back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Remote zip location built from the resources base path, Kids-App,
                            // the same save folder and the lower-cased kid level, with the level
                            // number and .zip passed to the helper to finish the string.
                            String downloadPath = CommonHelpers.appendIntAndReturn(new StringBuilder().append(Defaults.RESOURCES_BASE_PATH).append("Kids-App")
                                            .append(GAME_SAVE_PATH)
                                            .append(CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase())
                                            .append("/"), mLevelNumber
                                    , ".zip");
                            PrintStream out = System.out;
                            CommonHelpers.appendAndPrint(CommonHelpers.createBuilder("kidsdebug savePath:"), savePath, out);
                            CommonHelpers.printWithPrefix("kidsdebug downloadPath:", downloadPath, System.out);
                            boolean fileDownloaded = CAUtility.downloadZipFileFromServer(downloadPath, savePath, mLevelNumber);
                            // The download can outlast the activity, so nothing is touched once it
                            // is destroyed.
                            if (CAUtility.isActivityDestroyed(AnimalGameActivity.this)) {
                                return;
                            }
                            if (fileDownloaded) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                                        setupPager();
                                    }
                                });
                            } else {
                                // On failure the loading overlay stays visible and setupPager is
                                // not called; only a network error toast is shown.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    setupPager();
                }
            } else {
                findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                setupPager();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            findViewById(R.id.downloadLayout).setVisibility(View.GONE);
            setupPager();
        }

        // Twenty-two 30 dp glow images, centered in celebrationScreen; startEndCelebration
        // addresses them by index 0 to 21, eleven per half circle.
        glowImages = new ArrayList<ImageView>();
        for (int i = 0; i < 22; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (density * 30), (int) (density * 30));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
            glowImages.add(imageView);
            celebrationScreen.addView(imageView);
        }

        // Alphabet games swap in a different background image.
        if(!isAnimalType) {
            View parentLayout = findViewById(R.id.parentLayout);
            parentLayout.setBackgroundResource(R.drawable.swipinggame_bg);
        }

        // to consume any action
        findViewById(R.id.touchView).setOnClickListener(new AnimalGameNoOpClickListener(this));

        findViewById(R.id.next).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.prev).setOnTouchListener(CAUtility.mTouchListener);

        // The next button pulses until the first page change, where onPageSelected clears the
        // animation.
        Animation nextButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        findViewById(R.id.next).startAnimation(nextButtonAnimation);

        findViewById(R.id.next).setOnClickListener(new AnimalGameNextClickListener(this));
        findViewById(R.id.prev).setOnClickListener(new AnimalGamePreviousClickListener(this));

        // The back icon shares AnimalGameExitListener with the popup's exit button and the end
        // screen's close button.
        findViewById(R.id.backIcon).setOnClickListener(new AnimalGameExitListener(this));

        startAgainButton.setOnClickListener(new AnimalGameClickListener(this));
        
        exitButton.setOnClickListener(new AnimalGameExitListener(this));
        
        // Praise clips are loaded once here and kept by name in soundIds for the end screen;
        // onDestroy releases the player.
        soundPlayer = new CASoundPlayer(this, 6);
        soundIds = new Bundle();
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
    }
    
    /**
     * Cancels each timer this screen may have started so none fires into a destroyed activity: the
     * shared tap-hand timer, the end-screen timer and the pending voice timer. The sound player is
     * released in its own try block so a failure there does not skip the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CAUtility.tapHandTimer != null)
            CAUtility.tapHandTimer.cancel();
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (endTimer != null) {
                endTimer.cancel();
            }
        } catch (Exception e) {

        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }

        CommonHelpers.runGarbageCollection();
    }

    /**
     * Stops the background loop that onResume restarts, and the tap-hand timer, whenever the
     * screen leaves the foreground.
     */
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

        // Older systems get a plain flag value; KitKat and later hide the navigation bar in sticky
        // immersive mode, so it returns only briefly after an edge swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        
        // Background music restarts on every resume when the preference is on, pairing with the
        // stop in onPause.
        if (bgSoundOn)
        startBackgroundSound();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Text-to-speech is set up each time the screen becomes visible.
        CATTSUtility.initTTS(getApplicationContext());
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (!keepSoundOnStop) {
            NewMainActivity.stopAllSound();
        }
    }

    @Override
    public void onBackPressed() {
        // back press is ignored during the game
    }

    /**
     * Plays the game again from its first page, with the extras it was opened with, and closes
     * this instance.
     */
    public static void restartGame(AnimalGameActivity activity) {
        Intent intent = new Intent(activity, AnimalGameActivity.class);
        if (activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
        activity.finish();
    }
    
    /**
     * Plays the spoken clip for the entry at index, run one second after its sound through
     * PlayVoiceRunnable; entries of type text are skipped. The raw resource <word>_voice is tried
     * first, then <word>_sound, with the word lower-cased, so Cat looks for cat_voice and
     * cat_sound. With neither present it plays cat_voice by name from the level's downloaded
     * folder. JSON errors are printed and nothing plays.
     */
    public void playAnimalVoice(int index) {
        try {
            if (!assets.getJSONObject(index).getString("type").equalsIgnoreCase("text")) {
                int res = getResources().getIdentifier(assets.getJSONObject(index).getString("word").toLowerCase() + "_voice", "raw", getPackageName());
                if (res == 0) {
                    res = getResources().getIdentifier(assets.getJSONObject(index).getString("word").toLowerCase() + "_sound", "raw", getPackageName());
                }
                final String savePath = new StringBuilder().append(getFilesDir())
                        .append(GAME_SAVE_PATH)
                        .append(CAUtility.getCurrentKidLevel(getApplicationContext())
                                .toLowerCase())
                        .append("/")
                        .append(mLevelNumber)
                        .append("/").toString() ;
                if (res == 0) {
                    NewMainActivity.startMediaPlayer2ByName(assets.getJSONObject(index).getString("word").toLowerCase() + "_voice", savePath);
                } else {
                    NewMainActivity.startMediaPlayer2(res);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(2 , 1);
    }

    /**
     * Starts the looping background track; an error is printed only when debug mode is on.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_reveal_letter);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
            CAUtility.printStackTrace(e);
        }
    }
    
    /**
     * The celebration container and its 22 glow images, both set in onCreate and passed to
     * startEndCelebration.
     */
    public RelativeLayout celebrationScreen;
    public ArrayList<ImageView> glowImages;
    
    /**
     * Sends each glow image out to a point on a circle of radius 150 dp around the center and
     * back, then shows and later removes the celebration layout. Each loop steps x from -150 dp to
     * +150 dp by 30 dp, eleven positions, so indices 0 to 10 go to one half and 11 to 21 to the
     * other, matching the 22 images built in onCreate.
     */
    public void startEndCelebration(final ArrayList<ImageView> imageArray, final RelativeLayout layout) {
        
        float radius = 150 * density;
        float moveXDiff = -150 * density;
        int index = 0;
        
        // upper half of the circle
        for (; moveXDiff <= 150 * density; moveXDiff = moveXDiff + 30 * density) {
            // y is computed by the helper from the x offset and the squared radius; the first loop
            // moves images by +y and the second by -y, so the two loops mirror each other across
            // the center line.
            double y = CommonHelpers.sqrtOfDifferencePower(moveXDiff, 2.0, Math.pow(radius, 2));
            float yDelta = (float) y;

            double toY = yDelta;

            int yDiff = 0;

            // Indices with remainder 0 or 2 modulo 3 are tinted yellow, pushed 30 dp further out
            // and given factor 30; remainder 1 stays untinted at factor 0. For indices 0 to 5 that
            // is yellow, plain, yellow, yellow, plain, yellow.
            if (index % 3 == 0 || index % 3 == 2) {
                imageArray.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                yDiff = (int) (density * 30);
            } else {
                yDiff = 0;
            }

            if (index % 3 == 0 || index % 3 == 2) {
                animateCelebrationItem(moveXDiff, (float) toY + yDiff, 30, index, imageArray, layout);
            } else {
                animateCelebrationItem(moveXDiff, (float) toY + yDiff, 0, index, imageArray, layout);
            }

            index++;
        }

        // lower half of the circle
        for (moveXDiff = -150 * density; moveXDiff <= 150 * density; moveXDiff = moveXDiff + 30 * density) {
            double y = CommonHelpers.sqrtOfDifferencePower(moveXDiff, 2.0, Math.pow(radius, 2));
            float yDelta = (float) y;

            double toY = -yDelta;

            int yDiff = 0;
            if (index % 3 == 0 || index % 3 == 2) {
                imageArray.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                yDiff = (int) (density * 30);
            } else {
                yDiff = 0;
            }

            if (index % 3 == 0 || index % 3 == 2) {
                animateCelebrationItem(moveXDiff, (float) (toY - yDiff), 30, index, imageArray, layout);
            } else {
                animateCelebrationItem(moveXDiff, (float) (toY - yDiff), 0, index, imageArray, layout);
            }

            index++;
        }
        
        // The fade reverses on repeat and holds its end state; it runs together with a 90-degree
        // turn about the center over 1000 ms on the glow container.
        AlphaAnimation fadeOut = CommonHelpers.createRepeatingFadeAnimation(0, 1.0f, 500, 1);
        fadeOut.setRepeatMode(Animation.REVERSE);
        fadeOut.setFillAfter(true);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        
        // The glow animations are started only when this helper, after making the layout visible,
        // returns null.
        if (CommonHelpers.setVisibilityAndGetAnimation(layout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(fadeOut);
            animationSet.addAnimation(rotateAnimation);
            layout.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

            animationSet = new AnimationSet(true);
            // The glow itself scales from nothing to full size about its center.
            ScaleAnimation scaleY = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleY, 500, 1, 2);
            animationSet.addAnimation(scaleY);
            layout.findViewById(R.id.radialGlow).startAnimation(animationSet);

            // When the scale set ends the layout is hidden, then removed from its parent in a
            // posted runnable that does nothing if the activity is already destroyed; once
            // removed, the layout cannot be shown again.
            animationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(AnimalGameActivity.this))
                            {
                                return;
                            }
                            ((ViewManager)layout.getParent()).removeView(layout);
                        }
                    });
                }
            });
        }
    }

    /**
     * Needs gameJson with an assets array; without it the activity finishes with a slide-out
     * transition. It must run before the adapter is made, since AnimalPagerAdapter sizes its
     * fragment array from assets. The first page's sound plays after 2000 ms unless the activity
     * is gone by then.
     */
    public final void setupPager() {
        try {
            assets = gameJson.getJSONArray("assets");
            String imageFolderName;
            if(gameJson.has("image_prefix"))
                imageFolderName = gameJson.getString("image_prefix");
        } catch (JSONException e) {
            e.printStackTrace();

            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);

            return;
        }

        AnimalPagerAdapter adapter = new AnimalPagerAdapter(getSupportFragmentManager());
        animalPager.setAdapter(adapter);
        // The adapter is also the page listener, so page changes drive sounds, hints and the end
        // sequence.
        animalPager.addOnPageChangeListener(adapter);
        animalPager.setCurrentItem(0);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(AnimalGameActivity.this))
                {
                    return;
                }
                playAnimalSound(0);
            }
        }, 2000);
    }

    /**
     * Plays the sound for page i, shows its word and schedules its voice one second later. The
     * label capitalizes the first letter, so cat shows as Cat, and text entries clear it. Lookup
     * tries raw <word>, then <word>_sound, and otherwise plays the word by name, in its stored
     * case, from the level folder. Any exception, including an empty word, is printed and the rest
     * is skipped.
     */
    public final void playAnimalSound(int i) {
        try {
            String name = assets.getJSONObject(i).getString("word").toLowerCase();
            System.out.println("kidsdebug playAnimalSound name:" + name);
            if (assets.getJSONObject(i).getString("type").equalsIgnoreCase("text")) {
                animalNameText.setText("");
            } else {
                animalNameText.setText(String.valueOf(name.charAt(0)).toUpperCase() + name.substring(1, name.length()));
            }
            final String savePath = new StringBuilder().append(getFilesDir())
                    .append(GAME_SAVE_PATH)
                    .append(CAUtility.getCurrentKidLevel(getApplicationContext())
                            .toLowerCase())
                    .append("/")
                    .append(mLevelNumber)
                    .append("/").toString() ;
            int res = getResources().getIdentifier(assets.getJSONObject(i).getString("word").toLowerCase(), "raw", getPackageName());
            System.out.println("kidsdebug res:" + res);
            if (res == 0){
                res = getResources().getIdentifier(assets.getJSONObject(i).getString("word").toLowerCase() + "_sound", "raw", getPackageName());
            }

            if (res == 0) {
                NewMainActivity.startMediaPlayer2ByName(assets.getJSONObject(i).getString("word"),savePath);
            } else {
                NewMainActivity.startMediaPlayer2(res);
            }

            // Cancelling the previous timer drops a voice still pending from a page the child has
            // already left.
            if (voiceTimer != null) {
                voiceTimer.cancel();
                voiceTimer = null;
            }

            voiceTimer = new Timer();

            // PlayVoiceTask runs on the timer thread and hands off to the UI thread, where
            // playAnimalVoice(i) runs.
            PlayVoiceTask playVoiceTask = new PlayVoiceTask(this, i);

            voiceTimer.schedule(playVoiceTask, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the level done under the key AGG-<level>, for example AGG-3, sends the completion
     * event and plays the end flash. The white view fades in over 600 ms while the radial glow
     * turns a full circle; when the fade ends the glow container is hidden and showEndScreen
     * builds the end screen.
     */
    public final void playCelebration() {
        CAUtility.updateTaskList(AnimalGameActivity.this, CommonHelpers.createBuilder("AGG-").append(mLevelNumber).toString());
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        final RelativeLayout gameEndAnimationRadialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView gameEndAnimationRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        final View view = findViewById(R.id.gameEndAnimationWhite);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameEndAnimationRadialGlow.getLayoutParams();
        // The glow is a square of the screen width, for example 640 dp at density 3.0 gives 1920 x
        // 1920 px.
        layoutParams.width = (int) (screenWidthDp * density);
        layoutParams.height = (int) (screenWidthDp * density);
        AlphaAnimation alphaAnimation = CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow,layoutParams, 0, 1);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                gameEndAnimationRadialGlowContainer.setVisibility(View.GONE); 
                showEndScreen();
            }
        });
        CAUtility.sendKidsGameCompletedEvent(this, mLevelNumber, analytics, "AnimalGame");
        view.startAnimation(alphaAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        gameEndAnimationRadialGlow.startAnimation(rotateAnimation);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the end-animation screen blue, lets EndScreenAnimation build the end layout with the
     * praise sounds, and wires its close and next-game buttons. GameEndQuizTimerTask runs ten
     * seconds later unless onDestroy cancels endTimer first. The tap hand sits 72 dp in from the
     * bottom and right edges: top 864 px and left 1704 px at 360 x 640 dp and density 3.0.
     */
    public void showEndScreen() {
        final RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        gameEndAnimationScreen.setBackgroundColor(getResources().getColor(R.color.ca_blue));
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, gameEndAnimationScreen);
        final RelativeLayout layout = endScreenAnimation.setupLayout(gameEndAnimationScreen, soundPlayer, soundIds);

        layout.findViewById(R.id.closeGame).setOnClickListener(new AnimalGameExitListener(this)); // close button listener
        

        endTimer = new Timer();
        endTimer.schedule(new GameEndQuizTimerTask(AnimalGameActivity.this), 10000);

        layout.findViewById(R.id.nextGame).setOnClickListener(new EndScreenNextGameListener(this));

        View nextGameText = layout.findViewById(R.id.nextGame);
        endScreenAnimation.startNextButtonAnimation(nextGameText);

        int topMargin = (int) ((screenHeightDp - 72) * density);
        int leftMargin = (int) ((screenWidthDp - 72) * density);
        CAUtility.showTapHand(AnimalGameActivity.this, topMargin, leftMargin, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);

    }
    
    /**
     * Starts a fresh copy with the same extras plus levelNumber and finishes this one; the extras
     * are copied after levelNumber, so a levelNumber already in them takes precedence.
     */
    public final void relaunchActivity() {
        Intent intent = new Intent(AnimalGameActivity.this, AnimalGameActivity.class);
        intent.putExtra("levelNumber", mLevelNumber);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Moves one glow image from the center by (moveXDiff, moveYDiff); the helper sets the duration
     * and returns a start offset computed from the index and factor. When the move ends,
     * TranslateEndListener slides the image back and fades it.
     */
    public final void animateCelebrationItem(float moveXDiff, float moveYDiff, int factor, int index, final ArrayList<ImageView> imageArray, final RelativeLayout layout) {
        com.SyleNex.common.views.TranslateAnim translateAnimation = new com.SyleNex.common.views.TranslateAnim(0, moveXDiff, 0, moveYDiff);

        long offset = CommonHelpers.setDurationAndComputeIndex(translateAnimation,500,index,3,5,factor);

        translateAnimation.setStartOffset(offset);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new TranslateEndListener(this, moveXDiff, moveYDiff, layout, imageArray, index));
        imageArray.get(index).startAnimation(translateAnimation);
    }

    /**
     * Supplies one AnimalFragment per asset and listens to its own pager. The fragments array is
     * sized from assets when the adapter is made, so assets must be loaded first; instantiateItem
     * records each fragment so onPageSelected can show one and hide the others.
     */
    public class AnimalPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public AnimalFragment[] fragments = new AnimalFragment[assets.length()];

        public AnimalPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return assets.length();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its asset as JSON text, its index and the game type; a JSON error
            // leaves those keys out of the bundle.
            Fragment fragment = new AnimalFragment();
            Bundle bundle = new Bundle();
            try {
                bundle.putString("data", assets.getJSONObject(position).toString());
                bundle.putInt("index", position);
                bundle.putBoolean("isAnimalType", isAnimalType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            try {
                // An item that is not an AnimalFragment is only logged and leaves the slot as it
                // was.
                fragments[position] = (AnimalFragment) item;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return item;
        }

        /**
         * Any scroll state change cancels the hint timer and hides the hint if it is visible; 500
         * ms later the swipe hint is shown again, but only if the timer still exists.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            CommonHelpers.printIntWithPrefix("kidsdebug arg0:", state, System.out);
            if (CAUtility.tapHandTimer != null) {
                CAUtility.tapHandTimer.cancel();
            }
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, 0, (int) (-100 * density));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(AnimalGameActivity.this)) {
                        return;
                    }
                    if (CAUtility.tapHandTimer != null) {
                        CAUtility.tapHandTimer.cancel();
                        int topMargin = (int) ((screenHeightDp - 30) * density / 2);
                        int leftMargin = (int) ((screenWidthDp - 50) * density / 2);
                        CAUtility.showTapHandForSwipe(AnimalGameActivity.this, topMargin, leftMargin, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, 0, (int) (-100 * density), false);
                    }
                }
            }, 500);
        }

        @Override
        public void onPageSelected(int position) {
            findViewById(R.id.next).clearAnimation();
            playAnimalSound(position);
            CommonHelpers.printIntWithPrefix("kidsdebug onPageSelected:", position, System.out);
            if (position == assets.length() - 1) {
                findViewById(R.id.next).setEnabled(false);
                findViewById(R.id.prev).setEnabled(false);
                if (CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CAUtility.isActivityDestroyed(AnimalGameActivity.this)) {
                            return;
                        }
                        // The helper's result is cast to int; 1, 2 and 3 pick very_good, oh_wow
                        // and superb, and any other value plays awesome.
                        int random = (int) CommonHelpers.randomDoubleWithOffset(4.0, 1.0);
                        if (random == 1) {
                            NewMainActivity.startMediaPlayer2(R.raw.very_good);
                        } else if (random == 2) {
                            NewMainActivity.startMediaPlayer2(R.raw.oh_wow);
                        } else if (random == 3) {
                            NewMainActivity.startMediaPlayer2(R.raw.superb);
                        } else {
                            NewMainActivity.startMediaPlayer2(R.raw.awesome);
                        }
                    }
                }, 2500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CAUtility.isActivityDestroyed(AnimalGameActivity.this)) {
                            return;
                        }
                        // ignore taps while the end animation plays
                        findViewById(R.id.touchView).setVisibility(View.VISIBLE);
                        playCelebration();
                    }
                }, 4000);
            }
            // Shows only the selected fragment; any error, such as no fragment recorded yet at
            // this position, is printed and ignored.
            try {
                for (int index = 0; index < fragments.length; index++) {
                    if (fragments[index] != null && index != position) {
                        fragments[index].setVisibility(false);
                    }
                }
                fragments[position].setVisibility(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // After the first page the swipe hint is restarted from the middle of the screen, but
            // only when a hint timer exists.
            if (position > 0) {
                if (CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                    int topMargin = (int) ((screenHeightDp - 30) * density / 2);
                    int leftMargin = (int) ((screenWidthDp - 50) * density / 2);
                    CAUtility.showTapHandForSwipe(AnimalGameActivity.this, topMargin, leftMargin, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, 0, (int) (-100 * density), false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
