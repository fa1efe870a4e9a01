/*
 * Runs a spoken conversation game. onCreate reads the turn codes and both sets of lines from the
 * intent's JSON, adds two avatar fragments, and builds the PocketSphinx recognizer on a background
 * thread, and Play is enabled only after that succeeds. Play resets the counters and schedules the
 * first turn through a Timer. On a learner turn the line is shown and the game waits for a mic
 * tap, which adds a grammar for that line and listens for up to 10 s. Each result, timeout or
 * friend line advances turnIndex and schedules the next turn, and linesHeard becomes the earned
 * coins.
 */
package com.SyleNex.practice.speaknlearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.tts.CATTSUtility;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;
import unnamed.ConversationTempRecordingHideListener;
import unnamed.AvatarMovementStarter;
import unnamed.AvatarResetAnimationListener;
import unnamed.ConversationTempTabletScaleListener;
import unnamed.ConversationTempTurnTimerTask;
import unnamed.ErrorReportMailClickListener;
import unnamed.MicRecordingTask;

/**
 * Conversation between the learner's avatar and a friend avatar. The conversation's
 * NextQuestionLink gives the turns (questionTypes): 1 is the learner's turn, who says the next of
 * MyEnglishMessages into the mic; any other value is the friend's turn, who speaks the next of
 * FriendEnglishMessages. A ConversationTempTurnTimerTask picks each turn; after the last one the end
 * popup shows how many of the learner's lines were heard.
 */
public class ConversationGameAvatarNewTemp extends CoinsAnimationActivity implements RecognitionListener {

    /**
     * Posts delayed work on the main thread; onDestroy clears every pending callback.
     */
    public Handler handler = new Handler();
    /**
     * Index 0 is the avatar turned on friend turns, and index 1 is the one that smiles when a
     * learner line passes.
     */
    public CAFragmentAvatar[] avatarFragments;
    public SpeechRecognizer recognizer;
    public RelativeLayout bottomLayout;
    public RelativeLayout recordingLayout;
    public TextView sentenceText;
    public Button playButton;
    /**
     * At most one turn timer is pending, because nextTurn cancels the old one before it schedules
     * another.
     */
    public Timer turnTimer;
    public float density;
    public int VideoID;

