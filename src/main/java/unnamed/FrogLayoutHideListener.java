/*
 * Animation listener for the frog game that disables and hides a layout when its animation ends,
 * then lets the game accept answers again.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;

public class FrogLayoutHideListener extends CAAnimationListener {
    public final RelativeLayout layout;
    public final FrogGame game;

    public FrogLayoutHideListener(FrogGame game, RelativeLayout layout) {
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        layout.setEnabled(false);
        // INVISIBLE keeps the layout's space in its parent, unlike GONE.
        layout.setVisibility(View.INVISIBLE);
        game.answerEnabled = true;
    }
}
