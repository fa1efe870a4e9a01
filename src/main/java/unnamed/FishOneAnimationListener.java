package unnamed;

import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.helloenglish.kids.R;

/**
 * The first fish of letter reveal: tinted on each repeat of its swim, removed when it ends.
 */
public class FishOneAnimationListener extends CAAnimationListener {
    public final LetterRevealGame game;

    public FishOneAnimationListener(LetterRevealGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.fishOne.clearAnimation();
        game.fishOne.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        game.fishOne.setColorFilter(ContextCompat.getColor(game.getApplicationContext(), R.color.ca_red));
    }
}
