/*
 * Animation listener that, when an animation ends, first runs the base class handling and then
 * hides the jewel wave image with View.GONE, so it no longer takes layout space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.JewelGame.JewelGame;

public class JewelGameAnimationListener extends CAAnimationListener {
    public final JewelGame game;

    public JewelGameAnimationListener(JewelGame jewelGame) {
        this.game = jewelGame;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        game.jewelWaveImageView.setVisibility(View.GONE);
    }

}
