/*
 * When a view Animation ends, this hides the given RelativeLayout and then has
 * DragNDropGameWithOption show the end screen for the given game.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;

public class DragAnimationListener extends CAAnimationListener {

    public final DragNDropGameWithOption game;
    public final RelativeLayout layout;

    public DragAnimationListener(DragNDropGameWithOption game, RelativeLayout layout) {
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The layout is gone before the end screen appears, so the two are never visible together.
        layout.setVisibility(View.GONE);
        DragNDropGameWithOption.showEndScreen(game);
    }

}
