/*
 * Click handler that closes the free-style drag-and-drop game and slides back to the previous
 * screen.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;
import com.helloenglish.kids.R;

public class DragNDropFreeStyleExitClickListener implements View.OnClickListener {
    public final DragNDropGameFreeStyle dragNDropGame;

    public DragNDropFreeStyleExitClickListener(DragNDropGameFreeStyle dragNDropGame){
        this.dragNDropGame = dragNDropGame;
    }

    @Override
    public void onClick(View view) {
        dragNDropGame.finish();
        // Called right after finish(), so the left-in and right-out animations replace the default
        // exit transition.
        dragNDropGame.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
