package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;
import com.helloenglish.kids.R;

/**
 * Ends the sentence game's white fade: hides the glow container, then shows the end screen.
 */
public class SentenceGameEndAnimationListener extends CAAnimationListener {
    public final EndlessGameWithSentence game;

    public SentenceGameEndAnimationListener(EndlessGameWithSentence game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.findViewById(R.id.gameEndAnimationRadialGlowContainer).setVisibility(View.GONE);
        EndlessGameWithSentence.showGameEndFor(game);
    }
}
