/*
 * Ends one sparkle's drift in the egg game: the listener keeps the shared sparkle list and a
 * position in it, and when the animation ends it clears that view's animation and removes it from
 * layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.EggCrackingGame.EggCrackingGame;

import java.util.ArrayList;

/**
 * Hides one sparkle of the egg game's random celebration once its drift ends.
 */
public class EggSparkleListener extends CAAnimationListener {
    public final ArrayList<ImageView> sparkles;
    /**
     * Position of this listener's sparkle in the shared list; it must still be a valid position
     * when the animation ends, or get throws.
     */
    public final int index;

    public EggSparkleListener(EggCrackingGame eggCrackingGame, ArrayList<ImageView> sparkles, int index) {
        this.sparkles = sparkles;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        sparkles.get(index).clearAnimation();
        sparkles.get(index).setVisibility(View.GONE);
    }
}
