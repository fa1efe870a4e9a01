/*
 * Flies one coin view from its place to the top coin view. It hides the in-stack sparkles, then
 * runs a 1000 ms linear shrink and move on the coin. CoinsFlyAnimationListener handles the end and
 * reads this runnable's fields to update the counter and choose what follows.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import unnamed.CommonHelpers;

public class CoinsFlyAnimationRunnable implements Runnable {
    public final CoinsAnimationLesson lesson;
    public final View view;
    public final int index;
    /**
     * Not used as a post delay here; the listener compares it with 50, 500 and 550 to pick the
     * step size and the end action.
     */
    public final int delay;
    public final int maxCoins;
    public final boolean flag;
    public final boolean isWinning;
    /**
     * Passed with isWinning and maxCoins to handleDoublerResult when the listener takes that
     * branch.
     */
    public final int stackIndex;

    public CoinsFlyAnimationRunnable(CoinsAnimationLesson lesson, View view, int index, int delay, int maxCoins, boolean flag, boolean isWinning, int stackIndex) {
        this.lesson = lesson;
        this.view = view;
        this.index = index;
        this.delay = delay;
        this.maxCoins = maxCoins;
        this.flag = flag;
        this.isWinning = isWinning;
        this.stackIndex = stackIndex;
    }

    @Override
    public void run() {
        AnimationSet animSet = CommonHelpers.createFillingAnimationSet(true, true);

        lesson.sparkleInStackView2.clearAnimation();
        lesson.sparkleInStackView2.clearAnimation();
        lesson.sparkleInStackView1.clearAnimation();
        lesson.sparkleInStackView1.setVisibility(View.GONE);
        lesson.sparkleInStackView2.setVisibility(View.GONE);
        lesson.sparkleInStackView2.setVisibility(View.GONE);
        // Set once the sparkle views are hidden; CoinStackSequenceRunnable clears it again before
        // it shows the sparkle.
        lesson.sparkleDisabled = true;

        float topX = lesson.topCoinView.getX();
        float topY = lesson.topCoinView.getY();
        float currentX = view.getX();
        float currentY = view.getY();

        Log.d("CoinsDoublerNew", String.valueOf(CommonHelpers.createStringBuilder("X is ").append(topX - currentX).append(" ; ").append(topY - currentY).append("; ").append(topX).append(" ; ").append(topY)));

        // Shrink the coin while it moves towards the top coin view.
        final ScaleAnimation scale = new ScaleAnimation(1.0f, 0.35f, 1.0f, 0.35f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The pivot is half the width and the top edge, so the coin shrinks to 35 percent towards
        // its top centre.
        scale.setInterpolator(new LinearInterpolator());
        scale.setStartOffset(0);
        scale.setDuration(1000);
        animSet.addAnimation(scale);

        // The move starts at no offset, since the Y start works out to 0, and ends at the gap to
        // the top coin, with Y raised by 15 density units and cut to 90 percent. With topY 50,
        // currentY 400 and density 2, the Y end is (50-400-30)*0.9 = -342.
        TranslateAnimation translateAnim = new TranslateAnimation(0.0f, (topX-currentX-(0*lesson.density)),
                (0*lesson.density*lesson.screenWidthDp), ((topY-currentY-(15*lesson.density))*0.9f));

        // Coins with an index above 11 aim 25 density units further right; with topX 100, currentX
        // 40 and density 2, the X end is 110 instead of 60.
        if(index > 11) {
            translateAnim = new TranslateAnimation(0.0f, (topX-currentX+(25*lesson.density)),
                    (0*lesson.density*lesson.screenWidthDp), ((topY-currentY-(15*lesson.density))*0.9f));
        }

        translateAnim.setInterpolator(new LinearInterpolator());
        translateAnim.setStartOffset(0);
        translateAnim.setDuration(1000);

        animSet.addAnimation(translateAnim);

        view.startAnimation(animSet);
        animSet.setAnimationListener(new CoinsFlyAnimationListener(this));
    }
}
