package unnamed;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;

/**
 * Posted shortly after a tracing game's end screen opens: starts its confetti, the shape-tracing
 * kind for ShapeTracing and the letter-tracing kind otherwise.
 */
public class EndScreenRunnable implements Runnable {
    public final Activity activity;
    public final EndScreenAnimation animation;
    public final RelativeLayout endLayout;

    public EndScreenRunnable(Activity activity, EndScreenAnimation animation, RelativeLayout endLayout) {
        this.activity = activity;
        this.animation = animation;
        this.endLayout = endLayout;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(activity)) {
            return;
        }
        if (activity instanceof ShapeTracing) {
            animation.showConfettiShapeTracingAnimation(endLayout);
        } else {
            animation.showConfettiLetterTracingAnimation(endLayout);
        }
    }
}