    /**
     * Turn codes from NextQuestionLink, read in order as turns are taken.
     */
    public ArrayList<Integer> questionTypes = new ArrayList<>();
    public ArrayList<String> myLines = new ArrayList<>();
    public ArrayList<String> friendLines = new ArrayList<>();
    /**
     * turnIndex counts the turns taken, while myLineIndex and friendLineIndex each advance only on
     * their own side's turns, so the two line lists need not match the turn list in length.
     */
    public int turnIndex;
    public int myLineIndex;
    public int friendLineIndex;
    public int linesHeard;
    /**
     * Set while the recognizer waits for a learner line; it blocks a second mic tap and makes late
     * or repeated results ignored.
     */
    public boolean isListening;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_game_avatar_new_temp);
        density = getResources().getDisplayMetrics().density;
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        recordingLayout = (RelativeLayout) findViewById(R.id.recordingLayout);
        sentenceText = (TextView) findViewById(R.id.sentenceText);
        playButton = (Button) findViewById(R.id.playButton);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras VideoID stays 0 and all three lists stay empty.
            VideoID = extras.getInt("conversationNumber", 0);
            try {
                // A malformed string ends in the catch, and entries already added before the
                // failure stay in their lists.
                JSONObject conversation = new JSONObject(extras.getString("conversation", "{}"));
                JSONArray turns = conversation.optJSONArray("NextQuestionLink");
                // optJSONArray gives null for a missing key, and the loop condition turns that
                // into zero passes.
                for (int i = 0; turns != null && i < turns.length(); i++) {
                    questionTypes.add(turns.getInt(i));
                }
                JSONArray mine = conversation.optJSONArray("MyEnglishMessages");
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    myLines.add(mine.getString(i));
                }
                JSONArray friend = conversation.optJSONArray("FriendEnglishMessages");
                for (int i = 0; friend != null && i < friend.length(); i++) {
                    friendLines.add(friend.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        avatarFragments = new CAFragmentAvatar[2];
        for (int i = 0; i < 2; i++) {
            avatarFragments[i] = new CAFragmentAvatar();
            // Each fragment gets its own copy of the extras, so putting the index for one does not
            // change the other.
            Bundle arguments = extras == null ? new Bundle() : new Bundle(extras);
            arguments.putInt("index", i);
            avatarFragments[i].setArguments(arguments);
        }
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of losing it on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.container1, avatarFragments[0]).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.container2, avatarFragments[1]).commitAllowingStateLoss();

        // Play stays disabled until setupRecognizer succeeds and enables it on the UI thread.
        playButton.setEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                // All counters go back to zero, so a replay starts from the first turn and the
                // first line on each side.
                turnIndex = 0;
                myLineIndex = 0;
                friendLineIndex = 0;
                linesHeard = 0;
                handler.postDelayed(new AvatarMovementStarter(ConversationGameAvatarNewTemp.this), 500);
                // A zero delay runs the first turn as soon as the timer thread gets to it, while
                // the avatar movement is posted 500 ms later.
                nextTurn(0);
            }
        });
        recordingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new MicRecordingTask(ConversationGameAvatarNewTemp.this));
            }
        });
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnGameCompletedListener() != null) {
                    getOnGameCompletedListener().onGameCompleted(getEarnedCoins(), "Conversation");
                }
                finish();
            }
        });

        // Building the recognizer reads model files, so it runs off the main thread and reaches
        // the UI only through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setupRecognizer();
            }
        }).start();
    }

    public void setupRecognizer() {
        // The acoustic model and dictionary are read from the unzipped PocketSphinx folder in the
        // app's files directory.
        File dir = new File(getFilesDir() + "/PocketSphinx/unzipped/");
        try {
            recognizer = SpeechRecognizerSetup.defaultSetup()
                    .setAcousticModel(new File(dir, ExtractPocketSphinx.DEFAULT_ACOUSTIC_MODEL))
                    .setDictionary(new File(dir, ExtractPocketSphinx.DEFAULT_DICTIONARY))
                    .getRecognizer();
            recognizer.addListener(this);
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.reportButton).setOnClickListener(new ErrorReportMailClickListener(ConversationGameAvatarNewTemp.this, e));
                }
            });
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playButton.setEnabled(true);
                playButton.setText(getString(R.string.play));
            }
        });
    }

    public void nextTurn(long delay) {
        // Cancelling first keeps a single turn pending, so a result that arrives while an older
        // timer waits does not start two turns.
        cancelTimeHandler();
        turnTimer = new Timer();
        // TimerTask runs on the Timer's own background thread, not the main thread.
        turnTimer.schedule(new ConversationTempTurnTimerTask(this), delay);
    }

    public void cancelTimeHandler() {
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }
    }

    /** The learner's turn: the line to say is shown and the mic grows in. */
    public void advanceConversation2() {
        // With no learner line left the turn is skipped at once and turnIndex moves on, so a turn
        // list longer than MyEnglishMessages does not stall.
        if (myLineIndex >= myLines.size()) {
            turnIndex++;
            nextTurn(0);
            return;
        }
        sentenceText.setText(myLines.get(myLineIndex));
        recordingLayout.setVisibility(View.VISIBLE);
        AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(300);
        in.setAnimationListener(new ConversationTempTabletScaleListener(this));
        bottomLayout.startAnimation(in);
    }

    /** The friend's turn: the friend avatar says its next line, then the next turn follows. */
    public static void handleOtherTurn(ConversationGameAvatarNewTemp game) {
        // Once the friend lines run out the line is empty; it still counts as a turn but is not
        // spoken.
        String line = game.friendLineIndex < game.friendLines.size() ? game.friendLines.get(game.friendLineIndex) : "";
        game.friendLineIndex++;
        game.turnIndex++;
        game.sentenceText.setText(line);
        game.avatarFragments[0].lookLeft(300);
        if (line.length() > 0) {
            CATTSUtility.speakLearningLanguageWord(line);
        }
        // The wait grows with the line so the speech can finish: a 25-character line waits 1000 +
        // 80 × 25 = 3000 ms, and an empty one waits 1000 ms.
        game.nextTurn(1000 + 80L * line.length());
    }

    public void micImageOnClickOperationRecording() {
        // Taps are ignored while listening, before the recognizer exists, and after the last
        // learner line.
        if (isListening || recognizer == null || myLineIndex >= myLines.size()) {
            return;
        }
        AlphaAnimation out = new AlphaAnimation(1.0f, 0.5f);
        out.setDuration(200);
        out.setAnimationListener(new ConversationTempRecordingHideListener(this));
        recordingLayout.startAnimation(out);
        // The grammar is rebuilt from the current line on every tap under the same search name,
        // replacing the one before.
        recognizer.addGrammarSearch("digits", SpeakTurns.grammar(myLines.get(myLineIndex)));
        isListening = true;
        // The second argument is a 10000 ms timeout, after which onTimeout is called.
        recognizer.startListening("digits", 10000);
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        // Only the first result of a listen counts, so a timeout and a late result cannot both
        // advance the turn.
        if (!isListening) {
            return;
        }
        isListening = false;
        // A null hypothesis, as after a timeout, is scored against an empty string.
        int score = SpeakTurns.scoreLine(myLines.get(myLineIndex), hypothesis == null ? "" : hypothesis.getHypstr());
        // A passing line raises linesHeard, which is both the earned coins and the count shown on
        // the end popup.
        if (score >= SpeakTurns.PASS_PERCENT) {
            linesHeard++;
            avatarFragments[1].smile();
        }
        // The line is used up whether it passed or not, so a failed line is not asked again.
        myLineIndex++;
        turnIndex++;
        Animation settle = new AlphaAnimation(0.5f, 1.0f);
        settle.setDuration(200);
        settle.setAnimationListener(new AvatarResetAnimationListener(this));
        bottomLayout.startAnimation(settle);
        nextTurn(1000);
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
        // The flag is cleared without advancing and no turn is scheduled, so the game waits and
        // the next mic tap listens for the same line.
        isListening = false;
        CAUtility.printStackTrace(e);
    }

    @Override
    public void onTimeout() {
        // Cancel drops the pending audio, and the null result then fails the line and moves on.
        if (recognizer != null) {
            recognizer.cancel();
        }
        onResult(null);
    }

    @Override
    public void showEndPopup() {
        // Cancelling the timer stops any further turn from running once the popup is up.
        cancelTimeHandler();
        recordingLayout.setVisibility(View.GONE);
        findViewById(R.id.endLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.endScoreText)).setText(getString(R.string.kids_lines_heard, linesHeard, myLines.size()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and handler are cleared first so no scheduled turn runs afterwards, and the
        // listener is removed before stop so that call delivers no result here.
        cancelTimeHandler();
        handler.removeCallbacksAndMessages(null);
        if (recognizer != null) {
            recognizer.removeListener(this);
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
        return linesHeard;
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
        // Lines not heard are counted against the whole list: 3 heard out of 5 gives 2, even if
        // the game was closed early.
        return myLines.size() - linesHeard;
    }

    /** The in-game bottom banner: an ad item that links to a page. */
    public static class BannerHolder {
        public final ConversationGameAvatarNewTemp activity;

        public BannerHolder(ConversationGameAvatarNewTemp activity) {
            this.activity = activity;
        }

        public static class AdItem {
            public final BannerHolder holder;
            public final String url;

            public AdItem(BannerHolder holder, String url) {
                this.holder = holder;
                this.url = url;
            }

            /** What a click on the banner needs to know. */
            public static class InGameBannerContext {
                public final AdItem adItem;

                public InGameBannerContext(AdItem adItem) {
                    this.adItem = adItem;
                }
            }
        }
    }
}
