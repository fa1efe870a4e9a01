package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;

public class DragNDropExitListener2 implements View.OnClickListener {

    private final DragNDropGameFreeStyle game;
    public DragNDropExitListener2(DragNDropGameFreeStyle game)
    {
        this.game = game;
    }
    @Override
    public void onClick(View view) {
        // Passing 0 for both resources requests no transition animation for this exit.
        game.overridePendingTransition(0, 0);
        game.finish();
    }
}
