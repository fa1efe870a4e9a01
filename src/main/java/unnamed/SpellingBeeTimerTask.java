/*
 * TimerTask whose work is posted to the UI thread, because it runs on a Timer thread and views
 * must be changed on the UI thread. While the question timer runs, it stops it, disables the
 * letters, marks the level inactive, spins and fades visible flowers, may play the wrong sound,
 * and starts a ticking timer.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

import java.util.Timer;
import java.util.TimerTask;

public class SpellingBeeTimerTask extends TimerTask {
    public final SpellingBee spellingBee;

    public SpellingBeeTimerTask(SpellingBee spellingBee) {
        this.spellingBee = spellingBee;
    }

    @Override
    public void run() {
        spellingBee.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // timerRunning is checked and cleared on the UI thread, so a second expiry before
                // it is set again does nothing.
                if(spellingBee.timerRunning) {
                    spellingBee.timerRunning = false;

                    // Counting from 1 with getChildAt(i-1) visits children 0 to n-1, and child 1
                    // of each flower must be a TextView.
                    for (int i = 1; i <= spellingBee.wordLengthNoSpaces; i++) {
                        RelativeLayout flower = (RelativeLayout)spellingBee.flowersLayout.getChildAt(i-1) ;
                        TextView letter = (TextView) flower.getChildAt(1);
                        letter.setEnabled(false);
                    }
                    spellingBee.levelActive =false ;
                    // spin and fade all
                    for (int i = 0 ; i < spellingBee.wordLengthNoSpaces ; i++) {
                        RelativeLayout flower = (RelativeLayout) spellingBee.flowersLayout.getChildAt(i);
                        if (flower.getVisibility() != View.GONE) {
                            spellingBee.spinAndFadeQuick(flower);
                        }
                    }

                    // With wordLength 5, index 3 plays the sound, while index 4, the last letter,
                    // does not.
                    if(spellingBee.bgSoundOn && spellingBee.currentLetterIndex < (spellingBee.wordLength-1)){
                        spellingBee.soundPlayer.play(spellingBee.soundIds.getInt("quiz_wrong"));
                        spellingBee.questionTimerLayout.postDelayed(new SpellingBeeWrongSoundPlayer(spellingBee), 250);
                    }

                    // SpellingBeeTickTask receives its own Timer and first runs after 10 ms, then
                    // every 1000 ms.
                    Timer tickingTimer = new Timer();
                    tickingTimer.schedule(new SpellingBeeTickTask(spellingBee, tickingTimer), 10, 1000);
                }
            }
        });
    }
}
