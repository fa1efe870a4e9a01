package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;

/**
 * Ends the free-style game's white fade: hides the glow container, then shows the end screen.
 */
public class GameEndGlowListener extends CAAnimationListener {
    public final DragNDropGameFreeStyle game;
    public final RelativeLayout layout;

    public GameEndGlowListener(DragNDropGameFreeStyle game, RelativeLayout layout) {
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
        game.setupEndLayout();
    }
}
