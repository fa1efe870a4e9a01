/*
 * Runnable that plays the bounce_in_right animation on the given layout, but only while the
 * dropdown slide fragment is still added. A listener makes the layout visible when the animation
 * starts and resets and clears the animation when it ends. Every step catches Throwable and only
 * prints it in debug mode, so a failure never escapes the runnable.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.DropdownSlide;
import com.helloenglish.kids.R;

public class SlideLayoutAnimator implements Runnable {
    public final DropdownSlide slide;
    public final RelativeLayout layout;

    public SlideLayoutAnimator(DropdownSlide slide, RelativeLayout layout) {
        this.slide = slide;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            // The check skips a fragment that is no longer added, whose getActivity would be null
            // when the animation is loaded.
            if (this.slide.isAdded()) {
                Animation bottomIn = AnimationUtils.loadAnimation(this.slide.getActivity(), R.anim.bounce_in_right);
                bottomIn.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // The finished animation is reset and detached from the layout so none
                            // stays attached after the bounce.
                            animation.reset();
                            layout.clearAnimation();
                        } catch (Throwable th) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(th);
                            }
                        }
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            // The layout is made visible when the animation starts rather than
                            // before startAnimation, so it appears as the bounce begins.
                            layout.setVisibility(View.VISIBLE);
                        } catch (Throwable th) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(th);
                            }
                        }
                    }
                });
                this.layout.startAnimation(bottomIn);
            }
        } catch (Throwable th) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(th);
            }
        }
    }
}
