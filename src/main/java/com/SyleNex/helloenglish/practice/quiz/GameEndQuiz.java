/*
 * Runs a two-option quiz screen: a word, letter or phonic is spoken, and the child taps whichever
 * of two options matches it. The correct option goes on a randomly chosen side each round.
 * onCreate reads the word list and the mode flags from the intent extras, builds the screen, and
 * one second later calls reloadQuestion, which runs showQuestion. showQuestion fills both options
 * from objectArray at questionIndex, slides them in, replays the prompt on celebrationTimer and
 * arms the 13-second autoExitTimer. onOptionSelected takes a tap, cancels both timers, plays
 * feedback and stores the first tap of each round per kid in WordsLearnt and
 * QuizGameEndResponseDB; on a right answer it advances questionIndex and posts
 * QuizNextQuestionRunnable. HideViewListener and FlyAwayAnimationListener finish the glow burst
 * that startEndCelebration draws around a correct option.
 */
package com.SyleNex.helloenglish.practice.quiz;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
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
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.database.entity.QuizGameEndResponseDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DelayedQuestionStarter;
import unnamed.GameEndAnimationListener;
import unnamed.GameEndQuizAnimationListener;
import unnamed.CommonHelpers;
import unnamed.GameEndQuizHideViewListener;
import unnamed.Option1ClickListener;
import unnamed.Option2ClickListener;
import unnamed.PlaySoundClickListener;
import unnamed.QuizNextQuestionRunnable;
import unnamed.QuizCloseListener;
import unnamed.ColorPulseListener;

/**
 * Kids quiz with two options. The child has to tap the option that matches the object, letter or phonic
 * that is played.
 */
public class GameEndQuiz extends CAActivity{


    /**
     * The two tappable option tiles. option1Layout is option number 1 and slides in from the left,
     * option2Layout is number 2 and slides in from the right. onCreate sizes each as a square of
     * 70% of the screen height.
     */
    public RelativeLayout option1Layout, option2Layout;
    /**
     * Each option holds an image view and a letter view, and showQuestion shows one of them per
     * round and hides the other. bgImage gets a blurred task thumbnail in onCreate, but only
     * outside revision.
     */
    public ImageView image1, image2, bgImage;
    public TextView letter1, letter2;
    public FirebaseAnalytics analytics;
    /**
     * questionIndex selects the round's entry in objectArray and grows only on a correct answer.
     * In default mode, index 1 is also the letter round. correctOption is 1 when the right answer
     * sits on option 1, and any other value means option 2; onOptionSelected compares it with the
     * tapped option number.
     */
    public int questionIndex = 0,correctOption = 0;
    public static int OBJECT_GAME_LIMIT = 5;
    /**
     * Maps short keys such as quiz_right to the ids returned by soundPlayer.load in onCreate, so
     * effects are played by key. Bundle.getInt gives 0 for a key that was never stored.
     */
    public Bundle soundIds;
    // Player for the short sound effects
    public CASoundPlayer soundPlayer;
    /**
     * Screen size in dp, computed in onCreate as pixels divided by density. Multiplying by density
     * again gives pixels for sizes and slide distances; for example, 360 dp at density 2 gives 720
     * px.
     */
    public float screenHeightDp = 0, screenWidthDp = 0, density = 0;
    public boolean isBgSoundOn = true;
    /**
     * Questions for the session, parsed from the object_name extra. Entries are plain strings in
     * default and phonic mode, and objects with word and type keys when isMixedAssets is set.
     * onCreate adds apple when the array comes out empty.
     */
    public JSONArray objectArray = new JSONArray();
    /**
     * Word of the current round. showQuestion overwrites it from objectArray, and the prompt
     * players, the stored records and analytics all read it.
     */
    public String objectName = "apple";
    /**
     * Text of the distractor for the current round. onOptionSelected stores it as the incorrect
     * option and sends it as option2 to analytics.
     */
    public String wrongOption = "";
    /**
     * Mode flags from the intent. showQuestion checks isMixedAssets before isPhonic. With both
     * off, isOnlyObject decides whether round 1 asks for a letter instead of a picture.
     */
    public boolean isOnlyObject = false, isPhonic = false, isMixedAssets = false;
    /**
     * Replays the spoken prompt after a round slides in. celebrationCount counts those replays,
     * and the second replay stops the timer and resets the count.
     */
    public Timer celebrationTimer;
    public int celebrationCount = 0;
    /**
     * These two flags pick where the automatic exit in scheduleAutoExit goes: quiz mode is checked
     * first, then revision, then the next position in the main list.
     */
    public boolean isRevision = false;
    public boolean isQuizMode = false;
    /**
     * Holder for the celebration overlay that is inflated on a correct answer; HideViewListener
     * empties it afterwards.
     */
    public FrameLayout celebrationLayout;
    /**
     * Set after the first tap of a round and cleared by showQuestion, so only that first tap
     * reaches the database.
     */
    public boolean answered = false;
    /**
     * Plays the spoken lead-in before the word. Each prompt releases the previous player first,
     * onOptionSelected pauses it on a tap, and onDestroy stops and releases it.
     */
    public MediaPlayer tapSoundPlayer;

    /**
     * True between onPause and the next onResume.
     */
    public boolean isPaused = false;
    /**
     * When true, onStop leaves the shared NewMainActivity sounds running.
     */
    public boolean keepSoundOnStop = false;

    /**
     * Armed by every showQuestion and cancelled by any tap or by onDestroy. If 13 seconds pass
     * without either, the activity leaves on its own.
     */
    public Timer autoExitTimer;
    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics once the window is attached, before the default
        // handling runs.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_end_quiz);
        // The quiz layout is built for landscape only, so the orientation is fixed to reverse
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Background music defaults to on; onResume and playWooHooSound both read this flag.
        isBgSoundOn = Preferences.get(GameEndQuiz.this, "IS_BG_SOUND_ON", true);

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Send analytics
        CAUtility.sendKidsGameStartedEvent(GameEndQuiz.this, -1, analytics, "GameEndQuiz");
        // Get the screen dimensions
        final DisplayMetrics dimension = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        // Dividing pixels by density gives dp; for example, a 720 by 1280 px screen at density 2
        // is 360 by 640 dp.
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = dimension.heightPixels/density;
        screenWidthDp = dimension.widthPixels/density;

        RelativeLayout outercontainer = (RelativeLayout) findViewById(R.id.outercontainer);
        RelativeLayout celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        RelativeLayout imageRotateContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
        option1Layout = (RelativeLayout) findViewById(R.id.option1);
        option2Layout = (RelativeLayout) findViewById(R.id.option2);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        letter1 = (TextView) findViewById(R.id.letter1);
        letter2 = (TextView) findViewById(R.id.letter2);
        bgImage = (ImageView) findViewById(R.id.bgImage);

        // All modes and the word list come from the extras. With no extras, every flag keeps its
        // default and the quiz runs on apple alone.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey("object_name")){
                objectName = bundle.getString("object_name");
                // The whole string is lowercased before it is parsed, so the words come out
                // lowercase: ["Cat","Dog"] becomes cat and dog. A value that does not parse as a
                // JSON array leaves objectArray empty.
                objectName = objectName.toLowerCase();
                System.out.println("abhinavv object_name:" + objectName);
                try {
                    objectArray = new JSONArray(objectName);
                    System.out.println("abhinavv object_arr:" + objectArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(bundle.containsKey("revision")){
                isRevision = bundle.getBoolean("revision");
            }
            if(bundle.containsKey("isQuizMode")){
                isQuizMode = bundle.getBoolean("isQuizMode");
            }
            if(bundle.containsKey("isPhonic")){
                isPhonic = bundle.getBoolean("isPhonic");
            }
            if(bundle.containsKey("isMixedAssets")){
                isMixedAssets = bundle.getBoolean("isMixedAssets");
            }
            if(bundle.containsKey("isOnlyObject")){
                isOnlyObject = bundle.getBoolean("isOnlyObject");
            }
        }
        task_id = String.valueOf(0);
        task_type = GameEndQuiz.class.getSimpleName();


        // Every branch of showQuestion reads objectArray, so an empty list gets one fallback word.
        if(objectArray.length() == 0){
            objectArray.put("apple");
        }
        System.out.println("abhinavv quiz: isPhonic="+isPhonic+"/isOnlyObject="+isOnlyObject+"/isQuizMode="+isQuizMode+"/isRevision="+isRevision+"/isMixedAssets="+isMixedAssets);
        System.out.println("abhinavv quiz object_arr:"+objectArray.toString());
        try {
            // Outside revision, the background is the image of the task at mainActivityPosition in
            // the main list, decoded at 100 dp square and blurred. Any exception, including one
            // caused by absent extras, or running out of memory leaves the background as laid out.
            if(!isRevision){
                int drawableResourceId =  getResources().getIdentifier(NewMainActivity.mFullListTaskArray.get(bundle.getInt("mainActivityPosition")).get("image"), "drawable", getPackageName());
                Bitmap thumbnail = CAUtility.getBitmap(getResources(), drawableResourceId,(int)(100*(density)), (int)(100*(density)));
                Glide.with(this).load(CAUtility.fastblur(thumbnail,2f,(int)(5*density))).into(bgImage);
            }
        } catch (Exception e) {

        }catch (OutOfMemoryError e) {

        }



        // All effects are loaded once up front so a tap can play one at once. The keys used by the
        // code shown are quiz_right, quiz_wrong and woohoo.
        soundPlayer = new CASoundPlayer(this, 10);

        // Load the sounds and store the ids for later use.
        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        findViewById(R.id.homeIcon).setOnClickListener(new QuizCloseListener(GameEndQuiz.this));
        findViewById(R.id.playSound).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.playSound).setOnClickListener(new PlaySoundClickListener(GameEndQuiz.this));

