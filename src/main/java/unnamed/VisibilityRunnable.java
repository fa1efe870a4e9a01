/*
 * Shows the activity's loading screen when run, but only if the activity has not been destroyed by
 * then.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.ChooseKidActivity;

public class VisibilityRunnable implements Runnable
{
    public final ChooseKidActivity activity;
    
    public VisibilityRunnable(ChooseKidActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (!CAUtility.isActivityDestroyed(activity)) {
            activity.loadingScreen.setVisibility(View.VISIBLE);
        }
    }
}
