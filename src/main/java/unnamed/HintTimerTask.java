package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;

import java.util.TimerTask;

/**
 * Runs 10 s after the story quiz's end screen appears: moves on as its next button does.
 */
public class HintTimerTask extends TimerTask {
    public final StoryEndQuiz quiz;

    public HintTimerTask(StoryEndQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread, so the navigation is posted to the UI thread.
        quiz.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(quiz)) {
                    new StoryEndQuizNextClickListener(quiz).onClick(null);
                }
            }
        });
    }
}
