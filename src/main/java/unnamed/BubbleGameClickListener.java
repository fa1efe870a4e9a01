/*
 * Click handler that ignores the clicked view and restarts the bubble game passed to its
 * constructor by calling BubbleGame.restartActivity.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;

public class BubbleGameClickListener implements View.OnClickListener {
    public final BubbleGame game;

    public BubbleGameClickListener(BubbleGame bubbleGame) {
        this.game = bubbleGame;
    }

    @Override
    public void onClick(View view) {
        BubbleGame.restartActivity(this.game);
    }
}
