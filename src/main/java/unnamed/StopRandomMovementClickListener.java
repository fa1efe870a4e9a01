/*
 * On click, stops the random movement of the first avatar fragment in the conversation game; other
 * avatar fragments are left moving.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class StopRandomMovementClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew game;

    public StopRandomMovementClickListener(ConversationGameAvatarNew game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        game.avatarFragments[0].stopRandomMovement();
    }
}
