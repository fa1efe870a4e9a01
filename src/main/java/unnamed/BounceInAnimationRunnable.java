/*
 * A Runnable that plays the bounce_in_right animation on one view of a pro-info slide. The view is
 * made visible when the animation starts and is reset when it ends. Every failure, both while
 * starting and inside the callbacks, is caught and printed only in debug mode.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ProInfoSlide;
import com.helloenglish.kids.R;

public class BounceInAnimationRunnable implements Runnable {

    public final ProInfoSlide slide;
    public final View view;

    public void run()
    {
        try
        {
            // The slide's activity supplies the context that the animation resource is loaded
            // from.
            Animation animation = AnimationUtils.loadAnimation(slide.getActivity(), R.anim.bounce_in_right);
            animation.setAnimationListener(new CAAnimationListener() {
                public void onAnimationEnd(Animation animation)
                {
                    try
                    {
                        // Resetting the animation and clearing it from the view leaves the view at
                        // its final on-screen state with no animation still attached.
                        animation.reset();
                        view.clearAnimation();
                    }
                    catch(Throwable throwable)
                    {
                        if(CAUtility.isDebugModeOn)
                        {
                            CAUtility.printStackTrace(throwable);
                        }
                    }
                }

                public void onAnimationStart(Animation animation)
                {
                    try
                    {
                        // The view is only made visible as the animation begins, so it does not
                        // show in its final place before sliding in.
                        view.setVisibility(View.VISIBLE);
                    }
                    catch(Throwable throwable)
                    {
                        if(CAUtility.isDebugModeOn)
                        {
                            CAUtility.printStackTrace(throwable);
                        }
                    }
                }
            });
            view.startAnimation(animation);
        }
        catch(Throwable throwable)
        {
            if(CAUtility.isDebugModeOn)
            {
                CAUtility.printStackTrace(throwable);
            }
        }
    }

    public BounceInAnimationRunnable(ProInfoSlide proInfoSlide, View view)
    {
        slide = proInfoSlide;
        this.view = view;
    }
}
