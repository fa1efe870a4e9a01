package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;

/**
 * Settles the drop row after a card was moved to a later slot: the copy now stands after the
 * original, which is still at selectedIndex and is removed.
 */
public class SlideCardBackRunnable implements Runnable {
    public final StoryEndQuiz quiz;

    public SlideCardBackRunnable(StoryEndQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(quiz)) {
            return;
        }
        quiz.dropContainer.removeViewAt(quiz.selectedIndex);
    }
}
