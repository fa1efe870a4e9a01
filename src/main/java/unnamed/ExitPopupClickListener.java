package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;

/**
 * The quit popup's exit button of picture identification: closes the game without a
 * transition.
 */
public class ExitPopupClickListener implements View.OnClickListener {
    public final PictureIdentification game;

    public ExitPopupClickListener(PictureIdentification game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        // Passing 0 for both resources requests no transition animation for this exit.
        game.overridePendingTransition(0, 0);
        game.finish();
    }
}
