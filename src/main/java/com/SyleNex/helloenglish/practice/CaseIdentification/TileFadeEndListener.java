/*
 * Ends the return-and-fade step of a tile's cycle by scheduling TileResetRunnable after 100, 50 or
 * 0 ms for tile indices whose remainder mod 3 is 0, 1 or 2.
 */
package com.SyleNex.helloenglish.practice.CaseIdentification;

import android.os.Handler;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class TileFadeEndListener extends CAAnimationListener {

    public final TileMoveListener tileMoveListener;

    public TileFadeEndListener(TileMoveListener tileMoveListener) {
        this.tileMoveListener = tileMoveListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler().postDelayed(new TileResetRunnable(this), 100 - (tileMoveListener.tileIndex % 3) * 50);
    }
}
