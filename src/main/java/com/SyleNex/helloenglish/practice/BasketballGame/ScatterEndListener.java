/*
 * Hides the whole celebration layout when a ball's return animation ends, so the first ball to
 * finish hides it for all of them.
 */
package com.SyleNex.helloenglish.practice.BasketballGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class ScatterEndListener extends CAAnimationListener {
    public final ScatterBallListener scatterBallListener;

    public ScatterEndListener(ScatterBallListener scatterBallListener) {
        this.scatterBallListener = scatterBallListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        scatterBallListener.layout.setVisibility(View.GONE);
    }
}
