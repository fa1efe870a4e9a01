/*
 * Implements an abstract lesson slide fragment in which the learner records speech that is then
 * scored against an expected sentence. onCreateView inflates the layout, writes an optional custom
 * pronunciation dictionary and creates a PSSpeechRecognizer. startRecording writes MP3 and WAV
 * files while a background HandlerThread ticks an on-screen timer. stopRecording stops the
 * recorder, builds a grammar from expectedText and passes the recognized Sentence to
 * onPocketsphinxResult, which scores each word into score and wordColors. onResultsCommon then
 * derives a per-word match code and a capped percent on a worker thread and stores them on the UI
 * thread. setHeading must run before stopRecording, because it supplies expectedText, and
 * startRecording must run before stopRecording, because it sets wavFilePath.
 */
package com.SyleNex.lessons.slides.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.PSSpeechRecognizer;
import com.SyleNex.common.views.MP3AudioRecorder;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import edu.cmu.pocketsphinx.Segment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import unnamed.SpeakingSlideTouchListener;
import unnamed.SpeakingSlideClickListener;
import unnamed.TryAgainClickListener;
import unnamed.SpeakingSlideResultLayoutClickListener;
import unnamed.SpeakingSlideModelListener;
import unnamed.SpeakingSlideDialogListener;
import unnamed.OpenAppSettingsListener;
import unnamed.SpeakingSlideTouchFadeInListener;
import unnamed.SpeakingSlideTouchFadeOutListener;
import unnamed.TranslateAnimationListener;
import unnamed.ZoomAnimationListener;
import unnamed.CommonHelpers;
import unnamed.SlideOutAnimationListener;

/**
 * Subclasses implement slideIsVisible, which runs each time setVisibility(true) is called. The
 * hosting activity is reached through messageListener for the continue, check and tip buttons, for
 * speech and for sounds.
 */
public abstract class SpeakingSlide extends CASlide {

    // TextView to show slide info.
    public TextView heading;
    /**
     * startRecording puts this path segment right after the app files directory, then appends the
     * level number and AUDIO_RECORDER_FOLDER to build the recording directory.
     */
    public static final String SAVE_PATH="/LessonSlide/";
    public static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";

    public boolean isPending;

    /**
     * Only the microphone code below is handled in onRequestPermissionsResult. Any other code,
     * this one included, goes to the superclass.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 29877;
    /**
     * requestRecordAudioPermission passes this code, and onRequestPermissionsResult matches on it
     * to show the denial dialogs.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS_MIRCOPHONE = 21877;


    /**
     * A new instance is created in each onCreateView, after any earlier one is destroyed, and it
     * is destroyed in onDestroy. stopRecording and buildPhoneTimings use it without a null check.
     */
    public PSSpeechRecognizer speechRecognizer;

    // Message listener.
    public CASlideMessageListener messageListener;

    public String correctOption;

    // Key used to store slide result data.
    public String slideDataKey;

    // Slide organization.
    public int organization;

    /**
     * Set together with result through setResult, saved in onSaveInstanceState under
     * "mResultAvailable".
     */
    public boolean resultAvailable;

    // Indicates if user correctly answered the slide or not.
    public boolean result;

    /**
     * isStopped guards the stop sequence in playCorrectAnimation so that it runs at most once; no
     * shown code sets it back to false.
     */
    public boolean isStarted, isStopped;

    public View waveView, micRedView,bottomBar, recordingLayout,recordingLayoutContainer;
    public TextView holdToRecordText;
    public TextView recordingTimerText;
    public LinearLayout resultInnerLayout;
    public Button continueButton, tryAgainButton;
    public RelativeLayout speakButton;
    public RelativeLayout resultLayout;
    /**
     * mslideId becomes part of both recording file names, so slides with the same id and level
     * number write to the same files. recognizedText keeps the last sentence returned by the
     * recognizer.
     */
    public String mslideId = "123123", recognizedText = "";
    public TextView headingText;
    public RelativeLayout warningLayout;
    public int pulseCount = 0;
    public float screenHeightDp, screenWidthDp;
    public Timer waveTimer;
    public Timer recordingTimer;
    public MP3AudioRecorder audioRecorder;
    public String mp3FilePath = null;
    public String wavFilePath;
    /**
     * Used as a directory name inside the recording path built in startRecording.
     */
    public int mLevelNumber = 123;
    /**
     * Holds two meanings in turn: the start time in milliseconds while recording, then the elapsed
     * time after stopRecording. For example, a start at 10000 and a stop at 13500 leave 3500.
     */
    public long recordingDuration = 0;
    /**
     * stopRecording clears this flag. micImageOnClickOperationRecording starts a recording only
     * while it is true.
     */
    public boolean isRecording;
    public float density;
    /**
     * A one-shot timer that triggers the check button. It is replaced by setCheckTimer and
     * cancelled by resetCheckTimer, including in onDestroyView.
     */
    public Timer checkTimer;
    /**
     * String flags read in onAttach from the arguments, defaulting to "false"; they are compared
     * as text with "true" and "false".
     */
    public String calledFromQuiz, calledFromConversation;
    public ViewGroup rootView;
    /**
     * Set by setHeading and used as the scoring target. It may contain <ignore>...</ignore> spans,
     * which count as spoken.
     */
    public String expectedText = "";

    /**
     * score is the average per-word percent from scoreWordsAgainstTarget, later capped at 100.
     * totalWordScore sums the percents of the target words that were matched.
     */
    public float score = 0, totalWordScore = 0;

