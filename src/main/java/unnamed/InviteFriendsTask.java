/*
 * Runnable that saves a referral request on the held InviteFriends screen, passing that screen's
 * own helloCode as the code.
 */
package unnamed;

import com.SyleNex.referral.refer.InviteFriends;

public class InviteFriendsTask implements Runnable {
    public final InviteFriends friends;

    public InviteFriendsTask(final InviteFriends friends) {

            this.friends=friends;

    }

    @Override
    public void run() {
        friends.saveReferralRequest(friends.helloCode);
    }
}
