/*
 * Runs a word-building letter game for each entry of a word list taken from the launching intent.
 * For each word it lays out dimmed letter silhouettes in containerLayout and, 300 ms later,
 * full-colour letter tiles in letterboxLayout placed over them, each with a touch listener. The
 * two tile lists are kept in parallel, so index i holds letter i of currentWord. The hint methods
 * read the tiles' JSON tags to decide where the swipe hand points. startNewWord fades the previous
 * tiles out before buildLetterTiles rebuilds them, while playEndAnimation and then showEndScreen
 * run the closing glow and the end panel. Media playback and the shared tap-hand timer are stopped
 * in onPause, and background sound starts again in onResume.
 */
package com.SyleNex.helloenglish.practice.EndlessGame;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloseGameClickListener;
import unnamed.CommonHelpers;
import unnamed.EndlessGameEndTask;
import unnamed.EndlessTouchListener;
import unnamed.GameStartTask;
import unnamed.NextGameClickListener;
import unnamed.TranslateAnimationTask;

public class EndlessGame extends CAActivity {

    /**
     * Screen size in dp, set in onCreate as pixels divided by density; layout code multiplies by
     * density again to get pixel sizes.
     */
    public float screenHeightDp = 0;
    public float density = 0;
    public float screenWidthDp = 0;
    public LinearLayout containerLayout;
    public RelativeLayout letterboxLayout;
    /**
     * Dimmed silhouette tiles inside containerLayout, one per letter of currentWord in order;
     * buildLetterTiles replaces the list on every word.
     */
    public ArrayList<RelativeLayout> sourceLetterViews = new ArrayList<>();
    /**
     * Full-colour tiles inside letterboxLayout; the tile at index i carries the same char as
     * sourceLetterViews at index i, and showHint and removeTapHint pair the two lists by index.
     */
    public ArrayList<RelativeLayout> targetLetterViews = new ArrayList<>();
    /**
     * Lowercased word now being played; if reading the list entry fails in startNewWord, it keeps
     * its previous value, which starts as this one.
     */
    public String currentWord = "floor";
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * Position in wordList read by startNewWord and updateWordListOnDb.
     */
    public int wordIndex = 0;
    /**
     * Entries are either plain strings or objects with a "word" key plus the db keys read by
     * updateWordListOnDb.
     */
    public JSONArray wordList = new JSONArray();
    public Timer timer;

    public MediaPlayer mediaPlayer;
    public int pendingCount = 0;
    public int tapCount = 0;
    public int initialSpawnX = Utils.getScreenWidth();
    /**
     * Running x position handed out by randomGenerate; startNewWord resets it to screen width plus
     * 100 for every word.
     */
    public int spawnX = Utils.getScreenWidth() + 50;
    public RelativeLayout sunGradientLayout;
    public int taskId = 1;
    public JSONObject completeData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    /**
     * When true, onStop leaves all app sounds running instead of stopping them.
     */
    public boolean keepSoundPlaying = false;

    static {
        // Lets AppCompat load vector drawables referenced from resources on platforms without
        // native vector support, which setAnimatedImage relies on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Integer[] gifIds = {R.drawable.a_small_gif ,
            R.drawable.b_small_gif ,
            R.drawable.c_small_gif ,
            R.drawable.d_small_gif ,
            R.drawable.e_small_gif ,
            R.drawable.f_small_gif ,
            R.drawable.g_small_gif ,
            R.drawable.h_small_gif ,
            R.drawable.i_small_gif ,
            R.drawable.j_small_gif ,
            R.drawable.k_small_gif ,
            R.drawable.l_small_gif ,
            R.drawable.m_small_gif ,
            R.drawable.n_small_gif ,
            R.drawable.o_small_gif ,
            R.drawable.p_small_gif ,
            R.drawable.q_small_gif ,
            R.drawable.r_small_gif ,
            R.drawable.s_small_gif ,
            R.drawable.t_small_gif ,
            R.drawable.u_small_gif ,
            R.drawable.v_small_gif ,
            R.drawable.w_small_gif ,
            R.drawable.x_small_gif ,
            R.drawable.y_small_gif ,
            R.drawable.z_small_gif ,
    };

