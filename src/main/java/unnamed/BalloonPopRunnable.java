/*
 * Runnable that plays the balloon-pop sound on the first media player, then plays the game's
 * correct answer by name on the second player, reading correctanswer when it runs.
 */
package unnamed;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;
import com.helloenglish.kids.R;

public class BalloonPopRunnable implements Runnable {

    private final BalloonGame game;
    public BalloonPopRunnable(BalloonGame game)
    {
        this.game = game;
    }
    @Override
    public void run() {
        NewMainActivity.startMediaPlayer1(R.raw.pop_balloon);
        NewMainActivity.startMediaPlayer2ByName(game.correctanswer);
    }
}
