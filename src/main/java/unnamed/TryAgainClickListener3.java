package unnamed;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * The train game's "try again" button, as TryAgainClickListener2.
 */
public class TryAgainClickListener3 extends TryAgainClickListener2 {

    public TryAgainClickListener3(TrainGameActivity game) {
        super(game);
    }
}
