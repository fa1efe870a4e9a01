/*
 * Runs a bubble-bursting game for one letter or word set. onCreate reads the letter, task id and
 * mode flags from the intent and sizes the backdrop, and one second later loadBubbles builds the
 * shared bubbleItems list from asset JSON. startAnimatingBubbles spawns bubbles from that list in
 * batches, and each batch ends in a checkpoint bubble that hovers until tapped. Tapping the
 * checkpoint releases the next batch, so play only moves forward through touches. Every tap bursts
 * a bubble, adds a point and plays audio, and bursting the bubble at the last index leads through
 * a sprite animation to showEndScreen and then the end quiz. Timers and Handler posts set the
 * pacing, and most posted tasks return early once the activity is destroyed.
 */
package com.SyleNex.helloenglish.practice.BubbleGame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.MyBounceInterpolator;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BubbleGameClickListener;
import unnamed.BubbleGameCloseListener;
import unnamed.BubbleGameHideClickListener;
import unnamed.CommonHelpers;
import unnamed.BubbleGameHomeClickListener;

/**
 * Keeps the game state in public fields, and the listener classes that onCreate builds with this
 * activity can reach them.
 */
public class BubbleGame extends CAActivity {

    /**
     * Screen width and height in dp, plus the display density. Pixel sizes below are rebuilt as dp
     * times density, so 800 dp at density 3 gives 2400 px.
     */
    public float screenHeightDp = 0.f, density = 0.f, screenWidthDp = 0.f;
    public RelativeLayout parentLayout, sunGradientLayout, exitPopupLayout, endScreenBubbleContainer;
    public RelativeLayout gameLayout;
    public TextView scoreCounter, scoreText, dismissPopup;
    public ImageView fish1, fish2;
    public Button exitButton, startAgainButton;
    public Boolean lastBubbleDone = false;
    public int gameState;
    /**
     * Word or letter of the bubble spawned most recently. Each spawn overwrites it, so every touch
     * handler keeps its own copy in finalAsset.
     */
    public String currentWord;
    /**
     * Set by spinView to the newest swing animator. Callers copy it at once because the next plain
     * bubble replaces it.
     */
    public ValueAnimator spinAnimator;
    /**
     * One JSON object per bubble in spawn order, built by loadBubbles. Its key (text, asset or a
     * mixed type) decides how startAnimatingBubbles draws the bubble, and its last index marks the
     * final bubble.
     */
    public JSONArray bubbleItems = new JSONArray();
    /**
     * Both counters grow by one on every burst.
     */
    public int score = 0, totalTaps = 0;
    /**
     * Read from the IS_BG_SOUND_ON preference. It gates the background music on resume and the
     * excellent sound on the end screen, but not the burst effect.
     */
    public boolean soundOn = true;
    public CASoundPlayer soundPlayer;
    /**
     * Maps the names burst and excellent to the ids that soundPlayer.load returned in onCreate.
     */
    public Bundle soundIds;
    public Timer timer = new Timer();
    /**
     * Words of the chosen letter. loadBubbles reorders them for revision, replaces them with the
     * word list, or appends mixed words to them, and showEndScreen hands them to the end quiz.
     */
    public JSONArray wordAssets = new JSONArray();
    /**
     * Parsed from the completeData extra. Its game_word_list or game_json key picks word-list or
     * mixed mode.
     */
    public JSONObject completeData = new JSONObject();
    public BubbleView bubbleView;
    /**
     * Auto-advance timer started by showEndScreen. The next button and onDestroy cancel it.
     */
    public Timer endTimer;
    /**
     * Text colours are picked from indices 1 to 4 only. The final-bubble burst uses all five, one
     * per particle wave.
     */
    public String[] colorHexes = {"#9645E4", "#FF7058", "#3DC791", "#0094CC", "#6A0080"};
    /**
     * Letter whose assets are loaded. It comes from drawable_char, or from the first character of
     * revision_word in revision mode, and is a when neither extra is given.
     */
    public char letter = 'a';
    /**
     * Task 1 opens with a single checkpoint bubble and other tasks with five bubbles. The id also
     * keys the analytics events and the task-list entry.
     */
    public int taskId = 1;
    /**
     * Mode flags set from the intent. Revision and vowel revision change the task-list key, and
     * word-list and mixed change how bubbles are built.
     */
    public boolean isRevision = false, isWordList = false, vowelRevision, isMixedAssets = false;
    /**
     * Words from game_word_list in word-list mode, or the game_json assets with main_object
     * appended last in mixed mode.
     */
    public JSONArray wordList = new JSONArray();
    /**
     * Revision word from the extras. loadBubbles replaces it with the asset's own spelling when a
     * case-insensitive match is found.
     */
    public String revisionWord = "";
    public FirebaseAnalytics analytics;
    /**
     * Left margin in px of the latest spawned bubble. It places the tap hand beside a checkpoint
     * bubble.
     */
    public int lastBubbleX = 0;
    /**
     * Hover animator of the latest checkpoint or final bubble. Each new one replaces the previous
     * reference.
     */
    public ValueAnimator lastBubbleAnimator;
    /**
     * Repeating colour-cycle timer of the final bubble, created only when that bubble spawns and
     * cancelled in onDestroy.
     */
    public Timer lastBubbleTimer;
    /**
     * Set just before handing off to the end quiz, so onStop skips stopping all sound again.
     */
    public boolean leavingGame = false;

