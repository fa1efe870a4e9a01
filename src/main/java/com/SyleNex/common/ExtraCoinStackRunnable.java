/*
 * Opens the claim screen after the coin stacks have animated in lesson coins mode, reading the
 * showExtra flag of the ShowCoinStackRunnable that posts it. It refreshes coinsSinceNow and writes
 * it to the top counter, then shows the claim layout and its buttons. It optionally starts the
 * extra coin stack and tells a CALesson activity that the coin animation ended.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.SyleNex.lessons.lesson.CALesson;

import unnamed.CommonHelpers;

public class ExtraCoinStackRunnable implements Runnable {
    public final ShowCoinStackRunnable showRunnable;

    public ExtraCoinStackRunnable(ShowCoinStackRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void run() {
        Log.d("IOKTCNHH", "Caseeeew 32");
        showRunnable.lesson.coinStackLayout.clearAnimation();
        // coinsSinceNow is refreshed before it is shown, and CoinsFlyAnimationListener later
        // subtracts it from the counter text to get the coins counted so far.
        showRunnable.lesson.coinsSinceNow = showRunnable.lesson.getCoinsEarnedSinceNow();
        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("323232Iside showExtraCoinStack coinsSinceNow "), showRunnable.lesson.coinsSinceNow,"TOPPP");

        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), showRunnable.lesson.coinsSinceNow, "", showRunnable.lesson.coinsWonTopTextView);
        showRunnable.lesson.claimCoinsLayout.setVisibility(View.VISIBLE);

        int buttonVisibility = showRunnable.lesson.noThanksLayout.getVisibility();

        Log.d("MSPNKKSH", CommonHelpers.createStringBuilder("animateClaimLayoutButtons caalled ").append(showRunnable.showExtra).append(" ; ").append(buttonVisibility).toString());
        // The button animation runs only while noThanksLayout is not visible, so repeated runs do
        // not restart it.
        if(buttonVisibility != View.VISIBLE) {
            CoinsAnimationLesson.animateClaimLayoutButtons(showRunnable.lesson);
        }

        // The extra stack is shown only when the ShowCoinStackRunnable was built with showExtra
        // set.
        if(showRunnable.showExtra) {
            Log.d("WUTCD", "Called 2 ");
            showRunnable.lesson.showExtraCoinStack(false, showRunnable.lesson.extraCoins, showRunnable.lesson.coinsBeforeNow, true, showRunnable.lesson.extraCoinsBonus, showRunnable.lesson.isDoubler);
        }

        // Only a CALesson host receives coinsAnimationEnd.
        if(showRunnable.lesson.activity instanceof CALesson) {
            ((CALesson)showRunnable.lesson.activity).coinsAnimationEnd();
        }
        AlphaAnimation fadeOutAnimation = CommonHelpers.createOffsetFadeAnimation(1, 0, 0);
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setFillAfter(true);

        Log.d("IOKTCNHH", "CAe 65656 ");
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
