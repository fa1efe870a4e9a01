package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Once the record button has faded in, its hint ring is shown.
 */
public class RecordFadeInListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public RecordFadeInListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.recordRingView.setVisibility(View.VISIBLE);
    }
}
