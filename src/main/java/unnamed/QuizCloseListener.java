/*
 * Click handler that closes the given quiz activity and swaps the default closing animation for a
 * left-in, right-out slide.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.helloenglish.kids.R;

public class QuizCloseListener implements View.OnClickListener {

    public final GameEndQuiz quiz;

    public QuizCloseListener(GameEndQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public void onClick(View view) {
        quiz.finish();
        quiz.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
