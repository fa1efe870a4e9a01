/*
 * Exit handler for the drawing screen that always cancels its animation timer first, then chooses
 * how to leave based on the extras of the intent that started it.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.helloenglish.kids.R;

public class DrawingExitClickListener implements View.OnClickListener {

    private final DrawingGame game;
    public DrawingExitClickListener(DrawingGame game)
    {
        this.game = game;
    }
    @Override
    public void onClick(View view) {
        this.game.animationTimer.cancel();
        // With no intent extras, the timer is cancelled and the screen closes.
        if(game.getIntent().getExtras() == null){
            this.game.finish();
            this.game.overridePendingTransition(R.anim.left_in,R.anim.right_out);
        } else {
            // With extras present, the keepSoundPlaying flag is set on the game before every sound
            // is stopped.
            this.game.keepSoundPlaying = true;
            NewMainActivity.stopAllSound();
            if(this.game.getIntent().getExtras().containsKey("mainActivityPosition")) {
                // Starts the entry after the stored position: position 3 starts entry 4. On this
                // path no slide transition is set.
                NewMainActivity.startActivity(this.game,this.game.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                this.game.finish();
            }
            else {
                // Extras without a stored position close the screen with the same slide as the
                // no-extras case.
                this.game.finish();
                this.game.overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        }
    }
}
