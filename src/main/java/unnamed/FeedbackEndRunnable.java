package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

/**
 * Runs when the feedback of a carnival answer is over. questionIndex already points at the next
 * question: past the last one the end screen shows (recording assessment progress first), else
 * the next question.
 */
public class FeedbackEndRunnable implements Runnable {
    public final CarnivalGame game;

    public FeedbackEndRunnable(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        if (game.questionIndex >= game.questions.length()) {
            if (game.gameJson.has("is_assessment")) {
                AssesmentForKidsListActivity.updateKidLeftFromData(game, game.taskId, game.questionIndex, true);
            }
            game.showEndScreen();
        } else {
            game.showQuestion();
        }
    }
}
