/*
 * Click handler that toggles the frown on the first avatar fragment, using a different wrinkle
 * view for each game mode.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationGameFrownToggleListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ConversationGameFrownToggleListener(ConversationGameAvatarNew avatarNew) {
        avatar = avatarNew;
    }

    @Override
    public void onClick(View v) {
        // Mode 1 checks the first wrinkle view and mode 2 checks the second one. Any other mode
        // leaves the frown unchanged.
        if(avatar.gameMode == 1) {
            // A visible wrinkle means the frown is showing, so the click hides it; otherwise the
            // click shows it.
            if(avatar.avatarFragments[0].getWrinkleDisturbedVisibility() == View.VISIBLE) {
                avatar.avatarFragments[0].hideFrown();
            } else {
                avatar.avatarFragments[0].showFrown();
            }
        } else if(avatar.gameMode == 2) {
            if(avatar.avatarFragments[0].getWrinkleDisturbed2Visibility() == View.VISIBLE) {
                avatar.avatarFragments[0].hideFrown();
            } else {
                avatar.avatarFragments[0].showFrown();
            }
        }
    }
}