    /**
     * 26 entries in alphabet order, indexed in buildLetterTiles by the character minus 'a'.
     */
    public Integer[] letterDrawableIds = {R.drawable.a_small ,
            R.drawable.b_small ,
            R.drawable.c_small ,
            R.drawable.d_small ,
            R.drawable.e_small ,
            R.drawable.f_small ,
            R.drawable.g_small ,
            R.drawable.h_small ,
            R.drawable.i_small ,
            R.drawable.j_small ,
            R.drawable.k_small ,
            R.drawable.l_small ,
            R.drawable.m_small ,
            R.drawable.n_small ,
            R.drawable.o_small ,
            R.drawable.p_small ,
            R.drawable.q_small ,
            R.drawable.r_small ,
            R.drawable.s_small ,
            R.drawable.t_small ,
            R.drawable.u_small ,
            R.drawable.v_small ,
            R.drawable.w_small ,
            R.drawable.x_small ,
            R.drawable.y_small ,
            R.drawable.z_small ,
    };

    /**
     * Finds the first letter pair whose silhouette is not yet marked completed and shows the swipe
     * hand moving from the coloured tile towards its silhouette. Only one hint is shown, because
     * the loop breaks after the first match.
     */
    public static void showHint(EndlessGame EndlessGame) {
        for (int i = 0; i < EndlessGame.targetLetterViews.size(); i++) {
            int top = EndlessGame.containerLayout.getTop();
            int left = EndlessGame.containerLayout.getLeft();
            JSONObject addLetterJSON = new JSONObject();
            JSONObject shadowLetterJSON = new JSONObject();
            try {
                // Both tags are JSON strings written in buildLetterTiles; a missing tag or a bad
                // tag throws, the catch below logs it, and the loop moves on to the next index.
                shadowLetterJSON = new JSONObject(EndlessGame.targetLetterViews.get(i).getTag().toString());
                addLetterJSON = new JSONObject(EndlessGame.sourceLetterViews.get(i).getTag().toString());
                // A tag without a "completed" key counts as not completed.
                if (!addLetterJSON.has("completed") || !addLetterJSON.getBoolean("completed")) {
                    if (shadowLetterJSON.getString("char").equalsIgnoreCase(addLetterJSON.getString("char"))) {
                        int sourceTop = top + EndlessGame.sourceLetterViews.get(i).getTop();
                        int sourceLeft = left + EndlessGame.sourceLetterViews.get(i).getLeft();
                        RelativeLayout.LayoutParams targetLayoutParams = (RelativeLayout.LayoutParams) EndlessGame.targetLetterViews.get(i).getLayoutParams();
                        // Offset from the coloured tile to its silhouette in pixels, pulled back
                        // by 5 dp. For example, with density 2, a silhouette top of 300 and a tile
                        // top of 100, the offset is 300 - 100 - 10 = 190.
                        int topDifference = (int) (sourceTop - EndlessGame.targetLetterViews.get(i).getTop() - 5 * EndlessGame.density);
                        int leftDifference = (int) (sourceLeft - EndlessGame.targetLetterViews.get(i).getLeft() - 5 * EndlessGame.density);
                        // The hand starts 100 dp below and right of the tile's top-left corner,
                        // and the two differences give the swipe distance.
                        CAUtility.showTapHandForSwipe(EndlessGame, (int) (EndlessGame.targetLetterViews.get(i).getTop() + 100 * EndlessGame.density), (int) (EndlessGame.targetLetterViews.get(i).getLeft() + 100 * EndlessGame.density), EndlessGame.findViewById(R.id.tapHandContainer), EndlessGame.screenWidthDp, EndlessGame.screenHeightDp, EndlessGame.density, topDifference, leftDifference, false);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideHint(EndlessGame EndlessGame) {
        EndlessGame.removeTapHint();
    }

    /**
     * On Lollipop and newer, loads an animated vector, starts it and keeps it looping through
     * AnimationEndPoster on a main-looper handler; older platforms get the static resource without
     * animation.
     */
    public final void setAnimatedImage(AppCompatImageView appCompatImageView, int drawableResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                final AnimatedVectorDrawableCompat create = AnimatedVectorDrawableCompat.create(this, drawableResId);
                appCompatImageView.setImageDrawable(create);
                create.start();
                Handler handler = new Handler(Looper.getMainLooper());
                // Restarts the drawable each time it ends, so it keeps looping while it is shown.
                create.registerAnimationCallback(new AnimationEndPoster(this, handler, create, appCompatImageView));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        } else {
            appCompatImageView.setImageResource(drawableResId);
        }
    }

    /**
     * Prepares the word at wordIndex and rebuilds the tiles, immediately for the first word and
     * after a fade-out for later ones.
     */
    public final void startNewWord() {
        Runtime.getRuntime().gc();
        System.gc();
        // Shows the tap-swallowing overlay set up in onCreate, so the tiles below cannot be
        // touched while the new word is being prepared.
        findViewById(R.id.touchScreen).setVisibility(View.VISIBLE);
        spawnX = Utils.getScreenWidth() + 100;
        tapCount = 0;
        try {
            // A plain-string entry is the word itself; any other entry must be an object with a
            // "word" key, or the JSONException leaves currentWord unchanged.
            if (wordList.get(wordIndex) instanceof String) {
                currentWord = wordList.getString(wordIndex).toLowerCase();
            } else {
                currentWord = wordList.getJSONObject(wordIndex).getString("word").toLowerCase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // From the second word on, the old tiles fade out first: containerLayout over 500 ms, then
        // letterboxLayout from 500 to 1000 ms.
        if (wordIndex > 0) {
            AlphaAnimation imageAnimation = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 500L);
            imageAnimation.setDuration(500);
            imageAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    containerLayout.clearAnimation();
                    letterboxLayout.clearAnimation();

                }
            });
            containerLayout.startAnimation(imageAnimation);
            AlphaAnimation letterboxAnimation = new AlphaAnimation(1, 0);
            letterboxAnimation.setStartOffset(500);
            letterboxAnimation.setDuration(500);
            letterboxAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    containerLayout.clearAnimation();
                    letterboxLayout.clearAnimation();
                    containerLayout.setVisibility(View.GONE);
                    // After both layouts are hidden, a further 1000 ms passes before the tiles are
                    // rebuilt, about 2 s after this method was called.
                    CommonHelpers.setLayoutVisibility(letterboxLayout, View.GONE)
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity can be finished during the one-second delay;
                                    // returning early avoids touching views of a destroyed
                                    // activity.
                                    if (CAUtility.isActivityDestroyed(EndlessGame.this)) {
                                        return;
                                    }
                                    containerLayout.setVisibility(View.VISIBLE);
                                    letterboxLayout.setVisibility(View.VISIBLE);
                                    buildLetterTiles();
                                }
                            }, 1000);
                }
            });
            letterboxLayout.startAnimation(letterboxAnimation);
        } else {
            buildLetterTiles();
        }
    }

    /**
     * Uses the same search as showHint, but hides the swipe hand, passing the silhouette's
     * absolute position in place of the offsets.
     */
    public final void removeTapHint() {
        for (int i = 0; i < targetLetterViews.size(); i++) {
            int top = containerLayout.getTop();
            int left = containerLayout.getLeft();
            JSONObject addLetterJSON = new JSONObject();
            JSONObject shadowLetterJSON = new JSONObject();
            try {
                shadowLetterJSON = new JSONObject(targetLetterViews.get(i).getTag().toString());
                addLetterJSON = new JSONObject(sourceLetterViews.get(i).getTag().toString());
                if (!addLetterJSON.has("completed") || !addLetterJSON.getBoolean("completed")) {
                    if (shadowLetterJSON.getString("char").equalsIgnoreCase(addLetterJSON.getString("char"))) {
                        int sourceTop = top + sourceLetterViews.get(i).getTop();
                        int sourceLeft = left + sourceLetterViews.get(i).getLeft();
                        RelativeLayout.LayoutParams targetLayoutParams = (RelativeLayout.LayoutParams) targetLetterViews.get(i).getLayoutParams();
                        int topDifference = (int) (sourceTop - targetLetterViews.get(i).getTop() - 5 * density);
                        int leftDifference = (int) (sourceLeft - targetLetterViews.get(i).getLeft() - 5 * density);
                        CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer),
                                screenWidthDp, screenHeightDp, density, sourceTop, sourceLeft);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads all four db fields before writing anything, so a missing field throws and nothing is
     * updated. A pair with an empty key or type is skipped. The "skills" array comes from
     * completeData, and if it is missing, the first update throws and the second is never reached.
     * Values are lowercased, so "Animals" is stored as "animals".
     */
    public final void updateWordListOnDb() {
        try {
            String dbKey1 = wordList.getJSONObject(wordIndex).getString("db_1").toLowerCase();
            String dbType1 = wordList.getJSONObject(wordIndex).getString("db_type_1").toLowerCase();
            String dbKey2 = wordList.getJSONObject(wordIndex).getString("db_2").toLowerCase();
            String dbType2 = wordList.getJSONObject(wordIndex).getString("db_type_2").toLowerCase();
            if (!dbKey1.equalsIgnoreCase("") && !dbType1.equalsIgnoreCase("")) {
                CAUtility.updateWordListOnDB(getApplicationContext(), dbKey1, dbType1, completeData.getJSONArray("skills"), true);
            }
            if (!dbKey2.equalsIgnoreCase("") && !dbType2.equalsIgnoreCase("")) {
                CAUtility.updateWordListOnDB(getApplicationContext(), dbKey2, dbType2, completeData.getJSONArray("skills"), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Sends the analytics screen name each time the window attaches.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endlessgame);
        // Fixed reverse-landscape orientation; the dp sizes below are measured in this
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        Preferences.get(this, "IS_BG_SOUND_ON", true);
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Example: 1080 px height at density 3.0 gives 360 dp.
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;

        containerLayout = (LinearLayout) findViewById(R.id.container);
        letterboxLayout = (RelativeLayout) findViewById(R.id.letterbox);
        ImageView bgImage = (ImageView) findViewById(R.id.bgView);

        Glide.with(this)
                .load(R.drawable.endless_background1)
                .into(bgImage);
        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        findViewById(R.id.screemer);
        ImageView fish1 = (ImageView) findViewById(R.id.fish1);
        ImageView fish2 = (ImageView) findViewById(R.id.fish2);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }
        });

        // Swallows taps so the views underneath stay untouched
        findViewById(R.id.touchScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(bundle.getString("completeData"));
                    // When both are present, "game_json" is read second, so its "assets" array
                    // replaces "game_word_list".
                    if (completeData.has("game_word_list")) {
                        wordList = completeData.getJSONArray("game_word_list");
                    }
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                        wordList = gameJson.getJSONArray("assets");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Bundle.getInt returns 0 for a missing key, so the default of 1 survives only when
            // the intent has no extras at all.
            taskId = bundle.getInt("task_id");
        }
        // These fields are inherited from CAActivity; the task id goes there as a string.
        task_id = String.valueOf(taskId);
        task_type = EndlessGame.class.getSimpleName();
        try {
            FrameLayout.LayoutParams sunLayoutParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            // The glow is a square the width of the screen, raised by half the screen height.
            // Example: 640 x 360 dp at density 3 gives a 1920 px square with a top margin of -540
            // px.
            sunLayoutParams.topMargin = -(int) (screenHeightDp * density / 2);
            sunLayoutParams.width = (int) (screenWidthDp * density);
            sunLayoutParams.height = (int) (screenWidthDp * density);
            sunGradientLayout.setLayoutParams(sunLayoutParams);
            // The radial gradient runs from partly transparent white at the centre to fully
            // transparent at a radius of half the square's side.
            int[] colors = {Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")};
            GradientDrawable sunGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            sunGradient.setGradientRadius(screenWidthDp * density / 2);
            sunGradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                sunGradientLayout.setBackground(sunGradient);
            } else {
                sunGradientLayout.setBackgroundDrawable(sunGradient);
            }
        } catch (Exception e) {

        }
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        // Sound ids are stored by name in a Bundle, which is later handed to EndScreenAnimation in
        // showEndScreen.
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("tap", soundPlayer.load(R.raw.ontap, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));


        startNewWord();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(EndlessGame.this)) {
                    return;
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stop and reset run in separate try blocks, so an exception from stop in a bad player
            // state still lets reset run.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Exception e) {
        }
        NewMainActivity.stopOtherActivityBackgroundSound();
        // The tap-hand timer is static and shared through CAUtility; cancelling it drops any tasks
        // still scheduled on it.
        Timer timer = CAUtility.tapHandTimer;
        if (timer != null) {
            timer.cancel();
        }
        try {
            // If the hand is showing, the counter is set to 2 and the hint is removed; if the
            // container view is missing, the resulting exception is swallowed.
            if(findViewById(R.id.tapHandContainer).getVisibility()== View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                removeTapHint();

            }
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The immersive-sticky flag only exists from KitKat on, so older platforms get plain
        // fullscreen with the navigation hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for higher api versions.
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Background sound starts again on every resume, because onPause stops other background
        // sound.
        startBackgroundSound();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!keepSoundPlaying) {
            NewMainActivity.stopAllSound();
        }
    }

    // Back navigation is disabled while the game runs
    @Override
    public void onBackPressed() {
    }

    public void playQuestionIntroNudge() {
        // Looks up a raw resource named after the word, for example "floor" resolves to
        // R.raw.floor; getIdentifier returns 0 when there is no match.
        int wordId = getResources().getIdentifier(currentWord, "raw", getPackageName());
        NewMainActivity.startMediaPlayer2InLoop(new int[]{R.raw.dragtheletterstoform, wordId}, true);
    }

    public int randomGenerate(int height) {
        // The step is recomputed from the screen width and the word length, and each call moves
        // spawnX left by one step. Example: width 1920 and "floor" give 384, so after the reset to
        // 2020 the calls return 1636, 1252 and so on. An empty word would make this division
        // throw.
        height = Utils.getScreenWidth() / currentWord.length();
        spawnX = spawnX - height;
        return spawnX;
    }

    public void startBackgroundSound() {
        int backgroundSoundResId = R.raw.bg_bubble;
        NewMainActivity.startBackgroundSound(backgroundSoundResId);
    }

    public final void buildLetterTiles() {
        // Old views are removed and both lists replaced, so indices always match the new
        // currentWord.
        containerLayout.removeAllViews();
        letterboxLayout.removeAllViews();
        sourceLetterViews.clear();
        sourceLetterViews = new ArrayList<>();
        targetLetterViews.clear();
        targetLetterViews = new ArrayList<>();
        // Each character must be a lowercase a-z; any other character gives an index outside
        // letterDrawableIds, which throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < currentWord.length(); i++) {

            RelativeLayout addLetterLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.endlessgame_imageitem1, containerLayout, false);
            RelativeLayout shadowLetterLayoutParent = (RelativeLayout) addLetterLayout.findViewById(R.id.addLetterParent);
            ImageView addLetter = (AppCompatImageView) addLetterLayout.findViewById(R.id.addLetter);
            // Quarter opacity with a black colour filter turns the letter into a silhouette.
            addLetter.setAlpha(0.25f);
            addLetter.setColorFilter(Color.parseColor("#000000"));
            // 'a' (97) maps to index 0
            Glide.with(getApplicationContext())
                    .load(letterDrawableIds[currentWord.charAt(i) - 97])
                    .into(addLetter);


            JSONObject gifObject = null;

            // The per-letter params give the top, left and right offsets as percentages of the
            // tile size.
            gifObject = CAUtility.getGifLetterParams(String.valueOf(currentWord.charAt(i)));
            LinearLayout.LayoutParams shadowLetterLayoutParamsParent = (LinearLayout.LayoutParams) shadowLetterLayoutParent.getLayoutParams();
            // Tile side is 45% of the screen height in pixels; for example, 1080 px gives 486 px.
            int adjWidth = (int) (screenHeightDp * density * 0.45f);
            try {
                // Example: a "top" value of 10 gives 10 * 486 / 100 = 48 px.
                shadowLetterLayoutParamsParent.topMargin = (int) (gifObject.getDouble("top") * (double) adjWidth / 100);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shadowLetterLayoutParamsParent.height = adjWidth;
            shadowLetterLayoutParamsParent.width = adjWidth;
            try {
                // Negative side margins at 90% of the percentage pull neighbouring letters
                // together; a "left" value of 10 gives -(10 * 486 * 0.9 / 100) = -43 px.
                shadowLetterLayoutParamsParent.leftMargin = -(int) (gifObject.getDouble("left") * (double) adjWidth * 0.9 / 100);
                shadowLetterLayoutParamsParent.rightMargin = -(int) (gifObject.getDouble("right") * (double) adjWidth * 0.9 / 100);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shadowLetterLayoutParent.setLayoutParams(shadowLetterLayoutParamsParent);

            JSONObject addLetterJSON = new JSONObject();
            try {
                addLetterJSON.put("char", String.valueOf(currentWord.charAt(i)));
                addLetterJSON.put("index", i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The tag is JSON such as {"char":"f","index":0}, which showHint and removeTapHint
            // parse later.
            addLetterLayout.setTag(addLetterJSON.toString());

            FrameLayout.LayoutParams addLetterLayoutParams = (FrameLayout.LayoutParams) addLetter.getLayoutParams();
            //add Letter
            addLetterLayoutParams.height = adjWidth;
            addLetterLayoutParams.width = adjWidth;
            addLetter.setLayoutParams(addLetterLayoutParams);


            containerLayout.addView(addLetterLayout);
            sourceLetterViews.add(addLetterLayout);

        }
        // The 300 ms delay lets containerLayout lay out first, so the silhouette positions read
        // below are real values rather than zero.
        containerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(EndlessGame.this)) {
                    return;
                }
                for (int i = 0; i < currentWord.length(); i++) {
                    RelativeLayout addLetterLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.endlessgame_imageitem1, letterboxLayout, false);
                    AppCompatImageView addLetter = (AppCompatImageView) addLetterLayout.findViewById(R.id.addLetter);
                    // The tile starts disabled; View passes touches to an OnTouchListener only on
                    // enabled views, so the tile ignores touches until something enables it.
                    addLetterLayout.setEnabled(false);
                    JSONObject addLetterJSON = new JSONObject();
                    try {
                        addLetterJSON.put("char", String.valueOf(currentWord.charAt(i)));
                        addLetterJSON.put("index", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addLetterLayout.setTag(addLetterJSON.toString());
                    // The same drawable id is also passed to the touch listener.
                    int drawableId = letterDrawableIds[currentWord.charAt(i)-97];
                    Glide.with(getApplicationContext())
                            .load(drawableId)
                            .into(addLetter);

                    RelativeLayout.LayoutParams addLetterLayoutParamsParent = (RelativeLayout.LayoutParams) addLetterLayout.getLayoutParams();
                    //add Letter

                    int adjWidth = (int) (screenHeightDp * density * 0.45f);
                    addLetterLayoutParamsParent.height = adjWidth;
                    addLetterLayoutParamsParent.width = adjWidth;
                    addLetterLayout.setLayoutParams(addLetterLayoutParamsParent);

                    FrameLayout.LayoutParams addLetterLayoutParams = (FrameLayout.LayoutParams) addLetter.getLayoutParams();
                    addLetterLayoutParams.height = adjWidth;
                    addLetterLayoutParams.width = adjWidth;
                    addLetter.setLayoutParams(addLetterLayoutParams);

                    // Places each coloured tile exactly over its silhouette by adding the
                    // container's offset to the tile's offset within it. For example, a container
                    // top of 200 and a tile top of 48 give a topMargin of 248.
                    int newTop = containerLayout.getTop() + sourceLetterViews.get(i).getTop();
                    addLetterLayoutParamsParent.topMargin = newTop;
                    int newLeft = containerLayout.getLeft() + sourceLetterViews.get(i).getLeft();
                    addLetterLayoutParamsParent.leftMargin = newLeft;
                    addLetterLayout.setLayoutParams(addLetterLayoutParamsParent);
                    letterboxLayout.addView(addLetterLayout);
                    targetLetterViews.add(addLetterLayout);

                    // The letter index is passed for both of the listener's index arguments.
                    addLetterLayout.setOnTouchListener(new EndlessTouchListener(EndlessGame.this, addLetter, i, i, drawableId, addLetterLayout));
                }
                RelativeLayout monsterContainer = (RelativeLayout) findViewById(R.id.monsterContainer);
                ImageView addMonster = (ImageView) findViewById(R.id.addMonster);
                Glide.with(EndlessGame.this)
                        .load(R.drawable.endless_style_running)
                        .into(addMonster);
                ImageView smoke = (ImageView)findViewById(R.id.monsterSmoke);
                Glide.with(EndlessGame.this)
                        .load(R.drawable.endless_style_smoke)
                        .into(smoke);

                NewMainActivity.startMediaPlayer1(R.raw.endless_begin);
                // The monster slides in at 800 ms and play starts at 1500 ms. Both tasks run on
                // Timer thread, not the main thread.
                final Timer wordTimer = new Timer();
                wordTimer.schedule(new TranslateAnimationTask(EndlessGame.this, monsterContainer), 800);
                wordTimer.schedule(new GameStartTask(EndlessGame.this), 1500);
                wordTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This last task, at 1600 ms, runs after both earlier ones and cancels the
                        // timer so its thread ends.
                        wordTimer.cancel();
                    }
                }, 1600);
            }
        }, 300);
    }

    /**
     * Shows the end panel, wires its close and next buttons, schedules EndlessGameEndTask and
     * shows a tap hand near the bottom-right corner.
     */
    public static void showEndScreen(EndlessGame EndlessGame) {
        RelativeLayout rl = (RelativeLayout) EndlessGame.findViewById(R.id.gameEndAnimationScreen);
        rl.setVisibility(View.VISIBLE);
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(EndlessGame, rl);
        RelativeLayout endScreenLayout = endScreenAnimation.setupLayout(rl, EndlessGame.soundPlayer, EndlessGame.soundIds);
        endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new CloseGameClickListener(EndlessGame));
        EndlessGame.timer = new Timer();
        // After 10 s, EndlessGameEndTask runs on this timer's thread; this replaces any Timer held
        // earlier in the field.
        EndlessGame.timer.schedule(new EndlessGameEndTask(EndlessGame), 10000);
        endScreenLayout.findViewById(R.id.nextGame).setOnClickListener(new NextGameClickListener(EndlessGame));
        endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));
        // The hand sits 72 dp in from the bottom and right edges. For example, 360 x 640 dp at
        // density 3 gives top 864 px and left 1704 px.
        CAUtility.showTapHand(EndlessGame, (int) ((EndlessGame.screenHeightDp - 72) * EndlessGame.density), (int) ((EndlessGame.screenWidthDp - 72) * EndlessGame.density),
                EndlessGame.findViewById(R.id.tapHandContainer), EndlessGame.screenWidthDp, EndlessGame.screenHeightDp, EndlessGame.density, true);
    }

    public final void playEndAnimation() {
        // Marks the task done under an "ELG-" key, such as "ELG-1".
        CAUtility.updateTaskList(this, "ELG-" + taskId);
        RelativeLayout screamerLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout radialGlowParent = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View whiteView = findViewById(R.id.gameEndAnimationWhite);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        layoutParams.width = (int) (screenWidthDp * density);
        layoutParams.height = (int) (screenWidthDp * density);
        // The helper applies the square size to radialGlow and returns a 0-to-1 fade, which here
        // runs on the white view for 600 ms and is kept after it ends.
        AlphaAnimation alphaAnimation = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, layoutParams, 0.0f, 1.0f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The end screen appears only after the white fade finishes.
                showEndScreen(EndlessGame.this);
            }
        });
        whiteView.startAnimation(alphaAnimation);
        // The glow turns one full circle around its centre over the same 600 ms as the fade.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        radialGlow.startAnimation(rotateAnimation);
        // The end overlay that holds the white view and the glow is made visible after both
        // animations are set.
        screamerLayout.setVisibility(View.VISIBLE);
    }

    public final void onGameEnd() {

    }

}
