/*
 * Animation listener for the pin lock screen. When the animation ends, it clears the animation
 * from the lock screen view and makes the lock screen shadow visible; other animation events are
 * left to the base listener.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.kids.PinLockActivity;
import com.helloenglish.kids.R;

public class PinLockAnimationListener extends CAAnimationListener {
    public final PinLockActivity activity;

    public PinLockAnimationListener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.lockScreen.clearAnimation();
        activity.findViewById(R.id.lockScreenShadow).setVisibility(View.VISIBLE);
    }
}
