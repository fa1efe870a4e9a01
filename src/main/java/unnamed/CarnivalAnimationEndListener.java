package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class CarnivalAnimationEndListener extends CAAnimationListener {
    public final CarnivalGame game;
        
        public CarnivalAnimationEndListener(CarnivalGame game) {
            this.game = game;
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            game.optionTwo.clearAnimation();
            // 4 is View.INVISIBLE: the option is hidden but still takes its layout space.
            game.optionTwo.setVisibility(View.INVISIBLE);
        }
}
