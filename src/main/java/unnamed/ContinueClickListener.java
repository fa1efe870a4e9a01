/*
 * Click handler that forwards every tap, whatever view fired it, to the conversation game's static
 * continueConversation, passing the game instance given at construction.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Goes on with the conversation.
 */
public class ContinueClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ContinueClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        ConversationGameAvatarNew.continueConversation(avatar);
    }
}
