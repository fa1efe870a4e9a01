package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;
import com.helloenglish.kids.R;

/**
 * The back icon of the memory game: leaves the game with the slide-back transition.
 */
public class MemoryBackClickListener implements View.OnClickListener {
    public final MemoryGameActivity game;

    public MemoryBackClickListener(MemoryGameActivity game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
