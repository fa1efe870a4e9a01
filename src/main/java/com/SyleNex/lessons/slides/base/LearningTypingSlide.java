package com.SyleNex.lessons.slides.base;

import android.content.res.Resources;

import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

/**
 * Typing slide for the learning language. Sets the learning heading and hint,
 * and speaks the correct answer when TTS sound is on.
 */
public abstract class LearningTypingSlide extends TypingSlide {

    @Override
    public void slideIsVisible() {
        // getResources throws on a detached fragment, so a late visibility call returns early.
        if (!isAdded()) {
            return;
        }
        Resources res = getResources();
        setHeading(res.getString(R.string.typing_slide_learning));
        setTypingHint(res.getString(R.string.translate_hint_learning));
        super.slideIsVisible();
    }

    @Override
    public void onAnswerCorrect(String originalTypedWord) {
        super.onAnswerCorrect(originalTypedWord);
        // The preference is read on each answer and defaults to on. The correct answer is spoken
        // after a correct answer and after the wobble animation ends.
        if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true))
            speakCorrectAnswer();
    }


    @Override
    public void onWobbleAnimationEnd() {
        super.onWobbleAnimationEnd();
        if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true))
            speakCorrectAnswer();
    }
}
