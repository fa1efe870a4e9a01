/*
 * Closes the letter reveal game screen on a click and plays a left-in, right-out transition.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.helloenglish.kids.R;

/**
 * Exit screen
 */

public class LetterRevealExitListener implements View.OnClickListener {

    public final LetterRevealGame game;

    public LetterRevealExitListener(LetterRevealGame context) {
        game = context;
    }

    public void onClick(View v) {
        game.finish();
        // overridePendingTransition must follow finish() so that it replaces the default exit
        // animation for this close.
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
