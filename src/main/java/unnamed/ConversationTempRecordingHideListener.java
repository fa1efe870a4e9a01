/*
 * Animation listener that, as soon as its animation starts, hides the avatar screen's recording
 * layout and cancels that screen's time handler; the other callbacks are left to the base class.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class ConversationTempRecordingHideListener extends CAAnimationListener {
    public final ConversationGameAvatarNewTemp avatar;

    public ConversationTempRecordingHideListener(ConversationGameAvatarNewTemp avatar) {
        super();
        this.avatar = avatar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        this.avatar.recordingLayout.setVisibility(View.GONE);
        this.avatar.cancelTimeHandler();
    }
}
