/*
 * Holds one Lessons screen and adds a single effect to the base animation listener. The start
 * callback reveals that screen's animatedView, and every other callback is handled by the base
 * class.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.landingpage.Lessons;

/**
 * Makes the animated view of the lessons screen visible when the animation starts.
 */
public class LessonsAnimatedViewRevealListener extends CAAnimationListener {

    public final Lessons lessons;

    public LessonsAnimatedViewRevealListener(Lessons lessons) {
        super();
        this.lessons = lessons;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ending is handled entirely by the base listener and has no effect on the view.
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        // This runs after the base start handling, so the view becomes visible only once the
        // animation has begun.
        lessons.animatedView.setVisibility(View.VISIBLE);
    }
}
