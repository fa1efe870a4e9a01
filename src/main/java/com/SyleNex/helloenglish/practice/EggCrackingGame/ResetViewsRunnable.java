package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.view.View;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

/**
 * First stage of showing a word. Hides the egg content and result panel, posts ShowBoxRunnable 20
 * ms later, and shows the tap hand.
 */
public class ResetViewsRunnable implements Runnable {
    public final EggCrackingGame eggGame;
    public final RelativeLayout layout;
    public final int index;

    public ResetViewsRunnable(EggCrackingGame eggCrackingGame, RelativeLayout layout, int index) {
        this.eggGame = eggCrackingGame;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void run() {if (CAUtility.isActivityDestroyed(eggGame))
        return;
        eggGame.eggImage.setVisibility(View.INVISIBLE);
        eggGame.wordLabel.setVisibility(View.INVISIBLE);
        eggGame.hintLabel.setVisibility(View.INVISIBLE);
        eggGame.hintView.setVisibility(View.VISIBLE);

        eggGame.resultPanel.setVisibility(View.GONE);
        eggGame.scoreLabel.setVisibility(View.INVISIBLE);
        eggGame.titleLabel.setVisibility(View.INVISIBLE);
        eggGame.subtitleLabel.setVisibility(View.INVISIBLE);
        eggGame.countLabel.setVisibility(View.INVISIBLE);

        // ShowBoxRunnable runs 20 ms later, after the hidden state has been applied.
        CommonHelpers.setLayoutVisibility(eggGame.contentLayout, View.INVISIBLE)
                .postDelayed(new ShowBoxRunnable(this), 20);
        // The hand sits at half the scaled box size; a box width of 200 at scale 1.5 gives x =
        // 150.
        CAUtility.showTapHand(eggGame, (int) (eggGame.boxWidth * eggGame.scale / 2), (int) (eggGame.boxHeight * eggGame.scale / 2), eggGame.findViewById(R.id.tapHandContainer),
                eggGame.boxHeight, eggGame.boxWidth, eggGame.scale, false);
    }
}
