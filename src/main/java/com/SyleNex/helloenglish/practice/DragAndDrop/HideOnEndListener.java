/*
 * Animation listener that hides the celebration container of its owning PieceFadeListener when the
 * animation it watches ends.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideOnEndListener extends CAAnimationListener {
    public final PieceFadeListener owner;

    public HideOnEndListener(PieceFadeListener pieceFadeListener) {
        this.owner = pieceFadeListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.container.setVisibility(View.GONE);
    }
}
