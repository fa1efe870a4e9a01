/*
 * Click handler bound to one conversation avatar at construction; every click acts on that avatar,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shows the neutral smile on the first avatar.
 */
public class NeutralSmileClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public NeutralSmileClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // Only the fragment at index 0 is touched, so any other avatar fragments keep their
        // current expression.
        avatar.avatarFragments[0].neutralSmile();
    }
}
