/*
 * Click handler for one conversation avatar screen; it only changes that screen's login prompt
 * visibility.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

/**
 * Hides the login prompt.
 */
public class LoginPromptClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public LoginPromptClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        // GONE frees the prompt's layout space, unlike INVISIBLE.
        avatar.loginPromptLayout.setVisibility(View.GONE);
    }
}
