/*
 * An animation listener that shows the conversation game's microphone overlay at the moment the
 * animation starts, after the base listener has handled the start.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationAvatarAnimationListener extends CAAnimationListener {

    public final ConversationGameAvatarNew activity;

    public void onAnimationStart(Animation animation)
    {
        super.onAnimationStart(animation);
        activity.micOverlay.setVisibility(View.VISIBLE);
    }

    public ConversationAvatarAnimationListener(ConversationGameAvatarNew conversationgameavatarnew1)
    {
        activity = conversationgameavatarnew1;
    }
}
