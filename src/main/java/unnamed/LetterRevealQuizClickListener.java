/*
 * Click handler that ends the letter-reveal game and launches the end-of-game quiz. The close
 * timer is always cancelled. Only when the game was started with intent extras does the handler
 * suppress sound, collect the quiz items into a JSON array and pass its string form to
 * NewMainActivity.startGameEndQuiz, along with the revision flag and optional limits.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterRevealQuizClickListener implements View.OnClickListener {

    private final LetterRevealGame game;

    public LetterRevealQuizClickListener(LetterRevealGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {

        // With no extras, cancelling the timer is all this click does.
        this.game.closeTimer.cancel();
        if (game.getIntent().getExtras() != null) {
            this.game.isSoundSuppressed = true;
            NewMainActivity.stopAllSound();

            JSONArray arr = new JSONArray();
            // Each gameJson element contributes its main_object. An element without one has its
            // stack trace printed and is skipped, so arr can end up shorter than gameJson. An
            // empty gameJson sends the single currentObject instead.
            if(game.gameJson.length() > 0) {
                for (int i = 0; i < game.gameJson.length(); i++) {
                    try {
                        arr.put(game.gameJson.getJSONObject(i).getJSONObject("main_object"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else
            {
                arr.put(game.currentObject);
            }
            // Writes the collected array to standard output under a "jdoe arr:" label.
            CommonHelpers.printJsonArray(arr,new StringBuilder("jdoe arr:"), System.out);

            if(game.getIntent().getExtras().containsKey("limit")) {
                // limitcount is read alongside limit, and if it is absent, Bundle.getInt returns
                // 0.
                NewMainActivity.startGameEndQuiz(
                        game,
                        arr.toString(),
                        game.isRevision, game.getIntent().getExtras().getInt("limit"),
                        game.getIntent().getExtras().getInt("limitcount"),
                        false,
                        null);
            }else
            {
            // Without a "limit" extra, -1 is passed for both limit values.
            NewMainActivity.startGameEndQuiz(game, arr.toString(),
                    game.isRevision, -1, -1, false, null);
            }
        }
    }
}
