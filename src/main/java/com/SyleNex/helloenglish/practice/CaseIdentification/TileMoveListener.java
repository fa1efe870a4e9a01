/*
 * Runs when a tile reaches its target on the celebration arc and starts the return half of its
 * cycle. The tile slides back toward the centre over 500 ms while a 100 ms fade hides it early on.
 * TileFadeEndListener takes over when the whole set ends. The index and target are kept so later
 * steps can replay the same path.
 */
package com.SyleNex.helloenglish.practice.CaseIdentification;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

import unnamed.CommonHelpers;

public class TileMoveListener extends CAAnimationListener {
    public final int tileIndex;
    public final float targetX;
    public final float targetY;
    public final CaseIdentification caseIdentification;

    public TileMoveListener(CaseIdentification caseIdentification, float targetX, float targetY, int tileIndex) {
        super();
        this.caseIdentification = caseIdentification;
        this.targetX = targetX;
        this.targetY = targetY;
        this.tileIndex = tileIndex;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
        // The arguments are swapped relative to animateTile, so the tile moves from its target
        // back to its starting point.
        TranslateAnimation tSecond = new TranslateAnim(targetX, 0, targetY, 0);
        tSecond.setDuration(500);
        tSecond.setFillAfter(true);
        animationSet.addAnimation(tSecond);

        AlphaAnimation a = new AlphaAnimation(1, 0);
        a.setDuration(100);
        animationSet.addAnimation(a);
        animationSet.setAnimationListener(new TileFadeEndListener(this));
        caseIdentification.tiles.get(tileIndex).startAnimation(animationSet);

    }
}
