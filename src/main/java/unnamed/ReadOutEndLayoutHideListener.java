/*
 * Animation listener that, when the animation ends, hides the given layout and then asks the
 * read-out game to end via ReadOutGame.onGameEndRequested.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class ReadOutEndLayoutHideListener extends CAAnimationListener {
    public final ReadOutGame game;
    public final RelativeLayout layout;

    public ReadOutEndLayoutHideListener(ReadOutGame game, RelativeLayout layout) {
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden first, so the layout is gone before end-of-game handling runs.
        this.layout.setVisibility(View.GONE);
        ReadOutGame.onGameEndRequested(this.game);
    }
}
