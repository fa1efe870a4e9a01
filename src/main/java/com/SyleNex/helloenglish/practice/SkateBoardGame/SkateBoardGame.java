/*
 * Runs a picture-choice round game. onCreate sizes the board from the display, and downloads and
 * unzips the task's files when the local folder is missing, empty or holds a leftover zip.
 * loadBoard then reads game.json, and populateAssets lays out one round from assets[currentIndex].
 * A correct tap rides kiImage to the chosen picture, records the round's words and advances
 * currentIndex; advanceRound slides the board away and calls populateAssets again. showEndScreen
 * and the two celebration methods drive the end animations, which chain through animatePiece,
 * PieceExitListener and PieceHideListener.
 */
package com.SyleNex.helloenglish.practice.SkateBoardGame;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.CorrectAnswerAnimationListener;
import unnamed.SkateBoardDownloadProgressRunnable;
import unnamed.ScatterEndListener;
import unnamed.SkateBoardBackListener;
import unnamed.SkateBoardTryAgainClickListener;

public class SkateBoardGame extends CAActivity {
    /**
     * Screen size in dp (pixels divided by density), set in onCreate; every row width, margin and
     * slide distance is rebuilt from these values times density.
     */
    public float boardHeightDp = 0f;
    public float boardWidthDp = 0f;
    public float density = 0f;
    public LinearLayout objectContainer;
    public ImageView kiImage;
    public RelativeLayout downloadLayout;
    /**
     * Folder segment shared by the local save path, the download URL and the game.json path; all
     * three must agree for a downloaded task to be found again.
     */
    public String GAME_SAVE_PATH = "/SkateBoardGame/";
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;

