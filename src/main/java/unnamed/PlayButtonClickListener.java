package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * The spelling bee's play button on its start screen: leaves the start screen for the game.
 */
public class PlayButtonClickListener implements View.OnClickListener {
    public final SpellingBee bee;

    public PlayButtonClickListener(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void onClick(View v) {
        bee.startScreenLayout.setVisibility(View.GONE);
        bee.gameScreenLayout.setVisibility(View.VISIBLE);
    }
}