    @Override
    public void onAttachedToWindow() {
        // Sends the screen-name event, then lets the base class finish attaching.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubblegame);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        soundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        // Width and height in dp are the helper's pixel metrics for the default display divided by
        // density. For example, 2400 x 1080 px at density 3 gives 800 x 360 dp.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;

        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        TextView endPopupText = (TextView) findViewById(R.id.endpopupText);
        gameLayout = (RelativeLayout) findViewById(R.id.rlgame);
        LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
        scoreCounter = (TextView) findViewById(R.id.scorecounter);
        scoreText = (TextView) findViewById(R.id.score);
        exitPopupLayout = (RelativeLayout) findViewById(R.id.exitPopupLayout);
        RelativeLayout endPopUpLayout = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgainButton = (Button) findViewById(R.id.startAgainInQuitPopup);
        exitButton = (Button) findViewById(R.id.exitInQuitPopup);

        dismissPopup = (TextView) findViewById(R.id.dismis_popup);

        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        final View screemer = findViewById(R.id.screemer);

        fish1 = (ImageView) findViewById(R.id.fish1);
        fish2 = (ImageView) findViewById(R.id.fish2);

        endScreenBubbleContainer = (RelativeLayout) findViewById(R.id.endScreenBubbleContainer);

        // Makes the sun glow a square as wide as the screen and raises it by half the screen
        // height. With 800 x 360 dp at density 3, the square is 2400 px and the top margin is -540
        // px. Any failure, such as the params not being FrameLayout params, is swallowed, and the
        // layout stays as inflated.
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            params.topMargin = -(int) ((screenHeightDp * density) / 2.f);
            params.width = (int) (screenWidthDp * density);
            params.height = (int) (screenWidthDp * density);

            sunGradientLayout.setLayoutParams(params);

            // Radial gradient from white at CC alpha (about 80 percent) to fully transparent. Its
            // radius is half the screen width, so it fades out by the middle of each side of the
            // square.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
            drawable.setGradientRadius((screenWidthDp * density) / 2.f);
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // setBackground exists from API 16. Older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sunGradientLayout.setBackground(drawable);
            } else {
                sunGradientLayout.setBackgroundDrawable(drawable);
            }
        } catch (Exception ex) {
        }

        // Every extra is optional. With none, the game plays letter a as task 1 in the default
        // mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("drawable_char")) {
                letter = extras.getChar("drawable_char");
            }

            if (extras.containsKey("task_id")) {
                taskId = extras.getInt("task_id");
            }

            // Revision mode takes the letter from the first character of revision_word and
            // overrides drawable_char. revision_word must then be present and non-empty, or charAt
            // throws.
            if (extras.containsKey("revision")) {
                isRevision = extras.getBoolean("revision");
                String type = extras.getString("revision_type");
                revisionWord = extras.getString("revision_word");
                letter = revisionWord.charAt(0);
            }
            if (extras.containsKey("vowelRevision")) {
                vowelRevision = extras.getBoolean("vowelRevision");
            }
            // game_word_list switches to word-list mode. Otherwise game_json switches to mixed
            // mode, with main_object added after the assets. Malformed JSON is printed, and the
            // flags keep whatever was set before the failure.
            if (extras.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(extras.getString("completeData"));
                    if (completeData.has("game_word_list")) {
                        isWordList = true;
                        wordList = completeData.getJSONArray("game_word_list");
                    } else if (completeData.has("game_json")) {
                        System.out.println("abhinavv isMixedAssets:"+extras.getBoolean("isMixedAssets"));
                        isMixedAssets = true;
                        wordList = completeData.getJSONObject("game_json").getJSONArray("assets");
                        wordList.put(completeData.getJSONObject("game_json").getJSONObject("main_object"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // task_id and task_type are not declared in this class, so they come from CAActivity. They
        // receive the numeric task id as text and the class name BubbleGame.
        task_id = String.valueOf(taskId);
        task_type = BubbleGame.class.getSimpleName();
        // The analytics instance is fetched once and reused for the start, tap and completion
        // events.
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "BubbleGame");

        // Loads the two short effects once. Later play calls look them up through soundIds by
        // name.
        soundPlayer = new CASoundPlayer(this, 2);
        soundIds = new Bundle();
        soundIds.putInt("burst", soundPlayer.load(R.raw.burst_sound, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));

        // The home icon and the quit popup's start-again, exit and dismiss controls are handled by
        // separate listener classes, each given this activity.
        findViewById(R.id.homeIcon).setOnClickListener(new BubbleGameHomeClickListener(this));

        startAgainButton.setOnClickListener(new BubbleGameClickListener(this));
        exitButton.setOnClickListener(new BubbleGameCloseListener(this));
        dismissPopup.setOnClickListener(new BubbleGameHideClickListener(this));

        // Applies the app font to the TextViews under the root. Bubble texts get the font one by
        // one as they spawn.
        CAUtility.setPatricFontToAllTextView(this, parentLayout);

        // The fish start after 100 ms. The runnable bails out if the activity was destroyed in the
        // meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(BubbleGame.this))
                    return;

                animateFish();

            }
        }, 100);

        // Starts the intro and nudge clips through NewMainActivity's looping call while the
        // bubbles are still pending.
        NewMainActivity.startMediaPlayer2InLoop(new int[]{R.raw.bubbleburstintro, R.raw.bubbleburstnudge1}, true);

        // Bubbles load one second after creation. Posting on parentLayout runs the load on the UI
        // thread, after the destroyed check.
        parentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(BubbleGame.this))
                    return;

                loadBubbles();

            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tap hand timer is a static field of CAUtility, so it is cancelled here and in
        // onPause to keep it from running on after this screen.
        if(CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }

        // Each cleanup step has its own try, so one failure cannot skip the rest. lastBubbleTimer,
        // for example, is still null if the final bubble never spawned.
        try {

            soundPlayer.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            lastBubbleTimer.cancel();
            lastBubbleTimer = null;
        } catch (Exception ex) {
        }

        try {
            if (endTimer != null) {
                endTimer.cancel();
            }
        } catch (Exception ex) {
        }

        try {
            timer.cancel();
            timer = null;
        } catch (Exception ex) {
        }

        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Going to the background stops the background music and the tap hand. onResume restarts
        // the music when soundOn is set.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if(CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the navigation bar. From KitKat, the immersive sticky flag keeps it hidden after
        // edge swipes, and older versions get a numeric flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (soundOn) {
            startBackgroundSound();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Initialises text-to-speech on every start with the application context.
        CATTSUtility.initTTS(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once leavingGame is set, the end-screen handoff has already stopped all sound and
        // launched the quiz, so this stop does not call stopAllSound again.
        if(!leavingGame) {
            NewMainActivity.stopAllSound();
        }
    }

    /**
     * Returns a uniform integer from 0 to the screen width divided by 140, with both ends
     * included. A width of 1400 gives 0 to 10, and any width under 140 always gives 0.
     */
    public int randomGenerate() {
        int min = 0;
        int max = Utils.getScreenWidth()/140;

        Random rand = new Random();

        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Back presses are ignored here, including on the end screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Starts the game again from its beginning, with the extras it was opened with, and closes
     * this instance.
     */
    public static void restartActivity(BubbleGame game) {
        Intent intent = new Intent(game, BubbleGame.class);
        if (game.getIntent().getExtras() != null) {
            intent.putExtras(game.getIntent().getExtras());
        }
        game.startActivity(intent);
        game.finish();
        // Zero for both animations turns off the transition, so the restart looks like it happens
        // in place.
        game.overridePendingTransition(0, 0);
    }

    /**
     * Failures to start the music are printed only in debug mode and do not interrupt the game.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_bubble);
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(ex);
        }
    }



    /**
     * Builds bubbleItems from the A to Z asset JSON in one of three modes, then clears the play
     * area and launches the first batch. A JSONException, such as the letter missing from the
     * JSON, is only printed, and then no bubbles appear.
     */
    public final void loadBubbles() {
        try {
            String content = CAUtility.loadAtoZAssetsJSON(getApplicationContext());
            JSONObject jsonObject = new JSONObject(content);

            // The JSON is keyed by the letter as a one-character string, and each entry holds an
            // assets array of words.
            wordAssets = jsonObject.getJSONObject(String.valueOf(letter)).getJSONArray("assets");

            boolean isRevisionWordExists = false;

            // Revision puts the matching asset first in its own spelling, then appends the other
            // assets, skipping any already added when case is ignored. Assets [Ant, apple, Axe]
            // with revision word APPLE give [apple, Ant, Axe]. With no match, the list is the
            // assets with case-insensitive duplicates removed.
            if (isRevision) {
                JSONArray words = new JSONArray();
                for (int i = 0; i < wordAssets.length(); i++) {
                    if (revisionWord.equalsIgnoreCase(wordAssets.getString(i))) {
                        revisionWord = wordAssets.getString(i);
                        isRevisionWordExists = true;
                        words.put(revisionWord);
                        break;
                    }
                }

                for (int i = 0; i < wordAssets.length(); i++) {
                    boolean isAssetAdded = false;
                    for (int j = 0; j < words.length(); j++) {
                        if(words.getString(j).equalsIgnoreCase(wordAssets.getString(i))) {
                            isAssetAdded = true;
                            break;
                        }
                    }

                    if(!isAssetAdded) {
                        words.put(wordAssets.getString(i));
                    }
                }

                wordAssets = new JSONArray(words.toString());
            }
            // Word-list mode ignores the letter's assets and makes three lowercase text bubbles
            // per word, then shuffles them, so 4 words give 12 bubbles. wordAssets becomes the
            // same array as wordList.
            if (isWordList) {
                wordAssets = wordList;
                for (int i = 0; i < wordAssets.length(); i++) {
                    for (int j = 0; j < 3; j++) {
                        JSONObject bubbleData = new JSONObject();
                        bubbleData.put("text", wordAssets.getString(i).toLowerCase());
                        bubbleItems.put(bubbleData);
                    }
                }
                bubbleItems = CAUtility.shuffleJsonArray(bubbleItems);
            } else if (isMixedAssets) {
                for (int i = 0; i < wordList.length(); i++) {
                    for (int j = 0; j < 1; j++) {
                        JSONObject bubbleData = new JSONObject();
                        bubbleData.put(wordList.getJSONObject(i).getString("type").toLowerCase(), wordList.getJSONObject(i).getString("word").toLowerCase());
                        bubbleData.put("sound", wordList.getJSONObject(i).getString("word").toLowerCase());
                        bubbleData.put("type", wordList.getJSONObject(i).getString("type").toLowerCase());
                        bubbleData.put("word", wordList.getJSONObject(i).getString("word").toLowerCase());
                        wordAssets.put(wordList.getJSONObject(i).getString("word").toLowerCase());
                        bubbleItems.put(bubbleData);
                    }
                }
                bubbleItems = CAUtility.shuffleJsonArray(bubbleItems);
            } else {
                // Default mode gives one bubble per asset. Each of the first four assets also adds
                // an uppercase letter bubble, except after the last asset, and always a lowercase
                // one.
                for (int i = 0; i < wordAssets.length(); i++) {
                    JSONObject bubbleData = new JSONObject();
                    int isImageResFileExists = getResources().getIdentifier(wordAssets.getString(i).toLowerCase(), "drawable", getPackageName());
                    // In revision with a matched word, every asset bubble shows the revision word.
                    // The image check below still tests each asset's own name.
                    if (isRevision && isRevisionWordExists)
                        bubbleData.put("asset", revisionWord);
                    else
                        bubbleData.put("asset", wordAssets.getString(i));
                    // An asset with no drawable resource that the common-image check also misses
                    // becomes a text bubble of the word. Its asset key is removed so the text
                    // branch draws it.
                    if (isImageResFileExists == 0 && !CAUtility.isImageExitsInCommon(wordAssets.getString(i).toLowerCase())) {
                        bubbleData.put("text", wordAssets.getString(i));
                        bubbleData.remove("asset");
                    }
                    bubbleItems.put(bubbleData);

                    if (i < 4) {
                        if (i < wordAssets.length() - 1) {
                            bubbleData = new JSONObject();
                            bubbleData.put("text", String.valueOf(letter).toUpperCase());
                            bubbleItems.put(bubbleData);
                        }

                        bubbleData = new JSONObject();
                        bubbleData.put("text", String.valueOf(letter).toLowerCase());
                        bubbleItems.put(bubbleData);
                    }
                }

                // Shuffles, then appends one more uppercase letter so it always ends up as the
                // final bubble. Five assets give 5 + 4 + 4 + 1 = 14 bubbles. Three assets give 3 +
                // 2 + 3 + 1 = 9, because the third, being last, gets no uppercase partner.
                bubbleItems = CAUtility.shuffleJsonArray(bubbleItems);

                JSONObject bubbleData = new JSONObject();
                bubbleData.put("text", String.valueOf(letter).toUpperCase());
                bubbleItems.put(bubbleData);
            }

            bubbleView = new BubbleView(getApplicationContext());

            CAUtility.setPatricFontToAllTextView(getApplicationContext(), scoreText);

            // Clears anything left in the play area before the first spawn.
            gameLayout.removeAllViews();

            // Task 1 releases only bubble 0, which is itself a checkpoint. Other tasks release
            // bubbles 0 to 4, and bubble 4 is the checkpoint that releases the next batch.
            if (taskId == 1) {
                startAnimatingBubbles(0, 1);
            } else {
                startAnimatingBubbles(0, 5);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Swims both fish across the screen with a slight tilt and hides each when its animation set
     * ends. fish2 starts 1.2 s later and takes 12 s per pass against fish1's 20 s.
     */
    public final void animateFish() {
        Glide.with(this).load(R.drawable.fish3).into(fish1);
        Glide.with(this).load(R.drawable.fish3).into(fish2);

        AnimationSet animationSet = new AnimationSet(true);
        fish1.setVisibility(View.VISIBLE);
        Animation translateAnimation = new TranslateAnim(((screenWidthDp * density) - fish1.getLeft()), -(screenWidthDp * density), 0, 0);
        translateAnimation.setDuration(20000);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(2);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                fish1.clearAnimation();
                fish1.setVisibility(View.GONE);
            }
        });
        animationSet.addAnimation(translateAnimation);

        // Tilts between -5 and 5 degrees about a point 10 percent across the fish and halfway
        // down, reversing on each repeat.
        RotateAnimation rotateAnimation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(2);
        animationSet.addAnimation(rotateAnimation);

        fish1.startAnimation(animationSet);

        animationSet = new AnimationSet(true);
        // The start offset delays fish2's whole set by 1.2 s, so the two fish do not swim in step.
        animationSet.setStartOffset(1200);
        fish2.setVisibility(View.VISIBLE);
        translateAnimation = new TranslateAnim(((screenWidthDp * density) - fish2.getLeft()), -(screenWidthDp * density), 0, 0);
        translateAnimation.setDuration(12000);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(2);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                fish2.clearAnimation();
                fish2.setVisibility(View.GONE);

            }
        });
        animationSet.addAnimation(translateAnimation);
        rotateAnimation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(2);
        animationSet.addAnimation(rotateAnimation);

        fish2.startAnimation(animationSet);
    }

    /**
     * Spawns bubbles id1 up to, but not including, id2, one every 1.5 s; (5, 9) spawns bubble 5 at
     * once and bubble 8 after 4.5 s. The final bubble and checkpoint bubbles rise to mid-screen
     * and hover until tapped, and the rest float off the top. Tapping a checkpoint calls this
     * method again for up to four more bubbles. A bubble whose data cannot be read is skipped
     * without notice.
     */
    public final void startAnimatingBubbles(int id1, int id2) {
        System.out.println("abhinavv startAnimatingBubbles:"+id1+"/"+id2);
        final int i = id2;
        for (int j = id1; j < i; j++) {
            try {
                JSONObject bubbleData = bubbleItems.getJSONObject(j);
                // Copies j into an effectively final local, so the runnable and touch listener
                // capture this bubble's own index.
                int index = j;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(CAUtility.isActivityDestroyed(BubbleGame.this))
                            return;

                        bubbleView.invalidate();
                        // Inflating with gameLayout as root, but not attached, gives
                        // RelativeLayout params for the cast below. addView then attaches the
                        // bubble.
                        final RelativeLayout bubbleLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.bubbleview, gameLayout, false);
                        gameLayout.addView(bubbleLayout);
                        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
                        // The final bubble is centred at (screenWidthDp - 100) * density / 2,
                        // which is (800 - 100) * 3 / 2 = 1050 px. Other bubbles get a random
                        // margin from 0 up to (screenWidthDp - 200) dp in px.
                        if (index == bubbleItems.length() - 1) {
                            bubbleLayoutParams.leftMargin = (int) (((screenWidthDp - 100) * density) / 2);
                        } else {
                            bubbleLayoutParams.leftMargin = (int) (0 + (Math.random() * ((((screenWidthDp - 200) * density)) - 0)));
                        }
                        // Remembered so a checkpoint's tap hand can be placed next to this bubble.
                        lastBubbleX = bubbleLayoutParams.leftMargin;
                        bubbleLayout.setLayoutParams(bubbleLayoutParams);

                        // Built for every bubble but started only for plain ones. It carries the
                        // bubble from the bottom screen-height value to the same distance above
                        // the top, and the touch handler cancels it.
                        final ValueAnimator animator = ObjectAnimator.ofFloat(bubbleLayout, View.Y, new float[]{Utils.getScreenHeight(), -Utils.getScreenHeight()});

                        // The final bubble rises for 3 s to 100 dp above the screen's middle. It
                        // then repeats a 20 dp TranslateAnim back and forth every 300 ms and rocks
                        // 5 degrees each way, until tapped.
                        if (index == bubbleItems.length() - 1) {
                            lastBubbleAnimator = ObjectAnimator.ofFloat(bubbleLayout, View.Y, new float[]{Utils.getScreenHeight(), Utils.getScreenHeight() / 2 - (100 * density)});
                            lastBubbleAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (lastBubbleDone) {
                                    }
                                    TranslateAnim translateAnimation = new TranslateAnim(0f, 0f, 0f, (20 * density));
                                    translateAnimation.setDuration(300);
                                    translateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                                    translateAnimation.setRepeatMode(ObjectAnimator.REVERSE);
                                    bubbleLayout.startAnimation(translateAnimation);
                                }
                            });
                            lastBubbleAnimator.setDuration(3000);
                            lastBubbleAnimator.start();
                            ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(bubbleLayout, "rotation", 5f, -5f);
                            rotateAnimation.setDuration(1000);
                            rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                            rotateAnimation.setRepeatMode(ObjectAnimator.REVERSE);
                            rotateAnimation.start();

                            // Every 900 ms, starting at once, the final bubble's BubbleView1 is
                            // given three colour sets 300 ms apart and init is called after each.
                            // It keeps cycling until onDestroy cancels the timer. Timer tasks run
                            // off the UI thread, so each tick goes through runOnUiThread.
                            lastBubbleTimer = new Timer();
                            lastBubbleTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                if(CAUtility.isActivityDestroyed(BubbleGame.this))
                                                    return;

                                                final BubbleView1 lastBubble = (BubbleView1) bubbleLayout.findViewById(R.id.bubbleImage);
                                                lastBubble.isMultiColor = true;
                                                lastBubble.colors = new int[]{0xffffff, 0x8040c4ff, 0xff40c4ff};
                                                lastBubble.init();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (CAUtility.isActivityDestroyed(BubbleGame.this))
                                                            return;

                                                        lastBubble.colors = new int[]{0xffffff, 0x80e040fb, 0xffe040fb};
                                                        lastBubble.init();
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (CAUtility.isActivityDestroyed(BubbleGame.this))
                                                                    return;

                                                                lastBubble.colors = new int[]{0xffffff, 0x80ffab40, 0xffffab40};
                                                                lastBubble.init();
                                                            }
                                                        }, 300);
                                                    }
                                                }, 300);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            }, 0, 900);
                        } else {
                            // Checkpoints are indices divisible by 4: 0, 4, 8 and so on for task
                            // 1, but 4, 8 and so on for other tasks, whose first batch starts five
                            // at once. They hover like the final bubble, and the tap hand points
                            // at them.
                            if ((taskId == 1 && index % 4 == 0) || ((taskId != 1 && index % 4 == 0) && index > 0) ) {
                                lastBubbleAnimator = ObjectAnimator.ofFloat(bubbleLayout, View.Y, new float[]{Utils.getScreenHeight(), Utils.getScreenHeight() / 2 - (100 * density)});
                                lastBubbleAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (lastBubbleDone) {
                                        }
                                        TranslateAnim translateAnimation = new TranslateAnim(0f, 0f, 0f, (20 * density));
                                        translateAnimation.setDuration(300);
                                        translateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                                        translateAnimation.setRepeatMode(ObjectAnimator.REVERSE);
                                        bubbleLayout.startAnimation(translateAnimation);
                                    }
                                });
                                lastBubbleAnimator.setDuration(3000);
                                lastBubbleAnimator.start();
                                ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(bubbleLayout, "rotation", 5f, -5f);
                                rotateAnimation.setDuration(1000);
                                rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                                rotateAnimation.setRepeatMode(ObjectAnimator.REVERSE);
                                rotateAnimation.start();
                                // The first position value is half the screen height, matching
                                // where checkpoints stop. The second is 50 dp right of the
                                // bubble's left margin.
                                CAUtility.showTapHand(BubbleGame.this, (int)(screenHeightDp * density/2), lastBubbleX + (int)(50 * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, false);
                            } else {
                                // Plain bubbles rise over 6 s while swinging 20 degrees each way.
                                animator.setDuration(6000);
                                animator.start();
                                spinView(bubbleLayout);
                                // spinView stores its animator in the shared field, so it is
                                // copied at once. The swing is cancelled when the bubble leaves
                                // the window, whether it was burst or removed on time.
                                final ValueAnimator spin = spinAnimator;
                                bubbleLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                    @Override
                                    public void onViewAttachedToWindow(View v) {
                                    }

                                    @Override
                                    public void onViewDetachedFromWindow(View v) {
                                        spin.cancel();
                                    }
                                });
                            }
                        }

                        // Text of 3, 4 or 5 characters drops to 80, 60 or 40 dp as length grows.
                        // Other lengths keep the size from the layout.
                        if (bubbleData.has("text")) {
                            TextView letterText = (TextView) bubbleLayout.findViewById(R.id.letter);
                            try {
                                letterText.setText(bubbleData.getString("text"));
                                if(letterText.getText().toString().length() == 3) {
                                    letterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80f);
                                } else if(letterText.getText().toString().length() == 4) {
                                    letterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60f);

                                } else if(letterText.getText().toString().length() == 5) {
                                    letterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f);

                                }
                                letterText.setTypeface(CAUtility.getPatrickFont(getApplicationContext()));
                                currentWord = bubbleData.getString("text");

                                try {
                                    // Math.random() * 4 is cast to 0 to 3, and adding 1 gives
                                    // index 1 to 4; 0.6 gives 2.4, then 2, then index 3, #0094CC.
                                    // Index 0 is never used for text.
                                    int color = Color.parseColor(colorHexes[(int)(Math.random() * (colorHexes.length - 1)) + 1]);
                                    letterText.setTextColor(color);
                                    // The colour is kept in the tag so burstBubble can tint the
                                    // particles to match. Bubbles with only an image never set it
                                    // and burst with untinted particles.
                                    letterText.setTag(color);
                                } catch (Exception ex) {

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            letterText.setVisibility(View.VISIBLE);
                        } else if (bubbleData.has("asset")) {
                            ImageView assetImage = (ImageView) bubbleLayout.findViewById(R.id.assetImage);
                            String asset = null;
                            try {
                                asset = bubbleData.getString("asset");
                                currentWord = bubbleData.getString("asset");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                CAUtility.setDrawableResFile(asset, assetImage);
                                assetImage.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (bubbleData.has("mixed")) {
                            ImageView assetImage = (ImageView) bubbleLayout.findViewById(R.id.assetImage);
                            TextView letterText = (TextView) bubbleLayout.findViewById(R.id.letter);
                            String asset = null;
                            try {
                                asset = bubbleData.getString("mixed");
                                currentWord = bubbleData.getString("mixed");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                CAUtility.setDrawableResFile(asset, assetImage);
                                assetImage.setVisibility(View.VISIBLE);
                                letterText.setAlpha(0.54f);
                                letterText.setText(asset);

                                if(letterText.getText().toString().length() == 3) {
                                    letterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80f);
                                } else if(letterText.getText().toString().length() == 4) {
                                    letterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60f);

                                } else if(letterText.getText().toString().length() == 5) {
                                    letterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f);

                                }
                                letterText.setTypeface(CAUtility.getPatrickFont(getApplicationContext()));

                                try {
                                    int color = Color.parseColor(colorHexes[(int)(Math.random() * (colorHexes.length - 1)) + 1]);
                                    letterText.setTextColor(color);
                                    letterText.setTag(color);
                                } catch (Exception ex) {

                                }
                                letterText.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // currentWord is reset by every spawn, so this bubble's word is fixed here
                        // for its touch handler. isText likewise fixes which audio and analytics
                        // path this bubble uses.
                        final String finalAsset = String.valueOf(currentWord);
                        final boolean isText = bubbleData.has("text");

                        // Acts on the first touch event. Disabling the view afterwards stops
                        // Android from passing later events to this listener, so each bubble
                        // bursts once. Returning false leaves the event unconsumed.
                        bubbleLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Touching a checkpoint stops and hides the tap hand if its timer
                                // exists, then releases index + 1 up to min(index + 5, size). With
                                // 14 bubbles, touching 12 releases only bubble 13, which is the
                                // final one.
                                if ( (taskId == 1 && index % 4 == 0) || (taskId != 1 && index % 4 == 0 && index > 0)) {
                                    if(CAUtility.tapHandTimer != null) {
                                        CAUtility.tapHandTimer.cancel();
                                        CAUtility.tapFingerCount = 2;
                                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                                            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                                        }
                                    }
                                    startAnimatingBubbles(index + 1, Math.min(index + 5, bubbleItems.length()));
                                }

                                // Stops the hover animation and the rise. Cancelling a
                                // checkpoint's rise animator, which never started, has no effect.
                                v.clearAnimation();
                                v.setEnabled(false);
                                animator.cancel();
                                // Every burst scores one point, whether it shows a letter, a word
                                // or an image.
                                score = score + 1;
                                scoreCounter.setText(Integer.toString(score));

                                // The burst effect is not gated by soundOn.
                                soundPlayer.play(soundIds.getInt("burst"));
                                try {
                                    // Mixed bubbles look for a raw resource named after the word,
                                    // then phonic_ plus the word, and otherwise play it by name.
                                    // Other bubbles play phonic_ plus the text in word-list mode,
                                    // or phonic_ plus the letter for text bubbles, or the asset
                                    // name for image bubbles. A text bubble outside word-list mode
                                    // therefore plays the letter's phonic even when it shows a
                                    // whole word.
                                    if (isMixedAssets) {
                                        int asset = getResources().getIdentifier(bubbleData.getString("sound").toLowerCase(), "raw", getPackageName());
                                        if (asset == 0) {
                                            asset = getResources().getIdentifier("phonic_" + bubbleData.getString("sound").toLowerCase(), "raw", getPackageName());
                                        }
                                        if(asset == 0) {
                                            NewMainActivity.startMediaPlayer1ByName(bubbleData.getString("sound").toLowerCase());
                                        } else {
                                            NewMainActivity.startMediaPlayer1(asset);
                                        }
                                    } else {
                                        if (isText)
                                            if (isWordList)
                                                NewMainActivity.startMediaPlayer1ByName("phonic_" + bubbleData.getString("text").toLowerCase());
                                            else
                                                NewMainActivity.startMediaPlayer1ByName("phonic_" + String.valueOf(letter).toLowerCase());
                                        else
                                            NewMainActivity.startMediaPlayer1ByName(finalAsset.toLowerCase());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                // totalTaps counts each burst whatever gameState holds.
                                if (gameState == 0) {
                                    totalTaps += 1;

                                } else {
                                    totalTaps += 1;

                                }


                                // Bursting the final bubble ends the round: the confetti burst and
                                // completion event happen now, the name or letter sprite after 500
                                // ms, and the end screen after 7 s.
                                if (!lastBubbleDone && index == bubbleItems.length() - 1) {
                                    burstBubble(v, true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(BubbleGame.this))
                                                return;

                                            // Mixed mode plays main_object's word with the same
                                            // raw and phonic_ fallback as tap audio and shows it
                                            // in upper case. Other modes show the uppercase letter
                                            // and loop the letter's _this clip with
                                            // letter_rolling_out.
                                            if (isMixedAssets) {
                                                try {
                                                    String asset = completeData.getJSONObject("game_json").getJSONObject("main_object").getString("word");
                                                    int assetId = getResources().getIdentifier(String.valueOf(asset).toLowerCase(), "raw", getPackageName());
                                                    if (assetId == 0) {
                                                        assetId = getResources().getIdentifier("phonic_" + asset.toLowerCase(), "raw", getPackageName());
                                                    }
                                                    if(assetId == 0) {
                                                        NewMainActivity.startMediaPlayer2ByName(asset);
                                                    } else {
                                                        NewMainActivity.startMediaPlayer2(assetId);
                                                    }
                                                    ((TextView) findViewById(R.id.spriteText)).setText(asset.toUpperCase());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                ((TextView) findViewById(R.id.spriteText)).setText(String.valueOf(letter).toUpperCase());
                                                NewMainActivity.startMediaPlayer2InLoopByName(new String[]{String.valueOf(letter).toLowerCase() + "_this", "letter_rolling_out"}, true);
                                            }
                                            ((TextView) findViewById(R.id.spriteText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(screenHeightDp * 0.6));
                                            // The sprite text is sized in dp at 60 percent of the
                                            // screen height, 216 dp on a 360 dp screen, before the
                                            // sprite animation starts.
                                            EndScreenAnimation.startEndSpriteLetters(BubbleGame.this, findViewById(R.id.spriteImageContainer), findViewById(R.id.spriteTextParent), (int) screenWidthDp);
                                        }
                                    }, 500);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(BubbleGame.this))
                                                return;

                                            showEndScreen();
                                        }
                                    }, 7000);

                                    CAUtility.sendKidsGameCompletedEvent(BubbleGame.this, taskId, analytics, "BubbleGame");
                                } else {
                                    // Every other bubble, checkpoints included, gets the ordinary
                                    // burst.
                                    burstBubble(v, false);
                                }

                                // Tap analytics record the letter for text bubbles and the asset
                                // name for the rest. Any failure while building or sending the
                                // event is only printed.
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("game", "BubbleGame");
                                    if (isText)
                                        params.putString("letter", letter + "");
                                    else
                                        params.putString("object", bubbleData.getString("asset"));
                                    if (analytics != null)
                                        analytics.logEvent("BubbleGameTap", params);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                return false;
                            }
                        });
                        // Only plain rising bubbles are removed on a timer, matching their 6 s
                        // rise. Checkpoint bubbles at multiples of 4 (index 0 only for task 1) and
                        // the last bubble are removed only when burst.
                        if (!(((taskId == 1 || index > 0) && index % 4 == 0) || index == bubbleItems.length() - 1)) {
                            // Removal runs 6 s after spawn even if the bubble was burst earlier.
                            // removeView on a view that is no longer a child does nothing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(CAUtility.isActivityDestroyed(BubbleGame.this))
                                        return;

                                    try {
                                        bubbleLayout.clearAnimation();
                                        gameLayout.removeView(bubbleLayout);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 6000);
                        }
                    }
                }, (j - id1) * 1500);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Marks the task done, plays the end sounds and shows the end screen with rising bubbles,
     * fish, plants and a pulsing next button. After 10 s it moves to the end quiz on its own,
     * unless the next button did so first. The close button finishes without the quiz.
     */
    public final void showEndScreen() {

        System.out.println("abhinavv gameCompleted:isRevision=" + isRevision + "/mLevelNumber=" + taskId);
        // The task-list key is a mode prefix plus the task id, such as BGG-3 for task 3 in plain
        // play. Revision takes precedence over vowel revision.
        if (isRevision) {
            CAUtility.updateTaskList(this, "RevisionGame" + "-" + taskId);
        } else if(vowelRevision) {
            CAUtility.updateTaskList(this, "VRG" + "-" + taskId);
        } else {
            CAUtility.updateTaskList(this, "BGG" + "-" + taskId);
        }

        if(soundOn) {
            soundPlayer.play(soundIds.getInt("excellent"));
        }

        NewMainActivity.startBackgroundSound(R.raw.bg_quiz_end);

        ((RelativeLayout) findViewById(R.id.gameEndAnimationScreen)).setVisibility(View.VISIBLE);

        findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // The timer runs on its own thread, so the handoff is posted to the UI thread. Without
        // intent extras, neither this path nor the next button does anything.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().getExtras() != null) {
                            if(CAUtility.isActivityDestroyed(BubbleGame.this))
                                return;

                            // Setting leavingGame first stops onStop from silencing sound a second
                            // time once the quiz is running.
                            leavingGame = true;
                            NewMainActivity.stopAllSound();
                            // Revision quizzes only the first word, which loadBubbles put first
                            // when it matched. An empty list makes getString throw, and the full
                            // wordAssets is sent instead. Mixed mode sends every bubble's JSON.
                            // Other modes send wordAssets, with the limit and limitcount extras
                            // when limit is present and -1 for both otherwise.
                            if (isRevision) {
                                try {
                                    JSONArray words = new JSONArray();
                                    words.put(wordAssets.getString(0));

                                    if (getIntent().getExtras().containsKey("limit")) {
                                        NewMainActivity.startGameEndQuiz(BubbleGame.this, words.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                                    } else {
                                        NewMainActivity.startGameEndQuiz(BubbleGame.this, words.toString(), isRevision, -1, -1, false, null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getIntent().getExtras().containsKey("limit")) {
                                        NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                                    } else {
                                        NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, -1, -1, false, null);
                                    }
                                }
                            } else {
                                if(isMixedAssets) {
                                    NewMainActivity.startGameEndQuiz(BubbleGame.this, bubbleItems.toString(), isRevision, -1, -1, false, null);
                                } else if (getIntent().getExtras().containsKey("limit")) {
                                    NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                                } else {
                                    NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, -1, -1, false, null);
                                }
                            }

                        }
                    }
                });
            }
        }, 10000);


        // Same handoff as the timer but immediate. The timer is cancelled first so the quiz is not
        // launched twice.
        findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimer.cancel();
                if (getIntent().getExtras() != null) {
                    leavingGame = true;
                    NewMainActivity.stopAllSound();
                    if (isRevision) {
                        try {
                            JSONArray words = new JSONArray();
                            words.put(wordAssets.getString(0));

                            if (getIntent().getExtras().containsKey("limit")) {
                                NewMainActivity.startGameEndQuiz(BubbleGame.this, words.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                            } else {
                                NewMainActivity.startGameEndQuiz(BubbleGame.this, words.toString(), isRevision, -1, -1, false, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (getIntent().getExtras().containsKey("limit")) {
                                NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                            } else {
                                NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, -1, -1, false, null);
                            }
                        }
                    } else {
                        if(isMixedAssets) {
                            NewMainActivity.startGameEndQuiz(BubbleGame.this, bubbleItems.toString(), isRevision, -1, -1, false, null);
                        } else if (getIntent().getExtras().containsKey("limit")) {
                            NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                        } else {
                            NewMainActivity.startGameEndQuiz(BubbleGame.this, wordAssets.toString(), isRevision, -1, -1, false, null);
                        }
                    }
                }
            }
        });

        // Pulses the next button in a loop until the activity is destroyed.
        pulseView(findViewById(R.id.nextGame));

        // Five emitters are spread across the width at 1/6 to 5/6, which is 400, 800, 1200, 1600
        // and 2000 px on a 2400 px screen. Each starts after a random delay under 1 s.
        for (int i = 1; i < 6; i++) {
            final int count = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(BubbleGame.this))
                        return;

                    // Drops the last pixel column and row of the bubble image, then scales it to a
                    // 40 dp square.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blue_bubble);
                    Bitmap bubbleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                    bubbleBitmap = Bitmap.createScaledBitmap(bubbleBitmap, (int) (40 * density), (int) (40 * density), false);
                    // Each emitter keeps at most 5 particles alive, each living 4.5 s inside
                    // endScreenBubbleContainer and scaled 0.3 to 1. They move within 250 to 290
                    // degrees, which in Leonids' screen angles points upward.
                    ParticleSystem ps = new ParticleSystem(BubbleGame.this, 5, bubbleBitmap, 4500L, endScreenBubbleContainer.getId()).
                            setSpeedModuleAndAngleRange(0.25f, 0.3f, 250, 290).
                            setScaleRange(0.3f, 1.f);
                    // Emitters sit 100 dp below the bottom edge and emit one particle per second,
                    // so bubbles drift up into view.
                    ps.emit((int) (screenWidthDp * density * count / 6f), (int) ((screenHeightDp + 100) * density), 1);
                }
            }, (long) (Math.random() * 1000));
        }

        Animation rightToLeftFish = AnimationUtils.loadAnimation(this, R.anim.fish_right_out);
        findViewById(R.id.pinkFish).startAnimation(rightToLeftFish);
        Animation leftToRightFish = AnimationUtils.loadAnimation(this, R.anim.fish_left_out);
        findViewById(R.id.orangeFish).startAnimation(leftToRightFish);

        // The feedback text grows to 1.5 times its size about its centre and back, 2 s each way,
        // forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 1.5f, 1.f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.feedBackText).startAnimation(scaleAnimation);

        // Both plants sway about their bottom centre, so their bases stay put while the tops
        // swing.
        RotateAnimation rotateAnimation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.plant_sea1).startAnimation(rotateAnimation);

        rotateAnimation = new RotateAnimation(-5, 8, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.plant_sea2).startAnimation(rotateAnimation);

        // Shows the tap hand at a position 72 dp short of the screen height and width.
        CAUtility.showTapHand(BubbleGame.this, (int)((screenHeightDp -72) * density), (int) ((screenWidthDp -72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);

    }

    /**
     * Replaces a tapped bubble with particles and a quick grow, then removes it from gameLayout.
     * The final bubble gets five staggered waves of 10 particles, one palette colour per wave when
     * a text colour tag exists. Other bubbles get one wave of 50 particles in their own text
     * colour and a 300 ms fallback removal.
     */
    public final void burstBubble(View bubbleView, boolean isLastBubble) {
        RelativeLayout burstContainer = (RelativeLayout) bubbleView.findViewById(R.id.burstBubblesContainer);
        // Clears particles left in this bubble's container by an earlier burst.
        if (burstContainer.getChildCount() > 0) {
            burstContainer.removeAllViews();
        }
        // Hides the bubble image at once, so only the contents and particles remain.
        bubbleView.findViewById(R.id.bubbleImage).setVisibility(View.GONE);
        if (isLastBubble) {
            for (int j = 0; j < 5; j++) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blue_bubble);
                Bitmap bubbleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                bubbleBitmap = Bitmap.createScaledBitmap(bubbleBitmap, (int) (15 * density), (int) (15 * density), false);

                if(bubbleView.findViewById(R.id.letter).getTag() != null) {
                    Paint paint = new Paint();
                    PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(colorHexes[j]), PorterDuff.Mode.SRC_IN);

                    // Only bubbles whose letter has a colour tag, meaning text and mixed bubbles,
                    // draw the particle bitmap through a SRC_IN filter. The filter keeps the
                    // bitmap's shape and replaces its colour, on the canvas the helper builds from
                    // paint, filter and bitmap.
                    Canvas c = CommonHelpers.createFilteredCanvas(paint, filter, bubbleBitmap);
                    c.drawBitmap(bubbleBitmap, 0, 0, paint);
                }

                // Wave j starts j × 100 ms late, so the five waves spread over 400 ms.
                new ParticleSystem(this, 10, bubbleBitmap, 2000L).
                        setSpeedRange(0.2f, 0.5f).setRotationSpeedRange(0 ,180).setStartTime(j * 100).
                        oneShot(bubbleView, 10);
            }


            // scaleXBy adds to the current scale, so a scale of 1 grows to 2.1 in 200 ms before
            // the bubble is hidden and removed. The letter and the image both animate, so removal
            // runs twice, and the second call finds nothing to remove.
            bubbleView.findViewById(R.id.letter).animate().scaleXBy(1.1f).scaleYBy(1.1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bubbleView.clearAnimation();
                    bubbleView.setVisibility(View.GONE);
                    try {
                        gameLayout.removeView(bubbleView);
                    } catch (Exception e) {

                    }
                }
            });

            bubbleView.findViewById(R.id.assetImage).animate().scaleXBy(1.1f).scaleYBy(1.1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bubbleView.clearAnimation();
                    bubbleView.setVisibility(View.GONE);
                    try {
                        gameLayout.removeView(bubbleView);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blue_bubble);
            Bitmap bubbleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
            bubbleBitmap = Bitmap.createScaledBitmap(bubbleBitmap, (int) (15 * density), (int) (15 * density), false);

            if (bubbleView.findViewById(R.id.letter).getTag() != null) {
                Paint paint = new Paint();
                // The tag holds the int colour set on spawn. toString and parseInt return it
                // unchanged even for negative ARGB values; #FF7058 is stored as -36776.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(Integer.parseInt((bubbleView.findViewById(R.id.letter).getTag()).toString()), PorterDuff.Mode.SRC_IN);

                Canvas c = CommonHelpers.createFilteredCanvas(paint, filter, bubbleBitmap);
                c.drawBitmap(bubbleBitmap, 0, 0, paint);
            }

            // One wave of 50 particles, each living 2 s, fired from the bubble's position.
            new ParticleSystem(this, 50, bubbleBitmap, 2000L).
                    setSpeedRange(0.2f, 0.5f).setRotationSpeedRange(0, 180).
                    oneShot(bubbleView, 50);

            bubbleView.findViewById(R.id.letter).animate().scaleXBy(1.1f).scaleYBy(1.1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bubbleView.clearAnimation();
                    bubbleView.setVisibility(View.GONE);
                    try {
                        gameLayout.removeView(bubbleView);
                    } catch (Exception e) {

                    }
                }
            });

            bubbleView.findViewById(R.id.assetImage).animate().scaleXBy(1.1f).scaleYBy(1.1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bubbleView.clearAnimation();
                    bubbleView.setVisibility(View.GONE);
                    try {
                        gameLayout.removeView(bubbleView);
                    } catch (Exception e) {

                    }
                }
            });

            // Removes the bubble after 300 ms as a fallback to the grow animation's end listeners.
            // Unlike most posted tasks, this one has no destroyed check.
            try {
                bubbleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bubbleView.clearAnimation();
                        bubbleView.setVisibility(View.GONE);
                        try {
                            gameLayout.removeView(bubbleView);
                        } catch (Exception e) {

                        }
                    }
                }, 300);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Loops a pulse on the view: up to 1.2 times in 50 ms, down to 0.8 in 50 ms, back to 1 over 1
     * s with a bounce, then a 1.5 s pause, about 2.6 s per cycle. Each step starts the next from
     * its end listener, and the loop stops once the activity is destroyed.
     */
    public final void pulseView(final View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 1.2f, 1.f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(50);
        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 0.8f, 1.2f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(50);
                scaleAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.clearAnimation();
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.f, 0.8f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(1000);
                        scaleAnimation.setInterpolator(new MyBounceInterpolator(2d, 15d));
                        scaleAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CAUtility.isActivityDestroyed(BubbleGame.this))
                                                return;

                                            pulseView(view);
                                        }
                                    }, 1500);
                                } catch (Exception ex) {

                                }
                            }
                        });
                        view.startAnimation(scaleAnimation);
                    }
                });
                view.startAnimation(scaleAnimation);
            }
        });
        view.startAnimation(scaleAnimation);
    }

    /**
     * Rocks the view between 20 and -20 degrees, 1 s each way, forever. The animator is left in
     * spinAnimator for the caller to copy and cancel later.
     */
    public final void spinView(View view) {
        spinAnimator = ObjectAnimator.ofFloat(view, "rotation", 20f, -20f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        spinAnimator.start();
    }

}
