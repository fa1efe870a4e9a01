package unnamed;

import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;

import java.util.ArrayList;

/**
 * End of one shaken item of the transport game's celebration: hidden as CelebrationBallEndListener
 * does.
 */
public class ItemSlideListener extends CelebrationBallEndListener {

    public ItemSlideListener(TransportGameActivity game, ArrayList pieces, int index) {
        super(game, pieces, index);
    }
}
