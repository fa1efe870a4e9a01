/*
 * Clears the centre of the egg game before a reveal: it hides the character, word, name and egg
 * parts, shows the letter, and posts ShowBoxRunnable 20 ms later, which reads this object's game,
 * layout and index. It also shows the tap hand. Nothing happens if the activity is already
 * destroyed.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.View;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class ResetViewsRunnable implements Runnable {
    public final EggCrackingGame eggGame;
    public final RelativeLayout layout;
    /**
     * Position of the tapped box's entry in assetsArray and in eggColors.
     */
    public final int index;

    public ResetViewsRunnable(EggCrackingGame eggCrackingGame, RelativeLayout layout, int index) {
        this.eggGame = eggCrackingGame;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void run() {if (CAUtility.isActivityDestroyed(eggGame))
        return;
        eggGame.centerCharacter.setVisibility(View.INVISIBLE);
        eggGame.centerWord.setVisibility(View.INVISIBLE);
        eggGame.assetNameText.setVisibility(View.INVISIBLE);
        eggGame.centerLetter.setVisibility(View.VISIBLE);

        eggGame.centerEggRightLayout.setVisibility(View.GONE);
        eggGame.centerEggWhite.setVisibility(View.INVISIBLE);
        eggGame.centerEggWhiteShadow.setVisibility(View.INVISIBLE);
        eggGame.centerEggLeft.setVisibility(View.INVISIBLE);
        eggGame.centerEggRight.setVisibility(View.INVISIBLE);

        CommonHelpers.setLayoutVisibility(eggGame.centerEggLeftLayout, View.INVISIBLE)
                .postDelayed(new ShowBoxRunnable(this), 20);
        // The coordinates passed are half the screen height times density, then half the screen
        // width times density, in that order.
        CAUtility.showTapHand(eggGame, (int) (eggGame.screenHeight * eggGame.density / 2), (int) (eggGame.screenWidth * eggGame.density / 2), eggGame.findViewById(R.id.tapHandContainer),
                eggGame.screenWidth, eggGame.screenHeight, eggGame.density, false);
    }
}
