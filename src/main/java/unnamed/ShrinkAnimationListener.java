/*
 * Hides the activity's slide hint view once the animation it listens to has ended.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * When the mic hint has shrunk away, the hint is hidden.
 */
public class ShrinkAnimationListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public ShrinkAnimationListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the hint's layout space, unlike INVISIBLE.
        activity.slideHintView.setVisibility(View.GONE);
    }
}
