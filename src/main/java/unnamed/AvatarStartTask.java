/*
 * Runnable that, unless CAUtility reports the game's activity as destroyed, turns on random
 * movement for the first avatar fragment, gives it a neutral smile and starts the movement.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class AvatarStartTask implements Runnable {
    public final ReadOutGame game;
    public AvatarStartTask(ReadOutGame game) {
       this.game=game;
    }
    @Override
    public void run() {
        // Returning early leaves the avatar fragments untouched once the activity is reported
        // destroyed.
        if(CAUtility.isActivityDestroyed(game))
            return;
        game.avatarFragments[0].isRandomMovementOn = true;
        game.avatarFragments[0].neutralSmile();
        game.avatarFragments[0].startRandomMovement();
    }
}
