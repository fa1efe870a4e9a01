/*
 * Ends a portrait bulb drop: after the shrink it hides the bulb, moves its margins back to the
 * home spot and asks the activity to show the next question. The bulb therefore sits at its start
 * place when it is made visible again.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

public class ResetParamsAnimationListener extends CAAnimationListener {

        public final FrameLayout.LayoutParams params;
        public final View view;
        public final BulbDragTouchListener bulbDrag;

        public ResetParamsAnimationListener(BulbDragTouchListener bulbDrag,
                                              View view, FrameLayout.LayoutParams params) {
            this.bulbDrag = bulbDrag;
            this.view = view;
            this.params = params;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            view.clearAnimation();
            view.setVisibility(View.GONE);
            // Home is initialTop and, horizontally, the centred x in portrait or a sixth of the
            // width in landscape. These are the same targets BulbDragTouchListener animates back
            // to after a failed drop.
            params.topMargin = bulbDrag.initialTop;
            if(bulbDrag.revision.isPortrait)
                params.leftMargin = bulbDrag.revision.screenWidthPx/2 - view.getWidth()/2;
            else
                params.leftMargin = bulbDrag.revision.screenWidthPx/6;
            view.setLayoutParams(params);
            bulbDrag.revision.showNextQuestion(bulbDrag.revision.findViewById(R.id.word_intro_slide));
            bulbDrag.revision.findViewById(R.id.arrow_intro).clearAnimation();
        }
    }
