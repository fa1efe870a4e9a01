/*
 * Moves a jewel's container from its current offset to its slot in the chest, then hands off to
 * JewelReturnListener. Slot positions come from a column width derived from screen size, density
 * and chest width. Without game JSON, slots sit in three rows by index; with it, they sit in one
 * row at chestHeight.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

public class JewelTranslateListener extends CAAnimationListener {
    public final JewelGame jewelGame;
    public final int index;
    /**
     * These are the offsets the view starts from; the translation covers the target minus the
     * start.
     */
    public final int startX;
    public final int startY;
    public final RelativeLayout view;

    public JewelTranslateListener(final JewelGame jewelGame, final int index, final int startX, final int startY, final RelativeLayout view) {
        this.jewelGame = jewelGame;
        this.index = index;
        this.startX = startX;
        this.startY = startY;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        super.onAnimationEnd(animation);
        // Width of one jewel slot across the container
        final int columnWidth = (int)(this.jewelGame.screenWidth * this.jewelGame.density - this.jewelGame.chestWidth * 2 / 7) / 4;
        // With screenWidth 360, density 3.0 and chestWidth 700, the width is (1080 - 200) / 4 =
        // 220, where 200 is 1400/7 by integer division.
        int targetY;
        int targetX;
        int offset;
        if (!this.jewelGame.hasGameJson) {
            // Row one holds slots 0 to 3 at a quarter of chestHeight: slot 2 gives 220*2 + 100 =
            // 540.
            if (this.index < 4) {
                targetY = this.jewelGame.chestHeight / 4;
                targetX = columnWidth * this.index + this.jewelGame.chestWidth / 7;
            }
            else if (this.index >= 4 && this.index < 8) {
                targetY = this.jewelGame.chestHeight;
                offset = this.jewelGame.chestWidth / 7;
                // Row two holds slots 4 to 7, shifted by half a column: slot 5 gives 100 + 165 +
                // 110 = 375, and slot 4 gives 100 + 0 + 110 = 210.
                final int spread = Math.abs(4 - this.index) * columnWidth;
                final int scale = 3;
                offset += spread * scale / 4;
                targetX = offset + columnWidth / 2;
            }
            else {
                targetY = this.jewelGame.chestHeight * 7 / 4;
                offset = this.jewelGame.chestWidth / 7;
                // Slots 8 and up sit at 7/4 of chestHeight, shifted by a full column: slot 9 gives
                // 100 + 293 + 220 = 613.
                final int distance = Math.abs(8 - this.index);
                final int scale = 4;
                offset += distance * columnWidth * scale / 3;
                targetX = offset + columnWidth;
            }
        }
        else {
            targetY = this.jewelGame.chestHeight;
            offset = this.jewelGame.chestWidth / 7;
            targetX = offset + columnWidth * this.index;
        }
        final TranslateAnimation translateAnimation = new TranslateAnim(0.0f, targetX - this.startX, 0.0f, targetY - this.startY);
        translateAnimation.setDuration(500L);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(true);
        // The column width goes along so JewelReturnListener can rebuild the same target as layout
        // margins.
        translateAnimation.setAnimationListener(new JewelReturnListener(this, columnWidth));
        this.view.startAnimation(translateAnimation);
    }
}
