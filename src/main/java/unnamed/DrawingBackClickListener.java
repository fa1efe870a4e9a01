package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.helloenglish.kids.R;

/**
 * The drawing game's back icon (the back key does nothing there): stops the hint timer and closes
 * the game.
 */
public class DrawingBackClickListener implements View.OnClickListener {
    public final DrawingGame game;

    public DrawingBackClickListener(DrawingGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        if (game.animationTimer != null) {
            game.animationTimer.cancel();
        }
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
