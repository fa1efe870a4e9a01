package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Animation listener that adds nothing to the behaviour of {@link CAAnimationListener}
 */
public class NoOpAnimationListener extends CAAnimationListener {
    /**
     * The constructor argument is ignored and no reference to it is kept.
     */
    public NoOpAnimationListener(ConversationGameAvatarNew conversationGameAvatarNew) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
    }
}
