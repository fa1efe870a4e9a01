package com.SyleNex.practice.speaknlearn;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimation;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AvatarAnimationListener;
import unnamed.AvatarBackClickListener;
import unnamed.AvatarClickListener;
import unnamed.AvatarClickListener2;
import unnamed.AvatarClickListener3;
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
import unnamed.CommonHelpers;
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
import unnamed.FacebookLoginCallback2;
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
import unnamed.SettingsClickListener;
import unnamed.ShapeAClickListener;
import unnamed.ShapeButtonClickListener;
import unnamed.ShapeClickListener;
import unnamed.ShapeOClickListener;
import unnamed.ShapeUClickListener;
import unnamed.ShareEmailClickListener;
import unnamed.ShareVideoClickListener;
import unnamed.ShowLayoutsRunnable;
import unnamed.ShrinkAnimationListener;
import unnamed.SharePreviewClickListener;
import unnamed.SharePreviewClickListener2;
import unnamed.SmileClickListener;
import unnamed.StopRandomMovementClickListener;
import unnamed.TeethAnimationClickListener;
import unnamed.TeethToggleClickListener;
import unnamed.TipsClickListener;
import unnamed.TranscriptHideClickListener;
import unnamed.TwitterShareClickListener;
import unnamed.UpperTeethShadowToggleListener;
import unnamed.WhatsappPreviewClickListener;
import unnamed.WhatsappShareClickListener;

