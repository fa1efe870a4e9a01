/*
 * Runnable that slides a RelativeLayout in with the bounce_in_right animation, loaded through the
 * slide's activity. The layout is made visible only when the animation starts. When the animation
 * ends, it is reset and cleared from the layout. Every failure is caught, and a stack trace is
 * printed only in debug mode.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageTwoOptionsSlide;
import com.helloenglish.kids.R;

public class BounceInAnimationRunner implements Runnable {
    public final ImageTwoOptionsSlide slide;
    public final RelativeLayout layout;

    public BounceInAnimationRunner(ImageTwoOptionsSlide slide, RelativeLayout layout) {
        this.slide = slide;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            Animation bounce = AnimationUtils.loadAnimation(slide.getActivity(), R.anim.bounce_in_right);
            bounce.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Resetting and clearing the finished animation detaches it from the
                        // layout, so the next run starts from a fresh state.
                        animation.reset();
                        layout.clearAnimation();
                    } catch (Throwable throwable) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(throwable);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        // The layout is shown here, inside the start callback, so it appears
                        // together with the animation's first frame.
                        layout.setVisibility(View.VISIBLE);
                    } catch (Throwable throwable) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(throwable);
                        }
                    }
                }
            });
            layout.startAnimation(bounce);
        } catch (Throwable throwable) {
            // This also catches a failure to load the animation, in which case the layout keeps
            // its current visibility.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(throwable);
            }
        }
    }
}
