package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;

public class TwoImageOptionClickListener implements View.OnClickListener{
    public final TwoImageOptionGame game;

    /**
     * Constructor.
     * @param game Outer class reference.
     */
    public TwoImageOptionClickListener(TwoImageOptionGame game) {
        this.game = game;
    }

    /**
     * Checks the answer for option 1.
     * @param view Clicked view.
     */
    @Override
    public void onClick(View view) {
        // The clicked view is ignored. Every click through this listener is checked as option 1.
        TwoImageOptionGame.checkAnswerOf(this.game, 1);
    }
}
