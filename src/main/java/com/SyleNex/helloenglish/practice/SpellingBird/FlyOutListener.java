/*
 * Moves one celebration particle through its second stage. animateLetterDrop attaches this
 * listener to a particle's outward move, and when that move ends it sends the same particle back
 * toward its origin while fading it out. It then hands off to HideViewListener so the shared
 * container disappears.
 */
package com.SyleNex.helloenglish.practice.SpellingBird;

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

public class FlyOutListener extends CAAnimationListener {
    public final float targetX;
    public final float targetY;
    /**
     * The celebration container that HideViewListener hides; every particle of one celebration
     * shares it.
     */
    public final RelativeLayout layout;
    public final ArrayList list;
    public final int index;

    public FlyOutListener(SpellingBirdActivity activity, float targetX, float targetY, RelativeLayout layout, ArrayList list, int index) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.layout = layout;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation deflateAnim = new TranslateAnim(targetX, 0.0f, targetY, 0.0f);
        deflateAnim.setDuration(250);
        deflateAnim.setFillAfter(true);
        animationSet.addAnimation(deflateAnim);
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        // The fade lasts 150 ms against the 250 ms return, so the particle has faded before it
        // gets back.
        fadeOutAnim.setDuration(150);
        animationSet.addAnimation(fadeOutAnim);
        // Each particle's set hides the same container when it ends, so the earliest particle to
        // finish decides when all of them vanish.
        animationSet.setAnimationListener(new HideViewListener(this));
        ((ImageView) this.list.get(this.index)).startAnimation(animationSet);
    }
}
