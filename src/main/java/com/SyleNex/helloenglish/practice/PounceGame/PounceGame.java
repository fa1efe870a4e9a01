/*
 * Runs a fill-in-the-blank quiz activity in which a child taps one of two or three answer boards
 * under a sentence shown on a blackboard. onCreate turns the intent's JSON into questionList,
 * converting the version 2 layout into option1..option3 objects. It then either downloads the
 * task's zip and recreates itself, or sizes the views, calls loadQuestion and opens the curtains
 * into animateBoardIn. A tap goes to onOptionClicked, which records the answer through
 * updateWordInDb. A right answer increments questionIndex and calls loadQuestion again, which on
 * running past the last question starts playCompletionAnimation and then showEndScreen.
 * questionIndex, isAnswering, isStopped, blankChildIndex and the JSON tag strings on the option
 * views are the state these steps share.
 */
package com.SyleNex.helloenglish.practice.PounceGame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BlinkTask;
import unnamed.CommonHelpers;
import unnamed.DownloadProgressRunnable;
import unnamed.FirstBlinkTask;
import unnamed.OptionsRevealListener;
import unnamed.PounceButtonResetListener;
import unnamed.PounceStartRunnable;
import unnamed.SecondBlinkTask;

/**
 * Every field is public, and several helper objects are built with this instance (the start
 * runnable, the three blink tasks, the board listeners and the download progress runnable), so
 * renaming or retyping a field can affect code outside this class.
 */
public class PounceGame extends CAActivity {
    /**
     * Path segment placed between getFilesDir() and "<level>/<taskId>/" for local game files, and
     * after the resource base URL plus "Kids-App" for the zip download. onCreate may append the
     * version number, giving "/PounceGame/2/", or replace it entirely with "/<download_path>/".
     */
    public String GAME_SAVE_PATH = "/PounceGame/";


    /**
     * View index n in each group below belongs to option slot n. Each slot stacks a hand picture,
     * a light board, an animated board and either a text or an image answer.
     */
    public LinearLayout blackBoard;
    public RelativeLayout option1, option2, option3;
    public ImageView hand1Image, hand2Image, hand3Image;
    public ImageView lightBoard1, lightBoard2, lightBoard3;
    public ImageView lightBoardGif1, lightBoardGif2, lightBoardGif3;

    public TextView optionText1, optionText2, optionText3;
    public ImageView optionImage1, optionImage2, optionImage3;

    /**
     * While true, loadQuestion skips garbage collection and the delayed question-audio start. It
     * becomes false only in the right-answer path of onOptionClicked.
     */
    public boolean isFirstQuestion = true;
    /**
     * Sentence text size, carried from one question to the next. loadQuestion rescales it from its
     * previous value, and the word views apply a floor of 24.
     */
    public float textSize = 40;

    /**
     * isStopped is set by onStop and onDestroy and cleared by onResume, and delayed runnables and
     * audio starts check it. isExiting is set only on the end-screen exit paths, each right after
     * stopAllSound, so onStop does not stop sound a second time.
     */
    public Boolean isStopped = false, isExiting = false;
    /**
     * Screen size in dp and pixels, filled in onCreate. A live session narrows the width to 80
     * percent, and all later layout math uses the narrowed value.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    public int screenHeight, availableWidth;

    public int screenWidth;
    /**
     * Position in questionList of the question on screen. It starts at q_counter + 1 when that
     * extra is present and grows by one after each right answer. Reaching questionList.length()
     * ends the game.
     */
    public int questionIndex = 0;
    /**
     * Blocks further option taps while an answer is being shown. It is cleared 500 ms after a
     * wrong answer, or when the board has slid back in after a right answer.
     */
    public Boolean isAnswering = false;
    /**
     * Child position inside textContainer of the view that shows the blank, or -1 when the
     * sentence has none. It is shifted by one when a pre_text view comes first.
     */
    public int blankChildIndex = -1;
    public MediaPlayer mediaPlayer;
    /**
     * taskId defaults to 1 unless the intent carries task_id. optionWidth and optionHeight are
     * pixel sizes worked out once in onCreate from the hand bitmap's aspect ratio.
     */
    public int taskId = 1, optionWidth, optionHeight;

    /**
     * Set from the first question only: true when that question has no option3. showtaphand then
     * skips reading option2's tag.
     */
    public Boolean hasTwoOptions = false;

    public CASoundPlayer soundPlayer;
    /**
     * Maps cheer names to ids from soundPlayer, and is handed together with soundPlayer to the
     * end-screen animation.
     */
    public Bundle soundIds;
    /**
     * Used only to measure the sentence at the current textSize before the word views are built.
     */
    public TextView widthCheckText;

    public Activity activity;
    public Context context;

    /**
     * Both are parsed from the same completeData extra. gameData is then narrowed to its
     * "game_json" object when present, while completeData keeps the whole payload for its "skills"
     * array.
     */
    public JSONObject gameData, completeData;
    /**
     * Each entry is an object with "question", option1..option3 (each with a "correct" flag),
     * audio arrays and word-database records, in whichever format onCreate produced.
     */
    public JSONArray questionList;
    public ImageView questionImage;

    /**
     * Holds one TextView per word of the question sentence, plus optional pre_text and post_text
     * views in red.
     */
    public CAFlowLayout textContainer;
    public Timer nextGameTimer;
    /**
     * Three repeating blink timers started in onCreate and cancelled in onDestroy.
     */
    public Timer timer_one, timer_two, timer_three;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * All four flags default to true. In a live session the isLiveSession extra sets them, and
     * there the background and asset sounds default to off.
     */
    public boolean isExtraSoundOn = true;

    public boolean isBackgroundSoundOn = true;

    public boolean isAssetSoundOn = true;

    public boolean isInteractionSoundOn = true;

    public boolean isLiveSession = false;