    /**
     * Counts only target tokens wrapped in <ignore> tags; each one adds a full 100 to score.
     */
    public int correctWordCount;

    /**
     * timerThread and timerHandler are non-null only between startRecording and stopRecording.
     * timerTick reschedules itself only while timerHandler is non-null.
     */
    public HandlerThread timerThread;
    public Handler timerHandler;

    /**
     * Static, so every instance shares one counter. It is reset to 0 on each stopRecording.
     */
    public static int recordingSeconds;

    /**
     * A value of 1 means the next tap in micImageOnClickOperationRecording may start a recording;
     * 0 means the next tap stops it.
     */
    public int micState = 1;

    /**
     * One hex RGB string per expectedText token, in order, as produced by getColor or "ff0000" for
     * a missed word.
     */
    public ArrayList<String> wordColors;

    /**
     * Chooses the timing branch in buildPhoneTimings: decoder segment frames when true, an even
     * split of recordingDuration when false.
     */
    public boolean useSegmentTimings = false;

    /**
     * colorizedText holds one digit per expectedText token, "1" for matched or ignored and "2" for
     * missed. scorePercent is score capped at 100.
     */
    public String colorizedText;
    public int scorePercent;
    public int slideStatus;

    /**
     * A JSON array of two-element arrays, each holding a word and its pronunciation, written to a
     * dictionary file in onCreateView.
     */
    public String dictionary;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_speaking_slide, container, false);
        Log.d("SPEAKINGSLIDE", mslideId+"onCreateVide");
        // Only slides outside a conversation need the activity as a listener. When
        // calledFromConversation is null, the literal's equalsIgnoreCase returns false, so the
        // cast is skipped.
        if ("false".equalsIgnoreCase(calledFromConversation)) {
            try {
                messageListener = (CASlideMessageListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
            }
        }
        density = getResources().getDisplayMetrics().density;

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getActivity().getWindowManager().getDefaultDisplay());

        // Converts pixels to dp; for example, 2400 px at density 3.0 gives 800 dp.
        // animateResultsOut multiplies back by density to get pixels.
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;

        heading = (TextView) rootView.findViewById(R.id.heading);

        speakButton = (RelativeLayout) rootView.findViewById(R.id.bTextMessageSend);
        recordingLayout = rootView.findViewById(R.id.recording_layout);
        recordingLayoutContainer = rootView.findViewById(R.id.recording_layout_container);
        micRedView = rootView.findViewById(R.id.mic_red);
        waveView = rootView.findViewById(R.id.wave);
        bottomBar = rootView.findViewById(R.id.lLayoutBottomBar);
        holdToRecordText = (TextView) rootView.findViewById(R.id.holdToRecordTV);
        recordingTimerText = (TextView) rootView.findViewById(R.id.recording_timer_text);

        final TextView myResponseText = (TextView) rootView.findViewById(R.id.myResponseTV);

        resultLayout = (RelativeLayout) rootView.findViewById(R.id.resultLayout);
        resultInnerLayout = (LinearLayout) rootView.findViewById(R.id.resultInnerLayout);
        TextView resultText = (TextView) rootView.findViewById(R.id.resultText);
        TextView resultTextInvisible = (TextView) rootView.findViewById(R.id.resultTextInvisible);
        TextView resultTextReginal = (TextView) rootView.findViewById(R.id.resultTextReginal);
        continueButton = (Button) rootView.findViewById(R.id.continueButton);
        TextView resultScore = (TextView) rootView.findViewById(R.id.resultScore);

        RelativeLayout speakButton2 = (RelativeLayout) rootView.findViewById(R.id.speakButton2);
        ImageView micIcon2 = (ImageView) rootView.findViewById(R.id.micIcon2);
        ImageView processingRing2 = (ImageView) rootView.findViewById(R.id.processingRing2);
        rootView.findViewById(R.id.timerView);
        tryAgainButton = (Button) rootView.findViewById(R.id.tryAgainButton);
        TextView resultTitle = (TextView) rootView.findViewById(R.id.resultTitle);

        warningLayout = (RelativeLayout) rootView.findViewById(R.id.warningMessage);
        headingText = (TextView) rootView.findViewById(R.id.headingText);
        Typeface currentTypeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
        headingText.setTypeface(currentTypeface);

        // Created before state is restored and before any recognition result, so the scoring code
        // can clear it without a null check.
        wordColors = new ArrayList<>();

        // Restore instance state.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }

        Typeface specialFont = Defaults.getSpecialLanguageTypeface(getActivity());
        if (specialFont != null) {
            CAUtility.setFontToAllTextView(getActivity(), rootView, specialFont);
        }


        if(CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }

        // Both flags must be non-null here; onAttach sets them only when arguments exist. Quiz and
        // conversation slides are made visible at once, which calls slideIsVisible.
        if (calledFromQuiz.equals("true") || calledFromConversation.equalsIgnoreCase("true")) {
            setVisibility(true);
        }
        "true".equalsIgnoreCase(calledFromConversation);

        // Destroys a recognizer left from an earlier view before a new one is created, so one
        // fragment never holds two.
        if(speechRecognizer != null){
            speechRecognizer.destroy();
            speechRecognizer = null;
        }

        File dictionaryFile = null;

        try {
            // Each pair becomes a tab-separated line; for example, ["hello","HH AH L OW"] is
            // written as "hello\tHH AH L OW\n" in UTF-8. A malformed array or a missing directory
            // throws, and the exception is swallowed below.
            if(CAUtility.isValidString(dictionary)){
                JSONArray dictionaryArray = new JSONArray(dictionary);

                FileOutputStream customDictionaryStream;

                String filePath = getActivity().getFilesDir().getPath() + "/PocketSphinx/unzipped/";

                // The file is overwritten on every view creation. dictionaryFile is assigned only
                // after the stream opens, so it stays null when opening fails.
                customDictionaryStream= new FileOutputStream(filePath + "customDictionary.dic");
                dictionaryFile = new File(filePath + "customDictionary.dic");

                for (int i = 0; i < dictionaryArray.length(); i++) {
                    String line = dictionaryArray.getJSONArray(i).getString(0) + "\t" + dictionaryArray.getJSONArray(i).getString(1) + "\n";
                    customDictionaryStream.write(line.getBytes(Charset.forName("UTF-8")));
                }

                customDictionaryStream.flush();
                customDictionaryStream.close();

            }

        }catch (Exception e){

        }


        // dictionaryFile is null when no dictionary string was given or when writing failed before
        // its assignment.
        speechRecognizer = new PSSpeechRecognizer(getActivity(), 0, dictionaryFile, new SpeakingSlideModelListener(this));

        speakButton.setOnTouchListener(new SpeakingSlideTouchListener(this));

        continueButton.setOnClickListener(new SpeakingSlideClickListener(this));

        tryAgainButton.setOnClickListener(new TryAgainClickListener(this));

        resultLayout.setOnClickListener(new SpeakingSlideResultLayoutClickListener(this));
        // A failure while resizing fonts is ignored so the view is still returned.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), rootView);
        } catch(Exception e) {

        }
        return rootView;
    }

    /**
     * Packs correctOption and the pass flag under slideDataKey for the activity. The local Bundle
     * named result is declared only after the boolean field result has been read.
     */
    public void enableContinueButton() {
        Bundle slideData = new Bundle();
        slideData.putString("correctOption", correctOption);
        slideData.putBoolean("cleared", result);

        Bundle result = new Bundle();
        result.putBundle(slideDataKey, slideData);

        enableContinueButton(result);
    }

    public final void enableContinueButton(Bundle result) {
        messageListener.enableContinueButton(result);
    }

    public final void disableCheckButton() {
        messageListener.disableCheckButton();
    }


    /**
     * Returns true only when the permission is already held. Otherwise a request is started and
     * the answer arrives later in onRequestPermissionsResult.
     */
    public static boolean ensureRecordAudioPermission(SpeakingSlide speakingSlide) {
        return speakingSlide.requestRecordAudioPermission();
    }

    /**
     * Stops the recording visuals once, guarded by isStopped: it cancels the wave timer, clears
     * the animations, hides the recording layout, vibrates for 100 ms and animates speakButton.
     */
    public static void playCorrectAnimation(SpeakingSlide speakingSlide) {
        // The layer type is set to none before the button is animated.
        speakingSlide.speakButton.setLayerType(View.LAYER_TYPE_NONE, null);
        {
            float y = 0;

            if (!speakingSlide.isStopped) {

                speakingSlide.isStopped = true;

                if (speakingSlide.waveTimer != null) {
                    speakingSlide.waveTimer.cancel();
                    speakingSlide.waveTimer = null;
                }

                speakingSlide.pulseCount=0;

                speakingSlide.micRedView.clearAnimation();

                speakingSlide.waveView.clearAnimation();

                speakingSlide.speakButton.clearAnimation();

                speakingSlide.recordingLayout.setVisibility(View.GONE);

                Vibrator v = (Vibrator) speakingSlide.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

                v.vibrate(100);

                AlphaAnimation touchFadeInAnimation = new AlphaAnimation(0, 1);

                touchFadeInAnimation.setDuration(200);

                touchFadeInAnimation.setAnimationListener(new SpeakingSlideTouchFadeInListener(speakingSlide));

                // Several animations are built here, each with its own listener that receives the
                // slide.
                ScaleAnimation touchFadeOutAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, .5f);

                touchFadeOutAnimation.setDuration(100);

                touchFadeOutAnimation.setAnimationListener(new SpeakingSlideTouchFadeOutListener(speakingSlide));

                TranslateAnimation translate1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, .0f,
                        TranslateAnimation.RELATIVE_TO_SELF, y, TranslateAnimation.RELATIVE_TO_SELF, y);

                translate1.setDuration(200);

                translate1.setAnimationListener(new TranslateAnimationListener(speakingSlide));

                float scale = 1.5f;

                ScaleAnimation sa = new ScaleAnimation(scale, 1.0f, scale, 1f,
                        Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

                sa.setDuration(200);

                sa.setFillAfter(true);

                sa.setAnimationListener(new ZoomAnimationListener(speakingSlide));

                RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) speakingSlide.speakButton.getLayoutParams();

                // The shift is in pixels: the button's right margin minus 5 dp. For example, a
                // margin of 40 px at density 2 moves it 30 px.
                TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, rLayoutParams.rightMargin - speakingSlide.density * 5,
                        TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

                translate.setFillAfter(true);
                translate.setDuration(200);
                translate.setAnimationListener(new SlideOutAnimationListener(speakingSlide));

                // The set shares one OvershootInterpolator, so the 1.5-to-1 scale and the shift
                // both overshoot slightly before settling.
                AnimationSet set = new AnimationSet(true);

                set.setInterpolator(new OvershootInterpolator());

                set.addAnimation(sa);

                set.addAnimation(translate);

                speakingSlide.speakButton.startAnimation(set);
            }

        }

    }

    public static void startRecordingFromSlide(SpeakingSlide speakingSlide) {
        speakingSlide.startRecording();
    }

    public static void stopRecordingFromSlide(SpeakingSlide speakingSlide) {
        speakingSlide.stopRecording();
    }

    /**
     * Records for a fixed window: start after 500 ms and stop 5000 ms after the call, so about 4.5
     * seconds. Both runnables are posted to one Handler on the calling thread's looper, so that
     * thread must have a looper.
     */
    public void testingAudio() {

        Handler startHandler = new Handler();
        startHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startRecordingFromSlide(SpeakingSlide.this);
            }
        }, 500);

        new Handler();

        startHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRecordingFromSlide(SpeakingSlide.this);
            }
        }, 5000);

    }

    /**
     * Runtime permissions exist only from API 23 (M). Earlier versions grant microphone access at
     * install time, so the method returns true there.
     */
    public final boolean requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = this.getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            if (!hasPermission) {
                // The request is asynchronous, so this call still returns false; callers must wait
                // for onRequestPermissionsResult.
                this.requestPermissions(
                        new String[]{
                                Manifest.permission.RECORD_AUDIO,
                        }, REQUEST_CODE_ASK_PERMISSIONS_MIRCOPHONE);
            }
            return hasPermission;
        } else {
            return true;
        }
    }


    @Override
    public void onAttach(Context context) {
        // The argument flags must be read here, before onCreateView uses them.
        super.onAttach(context);

        Log.d("SPEAKINGSLIDE", mslideId+"onATtach ");

        // Get bundle object.
        Bundle args = getArguments();

        if (getArguments() != null) {
            // Organization
            organization = args.getInt("organization", 0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
            calledFromConversation = getArguments().getString("CalledFromConversation", "false");
        }
        new MediaRecorder().release();

    }

    // Called when slide appears on the screen.
    public abstract void slideIsVisible();

    @Override
    public void setVisibility(boolean id) {
        super.setVisibility(id);
        if (id) {
            slideIsVisible();
        }
    }

    /**
     * A toggle driven by micState. It starts only when micState is 1 and isRecording is true; in
     * every other case it sets micState to 1 and calls stopRecording.
     */
    public void micImageOnClickOperationRecording(){

        if(micState == 1 && isRecording){
            startRecording();
            micState = 0;
        }else{
            micState = 1;
            stopRecording();
        }
    }

    public void trySpeakingAgain(){
        speakButton.setVisibility(View.VISIBLE);
        warningLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // to save the selection state.
        super.onSaveInstanceState(outState);
        // These keys are the ones onRestoreSavedInstanceState reads back.
        outState.putString("mAnswer", correctOption);
        outState.putBoolean("mResultAvailable", resultAvailable);
        outState.putBoolean("mResult", result);
        outState.putInt("organization", organization);
    }

    // Called when test is restored.
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        // The fields are restored only when the bundle holds a String[][] under "mOptions".
        if (savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof String[][]) {
            correctOption = savedInstanceState.getString("mAnswer");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            result = savedInstanceState.getBoolean("mResult");
            organization = savedInstanceState.getInt("organization");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the recognizer, which outlives view recreation and is reused across views until
        // the fragment itself is destroyed.
        super.onDestroy();
        if(speechRecognizer != null){
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before (@link #onDetach()}.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Cancels a pending check-button click so it cannot fire after the view is gone. Any
            // exception is printed only in debug mode.
            resetCheckTimer();
        } catch(Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSwipeOut() {
        // User has swipe out of the slide.
        super.onSwipeOut();
    }

    /**
     * The order matters. The timer stops first, then the recorder is stopped so the WAV file is
     * complete, and only then is the file recognized. Calling this before startRecording leaves
     * wavFilePath null.
     */
    public final void stopRecording() {
        isRecording = false;

        if(timerHandler != null) {
            // Removes the pending tick before nulling the handler. Since timerTick reposts only
            // while timerHandler is non-null, the ticking stops even if a tick is already running.
            timerHandler.removeCallbacks(timerTick);
            timerHandler = null;
            if (timerThread != null) {
                timerThread.quit();
            }
            timerThread = null;
        }
        recordingSeconds = 0;

        if(audioRecorder != null){
            audioRecorder.stop();
            // Turns the start time stored by startRecording into elapsed milliseconds;
            // buildPhoneTimings later divides this value across phones.
            recordingDuration = (System.currentTimeMillis() - recordingDuration);
        }

        // The grammar is built from the expected sentence. Words missing from the recognizer's
        // dictionary are reported to analytics under "pocketsphinx_grammar_error", with failures
        // printed only in debug mode.
        PSSpeechRecognizer.Grammar grammar = speechRecognizer.generateGrammar(expectedText, false);

        String[] wordsNotFound = grammar.getWordsNotFound();

        if (wordsNotFound.length > 0) {
            try {
                CAAnalyticsUtility.saveAppAnalytics(getActivity() , "Conversation" , "pocketsphinx_grammar_error" , expectedText , UserEarning.getUserId(getActivity()) , System.currentTimeMillis());
            }catch (Exception e){
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        Log.d("SPEAKINGSLIDE", "fileEaveName is " + wavFilePath);
        // Recognition runs synchronously on the calling thread, and the result, possibly null, is
        // scored by onPocketsphinxResult.
        onPocketsphinxResult(speechRecognizer.recognize(grammar.getGrammarString(), new File(wavFilePath), true, true));

    }

    public final void startRecording() {
        // A dedicated looper thread drives timerTick once per second, while each tick updates the
        // text on the UI thread.
        timerThread = new HandlerThread("testTimeHandlerThread");
        timerThread.start();
        timerHandler = new Handler(timerThread.getLooper());
        timerHandler.post(timerTick);



        // The directory is the files directory, then SAVE_PATH, the level number and
        // AUDIO_RECORDER_FOLDER. CommonHelpers.appendTwoAndReturn then combines it with mslideId
        // and the extension.
        String mFileName = CommonHelpers.appendTwoAndReturn(new StringBuilder().append(getActivity().getFilesDir().getPath()).append(SAVE_PATH)
                .append(mLevelNumber).append("/").append(AUDIO_RECORDER_FOLDER).append("/"), mslideId, ".mp3");
        File outputFile = new File(mFileName);
        // Parent directories are created when the file is absent. A file left from an earlier
        // attempt is deleted, so each recording starts fresh.
        if(!outputFile.exists()){
            outputFile.getParentFile().mkdirs();
        }

        if(outputFile.exists()){
            outputFile.delete();
        }
        mp3FilePath = mFileName;

        String filePamr = CommonHelpers.appendTwoAndReturn(new StringBuilder().append(getActivity().getFilesDir().getPath()).append(SAVE_PATH)
                .append(mLevelNumber).append("/").append(AUDIO_RECORDER_FOLDER).append("/"), mslideId, ".wav");
        Log.d("SPEAKINGSLIDE", "getTiemp fil " + filePamr);
        File WAVfile = new File(filePamr);
        Long.toString(System.currentTimeMillis());
        if(!WAVfile.exists()){
            WAVfile.getParentFile().mkdirs();
        }

        if(WAVfile.exists()){
            WAVfile.delete();
        }
        wavFilePath = filePamr;

        Log.d("SPEAKINGSLIDE", "Isndie stratREcoding " + wavFilePath + " ; " + mp3FilePath);
        // The recorder writes both files; the WAV path is what stopRecording passes to the
        // recognizer.
        audioRecorder = new MP3AudioRecorder(mp3FilePath , wavFilePath,16000);
        audioRecorder.start();

        // The red mic blinks forever, fading in over 500 ms after a 500 ms offset, until
        // playCorrectAnimation clears it.
        AlphaAnimation fadeOut = new AlphaAnimation(0, 1);
        fadeOut.setDuration(500);
        // Stores the start time; stopRecording subtracts it from the stop time.
        recordingDuration = System.currentTimeMillis();
        fadeOut.setFillAfter(true);
        fadeOut.setStartOffset(500);
        fadeOut.setStartTime(1000);
        fadeOut.setRepeatCount(Animation.INFINITE);

        micRedView.startAnimation(fadeOut);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_MIRCOPHONE: {
                // An empty grantResults array, as when the request is cancelled, shows nothing.
                if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        // user rejected the permission
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_why_we_need_message);
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new SpeakingSlideDialogListener(this));
                        builder.create();
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_go_to_settings_message);
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new OpenAppSettingsListener(this));
                        builder.create();
                        builder.show();
                    }
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The check timer is set with a delay of 0, so the check button is clicked on the UI thread
     * almost at once, and the tip button is disabled.
     */
    public final void enableCheckButton(Bundle arg) {
        messageListener.enableCheckButton(arg, true);

        setCheckTimer(0);

        messageListener.disableTipButton();
    }

    /**
     * text must be a String at runtime, because it is cast before the try. expectedText keeps the
     * raw text, tags included.
     */
    public final void setHeading(CharSequence text) {
        Log.d("SPEAKINGSLIDE", "text val is " + text);
        this.expectedText = (String) text;
        try {
            String textString = text.toString();
            // Without an attached activity no colors can be resolved, so the method returns and
            // the heading text is left unchanged.
            if(!isAdded())
                return;
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if (CAUtility.getTheme() == 1) {
                fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            // Adds 6, the length of "<left>", so the search for the closing tag starts after the
            // opening one; likewise 7 for "<right>" and 8 for "</right>".
            int startPos = textString.indexOf("<left>");
            int endPos = textString.indexOf("</left>", startPos + 6);
            if (startPos > -1 && endPos > -1) {
                String textBeforeFirst = textString.substring(0, startPos);
                String middleText = textString.substring(startPos + 6, endPos);
                SpannableString s1 = new SpannableString(middleText);
                s1.setSpan(fcs, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int leftEnd = endPos + 7;
                startPos = textString.indexOf("<right>", leftEnd);
                endPos = textString.indexOf("</right>", startPos + 7);
                if (startPos > -1 && endPos > -1) {
                    String textBetweenFirstAndSecond = textString.substring(leftEnd, startPos).trim();
                    String rightText = textString.substring(startPos + 7, endPos);
                    SpannableString s2 = new SpannableString(rightText);
                    if(!isAdded())
                        return;
                    fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    if (CAUtility.getTheme() == 1) {
                        fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }
                    s2.setSpan(fcs, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String textAfterSecond = textString.substring(endPos + 8, textString.length());

                    // The text between the two tagged parts is quoted and padded only when it is
                    // non-empty. For "a <left>b</left> c <right>d</right> e", it becomes " \"c\" "
                    // and the heading reads a b "c" d e.
                    if (textBetweenFirstAndSecond.length() > 0) {
                        if ((textBeforeFirst.trim().length() > 0 || middleText.trim().length() > 0 || rightText.trim().length() > 0 || textAfterSecond.trim().length() > 0)) {
                            textBetweenFirstAndSecond = "\"" + textBetweenFirstAndSecond + "\"";
                        }
                        if (textBeforeFirst.trim().length() > 0 || middleText.trim().length() > 0) {
                            textBetweenFirstAndSecond = " " + textBetweenFirstAndSecond;
                        }
                        if (rightText.trim().length() > 0 || textAfterSecond.trim().length() > 0) {
                            textBetweenFirstAndSecond = textBetweenFirstAndSecond + " ";
                        }
                    }
                    text = TextUtils.concat(textBeforeFirst, s1, textBetweenFirstAndSecond, s2, textAfterSecond);
                }
            }
        }catch (Throwable t){
            CAUtility.printStackTrace(t);
        }

        // The text goes back to a plain String, and the <ignore> tags are removed so they are
        // never displayed.
        String tString = text.toString();
        tString = tString.replaceAll("<ignore>", "").toString();
        tString = tString.replaceAll("</ignore>", "");

        heading.setText(tString);


    }

    public final CharSequence getHeading() {
        return heading.getText();
    }


    public final void setSlideDataKey(String key) {
        this.slideDataKey = key;
    }

    public final String getSlideDataKey() {
        return this.slideDataKey;
    }

    public final void setResult(boolean available, boolean result) {
        this.resultAvailable = available;
        this.result = result;
    }

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    public final boolean getResult() {
        return this.result;
    }

    public final void speakLearningLanguageText(String text) {
        messageListener.speakLearningLanguageWord(text);
    }

    public final void playSound(String fileName) {
        messageListener.playSound(fileName);
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one pending check exists. The TimerTask runs
     * on the Timer's own thread, so the click is posted through heading to the UI thread.
     */
    public final void setCheckTimer(long time) {
        resetCheckTimer();

        checkTimer = new Timer();
        final long noReadLimit = time;
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                heading.post(new Runnable() {
                    public void run() {
                        try {
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable t) {
                            CAUtility.printStackTrace(t);
                        }
                    }
                });
            }
        }, noReadLimit);
    }

    /**
     * A null sentence means nothing was recognized. Then the score is 100 only if the expected
     * text is empty once its <ignore> spans are removed, and 0 otherwise.
     */
    public void onPocketsphinxResult(PSSpeechRecognizer.Sentence result) {
        System.out.println("zarek sentence:"+result);
        Log.d("SPEAKINGSLIDE",  "Sentence is " + result);
        if (result != null) {
            recognizedText = result.getSentence(0.0);
            System.out.println("zarek recognizedText:"+recognizedText);
            Log.d("SPEAKINGSLIDE",  "recognizedText is " + recognizedText);
            // When word scoring throws, it returns false; score is zeroed and the colors are
            // cleared, but the results path still runs with the recognized text.
            if (scoreWordsAgainstTarget(result.getSentence(0.0), result.getWords())) {
                Log.d("SPEAKINGSLIDE",  "Iff 1 ");
                onResultsCommon(new ArrayList<String>(Arrays.asList(recognizedText)));
            } else {
                Log.d("SPEAKINGSLIDE",  "Else 1 ");
                score = 0;
                wordColors.clear();
                onResultsCommon(new ArrayList<String>(Arrays.asList(recognizedText)));
            }

            buildPhoneTimings(expectedText);

        } else {
            Log.d("SPEAKINGSLIDE",  "ELSEEE 2 ");
            String strippedEnglishText = expectedText.trim();

            // Each pass removes one whole <ignore>...</ignore> span, 9 being the length of the
            // closing tag; "<ignore>hi</ignore> there" leaves " there".
            while (strippedEnglishText.contains("<ignore>")) {
                int startIndex = strippedEnglishText.indexOf("<ignore>");
                int endIndex = strippedEnglishText.indexOf("</ignore>") + 9;
                String ignoreText = strippedEnglishText.substring(startIndex, endIndex);
                strippedEnglishText = strippedEnglishText.replace(ignoreText, "");
            }

            if (strippedEnglishText.trim().equalsIgnoreCase("")) {
                score = 100;
            } else {
                score = 0;
            }

            wordColors.clear();
            onResultsCommon(new ArrayList<String>(Arrays.asList("")));
            buildPhoneTimings(expectedText);
        }
    }

    /**
     * Relies on words being in the same order as the tokens of result, because weightage is
     * indexed by result position. A shorter words list throws, which is caught and returns false.
     */
    public boolean scoreWordsAgainstTarget(String result, ArrayList<PSSpeechRecognizer.Word> words){
        try {
            String[] targetWordsList = this.expectedText.trim().split(" +");
            String[] resultWordsList = result.trim().split(" +");
            int score = 0;
            boolean wordFound = false;
            int[] weightage = new int[words.size()];
            correctWordCount = 0;
            wordColors.clear();
            totalWordScore = 0;
            int i = 0;
            for (PSSpeechRecognizer.Word word : words) {
                // Recognizer word scores become integer percents; for example, 0.87 becomes 87.
                score = (int) (word.getScore() * 100);
                weightage[i] = score;
                i++;
            }

            String color = "";
            for (int index = 0; index < targetWordsList.length; index++) {
                wordFound = false;
                // A whole token wrapped in <ignore> tags counts as fully correct and is colored as
                // 100 even if it was not spoken.
                if (targetWordsList[index].startsWith("<ignore>") && targetWordsList[index].endsWith("</ignore>")) {
                    correctWordCount++;
                    wordFound = true;
                    color = getColor(100);
                }
                for (int pos = 0; pos < resultWordsList.length; pos++) {
                    String resultWord = resultWordsList[pos];
                    String targetWord = targetWordsList[index];
                    // Comparison ignores case and may also drop punctuation from the target, so
                    // "world!" matches "world".
                    if (targetWord.equalsIgnoreCase(resultWord) || (targetWord.replaceAll("[^\\w\\s\\-']", "").equalsIgnoreCase(resultWord))) {
                        wordFound = true;
                        score = weightage[pos];
                        totalWordScore = totalWordScore + score;
                        color = getColor(score);
                        // A matched result word is blanked so it cannot satisfy a repeated target
                        // word.
                        resultWordsList[pos] = "";
                        break;
                    }
                }

                if (wordFound) {
                    wordColors.add(color);
                } else {
                    wordColors.add("ff0000");
                }
            }
            // Adds 100 for each ignored token and divides by the number of target tokens. For
            // "hello world" heard with word scores 0.9 and 0.5, that is (90 + 50) / 2 = 70.
            this.score = totalWordScore + (correctWordCount * 100);
            this.score = this.score / (expectedText.trim().split(" +").length);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void onResultsCommon(ArrayList<String> results) {
        final ArrayList<String> recognizedWordsReminder = results;

        new Thread(new Runnable() {
            @Override
            public void run() {

                String givenText;

                try {
                    givenText = expectedText;
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                    givenText = "";
                }

                String[] textToTest = givenText.split(" +");

                String stuckIgnoreText = "";
                String colorCodeOfWords = "";
                String matchedWords = "";
                int correctCount = 0;
                boolean isAnyWordMatched = false;

                try {
                    boolean stuckInIgnoreMode = false;
                    for (int i = 0; i < textToTest.length; i++) {
                        boolean wordMatched;
                        boolean ignore;
                        // An opening <ignore> without its closing tag on the same token starts a
                        // multi-word ignored span, and each token in it gets "1" until a token
                        // containing </ignore>.
                        if (textToTest[i].contains("<ignore>")) {
                            int ignoreStart = textToTest[i].indexOf("<ignore>") + 8;
                            if (!textToTest[i].contains("</ignore>")) {
                                // Ignored phrase continues over the following words.
                                stuckIgnoreText = textToTest[i].substring(ignoreStart);
                                colorCodeOfWords = colorCodeOfWords + "1";
                                stuckInIgnoreMode = true;
                                continue;
                            }
                            stuckIgnoreText = textToTest[i].substring(ignoreStart, textToTest[i].indexOf("</ignore>"));
                            correctCount++;
                            matchedWords = matchedWords + " " + stuckIgnoreText;
                            ignore = true;
                            wordMatched = true;
                            stuckInIgnoreMode = false;
                        } else {
                            ignore = false;
                            wordMatched = false;
                        }

                        if (stuckInIgnoreMode) {
                            stuckIgnoreText = stuckIgnoreText + " " + textToTest[i].trim();
                            colorCodeOfWords = colorCodeOfWords + "1";
                            if (textToTest[i].contains("</ignore>")) {
                                stuckInIgnoreMode = false;
                            }
                        } else {
                            if (!ignore) {
                                for (int j = 0; j < recognizedWordsReminder.size() && !wordMatched; j++) {
                                    String[] recognizedWords = recognizedWordsReminder.get(j).trim().split(" +");
                                    for (int i1 = 0; i1 < recognizedWords.length; i1++) {
                                        // Both sides are lowercased with Locale.US and stripped of
                                        // punctuation, so "Tea." matches "tea".
                                        if (recognizedWords[i1].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']", "").equalsIgnoreCase(textToTest[i].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']", ""))) {
                                            correctCount++;
                                            matchedWords = matchedWords + " " + textToTest[i];
                                            isAnyWordMatched = true;
                                            wordMatched = true;
                                            break;
                                        }
                                    }

                                    if (wordMatched == true) {
                                        break;
                                    }
                                }
                            }

                            if (wordMatched) {
                                colorCodeOfWords = colorCodeOfWords + "1";
                            } else {
                                colorCodeOfWords = colorCodeOfWords + "2";
                            }
                            stuckIgnoreText = "";
                        }
                    }

                    // When no spoken word matched, even ignored tokens are turned to "2", so an
                    // all-ignored or silent answer shows every word as missed.
                    if (!isAnyWordMatched) {
                        colorCodeOfWords = colorCodeOfWords.replaceAll("1", "2");
                    }
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }

                // An empty code, as when an exception occurs before any token, is filled with one
                // "2" per token.
                if (colorCodeOfWords.equalsIgnoreCase("")) {
                    for (int j = 0; j < textToTest.length; j++) {
                        colorCodeOfWords = CommonHelpers.joinStrings(colorCodeOfWords, "2");
                    }
                }

                // Integer percent of matched tokens; for example, 2 of 3 gives 66.
                int confidence = ((correctCount * 100) / textToTest.length);

                // Caps the score at 100; for example, 130 becomes 100 and 70 stays 70.
                final int finalScore = ((int) score < 100) ? (int) score : 100;
                final String colorCodeFinal = colorCodeOfWords;
                final Activity activity = getActivity();
                // A detached fragment has no activity, so the results are dropped and the fields
                // are left unchanged.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A perfect score recolors every word green. An empty wordColors is filled
                        // first, one entry per code digit.
                        if (finalScore == 100) {
                            if (wordColors == null || wordColors.size() == 0) {
                                wordColors = new ArrayList<String>();
                                for (int i = 0; i < colorCodeFinal.length(); i++) {
                                    wordColors.add(getColor(100));
                                }
                            }

                            for (int k = 0; k < wordColors.size(); k++) {
                                wordColors.set(k, getColor(100));
                            }
                        }

                        colorizedText = colorCodeFinal;
                        scorePercent = finalScore;

                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the timer thread and updates the label on the UI thread, for example 75 seconds as
     * "01:15". It reschedules itself each second while timerHandler is non-null.
     */
    public Runnable timerTick = new Runnable() {

        @Override
        public void run() {
            if(!isAdded())
                return;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int minutes = recordingSeconds / 60;
                    int seconds = recordingSeconds % 60;
                    recordingTimerText.setText(String.format("%02d",minutes) + ":" + String.format("%02d",seconds));
                    recordingSeconds++;
                    if (timerHandler != null) {
                        timerHandler.postDelayed(timerTick, 1000);
                    }
                }
            });
        }
    };

    /**
     * Slides the result card up by its Y position minus the screen height in pixels; for example,
     * y = 200 on a 1920 px screen moves it by -1720. At the end it hides the result views and
     * enables the continue button.
     */
    public final void animateResultsOut(){
        TranslateAnimation animresult2 = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                resultInnerLayout.getY() - screenHeightDp * density);

        animresult2.setStartOffset(0);

        animresult2.setDuration(300);

        animresult2.setFillAfter(true);

        animresult2.setInterpolator(new AnticipateInterpolator());

        resultInnerLayout.startAnimation(animresult2);

        animresult2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultInnerLayout.clearAnimation();

                resultLayout.setVisibility(View.GONE);
                resultInnerLayout.setVisibility(View.GONE);
                continueButton.setEnabled(true);
            }
        });
    }

    /**
     * Maps a 0 to 100 value to a hue from red to green. For example, 0 gives "ff0000", 50 gives
     * "ffff00" and 100 or more gives "00ff00". If an exception occurs, "ff0000" is returned.
     */
    public String getColor(float postition)
    {
        try {
            int c;
            if (postition < 100) {
                c = Color.HSVToColor(new float[]{
                        (postition / 100) * 120, 1, 1});
            } else {
                c = Color.HSVToColor(new float[]{
                        120, 1, 1});
            }

            String rgbcolor = String.format(Locale.US, "%02x%02x%02x",
                    Color.red(c), Color.green(c), Color.blue(c));
            return rgbcolor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "ff0000";
    }


    /**
     * Builds a JSON list of [time, phone] pairs for the expected text, after uppercasing it and
     * stripping tags and punctuation, and prints the list.
     */
    public final void buildPhoneTimings(String speechText){
        String givenText = speechText;
        givenText = givenText.toUpperCase(Locale.US);
        givenText = givenText.replaceAll("<IGNORE>", "");
        givenText = givenText.replaceAll("</IGNORE>", "");
        givenText = givenText.replaceAll("[^\\w\\s\\-']", "");

        JSONArray wordLength = new JSONArray();

        try{

            if (useSegmentTimings) {
                int timingOffset = -1;
                // Segment mode: times are decoder frames relative to the first segment. Each
                // word's frames are split evenly among its phones with integer division; for
                // example, 10 frames over 3 phones gives 3 each.
                for (Segment t : speechRecognizer.getDecoder().seg()) {
                    if (timingOffset == -1) {
                        timingOffset = t.getStartFrame();
                    }
                    String[] wordPhones = speechRecognizer.getDecoder().lookupWord(t.getWord()).split(" +");
                    int phonesDuration = (t.getEndFrame() - t.getStartFrame()) / wordPhones.length;

                    int timing = t.getStartFrame() - timingOffset;

                    for (int i = 0; i < wordPhones.length; i++) {
                        wordLength.put(new JSONArray(Arrays.asList("" + timing, wordPhones[i])));
                        timing += phonesDuration;
                    }
                }

            } else {

                String[] testPhones = {"AA", "M"};
                String[] wordsSeparated = givenText.split(" +");

                for (int i = 0; i < wordsSeparated.length; i++) {
                    String pronounciation = speechRecognizer.getDecoder().lookupWord(wordsSeparated[i]);
                    if (pronounciation != null) {
                        String[] phones = pronounciation.split(" +");
                        for (int j = 0; j < phones.length; j++) {
                            wordLength.put(new JSONArray(Arrays.asList("", phones[j])));
                        }
                    } else {
                        String word = wordsSeparated[i];
                        // Unknown words get an estimated phone count, alternating the two
                        // placeholder phones. "HELLO" has length 5, so 0.74 × 5 − 0.1 = 3.6
                        // truncates to 3 phones.
                        int length = (int) (.74 * word.length() - .1);
                        for (int j = 0; j < length; j++) {
                            wordLength.put(new JSONArray(Arrays.asList("", testPhones[j % testPhones.length])));
                        }
                    }
                }
                // Spreads the recording evenly; for example, 3000 ms over 10 phones gives times 0,
                // 300, 600 and so on. With no phones the interval is 0.
                int timeInterval = wordLength.length() > 0 ? (int) (recordingDuration / wordLength.length()) : 0;
                for (int i = 0; i < wordLength.length(); i++) {
                    JSONArray timingSet = (JSONArray) wordLength.get(i);
                    timingSet.put(0, "" + timeInterval * i);
                    wordLength.put(i, timingSet);
                }
            }
            System.out.println("zarek wordLength:" + wordLength.toString());
        }catch(Exception e){
            Log.e("phoneTimings", e.getMessage());
            e.printStackTrace();
        }
    }


}
