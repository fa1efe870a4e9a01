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
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.helloenglish.kids.R;
import java.io.File;
import org.json.JSONException;
import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.animation.RotateAnimation;
import androidx.core.content.ContextCompat;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.facebook.AccessToken;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import unnamed.LayoutHidingAnimationListener;
import android.speech.RecognizerIntent;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.BaseAdapter;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.database.entity.UserEarning;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import com.SyleNex.database.entity.CustomConversationDB;
import com.SyleNex.tasks.DailyTask;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import com.SyleNex.common.tts.CATTSUtility;
import edu.cmu.pocketsphinx.Hypothesis;
import java.util.Arrays;
import unnamed.ConversationGameDialogListener;
import unnamed.SettingsRedirectListener;
import android.content.res.AssetFileDescriptor;
import com.SyleNex.common.CAApplication;
import unnamed.PlayButtonEnablerRunnable;
import android.content.ActivityNotFoundException;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import unnamed.SecurityExceptionReportListener;
import android.graphics.Typeface;
import android.view.animation.AnticipateInterpolator;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import unnamed.AvatarAnimationListener;
import unnamed.AvatarBackClickListener;
import unnamed.AvatarLine4ClickListener;
import unnamed.AvatarLine6ClickListener;
import unnamed.AvatarLine10ClickListener;
import unnamed.AvatarEmphasisClickListener;
import unnamed.AvatarHideClickListener;
import unnamed.AvatarLayoutClickListener;
import unnamed.AvatarLookUpClickListener;
import unnamed.AvatarNoOpClickListener;
import unnamed.AvatarShapeClickListener;
import unnamed.AvatarShareClickListener;
import unnamed.AvatarStartClickListener;
import unnamed.Avatar3ClickListener;
import unnamed.Avatar5ClickListener;
import unnamed.Avatar7ClickListener;
import unnamed.Avatar9ClickListener;
import unnamed.AvatarFaceClickListener;
import unnamed.BrowToggleClickListener;
import unnamed.ContinueClickListener;
import unnamed.ContinueReportClickListener;
import unnamed.ConversationAvatarAnimationListener;
import unnamed.ConversationAvatarClickListener;
import unnamed.ConversationForceQuitListener;
import unnamed.ConversationGameCloseClickListener;
import unnamed.ConversationGameFrownToggleListener;
import unnamed.ConversationGameLookDownListener;
import unnamed.ConversationGameNoOpClickListener;
import unnamed.ConversationGameShareClickListener;
import unnamed.ConversationGameStartListener;
import unnamed.ConversationPrevClickListener;
import unnamed.ConversationPreviewClickListener;
import unnamed.ConversationResetClickListener;
import unnamed.ConversationRotateClickListener;
import unnamed.ConversationScrollListener;
import unnamed.ConversationStepTask;
import unnamed.ConversationTimerTask;
import unnamed.ConversationTongueClickListener;
import unnamed.ConversationToggleClickListener;
import unnamed.ConversationTouchAlphaListener;
import unnamed.CreateVideoClickListener;
import unnamed.ConversationFacebookLoginCallback;
import unnamed.FacebookPreviewClickListener;
import unnamed.FacebookShareClickListener;
import unnamed.FeedbackClickListener;
import unnamed.HintClickListener;
import unnamed.LeftBrowClickListener;
import unnamed.LipsClickListener;
import unnamed.LoginPromptClickListener;
import unnamed.LookCenterClickListener;
import unnamed.LookLeftClickListener;
import unnamed.LookRightClickListener;
import unnamed.MainLayoutClickListener;
import unnamed.NeutralSmileClickListener;
import unnamed.NoOpAnimationListener;
import unnamed.NoOpAvatarClickListener;
import unnamed.PlayPreviewClickListener;
import unnamed.RandomMovementClickListener;
import unnamed.ResumeClickListener;
import unnamed.RotateAvatarClickListener;
import unnamed.RotateCenterClickListener;
import unnamed.ConversationSettingsClickListener;
import unnamed.ShapeAClickListener;
import unnamed.ShapeButtonClickListener;
import unnamed.ShapeClickListener;
import unnamed.ShapeOClickListener;
import unnamed.ShapeUClickListener;
import unnamed.ShareEmailClickListener;
import unnamed.ShareVideoClickListener;
import unnamed.ShowLayoutsRunnable;
import unnamed.ShrinkAnimationListener;
import unnamed.FacebookSharePreviewClickListener;
import unnamed.WhatsAppSharePreviewClickListener;
import unnamed.SmileClickListener;
import unnamed.StopRandomMovementClickListener;
import unnamed.TeethAnimationClickListener;
import unnamed.TeethToggleClickListener;
import unnamed.TipsClickListener;
import unnamed.TranscriptHideClickListener;
import unnamed.ConversationTwitterShareClickListener;
import unnamed.UpperTeethShadowToggleListener;
import unnamed.WhatsappPreviewClickListener;
import unnamed.WhatsappShareClickListener;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import android.view.animation.LinearInterpolator;
import edu.cmu.pocketsphinx.Segment;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import unnamed.ConversationMicRecordingRunnable;
import unnamed.FooterShowAnimationListener;
import unnamed.LayoutWidthUpdateListener;
import unnamed.HeaderLayoutHideListener;
import unnamed.LayoutHideAnimationListener;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import unnamed.ShareHideAnimationListener;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.widget.ProgressBar;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import unnamed.RelatedCountUpdater;
import unnamed.RelatedLoadedUpdater;
import com.SyleNex.common.unzip.FileUnzipper;
import edu.cmu.pocketsphinx.Assets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import unnamed.ConversationCancelListener;