    @Override
    public void onAttachedToWindow() {
        // Reports the screen name to analytics before the window attach continues.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }


    /**
     * Reads the intent, builds questionList, and chooses between playing from local files and
     * downloading them first. The option click handlers are attached at the end on both paths.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pounce_game);

        activity = PounceGame.this;
        context = PounceGame.this;

        blackBoard = (LinearLayout) findViewById(R.id.black_board);
        option1 = (RelativeLayout) findViewById(R.id.option_1);
        option2 = (RelativeLayout) findViewById(R.id.option_2);
        option3 = (RelativeLayout) findViewById(R.id.option_3);

        hand1Image=(ImageView)findViewById(R.id.hand1image);
        hand2Image=(ImageView)findViewById(R.id.hand2image);
        hand3Image=(ImageView)findViewById(R.id.hand3image);

        lightBoard1=(ImageView)findViewById(R.id.light_board_1);
        lightBoard2=(ImageView)findViewById(R.id.light_board_2);
        lightBoard3=(ImageView)findViewById(R.id.light_board_3);

        lightBoardGif1=(ImageView)findViewById(R.id.light_board_gif_1);
        lightBoardGif2=(ImageView)findViewById(R.id.light_board_gif_2);
        lightBoardGif3=(ImageView)findViewById(R.id.light_board_gif_3);

        optionText1=(TextView)findViewById(R.id.text_1);
        optionText2=(TextView)findViewById(R.id.text_2);
        optionText3=(TextView)findViewById(R.id.text_3);

        optionImage1=(ImageView)findViewById(R.id.image_1);
        optionImage2=(ImageView)findViewById(R.id.image_2);
        optionImage3=(ImageView)findViewById(R.id.image_3);

        textContainer = findViewById(R.id.text_container);
        widthCheckText = (TextView) findViewById(R.id.width_check);

        questionImage = findViewById(R.id.question_image);

        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        // An empty click listener makes the download overlay consume taps, so the views beneath it
        // do not react while the files are loading.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("task_id")) {
                taskId = extras.getInt("task_id");
            }

            if(extras.containsKey("completeData")) {
                try {
                    // The same extra is parsed twice so that reassigning gameData to its game_json
                    // part leaves completeData whole.
                    gameData = new JSONObject(extras.getString("completeData"));
                    completeData = new JSONObject(extras.getString("completeData"));
                    if(gameData.has("game_json")){
                        gameData = gameData.getJSONObject("game_json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Outside testing builds a bad JSON payload is only printed.
                    if(CAUtility.isTesting) {
                        CAUtility.showToast("JSON Error");
                    }
                }
            }

            if(extras.containsKey("q_counter")) {
                // Resumes after the given question: a q_counter of 2 starts at index 3.
                questionIndex = extras.getInt("q_counter") + 1 ;
            }

        }


        // task_id and task_type are not declared in this class; they are assigned here for
        // CAActivity.
        task_id = String.valueOf(taskId);
        task_type = PounceGame.class.getSimpleName();

        try {
            System.out.println("morgan version:" + gameData.optInt("version", -1));
            // Version 2 data is turned into the per-option shape used by the rest of the class.
            // For each question the question, db and audio entries are copied, and the plain
            // options array becomes option1..option3 objects with a correct flag.
            if(gameData.has("version") && gameData.optInt("version", 1) == 2){
                GAME_SAVE_PATH = GAME_SAVE_PATH + gameData.optInt("version", 1) + "/";
                JSONArray questions = gameData.getJSONArray("questions");
                questionList = new JSONArray();
                for(int i = 0; i < questions.length(); i++){
                    JSONObject question = new JSONObject();
                    question.put("question", questions.getJSONObject(i).getJSONObject("question"));
                    question.put("db", questions.getJSONObject(i).getJSONArray("db"));
                    question.put("question_audio", questions.getJSONObject(i).getJSONArray("question_audio"));
                    question.put("feedback_audio", questions.getJSONObject(i).getJSONArray("feedback_audio"));

                    JSONArray options = questions.getJSONObject(i).getJSONArray("options");
                    JSONArray correctOptions = questions.getJSONObject(i).getJSONArray("correct_option");
                    int correctAnswer = correctOptions.getInt(0);
                    // Only three slots exist, so a correct answer beyond the third is moved into
                    // slot one. With options [a,b,c,d] and correct_option [4], correctAnswer drops
                    // to index 3, options[0] becomes "d" and correct_option becomes [1]. The
                    // result is option1 "d" (right), option2 "b" and option3 "c".
                    if(correctAnswer > 3){   // TODO : only supports 3 options
                        correctAnswer--;
                        correctOptions.put(0, 1);
                        options.put(0, options.getString(correctAnswer));
                    }

                    // With only two options no option3 object is written, which is how later code
                    // detects two-option mode.
                    for(int j = 0; j < Math.min(3, options.length()); j++){
                        JSONObject option = new JSONObject();
                        option.put("text", options.getString(j));
                        // correct_option holds a 1-based position, so it is compared with j + 1.
                        if(correctOptions.getInt(0) == j + 1){
                            option.put("correct", true);
                        } else {
                            option.put("correct", false);
                        }
                        question.put("option" + (j + 1), option);
                    }

                    questionList.put(question);
                }

            } else {
                // Other versions already store questions in the option1..option3 shape under
                // "data".
                questionList = gameData.getJSONArray("data");
            }


            // Checked after the version suffix, so a non-empty download_path replaces the whole
            // save path, version folder included.
            if(gameData.has("download_path")&&!gameData.getString("download_path").equalsIgnoreCase("")) {
                GAME_SAVE_PATH="/"+gameData.getString("download_path")+"/";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        CAUtility.sendKidsGameStartedEvent(this, taskId, firebaseAnalytics, "PounceGame");

        CAUtility.setPatricFontToAllTextView(PounceGame.this,findViewById(R.id.parentLayout));

        // Orientation and immersive mode are set here and set again in onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for higher api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // A live session hides the home button. The touch and click listeners are still attached
        // below.
        if(extras != null && extras.containsKey("isLiveSession")){
            findViewById(R.id.homeIcon).setVisibility(View.GONE);
        }
        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In an assessment, while the pin-lock preference is on (its default), the home
                // button shows a warning instead of leaving.
                if(gameData.has("is_assessment") && Preferences.get(getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true)){
                    AssesmentForKidsListActivity.showHomeButtonPressWarning(PounceGame.this, findViewById(R.id.homeBackWarningLayout));
                    return;
                }
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Pixels are turned into dp and back. For example 1920x1080 at density 2 gives 960x540 dp,
        // and converting back gives the same pixel values.
        DisplayMetrics display = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = display.heightPixels/density;
        screenWidthDp = (display.widthPixels )/density;
        screenHeight  = (int)(screenHeightDp * density);
        screenWidth =(int)(screenWidthDp*density);

        if(extras!=null) {

            // A live session narrows the game to 80 percent of the width: 960 dp becomes 768 dp,
            // or 1536 px at density 2. The parent layout is resized to match.
            if (extras.containsKey("isLiveSession")) {
                isLiveSession = true;
                screenWidthDp = 0.8f * screenWidthDp;
                screenWidth =(int)(screenWidthDp*density);
                ((RelativeLayout)findViewById(R.id.parentLayout)).getLayoutParams().width = screenWidth;


                try {
                    JSONObject object = new JSONObject(extras.getString("isLiveSession"));
                    System.out.println("morgan isLiveSession obj:"+object.toString());
                    isBackgroundSoundOn = object.optBoolean("isBackgroundSoundOn", false);
                    isAssetSoundOn = object.optBoolean("isAssetSoundOn", false);
                    isInteractionSoundOn = object.optBoolean("isInteractionSoundOn", true);
                    isExtraSoundOn = object.optBoolean("isExtraSoundOn", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Logs the real display metrics half a second after start. Nothing in the game uses them.
        option1.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                Log.i("WidthTest", "height : " + metrics.heightPixels + " Width : " + metrics.widthPixels);
            }
        }, 500);


        // Loads the six cheers the end screen can play, keyed by name in soundIds.
        soundPlayer = new CASoundPlayer(this, 6);
        soundIds = new Bundle();
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        // Setup Curtain Animation
        Glide.with(this).load(R.drawable.curtain_for_animation)
                .into((ImageView)findViewById(R.id.curtain1));
        Glide.with(this).load(R.drawable.curtain_for_animation)
                .into((ImageView)findViewById(R.id.curtain2));

        // Local folder for this level and task. A folder that is missing or empty sends the game
        // down the download branch instead of the play branch.
        final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() +"/"+ taskId + "/";
        File fileSavePath = new File(savePath);

        File[] files = fileSavePath.listFiles();
        if(fileSavePath.exists() && files != null && files.length > 0) {
            System.out.println("morgan start playing");

            // Curtain one slides left by a full screen width and curtain two slides right. Each
            // waits 1500 ms and then moves for 1000 ms, so both are open at 2500 ms.
            final TranslateAnim curtainAnimation = new TranslateAnim(0, (-screenWidthDp)*density, 0, 0);
            curtainAnimation.setDuration(1000);
            curtainAnimation.setStartOffset(1500);

            // Posted at 3000 ms, just after the curtains have fully opened.
            option1.postDelayed(new PounceStartRunnable(this), 3000);

            try {
                // Two-option mode is judged from the first question only.
                JSONObject data = questionList.getJSONObject(0);
                if(!data.has("option3")){
                    hasTwoOptions = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(isBackgroundSoundOn) {
                NewMainActivity.startBackgroundSound(R.raw.bg_bubble);
            }
            getNavigationBarHeight(getApplicationContext());

            //blackboard size and position
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)blackBoard.getLayoutParams();
            // The board takes 5/6 of the width and is centred on a box of height screenHeight/4 +
            // 24 dp. For example, at 1080 px high and density 2 the box is 270 + 48 = 318 px, so
            // topMargin = 540 - 159 = 381.
            params.width = (screenWidth*5/6);
            params.topMargin = (int) (screenHeight/2 - (((screenHeight/4) + (24*density))/2));
            blackBoard.setLayoutParams(params);
            findViewById(R.id.optionscontainer).setVisibility(View.GONE);

            // Each option is a quarter of the screen wide, and its height keeps the hand bitmap's
            // ratio: at a width of 1920, a 300x400 bitmap gives 480x640.
            Bitmap bitmap = ((BitmapDrawable)hand3Image.getDrawable()).getBitmap();
            optionWidth = screenWidth/4;
                    optionHeight = optionWidth *bitmap.getHeight()/bitmap.getWidth();

            LinearLayout.LayoutParams P1 = (LinearLayout.LayoutParams)option1.getLayoutParams();
                     P1.width = optionWidth;
                    P1.height = optionHeight;
                    // The width grows by 8 percent after option1's params are set. Option1 keeps
                    // the plain width (480), while options 2 and 3 and every inner view use the
                    // larger one (518).
                    optionWidth=(int)(optionWidth*1.08f);
            option1.setLayoutParams(P1);


            LinearLayout.LayoutParams P2 = (LinearLayout.LayoutParams)option2.getLayoutParams();
            P2.width = optionWidth;
                    P2.height = optionHeight;
            option2.setLayoutParams(P2);

            LinearLayout.LayoutParams P3 = (LinearLayout.LayoutParams)option3.getLayoutParams();
            P3.width = optionWidth;
                    P3.height = optionHeight;
            option3.setLayoutParams(P3);

            RelativeLayout.LayoutParams pF1 = (RelativeLayout.LayoutParams)hand1Image.getLayoutParams();
            pF1.width = optionWidth;
            pF1.height = optionHeight;
            hand1Image.setLayoutParams(pF1);

            RelativeLayout.LayoutParams pF2 = (RelativeLayout.LayoutParams)hand2Image.getLayoutParams();
            pF2.width = optionWidth;
            pF2.height = optionHeight;
            hand2Image.setLayoutParams(pF2);

            RelativeLayout.LayoutParams pF3 = (RelativeLayout.LayoutParams)hand3Image.getLayoutParams();
            pF3.width = optionWidth;
            pF3.height = optionHeight;
            hand3Image.setLayoutParams(pF3);

            RelativeLayout.LayoutParams pF4 = (RelativeLayout.LayoutParams)lightBoard1.getLayoutParams();
            pF4.width = optionWidth;
            pF4.height = optionHeight;
            pF4.leftMargin = 0;
            pF4.topMargin = 0;
            lightBoard1.setLayoutParams(pF4);

            RelativeLayout.LayoutParams pF5 = (RelativeLayout.LayoutParams)lightBoard2.getLayoutParams();
            pF5.width = optionWidth;
            pF5.height = optionHeight;
            pF5.leftMargin = 0;
            pF5.topMargin = 0;
            lightBoard2.setLayoutParams(pF5);

            RelativeLayout.LayoutParams pF6 = (RelativeLayout.LayoutParams)lightBoard3.getLayoutParams();
            pF6.width = optionWidth;
            pF6.height = optionHeight;
            pF6.leftMargin = 0;
            pF6.topMargin = 0;
            lightBoard3.setLayoutParams(pF6);


            RelativeLayout.LayoutParams pF7 = (RelativeLayout.LayoutParams)lightBoardGif1.getLayoutParams();
            pF7.width = optionWidth;
            pF7.height = optionHeight;
            pF7.leftMargin = 0;
            pF7.topMargin = 0;
            lightBoardGif1.setLayoutParams(pF7);


            RelativeLayout.LayoutParams pF8 = (RelativeLayout.LayoutParams)lightBoardGif2.getLayoutParams();
            pF8.width = optionWidth;
            pF8.height = optionHeight;
            pF8.leftMargin = 0;
            pF8.topMargin = 0;
            lightBoardGif2.setLayoutParams(pF8);


            RelativeLayout.LayoutParams pF9 = (RelativeLayout.LayoutParams)lightBoardGif3.getLayoutParams();
            pF9.width = optionWidth;
            pF9.height = optionHeight;
            pF9.leftMargin = 0;
            pF9.topMargin = 0;
            lightBoardGif3.setLayoutParams(pF9);

            // The answer text and image sit inside the board area: 70.4 percent of the width and
            // 60.6 percent of the height, inset 14 percent from the left and 39.3 percent from the
            // top. For 518x640 that is 364x387 at (72, 251).
            RelativeLayout.LayoutParams pF10 = (RelativeLayout.LayoutParams)optionText1.getLayoutParams();
            pF10.width =  (int)(optionWidth * 0.704);
            pF10.height = (int)(optionHeight * 0.606);
            pF10.leftMargin = (int) (optionWidth * 0.14);
            pF10.topMargin = (int) (optionHeight * 0.393);
            optionText1.setLayoutParams(pF10);



            RelativeLayout.LayoutParams pF11 = (RelativeLayout.LayoutParams)optionText2.getLayoutParams();
            pF11.width = (int) (optionWidth*0.704);
            pF11.height = (int) (optionHeight*0.606);
            pF11.leftMargin = (int) (optionWidth*0.14);
            pF11.topMargin= (int) (optionHeight*0.393);
            optionText2.setLayoutParams(pF11);



            RelativeLayout.LayoutParams pF12 = (RelativeLayout.LayoutParams)optionText3.getLayoutParams();
            pF12.width = (int) (optionWidth*0.704);
            pF12.height = (int) (optionHeight*0.606);
            pF12.leftMargin = (int) (optionWidth*0.14);
            pF12.topMargin = (int) (optionHeight*0.393);
            optionText3.setLayoutParams(pF12);


            RelativeLayout.LayoutParams pF13 = (RelativeLayout.LayoutParams)optionImage1.getLayoutParams();
            pF13.width = (int) (optionWidth*0.704);
            pF13.height = (int) (optionHeight*0.606);
            pF13.leftMargin = (int) (optionWidth*0.14);
            pF13.topMargin = (int) (optionHeight*0.393);
            optionImage1.setLayoutParams(pF13);


            RelativeLayout.LayoutParams pF14 = (RelativeLayout.LayoutParams)optionImage2.getLayoutParams();
            pF14.width = (int) (optionWidth*0.704);
            pF14.height = (int) (optionHeight*0.606);
            pF14.leftMargin = (int) (optionWidth*0.14);
            pF14.topMargin = (int) (optionHeight*0.393);
            optionImage2.setLayoutParams(pF14);


            RelativeLayout.LayoutParams pF15 = (RelativeLayout.LayoutParams)optionImage3.getLayoutParams();
            pF15.width = (int) (optionWidth*0.704);
            pF15.height = (int) (optionHeight*0.606);
            pF15.leftMargin = (int) (optionWidth*0.14);
            pF15.topMargin = (int) (optionHeight*0.393);
            optionImage3.setLayoutParams(pF15);

            // The first question is built while the curtains are still closed, so the board has
            // content when it slides in.
            loadQuestion();

            // Each blink task starts after a random 0 to 2999 ms delay and repeats every 2500 ms,
            // so the three do not fire together.
            Random rand = new Random();
            int n1= rand.nextInt(3000);
            int n2= rand.nextInt(3000);
            int n3= rand.nextInt(3000);
            timer_one = new Timer();
            timer_one.schedule(new FirstBlinkTask(this), n1, 2500);
            timer_two = new Timer();
            timer_two.schedule(new SecondBlinkTask(this), n2, 2500);
            timer_three = new Timer();
            timer_three.schedule(new BlinkTask(this), n3, 2500);

            // Only curtain one carries the listener. Both curtains share the same timing, so its
            // end also marks the end of curtain two.
            curtainAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.curtain1).clearAnimation();
                    findViewById(R.id.curtain2).clearAnimation();
                    findViewById(R.id.curtainScreen).setVisibility(View.GONE);
                    animateBoardIn(PounceGame.this);

                }
            });
            findViewById(R.id.curtain1).startAnimation(curtainAnimation);

            final TranslateAnim curtainAnimation2 = new TranslateAnim(0, (screenWidthDp)*density, 0, 0);
            curtainAnimation2.setDuration(1000);
            curtainAnimation2.setStartOffset(1500);
            findViewById(R.id.curtain2).startAnimation(curtainAnimation2);

            if(isExtraSoundOn) {
                NewMainActivity.startMediaPlayer2(R.raw.pounce_start);
            }

        } else {
            // Download branch: a loading animation and the overlay are shown while a background
            // thread fetches the task zip.
            System.out.println("morgan start downloading");

            CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif),R.drawable.loading_gif);

            downloadLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {

                public void run() {

                    // Built from the same path parts as savePath: base URL + "Kids-App" +
                    // GAME_SAVE_PATH + level + "/" + taskId + ".zip".
                    String url = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase()+"/" +taskId + ".zip";
                    boolean success = CAUtility.downloadZipFileFromServer(url, savePath, taskId);
                    // The activity may have been closed during the download, so nothing is posted
                    // to it in that case.
                    if(CAUtility.isActivityDestroyed(PounceGame.this)) {
                        return;
                    }
                    if(success) {
                        PounceGame.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The game files are in place now. Start the activity again
                                recreate();
                            }
                        });

                    } else {
                        PounceGame.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A failed download ends the game with a short message.
                                CAUtility.showToast("File not found");
                                PounceGame.this.finish();
                            }
                        });
                    }
                }
            }).start();
        }

        // Each option handler first stops and hides the tap-hand hint, setting tapFingerCount to 2
        // before hideTapHand as every hint-hiding site in this class does. It then passes the slot
        // number on unless an answer is already being shown.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                    if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

                    }
                }

                if(isAnswering == false){
                    onOptionClicked(option1, 1);
                }
            }
        }
        );
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                    if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

                    }
                }
                if(isAnswering == false){
                    onOptionClicked(option2, 2);}
            }
        }
        );
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                    if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

                    }
                }
                if(isAnswering == false){
                    onOptionClicked(option3, 3);}
            }
        }
        );
    }


    /**
     * Reads the system navigation bar height in pixels. It returns 0 when the platform has no such
     * dimension or the lookup throws.
     */
    public static int getNavigationBarHeight(Context context) {
        try {
            int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int result = 0;
            if (id > 0) {
                result = context.getResources().getDimensionPixelSize(id);
            }
            return result;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Plays an audio list clip by clip, starting at counter. Names that match a bundled raw
     * resource (extension removed) play through mMediaPlayer1, each completion starting the next
     * clip. Otherwise the whole list is lowercased and handed to NewMainActivity to play from the
     * downloaded folder. After "first" ends, the question's "intro" audio follows; after "intro"
     * ends, the tap hand is shown.
     */
    public void playCompleteArray(final String message, final JSONArray audio, final int counter) {
        try {
            Log.i("FrogGamewalkthrough", "message : " + message);
            if(audio.length()!=0) {
                String fileName = audio.getString(counter);
                // Drops the last four characters as the extension, so "apple.mp3" becomes "apple".
                fileName = fileName.substring(0, fileName.length() - 4);
                int assetSound = CAApplication.getApplication().getResources().getIdentifier(fileName, "raw", CAApplication.getApplication().getPackageName());
                if(assetSound != 0) {
                    try {
                        // The old player is stopped and reset inside its own try, so a missing or
                        // failing player is only logged and a new one is still created.
                        if(NewMainActivity.mMediaPlayer1 != null && NewMainActivity.mMediaPlayer1.isPlaying()) {
                            NewMainActivity.mMediaPlayer1.stop();
                        }
                        NewMainActivity.mMediaPlayer1.reset();
                    } catch (Exception e) {
                        Log.i("FrogGameCrashLogs", "crashed at 1132");
                        e.printStackTrace();
                    }
                    NewMainActivity.mMediaPlayer1 = MediaPlayer.create(getApplicationContext(), assetSound);
                    NewMainActivity.mMediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(final MediaPlayer player) {
                            System.out.println("morgan mPlayerCompletionListener ondone:"+"message="+message +"/counter="+counter+"/audio.length()="+audio.length());

                            // Only the last clip of a "first" list moves on, starting the current
                            // question's intro audio 500 ms later. Any earlier clip recurses with
                            // counter + 1.
                            if(counter == audio.length()-1) {
                                if (message.equalsIgnoreCase("first")) {
                                    option1.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                playCompleteArray("intro", questionList.getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
                                            } catch (Exception e) {
                                                Log.i("FrogGameCrashLogs", "crashed at 1155");
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 500);
                                }
                            } else {
                                playCompleteArray(message, audio, counter+1);
                            }
                            // Checked separately: when the last intro clip ends, the hint points
                            // at the right answer.
                            if(counter == audio.length()-1){
                                if(message.equalsIgnoreCase("intro")) {
                                    showtaphand();
                                }

                            }
                        }
                    });
                    // While stopped the new player is not started, so no completion fires and the
                    // chain ends here.
                    if(!isStopped) {
                        NewMainActivity.mMediaPlayer1.start();
                    }
                } else {

                    // The resource lookup uses only the current clip's name; when it fails, the
                    // full list from index 0 is passed on rather than the rest of the list.
                    final String[] path = new String[audio.length()];
                    for(int i = 0; i< audio.length(); i++) {
                        path[i] = String.valueOf(audio.getString(i)).toLowerCase();
                    }

                    final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                    NewMainActivity.startMediaPlayer2InLoopByNameWithBasePath(this, path, savePath,true, "intro");
                }
            } else { // No Question Audio

                if(message.equalsIgnoreCase("intro")) {

                    option1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(PounceGame.this)) {
                                return;
                            }
                        }
                    }, 10000);

                }
            }
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs", "crashed at 1226");
            e.printStackTrace();
        }
    }


    /**
     * Points the tap hand at the centre of the right option, found by reading back the JSON tags
     * that loadQuestion stores on the option views. Assessments never show it. If more than one
     * tag is marked correct, the last one checked wins.
     */
    public void showtaphand()
    {
        if(gameData.has("is_assessment")) {
            return;
        }
        try {

            JSONObject ojb1 = new JSONObject(option1.getTag().toString());
            JSONObject ojb2 = null;
            if(!hasTwoOptions) {
                // In two-option mode option2 is hidden and the second answer's tag lives on
                // option3, so option2's tag is not read.
                ojb2 = new JSONObject(option2.getTag().toString());
            }
            JSONObject ojb3 = new JSONObject(option3.getTag().toString());
            RelativeLayout correctLayout = null;
            if(ojb1.getBoolean("correct")) {
                correctLayout  = option1;
            }
            if(ojb2 != null && ojb2.getBoolean("correct")) {
                correctLayout = option2;
            }
            if(ojb3.getBoolean("correct")) {
                correctLayout = option3;
            }
            if(correctLayout != null) {

                // getTop and getLeft are relative to the option's parent, so the point is the
                // option's centre in its container's coordinates.
                int top = correctLayout.getTop() + correctLayout.getHeight()/2 ;
                int left = correctLayout.getLeft() + correctLayout.getWidth()/2;
                if (CAUtility.isActivityDestroyed(PounceGame.this)) {
                    return;
                }
                // Any pending hint timer is cancelled first, so only one hint sequence runs.
                if(CAUtility.tapHandTimer != null){
                    CAUtility.tapHandTimer.cancel();
                }
                if(!isStopped) {
                    CAUtility.showTapHand(PounceGame.this, top, left, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density,false);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends celebration pieces out along an upper and a lower arc, then plays a glow. x runs from
     * -150 dp to 150 dp in 30 dp steps on each arc: at density 2 that is -300, -240 and so on up
     * to 300, which is 11 positions per arc. pieces must therefore hold an entry for every
     * position on both arcs.
     */
    public void startEndCelebration(ArrayList<ImageView> pieces, final RelativeLayout container) {
        float radius = density * 150.0f;
        int index = 0;
        // upper arc
        for (float x = density * -150.0f; x <= 150.0f * density; x += density * 30.0f) {
            // The height on the arc comes from CommonHelpers.arcOffset with the squared 150 dp
            // radius. The lower arc uses the same value negated.
            float y = (float) CommonHelpers.arcOffset(x, 2.0, Math.pow(radius, 2.0));
            int position = index % 3;
            int extraOffset;
            // Positions 0 and 2 of every group of three are tinted yellow, pushed 30 dp further
            // out and given 30 rotations; position 1 stays in place with none. For example, index
            // 4 has position 1 and index 5 has position 2.
            if (position != 0 && position != 2) {
                extraOffset = 0;
            } else {
                pieces.get(index).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
                extraOffset = (int) (density * 30.0f);
            }
            animateCelebrationPiece(x, extraOffset + y, position != 0 && position != 2 ? 0 : 30, index, pieces, container);
            index++;
        }
        // lower arc
        for (float x = density * -150.0f; x <= density * 150.0f; x += density * 30.0f) {
            float y = -(float) CommonHelpers.arcOffset(x, 2.0, Math.pow(radius, 2.0));
            int position = index % 3;
            int extraOffset;
            if (position != 0 && position != 2) {
                extraOffset = 0;
            } else {
                pieces.get(index).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
                extraOffset = (int) (density * 30.0f);
            }
            animateCelebrationPiece(x, y - extraOffset, position != 0 && position != 2 ? 0 : 30, index, pieces, container);
            index++;
        }
        // The glow is animated only when the helper returns null. It fades in over 250 ms and back
        // out (reverse repeat) while turning 90 degrees over 500 ms, and a separate scale from
        // zero runs on the glow itself.
        if (CommonHelpers.setVisibilityAndFind(container, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet glowSet = new AnimationSet(true);
            AlphaAnimation fadeIn = CommonHelpers.createAlphaAnimation(0.0f, 1.0f, 250L, 1);
            fadeIn.setRepeatMode(Animation.REVERSE);
            fadeIn.setFillAfter(true);
            glowSet.addAnimation(fadeIn);
            RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            glowSet.addAnimation(rotate);
            container.findViewById(R.id.radialGlowContainer).startAnimation(glowSet);

            AnimationSet scaleSet = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.setDurationAndRepeat(scale, 250L, 1, 2);
            scaleSet.addAnimation(scale);
            container.findViewById(R.id.radialGlow).startAnimation(scaleSet);
            // When the scale ends the container is hidden. Its removal is posted to a later frame
            // so the view is not taken out of the hierarchy inside its own animation callback.
            scaleSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    container.setVisibility(View.GONE);
                    option1.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(PounceGame.this)) {
                                return;
                            }
                            ((ViewManager) container.getParent()).removeView(container);
                        }
                    });
                }
            });
        }
    }


    /**
     * Moves one piece from its place to (x, y) and keeps it there. The start offset comes from
     * CommonHelpers using the piece index and the rotation count, so pieces leave one after
     * another. MoveFadeAnimation receives the same values for the follow-up.
     */
    public final void animateCelebrationPiece(float x, float y, int rotations, int piece, final ArrayList<ImageView> imageViews, final RelativeLayout parent) {
        final TranslateAnim translateAnimation = new TranslateAnim(0, x, 0, y);
        translateAnimation.setStartOffset(CommonHelpers.setDurationAndComputeIndex(translateAnimation,500,piece,3,5,rotations));

        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new MoveFadeAnimation(PounceGame.this, x,y,parent, imageViews,piece));
        imageViews.get(piece).startAnimation(translateAnimation);
    }

    /**
     * Shows the blackboard and slides the question in. The image comes from the left over 300 ms,
     * and the sentence comes from the right over 300 ms after a 300 ms delay. The two board
     * animation sets are built here and handed to OptionsRevealListener on the sentence's slide;
     * this method starts neither.
     */
    public static void animateBoardIn(PounceGame pounceGame) {
        pounceGame.blackBoard.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pounceGame.blackBoard.getLayoutParams();
        params.width = (pounceGame.screenWidth*5/6);
        params.topMargin = (int) (pounceGame.screenHeight/2 - (((pounceGame.screenHeight/4) + (24*pounceGame.density))/2));
        pounceGame.blackBoard.setLayoutParams(params);
        // Second set: the board rises from a full screen height below while its contents shrink
        // from 1.5x to normal size.
        final TranslateAnimation boardAnimation = new TranslateAnim(0, 0, pounceGame.screenHeight,0);
        boardAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        boardAnimation.setDuration(500);
        AnimationSet boardAnimationSet = new AnimationSet(true);
        AnimationSet boardAnimationSet2 = new AnimationSet(true);
        // A scale from 1 to 1 leaves the size unchanged, so this set only carries the upward move
        // added below.
        ScaleAnimation animation = new ScaleAnimation(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        animation.setDuration(500);

        ScaleAnimation textAnimation = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        animation.setDuration(500);

        boardAnimationSet.addAnimation(animation);
        boardAnimationSet2.addAnimation(textAnimation);
        boardAnimationSet2.addAnimation(boardAnimation);


        // Moves the board up by exactly its topMargin and holds it there, so it ends against the
        // top edge. For example, topMargin 381 means a 381 px move.
        final TranslateAnimation animation1 = new TranslateAnim(0, 0, 0, -(pounceGame.screenHeight/2 - (((pounceGame.screenHeight/4) + (24*pounceGame.density))/2)));
        animation1 .setDuration(500);
        animation1.setFillAfter(true);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        boardAnimationSet.addAnimation(animation1);

        boardAnimationSet.setAnimationListener(new PounceButtonResetListener(pounceGame));


        TranslateAnimation questionImageIn = new TranslateAnim(-pounceGame.screenWidth,0,0,0);
        questionImageIn.setDuration(300);


        TranslateAnimation textContainerIn = new TranslateAnim(pounceGame.screenWidth,0,0,0);
        textContainerIn.setDuration(300);
        textContainerIn.setStartOffset(300);
        textContainerIn.setInterpolator(new AccelerateDecelerateInterpolator());


        textContainerIn.setAnimationListener(new OptionsRevealListener(pounceGame, boardAnimationSet2,boardAnimationSet));


        try {
            // Only questions with an image animate the image view.
            if(pounceGame.questionList.getJSONObject(pounceGame.questionIndex).getJSONObject("question").has("image")) {
                pounceGame.questionImage.startAnimation(questionImageIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pounceGame.textContainer.startAnimation(textContainerIn);
    }

    /**
     * Builds the screen for questionList[questionIndex]: the counter, the sentence as one word
     * view per token, the question image and the option slots. Past the last question it starts
     * the completion animation instead. Most of the sentence is laid out 200 ms later, and after
     * the first question the audio starts 3500 ms later.
     */
    public final void loadQuestion() {
            if(!isFirstQuestion) {
                CommonHelpers.runGarbageCollection();
            }

        if(gameData.has("is_assessment")) {
            try {
                findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                // The on-screen number counts from 1 and adds the offset of questions that came
                // before this game. Index 0 with offset 5 shows "<name> : 6/<total>".
                int questionNumber = (questionIndex +1 + getIntent().getExtras().getInt("questionsCounterOffset"));
                ((TextView)findViewById(R.id.counterTV)).setText(
                        Preferences.get(getApplicationContext(), "KIDS_SELECTED_KID_NAME", "Kid")
                                + " : "
                                + questionNumber
                                + "/"
                                + getIntent().getExtras().get("totalQuestionsInAssessment"));
                } catch (Exception e) {
                e.printStackTrace();
            }

            AssesmentForKidsListActivity.updateKidLeftFromData(this,taskId,questionIndex, false);
        }

        // Cleared before each question, so a sentence without a blank never reuses the previous
        // question's position.
        blankChildIndex = -1;

        downloadLayout.setVisibility(View.GONE);

        try {
            // Resets all three animated boards, which the last answer may have left on the green
            // or red gif.
            lightBoardGif1.setImageResource(R.drawable.glow_light_normal);
            lightBoardGif2.setImageResource(R.drawable.glow_light_normal);
            lightBoardGif3.setImageResource(R.drawable.glow_light_normal);
            if(CAUtility.tapHandTimer != null){
                CAUtility.tapHandTimer.cancel();
                if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    CAUtility.tapFingerCount = 2;
                    CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

                }
            }
            // Any index other than the list length builds the question. Equal to the length means
            // every question is done.
            if(questionIndex!=questionList.length()) {
                // For later questions, all sound is stopped and the question audio starts 3500 ms
                // later, unless the activity is stopped by then. Without asset sound, only the
                // hint is shown.
                if(!isFirstQuestion) {
                    option1.postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            try {
                                NewMainActivity.stopAllSound();
                                if (!isStopped) {
                                    if(isBackgroundSoundOn) {
                                        NewMainActivity.startBackgroundSound(R.raw.bg_bubble);
                                    }
                                    if(isAssetSoundOn) {
                                        playCompleteArray("intro", questionList.getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
                                    } else {
                                        showtaphand();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3500);
                }

                //sets text in textview
                textContainer.removeAllViews();
                String text = "";
                if(questionList.getJSONObject(questionIndex).getJSONObject("question").has("text")) {
                    text = questionList.getJSONObject(questionIndex).getJSONObject("question").getString("text");
                    textContainer.setVisibility(View.VISIBLE);
                } else {
                    textContainer.setVisibility(View.GONE);
                }

                // A downloaded "<image>.png" in the task folder is preferred. Otherwise a bundled
                // drawable with the lowercased name is used.
                if(questionList.getJSONObject(questionIndex).getJSONObject("question").has("image")) {
                    try {
                        String fileName = questionList.getJSONObject(questionIndex).getJSONObject("question").getString("image");
                        String imageFile = fileName + ".png";
                        String imagePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + imageFile;
                        if(new File(imagePath).exists()) {
                            Glide.with(getApplicationContext())
                                    .load(imagePath)
                                    .into(questionImage);
                        } else {
                            CAUtility.setDrawableResFile(fileName.toLowerCase(), questionImage);
                        }
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams )questionImage.getLayoutParams());
                        // Allows a quarter of the board width less 56. At a width of 1920 that is
                        // (1600 - 56) / 4 = 386. The comparison uses the view's current laid-out
                        // width, not one measured for the new image.
                        int maxWidth = ((screenWidth*5/6) - (16*2 + 24))/4;
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.leftMargin = (int) (16 * density);
                        questionImage.setLayoutParams(params);
                        if(questionImage.getWidth() > maxWidth) {
                            params = ((LinearLayout.LayoutParams )questionImage.getLayoutParams());
                            params.width = (int) (maxWidth - 24*density);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionImage.setVisibility(View.GONE);
                }

                // The sentence is split on single spaces, so every token, markup included, becomes
                // its own view.
                String[] words = text.split(" ");

                // Room for the sentence, with 56 taken from the board width for margins: the whole
                // 1544 at a width of 1920, or three quarters of it (1158) when an image shares the
                // board.
                if(questionImage.getVisibility() == View.VISIBLE) {
                    availableWidth = ((screenWidth * 5 / 6) - (16 * 2 + 24)) * 3 / 4;
                } else {
                    availableWidth = (screenWidth * 5 / 6) - (16 * 2 + 24);
                }

                widthCheckText.setTextSize(textSize);
                widthCheckText.setText("Tag on the              ") ;
                // Trailing spaces and a period are added, so the measured width is a little more
                // than the sentence alone.
                text = text + "         .";
                widthCheckText.setText(text);

                option1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Measuring with unspecified specs (0, 0) gives the text's natural
                        // one-line width.
                        widthCheckText.measure(0, 0);

                        Log.i("PounceGameLogs", "width_check WIDTH : " + widthCheckText.getMeasuredWidth());
                        CommonHelpers.logBuilderWithInt(new StringBuilder().append("available_width : "), availableWidth, "PounceGameLogs");

                        // A sentence under 80 percent of the room is scaled up to 80 percent, one
                        // over 90 percent is scaled down to 80 percent, and anything in between
                        // keeps its size. With 1158 px of room the target is 926.4. A 600 px
                        // sentence at size 40 becomes 926.4 / 600 * 40 = 61.76, and a 1200 px
                        // sentence becomes 30.88.
                        if (widthCheckText.getMeasuredWidth() < availableWidth* (0.8)) {
                            textSize = (float) ((availableWidth *0.8) / widthCheckText.getMeasuredWidth() *textSize);
                        } else if (widthCheckText.getMeasuredWidth() > (availableWidth*0.9)) {
                            textSize = (float) ((availableWidth*0.8) / (widthCheckText.getMeasuredWidth()) * (textSize));
                        }


                        TextView spaceTextView   ;
                        int offset = 0;

                        try {
                            JSONObject questionObject = questionList.getJSONObject(questionIndex).getJSONObject("question");
                            String prefix = questionObject.getString("pre_text");
                            if(!prefix.equalsIgnoreCase("")) {
                                TextView tempTextView = new TextView(context);
                                // Text never goes below 24 dip, even if the scaling above asked
                                // for less.
                                textSize = Math.max(24, textSize);
                                tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
                                tempTextView.setIncludeFontPadding(false);
                                tempTextView.setGravity(Gravity.CENTER);
                                tempTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                                tempTextView.setText(questionList.getJSONObject(questionIndex).getJSONObject("question").getString("pre_text"));
                                textContainer.addView(tempTextView);
                                // The prefix view takes child position 0, so each word's child
                                // position becomes i + 1.
                                offset = 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        for (int i = 0; i < words.length; i++) {
                            spaceTextView = new TextView(context);
                            Log.i("PounceGameLogs", "text_size : " + textSize );
                            textSize = Math.max(24, textSize);
                            spaceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
                            spaceTextView.setGravity(Gravity.CENTER);
                            spaceTextView.setIncludeFontPadding(false);
                            spaceTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));


                            // Underlines spanning several words are split per token. "<u>big"
                            // gains a closing tag and "cat</u>" gains an opening one, so each
                            // token is underlined on its own.
                            if((words[i].indexOf("<u>")> -1) && words[i].indexOf("</u>") == -1) {
                                words[i] = CommonHelpers.appendTwoAndReturn(new StringBuilder(),words[i],"</u>");
                            }

                            if((words[i].indexOf("<u>")== -1) && words[i].indexOf("</u>") > -1) {
                                words[i] =  CommonHelpers.createStringBuilder("<u>").append(words[i]).toString();
                            }


                            // A "<BLANK>" or "___" token becomes six underlined spaces in red, and
                            // its child position is kept so a right answer can be written into it.
                            // With more than one blank, the last one is kept.
                            if(words[i].equalsIgnoreCase("<BLANK>")||words[i].equalsIgnoreCase("___")) {
                                blankChildIndex = i + offset;
                                System.out.println("morgan textviewchild:" + blankChildIndex + "/" + words[i] + "/");
                                spaceTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                                SpannableString strSpan = new SpannableString("      ");
                                strSpan.setSpan(new UnderlineSpan(), 0, strSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                spaceTextView.setText(strSpan);
                            } else {
                                if(words[i].indexOf("<u>")> -1) {
                                    // The tags are removed and the closing tag's place becomes the
                                    // space between words: "<u>big</u>" shows as "big "
                                    // underlined.
                                    SpannableString strSpan = new SpannableString(words[i].replace("<u>","").replace("</u>"," "));
                                    strSpan.setSpan(new UnderlineSpan(), 0, strSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    spaceTextView.setText(strSpan);
                                } else {
                                    spaceTextView.setText(words[i] + " ");
                                }
                            }


                            textContainer.addView(spaceTextView);
                        }
                        try {
                            JSONObject questionObject = questionList.getJSONObject(questionIndex).getJSONObject("question");
                            String suffix = questionObject.getString("post_text");
                            if(!suffix.equalsIgnoreCase("")) {
                                TextView tempTextView = new TextView(context);
                                textSize = Math.max(24, textSize);
                                tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
                                tempTextView.setGravity(Gravity.CENTER);
                                tempTextView.setIncludeFontPadding(false);
                                tempTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
                                tempTextView.setText(questionList.getJSONObject(questionIndex).getJSONObject("question").getString("post_text"));
                                textContainer.addView(tempTextView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after all word views exist, so the new views get the game font too.
                        CAUtility.setPatricFontToAllTextView(context,findViewById(R.id.parentLayout));

                    }
                },200);



            } else {
                playCompletionAnimation();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Two options unless option3 exists. When questionIndex equals the list length, this
            // lookup throws and the catch skips option setup.
            int optionCount = 2;
            if (questionList.getJSONObject(questionIndex).has("option3")){
                 optionCount = 3;
            }
            for (int i = 0; i < optionCount; i++) {
                JSONObject optionTag = new JSONObject();
                // Each slot's tag is a JSON string holding "correct" and, for slots 1 and 2,
                // "isimage". showtaphand and onOptionClicked read it back.
                switch (i) {
                    case 0:
                        JSONObject op1 = questionList.getJSONObject(questionIndex).getJSONObject("option1");
                        optionTag.put("correct", op1.getBoolean("correct"));
                        if(op1.has("image")) {
                            optionImage1.setVisibility(View.VISIBLE);
                            String imageName = op1.getString("image");
                            int imageNo = getResources().getIdentifier(imageName.toLowerCase(), "drawable", getPackageName());
                            optionImage1.setImageResource(imageNo);
                            optionText1.setVisibility(View.GONE);
                            optionTag.put("isimage",true);
                        }
                        // When an option has both an image and text, the text is handled second
                        // and wins.
                        if(op1.has("text")) {
                            optionImage1.setVisibility(View.GONE);
                            optionText1.setVisibility(View.VISIBLE);
                            optionText1.setText(op1.getString("text"));
                            optionTag.put("isimage",false);
                            // The font size steps down with length: 20 or more characters get 14
                            // dip, 15 or more get 18, 8 or more get 24, and shorter text gets 30.
                            // "elephant" has 8 characters, so it gets 24.
                            if(op1.getString("text").length() >=20){
                                optionText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                            }else if(op1.getString("text").length() >=15){
                                optionText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                            }
                            else if(op1.getString("text").length() >=8){
                                optionText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                            }
                            else{
                                optionText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                            }
                        }
                        option1.setTag(optionTag.toString());
                        break;

                    case 1:
                        JSONObject op2 = questionList.getJSONObject(questionIndex).getJSONObject("option2");
                        optionTag.put("correct", op2.getBoolean("correct"));

                        // In two-option mode the middle slot is hidden, and the second answer is
                        // drawn in slot 3's views with its tag stored on option3.
                        if(optionCount==2){
                            option2.setVisibility(View.GONE);
                            if(op2.has("image")) {
                                optionImage3.setVisibility(View.VISIBLE);
                                String imageName = op2.getString("image");
                                int imageNo = getResources().getIdentifier(imageName.toLowerCase(), "drawable", getPackageName());
                                optionImage3.setImageResource(imageNo);
                                optionText3.setVisibility(View.GONE);
                                optionTag.put("isimage",true);
                            }
                            if(op2.has("text")) {
                                optionImage3.setVisibility(View.GONE);
                                optionText3.setVisibility(View.VISIBLE);
                                optionText3.setText(op2.getString("text"));
                                optionTag.put("isimage",false);
                                if(op2.getString("text").length() >=20){
                                    optionText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                                }else if(op2.getString("text").length() >=15){
                                    optionText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                                }
                                else if(op2.getString("text").length() >=8){
                                    optionText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                                }
                                else{
                                    optionText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                                }
                            }
                            option3.setTag(optionTag.toString());

                        }

                        else {
                            // Shown again for three-option questions, since an earlier two-option
                            // question may have hidden it.
                            option2.setVisibility(View.VISIBLE);
                            if(op2.has("image")) {
                                optionImage2.setVisibility(View.VISIBLE);
                                String imageName = op2.getString("image");
                                int imageNo = getResources().getIdentifier(imageName.toLowerCase(), "drawable", getPackageName());
                                optionImage2.setImageResource(imageNo);
                                optionText2.setVisibility(View.GONE);
                                optionTag.put("isimage",true);
                            }
                            if(op2.has("text")) {
                                optionImage2.setVisibility(View.GONE);
                                optionText2.setVisibility(View.VISIBLE);
                                optionText2.setText(op2.getString("text"));
                                optionTag.put("isimage",false);
                                if(op2.getString("text").length() >=20){
                                    optionText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                                }else if(op2.getString("text").length() >=15){
                                    optionText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                                }
                                else if(op2.getString("text").length() >=8){
                                    optionText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                                }
                                else{
                                    optionText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                                }
                            }
                            option2.setTag(optionTag.toString());

                        }
                        break;

                    // Unlike slots 1 and 2, this case writes no "isimage" key and picks no
                    // length-based text size, so before the final font pass option3 keeps whatever
                    // size it had.
                    case 2:
                        JSONObject op3 = questionList.getJSONObject(questionIndex).getJSONObject("option3");
                        optionTag.put("correct", op3.getBoolean("correct"));

                        if(op3.has("image")) {
                            optionImage3.setVisibility(View.VISIBLE);
                            String imageName = op3.getString("image");
                            int imageNo = getResources().getIdentifier(imageName.toLowerCase(), "drawable", getPackageName());
                            optionImage3.setImageResource(imageNo);
                            optionText3.setVisibility(View.GONE);
                        }
                        if(op3.has("text")) {
                            optionImage3.setVisibility(View.GONE);
                            optionText3.setVisibility(View.VISIBLE);
                            optionText3.setText(op3.getString("text"));

                        }
                        option3.setTag(optionTag.toString());
                        break;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        CAUtility.setFontSizeToAllTextView(this, textContainer);
        CAUtility.setFontSizeToAllTextView(this, option1);
        CAUtility.setFontSizeToAllTextView(this, option2);
        CAUtility.setFontSizeToAllTextView(this, option3);
    }


    /**
     * Closes the game: it plays the end sound, hides the hint, records the finished task as
     * "PounceGame-<taskId>" and sends the completion event. A white flash fades in over 600 ms
     * while a screen-wide square glow turns once. When the fade ends, the glow container is hidden
     * and showEndScreen runs.
     */
    public final void playCompletionAnimation() {
        if(isExtraSoundOn) {
            NewMainActivity.startMediaPlayer2(R.raw.pounce_end);
        }
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
        }
        if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
            CAUtility.tapFingerCount = 2;
            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

        }

        // Add Session task
        CAUtility.updateTaskList(PounceGame.this,CommonHelpers.createStringBuilder("PounceGame-").append(taskId).toString());

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        final RelativeLayout parent =  (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        final ImageView radialGlow = (ImageView)findViewById(R.id.gameEndAnimationRadialGlow);
        final View white = findViewById(R.id.gameEndAnimationWhite);

        // Width and height both use the screen width, so the glow is a square that covers the
        // screen while it turns.
        RelativeLayout.LayoutParams glowParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        glowParams.width = (int) (screenWidthDp * density);
        glowParams.height = (int) (screenWidthDp * density);

        AlphaAnimation glowAlpha = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow,glowParams,0,1);
        glowAlpha.setDuration(600);
        glowAlpha.setFillAfter(true);
        glowAlpha.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                parent.setVisibility(View.GONE);

                showEndScreen();
            }
        });
        CAUtility.sendKidsGameCompletedEvent(PounceGame.this,taskId,firebaseAnalytics,"PounceGame");
        white.startAnimation(glowAlpha);

        RotateAnimation whiteScaleAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        whiteScaleAnimation.setDuration(600);
        whiteScaleAnimation.setFillAfter(true);
        radialGlow.startAnimation(whiteScaleAnimation);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Static entry point for code that holds only the game instance.
     */
    public static void showEndScreenFor( PounceGame pounceGame) {

        pounceGame.showEndScreen();
    }

    /**
     * Stops all sound and marks the exit. In an assessment it goes straight to the next activity.
     * Otherwise it builds the end screen with close and next buttons, starts a 10 second
     * auto-advance, and shows the hint near the bottom-right corner, 72 dp in from each edge.
     */
    public final void showEndScreen() {
        NewMainActivity.stopAllSound();
        isExiting = true;
        if(gameData.has("is_assessment")) {
            // The next activity is the launcher's mainActivityPosition plus one.
            NewMainActivity.startActivity(this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
            finish();
            return;
        }
        RelativeLayout endScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        endScreen.setVisibility(View.VISIBLE);
        endScreen.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(PounceGame.this, endScreen);
        RelativeLayout endScreenLayout = endScreenAnimation.setupLayout(endScreen, soundPlayer, soundIds);
        // In a live session the close button is hidden, while the click listener below is still
        // attached.
        if(isLiveSession){
            endScreenLayout.findViewById(R.id.closeGame).setVisibility(View.GONE);
        }
        endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewMainActivity.stopAllSound();
                isExiting = true;
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }
        );
        nextGameTimer = new Timer();
        nextGameTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer callbacks run on a background thread, so the advance is moved to the UI
                // thread. It is skipped when there are no extras or the activity is already gone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getIntent().getExtras() != null) {
                            if(CAUtility.isActivityDestroyed(PounceGame.this)) {
                                return;
                            }
                            NewMainActivity.stopAllSound();
                            isExiting = true;
                            int position = getIntent().getExtras().getInt("mainActivityPosition");
                            NewMainActivity.startActivity(PounceGame.this, position+1, null);
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }
                });
            }
        }, 10000);
        endScreenLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending auto-advance is cancelled, so a tap does not lead to a second launch
                // of the next activity.
                nextGameTimer.cancel();

                NewMainActivity.startActivity(PounceGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                finish();
            }
        });

        endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));


        if(!gameData.has("is_assessment")) {
            // The hint sits 72 dp in from the bottom and right edges, where the next button is
            // expected.
            CAUtility.showTapHand(PounceGame.this, (int) ((screenHeightDp - (72)) * density), (int) ((screenWidthDp - (72)) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density,true);

        }
    }

    /**
     * Marks the activity stopped so pending delayed runnables stop early, and hides any visible
     * hint.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        isStopped = true;
        // The blink timers repeat until cancelled: their threads would otherwise run on and hold
        // the destroyed screen.
        if(timer_one != null) {
            timer_one.cancel();
            timer_two.cancel();
            timer_three.cancel();
        }
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
            if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

            }
        }

    }

    /**
     * Marks the activity stopped, so delayed runnables and audio starts do nothing. It also clears
     * the confetti animation and hides the hint.
     */
    @Override
    public void onStop() {
        super.onStop();

        isStopped = true;
        // Exit paths have already called stopAllSound before setting isExiting, so sound is
        // stopped here only when leaving some other way.
        if(!isExiting) {
            NewMainActivity.stopAllSound();
        }
        CommonHelpers.runGarbageCollection();
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
            if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

            }
        }
        try {
            findViewById(R.id.confetti_animation).clearAnimation();
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs", "crashed at 1154");
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
       // Coming back from a stop clears all sound and restarts the bubble background loop. The
       // question audio is not restarted.
       if (isStopped) {
            NewMainActivity.stopAllSound();
           NewMainActivity.startBackgroundSound(R.raw.bg_bubble);


        }
        isStopped = false;

        // Immersive flags are applied again because the system can show the bars while the
        // activity is in the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for higher api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * Hides the hint and cancels its timer so it does not keep running while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
            if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

            }
        }
    }

    // loads a gif resource into an imageview
    // a positive type makes the gif play once, otherwise it loops as the gif itself says.
    public final void loadGifInto(ImageView view, int id,int type){
        if(CAUtility.isActivityDestroyed(PounceGame.this)) {
            return;
        }
        Glide.with(this).asGif().load(id).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // A loop count of 1 plays the gif once. Returning false lets Glide still put the
                // drawable into the view. Every call in this class passes 0, so these gifs keep
                // their own looping.
                if(type > 0) {
                    resource.setLoopCount(1);
                }
                return false;
            }
        }).into(view);
    }

    /**
     * Handles a tap on an option slot. The tap is recorded, then a wrong answer flashes red and
     * unlocks after 500 ms. A right answer fills the blank, plays the feedback audio and shows a
     * full-height overlay with confetti, then loads the next question 1000 ms later and slides the
     * board back in at 1500 ms, both measured from the overlay.
     */
    public final void onOptionClicked(final RelativeLayout optionView, int optionNo) {
        // Extra pause in milliseconds added after the feedback audio before the overlay appears.
        int gamePounceWaitMultiplier = 700;

        // Set before anything else, so the click handlers ignore further taps until this answer is
        // finished.
        isAnswering = true;
        try {
            JSONObject object = new JSONObject(optionView.getTag().toString());
            Boolean val = object.getBoolean("correct");

            ImageView selectedView = null;
            TextView selectedText = null;
            ImageView imagePic = null;
            ImageView board = null;
            ImageView light =null;
            // Slot 2 without an option3 uses slot 3's views, because loadQuestion draws the second
            // answer there in two-option mode.
            if (optionNo == 1) {
                imagePic = optionImage1;
                board = lightBoardGif1;
                selectedText = optionText1;
                selectedView = hand1Image;
                light = lightBoard1;
            } else if (optionNo == 2) {
                if(questionList.getJSONObject(questionIndex).has("option3")) {
                    imagePic = optionImage2;
                    board = lightBoardGif2;
                    selectedText = optionText2;
                    selectedView = hand2Image;
                    light = lightBoard2;
                }else {
                    imagePic = optionImage3;
                    board = lightBoardGif3;
                    selectedText = optionText3;
                    selectedView = hand3Image;
                    light = lightBoard3;
                }
            } else if (optionNo == 3) {
                imagePic = optionImage3;
                board = lightBoardGif3;
                selectedText = optionText3;
                selectedView = hand3Image;
                light = lightBoard3;
            }
            // Both right and wrong taps are recorded before any feedback runs.
            updateWordInDb(optionNo,val);
            if(val) {
                if(CAUtility.tapHandTimer != null){
                    CAUtility.tapHandTimer.cancel();
                }
                if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    CAUtility.tapFingerCount = 2;
                    CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

                }

                if(isInteractionSoundOn) {
                    NewMainActivity.startMediaPlayer1(R.raw.quiz_right);
                }
                loadGifInto(board, R.drawable.green_right_pounce, 0);

                int postSoundPlayDelay = 0;

                try {

                    JSONArray array = new JSONArray();
                    // feedback_audio may be a single string or an array, so it is turned into an
                    // array either way.
                    if(questionList.getJSONObject(questionIndex).get("feedback_audio") instanceof JSONArray) {
                        array = questionList.getJSONObject(questionIndex).getJSONArray("feedback_audio");
                    } else {
                        array.put(questionList.getJSONObject(questionIndex).getString("feedback_audio"));
                    }
                    System.out.println("morgan textviewchild:" + blankChildIndex );
                    // Writes the chosen answer into the blank in green, with a trailing space like
                    // the other words.
                    if(blankChildIndex != -1) {
                        TextView temptext = (TextView) textContainer.getChildAt(blankChildIndex);
                        temptext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                        System.out.println("morgan temptext.getText();" + temptext.getText() );
                        temptext.setText(selectedText.getText() + " ");
                    }

                    System.out.println("morgan feedback valueArr:" + array.toString());
                    if (isAssetSoundOn && array.length() > 0) {
                        final String[] path = new String[array.length()];
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                // Any ".mp3" is removed and added back, so "yes" and "yes.mp3"
                                // both become "<task folder>/yes.mp3".
                                path[i] = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + array.getString(i).replace(".mp3", "") + ".mp3";
                                File audioFile = new File(path[i]);
                            }
                            // The int returned by the one-argument call is used as a millisecond
                            // delay, and 700 is added. A clip length of 1800 gives an overlay at
                            // 2500 ms.
                            int startMediaPlayer2InLoopTime = NewMainActivity.startMediaPlayer2InLoopByPath(path);
                            postSoundPlayDelay = startMediaPlayer2InLoopTime + gamePounceWaitMultiplier;

                            NewMainActivity.startMediaPlayer2InLoopByPath(path, true);

                            if(mediaPlayer != null) {
                                if(mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                mediaPlayer.release();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With asset sound off, no feedback clips, or any failure while reading
                        // them, the overlay waits a fixed 2000 ms.
                        postSoundPlayDelay = 2000;
                    }
                }catch(Exception e){
                    postSoundPlayDelay = 2000;
                    e.printStackTrace();

                }

                // Final copies let the delayed runnable use the slot views chosen above.
                final ImageView finalImagePic = imagePic;
                final ImageView finalBoard = board;
                final TextView finalSelectedText = selectedText;
                final ImageView finalSelectedView = selectedView;
                final ImageView finalLight = light;

               option1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity stopped during the feedback wait, the whole right-answer
                        // sequence is dropped. isAnswering then stays true.
                        if(isStopped) {
                            return;
                        }
                        if(CAUtility.tapHandTimer != null){
                            CAUtility.tapHandTimer.cancel();
                            if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                                CAUtility.tapFingerCount = 2;
                                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density);

                            }
                        }
                        // The overlay copies the chosen slot's pictures, text and layout params,
                        // and is shifted to the slot's x position on screen so it covers it
                        // exactly.
                        final RelativeLayout optionsOverlay = (RelativeLayout) findViewById(R.id.overlay_option);
                        final ImageView overlayPic = (ImageView) findViewById(R.id.overlay_image_1);
                        ImageView overlayBoard = (ImageView) findViewById(R.id.overlay_light_board_gif_1);
                        ImageView overlayHand = (ImageView) findViewById(R.id.overlay_hand1image);
                        ImageView overlayLight = (ImageView) findViewById(R.id.overlay_light_board_1);
                        TextView overlayText = (TextView) findViewById(R.id.overlay_text_1);
                        RelativeLayout background = (RelativeLayout) findViewById(R.id.black_background);

                        overlayPic.setImageDrawable(finalImagePic.getDrawable());
                        overlayHand.setImageDrawable(finalSelectedView.getDrawable());
                        overlayLight.setImageDrawable(finalLight.getDrawable());
                        overlayText.setText(finalSelectedText.getText());
                        CAUtility.setPatricFontToAllTextView(context,findViewById(R.id.parentLayout));
                        overlayPic.setLayoutParams(finalImagePic.getLayoutParams());
                        overlayBoard.setLayoutParams(finalBoard.getLayoutParams());
                        overlayText.setLayoutParams(finalSelectedText.getLayoutParams());
                        overlayLight.setLayoutParams(finalLight.getLayoutParams());
                        overlayHand.setLayoutParams(finalSelectedView.getLayoutParams());
                        // place the overlay over the chosen option
                        int location[] = new int[2];
                        optionView.getLocationOnScreen(location);
                        RelativeLayout.LayoutParams overlayParams =(RelativeLayout.LayoutParams) optionsOverlay.getLayoutParams();
                        overlayParams.leftMargin = location[0];
                        optionsOverlay.setLayoutParams(overlayParams);

                        // The overlay shows the picture or the text, whichever the chosen slot is
                        // showing.
                        if(finalImagePic.getVisibility() == View.VISIBLE) {
                            overlayPic.setVisibility(View.VISIBLE);
                            overlayText.setVisibility(View.GONE);
                        } else {
                            overlayPic.setVisibility(View.GONE);
                            overlayText.setVisibility(View.VISIBLE);
                        }
                        AlphaAnimation overlayAppear;

                        final ImageView overlayGif = (ImageView) findViewById(R.id.overlayImage);

                        // The overlay gif stays invisible until it has been sized and placed
                        // below.
                        overlayGif.setVisibility(View.INVISIBLE);
                        background.setVisibility(View.VISIBLE);

                        overlayAppear = new AlphaAnimation(0, 1);
                        overlayAppear.setDuration(500);
                        overlayAppear.setFillAfter(true);
                        background.startAnimation(overlayAppear);

                        if(isExtraSoundOn) {
                            NewMainActivity.startMediaPlayer1(R.raw.pounce_end);
                        }

                        overlayBoard.setVisibility(View.VISIBLE);
                        loadGifInto(overlayBoard, R.drawable.green_right_pounce, 0);

                        // At 1000 ms the index moves on and the old board and options are hidden,
                        // so loadQuestion builds the next question behind the overlay. After the
                        // last question loadQuestion starts the completion animation instead.
                        option1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                questionIndex++;
                                findViewById(R.id.optionscontainer).setVisibility(View.GONE);
                                blackBoard.setVisibility(View.GONE);

                                loadQuestion();
                                option1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(CAUtility.isActivityDestroyed(PounceGame.this)) {
                                            return;
                                        }
                                        if(!isStopped) {
                                            if (CAUtility.tapHandTimer != null) {
                                                CAUtility.tapHandTimer.cancel();
                                            }
                                        }
                                    }
                                }, 2000);

                            }
                        }, 1000 * (1/1));
                        // At 1500 ms the dark background fades out over 500 ms. When it ends, the
                        // overlay parts are hidden, the board slides in with the new question, and
                        // taps are allowed again.
                        option1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation animation = new AlphaAnimation(1, 0);
                                animation.setDuration(500);
                                animation.setFillAfter(true);
                                background.startAnimation(animation);
                                animation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        super.onAnimationEnd(animation);
                                        findViewById(R.id.overlayImage).setVisibility(View.GONE);
                                        overlayGif.setVisibility(View.GONE);
                                        background.setVisibility(View.GONE);
                                        overlayBoard.setVisibility(View.GONE);
                                        animateBoardIn(PounceGame.this);
                                        isAnswering=false;
                                    }
                                });
                            }
                        },1500);

                        // The overlay gif fills the screen height and keeps its aspect ratio, and
                        // is centred on the option. A 200x600 bitmap at a height of 1080 gives a
                        // width of 360. Against an option width of 518 the padding is -79, so the
                        // gif starts 79 px inside the option's left edge.
                        int overlayHeight = screenHeight;
                        Bitmap bg = ((BitmapDrawable) overlayGif.getDrawable()).getBitmap();
                        int imageWidth = ((overlayHeight) * bg.getWidth())/bg.getHeight();
                        int extraPadding = ((imageWidth - optionWidth )/2);
                        RelativeLayout.LayoutParams overlayGifParams =(RelativeLayout.LayoutParams) overlayGif.getLayoutParams();

                        overlayGifParams.leftMargin = optionView.getLeft() - extraPadding;
                        overlayGifParams.topMargin = 0;
                        overlayGifParams.height = overlayHeight;
                        overlayGifParams.width = imageWidth;
                        overlayGif.setLayoutParams(overlayGifParams);


                        overlayGif.setVisibility(View.VISIBLE);

                        final RelativeLayout view = ((RelativeLayout) findViewById(R.id.confetti_animation));

                        // The confetti area is twice the option's width and centred on it: its
                        // left edge is half an option width to the left of the option.
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params1.width = optionView.getWidth()*2;
                        params1.height = screenHeight;
                        params1.leftMargin = optionView.getLeft() - (optionView.getWidth()/2) ;
                        params1.topMargin = 0;
                        view.setLayoutParams(params1);

                        view.removeAllViews();
                        view.setVisibility(View.VISIBLE);

                        // Nine particle systems (i from 1 to 9) each emit a random one of three 20
                        // dp confetti bitmaps from 100 dp above the top edge. They are spread
                        // across the width at i tenths, for example 10 percent to 90 percent. An
                        // OutOfMemoryError skips only that one system.
                        for(int i=1;i<10;++i) {
                            try {
                                String assetFiles=null;
                                int number_celebration = (int)((Math.random() * 3 + 1));
                                switch (number_celebration) {
                                    case 1:
                                        assetFiles = "confetti1_congo_screen";
                                        break;
                                    case 2:
                                        assetFiles = "confetti3_congo_screen";
                                        break;
                                    case 3:
                                        assetFiles = "confetti8_congo_screen";
                                        break;
                                    default:
                                        assetFiles = "confetti1_congo_screen";
                                }
                                Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(assetFiles, "drawable", activity.getPackageName()));
                                int drawableResourceId = activity.getResources().getIdentifier(assetFiles, "drawable", activity.getPackageName());
                                bitmap1 = CAUtility.getBitmap(activity.getResources(), drawableResourceId, (int) (20 * density), (int) (20 * density));

                                new ParticleSystem(activity, 20, bitmap1, 4000, view.getId())
                                        .setSpeedModuleAndAngleRange(0.25f, 0.3f, 70, 110)
                                        .setRotationSpeed(72)
                                        .setScaleRange(1, 1)
                                        .emit((int) (screenWidthDp * density * i / 10.0f), (int) (-100 * density), 5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                            }
                        }

                        // From here on loadQuestion treats questions as later ones and starts
                        // their audio itself.
                        isFirstQuestion = false;
                        // The confetti area is hidden after 1800 ms, even if particles are still
                        // falling.
                        option1.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                view.setVisibility(View.GONE);
                            }
                        },1800);

                    }
                }, postSoundPlayDelay);

            } else {
                // nextInt(2) + 1 gives 1 or 2, which picks one of the two wrong-answer sounds.
                Random rand = new Random();
                int max = 2;
                int min = 1;
                int range = max - min + 1;
                final int ranval=  rand.nextInt(range) + min;

                if(isInteractionSoundOn) {
                    if (ranval == 1) {
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                    } else {
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                    }
                }


                loadGifInto(board, R.drawable.red_wrong_pounce, 0);

                final ImageView finalBoard = board;
                final TextView finalTextPic = selectedText;
                // After 500 ms the text colour and board are reset and taps are accepted again.
                // The hint is shown right away to point at the right answer.
                option1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalTextPic.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                        finalBoard.setImageResource(R.drawable.glow_light_normal);
                        isAnswering = false;
                    }
                }, 500);

                showtaphand();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the tap to the word and response records. Version 2 questions carry "db" entries with
     * text and type: each updates the word list with the real result and stores the response along
     * with the chosen slot's text. Other questions use "database" entries (db_1, db_type_1), which
     * always count as correct. Entries with an empty text or type are skipped.
     */
    public final void updateWordInDb(int optionNo, boolean isCorrect) {
        System.out.println("morgan updateWordInDB");
        try {
            if(questionList.getJSONObject(questionIndex).has("db") && questionList.getJSONObject(questionIndex).get("db")!=null) {
                JSONArray db = questionList.getJSONObject(questionIndex).getJSONArray("db");
                for(int i = 0; i < db.length(); i++) {
                    String db_1 = db.getJSONObject(i).getString("text").toLowerCase();
                    String db_type_1 = db.getJSONObject(i).getString("type").toLowerCase();
                    if(!db_1.equalsIgnoreCase("") &&!db_type_1.equalsIgnoreCase("")) {
                        try {
                            CAUtility.updateWordListOnDB(getApplicationContext(), db_1, db_type_1, completeData.getJSONArray("skills"), isCorrect);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // In two-option mode the second answer is tapped on slot 3, and slot 3's
                        // text is what gets stored.
                        String selectedText = "";
                        if (optionNo == 1) {
                            selectedText = optionText1.getText().toString();
                        } else if (optionNo == 2) {
                            selectedText = optionText2.getText().toString();
                        } else if (optionNo == 3) {
                            selectedText = optionText3.getText().toString();
                        }
                        // The call is the same in both cases except the trailing number: 0 for a
                        // right answer and 1 for a wrong one.
                        if (isCorrect) {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type_1, isCorrect, selectedText,0,gameData.has("is_assessment"));
                        } else {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type_1, isCorrect, selectedText,1,gameData.has("is_assessment"));
                        }
                    }
                }
            } else {
                for(int i = 0; i < questionList.getJSONObject(questionIndex).getJSONArray("database").length(); i++) {
                    String db_1 = questionList.getJSONObject(questionIndex).getJSONArray("database").getJSONObject(i).getString("db_1").toLowerCase();
                    String db_type_1 = questionList.getJSONObject(questionIndex).getJSONArray("database").getJSONObject(i).getString("db_type_1").toLowerCase();
                    System.out.println("morgan db1:"+db_1+"/"+db_type_1+"/"+questionList.getJSONObject( questionIndex).toString());
                    if(!db_1.equalsIgnoreCase("") &&!db_type_1.equalsIgnoreCase("")) {
                        CAUtility.updateWordListOnDB(getApplicationContext(), db_1, db_type_1, completeData.getJSONArray("skills"), true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Streams urlStr into savePath + taskId + ".zip" and reports progress as it goes. A connection
     * is opened here, so it must run off the main thread. It returns false on
     * FileNotFoundException without the cleanup below; other failures delete the partial file and
     * also return false.
     */
    public boolean downloadFileFromServer(String urlStr, String savePath) {

        System.out.println("morgan downloadFileFromServer:"+urlStr+"/"+savePath);
        savePath = savePath + taskId + ".zip";
        final File mSavedFile = new File(savePath);
        try {
            // Any earlier copy is removed first, so a failed run does not leave a stale zip in
            // place.
            mSavedFile.delete(); // Delete if it exists
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.connect();

            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            File folder = mSavedFile.getParentFile();
            folder.mkdirs();
            FileOutputStream fout = new FileOutputStream(mSavedFile);
            byte data[] = new byte[4096];
            int total = 0;
            int count;
            int size = conn.getContentLength();
            while ((count = in.read(data)) != -1) {
                total += count;
                fout.write(data, 0, count);
                // Computed in long so a large total times 100 cannot overflow int: 512000 of
                // 2048000 bytes gives 25. An unknown size (-1) reports 0.
                int progress = size > 0 ? (int) (total * 100L / size) : 0;
                this.runOnUiThread(new DownloadProgressRunnable(this, progress));
            }

            fout.flush();
            fout.close();
            in.close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        if (mSavedFile.exists()) {
            mSavedFile.delete();
        }

        return false;
    }

    /**
     * Download overlay views, found in onCreate and hidden again by loadQuestion.
     */
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public RelativeLayout downloadLayout;


}
