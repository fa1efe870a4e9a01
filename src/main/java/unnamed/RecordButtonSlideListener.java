package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * After the record button has moved, it keeps its place and stays shown.
 */
public class RecordButtonSlideListener extends CAAnimationListener {
    public final ConversationGameAvatarNew activity;

    public RecordButtonSlideListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.recordButtonLayout.setVisibility(View.VISIBLE);
    }
}
