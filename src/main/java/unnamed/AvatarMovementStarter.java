/*
 * Runnable that switches on random movement for the avatar fragment at index 1 of the game's
 * avatarFragments array.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class AvatarMovementStarter implements Runnable {
    public final ConversationGameAvatarNewTemp game;

    public AvatarMovementStarter(ConversationGameAvatarNewTemp game) {
        this.game = game;
    }

    @Override
    public void run() {
        // The flag goes on before the movement starts.
        this.game.avatarFragments[1].isRandomMovementOn = true;
        this.game.avatarFragments[1].startRandomMovement();
    }
}
