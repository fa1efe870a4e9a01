/*
 * Holds the conversation game screen and, on any click, asks it to open its tips dialog; the
 * clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Shows the speaking tips.
 */
public class TipsClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public TipsClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        avatar.showTipsDialog();
    }
}
