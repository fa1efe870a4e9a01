/*
 * Runs a spelling game in which each word from a list is shown as a row of faint letter
 * silhouettes, then covered by draggable copies of its letters while a running character animates.
 * Intent extras supply the word list and a task id, and loadNextWord picks currentWord at
 * wordIndex and hands off to buildLetterTiles. Entries in letterViews and fallingLetters line up
 * by index with the characters of currentWord. Every timer made for a word goes into wordTimers so
 * that onDestroy can cancel it. startEndAnimation plays a glow and then calls showEndScreen, which
 * wires the close and next buttons and a 10-second timer.
 */
package com.SyleNex.helloenglish.practice.EndlessGame;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.airbnb.lottie.LottieAnimationView;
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
import unnamed.GameEndTimerTask;
import unnamed.ItemAnimationTask;
import unnamed.LayoutSlideTask;
import unnamed.LetterDragListener;
import unnamed.NextGameClickListener;

public class EndlessGame1 extends CAActivity {
    /**
     * Screen size in dp, found by dividing pixels by density, so multiplying by density later
     * gives pixels again.
     */
    public float screenHeight = 0.0f;
    public float density = 0.0f;
    public float screenWidth = 0.0f;
    /**
     * Silhouette slots inside container, where index i holds character i of currentWord.
     */
    public ArrayList<RelativeLayout> letterViews = new ArrayList<RelativeLayout>();
    /**
     * Draggable letter copies in letterbox, placed over the slot with the same index.
     */
    public ArrayList<RelativeLayout> fallingLetters = new ArrayList<RelativeLayout>();
    /**
     * The default is replaced as soon as loadNextWord reads an entry from wordList.
     */
    public String currentWord = "floor";
    /**
     * Position in wordList that loadNextWord reads; at 0 the tiles are built at once with no
     * fade-out.
     */
    public int wordIndex = 0;
    public JSONArray wordList = new JSONArray();
    public int spawnCount = 0;
    public int letterIndex = 0;
    public int initialSpawnX = Utils.getScreenWidth();
    /**
     * Starts 50 px past the right edge, but loadNextWord resets it to 100 px past the edge for
     * each word.
     */
    public int spawnX = Utils.getScreenWidth() + 50;
    /**
     * Stays 1 only when the intent has no extras; with extras but no task_id key, Bundle.getInt
     * gives 0.
     */
    public int taskId = 1;
    /**
     * Collects every timer started for the current word so onDestroy can cancel all of them.
     */
    private final ArrayList<Timer> wordTimers = new ArrayList<Timer>();
    public JSONObject completeData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    /**
     * Holds the end-screen timer scheduled in showEndScreen.
     */
    public Timer timer;
    public CASoundPlayer soundPlayer;
    /**
     * Maps short names to the ids returned by soundPlayer.load; showEndScreen passes both to the
     * end screen.
     */
    public Bundle soundIds;

    /**
     * Indexed by a character minus 97 (the code of 'a'), so 'a'..'z' map to 0..25.
     */
    public Integer[] letterImages = {
            R.drawable.a_small,
            R.drawable.b_small,
            R.drawable.c_small,
            R.drawable.d_small,
            R.drawable.e_small,
            R.drawable.f_small,
            R.drawable.g_small,
            R.drawable.h_small,
            R.drawable.i_small,
            R.drawable.j_small,
            R.drawable.k_small,
            R.drawable.l_small,
            R.drawable.m_small,
            R.drawable.n_small,
            R.drawable.o_small,
            R.drawable.p_small,
            R.drawable.q_small,
            R.drawable.r_small,
            R.drawable.s_small,
            R.drawable.t_small,
            R.drawable.u_small,
            R.drawable.v_small,
            R.drawable.w_small,
            R.drawable.x_small,
            R.drawable.y_small,
            R.drawable.z_small
    };

    public RelativeLayout sunGradientLayout;

