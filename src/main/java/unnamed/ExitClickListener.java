package unnamed;

import android.app.Activity;
import android.view.View;


/**
 * The quit popup's exit button of a game: closes the game without a transition.
 */
public class ExitClickListener implements View.OnClickListener {
    public final Activity game;

    public ExitClickListener(Activity game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        // Passing 0 for both resources requests no transition animation for this exit.
        game.overridePendingTransition(0, 0);
        game.finish();
    }
}
