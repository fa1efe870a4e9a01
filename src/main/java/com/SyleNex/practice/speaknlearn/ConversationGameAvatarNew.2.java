package com.SyleNex.practice.speaknlearn;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.views.MP3AudioRecorder;
import com.SyleNex.common.views.TranslateAnim;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.CommonHelpers;

/**
 * Implements both the pocketsphinx and the Android speech RecognitionListener interfaces, so
 * either recognizer can deliver results to this activity.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener,android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {

    public static int elapsedSeconds;
    public TextView feedbackText;
    public Animation continueButtonAnimation;
    public TextView hintText;
    public boolean continueButtonVisible;
    public Button continueButton;
    public float bgScale;
    public TextView hintText2;
    public float baseHeight;
    public boolean isListening;
    public RelativeLayout avatarLayout;
    public float screenWidth;
    public View micView;
    public ImageView avatarImage;
    public View dividerView;
    public Timer hintTimer;
    public ImageView pictureFrame;
    public ImageView pauseIcon;
    public String audioDirectory;
    public String mp3FilePath;
    public Timer countdownTimer;
    public String conversationTitle;
    public TextView conversationText2;
    public JSONArray conversationLines;
    public ArrayList<String> wordList;
    public int audioSetIndex;
    public LinearLayout bottomLayout2;
    public HandlerThread handlerThread;
    public Handler testHandler;
    public MP3AudioRecorder audioRecorder;
    public MediaPlayer effectPlayer;
    public boolean audioStarted;
    public JSONObject currentItem;
    public HashMap<Integer,String> audioPaths2;
    public View pulseView;
    public LinearLayout controlsLayout;
    public int recordingIndex;
    public int currentPosition;
    public int lessonIndex;
    public int gamePhase;
    public boolean dataLoaded;
    public Runnable pendingRunnable;
    public JSONArray audioArray;
    public long lastTapTime;
    public int pendingLevel;
    public int pendingScore2;

    public class SafeLinearLayoutManager extends LinearLayoutManager {

        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Any exception thrown while laying out children is printed and swallowed, so a bad
            // layout pass does not reach the caller.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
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
}
