/*
 * Animation listener that runs the base end handling and then, on tablets only, resets the avatar
 * screen's bottom layout: it clears the layout's animation and puts its scale back to 1 on both
 * axes.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class AvatarResetAnimationListener extends CAAnimationListener {

    public final ConversationGameAvatarNewTemp avatar;

    public AvatarResetAnimationListener(ConversationGameAvatarNewTemp avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // Phone layouts are left as the animation left them; the reset happens only when the
        // device counts as a tablet.
        if (CAUtility.isTablet(this.avatar)) {
            this.avatar.bottomLayout.clearAnimation();
            this.avatar.bottomLayout.setScaleX(1.0f);
            this.avatar.bottomLayout.setScaleY(1.0f);
        }
    }
}
