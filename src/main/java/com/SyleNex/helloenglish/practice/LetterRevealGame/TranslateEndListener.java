/*
 * Animation listener for one celebration image. When the image's fly-out from flyOutLetter ends,
 * it moves the image back from (translateX, translateY) to its start over 250 ms while fading it
 * out over 150 ms. It then hands off to HideViewListener, which hides the shared container. The
 * stored offsets must match the fly-out so the return starts where the image stopped.
 */
package com.SyleNex.helloenglish.practice.LetterRevealGame;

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

public class TranslateEndListener extends CAAnimationListener {
    /**
     * Instantiates a new translate end listener.
     *
     * @param translateX    the translate x
     * @param translateY    the translate y
     * @param container     the container
     * @param imageViewList the image view list
     * @param index         the index
     */
    public TranslateEndListener(LetterRevealGame letterRevealGame, float translateX, float translateY, RelativeLayout container, ArrayList<ImageView> imageViewList, int index) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.container = container;
        images = imageViewList;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet set = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation translateAnim = new TranslateAnim(translateX, 0, translateY, 0);
        translateAnim.setDuration(250);
        translateAnim.setFillAfter(true);
        set.addAnimation(translateAnim);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        set.addAnimation(fadeOut);
        // Every image has its own listener, so the container is hidden when the first return set
        // among them ends.
        set.setAnimationListener(new HideViewListener(this));
        ((ImageView) images.get(index)).startAnimation(set);
    }

    public final float translateX;
    public final float translateY;
    public final RelativeLayout container;
    public final ArrayList images;
    public final int index;
}
