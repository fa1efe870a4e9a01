/*
 * Runs a phonic blending round. onCreate reads letterSteps from the intent's JSON, adds one avatar
 * fragment, and starts a file deletion task and a background loader thread; Play is enabled on the
 * UI thread once loadDecoder has built the recognizer. showStep walks the steps one by one: a side
 * step is spoken and moves on after 1.2 s, while a center step shows the recording panel and
 * waits, and handleAnimationStart listens for the word. Each result moves on after 1.5 s, and past
 * the last step endGame reports the coins and schedules the quiz.
 */
package com.SyleNex.practice.speaknlearn;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Timer;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;
import unnamed.BackgroundLoaderRunnable;
import unnamed.DeleteFileTask;
import unnamed.RecordingLayoutShowListener;
import unnamed.MicReleaseTabletScaleListener;
import unnamed.PhonicBlendingStartListener;
import unnamed.QuizLaunchTask;

/**
 * Phonic blending game. The game data's "letterSteps" lists steps of {word, position}: the
 * sounds on the "left" and "right" are said by the avatar, and at each "center" step the child
 * blends them and says the whole word into the mic. After the last step the end quiz asks about
 * the blended words.
 */
public class PhonicBlendingActivity extends CoinsAnimationActivity implements RecognitionListener {

    /**
     * Holds the delays between steps; onDestroy removes them all.
     */
    public Handler handler = new Handler();
    public CAFragmentAvatar[] avatarFragments;
    public SpeechRecognizer recognizer;
    public Button playButton;
    public RelativeLayout micButtonLayout;
    public View recordingLayout;
    public View recordingLayoutContainer;
    public Bitmap backgroundBitmap;
    /**
     * Starts out empty, so a missing or malformed letterSteps array makes Play go straight to
     * endGame.
     */
    public JSONArray letterSteps = new JSONArray();
    public String dictionaryDirectory;
    public int conversationId;
    /**
     * stepIndex walks letterSteps, wordsAsked counts the center steps reached, and wordsSaid
     * counts those that passed; these give the earned and failed coins.
     */
    public int stepIndex;
    public int wordsSaid;
    public int wordsAsked;
    /**
     * Holds the display density, which turns dp into pixels for the drift distance.
     */
    public float bgScale;
    /** The side of the square the background is scaled to, in dp. */
    public float bgWidth = 360;

