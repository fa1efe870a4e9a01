/*
 * Runs on the timer's thread, so the view work is handed to the UI thread and the hide is posted
 * 200 ms later on option1's queue; each of the three steps first checks that the activity still
 * exists, since each can run after it is gone.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;

import java.util.TimerTask;

/**
 * A timer tick that shows lightBoard2 for 200 ms and then hides it again.
 */
public class SecondBlinkTask extends TimerTask{
        public final PounceGame activity;
        public SecondBlinkTask(PounceGame activity) {
            super();
            this.activity = activity;
        }
        @Override
        public void run() {
            if(CAUtility.isActivityDestroyed(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(activity)) {
                        return;
                    }
                    activity.lightBoard2.setVisibility(View.VISIBLE);
                    // option1 only supplies the message queue for this delay.
                    activity.option1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(activity)) {
                                return;
                            }
                            activity.lightBoard2.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            });
        }
    }