        // Options are squares of 70% of the screen height, and the images inside take 35%. At 360
        // dp tall and density 2 that is 504 px tiles holding 252 px images. screenHeightDp times
        // density gives the height back in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) option1Layout.getLayoutParams();
        params.width = params.height = (int) (0.70f*screenHeightDp*density);
        option1Layout.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) option2Layout.getLayoutParams();
        params.width = params.height = (int) (0.70f*screenHeightDp*density);
        option2Layout.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) image1.getLayoutParams();
        params.width = params.height = (int) (0.35f*screenHeightDp*density);
        image1.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) image2.getLayoutParams();
        params.width = params.height = (int) (0.35f*screenHeightDp*density);
        image2.setLayoutParams(params);


        option1Layout.setOnTouchListener(CAUtility.mTouchListener);
        option2Layout.setOnTouchListener(CAUtility.mTouchListener);
        Glide.with(this).load(R.drawable.bubble_container_without_shadow).into((ImageView) findViewById(R.id.bubble1));
        Glide.with(this).load(R.drawable.bubble_container_without_shadow).into((ImageView) findViewById(R.id.bubble2));


        option1Layout.setOnClickListener(new Option1ClickListener(GameEndQuiz.this));
        option2Layout.setOnClickListener(new Option2ClickListener(GameEndQuiz.this));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));

        // Scatters nine faint stars over the background at fixed fractions of the screen. Each is
        // a square of random size from 50 up to 75 dp, which is 100 to 150 px at density 2, and
        // startSpinAnimation turns it endlessly.
        try {
            for (int j = 0; j < 9; j++) {
                final View child = new View(this);
                child.setBackgroundResource(R.drawable.star_black_kids);
                child.setAlpha(0.1f);
                FrameLayout layout = (FrameLayout) findViewById(R.id.starsContainer);
                layout.addView(child);

                // addView with no params gave the child default FrameLayout params, which is why
                // this cast works. Before addView, getLayoutParams would return null.
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) child.getLayoutParams();
                params1.width = (int) (Math.random() * (25 *(density)) + (50 *(density)));
                params1.height = (params1.width);
                // Each j has its own top and left fraction. j = 0 sits 20% down and 10% across,
                // which is 144 px and 128 px on a 720 by 1280 px screen.
                if (j == 0) {
                    params1.topMargin = (int) (0.2f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.1f*(screenWidthDp*density));
                } else if (j == 1) {
                    params1.topMargin = (int) (0.6f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.12f*(screenWidthDp*density));
                } else if (j == 2) {
                    params1.topMargin = (int) (0.1f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.4f*(screenWidthDp*density));
                } else if (j == 3) {
                    params1.topMargin = (int) (0.8f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.3f*(screenWidthDp*density));
                } else if (j == 4) {
                    params1.topMargin = (int) (0.15f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.7f*(screenWidthDp*density));
                } else if (j == 5) {
                    params1.topMargin = (int) (0.5f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.6f*(screenWidthDp*density));
                } else if (j == 6) {
                    params1.topMargin = (int) (0.9f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.75f*(screenWidthDp*density));
                } else if (j == 7) {
                    params1.topMargin = (int) (0.1f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.9f*(screenWidthDp*density));
                } else if (j == 8) {
                    params1.topMargin = (int) (0.6f*(screenHeightDp*density));
                    params1.leftMargin = (int) (0.9f*(screenWidthDp*density));

                }
                child.setLayoutParams(params1);
                startSpinAnimation(child);
            }
        } catch (OutOfMemoryError e) {
            // Skip the remaining background stars
        }
        // The lets_revise intro plays first, and the first round is built one second later. The
        // destroyed check stops the delayed post from touching an activity that has already
        // closed.
        NewMainActivity.startMediaPlayer1(R.raw.lets_revise);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(CAUtility.isActivityDestroyed(GameEndQuiz.this))) {
                    GameEndQuiz.reloadQuestion(GameEndQuiz.this);
                }
            }
        }, 1000);

    }

    /**
     * Plays the short lead-in, then on completion the sound of the letter or phonic without an
     * article. The replay timer in showQuestion uses it for phonic rounds and the default letter
     * round.
     */
    public final void playObjectNameSound() {
        System.out.println("abhinavv object_name:" + objectName);

        try {
            // Releasing the old player before creating a new one keeps a single lead-in playing,
            // even though the prompt repeats on a timer.
            tapSoundPlayer = CommonHelpers.releasePlayer(tapSoundPlayer);
            tapSoundPlayer = MediaPlayer.create(this, R.raw.tap_on);
            tapSoundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    if(tapSoundPlayer != null){
                        tapSoundPlayer.start();
                    }
                }
            });
            tapSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The sound after the lead-in comes from savePath when the intent gives one.
                    // Otherwise phonic mode plays the phonic_ raw sound, and any other mode plays
                    // the first character of replaceAllPrefixSuffix(objectName); apple gives a.
                    if(GameEndQuiz.this.getIntent().getExtras().containsKey("savePath")){
                        String savePath = GameEndQuiz.this.getIntent().getExtras().getString("savePath");
                        NewMainActivity.startMediaPlayer2ByName(objectName.toLowerCase(),savePath);
                    }else{
                        if(isPhonic){
                            NewMainActivity.startMediaPlayer1ByName("phonic_" + objectName.toLowerCase());
                        }else {
                            NewMainActivity.startMediaPlayer1ByName(String.valueOf(CAUtility.replaceAllPrefixSuffix(objectName).charAt(0)).toLowerCase());

                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a lead-in with an article, then the word itself. The replay timer uses it for every
     * round that is neither phonic nor the default letter round.
     */
    public final void playObjectNameWithArticleSound() {
        System.out.println("abhinavv object_name1:" + objectName);

        try {
            tapSoundPlayer = CommonHelpers.releasePlayer(tapSoundPlayer);
            // A word whose first character after replaceAllPrefixSuffix is a, e, i, o or u gets
            // the tap_on_the_da lead-in, and any other word gets tap_on_the. So apple takes the
            // first and ball the second. Only lowercase vowels match, and names from the extras
            // are already lowercase.
            if (CAUtility.replaceAllPrefixSuffix(objectName).charAt(0) == 'a'

                    || CAUtility.replaceAllPrefixSuffix(objectName).charAt(0) == 'e'
                    || CAUtility.replaceAllPrefixSuffix(objectName).charAt(0) == 'i'
                    || CAUtility.replaceAllPrefixSuffix(objectName).charAt(0) == 'o'
                    || CAUtility.replaceAllPrefixSuffix(objectName).charAt(0) == 'u') {
                tapSoundPlayer = MediaPlayer.create(this, R.raw.tap_on_the_da);
            } else {
                tapSoundPlayer = MediaPlayer.create(this, R.raw.tap_on_the);
            }
            tapSoundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    if(tapSoundPlayer != null){
                        tapSoundPlayer.start();
                    }
                }
            });
            tapSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The word sound is looked up as a raw resource by name first, then through
                    // checkResourceExistInOtherGameJSON. getIdentifier returns 0 when no resource
                    // has the name, and only when both lookups give 0 is the word played from
                    // savePath.
                    int resId = getResources().getIdentifier(CAUtility.replaceAllPrefixSuffix(objectName), "raw", getPackageName());

                    if (resId == 0) {
                        // check resource exist in other game json
                        resId = CAUtility.checkResourceExistInOtherGameJSON(getApplicationContext(),objectName,"raw");

                    }
                    if(resId == 0){
                        String savePath = GameEndQuiz.this.getIntent().getExtras().getString("savePath");
                        NewMainActivity.startMediaPlayer2ByName(CAUtility.replaceAllPrefixSuffix(objectName).toLowerCase(),savePath);
                    }else{
                        NewMainActivity.startMediaPlayer1(resId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one round: takes the correct word for questionIndex, chooses a distractor, fills and
     * sizes the option views, moves the tap hand, slides both options in and spins their content.
     * The 13-second auto-exit is restarted first, so each new round gets the full wait.
     */
    public final void showQuestion() {
        scheduleAutoExit();
        // Hide the letters and image views and then show only those needed.
        image1.clearAnimation();
        image2.clearAnimation();
        letter1.clearAnimation();
        letter2.clearAnimation();
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        letter1.setVisibility(View.GONE);
        letter2.setVisibility(View.GONE);

        // Cleared so that the first tap of this new round is stored again.
        answered = false;

        System.out.println("abhinavv questionCounter:" + questionIndex);
        // A picture not bundled in the app is read from savePath plus the lowercased word plus
        // .png. savePath comes from the intent when given, else the common base path, so apple
        // becomes savePath + apple.png.
        String savePath = CAUtility.COMMON_IMAGES_BASE_PATH;
        if(GameEndQuiz.this.getIntent().getExtras().containsKey("savePath")){
            savePath = GameEndQuiz.this.getIntent().getExtras().getString("savePath");
        }
        // A value of 1 puts the right answer on option 1, and any other value puts it on option 2.
        // The value becomes correctOption for the rest of the round.
        int correctOnLeftSide = (int) CommonHelpers.randomDouble(2, 1);
        // In mixed mode each entry is a JSON object. A type other than asset or mixed, compared
        // ignoring case, shows the word as text on the letter views, while asset and mixed show
        // pictures.
        if(isMixedAssets){
            try{
                objectName = objectArray.getJSONObject(questionIndex).getString("word");
                System.out.println("abhinavv obj:" + questionIndex + "/" + objectArray.getJSONObject(questionIndex).toString());
                System.out.println("abhinavv obj:" + objectArray.getJSONObject(questionIndex).toString());

                if(!objectArray.getJSONObject(questionIndex).getString("type").equalsIgnoreCase("asset")
                        && !objectArray.getJSONObject(questionIndex).getString("type").equalsIgnoreCase("mixed")){
                    image1.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                    letter1.setVisibility(View.VISIBLE);
                    letter2.setVisibility(View.VISIBLE);
                    try {
                        objectName = objectArray.getJSONObject(questionIndex).getString("word");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("abhinavv object_name12:" + objectName+"/"+objectArray.getJSONObject(questionIndex).toString());
                    Random r = new Random();
                    char random_3_Char = (char) (r.nextInt(25) + 'A');
                    while (random_3_Char == objectName.charAt(0) || String.valueOf(random_3_Char).equalsIgnoreCase(String.valueOf(objectName.charAt(0)))) {
                        random_3_Char = (char) (r.nextInt(25) + 'A');
                    }
                    wrongOption = String.valueOf(random_3_Char).toUpperCase();
                    try {
                        JSONObject allAssetsJson = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                        JSONArray assetArray =allAssetsJson.getJSONObject(wrongOption.toLowerCase()).getJSONArray("assets");
                        // The index runs from 0 to length-1; for example, 5 assets give 0..4. A
                        // one-entry array always gives 0. The loop below keeps drawing until a
                        // drawable with that name exists.
                        String alterAssetName = assetArray.getString((int) (Math.random() * assetArray.length()));
                        int drawableResourceId =  getResources().getIdentifier(alterAssetName.toLowerCase(), "drawable", getPackageName());
                        while (drawableResourceId == 0){
                            alterAssetName = assetArray.getString((int) (Math.random() * assetArray.length()));
                            drawableResourceId =  getResources().getIdentifier(alterAssetName.toLowerCase(), "drawable", getPackageName());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    wrongOption = CAUtility.getWrongAssetForQuiz(objectName.toLowerCase());
                    System.out.println("abhinavv wrongLetter:" + wrongOption);
                    if (correctOnLeftSide == 1) {
                        letter1.setText(objectName);
                        letter2.setText(wrongOption);
                    } else {
                        letter1.setText(wrongOption);
                        letter2.setText(objectName);
                    }
                    correctOption = correctOnLeftSide;
                }else{
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    letter1.setVisibility(View.GONE);
                    letter2.setVisibility(View.GONE);
                    System.out.println("abhinavv object_name1:" + objectName);
                    // The correct picture is the drawable named by replacePrefixFromDrawableRes of
                    // the lowercased word, then whatever checkResourceExistInOtherGameJSON finds.
                    // 0 from both means no bundled picture exists.
                    int resId = getResources().getIdentifier(CAUtility.replacePrefixFromDrawableRes(objectName.toLowerCase()), "drawable", getPackageName());
                    if(resId == 0){
                        try {
                            resId = CAUtility.checkResourceExistInOtherGameJSON(getApplicationContext(),objectName.toLowerCase(),"drawable");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    Random r = new Random();
                    char random_3_Char = (char) (r.nextInt(25) + 'A');
                    while (random_3_Char == objectName.charAt(0) || String.valueOf(random_3_Char).equalsIgnoreCase(String.valueOf(objectName.charAt(0)))) {
                        random_3_Char = (char) (r.nextInt(25) + 'A');
                    }

                    wrongOption = String.valueOf(random_3_Char).toUpperCase();
                    try {
                        JSONObject allAssetsJson = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                        JSONArray assetArray = allAssetsJson.getJSONObject(wrongOption.toLowerCase()).getJSONArray("assets");
                        String alterAssetName = assetArray.getString((int) (Math.random() * assetArray.length()));
                        int drawableResourceId =  getResources().getIdentifier(alterAssetName.toLowerCase(), "drawable", getPackageName());
                        while (drawableResourceId == 0){
                            alterAssetName = assetArray.getString((int) (Math.random() * assetArray.length()));
                            drawableResourceId =  getResources().getIdentifier(alterAssetName.toLowerCase(), "drawable", getPackageName());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    wrongOption = CAUtility.getWrongAssetForQuiz(objectName.toLowerCase());
                    // A distractor without a drawable gets 0 here, and the branches below then
                    // show the letter view on its side instead of the image.
                    int drawableResourceId =  getResources().getIdentifier(wrongOption.toLowerCase(), "drawable", getPackageName());
                    System.out.println("abhinavv obj res:" + resId);

                    File image = new File(savePath + objectName.toLowerCase() + ".png");

                    // With neither a bundled drawable nor a saved png for the word, the round
                    // falls back to showing both options as text, the word against the distractor.
                    if(resId == 0 && !image.exists()){
                        System.out.println("abhinavv obj res1:" + resId);
                        image1.setVisibility(View.GONE);
                        image2.setVisibility(View.GONE);
                        letter1.setVisibility(View.VISIBLE);
                        letter2.setVisibility(View.VISIBLE);
                        try {
                            objectName = objectArray.getJSONObject(questionIndex).getString("word");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (correctOnLeftSide == 1) {
                            letter1.setText(objectName);
                            letter2.setText(wrongOption);
                        } else {
                            letter1.setText(wrongOption);
                            letter2.setText(objectName);
                        }
                    }else {
                        if (correctOnLeftSide == 1) {

                            if(resId == 0){
                                // Not available in drawable, load from the saved path
                                Glide.with(this).load(savePath + objectName.toLowerCase() + ".png").into(image1);
                            }else{
                                Glide.with(this).load(resId).into(image1);
                            }
                            if(drawableResourceId == 0){
                                // No drawable for the wrong option, show the letter view instead
                                image2.setVisibility(View.GONE);
                                letter2.setVisibility(View.VISIBLE);
                            }else{
                                Glide.with(this).load(drawableResourceId).into(image2);
                            }
                        } else {
                            if(resId == 0){
                                // Not available in drawable, load from the saved path
                                Glide.with(this).load(savePath + objectName.toLowerCase() + ".png").into(image2);
                            }else{
                                Glide.with(this).load(resId).into(image2);
                            }

                            if(drawableResourceId == 0){
                                // No drawable for the wrong option, show the letter view instead
                                image1.setVisibility(View.GONE);
                                letter1.setVisibility(View.VISIBLE);
                            }else{
                                Glide.with(this).load(drawableResourceId).into(image1);
                            }
                        }
                    }
                    correctOption = correctOnLeftSide;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if (isPhonic) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            letter1.setVisibility(View.VISIBLE);
            letter2.setVisibility(View.VISIBLE);
            try {
                objectName = objectArray.getString(questionIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            wrongOption = "";
            try {
                JSONArray phonicArray = new JSONArray(Utils.loadJSON("phonic.json", getApplicationContext()));
                while (true) {
                    int floor = (int) Math.floor(Math.random() * phonicArray.length());
                    if (!(phonicArray.getString(floor).equalsIgnoreCase(objectName))) {
                        wrongOption = phonicArray.getString(floor);
                        break;
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            wrongOption = CAUtility.getWrongAssetForQuiz(objectName);

            if (correctOnLeftSide == 1) {
                letter1.setText(objectName);
                letter2.setText(wrongOption);
            } else {
                letter1.setText(wrongOption);
                letter2.setText(objectName);
            }
            correctOption = correctOnLeftSide;
        }else {
            // Default mode with isOnlyObject off runs a letter round at index 1 and picture rounds
            // otherwise. With isOnlyObject on, every round is a picture round for the entry at
            // questionIndex.
            if (questionIndex == 1 && !isOnlyObject) {

                // Letter round: the first letter of the object against a random letter
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                letter1.setVisibility(View.VISIBLE);
                letter2.setVisibility(View.VISIBLE);
                try {
                    objectName = objectArray.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The correct letter is the uppercased first character of
                // replaceAllPrefixSuffix(objectName), so apple gives A.
                String correctLetter = String.valueOf(CAUtility.replaceAllPrefixSuffix(objectName).charAt(0)).toUpperCase();

                // nextInt(25) yields 0 to 24, so the drawn letter runs from A to Y. The loop draws
                // again while the letter equals the object's first character or the correct letter
                // in any case; for apple, a draw of A is thrown back.
                Random r = new Random();
                char random_3_Char = (char) (r.nextInt(25) + 'A');
                while (random_3_Char == objectName.charAt(0) || String.valueOf(random_3_Char).equalsIgnoreCase(String.valueOf(objectName.charAt(0))) || String.valueOf(random_3_Char).equalsIgnoreCase(correctLetter)) {
                    System.out.println("abhinavv random_3_Char:" + random_3_Char + "/" + objectName.charAt(0));
                    random_3_Char = (char) (r.nextInt(25) + 'A');
                }

                wrongOption = String.valueOf(random_3_Char).toUpperCase();

                if (correctOnLeftSide == 1) {
                    letter1.setText(correctLetter);
                    letter2.setText(wrongOption);
                } else {
                    letter1.setText(wrongOption);
                    letter2.setText(correctLetter);
                }
                correctOption = correctOnLeftSide;
            } else {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                letter1.setVisibility(View.GONE);
                letter2.setVisibility(View.GONE);
                // Picks the picture word: the first object by default, or the second at
                // questionIndex 2 when there are at least two. In only-object mode it takes the
                // entry at questionIndex, and an index past the end throws JSONException, which
                // keeps the first object.
                try {
                    objectName = objectArray.getString(0);
                    if(!isOnlyObject){
                        if(objectArray.length()>1 && questionIndex == 2){
                            objectName = objectArray.getString(1);
                        }
                    }else{
                        if(questionIndex<=objectArray.length()){
                            objectName = objectArray.getString(questionIndex);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("abhinavv object_name:" + objectName);
                int resId = getResources().getIdentifier(CAUtility.replacePrefixFromDrawableRes(objectName.toLowerCase()), "drawable", getPackageName());
                if(resId == 0){
                    try {
                        resId = CAUtility.checkResourceExistInOtherGameJSON(getApplicationContext(),objectName.toLowerCase(),"drawable");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                Random r = new Random();
                char random_3_Char = (char) (r.nextInt(25) + 'A');
                while (random_3_Char == objectName.charAt(0) || String.valueOf(random_3_Char).equalsIgnoreCase(String.valueOf(objectName.charAt(0)))) {
                    random_3_Char = (char) (r.nextInt(25) + 'A');
                }

                wrongOption = String.valueOf(random_3_Char).toUpperCase();
                try {
                    JSONObject allAssetsJson = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
                    JSONArray assetArray = allAssetsJson.getJSONObject(wrongOption.toLowerCase()).getJSONArray("assets");
                    String alterAssetName = assetArray.getString((int) (Math.random() * assetArray.length()));
                    int drawableResourceId =  getResources().getIdentifier(alterAssetName.toLowerCase(), "drawable", getPackageName());
                    while (drawableResourceId == 0){
                        alterAssetName = assetArray.getString((int) (Math.random() * assetArray.length()));
                        drawableResourceId =  getResources().getIdentifier(alterAssetName.toLowerCase(), "drawable", getPackageName());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                wrongOption = CAUtility.getWrongAssetForQuiz(objectName);
                int drawableResourceId =  getResources().getIdentifier(wrongOption.toLowerCase(), "drawable", getPackageName());

                if (correctOnLeftSide == 1) {
                    if(resId == 0){
                        // Not available in drawable, load from the saved path
                        Glide.with(this).load(savePath + objectName.toLowerCase() + ".png").into(image1);
                    }else{
                        Glide.with(this).load(resId).into(image1);
                    }

                    if(drawableResourceId == 0){
                        // No drawable for the wrong option, show the letter view instead
                        image2.setVisibility(View.GONE);
                        letter2.setVisibility(View.VISIBLE);
                    }else{
                        Glide.with(this).load(drawableResourceId).into(image2);
                    }
                } else {

                    if(resId == 0){
                        // Not available in drawable, load from the saved path
                        Glide.with(this).load(savePath + objectName.toLowerCase() + ".png").into(image2);
                    }else{
                        Glide.with(this).load(resId).into(image2);
                    }
                    if(drawableResourceId == 0){
                        // No drawable for the wrong option, show the letter view instead
                        image1.setVisibility(View.GONE);
                        letter1.setVisibility(View.VISIBLE);
                    }else{
                        Glide.with(this).load(drawableResourceId).into(image1);
                    }
                }
                correctOption = correctOnLeftSide;
            }
        }


        // Longer text gets a smaller size so it fits the tile. Up to 3 characters take 120 dp, 4
        // take 100, 5 take 80, 6 take 60, 7 take 50, 8 take 40, and longer text takes 24; cat
        // shows at 120 and banana at 60. The same table is applied to letter2 below.
        if (letter1.getText().toString().length() <= 3)
            letter1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
        else if (letter1.getText().toString().length() == 4)
            letter1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
        else if (letter1.getText().toString().length() == 5)
            letter1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
        else if (letter1.getText().toString().length() == 6)
            letter1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        else if (letter1.getText().toString().length() == 7)
            letter1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        else if (letter1.getText().toString().length() == 8)
            letter1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        else
            letter1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        if (letter2.getText().toString().length() <= 3)
            letter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
        else if (letter2.getText().toString().length() == 4)
            letter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
        else if (letter2.getText().toString().length() == 5)
            letter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
        else if (letter2.getText().toString().length() == 6)
            letter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        else if (letter2.getText().toString().length() == 7)
            letter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        else if (letter2.getText().toString().length() == 8)
            letter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        else
            letter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        // The tap hand moves only when a hint timer already exists: the old timer is cancelled and
        // the hand is shown again over the centre of the correct option.
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();

            if(correctOption == 1){
                // The centre is the option's own offset, plus its parent RelativeLayout's and
                // grandparent LinearLayout's offsets, plus half its measured size. The casts
                // therefore require that nesting in the layout.
                int y1 = option1Layout.getTop()+((RelativeLayout)option1Layout.getParent()).getTop()+((LinearLayout)option1Layout.getParent().getParent()).getTop()+(option1Layout.getMeasuredHeight()/2);
                int x1 = option1Layout.getLeft()+((RelativeLayout)option1Layout.getParent()).getLeft()+(option1Layout.getMeasuredWidth()/2);
                CAUtility.showTapHand(GameEndQuiz.this,y1,x1,findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density,false);

            }else{
                int y1 = option2Layout.getTop()+((RelativeLayout)option2Layout.getParent()).getTop()+((LinearLayout)option2Layout.getParent().getParent()).getTop()+(option2Layout.getMeasuredHeight()/2);
                int x1 = option2Layout.getLeft()+((RelativeLayout)option2Layout.getParent()).getLeft()+(option2Layout.getMeasuredWidth()/2);
                CAUtility.showTapHand(GameEndQuiz.this,y1,x1,findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density,false);

            }
        }


        // Both options slide in from 75% of the screen width outside the view, over 600 ms, with
        // an overshoot at the end. On a 1280 px wide screen that start is 960 px away.
        NewMainActivity.startMediaPlayer2(R.raw.slide_transition);

        TranslateAnim slideAnim = new TranslateAnim(-screenWidthDp * density *0.75f, 0, 0.0f, 0.0f);
        slideAnim.setDuration(600);
        slideAnim.setInterpolator(new OvershootInterpolator());
        // Only option 1's slide has a listener, so the prompt sound and the replay timer start
        // once per round, when that slide ends.
        slideAnim.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // In mixed mode the word sound is a raw resource by name, then the same name with
                // the phonic_ prefix. It is read from savePath only when neither exists.
                if(isMixedAssets){
                    int resId = getResources().getIdentifier(objectName.toLowerCase(), "raw", getPackageName());

                    if (resId == 0) {
                        resId = getResources().getIdentifier("phonic_" + objectName.toLowerCase(), "raw", getPackageName());
                    }
                    if(resId == 0){
                        String savePath = GameEndQuiz.this.getIntent().getExtras().getString("savePath");
                        NewMainActivity.startMediaPlayer2ByName(objectName.toLowerCase(),savePath);
                    }else{
                        NewMainActivity.startMediaPlayer1(resId);

                    }
                }else {
                    if(isPhonic){
                        NewMainActivity.startMediaPlayer1ByName("phonic_" + objectName.toLowerCase());
                    }else {
                        // The default letter round speaks the letter alone. Every other default
                        // round speaks the word, falling back from raw resource to the other-game
                        // lookup to savePath.
                        if (questionIndex == 1 && !isOnlyObject) {
                            NewMainActivity.startMediaPlayer1ByName(String.valueOf(CAUtility.replaceAllPrefixSuffix(objectName).charAt(0)).toLowerCase());

                        }else {
                            int resId = getResources().getIdentifier(CAUtility.replaceAllPrefixSuffix(objectName), "raw", getPackageName());

                            if (resId == 0) {
                                // check resource exist in other game json
                                resId = CAUtility.checkResourceExistInOtherGameJSON(getApplicationContext(),objectName,"raw");

                            }
                            if(resId == 0){
                                String savePath = GameEndQuiz.this.getIntent().getExtras().getString("savePath");
                                NewMainActivity.startMediaPlayer2ByName(CAUtility.replaceAllPrefixSuffix(objectName),savePath);
                            }else{
                                NewMainActivity.startMediaPlayer1(resId);
                            }
                        }
                    }
                }

                // Any replay timer left from the previous round is cancelled first, so replays
                // from two rounds never run together.
                if(celebrationTimer != null){
                    celebrationTimer.cancel();
                    celebrationTimer = null;
                }
                celebrationTimer = new Timer();
                // The prompt repeats 2 s after the slide ends and again 5 s later; the timer is
                // then cancelled by the count check. TimerTask runs off the UI thread, so the work
                // is posted with runOnUiThread.
                celebrationTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if(!(CAUtility.isActivityDestroyed(GameEndQuiz.this))) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Phonic rounds and the default letter round use the lead-in
                                    // without an article; all other rounds use the one with an
                                    // article. In a default quiz with isOnlyObject off, that means
                                    // the plain lead-in plays at questionIndex 1 only.
                                    if ((questionIndex != 1 || isOnlyObject || isMixedAssets) && !isPhonic) {
                                        playObjectNameWithArticleSound();
                                    } else {
                                        playObjectNameSound();
                                    }
                                    celebrationCount++;
                                    if (celebrationCount >= 2) {
                                        if(celebrationTimer != null){
                                            celebrationTimer.cancel();
                                        }
                                        celebrationCount = 0;
                                    }
                                }
                            });
                        }
                    }
                }, 2000, 5000);

            }
        });

        option1Layout.startAnimation(slideAnim);
        option1Layout.setVisibility(View.VISIBLE);
        option1Layout.setEnabled(true);
        TranslateAnim slideAnim2 = new TranslateAnim(screenWidthDp * density*0.75f, 0, 0.0f, 0.0f);
        slideAnim2.setDuration(600);
        slideAnim2.setInterpolator(new OvershootInterpolator());
        option2Layout.startAnimation(slideAnim2);
        option2Layout.setVisibility(View.VISIBLE);
        option2Layout.setEnabled(true);

        // The shown content spins from a full turn back to rest over 600 ms, option 1 one way and
        // option 2 the other. Fill-after keeps the final state.
        if (isMixedAssets) {
            String assetType = "text";
            try {
                assetType = objectArray.getJSONObject(questionIndex).getString("type");
                if(assetType.equalsIgnoreCase("mixed") || assetType.equalsIgnoreCase("asset")){
                    assetType = "word";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A text option spins the letter views, and so does a word whose two image views are
            // both hidden. Any other option spins the image views.
            if(assetType.equalsIgnoreCase("text") ||
                    (image1.getVisibility() != View.VISIBLE && image2.getVisibility() != View.VISIBLE)){
                RotateAnimation anim1 = new RotateAnimation(-360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim1.setDuration(600);

                anim1.setFillAfter(true);
                anim1.setInterpolator(new DecelerateInterpolator(1.5f));

                letter1.startAnimation(anim1);
                RotateAnimation anim2 = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim2.setDuration(600);
                anim2.setFillAfter(true);
                anim2.setInterpolator(new DecelerateInterpolator(1.5f));
                letter2.startAnimation(anim2);
            }else{
                RotateAnimation anim1 = new RotateAnimation(-360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim1.setDuration(600);

                anim1.setFillAfter(true);
                anim1.setInterpolator(new DecelerateInterpolator(1.5f));

                image1.startAnimation(anim1);
                RotateAnimation anim2 = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim2.setDuration(600);
                anim2.setFillAfter(true);
                anim2.setInterpolator(new DecelerateInterpolator(1.5f));
                image2.startAnimation(anim2);
            }


        }else if((questionIndex == 1 && !isOnlyObject) || isPhonic){
            RotateAnimation anim1 = new RotateAnimation(-360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim1.setDuration(600);

            anim1.setFillAfter(true);
            anim1.setInterpolator(new DecelerateInterpolator(1.5f));

            letter1.startAnimation(anim1);
            RotateAnimation anim2 = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim2.setDuration(600);
            anim2.setFillAfter(true);
            anim2.setInterpolator(new DecelerateInterpolator(1.5f));
            letter2.startAnimation(anim2);
        }else{
            RotateAnimation anim1 = new RotateAnimation(-360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim1.setDuration(600);

            anim1.setFillAfter(true);
            anim1.setInterpolator(new DecelerateInterpolator(1.5f));

            image1.startAnimation(anim1);
            RotateAnimation anim2 = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim2.setDuration(600);
            anim2.setFillAfter(true);
            anim2.setInterpolator(new DecelerateInterpolator(1.5f));
            image2.startAnimation(anim2);
        }
    }

    /**
     * Restarts a one-shot 13000 ms timer that ends the quiz when no tap has cancelled it. The task
     * runs off the UI thread and posts the exit work back with runOnUiThread.
     */
    public final void scheduleAutoExit() {

        if (autoExitTimer != null) {
            autoExitTimer.cancel();
            autoExitTimer = null;
        }
        autoExitTimer = new Timer();
        autoExitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // close activity
                        if ((GameEndQuiz.this).getIntent().getExtras() != null) {
                            if (!(CAUtility.isActivityDestroyed(GameEndQuiz.this))) {
                                // Quiz mode opens another unlimited quiz. Revision counts rounds
                                // through the limitcount extra. Otherwise the next task in the
                                // main list opens, or the activity just finishes with a slide
                                // transition when no mainActivityPosition was passed.
                                if(isQuizMode){
                                    NewMainActivity.startUnlimitedGameEndQuiz(GameEndQuiz.this);
                                    GameEndQuiz.this.finish();

                                }else {
                                    if (isRevision) {
                                        // getInt returns 0 for a missing limitcount. At 2 the next
                                        // revision starts with 3, and at 3 or more revision ends
                                        // and the following task opens.
                                        int counter = GameEndQuiz.this.getIntent().getExtras().getInt("limitcount");

                                        if (counter >= 3) {

                                            if (GameEndQuiz.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
                                                NewMainActivity.startActivity(GameEndQuiz.this, (GameEndQuiz.this.getIntent().getExtras().getInt("mainActivityPosition") + 1), null);
                                                GameEndQuiz.this.finish();

                                            } else {
                                                GameEndQuiz.this.finish();
                                                GameEndQuiz.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                            }
                                        } else {
                                            NewMainActivity.startGameRevision(GameEndQuiz.this,GameEndQuiz.this.getIntent().getExtras().getInt("limit"), (GameEndQuiz.this).getIntent().getExtras().getInt("limitcount") + 1);
                                            GameEndQuiz.this.finish();
                                        }

                                    } else {
                                        if (GameEndQuiz.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
                                            NewMainActivity.startActivity(GameEndQuiz.this, (GameEndQuiz.this.getIntent().getExtras().getInt("mainActivityPosition") + 1), null);
                                            GameEndQuiz.this.finish();

                                        } else {
                                            GameEndQuiz.this.finish();
                                            GameEndQuiz.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 13000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(autoExitTimer != null) {
                autoExitTimer.cancel();
            }
            if(celebrationTimer != null) {
                celebrationTimer.cancel();
            }
        }catch (Exception e){

        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (tapSoundPlayer != null) {
                // Make sure we stop any previously playing mp3
                try {
                    tapSoundPlayer.stop();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                tapSoundPlayer.release();
                tapSoundPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        NewMainActivity.stopOtherActivityBackgroundSound();
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below KitKat only full screen is requested; from KitKat on, the navigation bar is hidden
        // in sticky immersive mode. The two conditions cover every version, so one branch always
        // runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // The music restarts on every resume as long as the preference allows it, matching the
        // stop in onPause.
        isPaused = false;
        if(isBgSoundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onStop(){
        super.onStop();

        // Unless keepSoundOnStop is set, all NewMainActivity sounds stop once the screen is no
        // longer visible.
        if (!keepSoundOnStop) {

            NewMainActivity.stopAllSound();
        }
    }

    /**
     * The back key is swallowed, so leaving goes through the home icon listener or
     * scheduleAutoExit.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    /**
     * Slides each visible option out the way it came in, then builds the next round when option
     * 1's slide ends. reloadQuestion therefore runs once even though two slides run, and it does
     * not run from here if option 1 is not visible.
     */
    public final void slideOutOptions() {

        NewMainActivity.startMediaPlayer2(R.raw.slide_transition);
        if(option1Layout.getVisibility() == View.VISIBLE) {
            TranslateAnim slideAnim = new TranslateAnim(0, -screenWidthDp * density*0.75f,  0.0f, 0.0f);
            slideAnim.setDuration(600);
            slideAnim.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    option1Layout.clearAnimation();
                    option1Layout.setVisibility(View.GONE);

                    reloadQuestion(GameEndQuiz.this);
                }
            });
            option1Layout.startAnimation(slideAnim);
            // Setting VISIBLE right after starting the slide keeps the tile drawn while it leaves;
            // onAnimationEnd hides it.
            option1Layout.setVisibility(View.VISIBLE);
        }
        if(option2Layout.getVisibility() == View.VISIBLE) {
            TranslateAnim slideAnim2 = new TranslateAnim(0, screenWidthDp * density*0.75f, 0.0f, 0.0f);
            slideAnim2.setDuration(600);
            slideAnim2.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    option2Layout.clearAnimation();
                    option2Layout.setVisibility(View.GONE);
                }
            });
            option2Layout.startAnimation(slideAnim2);
            option2Layout.setVisibility(View.VISIBLE);
        }

        // questionIndex minus one names the round just answered, because onOptionSelected advances
        // the index on a correct answer. When entries are plain strings, getJSONObject throws and
        // text stays; the type only matters with isMixedAssets.
        String assetType = "text";
        try {
            assetType = objectArray.getJSONObject(questionIndex - 1).getString("type");
            if(assetType.equalsIgnoreCase("mixed") || assetType.equalsIgnoreCase("asset")){
                assetType = "word";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content spins out in the opposite direction to how it spun in. Letters spin for the
        // default letter round, phonic rounds and mixed text rounds, and images spin otherwise.
        if((questionIndex-1 == 1 && !isOnlyObject) || isPhonic || (isMixedAssets && assetType.equalsIgnoreCase("text"))){
            RotateAnimation anim1 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim1.setDuration(600);

            anim1.setFillAfter(true);
            anim1.setInterpolator(new DecelerateInterpolator(1.5f));

            letter1.startAnimation(anim1);
            RotateAnimation anim2 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim2.setDuration(600);
            anim2.setFillAfter(true);
            anim2.setInterpolator(new DecelerateInterpolator(1.5f));
            letter2.startAnimation(anim2);
        }else{
            RotateAnimation anim1 = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim1.setDuration(600);

            anim1.setFillAfter(true);
            anim1.setInterpolator(new DecelerateInterpolator(1.5f));

            image1.startAnimation(anim1);
            RotateAnimation anim2 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim2.setDuration(600);
            anim2.setFillAfter(true);
            anim2.setInterpolator(new DecelerateInterpolator(1.5f));
            image2.startAnimation(anim2);
        }
    }

    /**
     * Handles a tap on option optionNo, 1 or 2, where v is the tapped tile and clickedImage is
     * given to the colour pulse and to the next-round runnable. A right answer plays feedback,
     * locks both tiles, advances questionIndex and posts QuizNextQuestionRunnable after 3 s. A
     * wrong answer plays the wrong sound, wobbles v and leaves the round open. Only the first tap
     * per round is stored, but every tap is logged to analytics.
     */
    public static void onOptionSelected(final GameEndQuiz activity, View v, ImageView clickedImage, int optionNo) {

        // Stopping the replay and auto-exit timers here keeps a prompt replay or an automatic exit
        // from firing after the child has answered.
        if(activity.celebrationTimer != null){
            activity.celebrationTimer.cancel();
            activity.celebrationTimer = null;
        }
        if(activity.autoExitTimer != null){
            activity.autoExitTimer.cancel();
            activity.autoExitTimer = null;

        }
        boolean correct = false;
        if (optionNo == activity.correctOption) {

            correct = true;
            double random = Math.random();

            boolean showRandomCelebration = false;
            // Math.random is below 1, so random times 100 is below 100 and the celebration overlay
            // is set to show on every correct answer.
            if (random * 100 <= 100) {
                showRandomCelebration = true;
            }


            activity.soundPlayer.play(activity.soundIds.getInt("quiz_right"));
            v.postDelayed(new DelayedQuestionStarter(activity), 1000);

            // Pulses from white to green over 300 ms, repeated 6 times in reverse: seven passes,
            // about 2.1 s in all, ending on green.
            int colorFrom = activity.getResources().getColor(R.color.white);
            int colorTo = Color.parseColor("#69f0ae");
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(300);
            colorAnimation.setRepeatCount(6);
            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
            colorAnimation.addUpdateListener(new ColorPulseListener(activity, clickedImage));
            colorAnimation.start();

            // The tick drawn is the one over the tapped tile, tick1 for option 1 and tick2 for
            // option 2.
            View tick = activity.findViewById(R.id.tick1);
            if (optionNo == 2) {
                tick = activity.findViewById(R.id.tick2);
            }


            // The tick grows from 20% to full size about its centre while fading from opaque to
            // clear. Fill-after keeps it clear at the end, and GameEndQuizHideViewListener gets
            // the tick view.
            AnimationSet showAningmation = CommonHelpers.createAnimationSet(true, 0, 1000);
            showAningmation.setFillAfter(true);
            AlphaAnimation tickFade = new AlphaAnimation(1.0f, 0.0f);
            showAningmation.addAnimation(tickFade);
            showAningmation.addAnimation(new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            showAningmation.setAnimationListener(new GameEndQuizHideViewListener(activity, tick));
            tick.startAnimation(showAningmation);
            tick.setVisibility(View.VISIBLE);

            if (showRandomCelebration) {
                try{
                    // Inflates the overlay without attaching it, adds 22 small glow views centred
                    // in it, then sizes it to the full screen and shifts it so its centre lies on
                    // the tapped tile's centre. Any failure or out-of-memory skips the overlay.
                    final RelativeLayout animationView = (RelativeLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.celebration_screen, activity.celebrationLayout, false);

                    Glide.with(activity.getApplicationContext()).load(R.drawable.radial_glow).into(((ImageView) animationView.findViewById(R.id.radialGlow)));

                    activity.celebrationLayout.addView(animationView);
                    ArrayList<ImageView> imageViewArray = new ArrayList<>();
                    for (int j = 0; j < 22; j++) {
                        ImageView iv = new ImageView(activity.getApplicationContext());
                        iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.white_glow));

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (30 * activity.density), (int) (30 * activity.density));
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        iv.setLayoutParams(lp);
                        imageViewArray.add(iv);
                        animationView.addView(iv);
                    }
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) animationView.getLayoutParams();
                    param.width = (int) (activity.screenWidthDp * activity.density);
                    param.height = (int) (activity.screenHeightDp * activity.density);
                    // topMargin is the tile centre's y minus half the screen height, so a tile
                    // centred at y 400 on a 720 px tall screen gives 40. leftMargin does the same
                    // across the width, and both may be negative.
                    param.topMargin = (v.getTop() + ((RelativeLayout) v.getParent()).getTop() + ((LinearLayout) v.getParent().getParent()).getTop() + (v.getMeasuredHeight() / 2)) - (int) (activity.screenHeightDp * activity.density / 2);
                    param.leftMargin = (v.getLeft() + ((RelativeLayout) v.getParent()).getLeft() + (v.getMeasuredWidth() / 2)) - (int) (activity.screenWidthDp * activity.density / 2);
                    animationView.setLayoutParams(param);
                    activity.startEndCelebration(imageViewArray, animationView);
                }catch(Exception e){

                }catch (OutOfMemoryError e){

                }

            }

            // The confetti bitmap is cut one pixel short on the right and bottom and scaled to 15
            // dp square, 30 px at density 2. It is then drawn through a paint carrying the SRC_IN
            // colour filter onto the canvas from createFilteredCanvas.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bigstar_conffetti);

            Bitmap srcBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
            srcBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (activity.density * 15), (int) (activity.density * 15), false);
            Paint paint = new Paint();
            PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#CC49C9AF"), PorterDuff.Mode.SRC_IN);
            Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, srcBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, paint);

            // Fires one burst of 50 particles from the correct tile, each living 2 s. They move at
            // 0.2 to 0.3 speed with any spin at 70% to 100% size, start fading after 1 s, and
            // shrink to nothing between 1.5 s and 2 s.
            if(activity.correctOption == 1) {
                ParticleSystem ps = new ParticleSystem(activity, 50, srcBitmap, 2000L);
                ps.setSpeedRange(0.2f, 0.3f)
                        .setRotationSpeedRange(0,360)
                        .setScaleRange(0.7f,1.0f)
                        .setFadeOut(1000, new AccelerateInterpolator())
                        .addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
                        .oneShot(activity.option1Layout, 50);
            }else{
                ParticleSystem ps = new ParticleSystem(activity, 50, srcBitmap, 2000L);
                ps.setSpeedRange(0.2f, 0.3f)
                        .setRotationSpeedRange(0,360)
                        .setScaleRange(0.7f,1.0f)
                        .setFadeOut(1000, new AccelerateInterpolator())
                        .addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
                        .oneShot(activity.option2Layout, 50);

            }


            if(optionNo == 1) {
                Animation fadeAnimation = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 200);
                fadeAnimation.setAnimationListener(new GameEndAnimationListener(activity));
                activity.option2Layout.startAnimation(tickFade);
            } else {
                Animation fadeAnimation = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 200);
                fadeAnimation.setAnimationListener(new GameEndQuizAnimationListener(activity));
                activity.option1Layout.startAnimation(tickFade);
            }

            // Disable both layouts
            activity.option1Layout.setEnabled(false);
            activity.option2Layout.setEnabled(false);
        } else {
            // A wrong tap leaves both tiles enabled so the child can try again; only the wrong
            // sound and a small wobble of v mark it.
            activity.soundPlayer.play(activity.soundIds.getInt("quiz_wrong"));
            Animation wobble = AnimationUtils.loadAnimation(activity, R.anim.wobble_2percent);
            v.startAnimation(wobble);
        }

        // Storage happens once per round, on the first tap whether right or wrong. The entry is
        // looked up by word, type and current kid, created when missing, and its counters are
        // updated.
        if (!(activity.answered)) {
            WordsLearnt word = null;
            if (activity.isMixedAssets) {
                String assetType = "text";
                try {
                    assetType = activity.objectArray.getJSONObject(activity.questionIndex).getString("type");
                    if(assetType.equalsIgnoreCase("mixed") || assetType.equalsIgnoreCase("asset")){
                        assetType = "word";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Mixed entries are stored under their JSON type, with asset and mixed mapped to
                // word, and text or any other type kept as it is.
                word = WordsLearnt.getByType(activity.objectName.trim().toLowerCase(), assetType, CAUtility.getCurrentKidId(activity));
            } else if (activity.isPhonic) {
                word = WordsLearnt.getByType(activity.objectName.trim().toLowerCase(), "phonic", CAUtility.getCurrentKidId(activity));
            } else {
                // The default letter round is stored under the first letter with type letter, so
                // apple counts toward a.
                if (activity.questionIndex == 1 && !activity.isOnlyObject) {
                    word = WordsLearnt.getByType(String.valueOf(CAUtility.replaceAllPrefixSuffix(activity.objectName).charAt(0)).trim().toLowerCase(), "letter", CAUtility.getCurrentKidId(activity));
                } else {
                    word = WordsLearnt.getByType(activity.objectName.trim().toLowerCase(), "word", CAUtility.getCurrentKidId(activity));
                }
            }

            // shouldAddNewEntry decides below whether the record is inserted or updated.
            boolean shouldAddNewEntry = false;
            if (word == null) {
                shouldAddNewEntry = true;
                word = new WordsLearnt();
            }

            if (optionNo == activity.correctOption) {
                word.rightCount = word.rightCount + 1;
            } else {
                word.wrongCount = word.wrongCount + 1;
            }

            // halfLife doubles with each net right answer: the power is right minus wrong minus 5.
            // So 6 right and 1 wrong give 2^0 = 1, and 3 right and 1 wrong give 2^-3 = 0.125.
            double power = ((double) word.rightCount) - ((double) word.wrongCount) - 5;
            word.halfLife = Math.pow(2, power);

            // Mixed, phonic and letter rounds move the reading, listening and speaking counters
            // together. Default picture rounds move object identification in place of reading.
            // Every branch stamps the matching lastSeen texts with the current time.
            if (activity.isMixedAssets) {
                String assetType = "text";
                try {
                    assetType = activity.objectArray.getJSONObject(activity.questionIndex).getString("type");
                    if(assetType.equalsIgnoreCase("mixed") || assetType.equalsIgnoreCase("asset")){
                        assetType = "word";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                word.type = assetType;
                word.word = activity.objectName.trim().toLowerCase();

                if (optionNo == activity.correctOption) {
                    word.rightCount_reading = word.rightCount_reading + 1;
                    word.rightCount_listening = word.rightCount_listening + 1;
                    word.rightCount_speaking = word.rightCount_speaking + 1;
                } else {
                    word.wrongCount_reading = word.wrongCount_reading + 1;
                    word.wrongCount_listening = word.wrongCount_listening + 1;
                    word.wrongCount_speaking = word.wrongCount_speaking + 1;
                }
                word.lastSeen_reading = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                word.lastSeen_listening = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                word.lastSeen_speaking = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            } else if (activity.isPhonic) {
                word.type = "phonic";
                word.word = activity.objectName.trim().toLowerCase();

                if (optionNo == activity.correctOption) {
                    word.rightCount_reading = word.rightCount_reading + 1;
                    word.rightCount_listening = word.rightCount_listening + 1;
                    word.rightCount_speaking = word.rightCount_speaking + 1;
                } else {
                    word.wrongCount_reading = word.wrongCount_reading + 1;
                    word.wrongCount_listening = word.wrongCount_listening + 1;
                    word.wrongCount_speaking = word.wrongCount_speaking + 1;
                }
                word.lastSeen_reading = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                word.lastSeen_listening = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                word.lastSeen_speaking = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());

            } else {
                if (activity.questionIndex == 1 && !activity.isOnlyObject) {
                    word.type = "letter";
                    word.word = String.valueOf(CAUtility.replaceAllPrefixSuffix(activity.objectName).charAt(0)).trim().toLowerCase();

                    if (optionNo == activity.correctOption) {
                        word.rightCount_reading = word.rightCount_reading + 1;
                        word.rightCount_listening = word.rightCount_listening + 1;
                        word.rightCount_speaking = word.rightCount_speaking + 1;
                    } else {
                        word.wrongCount_reading = word.wrongCount_reading + 1;
                        word.wrongCount_listening = word.wrongCount_listening + 1;
                        word.wrongCount_speaking = word.wrongCount_speaking + 1;
                    }
                    word.lastSeen_reading = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                    word.lastSeen_listening = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                    word.lastSeen_speaking = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());

                } else {
                    word.type = "word";
                    word.word = activity.objectName.trim().toLowerCase();
                    if (optionNo == activity.correctOption) {
                        word.rightCount_objectidentification = word.rightCount_objectidentification + 1;
                        word.rightCount_listening = word.rightCount_listening + 1;
                        word.rightCount_speaking = word.rightCount_speaking + 1;
                    } else {
                        word.wrongCount_objectidentification = word.wrongCount_objectidentification + 1;
                        word.wrongCount_listening = word.wrongCount_listening + 1;
                        word.wrongCount_speaking = word.wrongCount_speaking + 1;
                    }
                    word.lastSeen_objectidentification = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                    word.lastSeen_listening = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
                    word.lastSeen_speaking = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());

                }
            }

            // lastSeen holds epoch milliseconds, while lastSeenTime holds the same moment as
            // formatted text.
            word.seenCount = word.seenCount + 1;
            word.status = WordsLearnt.NOT_SYNCED;
            word.lastSeen = System.currentTimeMillis();
            word.kidId = CAUtility.getCurrentKidId(activity);
            word.lastSeenTime = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            // A word containing { or [ is not written to WordsLearnt, but the quiz response below
            // is still stored.
            if (word.word.indexOf("{") <= -1 && word.word.indexOf("[") <= -1) {
                if (shouldAddNewEntry) {
                    WordsLearnt.addWord(word);
                } else {
                    WordsLearnt.update(word);
                }
            }


            // question and correct_option hold the same text: the phonic, the first letter in the
            // default letter round, or the word after replaceAllPrefixSuffix. response is that
            // text on a right tap and wrongOption on a wrong one.
            QuizGameEndResponseDB response = new QuizGameEndResponseDB();
            response.kidId = CAUtility.getCurrentKidId(activity);
            if (activity.isPhonic) {
                response.question = activity.objectName.trim().toLowerCase();
                response.type = "phonic";
                response.correct_option = response.question;
            } else if (activity.questionIndex == 1 && !activity.isOnlyObject) {
                response.question = String.valueOf(CAUtility.replaceAllPrefixSuffix(activity.objectName).charAt(0)).trim().toLowerCase();
                response.type = "letter";
                response.correct_option = response.question;
            } else {
                response.question = CAUtility.replaceAllPrefixSuffix(activity.objectName).toLowerCase().trim();
                response.type = "word";
                response.correct_option = response.question;
            }
            response.incorrect_option1 = activity.wrongOption;
            if (optionNo == activity.correctOption) {
                response.response = response.correct_option;
                response.isCorrect = 1;
            } else {
                response.response = response.incorrect_option1;
                response.isCorrect = 0;
            }
            response.timestamp = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
            response.status = QuizGameEndResponseDB.NOT_SYNCED;
            QuizGameEndResponseDB.addResponse(response);

        }

        // Set after storing, so later taps on this round skip the block above. The lead-in is
        // paused so it does not overlap the feedback sound.
        activity.answered = true;
        if (activity.tapSoundPlayer != null) {
            if(activity.tapSoundPlayer.isPlaying()){
                activity.tapSoundPlayer.pause();
            }
        }

        // option1 is always the correct answer and option2 the distractor, whatever side each was
        // shown on. The same values go to Firebase and, joined as a query-style string, to
        // CAAnalyticsUtility; errors are caught so the round still advances.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("game", "GameEndQuiz");
            if (activity.questionIndex == 1 && !activity.isOnlyObject) {
                bundle.putString("option1", "" + CAUtility.replaceAllPrefixSuffix(activity.objectName).charAt(0));
            } else {
                bundle.putString("option1", activity.objectName);
            }
            bundle.putString("option2", activity.wrongOption);
            if (optionNo == activity.correctOption) {
                bundle.putString("iscorrect", "true");
            } else {
                bundle.putString("iscorrect", "false");
            }

            if(activity.analytics != null)
                activity.analytics.logEvent("GameEndQuiz", bundle);

            // Send the response as an analytics event
            String string = "question=";
            if (activity.questionIndex == 1 && !activity.isOnlyObject) {
                string += String.valueOf(CAUtility.replaceAllPrefixSuffix(activity.objectName).charAt(0)).trim().toLowerCase();
            } else {
                string += CAUtility.replaceAllPrefixSuffix(activity.objectName).toLowerCase().trim();
            }
            string += "&option1=" + bundle.getString("option1");
            string += "&option2=" + bundle.getString("option2");
            string += "&iscorrect=" + bundle.getString("iscorrect");
            string += "&mail=" + Preferences.get(activity, "USER_EMAIL", "");
            string += "&name=" + Preferences.get(activity, "USER_FIRSTNAME", "");
            CAAnalyticsUtility.sendEvent("GameEndQuiz", "GameEndQuiz response", string);

        } catch(Exception e) {
            e.printStackTrace();
        }

        // The index moves only on a correct answer, so after a wrong tap the same round stays on
        // screen. QuizNextQuestionRunnable runs 3 s later.
        if (correct) {
            activity.questionIndex = activity.questionIndex + 1;
            (new Handler()).postDelayed(new QuizNextQuestionRunnable(activity, clickedImage), 3000);
        }
        // A running tap-hand hint stops once the child has tapped: tapFingerCount is set to 2, and
        // a visible hand is hidden.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            CAUtility.tapFingerCount = 2;
            if (activity.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.hideTapHand(activity.findViewById(R.id.tapHandContainer),activity.screenWidthDp,activity.screenHeightDp,activity.density);
            }
        }
    }

    /**
     * Starts the shared background loop; a failure is printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_reveal_letter);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Plays the woohoo effect only while the background sound preference is on.
     */
    public void playWooHooSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    public int randomGenerate(){
        return CommonHelpers.randomInRange(5, 8);
    }
    public int randomdegreeGenerate(){
        return CommonHelpers.randomInRange(2, 0);
    }
    /**
     * Returns a random offset from 0 up to a quarter of the screen width minus one, for example 0
     * to 269 on a 1080 px wide screen. nextInt rejects a zero bound, so a width under 4 px throws.
     */
    public int randomleftGenerate(){
        int min = 0;
        int max = Utils.getScreenWidth()/4;
        int diff = max - min;
        Random rn = new Random();
        int i = rn.nextInt(diff);
        i += min;
        return i;
    }
    /**
     * Same as randomleftGenerate but over a quarter of the screen height; a 720 px tall screen
     * gives 0 to 179.
     */
    public int randomtopGenerate(){
        int min = 0;
        int max = Utils.getScreenHeight()/4;
        int diff = max - min;
        Random rn = new Random();
        int i = rn.nextInt(diff);
        i += min;
        return i;
    }

    /**
     * Sends the 22 glow views from the centre of layout out toward a circle of radius 150 dp,
     * white on one half and yellow on the other, then flashes the radial glow. HideViewListener
     * clears the overlay 3 s after the glow's grow animation ends.
     */
    public void startEndCelebration(final ArrayList<ImageView> imageViewArray, final RelativeLayout layout) {

        // Radius of the circle the glow stars fly out on
        float pyr = 150f * density;
        int index = 0;
        // i steps from -150 dp to 150 dp in 30 dp steps; at density 2 that is -300, -240, up to
        // 300, eleven values. The two loops therefore use indices 0 to 21, matching the 22 views
        // made in onOptionSelected.
        for (float i = (-150f * density); i <= (150f * density); i += (30f * density)) {

            // pyc is derived from i and the squared radius. This loop uses it as it is, and the
            // next loop negates it, so the two fans mirror each other above and below the centre.
            float pyc = (float) CommonHelpers.sqrtOfDifferencePower(i, 2d, Math.pow(pyr, 2d));

            int alteredY = 0;
            int duration = 0;
            // Indices with remainder 0 or 2 after division by 3 get a tint, 30 dp more vertical
            // distance and a duration value of 120. Remainder 1 keeps no tint and 0, so indices 0,
            // 2, 3 and 5 are tinted while 1 and 4 are not.
            if (index % 3 == 0 || index % 3 == 2) {
                imageViewArray.get(index).setColorFilter(getResources().getColor(R.color.white));
                alteredY = (int) (30f * density);
                duration = 120;
            }

            // Both offsets are scaled to 75%, so at density 2 the star at i = 300 ends 225 px
            // right of centre.
            animateCelebrationStar(0.75f * i, 0.75f * (pyc + alteredY), duration, index, imageViewArray, layout);
            index++;
        }

        for (float i = (-150f * density); i <= (150f * density); i += (30f * density)) {

            float pyc = -(float) CommonHelpers.sqrtOfDifferencePower(i, 2d, Math.pow(pyr, 2d));

            int alteredY = 0;
            int duration = 0;
            if (index % 3 == 0 || index % 3 == 2) {
                imageViewArray.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                alteredY = (int) (30f * density);
                duration = 120;
            }

            animateCelebrationStar(0.75f * i, 0.75f * (pyc - alteredY), duration, index, imageViewArray, layout);
            index++;
        }
        // The glow animations start only when setVisibilityAndGetAnimation returns null. The
        // container fades with a reversing repeat while turning 90 degrees over 500 ms, and the
        // glow image grows from zero with HideViewListener attached.
        if (CommonHelpers.setVisibilityAndGetAnimation(layout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet alphaAnimSet = new AnimationSet(true);
            AlphaAnimation alphaAnim = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 250, 1);
            alphaAnim.setRepeatMode(Animation.REVERSE);
            alphaAnim.setFillAfter(true);
            alphaAnimSet.addAnimation(alphaAnim);

            RotateAnimation animation1 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation1.setDuration(500);
            animation1.setFillAfter(true);

            alphaAnimSet.addAnimation(animation1);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(alphaAnimSet);

            // We also scale the image
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation growAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(growAnim, 250, 1, Animation.REVERSE);
            animationSet.addAnimation(growAnim);

            layout.findViewById(R.id.radialGlow).startAnimation(animationSet);
            animationSet.setAnimationListener(new HideViewListener(this, layout));
        }

    }

    /**
     * Moves glow view i from the centre by alterX and alterY. setDurationAndComputeIndex uses the
     * index and the duration value to set the slide's timing and its start offset.
     * FlyAwayAnimationListener keeps the view where the slide stops.
     */
    public final void animateCelebrationStar(float alterX, float alterY, int duration, int i, ArrayList<ImageView> list, RelativeLayout layout) {
        TranslateAnim anim6 = new TranslateAnim(0.0f, alterX, 0.0f, alterY);
        anim6.setStartOffset(CommonHelpers.setDurationAndComputeIndex(anim6, 250, i, 3, 5, duration));
        anim6.setFillAfter(true);
        anim6.setAnimationListener(new FlyAwayAnimationListener(this, alterX, alterY, layout, list, i));
        list.get(i).startAnimation(anim6);
    }

    /**
     * Spins v four full turns, 1440 degrees, clockwise or counterclockwise with equal chance. Each
     * cycle takes 50 to just under 55 s at constant speed and restarts forever.
     */
    public final void startSpinAnimation(View v) {
        int direction = 1440;
        if ((int) (Math.random() * 2) + 1 == 2) {
            direction = -1440;
        }
        RotateAnimation rotation = new RotateAnimation(0, direction, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration((int) (Math.random() * 5000) + 50000);
        rotation.setFillAfter(true);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setInterpolator(new LinearInterpolator());
        v.startAnimation(rotation);
    }

    /**
     * Static entry to showQuestion, used by the delayed post in onCreate and by the end of option
     * 1's slide in slideOutOptions.
     */
    public static void reloadQuestion(GameEndQuiz quiz) {
        quiz.showQuestion();
    }

    /**
     * Clears a celebration overlay some time after its glow finishes. The activity is held weakly,
     * so the pending timer does not keep a finished activity reachable.
     */
    public static class HideViewListener implements Animation.AnimationListener {
        private WeakReference<GameEndQuiz> activity;
        private RelativeLayout layout;

        public HideViewListener(GameEndQuiz activity,RelativeLayout layout) {
            this.activity = new WeakReference<>(activity);
            this.layout = layout;
        }
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A new Timer waits 3 s after the end event, and its task runs off the UI thread, so
            // the view work is posted with runOnUiThread. layout is set to null after clearing, so
            // a second end event leaves the views alone.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(!(CAUtility.isActivityDestroyed(activity.get()))) {
                        activity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(layout != null) {
                                    layout.findViewById(R.id.radialGlowContainer).clearAnimation();
                                    layout.findViewById(R.id.radialGlow).clearAnimation();
                                    layout.removeAllViews();
                                    activity.get().celebrationLayout.removeAllViews();
                                    layout = null;
                                }
                            }
                        });
                    }
                }
            }, 3000);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Pins one glow view at the spot where its fly-out slide ended, using index i into the shared
     * list and the same offsets the slide used.
     */
    public static class FlyAwayAnimationListener implements Animation.AnimationListener {
        private int i;
        private ArrayList<ImageView> list;
        private RelativeLayout parent;
        private float alterX, alterY;
        private WeakReference<GameEndQuiz> activity;

        public FlyAwayAnimationListener(GameEndQuiz activity, float alterX, float alterY, RelativeLayout parent, ArrayList<ImageView> list, int i){
            this.activity = new WeakReference<>(activity);
            this.parent = parent;
            this.list = list;
            this.alterX = alterX;
            this.alterY = alterY;
            this.i = i;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the view, drops the finished slide, and sets its translation to the
                    // offsets the slide ended at, then shows it again. The star stays where it
                    // stopped instead of jumping back to the centre; the list reference is dropped
                    // afterwards.
                    list.get(i).setVisibility(View.INVISIBLE);
                    list.get(i).clearAnimation();
                    list.get(i).setTranslationX(alterX);
                    list.get(i).setTranslationY(alterY);
                    list.get(i).setVisibility(View.VISIBLE);
                    list = null;
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animation animation){

        }
    }
}
