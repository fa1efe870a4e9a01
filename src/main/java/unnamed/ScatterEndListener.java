package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

import java.util.ArrayList;

/**
 * End of one scattered piece of the skateboard celebration: the piece is cleared and hidden.
 */
public class ScatterEndListener extends CAAnimationListener {
    public final SkateBoardGame game;
    public final ArrayList pieces;
    public final int index;

    public ScatterEndListener(SkateBoardGame game, ArrayList pieces, int index) {
        this.game = game;
        this.pieces = pieces;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView piece = (ImageView) pieces.get(index);
        piece.clearAnimation();
        piece.setVisibility(View.GONE);
    }
}
