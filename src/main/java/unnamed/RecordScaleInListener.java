/*
 * Acts only when the animation ends, making the activity's recordPulseView visible; the start and
 * repeat callbacks are not overridden here.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Once the record pulse has scaled in, it stays shown.
 */
public class RecordScaleInListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public RecordScaleInListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is set at the end rather than the start, so the view keeps its earlier
        // visibility while the animation runs.
        activity.recordPulseView.setVisibility(View.VISIBLE);
    }
}
