/*
 * Finishes a failed bulb drop: once the return slide ends, it writes the home margins into the
 * layout params that the drag left at the drop point, then removes the fill-after translation.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.SyleNex.common.CAAnimationListener;

public class RestoreMarginAnimationListener extends CAAnimationListener {

        public final FrameLayout.LayoutParams params;
        public final int initialTop;
        public final View view;
        public final BulbDragTouchListener bulbDrag;

        public RestoreMarginAnimationListener(BulbDragTouchListener bulbDrag,
                                              FrameLayout.LayoutParams params, int initialTop, View view) {
            this.bulbDrag = bulbDrag;
            this.params = params;
            this.initialTop = initialTop;
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            // initialTop is the value copied when the drop was released, not one read from the
            // touch listener at this point.
            params.topMargin = initialTop;
            if(bulbDrag.revision.isPortrait)
                params.leftMargin = bulbDrag.revision.screenWidthPx/2 - view.getWidth()/2;
            else
                params.leftMargin = bulbDrag.revision.screenWidthPx/6;
            view.setLayoutParams(params);
            // Cleared after the margins are set, so the laid-out position already matches where
            // the translation left the view.
            view.clearAnimation();
        }
    }
