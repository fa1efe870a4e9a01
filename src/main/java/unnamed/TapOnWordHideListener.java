/*
 * When an animation ends, clears the animation from the item at a fixed index of a raw list and
 * hides it with GONE; the game passed to the constructor is not kept.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;

import java.util.ArrayList;

public class TapOnWordHideListener extends CAAnimationListener {
    /**
     * The element at index must be an ImageView by the time the animation ends, or the cast
     * throws.
     */
    public final ArrayList views;
    public final int index;
    public TapOnWordHideListener(TapOnWordGame context, ArrayList views, int index) {
        this.views = views;
        this.index = index;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        ((ImageView) views.get(index)).clearAnimation();
        ((ImageView) views.get(index)).setVisibility(View.GONE);
    }
}
