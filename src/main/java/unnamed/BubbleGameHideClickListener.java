/*
 * Hides the game's exit popup with GONE whenever the bound view is clicked, so the popup also
 * stops taking layout space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;

public class BubbleGameHideClickListener implements View.OnClickListener {
    public final BubbleGame game;

    public BubbleGameHideClickListener(BubbleGame game) {
        this.game = game;
    }

    public void onClick(View v) {
        game.exitPopupLayout.setVisibility(View.GONE);
    }
}
