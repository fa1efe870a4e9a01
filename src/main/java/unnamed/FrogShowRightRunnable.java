/*
 * Runnable that swaps the frog from its idle view to the correct-answer view, then loads the
 * frog_right gif into it with 1 passed to loadGif.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;
import com.helloenglish.kids.R;

public class FrogShowRightRunnable implements Runnable {

    public final FrogGame game;

    public FrogShowRightRunnable(FrogGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.frogIdle.setVisibility(View.GONE);
        game.frogCorrect.setVisibility(View.VISIBLE);
        game.loadGif(game.frogCorrect, R.drawable.frog_right, 1);
    }

}
