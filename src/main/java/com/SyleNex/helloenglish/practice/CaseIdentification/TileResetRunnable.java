/*
 * Closes one loop of a tile's cycle: unless the activity has been destroyed, it clears the faded
 * tile's animation, restores full opacity and calls animateTile with the same index and target.
 * Each tile therefore keeps repeating its path until isStopped is set or the activity goes away.
 */
package com.SyleNex.helloenglish.practice.CaseIdentification;

import com.SyleNex.common.CAUtility;

public class TileResetRunnable implements Runnable {
    public final TileFadeEndListener tileFadeEndListener;

    public TileResetRunnable(TileFadeEndListener tileFadeEndListener) {
        this.tileFadeEndListener = tileFadeEndListener;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(tileFadeEndListener.tileMoveListener.caseIdentification)) {
            return;
        }
        tileFadeEndListener.tileMoveListener.caseIdentification.tiles.get(tileFadeEndListener.tileMoveListener.tileIndex).clearAnimation();
        tileFadeEndListener.tileMoveListener.caseIdentification.tiles.get(tileFadeEndListener.tileMoveListener.tileIndex).setAlpha(1);
        tileFadeEndListener.tileMoveListener.caseIdentification.animateTile(tileFadeEndListener.tileMoveListener.targetX, tileFadeEndListener.tileMoveListener.targetY, tileFadeEndListener.tileMoveListener.tileIndex);
    }
}
