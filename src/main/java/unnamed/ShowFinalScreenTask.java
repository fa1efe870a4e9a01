package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.helloenglish.kids.R;

/**
 * Letter reveal with assets, once the word is spelt: replaces the letter row by the final picture
 * of the word and plays the word's rhyme ("rhyme_" + word).
 */
public class ShowFinalScreenTask implements Runnable {
    public final LetterRevealGame game;

    public ShowFinalScreenTask(LetterRevealGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        game.letterContainer.setVisibility(View.GONE);
        game.findViewById(R.id.finalAssetLayout).setVisibility(View.VISIBLE);
        try {
            NewMainActivity.startMediaPlayer1(game.getResources().getIdentifier("rhyme_" + game.mainWord.toLowerCase(), "raw", game.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
