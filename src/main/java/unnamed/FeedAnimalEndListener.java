/*
 * An animation listener that, once its animation ends, hides the layout it was given and then asks
 * FeedAnimalGame to show the end screen for its game.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;

public class FeedAnimalEndListener extends CAAnimationListener {
    public final FeedAnimalGame game;
    public final RelativeLayout layout;

    public FeedAnimalEndListener(FeedAnimalGame game, RelativeLayout layout) {
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        layout.setVisibility(View.GONE);
        FeedAnimalGame.showEndScreen(game);
    }
}
