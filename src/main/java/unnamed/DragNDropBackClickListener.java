/*
 * Back-button handler for the drag-and-drop game that finishes the activity at once, using the
 * left_in and right_out transition animations.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.helloenglish.kids.R;

public class DragNDropBackClickListener implements View.OnClickListener {

    public final DragNDropGame game;

    public DragNDropBackClickListener(DragNDropGame g) {
        this.game = g;
    }

    @Override
    public void onClick(View v) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
