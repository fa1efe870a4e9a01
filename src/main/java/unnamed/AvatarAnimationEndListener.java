/*
 * Resets the mic button layout when an animation ends, on tablets only. After the base listener's
 * end handling runs, it clears any running animation and sets the scale back to 1 on both axes.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class AvatarAnimationEndListener extends CAAnimationListener {

    public final ConversationGameAvatarNew activity;

    public AvatarAnimationEndListener(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.activity = conversationGameAvatarNew;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // On non-tablet devices nothing is reset here, so the layout keeps whatever state it had.
        if (CAUtility.isTablet(this.activity)) {
            this.activity.micButtonLayout.clearAnimation();
            this.activity.micButtonLayout.setScaleX(1.0f);
            this.activity.micButtonLayout.setScaleY(1.0f);
        }
    }
}
