/*
 * Exit click listener for the feed-animal game. It cancels the game's timer, sets
 * suppressStopSound and stops all sounds, then leaves either to the next main-screen position or
 * back with a slide transition.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;
import com.helloenglish.kids.R;

public class FeedAnimalExitListener implements View.OnClickListener {
    public final FeedAnimalGame game;
        
        public FeedAnimalExitListener(FeedAnimalGame game) {
            this.game = game;
        }
        
        @Override
        public void onClick(View v) {
            this.game.timer.cancel();
            this.game.suppressStopSound = true;
            NewMainActivity.stopAllSound();
            // With no extras, the click stops the timer and sounds, then closes the game.
            if(this.game.getIntent().getExtras() == null ) {
                this.game.finish();
                this.game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            } else {
                // With a stored position p, the main activity is started at p + 1 (for p = 2,
                // position 3) and this game finishes; no custom transition is set on that path.
                if(this.game.getIntent().getExtras().containsKey("mainActivityPosition")) {
                    NewMainActivity.startActivity(this.game, this.game.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                    this.game.finish();
                } else {
                    // Extras without a position take the same exit as having no extras at all.
                    this.game.finish();
                    this.game.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        }
}
