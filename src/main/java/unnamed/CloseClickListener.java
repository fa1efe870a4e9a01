/*
 * Closes the letter reveal game screen on click and sets a left-in, right-out transition for its
 * exit.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.helloenglish.kids.R;

public class CloseClickListener implements View.OnClickListener {

	public final LetterRevealGame game;

	public CloseClickListener(LetterRevealGame game) {
		this.game = game;
	}

	@Override
	public void onClick(View view) {
		game.finish();
		// Called after finish() so these animations replace the default exit transition.
		game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
