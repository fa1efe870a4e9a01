package com.SyleNex.lessons.slides.slide;

import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;

/**
 * What a slide asks of the activity that hosts it (the lesson or a quiz): speaking words, the
 * check, continue and tip buttons, sounds and tip feedback. Slides reach it by casting their
 * activity.
 */
public interface CASlideMessageListener {

    /** Tells the host the slide may be left; the host shows its continue button. */
    void allowContinue();

    void enableCheckButton(Bundle data, boolean animate);

    void enableCheckButton(Bundle data, boolean animate, boolean showTip);

    void disableCheckButton();

    void enableContinueButton(Bundle data);

    void enableContinueButtonWithoutAnimation(Bundle data);

    void disableContinueButton();

    void disableTipButton();

    /** Performs a click on the host button named by the given action, e.g. CALL_ON_CLICK_CHECK_BUTTON. */
    void callOnClick(String action);

    boolean isCurrentSlideVisited();

    void playSound(String soundName);

    /** correctAnswer is one answer (String) or several accepted ones (String[]). */
    void showTipFeedback(String answer, Object correctAnswer, String correctTip, String incorrectTip);

    void speakLearningLanguageWord(String text);

    void speakLearningLanguageWord(String text, boolean forLearningLanguage);

    void speakLearningLanguageWord(String text, UtteranceProgressListener listener);

    void speakLearningLanguageWord(String text, UtteranceProgressListener listener, boolean forLearningLanguage);

    int getLastHighestEarnedCoins();

    void levelCompleted();
}
