/*
 * When the mic button's animation ends on a tablet, replaces the animation with a fixed 1.5x scale
 * on the mic layout; on phones nothing changes and the animation stays attached.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

public class MicReleaseTabletScaleListener extends CAAnimationListener {
    public final PhonicBlendingActivity activity;
    public MicReleaseTabletScaleListener(PhonicBlendingActivity phonicBlendingActivity) {
        this.activity=phonicBlendingActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isTablet(this.activity)) {
            // Clearing first drops the animation's transformation, and setScaleX and setScaleY
            // then keep the larger size as view properties.
            this.activity.micButtonLayout.clearAnimation();
            this.activity.micButtonLayout.setScaleX(1.5f);
            this.activity.micButtonLayout.setScaleY(1.5f);
        }
    }


}
