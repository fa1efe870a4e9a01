/*
 * Close-button handler that finishes the conversation game activity and plays a left-in/right-out
 * transition.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class ConversationGameCloseClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ConversationGameCloseClickListener(ConversationGameAvatarNew avatarNew) {
        avatar = avatarNew;
    }

    @Override
    public void onClick(View v) {
        avatar.finish();
        // This is called right after finish() so the custom animation replaces the default exit
        // transition.
        avatar.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
