package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * The train game's "try again" button: starts the game over, which looks for the level
 * files and downloads them again when they are missing.
 */
public class TryAgainClickListener3 implements View.OnClickListener {
    public final TrainGameActivity game;

    public TryAgainClickListener3(TrainGameActivity game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.recreate();
    }
}
