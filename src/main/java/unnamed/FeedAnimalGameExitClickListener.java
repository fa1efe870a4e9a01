/*
 * Closes the feed-animal game screen on click, then immediately sets left_in/right_out as the
 * transition for that finish.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;
import com.helloenglish.kids.R;

public class FeedAnimalGameExitClickListener implements View.OnClickListener {
    public final FeedAnimalGame game;

    public FeedAnimalGameExitClickListener(FeedAnimalGame game) {
        this.game = game;
    }

    public void onClick(View v) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
