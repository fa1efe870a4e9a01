/*
 * Click handler that makes the first avatar fragment of the conversation game look down, passing
 * 300 to lookDown; the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationGameLookDownListener implements View.OnClickListener {
    public final ConversationGameAvatarNew conversationGame;

    public ConversationGameLookDownListener(ConversationGameAvatarNew conversationGame) {
        this.conversationGame = conversationGame;
    }

    public void onClick(View v) {
        this.conversationGame.avatarFragments[0].lookDown(300);
    }
}
