/*
 * An animation listener for the end-of-game quiz. When the animation ends, it detaches the
 * animation from the first option layout and then removes that layout from the screen with GONE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

public class GameEndQuizAnimationListener extends CAAnimationListener {

    public final GameEndQuiz quiz;

    public void onAnimationEnd(Animation animation)
    {
        quiz.option1Layout.clearAnimation();
        quiz.option1Layout.setVisibility(View.GONE);
    }

    public GameEndQuizAnimationListener(GameEndQuiz gameEndQuiz)
    {
        quiz = gameEndQuiz;
    }
}
