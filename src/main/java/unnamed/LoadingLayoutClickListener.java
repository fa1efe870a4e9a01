package unnamed;

import android.view.View;
import com.SyleNex.referral.refer.InviteFriends;

/**
 * Swallows taps on the loading overlay so they do not reach the screen behind it.
 */
public class LoadingLayoutClickListener implements View.OnClickListener {
    public final InviteFriends friends;

    public LoadingLayoutClickListener(InviteFriends friends) {
        this.friends = friends;
    }

    @Override
    public void onClick(View v) {
        // Do nothing: the overlay only blocks clicks.
    }
}
