/*
 * Closes the clothes game screen when the attached view is tapped.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;

public class ClothesGameExitListener implements View.OnClickListener{

    public final ClothesGame game;

    public ClothesGameExitListener(ClothesGame game){
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // Passing 0 for both animations asks for no transition animation.
        game.overridePendingTransition(0, 0);
        game.finish();
    }
}
