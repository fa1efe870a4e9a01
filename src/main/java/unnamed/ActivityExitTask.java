/*
 * Runs on a timer thread and hands its work to the UI thread, where it closes the drawing game
 * once it has ended. It stops all sound first. If the launch extras carry a main-screen position,
 * it opens the entry after that position; otherwise it finishes with a slide-back transition.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.helloenglish.kids.R;

import java.util.TimerTask;

public class ActivityExitTask extends TimerTask {
    public final DrawingGame drawingGame;
    
    public ActivityExitTask(DrawingGame drawingGame) {
        super();
        this.drawingGame = drawingGame;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, so the activity calls are posted to
        // the UI thread.
        this.drawingGame.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without launch extras, or once the activity is destroyed, nothing happens and
                // the game stays open.
                if (ActivityExitTask.this.drawingGame.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(ActivityExitTask.this.drawingGame)) {
                    ActivityExitTask.this.drawingGame.keepSoundPlaying = true;
                    NewMainActivity.stopAllSound();
                    if (ActivityExitTask.this.drawingGame.getIntent().getExtras().containsKey("mainActivityPosition")) {
                        // Opens the next entry: a stored position of 3 starts position 4. No exit
                        // transition is applied on this path.
                        NewMainActivity.startActivity(ActivityExitTask.this.drawingGame, ActivityExitTask.this.drawingGame.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        ActivityExitTask.this.drawingGame.finish();
                        return;
                    }
                    // No position was passed, so the game simply closes with the left_in/right_out
                    // slide.
                    ActivityExitTask.this.drawingGame.finish();
                    ActivityExitTask.this.drawingGame.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        });
    }
}
