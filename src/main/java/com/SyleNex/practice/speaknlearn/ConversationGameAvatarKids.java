/*
 * Reads the conversation JSON from the intent into turn, child-line and avatar-line lists,
 * attaches one avatar fragment, and prepares the offline recognizer and background on a worker
 * thread. The play button resets the counters and starts the turn loop: nextTurn schedules a timer
 * task, and each turn advances currentIndex3 before scheduling the next. For the child's turn, a
 * grammar built from the line is searched, and onResult counts the line as heard when its score
 * reaches SpeakTurns.PASS_PERCENT. linesHeard becomes the earned coins, and the unheard lines
 * become the failed coins.
 */
package com.SyleNex.practice.speaknlearn;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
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
import unnamed.AvatarBackgroundRunnable;
import unnamed.AvatarKidsAnimationEndListener;
import unnamed.ConversationGameKidsAnimationListener;
import unnamed.KidsGameTimerTask;
import unnamed.MicRecordingRunnable;
import unnamed.RelatedConversationTitleUpdater;

/**
 * Kids' conversation game with a talking avatar. The conversation's NextQuestionLink gives the
 * turns: 1 is the child's turn, who says the next of MyEnglishMessages; any other value is the
 * avatar's turn, which speaks the next of FriendEnglishMessages. A KidsGameTimerTask picks each
 * turn; after the last one the end popup shows how many of the child's lines were heard and the
 * videos other children made of the same conversation.
 */
public class ConversationGameAvatarKids extends CoinsAnimationActivity implements RecognitionListener {

    /**
     * Created on the main thread, so posted runnables run there; onDestroy clears everything still
     * queued.
     */
    public Handler handler = new Handler();
    public JSONObject gameData = new JSONObject();
    /**
     * Holds a single fragment, placed in container1; only index 0 is used.
     */
    public CAFragmentAvatar[] avatarFragments;
    public SpeechRecognizer recognizer;
    public Button playButton;
    public TextView speakTextView;
    public View avatarLayout;
    public View avatarContainer3;
    public View circleLayout;
    public View scrollContainer;
    public RelativeLayout shareLayout;
    public RecyclerView relatedRecyclerView;
    public RecyclerView.Adapter relatedAdapter;
    /**
     * If set, it is cancelled as soon as a result arrives.
     */
    public Timer delayTimer;
    public Bitmap blurredBackground;

    /** 1 for each of the child's turns and 0 for each of the avatar's, in order. */
    public ArrayList<Integer> scoreList = new ArrayList<>();
    public ArrayList<String> myLines = new ArrayList<>();
    public ArrayList<String> friendLines = new ArrayList<>();
    public ArrayList<String> relatedTitles = new ArrayList<>();
    /**
     * Position of the current turn; a skipped child turn, an avatar line and each result all
     * advance it by one.
     */
    public int currentIndex3;
    /**
     * Next child line to say; it moves only after a result or timeout, so each line gets one
     * attempt.
     */
    public int myLineIndex;
    public int friendLineIndex;
    /**
     * Child lines scored at or above the pass mark; shown at the end and paid out as coins.
     */
    public int linesHeard;
    public int conversationId;
    public float density;
    /** The side of the square the background is scaled to, in dp. */
    public float avatarSpacing = 360;

