/*
 * Click handler that closes the chopping game screen and then sets a left-in, right-out slide for
 * the transition, with the override applied after finish().
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.helloenglish.kids.R;

public class ChoppingGameExitListener implements View.OnClickListener {

    private final ChoppingGame game;
    public ChoppingGameExitListener(ChoppingGame game)
    {
        this.game = game;
    }
    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }
}
