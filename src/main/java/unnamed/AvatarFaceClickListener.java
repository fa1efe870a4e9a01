/*
 * On each click, calls smile() on element 0 of the activity's avatarFragments array. That element
 * must already be set, or the click throws.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Tapping the lips makes the first avatar smile.
 */
public class AvatarFaceClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public AvatarFaceClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.avatarFragments[0].smile();
    }
}
