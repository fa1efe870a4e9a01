/*
 * At the end of the slide's text-viewport animation, it fixes the final position by applying the
 * given layout params.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.JellySlide;

public class JellySlideAnimationListener extends CAAnimationListener {
    public final RelativeLayout.LayoutParams layoutParams;
    public final JellySlide slide;

    public JellySlideAnimationListener(JellySlide jellySlide, RelativeLayout.LayoutParams params) {
        this.slide = jellySlide;
        this.layoutParams = params;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // Resets the animation and clears it from the view before the params are set, so the view
        // is laid out at its final place.
        animation.reset();
        this.slide.textViewport.clearAnimation();
        this.slide.textViewport.setLayoutParams(this.layoutParams);
    }
}
