/*
 * Animation listener that, once the animation finishes, clears it from the quiz's second option
 * layout and removes that layout from view with GONE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

public class GameEndAnimationListener extends CAAnimationListener
{
    public final GameEndQuiz quiz;

    public GameEndAnimationListener(GameEndQuiz quiz)
    {
        super();
        this.quiz = quiz;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished animation is cleared before the layout is hidden.
        quiz.option2Layout.clearAnimation();
        quiz.option2Layout.setVisibility(View.GONE);

    }
}
