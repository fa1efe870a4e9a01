/*
 * Animation listener that makes the activity's mic button layout visible once its animation ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * When the mic has grown, it shows that recording is on.
 */
public class AvatarAnimationListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public AvatarAnimationListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    /**
     * The base onAnimationEnd is not called, so showing the mic layout is the only thing that
     * happens here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.micButtonLayout.setVisibility(View.VISIBLE);
    }
}
