/*
 * Next stage of a jewel's fly-out: when the previous animation ends, the jewel image is cleared. A
 * 90 ms set then scales it to 1.5 times and turns it 30 degrees about its centre. After that,
 * HideAndSparkleListener hides it and shows the second sparkle.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.CommonHelpers;

public class JewelFlyOutListener implements Animation.AnimationListener {
    /**
     * These are held for HideAndSparkleListener, which reads all three fields.
     */
    public final JewelGame jewelGame;
    public final ImageView view;
    public final FrameLayout layout;

    public JewelFlyOutListener(final JewelGame jewelGame, final ImageView view, final FrameLayout layout) {
        this.jewelGame = jewelGame;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Clearing drops any fill-after transform from the previous animation, so the sets below
        // start from the view's laid-out state.
        this.view.clearAnimation();
        // The rise is density times 75 pixels upward, so at density 2.0 the y delta is -150.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - this.jewelGame.density * 75.0f);
        // 0.5f relative to self scales around the view's own centre, here and at the second
        // ScaleAnimation below.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Built and configured, but never started
        final AnimationSet set = new AnimationSet(true);
        set.setStartOffset(0L);
        set.setDuration(500L);
        set.setFillAfter(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                final AlphaAnimation alphaAnimation = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 0L);
                alphaAnimation.setDuration(100L);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        final AnimationSet set1 = new AnimationSet(true);
        set1.setStartOffset(0L);
        // This is 90 ms for the whole set; fill-after keeps the scaled, turned state until
        // HideAndSparkleListener clears it.
        set1.setDuration(90L);
        set1.setFillAfter(true);
        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot is in pixels at half the current width and height, integer-divided: a 120 by
        // 90 view turns about 60, 45.
        final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 30.0f, this.view.getWidth() / 2, this.view.getHeight() / 2);
        set1.addAnimation(scaleAnimation2);
        // The rotation and the values 1.0 and 0.0 go to CommonHelpers.addRotateAndFadeAnimations,
        // the same call used by the bounce and spin stages.
        CommonHelpers.addRotateAndFadeAnimations(set1, rotateAnimation, 1.0f, 0.0f);
        this.view.startAnimation(set1);
        // This is attached right after starting, but the set advances only on later frames, so its
        // end still reaches this listener.
        set1.setAnimationListener(new HideAndSparkleListener(this));
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
