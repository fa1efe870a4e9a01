package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;
import com.helloenglish.kids.R;

/**
 * The back icon of the drag-and-drop game with options: leaves the game with the slide-back
 * transition.
 */
public class DragNDropWithOptionBackClickListener implements View.OnClickListener {
    public final DragNDropGameWithOption game;

    public DragNDropWithOptionBackClickListener(DragNDropGameWithOption game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
