/*
 * Finishes the coin animation by filling in the claim screen, reaching the lesson through the
 * CoinsAnimationDelayRunnable given to the constructor. It writes twice the lesson's total coins
 * won into a formatted label and refreshes the top coin counter from getCoinsEarnedSinceNow. It
 * then shows the claim layout and its buttons, starts the extra coin stack, and tells a CALesson
 * activity that the coin animation has ended.
 */
package com.SyleNex.common;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.SyleNex.lessons.lesson.CALesson;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

public class ClaimLayoutRunnable implements Runnable {
    /**
     * Gives run() the lesson whose views and counters it updates, so it must not be null.
     */
    public final CoinsAnimationDelayRunnable delayRunnable;

    public ClaimLayoutRunnable(CoinsAnimationDelayRunnable delayRunnable) {
        this.delayRunnable = delayRunnable;
    }

    @Override
    public void run() {
        Log.d("CAIAP", "Afterrr Caseeeew 32");
        // The shown total is doubled, so a coinsWonTotal of 15 displays as 30. CommonHelpers turns
        // the value into text before it is formatted into the string resource with Locale.US.
        int totalCoinsWon = 2*(delayRunnable.lesson.coinsWonTotal);
        String totalCoinsString = delayRunnable.lesson.context.getResources().getString(R.string.conversation_count_coins_won);
        String textToDisplay = String.format(Locale.US, totalCoinsString, CommonHelpers.concatIntString(totalCoinsWon, ""));

        delayRunnable.lesson.totalCoinsTextView.setText(textToDisplay);
        delayRunnable.lesson.coinStackLayoutN.clearAnimation();
        // coinsSinceNow is refreshed before it is written to the top counter, and
        // CoinsFlyAnimationListener later subtracts it from that counter's text to get the coins
        // counted so far.
        delayRunnable.lesson.coinsSinceNow = delayRunnable.lesson.getCoinsEarnedSinceNow();
        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("ewIside showExtraCoinStack coinsSinceNow "), delayRunnable.lesson.coinsSinceNow,"TOPPP");

        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), delayRunnable.lesson.coinsSinceNow, "", delayRunnable.lesson.coinsWonTopTextView);
        delayRunnable.lesson.claimCoinsLayout.setVisibility(View.VISIBLE);

        int buttonVisibility = delayRunnable.lesson.noThanksLayout.getVisibility();

        CommonHelpers.logDebugWithInt("animateClaimLayoutButtons caalled  ; ", buttonVisibility, "mcica");
        // The claim buttons are animated only while noThanksLayout is not yet visible, so a second
        // run does not replay that animation.
        if(buttonVisibility != View.VISIBLE) {
            CoinsAnimationLesson.animateClaimLayoutButtons(delayRunnable.lesson);
        }

        delayRunnable.lesson.showExtraCoinStack(false, delayRunnable.lesson.extraCoins, delayRunnable.lesson.coinsBeforeNow, true, delayRunnable.lesson.extraCoinsBonus, delayRunnable.lesson.isDoubler);

        // Only a CALesson host is told that the coin animation ended; other activities get no
        // callback.
        if(delayRunnable.lesson.activity instanceof CALesson) {
            ((CALesson) delayRunnable.lesson.activity).coinsAnimationEnd();
        }
        AlphaAnimation fadeOutAnimation = CommonHelpers.createOffsetFadeAnimation(1, 0, 0);
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setFillAfter(true);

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
