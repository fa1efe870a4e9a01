/*
 * Click handler that closes the free-style drag-and-drop screen with no transition animation,
 * since passing 0 for both resources turns it off. The override is set before finish().
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;

public class DragNDropFreeStyleExitListener implements View.OnClickListener {

    private final DragNDropGameFreeStyle game;
    public DragNDropFreeStyleExitListener(DragNDropGameFreeStyle game)
    {
        this.game = game;
    }
    @Override
    public void onClick(View view) {
        game.overridePendingTransition(0, 0);
        game.finish();
    }
}
