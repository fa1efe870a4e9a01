/*
 * Click listener that closes the bubble game activity it holds.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;

public class BubbleGameCloseListener implements View.OnClickListener{
    public final BubbleGame game;

    public BubbleGameCloseListener(BubbleGame bubbleGame) {
        this.game = bubbleGame;
    }

    @Override
    public void onClick(View v) {
        game.finish();
        // Zero enter and exit animation ids suppress the transition for this finish.
        game.overridePendingTransition(0, 0);
    }
}
