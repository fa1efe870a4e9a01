/*
 * Runnable that, unless the game activity is already destroyed, lays out the balloon game's views
 * and then starts its intro video, in that order.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;

public class BalloonGameUpdater implements Runnable
{
    public final BalloonGame game;

    public BalloonGameUpdater(BalloonGame game)
    {
        this.game = game;
        return;
    }


    @Override
    public void run()
    {
        if (CAUtility.isActivityDestroyed(game))
        {
            return ;
        }
        BalloonGame.layoutGameViews(game);
        BalloonGame.playIntroVideo(game);
        return ;
    }
}
