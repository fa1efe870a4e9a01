/*
 * Runs a slide where the learner hears a prompt, from a downloaded audio file or text-to-speech,
 * and types the answer, while the hosting activity, reached through CASlideMessageListener, owns
 * the check, continue and tip buttons. onCreateView binds the views and attaches the typing and
 * editor listeners. setVisibility(true) starts a one-second timer that plays the prompt and
 * restores the buttons from saved state. Each edit chooses between the check and continue buttons
 * from the shared flags typedText, resultAvailable and result. quizResultAvailable stores the
 * host's verdict and then either reveals the answer or runs the wrong-answer animation that clears
 * the box. The content setters (setActualTranslation, setTips, setSlideDataKey and the audio
 * setters) must run before the slide is shown, because the button bundles and the listen button
 * read their values.
 */
package com.SyleNex.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.CAAutoResizeTextView;
import com.SyleNex.lessons.quiz.CAQuiz;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import unnamed.CommonHelpers;

/**
 * Abstract base: subclasses supply the prompt, the answers and the tips through the setters. They
 * may override the empty hooks sendAnalyticsEvent, onAnswerCorrect and onWobbleAnimationEnd to
 * react to a verdict.
 */
public abstract class ListenableTypingSlide extends CASlide {

    public TextView heading;
    /**
     * Editable input for the learner's answer; it is hidden with GONE once the answer is marked
     * correct.
     */
    public EditText translationBox;
    /**
     * Read-only view showing an answer: the first correct answer from setActualTranslation, or the
     * learner's own text after a correct verdict.
     */
    public CAAutoResizeTextView translationBoxAnimate;
    /**
     * Parent of translationBoxAnimate, taken from the view tree in onCreateView; it also holds the
     * rightImage tick shown for a correct answer.
     */
    public LinearLayout answerLayout;
    public LinearLayout listenLayout;

    /**
     * Last non-empty input, trimmed. Emptying the box does not clear it, so the last answer still
     * goes into bundles and tip feedback.
     */
    public String typedText;

    /**
     * Accepted answers; index 0 is displayed and every entry is compared in speakCorrectAnswer.
     */
    public String[] correctAnswers;

    /**
     * Verdict from the host; it has meaning only once resultAvailable is true.
     */
    public boolean result;
    /**
     * Set by quizResultAvailable and kept in saved state, so a recreated slide does not ask for a
     * second check.
     */
    public boolean resultAvailable;
    /**
     * True only while the code itself empties the box, so the text watcher takes the disable-check
     * branch instead of enabling continue.
     */
    public boolean ignoreTextChange;
    /**
     * Latest fade animators from the wrong-answer sequence, kept so the final step can cancel
     * both.
     */
    public ViewPropertyAnimator translationBoxAnimator;
    public ViewPropertyAnimator answerAnimator;
    /**
     * Key under which the continue bundles nest the answer data for the host.
     */
    public String slideDataKey;
    public CASlideMessageListener listener;
    /**
     * Only tips[0] is read: it is the correct-answer tip in the check bundle and in the
     * visited-slide overlay.
     */
    public String[] tips;
    public String mslideId;
    public int mLessonNum;
    /**
     * String flag "true"/"false" from the fragment arguments; "true" makes the slide visible as
     * soon as its view exists.
     */
    public String calledFromQuiz;

    public MediaPlayer mediaPlayer;
    /**
     * One-shot timer for auto-playing the prompt; null when nothing is pending.
     */
    public Timer audioTimer;
    /**
     * Mirrors the last setVisibility argument; the text watcher ignores edits while it is false.
     */
    public boolean visible4;


    /**
     * Text read by text-to-speech; one or more '/' split it into separately spoken parts.
     */
    public String ttsMessage;

    /**
     * "yes", in any case, forces text-to-speech even when an audio file exists.
     */
    public String playWithTTS;

