/*
 * Chains the second step of a glow image's celebration. When its outward move ends, a 500 ms move
 * and a 300 ms fade run together on the same image. The move swaps the from and to values used in
 * MyBodyGame.animateGlowItem. HideOnEndListener then hides others.
 */
package com.SyleNex.helloenglish.practice.PictureIdentification;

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

public class FlyAndFadeListener extends CAAnimationListener {
    public final float xFrom;
    public final float yFrom;
    /**
     * Shared by the listeners of every glow image, so the first return set to end hides it.
     */
    public final RelativeLayout others;
    public final ArrayList<ImageView> gcImages;
    public final int count;

    public FlyAndFadeListener(MyBodyGame game, float xFrom, float yFrom, RelativeLayout others, ArrayList<ImageView> gcImages, int count) {
        this.xFrom = xFrom;
        this.yFrom = yFrom;
        this.others = others;
        this.gcImages = gcImages;
        this.count = count;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet set = CommonHelpers.createAnimationSet(true, true);
        TranslateAnimation fly = new TranslateAnim(xFrom, 0, yFrom, 0);
        fly.setDuration(500);
        fly.setFillAfter(true);
        set.addAnimation(fly);
        Animation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(300);
        set.addAnimation(fade);
        set.setAnimationListener(new HideOnEndListener(this));
        // count selects the same image whose outward move just ended.
        gcImages.get(count).startAnimation(set);
    }
}
