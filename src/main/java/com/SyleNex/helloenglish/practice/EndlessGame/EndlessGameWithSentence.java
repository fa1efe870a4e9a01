/*
 * Runs a sentence-completion game. Each question shows a row of word tiles, some hidden as
 * underlined blanks or letter outlines, plus shuffled option tiles built from letter images.
 * onCreate reads the question set from the launching intent. It then either starts from files
 * already unpacked under the app's files directory, or downloads and unzips the task archive on a
 * worker thread before calling showQuestion. showQuestion loads the question at questionIndex into
 * the shared fields currentQuestion, assets and wrongOptions, fades out the previous question, and
 * calls layoutLetters, which rebuilds wordTiles and letterSlots and animates them in. nextQuestion
 * advances the index and, after the last question, plays the closing glow animation instead.
 */
package com.SyleNex.helloenglish.practice.EndlessGame;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.CAVideoView;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LetterTileTouchListener;
import unnamed.ShowLetterboxRunnable;
import unnamed.EndlessGameSlideListener;
import unnamed.SentenceGameEndAnimationListener;
import unnamed.EndlessProgressUpdater;
import unnamed.CommonHelpers;

public class EndlessGameWithSentence extends CAActivity {
    /**
     * Relative folder used in two places: under getFilesDir() for the unpacked task files, and
     * under the server base path for the archive URL. In both it is followed by the lowercased kid
     * level and taskId.
     */
    public String GAME_SAVE_PATH = "/EndlessWithSentence/";
    /**
     * Screen width in dp (pixels divided by density); the layout code multiplies by density again
     * to get pixels.
     */
    public float screenWidth = 0;
    /**
     * Overwritten from the "task_id" extra; Bundle.getInt gives 0 when that key is absent.
     */
    public int taskId = 1;
    /**
     * Full payload from the "completeData" extra. Its "game_json" object supplies "data", "isquiz"
     * and the optional "is_assessment" flag, and its "skills" array is passed along when words are
     * recorded.
     */
    public JSONObject gameJson = new JSONObject();
    /**
     * Question list; questionIndex walks through it, and nextQuestion ends the game when the index
     * reaches its length.
     */
    public JSONArray questions = new JSONArray();
    /**
     * Set by showQuestion from questions[questionIndex]; read later for its "intro" and
     * "feedback_image" entries.
     */
    public JSONObject currentQuestion = new JSONObject();
    /**
     * Words of the current sentence, each with "word", "options" (compared against visible,
     * invisible and outline) and the db_1, db_type_1, db_2, db_type_2 fields used for recording.
     */
    public JSONArray assets = new JSONArray();

    /**
     * Distractor words mixed into the option tiles alongside the hidden words; isWrongOption
     * matches against them without regard to case.
     */
    public JSONArray wrongOptions = new JSONArray();
    /**
     * Read from "isquiz"; when true, leaving the end screen starts the end quiz instead of the
     * next main-screen position.
     */
    public boolean isQuiz = false;

