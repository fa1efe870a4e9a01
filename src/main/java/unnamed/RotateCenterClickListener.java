/*
 * On click, rotates the avatar's first fragment back to center with an argument of 300; the avatar
 * is fixed when the listener is built.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Rotates the first avatar back upright.
 */
public class RotateCenterClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public RotateCenterClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // An empty avatarFragments array would throw here.
        avatar.avatarFragments[0].rotateCenter(300);
    }
}
