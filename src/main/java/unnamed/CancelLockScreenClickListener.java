/*
 * Hands the activity and the pin lock view it was built with to the static hidePinLockScreen, so
 * every click hides that same panel view.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;

/**
 * Cancel on the teacher's pin lock panel: slides the panel away.
 */
public class CancelLockScreenClickListener implements View.OnClickListener {
    public final AssesmentForKidsListActivity activity;
    public final View pinLockScreen;

    public CancelLockScreenClickListener(AssesmentForKidsListActivity activity, View pinLockScreen) {
        this.activity = activity;
        this.pinLockScreen = pinLockScreen;
    }

    @Override
    public void onClick(View v) {
        AssesmentForKidsListActivity.hidePinLockScreen(activity, pinLockScreen);
    }
}
