/*
 * Hides a view with GONE when an animation ends, removing it from layout; the SpellingBee passed
 * to the constructor is not stored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

public class SpellingBeeHideListener extends CAAnimationListener {
    public final View view;
    public SpellingBeeHideListener(SpellingBee context, View view) {
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }
}
