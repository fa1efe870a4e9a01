/*
 * Second stage of a celebration star's motion. FrogGame.animateCelebrationStar attaches one
 * instance to each star's outward flight, storing the star's target offset, the shared glow
 * layout, the star list and its index. When that flight ends, onAnimationEnd sends the star back
 * to its origin over 250 ms while fading it over 150 ms, then hands over to a StarFadeListener,
 * which reads this instance's layout to hide the container. The FrogGame argument is not stored.
 */
package com.SyleNex.helloenglish.practice.FrogGame;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

import java.util.ArrayList;

import unnamed.CommonHelpers;

/**
 * Sends a celebration star back to the centre and fades it out
 */
public class StarFlyListener extends CAAnimationListener {
    public final float startX;
    public final float startY;
    public final RelativeLayout layout;
    public final ArrayList stars;
    public final int index;

    public StarFlyListener(FrogGame frogGame, float x, float y, RelativeLayout layout, ArrayList stars, int index) {
        super();
        this.startX = x;
        this.startY = y;
        this.layout = layout;
        this.stars = stars;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationSet = CommonHelpers.newAnimationSet(true, true);

        // Animate towards mid point
        TranslateAnim translateAnimationSet = new TranslateAnim(startX, 0, startY, 0);
        translateAnimationSet.setDuration(250);
        translateAnimationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimationSet);

        // Fade out animation
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(150);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setAnimationListener(new StarFadeListener(this));

        ((ImageView) stars.get(index)).startAnimation(animationSet);
    }
}
