package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.JellySlide;

/**
 * Ends the jelly slide's scale toggle: a box that was hidden is shown when it starts growing, and
 * a box that was shown is hidden once it has shrunk.
 */
public class ScaleAnimationEndListener extends CAAnimationListener {
    public final JellySlide fragment;
    public final LinearLayout contentBox;
    public boolean scalingIn;

    public ScaleAnimationEndListener(JellySlide fragment, LinearLayout contentBox) {
        this.fragment = fragment;
        this.contentBox = contentBox;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        scalingIn = contentBox.getVisibility() == View.INVISIBLE;
        contentBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        contentBox.clearAnimation();
        if (!scalingIn) {
            contentBox.setVisibility(View.INVISIBLE);
        }
    }
}
