package com.SyleNex.practice.speaknlearn;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CoinsAnimation;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.tts.CAUtteranceProgressListener;
import com.SyleNex.common.views.MP3AudioRecorder;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.FetchDataLocally;
import com.SyleNex.database.entity.ConversationRecording;
import com.SyleNex.settings.defaults.Defaults;
import com.facebook.CallbackManager;
import com.facebook.share.widget.LikeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.CommonHelpers;
import unnamed.RecordButtonScaleListener;
import unnamed.RecordButtonSlideListener;
import unnamed.RecordFadeInListener;
import unnamed.RecordScaleInListener;
import unnamed.RecordSlideInListener;

public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener,
        android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
    /**
     * These local paths begin and end with a slash, so they join a root directory that has no
     * trailing slash and take a file name directly.
     */
    public static final String ADVANCE_CONVERSATION_AD_SAVE_IMAGE_PATH = "/Advance Conversation Game/AdImages/";
    public static final String ADVANCE_CONVERSATION_GAME_SAVE_IMAGE_PATH = "/Advance Conversation Game/images/";
    public static final String ADVANCE_CONVERSATION_GAME_SAVE_PATH = "/Advance Conversation Game/";
    public static final String CONVERSATION_AD_SAVE_IMAGE_PATH = "/CustomConversations/AdImages/";
    public static final String DICTIONARY_SAVE_PATH = "/Dictionaries/";
    public static final String EXTRA_CONVERSATION = "conversation";
    public static final String EXTRA_IS_PREMIUM = "isPremium";
    public static final String EXT_ZIP = ".zip";
    public static String LOG_TAG = "ConversationGameAvatar";
    /**
     * The three request codes differ, so permission and recognition results can be told apart in
     * the result callbacks.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS_MIRCOPHONE = 19877;
    public static final int REQUEST_CODE_ASK_PERMISSIONS_STORAGE = 19878;
    public static final int REQUEST_CODE_RECOGNITION = 19876;
    /**
     * Static, so the count carries over between activity instances. The constructor does not reset
     * it.
     */
    public static int elapsedSeconds;
    public static final int progress_bar_type = 0;
    /**
     * Built once at class load from Defaults.RESOURCES_BASE_PATH. Each ends in a slash, so file
     * names are appended without a separator.
     */
    public static final String BASE_PATH_MP3 = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/Mp3/");
    public static final String BASE_PATH_OTHER_ASSETS = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/OtherAssets/");
    public static final String BASE_PATH_AVATAR = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/Avatar/");
    public static final String BASE_PATH_POCKET_SPHINX = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/");
    public static final String BASE_PATH_BACKGROUND = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/Background/");
    public static final String BASE_PATH_EXPRESSION = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/Expressions/");
    public static final String BASE_PATH_ASSETS = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/images/");
    public static final String BASE_PATH_AD_IMAGE = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/AdImages/");
    public static final String BASE_PATH_MY_MP3 = CommonHelpers.concat(new StringBuilder(), Defaults.RESOURCES_BASE_PATH,
            "Kids-App/AdvanceConversation/MyAudios/");
    /**
     * Static, so the value is shared by every instance and outlives a single activity.
     */
    public static boolean isGameRunning = false;
    public TextView titleText;
    public Animation fadeAnimation;
    public View dividerView;
    public RelativeLayout avatarContainerLayout;
    public TextView subtitleText;
    public boolean isSubtitleVisible;
    public View overlayView;
    public int avatarCount;
    public Button continueButton;
    public float density;
    public boolean isDecoderReady;
    public TextView meaningText;
    public float slideOffsetDp;
    public boolean isDictionaryLoaded;
    public RelativeLayout bubbleLayout;
    public float screenWidthDp;
    public Decoder decoder;
    public boolean isRecordingSaved;
    public View micOverlay;
    public int screenWidth;
    public ConversationRecording conversationRecording;
    public ImageView dictionaryIcon;
    public int screenHeight;
    public View contentView;
    public String recordingPath;
    public ImageView closeImage;
    public int recognitionAttempts;
    public Timer idleTimer;
    public LinearLayout avatarLayout;
    public String recognizedText;
    public LinearLayout optionsLayout;
    public MediaPlayer mediaPlayer;
    public TextView hintText;
    public int leftMarginOffset;
    public MediaPlayer currentMediaPlayer;
    public Bitmap shareBitmap;
    public RelativeLayout answerLayout;
    public String currentAudioPath;
    public LinearLayout bottomLayout;
    public Button repeatButton;
    public boolean isLikeShown;
    public TextView progressText;
    public Timer hintTimer;
    public LikeView likeView;
    public RelativeLayout headerLayout;
    public Timer micTimer;
    public LinearLayout likeLayout;
    public ImageView creatorImage;
    public Timer progressTimer;
    public Timer recordTimer;
    public CallbackManager facebookCallbackManager;
    public ImageView cameraImage;
    public Timer silenceTimer;
    public TextView nameText;
    public Timer avatarTimer;
    public RelativeLayout footerLayout;
    public String dictMeaningString;
    public Timer blinkTimer;
    public Timer likeTimer;
    public Button playButton;
    public FetchDataLocally localDataFetcher;
    public String dictAudioString;
    public Timer autoNextTimer;
    public CASoundPlayer soundPlayer;
    public RelativeLayout progressBarLayout;
    public Decoder keywordDecoder;
    public TextView feedbackTitleText;
    public Bundle savedState;
    public Button nextUnitButton;
    public FileInputStream audioInputStream;
    public RelativeLayout feedbackLayout;
    public SpeechRecognizer speechRecognizer;
    public Button listenButton;
    public ProgressDialog progressDialog;
    public ImageView feedbackIcon;
    public RelativeLayout compositeViewLayout;
    public String dataFilePath;
    public TextView feedbackText;
    public Timer listenTimer;
    public Button confirmButton;
    public String dictionaryUrl;
    public ImageView correctionIcon;
    public LinearLayout dialogLayout;
    public ModelDownloadTask modelDownloadTask;
    public TextView correctionTitleText;
    public TextView dialogText;
    public boolean isModelDownloaded;
    public RelativeLayout correctionLayout;
    public TextView translationText;
    public ArrayList<String> audioPaths;
    public ImageView speakerIcon;
    public Timer bottomPanelTimer;
    public JSONObject conversationData;
    public TextView correctText;
    public ArrayList<String> answerMeaningList;
    public TextView correctionText;
    public ArrayList<String> wordList;
    public ImageView checkImage;
    public ArrayList<String> answerAudioList;
    public ImageView replayIcon;
    public String levelTitle;
    public ArrayList<String> answerList;
    public ImageView stateIcon;
    public JSONObject progressObject;
    public TextView scoreText;
    public String callToActionText;
    public JSONArray conversationLines;
    public RecyclerView relatedRecyclerView;
    public JSONArray lessonArray;
    public int audioDuration;
    public ScrollView chatScrollView;
    public String callToActionUrl;
    public ArrayList<String> keywordList;
    public FirebaseAnalytics analytics;
    public int recordedDuration;
    public LinearLayout contentLayout;
    public AssetLoadTask assetLoadTask;
    public float image_width;
    public JSONArray audioArray;
    public HandlerThread handlerThread;
    public LinearLayout loginPromptLayout;
    public ArrayList<JSONObject> dataItems;
    public RelatedConversationAdapter relatedAdapter;
    public Handler testHandler;
    public LinearLayout resultLayout;
    public ImageView pauseIcon;
    public TextView elapsedTimeText;
    public LinearLayout userLayout;
    public HashMap<String, Integer> wordScores;
    public RelativeLayout timerLayout;
    public LinearLayout suggestionsLayout;
    public NonScrollListView mMessagesList;
    public String conversationId;
    public RelativeLayout coinsLayout;
    public MP3AudioRecorder audioRecorder;
    public LinearLayout answerPanel;
    public String conversationTitle;
    public TextView coinsText;
    public MediaPlayer effectPlayer;
    public boolean isRecorderReady;
    public String avatarName;
    public Button hintButton;
    public MediaPlayer userAudioPlayer;
    public double recordStartTime;
    public String avatarImageUrl;
    public JSONArray conversationArray;
    public Button skipButton;
    public boolean isPlaying;
    public double recordEndTime;
    public CAFragmentAvatar[] avatarFragments;
    public Defaults defaults;
    public TextView continueText;
    public boolean isRecordButtonShown;
    public String lastHypothesis;
    public RelativeLayout leftAvatarLayout;
    public JSONObject sessionJson;
    public RelativeLayout bottomPanelLayout;
    public boolean isListening;
    public JSONObject myAudioLengths;
    public RelativeLayout rightAvatarLayout;
    public RelativeLayout shareLayout;
    public LinearLayout chatLayout;
    public RelativeLayout micButtonLayout;
    public HashMap<Integer, String> avatarAudioMap;
    public ArrayList<HashMap<String, String>> chatMessages;
    public Button recordButton;
    public RelativeLayout recordButtonLayout;
    public Handler uiHandler;
    public RelativeLayout loadingLayout;
    public RelativeLayout recordHintLayout;
    public TextView levelText;
    public Timer recordHintTimer;
    public Intent launchIntent;
    public TextView tipText;
    public View recordRingView;
    public LinearLayout avatarNamesLayout;
    public RelativeLayout rootLayout;
    public AppCompatImageView backImage;
    public View recordPulseView;
    public boolean isAvatarLoaded;
    public LinearLayout messagesContainer;
    public CoinsAnimation coinsAnimation;
    public View recordHintView;
    public int conversationIndex;
    public int lineIndex;
    public int mLevelNumber;
    public int lessonNumber;
    public int scoreCount;
    public String colorCode;
    public android.speech.SpeechRecognizer androidRecognizer;
    public boolean isShowingHint;
    public int dialogIndex;
    public JSONArray dictionaryWords;
    public ArrayList<HashMap<String, String>> hintMaps;
    public int lineCount;
    public int attemptCount;
    public String answerText;
    public int playCount;
    public int pendingScore;
    public int earnedCoins;
    public int failedCoins;
    public int charIndex;
    public int lastPlayedIndex;
    public int progressCount;
    public String currentMeaning;
    public String currentWord;
    public JSONObject conversationJson;
    public JSONArray audioFiles;
    public int completionPercent;
    public boolean isAnswerLocked;
    public int attempts;
    public DatabaseInterface database;
    public int bonusCoins;
    public boolean isPaused;
    public boolean showBottomPanel;
    public int gamePhase;
    public int recordHintCount;
    public float startOffsetX;
    public float touchStartX;
    public float touchStartY;
    public Toast toast;
    public boolean isHintShown;
    public boolean isUnitCompleted;
    public String sceneName;
    public String audioDirectory;
    public String audioFileName;
    public String targetText;
    public boolean decoderLoaded;
    public boolean isChecking;
    public String acousticModelName;
    public String dictionaryFileName;
    public int currentPosition;
    public int audioSetIndex;
    public Boolean isListeningActive;
    public Boolean isAutoPlay;
    public Boolean isRecognizerRunning;
    public Boolean isFirstLoad;
    public int retryCount;
    public Runnable pendingRunnable;
    public long speechStartTime;
    public MediaPlayer.OnCompletionListener completionListener;
    public UtteranceProgressListener speechProgressListener;
    public boolean isDressupSpeaking;
    public boolean isContinuePressed;
    public String avatarKey;
    public int avatarNumber;
    public boolean isSoundEnabled;
    public boolean isSubtitleEnabled;
    public boolean isGameOver;
    public JSONArray avatarList;
    public int currentAvatarIndex;
    public boolean isAudioGame;
    public boolean isZoomed;
    public Float ZoomInValue;
    public Float ZoomOutValue;
    public JSONArray expressionList;
    public boolean isSharing;
    public long lastClickTime;
    public ArrayList<Integer> playedIndexes;
    public int replayCount;
    public boolean shouldContinueAfterSpeech;
    public String backgroundName;
    public boolean isAnimating;
    public boolean isMicActive;
    public boolean isCorrect;
    public boolean isAnswerGiven;
    public boolean isShareEnabled;
    public int shareCount;
    public View.OnTouchListener pressAlphaTouchListener;
    public int micTapCount;
    public int micHoldCount;
    public boolean isTimerRunning;
    public TimerTask showBottomPanelTask;

    public ConversationGameAvatarNew() {
        conversationIndex = 0;
        lineIndex = 0;
        mLevelNumber = 1;
        lessonNumber = 0;
        scoreCount = 0;
        colorCode = "";
        androidRecognizer = null;
        Boolean.valueOf(false);
        isShowingHint = false;
        dialogIndex = 0;
        dictionaryWords = new JSONArray();
        hintMaps = new ArrayList<>();
        lineCount = 0;
        attemptCount = 0;
        answerText = "";
        playCount = 0;
        pendingScore = 0;
        earnedCoins = 0;
        failedCoins = 0;
        charIndex = 0;
        lastPlayedIndex = -1;
        progressCount = 0;
        currentMeaning = "";
        currentWord = "";
        conversationJson = null;
        audioFiles = null;
        completionPercent = 0;
        isAnswerLocked = false;
        attempts = 0;
        database = new DatabaseInterface(this);
        bonusCoins = 0;
        isPaused = false;
        showBottomPanel = false;
        // The game starts in phase 1, not 0.
        gamePhase = 1;
        recordHintCount = 0;
        startOffsetX = -1500.0F;
        touchStartX = 0.0F;
        touchStartY = 0.0F;
        toast = null;
        isHintShown = false;
        isUnitCompleted = false;
        sceneName = "";
        audioDirectory = "";
        audioFileName = "";
        targetText = "";
        decoderLoaded = false;
        isChecking = false;
        // Default file names for the speech model and its pronunciation dictionary.
        acousticModelName = "acoustic_model";
        dictionaryFileName = "dictionary.dic";
        currentPosition = 0;
        audioSetIndex = 0;
        // These fields are boxed Booleans. They start non-null here, since unboxing a null one
        // would throw.
        isListeningActive = false;
        isAutoPlay = true;
        isRecognizerRunning = false;
        isFirstLoad = true;
        retryCount = 0;
        // Updates the elapsed time label every second while the handler is alive
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                ConversationGameAvatarNew.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // elapsedSeconds is static, so every instance shares one count. For
                        // example, 125 seconds shows as "02:05", and 3600 shows as "60:00" because
                        // minutes are not wrapped into hours.
                        int seconds = ConversationGameAvatarNew.elapsedSeconds;
                        int minutes = seconds / 60;
                        int remainder = seconds % 60;
                        ConversationGameAvatarNew.this.elapsedTimeText.setText(String.format("%02d", Integer.valueOf(minutes)) + ":"
                                + String.format("%02d", Integer.valueOf(remainder)));
                        ConversationGameAvatarNew.elapsedSeconds++;
                        ConversationGameAvatarNew activity = ConversationGameAvatarNew.this;
                        // The runnable reposts itself every 1000 ms only while testHandler is
                        // non-null. Setting testHandler to null ends the loop after the current
                        // tick.
                        Handler handler = activity.testHandler;
                        if (handler != null) {
                            handler.postDelayed(activity.pendingRunnable, 1000L);
                        }
                    }
                });
            }
        };
        speechStartTime = 0L;
        // Runs when an avatar audio clip finishes. The player is stopped and reset back to idle,
        // so it can be given a new data source for the next line.
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                System.out.println("jdoe mPlayerCompletionListener ondone");
                ConversationGameAvatarNew activity = ConversationGameAvatarNew.this;
                // The avatar is set to a neutral smile now, again after 100 ms and again after 200
                // ms, because the second post is made from inside the first. currentAvatarIndex is
                // read on each run, so if it changes in that window, the later smiles go to the
                // new avatar.
                activity.avatarFragments[activity.currentAvatarIndex].neutralSmile();
                ConversationGameAvatarNew.this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConversationGameAvatarNew outer = ConversationGameAvatarNew.this;
                        outer.avatarFragments[outer.currentAvatarIndex].neutralSmile();
                        ConversationGameAvatarNew.this.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConversationGameAvatarNew inner = ConversationGameAvatarNew.this;
                                inner.avatarFragments[inner.currentAvatarIndex].neutralSmile();
                            }
                        }, 100L);
                    }
                }, 100L);
                // Audio games and regular games advance through different paths. Exactly one of
                // them runs per finished clip.
                ConversationGameAvatarNew game = ConversationGameAvatarNew.this;
                if (game.isAudioGame) {
                    game.continueAudioGame();
                } else {
                    game.continueGame();
                }
                // The index is read again after the game has advanced. If continueGame or
                // continueAudioGame changed currentAvatarIndex, the interval timer cancelled here
                // belongs to the new avatar.
                ConversationGameAvatarNew current = ConversationGameAvatarNew.this;
                CAFragmentAvatar[] avatars = current.avatarFragments;
                int index = current.currentAvatarIndex;
                if (avatars[index].intervalTimer != null) {
                    avatars[index].intervalTimer.cancel();
                }
            }
        };
        // Text-to-speech completion advances the game only while shouldContinueAfterSpeech is
        // true. onError only calls the parent, so a failed utterance does not advance the game.
        speechProgressListener = new CAUtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                super.onDone(utteranceId);
                PrintStream out = System.out;
                CommonHelpers.printAppended(CommonHelpers.builderOf("jdoe mUtteranceListener:"),
                        ConversationGameAvatarNew.this.shouldContinueAfterSpeech, out);
                ConversationGameAvatarNew activity = ConversationGameAvatarNew.this;
                if (!activity.shouldContinueAfterSpeech) {
                    return;
                }
                if (activity.isAudioGame) {
                    activity.continueAudioGame();
                } else {
                    activity.continueGame();
                }
            }

            @Override
            public void onError(String utteranceId) {
                super.onError(utteranceId);
            }
        };
        isDressupSpeaking = false;
        isContinuePressed = false;
        avatarKey = "avatar_2";
        avatarNumber = 2;
        isSoundEnabled = true;
        isSubtitleEnabled = true;
        isGameOver = false;
        new JSONObject();
        new JSONObject();
        avatarList = new JSONArray();
        currentAvatarIndex = 0;
        isAudioGame = false;
        isZoomed = false;
        ZoomOutValue = ZoomInValue = 1.0F;
        expressionList = new JSONArray();
        isSharing = false;
        lastClickTime = 0L;
        playedIndexes = new ArrayList<>();
        replayCount = 0;
        shouldContinueAfterSpeech = true;
        backgroundName = "";
        isAnimating = false;
        isMicActive = false;
        isCorrect = false;
        isAnswerGiven = false;
        isShareEnabled = false;
        shareCount = 0;
        // Dims a view while it is pressed or dragged over
        pressAlphaTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE, which keep the view at 70% alpha.
                // Every other action, including UP and CANCEL, restores full opacity.
                if (event.getAction() != 0 && event.getAction() != 2) {
                    view.setAlpha(1.0F);
                } else {
                    view.setAlpha(0.7F);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        };
        micTapCount = 0;
        this.micHoldCount = 0;
        isTimerRunning = false;
        // Slides the bottom panel in from below
        showBottomPanelTask = new TimerTask() {
            @Override
            public void run() {
                ConversationGameAvatarNew.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConversationGameAvatarNew activity = ConversationGameAvatarNew.this;
                        // The flag is checked when the timer fires, not when it is scheduled, so
                        // clearing showBottomPanel before then stops the slide-in.
                        if (activity != null && activity.showBottomPanel) {
                            float top = activity.bottomPanelLayout.getTop();
                            // Converts the dp offset to pixels and adds the panel's top. For
                            // example, slideOffsetDp 100, density 2.0 and top 600 give a start 800
                            // px below the resting place, animating up to 0.
                            float fromY = activity.slideOffsetDp * activity.density + top;
                            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, fromY, 0.0F);
                            animation.setStartOffset(0L);
                            CommonHelpers.applyDurationAndFill(animation, 500L, true);
                            activity.bottomPanelLayout.startAnimation(animation);
                            // Visibility is set right after the animation starts, so the panel
                            // appears at its offset position and slides up.
                            activity.bottomPanelLayout.setVisibility(0);
                        }
                    }
                });
            }
        };
    }

    public static void callProceedConversation(ConversationGameAvatarNew activity) {
        activity.proceedConversation();
    }

    public static void callStartRecording(ConversationGameAvatarNew activity) {
        activity.startRecording();
    }

    public static void callStopRecording(ConversationGameAvatarNew activity) {
        activity.stopRecording();
    }

    public static RelativeLayout getFeedbackLayout(ConversationGameAvatarNew activity) {
        return activity.feedbackLayout;
    }

    public static TextView getFeedbackText(ConversationGameAvatarNew activity) {
        return activity.feedbackText;
    }

    public static RelativeLayout getCorrectionLayout(ConversationGameAvatarNew activity) {
        return activity.correctionLayout;
    }

    public static TextView getCorrectionText(ConversationGameAvatarNew activity) {
        return activity.correctionText;
    }

    public static void callShowConversationSummary(ConversationGameAvatarNew activity) {
        activity.showConversationSummary();
    }

    public static void callRefreshLayout(ConversationGameAvatarNew activity) {
        activity.refreshLayout();
    }

    // Shows the record button once, with a vibration and an entry animation
    public static void showRecordButton(ConversationGameAvatarNew activity) {
        // Layer type 0 is LAYER_TYPE_NONE, which drops any off-screen layer left from earlier
        // animations.
        activity.recordButtonLayout.setLayerType(0, null);
        // The flag is set before any animation runs, so later calls return at once and the
        // vibration and entry animation happen only once per activity.
        if (!activity.isRecordButtonShown) {
            activity.isRecordButtonShown = true;
            // The hint timer is cancelled and nulled and the hint count reset, so hint pulses stop
            // before the button animates in.
            Timer hintTimer = activity.recordHintTimer;
            if (hintTimer != null) {
                hintTimer.cancel();
                activity.recordHintTimer = null;
            }
            activity.recordHintCount = 0;
            activity.recordPulseView.clearAnimation();
            activity.recordRingView.clearAnimation();
            activity.recordButtonLayout.clearAnimation();
            // Visibility 8 is GONE, so the hint view also stops taking up layout space.
            activity.recordHintView.setVisibility(8);
            ((Vibrator) activity.getSystemService("vibrator")).vibrate(100L);
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(200L);
            animation.setAnimationListener(new RecordFadeInListener(activity));
            ScaleAnimation animation1 = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 1.0F, 1, 0.5F);
            animation1.setDuration(100L);
            animation1.setAnimationListener(new RecordScaleInListener(activity));
            TranslateAnimation animation2 = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
            animation2.setDuration(200L);
            animation2.setAnimationListener(new RecordSlideInListener(activity));
            // Scales from 1.5x down to normal size around the centre. Pivot type 1 is
            // RELATIVE_TO_SELF with 0.5, 0.5. fillAfter keeps the end state once the animation
            // ends.
            ScaleAnimation animation3 = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, 1, 0.5F, 1, 0.5F);
            animation3.setDuration(200L);
            animation3.setFillAfter(true);
            animation3.setAnimationListener(new RecordButtonScaleListener(activity));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.recordButtonLayout.getLayoutParams();
            // Shifts the button right by its right margin less 5 dp. For example, a 40 px margin
            // at density 2.0 moves it 30 px. fillAfter moves only the drawing, so touches still
            // land at the layout position.
            TranslateAnimation animation4 = new TranslateAnimation(0.0F, layoutParams.rightMargin - activity.density * 5.0F,
                    0.0F, 0.0F);
            animation4.setFillAfter(true);
            animation4.setDuration(200L);
            animation4.setAnimationListener(new RecordButtonSlideListener(activity));
            // Passing true makes the set's OvershootInterpolator apply to both child animations,
            // so the scale and the shift overshoot and settle together.
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new OvershootInterpolator());
            set.addAnimation(animation3);
            set.addAnimation(animation4);
            activity.recordButtonLayout.startAnimation(set);
        }
    }

    public static void callCheckForPermissions(ConversationGameAvatarNew activity) {
        activity.checkForPermissions();
    }

    public static void prepareAvatarBackground(ConversationGameAvatarNew activity) {
        // Layer type 2 is LAYER_TYPE_HARDWARE, which renders the background into a GPU layer.
        activity.findViewById(com.helloenglish.kids.R.id.avatarBG).setLayerType(2, null);
        activity.conversationData.has("background_blur");
    }

    // Returns the current line index, then advances it
    public static int nextLineIndex(ConversationGameAvatarNew activity) {
        // Post-increment returns the old value. If lineIndex is 3, the call returns 3 and leaves
        // it at 4.
        return activity.lineIndex++;
    }
}
