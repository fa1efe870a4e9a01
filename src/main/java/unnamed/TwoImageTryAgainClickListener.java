package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;

/**
 * The two-image game's "try again" button on its download screen: starts the game over, which
 * looks for the level files and downloads them again when they are missing.
 */
public class TwoImageTryAgainClickListener implements View.OnClickListener {
    public final TwoImageOptionGame game;

    public TwoImageTryAgainClickListener(TwoImageOptionGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.recreate();
    }
}
