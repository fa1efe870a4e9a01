package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.Drawing.DrawingGameOld;

/**
 * The back icon of the old drawing game: does what the back key does there (close the game).
 */
public class BackIconListener implements View.OnClickListener {
    public final DrawingGameOld game;

    public BackIconListener(DrawingGameOld game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.onBackPressed();
    }
}
