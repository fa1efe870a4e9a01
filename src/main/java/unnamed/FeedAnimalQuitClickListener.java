/*
 * Click handler that closes the feed-animal game; passing 0 for both animations to
 * overridePendingTransition asks for no transition animation.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;

public class FeedAnimalQuitClickListener implements View.OnClickListener {
    public final FeedAnimalGame game;

    public FeedAnimalQuitClickListener(FeedAnimalGame feedAnimalGame) {
        this.game = feedAnimalGame;
    }

    @Override
    public void onClick(View view) {
        this.game.overridePendingTransition(0, 0);
        this.game.finish();
    }

}
