package unnamed;

import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

import java.util.ArrayList;

/**
 * End of one confetti piece of the carnival celebration: hidden as CelebrationBallEndListener does.
 */
public class ConfettiFlyListener extends CelebrationBallEndListener {

    public ConfettiFlyListener(CarnivalGame game, ArrayList pieces, int index) {
        super(game, pieces, index);
    }
}
