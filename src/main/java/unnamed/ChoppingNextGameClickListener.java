package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;

/**
 * The chopping game's end-screen next button: stops the 10 s timer and moves on at once, as the
 * timer would.
 */
public class ChoppingNextGameClickListener implements View.OnClickListener {
    public final ChoppingGame game;

    public ChoppingNextGameClickListener(ChoppingGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.autoExitTimer.cancel();
        new ChoppingAutoExitTask(game).run();
    }
}
