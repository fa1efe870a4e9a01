/*
 * Reacts only to the end of an animation, writing to the recordButtonLayout field shared on the
 * conversation activity.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * After the record button settles, taps reach it again.
 */
public class RecordButtonScaleListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public RecordButtonScaleListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // setEnabled(true) runs only here, so the layout keeps whatever enabled state it had until
        // the animation has finished.
        activity.recordButtonLayout.setEnabled(true);
    }
}
