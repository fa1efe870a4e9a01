/*
 * When the footer's grow-in ends, clears the animation from the avatar screen's bottom layout and
 * makes the layout visible.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * When the footer has grown in, it stays shown.
 */
public class FooterShowAnimationListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public FooterShowAnimationListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With the finished animation cleared, the layout's own visibility alone decides whether
        // the footer shows.
        activity.bottomLayout.clearAnimation();
        activity.bottomLayout.setVisibility(View.VISIBLE);
    }
}
