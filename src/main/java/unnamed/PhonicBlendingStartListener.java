/*
 * When the watched animation starts, hides the activity's recording layout with GONE, so it takes
 * no space, and then calls the activity's handleAnimationStart.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

public class PhonicBlendingStartListener extends CAAnimationListener {

    public final PhonicBlendingActivity activity;

    public PhonicBlendingStartListener(PhonicBlendingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);

        // Hiding comes first, so handleAnimationStart runs with the recording layout already gone.
        activity.recordingLayout.setVisibility(View.GONE);
        this.activity.handleAnimationStart();
    }
}
