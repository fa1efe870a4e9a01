package unnamed;

import android.view.View;

import com.SyleNex.referral.refer.InviteFriends;

/**
 * Hides the loading overlay of the invite screen after a friend code is submitted.
 */
public class HideLoadingDelayedRunnable implements Runnable {
    public final InviteFriends friends;

    public HideLoadingDelayedRunnable(InviteFriends friends) {
        this.friends = friends;
    }

    @Override
    public void run() {
        friends.loadingLayout.setVisibility(View.GONE);
    }
}
