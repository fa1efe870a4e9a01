/*
 * Timer task that flashes the robot's glow image green. On the UI thread it switches to the green
 * drawable and then, 75 ms later, back to the normal one.
 */
package unnamed;

import android.os.Handler;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;

import java.util.TimerTask;

public class RobotGlowTimerTask extends TimerTask
{
    public final RobotGame instance;

    public RobotGlowTimerTask(RobotGame instance)

    {
        this.instance = instance;
    }

    @Override
    public void run()
    {
        // A TimerTask runs on the timer's thread, so view changes are posted to the UI thread.
        instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CAUtility.setDrawableResFile("robot_glow_green",instance.glowImage);
                // The Handler is created on the UI thread, so the delayed reset also runs there.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The reset is skipped if the activity was destroyed during the 75 ms
                        // delay.
                        if(!CAUtility.isActivityDestroyed(instance))
                            CAUtility.setDrawableResFile("robot_glow_normal",instance.glowImage);
                    }
                },75);
            }
        });
    }
}
