/*
 * Finishes a hide animation on one LinearLayout: when the animation ends, it is cleared from the
 * layout and the layout is set GONE, so it stops taking space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.SpellingBird.SpellingBirdActivity;

public class HideAnimationListener extends CAAnimationListener{
    public final LinearLayout layout;
    public HideAnimationListener(SpellingBirdActivity spellingBirdActivity, LinearLayout layout){
        this.layout = layout;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        layout.clearAnimation();
        layout.setVisibility(View.GONE);
    }
}
