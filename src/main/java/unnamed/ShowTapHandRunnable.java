package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;
import com.helloenglish.kids.R;

/**
 * Posted once a question's options are laid out: points the tap hand at the first correct option
 * ("true#" tag), except in assessments.
 */
public class ShowTapHandRunnable implements Runnable {
    public final TapOnWordGame game;

    public ShowTapHandRunnable(TapOnWordGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game) || game.gameJson.has("is_assessment")) {
            return;
        }
        for (int i = 0; i < game.optionViews.size(); i++) {
            if (game.optionViews.get(i).getTag().toString().indexOf("true#") > -1) {
                int[] location = new int[2];
                game.optionViews.get(i).getLocationOnScreen(location);
                CAUtility.showTapHand(game, location[1], location[0], game.findViewById(R.id.tapHandContainer), game.screenWidthDp, game.screenHeightDp, game.density, false);
                return;
            }
        }
    }
}
