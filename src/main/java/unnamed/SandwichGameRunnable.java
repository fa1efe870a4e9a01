/*
 * Runnable that moves the sandwich game to its next question, unless the activity has already been
 * destroyed when it runs, which can happen after a delayed post.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;

public class SandwichGameRunnable implements Runnable {
    public final SandwichGame sandwichGame;

    public SandwichGameRunnable(SandwichGame sandwichGame) {
        this.sandwichGame = sandwichGame;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(sandwichGame))
            return;
        SandwichGame.nextQuestion(sandwichGame);
    }
}
