package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Starts the game again so the learner makes an own video.
 */
public class CreateVideoClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public CreateVideoClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.continueGame();
    }
}