    public JSONObject gameData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    public JSONArray assets = new JSONArray();
    public boolean bgSoundOn = true;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * Stays 1 when the intent carries no task_id; it names both the zip and the task folder under
     * the kid level.
     */
    public int taskId = 1;
    /**
     * Index into assets of the round being shown; the correct tap increments it before the ride
     * animation, so code run after that sees the next round.
     */
    public int currentIndex = 0;
    /**
     * Position of the correct picture in the shuffled row, rewritten by each populateAssets; every
     * tap handler compares its own position with it.
     */
    public int correctIndex = 0;
    public String basePath = "";
    public ArrayList<RelativeLayout> assetViews = new ArrayList<>();
    /**
     * Pixel x that kiImage rides to, the centre of the tapped row; advanceRound starts kiImage's
     * exit from this same x so it does not jump.
     */
    public int kiTargetX = 0;
    /**
     * Set in onStop and read in onStart, where it forces recreate().
     */
    public boolean wasStopped = false;
    public Timer autoClose;
    /**
     * Set just before leaving for another screen from the end screen; onStop then skips
     * stopAllSound.
     */
    public boolean leavingGame = false;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Builds the current round: the correct image plus each incorrect one become choices, which
     * are shuffled and each inflated into a hidden row in objectContainer. Sizing, image loading
     * and slide-in work are posted, so they run after this loop, when assetViews holds every row.
     * If currentIndex is past the last round, the JSONException is caught and the board stays
     * empty with kiImage hidden.
     */
    public final void populateAssets() {
        // Drops the previous round's rows, and any fillAfter position still held by kiImage,
        // before the new round is built.
        objectContainer.removeAllViews();
        assetViews = new ArrayList<>();
        kiImage.clearAnimation();
        kiImage.setVisibility(View.GONE);
        try {
            JSONArray options = assets.getJSONObject(currentIndex).getJSONArray("incorrect");
            String correctOption = assets.getJSONObject(currentIndex).getString("correct");
            JSONArray addedAssets = new JSONArray();
            JSONObject correctChoice = new JSONObject();
            // isCorrect is stored as a string and later compared case-insensitively against
            // "true".
            correctChoice.put("isCorrect", "true");
            correctChoice.put("image", correctOption);
            addedAssets.put(correctChoice);
            for (int i = 0; i < options.length(); i++) {
                JSONObject object = new JSONObject();
                object.put("isCorrect", "false");
                object.put("image", options.getString(i));
                addedAssets.put(object);
            }
            // Shuffled only after building, so the correct choice's position is known only in the
            // next loop, where correctIndex is taken.
            CAUtility.shuffleJsonArray(addedAssets);

            for (int i = 0; i < addedAssets.length(); i++) {
                // Captured per row so each click handler keeps its own slot after the shuffle.
                final int position = i;
                final JSONObject item = addedAssets.getJSONObject(i);
                final RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(SkateBoardGame.this).inflate(R.layout.listitem_skate_board, objectContainer, false);
                // INVISIBLE rather than GONE, so the row keeps its place in the container until
                // the posted runnable reveals it.
                itemView.setVisibility(View.INVISIBLE);
                assetViews.add(itemView);
                if (item.getString("isCorrect").equalsIgnoreCase("true")) {
                    correctIndex = i;
                }
                assetViews.get(i).findViewById(R.id.assetImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == correctIndex) {
                            // the round is answered: a second tap on its picture while Ki rides does nothing
                            v.setOnClickListener(null);
                            NewMainActivity.startMediaPlayer2(R.raw.woohoo);
                            //Update words learnt
                            try {
                                // Each round may name up to two learnt words with their types, and
                                // a pair is written only when both word and type are non-empty. A
                                // missing key throws, which skips both updates but not the ride
                                // below.
                                String dbWord1 = assets.getJSONObject(currentIndex).getString("db_1").toLowerCase();
                                String dbType1 = assets.getJSONObject(currentIndex).getString("db_type_1").toLowerCase();
                                String dbWord2 = assets.getJSONObject(currentIndex).getString("db_2").toLowerCase();
                                String dbType2 = assets.getJSONObject(currentIndex).getString("db_type_2").toLowerCase();

                                System.out.println("tovren db word:"+dbWord1+"="+dbType1+"/"+dbWord2+"="+dbType2);
                                if (!dbWord1.equalsIgnoreCase("") && !dbType1.equalsIgnoreCase("")) {
                                    CAUtility.updateWordListOnDB(getApplicationContext(), dbWord1, dbType1, gameData.getJSONArray("skills"), true);
                                }
                                if (!dbWord2.equalsIgnoreCase("") && !dbType2.equalsIgnoreCase("")) {
                                    CAUtility.updateWordListOnDB(getApplicationContext(), dbWord2, dbType2, gameData.getJSONArray("skills"), true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Advanced before the animation starts, so whatever runs when the ride
                            // ends already sees the next round's index.
                            currentIndex++;
                            // Centre x of the tapped row: its left edge plus half its width in
                            // integer division, e.g. x 400 and width 384 give 592.
                            kiTargetX = (int) (assetViews.get(position).getX() + assetViews.get(position).getWidth() / 2);
                            TranslateAnimation translateAnimation = new TranslateAnim(0, kiTargetX, 0, 0);
                            // Farther choices ride longer: position 0 takes 1000 ms, position 2
                            // takes 2000 ms.
                            translateAnimation.setDuration(1000 + (position * 500));
                            translateAnimation.setFillAfter(true);
                            translateAnimation.setAnimationListener(new CorrectAnswerAnimationListener(SkateBoardGame.this));
                            kiImage.startAnimation(translateAnimation);

                        } else {
                            // A wrong tap only plays a sound; the listener stays so the choice can
                            // be tapped again.
                            NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
                        }
                    }
                });
                objectContainer.addView(assetViews.get(i));
                // The first round waits 1000 ms before showing; later rounds use 0 but are still
                // posted, so they run after this loop finishes.
                int delay = 1000;
                if (currentIndex > 0) {
                    delay = 0;
                }
                final int slot = i;
                objectContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) assetViews.get(slot).findViewById(R.id.assetImage).getLayoutParams();
                        // Shares 80% of the screen width among the choices, e.g. 1920 px and 4
                        // choices give 384 px per image; assetViews.size() is complete here
                        // because the runnable runs after the loop.
                        layoutParams.width = (int) (boardWidthDp * density * 0.8f / assetViews.size());
                        assetViews.get(slot).findViewById(R.id.assetImage).setLayoutParams(layoutParams);
                        assetViews.get(slot).setVisibility(View.VISIBLE);
                        try {
                            // The name is normalised by stripping and re-adding .png, so "cat" and
                            // "cat.png" both load cat.png from basePath; Glide's disk cache is not
                            // used.
                            Glide.with(getApplicationContext()).load(basePath + item.getString("image").replace(".png", "") + ".png").apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into((ImageView) itemView.findViewById(R.id.assetImage));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The container slides in from one screen width to the right, and its
                        // animation is cleared when it ends.
                        TranslateAnimation translateAnimation = new TranslateAnim((boardWidthDp * density), 0, 0, 0);
                        translateAnimation.setDuration(500);
                        translateAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                objectContainer.clearAnimation();
                            }
                        });
                        // advanceRound leaves the container GONE, so it is shown again here as the
                        // slide starts.
                        objectContainer.startAnimation(translateAnimation);
                        objectContainer.setVisibility(View.VISIBLE);
                        // kiImage enters from half a screen width to the left and holds its end
                        // place (fillAfter) until the animation is cleared.
                        translateAnimation = new TranslateAnim(-(boardWidthDp * density) / 2, 0, 0, 0);
                        translateAnimation.setDuration(500);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                kiImage.clearAnimation();
                            }
                        });
                        kiImage.startAnimation(translateAnimation);
                        kiImage.setVisibility(View.VISIBLE);
                        try {
                            // The round's intro sounds are looped from basePath, with .mp3
                            // normalised the same way as the images; an empty intro list plays
                            // nothing.
                            JSONArray introSounds = assets.getJSONObject(currentIndex).getJSONArray("intro");
                            if (introSounds.length() > 0) {
                                String[] sounds = new String[introSounds.length()];
                                for (int i = 0; i < introSounds.length(); i++) {
                                    sounds[i] = introSounds.getString(i).replace(".mp3", "") + ".mp3";
                                }
                                NewMainActivity.startMediaPlayer2InLoopByNameWithBasePath(SkateBoardGame.this, sounds, basePath, true, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, delay);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the next round. The container slides one screen width left over 1000 ms and, when
     * done, is hidden and rebuilt by populateAssets for currentIndex, which the correct tap
     * already advanced. Meanwhile kiImage rides on from kiTargetX to the right screen edge and is
     * then hidden.
     */
    public final void advanceRound() {
        TranslateAnimation translateAnimation = new TranslateAnim(0, -(int) (boardWidthDp * density), 0, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                objectContainer.clearAnimation();
                objectContainer.setVisibility(View.GONE);
                populateAssets();
            }
        });
        objectContainer.startAnimation(translateAnimation);

        translateAnimation = new TranslateAnim(kiTargetX, (boardWidthDp * density), 0, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                kiImage.clearAnimation();
                kiImage.setVisibility(View.GONE);
            }
        });
        kiImage.startAnimation(translateAnimation);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skate_board_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Read once here; it gates both the background music in onResume and the woohoo effect.
        bgSoundOn = Preferences.get(SkateBoardGame.this, "IS_BG_SOUND_ON", true);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);

        float widthPixels;
        float heightPixels;

        density = getResources().getDisplayMetrics().density;

        heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;
        // e.g. 1920×1080 px at density 3 gives a board of 640×360 dp.
        boardHeightDp = heightPixels / density;
        boardWidthDp = widthPixels / density;
        objectContainer = (LinearLayout) findViewById(R.id.objectContainer);
        kiImage = (ImageView) findViewById(R.id.kiWithSkate);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes taps on the download overlay
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("completeData")) {
                try {
                    // Game data from the launching intent; loadBoard replaces assets with
                    // game.json's data whenever that file can be read.
                    gameData = new JSONObject(extras.getString("completeData"));
                    gameJson = gameData.getJSONObject("game_json");
                    assets = gameJson.getJSONArray("assets");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (extras.containsKey("task_id")) {
                taskId = extras.getInt("task_id");
            }
        }
        // task_id and task_type are not declared in this class and come from CAActivity; they are
        // set here from the resolved task.
        task_id = String.valueOf(taskId);
        task_type = SkateBoardGame.class.getSimpleName();
        // basePath and localPath are the same folder: files dir, save segment, lower-cased kid
        // level, then task id and a trailing slash.
        basePath = getFilesDir() + GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(this).toLowerCase()+"/" + taskId + "/";
        final String localPath = getFilesDir() + GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(this).toLowerCase()+"/" + taskId + "/";
        File f = new File(localPath);
        File[] files = f.listFiles();
        // Downloads only when online, and only when the folder is missing or empty or still holds
        // taskId.zip, which a successful unzip deletes. Otherwise the board loads from whatever is
        // on disk.
        if ((!f.exists() || files == null || files.length <= 0 || new File(f, taskId + ".zip").exists()) && CAUtility.isConnectedToInternet(this)) {
            final ImageView receiver = ((ImageView) findViewById(R.id.loadingGif));
            CAUtility.startGifAnimation(this, receiver, R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            // The download blocks, so it runs on its own thread; view work goes back through
            // runOnUiThread, and nothing is done once the activity is destroyed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = downloadFileFromServer(Defaults.RESOURCES_BASE_PATH+"Kids-App"+ GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase()+"/" + taskId + ".zip", localPath);
                    if(CAUtility.isActivityDestroyed(SkateBoardGame.this)){
                        return;
                    }
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadBoard(SkateBoardGame.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only a toast is shown; the overlay stays up and the
                                // board is not loaded.
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });

                    }
                }
            }).start();
        } else {
            // The local path waits 1000 ms before loading and skips loading if the activity is
            // gone by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(SkateBoardGame.this)){
                        return;
                    }
                    loadBoard(SkateBoardGame.this);
                }
            }, 1000);
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, firebaseAnalytics, "SkateBoardGame");
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));
        // Short effects are preloaded and their ids kept in soundIds by key; playWooHooSound and
        // EndScreenAnimation look them up from this bundle.
        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        // Leaving mid-game goes through this back icon, as onBackPressed does nothing.
        findViewById(R.id.backIcon).setOnClickListener(new SkateBoardBackListener(this));
        findViewById(R.id.tryAgain).setOnClickListener(new SkateBoardTryAgainClickListener(this));
    }

    /**
     * Static entry used after the download or the local delay, working on the given instance.
     * Places kiImage's top 150 dp above the bottom (360 dp at density 3 gives 630 px). It lifts
     * the container by 21% of the height and indents it by 10% of the width, which with the 80%
     * row width leaves 10% on the right. It then loads the background and kiImage pictures, takes
     * assets from game.json's data array when readable, and starts the first round.
     */
    public static void loadBoard(SkateBoardGame game) {
        game.downloadLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) game.kiImage.getLayoutParams();
        layoutParams.topMargin = (int) ((game.boardHeightDp-150) * game.density);
        game.kiImage.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) game.objectContainer.getLayoutParams();
        layoutParams.bottomMargin = (int) (game.boardHeightDp * game.density*0.21f);
        layoutParams.leftMargin = (int) (game.boardWidthDp * game.density*0.1f);
        game.objectContainer.setLayoutParams(layoutParams);
        Glide.with(game).load(game.basePath + "street1.png").apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into((ImageView) game.findViewById(R.id.bgView));
        Glide.with(game).load(game.basePath + "ki1.png").apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(game.kiImage);
        String di = game.getFilesDir() + game.GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase()+"/" + game.taskId + "/game.json";
        try {
            JSONObject json = new JSONObject(CAUtility.readFile(game, di));
            game.assets = json.getJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        game.populateAssets();
    }

    /**
     * Lays celebration pieces around a circle of radius 150 dp: the first pass walks x from
     * -radius to radius in 30 dp steps, and the second repeats it with d negated. At density 2, a
     * 300 px radius and 60 px step give 11 points per pass, so assetsViews needs at least 22
     * pieces. Each piece whose counter % 3 is not 1 is tinted yellow and given extra offset, and
     * every piece is started through animatePiece.
     */
    public void startEndCelebration(final ArrayList<ImageView> assetsViews, final RelativeLayout celebrationLayout) {
        int offsetY;
        int offset;
        Animation alphaAnimation;
        float radius = 150 * density;
        float lastX = -radius;
        float d;
        int counter = 0;
        // Upper half of the circle
        while (lastX <= radius) {
            d = (float) CommonHelpers.sqrtOfDifferencePower(lastX, 2, Math.pow(radius, 2));
            // Counters 0, 2, 3, 5, 6… get 30 dp extra (60 px at density 2), while 1, 4, 7… get
            // none.
            offsetY = (counter % 3 == 0 || counter % 3 == 2) ? (int) (5 * 6 * density) : 0;
            if (counter % 3 == 0 || counter % 3 == 2) {
                assetsViews.get(counter).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }
            offset = (counter % 3 == 0 || counter % 3 == 2) ? 30 : 0;
            // The 30 or 0 offset is handed to the start-offset helper inside animatePiece.
            animatePiece(lastX, offsetY + d, offset, counter, assetsViews, celebrationLayout);
            counter++;
            lastX += 5 * 6 * density;
        }
        // Lower half of the circle
        for (lastX = -radius; lastX <= radius; lastX += 5 * 6 * density) {
            d = -(float) CommonHelpers.sqrtOfDifferencePower(lastX, 2, Math.pow(radius, 2));
            offsetY = (counter % 3 == 0 || counter % 3 == 2) ? (int) (5 * 6 * density) : 0;
            if (counter % 3 == 0 || counter % 3 == 2) {
                assetsViews.get(counter).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }
            offset = (counter % 3 == 0 || counter % 3 == 2) ? 30 : 0;
            // The second pass subtracts the extra where the first pass added it, mirroring the
            // pattern.
            animatePiece(lastX, d - offsetY, offset, counter, assetsViews, celebrationLayout);
            counter++;
        }
        View v;
        // The glow, rotation and scale are set up only when the helper returns null after making
        // the layout visible.
        if(CommonHelpers.setVisibilityAndGetAnimation(celebrationLayout,View.VISIBLE,R.id.radialGlow)==null){
            AnimationSet radialGlowAnim = new AnimationSet(true);
            alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setFillAfter(true);
            radialGlowAnim.addAnimation(alphaAnimation);
            // The variable is reused for a 0–90° rotation about the container's centre, run in the
            // same set as the fade.
            alphaAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);

            radialGlowAnim.addAnimation(alphaAnimation);
            celebrationLayout.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowAnim);
            v=celebrationLayout.findViewById(R.id.radialGlow);
            radialGlowAnim = new AnimationSet(true);
            Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation,250,1,Animation.REVERSE);
            radialGlowAnim.addAnimation(scaleAnimation);
            v.startAnimation(radialGlowAnim);
            // When the scale set ends, the layout is hidden and then removed from its parent in a
            // posted runnable rather than inside this callback; nothing is removed once the
            // activity is destroyed.
            radialGlowAnim.setAnimationListener(new CAAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(celebrationLayout,View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(SkateBoardGame.this)){
                                return;
                            }
                            ((ViewManager)celebrationLayout.getParent()).removeView(celebrationLayout);
                        }
                    });

                }
            });
        }
    }

    /**
     * Same circle walk, counter pattern and minimum piece count as startEndCelebration. Here the
     * marked pieces are tinted white and each piece goes through scatterPiece, so it ends under
     * ScatterEndListener instead of the exit and hide chain. The glow block and layout removal
     * match the other method.
     */
    public void startEndCelebrationAfterEggCrack(final ArrayList<ImageView> assetsViews, final RelativeLayout celebrationLayout) {
        int offsetY;
        float radius = 150 * density;
        float lastX = -radius;
        float d;
        int counter = 0;
        Animation alphaAnimation;

        // Upper half of the circle
        while (lastX <= radius) {
            d = (float) CommonHelpers.sqrtOfDifferencePower(lastX, 2, Math.pow(radius, 2));
            offsetY = (counter % 3 == 0 || counter % 3 == 2) ? (int) (5 * 6 * density) : 0;
            if (counter % 3 == 0 || counter % 3 == 2) {
                assetsViews.get(counter).setColorFilter(getResources().getColor(R.color.white));
            }
            scatterPiece(lastX, d + offsetY, counter, assetsViews);
            counter++;
            lastX += 5 * 6 * density;
        }
        // Lower half of the circle
        for (lastX = -radius; lastX <= radius; lastX += 5 * 6 * density) {
            d = -(float) CommonHelpers.sqrtOfDifferencePower(lastX, 2, Math.pow(radius, 2));
            offsetY = (counter % 3 == 0 || counter % 3 == 2) ? (int) (5 * 6 * density) : 0;
            if (counter % 3 == 0 || counter % 3 == 2) {
                assetsViews.get(counter).setColorFilter(getResources().getColor(R.color.white));
            }
            scatterPiece(lastX, d - offsetY, counter, assetsViews);
            counter++;
        }
        View v;
        if (CommonHelpers.setVisibilityAndGetAnimation(celebrationLayout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet radialGlowAnim = new AnimationSet(true);
            alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setFillAfter(true);
            radialGlowAnim.addAnimation(alphaAnimation);
            alphaAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);

            radialGlowAnim.addAnimation(alphaAnimation);
            celebrationLayout.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowAnim);
            v = celebrationLayout.findViewById(R.id.radialGlow);
            radialGlowAnim = new AnimationSet(true);
            Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation,250,1,Animation.REVERSE);
            radialGlowAnim.addAnimation(scaleAnimation);
            v.startAnimation(radialGlowAnim);
            radialGlowAnim.setAnimationListener(new CAAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(celebrationLayout,View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(SkateBoardGame.this)){
                                return;
                            }
                            ((ViewManager)celebrationLayout.getParent()).removeView(celebrationLayout);
                        }
                    });

                }
            });
        }
    }

    /**
     * Moves one piece from a random point between the origin and (startX, startY) to an end point
     * that the helper derives from those same coordinates. Each coordinate is scaled by
     * Math.random(), e.g. 0.5 × 120 gives 60. A random start delay of 0–99 ms keeps the pieces out
     * of step; the list is raw, so the view is cast.
     */
    public final void scatterPiece(float startX, float startY, int counter, ArrayList assets) {
        double randomX = Math.random();
        int endX = (int) CommonHelpers.randomScaledOffset(startX, startX, 2, startX, startX);
        double randomY = Math.random();
        int endY = (int) CommonHelpers.randomScaledOffset(startY, startY, 2, startY, startY);
        TranslateAnimation translateAnimation = new TranslateAnim((int) (randomX * startX), endX, (int) (randomY * startY), endY);
        translateAnimation.setDuration(500);
        translateAnimation.setStartOffset((int) (Math.random() * 100));
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new ScatterEndListener(this, assets, counter));
        ((ImageView) assets.get(counter)).startAnimation(translateAnimation);
    }


    /**
     * Sends one piece from its place to (startX, startY), with fillAfter so it holds there. The
     * duration and start offset come from the helper, given 250, counter and offset. When the move
     * ends, PieceExitListener brings the piece back, fades it and then hides layout.
     */
    public final void animatePiece(float startX, float startY, int offset, final int counter, ArrayList<ImageView> assets, final RelativeLayout layout) {
        TranslateAnim translateAnimation = new TranslateAnim(0, startX, 0, startY);
        translateAnimation.setStartOffset(CommonHelpers.setDurationAndGetStartOffset(translateAnimation, 250, counter, 3, 5, offset));
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new PieceExitListener(SkateBoardGame.this, startX, startY, layout, assets, counter));
        assets.get(counter).startAnimation(translateAnimation);
    }

    /**
     * Blocking download of the task zip to filePath + taskId + ".zip", followed by an unzip into
     * filePath and deletion of the zip. It must run off the UI thread and returns false on any
     * failure, with progress posted to the UI after each 4096-byte chunk.
     */
    public boolean downloadFileFromServer(String urlString, String filePath) {
        System.out.println("tovren downloadFileFromServer:"+urlString+"/"+filePath);
        boolean isSucess = true;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        final File file = new File(filePath + taskId+".zip");
        try {
            // Any stale zip is deleted first, so the new file starts empty.
            file.delete();
            URL url = new URL(urlString);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            input = new BufferedInputStream(connection.getInputStream());
            // Output stream to write file
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            int total = 0;
            int count;
            int fileLength = connection.getContentLength();
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // Computed in long arithmetic: a 30,000,000-byte file at 25,000,000 bytes gives
                // 2,500,000,000 before dividing, which is beyond int range, and then 83. An
                // unknown length (-1) or a zero length reports 0.
                int progress = fileLength > 0 ? (int) (total * 100L / fileLength) : 0;
                runOnUiThread(new SkateBoardDownloadProgressRunnable(SkateBoardGame.this, progress));
            }

            output.flush();
            output.close();
            input.close();

            // The zip is unpacked only after a full write; deleting it afterwards is what lets
            // onCreate tell a finished download from an interrupted one.
            new FileUnzipper(filePath+taskId+".zip", filePath, false).unzip();
            file.delete();
        } catch (FileNotFoundException e) {
            // HttpURLConnection reports a missing file on the server (404) as
            // FileNotFoundException; this path returns false.
            isSucess = false;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            // Any partial zip is removed before returning false.
            if (file.exists())
                file.delete();
            isSucess = false;
        }
        return isSucess;
    }

    @Override
    public void onDestroy() {
        // Each teardown step is guarded or null-checked separately, so one failure does not skip
        // the rest.
        super.onDestroy();
        try {
            NewMainActivity.stopAllSound();
        } catch (Exception e) {

        }
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            if (autoClose != null) {
                autoClose.cancel();
            }
        } catch (Exception e) {
        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Background music and the shared tap-hand timer stop whenever the screen leaves the
        // foreground; onResume restarts the music if it is enabled.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, hides the navigation bar in sticky immersive mode, reapplied on each
            // resume.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        if (bgSoundOn) {
            startBackgroundSound();
        }
    }

    public void playnudges() {
        String [] array={"tap_on",nudgeSound};
        // Loops the "tap_on" clip followed by the clip named in nudgeSound.
        NewMainActivity.startMediaPlayer2InLoopByName(array, true);
    }

    public void playWooHooSound() {
        if (bgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // wasStopped is true only after an onStop, so the first start runs normally, and any
        // return from the background rebuilds the activity through onCreate and reloads the board.
        if (wasStopped) {
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped when leavingGame is set, since the next-game and auto-close paths call
        // stopAllSound just before leaving.
        if (!leavingGame) {
            NewMainActivity.stopAllSound();

        }
        wasStopped = true;
    }

    public void startBackgroundSound() {
        try {
            // Failures starting the music are swallowed and printed only in debug mode.
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Marks the task done, then fades in the white overlay over 600 ms while the square radial
     * glow, one screen width per side, spins a full turn. When the fade ends, the glow container
     * is hidden and the EndScreenAnimation layout takes over with close and next buttons, a 10 s
     * auto-close timer and a tap hand.
     */
    public final void showEndScreen() {
        CAUtility.updateTaskList(SkateBoardGame.this, "SkateBoardGame-" + taskId);

        final RelativeLayout celebrationLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        celebrationLayout.setVisibility(View.VISIBLE);
        final RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        final ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View fadeOverlay = findViewById(R.id.gameEndAnimationWhite);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        layoutParams.width = (int) (boardWidthDp * density);
        layoutParams.height = (int) (boardWidthDp * density);
        AlphaAnimation alphaAnimation = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, layoutParams, 0, 1);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                radialGlowContainer.setVisibility(View.GONE);
                EndScreenAnimation endScreenAnimation = new EndScreenAnimation(SkateBoardGame.this, celebrationLayout);
                RelativeLayout endLayout = endScreenAnimation.setupLayout(celebrationLayout, soundPlayer, soundIds);
                endLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                });

                // After 10 s, on the UI thread, and only if the intent has extras and the activity
                // is alive: opens the next game at mainActivityPosition + 1 when that key is
                // present, otherwise just finishes. With no extras the timer does nothing.
                autoClose = new Timer();
                autoClose.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getIntent().getExtras() != null) {
                                    if(CAUtility.isActivityDestroyed(SkateBoardGame.this)){
                                        return;
                                    }
                                    leavingGame = true;
                                    NewMainActivity.stopAllSound();
                                    if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                        NewMainActivity.startActivity(SkateBoardGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                        finish();
                                    } else {
                                        finish();
                                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                    }

                                }
                            }
                        });
                    }
                }, 10000);
                endLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timer is cancelled first, so it cannot start a second navigation
                        // after this tap.
                        autoClose.cancel();
                        leavingGame = true;
                        NewMainActivity.stopAllSound();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                NewMainActivity.startActivity(SkateBoardGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                finish();
                            } else {
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        }
                    }
                });
                endScreenAnimation.startNextButtonAnimation(endLayout.findViewById(R.id.nextGame));
                // The tap hand is placed from the height and width each less 72 dp, converted with
                // density.
                CAUtility.showTapHand(SkateBoardGame.this, (int) ((boardHeightDp - 72) * density), (int) ((boardWidthDp - 72) * density), findViewById(R.id.tapHandContainer), boardWidthDp, boardHeightDp, density, true);
            }
        });
        fadeOverlay.startAnimation(alphaAnimation);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        radialGlow.startAnimation(rotateAnimation);
        celebrationLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Clip name that playnudges plays after "tap_on".
     */
    public String nudgeSound = "";

    @Override
    public void onBackPressed() {
        // Back press is ignored during the game
    }
}
