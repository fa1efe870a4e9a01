/*
 * Brings a scattered celebration ball back. When its outward move ends, the ball returns from its
 * offset to its start over 250 ms while fading out over 150 ms, and ScatterEndListener then hides
 * the layout.
 */
package com.SyleNex.helloenglish.practice.BasketballGame;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class ScatterBallListener extends CAAnimationListener {
    /**
     * fromX and fromY are the offsets the outward move ended at, where the return starts.
     */
    public final float fromY;
    public final float fromX;
    public final RelativeLayout layout;
    public final ArrayList balls;
    /**
     * Index in balls of the ball this listener moves.
     */
    public final int i;

    public ScatterBallListener(BasketBallGame basketBallGame, float offX, float offY, RelativeLayout layout, ArrayList balls, int i) {
        this.fromX = offX;
        this.fromY = offY;
        this.layout = layout;
        this.balls = balls;
        this.i = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationSet1 = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation animation1 = new TranslateAnim(fromX, 0, fromY, 0);
        animation1.setDuration(250);
        animation1.setFillAfter(true);
        animationSet1.addAnimation(animation1);
        AlphaAnimation animation2 = new AlphaAnimation(1, 0);
        animation2.setDuration(150);
        animationSet1.addAnimation(animation2);
        animationSet1.setAnimationListener(new ScatterEndListener(ScatterBallListener.this));
        ((ImageView) balls.get(i)).startAnimation(animationSet1);
    }
}