    /**
     * File name relative to the app's "Downloadable Lessons" folder under getFilesDir().
     */
    public String audioFileName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments the flag is left untouched; with arguments but no key it defaults to
        // "false".
        if(getArguments() != null){
            calledFromQuiz = getArguments().getString("CalledFromQuiz","false");
        }
    }

    @Override
    public void onBannerHideAnimationEnded() {
        super.onBannerHideAnimationEnded();
        // Runs after the feedback banner hides. After a wrong verdict the box is reset for another
        // attempt; in both cases the host may continue.
        if (!result) {
            // Removes the strike-through added by the wrong-answer handling.
            translationBox.setPaintFlags(translationBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // Keeps the watcher from treating the programmatic clear as the learner emptying the
            // box, so setText("") leads to disableCheckButton rather than continue.
            ignoreTextChange = true;
            translationBox.setText("");
            translationBox.setEnabled(true);
            // Two seconds later, if the slide is still visible and the learner has typed nothing,
            // continue is offered so the slide can be skipped.
            translationBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getVisiblity() && translationBox.getText().toString().length() == 0) {
                        enableContinueButtonWithoutAnimation();
                    }
                }
            }, 2000);
            // Reset right after setText returns, because the watcher fires synchronously inside
            // setText and has already seen the flag.
            ignoreTextChange = false;
            listener.allowContinue();
        } else {
            listener.allowContinue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a fresh, unattached layout; the views bound below are reassigned on each
        // creation.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.slide_type_16, container, false /* attachToRoot */);
        try {
            // The hosting activity must implement CASlideMessageListener; otherwise creation fails
            // with a clearer ClassCastException.
            listener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }
        heading = (TextView) viewGroup.findViewById(R.id.heading);


            Typeface font=Typeface.create("sans-serif-condensed",Typeface.NORMAL);
            heading.setTypeface(font);

        translationBox = (EditText) viewGroup.findViewById(R.id.translation_box);
        translationBoxAnimate = (CAAutoResizeTextView) viewGroup.findViewById(R.id.translation_box_animate);
        listenLayout = (LinearLayout) viewGroup.findViewById(R.id.listenLayout);
        // The answer layout is found as the parent of the animated text view, not by its own id.
        answerLayout = (LinearLayout) translationBoxAnimate.getParent();
        // State is restored before any listener is attached, so the first callbacks see the saved
        // verdict and typed text.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }

        ImageView speakTranslationButton = (ImageView) viewGroup.findViewById(R.id.listen_icon);

        // Theme 2 gets a blue listen button with a white icon; every other theme gets a white
        // button with a blue icon.
        if(CAUtility.getTheme() == 2) {
            speakTranslationButton.setBackgroundResource(R.drawable.button_circle_blue);
            speakTranslationButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
            translationBox.setBackgroundResource(R.drawable.rounded_corner_textfield_white_90);
        } else {
            speakTranslationButton.setBackgroundResource(R.drawable.button_circle_white);
            speakTranslationButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            translationBox.setBackgroundResource(R.drawable.rounded_corner_textfield_white);
        }

        // The whole listen layout, not only the icon, plays the prompt on tap.
        listenLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("ListenableTyping", "listen icon is clicked");
                onListenButtonClicked();
            }
        });

        // Handles the keyboard's Done action and hardware Enter with the same decision used for
        // typing.
        translationBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key counts only on ACTION_DOWN, so one press is not handled twice;
                // event may be null for soft-keyboard actions.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    CharSequence currentText = translationBox.getText();
                    // Whitespace-only input counts as empty.
                    if (currentText.toString().trim().length() > 0) {
                        typedText = currentText.toString().trim();
                        // When the answer was already judged correct, new input only re-shows the
                        // tick and offers continue, without a second check.
                        if(resultAvailable && result) {
                            Log.d("QWERT123", "1");
                            translationBox.setVisibility(View.GONE);
                            translationBoxAnimate.setEnabled(false);
                            answerLayout.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                            answerLayout.setVisibility(View.VISIBLE);
                            enableContinueButton();
                        } else {
                            enableCheckButton();
                        }
                    } else {
                        // No translation typed
                        if (resultAvailable) {
                            enableContinueButtonWithoutAnimation();
                        } else {
                            listener.disableCheckButton();
                        }
                    }
                }

                // Returning false leaves the action to the default handling.
                return false;
            }
        });

        // Runs on each edit and applies the same rules as the Done action, so the buttons track
        // the box's content.
        translationBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits that arrive while the slide is hidden, such as restored text, change no
                // buttons.
                if(!visible4){
                    return;
                }
                if (s.toString().trim().length() > 0) {
                    typedText = s.toString().trim();
                    if(resultAvailable && result) {
                        Log.d("QWERT123", "2");
                        translationBox.setVisibility(View.GONE);
                        translationBoxAnimate.setEnabled(false);
                        answerLayout.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                        answerLayout.setVisibility(View.VISIBLE);
                        enableContinueButton();
                    } else {
                        enableCheckButton();
                    }
                } else {
                    // No translation typed
                    if (resultAvailable && !ignoreTextChange) {
                        enableContinueButtonWithoutAnimation();
                    } else {
                        listener.disableCheckButton();
                    }
                }
            }
        });

        translationBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Each isAdded check stops setup once the fragment is detached, because the following
        // calls need getActivity().
        if(!isAdded())
            return viewGroup;

        // A language-specific typeface, when one exists, replaces the font on every TextView in
        // the slide.
        Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (typeface != null) {
            if(!isAdded())
                return viewGroup;

            CAUtility.setFontToAllTextView(getActivity(), viewGroup, typeface);

        }

        if(!isAdded())
            return viewGroup;

        // Tablets get the text sizes set by the shared helper.
        if(CAUtility.isTablet(getActivity())){
            if(!isAdded())
                return viewGroup;

            CAUtility.setFontSizeToAllTextView(getActivity(), viewGroup);
        }
        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("ListenTyping CalledFromQuiz is "),calledFromQuiz,"ViewPagerToFrag");

        // In quiz mode the slide makes itself visible right away, which also starts the auto-play
        // timer.
        if(calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "ListenTyping if");
            setVisibility(true);
        }

        // Failure of the lesson font scaling is ignored so the view is still returned.
        try{
            CAUtility.increaseFontsizeOfLesson(getActivity(), viewGroup);
        } catch(Exception e){}

        return viewGroup;
    }

    @Override
    public void onPause() {
        Log.d("PLP", "4");
        super.onPause();
        // Stops every playback path (text-to-speech, pending auto-play, pulse animation, media
        // player) when the fragment leaves the foreground.
        CATTSUtility.stopSpeakingLearningLanguageWords();
        cancelAudioTimer();
        listenLayout.clearAnimation();

        // The player is released and nulled so playQuestionSound and setVisibility(false) do not
        // touch a released instance.
        if (mediaPlayer != null) {
            Log.d("FIPR", "not null");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("PLP", "5");
        super.onDestroy();
        // Cancels a pending auto-play so the timer cannot fire into a destroyed fragment.
        CATTSUtility.stopSpeakingLearningLanguageWords();
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
    }

    /**
     * Reads the four keys written by onSaveInstanceState; both methods must use the same key
     * names.
     */
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        typedText = savedInstanceState.getString("typedText");
        resultAvailable = savedInstanceState.getBoolean("resultAvailable");
        result = savedInstanceState.getBoolean("result");
        mslideId = savedInstanceState.getString("slideId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("result", result);
        outState.putBoolean("resultAvailable", resultAvailable);
        outState.putString("typedText", typedText);
        outState.putString("slideId", mslideId);
    }

    @Override
    public void setVisibility(boolean visible) {
        // The base class updates its visibility first; initiateAudioTimer below checks
        // getVisiblity and returns early if it is false.
        super.setVisibility(visible);
        // Logs the call stack of every visibility change
        try {
            Log.d("BackTrackSlideVisiLOgs", "1");
            throw new RuntimeException();
        } catch (Exception e) {
            Log.d("BackTrackSlideVisiLOgs", "2");
            CAUtility.printStackTrace(e);
        }
        // Stored before the branches so the text watcher sees the new state when the code changes
        // the box.
        this.visible4 = visible;
        Log.d("PLP", "1");
        if (visible) {
            Log.d("PLP", "2");
            // The prompt plays one second after the slide appears, unless it is hidden first.
            initiateAudioTimer(1000);
            translationBox.setEnabled(true);
            // Rebuilds the host's buttons from the stored answer and verdict.
            slideIsVisible();
            // Outside a quiz host, continue is offered right away so the learner can skip the
            // slide.
            if (!(listener instanceof CAQuiz)) {
                if(!isAdded())
                    return;
                enableContinueButtonWithoutAnimation();
            }
        } else {
            Log.d("PLP", "3");
            // On hiding, all audio stops and the box is cleared of focus and disabled, so the
            // keyboard cannot type into an off-screen slide.
            CATTSUtility.stopSpeakingLearningLanguageWords();
            cancelAudioTimer();
            translationBox.clearFocus();
            translationBox.setEnabled(false);
            if (mediaPlayer != null) {
                Log.d("FIPR", "not null");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Checked on every call, shown or hidden: a slide the host marks as visited is locked and
        // dimmed, and an overlay opens the tip feedback on tap.
        if (listener.isCurrentSlideVisited()) {
            translationBox.clearFocus();
            translationBox.setEnabled(false);
            translationBox.setAlpha(0.5f);
            translationBoxAnimate.setAlpha(0.5f);
            View.OnClickListener tipClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String answerText = typedText;
                    String[] correctAnswerText = correctAnswers;
                    String tipText = tips[0];
                    // Feedback opens only when something was typed; correctAnswers and tips[0] are
                    // passed as they are.
                    if (answerText != null) {
                        listener.showTipFeedback(answerText, correctAnswerText, tipText, null);
                    }
                }
            };
            Log.d("QWERT123", "3");
            // Uses the fragment's root view if there is one, else the box's root view.
            View overlay = (getView() != null ? getView() : translationBox.getRootView()).findViewById(R.id.overlay);
            overlay.setVisibility(View.VISIBLE);
            overlay.setOnClickListener(tipClick);
        }
    }

    /**
     * Uses the stored state to pick the buttons. Example: typedText "gato", resultAvailable true,
     * result false leads to the check button; no text plus a stored verdict leads to continue
     * without animation.
     */
    public void slideIsVisible() {
        if (typedText != null && typedText.length() > 0) {
            Log.d("LMC", "1");
            if(resultAvailable && result) {
                Log.d("LMC", "2");
                Log.d("QWERT123", "4");
                translationBox.setVisibility(View.GONE);
                translationBoxAnimate.setEnabled(false);
                answerLayout.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.VISIBLE);
                enableContinueButton();
            } else {
                Log.d("LMC", "3");
                enableCheckButton();
            }
        } else {
            // No translation typed
            if (resultAvailable) {
                Log.d("LMC", "4");
                enableContinueButtonWithoutAnimation();
            } else {
                Log.d("LMC", "5");
                listener.disableCheckButton();
            }
        }
    }

    /**
     * Stores the lesson number only.
     */
    public final void setLessonNumber(int lessonNum) {
        this.mLessonNum = lessonNum;
    }

    /**
     * Hook called after a wrong verdict.
     */
    public void sendAnalyticsEvent() {
        // override in derived class
    }

    /**
     * Hook called with the typed text after a correct verdict, before the views change.
     */
    public void onAnswerCorrect(String currentText) {
        // override in derived class
    }

    /**
     * Hook called when the wrong-answer sequence begins revealing the correct answer.
     */
    public void onWobbleAnimationEnd() {
        // override in derived class
    }

    /**
     * Receives the host's verdict. The box is disabled for either result, and the tip button is
     * turned off.
     */
    @Override
    public void quizResultAvailable(boolean resultOk) {
        listener.disableTipButton();
        resultAvailable = true;
        result = resultOk;
        translationBox.setEnabled(false);
        // A correct answer replaces the displayed expected answer with the learner's own text,
        // hides the box and offers continue.
        if (result) {
            String message = typedText;
            onAnswerCorrect(message);
            Log.d("QWERT123", "5");
            translationBox.setVisibility(View.GONE);
            translationBoxAnimate.setText(message);
            translationBoxAnimate.setEnabled(false);
            answerLayout.setVisibility(View.VISIBLE);
            enableContinueButton();
        } else {
            // Wrong answer: the analytics hook runs, then the box text is struck through.
            sendAnalyticsEvent();

            if(!isAdded())
                return;

            // The wobble animation is loaded with the listener that runs the colour change and
            // fade steps.
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
            shake.setAnimationListener(new WobbleAnimationListener());
            translationBox.setPaintFlags(translationBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Drives the wrong-answer feedback: the text turns red and is struck through, the correct
     * answer fades in, then the box is cleared and the answer fades out.
     */
    public class WobbleAnimationListener extends CAAnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            if(!isAdded())
                return;
            // Theme 1 overrides the plain red with the 87% alpha red set just below.
            translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if(CAUtility.getTheme() == 1) {
                if(!isAdded())
                    return;
                translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            translationBox.setPaintFlags(translationBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The answer starts transparent before it is made visible so it can fade in over one
            // second.
            answerLayout.setAlpha(0f);
            Log.d("QWERT123", "6");
            answerLayout.setVisibility(View.VISIBLE);
            onWobbleAnimationEnd();
            answerAnimator = answerLayout.animate().alpha(1f).setDuration(1000);
            // The box fades out alongside; when that fade ends it is reset for another attempt.
            translationBoxAnimator = translationBox.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A slide hidden during the fade keeps its faded, struck-through state; the
                    // reset runs only while it is visible.
                    if(!getVisiblity()){
                        return;
                    }
                    try {
                        // Guards the programmatic clear, as in onBannerHideAnimationEnded, so the
                        // watcher does not offer continue.
                        ignoreTextChange = true;
                        translationBox.setText("");
                        translationBox.setEnabled(true);

                        if(!isAdded())
                            return;

                        translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                        translationBox.setPaintFlags(translationBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        // The emptied box fades back in over one second while the answer fades out
                        // over two.
                        translationBoxAnimator = translationBox.animate().alpha(1f).setDuration(1000);
                        answerAnimator = answerLayout.animate().alpha(0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {

                                try {
                                    // Both animators are cancelled and the alpha values reset so
                                    // the next attempt starts with a fully opaque box and a hidden
                                    // answer.
                                    translationBoxAnimator.cancel();
                                    answerAnimator.cancel();
                                    translationBox.clearAnimation();
                                    answerLayout.clearAnimation();
                                    Log.d("QWERT123", "7");
                                    translationBox.setAlpha(1f);
                                    answerLayout.setVisibility(View.GONE);
                                    answerLayout.setAlpha(1f);
                                } catch(IllegalStateException e) {
                                    if (CAUtility.isDebugModeOn) {
                                        CAUtility.printStackTrace(e);
                                    }
                                }
                            }
                        });
                        ignoreTextChange = false;
                    } catch (IllegalStateException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }

                }
            });

        }
    }

    /**
     * Safe to call repeatedly; a cancelled Timer cannot be rescheduled, so the field is cleared
     * for initiateAudioTimer to create a new one.
     */
    public final void cancelAudioTimer() {
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
    }

    /**
     * Does nothing while the slide is hidden; otherwise it replaces any pending timer, so only one
     * auto-play is queued.
     */
    public void initiateAudioTimer(long timerValue) {
        if(!getVisiblity()){
            return;
        }
        cancelAudioTimer();
        // The Handler binds to the calling thread's Looper, so the task, which runs on the Timer
        // thread, posts the click back to that thread.
        final Handler handler = new Handler();
        audioTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Visibility is checked again when the timer fires, because the slide may
                        // have been hidden during the delay.
                        if(!getVisiblity()){
                            cancelAudioTimerOf(ListenableTypingSlide.this);
                            return;
                        }
                        triggerListenButton(ListenableTypingSlide.this);
                    }
                });
            }
        };
        // Schedules one run after timerValue milliseconds; nothing repeats.
        audioTimer.schedule(doAsynchronousTask, timerValue);
    }


    public final String getAudioFileName() {
        return audioFileName;
    }
    public final String getIsTTSPlay() {
        return playWithTTS;
    }
    public final String getTTSMessage() {
        return ttsMessage;
    }
    /**
     * Compares the typed text with each answer after trimming, lowercasing in the US locale and
     * removing the characters listed in the pattern, then speaks the first matching answer in its
     * stored form. Example: typed "Hello!" matches answer "hello", so "hello" is spoken; with no
     * match nothing is spoken.
     */
    public final void speakCorrectAnswer() {
        for (int i = 0; i < correctAnswers.length; i++) {
            if (typedText.trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", "").equals(correctAnswers[i].trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", ""))) {
                listener.speakLearningLanguageWord(correctAnswers[i]);
                return;
            }
        }
    }
    /**
     * Picks the audio source in order: text-to-speech when playWithTTS is "yes", else the
     * downloaded file if it exists, else text-to-speech as a fallback.
     */
    public final void onListenButtonClicked() {
        Log.d("ListenableTyping", "Inside onListenClciked");
        String audioFileName = getAudioFileName();
        String ttsMessage = getTTSMessage();
        String ttsPlay = getIsTTSPlay();
        Log.d("ListenableTyping", "Inside onListenClciked: values : " + audioFileName + " ; " + ttsMessage + " ; " + ttsPlay);
        if(!isAdded()){
            return;
        }
        // The audio file lives in the app's private files folder under "Downloadable Lessons".
        String filePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + audioFileName;
        Log.d("ListenableTyping", "filePath i s " + filePath);

        if(!isAdded()){
            return;
        }
        Animation beat = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        beat.setDuration(600);
        // The comparison ignores case, so "Yes" and "YES" also force text-to-speech.
        if(ttsPlay.toLowerCase().equals("yes")) {
            Log.d("ListenableTyping","1001");
            speakWordsWithAnimation(ttsMessage);
        }else if (CommonHelpers.fileExists(filePath)) {
            listenLayout.startAnimation(beat);
            Log.d("ListenableTyping","1003");
            playQuestionSound(filePath);
        } else {
            Log.d("ListenableTyping","1004");
            speakWordsWithAnimation(ttsMessage);
        }
    }
    /**
     * Splits the message on runs of '/' and queues each part through the TTS utility with a 750 ms
     * pause. Example: "uno//dos" gives "uno" and "dos".
     */
    public final void speakWordsWithAnimation(String message) {

        String str = String.valueOf(message);
        String[] myStringArray = str.split("[/]+");
        for(int j=0; j< myStringArray.length; j++) {
            // The pulse restarts for each part so the listen button beats while speech is queued.
            listenLayout.clearAnimation();
            if(!isAdded()){
                return;
            }
            Animation beat = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
            beat.setDuration(600);
            listenLayout.startAnimation(beat);
            String textToSpeak2 = myStringArray[j];
            Log.d("AKKNS", "word is " + textToSpeak2);
            CATTSUtility.speakLearningLanguageWordWithPause(textToSpeak2, 750);

            // The progress listener is set again for each part; its callbacks pulse the button
            // when an utterance starts and stop the pulse when one ends.
            CATTSUtility.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                    Log.d("AKKNS", "10");
                    if(!isAdded()){
                        return;
                    }
                    // Text-to-speech callbacks may arrive off the main thread, so the animation is
                    // started through runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("AKKNS", "14");

                            if(!isAdded()){
                                return;
                            }
                            Animation beat = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
                            beat.setDuration(600);
                            listenLayout.startAnimation(beat);

                        }
                    });
                }

                @Override
                public void onDone(String s) {
                    Log.d("AKKNS", "11");
                    // Clears the pulse when an utterance finishes.
                    listenLayout.clearAnimation();
                }

                @Override
                public void onError(String s) {
                    Log.d("AKKNS", "12");
                }
            });
        }


    }

    /**
     * Releases any previous player first, so two question sounds do not overlap. A failed release
     * is printed in debug mode and the new player is still created.
     */
    public void playQuestionSound(String filePath){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch (Exception e){
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() is synchronous and blocks until the local file is ready. On IOException
            // the trace is printed and no sound plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(completionListener);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * On completion the player is stopped and reset but kept in mediaPlayer; onPause,
     * setVisibility(false) or the next playQuestionSound releases it.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            mp.reset();
            listenLayout.clearAnimation();
        }
    };

    /**
     * Hands the text to the host to be spoken.
     */
    public final void speakLearningLanguageText(String textToSpeak) {
        listener.speakLearningLanguageWord(textToSpeak);
    }

    /**
     * Nests the answer, the accepted answers and the verdict under slideDataKey, then asks the
     * host to enable continue without animation.
     */
    public void enableContinueButtonWithoutAnimation() {
        Bundle bundle = new Bundle();
        bundle.putString("selectedOption", typedText);
        bundle.putStringArray("correctOption", correctAnswers);
        bundle.putBoolean("cleared", result);
        String dataKey = slideDataKey;
        Bundle data = new Bundle();
        data.putBundle(dataKey, bundle);
        enableContinueButtonWithoutAnimation(data);
    }

    /**
     * Builds a flat bundle with the answer, the accepted answers, tips[0] as the correct tip and
     * the slide id when known. It also asks the host to generate the tip for a wrong answer.
     */
    public void enableCheckButton() {
        Bundle bundle = new Bundle();
        bundle.putString("selectedOption", typedText);
        bundle.putStringArray("correctOption", correctAnswers);
        if(mslideId!=null)
            bundle.putString("slide_id", mslideId);
        bundle.putString("tipCorrect", tips[0]);
        bundle.putBoolean("shouldGenerateTipIncorrect", true);
        enableCheckButton(bundle);
    }

    /**
     * Enables check with both flags false and turns off the tip button while the answer awaits
     * checking.
     */
    public final void enableCheckButton(Bundle bundle) {
        listener.enableCheckButton(bundle, false, false);
        listener.disableTipButton();
    }

    /**
     * Same bundle shape as enableContinueButtonWithoutAnimation, but the host enables continue
     * with its animation.
     */
    public void enableContinueButton() {
        Bundle bundle = new Bundle();
        bundle.putString("selectedOption", typedText);
        bundle.putStringArray("correctOption", correctAnswers);
        bundle.putBoolean("cleared", result);
        String dataKey = slideDataKey;
        Bundle data = new Bundle();
        data.putBundle(dataKey, bundle);
        enableContinueButton(data);
    }

    public final void enableContinueButton(Bundle bundle) {
        listener.enableContinueButton(bundle);
    }

    public final void enableContinueButtonWithoutAnimation(Bundle bundle) {
        listener.enableContinueButtonWithoutAnimation(bundle);
    }

    // Colours the <left>...</left> and <right>...</right> parts of the heading
    public final void setHeading(CharSequence heading2) {

        // Parsing failures of any kind are caught, and heading2 is then shown as passed in, tags
        // included.
        try{
            String headingString = heading2.toString();
            if(!isAdded())
                return;

            ForegroundColorSpan fcsBlue = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            if(CAUtility.getTheme() == 1) {
                if(!isAdded())
                    return;
                fcsBlue = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            // Parsing needs an opening and a closing left tag; the right pair is searched only
            // after "</left>". Without both pairs heading2 is shown unchanged.
            int startIndexLeft = headingString.indexOf("<left>");
            int endIndexLeft = headingString.indexOf("</left>", startIndexLeft + "<left>".length());
            if(startIndexLeft > -1 && endIndexLeft > -1) {
                String start = headingString.substring(0, startIndexLeft);
                String leftPart = headingString.substring(startIndexLeft + "<left>".length(), endIndexLeft);
                SpannableString leftSpannable = new SpannableString(leftPart);
                leftSpannable.setSpan(fcsBlue, 0, leftSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int startIndexRight = headingString.indexOf("<right>", endIndexLeft + "</left>".length());
                int endIndexRight = headingString.indexOf("</right>", startIndexRight + "<right>".length());
                if(startIndexRight > -1 && endIndexRight > -1) {

                    // The text between the two tagged parts is trimmed and quoted when anything
                    // else is present. Example: "Translate <left>dog</left> means
                    // <right>perro</right>" gives start "Translate ", middle "\"means\"" with a
                    // space on each side, and shows: Translate dog "means" perro.
                    String middle = headingString.substring(endIndexLeft + "</left>".length(), startIndexRight).trim();
                    String rightPart = headingString.substring(startIndexRight + "<right>".length(), endIndexRight);
                    Log.d("ColorLitenable", "left: " + leftPart + " middle: " + middle + " right: " + rightPart);
                    SpannableString rightSpannable = new SpannableString(rightPart);

                    if(!isAdded())
                        return;

                    ForegroundColorSpan fcsOrange = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    if(CAUtility.getTheme() == 1) {
                        if(!isAdded())
                            return;
                        fcsOrange = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }
                    rightSpannable.setSpan(fcsOrange, 0, rightSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String end = headingString.substring(endIndexRight + "</right>".length(), headingString.length());
                    if(!isAdded()){
                        return;
                    }
                    Defaults defaults = Defaults.getInstance(getActivity().getApplicationContext());
                    if (middle.length() > 0) {
                        if (start.trim().length() > 0 || leftPart.trim().length() > 0 || rightPart.trim().length() > 0 || end.trim().length() > 0) {
                            // For the listed course ids, a middle containing Arabic-script
                            // characters gets left-to-right marks around each quote, so the quotes
                            // stay in place in mixed-direction text.
                            if((defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44)
                                    && Pattern.compile("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]").matcher(middle).find()) {
                                middle = '\u200E' + "\"" + '\u200E' + middle + '\u200E' + "\"" + '\u200E';
                            } else {
                                middle = "\"" + middle + "\"";
                            }
                        }
                        if (start.trim().length() > 0 || leftPart.trim().length() > 0) {
                            middle = " " + middle;
                        }
                        if (rightPart.trim().length() > 0 || end.trim().length() > 0) {
                            middle = middle + " ";
                        }
                    }
                    // The same test on the quoted middle puts a right-to-left mark at the front,
                    // so the heading starts in right-to-left direction.
                    if((defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44)
                            && Pattern.compile("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]").matcher(middle).find()) {
                        heading2 = TextUtils.concat("\u200F", start, leftSpannable, middle, rightSpannable, end);
                    }else{
                        heading2 = TextUtils.concat(start, leftSpannable, middle, rightSpannable, end);
                    }


                }
            }
        }catch (Throwable e){
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }


        // The heading colour depends only on the theme: white at 87% alpha for theme 1, blue
        // otherwise.
        heading.setText(heading2);
        if(CAUtility.getTheme() == 1)
            CommonHelpers.setTextColorFromResource(R.color.white_alpha_87,heading);
        else
            CommonHelpers.setTextColorFromResource(R.color.ca_blue,heading);
        DisplayMetrics metrics = new DisplayMetrics();
        if(!isAdded())
            return;

        // Screen density picks which size table applies below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Below density 2 the base size is 18 times lessonFontSizeScaleFactor, or 17 times it once
        // the text is over 100 characters, one step smaller per further 25 characters. For
        // example, a 120-character heading with factor 1.0 gets 17.
        if (metrics.density < 2) {
            heading.setTextSize(18 * Defaults.lessonFontSizeScaleFactor);
            if (heading2.length() > 100 && heading2.length() <= 125) {
                heading.setTextSize(17 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 125 && heading2.length() <= 150) {
                heading.setTextSize(16 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 150 && heading2.length() <= 175) {
                heading.setTextSize(15 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 175) {
                heading.setTextSize(14 * Defaults.lessonFontSizeScaleFactor);
            }
        } else {

            // At density 2 or more no base size is set, so headings of up to 100 characters keep
            // their current size; longer ones go from 21 down to 14 times the factor. Example: 230
            // characters gives 16.
            if (heading2.length() > 100 && heading2.length() <= 125) {
                heading.setTextSize(21 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 125 && heading2.length() <= 150) {
                heading.setTextSize(20 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 150 && heading2.length() <= 175) {
                heading.setTextSize(19 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 175 && heading2.length() <= 200) {
                heading.setTextSize(18 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 200 && heading2.length() <= 225) {
                heading.setTextSize(17 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 225 && heading2.length() <= 250) {
                heading.setTextSize(16 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 250 && heading2.length() <= 300) {
                heading.setTextSize(15 * Defaults.lessonFontSizeScaleFactor);
            } else if (heading2.length() > 300) {
                heading.setTextSize(14 * Defaults.lessonFontSizeScaleFactor);
            }
        }
    }

    /**
     * Must be set before any continue bundle is built, since it is the key the host reads the
     * answer data under.
     */
    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    /**
     * Returns the displayed heading, including spans from setHeading.
     */
    public final CharSequence getHeading() {
        return heading.getText();
    }

    /**
     * Needs the view to exist, since it writes the first answer, trimmed, into
     * translationBoxAnimate.
     */
    public final void setActualTranslation(String[] actualTranslation) {
        correctAnswers = actualTranslation;
        translationBoxAnimate.setText(correctAnswers[0].trim());
    }

    /**
     * Only the first element is read, for the check bundle and the visited-slide overlay.
     */
    public final void setTips(String[] tips) {
        this.tips = tips;
    }

    /**
     * Reads the hint from the input box; it needs the view to exist.
     */
    public final CharSequence getTypingHint() {
        return translationBox.getHint();
    }

    /**
     * Sets the hint on the input box; it needs the view to exist.
     */
    public final void setTypingHint(CharSequence typingHint) {
        translationBox.setHint(typingHint);
    }

    /**
     * A file name relative to the "Downloadable Lessons" folder, checked for existence when listen
     * is pressed.
     */
    public final void setAudioFileName(String audiofileName) {
        this.audioFileName = audiofileName;
    }
    /**
     * Text spoken when text-to-speech is chosen, either forced or as the fallback.
     */
    public final void setTTSMessage(String ttsMessage) {
        this.ttsMessage = ttsMessage;
    }
    /**
     * Stores the string compared, ignoring case, with "yes" in onListenButtonClicked; it must not
     * be null when listen is pressed.
     */
    public final void setPlayWithTTS(String playWithTTF) {
        this.playWithTTS = playWithTTF;
    }


    /**
     * Static entry used by the timer's posted runnable to play the prompt for the given slide.
     */
    public static void triggerListenButton(ListenableTypingSlide slide) {
        slide.onListenButtonClicked();
    }

    /**
     * Static entry used by the timer's runnable to drop the timer when the slide is no longer
     * visible.
     */
    public static void cancelAudioTimerOf(ListenableTypingSlide slide) {
        slide.cancelAudioTimer();
    }

}
