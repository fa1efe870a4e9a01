/*
 * Each run of this TimerTask briefly flashes views on one of two games. For the pounce game it
 * shows lightBoard3, and for the robot game it shows both eye-blink images; either way the views
 * are hidden again 200 ms later. The constructor used decides which of the two final fields is
 * non-null. Each run moves from the timer thread to the UI thread with runOnUiThread, and the hide
 * step is queued with postDelayed on a view, so every visibility change happens on the UI thread.
 * Destruction is checked before each of the three steps because the activity can be torn down
 * between the timer tick, the UI post and the delayed hide.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;

import java.util.TimerTask;

/**
 * A timer tick that shows lightBoard3 for 200 ms and then hides it again. For the robot game
 * (devices below API 20) it closes the robot's eyes the same way: the eye-blink images show for
 * 200 ms.
 */
public class BlinkTask extends TimerTask{
        public final PounceGame activity;
        public final RobotGame robotGame;
        public BlinkTask(PounceGame activity) {
            super();
            this.activity = activity;
            this.robotGame = null;
        }
        public BlinkTask(RobotGame robotGame) {
            super();
            this.activity = null;
            this.robotGame = robotGame;
        }
        @Override
        public void run() {
            // robotGame is non-null only after the RobotGame constructor; otherwise activity is
            // the target, so the robot branch must be tested first.
            if (robotGame != null) {
                blinkRobotEyes();
                return;
            }
            if(CAUtility.isActivityDestroyed(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(activity)) {
                        return;
                    }
                    activity.lightBoard3.setVisibility(View.VISIBLE);
                    // option1 is used only for its UI-thread handler to schedule the hide; its own
                    // state is not touched.
                    activity.option1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(activity)) {
                                return;
                            }
                            activity.lightBoard3.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            });
        }

        public final void blinkRobotEyes() {
            if (CAUtility.isActivityDestroyed(robotGame)) {
                return;
            }
            robotGame.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(robotGame)) {
                        return;
                    }
                    robotGame.leftEyeBlink.setVisibility(View.VISIBLE);
                    robotGame.rightEyeBlink.setVisibility(View.VISIBLE);
                    // Both eyes are hidden in one delayed runnable, so they reopen together.
                    robotGame.leftEyeBlink.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(robotGame)) {
                                return;
                            }
                            robotGame.leftEyeBlink.setVisibility(View.GONE);
                            robotGame.rightEyeBlink.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            });
        }
    }
