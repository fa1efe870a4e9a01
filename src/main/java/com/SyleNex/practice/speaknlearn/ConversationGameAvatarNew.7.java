package com.SyleNex.practice.speaknlearn;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import edu.cmu.pocketsphinx.RecognitionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.PlayButtonEnablerRunnable;
import unnamed.CommonHelpers;

public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener, android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
    public float bgScale;
    public LinearLayout listeningLayout;
    public ImageView imageView;
    public JSONObject conversationJson;
    public ArrayList<String> stringList;
    public int stepIndex;
    public JSONArray conversationLines2;
    public TextView messageText;
    public MediaPlayer effectPlayer;
    public MediaPlayer errorNotePlayer;
    public CAFragmentAvatar[] avatarFragments;
    public TextView nameText;
    public int audioSetIndex;
    public int currentPosition;
    public int lessonIndex;
    public int lessonNumber;
    public Boolean isDestroyed;
    public boolean gameReady;
    public int gameMode;
    public int currentAvatar;

    public Timer animationTimer;

    public MediaPlayer mediaPlayer;
    public MediaPlayer speechPlayer;
    public Handler uiHandler;
    public int playCount;
    public boolean isSpeaking;
    public boolean isPreviewMode;
    /**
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

    public RelativeLayout loadingLayout;



    public boolean audioStarted;
    public boolean decoderLoaded;
    public boolean assetsDownloaded;
    public boolean isInitialized;
    public RelativeLayout previewLayout;

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }

        // The resume control is shown unless the preview controls are already on screen.
        isSpeaking = true;
        if(findViewById(com.helloenglish.kids.R.id.playPreviewContianer).getVisibility() != View.VISIBLE) {
            findViewById(com.helloenglish.kids.R.id.resumeContianer).setVisibility(View.VISIBLE);

        }
    }
    public boolean onlineSpeech;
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

    public Boolean isPaused;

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

    public int filenameIndex;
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
                                                    showNextUserMessage();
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
}
