package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

/**
 * Posted a second after a correct quiz answer: says the object's name, unless the quiz has closed
 * meanwhile.
 */
public class DelayedQuestionStarter implements Runnable {
    public final GameEndQuiz activity;

    public DelayedQuestionStarter(GameEndQuiz activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!CAUtility.isActivityDestroyed(activity)) {
            activity.playObjectNameSound();
        }
    }
}
