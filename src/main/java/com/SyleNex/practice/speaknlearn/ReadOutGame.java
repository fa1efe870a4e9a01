/*
 * Runs a read-aloud round over the conversation's MyEnglishMessages lines, one at a time. showLine
 * shows the current line and installs a grammar of its words. A mic press starts the recognizer,
 * and onResult scores what was heard with SpeakTurns.scoreLine, then either moves lineIndex on or
 * schedules another try at the same line. The gameOver flag gates listening: showLine clears it,
 * while each result and the end screen set it. The recognizer is built on a background thread, and
 * the play button stays disabled until that succeeds. After the last line, showEndScreen records
 * the task, shows the average score, loads related videos off the main thread, and derives the
 * coins from that average.
 */
package com.SyleNex.practice.speaknlearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;
import unnamed.AvatarStartTask;
import unnamed.ErrorReportClickListener;
import unnamed.ReadOutEndLayoutHideListener;
import unnamed.ReadOutAnimationEndListener;
import unnamed.ReadOutMicTabletScaleListener;
import unnamed.ReadOutStartListener;
import unnamed.RelatedConversationUpdater;
import unnamed.ResumeListeningTask;

/**
 * Read-out game: the learner reads each of the conversation's own lines (MyEnglishMessages)
 * aloud to a listening avatar. Each line is heard by PocketSphinx against a grammar of its words;
 * the share of words heard is the line's score. After the last line the end screen shows the
 * average score and the videos other learners made of the same conversation.
 */
public class ReadOutGame extends CoinsAnimationActivity implements RecognitionListener {
    /**
     * Holds a single avatar fragment; onResult reacts only through index 0.
     */
    public CAFragmentAvatar[] avatarFragments;
    public RelativeLayout micLayout;
    public View micHintView;
    public TextView sentenceText;
    public TextView resultText;
    public Button playButton;
    public RelativeLayout endLayout;
    public RelativeLayout errorLayout;
    public RecyclerView relatedRecyclerView;
    public ConversationGameAvatarKids.TitleAdapter relatedAdapter;
    public Handler handler = new Handler();
    public SpeechRecognizer recognizer;

