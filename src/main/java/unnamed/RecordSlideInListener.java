/*
 * Acts only when the animation ends, setting the activity's recordButtonLayout to VISIBLE, the
 * same view RecordButtonSlideListener shows.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Once the record button has slid in, it stays shown.
 */
public class RecordSlideInListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public RecordSlideInListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting VISIBLE again has no further effect when the layout is already shown.
        activity.recordButtonLayout.setVisibility(View.VISIBLE);
    }
}
