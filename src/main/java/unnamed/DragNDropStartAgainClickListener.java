package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;

/**
 * The quit popup's start-again button of the drag-and-drop game: plays the level again.
 */
public class DragNDropStartAgainClickListener implements View.OnClickListener {
    public final DragNDropGame game;

    public DragNDropStartAgainClickListener(DragNDropGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        DragNDropGame.restartGame(game);
    }
}
