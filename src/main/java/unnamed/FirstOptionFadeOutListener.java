package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

/**
 * End of the fade-out of the first carnival option after a wrong answer when option 2 is right:
 * the option is hidden but keeps its layout space.
 */
public class FirstOptionFadeOutListener extends CAAnimationListener {
    public final CarnivalGame game;

    public FirstOptionFadeOutListener(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.optionOne.clearAnimation();
        game.optionOne.setVisibility(View.INVISIBLE);
    }
}