    /**
     * Starts as an empty object, so it stays usable when the intent has no extras or the JSON
     * cannot be parsed.
     */
    public JSONObject conversationJson = new JSONObject();
    /**
     * Filled once in onCreate. When it is empty, the first showLine goes straight to the end
     * screen.
     */
    public ArrayList<String> lines = new ArrayList<>();
    /**
     * Every result adds an entry, failed tries included, so retries pull the average down. For
     * example, tries of 40 and 30 and then a pass of 80 on one line average to 50.
     */
    public ArrayList<Integer> scores = new ArrayList<>();
    public ArrayList<String> relatedTitles = new ArrayList<>();
    /**
     * Index into lines of the line being read. The play button resets it to 0.
     */
    public int lineIndex;
    public int conversationId;
    /** Number of hints shown so far; the related list is loaded by pages of this game. */
    public int hintCount;
    /**
     * Guards against overlapping page loads. It is set before the fetch, and
     * loadRelatedConversations clears it here only when the fetch reports failure.
     */
    public boolean isLoadingMore;
    /**
     * Starts true so that startlistening ignores mic presses until the first line is shown.
     */
    public boolean gameOver = true;
    /**
     * True from startListening until a result, a stop or a timeout. It decides whether a mic press
     * starts or ends listening.
     */
    public boolean isListening;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_out_game);
        micLayout = (RelativeLayout) findViewById(R.id.micLayout);
        micHintView = findViewById(R.id.micHintView);
        sentenceText = (TextView) findViewById(R.id.sentenceText);
        resultText = (TextView) findViewById(R.id.resultText);
        playButton = (Button) findViewById(R.id.playButton);
        endLayout = (RelativeLayout) findViewById(R.id.endLayout);
        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.relatedRecyclerView);
        relatedAdapter = new ConversationGameAvatarKids.TitleAdapter(relatedTitles);
        relatedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedRecyclerView.setAdapter(relatedAdapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to 0 when the extra is missing; this id keys the task entry and the
            // related-video query.
            conversationId = extras.getInt("conversationNumber", 0);
            try {
                conversationJson = new JSONObject(extras.getString("conversation", "{}"));
                JSONArray mine = conversationJson.optJSONArray("MyEnglishMessages");
                // The null check sits in the loop condition, so a missing MyEnglishMessages array
                // just leaves lines empty.
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    lines.add(mine.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        avatarFragments = new CAFragmentAvatar[1];
        avatarFragments[0] = new CAFragmentAvatar();
        // Copies the extras so the fragment receives the conversation data plus its own index
        // without changing the intent's bundle.
        Bundle arguments = extras == null ? new Bundle() : new Bundle(extras);
        arguments.putInt("index", 0);
        avatarFragments[0].setArguments(arguments);
        // commitAllowingStateLoss commits even after the activity's state has been saved,
        // accepting that the add may be lost on a restore.
        getSupportFragmentManager().beginTransaction().add(R.id.container1, avatarFragments[0]).commitAllowingStateLoss();

        // Enabled only by setupRecognizer once the recognizer exists, so the game cannot start
        // without one.
        playButton.setEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                // A replay starts again from the first line with a fresh score list.
                lineIndex = 0;
                scores.clear();
                handler.postDelayed(new AvatarStartTask(ReadOutGame.this), 500);
                showLine();
            }
        });
        micLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows the mic to 1.5 times its size about its centre; the release animation in
                // onResult scales it back from 1.5.
                ScaleAnimation press = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                press.setDuration(200);
                if (isListening) {
                    // A second press ends the line: the recognizer stops and hands over what it heard.
                    press.setAnimationListener(new ReadOutStartListener(ReadOutGame.this));
                } else {
                    micHintView.setVisibility(View.GONE);
                    // The hint is hidden even when startlistening returns without listening
                    // because gameOver is set or there is no recognizer.
                    startlistening();
                }
                micLayout.startAnimation(press);
            }
        });
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation hide = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                hide.setDuration(200);
                hide.setAnimationListener(new ReadOutEndLayoutHideListener(ReadOutGame.this, endLayout));
                endLayout.startAnimation(hide);
            }
        });

        // Loading the acoustic model and dictionary reads files, so it runs off the main thread;
        // its outcome is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setupRecognizer();
            }
        }).start();
    }

    /** Builds the recognizer from the model files that ConversationWrapper unpacked. */
    public void setupRecognizer() {
        File dir = new File(getFilesDir() + "/PocketSphinx/unzipped/");
        try {
            recognizer = SpeechRecognizerSetup.defaultSetup()
                    .setAcousticModel(new File(dir, ExtractPocketSphinx.DEFAULT_ACOUSTIC_MODEL))
                    .setDictionary(new File(dir, ExtractPocketSphinx.DEFAULT_DICTIONARY))
                    .getRecognizer();
            // The activity receives the partial results, results, end-of-speech and timeout
            // callbacks below.
            recognizer.addListener(this);
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(e);
                }
            });
            // Returning here keeps the play button disabled and leaves only the error layout for
            // the learner to act on.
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

    public void showError(Exception e) {
        errorLayout.setVisibility(View.VISIBLE);
        // The report button is given the exception that caused the error.
        findViewById(R.id.reportButton).setOnClickListener(new ErrorReportClickListener(this, e));
    }

    /** Shows the current line and waits for the learner to press the mic. */
    public void showLine() {
        // Also reached at once when there are no lines.
        if (lineIndex >= lines.size()) {
            showEndScreen();
            return;
        }
        String line = lines.get(lineIndex);
        sentenceText.setText(line);
        resultText.setText("");
        micHintView.setVisibility(View.VISIBLE);
        micLayout.setVisibility(View.VISIBLE);
        if (recognizer != null) {
            // The grammar is re-added under the same name for each line, so startlistening always
            // searches the current line's words. For "Hello, Tom!" the words are hello and tom,
            // giving "#JSGF V1.0;grammar menu;public <item> = [hello] [tom] ;".
            recognizer.addGrammarSearch("digits", SpeakTurns.grammar(line));
        }
        // Opens the line for listening; until now a mic press did nothing.
        gameOver = false;
    }

    public void startlistening() {
        if (gameOver || recognizer == null) {
            return;
        }
        isListening = true;
        // After 10000 ms without a result the recognizer calls onTimeout.
        recognizer.startListening("digits", 10000);
    }

    /** Stops the wait for speech when the learner presses the mic again. */
    public void stopRecognitionHandler() {
        // Only stops a session that is running, so an extra press does not call stop twice.
        if (isListening && recognizer != null) {
            recognizer.stop();
            isListening = false;
        }
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        // Drops empty hypotheses and results that arrive between lines or after the end screen.
        if (hypothesis == null || gameOver || lineIndex >= lines.size()) {
            return;
        }
        isListening = false;
        int score = SpeakTurns.scoreLine(lines.get(lineIndex), hypothesis.getHypstr());
        scores.add(score);
        resultText.setText(score + "%");
        ScaleAnimation release = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        release.setDuration(200);
        // Tablets get a different listener for the end of the release animation.
        release.setAnimationListener(CAUtility.isTablet(this) ? new ReadOutMicTabletScaleListener(this) : new ReadOutAnimationEndListener(this));
        micLayout.startAnimation(release);
        // With PASS_PERCENT at 50, 2 of 4 words (50) passes and 1 of 3 (33) fails.
        if (score >= SpeakTurns.PASS_PERCENT) {
            avatarFragments[0].smile();
            lineIndex++;
            // Keeps the mic inert during the 1.5 s pause until showLine reopens it for the next
            // line.
            gameOver = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLine();
                }
            }, 1500);
        } else {
            avatarFragments[0].neutralSmile();
            gameOver = true;
            // lineIndex is left unchanged, so the same line is tried again after the pause.
            handler.postDelayed(new ResumeListeningTask(this), 1500);
        }
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        if (hypothesis != null) {
            // Shows the live guess while the learner speaks; onResult replaces it with the score.
            resultText.setText(hypothesis.getHypstr());
        }
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    /** The learner stopped speaking, so the recognizer is stopped and hands over its result. */
    @Override
    public void onEndOfSpeech() {
        if (recognizer != null) {
            // stop, unlike cancel, makes the recognizer deliver its final hypothesis to onResult.
            recognizer.stop();
        }
    }

    @Override
    public void onError(Exception e) {
        showError(e);
    }

    @Override
    public void onTimeout() {
        isListening = false;
        if (recognizer != null) {
            // cancel discards the session, so no result arrives and no score is added; the hint
            // reappears for another press.
            recognizer.cancel();
        }
        micHintView.setVisibility(View.VISIBLE);
    }

    public int averageScore() {
        if (scores.isEmpty()) {
            // Returning 0 when nothing was scored avoids dividing by zero.
            return 0;
        }
        int sum = 0;
        for (int score : scores) {
            sum += score;
        }
        // Integer division truncates, so scores of 75, 80 and 90 (sum 245) average to 81.
        return sum / scores.size();
    }

    public void showEndScreen() {
        gameOver = true;
        // Each conversation gets its own task key, built from "ReadOutGame-" and the conversation
        // id.
        CAUtility.updateTaskList(this, "ReadOutGame-" + conversationId);
        micLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.endScoreText)).setText(getString(R.string.read_out_score, averageScore()));
        // The related-video fetch is a blocking server call, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadRelatedConversations();
            }
        }).start();
    }

    /** Fetches a page of videos other learners made of this conversation. */
    public void loadRelatedConversations() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // The fetched page starts after the titles already held, and each screen supplies its own
        // updater through the lambda.
        if (!SpeakTurns.loadRelatedConversations(this, conversationId, relatedTitles,
                (statistics, videos) -> new RelatedConversationUpdater(this, statistics, videos))) {
            isLoadingMore = false;
        }
    }

    /** Closes the game once the end screen has been put away. */
    public static void onGameEndRequested(ReadOutGame game) {
        // Coins are reported only when a completion listener is set; the activity finishes either
        // way.
        if (game.getOnGameCompletedListener() != null) {
            game.getOnGameCompletedListener().onGameCompleted(game.getEarnedCoins(), "ReadOut");
        }
        game.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending showLine and retry tasks so that none of them run after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if (recognizer != null) {
            // The listener is removed before stop, so any final result from stop is not delivered
            // to this destroyed activity.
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
        // One coin per ten points of the average, truncated: 81 gives 8 coins and 100 gives 10.
        return averageScore() / 10;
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
        // The coins missed out of 10; with 8 earned this returns 2.
        return 10 - getEarnedCoins();
    }
}
