/*
 * Runnable that plays the bounce-in-from-right animation on a slide's layout. It loads the
 * animation using the slide's activity, then attaches a listener that shows the layout when the
 * animation starts and clears it from the layout when it ends. Finally it starts the animation on
 * the layout. Every step catches any Throwable and prints the stack trace only in debug mode.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.PronunciationSlide;
import com.helloenglish.kids.R;

public class PronunciationCardBounceInTask implements Runnable {
    public PronunciationCardBounceInTask(final PronunciationSlide slide, final RelativeLayout layout) {
        super();
        this.slide = slide;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            // If loading or starting fails, the catch below ends the task, onAnimationStart never
            // runs, and the layout keeps its current visibility.
            Animation animation = AnimationUtils.loadAnimation(this.slide.getActivity(), R.anim.bounce_in_right);
            animation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Throwables are caught inside the callbacks as well, so a failure there does
                    // not escape into the caller that delivers animation events.
                    try {
                        // reset rewinds the animation before clearAnimation detaches it, so the
                        // finished animation is not left attached to the layout.
                        animation.reset();
                        PronunciationCardBounceInTask.this.layout.clearAnimation();
                    }
                    catch(Throwable e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        // The layout becomes visible only once the bounce
                        // starts, so it can stay hidden until then.
                        PronunciationCardBounceInTask.this.layout.setVisibility(View.VISIBLE);
                    }
                    catch(Throwable e) {
                        if(CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            });
            this.layout.startAnimation(animation);
        }
        catch(Throwable e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public final PronunciationSlide slide;
    public final RelativeLayout layout;
}