    public boolean assetsDownloaded;
    public boolean mp3Downloaded;
    public boolean audioReady;
    public boolean avatarLoaded;
    public boolean decoderLoaded;
    public boolean onlineSpeech;
    public boolean gameEnded;
    /**
     * True from startListening until the first result or an error; it blocks a second listen and
     * drops duplicate results.
     */
    public boolean isListening;
    private Timer quizTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonic_blending);
        bgScale = getResources().getDisplayMetrics().density;
        playButton = (Button) findViewById(R.id.playButton);
        micButtonLayout = (RelativeLayout) findViewById(R.id.micButtonLayout);
        recordingLayout = findViewById(R.id.recordingLayout);
        recordingLayoutContainer = findViewById(R.id.recordingLayoutContainer);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            conversationId = extras.getInt("conversationNumber", 0);
            try {
                JSONObject gameData = new JSONObject(extras.getString("conversation", "{}"));
                JSONArray steps = gameData.optJSONArray("letterSteps");
                if (steps != null) {
                    letterSteps = steps;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // ConversationWrapper starts this screen only once the assets and sounds are on the device.
        assetsDownloaded = true;
        mp3Downloaded = true;
        audioReady = true;
        // The folder where the unzipped PocketSphinx model and dictionary are expected.
        dictionaryDirectory = getFilesDir() + "/PocketSphinx/unzipped/";

        avatarFragments = new CAFragmentAvatar[1];
        avatarFragments[0] = new CAFragmentAvatar();
        Bundle arguments = extras == null ? new Bundle() : new Bundle(extras);
        arguments.putInt("index", 0);
        avatarFragments[0].setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.container1, avatarFragments[0]).commitAllowingStateLoss();
        // Set once the fragment add is committed above; loadDecoder needs it together with
        // assetsDownloaded before it enables Play.
        avatarLoaded = true;

        micButtonLayout.setAlpha(0.5f);
        playButton.setEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                // The counters and the end flag are reset so a replay starts from the first step.
                stepIndex = 0;
                wordsSaid = 0;
                wordsAsked = 0;
                gameEnded = false;
                showStep();
            }
        });
        micButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scaling about the centre (0.5, 0.5 relative to the view) grows the mic to 1.5×,
                // and onResult later shrinks it back from 1.5×.
                ScaleAnimation press = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                press.setDuration(200);
                press.setAnimationListener(new PhonicBlendingStartListener(PhonicBlendingActivity.this));
                micButtonLayout.startAnimation(press);
            }
        });

        // Both start off the main thread and are not waited for here, so Play stays disabled until
        // loadDecoder enables it.
        new DeleteFileTask(this).execute();
        new Thread(new BackgroundLoaderRunnable(this)).start();
    }

    /** Builds the recognizer from the model and dictionary in the given folder. */
    public void loadDecoder(File directory) {
        try {
            // On failure decoderLoaded stays false and Play stays disabled; the error is only
            // printed.
            recognizer = SpeechRecognizerSetup.defaultSetup()
                    .setAcousticModel(new File(directory, ExtractPocketSphinx.DEFAULT_ACOUSTIC_MODEL))
                    .setDictionary(new File(directory, ExtractPocketSphinx.DEFAULT_DICTIONARY))
                    .getRecognizer();
            recognizer.addListener(this);
            decoderLoaded = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Play also needs the assets and the avatar, and both flags are set in
                    // onCreate before the loader thread starts.
                    if (assetsDownloaded && avatarLoaded) {
                        playButton.setEnabled(true);
                        playButton.setText(getString(R.string.play));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Points the child to the tips when a newer speech model than the one in use is announced. */
    public static void checkModelUpdate(PhonicBlendingActivity activity) {
        // -1 is the default for a missing value, so with neither key stored no warning shows;
        // remote 3 against current 2 shows it.
        int remote = Preferences.get(activity, "POCKETSPHINX_MODEL_VERSION", -1);
        int current = Preferences.get(activity, "POCKETSPHINX_MODEL_CURRENT_VERSION", -1);
        activity.findViewById(R.id.warningMessage).setVisibility(remote > current ? View.VISIBLE : View.GONE);
    }

    /** Shows the background behind the avatar and lets it drift slowly to and fro. */
    public static void startBackgroundMotion(PhonicBlendingActivity activity) {
        ImageView background = (ImageView) activity.findViewById(R.id.avatarBG);
        if (activity.backgroundBitmap != null) {
            background.setImageBitmap(activity.backgroundBitmap);
        }
        // The drift is 20 dp turned into pixels, so on a density of 2.0 it moves 40 px; REVERSE
        // with INFINITE swings it back and forth, 4 s each way.
        TranslateAnimation drift = new TranslateAnimation(0, 20 * activity.bgScale, 0, 0);
        drift.setDuration(4000);
        drift.setRepeatMode(Animation.REVERSE);
        drift.setRepeatCount(Animation.INFINITE);
        background.startAnimation(drift);
    }

    public void showStep() {
        // Running past the last step, or an empty list, ends the game.
        if (stepIndex >= letterSteps.length()) {
            endGame();
            return;
        }
        JSONObject step = letterSteps.optJSONObject(stepIndex);
        String word = step.optString("word");
        String position = step.optString("position");
        // Any position other than left or right, even a missing one, writes to the center text,
        // but only the word center in any case asks for the mic.
        int viewId = "left".equalsIgnoreCase(position) ? R.id.leftText : "right".equalsIgnoreCase(position) ? R.id.rightText : R.id.centerText;
        ((TextView) findViewById(viewId)).setText(word);
        if ("center".equalsIgnoreCase(position)) {
            // Counted when the word is shown, so every center step reached counts once toward the
            // failed coins.
            wordsAsked++;
            Animation show = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            show.setDuration(300);
            show.setAnimationListener(new RecordingLayoutShowListener(this));
            recordingLayout.setVisibility(View.VISIBLE);
            recordingLayoutContainer.startAnimation(show);
        } else {
            CATTSUtility.speakLearningLanguageWord(word);
            // A side step moves on by itself after 1200 ms, which gives the spoken sound time
            // before the next step.
            stepIndex++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showStep();
                }
            }, 1200);
        }
    }

    /** The mic was pressed: the blended word is listened for. */
    public void handleAnimationStart() {
        // Listening starts only for a center step at the current index, with a recognizer ready
        // and no listen already in progress.
        if (isListening || recognizer == null || stepIndex >= letterSteps.length()
                || !"center".equalsIgnoreCase(letterSteps.optJSONObject(stepIndex).optString("position"))) {
            return;
        }
        String word = letterSteps.optJSONObject(stepIndex).optString("word");
        // The search is rebuilt from the current word under the same name, and the 10000 ms
        // timeout ends in onTimeout.
        recognizer.addGrammarSearch("digits", SpeakTurns.grammar(word));
        isListening = true;
        recognizer.startListening("digits", 10000);
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        // A second result for the same listen is dropped, so one word cannot advance two steps.
        if (!isListening) {
            return;
        }
        isListening = false;
        String word = letterSteps.optJSONObject(stepIndex).optString("word");
        // A null hypothesis from a timeout is scored against an empty string.
        if (SpeakTurns.scoreLine(word, hypothesis == null ? "" : hypothesis.getHypstr()) >= SpeakTurns.PASS_PERCENT) {
            wordsSaid++;
            avatarFragments[0].smile();
        }
        ScaleAnimation release = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        release.setDuration(200);
        release.setAnimationListener(new MicReleaseTabletScaleListener(this));
        micButtonLayout.startAnimation(release);
        // The word is spoken after every attempt, pass or fail, so the child hears the blend.
        CATTSUtility.speakLearningLanguageWord(word);
        // The step moves on even after a failed attempt, so the word is not asked again.
        stepIndex++;
        // After 1.5 s all three texts are cleared before the next step, so the old word's sounds
        // do not stay next to the new one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.leftText)).setText("");
                ((TextView) findViewById(R.id.rightText)).setText("");
                ((TextView) findViewById(R.id.centerText)).setText("");
                showStep();
            }
        }, 1500);
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    /** The learner stopped speaking, so the recognizer is stopped and hands over its result. */
    @Override
    public void onEndOfSpeech() {
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    @Override
    public void onError(Exception e) {
        // The flag is cleared without moving the step, so the next mic press listens for the same
        // word again.
        isListening = false;
        e.printStackTrace();
    }

    @Override
    public void onTimeout() {
        if (recognizer != null) {
            // Cancel discards the audio, and the null result then fails the word and moves on.
            recognizer.cancel();
        }
        onResult(null);
    }

    /** After the last step the end quiz on the blended words opens. */
    public void endGame() {
        gameEnded = true;
        // The task key joins the class name and the conversation number, for example
        // PhonicBlendingActivity-4.
        CAUtility.updateTaskList(this, "PhonicBlendingActivity-" + conversationId);
        recordingLayout.setVisibility(View.GONE);
        // The coins are reported before the quiz is scheduled.
        if (getOnGameCompletedListener() != null) {
            getOnGameCompletedListener().onGameCompleted(getEarnedCoins(), "PhonicBlending");
        }
        quizTimer = new Timer();
        // The quiz launches 1000 ms later on the Timer's thread; onDestroy cancels it if the
        // screen closes first.
        quizTimer.schedule(new QuizLaunchTask(this), 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending step callbacks are removed so showStep does not run after destroy.
        handler.removeCallbacksAndMessages(null);
        if (quizTimer != null) {
            quizTimer.cancel();
        }
        if (recognizer != null) {
            recognizer.stop();
            recognizer.shutdown();
        }
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return 0;
    }

    @Override
    public int getEarnedCoins() {
        return wordsSaid;
    }

    @Override
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public boolean isHomeWork() {
        return false;
    }

    @Override
    public int getFailedToEarnedCoins() {
        // For example, 5 center words asked with 3 said gives 2.
        return wordsAsked - wordsSaid;
    }
}
