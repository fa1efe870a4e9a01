package unnamed;

import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

import java.util.ArrayList;

/**
 * End of one scattered piece of the skateboard celebration: hidden as CelebrationBallEndListener
 * does.
 */
public class ScatterEndListener extends CelebrationBallEndListener {

    public ScatterEndListener(SkateBoardGame game, ArrayList pieces, int index) {
        super(game, pieces, index);
    }
}
