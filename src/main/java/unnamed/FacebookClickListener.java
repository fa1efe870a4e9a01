package unnamed;

import android.view.View;
import com.SyleNex.referral.refer.InviteFriends;

/**
 * Opens the Facebook share dialog with the Facebook invite link.
 */
public class FacebookClickListener implements View.OnClickListener {
    public final InviteFriends friends;

    public FacebookClickListener(InviteFriends friends) {
        this.friends = friends;
    }

    @Override
    public void onClick(View v) {
        if (InviteFriends.hasHelloCode(friends)) {
            friends.showFacebookShareDialog();
        }
    }
}
