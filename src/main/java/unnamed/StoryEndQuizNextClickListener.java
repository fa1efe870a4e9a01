package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.quiz.StoryEndQuiz;
import com.helloenglish.kids.R;

/**
 * The story quiz's end-screen next button (and its 10 s timer, HintTimerTask): opens the task
 * after this one on the home screen's list, or only closes the quiz when it was not opened from
 * that list.
 */
public class StoryEndQuizNextClickListener implements View.OnClickListener {
    public final StoryEndQuiz quiz;

    public StoryEndQuizNextClickListener(StoryEndQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public void onClick(View view) {
        if (quiz.textToSpeechTimer != null) {
            quiz.textToSpeechTimer.cancel();
        }
        quiz.keep = true;
        NewMainActivity.stopAllSound();
        if (quiz.getIntent().getExtras() != null && quiz.getIntent().getExtras().containsKey("mainActivityPosition")) {
            NewMainActivity.startActivity(quiz, quiz.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
            quiz.finish();
        } else {
            quiz.finish();
            quiz.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
