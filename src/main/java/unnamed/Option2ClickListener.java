/*
 * Click handler for the end quiz's second option. It passes the tapped view, the second option's
 * image and the number 2 to the shared onOptionSelected.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

/**
 * A tap on the end quiz's right option (option 2).
 */
public class Option2ClickListener implements View.OnClickListener {
    public final GameEndQuiz activity;

    public Option2ClickListener(GameEndQuiz activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GameEndQuiz.onOptionSelected(activity, view, activity.image2, 2);
    }
}
