/*
 * Click handler for the end quiz's first option. It passes the tapped view, the first option's
 * image and the number 1 to the shared onOptionSelected.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

/**
 * A tap on the end quiz's left option (option 1).
 */
public class Option1ClickListener implements View.OnClickListener {
    public final GameEndQuiz activity;

    public Option1ClickListener(GameEndQuiz activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GameEndQuiz.onOptionSelected(activity, view, activity.image1, 1);
    }
}
