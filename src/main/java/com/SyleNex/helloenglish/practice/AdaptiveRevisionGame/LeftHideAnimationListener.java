/*
 * Finishes a correct drop of an option. When the shrink animation ends, the view is removed from
 * layout, a true result is recorded if none was yet, and the next question is shown.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

/**
 * Listener for button hide
 */
public class LeftHideAnimationListener extends CAAnimationListener {

    public final LeftOptionTouchListener leftOptionTouchListener;
    public final View view;
    public LeftHideAnimationListener(LeftOptionTouchListener leftOptionTouchListener, View view) {
        this.leftOptionTouchListener = leftOptionTouchListener;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // GONE rather than INVISIBLE, so the shrunk option takes no space in the layout.
        view.setVisibility(View.GONE);

        view.clearAnimation();
        // The check keeps an earlier wrong result for this question from being replaced by this
        // true one.
        if (!leftOptionTouchListener.layoutSlidesRunnable.outer.revision.answerRecorded) {
            leftOptionTouchListener.layoutSlidesRunnable.outer.revision.recordWordResult(true);
        }
        leftOptionTouchListener.layoutSlidesRunnable.outer.revision.answerRecorded = true;
        leftOptionTouchListener.layoutSlidesRunnable.outer.revision.showNextQuestion(leftOptionTouchListener.layoutSlidesRunnable.outer.revision.findViewById(R.id.choose_two_option_image));
    }
};
