/*
 * Clicking the attached view calls shapeE on the avatar's first fragment, which assumes the
 * avatarFragments array has at least one element.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ShapeClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public ShapeClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.avatarFragments[0].shapeE();
    }
}
