package com.SyleNex.helloenglish.practice.DragAndDrop;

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

/**
 * Second leg of a glow image. After it reaches (startX, startY), it moves back to its own place in
 * 500 ms while fading out in 300 ms, and then FlyAwayHideListener hides the shared layout. The game
 * argument is not kept.
 */
public class FlyAwayAnimationListener extends CAAnimationListener{
    public final float startX;
    public final float startY;
    public final RelativeLayout layout;
    public final ArrayList<ImageView> list;
    public final int index;

    public FlyAwayAnimationListener(ClothesGame game, float startX, float startY, RelativeLayout layout, ArrayList<ImageView> list, int i) {
        this.startX = startX;
        this.startY = startY;
        this.layout = layout;
        this.list = list;
        index = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet set = CommonHelpers.newAnimationSet(true, true);
        TranslateAnimation translateAnimation = new TranslateAnim(startX, 0, startY, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        set.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        set.addAnimation(alphaAnimation);

        set.setAnimationListener(new FlyAwayHideListener(this));

        list.get(index).startAnimation(set);
    }
}
