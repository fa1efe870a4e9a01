/*
 * Handles the exit click of the endless game. It stops the end timer, and only when the activity
 * has intent extras and is not destroyed does it stop all sound and leave by one of three routes.
 * Quiz games go to the quiz-end screen with the word list. Games started from a main-screen
 * position open the next position. All others just finish with a slide transition.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameVisual;
import com.helloenglish.kids.R;

import org.json.JSONException;

public class EndlessGameExitListener implements View.OnClickListener {
    public final EndlessGameVisual visual;
    
    public EndlessGameExitListener(EndlessGameVisual visual) {
        this.visual = visual;
    }
    
    @Override
    public void onClick(View view) {
        // The timer is cancelled even when nothing else runs because extras are missing or the
        // activity is destroyed.
        visual.endTimer.cancel();
        if (visual.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(visual)) {
            visual.keepSound = true;
            NewMainActivity.stopAllSound();
            try {
                // A String first entry marks a phonic word list, and the flag is written back into
                // the intent so later reads see isPhonic. A JSONException from reading the list is
                // printed and the exit continues.
                if (visual.wordList.get(0) instanceof String) {
                    Bundle newBundle = visual.getIntent().getExtras();
                    newBundle.putBoolean("isPhonic", true);
                    visual.getIntent().putExtras(newBundle);
                    visual.setIntent(visual.getIntent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (visual.isQuiz) {
                // Without "limit", the quiz end gets -1 for both limit values. If "limit" is
                // present but "limitcount" is absent, getInt gives 0.
                if (visual.getIntent().getExtras().containsKey("limit")) {
                    NewMainActivity.startGameEndQuiz(visual, visual.wordList.toString(), false, visual.getIntent().getExtras().getInt("limit"), visual.getIntent().getExtras().getInt("limitcount"), false, null);
                } else {
                    NewMainActivity.startGameEndQuiz(visual, visual.wordList.toString(), false, -1, -1, false, null);
                }
            } else if (visual.getIntent().getExtras().containsKey("mainActivityPosition")) {
                // Opens the position after the stored one, so 3 starts position 4, and then closes
                // this screen.
                NewMainActivity.startActivity(visual, visual.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                visual.finish();
            } else {
                visual.finish();
                visual.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }
    }
}
