/*
 * Animation listener for one celebration particle. When the outward flight started by
 * CarnivalGame.flyCelebrationItem ends, it plays the return leg on the same image, and its
 * FadeOutListener then hides the shared container. It keeps the flight target, the container and
 * the particle's position in the image list.
 */
package com.SyleNex.helloenglish.practice.CarnivalGame;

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

public class ParticleFlyListener extends CAAnimationListener {
    /**
     * layout is public so FadeOutListener can hide it; targetX and targetY are the offsets the
     * image reached on its outward flight.
     */
    public final float targetX; public final float targetY; public final RelativeLayout layout;
    public final ArrayList images; public final int index;

    public ParticleFlyListener(CarnivalGame game, float targetX, float targetY, RelativeLayout innerContainer, ArrayList images, int i) {
        super();
        this.targetX = targetX;
        this.targetY = targetY;
        layout = innerContainer;
        this.images = images;
        index = i;
    }

    /**
     * Translates from the reached offset back to the start over 250 ms while fading out over 150
     * ms, so the image has faded out before it gets back.
     */
    public void onAnimationEnd(Animation animation) {
        AnimationSet rotate = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation translate = new TranslateAnim(targetX, 0, targetY, 0);
        translate.setDuration(250);
        translate.setFillAfter(true);
        rotate.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1,0);
        alpha.setDuration(150);
        rotate.addAnimation(alpha);
        rotate.setAnimationListener(new FadeOutListener(this));

        ((ImageView) images.get(index)).startAnimation(rotate);

    }
}
