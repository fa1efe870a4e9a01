package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;

/**
 * Settles the drop row after a card was moved to an earlier slot: inserting the copy pushed the
 * original to selectedIndex + 1, where it is removed.
 */
public class SlideCardForwardRunnable implements Runnable {
    public final StoryEndQuiz quiz;

    public SlideCardForwardRunnable(StoryEndQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(quiz)) {
            return;
        }
        quiz.dropContainer.removeViewAt(quiz.selectedIndex + 1);
    }
}
