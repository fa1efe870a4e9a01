/*
 * Hides one ImageView from a list once its animation finishes, by clearing the view's animation
 * and then setting it to GONE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.AeroplaneGame.AeroplaneGame;

import java.util.ArrayList;

public class ClearImageAnimationListener extends CAAnimationListener {

    public final ArrayList views;
    public final int index;

    public ClearImageAnimationListener(AeroplaneGame activity, ArrayList views, int index) {
        this.views = views;
        this.index = index;
    }

    /**
     * The index must be valid for views and that entry must be an ImageView, or the get or the
     * cast throws.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        ((ImageView) views.get(index)).clearAnimation();
        ((ImageView) views.get(index)).setVisibility(View.GONE);
    }
}
