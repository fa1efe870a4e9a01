/*
 * Animation listener tied to a PounceGame; it runs the base CAAnimationListener end handling
 * first, then edits the board's current layout params in place.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;

/**
 * Resets the black board's top margin and clears its animation once the animation ends.
 */
public class PounceButtonResetListener extends CAAnimationListener {
    public final PounceGame pounceGame;

    public PounceButtonResetListener(PounceGame pounceGame) {
        this.pounceGame = pounceGame;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // The cast requires blackBoard's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) pounceGame.blackBoard.getLayoutParams();
        newParams.topMargin = 0;
        // Reapplying the mutated params is what triggers a new layout with the zero margin.
        pounceGame.blackBoard.setLayoutParams(newParams);
        pounceGame.blackBoard.clearAnimation();
    }
}
