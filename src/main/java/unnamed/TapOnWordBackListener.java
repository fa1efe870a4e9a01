/*
 * Back-button handler for the tap-on-word game: in an assessment with the pin-lock preference on,
 * it shows the home warning layout instead of leaving; otherwise it finishes with a slide
 * animation.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.helloenglish.kids.R;

public class TapOnWordBackListener implements View.OnClickListener {
    public final TapOnWordGame tapOnWordGame;

    public TapOnWordBackListener(TapOnWordGame tapOnWordGame) {
        this.tapOnWordGame = tapOnWordGame;
    }

    @Override
    public void onClick(View v) {
        // The preference defaults to true, so an assessment shows the warning unless the setting
        // has been turned off.
        if (tapOnWordGame.gameJson.has("is_assessment") && Preferences.get(tapOnWordGame.getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true))
            AssesmentForKidsListActivity.showHomeButtonPressWarning(tapOnWordGame, tapOnWordGame.findViewById(R.id.homeBackWarningLayout));

        else
         {
            tapOnWordGame.finish();
            tapOnWordGame.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
