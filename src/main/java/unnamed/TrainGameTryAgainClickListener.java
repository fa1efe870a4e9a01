package unnamed;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * The train game's "try again" button, as SkateBoardTryAgainClickListener.
 */
public class TrainGameTryAgainClickListener extends SkateBoardTryAgainClickListener {

    public TrainGameTryAgainClickListener(TrainGameActivity game) {
        super(game);
    }
}
