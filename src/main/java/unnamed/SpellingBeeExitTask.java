/*
 * Timer task that leaves the spelling bee screen: it moves to the UI thread, and if launch extras
 * exist and the activity is alive, stops all sound and either opens the next main-activity
 * position or finishes with a slide animation.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;
import com.helloenglish.kids.R;

import java.util.TimerTask;

public class SpellingBeeExitTask extends TimerTask {
    public final SpellingBee spellingBee;

    public SpellingBeeExitTask(SpellingBee spellingBee) {
        this.spellingBee = spellingBee;
    }

    @Override
    public void run() {
        spellingBee.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(spellingBee.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(spellingBee)) {
                    // The flag is set before sound is stopped and the screen is left, so it is
                    // already in place when the activity stops.
                    spellingBee.keepSoundOnStop = true;
                    NewMainActivity.stopAllSound();
                    if (spellingBee.getIntent().getExtras().containsKey("mainActivityPosition")) {
                        NewMainActivity.startActivity(spellingBee, spellingBee.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        spellingBee.finish();
                    }else{
                        spellingBee.finish();
                        spellingBee.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }
            }
        });

    }
}
