/*
 * Click handler that calls the conversation game's static playAvatarLine with arguments 2 and 0,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationGameStartListener implements View.OnClickListener {
    public final ConversationGameAvatarNew conversationGame;

    public ConversationGameStartListener(ConversationGameAvatarNew conversationGame) {
        this.conversationGame = conversationGame;
    }

    public void onClick(View v) {
        ConversationGameAvatarNew.playAvatarLine(this.conversationGame, 2, 0);
    }
}