    public boolean isOnlineSpeech;
    public boolean assetsDownloaded;
    public boolean assetsLoaded;
    public boolean avatarLoaded;
    public boolean hasFirstAvatar;
    public boolean decoderLoaded;
    public boolean autoPlayed;
    public boolean isPreview;
    /**
     * Blocks a second load of related conversations while one is under way.
     */
    public boolean isTouchLocked;
    public boolean saveRecording;
    /**
     * True from startListening until a result or error; it stops a second recognition from
     * starting and drops late results.
     */
    public boolean isListening;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_game_avatar_kids);
        density = getResources().getDisplayMetrics().density;
        playButton = (Button) findViewById(R.id.playButton);
        speakTextView = (TextView) findViewById(R.id.speakText);
        avatarLayout = findViewById(R.id.avatarLayout);
        avatarContainer3 = findViewById(R.id.avatarContainer3);
        circleLayout = findViewById(R.id.circleLayout);
        scrollContainer = findViewById(R.id.scrollContainer);
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.relatedRecyclerView);
        relatedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds the same list object, so titles added to relatedTitles later are the
        // ones it shows.
        relatedAdapter = new TitleAdapter(relatedTitles);
        relatedRecyclerView.setAdapter(relatedAdapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            conversationId = extras.getInt("conversationNumber", 0);
            isPreview = extras.getBoolean("preview", false);
            try {
                // A missing extra parses as "{}", which leaves all three lists empty.
                gameData = new JSONObject(extras.getString("conversation", "{}"));
                JSONArray turns = gameData.optJSONArray("NextQuestionLink");
                // The null test in the loop condition makes a missing array add nothing.
                for (int i = 0; turns != null && i < turns.length(); i++) {
                    scoreList.add(turns.getInt(i));
                }
                JSONArray mine = gameData.optJSONArray("MyEnglishMessages");
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    myLines.add(mine.getString(i));
                }
                JSONArray friend = gameData.optJSONArray("FriendEnglishMessages");
                // The avatar's lines are {"board": false, "data": [line]}, as ConversationGameAvatarNew reads them.
                for (int i = 0; friend != null && i < friend.length(); i++) {
                    // Only the first string of each entry's data array is kept.
                    friendLines.add(friend.getJSONObject(i).getJSONArray("data").getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // ConversationWrapper starts this screen only once every asset is on the device.
        assetsDownloaded = true;
        isOnlineSpeech = false;

        avatarFragments = new CAFragmentAvatar[1];
        avatarFragments[0] = new CAFragmentAvatar();
        // A copy, so adding "index" leaves the intent's own extras untouched.
        Bundle arguments = extras == null ? new Bundle() : new Bundle(extras);
        arguments.putInt("index", 0);
        avatarFragments[0].setArguments(arguments);
        // Commits even if the state has already been saved, accepting that the fragment may be
        // lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.container1, avatarFragments[0]).commitAllowingStateLoss();
        hasFirstAvatar = true;
        avatarLoaded = true;
        assetsLoaded = true;

        // The button starts disabled and unclickable, so no game can begin until it is enabled
        // again.
        playButton.setEnabled(false);
        playButton.setClickable(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                // Every counter goes back to zero, so play always starts at the first turn with
                // nothing heard.
                currentIndex3 = 0;
                myLineIndex = 0;
                friendLineIndex = 0;
                linesHeard = 0;
                nextTurn(0);
            }
        });
        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new MicRecordingRunnable(ConversationGameAvatarKids.this));
            }
        });
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the end panel down by its own height, off the bottom, while the activity
                // finishes.
                TranslateAnimation down = new TranslateAnimation(0, 0, 0, scrollContainer.getHeight());
                down.setDuration(300);
                down.setAnimationListener(new AvatarKidsAnimationEndListener(ConversationGameAvatarKids.this));
                scrollContainer.startAnimation(down);
                // Reports linesHeard as the coins, through getEarnedCoins, under the name
                // "Conversation".
                if (getOnGameCompletedListener() != null) {
                    getOnGameCompletedListener().onGameCompleted(getEarnedCoins(), "Conversation");
                }
                finish();
            }
        });

        // Loading the model reads files from storage, so it runs off the main thread, before the
        // background step.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setupRecognizer();
                new AvatarBackgroundRunnable(ConversationGameAvatarKids.this).run();
            }
        }).start();
    }

    public void setupRecognizer() {
        File dir = new File(getFilesDir() + "/PocketSphinx/unzipped/");
        try {
            recognizer = SpeechRecognizerSetup.defaultSetup()
                    .setAcousticModel(new File(dir, ExtractPocketSphinx.DEFAULT_ACOUSTIC_MODEL))
                    .setDictionary(new File(dir, ExtractPocketSphinx.DEFAULT_DICTIONARY))
                    .getRecognizer();
            // The listener is added before decoderLoaded is set, so every recognition reports to
            // this activity.
            recognizer.addListener(this);
            decoderLoaded = true;
            // Made after the screen closed: onDestroy found no recognizer to shut down.
            if (CAUtility.isActivityDestroyed(this)) {
                recognizer.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the blurred background behind the avatar once it is loaded. */
    public static void applyAvatarBackground(ConversationGameAvatarKids activity) {
        if (activity.blurredBackground != null) {
            ((ImageView) activity.findViewById(R.id.avatarBG)).setImageBitmap(activity.blurredBackground);
        }
    }

    /** Points the child to the tips when a newer speech model than the one in use is announced. */
    public void checkModelUpdate() {
        // Both default to -1: with neither stored the warning stays hidden, but a stored remote
        // version of 3 against a missing current version shows it, since 3 > -1.
        int remote = Preferences.get(this, "POCKETSPHINX_MODEL_VERSION", -1);
        int current = Preferences.get(this, "POCKETSPHINX_MODEL_CURRENT_VERSION", -1);
        findViewById(R.id.warningMessage).setVisibility(remote > current ? View.VISIBLE : View.GONE);
    }

    public void nextTurn(long delay) {
        // A new Timer for each turn; the task runs on that timer's thread, not the main thread.
        new Timer().schedule(new KidsGameTimerTask(this), delay);
    }

    /** The child's turn: the line to say grows in, then the mic opens. */
    public void showNextQuestion() {
        // With no child lines left, the turn is skipped at once, so a NextQuestionLink with more
        // child turns than lines does not stall.
        if (myLineIndex >= myLines.size()) {
            currentIndex3++;
            nextTurn(0);
            return;
        }
        speakTextView.setText(myLines.get(myLineIndex));
        speakTextView.setVisibility(View.VISIBLE);
        // Fades in from transparent over 300 ms; the listener acts when the fade ends.
        Animation grow = new android.view.animation.AlphaAnimation(0.0f, 1.0f);
        grow.setDuration(300);
        grow.setAnimationListener(new ConversationGameKidsAnimationListener(this));
        speakTextView.startAnimation(grow);
    }

    /** The avatar's turn: it says its next line, then the next turn follows. */
    public void playMixedTurn() {
        // A missing avatar line becomes empty text: nothing is spoken, yet the turn still waits
        // 1000 ms.
        String line = friendLineIndex < friendLines.size() ? friendLines.get(friendLineIndex) : "";
        friendLineIndex++;
        currentIndex3++;
        speakTextView.setText(line);
        avatarFragments[0].startBlinking();
        if (line.length() > 0) {
            CATTSUtility.speakLearningLanguageWord(line);
        }
        // The wait grows with the line: 25 characters give 1000 + 80 × 25 = 3000 ms.
        nextTurn(1000 + 80L * line.length());
    }

    public void startRecording2() {
        micImageOnClickOperationRecording();
    }

    public void micImageOnClickOperationRecording() {
        // Ignored while already listening, before the recognizer is ready, or once every child
        // line is used.
        if (isListening || recognizer == null || myLineIndex >= myLines.size()) {
            return;
        }
        recognizer.addGrammarSearch("digits", SpeakTurns.grammar(myLines.get(myLineIndex)));
        isListening = true;
        // Listens for up to 10000 ms; on timeout, onTimeout scores the line as unheard.
        recognizer.startListening("digits", 10000);
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        // Drops a result after an error or a second result, so each line is scored once.
        if (!isListening) {
            return;
        }
        isListening = false;
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        // A null hypothesis, as from a timeout, is scored as empty speech.
        int score = SpeakTurns.scoreLine(myLines.get(myLineIndex), hypothesis == null ? "" : hypothesis.getHypstr());
        if (score >= SpeakTurns.PASS_PERCENT) {
            linesHeard++;
            avatarFragments[0].smile();
        } else {
            avatarFragments[0].neutralSmile();
        }
        // The line index moves on whether the line was heard or not.
        myLineIndex++;
        currentIndex3++;
        // A one-second pause lets the avatar's smile show before the next turn.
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
            // Stopping makes the recognizer deliver its final hypothesis through onResult.
            recognizer.stop();
        }
    }

    @Override
    public void onError(Exception e) {
        // An error only clears the flag: neither index moves, so the same line is still due.
        isListening = false;
        e.printStackTrace();
    }

    @Override
    public void onTimeout() {
        // A timeout counts as a result with nothing heard, so the line is missed and the game goes
        // on.
        onResult(null);
    }

    @Override
    public void showEndPopup() {
        // The task is recorded under a name that includes the conversation number.
        CAUtility.updateTaskList(this, "ConversationGameAvatarKids-" + conversationId);
        circleLayout.setVisibility(View.GONE);
        scrollContainer.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.endScoreText)).setText(getString(R.string.kids_lines_heard, linesHeard, myLines.size()));
        // Loading runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadRelatedConversations();
            }
        }).start();
    }

    /** Fetches the videos other children made of this conversation. */
    public void loadRelatedConversations() {
        // The lock is released here only when SpeakTurns reports false; otherwise it stays set.
        if (isTouchLocked) {
            return;
        }
        isTouchLocked = true;
        if (!SpeakTurns.loadRelatedConversations(this, conversationId, relatedTitles,
                (statistics, videos) -> new RelatedConversationTitleUpdater(this, statistics, videos))) {
            isTouchLocked = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued mic runnables so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (recognizer != null) {
            // A recognizer created after this point is shut down by setupRecognizer itself.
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
        // One coin for each line heard.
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
        // Lines not heard: 5 lines with 3 heard gives 2.
        return myLines.size() - linesHeard;
    }

    /** One line per title: the names of the children whose videos are listed. */
    public static class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.Holder> {
        public final ArrayList<String> titles;

        public TitleAdapter(ArrayList<String> titles) {
            // Keeps the caller's list itself, not a copy.
            this.titles = titles;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_read_out_related, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.title.setText(titles.get(position));
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public final TextView title;

            public Holder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.relatedTitle);
            }
        }
    }
}
