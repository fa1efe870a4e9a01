/*
 * Closes the drag-and-drop game screen on click. overridePendingTransition runs right after finish
 * so the left_in/right_out animations replace the default exit transition.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.helloenglish.kids.R;

public class DragNDropExitClickListener implements View.OnClickListener {
    public final DragNDropGame game;

    public DragNDropExitClickListener(DragNDropGame game) {
        this.game = game;
    }

    public void onClick(View v) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
