package unnamed;

import android.app.Activity;
import android.view.View;

import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

/**
 * A game's "try again" button after its download failed: starts the game over, which looks for
 * the level files and downloads them again when they are missing.
 */
public class SkateBoardTryAgainClickListener implements View.OnClickListener {
    public final Activity game;

    public SkateBoardTryAgainClickListener(SkateBoardGame game) {
        this.game = game;
    }

    protected SkateBoardTryAgainClickListener(Activity game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.recreate();
    }
}
