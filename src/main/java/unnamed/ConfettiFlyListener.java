package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

import java.util.ArrayList;

/**
 * End of one confetti piece of the carnival celebration: the piece is cleared and hidden.
 */
public class ConfettiFlyListener extends CAAnimationListener {
    public final CarnivalGame game;
    public final ArrayList confettis;
    public final int index;

    public ConfettiFlyListener(CarnivalGame game, ArrayList confettis, int index) {
        this.game = game;
        this.confettis = confettis;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView piece = (ImageView) confettis.get(index);
        piece.clearAnimation();
        piece.setVisibility(View.GONE);
    }
}
