package unnamed;

import android.view.View;

import com.SyleNex.referral.refer.InviteFriends;

/**
 * Hides the loading overlay of the invite screen once a submitted code has been answered.
 */
public class DismissLoadingRunnable implements Runnable {
    public final InviteFriends friends;

    public DismissLoadingRunnable(InviteFriends friends) {
        this.friends = friends;
    }

    @Override
    public void run() {
        friends.loadingLayout.setVisibility(View.GONE);
    }
}
