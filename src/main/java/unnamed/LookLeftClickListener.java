/*
 * Click handler that calls lookLeft(300) on avatarFragments[0] only, leaving any other fragments
 * as they are.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Turns the first avatar to the left.
 */
public class LookLeftClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public LookLeftClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.avatarFragments[0].lookLeft(300);
    }
}
