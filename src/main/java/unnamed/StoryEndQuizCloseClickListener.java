package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;
import com.helloenglish.kids.R;

/**
 * The end screen's close button of the story quiz: leaves it with the slide-back transition.
 */
public class StoryEndQuizCloseClickListener implements View.OnClickListener {
    public final StoryEndQuiz game;

    public StoryEndQuizCloseClickListener(StoryEndQuiz game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
