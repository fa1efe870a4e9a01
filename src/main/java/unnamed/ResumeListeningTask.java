/*
 * Resumes a read-out game by clearing gameOver and restarting listening, unless the activity is
 * already destroyed, in which case it does nothing.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class ResumeListeningTask implements Runnable {

    public final ReadOutGame game;

    public ResumeListeningTask(final ReadOutGame game) {
        this.game = game;
    }
    
    @Override
    public void run() {
        if(CAUtility.isActivityDestroyed(this.game)) {
            return ;
        }
        this.game.gameOver = false;
        this.game.startlistening();    
    }
}
