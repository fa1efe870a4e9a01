package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;
import com.helloenglish.kids.R;

/**
 * Close button of the story's end screen: stops the auto-close timer and leaves the story.
 */
public class StoryGameCloseClickListener implements View.OnClickListener {
    public final StoryGame game;

    public StoryGameCloseClickListener(StoryGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        if (game.endTimer != null) {
            game.endTimer.cancel();
        }
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
