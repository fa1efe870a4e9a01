package unnamed;

import android.app.Activity;
import android.view.View;

import com.helloenglish.kids.R;

/**
 * The end screen's close button of a game: leaves the game with the slide-back transition.
 */
public class CloseGameClickListener implements View.OnClickListener {
    public final Activity game;

    public CloseGameClickListener(Activity game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
