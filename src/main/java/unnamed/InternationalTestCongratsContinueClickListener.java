/*
 * Handles the Continue tap by running a fixed sequence on the host screen: a tap sound, the
 * completion event, the home activity started with a fade, and then finishing the host.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.content.Intent;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

/**
 * Continue on the congratulations screen: ends onboarding and opens the home screen.
 */
public class InternationalTestCongratsContinueClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest host;

    public InternationalTestCongratsContinueClickListener(InitialScreenForInternationalTest host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternationalTest.playTapSound(host);
        host.sendInitialScreenCompletedEvent();
        Intent intent = new Intent(host, NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
        host.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing after the activity starts takes the onboarding screen off the back stack, so
        // Back from the home screen cannot reopen it.
        host.finish();
    }
}
