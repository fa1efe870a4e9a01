/*
 * Second stage of a jewel's bounce: when the preceding animation ends, the same image is scaled up
 * and swung about its centre. HideThenSparkleListener then hides it and schedules the sparkle,
 * using the game, image and layout kept here.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.CommonHelpers;

public class JewelBounceListener implements Animation.AnimationListener {
    public final JewelGame jewelGame;
    public final ImageView view;
    public final FrameLayout layout;

    public JewelBounceListener(final JewelGame jewelGame, final ImageView view, final FrameLayout layout) {
        this.jewelGame = jewelGame;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot is in pixels from the view's current size, halved with integer division, so a
        // 101 by 80 view pivots at 50, 40.
        final RotateAnimation rotateAnimation = new RotateAnimation(-15.0f, 15.0f, this.view.getWidth() / 2, this.view.getHeight() / 2);
        final AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0L, 90L);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        CommonHelpers.addRotateAndFadeAnimations(animationSet, rotateAnimation, 1.0f, 0.0f);
        this.view.startAnimation(animationSet);
        // This is attached right after starting, but the set only advances on later frames, so its
        // end still reaches this listener.
        animationSet.setAnimationListener(new HideThenSparkleListener(this));
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
