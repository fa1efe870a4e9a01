/*
 * This activity plays a downloaded picture story with narration and quiz questions. onCreate looks
 * for the task's files in a per-level, per-task folder. If they are there it starts after one
 * second; otherwise it downloads and unzips a zip on a background thread and then calls startGame
 * on the UI thread. startGame reads game.json and builds one page view per entry. showPage plays
 * each page's narration and then either calls showQuestion or moves to the next page.
 * onOptionSelected moves on to the next question or page after 1.5 s. After the last page,
 * showEndScreen records the task and leaves by itself after 10 s. The shared fields pageIndex and
 * questionIndex carry the position between these callbacks.
 */
package com.SyleNex.helloenglish.practice.StoryWithQuiz;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageFlipUpdateListener;
import unnamed.HideImageOnAnimationEnd;
import unnamed.DownloadProgressUpdater;
import unnamed.CommonHelpers;

public class StoryWithQuiz extends CAActivity {
    /**
     * Parsed game.json. It is replaced in startGame and kept only for its "data" array.
     */
    public JSONObject gameData = new JSONObject();
    /**
     * One JSON object per page. The entry at index i matches pageLayouts.get(i), so both must keep
     * the same order and length.
     */
    public JSONArray pageData = new JSONArray();
    public FirebaseAnalytics analytics;
    /**
     * Screen size in dp, computed once in onCreate. Multiplying by density turns it back into
     * pixels for page sizing and for the tap hand position.
     */
    public float screenHeightDp = 0, screenWidthDp = 0;
    public float density = 0;
    public boolean bgSoundOn = true;
    /**
     * Stays 1 when the launching intent has no "task_id" extra. It is used in the local folder,
     * the download URL, the zip name and the completed-task key.
     */
    public int taskId = 1;
    /**
     * Maps short keys such as "quiz_right" or "woohoo" to the ids returned by soundPlayer.load. It
     * is also handed to EndScreenAnimation.
     */
    public Bundle soundIds;
    public CASoundPlayer soundPlayer;
    public RelativeLayout imageContainer;
    public RelativeLayout pageflip;
    public RelativeLayout downloadLayout;
    public LinearLayout optionContainer;
    public ValueAnimator flipRightAnimator;
    /**
     * pageIndex is the page being shown. questionIndex is the next question to show on that page.
     * Both are only advanced by the narration and answer callbacks.
     */
    public int pageIndex = 0, questionIndex = 0;
    /**
     * Question array of the current page. showQuestion sets it and onOptionSelected compares
     * questionIndex against its length.
     */
    public JSONArray questions = new JSONArray();
    public ArrayList<FrameLayout> pageLayouts = new ArrayList<FrameLayout>();
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    /**
     * Set on every onStop, so any later onStart rebuilds the activity with recreate().
     */
    public boolean needsRestart = false;
    /**
     * Set just before the activity leaves on its own, so that onStop then skips stopping all
     * sounds.
     */
    public boolean leavingGame = false;
    /**
     * Used both in the local folder path and in the download URL, so both keep the same layout.
     */
    public String GAME_SAVE_PATH = "/StoryWithQuiz/";
    /**
     * Auto-exit timer created by showEndScreen. It is cancelled by the Next button and in
     * onDestroy.
     */
    public Timer endTimer;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_with_quiz);
        // The activity is locked to reverse landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        this.bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Pixels are turned into dp. For example, 1920 × 1080 px at density 3 gives 640 × 360 dp.
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        // Giving the overlay a click listener makes it consume taps, so views behind it do not
        // react while it is shown.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);
        pageflip = (RelativeLayout) findViewById(R.id.page_flip);
        optionContainer = (LinearLayout) findViewById(R.id.optionContainer);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("completeData")) {
                try {
                    // The extra is only parsed. A parse failure is printed and nothing is kept.
                    new JSONObject(extras.getString("completeData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (extras.containsKey("task_id")) {
                taskId = extras.getInt("task_id");
            }
        }
        // These are inherited fields, filled from this task for the base activity.
        task_id = String.valueOf(taskId);
        task_type = StoryWithQuiz.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "StoryWithQuiz");
        // Check availability of the downloaded game files.
        final String gameDir = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + File.separator + taskId + File.separator;
        final File gameFolder = new File(gameDir);
        // This is null when the folder does not exist or is not a directory, which the check below
        // allows for.
        final File[] gameFiles = gameFolder.listFiles();
        // Start right away when the files are already there.
        if (gameFolder.exists() && gameFiles != null && gameFiles.length > 0 && !new File(gameFolder, taskId + ".zip").exists()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The one-second delay can outlast the activity, so it is checked before any
                    // views are touched.
                    if (CAUtility.isActivityDestroyed(StoryWithQuiz.this)) {
                        return;
                    }
                    startGame(StoryWithQuiz.this);
                }
            }, 1000);
        } else {
            CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            if (!CAUtility.isConnectedToInternet(this)) {
                findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
            } else {
                // The network transfer runs off the main thread. startGame changes views, so it is
                // posted back with runOnUiThread.
                Thread downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote path mirrors the local one: base path +
                        // "Kids-App/StoryWithQuiz/" + level + "/" + taskId + ".zip".
                        String resourceDownloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + File.separator + taskId + ".zip";
                        boolean status = downloadFileFromServer(resourceDownloadPath, gameDir);
                        // When the activity was destroyed during the download, neither success nor
                        // failure is shown.
                        if (!CAUtility.isActivityDestroyed(StoryWithQuiz.this)) {
                            if (status) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startGame(StoryWithQuiz.this);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });
                            }
                        }
                    }
                });
                downloadThread.start();
            }
        }
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));
        // The sounds are loaded here, after the download may already have started. They are only
        // played later, from answers and the end screen.
        soundPlayer = new CASoundPlayer(StoryWithQuiz.this, 8);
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

        // Set the click listeners
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden and shown again around restarting the loading animation,
                // so the retry begins from a fresh overlay.
                downloadLayout.setVisibility(View.GONE);
                CAUtility.startGifAnimation(StoryWithQuiz.this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                downloadLayout.setVisibility(View.VISIBLE);
                // When offline, the retry button stays visible and a toast explains why. Otherwise
                // the button is hidden and the same download as in the first attempt runs again.
                if (!CAUtility.isConnectedToInternet(StoryWithQuiz.this)) {
                    findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
                    CAUtility.showToast(getString(R.string.internet_connection_not_available));
                } else {
                    findViewById(R.id.tryAgain).setVisibility(View.GONE);
                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String resourceDownloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + File.separator +  taskId + ".zip";
                            boolean status = downloadFileFromServer(resourceDownloadPath, gameDir);
                            if (!CAUtility.isActivityDestroyed(StoryWithQuiz.this)) {
                                if (status) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startGame(StoryWithQuiz.this);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
                                            CAUtility.showToast(getString(R.string.network_error_1));
                                        }
                                    });
                                }
                            }
                        }
                    });
                    downloadThread.start();
                }
            }
        });
    }

    /**
     * Reads <game folder>/game.json, whose "data" array holds one object per page with "image",
     * "audio" and an optional "question" array. Any read or parse error is caught and printed, and
     * the download overlay is shown again with its retry button.
     */
    public static void startGame(final StoryWithQuiz gameActivity) {
        // The overlay is hidden first. The catch below shows it again with the retry button if
        // anything fails.
        gameActivity.downloadLayout.setVisibility(View.GONE);
        System.out.println("marlowe startGame");
        String filePath = gameActivity.getFilesDir() + gameActivity.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(gameActivity.getApplicationContext()).toLowerCase() + File.separator + gameActivity.taskId + "/game.json";
        try {
            gameActivity.gameData = new JSONObject(CAUtility.readFile(gameActivity, filePath));
            System.out.println("marlowe gameData:" + gameActivity.gameData.toString());
            gameActivity.pageData = gameActivity.gameData.getJSONArray("data");
            for (int i = 0; i < gameActivity.pageData.length(); i++) {
                // The view is inflated with the container as parent only for its layout params.
                // Each page is added separately after the loop.
                FrameLayout mediaPage = (FrameLayout) gameActivity.getLayoutInflater().inflate(R.layout.item_story_with_quiz, gameActivity.imageContainer, false);
                ImageView iView = (ImageView) mediaPage.findViewById(R.id.iView);

                String path = gameActivity.getFilesDir() + gameActivity.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(gameActivity.getApplicationContext()).toLowerCase() + File.separator + gameActivity.taskId + "/" + gameActivity.pageData.getJSONObject(i).getString("image");
                // The bitmap is requested at 1.5× the screen's pixel size. For example, 640 dp at
                // density 3 is 1920 px, so 2880 px is asked for. The view itself is sized to
                // exactly one screen.
                iView.setImageBitmap(CAUtility.getBitmap(path, (int) (gameActivity.screenWidthDp * gameActivity.density * 1.5f), (int) (gameActivity.screenHeightDp * gameActivity.density * 1.5f)));
                FrameLayout.LayoutParams highlightLayoutParams = (FrameLayout.LayoutParams) iView.getLayoutParams();
                highlightLayoutParams.width = (int) (gameActivity.screenWidthDp * gameActivity.density);
                highlightLayoutParams.height = (int) (gameActivity.screenHeightDp * gameActivity.density);
                iView.setLayoutParams(highlightLayoutParams);

                gameActivity.pageLayouts.add(mediaPage);
            }
            // Pages are added last to first, so page 0 is the last child and is drawn on top of
            // the others.
            int x = gameActivity.pageLayouts.size();
            while (--x >= 0)
                gameActivity.imageContainer.addView(gameActivity.pageLayouts.get(x));
            gameActivity.showPage();
            // The loading screen fades out over 300 ms and is only set to GONE when the fade ends,
            // so it does not vanish abruptly.
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(300);
            anim.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    gameActivity.findViewById(R.id.loadingScreen).setVisibility(View.GONE);
                }
            });
            gameActivity.findViewById(R.id.loadingScreen).startAnimation(anim);
        }catch (Exception e) {
            e.printStackTrace();
            gameActivity.downloadLayout.setVisibility(View.VISIBLE);
            gameActivity.findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
        }
    }

    /**
     * For every page after the first, the previous page is flipped away over 2000 ms while the new
     * page is made visible underneath. The page is then shown alone and its narration starts after
     * that same 2000 ms. The first page starts at once.
     */
    public final void showPage(){
        int delay=0;
        if (pageIndex != 0) {
            FrameLayout layout = pageLayouts.get(pageIndex - 1);
            // The flip animator counts from 0 to 100. PageFlipUpdateListener receives each value
            // together with the page being turned.
            flipRightAnimator = ValueAnimator.ofInt(0, 100);

            flipRightAnimator.setDuration(2000);
            flipRightAnimator.addUpdateListener(new PageFlipUpdateListener(this, layout));
            flipRightAnimator.start();
            NewMainActivity.startMediaPlayer2(R.raw.pageflip_audio);
            try {
                pageLayouts.get(pageIndex).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            delay=2000;
        }
        imageContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every page is hidden, including the one just flipped, so that only the current
                // page stays visible.
                for(int x = 0; x< pageLayouts.size(); x++) {
                    pageLayouts.get(x).setVisibility(View.GONE);
                }
                System.out.println("marlowe imageCounter:"+pageIndex);

                pageLayouts.get(pageIndex).setVisibility(View.VISIBLE);
                try {
                    final String audio = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + File.separator + taskId + "/" + pageData.getJSONObject(pageIndex).getString("audio");
                    final File audioFile = new File(audio);
                    // This runs after narration, or at once when there is no audio. A page with a
                    // "question" key starts its quiz from question 0. A page without one advances,
                    // and going past the last page opens the end screen.
                    final MediaPlayer.OnCompletionListener narrationDone = new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                try {
                                    if (pageData.getJSONObject(pageIndex).has("question")) {
                                        questionIndex=0;
                                        showQuestion();

                                    } else {
                                        pageIndex++;
                                        if (pageIndex >= pageLayouts.size()) {
                                            showEndScreen();
                                        } else {
                                            showPage();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    // A missing audio file calls the completion directly with null, so the story
                    // still advances without narration. The listener never reads its argument.
                    if (audioFile.exists()) {
                        NewMainActivity.startMediaPlayer2ByPath(audio).setOnCompletionListener(narrationDone);
                    }else{
                        narrationDone.onCompletion(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },delay);

    }

    public final void showQuestion() {
        try {
            // The question array is stored in a field, so onOptionSelected can tell when the
            // page's last question has been answered.
            questions = pageData.getJSONObject(pageIndex).getJSONArray("question");
            final JSONObject questionData = questions.getJSONObject(questionIndex);
            final TextView quest = (TextView) findViewById(R.id.questionTv);
            quest.setText(questionData.getString("text"));
            final JSONArray incorrectChoices = questionData.getJSONArray("incorrect");
            // Each wrong answer becomes an option tagged "false", and the single correct answer is
            // added last with "true". The list is shuffled so the right one is not always last.
            // For example, incorrect ["cat","dog"] with correct "cow" gives three options in
            // random order.
            JSONArray options = new JSONArray();
            for (int i = 0; i < incorrectChoices.length(); i++) {
                JSONObject option = new JSONObject();
                option.put("option", incorrectChoices.getString(i));
                option.put("iscorrect", "false");
                options.put(option);
            }
            JSONObject correctChoices = new JSONObject();
            correctChoices.put("option", questionData.getString("correct"));
            correctChoices.put("iscorrect", "true");
            options.put(correctChoices);
            final JSONArray optionArray = CAUtility.shuffleJsonArray(options);
            // Options left over from the previous question are removed before the new ones are
            // added.
            optionContainer.removeAllViews();
            for (int i = 0; i < optionArray.length(); i++) {
                final TextView optionView = (TextView) getLayoutInflater().inflate(R.layout.item_story_with_quiz_option, imageContainer, false);
                // The tag holds the string "true" or "false". onOptionSelected compares its text,
                // not a boolean.
                optionView.setTag(optionArray.getJSONObject(i).getString("iscorrect"));
                optionView.setText(CAUtility.titleCase(optionArray.getJSONObject(i).getString("option")));
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionSelected(optionView);
                    }
                });
                optionContainer.addView(optionView);
            }
            CAUtility.setPatricFontToAllTextView(getApplicationContext(), optionContainer);
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(500);
            // For a page's first question, the layout appears after 1000 ms and the fade also
            // waits 1000 ms, so the two line up. Later questions appear at once and fade in
            // straight away.
            if (questionIndex == 0) {
                anim.setStartOffset(1000);
                optionContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.questionLayout).setVisibility(View.VISIBLE);
                    }
                }, 1000);
            } else {
                findViewById(R.id.questionLayout).setVisibility(View.VISIBLE);
            }
            // The question audio starts when the 500 ms fade ends. That is 1500 ms after the call
            // for a first question and 500 ms for later ones.
            anim.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        String audio = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + File.separator + taskId + "/" + questionData.getString("audio");
                        NewMainActivity.startMediaPlayer2ByPath(audio);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.questionInnerLayout).startAnimation(anim);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void onOptionSelected(TextView optionView){
        // A tag of "true" in any letter case counts as correct.
        if(optionView.getTag().toString().equalsIgnoreCase("true")){
            // A result of 1 plays "well done", 2 plays "awesome" and any other value plays
            // "excellent".
            int randomInt = (int) CommonHelpers.randomDouble(3, 1);
            if (randomInt == 1) {
                soundPlayer.play(soundIds.getInt("welldone"));
            } else if (randomInt == 2) {
                soundPlayer.play(soundIds.getInt("awesome"));
            } else {
                soundPlayer.play(soundIds.getInt("excellent"));
            }
            // The option grows to 1.2× around its centre for 250 ms. It then plays once more in
            // reverse, so it grows and shrinks back in 500 ms overall.
            ScaleAnimation growShrink = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            growShrink.setDuration(250);
            growShrink.setRepeatCount(1);
            growShrink.setInterpolator(new AnticipateOvershootInterpolator());
            growShrink.setRepeatMode(Animation.REVERSE);
            optionView.startAnimation(growShrink);
            optionView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
        }else{
            optionView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
            Animation wobble = AnimationUtils.loadAnimation(this, R.anim.wobble_2percent);
            optionView.startAnimation(wobble);
            NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
        }
        // All options are disabled after the first tap, so each question takes exactly one answer.
        // A wrong answer is not retried.
        for (int i = 0; i < optionContainer.getChildCount(); i++) {
            View view = optionContainer.getChildAt(i);
            view.setEnabled(false);
        }
        // The index is raised before the delay, so the check inside compares the next index with
        // the count. With two questions, the first answer leaves 1 < 2 and shows question two. The
        // second leaves 2 ≥ 2 and moves to the next page.
        questionIndex++;
        // The 1500 ms wait lets the feedback animation and sound finish before the screen changes.
        optionContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (questionIndex >= questions.length()) {
                    // Proceed to next page or show end game screen.
                    findViewById(R.id.questionLayout).setVisibility(View.GONE);
                    // Moving to the next page also resets questionIndex, so the new page's quiz
                    // starts at its first question.
                    pageIndex++;
                    questionIndex = 0;
                    if (pageIndex >= pageLayouts.size()) {
                        showEndScreen();
                    } else {
                        showPage();
                    }
                } else {
                    showQuestion();
                }
            }
        }, 1500);
    }

    public final void showEndScreen() {
        // The finished task is recorded under the key "StoryWithQuiz-" + taskId.
        CAUtility.updateTaskList(this, StoryWithQuiz.class.getSimpleName() + "-" + taskId);
        final RelativeLayout animationLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        animationLayout.setVisibility(View.VISIBLE);
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, animationLayout);
        final RelativeLayout endScreenLayout = endScreenAnimation.setupLayout(animationLayout, soundPlayer, soundIds);
        endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // The Timer thread cannot touch views, so its task posts to the UI thread. After 10 s it
        // leaves just as the Next button does, unless there are no extras or the activity is
        // already destroyed.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().getExtras() == null || CAUtility.isActivityDestroyed(StoryWithQuiz.this)) {
                            return;
                        }
                        // This is set before leaving, so the onStop that follows leaves sound
                        // handling to what is called here.
                        leavingGame = true;
                        NewMainActivity.stopAllSound();
                        if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                            // The activity received a list position, and it hands that position
                            // plus one back to NewMainActivity.
                            NewMainActivity.startActivity(StoryWithQuiz.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            finish();
                        } else {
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
                // The auto-exit timer is cancelled, so it cannot fire a second exit after this
                // tap.
                endTimer.cancel();
                leavingGame = true;
                NewMainActivity.stopAllSound();
                if (getIntent().getExtras() == null) {
                    return;
                }
                if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                    NewMainActivity.startActivity(StoryWithQuiz.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                    finish();
                } else {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        });
        endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));
        // The tap hand's position is computed in pixels from the screen size less 72 dp on each
        // axis.
        CAUtility.showTapHand(this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
    }

    @Override
    public void onDestroy() {
        // The static tapHandTimer is shared through CAUtility, so it is cancelled here as well as
        // in onPause.
        super.onDestroy();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            if (endTimer != null) {
                endTimer.cancel();
            }
        } catch (Exception e) {
        }
        try {
            // Releasing the sounds may throw, for example when onCreate never got as far as
            // creating soundPlayer. The error is only printed.
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The background sound and the tap hand timer stop whenever the activity leaves the
        // foreground.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back does nothing. The back icon, the close button, the Next button and the
        // timer are the ways out.
        return;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Sticky immersive mode hides the navigation bar again each time the activity
                // resumes.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because onStop always sets needsRestart, returning from the background rebuilds the
        // activity from onCreate.
        if (needsRestart) {
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the game is running, stopping the activity silences every sound. When it is
        // leaving on purpose, the sound handling is left to the leaving code.
        if (!leavingGame) {
            NewMainActivity.stopAllSound();
        }
        needsRestart = true;
    }

    public void playWooHooSound() {
        // The woohoo sound plays only when the background sound preference read in onCreate is on.
        if (bgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        } catch (Exception e) {
            // A failure to start the background sound is ignored, and its stack trace is printed
            // only in debug mode.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Moves images outward along a half circle of radius 150 dp in 30 dp steps across x. The first
     * pass uses positive y, the second negative y. That is 11 steps per pass and at most 22 in
     * all, so the list needs that many images or get() throws.
     */
    public void startEndCelebration(ArrayList<ImageView> images, RelativeLayout outerLayout) {
        // The radius is 150 dp in pixels and each step is 30 dp. At density 2 that is a 300 px
        // radius and 60 px steps, so span runs −300, −240, …, 300.
        float radius = density * (float) (50 * 3);
        float span = -radius;
        int position = 0;
        while (span <= radius) {
            // The helper's result, built from the x step and the squared radius, is the y offset
            // for this step. The second pass uses the same value negated.
            float offsetY = (float) CommonHelpers.sqrtOfDifferencePower(span, 2.0, Math.pow((double) radius, 2.0));
            // Two of every three positions (remainder 0 or 2) are tinted yellow, pushed 30 dp
            // further out and given a base offset of 30 for their start time. position keeps
            // counting into the second pass, so the list is never reused.
            if (position % 3 == 0 || position % 3 == 2) {
                images.get(position).setColorFilter(getResources().getColor(R.color.ca_yellow));
                offsetY += (int) (density * 30.0f);
            }
            animateCelebrationItem(span, offsetY,(position % 3 == 0 || position % 3 == 2) ? 30 : 0, position, images, outerLayout);
            span += density * 30.0f;
            position++;
        }
        span = -radius;
        while (span <= radius) {
            float offsetY = -((float) CommonHelpers.sqrtOfDifferencePower(span, 2.0, Math.pow((double) radius, 2.0)));
            if (position % 3 == 0 || position % 3 == 2) {
                images.get(position).setColorFilter(getResources().getColor(R.color.ca_yellow));
                offsetY -= (int) (density * 30.0f);
            }
            animateCelebrationItem(span, offsetY, (position % 3 == 0 || position % 3 == 2) ? 30 : 0, position, images, outerLayout);
            span += density * 30.0f;
            position++;
        }
        // The glow block runs only when the helper returns null.
        if (CommonHelpers.setVisibilityAndGetAnimation(outerLayout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet radialGlowFadeAnimationSet = new AnimationSet(true);
            AlphaAnimation radialGlowFadeAnimation = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 250, 1);
            // The glow fades in and back out.
            radialGlowFadeAnimation.setRepeatMode(Animation.REVERSE);
            radialGlowFadeAnimation.setFillAfter(true);
            radialGlowFadeAnimationSet.addAnimation(radialGlowFadeAnimation);
            // The glow turns 90° around its own centre.
            RotateAnimation radialGlowRotateAnimation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            radialGlowRotateAnimation.setDuration(500);
            radialGlowRotateAnimation.setFillAfter(true);
            radialGlowFadeAnimationSet.addAnimation(radialGlowRotateAnimation);
            // The fade and rotation are started on the glow's container, while the scale in and
            // out runs on the glow itself.
            outerLayout.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowFadeAnimationSet);
            AnimationSet scaleFadeAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleFadeAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleFadeAnimation, 250, 1, Animation.REVERSE);
            scaleFadeAnimationSet.addAnimation(scaleFadeAnimation);
            outerLayout.findViewById(R.id.radialGlow).startAnimation(scaleFadeAnimationSet);
            scaleFadeAnimationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The removal is posted to run after this callback returns and
                    // is skipped once the activity is destroyed.
                    CommonHelpers.setLayoutVisibility(outerLayout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(StoryWithQuiz.this)) {
                                return;
                            }
                            ((ViewManager) outerLayout.getParent()).removeView(outerLayout);
                        }
                    });
                }
            });
        }
    }

    /**
     * This follows the same two arcs as startEndCelebration, but tints the outer images white and
     * scatters every image outward from a random start. The scattered images hide themselves at
     * the end instead of flying back.
     */
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> images, RelativeLayout outerLayout) {
        float radius = density * (float) (50 * 3);
        float span = -radius;
        int position = 0;
        while (span <= radius) {
            float offsetY = (float) CommonHelpers.sqrtOfDifferencePower(span, 2.0, Math.pow((double) radius, 2.0));
            float imageLength = 0.0f;
            if (position % 3 == 0 || position % 3 == 2) {
                images.get(position).setColorFilter(getResources().getColor(R.color.white));
                imageLength = (int) (density * 30.0f);
            }
            // The 30 dp is added on the lower arc and subtracted on the upper arc, so the tinted
            // images always land further from the centre.
            animateScatterItem(span, offsetY + imageLength, position, images);
            span += density * 30.0f;
            position++;
        }
        span = -radius;
        while (span <= radius) {
            float offsetY = -((float) CommonHelpers.sqrtOfDifferencePower(span, 2.0, Math.pow((double) radius, 2.0)));
            float imageLength = 0.0f;
            if (position % 3 == 0 || position % 3 == 2) {
                images.get(position).setColorFilter(getResources().getColor(R.color.white));
                imageLength = (int) (density * 30.0f);
            }
            animateScatterItem(span, offsetY - imageLength, position, images);
            span += density * 30.0f;
            position++;
        }
        // The glow sequence matches startEndCelebration, including removing outerLayout from its
        // parent once the scale ends.
        if (CommonHelpers.setVisibilityAndGetAnimation(outerLayout, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet radialGlowFadeAnimationSet = new AnimationSet(true);
            AlphaAnimation radialGlowFadeAnimation = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 250, 1);
            radialGlowFadeAnimation.setRepeatMode(Animation.REVERSE);
            radialGlowFadeAnimation.setFillAfter(true);
            radialGlowFadeAnimationSet.addAnimation(radialGlowFadeAnimation);
            RotateAnimation radialGlowRotateAnimation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            radialGlowRotateAnimation.setDuration(500);
            radialGlowRotateAnimation.setFillAfter(true);
            radialGlowFadeAnimationSet.addAnimation(radialGlowRotateAnimation);
            outerLayout.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowFadeAnimationSet);
            AnimationSet scaleFadeAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleFadeAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleFadeAnimation, 250, 1, Animation.REVERSE);
            scaleFadeAnimationSet.addAnimation(scaleFadeAnimation);
            outerLayout.findViewById(R.id.radialGlow).startAnimation(scaleFadeAnimationSet);
            scaleFadeAnimationSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(outerLayout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(StoryWithQuiz.this)) {
                                return;
                            }
                            ((ViewManager) outerLayout.getParent()).removeView(outerLayout);
                        }
                    });
                }
            });
        }
    }

    public final void animateCelebrationItem(float offsetX, float offsetY, int baseOffset, int imageIndex, ArrayList<ImageView> images, RelativeLayout outerLayout) {
        // The image moves from its own place to (offsetX, offsetY) and stays there because of
        // fillAfter. CelebrationFadeListener then brings it back and fades it out.
        TranslateAnim translateAnimation = new TranslateAnim(0.0f, offsetX, 0.0f, offsetY);
        // The helper sets the duration to 250 ms and returns the start offset, computed from
        // imageIndex and baseOffset.
        translateAnimation.setStartOffset(CommonHelpers.setDurationAndComputeIndex(translateAnimation, 250L, imageIndex, 3, 5, baseOffset));
        translateAnimation.setFillAfter(true);
        // The listener gets the same offsets, so the return move starts exactly where this one
        // stops.
        translateAnimation.setAnimationListener(new CelebrationFadeListener(this, offsetX, offsetY, outerLayout, images, imageIndex));
        images.get(imageIndex).startAnimation(translateAnimation);
    }

    public final void animateScatterItem(float xCenter, float yCenter, int imageIndex, ArrayList images) {
        double randomX = Math.random();
        double xValue = xCenter;
        // The target comes from the helper, fed the centre value and a factor of 2.0, and is cut
        // to whole pixels.
        float toX = (int) CommonHelpers.randomScaledOffset(xValue, xValue, 2.0, xValue, xValue);
        double randomY = Math.random();
        double yValue = yCenter;
        float toY = (int) CommonHelpers.randomScaledOffset(yValue, yValue, 2.0, yValue, yValue);
        // The move starts at a random fraction of the centre offset. For example, a random value
        // of 0.4 with xCenter 200 starts it at x = 80.
        TranslateAnimation translateAnimation = new TranslateAnim((int) (randomX * xValue), toX, (int) (randomY * yValue), toY);
        translateAnimation.setDuration(500);
        // Each image waits a random 0–99 ms, so the images do not leave in lockstep.
        translateAnimation.setStartOffset((int) (Math.random() * 100.0));
        translateAnimation.setFillAfter(true);
        // The image is hidden once its move ends.
        translateAnimation.setAnimationListener(new HideImageOnAnimationEnd(this, images, imageIndex));
        ((ImageView) images.get(imageIndex)).startAnimation(translateAnimation);
    }
    /**
     * Saves the zip as destPath + taskId + ".zip" inside the game folder, unzips it into destPath,
     * then deletes the zip. Returns true on success. It returns false on
     * FileNotFoundException, which HttpURLConnection also raises for an HTTP 404.
     */
    public boolean downloadFileFromServer(String path, String destPath) {

        // The zip is saved inside the game folder itself. For example, destPath ".../beginner/3/"
        // gives ".../beginner/3/3.zip".
        String destinationPath = destPath + taskId + ".zip";

        System.out.println("marlowe downloadFileFromServer:" + path + "/" + destPath);

        File resultFile = new File(destinationPath);
        HttpURLConnection conection = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            // Any zip left over from an earlier attempt is removed before the new download starts.
            resultFile.delete();
            URL url = new URL(path);
            conection = (HttpURLConnection) url.openConnection();
            conection.connect();
            // input stream to read file
            input = new BufferedInputStream(conection.getInputStream());
            // Output stream to write file
            resultFile.getParentFile().mkdirs();
            output = new FileOutputStream(resultFile);
            byte data[] = new byte[4096];
            long total = 0;
            // getContentLength returns −1 when the server sends no length. In that case no
            // progress updates are posted.
            int fileLength = conection.getContentLength();
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // writing data to file
                output.write(data, 0, count);
                if (fileLength > 0) {
                    // total is a long, so total * 100 cannot overflow int for large files. For
                    // example, 2,048,000 of 4,096,000 bytes gives 50.
                    final int progress = (int) ((total * 100) / fileLength);
                    runOnUiThread(new DownloadProgressUpdater(this, progress));
                }
            }

            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();
            (new FileUnzipper(destinationPath, destPath, false)).unzip();
            // Deleting the zip after a successful unzip is what onCreate relies on to tell a
            // finished download from an unfinished one.
            resultFile.delete();
            return true;
        }
        catch (FileNotFoundException fe) {
            return false;
        }
        catch(Exception e) {
            // Any other failure removes the partial zip and falls through to return false.
            e.printStackTrace();
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            if(resultFile.exists()) {
                resultFile.delete();
            }
        }
        finally {
            // The streams and connection are handed to the helper on every path, including after
            // they were already closed on success.
            CommonHelpers.closeDownload(output, input, conection);
        }
        return false;
    }
}
