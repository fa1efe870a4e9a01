/*
 * Restarts the feed-animal game when the attached view is clicked, handing the game instance
 * captured at construction to FeedAnimalGame.restartGame.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;

public class FeedAnimalClickListener implements View.OnClickListener {
    public final FeedAnimalGame game;

    public FeedAnimalClickListener(FeedAnimalGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        FeedAnimalGame.restartGame(this.game);
    }
}
