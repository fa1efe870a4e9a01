package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.helloenglish.kids.R;

/**
 * The back icon of the chopping game: leaves the game with the slide-back transition.
 */
public class ChoppingBackClickListener implements View.OnClickListener {
    public final ChoppingGame game;

    public ChoppingBackClickListener(ChoppingGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
