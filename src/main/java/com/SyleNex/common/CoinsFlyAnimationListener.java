/*
 * Reacts to the end of one coin's flight, using values from the CoinsFlyAnimationRunnable that
 * started it. It hides the coin and raises the top coin counter by a random step bounded by the
 * flight's maxCoins. Then, depending on the delay, index and doubler state, it returns, plays the
 * end sound and star burst, or hands off to handleDoublerResult.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import java.util.Random;

import unnamed.CommonHelpers;

public class CoinsFlyAnimationListener implements Animation.AnimationListener {
    public final CoinsFlyAnimationRunnable flyRunnable;

    public CoinsFlyAnimationListener(CoinsFlyAnimationRunnable flyRunnable) {
        this.flyRunnable = flyRunnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("AnimStart dlay is "), flyRunnable.delay, "WUTCDNew");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flyRunnable.view.clearAnimation();

        CommonHelpers.logBuilderWithInt(CommonHelpers.setVisibilityAndStartBuilder(flyRunnable.view, View.GONE, "coinsSinceNow val is "), flyRunnable.lesson.coinsSinceNow, "WUTCDNew");
        // The counter text must be a plain integer, since Integer.valueOf throws on anything else.
        // Subtracting coinsSinceNow gives the coins counted so far; for example, text 15 with
        // coinsSinceNow 5 gives 10.
        int coinsTillNow = Integer.valueOf(flyRunnable.lesson.coinsWonTopTextView.getText().toString()) - flyRunnable.lesson.coinsSinceNow;
        StringBuilder delayBuilder = CommonHelpers.createStringBuilder("dlay is ");
        CommonHelpers.appendTwoInts(delayBuilder, flyRunnable.delay, " ; ", coinsTillNow, " ; ");
        Log.d("WUTCDNew", delayBuilder.append(flyRunnable.maxCoins).append(" ; ").append(flyRunnable.flag).append(" ; ").append(flyRunnable.lesson.coinsSinceNow).toString());

        // Count the displayed coins up by a random step towards the maximum
        Random random = new Random();
        int coinsToAdd = 1;
        try {
            // With maxCoins 20 and 10 coins so far, the step is 0 to 5, or 0 to 10 when the delay
            // is 500 or more. A bound of zero or less makes nextInt throw. The exception is caught
            // and the step keeps its last value, which is 1 if the first call failed; with
            // maxCoins one below coinsTillNow, the first bound is 1 and gives 0, and the second
            // call fails, so the step stays 0.
            coinsToAdd = random.nextInt((flyRunnable.maxCoins - coinsTillNow) / 2 + 1);
            if(flyRunnable.delay >= 500) {
                coinsToAdd = random.nextInt(flyRunnable.maxCoins - coinsTillNow + 1);
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // coinsSinceNow is added back, so with 10 so far, step 3 and coinsSinceNow 5 the counter
        // shows 18.
        int newCoinsValue = coinsTillNow + coinsToAdd + flyRunnable.lesson.coinsSinceNow;
        CommonHelpers.logBuilderWithInt(CommonHelpers.createBuilderWithTwoInts("Iff coinsToAd ", coinsToAdd, " ; ", coinsTillNow, " ; NEW "), newCoinsValue, "WUTCD");
        CommonHelpers.setTextFromInt(newCoinsValue, "", flyRunnable.lesson.coinsWonTopTextView);

        // handleDoublerResult runs only for a non-doubler coin with delay 550 or more, or the
        // doubler coin at index 22. Every other coin returns, and the one with delay 50 ends the
        // many-coins flight with the star burst at the counter.
        if((flyRunnable.lesson.isDoubler || flyRunnable.delay < 550)
                && (!flyRunnable.lesson.isDoubler || flyRunnable.index != 22)) {
            if(flyRunnable.delay == 50) {
                flyRunnable.lesson.playManyCoinEndSound();
                flyRunnable.lesson.showStarParticles();
            }
            return;
        }
        flyRunnable.lesson.handleDoublerResult(flyRunnable.isWinning, flyRunnable.stackIndex, flyRunnable.maxCoins);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
