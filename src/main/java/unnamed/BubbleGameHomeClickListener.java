package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;

/**
 * The bubble game's home icon: opens the quit popup (start again or leave).
 */
public class BubbleGameHomeClickListener implements View.OnClickListener {
    public final BubbleGame game;

    public BubbleGameHomeClickListener(BubbleGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        game.exitPopupLayout.setVisibility(View.VISIBLE);
    }
}
