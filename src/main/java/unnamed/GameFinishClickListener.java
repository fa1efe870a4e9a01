/*
 * On click, finishes the DrawingGame and then overrides its exit transition with the left_in and
 * right_out animations; the override is called right after finish().
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.helloenglish.kids.R;

public class GameFinishClickListener implements View.OnClickListener {
    public final DrawingGame game;

    public GameFinishClickListener(DrawingGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
