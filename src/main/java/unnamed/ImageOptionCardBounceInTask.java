/*
 * Plays the bounce-in-from-right animation on one option card of an image options slide. The card
 * becomes visible when the animation starts, and the animation is cleared when it ends. Every step
 * is wrapped so that any Throwable is printed only in debug mode and never reaches the thread
 * running this task.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageOptionsSlide;
import com.helloenglish.kids.R;

public class ImageOptionCardBounceInTask implements Runnable {
    public final ImageOptionsSlide slide;
    public final RelativeLayout layout;

    public ImageOptionCardBounceInTask(ImageOptionsSlide slide, RelativeLayout layout) {
        this.slide = slide;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            // Any failure while loading or starting the animation is caught below and leaves the
            // card's visibility unchanged.
            Animation animation = AnimationUtils.loadAnimation(slide.getActivity(), R.anim.bounce_in_right);
            animation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Resetting the animation and clearing it from the layout detach the
                        // finished animation, so the view no longer holds it.
                        animation.reset();
                        layout.clearAnimation();
                    } catch (Throwable t) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(t);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        // The card is shown only when the animation starts, so it appears in
                        // motion rather than in its final place first.
                        layout.setVisibility(View.VISIBLE);
                    } catch (Throwable t) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(t);
                        }
                    }
                }
            });
            layout.startAnimation(animation);
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }
}
