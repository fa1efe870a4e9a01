/*
 * Animation listener for the spelling bird game that, when an animation ends, clears the animation
 * from one image in a list and removes that image from the layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.SpellingBird.SpellingBirdActivity;

import java.util.ArrayList;

public class ImageHideListener extends CAAnimationListener {
    public final ArrayList items;
    public final int index;

    /**
     * The activity argument is not stored. At animation end, index must point to an ImageView in
     * items, or the lookup or the cast fails.
     */
    public ImageHideListener(SpellingBirdActivity spellingBird, ArrayList items, int index) {
        this.items = items;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((ImageView) this.items.get(this.index)).clearAnimation();
        ((ImageView) this.items.get(this.index)).setVisibility(View.GONE);
    }
}
