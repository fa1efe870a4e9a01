/*
 * When the animation starts, this hides the avatar screen's content view and releases its handler,
 * instead of waiting for the animation to end.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationStartAnimationListener extends CAAnimationListener {

    public final ConversationGameAvatarNew avatar;

    public ConversationStartAnimationListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Runs the base listener's start handling before the avatar-specific steps.
        super.onAnimationStart(animation);
        avatar.contentView.setVisibility(View.GONE);
        avatar.releaseHandler();
    }
}
