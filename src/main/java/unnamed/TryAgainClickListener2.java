package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

/**
 * The skateboard game's "try again" button: starts the game over, which looks for the level
 * files and downloads them again when they are missing.
 */
public class TryAgainClickListener2 implements View.OnClickListener {
    public final SkateBoardGame game;

    public TryAgainClickListener2(SkateBoardGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.recreate();
    }
}
