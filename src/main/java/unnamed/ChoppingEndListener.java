/*
 * Animation listener for the chopping game: when the animation ends it hides the given layout and
 * shows the game's end screen.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;

public class ChoppingEndListener extends CAAnimationListener {
    public final ChoppingGame game;
    public final RelativeLayout layout;

    public ChoppingEndListener(ChoppingGame game, RelativeLayout layout) {
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The layout is set to GONE before the end screen appears, so the two are never shown
        // together.
        layout.setVisibility(View.GONE);
        ChoppingGame.showEndScreen(game);
    }
}
