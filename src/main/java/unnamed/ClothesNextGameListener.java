package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;

/**
 * The clothes game's end-screen next button: stops the 10 s timer and moves on at once, as the
 * timer would.
 */
public class ClothesNextGameListener implements View.OnClickListener {
    public final ClothesGame game;

    public ClothesNextGameListener(ClothesGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.endAnimationTimerWelcomeBack.cancel();
        new ClothesEndTimerTask(game).run();
    }
}
