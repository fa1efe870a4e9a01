/*
 * Finishes a correct drop of the right option. When its shrink animation ends, the view is set
 * GONE and its animation cleared, a true result is recorded unless one exists, and the next
 * question is shown using the view found by R.id.choose_two_option_image.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

public class RightHideAnimationListener extends CAAnimationListener {

    public final RightOptionTouchListener rightOptionTouchListener;
    public final View view;
    public RightHideAnimationListener(RightOptionTouchListener rightOptionTouchListener, View view) {
        this.rightOptionTouchListener = rightOptionTouchListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.GONE);
        view.clearAnimation();
        // The answerRecorded check keeps an earlier wrong result for this question from being
        // replaced.
        if (!rightOptionTouchListener.layoutSlidesRunnable.outer.revision.answerRecorded) {
            rightOptionTouchListener.layoutSlidesRunnable.outer.revision.recordWordResult(true);
        }
        rightOptionTouchListener.layoutSlidesRunnable.outer.revision.answerRecorded = true;
        rightOptionTouchListener.layoutSlidesRunnable.outer.revision.showNextQuestion(rightOptionTouchListener.layoutSlidesRunnable.outer.revision.findViewById(R.id.choose_two_option_image));
    }
};
