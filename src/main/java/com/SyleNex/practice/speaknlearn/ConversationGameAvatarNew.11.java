package com.SyleNex.practice.speaknlearn;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Conversation game screen with two avatars. It takes results from both the pocketsphinx and the
 * platform speech recognizers, and receives callbacks from its CAFragmentAvatar fragments.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener, android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
    /**
     * Shared by every instance of this screen. Word lookups start only once it is true.
     */
    public static boolean dictionaryDownloaded = false;
    public float bgScale;
    public TextView hintText;
    public float baseHeight;
    public float screenWidth;
    public Timer hintTimer;
    public MediaPlayer mediaPlayer;
    public ImageView reviewImage;
    public Timer animationTimer;
    public Timer autoNextTimer;
    public CASoundPlayer soundPlayer;
    public TextView continueText;
    public Bundle resultBundle;
    public RelativeLayout meaningLayout;
    public SpeechRecognizer speechRecognizer;
    public ImageView dictionaryIcon;
    public TextView subtitleText;
    public ImageView cameraImage;
    public TextView meaningText;
    public RelativeLayout answerLayout;
    public ImageView checkImage;
    public Timer gameTimer;
    public JSONObject conversationJson;
    public TextView feedbackText;
    public ImageView avatarImage3;
    public String currentWord;
    public TextView meaningText1;
    public String currentMeaning;
    public ArrayList<String> wordList;
    public ConversationTask audioTask;
    public boolean isListening;
    public CAFragmentAvatar[] avatarFragments;
    public RelativeLayout footerLayout;
    public RelativeLayout meaningLayout2;
    public Intent launchIntent;
    public LinearLayout avatarLayout3;
    public RelativeLayout loadingLayout;
    public AppCompatImageView closeImage;
    public LinearLayout bottomLayout;
    public int audioSetIndex;
    public int currentPosition;
    public int lessonIndex;
    public int attemptCount;
    public DatabaseInterface database;
    public boolean audioStarted;
    public Boolean isListeningActive;
    public MediaPlayer.OnCompletionListener completionListener;
    public UtteranceProgressListener speechProgressListener;
    public Float ZoomInValue;
    public Float ZoomOutValue;
    public boolean isSpeaking;
    public TimerTask timerTask;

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
                        audioTask = new ConversationTask();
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
                    downloadModel();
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
            animatableVectorDrawable.registerAnimationCallback(new AnimationEndCallback(this, handler, animatableVectorDrawable));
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
}
