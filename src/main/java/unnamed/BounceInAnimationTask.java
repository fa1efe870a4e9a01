/*
 * Runnable that slides a layout in with the bounce-in-right animation. It makes the layout visible
 * when the animation starts and clears the animation when it ends. Every failure is swallowed and
 * printed only in debug mode.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.VideoNativePlayerSlideNew;
import com.helloenglish.kids.R;

public class BounceInAnimationTask implements Runnable {
    public final VideoNativePlayerSlideNew slide;
    public final RelativeLayout layout;

    public BounceInAnimationTask(VideoNativePlayerSlideNew slide, RelativeLayout layout) {
        this.slide = slide;
        this.layout = layout;
    }

    public void run() {
        try {
            // The animation is loaded through the slide's activity. Any throw while loading,
            // wiring or starting lands in the outer catch, so the layout is left unchanged instead
            // of crashing the caller.
            Animation bounceAnimation = AnimationUtils.loadAnimation(this.slide.getActivity(), R.anim.bounce_in_right);
            bounceAnimation.setAnimationListener(new CAAnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Resetting and then clearing detaches the finished animation, so the
                        // layout keeps its final untransformed state and the same animation object
                        // can be started again.
                        animation.reset();
                        BounceInAnimationTask.this.layout.clearAnimation();
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }

                public void onAnimationStart(Animation animation) {
                    try {
                        // Visibility changes only when the animation begins, so the layout does
                        // not appear before the run starts.
                        BounceInAnimationTask.this.layout.setVisibility(View.VISIBLE);
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            });
            this.layout.startAnimation(bounceAnimation);
        } catch (Throwable iex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(iex);
            }
        }

    }
}
