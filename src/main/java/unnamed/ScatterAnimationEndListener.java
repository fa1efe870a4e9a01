package unnamed;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

import java.util.ArrayList;

/**
 * End of one scattered image of the train game's celebration: hidden as CelebrationBallEndListener
 * does.
 */
public class ScatterAnimationEndListener extends CelebrationBallEndListener {

    public ScatterAnimationEndListener(TrainGameActivity game, ArrayList pieces, int index) {
        super(game, pieces, index);
    }
}
