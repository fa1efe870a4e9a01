/*
 * Back-button handler for the basketball game. It checks whether the game's JSON carries an
 * "is_assessment" key and whether the PIN-lock preference is on; an unset preference counts as on.
 * When both hold, the warning layout is shown through the assessment screen's helper. Otherwise
 * the game activity finishes with the left_in/right_out transition.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.helloenglish.kids.R;

public class BasketBallBackClickListener implements View.OnClickListener {

    public final BasketBallGame game;

    public BasketBallBackClickListener(BasketBallGame g) {
        this.game = g;
    }

    @Override
    public void onClick(View v) {
        // In an assessment with the PIN lock on, warn instead of leaving
        if (game.gameJson.has("is_assessment") && Preferences.get(game.getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true)) {
            AssesmentForKidsListActivity.showHomeButtonPressWarning(game, game.findViewById(R.id.homeBackWarningLayout));
        } else {
            game.finish();
            // Android applies a pending transition to the activity that is finishing only when it
            // is set right after finish(); a later call would not animate this exit.
            game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
