package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

import java.util.ArrayList;

/**
 * End of one flying piece of a game's end celebration (here a basketball burst ball): the piece
 * at index is cleared and hidden.
 */
public class CelebrationBallEndListener extends CAAnimationListener {
    public final Activity game;
    public final ArrayList pieces;
    public final int index;

    public CelebrationBallEndListener(BasketBallGame game, ArrayList balls, int index) {
        this((Activity) game, balls, index);
    }

    protected CelebrationBallEndListener(Activity game, ArrayList pieces, int index) {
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