/**
 * Game screen for avatar conversations. It listens for speech through both the pocketsphinx
 * recognizer and the platform recognizer, and drives two CAFragmentAvatar instances. Most fields
 * are public so the listener classes constructed with "this" can read and change them.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener, CAFragmentAvatar.ActivityListener, android.speech.RecognitionListener {

    public static boolean dictionaryDownloaded = false;
    public View slideHintView;
    public RelativeLayout previewActionLayout;
    public int currentIndex;
    public Button continueButton;
    public float bgScale;
    public boolean isMicActive;
    public float baseHeight;
    public boolean isListening;
    public RelativeLayout avatarLayout;
    public float screenWidth;
    public boolean isAutoAdvance;
    public LinearLayout bottomLayout;
    public TextView elapsedTimeText;
    public RelativeLayout headerLayout;
    public LinearLayout answerPanel;
    public Button nextButton;
    public Timer pauseTimer;
    public LikeView likeView;
    public RelativeLayout coinsLayout;
    public LinearLayout loginPromptLayout;
    public ImageView headerImage;
    public CallbackManager facebookCallbackManager;
    public RelativeLayout avatarLayout2;
    public Button skipButton;
    public CASoundPlayer soundPlayer;
    public RelativeLayout instructionLayout;
    public TextView continueText;
    public Bundle resultBundle;
    public Button nextUnitButton;
    public SpeechRecognizer speechRecognizer;
    public Button recordButton;
    public RelativeLayout previewLayout;
    public Button playButton;
    public LinearLayout actionLayout;
    public boolean firstRun;
    public JSONObject conversationJson;
    public ArrayList<String> audioFileNames;
    public TextView lessonText;
    public ArrayList<String> audioPaths;
    public ImageView avatarFaceImage;
    public ImageView normalImage;
    public String answerText2;
    public ArrayList<String> answerList;
    public ImageView lipsImage;
    public RecyclerView relatedRecyclerView;
    public int currentPosition;
    public LinearLayout controlsLayout;
    public ConversationTask audioTask;
    public LinearLayout progressLayout;
    public RelatedConversationAdapter relatedAdapter;
    public LinearLayout hintLayout;
    public ImageView avatarImage3;
    public LinearLayout answerOptionsLayout;
    public LinearLayout feedbackLayout;
    public NonScrollListView mMessagesList;
    public String conversationTitle;
    public LinearLayout resultLayout;
    public TextView levelText;
    public MediaPlayer effectPlayer;
    public String audioFileName;
    public Button continueButton2;
    public String answerText;
    public JSONArray conversationArray;
    public Button exitButton;
    public boolean isListening2;
    public CAFragmentAvatar[] avatarFragments;
    public TextView helperText;
    public boolean isAnimating;
    public RelativeLayout previewPlayerLayout;
    public JSONObject currentItem;
    public boolean isMeaningShown;
    public JSONObject sessionJson;
    public RelativeLayout overlayLayout;
    public LinearLayout contentLayout;
    public HashMap<Integer, String> previewAudioPaths;
    public ArrayList<HashMap<String, String>> chatMessages;
    public RelativeLayout micButtonLayout;
    public Handler uiHandler;
    public RelativeLayout speakLayout;
    public Intent launchIntent;
    public LinearLayout avatarLayout3;
    public RelativeLayout avatarPanel;
    public CoinsAnimation coinsAnimation;
    public View contentView;
    public int audioSetIndex;
    public int count;
    public int playCount;
    public android.speech.SpeechRecognizer androidRecognizer;
    public JSONArray dictionaryWords;
    public int pendingScore;
    public String colorCode;
    public int charIndex;
    public int lessonNumber;
    public int practiceMode;
    public int advCourseId;
    public int retryCount2;
    public Toast toast;
    public boolean audioStarted;
    public String currentWord;
    public int dialogIndex;
    public int retryCount;
    public Runnable pendingRunnable;
    public long speechDuration;
    public UtteranceProgressListener speechProgressListener;
    public JSONArray audioArray;
    public boolean isPreviewMode;
    public ArrayList<Integer> completedSentences;
    public String previewUrl;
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
                // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the layout shrinks toward its own
                // center.
                ScaleAnimation anim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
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

                            ScaleAnimation anim3 = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 1.0F, 1, 0.5F);
                            anim3.setDuration(100L);

                            anim3.setAnimationListener(new ShrinkAnimationListener(ConversationGameAvatarNew.this));
                            TranslateAnimation animation2 = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
                            animation2.setDuration(200L);
                            animation2.setAnimationListener(new ConversationAvatarAnimationListener(ConversationGameAvatarNew.this));
                            ScaleAnimation anim = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, 1, 0.5F, 1, 0.5F);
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
                .registerCallback(facebookCallbackManager, new FacebookLoginCallback2(this));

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
        findViewById(R.id.settingIcon).setOnClickListener(new SettingsClickListener(this));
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

        findViewById(R.id.whatsAppShare).setOnClickListener(new SharePreviewClickListener2(this));
        findViewById(R.id.whatsappShare1).setOnTouchListener(scaleTouchListener);
        findViewById(R.id.whatsappShare1).setOnClickListener(new WhatsappPreviewClickListener(this));
        findViewById(R.id.facebookShare1).setOnTouchListener(scaleTouchListener);
        findViewById(R.id.facebookShare1).setOnClickListener(new FacebookPreviewClickListener(this));
        avatarFaceImage.setOnClickListener(new LipsClickListener(this));
        lipsImage.setOnClickListener(new AvatarFaceClickListener(this));

        findViewById(R.id.facebookShare).setOnClickListener(new SharePreviewClickListener(this));
        findViewById(R.id.twitterShare).setOnClickListener(new TwitterShareClickListener(this));

        findViewById(R.id.sharePreview1).setOnClickListener(new ConversationGameShareClickListener(this));
        findViewById(R.id.sharePreview).setOnClickListener(new ShareVideoClickListener(this));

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
        findViewById(R.id.A4).setOnClickListener(new AvatarClickListener(this));
        findViewById(R.id.A5).setOnClickListener(new Avatar5ClickListener(this));
        findViewById(R.id.A6).setOnClickListener(new AvatarClickListener2(this));
        findViewById(R.id.A7).setOnClickListener(new Avatar7ClickListener(this));
        findViewById(R.id.A8).setOnClickListener(new ConversationAvatarClickListener(this));
        findViewById(R.id.A9).setOnClickListener(new Avatar9ClickListener(this));
        findViewById(R.id.A10).setOnClickListener(new AvatarClickListener3(this));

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

    /**
     * Layout manager that logs and swallows any exception from a layout pass instead of letting it
     * crash the activity. The list keeps its previous layout for that pass.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {
        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
