package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;
import com.helloenglish.kids.R;

/**
 * The home icon of the story quiz: leaves the quiz with the slide-back transition.
 */
public class HomeClickListener implements View.OnClickListener {
    public final StoryEndQuiz game;

    public HomeClickListener(StoryEndQuiz game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.finish();
        game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
