/*
 * Click handler that ignores which view was clicked and sends every click to one avatar fragment
 * of the given game screen.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shows the smile on the first avatar.
 */
public class SmileClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public SmileClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // Only index 0 is used, so the array must hold at least one fragment.
        avatar.avatarFragments[0].smile();
    }
}
