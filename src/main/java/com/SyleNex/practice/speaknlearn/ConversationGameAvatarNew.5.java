package com.SyleNex.practice.speaknlearn;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.FetchDataLocally;
import com.SyleNex.database.entity.CustomConversationDB;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import edu.cmu.pocketsphinx.RecognitionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.CommonHelpers;

/**
 * Conversation game screen with two talking avatars. It receives speech results through two
 * listener interfaces, the PocketSphinx one and the platform android.speech one, and receives
 * avatar fragment callbacks through CAFragmentAvatar.ActivityListener.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener, android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {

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
    public Button continueButton;
    /**
     * Display density, so 1 dp equals bgScale px. It is set in onCreate only after the view
     * lookups, so it is 0 until then.
     */
    public float bgScale;
    public TextView resultScore;
    /**
     * Screen height in dp, derived as heightPixels / bgScale.
     */
    public float baseHeight;
    public RelativeLayout speakButton;
    /**
     * Screen width in dp, derived as widthPixels / bgScale.
     */
    public float screenWidth;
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
    public FetchDataLocally localDataFetcher;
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
    public TextView meaningText;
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
    public FirebaseAnalytics analytics;
    public LinearLayout whatsappLayout;
    /**
     * Avatar image width in dp: the smaller of the screen width and half the screen height.
     */
    public float image_width;
    public LinearLayout messengerLayout;
    public LinearLayout smsLayout;
    public ImageView speakAllFriendImage;
    public TextView recordingTimerText;
    public LinearLayout emailLayout;
    public HashMap<String, Integer> wordScores;
    public RelativeLayout warningMessageLayout;
    public LinearLayout twitterLayout;
    public NonScrollListView mMessagesList;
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
    /**
     * Always exactly two fragments, at index 0 and index 1.
     */
    public CAFragmentAvatar[] avatarFragments;
    public Defaults defaults;
    public TextView startScoreText;
    public RelativeLayout endScreenLayout;
    public JSONObject languageJson;
    public RelativeLayout voiceSearchErrorLayout;
    public RelativeLayout publishScreenLayout;
    public RelativeLayout shareLayout;
    public LinearLayout blackScreenOnChatList;
    public RelativeLayout securityExceptionErrorLayout;
    public ArrayList<HashMap<String, String>> chatMessages;
    public Button emailSecurityErrorButton;
    public RelativeLayout sendMessageButton;
    public Handler uiHandler;
    public RelativeLayout summaryScreen;
    public RelativeLayout pocketSphinxButton;
    public TextView avatarSpeakingTextCommon;
    public Intent recognizerIntent;
    public TextView srtOnScreenText;
    public View waveView;
    public LinearLayout mainLayout;
    public RelativeLayout resultLayout;
    public AppCompatImageView vectorImage;
    public View micRedView;
    public LinearLayout resultInnerLayout;
    public View recordingLayout;
    public int currentPosition;
    public int mLevelNumber;
    public android.speech.SpeechRecognizer androidRecognizer;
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
        // Orientation is fixed to reverse landscape, so the width and height metrics read below
        // are landscape values.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        if(android.os.Build.VERSION.SDK_INT < 19) {
            // Fallback system UI flags for platforms below SDK 19, where the immersive flags do
            // not exist.
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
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
        RelativeLayout footerLayout = (RelativeLayout) findViewById(com.helloenglish.kids.R.id.footer);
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
            conversationNumber = data.getInt("conversationNumber");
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
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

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

}
