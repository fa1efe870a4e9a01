/*
 * Runnable that calls StoryEndQuiz.triggerHint for the stored quiz, so the hint can be posted or
 * scheduled.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;

public class StoryEndQuizRunnable implements Runnable{
    public final StoryEndQuiz quiz;

    public StoryEndQuizRunnable(StoryEndQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public void run() {
        StoryEndQuiz.triggerHint(this.quiz);
    }
}
