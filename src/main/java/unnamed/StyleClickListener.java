/*
 * Click listener that asks the free-style drag-and-drop game to restart, through its static
 * requestRestart method.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;

public class StyleClickListener implements View.OnClickListener {
    public final DragNDropGameFreeStyle game;

    public StyleClickListener(DragNDropGameFreeStyle game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        DragNDropGameFreeStyle.requestRestart(this.game);
    }
}
