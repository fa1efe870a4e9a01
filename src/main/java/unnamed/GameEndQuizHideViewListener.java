/*
 * Animation listener that, when an animation ends, clears it from the given view and hides the
 * view with GONE so it takes no layout space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

public class GameEndQuizHideViewListener extends CAAnimationListener {
    public final View view;

    public GameEndQuizHideViewListener(GameEndQuiz gameEndQuiz, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