/**
 * Implements both the pocketsphinx and the Android speech RecognitionListener interfaces, so
 * either recognizer can deliver results to this activity.
 *
 * A Kids Activity class to show Speak and Learn  game
 *
 * Implements both the PocketSphinx and the Android RecognitionListener, so offline and online
 * recognition callbacks arrive in this one activity.
 *
 * Conversation game screen with two talking avatars. It receives speech results through two
 * listener interfaces, the PocketSphinx one and the platform android.speech one, and receives
 * avatar fragment callbacks through CAFragmentAvatar.ActivityListener.
 *
 * Avatar View for Conversation
 *
 * Implements both the pocketsphinx and the platform speech listener interfaces. The play gate
 * below accepts either online speech or a loaded local decoder.
 *
 * Game screen for avatar conversations. It listens for speech through both the pocketsphinx
 * recognizer and the platform recognizer, and drives two CAFragmentAvatar instances. Most fields
 * are public so the listener classes constructed with "this" can read and change them.
 *
 * Conversation game screen with two avatars. It takes results from both the pocketsphinx and the
 * platform speech recognizers, and receives callbacks from its CAFragmentAvatar fragments.
 *
 * Avatar conversation screen. Friend lines are played from audio files or with text-to-speech. The
 * learner's replies are recognised either by pocketsphinx against a grammar built for each line or
 * by the platform recognizer.
 *
 * A conversation game.
 *
 * Conversation Game using Pocket Sphinx Speech Recognizer.
 *
 * Implements both the PocketSphinx and the platform recognition listener interfaces, plus the
 * avatar fragment's callback.
 */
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
    public static int elapsedSeconds = 0;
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
    /**
     * Screen width in dp, derived as widthPixels / bgScale.
     */
    public float screenWidth;
    public ConversationRecording conversationRecording;
    public ImageView dictionaryIcon;
    public int screenHeight;
    public View contentView;
    public String recordingPath;
    public AppCompatImageView closeImage;
    public int recognitionAttempts;
    public Timer idleTimer;
    public RelativeLayout avatarLayout;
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
    public PocketSphinxAssetTask assetLoadTask;
    /**
     * Avatar image width in dp: the smaller of the screen width and half the screen height.
     */
    public float image_width;
    public JSONArray audioArray;
    public HandlerThread handlerThread;
    public LinearLayout loginPromptLayout;
    public ArrayList<JSONObject> dataItems;
    public RelatedConversationAdapter relatedAdapter;
    public Handler testHandler;
    public RelativeLayout resultLayout;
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
    /**
     * Always exactly two fragments, at index 0 and index 1.
     */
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
    /**
     * 1-based index into audioPaths and audioFileNames, and the key into myAudioLengths.
     */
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
                // ACTION_DOWN and ACTION_MOVE keep the view at 70% alpha.
                // Every other action, including UP and CANCEL, restores full opacity.
                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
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
                            activity.bottomPanelLayout.setVisibility(View.VISIBLE);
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
            activity.recordHintView.setVisibility(View.GONE);
            ((Vibrator) activity.getSystemService("vibrator")).vibrate(100L);
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(200L);
            animation.setAnimationListener(new RecordFadeInListener(activity));
            ScaleAnimation animation1 = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation1.setDuration(100L);
            animation1.setAnimationListener(new RecordScaleInListener(activity));
            TranslateAnimation animation2 = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
            animation2.setDuration(200L);
            animation2.setAnimationListener(new RecordSlideInListener(activity));
            // Scales from 1.5x down to normal size around the centre. Pivot type 1 is
            // RELATIVE_TO_SELF with 0.5, 0.5. fillAfter keeps the end state once the animation
            // ends.
            ScaleAnimation animation3 = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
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
    public Animation continueButtonAnimation;
    public boolean continueButtonVisible;
    /**
     * Display density, so 1 dp equals bgScale px. It is set in onCreate only after the view
     * lookups, so it is 0 until then.
     */
    public float bgScale;
    public TextView hintText2;
    /**
     * Screen height in dp, derived as heightPixels / bgScale.
     */
    public float baseHeight;
    public View micView;
    public ImageView avatarImage;
    public ImageView pictureFrame;
    public String mp3FilePath;
    public Timer countdownTimer;
    public TextView conversationText2;
    public LinearLayout bottomLayout2;
    public boolean audioStarted;
    public JSONObject currentItem;
    public HashMap<Integer,String> audioPaths2;
    public View pulseView;
    public LinearLayout controlsLayout;
    public int recordingIndex;
    public int lessonIndex;
    public boolean dataLoaded;
    public long lastTapTime;
    public int pendingLevel;
    public int pendingScore2;
    /**
     * Layout manager that logs and swallows any exception from a layout pass instead of letting it
     * crash the activity. The list keeps its previous layout for that pass.
     *
	 * Layout manager that prints and skips any exception thrown while laying out children, instead
	 * of letting it end the activity.
	 *
     * Any exception thrown during a layout pass is printed and that pass is dropped instead of
     * crashing the activity.
     *
     * Layout exceptions are printed instead of propagated, so a failed RecyclerView layout does
     * not crash the activity.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager
    {
        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try
            {
                super.onLayoutChildren(recycler, state);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static JSONArray returncompletephonejson(JSONArray phones) {
        JSONObject report = new JSONObject();
        try {
            report = new JSONObject("{ " +
                    "\"AA\":{\"mouthShape\":\"AA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"AE\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"AH\":{\"mouthShape\":\"A\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"AO\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"EH\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"ER\":{\"mouthShape\":\"A\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"EY\":{\"mouthShape\":\"E\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"IH\":{\"mouthShape\":\"I\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"IY\":{\"mouthShape\":\"IY\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"OW\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"UH\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"UV\":{\"mouthShape\":\"O\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"B\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"}," +
                    "\"CH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"}," +
                    "\"D\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"DH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"DX\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"F\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"}," +
                    "\"G\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"HH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"JH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"K\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Upper\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Invisible\"}," +
                    "\"L\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"}," +
                    "\"M\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"}," +
                    "\"N\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"}," +
                    "\"NG\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"Forward\"}," +
                    "\"P\":{\"mouthShape\":\"NEUTRAL\",\"upperTeeth\":\"NA\",\"lowerTeeth\":\"NA\",\"tongue\":\"NA\"}," +
                    "\"R\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"S\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"}," +
                    "\"SH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"}," +
                    "\"T\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"}," +
                    "\"TH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"Forward\"}," +
                    "\"V\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"W\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"Y\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Lower\",\"tongue\":\"backward\"}," +
                    "\"Z\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"forward\"}," +
                    "\"ZH\":{\"mouthShape\":\"NA\",\"upperTeeth\":\"Lower\",\"lowerTeeth\":\"Upper\",\"tongue\":\"backward\"} " +
                    "}");
            // Expects an array of arrays of entries, each with a phone code at index 1. The input
            // is changed in place, and the same array is returned.
            for (int i = 0; i < phones.length(); i++) {
                for (int j = 0; j < phones.getJSONArray(i).length(); j++) {
                    // Diphthongs and other phones that have no key in the table are first mapped
                    // to a nearby single phone that does (AY to EY, UW to UH, AX and AW to AH, OY
                    // to OW). Later checks see the replaced value.
                    if (phones.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("AY")) {
                        phones.getJSONArray(i).getJSONArray(j).put(1, "EY");
                    }
                    if (phones.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("UW")) {
                        phones.getJSONArray(i).getJSONArray(j).put(1, "UH");
                    }
                    if (phones.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("AX")) {
                        phones.getJSONArray(i).getJSONArray(j).put(1, "AH");
                    }
                    if (phones.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("AW")) {
                        phones.getJSONArray(i).getJSONArray(j).put(1, "AH");
                    }
                    if (phones.getJSONArray(i).getJSONArray(j).getString(1).equalsIgnoreCase("OY")) {
                        phones.getJSONArray(i).getJSONArray(j).put(1, "OW");
                    }

                    // Replaces index 2 of each entry with its articulation object, looked up by
                    // the upper-cased phone at index 1. A phone missing from the table throws
                    // here, and the outer catch then returns the array with only the earlier
                    // entries filled in.
                    phones.getJSONArray(i).getJSONArray(j).put(2, report.getJSONObject(phones.getJSONArray(i).getJSONArray(j).getString(1).toUpperCase()));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("JSONLOGS", phones.toString());
        return phones;
    }

    public static void advanceGame(ConversationGameAvatarNew activity) {
        activity.showTipsDialog();
    }

    public final void setupPictureLayout() {
        pictureFrame.setVisibility(View.VISIBLE);
        FrameLayout footerMeaning1 = ((FrameLayout) findViewById(R.id.container1));
        ImageView correct_gif = ((ImageView) findViewById(R.id.correctgif));
        ImageView incorrect_gif = ((ImageView) findViewById(R.id.incorrectgif));
        // Moves the meaning container and both result images to the left of tempview to make room
        // for the picture. CENTER_HORIZONTAL is removed because it would pull them back to the
        // center.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerMeaning1.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, R.id.tempview);
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        footerMeaning1.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) correct_gif.getLayoutParams();
        params2.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.LEFT_OF, R.id.tempview);
        correct_gif.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) incorrect_gif.getLayoutParams();
        params3.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.LEFT_OF, R.id.tempview);
        incorrect_gif.setLayoutParams(params3);

        try {
            // The drawable is found by the name in the item's "data" field. getIdentifier returns
            // 0 when no drawable has that name.
            int id = getResources().getIdentifier(conversationLines.getJSONObject(currentPosition).getString("data"), "drawable", getPackageName());
            final RelativeLayout.LayoutParams pauseicon = (RelativeLayout.LayoutParams) pauseIcon.getLayoutParams();
            // The picture and the whiteboard text share one box, 35% by 30% of the scaled screen
            // width. For example, 1080 × 1.0 gives 378 × 324 px.
            pauseicon.width  = (int) (screenWidth*bgScale*.35);
            pauseicon.height = (int) ((screenWidth*bgScale*.3));
            pauseIcon.setLayoutParams(pauseicon);
            final RelativeLayout.LayoutParams textinphotoview = (RelativeLayout.LayoutParams) findViewById(R.id.textinwhiteboard).getLayoutParams();
            textinphotoview.width  = (int) (screenWidth*bgScale*.35);
            textinphotoview.height = (int) ((screenWidth*bgScale*.3));
            findViewById(R.id.textinwhiteboard).setLayoutParams(textinphotoview);
            // The text stays hidden unless the image fails to load.
            findViewById(R.id.textinwhiteboard).setVisibility(View.GONE);
            try{
                Glide.with(this).load(id).listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // No drawable for this item: show its text on the whiteboard instead
                        try{
                            pauseIcon.setVisibility(View.GONE);
                            findViewById(R.id.textinwhiteboard).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textinwhiteboard)).setText(conversationLines.getJSONObject(currentPosition).getString("data"));

                        }catch (Exception e1){
                            e1.printStackTrace();
                            CAUtility.showToast("image not found crashed");
                        }

                        // Returning false lets Glide carry on with its own handling of the
                        // failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;

                        return false;
                    }
                }).into(pauseIcon);
            }catch (Exception e){
                Log.i("SpeakingGameCrashLogs","crashed at 425");
            }
            pauseIcon.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }

    }

    public final void startCountdown() {
        // During the countdown, the footer variant without text is shown in place of the one with
        // text.
        findViewById(R.id.footerOuterContainerWithNoText).setVisibility(View.VISIBLE);
        findViewById(R.id.footerOuterContainer).setVisibility(View.GONE);
        // Cancels any earlier countdown so only one timer updates the text and stops recording.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        try{
            if(effectPlayer != null && effectPlayer.isPlaying()){
                effectPlayer.stop();
            }
            effectPlayer.start();
        }catch (Throwable e){
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        final Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms vibration marks the start of recording.
        v.vibrate(100) ;

        Animation animation = AnimationUtils.loadAnimation(this, R. anim. pulse) ;
        animation.setDuration(500) ; // duration - half a second
        micView.startAnimation(animation) ;

        // The avatar stays hidden while the countdown runs. It is shown again with the rotate
        // animation when time ends.
        avatarImage.clearAnimation() ;
        avatarImage.setVisibility(View.GONE);

        // The countdown works on a copy, so pendingLevel keeps the full duration for the next
        // turn.
        pendingScore2 = pendingLevel;


        // Ticks once a second, showing the remaining time; stops recording when it runs out
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so view updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int time=0;
                        try {
                            time = pendingScore2 / 1000;
                            // Pads single-digit values, so 5 shows as "05 sec".
                            if (time < 10) {
                                ((TextView) findViewById(R.id.timerText)).setText("0" + time + " sec");
                            } else {
                                ((TextView) findViewById(R.id.timerText)).setText(time + " sec");
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                // The count is in milliseconds and drops by 1000 on every tick, including the
                // first tick at time 0. For example, 5000 becomes 4000, 3000, 2000, 1000, 0 and
                // then -1000 on the sixth tick at about 5 s. That ends the countdown.
                pendingScore2 -= 1000;

                // Clamped to 0 so later readers never see a negative time. Cancelling from inside
                // the task stops any further ticks.
                if (pendingScore2 < 0) {
                    pendingScore2 = 0;
                    countdownTimer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            micView.clearAnimation();

                            Animation animation2 = AnimationUtils.loadAnimation(ConversationGameAvatarNew.this.getApplicationContext(), R.anim.rotate);

                            avatarImage.startAnimation(animation2);
                            avatarImage.setVisibility(View.VISIBLE);
                            // The phase is set before stopRecording so that code running from
                            // finishRecording sees the new phase.
                            gamePhase = 1;
                            stopRecording() ;

                        }

                    });
                }
            }
        }, 0, 1000);
        TranslateAnimation slide = new TranslateAnim(0, 0, 0, baseHeight*bgScale/2);
        // The divider slides down half the scaled base height over the whole countdown, so it
        // reaches the bottom as time runs out. FillAfter keeps it there until the end listener
        // hides it.
        slide.setDuration(pendingScore2);
        slide.setFillAfter(true);
        slide.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dividerView.clearAnimation();
                dividerView.setVisibility(View.GONE);
            }
        });
        dividerView.setVisibility(View.VISIBLE);
        dividerView.startAnimation(slide);
    }

    public final void startContinueAnimation() {
        continueButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.continue_button);
        continueButtonAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarts itself on every end while the flag is set, which makes the pulse loop.
                // Clearing the flag stops the loop after the current cycle and drops the
                // animation.
                if (continueButtonVisible) {
                    startContinueAnimation();
                } else {
                    continueButtonVisible = false;
                    continueButton.clearAnimation();
                    if (continueButtonAnimation != null) {
                        continueButtonAnimation.reset();
                        continueButtonAnimation = null;
                    }
                }
            }
        });

        // Nothing plays if the button is not marked visible. The listener is still attached to the
        // loaded animation.
        if (continueButtonVisible) {
            continueButton.startAnimation(continueButtonAnimation);
        }
    }

    public final void hideFooterMeaningLater() {
        // Slides the meaning footer out 3.5 s after the call, then removes it from layout.
        hintTimer = new Timer();
        hintTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out);
                            animation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    findViewById(R.id.footer_meaning1).clearAnimation();
                                    findViewById(R.id.footer_meaning1).setVisibility(View.GONE);
                                }
                            });
                            findViewById(R.id.footer_meaning1).startAnimation(animation);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }, 3500);
    }

    public final void startRecording() {
        // Each recording gets a fresh background thread, and pendingRunnable is posted to it.
        // stopRecording removes that runnable and drops the references.
        handlerThread = new HandlerThread("testTimeHandlerThread");
        handlerThread.start();
        testHandler = new Handler(handlerThread.getLooper());
        testHandler.post(pendingRunnable);
        if(audioPaths2==null){
            audioPaths2 =new HashMap<>();
        }

        // The MP3 and WAV files are both written inside the AudioRecorder folder, which is created
        // on first use.
        File destFolder = new File(audioDirectory, "AudioRecorder");
        if(!destFolder.exists()) {
            destFolder.mkdirs();
        }

        File fileh = new File(audioDirectory, recordingIndex + ".mp3");
        if(fileh.exists()) {
            fileh.delete();
        }
        // Record audio
        mp3FilePath = CommonHelpers.appendAndToString(new StringBuilder().append(destFolder.getAbsolutePath()).append("/"), recordingIndex, ".mp3");
        // Keeps the path per index so each line's recording can be found later.
        audioPaths2.put(recordingIndex,mp3FilePath);
        try{
            // Appends the file name only when it differs from the last entry. Recording the same
            // index twice in a row does not list it twice.
            if(audioArray.length()<=0||!audioArray.getString(audioArray.length()-1).equalsIgnoreCase(recordingIndex + ".mp3")){
                audioArray.put(recordingIndex + ".mp3");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }



        // Record wave form
        String wavePath = audioDirectory;

        File fileForWavDirectory = new File(wavePath, "AudioRecorder");
        if(!fileForWavDirectory.exists()) {
            fileForWavDirectory.mkdirs();
        }
        long timeInMillis = System.currentTimeMillis();
        // The WAV file is named by the current time in ms, so each recording gets its own file.
        String name = Long.toString(timeInMillis);
        File file = new File(wavePath, name + ".wav");
        if(file.exists()) {
            file.delete();
        }

        // The full WAV path is kept in conversationTitle and passed to the recorder.
        conversationTitle = fileForWavDirectory.getAbsolutePath() + "/" + timeInMillis + ".wav";

        // Start MP3 recording.
        audioRecorder = new MP3AudioRecorder(mp3FilePath, conversationTitle, 16000);
        audioRecorder.start();


        AlphaAnimation fadeInAnimation =
                new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);

        // Holds the start time until stopRecording replaces it with the elapsed duration.
        lastTapTime = System.currentTimeMillis();
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setStartOffset(500);
        fadeInAnimation.setStartTime(1000);
        // Fades the pulse view in over 500 ms after a 500 ms offset and repeats until the
        // animation is cleared.
        fadeInAnimation.setRepeatCount(Animation.INFINITE);
        pulseView.startAnimation(fadeInAnimation);
    }

    public final void stopRecording() {
        // Marks listening as stopped before any cleanup, so callbacks that arrive during teardown
        // can check it.
        this.isListening = false;
        if (this.testHandler != null) {
            this.testHandler.removeCallbacks(this.pendingRunnable);
            this.testHandler = null;
            this.handlerThread = null;
        }
        // Resets the shared static counter for the next recording.
        elapsedSeconds = 0;


        if (audioRecorder != null) {
            audioRecorder.stop();
            // Turns the start timestamp into the recording length in ms. For example, started at
            // 1000 and stopped at 4500 gives 3500. With no recorder, it stays a raw timestamp.
            this.lastTapTime = System.currentTimeMillis() - this.lastTapTime;
        }

        // Always runs, even when no recorder was started.
        finishRecording() ;

    }

    public int lastHighestCoins;
    public boolean homeWork;
    public JSONArray conversationLines2;
    public int currentIndex;
    public int currentAvatar;
    public LinearLayout actionLayout;
    public RelativeLayout previewLayout;
    public boolean isPreviewMode;
    public int isPractice;
    public int stepCount;
    public float baseline;
    public float dragX;
    public boolean isGraded;
    public ImageView backgroundImage;
    public RelativeLayout avatarPanel;
    public TextView conversationText;
    public boolean isFirstRun;
    public RelativeLayout cardLayout;
    public RelativeLayout microphoneLayout;
    public Timer animationTimer;

    public boolean isAutoAdvance;
    public String conversationName;

    @Override
    public void finish() {
        // A failure while releasing audio must not stop the activity from finishing.
        try{
            releaseAudio();
        }catch (Exception e){

        }
        super.finish();

    }

    public final void releaseHandler()
    {
        if(testHandler != null) {
            testHandler.removeCallbacks(pendingRunnable);
            testHandler = null;
            handlerThread = null;
        }
        // elapsedSeconds is static, so this reset affects every instance.
        elapsedSeconds = 0;
    }


    public final void showNextFriendMessage()
    {
        System.out.println("samk pos friendPosition:"+currentPosition+"/"+lessonIndex);
        avatarFragments[0].stopRandomMovement();
        avatarFragments[1].stopRandomMovement();
        // Avatar 1 resumes random movement 500 ms after both avatars are stopped. Avatar 0 stays
        // still while it speaks.
        Handler avatar1RandomMovementHandler = new Handler();
        avatar1RandomMovementHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                avatarFragments[1].isRandomMovementOn = true;
                avatarFragments[1].startRandomMovement();
            }
        }, 500);


        // lessonIndex counts turns. It is compared with conversationLines2.length() to detect the
        // end of the conversation.
        lessonIndex ++;
        // Keeps currentPosition inside both conversationLines and wordList. It steps back only
        // once, so it assumes the position has overrun by at most one.
        if(currentPosition > conversationLines.length() - 1 || currentPosition>wordList.size()-1){
            currentPosition--;
        }
        currentAvatar= 0;
        String correspondingLine = "";
        try {
            correspondingLine = conversationLines.getJSONObject(currentPosition).getJSONArray("data").getString(0);

            // A non-empty word hint is added in parentheses on a second line under the spoken
            // sentence.
            if (currentPosition < wordList.size() && !wordList.get(currentPosition).equalsIgnoreCase("")) {
                correspondingLine += "\n" + "(" + wordList.get(currentPosition) + ")";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        showSubtitle(correspondingLine);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
        fadeIn.setDuration(200);
        coinsText.startAnimation(fadeIn);
        coinsText.setVisibility(View.VISIBLE);
        nameText.setText(coinsText.getText().toString());
        nameText.setVisibility(View.VISIBLE);

        findViewById(R.id.footerOuterContainer).setVisibility(View.GONE);
        Log.i("onAudioPlaying","onAudioPlaying");
        avatarFragments[0].onAudioPlaying(currentPosition,"conversation");
        currentAvatar= 0;
        try {

            playTTS(conversationLines.getJSONObject(currentPosition).getJSONArray("data").getString(0),
                    audioFiles.getJSONObject(currentPosition).getJSONArray("filename").getString(0));
        }catch (Exception e){

        }
        // The position advances only after the line has been shown and its audio started, so the
        // next friend message reads the following entry.
        currentPosition++;
        avatarFragments[1].avatarSpeakingText();
    }

    public void animateTwoAvatarsOnGameEnd(){
        final RelativeLayout layoutOne = (RelativeLayout) findViewById(R.id.layoutOne);
        final RelativeLayout layoutTwo = (RelativeLayout) findViewById(R.id.layoutTwo);
        Animation slidedown= AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.bottom_out_200ms);
        slidedown.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                actionLayout.clearAnimation();
                actionLayout.setVisibility(View.GONE);
            }
        });
        actionLayout.startAnimation(slidedown);


        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) layoutTwo.getLayoutParams();
        layoutParams.width=(int)(image_width*bgScale);

        AnimationSet set = new AnimationSet(true);
        set.setDuration(600);
        set.setFillAfter(true);

        // layoutOne shrinks to 65% from its top-left corner and slides left by 17.5% of the scaled
        // width. layoutTwo mirrors this from its top-right pivot, so the two avatars finish side
        // by side.
        TranslateAnimation animation = new TranslateAnimation(
                0.0f, -screenWidth*bgScale*0.175f,
                0.0f, 0.0f);
        animation.setFillAfter(true);
        set.addAnimation(animation);



        ScaleAnimation scaleAnimation= new ScaleAnimation(1f, 0.65f,
                1f, 0.65f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {


                // Avatar 1's layout is loaded only after the shrink finishes.
                avatarFragments[1].loadAvatarLayout();

            }
        });
        set.addAnimation(scaleAnimation);
        layoutOne.startAnimation(set);


        layoutTwo.setPivotX(screenWidth*bgScale);
        layoutTwo.setPivotY(0);
        layoutTwo.setScaleX(0.65f);
        layoutTwo.setScaleY(0.65f);


        TranslateAnimation animation1 = new TranslateAnimation(
                0.0f, screenWidth*bgScale*0.175f,
                0.0f, 0.0f);
        animation1.setDuration(600);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {



            }
        });
        layoutTwo.startAnimation(animation1);
        layoutTwo.setVisibility(View.VISIBLE);


        // The avatar panel grows from 50% to 67.5% of the scaled base height, alongside the 600 ms
        // slides. For example, 1000 px goes from 500 to 675.
        ValueAnimator anim = ValueAnimator.ofInt(new int[]{(int) (baseHeight*bgScale/2), (int) (baseHeight * bgScale * 0.675)});
        anim.setDuration(600);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                avatarPanel.getLayoutParams().height = value.intValue();
                avatarPanel.requestLayout();
            }
        });
        anim.start();
        avatarPanel.setVisibility(View.VISIBLE);
    }

    public final void showFriendTurn() {


        zoomoutface();
        avatarFragments[0].clearhandanimation();
        micButtonLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);


        avatarFragments[1].stopRandomMovement();
        avatarFragments[0].stopRandomMovement();
        avatarFragments[0].lookCenter(300);
        avatarFragments[0].lookRight(300);
        Handler avatar1RandomMovementHandler = new Handler();
        avatar1RandomMovementHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                avatarFragments[1].isRandomMovementOn = true;
                avatarFragments[1].startRandomMovement();
            }
        }, 500);
        avatarFragments[0].stopRandomMovement();


        lessonIndex++;

        Log.d("MP3Conv","FriendEnglishMessagesAudio size " + audioFiles.length()+"friendPosition: "+currentPosition);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
        fadeIn.setDuration(200);
        try {

            // "board" chooses the picture layout over the text layout. If the key is missing,
            // getBoolean throws and no audio plays for this turn.
            if(conversationLines.getJSONObject(currentPosition).getBoolean("board")) {
                setupPictureLayout();
            }
            else{
                setupTextLayout();
            }
            String filename=  audioFiles.getJSONObject(currentPosition).getJSONArray("filename").getString(0);
            // Every file in this entry's "filename" array is played, starting from index 0.
            playCompleteArray("message",audioFiles.getJSONObject(currentPosition).getJSONArray("filename"),0);

            Handler t = new Handler();
            t.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonHelpers.logInfoBuilderWithInt(new StringBuilder().append(" friendPosition in showfriend message : "), currentPosition, "friendPosition");
                    avatarFragments[0].onAudioPlaying(currentPosition,"conversation");
                    ConversationGameAvatarNew.incrementWrongCount(ConversationGameAvatarNew.this);
                }
            }, 10);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public final void setupRecognizer(File assetsDir) throws IOException {
        System.out.println("samk files:"+new File(assetsDir, "acoustic_model").exists());
        try {
            // Extraction is redone when the directory is missing, when the acoustic model's mdef
            // file is absent, or when the unzip flag was never set. A stale directory is cleared
            // first.
            if (!assetsDir.exists() ||
                    !new File(assetsDir.getAbsolutePath()+"/"+acousticModelName+"/mdef").exists() ||
                    !Preferences.get(this,"HAS_UNZIPPED_POCKETSPHINX" , false)) {
                if(assetsDir.exists()) {
                    deleteRecursively(assetsDir);
                }
                ExtractPocketSphinx.extractPocketSphinx(this);
            }


            // Each dictionary entry is a [word, pronunciation] pair. It is written as one
            // tab-separated UTF-8 line.
            if(conversationJson.has("dictionary")){
            JSONArray dict=    conversationJson.getJSONArray("dictionary");
                dictionaryFileName = "customDictionary.dic";
                FileOutputStream fos = new FileOutputStream(audioDirectory + "/" + dictionaryFileName);
                for(int i=0;i<dict.length();i++){
                    fos.write((dict.getJSONArray(i).getString(0)+"\t"+dict.getJSONArray(i).getString(1)+"\n").getBytes(Charset.forName("UTF-8")));
                }
                fos.flush();
                fos.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        speechRecognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "customDictionary.dic"))
                .getRecognizer();
        speechRecognizer.addListener(this);
        // Each bracketed word is optional, so any in-order subset of these words matches. Searches
        // must be started with the name "digits".
        String phonemes = "#JSGF V1.0;grammar menu;public <item> = [THE] [CLEARLY] [THE] [LEARNT] [SCIENCE] [MEAN] [IT];";
        speechRecognizer.addGrammarSearch("digits", phonemes);

    }

    public final void checkForPermissions()
    {
        // Runtime permission requests apply only from API 23. Preview mode never asks for the
        // microphone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED && !isPreviewMode) {
                if (this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // The user's answer comes back through onRequestPermissionsResult with request
                    // code 19877.
                    this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 19877);
                }
            } else if(isAutoAdvance) {
                this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        } else {
            if(isAutoAdvance) {
                requestStoragePermission();
            }
        }

    }

    public void continueAudioGame(){

        runOnUiThread(new Runnable() {
            public void run() {
                if (animationTimer != null) {
                    animationTimer.cancel();
                    animationTimer = null;
                }

                // TimerTask runs on a background thread, so all view work is posted back through
                // uiHandler.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        uiHandler.post(new Runnable() {
                            public void run() {

                                if (avatarFragments[currentAvatar].intervalTimer != null) {
                                    avatarFragments[currentAvatar].intervalTimer.cancel();
                                }

                                // The neutral smile is applied 100 ms after the fragment's
                                // interval timer is cancelled.
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    avatarFragments[currentAvatar].neutralSmile();

                                    }
                                }, 100);
                                // The game ends only on exact equality here, while continueGame
                                // uses >=. An index already past the length falls through to
                                // getInt, which throws and is only logged.
                                if(conversationLines2.length() == lessonIndex){
                                    if(isPreviewMode){
                                        avatarFragments[0].avatarSpeakingText();
                                        avatarFragments[0].stopRandomMovement();
                                        avatarFragments[1].avatarSpeakingText();
                                        avatarFragments[1].stopRandomMovement();

                                        previewLayout.setVisibility(View.VISIBLE);
                                        findViewById(R.id.playPreviewContianer).setVisibility(View.VISIBLE);
                                        nameText.setVisibility(View.GONE);
                                        int completion = completionPercent;
                                        findViewById(R.id.sharePreview).setVisibility(View.VISIBLE);
                                        // The second share button appears only for conversations
                                        // that have no preview_id.
                                        if(!conversationJson.has("preview_id")) {
                                            findViewById(R.id.sharePreview1).setVisibility(View.VISIBLE);
                                        }
                                        findViewById(R.id.resumeContianer).setVisibility(View.GONE);
                                        findViewById(R.id.arrowLeft).setVisibility(View.VISIBLE);
                                        findViewById(R.id.arrowRight).setVisibility(View.INVISIBLE);
                                    }else {
                                        showEndPopup();
                                    }
                                }else {
                                    System.out.println("samk line 1669");
                                    findViewById(R.id.arrowLeft).setVisibility(View.VISIBLE);
                                    findViewById(R.id.arrowRight).setVisibility(View.VISIBLE);
                                    try {
                                        // An entry of 1 in conversationLines2 marks the learner's
                                        // turn. Any other value is a friend line.
                                        if (conversationLines2.getInt(lessonIndex) == 1) {
                                            showMyMessage();
                                        } else {
                                            showNextFriendMessage();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }, 100);
            }
        });

    }

    public void continueGame() {

        Log.i("CounterLogs", "friendPosition : " +currentPosition);
        Log.i("CounterLogs", "myPosition : " +audioSetIndex);
        CommonHelpers.logInfoBuilderWithInt(new StringBuilder().append("nextQuestionCounter : "), lessonIndex, "CounterLogs");
        if (lessonIndex >= conversationLines2.length()) {
            CAUtility.updateTaskList(ConversationGameAvatarNew.this, "ConversationGameAvatarNew" + "-" + mLevelNumber);

            RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
            RelativeLayout gameEndAnimationRadialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
            ImageView gameEndAnimationRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
            View gameEndAnimationWhite = findViewById(R.id.gameEndAnimationWhite);

            RelativeLayout.LayoutParams glowParams = (RelativeLayout.LayoutParams) gameEndAnimationRadialGlow.getLayoutParams();
            glowParams.width = glowParams.height = (int) (bgScale*screenWidth);

            AlphaAnimation showAnimation = CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow, glowParams, 0.0f, 1.0f);
            showAnimation.setDuration(600);
            showAnimation.setFillAfter(true); // to keep the white screen visible after animation end
            showAnimation.setAnimationListener(new LayoutHidingAnimationListener(this, gameEndAnimationRadialGlowContainer));

            CAUtility.sendKidsGameCompletedEvent(this, mLevelNumber, analytics, "ConversationGameAvatarNew");

            gameEndAnimationWhite.startAnimation(showAnimation);

            // rotate the radial glow
            RotateAnimation rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(600);
            rotation.setFillAfter(true);
            gameEndAnimationRadialGlow.startAnimation(rotation);
            gameEndAnimationScreen.setVisibility(View.VISIBLE);
        } else {
            try {
                // isPaused is a boxed Boolean. If it is null, unboxing throws, the catch below
                // logs it, and no turn starts.
                if (!isPaused) {
                    if (conversationLines2.getInt(lessonIndex) == 1) {

                        showMyMessage();
                    } else {
                        showFriendTurn();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public float evaluatePercentageWord(int result1words, int totalWords){

        float percentage = 0;
        float threshold = 50;

        // The threshold defaults to 50. It also falls back to 50 when the "threshold" value is not
        // a number.
        if(conversationJson.has("threshold")){
            try {
                threshold = (float) conversationJson.getDouble("threshold");
            }catch (JSONException e){
                threshold = 50;
            }

        }
        // The denominator reduces to -baseline, so this is (result1words - totalWords - baseline)
        // / -baseline. For example, with baseline -5 and totalWords 5, recognising 4 words gives
        // (4 - 0) / 5 = 0.8, which becomes 80 after the scaling below.
        percentage = (result1words - (totalWords + baseline))/(totalWords - (totalWords + baseline));
        percentage *= 100;
        if(percentage > 100)
            percentage = 100;
        if(percentage < 0)
            percentage = 0;
        // An ungraded conversation is pass or fail. Any percentage at or above the threshold
        // becomes 100, and anything below becomes 0.
        if(!isGraded){
            if(percentage >= threshold)
                percentage = 100;
            else
                percentage = 0;
        }
        // dragX adds up every percentage this method returns. Each call increases it, even for a
        // line that was already scored.
        dragX += percentage;

        return percentage;
    }

    public String getColor(float per){

        try {
            int combined;
            if (per < 100)
                combined = Color.HSVToColor(new float[]{per / 100 * 120, 1, 1});
            else
                combined = Color.HSVToColor(new float[]{120, 1, 1});
            String colorN = String.format(Locale.US, "%02x%02x%02x", Color.red(combined), Color.green(combined), Color.blue(combined));

            return colorN;
        }catch (Exception e){
            e.printStackTrace();
            return "ff0000";
        }
    }

    @Override
    public boolean isHomeWork() {
        return this.homeWork;
    }

    @Override
    public int getBonusCoins() {
        return this.bonusCoins;
    }

    @Override
    public int getEarnedCoins() {
        return this.earnedCoins;
    }

    @Override
    public int getFailedToEarnedCoins() {
        // In non-practice mode each answer is worth one coin. Otherwise each answer is worth
        // getEquivalentCoins(). For example, 5 answers at 10 coins with 30 earned gives 20. The
        // result is also stored in failedCoins.
        int total = answerList.size();
        if(isPractice == 0)
            failedCoins = total - earnedCoins;
        else
            failedCoins = (total * getEquivalentCoins()) - earnedCoins;
        return failedCoins;
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return lastHighestCoins;
    }


    /**
     * Get the coins this lesson will be awarded if it is attempted for
     * the first time.
     */
    public int getEquivalentCoins() {
        // A positive currentIndex takes priority over everything else. A first run is worth a
        // fixed 10. Only after those is the lesson's stored value looked up.
        if (currentIndex > 0) {
            return currentIndex;
        } else if (isFirstRun) {
            return 10;
        }
        return CoinsUtility.getEquivalentCoins(this, new String[]{"Lesson", String.valueOf(lessonNumber)}, true);
    }

    /**
     * Get the Highest score earned by the student for this game.
     */
    public int getLastHighestScore() {
        return lastHighestCoins;
    }

    // Helper function to get the feedback message for a new score.
    public String getScoreFeedback(int newScore, int max, int lastHighScore){
        String message;
        if(newScore >= lastHighScore) {
            // A lastHighScore of -1 means there is no earlier score, so the first-score messages
            // are used.
            if (lastHighScore == -1) {
                String text;
                // This is the share of newScore out of max + newScore, in integer arithmetic. If
                // that sum is 0, max is replaced by 1 so the division cannot fail. For example,
                // newScore 6 and max 4 give 600 / 10 = 60, which falls in the 30-89 band.
                int per = newScore*100/((max + newScore == 0 ? 1 : max) + newScore);
                if(per < 30)
                    text = getString(R.string.coins_first_score_0_to_29);
                else if(per < 90)
                    text = getString(R.string.coins_first_score_30_to_89);
                else
                    text = getString(R.string.coins_first_score_90_to_100);
                message = String.format(Locale.US, text, newScore);
            }
            else if(newScore == lastHighScore){
                // This is true only when max is 0.
                if(newScore == max + newScore){
                    message = getString(R.string.coins_scored_equal_max);
                }
                else
                    message = getString(R.string.coins_scored_equal);
            }
            else {
                String text;
                text = getString(R.string.coins_scored_higher);
                message = String.format(Locale.US, text, newScore - lastHighScore);
            }
        }
        else {
            message = getString(R.string.coins_scored_lower);
        }

        return message;
    }
    public boolean getScreenShot(final String path) {
        // When this is called on the main thread, runOnUiThread runs immediately, so blinking
        // stays paused while the view is drawn.
        runOnUiThread(new Runnable() {
            public void run() {

                avatarFragments[0].stopBlinking();
                avatarFragments[1].stopBlinking();

            }
        });

        RelativeLayout v = (RelativeLayout) findViewById(R.id.mainInnerLayout1);
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The capture covers the full scaled width and 32.5% of the scaled height. For example,
        // 1080 x 2000 gives 1080 x 650.
        Bitmap b = Bitmap.createBitmap((int) (screenWidth*bgScale), (int) (baseHeight*bgScale*0.325), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // JPEG has no alpha channel, so the background is filled first. Otherwise transparent
        // areas would not come out in the panel colour.
        c.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow_20_lighter));
        v.draw(c);

        runOnUiThread(new Runnable() {
            public void run() {

                avatarFragments[0].startBlinking();
                avatarFragments[1].startBlinking();

            }
        });

        boolean success = false;
        try {
            File file = new File(path);

            // A path with no parent directory makes getParentFile() null. The resulting exception
            // is caught below and the method returns false.
            file.getParentFile().mkdirs();
            FileOutputStream ostream = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();
            success = true;
        } catch (Throwable e) {
            e.printStackTrace();
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return success;
    }

    public boolean isLoggedIn() {
        // Only the presence of a current Facebook token is checked, not whether it has expired.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    public View avatarView;
    public ConversationRecording recording;
    public Bitmap backgroundBitmap;
    public ImageView backgroundView;
    public CallbackManager fbCallbackManager;
    public String baseDataPath;
    public TextView friendNameView;
    public TextView myNameView;
    public ArrayList<String> partialResults;
    public ArrayList<String> audioFileNames;
    public TextView hintText3;
    public ModelDownloadTask backgroundTask;
    public LinearLayout answerOptionsLayout;
    public String friendImageNumber;
    public JSONObject myEnglishMessagesParameters;
    public int currentIndex2;
    public int practiceNumber;
    public int advCourseId;
    public boolean ONLINE_SPEECH;
    public boolean hasAudioLength;
    public String sceneTitle;
    public String acousticModelName2;
    public String defaultSpeechDict;
    public boolean isOffline;
    public boolean gameReady;
    public boolean isInitialized;
    public boolean assetsDownloaded;
    public boolean isAnimationDone;
    public TimerTask startRecListeningTask;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(ConversationGameAvatarNew.this);
    }

    /**
     * Reads the "conversation" intent extra, fills the line lists, picks offline or online speech
     * and builds the preview transcript. It closes the activity when essential lists are empty.
     * Views and chatMessages used here must already be set before this is called.
     */
    public final void loadConversation() {

        // All collections are recreated so a repeated call does not append to earlier data.
        audioPaths = new ArrayList<>();
        answerList = new ArrayList<>();
        conversationLines = new JSONArray();
        wordList = new ArrayList<>();
        conversationLines2 = new JSONArray();
        audioFileNames = new ArrayList<>();
        keywordList = new ArrayList<>();
        audioFiles = new JSONArray();
        partialResults = new ArrayList<>();
        new DatabaseInterface(this);
        conversationJson = new JSONObject();
        // getJSONArray throws on a missing key, and the exception is ignored. Arrays read before
        // the missing key keep their parsed values, and the rest keep the empty defaults set
        // above.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("conversation")) {
                conversationJson = new JSONObject(extras.getString("conversation"));
                conversationLines = conversationJson.getJSONArray("FriendEnglishMessages");
                audioFiles = conversationJson.getJSONArray("FriendEnglishMessagesAudio");
                conversationArray = conversationJson.getJSONArray("MyEnglishMessages");
                conversationLines2 = conversationJson.getJSONArray("NextQuestionLink");

            }

        } catch (Exception e) {
        }

        // Only a non-practice run configures the header UI and starts the background load. A
        // practice run just re-reads the JSON and the avatar key.
        if (isPractice == 0) {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null && extras.containsKey("conversation")) {
                try {

                    // optString gives an empty string when "avatar" is absent.
                    avatarKey = conversationJson.optString("avatar");
                    isPreviewMode = conversationJson.optBoolean("preview", false);
                    if (isPreviewMode) {
                        ((Button) findViewById(R.id.continuetoEndScreen)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        ((Button) findViewById(R.id.continuetoEndScreen)).setText("Create your own video");
                        findViewById(R.id.sharePreview).setVisibility(View.VISIBLE);
                        findViewById(R.id.onPreviewLoadingScreen).setVisibility(View.VISIBLE);
                        findViewById(R.id.createOwnVideoLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.continuetoEndScreen).setVisibility(View.GONE);
                        actionLayout.setVisibility(View.GONE);
                        if (conversationJson.has("FriendName") && conversationJson.has("MyName")) {
                            ((TextView) findViewById(R.id.titleInHeader)).setText("Conversation between " + conversationJson.getString("FriendName") + " and " + conversationJson.getString("MyName"));
                            ((TextView) findViewById(R.id.createdBy)).setText(conversationJson.getString("MyName"));
                        }
                        System.out.println("devlog mainObject:" + conversationJson.toString());
                        if (conversationJson.has("createdAt"))
                            ((TextView) findViewById(R.id.createdDate)).setText(conversationJson.getString("createdAt"));
                        if (conversationJson.has("createdAt_timestamp")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            Date date = null;
                            try {
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                // The timestamp is read as GMT in "yyyy-MM-dd HH:mm:ss" form. When
                                // parsing fails, date stays null and the raw createdAt text set
                                // above is kept.
                                date = sdf.parse(conversationJson.getString("createdAt_timestamp"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                Locale defaultLocale = Locale.getDefault();
                                // Locale.setDefault is process-wide, so the US locale is set only
                                // around this call to get English text, then restored.
                                // minResolution of 60000 ms rounds to whole minutes, so a
                                // timestamp 5 minutes old reads as "5 minutes ago".
                                Locale.setDefault(Locale.US);
                                CharSequence rCurrentTime = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), 1000 * 60);
                                Locale.setDefault(defaultLocale);
                                ((TextView) findViewById(R.id.createdDate)).setText(rCurrentTime + "");
                            }
                        }

                        try {
                            // Glide.with throws on a destroyed activity, so this returns first.
                            // The return leaves loadConversation entirely, which also skips the
                            // background load and everything after it.
                            if (CAUtility.isActivityDestroyed(this)) {
                                return;
                            }
                            Glide.with(this).load(conversationJson.optString("image")).into((RoundedImageView) findViewById(R.id.creatorImage));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        findViewById(R.id.settingIcon).setVisibility(View.VISIBLE);
                        String firstName = Preferences.get(this, "USER_FIRSTNAME", "");
                        ((TextView) findViewById(R.id.createdBy)).setText(firstName);
                    }
                    // loadInBackground runs on its own thread and is not awaited, so it runs
                    // concurrently with the rest of this method.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ConversationGameAvatarNew.loadInBackground(ConversationGameAvatarNew.this);
                        }
                    }).start();
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        } else {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null && extras.containsKey("conversation"))
                try {
                    conversationJson = new JSONObject(extras.getString("conversation"));
                    Log.d("ConversationCustomHW", "mainObj is : " + conversationJson);
                    avatarKey = conversationJson.optString("avatar");
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
        }
        Log.d("Conversation", conversationJson.toString());
        try {
            if (conversationJson.has("offline"))
                isOffline = conversationJson.getBoolean("offline");
            // The offline recognizer is used only when the JSON says offline and dataLoaded is
            // already true. In every other case the online path runs.
            if (isOffline && dataLoaded) {
                isAutoAdvance = false;
                ONLINE_SPEECH = false;
                acousticModelName = acousticModelName2;
                dictionaryFileName = defaultSpeechDict;
                baseDataPath = getFilesDir() + "/PocketSphinx/";
                audioDirectory = baseDataPath + "unzipped/";
                // Advanced-course practice reads its PocketSphinx data from that course's
                // downloaded lesson folder instead of the shared one.
                if (advCourseId != 0 && isPractice != 0) {
                    baseDataPath = getFilesDir() + "/Downloadable Lessons/" + advCourseId + "/PocketSphinx/";
                    audioDirectory = baseDataPath + "unzipped/";
                }
                hasAudioLength = conversationJson.has("MyEnglishMessagesAudioLength");
                isGraded = conversationJson.has("gradedScoring") && conversationJson.getBoolean("gradedScoring");
                if (hasAudioLength) {
                    sceneTitle = "<u>";
                    levelTitle = "</u>";
                }
                setupOfflineRecognition();

            } else {
                Log.d("ConversationType", "Online");
                ONLINE_SPEECH = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        avatarView.setVisibility(View.VISIBLE);
                        Log.d("AvatarTesting", "3. isAssetsDownloaded = " + assetsDownloaded + " decoderLoaded = " + decoderLoaded + " ONLINE_SPEECH = " + ONLINE_SPEECH + " isAvatarLoaded = " + audioStarted + " isMP3Downloaded = " + isInitialized);
                        // Play is auto-started only when all four readiness flags are true.
                        // Otherwise the play button is left in its current state here.
                        if (isInitialized && assetsDownloaded && audioStarted && gameReady) {
                            playButton.setClickable(true);
                            playButton.setEnabled(true);
                            playButton.setText(getString(R.string.play));
                            playButton.setAlpha(1);
                            preparePlayback();
                            // This runs the play button's click handler as if the user had tapped
                            // it.
                            playButton.callOnClick();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("PERMISSION", "CALLED");
        // The permission check runs on both the offline and online paths, after the speech mode is
        // chosen.
        checkForPermissions();
        Log.d("PERMISSION", "RETURNED");


        try {

            try {
                // If Level is missing or not numeric, practiceNumber keeps its previous value.
                practiceNumber = Integer.parseInt(conversationJson.getString("Level"));
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }

            JSONArray tempMyEnglishMessages = conversationArray;
            Log.d("InterConvo", "tempMyEnglishMessages is : " + tempMyEnglishMessages);
            // A missing MyHindiMessages, FriendEnglishMessages or FriendHindiMessages throws here
            // and jumps to the outer catch. That skips list building and the empty-list check.
            JSONArray tempMyHindiMessages = conversationJson.getJSONArray("MyHindiMessages");
            JSONArray tempFriendEnglishMessages = conversationJson.getJSONArray("FriendEnglishMessages");
            JSONArray tempFriendHindiMessages = conversationJson.getJSONArray("FriendHindiMessages");
            JSONArray nextQuestionLink2 = new JSONArray();
            try {
                if (hasAudioLength) {
                    myAudioLengths = conversationJson.getJSONObject("MyEnglishMessagesAudioLength");
                }
                JSONArray audioKeywordArray = conversationJson.optJSONArray("MyFriendEnglishMessagesAudio");
                if (audioKeywordArray != null)
                    for (int i = 0; i < audioKeywordArray.length(); i++) {
                        keywordList.add(audioKeywordArray.getString(i));
                    }

            } catch (Exception e) {
                Log.d("Pocketsphinx", "disabled");
            }

            // audioFileNames is filled only from the user's audio list.
            JSONArray audioFileArrayMine = conversationJson.optJSONArray("MyEnglishMessagesAudio");
            JSONArray audioFileArrayFriend = conversationJson.optJSONArray("FriendEnglishMessagesAudio");
            if (audioFileArrayMine != null) {
                for (int i = 0; i < audioFileArrayMine.length(); i++) {
                    audioFileNames.add(audioFileArrayMine.getString(i));
                }
            }

            if (audioFileArrayFriend != null) {
                for (int i = 0; i < audioFileArrayFriend.length(); i++) {
                }
            }

            if (conversationJson.has("NextQuestionLink")) {
                nextQuestionLink2 = conversationJson.getJSONArray("NextQuestionLink");
            }


            Log.d("InterConvo", "  InterConvo   The Conversation mainObject is " + conversationJson);

            conversationName = conversationJson.getString("FriendName");

            String buttonTextLink = "";
            String buttonTextCall = "";

            if (conversationJson.has("callToActionLinkText")) {
                buttonTextLink = conversationJson.getString("callToActionLinkText");
            }

            if (conversationJson.has("calltoActionURL")) {
                callToActionUrl = conversationJson.getString("calltoActionURL");
            }

            if (callToActionUrl != null && !callToActionUrl.equals("")) {
                if (!callToActionUrl.startsWith("http://") && !callToActionUrl.startsWith("https://"))
                    callToActionUrl = "http://" + callToActionUrl;
            }


            if (conversationJson.has("callToActionPhoneText")) {
                buttonTextCall = conversationJson.getString("callToActionPhoneText");
            }


            String numberCall = "";
            if (conversationJson.has("callToActionPhone")) {
                numberCall = conversationJson.getString("callToActionPhone");
            }


            friendNameView.setText(conversationName.toString());
            myNameView.setText("you");

            String conversationStartLayout = getString(R.string.conversation_start_layout_title);

            // The format is applied with Locale.US so the friend name is inserted the same way on
            // every device locale.
            String tipTextString = String.format(Locale.US, conversationStartLayout, conversationName);
            tipText.setText(tipTextString);

            friendImageNumber = conversationJson.getString("ImageNumber");

            // answerList always ends up the same length as audioPaths. With 4 English and 3 Hindi
            // lines, entries 0 to 2 are Hindi and entry 3 falls back to the English text. Hindi
            // entries beyond the English count are dropped when the lengths differ.
            if (tempMyEnglishMessages.length() == tempMyHindiMessages.length()) {
                for (int i = 0; i < tempMyEnglishMessages.length(); i++) {
                    audioPaths.add(tempMyEnglishMessages.get(i).toString());
                }
                for (int i = 0; i < tempMyHindiMessages.length(); i++) {
                    answerList.add(tempMyHindiMessages.get(i).toString());
                }
            } else {
                for (int i = 0; i < tempMyEnglishMessages.length(); i++) {
                    audioPaths.add(tempMyEnglishMessages.get(i).toString());
                }
                for (int i = 0; i < tempMyEnglishMessages.length(); i++) {
                    if (i < tempMyHindiMessages.length()) {
                        answerList.add(tempMyHindiMessages.get(i).toString());
                    } else
                        answerList.add(tempMyEnglishMessages.get(i).toString());
                }
            }

            // wordList is padded the same way as answerList: each missing friend Hindi line falls
            // back to the friend's English line at that index.
            if (tempFriendEnglishMessages.length() == tempFriendHindiMessages.length()) {
                for (int i = 0; i < tempFriendEnglishMessages.length(); i++) {
                }
                for (int i = 0; i < tempFriendHindiMessages.length(); i++) {
                    wordList.add(tempFriendHindiMessages.get(i).toString());
                }
            } else {
                for (int i = 0; i < tempFriendEnglishMessages.length(); i++) {
                }
                for (int i = 0; i < tempFriendEnglishMessages.length(); i++) {
                    if (i < tempFriendHindiMessages.length()) {
                        wordList.add(tempFriendHindiMessages.get(i).toString());
                    } else
                        wordList.add(tempFriendEnglishMessages.get(i).toString());
                }
            }
            if (nextQuestionLink2.length() == 0) {
                for (int i = 0; i < (audioPaths.size() + conversationLines.length()); i++) {
                }
            } else {
                for (int i = 0; i < nextQuestionLink2.length(); i++) {
                }

            }

            System.out.println("devlog NextQuestionLink:" + conversationLines2.toString());
            try {
                // dataItems is replaced only when myEnglishMessagesParameters parses. Otherwise it
                // keeps its previous value.
                JSONArray jsonArray = conversationJson.getJSONArray("myEnglishMessagesParameters");
                dataItems = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataItems.add(jsonArray.getJSONObject(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The preview transcript is rebuilt by walking NextQuestionLink. An entry equal to 1
            // takes the next user line from audioPaths and answerList, and any other value takes
            // the next friend line from conversationLines and wordList. The two counters advance
            // independently, so [0,1,0] yields friend 0, user 0, then friend 1. The number of 1s
            // must not exceed audioPaths' size, and the other entries must not exceed wordList's
            // size. Otherwise get() throws, the outer catch takes over, and the empty-list check
            // below is skipped.
            if (isPreviewMode) {
                int myMessageCount = 0;
                int otherMessageCount = 0;
                for (int i = 0; i < conversationLines2.length(); i++) {

                    if (conversationLines2.getInt(i) == 1) {
                        HashMap<String, String> pair = new HashMap<String, String>();
                        pair.put("message_english", audioPaths.get(myMessageCount));
                        pair.put("message_hindi", answerList.get(myMessageCount));
                        pair.put("show_my_message", "yes");

                        String colorCode = "";
                        // The color code holds one "0" per character of the message, so "Hello"
                        // gives "00000".
                        for (int j = 0; j < audioPaths.get(myMessageCount).length(); j++) {
                            colorCode = colorCode + "0";
                        }

                        pair.put("color_code", colorCode);
                        pair.put("toFriend", "0");
                        pair.put("isAvatar", "0");
                        pair.put("friendImage", friendImageNumber);
                        pair.put("myImage", "3");
                        pair.put("friendName", conversationName);
                        pair.put("myName", "You");

                        chatMessages.add(pair);
                        myMessageCount++;
                    } else {
                        HashMap<String, String> pair = new HashMap<String, String>();
                        String colorCode = "";
                        try {
                            // A friend line's text is the first element of its "data" array. If
                            // that is missing, message_english is not set and the color code stays
                            // empty.
                            pair.put("message_english", conversationLines.getJSONObject(otherMessageCount).getJSONArray("data").getString(0));
                            try {
                                for (int j = 0; j < conversationLines.getJSONObject(otherMessageCount).getJSONArray("data").getString(0).length(); j++) {
                                    colorCode = colorCode + "0";
                                }
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {
                        }
                        pair.put("message_hindi", wordList.get(otherMessageCount));
                        pair.put("color_code", colorCode);
                        pair.put("fromFriend", "0");
                        pair.put("isAvatar", "0");
                        pair.put("friendImage", friendImageNumber);
                        pair.put("avatarImage", getFilesDir()+"/Advance Conversation Game/"+avatarKey+"/avatar_ball_icon.png");
                        pair.put("myImage", "3");
                        pair.put("friendName", conversationName);
                        pair.put("myName", "You");

                        chatMessages.add(pair);
                        otherMessageCount++;
                    }

                }
                ((BaseAdapter) mMessagesList.getAdapter()).notifyDataSetChanged();
            }
            // If any of these three lists is empty, the screen cannot run. The sizes are reported
            // so the event shows which one was empty, and then the activity closes.
            if (answerList.size() == 0 || audioPaths.size() == 0 || conversationLines2.length() == 0) {

                try {
                    String attributeString = "gcm=" + Preferences.get(getApplicationContext(), "GCM_REG_ID", "") + "email=USER_EMAIL";
                    attributeString = attributeString + "&activity=ConversationGameAvatar";
                    attributeString = attributeString + "&model=" + Build.MODEL;
                    attributeString = attributeString + "&manufacturer=" + Build.MANUFACTURER;
                    attributeString = attributeString + "&mlevel=" + lessonNumber;
                    attributeString = attributeString + "&isPractice=" + isPractice;
                    attributeString = attributeString + "&MyHindiMessagesSize=" + answerList.size();
                    attributeString = attributeString + "&MyEnglishMessagesSize=" + audioPaths.size();
                    attributeString = attributeString + "&NextQuestionLinkSize=" + conversationLines2.length();

                    CAAnalyticsUtility.sendEvent("Error", "Caught Exception", attributeString);
                } catch (Exception e) {

                }
                finish();
                return;
            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        try {
            // The background is decoded within a square of screenWidth times bgScale, so a 1080
            // width at scale 1.5 gives 1620.
            int bgWidth = (int) (screenWidth * bgScale);
            if (conversationJson.has("background")) {
                backgroundBitmap = CAUtility.getBitmap(getFilesDir() + "/Advance Conversation Game/images/" + conversationJson.getString("background") + ".png", null, bgWidth, bgWidth);
                ((ImageView) findViewById(R.id.avatarBG)).setImageBitmap(backgroundBitmap);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recording starts only when gamePhase is 1 and isListening is true, and the phase then
     * becomes 0. Any other state stops recording and sets the phase to 1.
     */
    public void micImageOnClickOperationRecording() {
        if (gamePhase == 1 && isListening) {
            startRecording();
            gamePhase = 0;
        } else {
            gamePhase = 1;
            stopRecording();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code is handled as a speech recognizer result, using its results and
        // confidence-score extras.
        if (requestCode == 19876) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                float scores[] = extras.getFloatArray(RecognizerIntent.EXTRA_CONFIDENCE_SCORES);
                ArrayList<String> results = extras.getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
                JSONArray scoreArray = new JSONArray();
                JSONArray resultArray = new JSONArray();
                for (int i = 0; i < results.size(); i++) {
                    resultArray.put(results.get(i));
                }
                if (isAutoAdvance) {
                    try {
                        String path = getPathFromUri(data.getData());
                        if (path != null) {
                            recording = new ConversationRecording();
                            recording.lessonNumber = lessonNumber;
                            recording.practiceNumber = practiceNumber;
                            recording.courseId = defaults.courseId;
                            recording.advCourseId = advCourseId;
                            recording.userId = UserEarning.getUserId(this);
                            // The recording is filed against the line just before currentIndex, so
                            // currentIndex must be at least 1. Otherwise get() throws, the catch
                            // below runs and recording becomes null.
                            recording.question = audioPaths.get(currentIndex - 1);
                            // The score starts at -2, below any returned confidence, so the first
                            // score always becomes the highest. scores[i] is paired with
                            // results[i] by index. When scores is null, the value stays -2 and
                            // highestScoreResult is not set.
                            recording.highestScore = -2;
                            if (scores != null) {
                                for (int i = 0; i < scores.length; i++) {
                                    float score = scores[i];
                                    scoreArray.put(String.valueOf(score));
                                    if (score > recording.highestScore) {
                                        recording.highestScore = score;
                                        recording.highestScoreResult = results.get(i);
                                    }
                                }
                            }
                            recording.percentScore = -1;
                            recording.filePath = path;
                            recording.syncStatus = 0;
                            recording.scoreArray = scoreArray.toString();
                            recording.resultArray = resultArray.toString();
                            recording.conversationIndex = attemptCount;
                            recording.sampleRate = 8000;
                            recording.update(null);
                        } else {
                            recording = null;
                        }
                    } catch (Throwable t) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(t);
                        }
                        recording = null;
                    }
                }
                // The results are stored under the keys SpeechRecognizer uses, so onResults reads
                // this bundle the same way as a live recognizer callback.
                extras.putStringArrayList("results_recognition", results);
                extras.putFloatArray("confidence_scores", scores);
                onResults(extras);
                // This check runs after onResults. With no audio Uri, auto-advance is switched off
                // before the no-recording handling.
                if (data.getData() == null) {
                    isAutoAdvance = false;
                    handleNoRecording();
                }

            } else {
                // Any result other than RESULT_OK is routed to onError with -1.
                onError(-1);
            }
        } else if (requestCode == 2) {
            CommonHelpers.printStringWithInt("devlog requestCode:", requestCode, (System.out));
            // The activity restarts only when the returned refreshActivity extra equals "true",
            // ignoring case. Starting getIntent() before finish reopens this screen with the same
            // extras.
            if (resultCode == RESULT_OK && data.hasExtra("refreshActivity") && data.getStringExtra("refreshActivity").equalsIgnoreCase("true")) {
                startActivity(getIntent());
                finish();
            }
        } else {
            int sdk = android.os.Build.VERSION.SDK_INT;
            // All other request codes are passed to the Facebook callback manager. isAnimationDone
            // is set at most once, and only while online.
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK && data != null) {
                if (!isAnimationDone && CAUtility.isConnectedToInternet(getApplicationContext())) {
                    isAnimationDone = true;
                }
            }
        }
    }

    /**
     * Called when the user is ready to start speaking.
     */
    @Override
    public void onBeginningOfSpeech() {
        // Pending timers are stopped once speech begins, so they cannot fire while the user is
        // talking.
        stopTimers();
    }

    /**
     * More sound has been received. Stops any playing audio and the pending timers.
     *
     * @param buffer a buffer containing the captured audio
     */
    @Override
    public void onBufferReceived(byte[] buffer) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // reset after stop returns the player to its idle state, so it must be given a
                // data source again before the next playback.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            stopTimers();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public TextView resultText;
    public View recordingLayoutContainer;
    public RelativeLayout subtitleContainer;
    public TextView resultTextInvisible;
    public View bottomBar;
    /**
     * Coin amount passed in through the "coin" extra; it stays 0 when there are no extras or the
     * key is absent.
     */
    public int coins;
    public TextView resultScore;
    public RelativeLayout speakButton;
    /**
     * Starts out true because onCreate writes the preference before reading it. Only a
     * per-conversation override of 0 turns it off.
     */
    public boolean recordConversation;
    public View micIcon2;
    public ImageView processingRing2;
    public View timerView;
    /**
     * Preferred ABI of the device, such as "arm64-v8a" or "x86_64". It is read from SUPPORTED_ABIS
     * above SDK 21 and from CPU_ABI otherwise.
     */
    public String cpuAbi;
    public ImageView processingRing;
    public LinearLayout rmsLevelLayout;
    public LinearLayout speakTextContainer;
    public TextView speakText;
    public RelativeLayout errorLayout;
    public LinearLayout errorInnerLayout;
    public Button closeErrorButton;
    public TextView errorMessage;
    public RelativeLayout hintLayout;
    public ImageView whiteBoardImage;
    public ImageView whiteBoardObjectImage;
    public TextView resultTitle;
    public RelativeLayout speakButtonInHint;
    public Button tryAgainButton;
    public RelativeLayout endPopUpLayout;
    public TextView downloadModelText;
    public Button playNextChallengeButton;
    public RelativeLayout footerInnerContainer;
    public Button playAgainButton;
    public ImageView listenIcon;
    public RelativeLayout startPopupLayout;
    public TextView wordText;
    public Button playButtonInStartPopup;
    public ImageView detailedMeaningButton;
    public LinearLayout friendLayout;
    public TextView friendNameText;
    public RelativeLayout footerInnerContainer1;
    public TextView myNameText;
    public ImageView listenIcon1;
    public TextView headingText;
    public TextView wordText1;
    public ImageView likeUpImage;
    public ImageView detailedMeaningButton1;
    public ArrayList<String> mResult;
    public ImageView likeDownImage;
    public TextView meaningText1;
    public RecyclerView topRecyclerView;
    public ScrollView shareInnerLayout;
    public LinearLayout whatsappLayout;
    public LinearLayout messengerLayout;
    public LinearLayout smsLayout;
    public ImageView speakAllFriendImage;
    public TextView recordingTimerText;
    public LinearLayout emailLayout;
    public RelativeLayout warningMessageLayout;
    public LinearLayout twitterLayout;
    public RelativeLayout exitPopupLayout;
    public LinearLayout facebookLayout;
    public TextView dismissPopupText;
    /**
     * True for any ABI whose name starts with "a", which covers armeabi, armeabi-v7a and arm64-v8a
     * but not x86 or x86_64.
     */
    public boolean isArmDevice;
    public Button startAgainButton;
    public Button exitButton;
    public TextView startScoreText;
    public RelativeLayout endScreenLayout;
    public JSONObject languageJson;
    public RelativeLayout voiceSearchErrorLayout;
    public RelativeLayout publishScreenLayout;
    public LinearLayout blackScreenOnChatList;
    public RelativeLayout securityExceptionErrorLayout;
    public Button emailSecurityErrorButton;
    public RelativeLayout sendMessageButton;
    public RelativeLayout summaryScreen;
    public RelativeLayout pocketSphinxButton;
    public TextView avatarSpeakingTextCommon;
    public Intent recognizerIntent;
    public TextView srtOnScreenText;
    public View waveView;
    public LinearLayout mainLayout;
    public AppCompatImageView vectorImage;
    public View micRedView;
    public LinearLayout resultInnerLayout;
    public View recordingLayout;
    /**
     * Read from the "conversationNumber" extra with no default, so a missing key gives 0. It keys
     * both the recording override and the analytics event id.
     */
    public int conversationNumber;
    public JSONObject answerAlikeJson;
    public JSONArray answerAlikeData;
    public int isPracticeGame;
    public int organization;
    public boolean isCustomConversation;
    public boolean isConversationStarted;
    public boolean isRecording;
    /**
     * Boxed Boolean that stays null until the home icon is clicked. Unboxing it into a primitive
     * before then throws a NullPointerException.
     */
    public Boolean homeIconClicked;
    public boolean isOfflineConversation;
    public boolean showDevFlowControls;
    public View.OnTouchListener likeTouchListener;

    /**
     * Setup order matters here. The layout is inflated first so the findViewById calls work, then
     * intent extras and preferences decide the game mode. Screen metrics come after the view
     * lookups, and view setup runs last and only if microphone permission is already granted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.helloenglish.kids.R.layout.activity_conversation_game1_offline_avatar_new);
        bindViews();
        // Orientation is fixed to reverse landscape, so the width and height metrics read below
        // are landscape values.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // Fallback system UI flags for platforms below SDK 19, where the immersive flags do
            // not exist.
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        // SDK 19 is the first level with IMMERSIVE_STICKY. Together with HIDE_NAVIGATION, it lets
        // the navigation bar reappear briefly on a swipe and then hide again.
        View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
        }
        isConversationStarted = false;
        int i = Build.VERSION.SDK_INT;
        // SUPPORTED_ABIS exists from SDK 21; its first entry is the most preferred ABI. At SDK 21
        // and below, the older single CPU_ABI value is used.
        if (i > 21) {
            cpuAbi = Build.SUPPORTED_ABIS[0];
        } else {
            cpuAbi = Build.CPU_ABI;
        }

        avatarFragments = new CAFragmentAvatar[2];
        avatarFragments[0] = new CAFragmentAvatar();
        avatarFragments[1] = new CAFragmentAvatar();

        isArmDevice = cpuAbi.toLowerCase(Locale.US).startsWith("a");
        try {
            // A parse failure here is only printed. onCreate carries on either way.
            JSONObject avatar = new JSONObject("{ \"images\": { \"background_image\": { \"image\": \"avatar_bg2.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"hairBG\": { \"image\": \"avatar2_hair_background.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"neck\": { \"image\": \"avatar2_neck_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeSocketWiden\": { \"image\": \"avatar2_eye_socket_widen.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"frown\": { \"image\": \"avatar2_frown.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"clothes\": { \"image\": \"avatar2_kurta.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"nose\": { \"image\": \"avatar2_nose.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOutShadow\": { \"image\": \"avatar2_openlips_cutout_inner_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLipCutOut\": { \"image\": \"avatar2_skin_around_lipstemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"faceCutOutTop\": { \"image\": \"avatar2_facecutout_base_copy_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chin\": { \"image\": \"avatar2_normal_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"chinShadow\": { \"image\": \"avatar2_chin_shadow_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 37.25, \"left\": 39.5, \"width\": 2.875, \"height\": 2.875 }, \"rightEye\": { \"image\": \"avatar2_eyeballtemp.png\", \"top\": 36.875, \"left\": 52.5, \"width\": 2.875, \"height\": 2.875 }, \"eyeSocket\": { \"image\": \"avatar2_eye_socket.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"closedEyes\": { \"image\": \"avatar2_closed_eyes.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"leftBrow\": { \"image\": \"avatar2_leftbrowtemp.png\", \"top\": 33, \"left\": 35, \"width\": 11.5, \"height\": 4.25 }, \"rightBrow\": { \"image\": \"avatar2_rightbrowtemp.png\", \"top\": 32.5, \"left\": 49.375, \"width\": 11.5, \"height\": 4.875 }, \"tongue\": { \"image\": \"avatar2_tonguetemp.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"bottomTeeth\": { \"image\": \"avatar2_bottom_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"upperteethShadow\": { \"image\": \"avatar2_top_teeth_shadow.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"topTeeth\": { \"image\": \"avatar2_top_teeth.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"openLips\": { \"image\": \"avatar2_open_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"smileLips\": { \"image\": \"avatar2_smile_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"aaLips\": { \"image\": \"avatar2_aa_lips.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"extendedChin\": { \"image\": \"avatar2_aa_chin_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"eyeWhite\": { \"image\": \"avatar2_eye_white.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 }, \"hairForeground\": { \"image\": \"avatar2_hair_foreground_new.png\", \"top\": 0, \"left\": 0, \"width\": 100, \"height\": 100 } }, \"animation\": { \"shapeAA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"translate\": { \"x\": \"0\", \"y\": \"0\" } }, \"shapeA\": { \"scale\": { \"x\": \"1\", \"y\": \".8\" }, \"translate\": { \"x\": \"0\", \"y\": \"0\" } }, \"shapeE\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"translate\": { \"x\": \"0\", \"y\": \"0\" } }, \"shapeI\": { \"scale\": { \"x\": \"1.05\", \"y\": \".7\" }, \"translate\": { \"x\": \"0\", \"y\": \"0\" } }, \"shapeIY\": { \"scale\": { \"x\": \"1.05\", \"y\": \".75\" }, \"translate\": { \"x\": \"0\", \"y\": \"0\" } }, \"shapeO\": { \"scale\": { \"x\": \".75\", \"y\": \"1\" }, \"translate\": { \"x\": \"-2\", \"y\": \"0\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"3\" } }, \"shapeU\": { \"scale\": { \"x\": \".75\", \"y\": \".9\" }, \"translate\": { \"x\": \"-2\", \"y\": \"0\" }, \"extendedChin\": { \"x\": \"0\", \"y\": \"2\" } }, \"smile\": { \"scale\": { \"x\": \"1\", \"y\": \"1\" }, \"translate\": { \"x\": \"0\", \"y\": \"0\" } }, \"neutralSmile\": { \"scale\": { \"x\": \".9\", \"y\": \"1.05\" }, \"translate\": { \"x\": \"-1\", \"y\": \"0\" } }, \"leftBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"7\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-7\" } }, \"emphasis\": { \"leftBrow\": { \"rotate\": { \"x\": \"0\", \"y\": \".5\", \"degree\": \"-2\" } }, \"rightBrow\": { \"rotate\": { \"x\": \"1\", \"y\": \".5\", \"degree\": \"2\" } } }, \"rotateLeft\": { \"allLayer_degree\": \"-3\", \"hairLayer_degree\": \"-1.5\" }, \"rotateRight\": { \"allLayer_degree\": \"3\", \"hairLayer_degree\": \"1.5\" }, \"lookLeft\": { \"allLayer_translateX\": \"-5\", \"hairLayer_translateX\": \"-4\", \"leftEyeLayer_translateX\": \"-2\", \"rightEyeLayer_translateX\": \"-2\" }, \"lookRight\": { \"allLayer_translateX\": \"5\", \"hairLayer_translateX\": \"4\", \"leftEyeLayer_translateX\": \"2\", \"rightEyeLayer_translateX\": \"2\" }, \"lookDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\", \"leftEyeLayer_translateY\": \"2\", \"rightEyeLayer_translateY\": \"2\" }, \"lookUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\", \"leftEyeLayer_translateY\": \"-2\", \"rightEyeLayer_translateY\": \"-2\" }, \"faceDown\": { \"allLayer_translateY\": \"5\", \"hairLayer_translateY\": \"4\" }, \"faceUp\": { \"allLayer_translateY\": \"-5\", \"hairLayer_translateY\": \"-4\" } } }");
            JSONObject images = avatar.getJSONObject("images");
            JSONObject animation = avatar.getJSONObject("animation");
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }

        // The preference is written as true just before it is read back, so the default passed to
        // get never applies.
        Preferences.put(this, "RECORD_CONVERSATIONS", true);
        recordConversation = Preferences.get(this, "RECORD_CONVERSATIONS", false);
        StringBuilder myBuilder = CommonHelpers.createStringBuilder("recordConv bolean is ");
        CommonHelpers.logBuilderWithBoolean(myBuilder, recordConversation, "RecordConversation");

        // Movement and shape flow controls are only shown when this flag is set
        if(showDevFlowControls) {
            findViewById(com.helloenglish.kids.R.id.movementFlowContainer).setVisibility(View.VISIBLE);
            findViewById(com.helloenglish.kids.R.id.shapeFlowContainer).setVisibility(View.VISIBLE);
        }
        endScreenLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.endScreenLayout);
        publishScreenLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.publishScreenLayout);

        findViewById(com.helloenglish.kids.R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(com.helloenglish.kids.R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag is set before onBackPressed runs so the back handling sees a home
                // click rather than a system back press.
                homeIconClicked = true;
                try {
                    // Any exception from releaseHandler is swallowed, so leaving through the home
                    // icon always reaches onBackPressed.
                    releaseHandler();
                } catch (Exception ex) {
                }
                onBackPressed();
            }
        });
        mainLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.mainLayout);
        footerLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.footer);
        subtitleContainer = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.subtitleContainer);
        ViewGroup.LayoutParams layoutParams = subtitleContainer.getLayoutParams();
        layoutParams.height = (int) (baseHeight * bgScale / 2);
        whiteBoardImage = (ImageView) findViewById(com.helloenglish.kids.R.id.white_board);
        Glide.with(this).load(com.helloenglish.kids.R.drawable.white_board).into(whiteBoardImage);

        whiteBoardObjectImage = (ImageView) findViewById(com.helloenglish.kids.R.id.objectinwhiteboard);
        vectorImage = (AppCompatImageView) findViewById(com.helloenglish.kids.R.id.vectorImage1);


        defaults = Defaults.getInstance(this);
        // A no-argument Handler binds to the looper of the current thread. Here that is the main
        // thread, so posted work runs on the UI thread.
        uiHandler = new Handler();
        DailyTask dailyTask = new DailyTask(this, Defaults.getInstance(this));
        localDataFetcher = new FetchDataLocally();
        String jsonAnswerLike = localDataFetcher.getAnserAlike(this, defaults.fromLanguage, defaults.toLanguage);
        languageJson = new JSONObject();
        chatMessages = new ArrayList<>();
        // If the answer-alike JSON fails to parse, answerAlikeJson and answerAlikeData stay null.
        // The language entries put before the failure are kept.
        try {
            languageJson.put("nativeLanguage", defaults.fromLanguage);
            languageJson.put("learningLanguage", defaults.toLanguage);
            JSONObject jObj = new JSONObject(jsonAnswerLike);
             answerAlikeJson = jObj;
             answerAlikeData = jObj.getJSONArray("data");
        } catch (JSONException jsone) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(jsone);
            }
        }
        final Bundle data  = getIntent().getExtras();
        // With no extras at all, every value read from them keeps its default (0 or false), and
        // recording keeps the preference value.
        if (data != null) {
           coins = data.getInt("coin", 0);
            // getInt without a default returns 0 when the key is absent.
            mLevelNumber = lessonNumber = conversationNumber = data.getInt("conversationNumber");
            // 1 forces recording on, 0 forces it off, anything else keeps the preference
            int shouldRecord = CustomConversationDB.shouldRecordConversation(conversationNumber,null);
            // A result of 1 forces recording on and 0 forces it off. This is checked only when
            // extras are present.
            if(shouldRecord == 1){
                recordConversation = true;
            }else if (shouldRecord == 0){
                recordConversation = false;
            }
            isPracticeGame = data.getInt("isPracticeGame");
            // The key is checked first so that an absent key leaves the field at false instead of
            // overwriting it.
            if(data.containsKey("isCustomConversation")){
                isCustomConversation = data.getBoolean("isCustomConversation");
            }
            // This reads from the same extras bundle through the intent, defaulting to 0.
            organization = getIntent().getIntExtra("organization", 0);
            Log.d("ConversationCustomHW", CommonHelpers.createStringBuilder("The mOrganization is ").append(organization).toString());
            Log.d("ConversationCustomHW", "The mIsPracticeGame is " + isPracticeGame);
            Log.d("ConversationCustomHW", "The levelNumber is " + conversationNumber);
            if(data.containsKey("isConversationHW")){
                boolean isHwConversation = data.getBoolean("isConversationHW");
            }

            if(data.containsKey("isOfflineConversation")){
                isOfflineConversation = data.getBoolean("isOfflineConversation");
            }
            // getBoolean returns false for an absent key, so this log line prints "false false"
            // when the flag was not passed.
            Log.d("isOfflineConversation", data.containsKey("isOfflineConversation")+" "+data.getBoolean("isOfflineConversation"));


        }

        task_id = String.valueOf(mLevelNumber);
        // The task type is the simple class name, so renaming the class changes the value stored
        // for this task.
        task_type = ConversationGameAvatarNew.class.getSimpleName();

        boolean isPremium = false;
        if (data != null) {
            if(data.containsKey("isPremium")) {
                isPremium = data.getBoolean("isPremium");
            }
        }

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        // Analytics failures are printed and never stop the screen from loading. The id is sent as
        // a string, for example "12" for conversation 12.
        try {
            if (analytics != null) {
                Bundle event = new Bundle();
                event.putString("id", conversationNumber +"");
                analytics.logEvent("ConversationStarted", event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        DatabaseInterface myDataBase = new DatabaseInterface(this);
        mMessagesList = (NonScrollListView) findViewById(com.helloenglish.kids.R.id.chatList);
        blackScreenOnChatList = (LinearLayout) findViewById(com.helloenglish.kids.R.id.blackScreenOnChatList);
        resultLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.resultLayout);
        resultInnerLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.resultInnerLayout);
        resultText = (TextView) findViewById(com.helloenglish.kids.R.id.resultText);
        resultTextInvisible = (TextView) findViewById(com.helloenglish.kids.R.id.resultTextInvisible);
        continueButton = (Button) findViewById(com.helloenglish.kids.R.id.continueButton);
        resultScore = (TextView) findViewById(com.helloenglish.kids.R.id.resultScore);
        speakButton = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.speakButton);
        RelativeLayout speakButton2 = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.speakButton2);
        micIcon2 = findViewById(com.helloenglish.kids.R.id.micIcon2);
        processingRing2 = (ImageView) findViewById(com.helloenglish.kids.R.id.processingRing2);

        timerView = findViewById(com.helloenglish.kids.R.id.timerView);
        processingRing = (ImageView) findViewById(com.helloenglish.kids.R.id.processingRing);
        rmsLevelLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.rmsLevel);
        speakTextContainer = (LinearLayout) findViewById(com.helloenglish.kids.R.id.speakTextContainer);
        speakText = (TextView) findViewById(com.helloenglish.kids.R.id.speakText);
        errorLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.errorLayout);
        errorInnerLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.errorInnerLayout);
        closeErrorButton = (Button) findViewById(com.helloenglish.kids.R.id.closeErrorBox);
        errorMessage = (TextView) findViewById(com.helloenglish.kids.R.id.errorMessage);
        hintLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.hintLayout);
        resultTitle = (TextView) findViewById(com.helloenglish.kids.R.id.resultTitle);
        speakButtonInHint = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.speakButtonInHint);
        tryAgainButton = (Button) findViewById(com.helloenglish.kids.R.id.tryAgainButton);
        playNextChallengeButton = (Button) findViewById(com.helloenglish.kids.R.id.playNextChallenge);
        playAgainButton = (Button) findViewById(com.helloenglish.kids.R.id.playAgainButton);
        TextView endPopUpText = (TextView) findViewById(com.helloenglish.kids.R.id.endpopupText);
        endPopUpLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.endPopUpLayout);
        playButtonInStartPopup = (Button) findViewById(com.helloenglish.kids.R.id.playButtonInStartPopup);
        // The start popup's play button begins disabled.
        playButtonInStartPopup.setEnabled(false);
        startPopupLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.StartPopupLayout);
        RelativeLayout showCharactersLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.showCharactersLayout);
        LinearLayout redStrip = (LinearLayout) findViewById(com.helloenglish.kids.R.id.redStrip);
        ImageView friendImage = (ImageView) findViewById(com.helloenglish.kids.R.id.friendImage);
        friendNameText = (TextView) findViewById(com.helloenglish.kids.R.id.friendNameText);
        myNameText = (TextView) findViewById(com.helloenglish.kids.R.id.myNameText);
        friendLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.friendLayout);
        LinearLayout myLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.myLayout);
        headingText = (TextView) findViewById(com.helloenglish.kids.R.id.headingText);
        LinearLayout taskEndBlueStrip = (LinearLayout) findViewById(com.helloenglish.kids.R.id.taskEndBlueStrip);
        topRecyclerView = (RecyclerView) findViewById(com.helloenglish.kids.R.id.top_recycler_view);
        likeUpImage = (ImageView) findViewById(com.helloenglish.kids.R.id.likeUp);
        // The "white" tag marks the initial unselected state of the like and dislike images; both
        // begin disabled.
        likeUpImage.setTag("white");
        likeUpImage.setEnabled(false);
        likeUpImage.setOnTouchListener(likeTouchListener);
        likeDownImage = (ImageView) findViewById(com.helloenglish.kids.R.id.likeDown);
        likeDownImage.setTag("white");
        likeDownImage.setEnabled(false);
        likeDownImage.setOnTouchListener(likeTouchListener);
        TextView likeCount = (TextView) findViewById(com.helloenglish.kids.R.id.likeCount);
        TextView dislikeCount = (TextView) findViewById(com.helloenglish.kids.R.id.dislikeCount);
        startScoreText = (TextView) findViewById(com.helloenglish.kids.R.id.startScoreText);
        voiceSearchErrorLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.voiceSearchErrorLayout);
        Button updateGoogle = (Button) findViewById(com.helloenglish.kids.R.id.updateGoogle);
        TextView closeVoiceSearchErrorLayout = (TextView) findViewById(com.helloenglish.kids.R.id.closeVoiceSearchErrorLayout);
        TextView callToActionLinkText = (TextView) findViewById(com.helloenglish.kids.R.id.calltoActionLinkText);
        TextView phoneNumberDialog = (TextView) findViewById(com.helloenglish.kids.R.id.phoneNumberDialog);
        LinearLayout callToActionDialog = (LinearLayout) findViewById(com.helloenglish.kids.R.id.callToActionDialog);
        TextView submitDialog = (TextView) findViewById(com.helloenglish.kids.R.id.submitDialog);
        securityExceptionErrorLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.securityExceptionErrorLayout);
        emailSecurityErrorButton = (Button) findViewById(com.helloenglish.kids.R.id.emailSecurityErrorButton);

        exitPopupLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.exitPopupLayout);
        dismissPopupText = (TextView) findViewById(com.helloenglish.kids.R.id.dismis_popup);
        startAgainButton = (Button) findViewById(com.helloenglish.kids.R.id.startAgainInQuitPopup);
        exitButton = (Button) findViewById(com.helloenglish.kids.R.id.exitInQuitPopup);
        Button backtoHw = (Button) findViewById(com.helloenglish.kids.R.id.backtoHomework);

        RelativeLayout callToActionBox = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.callToActionBox);
        avatarSpeakingTextCommon = (TextView) findViewById(com.helloenglish.kids.R.id.avatarSpeakingTextCommon);
        srtOnScreenText  = (TextView) findViewById(com.helloenglish.kids.R.id.srtOnScreen);
        summaryScreen = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.summaryScreen);
        RelativeLayout bottomAdsBarLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.bottomAdsBarLayout);
        TextView title = (TextView) findViewById(com.razorpay.R.id.title);
        TextView description = (TextView) findViewById(com.helloenglish.kids.R.id.description);

        RelativeLayout bottomBannerLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.bottomBannerLayout);
        ImageView bannerImage = (ImageView) findViewById(com.helloenglish.kids.R.id.bannerImage);
        downloadModelText = (TextView) findViewById(com.helloenglish.kids.R.id.downloadModel);
        // The text is uppercased through toString, which drops any spans it had. Then a single
        // underline covers its whole length.
        SpannableString downloadOutTextSpannableString = new SpannableString(downloadModelText.getText().toString().toUpperCase());
        downloadOutTextSpannableString.setSpan(new UnderlineSpan(), 0, downloadOutTextSpannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        downloadModelText.setText(downloadOutTextSpannableString);
        // The tips label gets the same uppercase and underline treatment, and it is then disabled.
        SpannableString tipSpannableString = new SpannableString(((TextView) findViewById(com.helloenglish.kids.R.id.tips)).getText().toString().toUpperCase());
        tipSpannableString.setSpan(new UnderlineSpan(), 0, tipSpannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(com.helloenglish.kids.R.id.tips)).setText(tipSpannableString);
        findViewById(com.helloenglish.kids.R.id.tips).setEnabled(false);
        LinearLayout footerMeaningShadow = (LinearLayout) findViewById(com.helloenglish.kids.R.id.footer_meaning_shadow);
        RelativeLayout footerMeaning = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.footer_meaning);
        meaningText = (TextView) findViewById(com.helloenglish.kids.R.id.meaningTv);
        listenIcon = (ImageView) findViewById(com.helloenglish.kids.R.id.listenIcon);
        wordText = (TextView) findViewById(com.helloenglish.kids.R.id.wordTv);
        detailedMeaningButton = (ImageView) findViewById(com.helloenglish.kids.R.id.detailedMeaningButton);
        footerInnerContainer = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.footerInnerContainer);
        RelativeLayout footerMeaning1 = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.footer_meaning1);
        meaningText1 = (TextView) findViewById(com.helloenglish.kids.R.id.meaningTv1);
        listenIcon1 = (ImageView) findViewById(com.helloenglish.kids.R.id.listenIcon1);
        wordText1 = (TextView) findViewById(com.helloenglish.kids.R.id.wordTv1);
        detailedMeaningButton1 = (ImageView) findViewById(com.helloenglish.kids.R.id.detailedMeaningButton1);
        footerInnerContainer1 = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.footerInnerContainer1);
        shareLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.shareLayout);
        shareInnerLayout = (ScrollView) findViewById(com.helloenglish.kids.R.id.shareInnerLayout);
        // Tapping anywhere on the share layout shares the conversation, with this activity as the
        // context.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareConversation(ConversationGameAvatarNew.this);
            }
        });
        whatsappLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.whatsapp);
        messengerLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.messenger);
        smsLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.sms);
        emailLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.email);
        twitterLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.twitter);
        facebookLayout = (LinearLayout) findViewById(com.helloenglish.kids.R.id.facebook);
        // Example: a 2340 x 1080 px landscape screen at density 3.0 gives baseHeight = 1080 / 3 =
        // 360 dp and screenWidth = 2340 / 3 = 780 dp. Then image_width = min(780, 360 / 2) = 180
        // dp.
        bgScale = getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        // Screen size in dp
        baseHeight = ((float) displayMetrics.heightPixels) / bgScale;
        screenWidth = ((float) displayMetrics.widthPixels) / bgScale;
        image_width = Math.min(screenWidth, baseHeight/2);

        RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) findViewById(com.helloenglish.kids.R.id.footerOuterContainer).getLayoutParams();
        // The footer is fixed at 230 dp, converted to pixels: for example, 690 px at density 3.0.
        layout2.height = (int) (230 * bgScale);
        findViewById(com.helloenglish.kids.R.id.footerOuterContainer).setLayoutParams(layout2);

        // The platform recognizer is created and wired to this activity once, here on the main
        // thread. The intent carries only the recognize-speech action at this point.
        androidRecognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(this);
        androidRecognizer.setRecognitionListener(this);
        launchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        speakAllFriendImage = (ImageView) findViewById(com.helloenglish.kids.R.id.SpeakAllFriend);
        wordScores = new HashMap<>();
        int score = 123;
        wordScores.put("forecast", score);

        sendMessageButton = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.bTextMessageSend);
        pocketSphinxButton = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.liveModePocketSpinxButton);

        waveView = findViewById(com.helloenglish.kids.R.id.wave);
        micRedView = findViewById(com.helloenglish.kids.R.id.mic_red);
        recordingLayout = findViewById(com.helloenglish.kids.R.id.recording_layout);
        bottomBar = findViewById(com.helloenglish.kids.R.id.lLayoutBottomBar);
        recordingLayoutContainer = findViewById(com.helloenglish.kids.R.id.recording_layout_container);
        // The speak button starts hidden.
        speakButton.setVisibility(View.GONE);

        recordingTimerText = (TextView) findViewById(com.helloenglish.kids.R.id.recording_timer_text);
        warningMessageLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.warningMessage);
        // setUpViews runs here only when RECORD_AUDIO is already granted. Otherwise
        // checkForPermissions takes over, and onCreate does not set up the views itself.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            checkForPermissions();
        } else {
            setUpViews();
        }
    }
    public ImageView resultImage;
    public Timer idleTimer2;
    public Timer hintTimer2;
    public Timer timeoutTimer;
    public Timer delayTimer;
    public Timer resetTimer;
    public TimerTask timerTask;
    public float dragY;
    public ModelDownloadTask recognitionTask;
    /**
     * Reset when a download starts and checked after each chunk read.
     */
    public boolean downloadCancelled;
    public LinearLayout listeningLayout;
    public int filenameIndex;
    public boolean isDestroyed;
    public boolean onlineSpeech;
    public ConversationUploadTask audioTask;
    public boolean isBlocked;
    public long speechDuration;
    public ImageView avatarImage2;

    @Override
    public void onDestroy() {
        super.onDestroy();

        isDestroyed = true;

        if (speechRecognizer != null)
            speechRecognizer.stop();

        // Swallowed so a failure here does not stop the remaining teardown.
        try {
            releaseHandler();
        } catch (Exception e) {}

        if(progressDialog!=null && progressDialog.isShowing()) {
            Log.d("clearTest", "102");
            if (!CAUtility.isActivityDestroyed(this))
                progressDialog.dismiss();
        }

        try {
            // The flag is set before cancel, so it stays set even when recognitionTask is null and
            // cancel throws.
            downloadCancelled = true;
            recognitionTask.cancel(true);
        } catch (Exception e) {}

        // Not guarded: a null coinsAnimation throws here, and the rest of the teardown does not
        // run.
        coinsAnimation.onDestroy();

        try {
            animationTimer.cancel();
        } catch (Exception e) {}

        try {
            if(countdownTimer!=null)
                countdownTimer.cancel();
        } catch (Exception e) {}

        try {
            if(hintTimer!=null)
                hintTimer.cancel();
        } catch (Exception e) {}

        // One try guards all six timers, so a null or failing one skips every cancel after it.
        try {
            hintTimer2.cancel();
            idleTimer.cancel();
            delayTimer.cancel();
            timeoutTimer.cancel();
            resetTimer.cancel();
            idleTimer2.cancel();
        } catch (Exception e) {
        }


        try {
            // Stop, cancel, then destroy. The reference is cleared so later null checks skip it.
            if (androidRecognizer != null) {
                androidRecognizer.stopListening();
                androidRecognizer.cancel();
                androidRecognizer.destroy();
                androidRecognizer = null;
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            } else {
                CAAnalyticsUtility.sendEvent("Error", "Caught Exception", "gcm=" + Preferences.get(this, "GCM_REG_ID", "") + "&ex=" + e.getClass() + "&msg=" + e.getMessage() + "&localizedMsg=" + e.getLocalizedMessage());
            }
        }

        CATTSUtility.removeOnUtteranceProgressListener();
        CATTSUtility.stopSpeakingLearningLanguageWords();
        CATTSUtility.resetSpeechRate();

        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onEndOfSpeech() {
        speechRecognizer.stop();
        // Listening restarts on the "digits" search with a 5000 ms timeout right after speech
        // ends.
        speechRecognizer.startListening("digits", 5000);

        if(onlineSpeech) {
            avatarLayout.setBackgroundResource(com.SyleNex.japanese.english.R.drawable.circle_grey);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            avatarImage2.startAnimation(hyperspaceJumpAnimation);

            avatarImage2.setVisibility(View.VISIBLE);
        } else {
            avatarLayout.setBackgroundResource(com.SyleNex.japanese.english.R.drawable.circle_grey);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            avatarImage2.startAnimation(hyperspaceJumpAnimation);

            avatarImage2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception e) {
        Context context = getApplicationContext();
        Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Ends the whole process, so the teardown in onDestroy does not run.
        System.exit(0);
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        System.out.println("jdoe onPartialResult");
        if (hypothesis != null) {
            findViewById(R.id.incorrectgif).setVisibility(View.GONE);
            String text = hypothesis.getHypstr();
            System.out.println("jdoe text:"+text);
            ((TextView) findViewById(R.id.textFound)).setText(text);
            lastHypothesis = text;
            // targetText must not be null. Any partial hypothesis containing it as a
            // case-sensitive substring is accepted at once, without waiting for the final result.
            if (text.contains(targetText)){
                filenameIndex = 0;
                showAnswerFeedback(text);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        stopTimers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 19877:
                // An empty grant array means the request was interrupted, so nothing is shown.
                if (grantResults.length == 0 ) {
                    // do nothing
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isAutoAdvance) {
                        // Check for write permission.
                        int hasWriteExternalPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    setUpViews();
                } else {
                    // The rationale check is false once the user has denied with "don't ask
                    // again", which is why the two branches use different messages and listeners.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_why_we_need_message);
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new ConversationGameDialogListener(this));
                        builder.create();
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_go_to_settings_message);
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new SettingsRedirectListener(this));
                        builder.create();
                        builder.show();
                    }
                }
                break;

            case 19878:
                if (grantResults.length == 0) {
                    // do nothing
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean isAllowRecordingPermission = Preferences.get(this, "RECORD_CONVERSATIONS", false);
                    if (isAllowRecordingPermission) {
                        boolean isEnoughSpace = true;
                        try {
                            File extstore = Environment.getExternalStorageDirectory();
                            StatFs stat = new StatFs(extstore.getPath());
                            long blockSize = stat.getBlockSize();
                            long availableBlocks = stat.getAvailableBlocks();
                            // Both factors are longs before multiplying, so large storage does not
                            // overflow. For example, 2,560 blocks of 4,096 bytes give 10,485,760
                            // bytes, or 10 MB.
                            long available = availableBlocks * blockSize;
                            long availableMb = available / (1024 * 1024);

                            Log.i("GameMemory", "Format : " + Formatter.formatFileSize(this, available));
                            Log.i("GameMemory", "Available MB : " + availableMb);

                            // 5 MB or less turns recording off. A failed StatFs check leaves
                            // isEnoughSpace true.
                            if (availableMb <= 5) {
                                isEnoughSpace = false;
                            }
                        } catch (Throwable e) {
                            if (CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }
                        if (!isEnoughSpace) {
                            // Written to preferences, so recording stays off in later sessions
                            // until the preference is set again.
                            Preferences.put(this, "RECORD_CONVERSATIONS", false);
                        }
                    }
                    // Without onlineSpeech, isAutoAdvance keeps whatever value it already had.
                    if(onlineSpeech) {
                        isAutoAdvance = Preferences.get(this, "RECORD_CONVERSATIONS", false);
                    }
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Log.i("LOG_TAG2", "Media not mounted");
                        isAutoAdvance = false;
                    }

                    ///Create directories to save recordings.
                    String rootPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_MUSIC) + "/Hello English/Conversation Games/";
                    File directory = new File(rootPath);
                    // mkdirs also returns false when the directory already exists, so isDirectory
                    // tells that case apart from a real failure.
                    if (!directory.mkdirs()) {
                        if (!directory.isDirectory()) {
                            Log.i("LOG_TAG2", "Unable to create directories");
                            isAutoAdvance = false;
                        }
                    }

                    // Recording is prepared only if the preference, mounted storage and the
                    // directory check all allowed it.
                    if (isAutoAdvance) {
                        prepareRecording();
                    }
                } else {
                    // A storage denial turns auto-advance off.
                    isAutoAdvance = false;
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResult(Hypothesis results) {
        if (results != null){
            CommonHelpers.printTwoStrings("jdoe onresult:", results.getHypstr(), System.out);
        }
        if (isMicActive) {
            if (results != null) {
                String text = results.getHypstr();
                // This path skips the duration check and leaves dragY and partialResults
                // untouched.
                if (shouldUseResultDirectly()) {
                    String txt[] = {text};
                    onResultsCommon(new ArrayList<String>(Arrays.asList(txt)));
                } else if (speechDuration < 500 && !isBlocked) {
                    cardLayout.setVisibility(View.VISIBLE);
                } else {
                    dragY = 0;
                    partialResults.clear();
                    String txt[] = {text};
                    onResultsCommon(new ArrayList<String>(Arrays.asList(txt)));
                }
                // audioSetIndex must be between 1 and audioPaths.size() here. This get runs on the
                // calling thread before the worker clamps the index, and throws otherwise.
                onSpeechResultHandled(audioPaths.get(audioSetIndex - 1).trim());
            } else {
                if (speechDuration < 500 && !isBlocked) {
                    cardLayout.setVisibility(View.VISIBLE);
                } else {
                    dragY = 0;
                    partialResults.clear();
                    // A null hypothesis is scored as an empty answer, so every word ends up
                    // unmatched.
                    String txt[] = {""};
                    onResultsCommon(new ArrayList<String>(Arrays.asList(txt)));
                    onSpeechResultHandled("");
                }
            }
        }
        // Cleared on every result, even when the mic is inactive and the result is ignored.
        onlineSpeech = false;
    }

    @Override
    public void onResults(Bundle results) {
        stopTimers();
        listeningLayout.setAnimation(null);
        listeningLayout.setVisibility(View.GONE);
        lineCount = 0;
        contentLayout.setVisibility(View.GONE);
        ArrayList<String> matches = new ArrayList<String>();
        // A null list is replaced by an empty one, so every word is scored as unmatched.
        if(results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION)!=null) {
            matches = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        }
        onResultsCommon(matches);
    }

    /**
     * Scores the recognised text against the current sentence. Each call starts its own background
     * thread and posts the display back to the UI thread.
     */
    public void onResultsCommon(final ArrayList<String> results) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // audioSetIndex is one-based. An index past the end is clamped to the last
                // sentence, so 5 with three sentences becomes 3. Zero or below leaves
                // correctSentence empty.
                if (audioSetIndex - 1 >= audioPaths.size()) {
                    audioSetIndex = audioPaths.size();
                }
                String correctSentence = "";
                if (audioSetIndex - 1 >= 0) {
                    try {
                        correctSentence = audioPaths.get(audioSetIndex - 1).trim();
                    } catch (Throwable e) {
                        JSONObject variables = new JSONObject();
                        try {
                            variables.put("MyEnglishMessages", new JSONArray(audioPaths.toArray()));
                            variables.put("myPosition", audioSetIndex);
                        } catch (Throwable jsonError) {
                            try {
                                variables.put("VariableJSONError", CAUtility.exceptionMessage(jsonError));
                            } catch (JSONException ignored) {}
                        }
                        // A failed lookup is rethrown and ends this worker thread, so no score is
                        // shown for the attempt.
                        throw new RuntimeException(e);

                    }
                }

                String sentenceArray[] = correctSentence.split(" +");
                // Set colors.
                String colorCode = "";
                String textFound = "";
                String ignoreWords = "";
                int charIndex = 0;
                boolean isIgnore = false;
                boolean isIgnored = false;
                boolean isWordFoundFull = false;
                try {
                    for (int textLoopIndex = 0; textLoopIndex < sentenceArray.length; textLoopIndex++) {
                        boolean wordFound = false;
                        // Text between <ignore> and </ignore> is credited without matching. A
                        // token holding both tags adds one to charIndex, and its inner text is
                        // appended below. A token holding only the opening tag starts a run in
                        // which every later token is marked "1" and skipped without adding to
                        // charIndex, because only a token containing "<ignore>" can clear
                        // isIgnore.
                        if (sentenceArray[textLoopIndex].contains("<ignore>")) {
                            // 8 is the length of "<ignore>", so start points just past the tag.
                            int start = sentenceArray[textLoopIndex].indexOf("<ignore>") + 8;
                            if (sentenceArray[textLoopIndex].contains("</ignore>")) {
                                int end = sentenceArray[textLoopIndex].indexOf("</ignore>");
                                ignoreWords = sentenceArray[textLoopIndex].substring(start, end);
                                isIgnore = false;
                                isIgnored = true;
                                charIndex++;
                            } else {
                                ignoreWords = sentenceArray[textLoopIndex].substring(start);
                                isIgnore = true;
                                isIgnored = false;
                                colorCode += "1";
                                continue;
                            }
                        }

                        if (isIgnore) {
                            ignoreWords += " " + sentenceArray[textLoopIndex].trim();
                            colorCode += "1";
                            continue;
                        } else if (isIgnored) {
                            textFound += " " + ignoreWords;
                            ignoreWords = "";
                            isIgnored = false;
                            wordFound = true;
                        }
                        if (!wordFound) {
                            // Check for synonyms.
                            for (int foundTextLoopIndex = 0; foundTextLoopIndex < results.size() && !wordFound; foundTextLoopIndex++) {
                                String foundText[] = results.get(foundTextLoopIndex).trim().split(" +");

                                for (int k = 0; k < foundText.length; k++) {
                                    // Both sides are lower-cased with Locale.US and stripped of
                                    // everything but word characters, whitespace, hyphens and
                                    // apostrophes. So "Hello," matches "hello", and "don't" keeps
                                    // its apostrophe.
                                    String worf = foundText[k].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']","");
                                    String word= sentenceArray[textLoopIndex].trim();
                                    if (worf.equalsIgnoreCase(word.toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']",""))) {
                                        charIndex++;
                                        textFound += " " + sentenceArray[textLoopIndex];
                                        wordFound = true;
                                        isWordFoundFull = true;
                                        break;
                                    }
                                    try {
                                        // Synonyms from lessonArray are tried only for sentences
                                        // of fewer than six words; longer sentences need exact
                                        // word matches.
                                        if (sentenceArray.length >= 6) {
                                            continue;
                                        }
                                        // Each lessonArray entry needs "Word" and an
                                        // "OtherOptions" array. A missing key or a null
                                        // lessonArray throws, and the catch below swallows it,
                                        // ending the synonym search for this recognised word only.
                                        // "Word" is compared without stripping punctuation, unlike
                                        // the sentence word.
                                        for (int lessonLoopIndex = 0; lessonLoopIndex < lessonArray.length(); lessonLoopIndex++) {
                                            String word2 = lessonArray.getJSONObject(lessonLoopIndex).getString("Word");
                                            word= sentenceArray[textLoopIndex].trim();
                                            if (word2.equalsIgnoreCase(word.toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']",""))) {
                                                for (int otherOptionLoopIndex = 0; otherOptionLoopIndex < lessonArray.getJSONObject(lessonLoopIndex).getJSONArray("OtherOptions").length(); otherOptionLoopIndex++) {
                                                    String otherOption = lessonArray.getJSONObject(lessonLoopIndex).getJSONArray("OtherOptions").getString(otherOptionLoopIndex).trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']","");
                                                    String foundChar = foundText[k].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']","");
                                                    if (foundChar.equalsIgnoreCase(otherOption)) {
                                                        charIndex++;
                                                        textFound += " " + sentenceArray[textLoopIndex];
                                                        wordFound = true;
                                                        isWordFoundFull = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (wordFound) {
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Do nothing.
                                    }
                                    if (wordFound) {
                                        break;
                                    }
                                }
                            }
                            if (wordFound) {
                                colorCode += "1";
                            } else {
                                colorCode += "2";
                            }
                        } else{
                            colorCode += "1";
                        }
                    }

                    // No word was recognised: mark every word as wrong.
                    if (!isWordFoundFull) {
                        // Tokens credited by an ignore tag turn into "2" as well, because only a
                        // direct or synonym match sets isWordFoundFull.
                        colorCode = colorCode.replaceAll("1", "2");
                    }
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    } else {
                        CAAnalyticsUtility.sendEvent("Error", "Caught Exception", "gcm=" + Preferences.get(ConversationGameAvatarNew.this, "GCM_REG_ID", "") + "&ex=" + e.getClass() + "&msg=" + e.getMessage() + "&localizedMsg=" + e.getLocalizedMessage());
                    }
                }

                // colorCode is empty only if the loop threw before appending anything. Every word
                // is then marked wrong, one "2" per token.
                if(colorCode.equalsIgnoreCase("")){
                    for(int i = 0; i < sentenceArray.length; i++){
                        colorCode = CommonHelpers.joinStrings(colorCode, "2");
                    }

                }

                System.out.println(CommonHelpers.buildStringIntStringBuilder("text color code check", charIndex, "  ").append(sentenceArray.length).append(" ").append(textFound).toString());

                // Whole-word percentage with integer division: 2 of 3 words gives 66 and 3 of 4
                // gives 75. sentenceArray always has at least one entry, since splitting an empty
                // sentence yields one empty token, so the divisor is never zero.
                final int finalcharIndex = (charIndex * 100) / sentenceArray.length;
                String finalColorCode = colorCode;
                // The stored recording always gets the word percentage, even when the displayed
                // score comes from dragY.
                if(recording != null && isAutoAdvance){
                    recording.percentScore = finalcharIndex;
                    recording.update(null);
                }

                // The shown score is the word percentage only when onlineSpeech is true. Otherwise
                // it is dragY capped at 100 and truncated, so 57.8 shows as 57. onlineSpeech is
                // read here on the worker thread, while onResult clears it right after starting
                // this thread.
                final int percentScore = onlineSpeech ? finalcharIndex : dragY >= 100 ? 100 : (int)dragY;
                // Views are touched only inside this UI-thread block; everything above runs on the
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hintText2.setText(String.valueOf(percentScore));

                        if (percentScore == 0) {
                            dialogText.setText(getResources().getString(R.string.conversation_incorrect_text));
                        } else {
                            String percentageCorrect = getResources().getString(R.string.conversation_percent_correct);
                            String percentageCorrectDisplay = String.format(Locale.US, percentageCorrect, CommonHelpers.appendIntAndReturn(new StringBuilder(), percentScore, "%"));
                            dialogText.setText(percentageCorrectDisplay);
                        }

                        // Qualified because the local colorCode shadows the field.
                        ConversationGameAvatarNew.this.colorCode = finalColorCode;
                        // From here charIndex holds the shown percentage, not a word count.
                        // attempts adds up those percentages across answers.
                        ConversationGameAvatarNew.this.charIndex = percentScore;
                        attempts += ConversationGameAvatarNew.this.charIndex;
                        avatarImage2.setAnimation(null);
                        avatarImage2.setVisibility(View.GONE);
                        avatarLayout.setBackgroundResource(R.drawable.circle_white);

                        try {
                            avatarImage.clearAnimation();
                            avatarImage.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        showResult(finalColorCode);
                    }
                });
            }
        });

        thread.start();
    }
    public ImageView imageView;
    public ArrayList<String> stringList;
    public int stepIndex;
    public TextView messageText;
    public MediaPlayer errorNotePlayer;
    public int gameMode;
    public MediaPlayer speechPlayer;
    public boolean isSpeaking;

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }

        // The resume control is shown unless the preview controls are already on screen.
        isSpeaking = true;
        if(findViewById(com.helloenglish.kids.R.id.playPreviewContianer).getVisibility() != View.VISIBLE) {
            findViewById(com.helloenglish.kids.R.id.resumeContianer).setVisibility(View.VISIBLE);

        }
    }
    @Override
    public void onRmsChanged(float rmsdB) {
        // Each level update cancels the running timers, so they cannot fire while the user is
        // still producing sound.
        stopTimers();
        Log.i("onRmsChanged: ",String.valueOf(rmsdB));

        listeningLayout.setVisibility(View.VISIBLE);
        // rmsdB is cut to an int before scaling, so the bar moves in whole-decibel steps. For
        // example, rmsdB 4.7 with bgScale 1.0 gives 4 * 125 * 1.0 / 10 = 50 px.
        listeningLayout.getLayoutParams().height = (int) ((int) rmsdB * 125 * bgScale / 10.0F);
        listeningLayout.requestLayout();
    }

    @Override
    public void onStart() {
        // Players are created on every start because onStop releases them and finishes.
        effectPlayer = MediaPlayer.create(this, com.helloenglish.kids.R.raw.voice_note_start);
        errorNotePlayer = MediaPlayer.create(this, com.helloenglish.kids.R.raw.voice_note_error);
        mediaPlayer = new MediaPlayer();
        speechPlayer = new MediaPlayer();
        super.onStart();
    }

    @Override
    public void onStop() {
        // isDestroyed is set before releasing so that pending playback callbacks stop starting
        // audio. Errors during release are ignored so that finish() is still reached.
        isDestroyed = true;
        try {
            releaseResources();
        } catch (Exception e) {
        }
        super.onStop();
        // The activity finishes whenever it stops, so it is never resumed from the background.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // ActivityListener Implementation


    @Override
    public void playButtonEnable(boolean isListening) {
        // playCount increases on every call, including repeats after setup.
        playCount++;
        CommonHelpers.logInfoBuilderWithInt(
                CommonHelpers.newStringBuilder("playButtonEnable. isAssetsDownloaded = ")
                        .append(assetsDownloaded)
                        .append(" decoderLoaded = ")
                        .append(decoderLoaded)
                        .append(" ONLINE_SPEECH = ")
                        .append(onlineSpeech)
                        .append(" isAvatarLoaded = ")
                        .append(audioStarted)
                        .append(" isMP3Downloaded = ")
                        .append(isInitialized)
                        .append("fragmentLoaded = ")
                , playCount, "AvatarTesting");
        // Setup runs only on the first call. Later calls only increment playCount and log.
        if(playCount==1) {

            // Only gameMode 2 starts the background enabler. Mode 1 and any other mode skip it.
            if (gameMode != 1) {
                if (gameMode == 2) {
                    runInBackground(new PlayButtonEnablerRunnable(this));
                }
            }
            gameReady = true;
            isInitialized = true;
            assetsDownloaded = true;
            // In preview mode both avatars are animated instead of marking audio as started.
            if(isPreviewMode){
                animateTwoAvatarsOnGameEnd();
            }
            else {

                audioStarted = true;
            }
        }
    }
    /**
     * Plays the entries of completearrayofaudios one after another, starting at index. Each
     * completion starts the next entry. Only the last entry resets speechPlayer and picks the next
     * step. A file under getFilesDir()/Advance Conversation Game/<lessonNumber>/ takes precedence
     * over a raw resource of the same name.
     */
    public void playCompleteArray(final String mode , final JSONArray completearrayofaudios, final int index) {
        try {
            String filename = getFilesDir() + "/Advance Conversation Game/" + lessonNumber + "/" + completearrayofaudios.getString(index);
            File myFile = new File(filename);
            System.out.println("tracer filePath: " + filename + "/" + myFile.exists());
            if (myFile.exists()) {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();

                    }
                    mediaPlayer.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(myFile.getAbsolutePath());
                mediaPlayer.prepare();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaplayer) {
                        if (index == completearrayofaudios.length() - 1) {
                            if (speechPlayer != null) {
                                speechPlayer.stop();
                                speechPlayer.reset();
                            }
                            System.out.println("tracer mPlayerCompletionListener ondone");


                            // The neutral face is set at 0, 100 and 200 ms after the last clip
                            // ends.
                            avatarFragments[currentAvatar].neutralSmile();
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    avatarFragments[currentAvatar].neutralSmile();


                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            avatarFragments[currentAvatar].neutralSmile();

                                        }
                                    }, 100);
                                }
                            }, 100);
                            // Preview mode always goes to continueAudioGame. Otherwise "false"
                            // means the learner records next, and any other mode continues the
                            // game.
                            if (!isPreviewMode) {
                                if (mode.equalsIgnoreCase("false")) {
                                    startlisteningforrecording();
                                } else {
                                    continueGame();
                                }
                            }
                            else {
                                continueAudioGame();
                            }
                            if (avatarFragments[currentAvatar].intervalTimer != null) {
                                avatarFragments[currentAvatar].intervalTimer.cancel();
                            }
                        } else {
                            if (mode.equalsIgnoreCase("false")) {
                                // The mode is carried forward: "false" stays "false", and any
                                // other value becomes "". Only the last entry reads it.
                                playCompleteArray("false", completearrayofaudios, index + 1);
                            } else {
                                playCompleteArray("", completearrayofaudios, index + 1);

                            }
                        }
                    }
                });
                myFile.getAbsolutePath();
                // Audio is not started once onStop has marked the activity destroyed. A completion
                // callback arriving late therefore cannot restart sound.
                if (!isDestroyed) mediaPlayer.start();
            } else {

                // Raw resources are looked up without the file extension
                String sound = completearrayofaudios.getString(index).substring(0, completearrayofaudios.getString(index).length() - 4);
                // For "hello.mp3" the resource name is "hello". A name shorter than four
                // characters throws here, and the outer catch then stops the chain with no next
                // step.
                int resourceId = CAApplication.getApplication().getResources().getIdentifier(sound, "raw", CAApplication.getApplication().getPackageName());
                AssetFileDescriptor assetFileDescriptor = CAApplication.getApplication().getResources().openRawResourceFd(resourceId);
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                mediaPlayer.prepare();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaplayer) {


                        if (index == completearrayofaudios.length() - 1) {
                            if (speechPlayer != null) {
                                speechPlayer.stop();
                                speechPlayer.reset();
                            }
                            System.out.println("tracer mPlayerCompletionListener ondone");

                            avatarFragments[currentAvatar].neutralSmile();
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    avatarFragments[currentAvatar].neutralSmile();


                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            avatarFragments[currentAvatar].neutralSmile();

                                        }
                                    }, 100);
                                }
                            }, 100);
                            if (!isPreviewMode) {
                                if (mode.equalsIgnoreCase("false")) {
                                    startlisteningforrecording();
                                } else {
                                    continueGame();
                                }
                            }else {
                                continueAudioGame();
                            }
                            if (avatarFragments[currentAvatar].intervalTimer != null) {
                                avatarFragments[currentAvatar].intervalTimer.cancel();
                            }
                        } else {
                            if (mode.equalsIgnoreCase("false")) {
                                playCompleteArray("false", completearrayofaudios, index + 1);
                            } else {
                                playCompleteArray("", completearrayofaudios, index + 1);

                            }
                        }

                    }
                });
                myFile.getAbsolutePath();
                if (!isDestroyed) mediaPlayer.start();
                // The descriptor is closed only after setDataSource and prepare have used it.
                assetFileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playTTS(String myWord, String sound, String filePath) {
        isSpeaking = true;

        // Play the recorded file if present, otherwise speak the word
        if (CommonHelpers.printAndCheckValid("tracer filePath: ", filePath, System.out, filePath)) {
            File myFile = new File(filePath);
            System.out.println(CommonHelpers.concatToBuilder("tracer filePath: ", filePath, "/").append(myFile.exists()).toString());
            if (myFile.exists()) {

                try {
                    System.out.println("tracer Exists");
                    playAudioFile(myFile);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                    CommonHelpers.speakHtmlWord(myWord);
                }
            } else {
                CommonHelpers.speakHtmlWord(myWord);
            }
        } else {
            CommonHelpers.speakHtmlWord(myWord);
        }
        // Cancelling the pending timer means only the latest playTTS call advances the
        // conversation. Back-to-back calls cannot skip a line.
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        // The advance fires about 10.1 s after this call: 10 s here plus 100 ms in the inner
        // timer. It does not depend on how long the audio or spoken word lasts.
        animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ConversationGameAvatarNew.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("tracer line 4290");
                                        // lessonIndex equal to the line count means every line has
                                        // been shown. A value of 1 in conversationLines2 marks a
                                        // user turn, and anything else marks a friend turn.
                                        if (conversationLines2.length() == lessonIndex) {
                                            if(isPreviewMode){
                                                avatarFragments[0].avatarSpeakingText();
                                                avatarFragments[0].stopRandomMovement();
                                                avatarFragments[1].avatarSpeakingText();
                                                avatarFragments[1].stopRandomMovement();
                                                previewLayout.setVisibility(View.VISIBLE);
                                                findViewById(com.helloenglish.kids.R.id.playPreviewContianer).setVisibility(View.VISIBLE);
                                                nameText.setVisibility(View.GONE);
                                                findViewById(com.helloenglish.kids.R.id.resumeContianer).setVisibility(View.GONE);

                                            }
                                            else {
                                                showEndPopup();
                                            }

                                        } else {
                                            try {
                                                if (conversationLines2.getInt(lessonIndex) == 1) {
                                                    showMyMessage();
                                                } else {
                                                    showNextFriendMessage();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                });

                            }
                        }, 100);
                        // The 10 s timer has already fired here. Clearing the field leaves the
                        // next playTTS nothing to cancel.
                        if (animationTimer != null) {
                            animationTimer.cancel();
                            animationTimer = null;
                        }


                    }
                });



            }
        }, 10000);
    }

    public void playincorrectaudio() {

        try {
            JSONArray incorrectaudio = conversationJson.getJSONArray("IncorrectAudios");
            avatarFragments[0].onAudioPlaying(currentPosition, "conversation");
            if (!isPaused) {
                JSONArray completearrayofaudios = new JSONArray();
                // filenameIndex counts incorrect-answer replies: three are played (0, 1, 2). The
                // fourth wrong answer resets the count and shows the "limit_reached" feedback
                // instead.
                if(filenameIndex<3) {

                    // IncorrectAudios is an array of clip arrays, and audioSetIndex selects one
                    // set. Mode "false" returns to listening after the last clip.
                    playCompleteArray("false", incorrectaudio.getJSONArray(this.audioSetIndex), 0);
                   avatarFragments[0].onAudioPlaying(this.currentPosition, "conversation");
                    filenameIndex++;
                }
                else {
                    filenameIndex=0;
                    Log.i("newwalkthrough","line 6111");
                    showAnswerFeedback("limit_reached");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public float slideOffset;
    public RelativeLayout micLayout;
    public boolean useSpeechActivity;
    public RelativeLayout recordPromptLayout;
    public ImageView bgImage;
    public ImageView shareImage;
    public RelativeLayout permissionErrorLayout;
    public Button permissionRetryButton;
    public Intent speechIntent;
    public int answerIndex;
    public int recordingState;
    public String previewId;
    public int actualOrder;
    public JSONArray historyArray;
    public String previewUrl;

    /**
     * Blocking: this runs a synchronous upload, so call it off the UI thread. Returns true only
     * when the server answers with "response" set to true; every other outcome returns false.
     */
    public boolean publishConversation() {

        // Raised for the whole upload and lowered again on every path, including failures.
        isTimerRunning = true;
        // The name is appended with no separator, so audioDirectory must already end with one.
        String zipPath = audioDirectory+"myAudio.zip";
        System.out.println("marcusq zipPath:" + zipPath);

        zipAudioFiles(audioDirectory, zipPath);

        System.out.println("marcusq file zipped");

        // Any screenshot left from an earlier run is deleted first, so a stale image is never sent
        // when a new capture fails.
        String screenShotOutputPath = getFilesDir() + "/Advance Conversation Game/" + lessonNumber + "_screenshot.png";
        if (CommonHelpers.fileExists(screenShotOutputPath)) {
            File file = new File(screenShotOutputPath);
            file.delete();
        }

        // A failed capture leaves this false, and the image part is then left out of the request.
        boolean ssExists = false;
        try {
            ssExists = getScreenShot(screenShotOutputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;

        String pathToOurFile = zipPath;
        String pathToOurFileSS = screenShotOutputPath;
        String urlServer = "https://mail.lessonhost.example/english-app/utility/SaveAvatarVideoAssetsData.php";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Every part starts with "--" plus this boundary; the last one also ends with "--" to
        // close the body.
        String boundary = "*****";

        int bytesRead, bufferSize;
        byte[] buffer;
        // Files are read in chunks of at most 1 MiB, so a 3.5 MB zip goes out as three 1 MiB
        // writes and one 0.5 MiB write.
        int maxBufferSize = 1024 * 1024;
        int success = 0;
        BufferedReader wr = null;
        FileInputStream fileInputStream = null, fileInputStreamSS;
        try {


            File sourceFile = new File(pathToOurFile);

            fileInputStream = new FileInputStream(sourceFile);

            URL url = new URL(urlServer);

            // Open a HTTP connection to the URL
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true); // Allow Outputs
            connection.setUseCaches(false); // Don't use a cached Copy
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            // Create a multipart/form-data stream
            outputStream = new DataOutputStream(connection.getOutputStream());


            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream
                    .writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";filename=\""
                            + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);


            // Read file
            bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }

            fileInputStream.close();
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            if (ssExists) {
                File sourceFileSS = new File(pathToOurFileSS);
                fileInputStreamSS = new FileInputStream(sourceFileSS);

                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream
                        .writeBytes("Content-Disposition: form-data; name=\"uploadImage\";filename=\""
                                + sourceFileSS.getName() + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);


                // Read file
                bufferSize = Math.min(fileInputStreamSS.available(), maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStreamSS.read(buffer, 0, bufferSize);
                Log.i("ImageUpload1", "upload-bytesRead: " + bytesRead);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bufferSize = Math.min(fileInputStreamSS.available(), maxBufferSize);
                    bytesRead = fileInputStreamSS.read(buffer, 0, bufferSize);
                    Log.i("ImageUpload1", "upload-bytesRead: " + bytesRead);
                }

                fileInputStreamSS.close();
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);


            }

            // Text fields follow the files, each written as a header, a blank line, the value,
            // then the next boundary.
            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"conversationId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(lessonNumber + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // copy of the history with the third entry of every inner mapping dropped
            JSONArray phoneticMappingArray = new JSONArray();
            try {
                // Round-tripping through a string gives a deep copy, so the cuts below never touch
                // historyArray itself.
                phoneticMappingArray = new JSONArray(historyArray.toString());
                // Each inner mapping loses index 2, e.g. ["a","b","c","d"] becomes ["a","b","d"];
                // mappings with two or fewer entries are unchanged.
                for (int i = 0; i < phoneticMappingArray.length(); i++) {
                    JSONArray sentence = phoneticMappingArray.getJSONArray(i);
                    for (int j = 0; j < sentence.length(); j++) {
                        JSONArray sentenceNew = new JSONArray();
                        JSONArray innerSentence = phoneticMappingArray.getJSONArray(i).getJSONArray(j);
                        for (int k = 0; k < innerSentence.length(); k++) {
                            if (k != 2)
                                sentenceNew.put(innerSentence.get(k));
                        }
                        phoneticMappingArray.getJSONArray(i).put(j, sentenceNew);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"phoneticMappingArray\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(phoneticMappingArray.toString() + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"score\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(completionPercent + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"expressionMapping\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes("" + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"audioArray\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(audioArray.toString() + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"avatarJson\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Needs at least two avatar fragments; the avatar data sent is taken from the one at
            // index 1.
            outputStream.writeBytes(avatarFragments[1].initialCustomAvatarDataObject.toString() + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"helloCode\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Falls back to "CustomAvatar" when no hello code is stored.
            outputStream.writeBytes(Preferences.get(CAApplication.getApplication(), "USER_HELLO_CODE", "CustomAvatar") + lineEnd);
            // The closing boundary ends with "--", which marks the end of the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            outputStream.flush();
            outputStream.close();
            // Nulled so the close in the finally block does nothing further for it.
            outputStream = null;
            fileInputStream.close();

            // Get Response
            wr = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String responseBuffer;

            Log.i("ImageUpload", "Reading response");
            while ((responseBuffer = wr.readLine()) != null) {
                response.append(responseBuffer);
                Log.i("ImageUpload", "response-bytesRead: " + responseBuffer);
            }
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // A missing "response" key throws, is caught below, and leaves success at 0.
                if (jsonObject.getBoolean("response")) {
                    success = 1;
                    try {
                        // The preview id is read from the integer "success" field; if that is
                        // missing, the upload still counts as a success but no preview URL is set.
                        previewUrl = "https://www.lessonsite.example/conversation_preview/" + jsonObject.getInt("success");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The share control only appears for a conversation that has no
                                // preview yet.
                                if (!conversationJson.has("preview_id")) {
                                    findViewById(R.id.sharePreview1).setVisibility(View.VISIBLE);
                                }
                                // onPreviewReady fires only while the loading screen is still
                                // shown, meaning the user is still waiting for the preview.
                                if (loadingLayout.getVisibility() == View.VISIBLE) {
                                    onPreviewReady(ConversationGameAvatarNew.this);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    success = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wr.close();
            wr = null;
            isTimerRunning = false;
        } catch (MalformedURLException e) {
            success = 0;
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (IOException e) {
            success = 0;
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            // Each close sits in its own catch-all because any of these may be null here:
            // connection when the failure came before it was opened, and the streams once closed
            // and nulled above.
            try {
                connection.disconnect();
            } catch (Throwable t) {
            }
            try {
                outputStream.close();
            } catch (Throwable t) {
            }
            try {
                wr.close();
            } catch (Throwable t) {
            }

        }
        // Also reached after an IOException, so the flag never stays raised.
        isTimerRunning = false;
        if (success == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on a new thread because callPHPActionSync blocks; the toast is posted back to the UI
     * thread.
     */
    public void reportVideo(final String reportType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<CAServerParameter> postParameters = new ArrayList<>();
                    postParameters.add(new CAServerParameter("games", "true"));
                    postParameters.add(new CAServerParameter("helloCode", Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "USER_HELLO_CODE", "")));
                    // optString gives an empty id when the conversation has no preview_id.
                    postParameters.add(new CAServerParameter("previewId", conversationJson.optString("preview_id")));
                    postParameters.add(new CAServerParameter("reportType", reportType));

                    String response = CAServerInterface.callPHPActionSync(ConversationGameAvatarNew.this, "reportAvatarVideoAsset", postParameters);
                    final JSONObject object = new JSONObject(response);

                    // A toast appears only when the reply has a "success" message; a reply without
                    // it gives no feedback.
                    if (object.has("success")) {
                        ConversationGameAvatarNew.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(ConversationGameAvatarNew.this.getApplicationContext(), object.getString("success"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
            }
        }).start();
    }
    public JSONArray dictionary;
    public JSONObject contentJson;
    public boolean avatarLoaded;

    public void secondAvatarLoaded() {
        System.out.println("tester secondAvatarLoaded:"+isPreviewMode);

        findViewById(R.id.avatarLoadingText).setVisibility(View.GONE);
        findViewById(R.id.createdByLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.relatedConvScrollView).setVisibility(View.VISIBLE);
        findViewById(R.id.gameProgressBar).setVisibility(View.GONE);
        if(!isPreviewMode)
        {
            // At 60 percent or more, the conversation is published. Below that, the preview is
            // only played.
            if(completionPercent >= 60)
            {
                // auto play audio
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.playPreview).callOnClick();
                    }
                }, 1000);

                // publishConversation runs off the UI thread. Its result is passed back through
                // runOnUiThread because views may only be touched there.
                Thread publishThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean publishSuccess = publishConversation();
                        ConversationGameAvatarNew.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Autoplay through playButton only happens when the fade-out runs.
                                // That requires loadingLayout to be visible.
                                if(ConversationGameAvatarNew.this.loadingLayout.getVisibility() == View.VISIBLE)
                                {
                                    // Hide progress dialog with animation
                                    final Animation anim = AnimationUtils.loadAnimation(ConversationGameAvatarNew.this.getApplicationContext(), R.anim.fade_out);
                                    anim.setAnimationListener(new CAAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            ConversationGameAvatarNew.this.loadingLayout.clearAnimation();
                                            ConversationGameAvatarNew.this.loadingLayout.setVisibility(View.GONE);

                                            // auto play audio
                                            ConversationGameAvatarNew.this.playButton.callOnClick();
                                        }
                                    });
                                    ConversationGameAvatarNew.this.loadingLayout.startAnimation(anim);
                                    // The layout stays visible while it fades and is set to GONE
                                    // only when the animation ends.
                                    ConversationGameAvatarNew.this.loadingLayout.setVisibility(View.VISIBLE);
                                }
                                // The network error toast is shown whether or not the loading
                                // layout was faded.
                                if(!publishSuccess)
                                {
                                    CAUtility.showToast(ConversationGameAvatarNew.this.getString(R.string.network_error_1));
                                }
                            }
                        });
                    }
                });
                publishThread.start();
            }
            else
            {
                findViewById(R.id.playPreview).callOnClick();
            }
        }
        else {
            findViewById(R.id.playPreview).callOnClick();
            previewLayout.setVisibility(View.VISIBLE);

            // Every readiness flag must hold, with speech coming either online or from the local
            // decoder.
            if (isInitialized && assetsDownloaded && (onlineSpeech || decoderLoaded) && gameReady) {
                playButton.setClickable(true);
                playButton.setEnabled(true);
                playButton.setText(getString(R.string.play));
                playButton.setAlpha(1.0F);
                // playButton is clicked now and again 500 ms later. Exceptions from the delayed
                // click are ignored.
                playButton.callOnClick();
                onPreviewPlayStarted();
                avatarFragments[0].neutralSmile();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            playButton.callOnClick();
                        } catch (Exception e) {
                        }

                    }
                }, 500);
            }

            // isPreviewMode is always true in this branch, so only the preview_id key decides
            // here.
            if (isPreviewMode && conversationJson.has("preview_id")) {
                showHeader();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ConversationGameAvatarNew.onPreviewHeaderTimeout(ConversationGameAvatarNew.this);
                        } catch (Exception e) {
                        }
                    }
                }, 3000);
            }
        }
        // Any failure here skips the margin update and is swallowed. That covers missing keys,
        // non-numeric strings and fewer than two fragments. The values are parsed before the
        // margin is set, so a parse error leaves closedEyes2 as it was.
        try {
            Float right_eye_inclintation = Float.parseFloat(avatarFragments[1].imageDataObject.getJSONObject("closedEyes").getString("left"));
            Float left_eye_inclintation = Float.parseFloat(avatarFragments[1].animationDataObject.getJSONObject("lookLeft").getString("leftEyeLayer_translateX"));
            Float nose_inclintation = Float.parseFloat(avatarFragments[1].animationDataObject.getJSONObject("lookLeft").getString("allLayer_translateX"));

            FrameLayout.LayoutParams endLayoutParams = (FrameLayout.LayoutParams) avatarFragments[1].closedEyes2.getLayoutParams();
            endLayoutParams.leftMargin = leftMarginOffset;
            avatarFragments[1].closedEyes2.setLayoutParams(endLayoutParams);
        }
        catch (Exception e){}
    }

    @Override
    public void showEndPopup()
    {
        showEndScreen();
    }

    public void startlisteningforrecording()
    {
        // isAutoPlay is a Boolean, so a null value throws on unboxing.
        if(isAutoPlay){

            // answerIndex advances only in autoplay.
            answerIndex++;
            avatarFragments[0].lookLeft(300);
            avatarFragments[0].startlistening();

            zoominface(3f);
        }
        // Any running search is stopped before the "digits" search starts again.
        speechRecognizer.stop();
        speechRecognizer.startListening("digits");

        // Listening runs for 5 s, then stops. After another 2 s the answer is judged.
        // isListeningActive is checked again at each stage, so a stage does nothing once the flag
        // is false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isListeningActive) {
                    Log.i("ConversationWalkthrough", "stopped Listning");
                    speechRecognizer.stop();
                    Log.i("ConversationWalkthrough", "stopped Listning");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isListeningActive) {

                                // A null lastHypothesis would throw here. Empty means nothing was
                                // heard. Any non-empty hypothesis still present at this point is
                                // handled as an incorrect answer.
                                if (lastHypothesis.equalsIgnoreCase("")){

                                    playincorrectaudio();
                                }
                                else
                                {
                                    final ImageView image = (ImageView) findViewById(R.id.incorrectgif);
                                    closeImage.setVisibility(View.GONE);
                                    findViewById(R.id.container1).setVisibility(View.GONE);
                                    findViewById(R.id.correctgif).setVisibility(View.GONE);
                                    findViewById(R.id.incorrectgif).setVisibility(View.VISIBLE);
                                    ImageView gifImage = (ImageView) findViewById(R.id.incorrectgif);
                                    String filepathassurl = getFilesDir() + "/Advance Conversation Game/" + "AvatarKid/incorrect_answer.gif";
                                    loadGif(gifImage, filepathassurl, 1);
                                    playincorrectaudio();
                                    zoomoutface();

                                    // The incorrect gif is cleared 4 s later, about 11 s after
                                    // listening began.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            avatarFragments[0].clearhandanimation();
                                            findViewById(R.id.incorrectgif).setVisibility(View.GONE);

                                        }
                                    }, 4000);
                                }

                            }
                        }
                    }, 2000);

                }
            }
        }, 5 * 1000);

    }

    /**
     * Each call plays the next filename group of the current line. Once every group has been
     * played, filenameIndex resets to 0 and limit_reached is reported. Calls do nothing while
     * paused. Errors, such as currentPosition being out of range, are printed and swallowed.
     */
    public final void playNextWalkthroughLine()
    {
        try {
            if(!isPaused)
            {
                JSONObject lineJson = audioFiles.getJSONObject(currentPosition);
                JSONArray lineFiles = lineJson.getJSONArray("filename");
                JSONArray curFiles = new JSONArray();

                if(filenameIndex < lineFiles.length()){
                    curFiles = lineFiles.getJSONArray(filenameIndex);
                    playCompleteArray("false", curFiles, 0);
                    // The index is advanced only after playback of this group has been started.
                    filenameIndex++;
                }
                else
                {
                    filenameIndex = 0;
                    Log.i("newwalkthrough", "line 4979");
                    showAnswerFeedback("limit_reached");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //updateLikeVisibility
    public final void updateLikeVisibility() {
        if (!isLoggedIn()) {
            loginPromptLayout.setVisibility(View.VISIBLE);
            likeView.setVisibility(View.GONE);
        } else {
            loginPromptLayout.setVisibility(View.GONE);
            likeView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shared by every instance of this screen. Word lookups start only once it is true.
     */
    public static boolean dictionaryDownloaded = false;
    public View slideHintView;
    public RelativeLayout previewActionLayout;
    public Button nextButton;
    public Timer pauseTimer;
    public ImageView headerImage;
    public RelativeLayout avatarLayout2;
    public RelativeLayout instructionLayout;
    public Bundle resultBundle;
    public boolean firstRun;
    public TextView lessonText;
    public ImageView avatarFaceImage;
    public ImageView normalImage;
    public String answerText2;
    public ImageView lipsImage;
    public LinearLayout progressLayout;
    public ImageView avatarImage3;
    public Button continueButton2;
    public boolean isListening2;
    public TextView helperText;
    public RelativeLayout previewPlayerLayout;
    public boolean isMeaningShown;
    public RelativeLayout overlayLayout;
    public HashMap<Integer, String> previewAudioPaths;
    public RelativeLayout speakLayout;
    public LinearLayout avatarLayout3;
    public int count;
    public int practiceMode;
    public int retryCount2;
    public ArrayList<Integer> completedSentences;
    public View.OnTouchListener scaleTouchListener;

    /**
     * Wires up views, listeners, fonts, score text, fragments, sounds and the dictionary. Every
     * view field, launchIntent, chatMessages, avatarFragments, uiHandler, answerList and
     * dictionaryWords must already be assigned, because they are dereferenced here without null
     * checks.
     */
    public final void setUpViews(){

        // Asks the platform recognizer for recorded audio in AMR alongside the text, with Indian
        // English as the language. The extra keys are given as literal strings.
        launchIntent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
        launchIntent.putExtra("android.speech.extra.GET_AUDIO", true);
        launchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
        launchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        launchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

        ConversationGameAvatarNewAdapter cgcAdapter = new ConversationGameAvatarNewAdapter(this, chatMessages, mMessagesList);
        mMessagesList.setAdapter(cgcAdapter);

        // Condensed and thin system families. Typeface.create falls back to a default family when
        // one is not available on the device.
        Typeface font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        Typeface font2 = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
        Typeface font3 = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        CAUtility.setFontToAllTextView(this, findViewById(R.id.footerOuterContainerWithNoText), font);
        CAUtility.setFontToAllTextView(this, findViewById(R.id.resultLayout), font);

        playButton.setTypeface(font);
        continueButton.setTypeface(font2);
        skipButton.setTypeface(font2);
        elapsedTimeText.setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.speakText2)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.textView1)).setTypeface(font3);
        ((TextView) findViewById(R.id.textView2)).setTypeface(font3);

        // Tapping the avatar area pauses the game. avatarLayout2 and the answer panel reuse this
        // through callOnClick.
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseGame(ConversationGameAvatarNew.this);
            }
        });

        avatarLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the coins overlay before deciding whether to record or pause.
                coinsLayout.setVisibility(View.GONE);


                // Same rule as after the answer panel slides in: record in auto-advance mode,
                // otherwise pause through avatarLayout.
                if(isAutoAdvance){
                    startRecording2();
                }
                else {
                    avatarLayout.callOnClick();
                }

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records this sentence as completed before anything else. The button is disabled
                // so a second tap during the 300 ms shrink cannot add it again.
                completedSentences.add(charIndex);
                continueButton.setEnabled(false);
                // The layout shrinks toward its own
                // center.
                ScaleAnimation anim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                anim.setDuration(300L);
                anim.setFillAfter(true);
                anim.setAnimationListener(new CAAnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // fillAfter keeps the zero scale applied, so the animation is cleared
                        // before hiding. That way the layout is not still invisible when it is
                        // next shown.
                        bottomLayout.clearAnimation();
                        bottomLayout.setVisibility(View.GONE);
                    }
                });
                bottomLayout.startAnimation(anim);
                resetAnswerState();
                pendingScore = 0;

                String msg = colorCode;

                // Marks only the newest chat message with the chosen color and as the user's
                // reply. The guard skips this when there are no messages yet.
                if(chatMessages != null && chatMessages.size() != 0) {
                    chatMessages.get(chatMessages.size() - 1).put("color_code", msg);
                    chatMessages.get(chatMessages.size() - 1).put("show_my_message", "yes");
                    ((BaseAdapter) mMessagesList.getAdapter()).notifyDataSetChanged();
                    Timer timer = new Timer();
                    // java.util.Timer runs the task on its own background thread after 1000 ms,
                    // not on the UI thread.
                    timer.schedule(new ConversationTimerTask(ConversationGameAvatarNew.this), 1000);
                }
                avatarFragments[0].stopRandomMovement();


                try {
                    if (ConversationGameAvatarNew.this.audioSetIndex == 1) {

                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("ConversationId", String.valueOf(lessonNumber));
                        properties.put("ConversationType", "AvatarConversation");
                        properties.put("MicAttempts", String.valueOf(dialogIndex));
                        // Label format is "<lesson>:AvatarConversation:<attempts>", for example
                        // "12:AvatarConversation:3".
                        CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstSentenceNextClicked", lessonNumber + ":AvatarConversation:"+ String.valueOf(dialogIndex));
                        CAUtility.event(getApplicationContext(), "ConversationFirstSentenceNextClicked", properties);
                    }
                }
                catch (Exception e){
                    if(CAUtility.isDebugModeOn){
                        e.printStackTrace();
                    }
                }

            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the current sentence. First-sentence retries are reported with the same
                // attempt count as continues.
                retryAttempt(ConversationGameAvatarNew.this);
                try {
                    if (ConversationGameAvatarNew.this.audioSetIndex == 1) {

                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("ConversationId", String.valueOf(lessonNumber));
                        properties.put("ConversationType", "AvatarConversation");
                        properties.put("MicAttempts", String.valueOf(dialogIndex));
                        CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstSentenceTryAgainClicked", lessonNumber + ":AvatarConversation:"+ String.valueOf(dialogIndex));
                        CAUtility.event(getApplicationContext(), "ConversationFirstSentenceTryAgainClicked", properties);
                    }
                }
                catch (Exception e){
                    if(CAUtility.isDebugModeOn){
                        e.printStackTrace();
                    }
                }
            }
        });

        // Empty listeners make these layouts clickable, so taps on them are consumed and do not
        // reach views underneath.
        avatarPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        coinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerPanel.clearAnimation();

                // Moves the panel by its current Y minus the scaled base height. Example: getY
                // 900, baseHeight 800, bgScale 1.0 gives a move of 100 px down. The
                // AnticipateInterpolator first pulls slightly the other way.
                TranslateAnimation tr = new TranslateAnimation(0.0F, 0.0F, 0.0F, answerPanel.getY() - baseHeight * bgScale);
                tr.setStartOffset(0L);
                tr.setDuration(300L);
                tr.setFillAfter(true);
                tr.setInterpolator(new AnticipateInterpolator());
                answerPanel.startAnimation(tr);
                tr.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    // Recording starts directly only in auto-advance mode. Otherwise the
                    // avatarLayout click pauses the game, the same as tapping it.
                    public void onAnimationEnd(Animation animation) {
                        answerPanel.clearAnimation();
                        headerLayout.setVisibility(View.GONE);
                        answerPanel.setVisibility(View.VISIBLE);
                        if(isAutoAdvance){
                            startRecording2();
                        }
                        else {
                            avatarLayout.callOnClick();
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Conversation setup waits 3500 ms after the play tap. Everything below, including
                // the preview and normal branches, runs on uiHandler's thread.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            HashMap<String, String> properties = new HashMap<String, String>();
                            properties.put("ConversationId", String.valueOf(lessonNumber));
                            properties.put("ConversationType", "AvatarConversation");
                            CAAnalyticsUtility.sendEvent("Conversation", "ConversationLoadedClicked", lessonNumber + ":AvatarConversation");
                            CAUtility.event(getApplicationContext(), "ConversationLoadedClicked", properties);
                        }
                        catch (Exception e){
                            if(CAUtility.isDebugModeOn){
                                e.printStackTrace();
                            }
                        }

                        avatarFragments[0].neutralSmile();
                        previewLayout.setVisibility(View.GONE);

                        addChatMessage("Hello! I am Hef and this is Ki - today we're going to practice some sounds and learn how to say some very cool words. It's going to be a lot of fun. Let's go! Listen carefully to what I say, and repeat after me.");

                        try {
                            new JSONArray("[[ [\"320\", \"HH\"], [\"360\", \"AY\"], [\"450\", \"AY\"], [\"496\", \"M\"], [\"700\", \"K\"], [\"756\", \"IY\"], [\"2300\", \"AE\"], [\"2370\", \"N\"], [\"2405\", \"D\"], [\"2450\", \"DH\"], [\"2490\", \"IH\"], [\"2570\", \"S\"], [\"2620\", \"IH\"], [\"2692\", \"Z\"], [\"2740\", \"M\"], [\"2793\", \"AY\"], [\"2910\", \"F\"], [\"2948\", \"R\"], [\"2986\", \"EH\"], [\"3062\", \"N\"], [\"3100\", \"D\"], [\"3150\", \"HH\"], [\"3220\", \"EH\"], [\"3360\", \"F\"], [\"4280\", \"W\"], [\"4296\", \"ER\"], [\"4340\", \"AA\"], [\"4506\", \"N\"], [\"4600\", \"AA\"], [\"4700\", \"R\"], [\"4760\", \"W\"], [\"4816\", \"EY\"], [\"4940\", \"T\"], [\"4973\", \"IH\"], [\"5050\", \"DH\"], [\"5103\", \"IY\"], [\"5220\", \"S\"], [\"5310\", \"K\"], [\"5400\", \"UW\"], [\"5580\", \"L\"], [\"6670\", \"L\"], [\"6730\", \"EH\"], [\"6850\", \"T\"], [\"6910\", \"S\"], [\"6980\", \"HH\"], [\"7017\", \"AE\"], [\"7091\", \"V\"], [\"7140\", \"S\"], [\"7195\", \"AH\"], [\"7305\", \"M\"], [\"7370\", \"F\"], [\"7415\", \"AH\"], [\"7505\", \"N\"], [\"7560\", \"AA\"], [\"7640\", \"N\"], [\"7690\", \"AW\"], [\"7754\", \"ER\"], [\"7830\", \"W\"], [\"7940\", \"EY\"], [\"8219\", \"B\"], [\"8269\", \"AY\"], [\"8379\", \"L\"], [\"8440\", \"ER\"], [\"8562\", \"N\"], [\"8623\", \"IH\"], [\"8745\", \"NG\"], [\"8819\", \"HH\"], [\"8859\", \"AW\"], [\"8949\", \"T\"], [\"8975\", \"AH\"], [\"9039\", \"B\"], [\"9107\", \"L\"], [\"9175\", \"EH\"], [\"9311\", \"N\"], [\"9379\", \"D\"], [\"9469\", \"W\"], [\"9491\", \"IH\"], [\"9535\", \"DH\"], [\"9569\", \"EY\"], [\"9659\", \"SH\"], [\"9731\", \"AO\"], [\"9875\", \"R\"], [\"9947\", \"T\"], [\"10119\", \"OW\"], [\"10329\", \"S\"], [\"10437\", \"AW\"], [\"10653\", \"N\"], [\"10761\", \"D\"], [\"11950\", \"JH\"], [\"11998\", \"IH\"], [\"12094\", \"S\"], [\"12142\", \"T\"], [\"12200\", \"S\"], [\"12260\", \"EY\"], [\"12390\", \"DH\"], [\"12423\", \"AH\"], [\"12500\", \"S\"], [\"12560\", \"AW\"], [\"12680\", \"N\"], [\"12740\", \"D\"], [\"12810\", \"AH\"], [\"12850\", \"V\"], [\"12880\", \"IY\"], [\"13086\", \"CH\"], [\"13200\", \"L\"], [\"13281\", \"EH\"], [\"13443\", \"T\"], [\"13524\", \"ER\"], [\"14150\", \"DH\"], [\"14190\", \"EH\"], [\"14270\", \"N\"], [\"14320\", \"P\"], [\"14380\", \"UH\"], [\"14500\", \"T\"], [\"14570\", \"DH\"], [\"14593\", \"AH\"], [\"14650\", \"S\"], [\"14708\", \"AW\"], [\"14824\", \"N\"], [\"14882\", \"D\"], [\"14940\", \"Z\"], [\"15010\", \"T\"], [\"15076\", \"AH\"], [\"15208\", \"G\"], [\"15274\", \"EH\"], [\"15406\", \"DH\"], [\"15472\", \"ER\"], [\"16670\", \"T\"], [\"16717\", \"R\"], [\"16764\", \"AY\"], [\"16870\", \"IH\"], [\"16950\", \"T\"], [\"17000\", \"W\"], [\"17042\", \"IH\"], [\"17126\", \"TH\"], [\"17180\", \"Y\"], [\"17260\", \"UW\"], [\"17420\", \"EH\"], [\"17580\", \"S\"], [\"18510\", \"HH\"], [\"18547\", \"IY\"], [\"18621\", \"R\"], [\"18670\", \"W\"], [\"18713\", \"IY\"], [\"18810\", \"G\"], [\"18966\", \"OW\"], [\"20090\", \"DH\"], [\"20170\", \"IY\"], [\"20400\", \"OW\"], [\"20800\", \"S\"], [\"20952\", \"EH\"], [\"21256\", \"Z\"], [\"21670\", \"EY\"], [\"21770\", \"OW\"], [\"22400\", \"AE\"], [\"22460\", \"N\"], [\"22490\", \"D\"], [\"22530\", \"DH\"], [\"22570\", \"AH\"], [\"22660\", \"B\"], [\"22790\", \"IY\"], [\"23060\", \"S\"], [\"23155\", \"EH\"], [\"23345\", \"Z\"], [\"23460\", \"B\"], [\"23616\", \"IY\"], [\"25252\", \"EY\"], [\"25472\", \"OW\"], [\"27428\", \"B\"], [\"27520\", \"IY\"], [\"28708\", \"EY\"], [\"28928\", \"OW\"], [\"30628\", \"B\"], [\"30720\", \"IY\"], [\"31652\", \"EY\"], [\"31872\", \"OW\"], [\"32932\", \"B\"], [\"33024\", \"IY\"], [\"36260\", \"AA\"], [\"36320\", \"B\"], [\"36380\", \"AO\"], [\"36502\", \"L\"], [\"36563\", \"M\"], [\"36624\", \"OW\"], [\"36746\", \"S\"], [\"36807\", \"T\"], [\"36880\", \"D\"], [\"36990\", \"AH\"], [\"37210\", \"N\"], [\"37560\", \"N\"], [\"37657\", \"AY\"], [\"37851\", \"S\"], [\"37960\", \"JH\"], [\"38117\", \"AA\"], [\"38431\", \"B\"], [\"39530\", \"DH\"], [\"39613\", \"IY\"], [\"39870\", \"OW\"], [\"40200\", \"S\"], [\"40330\", \"EH\"], [\"40590\", \"Z\"], [\"40940\", \"EY\"], [\"41024\", \"OW\"], [\"42329\", \"AH\"], [\"42369\", \"N\"], [\"42389\", \"D\"], [\"42419\", \"DH\"], [\"42455\", \"IY\"], [\"42539\", \"EH\"], [\"42729\", \"K\"], [\"42824\", \"S\"], [\"42929\", \"S\"], [\"43014\", \"EH\"], [\"43184\", \"Z\"], [\"43841\", \"K\"], [\"43855\", \"EY\"], [\"43869\", \"EH\"], [\"43883\", \"S\"], [\"45889\", \"EY\"], [\"46045\", \"OW\"], [\"47809\", \"K\"], [\"47855\", \"EY\"], [\"47901\", \"EH\"], [\"47947\", \"S\"], [\"49729\", \"EY\"], [\"49885\", \"OW\"], [\"51521\", \"K\"], [\"51535\", \"EY\"], [\"51549\", \"EH\"], [\"51563\", \"S\"], [\"52801\", \"EY\"], [\"53021\", \"OW\"], [\"54081\", \"K\"], [\"54127\", \"EY\"], [\"54173\", \"EH\"], [\"54219\", \"S\"], [\"54977\", \"AA\"], [\"55124\", \"K\"], [\"55271\", \"S\"], [\"57790\", \"S\"], [\"57841\", \"UW\"], [\"57943\", \"P\"], [\"57994\", \"ER\"], [\"58770\", \"TH\"], [\"58818\", \"AE\"], [\"58914\", \"NG\"], [\"58962\", \"K\"], [\"59010\", \"S\"], [\"59070\", \"F\"], [\"59106\", \"ER\"], [\"59190\", \"HH\"], [\"59231\", \"EH\"], [\"59313\", \"L\"], [\"59354\", \"P\"], [\"59395\", \"IH\"], [\"59477\", \"NG\"], [\"59530\", \"AH\"], [\"59616\", \"S\"], [\"59719\", \"G\"], [\"59771\", \"EH\"], [\"59875\", \"T\"], [\"59939\", \"T\"], [\"59975\", \"IH\"], [\"60059\", \"DH\"], [\"60095\", \"AH\"], [\"60229\", \"S\"], [\"60341\", \"K\"], [\"60453\", \"UW\"], [\"60677\", \"L\"], [\"61050\", \"Y\"], [\"61163\", \"UW\"], [\"61400\", \"D\"], [\"61492\", \"IH\"], [\"61676\", \"D\"], [\"61780\", \"AH\"], [\"61820\", \"N\"], [\"61850\", \"AO\"], [\"61910\", \"S\"], [\"61940\", \"AH\"], [\"62000\", \"M\"], [\"62180\", \"JH\"], [\"62247\", \"AA\"], [\"62381\", \"B\"], [\"62460\", \"T\"], [\"62553\", \"UW\"], [\"62739\", \"D\"], [\"62832\", \"EY\"], [\"63560\", \"T\"], [\"63620\", \"AY\"], [\"63740\", \"M\"], [\"63810\", \"F\"], [\"63870\", \"ER\"], [\"64000\", \"AH\"], [\"64060\", \"K\"], [\"64180\", \"W\"], [\"64300\", \"IH\"], [\"64540\", \"Z\"] ]]");
                        }
                        catch (Exception e){

                        }
                        previewAudioPaths = new HashMap<>();


                        if(isPreviewMode){

                            String previewId = conversationJson.optString("preview_id");
                            // previewUrl is set here, and likeView was assigned earlier in
                            // setUpViews, so the like target exists before the preview is shown.
                            previewUrl = CommonHelpers.concat("https://conversations.example/conversation_preview/", previewId);
                            likeView.setObjectIdAndType(
                                    previewUrl,
                                    LikeView.ObjectType.PAGE);
                            String dirPath = getFilesDir() + "/Advance Conversation Game/" + previewId + "/";

                            for (int i = 0; i < audioFileNames.size(); i++) {
                                // Preview audio keys start at 1, matching the 1-based
                                // audioSetIndex. Example: three files map to keys 1, 2 and 3 under
                                // the preview_id folder.
                                previewAudioPaths.put(i + 1, CommonHelpers.newBuilder(dirPath).append(audioFileNames.get(i)).toString());
                            }
                            previewPlayerLayout.setVisibility(View.VISIBLE);
                            actionLayout.clearAnimation();
                            actionLayout.setVisibility(View.GONE);
                        }
                        else {

                            // Practice mode 0 reports the lesson number offset by 1000. Example:
                            // lesson 12 is sent as 1012. Other modes send it unchanged.
                            int coursenumber = lessonNumber;
                            if(practiceMode == 0){
                                coursenumber = coursenumber + 1000;
                            }
                            CAAnalyticsUtility.sendEvent("Games", "ConversationGame started", CommonHelpers.concatNumber("number=", coursenumber), coursenumber);

                            if(Preferences.get(ConversationGameAvatarNew.this, "FRESH_INSTALLS_NEW_LANG_NEW", false)){

                                ConversationGameAvatarNew cg = ConversationGameAvatarNew.this;

                                // Analytics
                                String userId = UserEarning.getUserId(cg);
                                String funnelName = "ConversationStarted";
                                String funnelStep =  "Yes,";
                                funnelStep = CommonHelpers.buildString(CommonHelpers.newBuilder(funnelStep));
                                try {
                                    CAAnalyticsUtility.addFunnelEvents(cg, userId, funnelName, funnelStep);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                CAAnalyticsUtility.startServiceForAnalyticsEvents(cg);
                            }

                            // The TTS progress listener is registered before the first step is
                            // scheduled 300 ms later, so the first utterance's callbacks are not
                            // missed.
                            CATTSUtility.setOnUtteranceProgressListener(speechProgressListener);




                            Timer timer = new Timer();
                            timer.schedule(new ConversationStepTask(ConversationGameAvatarNew.this), 300);


                        }


                        // new Handler() binds to the looper of the current thread. That is
                        // uiHandler's thread, because this code runs inside a runnable posted to
                        // uiHandler.
                        new Handler().postDelayed(new ShowLayoutsRunnable(ConversationGameAvatarNew.this), 1000);
                    }
                }, 3500);
            }
        });

        avatarImage3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // audioSetIndex is 1-based. A file name is passed only when the list has an entry
                // at that index. Otherwise TTS gets null as the name.
                if (ConversationGameAvatarNew.this.audioFileNames.size() > audioSetIndex - 1) {
                    CommonHelpers.appendAndPrint(CommonHelpers.newBuilder("audio check console"), audioFileNames.get(audioSetIndex - 1), System.out);
                    playTTS(audioPaths.get(audioSetIndex - 1), audioFileNames.get(audioSetIndex - 1));
                    return;
                }
                playTTS(ConversationGameAvatarNew.this.audioPaths.get(audioSetIndex - 1), null);
            }
        });

        // The shared touch listener is added alongside the click listener on several controls.
        // Both stay attached, so the click still fires.
        speakLayout.setOnTouchListener(scaleTouchListener);
        speakLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speechRecognizer.startListening("digits");
            }
        });

        micButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            private float startX = 0.0F;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A hardware layer is set on every touch so the scale and slide animations on the
                // button are composited.
                micButtonLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // pauseTimer may be null or already cancelled on a touch. Any exception is ignored
                // so the touch is still handled.
                try {
                    pauseTimer.cancel();
                } catch (Exception ex) {
                }

                // The mic only reacts once its layout is fully opaque. Any lower alpha falls
                // through to the "please wait" toast instead.
                if (ConversationGameAvatarNew.this.micButtonLayout.getAlpha() == 1.0F) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        micButtonLayout.getParent().requestDisallowInterceptTouchEvent(false);
                        stopCurrentAudio();
                        playMicCollapseAnimation(ConversationGameAvatarNew.this);
                        isListening = false;
                        isMicActive = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On ACTION_DOWN this field holds the press start time. Here it is
                        // replaced by the elapsed time. Example: pressed at 10000 ms, released at
                        // 12400 ms, so speechDuration becomes 2400.
                        speechDuration = System.currentTimeMillis() - speechDuration;
                        micButtonLayout.getParent().requestDisallowInterceptTouchEvent(false);
                        // A release starts recognition only when the meaning is not shown and
                        // either isListening2 is false or retryCount2 has reached 0. Otherwise the
                        // mic just collapses.
                        if (!isMeaningShown && (!isListening2 || retryCount2 <= 0)) {
                            try {
                                stopCurrentAudio();
                                // Copies isListening, which a slide-cancel may have cleared, so
                                // the recording handler can tell a finished press from a cancelled
                                // one.
                                isMicActive = isListening;
                                micImageOnClickOperationRecording();
                            } catch (Throwable ex2) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(ex2);
                                }
                            }
                        }
                        playMicCollapseAnimation(ConversationGameAvatarNew.this);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        speechDuration = System.currentTimeMillis();
                        // Stops parent views from intercepting the gesture while the mic is held,
                        // so a horizontal slide is not taken as a scroll. Every UP and CANCEL path
                        // sets this back to false.
                        micButtonLayout.getParent().requestDisallowInterceptTouchEvent(true);
                        startX = event.getRawX();
                        isAnimating = false;
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                        isListening = true;
                        isMicActive = true;
                        micImageOnClickOperationRecording();
                        // dialogIndex counts mic presses on the first sentence only. The continue
                        // and skip handlers report it as MicAttempts.
                        if (ConversationGameAvatarNew.this.audioSetIndex == 1) {
                            dialogIndex++;
                            try {

                                HashMap<String, String> properties = new HashMap<String, String>();
                                properties.put("ConversationId", String.valueOf(lessonNumber));
                                properties.put("ConversationType", "AvatarConversation");
                                CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstMicClicked", lessonNumber + ":AvatarConversation");
                                CAUtility.event(getApplicationContext(), "ConversationFirstMicClicked", properties);
                            }
                            catch (Exception e){
                                if(CAUtility.isDebugModeOn){
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!isAnimating) {
                            micButtonLayout.clearAnimation();

                            contentView.setVisibility(View.VISIBLE);

                            AlphaAnimation animation3 = new AlphaAnimation(1.0F, 0.0F);
                            animation3.setDuration(200L);
                            animation3.setAnimationListener(new NoOpAnimationListener(ConversationGameAvatarNew.this));

                            ScaleAnimation anim3 = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F);
                            anim3.setDuration(100L);

                            anim3.setAnimationListener(new ShrinkAnimationListener(ConversationGameAvatarNew.this));
                            TranslateAnimation animation2 = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
                            animation2.setDuration(200L);
                            animation2.setAnimationListener(new ConversationAvatarAnimationListener(ConversationGameAvatarNew.this));
                            ScaleAnimation anim = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            anim.setInterpolator(new OvershootInterpolator(1.0F));
                            anim.setDuration(200L);
                            // fillAfter keeps the mic enlarged to 1.5x after the 200 ms overshoot,
                            // until the next clearAnimation.
                            anim.setFillAfter(true);
                            anim.setAnimationListener(new AvatarAnimationListener(ConversationGameAvatarNew.this));
                            slideHintView.startAnimation(animation2);
                            micButtonLayout.startAnimation(anim);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE && !isAnimating) {
                        float rawX = event.getRawX();
                        // Positive when the finger has moved left of where it went down. Sliding
                        // far enough left cancels the recording. Until then the button follows the
                        // finger through its right margin, and a rightward move gives a negative
                        // margin.
                        float distance = startX - rawX;
                        if (distance >= CommonHelpers.scaledThreshold(screenWidth, bgScale, 9.0F, 40.0F)) {
                            playMicCollapseAnimation(ConversationGameAvatarNew.this);
                            isListening = false;
                            isMicActive = false;
                        } else {
                            ((RelativeLayout.LayoutParams) micButtonLayout.getLayoutParams()).rightMargin = (int) distance;
                            micButtonLayout.requestLayout();
                        }
                    }
                } else {
                    // The toast is created once and then reused, so repeated touches while loading
                    // re-show one toast instead of queuing many.
                    if (ConversationGameAvatarNew.this.toast == null) {
                        ConversationGameAvatarNew.this.toast = Toast.makeText(ConversationGameAvatarNew.this, "Please wait a few seconds while the recognizer loads.", Toast.LENGTH_SHORT);
                    }
                    ConversationGameAvatarNew.this.toast.show();
                }


                // Returning true for every event, including ACTION_DOWN, is what makes the later
                // MOVE, UP and CANCEL events reach this listener.
                return true;
            }
        });

        // LIKE
        RelativeLayout likeLayout = (RelativeLayout)findViewById(R.id.likeLayout);

        loginPromptLayout = (LinearLayout)findViewById(R.id.btnLoginToLike);
        likeView = (LikeView)findViewById(R.id.facebookLike);
        likeView.setLikeViewStyle(LikeView.Style.STANDARD);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);


        loginPromptLayout.setOnClickListener(new LoginPromptClickListener(this));
        facebookCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance()
                .registerCallback(facebookCallbackManager, new ConversationFacebookLoginCallback(this));

        updateLikeVisibility();

        RoundedImageView creatorImage = (RoundedImageView) findViewById(R.id.creatorImage);

        // Returns { url, drawable resource id, third-party flag }, sized to 60 scaled pixels.
        Object obj[] = CAUtility.getUserImageLink(getApplicationContext(), (int) (60 * bgScale), (int) (60 * bgScale));
        String imgUrlToSave = (String) obj[0];
        int resourceId = (int) obj[1];
        boolean isThirdPartyImageUrl = (boolean) obj[2];
        if (CAUtility.isValidString(imgUrlToSave)) {
            // Third-party URLs use Glide's default caching. The user's own URL skips both disk and
            // memory cache, so the picture is fetched fresh every time.
            if (isThirdPartyImageUrl) {

                // Glide throws when a load is started for a destroyed activity, so every load is
                // guarded.
                if (!CAUtility.isActivityDestroyed(this)) {
                    Glide.with(this).load(imgUrlToSave).apply(RequestOptions.circleCropTransform()).into(creatorImage);

                }
            } else {

                if (!CAUtility.isActivityDestroyed(this)) {
                    Glide.with(this).load(imgUrlToSave).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.circleCropTransform()).into(creatorImage);

                }
            }
        } else {
            String contentFile = "avataar_profile";
            try {
                // A value stored under this key with another type throws ClassCastException. The
                // default is kept in that case.
                contentFile = Preferences.get(this, "FROM_AVATARS", "avataar_profile");
            } catch (ClassCastException ex) {
            }
            // With the default profile value no image is loaded, and the view keeps whatever its
            // layout sets.
            if (!"avataar_profile".equalsIgnoreCase(contentFile)) {

                if (!CAUtility.isActivityDestroyed(this)) {
                    Glide.with(this).load(resourceId).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.circleCropTransform()).into(creatorImage);

                }
            }
        }

        // Must run before answerList.size() below, which gives the question count.
        loadConversation();

        int questions = answerList.size();

        int per = 1;
        if(practiceMode != 0){
            per = getEquivalentCoins();
        }
        int lastHighestScore = getLastHighestEarnedCoins();

        String commentHelperText;
        // Example: 8 questions at 5 coins each give maxScore 40. In practice mode 0 each question
        // is worth 1.
        int maxScore = questions * per;
        System.out.println(CommonHelpers.builderOf("maxScore: ", maxScore, "/").append(getEquivalentCoins()).toString());

        // A stored best above the current maximum is clamped. Example: best 55 against max 40
        // gives 40 and the "max" message.
        int lastScore = Math.min(maxScore, lastHighestScore);
        // Any stored best below 0 shows the first-attempt message with only the maximum.
        if (lastScore <= -1) {
            String helperTextString = getString(R.string.coins_game_last_score_0);
            commentHelperText = String.format(Locale.US, helperTextString, maxScore);
        } else if (lastScore == maxScore) {
            String helperTextString = getString(R.string.coins_game_last_score_max);
            commentHelperText = String.format(Locale.US, helperTextString, maxScore);
        } else {
            String helperTextString = getString(R.string.coins_game_last_score_any);
            // Shows max, last and the remainder. Example: max 40, last 25 gives 40, 25 and 15.
            commentHelperText = String.format(Locale.US, helperTextString, maxScore, lastScore, (maxScore - lastScore));
        }
        helperText.setText(commentHelperText);


        // Coins Animation
        coinsAnimation = new CoinsAnimation(this, this);
        if(practiceMode == 0) {
            // Practice mode 0 uses currentIndex, with a floor of 1 when it is 0 or negative.
            coinsAnimation.updateEquivalentCoins(currentIndex > 0 ? currentIndex : 1);
        }
        else {
            coinsAnimation.updateEquivalentCoins(getEquivalentCoins());
        }

        // Resize buttons on tablets
        if (CAUtility.isTablet(this)) {

            CAUtility.setViewHeightWidth(this, playButton, 80 * bgScale, 400 * bgScale, 1.0f);
            CAUtility.setViewHeightWidth(this, nextUnitButton, 80 * bgScale, 400 * bgScale, 1.0f);
            CAUtility.setViewHeightWidth(this, recordButton, 80 * bgScale, 400 * bgScale, 1.0f);


            CAUtility.setViewHeightWidth(this, findViewById(R.id.sadMonster), 200 * bgScale, 200 * bgScale, 1.5f);

            CAUtility.setViewHeightWidth(this, nextButton, 60 * bgScale, 300 * bgScale, 1.0f);
            CAUtility.setViewHeightWidth(this, continueButton, 60 * bgScale, 170 * bgScale, 1.0f);
            CAUtility.setViewHeightWidth(this, skipButton, 60 * bgScale, 170 * bgScale, 1.0f);

        }

        Bundle b1  = getIntent().getExtras();
        b1.putInt("index", 0);

        Bundle b2  = getIntent().getExtras();
        b2.putInt("index", 1);

        avatarFragments[0].setArguments(b1);
        avatarFragments[1].setArguments(b2);

        // commitAllowingStateLoss avoids an IllegalStateException when the state is already saved.
        // In that case the adds can be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.container1, avatarFragments[0]).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.container2, avatarFragments[1]).commitAllowingStateLoss();

        // Fragment transactions run asynchronously on a later main-loop pass. The 100 ms delay
        // lets the add happen before the second fragment's layout is loaded.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                avatarFragments[1].loadAvatarLayout();
            }
        }, 100);

        FrameLayout view = (FrameLayout)findViewById(R.id.container2);

        Log.d("Robin 1", String.valueOf(baseHeight * bgScale));
        Log.d("Robin 1", String.valueOf(screenWidth * bgScale));
        // Pivot at 35% of the scaled width and 90% of the scaled height, then shrunk to 30%.
        // Example: 1080 x 1920 at bgScale 1 gives pivot (378, 1728).
        view.setPivotX((screenWidth * bgScale) * (0.70f/2));
        view.setPivotY((baseHeight * bgScale) * (0.90f));
        view.setScaleX(0.3f);
        view.setScaleY(0.3f);

        // Horizontal related-conversations list. SafeLinearLayoutManager keeps a layout exception
        // from crashing the screen.
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        relatedRecyclerView.setLayoutManager(layoutManager);

        relatedAdapter = new RelatedConversationAdapter(this);
        relatedRecyclerView.setAdapter(relatedAdapter);
        relatedAdapter.notifyDataSetChanged();


        // CLICK EVENTS

        findViewById(R.id.homeIcon).setOnClickListener(new ConversationGameCloseClickListener(this));
        findViewById(R.id.hideTranscript).setOnClickListener(new TranscriptHideClickListener(this));
        findViewById(R.id.optionSetting).setOnTouchListener(scaleTouchListener);
        findViewById(R.id.optionSetting).setOnClickListener(new AvatarNoOpClickListener(this));
        findViewById(R.id.settingIcon).setOnTouchListener(scaleTouchListener);
        findViewById(R.id.settingIcon).setOnClickListener(new ConversationSettingsClickListener(this));
        previewActionLayout.setOnClickListener(new ConversationPreviewClickListener(this));
        findViewById(R.id.backButton).setOnClickListener(new AvatarBackClickListener(this));
        overlayLayout.setOnClickListener(new ConversationGameNoOpClickListener(this));
        findViewById(R.id.mainInnerLayout1).setOnClickListener(new MainLayoutClickListener(this));
        findViewById(R.id.resumeContianer).setOnClickListener(new ResumeClickListener(this));
        findViewById(R.id.tips).setOnClickListener(new TipsClickListener(this));
        continueText.setOnClickListener(new NoOpAvatarClickListener(this));
        continueText.setOnTouchListener(new ConversationTouchAlphaListener(this));


        if (advCourseId != 0) {
            nextUnitButton.setText(getString(R.string.take_next_unit));
        } else {
            nextUnitButton.setText(getString(R.string.take_next_challenge));
        }
        findViewById(R.id.continueReport).setOnClickListener(new ContinueReportClickListener(this));
        avatarLayout3.setOnClickListener(new AvatarLayoutClickListener(this));
        findViewById(R.id.playPreview).setOnClickListener(new PlayPreviewClickListener(this));
        findViewById(R.id.arrowRight).setOnClickListener(new ConversationResetClickListener(this));
        findViewById(R.id.arrowLeft).setOnClickListener(new ConversationPrevClickListener(this));
        findViewById(R.id.createOwnVideoLayout).setOnClickListener(new CreateVideoClickListener(this));
        findViewById(R.id.continuetoEndScreen).setOnClickListener(new ConversationToggleClickListener(this));
        ((TextView) findViewById(R.id.shareText)).setTextColor(Color.parseColor("#ffffff"));

        findViewById(R.id.whatsAppShare).setOnClickListener(new WhatsAppSharePreviewClickListener(this));
        findViewById(R.id.whatsappShare1).setOnTouchListener(scaleTouchListener);
        findViewById(R.id.whatsappShare1).setOnClickListener(new WhatsappPreviewClickListener(this));
        findViewById(R.id.facebookShare1).setOnTouchListener(scaleTouchListener);
        findViewById(R.id.facebookShare1).setOnClickListener(new FacebookPreviewClickListener(this));
        avatarFaceImage.setOnClickListener(new LipsClickListener(this));
        lipsImage.setOnClickListener(new AvatarFaceClickListener(this));

        findViewById(R.id.facebookShare).setOnClickListener(new FacebookSharePreviewClickListener(this));
        findViewById(R.id.twitterShare).setOnClickListener(new ConversationTwitterShareClickListener(this));

        findViewById(R.id.sharePreview1).setOnClickListener(new ConversationGameShareClickListener(this));
        findViewById(R.id.sharePreview).setOnClickListener(new ShareVideoClickListener(this));

        topLayout = findViewById(R.id.topLayout);
        levelText.setOnClickListener(new AvatarHideClickListener(this));
        continueButton2.setOnClickListener(new ContinueClickListener(this));
        exitButton.setOnClickListener(new ConversationForceQuitListener(this));

        // PURE AVATAR
        findViewById(R.id.lookUp).setOnClickListener(new AvatarLookUpClickListener(this));
        findViewById(R.id.lookDown).setOnClickListener(new ConversationGameLookDownListener(this));
        findViewById(R.id.lookLeft).setOnClickListener(new LookLeftClickListener(this));
        findViewById(R.id.lookRight).setOnClickListener(new LookRightClickListener(this));
        findViewById(R.id.lookCenter).setOnClickListener(new LookCenterClickListener(this));

        findViewById(R.id.rotateLeft).setOnClickListener(new RotateAvatarClickListener(this));
        findViewById(R.id.rotateRight).setOnClickListener(new ConversationRotateClickListener(this));
        findViewById(R.id.rotateCenter).setOnClickListener(new RotateCenterClickListener(this));

        findViewById(R.id.emphasis).setOnClickListener(new AvatarEmphasisClickListener(this));
        findViewById(R.id.randomMovement).setOnClickListener(new RandomMovementClickListener(this));
        findViewById(R.id.stopRandomMovement).setOnClickListener(new StopRandomMovementClickListener(this));
        findViewById(R.id.shapeAA).setOnClickListener(new AvatarShapeClickListener(this));
        findViewById(R.id.shapeA).setOnClickListener(new ShapeAClickListener(this));
        findViewById(R.id.shapeE).setOnClickListener(new ShapeClickListener(this));
        findViewById(R.id.shapeI).setOnClickListener(new ShapeButtonClickListener(this));
        findViewById(R.id.shapeO).setOnClickListener(new ShapeOClickListener(this));
        findViewById(R.id.shapeU).setOnClickListener(new ShapeUClickListener(this));

        findViewById(R.id.shapeSmile).setOnClickListener(new SmileClickListener(this));
        findViewById(R.id.shapeNeutralSmile).setOnClickListener(new NeutralSmileClickListener(this));

        findViewById(R.id.shapeRightBrowRaise).setOnClickListener(new BrowToggleClickListener(this));
        findViewById(R.id.shapeLeftBrowRaise).setOnClickListener(new LeftBrowClickListener(this));
        findViewById(R.id.shapeFrown).setOnClickListener(new ConversationGameFrownToggleListener(this));

        findViewById(R.id.LTeethForward).setOnClickListener(new UpperTeethShadowToggleListener(this));
        findViewById(R.id.bTeeth).setOnClickListener(new TeethAnimationClickListener(this));
        findViewById(R.id.tTeeth).setOnClickListener(new TeethToggleClickListener(this));
        findViewById(R.id.shapeTongue).setOnClickListener(new ConversationTongueClickListener(this));

        findViewById(R.id.A1).setOnClickListener(new AvatarStartClickListener(this));
        findViewById(R.id.A2).setOnClickListener(new ConversationGameStartListener(this));
        findViewById(R.id.A3).setOnClickListener(new Avatar3ClickListener(this));
        findViewById(R.id.A4).setOnClickListener(new AvatarLine4ClickListener(this));
        findViewById(R.id.A5).setOnClickListener(new Avatar5ClickListener(this));
        findViewById(R.id.A6).setOnClickListener(new AvatarLine6ClickListener(this));
        findViewById(R.id.A7).setOnClickListener(new Avatar7ClickListener(this));
        findViewById(R.id.A8).setOnClickListener(new ConversationAvatarClickListener(this));
        findViewById(R.id.A9).setOnClickListener(new Avatar9ClickListener(this));
        findViewById(R.id.A10).setOnClickListener(new AvatarLine10ClickListener(this));

        controlsLayout.setOnClickListener(new WhatsappShareClickListener(this));
        controlsLayout.setOnTouchListener(scaleTouchListener);

        progressLayout.setOnClickListener(new AvatarShareClickListener(this));
        progressLayout.setOnTouchListener(scaleTouchListener);

        hintLayout.setOnClickListener(new HintClickListener(this));
        hintLayout.setOnTouchListener(scaleTouchListener);

        answerOptionsLayout.setOnClickListener(new ShareEmailClickListener(this));
        answerOptionsLayout.setOnTouchListener(scaleTouchListener);

        feedbackLayout.setOnClickListener(new FeedbackClickListener(this));
        feedbackLayout.setOnTouchListener(scaleTouchListener);

        resultLayout.setOnClickListener(new FacebookShareClickListener(this));
        resultLayout.setOnTouchListener(scaleTouchListener);

        relatedRecyclerView.addOnScrollListener(new ConversationScrollListener(this));

        try {
            CAAnalyticsUtility.sendScreenName(this, "ConversationGameAvatar - " + lessonNumber + " - " + Defaults.getInstance(ConversationGameAvatarNew.this).fromLanguage);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        Defaults m_defaults = Defaults.getInstance(this);
        String fromLang = m_defaults.fromLanguage;
        String toLang = m_defaults.toLanguage;
        StringBuilder languagePair = new StringBuilder();
        CommonHelpers.appendLanguagePart(toLang, Locale.US, languagePair, "_to_");
        // answerText is reused here to hold the language-pair name, built from both languages
        // around "_to_".
        answerText = CommonHelpers.appendLanguagePartAndBuild(fromLang, Locale.US, languagePair);
        audioFileName = getFilesDir() + "/Dictionaries/";
        // The dictionary counts as downloaded only if <filesDir>/Dictionaries/<pair>.json exists.
        // The flag is static, so every instance sees the last value set.
        if (new File(CommonHelpers.appendAndBuild(new StringBuilder().append(audioFileName), answerText, ".json")).exists()) {
            dictionaryDownloaded = true;
        } else {
            dictionaryDownloaded = false;
        }


        // Each load returns a sound id. The bundle maps a short name to that id for later
        // playback.
        soundPlayer = new CASoundPlayer(this, 10);
        resultBundle = new Bundle();
        resultBundle.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        resultBundle.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        resultBundle.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        resultBundle.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        resultBundle.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        resultBundle.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        resultBundle.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        // Recognizer assets are prepared asynchronously. The mic stays unusable until its layout
        // becomes fully opaque.
        new PocketSphinxAssetTask(this).execute(new Void[0]);

        try {
            // Each dictionary entry is an array whose first element is the word. Any exception,
            // such as a missing "dictionary" key, stops filling and leaves the words added so far.
            JSONArray dictionary = conversationJson.getJSONArray("dictionary");
            for (int i = 0; i < dictionary.length(); i++) {
                dictionaryWords.put(dictionary.getJSONArray(i).getString(0));
            }
            // Drop dictionary entries that contain digits
            for (int i = dictionaryWords.length() - 1; i >= 0; i--) {
                if (dictionaryWords.getString(i).matches(".*\\d+.*")) {
                    dictionaryWords.remove(i);
                }
            }
        } catch (Exception e) {
        }
    }
    public ImageView reviewImage;
    public RelativeLayout meaningLayout;
    public Timer gameTimer;
    public RelativeLayout meaningLayout2;

    /**
     * Shows the meaning of a tapped word after stopping audio and avatar animations. The word is
     * spoken, then looked up in the local dictionary. If it is missing, it is fetched online, or a
     * "no meaning" text is shown when offline.
     */
    public void wordClicked(String word) {
        System.out.println("logtag word:" + word);
        System.out.println("logtag isDictionaryDownloaded:" + dictionaryDownloaded);
        isSpeaking = false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(null);
        if (avatarFragments[0].intervalTimer != null) {
            avatarFragments[0].intervalTimer.cancel();
        }
        if (avatarFragments[1].intervalTimer != null) {
            avatarFragments[1].intervalTimer.cancel();
        }
        avatarFragments[0].neutralSmile();
        avatarFragments[1].neutralSmile();
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        // MediaPlayer.stop() never fires the completion callback, and the listener was just
        // detached, so both end-of-speech and end-of-audio handlers are run by hand here. Both
        // must accept a null argument.
        speechProgressListener.onDone(null);
        completionListener.onCompletion(null);
        // The resume control is shown only while the preview container is hidden, so the two never
        // appear together.
        if(findViewById(R.id.playPreviewContianer).getVisibility() == View.VISIBLE){
            findViewById(R.id.resumeContianer).setVisibility(View.GONE);
        }
        else{
            findViewById(R.id.resumeContianer).setVisibility(View.VISIBLE);
        }
        // VISIBLE is set at once, not only when the animation ends, so a later check of this view
        // already sees the footer as shown.
        if (findViewById(R.id.footer_meaning1).getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
            animation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    findViewById(R.id.footer_meaning1).clearAnimation();
                    findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
                }
            });
            findViewById(R.id.footer_meaning1).startAnimation(animation);
            findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
        }
        if(hintTimer!=null){
            hintTimer.cancel();
        }
        hideFooterMeaningLater();
        if (findViewById(R.id.footer_meaning1).getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
            animation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    findViewById(R.id.footer_meaning1).clearAnimation();
                    findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
                }
            });
            findViewById(R.id.footer_meaning1).startAnimation(animation);
            findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
        }
        if(hintTimer!=null){
            hintTimer.cancel();
        }
        hideFooterMeaningLater();
        // Spoken in every case, whether or not a meaning is found or the dictionary is ready.
        CATTSUtility.speakLearningLanguageWord(word);
        if (dictionaryDownloaded) {
            // Cancelling with true means an online lookup still running for an earlier word does
            // not reach onPostExecute, so it cannot overwrite the meaning shown for this word.
            if (audioTask != null)
                audioTask.cancel(true);

            // Locale.US keeps lower-casing the same on every device, for example under a Turkish
            // locale. The pattern strips line breaks, tabs and ? " ! : ; , . so "Hello," becomes
            // "hello".
            String word1 = word.toLowerCase(Locale.US);
            word1 = word1.replaceAll("[\n\r\n\t?\"!:;,.]", "");
            // Drop a trailing possessive "'s", otherwise just remove the apostrophes
            if (word1 != null) {
                // Only the first "'s" decides. "tom's" becomes "tom", while "don't" and "it's'"
                // lose every apostrophe instead.
                int index = word1.indexOf("\'s");
                if (index != -1) {
                    int length = word1.length();
                    if (length == index + 2) {
                        word1 = word1.replace("\'s", "");
                    } else {
                        word1 = word1.replaceAll("\'", "");
                    }
                } else {
                    word1 = word1.replaceAll("\'", "");
                }
            }
            // Meanings are stored per source language, so the same word can give different results
            // after a language change.
            String meaning = database.getDictionaryMeaningFromTable(word1, Defaults.getInstance(this).fromLanguage);
            if (meaning != null) {
                findViewById(R.id.meaning_instruction).setVisibility(View.GONE);
                meaningLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.meaning_instruction1).setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);
                try {
                    // Decoding happens only for display; the lookup above used the undecoded key.
                    // URLDecoder turns '+' into a space, so "ice+cream" shows as "ice cream". On
                    // failure the raw text is kept.
                    word1 = URLDecoder.decode(word1, "UTF-8");
                    meaning = URLDecoder.decode(meaning, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
                subtitleText.setText(word1);
                feedbackText.setText(word1);
                ((TextView) findViewById(R.id.equals_to_sign)).setText(getString(R.string.equalsto_sign));
                ((TextView) findViewById(R.id.equals_to_sign1)).setText(getString(R.string.equalsto_sign));
                meaningText.setText(meaning);
                meaningText1.setText(meaning);
                currentWord = word1;
                currentMeaning = meaning;
                // The thread reads the currentWord field when it runs, not the local word1.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The last argument is true for a local hit and false in the offline
                        // branch.
                        CAUtility.sendWordRequestToServer(ConversationGameAvatarNew.this, currentWord, "ConversationGameAvatar", true);
                    }
                });
                t.start();
            } else {
                boolean isOnline = false;
                if (CAUtility.isConnectedToInternet(getApplicationContext())){
                    isOnline = true;
                }
                if (isOnline) {
                    try {
                        word1 = URLDecoder.decode(word1, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                    // "the" gets the no-meaning text without a network fetch.
                    if(word1.equalsIgnoreCase("the")){
                        subtitleText.setText("");
                        findViewById(R.id.meaning_instruction).setVisibility(View.VISIBLE);
                        meaningLayout.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.meaning_instruction)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                        dictionaryIcon.setVisibility(View.GONE);
                        cameraImage.setVisibility(View.GONE);
                        feedbackText.setText("");
                        findViewById(R.id.meaning_instruction1).setVisibility(View.VISIBLE);
                        answerLayout.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.meaning_instruction1)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                        checkImage.setVisibility(View.GONE);
                        avatarImage3.setVisibility(View.GONE);
                    }
                    else{
                        subtitleText.setText("");
                        findViewById(R.id.meaning_instruction).setVisibility(View.VISIBLE);
                        meaningLayout.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.meaning_instruction)).setText(getResources().getString(R.string.article_meaning_loading_text));
                        meaningLayout.setVisibility(View.GONE);
                        dictionaryIcon.setVisibility(View.GONE);
                        cameraImage.setVisibility(View.GONE);
                        feedbackText.setText("");
                        findViewById(R.id.meaning_instruction1).setVisibility(View.VISIBLE);
                        answerLayout.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.meaning_instruction1)).setText(getResources().getString(R.string.article_meaning_loading_text));
                        answerLayout.setVisibility(View.GONE);
                        checkImage.setVisibility(View.GONE);
                        avatarImage3.setVisibility(View.GONE);
                        // hintTimer may still be null here; the exception is ignored.
                        try {
                            hintTimer.cancel();
                        } catch (Exception e) {
                        }
                        audioTask = new ConversationUploadTask();
                        int apiVersion = Build.VERSION.SDK_INT;
                        // The thread-pool executor keeps this fetch from queuing behind other
                        // AsyncTasks on the default serial executor.
                        audioTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word1);
                    }
                } else {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CAUtility.sendWordRequestToServer(ConversationGameAvatarNew.this, currentWord, "ConversationGameAvatar", false);
                        }
                    });
                    t.start();
                    subtitleText.setText("");
                    findViewById(R.id.meaning_instruction).setVisibility(View.VISIBLE);
                    meaningLayout.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.meaning_instruction)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                    dictionaryIcon.setVisibility(View.GONE);
                    cameraImage.setVisibility(View.GONE);
                    feedbackText.setText("");
                    findViewById(R.id.meaning_instruction1).setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.meaning_instruction1)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                    checkImage.setVisibility(View.GONE);
                    avatarImage3.setVisibility(View.GONE);
                }
            }
        } else {
            // Until the dictionary is ready, only a loading message is shown and no lookup is
            // made.
            subtitleText.setText("");
            findViewById(R.id.meaning_instruction).setVisibility(View.VISIBLE);
            meaningLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.meaning_instruction)).setText(getResources().getString(R.string.article_meaning_dictionary_loading_text));
            meaningLayout.setVisibility(View.VISIBLE);
            dictionaryIcon.setVisibility(View.GONE);
            cameraImage.setVisibility(View.GONE);
            feedbackText.setText("");
            findViewById(R.id.meaning_instruction1).setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.meaning_instruction1)).setText(getResources().getString(R.string.article_meaning_dictionary_loading_text));
            answerLayout.setVisibility(View.VISIBLE);
            checkImage.setVisibility(View.GONE);
            avatarImage3.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the end-of-game screen. It moves on by itself after 10 seconds unless the user closes
     * it or taps next first.
     */
    public final void showEndScreen() {
        RelativeLayout endScreenLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        endScreenLayout.setVisibility(View.VISIBLE);
        endScreenLayout.setBackgroundColor(getResources().getColor(R.color.ca_blue));
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, endScreenLayout);
        RelativeLayout layout = endScreenAnimation.setupLayout(endScreenLayout, soundPlayer, resultBundle);
        layout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        autoNextTimer = new Timer();
        autoNextTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without extras, or once the activity is destroyed, the timer does
                        // nothing, so a closed screen is not reopened.
                        if (getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(ConversationGameAvatarNew.this)) {
                            // Opens the entry after this game's position, for example
                            // mainActivityPosition 3 opens 4.
                            NewMainActivity.startActivity(ConversationGameAvatarNew.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                            finish();
                        }
                    }
                });
            }
        }, 10000);
        layout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so the pending auto-advance cannot open the next screen a second
                // time.
                autoNextTimer.cancel();
                NewMainActivity.startActivity(ConversationGameAvatarNew.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                finish();
            }
        });
        endScreenAnimation.startNextButtonAnimation(layout.findViewById(R.id.nextGame));
        // Both coordinates are 72 units in from the scaled base size. For example, baseHeight 640
        // and bgScale 1.5 give (640 - 72) * 1.5 = 852.
        CAUtility.showTapHand(this, (int) ((baseHeight - 72) * bgScale), (int) ((screenWidth - 72) * bgScale), findViewById(R.id.tapHandContainer), screenWidth, baseHeight, bgScale, true);
    }

    /**
     * measure(0, 0) measures unconstrained, so the height is known even before the first layout
     * pass. Header and shadow each need their own animation object. They slide down from minus
     * their height to 0 over 300 ms, and fillAfter keeps them at rest.
     */
    public final void showHeader() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        LinearLayout header_shadow = (LinearLayout) findViewById(R.id.header_shadow);
        header.measure(0, 0);
        TranslateAnimation animate = new TranslateAnim(0, 0, -header.getMeasuredHeight(), 0);
        animate.setFillAfter(true);
        animate.setDuration(300);
        header.startAnimation(animate);
        header.setVisibility(View.VISIBLE);
        TranslateAnimation animate2 = new TranslateAnim(0, 0, -header.getMeasuredHeight(), 0);
        animate2.setFillAfter(true);
        animate2.setDuration(300);
        header_shadow.startAnimation(animate2);
        header_shadow.setVisibility(View.VISIBLE);
    }

    public final void showTipsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so it closes only through its own buttons.
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_tips_conversation, null);
        TextView positiveButton = (TextView) dialogView.findViewById(R.id.positiveButton);
        TextView titleText = (TextView) dialogView.findViewById(R.id.titleText);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView downloadModelText = (TextView) dialogView.findViewById(R.id.downloadModel1);
        SpannableString str = new SpannableString(downloadModelText.getText().toString());
        // The layout text must contain "clicking here". Otherwise indexOf returns -1 and setSpan
        // throws. The underline runs from that phrase to the end of the text.
        str.setSpan(new UnderlineSpan(), downloadModelText.getText().toString().indexOf("clicking here"), str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        downloadModelText.setText(str);
        dialog.show();
        downloadModelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Disabled so the link cannot start the download twice.
                downloadModelText.setEnabled(false);
                // A visible continue button is taken to mean the model is not yet present.
                // Continue is dimmed and disabled while the download runs.
                if (continueText.getVisibility() == View.VISIBLE) {
                    continueText.setEnabled(false);
                    continueText.setAlpha(0.3f);
                    startModelDownloadTask();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.downloadModel_already_downloaded), Toast.LENGTH_LONG);
                    CAUtility.setToastStyling(toast, getApplicationContext());
                    Typeface typefaceSpecial = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                    if (typefaceSpecial != null) {
                        CAUtility.setFontToAllTextView(ConversationGameAvatarNew.this, toast.getView(), typefaceSpecial);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * On Lollipop and above, an animated listening icon replaces container1, pinned to the top at
     * a third of the scaled base height. Older versions show container1 instead.
     */
    public void zoominface(Float zoominValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            closeImage.setVisibility(View.VISIBLE);
            findViewById(R.id.container1).setVisibility(View.GONE);
            ImageView correctGif = (ImageView) findViewById(R.id.correctgif);
            ImageView incorrectGif = (ImageView) findViewById(R.id.incorrectgif);
            correctGif.setVisibility(View.GONE);
            incorrectGif.setVisibility(View.GONE);
            int gifDrawableResourceId = R.drawable.listening;
            AnimatedVectorDrawableCompat animatableVectorDrawable = AnimatedVectorDrawableCompat.create(this,gifDrawableResourceId);
            closeImage.setImageDrawable(animatableVectorDrawable);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeImage.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.height = (int) (bgScale * baseHeight / 3f);
            closeImage.setLayoutParams(params);
            animatableVectorDrawable.start();
            Handler handler = new Handler(Looper.getMainLooper());
            animatableVectorDrawable.registerAnimationCallback(new RepeatAnimCallback(this, handler, animatableVectorDrawable));
        } else {
            findViewById(R.id.container1).setVisibility(View.VISIBLE);
        }
        ZoomInValue = zoominValue;
        // Scaling pivots on the top edge at 20% of the scaled width, for example 360 * 2 * 0.2 =
        // 144.
        avatarLayout3.setPivotX(screenWidth*bgScale*0.2f);
        avatarLayout3.setPivotY(baseHeight*bgScale*0.0f);
        avatarLayout3.setScaleX(ZoomInValue);
        avatarLayout3.setScaleY(ZoomInValue);
    }

    /**
     * Scale 1 restores the avatar to normal size and hides the listening icon.
     */
    public void zoomoutface() {
        ZoomOutValue = 1.0f;
        closeImage.setVisibility(View.GONE);
        avatarLayout3.setPivotX(screenWidth*bgScale*0.6f);
        avatarLayout3.setPivotY(baseHeight*bgScale*0.15f);
        avatarLayout3.setScaleX(ZoomOutValue);
        avatarLayout3.setScaleY(ZoomOutValue);
    }

    /**
     * Stops recognition and advances the four counters together, by 2 on "limit_reached" and by 1
     * otherwise, before continueGame() runs. The received string is shown as-is, including the
     * literal "limit_reached".
     */
    public final void showAnswerFeedback(String stringFound) {
        speechRecognizer.stop();
        isListeningActive = false;
        ((TextView) findViewById(R.id.textFound)).setText(stringFound);
        // The limit case shows no gif and hides every feedback view.
        if (stringFound.equalsIgnoreCase("limit_reached")) {
            lessonIndex = lessonIndex + 2;
            currentPosition = currentPosition + 2;
            audioSetIndex = audioSetIndex + 2;
            attemptCount = attemptCount + 2;
            closeImage.setVisibility(View.GONE);
            findViewById(R.id.container1).setVisibility(View.GONE);
            findViewById(R.id.incorrectgif).setVisibility(View.GONE);
            findViewById(R.id.correctgif).setVisibility(View.GONE);
            continueGame();

        } else {
            lessonIndex = lessonIndex + 1;
            currentPosition = currentPosition + 1;
            audioSetIndex = audioSetIndex + 1;
            attemptCount = attemptCount + 1;
            ImageView mImageView = (ImageView) findViewById(R.id.correctgif);
            // The gif is read from the app's private files directory.
            String correctGifPath = getFilesDir() + "/Advance Conversation Game/AvatarKid/correct_answer.gif";
            closeImage.setVisibility(View.GONE);
            findViewById(R.id.container1).setVisibility(View.GONE);
            findViewById(R.id.incorrectgif).setVisibility(View.GONE);
            findViewById(R.id.correctgif).setVisibility(View.VISIBLE);
            loadGif(mImageView, correctGifPath, 1);
            continueGame();
            // The correct-answer gif stays up for 2 seconds, then container1 takes its place
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.container1).setVisibility(View.VISIBLE);
                    findViewById(R.id.correctgif).setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * Cancels the game timer and its task and hides the footer. It can be called repeatedly or
     * before any timer exists.
     */
    public final void stopTimers() {
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
            timerTask = null;
        }
        // Exceptions here, including from a null field, are ignored.
        try {
            gameTimer.cancel();
            gameTimer = null;
        } catch (Exception e) {
        }
        try {
            timerTask.cancel();
            timerTask = null;
        } catch (Exception e) {
        }
        if (footerLayout.getVisibility() == View.VISIBLE) {
            footerLayout.clearAnimation();
            footerLayout.setVisibility(View.GONE);
        }
    }
	public Decoder sphinxDecoder;
	public ImageView boardImage;
	public Decoder pocketDecoder;
	public boolean isProcessing;
	public JSONObject conversationObject;
	public ArrayList<String> WebFilePath;
	public ArrayList<String> speakTexts;
	public ArrayList<String> answerTexts;
	public int remoteModelVersion;
	public ArrayList<String> hintList;
	public ArrayList<JSONObject> messageObjects;
	public String currentSentence;
	/**
	 * Holds the model's ref_slope rather than a time; see loadPocketSphinxModelProperties.
	 */
	public double startTime;
	/**
	 * Holds the model's ref_intercept.
	 */
	public double endTime;
	public JSONObject progressJson;
	public LinearLayout chatContainer;
	public TextView sentenceText;
	public TextView repeatSentenceText;
	public String spokenText;
	public boolean isFinished;
	public String recordedFilePath;
	public boolean isCoinsEnabled;

	// Scores the decoded words and stores the average score per expected word
	public boolean computeSphinxScore() {
		try {

			sphinxDecoder = pocketDecoder;

			int j = 0;
			for (Segment seg : sphinxDecoder.seg()) {
			}

			// One slot per word of the hypothesis string, so "i am fine" gives three. Only
			// segments other than <sil> and (NULL) fill slots, in order.
			int[] data = new int[sphinxDecoder.hyp().getHypstr().trim()
					.split(" +").length];
			j = 0;
			for (Segment seg : sphinxDecoder.seg()) {
				if (!seg.getWord().contains("<sil>") && !seg.getWord().contains("(NULL)")) {
					// A word's score is its acoustic score plus its language score.
					data[j] = seg.getAscore() + seg.getLscore();
					j++;
				}

			}

			Arrays.toString(data);
			retryCount = 0;
			evaluateWordScores(sphinxDecoder.hyp().getHypstr(), data);

			// Averages over the words of the line just spoken, which is audioSetIndex - 1, so
			// audioSetIndex must be at least 1. With dragX -300, retryCount 0 and a three-word
			// line this gives -100.
			dragY = (dragX + retryCount * 100) / (speakTexts.get(audioSetIndex
					- 1)).trim().split(" +").length;
		} catch (Exception e) {
			return false;
		}
		return true;

	}

	/**
	 * errorNotePlayer, effectPlayer and speechPlayer are released without a null check, so all
	 * three must exist here. Only mediaPlayer may be null.
	 */
	public final void releaseMediaPlayers() throws Exception {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		errorNotePlayer.release();
		effectPlayer.release();
		speechPlayer.release();
	}

	/**
	 * The speak text shrinks to 20dp while the speak button is shown and returns to 25dp when it
	 * is hidden.
	 */
	public final void showSpeakButton() {
		findViewById(R.id.speakButton).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.speakText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
	public final void startModelDownloadTask() {
		recognitionTask = new ModelDownloadTask();
		recognitionTask.executeOnExecutor(CAUtility.THREAD_POOL_EXECUTOR, new String[0]);
	}
	public final void showTipsAndModelUpdate() {
		findViewById(R.id.tips).setVisibility(View.VISIBLE);
		findViewById(R.id.tips).setEnabled(true);
		// The forced-update flag, true when unset, shows the prompt without comparing versions.
		if(Preferences.get(getApplicationContext(), "IS_FORCE_POCKETSPHINX_MODEL_UPDATE", true)) {
			continueText.setVisibility(View.VISIBLE);
		} else {
			remoteModelVersion = Preferences.get(this, "POCKETSPHINX_MODEL_VERSION", -1);
			currentIndex2 = Preferences.get(this, "POCKETSPHINX_MODEL_CURRENT_VERSION", -2);
			// With neither version stored, the defaults -1 and -2 make the remote version look
			// newer, so the prompt is shown.
			if(remoteModelVersion > currentIndex2)
				continueText.setVisibility(View.VISIBLE);
			else
				continueText.setVisibility(View.GONE);
		}
	}

	public final void hideSpeakButton() {
		findViewById(R.id.speakButton).setVisibility(View.GONE);
		((TextView) findViewById(R.id.speakText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
	}

	// Decodes the recorded wave file with pocketsphinx; the first line is decoded twice
	public void decodeWaveFile() {

		int numberofTimes = 1;
		// The first line is decoded in two passes; only the hypothesis left by the last pass
		// reaches onResult.
		if (audioSetIndex - 1 == 0) {
			numberofTimes = 2;
		}
		System.out.println("jorvikk mFileWaveName:" + conversationTitle);
		File wavefile = new File(conversationTitle);

		for (int i = numberofTimes; i > 0; i--) {

			pocketDecoder.startUtt();
			byte b[] = new byte[4096];
			try {
				audioInputStream = new FileInputStream(wavefile);
				int nbytes;
				while ((nbytes = audioInputStream.read(b)) >= 0) {
					System.out.print(".");
					// Samples are read as 16-bit little-endian, so each read of up to 4096 bytes
					// gives up to 2048 samples and an odd trailing byte is dropped.
					ByteBuffer bb = ByteBuffer.wrap(b, 0, nbytes);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					short[] s = new short[nbytes / 2];
					bb.asShortBuffer().get(s);
					pocketDecoder.processRaw(s, nbytes / 2, false, false);
				}
				audioInputStream.close();
				Log.d("WavReader", "read the file");
			} catch (IOException ioe) {
				Log.e("Error", "Error when reading the wav");
				ioe.printStackTrace();
			}
			// Runs even after a read error, so every startUtt is paired with an endUtt.
			pocketDecoder.endUtt();
		}

		onResult(pocketDecoder.hyp());
	}

	public final void centerResultViews() {
		boardImage.setVisibility(View.GONE);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container1);
		ImageView imageView = (ImageView) findViewById(R.id.correctgif);
		ImageView imageView2 = (ImageView) findViewById(R.id.incorrectgif);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
		// An anchor of 0 clears the LEFT_OF rule so that CENTER_HORIZONTAL takes effect. The same
		// applies to ALIGN_PARENT_LEFT below.
		layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frameLayout.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setLayoutParams(layoutParams2);
		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView2.setLayoutParams(layoutParams3);
	}

	@Override
	public void onError(int error)
	{
		stopTimers();
		// A no-match result restarts a fresh recognizer with the same intent and keeps the green
		// listening circle. No error is shown or reported.
		if(error == android.speech.SpeechRecognizer.ERROR_NO_MATCH) {
			androidRecognizer.destroy();
			androidRecognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(this);
			androidRecognizer.setRecognitionListener(this);
			androidRecognizer.startListening(launchIntent);
			avatarImage2.clearAnimation();
			avatarImage2.setVisibility(View.GONE);

			avatarLayout.setBackgroundResource(R.drawable.circle_green);
			return;
		}

		String displayErrorMessage = getErrorText(error);

		CommonHelpers.logDebugTwoStrings("FAILED ", displayErrorMessage, LOG_TAG);

		headerLayout.setVisibility(View.VISIBLE);

		avatarImage2.setAnimation(null);
		avatarImage2.setVisibility(View.GONE);
		avatarLayout.setBackgroundResource(R.drawable.circle_white);

		listeningLayout.setAnimation(null);
		listeningLayout.setVisibility(View.GONE);

		lineCount = 0;

		// The offline message is used only when the error is something other than no speech input.
		if(!CAUtility.isConnectedToInternet(this) && !displayErrorMessage.trim().equalsIgnoreCase("No speech input")) {
			progressText.setText(getResources().getString(R.string.internet_not_connected));
		} else {
			progressText.setText(getResources().getString(R.string.conversation_error_try_again_text));
		}
		// The panel starts shifted by its current Y minus the scaled base height and ends at its
		// layout position.
		TranslateAnimation feedbackAnimation = new TranslateAnimation(0, 0, answerPanel.getY() - baseHeight * bgScale, 0);
		feedbackAnimation.setStartOffset(0);
		CommonHelpers.configureTranslateAnimation(feedbackAnimation, 300, true);
		answerPanel.startAnimation(feedbackAnimation);
		answerPanel.setVisibility(View.VISIBLE);

		// No-speech errors are not sent to analytics.
		if (!displayErrorMessage.trim().equalsIgnoreCase("No speech input")) {
			String message = CommonHelpers.joinFourStrings("gcm=", Preferences.get(this, "GCM_REG_ID", ""), "&msg=", displayErrorMessage);
			CAAnalyticsUtility.sendEvent("Error", "Conversation Error", message);
		}

	}
	public final void playErrorNote() {
		try {
			// Any failure, including a null player, is swallowed and only printed in debug mode.
			if (errorNotePlayer != null && errorNotePlayer.isPlaying()) {
				errorNotePlayer.stop();
			}
			errorNotePlayer.start();

		} catch (Exception e) {
			if(CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Throws JSONException when a stored property string is not valid JSON.
	 */
	public final void loadPocketSphinxModelProperties() throws JSONException {
        String baseModels 	= "{\"name\":\"Hindi_M_1\",\"encrypted\":true,\"ref_slope\":-82,\"ref_intercept\":-98}";
        baseModels = Preferences.get(this, "POCKETSPHINX_MODEL_PROPERTIES_BASE", baseModels).trim();
        sessionJson 	= new JSONObject(baseModels);

        if(sessionJson.has("name")) {
            recognizedText 	= sessionJson.getString("name");
        } else {
            recognizedText 	= "Hindi_M_1";
        }

        String onlineModels 	= Preferences.get(this, "POCKETSPHINX_MODEL_PROPERTIES_ONLINE", baseModels).trim();
        JSONObject localJson 	= new JSONObject(onlineModels);
        // Online properties replace the base ones only when both name the same model. With no
        // online entry the base string is reused.
        if(localJson.has("name") && localJson.getString("name").equals(recognizedText)) {
            sessionJson = localJson;
        }

        // ref_slope and ref_intercept are kept in startTime and endTime and default to -82 and
        // -98.
        if(sessionJson.has("ref_slope"))
            startTime = sessionJson.getDouble("ref_slope");
        else
            startTime = -82;
        if(sessionJson.has("ref_intercept"))
            endTime = sessionJson.getDouble("ref_intercept");
        else
            endTime = -98;
        if(sessionJson.has("encrypted"))
            sessionJson.getBoolean("encrypted");
    }

	// Shows the chat and share options, or forwards the click to the panel that is pending
	public static void showShareOptions(ConversationGameAvatarNew conversationGameAvatarNew2) {
		if (!conversationGameAvatarNew2.isHintShown && !conversationGameAvatarNew2.isCoinsEnabled && !conversationGameAvatarNew2.isAnswerLocked) {
			conversationGameAvatarNew2.chatScrollView.setVisibility(View.VISIBLE);
			// Slides the chat up from one full height below its place; fillAfter keeps the end
			// position.
			TranslateAnimation a12 = new TranslateAnim(0, 0, conversationGameAvatarNew2.chatScrollView.getHeight(), 0);
			a12.setFillAfter(true);
			a12.setDuration(200);
			conversationGameAvatarNew2.chatScrollView.startAnimation(a12);
			conversationGameAvatarNew2.shareLayout.setVisibility(View.VISIBLE);
		} else {
			if (conversationGameAvatarNew2.isHintShown) {
				conversationGameAvatarNew2.controlsLayout.callOnClick();
			} else if (conversationGameAvatarNew2.isCoinsEnabled) {
				conversationGameAvatarNew2.resultLayout.callOnClick();
			} else if (conversationGameAvatarNew2.isAnswerLocked) {
				conversationGameAvatarNew2.feedbackLayout.callOnClick();
			}
			// All three flags are cleared, even though only the first pending one, in the order
			// hint, coins, answer, receives a click.
			conversationGameAvatarNew2.isHintShown = false;
			conversationGameAvatarNew2.isCoinsEnabled = false;
			conversationGameAvatarNew2.isAnswerLocked = false;
		}
	}

	// Plays the recorded audio of a line, falling back to text-to-speech
	public void playTTS(String inputString, String fileName) {

		System.out.println("audio check console"+fileName+" message:  "+inputString);
		// Falls back to text-to-speech when there is no file name, the file is absent, or playback
		// throws.
		if (fileName != null) {

			String singleFileName = fileName;

			String filePath = getFilesDir()
					+ "/Advance Conversation Game/"
					+ lessonNumber + "/" + singleFileName;

			File playerFile = new File(filePath);
			System.out.println("jorvikk filePath: "+filePath+"/"+playerFile.exists());
			if(playerFile.exists()) {
				try {
					System.out.println("jorvikk Exists");
					playAudioFile(playerFile);
				} catch (Exception e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
					CommonHelpers.speakHtmlWord(inputString);
				}
			} else {
				CommonHelpers.speakHtmlWord(inputString);
			}

		} else {
			CommonHelpers.speakHtmlWord(inputString);
		}
		// Any earlier timer is cancelled before a new one replaces it.
		if (animationTimer != null) {
			animationTimer.cancel();
			animationTimer = null;
		}
		animationTimer = new Timer();

	}

	public final void playAudioFile(File fileName) throws Exception {
		// Play a sound
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(fileName.getAbsolutePath());
		// prepare is synchronous; errors from it or from setDataSource propagate to the caller.
		mediaPlayer.prepare();
		mediaPlayer.setOnCompletionListener(completionListener);
		String sound = fileName.getAbsolutePath();
		mediaPlayer.start();
	}

	public static void hideHeader(ConversationGameAvatarNew conversationGameAvatarNew2) {
		RelativeLayout headerLayout = (RelativeLayout) conversationGameAvatarNew2.findViewById(R.id.header);
		LinearLayout headerShadow = (LinearLayout) conversationGameAvatarNew2.findViewById(R.id.header_shadow);
		// Clears any running animation first so two slides do not stack.
		headerLayout.clearAnimation();
		// Measuring with unspecified specs yields a height even before layout; the header and its
		// shadow move up by that height.
		headerLayout.measure(0, 0);
		TranslateAnimation a12 = new TranslateAnim(0, 0, 0, -headerLayout.getMeasuredHeight());
		a12.setFillAfter(true);
		a12.setDuration(300);
		a12.setAnimationListener(new HeaderLayoutHideListener(conversationGameAvatarNew2, headerLayout));
		headerLayout.startAnimation(a12);
		TranslateAnimation a2 = new TranslateAnim(0, 0, 0, -headerLayout.getMeasuredHeight());
		a2.setFillAfter(true);
		a2.setDuration(300);
		a2.setAnimationListener(new LayoutHideAnimationListener(conversationGameAvatarNew2, headerShadow));
		headerShadow.startAnimation(a2);
		headerShadow.setVisibility(View.VISIBLE);
	}

	public final void showFriendMessage() {
		System.out.println("jorvikk pos myPosition:" + (audioSetIndex)
				+ "/" + (lessonIndex));

		avatarFragments[0].stopRandomMovement();

        Handler avatarStoppedHandler = new Handler();
        avatarStoppedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                avatarFragments[0].isRandomMovementOn = true;
                avatarFragments[0].startRandomMovement();
            }
        }, 500);

		avatarFragments[1].stopRandomMovement();

		lessonIndex++;
		attemptCount++;
		// Steps back one line when the index runs past the end of either text list; it corrects by
		// one step only.
		if (audioSetIndex > speakTexts.size() - 1 || audioSetIndex > answerTexts.size() - 1){
			audioSetIndex--;
		}

		currentAvatar = 1;
		String avatorSentance = getString(R.string.speak);
		avatorSentance.replace( "%1$s", "<font color='#ffffff'>%1$s</font>");
		// Strips the <ignore> markers before the sentence is displayed.
		showAvatarSentence(speakTexts.get(audioSetIndex).replaceAll("<ignore>", "").replaceAll("</ignore>", "").trim());

		AlphaAnimation a12 = new AlphaAnimation(0, 1);
		a12.setDuration(200);
		sentenceText.startAnimation(a12);
		repeatSentenceText.setText(sentenceText.getText().toString());
		repeatSentenceText.setVisibility(View.VISIBLE);

		// Call onAudioPlaying method of FragmentAvatar class to perform action.
		avatarFragments[0].onAudioPlaying(currentPosition, "conversation");
		currentAvatar = 1;

		// Play TTS of the current line
		if (audioPaths == null) {
			try {
				if (isPreviewMode) {
					previewUrl = conversationJson.optString("preview_id");
					previewUrl = "https://conversations.example/conversation_preview/" + previewUrl;
					String path = getFilesDir() + "/Advance Conversation Game/" + conversationJson.optString("preview_id") + "/";
					audioPaths = new ArrayList<String>();
					for (int i = 0; i < WebFilePath.size(); i++) {
						// Entry i of WebFilePath is stored at index i, so line audioSetIndex
						// plays the file at index audioSetIndex + 1.
						audioPaths.add(path + WebFilePath.get(i));
					}
					likeView.setObjectIdAndType(previewUrl, LikeView.ObjectType.PAGE);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			System.out.println("jorvikk pathMapping not null:" + audioPaths.size());

		}

		System.out.println("jorvikk pathMapping:" + audioPaths);

		// Skips audio when the map has no entry for this line.
		if (audioPaths != null && audioPaths.size() >= ((audioSetIndex) + 1))
			playTTS(speakTexts.get(audioSetIndex),
					audioPaths.get((audioSetIndex) + 1),
					audioPaths.get((audioSetIndex) + 1));

		avatarFragments[0].avatarSpeakingText();

	}

	public final void deleteRecursively(File file) {
		File[] files = file.listFiles();
		if (files != null) { // null when the file is not a directory
			for (File f : files) {
				deleteRecursively(f);
			}
		}
		file.delete(); // The directory is now empty so delete it
	}

    public final void showMyMessage() {
        String grammarWords = "";
        // Nothing happens once audioSetIndex reaches the end of conversationArray.
        if(audioSetIndex < conversationArray.length()) {

            isListeningActive = true;
            micButtonLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);

            avatarFragments[0].stopRandomMovement();
            avatarFragments[0].neutralSmile();
            micButtonLayout.setAlpha(1);

            String grammarSentence = "";
            try {
                // The line's board flag picks the picture layout or the centred result views. A
                // missing flag or line is caught and leaves grammarSentence empty.
                if(conversationLines.getJSONObject(currentPosition).getBoolean("board"))
                    setupPictureLayout();
                else
                    centerResultViews();
                playNextWalkthroughLine();

                Handler myAvatarHandler = new Handler();
                myAvatarHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        CommonHelpers.logInfoBuilderWithInt(CommonHelpers.createStringBuilder(" friendPosition in showmymessage : "), currentPosition,"friendPosition");
                        avatarFragments[0].onAudioPlaying(currentPosition, "showmymessage");

                    }
                }, 10);
                Log.i("showmymessage", "tempMyEnglishMessages : " + conversationArray.toString());
                grammarSentence = conversationArray.getString(audioSetIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }

            grammarSentence.split(" ");
            targetText = grammarSentence;
            // The target is appended to dictionaryWords and stays there, so the list grows by one
            // entry for each line shown.
            dictionaryWords.put(grammarSentence);
            int i = 0;
            try {
                Log.i("ConversationWalkthrough", "strarray.length() : " + dictionaryWords.length());
                for (i = 0; i < dictionaryWords.length(); i++) {
                    // Keeps each word whose first letter differs from the target's, plus any word
                    // containing the target. The target itself always stays and same-initial
                    // distractors drop out: for "hello", "good" and "hello" stay and "happy" goes.
                    if(!dictionaryWords.getString(i).substring(0, 1).equalsIgnoreCase(targetText.substring(0, 1)) || dictionaryWords.getString(i).contains(targetText))
                        grammarWords += " [" + dictionaryWords.getString(i) + "] ";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonHelpers.logInfoTwoStrings("finalstring : " , grammarWords, "ConversationWalkthrough");

            if (audioSetIndex < conversationArray.length()) {
                // In JSGF square brackets mark an optional item, so this rule accepts any subset
                // of the kept words in list order.
                final String grammar = "#JSGF V1.0;grammar menu;public <item> = " + grammarWords + ";";
                speechRecognizer.addGrammarSearch("digits", grammar);
            }

            System.out.println("jorvikk mainObject:" + (conversationJson.toString()));

            avatarFragments[0].stopRandomMovement();
            avatarFragments[0].neutralSmile();

            Handler avatarStoppedHandler = new Handler();
            avatarStoppedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    avatarFragments[0].isRandomMovementOn = true;
                    avatarFragments[0].neutralSmile();
                    avatarFragments[0].startRandomMovement();
                }
            }, 500);

            avatarFragments[1].stopRandomMovement();
            isBlocked = false;

            int wordSize = 0;
            for(int k =0; k<conversationLines2.length(); k++){
                try{
                    // Counts the entries equal to 1; the progress bar below treats that count as
                    // its number of steps.
                    if(conversationLines2.getInt(k) == 1){
                        wordSize++;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LinearLayout myProgressBar = (LinearLayout) findViewById(R.id.gameProgressBar);
            float progressBarLimit = wordSize;
            float localWidth = screenWidth * bgScale;
            // The bar grows from step audioSetIndex - 1 to step audioSetIndex of the scaled width.
            // With width 1080, scale 1, 4 steps and index 2, it animates from 270 to 540 px.
            int progressBarStart = (int) ((audioSetIndex - 1) * localWidth / progressBarLimit);
            int progressBarEnd = (int) (screenWidth * bgScale * audioSetIndex / progressBarLimit);
            ValueAnimator progressAnimator = ValueAnimator.ofInt(progressBarStart, progressBarEnd);
            progressAnimator.setDuration(300);
            progressAnimator.addUpdateListener(new LayoutWidthUpdateListener(this, myProgressBar));
            progressAnimator.start();

            // The first-sentence event is sent only for index 1.
            if(audioSetIndex == 1){
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ConversationId", String.valueOf(lessonNumber));
                    params.put("ConversationType", "AvatarConversation");
                    CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstSentenceShown", lessonNumber + ":AvatarConversation");
                    CAUtility.event(getApplicationContext(), "ConversationFirstSentenceShown", params );
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }

            avatarFragments[0].avatarSpeakingText();
            // Auto-advance records at once. Otherwise a pending level shows the no-text footer,
            // runs the countdown and opens the mic after 400 ms. Without one, the footer scales in
            // from its centre over 300 ms.
            if(isAutoAdvance){
                startRecording2();
            }else{
                if(pendingLevel>0){
                    System.out.println("showFooterOuterContainerWithNoText");
                    findViewById(R.id.footerOuterContainerWithNoText).setVisibility(View.VISIBLE);
                    findViewById(R.id.footerOuterContainer).setVisibility(View.GONE);
                    isListening = true;
                    isMicActive = true;
                    startCountdown();
                    // start the recording
                    Handler startHandler = new Handler();
                    startHandler.postDelayed(new ConversationMicRecordingRunnable(this), 400);
                }else{
                    findViewById(R.id.footerOuterContainerWithNoText).setVisibility(View.GONE);
                    findViewById(R.id.footerOuterContainer).setVisibility(View.VISIBLE);
                    AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 300);
                    set.setFillAfter(true);
                    set.setInterpolator(new LinearInterpolator());
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    set.addAnimation(scaleAnimation);
                    bottomLayout.startAnimation(set);
                    set.setAnimationListener(new FooterShowAnimationListener(this));
                }
            }
        }
    }
    public String currentAudioPath2;
    public ArrayList<String> sentences;
    public int currentLineIndex;
    public LinearLayout bottomLayout1;
    public TextView statusText;
    public double durationSlope;
    public double durationOffset;
    public CAFragmentAvatar[] avatarFragments2;
    public RelativeLayout answerLayout2;
    public boolean hasShared;

    /**
     * i is a 1-based line number, and pos picks the avatar fragment. Missing or malformed line
     * data only skips the TTS call.
     */
    public static void playAvatarLine(ConversationGameAvatarNew cgan, int lineNumber, int pos) {
        cgan.avatarFragments2[pos].playCustomAudio(lineNumber);
        try {
            cgan.playTTS(cgan.conversationLines.getJSONObject(lineNumber - 1).getJSONArray("data").getString(0),
                    cgan.audioFiles.getJSONObject(lineNumber - 1).getJSONArray("filename").getString(0));
        } catch (Exception e) {
        }
    }

    public final void showClickableWords(String sentence) {
        CharSequence finalText = "";
        // Each word is shown white and clickable, with a space after every word including the
        // last.
        String[] words = sentence.replaceAll("<ignore>", "").replaceAll("</ignore>", "").split(" ");

        for (int i = 0; i < words.length; i++) {
            Spannable word1 = new SpannableString(words[i]);

            word1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, word1.length(), 0);
            word1.setSpan(new WordClickableSpan(), 0, word1.length(), 0);
            finalText = TextUtils.concat(finalText, word1, " ");
        }
        this.coinsText.setText(finalText, TextView.BufferType.SPANNABLE);
        this.coinsText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps tapped words from flashing.
        this.coinsText.setHighlightColor(0);
    }

    /**
     * Copies the recording behind the given uri into the public music folder and returns the new file's path.
     */
    public final String saveRecording(Uri uri) throws Exception {
        // Returns null when storage is not mounted or the folder cannot be made. In both cases
        // auto-advance is switched off first.
        boolean mounted = Environment.getExternalStorageState().equals("mounted");
        FileOutputStream output = null;
        if (!mounted) {
            Log.i("LOG_TAG1", "Media not mounted");
            this.isAutoAdvance = false;
            refreshControls();
            return null;
        }
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                + "/Hello English/Conversation Games/";
        File dir = new File(dirPath);
        // mkdirs returns false when the folder already exists, so the isDirectory check lets that
        // case through.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            this.isAutoAdvance = false;
            refreshControls();
            Log.i("LOG_TAG1", "Unable to create directories");
            return null;
        }
        // The name is lesson_set_millis.amr, so two recordings of the same sentence made in the
        // same millisecond would share a file.
        String filePath = CommonHelpers.createStringBuilder(dirPath).append(this.lessonNumber).append("_")
                .append(this.audioSetIndex).append("_").append(System.currentTimeMillis()).append(".amr").toString();
        File file = new File(filePath);
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(uri);
            output = new FileOutputStream(file);
            byte[] buff = new byte[4096];
            while (true) {
                int ret = input.read(buff);
                // read returns -1 at end of stream, which ends the copy.
                if (ret > 0) {
                    output.write(buff, 0, ret);
                } else {
                    output.flush();
                    break;
                }
            }
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable th2) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Throwable th2) {
                }
            }
            throw th;
        }
        try {
            input.close();
        } catch (Throwable th) {
        }
        try {
            output.close();
        } catch (Throwable th) {
        }
        return filePath;
    }

    public final void hideAnswerPanel() {
        // fillAfter keeps the panel at the end position until the listener hides it. Continue is
        // re-enabled only after the slide finishes.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.bottomLayout2.getY() - (this.baseHeight * this.bgScale));
        animation.setStartOffset(0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new AnticipateInterpolator());
        this.bottomLayout2.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ConversationGameAvatarNew.this.bottomLayout2.clearAnimation();
                ConversationGameAvatarNew.this.answerLayout2.setVisibility(View.GONE);
                ConversationGameAvatarNew.this.bottomLayout2.setVisibility(View.GONE);
                ConversationGameAvatarNew.this.continueButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public static void hideShareLayout(ConversationGameAvatarNew cgan) {
        // The animation runs only when the share layout is showing. Its listener handles the rest.
        // Otherwise both views are hidden at once.
        if (cgan.shareLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation slideUp = new TranslateAnim(0.0f, 0.0f, 0.0f, cgan.chatScrollView.getHeight());
            slideUp.setFillAfter(true);
            slideUp.setDuration(200);
            slideUp.setAnimationListener(new ShareHideAnimationListener(cgan));
            cgan.chatScrollView.startAnimation(slideUp);
        } else {
            cgan.shareLayout.setVisibility(View.GONE);
            cgan.chatScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the recognized words against the current sentence and stores one color per sentence word.
     */
    public void evaluateWordScores(String hypothesisText, int[] wordScores) {
        int i;
        int j;
        // audioSetIndex is 1-based, so sentence N is at list index N-1. One color is added to
        // partialResults for each target word, in target order, so showResult can index colors by
        // word position.
        String[] targetWords = this.sentences.get(audioSetIndex - 1).trim().split(" +");
        String[] hypothesis = hypothesisText.trim().split(" +");
        String[] resultWords = new String[hypothesis.length];
        float[] resultScores = new float[hypothesis.length];
        String result = "";
        this.partialResults.clear();
        this.dragX = 0f;
        for (i = 0; i < targetWords.length; i++) {
            boolean found;
            String color;
            // A word wrapped in ignore tags counts as found at full score whether or not it was
            // spoken. It still gets overwritten if it matches a recognized word.
            if (targetWords[i].startsWith("<ignore>") && targetWords[i].endsWith("</ignore>")) {
                found = true;
                this.retryCount++;
                color = getColor(100.0f);
            } else {
                found = false;
                color = "";
            }
            // A target word matches a recognized word either directly, ignoring case, or once
            // everything except word characters, whitespace, hyphens and apostrophes is stripped
            // from it. For example, "Hello," matches "hello".
            for (j = 0; j < hypothesis.length; j++) {
                if (targetWords[i].equalsIgnoreCase(hypothesis[j]) || targetWords[i].replaceAll("[^\\w\\s\\-']", "").equalsIgnoreCase(hypothesis[j])) {
                    resultWords[j] = targetWords[i];
                    // expected duration grows with the word's length
                    double expectedDuration = this.durationSlope * ((((double) hypothesis[j].length()) * 0.74d) - 0.1d) + this.durationOffset;
                    // wordScores is indexed by recognized-word position, so it needs at least as many
                    // entries as the hypothesis has words.
                    resultScores[j] = evaluatePercentageWord(wordScores[j], (int) expectedDuration);
                    color = getColor(resultScores[j]);
                    // Blanking the used recognized word means each one can satisfy only one target
                    // word, so a repeated target word needs a repeated spoken word.
                    hypothesis[j] = "";
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Target words with no match are marked red.
                color = "ff0000";
            }
            this.partialResults.add(color);
        }
        try {
            for (j = 0; j < resultScores.length; j++) {
                result = result + " " + ((int) resultScores[j]);
            }
        } catch (Exception e) {
        }
    }

    public final void showResult(String colorCodes) {
        try {
            // The analytics event fires only for the first sentence. Any failure is only logged
            // and does not stop the result from showing.
            if (this.audioSetIndex == 1) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("ConversationId", String.valueOf(this.lessonNumber));
                properties.put("ConversationType", "AvatarConversation");

                CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstSentencePlayed", this.lessonNumber + ":AvatarConversation");

                CAUtility.event(getApplicationContext(), "ConversationFirstSentencePlayed", properties);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        this.colorCode = colorCodes;
        if (!this.isAutoAdvance) {
            Log.i(LOG_TAG, "invisible");
            this.bottomLayout.setVisibility(View.INVISIBLE);
            if (this.onlineSpeech) {
                this.bottomLayout.setVisibility(View.INVISIBLE);
            } else {
                this.cardLayout.setVisibility(View.INVISIBLE);
                this.micButtonLayout.setVisibility(View.INVISIBLE);
                this.progressBarLayout.setVisibility(View.INVISIBLE);
            }
        }
        this.findViewById(com.helloenglish.kids.R.id.footerOuterContainerWithNoText).setVisibility(View.GONE);
        this.answerLayout2.setVisibility(View.VISIBLE);
        // This slides in from the same offset that hideAnswerPanel slides out to, so the two must
        // stay in step.
        TranslateAnimation slideUpIn = new TranslateAnimation(0.0f, 0.0f, this.bottomLayout2.getY() - (this.baseHeight * this.bgScale), 0.0f);
        slideUpIn.setStartOffset(0);
        CommonHelpers.configureTranslateAnimation(slideUpIn, 300, true);
        this.bottomLayout2.startAnimation(slideUpIn);
        this.bottomLayout2.setVisibility(View.VISIBLE);
        String partialColors = "";
        String aa = this.sentences.get(this.audioSetIndex - 1).trim().replaceAll("<ignore>", "").replaceAll("</ignore>", "");
        Log.d("textString", aa);
        String[] englishWords = Html.fromHtml(this.sentences.get(this.audioSetIndex - 1)).toString().trim().split(" +");
        CommonHelpers.printWithBoolean(CommonHelpers.createStringBuilder("rjdev ONLINE_SPEECH:"), this.onlineSpeech, System.out);
        CommonHelpers.printWithBoolean(CommonHelpers.createStringBuilder("rjdev gradedScoring:"), this.isGraded, System.out);
        CommonHelpers.printConcat("text color code check ", colorCodes, System.out);
        CommonHelpers.printListSize(this.partialResults, CommonHelpers.createStringBuilder("rjdev ColorCodes size:"), System.out);
        String data;
        try {
            data = "";
            for (int i = 0; i < englishWords.length; i++) {
                // colorCodes holds one character per displayed word. '1' and '2' pick the color
                // scheme, and any other character leaves the word out. If colorCodes or
                // partialResults is shorter than the word list, the exception path below shows
                // every word in red.
                if (colorCodes.substring(i, i + 1).equalsIgnoreCase("1")) {
                    if (this.onlineSpeech) {
                        data = data + "<font color='#49C9AF'>" + englishWords[i] + "</font> ";
                    } else if (this.isGraded) {
                        // In graded offline mode, the per-word color from evaluateWordScores is
                        // used directly. Otherwise only exact green counts as correct.
                        data = data + this.sceneTitle + "<font color='#" + this.partialResults.get(i) + "'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else if (this.partialResults.get(i).equals("00ff00")) {
                        data = data + this.sceneTitle + "<font color='#3ba38d'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else {
                        data = data + this.sceneTitle + "<font color='#FE5C57'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    }
                } else if (colorCodes.substring(i, i + 1).equalsIgnoreCase("2")) {
                    if (this.onlineSpeech) {
                        data = data + "<font color='#FE5C57'>" + englishWords[i] + "</font> ";
                    } else if (this.isGraded) {
                        data = data + this.sceneTitle + "<font color='#" + this.partialResults.get(i) + "'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else if (this.partialResults.get(i).equals("00ff00")) {
                        data = data + this.sceneTitle + "<font color='#3ba38d'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else {
                        data = data + this.sceneTitle + "<font color='#FE5C57'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("rjdev exception");
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            data = "";
            for (int j = 0; j < englishWords.length; j++) {
                if (this.onlineSpeech) {
                    data = CommonHelpers.appendTwoAndReturn(CommonHelpers.buildTwoStringBuilder(data, "<font color='#FE5C57'>"), englishWords[j], "</font> ");
                } else {
                    data = CommonHelpers.appendTwoAndReturn(CommonHelpers.buildTwoStringBuilder(data, "<font color='#FE5C57'>"), englishWords[j], "</font> ");
                }
            }
        }
        if (this.hasAudioLength) {
            SpannableString spanString = new SpannableString(aa);
            String[] splitText = aa.split(" +");
            int i = 0;
            int start = 0;
            for (String clickableSpan : splitText) {
                // Span i maps to word i. Each start skips one separator.
                spanString.setSpan(new myClickableSpan(i), start, clickableSpan.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += clickableSpan.length() + 1;
                i++;
            }
            this.hintText.setText(spanString);
            this.hintText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        for (int j = 0; j < this.partialResults.size(); j++) {
            partialColors = CommonHelpers.appendTwoAndReturn(CommonHelpers.createStringBuilder(partialColors), this.partialResults.get(j), ",");
            System.out.println(CommonHelpers.createStringBuilder("rjdev ColorCodes:").append(this.partialResults.get(j)).toString());
        }
        ((TextView) findViewById(com.helloenglish.kids.R.id.logsTv)).setText(CommonHelpers.buildFiveStrings(data, "\n\n", "colorcodeTemp:", partialColors, "\ncolorCode:").append(colorCodes).toString());
        CommonHelpers.printConcat("rjdev temp resulttext:", data, System.out);
        this.currentAudioPath2 = data;
        this.conversationText.setText(Html.fromHtml(data));
        this.skipButton.setVisibility(View.VISIBLE);
        // pendingScore counts shown results. On the 10th result, or when charIndex reaches 80, it
        // resets and the continue button is brought in instead of skip.
        this.pendingScore++;
        this.continueButtonVisible = false;
        if (this.pendingScore == 10 || this.charIndex >= 80) {
            this.skipButton.setVisibility(View.GONE);
            this.continueButton.setWidth(250);

            this.pendingScore = 0;
            this.continueButtonVisible = true;
            startContinueAnimation();
        }
        // Below 100, both buttons are hidden and disabled while the model sentence plays. At 100
        // they stay visible and no audio plays.
        if (this.charIndex != 100) {
            this.continueButton.setEnabled(false);
            this.skipButton.setEnabled(false);
            this.continueButton.setAlpha(0.0f);
            this.skipButton.setAlpha(0.0f);
            // audioFileNames can be shorter than sentences. Missing entries are played with a null
            // file name.
            if (this.audioFileNames.size() > this.audioSetIndex - 1) {
                CommonHelpers.printWithString(CommonHelpers.createStringBuilder("audio check console"), this.audioFileNames.get(this.audioSetIndex - 1), System.out);
                playTTS(this.sentences.get(this.audioSetIndex - 1), this.audioFileNames.get(this.audioSetIndex - 1));
            } else {
                playTTS(this.sentences.get(this.audioSetIndex - 1), null);
            }
        } else {
            this.continueButton.setAlpha(1.0f);
            this.skipButton.setAlpha(1.0f);
        }

        // The coin award is currentIndex when positive. Otherwise it is 1 outside practice, or
        // getEquivalentCoins in practice.
        if (this.charIndex >= 80) {
            if (this.currentIndex > 0) {
                this.earnedCoins += this.currentIndex;
            } else if (this.isPractice == 0) {
                this.earnedCoins++;
            } else {
                this.earnedCoins += getEquivalentCoins();
                CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("wuyuey"), this.earnedCoins, "Conversation");
            }
            this.coinsAnimation.ShowAwardPoint();
        }

    }

    /**
     * Builds the phone timings of the current sentence, either from the decoder's segments
     * or by spreading the dictionary phones evenly over the recorded duration.
     */
    public final void computePhoneTimings(String sentence) {
        // Upper-casing with Locale.US keeps the case mapping the same on every device locale. The
        // tags are removed after upper-casing, so they are matched in upper case here.
        String input = sentence.toUpperCase(Locale.US).replaceAll("<IGNORE>", "").replaceAll("</IGNORE>", "").replaceAll("[^\\w\\s\\-']", "");
        JSONArray phoneTimings = new JSONArray();
        String[] possiblePhones;
        try {
            int timePerPhone;
            int timeForSyllable;
            int i;
            if (this.isCorrect) {
                int startFrame = -1;
                // Times are in decoder frames, relative to the first segment's start. Each word's
                // frames are split evenly over its phones with integer division. For example,
                // frames 20 to 50 with 3 phones give 10 frames per phone.
                for (Segment seg : this.pocketDecoder.seg()) {
                    if (startFrame == -1) {
                        startFrame = seg.getStartFrame();
                    }
                    possiblePhones = this.pocketDecoder.lookupWord(seg.getWord()).split(" +");
                    timePerPhone = (seg.getEndFrame() - seg.getStartFrame()) / possiblePhones.length;
                    timeForSyllable = seg.getStartFrame() - startFrame;
                    for (i = 0; i < possiblePhones.length; i++) {
                        phoneTimings.put(new JSONArray(Arrays.asList(new String[]{"" + timeForSyllable, possiblePhones[i]})));
                        timeForSyllable += timePerPhone;
                    }
                }
            } else {
                possiblePhones = new String[]{"AA", "M"};
                for (String word : input.split(" +")) {
                    String phones = this.pocketDecoder.lookupWord(word);
                    if (phones != null) {
                        for (String phone : phones.split(" +")) {
                            phoneTimings.put(new JSONArray(Arrays.asList(new String[]{"", phone})));
                        }
                    } else {
                        // unknown word: filler phones in proportion to its length
                        int fillerCount = (int) ((((double) word.length()) * 0.74d) - 0.1d);
                        for (i = 0; i < fillerCount; i++) {
                            phoneTimings.put(new JSONArray(Arrays.asList(new String[]{"", possiblePhones[i % possiblePhones.length]})));
                        }
                    }
                }
                // The recorded duration is spread evenly over all phones. For example, 1200 with 4
                // phones gives start times 0, 300, 600 and 900. With no phones there is nothing to
                // time, and the zero guard avoids dividing by zero.
                timePerPhone = phoneTimings.length() > 0 ? (int) (this.lastTapTime / ((long) phoneTimings.length())) : 0;
                for (int i2 = 0; i2 < phoneTimings.length(); i2++) {
                    JSONArray place = (JSONArray) phoneTimings.get(i2);
                    place.put(0, "" + (i2 * timePerPhone));
                    phoneTimings.put(i2, place);
                }
            }
            // Timings are stored at the sentence's 0-based slot. org.json pads any gap before that
            // slot with nulls.
            this.historyArray.put(this.audioSetIndex - 1, phoneTimings);
            Log.d("phoneTimings", this.historyArray.toString());
        } catch (Exception e) {
            Log.e("phoneTimings", e.getMessage());
            e.printStackTrace();
        }
    }

    public final void loadGif(ImageView imageView, String gifPath, final int loopCount) {
        Log.i("GiFPath", " is : " + gifPath);
        // Glide cannot load into a destroyed activity, so loading is skipped then.
        if (!CAUtility.isActivityDestroyed(this)) {
            Glide.with(this).asGif().load(gifPath)
                    .listener(new RequestListener() {

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            GifDrawable resource1 = (GifDrawable) resource;
                            // Any positive loopCount plays the GIF once. Zero or below keeps the
                            // default looping. Returning false lets Glide display the drawable
                            // itself.
                            if (loopCount <= 0) {
                                return false;
                            }
                            resource1.setLoopCount(1);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                    }).into(imageView);
        }
    }

    public final void zipAudioFiles(String inInPath, String outZipPath) {
        try {
            FileOutputStream fos = new FileOutputStream(outZipPath);
            ZipOutputStream zos = new ZipOutputStream(fos);
            File srcFile = new File(inInPath, "AudioRecorder");
            File[] files = srcFile.listFiles();
            Log.d("", "Zip directory: " + srcFile.getName());
            for (File zipFile : files) {
                Log.d("", "Adding file: " + zipFile.getName());
                // Only files whose names contain ".mp3" are zipped, as flat entries named after
                // the file. An IOException is logged and not rethrown.
                if (zipFile.getName().contains(".mp3")) {
                    byte[] buffer = new byte[1024];
                    FileInputStream fileInputStream = new FileInputStream(zipFile);
                    zos.putNextEntry(new ZipEntry(zipFile.getName()));
                    while (true) {
                        int length = fileInputStream.read(buffer);
                        if (length <= 0) {
                            break;
                        }
                        zos.write(buffer, 0, length);
                    }
                    zos.closeEntry();
                    fileInputStream.close();
                }
            }
            zos.close();
        } catch (IOException ioe) {
            Log.e("", ioe.getMessage());
        }
    }

    public static String getScreenName(ConversationGameAvatarNew cgan) {
        // A conversation carrying preview_id is reported under the preview screen name.
        return (cgan.conversationJson == null || !cgan.conversationJson.has("preview_id")) ? "ConversationGameAvatar" : "ConversationGameAvatarPreview";
    }
    public boolean conversationEnded;
    public ImageView previewImage;
    public String conversationTitle2;
    public boolean showAvatarLayout;

    /**
     * Runs a blocking network call through callPHPActionSync, so it must not run on the main
     * thread. It returns without changes when offline, and it edits hintMaps directly. Each call
     * fetches one page of up to 10 related conversations.
     */
    public static void loadRelatedConversations(ConversationGameAvatarNew conversationGameAvatarNew) {
        if (!CAUtility.isConnectedToInternet(conversationGameAvatarNew.getApplicationContext())) {
            return;
        }

        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        CommonHelpers.addParameter("limit", "10", params);
        if (conversationGameAvatarNew.relatedRecyclerView.getLayoutManager() != null) {
            // The offset is the adapter's current item count. Without a layout manager it falls
            // back to 0, the first page.
            params.add(new CAServerParameter("offset", "" + conversationGameAvatarNew.relatedRecyclerView.getLayoutManager().getItemCount()));
        } else {
            CommonHelpers.addParameter("offset", "0", params);
        }
        CommonHelpers.addParameter("games", "true", params);
        // The conversation's own MyHelloCode wins over the stored user code. A JSONException here
        // just leaves helloCode out of the request.
        if (conversationGameAvatarNew.conversationJson.has("MyHelloCode")) {
            try {
                params.add(new CAServerParameter("helloCode", conversationGameAvatarNew.conversationJson.getString("MyHelloCode")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            params.add(new CAServerParameter("helloCode", Preferences.get(conversationGameAvatarNew.getApplicationContext(), "USER_HELLO_CODE", "")));
        }
        params.add(new CAServerParameter("convId", String.valueOf(conversationGameAvatarNew.lessonNumber)));
        final String data;
        try {
            data = CAServerInterface.callPHPActionSync(conversationGameAvatarNew.getApplicationContext(), "getVideoAssetsDataByScores", params);
            System.out.println("devuser res:" + data);
            JSONObject jsonObject;
            JSONArray jArray;

                try {
                    jsonObject = new JSONObject(data);

                    jArray = jsonObject.getJSONArray("success");

                    // Drop the previous "load more" placeholder before appending the next page.
                    for (int i = 0; i < conversationGameAvatarNew.hintMaps.size(); i++) {
                        if (conversationGameAvatarNew.hintMaps.get(i).containsKey("loadmore")) {
                            // Only the first placeholder is removed. The break is needed because
                            // removing shifts the later indices.
                            conversationGameAvatarNew.hintMaps.remove(i);
                            break;
                        }
                    }
                    // This count is taken after the placeholder is dropped but before the new rows
                    // are appended. It is the list size before this page.
                    final int count = conversationGameAvatarNew.hintMaps.size();
                    conversationGameAvatarNew.runOnUiThread(new RelatedCountUpdater(conversationGameAvatarNew, count));
                    for (int i = 0; i < jArray.length(); i++) {
                        HashMap<String, String> hintMap = new HashMap<String, String>();
                        // getString throws JSONException if any of these five keys is missing.
                        // That ends the whole page at that row: rows already added stay in
                        // hintMaps, the placeholder is already gone, and RelatedLoadedUpdater is
                        // not posted.
                        hintMap.put("title", jArray.getJSONObject(i).getString("myName"));
                        hintMap.put("score", jArray.getJSONObject(i).getString("score"));
                        hintMap.put("convId", jArray.getJSONObject(i).getString("previewId"));
                        hintMap.put("helloCode", jArray.getJSONObject(i).getString("helloCode"));
                        hintMap.put("image", jArray.getJSONObject(i).getString("image"));
                        conversationGameAvatarNew.hintMaps.add(hintMap);
                    }
                    // A page counts as full only when exactly 10 rows come back, matching the
                    // "limit" parameter above. Only a full page adds the "load more" placeholder,
                    // so both values must change together. A shorter page, including an empty one,
                    // ends the list with no placeholder.
                    if (jArray.length() == 10) {
                        HashMap<String, String> hintMap = new HashMap<String, String>();
                        hintMap.put("loadmore", "true");
                        conversationGameAvatarNew.hintMaps.add(hintMap);
                    }
                    conversationGameAvatarNew.runOnUiThread(new RelatedLoadedUpdater(conversationGameAvatarNew, jsonObject, jArray));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
        }

    }

    /**
     * Stops playback before branching. The order of checks matters: an ended conversation wins
     * over auto-advance, and the manual path runs only when neither applies.
     */
    public static void continueConversation(ConversationGameAvatarNew conversationGameAvatarNew) {
        conversationGameAvatarNew.stopPlayback();
        if (conversationGameAvatarNew.conversationEnded) {
            conversationGameAvatarNew.onConversationEnded();
        } else if (conversationGameAvatarNew.isAutoAdvance) {
            conversationGameAvatarNew.prepareAutoAdvance();
            conversationGameAvatarNew.autoAdvance();
        } else {
            if (conversationGameAvatarNew.showAvatarLayout) {
                conversationGameAvatarNew.avatarLayout.setVisibility(View.VISIBLE);
            }
            int sdkInt = Build.VERSION.SDK_INT;
            // Continues by firing the avatar layout's own click listener, just as a tap would.
            conversationGameAvatarNew.avatarLayout.callOnClick();
        }
    }

    /**
     * Turns SpeechRecognizer error codes into display text. Any code not listed gets the generic
     * retry prompt.
     */
    public static String getErrorText(int errorCode) {
        String message;
        switch (errorCode) {
            case android.speech.SpeechRecognizer.ERROR_AUDIO:
                message = "Audio recording error";
                break;
            case android.speech.SpeechRecognizer.ERROR_CLIENT:
                message = "Client side error";
                break;
            case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Insufficient permissions";
                break;
            case android.speech.SpeechRecognizer.ERROR_NETWORK:
                message = "Network error";
                break;
            case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                break;
            case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
                message = "No match";
                break;
            case android.speech.SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                break;
            case android.speech.SpeechRecognizer.ERROR_SERVER:
                message = "error from server";
                break;
            case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                break;
            default:
                message = "Didn't understand, please try again.";
                break;
        }
        return message;
    }

    /**
     * Empty on purpose, without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onEvent(int arg0, Bundle arg1) {
    }

    @Override
    public void onPartialResults(Bundle b) {
    }

    @Override
    public void onTimeout() {
    }

    public final void hideLoadingIndicator() {
    }

    public final void showLoadingIndicator() {
    }

    public class RelatedConversationAdapter extends RecyclerView.Adapter<RelatedConversationAdapter.ViewHolder> {


        public LayoutInflater inflater;

        public RelatedConversationAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Reads hintMaps directly, so any change to that list must be followed by a notify
            // call on this adapter.
            return hintMaps.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // The placeholder row shows only the progress bar and hides the row content.
                if (hintMaps.get(position).containsKey("loadmore")) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.innerContainer.setVisibility(View.GONE);
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.innerContainer.setVisibility(View.VISIBLE);
                    holder.titleText.setText(hintMaps.get(position).get("title"));
                    // A score of "0" shows as blank text instead of "Score 0%".
                    if (hintMaps.get(position).get("score").equalsIgnoreCase("0")) {
                        holder.scoreText.setText("");
                    } else {
                        holder.scoreText.setText("Score " + hintMaps.get(position).get("score") + "%");
                    }
                    // The circle colour cycles through four backgrounds by position. For example,
                    // position 5 gives 5 % 4 = 1, which is red.
                    if (position % 4 == 0) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_yellow);
                    } else if (position % 4 == 1) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_red);
                    } else if (position % 4 == 2) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_purple);
                    } else if (position % 4 == 3) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
                    }
                    String urlStr = hintMaps.get(position).get("image");

                    final RoundedImageView im = holder.userImage;
                    try {
                        Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
                        // Glide.with throws on a destroyed activity, so image loading is skipped
                        // once this activity is gone.
                        if (!CAUtility.isActivityDestroyed(ConversationGameAvatarNew.this)) {
                            Glide.with(ConversationGameAvatarNew.this).load(urlStr).into(im);
                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }

                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isShareEnabled = false;
                            String url = CommonHelpers.newStringBuilder("https://www.app.example/conversation_preview/").append(hintMaps.get(position).get("convId")).toString();
                            Intent viewIntent = new Intent(ConversationGameAvatarNew.this, NewDeeplinkUtility.class);
                            viewIntent.putExtra("isCalledFromApp", "true");
                            viewIntent.putExtra("url", url);



                            // stackIds carries the chain of previews opened so far. This screen's
                            // preview_id is appended, so an incoming ["a"] becomes ["a", current].
                            // With no incoming extra the chain starts fresh with just the current
                            // id.
                            if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("stackIds")) {
                                try {
                                    JSONArray s = new JSONArray();
                                    s.put(conversationJson.getString("preview_id"));
                                    viewIntent.putExtra("stackIds", s.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONArray s = new JSONArray(getIntent().getExtras().getString("stackIds"));
                                    s.put(conversationJson.getString("preview_id"));
                                    viewIntent.putExtra("stackIds", s.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            startActivity(viewIntent);
                            // This screen closes, so the opened preview replaces it instead of
                            // stacking above it.
                            finish();
                        }
                    });

                    // An empty title makes charAt(0) throw. The outer catch then swallows it,
                    // leaving this row only partly bound; its click listener is already set by
                    // then.
                    holder.userNameLetter.setText(hintMaps.get(position).get("title").toString().charAt(0) + "");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RelatedConversationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.listitem_related_conversation, null);
            RelatedConversationAdapter.ViewHolder viewHolder = new RelatedConversationAdapter.ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout parentLayout, innerContainer;
            public TextView titleText, userNameLetter, scoreText;
            public RoundedImageView userImage;
            public RelativeLayout imageLayout;
            public ProgressBar loadingBar;


            public ViewHolder(View itemView) {
                super(itemView);
                parentLayout = itemView.findViewById(R.id.parent);
                innerContainer = itemView.findViewById(R.id.innerContainer);
                titleText = itemView.findViewById(com.razorpay.R.id.title);
                userNameLetter = itemView.findViewById(R.id.userNameLetter);
                scoreText = itemView.findViewById(R.id.score);
                userImage = itemView.findViewById(R.id.userImage);
                imageLayout = itemView.findViewById(R.id.imageLayout);
                loadingBar = itemView.findViewById(R.id.loadingBar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * Must be attached to coinsText's text, which must be Spannable. A span that is not in that
     * text yields -1 bounds and subSequence throws.
     */
    public class WordClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Spanned cs = (Spanned) coinsText.getText();
            final Spannable spanText = ((Spannable) coinsText.getText());
            int start = cs.getSpanStart(this);
            int end = cs.getSpanEnd(this);
            final String word = cs.subSequence(start, end).toString();
            // Taps on whitespace-only spans are ignored.
            if(word.trim().length() == 0) {
                return;
            }
            // Resets the whole text to a transparent background and white text, then marks the
            // tapped word. #40F8CE46 is the yellow F8CE46 at alpha 0x40, about 25% opacity.
            spanText.setSpan(new BackgroundColorSpan(0), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ConversationGameAvatarNew.this, R.color.white)), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new BackgroundColorSpan(Color.parseColor("#40F8CE46")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ca_yellow)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isSpeaking = false;
            // The handler posts to the thread this click runs on. The cleanup below runs 100 ms
            // after the highlight is applied.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spanText.setSpan(new BackgroundColorSpan(0), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The listener is detached so the player cannot call it. It is called once
                    // directly further below.
                    mediaPlayer.setOnCompletionListener(null);

                    // Assumes avatarFragments holds at least two fragments. Both stop their
                    // interval timers and go back to a neutral face.
                    if (avatarFragments[0].intervalTimer != null) {
                        avatarFragments[0].intervalTimer.cancel();
                    }

                    if (avatarFragments[1].intervalTimer != null)
                        avatarFragments[1].intervalTimer.cancel();

                    avatarFragments[0].neutralSmile();
                    avatarFragments[1].neutralSmile();

                    if (animationTimer != null) {
                        animationTimer.cancel();
                        animationTimer = null;
                    }

                    // Both end-of-speech callbacks are called by hand with null arguments. This
                    // makes whatever normally runs when speech or audio finishes run now, so both
                    // listeners must accept null.
                    speechProgressListener.onDone(null);

                    completionListener.onCompletion(null);
                    // The resume container is shown only when the preview-play container is not
                    // visible.
                    if (findViewById(R.id.playPreviewContianer).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.resumeContianer).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.resumeContianer).setVisibility(View.VISIBLE);
                    }

                    // The footer slides in only if it is currently hidden.
                    if (findViewById(R.id.footer_meaning1).getVisibility() == View.GONE) {
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
                        anim.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                findViewById(R.id.footer_meaning1).clearAnimation();
                                findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
                            }
                        });

                        findViewById(R.id.footer_meaning1).startAnimation(anim);
                        // It is made visible right after starting the animation, because a GONE
                        // view does not draw its animation.
                        findViewById(R.id.footer_meaning1).setVisibility(View.VISIBLE);
                    }

                    if (hintTimer != null) {
                        hintTimer.cancel();
                    }

                    hideFooterMeaningLater();

                    wordClicked(word.trim());
                }
            }, 100L);
        }

        @Override
        public void updateDrawState(TextPaint text) {
            // Does not call super, so the default link colour and underline are not applied. The
            // colour comes only from the ForegroundColorSpans set in onClick.
            text.setUnderlineText(false);
        }
    }
    public int currentModelVersion;
    public boolean quit;

    /**
     * Fetches the acoustic model zip with resume support, then unpacks it on the main thread in
     * onUpdateFinished.
     */
    public class ModelDownloadTask extends AsyncTask<String, String, String> {
        /** The screen this download is for, for the dialog listeners. */
        public final ConversationGameAvatarNew activity = ConversationGameAvatarNew.this;


        public boolean updateSucceeded;

        @Override
        public void onPreExecute() {
            downloadCancelled = false;
            progressDialog = new ProgressDialog(ConversationGameAvatarNew.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back can cancel the download, but a touch outside the dialog cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new ConversationCancelListener(this));
            progressDialog.setMessage(getString(R.string.complete_dictionary_downloading_text));
            // Showing a dialog for a destroyed activity throws, so the dialog is shown only while
            // the activity is alive.
            if (!CAUtility.isActivityDestroyed(ConversationGameAvatarNew.this)) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ExtractPocketSphinx.savePocketsphinxVersions(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            remoteModelVersion = Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_VERSION", -1);
            currentModelVersion = Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_CURRENT_VERSION", -2);
            // "NULL" means no model path is stored. No download is attempted, updateSucceeded
            // keeps its default false, and onUpdateFinished reports failure.
            String remoteModelPath = Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_PATH", "NULL");

            if (!remoteModelPath.equals("NULL")) {
                boolean downloadSuccess = true;
                updateSucceeded = true;
                File f = new File(baseDataPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                if (updateSucceeded) {
                    String modelLocalPath = baseDataPath + acousticModelName + ".zip";
                    boolean downloaded;
                    try {
                        URL url = new URL(remoteModelPath);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                        File localFile = new File(modelLocalPath);
                        int existingFileSize;
                        if (localFile.exists()) {
                            existingFileSize = (int) localFile.length();
                            // Resumes a partial archive left by an earlier failed or cancelled
                            // run. The server then sends only the missing bytes, so the content
                            // length below is the remainder, not the whole file.
                            urlConnection.setRequestProperty("Range", "bytes=" + localFile.length() + "-");
                            System.out.println("File exists begin from " + localFile.length());
                        } else {
                            urlConnection.setRequestProperty("Range", "bytes=" + 0 + "-");
                            System.out.println("" + 0);
                            existingFileSize = 0;
                        }
                        urlConnection.connect();
                        if (urlConnection.getResponseCode() < 300 || urlConnection.getResponseCode() >= 200) {
                            int fileLength = urlConnection.getContentLength();

                            // A non-positive length (unknown, or zero bytes left) skips reading,
                            // yet still counts as downloaded, so the existing zip is unpacked.
                            if (fileLength > 0) {
                                System.out.println(fileLength + " " + localFile.length());
                                // Rebuilds the full size from the remainder plus what is on disk.
                                // With 400 bytes on disk and 600 reported, the total is 1000 and
                                // the first progress value is 40.
                                fileLength = fileLength + existingFileSize;
                                // Multiplies as long because an int would overflow once more than
                                // 21,474,836 bytes are on disk. For example, 30,000,000 * 100 is
                                // larger than 2^31 - 1.
                                publishProgress("" + (existingFileSize * 100L / fileLength + (0)));

                                // download the file, appending to a partial one if present
                                InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                                FileOutputStream fileOutput;
                                // Truncates only when nothing is on disk; otherwise the new bytes
                                // are appended after the partial file.
                                if (existingFileSize == 0) {
                                    fileOutput = new FileOutputStream(modelLocalPath);
                                } else {
                                    fileOutput = new FileOutputStream(modelLocalPath, true);
                                }
                                OutputStream output = new BufferedOutputStream(fileOutput, 1024);

                                byte data[] = new byte[1024];
                                long total = fileLength;
                                int count;
                                while ((count = input.read(data, 0, 1024)) >= 0) {
                                    // Checked once per 1 KB chunk. The exception lands in the
                                    // catch below, which marks the download failed but leaves the
                                    // partial zip on disk for the next ranged request.
                                    if (downloadCancelled) {
                                        throw new Exception("Cancelled");
                                    }
                                    output.write(data, 0, count);
                                    existingFileSize += count;
                                    publishProgress("" + ((int) (existingFileSize * 100L / total) + (0)));
                                    System.out.println("File downloading :" + localFile.length());
                                }
                                output.flush();

                                output.close();
                                input.close();
                            } else {
                                System.out.println("File Already downloaded");
                            }
                            downloaded = true;
                        } else {
                            downloaded = false;
                        }
                    } catch (Exception e) {
                        CAUtility.printStackTrace(e);
                        downloaded = false;
                    }
                    if (!downloaded) {
                        downloadSuccess = false;
                    }
                } else {
                    downloadSuccess = false;
                }
                updateSucceeded = downloadSuccess;
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Progress arrives as strings holding 0 to 100.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPostExecute(String forecast) {
            onUpdateFinished();
        }

        /**
         * Cancellation goes through the same finish path, so the dialog is dismissed and the
         * controls are restored either way.
         */
        @Override
        public void onCancelled() {
            onUpdateFinished();
        }

        public void onUpdateFinished() {
            String destPath;
            if (!updateSucceeded) {
                CAUtility.showToast("Update failed.");
                ConversationGameAvatarNew.this.findViewById(R.id.tips).setEnabled(true);
                continueText.setEnabled(true);
                continueText.setAlpha(1f);
                showResults(ConversationGameAvatarNew.this);
            } else {
                // The play button stays disabled while the model is unpacked.
                // PocketSphinxAssetTask.onPostExecute turns it back on.
                playButton.setClickable(false);
                playButton.setEnabled(false);
                playButton.setText(getString(R.string.loading));
                playButton.setAlpha(0.5f);
                String localPath = baseDataPath + acousticModelName + ".zip";
                destPath = baseDataPath + "unzipped/";
                File dest = new File(destPath);
                if (!dest.exists()) {
                    dest.mkdirs();
                }
                try {
                    File local = new File(localPath);
                    if (local.exists()) {
                        // Empties the old model folder before deleting it, because File.delete()
                        // fails on a non-empty directory. Only its direct files are removed.
                        File existingModelFolder = new File(baseDataPath + "unzipped/" + acousticModelName);
                        if (existingModelFolder.exists()) {
                            for (File f : existingModelFolder.listFiles()) {
                                f.delete();
                            }
                            existingModelFolder.delete();
                        }

                        FileUnzipper fu = new FileUnzipper(localPath, destPath, false);
                        fu.unzip();
                        local = new File(localPath);
                        // Removes the zip once it is unpacked, so the next update asks for bytes
                        // 0- instead of appending to a finished archive.
                        local.delete();
                        // Written only after a successful unzip. If extraction throws, the stored
                        // current version stays old and the force-update flag stays set.
                        Preferences.put(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_CURRENT_VERSION", remoteModelVersion);
                        Preferences.put(ConversationGameAvatarNew.this.getApplicationContext(), "IS_FORCE_POCKETSPHINX_MODEL_UPDATE", false);

                        try {

                            String dataBaseName = acousticModelName2;
                            String propertiesJson = CAUtility.readFile(ConversationGameAvatarNew.this, destPath + "/" + dataBaseName + "/properties.json");
                            Preferences.put(ConversationGameAvatarNew.this, "POCKETSPHINX_MODEL_PROPERTIES_BASE", propertiesJson);
                            // Runs only if properties.json was read and stored, since it shares
                            // this try block.
                            restartListening();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stores the properties again with the application context, independently
                        // of whether restartListening() threw.
                        try {

                            String dataBaseName = acousticModelName2;
                            String propertiesJson = CAUtility.readFile(ConversationGameAvatarNew.this.getApplicationContext(), destPath + "/" + dataBaseName + "/properties.json");
                            Preferences.put(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_PROPERTIES_BASE", propertiesJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CAAnalyticsUtility.sendEvent("Error", "PocketsphinxErrorExtraction", "" + e.getMessage());
                    CAAnalyticsUtility.saveAppAnalytics(ConversationGameAvatarNew.this.getApplicationContext(), "Conversation", "pocketsphinx_error_extraction", e.getMessage(), UserEarning.getUserId(ConversationGameAvatarNew.this.getApplicationContext()), System.currentTimeMillis());

                }
                showResults(ConversationGameAvatarNew.this);
            }
            // Dismissing is likewise limited to a live activity with a visible dialog.
            if (progressDialog != null && progressDialog.isShowing() && !CAUtility.isActivityDestroyed(ConversationGameAvatarNew.this)) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Span for one word of the displayed sentence. A click highlights that word and plays only its
     * slice of the line's audio.
     */
    public class myClickableSpan extends ClickableSpan {

        public int positionIndex;

        /**
         * wordIndex is the word's index in the space-split sentence.
         */
        public myClickableSpan(int wordIndex) {
            this.positionIndex = wordIndex;
        }

        @Override
        public void onClick(View v) {
            if (!onlineSpeech) {
                Log.d("pos", positionIndex + "");
                // audioSetIndex is 1-based. The split collapses runs of spaces, so positionIndex
                // counts words the same way.
                String[] tempstring = audioPaths.get(audioSetIndex - 1).trim().split(" +");
                // Words wrapped in <ignore> tags neither highlight nor play.
                if (tempstring[positionIndex].startsWith("<ignore>") && tempstring[positionIndex].endsWith("</ignore>")) {
                } else {
                    Log.d("splitString", tempstring[positionIndex]);
                    // Only text framed by '>' and '<' is matched, and String.replace changes every
                    // match. A word that appears twice is highlighted in both places.
                    String substringclickable = currentAudioPath2.replace(CommonHelpers.appendTwoAndReturn(CommonHelpers.createStringBuilder(">"), tempstring[positionIndex], "<"), CommonHelpers.createStringBuilder("><b><i>").append(tempstring[positionIndex]).append("</i></b><").toString());
                    conversationText.setText(Html.fromHtml(substringclickable));
                    String AUDIONAME = audioFileNames.get(audioSetIndex - 1);
                    Log.d("AUDIONAME", AUDIONAME);
                    String filePath = null;
                    try {
                        filePath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/Conversation/" + AUDIONAME;
                        Log.d("ConveratioMP3", "filePath: " + filePath);
                        File dataFile = new File(filePath);
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(dataFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        currentAudioPath = dataFile.getAbsolutePath();
                        mediaPlayer.start();
                        // myAudioLengths maps audioSetIndex, as a string key, to a flat array of
                        // start/end pairs. Word i uses entries 2i and 2i+1, in 10 ms units. Values
                        // 45 and 80 play from 450 ms to 800 ms.
                        mediaPlayer.seekTo(myAudioLengths.getJSONArray(audioSetIndex + "").getInt(positionIndex * 2) * 10);
                        System.out.print(mediaPlayer.getCurrentPosition());
                        // Busy-wait until playback passes the end of the clicked word
                        while (mediaPlayer.isPlaying()) {
                            // Stopping clears isPlaying and ends the loop. The loop also ends if
                            // the clip finishes on its own.
                            if (mediaPlayer.getCurrentPosition() > myAudioLengths.getJSONArray(audioSetIndex + "").getInt(positionIndex * 2 + 1) * 10) {
                                mediaPlayer.stop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Clickable words keep their normal look, without an underline.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Looks up a word's meaning on the server and fills both meaning panels.
     */
    public class ConversationUploadTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            // Cleared first so a scene from the previous word never survives a lookup that returns
            // none.
            sceneName = null;
            String word = params[0];
            try {
                ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
                postParameters.add(new CAServerParameter("word", word));
                postParameters.add(new CAServerParameter("dictionary", "true"));
                postParameters.add(new CAServerParameter("search_category", "VIDEO"));
                postParameters.add(new CAServerParameter("language", Defaults.getInstance(getApplicationContext()).fromLanguage));

                String response = CAServerInterface.callPHPActionSync(ConversationGameAvatarNew.this, "getWordDataNew",
                        postParameters);
                JSONObject json = new JSONObject(response);

                String meaning = null;
                // Any response whose success field is not an object yields no meaning.
                if (json.has("success") && json.get("success") instanceof JSONObject) {
                    meaning = json.getJSONObject("success").getString("meaning");
                    try {
                        word = URLDecoder.decode(word, "UTF-8");
                        meaning = URLDecoder.decode(meaning, "UTF-8");
                        // org.json returns the text "null" for a JSON null, so that value is
                        // excluded before reading data as an object.
                        if (json.getJSONObject("success").has("data") && !"null".equals(json.getJSONObject("success").getString("data")) &&
                                json.getJSONObject("success").getJSONObject("data") instanceof JSONObject) {
                            sceneName = json.getJSONObject("success").getJSONObject("data").toString();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                    currentWord = word;
                    currentMeaning = meaning;

                    if (isCancelled()) {
                        return null;
                    }

                    // Returning null makes onPostExecute show the "no meaning found" state.
                    if (currentWord != null && currentWord.equalsIgnoreCase(currentMeaning)) {
                        // The meaning is not shown when it is the same as the word itself.
                        return null;
                    }
                    return meaning;
                }
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }

            } catch (IOException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String nativeMeaning) {
            // Null or empty means no meaning. The bubble panel and the answer panel are updated in
            // parallel in both branches.
            if (nativeMeaning != null && nativeMeaning.length() > 0) {

                findViewById(R.id.meaning_instruction).setVisibility(View.GONE);
                getBubbleLayout(ConversationGameAvatarNew.this).setVisibility(View.VISIBLE);
                getSubtitleText(ConversationGameAvatarNew.this).setText(currentWord);
                ((TextView) findViewById(R.id.equals_to_sign)).setText(getString(R.string.equalsto_sign));
                meaningText.setText(currentMeaning);

                findViewById(R.id.meaning_instruction1).setVisibility(View.GONE);
                getAnswerLayout(ConversationGameAvatarNew.this).setVisibility(View.VISIBLE);
                getFeedbackText(ConversationGameAvatarNew.this).setText(currentWord);
                ((TextView) findViewById(R.id.equals_to_sign1)).setText(getString(R.string.equalsto_sign));
                meaningText1.setText(currentMeaning);

            } else {
                getSubtitleText(ConversationGameAvatarNew.this).setText("");
                findViewById(R.id.meaning_instruction).setVisibility(View.VISIBLE);
                getBubbleLayout(ConversationGameAvatarNew.this).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.meaning_instruction)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                dictionaryIcon.setVisibility(View.GONE);
                cameraImage.setVisibility(View.GONE);

                getFeedbackText(ConversationGameAvatarNew.this).setText("");
                findViewById(R.id.meaning_instruction1).setVisibility(View.VISIBLE);
                getAnswerLayout(ConversationGameAvatarNew.this).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.meaning_instruction1)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                checkImage.setVisibility(View.GONE);
                avatarImage3.setVisibility(View.GONE);

            }

            // Recognition restarts whatever the lookup result was, and its failures are ignored.
            try {
                startRecognition(ConversationGameAvatarNew.this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prepares the offline recognizer from audioDirectory off the main thread.
     */
    public class PocketSphinxAssetTask extends AsyncTask<Void, Void, Exception> {
        /**
         * Held weakly so the background work does not keep the activity alive.
         */
        public WeakReference<ConversationGameAvatarNew> referenceActivity;

        public PocketSphinxAssetTask(ConversationGameAvatarNew activity) {
            referenceActivity = new WeakReference<>(activity);
        }

        @Override
        public Exception doInBackground(Void... voids) {
            try {
                // If the activity has been collected this is null. The resulting exception is
                // returned, and onPostExecute then does nothing.
                ConversationGameAvatarNew activity = referenceActivity.get();
                Assets assets = new Assets(activity);
                System.out.println("jdoe " + "pocketSphinxDataPath:" + audioDirectory);
                File assetDir = new File(audioDirectory);
                activity.setupRecognizer(assetDir);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        public void onPostExecute(Exception result) {
            // On failure the play button stays disabled with its loading label.
            if (result == null) {
                playButton.setClickable(true);
                playButton.setEnabled(true);
                playButton.setText(getString(R.string.play));
                playButton.setAlpha((float) 1);
                onRecognizerReady();
                requestPermissions2(ConversationGameAvatarNew.this);
                // Starts playback automatically once the recognizer is ready.
                playButton.callOnClick();
            }
        }
    }

    public static RelativeLayout getAnswerLayout(ConversationGameAvatarNew activity) {
        return activity.answerLayout;
    }

    public static RelativeLayout getBubbleLayout(ConversationGameAvatarNew activity) {
        return activity.bubbleLayout;
    }

    public static TextView getSubtitleText(ConversationGameAvatarNew activity) {
        return activity.subtitleText;
    }

    /** Counts a friend line that has been played without an answer yet. */
    public static void incrementWrongCount(ConversationGameAvatarNew activity) {
        activity.attempts++;
    }

    public static void loadInBackground(ConversationGameAvatarNew activity) {
        activity.loadRelatedConversations(activity);
    }

    public static void onPreviewHeaderTimeout(ConversationGameAvatarNew activity) {
        hideHeader(activity);
    }

    public static void requestPermissions2(ConversationGameAvatarNew activity) {
        activity.checkForPermissions();
    }

    public static void showResults(ConversationGameAvatarNew activity) {
        activity.showTipsAndModelUpdate();
    }

    public static void startRecognition(ConversationGameAvatarNew activity) {
        activity.startlisteningforrecording();
    }

    public static void shareConversation(ConversationGameAvatarNew activity) {
        showShareOptions(activity);
    }

    /** The recording of the line is kept; the next line follows. */
    public final void finishRecording() {
        if (isAutoAdvance) {
            recordingIndex++;
        }
    }

    /** No file came back from the recorder, so the line is not recorded. */
    public final void handleNoRecording() {
        CAUtility.showToast(getString(R.string.no_recording_found));
        refreshControls();
    }

    public final void prepareRecording() {
        recordingIndex = 1;
        audioPaths2 = new HashMap<>();
    }

    public final void startRecording2() {
        micImageOnClickOperationRecording();
    }

    public final void refreshControls() {
        if (playButton != null) {
            playButton.setEnabled(true);
            playButton.setClickable(true);
        }
    }

    public final void releaseAudio() throws Exception {
        releaseMediaPlayers();
    }

    public final void releaseResources() throws Exception {
        stopTimers();
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
        if (androidRecognizer != null) {
            androidRecognizer.destroy();
        }
        releaseMediaPlayers();
    }

    public final void requestStoragePermission() {
        androidx.core.app.ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_STORAGE);
    }

    /** Sets the recognizer up again with the updated model. */
    public final void restartListening() {
        setupOfflineRecognition();
    }

    public final void setupOfflineRecognition() {
        new PocketSphinxAssetTask(this).execute();
    }

    public final void setupTextLayout() {
        subtitleText.setVisibility(View.VISIBLE);
    }

    /** A decoded result is used as it is unless the learner is timed by speech length. */
    public final boolean shouldUseResultDirectly() {
        return !isAutoAdvance;
    }

    public final void onSpeechResultHandled(String audioPath) {
        isMicActive = false;
    }

    public final void onRecognizerReady() {
        decoderLoaded = true;
    }

    public final void onPreviewPlayStarted() {
        hideHeader(this);
    }

    public final void showSubtitle(String line) {
        coinsText.setText(line);
    }

    public final void showAvatarSentence(String sentence) {
        sentenceText.setText(sentence);
    }

    public final String getPathFromUri(Uri uri) {
        return uri.getPath();
    }

    /** Pages of related conversations asked for by scrolling the related list. */
    public int silenceCount;

    /** The text sent with a share event: the conversation's title. */
    public static String getShareText(ConversationGameAvatarNew activity) {
        return activity.conversationJson.optString("Title");
    }

    public static void shareVideo(ConversationGameAvatarNew activity) {
        showShareOptions(activity);
    }

    /** The pane at the top of the screen; a tap on the level title hides it. */
    public View topLayout;

    public static void stopRecognition(ConversationGameAvatarNew activity) {
        if (activity.speechRecognizer != null) {
            activity.speechRecognizer.stop();
        }
    }

    public static void onPreviewReady(ConversationGameAvatarNew activity) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.previewLayout.setVisibility(View.VISIBLE);
    }

    public static void pauseGame(ConversationGameAvatarNew activity) {
        activity.isPaused = true;
        activity.stopCurrentAudio();
        activity.stopTimers();
    }

    /** Shrinks the mic back to its size before it was pressed. */
    public static void playMicCollapseAnimation(ConversationGameAvatarNew activity) {
        activity.micButtonLayout.clearAnimation();
        ScaleAnimation anim = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        anim.setDuration(200L);
        activity.micButtonLayout.startAnimation(anim);
    }

    public final void showConversationSummary() {
        showEndScreen();
    }

    public final void refreshLayout() {
        refreshControls();
        findViewById(android.R.id.content).requestLayout();
    }

    /** Everything is loaded, so the game may start. */
    public final void preparePlayback() {
        gameReady = true;
        hideLoadingIndicator();
    }

    public final void onPreviewClosed() {
        isPreviewMode = false;
        hideHeader(this);
    }

    public final void resetAnswerState() {
        isAnswerLocked = false;
        lastHypothesis = "";
    }

    public final void addChatMessage(String message) {
        dialogText.setText(message);
    }

    public final void stopCurrentAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public final void stopPlayback() {
        stopCurrentAudio();
        stopTimers();
    }

    public final void onConversationEnded() {
        showEndScreen();
    }

    public final void prepareAutoAdvance() {
        isListening = false;
    }

    public final void autoAdvance() {
        showNextFriendMessage();
    }

    public final void proceedConversation() {
        continueConversation(this);
    }

    /** Listens again for the line just tried. */
    public static void retryAttempt(ConversationGameAvatarNew activity) {
        activity.retryCount++;
        activity.startlisteningforrecording();
    }

    /** Binds the view fields that the game reads to the views of its layout, by the same names. */
    public final void bindViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        dividerView = findViewById(R.id.dividerView);
        subtitleText = (TextView) findViewById(R.id.subtitleText);
        dictionaryIcon = (ImageView) findViewById(R.id.dictionaryIcon);
        contentView = findViewById(R.id.contentView);
        closeImage = (AppCompatImageView) findViewById(R.id.closeImage);
        avatarLayout = (RelativeLayout) findViewById(R.id.avatarLayout);
        hintText = (TextView) findViewById(R.id.hintText);
        answerLayout = (RelativeLayout) findViewById(R.id.answerLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        progressText = (TextView) findViewById(R.id.progressText);
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        nameText = (TextView) findViewById(R.id.nameText);
        playButton = (Button) findViewById(R.id.playButton);
        progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
        nextUnitButton = (Button) findViewById(R.id.nextUnitButton);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
        feedbackText = (TextView) findViewById(R.id.feedbackText);
        dialogText = (TextView) findViewById(R.id.dialogText);
        checkImage = (ImageView) findViewById(R.id.checkImage);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.relatedRecyclerView);
        chatScrollView = (ScrollView) findViewById(R.id.chatScrollView);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        pauseIcon = (ImageView) findViewById(R.id.pauseIcon);
        elapsedTimeText = (TextView) findViewById(R.id.elapsedTimeText);
        coinsLayout = (RelativeLayout) findViewById(R.id.coinsLayout);
        answerPanel = (LinearLayout) findViewById(R.id.answerPanel);
        coinsText = (TextView) findViewById(R.id.coinsText);
        skipButton = (Button) findViewById(R.id.skipButton);
        continueText = (TextView) findViewById(R.id.continueText);
        bottomPanelLayout = (RelativeLayout) findViewById(R.id.bottomPanelLayout);
        micButtonLayout = (RelativeLayout) findViewById(R.id.micButtonLayout);
        recordButtonLayout = (RelativeLayout) findViewById(R.id.recordButtonLayout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        levelText = (TextView) findViewById(R.id.levelText);
        tipText = (TextView) findViewById(R.id.tipText);
        recordRingView = findViewById(R.id.recordRingView);
        recordPulseView = findViewById(R.id.recordPulseView);
        recordHintView = findViewById(R.id.recordHintView);
        hintText2 = (TextView) findViewById(R.id.hintText2);
        micView = findViewById(R.id.micView);
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
        pictureFrame = (ImageView) findViewById(R.id.pictureFrame);
        bottomLayout2 = (LinearLayout) findViewById(R.id.bottomLayout2);
        pulseView = findViewById(R.id.pulseView);
        controlsLayout = (LinearLayout) findViewById(R.id.controlsLayout);
        actionLayout = (LinearLayout) findViewById(R.id.actionLayout);
        previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);
        avatarPanel = (RelativeLayout) findViewById(R.id.avatarPanel);
        conversationText = (TextView) findViewById(R.id.conversationText);
        cardLayout = (RelativeLayout) findViewById(R.id.cardLayout);
        avatarView = findViewById(R.id.avatarView);
        friendNameView = (TextView) findViewById(R.id.friendNameView);
        myNameView = (TextView) findViewById(R.id.myNameView);
        answerOptionsLayout = (LinearLayout) findViewById(R.id.answerOptionsLayout);
        listeningLayout = (LinearLayout) findViewById(R.id.listeningLayout);
        avatarImage2 = (ImageView) findViewById(R.id.avatarImage2);
        slideHintView = findViewById(R.id.slideHintView);
        previewActionLayout = (RelativeLayout) findViewById(R.id.previewActionLayout);
        nextButton = (Button) findViewById(R.id.nextButton);
        avatarLayout2 = (RelativeLayout) findViewById(R.id.avatarLayout2);
        instructionLayout = (RelativeLayout) findViewById(R.id.instructionLayout);
        avatarFaceImage = (ImageView) findViewById(R.id.avatarFaceImage);
        lipsImage = (ImageView) findViewById(R.id.lipsImage);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        avatarImage3 = (ImageView) findViewById(R.id.avatarImage3);
        continueButton2 = (Button) findViewById(R.id.continueButton2);
        helperText = (TextView) findViewById(R.id.helperText);
        previewPlayerLayout = (RelativeLayout) findViewById(R.id.previewPlayerLayout);
        overlayLayout = (RelativeLayout) findViewById(R.id.overlayLayout);
        speakLayout = (RelativeLayout) findViewById(R.id.speakLayout);
        avatarLayout3 = (LinearLayout) findViewById(R.id.avatarLayout3);
        meaningLayout = (RelativeLayout) findViewById(R.id.meaningLayout);
        boardImage = (ImageView) findViewById(R.id.boardImage);
        sentenceText = (TextView) findViewById(R.id.sentenceText);
        repeatSentenceText = (TextView) findViewById(R.id.repeatSentenceText);
        answerLayout2 = (RelativeLayout) findViewById(R.id.answerLayout2);
    }
}
