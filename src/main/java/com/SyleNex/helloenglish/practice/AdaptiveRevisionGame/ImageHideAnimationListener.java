/*
 * Once the hide animation on the view completes, the view is made invisible, recentred with zero
 * margins through the params it was given, and cleared of its animation. Then a true result is
 * recorded if the question has none, and the next question is shown.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

/**
 * Listener for image hide
 */
public class ImageHideAnimationListener  extends CAAnimationListener {


    public final ContentSlideTouchListener contentSlideTouchListener;
    public final View view;
    public final FrameLayout.LayoutParams params;
    public ImageHideAnimationListener(ContentSlideTouchListener contentSlideTouchListener, View view, FrameLayout.LayoutParams params) {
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
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.clearAnimation();
        // An earlier result for this question is kept: recordWordResult runs only while
        // answerRecorded is false, and the flag is set afterwards either way.
        if (!contentSlideTouchListener.layoutSlides.outer.revision.answerRecorded) {
            contentSlideTouchListener.layoutSlides.outer.revision.recordWordResult(true);
        }
        contentSlideTouchListener.layoutSlides.outer.revision.answerRecorded = true;
        contentSlideTouchListener.layoutSlides.outer.revision.showNextQuestion(contentSlideTouchListener.layoutSlides.outer.revision.findViewById(R.id.choose_two_option_image));
    }
};
