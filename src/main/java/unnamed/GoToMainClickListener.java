/*
 * On tap, plays the tap sound, reports the initial screen as completed, starts the main activity
 * in a new task with a fade transition, and finishes the initial screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

/*
 * Goes to the main page and finishes the initial screen
 */
public class GoToMainClickListener implements View.OnClickListener {
    public final InitialScreenForInternational mainScreenActivity;

    public GoToMainClickListener(InitialScreenForInternational mainScreenActivity) {
        this.mainScreenActivity = mainScreenActivity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(mainScreenActivity);
        mainScreenActivity.sendInitialScreenCompletedEvent();
        Intent intent = new Intent(mainScreenActivity, NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainScreenActivity.startActivity(intent);

        // overridePendingTransition has to follow startActivity to apply to this switch, and
        // finish comes last, so the initial screen closes only after the main activity has been
        // launched.
        mainScreenActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mainScreenActivity.finish();
    }
}