    /**
     * Animated letter images for 'a' to 'z' in alphabet order, so getLetterGif can index them by
     * ch - 97 ('a' is 97 in ASCII).
     */
    public Integer[] industryIds = {
            R.drawable.a_small_gif,
            R.drawable.b_small_gif,
            R.drawable.c_small_gif,
            R.drawable.d_small_gif,
            R.drawable.e_small_gif,
            R.drawable.f_small_gif,
            R.drawable.g_small_gif,
            R.drawable.h_small_gif,
            R.drawable.i_small_gif,
            R.drawable.j_small_gif,
            R.drawable.k_small_gif,
            R.drawable.l_small_gif,
            R.drawable.m_small_gif,
            R.drawable.n_small_gif,
            R.drawable.o_small_gif,
            R.drawable.p_small_gif,
            R.drawable.q_small_gif,
            R.drawable.r_small_gif,
            R.drawable.s_small_gif,
            R.drawable.t_small_gif,
            R.drawable.u_small_gif,
            R.drawable.v_small_gif,
            R.drawable.w_small_gif,
            R.drawable.x_small_gif,
            R.drawable.y_small_gif,
            R.drawable.z_small_gif
    };
    /**
     * Still letter images for 'a' to 'z', indexed by ch - 97 in getLetterImage; layoutLetters
     * tints them per option tile.
     */
    public Integer[] imageIds = {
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
    /**
     * Outline letters for 'a' to 'z', shown for words whose option is "outline"; indexed by the
     * lowercased char minus 97.
     */
    public Integer[] outlineIds = {
            R.drawable.a_outline,
            R.drawable.b_outline,
            R.drawable.c_outline,
            R.drawable.d_outline,
            R.drawable.e_outline,
            R.drawable.f_outline,
            R.drawable.g_outline,
            R.drawable.h_outline,
            R.drawable.i_outline,
            R.drawable.j_outline,
            R.drawable.k_outline,
            R.drawable.l_outline,
            R.drawable.m_outline,
            R.drawable.n_outline,
            R.drawable.o_outline,
            R.drawable.p_outline,
            R.drawable.q_outline,
            R.drawable.r_outline,
            R.drawable.s_outline,
            R.drawable.t_outline,
            R.drawable.u_outline,
            R.drawable.v_outline,
            R.drawable.w_outline,
            R.drawable.x_outline,
            R.drawable.y_outline,
            R.drawable.z_outline

    };
    /**
     * Flow layout that holds the sentence; its children, in sentence order, are the views kept in
     * wordTiles.
     */
    public CAFlowLayout wordContainer;
    /**
     * Holds the option tiles, each placed by RelativeLayout margins in layoutLetters.
     */
    public RelativeLayout letterbox;
    public ImageView feedbackImage;
    /**
     * Sentence tiles. Each tag is a JSON string with "char" (the whole word), "index" and, for
     * visible words only, "completed": true.
     */
    public ArrayList<RelativeLayout> wordTiles = new ArrayList<>();
    /**
     * Option tiles in shuffled order. Each tag holds "char" (the option word) and "index" (its
     * shuffled position).
     */
    public ArrayList<LinearLayout> letterSlots = new ArrayList<>();
    /**
     * Running offset that randomGenerate lowers on each call; showQuestion resets it to the screen
     * width plus 100.
     */
    public int slideOffset = Utils.getScreenWidth() + 50;
    /**
     * After layoutLetters this is the last option word built; randomGenerate divides by its
     * length.
     */
    public String currentWord = "floor";
    /**
     * Zero-based position in questions. onCreate may start past 0 from the "q_counter" extra.
     */
    public int questionIndex = 0;
    public int hintCount=0;
    /**
     * Count of invisible or outline words in the current sentence, added up by layoutLetters and
     * reset by showQuestion.
     */
    public int blankCount=0;
    public CAVideoView videoView;
    public RelativeLayout videoViewContainer;
    public RelativeLayout sunGradientLayout;
    /**
     * introPlayer plays a question's intro audio; playAudioFile replaces it on each call, and
     * onDestroy releases it.
     */
    public MediaPlayer introPlayer, sfxPlayer;
    /**
     * Auto-advance timer started by showGameEnd; the next button cancels it before leaving.
     */
    public Timer endTimer;
    /**
     * Tint colors for option tiles by shuffled position; any position past the last entry reuses
     * the last color.
     */
    public int[] tileColors = {
            R.color.ca_light_blue,
            R.color.ca_tea,
            R.color.ca_yellow,
            R.color.ca_pink,
            R.color.ca_red,
            R.color.ca_orange_kids,
    };
    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names to the ids returned by soundPlayer.load, filled once in onCreate.
     */
    public Bundle soundIds;
    /**
     * Punctuation characters mapped to drawable ids, with "~" standing for speech marks. They are
     * filled in onCreate and read by getLetterImage and getLetterGif.
     */
    public JSONObject punctuationGifs = new JSONObject(), punctuationImages = new JSONObject();
    /**
     * True while a feedback video is set up; it stops the auto-advance that playAudioFile
     * schedules for what == 2.
     */
    public boolean isFeedbackPlaying = false;
    public float density;
    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public int pendingCount = 0;
    /**
     * Reset to 0 for each question by showQuestion.
     */
    public int completedCount = 0;
    public float screenHeight = 0;
    /**
     * Set just before handing off from the end screen, whose paths already call stopAllSound, so
     * onStop skips its own call.
     */
    public boolean isLeaving = false;

    static {
        // Lets AppCompat inflate vector drawables from resources on platform versions without
        // native support; set once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static forwarders to the instance methods, for code that holds only the activity reference,
     * such as the download thread in onCreate.
     */
    public static void startGame(EndlessGameWithSentence activity) {
        activity.showQuestion();
    }

    public static int getLetterImageFor(EndlessGameWithSentence activity, char ch) {
        return activity.getLetterImage(ch);
    }

    public static void hideSwipeHintFor(EndlessGameWithSentence activity) {
        activity.hideSwipeHint();
    }

    public static void showGameEndFor(EndlessGameWithSentence activity) {
        activity.showGameEnd();
    }

    public static void nextQuestionFor(EndlessGameWithSentence activity) {
        activity.nextQuestion();
    }

    public static int getLetterGifFor(EndlessGameWithSentence activity, char ch) {
        return activity.getLetterGif(ch);
    }

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name to analytics before the base class handles the attach.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endlessgame_with_sentence);
        // The game is always shown in reverse landscape, whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        Preferences.get(EndlessGameWithSentence.this, "IS_BG_SOUND_ON", true);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Screen size is kept in dp, e.g. 1920 x 1080 px at density 3 gives 640 x 360 dp.
        screenHeight = displayMetrics.heightPixels / density;
        screenWidth = displayMetrics.widthPixels / density;
        wordContainer = (CAFlowLayout) findViewById(R.id.container);
        letterbox = (RelativeLayout) findViewById(R.id.letterbox);
        feedbackImage = (ImageView) findViewById(R.id.feedbackImage);
        videoView = (CAVideoView) findViewById(R.id.videoView);
        videoViewContainer = (RelativeLayout) findViewById(R.id.videoViewContainer);
        // Each punctuation mark gets a still image and an animated one under the same key, so
        // getLetterImage and getLetterGif can look up either.
        try {
            punctuationImages.put(",", R.drawable.comma);
            punctuationGifs.put(",", R.drawable.comma_gif);
            punctuationImages.put("!", R.drawable.exclaimationmark);
            punctuationGifs.put("!", R.drawable.exclaimationmark_gif);
            punctuationImages.put(".", R.drawable.fullstop);
            punctuationGifs.put(".", R.drawable.fullstop_gif);
            punctuationImages.put("?", R.drawable.questionmark);
            punctuationGifs.put("?", R.drawable.questionmark_gif);
            punctuationImages.put("'", R.drawable.apostrophe);
            punctuationGifs.put("'", R.drawable.apostrophe_gif);
            punctuationImages.put("~", R.drawable.speechmarks);
            punctuationGifs.put("~", R.drawable.speechmarks_gif);
        } catch (JSONException e) {
            e.printStackTrace();
            if (CAUtility.isTesting) {
                CAUtility.showToast("JSON Error");
            }
        }


        // Glide loads the background and sets it when ready. Before Jelly Bean View.setBackground
        // does not exist, so the resource id is applied directly.
        Glide.with(this).load(R.drawable.endless_background1).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                                        Transition<? super Drawable> transition) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    findViewById(R.id.maincontainer).setBackground(resource);
                } else {
                    findViewById(R.id.maincontainer).setBackgroundResource(R.drawable.endless_background1);
                }
            }
        });

        // sunGradientLayout must be found here, because the sizing block below reads its layout
        // params.
        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        findViewById(R.id.screemer);
        ImageView fish1 = (ImageView) findViewById(R.id.fish1), fish2 = (ImageView) findViewById(R.id.fish2);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);

        // A click listener makes the overlay clickable, so taps stop there instead of reaching the
        // game views beneath it while the download runs.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do nothing
            }
        });

        // Home leaves the game with a slide transition, unless an assessment guard below
        // intercepts it.
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // In an assessment, with the pin-lock preference on (it defaults to true), the
                    // warning layout is shown and the game stays open. A JSON error here falls
                    // through to finishing.
                    if (gameJson.getJSONObject("game_json").has("is_assessment")) {
                        if (Preferences.get(EndlessGameWithSentence.this.getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true)) {
                            AssesmentForKidsListActivity.showHomeButtonPressWarning(EndlessGameWithSentence.this, findViewById(R.id.homeBackWarningLayout));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EndlessGameWithSentence.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // Consumes taps on the touch-screen overlay; showQuestion hides it again.
        findViewById(R.id.touchScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("completeData")) {
                try {
                    gameJson = new JSONObject(extras.getString("completeData"));
                    if (gameJson.has("game_json")) {
                        // If "isquiz" is missing, getBoolean throws after questions is already
                        // assigned, so the questions are kept and isQuiz stays false.
                        questions = gameJson.getJSONObject("game_json").getJSONArray("data");
                        isQuiz = gameJson.getJSONObject("game_json").getBoolean("isquiz");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (CAUtility.isTesting) {
                        CAUtility.showToast("JSON Error");
                    }
                }
            }
            // Read even when "completeData" is absent; a missing key gives 0.
            taskId = extras.getInt("task_id");
            if (extras.containsKey("q_counter")) {
                // q_counter is the question last played, so play resumes at the next one; e.g.
                // q_counter 2 starts at index 3.
                questionIndex = extras.getInt("q_counter") + 1; //NEXT QUESTION SHOULD BE STARTED
            }
        }

        // Task id and class name are stored on the base activity's fields.
        task_id = String.valueOf(taskId);
        task_type = EndlessGameWithSentence.class.getSimpleName();

        try {
            // The glow is a square as wide as the screen, raised by half the screen height. E.g.
            // 640 x 360 dp at density 2 gives a 1280 px square with top margin -360. Any failure
            // in this block is ignored, leaving the layout as inflated.
            FrameLayout.LayoutParams sunGradientLayoutParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            sunGradientLayoutParams.topMargin = -(int) ((screenHeight * density) / 2);
            sunGradientLayoutParams.width = (int) (screenWidth * density);
            sunGradientLayoutParams.height = (int) (screenWidth * density);
            sunGradientLayout.setLayoutParams(sunGradientLayoutParams);
            // Radial gradient from translucent white to transparent, with a radius of half the
            // square's width.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
            gradient.setGradientRadius((screenWidth * density) / 2);
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sunGradientLayout.setBackground(gradient);
            } else {
                sunGradientLayout.setBackgroundDrawable(gradient);
            }
        } catch (Exception e) {
        }

        Glide.with(this).load(R.drawable.endless_background1).into((ImageView) findViewById(R.id.videoViewPlaceholder));
        Glide.with(this).load(R.drawable.radial_glow).into((ImageView) findViewById(R.id.gameEndAnimationRadialGlow));
        // Each named effect is loaded once into the sound player here, and later played by the id
        // stored under its name.
        soundPlayer = new CASoundPlayer(EndlessGameWithSentence.this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("tap", soundPlayer.load(R.raw.ontap, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));


        // Folder of this task's unpacked files, e.g. files dir + "/EndlessWithSentence/" + level +
        // "/" + taskId + "/"; the download and the intro and feedback lookups all use this layout.
        final String gameDirPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
        File gameDir = new File(gameDirPath);
        File[] gameFiles = gameDir.listFiles();

        // Play at once if the folder has files and no leftover archive, or if there is no
        // connection. The download deletes the archive only after unzipping, so a remaining zip
        // means the last run did not get that far.
        if ((gameDir.exists() && gameFiles != null && gameFiles.length > 0 && !new File(gameDir, taskId + ".zip").exists()) || !CAUtility.isConnectedToInternet(EndlessGameWithSentence.this)) {
            System.out.println("rowan start playing");
            showQuestion();
        } else {
            System.out.println("rowan start downloading");
            CAUtility.startGifAnimation(EndlessGameWithSentence.this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            // Download and unzip run on a worker thread. Results return to the UI thread through
            // runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    // Server URL mirrors the local layout: base path + "Kids-App" + GAME_SAVE_PATH
                    // + level + "/" + taskId + ".zip".
                    String fileUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";

                    boolean downloadStatus = downloadFileFromServer(fileUrl, gameDirPath);
                    // If the activity was destroyed during the download, nothing on the UI is
                    // touched.
                    if (CAUtility.isActivityDestroyed(EndlessGameWithSentence.this)) {
                        return;
                    }

                    if (downloadStatus) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success, the questions start from the freshly unpacked files.
                                startGame(EndlessGameWithSentence.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, only a toast is shown; the download overlay stays
                                // visible.
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });
                    }
                }
            }).start();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only introPlayer is released here; sfxPlayer is stopped and reset in onStop.
        if (introPlayer != null) {
            introPlayer.release();
            introPlayer = null;
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();

        // Stops the shared tap-hand timer so it cannot fire while the game is paused.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }

        try {
            // If the swipe hint is visible it is hidden on pause; a missing view or a hide error
            // is ignored.
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                hideSwipeHint();
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Below KitKat only the navigation bar is hidden. From KitKat on, sticky immersive mode
        // lets the bar reappear briefly on a swipe and then hide again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // Background sound is started on every resume, not just the first.
        startBackgroundSound();

    }
    @Override
    public void onStart() {
        super.onStart();
        // TTS is initialised on every start.
        CATTSUtility.initTTS(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped when isLeaving is set, because the end-screen paths already stopped all sound.
        if (!isLeaving) {
            NewMainActivity.stopAllSound();
        }
        // Each player step has its own try, so a failure in one does not skip the ones after it.
        try {
            if (sfxPlayer != null && sfxPlayer.isPlaying()) {
                sfxPlayer.stop();
            }
        } catch (Exception e) {

        }
        try {
            if (sfxPlayer != null) {
                sfxPlayer.reset();
            }
        } catch (Exception e) {

        }
        try {
            if (introPlayer != null && introPlayer.isPlaying()) {
                introPlayer.stop();
            }
        } catch (Exception e) {
            // If stopping the intro throws, the player is released instead.
            introPlayer.release();
        }

    }

    /**
     * Back is ignored; the game is left through the home icon or the end screen.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Downloads the task archive to path, unzips it into the same folder and deletes the archive.
     * Returns false on most failures, after removing the partial file. Runs on the worker thread,
     * posting progress to the UI thread.
     */
    public boolean downloadFileFromServer(String fileUrl, String path) {
        boolean status = true;
        System.out.println("rowan downloadFileFromServer:" + fileUrl + "/" + path);
        // The archive is saved as <path><taskId>.zip inside the folder it is unpacked into.
        String downloadPath = path + taskId + ".zip";
        File localFile = new File(downloadPath);
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        FileOutputStream out = null;


        try {
            // Removes any earlier archive first, so an old file is never left in place of the new
            // one.
            localFile.delete();
            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();


            in = new BufferedInputStream(urlConnection.getInputStream());

            // The target folder may not exist on a first run, so its parents are created before
            // the output stream opens.
            localFile.getParentFile().mkdirs();
            out = new FileOutputStream(localFile);
            // Reads in 4 KB chunks.
            byte dataBuffer[] = new byte[1024 * 4];
            int bytesRead;

            int lenghtOfFile = urlConnection.getContentLength();
            int total = 0;

            while ((bytesRead = in.read(dataBuffer)) != -1) {
                // writing data to file
                total += bytesRead;
                out.write(dataBuffer, 0, bytesRead);
                // Percentage of bytes received so far, e.g. 2,048,000 of 4,096,000 gives 50. It is
                // posted to the UI thread after every chunk.
                final int progress = (total * 100) / lenghtOfFile;
                runOnUiThread(new EndlessProgressUpdater(EndlessGameWithSentence.this, progress));
            }

            // flushing output
            out.flush();
            // closing streams
            out.close();
            in.close();
            // Unpacks into the folder holding the archive; the delete that follows is what
            // onCreate's start-up check relies on.
            FileUnzipper fileUnzipper = new FileUnzipper(downloadPath, path, false);
            fileUnzipper.unzip();

            localFile.delete();

        } catch (FileNotFoundException fe) {
            // A FileNotFoundException is reported as success, so onCreate still goes on to start
            // the game.
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // Other failures remove the partial archive and return false, which makes onCreate
            // show the network-error toast.
            if (localFile.exists()) {
                localFile.delete();
            }
            status = false;
        } finally {
            // Streams and connection are handed to the shared helper on every path, including
            // after the explicit closes above.
            CommonHelpers.closeDownload(out, in, urlConnection);
        }

        return status;
    }

    /**
     * Shows the question at questionIndex. It resets per-question state and loads currentQuestion,
     * assets and wrongOptions. From the second question on it fades out the old sentence and
     * options, then calls layoutLetters; the first question is laid out at once.
     */
    public final void showQuestion() {
        CommonHelpers.runGarbageCollection();
        try {
            if(gameJson.getJSONObject("game_json").has("is_assessment")) {
                try {
                    findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                    // Shown number = questionIndex + 1 + "questionsCounterOffset", e.g. index 0
                    // with offset 4 shows "<name> : 5/<total>". Missing extras only skip the
                    // counter.
                    int questionNumber = questionIndex + 1 + getIntent().getExtras().getInt("questionsCounterOffset");
                    ((TextView) findViewById(R.id.counterTV)).setText(Preferences.get(getApplicationContext(), "KIDS_SELECTED_KID_NAME", "Kid") +
                            " : " + questionNumber +
                            "/" +
                            getIntent().getExtras().get("totalQuestionsInAssessment"));
                }catch (Exception ae){
                    ae.printStackTrace();
                }
                // In an assessment, the current position is passed on before the question is
                // drawn.
                AssesmentForKidsListActivity.updateKidLeftFromData(EndlessGameWithSentence.this, taskId, questionIndex, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stops and clears any feedback video from the previous question; errors from a view that
        // never played are ignored.
        try {
            videoView.stopPlayback();
            videoView.suspend();
            videoView.setVideoURI(null);
        } catch (Exception e) {

        }
        // Per-question state is reset before anything new is laid out.
        isFeedbackPlaying = false;
        downloadLayout.setVisibility(View.GONE);
        findViewById(R.id.touchScreen).setVisibility(View.GONE);
        slideOffset = Utils.getScreenWidth() + 100;
        hintCount=0;
        blankCount=0;
        completedCount = 0;
        try {
            // A bad index or missing key is only logged, leaving the previous values in these
            // fields.
            currentQuestion = questions.getJSONObject(questionIndex);
            assets = currentQuestion.getJSONArray("assets");
            wrongOptions = currentQuestion.getJSONArray("wrong_options");
        } catch (JSONException e) {
            e.printStackTrace();
            if (CAUtility.isTesting) {
                CAUtility.showToast("JSON Error");
            }
        }
        // From the second question on, the old content fades out first; the first question has
        // nothing to clear.
        if (questionIndex > 0) {

            if (feedbackImage.getVisibility() == View.VISIBLE) {
                AlphaAnimation feedbackAnimation = CommonHelpers.createOffsetFadeAnimation(1, 0, 500);
                feedbackAnimation.setDuration(500);
                feedbackAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        EndlessGameWithSentence.this.feedbackImage.clearAnimation();
                        EndlessGameWithSentence.this.feedbackImage.setVisibility(View.GONE);
                    }
                });
                feedbackImage.startAnimation(feedbackAnimation);
            }

            if (videoViewContainer.getVisibility() == View.VISIBLE) {
                AlphaAnimation videoViewAnimation = CommonHelpers.createOffsetFadeAnimation(1, 0, 500);
                videoViewAnimation.setDuration(500);
                videoViewAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        EndlessGameWithSentence.this.videoViewContainer.clearAnimation();
                        EndlessGameWithSentence.this.videoViewContainer.setVisibility(View.GONE);
                    }
                });
                videoViewContainer.startAnimation(videoViewAnimation);
            }

            // When the sentence fade ends, its layout rules are restored to vertical centring and
            // bottom alignment is cleared, ready for the next sentence.
            AlphaAnimation containerAnimation = CommonHelpers.createOffsetFadeAnimation(1, 0, 500);
            containerAnimation.setDuration(500);
            containerAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    EndlessGameWithSentence.this.wordContainer.clearAnimation();
                    EndlessGameWithSentence.this.letterbox.clearAnimation();
                    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) wordContainer.getLayoutParams();
                    containerParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                    containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    EndlessGameWithSentence.this.wordContainer.setLayoutParams(containerParams);
                    EndlessGameWithSentence.this.feedbackImage.setVisibility(View.GONE);
                }
            });
            wordContainer.startAnimation(containerAnimation);

            // The option fade starts 500 ms in. When it ends both areas are hidden and
            // layoutLetters runs 1000 ms later, about two seconds after this call.
            AlphaAnimation letterboxAnimation = new AlphaAnimation(1, 0);
            letterboxAnimation.setStartOffset(500);
            letterboxAnimation.setDuration(500);
            letterboxAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    EndlessGameWithSentence.this.wordContainer.clearAnimation();
                    EndlessGameWithSentence.this.letterbox.clearAnimation();
                    EndlessGameWithSentence.this.wordContainer.setVisibility(View.GONE);
                    CommonHelpers.setLayoutVisibility(letterbox, View.GONE).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed step does nothing if the activity was destroyed in the
                            // meantime.
                            if (CAUtility.isActivityDestroyed(EndlessGameWithSentence.this)) {
                                return;
                            }
                            wordContainer.setVisibility(View.VISIBLE);
                            layoutLetters();
                        }
                    }, 1000);
                }
            });
            letterbox.startAnimation(letterboxAnimation);

        } else {
            layoutLetters();
        }

    }

    /**
     * Returns the still image id for a character. The six punctuation keys come from
     * punctuationImages; anything else uses imageIds[ch - 97], e.g. 'c' (99) gives index 2. Only
     * lowercase letters fall inside the array, so callers lowercase first.
     */
    public final int getLetterImage(char ch) {
        System.out.println("rowan ch:" + ch + "/" + String.valueOf(ch));
        if (String.valueOf(ch).equalsIgnoreCase("!") ||
                String.valueOf(ch).equalsIgnoreCase(",") ||
                String.valueOf(ch).equalsIgnoreCase(".") ||
                String.valueOf(ch).equalsIgnoreCase("?") ||
                String.valueOf(ch).equalsIgnoreCase("'") ||
                String.valueOf(ch).equalsIgnoreCase("~")) {
            try {
                return punctuationImages.getInt(String.valueOf(ch));
            } catch (JSONException e) {
                // Returns -1 when a punctuation key is missing from the map; layoutLetters skips
                // characters that give -1.
                return -1;
            }
        }
        return imageIds[ch - 97];
    }

    /**
     * Same lookup as getLetterImage, but for the animated images: punctuationGifs for the six
     * marks, otherwise industryIds[ch - 97].
     */
    public final int getLetterGif(char ch) {
        System.out.println("rowan ch gif:" + ch + "/" + String.valueOf(ch));
        if (String.valueOf(ch).equalsIgnoreCase("!") ||
                String.valueOf(ch).equalsIgnoreCase(",") ||
                String.valueOf(ch).equalsIgnoreCase(".") ||
                String.valueOf(ch).equalsIgnoreCase("?") ||
                String.valueOf(ch).equalsIgnoreCase("'") ||
                String.valueOf(ch).equalsIgnoreCase("~")) {
            try {
                return punctuationGifs.getInt(String.valueOf(ch));
            } catch (JSONException e) {
                return -1;
            }
        }
        return industryIds[ch - 97];
    }

    /**
     * Rebuilds the sentence row and the option tiles for the current question. Hidden words become
     * underlined blanks or outline letters, and option words are shuffled and drawn from letter
     * images. The options then spin in from off-screen and the sentence drops in from above. Needs
     * assets and wrongOptions already set by showQuestion.
     */
    public final void layoutLetters() {
        wordContainer.removeAllViews();
        letterbox.removeAllViews();
        wordTiles.clear();
        // Fresh lists are created after clearing, so no earlier reference to the old lists sees
        // the new tiles.
        wordTiles = new ArrayList<RelativeLayout>();
        letterSlots.clear();
        letterSlots = new ArrayList<LinearLayout>();

        // Total letters in all words of the sentence, used below to shrink the text of long
        // sentences.
        int wordLength = 0;
        try {

            for (int k = 0; k < assets.length(); k++) {
                wordLength = wordLength + assets.getJSONObject(k).getString("word").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (CAUtility.isTesting) {
                CAUtility.showToast("JSON Error");
            }
        }
        for (int i = 0; i < assets.length(); i++) {
            final int finalIndex = i;
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.endlessgame_imageitem_sentence, wordContainer, false);
            RelativeLayout addLetterParent = (RelativeLayout) item.findViewById(R.id.addLetterParent);
            AppCompatImageView addLetter = (AppCompatImageView) item.findViewById(R.id.addLetter);
            final FrameLayout itemLayout = (FrameLayout) item.findViewById(R.id.endlessgame_itemLayout);
            TextView tView = (TextView) item.findViewById(R.id.tView);
            LinearLayout outlineContainer = (LinearLayout) item.findViewById(R.id.outlineContainer);

            try {

                JSONObject wordObj = assets.getJSONObject(finalIndex);
                String word=wordObj.getString("word");
                tView.setText(wordObj.getString("word"));
                tView.setVisibility(View.VISIBLE);
                // Over 40 letters uses 35 dip, 30 to 40 uses 40 dip, and shorter sentences keep
                // the layout's size. E.g. words of 12, 10 and 9 letters total 31, giving 40 dip.
                if(wordLength>0) {
                    if (wordLength > 40) {
                        tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    } else if (wordLength >= 30) {
                        tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                    }
                }
                // Invisible words keep their tile but show only an underline as wide as the word.
                if (wordObj.getString("options").equalsIgnoreCase("invisible")) {
                    String underline_str="";
                    for(int a=0;a<wordObj.getString("word").length();a++){
                        underline_str+=" ";
                    }
                    // Five extra spaces widen the blank, e.g. "cat" becomes eight underlined
                    // spaces.
                    String paddedUnderline=underline_str + "     ";
                    System.out.println("rowan str:"+paddedUnderline);
                    tView.setTextColor(Color.parseColor("#49C9AF"));
                    SpannableString underscore = new SpannableString(paddedUnderline);
                    underscore.setSpan(new UnderlineSpan(), 0, underscore.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tView.setText(underscore);
                    blankCount=blankCount+1;

                } else if (wordObj.getString("options").equalsIgnoreCase("outline")) {
                    // Outline words show a row of outline letter images in place of the text view.
                    outlineContainer.setVisibility(View.VISIBLE);
                    tView.setVisibility(View.GONE);
                    tView.setTextColor(Color.parseColor("#49C9AF"));
                    for (int i2 = 0; i2 < word.length(); i2++) {

                        ImageView outlineImage = new AppCompatImageView(this);
                        System.out.println("rowan word:"+word+"/"+word.toLowerCase().charAt(i2));
                        // The word must hold only letters, since the lowercased char minus 97 must
                        // land in 0 to 25.
                        int gifId = outlineIds[word.toLowerCase().charAt(i2)-97];
                        Glide.with(this).load(gifId).into(outlineImage);
                        // The image is added before its params are read, since addView is what
                        // gives it LinearLayout params to cast.
                        outlineContainer.addView(outlineImage);
                        JSONObject config = CAUtility.getGifLetterParams(String.valueOf(word.charAt(i2)));

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) outlineImage.getLayoutParams();
                        // 48 dp per letter, or 1.65 times that on tablets; e.g. density 2 gives 96
                        // px, or 158 px on a tablet.
                        int size = (int) (48 * density);
                        if (CAUtility.checkIsTablet(EndlessGameWithSentence.this)) {
                            double extras = 48 * density * 1.65;
                            size = (int) extras;
                        }
                        layoutParams.height = size;
                        layoutParams.width = size;

                        try {
                            // Per-letter offsets are percentages of the image size; side margins
                            // are negative to pull letters together. E.g. left 20 at 96 px gives
                            // -(20 * 96 * 0.9 / 100) = -17 px.
                            layoutParams.topMargin = (int) (config.getDouble("top") * size / 100);
                            layoutParams.leftMargin = (int) -(config.getDouble("left") * size * 0.9 / 100);
                            layoutParams.rightMargin = (int) -(config.getDouble("right") * size * 0.9 / 100);

                            // The first and last letters get 10 dp of extra space on their outer
                            // side.
                            if (i2 == 0) {
                                layoutParams.leftMargin = (int) (layoutParams.leftMargin + 10 * density);
                            }
                            if (i2 == word.length() - 1) {
                                layoutParams.rightMargin = (int) (layoutParams.rightMargin + 10 * density);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        outlineImage.setLayoutParams(layoutParams);
                    }
                    blankCount=blankCount+1;
                }

                CAUtility.setFontSizeToAllTextView(EndlessGameWithSentence.this, tView);
                // Tag read by showSwipeHint and hideSwipeHint to match sentence tiles with options
                // by word.
                JSONObject itemObj = new JSONObject();
                try {
                    itemObj.put("char", String.valueOf(wordObj.getString("word")));
                    itemObj.put("index", i);
                    // Visible words start as completed, so the swipe hint never points at them.
                    if (wordObj.getString("options").equalsIgnoreCase("visible")) {
                        itemObj.put("completed", true);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                item.setTag(itemObj.toString());
                wordContainer.addView(item);

                wordTiles.add(item);
                System.out.println("rowan wordObj:"+wordObj.toString());
                // A "right_margin" flag of true removes the text's right margin, so the next tile
                // sits directly after it.
                if(wordObj.has("right_margin")&& wordObj.getBoolean("right_margin")){
                    RelativeLayout.LayoutParams tViewParams = (RelativeLayout.LayoutParams) tView.getLayoutParams();
                    tViewParams.rightMargin=0;
                    tView.setLayoutParams(tViewParams);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CAUtility.setPatricFontToAllTextView(getApplicationContext(),wordContainer);
        // Option words: every non-visible word of the sentence plus every wrong option.
        ArrayList dummy = new ArrayList();
        for (int aste = 0; aste < assets.length(); aste++) {

            try {
                JSONObject wordObj = assets.getJSONObject(aste);
                if(!wordObj.getString("options").equalsIgnoreCase("visible")) {
                    dummy.add(wordObj.getString("word"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i1 = 0; i1 < wrongOptions.length(); i1++) {
            try {
                dummy.add(wrongOptions.getString(i1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Shuffling sets the tile order, and through it both the tint and the starting spot of
        // each option.
        Collections.shuffle(dummy);
        for (int k = 0; k < dummy.size(); k++) {
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setEnabled(true);
            // Each option word becomes a row of letter images in one tile.
            currentWord = (String) dummy.get(k);
            for (int i1 = 0; i1 <currentWord.length(); i1++) {

                ImageView letter = new AppCompatImageView(this);
                // Characters whose lookup gives -1 are left out of the tile; other non-letter
                // characters would index outside imageIds.
                if (getLetterImage(currentWord.toLowerCase().charAt(i1)) != -1) {

                    int gifId = getLetterImage(currentWord.toLowerCase().charAt(i1));
                    Glide.with(getApplicationContext()).load(gifId).into(letter);
                    // Tile k gets tint k, capped at the last color, e.g. the 7th and 8th tiles
                    // both use the 6th color.
                    letter.setColorFilter(ContextCompat.getColor(this, tileColors[Math.min(k, tileColors.length - 1)]));
                    // Added before the params are read so the cast below has LinearLayout params
                    // to work on.
                    itemLayout.addView(letter);
                    JSONObject config = CAUtility.getGifLetterParams(String.valueOf(currentWord.charAt(i1)));

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) letter.getLayoutParams();
                    // 75 dp per letter, or 1.65 times that on tablets; e.g. density 2 gives 150
                    // px, or 247 px on a tablet.
                    int size = (int) (75 * density);
                    if (CAUtility.checkIsTablet(EndlessGameWithSentence.this)) {
                        double extras = 75 * density * 1.65;
                        size = (int) extras;
                    }
                    layoutParams.height = size;
                    layoutParams.width = size;

                    try {
                        // Same per-letter offset rule as the outline letters, scaled to the larger
                        // size.
                        layoutParams.topMargin = (int) (config.getDouble("top") * size / 100);
                        layoutParams.leftMargin = (int) -(config.getDouble("left") * size * 0.9 / 100);
                        layoutParams.rightMargin = (int) -(config.getDouble("right") * size * 0.9 / 100);
                        if (i1 == 0) {
                            layoutParams.leftMargin = (int) (layoutParams.leftMargin + 10 * density);
                        }
                        if (i1 == currentWord.length() - 1) {
                            layoutParams.rightMargin = (int) (layoutParams.rightMargin + 10 * density);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    letter.setLayoutParams(layoutParams);
                }
            }
            // The tag carries the option word and its shuffled position for matching against
            // sentence tiles.
            JSONObject itemObj = new JSONObject();
            try {
                itemObj.put("char", currentWord);
                itemObj.put("index", k);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            itemLayout.setTag(itemObj.toString());
            letterbox.addView(itemLayout);
            letterSlots.add(itemLayout);
            // Each tile gets its own touch listener with its word, view and position.
            itemLayout.setOnTouchListener(new LetterTileTouchListener(EndlessGameWithSentence.this, currentWord, itemLayout, k));
        }

        // Kept invisible; ShowLetterboxRunnable is posted for 1000 ms later, when the first tile
        // animation starts.
        letterbox.setVisibility(View.INVISIBLE);
        letterbox.postDelayed(new ShowLetterboxRunnable(EndlessGameWithSentence.this), 1000);
        // Only slots 0 to 5 have set spots: top-left, top-right, bottom-left, bottom-right,
        // top-centre and bottom-centre. Any slot after that keeps its existing margins and
        // animates from a zero offset.
        for (int j = 0; j < letterSlots.size(); j++) {
            LinearLayout itemLayout = letterSlots.get(j);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
            int fromXDelta = 0;
            int fromYDelta = 0;
            if (j == 0) {
                // Margins are fractions of the screen in pixels, e.g. 640 dp at density 2 gives a
                // left margin of 0.10 * 1280 = 128 px.
                layoutParams.leftMargin = (int) (screenWidth * density * 0.10);
                layoutParams.topMargin = (int) (screenHeight * density * 0.10);
                fromXDelta = (int) (-screenWidth * density * 0.4);
                fromYDelta = (int) (screenHeight * density * 0.2);
            } else if (j == 1) {
                layoutParams.leftMargin = (int) (screenWidth * density * 0.70);
                layoutParams.topMargin = (int) (screenHeight * density * 0.10);
                fromXDelta = (int) (screenWidth * density * 1.2);
                fromYDelta = (int) (-screenHeight * density * 0.2);
            } else if (j == 2) {
                layoutParams.leftMargin = (int) (screenWidth * density * 0.10);
                layoutParams.topMargin = (int) (screenHeight * density * 0.75);
                fromXDelta = (int) (-screenWidth * density * 0.4);
                fromYDelta = (int) (screenHeight * density * 1.2);
            } else if (j == 3) {
                layoutParams.leftMargin = (int) (screenWidth * density * 0.75);
                layoutParams.topMargin = (int) (screenHeight * density * 0.70);
                fromXDelta = (int) (screenWidth * density * 1.2);
                fromYDelta = (int) (screenHeight * density * 1.2);
            } else if (j == 4) {
                layoutParams.leftMargin = (int) (screenWidth * density * 0.45);
                layoutParams.topMargin = (int) (screenHeight * density * 0.10);
                fromXDelta = (int) (screenWidth * density * 0.1);
                fromYDelta = (int) (-screenHeight * density * 0.3);
            } else if (j == 5) {
                layoutParams.leftMargin = (int) (screenWidth * density * 0.45);
                layoutParams.topMargin = (int) (screenHeight * density * 0.73);
                fromXDelta = (int) (screenWidth * density * 0.2);
                fromYDelta = (int) (screenHeight * density * 1.3);
            }
            itemLayout.setLayoutParams(layoutParams);
            // With shareInterpolator false, the spin and the slide each keep their own
            // interpolator.
            AnimationSet as = new AnimationSet(false);
            RotateAnimation rotation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotation.setInterpolator(new DecelerateInterpolator());
            // Slot j starts at 1000 + 100 * j ms, e.g. 1300 ms for slot 3, spinning twice around
            // its centre over 1000 ms.
            rotation.setStartOffset((j * 100) + 1000);
            rotation.setDuration(1000);
            as.addAnimation(rotation);
            // Each slot slides from its off-screen delta back to its margin position.
            TranslateAnimation translate = new TranslateAnim(fromXDelta, 0, fromYDelta, 0);
            translate.setDuration(1000);
            translate.setStartOffset((j * 100) + 1000);
            translate.setInterpolator(new DecelerateInterpolator());
            translate.setAnimationListener(new EndlessGameSlideListener(this));
            as.addAnimation(translate);
            itemLayout.startAnimation(as);
        }
        // The sentence drops from one screen height above and bounces into place over 1000 ms.
        TranslateAnimation translate = new TranslateAnim(0, 0, -screenHeight * density, 0);
        translate.setDuration(1000);
        translate.setInterpolator(new BounceInterpolator());
        translate.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once it lands, the slide sound plays and the question's intro audio starts.
                soundPlayer.play(soundIds.getInt("slide_transition"));
                playQuestionIntroNudge();
            }
        });
        wordContainer.startAnimation(translate);
        // The swipe hint appears 2000 ms after layout, after the sentence has landed and the first
        // options are moving in.
        wordContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSwipeHint(EndlessGameWithSentence.this);
            }
        }, 2000);
    }

    /**
     * Lowers slideOffset by the screen width divided by the length of currentWord and returns the
     * new value. E.g. a width of 1600 and "floor" subtract 320 per call.
     */
    public int randomGenerate(int maxValue) {
        int multipler = Utils.getScreenWidth() / currentWord.length();
        slideOffset -= multipler;
        return slideOffset;
    }

    public void startBackgroundSound() {
        // Loops the bubble background track through the shared main-activity player.
        NewMainActivity.startBackgroundSound(R.raw.bg_bubble);
    }

    /**
     * Shows the end screen after the last question. In an assessment it skips the end screen and
     * opens the next main-screen position at once. Otherwise the next button, or a 10-second timer
     * if it is not pressed, hands off to the end quiz or the next position.
     */
    public final void showGameEnd() {
        try {
            if (gameJson.getJSONObject("game_json").has("is_assessment")) {
                Bundle b=getIntent().getExtras();
                int mainActivityPosition=b.getInt("mainActivityPosition");
                // Opens the position after "mainActivityPosition"; the Bundle gives 0 when that
                // key is absent.
                NewMainActivity.startActivity(this, mainActivityPosition+1, null);
                this.finish();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, gameEndAnimationScreen);
        // setupLayout's return value replaces the reference, and the buttons below are looked up
        // in it.
        gameEndAnimationScreen = endScreenAnimation.setupLayout(gameEndAnimationScreen, soundPlayer, soundIds);
        gameEndAnimationScreen.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EndlessGameWithSentence.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // Auto-advances after 10000 ms with the same hand-off as the next button below.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the hand-off is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(EndlessGameWithSentence.this)) {
                            isLeaving = true;
                            NewMainActivity.stopAllSound();

                            try {
                                // A plain string as the first asset adds "isPhonic" to the intent
                                // before the hand-off. Empty assets throw here; the error is only
                                // logged.
                                if (assets.get(0) instanceof String) {
                                    Bundle extras = getIntent().getExtras();
                                    extras.putBoolean("isPhonic", true);
                                    getIntent().putExtras(extras);
                                    setIntent(getIntent());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Quiz tasks pass the assets to the end quiz, with "limit" and
                            // "limitcount" when given, otherwise -1 for both.
                            if (isQuiz) {
                                if (getIntent().getExtras().containsKey("limit")) {
                                    NewMainActivity.startGameEndQuiz(EndlessGameWithSentence.this, assets.toString(), false, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                                } else {
                                    NewMainActivity.startGameEndQuiz(EndlessGameWithSentence.this, assets.toString(), false, -1, -1, false, null);

                                }
                            } else {
                                // Non-quiz tasks open the next main-screen position when
                                // "mainActivityPosition" is present, otherwise just close.
                                if (getIntent().getExtras().containsKey("mainActivityPosition")) {

                                    NewMainActivity.startActivity(EndlessGameWithSentence.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                    EndlessGameWithSentence.this.finish();
                                } else {
                                    EndlessGameWithSentence.this.finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);

                                }
                            }

                        }
                    }
                });
            }
        }, 10000);
        gameEndAnimationScreen.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the auto-advance so the hand-off runs only once.
                endTimer.cancel();
                if (getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(EndlessGameWithSentence.this)) {
                    isLeaving = true;
                    NewMainActivity.stopAllSound();

                    try {
                        if (assets.get(0) instanceof String) {
                            Bundle extras = getIntent().getExtras();
                            extras.putBoolean("isPhonic", true);
                            getIntent().putExtras(extras);
                            setIntent(getIntent());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isQuiz) {
                        if (getIntent().getExtras().containsKey("limit")) {
                            NewMainActivity.startGameEndQuiz(EndlessGameWithSentence.this, assets.toString(), false, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, null);
                        } else {
                            NewMainActivity.startGameEndQuiz(EndlessGameWithSentence.this, assets.toString(), false, -1, -1, false, null);

                        }
                    } else {
                        if (getIntent().getExtras().containsKey("mainActivityPosition")) {

                            NewMainActivity.startActivity(EndlessGameWithSentence.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            EndlessGameWithSentence.this.finish();
                        } else {
                            EndlessGameWithSentence.this.finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);

                        }
                    }
                }
            }
        });
        // The end-screen helper animates the next button.
        endScreenAnimation.startNextButtonAnimation(gameEndAnimationScreen.findViewById(R.id.nextGame));
        try {
            if (!gameJson.getJSONObject("game_json").has("is_assessment")) {
                // Outside assessments, a tap hand points near the bottom-right corner, 72 dp in
                // from each edge, where the next button is expected.
                CAUtility.showTapHand(EndlessGameWithSentence.this, (int) ((screenHeight - 72) * density), (int) ((screenWidth - 72) * density), findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Moves to the next question. Once the index reaches the question count, it marks the task
     * done and plays the closing glow in place of another question.
     */
    public final void nextQuestion() {


        questionIndex++;
        if (questionIndex == questions.length()) {
            // The task is recorded as "ELSG-" + taskId, e.g. "ELSG-7".
            CAUtility.updateTaskList(EndlessGameWithSentence.this, "ELSG-" + taskId);

            final RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
            final RelativeLayout gameEndAnimationRadialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
            final ImageView gameEndAnimationRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
            final View gameEndAnimationWhite = findViewById(R.id.gameEndAnimationWhite);
            RelativeLayout.LayoutParams gameEndAnimationRadialGlowParams = (RelativeLayout.LayoutParams) gameEndAnimationRadialGlow.getLayoutParams();
            // Glow square as wide as the screen in pixels, e.g. 640 dp at density 2 gives 1280.
            int size = (int) (screenWidth * density);
            gameEndAnimationRadialGlowParams.height = size;
            gameEndAnimationRadialGlowParams.width = size;
            AlphaAnimation gameEndAnimationRadialGlowAnimation = CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow, gameEndAnimationRadialGlowParams, 0, 1);
            gameEndAnimationRadialGlowAnimation.setDuration(600);
            gameEndAnimationRadialGlowAnimation.setFillAfter(true);
            gameEndAnimationRadialGlowAnimation.setAnimationListener(new SentenceGameEndAnimationListener(EndlessGameWithSentence.this));
            // A 600 ms fade on the white overlay carries the end listener, while the glow spins
            // once over the same 600 ms.
            gameEndAnimationWhite.startAnimation(gameEndAnimationRadialGlowAnimation);

            // ROTATE RADIAL GLOW
            RotateAnimation gameEndAnimationRadialRotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            gameEndAnimationRadialRotation.setDuration(600);
            gameEndAnimationRadialRotation.setFillAfter(true);

            gameEndAnimationRadialGlow.startAnimation(gameEndAnimationRadialRotation);
            gameEndAnimationScreen.setVisibility(View.VISIBLE);
        } else {
            showQuestion();
        }
    }

    /**
     * Shows the tap hand moving from the first matching option tile to the first sentence tile
     * still to fill with the same word. The outer loop walks the sentence in order and stops at
     * the first match, so at most one hint is shown.
     */
    public static void showSwipeHint(EndlessGameWithSentence endlessGameWithSentence) {


        for (int i = 0; i < endlessGameWithSentence.wordTiles.size(); i++) {
            boolean hit = false;

            for (int j = 0; j < endlessGameWithSentence.letterSlots.size(); j++) {

                // Sentence tiles sit inside wordContainer, so the container's offset is added to
                // turn their positions into the parent's coordinates.
                int containerTop = endlessGameWithSentence.wordContainer.getTop();
                int containerLeft = endlessGameWithSentence.wordContainer.getLeft();
                JSONObject letterSlot = new JSONObject();
                JSONObject wordTile = new JSONObject();
                try {
                    letterSlot = new JSONObject(endlessGameWithSentence.letterSlots.get(j).getTag().toString());
                    wordTile = new JSONObject(endlessGameWithSentence.wordTiles.get(i).getTag().toString());
                    boolean wordCompleted = wordTile.has("completed") && wordTile.getBoolean("completed");
                    // A pair matches when the sentence word is not completed and both tags hold
                    // the same word, compared without regard to case.
                    if (!(wordCompleted) && letterSlot.getString("char").equalsIgnoreCase(wordTile.getString("char"))) {

                        hit = true;
                        int animateToTop = containerTop + endlessGameWithSentence.wordTiles.get(i).getTop();
                        int animateToLeft = containerLeft + endlessGameWithSentence.wordTiles.get(i).getLeft();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) endlessGameWithSentence.letterSlots.get(j).getLayoutParams();
                        // Offset from the option tile to the target tile, less 5 dp, e.g. target
                        // top 400 and slot top 100 at density 2 give 290.
                        int fromYDelta = (int) (animateToTop - endlessGameWithSentence.letterSlots.get(j).getTop() - 5*endlessGameWithSentence.density);
                        int fromXDelta = (int) (animateToLeft - endlessGameWithSentence.letterSlots.get(j).getLeft() - 5*endlessGameWithSentence.density);
                        // The hand starts 50 dp inside the option tile's top-left corner; no hand
                        // is shown during assessments.
                        if (!endlessGameWithSentence.gameJson.getJSONObject("game_json").has("is_assessment"))
                            CAUtility.showTapHandForSwipe(endlessGameWithSentence,(int)(endlessGameWithSentence.letterSlots.get(j).getTop()+50*endlessGameWithSentence.density), (int)(endlessGameWithSentence.letterSlots.get(j).getLeft()+50*endlessGameWithSentence.density), endlessGameWithSentence.findViewById(R.id.tapHandContainer), endlessGameWithSentence.screenWidth, endlessGameWithSentence.screenHeight, endlessGameWithSentence.density, fromYDelta, fromXDelta,false);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Leaves after the first sentence tile with a match.
            if (hit) {
                break;
            }
        }
    }
    /**
     * Hides the swipe hand for the first word still to be filled that has an option tile with the
     * same word. An error at one pair is logged and the loop goes on.
     */
    public final void hideSwipeHint(){
        for (int i = 0; i < wordTiles.size(); i++) {
            boolean hit = false;
            for (int j = 0; j < letterSlots.size(); j++) {

                int containerTop = wordContainer.getTop();
                int containerLeft = wordContainer.getLeft();
                JSONObject letterSlot = new JSONObject();
                JSONObject wordTile = new JSONObject();
                try {
                    letterSlot = new JSONObject(letterSlots.get(j).getTag().toString());
                    wordTile = new JSONObject(wordTiles.get(i).getTag().toString());
                    boolean wordCompleted = wordTile.has("completed") && wordTile.getBoolean("completed");
                    if (!(wordCompleted) && letterSlot.getString("char").equalsIgnoreCase(wordTile.getString("char"))) {

                        hit = true;
                        int animateToTop = containerTop + wordTiles.get(i).getTop();
                        int animateToLeft = containerLeft + wordTiles.get(i).getLeft();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterSlots.get(j).getLayoutParams();
                        letterSlots.get(j).getTop();
                        letterSlots.get(j).getLeft();
                        // Uses the same target point as showSwipeHint, the sentence tile's
                        // position in the parent's coordinates.
                        CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density,animateToTop,animateToLeft);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (hit) {
                break;
            }
        }
    }

    /**
     * Plays the current question's "intro" sound. It uses the copy in the task folder if present,
     * otherwise the shared player by name. An empty "intro" plays nothing.
     */
    public void playQuestionIntroNudge() {
        try {
            // A question without an "intro" key throws here and ends in the JSONException catch
            // below.
            System.out.println("rowan intro:" + currentQuestion.getString("intro"));
            if (currentQuestion.has("intro") && !currentQuestion.getString("intro").equalsIgnoreCase("")) {
                String filePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + currentQuestion.getString("intro");
                System.out.println("rowan filePath:" + filePath);
                File file = new File(filePath);
                // Falls back to the shared player when the file is not in the unpacked task
                // folder.
                if (!file.exists()) {
                    NewMainActivity.startMediaPlayer2ByName(currentQuestion.getString("intro"));
                    return;
                }
                try {
                    // what = 1, so finishing the intro never advances the question.
                    playAudioFile(file, 1);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (CAUtility.isTesting) {
                CAUtility.showToast("JSON Error");
            }
        }

    }

    /**
     * Plays the current question's feedback video from the task folder, then moves to the next
     * question when it completes or fails. If the file is missing, it moves on at once.
     */
    public final void playFeedbackVideo() {
        try {

            String path = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + currentQuestion.getString("feedback_image");
            File file = new File(path);
            if (!file.exists()) {
                nextQuestion();
                return;
            }
            // Set before the video starts, so an audio completion with what == 2 does not advance
            // as well.
            isFeedbackPlaying = true;
            videoView.setVideoURI(Uri.parse(path));

        } catch (JSONException e) {
            e.printStackTrace();
            if (CAUtility.isTesting) {
                CAUtility.showToast("JSON Error");
            }
        }

        videoView.requestFocus();
        // Swallows touches on the video so it cannot be paused or tapped through.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The placeholder image is hidden 250 ms after playback starts.
                videoView.start();
                wordContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.videoViewPlaceholder).setVisibility(View.GONE);
                    }
                }, 250);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // A playback error moves on to the next question instead of leaving the child
                // stuck.
                nextQuestion();
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Seeks to the end of the video, then advances to the next question.
                videoView.seekTo(videoView.getDuration());
                nextQuestion();
            }
        });
    }

    /**
     * Plays an animated vector drawable in a loop from Lollipop on; earlier versions just show the
     * drawable as a plain image.
     */
    public final void playVectorAnimation(AppCompatImageView animationView, int drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            animationView.setImageResource(drawable);
        } else {
            // Create the AnimatedVectorDrawable
            final AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(this, drawable);
            animationView.setImageDrawable(avd);
            //Run the animation you just created
            avd.start();
            Handler handler = new Handler(Looper.getMainLooper());
            // The callback reposts a start on the main-thread handler each time the animation
            // ends, which keeps it looping.
            avd.registerAnimationCallback(new VectorAnimationCallback(EndlessGameWithSentence.this, handler, avd));
        }
    }


    /**
     * Replaces introPlayer with a new player for file and prepares it synchronously; setup errors
     * are thrown to the caller. what decides what happens on completion: 2 advances to the next
     * question after 1000 ms unless feedback is playing, other values do nothing.
     */
    public final void playAudioFile(File file, int what) throws Exception {
        try {
            // Stops and releases the previous player; null or wrong-state errors are only logged.
            if (introPlayer != null && introPlayer.isPlaying()) {
                introPlayer.stop();
            }
            introPlayer.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("rowan file.getAbsolutePath():" + file.getAbsolutePath());
        // A new player is created every call, after the old one was stopped and released above.
        introPlayer = new MediaPlayer();
        introPlayer.setDataSource(file.getAbsolutePath());
        introPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                introPlayer.start();
                introPlayer.seekTo(0);

            }
        });
        introPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only what == 2 advances, and only while no feedback video is set, 1000 ms after
                // the audio ends.
                if (!isFeedbackPlaying && what == 2) {
                    wordContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextQuestion();
                        }
                    }, 1000);
                }

            }
        });
        // Synchronous prepare, so data-source errors surface here as exceptions to the caller.
        introPlayer.prepare();
    }

    /**
     * True when s equals any wrong option, ignoring case; a JSON error ends the scan and returns
     * false.
     */
    public final boolean isWrongOption(String s) {
        try {
            for (int i = 0; i < wrongOptions.length(); i++) {
                if (wrongOptions.getString(i).equalsIgnoreCase(s)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Records every word of the current question as answered correctly.
    public final void updateWordListForAllAssets() {
        try {
            for (int k = 0; k < assets.length(); k++) {
                String db1 = assets.getJSONObject(k).getString("db_1").toLowerCase();
                String db_type_1 = assets.getJSONObject(k).getString("db_type_1").toLowerCase();
                String db2 = assets.getJSONObject(k).getString("db_2").toLowerCase();
                String db_type_2 = assets.getJSONObject(k).getString("db_type_2").toLowerCase();
                // A db/type pair is recorded only when both values are non-empty. A missing key
                // throws and stops the loop for the remaining words.
                if (!db1.equalsIgnoreCase("") && !db_type_1.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), db1, db_type_1, gameJson.getJSONArray("skills"), true);
                }
                if (!db2.equalsIgnoreCase("") && !db_type_2.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), db2, db_type_2, gameJson.getJSONArray("skills"), true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an attempt at word against the first asset with that word, ignoring case. Up to two
     * db/type pairs are written, and then it returns, so later duplicates of the same word are
     * never recorded. A missing db field stops it with only a log.
     */
    public final void updateGameResponseInDb(boolean isCorrect, String word, int attemptNo) {
        System.out.println("rowan updateGameResponseInDB isCorrect:" + isCorrect + "/word=" + word + "/isExtra=" + attemptNo);
        try {
            for (int k = 0; k < assets.length(); k++) {
                String currentWord = assets.getJSONObject(k).getString("word").toLowerCase();
                String db1 = assets.getJSONObject(k).getString("db_1").toLowerCase();
                String db_type_1 = assets.getJSONObject(k).getString("db_type_1").toLowerCase();
                String db2 = assets.getJSONObject(k).getString("db_2").toLowerCase();
                String db_type_2 = assets.getJSONObject(k).getString("db_type_2").toLowerCase();
                System.out.println("rowan db1=" + db1 + "/dbType1=" + db_type_1);
                // Only the first asset whose word matches is recorded; the return statements below
                // end the scan.
                if (currentWord.equalsIgnoreCase(word)) {
                    if (!db1.equalsIgnoreCase("") && !db_type_1.equalsIgnoreCase("")) {
                        try{
                            // A failed word-list update is logged, and the game response below is
                            // still written.
                            CAUtility.updateWordListOnDB(getApplicationContext(), db1, db_type_1, gameJson.getJSONArray("skills"), isCorrect);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        if (isCorrect) {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type_1, isCorrect, word, attemptNo, gameJson.getJSONObject("game_json").has("is_assessment"));
                        } else {
                            CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type_1, isCorrect, word, attemptNo, gameJson.getJSONObject("game_json").has("is_assessment"));
                        }
                    }
                    // An empty second pair ends the call after the first pair is recorded.
                    if (db2.equalsIgnoreCase("")) {
                        return;
                    }
                    if (db_type_2.equalsIgnoreCase("")) {
                        return;
                    }
                    try{
                        CAUtility.updateWordListOnDB(getApplicationContext(), db2, db_type_2, gameJson.getJSONArray("skills"), isCorrect);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if (isCorrect) {
                        CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type_2, isCorrect, word, attemptNo, gameJson.getJSONObject("game_json").has("is_assessment"));
                    } else {
                        CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, db_type_2, isCorrect, word, attemptNo, gameJson.getJSONObject("game_json").has("is_assessment"));
                    }
                    // Returns after the first matching asset, even when both pairs were written.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
