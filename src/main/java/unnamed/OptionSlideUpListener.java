package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;
import com.helloenglish.kids.R;

/**
 * End of the slide-up of the answered carnival options: the container is cleared and hidden
 * until showQuestion slides it back in.
 */
public class OptionSlideUpListener extends CAAnimationListener {
    public final CarnivalGame game;

    public OptionSlideUpListener(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View container = game.findViewById(R.id.optionContainer);
        container.clearAnimation();
        container.setVisibility(View.INVISIBLE);
    }
}
