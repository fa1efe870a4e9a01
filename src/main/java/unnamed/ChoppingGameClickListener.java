/*
 * Click listener for the chopping game: any click on the view it is attached to calls
 * ChoppingGame.restartGameFor on the stored game, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;

public class ChoppingGameClickListener implements View.OnClickListener {
    public final ChoppingGame game;
    
    public ChoppingGameClickListener(ChoppingGame game) {
        this.game = game;
    }
    
    @Override
    public void onClick(View view) {
        ChoppingGame.restartGameFor(game);
    }
}
