/*
 * Click handler for one conversation avatar screen.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Turns the first avatar back to the centre.
 */
public class LookCenterClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public LookCenterClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // Only avatarFragments[0] turns; 300 is the same argument the look-left handler passes.
        avatar.avatarFragments[0].lookCenter(300);
    }
}
