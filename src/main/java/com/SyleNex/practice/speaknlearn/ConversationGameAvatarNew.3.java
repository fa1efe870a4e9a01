package com.SyleNex.practice.speaknlearn;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.LayoutHidingAnimationListener;
import unnamed.CommonHelpers;

/**
 * A Kids Activity class to show Speak and Learn  game
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener,android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
    public static int elapsedSeconds = 0;

    public int lastHighestCoins;
    public boolean homeWork;
    public JSONObject conversationJson;
    public JSONArray conversationLines2,conversationLines;
    public int currentIndex ,audioSetIndex;
    public int currentPosition;
    public ArrayList<String> answerList;
    public CAFragmentAvatar[] avatarFragments;
    public int currentAvatar;
    public TextView coinsText;
    public int completionPercent;
    public Defaults defaults;
    public LinearLayout actionLayout;
    public RelativeLayout previewLayout;
    public boolean audioStarted;
    public Boolean isPaused;

    public FirebaseAnalytics analytics;
    public boolean isPreviewMode;
    public HandlerThread handlerThread;
    public Handler testHandler;
    public Runnable pendingRunnable;
    public int  mLevelNumber,isPractice;
    public int lessonNumber;
    public int stepCount;
    public float screenWidth,baseHeight;
    public float bgScale;
    public float baseline;
    public float dragX;
    public boolean isGraded;
    public int lessonIndex;
    public int bonusCoins;
    public int earnedCoins;
    public int failedCoins;
    public JSONArray audioFiles;
    public ImageView backgroundImage;
    public ImageView avatarImage;
    public RelativeLayout avatarPanel;
    public TextView nameText,conversationText;
    public boolean isFirstRun;
    public RelativeLayout cardLayout;
    public RelativeLayout microphoneLayout;
    public RelativeLayout progressBarLayout;
    public RelativeLayout micButtonLayout;
    public ArrayList<JSONObject> dataItems;
    public String acousticModelName;
    public String dictionaryFileName;
    public String audioDirectory;
    public ArrayList<String> wordList;
    public Timer animationTimer;
    public Handler uiHandler;
    public SpeechRecognizer speechRecognizer;

    public boolean isAutoAdvance;
    public String conversationName;

    public float image_width;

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
                    clearSphinxDirectory(assetsDir);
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
                                            showMyAnswerTurn();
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

                        showMyTurn();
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
        percentage = (float) (result1words - (totalWords + baseline))/(totalWords - (totalWords + baseline));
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



}