    /**
     * Each call moves spawnX left by one equal share of the screen width and returns it. Example:
     * a width of 1000 px and "floor" give a span of 200, so after loadNextWord sets spawnX to
     * 1100, calls return 900, 700, 500 and so on.
     */
    public int randomGenerate(int sed) {
        int span = Utils.getScreenWidth() / currentWord.length();
        spawnX -= span;
        return spawnX;
    }


    /**
     * Row of silhouette slots for the current word.
     */
    public LinearLayout container;
    /**
     * Overlay holding the draggable copies, positioned with margins taken from container.
     */
    public RelativeLayout letterbox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endlessgame);
        // The game runs only in reverse landscape, so the dp sizes below are read for that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        Preferences.get(this, "IS_BG_SOUND_ON", true);

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = this.getResources().getDisplayMetrics().density;
        screenHeight = metrics.heightPixels / density;
        screenWidth = metrics.widthPixels / density;
        container = (LinearLayout) findViewById(R.id.container);
        letterbox = (RelativeLayout) findViewById(R.id.letterbox);

        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);

        findViewById(R.id.screemer);


        final ImageView fish1 = (ImageView) findViewById(R.id.fish1);
        final ImageView fish2 = (ImageView) findViewById(R.id.fish2);



        // The home icon is the only exit shown here, because onBackPressed does nothing.
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EndlessGame1.this.finish();
                EndlessGame1.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });



        // When both keys are present, game_json's assets replace game_word_list, because they are
        // read second. A JSONException keeps whatever was parsed before it, or the empty array.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(bundle.getString("completeData"));
                    if(completeData.has("game_word_list")) {
                        wordList = completeData.getJSONArray("game_word_list");
                    }
                    if(completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                        wordList = gameJson.getJSONArray("assets");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            taskId = bundle.getInt("task_id");
        }

        // These fields are not declared in this class and are set here from the id and the class's
        // simple name.
        task_id = String.valueOf(taskId);
        task_type = EndlessGame1.class.getSimpleName();
        try {

            // The sun glow is a square as wide as the screen, pulled up by half the screen height.
            // Example: at 400 dp high and density 2, topMargin is -400 px.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            layoutParams.topMargin = -(int) ((screenHeight * density) / 2);
            layoutParams.width = (int) (screenWidth * density);
            layoutParams.height = (int) (screenWidth * density);
            sunGradientLayout.setLayoutParams(layoutParams);

            // Create the radial gradient drawable
            int startColor = Color.parseColor("#CCFFFFFF");
            int endColor = Color.parseColor("#00FFFFFF");
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
            // A radius of half the square's side makes the white fade reach full transparency at
            // its edges.
            gradientDrawable.setGradientRadius((screenWidth * density) / 2);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sunGradientLayout.setBackground(gradientDrawable);
            } else {
                sunGradientLayout.setBackgroundDrawable(gradientDrawable);
            }
        } catch (Exception e) {

        }


        // Each clip's load id goes into soundIds under a name, so later code looks sounds up by
        // name.
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("tap", soundPlayer.load(R.raw.ontap, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        loadNextWord();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(EndlessGame1.this)) {
                    return;
                }
            }
        }, 500);


    }

    /**
     * Resets the spawn position and letter counter, reads the word at wordIndex, then builds its
     * tiles right away for the first word or after a fade for later ones.
     */
    public final void loadNextWord() {
        spawnX = Utils.getScreenWidth() + 100;
        letterIndex = 0;

        try {
            // Entries may be plain strings or objects with a "word" key. If wordIndex is out of
            // range, the caught JSONException leaves currentWord unchanged.
            if(wordList.get(wordIndex) instanceof String) {
                currentWord = wordList.getString(wordIndex).toLowerCase();
            } else {
                currentWord = wordList.getJSONObject(wordIndex).getString("word").toLowerCase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // For later words, container fades over 500 ms and letterbox fades for 500 ms after a 500
        // ms offset. Both are then hidden, and after another 1000 ms they are shown again and
        // rebuilt.
        if(wordIndex > 0) {
            AlphaAnimation containerHideAnimation = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 500);
            containerHideAnimation.setDuration(500);
            containerHideAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    container.clearAnimation();
                    letterbox.clearAnimation();
                }
            });
            container.startAnimation(containerHideAnimation);

            AlphaAnimation letterboxShowAnimation = new AlphaAnimation(1.0f, 0.0f);
            letterboxShowAnimation.setStartOffset(500);
            letterboxShowAnimation.setDuration(500);
            letterboxShowAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    container.clearAnimation();
                    letterbox.clearAnimation();

                    container.setVisibility(View.GONE);

                    // The rebuild is posted 1000 ms later on the view that setLayoutVisibility
                    // returns.
                    CommonHelpers.setLayoutVisibility(letterbox, View.GONE).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed runnable can fire after the screen has finished, so it
                            // stops before touching views.
                            if(CAUtility.isActivityDestroyed(EndlessGame1.this)) {
                                return;
                            }
                            container.setVisibility(View.VISIBLE);
                            letterbox.setVisibility(View.VISIBLE);
                            buildLetterTiles();
                        }
                    }, 1000);
                }
            });
            letterbox.startAnimation(letterboxShowAnimation);
        } else {
            buildLetterTiles();
        }
    }

    /**
     * Fills container with one dim silhouette per letter, then 300 ms later lays a draggable copy
     * over each one and starts the character and its follow-up tasks.
     */
    public final void buildLetterTiles() {
        container.removeAllViews();
        letterbox.removeAllViews();
        // New lists replace the old ones, so index i again starts from the first letter of the new
        // word.
        letterViews.clear();
        letterViews = new ArrayList<RelativeLayout>();
        fallingLetters.clear();
        fallingLetters = new ArrayList<RelativeLayout>();
        for (int i = 0; i < currentWord.length(); i++) {
            RelativeLayout novelView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.endlessgame_imageitem2, container, false);
            LottieAnimationView addMonster = (LottieAnimationView) novelView.findViewById(R.id.addLetter);

            addMonster.setAlpha(0.25f);
            addMonster.setColorFilter(Color.parseColor("#000000"));
            // Example: 'f' is 102, so the index is 5 and f_small is used. loadNextWord lowercases
            // the word, but a character outside a–z gives an index outside 0–25 and throws.
            int resId = this.letterImages[currentWord.charAt(i) - 97];
            addMonster.setImageResource(resId);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) novelView.getLayoutParams();
            // Tiles are square, with sides 60% of the screen height. Example: 400 dp at density 2
            // is 800 px, giving 480 px tiles, and each tile after the first overlaps its neighbour
            // by 192 px.
            params.height = (int) ((screenHeight * density) * 0.6f);
            params.width = params.height;
            if (i > 0) {
                params.leftMargin = -(int) (params.height * 0.4);
            }
            novelView.setLayoutParams(params);

            // The tag is a JSON string such as {"char":"f","index":0}, and the copies in letterbox
            // carry the same format, so a letter and its slot share both values.
            JSONObject letterPayload = new JSONObject();
            try {
                letterPayload.put("char", String.valueOf(currentWord.charAt(i)));
                letterPayload.put("index", i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            novelView.setTag(letterPayload.toString());

            FrameLayout.LayoutParams addMonsterParams = (FrameLayout.LayoutParams) addMonster.getLayoutParams();
            addMonsterParams.height = params.height;
            addMonsterParams.width = params.height;
            addMonster.setLayoutParams(addMonsterParams);

            container.addView(novelView);
            letterViews.add(novelView);
        }

        // The copies read each slot's getTop and getLeft, which hold real values only after a
        // layout pass, so they are built from a timer rather than at once.
        final Timer tileTimer = new Timer();
        wordTimers.add(tileTimer);
        tileTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so all view work is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(CAUtility.isActivityDestroyed(EndlessGame1.this)) {
                            return;
                        }
                        for (int i = 0; i < currentWord.length(); i++) {
                            RelativeLayout novelView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.endlessgame_imageitem2, letterbox, false);
                            LottieAnimationView addMonster = (LottieAnimationView) novelView.findViewById(R.id.addLetter);

                            // Copies start disabled.
                            novelView.setEnabled(false);
                            JSONObject letterPayload = new JSONObject();
                            try {
                                letterPayload.put("char", String.valueOf(currentWord.charAt(i)));
                                letterPayload.put("index", i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            novelView.setTag(letterPayload.toString());


                            final int resId = letterImages[currentWord.charAt(i) - 97];
                            addMonster.setImageResource(resId);


                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) novelView.getLayoutParams();
                            params.height = (int) ((screenHeight * density) * 0.6f);
                            params.width = params.height;
                            novelView.setLayoutParams(params);

                            FrameLayout.LayoutParams letterPartCoins = (FrameLayout.LayoutParams) addMonster.getLayoutParams();
                            letterPartCoins.height = params.height;
                            letterPartCoins.width = params.height;
                            addMonster.setLayoutParams(letterPartCoins);

                            // place the draggable letter exactly over its slot in the container
                            params.topMargin = container.getTop() + letterViews.get(i).getTop();
                            params.leftMargin = container.getLeft() + letterViews.get(i).getLeft();

                            novelView.setLayoutParams(params);

                            letterbox.addView(novelView);
                            fallingLetters.add(novelView);

                            // Each copy gets its own listener, which holds its image view,
                            // drawable resource and position in the word.
                            novelView.setOnTouchListener(new LetterDragListener(EndlessGame1.this, addMonster,  i, resId, novelView, i));
                        }

                        final RelativeLayout monsterContainer = (RelativeLayout) findViewById(R.id.monsterContainer);
                        final ImageView addMonster = (ImageView) findViewById(R.id.addMonster);
                        // Glide plays the running and smoke drawables in the character views.
                        Glide.with(EndlessGame1.this)
                                .load(R.drawable.endless_style_running)
                                .into(addMonster);


                        ImageView addMonsterSmoke = (ImageView) findViewById(R.id.monsterSmoke);
                        Glide.with(EndlessGame1.this)
                                .load(R.drawable.endless_style_smoke)
                                .into(addMonsterSmoke);


                        NewMainActivity.startMediaPlayer1(R.raw.endless_begin);

                        // The slide starts 800 ms after the copies appear and the item animation
                        // at 1500 ms, and both timers are tracked for onDestroy.
                        Timer slideTimer = new Timer();
                        wordTimers.add(slideTimer);
                        slideTimer.schedule(new LayoutSlideTask(EndlessGame1.this, monsterContainer), 800);


                        Timer itemTimer = new Timer();
                        wordTimers.add(itemTimer);
                        itemTimer.schedule(new ItemAnimationTask(EndlessGame1.this), 1500);
                    }
                });
                // Cancelling inside its own task ends this one-shot timer's thread, but the
                // runnable already posted to the UI thread still runs.
                tileTimer.cancel();
            }
        }, 300);

    }

    public void startBackgroundSound() {
        NewMainActivity.startBackgroundSound(R.raw.bg_bubble);
    }

    /**
     * Back presses are ignored.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Any current clip is stopped and released before a new player replaces it.
     */
    public final void playLoopingMusic(int clipID) {

        try {
            // Calls on a player in the wrong state can throw IllegalStateException, so stop and
            // release are each wrapped separately.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }

        // The new player loops the clip until stopMusic, another call here, or onDestroy ends it.
        mediaPlayer = MediaPlayer.create(this, clipID);
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
            }
        });
        // On a playback error the player is released, and returning false lets MediaPlayer report
        // completion as well.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int i, int i1) {
                mediaPlayer.release();
                return false;
            }
        });
    }

    public MediaPlayer mediaPlayer;

    /**
     * Uses reset instead of release, so mediaPlayer keeps its object until playLoopingMusic or
     * onDestroy releases it.
     */
    public final void stopMusic() {
        try {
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

    }

    /**
     * Background music is restarted each time the screen becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        startBackgroundSound();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While keepSoundOnStop is false, every sound handled by NewMainActivity stops when the
        // screen leaves view.
        if(!keepSoundOnStop) {
            NewMainActivity.stopAllSound();
        }
    }
    public boolean keepSoundOnStop = false;

    @Override
    public void onPause() {

        super.onPause();

        // Pausing stops the looping clip and cancels the tap-hand timer that showEndScreen starts.
        stopMusic();
        if(CAUtility.tapHandTimer != null)
            CAUtility.tapHandTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fullscreen flags are set on every resume; KitKat and later use sticky immersive mode
        // with the navigation bar hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the word timers keeps their tasks from running against views of a destroyed
        // screen.
        for (Timer wordTimer : wordTimers) {
            wordTimer.cancel();
        }
        wordTimers.clear();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onAttachedToWindow(){
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();

    }


    /**
     * Shows the end layout, which EndScreenAnimation builds with the game's sound player and ids.
     * It hooks up close and next, animates the next button, and schedules GameEndTimerTask after
     * 10 seconds.
     */
    public static void showEndScreen(EndlessGame1 game) {
        final RelativeLayout ausangoView = (RelativeLayout) game.findViewById(R.id.gameEndAnimationScreen);
        ausangoView.setVisibility(View.VISIBLE);
        final EndScreenAnimation endScreenAnimation = new EndScreenAnimation(game, ausangoView);
        final RelativeLayout endScreenAnimationLayout = endScreenAnimation.setupLayout(ausangoView, game.soundPlayer, game.soundIds);
        endScreenAnimationLayout.findViewById(R.id.closeGame).setOnClickListener(new CloseGameClickListener(game));

        game.timer = new Timer();
        game.timer.schedule(new GameEndTimerTask(game), 10000);

        endScreenAnimationLayout.findViewById(R.id.nextGame).setOnClickListener(new NextGameClickListener(game));
        endScreenAnimation.startNextButtonAnimation(endScreenAnimationLayout.findViewById(R.id.nextGame));

        // The two positions are 72 dp in from the screen height and width, in pixels. Example: 400
        // dp at density 2 gives 656 px.
        CAUtility.showTapHand(game, (int) ((game.screenHeight - 72f) * game.density), (int) ((game.screenWidth - 72f) * game.density), game.findViewById(R.id.tapHandContainer), game.screenWidth, game.screenHeight, game.density, true);
    }

    public static void stopGameMusic(EndlessGame1 egp) {
        egp.stopMusic();
    }

    /**
     * Records the task, fades a white layer in over 600 ms while the glow spins once, and opens
     * the end screen when the fade ends.
     */
    public final void startEndAnimation() {
        // Example: taskId 7 gives the event id "ELG-7".
        String eventId = CommonHelpers.createStringBuilder("ELG-").append(taskId).toString();
        CAUtility.updateTaskList(this, eventId);
        RelativeLayout ausangoView = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View screenAusangoView = findViewById(R.id.gameEndAnimationWhite);

        // The glow is a square as wide as the screen, in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        params.width = (int) (this.screenWidth * density);
        params.height = (int) (this.screenWidth * density);
        AlphaAnimation screenAusangoAnimation = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, params, 0.0f, 1.0f);
        screenAusangoAnimation.setDuration(600);
        // fillAfter keeps the white layer opaque after the fade, so the end screen appears over
        // it.
        screenAusangoAnimation.setFillAfter(true);
        screenAusangoAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                EndlessGame1.showEndScreen(EndlessGame1.this);
            }
        });

        screenAusangoView.startAnimation(screenAusangoAnimation);
        RotateAnimation radialGlowAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        radialGlowAnimation.setDuration(600);
        radialGlowAnimation.setFillAfter(true);

        radialGlow.startAnimation(radialGlowAnimation);

        // The end layout becomes visible in the same frame the animations start.
        ausangoView.setVisibility(View.VISIBLE);
    }

    public final void onStopPlaying(){
    }

}
