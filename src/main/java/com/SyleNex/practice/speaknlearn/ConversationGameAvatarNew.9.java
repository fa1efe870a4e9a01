package com.SyleNex.practice.speaknlearn;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.facebook.share.widget.LikeView;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the pocketsphinx and the platform speech listener interfaces. The play gate
 * below accepts either online speech or a loaded local decoder.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener,
        android.speech.RecognitionListener,
        CAFragmentAvatar.ActivityListener
{
    public LikeView likeView;
    public LinearLayout loginPromptLayout;
    public ImageView avatarImage;
    public SpeechRecognizer speechRecognizer;
    public Button playButton;
    public JSONObject conversationJson;
    public JSONArray audioFiles;
    public ArrayList<String> wordList;
    public JSONArray conversationArray;
    public JSONArray dictionary;
    public CAFragmentAvatar[] avatarFragments;
    public RelativeLayout previewLayout;
    public JSONObject contentJson;
    public RelativeLayout loadingLayout;
    public LinearLayout contentLayout;
    public ArrayList<HashMap<String, String>> chatMessages;
    public Intent launchIntent;
    public RelativeLayout answerLayout;
    public AppCompatImageView closeImage;
    public int currentPosition;
    public int filenameIndex;
    public String lastHypothesis;
    public boolean onlineSpeech;
    public boolean decoderLoaded;
    public boolean avatarLoaded;
    public Boolean isPaused;
    public Boolean isListeningActive;
    public Boolean isAutoPlay;
    public int answerIndex;
    public boolean gameReady;
    public boolean isInitialized;
    public boolean assetsDownloaded;
    public boolean isPreviewMode;
    public int completionPercent;
    public int leftMarginOffset;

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

                                    handleNoResponse();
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
                                    loadGifIntoImage(gifImage, filepathassurl, 1);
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



}
