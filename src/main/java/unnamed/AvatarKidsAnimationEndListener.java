/*
 * When the animation it listens to ends, hides the avatar screen's scroll container and share
 * layout, clearing the container's animation first so the finished animation is detached before
 * the view is hidden.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;

public class AvatarKidsAnimationEndListener extends CAAnimationListener {
    public final ConversationGameAvatarKids avatar;

    public AvatarKidsAnimationEndListener(ConversationGameAvatarKids avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.avatar.scrollContainer.clearAnimation();
        this.avatar.scrollContainer.setVisibility(View.GONE);
        this.avatar.shareLayout.setVisibility(View.GONE);
    }
}
