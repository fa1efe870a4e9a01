package com.SyleNex.practice.speaknlearn;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.ConversationRecording;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.CommonHelpers;

/**
 * Implements both the PocketSphinx and the Android RecognitionListener, so offline and online
 * recognition callbacks arrive in this one activity.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements CAFragmentAvatar.ActivityListener, RecognitionListener, android.speech.RecognitionListener {

    public View avatarView;
    public float bgScale;
    public boolean isListening;
    public RelativeLayout avatarLayout;
    public float screenWidth;
    public boolean isAutoAdvance;
    public View micView;
    public ConversationRecording recording;
    public MediaPlayer mediaPlayer;
    public Bitmap backgroundBitmap;
    public ImageView backgroundView;
    public CallbackManager fbCallbackManager;
    public String baseDataPath;
    public String audioDirectory;
    public Button playButton;
    public LinearLayout actionLayout;
    public TextView friendNameView;
    public TextView myNameView;
    public ArrayList<String> partialResults;
    public JSONObject conversationJson;
    public TextView tipText;
    public ArrayList<String> audioFileNames;
    public TextView hintText3;
    public ArrayList<String> audioPaths;
    public ArrayList<String> keywordList;
    public ArrayList<String> answerList;
    public JSONObject myAudioLengths;
    public JSONArray conversationLines;
    public JSONArray audioFiles;
    public ArrayList<String> wordList;
    public int currentPosition;
    public LinearLayout controlsLayout;
    public BackgroundTask backgroundTask;
    public JSONArray conversationLines2;
    public ArrayList<JSONObject> dataItems;
    public ImageView creatorImage;
    public TextView feedbackText;
    public LinearLayout answerOptionsLayout;
    public NonScrollListView mMessagesList;
    public String conversationName;
    public String friendImageNumber;
    public boolean dataLoaded;
    public JSONArray conversationArray;
    public Defaults defaults;
    public JSONObject myEnglishMessagesParameters;
    public RelativeLayout loadingLayout;
    public ArrayList<HashMap<String, String>> chatMessages;
    public int currentIndex;
    public int currentIndex2;
    public int attemptCount;
    public String callToActionUrl;
    public int lessonNumber;
    public int practiceNumber;
    public int isPractice;
    public int advCourseId;
    public boolean ONLINE_SPEECH;
    public int gamePhase;
    public boolean isGraded;
    public boolean hasAudioLength;
    public String sceneTitle;
    public String levelTitle;
    public String acousticModelName;
    public String dictionaryFileName;
    public boolean decoderLoaded;
    public boolean audioStarted;
    public String acousticModelName2;
    public String defaultSpeechDict;
    public boolean isOffline;
    public boolean gameReady;
    public String avatarKey;
    public boolean isInitialized;
    public boolean assetsDownloaded;
    public boolean isPreviewMode;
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
                            onReadyToPlay();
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

}
