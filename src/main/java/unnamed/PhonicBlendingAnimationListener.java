/*
 * Animation listener whose end handler only runs the base CAAnimationListener behavior, adding
 * nothing for the phonic blending activity it is built with.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

public class PhonicBlendingAnimationListener extends CAAnimationListener {

    public PhonicBlendingAnimationListener(PhonicBlendingActivity phonicBlendingActivity) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
