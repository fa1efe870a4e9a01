/*
 * Exit click listener for the drag-and-drop game that closes the activity with no transition
 * animation.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;

public class DragNDropExitListener implements View.OnClickListener {
    public final DragNDropGame game;
    
    public DragNDropExitListener(DragNDropGame game) {
        this.game = game;
    }
    
    @Override
    public void onClick(View view) {
        // Passing 0 for both resources means no enter or exit animation is played.
        game.overridePendingTransition(0, 0);
        game.finish();
    }
}
