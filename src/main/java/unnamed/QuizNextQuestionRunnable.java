package unnamed;

import android.widget.ImageView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

/**
 * Posted 3 s after a correct quiz answer: clears the tint of the tapped option and slides both
 * options out, which loads the next question.
 */
public class QuizNextQuestionRunnable implements Runnable {
    public final GameEndQuiz activity;
    public final ImageView clickedImage;

    public QuizNextQuestionRunnable(GameEndQuiz activity, ImageView clickedImage) {
        this.activity = activity;
        this.clickedImage = clickedImage;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(activity)) {
            return;
        }
        clickedImage.clearColorFilter();
        activity.slideOutOptions();
    }
}
