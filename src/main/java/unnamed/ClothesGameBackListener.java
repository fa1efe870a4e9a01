package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.helloenglish.kids.R;

/**
 * The back icon of the clothes game: leaves the game with the slide-back transition.
 */
public class ClothesGameBackListener implements View.OnClickListener {
    public final ClothesGame game;

    public ClothesGameBackListener(ClothesGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
