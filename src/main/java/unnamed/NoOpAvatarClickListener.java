/*
 * Click listener that does nothing on tap; the avatar screen passed to its constructor is ignored.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class NoOpAvatarClickListener implements View.OnClickListener {
    public NoOpAvatarClickListener(ConversationGameAvatarNew conversationGameAvatarNew) {
    }

    @Override
    public void onClick(View view) {
    }
}
