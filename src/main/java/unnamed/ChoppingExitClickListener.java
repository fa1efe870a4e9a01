/*
 * Click handler that closes the chopping game screen without a transition animation.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;

public class ChoppingExitClickListener implements View.OnClickListener{
    public final ChoppingGame game;

    public ChoppingExitClickListener(ChoppingGame ChoppingGame){
        this.game = ChoppingGame;
    }

    @Override
    public void onClick(View view) {
        // Passing 0 for both the enter and exit animations turns the transition off.
        game.overridePendingTransition(0, 0);
        game.finish();
    }
}
