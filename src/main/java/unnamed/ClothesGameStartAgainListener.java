package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;

/**
 * The quit popup's start-again button of the clothes game: plays the level again.
 */
public class ClothesGameStartAgainListener implements View.OnClickListener {
    public final ClothesGame game;

    public ClothesGameStartAgainListener(ClothesGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        ClothesGame.runRestartGame(game);
    }
}
