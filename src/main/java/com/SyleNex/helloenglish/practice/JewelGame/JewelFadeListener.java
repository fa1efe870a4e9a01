/*
 * Runs after an earlier animation on a jewel ends. It starts a move-and-fade set on the jewel at
 * the given index, and HideViewListener hides the given layout when that set ends.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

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

public class JewelFadeListener extends CAAnimationListener {
    public final float startX;
    public final float startY;
    public final RelativeLayout layout;
    /**
     * This is a raw list: the element at index must be an ImageView, or the cast below throws
     * ClassCastException.
     */
    public final ArrayList jewels;
    public final int index;

    public JewelFadeListener(final JewelGame jewelGame, final float startX, final float startY, final RelativeLayout layout, final ArrayList jewels, final int index) {
        this.startX = startX;
        this.startY = startY;
        this.layout = layout;
        this.jewels = jewels;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        final AnimationSet fillingAnimationSet = CommonHelpers.createFillingAnimationSet(true, true);
        // TranslateAnim receives startX and startY, with 0 as the other ends, runs for 250 ms, and
        // is held at its end by fill-after.
        final TranslateAnimation translateAnimation = new TranslateAnim(this.startX, 0.0f, this.startY, 0.0f);
        translateAnimation.setDuration(250L);
        translateAnimation.setFillAfter(true);
        fillingAnimationSet.addAnimation(translateAnimation);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(150L);
        fillingAnimationSet.addAnimation(alphaAnimation);
        // The listener is attached before the jewel starts animating, and it hides the layout
        // rather than the jewel image.
        fillingAnimationSet.setAnimationListener(new HideViewListener(this));
        ((ImageView) this.jewels.get(this.index)).startAnimation(fillingAnimationSet);
    }
}
