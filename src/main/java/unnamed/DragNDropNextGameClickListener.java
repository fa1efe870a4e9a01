package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;

/**
 * The drag-and-drop game's end-screen next button: does at once what the 10 s DragNDropTimerTask
 * would do. Leaving the game cancels that timer in onDestroy.
 */
public class DragNDropNextGameClickListener implements View.OnClickListener {
    public final DragNDropGame game;

    public DragNDropNextGameClickListener(DragNDropGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        new DragNDropTimerTask(game).run();
    }
}
