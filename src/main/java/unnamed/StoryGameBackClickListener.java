/*
 * Back-button handler for the story game. It stops the end timer and, only when the launching
 * intent carried extras, stops all sound, opens the main activity and finishes the game.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;

public class StoryGameBackClickListener implements View.OnClickListener {

    public final StoryGame instance;

    public StoryGameBackClickListener(StoryGame mInstance) {
        instance = mInstance;
    }

    @Override
    public void onClick(View view) {
        instance.endTimer.cancel();

        if (instance.getIntent().getExtras() != null) {
            instance.skipStopSound = true;
            NewMainActivity.stopAllSound();
            // The main screen opens at the stored position plus one, so position 2 leads to 3.
            NewMainActivity.startActivity(instance, instance.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
            instance.finish();
        }
    }
}
