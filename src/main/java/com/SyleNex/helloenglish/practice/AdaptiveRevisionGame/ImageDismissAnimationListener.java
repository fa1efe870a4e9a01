/*
 * When the animation on the given view ends, hides the view, puts it back to a centred position
 * with zero margins, records a correct answer unless one is already recorded, and shows the next
 * question. The layout params passed in are changed in place and reapplied to the view.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

/**
 * Listener for image dismiss
 */
public class ImageDismissAnimationListener  extends CAAnimationListener {

    public final ContentSlideTouchListener contentSlideTouchListener;
    public final View view;
    public final FrameLayout.LayoutParams params;
    public ImageDismissAnimationListener(ContentSlideTouchListener contentSlideTouchListener, View view, FrameLayout.LayoutParams params) {
        this.contentSlideTouchListener = contentSlideTouchListener;
        this.view = view;
        this.params = params;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.INVISIBLE);
        params.leftMargin = 0;
        params.topMargin = 0;
        // Zero margins with CENTER gravity let the now invisible view rest centred again, ready
        // for the next question.
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        // Clearing the animation drops any fill-after transform, so the view is drawn from the
        // reset layout and not from where the animation ended.
        view.clearAnimation();
        if (!contentSlideTouchListener.layoutSlides.outer.revision.answerRecorded) {
            contentSlideTouchListener.layoutSlides.outer.revision.recordWordResult(true);
        }
        contentSlideTouchListener.layoutSlides.outer.revision.answerRecorded = true;
        contentSlideTouchListener.layoutSlides.outer.revision.showNextQuestion(contentSlideTouchListener.layoutSlides.outer.revision.findViewById(R.id.choose_two_option_image));
    }
};
