/*
 * Second stage of throwing the correct ball into the basket. When the lift toward the basket ends,
 * it plays a dribble sound and drops the ball straight down with a bounce. The target values come
 * from BasketBallGame.dropBall, and DropEndListener hides the ball afterwards.
 */
package com.SyleNex.helloenglish.practice.BasketballGame;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

public class DropBallListener extends CAAnimationListener {
    public final View ball;
    public final int finalx;
    public final int finaly;
    /**
     * finalyBreak is finaly plus the screen height in px, the y where the drop ends.
     */
    public final int finalyBreak;

    public DropBallListener(BasketBallGame basketBallGame, int finalx, int finaly, int finalyBreak, View ball) {
        this.finalx = finalx;
        this.finaly = finaly;
        this.finalyBreak = finalyBreak;
        this.ball = ball;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NewMainActivity.startMediaPlayer1(R.raw.basketball_dribble);

        AnimationSet animationSet = new AnimationSet(false);
        // x stays at finalx while y falls from finaly to finalyBreak over 600 ms with a bounce;
        // fillAfter holds the end position until DropEndListener clears it.
        TranslateAnimation animation1 = new TranslateAnim(finalx, finalx, finaly, finalyBreak);
        animation1.setDuration(600);
        animation1.setFillAfter(true);
        animation1.setInterpolator(new BounceInterpolator());
        animation1.setAnimationListener(new DropEndListener(DropBallListener.this));
        animationSet.addAnimation(animation1);
        // A constant 0.6 scale keeps the ball at the size the first stage shrank it to.
        ScaleAnimation animation2 = new ScaleAnimation(.6f, .6f, .6f, .6f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation2.setDuration(600);
        animationSet.addAnimation(animation2);
        ball.startAnimation(animationSet);
    }
}
