/*
 * Click handler that closes the ClothesGame activity and swaps its exit transition for the left_in
 * and right_out animations.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.helloenglish.kids.R;

public class ClothesFinishListener implements View.OnClickListener {

    public final ClothesGame game;

    public ClothesFinishListener(ClothesGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        game.finish();
        // This has to follow finish() for the custom animations to apply to this exit.
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
