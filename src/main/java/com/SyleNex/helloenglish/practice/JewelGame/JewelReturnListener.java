/*
 * Runs when the JewelTranslateListener move ends. The moved container gets layout margins equal to
 * the translation's target, and its slot in the hidden-jewels container is shown again. A hint
 * timer is re-armed, the moved view is hidden, touch is enabled, and one of two sounds plays.
 * Without game JSON the hint goes to the selected slot; with it, the hint goes to the first shown
 * slot whose asset for the current question is marked correct.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class JewelReturnListener extends CAAnimationListener {
    public final JewelTranslateListener translate;
    /**
     * This holds the column width computed by JewelTranslateListener, not a slot number; the slot
     * comes from translate.index.
     */
    public final int index;

    public JewelReturnListener(final JewelTranslateListener translate, final int index) {
        this.translate = translate;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        super.onAnimationEnd(animation);
        final FrameLayout.LayoutParams viewLayoutParams = (FrameLayout.LayoutParams)this.translate.view.getLayoutParams();
        if (!this.translate.jewelGame.hasGameJson) {
            // Each branch repeats the target formula of the matching branch in
            // JewelTranslateListener, so the margins match where the translation ended; slot 2
            // with column width 220 and chestWidth 700 gives 100 + 440 = 540.
            if (this.translate.index < 4) {
                viewLayoutParams.topMargin = this.translate.jewelGame.chestHeight / 4;
                viewLayoutParams.leftMargin = this.translate.jewelGame.chestWidth / 7 + this.index * this.translate.index;
            }
            else if (this.translate.index >= 4 && this.translate.index < 8) {
                viewLayoutParams.topMargin = this.translate.jewelGame.chestHeight;
                // This matches the middle-row target: slot 5 with width 220 gives 100 + 220*1*3/4
                // + 110 = 100 + 165 + 110 = 375.
                viewLayoutParams.leftMargin = this.translate.jewelGame.chestWidth / 7 + this.index * Math.abs(4 - this.translate.index) * 3 / 4 + this.index / 2;
            }
            else {
                viewLayoutParams.topMargin = this.translate.jewelGame.chestHeight * 7 / 4;
                // Slot 9 with width 220 gives 100 + 220*1*4/3 + 220 = 100 + 293 + 220 = 613, since
                // integer division truncates 880/3.
                viewLayoutParams.leftMargin = this.translate.jewelGame.chestWidth / 7 + this.index * Math.abs(8 - this.translate.index) * 4 / 3 + this.index;
            }
            // It re-shows the slot at the translated jewel's position.
            this.translate.jewelGame.invisibleJewelsContainer.getChildAt(this.translate.index).setVisibility(View.VISIBLE);
            this.translate.jewelGame.touchEnabled = true;
            // The hint targets the currently selected slot's container rather than the moved one.
            this.translate.jewelGame.scheduleHintTimer((RelativeLayout)this.translate.jewelGame.invisibleJewelsContainer.getChildAt(this.translate.jewelGame.selectedSlot), Boolean.valueOf(false));
        }
        else {
            viewLayoutParams.topMargin = this.translate.jewelGame.chestHeight;
            viewLayoutParams.leftMargin = this.translate.jewelGame.chestWidth / 7 + this.index * this.translate.index;
            this.translate.jewelGame.invisibleJewelsContainer.getChildAt(this.translate.index).setVisibility(View.VISIBLE);
            try {
                Log.i("JewelGameLogs", "alljewelscontainer_invisible : " + this.translate.jewelGame.invisibleJewelsContainer.getChildCount());
                Log.i("JewelGameLogs", "alljewelscontainer : " + this.translate.jewelGame.jewelsContainer.getChildCount());
                // Animate the first visible correct jewel, checking the invisible container first
                boolean found = false;
                for (int i = 0; i < this.translate.jewelGame.slotCount; ++i) {
                    // A slot qualifies only if its hidden-container child is shown and
                    // assets[questionIndex][i].correct is true; the loop runs to slotCount, so
                    // both containers need at least that many children.
                    if (this.translate.jewelGame.invisibleJewelsContainer.getChildAt(i).getVisibility() == View.VISIBLE && this.translate.jewelGame.gameJson.getJSONArray("assets").getJSONArray(this.translate.jewelGame.questionIndex).getJSONObject(i).getBoolean("correct")) {
                        this.translate.jewelGame.scheduleHintTimer((RelativeLayout)this.translate.jewelGame.invisibleJewelsContainer.getChildAt(i), Boolean.valueOf(false));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // This is the fallback when no hidden-container slot qualifies: visibility is
                    // checked in jewelsContainer, while the hint is scheduled on the
                    // hidden-container child at the same index.
                    for (int j = 0; j < this.translate.jewelGame.slotCount; ++j) {
                        if (this.translate.jewelGame.jewelsContainer.getChildAt(j).getVisibility() == View.VISIBLE && this.translate.jewelGame.gameJson.getJSONArray("assets").getJSONArray(this.translate.jewelGame.questionIndex).getJSONObject(j).getBoolean("correct")) {
                            this.translate.jewelGame.scheduleHintTimer((RelativeLayout)this.translate.jewelGame.invisibleJewelsContainer.getChildAt(j), Boolean.valueOf(false));
                            break;
                        }
                    }
                }
            }
            catch (Exception ex) {
                // A JSONException from the asset lookup, or any other failure, skips the hint; the
                // view reset below still runs.
                ex.printStackTrace();
            }
        }
        this.translate.view.clearAnimation();
        // The margins stand in for the cleared fill-after transform, so the view keeps its place
        // without the animation.
        this.translate.view.setLayoutParams(viewLayoutParams);
        this.translate.view.setVisibility(View.GONE);
        this.translate.jewelGame.touchEnabled = true;
        // This picks between the two sounds by whether randomIntWithOffset(2, 1) returns 1.
        if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
        }
        else {
            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
        }
    }
}
