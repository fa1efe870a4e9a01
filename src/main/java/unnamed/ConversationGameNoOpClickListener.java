/*
 * Click handler that does nothing; the game passed to the constructor is neither stored nor used.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationGameNoOpClickListener implements View.OnClickListener {
    public ConversationGameNoOpClickListener(ConversationGameAvatarNew conversationGame) {
    }

    public void onClick(View v) {
    }
}
